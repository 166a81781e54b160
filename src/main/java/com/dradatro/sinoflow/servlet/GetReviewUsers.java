/*
 * Builds the list of users who may review or be copied on the current task and forwards it to a
 * selection page. The current task is looked up by task ID to get its review group and role. The
 * group is combined with the handler and plus groups from the `sf_handlerStatus` parameter. Users
 * of the requested project who match that group and role are then queried, and the result is
 * stored as `REVIEW_USER_ROWSET`. Both queries share one connection with auto-commit turned off;
 * the finally block commits or rolls back, restores the mode, closes the connection and forwards
 * to whatever `forwardURL` was chosen.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.message.Message;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: SinoFlow</p>
 * <p>Description: 取程序指定的审核,抄送人员Servlet<p/>
 */
public class GetReviewUsers extends BaseServlet {
    public GetReviewUsers() {
      }

      public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
          // Starts empty and is assigned on every path through the try and catch blocks, including
          // the early return, so the finally block always has a view to forward to.
          String forwardURL = "";
          Message message = SessionUtil.getMessage(req);
          int taskId = Integer.parseInt(util.getReqPara(req,"sf_taskID"));
          String proj = util.getReqPara(req,"sf_project");
          // The raw status string is kept only to pull out the handler and plus groups via
          // `util.getJsonData` with those key prefixes.
          String status = req.getParameter("sf_handlerStatus");
        String handlerGroup = util.getJsonData(status,"sf_handlerGroup:");
        String plusGroup = util.getJsonData(status,"sf_plusGroup:");
          Connection conn = null;
          boolean autocommit = true;
          boolean commitFlag = false;
          try {
              SfUserBaseDTO user = (SfUserBaseDTO)SessionUtil.getUserAccount(req);
              SfTaskDTO dtoParameter = new SfTaskDTO();
              conn = getDBConnection(req);
              // Remembered so the finally block can put the connection back in its original mode
              // after the commit or rollback.
              autocommit = conn.getAutoCommit();
              conn.setAutoCommit(false);
                RowSet rs = null;
                SQLModel sqlModel = new SfTaskModel(user,dtoParameter).getCurrentTaskModel(taskId);
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                // Both stay null when the current-task query has no result, and the user query
                // below then runs with a null group and role.
                String group = null;
                String role = null;
                if (simpleQuery.hasResult()) {
                    rs = simpleQuery.getSearchResult();
                    // An empty rowset sends the user to the error page; the return still passes
                    // through finally, which rolls back because `commitFlag` is still false.
                    if(rs.getSize()<1) {
                        forwardURL = "/flow/reviewUsersError.jsp";
                        return;
                    }
                    Row row = rs.getRow(0);
                    // Only the first row is used: `REVIEW_GROUP` is combined with the handler and
                    // plus groups by `util.getMaskGroup`, while `REVIEW_ROLE` is taken as is.
                    group = util.getMaskGroup(row.getStrValue("REVIEW_GROUP"),handlerGroup,plusGroup);
                    role = row.getStrValue("REVIEW_ROLE");
                }
                // Cleared so the first query's rowset is never published; if the user query finds
                // nothing, the request attribute is set to null.
                rs = null;
                SfUserBaseDTO userDTO = new SfUserBaseDTO();
                sqlModel = new SfUserBaseModel(user,userDTO).getGroupMaskUsersModel(proj,group,role);
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    rs = simpleQuery.getSearchResult();
                }
              req.setAttribute("REVIEW_USER_ROWSET",rs);
              forwardURL = "/flow/reviewSelect.jsp";
          // Set last, so any exception thrown earlier leaves it false and the finally block rolls
          // back instead of committing.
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
              if (commitFlag) {
            conn.commit();
              } else {
            conn.rollback();
              }
              // Sits in the same try as commit and rollback; if either fails, the restore is
              // skipped and only logged, but the connection is still closed below.
              conn.setAutoCommit(autocommit);
          } catch (SQLException ex) {
              Logger.logError(ex);
          }
          DBManager.closeDBConnection(conn);
              }
              // Runs on every path, so the forwarded view always receives either the session
              // message or the error that replaced it.
              setHandleMessage(req, message);
              ServletForwarder forwarder = new ServletForwarder(req, res);
              forwarder.forwardView(forwardURL);
          }
      }
}
