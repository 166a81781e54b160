/*
 * Releases the edit lock on a workflow act when the session user holds it, then removes that act's
 * id from the id list kept in the session under SF_ACTIDS_INFO. performTask does the lock check
 * and the lock clearing in one transaction: getLockUser reads the lock owner on the same
 * connection, and the clear-lock update follows. The finally block commits only when commitFlag
 * was set and otherwise rolls back, then restores the original auto-commit mode and closes the
 * connection. Every path, including a foreign lock or an exception, ends by forwarding to
 * /windowClose.jsp.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CaseCancel extends BaseServlet {

	public CaseCancel() {
		super();
	}

	public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		String actId = req.getParameter("sf_actID");
		Connection conn = null;
		boolean autocommit = true;
		boolean commitFlag = false;
		try {
			SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
			SfActInfoDTO act = new SfActInfoDTO();
			act.setSfactActId(actId);
			conn = getDBConnection(req);
			autocommit = conn.getAutoCommit();
			// Auto-commit is turned off so the lock read and the clear-lock update commit or roll
			// back together; the prior mode was saved so finally can restore it.
			conn.setAutoCommit(false);
			String lockUser = getLockUser(actId, conn);
			// If another user holds the lock, or no row exists (empty string), returning leaves
			// commitFlag false, so nothing changes and the window still closes.
			if (!lockUser.equals(user.getLoginName())) {
				return;
			}
			SQLModel sqlModel = new SfActInfoModel(user, act).getClearLockModel();
			DBOperator.updateRecord(sqlModel, conn);
			//更新主界面的信息
			HttpSession sess = req.getSession();
			String actIDs = (String) sess.getAttribute("SF_ACTIDS_INFO");
			if (actIDs == null) {
				// With no id list in the session, only the lock clearing is committed.
				commitFlag = true;
				return;
			}
			// The list holds ids joined by a one-character separator, and each branch cuts the id
			// plus one adjacent separator. With a comma separator, "a,b,c" minus "b" gives loc 2,
			// and the middle case joins "a" and ",c" into "a,c". "b,c" minus "b" keeps "c", and
			// "a,b" minus "b" keeps "a".
			int loc = actIDs.indexOf(actId);
			if (loc >= 0) {
				if (loc == 0) {
					if (actIDs.equals(actId))
						sess.setAttribute("SF_ACTIDS_INFO", "");
					else {
						actIDs = actIDs.substring(actId.length() + 1, actIDs.length());
						sess.setAttribute("SF_ACTIDS_INFO", actIDs);
					}
				} else {
					if (loc + actId.length() >= actIDs.length()) {
						actIDs = actIDs.substring(0, loc - 1);
					} else {
						actIDs = actIDs.substring(0, loc - 1) + actIDs.substring(loc + actId.length(), actIDs.length());
					}
					sess.setAttribute("SF_ACTIDS_INFO", actIDs);
				}
			}
			commitFlag = true;
		} catch (Exception ex) {
			Logger.logError(ex);
			return;
		} finally {
			if (conn != null) {
				try {
					if (commitFlag) {
						conn.commit();
					} else {
						conn.rollback();
					}
					conn.setAutoCommit(autocommit);
				}
				catch (SQLException ex) {
					Logger.logError(ex);
				}
				DBManager.closeDBConnection(conn);
			}
			String forwardURL = "/windowClose.jsp";
			ServletForwarder forwarder = new ServletForwarder(req, res);
			forwarder.forwardView(forwardURL);
		}
	}
	/**
	 * 获取锁定人
	 * @throws QueryException
	 * @throws SQLModelException
	 */
	private String getLockUser(String actid, Connection conn) throws SQLModelException, QueryException {
		SfActInfoDTO act = new SfActInfoDTO();
		act.setSfactActId(actid);
		SQLModel sqlModel;
		SimpleQuery simpleQuery;
		DTOSet dto;
		// Loads the act by primary key without a user; when no row matches, the caller gets an
		// empty string.
		sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
		simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		if (simpleQuery.hasResult()) {
			dto = simpleQuery.getDTOSet();
			act = (SfActInfoDTO) dto.getLastDTO();
			return act.getSfactCaseLockUser();
		}
		return "";
	}
}
