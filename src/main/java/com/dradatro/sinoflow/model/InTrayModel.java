/*
 * Builds the SQL behind a user's inbox of pending workflow activities. Two list queries join each
 * SF_ACT_INFO row to its application, its sending user and its task. They keep the rows whose
 * task-user list names the viewer directly or through an assigned user, then append one of three
 * sort orders. A count query applies the same membership test for a numeric user id. Each returned
 * SQLModel carries its placeholder values in the order the question marks appear, and every query
 * reads at uncommitted isolation.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

public class InTrayModel
    extends BaseSQLProducer {

    private SfUserBaseDTO sfUser = null;
    public InTrayModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
        super(userAccount, dtoParameter);
        sfUser = userAccount;
    }


    /**
     * Lists pending activities for the account passed to the constructor; a null account ends in a
     * NullPointerException when the arguments are bound. Here SFACT_SIGN_STATUS must be exactly 0,
     * so rows with a NULL status are left out. The empty-delegate check guards only the direct
     * task-user match, not the assigned-user branch.
     */
    public SQLModel getPageQueryModel(int sortType) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();

        // STR_REPLACE strips ';SYSTEM' from the sender, so a sender stored as 'abc;SYSTEM' matches
        // the login 'abc'. Because this is an inner join, any activity whose sender has no SF_USER
        // row is dropped.
        String sqlStr =
            "SELECT /*+ INDEX_COMBINE(SU) */ SAI.SFACT_ACT_ID, SAI.SFACT_PROC_NAME, " +
            "SAI.SFACT_APPL_MSG, SAI.SFACT_SIGN_DATE, SAI.SFACT_SIGN_DUE_DATE, SAI.SFACT_CASE_ID, " +
            "SAI.SFACT_PROC_ID, SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, " +
            "SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, " +
            "SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, " +
            "SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, " +
            "SAI.SFACT_APPL_COLUMN_9, SAI.SFACT_DELIVERY_PRIORITY, " +
            "SU.USERNAME SFACT_FROM_TASK_USER, " +
            "SAI.SFACT_FROM_DATE, " +
            "SAI.SFACT_CASE_LOCK_STATUS, " +

            "SA.CATEGORY_NAME, " +
            "SA.APP_NAME, " +
            "SA.PROJECT_NAME, " +
            "SA.WINDOW_TYPE, " +
            "SA.ALLOW_OPERATION, " +
            "SA.FINISH_MESSAGE, " +

// 流程底稿
            "SAI.SFACT_COMMENT_QTY, " +
            "ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG, " +
            "SAI.SFACT_COMMENT_TYPE " +

            "FROM SF_ACT_INFO SAI, SF_APPLICATION SA, SF_USER SU, SF_TASK ST " +
            "WHERE SAI.SFACT_SIGN_STATUS = 0 " +
            "AND ((dbo.SFK_GROUP_IN_LIST(SAI.SFACT_TASK_USERS,?) <> 0 " +
            "AND dbo.SFK_GET_DELEGATE_USER(?) = '') " +
