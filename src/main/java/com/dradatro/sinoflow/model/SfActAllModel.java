/*
 * Builds read-only queries about the copy records of a business document, looked up either by
 * document data id through the SF_ACT_ALL_V view or directly by case id. Each method creates a new
 * SQLModel and binds its parameters in the order of the placeholders, so the methods are
 * independent and can be called in any order. Most of them read SF_ACT_COPY joined to SF_USER on
 * login name and map STATUS 1 or 2 to '已阅' and every other value to '未阅'. The overloads that take
 * appName limit the matched cases to applications whose name matches a LIKE pattern. Results are
 * ordered by completion date and run at isolation READ UNCOMMITTED.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: 所有业务单据的查询类</p>
 */

public class SfActAllModel extends BaseSQLProducer {

    private SfActInfoDTO sfActLog = null;

    public SfActAllModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
        super(userAccount, dtoParameter);
        sfActLog = dtoParameter;
    }

    /**
     * Unlike the other lookups, this one reads completed activities from SF_ACT_ALL_V rather than
     * SF_ACT_COPY. It keeps only rows of the application named by CMS_CONSTANT_PKG.GET_COPY_APP
     * whose process name equals that application's PROCEDURE_NAME, and it excludes the pick user
     * 'SYSTEM'. The department comes from the employee join SF_USER to SINO_MIS_EMPLOYEE to
     * SINO_MIS_DEPT, so a pick user with no employee or department row drops out of the result.
     */
    public SQLModel getCopyStatusModelByDataID(String appDataId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT " +
                " SU.USERNAME SFACT_COMPLETE_USER, " +
                " SMD.DEPT_NAME SFACT_TASK_GROUP, " +
                " SFACT_COMPLETE_DATE, " +
                " SFACT_SORT_COLUMN_1, " +
                " SFACT_SORT_COLUMN_2, " +
                " SFACT_SORT_COLUMN_3, " +
                " SFACT_APPL_COLUMN_1, " +
                " SFACT_APPL_COLUMN_2, " +
                " SFACT_APPL_COLUMN_3, " +
                " SFACT_APPL_COLUMN_4, " +
                " SFACT_APPL_COLUMN_5, " +
                " SFACT_APPL_COLUMN_6, " +
                " SFACT_APPL_COLUMN_7, " +
                " SFACT_APPL_COLUMN_8, " +
                " SFACT_APPL_COLUMN_9 " +
                " FROM SF_ACT_ALL_V SAA, SF_USER SU, SINO_MIS_EMPLOYEE SME," +
                " SINO_MIS_DEPT SMD, SF_APPLICATION SA WHERE SA.APP_NAME = CMS_CONSTANT_PKG.GET_COPY_APP AND SA.APP_ID = SAA.SFACT_APPDEF_ID" +
                " AND SAA.SFACT_PROC_NAME = SA.PROCEDURE_NAME" +
                " AND SAA.SFACT_PICK_USER <> 'SYSTEM' " +
                " AND SAA.SFACT_APPL_ID = ?" +
                " AND SAA.SFACT_PICK_USER = SU.LOGIN_NAME AND SU.EMPLOYEE_ID = SME.EMPLOYEE_ID " +
                "AND SME.DEPT_ID = SMD.DEPT_ID" +
                " ORDER BY SFACT_COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(appDataId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * Finds every case id that has rows for appDataId under an application matching appName, then
     * lists the copy recipients of those cases. Because appName goes to LIKE, a value containing %
     * can match several applications, while a value without wildcards acts like equality.
     */
    public SQLModel getCopyStatusModelByDataID(String appName, String appDataId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT " +
                " SU.USERNAME USERNAME, " +
                " dbo.SFK_GET_DEPT_NAME(SU.LOGIN_NAME) DEPT_NAME, " +
                " SAC.COMPLETE_DATE, " +
                " CASE SAC.STATUS WHEN 1 THEN '已阅' WHEN 2 THEN '已阅' ELSE '未阅' END STATUS, " +
                " SAC.USER_MSG, " +
                " SAC.FROM_DATE " +
                " FROM SF_USER SU, SF_ACT_COPY SAC " +
                " WHERE SAC.CASE_ID IN (" +
                "SELECT DISTINCT SAA.SFACT_CASE_ID FROM SF_ACT_ALL_V SAA, SF_APPLICATION SA WHERE SA.APP_NAME LIKE ? AND SAA.SFACT_APPDEF_ID = SA.APP_ID" +
                " AND SAA.SFACT_APPL_ID = ?)" +
                " AND SAC.TASK_USER = SU.LOGIN_NAME" +
                " ORDER BY SAC.COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // The argument order must follow the placeholders: first the LIKE pattern in the subquery,
        // then the data id.
        sqlArgs.add(appName);
        sqlArgs.add(appDataId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * Matches a single case directly with no application filter, so copies from every application
     * for that case are returned.
     */
    public SQLModel getCopyStatusModelByCaseID(String caseId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT " +
                " SU.USERNAME SFACT_COMPLETE_USER, " +
                " dbo.SFK_GET_DEPT_NAME(SU.LOGIN_NAME) DEPT_NAME, " +
                " SAC.COMPLETE_DATE, " +
                " CASE SAC.STATUS WHEN 1 THEN '已阅' WHEN 2 THEN '已阅' ELSE '未阅' END STATUS, " +
                " SAC.USER_MSG, " +
                " SAC.FROM_DATE " +
                " FROM SF_USER SU, SF_ACT_COPY SAC " +
                " WHERE SAC.CASE_ID = ?" +
                " AND SAC.TASK_USER = SU.LOGIN_NAME" +
                " ORDER BY SAC.COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(caseId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * SF_USER is joined twice: SU resolves the sender, SAC.FROM_USER, and SU2 the recipient,
     * SAC.TASK_USER. A copy row is returned only when both logins exist in SF_USER. Cases come
     * from any application that has rows for this data id.
     */
    public SQLModel getCopyRecordModelByDataID(String appDataId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT " +
                " SU.USERNAME FROM_USER, " +
                " dbo.SFK_GET_DEPT_NAME(SU.LOGIN_NAME) FROM_DEPT, " +
                " SU2.USERNAME TASK_USER, " +
                " dbo.GET_DEPT_NAME(SU2.LOGIN_NAME) TO_DEPT, " +
                " SAC.FROM_DATE, " +
                " SAC.USER_MSG, " +
                " SAC.COMPLETE_DATE, " +
                " CASE SAC.STATUS WHEN 1 THEN '已阅' WHEN 2 THEN '已阅' ELSE '未阅' END STATUS, " +
                " SAC.READER_NOTE " +
                " FROM SF_ACT_COPY SAC, SF_USER SU, SF_USER SU2 " +
                " WHERE SAC.CASE_ID IN (" +
                "SELECT DISTINCT SAA.SFACT_CASE_ID FROM SF_ACT_ALL_V SAA WHERE SAA.SFACT_APPL_ID = ?)" +
                " AND SAC.FROM_USER = SU.LOGIN_NAME " +
                " AND SAC.TASK_USER = SU2.LOGIN_NAME" +
                " ORDER BY SAC.COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(appDataId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * Same columns and joins as the single-argument version, with cases limited to applications
     * whose name matches the appName LIKE pattern.
     */
    public SQLModel getCopyRecordModelByDataID(String appName, String appDataId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT " +
                " SU.USERNAME FROM_USER, " +
                " dbo.GET_DEPT_NAME(SU.LOGIN_NAME) FROM_DEPT, " +
                " SU2.USERNAME TASK_USER, " +
                " dbo.GET_DEPT_NAME(SU2.LOGIN_NAME) TO_DEPT, " +
                " SAC.FROM_DATE, " +
                " SAC.USER_MSG, " +
                " SAC.COMPLETE_DATE, " +
                " CASE SAC.STATUS WHEN 1 THEN '已阅' WHEN 2 THEN '已阅' ELSE '未阅' END STATUS, " +
                " SAC.READER_NOTE " +
                " FROM SF_USER SU, SF_USER SU2, SF_ACT_COPY SAC " +
                " WHERE SAC.CASE_ID IN (" +
                "SELECT DISTINCT SAA.SFACT_CASE_ID FROM SF_ACT_ALL_V SAA, SF_APPLICATION SA WHERE SA.APP_NAME LIKE ? AND SAA.SFACT_APPDEF_ID = SA.APP_ID" +
                " AND SAA.SFACT_APPL_ID = ?)" +
                " AND SAC.FROM_USER = SU.LOGIN_NAME" +
                " AND SAC.TASK_USER = SU2.LOGIN_NAME" +
                " ORDER BY SAC.COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // The bind order, pattern first and then data id, follows the placeholder order in the
        // subquery.
        sqlArgs.add(appName);
        sqlArgs.add(appDataId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * Matches the case id directly, and the sender and recipient departments both come from
     * GET_USER_DEPT_NAME on their logins.
     */
    public SQLModel getCopyRecordModelByCaseID(String caseId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT " +
                " SU.USERNAME FROM_USER, " +
                " GET_USER_DEPT_NAME(SU.LOGIN_NAME) FROM_DEPT, " +
                " SU2.USERNAME TASK_USER, " +
                " GET_USER_DEPT_NAME(SU2.LOGIN_NAME) TO_DEPT, " +
                " SAC.FROM_DATE, " +
                " SAC.USER_MSG, " +
                " SAC.COMPLETE_DATE, " +
                " CASE SAC.STATUS WHEN 1 THEN '已阅' WHEN 2 THEN '已阅' ELSE '未阅' END STATUS, " +
                " SAC.READER_NOTE " +
                " FROM SF_USER SU, SF_USER SU2, SF_ACT_COPY SAC " +
                " WHERE SAC.CASE_ID = ?" +
                " AND SAC.FROM_USER = SU.LOGIN_NAME" +
                " AND SAC.TASK_USER = SU2.LOGIN_NAME" +
                " ORDER BY SAC.COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(caseId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
