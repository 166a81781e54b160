/*
 * Builds SQLModel objects, each pairing an SQL string with its positional argument list, for the
 * workflow activity log table SF_ACT_LOG and the related SF_ACT_INFO, SF_ACT_ARCHIVE and
 * SF_APPLICATION tables; nothing here executes a statement. The insert, update, delete, key lookup
 * and filter builders take every value from the SfActInfoDTO given to the constructor, while the
 * remaining builders ignore it and use only their own parameters. Each call builds a new model, so
 * builders share no state beyond that DTO. Within every builder, values must be added in exactly
 * the order of the question marks in the text.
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
 * <p>Description: 该类主要完成对数据表sf_act_log的各种查询操作</p>
 */

public class SfActLogModel extends BaseSQLProducer {

    //The sfActLog
    private SfActInfoDTO sfActLog = null;

    /**
     * 功能：sfActLog 的构造函数
     *
     * @param userAccount    SfUserBaseDTO 用户
     * @param dtoParameter   SfActInfoDTO对象
     */
    public SfActLogModel(SfUserBaseDTO userAccount,
                            SfActInfoDTO dtoParameter) {
        // Passes the user and the DTO up to BaseSQLProducer first, as Java requires the superclass
        // constructor to run before any field of this class is assigned.
        super(userAccount, dtoParameter);
        // Keeps the DTO reference that getDataCreateModel, getDataUpdateModel, getDataDeleteModel,
        // getPrimaryKeyDataModel, getMuxDataModel and getPageQueryModel read from. Only the
        // reference is stored, so the DTO's values are read each time a model is built, and
        // changes made to it after construction show up in models built later. This line accepts
        // null; those six builders would then throw NullPointerException at their first getter
        // call, while the parameter-driven builders never touch the field.
        sfActLog = dtoParameter;
    }
    /**
     * 功能：工作流实例信息记录的插入语句
     *
     * @return SQLModel
     * @throws SQLModelException  工作流实例信息记录的插入语句异常
     */
    public SQLModel getDataCreateModel() throws SQLModelException {
        // Builds the INSERT for one new SF_ACT_LOG row from the DTO's current values. A new
        // SQLModel and argument list are made on each call, so two models built from one instance
        // never share a list, and every value is captured now rather than when the statement later
        // runs.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";
        // Names 103 columns and supplies exactly 103 placeholders, aligned with the column list by
        // position only; adding or removing a column means editing the column list, the matching
        // slot in VALUES and the matching sqlArgs.add call below, all at the same position. Eight
        // slots are wrapped in CONVERT(DATETIME, ?): the 46th (SFACT_COMPLETE_DATE), 52nd
        // (SFACT_CREATE_DT), 60th (SFACT_FROM_DATE), 72nd (SFACT_PICK_DATE), 75th and 76th (the
        // sign dates), 95th (SFACT_CASE_LOCK_DATE) and 102nd (SFACT_RETURN_TIME); the database
        // converts the values bound there, so they must be in a form it can read as a date.
        sqlStr = "INSERT INTO  SF_ACT_LOG( SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, " +
                "SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, " +
                "SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, SFACT_PROC_DESC, " +
                "SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, " +
                "SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, " +
                "SFACT_TASK_API_NAME, SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, " +
                "SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, " +
                "SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, " +
                "SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, SFACT_TASK_CYCLE_URL, " +
                "SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, " +
                "SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, " +
                "SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, " +
                "SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, " +
                "SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, " +
                "SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, " +
                "SFACT_COMPLETE_WORK_DURATION, SFACT_COMPOSE_USER, SFACT_CREATE_DT, " +
                "SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, " +
                "SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, " +
                "SFACT_FROM_ACT_ID, SFACT_FROM_DATE, SFACT_FROM_PROC_NAME, " +
                "SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, " +
                "SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, " +
                "SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, " +
                "SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, " +
                "SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, " +
                "SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, " +
                "SFACT_SORT_COLUMN_2, SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, " +
                "SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, " +
                "SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, " +
                "SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, SFACT_SUSPEND_DESC, " +
                "SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, " +
                "SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, " +
                "SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, " +
                "SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID) " +
                "VALUES ( ?, ?, ?, " +
                "?, ?, ?, ?, " +
                "?, ?, ?, ?, " +
                "?, ?, ?, ?, " +
                "?, ?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, CONVERT(DATETIME, ?), " +
                "?, ?, ?, " +
                "?, ?, CONVERT(DATETIME, ?), " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, CONVERT(DATETIME, ?), ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, CONVERT(DATETIME, ?), ?, " +
                "?, CONVERT(DATETIME, ?), CONVERT(DATETIME, ?), " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "?, ?, ?, " +
                "CONVERT(DATETIME, ?), ?, ?, " +
                "?, ?, ?, " +
                "?, CONVERT(DATETIME, ?), ?)";

        sqlModel.setSqlStr(sqlStr);
        // Arguments follow the column order exactly: this first value fills SFACT_ACT_ID and the
        // last one added fills SFACT_RETURN_ACT_ID. SFACT_ACT_ID is the column the update, delete
        // and key lookup builders use to find a row, and it is taken from the DTO, so the caller
        // must set it before building; nothing in this statement generates one.
        sqlArgs.add(sfActLog.getSfactActId());
        // Integer fields are boxed with new Integer(...), fractional ones with new Float(...) or
        // new Double(...), so every entry in the raw List is an object; text and date values go in
        // exactly as the getters return them.
        sqlArgs.add(new Integer(sfActLog.getSfactAppdefId()));
        sqlArgs.add(sfActLog.getSfactUrl());
        sqlArgs.add(sfActLog.getSfactApplId());
        sqlArgs.add(new Integer(sfActLog.getSfactDocType()));
        sqlArgs.add(sfActLog.getSfactCaseId());
        sqlArgs.add(new Integer(sfActLog.getSfactPrjFileId()));
        sqlArgs.add(sfActLog.getSfactProjName());
        sqlArgs.add(new Integer(sfActLog.getSfactProcId()));
        sqlArgs.add(sfActLog.getSfactProcName());
        sqlArgs.add(sfActLog.getSfactProcDesc());
        sqlArgs.add(new Integer(sfActLog.getSfactTaskId()));
        sqlArgs.add(sfActLog.getSfactTaskName());
        sqlArgs.add(sfActLog.getSfactTaskDesc());
        sqlArgs.add(sfActLog.getSfactTaskGroup());
        sqlArgs.add(sfActLog.getSfactTaskRole());
        sqlArgs.add(new Integer(sfActLog.getSfactTaskType()));
        // SFACT_TASK_DURATION is the only value boxed as Float; the completion durations and lag
        // values further down use Double. A change to any of these types has to be mirrored in the
        // update, filter and page builders, which box the same fields the same way.
        sqlArgs.add(new Float(sfActLog.getSfactTaskDuration()));
        sqlArgs.add(new Integer(sfActLog.getSfactTaskWorkType()));
        sqlArgs.add(sfActLog.getSfactTaskApiName());
        sqlArgs.add(sfActLog.getSfactTaskUrl());
        sqlArgs.add(sfActLog.getSfactTaskAttribute1());
        sqlArgs.add(sfActLog.getSfactTaskAttribute2());
        sqlArgs.add(sfActLog.getSfactTaskAttribute3());
        sqlArgs.add(sfActLog.getSfactTaskAttribute4());
        sqlArgs.add(sfActLog.getSfactTaskAttribute5());
        sqlArgs.add(sfActLog.getSfactTaskDivRight());
        sqlArgs.add(sfActLog.getSfactTaskHidden());
        sqlArgs.add(new Integer(sfActLog.getSfactTaskCtl()));
        sqlArgs.add(new Integer(sfActLog.getSfactTaskCycleType()));
        sqlArgs.add(sfActLog.getSfactTaskCycleUrl());
        sqlArgs.add(sfActLog.getSfactTaskCommentGroup());
        sqlArgs.add(sfActLog.getSfactTaskCommentRole());
        sqlArgs.add(sfActLog.getSfactTaskCommentInfo());
        sqlArgs.add(sfActLog.getSfactTaskCommentUrl());
        sqlArgs.add(sfActLog.getSfactHandlerGroup());
        sqlArgs.add(sfActLog.getSfactPlusGroup());
        sqlArgs.add(sfActLog.getSfactTaskCommentDiv());
        sqlArgs.add(sfActLog.getSfactTaskCommentHide());
        sqlArgs.add(new Integer(sfActLog.getSfactActStatus()));
        sqlArgs.add(sfActLog.getSfactApplMsg());
        sqlArgs.add(sfActLog.getSfactCommentApplMsg());
        sqlArgs.add(new Integer(sfActLog.getSfactCommentQty()));
        sqlArgs.add(sfActLog.getSfactCommentUsers());
        sqlArgs.add(new Integer(sfActLog.getSfactCommentType()));
        // Fills the 46th slot, the one wrapped in CONVERT(DATETIME, ?), so the completion date
        // reaches the database as the getter returns it and is converted there rather than in
        // Java.
        sqlArgs.add(sfActLog.getSfactCompleteDate());
        sqlArgs.add(new Double(sfActLog.getSfactCompleteRealDuration()));
        sqlArgs.add(new Integer(sfActLog.getSfactCompleteStatus()));
        sqlArgs.add(sfActLog.getSfactCompleteUser());
        sqlArgs.add(new Double(sfActLog.getSfactCompleteWorkDuration()));
        sqlArgs.add(sfActLog.getSfactComposeUser());
        // Slot 52, SFACT_CREATE_DT: the creation time comes from the DTO, not from the database
        // clock; no GETDATE() call appears in this statement, unlike setMigratedModel.
        sqlArgs.add(sfActLog.getSfactCreateDt());
        sqlArgs.add(new Integer(sfActLog.getSfactCycleType()));
        sqlArgs.add(new Integer(sfActLog.getSfactCycleQty()));
        sqlArgs.add(sfActLog.getSfactCycleUsers());
        sqlArgs.add(new Integer(sfActLog.getSfactDeliveryPriority()));
        sqlArgs.add(sfActLog.getSfactTaskUsers());
        sqlArgs.add(sfActLog.getSfactUserMsg());
        sqlArgs.add(sfActLog.getSfactFromActId());
        sqlArgs.add(sfActLog.getSfactFromDate());
        sqlArgs.add(sfActLog.getSfactFromProcName());
        sqlArgs.add(sfActLog.getSfactFromProjName());
        sqlArgs.add(new Integer(sfActLog.getSfactFromTaskId()));
        sqlArgs.add(sfActLog.getSfactFromTaskUser());
        sqlArgs.add(sfActLog.getSfactHandler());
        sqlArgs.add(new Double(sfActLog.getSfactLagReal()));
        sqlArgs.add(new Double(sfActLog.getSfactLagWork()));
        sqlArgs.add(new Integer(sfActLog.getSfactLeadDayMode()));
        sqlArgs.add(sfActLog.getSfactNextProcName());
        sqlArgs.add(new Integer(sfActLog.getSfactNextTaskId()));
        sqlArgs.add(sfActLog.getSfactNextTaskName());
        sqlArgs.add(sfActLog.getSfactPickDate());
        sqlArgs.add(new Integer(sfActLog.getSfactPickStatus()));
        sqlArgs.add(sfActLog.getSfactPickUser());
        // These two values feed the adjacent CONVERT(DATETIME, ?) slots 75 and 76. Swapping the
        // two add calls would store each date in the other column without any error, because both
        // slots accept the same kind of value, so their order must stay SFACT_SIGN_DATE then
        // SFACT_SIGN_DUE_DATE.
        sqlArgs.add(sfActLog.getSfactSignDate());
        sqlArgs.add(sfActLog.getSfactSignDueDate());
        sqlArgs.add(new Integer(sfActLog.getSfactSignStatus()));
        sqlArgs.add(sfActLog.getSfactSignUser());
        sqlArgs.add(sfActLog.getSfactSortColumn1());
        sqlArgs.add(sfActLog.getSfactSortColumn2());
        sqlArgs.add(sfActLog.getSfactSortColumn3());
        sqlArgs.add(sfActLog.getSfactApplColumn1());
        sqlArgs.add(sfActLog.getSfactApplColumn2());
        sqlArgs.add(sfActLog.getSfactApplColumn3());
        sqlArgs.add(sfActLog.getSfactApplColumn4());
        sqlArgs.add(sfActLog.getSfactApplColumn5());
        sqlArgs.add(sfActLog.getSfactApplColumn6());
        sqlArgs.add(sfActLog.getSfactApplColumn7());
        sqlArgs.add(sfActLog.getSfactApplColumn8());
        sqlArgs.add(sfActLog.getSfactApplColumn9());
        sqlArgs.add(sfActLog.getSfactSuspendDesc());
        sqlArgs.add(new Integer(sfActLog.getSfactSuspendFlag()));
        sqlArgs.add(sfActLog.getSfactSplitTaskId());
        sqlArgs.add(new Integer(sfActLog.getSfactPauseId()));
        sqlArgs.add(sfActLog.getSfactCaseLockDate());
        sqlArgs.add(new Integer(sfActLog.getSfactCaseLockStatus()));
        sqlArgs.add(sfActLog.getSfactCaseLockUser());
        sqlArgs.add(new Integer(sfActLog.getSfactAssistFlowNum()));
        sqlArgs.add(sfActLog.getSfactAssistFlowAct());
        sqlArgs.add(sfActLog.getSfactParallelFlowAct());
        sqlArgs.add(sfActLog.getSfactFromCaseId());
        sqlArgs.add(sfActLog.getSfactReturnTime());
        // The 103rd and last argument, matching the final placeholder. An add call dropped or
        // duplicated anywhere above would leave 102 or 104 values for 103 placeholders, and every
        // value after that point would land one column off.
        sqlArgs.add(sfActLog.getSfactReturnActId());

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：工作流实例信息记录的更新语句
     *
     * @return SQLModel
     * @throws SQLModelException  工作流实例信息记录的更新语句异常
     */
    public SQLModel getDataUpdateModel() throws SQLModelException {
        // Builds an UPDATE that rewrites one SF_ACT_LOG row from the DTO; like the insert, it
        // reads the DTO at call time and returns a new model on each call.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";
        // Sets 102 columns, every insert column except SFACT_ACT_ID, and uses SFACT_ACT_ID in the
        // WHERE clause. Every other column is overwritten with the DTO's current values, empty
        // ones included; there is no partial update. An act id matching no row changes zero rows.
        // The same eight date columns are wrapped in CONVERT(DATETIME, ?) as in the insert.
        sqlStr = "UPDATE SF_ACT_LOG SET SFACT_APPDEF_ID = ?, SFACT_URL = ?, " +
                "SFACT_APPL_ID = ?, SFACT_DOC_TYPE = ?, SFACT_CASE_ID = ?, " +
                "SFACT_PRJ_FILE_ID = ?, SFACT_PROJ_NAME = ?, SFACT_PROC_ID = ?, " +
                "SFACT_PROC_NAME = ?, SFACT_PROC_DESC = ?, SFACT_TASK_ID = ?, " +
                "SFACT_TASK_NAME = ?, SFACT_TASK_DESC = ?, SFACT_TASK_GROUP = ?, " +
                "SFACT_TASK_ROLE = ?, SFACT_TASK_TYPE = ?, SFACT_TASK_DURATION = ?, " +
                "SFACT_TASK_WORK_TYPE = ?, SFACT_TASK_API_NAME = ?, SFACT_TASK_URL = ?, " +
                "SFACT_TASK_ATTRIBUTE_1 = ?, SFACT_TASK_ATTRIBUTE_2 = ?, SFACT_TASK_ATTRIBUTE_3 = ?, " +
                "SFACT_TASK_ATTRIBUTE_4 = ?, SFACT_TASK_ATTRIBUTE_5 = ?, SFACT_TASK_DIV_RIGHT = ?, " +
                "SFACT_TASK_HIDDEN = ?, SFACT_TASK_CTL = ?, SFACT_TASK_CYCLE_TYPE = ?, " +
                "SFACT_TASK_CYCLE_URL = ?, SFACT_TASK_COMMENT_GROUP = ?, SFACT_TASK_COMMENT_ROLE = ?, " +
                "SFACT_TASK_COMMENT_INFO = ?, SFACT_TASK_COMMENT_URL = ?, SFACT_HANDLER_GROUP = ?, " +
                "SFACT_PLUS_GROUP = ?, SFACT_TASK_COMMENT_DIV = ?, SFACT_TASK_COMMENT_HIDE = ?, " +
                "SFACT_ACT_STATUS = ?, SFACT_APPL_MSG = ?, SFACT_COMMENT_APPL_MSG = ?, " +
                "SFACT_COMMENT_QTY = ?, SFACT_COMMENT_USERS = ?, SFACT_COMMENT_TYPE = ?, " +
                "SFACT_COMPLETE_DATE = CONVERT(DATETIME, ?), SFACT_COMPLETE_REAL_DURATION = ?, SFACT_COMPLETE_STATUS = ?, " +
                "SFACT_COMPLETE_USER = ?, SFACT_COMPLETE_WORK_DURATION = ?, SFACT_COMPOSE_USER = ?, " +
                "SFACT_CREATE_DT = CONVERT(DATETIME, ?), SFACT_CYCLE_TYPE = ?, SFACT_CYCLE_QTY = ?, " +
                "SFACT_CYCLE_USERS = ?, SFACT_DELIVERY_PRIORITY = ?, SFACT_TASK_USERS = ?, " +
                "SFACT_USER_MSG = ?, SFACT_FROM_ACT_ID = ?, SFACT_FROM_DATE = CONVERT(DATETIME, ?), " +
                "SFACT_FROM_PROC_NAME = ?, SFACT_FROM_PROJ_NAME = ?, SFACT_FROM_TASK_ID = ?, " +
                "SFACT_FROM_TASK_USER = ?, SFACT_HANDLER = ?, SFACT_LAG_REAL = ?, " +
                "SFACT_LAG_WORK = ?, SFACT_LEAD_DAY_MODE = ?, SFACT_NEXT_PROC_NAME = ?, " +
                "SFACT_NEXT_TASK_ID = ?, SFACT_NEXT_TASK_NAME = ?, SFACT_PICK_DATE = CONVERT(DATETIME, ?), " +
                "SFACT_PICK_STATUS = ?, SFACT_PICK_USER = ?, SFACT_SIGN_DATE = CONVERT(DATETIME, ?), " +
                "SFACT_SIGN_DUE_DATE = CONVERT(DATETIME, ?), SFACT_SIGN_STATUS = ?, SFACT_SIGN_USER = ?, " +
                "SFACT_SORT_COLUMN_1 = ?, SFACT_SORT_COLUMN_2 = ?, SFACT_SORT_COLUMN_3 = ?, " +
                "SFACT_APPL_COLUMN_1 = ?, SFACT_APPL_COLUMN_2 = ?, SFACT_APPL_COLUMN_3 = ?, " +
                "SFACT_APPL_COLUMN_4 = ?, SFACT_APPL_COLUMN_5 = ?, SFACT_APPL_COLUMN_6 = ?, " +
                "SFACT_APPL_COLUMN_7 = ?, SFACT_APPL_COLUMN_8 = ?, SFACT_APPL_COLUMN_9 = ?, " +
                "SFACT_SUSPEND_DESC = ?, SFACT_SUSPEND_FLAG = ?, SFACT_SPLIT_TASK_ID = ?, " +
                "SFACT_PAUSE_ID = ?, SFACT_CASE_LOCK_DATE = CONVERT(DATETIME, ?), SFACT_CASE_LOCK_STATUS = ?, " +
                "SFACT_CASE_LOCK_USER = ?, SFACT_ASSIST_FLOW_NUM = ?, SFACT_ASSIST_FLOW_ACT = ?, " +
                "SFACT_PARALLEL_FLOW_ACT = ?, SFACT_FROM_CASE_ID = ?, SFACT_RETURN_TIME = CONVERT(DATETIME, ?), " +
                "SFACT_RETURN_ACT_ID = ? " +
                "WHERE " +
                "SFACT_ACT_ID = ?";

        sqlModel.setSqlStr(sqlStr);
        // Arguments start at SFACT_APPDEF_ID because the act id is not one of the SET columns; it
        // is bound separately at the end for the WHERE placeholder.
        sqlArgs.add(new Integer(sfActLog.getSfactAppdefId()));
        sqlArgs.add(sfActLog.getSfactUrl());
        sqlArgs.add(sfActLog.getSfactApplId());
        sqlArgs.add(new Integer(sfActLog.getSfactDocType()));
        sqlArgs.add(sfActLog.getSfactCaseId());
        sqlArgs.add(new Integer(sfActLog.getSfactPrjFileId()));
        sqlArgs.add(sfActLog.getSfactProjName());
        sqlArgs.add(new Integer(sfActLog.getSfactProcId()));
        sqlArgs.add(sfActLog.getSfactProcName());
        sqlArgs.add(sfActLog.getSfactProcDesc());
        sqlArgs.add(new Integer(sfActLog.getSfactTaskId()));
        sqlArgs.add(sfActLog.getSfactTaskName());
        sqlArgs.add(sfActLog.getSfactTaskDesc());
        sqlArgs.add(sfActLog.getSfactTaskGroup());
        sqlArgs.add(sfActLog.getSfactTaskRole());
        sqlArgs.add(new Integer(sfActLog.getSfactTaskType()));
        sqlArgs.add(new Float(sfActLog.getSfactTaskDuration()));
        sqlArgs.add(new Integer(sfActLog.getSfactTaskWorkType()));
        sqlArgs.add(sfActLog.getSfactTaskApiName());
        sqlArgs.add(sfActLog.getSfactTaskUrl());
        sqlArgs.add(sfActLog.getSfactTaskAttribute1());
        sqlArgs.add(sfActLog.getSfactTaskAttribute2());
        sqlArgs.add(sfActLog.getSfactTaskAttribute3());
        sqlArgs.add(sfActLog.getSfactTaskAttribute4());
        sqlArgs.add(sfActLog.getSfactTaskAttribute5());
        sqlArgs.add(sfActLog.getSfactTaskDivRight());
        sqlArgs.add(sfActLog.getSfactTaskHidden());
        sqlArgs.add(new Integer(sfActLog.getSfactTaskCtl()));
        sqlArgs.add(new Integer(sfActLog.getSfactTaskCycleType()));
        sqlArgs.add(sfActLog.getSfactTaskCycleUrl());
        sqlArgs.add(sfActLog.getSfactTaskCommentGroup());
        sqlArgs.add(sfActLog.getSfactTaskCommentRole());
        sqlArgs.add(sfActLog.getSfactTaskCommentInfo());
        sqlArgs.add(sfActLog.getSfactTaskCommentUrl());
        sqlArgs.add(sfActLog.getSfactHandlerGroup());
        sqlArgs.add(sfActLog.getSfactPlusGroup());
        sqlArgs.add(sfActLog.getSfactTaskCommentDiv());
        sqlArgs.add(sfActLog.getSfactTaskCommentHide());
        sqlArgs.add(new Integer(sfActLog.getSfactActStatus()));
        sqlArgs.add(sfActLog.getSfactApplMsg());
        sqlArgs.add(sfActLog.getSfactCommentApplMsg());
        sqlArgs.add(new Integer(sfActLog.getSfactCommentQty()));
        sqlArgs.add(sfActLog.getSfactCommentUsers());
        sqlArgs.add(new Integer(sfActLog.getSfactCommentType()));
        // Bound to SFACT_COMPLETE_DATE = CONVERT(DATETIME, ?). Because the update writes every
        // column, a DTO that was loaded from the table must still carry this date when it is saved
        // again, or the stored completion date is replaced by whatever the getter now returns.
        sqlArgs.add(sfActLog.getSfactCompleteDate());
        sqlArgs.add(new Double(sfActLog.getSfactCompleteRealDuration()));
        sqlArgs.add(new Integer(sfActLog.getSfactCompleteStatus()));
        sqlArgs.add(sfActLog.getSfactCompleteUser());
        sqlArgs.add(new Double(sfActLog.getSfactCompleteWorkDuration()));
        sqlArgs.add(sfActLog.getSfactComposeUser());
        sqlArgs.add(sfActLog.getSfactCreateDt());
        sqlArgs.add(new Integer(sfActLog.getSfactCycleType()));
        sqlArgs.add(new Integer(sfActLog.getSfactCycleQty()));
        sqlArgs.add(sfActLog.getSfactCycleUsers());
        sqlArgs.add(new Integer(sfActLog.getSfactDeliveryPriority()));
        sqlArgs.add(sfActLog.getSfactTaskUsers());
        sqlArgs.add(sfActLog.getSfactUserMsg());
        sqlArgs.add(sfActLog.getSfactFromActId());
        sqlArgs.add(sfActLog.getSfactFromDate());
        sqlArgs.add(sfActLog.getSfactFromProcName());
        sqlArgs.add(sfActLog.getSfactFromProjName());
        sqlArgs.add(new Integer(sfActLog.getSfactFromTaskId()));
        sqlArgs.add(sfActLog.getSfactFromTaskUser());
        sqlArgs.add(sfActLog.getSfactHandler());
        sqlArgs.add(new Double(sfActLog.getSfactLagReal()));
        sqlArgs.add(new Double(sfActLog.getSfactLagWork()));
        sqlArgs.add(new Integer(sfActLog.getSfactLeadDayMode()));
        sqlArgs.add(sfActLog.getSfactNextProcName());
        sqlArgs.add(new Integer(sfActLog.getSfactNextTaskId()));
        sqlArgs.add(sfActLog.getSfactNextTaskName());
        sqlArgs.add(sfActLog.getSfactPickDate());
        sqlArgs.add(new Integer(sfActLog.getSfactPickStatus()));
        sqlArgs.add(sfActLog.getSfactPickUser());
        sqlArgs.add(sfActLog.getSfactSignDate());
        sqlArgs.add(sfActLog.getSfactSignDueDate());
        sqlArgs.add(new Integer(sfActLog.getSfactSignStatus()));
        sqlArgs.add(sfActLog.getSfactSignUser());
        sqlArgs.add(sfActLog.getSfactSortColumn1());
        sqlArgs.add(sfActLog.getSfactSortColumn2());
        sqlArgs.add(sfActLog.getSfactSortColumn3());
        sqlArgs.add(sfActLog.getSfactApplColumn1());
        sqlArgs.add(sfActLog.getSfactApplColumn2());
        sqlArgs.add(sfActLog.getSfactApplColumn3());
        sqlArgs.add(sfActLog.getSfactApplColumn4());
        sqlArgs.add(sfActLog.getSfactApplColumn5());
        sqlArgs.add(sfActLog.getSfactApplColumn6());
        sqlArgs.add(sfActLog.getSfactApplColumn7());
        sqlArgs.add(sfActLog.getSfactApplColumn8());
        sqlArgs.add(sfActLog.getSfactApplColumn9());
        sqlArgs.add(sfActLog.getSfactSuspendDesc());
        sqlArgs.add(new Integer(sfActLog.getSfactSuspendFlag()));
        sqlArgs.add(sfActLog.getSfactSplitTaskId());
        sqlArgs.add(new Integer(sfActLog.getSfactPauseId()));
        sqlArgs.add(sfActLog.getSfactCaseLockDate());
        sqlArgs.add(new Integer(sfActLog.getSfactCaseLockStatus()));
        sqlArgs.add(sfActLog.getSfactCaseLockUser());
        sqlArgs.add(new Integer(sfActLog.getSfactAssistFlowNum()));
        sqlArgs.add(sfActLog.getSfactAssistFlowAct());
        sqlArgs.add(sfActLog.getSfactParallelFlowAct());
        sqlArgs.add(sfActLog.getSfactFromCaseId());
        sqlArgs.add(sfActLog.getSfactReturnTime());
        sqlArgs.add(sfActLog.getSfactReturnActId());
        // The act id goes last because its placeholder is the final one in the text, after all 102
        // SET slots. Moving this call to the top, as in the insert, would shift every value one
        // column over and use SFACT_RETURN_ACT_ID's value as the key.
        sqlArgs.add(sfActLog.getSfactActId());

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：工作流实例信息记录的删除语句
     *
     * @return SQLModel 工作流实例信息记录的删除语句
     */
     public SQLModel getDataDeleteModel() {
        // Builds a DELETE of the SF_ACT_LOG row whose SFACT_ACT_ID equals the DTO's act id. Only
        // that one getter is read, so the rest of the DTO may hold anything. SF_ACT_INFO and
        // SF_ACT_ARCHIVE are not touched, and an act id that matches no row deletes nothing.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        sqlStr = "DELETE FROM SF_ACT_LOG " +
                "WHERE " +
                "SFACT_ACT_ID = ?";

        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(sfActLog.getSfactActId());

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：按主键查询工作流实例信息记录表的SQL语句
     *
     * @return SQLModel  按主键查询工作流实例信息记录表的SQL语句
     */
    public SQLModel getPrimaryKeyDataModel() {
        // Builds a single-row lookup by act id whose column list repeats the insert's 103 columns
        // in the same order, so a reader that maps result columns by position can use the insert's
        // order.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        // AT ISOLATION READ UNCOMMITTED lets this read see rows that other transactions have not
        // yet committed, so a row being inserted or updated at the same moment may come back in
        // its uncommitted state, and a row whose insert is later rolled back can still be
        // returned.
        sqlStr = "SELECT " +
                " SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, " +
                "SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, " +
                "SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, SFACT_PROC_DESC, " +
                "SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, " +
                "SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, " +
                "SFACT_TASK_API_NAME, SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, " +
                "SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, " +
                "SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, " +
                "SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, SFACT_TASK_CYCLE_URL, " +
                "SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, " +
                "SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, " +
                "SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, " +
                "SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, " +
                "SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, " +
                "SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, " +
                "SFACT_COMPLETE_WORK_DURATION, SFACT_COMPOSE_USER, SFACT_CREATE_DT, " +
                "SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, " +
                "SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, " +
                "SFACT_FROM_ACT_ID, SFACT_FROM_DATE, SFACT_FROM_PROC_NAME, " +
                "SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, " +
                "SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, " +
                "SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, " +
                "SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, " +
                "SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, " +
                "SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, " +
                "SFACT_SORT_COLUMN_2, SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, " +
                "SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, " +
                "SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, " +
                "SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, SFACT_SUSPEND_DESC, " +
                "SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, " +
                "SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, " +
                "SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, " +
                "SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID " +
                "FROM SF_ACT_LOG " +
                "WHERE " +
                "SFACT_ACT_ID = ? AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(sfActLog.getSfactActId());

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：工作流实例信息表的多条件查询语句
     *
     * @return SQLModel 工作流实例信息表的多条件查询语句
     * @throws SQLModelException   工作流实例信息表的多条件查询异常
     */
    public SQLModel getMuxDataModel() throws SQLModelException {
        // Builds one SELECT that filters on every DTO field at once, with each field able to
        // switch its own filter off, so the DTO acts as a query-by-example template.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        // Each filter is a pair of placeholders so one fixed text serves any mix of criteria:
        // numbers use (? <= 0 OR col = ?), text uses (? = '' OR col LIKE ?), and dates use (? = ''
        // OR col = CONVERT(DATETIME, ?)). The first placeholder decides whether the filter
        // applies; an app definition id of 0 makes 0 <= 0 true and drops that filter, while 7
        // makes it false so rows must have SFACT_APPDEF_ID = 7. Negative numbers also switch a
        // numeric filter off, so 0 or a negative value can never be searched for.
        sqlStr = "SELECT " +
                " SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, " +
                "SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, " +
                "SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, SFACT_PROC_DESC, " +
                "SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, " +
                "SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, " +
                "SFACT_TASK_API_NAME, SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, " +
                "SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, " +
                "SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, " +
                "SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, SFACT_TASK_CYCLE_URL, " +
                "SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, " +
                "SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, " +
                "SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, " +
                "SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, " +
                "SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, " +
                "SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, " +
                "SFACT_COMPLETE_WORK_DURATION, SFACT_COMPOSE_USER, SFACT_CREATE_DT, " +
                "SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, " +
                "SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, " +
                "SFACT_FROM_ACT_ID, SFACT_FROM_DATE, SFACT_FROM_PROC_NAME, " +
                "SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, " +
                "SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, " +
                "SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, " +
                "SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, " +
                "SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, " +
                "SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, " +
                "SFACT_SORT_COLUMN_2, SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, " +
                "SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, " +
                "SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, " +
                "SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, SFACT_SUSPEND_DESC, " +
                "SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, " +
                "SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, " +
                "SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, " +
                "SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID " +
                "FROM SF_ACT_LOG " +
                "WHERE " +
                "(? <= 0 OR SFACT_ACT_ID = ?) AND " +
                "(? <= 0 OR SFACT_APPDEF_ID = ?) AND " +
                "(? = '' OR SFACT_URL LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_ID LIKE ?) AND " +
                "(? <= 0 OR SFACT_DOC_TYPE = ?) AND " +
                "(? = '' OR SFACT_CASE_ID LIKE ?) AND " +
                "(? <= 0 OR SFACT_PRJ_FILE_ID = ?) AND " +
                "(? = '' OR SFACT_PROJ_NAME LIKE ?) AND " +
                "(? <= 0 OR SFACT_PROC_ID = ?) AND " +
                "(? = '' OR SFACT_PROC_NAME LIKE ?) AND " +
                "(? = '' OR SFACT_PROC_DESC LIKE ?) AND " +
                "(? <= 0 OR SFACT_TASK_ID = ?) AND " +
                "(? = '' OR SFACT_TASK_NAME LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_DESC LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_GROUP LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ROLE LIKE ?) AND " +
                "(? <= 0 OR SFACT_TASK_TYPE = ?) AND " +
                "(? <= 0 OR SFACT_TASK_DURATION = ?) AND " +
                "(? <= 0 OR SFACT_TASK_WORK_TYPE = ?) AND " +
                "(? = '' OR SFACT_TASK_API_NAME LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_URL LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ATTRIBUTE_1 LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ATTRIBUTE_2 LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ATTRIBUTE_3 LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ATTRIBUTE_4 LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ATTRIBUTE_5 LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_DIV_RIGHT LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_HIDDEN LIKE ?) AND " +
                "(? <= 0 OR SFACT_TASK_CTL = ?) AND " +
                "(? <= 0 OR SFACT_TASK_CYCLE_TYPE = ?) AND " +
                "(? = '' OR SFACT_TASK_CYCLE_URL LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_GROUP LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_ROLE LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_INFO LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_URL LIKE ?) AND " +
                "(? = '' OR SFACT_HANDLER_GROUP LIKE ?) AND " +
                "(? = '' OR SFACT_PLUS_GROUP LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_DIV LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_HIDE LIKE ?) AND " +
                "(? <= 0 OR SFACT_ACT_STATUS = ?) AND " +
                "(? = '' OR SFACT_APPL_MSG LIKE ?) AND " +
                "(? = '' OR SFACT_COMMENT_APPL_MSG LIKE ?) AND " +
                "(? <= 0 OR SFACT_COMMENT_QTY = ?) AND " +
                "(? = '' OR SFACT_COMMENT_USERS LIKE ?) AND " +
                "(? <= 0 OR SFACT_COMMENT_TYPE = ?) AND " +
                "(? = '' OR SFACT_COMPLETE_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? = '' OR SFACT_COMPLETE_REAL_DURATION LIKE ?) AND " +
                "(? <= 0 OR SFACT_COMPLETE_STATUS = ?) AND " +
                "(? = '' OR SFACT_COMPLETE_USER LIKE ?) AND " +
                "(? <= 0 OR SFACT_COMPLETE_WORK_DURATION = ?) AND " +
                "(? = '' OR SFACT_COMPOSE_USER LIKE ?) AND " +
                "(? = '' OR SFACT_CREATE_DT = CONVERT(DATETIME, ?)) AND " +
                "(? <= 0 OR SFACT_CYCLE_TYPE = ?) AND " +
                "(? <= 0 OR SFACT_CYCLE_QTY = ?) AND " +
                "(? = '' OR SFACT_CYCLE_USERS LIKE ?) AND " +
                "(? <= 0 OR SFACT_DELIVERY_PRIORITY = ?) AND " +
                "(? = '' OR SFACT_TASK_USERS LIKE ?) AND " +
                "(? = '' OR SFACT_USER_MSG LIKE ?) AND " +
                "(? = '' OR SFACT_FROM_ACT_ID LIKE ?) AND " +
                "(? = '' OR SFACT_FROM_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? = '' OR SFACT_FROM_PROC_NAME LIKE ?) AND " +
                "(? = '' OR SFACT_FROM_PROJ_NAME LIKE ?) AND " +
                "(? <= 0 OR SFACT_FROM_TASK_ID = ?) AND " +
                "(? = '' OR SFACT_FROM_TASK_USER LIKE ?) AND " +
                "(? = '' OR SFACT_HANDLER LIKE ?) AND " +
                "(? <= 0 OR SFACT_LAG_REAL = ?) AND " +
                "(? <= 0 OR SFACT_LAG_WORK = ?) AND " +
                "(? <= 0 OR SFACT_LEAD_DAY_MODE = ?) AND " +
                "(? = '' OR SFACT_NEXT_PROC_NAME LIKE ?) AND " +
                "(? <= 0 OR SFACT_NEXT_TASK_ID = ?) AND " +
                "(? = '' OR SFACT_NEXT_TASK_NAME LIKE ?) AND " +
                "(? = '' OR SFACT_PICK_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? <= 0 OR SFACT_PICK_STATUS = ?) AND " +
                "(? = '' OR SFACT_PICK_USER LIKE ?) AND " +
                "(? = '' OR SFACT_SIGN_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? = '' OR SFACT_SIGN_DUE_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? <= 0 OR SFACT_SIGN_STATUS = ?) AND " +
                "(? = '' OR SFACT_SIGN_USER LIKE ?) AND " +
                "(? = '' OR SFACT_SORT_COLUMN_1 LIKE ?) AND " +
                "(? = '' OR SFACT_SORT_COLUMN_2 LIKE ?) AND " +
                "(? = '' OR SFACT_SORT_COLUMN_3 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_1 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_2 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_3 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_4 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_5 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_6 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_7 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_8 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_9 LIKE ?) AND " +
                "(? = '' OR SFACT_SUSPEND_DESC LIKE ?) AND " +
                "(? <= 0 OR SFACT_SUSPEND_FLAG = ?) AND " +
                "(? = '' OR SFACT_SPLIT_TASK_ID LIKE ?) AND " +
                "(? <= 0 OR SFACT_PAUSE_ID = ?) AND " +
                "(? = '' OR SFACT_CASE_LOCK_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? <= 0 OR SFACT_CASE_LOCK_STATUS = ?) AND " +
                "(? = '' OR SFACT_CASE_LOCK_USER LIKE ?) AND " +
                "(? <= 0 OR SFACT_ASSIST_FLOW_NUM = ?) AND " +
                "(? = '' OR SFACT_ASSIST_FLOW_ACT LIKE ?) AND " +
                "(? = '' OR SFACT_PARALLEL_FLOW_ACT LIKE ?) AND " +
                "(? = '' OR SFACT_FROM_CASE_ID LIKE ?) AND " +
                "(? = '' OR SFACT_RETURN_TIME = CONVERT(DATETIME, ?)) AND " +
                "(? = '' OR SFACT_RETURN_ACT_ID LIKE ?) AT ISOLATION READ UNCOMMITTED";

        // The LIKE filters bind the DTO value unchanged, and no wildcards are added here: a case
        // id of 'C1' matches only 'C1', while 'C1%' matches every case id starting with 'C1'.
        // Empty text means no filter, but a null reaching one of these pairs makes both the empty
        // test and the LIKE not true under SQL null rules, which excludes every row, so fields
        // that should not filter need empty strings, not nulls.
        sqlModel.setSqlStr(sqlStr);
        // Arguments come in identical pairs, one for the test placeholder and one for the
        // comparison placeholder, in WHERE-clause order; 103 fields give 206 arguments. Adding a
        // filter means adding both the condition and two add calls at the same position.
        sqlArgs.add(sfActLog.getSfactActId());
        sqlArgs.add(sfActLog.getSfactActId());
        sqlArgs.add(new Integer(sfActLog.getSfactAppdefId()));
        sqlArgs.add(new Integer(sfActLog.getSfactAppdefId()));
        sqlArgs.add(sfActLog.getSfactUrl());
        sqlArgs.add(sfActLog.getSfactUrl());
        sqlArgs.add(sfActLog.getSfactApplId());
        sqlArgs.add(sfActLog.getSfactApplId());
        sqlArgs.add(new Integer(sfActLog.getSfactDocType()));
        sqlArgs.add(new Integer(sfActLog.getSfactDocType()));
        sqlArgs.add(sfActLog.getSfactCaseId());
        sqlArgs.add(sfActLog.getSfactCaseId());
        sqlArgs.add(new Integer(sfActLog.getSfactPrjFileId()));
        sqlArgs.add(new Integer(sfActLog.getSfactPrjFileId()));
        sqlArgs.add(sfActLog.getSfactProjName());
        sqlArgs.add(sfActLog.getSfactProjName());
        sqlArgs.add(new Integer(sfActLog.getSfactProcId()));
        sqlArgs.add(new Integer(sfActLog.getSfactProcId()));
        sqlArgs.add(sfActLog.getSfactProcName());
        sqlArgs.add(sfActLog.getSfactProcName());
        sqlArgs.add(sfActLog.getSfactProcDesc());
        sqlArgs.add(sfActLog.getSfactProcDesc());
        sqlArgs.add(new Integer(sfActLog.getSfactTaskId()));
        sqlArgs.add(new Integer(sfActLog.getSfactTaskId()));
        sqlArgs.add(sfActLog.getSfactTaskName());
        sqlArgs.add(sfActLog.getSfactTaskName());
        sqlArgs.add(sfActLog.getSfactTaskDesc());
        sqlArgs.add(sfActLog.getSfactTaskDesc());
        sqlArgs.add(sfActLog.getSfactTaskGroup());
        sqlArgs.add(sfActLog.getSfactTaskGroup());
        sqlArgs.add(sfActLog.getSfactTaskRole());
        sqlArgs.add(sfActLog.getSfactTaskRole());
        sqlArgs.add(new Integer(sfActLog.getSfactTaskType()));
        sqlArgs.add(new Integer(sfActLog.getSfactTaskType()));
        // SFACT_TASK_DURATION is bound as Float in both halves of its pair: with 0.0 the '<= 0'
        // test is true and the duration filter is off, with 2.5 only rows whose stored duration
        // equals 2.5 exactly are kept.
        sqlArgs.add(new Float(sfActLog.getSfactTaskDuration()));
        sqlArgs.add(new Float(sfActLog.getSfactTaskDuration()));
        sqlArgs.add(new Integer(sfActLog.getSfactTaskWorkType()));
        sqlArgs.add(new Integer(sfActLog.getSfactTaskWorkType()));
        sqlArgs.add(sfActLog.getSfactTaskApiName());
        sqlArgs.add(sfActLog.getSfactTaskApiName());
        sqlArgs.add(sfActLog.getSfactTaskUrl());
        sqlArgs.add(sfActLog.getSfactTaskUrl());
        sqlArgs.add(sfActLog.getSfactTaskAttribute1());
        sqlArgs.add(sfActLog.getSfactTaskAttribute1());
        sqlArgs.add(sfActLog.getSfactTaskAttribute2());
        sqlArgs.add(sfActLog.getSfactTaskAttribute2());
        sqlArgs.add(sfActLog.getSfactTaskAttribute3());
        sqlArgs.add(sfActLog.getSfactTaskAttribute3());
        sqlArgs.add(sfActLog.getSfactTaskAttribute4());
        sqlArgs.add(sfActLog.getSfactTaskAttribute4());
        sqlArgs.add(sfActLog.getSfactTaskAttribute5());
        sqlArgs.add(sfActLog.getSfactTaskAttribute5());
        sqlArgs.add(sfActLog.getSfactTaskDivRight());
        sqlArgs.add(sfActLog.getSfactTaskDivRight());
        sqlArgs.add(sfActLog.getSfactTaskHidden());
        sqlArgs.add(sfActLog.getSfactTaskHidden());
        sqlArgs.add(new Integer(sfActLog.getSfactTaskCtl()));
        sqlArgs.add(new Integer(sfActLog.getSfactTaskCtl()));
        sqlArgs.add(new Integer(sfActLog.getSfactTaskCycleType()));
        sqlArgs.add(new Integer(sfActLog.getSfactTaskCycleType()));
        sqlArgs.add(sfActLog.getSfactTaskCycleUrl());
        sqlArgs.add(sfActLog.getSfactTaskCycleUrl());
        sqlArgs.add(sfActLog.getSfactTaskCommentGroup());
        sqlArgs.add(sfActLog.getSfactTaskCommentGroup());
        sqlArgs.add(sfActLog.getSfactTaskCommentRole());
        sqlArgs.add(sfActLog.getSfactTaskCommentRole());
        sqlArgs.add(sfActLog.getSfactTaskCommentInfo());
        sqlArgs.add(sfActLog.getSfactTaskCommentInfo());
        sqlArgs.add(sfActLog.getSfactTaskCommentUrl());
        sqlArgs.add(sfActLog.getSfactTaskCommentUrl());
        sqlArgs.add(sfActLog.getSfactHandlerGroup());
        sqlArgs.add(sfActLog.getSfactHandlerGroup());
        sqlArgs.add(sfActLog.getSfactPlusGroup());
        sqlArgs.add(sfActLog.getSfactPlusGroup());
        sqlArgs.add(sfActLog.getSfactTaskCommentDiv());
        sqlArgs.add(sfActLog.getSfactTaskCommentDiv());
        sqlArgs.add(sfActLog.getSfactTaskCommentHide());
        sqlArgs.add(sfActLog.getSfactTaskCommentHide());
        sqlArgs.add(new Integer(sfActLog.getSfactActStatus()));
        sqlArgs.add(new Integer(sfActLog.getSfactActStatus()));
        sqlArgs.add(sfActLog.getSfactApplMsg());
        sqlArgs.add(sfActLog.getSfactApplMsg());
        sqlArgs.add(sfActLog.getSfactCommentApplMsg());
        sqlArgs.add(sfActLog.getSfactCommentApplMsg());
        sqlArgs.add(new Integer(sfActLog.getSfactCommentQty()));
        sqlArgs.add(new Integer(sfActLog.getSfactCommentQty()));
        sqlArgs.add(sfActLog.getSfactCommentUsers());
        sqlArgs.add(sfActLog.getSfactCommentUsers());
        sqlArgs.add(new Integer(sfActLog.getSfactCommentType()));
        sqlArgs.add(new Integer(sfActLog.getSfactCommentType()));
        // The first copy of the completion date is compared with '' to decide whether the filter
        // applies, and the second goes through CONVERT(DATETIME, ?) and '=', so a stored value
        // must equal the converted date and time exactly; a value giving only the day matches only
        // rows stored at midnight.
        sqlArgs.add(sfActLog.getSfactCompleteDate());
        sqlArgs.add(sfActLog.getSfactCompleteDate());
        sqlArgs.add(new Double(sfActLog.getSfactCompleteRealDuration()));
        sqlArgs.add(new Double(sfActLog.getSfactCompleteRealDuration()));
        sqlArgs.add(new Integer(sfActLog.getSfactCompleteStatus()));
        sqlArgs.add(new Integer(sfActLog.getSfactCompleteStatus()));
        sqlArgs.add(sfActLog.getSfactCompleteUser());
        sqlArgs.add(sfActLog.getSfactCompleteUser());
        sqlArgs.add(new Double(sfActLog.getSfactCompleteWorkDuration()));
        sqlArgs.add(new Double(sfActLog.getSfactCompleteWorkDuration()));
        sqlArgs.add(sfActLog.getSfactComposeUser());
        sqlArgs.add(sfActLog.getSfactComposeUser());
        sqlArgs.add(sfActLog.getSfactCreateDt());
        sqlArgs.add(sfActLog.getSfactCreateDt());
        sqlArgs.add(new Integer(sfActLog.getSfactCycleType()));
        sqlArgs.add(new Integer(sfActLog.getSfactCycleType()));
        sqlArgs.add(new Integer(sfActLog.getSfactCycleQty()));
        sqlArgs.add(new Integer(sfActLog.getSfactCycleQty()));
        sqlArgs.add(sfActLog.getSfactCycleUsers());
        sqlArgs.add(sfActLog.getSfactCycleUsers());
        sqlArgs.add(new Integer(sfActLog.getSfactDeliveryPriority()));
        sqlArgs.add(new Integer(sfActLog.getSfactDeliveryPriority()));
        sqlArgs.add(sfActLog.getSfactTaskUsers());
        sqlArgs.add(sfActLog.getSfactTaskUsers());
        sqlArgs.add(sfActLog.getSfactUserMsg());
        sqlArgs.add(sfActLog.getSfactUserMsg());
        sqlArgs.add(sfActLog.getSfactFromActId());
        sqlArgs.add(sfActLog.getSfactFromActId());
        sqlArgs.add(sfActLog.getSfactFromDate());
        sqlArgs.add(sfActLog.getSfactFromDate());
        sqlArgs.add(sfActLog.getSfactFromProcName());
        sqlArgs.add(sfActLog.getSfactFromProcName());
        sqlArgs.add(sfActLog.getSfactFromProjName());
        sqlArgs.add(sfActLog.getSfactFromProjName());
        sqlArgs.add(new Integer(sfActLog.getSfactFromTaskId()));
        sqlArgs.add(new Integer(sfActLog.getSfactFromTaskId()));
        sqlArgs.add(sfActLog.getSfactFromTaskUser());
        sqlArgs.add(sfActLog.getSfactFromTaskUser());
        sqlArgs.add(sfActLog.getSfactHandler());
        sqlArgs.add(sfActLog.getSfactHandler());
        // Both lag values use the numeric rule, so a lag of 0.0 or any negative lag in the DTO
        // switches the filter off; only a positive lag restricts rows, and then to that exact
        // value.
        sqlArgs.add(new Double(sfActLog.getSfactLagReal()));
        sqlArgs.add(new Double(sfActLog.getSfactLagReal()));
        sqlArgs.add(new Double(sfActLog.getSfactLagWork()));
        sqlArgs.add(new Double(sfActLog.getSfactLagWork()));
        sqlArgs.add(new Integer(sfActLog.getSfactLeadDayMode()));
        sqlArgs.add(new Integer(sfActLog.getSfactLeadDayMode()));
        sqlArgs.add(sfActLog.getSfactNextProcName());
        sqlArgs.add(sfActLog.getSfactNextProcName());
        sqlArgs.add(new Integer(sfActLog.getSfactNextTaskId()));
        sqlArgs.add(new Integer(sfActLog.getSfactNextTaskId()));
        sqlArgs.add(sfActLog.getSfactNextTaskName());
        sqlArgs.add(sfActLog.getSfactNextTaskName());
        sqlArgs.add(sfActLog.getSfactPickDate());
        sqlArgs.add(sfActLog.getSfactPickDate());
        sqlArgs.add(new Integer(sfActLog.getSfactPickStatus()));
        sqlArgs.add(new Integer(sfActLog.getSfactPickStatus()));
        sqlArgs.add(sfActLog.getSfactPickUser());
        sqlArgs.add(sfActLog.getSfactPickUser());
        sqlArgs.add(sfActLog.getSfactSignDate());
        sqlArgs.add(sfActLog.getSfactSignDate());
        sqlArgs.add(sfActLog.getSfactSignDueDate());
        sqlArgs.add(sfActLog.getSfactSignDueDate());
        sqlArgs.add(new Integer(sfActLog.getSfactSignStatus()));
        sqlArgs.add(new Integer(sfActLog.getSfactSignStatus()));
        sqlArgs.add(sfActLog.getSfactSignUser());
        sqlArgs.add(sfActLog.getSfactSignUser());
        sqlArgs.add(sfActLog.getSfactSortColumn1());
        sqlArgs.add(sfActLog.getSfactSortColumn1());
        sqlArgs.add(sfActLog.getSfactSortColumn2());
        sqlArgs.add(sfActLog.getSfactSortColumn2());
        sqlArgs.add(sfActLog.getSfactSortColumn3());
        sqlArgs.add(sfActLog.getSfactSortColumn3());
        sqlArgs.add(sfActLog.getSfactApplColumn1());
        sqlArgs.add(sfActLog.getSfactApplColumn1());
        sqlArgs.add(sfActLog.getSfactApplColumn2());
        sqlArgs.add(sfActLog.getSfactApplColumn2());
        sqlArgs.add(sfActLog.getSfactApplColumn3());
        sqlArgs.add(sfActLog.getSfactApplColumn3());
        sqlArgs.add(sfActLog.getSfactApplColumn4());
        sqlArgs.add(sfActLog.getSfactApplColumn4());
        sqlArgs.add(sfActLog.getSfactApplColumn5());
        sqlArgs.add(sfActLog.getSfactApplColumn5());
        sqlArgs.add(sfActLog.getSfactApplColumn6());
        sqlArgs.add(sfActLog.getSfactApplColumn6());
        sqlArgs.add(sfActLog.getSfactApplColumn7());
        sqlArgs.add(sfActLog.getSfactApplColumn7());
        sqlArgs.add(sfActLog.getSfactApplColumn8());
        sqlArgs.add(sfActLog.getSfactApplColumn8());
        sqlArgs.add(sfActLog.getSfactApplColumn9());
        sqlArgs.add(sfActLog.getSfactApplColumn9());
        sqlArgs.add(sfActLog.getSfactSuspendDesc());
        sqlArgs.add(sfActLog.getSfactSuspendDesc());
        sqlArgs.add(new Integer(sfActLog.getSfactSuspendFlag()));
        sqlArgs.add(new Integer(sfActLog.getSfactSuspendFlag()));
        sqlArgs.add(sfActLog.getSfactSplitTaskId());
        sqlArgs.add(sfActLog.getSfactSplitTaskId());
        sqlArgs.add(new Integer(sfActLog.getSfactPauseId()));
        sqlArgs.add(new Integer(sfActLog.getSfactPauseId()));
        sqlArgs.add(sfActLog.getSfactCaseLockDate());
        sqlArgs.add(sfActLog.getSfactCaseLockDate());
        sqlArgs.add(new Integer(sfActLog.getSfactCaseLockStatus()));
        sqlArgs.add(new Integer(sfActLog.getSfactCaseLockStatus()));
        sqlArgs.add(sfActLog.getSfactCaseLockUser());
        sqlArgs.add(sfActLog.getSfactCaseLockUser());
        sqlArgs.add(new Integer(sfActLog.getSfactAssistFlowNum()));
        sqlArgs.add(new Integer(sfActLog.getSfactAssistFlowNum()));
        sqlArgs.add(sfActLog.getSfactAssistFlowAct());
        sqlArgs.add(sfActLog.getSfactAssistFlowAct());
        sqlArgs.add(sfActLog.getSfactParallelFlowAct());
        sqlArgs.add(sfActLog.getSfactParallelFlowAct());
        sqlArgs.add(sfActLog.getSfactFromCaseId());
        sqlArgs.add(sfActLog.getSfactFromCaseId());
        sqlArgs.add(sfActLog.getSfactReturnTime());
        sqlArgs.add(sfActLog.getSfactReturnTime());
        sqlArgs.add(sfActLog.getSfactReturnActId());
        // The last pair, for SFACT_RETURN_ACT_ID; its closing parenthesis is followed directly by
        // the uncommitted-read clause in the text.
        sqlArgs.add(sfActLog.getSfactReturnActId());

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：工作流实例信息表的分页查询SQL
     *
     * @return SQLModel 工作流实例信息表的分页查询SQL
     * @throws SQLModelException  工作流实例信息表的分页查询异常
     */
    public SQLModel getPageQueryModel() throws SQLModelException {
        // The SQL text here is the same as in getMuxDataModel, including the paired placeholders
        // and the uncommitted-read clause, and no row limit or offset appears in it. The text and
        // the argument list exist as two separate copies, so a change to any filter in
        // getMuxDataModel has to be repeated here to keep both builders returning the same rows.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        sqlStr = "SELECT " +
                " SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, " +
                "SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, " +
                "SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, SFACT_PROC_DESC, " +
                "SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, " +
                "SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, " +
                "SFACT_TASK_API_NAME, SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, " +
                "SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, " +
                "SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, " +
                "SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, SFACT_TASK_CYCLE_URL, " +
                "SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, " +
                "SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, " +
                "SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, " +
                "SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, " +
                "SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, " +
                "SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, " +
                "SFACT_COMPLETE_WORK_DURATION, SFACT_COMPOSE_USER, SFACT_CREATE_DT, " +
                "SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, " +
                "SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, " +
                "SFACT_FROM_ACT_ID, SFACT_FROM_DATE, SFACT_FROM_PROC_NAME, " +
                "SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, " +
                "SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, " +
                "SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, " +
                "SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, " +
                "SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, " +
                "SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, " +
                "SFACT_SORT_COLUMN_2, SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, " +
                "SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, " +
                "SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, " +
                "SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, SFACT_SUSPEND_DESC, " +
                "SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, " +
                "SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, " +
                "SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, " +
                "SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID " +
                "FROM SF_ACT_LOG " +
                "WHERE " +
                "(? <= 0 OR SFACT_ACT_ID = ?) AND " +
                "(? <= 0 OR SFACT_APPDEF_ID = ?) AND " +
                "(? = '' OR SFACT_URL LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_ID LIKE ?) AND " +
                "(? <= 0 OR SFACT_DOC_TYPE = ?) AND " +
                "(? = '' OR SFACT_CASE_ID LIKE ?) AND " +
                "(? <= 0 OR SFACT_PRJ_FILE_ID = ?) AND " +
                "(? = '' OR SFACT_PROJ_NAME LIKE ?) AND " +
                "(? <= 0 OR SFACT_PROC_ID = ?) AND " +
                "(? = '' OR SFACT_PROC_NAME LIKE ?) AND " +
                "(? = '' OR SFACT_PROC_DESC LIKE ?) AND " +
                "(? <= 0 OR SFACT_TASK_ID = ?) AND " +
                "(? = '' OR SFACT_TASK_NAME LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_DESC LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_GROUP LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ROLE LIKE ?) AND " +
                "(? <= 0 OR SFACT_TASK_TYPE = ?) AND " +
                "(? <= 0 OR SFACT_TASK_DURATION = ?) AND " +
                "(? <= 0 OR SFACT_TASK_WORK_TYPE = ?) AND " +
                "(? = '' OR SFACT_TASK_API_NAME LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_URL LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ATTRIBUTE_1 LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ATTRIBUTE_2 LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ATTRIBUTE_3 LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ATTRIBUTE_4 LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_ATTRIBUTE_5 LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_DIV_RIGHT LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_HIDDEN LIKE ?) AND " +
                "(? <= 0 OR SFACT_TASK_CTL = ?) AND " +
                "(? <= 0 OR SFACT_TASK_CYCLE_TYPE = ?) AND " +
                "(? = '' OR SFACT_TASK_CYCLE_URL LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_GROUP LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_ROLE LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_INFO LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_URL LIKE ?) AND " +
                "(? = '' OR SFACT_HANDLER_GROUP LIKE ?) AND " +
                "(? = '' OR SFACT_PLUS_GROUP LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_DIV LIKE ?) AND " +
                "(? = '' OR SFACT_TASK_COMMENT_HIDE LIKE ?) AND " +
                "(? <= 0 OR SFACT_ACT_STATUS = ?) AND " +
                "(? = '' OR SFACT_APPL_MSG LIKE ?) AND " +
                "(? = '' OR SFACT_COMMENT_APPL_MSG LIKE ?) AND " +
                "(? <= 0 OR SFACT_COMMENT_QTY = ?) AND " +
                "(? = '' OR SFACT_COMMENT_USERS LIKE ?) AND " +
                "(? <= 0 OR SFACT_COMMENT_TYPE = ?) AND " +
                "(? = '' OR SFACT_COMPLETE_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? = '' OR SFACT_COMPLETE_REAL_DURATION LIKE ?) AND " +
                "(? <= 0 OR SFACT_COMPLETE_STATUS = ?) AND " +
                "(? = '' OR SFACT_COMPLETE_USER LIKE ?) AND " +
                "(? <= 0 OR SFACT_COMPLETE_WORK_DURATION = ?) AND " +
                "(? = '' OR SFACT_COMPOSE_USER LIKE ?) AND " +
                "(? = '' OR SFACT_CREATE_DT = CONVERT(DATETIME, ?)) AND " +
                "(? <= 0 OR SFACT_CYCLE_TYPE = ?) AND " +
                "(? <= 0 OR SFACT_CYCLE_QTY = ?) AND " +
                "(? = '' OR SFACT_CYCLE_USERS LIKE ?) AND " +
                "(? <= 0 OR SFACT_DELIVERY_PRIORITY = ?) AND " +
                "(? = '' OR SFACT_TASK_USERS LIKE ?) AND " +
                "(? = '' OR SFACT_USER_MSG LIKE ?) AND " +
                "(? = '' OR SFACT_FROM_ACT_ID LIKE ?) AND " +
                "(? = '' OR SFACT_FROM_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? = '' OR SFACT_FROM_PROC_NAME LIKE ?) AND " +
                "(? = '' OR SFACT_FROM_PROJ_NAME LIKE ?) AND " +
                "(? <= 0 OR SFACT_FROM_TASK_ID = ?) AND " +
                "(? = '' OR SFACT_FROM_TASK_USER LIKE ?) AND " +
                "(? = '' OR SFACT_HANDLER LIKE ?) AND " +
                "(? <= 0 OR SFACT_LAG_REAL = ?) AND " +
                "(? <= 0 OR SFACT_LAG_WORK = ?) AND " +
                "(? <= 0 OR SFACT_LEAD_DAY_MODE = ?) AND " +
                "(? = '' OR SFACT_NEXT_PROC_NAME LIKE ?) AND " +
                "(? <= 0 OR SFACT_NEXT_TASK_ID = ?) AND " +
                "(? = '' OR SFACT_NEXT_TASK_NAME LIKE ?) AND " +
                "(? = '' OR SFACT_PICK_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? <= 0 OR SFACT_PICK_STATUS = ?) AND " +
                "(? = '' OR SFACT_PICK_USER LIKE ?) AND " +
                "(? = '' OR SFACT_SIGN_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? = '' OR SFACT_SIGN_DUE_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? <= 0 OR SFACT_SIGN_STATUS = ?) AND " +
                "(? = '' OR SFACT_SIGN_USER LIKE ?) AND " +
                "(? = '' OR SFACT_SORT_COLUMN_1 LIKE ?) AND " +
                "(? = '' OR SFACT_SORT_COLUMN_2 LIKE ?) AND " +
                "(? = '' OR SFACT_SORT_COLUMN_3 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_1 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_2 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_3 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_4 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_5 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_6 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_7 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_8 LIKE ?) AND " +
                "(? = '' OR SFACT_APPL_COLUMN_9 LIKE ?) AND " +
                "(? = '' OR SFACT_SUSPEND_DESC LIKE ?) AND " +
                "(? <= 0 OR SFACT_SUSPEND_FLAG = ?) AND " +
                "(? = '' OR SFACT_SPLIT_TASK_ID LIKE ?) AND " +
                "(? <= 0 OR SFACT_PAUSE_ID = ?) AND " +
                "(? = '' OR SFACT_CASE_LOCK_DATE = CONVERT(DATETIME, ?)) AND " +
                "(? <= 0 OR SFACT_CASE_LOCK_STATUS = ?) AND " +
                "(? = '' OR SFACT_CASE_LOCK_USER LIKE ?) AND " +
                "(? <= 0 OR SFACT_ASSIST_FLOW_NUM = ?) AND " +
                "(? = '' OR SFACT_ASSIST_FLOW_ACT LIKE ?) AND " +
                "(? = '' OR SFACT_PARALLEL_FLOW_ACT LIKE ?) AND " +
                "(? = '' OR SFACT_FROM_CASE_ID LIKE ?) AND " +
                "(? = '' OR SFACT_RETURN_TIME = CONVERT(DATETIME, ?)) AND " +
                "(? = '' OR SFACT_RETURN_ACT_ID LIKE ?) AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);
       // The same 206 arguments, in the same pairs and order, as getMuxDataModel binds.
       sqlArgs.add(sfActLog.getSfactActId());
       sqlArgs.add(sfActLog.getSfactActId());
       sqlArgs.add(new Integer(sfActLog.getSfactAppdefId()));
       sqlArgs.add(new Integer(sfActLog.getSfactAppdefId()));
       sqlArgs.add(sfActLog.getSfactUrl());
       sqlArgs.add(sfActLog.getSfactUrl());
       sqlArgs.add(sfActLog.getSfactApplId());
       sqlArgs.add(sfActLog.getSfactApplId());
       sqlArgs.add(new Integer(sfActLog.getSfactDocType()));
       sqlArgs.add(new Integer(sfActLog.getSfactDocType()));
       sqlArgs.add(sfActLog.getSfactCaseId());
       sqlArgs.add(sfActLog.getSfactCaseId());
       sqlArgs.add(new Integer(sfActLog.getSfactPrjFileId()));
       sqlArgs.add(new Integer(sfActLog.getSfactPrjFileId()));
       sqlArgs.add(sfActLog.getSfactProjName());
       sqlArgs.add(sfActLog.getSfactProjName());
       sqlArgs.add(new Integer(sfActLog.getSfactProcId()));
       sqlArgs.add(new Integer(sfActLog.getSfactProcId()));
       sqlArgs.add(sfActLog.getSfactProcName());
       sqlArgs.add(sfActLog.getSfactProcName());
       sqlArgs.add(sfActLog.getSfactProcDesc());
       sqlArgs.add(sfActLog.getSfactProcDesc());
       sqlArgs.add(new Integer(sfActLog.getSfactTaskId()));
       sqlArgs.add(new Integer(sfActLog.getSfactTaskId()));
       sqlArgs.add(sfActLog.getSfactTaskName());
       sqlArgs.add(sfActLog.getSfactTaskName());
       sqlArgs.add(sfActLog.getSfactTaskDesc());
       sqlArgs.add(sfActLog.getSfactTaskDesc());
       sqlArgs.add(sfActLog.getSfactTaskGroup());
       sqlArgs.add(sfActLog.getSfactTaskGroup());
       sqlArgs.add(sfActLog.getSfactTaskRole());
       sqlArgs.add(sfActLog.getSfactTaskRole());
       sqlArgs.add(new Integer(sfActLog.getSfactTaskType()));
       sqlArgs.add(new Integer(sfActLog.getSfactTaskType()));
       sqlArgs.add(new Float(sfActLog.getSfactTaskDuration()));
       sqlArgs.add(new Float(sfActLog.getSfactTaskDuration()));
       sqlArgs.add(new Integer(sfActLog.getSfactTaskWorkType()));
       sqlArgs.add(new Integer(sfActLog.getSfactTaskWorkType()));
       sqlArgs.add(sfActLog.getSfactTaskApiName());
       sqlArgs.add(sfActLog.getSfactTaskApiName());
       sqlArgs.add(sfActLog.getSfactTaskUrl());
       sqlArgs.add(sfActLog.getSfactTaskUrl());
       sqlArgs.add(sfActLog.getSfactTaskAttribute1());
       sqlArgs.add(sfActLog.getSfactTaskAttribute1());
       sqlArgs.add(sfActLog.getSfactTaskAttribute2());
       sqlArgs.add(sfActLog.getSfactTaskAttribute2());
       sqlArgs.add(sfActLog.getSfactTaskAttribute3());
       sqlArgs.add(sfActLog.getSfactTaskAttribute3());
       sqlArgs.add(sfActLog.getSfactTaskAttribute4());
       sqlArgs.add(sfActLog.getSfactTaskAttribute4());
       sqlArgs.add(sfActLog.getSfactTaskAttribute5());
       sqlArgs.add(sfActLog.getSfactTaskAttribute5());
       sqlArgs.add(sfActLog.getSfactTaskDivRight());
       sqlArgs.add(sfActLog.getSfactTaskDivRight());
       sqlArgs.add(sfActLog.getSfactTaskHidden());
       sqlArgs.add(sfActLog.getSfactTaskHidden());
       sqlArgs.add(new Integer(sfActLog.getSfactTaskCtl()));
       sqlArgs.add(new Integer(sfActLog.getSfactTaskCtl()));
       sqlArgs.add(new Integer(sfActLog.getSfactTaskCycleType()));
       sqlArgs.add(new Integer(sfActLog.getSfactTaskCycleType()));
       sqlArgs.add(sfActLog.getSfactTaskCycleUrl());
       sqlArgs.add(sfActLog.getSfactTaskCycleUrl());
       sqlArgs.add(sfActLog.getSfactTaskCommentGroup());
       sqlArgs.add(sfActLog.getSfactTaskCommentGroup());
       sqlArgs.add(sfActLog.getSfactTaskCommentRole());
       sqlArgs.add(sfActLog.getSfactTaskCommentRole());
       sqlArgs.add(sfActLog.getSfactTaskCommentInfo());
       sqlArgs.add(sfActLog.getSfactTaskCommentInfo());
       sqlArgs.add(sfActLog.getSfactTaskCommentUrl());
       sqlArgs.add(sfActLog.getSfactTaskCommentUrl());
       sqlArgs.add(sfActLog.getSfactHandlerGroup());
       sqlArgs.add(sfActLog.getSfactHandlerGroup());
       sqlArgs.add(sfActLog.getSfactPlusGroup());
       sqlArgs.add(sfActLog.getSfactPlusGroup());
       sqlArgs.add(sfActLog.getSfactTaskCommentDiv());
       sqlArgs.add(sfActLog.getSfactTaskCommentDiv());
       sqlArgs.add(sfActLog.getSfactTaskCommentHide());
       sqlArgs.add(sfActLog.getSfactTaskCommentHide());
       sqlArgs.add(new Integer(sfActLog.getSfactActStatus()));
       sqlArgs.add(new Integer(sfActLog.getSfactActStatus()));
       sqlArgs.add(sfActLog.getSfactApplMsg());
       sqlArgs.add(sfActLog.getSfactApplMsg());
       sqlArgs.add(sfActLog.getSfactCommentApplMsg());
       sqlArgs.add(sfActLog.getSfactCommentApplMsg());
       sqlArgs.add(new Integer(sfActLog.getSfactCommentQty()));
       sqlArgs.add(new Integer(sfActLog.getSfactCommentQty()));
       sqlArgs.add(sfActLog.getSfactCommentUsers());
       sqlArgs.add(sfActLog.getSfactCommentUsers());
       sqlArgs.add(new Integer(sfActLog.getSfactCommentType()));
       sqlArgs.add(new Integer(sfActLog.getSfactCommentType()));
       sqlArgs.add(sfActLog.getSfactCompleteDate());
       sqlArgs.add(sfActLog.getSfactCompleteDate());
       sqlArgs.add(new Double(sfActLog.getSfactCompleteRealDuration()));
       sqlArgs.add(new Double(sfActLog.getSfactCompleteRealDuration()));
       sqlArgs.add(new Integer(sfActLog.getSfactCompleteStatus()));
       sqlArgs.add(new Integer(sfActLog.getSfactCompleteStatus()));
       sqlArgs.add(sfActLog.getSfactCompleteUser());
       sqlArgs.add(sfActLog.getSfactCompleteUser());
       sqlArgs.add(new Double(sfActLog.getSfactCompleteWorkDuration()));
       sqlArgs.add(new Double(sfActLog.getSfactCompleteWorkDuration()));
       sqlArgs.add(sfActLog.getSfactComposeUser());
       sqlArgs.add(sfActLog.getSfactComposeUser());
       sqlArgs.add(sfActLog.getSfactCreateDt());
       sqlArgs.add(sfActLog.getSfactCreateDt());
       sqlArgs.add(new Integer(sfActLog.getSfactCycleType()));
       sqlArgs.add(new Integer(sfActLog.getSfactCycleType()));
       sqlArgs.add(new Integer(sfActLog.getSfactCycleQty()));
       sqlArgs.add(new Integer(sfActLog.getSfactCycleQty()));
       sqlArgs.add(sfActLog.getSfactCycleUsers());
       sqlArgs.add(sfActLog.getSfactCycleUsers());
       sqlArgs.add(new Integer(sfActLog.getSfactDeliveryPriority()));
       sqlArgs.add(new Integer(sfActLog.getSfactDeliveryPriority()));
       sqlArgs.add(sfActLog.getSfactTaskUsers());
       sqlArgs.add(sfActLog.getSfactTaskUsers());
       sqlArgs.add(sfActLog.getSfactUserMsg());
       sqlArgs.add(sfActLog.getSfactUserMsg());
       sqlArgs.add(sfActLog.getSfactFromActId());
       sqlArgs.add(sfActLog.getSfactFromActId());
       sqlArgs.add(sfActLog.getSfactFromDate());
       sqlArgs.add(sfActLog.getSfactFromDate());
       sqlArgs.add(sfActLog.getSfactFromProcName());
       sqlArgs.add(sfActLog.getSfactFromProcName());
       sqlArgs.add(sfActLog.getSfactFromProjName());
       sqlArgs.add(sfActLog.getSfactFromProjName());
       sqlArgs.add(new Integer(sfActLog.getSfactFromTaskId()));
       sqlArgs.add(new Integer(sfActLog.getSfactFromTaskId()));
       sqlArgs.add(sfActLog.getSfactFromTaskUser());
       sqlArgs.add(sfActLog.getSfactFromTaskUser());
       sqlArgs.add(sfActLog.getSfactHandler());
       sqlArgs.add(sfActLog.getSfactHandler());
       sqlArgs.add(new Double(sfActLog.getSfactLagReal()));
       sqlArgs.add(new Double(sfActLog.getSfactLagReal()));
       sqlArgs.add(new Double(sfActLog.getSfactLagWork()));
       sqlArgs.add(new Double(sfActLog.getSfactLagWork()));
       sqlArgs.add(new Integer(sfActLog.getSfactLeadDayMode()));
       sqlArgs.add(new Integer(sfActLog.getSfactLeadDayMode()));
       sqlArgs.add(sfActLog.getSfactNextProcName());
       sqlArgs.add(sfActLog.getSfactNextProcName());
       sqlArgs.add(new Integer(sfActLog.getSfactNextTaskId()));
       sqlArgs.add(new Integer(sfActLog.getSfactNextTaskId()));
       sqlArgs.add(sfActLog.getSfactNextTaskName());
       sqlArgs.add(sfActLog.getSfactNextTaskName());
       sqlArgs.add(sfActLog.getSfactPickDate());
       sqlArgs.add(sfActLog.getSfactPickDate());
       sqlArgs.add(new Integer(sfActLog.getSfactPickStatus()));
       sqlArgs.add(new Integer(sfActLog.getSfactPickStatus()));
       sqlArgs.add(sfActLog.getSfactPickUser());
       sqlArgs.add(sfActLog.getSfactPickUser());
       sqlArgs.add(sfActLog.getSfactSignDate());
       sqlArgs.add(sfActLog.getSfactSignDate());
       sqlArgs.add(sfActLog.getSfactSignDueDate());
       sqlArgs.add(sfActLog.getSfactSignDueDate());
       sqlArgs.add(new Integer(sfActLog.getSfactSignStatus()));
       sqlArgs.add(new Integer(sfActLog.getSfactSignStatus()));
       sqlArgs.add(sfActLog.getSfactSignUser());
       sqlArgs.add(sfActLog.getSfactSignUser());
       sqlArgs.add(sfActLog.getSfactSortColumn1());
       sqlArgs.add(sfActLog.getSfactSortColumn1());
       sqlArgs.add(sfActLog.getSfactSortColumn2());
       sqlArgs.add(sfActLog.getSfactSortColumn2());
       sqlArgs.add(sfActLog.getSfactSortColumn3());
       sqlArgs.add(sfActLog.getSfactSortColumn3());
       sqlArgs.add(sfActLog.getSfactApplColumn1());
       sqlArgs.add(sfActLog.getSfactApplColumn1());
       sqlArgs.add(sfActLog.getSfactApplColumn2());
       sqlArgs.add(sfActLog.getSfactApplColumn2());
       sqlArgs.add(sfActLog.getSfactApplColumn3());
       sqlArgs.add(sfActLog.getSfactApplColumn3());
       sqlArgs.add(sfActLog.getSfactApplColumn4());
       sqlArgs.add(sfActLog.getSfactApplColumn4());
       sqlArgs.add(sfActLog.getSfactApplColumn5());
       sqlArgs.add(sfActLog.getSfactApplColumn5());
       sqlArgs.add(sfActLog.getSfactApplColumn6());
       sqlArgs.add(sfActLog.getSfactApplColumn6());
       sqlArgs.add(sfActLog.getSfactApplColumn7());
       sqlArgs.add(sfActLog.getSfactApplColumn7());
       sqlArgs.add(sfActLog.getSfactApplColumn8());
       sqlArgs.add(sfActLog.getSfactApplColumn8());
       sqlArgs.add(sfActLog.getSfactApplColumn9());
       sqlArgs.add(sfActLog.getSfactApplColumn9());
       sqlArgs.add(sfActLog.getSfactSuspendDesc());
       sqlArgs.add(sfActLog.getSfactSuspendDesc());
       sqlArgs.add(new Integer(sfActLog.getSfactSuspendFlag()));
       sqlArgs.add(new Integer(sfActLog.getSfactSuspendFlag()));
       sqlArgs.add(sfActLog.getSfactSplitTaskId());
       sqlArgs.add(sfActLog.getSfactSplitTaskId());
       sqlArgs.add(new Integer(sfActLog.getSfactPauseId()));
       sqlArgs.add(new Integer(sfActLog.getSfactPauseId()));
       sqlArgs.add(sfActLog.getSfactCaseLockDate());
       sqlArgs.add(sfActLog.getSfactCaseLockDate());
       sqlArgs.add(new Integer(sfActLog.getSfactCaseLockStatus()));
       sqlArgs.add(new Integer(sfActLog.getSfactCaseLockStatus()));
       sqlArgs.add(sfActLog.getSfactCaseLockUser());
       sqlArgs.add(sfActLog.getSfactCaseLockUser());
       sqlArgs.add(new Integer(sfActLog.getSfactAssistFlowNum()));
       sqlArgs.add(new Integer(sfActLog.getSfactAssistFlowNum()));
       sqlArgs.add(sfActLog.getSfactAssistFlowAct());
       sqlArgs.add(sfActLog.getSfactAssistFlowAct());
       sqlArgs.add(sfActLog.getSfactParallelFlowAct());
       sqlArgs.add(sfActLog.getSfactParallelFlowAct());
       sqlArgs.add(sfActLog.getSfactFromCaseId());
       sqlArgs.add(sfActLog.getSfactFromCaseId());
       sqlArgs.add(sfActLog.getSfactReturnTime());
       sqlArgs.add(sfActLog.getSfactReturnTime());
       sqlArgs.add(sfActLog.getSfactReturnActId());
       sqlArgs.add(sfActLog.getSfactReturnActId());

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：查询流程实例在归档表中的记录的SQL语句
     *
     * @param caseID 流程实例ID
     * @return SQLModel  查询流程实例在归档表中的记录的SQL语句
     * @throws SQLModelException 查询流程实例在归档表中的记录的SQL语句异常
     */
    public SQLModel needArchiveCase(String caseID) throws SQLModelException {
        // Builds a lookup of the SFACT_ACT_ID of every archived row for the given case, one row
        // per archived activity; an empty result means SF_ACT_ARCHIVE holds nothing for that case
        // id yet. archiveCase copies all log rows of a case without looking at the archive, so
        // this lookup is the way to tell whether a case has already been copied before copying it
        // again.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        // Reads with AT ISOLATION READ UNCOMMITTED like the other lookups here, so rows being
        // copied by an archiveCase that another transaction has not yet committed can already be
        // counted.
        sqlStr = "SELECT SFACT_ACT_ID " +
                "FROM SF_ACT_ARCHIVE " +
                "WHERE " +
                "SFACT_CASE_ID = ? AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(caseID);

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
    /**
     * 功能：按应用查询流程实例在归档表中的记录的SQL语句
     *
     * @param caseID 流程实例ID
     * @param appId  应用ID
     * @return SQLModel  查询流程实例在归档表中的记录的SQL语句
     * @throws SQLModelException 查询流程实例在归档表中的记录的SQL语句异常
     */
    public SQLModel needArchiveCase(String caseID , int appId) throws SQLModelException {
        // The same archive lookup narrowed to rows whose SFACT_APPDEF_ID also equals appId, so one
        // case id used under two application definitions is checked separately; case 'C1' archived
        // under app 3 shows up for appId 3 and not for appId 4.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        sqlStr = "SELECT SFACT_ACT_ID " +
                "FROM SF_ACT_ARCHIVE " +
                "WHERE " +
                "SFACT_CASE_ID = ? AND SFACT_APPDEF_ID = ? AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(caseID);
        // Java autoboxes the int to Integer when it is added to the raw list, which leaves the
        // same kind of element as the explicit new Integer calls in the DTO-based builders.
        sqlArgs.add(appId);

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }


    /**
     * Copies every SF_ACT_LOG row of the case into SF_ACT_ARCHIVE with INSERT ... SELECT *, which
     * matches columns by position, so both tables must have the same number of columns in the same
     * order with compatible types; a column added to one table alone makes this statement fail. It
     * copies without removing; deleteCase removes the rows, and the copy must run first, since
     * deleting first would leave nothing to copy.
     */
    public SQLModel archiveCase(String caseID) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        sqlStr = "INSERT INTO SF_ACT_ARCHIVE " +
                " SELECT * " +
                " FROM SF_ACT_LOG SAL WHERE SAL.SFACT_CASE_ID = ?";

        sqlModel.setSqlStr(sqlStr);
        // One argument, the case id; the statement does not read the DTO, so any instance of this
        // class builds the same copy statement for a given case.
        sqlArgs.add(caseID);

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
    /**
     * The same copy limited to one application definition id; it pairs with deleteCase(String,
     * int) the way archiveCase(String) pairs with deleteCase(String). Following this two-argument
     * copy with the one-argument delete would also remove rows of other application definitions
     * that were never copied.
     */
    public SQLModel archiveCase(String caseID , int appId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        sqlStr = "INSERT INTO SF_ACT_ARCHIVE " +
                " SELECT * " +
                " FROM SF_ACT_LOG SAL WHERE SAL.SFACT_CASE_ID = ? AND SAL.SFACT_APPDEF_ID = ?";

        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(caseID);
        // appId fills the SFACT_APPDEF_ID placeholder after the case id; both are bound by
        // position, so this order must follow the WHERE text.
        sqlArgs.add(appId);

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
    /**
     * Deletes every SF_ACT_LOG row of the case whatever its SFACT_APPDEF_ID, leaving SF_ACT_INFO
     * and SF_ACT_ARCHIVE alone. After archiveCase and this delete, the case's past steps exist
     * only in SF_ACT_ARCHIVE, where getSaveStatusModel and getFlowOpinionModel still find them but
     * getFlowTrace and getHandler, which read only live tables, do not.
     */
    public SQLModel deleteCase(String caseID) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        sqlStr = "DELETE FROM SF_ACT_LOG " +
                "WHERE SFACT_CASE_ID = ?";

        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(caseID);

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
    /**
     * Deletes only those rows of the case that also carry appId as SFACT_APPDEF_ID; rows of the
     * same case under another application definition stay in the log.
     */
    public SQLModel deleteCase(String caseID , int appId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        sqlStr = "DELETE FROM SF_ACT_LOG " +
                "WHERE SFACT_CASE_ID = ? AND SFACT_APPDEF_ID = ?";

        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(caseID);
        sqlArgs.add(appId);

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
    /**
     * 功能：获得流程走向过程
     *
     * @param caseId    流程实例ID
     * @param procName  流程名称
     * @return SQLModel  获得流程走向过程SQL
     */
    public SQLModel getFlowTrace(String caseId, String procName) throws
            SQLModelException {
        // Builds a time-ordered trace of a case that merges finished steps from SF_ACT_LOG with
        // steps from SF_ACT_INFO through UNION ALL inside the derived table A, then passes both
        // task ids through dbo.SFK_GET_TID while keeping their original column names. Neither
        // branch reads SF_ACT_ARCHIVE, so a case whose log rows were moved by archiveCase and
        // deleteCase shows only its SF_ACT_INFO steps.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        // Each branch fills a missing date so both sort keys have a value: a log row with a null
        // or empty SFACT_FROM_DATE takes its completion date as from date, and an SF_ACT_INFO row
        // with no completion date gets its from date plus one second. An open step started at
        // 10:00:00 thus sorts with completion 10:00:01, just after a finished step that started
        // and completed at 10:00:00.
        sqlStr = "SELECT SFACT_PROC_NAME, SFACT_TASK_NAME, " +
                "dbo.SFK_GET_TID(SFACT_TASK_ID) SFACT_TASK_ID,   " +
                "dbo.SFK_GET_TID(SFACT_FROM_TASK_ID) SFACT_FROM_TASK_ID, " +
                "SFACT_COMPLETE_DATE, SFACT_FROM_DATE " +
                "FROM  (" +
                "SELECT " +
                "SFACT_PROC_NAME, SFACT_TASK_NAME, SFACT_TASK_ID, SFACT_FROM_TASK_ID," +
                " SFACT_COMPLETE_DATE, " +
                "CASE WHEN SFACT_FROM_DATE IS NULL OR SFACT_FROM_DATE = '' THEN SFACT_COMPLETE_DATE ELSE SFACT_FROM_DATE END SFACT_FROM_DATE  " +
                "FROM SF_ACT_LOG WHERE SFACT_CASE_ID = ? AND (? = '' OR SFACT_PROC_NAME LIKE ?) " +
                "UNION ALL (" +
                "SELECT " +
                "SFACT_PROC_NAME, SFACT_TASK_NAME, SFACT_TASK_ID, SFACT_FROM_TASK_ID, " +
                "CASE WHEN SFACT_COMPLETE_DATE IS NULL OR SFACT_COMPLETE_DATE = '' THEN DATEADD(SECOND, 1, SFACT_FROM_DATE) ELSE SFACT_COMPLETE_DATE END SFACT_COMPLETE_DATE," +
                " SFACT_FROM_DATE FROM SF_ACT_INFO WHERE " +
                "SFACT_CASE_ID = ? AND (? = '' OR SFACT_PROC_NAME LIKE ? )) " +
                ") A ORDER BY SFACT_FROM_DATE, SFACT_COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // Six arguments for six placeholders: each branch binds the case id once and the process
        // name twice, once for the empty test and once for LIKE, in the order case, name, name,
        // case, name, name. An empty process name keeps every process of the case; a name without
        // wildcards matches only that exact process name.
        sqlArgs.add(caseId);
        sqlArgs.add(procName);
        sqlArgs.add(procName);
        sqlArgs.add(caseId);
        sqlArgs.add(procName);
        sqlArgs.add(procName);
        sqlModel.setArgs(sqlArgs);

        return sqlModel;
    }
    /**
     * 功能：获得上次处理人的SQL
     *
     * @param caseId    流程实例ID
     * @param group     用户的Group 参数
     * @param role      用户的Role参数
     * @return SQLModel 获得上次处理人的SQL语句
     */
    public SQLModel getHandler(String caseId, String group, String role) {
        // Builds a lookup of earlier steps of a case matching a group and role, ordered by
        // completion date so the most recent matching handler is the last row returned. Only
        // SF_ACT_LOG is read, so steps already moved to the archive are not found.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";
        // Rows picked by 'SYSTEM' are skipped, the group computed by dbo.SFK_GET_MASK_GROUP from
        // the task, handler and plus groups must equal the group argument, the task role must
        // equal role exactly, and only rows with SFACT_TASK_CTL = 1 are kept.
        sqlStr = "SELECT SFACT_PICK_USER, SFACT_TASK_GROUP, SFACT_TASK_ROLE, " +
                "SFACT_COMPLETE_DATE, SFACT_TASK_USERS " +
                "FROM   SF_ACT_LOG WHERE SFACT_CASE_ID = ? " +
                "  AND SFACT_PICK_USER <> 'SYSTEM' " +
                "  AND dbo.SFK_GET_MASK_GROUP(SFACT_TASK_GROUP,SFACT_HANDLER_GROUP,SFACT_PLUS_GROUP) = ? " +
                "  AND SFACT_TASK_ROLE = ? " +
                "  AND SFACT_TASK_CTL = 1 ORDER BY SFACT_COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);
        // Arguments in placeholder order: case id, group, role. Group and role are compared with
        // '=', so an empty string filters for empty values instead of switching the filter off as
        // it does in getMuxDataModel.
        sqlArgs.add(caseId);
        sqlArgs.add(group);
        sqlArgs.add(role);

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 获得保存状态的SQL
     *
     * @param caseId  用户流程实例ID
     * @return SQLModel 获得保存状态的SQL
     */
    public SQLModel getSaveStatusModel(String caseId) {
        // Builds the step history of a case from both the live log (alias SAL) and the archive
        // (alias SAA), joined with UNION ALL, so a case reads the same before and after
        // archiveCase and deleteCase; each branch drops rows picked by 'SYSTEM'. The outer SELECT
        // T.* orders the combined rows by completion date, and both branches must return the same
        // number of columns in the same order because UNION ALL matches them by position.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        // SFACT_NEXT_TASK_NAME is shown as stored unless it is empty, which stays empty, or one of
        // 'SPLIT', 'JOIN' and 'STOP', which are replaced by a function result on
        // SFACT_NEXT_TASK_ID. SFACT_FLOW_HINT appends 'A' to the converted next task id and takes
        // the literal branch only when the result is exactly 'A', that is when the conversion adds
        // no characters; there it yields '转送' when the next task name is '转送', else '答复提问' when
        // SFACT_ACT_STATUS is 5 and '提问' for any other status.
        sqlStr = "SELECT T.* FROM " +
      "(SELECT  dbo.SFK_GET_REALNAMES(SAL.SFACT_COMPLETE_USER) SFACT_COMPLETE_USER, " +
                "dbo.SFK_GET_REALNAMES(SAL.SFACT_SIGN_USER) SFACT_SIGN_USER, " +
                "dbo.SFK_GET_DEPT_NAME_FROM_GROUP(dbo.SFK_GET_MASK_GROUP(SAL.SFACT_TASK_GROUP, SAL.SFACT_HANDLER_GROUP, SAL.SFACT_PLUS_GROUP)) SFACT_TASK_GROUP, " +
                "SAL.SFACT_TASK_NAME, SAL.SFACT_COMPLETE_DATE, SAL.SFACT_FROM_DATE, " +
                "SAL.SFACT_SORT_COLUMN_1, SAL.SFACT_SORT_COLUMN_2, SAL.SFACT_SORT_COLUMN_3, SAL.SFACT_APPL_COLUMN_1, SAL.SFACT_APPL_COLUMN_2, " +
                "SAL.SFACT_APPL_COLUMN_3, SAL.SFACT_APPL_COLUMN_4, SAL.SFACT_APPL_COLUMN_5, SAL.SFACT_APPL_COLUMN_6, " +
                "SAL.SFACT_APPL_COLUMN_7, SAL.SFACT_APPL_COLUMN_8, SAL.SFACT_APPL_COLUMN_9, " +
                "SAL.SFACT_SPLIT_TASK_ID SFACT_OPINION, " +
                "CASE SAL.SFACT_NEXT_TASK_NAME WHEN '' THEN '' " +
                "WHEN 'SPLIT'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
                "WHEN 'JOIN'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
                "WHEN 'STOP'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
                "ELSE   SAL.SFACT_NEXT_TASK_NAME END  SFACT_NEXT_TASK_NAME, " +
              "CASE CONVERT(VARCHAR,SAL.SFACT_NEXT_TASK_ID,1) || 'A' WHEN 'A' THEN CASE SAL.SFACT_NEXT_TASK_NAME WHEN '转送' THEN '转送' ELSE CASE SAL.SFACT_ACT_STATUS WHEN 5 THEN '答复提问' ELSE '提问'END END ELSE " +
              "dbo.SFK_GET_NEXT_FLOW_HINT(SAL.SFACT_TASK_ID, SAL.SFACT_NEXT_TASK_ID)  END  SFACT_FLOW_HINT " +
                "FROM SF_ACT_LOG SAL WHERE SAL.SFACT_CASE_ID = ? AND SAL.SFACT_PICK_USER <> 'SYSTEM' " +
                "UNION ALL " +
                "SELECT  dbo.SFK_GET_REALNAMES(SAA.SFACT_PICK_USER) SFACT_COMPLETE_USER, " +
                "dbo.SFK_GET_REALNAMES(SAA.SFACT_SIGN_USER) SFACT_SIGN_USER, " +
                "dbo.SFK_GET_DEPT_NAME_FROM_GROUP(dbo.SFK_GET_MASK_GROUP(SAA.SFACT_TASK_GROUP, SAA.SFACT_HANDLER_GROUP, SAA.SFACT_PLUS_GROUP)) SFACT_TASK_GROUP, " +
                "SAA.SFACT_TASK_NAME, SAA.SFACT_COMPLETE_DATE, SAA.SFACT_FROM_DATE, " +
                "SAA.SFACT_SORT_COLUMN_1, SAA.SFACT_SORT_COLUMN_2, SAA.SFACT_SORT_COLUMN_3, SAA.SFACT_APPL_COLUMN_1, SAA.SFACT_APPL_COLUMN_2, " +
                "SAA.SFACT_APPL_COLUMN_3, SAA.SFACT_APPL_COLUMN_4, SAA.SFACT_APPL_COLUMN_5, SAA.SFACT_APPL_COLUMN_6, " +
                "SAA.SFACT_APPL_COLUMN_7, SAA.SFACT_APPL_COLUMN_8, SAA.SFACT_APPL_COLUMN_9, " +
                "SAA.SFACT_SPLIT_TASK_ID SFACT_OPINION, " +
                "CASE SAA.SFACT_NEXT_TASK_NAME WHEN '' THEN '' " +
                "WHEN 'SPLIT'   THEN dbo.SFK_GET_NEXT_TASKS(SAA.SFACT_NEXT_TASK_ID) " +
                "WHEN 'JOIN'   THEN dbo.SFK_GET_NEXT_TASKS(SAA.SFACT_NEXT_TASK_ID) " +
                "WHEN 'STOP'   THEN dbo.SFK_GET_NEXT_TASKS(SAA.SFACT_NEXT_TASK_ID) " +
                "ELSE   SAA.SFACT_NEXT_TASK_NAME END  SFACT_NEXT_TASK_NAME, "+
                "CASE CONVERT(VARCHAR,SAA.SFACT_NEXT_TASK_ID,1) || 'A' WHEN 'A' THEN CASE SAA.SFACT_NEXT_TASK_NAME WHEN '转送' THEN '转送' ELSE CASE SAA.SFACT_ACT_STATUS WHEN 5 THEN '答复提问' ELSE '提问'END END ELSE " +
                "dbo.SFK_GET_NEXT_FLOW_HINT(SAA.SFACT_TASK_ID, SAA.SFACT_NEXT_TASK_ID)  END  SFACT_FLOW_HINT " +
                "FROM SF_ACT_ARCHIVE SAA WHERE SAA.SFACT_CASE_ID = ? AND SAA.SFACT_PICK_USER <> 'SYSTEM' " +
                ") T ORDER BY T.SFACT_COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);

        // The case id is bound twice, once per UNION branch, log first and archive second,
        // matching the two placeholders. In the archive branch the SFACT_COMPLETE_USER column is
        // built from SFACT_PICK_USER, while the log branch uses SFACT_COMPLETE_USER; both branches
        // expose SFACT_SPLIT_TASK_ID under the name SFACT_OPINION.
        sqlArgs.add(caseId);
          sqlArgs.add(caseId);

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：根据应用编码和数据ID获得实例的保存状态
     *
     * @param appName   应用编码
     * @param appDataId 数据ID
     * @return SQLModel
     */
    public SQLModel getSaveStatusModelByDataID(String appName, String appDataId){
       // The same log-plus-archive history as getSaveStatusModel, but the case is located through
       // the application: each branch joins SF_APPLICATION on APP_ID = SFACT_APPDEF_ID and matches
       // SFACT_APPL_ID against the data id. An empty appName switches the name test off through (?
       // = '' OR SA.APP_NAME = ?), yet the join still requires an SF_APPLICATION row for each
       // step's application definition.
       SQLModel sqlModel = new SQLModel();
       List sqlArgs = new ArrayList();
       String sqlStr = "";
       // Here SFACT_FLOW_HINT tests SFACT_NEXT_TASK_ID for 0 and -1 directly, giving the same
       // literal choice for both values, and any other id goes to dbo.SFK_GET_NEXT_FLOW_HINT; both
       // branches use dbo.SFK_GET_NEXT_TASK for the 'SPLIT', 'JOIN' and 'STOP' names.
       sqlStr =  "SELECT T.* FROM ( SELECT dbo.SFK_GET_REALNAMES(SAL.SFACT_COMPLETE_USER) SFACT_COMPLETE_USER, " +
             "dbo.SFK_GET_REALNAMES(SAL.SFACT_SIGN_USER) SFACT_SIGN_USER, " +
             "dbo.SFK_GET_DEPT_NAME_FROM_GROUP(dbo.SFK_GET_MASK_GROUP(SAL.SFACT_TASK_GROUP, SAL.SFACT_HANDLER_GROUP, SAL.SFACT_PLUS_GROUP)) SFACT_TASK_GROUP, " +
             "SAL.SFACT_TASK_NAME, SAL.SFACT_COMPLETE_DATE, SAL.SFACT_FROM_DATE, " +
             "SAL.SFACT_SORT_COLUMN_1, SAL.SFACT_SORT_COLUMN_2, SAL.SFACT_SORT_COLUMN_3, SAL.SFACT_APPL_COLUMN_1, SAL.SFACT_APPL_COLUMN_2, " +
             "SAL.SFACT_APPL_COLUMN_3, SAL.SFACT_APPL_COLUMN_4, SAL.SFACT_APPL_COLUMN_5, SAL.SFACT_APPL_COLUMN_6, " +
             "SAL.SFACT_APPL_COLUMN_7, SAL.SFACT_APPL_COLUMN_8, SAL.SFACT_APPL_COLUMN_9, " +
             "SAL.SFACT_SPLIT_TASK_ID SFACT_OPINION, " +
             "CASE SAL.SFACT_NEXT_TASK_NAME WHEN '' THEN '' " +
             "WHEN 'SPLIT'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
             "WHEN 'JOIN'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
             "WHEN 'STOP'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
             "ELSE   SAL.SFACT_NEXT_TASK_NAME END  SFACT_NEXT_TASK_NAME, " +
              "CASE SAL.SFACT_NEXT_TASK_ID WHEN 0 THEN CASE SAL.SFACT_NEXT_TASK_NAME WHEN '转送' THEN '转送' ELSE CASE SAL.SFACT_ACT_STATUS WHEN 5 THEN '答复提问' ELSE '提问'END END WHEN -1 THEN CASE SAL.SFACT_NEXT_TASK_NAME WHEN '转送' THEN '转送' ELSE CASE SAL.SFACT_ACT_STATUS WHEN 5 THEN '答复提问' ELSE '提问'END END ELSE " +
              "dbo.SFK_GET_NEXT_FLOW_HINT(SAL.SFACT_TASK_ID, SAL.SFACT_NEXT_TASK_ID)  END  SFACT_FLOW_HINT " +
             "FROM SF_ACT_LOG SAL, SF_APPLICATION SA WHERE (? = '' OR SA.APP_NAME = ?) AND SA.APP_ID = SAL.SFACT_APPDEF_ID AND SAL.SFACT_APPL_ID = ? AND SAL.SFACT_PICK_USER <> 'SYSTEM'  " +
             "UNION ALL " +
             "SELECT  dbo.SFK_GET_REALNAMES(SAA.SFACT_PICK_USER) SFACT_COMPLETE_USER, " +
             "dbo.SFK_GET_REALNAMES(SAA.SFACT_SIGN_USER) SFACT_SIGN_USER, " +
             "dbo.SFK_GET_DEPT_NAME_FROM_GROUP(dbo.SFK_GET_MASK_GROUP(SAA.SFACT_TASK_GROUP, SAA.SFACT_HANDLER_GROUP, " +
             "SAA.SFACT_PLUS_GROUP)) SFACT_TASK_GROUP, " +
             "SAA.SFACT_TASK_NAME, SAA.SFACT_COMPLETE_DATE, SAA.SFACT_FROM_DATE, " +
             "SAA.SFACT_SORT_COLUMN_1, SAA.SFACT_SORT_COLUMN_2, SAA.SFACT_SORT_COLUMN_3, SAA.SFACT_APPL_COLUMN_1, SAA.SFACT_APPL_COLUMN_2, " +
             "SAA.SFACT_APPL_COLUMN_3, SAA.SFACT_APPL_COLUMN_4, SAA.SFACT_APPL_COLUMN_5, SAA.SFACT_APPL_COLUMN_6, " +
             "SAA.SFACT_APPL_COLUMN_7, SAA.SFACT_APPL_COLUMN_8, SAA.SFACT_APPL_COLUMN_9, " +
             "SAA.SFACT_SPLIT_TASK_ID SFACT_OPINION, " +
             "CASE SAA.SFACT_NEXT_TASK_NAME WHEN '' THEN '' " +
             "WHEN 'SPLIT'   THEN dbo.SFK_GET_NEXT_TASK(SAA.SFACT_NEXT_TASK_ID) " +
             "WHEN 'JOIN'   THEN dbo.SFK_GET_NEXT_TASK(SAA.SFACT_NEXT_TASK_ID) " +
             "WHEN 'STOP'   THEN dbo.SFK_GET_NEXT_TASK(SAA.SFACT_NEXT_TASK_ID) " +
             "ELSE   SAA.SFACT_NEXT_TASK_NAME END  SFACT_NEXT_TASK_NAME, " +
              "CASE SAA.SFACT_NEXT_TASK_ID WHEN 0 THEN CASE SAA.SFACT_NEXT_TASK_NAME WHEN '转送' THEN '转送' ELSE CASE SAA.SFACT_ACT_STATUS WHEN 5 THEN '答复提问' ELSE '提问'END END WHEN -1 THEN CASE SAA.SFACT_NEXT_TASK_NAME WHEN '转送' THEN '转送' ELSE CASE SAA.SFACT_ACT_STATUS WHEN 5 THEN '答复提问' ELSE '提问'END END ELSE " +
              "dbo.SFK_GET_NEXT_FLOW_HINT(SAA.SFACT_TASK_ID, SAA.SFACT_NEXT_TASK_ID)  END  SFACT_FLOW_HINT " +
             "FROM SF_ACT_ARCHIVE SAA, SF_APPLICATION SA WHERE (? = '' OR SA.APP_NAME = ?) AND SA.APP_ID = SAA.SFACT_APPDEF_ID AND SAA.SFACT_APPL_ID = ? AND SAA.SFACT_PICK_USER <> 'SYSTEM'  ) T ORDER BY T.SFACT_COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";



          sqlModel.setSqlStr(sqlStr);
          // Six arguments, three per branch in placeholder order: app name for the empty test, app
          // name for the equality, then the data id; the archive branch repeats the same three.
          sqlArgs.add(appName);
          sqlArgs.add(appName);
          sqlArgs.add(appDataId);
          sqlArgs.add(appName);
          sqlArgs.add(appName);
          sqlArgs.add(appDataId);

          sqlModel.setArgs(sqlArgs);

          return sqlModel;
   }


    /**
     * 获得任务实例状态
     *
     * @param caseId  流程实例ID
     * @return SQLModel
     */
    public SQLModel getCurStatusModel(String caseId) {
        // Builds the current-state view of a case from SF_ACT_INFO only, without the log or
        // archive, ordered by completion date and leaving out rows picked by 'SYSTEM'.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";
        // When SFACT_PICK_STATUS is 0 the displayed user names come from SFACT_TASK_USERS,
        // otherwise from SFACT_PICK_USER, both passed through dbo.SFK_GET_REALNAMES. A null
        // SFACT_FROM_DATE is replaced by SFACT_CREATE_DT, SFACT_APPL_COLUMN_9 is always the
        // literal empty string, and SFACT_TASK_NAME is selected twice, so the result carries two
        // columns of that name.
        sqlStr = "SELECT  CASE SAI.SFACT_PICK_STATUS WHEN 0 THEN dbo.SFK_GET_REALNAMES(SAI.SFACT_TASK_USERS) ELSE dbo.SFK_GET_REALNAMES(SAI.SFACT_PICK_USER) END SFACT_COMPLETE_USER, " +
                "dbo.SFK_GET_DEPT_NAME_FROM_GROUP(dbo.SFK_GET_MASK_GROUP(SAI.SFACT_TASK_GROUP, SAI.SFACT_HANDLER_GROUP, SAI.SFACT_PLUS_GROUP)) SFACT_TASK_GROUP, " +
                "SAI.SFACT_TASK_NAME, SAI.SFACT_COMPLETE_DATE, " +
                "CASE WHEN SAI.SFACT_FROM_DATE IS NULL THEN SAI.SFACT_CREATE_DT ELSE SAI.SFACT_FROM_DATE END SFACT_FROM_DATE, " +
                "SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, " +
                "SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, SAI.SFACT_APPL_COLUMN_6, " +
                "SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, '' SFACT_APPL_COLUMN_9, " +
                "SAI.SFACT_SPLIT_TASK_ID SFACT_OPINION, " +
                "CASE SAI.SFACT_NEXT_TASK_NAME WHEN '' THEN '' " +
                "WHEN 'SPLIT'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
                "WHEN 'JOIN'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
                "WHEN 'STOP'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
                "ELSE   SAI.SFACT_NEXT_TASK_NAME END  SFACT_NEXT_TASK_NAME, " +
                "SAI.SFACT_TASK_NAME, " +
                "SAI.SFACT_APPL_MSG " +
                "FROM SF_ACT_INFO SAI WHERE SAI.SFACT_CASE_ID = ? AND SAI.SFACT_PICK_USER <> 'SYSTEM' " +
                "ORDER BY SFACT_COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);


        sqlArgs.add(caseId);

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：根据应用编码和数据ID
     *      返回当前流程实例的状态信息
     * @param appName   应用编码
     * @param appDataId 数据ID
     * @return SQLModel
     */
    public SQLModel getCurStatusModelByDataID(String appName, String appDataId){
        // The same columns and rules as getCurStatusModel, with the case located through
        // SF_APPLICATION by application name and SFACT_APPL_ID. Unlike getSaveStatusModelByDataID,
        // the name is compared with '=' and has no empty-string escape, so an empty appName
        // matches only an application whose APP_NAME is itself empty.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";
        sqlStr = " SELECT CASE SAI.SFACT_PICK_STATUS WHEN 0 THEN dbo.SFK_GET_REALNAMES(SAI.SFACT_TASK_USERS) ELSE dbo.SFK_GET_REALNAMES(SAI.SFACT_PICK_USER) END SFACT_COMPLETE_USER, "+
      "dbo.SFK_GET_DEPT_NAME_FROM_GROUP(dbo.SFK_GET_MASK_GROUP(SAI.SFACT_TASK_GROUP, SAI.SFACT_HANDLER_GROUP, SAI.SFACT_PLUS_GROUP)) SFACT_TASK_GROUP, " +
      "SAI.SFACT_TASK_NAME, SAI.SFACT_COMPLETE_DATE, " +
      "CASE WHEN SAI.SFACT_FROM_DATE IS NULL THEN SAI.SFACT_CREATE_DT ELSE SAI.SFACT_FROM_DATE END SFACT_FROM_DATE, " +
      "SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, " +
      "SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, SAI.SFACT_APPL_COLUMN_6, " +
      "SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, '' SFACT_APPL_COLUMN_9, " +
      "SAI.SFACT_SPLIT_TASK_ID SFACT_OPINION, " +
      "CASE SAI.SFACT_NEXT_TASK_NAME WHEN '' THEN '' " +
      "WHEN 'SPLIT'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
      "WHEN 'JOIN'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
      "WHEN 'STOP'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
      "ELSE   SAI.SFACT_NEXT_TASK_NAME END  SFACT_NEXT_TASK_NAME, " +
      "SAI.SFACT_TASK_NAME, " +
      "SAI.SFACT_APPL_MSG " +
      "FROM SF_ACT_INFO SAI, SF_APPLICATION SA WHERE SA.APP_NAME = ? AND SA.APP_ID = SAI.SFACT_APPDEF_ID AND SAI.SFACT_APPL_ID = ? AND SAI.SFACT_PICK_USER <> 'SYSTEM' " +
      "ORDER BY SFACT_COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);

        // Name first, data id second, matching SA.APP_NAME = ? and SAI.SFACT_APPL_ID = ? in that
        // order; swapping them would compare the data id with application names.
        sqlArgs.add(appName);
        sqlArgs.add(appDataId);

        sqlModel.setArgs(sqlArgs);

        return sqlModel;
    }


    /**
     * 功能：获得历史流程步骤的批注
     *
     * @param caseId  实例ID
     * @return SQLModel
     */
    public SQLModel getFlowOpinionModel(String caseId) {
        // Builds the opinion history of a case across both the live log and the archive, ordered
        // by completion date, leaving out rows picked by 'SYSTEM'.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";
        // The two tables are merged with SELECT * and UNION ALL inside the derived table SAL
        // before any filtering, which again depends on both having the same column layout; the
        // case and 'SYSTEM' filters then apply once to the merged rows. SFACT_TASK_GROUP is the
        // raw dbo.SFK_GET_MASK_GROUP result with no department lookup, and SFACT_FLOW_HINT is
        // always the function result with no literal branch.
        sqlStr = "SELECT  SAL.SFACT_TASK_NAME, " +
                "dbo.SFK_GET_REALNAMES(SAL.SFACT_COMPLETE_USER) SFACT_COMPLETE_USER, " +
                "dbo.SFK_GET_REALNAMES(SAL.SFACT_SIGN_USER) SFACT_SIGN_USER, " +
                "dbo.SFK_GET_MASK_GROUP(SAL.SFACT_TASK_GROUP, SAL.SFACT_HANDLER_GROUP, SAL.SFACT_PLUS_GROUP) SFACT_TASK_GROUP, " +
                "SAL.SFACT_COMPLETE_DATE, SAL.SFACT_SORT_COLUMN_1, SAL.SFACT_SORT_COLUMN_2, SAL.SFACT_SORT_COLUMN_3, " +
                "SAL.SFACT_APPL_COLUMN_1, SAL.SFACT_APPL_COLUMN_2, SAL.SFACT_APPL_COLUMN_3, SAL.SFACT_APPL_COLUMN_4, " +
                "SAL.SFACT_APPL_COLUMN_5, SAL.SFACT_APPL_COLUMN_6, SAL.SFACT_APPL_COLUMN_7, SAL.SFACT_APPL_COLUMN_8, SAL.SFACT_APPL_COLUMN_9, " +
                "SAL.SFACT_SPLIT_TASK_ID SFACT_OPINION, " +
                "CASE SAL.SFACT_NEXT_TASK_NAME WHEN '' THEN '' " +
                "WHEN 'SPLIT'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
                "WHEN 'JOIN'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
                "WHEN 'STOP'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
                "ELSE   SAL.SFACT_NEXT_TASK_NAME END  SFACT_NEXT_TASK_NAME, " +

                "dbo.SFK_GET_NEXT_FLOW_HINT(SAL.SFACT_TASK_ID, SAL.SFACT_NEXT_TASK_ID) SFACT_FLOW_HINT, " +
                "SAL.SFACT_CASE_ID " +
                "FROM (SELECT * FROM SF_ACT_LOG " +
                "UNION ALL SELECT * FROM SF_ACT_ARCHIVE) SAL WHERE SAL.SFACT_CASE_ID = ? AND SAL.SFACT_PICK_USER <> 'SYSTEM' " +
                "ORDER BY SFACT_COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);

        // A single case-id argument is enough because the filter sits outside the union, whereas
        // getSaveStatusModel repeats it in each branch.
        sqlArgs.add(caseId);

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：获得历史流程步骤的批注
     *
     * @param appName ，应用编码
     * @param appDataId ,数据ID
     * @return SQLModel
     */
    public SQLModel getFlowOpinionModelByDataID(String appName, String appDataId){
      // The same merged log-and-archive opinions as getFlowOpinionModel, located by application
      // name and data id through a join with SF_APPLICATION; the name must match exactly, with no
      // empty-string escape.
      SQLModel sqlModel = new SQLModel();
      List sqlArgs = new ArrayList();
      String sqlStr = "";
      sqlStr = "SELECT  SAL.SFACT_TASK_NAME, " +
            "dbo.SFK_GET_REALNAMES(SAL.SFACT_COMPLETE_USER) SFACT_COMPLETE_USER, " +
            "dbo.SFK_GET_REALNAMES(SAL.SFACT_SIGN_USER) SFACT_SIGN_USER, " +
            "dbo.SFK_GET_MASK_GROUP(SAL.SFACT_TASK_GROUP, SAL.SFACT_HANDLER_GROUP, SAL.SFACT_PLUS_GROUP) SFACT_TASK_GROUP, " +
            "SAL.SFACT_COMPLETE_DATE, SAL.SFACT_SORT_COLUMN_1, SAL.SFACT_SORT_COLUMN_2, SAL.SFACT_SORT_COLUMN_3, " +
            "SAL.SFACT_APPL_COLUMN_1, SAL.SFACT_APPL_COLUMN_2, SAL.SFACT_APPL_COLUMN_3, SAL.SFACT_APPL_COLUMN_4, " +
            "SAL.SFACT_APPL_COLUMN_5, SAL.SFACT_APPL_COLUMN_6, SAL.SFACT_APPL_COLUMN_7, SAL.SFACT_APPL_COLUMN_8, SAL.SFACT_APPL_COLUMN_9, " +
            "SAL.SFACT_SPLIT_TASK_ID SFACT_OPINION, " +
            "CASE SAL.SFACT_NEXT_TASK_NAME WHEN '' THEN '' " +
            "WHEN 'SPLIT'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
            "WHEN 'JOIN'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
            "WHEN 'STOP'   THEN dbo.SFK_GET_NEXT_TASK(SAL.SFACT_NEXT_TASK_ID) " +
            "ELSE   SAL.SFACT_NEXT_TASK_NAME END  SFACT_NEXT_TASK_NAME, " +

            "dbo.SFK_GET_NEXT_FLOW_HINT(SAL.SFACT_TASK_ID, SAL.SFACT_NEXT_TASK_ID) SFACT_FLOW_HINT, " +
            "SAL.SFACT_CASE_ID " +
            "FROM (SELECT * FROM SF_ACT_LOG " +
            "UNION ALL SELECT * FROM SF_ACT_ARCHIVE) SAL, SF_APPLICATION SA WHERE SA.APP_NAME = ? AND SA.APP_ID = SAL.SFACT_APPDEF_ID AND SAL.SFACT_APPL_ID = ? AND SAL.SFACT_PICK_USER <> 'SYSTEM' " +
            " ORDER BY SFACT_COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";

      sqlModel.setSqlStr(sqlStr);

      // Application name first, then data id, in the order of SA.APP_NAME = ? and
      // SAL.SFACT_APPL_ID = ?.
      sqlArgs.add(appName);
      sqlArgs.add(appDataId);

      sqlModel.setArgs(sqlArgs);
      return sqlModel;
   }

    /**
     * 功能：获得当前流程批注
     * @param caseId 实例ID
     * @return SQLModel
     */
    public SQLModel getCurOpinionModel(String caseId) {
        // Builds the opinions of the steps still in SF_ACT_INFO for a case, ordered by completion
        // date; neither the log nor the archive is read.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";
        // SFACT_COMPLETE_USER comes from SFACT_PICK_USER, and SFACT_APPL_COLUMN_9 and
        // SFACT_OPINION are fixed empty strings; with these, the column names equal
        // getFlowOpinionModel's except that SFACT_SIGN_USER and SFACT_FLOW_HINT are absent. Rows
        // picked by 'SYSTEM' are left out, and the condition also names an empty pick user
        // explicitly.
        sqlStr = "SELECT  SAI.SFACT_TASK_NAME, " +
                "dbo.SFK_GET_REALNAMES(SAI.SFACT_PICK_USER) SFACT_COMPLETE_USER, " +
                "dbo.SFK_GET_MASK_GROUP(SAI.SFACT_TASK_GROUP, SAI.SFACT_HANDLER_GROUP, SAI.SFACT_PLUS_GROUP) SFACT_TASK_GROUP, SAI.SFACT_COMPLETE_DATE, " +
                "SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, " +
                "SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, " +
                "SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, '' SFACT_APPL_COLUMN_9, '' SFACT_OPINION, " +
                "CASE SAI.SFACT_NEXT_TASK_NAME WHEN '' THEN '' " +
                "WHEN 'SPLIT'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
                "WHEN 'JOIN'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
                "WHEN 'STOP'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
                "ELSE   SAI.SFACT_NEXT_TASK_NAME END SFACT_NEXT_TASK_NAME, " +
                "SAI.SFACT_CASE_ID " +
                "FROM SF_ACT_INFO SAI WHERE SAI.SFACT_CASE_ID = ? AND (SAI.SFACT_PICK_USER <> 'SYSTEM' OR SAI.SFACT_PICK_USER = '') " +
                "ORDER BY SFACT_COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);

        sqlArgs.add(caseId);
        sqlModel.setArgs(sqlArgs);

        return sqlModel;
    }

    /**
     * 功能：根据应用编码和数据ID获得当前流程批注
     *
     * @param appName   应用编码
     * @param appDataId 数据ID
     * @return SQLModel
     */
    public SQLModel getCurOpinionModelByDataID(String appName, String appDataId){
       // The same open-step opinions as getCurOpinionModel, with the case found by application
       // name and SFACT_APPL_ID through a join with SF_APPLICATION; the name must match exactly.
       SQLModel sqlModel = new SQLModel();
       List sqlArgs = new ArrayList();
       String sqlStr = "";
       sqlStr = " SELECT SAI.SFACT_TASK_NAME, " +
       "dbo.SFK_GET_REALNAMES(SAI.SFACT_PICK_USER) SFACT_COMPLETE_USER, " +
       "dbo.SFK_GET_MASK_GROUP(SAI.SFACT_TASK_GROUP, SAI.SFACT_HANDLER_GROUP, SAI.SFACT_PLUS_GROUP) SFACT_TASK_GROUP, SAI.SFACT_COMPLETE_DATE, " +
       "SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, " +
       "SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, " +
       "SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, " +
        "'' SFACT_APPL_COLUMN_9, '' SFACT_OPINION, " +
        "CASE SAI.SFACT_NEXT_TASK_NAME WHEN '' THEN '' " +
        "WHEN 'SPLIT'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
        "WHEN 'JOIN'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
        "WHEN 'STOP'   THEN dbo.SFK_GET_NEXT_TASK(SAI.SFACT_NEXT_TASK_ID) " +
        "ELSE   SAI.SFACT_NEXT_TASK_NAME END SFACT_NEXT_TASK_NAME, " +
        "SFACT_CASE_ID " +
        "FROM SF_ACT_INFO SAI, SF_APPLICATION SA WHERE SA.APP_NAME = ? AND SA.APP_ID = SAI.SFACT_APPDEF_ID AND SAI.SFACT_APPL_ID = ? AND (SAI.SFACT_PICK_USER <> 'SYSTEM' OR SAI.SFACT_PICK_USER = '') " +
        "ORDER BY SFACT_COMPLETE_DATE AT ISOLATION READ UNCOMMITTED";

       sqlModel.setSqlStr(sqlStr);

       // Name then data id, following SA.APP_NAME = ? and SAI.SFACT_APPL_ID = ? in the text.
       sqlArgs.add(appName);
       sqlArgs.add(appDataId);
       sqlModel.setArgs(sqlArgs);

       return sqlModel;
    }


    /**
     * 功能：取出SF_ACT_LOG中的全部记录
     *
     * @return SQLModel  取出全部记录的SQL
     * @throws SQLModelException   取出全部记录异常
     */
    public SQLModel getAllAct() throws SQLModelException {
        // Builds a read of every column of every SF_ACT_LOG row with no filter, so the result
        // grows with the table; it uses an uncommitted read like the other lookups.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        sqlStr = "SELECT * FROM SF_ACT_LOG AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);

        // The argument list is attached empty because the text has no placeholders.
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：获得上次迁移后有更新的记录
     *
     * @return SQLModel 获得待迁移记录的SQL
     * @throws SQLModelException 获得待迁移记录SQL异常
     */
    public SQLModel getMigratedModel() throws SQLModelException {
        // Builds a read of rows changed since their last migration mark: LAST_UPDATED later than
        // LAST_MIGRATED, or LAST_UPDATED equal to the empty string. Neither column is written by
        // getDataCreateModel or getDataUpdateModel; setMigratedModel moves LAST_MIGRATED forward.
        // Under SQL null rules a row whose LAST_MIGRATED is null fails the first comparison and is
        // picked only through the second.
        SQLModel sqlModel = new SQLModel();
        String sqlStr = "";

        sqlStr = "SELECT * FROM  SF_ACT_LOG " +
                "WHERE LAST_UPDATED > LAST_MIGRATED OR LAST_UPDATED = '' AT ISOLATION READ UNCOMMITTED";


        // The text has no placeholders, and this method sets no argument list on the model.
        sqlModel.setSqlStr(sqlStr);
        return sqlModel;
    }

    /**
     * 功能：将记录的迁移时间设为当前时间
     *
     * @param id      实例ID
     * @return SQLModel  设置迁移时间的SQL
     * @throws SQLModelException 设置迁移时间SQL异常
     */
    public SQLModel setMigratedModel(String id) throws SQLModelException {
        // Builds an UPDATE that stamps LAST_MIGRATED with the database server's current time from
        // GETDATE(), not the application's clock, for the single act id given. After it runs the
        // row drops out of getMigratedModel until LAST_UPDATED becomes later than this stamp,
        // while a row whose LAST_UPDATED is empty stays selected.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "";

        sqlStr = "UPDATE SF_ACT_LOG SET LAST_MIGRATED = GETDATE() WHERE SFACT_ACT_ID = ?";

        sqlModel.setSqlStr(sqlStr);
        // The id is bound as given and compared with SFACT_ACT_ID, so it must be an act id, not a
        // case id, or no row is stamped.
        sqlArgs.add(id);

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

}
