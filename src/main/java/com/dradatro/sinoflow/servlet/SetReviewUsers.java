/*
 * Sends a workflow activity out for review. performTask opens one transaction and calls save. save
 * reads the activity and its current task's review text and URL, writes the review settings onto
 * the existing record, and inserts one or more new activity rows for the reviewers. performTask
 * owns the connection, the commit and the rollback; save only uses the connection it is given.
 * save wraps the library's checked exceptions in RuntimeException, so any failure reaches
 * performTask's catch and the whole batch is rolled back. The reply body is plain text: a success
 * message or ERROR.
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
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetReviewUsers  extends BaseServlet{

    private static final String m_sContentType = "text/html; charset=GBK";

    public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        res.setContentType(m_sContentType);
        PrintWriter resout = res.getWriter();
        // Both numbers are parsed before the try, so a missing or non-numeric parameter throws out
        // of performTask before anything is written to the response and before a connection is
        // opened.
        int reviewType = Integer.parseInt(req.getParameter("sf_reviewType"));
        int reviewQty = Integer.parseInt(req.getParameter("sf_reviewQty"));
        String reviewUsers = util.getReqPara(req, "sf_reviewUsers");

        Connection conn = null;
        boolean autocommit = true;
        boolean commitFlag = false;
        try {
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            // Auto-commit is switched off so the update of the source activity and every insert
            // made in save commit or roll back together; the original setting is restored in
            // finally.
            conn.setAutoCommit(false);
            save(req, reviewType, reviewQty, reviewUsers, conn);
            conn.commit();
            commitFlag = true;
            resout.write("SetReviewUsers Success!");
        }
        catch (Exception ex) {
            // Any exception, including the RuntimeException wrappers thrown by save, lands here
            // with commitFlag still false, so finally rolls back all rows written so far.
            Logger.logError(ex);
            resout.write("ERROR");
        }
        finally {
            resout.flush();
            resout.close();
            if (conn != null) {
                try {
                    // After a successful save this is a second commit of an already committed
                    // transaction; on failure the rollback discards partial inserts before the
                    // connection is closed.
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
    
    /**
     * The actId comes from the request rather than a parameter. type is the review type bit field,
     * qty the number of reviews and reUsers the reviewer list. Only records whose bit 0x01 is set
     * in type have reUsers split into ';' groups. Every row written goes through conn, so the
     * caller decides commit or rollback.
     */
    public void save(HttpServletRequest req, int type, int qty, String reUsers, Connection conn){
        String actId = req.getParameter("sf_actID");
        try{
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            SfActInfoDTO act = new SfActInfoDTO();
            act.setSfactActId(actId);
            SQLModel sqlModel =  new SfActInfoModel(user, act).getPrimaryKeyDataModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            // If no row matches the id, act keeps only the id set here, and the later steps run
            // against that mostly empty DTO.
            if (simpleQuery.hasResult()){
                DTOSet actDTOSet = simpleQuery.getDTOSet();
                act = (SfActInfoDTO)actDTOSet.getLastDTO();
            }
            SfTaskDTO task = new SfTaskDTO();
            sqlModel = new SfTaskModel(user, task).getCurrentTaskModel(act.getSfactTaskId());
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            String appMsg = "";
            String url = "";
            // Only the first row of the current-task query is read; with no row, appMsg and url
            // stay empty, and an empty url leaves the activity's comment URL unchanged.
            if (simpleQuery.hasResult()){
                RowSet rs = simpleQuery.getSearchResult();
                Row row = rs.getRow(0);
                appMsg = row.getStrValue("REVIEW_DESC");
                url = row.getStrValue("REVIEW_URL");
            }
            // The review count, type, users and suspend flag 1 are set on a clone, and the clone's
            // data updates the existing record; act itself is then reused as the template for the
            // new rows below.
            SfActInfoDTO backup = (SfActInfoDTO)act.clone();
            backup.setSfactCommentQty(qty);
            backup.setSfactCommentType(type);
            backup.setSfactCommentUsers(reUsers);
            backup.setSfactSuspendFlag(1);
            sqlModel = new SfActInfoModel(user, backup).getDataUpdateModel();
            DBOperator.updateRecord(sqlModel, conn);
            
            Calendar now = Calendar.getInstance();
            now.setTime(new java.util.Date());
            DateFormat dformat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());

            int reviewCount = qty;
            // Bit 0x20 is forced on for every created row, while bit 0x01 of the caller's type
            // picks the branch below. For example, type 1 gives 0x21 and the per-group loop, and
            // type 0 gives 0x20 and a single row.
            int reviewType =  type | 0x00000020;
            String remainUsers = reUsers;
            // The source id is kept because act's id is overwritten with a fresh UUID for each new
            // row, and each new row points back to the source through its from-act id.
            String curActId = act.getSfactActId();
            // The from-user and any field not reset below are inherited from the loaded activity,
            // such as task work type and duration, which drive the due date.
            act.setSfactFromTaskUser(user.getLoginName());
            if ((reviewType & 0x00000001) == 0){
                act.setSfactActId(new UUIDHexGenerator().generate());
                act.setSfactFromActId(curActId);
                act.setSfactDocType(1);
                act.setSfactFromDate(today);
                act.setSfactCommentQty(qty);
                act.setSfactApplMsg(appMsg);
                if (url!=null && !url.equals("")){
                    act.setSfactTaskCommentUrl(url);
                }
                act.setSfactCommentType(reviewType);
                act.setSfactCommentUsers(reUsers);
                // Only a '/' found after the first character cuts the list. "u1/x" gives task user
                // "u1", while a list with no '/' or one starting with '/' is used whole.
                int count = reUsers.indexOf("/");
                if (count>0){
                    act.setSfactTaskUsers(reUsers.substring(0, count));
                }
                else{
                    act.setSfactTaskUsers(reUsers);
                }
                // Tray type "1" creates the row already signed and picked by its task users with
                // today's date. Any other value leaves sign and pick status 0 with empty user and
                // date fields.
                if(util.getReqPara(req, "sf_trayType").equals("1")){
                	com.dradatro.sinoflow.utilities.TimeUtil2 timeService = new com.dradatro.sinoflow.utilities.TimeUtil2(user, conn);
                    Calendar due;
                    // Work type 0 computes the due date with getWorkTime; any other value uses
                    // getRealTime. Both start from now and use the task duration.
                    if (act.getSfactTaskWorkType()==0){
                        due = timeService.getWorkTime(now, 0, (long)act.getSfactTaskDuration());
                    }
                    else{
                        due = timeService.getRealTime(now, (int)act.getSfactTaskDuration(), 0);
                    }
                	act.setSfactSignStatus(1);
                    act.setSfactSignDate(today);
                    act.setSfactSignDueDate(dformat.format(due.getTime()));
                    act.setSfactSignUser(act.getSfactTaskUsers());
                    act.setSfactPickStatus(1);
                    act.setSfactPickUser(act.getSfactTaskUsers());
                    act.setSfactPickDate(today);
                }
                else{
                    act.setSfactSignStatus(0);
                    act.setSfactSignDate("");
                    act.setSfactSignDueDate("");
                    act.setSfactSignUser("");
                    act.setSfactPickStatus(0);
                    act.setSfactPickUser("");
                    act.setSfactPickDate("");
                }
                // Lock and complete fields are reset so the new row does not inherit the source
                // activity's state, but the complete date is set to today.
                act.setSfactCaseLockStatus(0);
                act.setSfactCaseLockUser("");
                act.setSfactCaseLockDate("");
                act.setSfactCompleteStatus(0);
                act.setSfactCompleteUser("");
                act.setSfactCompleteDate(today);
                sqlModel = new SfActInfoModel(user, act).getDataCreateModel();
                DBOperator.updateRecord(sqlModel, conn);
            }
            else{
                // qty rows are created from the same DTO, each with a new UUID and a comment
                // quantity of 1. A qty of 0 or less creates none, although the source record is
                // still updated.
                for (int i=0; i<reviewCount; i++){
                    act.setSfactActId(new UUIDHexGenerator().generate());
                    act.setSfactFromActId(curActId);
                    act.setSfactDocType(1);
                    act.setSfactFromDate(today);
                    act.setSfactCommentQty(1);
                    act.setSfactApplMsg(appMsg);
                    if (url!=null && !url.equals("")){
                        act.setSfactTaskCommentUrl(url);
                    }
                    act.setSfactCommentType(reviewType);
                    // Each pass takes the text before the next ';' as one reviewer group. For
                    // "u1/A,u2/B;u3/C", pass one gets comment users "u1/A,u2/B" and task users
                    // "u1;u2", and pass two gets "u3/C" and "u3". If qty exceeds the number of
                    // groups, the later passes reuse the last remaining text.
                    int count = remainUsers.indexOf(";");
                    if (count>0){
                        // The regex drops each '/' and everything up to the next comma, then
                        // commas become ';'. So "u1/A,u2/B" becomes "u1,u2" and then "u1;u2".
                        act.setSfactTaskUsers(remainUsers.substring(0, count).replaceAll("/[^,]*", "").replace(',', ';'));
                        act.setSfactCommentUsers(remainUsers.substring(0, count));
                        remainUsers = remainUsers.substring(count+1, remainUsers.length());
                    }
                    else{
                        act.setSfactTaskUsers(remainUsers.replaceAll("/[^,]*", "").replace(',', ';'));
                        act.setSfactCommentUsers(remainUsers);
                    }
                	if(util.getReqPara(req, "sf_trayType").equals("1")){
                		com.dradatro.sinoflow.utilities.TimeUtil2 timeService = new com.dradatro.sinoflow.utilities.TimeUtil2(user, conn);
                		Calendar due;
                        if (act.getSfactTaskWorkType()==0){
                            due = timeService.getWorkTime(now, 0, (long)act.getSfactTaskDuration());
                        }
                        else{
                            due = timeService.getRealTime(now, (int)act.getSfactTaskDuration(), 0);
                        }
                		act.setSfactSignStatus(1);
                        act.setSfactSignDate(today);
                        act.setSfactSignDueDate(dformat.format(due.getTime()));
                        if (act.getSfactTaskUsers().indexOf(",")>=0){
                            int index = act.getSfactTaskUsers().indexOf(",");
                            act.setSfactTaskUsers(act.getSfactTaskUsers().substring(0, index));
                        }   
                        act.setSfactSignUser(act.getSfactTaskUsers());
                        act.setSfactPickStatus(1);
                        act.setSfactPickUser(act.getSfactTaskUsers());
                        act.setSfactPickDate(today);
                    }
                    else{
                        act.setSfactSignStatus(0);
                        act.setSfactSignDate("");
                        act.setSfactSignDueDate("");
                        act.setSfactSignUser("");
                        act.setSfactPickStatus(0);
                        act.setSfactPickUser("");
                        act.setSfactPickDate("");
                    }
                    act.setSfactCaseLockStatus(0);
                    act.setSfactCaseLockUser("");
                    act.setSfactCaseLockDate("");
                    act.setSfactCompleteStatus(0);
                    act.setSfactCompleteUser("");
                    act.setSfactCompleteDate(today);
                    // The insert happens inside the loop because the same act object is
                    // overwritten on the next pass.
                    sqlModel = new SfActInfoModel(user, act).getDataCreateModel();
                    DBOperator.updateRecord(sqlModel, conn);
                }
            }
        }catch (SQLModelException ex) {
            Logger.logError(ex);
            throw new RuntimeException(ex);
        }
        catch (QueryException ex) {
            Logger.logError(ex);
            throw new RuntimeException(ex);
        }
        catch (ContainerException ex) {
            Logger.logError(ex);
            throw new RuntimeException(ex);
        }
        catch (DataHandleException ex) {
            Logger.logError(ex);
            throw new RuntimeException(ex);
        }
    }
}
