/*
 * Builds parameterized SQL statements for the SF_ACT_ARCHIVE table, plus a few reads of SF_ACT_LOG
 * and SF_ACT_INFO, each wrapped in an SQLModel that holds the SQL text and a positional argument
 * list. The constructor keeps the passed SfActInfoDTO. The insert, update, delete, key lookup and
 * filter builders read its getters only when they are called, so the DTO must be filled before
 * those calls. The other builders take their keys as method arguments and never touch the DTO.
 * Nothing is executed here: callers run each returned model, and every argument list must keep the
 * order of its ? markers.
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
 * 功能：流程存档实体SQL生成器类
 * <p/>
 */
public class SfActArchiveModel extends BaseSQLProducer {

    /**
     * 功能：流程存档实体SQL生成器类构造器
     * 此实体SQL生成器包括实体操作的动态SQL语句的生成
     *
     * @param userAccount      SfUserBaseDTO 动态传入的用户Account
     * @param dtoParameter SfActInfoDTO 实体DTO
     */
    public SfActArchiveModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
        // Passes the user account and the DTO to the base producer too. What the base class keeps
        // from them is decided there; the builders in this class read only the sfActArchive field
        // assigned on the next line and never use userAccount.
        super(userAccount, dtoParameter);
        // Java runs the field initializer of sfActArchive right after super returns and before
        // this line. The null initializer therefore cannot overwrite this value, even though the
        // field is declared below the constructor. The field keeps the caller's reference, not a
        // copy, so changes made to the DTO after construction appear in every model built later.
        sfActArchive = dtoParameter;
    }

    /**
     * Supplies every value bound by the create, update, delete, primary-key, filter and page
     * builders. If the constructor was given null, each of those throws NullPointerException at
     * its first getter call. The builders that take String arguments still work, because they
     * never read this field.
     */
    private SfActInfoDTO sfActArchive = null;


    /**
     * 功能：获取插入流程存档实体DTO数据的SQL语句结构
     *
     * @return SQLModel 对象
     * @throws com.dradatro.base.exception.SQLModelException 由于数据验证或其他数据操作 SQL 生成异常
     */
    public SQLModel getDataCreateModel() throws SQLModelException {
        // Builds an insert of one archive row. The argument list receives 103 values, one getter
        // per listed column, in the same order as the column list. No value is checked here:
        // whatever a getter returns, null included, is added as it is and left for the database to
        // accept or reject when the model is executed.
        SQLModel sqlModel = new SQLModel();
        // The list is raw because its elements mix the getters' own values with Integer, Float and
        // Double wrappers. SQLModel receives it through setArgs at the end of the method.
        List sqlArgs = new ArrayList();
        // Date columns take CONVERT(DATETIME, ?) instead of a bare ?: completion, creation, from,
        // pick, sign, sign due, case lock and return time. The database converts the bound value
        // to a DATETIME, and the matching getters are added without any wrapping. Binding is
        // purely by position, so adding or removing a column means editing the column list, this
        // marker list and the sqlArgs sequence together.
        String sqlStr =
                "INSERT INTO  SF_ACT_ARCHIVE("
                        + " SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, SFACT_PROC_DESC, SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, SFACT_TASK_API_NAME, SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, SFACT_TASK_CYCLE_URL, SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, SFACT_COMPLETE_WORK_DURATION, SFACT_COMPOSE_USER, SFACT_CREATE_DT, SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, SFACT_FROM_ACT_ID, SFACT_FROM_DATE, SFACT_FROM_PROC_NAME, SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, SFACT_SORT_COLUMN_2, SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, SFACT_SUSPEND_DESC, SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID)"
                        + " VALUES ("
                        + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CONVERT(DATETIME, ?), ?, ?, ?, ?, ?, CONVERT(DATETIME, ?), ?, ?, ?, ?, ?, ?, ?, CONVERT(DATETIME, ?), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CONVERT(DATETIME, ?), ?, ?, CONVERT(DATETIME, ?), CONVERT(DATETIME, ?), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CONVERT(DATETIME, ?), ?, ?, ?, ?, ?, ?, CONVERT(DATETIME, ?), ?)";
        sqlModel.setSqlStr(sqlStr);

        // The first value binds SFACT_ACT_ID. It is added exactly as its getter returns it,
        // without the Integer.valueOf used for the numeric id columns that follow. The same getter
        // is bound the same way in the delete, key lookup and update builders.
        sqlArgs.add(sfActArchive.getSfactActId());
        // Integer.valueOf yields an Integer object, because the list holds objects and not
        // primitives, so this column's value travels as a boxed number. Every integer-typed column
        // below is added the same way, and the update and filter builders use the same wrapper per
        // column.
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAppdefId()));
        sqlArgs.add(sfActArchive.getSfactUrl());
        sqlArgs.add(sfActArchive.getSfactApplId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDocType()));
        sqlArgs.add(sfActArchive.getSfactCaseId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPrjFileId()));
        sqlArgs.add(sfActArchive.getSfactProjName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactProcId()));
        sqlArgs.add(sfActArchive.getSfactProcName());
        sqlArgs.add(sfActArchive.getSfactProcDesc());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskId()));
        sqlArgs.add(sfActArchive.getSfactTaskName());
        sqlArgs.add(sfActArchive.getSfactTaskDesc());
        sqlArgs.add(sfActArchive.getSfactTaskGroup());
        sqlArgs.add(sfActArchive.getSfactTaskRole());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskType()));
        // Task duration is wrapped with Float.valueOf. The completion durations and lag values
        // further down use Double.valueOf instead. The create, update and filter builders all use
        // the same wrapper for each column, so a type change to one column has to be made in every
        // builder to keep the bound parameter types alike.
        sqlArgs.add(Float.valueOf(sfActArchive.getSfactTaskDuration()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskWorkType()));
        sqlArgs.add(sfActArchive.getSfactTaskApiName());
        sqlArgs.add(sfActArchive.getSfactTaskUrl());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute1());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute2());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute3());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute4());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute5());
        sqlArgs.add(sfActArchive.getSfactTaskDivRight());
        sqlArgs.add(sfActArchive.getSfactTaskHidden());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCtl()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCycleType()));
        sqlArgs.add(sfActArchive.getSfactTaskCycleUrl());
        sqlArgs.add(sfActArchive.getSfactTaskCommentGroup());
        sqlArgs.add(sfActArchive.getSfactTaskCommentRole());
        sqlArgs.add(sfActArchive.getSfactTaskCommentInfo());
        sqlArgs.add(sfActArchive.getSfactTaskCommentUrl());
        sqlArgs.add(sfActArchive.getSfactHandlerGroup());
        sqlArgs.add(sfActArchive.getSfactPlusGroup());
        sqlArgs.add(sfActArchive.getSfactTaskCommentDiv());
        sqlArgs.add(sfActArchive.getSfactTaskCommentHide());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactActStatus()));
        sqlArgs.add(sfActArchive.getSfactApplMsg());
        sqlArgs.add(sfActArchive.getSfactCommentApplMsg());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentQty()));
        sqlArgs.add(sfActArchive.getSfactCommentUsers());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentType()));
        // This value fills the first CONVERT(DATETIME, ?) marker. It is bound as the getter
        // returns it and converted by the database, so it must be in a form that DATETIME
        // conversion accepts, or the insert fails at execution.
        sqlArgs.add(sfActArchive.getSfactCompleteDate());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteRealDuration()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCompleteStatus()));
        sqlArgs.add(sfActArchive.getSfactCompleteUser());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteWorkDuration()));
        sqlArgs.add(sfActArchive.getSfactComposeUser());
        // The creation date is also bound unconverted and turned into a DATETIME in SQL. The
        // stored creation time therefore comes from the DTO, not from the database clock.
        sqlArgs.add(sfActArchive.getSfactCreateDt());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleQty()));
        sqlArgs.add(sfActArchive.getSfactCycleUsers());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDeliveryPriority()));
        sqlArgs.add(sfActArchive.getSfactTaskUsers());
        sqlArgs.add(sfActArchive.getSfactUserMsg());
        sqlArgs.add(sfActArchive.getSfactFromActId());
        sqlArgs.add(sfActArchive.getSfactFromDate());
        sqlArgs.add(sfActArchive.getSfactFromProcName());
        sqlArgs.add(sfActArchive.getSfactFromProjName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactFromTaskId()));
        sqlArgs.add(sfActArchive.getSfactFromTaskUser());
        sqlArgs.add(sfActArchive.getSfactHandler());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagReal()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagWork()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactLeadDayMode()));
        sqlArgs.add(sfActArchive.getSfactNextProcName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactNextTaskId()));
        sqlArgs.add(sfActArchive.getSfactNextTaskName());
        sqlArgs.add(sfActArchive.getSfactPickDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPickStatus()));
        sqlArgs.add(sfActArchive.getSfactPickUser());
        sqlArgs.add(sfActArchive.getSfactSignDate());
        sqlArgs.add(sfActArchive.getSfactSignDueDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSignStatus()));
        sqlArgs.add(sfActArchive.getSfactSignUser());
        sqlArgs.add(sfActArchive.getSfactSortColumn1());
        sqlArgs.add(sfActArchive.getSfactSortColumn2());
        sqlArgs.add(sfActArchive.getSfactSortColumn3());
        sqlArgs.add(sfActArchive.getSfactApplColumn1());
        sqlArgs.add(sfActArchive.getSfactApplColumn2());
        sqlArgs.add(sfActArchive.getSfactApplColumn3());
        sqlArgs.add(sfActArchive.getSfactApplColumn4());
        sqlArgs.add(sfActArchive.getSfactApplColumn5());
        sqlArgs.add(sfActArchive.getSfactApplColumn6());
        sqlArgs.add(sfActArchive.getSfactApplColumn7());
        sqlArgs.add(sfActArchive.getSfactApplColumn8());
        sqlArgs.add(sfActArchive.getSfactApplColumn9());
        sqlArgs.add(sfActArchive.getSfactSuspendDesc());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSuspendFlag()));
        // The value from getSfactSplitTaskId is stored in SFACT_SPLIT_TASK_ID. The status and
        // opinion queries further down read that column back under the alias SFACT_OPINION.
        sqlArgs.add(sfActArchive.getSfactSplitTaskId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPauseId()));
        sqlArgs.add(sfActArchive.getSfactCaseLockDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCaseLockStatus()));
        sqlArgs.add(sfActArchive.getSfactCaseLockUser());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAssistFlowNum()));
        sqlArgs.add(sfActArchive.getSfactAssistFlowAct());
        sqlArgs.add(sfActArchive.getSfactParallelFlowAct());
        sqlArgs.add(sfActArchive.getSfactFromCaseId());
        sqlArgs.add(sfActArchive.getSfactReturnTime());
        // The last value binds SFACT_RETURN_ACT_ID, the 103rd column. A value dropped or added
        // anywhere above either makes the counts of markers and arguments differ, which fails at
        // execution, or shifts later values into the wrong columns when the types still convert.
        sqlArgs.add(sfActArchive.getSfactReturnActId());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }


    /**
     * 功能：获取更新流程存档实体数据的SQL语句结构
     *
     * @return SQLModel 对象
     * @throws com.dradatro.base.exception.SQLModelException 由于数据验证或其他数据操作 SQL 生成异常
     */
    public SQLModel getDataUpdateModel() throws SQLModelException {
        // Builds an update that rewrites every stored column of the rows whose SFACT_ACT_ID equals
        // the DTO's id. Fields left unset in the DTO overwrite the stored values with whatever
        // those getters return. The SET list covers the other 102 columns. The arguments follow
        // the insert's sequence without its first value, and the id is appended last for the WHERE
        // clause.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // SFACT_ACT_ID appears only in WHERE, never in SET, so this statement cannot change a
        // row's key. Dates again go through CONVERT(DATETIME, ?). An id that matches no row makes
        // the update affect zero rows.
        String sqlStr =
                "UPDATE SF_ACT_ARCHIVE SET SFACT_APPDEF_ID = ?, SFACT_URL = ?, SFACT_APPL_ID = ?, SFACT_DOC_TYPE = ?, SFACT_CASE_ID = ?, SFACT_PRJ_FILE_ID = ?, SFACT_PROJ_NAME = ?, SFACT_PROC_ID = ?, SFACT_PROC_NAME = ?, SFACT_PROC_DESC = ?, SFACT_TASK_ID = ?, SFACT_TASK_NAME = ?, SFACT_TASK_DESC = ?, SFACT_TASK_GROUP = ?, SFACT_TASK_ROLE = ?, SFACT_TASK_TYPE = ?, SFACT_TASK_DURATION = ?, SFACT_TASK_WORK_TYPE = ?, SFACT_TASK_API_NAME = ?, SFACT_TASK_URL = ?, SFACT_TASK_ATTRIBUTE_1 = ?, SFACT_TASK_ATTRIBUTE_2 = ?, SFACT_TASK_ATTRIBUTE_3 = ?, SFACT_TASK_ATTRIBUTE_4 = ?, SFACT_TASK_ATTRIBUTE_5 = ?, SFACT_TASK_DIV_RIGHT = ?, SFACT_TASK_HIDDEN = ?, SFACT_TASK_CTL = ?, SFACT_TASK_CYCLE_TYPE = ?, SFACT_TASK_CYCLE_URL = ?, SFACT_TASK_COMMENT_GROUP = ?, SFACT_TASK_COMMENT_ROLE = ?, SFACT_TASK_COMMENT_INFO = ?, SFACT_TASK_COMMENT_URL = ?, SFACT_HANDLER_GROUP = ?, SFACT_PLUS_GROUP = ?, SFACT_TASK_COMMENT_DIV = ?, SFACT_TASK_COMMENT_HIDE = ?, SFACT_ACT_STATUS = ?, SFACT_APPL_MSG = ?, SFACT_COMMENT_APPL_MSG = ?, SFACT_COMMENT_QTY = ?, SFACT_COMMENT_USERS = ?, SFACT_COMMENT_TYPE = ?, SFACT_COMPLETE_DATE = CONVERT(DATETIME, ?), SFACT_COMPLETE_REAL_DURATION = ?, SFACT_COMPLETE_STATUS = ?, SFACT_COMPLETE_USER = ?, SFACT_COMPLETE_WORK_DURATION = ?, SFACT_COMPOSE_USER = ?, SFACT_CREATE_DT = CONVERT(DATETIME, ?), SFACT_CYCLE_TYPE = ?, SFACT_CYCLE_QTY = ?, SFACT_CYCLE_USERS = ?, SFACT_DELIVERY_PRIORITY = ?, SFACT_TASK_USERS = ?, SFACT_USER_MSG = ?, SFACT_FROM_ACT_ID = ?, SFACT_FROM_DATE = CONVERT(DATETIME, ?), SFACT_FROM_PROC_NAME = ?, SFACT_FROM_PROJ_NAME = ?, SFACT_FROM_TASK_ID = ?, SFACT_FROM_TASK_USER = ?, SFACT_HANDLER = ?, SFACT_LAG_REAL = ?, SFACT_LAG_WORK = ?, SFACT_LEAD_DAY_MODE = ?, SFACT_NEXT_PROC_NAME = ?, SFACT_NEXT_TASK_ID = ?, SFACT_NEXT_TASK_NAME = ?, SFACT_PICK_DATE = CONVERT(DATETIME, ?), SFACT_PICK_STATUS = ?, SFACT_PICK_USER = ?, SFACT_SIGN_DATE = CONVERT(DATETIME, ?), SFACT_SIGN_DUE_DATE = CONVERT(DATETIME, ?), SFACT_SIGN_STATUS = ?, SFACT_SIGN_USER = ?, SFACT_SORT_COLUMN_1 = ?, SFACT_SORT_COLUMN_2 = ?, SFACT_SORT_COLUMN_3 = ?, SFACT_APPL_COLUMN_1 = ?, SFACT_APPL_COLUMN_2 = ?, SFACT_APPL_COLUMN_3 = ?, SFACT_APPL_COLUMN_4 = ?, SFACT_APPL_COLUMN_5 = ?, SFACT_APPL_COLUMN_6 = ?, SFACT_APPL_COLUMN_7 = ?, SFACT_APPL_COLUMN_8 = ?, SFACT_APPL_COLUMN_9 = ?, SFACT_SUSPEND_DESC = ?, SFACT_SUSPEND_FLAG = ?, SFACT_SPLIT_TASK_ID = ?, SFACT_PAUSE_ID = ?, SFACT_CASE_LOCK_DATE = CONVERT(DATETIME, ?), SFACT_CASE_LOCK_STATUS = ?, SFACT_CASE_LOCK_USER = ?, SFACT_ASSIST_FLOW_NUM = ?, SFACT_ASSIST_FLOW_ACT = ?, SFACT_PARALLEL_FLOW_ACT = ?, SFACT_FROM_CASE_ID = ?, SFACT_RETURN_TIME = CONVERT(DATETIME, ?), SFACT_RETURN_ACT_ID = ? WHERE SFACT_ACT_ID = ?";
        sqlModel.setSqlStr(sqlStr);

        // Binding starts at SFACT_APPDEF_ID, the first SET column. The key value is held back
        // until the end to fill the WHERE marker.
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAppdefId()));
        sqlArgs.add(sfActArchive.getSfactUrl());
        sqlArgs.add(sfActArchive.getSfactApplId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDocType()));
        sqlArgs.add(sfActArchive.getSfactCaseId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPrjFileId()));
        sqlArgs.add(sfActArchive.getSfactProjName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactProcId()));
        sqlArgs.add(sfActArchive.getSfactProcName());
        sqlArgs.add(sfActArchive.getSfactProcDesc());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskId()));
        sqlArgs.add(sfActArchive.getSfactTaskName());
        sqlArgs.add(sfActArchive.getSfactTaskDesc());
        sqlArgs.add(sfActArchive.getSfactTaskGroup());
        sqlArgs.add(sfActArchive.getSfactTaskRole());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskType()));
        // Uses the same Float wrapper for task duration as getDataCreateModel, so an insert and a
        // later update of the same row bind this parameter with the same type.
        sqlArgs.add(Float.valueOf(sfActArchive.getSfactTaskDuration()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskWorkType()));
        sqlArgs.add(sfActArchive.getSfactTaskApiName());
        sqlArgs.add(sfActArchive.getSfactTaskUrl());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute1());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute2());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute3());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute4());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute5());
        sqlArgs.add(sfActArchive.getSfactTaskDivRight());
        sqlArgs.add(sfActArchive.getSfactTaskHidden());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCtl()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCycleType()));
        sqlArgs.add(sfActArchive.getSfactTaskCycleUrl());
        sqlArgs.add(sfActArchive.getSfactTaskCommentGroup());
        sqlArgs.add(sfActArchive.getSfactTaskCommentRole());
        sqlArgs.add(sfActArchive.getSfactTaskCommentInfo());
        sqlArgs.add(sfActArchive.getSfactTaskCommentUrl());
        sqlArgs.add(sfActArchive.getSfactHandlerGroup());
        sqlArgs.add(sfActArchive.getSfactPlusGroup());
        sqlArgs.add(sfActArchive.getSfactTaskCommentDiv());
        sqlArgs.add(sfActArchive.getSfactTaskCommentHide());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactActStatus()));
        sqlArgs.add(sfActArchive.getSfactApplMsg());
        sqlArgs.add(sfActArchive.getSfactCommentApplMsg());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentQty()));
        sqlArgs.add(sfActArchive.getSfactCommentUsers());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentType()));
        sqlArgs.add(sfActArchive.getSfactCompleteDate());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteRealDuration()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCompleteStatus()));
        sqlArgs.add(sfActArchive.getSfactCompleteUser());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteWorkDuration()));
        sqlArgs.add(sfActArchive.getSfactComposeUser());
        sqlArgs.add(sfActArchive.getSfactCreateDt());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleQty()));
        sqlArgs.add(sfActArchive.getSfactCycleUsers());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDeliveryPriority()));
        sqlArgs.add(sfActArchive.getSfactTaskUsers());
        sqlArgs.add(sfActArchive.getSfactUserMsg());
        sqlArgs.add(sfActArchive.getSfactFromActId());
        sqlArgs.add(sfActArchive.getSfactFromDate());
        sqlArgs.add(sfActArchive.getSfactFromProcName());
        sqlArgs.add(sfActArchive.getSfactFromProjName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactFromTaskId()));
        sqlArgs.add(sfActArchive.getSfactFromTaskUser());
        sqlArgs.add(sfActArchive.getSfactHandler());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagReal()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagWork()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactLeadDayMode()));
        sqlArgs.add(sfActArchive.getSfactNextProcName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactNextTaskId()));
        sqlArgs.add(sfActArchive.getSfactNextTaskName());
        sqlArgs.add(sfActArchive.getSfactPickDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPickStatus()));
        sqlArgs.add(sfActArchive.getSfactPickUser());
        sqlArgs.add(sfActArchive.getSfactSignDate());
        sqlArgs.add(sfActArchive.getSfactSignDueDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSignStatus()));
        sqlArgs.add(sfActArchive.getSfactSignUser());
        sqlArgs.add(sfActArchive.getSfactSortColumn1());
        sqlArgs.add(sfActArchive.getSfactSortColumn2());
        sqlArgs.add(sfActArchive.getSfactSortColumn3());
        sqlArgs.add(sfActArchive.getSfactApplColumn1());
        sqlArgs.add(sfActArchive.getSfactApplColumn2());
        sqlArgs.add(sfActArchive.getSfactApplColumn3());
        sqlArgs.add(sfActArchive.getSfactApplColumn4());
        sqlArgs.add(sfActArchive.getSfactApplColumn5());
        sqlArgs.add(sfActArchive.getSfactApplColumn6());
        sqlArgs.add(sfActArchive.getSfactApplColumn7());
        sqlArgs.add(sfActArchive.getSfactApplColumn8());
        sqlArgs.add(sfActArchive.getSfactApplColumn9());
        sqlArgs.add(sfActArchive.getSfactSuspendDesc());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSuspendFlag()));
        sqlArgs.add(sfActArchive.getSfactSplitTaskId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPauseId()));
        sqlArgs.add(sfActArchive.getSfactCaseLockDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCaseLockStatus()));
        sqlArgs.add(sfActArchive.getSfactCaseLockUser());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAssistFlowNum()));
        sqlArgs.add(sfActArchive.getSfactAssistFlowAct());
        sqlArgs.add(sfActArchive.getSfactParallelFlowAct());
        sqlArgs.add(sfActArchive.getSfactFromCaseId());
        sqlArgs.add(sfActArchive.getSfactReturnTime());
        sqlArgs.add(sfActArchive.getSfactReturnActId());
        // Binds the WHERE marker, the last ? in the text. Moving this add anywhere else would pair
        // the key with a SET column and push a data value into the WHERE comparison.
        sqlArgs.add(sfActArchive.getSfactActId());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }


    /**
     * 功能：获取删除实体操作的数据库删除SQL语句结构
     *
     * @return SQLModel 对象
     */
    public SQLModel getDataDeleteModel() {
        // Builds a delete of the rows whose SFACT_ACT_ID equals the DTO's id. Only that getter is
        // read, so the rest of the DTO may be empty. deleteCase further down removes every row of
        // a case instead.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr =
                "DELETE FROM SF_ACT_ARCHIVE "
                        + "WHERE SFACT_ACT_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        // One argument for the one marker. A null id binds null, and SQL equality with null is
        // never true, so the statement then deletes nothing.
        sqlArgs.add(sfActArchive.getSfactActId());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：获取通过关键字查询实体表的数据的SQL语句结构
     * <p/>
     * 查询条件为：
     * SFACT_ACT_ID
     *
     * @return SQLModel 对象
     */
    public SQLModel getPrimaryKeyDataModel() {
        // Builds a lookup of every column for the DTO's SFACT_ACT_ID and reads only that getter.
        // The SELECT list has the same column order as the insert's column list, so results read
        // by position line up with what getDataCreateModel binds.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // AT ISOLATION READ UNCOMMITTED is this dialect's per-query isolation clause. The read
        // does not wait on writers' locks and may return values that another transaction has
        // written but not yet committed. Every SELECT built in this class ends with this clause.
        String sqlStr =
                "SELECT  SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, SFACT_PROC_DESC, SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, SFACT_TASK_API_NAME, SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, SFACT_TASK_CYCLE_URL, SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, SFACT_COMPLETE_WORK_DURATION, SFACT_COMPOSE_USER, SFACT_CREATE_DT, SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, SFACT_FROM_ACT_ID, SFACT_FROM_DATE, SFACT_FROM_PROC_NAME, SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, SFACT_SORT_COLUMN_2, SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, SFACT_SUSPEND_DESC, SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID"
                        + " FROM SF_ACT_ARCHIVE"
                        + " WHERE SFACT_ACT_ID = ?"
                        + " AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // The id is bound exactly as getSfactActId returns it, the same way the insert and delete
        // bind it.
        sqlArgs.add(sfActArchive.getSfactActId());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }


    /**
     * 功能：获取通过关键字段模糊查询实体表的数据的SQL语句结构
     * <p/>
     * 查询条件为：
     * SFACT_URL
     * SFACT_APPL_ID
     * SFACT_CASE_ID
     * SFACT_PROJ_NAME
     * SFACT_PROC_NAME
     * SFACT_PROC_DESC
     * SFACT_TASK_NAME
     * SFACT_TASK_DESC
     * SFACT_TASK_GROUP
     * SFACT_TASK_ROLE
     * SFACT_TASK_API_NAME
     * SFACT_TASK_URL
     * SFACT_TASK_ATTRIBUTE_1
     * SFACT_TASK_ATTRIBUTE_2
     * SFACT_TASK_ATTRIBUTE_3
     * SFACT_TASK_ATTRIBUTE_4
     * SFACT_TASK_ATTRIBUTE_5
     * SFACT_TASK_DIV_RIGHT
     * SFACT_TASK_HIDDEN
     * SFACT_TASK_CYCLE_URL
     * SFACT_TASK_COMMENT_GROUP
     * SFACT_TASK_COMMENT_ROLE
     * SFACT_TASK_COMMENT_INFO
     * SFACT_TASK_COMMENT_URL
     * SFACT_HANDLER_GROUP
     * SFACT_PLUS_GROUP
     * SFACT_TASK_COMMENT_DIV
     * SFACT_TASK_COMMENT_HIDE
     * SFACT_APPL_MSG
     * SFACT_COMMENT_APPL_MSG
     * SFACT_COMMENT_USERS
     * SFACT_COMPLETE_REAL_DURATION
     * SFACT_COMPLETE_USER
     * SFACT_COMPOSE_USER
     * SFACT_CYCLE_USERS
     * SFACT_TASK_USERS
     * SFACT_USER_MSG
     * SFACT_FROM_ACT_ID
     * SFACT_FROM_PROC_NAME
     * SFACT_FROM_PROJ_NAME
     * SFACT_FROM_TASK_USER
     * SFACT_HANDLER
     * SFACT_NEXT_PROC_NAME
     * SFACT_NEXT_TASK_NAME
     * SFACT_PICK_USER
     * SFACT_SIGN_USER
     * SFACT_SORT_COLUMN_1
     * SFACT_SORT_COLUMN_2
     * SFACT_SORT_COLUMN_3
     * SFACT_APPL_COLUMN_1
     * SFACT_APPL_COLUMN_2
     * SFACT_APPL_COLUMN_3
     * SFACT_APPL_COLUMN_4
     * SFACT_APPL_COLUMN_5
     * SFACT_APPL_COLUMN_6
     * SFACT_APPL_COLUMN_7
     * SFACT_APPL_COLUMN_8
     * SFACT_APPL_COLUMN_9
     * SFACT_SUSPEND_DESC
     * SFACT_SPLIT_TASK_ID
     * SFACT_CASE_LOCK_USER
     * SFACT_ASSIST_FLOW_ACT
     * SFACT_PARALLEL_FLOW_ACT
     * SFACT_FROM_CASE_ID
     * SFACT_RETURN_ACT_ID
     * 数值型参数：
     * SFACT_APPDEF_ID
     * SFACT_DOC_TYPE
     * SFACT_PRJ_FILE_ID
     * SFACT_PROC_ID
     * SFACT_TASK_ID
     * SFACT_TASK_TYPE
     * SFACT_TASK_DURATION
     * SFACT_TASK_WORK_TYPE
     * SFACT_TASK_CTL
     * SFACT_TASK_CYCLE_TYPE
     * SFACT_ACT_STATUS
     * SFACT_COMMENT_QTY
     * SFACT_COMMENT_TYPE
     * SFACT_COMPLETE_STATUS
     * SFACT_COMPLETE_WORK_DURATION
     * SFACT_CYCLE_TYPE
     * SFACT_CYCLE_QTY
     * SFACT_DELIVERY_PRIORITY
     * SFACT_FROM_TASK_ID
     * SFACT_LAG_REAL
     * SFACT_LAG_WORK
     * SFACT_LEAD_DAY_MODE
     * SFACT_NEXT_TASK_ID
     * SFACT_PICK_STATUS
     * SFACT_SIGN_STATUS
     * SFACT_SUSPEND_FLAG
     * SFACT_PAUSE_ID
     * SFACT_CASE_LOCK_STATUS
     * SFACT_ASSIST_FLOW_NUM
     * 日期型参数：
     * SFACT_COMPLETE_DATE
     * SFACT_CREATE_DT
     * SFACT_FROM_DATE
     * SFACT_PICK_DATE
     * SFACT_SIGN_DATE
     * SFACT_SIGN_DUE_DATE
     * SFACT_CASE_LOCK_DATE
     * SFACT_RETURN_TIME
     *
     * @return SQLModel 对象
     * @throws com.dradatro.base.exception.SQLModelException 由于数据验证或其他数据操作 SQL 生成异常
     */
    public SQLModel getMuxDataModel() throws SQLModelException {
        // Builds a query-by-example filter: each column gets an optional condition driven by the
        // matching DTO getter. A field left at its empty value (0 or below for numbers, the empty
        // string for text and dates) adds no condition. The WHERE clause has 103 conditions of two
        // markers each, a guard and a match value. The argument list therefore holds 206 values,
        // with each getter added twice in a row.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Numeric columns use (? <= 0 OR col = ?). With a task id of 0, the guard 0 <= 0 is true
        // and every row passes whatever its SFACT_TASK_ID. A task id of 7 makes the guard false
        // and requires SFACT_TASK_ID = 7. Because any value at or below zero disables the filter,
        // no condition can select zero or negative values. Text columns use (? = '' OR col LIKE
        // ?). This code adds no % or _ wildcards: the DTO text is used as the pattern exactly as
        // given.
        String sqlStr =
                "SELECT  SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, SFACT_PROC_DESC, SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, SFACT_TASK_API_NAME, SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, SFACT_TASK_CYCLE_URL, SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, SFACT_COMPLETE_WORK_DURATION, SFACT_COMPOSE_USER, SFACT_CREATE_DT, SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, SFACT_FROM_ACT_ID, SFACT_FROM_DATE, SFACT_FROM_PROC_NAME, SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, SFACT_SORT_COLUMN_2, SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, SFACT_SUSPEND_DESC, SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID FROM SF_ACT_ARCHIVE"
                        + " WHERE (? <= 0 OR SFACT_ACT_ID = ?)"
                        + " AND (? <= 0 OR SFACT_APPDEF_ID = ?)"
                        + " AND (? = '' OR SFACT_URL LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_ID LIKE ?)"
                        + " AND (? <= 0 OR SFACT_DOC_TYPE = ?)"
                        + " AND (? = '' OR SFACT_CASE_ID LIKE ?)"
                        + " AND (? <= 0 OR SFACT_PRJ_FILE_ID = ?)"
                        + " AND (? = '' OR SFACT_PROJ_NAME LIKE ?)"
                        + " AND (? <= 0 OR SFACT_PROC_ID = ?)"
                        + " AND (? = '' OR SFACT_PROC_NAME LIKE ?)"
                        + " AND (? = '' OR SFACT_PROC_DESC LIKE ?)"
                        + " AND (? <= 0 OR SFACT_TASK_ID = ?)"
                        + " AND (? = '' OR SFACT_TASK_NAME LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_DESC LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_GROUP LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ROLE LIKE ?)"
                        + " AND (? <= 0 OR SFACT_TASK_TYPE = ?)"
                        + " AND (? <= 0 OR SFACT_TASK_DURATION = ?)"
                        + " AND (? <= 0 OR SFACT_TASK_WORK_TYPE = ?)"
                        + " AND (? = '' OR SFACT_TASK_API_NAME LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_URL LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ATTRIBUTE_1 LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ATTRIBUTE_2 LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ATTRIBUTE_3 LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ATTRIBUTE_4 LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ATTRIBUTE_5 LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_DIV_RIGHT LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_HIDDEN LIKE ?)"
                        + " AND (? <= 0 OR SFACT_TASK_CTL = ?)"
                        + " AND (? <= 0 OR SFACT_TASK_CYCLE_TYPE = ?)"
                        + " AND (? = '' OR SFACT_TASK_CYCLE_URL LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_GROUP LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_ROLE LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_INFO LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_URL LIKE ?)"
                        + " AND (? = '' OR SFACT_HANDLER_GROUP LIKE ?)"
                        + " AND (? = '' OR SFACT_PLUS_GROUP LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_DIV LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_HIDE LIKE ?)"
                        + " AND (? <= 0 OR SFACT_ACT_STATUS = ?)"
                        + " AND (? = '' OR SFACT_APPL_MSG LIKE ?)"
                        + " AND (? = '' OR SFACT_COMMENT_APPL_MSG LIKE ?)"
                        + " AND (? <= 0 OR SFACT_COMMENT_QTY = ?)"
                        + " AND (? = '' OR SFACT_COMMENT_USERS LIKE ?)"
                        + " AND (? <= 0 OR SFACT_COMMENT_TYPE = ?)"
                        + " AND (? = '' OR SFACT_COMPLETE_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? = '' OR SFACT_COMPLETE_REAL_DURATION LIKE ?)"
                        + " AND (? <= 0 OR SFACT_COMPLETE_STATUS = ?)"
                        + " AND (? = '' OR SFACT_COMPLETE_USER LIKE ?)"
                        + " AND (? <= 0 OR SFACT_COMPLETE_WORK_DURATION = ?)"
                        + " AND (? = '' OR SFACT_COMPOSE_USER LIKE ?)"
                        + " AND (? = '' OR SFACT_CREATE_DT = CONVERT(DATETIME, ?))"
                        + " AND (? <= 0 OR SFACT_CYCLE_TYPE = ?)"
                        + " AND (? <= 0 OR SFACT_CYCLE_QTY = ?)"
                        + " AND (? = '' OR SFACT_CYCLE_USERS LIKE ?)"
                        + " AND (? <= 0 OR SFACT_DELIVERY_PRIORITY = ?)"
                        + " AND (? = '' OR SFACT_TASK_USERS LIKE ?)"
                        + " AND (? = '' OR SFACT_USER_MSG LIKE ?)"
                        + " AND (? = '' OR SFACT_FROM_ACT_ID LIKE ?)"
                        + " AND (? = '' OR SFACT_FROM_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? = '' OR SFACT_FROM_PROC_NAME LIKE ?)"
                        + " AND (? = '' OR SFACT_FROM_PROJ_NAME LIKE ?)"
                        + " AND (? <= 0 OR SFACT_FROM_TASK_ID = ?)"
                        + " AND (? = '' OR SFACT_FROM_TASK_USER LIKE ?)"
                        + " AND (? = '' OR SFACT_HANDLER LIKE ?)"
                        + " AND (? <= 0 OR SFACT_LAG_REAL = ?)"
                        + " AND (? <= 0 OR SFACT_LAG_WORK = ?)"
                        + " AND (? <= 0 OR SFACT_LEAD_DAY_MODE = ?)"
                        + " AND (? = '' OR SFACT_NEXT_PROC_NAME LIKE ?)"
                        + " AND (? <= 0 OR SFACT_NEXT_TASK_ID = ?)"
                        + " AND (? = '' OR SFACT_NEXT_TASK_NAME LIKE ?)"
                        + " AND (? = '' OR SFACT_PICK_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? <= 0 OR SFACT_PICK_STATUS = ?)"
                        + " AND (? = '' OR SFACT_PICK_USER LIKE ?)"
                        + " AND (? = '' OR SFACT_SIGN_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? = '' OR SFACT_SIGN_DUE_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? <= 0 OR SFACT_SIGN_STATUS = ?)"
                        + " AND (? = '' OR SFACT_SIGN_USER LIKE ?)"
                        + " AND (? = '' OR SFACT_SORT_COLUMN_1 LIKE ?)"
                        + " AND (? = '' OR SFACT_SORT_COLUMN_2 LIKE ?)"
                        + " AND (? = '' OR SFACT_SORT_COLUMN_3 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_1 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_2 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_3 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_4 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_5 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_6 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_7 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_8 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_9 LIKE ?)"
                        + " AND (? = '' OR SFACT_SUSPEND_DESC LIKE ?)"
                        + " AND (? <= 0 OR SFACT_SUSPEND_FLAG = ?)"
                        + " AND (? = '' OR SFACT_SPLIT_TASK_ID LIKE ?)"
                        + " AND (? <= 0 OR SFACT_PAUSE_ID = ?)"
                        + " AND (? = '' OR SFACT_CASE_LOCK_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? <= 0 OR SFACT_CASE_LOCK_STATUS = ?)"
                        + " AND (? = '' OR SFACT_CASE_LOCK_USER LIKE ?)"
                        + " AND (? <= 0 OR SFACT_ASSIST_FLOW_NUM = ?)"
                        + " AND (? = '' OR SFACT_ASSIST_FLOW_ACT LIKE ?)"
                        + " AND (? = '' OR SFACT_PARALLEL_FLOW_ACT LIKE ?)"
                        + " AND (? = '' OR SFACT_FROM_CASE_ID LIKE ?)"
                        + " AND (? = '' OR SFACT_RETURN_TIME = CONVERT(DATETIME, ?))"
                        + " AND (? = '' OR SFACT_RETURN_ACT_ID LIKE ?)"
                        + " AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // Guard and match for SFACT_ACT_ID. From here on, each getter is called twice in a row:
        // first for the guard marker, then for the value marker. Both calls must stay together and
        // follow the column order of the WHERE clause, or every later pair lands on the wrong
        // condition.
        sqlArgs.add(sfActArchive.getSfactActId());
        sqlArgs.add(sfActArchive.getSfactActId());
        // The same Integer fills both slots. For an application definition id of 3, the guard
        // reads 3 <= 0, which is false, so SFACT_APPDEF_ID = 3 applies.
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAppdefId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAppdefId()));
        // A text pair. An empty URL makes '' = '' true and skips the LIKE. A URL of abc% keeps
        // only rows whose SFACT_URL starts with abc, and a URL of abc without % keeps only rows
        // equal to abc.
        sqlArgs.add(sfActArchive.getSfactUrl());
        sqlArgs.add(sfActArchive.getSfactUrl());
        sqlArgs.add(sfActArchive.getSfactApplId());
        sqlArgs.add(sfActArchive.getSfactApplId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDocType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDocType()));
        sqlArgs.add(sfActArchive.getSfactCaseId());
        sqlArgs.add(sfActArchive.getSfactCaseId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPrjFileId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPrjFileId()));
        sqlArgs.add(sfActArchive.getSfactProjName());
        sqlArgs.add(sfActArchive.getSfactProjName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactProcId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactProcId()));
        sqlArgs.add(sfActArchive.getSfactProcName());
        sqlArgs.add(sfActArchive.getSfactProcName());
        sqlArgs.add(sfActArchive.getSfactProcDesc());
        sqlArgs.add(sfActArchive.getSfactProcDesc());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskId()));
        sqlArgs.add(sfActArchive.getSfactTaskName());
        sqlArgs.add(sfActArchive.getSfactTaskName());
        sqlArgs.add(sfActArchive.getSfactTaskDesc());
        sqlArgs.add(sfActArchive.getSfactTaskDesc());
        sqlArgs.add(sfActArchive.getSfactTaskGroup());
        sqlArgs.add(sfActArchive.getSfactTaskGroup());
        sqlArgs.add(sfActArchive.getSfactTaskRole());
        sqlArgs.add(sfActArchive.getSfactTaskRole());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskType()));
        // A Float duration pair. A value of 0.0 or below disables the filter. A positive value
        // must equal the stored duration exactly; the comparison has no tolerance for rounding.
        sqlArgs.add(Float.valueOf(sfActArchive.getSfactTaskDuration()));
        sqlArgs.add(Float.valueOf(sfActArchive.getSfactTaskDuration()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskWorkType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskWorkType()));
        sqlArgs.add(sfActArchive.getSfactTaskApiName());
        sqlArgs.add(sfActArchive.getSfactTaskApiName());
        sqlArgs.add(sfActArchive.getSfactTaskUrl());
        sqlArgs.add(sfActArchive.getSfactTaskUrl());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute1());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute1());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute2());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute2());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute3());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute3());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute4());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute4());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute5());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute5());
        sqlArgs.add(sfActArchive.getSfactTaskDivRight());
        sqlArgs.add(sfActArchive.getSfactTaskDivRight());
        sqlArgs.add(sfActArchive.getSfactTaskHidden());
        sqlArgs.add(sfActArchive.getSfactTaskHidden());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCtl()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCtl()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCycleType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCycleType()));
        sqlArgs.add(sfActArchive.getSfactTaskCycleUrl());
        sqlArgs.add(sfActArchive.getSfactTaskCycleUrl());
        sqlArgs.add(sfActArchive.getSfactTaskCommentGroup());
        sqlArgs.add(sfActArchive.getSfactTaskCommentGroup());
        sqlArgs.add(sfActArchive.getSfactTaskCommentRole());
        sqlArgs.add(sfActArchive.getSfactTaskCommentRole());
        sqlArgs.add(sfActArchive.getSfactTaskCommentInfo());
        sqlArgs.add(sfActArchive.getSfactTaskCommentInfo());
        sqlArgs.add(sfActArchive.getSfactTaskCommentUrl());
        sqlArgs.add(sfActArchive.getSfactTaskCommentUrl());
        sqlArgs.add(sfActArchive.getSfactHandlerGroup());
        sqlArgs.add(sfActArchive.getSfactHandlerGroup());
        sqlArgs.add(sfActArchive.getSfactPlusGroup());
        sqlArgs.add(sfActArchive.getSfactPlusGroup());
        sqlArgs.add(sfActArchive.getSfactTaskCommentDiv());
        sqlArgs.add(sfActArchive.getSfactTaskCommentDiv());
        sqlArgs.add(sfActArchive.getSfactTaskCommentHide());
        sqlArgs.add(sfActArchive.getSfactTaskCommentHide());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactActStatus()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactActStatus()));
        sqlArgs.add(sfActArchive.getSfactApplMsg());
        sqlArgs.add(sfActArchive.getSfactApplMsg());
        sqlArgs.add(sfActArchive.getSfactCommentApplMsg());
        sqlArgs.add(sfActArchive.getSfactCommentApplMsg());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentQty()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentQty()));
        sqlArgs.add(sfActArchive.getSfactCommentUsers());
        sqlArgs.add(sfActArchive.getSfactCommentUsers());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentType()));
        // A date pair. An empty completion date skips the filter. Any other value is converted by
        // the database and compared with =, so it matches only rows stored with exactly that
        // DATETIME, time of day included. A date given without a time converts to midnight and
        // misses steps completed later that day.
        sqlArgs.add(sfActArchive.getSfactCompleteDate());
        sqlArgs.add(sfActArchive.getSfactCompleteDate());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteRealDuration()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteRealDuration()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCompleteStatus()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCompleteStatus()));
        sqlArgs.add(sfActArchive.getSfactCompleteUser());
        sqlArgs.add(sfActArchive.getSfactCompleteUser());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteWorkDuration()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteWorkDuration()));
        sqlArgs.add(sfActArchive.getSfactComposeUser());
        sqlArgs.add(sfActArchive.getSfactComposeUser());
        sqlArgs.add(sfActArchive.getSfactCreateDt());
        sqlArgs.add(sfActArchive.getSfactCreateDt());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleQty()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleQty()));
        sqlArgs.add(sfActArchive.getSfactCycleUsers());
        sqlArgs.add(sfActArchive.getSfactCycleUsers());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDeliveryPriority()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDeliveryPriority()));
        sqlArgs.add(sfActArchive.getSfactTaskUsers());
        sqlArgs.add(sfActArchive.getSfactTaskUsers());
        sqlArgs.add(sfActArchive.getSfactUserMsg());
        sqlArgs.add(sfActArchive.getSfactUserMsg());
        sqlArgs.add(sfActArchive.getSfactFromActId());
        sqlArgs.add(sfActArchive.getSfactFromActId());
        sqlArgs.add(sfActArchive.getSfactFromDate());
        sqlArgs.add(sfActArchive.getSfactFromDate());
        sqlArgs.add(sfActArchive.getSfactFromProcName());
        sqlArgs.add(sfActArchive.getSfactFromProcName());
        sqlArgs.add(sfActArchive.getSfactFromProjName());
        sqlArgs.add(sfActArchive.getSfactFromProjName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactFromTaskId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactFromTaskId()));
        sqlArgs.add(sfActArchive.getSfactFromTaskUser());
        sqlArgs.add(sfActArchive.getSfactFromTaskUser());
        sqlArgs.add(sfActArchive.getSfactHandler());
        sqlArgs.add(sfActArchive.getSfactHandler());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagReal()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagReal()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagWork()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagWork()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactLeadDayMode()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactLeadDayMode()));
        sqlArgs.add(sfActArchive.getSfactNextProcName());
        sqlArgs.add(sfActArchive.getSfactNextProcName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactNextTaskId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactNextTaskId()));
        sqlArgs.add(sfActArchive.getSfactNextTaskName());
        sqlArgs.add(sfActArchive.getSfactNextTaskName());
        sqlArgs.add(sfActArchive.getSfactPickDate());
        sqlArgs.add(sfActArchive.getSfactPickDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPickStatus()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPickStatus()));
        sqlArgs.add(sfActArchive.getSfactPickUser());
        sqlArgs.add(sfActArchive.getSfactPickUser());
        sqlArgs.add(sfActArchive.getSfactSignDate());
        sqlArgs.add(sfActArchive.getSfactSignDate());
        sqlArgs.add(sfActArchive.getSfactSignDueDate());
        sqlArgs.add(sfActArchive.getSfactSignDueDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSignStatus()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSignStatus()));
        sqlArgs.add(sfActArchive.getSfactSignUser());
        sqlArgs.add(sfActArchive.getSfactSignUser());
        sqlArgs.add(sfActArchive.getSfactSortColumn1());
        sqlArgs.add(sfActArchive.getSfactSortColumn1());
        sqlArgs.add(sfActArchive.getSfactSortColumn2());
        sqlArgs.add(sfActArchive.getSfactSortColumn2());
        sqlArgs.add(sfActArchive.getSfactSortColumn3());
        sqlArgs.add(sfActArchive.getSfactSortColumn3());
        sqlArgs.add(sfActArchive.getSfactApplColumn1());
        sqlArgs.add(sfActArchive.getSfactApplColumn1());
        sqlArgs.add(sfActArchive.getSfactApplColumn2());
        sqlArgs.add(sfActArchive.getSfactApplColumn2());
        sqlArgs.add(sfActArchive.getSfactApplColumn3());
        sqlArgs.add(sfActArchive.getSfactApplColumn3());
        sqlArgs.add(sfActArchive.getSfactApplColumn4());
        sqlArgs.add(sfActArchive.getSfactApplColumn4());
        sqlArgs.add(sfActArchive.getSfactApplColumn5());
        sqlArgs.add(sfActArchive.getSfactApplColumn5());
        sqlArgs.add(sfActArchive.getSfactApplColumn6());
        sqlArgs.add(sfActArchive.getSfactApplColumn6());
        sqlArgs.add(sfActArchive.getSfactApplColumn7());
        sqlArgs.add(sfActArchive.getSfactApplColumn7());
        sqlArgs.add(sfActArchive.getSfactApplColumn8());
        sqlArgs.add(sfActArchive.getSfactApplColumn8());
        sqlArgs.add(sfActArchive.getSfactApplColumn9());
        sqlArgs.add(sfActArchive.getSfactApplColumn9());
        sqlArgs.add(sfActArchive.getSfactSuspendDesc());
        sqlArgs.add(sfActArchive.getSfactSuspendDesc());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSuspendFlag()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSuspendFlag()));
        sqlArgs.add(sfActArchive.getSfactSplitTaskId());
        sqlArgs.add(sfActArchive.getSfactSplitTaskId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPauseId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPauseId()));
        // The case lock date pair works like the other date pairs: an empty string disables the
        // condition, and any other value must convert to exactly the stored DATETIME.
        sqlArgs.add(sfActArchive.getSfactCaseLockDate());
        sqlArgs.add(sfActArchive.getSfactCaseLockDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCaseLockStatus()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCaseLockStatus()));
        sqlArgs.add(sfActArchive.getSfactCaseLockUser());
        sqlArgs.add(sfActArchive.getSfactCaseLockUser());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAssistFlowNum()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAssistFlowNum()));
        sqlArgs.add(sfActArchive.getSfactAssistFlowAct());
        sqlArgs.add(sfActArchive.getSfactAssistFlowAct());
        sqlArgs.add(sfActArchive.getSfactParallelFlowAct());
        sqlArgs.add(sfActArchive.getSfactParallelFlowAct());
        sqlArgs.add(sfActArchive.getSfactFromCaseId());
        sqlArgs.add(sfActArchive.getSfactFromCaseId());
        sqlArgs.add(sfActArchive.getSfactReturnTime());
        sqlArgs.add(sfActArchive.getSfactReturnTime());
        // The final pair fills the last two markers before the isolation clause. Pairs added to
        // the WHERE text need their two adds at the matching place in this sequence.
        sqlArgs.add(sfActArchive.getSfactReturnActId());
        sqlArgs.add(sfActArchive.getSfactReturnActId());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }


    /**
     * 功能：获取带翻页查询实体表的数据的SQL语句结构
     * <p/>
     * 查询条件为：
     * SFACT_ACT_ID
     * SFACT_APPDEF_ID
     * SFACT_URL
     * SFACT_APPL_ID
     * SFACT_DOC_TYPE
     * SFACT_CASE_ID
     * SFACT_PRJ_FILE_ID
     * SFACT_PROJ_NAME
     * SFACT_PROC_ID
     * SFACT_PROC_NAME
     * SFACT_PROC_DESC
     * SFACT_TASK_ID
     * SFACT_TASK_NAME
     * SFACT_TASK_DESC
     * SFACT_TASK_GROUP
     * SFACT_TASK_ROLE
     * SFACT_TASK_TYPE
     * SFACT_TASK_DURATION
     * SFACT_TASK_WORK_TYPE
     * SFACT_TASK_API_NAME
     * SFACT_TASK_URL
     * SFACT_TASK_ATTRIBUTE_1
     * SFACT_TASK_ATTRIBUTE_2
     * SFACT_TASK_ATTRIBUTE_3
     * SFACT_TASK_ATTRIBUTE_4
     * SFACT_TASK_ATTRIBUTE_5
     * SFACT_TASK_DIV_RIGHT
     * SFACT_TASK_HIDDEN
     * SFACT_TASK_CTL
     * SFACT_TASK_CYCLE_TYPE
     * SFACT_TASK_CYCLE_URL
     * SFACT_TASK_COMMENT_GROUP
     * SFACT_TASK_COMMENT_ROLE
     * SFACT_TASK_COMMENT_INFO
     * SFACT_TASK_COMMENT_URL
     * SFACT_HANDLER_GROUP
     * SFACT_PLUS_GROUP
     * SFACT_TASK_COMMENT_DIV
     * SFACT_TASK_COMMENT_HIDE
     * SFACT_ACT_STATUS
     * SFACT_APPL_MSG
     * SFACT_COMMENT_APPL_MSG
     * SFACT_COMMENT_QTY
     * SFACT_COMMENT_USERS
     * SFACT_COMMENT_TYPE
     * SFACT_COMPLETE_DATE
     * SFACT_COMPLETE_REAL_DURATION
     * SFACT_COMPLETE_STATUS
     * SFACT_COMPLETE_USER
     * SFACT_COMPLETE_WORK_DURATION
     * SFACT_COMPOSE_USER
     * SFACT_CREATE_DT
     * SFACT_CYCLE_TYPE
     * SFACT_CYCLE_QTY
     * SFACT_CYCLE_USERS
     * SFACT_DELIVERY_PRIORITY
     * SFACT_TASK_USERS
     * SFACT_USER_MSG
     * SFACT_FROM_ACT_ID
     * SFACT_FROM_DATE
     * SFACT_FROM_PROC_NAME
     * SFACT_FROM_PROJ_NAME
     * SFACT_FROM_TASK_ID
     * SFACT_FROM_TASK_USER
     * SFACT_HANDLER
     * SFACT_LAG_REAL
     * SFACT_LAG_WORK
     * SFACT_LEAD_DAY_MODE
     * SFACT_NEXT_PROC_NAME
     * SFACT_NEXT_TASK_ID
     * SFACT_NEXT_TASK_NAME
     * SFACT_PICK_DATE
     * SFACT_PICK_STATUS
     * SFACT_PICK_USER
     * SFACT_SIGN_DATE
     * SFACT_SIGN_DUE_DATE
     * SFACT_SIGN_STATUS
     * SFACT_SIGN_USER
     * SFACT_SORT_COLUMN_1
     * SFACT_SORT_COLUMN_2
     * SFACT_SORT_COLUMN_3
     * SFACT_APPL_COLUMN_1
     * SFACT_APPL_COLUMN_2
     * SFACT_APPL_COLUMN_3
     * SFACT_APPL_COLUMN_4
     * SFACT_APPL_COLUMN_5
     * SFACT_APPL_COLUMN_6
     * SFACT_APPL_COLUMN_7
     * SFACT_APPL_COLUMN_8
     * SFACT_APPL_COLUMN_9
     * SFACT_SUSPEND_DESC
     * SFACT_SUSPEND_FLAG
     * SFACT_SPLIT_TASK_ID
     * SFACT_PAUSE_ID
     * SFACT_CASE_LOCK_DATE
     * SFACT_CASE_LOCK_STATUS
     * SFACT_CASE_LOCK_USER
     * SFACT_ASSIST_FLOW_NUM
     * SFACT_ASSIST_FLOW_ACT
     * SFACT_PARALLEL_FLOW_ACT
     * SFACT_FROM_CASE_ID
     * SFACT_RETURN_TIME
     * SFACT_RETURN_ACT_ID
     *
     * @return SQLModel 对象
     * @throws com.dradatro.base.exception.SQLModelException 由于数据验证或其他数据操作 SQL 生成异常
     */
    public SQLModel getPageQueryModel() throws SQLModelException {
        // Produces the same SQL text and the same 206-value argument list as getMuxDataModel,
        // built independently. A change to one filter there has to be repeated here to keep the
        // two queries alike. The text carries no ORDER BY and no row limit.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr =
                "SELECT  SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, SFACT_PROC_DESC, SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, SFACT_TASK_API_NAME, SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, SFACT_TASK_CYCLE_URL, SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, SFACT_COMPLETE_WORK_DURATION, SFACT_COMPOSE_USER, SFACT_CREATE_DT, SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, SFACT_FROM_ACT_ID, SFACT_FROM_DATE, SFACT_FROM_PROC_NAME, SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, SFACT_SORT_COLUMN_2, SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, SFACT_SUSPEND_DESC, SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID FROM SF_ACT_ARCHIVE"
                        + " WHERE (? <= 0 OR SFACT_ACT_ID = ?)"
                        + " AND (? <= 0 OR SFACT_APPDEF_ID = ?)"
                        + " AND (? = '' OR SFACT_URL LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_ID LIKE ?)"
                        + " AND (? <= 0 OR SFACT_DOC_TYPE = ?)"
                        + " AND (? = '' OR SFACT_CASE_ID LIKE ?)"
                        + " AND (? <= 0 OR SFACT_PRJ_FILE_ID = ?)"
                        + " AND (? = '' OR SFACT_PROJ_NAME LIKE ?)"
                        + " AND (? <= 0 OR SFACT_PROC_ID = ?)"
                        + " AND (? = '' OR SFACT_PROC_NAME LIKE ?)"
                        + " AND (? = '' OR SFACT_PROC_DESC LIKE ?)"
                        + " AND (? <= 0 OR SFACT_TASK_ID = ?)"
                        + " AND (? = '' OR SFACT_TASK_NAME LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_DESC LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_GROUP LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ROLE LIKE ?)"
                        + " AND (? <= 0 OR SFACT_TASK_TYPE = ?)"
                        + " AND (? <= 0 OR SFACT_TASK_DURATION = ?)"
                        + " AND (? <= 0 OR SFACT_TASK_WORK_TYPE = ?)"
                        + " AND (? = '' OR SFACT_TASK_API_NAME LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_URL LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ATTRIBUTE_1 LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ATTRIBUTE_2 LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ATTRIBUTE_3 LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ATTRIBUTE_4 LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_ATTRIBUTE_5 LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_DIV_RIGHT LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_HIDDEN LIKE ?)"
                        + " AND (? <= 0 OR SFACT_TASK_CTL = ?)"
                        + " AND (? <= 0 OR SFACT_TASK_CYCLE_TYPE = ?)"
                        + " AND (? = '' OR SFACT_TASK_CYCLE_URL LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_GROUP LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_ROLE LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_INFO LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_URL LIKE ?)"
                        + " AND (? = '' OR SFACT_HANDLER_GROUP LIKE ?)"
                        + " AND (? = '' OR SFACT_PLUS_GROUP LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_DIV LIKE ?)"
                        + " AND (? = '' OR SFACT_TASK_COMMENT_HIDE LIKE ?)"
                        + " AND (? <= 0 OR SFACT_ACT_STATUS = ?)"
                        + " AND (? = '' OR SFACT_APPL_MSG LIKE ?)"
                        + " AND (? = '' OR SFACT_COMMENT_APPL_MSG LIKE ?)"
                        + " AND (? <= 0 OR SFACT_COMMENT_QTY = ?)"
                        + " AND (? = '' OR SFACT_COMMENT_USERS LIKE ?)"
                        + " AND (? <= 0 OR SFACT_COMMENT_TYPE = ?)"
                        + " AND (? = '' OR SFACT_COMPLETE_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? = '' OR SFACT_COMPLETE_REAL_DURATION LIKE ?)"
                        + " AND (? <= 0 OR SFACT_COMPLETE_STATUS = ?)"
                        + " AND (? = '' OR SFACT_COMPLETE_USER LIKE ?)"
                        + " AND (? <= 0 OR SFACT_COMPLETE_WORK_DURATION = ?)"
                        + " AND (? = '' OR SFACT_COMPOSE_USER LIKE ?)"
                        + " AND (? = '' OR SFACT_CREATE_DT = CONVERT(DATETIME, ?))"
                        + " AND (? <= 0 OR SFACT_CYCLE_TYPE = ?)"
                        + " AND (? <= 0 OR SFACT_CYCLE_QTY = ?)"
                        + " AND (? = '' OR SFACT_CYCLE_USERS LIKE ?)"
                        + " AND (? <= 0 OR SFACT_DELIVERY_PRIORITY = ?)"
                        + " AND (? = '' OR SFACT_TASK_USERS LIKE ?)"
                        + " AND (? = '' OR SFACT_USER_MSG LIKE ?)"
                        + " AND (? = '' OR SFACT_FROM_ACT_ID LIKE ?)"
                        + " AND (? = '' OR SFACT_FROM_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? = '' OR SFACT_FROM_PROC_NAME LIKE ?)"
                        + " AND (? = '' OR SFACT_FROM_PROJ_NAME LIKE ?)"
                        + " AND (? <= 0 OR SFACT_FROM_TASK_ID = ?)"
                        + " AND (? = '' OR SFACT_FROM_TASK_USER LIKE ?)"
                        + " AND (? = '' OR SFACT_HANDLER LIKE ?)"
                        + " AND (? <= 0 OR SFACT_LAG_REAL = ?)"
                        + " AND (? <= 0 OR SFACT_LAG_WORK = ?)"
                        + " AND (? <= 0 OR SFACT_LEAD_DAY_MODE = ?)"
                        + " AND (? = '' OR SFACT_NEXT_PROC_NAME LIKE ?)"
                        + " AND (? <= 0 OR SFACT_NEXT_TASK_ID = ?)"
                        + " AND (? = '' OR SFACT_NEXT_TASK_NAME LIKE ?)"
                        + " AND (? = '' OR SFACT_PICK_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? <= 0 OR SFACT_PICK_STATUS = ?)"
                        + " AND (? = '' OR SFACT_PICK_USER LIKE ?)"
                        + " AND (? = '' OR SFACT_SIGN_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? = '' OR SFACT_SIGN_DUE_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? <= 0 OR SFACT_SIGN_STATUS = ?)"
                        + " AND (? = '' OR SFACT_SIGN_USER LIKE ?)"
                        + " AND (? = '' OR SFACT_SORT_COLUMN_1 LIKE ?)"
                        + " AND (? = '' OR SFACT_SORT_COLUMN_2 LIKE ?)"
                        + " AND (? = '' OR SFACT_SORT_COLUMN_3 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_1 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_2 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_3 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_4 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_5 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_6 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_7 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_8 LIKE ?)"
                        + " AND (? = '' OR SFACT_APPL_COLUMN_9 LIKE ?)"
                        + " AND (? = '' OR SFACT_SUSPEND_DESC LIKE ?)"
                        + " AND (? <= 0 OR SFACT_SUSPEND_FLAG = ?)"
                        + " AND (? = '' OR SFACT_SPLIT_TASK_ID LIKE ?)"
                        + " AND (? <= 0 OR SFACT_PAUSE_ID = ?)"
                        + " AND (? = '' OR SFACT_CASE_LOCK_DATE = CONVERT(DATETIME, ?))"
                        + " AND (? <= 0 OR SFACT_CASE_LOCK_STATUS = ?)"
                        + " AND (? = '' OR SFACT_CASE_LOCK_USER LIKE ?)"
                        + " AND (? <= 0 OR SFACT_ASSIST_FLOW_NUM = ?)"
                        + " AND (? = '' OR SFACT_ASSIST_FLOW_ACT LIKE ?)"
                        + " AND (? = '' OR SFACT_PARALLEL_FLOW_ACT LIKE ?)"
                        + " AND (? = '' OR SFACT_FROM_CASE_ID LIKE ?)"
                        + " AND (? = '' OR SFACT_RETURN_TIME = CONVERT(DATETIME, ?))"
                        + " AND (? = '' OR SFACT_RETURN_ACT_ID LIKE ?)"
                        + " AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // The argument order mirrors getMuxDataModel pair by pair: guard then value for each
        // column, in the order of the WHERE conditions.
        sqlArgs.add(sfActArchive.getSfactActId());
        sqlArgs.add(sfActArchive.getSfactActId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAppdefId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAppdefId()));
        sqlArgs.add(sfActArchive.getSfactUrl());
        sqlArgs.add(sfActArchive.getSfactUrl());
        sqlArgs.add(sfActArchive.getSfactApplId());
        sqlArgs.add(sfActArchive.getSfactApplId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDocType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDocType()));
        sqlArgs.add(sfActArchive.getSfactCaseId());
        sqlArgs.add(sfActArchive.getSfactCaseId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPrjFileId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPrjFileId()));
        sqlArgs.add(sfActArchive.getSfactProjName());
        sqlArgs.add(sfActArchive.getSfactProjName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactProcId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactProcId()));
        sqlArgs.add(sfActArchive.getSfactProcName());
        sqlArgs.add(sfActArchive.getSfactProcName());
        sqlArgs.add(sfActArchive.getSfactProcDesc());
        sqlArgs.add(sfActArchive.getSfactProcDesc());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskId()));
        sqlArgs.add(sfActArchive.getSfactTaskName());
        sqlArgs.add(sfActArchive.getSfactTaskName());
        sqlArgs.add(sfActArchive.getSfactTaskDesc());
        sqlArgs.add(sfActArchive.getSfactTaskDesc());
        sqlArgs.add(sfActArchive.getSfactTaskGroup());
        sqlArgs.add(sfActArchive.getSfactTaskGroup());
        sqlArgs.add(sfActArchive.getSfactTaskRole());
        sqlArgs.add(sfActArchive.getSfactTaskRole());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskType()));
        sqlArgs.add(Float.valueOf(sfActArchive.getSfactTaskDuration()));
        sqlArgs.add(Float.valueOf(sfActArchive.getSfactTaskDuration()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskWorkType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskWorkType()));
        sqlArgs.add(sfActArchive.getSfactTaskApiName());
        sqlArgs.add(sfActArchive.getSfactTaskApiName());
        sqlArgs.add(sfActArchive.getSfactTaskUrl());
        sqlArgs.add(sfActArchive.getSfactTaskUrl());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute1());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute1());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute2());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute2());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute3());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute3());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute4());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute4());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute5());
        sqlArgs.add(sfActArchive.getSfactTaskAttribute5());
        sqlArgs.add(sfActArchive.getSfactTaskDivRight());
        sqlArgs.add(sfActArchive.getSfactTaskDivRight());
        sqlArgs.add(sfActArchive.getSfactTaskHidden());
        sqlArgs.add(sfActArchive.getSfactTaskHidden());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCtl()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCtl()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCycleType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactTaskCycleType()));
        sqlArgs.add(sfActArchive.getSfactTaskCycleUrl());
        sqlArgs.add(sfActArchive.getSfactTaskCycleUrl());
        sqlArgs.add(sfActArchive.getSfactTaskCommentGroup());
        sqlArgs.add(sfActArchive.getSfactTaskCommentGroup());
        sqlArgs.add(sfActArchive.getSfactTaskCommentRole());
        sqlArgs.add(sfActArchive.getSfactTaskCommentRole());
        sqlArgs.add(sfActArchive.getSfactTaskCommentInfo());
        sqlArgs.add(sfActArchive.getSfactTaskCommentInfo());
        sqlArgs.add(sfActArchive.getSfactTaskCommentUrl());
        sqlArgs.add(sfActArchive.getSfactTaskCommentUrl());
        sqlArgs.add(sfActArchive.getSfactHandlerGroup());
        sqlArgs.add(sfActArchive.getSfactHandlerGroup());
        sqlArgs.add(sfActArchive.getSfactPlusGroup());
        sqlArgs.add(sfActArchive.getSfactPlusGroup());
        sqlArgs.add(sfActArchive.getSfactTaskCommentDiv());
        sqlArgs.add(sfActArchive.getSfactTaskCommentDiv());
        sqlArgs.add(sfActArchive.getSfactTaskCommentHide());
        sqlArgs.add(sfActArchive.getSfactTaskCommentHide());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactActStatus()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactActStatus()));
        sqlArgs.add(sfActArchive.getSfactApplMsg());
        sqlArgs.add(sfActArchive.getSfactApplMsg());
        sqlArgs.add(sfActArchive.getSfactCommentApplMsg());
        sqlArgs.add(sfActArchive.getSfactCommentApplMsg());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentQty()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentQty()));
        sqlArgs.add(sfActArchive.getSfactCommentUsers());
        sqlArgs.add(sfActArchive.getSfactCommentUsers());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCommentType()));
        sqlArgs.add(sfActArchive.getSfactCompleteDate());
        sqlArgs.add(sfActArchive.getSfactCompleteDate());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteRealDuration()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteRealDuration()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCompleteStatus()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCompleteStatus()));
        sqlArgs.add(sfActArchive.getSfactCompleteUser());
        sqlArgs.add(sfActArchive.getSfactCompleteUser());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteWorkDuration()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactCompleteWorkDuration()));
        sqlArgs.add(sfActArchive.getSfactComposeUser());
        sqlArgs.add(sfActArchive.getSfactComposeUser());
        sqlArgs.add(sfActArchive.getSfactCreateDt());
        sqlArgs.add(sfActArchive.getSfactCreateDt());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleType()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleQty()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCycleQty()));
        sqlArgs.add(sfActArchive.getSfactCycleUsers());
        sqlArgs.add(sfActArchive.getSfactCycleUsers());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDeliveryPriority()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactDeliveryPriority()));
        sqlArgs.add(sfActArchive.getSfactTaskUsers());
        sqlArgs.add(sfActArchive.getSfactTaskUsers());
        sqlArgs.add(sfActArchive.getSfactUserMsg());
        sqlArgs.add(sfActArchive.getSfactUserMsg());
        sqlArgs.add(sfActArchive.getSfactFromActId());
        sqlArgs.add(sfActArchive.getSfactFromActId());
        sqlArgs.add(sfActArchive.getSfactFromDate());
        sqlArgs.add(sfActArchive.getSfactFromDate());
        sqlArgs.add(sfActArchive.getSfactFromProcName());
        sqlArgs.add(sfActArchive.getSfactFromProcName());
        sqlArgs.add(sfActArchive.getSfactFromProjName());
        sqlArgs.add(sfActArchive.getSfactFromProjName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactFromTaskId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactFromTaskId()));
        sqlArgs.add(sfActArchive.getSfactFromTaskUser());
        sqlArgs.add(sfActArchive.getSfactFromTaskUser());
        sqlArgs.add(sfActArchive.getSfactHandler());
        sqlArgs.add(sfActArchive.getSfactHandler());
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagReal()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagReal()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagWork()));
        sqlArgs.add(Double.valueOf(sfActArchive.getSfactLagWork()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactLeadDayMode()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactLeadDayMode()));
        sqlArgs.add(sfActArchive.getSfactNextProcName());
        sqlArgs.add(sfActArchive.getSfactNextProcName());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactNextTaskId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactNextTaskId()));
        sqlArgs.add(sfActArchive.getSfactNextTaskName());
        sqlArgs.add(sfActArchive.getSfactNextTaskName());
        sqlArgs.add(sfActArchive.getSfactPickDate());
        sqlArgs.add(sfActArchive.getSfactPickDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPickStatus()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPickStatus()));
        sqlArgs.add(sfActArchive.getSfactPickUser());
        sqlArgs.add(sfActArchive.getSfactPickUser());
        sqlArgs.add(sfActArchive.getSfactSignDate());
        sqlArgs.add(sfActArchive.getSfactSignDate());
        sqlArgs.add(sfActArchive.getSfactSignDueDate());
        sqlArgs.add(sfActArchive.getSfactSignDueDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSignStatus()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSignStatus()));
        sqlArgs.add(sfActArchive.getSfactSignUser());
        sqlArgs.add(sfActArchive.getSfactSignUser());
        sqlArgs.add(sfActArchive.getSfactSortColumn1());
        sqlArgs.add(sfActArchive.getSfactSortColumn1());
        sqlArgs.add(sfActArchive.getSfactSortColumn2());
        sqlArgs.add(sfActArchive.getSfactSortColumn2());
        sqlArgs.add(sfActArchive.getSfactSortColumn3());
        sqlArgs.add(sfActArchive.getSfactSortColumn3());
        sqlArgs.add(sfActArchive.getSfactApplColumn1());
        sqlArgs.add(sfActArchive.getSfactApplColumn1());
        sqlArgs.add(sfActArchive.getSfactApplColumn2());
        sqlArgs.add(sfActArchive.getSfactApplColumn2());
        sqlArgs.add(sfActArchive.getSfactApplColumn3());
        sqlArgs.add(sfActArchive.getSfactApplColumn3());
        sqlArgs.add(sfActArchive.getSfactApplColumn4());
        sqlArgs.add(sfActArchive.getSfactApplColumn4());
        sqlArgs.add(sfActArchive.getSfactApplColumn5());
        sqlArgs.add(sfActArchive.getSfactApplColumn5());
        sqlArgs.add(sfActArchive.getSfactApplColumn6());
        sqlArgs.add(sfActArchive.getSfactApplColumn6());
        sqlArgs.add(sfActArchive.getSfactApplColumn7());
        sqlArgs.add(sfActArchive.getSfactApplColumn7());
        sqlArgs.add(sfActArchive.getSfactApplColumn8());
        sqlArgs.add(sfActArchive.getSfactApplColumn8());
        sqlArgs.add(sfActArchive.getSfactApplColumn9());
        sqlArgs.add(sfActArchive.getSfactApplColumn9());
        sqlArgs.add(sfActArchive.getSfactSuspendDesc());
        sqlArgs.add(sfActArchive.getSfactSuspendDesc());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSuspendFlag()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactSuspendFlag()));
        sqlArgs.add(sfActArchive.getSfactSplitTaskId());
        sqlArgs.add(sfActArchive.getSfactSplitTaskId());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPauseId()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactPauseId()));
        sqlArgs.add(sfActArchive.getSfactCaseLockDate());
        sqlArgs.add(sfActArchive.getSfactCaseLockDate());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCaseLockStatus()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactCaseLockStatus()));
        sqlArgs.add(sfActArchive.getSfactCaseLockUser());
        sqlArgs.add(sfActArchive.getSfactCaseLockUser());
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAssistFlowNum()));
        sqlArgs.add(Integer.valueOf(sfActArchive.getSfactAssistFlowNum()));
        sqlArgs.add(sfActArchive.getSfactAssistFlowAct());
        sqlArgs.add(sfActArchive.getSfactAssistFlowAct());
        sqlArgs.add(sfActArchive.getSfactParallelFlowAct());
        sqlArgs.add(sfActArchive.getSfactParallelFlowAct());
        sqlArgs.add(sfActArchive.getSfactFromCaseId());
        sqlArgs.add(sfActArchive.getSfactFromCaseId());
        sqlArgs.add(sfActArchive.getSfactReturnTime());
        sqlArgs.add(sfActArchive.getSfactReturnTime());
        sqlArgs.add(sfActArchive.getSfactReturnActId());
        sqlArgs.add(sfActArchive.getSfactReturnActId());
        sqlModel.setArgs(sqlArgs);

        return sqlModel;
    }


    /**
     * 功能：归档流程实体sql
     *
     * @return SQLModel
     * @throws com.dradatro.base.exception.SQLModelException 由于数据验证或其他数据操作 SQL 生成异常
     */
    public SQLModel archiveCase(String caseID) throws SQLModelException {
        // Copies every SF_ACT_LOG row of one case into SF_ACT_ARCHIVE with a single INSERT ...
        // SELECT. The rows are copied, not moved: this statement removes nothing from SF_ACT_LOG.
        // The DTO is never read, so this works even on a model built with a null DTO.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // INSERT with SELECT * and no target column list fills columns by position. It therefore
        // depends on SF_ACT_LOG having the same number of columns as SF_ACT_ARCHIVE, in the same
        // order and with compatible types. A column added to one table but not the other makes
        // this insert fail, or puts values into the wrong columns.
        String sqlStr =
                "INSERT INTO SF_ACT_ARCHIVE "
                        + " SELECT *  FROM SF_ACT_LOG SAL"
                        + " WHERE SAL.SFACT_CASE_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        // A case id that matches no log row inserts nothing and raises no error.
        sqlArgs.add(caseID);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：归档流程实体sql
     *
     * @return SQLModel
     * @throws com.dradatro.base.exception.SQLModelException 由于数据验证或其他数据操作 SQL 生成异常
     */
    public SQLModel archiveCase(String caseID, String appId) throws SQLModelException {
        // The same copy, narrowed to log rows whose SFACT_APPDEF_ID also equals appId. Rows of the
        // same case id under another application definition are left uncopied.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr =
                "INSERT INTO SF_ACT_ARCHIVE "
                        + " SELECT *  FROM SF_ACT_LOG SAL"
                        + " WHERE SAL.SFACT_CASE_ID = ?"
                        + " AND SAL.SFACT_APPDEF_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(caseID);
        // The case id goes first and the application id second, matching the two markers from top
        // to bottom.
        sqlArgs.add(appId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：从归档存档中删除流程实体sql
     *
     * @return SQLModel
     * @throws com.dradatro.base.exception.SQLModelException 由于数据验证或其他数据操作 SQL 生成异常
     */
    public SQLModel deleteCase(String caseID) throws SQLModelException {
        // Removes every archive row of a case, unlike getDataDeleteModel, which matches one
        // SFACT_ACT_ID. Running it before archiveCase for the same case leaves the archive holding
        // only the rows copied by that archiveCase call.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "DELETE FROM SF_ACT_ARCHIVE WHERE SFACT_CASE_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(caseID);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }


    /**
     * 功能：获取流程走向sql
     *
     * @return SQLModel
     * @throws com.dradatro.base.exception.SQLModelException 由于数据验证或其他数据操作 SQL 生成异常
     */
    public SQLModel getFlowTrace(String caseId, String procName) throws SQLModelException {
        // Returns the route of one case across two tables. Rows in SF_ACT_LOG and rows in
        // SF_ACT_INFO are stacked with UNION ALL, which keeps duplicates, and the result is
        // ordered by completion date. Only five columns come back: process name, task name, task
        // id, from-task id and completion date. That is enough to pair each task id with the task
        // id it came from.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();

        // Both branches use SELECT *, which UNION ALL accepts only when both tables have the same
        // number of columns, in the same order, with compatible types. procName is an optional
        // filter: an empty string passes every process in both branches. Any other value is used
        // as a LIKE pattern with no wildcards added.
        String sqlStr = "SELECT " +
                "SFACT_PROC_NAME, " +
                "SFACT_TASK_NAME, " +
                "SFACT_TASK_ID, " +
                "  SFACT_FROM_TASK_ID, " +
                "SFACT_COMPLETE_DATE " +
                "FROM " +
                " (SELECT * FROM SF_ACT_LOG " +
                "WHERE SFACT_CASE_ID = ? " +
                "AND (? = '' OR SFACT_PROC_NAME LIKE ?) " +
                "UNION ALL " +
                "(" +
                "SELECT * FROM SF_ACT_INFO " +
                "WHERE SFACT_CASE_ID = ? " +
                "AND (? = '' OR SFACT_PROC_NAME LIKE ?)" +
                ") " +
                ") " +
                "ORDER BY SFACT_COMPLETE_DATE " +
                "AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // Six arguments fill six markers. The case id and procName twice (guard, then pattern)
        // serve the log branch, and the same three follow for the info branch. With procName
        // Approve%, both branches keep only processes whose name starts with Approve.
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
     * 功能：获取各任务经办人
     *
     * @return SQLModel
     */

    public SQLModel getHandler(String caseId, String group, String role) {
        // Lists who picked the tasks of one case for a given group and role, in order of
        // completion. It reads the SF_ACT_LOG table, not the archive. Rows whose SFACT_PICK_USER
        // is SYSTEM are excluded. The group is compared with the value the database function
        // SFK_GET_MASK_GROUP computes from the task, handler and plus group columns, not with
        // SFACT_TASK_GROUP directly.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Group and role are exact = matches, not LIKE patterns, so any % or _ in them is compared
        // literally. The role is compared with SFACT_TASK_ROLE as stored.
        String sqlStr =
                "SELECT " +
                        "SFACT_PICK_USER, " +
                        "SFACT_TASK_GROUP, " +
                        "SFACT_TASK_ROLE, " +
                        "SFACT_COMPLETE_DATE " +
                        "FROM " +
                        "  SF_ACT_LOG " +
                        "WHERE SFACT_CASE_ID = ? " +
                        "  AND SFACT_PICK_USER <> 'SYSTEM' " +
                        "  AND dbo.SFK_GET_MASK_GROUP(SFACT_TASK_GROUP,SFACT_HANDLER_GROUP,SFACT_PLUS_GROUP) = ? " +
                        "  AND SFACT_TASK_ROLE = ? " +
                        "ORDER BY SFACT_COMPLETE_DATE " +
                        "AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // The argument order caseId, group, role follows the three markers from top to bottom.
        sqlArgs.add(caseId);
        sqlArgs.add(group);
        sqlArgs.add(role);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }


    /**
     * 功能：根据CaseId获取保存状态信息sql
     *
     * @return SQLModel
     */
    public SQLModel getSaveStatusModel(String caseId) {
        // Builds the status history of one archived case from SF_ACT_ARCHIVE: one row per step not
        // picked by SYSTEM, in order of completion date. Several output columns carry values
        // computed by database functions but keep stored column names as aliases. A reader that
        // goes by name therefore gets, for example, the SFK_GET_REALNAMES result under
        // SFACT_COMPLETE_USER instead of the raw column value.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // The CASE on SFACT_NEXT_TASK_NAME keeps an empty name empty. It replaces SPLIT, JOIN and
        // STOP with what SFK_GET_NEXT_TASK returns for SFACT_NEXT_TASK_ID, and passes any other
        // name through unchanged, so a stored name of Approve comes back as Approve.
        // SFACT_TASK_GROUP holds CMS_GET_DEPT_NAME of the completing user and the masked group.
        // SFACT_SPLIT_TASK_ID is returned as SFACT_OPINION.
        String sqlStr =
                "SELECT " +
                        " dbo.SFK_GET_REALNAMES(SFACT_COMPLETE_USER) SFACT_COMPLETE_USER," +
                        " dbo.CMS_GET_DEPT_NAME(SFACT_COMPLETE_USER, dbo.SFK_GET_MASK_GROUP(SFACT_TASK_GROUP, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP)) SFACT_TASK_GROUP," +
                        " SFACT_TASK_NAME," +
                        " SFACT_COMPLETE_DATE," +
                        " SFACT_FROM_DATE," +
                        " SFACT_SORT_COLUMN_1," +
                        " SFACT_SORT_COLUMN_2," +
                        " SFACT_SORT_COLUMN_3," +
                        " SFACT_APPL_COLUMN_1," +
                        " SFACT_APPL_COLUMN_2," +
                        " SFACT_APPL_COLUMN_3," +
                        " SFACT_APPL_COLUMN_4," +
                        " SFACT_APPL_COLUMN_5," +
                        " SFACT_APPL_COLUMN_6," +
                        " SFACT_APPL_COLUMN_7," +
                        " SFACT_APPL_COLUMN_8," +
                        " SFACT_APPL_COLUMN_9," +
                        " SFACT_SPLIT_TASK_ID SFACT_OPINION," +
                        " CASE SFACT_NEXT_TASK_NAME" +
                        " WHEN '' THEN ''" +
                        " WHEN 'SPLIT'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SFACT_NEXT_TASK_ID)" +
                        " WHEN 'JOIN'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SFACT_NEXT_TASK_ID)" +
                        " WHEN 'STOP'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SFACT_NEXT_TASK_ID)" +
                        " ELSE" +
                        "   SFACT_NEXT_TASK_NAME END SFACT_NEXT_TASK_NAME," +
                        " dbo.SFK_GET_NEXT_FLOW_HINT(SFACT_TASK_ID, SFACT_NEXT_TASK_ID) SFACT_FLOW_HINT " +
                        "FROM SF_ACT_ARCHIVE " +
                        "WHERE SFACT_CASE_ID = ? " +
                        "AND SFACT_PICK_USER <> 'SYSTEM' " +
                        "ORDER BY SFACT_COMPLETE_DATE " +
                        "AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // The only argument is the case id for the single marker.
        sqlArgs.add(caseId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }


    /**
     * 功能：根据应用名称和应用数据ID获取保存状态信息sql
     * 使用SFACT_APPL_ID字段进行查询
     *
     * @return SQLModel
     */
    public SQLModel getSaveStatusModelByDataID(String appName, String appDataId) {
        // Returns the same columns, filter on SYSTEM and ordering as getSaveStatusModel, but finds
        // the case through the application instead of a case id. The archive is joined to
        // SF_APPLICATION on APP_ID = SFACT_APPDEF_ID and limited to the application whose APP_NAME
        // matches and to rows whose SFACT_APPL_ID equals appDataId. If several cases share that
        // data id under the same application, their steps come back merged in completion order.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Archive columns carry the SAA alias and the application table is SA. The CASE and
        // function calls behave as in getSaveStatusModel. An application name missing from
        // SF_APPLICATION leaves the join empty, so no rows come back.
        String sqlStr =
                "SELECT " +
                        " dbo.SFK_GET_REALNAMES(SAA.SFACT_COMPLETE_USER) SFACT_COMPLETE_USER," +
                        " dbo.CMS_GET_DEPT_NAME(SAA.SFACT_COMPLETE_USER, dbo.SFK_GET_MASK_GROUP(SAA.SFACT_TASK_GROUP, SAA.SFACT_HANDLER_GROUP, SAA.SFACT_PLUS_GROUP)) SFACT_TASK_GROUP," +
                        " SAA.SFACT_TASK_NAME," +
                        " SAA.SFACT_COMPLETE_DATE," +
                        " SAA.SFACT_FROM_DATE," +
                        " SAA.SFACT_SORT_COLUMN_1," +
                        " SAA.SFACT_SORT_COLUMN_2," +
                        " SAA.SFACT_SORT_COLUMN_3," +
                        " SAA.SFACT_APPL_COLUMN_1," +
                        " SAA.SFACT_APPL_COLUMN_2," +
                        " SAA.SFACT_APPL_COLUMN_3," +
                        " SAA.SFACT_APPL_COLUMN_4," +
                        " SAA.SFACT_APPL_COLUMN_5," +
                        " SAA.SFACT_APPL_COLUMN_6," +
                        " SAA.SFACT_APPL_COLUMN_7," +
                        " SAA.SFACT_APPL_COLUMN_8," +
                        " SAA.SFACT_APPL_COLUMN_9," +
                        " SAA.SFACT_SPLIT_TASK_ID SFACT_OPINION," +
                        " CASE SAA.SFACT_NEXT_TASK_NAME" +
                        " WHEN '' THEN ''" +
                        " WHEN 'SPLIT'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SAA.SFACT_NEXT_TASK_ID)" +
                        " WHEN 'JOIN'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SAA.SFACT_NEXT_TASK_ID)" +
                        " WHEN 'STOP'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SAA.SFACT_NEXT_TASK_ID)" +
                        " ELSE" +
                        "   SAA.SFACT_NEXT_TASK_NAME END SFACT_NEXT_TASK_NAME," +
                        " dbo.SFK_GET_NEXT_FLOW_HINT(SAA.SFACT_TASK_ID, SAA.SFACT_NEXT_TASK_ID) SFACT_FLOW_HINT " +
                        "FROM SF_ACT_ARCHIVE SAA, SF_APPLICATION SA " +
                        "WHERE SA.APP_NAME = ? " +
                        "AND SA.APP_ID = SAA.SFACT_APPDEF_ID " +
                        "AND SAA.SFACT_APPL_ID = ? " +
                        "AND SAA.SFACT_PICK_USER <> 'SYSTEM' " +
                        "ORDER BY SFACT_COMPLETE_DATE " +
                        "AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // appName binds SA.APP_NAME and appDataId binds SAA.SFACT_APPL_ID. Swapping these two adds
        // would compare each value with the other column.
        sqlArgs.add(appName);
        sqlArgs.add(appDataId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：根据CaseId获取审核意见信息sql，包括审核人，审核步骤
     *
     * @return SQLModel
     */
    public SQLModel getFlowOpinionModel(String caseId) {
        // Builds the opinion history of one archived case. Like getSaveStatusModel, it excludes
        // SYSTEM picks and orders by completion date. Here, though, SFACT_TASK_GROUP is the plain
        // SFK_GET_MASK_GROUP result without the department lookup, SFACT_FROM_DATE is not
        // selected, and SFACT_APPDEF_ID, SFACT_APPL_ID and SFACT_CASE_ID are added at the end of
        // each row.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // SFACT_SPLIT_TASK_ID again comes back as SFACT_OPINION. The next-task CASE maps SPLIT,
        // JOIN and STOP through SFK_GET_NEXT_TASK exactly as the two status queries do, so a
        // change to that mapping belongs in all four queries that carry it.
        String sqlStr =
                "SELECT " +
                        " SFACT_TASK_NAME," +
                        " dbo.SFK_GET_REALNAMES(SFACT_COMPLETE_USER) SFACT_COMPLETE_USER," +
                        " dbo.SFK_GET_MASK_GROUP(SFACT_TASK_GROUP, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP) SFACT_TASK_GROUP," +
                        " SFACT_COMPLETE_DATE," +
                        " SFACT_SORT_COLUMN_1," +
                        " SFACT_SORT_COLUMN_2," +
                        " SFACT_SORT_COLUMN_3," +
                        " SFACT_APPL_COLUMN_1," +
                        " SFACT_APPL_COLUMN_2," +
                        " SFACT_APPL_COLUMN_3," +
                        " SFACT_APPL_COLUMN_4," +
                        " SFACT_APPL_COLUMN_5," +
                        " SFACT_APPL_COLUMN_6," +
                        " SFACT_APPL_COLUMN_7," +
                        " SFACT_APPL_COLUMN_8," +
                        " SFACT_APPL_COLUMN_9," +
                        " SFACT_SPLIT_TASK_ID SFACT_OPINION," +
                        " CASE SFACT_NEXT_TASK_NAME" +
                        " WHEN '' THEN ''" +
                        " WHEN 'SPLIT'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SFACT_NEXT_TASK_ID)" +
                        " WHEN 'JOIN'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SFACT_NEXT_TASK_ID)" +
                        " WHEN 'STOP'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SFACT_NEXT_TASK_ID)" +
                        " ELSE" +
                        "   SFACT_NEXT_TASK_NAME END SFACT_NEXT_TASK_NAME," +
                        " dbo.SFK_GET_NEXT_FLOW_HINT(SFACT_TASK_ID, SFACT_NEXT_TASK_ID) SFACT_FLOW_HINT," +
                        " SFACT_APPDEF_ID," +
                        " SFACT_APPL_ID," +
                        " SFACT_CASE_ID " +
                        "FROM SF_ACT_ARCHIVE " +
                        "WHERE SFACT_CASE_ID = ? " +
                        "AND SFACT_PICK_USER <> 'SYSTEM' " +
                        "ORDER BY SFACT_COMPLETE_DATE " +
                        "AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // The case id fills the single marker.
        sqlArgs.add(caseId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }


    /**
     * 功能：根据应用名称和应用数据ID获取审核意见信息sql，包括审核人，审核步骤
     * 使用SFACT_APPL_ID字段进行查询
     *
     * @return SQLModel
     */
    public SQLModel getFlowOpinionModelByDataID(String appName, String appDataId) {
        // Builds the opinion history found through the application. It joins SF_APPLICATION on
        // APP_ID = SFACT_APPDEF_ID, matches APP_NAME and SFACT_APPL_ID, and returns the same
        // columns as getFlowOpinionModel. Steps of different cases that share one data id are
        // merged in completion order, and the trailing SFACT_CASE_ID column tells them apart.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr =
                "SELECT " +
                        " SAA.SFACT_TASK_NAME," +
                        " dbo.SFK_GET_REALNAMES(SAA.SFACT_COMPLETE_USER) SFACT_COMPLETE_USER," +
                        " dbo.SFK_GET_MASK_GROUP(SAA.SFACT_TASK_GROUP, SAA.SFACT_HANDLER_GROUP, SAA.SFACT_PLUS_GROUP) SFACT_TASK_GROUP," +
                        " SAA.SFACT_COMPLETE_DATE," +
                        " SAA.SFACT_SORT_COLUMN_1," +
                        " SAA.SFACT_SORT_COLUMN_2," +
                        " SAA.SFACT_SORT_COLUMN_3," +
                        " SAA.SFACT_APPL_COLUMN_1," +
                        " SAA.SFACT_APPL_COLUMN_2," +
                        " SAA.SFACT_APPL_COLUMN_3," +
                        " SAA.SFACT_APPL_COLUMN_4," +
                        " SAA.SFACT_APPL_COLUMN_5," +
                        " SAA.SFACT_APPL_COLUMN_6," +
                        " SAA.SFACT_APPL_COLUMN_7," +
                        " SAA.SFACT_APPL_COLUMN_8," +
                        " SAA.SFACT_APPL_COLUMN_9," +
                        " SAA.SFACT_SPLIT_TASK_ID SFACT_OPINION," +
                        " CASE SAA.SFACT_NEXT_TASK_NAME" +
                        " WHEN '' THEN ''" +
                        " WHEN 'SPLIT'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SAA.SFACT_NEXT_TASK_ID)" +
                        " WHEN 'JOIN'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SAA.SFACT_NEXT_TASK_ID)" +
                        " WHEN 'STOP'" +
                        "   THEN dbo.SFK_GET_NEXT_TASK(SAA.SFACT_NEXT_TASK_ID)" +
                        " ELSE" +
                        "   SAA.SFACT_NEXT_TASK_NAME END SFACT_NEXT_TASK_NAME," +
                        " dbo.SFK_GET_NEXT_FLOW_HINT(SAA.SFACT_TASK_ID, SAA.SFACT_NEXT_TASK_ID) SFACT_FLOW_HINT," +
                        " SAA.SFACT_APPDEF_ID," +
                        " SAA.SFACT_APPL_ID," +
                        " SAA.SFACT_CASE_ID " +
                        "FROM SF_ACT_ARCHIVE SAA, SF_APPLICATION SA " +
                        "WHERE SA.APP_NAME = ? " +
                        "AND SA.APP_ID = SAA.SFACT_APPDEF_ID " +
                        "AND SAA.SFACT_APPL_ID = ? " +
                        "AND SAA.SFACT_PICK_USER <> 'SYSTEM' " +
                        "ORDER BY SFACT_COMPLETE_DATE " +
                        "AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // Same argument order as getSaveStatusModelByDataID: the application name first, the data
        // id second.
        sqlArgs.add(appName);
        sqlArgs.add(appDataId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：获取所有存档流程
     *
     * @return SQLModel
     * @throws com.dradatro.base.exception.SQLModelException 由于数据验证或其他数据操作 SQL 生成异常
     */
    public SQLModel getAllAct() throws SQLModelException {
        // Reads every archive row with all columns and no filter, so the result grows with the
        // table. The argument list is set but stays empty, because the text has no markers.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr =
                "SELECT * FROM SF_ACT_ARCHIVE " +
                        "AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }


    /**
     * 功能：获取有更新但尚未迁移的存档记录sql
     *
     * @return SQLModel
     * @throws com.dradatro.base.exception.SQLModelException 由于数据验证或其他数据操作 SQL 生成异常
     */
    public SQLModel getMigratedModel() throws SQLModelException {
        // Finds archive rows awaiting migration by comparing LAST_UPDATED with LAST_MIGRATED.
        // Neither column appears in this class's insert or update column lists. Of the builders
        // here, only setMigratedModel writes LAST_MIGRATED.
        SQLModel sqlModel = new SQLModel();
        // A row is selected when LAST_UPDATED is later than LAST_MIGRATED, or when LAST_UPDATED
        // equals the empty string. A row stamped by setMigratedModel with a time after its last
        // update drops out. If it is updated again, it is selected here once more.
        String sqlStr =
                "SELECT * " +
                        "FROM  SF_ACT_ARCHIVE " +
                        "WHERE LAST_UPDATED > LAST_MIGRATED " +
                        "OR LAST_UPDATED = '' " +
                        "AT ISOLATION READ UNCOMMITTED";
        // The text contains no ? markers, so there is nothing to bind.
        sqlModel.setSqlStr(sqlStr);
        return sqlModel;
    }

    /**
     * 功能：设置存档记录的迁移时间
     *
     * @return SQLModel
     * @throws com.dradatro.base.exception.SQLModelException 由于数据验证或其他数据操作 SQL 生成异常
     */
    public SQLModel setMigratedModel(String id) throws SQLModelException {
        // Marks archive rows as migrated by setting LAST_MIGRATED to the database server's current
        // time from GETDATE(), not the application's clock. Calling it after a row from
        // getMigratedModel has been handled keeps that row out of the next result until
        // LAST_UPDATED moves past the new stamp. Calling it before the handling succeeds would
        // hide a row whose handling then fails.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // The WHERE clause matches on SFACT_ACT_ID, so the id passed must be that column's value
        // from the row being marked. An id with no matching row updates nothing.
        String sqlStr =
                "UPDATE SF_ACT_ARCHIVE " +
                        "SET LAST_MIGRATED = GETDATE() " +
                        "WHERE SFACT_ACT_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        // id is bound into the single marker as the String it arrives as.
        sqlArgs.add(id);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
