/*
 * Copies a project's stored binary file data into a stream supplied by the caller. Both methods
 * first look up project records through SfProjectModel, one by the proj argument and one by
 * numeric id. Each takes the last record found and reads FILEDATA from SF_FLOWFILE_STORE for that
 * record's project id. Data is copied in 4096-byte chunks. The result is true only when a store
 * row was found and fully copied. Any exception is logged and yields false, and the caller's
 * stream is left open.
 */
package com.dradatro.sinoflow.designer;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.log.Logger;
import com.dradatro.sinoflow.user.dto.SfProjectDTO;
import com.dradatro.sinoflow.user.model.SfProjectModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class SfpDownload {

  /**
   * Returns false when no project record matches or when the store holds no row for the project
   * id.
   */
  public boolean GetProjectData(String  proj,OutputStream fos)
  {
    Connection con=null;
  boolean ok=false;
  try {
    con=DBManager.getDBConnection();
    SQLModel model = new SfProjectModel(null,null).getLattestProjectModel(proj);
    SimpleQuery query = new SimpleQuery(model, con);
    query.setDTOClassName(SfProjectDTO.class.getName());
    query.executeQuery();
    if (!query.hasResult()) {
        return false;
    }
    DTOSet dtoset = query.getDTOSet();
    // When several records come back, only the last one in the set is used.
    SfProjectDTO currentProject = (SfProjectDTO)dtoset.getLastDTO();
    String prjquery = "SELECT S.FILEDATA  FROM SF_FLOWFILE_STORE S  WHERE S.PROJECT_ID="+currentProject.getProjectId();
    Statement stmt = con.createStatement();
    try {
    ResultSet rs = stmt.executeQuery(prjquery);
    try {
    // Only the first matching store row is copied.
    if (rs.next()){
         InputStream fin = rs.getBinaryStream(1);
         try {
         // Only len bytes are written per read, because the last read may be partial: a 10000-byte
         // file goes out as 4096, 4096 and 1808.
         byte[] stuff=new byte[4096];
         int len;
         while((len=fin.read(stuff))!=-1)  {
           fos.write(stuff,0,len);
         }
         } finally {
           if (fin != null) {
             fin.close();
           }
         }
        // ok becomes true only after the whole copy; a failure partway through leaves it false,
        // although fos may already hold part of the data.
        ok=true;
     }
    } finally {
      // Resources are closed in reverse order of opening: stream, result set, statement, then the
      // connection in the outer finally.
      rs.close();
    }
    } finally {
     stmt.close();
    }
  }
  catch(Exception e) {
    Logger.logError(e);
  }
  finally {
        DBManager.closeDBConnection(con);
  }
  return ok;
  }

  /**
   * Same flow as GetProjectData, but the project record is looked up by numeric id.
   */
  public boolean GetProjectIdData(int  projId,OutputStream fos)
  {
    Connection con=null;
    boolean ok=false;
    try {
      con=DBManager.getDBConnection();
      SQLModel model = new SfProjectModel(null,null).getProjectIdModel(projId);
      SimpleQuery query = new SimpleQuery(model, con);
      query.setDTOClassName(SfProjectDTO.class.getName());
      query.executeQuery();
      if (!query.hasResult()) {
          return false;
      }
      DTOSet dtoset = query.getDTOSet();
      SfProjectDTO currentProject = (SfProjectDTO)dtoset.getLastDTO();
      String prjquery = "SELECT S.FILEDATA  FROM SF_FLOWFILE_STORE S  WHERE S.PROJECT_ID="+currentProject.getProjectId();
      Statement stmt = con.createStatement();
      try {
      ResultSet rs = stmt.executeQuery(prjquery);
      if (rs.next()){
           InputStream fin = rs.getBinaryStream(1);
           byte[] stuff=new byte[4096];
           int len;
           while((len=fin.read(stuff))!=-1)  {
             fos.write(stuff,0,len);
           }
          ok=true;
       }
      } finally {
       // Closing the statement also closes its current result set under JDBC rules.
       stmt.close();
      }
    }
    catch(Exception e) {
      Logger.logError(e);
    }
    finally {
          DBManager.closeDBConnection(con);
    }
    return ok;
    }

  public SfpDownload() {
  }
}
