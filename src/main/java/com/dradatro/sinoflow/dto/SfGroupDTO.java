/*
 * Carries a group, named by groupName within projectName, with a description and an enabled flag,
 * through plain getters and setters. All four fields are Strings that start as "".
 */
package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * One group of a project, as the designer upload stores it.
 */
public class SfGroupDTO
extends CheckBoxDTO {

	private String groupName = "";
	private String projectName = "";
	private String groupDesc = "";
	/**
	 * A text flag rather than a boolean.
	 */
	private String enabled = "";//"Y"

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
}
