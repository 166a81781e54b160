/*
 * Answers a request for one task of a procedure with a JavaScript object-literal string, or with
 * the text `ERROR`. The target task name is unquoted, and the handler and plus groups are read
 * from `sf_handlerStatus`. All of these go into one task query on a connection with auto-commit
 * turned off. The first result row is turned into the literal by `setTaskStr`, whose fields depend
 * on the task name. The reply is wrapped in brackets as a one-element array. The writer is closed
 * first, and then the transaction is committed or rolled back and the connection is returned.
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
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.SqlSearch;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: 取任务参数</p>
 * <p>Description: 根据程序ID及任务名取任务信息</p>
 */
public class GetTaskInfo extends BaseServlet {
  private static final String m_sContentType = "text/html; charset=GBK";
  public GetTaskInfo() {
  }

  public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    res.setContentType(m_sContentType);
    PrintWriter resout = res.getWriter();
      int procId = Integer.parseInt(util.getReqPara(req, "procId"));
      String toTask = req.getParameter("toTask");
    // Strips one surrounding quote pair, so `'Review'` (length 8) becomes `substring(1,7)` =
    // `Review`; the last character is dropped whatever it is, and a one-character value is kept as
    // is.
    if(toTask.length() > 1 && (toTask.startsWith("\"")||toTask.startsWith("'"))) {
      toTask = toTask.substring(1,toTask.length()-1);
    }
    String status = req.getParameter("sf_handlerStatus");
    // Both groups are passed unchanged to `getTaskInfo`, together with an empty final argument.
    String handlerGroup = util.getJsonData(status,"sf_handlerGroup:");
    String plusGroup = util.getJsonData(status,"sf_plusGroup:");
      Connection conn = null;
      boolean autocommit = true;
      boolean commitFlag = false;
      try {
          SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
          SfTaskDTO dtoParameter = new SfTaskDTO();
          conn = getDBConnection(req);
          autocommit = conn.getAutoCommit();
          // Auto-commit is off only for this request; the saved value is restored in finally.
          conn.setAutoCommit(false);
          SQLModel sqlModel = new SfTaskModel(user, dtoParameter).getTaskInfo(procId, toTask,handlerGroup,plusGroup,"");
          SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
          simpleQuery.executeQuery();
          // Only row 0 is used even if several rows match; the brackets make the client receive an
          // array literal with one object.
          if (simpleQuery.hasResult()) {
              RowSet rs = simpleQuery.getSearchResult();
              Row row = rs.getRow(0);
              String taskStr = "["+setTaskStr(row)+"]";
              resout.write(taskStr);
          }else {
              // The same plain `ERROR` text is written when there is no result and from every
              // caught exception, so the client cannot tell the cases apart.
              resout.write("ERROR");
          }
          // The commit ends the transaction opened above even though only reads were made; any
          // exception before this line leaves the flag false and causes a rollback.
          commitFlag = true;
      }catch (PoolPassivateException ex) {
          Logger.logError(ex);
          resout.write("ERROR");
      } catch (QueryException ex) {
          Logger.logError(ex);
          resout.write("ERROR");
      } catch (ContainerException ex) {
          Logger.logError(ex);
          resout.write("ERROR");
      } catch (SQLException ex) {
          Logger.logError(ex);
          resout.write("ERROR");
      } finally {
          // The response is finished first on every path, and the connection is cleaned up after
          // it.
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
    /**
     * Builds an object-literal string with unquoted keys and single-quoted values, each passed
     * through `GetToTaskInfo.jsEscape`. The first four fields are common to all tasks, and the
     * rest depend on whether `TASK_NAME` is SPLIT, JOIN, STOP or an ordinary task.
     */
    private String setTaskStr(Row row) throws ContainerException, QueryException,IOException {
        // `TASK_NAME` must be non-null, because the branch tests call `equals` on it.
        String taskName = row.getStrValue("TASK_NAME");
        String str = "{taskID:'"+GetToTaskInfo.jsEscape(row.getStrValue("TASK_ID"))+"',taskName:'"+GetToTaskInfo.jsEscape(taskName)+"',flowDesc:'"
        +GetToTaskInfo.jsEscape(row.getStrValue("FLOW_DESC"))+"',flowCode:'"+GetToTaskInfo.jsEscape(row.getStrValue("FLOW_CODE"))+"'";
        if(taskName.equals("SPLIT")||taskName.equals("JOIN")) {
            // SPLIT and JOIN rows add `taskFlowType` and a `waitType` from
            // `SqlSearch.getJoinWait`; `TASK_ID` must parse as an int here.
            str = str+ ",taskFlowType:'"+GetToTaskInfo.jsEscape(row.getStrValue("TASK_FLOW_TYPE"))+"', waitType:'"+SqlSearch.getJoinWait(Integer.parseInt(row.getStrValue("TASK_ID")))+"'}";
        }else if(taskName.equals("JOIN")) {
            str = str+ ",taskFlowType:'"+GetToTaskInfo.jsEscape(row.getStrValue("TASK_FLOW_TYPE"))+"'}";
        }else if(taskName.equals("STOP")) {
            // STOP rows carry only the four common fields, for example
            // `{taskID:'7',taskName:'STOP',flowDesc:'…',flowCode:'…'}`.
            str += "}";
        }else {
            // Ordinary tasks get the procedure, group, role, duration, control, API, division and
            // user fields, each copied from the matching column.
            str = str+ ",procName:'"+GetToTaskInfo.jsEscape(row.getStrValue("PROCEDURE_NAME"))+"',";
            str += "taskDesc:'"+GetToTaskInfo.jsEscape(row.getStrValue("TASK_DESC"))+"',";
            str += "groupName:'"+GetToTaskInfo.jsEscape(row.getStrValue("GROUP_NAME"))+"',";
            str += "roleName:'"+GetToTaskInfo.jsEscape(row.getStrValue("ROLE_NAME"))+"',";
            str += "taskDur:'"+GetToTaskInfo.jsEscape(row.getStrValue("DURATION"))+"',";
            str += "taskWorktype:'"+GetToTaskInfo.jsEscape(row.getStrValue("DURATION_UNIT"))+"',";
            str += "taskCtlType:'"+GetToTaskInfo.jsEscape(row.getStrValue("CONTROL_TYPE"))+"',";
            str += "taskCycleType:'"+GetToTaskInfo.jsEscape(row.getStrValue("CYCLE_TYPE"))+"',";
            str += "taskApi:'"+GetToTaskInfo.jsEscape(row.getStrValue("API"))+"',";
            str += "taskDivRight:'"+GetToTaskInfo.jsEscape(row.getStrValue("DIV_RIGHT"))+"',";
            str += "taskDivHidden:'"+GetToTaskInfo.jsEscape(row.getStrValue("DIV_HIDDEN"))+"',";
            str += "taskFlowType:'"+GetToTaskInfo.jsEscape(row.getStrValue("TASK_FLOW_TYPE"))+"',";
            str += "realnames:'"+GetToTaskInfo.jsEscape(row.getStrValue("REAL_NAMES"))+"',";
            str += "usernames:'"+GetToTaskInfo.jsEscape(row.getStrValue("USERNAMES"))+"',";
            // default flow, cycle and review values
            str += "flowProp:'0',";
            str += "flowID:'',";
            str += "flowType:'0',";
            str += "cycleQty:'0',";
            str += "cycleUser:'',";
            str += "cycleType:'',";
            str += "reviewQty:'0',";
            str += "reviewUsers:'',";
            // Every branch ends the literal with `}`; here the brace comes after `reviewType`, and
            // none of these trailing values are read from the row.
            str += "reviewType:''}";
        }
        return str;
    }
}
