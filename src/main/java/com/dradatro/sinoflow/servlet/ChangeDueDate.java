/*
 * Recalculates stored timing fields for every act returned by three queries (signed acts, the act
 * log and the act archive) and writes each row back, all in one transaction. For each row the due
 * date is rebuilt from the sign date and the task duration. The lag from the previous completion
 * to the sign is stored in real and in working seconds. Log and archive rows also get their
 * sign-to-completion durations. A TimeUtil2 built from the session user and the shared connection
 * does all calendar arithmetic, and any exception in any pass rolls back every update.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfActArchiveModel;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.utilities.TimeUtil2;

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

public class ChangeDueDate
    extends BaseServlet {
  /**
   * The GBK charset is what lets the Chinese status messages written below reach the client
   * correctly encoded.
   */
  private static final String m_sContentType = "text/html; charset=GBK";

  public ChangeDueDate() {
  }

  public void performTask(HttpServletRequest req, HttpServletResponse res) throws
      ServletException, IOException {
    res.setContentType(m_sContentType);
    PrintWriter resout = res.getWriter();

    Connection conn = null;
    // Keeps the connection's original auto-commit mode so the finally block can put it back before
    // the connection is closed.
    boolean autocommit = true;
    // Becomes true only after the explicit commit succeeds; while it is false the finally block
    // rolls back.
    boolean commitFlag = false;
    try {
      SfUserBaseDTO user = (SfUserBaseDTO)SessionUtil.getUserAccount(req);

      SfActInfoDTO act = new SfActInfoDTO();

      conn = this.getDBConnection(req);
      autocommit = conn.getAutoCommit();
      // Auto-commit is switched off so the updates from all three passes succeed or fail together.
      conn.setAutoCommit(false);

      // First pass: rows from the signed-act query, mapped into SfActInfoDTO objects by class
      // name; the model is built with no user or act.
      SQLModel sqlModel = new SfActInfoModel(null, null).getSignAct();
      SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
      simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
      simpleQuery.executeQuery();

      // One Calendar and one formatter serve every row of all three passes, and each row resets
      // signDate from its own sign date string before using it.
      Calendar signDate = Calendar.getInstance();
      // Every date is read and written as text in this pattern; a string that does not match makes
      // parse throw, which aborts the whole request and rolls it back.
      DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      DTOSet actSet;
      // Records whether any pass returned rows; after the commit it picks which message is
      // written.
      boolean found = simpleQuery.hasResult();
      if (found) {
        actSet = simpleQuery.getDTOSet();
        for (int i = 0; i < actSet.getSize(); i++) {
          act = (SfActInfoDTO)actSet.getDTO(i);

          // recompute the due date from the sign date and task duration
          signDate.setTime(dformat.parse(act.getSfactSignDate()));
          TimeUtil2 timeService = new TimeUtil2(user, conn);
          Calendar due;
          // Work type 0 adds the duration as working time through getWorkTime; any other value
          // adds it as real time through getRealTime, which takes the duration as an int.
          if (act.getSfactTaskWorkType() == 0) {
            due =
                timeService.getWorkTime(signDate, 0,
                                        (long)act.getSfactTaskDuration());
          }
          else {
            due =
                timeService.getRealTime(signDate,
                                        (int)act.getSfactTaskDuration(), 0);
          }
          act.setSfactSignDueDate(dformat.format(due.getTime()));

          // lag between the previous completion and this sign, in seconds
          Calendar now = Calendar.getInstance();
          now.setTime(new Date());
          String prevCompleteDate = act.getSfactFromDate();
          // An empty previous completion date means there is nothing to measure from, so both lags
          // are stored as zero.
          if (prevCompleteDate.equals("")) {
            act.setSfactLagReal(0);
            act.setSfactLagWork(0);
          }
          else {
            Date prevComplete = dformat.parse(prevCompleteDate);
            Calendar prevCompleteCal = Calendar.getInstance();
            prevCompleteCal.setTime(prevComplete);
            // Integer division by 1000 drops the remainder, so a result of 90500 is stored as 90.
            long lagReal = timeService.getRealDuration(prevCompleteCal,
                signDate) / 1000;
            long lagWork = timeService.getWorkDuration(prevCompleteCal,
                signDate) / 1000;
            act.setSfactLagReal(lagReal);
            act.setSfactLagWork(lagWork);
          }
          // Each row is updated on the shared connection as soon as it is computed, but nothing is
          // committed until every pass has finished.
          sqlModel = new SfActInfoModel(user, act).getDataUpdateModel();
          DBOperator.updateRecord(sqlModel, conn);
        }
      }

        // Second pass: every act in the log gets the same due date and lag computation plus
        // completion durations, and is written back through SfActLogModel.
        sqlModel = new SfActLogModel(null, null).getAllAct();
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();

        if (simpleQuery.hasResult()) {
          // Rows here count as found even when the first pass returned none.
          found = true;
          actSet = simpleQuery.getDTOSet();
          for (int i = 0; i < actSet.getSize(); i++) {
            act = (SfActInfoDTO)actSet.getDTO(i);

            signDate.setTime(dformat.parse(act.getSfactSignDate()));
            TimeUtil2 timeService = new TimeUtil2(user, conn);
            Calendar due;
            if (act.getSfactTaskWorkType() == 0) {
              due =
                  timeService.getWorkTime(signDate, 0,
                                          (long)act.getSfactTaskDuration());
            }
            else {
              due =
                  timeService.getRealTime(signDate,
                                          (int)act.getSfactTaskDuration(), 0);
            }
            act.setSfactSignDueDate(dformat.format(due.getTime()));

            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            String prevCompleteDate = act.getSfactFromDate();
            if (prevCompleteDate.equals("")) {
              act.setSfactLagReal(0);
              act.setSfactLagWork(0);
            }
            else {
              Date prevComplete = dformat.parse(prevCompleteDate);
              Calendar prevCompleteCal = Calendar.getInstance();
              prevCompleteCal.setTime(prevComplete);
              long lagReal = timeService.getRealDuration(prevCompleteCal,
                  signDate) / 1000;
              long lagWork = timeService.getWorkDuration(prevCompleteCal,
                  signDate) / 1000;
              act.setSfactLagReal(lagReal);
              act.setSfactLagWork(lagWork);
            }

            // duration from sign to completion, in seconds
            Date complete = dformat.parse(act.getSfactCompleteDate());
            // The completion durations run from this row's sign date; an empty or malformed
            // complete date makes parse throw and rolls everything back.
            Calendar completeCal = Calendar.getInstance();
            completeCal.setTime(complete);
            long completeReal = timeService.getRealDuration(signDate,
                completeCal) / 1000;
            long completeWork = timeService.getWorkDuration(signDate,
                completeCal) / 1000;
            act.setSfactCompleteRealDuration(completeReal);
            act.setSfactCompleteWorkDuration(completeWork);
            sqlModel = new SfActLogModel(user, act).getDataUpdateModel();
            DBOperator.updateRecord(sqlModel, conn);
          }
        }

        // Third pass: archived acts get the same computation as the log pass and are written back
        // through SfActArchiveModel.
        sqlModel = new SfActArchiveModel(null, null).getAllAct();
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();

        if (simpleQuery.hasResult()) {
          found = true;
          actSet = simpleQuery.getDTOSet();
          for (int i = 0; i < actSet.getSize(); i++) {
            act = (SfActInfoDTO)actSet.getDTO(i);

            signDate.setTime(dformat.parse(act.getSfactSignDate()));
            TimeUtil2 timeService = new TimeUtil2(user, conn);
            Calendar due;
            if (act.getSfactTaskWorkType() == 0) {
              due =
                  timeService.getWorkTime(signDate, 0,
                                          (long)act.getSfactTaskDuration());
            }
            else {
              due =
                  timeService.getRealTime(signDate,
                                          (int)act.getSfactTaskDuration(), 0);
            }
            act.setSfactSignDueDate(dformat.format(due.getTime()));

            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            String prevCompleteDate = act.getSfactFromDate();
            if (prevCompleteDate.equals("")) {
              act.setSfactLagReal(0);
              act.setSfactLagWork(0);
            }
            else {
              Date prevComplete = dformat.parse(prevCompleteDate);
              Calendar prevCompleteCal = Calendar.getInstance();
              prevCompleteCal.setTime(prevComplete);
              long lagReal = timeService.getRealDuration(prevCompleteCal,
                  signDate) / 1000;
              long lagWork = timeService.getWorkDuration(prevCompleteCal,
                  signDate) / 1000;
              act.setSfactLagReal(lagReal);
              act.setSfactLagWork(lagWork);
            }

            Date complete = dformat.parse(act.getSfactCompleteDate());
            Calendar completeCal = Calendar.getInstance();
            completeCal.setTime(complete);
            long completeReal = timeService.getRealDuration(signDate,
                completeCal) / 1000;
            long completeWork = timeService.getWorkDuration(signDate,
                completeCal) / 1000;
            act.setSfactCompleteRealDuration(completeReal);
            act.setSfactCompleteWorkDuration(completeWork);
            sqlModel = new SfActArchiveModel(user, act).getDataUpdateModel();
            DBOperator.updateRecord(sqlModel, conn);
          }
        }

      // The commit happens before any message is written, so the success text is only sent once
      // the data is saved.
      conn.commit();
      commitFlag = true;
      // When none of the three queries returned rows, the JSON-like error is sent even though the
      // commit ran.
      if (found) {
        resout.write("更改预定时间完成!");
      }
      else {
        resout.write("[{status:'ERROR', message:'更改预定时间找不到任何案件!'}]");
      }
    }
    catch (Exception ex) {
      // Any exception lands here, including date parse failures. commitFlag stays false, so the
      // finally block rolls back.
      Logger.logError(ex);
      resout.write("[{status:'ERROR', message:'更改预定时间发生 Exception!'}]");
    }
    finally {
      resout.flush();
      resout.close();

      if (conn != null) {
        try {
          // After a successful run this commits again with nothing pending; after a failure it
          // discards every update from all passes.
          if (commitFlag) {
            conn.commit();
          }
          else {
            conn.rollback();
          }
          // The saved auto-commit mode is restored before closeDBConnection takes the connection.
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
