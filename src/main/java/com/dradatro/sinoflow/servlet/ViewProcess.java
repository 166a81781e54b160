/*
 * Serves a process view for a project given by name: performTask writes the latest stored flow
 * file of the project sf_projectName into a fresh .sfp file under /temp. It records that path in
 * the session as PROCEDURE_TEMP_FILE after deleting the previous file, then forwards to
 * viewProcess.jsp with the file path and procedure name in the query string. A missing project or
 * file, or an exception inside the try, leaves the destination at the not-found page. The stream
 * is closed and the forward issued in finally.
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
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ViewProcess extends BaseServlet {
	  private static final String CONTENT_TYPE = "text/xml; charset=GBK";
/*
 * Writes the project file to a temp file and forwards to the process view
*/

  public void performTask(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
		Message message = SessionUtil.getMessage(req);
    // Stays the not-found page unless the file is written, since the early returns below still
    // reach the forward in finally.
    String forwardURL = "/flow/sfpNotFound.jsp";

		String path = "/temp/";
		path=getServletContext().getRealPath(path);
		File thePath = new File(path);
		if(!thePath.exists())
			thePath.mkdir();
    String page = "/temp/" + new UUIDHexGenerator().generate() + ".sfp";
    String url =  getServletContext().getRealPath("/") + page;
    // Opened before the try, so a failure creating the file propagates as IOException without any
    // forward.
    FileOutputStream fileOut = new FileOutputStream(url);
		HttpSession sess = req.getSession();
		String oldFile = (String)sess.getAttribute("PROCEDURE_TEMP_FILE");
		if (oldFile != null && !oldFile.equals(""))
		{
			File f = new File(oldFile);
			f.delete();
		}
		sess.setAttribute("PROCEDURE_TEMP_FILE",url);
		try{
      res.setContentType(CONTENT_TYPE);
      String projName = util.getReqPara(req,"sf_projectName");
      if (!GetProjectData(projName, fileOut)){
        return;
      }
      String procName = util.getReqPara(req,"sf_procedureName");
      // Values are wrapped in single quotes; procName is percent-encoded so its characters cannot
      // split the query string, and fromTask and nowTask are sent empty.
      forwardURL = "/flow/viewProcess.jsp?sfpUrl='"+page+"'"+
                   "&procName='"+encodeQueryValue(procName)+"'"+
                   "&fromTask=''"+
                   "&nowTask=''";
		}catch(Exception exception){
      Logger.logError(exception);
      return;
		}finally{
			fileOut.close();
			setHandleMessage(req, message);
			ServletForwarder forwarder = new ServletForwarder(req, res);
			forwarder.forwardView(forwardURL);
		}
	}
	/**
	 * Percent-encodes only % & = # + ' ? ; and space, writing the char's uppercase hex code padded
	 * to two digits; all other characters pass through unchanged. For example, "a b&c" becomes
	 * "a%20b%26c"; null yields null.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ("%&=#+'? ;".indexOf(c) >= 0) {
				sb.append('%');
				String hex = Integer.toHexString(c).toUpperCase();
				if (hex.length() < 2) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Finds the latest project named proj and copies its FILEDATA from SF_FLOWFILE_STORE into out
	 * in 4 KB chunks, returning true once a row has been copied. The nested finally blocks close
	 * the stream, result set and statement in reverse order of opening, and exceptions are logged,
	 * not thrown.
	 */
	private boolean GetProjectData(String proj, FileOutputStream out) {
		Connection con = null;
    boolean flag = false;

    try {
			con = DBManager.getDBConnection();
			SQLModel sqlModel = new SfProjectModel(null, null)
				.getLattestProjectModel(proj);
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
      java.sql.Statement stmt = con.createStatement();
      try {
      java.sql.ResultSet rs = stmt.executeQuery(prjquery);
      try {
      if(rs.next()){
				java.io.InputStream fin = rs.getBinaryStream(1);
				try {
				byte[] stuff = new byte[4096];
				int len;
				while((len = fin.read(stuff)) != -1) out.write(stuff, 0, len);
				} finally {
					if (fin != null) fin.close();
				}
        flag = true;
      }
      } finally {
      rs.close();
      }
      } finally {
      stmt.close();
      }
    }
    catch (Exception e) {
      Logger.logError(e);
    } finally {
			DBManager.closeDBConnection(con);
		}
    return flag;
  }
}
