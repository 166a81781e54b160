/*
 * Builds two one-argument SELECTs that call the database functions SFK_GET_ASSIGN_USER and
 * SFK_GET_DELEGATE_USER for a login name passed in by the caller and return their single scalar
 * result. Neither method reads the DTO; the constructor also keeps the user account in a typed
 * field.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfDelegateModel</p>
 *
 * <p>Description: SfDelegateModel Model</p>
 */
public class SfDelegateModel extends BaseSQLProducer {

    /**
     * Holds the constructor's user account as SfUserBaseDTO, set once in the constructor.
     */
    private SfUserBaseDTO sfUser = null;

    /**
     * 功能：SfDelegateModel SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter DTO
     */
    public SfDelegateModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
        super(userAccount, dtoParameter);
        sfUser = userAccount;
    }

    /**
     * 功能：通过SFK_GET_ASSIGN_USER查询指定用户的指派用户
     * @param loginName String
     * @return SQLModel
     */
    public SQLModel getAssignUserModel(String loginName) {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        // The function is called in a select list with no FROM, so the result is one row with one
        // unnamed column; the dbo owner prefix is needed to call a scalar user function.
        String sql = "SELECT dbo.SFK_GET_ASSIGN_USER(?)";
        args.add(loginName);
        sqlModel.setSqlStr(sql);
        sqlModel.setArgs(args);
        return sqlModel;
    }
    
    /**
     * 功能：查询指定用户是否被指定委托用户（显示）
     * @param loginName String
     * @return SQLModel
     */
    public SQLModel getDelegateUserModel(String loginName) {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        String sql = "SELECT dbo.SFK_GET_DELEGATE_USER(?)";
        args.add(loginName);
        sqlModel.setSqlStr(sql);
        sqlModel.setArgs(args);
        return sqlModel;
    }
}
