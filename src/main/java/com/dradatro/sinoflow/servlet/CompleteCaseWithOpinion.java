/*
 * Completes a case together with an opinion: five quote-stripped request parameters go to
 * FlowUtil.completeCaseWithOpinion inside one transaction on a single connection. On success it
 * commits and writes the completed act's id. A null result, a PoolPassivateException or an
 * SQLException writes a JSON-like error, and the finally block rolls back, restores auto-commit
 * and closes the connection.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.utilities.FlowUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Completes a case with an opinion and writes back the act id of the
 * completed act, or an ERROR message on failure.
 */

public class CompleteCaseWithOpinion
    extends BaseServlet {

  private static final String m_sContentType = "text/html; charset=GBK";

  public CompleteCaseWithOpinion() {
  }

  public void performTask(HttpServletRequest req,
                          HttpServletResponse res) throws ServletException,
      IOException {
    res.setContentType(m_sContentType);
    PrintWriter resout = res.getWriter();

    String actId = req.getParameter("actId");
    // A missing parameter becomes an empty string. If the value is longer than one character and
    // starts with a double or single quote, its first and last characters are dropped, so "X9"
    // becomes X9.
    if (actId == null) {
      actId = "";
    }
    else if (actId.length() > 1 && (actId.startsWith("\"") || actId.startsWith("'"))) {
      actId = actId.substring(1, actId.length() - 1);
    }

    // group, toUser, flowCode and comment are normalised by the same rule as actId.
    String group = req.getParameter("group");
    if (group == null) {
      group = "";
    }
    else if (group.length() > 1 && (group.startsWith("\"") || group.startsWith("'"))) {
      group = group.substring(1, group.length() - 1);
    }

    String toUser = req.getParameter("toUser");
    if (toUser == null) {
      toUser = "";
    }
    else if (toUser.length() > 1 && (toUser.startsWith("\"") || toUser.startsWith("'"))) {
      toUser = toUser.substring(1, toUser.length() - 1);
    }

    String flowCode = req.getParameter("flowCode");
    if (flowCode == null) {
      flowCode = "";
    }
    else if (flowCode.length() > 1 && (flowCode.startsWith("\"") || flowCode.startsWith("'"))) {
      flowCode = flowCode.substring(1, flowCode.length() - 1);
    }

    String comment = req.getParameter("comment");
    if (comment == null) {
      comment = "";
    }
    else if (comment.length() > 1 && (comment.startsWith("\"") || comment.startsWith("'"))) {
      comment = comment.substring(1, comment.length() - 1);
    }

    Connection conn = null;
    boolean autocommit = true;
    boolean commitFlag = false;
    try {
      conn = this.getDBConnection(req);
      autocommit = conn.getAutoCommit();
      // Auto-commit is disabled so everything completeCaseWithOpinion changes can be rolled back
      // as one unit.
      conn.setAutoCommit(false);
      SfActInfoDTO act = FlowUtil.completeCaseWithOpinion(actId, group, toUser, flowCode, comment,
                                             conn);
      // A null act signals failure. The early return skips the commit, and the finally block then
      // rolls back.
      if (act == null) {
        resout.println("[{result:'ERROR', message:'自动完成失败!'}]");
        return;
      }
      // The act id is written only once the commit has succeeded.
      conn.commit();
      commitFlag = true;
      resout.println(act.getSfactActId()); //回复 act_id
    }
    catch (PoolPassivateException ex) {
      Logger.logError(ex);
      resout.println("[{result:'ERROR', message:'PoolPassivateException!'}]");
    }
    catch (SQLException ex) {
      Logger.logError(ex);
      resout.println("[{result:'ERROR', message:'SQLException!'}]");
    }
    finally {
      resout.flush();
      resout.close();

      // The writer is closed first, then the transaction is committed or rolled back by
      // commitFlag, and auto-commit is restored before closing.
      if (conn != null) {
        try {
          if (commitFlag) {
            conn.commit();
          }
          else {
            conn.rollback();
          }
          conn.setAutoCommit(autocommit);
        }
        catch (SQLException ex) {
          Logger.logError(ex);
        }

        DBManager.closeDBConnection(conn);
      }
    }
  }

}
