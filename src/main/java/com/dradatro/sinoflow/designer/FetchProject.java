/*
 * Serves a stored flow project file as the body of a GET response, declared as GBK XML. doGet
 * reads the project and projectId parameters and looks up by name first, otherwise by a positive
 * ID, falling back to a name lookup when the ID finds nothing. GetProjectData and GetProjectIdData
 * each resolve a project row through SfProjectModel and SimpleQuery, then copy FILEDATA from
 * SF_FLOWFILE_STORE for that project's ID to the response stream. Each helper opens and closes its
 * own connection, and doGet closes the output stream in its finally block.
 */
package com.dradatro.sinoflow.designer;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.log.Logger;
import com.dradatro.sinoflow.user.dto.SfProjectDTO;
import com.dradatro.sinoflow.user.model.SfProjectModel;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FetchProject extends HttpServlet {

  /* 常量：内容类型（GBK字符集，xml文档类型） */
  private static final String CONTENT_TYPE = "text/xml; charset=GBK";

  @Override
  public void init(ServletConfig config) throws ServletException {
      super.init(config);
  }

  /**
   * 说明：主逻辑流程
   * 流程：
   * 1.提取请求中的设置URL参数<project>
   * 2.提取请求中的设置URL参数<projectId>
   * 3.构建SQL语句
   * 4.从数据库中提取数据到ResultSet对象
   * 5.BLOB对象值 转换为 InputStream对象
   * 6.使用输出流，返回数据到客户端
   * 7.关闭输出流
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   * @throws ServletException
   * @throws IOException
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws
      ServletException, IOException {
    // Fetched before the try so the finally block can close it whatever happens later.
    OutputStream out = response.getOutputStream();
    try {
      response.setContentType(CONTENT_TYPE);
      String projName = util.getReqPara(request, "project");
      String pId = util.getReqPara(request, "projectId");
      // -1 marks an absent projectId; a non-numeric value makes parseInt throw, which the outer
      // catch only logs, leaving an empty response.
      int projId = -1;
      if (pId != null && !pId.equals("")) {
        projId = Integer.parseInt(pId);
      }

      // A non-empty name wins over the ID; with neither a name nor an ID above zero, nothing is
      // written.
      if (!projName.equals("")) {
        if (GetProjectData(projName, out) == false) {
          String outText = "Project: " + projName + " Not found!";
          out.write(outText.getBytes());
        }
      } else if (projId > 0) {
        if (GetProjectIdData(projId, out) == false) {
          // Reached only when the name read above was empty; rereads the raw parameter, taking its
          // GBK bytes and decoding them as UTF-8.
          String rawName = request.getParameter("project");
          projName = rawName == null ? "" : new String(rawName.getBytes("GBK"),
                                "UTF-8");

          // 去掉名称两端的引号
          if (projName.length() > 1 && (projName.startsWith("\"") || projName.startsWith("'"))) {
            projName = projName.substring(1, projName.length() - 1);
          }

          if (GetProjectData(projName, out) == false) {
            String outText = "Project ID: " + projId + " Not found!";
            out.write(outText.getBytes());
          }
        }
      }
    } catch (Exception exception) {
        Logger.logError(exception);
    } finally {
      out.close();
    }
  }

  /**
   * 通过名称获取流程数据
   * @param proj String 流程名称
   * @param out OutputStream 输出流
   * @return boolean true：成功； false：不存在
   */
  private boolean GetProjectData(String proj, OutputStream out) {
    Connection con = null;
    InputStream fin;
    boolean flag = false;
    Statement stmt = null;
    try {
      con = DBManager.getDBConnection();
      // If the query returns several rows, the last DTO in the set supplies the project ID.
      SQLModel sqlModel = new SfProjectModel(null, null).getLattestProjectModel(proj);
      SimpleQuery simpleQuery = new SimpleQuery(sqlModel, con);
      simpleQuery.setDTOClassName(SfProjectDTO.class.getName());
      simpleQuery.executeQuery();
      if(!simpleQuery.hasResult()){
          return false;
      }
      SfProjectDTO prjDTO = (SfProjectDTO)simpleQuery.getDTOSet().getLastDTO();
      // The ID here comes from the database row, not from the request.
      String prjquery =
          "SELECT S.FILEDATA  FROM SF_FLOWFILE_STORE S  WHERE S.PROJECT_ID=" +
          prjDTO.getProjectId();
      stmt = con.createStatement();
      ResultSet rs = stmt.executeQuery(prjquery);
      // Only the first file row is copied; without one, the flag stays false and the caller
      // reports the project as not found.
      if (rs.next()) {
        fin = rs.getBinaryStream(1);

        // Copies in 4096-byte chunks until read returns -1, so the file is not held whole in
        // memory.
        byte[] stuff = new byte[4096];
        int len;
        while ((len = fin.read(stuff)) != -1) {
          out.write(stuff, 0, len);
        }
        flag = true;
      }
    } catch (Exception e) {
        Logger.logError(e);
    } finally {
      // A failing statement close is only logged, so the connection below is still released.
      if (stmt != null) {
        try {
          stmt.close();
        } catch (Exception e) {
          Logger.logError(e);
        }
      }
      DBManager.closeDBConnection(con);
    }
    return flag;
  }

  /**
   * 通过ID获取流程数据
   * @param projId int 流程ID
   * @param out OutputStream 输出流
   * @return boolean true：成功； false：不存在
   */
  private boolean GetProjectIdData(int projId, OutputStream out) {
    Connection con = null;
    InputStream fin;
    boolean flag = false;
    Statement stmt = null;
    try {
      con = DBManager.getDBConnection();
      // Same steps as GetProjectData, except the project row is selected by numeric ID.
      SQLModel sqlModel = new SfProjectModel(null, null).getProjectIdModel(projId);
      SimpleQuery simpleQuery = new SimpleQuery(sqlModel, con);
      simpleQuery.setDTOClassName(SfProjectDTO.class.getName());
      simpleQuery.executeQuery();
      if(!simpleQuery.hasResult()){
          return false;
      }
      SfProjectDTO prjDTO = (SfProjectDTO)simpleQuery.getDTOSet().getLastDTO();
      String prjquery =
          "SELECT S.FILEDATA  FROM SF_FLOWFILE_STORE S  WHERE S.PROJECT_ID=" +
          prjDTO.getProjectId();
      stmt = con.createStatement();
      ResultSet rs = stmt.executeQuery(prjquery);
      if (rs.next()) {
        fin = rs.getBinaryStream(1);

        byte[] stuff = new byte[4096];
        int len;
        while ((len = fin.read(stuff)) != -1) {
          out.write(stuff, 0, len);
        }
        flag = true;
      }
    } catch (Exception e) {
        Logger.logError(e);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (Exception e) {
          Logger.logError(e);
        }
      }
      DBManager.closeDBConnection(con);
    }
    return flag;
  }

}
