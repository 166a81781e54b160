/*
 * Handles a workflow form submission in one database transaction, then forwards to a result page.
 * performTask checks a one-time session token, clears the activity lock and loads the application
 * definition. It then passes the request to a saver class whose name comes from that definition,
 * and calls save with the data id the saver returns. save uses isNewAct to choose between
 * inserting an activity row built by createCase and updating the existing row. Every step shares
 * the connection opened in performTask with autocommit off, so commit or rollback there covers all
 * the writes.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.util.StrUtil;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.flowinterface.IAPPSave;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.TimeUtil2;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p/>
 * Title: 流程实例控制
 * </p>
 */

public class CaseSave extends BaseServlet {

    public void performTask(HttpServletRequest req, HttpServletResponse res) throws
        ServletException, IOException {

        // appId goes through Integer.parseInt below, so a missing or non-numeric sf_appID throws
        // before any connection is opened; the generic catch then sends the user to the error page
        // with the token put back.
        String appId = req.getParameter("sf_appID");
        String appDataId = req.getParameter("sf_appDataID");

        Connection conn = null;
        // Default result page; it is replaced by the error page when the saver returns no data id
        // or an exception is caught.
        String forwardURL = "/windowClose.jsp";

        // autocommit keeps the connection's original mode so the finally block can restore it;
        // commitFlag becomes true only after the main commit succeeds, and it decides commit
        // versus rollback in finally.
        boolean autocommit = true;
        boolean commitFlag = false;

        /*
         * To prevent form to submit twice, added TOKEN logic:
         * 1. Token set to session when initialing flow for input data
         * 2. Check if request token equal to sesstion token,and reset token in session
         * 3. When the operation fails, restore the original token to session
         */

        Object sessionToken = req.getSession().getAttribute("$$sf_token$$");
        // The session token is captured before it is cleared, so every catch block can write this
        // value back and let the user resubmit.
        String token = sessionToken == null ? null : sessionToken.toString();

         try {

        SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);


        SfApplicationDTO dtoParameter = new SfApplicationDTO();
        dtoParameter.setAppId(Integer.parseInt(appId));

            conn = this.getDBConnection(req);
            // Returning here still runs the finally block, which skips the database steps (conn is
            // null) and forwards to the window-close page.
            if (conn == null) {
                return;
            }
            autocommit = conn.getAutoCommit();
            // With autocommit off, the lock clear, the application-specific save and the activity
            // write all commit or roll back together.
            conn.setAutoCommit(false);



            String reqToken = req.getParameter("sf_token");
            // A null session token or a mismatched request token skips all saving; the empty
            // transaction is committed and the window-close page is shown. This is how a second
            // submit of the same form is absorbed.
            if (token != null && token.equals(reqToken)) {
                // Reset request token
                req.getSession().setAttribute("$$sf_token$$", "");

               String actId = req.getParameter("sf_actID");
               // Clears the lock on the activity named by sf_actID before any data is written.
               SQLModel sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
               DBOperator.updateRecord(sqlModel, conn);

                sqlModel = new SfApplicationModel(user, dtoParameter).getPrimaryKeyDataModel();
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
                simpleQuery.executeQuery();

                // No application row: the return goes through finally with commitFlag still false,
                // so the lock clear is rolled back and the window-close page is shown.
                if (!simpleQuery.hasResult()) {                    
                    return;
                }
                DTOSet appDTOSet = simpleQuery.getDTOSet();
                // When the key query returns several rows, the last DTO is used.
                dtoParameter = (SfApplicationDTO) appDTOSet.getLastDTO();

                String saveClass = dtoParameter.getAppDataClass();
                // The class named by the application definition must implement IAPPSave and have
                // an accessible no-arg constructor; any reflection failure lands in the generic
                // catch and rolls back.
                IAPPSave app = (IAPPSave) Class.forName(saveClass).newInstance();

                // The saver writes its own data on the shared connection and returns the data id
                // that save links to the activity row.
                appDataId = app.save(req, appDataId, 0, conn);

                // A null or empty id skips the activity write and shows the error page, but the
                // code still reaches the commit below, so the lock clear and whatever the saver
                // wrote are kept.
                if (appDataId!=null && ! appDataId.equals("")) {
                    this.save(req, dtoParameter, appDataId, conn);
                }
                else{
                    forwardURL = "/flow/saveError.jsp";
                }
            }

            // Setting commitFlag only after this call succeeds means a failed commit leads to a
            // rollback in finally.
            conn.commit();
            commitFlag = true;
    } catch (PoolPassivateException ex) {
        Logger.logError(ex);
        forwardURL="/flow/saveError.jsp";
         req.getSession().setAttribute("$$sf_token$$", token);
    } catch (QueryException ex) {
            Logger.logError(ex);
        forwardURL="/flow/saveError.jsp";
                 req.getSession().setAttribute("$$sf_token$$", token);
        }  catch (Exception ex) {
        Logger.logError(ex);
        forwardURL="/flow/saveError.jsp";
         req.getSession().setAttribute("$$sf_token$$", token);
        } finally {
             if (conn != null) {
                  try {
                        // Commits again when the main commit succeeded, otherwise rolls back;
                        // autocommit is restored before the connection goes back through
                        // DBManager.
                        if(commitFlag){
                            conn.commit();
                       } else {
                            conn.rollback();
                        }
                        conn.setAutoCommit(autocommit);
                  } catch (SQLException ex) {
                         Logger.logError(ex);
                  }
                 DBManager.closeDBConnection(conn);
             }


          // The forward sits in finally, so it runs on every path, including the early returns and
          // the exception paths.
          ServletForwarder forwarder = new ServletForwarder(req, res);
          forwarder.forwardView(forwardURL);
        }

    }

    /**
     * 应用数据保存处理
     */
    public void save(HttpServletRequest req, SfApplicationDTO appDTO, String appData, Connection conn) {
        // An empty or unknown sf_actID makes isNewAct choose the insert path; an id that matches a
        // stored row leads to an update.
        String actId = req.getParameter("sf_actID");

        try {

        SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);

        SQLModel sqlModel;

        if (isNewAct(actId,conn)) {
            // The new activity is built with status "0"; createCase fills in its first-task data
            // and timestamps.
            SfActInfoDTO act = createCase(req,appDTO,appData,"0",conn);
            sqlModel = new SfActInfoModel(user, act).getDataCreateModel();
        } else {

            // Update path: the current row is reloaded by key. If no row comes back, act keeps
            // only its id plus the fields set below.
            SfActInfoDTO act = new SfActInfoDTO();
            act.setSfactActId(actId);
            sqlModel = new SfActInfoModel(user, act).getPrimaryKeyDataModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {

                DTOSet actDTOSet = simpleQuery.getDTOSet();
                act = (SfActInfoDTO)actDTOSet.getLastDTO();
            }

            // sf_setHandlerGroup must be present in the request, or this call throws a
            // NullPointerException that is not caught here; performTask's generic catch then rolls
            // back.
            if(req.getParameter("sf_setHandlerGroup").equals("1")){
            act.setSfactHandlerGroup(req.getParameter("sf_group"));
            }

            act.setSfactApplId(appData);
            // The application definition holds the request parameter names for the sort and
            // application columns. For example, if getSortColumn1 returns "title", the value of
            // the request parameter "title" is stored in sort column 1.
            act.setSfactSortColumn1(req.getParameter(appDTO.getSortColumn1()));
            act.setSfactSortColumn2(req.getParameter(appDTO.getSortColumn2()));
            act.setSfactSortColumn3(req.getParameter(appDTO.getSortColumn3()));
            act.setSfactApplColumn1(req.getParameter(appDTO.getAppColumn1()));
            act.setSfactApplColumn2(req.getParameter(appDTO.getAppColumn2()));
            act.setSfactApplColumn3(req.getParameter(appDTO.getAppColumn3()));
            act.setSfactApplColumn4(req.getParameter(appDTO.getAppColumn4()));
            act.setSfactApplColumn5(req.getParameter(appDTO.getAppColumn5()));
            act.setSfactApplColumn6(req.getParameter(appDTO.getAppColumn6()));
            act.setSfactApplColumn7(req.getParameter(appDTO.getAppColumn7()));
            act.setSfactApplColumn8(req.getParameter(appDTO.getAppColumn8()));
            act.setSfactApplColumn9(req.getParameter(appDTO.getAppColumn9()));

            act.setSfactUserMsg(req.getParameter("sf_comment"));
            // StrUtil.strToInt turns the review and cycle count and type parameters into ints;
            // only their string values come straight from the request.
            act.setSfactCommentQty(StrUtil.strToInt(req.getParameter("sf_reviewQty")));
            act.setSfactCommentUsers(req.getParameter("sf_reviewUsers"));
            act.setSfactCommentType(StrUtil.strToInt(req.getParameter("sf_reviewType")));
            act.setSfactCycleQty(StrUtil.strToInt(req.getParameter("sf_cycleQty")));
            act.setSfactCycleUsers(req.getParameter("sf_cycleUsers"));
            act.setSfactCycleType(StrUtil.strToInt(req.getParameter("sf_cycleType")));

            // The lock status and lock date are cleared, the lock user is set to the current login
            // and the completion status is reset to 0.
            act.setSfactCaseLockStatus(0);
            act.setSfactCaseLockUser(user.getLoginName());
            act.setSfactCaseLockDate("");
            act.setSfactCompleteStatus(0);

            sqlModel = new SfActInfoModel(user, act).getDataUpdateModel();
        }

        DBOperator.updateRecord(sqlModel, conn);

        } catch (SQLModelException ex) {
            Logger.logError(ex);
            throw new IllegalStateException(ex);
        } catch (QueryException ex) {
            Logger.logError(ex);
            throw new IllegalStateException(ex);
        } catch (DataHandleException ex) {
            Logger.logError(ex);
            throw new IllegalStateException(ex);
        }
    }


       /**
     * 创建新流程案例
     */
    public SfActInfoDTO createCase(HttpServletRequest req, SfApplicationDTO appDTO, String appDataId, String status, Connection conn) {
        SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
        SfActInfoDTO act = new SfActInfoDTO();

        // The case id and the activity id are taken from the request when present; otherwise each
        // gets a newly generated hex UUID.
        String caseId = util.getReqPara(req, "sf_caseID");
        if (caseId == null || caseId.equals("")) {
            act.setSfactCaseId(new UUIDHexGenerator().generate());
        } else {
             act.setSfactCaseId(caseId);
        }

             String actId = req.getParameter("sf_actID");
            if (actId == null || actId.equals("")) {
                act.setSfactActId(new UUIDHexGenerator().generate());
            } else {
                act.setSfactActId(actId);
            }

            act.setSfactAppdefId(appDTO.getAppId());
            // The empty application id is overwritten two lines later by appDataId.
            act.setSfactApplId("");
            act.setSfactUrl(appDTO.getUrl());
            act.setSfactApplId(appDataId);
            act.setSfactProjName(req.getParameter("sf_project"));
            act.setSfactProcName(req.getParameter("sf_procedure"));
            // status must be a numeric string; the only call here passes "0".
            act.setSfactActStatus(Integer.parseInt(status));
            act.setSfactApplMsg(req.getParameter("sf_flowDesc"));
            act.setSfactComposeUser(user.getLoginName());
            act.setSfactDeliveryPriority(0);
            act.setSfactTaskUsers(user.getLoginName());
            act.setSfactUserMsg(req.getParameter("sf_comment"));
            act.setSfactLagReal(0);
            act.setSfactLagWork(0);

            act.setSfactSortColumn1(req.getParameter(appDTO.getSortColumn1()));
            act.setSfactSortColumn2(req.getParameter(appDTO.getSortColumn2()));
            act.setSfactSortColumn3(req.getParameter(appDTO.getSortColumn3()));
            act.setSfactApplColumn1(req.getParameter(appDTO.getAppColumn1()));
            act.setSfactApplColumn2(req.getParameter(appDTO.getAppColumn2()));
            act.setSfactApplColumn3(req.getParameter(appDTO.getAppColumn3()));
            act.setSfactApplColumn4(req.getParameter(appDTO.getAppColumn4()));
            act.setSfactApplColumn5(req.getParameter(appDTO.getAppColumn5()));
            act.setSfactApplColumn6(req.getParameter(appDTO.getAppColumn6()));
            act.setSfactApplColumn7(req.getParameter(appDTO.getAppColumn7()));
            act.setSfactApplColumn8(req.getParameter(appDTO.getAppColumn8()));
            act.setSfactApplColumn9(req.getParameter(appDTO.getAppColumn9()));

            act.setSfactSuspendFlag(0);
            act.setSfactSuspendDesc("");
            act.setSfactAssistFlowNum(0);
            act.setSfactAssistFlowAct("");
            act.setSfactCaseLockStatus(0);
            act.setSfactDocType(0);


        try{
            // Milliseconds are dropped so that the same second-precision timestamp string is used
            // for the create, from, pick and sign dates, and as the start for the due-date
            // calculation.
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            now.set(Calendar.MILLISECOND, 0);
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());
            act.setSfactCreateDt(today);
            act.setSfactFromDate(today);

            // The creator is recorded as having already picked and signed the new activity.
            act.setSfactPickStatus(1);
            act.setSfactPickDate(today);
            act.setSfactPickUser(user.getLoginName());
            act.setSfactSignStatus(1);
            act.setSfactSignDate(today);
            act.setSfactSignUser(user.getLoginName());

            SfTaskDTO task = new SfTaskDTO();
            // Looks up the first task of the project and procedure named in the request; when
            // several rows return, the last one is used.
            SQLModel sqlModel = new SfTaskModel(user, task).getFirstTaskModel(req.getParameter("sf_project"),
                    req.getParameter("sf_procedure"));

            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {

                DTOSet taskDTOSet = simpleQuery.getDTOSet();
                task = (SfTaskDTO) taskDTOSet.getLastDTO();

            } else {
                // With no first task, null is returned and nothing below runs, so save passes a
                // null activity to SfActInfoModel.
                return null;
            }
            // For a task with control type 1, the creator also becomes the handler.
            if (task.getControlType() == 1) {
                act.setSfactHandler(user.getLoginName());
            }
            act.setSfactProcId(task.getProcedureId());
            act.setSfactTaskId(task.getTaskId());
            act.setSfactTaskName(task.getTaskName());
            act.setSfactTaskDesc(task.getTaskDesc());
            // The task group always comes from sf_group; when util.isMask accepts the task's group
            // name, the handler group is set from sf_group too.
            act.setSfactTaskGroup(req.getParameter("sf_group"));
            if (util.isMask(task.getGroupName())) {
                act.setSfactHandlerGroup(req.getParameter("sf_group"));
                act.setSfactTaskGroup(req.getParameter("sf_group"));
            }
            act.setSfactTaskRole(task.getRoleName());
            act.setSfactTaskType(task.getFlowType());
            act.setSfactTaskDuration(task.getDuration());
            act.setSfactTaskWorkType(task.getDurationUnit());
            act.setSfactLeadDayMode(task.getDurationUnit());
            act.setSfactTaskApiName(task.getApi());
            act.setSfactTaskUrl(task.getUrl());
            act.setSfactTaskDivRigth(task.getDivRight());
            act.setSfactTaskHidden(task.getDivHidden());
            act.setSfactTaskCtl(task.getControlType());

            // This cycle type from the task is overwritten further down by the sf_cycleType
            // request parameter, so the request value is the one stored.
            act.setSfactCycleType(task.getCycleType());
            act.setSfactTaskCycleUrl(task.getCycleUrl());
            act.setSfactTaskCommentGroup(task.getReviewGroup());
            act.setSfactTaskCommentRole(task.getReviewRole());
            act.setSfactTaskCommentInfo(task.getReviewDesc());
            act.setSfactTaskCommentUrl(task.getReviewUrl());
            act.setSfactTaskCommentDiv(task.getReviewDivRight());
            act.setSfactTaskCommentHide(task.getReviewDivHidden());
            act.setSfactCommentApplMsg(task.getReviewDesc());

            act.setSfactTaskAttribute1(task.getAttribute1());
            act.setSfactTaskAttribute2(task.getAttribute2());
            act.setSfactTaskAttribute3(task.getAttribute3());
            act.setSfactTaskAttribute4(task.getAttribute4());
            act.setSfactTaskAttribute5(task.getAttribute5());

            // The review and cycle counts and user lists come from the same request parameters
            // that save uses on the update path.
            act.setSfactCommentQty(StrUtil.strToInt(req.getParameter("sf_reviewQty")));
            act.setSfactCommentUsers(req.getParameter("sf_reviewUsers"));
            act.setSfactCommentType(StrUtil.strToInt(req.getParameter("sf_reviewType")));
            act.setSfactCycleQty(StrUtil.strToInt(req.getParameter("sf_cycleQty")));
            act.setSfactCycleUsers(req.getParameter("sf_cycleUsers"));
            act.setSfactCycleType(StrUtil.strToInt(req.getParameter("sf_cycleType")));

            TimeUtil2 timeService = new TimeUtil2(user, conn);
            Calendar due;
            // Duration unit 0 passes the duration as the third (long) argument of getWorkTime; any
            // other unit passes it as the second argument of getRealTime. For example, a duration
            // of 8 with unit 0 calls getWorkTime(now, 0, 8).
            if (task.getDurationUnit() == 0) {
                due = timeService.getWorkTime(now, 0, (long) task.getDuration());
            } else {
                due = timeService.getRealTime(now, task.getDuration(), 0);
            }
            // The due date is formatted with the same pattern as the other timestamps.
            act.setSfactSignDueDate(dformat.format(due.getTime()));

            // A new activity starts with no completion date, user or durations, and completion
            // status 0.
            act.setSfactCompleteDate("");
            act.setSfactCompleteRealDuration(0);
            act.setSfactCompleteWorkDuration(0);
            act.setSfactCompleteUser("");
            act.setSfactCompleteStatus(0);
        }catch(QueryException ex){
            Logger.logError(ex);
            throw new IllegalStateException(ex);
           }
        return act;
    }
    /**
     * Returns true for a null or empty id, or when no row has that key. A failed query returns
     * false, which sends save down the update path.
     */
    private boolean isNewAct(String actid,Connection conn) {
        if (actid == null || actid.equals("")) {
            return true;
        } else {
            SfActInfoDTO act = new SfActInfoDTO();
            act.setSfactActId(actid);
            SQLModel sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            try {
                simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
                simpleQuery.executeQuery();
                return ! simpleQuery.hasResult();
            } catch (QueryException ex) {
                return false;
            }
        }
    }
}
