/*
 * Builds the two queries behind the pending tray: a count keyed by user id and a filtered list
 * keyed by login name. Both keep acts that are signed (status 1), not suspended, and signed by the
 * user or by someone the SFK_GET_ASSIGN_USER list names for them.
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
 * <p>Title: PendingTrayModel</p>
 *
 * <p>Description: Program Data Model Object:SF_ACT_INFO</p>
 */
public class PendingTrayModel extends BaseSQLProducer {

    /**
     * 功能：SF_ACT_INFO SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfActInfoDTO
     */
    public PendingTrayModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：待办数（已签收、未挂起、由该用户或委托给他的用户签收的活动），列名 COUNT
     */
    public SQLModel getPendingCountModel(int userId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Any nonzero SFK_GROUP_IN_LIST result counts as a match. The count has neither the
        // application join nor the sender join of the list query, so it can exceed the number of
        // list rows.
        String sqlStr = "SELECT COUNT(1) COUNT FROM SF_ACT_INFO SAI, SF_USER SU WHERE SU.USER_ID = ? AND SAI.SFACT_SIGN_STATUS = 1"
                + " AND SAI.SFACT_SUSPEND_FLAG <> 1 AND (SAI.SFACT_SIGN_USER = SU.LOGIN_NAME"
                + " OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAI.SFACT_SIGN_USER) <> 0)";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(userId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：待办列表，规则同 getPendingCountModel；createby（发送人姓名）、keyword、subject 为空时不限
     */
    public SQLModel getPendingTrayListModel(String loginName, String keyword, String subject, String createby) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // STR_REPLACE removes ';SYSTEM' so the sender field matches a login name. Acts whose
        // sender or application has no row are left out by the inner joins. The read is
        // uncommitted, so rows may reflect changes that are not yet committed.
        String sqlStr = "SELECT SAI.SFACT_ACT_ID, SAI.SFACT_PROC_NAME, SAI.SFACT_TASK_NAME, SAI.SFACT_APPL_MSG, SAI.SFACT_SIGN_DATE,"
                + " SAI.SFACT_SIGN_DUE_DATE, SAI.SFACT_CASE_ID, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2,"
                + " SU.USERNAME SFACT_FROM_TASK_USER, SAI.SFACT_FROM_DATE, SA.CATEGORY_NAME, SA.APP_NAME"
                + " FROM SF_ACT_INFO SAI, SF_APPLICATION SA, SF_USER SU WHERE SAI.SFACT_SIGN_STATUS = 1"
                + " AND SAI.SFACT_SUSPEND_FLAG <> 1 AND (SAI.SFACT_SIGN_USER = ?"
                + " OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(?), SAI.SFACT_SIGN_USER) <> 0)"
                + " AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND STR_REPLACE(SAI.SFACT_FROM_TASK_USER, ';SYSTEM', '') = SU.LOGIN_NAME"
                + " AND (? = '' OR SU.USERNAME LIKE ?) AND (? = '' OR SAI.SFACT_APPL_COLUMN_1 LIKE ?)"
                + " AND (? = '' OR SAI.SFACT_APPL_COLUMN_2 LIKE ?)"
                + " ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, SAI.SFACT_FROM_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // The login fills both the direct signer test and the assignment-list test.
        sqlArgs.add(loginName);
        sqlArgs.add(loginName);
        // The SQL holds eight placeholders, so each addLike call must add the pair for one (? = ''
        // OR ... LIKE ?) clause. The calls must run in clause order: sender name, then column 1,
        // then column 2.
        SfEnoteModel.addLike(sqlArgs, createby);
        SfEnoteModel.addLike(sqlArgs, keyword);
        SfEnoteModel.addLike(sqlArgs, subject);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
