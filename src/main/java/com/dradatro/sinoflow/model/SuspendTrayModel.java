/*
 * Builds the queries behind the suspended-activity tray: a full list of paused activities visible
 * to a user and a count of them. Both join SF_ACT_INFO to SF_ACT_PAUSE on the activity id and keep
 * only pause rows with ENABLING_CTL 'Y' whose activity has SFACT_SUSPEND_FLAG 1. A pause is
 * visible when the user paused it and SFK_GET_DELEGATE_USER returns '' for them, or when
 * SFK_GROUP_IN_LIST finds PAUSE_USER in the list from SFK_GET_ASSIGN_USER. The list binds the
 * login name of the constructor's user, while the count takes a user id and looks up the login
 * name in SF_USER within the SQL.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SuspendTrayModel</p>
 *
 * <p>Description: SuspendTray Model</p>
 */
public class SuspendTrayModel extends BaseSQLProducer {

     /**
      * Set in the constructor and read by getPageQueryModel for its three login-name bindings.
      */
     private SfUserBaseDTO sfUser = null;

    /**
     * 功能：SuspendTray SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter DTO
     */
    public SuspendTrayModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
        super(userAccount, dtoParameter);
        sfUser = userAccount;
    }

    /**
    * 功能: suspendTray PageQueryModel
     * @throws SQLModelException
     * @return SQLModel
    */
    public SQLModel getPageQueryModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        // Each appended fragment ends or starts with a space so adjacent keywords and column names
        // stay separate once joined.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT  SAI.SFACT_ACT_ID, ");
        sql.append("SAI.SFACT_PROC_NAME, ");
        sql.append("SAI.SFACT_APPL_MSG, ");
        sql.append("SAI.SFACT_SIGN_DATE, ");
        sql.append("SAI.SFACT_SIGN_DUE_DATE, ");
        sql.append("SAI.SFACT_CASE_ID, ");
        sql.append("SAI.SFACT_PROC_ID, ");
        sql.append("SAI.SFACT_SORT_COLUMN_1, ");
        sql.append("SAI.SFACT_SORT_COLUMN_2, ");
        sql.append("SAI.SFACT_SORT_COLUMN_3, ");
        sql.append("SAI.SFACT_APPL_COLUMN_1, ");
        sql.append("SAI.SFACT_APPL_COLUMN_2, ");
        sql.append("SAI.SFACT_APPL_COLUMN_3, ");
        sql.append("SAI.SFACT_APPL_COLUMN_4, ");
        sql.append("SAI.SFACT_APPL_COLUMN_5, ");
        sql.append("SAI.SFACT_APPL_COLUMN_6, ");
        sql.append("SAI.SFACT_APPL_COLUMN_7, ");
        sql.append("SAI.SFACT_APPL_COLUMN_8, ");
        sql.append("SAI.SFACT_APPL_COLUMN_9, ");
        sql.append("SAI.SFACT_DELIVERY_PRIORITY, ");
        sql.append("SAI.SFACT_CASE_LOCK_STATUS, ");
        sql.append("SAI.SFACT_TASK_ATTRIBUTE_1, ");
        sql.append("SAI.SFACT_TASK_ATTRIBUTE_2, ");
        sql.append("SAI.SFACT_TASK_ATTRIBUTE_3, ");
        sql.append("SAI.SFACT_TASK_ATTRIBUTE_4, ");
        sql.append("SAI.SFACT_TASK_ATTRIBUTE_5, ");
        sql.append("SAI.SFACT_HANDLER, ");
        sql.append("SAI.SFACT_HANDLER_GROUP, ");
        sql.append("SAI.SFACT_PLUS_GROUP, ");
        sql.append("SAI.SFACT_TASK_GROUP, ");
        sql.append("SA.CATEGORY_NAME, ");
        sql.append("SA.APP_NAME, ");
        sql.append("SA.PROJECT_NAME, ");
        sql.append("SA.WINDOW_TYPE, ");
        sql.append("SA.ALLOW_OPERATION, ");
        sql.append("SA.FINISH_MESSAGE, ");
        sql.append("SP.TRAY_TYPE, ");
        sql.append("SAI.SFACT_COMMENT_QTY, ");
        // ST.REVIEW_DESC is renamed SFACT_COMMENT_APPL_MSG, so readers of the result look it up by
        // that alias, not by REVIEW_DESC.
        sql.append("ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG, ");
        sql.append("SAI.SFACT_COMMENT_TYPE, ");
        sql.append("SAP.PAUSE_REASON, ");
        sql.append("SAP.PAUSE_DATE ");

        sql.append("FROM SF_ACT_INFO SAI, ");
        sql.append("SF_APPLICATION SA, ");
        sql.append("SF_PROCEDURE SP, ");
        sql.append("SF_TASK ST, ");
        sql.append("SF_ACT_PAUSE SAP ");
        //所属用户与暂停用户处理
        sql.append("WHERE ((UPPER(SAP.PAUSE_USER) = UPPER(?) ");//loginName
        sql.append(" AND dbo.SFK_GET_DELEGATE_USER(?) = '') ");//loginName
        // Any nonzero result from SFK_GROUP_IN_LIST counts as a match, so this branch admits
        // pauses by users in the assign list regardless of the delegate test.
        sql.append("  OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(?), SAP.PAUSE_USER) <> 0) ");//loginName
        sql.append("AND SAP.ENABLING_CTL = 'Y' ");
        sql.append("AND SAP.ACT_ID = SAI.SFACT_ACT_ID ");
        sql.append("AND SAI.SFACT_SUSPEND_FLAG = 1 ");

        // These are comma-style inner joins, so an activity whose application, procedure or task
        // row is missing drops out of the list.
        sql.append("AND SAI.SFACT_APPDEF_ID = SA.APP_ID ");
        sql.append("AND SAI.SFACT_PROC_ID = SP.PROCEDURE_ID ");
        sql.append("AND ST.TASK_ID = SAI.SFACT_TASK_ID ");

        // ORDER BY has to come before the isolation clause, which closes the statement.
        sql.append("ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, ");
        sql.append(" SAI.SFACT_SIGN_DATE, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2");
        sql.append(" AT ISOLATION READ UNCOMMITTED");

        sqlModel.setSqlStr(sql.toString());
        // The same login name is bound three times, once per ? in the visibility condition, in the
        // order they appear.
        args.add(sfUser.getLoginName());
        args.add(sfUser.getLoginName());
        args.add(sfUser.getLoginName());
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * 功能：查询暂停数量
     * @param userId int
     * @return SQLModel
     * @throws SQLModelException
     */
    public SQLModel getSuspendCountModel(int userId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List<Object> args = new ArrayList<Object>();
        StringBuffer sql = new StringBuffer();
        // The count comes back under the column alias COUNTNO.
        sql.append("SELECT COUNT(1) COUNTNO ");
        sql.append("FROM SF_ACT_INFO SAI, ");
        sql.append("SF_ACT_PAUSE SAP, ");
        sql.append("SF_USER SU ");
        //所属用户与暂停用户处理
        sql.append("WHERE SU.USER_ID = ? ");//userId
        sql.append("AND ((UPPER(SAP.PAUSE_USER) = UPPER(SU.LOGIN_NAME) ");
        sql.append(" AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '') ");
        // Same visibility rule as the list, but this query does not join SF_APPLICATION,
        // SF_PROCEDURE or SF_TASK, so it does not require those rows to exist.
        sql.append("  OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAP.PAUSE_USER) <> 0) ");
        sql.append("AND SAP.ENABLING_CTL = 'Y' ");
        sql.append("AND SAP.ACT_ID = SAI.SFACT_ACT_ID ");
        sql.append("AND SAI.SFACT_SUSPEND_FLAG = 1 AT ISOLATION READ UNCOMMITTED");
        sqlModel.setSqlStr(sql.toString());
        args.add(userId);
        sqlModel.setArgs(args);
        return sqlModel;
    }
}
