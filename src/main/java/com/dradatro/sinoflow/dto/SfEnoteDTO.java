/*
 * Carries one e-note row through plain getters and setters: a message about an act, sent from one
 * user id to another. Fields start at "" or 0, so an unset note has both user ids at 0.
 */
package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * One e-note: a note about act actId sent from one user to another.
 */
public class SfEnoteDTO
extends CheckBoxDTO {

	private int enoteId = 0;
	/**
	 * actId is a String while the user ids are ints, so matching it against act rows compares
	 * text, not numbers.
	 */
	private String actId = "";
	private String fromDate = "";
	private int fromUserId = 0;
	private int toUserId = 0;
	private String url = "";
	private String read = "";//"0" 未读
	private String msg = "";
	/**
	 * Lists of notes need to skip rows whose enabled is "N", since the marked note stays in the
	 * object.
	 */
	private String enabled = "";//"N" = 已删除

	public int getEnoteId() {
		return enoteId;
	}

	public void setEnoteId(int enoteId) {
		this.enoteId = enoteId;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
}
