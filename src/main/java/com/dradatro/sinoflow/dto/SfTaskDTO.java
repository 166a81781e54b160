/*
 * Holds one task row of a procedure through plain getters and setters, without checks. Fields
 * start at 0 or "". The class groups several sets of settings: who handles the task, its flow kind
 * and API, a duration with its unit, the page and div settings for the main step, matching sets
 * for review and copy, and five spare attributes. Integer codes are stored bare, so a value
 * outside the listed codes is accepted as is.
 */
package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * One row of SF_TASK: a task (node) of a procedure, as the designer upload stores it.
 */
public class SfTaskDTO
extends CheckBoxDTO {

	/**
	 * 任务定义 Table: SF_TASK
	 *
	 */

	private int taskId = 0;
	/**
	 * Kept apart from taskId. SfApiModel looks up SF_API rows by taskId, not by this designer
	 * number, so the two must not be swapped.
	 */
	private int tid = 0;//设计器中的任务号
	private String taskName = "";
	private String taskDesc = "";
	/**
	 * SF_USER_AUTHORITY stores GROUP_NAME and ROLE_NAME for each user, and
	 * SfUserAuthorityModel.getGroupModel queries users by that role name.
	 */
	private String groupName = "";
	private String roleName = "";
	private int procedureId = 0;
	/**
	 * This code set differs from SfFlowDTO.flowType: here 1 means branch or condition, while on a
	 * flow 1 means distribute. A task's code and a flow's code cannot be compared directly.
	 */
	private int flowType = 0;//0 普通,1 分支/条件,2/3 分流,4 子流程
	/**
	 * SF_API's script columns are read separately through SfApiModel.getTaskApiModel with taskId.
	 */
	private String api = "";
	/**
	 * duration is a bare count, and durationUnit picks its unit. Both default to 0, so a task left
	 * unset has a zero duration counted in working time.
	 */
	private int duration = 0;
	private int durationUnit = 0;//0 = 工作时间
	/**
	 * url, divRight and divHidden belong to the main step. The review and copy groups below repeat
	 * this page and div pattern for their own steps.
	 */
	private String url = "";
	private String divRight = "";
	private String divHidden = "";
	/**
	 * Stored as a bare int code, so nothing here stops values outside 0 to 3.
	 */
	private int controlType = 0;//0 无,1 选择停留,2 循环,3 监督
	private int cycleType = 0;
	private String cycleUrl = "";
	/**
	 * reviewGroup and reviewRole mirror groupName and roleName for the review step.
	 */
	private String reviewGroup = "";
	private String reviewRole = "";
	private String reviewDesc = "";
	private String reviewUrl = "";
	private String reviewDivRight = "";
	private String reviewDivHidden = "";
	/**
	 * The only int among the copy settings. The three copy Strings after it default to "".
	 */
	private int copyFlag = 0;
	private String copyUrl = "";
	private String copyReason = "";
	private String copyHiddenDiv = "";
	/**
	 * Five spare text columns that this class gives no meaning. They all start as "".
	 */
	private String attribute1 = "";
	private String attribute2 = "";
	private String attribute3 = "";
	private String attribute4 = "";
	private String attribute5 = "";

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getProcedureId() {
		return procedureId;
	}

	public void setProcedureId(int procedureId) {
		this.procedureId = procedureId;
	}

	public int getFlowType() {
		return flowType;
	}

	public void setFlowType(int flowType) {
		this.flowType = flowType;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDurationUnit() {
		return durationUnit;
	}

	public void setDurationUnit(int durationUnit) {
		this.durationUnit = durationUnit;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDivRight() {
		return divRight;
	}

	public void setDivRight(String divRight) {
		this.divRight = divRight;
	}

	public String getDivHidden() {
		return divHidden;
	}

	public void setDivHidden(String divHidden) {
		this.divHidden = divHidden;
	}

	public int getControlType() {
		return controlType;
	}

	public void setControlType(int controlType) {
		this.controlType = controlType;
	}

	public int getCycleType() {
		return cycleType;
	}

	public void setCycleType(int cycleType) {
		this.cycleType = cycleType;
	}

	public String getCycleUrl() {
		return cycleUrl;
	}

	public void setCycleUrl(String cycleUrl) {
		this.cycleUrl = cycleUrl;
	}

	public String getReviewGroup() {
		return reviewGroup;
	}

	public void setReviewGroup(String reviewGroup) {
		this.reviewGroup = reviewGroup;
	}

	public String getReviewRole() {
		return reviewRole;
	}

	public void setReviewRole(String reviewRole) {
		this.reviewRole = reviewRole;
	}

	public String getReviewDesc() {
		return reviewDesc;
	}

	public void setReviewDesc(String reviewDesc) {
		this.reviewDesc = reviewDesc;
	}

	public String getReviewUrl() {
		return reviewUrl;
	}

	public void setReviewUrl(String reviewUrl) {
		this.reviewUrl = reviewUrl;
	}

	public String getReviewDivRight() {
		return reviewDivRight;
	}

	public void setReviewDivRight(String reviewDivRight) {
		this.reviewDivRight = reviewDivRight;
	}

	public String getReviewDivHidden() {
		return reviewDivHidden;
	}

	public void setReviewDivHidden(String reviewDivHidden) {
		this.reviewDivHidden = reviewDivHidden;
	}

	public int getCopyFlag() {
		return copyFlag;
	}

	public void setCopyFlag(int copyFlag) {
		this.copyFlag = copyFlag;
	}

	public String getCopyUrl() {
		return copyUrl;
	}

	public void setCopyUrl(String copyUrl) {
		this.copyUrl = copyUrl;
	}

	public String getCopyReason() {
		return copyReason;
	}

	public void setCopyReason(String copyReason) {
		this.copyReason = copyReason;
	}

	public String getCopyHiddenDiv() {
		return copyHiddenDiv;
	}

	public void setCopyHiddenDiv(String copyHiddenDiv) {
		this.copyHiddenDiv = copyHiddenDiv;
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}

	public String getAttribute3() {
		return attribute3;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public String getAttribute4() {
		return attribute4;
	}

	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}

	public String getAttribute5() {
		return attribute5;
	}

	public void setAttribute5(String attribute5) {
		this.attribute5 = attribute5;
	}
}
