/*
 * Builds SQL for SF_FLOWFILE_STORE rows keyed by PROJECT_ID, with the key passed to each method
 * rather than read from the DTO. One method creates the row with an empty FILEDATA, one reads the
 * whole row without taking locks, and one selects FILEDATA with FOR UPDATE so the caller's
 * transaction holds a lock on that row.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.user.dto.SfGroupDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfFlowfileStoreModel</p>
 *
 * <p>Description: Program Data Model Object:SF_FLOWFILE_STORE</p>
 */
public class SfFlowfileStoreModel extends BaseSQLProducer {

    /**
     * 功能：SF_FLOWFILE_STORE SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfGroupDTO
     */
    public SfFlowfileStoreModel(SfUserBaseDTO userAccount, SfGroupDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * FUNCTION：得到指定表的数据插入SQL及参数对象
     * @param id int
     * @return SQLModel
     */
    public SQLModel getDataCreateModel(int id) {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        // Only PROJECT_ID is bound; FILEDATA is written as the literal '' in the SQL text.
        String sql = "INSERT INTO  SF_FLOWFILE_STORE(" +
                " PROJECT_ID," +
                " FILEDATA) VALUES (" +
                " ?," +
                " '')";
        sqlModel.setSqlStr(sql);
        args.add(id);
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * FUNCTION：得到指定表的数据查询SQL及参数对象
     * @param id int
     * @return SQLModel
     */
    public SQLModel getPrimaryKeyDataModel(int id) {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        // SELECT * returns whatever columns the table defines; the isolation clause lets this read
        // see uncommitted changes and take no shared locks.
        String sql = "SELECT * FROM SF_FLOWFILE_STORE WHERE PROJECT_ID = ? AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sql);
        args.add(id);
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * FUNCTION：得到锁定待更新记录的查询SQL及参数对象
     * @param id int
     * @return SQLModel
     */
    public SQLModel getLockForUpdateModel(int id) {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        // FOR UPDATE only keeps its lock while a transaction is open, so this must run inside the
        // caller's transaction for the lock to last until commit or rollback.
        String sql = "SELECT FILEDATA FROM SF_FLOWFILE_STORE WHERE PROJECT_ID = ? FOR UPDATE";
        sqlModel.setSqlStr(sql);
        args.add(id);
        sqlModel.setArgs(args);
        return sqlModel;
    }
}
