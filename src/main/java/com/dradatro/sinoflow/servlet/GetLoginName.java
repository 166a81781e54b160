/*
 * Looks up one user by the "id" request parameter and writes that user's login name as plain text.
 * When no row matches or the query fails, it writes a bracketed error object naming the id
 * instead. The connection from getDBConnection is switched to manual commit for the query. The
 * finally block flushes and closes the writer, then commits if the query path finished or rolls
 * back otherwise, restores the original auto-commit mode and hands the connection to
 * DBManager.closeDBConnection.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetLoginName extends BaseServlet {

	private static final String m_sContentType = "text/html; charset=GBK";

	public GetLoginName() {
	}

	/**
	 * Writes the login name of the user with the given id.
	 */
	public void performTask(HttpServletRequest req, HttpServletResponse res) throws IOException {
		res.setContentType(m_sContentType);
		PrintWriter resout = res.getWriter();

		//Parameters Init
		String userid = util.getReqPara(req, "id");
		Connection conn = null;
		boolean autocommit = true;
		boolean commitFlag = false;

		try {
			conn = getDBConnection(req);
			// Saved so the finally block can return the connection in the auto-commit mode it had
			// when obtained.
			autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);

			SQLModel sqlModel = new SfUserBaseModel(null, null).getSfUserLoginNameModel(userid);
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
			// Rows are mapped to SfUserBaseDTO so getFirstDTO can be cast below; only the first
			// matching row is used.
			simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
			simpleQuery.executeQuery();

			if (simpleQuery.hasResult()) {
				SfUserBaseDTO user = (SfUserBaseDTO) simpleQuery.getFirstDTO();
				resout.write(user.getLoginName());
			} else {
				resout.write("[{status:'ERROR', message:'找不到用户ID为 " + GetCycleRealnames.escapeHtml(userid) + " 的真实姓名，请通知管理员！'}]");
			}
			// Set on both the found and the not-found paths, so a missing user still commits; only
			// the three caught exception types lead to rollback.
			commitFlag = true;
		} catch (QueryException ex) {
			Logger.logError(ex);
			resout.write("[{status:'ERROR', message:'找不到用户ID为 " + GetCycleRealnames.escapeHtml(userid) + " 的真实姓名，请通知管理员！'}]");
		} catch (PoolPassivateException ex) {
			Logger.logError(ex);
			resout.write("[{status:'ERROR', message:'找不到用户ID为 " + GetCycleRealnames.escapeHtml(userid) + " 的真实姓名，请通知管理员！'}]");
		} catch (SQLException ex) {
			Logger.logError(ex);
			resout.write("[{status:'ERROR', message:'找不到用户ID为 " + GetCycleRealnames.escapeHtml(userid) + " 的真实姓名，请通知管理员！'}]");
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
