/*
 * Looks up an act by the sf_actID request parameter, then queries the review status rows for that
 * act's case and task. It splits the rows' comment users into unread ones and the rest by one bit
 * of the comment type. The answer is written as a one-element JSON-like array holding unread and
 * read lists. When the act or the status rows are not found, nothing is written and the response
 * is empty.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 Returns the unread and read comment users of the task the given act belongs to.
 */

public class CheckReviewStatus
    extends BaseServlet {

  private static final String m_sContentType = "text/html; charset=GBK";

  public CheckReviewStatus() {
  }

  public void performTask(HttpServletRequest req, HttpServletResponse res) throws
      ServletException, IOException {

    res.setContentType(m_sContentType);
    PrintWriter resout = res.getWriter();

    String actId = req.getParameter("sf_actID");
    Connection conn = null;
    boolean autocommit = true;
    boolean commitFlag = false;
    try {
      conn = this.getDBConnection(req);
      autocommit = conn.getAutoCommit();
      // Auto-commit is turned off and the finally block commits, even though only queries run
      // here.
      conn.setAutoCommit(false);
      SfUserBaseDTO user = (SfUserBaseDTO)SessionUtil.getUserAccount(req);

      SfActInfoDTO act = new SfActInfoDTO();
      act.setSfactActId(actId);

      SQLModel sqlModel = new SfActInfoModel(user, act).
          getPrimaryKeyDataModel();
      SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
      simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
      simpleQuery.executeQuery();
      if (simpleQuery.hasResult()) {
        DTOSet actDTOSet = simpleQuery.getDTOSet();
        // If the key query yields several rows, the last one supplies the case id and task id.
        act = (SfActInfoDTO)actDTOSet.getLastDTO();
        String caseId = act.getSfactCaseId();
        int taskId = act.getSfactTaskId();

        sqlModel = new SfActInfoModel(user, act).
            getReviewStatusModel(caseId, taskId);
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
          RowSet rs = simpleQuery.getSearchResult();
          String allUsers = "";
          String remainUsers = "";
          Row row;
          int type;
          for (int i = 0; i < rs.getSize(); i++) {
            row = rs.getRow(i);
            // An empty comment type counts as 0, so that row goes to the non-unread values; a
            // non-numeric type throws and the response becomes ERROR.
            if (row.getStrValue("SFACT_COMMENT_TYPE").equals("")) {
              type = 0;
            }
            else {
              type = Integer.parseInt(row.getStrValue("SFACT_COMMENT_TYPE"));
            }

            // Bit 0x20 marks unread: a type of 33 (0x21) is unread, and a type of 1 is not.
            if ( (type & 0x20) == 32) { //未读的
              // Unread user values are joined with semicolons, so A followed by B gives A;B.
              if (remainUsers.equals("")) {
                remainUsers += row.getStrValue("SFACT_COMMENT_USERS");
              }
              else {
                remainUsers += ";" + row.getStrValue("SFACT_COMMENT_USERS");
              }
            }
            else {
              allUsers += row.getStrValue("SFACT_COMMENT_USERS");
            }
          }
          // The read list is produced by util.getReadUsers from the accumulated non-unread values
          // and the unread list.
          resout.write("[{unread:'" + remainUsers + "',read:'" +
                       util.getReadUsers(allUsers, remainUsers) + "'}]");
        }
      }


      // This is reached whenever no exception occurred, including when no act or status row was
      // found.
      commitFlag = true;
    }
    catch (Exception ex) {
      Logger.logError(ex);
      // Errors are reported as plain ERROR text, unlike the JSON-like success output.
      resout.write("ERROR");
    }
    finally {
      resout.flush();
      resout.close();

      if (conn != null) {
        try {
          if (commitFlag) {
            conn.commit();
          }
          else {
            conn.rollback();
          }
          conn.setAutoCommit(autocommit);
        }
        catch (SQLException ex) {
          Logger.logError(ex);
        }

        DBManager.closeDBConnection(conn);
      }
    }

  }

}
