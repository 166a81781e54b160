package com.dradatro.sinoflow.user.dto;

import com.dradatro.framework.dto.BaseUserDTO;

/**
 * One row of SF_USER. userId and loginName are kept by BaseUserDTO. groupName is not a column: the
 * caller sets it from the user's group.
 */
public class SfUserBaseDTO
extends BaseUserDTO {

	/**
	 * 用户 Table: SF_USER
	 *
	 */

	private String username = "";//真实姓名
	private int workScheduleId = 0;
	private String groupName = "";

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getWorkScheduleId() {
		return workScheduleId;
	}

	public void setWorkScheduleId(int workScheduleId) {
		this.workScheduleId = workScheduleId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
