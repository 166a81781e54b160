/*
 * Builds parameterized SQL statements for act rows in SF_ACT_INFO and for related rows in the log,
 * archive, task, flow, application and user tables, and executes none of them. Each method creates
 * an SQLModel, sets the SQL text, and then sets an argument list whose entries are appended in the
 * order of the question marks, so the caller can run it. Methods that take no parameters read
 * their values from the act DTO or the user given to the constructor, so that DTO must be filled
 * before they are called. Every SELECT ends with the isolation clause that lets it read
 * uncommitted rows.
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
 * Each instance is bound to one user and one act DTO. Builders without parameters draw their
 * values from these two objects. Overloads that take an id, a case id or a DTO argument use the
 * passed value in place of the bound act, although the sign builders still read the bound user's
 * login name.
 */
public class SfActInfoModel
	extends BaseSQLProducer {

	/**
	 * Read only by the in-tray query and the two sign builders. The in-tray query uses its login
	 * name and user id, and the sign builders write its login name as the picking user.
	 */
	private SfUserBaseDTO sfUser = null;
	/**
	 * Supplies every value written by the create and update builders. It also supplies the act id,
	 * case id, task id or lock status used by the no-argument delete, primary-key, case-lock,
	 * clear-lock and same-comment builders, which throw NullPointerException if it is null.
	 */
	private SfActInfoDTO sfActInfo = null;

	/**
	 * Hands both objects to the BaseSQLProducer constructor first, then keeps typed references so
	 * the builders can call the act and user getters without casting.
	 */
	public SfActInfoModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
		super(userAccount, dtoParameter);
		this.sfActInfo = dtoParameter;
		this.sfUser = userAccount;
	}

	/**
	 * 功能：数据创建
	 */
	public SQLModel getDataCreateModel()
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		// A raw list whose order is the binding order. Its nth element fills the nth question
		// mark, so an element added out of place shifts every later value into the wrong column.
		List sqlArgs = new ArrayList();
		// Lists 103 columns and 103 placeholders. Eight placeholders are wrapped in
		// CONVERT(DATETIME, ?) so the database turns the date text into a datetime. Counting the
		// groups gives 10+10+10+10+5 = 45 plain placeholders, so the 46th, the complete date, is
		// the first converted one. The later converted positions are 52, 60, 72, 75, 76, 95 and
		// 102. Adding a column means inserting its name, a placeholder and a getter call at the
		// same position in all three lists.
		String sqlStr = "INSERT INTO  SF_ACT_INFO" +
						"( " +
						" SFACT_ACT_ID" +
						", SFACT_APPDEF_ID" +
						", SFACT_URL" +
						", SFACT_APPL_ID" +
						", SFACT_DOC_TYPE" +
						", SFACT_CASE_ID" +
						", SFACT_PRJ_FILE_ID" +
						", SFACT_PROJ_NAME" +
						", SFACT_PROC_ID" +
						", SFACT_PROC_NAME" +
						", SFACT_PROC_DESC" +
						", SFACT_TASK_ID" +
						", SFACT_TASK_NAME" +
						", SFACT_TASK_DESC" +
						", SFACT_TASK_GROUP" +
						", SFACT_TASK_ROLE" +
						", SFACT_TASK_TYPE" +
						", SFACT_TASK_DURATION" +
						", SFACT_TASK_WORK_TYPE" +
						", SFACT_TASK_API_NAME" +
						", SFACT_TASK_URL" +
						", SFACT_TASK_ATTRIBUTE_1" +
						", SFACT_TASK_ATTRIBUTE_2" +
						", SFACT_TASK_ATTRIBUTE_3" +
						", SFACT_TASK_ATTRIBUTE_4" +
						", SFACT_TASK_ATTRIBUTE_5" +
						", SFACT_TASK_DIV_RIGHT" +
						", SFACT_TASK_HIDDEN" +
						", SFACT_TASK_CTL" +
						", SFACT_TASK_CYCLE_TYPE" +
						", SFACT_TASK_CYCLE_URL" +
						", SFACT_TASK_COMMENT_GROUP" +
						", SFACT_TASK_COMMENT_ROLE" +
						", SFACT_TASK_COMMENT_INFO" +
						", SFACT_TASK_COMMENT_URL" +
						", SFACT_HANDLER_GROUP" +
						", SFACT_PLUS_GROUP" +
						", SFACT_TASK_COMMENT_DIV" +
						", SFACT_TASK_COMMENT_HIDE" +
						", SFACT_ACT_STATUS" +
						", SFACT_APPL_MSG" +
						", SFACT_COMMENT_APPL_MSG" +
						", SFACT_COMMENT_QTY" +
						", SFACT_COMMENT_USERS" +
						", SFACT_COMMENT_TYPE" +
						", SFACT_COMPLETE_DATE" +
						", SFACT_COMPLETE_REAL_DURATION" +
						", SFACT_COMPLETE_STATUS" +
						", SFACT_COMPLETE_USER" +
						", SFACT_COMPLETE_WORK_DURATION" +
						", SFACT_COMPOSE_USER" +
						", SFACT_CREATE_DT" +
						", SFACT_CYCLE_TYPE" +
						", SFACT_CYCLE_QTY" +
						", SFACT_CYCLE_USERS" +
						", SFACT_DELIVERY_PRIORITY" +
						", SFACT_TASK_USERS" +
						", SFACT_USER_MSG" +
						", SFACT_FROM_ACT_ID" +
						", SFACT_FROM_DATE" +
						", SFACT_FROM_PROC_NAME" +
						", SFACT_FROM_PROJ_NAME" +
						", SFACT_FROM_TASK_ID" +
						", SFACT_FROM_TASK_USER" +
						", SFACT_HANDLER" +
						", SFACT_LAG_REAL" +
						", SFACT_LAG_WORK" +
						", SFACT_LEAD_DAY_MODE" +
						", SFACT_NEXT_PROC_NAME" +
						", SFACT_NEXT_TASK_ID" +
						", SFACT_NEXT_TASK_NAME" +
						", SFACT_PICK_DATE" +
						", SFACT_PICK_STATUS" +
						", SFACT_PICK_USER" +
						", SFACT_SIGN_DATE" +
						", SFACT_SIGN_DUE_DATE" +
						", SFACT_SIGN_STATUS" +
						", SFACT_SIGN_USER" +
						", SFACT_SORT_COLUMN_1" +
						", SFACT_SORT_COLUMN_2" +
						", SFACT_SORT_COLUMN_3" +
						", SFACT_APPL_COLUMN_1" +
						", SFACT_APPL_COLUMN_2" +
						", SFACT_APPL_COLUMN_3" +
						", SFACT_APPL_COLUMN_4" +
						", SFACT_APPL_COLUMN_5" +
						", SFACT_APPL_COLUMN_6" +
						", SFACT_APPL_COLUMN_7" +
						", SFACT_APPL_COLUMN_8" +
						", SFACT_APPL_COLUMN_9" +
						", SFACT_SUSPEND_DESC" +
						", SFACT_SUSPEND_FLAG" +
						", SFACT_SPLIT_TASK_ID" +
						", SFACT_PAUSE_ID" +
						" , SFACT_CASE_LOCK_DATE" +
						", SFACT_CASE_LOCK_STATUS" +
						", SFACT_CASE_LOCK_USER" +
						", SFACT_ASSIST_FLOW_NUM" +
						", SFACT_ASSIST_FLOW_ACT" +
						", SFACT_PARALLEL_FLOW_ACT" +
						", SFACT_FROM_CASE_ID" +
						", SFACT_RETURN_TIME" +
						", SFACT_RETURN_ACT_ID" +
						") VALUES ( " +
						" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						" ?, ?, ?, ?, ?, " +
						" CONVERT(DATETIME, ?), ?, ?, ?, ?, ?, " +
						" CONVERT(DATETIME, ?), ?, ?, ?, ?, ?, ?, ?, " +
						" CONVERT(DATETIME, ?), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						" CONVERT(DATETIME, ?), ?, ?, " +
						" CONVERT(DATETIME, ?), " +
						" CONVERT(DATETIME, ?), " +
						" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						"CONVERT(DATETIME, ?), ?, ?, ?, ?, ?, ?, CONVERT(DATETIME, ?), ?" +
						")";
		sqlModel.setSqlStr(sqlStr);
		// The act id is bound first because SFACT_ACT_ID is the first column listed. Insert and
		// update write the same act id into the column and into the WHERE clause respectively.
		sqlArgs.add(sfActInfo.getSfactActId());
		sqlArgs.add(sfActInfo.getSfactAppdefId());
		sqlArgs.add(sfActInfo.getSfactUrl());
		sqlArgs.add(sfActInfo.getSfactApplId());
		sqlArgs.add(sfActInfo.getSfactDocType());
		sqlArgs.add(sfActInfo.getSfactCaseId());
		sqlArgs.add(sfActInfo.getSfactPrjFileId());
		sqlArgs.add(sfActInfo.getSfactProjName());
		sqlArgs.add(sfActInfo.getSfactProcId());
		sqlArgs.add(sfActInfo.getSfactProcName());
		sqlArgs.add(sfActInfo.getSfactProcDesc());
		sqlArgs.add(sfActInfo.getSfactTaskId());
		sqlArgs.add(sfActInfo.getSfactTaskName());
		sqlArgs.add(sfActInfo.getSfactTaskDesc());
		sqlArgs.add(sfActInfo.getSfactTaskGroup());
		sqlArgs.add(sfActInfo.getSfactTaskRole());
		sqlArgs.add(sfActInfo.getSfactTaskType());
		sqlArgs.add(sfActInfo.getSfactTaskDuration());
		sqlArgs.add(sfActInfo.getSfactTaskWorkType());
		sqlArgs.add(sfActInfo.getSfactTaskApiName());
		sqlArgs.add(sfActInfo.getSfactTaskUrl());
		sqlArgs.add(sfActInfo.getSfactTaskAttribute1());
		sqlArgs.add(sfActInfo.getSfactTaskAttribute2());
		sqlArgs.add(sfActInfo.getSfactTaskAttribute3());
		sqlArgs.add(sfActInfo.getSfactTaskAttribute4());
		sqlArgs.add(sfActInfo.getSfactTaskAttribute5());
		sqlArgs.add(sfActInfo.getSfactTaskDivRight());
		sqlArgs.add(sfActInfo.getSfactTaskHidden());
		sqlArgs.add(sfActInfo.getSfactTaskCtl());
		sqlArgs.add(sfActInfo.getSfactTaskCycleType());
		sqlArgs.add(sfActInfo.getSfactTaskCycleUrl());
		sqlArgs.add(sfActInfo.getSfactTaskCommentGroup());
		sqlArgs.add(sfActInfo.getSfactTaskCommentRole());
		sqlArgs.add(sfActInfo.getSfactTaskCommentInfo());
		sqlArgs.add(sfActInfo.getSfactTaskCommentUrl());
		sqlArgs.add(sfActInfo.getSfactHandlerGroup());
		sqlArgs.add(sfActInfo.getSfactPlusGroup());
		sqlArgs.add(sfActInfo.getSfactTaskCommentDiv());
		sqlArgs.add(sfActInfo.getSfactTaskCommentHide());
		sqlArgs.add(sfActInfo.getSfactActStatus());
		sqlArgs.add(sfActInfo.getSfactApplMsg());
		sqlArgs.add(sfActInfo.getSfactCommentApplMsg());
		sqlArgs.add(sfActInfo.getSfactCommentQty());
		sqlArgs.add(sfActInfo.getSfactCommentUsers());
		sqlArgs.add(sfActInfo.getSfactCommentType());
		// The 46th argument lands in the first CONVERT(DATETIME, ?) placeholder, so the complete
		// date must be text the database can convert.
		sqlArgs.add(sfActInfo.getSfactCompleteDate());
		sqlArgs.add(sfActInfo.getSfactCompleteRealDuration());
		sqlArgs.add(sfActInfo.getSfactCompleteStatus());
		sqlArgs.add(sfActInfo.getSfactCompleteUser());
		sqlArgs.add(sfActInfo.getSfactCompleteWorkDuration());
		sqlArgs.add(sfActInfo.getSfactComposeUser());
		// The 52nd argument, bound to the second converted placeholder.
		sqlArgs.add(sfActInfo.getSfactCreateDt());
		sqlArgs.add(sfActInfo.getSfactCycleType());
		sqlArgs.add(sfActInfo.getSfactCycleQty());
		sqlArgs.add(sfActInfo.getSfactCycleUsers());
		sqlArgs.add(sfActInfo.getSfactDeliveryPriority());
		sqlArgs.add(sfActInfo.getSfactTaskUsers());
		sqlArgs.add(sfActInfo.getSfactUserMsg());
		sqlArgs.add(sfActInfo.getSfactFromActId());
		// The 60th argument, the third converted placeholder.
		sqlArgs.add(sfActInfo.getSfactFromDate());
		sqlArgs.add(sfActInfo.getSfactFromProcName());
		sqlArgs.add(sfActInfo.getSfactFromProjName());
		sqlArgs.add(sfActInfo.getSfactFromTaskId());
		sqlArgs.add(sfActInfo.getSfactFromTaskUser());
		sqlArgs.add(sfActInfo.getSfactHandler());
		sqlArgs.add(sfActInfo.getSfactLagReal());
		sqlArgs.add(sfActInfo.getSfactLagWork());
		sqlArgs.add(sfActInfo.getSfactLeadDayMode());
		sqlArgs.add(sfActInfo.getSfactNextProcName());
		sqlArgs.add(sfActInfo.getSfactNextTaskId());
		sqlArgs.add(sfActInfo.getSfactNextTaskName());
		// The 72nd argument, the fourth converted placeholder.
		sqlArgs.add(sfActInfo.getSfactPickDate());
		sqlArgs.add(sfActInfo.getSfactPickStatus());
		sqlArgs.add(sfActInfo.getSfactPickUser());
		// The sign date and sign due date are the 75th and 76th arguments, which fill the two
		// back-to-back CONVERT placeholders.
		sqlArgs.add(sfActInfo.getSfactSignDate());
		sqlArgs.add(sfActInfo.getSfactSignDueDate());
		sqlArgs.add(sfActInfo.getSfactSignStatus());
		sqlArgs.add(sfActInfo.getSfactSignUser());
		sqlArgs.add(sfActInfo.getSfactSortColumn1());
		sqlArgs.add(sfActInfo.getSfactSortColumn2());
		sqlArgs.add(sfActInfo.getSfactSortColumn3());
		sqlArgs.add(sfActInfo.getSfactApplColumn1());
		sqlArgs.add(sfActInfo.getSfactApplColumn2());
		sqlArgs.add(sfActInfo.getSfactApplColumn3());
		sqlArgs.add(sfActInfo.getSfactApplColumn4());
		sqlArgs.add(sfActInfo.getSfactApplColumn5());
		sqlArgs.add(sfActInfo.getSfactApplColumn6());
		sqlArgs.add(sfActInfo.getSfactApplColumn7());
		sqlArgs.add(sfActInfo.getSfactApplColumn8());
		sqlArgs.add(sfActInfo.getSfactApplColumn9());
		sqlArgs.add(sfActInfo.getSfactSuspendDesc());
		sqlArgs.add(sfActInfo.getSfactSuspendFlag());
		sqlArgs.add(sfActInfo.getSfactSplitTaskId());
		sqlArgs.add(sfActInfo.getSfactPauseId());
		// The 95th argument, the converted case-lock date.
		sqlArgs.add(sfActInfo.getSfactCaseLockDate());
		sqlArgs.add(sfActInfo.getSfactCaseLockStatus());
		sqlArgs.add(sfActInfo.getSfactCaseLockUser());
		sqlArgs.add(sfActInfo.getSfactAssistFlowNum());
		sqlArgs.add(sfActInfo.getSfactAssistFlowAct());
		sqlArgs.add(sfActInfo.getSfactParallelFlowAct());
		sqlArgs.add(sfActInfo.getSfactFromCaseId());
		// The 102nd argument, the last converted placeholder. Only the act id reached through the
		// return-act getter follows it.
		sqlArgs.add(sfActInfo.getSfactReturnTime());
		sqlArgs.add(sfActInfo.getSfactReturnActId());

		// Sets the arguments only after all 103 are appended, so the model never holds a partial
		// list.
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}

	/**
	 * 功能：数据修改
	 */
	public SQLModel getDataUpdateModel()
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Sets 102 columns, every insert column except SFACT_ACT_ID, which is used only to find
		// the row in the WHERE clause. This statement therefore cannot change an act's id. The
		// same eight date columns are wrapped in CONVERT as in the insert, and every column is
		// overwritten, so any DTO field left null is written as null.
		String sqlStr = "UPDATE SF_ACT_INFO SET " +
						"SFACT_APPDEF_ID = ?" +
						", SFACT_URL = ?" +
						", SFACT_APPL_ID = ?" +
						", SFACT_DOC_TYPE = ?" +
						", SFACT_CASE_ID = ?" +
						", SFACT_PRJ_FILE_ID = ?" +
						", SFACT_PROJ_NAME = ?" +
						", SFACT_PROC_ID = ?" +
						", SFACT_PROC_NAME = ?" +
						", SFACT_PROC_DESC = ?" +
						", SFACT_TASK_ID = ?" +
						", SFACT_TASK_NAME = ?" +
						", SFACT_TASK_DESC = ?" +
						", SFACT_TASK_GROUP = ?" +
						", SFACT_TASK_ROLE = ?" +
						", SFACT_TASK_TYPE = ?" +
						", SFACT_TASK_DURATION = ?" +
						", SFACT_TASK_WORK_TYPE = ?" +
						", SFACT_TASK_API_NAME = ?" +
						", SFACT_TASK_URL = ?" +
						", SFACT_TASK_ATTRIBUTE_1 = ?" +
						", SFACT_TASK_ATTRIBUTE_2 = ?" +
						", SFACT_TASK_ATTRIBUTE_3 = ?" +
						", SFACT_TASK_ATTRIBUTE_4 = ?" +
						", SFACT_TASK_ATTRIBUTE_5 = ?" +
						", SFACT_TASK_DIV_RIGHT = ?" +
						", SFACT_TASK_HIDDEN = ?" +
						", SFACT_TASK_CTL = ?" +
						", SFACT_TASK_CYCLE_TYPE = ?" +
						", SFACT_TASK_CYCLE_URL = ?" +
						", SFACT_TASK_COMMENT_GROUP = ?" +
						", SFACT_TASK_COMMENT_ROLE = ?" +
						", SFACT_TASK_COMMENT_INFO = ?" +
						", SFACT_TASK_COMMENT_URL = ?" +
						", SFACT_HANDLER_GROUP = ?" +
						", SFACT_PLUS_GROUP = ?" +
						", SFACT_TASK_COMMENT_DIV = ?" +
						", SFACT_TASK_COMMENT_HIDE = ?" +
						", SFACT_ACT_STATUS = ?" +
						", SFACT_APPL_MSG = ?" +
						", SFACT_COMMENT_APPL_MSG = ?" +
						", SFACT_COMMENT_QTY = ?" +
						", SFACT_COMMENT_USERS = ?" +
						", SFACT_COMMENT_TYPE = ?" +
						", SFACT_COMPLETE_DATE = CONVERT(DATETIME, ?)" +
						", SFACT_COMPLETE_REAL_DURATION = ?" +
						", SFACT_COMPLETE_STATUS = ?" +
						", SFACT_COMPLETE_USER = ?" +
						", SFACT_COMPLETE_WORK_DURATION = ?" +
						", SFACT_COMPOSE_USER = ?" +
						", SFACT_CREATE_DT = CONVERT(DATETIME, ?)" +
						", SFACT_CYCLE_TYPE = ?" +
						", SFACT_CYCLE_QTY = ?" +
						", SFACT_CYCLE_USERS = ?" +
						", SFACT_DELIVERY_PRIORITY = ?" +
						", SFACT_TASK_USERS = ?" +
						", SFACT_USER_MSG = ?" +
						", SFACT_FROM_ACT_ID = ?" +
						", SFACT_FROM_DATE = CONVERT(DATETIME, ?)" +
						", SFACT_FROM_PROC_NAME = ?" +
						", SFACT_FROM_PROJ_NAME = ?" +
						", SFACT_FROM_TASK_ID = ?" +
						", SFACT_FROM_TASK_USER = ?" +
						", SFACT_HANDLER = ?" +
						", SFACT_LAG_REAL = ?" +
						", SFACT_LAG_WORK = ?" +
						", SFACT_LEAD_DAY_MODE = ?" +
						", SFACT_NEXT_PROC_NAME = ?" +
						", SFACT_NEXT_TASK_ID = ?" +
						", SFACT_NEXT_TASK_NAME = ?" +
						", SFACT_PICK_DATE = CONVERT(DATETIME, ?)" +
						", SFACT_PICK_STATUS = ?" +
						", SFACT_PICK_USER = ?" +
						", SFACT_SIGN_DATE = CONVERT(DATETIME, ?)" +
						", SFACT_SIGN_DUE_DATE = CONVERT(DATETIME, ?)" +
						", SFACT_SIGN_STATUS = ?" +
						", SFACT_SIGN_USER = ?" +
						", SFACT_SORT_COLUMN_1 = ?" +
						", SFACT_SORT_COLUMN_2 = ?" +
						", SFACT_SORT_COLUMN_3 = ?" +
						", SFACT_APPL_COLUMN_1 = ?" +
						", SFACT_APPL_COLUMN_2 = ?" +
						", SFACT_APPL_COLUMN_3 = ?" +
						", SFACT_APPL_COLUMN_4 = ?" +
						", SFACT_APPL_COLUMN_5 = ?" +
						", SFACT_APPL_COLUMN_6 = ?" +
						", SFACT_APPL_COLUMN_7 = ?" +
						", SFACT_APPL_COLUMN_8 = ?" +
						", SFACT_APPL_COLUMN_9 = ?" +
						", SFACT_SUSPEND_DESC = ?" +
						", SFACT_SUSPEND_FLAG = ?" +
						", SFACT_SPLIT_TASK_ID = ?" +
						", SFACT_PAUSE_ID = ?" +
						", SFACT_CASE_LOCK_DATE = CONVERT(DATETIME, ?)" +
						", SFACT_CASE_LOCK_STATUS = ?" +
						", SFACT_CASE_LOCK_USER = ?" +
						", SFACT_ASSIST_FLOW_NUM = ?" +
						", SFACT_ASSIST_FLOW_ACT = ?" +
						", SFACT_PARALLEL_FLOW_ACT = ?" +
						", SFACT_FROM_CASE_ID = ?" +
						", SFACT_RETURN_TIME = CONVERT(DATETIME, ?)" +
						", SFACT_RETURN_ACT_ID = ? " +
						"WHERE SFACT_ACT_ID = ? ";
		sqlModel.setSqlStr(sqlStr);
		// Binding starts with the application definition id because the SET list starts there
		// rather than at the act id.
		sqlArgs.add(sfActInfo.getSfactAppdefId());
		sqlArgs.add(sfActInfo.getSfactUrl());
		sqlArgs.add(sfActInfo.getSfactApplId());
		sqlArgs.add(sfActInfo.getSfactDocType());
		sqlArgs.add(sfActInfo.getSfactCaseId());
		sqlArgs.add(sfActInfo.getSfactPrjFileId());
		sqlArgs.add(sfActInfo.getSfactProjName());
		sqlArgs.add(sfActInfo.getSfactProcId());
		sqlArgs.add(sfActInfo.getSfactProcName());
		sqlArgs.add(sfActInfo.getSfactProcDesc());
		sqlArgs.add(sfActInfo.getSfactTaskId());
		sqlArgs.add(sfActInfo.getSfactTaskName());
		sqlArgs.add(sfActInfo.getSfactTaskDesc());
		sqlArgs.add(sfActInfo.getSfactTaskGroup());
		sqlArgs.add(sfActInfo.getSfactTaskRole());
		sqlArgs.add(sfActInfo.getSfactTaskType());
		sqlArgs.add(sfActInfo.getSfactTaskDuration());
		sqlArgs.add(sfActInfo.getSfactTaskWorkType());
		sqlArgs.add(sfActInfo.getSfactTaskApiName());
		sqlArgs.add(sfActInfo.getSfactTaskUrl());
		sqlArgs.add(sfActInfo.getSfactTaskAttribute1());
		sqlArgs.add(sfActInfo.getSfactTaskAttribute2());
		sqlArgs.add(sfActInfo.getSfactTaskAttribute3());
		sqlArgs.add(sfActInfo.getSfactTaskAttribute4());
		sqlArgs.add(sfActInfo.getSfactTaskAttribute5());
		sqlArgs.add(sfActInfo.getSfactTaskDivRight());
		sqlArgs.add(sfActInfo.getSfactTaskHidden());
		sqlArgs.add(sfActInfo.getSfactTaskCtl());
		sqlArgs.add(sfActInfo.getSfactTaskCycleType());
		sqlArgs.add(sfActInfo.getSfactTaskCycleUrl());
		sqlArgs.add(sfActInfo.getSfactTaskCommentGroup());
		sqlArgs.add(sfActInfo.getSfactTaskCommentRole());
		sqlArgs.add(sfActInfo.getSfactTaskCommentInfo());
		sqlArgs.add(sfActInfo.getSfactTaskCommentUrl());
		sqlArgs.add(sfActInfo.getSfactHandlerGroup());
		sqlArgs.add(sfActInfo.getSfactPlusGroup());
		sqlArgs.add(sfActInfo.getSfactTaskCommentDiv());
		sqlArgs.add(sfActInfo.getSfactTaskCommentHide());
		sqlArgs.add(sfActInfo.getSfactActStatus());
		sqlArgs.add(sfActInfo.getSfactApplMsg());
		sqlArgs.add(sfActInfo.getSfactCommentApplMsg());
		sqlArgs.add(sfActInfo.getSfactCommentQty());
		sqlArgs.add(sfActInfo.getSfactCommentUsers());
		sqlArgs.add(sfActInfo.getSfactCommentType());
		sqlArgs.add(sfActInfo.getSfactCompleteDate());
		sqlArgs.add(sfActInfo.getSfactCompleteRealDuration());
		sqlArgs.add(sfActInfo.getSfactCompleteStatus());
		sqlArgs.add(sfActInfo.getSfactCompleteUser());
		sqlArgs.add(sfActInfo.getSfactCompleteWorkDuration());
		sqlArgs.add(sfActInfo.getSfactComposeUser());
		sqlArgs.add(sfActInfo.getSfactCreateDt());
		sqlArgs.add(sfActInfo.getSfactCycleType());
		sqlArgs.add(sfActInfo.getSfactCycleQty());
		sqlArgs.add(sfActInfo.getSfactCycleUsers());
		sqlArgs.add(sfActInfo.getSfactDeliveryPriority());
		sqlArgs.add(sfActInfo.getSfactTaskUsers());
		sqlArgs.add(sfActInfo.getSfactUserMsg());
		sqlArgs.add(sfActInfo.getSfactFromActId());
		sqlArgs.add(sfActInfo.getSfactFromDate());
		sqlArgs.add(sfActInfo.getSfactFromProcName());
		sqlArgs.add(sfActInfo.getSfactFromProjName());
		sqlArgs.add(sfActInfo.getSfactFromTaskId());
		sqlArgs.add(sfActInfo.getSfactFromTaskUser());
		sqlArgs.add(sfActInfo.getSfactHandler());
		sqlArgs.add(sfActInfo.getSfactLagReal());
		sqlArgs.add(sfActInfo.getSfactLagWork());
		sqlArgs.add(sfActInfo.getSfactLeadDayMode());
		sqlArgs.add(sfActInfo.getSfactNextProcName());
		sqlArgs.add(sfActInfo.getSfactNextTaskId());
		sqlArgs.add(sfActInfo.getSfactNextTaskName());
		sqlArgs.add(sfActInfo.getSfactPickDate());
		sqlArgs.add(sfActInfo.getSfactPickStatus());
		sqlArgs.add(sfActInfo.getSfactPickUser());
		sqlArgs.add(sfActInfo.getSfactSignDate());
		sqlArgs.add(sfActInfo.getSfactSignDueDate());
		sqlArgs.add(sfActInfo.getSfactSignStatus());
		sqlArgs.add(sfActInfo.getSfactSignUser());
		sqlArgs.add(sfActInfo.getSfactSortColumn1());
		sqlArgs.add(sfActInfo.getSfactSortColumn2());
		sqlArgs.add(sfActInfo.getSfactSortColumn3());
		sqlArgs.add(sfActInfo.getSfactApplColumn1());
		sqlArgs.add(sfActInfo.getSfactApplColumn2());
		sqlArgs.add(sfActInfo.getSfactApplColumn3());
		sqlArgs.add(sfActInfo.getSfactApplColumn4());
		sqlArgs.add(sfActInfo.getSfactApplColumn5());
		sqlArgs.add(sfActInfo.getSfactApplColumn6());
		sqlArgs.add(sfActInfo.getSfactApplColumn7());
		sqlArgs.add(sfActInfo.getSfactApplColumn8());
		sqlArgs.add(sfActInfo.getSfactApplColumn9());
		sqlArgs.add(sfActInfo.getSfactSuspendDesc());
		sqlArgs.add(sfActInfo.getSfactSuspendFlag());
		sqlArgs.add(sfActInfo.getSfactSplitTaskId());
		sqlArgs.add(sfActInfo.getSfactPauseId());
		sqlArgs.add(sfActInfo.getSfactCaseLockDate());
		sqlArgs.add(sfActInfo.getSfactCaseLockStatus());
		sqlArgs.add(sfActInfo.getSfactCaseLockUser());
		sqlArgs.add(sfActInfo.getSfactAssistFlowNum());
		sqlArgs.add(sfActInfo.getSfactAssistFlowAct());
		sqlArgs.add(sfActInfo.getSfactParallelFlowAct());
		sqlArgs.add(sfActInfo.getSfactFromCaseId());
		sqlArgs.add(sfActInfo.getSfactReturnTime());
		sqlArgs.add(sfActInfo.getSfactReturnActId());
		// The 103rd argument fills the WHERE placeholder. Moving it earlier would shift every SET
		// value into the next column and match the wrong row.
		sqlArgs.add(sfActInfo.getSfactActId());

		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}

	/**
	 * 功能：根据主键删除数据
	 */
	public SQLModel getDataDeleteModel() {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Deletes by the bound DTO's act id. At most one row matches if SFACT_ACT_ID is unique.
		String sqlStr = "DELETE FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(sfActInfo.getSfactActId());
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}

	/**
	 * 功能：根据主键删除数据
	 */
	public SQLModel getDataDeleteModel(String actId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		String sqlStr = "DELETE FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?";
		// Same statement as the no-argument delete, but it binds the given id and ignores the
		// bound DTO.
		sqlArgs.add(actId);
		sqlModel.setSqlStr(sqlStr);
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}

	/**
	 * 功能：根据主键查询单条数据
	 */
	public SQLModel getPrimaryKeyDataModel() {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Inner-joins SF_TASK on the task id, so an act whose task row is missing returns nothing.
		// Several task-level columns are taken from SF_TASK and aliased to the act column names,
		// so a caller reads the task definition's current URL, attributes, division rights,
		// control type, cycle and review settings under the same names it would read from the act
		// row. COPY_FLAG is an extra column. The NOT EXISTS checks return the act only while it is
		// absent from both SF_ACT_LOG and SF_ACT_ARCHIVE.
		String sqlStr = "SELECT " +
						" SI.SFACT_ACT_ID, SI.SFACT_APPDEF_ID, SI.SFACT_URL, SI.SFACT_APPL_ID, SI.SFACT_DOC_TYPE, SI.SFACT_CASE_ID, SI.SFACT_PRJ_FILE_ID, SI.SFACT_PROJ_NAME, SI.SFACT_PROC_ID, SI.SFACT_PROC_NAME, " +
						"SI.SFACT_PROC_DESC, SI.SFACT_TASK_ID, SI.SFACT_TASK_NAME, SI.SFACT_TASK_DESC, SI.SFACT_TASK_GROUP, SI.SFACT_TASK_ROLE, SI.SFACT_TASK_TYPE, SI.SFACT_TASK_DURATION, SI.SFACT_TASK_WORK_TYPE, SI.SFACT_TASK_API_NAME, " +
						"ST.URL SFACT_TASK_URL, ST.ATTRIBUTE_1 SFACT_TASK_ATTRIBUTE_1, ST.ATTRIBUTE_2 SFACT_TASK_ATTRIBUTE_2, ST.ATTRIBUTE_3 SFACT_TASK_ATTRIBUTE_3, ST.ATTRIBUTE_4 SFACT_TASK_ATTRIBUTE_4, ST.ATTRIBUTE_5 SFACT_TASK_ATTRIBUTE_5, ST.DIV_RIGHT SFACT_TASK_DIV_RIGHT, ST.DIV_HIDDEN SFACT_TASK_HIDDEN, ST.CONTROL_TYPE SFACT_TASK_CTL, ST.CYCLE_TYPE SFACT_TASK_CYCLE_TYPE, ST.CYCLE_URL SFACT_TASK_CYCLE_URL, " +
						"SI.SFACT_TASK_COMMENT_GROUP, SI.SFACT_TASK_COMMENT_ROLE, SI.SFACT_TASK_COMMENT_INFO, ST.REVIEW_URL SFACT_TASK_COMMENT_URL, SI.SFACT_HANDLER_GROUP, SI.SFACT_PLUS_GROUP, ST.REVIEW_DIV_RIGHT SFACT_TASK_COMMENT_DIV, ST.REVIEW_DIV_HIDDEN SFACT_TASK_COMMENT_HIDE, SI.SFACT_ACT_STATUS, SI.SFACT_APPL_MSG, " +
						"ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG, " +
						"SI.SFACT_COMMENT_QTY, SI.SFACT_COMMENT_USERS, SI.SFACT_COMMENT_TYPE, SI.SFACT_COMPLETE_DATE, SI.SFACT_COMPLETE_REAL_DURATION, SI.SFACT_COMPLETE_STATUS, SI.SFACT_COMPLETE_USER, SI.SFACT_COMPLETE_WORK_DURATION, SI.SFACT_COMPOSE_USER, SI.SFACT_CREATE_DT, " +
						"SI.SFACT_CYCLE_TYPE, SI.SFACT_CYCLE_QTY, SI.SFACT_CYCLE_USERS, SI.SFACT_DELIVERY_PRIORITY, SI.SFACT_TASK_USERS, SI.SFACT_USER_MSG, SI.SFACT_FROM_ACT_ID, SI.SFACT_FROM_DATE, SI.SFACT_FROM_PROC_NAME, SI.SFACT_FROM_PROJ_NAME, " +
						"SI.SFACT_FROM_TASK_ID, SI.SFACT_FROM_TASK_USER, SI.SFACT_HANDLER, SI.SFACT_LAG_REAL, SI.SFACT_LAG_WORK, SI.SFACT_LEAD_DAY_MODE, SI.SFACT_NEXT_PROC_NAME, SI.SFACT_NEXT_TASK_ID, SI.SFACT_NEXT_TASK_NAME, SI.SFACT_PICK_DATE,  " +
						"SI.SFACT_PICK_STATUS, SI.SFACT_PICK_USER, SI.SFACT_SIGN_DATE, SI.SFACT_SIGN_DUE_DATE, SI.SFACT_SIGN_STATUS, SI.SFACT_SIGN_USER, SI.SFACT_SORT_COLUMN_1, SI.SFACT_SORT_COLUMN_2, SI.SFACT_SORT_COLUMN_3, " +
						"SI.SFACT_APPL_COLUMN_1, SI.SFACT_APPL_COLUMN_2, SI.SFACT_APPL_COLUMN_3, SI.SFACT_APPL_COLUMN_4, SI.SFACT_APPL_COLUMN_5, SI.SFACT_APPL_COLUMN_6, SI.SFACT_APPL_COLUMN_7, SI.SFACT_APPL_COLUMN_8, SI.SFACT_APPL_COLUMN_9, SI.SFACT_SUSPEND_DESC,  " +
						"SI.SFACT_SUSPEND_FLAG, SI.SFACT_SPLIT_TASK_ID, SI.SFACT_PAUSE_ID, SI.SFACT_CASE_LOCK_DATE, SI.SFACT_CASE_LOCK_STATUS, SI.SFACT_CASE_LOCK_USER, SI.SFACT_ASSIST_FLOW_NUM, SI.SFACT_ASSIST_FLOW_ACT, SI.SFACT_PARALLEL_FLOW_ACT, SI.SFACT_FROM_CASE_ID, " +
						"SI.SFACT_RETURN_TIME, SI.SFACT_RETURN_ACT_ID, ST.COPY_FLAG " +
						"FROM SF_ACT_INFO SI, SF_TASK ST WHERE SI.SFACT_ACT_ID = ? " +
						" AND SI.SFACT_TASK_ID = ST.TASK_ID AND NOT EXISTS (SELECT NULL FROM SF_ACT_LOG WHERE SFACT_ACT_ID = ?) AND NOT EXISTS (SELECT NULL FROM SF_ACT_ARCHIVE WHERE SFACT_ACT_ID = ?) AT ISOLATION READ UNCOMMITTED";

		sqlModel.setSqlStr(sqlStr);
		// The same act id fills three placeholders, in this order: the main WHERE clause, the log
		// NOT EXISTS check and the archive NOT EXISTS check.
		sqlArgs.add(sfActInfo.getSfactActId());
		sqlArgs.add(sfActInfo.getSfactActId());
		sqlArgs.add(sfActInfo.getSfactActId());
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}

	/**
	 * 功能：根据主键查询单条数据
	 */
	public SQLModel getPrimaryKeyDataModel(String actId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Reads the stored act columns directly, with no task join and no log or archive check.
		// The row is returned as long as it is still in SF_ACT_INFO.
		String sqlStr = "SELECT " +
						" SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, " +
						"SFACT_PROC_DESC, SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, SFACT_TASK_API_NAME, " +
						"SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, " +
						"SFACT_TASK_CYCLE_URL, SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, " +
						"SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, SFACT_COMPLETE_WORK_DURATION, " +
						"SFACT_COMPOSE_USER, SFACT_CREATE_DT, SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, SFACT_FROM_ACT_ID, SFACT_FROM_DATE, " +
						"SFACT_FROM_PROC_NAME, SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, " +
						"SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, SFACT_SORT_COLUMN_2, " +
						"SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, " +
						"SFACT_SUSPEND_DESC, SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, " +
						"SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID " +
						"FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ? AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}

	/**
	 * 功能：根据主键查询单条未签收数据
	 */
	public SQLModel getUnSignDataModel(String actId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Same column list as the by-id read, but the row is returned only while SFACT_SIGN_STATUS
		// is 0. Once either sign builder sets the status to 1, this returns nothing for that act.
		String sqlStr = "SELECT " +
						" SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, " +
						"SFACT_PROC_DESC, SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, SFACT_TASK_API_NAME, " +
						"SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, " +
						"SFACT_TASK_CYCLE_URL, SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, " +
						"SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, SFACT_COMPLETE_WORK_DURATION, " +
						"SFACT_COMPOSE_USER, SFACT_CREATE_DT, SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, SFACT_FROM_ACT_ID, SFACT_FROM_DATE, " +
						"SFACT_FROM_PROC_NAME, SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, " +
						"SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, SFACT_SORT_COLUMN_2, " +
						"SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, " +
						"SFACT_SUSPEND_DESC, SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, " +
						"SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID " +
						"FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ? AND SFACT_SIGN_STATUS = 0 AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}

	/**
	 * 功能：查找流程锁定状态
	 */
	public SQLModel getCaseLockModel()
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Each optional filter is written as "parameter is blank OR column test", so one parameter
		// fills two placeholders. A blank case id disables the case filter; otherwise LIKE uses it
		// as a pattern, so an id without wildcards matches exactly. A lock status of 0 or less
		// disables the status filter. For example, a blank case id with status 1 lists every act
		// whose lock status is 1.
		String sqlStr = "SELECT " +
						" SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, " +
						"SFACT_PROC_DESC, SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, SFACT_TASK_API_NAME, " +
						"SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, " +
						"SFACT_TASK_CYCLE_URL, SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, " +
						"SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, SFACT_COMPLETE_WORK_DURATION, " +
						"SFACT_COMPOSE_USER, SFACT_CREATE_DT, SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, SFACT_FROM_ACT_ID, SFACT_FROM_DATE, " +
						"SFACT_FROM_PROC_NAME, SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, " +
						"SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, SFACT_SORT_COLUMN_2, " +
						"SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, " +
						"SFACT_SUSPEND_DESC, SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, " +
						"SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID " +
						"FROM SF_ACT_INFO WHERE (? = '' OR SFACT_CASE_ID LIKE ?) AND (? <= 0 OR SFACT_CASE_LOCK_STATUS = ?) AT ISOLATION READ UNCOMMITTED";

		sqlModel.setSqlStr(sqlStr);
		// Case id twice, then lock status twice, matching the two placeholders of each OR test.
		sqlArgs.add(sfActInfo.getSfactCaseId());
		sqlArgs.add(sfActInfo.getSfactCaseId());
		sqlArgs.add(sfActInfo.getSfactCaseLockStatus());
		sqlArgs.add(sfActInfo.getSfactCaseLockStatus());
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}

	/**
	 * 功能：查找待办任务
	 */
	public SQLModel getInTrayModel()
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Lists acts where the sign status is 0 and the suspend flag is not 1, joined to
		// SF_APPLICATION by application definition id. The first placeholder is compared with the
		// sign user and the second with the delegation target of the sign user's delegation rows.
		String sqlStr =
			"SELECT SAI.SFACT_PROC_NAME, SAI.SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5" +
			", SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, SAI.SFACT_APPL_COLUMN_9, SA.CATEGORY_NAME, SA.APP_NAME, SA.PROJECT_NAME, SA.PROCEDURE_NAME" +
			" FROM SF_ACT_INFO SAI, SF_APPLICATION SA WHERE (SAI.SFACT_SIGN_USER = ? OR EXISTS (SELECT NULL FROM SF_DELEGATION SD, SF_USER SU" +
			" WHERE SD.DELEGATE_TO = ? AND SU.USER_ID = SD.USER_ID AND SU.LOGIN_NAME = SAI.SFACT_SIGN_USER))" +
			" AND (SAI.SFACT_SIGN_STATUS = 0 AND SAI.SFACT_SUSPEND_FLAG <> 1) AND SAI.SFACT_APPDEF_ID = SA.APP_ID " +
			"AT ISOLATION READ UNCOMMITTED";

		// The first bound value is a login name and the second a user id, so the order matters:
		// swapping them would compare the user id against SFACT_SIGN_USER.
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(sfUser.getLoginName());
		sqlArgs.add(sfUser.getUserId());
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}

	/**
	 * 功能：清除流程锁定状态
	 */
	public SQLModel getClearLockModel()
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Clears all three lock columns of one act at once: status 0, and empty text for the user
		// and the date. Afterwards, a case-lock query with status filter 1 no longer returns this
		// act.
		String sqlStr = "UPDATE SF_ACT_INFO SET SFACT_CASE_LOCK_DATE = " + "'', SFACT_CASE_LOCK_STATUS = 0, SFACT_CASE_LOCK_USER = '' WHERE SFACT_ACT_ID = ? ";

		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(sfActInfo.getSfactActId());
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}

	/**
	 * 功能：清除流程锁定状态
	 */
	public SQLModel getClearLockModel(String actId)
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		String sqlStr = "UPDATE SF_ACT_INFO SET SFACT_CASE_LOCK_DATE = " + "'', SFACT_CASE_LOCK_STATUS = 0, SFACT_CASE_LOCK_USER = '' WHERE SFACT_ACT_ID = ? ";

		sqlModel.setSqlStr(sqlStr);
		// Same clearing statement, keyed by the given id instead of the bound DTO.
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}

	/**
	 * 功能：签收
	 */
	public SQLModel setBatchSignActsModel(String ids, String signDate, String signDueDate, long lagReal, long lagWork)
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Sets the sign and pick fields together for every act the database function accepts when
		// given the id list and the row's act id. Only rows for which the function returns a
		// non-zero value are updated, so the ids string is passed through unchanged as the last
		// argument.
		String sqlStr = "UPDATE SF_ACT_INFO SET " + "SFACT_SIGN_STATUS = 1, SFACT_SIGN_USER = ?" + ", SFACT_SIGN_DATE = CONVERT(DATETIME, ?), SFACT_SIGN_DUE_DATE = CONVERT(DATETIME, ?), SFACT_LAG_REAL = ?, SFACT_LAG_WORK = ?" + ", SFACT_PICK_STATUS = 1, SFACT_PICK_USER = ?" + ", SFACT_PICK_DATE = CONVERT(DATETIME, ?) WHERE dbo.SFK_GROUP_IN_LIST(?, SFACT_ACT_ID) <> 0";

		sqlModel.setSqlStr(sqlStr);
		// In this batch form the current user's login name is both the signing and the picking
		// user.
		sqlArgs.add(sfUser.getLoginName());
		// The sign date is bound twice, for SFACT_SIGN_DATE and for SFACT_PICK_DATE, so both get
		// the same converted time.
		sqlArgs.add(signDate);
		sqlArgs.add(signDueDate);
		// The long lag values are autoboxed to Long when added to the raw list.
		sqlArgs.add(lagReal);
		sqlArgs.add(lagWork);
		sqlArgs.add(sfUser.getLoginName());
		sqlArgs.add(signDate);
		sqlArgs.add(ids);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}

	/**
	 * 功能：签收
	 */
	public SQLModel setSignActModel(String ids, String signDate, String signDueDate, long lagReal, long lagWork, String signUser)
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		String sqlStr = "UPDATE SF_ACT_INFO SET " + "SFACT_SIGN_STATUS = 1, SFACT_SIGN_USER = ?" + ", SFACT_SIGN_DATE = CONVERT(DATETIME, ?), SFACT_SIGN_DUE_DATE = CONVERT(DATETIME, ?), SFACT_LAG_REAL = ?, SFACT_LAG_WORK = ?" + ", SFACT_PICK_STATUS = 1, SFACT_PICK_USER = ?" + ", SFACT_PICK_DATE = CONVERT(DATETIME, ?) WHERE dbo.SFK_GROUP_IN_LIST(?, SFACT_ACT_ID) <> 0";

		sqlModel.setSqlStr(sqlStr);
		// Unlike the batch form, the signing user comes from the parameter while the picking user
		// is still the bound user's login name. One user can therefore pick an act on behalf of
		// another.
		sqlArgs.add(signUser);
		sqlArgs.add(signDate);
		sqlArgs.add(signDueDate);
		sqlArgs.add(lagReal);
		sqlArgs.add(lagWork);
		sqlArgs.add(sfUser.getLoginName());
		sqlArgs.add(signDate);
		sqlArgs.add(ids);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}

	/**
	 * 功能：查询环节评论状态
	 */
	public SQLModel getReviewStatusModel(String caseId, int taskId)
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Returns the comment-related columns of every act in the case at that task. Several rows
		// can come back when a task has more than one active act.
		String sqlStr = "SELECT " +
						"SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, SFACT_TASK_COMMENT_URL, SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE" +
						", SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE " +
						"FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ? AND SFACT_TASK_ID = ? " +
						"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(caseId);
		// The int task id is autoboxed to Integer.
		sqlArgs.add(taskId);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;

	}

	/**
	 * 功能：统计并行子流程数
	 */
	public SQLModel getParallelFlows(String actId)
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// COUNT(*) always yields exactly one row. FLOW_NUMBER is 0 when no act names this id as
		// its parallel flow act.
		String sqlStr = "SELECT " +
			" COUNT(*) FLOW_NUMBER " +
			"FROM SF_ACT_INFO WHERE SFACT_PARALLEL_FLOW_ACT = ? " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;

	}

	/**
	 * 功能：统计协办子流程数
	 */
	public SQLModel getAssistFlows(String actId)
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Same counting shape as the parallel count, but over SFACT_ASSIST_FLOW_ACT. It also
		// returns one row, with 0 when nothing matches.
		String sqlStr = "SELECT " +
			" COUNT(*) FLOW_NUMBER " +
			"FROM SF_ACT_INFO WHERE SFACT_ASSIST_FLOW_ACT = ? " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;

	}
	
	/**
	 * 功能：回退环节
	 */
	public SQLModel getBackTaskModel(int taskId, String caseId, String returnTime) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Searches the log for acts whose next task was the given task in the given case, skipping
		// document type 1. Columns are aliased to task-definition names, and the pick user appears
		// twice, as REAL_NAMES and as USERNAMES. A blank return time disables the date cutoff;
		// otherwise only acts completed at or before it qualify. The newest completion comes
		// first, and DISTINCT drops duplicate log rows.
		String sqlStr = "SELECT DISTINCT " +
			" SAL.SFACT_TASK_ID TASK_ID, SAL.SFACT_PROJ_NAME PROJECT_NAME, SAL.SFACT_PROC_NAME PROCEDURE_NAME, SAL.SFACT_TASK_NAME TASK_NAME, SAL.SFACT_TASK_DESC " +
			" TASK_DESC, SAL.SFACT_TASK_GROUP GROUP_NAME, SAL.SFACT_TASK_ROLE ROLE_NAME, SAL.SFACT_TASK_DURATION DURATION, SAL.SFACT_TASK_WORK_TYPE DURATION_UNIT, " +
			" SAL.SFACT_TASK_API_NAME, SAL.SFACT_TASK_DIV_RIGHT DIV_RIGHT, SAL.SFACT_TASK_HIDDEN DIV_HIDDEN, SAL.SFACT_TASK_CTL CONTROL_TYPE, SAL.SFACT_CYCLE_TYPE " +
			" CYCLE_TYPE, SAL.SFACT_PICK_USER REAL_NAMES, SAL.SFACT_PICK_USER USERNAMES, SAL.SFACT_TASK_TYPE TASK_FLOW_TYPE, SAL.SFACT_APPL_MSG FLOW_DESC, SAL.SFACT_ACT_ID " +
			" ACT_ID, SAL.SFACT_COMPLETE_DATE " +
			"FROM SF_ACT_LOG SAL WHERE SAL.SFACT_NEXT_TASK_ID = ? AND SAL.SFACT_CASE_ID = ? " +
			" AND SAL.SFACT_DOC_TYPE <> 1 AND (? = '' OR SAL.SFACT_COMPLETE_DATE <= CONVERT(DATETIME, ?)) ORDER BY SAL.SFACT_COMPLETE_DATE DESC " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		// Task id, case id, then the return time twice, once for the blank test and once for the
		// CONVERT comparison.
		sqlArgs.add(taskId);
		sqlArgs.add(caseId);
		sqlArgs.add(returnTime);
		sqlArgs.add(returnTime);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}
	
	/**
	 * 功能：根据ACTID查找历史节点
	 */
	public SQLModel getLogByActIdModel(String actId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Same column list as the by-id read of SF_ACT_INFO, but against SF_ACT_LOG, for an act
		// that has left the active table.
		String sqlStr = "SELECT " +
						" SFACT_ACT_ID, SFACT_APPDEF_ID, SFACT_URL, SFACT_APPL_ID, SFACT_DOC_TYPE, SFACT_CASE_ID, SFACT_PRJ_FILE_ID, SFACT_PROJ_NAME, SFACT_PROC_ID, SFACT_PROC_NAME, " +
						"SFACT_PROC_DESC, SFACT_TASK_ID, SFACT_TASK_NAME, SFACT_TASK_DESC, SFACT_TASK_GROUP, SFACT_TASK_ROLE, SFACT_TASK_TYPE, SFACT_TASK_DURATION, SFACT_TASK_WORK_TYPE, SFACT_TASK_API_NAME, " +
						"SFACT_TASK_URL, SFACT_TASK_ATTRIBUTE_1, SFACT_TASK_ATTRIBUTE_2, SFACT_TASK_ATTRIBUTE_3, SFACT_TASK_ATTRIBUTE_4, SFACT_TASK_ATTRIBUTE_5, SFACT_TASK_DIV_RIGHT, SFACT_TASK_HIDDEN, SFACT_TASK_CTL, SFACT_TASK_CYCLE_TYPE, " +
						"SFACT_TASK_CYCLE_URL, SFACT_TASK_COMMENT_GROUP, SFACT_TASK_COMMENT_ROLE, SFACT_TASK_COMMENT_INFO, SFACT_TASK_COMMENT_URL, SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP, SFACT_TASK_COMMENT_DIV, SFACT_TASK_COMMENT_HIDE, SFACT_ACT_STATUS, " +
						"SFACT_APPL_MSG, SFACT_COMMENT_APPL_MSG, SFACT_COMMENT_QTY, SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE, SFACT_COMPLETE_DATE, SFACT_COMPLETE_REAL_DURATION, SFACT_COMPLETE_STATUS, SFACT_COMPLETE_USER, SFACT_COMPLETE_WORK_DURATION, " +
						"SFACT_COMPOSE_USER, SFACT_CREATE_DT, SFACT_CYCLE_TYPE, SFACT_CYCLE_QTY, SFACT_CYCLE_USERS, SFACT_DELIVERY_PRIORITY, SFACT_TASK_USERS, SFACT_USER_MSG, SFACT_FROM_ACT_ID, SFACT_FROM_DATE, " +
						"SFACT_FROM_PROC_NAME, SFACT_FROM_PROJ_NAME, SFACT_FROM_TASK_ID, SFACT_FROM_TASK_USER, SFACT_HANDLER, SFACT_LAG_REAL, SFACT_LAG_WORK, SFACT_LEAD_DAY_MODE, SFACT_NEXT_PROC_NAME, SFACT_NEXT_TASK_ID, " +
						"SFACT_NEXT_TASK_NAME, SFACT_PICK_DATE, SFACT_PICK_STATUS, SFACT_PICK_USER, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, SFACT_SIGN_STATUS, SFACT_SIGN_USER, SFACT_SORT_COLUMN_1, SFACT_SORT_COLUMN_2, " +
						"SFACT_SORT_COLUMN_3, SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, SFACT_APPL_COLUMN_7, SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, " +
						"SFACT_SUSPEND_DESC, SFACT_SUSPEND_FLAG, SFACT_SPLIT_TASK_ID, SFACT_PAUSE_ID, SFACT_CASE_LOCK_DATE, SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER, SFACT_ASSIST_FLOW_NUM, SFACT_ASSIST_FLOW_ACT, SFACT_PARALLEL_FLOW_ACT, " +
						"SFACT_FROM_CASE_ID, SFACT_RETURN_TIME, SFACT_RETURN_ACT_ID " +
						"FROM SF_ACT_LOG WHERE SFACT_ACT_ID = ? AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);
	
		return sqlModel;
	}
	
	/**
	 * 功能：查找流程活动
	 */
	public SQLModel getFlowActivities(String actId)
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Matches acts whose parallel or assist flow act starts with the given id. The results are
		// ordered so acts sharing a parallel flow act sit together.
		String sqlStr = "SELECT " +
			" * " +
			"FROM SF_ACT_INFO WHERE SFACT_PARALLEL_FLOW_ACT LIKE ? OR SFACT_ASSIST_FLOW_ACT LIKE ? ORDER BY SFACT_PARALLEL_FLOW_ACT, SFACT_ASSIST_FLOW_ACT " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		// Appends % for a prefix match. If actId were null, Java string concatenation would bind
		// the pattern "null%".
		sqlArgs.add(actId + "%");
		sqlArgs.add(actId + "%");
		sqlModel.setArgs(sqlArgs);

		return sqlModel;

	}
	
	/**
	 * 功能：删除流程活动
	 */
	public SQLModel deleteFlowActivities(String actId)
		throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Uses the same two prefix patterns as the flow-activity query, so it deletes exactly the
		// rows that query returns.
		String sqlStr = "DELETE " +
			" FROM SF_ACT_INFO WHERE SFACT_PARALLEL_FLOW_ACT LIKE ? OR SFACT_ASSIST_FLOW_ACT LIKE ?";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId + "%");
		sqlArgs.add(actId + "%");
		sqlModel.setArgs(sqlArgs);

		return sqlModel;

	}
	
	/**
	 * 功能：查找环节，根据子流程引用的流程实例
	 */
	public SQLModel getSubFlowActivities(String actId) throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// The argument is compared with SFACT_FROM_CASE_ID, not with the act id column.
		String sqlStr = "SELECT " +
			" * " +
			"FROM SF_ACT_INFO WHERE SFACT_FROM_CASE_ID = ? " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}
	
	/**
	 * 功能：删除子流程引用的流程实例的活动
	 */
	public SQLModel deleteSubFlowActivities(String actId) throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Deletes by the same condition as the sub-flow query above, so the two can be used as a
		// look-then-delete pair.
		String sqlStr = "DELETE " +
			" FROM SF_ACT_INFO WHERE SFACT_FROM_CASE_ID = ?";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;

	}

	/**
	 * 功能：拆分回退
	 */
	public SQLModel getBackSplitModel(SfActInfoDTO act) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Follows SF_FLOW backwards from the given act's task to the tasks that lead into it.
		// Among those, it keeps acts in the same case whose task name is 'SPLIT'.
		String sqlStr = "SELECT " +
						" SAI.* " +
						"FROM SF_ACT_INFO SAI, SF_FLOW SF WHERE SF.TO_TASK_ID = ? AND SAI.SFACT_TASK_ID = SF.FROM_TASK_ID" +
						" AND SAI.SFACT_TASK_NAME = 'SPLIT' AND SAI.SFACT_CASE_ID = ? " +
						"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		// Both values come from the passed act, not from the bound DTO.
		sqlArgs.add(act.getSfactTaskId());
		sqlArgs.add(act.getSfactCaseId());
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}
	
	/**
	 * 功能：子流程时回退
	 */
	public SQLModel getBackSubFlowModel(SfActInfoDTO act) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Requires a flow from a task named 'START' into the act's task. The act row itself is
		// chosen only by SFACT_ACT_ID, and it is returned once for each such flow, or not at all
		// if there is none.
		String sqlStr = "SELECT " +
			" SAI.* " +
			"FROM SF_ACT_INFO SAI, SF_FLOW SF, SF_TASK ST WHERE SF.TO_TASK_ID = ? AND ST.TASK_NAME = 'START'" +
			" AND SF.FROM_TASK_ID = ST.TASK_ID AND SAI.SFACT_ACT_ID = ? " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(act.getSfactTaskId());
		// The act's from-case id is bound against SFACT_ACT_ID.
		sqlArgs.add(act.getSfactFromCaseId());
		sqlModel.setArgs(sqlArgs);
	
		return sqlModel;
	}
	
	/**
	 * 功能：LOG表中查找数据
	 */
	public SQLModel getLogAct(String actId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Full log row for one act. An empty result means the act has not been moved to
		// SF_ACT_LOG.
		String sqlStr = "SELECT * FROM SF_ACT_LOG SAL WHERE SFACT_ACT_ID = ? " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}
	
	/**
	 * 功能：ARCHIVE表中查找数据
	 */
	public SQLModel getArchiveAct(String actId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Full archive row for one act, read from SF_ACT_ARCHIVE.
		String sqlStr = "SELECT * FROM SF_ACT_ARCHIVE SAA WHERE SFACT_ACT_ID = ? " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}

	/**
	 * 功能：查找首环节
	 */
	public SQLModel getFirstAct(String caseId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Reads the view SF_ACT_ALL_V for the case, newest completion first and then newest
		// from-date. A caller taking the first row gets the act with the latest complete date.
		String sqlStr = "SELECT * FROM SF_ACT_ALL_V SAAV WHERE SFACT_CASE_ID = ? ORDER BY SFACT_COMPLETE_DATE DESC, SFACT_FROM_DATE DESC " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(caseId);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}
	
	/**
	 * 功能：查找下一环节
	 */
	public SQLModel getNextAct(String actId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Finds the acts created from the given act through their SFACT_FROM_ACT_ID. More than one
		// row can match.
		String sqlStr = "SELECT * FROM SF_ACT_INFO WHERE SFACT_FROM_ACT_ID = ? " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);
	
		return sqlModel;
	}
	
	/**
	 * 功能：查找当前环节
	 */
	public SQLModel getCurActID_XF(String caseId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Keeps acts in the case whose fifth task attribute is non-empty and ends with ":1". For
		// example, "A:1" matches, while "A:10" and "A:1 " do not.
		String sqlStr = "SELECT * FROM SF_ACT_INFO SAI WHERE SAI.SFACT_CASE_ID = ? " +
			"AND (SAI.SFACT_TASK_ATTRIBUTE_5 <> '' AND SAI.SFACT_TASK_ATTRIBUTE_5 LIKE '%:1') " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(caseId);
		sqlModel.setArgs(sqlArgs);
	
		return sqlModel;
	}
	
	/**
	 * 功能：查找流程状态
	 */
	public SQLModel getProcessStatusModel(String caseId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Stacks log, archive and active rows for one case with UNION ALL. The three tables must
		// therefore have the same column count and compatible types in the same order. Rows whose
		// task users are 'SYSTEM' are left out. User columns are passed through the name function.
		// The completion date becomes empty text for statuses -1 and 0; otherwise it is converted
		// to text with any 'T' replaced by a space.
		String sqlStr = "SELECT " +
			"SFACT_CASE_ID,SFACT_APPDEF_ID,SFACT_APPL_ID, dbo.SFK_GET_REALNAMES(SFACT_COMPLETE_USER) SFACT_COMPLETE_USER, SFACT_TASK_GROUP, SFACT_TASK_ROLE" +
			", SFACT_SIGN_STATUS, SFACT_SIGN_DATE, SFACT_SIGN_DUE_DATE, SFACT_COMPLETE_STATUS, " +
			"(CASE SFACT_COMPLETE_STATUS WHEN -1 THEN '' WHEN 0 THEN '' " +
			"ELSE STR_REPLACE(CONVERT(VARCHAR, SFACT_COMPLETE_DATE, 23), 'T', ' ') END) SFACT_COMPLETE_DATE, SFACT_SORT_COLUMN_1, SFACT_SORT_COLUMN_2, SFACT_SORT_COLUMN_3, " +
			"SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, SFACT_APPL_COLUMN_4, SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6" +
			", SFACT_APPL_COLUMN_7, SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9, dbo.SFK_GET_REALNAMES(SFACT_SIGN_USER) SFACT_SIGN_USER, dbo.SFK_GET_REALNAMES(SFACT_TASK_USERS) SFACT_TASK_USERS, " +
			"SFACT_HANDLER_GROUP, SFACT_PLUS_GROUP " +
			"FROM (SELECT * FROM SF_ACT_LOG WHERE SFACT_CASE_ID = ? " +
			"        AND SFACT_TASK_USERS <> 'SYSTEM' UNION ALL " +
			"      SELECT * FROM SF_ACT_ARCHIVE WHERE SFACT_CASE_ID = ? " +
			"        AND SFACT_TASK_USERS <> 'SYSTEM' UNION ALL " +
			"      SELECT * FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ? " +
			"        AND SFACT_TASK_USERS <> 'SYSTEM') T " +
			"ORDER BY SFACT_COMPLETE_DATE, SFACT_SIGN_DATE " +
			"AT ISOLATION READ UNCOMMITTED";

		sqlModel.setSqlStr(sqlStr);
		// One case id for each branch of the union: log, archive, then active.
		sqlArgs.add(caseId);
		sqlArgs.add(caseId);
		sqlArgs.add(caseId);

		sqlModel.setArgs(sqlArgs);
	
		return sqlModel;
	}
	
	/**
	 * 功能：查找流程
	 */
	public SQLModel getRemoveAct(String appName, String appDataId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Finds active acts for one record of a named application, by joining on the application
		// definition id and matching the application data id.
		String sqlStr = "SELECT * FROM SF_ACT_INFO SAI, SF_APPLICATION SA WHERE SA.APP_NAME = ? AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND SAI.SFACT_APPL_ID = ? " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(appName);
		sqlArgs.add(appDataId);
		sqlModel.setArgs(sqlArgs);
	
		return sqlModel;
	}
	
	/**
	 * 功能：查找流程
	 */
	public SQLModel getRemoveAct(String caseId) {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Every active act in the case, however many parallel or assist acts it has.
		String sqlStr = "SELECT * FROM SF_ACT_INFO SAI WHERE SAI.SFACT_CASE_ID = ? " +
			"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(caseId);
		sqlModel.setArgs(sqlArgs);
	
		return sqlModel;
	}
	
	/**
	 * 功能：查找已完成的循环环节
	 */
	public SQLModel getCycleFinishedModel(String caseId, int taskId) throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Completed cycle entries come from the log and are limited to document type 2, ordered by
		// completion time. The cycle and complete users are converted through the name function.
		String sqlStr = "SELECT " +
						" SFACT_TASK_CYCLE_TYPE, SFACT_TASK_CYCLE_URL, SFACT_CYCLE_QTY, dbo.SFK_GET_REALNAMES(SFACT_CYCLE_USERS) SFACT_CYCLE_USERS" +
						", SFACT_CYCLE_TYPE, dbo.SFK_GET_REALNAMES(SFACT_COMPLETE_USER) SFACT_COMPLETE_USER " +
						"FROM SF_ACT_LOG WHERE SFACT_CASE_ID = ? AND SFACT_TASK_ID = ? AND SFACT_DOC_TYPE = 2 ORDER BY SFACT_COMPLETE_DATE " +
						"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(caseId);
		sqlArgs.add(taskId);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}
	
	/**
	 * 功能：查找未完成的循环环节
	 */
	public SQLModel getCycleUnfinishedModel(String caseId, int taskId) throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Same columns and filter as the completed-cycle query, but over SF_ACT_INFO, so it lists
		// cycle acts that are still active.
		String sqlStr = "SELECT " +
						" SFACT_TASK_CYCLE_TYPE, SFACT_TASK_CYCLE_URL, SFACT_CYCLE_QTY, dbo.SFK_GET_REALNAMES(SFACT_CYCLE_USERS) SFACT_CYCLE_USERS" +
						", SFACT_CYCLE_TYPE, dbo.SFK_GET_REALNAMES(SFACT_COMPLETE_USER) SFACT_COMPLETE_USER " +
						"FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ? AND SFACT_TASK_ID = ? AND SFACT_DOC_TYPE = 2 ORDER BY SFACT_COMPLETE_DATE " +
						"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(caseId);
		sqlArgs.add(taskId);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}
	
	/**
	 * 功能：查找已签收数据
	 */
	public SQLModel getAllSignAct() throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Signed rows across the combined view. There are no placeholders, so the empty list is
		// set.
		String sqlStr = "SELECT " +
						" * " +
						"FROM SF_ACT_ALL_V WHERE SFACT_SIGN_STATUS = 1 " +
						"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}
	
	/**
	 * 功能：查找已签收数据
	 */
	public SQLModel getSignAct() throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Signed rows in SF_ACT_INFO only.
		String sqlStr = "SELECT " +
						" * " +
						"FROM SF_ACT_INFO WHERE SFACT_SIGN_STATUS = 1 " +
						"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlModel.setArgs(sqlArgs);

		return sqlModel;
	}
	
	/**
	 * 功能：查找同一流程同一环节的活动
	 */
	public SQLModel getSameCommentAct() throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Finds the acts sharing the bound DTO's case and task whose control type is 3, returning
		// only their comment type and id.
		String sqlStr = "SELECT " +
						" SFACT_COMMENT_TYPE, SFACT_ACT_ID " +
						"FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ? AND SFACT_TASK_ID = ? AND SFACT_TASK_CTL = 3 " +
						"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(sfActInfo.getSfactCaseId());
		sqlArgs.add(sfActInfo.getSfactTaskId());
		sqlModel.setArgs(sqlArgs);
	
		return sqlModel;
	}
	
	/**
	 * 功能：重置暂停标志
	 */
	public SQLModel resetCommentPause(String actId) throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Clearing the suspend flag makes an unsigned act visible to the in-tray query again,
		// since that query skips only flag 1.
		String sqlStr = "UPDATE SF_ACT_INFO SET SFACT_SUSPEND_FLAG = 0 WHERE SFACT_ACT_ID = ? ";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);
	
		return sqlModel;
	}
	
	/**
	 * 功能：查找需要迁移的数据
	 */
	public SQLModel getMigratedModel() throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		// Sets no argument list because the query has no placeholders. A row is selected when it
		// has changed since its last migration or when LAST_UPDATED is empty text.
		String sqlStr = "SELECT * FROM  SF_ACT_INFO WHERE LAST_UPDATED > LAST_MIGRATED OR LAST_UPDATED = '' AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		return sqlModel;
	}

	/**
	 * 功能：设置迁移时间
	 */
	public SQLModel setMigratedModel(String id) throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Stamps the database's current time. The row then leaves the migration query until
		// LAST_UPDATED again exceeds LAST_MIGRATED.
		String sqlStr = "UPDATE SF_ACT_INFO SET LAST_MIGRATED = GETDATE() WHERE SFACT_ACT_ID = ? ";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(id);
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}
	
	/**
	 * 功能：根据活动ID获取同一流程中其他活动的签收用户
	 */
	public SQLModel getParallelUsersModel(String id) throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Joins SF_ACT_INFO to itself to find the other acts of the given act's case, excluding
		// the act itself and 'SYSTEM' task users. It maps each sign user to SF_USER by login name,
		// so acts whose signer has no user row are dropped.
		String sqlStr = "SELECT SU.USERNAME, SU.LOGIN_NAME, SAI.SFACT_TASK_GROUP GROUP_NAME FROM SF_USER SU, SF_ACT_INFO SAI, SF_ACT_INFO SAI2 " +
				"WHERE SAI2.SFACT_ACT_ID = ? AND SAI.SFACT_CASE_ID = SAI2.SFACT_CASE_ID AND SAI.SFACT_ACT_ID <> SAI2.SFACT_ACT_ID " +
				"AND SAI.SFACT_TASK_USERS <> 'SYSTEM' AND SAI.SFACT_SIGN_USER = SU.LOGIN_NAME " +
				"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(id);
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}
	
	/**
	 * 功能：根据活动ID获取上一并行步骤
	 */
	public SQLModel getPrevParallelActModel(String id) throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Takes the given act's from-act id and reads that earlier act's parallel flow act from
		// the log. The result is empty if the earlier act is not yet logged.
		String sqlStr = "SELECT SAL.SFACT_PARALLEL_FLOW_ACT FROM SF_ACT_INFO SAI, SF_ACT_LOG SAL  " + 
				"WHERE SAI.SFACT_ACT_ID = ? AND SAL.SFACT_ACT_ID = SAI.SFACT_FROM_ACT_ID " + 
				"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(id);
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}
	
	/**
	 * 功能：根据并行步骤查找排序及应用栏位
	 */
	public SQLModel getParallelActModel(String parallelAct) throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Returns the sort and application columns of logged acts under the given parallel flow
		// act, skipping rows signed by 'SYSTEM'.
		String sqlStr = "SELECT SFACT_SORT_COLUMN_1, SFACT_SORT_COLUMN_2, SFACT_SORT_COLUMN_3, " + 
				"SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2, SFACT_APPL_COLUMN_3, " +
				"SFACT_APPL_COLUMN_4, SFACT_APPL_COLUMN_5, SFACT_APPL_COLUMN_6, " +
				"SFACT_APPL_COLUMN_7, SFACT_APPL_COLUMN_8, SFACT_APPL_COLUMN_9 " + 
				"FROM SF_ACT_LOG  WHERE SFACT_PARALLEL_FLOW_ACT = ? AND SFACT_SIGN_USER <> 'SYSTEM' " + 
				"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		sqlArgs.add(parallelAct);
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}
	
	/**
	 * 功能：查询活动是否已存在于历史或归档表中
	 */
	public SQLModel isOldActModel(String actId) throws SQLModelException {
		SQLModel sqlModel = new SQLModel();
		List sqlArgs = new ArrayList();
		// Returns up to two rows, one from the log and one from the archive. Any row means the id
		// has left the active table, which is the same condition that makes the joined primary-key
		// read return nothing.
		String sqlStr = "SELECT SFACT_ACT_ID FROM SF_ACT_LOG WHERE SFACT_ACT_ID = ? " + 
				"UNION ALL SELECT SFACT_ACT_ID FROM SF_ACT_ARCHIVE WHERE SFACT_ACT_ID = ? " + 
				"AT ISOLATION READ UNCOMMITTED";
		sqlModel.setSqlStr(sqlStr);
		// The same id fills both branches of the union.
		sqlArgs.add(actId);
		sqlArgs.add(actId);
		sqlModel.setArgs(sqlArgs);
		return sqlModel;
	}
}
