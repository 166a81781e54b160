/*
 * Lets the session user sign for one workflow activity and replies with either the text "Sign
 * Success!" or a JSON-like error array. When unsigned rows exist for the id, each row's signer is
 * resolved through getSignUser, either the user or a user who assigned them. The sign date, due
 * date and lag since the activity arrived are then stored. When no unsigned row exists, the reply
 * depends on who already signed: the user, one of the user's delegators, or nobody because the
 * case is no longer active. The check and update run under the servlet's lock inside one
 * transaction that performTask commits or rolls back.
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
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfDelegateModel;
import com.dradatro.sinoflow.model.SfDelegationModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.utilities.CaseRoutine;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SignAct extends BaseServlet {

    private static final String m_sContentType = "text/html; charset=GBK";

    public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        res.setContentType(m_sContentType);
        PrintWriter resout = res.getWriter();
        String actId = req.getParameter("sf_actID");
        Connection conn = null;
        boolean autocommit = true;
        boolean commitFlag = false;
        try {
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            SfActInfoDTO act = new SfActInfoDTO();
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            act.setSfactActId(actId);
            // Locking on the servlet instance serializes signing requests handled by this
            // instance, so two users cannot both read the same row as unsigned and sign it.
            synchronized(this){
                SQLModel sqlModel = new SfActInfoModel(user, act).getUnSignDataModel(actId);
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()){
                    DTOSet dtoSet = simpleQuery.getDTOSet();
                    // Each returned row is signed in turn and "Sign Success!" is written once per
                    // row.
                    for (int i=0; i<dtoSet.getSize(); i++){
                        act = (SfActInfoDTO)dtoSet.getDTO(i);
                        //检查签收用户
                        String signUser = getSignUser(act, user, conn);
                        // Returning here skips the commit, so finally rolls back any rows signed
                        // earlier in this loop even though their success text was already written.
                        if (signUser==null){
                            resout.write("[{status:'ERROR', message:'签收案件錯误, 用户无权签收 "+ act.getSfactApplColumn1() + ":" + act.getSfactApplColumn2() +" 案件!'}]");
                            return;
                        }
                        Calendar now = Calendar.getInstance();
                        now.setTime(new java.util.Date());
                        DateFormat dformat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String today = dformat.format(now.getTime());
                        com.dradatro.sinoflow.utilities.TimeUtil2 timeService = new com.dradatro.sinoflow.utilities.TimeUtil2(user, conn);
                        Calendar due;
                        if (act.getSfactTaskWorkType()==0){
                            due = timeService.getWorkTime(now, 0, (long)act.getSfactTaskDuration());
                        }
                        else{
                            due = timeService.getRealTime(now, (int)act.getSfactTaskDuration(), 0);
                        }
                        long lagReal = 0, lagWork = 0;
                        String prevCompleteDate = act.getSfactFromDate();
                        // A from date that is empty or contains "1900" leaves both lag values at
                        // 0; otherwise the real and working durations from that date to now are
                        // divided by 1000 before storing.
                        if (!prevCompleteDate.equals("") && prevCompleteDate.indexOf("1900")<0){
                            Date prevComplete = dformat.parse(prevCompleteDate);
                            Calendar prevCompleteCal = Calendar.getInstance();
                            prevCompleteCal.setTime(prevComplete);
                            lagReal = timeService.getRealDuration(prevCompleteCal, now)/1000;
                            lagWork = timeService.getWorkDuration(prevCompleteCal, now)/1000;
                        }
                        // The stored signer is the name getSignUser returned, which may be the
                        // assigning user rather than the logged-in one.
                        sqlModel = new SfActInfoModel(user, act).setSignActModel(act.getSfactActId(), today, dformat.format(due.getTime()), lagReal, lagWork, signUser);
                        DBOperator.updateRecord(sqlModel, conn);
                        resout.write("Sign Success!");
                    }
                }
                else{
                    sqlModel = new SfActInfoModel(user, act).getPrimaryKeyDataModel();
                    simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.executeQuery();
                    if (simpleQuery.hasResult()){
                        String signUser = simpleQuery.getFirstRow().getStrValue("SFACT_SIGN_USER");
                        // A repeat sign by the same user is reported as success, so a retried
                        // request does not show an error.
                        if (signUser.equals(user.getLoginName())){
                            resout.write("Sign Success!");
                        }
                        else{
                            // The query lists the users for whom the current user is a delegate;
                            // if the existing signer is one of them, the sign is treated as the
                            // user's own.
                            sqlModel = new SfDelegationModel(user, null).getDelegateUser(user.getUserId());
                            simpleQuery = new SimpleQuery(sqlModel, conn);
                            simpleQuery.executeQuery();
                            if (simpleQuery.hasResult()){
                                RowSet rs = simpleQuery.getSearchResult();
                                for (int i=0; i<rs.getSize(); i++){
                                    Row row = rs.getRow(i);
                                    if (signUser.equals(row.getStrValue("LOGIN_NAME"))){
                                        resout.write("Sign Success!");
                                        return;
                                    }
                                }
                                resout.write("[{status:'ERROR', message:'签收案件錯误, 案件已被签收或取回!'}]");
                            }
                            else{
                                resout.write("[{status:'ERROR', message:'签收案件錯误, 案件已被签收或取回!'}]");
                            }
                        }
                    }
                    else{
                        CaseRoutine cs = new CaseRoutine();
                        // An id found neither as an activity, nor by getLogAct, nor by
                        // getArchiveAct is reported as success; if either lookup finds it, the
                        // case is reported as already signed or taken back.
                        if (cs.getLogAct(actId, conn) ==null && cs.getArchiveAct(actId, conn) == null){
                            resout.write("Sign Success!");
                        }
                        else{
                            resout.write("[{status:'ERROR', message:'签收案件錯误, 案件已被签收或取回!'}]");
                        }
                    }
                }
                conn.commit();
                commitFlag = true;
            }
        }catch (Exception ex) {
            Logger.logError(ex);
            // Output not yet sent is discarded so the error array is not mixed with earlier
            // success text; once the response is committed, the error is appended instead.
            if (!res.isCommitted()) {
                res.resetBuffer();
            }
            resout.write("[{status:'ERROR', message:'签收案件错误，请通知管理员！'}]");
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
    
    /**
     * Returns the name to record as signer, or null if the user may not sign. Names are wrapped in
     * ';' so only whole entries match: task users "amy;bob" become ";amy;bob;", which contains
     * ";bob;" but not ";bo;". Otherwise the first row's first column of the assign-user query is
     * split on ';', and the first of those users found in the task users is returned. An empty
     * result or no match gives null.
     */
    private String getSignUser(SfActInfoDTO act, SfUserBaseDTO user, Connection conn) throws QueryException, ContainerException{
        String taskUsers = ";" + act.getSfactTaskUsers() + ";";
        String curUser = ";" + user.getLoginName() + ";" ;
        if (taskUsers.indexOf(curUser) >= 0){
            return user.getLoginName();
        }
        else{
        	SQLModel sqlModel = new SfDelegateModel(user, null).getAssignUserModel(user.getLoginName());
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()){
                String assignUsers = simpleQuery.getFirstRow().getStrValue(0);
                String[] userList = assignUsers.split(";");
                for (int i=0; i<userList.length; i++){
                    String assUser = ";" + userList[i] + ";";
                    if (taskUsers.indexOf(assUser) >= 0){
                        return userList[i];
                    }
                }
                return null;
            }
            else{
                return null;
            }
        }
    }
}
