/*
 * Holds one SF_PROJECT row as plain fields with empty or zero defaults, read and filled by
 * SfProjectModel.
 */
package com.dradatro.sinoflow.user.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * One uploaded version of a designer project.
 */
public class SfProjectDTO
extends CheckBoxDTO {

	/**
	 * Stays 0 unless set; SfProjectModel's insert does not bind it, and later versions of a
	 * project are told apart by a higher PROJECT_ID.
	 */
	private int projectId = 0;
	/**
	 * The name links the versions of one project and is the key that SF_ROLE and
	 * SF_ADMIN_AUTHORITY rows join on.
	 */
	private String projectName = "";
	private String description = "";
	private String createdBy = "";
	/**
	 * Dates are carried as strings and bound to the insert exactly as held here, with no parsing.
	 */
	private String creationDate = "";
	private String lastUpdatedBy = "";
	private String lastUpdateDate = "";
	private String enabled = "";//"Y"
	private String effectiveDate = "";
	/**
	 * Kept as text; SfProjectModel picks the latest version by PROJECT_ID, not by comparing this
	 * value.
	 */
	private String version = "";//上传一次加 1

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
