/*
 * Collects the countersign status of an activity and forwards it to a view. The activity is loaded
 * through CaseRoutine, the util helpers list the users who have finished and those who have not,
 * and the result is stored as an object-literal string in CYCLE_USERS_INFO for
 * /flow/cycleStatus.jsp. Each handled failure picks an error message and sets the message servlet
 * as the target. The return inside each catch still runs finally, which ends the transaction,
 * stores the message and forwards.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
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

/**
 * @description:根据当前活动的信息, 取得会签节点当前的状态
 **/
public class GetCycleStatus
    extends BaseServlet {

  public void performTask(HttpServletRequest req, HttpServletResponse res) throws
      ServletException, IOException {
    // Stays empty if an exception not caught below propagates, and finally still forwards to it.
    String forwardURL = "";
    // Starts as the session's message. Only the error paths replace it before finally passes it to
    // setHandleMessage.
    Message message = SessionUtil.getMessage(req);
    String actId    = req.getParameter("sf_actID");
    Connection conn = null;
    boolean autocommit = true;
    boolean commitFlag = false;
    try {
        conn = getDBConnection(req);
        autocommit = conn.getAutoCommit();
        conn.setAutoCommit(false);
        CaseRoutine cr = new CaseRoutine();
        SfActInfoDTO act = cr.getAct(actId, conn);
        //取得结束会签的用户
        String finished = util.getCycleFinishedUsers(act, conn);
        //取得未结束会签(但可能正在会签的用户)
        String unfinished = util.getCycleUnfinishedUsers(act, conn);
        // The two user lists are placed between single quotes as returned, together with the
        // activity's cycle type.
        String cycleStatus = "{finished:'"+finished+"',unfinished:'"+unfinished+"',type:'"+act.getSfactTaskCycleType()+"'}";
        req.setAttribute("CYCLE_USERS_INFO", cycleStatus);
        forwardURL = "/flow/cycleStatus.jsp";
        commitFlag = true;
    }
    catch (PoolPassivateException ex) {
      Logger.logError(ex);
      message = getMessage("POOL_PASSIVATE_ERROR");
      message.setIsError(true);
      forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
      return;
    }
    catch (SQLModelException ex) {
      Logger.logError(ex);
      message = getMessage("SQL_ERROR");
      message.setIsError(true);
      forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
      return;
    }
    catch (ContainerException ex) {
      Logger.logError(ex);
      message = getMessage("CONTAINER_ERROR");
      message.setIsError(true);
      forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
      return;
    }
    catch (QueryException ex) {
      Logger.logError(ex);
      message = getMessage("QUERY_ERROR");
      message.setIsError(true);
      forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
      return;
    }
    catch (SQLException ex) {
      Logger.logError(ex);
      message = getMessage("SQL_ERROR");
      message.setIsError(true);
      forwardURL = "/servlet/com.dradatro.framework.servlet.MessageProcessServlet";
      return;
    }
    finally {
        // Only the success path sets commitFlag, so every caught failure ends in a rollback.
        if (conn != null) {
            try {
                    if (commitFlag) {
                        conn.commit();
                    } else {
                        conn.rollback();
                    }
                conn.setAutoCommit(autocommit);
            } catch (SQLException e) {
                Logger.logError(e);
            }
            DBManager.closeDBConnection(conn);
        }
        setHandleMessage(req, message);
        ServletForwarder forwarder = new ServletForwarder(req, res);
        forwarder.forwardView(forwardURL);
    }
  }
}
