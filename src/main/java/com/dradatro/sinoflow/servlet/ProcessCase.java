/*
 * Runs the whole opening of an act as one database transaction: the act is read and marked locked
 * by the current login, its application is resolved, business data is loaded and the view URL is
 * worked out. Only when every step succeeds is commitFlag set, so the lock is committed; any early
 * return or caught exception rolls it back instead. The finally block always restores the
 * connection's commit mode, closes it and forwards, so the user lands either on the task page or
 * on the not-found page.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.PoolException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.message.Message;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.dto.SfProcedureDTO;
import com.dradatro.sinoflow.flowinterface.IAPPLoad;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfProcedureModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.CaseRoutine;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

/**
 * Opens an existing act for its handler, the way NewCase and ProcessCopy open theirs: locks it
 * for the user, lists it in SF_ACTIDS_INFO, issues a new token, loads the business data through
 * IAPPLoad and forwards to the task page with sf_object.
 */
public class ProcessCase extends BaseServlet {

    private static final String m_sContentType = "text/html; charset=GBK";

    public void performTask(HttpServletRequest req,
                            HttpServletResponse res) throws ServletException, IOException {
        // Kept as the target whenever the method returns early or an exception is caught, since
        // the finally block forwards to whatever forwardURL holds.
        String forwardURL = "/flow/taskNotFound.jsp";
        Message message = SessionUtil.getMessage(req);
        res.setContentType(m_sContentType);
        HttpSession sess = req.getSession();
        String actId = util.getReqPara(req, "sf_actID");
        Connection conn = null;
        // Records the connection's own commit mode so the finally block can put it back before the
        // connection is closed.
        boolean autocommit = true;
        boolean commitFlag = false;
        try {
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            CaseRoutine cs = new CaseRoutine();
            SfActInfoDTO actInfo = cs.getCurAct(actId, conn);
            // An unknown act id returns here; the finally block then rolls back and shows the
            // not-found page.
            if (actInfo == null) {
                return;
            }
            actInfo.setSfactCaseLockStatus(1);
            actInfo.setSfactCaseLockUser(user.getLoginName());
            actInfo.setSfactCaseLockDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // This lock update lives in the open transaction and stays only if the method reaches
            // the commit.
            DBOperator.updateRecord(new SfActInfoModel(user, actInfo).getDataUpdateModel(), conn);
            String actIDs = (String) sess.getAttribute("SF_ACTIDS_INFO");
            // SF_ACTIDS_INFO is one semicolon-joined string; the id is added only when it does not
            // already occur in it, so opening 12 then 15 gives "12;15", and opening 12 again
            // leaves it unchanged.
            if ((actIDs == null) || (actIDs.indexOf(actId) < 0)) {
                if (actIDs == null) {
                    sess.setAttribute("SF_ACTIDS_INFO", actId);
                } else {
                    sess.setAttribute("SF_ACTIDS_INFO", actIDs + ";" + actId);
                }
            }
            // A sign status of exactly 1 gives "0"; any other value gives "1".
            String flag = actInfo.getSfactSignStatus() == 1 ? "0" : "1";
            SfApplicationDTO appl = cs.getApp(actInfo.getSfactAppdefId(), conn);
            if (appl == null) {
                return;
            }
            String outStr;
            try {
                // The application names a class that must have a public no-argument constructor
                // and implement IAPPLoad; a class that does not implement it raises
                // ClassCastException, which is not caught here and so skips the commit.
                IAPPLoad app = (IAPPLoad) Class.forName(appl.getAppDataSqlmodel()).newInstance();
                outStr = app.load(req, actInfo.getSfactApplId(), actInfo, conn);
            } catch (InstantiationException ex) {
                // A class that cannot be found or built leaves the business data empty, but the
                // page still opens.
                outStr = "";
            } catch (ClassNotFoundException ex) {
                outStr = "";
            } catch (IllegalAccessException ex) {
                outStr = "";
            }
            // A fresh token replaces any earlier one in the session, and the same value is sent in
            // sf_object.
            String token = UUIDHexGenerator.getInstance().generate();
            sess.setAttribute("$$sf_token$$", token);
            Map flowObject = new HashMap();
            flowObject.put("actId", actInfo.getSfactActId());
            flowObject.put("appId", appl.getAppId());
            flowObject.put("loadStr", outStr);
            flowObject.put("flag", flag);
            flowObject.put("trayType", appl.getTrayType());
            flowObject.put("token", token);
            String fstr = new JSONObject(flowObject).toString();

            // The view URL is the application's own URL, else the act's task URL, else the default
            // URL of the act's procedure.
            if (appl.getUrl().equals("")) {
                if (actInfo.getSfactTaskUrl().equals("")) {
                    SfProcedureDTO procDTO = new SfProcedureDTO();
                    procDTO.setProcedureId(actInfo.getSfactProcId());
                    SQLModel sqlModel = new SfProcedureModel(user, procDTO).getPrimaryKeyDataModel();
                    SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.setDTOClassName(SfProcedureDTO.class.getName());
                    simpleQuery.executeQuery();
                    // With no procedure row there is no page to show, so this returns and the work
                    // is rolled back.
                    if (!simpleQuery.hasResult()) {
                        return;
                    }
                    forwardURL = ((SfProcedureDTO) simpleQuery.getFirstDTO()).getDefaultUrl();
                } else {
                    forwardURL = actInfo.getSfactTaskUrl();
                }
            } else {
                forwardURL = appl.getUrl();
            }
            // The separator depends on whether the URL already has a query: "/task.jsp" becomes
            // "/task.jsp?app_dataID=..." while "/task.jsp?m=1" becomes
            // "/task.jsp?m=1&app_dataID=...".
            forwardURL += (forwardURL.indexOf("?") >= 0 ? "&" : "?")
                          + "app_dataID=" + actInfo.getSfactApplId()
                          + "&sf_appDataID=" + actInfo.getSfactApplId()
                          + "&sf_task_attribute1=" + actInfo.getSfactTaskAttribute1()
                          + "&sf_task_attribute2=" + actInfo.getSfactTaskAttribute2()
                          + "&sf_task_attribute3=" + actInfo.getSfactTaskAttribute3()
                          + "&sf_task_attribute4=" + actInfo.getSfactTaskAttribute4()
                          + "&sf_task_attribute5=" + actInfo.getSfactTaskAttribute5();
            req.setAttribute("sf_object", fstr);
            req.setAttribute("app_dataID", actInfo.getSfactApplId());
            req.setAttribute("SINOFLOW_NEW_CASE", "0");
            // Set only after every step above, so it marks the one path whose changes are
            // committed.
            commitFlag = true;
        } catch (PoolException ex) {
            Logger.logError(ex);
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (SQLModelException ex) {
            Logger.logError(ex);
        } catch (DataHandleException ex) {
            Logger.logError(ex);
        } catch (SQLException ex) {
            Logger.logError(ex);
        } finally {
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
            setHandleMessage(req, message);
            // Forwarding sits in finally so every path, including early returns and caught
            // exceptions, ends on a view.
            new ServletForwarder(req, res).forwardView(forwardURL);
        }
    }
}
