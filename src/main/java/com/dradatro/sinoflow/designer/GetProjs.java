/*
 * Servlet that answers GET requests with a GBK-encoded XML list of the latest project records for
 * a user. doGet removes quotes around the "user" parameter, writes the XML declaration and the
 * projects root element, and calls GetAllPrjRecord to fill in the body. GetAllPrjRecord queries
 * the database through SfProjectModel and writes each row's escaped attributes. Checked database
 * exceptions come back from it as RuntimeException, so doGet's single catch logs them and sends a
 * 500 status where it still can.
 */
package com.dradatro.sinoflow.designer;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.PoolException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.sinoflow.user.dto.SfProjectDTO;
import com.dradatro.sinoflow.user.model.SfProjectModel;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetProjs extends HttpServlet {
    /**
     * The GBK charset here matches the encoding named in the XML declaration that doGet writes, so
     * the bytes agree with what parsers expect.
     */
    private static final String CONTENT_TYPE = "text/xml; charset=GBK";

  /**Initialize global variables*/
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**Process the HTTP Get request*/
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws
            ServletException, IOException {
        //give a reasonable default
        response.setContentType(CONTENT_TYPE);
        // The content type is set before getWriter so that the writer encodes output in GBK.
        PrintWriter out = response.getWriter();
    try {
      response.setContentType(CONTENT_TYPE);
      String user=request.getParameter("user");
      // Drops the first and last characters when the value starts with a double or single quote
      // and has at least two characters, so 'p1' becomes p1; a null user passes through unchanged.
      if(user!=null&&user.length()>1&&(user.startsWith("\"")||user.startsWith("\'")))
      {
          user=user.substring(1,user.length()-1);
      }
      out.println("<?xml version=\"1.0\" encoding=\"GBK\"?> ");
      out.println("<projects>  ");
      // When the query finds no rows, nothing is written here and the reply is an empty projects
      // element.
      GetAllPrjRecord(user,out);
      out.println("</projects>\t\t");
    }
    catch(Exception e) {
      Logger.logError(e);
      // An error status can only be sent before the response is committed; once output has been
      // flushed, the partial XML stays as sent.
      if (!response.isCommitted()) {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
    }
    finally {
      // Closing in finally releases the writer on both the normal path and the error path.
      out.close();
    }
    }

    private boolean GetAllPrjRecord(String user,PrintWriter out) {
    Connection con=null;
    boolean ok=false;
    try {
      con=DBManager.getDBConnection();
      // The query is chosen by user alone; the model is built with two null constructor arguments.
      SQLModel model = new SfProjectModel(null,null).getLattestProjectByUserModel(user);
      SimpleQuery query = new SimpleQuery(model, con);
      query.setDTOClassName(SfProjectDTO.class.getName());
      query.executeQuery();
      // This early return still runs the finally block, so the connection is closed.
      if (!query.hasResult()) {
          return false;
      }
      DTOSet dtoset = query.getDTOSet();
      out.println("\t<project>");
      // Every row's seven attributes are written inside the same single project element, not one
      // element per row.
      for (int i = 0 ; i < dtoset.getSize(); i++) {
        SfProjectDTO currentProject = (SfProjectDTO)dtoset.getDTO(i);
        Logger.logError("Project Name = "+currentProject.getProjectName());
	// String.valueOf turns a null field into the text "null" before escaping, so xmlText never
	// receives null.
	out.println("\t\t\t\t<attribute name=\"name\">"+ xmlText(String.valueOf(currentProject.getProjectName()))+"</attribute>");
	out.println("\t\t\t\t<attribute name=\"createuser\">"+ xmlText(String.valueOf(currentProject.getCreatedBy()))+"</attribute>");
	out.println("\t\t\t\t<attribute name=\"createdate\">"+ xmlText(String.valueOf(currentProject.getCreationDate()))+"</attribute>");
	out.println("\t\t\t\t<attribute name=\"Modifyuser\">"+ xmlText(String.valueOf(currentProject.getLastUpdatedBy()))+"</attribute>");
	out.println("\t\t\t\t<attribute name=\"ModifyDate\">"+ xmlText(String.valueOf(currentProject.getLastUpdateDate()))+"</attribute>");
	out.println("\t\t\t\t<attribute name=\"projectversion\">"+ xmlText(String.valueOf(currentProject.getVersion()))+"</attribute>");
	out.println("\t\t\t\t<attribute name=\"EffectiveDate\">"+ xmlText(String.valueOf(currentProject.getEffectiveDate()))+"</attribute>");
      }
      out.println("\t</project>");
    }
    catch(PoolException e) {
      Logger.logError(e);
      // Wrapping in an unchecked exception lets the error reach doGet's catch, which logs it again
      // and sends a 500 status.
      throw new RuntimeException(e);
    }
    catch(SQLModelException e) {
      Logger.logError(e);
      throw new RuntimeException(e);
    }
    catch(QueryException e) {
      Logger.logError(e);
      throw new RuntimeException(e);
    }
    finally {
          DBManager.closeDBConnection(con);
    }
    return ok;
  }

    /**
     * Escapes the five XML special characters, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
     */
    private static String xmlText(String s) {
        // The initial capacity equals the input length; entities make the output longer, and the
        // buffer grows to fit them.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
