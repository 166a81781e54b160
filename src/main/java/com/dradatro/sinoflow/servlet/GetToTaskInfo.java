/*
 * Looks up one target task of a procedure for the current activity and writes it back as a
 * JavaScript-style array literal. performTask reads the request parameters and loads the current
 * activity through CaseRoutine. If no activity is found, it builds one that carries only the
 * requested handler group. It then queries SfTaskModel with the activity's handler and plus groups
 * and turns the single row into text through setTaskStr, which passes every value through
 * jsEscape. The connection runs with auto-commit off, and the finally block commits only when a
 * row was written. An empty result, more than one row and each caught exception all write the same
 * ERROR array.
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
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.CaseRoutine;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetToTaskInfo extends BaseServlet {

    private static final String m_sContentType = "text/html; charset=GBK";

    public GetToTaskInfo() {
    }

    /**
     * performTask
     *
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @throws ServletException
     * @throws IOException
     */
    public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        /**
         * 设置返回编码
         */
        res.setContentType(m_sContentType);
        /**
         * 获得写出流
         */
        PrintWriter resout = res.getWriter();

        String curActId = util.getReqPara(req, "sf_actID");
        // A non-numeric procId throws NumberFormatException here, before the try block, so neither
        // the ERROR reply nor the connection handling below runs for it.
        int procId = Integer.parseInt(util.getReqPara(req, "procId"));
        String toTask = util.getReqPara(req, "toTask");
        String handlerGroup = util.getReqPara(req, "handlerGroup");
        String fromTask = util.getReqPara(req, "fromTask");

        Connection conn = null;
        // The previous auto-commit mode is kept so the finally block can restore it before the
        // connection goes back to DBManager.
        boolean autocommit = true;
        boolean commitFlag = false;
        try {
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            conn = this.getDBConnection(req);
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);

            // 当前流程的环节信息
            CaseRoutine caseRoutine = new CaseRoutine();
            SfActInfoDTO act = caseRoutine.getAct(curActId, conn);
            // When no activity exists for sf_actID, a blank DTO stands in; only its handler group
            // is set from the request, so its plus group is whatever a new SfActInfoDTO holds.
            if (act == null) {
                act = new SfActInfoDTO();
                act.setSfactHandlerGroup(handlerGroup);
            }

            SfTaskDTO dtoParameter = new SfTaskDTO();
            // The fromTask parameter is passed on with the label 特送自 and a space in front, e.g.
            // fromTask "A" becomes "特送自 A".
            SQLModel sqlModel = new SfTaskModel(user, dtoParameter).getTaskInfo(procId, toTask, act.getSfactHandlerGroup(), act.getSfactPlusGroup(),"特送自 "+fromTask);

            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                // Exactly one row is expected; with two or more rows the error is written and
                // commitFlag stays false, so the finally block rolls back.
                if (rs.getSize() > 1) {
                    resout.write("[{result:'ERROR', message:'特送出错!'}]");
                    return;
                }
                String taskStr = "[";
                String tempStr = "";
                // Only row 0 is serialized, and condFlow is false, giving a reply of the form
                // [{condFlow:'0',taskID:'...',...}].
                tempStr = setTaskStr(rs.getRow(0), false);
                taskStr += tempStr;
                taskStr += "]";
                resout.write(taskStr);
                // Commit is allowed only after the reply text has been written; every other path
                // leaves the flag false.
                commitFlag = true;
            } else {
                resout.write("[{result:'ERROR', message:'特送出错!'}]");
            }
        } catch (PoolPassivateException ex) {
            Logger.logError(ex);
            resout.write("[{result:'ERROR', message:'特送出错!'}]");
            return;
        } catch (QueryException ex) {
            Logger.logError(ex);
            resout.write("[{result:'ERROR', message:'特送出错!'}]");
            return;
        } catch (ContainerException ex) {
            Logger.logError(ex);
            resout.write("[{result:'ERROR', message:'特送出错!'}]");
            return;
        } catch (SQLException ex) {
            Logger.logError(ex);
            resout.write("[{result:'ERROR', message:'特送出错!'}]");
            return;
        } finally {
            // Each return in the catch blocks still passes through here, so the writer is always
            // flushed and closed before the transaction is ended.
            resout.flush();
            resout.close();
            if (conn != null) {
                try {
                    if (commitFlag) {
                        conn.commit();
                    } else {
                        conn.rollback();
                    }
                    // Restoring auto-commit happens after commit or rollback, inside the same try,
                    // so a failure in either skips the restore but still reaches
                    // closeDBConnection.
                    conn.setAutoCommit(autocommit);
                } catch (SQLException ex) {
                    Logger.logError(ex);
                }
                DBManager.closeDBConnection(conn);
            }
        }
    }

    /**
     * Builds one object literal from a result row, wrapping each column value in single quotes
     * after jsEscape. The only caller passes false, so condFlow is always '0' in the output; the
     * trailing cycle and review fields are fixed starting values, not read from the row.
     */
    private String setTaskStr(Row row, boolean condFlow) throws ContainerException, QueryException, IOException {
        String taskName = row.getStrValue("TASK_NAME");
        String taskStr = "{";
        if (condFlow) {
            taskStr += "condFlow:'1',";
        } else {
            taskStr += "condFlow:'0',";
        }
        taskStr += "taskID:'" + jsEscape(row.getStrValue("TASK_ID")) +
                "',taskName:'" + jsEscape(taskName) + "',flowDesc:'" + jsEscape(row.getStrValue("FLOW_DESC")) +
                "',flowCode:'" + jsEscape(row.getStrValue("FLOW_CODE")) + "',flowHint:'" + jsEscape(row.getStrValue("HINT")) + "'";
        taskStr += ",procName:'" + jsEscape(row.getStrValue("PROCEDURE_NAME")) + "',";
        taskStr += "taskDesc:'" + jsEscape(row.getStrValue("TASK_DESC")) + "',";
        taskStr += "groupName:'" + jsEscape(row.getStrValue("GROUP_NAME")) + "',";
        taskStr += "roleName:'" + jsEscape(row.getStrValue("ROLE_NAME")) + "',";
        taskStr += "taskDur:'" + jsEscape(row.getStrValue("DURATION")) + "',";
        taskStr += "taskWorktype:'" + jsEscape(row.getStrValue("DURATION_UNIT")) + "',";
        taskStr += "taskCtlType:'" + jsEscape(row.getStrValue("CONTROL_TYPE")) + "',";
        taskStr += "taskCycleType:'" + jsEscape(row.getStrValue("CYCLE_TYPE")) + "',";
        taskStr += "taskApi:'" + jsEscape(row.getStrValue("API")) + "',";
        taskStr += "taskDivRight:'" + jsEscape(row.getStrValue("DIV_RIGHT")) + "',";
        taskStr += "taskDivHidden:'" + jsEscape(row.getStrValue("DIV_HIDDEN")) + "',";
        taskStr += "taskFlowType:'" + jsEscape(row.getStrValue("TASK_FLOW_TYPE")) + "',";
        taskStr += "realnames:'" + jsEscape(row.getStrValue("REAL_NAMES")) + "',";
        taskStr += "usernames:'" + jsEscape(row.getStrValue("USERNAMES")) + "',";
        taskStr += "flowProp:'" + jsEscape(row.getStrValue("FLOW_PROP")) + "',";
        taskStr += "flowID:'" + jsEscape(row.getStrValue("FLOW_ID")) + "',";
        taskStr += "flowCode:'" + jsEscape(row.getStrValue("FLOW_CODE")) + "',";
        taskStr += "flowHint:'" + jsEscape(row.getStrValue("HINT")) + "',";
        taskStr += "flowType:'" + jsEscape(row.getStrValue("FLOW_TYPE")) + "',";
        taskStr += "cycleQty:'0',";
        taskStr += "cycleUser:'',";
        taskStr += "cycleType:'',";
        taskStr += "reviewQty:'0',";
        taskStr += "reviewUsers:'',";
        taskStr += "reviewType:''}";
        return taskStr;
    }

    static String jsEscape(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '&': sb.append("\\u0026"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

}