// 排除事实领取人下授权或本身授权的代办任务
            "     OR dbo.SFK_GROUPS_IN_LIST(SAI.SFACT_TASK_USERS,dbo.SFK_GET_ASSIGN_USER(?)) <> 0) " +
            "AND SAI.SFACT_APPDEF_ID = SA.APP_ID " +
            "AND STR_REPLACE(SAI.SFACT_FROM_TASK_USER, ';SYSTEM', '') = SU.LOGIN_NAME" +
            " AND ST.TASK_ID = SAI.SFACT_TASK_ID";

        // sortType 1 orders by application name and 2 by category name; any other value, such as 0
        // or -1, orders by process name. Each branch ends with a comma that the next append
        // completes, so that append must always follow.
        switch (sortType) {
            case 1:
                sqlStr += " ORDER BY SA.APP_NAME, SAI.SFACT_APPL_MSG, ";
                break;
            case 2:
                sqlStr += " ORDER BY  SA.CATEGORY_NAME, SAI.SFACT_APPL_MSG, ";
                break;
            default:
                sqlStr += " ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, ";
        }

        sqlStr += " SFACT_FROM_TASK_USER, SAI.SFACT_FROM_DATE AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);


        // There are three placeholders, bound in order to the group check, the delegate check and
        // the assigned-user lookup. All three take the same login, but a new placeholder needs an
        // argument added at its matching position.
        sqlArgs.add(sfUser.getLoginName());
        sqlArgs.add(sfUser.getLoginName());
        sqlArgs.add(sfUser.getLoginName());
        sqlModel.setArgs(sqlArgs);

        return sqlModel;
    }

    /**
     * Counts one user's inbox by numeric id; the login name comes from the SF_USER row joined on
     * that id, so one Integer argument serves every function call, and an unknown id yields 0.
     * This query has no join on the sender, so it also counts activities that the list queries
     * drop when the sender has no SF_USER row.
     */
    public SQLModel getInCountModel(int userId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();

        String sqlStr =
            "SELECT /*+ USE_HASH(SAI, SU, SA) */ COUNT(1) COUNTNO " +
            "FROM SF_ACT_INFO SAI, SF_USER SU, SF_APPLICATION SA, SF_TASK ST " +
            "WHERE SU.USER_ID = ? AND " +
            "SAI.SFACT_APPDEF_ID = SA.APP_ID AND " +
            "ST.TASK_ID = SAI.SFACT_TASK_ID AND " +
            "((SAI.SFACT_SIGN_STATUS = 0 " +
            " AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '') OR SAI.SFACT_SIGN_STATUS IS NULL) AND " +

            "((dbo.SFK_GROUP_IN_LIST(SAI.SFACT_TASK_USERS,SU.LOGIN_NAME) <> 0) " +
            "     OR dbo.SFK_GROUPS_IN_LIST(SAI.SFACT_TASK_USERS,dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME)) <> 0) " +
            "AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);

        sqlArgs.add(Integer.valueOf(userId));

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * Uses the same columns and joins as getPageQueryModel, but for a login passed in explicitly.
     * It also admits rows whose SFACT_SIGN_STATUS is NULL, and its delegate check guards only the
     * rows with status 0.
     */
    public SQLModel getInTrayListModel(String username,int sortType) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();

        String sqlStr =
            "SELECT /*+ INDEX_COMBINE(SU) */ SAI.SFACT_ACT_ID, SAI.SFACT_PROC_NAME, " +
            "SAI.SFACT_APPL_MSG, SAI.SFACT_SIGN_DATE, SAI.SFACT_SIGN_DUE_DATE, SAI.SFACT_CASE_ID, " +
            "SAI.SFACT_PROC_ID, SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, " +
            "SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, " +
            "SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, " +
            "SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, " +
            "SAI.SFACT_APPL_COLUMN_9, SAI.SFACT_DELIVERY_PRIORITY, " +
            "SU.USERNAME SFACT_FROM_TASK_USER, " +
            "SAI.SFACT_FROM_DATE, " +
            "SAI.SFACT_CASE_LOCK_STATUS, " +

            "SA.CATEGORY_NAME, " +
            "SA.APP_NAME, " +
            "SA.PROJECT_NAME, " +
            "SA.WINDOW_TYPE, " +
            "SA.ALLOW_OPERATION, " +
            "SA.FINISH_MESSAGE, " +

// 流程底稿
            "SAI.SFACT_COMMENT_QTY, " +
            "ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG, " +
            "SAI.SFACT_COMMENT_TYPE " +

            "FROM SF_ACT_INFO SAI, SF_APPLICATION SA, SF_USER SU, SF_TASK ST " +
            "WHERE ((SAI.SFACT_SIGN_STATUS = 0 " +
            " AND dbo.SFK_GET_DELEGATE_USER(?) = '') OR SAI.SFACT_SIGN_STATUS IS NULL) AND " +
            "((dbo.SFK_GROUP_IN_LIST(SAI.SFACT_TASK_USERS,?) <> 0) " +
            "     OR dbo.SFK_GROUPS_IN_LIST(SAI.SFACT_TASK_USERS,dbo.SFK_GET_ASSIGN_USER(?)) <> 0) AND " +
            "SAI.SFACT_APPDEF_ID = SA.APP_ID AND " +
            "STR_REPLACE(SAI.SFACT_FROM_TASK_USER, ';SYSTEM', '') = SU.LOGIN_NAME" +
            " AND ST.TASK_ID = SAI.SFACT_TASK_ID";

        switch (sortType) {
            case 1:
                sqlStr += " ORDER BY SA.APP_NAME, SAI.SFACT_APPL_MSG, ";
                break;
            case 2:
                sqlStr += " ORDER BY  SA.CATEGORY_NAME, SAI.SFACT_APPL_MSG, ";
                break;
            default:
                sqlStr += " ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, ";
        }

        sqlStr += " SFACT_FROM_TASK_USER, SAI.SFACT_FROM_DATE AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);


        // Bound in order to the delegate check, the direct group match and the assigned-user
        // lookup.
        sqlArgs.add(username);
        sqlArgs.add(username);
        sqlArgs.add(username);

        sqlModel.setArgs(sqlArgs);

        return sqlModel;
    }

}
