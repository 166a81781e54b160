/*
 * Prepares the cycle-user selection page for an activity: it loads the activity given by sf_actID
 * and works out the candidate login names and the currently selected users. Both lists, plus the
 * cycle type, go on the request for cycleSelect.jsp, with comma separators turned into semicolons.
 * The work runs with auto-commit off. The finally block commits on success, rolls back otherwise,
 * restores the original auto-commit mode, closes the connection and forwards either to the page or
 * to the message servlet with an error message.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.message.Message;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.CaseRoutine;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class selCycleUsers extends BaseServlet {
    /*
     * Collects the candidate and selected cycle users and forwards to the selection page
     */
    public void performTask(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
		String forwardURL = "";
		Message message = SessionUtil.getMessage(req);
		String actId = req.getParameter("sf_actID");
        String selectedUsers = util.getReqPara(req, "users");
        // The incoming list is comma separated, while the page expects semicolons.
        selectedUsers = selectedUsers.replaceAll(",",";");
		Connection conn = null;
		// Holds the connection's original auto-commit mode so that finally can restore it before
		// releasing the connection.
		boolean autocommit = true;
		boolean commitFlag = false;
		try {
	    	conn = getDBConnection(req);
			autocommit = conn.getAutoCommit();
			conn.setAutoCommit(false);
			CaseRoutine cr = new CaseRoutine();
            SfActInfoDTO act =  cr.getAct(actId, conn);
            req.setAttribute("CYCLE_TYPE_INFO",act.getSfactTaskCycleType());
            //if cycle type == 0
            //get all users from the task, handler and plus groups
            if (act.getSfactTaskCycleType() == 0){
                String allUsers = util.getLoginNameByGroupAndRole(act.getSfactProjName(), util.getMaskGroup(act.getSfactTaskGroup(), act.getSfactHandlerGroup(), act.getSfactPlusGroup()), act.getSfactTaskRole(), conn);
                req.setAttribute("CYCLE_ALLUSERS_INFO",allUsers.replaceAll(",",";"));
            } else {
                //if cycletype != 0
                //search all groups at the level of the task, handler and plus groups
                int level = getCharCount(util.getMaskGroup(act.getSfactTaskGroup(), act.getSfactHandlerGroup(), act.getSfactPlusGroup()),'.');
                String searchGroup ="";
                for(int i = 0; i < level; i++){
                    if (!searchGroup.equals("")) searchGroup+= ".";
                    searchGroup +="*";
                }
                String allUsers = util.getLoginNameByGroupAndRole(act.getSfactProjName(), searchGroup, act.getSfactTaskRole(), conn);
                req.setAttribute("CYCLE_ALLUSERS_INFO",allUsers.replaceAll(",",";"));
            }
            // With a cycle quantity of 0, the request's users are shown as given. Otherwise an
            // empty request list falls back to the stored cycle users minus their first
            // semicolon-separated entry, so "u1;u2;u3" gives "u2;u3" and a value without a
            // semicolon gives an empty selection.
            if (act.getSfactCycleQty() == 0 ){
                req.setAttribute("CYCLE_SELECTEDUSERS_INFO",selectedUsers);
            } else if (selectedUsers.equals("")) {
                String cycleUsers = act.getSfactCycleUsers();
                int index = cycleUsers.indexOf(";");
                if (index >= 0){
                    cycleUsers = cycleUsers.substring(index+1);
                } else {
                    cycleUsers = "";
                }
                req.setAttribute("CYCLE_SELECTEDUSERS_INFO",cycleUsers);
            } else {
                req.setAttribute("CYCLE_SELECTEDUSERS_INFO",selectedUsers);
            }
            forwardURL = "/flow/cycleSelect.jsp";
            // Set last, so an exception anywhere above leads to a rollback in finally.
            commitFlag = true;
        } catch (PoolPassivateException ex) {
			Logger.logError(ex);
			message = getMessage("POOL_PASSIVATE_ERROR");
			message.setIsError(true);
			forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
		} catch (ContainerException ex) {
			Logger.logError(ex);
			message = getMessage("CONTAINER_ERROR");
			message.setIsError(true);
			forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
		} catch (QueryException ex) {
			Logger.logError(ex);
			message = getMessage("QUERY_ERROR");
			message.setIsError(true);
			forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
		} catch (SQLException ex) {
			Logger.logError(ex);
			message = getMessage("SQL_ERROR");
			message.setIsError(true);
			forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
		} finally {
			if (conn != null) {
				try {
					// Commit and rollback run before auto-commit is restored, and a failure in
					// either is only logged so the connection is still closed.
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
			setHandleMessage(req, message);
			ServletForwarder forwarder = new ServletForwarder(req, res);
			forwarder.forwardView(forwardURL);
		}
	}
    /**
     * Counts dot-separated segments as separator occurrences plus one, so a.b gives 2 and a string
     * with no separator gives 1. Null or empty gives 0, which leaves the search pattern empty.
     */
    private int getCharCount(String str, char seperator){
        int retVal;
        if (str == null || str.equals("")) return 0;
        retVal = 0;
        for(int i = 0; i < str.length(); i++){
            if (str.charAt(i) == seperator) retVal++;
        }
        return retVal+1;
    } // End of getCharCount
}
