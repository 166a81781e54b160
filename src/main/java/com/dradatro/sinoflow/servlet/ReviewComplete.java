/*
 * Completes a review activity named by the sf_actID parameter and reports "ReviewComplete
 * Success!" or "ERROR" as plain response text. performTask loads the activity and marks it
 * complete and unlocked. It writes a log row whose next-step fields equal the current ones and
 * deletes the live row. For a sequential review with more than one reviewer left, it inserts a new
 * activity for the next reviewer in the semicolon-separated user list. All these steps share one
 * transaction that is committed at the end or rolled back on any exception. save creates review
 * activities from an existing one: a single row holding the whole reviewer list when bit 0 of the
 * type is clear, or one row per reviewer when it is set.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReviewComplete extends BaseServlet {

  private static final String m_sContentType = "text/html; charset=GBK";


  public ReviewComplete() {
  }

    public void performTask(HttpServletRequest req,
                          HttpServletResponse res) throws ServletException, IOException {
    res.setContentType(m_sContentType);
    // The writer is opened before the try block and is closed in finally on both the success and
    // the error path.
    PrintWriter resout = res.getWriter();
    String actId = req.getParameter("sf_actID");
      Connection conn = null;
    boolean autocommit = true;
    boolean commitFlag = false;
    try
        {
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
      SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
      SfActInfoDTO act = new SfActInfoDTO();
      act.setSfactActId(actId);
      SQLModel sqlModel = new SfActInfoModel(user, act).
          getPrimaryKeyDataModel();
      SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
      simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
      simpleQuery.executeQuery();
      if (simpleQuery.hasResult()) {
        DTOSet actDTOSet = simpleQuery.getDTOSet();
        // When several rows come back, the last one is used.
        act = (SfActInfoDTO) actDTOSet.getLastDTO();
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String today = dformat.format(now.getTime());
        // Type and count are read before the row is changed, because the code below rewrites them
        // for the follow-on activity.
        int type = act.getSfactCommentType();
        int qty = act.getSfactCommentQty();
        act.setSfactCompleteStatus(1);
        act.setSfactCompleteUser(user.getLoginName());
        act.setSfactCompleteDate(today);
        act.setSfactCaseLockStatus(0);
        act.setSfactCaseLockUser("");
        act.setSfactCaseLockDate("");

        // The log copy is cloned after the completion fields are set, so the log row records who
        // completed the activity and when.
        SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();
        logDTO.setSfactNextProcName(act.getSfactProcName());
        logDTO.setSfactNextTaskId(act.getSfactTaskId());
        logDTO.setSfactNextTaskName(act.getSfactTaskName());
        sqlModel = new SfActLogModel(user, logDTO).getDataCreateModel();
        DBOperator.updateRecord(sqlModel, conn);

        // The live row is deleted after the log insert, and the in-memory act object is then
        // reused to build the next reviewer's row.
        sqlModel = new SfActInfoModel(user, act).getDataDeleteModel();
        DBOperator.updateRecord(sqlModel, conn);

        // Bit 0 clear means sequential review; a count above 1 means reviewers remain. E.g. users
        // "u1/x;u2/y" with count 2 become "u2/y" with count 1, and the sign and task user become
        // "u2".
        if (((type & 1) == 0) && (qty > 1)) {
          act.setSfactFromActId(act.getSfactActId());
          act.setSfactActId(new UUIDHexGenerator().generate());
          act.setSfactFromDate(today);
          act.setSfactFromTaskUser(user.getLoginName());
          qty--;
          act.setSfactCommentQty(qty);
          String reUsers = act.getSfactCommentUsers();
          // Drops the first entry up to and including the ';'. With no ';' the indexOf result is
          // -1, so the whole string is kept.
          reUsers = reUsers.substring(reUsers.indexOf(";") + 1,
                                        reUsers.length());
          act.setSfactCommentUsers(reUsers);
          act.setSfactSignDate(today);
          act.setSfactSignDueDate(today);
          // The user id is the text before the first '/'. An entry without '/' makes substring
          // throw, which the general catch turns into "ERROR" and a rollback.
          act.setSfactSignUser(reUsers.substring(0, reUsers.indexOf("/")));
                    act.setSfactTaskUsers(reUsers.substring(0, reUsers.indexOf("/")));
          act.setSfactPickStatus(0);
          act.setSfactPickUser("");
          act.setSfactPickDate("");
          act.setSfactCompleteStatus(0);
          act.setSfactCompleteUser("");
          act.setSfactCompleteDate(today);

          sqlModel = new SfActInfoModel(user, act).getDataCreateModel();
          DBOperator.updateRecord(sqlModel, conn);
        }


      }
      conn.commit();
      commitFlag = true;
            resout.write("ReviewComplete Success!");
    } catch (Exception ex) {
      Logger.logError(ex);
      resout.write("ERROR");
      return;
    }
        finally
        {
            resout.flush();
            resout.close();
            if (conn != null)
            {
                try
                {
                    // commitFlag is set only after the explicit commit in the try, so this branch
                    // commits again. Otherwise the transaction is rolled back.
                    if (commitFlag)
                    {
                        conn.commit();
                    }
                    else
                    {
                        conn.rollback();
                    }
                    conn.setAutoCommit(autocommit);
                }
                catch (SQLException ex)
                {
                    Logger.logError(ex);
                }
                DBManager.closeDBConnection(conn);
            }
        }
    }

    /**
     * Errors from the four caught exception types are logged and not rethrown, so the caller gets
     * no failure signal. A non-numeric type throws NumberFormatException out of the method.
     */
    public void save(HttpServletRequest req, String type, int qty, String reUsers,
                   Connection conn) {
    String actId = req.getParameter("sf_actID");
    try {
      SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
      SfActInfoDTO act = new SfActInfoDTO();
      act.setSfactActId(actId);
      SQLModel sqlModel = new SfActInfoModel(user, act).
          getPrimaryKeyDataModel();
      SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
      simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
      simpleQuery.executeQuery();
      // If no row matches, act keeps only its id and the code continues with it.
      if (simpleQuery.hasResult()) {
        DTOSet actDTOSet = simpleQuery.getDTOSet();
        act = (SfActInfoDTO) actDTOSet.getLastDTO();
      }
      SfTaskDTO task = new SfTaskDTO();
      sqlModel = new SfTaskModel(user, task).getCurrentTaskModel(act.
            getSfactTaskId());
      simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        String appMsg = "";
        String url = "";
        // The review description and URL come from the activity's current task; both stay empty
        // when the task is not found.
        if (simpleQuery.hasResult()) {
            RowSet rs=simpleQuery.getSearchResult();
            Row row = rs.getRow(0);
            appMsg = row.getStrValue("REVIEW_DESC");
            url = row.getStrValue("REVIEW_URL");
        }
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());
      int reviewCount = qty;
      // Bit 32 is forced on for every created row; e.g. type "1" gives 33, whose bit 0 is set, so
      // the per-reviewer branch runs.
      int reviewType = Integer.parseInt(type) | 32;
      String remainUsers = reUsers;
      String curActId = act.getSfactActId();
      // Sequential branch: one new row carries the full reviewer list and the count. Its task user
      // is the id before the first '/'.
      if ((reviewType & 1) == 0) {
        act.setSfactActId(new UUIDHexGenerator().generate());
        act.setSfactFromActId(curActId);
        act.setSfactDocType(1);
        act.setSfactFromDate(today);
        act.setSfactCommentQty(qty);
              act.setSfactApplMsg(appMsg);
              if ((url != null) && !(url.equals(""))) {
                  act.setSfactTaskCommentUrl(url);
              }
        act.setSfactCommentType(reviewType);
        act.setSfactCommentUsers(reUsers);
        act.setSfactSignStatus(0);
        act.setSfactSignUser("");
        act.setSfactSignDate("");
        act.setSfactSignDueDate("");
        act.setSfactPickStatus(0);
        act.setSfactPickUser("");
        act.setSfactPickDate("");
                act.setSfactTaskUsers(reUsers.substring(0, reUsers.indexOf("/")));
        sqlModel = new SfActInfoModel(user, act).getDataCreateModel();
        DBOperator.updateRecord(sqlModel, conn);
      }
      else {
        // Per-reviewer branch: the same act object is reused with a fresh id each pass. One
        // reviewer is taken from the front of the list per row, and each row gets a comment count
        // of 1.
        for (int i = 0; i < reviewCount; i++) {
          act.setSfactActId(new UUIDHexGenerator().generate());
          act.setSfactFromActId(curActId);
          act.setSfactDocType(1);
          act.setSfactFromDate(today);
          act.setSfactCommentQty(1);
                    act.setSfactApplMsg(appMsg);
                    if ((url != null) && !(url.equals(""))) {
                        act.setSfactTaskCommentUrl(url);
                    }
          act.setSfactCommentType(reviewType);
          // E.g. "u1/x;u2/y" with count 2: the first pass takes "u1" and leaves "u2/y"; the second
          // finds no ';' and takes "u2". If the count exceeds the entries, the last reviewer is
          // repeated.
          int count = remainUsers.indexOf(";");
          if (count > 0) {
            act.setSfactCommentUsers(remainUsers.substring(0, remainUsers.indexOf("/")));
            remainUsers = remainUsers.substring(count + 1, remainUsers.length());
          }
          else {
            count = remainUsers.indexOf("/");
            if (count > 0) {
              act.setSfactCommentUsers(remainUsers.substring(0, count));
            }
            else {
              act.setSfactCommentUsers(remainUsers);
            }
          }
          act.setSfactSignStatus(0);
          act.setSfactSignUser("");
          act.setSfactSignDate("");
          act.setSfactSignDueDate("");
          act.setSfactPickStatus(0);
          act.setSfactPickUser("");
          act.setSfactPickDate("");
                    // The task user is set to the single reviewer chosen above, so each row is
                    // assigned to one person.
                    act.setSfactTaskUsers(act.getSfactCommentUsers());
          sqlModel = new SfActInfoModel(user, act).getDataCreateModel();
                    DBOperator.updateRecord(sqlModel, conn);
        }
      }
    }
    catch (SQLModelException ex) {
      Logger.logError(ex);
    }
    catch (QueryException ex) {
      Logger.logError(ex);
    }
        catch (ContainerException ex) {
            Logger.logError(ex);
        }
        catch (DataHandleException ex) {
            Logger.logError(ex);
        }
    }

}
