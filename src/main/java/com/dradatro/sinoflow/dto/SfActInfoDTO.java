/*
 * Carries one act row as plain properties, each with a getter and a setter, and has no logic of
 * its own. Ids come in two kinds: sfactActId and sfactCaseId are text of the kind UUIDHexGenerator
 * makes, while sfactTaskId, sfactProcId and the other id fields typed int are numbers. Every
 * setter stores its value unchecked. sfactTaskDivRight is the one property reachable through two
 * setter spellings.
 */
package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * One row of SF_ACT_INFO, SF_ACT_LOG or SF_ACT_ARCHIVE (the three share one column layout). Each
 * column SFACT_X_Y fills the property sfactXY. Dates are held as "yyyy-MM-dd HH:mm:ss" strings.
 * String fields start as "" and numbers as 0.
 */
public class SfActInfoDTO
extends CheckBoxDTO {

	/**
	 * 活动实例 Table: SF_ACT_INFO / SF_ACT_LOG / SF_ACT_ARCHIVE
	 *
	 */

	private String sfactActId = "";
	/**
	 * Because numbers start at 0 and strings at "", a fresh object cannot tell a value never set
	 * from a stored zero or an empty column.
	 */
	private int sfactAppdefId = 0;
	/**
	 * This act-level URL, sfactTaskUrl, sfactTaskCycleUrl and sfactTaskCommentUrl are separate
	 * fields with no link between them in this class.
	 */
	private String sfactUrl = "";
	/**
	 * Held as text rather than a number, so values with leading zeros or letters pass through
	 * unchanged; compare with equals, not ==.
	 */
	private String sfactApplId = "";
	private int sfactDocType = 0;
	/**
	 * Generated case ids are lower-case hex, so any lookup must match this string exactly, case
	 * included.
	 */
	private String sfactCaseId = "";
	private int sfactPrjFileId = 0;
	/**
	 * Project, procedure and task are each carried twice, as an int id or file id and as a name
	 * string. They are set through separate setters that nothing here keeps in step.
	 */
	private String sfactProjName = "";
	private int sfactProcId = 0;
	private String sfactProcName = "";
	private String sfactProcDesc = "";
	/**
	 * An int, while a designer SinoFloTask keeps its TaskID as text. SinoDocBase.getIntValue
	 * parses such text and throws NumberFormatException on anything non-numeric.
	 */
	private int sfactTaskId = 0;
	private String sfactTaskName = "";
	private String sfactTaskDesc = "";
	private String sfactTaskGroup = "";
	private String sfactTaskRole = "";
	private int sfactTaskType = 0;
	/**
	 * The only float property; the completion and lag durations below are double. A float keeps
	 * about seven significant digits, so a double must be narrowed by a cast before
	 * setSfactTaskDuration takes it.
	 */
	private float sfactTaskDuration = 0;
	private int sfactTaskWorkType = 0;
	private String sfactTaskApiName = "";
	private String sfactTaskUrl = "";
	/**
	 * Five free-text slots named like a designer task's Attribute1 to Attribute5 fields.
	 */
	private String sfactTaskAttribute1 = "";
	private String sfactTaskAttribute2 = "";
	private String sfactTaskAttribute3 = "";
	private String sfactTaskAttribute4 = "";
	private String sfactTaskAttribute5 = "";
	/**
	 * Written by both setSfactTaskDivRight and setSfactTaskDivRigth, which assign this one field,
	 * so whichever runs last wins.
	 */
	private String sfactTaskDivRight = "";
	private String sfactTaskHidden = "";
	private int sfactTaskCtl = 0;
	/**
	 * Task-level cycle type, separate from sfactCycleType further down; setting one leaves the
	 * other unchanged.
	 */
	private int sfactTaskCycleType = 0;
	private String sfactTaskCycleUrl = "";
	/**
	 * These task-level comment strings, with sfactTaskCommentDiv and sfactTaskCommentHide below,
	 * are apart from the act-level sfactCommentApplMsg, sfactCommentQty, sfactCommentUsers and
	 * sfactCommentType.
	 */
	private String sfactTaskCommentGroup = "";
	private String sfactTaskCommentRole = "";
	private String sfactTaskCommentInfo = "";
	private String sfactTaskCommentUrl = "";
	private String sfactHandlerGroup = "";
	private String sfactPlusGroup = "";
	private String sfactTaskCommentDiv = "";
	private String sfactTaskCommentHide = "";
	/**
	 * Status codes are plain ints with no named constants in this class, so any value fits,
	 * negatives included.
	 */
	private int sfactActStatus = 0;
	/**
	 * Separate from sfactCommentApplMsg; a designer flow has an ApplMsg field and a designer task
	 * a CommentApplmsg field with similar names.
	 */
	private String sfactApplMsg = "";
	private String sfactCommentApplMsg = "";
	/**
	 * A count kept apart from the sfactCommentUsers string next to it. Nothing here derives one
	 * from the other, so a caller that changes one must update the other.
	 */
	private int sfactCommentQty = 0;
	private String sfactCommentUsers = "";
	private int sfactCommentType = 0;
	/**
	 * Date strings in the fixed "yyyy-MM-dd HH:mm:ss" form compare as text in time order, so
	 * compareTo gives their chronological order, and "" sorts before any date.
	 */
	private String sfactCompleteDate = "";
	/**
	 * Real and work durations are separate doubles, and the class computes neither from the dates
	 * it carries.
	 */
	private double sfactCompleteRealDuration = 0;
	private int sfactCompleteStatus = 0;
	private String sfactCompleteUser = "";
	private double sfactCompleteWorkDuration = 0;
	private String sfactComposeUser = "";
	private String sfactCreateDt = "";
	private int sfactCycleType = 0;
	/**
	 * Like sfactCommentQty, a count held apart from the sfactCycleUsers list beside it.
	 */
	private int sfactCycleQty = 0;
	private String sfactCycleUsers = "";
	private int sfactDeliveryPriority = 0;
	/**
	 * sfactTaskUsers, sfactCommentUsers and sfactCycleUsers are each one string; the class never
	 * splits or joins them, so any delimiter is set by whoever writes them.
	 */
	private String sfactTaskUsers = "";
	private String sfactUserMsg = "";
	/**
	 * Kept as text like sfactActId, so it can hold an id made by UUIDHexGenerator.
	 */
	private String sfactFromActId = "";
	private String sfactFromDate = "";
	private String sfactFromProcName = "";
	private String sfactFromProjName = "";
	/**
	 * An int like sfactTaskId, while sfactSplitTaskId below is text.
	 */
	private int sfactFromTaskId = 0;
	private String sfactFromTaskUser = "";
	private String sfactHandler = "";
	/**
	 * Lag values are doubles of any sign; the class does no rounding or range check.
	 */
	private double sfactLagReal = 0;
	private double sfactLagWork = 0;
	/**
	 * Named like a designer task's LeadDayMode field, which is read as text with default "0"; here
	 * it is an int.
	 */
	private int sfactLeadDayMode = 0;
	private String sfactNextProcName = "";
	private int sfactNextTaskId = 0;
	private String sfactNextTaskName = "";
	/**
	 * Pick, sign and case lock each come as a date string, an int status and a user string, with
	 * sign adding a due date. Every one has its own setter, so setting a status leaves its date
	 * and user as they were.
	 */
	private String sfactPickDate = "";
	private int sfactPickStatus = 0;
	private String sfactPickUser = "";
	private String sfactSignDate = "";
	private String sfactSignDueDate = "";
	private int sfactSignStatus = 0;
	private String sfactSignUser = "";
	/**
	 * The three sort and nine application columns are generic string slots with numbered names;
	 * this class fixes no meaning for them.
	 */
	private String sfactSortColumn1 = "";
	private String sfactSortColumn2 = "";
	private String sfactSortColumn3 = "";
	private String sfactApplColumn1 = "";
	private String sfactApplColumn2 = "";
	private String sfactApplColumn3 = "";
	private String sfactApplColumn4 = "";
	private String sfactApplColumn5 = "";
	private String sfactApplColumn6 = "";
	private String sfactApplColumn7 = "";
	private String sfactApplColumn8 = "";
	private String sfactApplColumn9 = "";
	private String sfactSuspendDesc = "";
	/**
	 * A flag int paired with the text sfactSuspendDesc above; nothing here clears the description
	 * when the flag changes.
	 */
	private int sfactSuspendFlag = 0;
	/**
	 * Text, unlike the int sfactTaskId, so it can hold a value that is not a number. It cannot be
	 * compared with a task id without parsing.
	 */
	private String sfactSplitTaskId = "";
	private int sfactPauseId = 0;
	private String sfactCaseLockDate = "";
	private int sfactCaseLockStatus = 0;
	private String sfactCaseLockUser = "";
	/**
	 * A count int kept apart from the sfactAssistFlowAct string that follows.
	 */
	private int sfactAssistFlowNum = 0;
	private String sfactAssistFlowAct = "";
	private String sfactParallelFlowAct = "";
	/**
	 * Text like sfactCaseId, so it can hold a case id from UUIDHexGenerator.
	 */
	private String sfactFromCaseId = "";
	/**
	 * Named a time but held as a string like the other dates.
	 */
	private String sfactReturnTime = "";
	/**
	 * A third act-id string beside sfactActId and sfactFromActId, each set on its own.
	 */
	private String sfactReturnActId = "";
	/**
	 * Its name lacks the sfact prefix, so it falls outside the SFACT_X_Y column naming rule.
	 */
	private int copyFlag = 0;//SF_TASK.COPY_FLAG, read with the act by SfActInfoModel.getPrimaryKeyDataModel

	/**
	 * Returns "" until setSfactActId runs; the DTO never generates an id itself.
	 */
	public String getSfactActId() {
		return sfactActId;
	}

	/**
	 * Stores the argument as given, null included, so the getter can return null despite the ""
	 * default; the same holds for every String setter here.
	 */
	public void setSfactActId(String sfactActId) {
		this.sfactActId = sfactActId;
	}

	public int getSfactAppdefId() {
		return sfactAppdefId;
	}

	public void setSfactAppdefId(int sfactAppdefId) {
		this.sfactAppdefId = sfactAppdefId;
	}

	public String getSfactUrl() {
		return sfactUrl;
	}

	public void setSfactUrl(String sfactUrl) {
		this.sfactUrl = sfactUrl;
	}

	public String getSfactApplId() {
		return sfactApplId;
	}

	public void setSfactApplId(String sfactApplId) {
		this.sfactApplId = sfactApplId;
	}

	public int getSfactDocType() {
		return sfactDocType;
	}

	public void setSfactDocType(int sfactDocType) {
		this.sfactDocType = sfactDocType;
	}

	public String getSfactCaseId() {
		return sfactCaseId;
	}

	public void setSfactCaseId(String sfactCaseId) {
		this.sfactCaseId = sfactCaseId;
	}

	public int getSfactPrjFileId() {
		return sfactPrjFileId;
	}

	public void setSfactPrjFileId(int sfactPrjFileId) {
		this.sfactPrjFileId = sfactPrjFileId;
	}

	public String getSfactProjName() {
		return sfactProjName;
	}

	public void setSfactProjName(String sfactProjName) {
		this.sfactProjName = sfactProjName;
	}

	public int getSfactProcId() {
		return sfactProcId;
	}

	public void setSfactProcId(int sfactProcId) {
		this.sfactProcId = sfactProcId;
	}

	public String getSfactProcName() {
		return sfactProcName;
	}

	public void setSfactProcName(String sfactProcName) {
		this.sfactProcName = sfactProcName;
	}

	public String getSfactProcDesc() {
		return sfactProcDesc;
	}

	public void setSfactProcDesc(String sfactProcDesc) {
		this.sfactProcDesc = sfactProcDesc;
	}

	public int getSfactTaskId() {
		return sfactTaskId;
	}

	public void setSfactTaskId(int sfactTaskId) {
		this.sfactTaskId = sfactTaskId;
	}

	public String getSfactTaskName() {
		return sfactTaskName;
	}

	public void setSfactTaskName(String sfactTaskName) {
		this.sfactTaskName = sfactTaskName;
	}

	public String getSfactTaskDesc() {
		return sfactTaskDesc;
	}

	public void setSfactTaskDesc(String sfactTaskDesc) {
		this.sfactTaskDesc = sfactTaskDesc;
	}

	public String getSfactTaskGroup() {
		return sfactTaskGroup;
	}

	public void setSfactTaskGroup(String sfactTaskGroup) {
		this.sfactTaskGroup = sfactTaskGroup;
	}

	public String getSfactTaskRole() {
		return sfactTaskRole;
	}

	public void setSfactTaskRole(String sfactTaskRole) {
		this.sfactTaskRole = sfactTaskRole;
	}

	public int getSfactTaskType() {
		return sfactTaskType;
	}

	public void setSfactTaskType(int sfactTaskType) {
		this.sfactTaskType = sfactTaskType;
	}

	/**
	 * Returns the float as stored; widening it to double keeps its float rounding, for example
	 * 0.1f widens to 0.10000000149011612.
	 */
	public float getSfactTaskDuration() {
		return sfactTaskDuration;
	}

	/**
	 * A double argument such as 1.5 needs a cast, (float) 1.5, or a float literal, 1.5f.
	 */
	public void setSfactTaskDuration(float sfactTaskDuration) {
		this.sfactTaskDuration = sfactTaskDuration;
	}

	public int getSfactTaskWorkType() {
		return sfactTaskWorkType;
	}

	public void setSfactTaskWorkType(int sfactTaskWorkType) {
		this.sfactTaskWorkType = sfactTaskWorkType;
	}

	public String getSfactTaskApiName() {
		return sfactTaskApiName;
	}

	public void setSfactTaskApiName(String sfactTaskApiName) {
		this.sfactTaskApiName = sfactTaskApiName;
	}

	public String getSfactTaskUrl() {
		return sfactTaskUrl;
	}

	public void setSfactTaskUrl(String sfactTaskUrl) {
		this.sfactTaskUrl = sfactTaskUrl;
	}

	public String getSfactTaskAttribute1() {
		return sfactTaskAttribute1;
	}

	public void setSfactTaskAttribute1(String sfactTaskAttribute1) {
		this.sfactTaskAttribute1 = sfactTaskAttribute1;
	}

	public String getSfactTaskAttribute2() {
		return sfactTaskAttribute2;
	}

	public void setSfactTaskAttribute2(String sfactTaskAttribute2) {
		this.sfactTaskAttribute2 = sfactTaskAttribute2;
	}

	public String getSfactTaskAttribute3() {
		return sfactTaskAttribute3;
	}

	public void setSfactTaskAttribute3(String sfactTaskAttribute3) {
		this.sfactTaskAttribute3 = sfactTaskAttribute3;
	}

	public String getSfactTaskAttribute4() {
		return sfactTaskAttribute4;
	}

	public void setSfactTaskAttribute4(String sfactTaskAttribute4) {
		this.sfactTaskAttribute4 = sfactTaskAttribute4;
	}

	public String getSfactTaskAttribute5() {
		return sfactTaskAttribute5;
	}

	public void setSfactTaskAttribute5(String sfactTaskAttribute5) {
		this.sfactTaskAttribute5 = sfactTaskAttribute5;
	}

	/**
	 * Returns whatever either setter spelling stored last.
	 */
	public String getSfactTaskDivRight() {
		return sfactTaskDivRight;
	}

	/**
	 * Writes the same field as setSfactTaskDivRigth below.
	 */
	public void setSfactTaskDivRight(String sfactTaskDivRight) {
		this.sfactTaskDivRight = sfactTaskDivRight;
	}

	/**
	 * Same as setSfactTaskDivRight. The callers use this spelling.
	 */
	public void setSfactTaskDivRigth(String sfactTaskDivRight) {
		this.sfactTaskDivRight = sfactTaskDivRight;
	}

	public String getSfactTaskHidden() {
		return sfactTaskHidden;
	}

	public void setSfactTaskHidden(String sfactTaskHidden) {
		this.sfactTaskHidden = sfactTaskHidden;
	}

	public int getSfactTaskCtl() {
		return sfactTaskCtl;
	}

	public void setSfactTaskCtl(int sfactTaskCtl) {
		this.sfactTaskCtl = sfactTaskCtl;
	}

	public int getSfactTaskCycleType() {
		return sfactTaskCycleType;
	}

	public void setSfactTaskCycleType(int sfactTaskCycleType) {
		this.sfactTaskCycleType = sfactTaskCycleType;
	}

	public String getSfactTaskCycleUrl() {
		return sfactTaskCycleUrl;
	}

	public void setSfactTaskCycleUrl(String sfactTaskCycleUrl) {
		this.sfactTaskCycleUrl = sfactTaskCycleUrl;
	}

	public String getSfactTaskCommentGroup() {
		return sfactTaskCommentGroup;
	}

	public void setSfactTaskCommentGroup(String sfactTaskCommentGroup) {
		this.sfactTaskCommentGroup = sfactTaskCommentGroup;
	}

	public String getSfactTaskCommentRole() {
		return sfactTaskCommentRole;
	}

	public void setSfactTaskCommentRole(String sfactTaskCommentRole) {
		this.sfactTaskCommentRole = sfactTaskCommentRole;
	}

	public String getSfactTaskCommentInfo() {
		return sfactTaskCommentInfo;
	}

	public void setSfactTaskCommentInfo(String sfactTaskCommentInfo) {
		this.sfactTaskCommentInfo = sfactTaskCommentInfo;
	}

	public String getSfactTaskCommentUrl() {
		return sfactTaskCommentUrl;
	}

	public void setSfactTaskCommentUrl(String sfactTaskCommentUrl) {
		this.sfactTaskCommentUrl = sfactTaskCommentUrl;
	}

	public String getSfactHandlerGroup() {
		return sfactHandlerGroup;
	}

	public void setSfactHandlerGroup(String sfactHandlerGroup) {
		this.sfactHandlerGroup = sfactHandlerGroup;
	}

	public String getSfactPlusGroup() {
		return sfactPlusGroup;
	}

	public void setSfactPlusGroup(String sfactPlusGroup) {
		this.sfactPlusGroup = sfactPlusGroup;
	}

	public String getSfactTaskCommentDiv() {
		return sfactTaskCommentDiv;
	}

	public void setSfactTaskCommentDiv(String sfactTaskCommentDiv) {
		this.sfactTaskCommentDiv = sfactTaskCommentDiv;
	}

	public String getSfactTaskCommentHide() {
		return sfactTaskCommentHide;
	}

	public void setSfactTaskCommentHide(String sfactTaskCommentHide) {
		this.sfactTaskCommentHide = sfactTaskCommentHide;
	}

	public int getSfactActStatus() {
		return sfactActStatus;
	}

	/**
	 * Accepts any int; no check ties it to a known set of status values.
	 */
	public void setSfactActStatus(int sfactActStatus) {
		this.sfactActStatus = sfactActStatus;
	}

	public String getSfactApplMsg() {
		return sfactApplMsg;
	}

	public void setSfactApplMsg(String sfactApplMsg) {
		this.sfactApplMsg = sfactApplMsg;
	}

	public String getSfactCommentApplMsg() {
		return sfactCommentApplMsg;
	}

	public void setSfactCommentApplMsg(String sfactCommentApplMsg) {
		this.sfactCommentApplMsg = sfactCommentApplMsg;
	}

	public int getSfactCommentQty() {
		return sfactCommentQty;
	}

	/**
	 * Does not touch sfactCommentUsers, so the count and the user list can disagree.
	 */
	public void setSfactCommentQty(int sfactCommentQty) {
		this.sfactCommentQty = sfactCommentQty;
	}

	public String getSfactCommentUsers() {
		return sfactCommentUsers;
	}

	public void setSfactCommentUsers(String sfactCommentUsers) {
		this.sfactCommentUsers = sfactCommentUsers;
	}

	public int getSfactCommentType() {
		return sfactCommentType;
	}

	public void setSfactCommentType(int sfactCommentType) {
		this.sfactCommentType = sfactCommentType;
	}

	public String getSfactCompleteDate() {
		return sfactCompleteDate;
	}

	/**
	 * The format is not checked, so a malformed value is stored as is and breaks text ordering
	 * against well-formed dates.
	 */
	public void setSfactCompleteDate(String sfactCompleteDate) {
		this.sfactCompleteDate = sfactCompleteDate;
	}

	public double getSfactCompleteRealDuration() {
		return sfactCompleteRealDuration;
	}

	/**
	 * Stores the double as given, negative values included.
	 */
	public void setSfactCompleteRealDuration(double sfactCompleteRealDuration) {
		this.sfactCompleteRealDuration = sfactCompleteRealDuration;
	}

	public int getSfactCompleteStatus() {
		return sfactCompleteStatus;
	}

	public void setSfactCompleteStatus(int sfactCompleteStatus) {
		this.sfactCompleteStatus = sfactCompleteStatus;
	}

	public String getSfactCompleteUser() {
		return sfactCompleteUser;
	}

	public void setSfactCompleteUser(String sfactCompleteUser) {
		this.sfactCompleteUser = sfactCompleteUser;
	}

	public double getSfactCompleteWorkDuration() {
		return sfactCompleteWorkDuration;
	}

	public void setSfactCompleteWorkDuration(double sfactCompleteWorkDuration) {
		this.sfactCompleteWorkDuration = sfactCompleteWorkDuration;
	}

	public String getSfactComposeUser() {
		return sfactComposeUser;
	}

	public void setSfactComposeUser(String sfactComposeUser) {
		this.sfactComposeUser = sfactComposeUser;
	}

	public String getSfactCreateDt() {
		return sfactCreateDt;
	}

	public void setSfactCreateDt(String sfactCreateDt) {
		this.sfactCreateDt = sfactCreateDt;
	}

	public int getSfactCycleType() {
		return sfactCycleType;
	}

	/**
	 * Writes only the act-level cycle type; sfactTaskCycleType keeps its own value.
	 */
	public void setSfactCycleType(int sfactCycleType) {
		this.sfactCycleType = sfactCycleType;
	}

	public int getSfactCycleQty() {
		return sfactCycleQty;
	}

	/**
	 * Leaves sfactCycleUsers as it is, so the count and the list are set separately.
	 */
	public void setSfactCycleQty(int sfactCycleQty) {
		this.sfactCycleQty = sfactCycleQty;
	}

	public String getSfactCycleUsers() {
		return sfactCycleUsers;
	}

	public void setSfactCycleUsers(String sfactCycleUsers) {
		this.sfactCycleUsers = sfactCycleUsers;
	}

	public int getSfactDeliveryPriority() {
		return sfactDeliveryPriority;
	}

	public void setSfactDeliveryPriority(int sfactDeliveryPriority) {
		this.sfactDeliveryPriority = sfactDeliveryPriority;
	}

	public String getSfactTaskUsers() {
		return sfactTaskUsers;
	}

	public void setSfactTaskUsers(String sfactTaskUsers) {
		this.sfactTaskUsers = sfactTaskUsers;
	}

	public String getSfactUserMsg() {
		return sfactUserMsg;
	}

	public void setSfactUserMsg(String sfactUserMsg) {
		this.sfactUserMsg = sfactUserMsg;
	}

	public String getSfactFromActId() {
		return sfactFromActId;
	}

	/**
	 * Not checked against sfactActId, so nothing stops an act being given its own id here.
	 */
	public void setSfactFromActId(String sfactFromActId) {
		this.sfactFromActId = sfactFromActId;
	}

	public String getSfactFromDate() {
		return sfactFromDate;
	}

	public void setSfactFromDate(String sfactFromDate) {
		this.sfactFromDate = sfactFromDate;
	}

	public String getSfactFromProcName() {
		return sfactFromProcName;
	}

	public void setSfactFromProcName(String sfactFromProcName) {
		this.sfactFromProcName = sfactFromProcName;
	}

	public String getSfactFromProjName() {
		return sfactFromProjName;
	}

	public void setSfactFromProjName(String sfactFromProjName) {
		this.sfactFromProjName = sfactFromProjName;
	}

	public int getSfactFromTaskId() {
		return sfactFromTaskId;
	}

	/**
	 * Takes an int, so a designer TaskID read as text must be parsed first.
	 */
	public void setSfactFromTaskId(int sfactFromTaskId) {
		this.sfactFromTaskId = sfactFromTaskId;
	}

	public String getSfactFromTaskUser() {
		return sfactFromTaskUser;
	}

	public void setSfactFromTaskUser(String sfactFromTaskUser) {
		this.sfactFromTaskUser = sfactFromTaskUser;
	}

	public String getSfactHandler() {
		return sfactHandler;
	}

	public void setSfactHandler(String sfactHandler) {
		this.sfactHandler = sfactHandler;
	}

	public double getSfactLagReal() {
		return sfactLagReal;
	}

	public void setSfactLagReal(double sfactLagReal) {
		this.sfactLagReal = sfactLagReal;
	}

	public double getSfactLagWork() {
		return sfactLagWork;
	}

	public void setSfactLagWork(double sfactLagWork) {
		this.sfactLagWork = sfactLagWork;
	}

	public int getSfactLeadDayMode() {
		return sfactLeadDayMode;
	}

	public void setSfactLeadDayMode(int sfactLeadDayMode) {
		this.sfactLeadDayMode = sfactLeadDayMode;
	}

	public String getSfactNextProcName() {
		return sfactNextProcName;
	}

	public void setSfactNextProcName(String sfactNextProcName) {
		this.sfactNextProcName = sfactNextProcName;
	}

	public int getSfactNextTaskId() {
		return sfactNextTaskId;
	}

	/**
	 * With 0 as the default, a task id of 0 and an unset next task look the same.
	 */
	public void setSfactNextTaskId(int sfactNextTaskId) {
		this.sfactNextTaskId = sfactNextTaskId;
	}

	public String getSfactNextTaskName() {
		return sfactNextTaskName;
	}

	public void setSfactNextTaskName(String sfactNextTaskName) {
		this.sfactNextTaskName = sfactNextTaskName;
	}

	public String getSfactPickDate() {
		return sfactPickDate;
	}

	public void setSfactPickDate(String sfactPickDate) {
		this.sfactPickDate = sfactPickDate;
	}

	public int getSfactPickStatus() {
		return sfactPickStatus;
	}

	public void setSfactPickStatus(int sfactPickStatus) {
		this.sfactPickStatus = sfactPickStatus;
	}

	public String getSfactPickUser() {
		return sfactPickUser;
	}

	public void setSfactPickUser(String sfactPickUser) {
		this.sfactPickUser = sfactPickUser;
	}

	public String getSfactSignDate() {
		return sfactSignDate;
	}

	public void setSfactSignDate(String sfactSignDate) {
		this.sfactSignDate = sfactSignDate;
	}

	public String getSfactSignDueDate() {
		return sfactSignDueDate;
	}

	/**
	 * Stored as the given string without parsing; "" means the setter was never called or was
	 * given "".
	 */
	public void setSfactSignDueDate(String sfactSignDueDate) {
		this.sfactSignDueDate = sfactSignDueDate;
	}

	public int getSfactSignStatus() {
		return sfactSignStatus;
	}

	public void setSfactSignStatus(int sfactSignStatus) {
		this.sfactSignStatus = sfactSignStatus;
	}

	public String getSfactSignUser() {
		return sfactSignUser;
	}

	public void setSfactSignUser(String sfactSignUser) {
		this.sfactSignUser = sfactSignUser;
	}

	public String getSfactSortColumn1() {
		return sfactSortColumn1;
	}

	public void setSfactSortColumn1(String sfactSortColumn1) {
		this.sfactSortColumn1 = sfactSortColumn1;
	}

	public String getSfactSortColumn2() {
		return sfactSortColumn2;
	}

	public void setSfactSortColumn2(String sfactSortColumn2) {
		this.sfactSortColumn2 = sfactSortColumn2;
	}

	public String getSfactSortColumn3() {
		return sfactSortColumn3;
	}

	public void setSfactSortColumn3(String sfactSortColumn3) {
		this.sfactSortColumn3 = sfactSortColumn3;
	}

	public String getSfactApplColumn1() {
		return sfactApplColumn1;
	}

	public void setSfactApplColumn1(String sfactApplColumn1) {
		this.sfactApplColumn1 = sfactApplColumn1;
	}

	public String getSfactApplColumn2() {
		return sfactApplColumn2;
	}

	public void setSfactApplColumn2(String sfactApplColumn2) {
		this.sfactApplColumn2 = sfactApplColumn2;
	}

	public String getSfactApplColumn3() {
		return sfactApplColumn3;
	}

	public void setSfactApplColumn3(String sfactApplColumn3) {
		this.sfactApplColumn3 = sfactApplColumn3;
	}

	public String getSfactApplColumn4() {
		return sfactApplColumn4;
	}

	public void setSfactApplColumn4(String sfactApplColumn4) {
		this.sfactApplColumn4 = sfactApplColumn4;
	}

	public String getSfactApplColumn5() {
		return sfactApplColumn5;
	}

	public void setSfactApplColumn5(String sfactApplColumn5) {
		this.sfactApplColumn5 = sfactApplColumn5;
	}

	public String getSfactApplColumn6() {
		return sfactApplColumn6;
	}

	public void setSfactApplColumn6(String sfactApplColumn6) {
		this.sfactApplColumn6 = sfactApplColumn6;
	}

	public String getSfactApplColumn7() {
		return sfactApplColumn7;
	}

	public void setSfactApplColumn7(String sfactApplColumn7) {
		this.sfactApplColumn7 = sfactApplColumn7;
	}

	public String getSfactApplColumn8() {
		return sfactApplColumn8;
	}

	public void setSfactApplColumn8(String sfactApplColumn8) {
		this.sfactApplColumn8 = sfactApplColumn8;
	}

	public String getSfactApplColumn9() {
		return sfactApplColumn9;
	}

	/**
	 * Last of the nine numbered application slots; there is no tenth.
	 */
	public void setSfactApplColumn9(String sfactApplColumn9) {
		this.sfactApplColumn9 = sfactApplColumn9;
	}

	public String getSfactSuspendDesc() {
		return sfactSuspendDesc;
	}

	public void setSfactSuspendDesc(String sfactSuspendDesc) {
		this.sfactSuspendDesc = sfactSuspendDesc;
	}

	public int getSfactSuspendFlag() {
		return sfactSuspendFlag;
	}

	/**
	 * Accepts any int and leaves sfactSuspendDesc as it is.
	 */
	public void setSfactSuspendFlag(int sfactSuspendFlag) {
		this.sfactSuspendFlag = sfactSuspendFlag;
	}

	public String getSfactSplitTaskId() {
		return sfactSplitTaskId;
	}

	/**
	 * Takes text, so an int task id needs String.valueOf first, as SinoDocBase does for its int
	 * field values.
	 */
	public void setSfactSplitTaskId(String sfactSplitTaskId) {
		this.sfactSplitTaskId = sfactSplitTaskId;
	}

	public int getSfactPauseId() {
		return sfactPauseId;
	}

	public void setSfactPauseId(int sfactPauseId) {
		this.sfactPauseId = sfactPauseId;
	}

	public String getSfactCaseLockDate() {
		return sfactCaseLockDate;
	}

	public void setSfactCaseLockDate(String sfactCaseLockDate) {
		this.sfactCaseLockDate = sfactCaseLockDate;
	}

	public int getSfactCaseLockStatus() {
		return sfactCaseLockStatus;
	}

	/**
	 * Leaves sfactCaseLockUser and sfactCaseLockDate unchanged; the lock fields are written one by
	 * one.
	 */
	public void setSfactCaseLockStatus(int sfactCaseLockStatus) {
		this.sfactCaseLockStatus = sfactCaseLockStatus;
	}

	public String getSfactCaseLockUser() {
		return sfactCaseLockUser;
	}

	public void setSfactCaseLockUser(String sfactCaseLockUser) {
		this.sfactCaseLockUser = sfactCaseLockUser;
	}

	public int getSfactAssistFlowNum() {
		return sfactAssistFlowNum;
	}

	/**
	 * Leaves sfactAssistFlowAct as it is.
	 */
	public void setSfactAssistFlowNum(int sfactAssistFlowNum) {
		this.sfactAssistFlowNum = sfactAssistFlowNum;
	}

	public String getSfactAssistFlowAct() {
		return sfactAssistFlowAct;
	}

	public void setSfactAssistFlowAct(String sfactAssistFlowAct) {
		this.sfactAssistFlowAct = sfactAssistFlowAct;
	}

	public String getSfactParallelFlowAct() {
		return sfactParallelFlowAct;
	}

	public void setSfactParallelFlowAct(String sfactParallelFlowAct) {
		this.sfactParallelFlowAct = sfactParallelFlowAct;
	}

	public String getSfactFromCaseId() {
		return sfactFromCaseId;
	}

	public void setSfactFromCaseId(String sfactFromCaseId) {
		this.sfactFromCaseId = sfactFromCaseId;
	}

	public String getSfactReturnTime() {
		return sfactReturnTime;
	}

	/**
	 * Stored as given, with no check against the date format.
	 */
	public void setSfactReturnTime(String sfactReturnTime) {
		this.sfactReturnTime = sfactReturnTime;
	}

	public String getSfactReturnActId() {
		return sfactReturnActId;
	}

	public void setSfactReturnActId(String sfactReturnActId) {
		this.sfactReturnActId = sfactReturnActId;
	}

	/**
	 * Returns 0 until setCopyFlag runs, the same default as the act-table numbers.
	 */
	public int getCopyFlag() {
		return copyFlag;
	}

	/**
	 * Accepts any int, with no check against a set of flag values.
	 */
	public void setCopyFlag(int copyFlag) {
		this.copyFlag = copyFlag;
	}
}
