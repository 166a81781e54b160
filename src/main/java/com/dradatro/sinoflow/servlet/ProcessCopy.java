/*
 * Shows a carbon-copied workflow activity to the current user. It finds the copy record by the
 * sf_copyID request parameter and marks it read. It loads the linked activity and its application,
 * runs the application's loader class, and packs the results into a JSON string stored in the
 * request as sf_object. It then forwards to the application URL, the task URL, or the procedure's
 * default URL, with query parameters added. All database work shares one connection with
 * autocommit off: it is committed only when the whole path completes and rolled back otherwise.
 * The forward in the finally block runs on every path that enters the try, and early returns leave
 * it at the not-found page.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ConfigException;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.PoolException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.message.Message;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActCopyDTO;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.dto.SfProcedureDTO;
import com.dradatro.sinoflow.flowinterface.IAPPLoad;
import com.dradatro.sinoflow.model.SfActCopyModel;
import com.dradatro.sinoflow.model.SfGroupModel;
import com.dradatro.sinoflow.model.SfProcedureModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.CaseRoutine;
import com.dradatro.sinoflow.utilities.FlowUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

public class ProcessCopy extends BaseServlet {

    /**
     * GBK charset for the HTML produced by the forwarded view.
     */
    private static final String m_sContentType = "text/html; charset=GBK";


    public ProcessCopy() {
    }

    public void performTask(HttpServletRequest req,
                            HttpServletResponse res) throws ServletException, IOException {
        // Fallback target; every early return below leaves this value in place, so the finally
        // block forwards here.
        String forwardURL = "/flow/taskNotFound.jsp";
        Message message = SessionUtil.getMessage(req);
        res.setContentType(m_sContentType);
        HttpSession sess = req.getSession();
        // Parsed before the try block, so a non-numeric value throws NumberFormatException without
        // reaching the commit/rollback or forward in finally.
        int copyId = Integer.parseInt(util.getReqPara(req, "sf_copyID"));
        Connection conn = null;
        boolean autocommit = true;
        boolean commitFlag = false;
        try {
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            conn = getDBConnection(req);
            // The original autocommit mode is kept so the finally block can restore it before the
            // connection is closed.
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            SfActCopyDTO copy = getActIdFromCopyId(copyId, conn);
            if (copy == null) {
                return;
            }
            // Marks the copy as read inside the same transaction, so the mark is rolled back if
            // any later step fails.
            FlowUtil.setReadCopyCase(copyId, conn);
            String actId = copy.getActId() + ":" + copy.getCopyId();
            String actIDs = (String) sess.getAttribute("SF_ACTIDS_INFO");
            // SF_ACTIDS_INFO is a semicolon-joined string of "actId:copyId" pairs, checked by
            // substring search; e.g. after opening A:5 and then B:7 it holds "A:5;B:7", and
            // reopening A:5 adds nothing.
            if ((actIDs == null) || (actIDs.indexOf(actId) < 0)) {
                if (actIDs == null) {
                    sess.setAttribute("SF_ACTIDS_INFO", actId);
                } else {
                    sess.setAttribute("SF_ACTIDS_INFO", actIDs + ";" + actId);
                }

            }
            CaseRoutine cs = new CaseRoutine();
            SfActInfoDTO actInfo = cs.getCopyAct(copy.getCopyId(), conn);
            if (actInfo == null) {
                return;
            }
            // Looks up the user's group and, when one exists, sets its name on the session user
            // object.
            SQLModel model = new SfGroupModel(null, null).getGroupByUserIdModel(
                    user.getUserId());
            SimpleQuery query = new SimpleQuery(model, conn);
            query.executeQuery();
            if (query.hasResult()) {
                user.setGroupName(query.getFirstRow().getStrValue(
                        "GROUP_NAME"));
            }
            String signAct;
            // Sign status 1 maps to flag "0"; any other status maps to "1".
            if (actInfo.getSfactSignStatus() == 1) {
                signAct = "0";
            } else {
                signAct = "1";
            }
            SfApplicationDTO appl = cs.getApp(actInfo.getSfactAppdefId(), conn);
            if (appl == null) {
                return;
            }
            String outStr;
            try {
                // The loader class name comes from the application's appDataSqlmodel field and is
                // created by reflection; if it cannot be found, instantiated or accessed, the load
                // string is empty and processing continues.
                IAPPLoad app = (IAPPLoad) Class.forName(appl.getAppDataSqlmodel()).
                        newInstance();
                outStr = app.load(req, actInfo.getSfactApplId(), actInfo, conn);
            } catch (InstantiationException ex) {
                outStr = "";
            } catch (ClassNotFoundException ex) {
                outStr = "";
            } catch (IllegalAccessException ex) {
                outStr = "";
            }

            // A non-empty task URL on the copy replaces the activity's. A trailing '=' means the
            // URL ends in an open parameter, so the application data id and '&' are appended; e.g.
            // "view.jsp?id=" with id 42 becomes "view.jsp?id=42&".
            if (!copy.getTaskUrl().equals("")) {
                if (copy.getTaskUrl().charAt(copy.getTaskUrl().length() - 1) == '=') {
                    actInfo.setSfactTaskUrl(copy.getTaskUrl() +
                                            actInfo.getSfactApplId() + "&");
                } else {
                    actInfo.setSfactTaskUrl(copy.getTaskUrl());
                }

            }
            // The same generated token goes into the session and into the JSON object below.
            String token = UUIDHexGenerator.getInstance().
                    generate();
            req.getSession().setAttribute("$$sf_token$$", token);
            Map flowObject = new HashMap();
            flowObject.put("actId",
                           actInfo.getSfactActId() + ":" + copy.getCopyId());
            flowObject.put("appId", appl.getAppId());
            flowObject.put("loadStr", outStr);
            flowObject.put("flag", signAct);
            flowObject.put("trayType", appl.getTrayType());
            flowObject.put("token", token);
            JSONObject f = new JSONObject(flowObject);
            String fstr = f.toString();

            // Target precedence: the application URL, then the activity task URL, then the
            // procedure's default URL. If the procedure row is missing, the method returns and
            // forwards to the not-found page.
            if (appl.getUrl().equals("")) {
                if (actInfo.getSfactTaskUrl().equals("")) {
                    SfProcedureDTO procDTO = new SfProcedureDTO();
                    procDTO.setProcedureId(actInfo.getSfactProcId());
                    SQLModel sqlModel = new SfProcedureModel(user, procDTO).
                            getPrimaryKeyDataModel();
                    SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.setDTOClassName(SfProcedureDTO.class.getName());
                    simpleQuery.executeQuery();
                    if (!simpleQuery.hasResult()) {
                        return;
                    }
                    procDTO = (SfProcedureDTO) simpleQuery.getFirstDTO();
                    forwardURL = procDTO.getDefaultUrl();

                } else {
                    forwardURL = actInfo.getSfactTaskUrl();
                }
            } else {
                actInfo.setSfactTaskUrl(appl.getUrl());
                forwardURL = appl.getUrl();
            }
            // Picks the separator so the parameters append correctly; e.g. "a.jsp" becomes
            // "a.jsp?app_dataID=…", while "a.jsp?x=1" becomes "a.jsp?x=1&app_dataID=…".
            if (forwardURL.indexOf("?") >= 0) {
                forwardURL += "&";
            } else {
                forwardURL += "?";
            }
            forwardURL += "app_dataID=" + actInfo.getSfactApplId()
                          + "&" + "sf_appDataID" + "=" +
                          actInfo.getSfactApplId()
                          + "&sf_task_attribute1=" + actInfo.getSfactTaskAttribute1()
                          + "&sf_task_attribute2=" + actInfo.getSfactTaskAttribute2()
                          + "&sf_task_attribute3=" + actInfo.getSfactTaskAttribute3()
                          + "&sf_task_attribute4=" + actInfo.getSfactTaskAttribute4()
                          + "&sf_task_attribute5=" + actInfo.getSfactTaskAttribute5();

            req.setAttribute("sf_object", fstr);
            req.setAttribute("app_dataID", actInfo.getSfactApplId());

            // "0" marks this request as opening an existing case rather than a new one.
            req.setAttribute("SINOFLOW_NEW_CASE", "0");

            // Set only after every step has succeeded; the finally block reads it to choose
            // between commit and rollback.
            commitFlag = true;
        } catch (PoolPassivateException ex) {
            Logger.logError(ex);
        } catch (PoolException ex) {
            Logger.logError(ex);
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (SQLModelException ex) {
            Logger.logError(ex);
        } catch (SQLException ex) {
            Logger.logError(ex);
        } catch (ConfigException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        } catch (DataHandleException ex) {
            Logger.logError(ex);
        } catch (ParseException ex) {
            Logger.logError(ex);
        } finally {
            // Commits or rolls back, restores the saved autocommit mode, and then returns the
            // connection. A failure while committing is only logged, and the connection is still
            // closed.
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
            ServletForwarder forwarder = new
                    ServletForwarder(req, res);
            // The forward runs in finally, so the response is sent even after a caught exception,
            // using whatever forwardURL held at that point.
            forwarder.forwardView(forwardURL);

        }
    }

    /**
     * Queries the copy record by primary key with a DTO carrying only the id, and returns the
     * first mapped row, or null when no row matches.
     */
    private SfActCopyDTO getActIdFromCopyId(int id, Connection conn) throws
            QueryException {
        SfActCopyDTO copy = new SfActCopyDTO();
        copy.setCopyId(id);
        SQLModel sqlModel = new SfActCopyModel(null, copy).
                getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(copy.getClass().getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            copy = (SfActCopyDTO) simpleQuery.getFirstDTO();
        } else {
            return null;
        }
        return copy;
    }


}
