/*
 * Builds the SQL for a user's sent-items list and its count, with each method returning a SQLModel
 * that pairs the statement text with its positional arguments. Both statements read SF_ACT_INFO
 * rows whose pick or sign status is 0, whose from-task id is positive, and whose from-task user
 * passes the database function SFK_GROUP_IN_LIST against a login name, joined to SF_APPLICATION
 * and SF_TASK. getPageQueryModel binds the login name of the user given to the constructor.
 * getOutCountModel binds a numeric user id and resolves the login name inside the query through
 * SF_USER.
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
 * <p>Title: 已发流程模块 LIST 查询类</p>
 */

public class OutTrayModel extends BaseSQLProducer {

    /**
     * Set once in the constructor, so it is present before either query method runs;
     * getPageQueryModel reads its login name as the only bind value.
     */
    private SfUserBaseDTO sfUser = null;

    public OutTrayModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
        super(userAccount, dtoParameter);
        sfUser = userAccount;
    }

    /**
     * sortType picks the leading ORDER BY keys: 1 sorts by application name, 2 by category then
     * application name, and any other value by process name. For example, sortType 2 yields "ORDER
     * BY SA.CATEGORY_NAME, SA.APP_NAME, SAI.SFACT_APPL_MSG, SFACT_TASK_USERS,
     * SAI.SFACT_FROM_DATE".
     */
    public SQLModel getPageQueryModel(int sortType) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // DISTINCT collapses identical joined rows, and the single placeholder inside
        // SFK_GROUP_IN_LIST is the only one in the statement.
        String sqlStr = "SELECT  DISTINCT SAI.SFACT_ACT_ID, " +
                "SAI.SFACT_PROC_NAME, " +
                "SAI.SFACT_APPL_MSG, " +
                "SAI.SFACT_SIGN_DATE, " +
                "SAI.SFACT_SIGN_DUE_DATE, " +
                "SAI.SFACT_CASE_ID, " +
                "SAI.SFACT_PROC_ID, " +
                "SAI.SFACT_SORT_COLUMN_1, " +
                "SAI.SFACT_SORT_COLUMN_2, " +
                "SAI.SFACT_SORT_COLUMN_3, " +
                "SAI.SFACT_APPL_COLUMN_1, " +
                "SAI.SFACT_APPL_COLUMN_2, " +
                "SAI.SFACT_APPL_COLUMN_3, " +
                "SAI.SFACT_APPL_COLUMN_4, " +
                "SAI.SFACT_APPL_COLUMN_5, " +
                "SAI.SFACT_APPL_COLUMN_6, " +
                "SAI.SFACT_APPL_COLUMN_7, " +
                "SAI.SFACT_APPL_COLUMN_8, " +
                "SAI.SFACT_APPL_COLUMN_9, " +
                "SAI.SFACT_DELIVERY_PRIORITY, " +
                "dbo.SFK_GET_REALNAMES(SAI.SFACT_TASK_USERS) SFACT_TASK_USERS, " +
                "SAI.SFACT_FROM_DATE SFACT_COMPLETE_DATE, " +
                "SAI.SFACT_CASE_LOCK_STATUS, " +
                "SA.CATEGORY_NAME, " +
                "SA.APP_NAME, " +
                "SA.PROJECT_NAME, " +
                "SA.WINDOW_TYPE, " +
                "SA.ALLOW_OPERATION, " +
                "SA.FINISH_MESSAGE, " +
                "SAI.SFACT_COMMENT_QTY, " +
                "ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG " +
                "FROM SF_ACT_INFO SAI, SF_APPLICATION SA, SF_TASK ST " +
                "WHERE (SAI.SFACT_PICK_STATUS = 0 OR SAI.SFACT_SIGN_STATUS = 0)" +
                " AND dbo.SFK_GROUP_IN_LIST(SAI.SFACT_FROM_TASK_USER, ?) <> 0 AND SAI.SFACT_FROM_TASK_ID > 0" +
                " AND SAI.SFACT_APPDEF_ID = SA.APP_ID " +
                "AND ST.TASK_ID = SAI.SFACT_TASK_ID";
        // Every branch ends with a trailing comma because the tail appended below continues the
        // same ORDER BY list; dropping that comma makes the statement invalid.
        switch (sortType) {
            // sort by application
            case 1:
                sqlStr += " ORDER BY SA.APP_NAME, SAI.SFACT_APPL_MSG, ";
                break;
            // sort by menu category
            case 2:
                sqlStr += " ORDER BY  SA.CATEGORY_NAME, SA.APP_NAME, SAI.SFACT_APPL_MSG, ";
                break;
            default:
                sqlStr += " ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, ";
                break;
        }
        // The shared tail keys come after the branch keys, and the isolation clause has to stay
        // last in the string.
        sqlStr += " SFACT_TASK_USERS, SAI.SFACT_FROM_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // One argument for the one placeholder, taken from the constructor's user.
        sqlArgs.add(sfUser.getLoginName());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * Uses the same status, from-task and sender conditions as getPageQueryModel but without
     * DISTINCT, so it counts joined rows; userId is matched to SU.USER_ID, and SU.LOGIN_NAME then
     * feeds SFK_GROUP_IN_LIST.
     */
    public SQLModel getOutCountModel(int userId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT /*+ USE_HASH(SAI, SU, SA) */ COUNT(1) COUNTNO FROM SF_ACT_INFO SAI, SF_USER SU, SF_APPLICATION SA, SF_TASK ST" +
                " WHERE SU.USER_ID = ? AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND ST.TASK_ID = SAI.SFACT_TASK_ID" +
                " AND (SAI.SFACT_PICK_STATUS = 0 OR SAI.SFACT_SIGN_STATUS = 0) " +
                " AND dbo.SFK_GROUP_IN_LIST(SAI.SFACT_FROM_TASK_USER, SU.LOGIN_NAME) <> 0 " +
                " AND SAI.SFACT_FROM_TASK_ID > 0" +
                " AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // The int is autoboxed to an Integer as the only argument.
        sqlArgs.add(userId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

}
