/*
 * Holds one application definition as plain private fields, each with a getter and setter that
 * store and return the value unchanged. String fields start as "" and appId as 0, so a getter
 * returns null only after its setter was given null. SfApplicationModel builds the queries that
 * fill it, and its procedure join supplies the values that land in procUrl and trayType.
 */
package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * One row of SF_APPLICATION: the business application a procedure runs with. appDataClass names its
 * IAPPSave class and appDataSqlmodel its IAPPLoad class; sortColumn1..3 and appColumn1..9 name the
 * request parameters copied into the act. procUrl and trayType come from the procedure.
 */
public class SfApplicationDTO
extends CheckBoxDTO {

	/**
	 * 应用定义 Table: SF_APPLICATION
	 *
	 */

	private int appId = 0;
	/**
	 * SfApplicationModel's APP_INFO join matches projectName against SF_PROJECT.PROJECT_NAME and
	 * procedureName against SF_PROCEDURE.PROCEDURE_NAME. A value that matches no procedure leaves
	 * procUrl and trayType with nothing from the join.
	 */
	private String projectName = "";
	private String procedureName = "";
	private String url = "";
	/**
	 * Filled from SF_PROCEDURE.DEFAULT_URL, aliased PROC_URL, taken from the procedure under the
	 * highest PROJECT_ID that carries this project name.
	 */
	private String procUrl = "";//'' or '***' = none
	/**
	 * Kept as a String, while SfProcedureDTO keeps the same TRAY_TYPE value as an int, so moving
	 * it between the two needs a conversion.
	 */
	private String trayType = "";//"0"/"1"
	/**
	 * The named class is built with a no-argument newInstance call, so it needs an accessible
	 * no-argument constructor.
	 */
	private String appDataClass = "";
	/**
	 * Follows the same reflective loading rule as appDataClass. Its instance returns the text that
	 * is written to the form page.
	 */
	private String appDataSqlmodel = "";
	private String sortColumn1 = "";
	private String sortColumn2 = "";
	private String sortColumn3 = "";
	/**
	 * The three sort and nine app column slots are fixed fields, not an indexed list, so adding
	 * one means adding a field, a getter and a setter. PendingTrayModel filters the tray on the
	 * act's SFACT_APPL_COLUMN_1 and SFACT_APPL_COLUMN_2.
	 */
	private String appColumn1 = "";
	private String appColumn2 = "";
	private String appColumn3 = "";
	private String appColumn4 = "";
	private String appColumn5 = "";
	private String appColumn6 = "";
	private String appColumn7 = "";
	private String appColumn8 = "";
	private String appColumn9 = "";

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getProcUrl() {
		return procUrl;
	}

	public void setProcUrl(String procUrl) {
		this.procUrl = procUrl;
	}

	public String getTrayType() {
		return trayType;
	}

	public void setTrayType(String trayType) {
		this.trayType = trayType;
	}

	public String getAppDataClass() {
		return appDataClass;
	}

	public void setAppDataClass(String appDataClass) {
		this.appDataClass = appDataClass;
	}

	public String getAppDataSqlmodel() {
		return appDataSqlmodel;
	}

	public void setAppDataSqlmodel(String appDataSqlmodel) {
		this.appDataSqlmodel = appDataSqlmodel;
	}

	public String getSortColumn1() {
		return sortColumn1;
	}

	public void setSortColumn1(String sortColumn1) {
		this.sortColumn1 = sortColumn1;
	}

	public String getSortColumn2() {
		return sortColumn2;
	}

	public void setSortColumn2(String sortColumn2) {
		this.sortColumn2 = sortColumn2;
	}

	public String getSortColumn3() {
		return sortColumn3;
	}

	public void setSortColumn3(String sortColumn3) {
		this.sortColumn3 = sortColumn3;
	}

	public String getAppColumn1() {
		return appColumn1;
	}

	public void setAppColumn1(String appColumn1) {
		this.appColumn1 = appColumn1;
	}

	public String getAppColumn2() {
		return appColumn2;
	}

	public void setAppColumn2(String appColumn2) {
		this.appColumn2 = appColumn2;
	}

	public String getAppColumn3() {
		return appColumn3;
	}

	public void setAppColumn3(String appColumn3) {
		this.appColumn3 = appColumn3;
	}

	public String getAppColumn4() {
		return appColumn4;
	}

	public void setAppColumn4(String appColumn4) {
		this.appColumn4 = appColumn4;
	}

	public String getAppColumn5() {
		return appColumn5;
	}

	public void setAppColumn5(String appColumn5) {
		this.appColumn5 = appColumn5;
	}

	public String getAppColumn6() {
		return appColumn6;
	}

	public void setAppColumn6(String appColumn6) {
		this.appColumn6 = appColumn6;
	}

	public String getAppColumn7() {
		return appColumn7;
	}

	public void setAppColumn7(String appColumn7) {
		this.appColumn7 = appColumn7;
	}

	public String getAppColumn8() {
		return appColumn8;
	}

	public void setAppColumn8(String appColumn8) {
		this.appColumn8 = appColumn8;
	}

	public String getAppColumn9() {
		return appColumn9;
	}

	public void setAppColumn9(String appColumn9) {
		this.appColumn9 = appColumn9;
	}
}
