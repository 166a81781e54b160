/*
 * Holds one SF_ROLE row; SfRoleModel writes all four fields in its insert.
 */
package com.dradatro.sinoflow.user.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * One role of a project, as the designer upload stores it.
 */
public class SfRoleDTO
extends CheckBoxDTO {

	/**
	 * A role is identified by this name together with projectName, the pair checkRoleExistModel
	 * looks up.
	 */
	private String roleName = "";
	/**
	 * Names the project rather than a PROJECT_ID, so the role is not tied to one uploaded version.
	 */
	private String projectName = "";
	private String roleDesc = "";
	private String enabled = "";//"Y"

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
}
