/*
 * Prepares the cycle-user selection page for one activity: it loads the activity named by the
 * sf_actID parameter, looks up the logins that may take part in the cycle, works out which users
 * are preselected, and forwards to /flow/cycleSelect.jsp with these as request attributes. All
 * database work runs on one connection with auto-commit switched off. The finally block commits on
 * success or rolls back, restores the original auto-commit flag and closes the connection. It then
 * forwards, to the message-processing servlet when one of the caught exceptions occurred.
 * Comma-separated user lists are turned into semicolon-separated ones so the page gets a single
 * format.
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

public class selectCycleUsers extends BaseServlet {
    public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        String forwardURL = "";
        Message message = SessionUtil.getMessage(req);
        String actId = req.getParameter("sf_actID");
        String selectedUsers = util.getReqPara(req,"users");
        // The users parameter arrives comma-separated; semicolons make it match the stored cycle
        // users and the all-users lists built below.
        selectedUsers = selectedUsers.replaceAll(",",";");
        Connection conn = null;
        // Keeps the connection's original auto-commit setting so the finally block can restore it.
        // The default true only matters if getting the connection fails, and then conn stays null
        // and finally skips the restore.
        boolean autocommit = true;
        // Set true only as the last step of the try, so any exception thrown before it makes
        // finally roll back instead of commit.
        boolean commitFlag = false;
        try{
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            CaseRoutine cr = new CaseRoutine();
            SfActInfoDTO act = cr.getAct(actId,conn);
            req.setAttribute("CYCLE_TYPE_INFO",act.getSfactTaskCycleType());
            // Cycle type 0 searches users in the activity's own masked group; any other type
            // searches every group of the same depth through a wildcard pattern.
            if(act.getSfactTaskCycleType() == 0){
                String allUsers = util.getLoginNameByGroupAndRole(act.getSfactProjName(),util.getMaskGroup(act.getSfactTaskGroup(),act.getSfactHandlerGroup(),act.getSfactPlusGroup())
                        ,act.getSfactTaskRole(),conn);
                req.setAttribute("CYCLE_ALLUSERS_INFO",allUsers.replaceAll(",",";"));
            }
            else{
                // getCharCount counts dot-separated segments, so a masked group such as "A.B.C"
                // gives level 3 and the loop builds "*.*.*"; a null or empty group gives 0 and an
                // empty pattern.
                int level = getCharCount(util.getMaskGroup(act.getSfactTaskGroup(),act.getSfactHandlerGroup(),act.getSfactPlusGroup()),'.');
                String searchGroup = "";
                for(int i = 0; i < level; i++){
                    if(!searchGroup.equals(""))
                        searchGroup += ".";
                    searchGroup += "*";
                }
                String allUsers = util.getLoginNameByGroupAndRole(act.getSfactProjName(),searchGroup
                        ,act.getSfactTaskRole(),conn);
                req.setAttribute("CYCLE_ALLUSERS_INFO",allUsers.replaceAll(",",";"));
            }
            // A cycle quantity of 0 passes the request's users through as given. Otherwise, if the
            // request sent no users, the stored cycle users are used minus their first
            // semicolon-separated entry: "u1;u2;u3" becomes "u2;u3" and "u1" becomes "".
            if(act.getSfactCycleQty() == 0)
                req.setAttribute("CYCLE_SELECTEDUSERS_INFO",selectedUsers);
            else{
                if(selectedUsers.equals("")){
                    String cycleUsers = act.getSfactCycleUsers();
                    int index = cycleUsers.indexOf(";");
                    if(index >= 0)
                        cycleUsers = cycleUsers.substring(index + 1);
                    else
                        cycleUsers = "";
                    req.setAttribute("CYCLE_SELECTEDUSERS_INFO",cycleUsers);
                }
                else{
                    req.setAttribute("CYCLE_SELECTEDUSERS_INFO",selectedUsers);
                }
            }
            forwardURL = "/flow/cycleSelect.jsp";
            commitFlag = true;
        }
        catch (PoolPassivateException ex){
            Logger.logError(ex);
            // Each caught failure logs the exception, replaces the message with an error keyed by
            // its kind and sends the view to the message-processing servlet instead of the
            // selection page.
            message = getMessage("POOL_PASSIVATE_ERROR");
            message.setIsError(true);
            forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
        }
        catch (ContainerException ex){
            Logger.logError(ex);
            message = getMessage("CONTAINER_ERROR");
            message.setIsError(true);
            forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
        }
        catch (QueryException ex) {
            Logger.logError(ex);
            message = getMessage("QUERY_ERROR");
            message.setIsError(true);
            forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
        }
        catch (SQLException ex) {
            Logger.logError(ex);
            message = getMessage("SQL_ERROR");
            message.setIsError(true);
            forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
        }
        finally {
            if (conn != null) {
                try {
                    // Commit or rollback comes before restoring auto-commit; a failure in either
                    // is only logged, and the connection is still closed afterwards.
                    if(commitFlag)
                        conn.commit();
                    else
                        conn.rollback();
                    conn.setAutoCommit(autocommit);
                } catch (SQLException ex) {
                    Logger.logError(ex);
                }
                DBManager.closeDBConnection(conn);
            }
            // The message and the forward sit in finally, so they run after the success path and
            // after each caught exception.
            setHandleMessage(req, message);
            ServletForwarder forwarder = new ServletForwarder(req, res);
            forwarder.forwardView(forwardURL);
        }
    }

    /**
     * Returns the number of separator-delimited segments, that is the separator count plus one, so
     * "a.b" gives 2 and "a" gives 1; null or empty text gives 0.
     */
    private int getCharCount(String text,char seperator){
        if((text == null)||text.equals(""))
            return 0;
        else{
            int retVal = 0;
            for(int i = 0;i<text.length();i++){
                if(text.charAt(i) == seperator)
                    retVal += 1;
            }
            return retVal + 1;
        }
    }
}
