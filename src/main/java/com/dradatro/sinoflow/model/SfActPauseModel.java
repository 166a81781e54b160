/*
 * Builds parameterised SQL text and positional argument lists for SF_ACT_PAUSE, the table of pause
 * records on activities, without executing anything. Most methods read their values from the
 * SfActPauseDTO handed to the constructor, which the base producer keeps as dtoParameter. Each
 * call returns a fresh SQLModel whose args list must line up one-to-one with the ? placeholders in
 * its text. Insert, update, delete and single-row lookup centre on PAUSE_ID. The two filtered
 * queries share one optional-criteria WHERE clause, and a pair of migration methods select changed
 * rows and stamp them as migrated.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfActPauseDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfActPauseModel</p>
 *
 * <p>Description: Program Data Model Object:SF_ACT_PAUSE</p>
 */
public class SfActPauseModel extends BaseSQLProducer {

    /**
     * 功能：SF_ACT_PAUSE SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfActPauseDTO
     */
    public SfActPauseModel(SfUserBaseDTO userAccount, SfActPauseDTO dtoParameter) {
        // The base class stores the DTO as dtoParameter, and every DTO-based method here casts it
        // back to SfActPauseDTO.
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：得到指定表的数据插入SQL及参数对象
     * @return SQLModel
     * @throws SQLModelException 创建SQL异常
     */
    public SQLModel getDataCreateModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        SfActPauseDTO sfActPause = (SfActPauseDTO)dtoParameter;
        // PAUSE_ID is not among the inserted columns, so the DTO's pause id plays no part in
        // creating a row. The two date values pass through CONVERT(DATETIME, ?) so the server
        // converts whatever is bound.
        String sql = "INSERT INTO  SF_ACT_PAUSE(" +
                " ACT_ID," +
                " CUR_TASK_ID," +
                " PAUSE_DATE," +
                " PAUSE_USER," +
                " PAUSE_REASON," +
                " CONTINUE_DATE," +
                " CONTINUE_USER," +
                " CONTINUE_REASON," +
                " ENABLING_CTL) VALUES (" +
                " ?," +
                " ?," +
                " CONVERT(DATETIME, ?)," +
                " ?," +
                " ?," +
                "     CONVERT(DATETIME, ?)," +
                " ?," +
                " ?," +
                " ?)";
        sqlModel.setSqlStr(sql);
        // Nine arguments in column order; the third and sixth land in the two CONVERT calls, so
        // reordering either list without the other shifts dates into text columns.
        args.add(sfActPause.getActId());
        args.add(sfActPause.getCurTaskId());
        args.add(sfActPause.getPauseDate());
        args.add(sfActPause.getPauseUser());
        args.add(sfActPause.getPauseReason());
        args.add(sfActPause.getContinueDate());
        args.add(sfActPause.getContinueUser());
        args.add(sfActPause.getContinueReason());
        args.add(sfActPause.getEnablingCtl());
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * 功能：得到指定表的数据更新SQL及参数对象
     * @throws SQLModelException 创建SQL异常
     * @return SQLModel
     */
    public SQLModel getDataUpdateModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        SfActPauseDTO sfActPause = (SfActPauseDTO)dtoParameter;
        // Every non-key column is overwritten from the DTO, so a caller changing one field must
        // still fill all the others with their current values.
        String sql = "UPDATE SF_ACT_PAUSE SET" +
                " ACT_ID = ?," +
                " CUR_TASK_ID = ?," +
                " PAUSE_DATE = CONVERT(DATETIME, ?)," +
                " PAUSE_USER = ?," +
                " PAUSE_REASON = ?," +
                " CONTINUE_DATE = CONVERT(DATETIME, ?)," +
                " CONTINUE_USER = ?," +
                " CONTINUE_REASON = ?," +
                " ENABLING_CTL = ?" +
                " WHERE PAUSE_ID = ?";
        sqlModel.setSqlStr(sql);
        args.add(sfActPause.getActId());
        args.add(sfActPause.getCurTaskId());
        args.add(sfActPause.getPauseDate());
        args.add(sfActPause.getPauseUser());
        args.add(sfActPause.getPauseReason());
        args.add(sfActPause.getContinueDate());
        args.add(sfActPause.getContinueUser());
        args.add(sfActPause.getContinueReason());
        args.add(sfActPause.getEnablingCtl());
        // PAUSE_ID is bound last because the WHERE placeholder is the tenth and final ? in the
        // text.
        args.add(sfActPause.getPauseId());
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * 功能：得到指定表的数据删除SQL及参数对象
     * @return SQLModel
     */
    public SQLModel getDataDeleteModel() {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        SfActPauseDTO sfActPause = (SfActPauseDTO)dtoParameter;
        // Removes the rows whose PAUSE_ID equals the DTO's pause id; no other field is consulted.
        String sql = "DELETE FROM SF_ACT_PAUSE" +
                " WHERE PAUSE_ID = ?";
        sqlModel.setSqlStr(sql);
        args.add(sfActPause.getPauseId());
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * 功能：得到指定表的数据查询SQL及参数对象
     * @return SQLModel
     */
    public SQLModel getPrimaryKeyDataModel() {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        SfActPauseDTO sfActPause = (SfActPauseDTO)dtoParameter;
        // AT ISOLATION READ UNCOMMITTED makes the read take no shared locks, so it can return data
        // from transactions that have not committed.
        String sql = "SELECT " +
                " PAUSE_ID," +
                " ACT_ID," +
                " CUR_TASK_ID," +
                " PAUSE_DATE," +
                " PAUSE_USER," +
                " PAUSE_REASON," +
                " CONTINUE_DATE," +
                " CONTINUE_USER," +
                " CONTINUE_REASON," +
                " ENABLING_CTL" +
                " FROM SF_ACT_PAUSE" +
                " WHERE PAUSE_ID = ? AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sql);
        args.add(sfActPause.getPauseId());
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * 功能：得到指定表复用数据查询SQL及参数对象
     * @return SQLModel
     * @throws SQLModelException 创建SQL异常
     */
    public SQLModel getMuxDataModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        SfActPauseDTO sfActPause = (SfActPauseDTO)dtoParameter;
        // Each filter is written as (guard OR test), so a blank or non-positive DTO value switches
        // that filter off. Example: pauseId 0 makes "0 <= 0" true and PAUSE_ID is unrestricted,
        // while pauseId 15 fails the guard and requires PAUSE_ID = 15. LIKE uses the value as
        // given, so wildcards match only if the caller puts them in, e.g. actId "A%".
        String sql = "SELECT " +
                " PAUSE_ID," +
                " ACT_ID," +
                " CUR_TASK_ID," +
                " PAUSE_DATE," +
                " PAUSE_USER," +
                " PAUSE_REASON," +
                " CONTINUE_DATE," +
                " CONTINUE_USER," +
                " CONTINUE_REASON," +
                " ENABLING_CTL" +
                " FROM SF_ACT_PAUSE WHERE (? <= 0 OR PAUSE_ID = ?)" +
                " AND (? = '' OR ACT_ID LIKE ?)" +
                " AND (? <= 0 OR CUR_TASK_ID LIKE ?)" +
                " AND (? = '' OR PAUSE_DATE = CONVERT(DATETIME, ?))" +
                " AND (? = '' OR PAUSE_USER LIKE ?)" +
                " AND (? = '' OR PAUSE_REASON LIKE ?)" +
                " AND (? = '' OR CONTINUE_DATE = CONVERT(DATETIME, ?))" +
                " AND (? = '' OR CONTINUE_USER LIKE ?)" +
                " AND (? = '' OR CONTINUE_REASON LIKE ?)" +
                " AND (? = '' OR ENABLING_CTL LIKE ?) AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sql);
        // Twenty arguments, each DTO field bound twice: first for its guard, then for its test, in
        // WHERE-clause order; moving or dropping a condition means moving or dropping its pair
        // here.
        args.add(sfActPause.getPauseId());
        args.add(sfActPause.getPauseId());
        args.add(sfActPause.getActId());
        args.add(sfActPause.getActId());
        args.add(sfActPause.getCurTaskId());
        args.add(sfActPause.getCurTaskId());
        args.add(sfActPause.getPauseDate());
        args.add(sfActPause.getPauseDate());
        args.add(sfActPause.getPauseUser());
        args.add(sfActPause.getPauseUser());
        args.add(sfActPause.getPauseReason());
        args.add(sfActPause.getPauseReason());
        args.add(sfActPause.getContinueDate());
        args.add(sfActPause.getContinueDate());
        args.add(sfActPause.getContinueUser());
        args.add(sfActPause.getContinueUser());
        args.add(sfActPause.getContinueReason());
        args.add(sfActPause.getContinueReason());
        args.add(sfActPause.getEnablingCtl());
        args.add(sfActPause.getEnablingCtl());
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * 功能：得到指定表数据分页查询SQL及参数对象
     * @return SQLModel
     * @throws SQLModelException 创建SQL异常
     */
    public SQLModel getPageQueryModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        SfActPauseDTO sfActPause = (SfActPauseDTO)dtoParameter;
        // The SQL and arguments match getMuxDataModel exactly; the text carries no row limit or
        // offset.
        String sql = "SELECT " +
                " PAUSE_ID," +
                " ACT_ID," +
                " CUR_TASK_ID," +
                " PAUSE_DATE," +
                " PAUSE_USER," +
                " PAUSE_REASON," +
                " CONTINUE_DATE," +
                " CONTINUE_USER," +
                " CONTINUE_REASON," +
                " ENABLING_CTL" +
                " FROM SF_ACT_PAUSE WHERE (? <= 0 OR PAUSE_ID = ?)" +
                " AND (? = '' OR ACT_ID LIKE ?)" +
                " AND (? <= 0 OR CUR_TASK_ID LIKE ?)" +
                " AND (? = '' OR PAUSE_DATE = CONVERT(DATETIME, ?))" +
                " AND (? = '' OR PAUSE_USER LIKE ?)" +
                " AND (? = '' OR PAUSE_REASON LIKE ?)" +
                " AND (? = '' OR CONTINUE_DATE = CONVERT(DATETIME, ?))" +
                " AND (? = '' OR CONTINUE_USER LIKE ?)" +
                " AND (? = '' OR CONTINUE_REASON LIKE ?)" +
                " AND (? = '' OR ENABLING_CTL LIKE ?) AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sql);
        args.add(sfActPause.getPauseId());
        args.add(sfActPause.getPauseId());
        args.add(sfActPause.getActId());
        args.add(sfActPause.getActId());
        args.add(sfActPause.getCurTaskId());
        args.add(sfActPause.getCurTaskId());
        args.add(sfActPause.getPauseDate());
        args.add(sfActPause.getPauseDate());
        args.add(sfActPause.getPauseUser());
        args.add(sfActPause.getPauseUser());
        args.add(sfActPause.getPauseReason());
        args.add(sfActPause.getPauseReason());
        args.add(sfActPause.getContinueDate());
        args.add(sfActPause.getContinueDate());
        args.add(sfActPause.getContinueUser());
        args.add(sfActPause.getContinueUser());
        args.add(sfActPause.getContinueReason());
        args.add(sfActPause.getContinueReason());
        args.add(sfActPause.getEnablingCtl());
        args.add(sfActPause.getEnablingCtl());
        sqlModel.setArgs(args);
        return sqlModel;
    }
    
    /**
     * 功能：得到下一个需要迁移的记录
     * @return SQLModel
     * @throws SQLModelException
     */
    public SQLModel getMigratedModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        // Has no placeholders, so no args list is set; SELECT * returns every column, including
        // LAST_UPDATED and LAST_MIGRATED.
        String sql = "SELECT * FROM  SF_ACT_PAUSE WHERE LAST_UPDATED > LAST_MIGRATED OR LAST_UPDATED = '' AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sql);
        return sqlModel;
    }

    /**
     * 功能：设置完成迁移的记录
     * @param id String 暂停记录ID
     * @return SQLModel
     * @throws SQLModelException
     */
    public SQLModel setMigratedModel(String id) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        // Stamps LAST_MIGRATED with the server's GETDATE(), so the row stops satisfying
        // LAST_UPDATED > LAST_MIGRATED in getMigratedModel until LAST_UPDATED moves later again.
        // The id is passed in rather than read from the DTO.
        String sql = "UPDATE SF_ACT_PAUSE SET LAST_MIGRATED = GETDATE() WHERE PAUSE_ID = ?";
        sqlModel.setSqlStr(sql);
        args.add(id);
        sqlModel.setArgs(args);
        return sqlModel;
    }
}
