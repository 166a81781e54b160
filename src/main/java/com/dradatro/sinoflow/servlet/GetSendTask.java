/*
 * Writes the stored flow file of the project that belongs to a procedure into a per-request temp
 * file under the web root. It then forwards to the send-task page with that file's web path and
 * the procedure and task names. Only the latest temp path is kept in the session, and the file
 * from the previous request is deleted first. The forward target stays at the not-found page
 * unless the flow data was written and the parameters were read without an exception. The stream
 * is closed and the view forwarded in the finally block on every path.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.log.Logger;
import com.dradatro.base.message.Message;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.user.dto.SfProjectDTO;
import com.dradatro.sinoflow.user.model.SfProjectModel;
import com.dradatro.sinoflow.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>Title: 取发送参数</p>
 * <p>Description: 根据程序ID取流程文件并转到发送任务页面</p>
 */
public class GetSendTask extends BaseServlet {
  /**
   * GBK here matches the fallback encoding used below when URL-encoding the forwarded parameters.
   */
  private static final String CONTENT_TYPE = "text/xml; charset=GBK";

  public GetSendTask() {
  }

  public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    Message message = SessionUtil.getMessage(req);
    String forwardURL = "/flow/sfpNotFound.jsp";
    String path = "/temp/";
    path = getServletContext().getRealPath(path);
    File thePath = new File(path);
    // `mkdir` creates only the last directory level, so this relies on the web root itself
    // existing.
    if(!thePath.exists()) thePath.mkdir();
    // `page` is the web-relative path with a generated hex name and an `.sfp` extension; `url` is
    // the filesystem path of the same file, and is used both for writing and for the session
    // record.
    String page = "/temp/"+new UUIDHexGenerator().generate()+".sfp";
    String url = getServletContext().getRealPath("/") + page;
    FileOutputStream fileOut = new FileOutputStream(url);
    HttpSession sess = req.getSession();
    // The session remembers the previous temp file; it is deleted before the new path is stored,
    // so each session keeps pointing at only its newest file.
    String oldFile = (String)sess.getAttribute("PROCEDURE_TEMP_FILE");
    if(oldFile != null && !oldFile.equals("")) {
        new File(oldFile).delete();
    }
    sess.setAttribute("PROCEDURE_TEMP_FILE",url);
    try {
      res.setContentType(CONTENT_TYPE);
        // A non-numeric `procId` throws inside the try, is caught by the generic handler below,
        // and leaves the not-found page as the target.
        int procId = Integer.parseInt(util.getReqPara(req,"procId"));
        // On false the method returns, and finally forwards to the not-found page; the empty temp
        // file stays on disk but is already recorded in the session, so the next request deletes
        // it.
        if(!GetProjectDataByProcId(procId,fileOut)) return;
        String procName = util.getReqPara(req,"procName");
        String nowTask = util.getReqPara(req,"nowTask");
        String enc = req.getCharacterEncoding();
        // A request without a declared encoding falls back to GBK.
        if(enc == null || enc.equals("")) enc = "GBK";
        // Each value is wrapped in single quotes and `fromTask` is always empty; for example, a
        // page of `/temp/ab12.sfp` becomes `sfpUrl='/temp/ab12.sfp'`.
        forwardURL ="/flow/getSendTask.jsp?sfpUrl='"+page+"'&procName='"+URLEncoder.encode(procName, enc)+"'"
            +"&fromTask=''&nowTask='"+URLEncoder.encode(nowTask, enc)+"'";
    } catch (Exception exception) {
        Logger.logError(exception);
    } finally {
        // Closing here flushes the copied bytes on every path, including the early return and
        // caught exceptions, before the view is forwarded.
        fileOut.close();
      setHandleMessage(req, message);
      ServletForwarder forwarder = new ServletForwarder(req, res);
      forwarder.forwardView(forwardURL);
    }
  }
  /**
   * Copies the flow file of the latest version of a project, chosen by project name, into `out`;
   * it returns true only when a `FILEDATA` row was found and read to its end.
   */
  private boolean GetProjectData(String proj,FileOutputStream out) {
    Connection con = null;
    Statement stmt = null;
    boolean flag = false;
    try{
      con = DBManager.getDBConnection();
        // The model is built with no user or DTO; only the project lookup statement is needed from
        // it.
        SQLModel sqlModel = new SfProjectModel(null, null).getLattestProjectModel(proj);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, con);
        simpleQuery.setDTOClassName(SfProjectDTO.class.getName());
        simpleQuery.executeQuery();
        if (!simpleQuery.hasResult()) return false;
        // If several projects match, the last DTO in the result set is the one used.
        SfProjectDTO prjDTO = (SfProjectDTO) simpleQuery.getDTOSet().getLastDTO();
      String prjquery =
              "SELECT S.FILEDATA  FROM SF_FLOWFILE_STORE S"+
          "  WHERE S.PROJECT_ID=" + prjDTO.getProjectId();
      stmt = con.createStatement();
      ResultSet rs = stmt.executeQuery(prjquery);
      // Only the first stored row is copied; if no row exists, the method returns false and `out`
      // is left untouched.
      if(rs.next()) {
        InputStream fin = rs.getBinaryStream(1);
        byte[] stuff = new byte[8192];
        int len;
        // Copies in 8192-byte chunks until `read` returns -1, writing only the `len` bytes
        // actually read each time.
        while((len = fin.read(stuff)) != -1) {
      out.write(stuff, 0, len);
        }
        flag = true;
      }
      stmt.close();
    }catch(Exception e) {
      Logger.logError(e);
    }finally {
      // Closing again is harmless, because JDBC treats `close` on an already closed `Statement` as
      // a no-op; this covers exceptions thrown before the close inside the try.
      if(stmt != null) try { stmt.close(); } catch(Exception ex) { Logger.logError(ex); }
      DBManager.closeDBConnection(con);
    }
    return flag;
  }

    /**
     * Same copy as above, but the project is found by procedure ID; used by `performTask` to fill
     * the temp file.
     */
    private boolean GetProjectDataByProcId(int procId,FileOutputStream out) {
      Connection con = null;
      Statement stmt = null;
      boolean flag = false;
      try{
        con = DBManager.getDBConnection();
        SQLModel sqlModel = new SfProjectModel(null, null).getProjectByProcIdModel(procId);
          SimpleQuery simpleQuery = new SimpleQuery(sqlModel, con);
          simpleQuery.setDTOClassName(SfProjectDTO.class.getName());
          simpleQuery.executeQuery();
          // Returning inside the try still runs finally, so the pooled connection is released even
          // when no project matches.
          if (!simpleQuery.hasResult()) return false;
          SfProjectDTO prjDTO = (SfProjectDTO) simpleQuery.getDTOSet().getLastDTO();
        String prjquery =
                "SELECT S.FILEDATA  FROM SF_FLOWFILE_STORE S"+
            "  WHERE S.PROJECT_ID=" + prjDTO.getProjectId();
        stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery(prjquery);
        if(rs.next()) {
          InputStream fin = rs.getBinaryStream(1);
          byte[] stuff = new byte[8192];
          int len;
          while((len = fin.read(stuff)) != -1) {
        out.write(stuff, 0, len);
          }
          flag = true;
        }
        stmt.close();
      }catch(Exception e) {
        Logger.logError(e);
      }finally {
        if(stmt != null) try { stmt.close(); } catch(Exception ex) { Logger.logError(ex); }
        DBManager.closeDBConnection(con);
      }
      return flag;
    }
}
