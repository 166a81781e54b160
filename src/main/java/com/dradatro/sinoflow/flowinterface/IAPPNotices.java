package com.dradatro.sinoflow.flowinterface;

import com.dradatro.base.data.RowSet;

import java.sql.Connection;

/**
 * A source of notices for a user. Class names come from SF_NOTICES; NoticesUtil loads each with
 * Class.forName(name).newInstance() and gathers their results.
 */
public interface IAPPNotices {

	/**
	 * The user's notices, filtered by keyword, subject and creator; URL is the page the
	 * configuration names for them. null when there are none.
	 */
	public RowSet getNotices(int userId, String URL, String keyword, String subject, String createby, Connection conn);

	public int getCount(int userId, Connection conn);

	public boolean delNotice(int id, Connection conn);
}
