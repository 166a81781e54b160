package com.dradatro.sinoflow.flowinterface;

import javax.servlet.http.HttpServletRequest;
import java.sql.Connection;

/**
 * Saves the business data of an application form. The class is named by
 * SfApplicationDTO.getAppDataClass() and loaded with Class.forName(name).newInstance().
 */
public interface IAPPSave {

	/**
	 * Saves the form posted in req under appDataId (empty for a new case) on the flow's connection.
	 * mode: 0 save, 1 complete, 3 forward or deliver. Returns the id the data is kept under; null
	 * or "" means the save failed.
	 */
	public String save(HttpServletRequest req, String appDataId, int mode, Connection conn);
}
