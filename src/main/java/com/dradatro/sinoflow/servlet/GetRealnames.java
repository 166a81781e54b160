/*
 * Resolves a ';'-separated list of user names to their USERNAME values, joined again by ';', with
 * one query per name on a single manual-commit connection. The joined string is written only after
 * every name resolves. The first name with no row writes an error object for that name and returns
 * at once.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.Row;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetRealnames extends BaseServlet {

	private static final String m_sContentType = "text/html; charset=GBK";

	public GetRealnames() {
	}

	/**
	 * Writes the real names of the given ';'-separated users, joined by ';'.
	 */
	public void performTask(HttpServletRequest req, HttpServletResponse res) throws IOException {
		res.setContentType(m_sContentType);
		PrintWriter resout = res.getWriter();

		//Parameters Init
		String usernames = util.getReqPara(req, "names");
		Connection conn = null;
		boolean autocommit = true;
		boolean commitFlag = false;

		try {
			conn = getDBConnection(req);
			autocommit = conn.getAutoCommit();
		    conn.setAutoCommit(false);

			// Example: "a;b" runs two lookups; if both match, the reply is their two USERNAME
			// values joined as one string with a ';' between them.
			List usersArr = util.explodeToList(usernames, ";");
			String realnames = "";
			for (int i = 0; i < usersArr.size(); i++) {
				String username = (String) usersArr.get(i);
                SQLModel sqlModel = new SfUserBaseModel(null, null).getSfUserRealnameModel(username);
    			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
    			// Unlike GetRealname, rows are read here as plain Row objects rather than mapped
    			// to a DTO.
    			simpleQuery.executeQuery();
    			Row row;
    			if (simpleQuery.hasResult()) {
    				row = simpleQuery.getFirstRow();
    			} else {
    				resout.write("[{status:'ERROR', message:'找不到用户 " + GetCycleRealnames.escapeHtml(username) + " 的真实姓名，请通知管理员！'}]");
                    // Returning inside the try still runs the finally block, and because
                    // commitFlag is false there, the transaction is rolled back and the connection
                    // closed.
                    return;
    			}
    			// Adds a separator only between values, so a single name yields no ';'.
    			if (!realnames.equals("")) {
					realnames += ";";
				}
				realnames += row.getStrValue("USERNAME");
			}
			resout.write(realnames);
    		commitFlag = true;
		} catch (ContainerException ex) {
			Logger.logError(ex);
			// The catch blocks report the whole input list rather than the single name being
			// looked up.
			resout.write("[{status:'ERROR', message:'找不到用户 " + GetCycleRealnames.escapeHtml(usernames) + " 的真实姓名，请通知管理员！'}]");
		} catch (QueryException ex) {
			Logger.logError(ex);
			resout.write("[{status:'ERROR', message:'找不到用户 " + GetCycleRealnames.escapeHtml(usernames) + " 的真实姓名，请通知管理员！'}]");
		} catch (SQLException ex) {
			Logger.logError(ex);
			resout.write("[{status:'ERROR', message:'找不到用户 " + GetCycleRealnames.escapeHtml(usernames) + " 的真实姓名，请通知管理员！'}]");
		} finally {
			resout.flush();
			resout.close();
			if (conn != null) {
				try {
					if (commitFlag) {
						conn.commit();
					} else {
						conn.rollback();
					}
	                conn.setAutoCommit(autocommit);
				} catch (SQLException ex) {
					Logger.logError(ex);
				}
				DBManager.closeDBConnection(conn);
			}
		}
	}

}
