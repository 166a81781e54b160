package com.dradatro.sinoflow.flowinterface;

import com.dradatro.base.data.RowSet;

import java.sql.Connection;

/**
 * A source of tray items for a user. Class names come from SF_TRAYS; TrayUtil loads each with
 * Class.forName(name).newInstance() and gathers their results. Each method returns null when there
 * is nothing to show.
 */
public interface IAPPTrays {

	public RowSet getInTray(String loginName, String URL, String keyword, String subject, String createby, Connection conn);

	public RowSet getPendingTray(String loginName, String URL, String keyword, String subject, String createby, Connection conn);

	public RowSet getOutTray(String loginName, String URL, String keyword, String subject, String createby, Connection conn);
}
