/*
 * Holds one procedure row through plain getters and setters, without parsing or validation.
 * projectId ties the procedure to a single project row. SfApplicationModel joins procedures to
 * applications by procedure name, and only uses the procedure under the newest project id for that
 * name. trayType and defaultUrl are what applications receive through that join.
 */
package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * One row of SF_PROCEDURE: a procedure of a project, as the designer upload stores it.
 */
public class SfProcedureDTO
extends CheckBoxDTO {

	/**
	 * 流程 Table: SF_PROCEDURE
	 *
	 */

	private int procedureId = 0;
	/**
	 * When several project rows share a name, only the procedure under the largest PROJECT_ID is
	 * joined to applications. For example, with ids 3 and 7, it is the one under 7.
	 */
	private int projectId = 0;
	private String procedureName = "";
	private String description = "";
	private String createdBy = "";
	/**
	 * Dates and user names are kept as plain Strings, so their format is whatever the loader
	 * wrote.
	 */
	private String creationDate = "";
	private String lastUpdatedBy = "";
	private String lastUpdateDate = "";
	/**
	 * An int here, but SfApplicationDTO carries the same column as a String.
	 */
	private int trayType = 0;
	private int duration = 0;
	private String memo = "";
	/**
	 * Reaches SfApplicationDTO.procUrl through the PROC_URL alias.
	 */
	private String defaultUrl = "";

	public int getProcedureId() {
		return procedureId;
	}

	public void setProcedureId(int procedureId) {
		this.procedureId = procedureId;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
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

	public int getTrayType() {
		return trayType;
	}

	public void setTrayType(int trayType) {
		this.trayType = trayType;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getDefaultUrl() {
		return defaultUrl;
	}

	public void setDefaultUrl(String defaultUrl) {
		this.defaultUrl = defaultUrl;
	}
}
