/*
 * Serves a flow-trace view: performTask reads the procedure id, procedure name, current task and
 * activity id from the request. It streams the stored flow file of the project found for that
 * procedure id into a fresh .sfp file under the web app's /temp directory, then forwards to a JSP.
 * Before writing, it deletes the previous temp file recorded in the session attribute
 * PROCEDURE_TEMP_FILE and stores the new path there. When the file exists, the activity-log trace
 * is flattened into one string and set as request attributes for the view, together with the
 * previous task name found by GetPrevTask. Pool, query, model and container failures route to an
 * error page, and once the try block is entered the forward in finally always runs.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.PubServlet;
import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.PoolException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfProjectDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfProjectModel;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.CaseRoutine;
import com.dradatro.sinoflow.utilities.FlowUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ViewFlowServlet extends PubServlet {
	/*
	 * Writes the procedure file to a temp file and forwards to the flow view
	 */
	public void performTask(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
    // Default destination; replaced by the not-found page when no stored file exists for procId,
    // or by the error page on a caught failure.
    String nextPage = "/flow/viewFlow.jsp";
    String proc = util.getReqPara(req, "proc");
    // Parsed before the try block, so a non-numeric procId throws NumberFormatException before any
    // connection or file is opened, and no forward happens.
    int procId = Integer.parseInt(util.getReqPara(req, "procId"));
    String nowTask = util.getReqPara(req, "task");
		Connection conn = null;
		FileOutputStream fileOut = null;
		try {
      // Collects one entry per trace row as procName~taskName~taskId~fromTaskId, comma separated,
      // and is sent to the view as mflow.
      String allLogTaskId = "";
      String actId = util.getReqPara(req, "actId");
			SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
	    conn = DBManager.getDBConnection();
      FlowUtil fu = new FlowUtil();
      SfActInfoDTO act = fu.getAct(actId, conn);
      String path = "/temp/";
      // Resolves /temp/ to a filesystem path; mkdir creates only that last directory level when it
      // is absent.
      path=getServletContext().getRealPath(path);
      File thePath = new File(path);
      if(!thePath.exists()){
        thePath.mkdir();
      }
      // The generated hex name gives each request its own file; page is the web-relative path
      // handed to the JSP, url the absolute path written here.
      String page = "/temp/" + new UUIDHexGenerator().generate() + ".sfp";
      String url =  getServletContext().getRealPath("/") + page;
      fileOut = new FileOutputStream(url);
      HttpSession sess = req.getSession();
      // Only one temp file per session is kept: the previously recorded file is deleted before the
      // new path is stored, so a later view in the same session removes the earlier file.
      String oldFile = (String)sess.getAttribute("PROCEDURE_TEMP_FILE");
      if (oldFile != null && !oldFile.equals("")){
        File f = new File(oldFile);
          f.delete();
      }
      sess.setAttribute("PROCEDURE_TEMP_FILE",url);
      SQLModel sqlModel;
      SimpleQuery simpleQuery;
      RowSet rs;
      // A missing activity is replaced by an empty DTO so its getters can still be called by the
      // trace and previous-task lookups below.
      if (act == null){
        act = new SfActInfoDTO();
      }
      // GetProjectDataByProcId writes the stored bytes into fileOut and returns false when no
      // project or file row is found or an exception is caught; in that case no view attributes
      // are set.
      if (!GetProjectDataByProcId(procId, fileOut)){
        nextPage = "/flow/sfpNotFound.jsp";
      } else {
        sqlModel = new SfActLogModel(user, act).getFlowTrace(act.getSfactCaseId(), proc);
		    simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        rs = simpleQuery.getSearchResult();
        if (rs != null && !rs.isEmpty()){
          for (int i = 0; i < rs.getSize(); i++){
            Row row = rs.getRow(i);
            String procName = row.getStrValue("SFACT_PROC_NAME");
            String name = row.getStrValue("SFACT_TASK_NAME");
            String id = row.getStrValue("SFACT_TASK_ID");
            String fromId = row.getStrValue("SFACT_FROM_TASK_ID");
            // The comma is added only from the second row on, so two rows give for example
            // "P~A~1~0,P~B~2~1".
            if (!allLogTaskId.equals(""))
              allLogTaskId = allLogTaskId + ",";
            allLogTaskId = allLogTaskId + procName + "~" +
                                          name + "~" +
                                          id + "~" +
                                          fromId;
          }
        }
        // A null result, when no earlier non-SPLIT activity or task row exists, is passed to the
        // view as an empty fromTask.
        SfTaskDTO task = GetPrevTask(act.getSfactReturnActId(), conn);
        req.setAttribute("sfpUrl",page);
        req.setAttribute("procName",proc);
        if (task == null){
          req.setAttribute("fromTask","");
        } else {
          req.setAttribute("fromTask",task.getTaskName());
        }
        req.setAttribute("nowTask",nowTask);
        req.setAttribute("mflow",allLogTaskId);
      }
      fileOut.flush();
      fileOut.close();
    } catch (PoolException e) {
      Logger.logError(e);
      req.setAttribute("ERROR_MSG", "取连接错误！");
      nextPage = "/flow/errorPage.jsp";
    } catch (QueryException e) {
      Logger.logError(e);
      req.setAttribute("ERROR_MSG", "查询出错！");
      nextPage = "/flow/errorPage.jsp";
		} catch (SQLModelException e) {
			Logger.logError(e);
      req.setAttribute("ERROR_MSG", "查询出错！");
      nextPage = "/flow/errorPage.jsp";
    } catch (ContainerException e) {
			Logger.logError(e);
      req.setAttribute("ERROR_MSG", "查询出错！");
      nextPage = "/flow/errorPage.jsp";
		} finally {
			// The connection is released and the stream closed before forwarding; closing a
			// FileOutputStream that is already closed has no effect.
			DBManager.closeDBConnection(conn);
			if (fileOut != null) {
				try { fileOut.close(); } catch (IOException e) { Logger.logError(e); }
			}
			req.getRequestDispatcher(nextPage).forward(req, res);
		}
	}
	/**
	 * Finds the latest project named proj, reads FILEDATA for its id from SF_FLOWFILE_STORE and
	 * copies it into out in 8 KB chunks, using and closing its own connection. It returns false
	 * when either query finds no row, and exceptions are logged rather than thrown.
	 */
	private boolean GetProjectData(String proj, FileOutputStream out) {
		Connection con = null;
		java.sql.Statement stmt = null;
    boolean flag = false;

    try {
			con = DBManager.getDBConnection();
			SQLModel sqlModel = new SfProjectModel((SfUserBaseDTO) null, (SfProjectDTO)null)
				.getLattestProjectModel(proj);
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, con);
			simpleQuery.setDTOClassName(SfProjectDTO.class.getName());
			simpleQuery.executeQuery();

			// Returning here still runs finally, so the connection is released.
			if (!simpleQuery.hasResult()) {
          return false;
      }
      // When several projects match, the last DTO in the set is used.
      SfProjectDTO prjDTO = (SfProjectDTO) simpleQuery.getDTOSet().getLastDTO();
      String prjquery = "SELECT S.FILEDATA " +
        " FROM SF_FLOWFILE_STORE S " +
        " WHERE S.PROJECT_ID="+prjDTO.getProjectId();
      stmt = con.createStatement();
      java.sql.ResultSet rs = stmt.executeQuery(prjquery);
      if(rs.next()){
				java.io.InputStream fin = rs.getBinaryStream(1);
				byte[] stuff = new byte[8192];
				int len;
				while((len = fin.read(stuff)) != -1) out.write(stuff, 0, len);
        flag = true;
      }
      stmt.close();
    }
    catch (Exception e) {
      Logger.logError(e);
    } finally {
			if (stmt != null) try { stmt.close(); } catch (Exception ex) { Logger.logError(ex); }
			DBManager.closeDBConnection(con);
		}
    return flag;
  }

	/**
	 * Same steps as GetProjectData except that the project is looked up by procedure id; this is
	 * the variant performTask calls.
	 */
	private boolean GetProjectDataByProcId(int procId, FileOutputStream out) {
		Connection con = null;
		java.sql.Statement stmt = null;
    boolean flag = false;

    try {
			con = DBManager.getDBConnection();

			SQLModel sqlModel = new SfProjectModel((SfUserBaseDTO) null, (SfProjectDTO)null)
				.getProjectByProcIdModel(procId);

			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, con);
			simpleQuery.setDTOClassName(SfProjectDTO.class.getName());
			simpleQuery.executeQuery();

			if (!simpleQuery.hasResult()) {
          return false;
      }
      SfProjectDTO prjDTO = (SfProjectDTO) simpleQuery.getDTOSet().getLastDTO();
      String prjquery = "SELECT S.FILEDATA " +
        " FROM SF_FLOWFILE_STORE S " +
        " WHERE S.PROJECT_ID="+prjDTO.getProjectId();
      stmt = con.createStatement();
      java.sql.ResultSet rs = stmt.executeQuery(prjquery);
      if(rs.next()){
				java.io.InputStream fin = rs.getBinaryStream(1);
				byte[] stuff = new byte[8192];
				int len;
				while((len = fin.read(stuff)) != -1) out.write(stuff, 0, len);
        flag = true;
      }
      stmt.close();
    }
    catch (Exception e) {
      Logger.logError(e);
    } finally {
			if (stmt != null) try { stmt.close(); } catch (Exception ex) { Logger.logError(ex); }
			DBManager.closeDBConnection(con);
		}
    return flag;
  }
	/**
	 * Walks back along return activity ids: an activity whose task name is SPLIT is skipped by
	 * recursing on its own return id. For example, if S is a SPLIT returning to T, GetPrevTask(S)
	 * yields T's task. It returns null when an id resolves to no activity or the task has no row.
	 */
	private SfTaskDTO GetPrevTask(String actId, Connection conn) throws QueryException{
    CaseRoutine cs = new CaseRoutine();
    SfActInfoDTO act = cs.getAct(actId, conn);
    if (act == null){
      return null;
    } else
      if (act.getSfactTaskName().equals("SPLIT")){
        return GetPrevTask(act.getSfactReturnActId(), conn);
    }
    // The lookup key is the activity's task id; the full task row replaces this DTO when found.
    SfTaskDTO task = new SfTaskDTO();
    task.setTaskId(act.getSfactTaskId());
		SQLModel sqlModel = new SfTaskModel((SfUserBaseDTO) null, task)
       .getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
		simpleQuery.executeQuery();

		if (simpleQuery.hasResult()) {
        task = (SfTaskDTO) simpleQuery.getDTOSet().getLastDTO();
    } else {
        task = null;
    }

    return task;
  }

}
