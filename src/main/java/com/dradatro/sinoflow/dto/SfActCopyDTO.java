/*
 * Holds one row of the SF_ACT_COPY table, a copy of an activity sent to other users. It records
 * which activity and case was copied, who sent it and to whom, when it was sent and when the
 * recipients finished reading. It also carries display fields taken from the activity record and
 * the reader's optional note. Every field starts as 0 or an empty string, so a getter returns null
 * only after its setter was handed null. The class only stores and returns values; it does no
 * validation or conversion.
 */
package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

public class SfActCopyDTO
extends CheckBoxDTO {

	/**
	 * 表单抄送库 Table: SF_ACT_COPY
	 *
	 */

	private int copyId = 0;//抄送ID
	private String actId = "";//sf_act_info REC_ID
	private String caseId = "";//sf_act_info sfact_case_id
	private String taskUrl = "";//sf_act_info sfact_url
	private String userMsg = "";//sf_act_info sfact_appl_msg
	private String fromUser = "";//抄送人id
	private String taskUser = "";//sf_task REC_ID
	private String hiddenDiv = "";//可空
	/**
	 * Defaults to 0; this class gives the number no range or meaning of its own.
	 */
	private int status = 0;
	/**
	 * Dates are kept as plain strings and no format is checked here, so code that stores and
	 * compares them must agree on one layout.
	 */
	private String fromDate = "";//发起日期
	private String completeDate = "";//完成日期（即被抄送人最后看完的日期）
	private String fromUserName = "";
	private String toUserName = "";//多用户显示名,多值用逗号分隔
	private String sfactProcName = "";//sf_act_info
	private String sfactTaskName = "";//sf_act_info
	/**
	 * These two application columns, copyReason and readerNote have their setters next to their
	 * getters further down; they behave like the other accessors.
	 */
	private String sfactApplColumn1 = "";
	private String sfactApplColumn2 = "";
	/**
	 * Free text that stays an empty string when no reason is set.
	 */
	private String copyReason = "";
	private String readerNote = "";//被抄送人加的可选附注

	public void setCopyId(int copyId) {
		this.copyId = copyId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}

	public void setUserMsg(String userMsg) {
		this.userMsg = userMsg;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public void setTaskUser(String taskUser) {
		this.taskUser = taskUser;
	}

	public void setHiddenDiv(String hiddenDiv) {
		this.hiddenDiv = hiddenDiv;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setCompleteDate(String completeDate) {
		this.completeDate = completeDate;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public void setSfactProcName(String sfactProcName) {
		this.sfactProcName = sfactProcName;
	}

	public void setSfactTaskName(String sfactTaskName) {
		this.sfactTaskName = sfactTaskName;
	}


	public int getCopyId() {
		return copyId;
	}

	public String getActId() {
		return actId;
	}

	public String getCaseId() {
		return caseId;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public String getUserMsg() {
		return userMsg;
	}

	public String getFromUser() {
		return fromUser;
	}

	public String getTaskUser() {
		return taskUser;
	}

	public String getHiddenDiv() {
		return hiddenDiv;
	}

	public int getStatus() {
		return status;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getCompleteDate() {
		return completeDate;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getSfactProcName() {
		return sfactProcName;
	}

	public String getSfactTaskName() {
		return sfactTaskName;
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

	public String getCopyReason() {
		return copyReason;
	}

	public void setCopyReason(String copyReason) {
		this.copyReason = copyReason;
	}

	public String getReaderNote() {
		return readerNote;
	}

	public void setReaderNote(String readerNote) {
		this.readerNote = readerNote;
	}
}
