/*
 * Holds one working-hours setting: an int bit mask of working weekdays and two daily periods given
 * as "H:MM" text. Values pass through plain getters and setters without parsing.
 */
package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * Working hours: the working weekdays (bit mask) and the two daily working periods ("H:MM").
 */
public class SfWorkHourDTO
extends CheckBoxDTO {

	private int workHourId = 0;
	/**
	 * Each working weekday sets one bit, so with the default 0 no day is marked as working.
	 */
	private int workingDate = 0;//工作日位掩码
	/**
	 * Kept as text and not parsed here. workBegin1 to workEnd1 is the first period and workBegin2
	 * to workEnd2 the second.
	 */
	private String workBegin1 = "";
	private String workEnd1 = "";
	private String workBegin2 = "";
	private String workEnd2 = "";

	public int getWorkHourId() {
		return workHourId;
	}

	public void setWorkHourId(int workHourId) {
		this.workHourId = workHourId;
	}

	public int getWorkingDate() {
		return workingDate;
	}

	public void setWorkingDate(int workingDate) {
		this.workingDate = workingDate;
	}

	public String getWorkBegin1() {
		return workBegin1;
	}

	public void setWorkBegin1(String workBegin1) {
		this.workBegin1 = workBegin1;
	}

	public String getWorkEnd1() {
		return workEnd1;
	}

	public void setWorkEnd1(String workEnd1) {
		this.workEnd1 = workEnd1;
	}

	public String getWorkBegin2() {
		return workBegin2;
	}

	public void setWorkBegin2(String workBegin2) {
		this.workBegin2 = workBegin2;
	}

	public String getWorkEnd2() {
		return workEnd2;
	}

	public void setWorkEnd2(String workEnd2) {
		this.workEnd2 = workEnd2;
	}
}
