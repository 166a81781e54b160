package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * The holidays of calendar name in one year, as "M.D;+M.D;..." ("+" marks a
 * make-up working day).
 */
public class SfHolidaysDTO
extends CheckBoxDTO {

	private String name = "";
	private int year = 0;
	private String holidays = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getHolidays() {
		return holidays;
	}

	public void setHolidays(String holidays) {
		this.holidays = holidays;
	}
}
