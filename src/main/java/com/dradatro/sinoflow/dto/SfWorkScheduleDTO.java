/*
 * Links a work-hour row to a holiday calendar name to form one schedule, through plain getters and
 * setters.
 */
package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * A work schedule: a work-hour row and a holiday calendar name.
 */
public class SfWorkScheduleDTO
extends CheckBoxDTO {

	private int workScheduleId = 0;
	/**
	 * workHourId matches SfWorkHourDTO.workHourId, and holidayName matches SfHolidaysDTO.name.
	 */
	private int workHourId = 0;
	private String holidayName = "";

	public int getWorkScheduleId() {
		return workScheduleId;
	}

	public void setWorkScheduleId(int workScheduleId) {
		this.workScheduleId = workScheduleId;
	}

	public int getWorkHourId() {
		return workHourId;
	}

	public void setWorkHourId(int workHourId) {
		this.workHourId = workHourId;
	}

	public String getHolidayName() {
		return holidayName;
	}

	public void setHolidayName(String holidayName) {
		this.holidayName = holidayName;
	}
}
