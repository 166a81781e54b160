package com.dradatro.sinoflow.flowinterface;

import com.dradatro.sinoflow.dto.SfActInfoDTO;

import javax.servlet.http.HttpServletRequest;
import java.sql.Connection;

/**
 * Loads the business data of an application form. The class is named by
 * SfApplicationDTO.getAppDataSqlmodel() and loaded with Class.forName(name).newInstance().
 */
public interface IAPPLoad {

	/**
	 * Returns the text the engine writes to the form page for the data kept under appDataId,
	 * shown at act.
	 */
	public String load(HttpServletRequest req, String appDataId, SfActInfoDTO act, Connection conn);
}
