/*
 * Creates a workflow case from request parameters and writes either the new case id or an error
 * line to the response. Each text parameter loses a surrounding quote pair, and `tray` must parse
 * as an integer before any connection is opened. Inside one manual-commit transaction,
 * `FlowUtil.createCase` is called either by numeric application id or by application name,
 * category, project and procedure. The finally block commits or rolls back, restores the
 * connection's original auto-commit mode and closes it.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.utilities.FlowUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that creates a new case and writes the created case id to the response.
 */

public class CreateCase extends BaseServlet {
	/**
	 * 页面类型说明
	 */
	private static final String m_sContentType = "text/html; charset=GBK";


	public CreateCase() {
		super();
	}

	/**
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @throws ServletException
	 * @throws IOException
	 */
	public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        // The content type, and with it the GBK charset, is set before `getWriter()` because the
        // servlet API takes the writer's encoding from what was set before that call.
        res.setContentType(m_sContentType);
		PrintWriter resout = res.getWriter();

//HTTP GET PARAMETER
		String appId = req.getParameter("sf_appID");//set appId, or appName plus category, project and procedure
        // An absent `sf_appID` becomes "", which selects the name-based branch below. A value
        // longer than one character that starts with a double or single quote loses its first and
        // last characters, so `'12'` becomes `12`.
        if(appId==null){
          appId = "";
        }
        else if (appId.length() > 1 && (appId.startsWith("\"") || appId.startsWith("'"))){
          appId = appId.substring(1, appId.length() - 1);
        }
		// Unlike `sf_appID`, these four name parameters stay null when absent and are passed to
		// `createCase` as null.
		String appName = req.getParameter("sf_appName");
        if(appName!=null)if (appName.length() > 1 && (appName.startsWith("\"") || appName.startsWith("'"))){
          appName = appName.substring(1, appName.length() - 1);
        }
        String catName = req.getParameter("sf_category");
        if(catName!=null)if (catName.length() > 1 && (catName.startsWith("\"") || catName.startsWith("'"))){
          catName = catName.substring(1, catName.length() - 1);
        }
        String projName = req.getParameter("sf_project");
        if(projName!=null)if (projName.length() > 1 && (projName.startsWith("\"") || projName.startsWith("'"))){
          projName = projName.substring(1, projName.length() - 1);
        }
        String procName = req.getParameter("sf_procedure");
        if(procName!=null)if (procName.length() > 1 && (procName.startsWith("\"") || procName.startsWith("'"))){
          procName = procName.substring(1, procName.length() - 1);
        }
        String group = req.getParameter("group");
        if(group==null){
          group = "";
        }
        else if (group.length() > 1 && (group.startsWith("\"") || group.startsWith("'"))){
          group = group.substring(1, group.length() - 1);
        }
        String user = req.getParameter("user");
        if(user==null){
          user = "";
        }
        else if (user.length() > 1 && (user.startsWith("\"") || user.startsWith("'"))){
          user = user.substring(1, user.length() - 1);
        }
		int tray;
		try {
			// A missing `tray` parameter also throws `NumberFormatException`, because
			// `parseInt(null)` throws it. The request then ends with an error line before any
			// connection exists, so the finally block below never runs.
			tray = Integer.parseInt(req.getParameter("tray"));
		} catch (NumberFormatException ex) {
			Logger.logError(ex);
			resout.println("{result:ERROR, message:NumberFormatException!}");
			resout.flush();
			resout.close();
			return;
		}
		String appDataId = req.getParameter("appDataId");
		if(appDataId==null){
			appDataId = "";
		}
		else if (appDataId.length() > 1 && (appDataId.startsWith("\"") || appDataId.startsWith("'"))){
			appDataId = appDataId.substring(1, appDataId.length() - 1);
		}
		String keyword = req.getParameter("keyword");
		if(keyword==null){
			keyword = "";
		}
		else if (keyword.length() > 1 && (keyword.startsWith("\"") || keyword.startsWith("'"))){
			keyword = keyword.substring(1, keyword.length() - 1);
		}
		String subject = req.getParameter("subject");
		if(subject==null){
			subject = "";
		}
		else if (subject.length() > 1 && (subject.startsWith("\"") || subject.startsWith("'"))){
			subject = subject.substring(1, subject.length() - 1);
		}
//END-HTTP GET PARAMETER========

		Connection conn = null;       
        // The original auto-commit mode is remembered so the finally block can hand the connection
        // back in the state it was received.
        boolean autocommit = true;
        boolean commitFlag = false;
        try {
            conn = getDBConnection(req);               
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);   //transaction need more

			SfActInfoDTO act = null;
			// An empty `appId` means the case is located by name, category, project and procedure
			// instead of by numeric id.
			if(appId.equals("")){
				act =FlowUtil.createCase(appName, catName, projName, procName, 
																					  group, user, tray, appDataId, keyword, subject, 
																					  (SfUserBaseDTO) SessionUtil.getUserAccount(req), conn); //init
			}
			else{
				// A non-numeric `sf_appID` throws `NumberFormatException` here, and neither catch
				// below handles it. The finally block still rolls back and closes the connection.
				act = FlowUtil.createCase(Integer.parseInt(appId), group, user, tray, appDataId, keyword, subject, 
				(SfUserBaseDTO) SessionUtil.getUserAccount(req), conn);
			}
			// The commit happens before the null check, so work done by `createCase` is committed
			// even when no application was found.
			conn.commit();
			commitFlag = true;
			if(act==null){
				resout.println("{result:ERROR, message:找不到应用!}");
			}
			else{
				// On success the body is only the case id, with no surrounding structure.
				resout.println(act.getSfactCaseId());
			}
        } catch (PoolPassivateException ex) {
			Logger.logError(ex);
			resout.println("{result:ERROR, messsage:PoolPassiveException!}");
        } catch(SQLException ex) {
			Logger.logError(ex);
			resout.println("{result:ERROR, message:SQLException!}");
        } 
        finally {
            // The writer is flushed and closed before connection cleanup, so the response is
            // complete whatever happens to the commit or rollback.
            resout.flush();
            resout.close();
            if (conn != null) {
                try {
                    // `commitFlag` is true only after the commit above succeeded. On any failure
                    // path the rollback discards partial work from `createCase`.
                    if (commitFlag) {
                        conn.commit();
                    } else {
                        conn.rollback();
                    }
                    conn.setAutoCommit(autocommit);
                } catch (SQLException ex1) {
                	Logger.logError(ex1);
                }            
                // The connection is closed even if the commit, rollback or auto-commit restore
                // failed, because that `SQLException` is only logged.
                DBManager.closeDBConnection(conn);

            }
        }
	}
}
