/*
 * Saves a workflow form's business data within one database transaction, then reopens the case at
 * its activity page. performTask clears the activity lock and checks a one-time session token
 * against the request's sf_token. On a match, it loads the application definition and calls that
 * definition's IAPPSave class. Then save either inserts a new activity (built by createCase) or
 * updates the existing one. If the token does not match, the request is treated as a repeat and is
 * sent to the stored activity. Every path ends with commit or rollback, connection close, and a
 * forward.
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
 * 功能：业务数据临时保存，然后重新开启业务页面。
 */
public class CaseSaveReload extends BaseServlet {

    /**
     * Every exit, including the early returns, runs the finally block. So the transaction is
     * always settled and the browser is always forwarded, by default to the window-close page.
     */
    public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        String appId = req.getParameter("sf_appID");//得到流程定义ID
        String appDataId = req.getParameter("sf_appDataID");//业务数据ID
        Connection conn = null;
        String forwardURL = "/windowClose.jsp";
        boolean autocommit = true;
        boolean commitFlag = false;
        Object sfToken = req.getSession().getAttribute("$$sf_token$$");
        String token = sfToken == null ? null : sfToken.toString();

        try {
            //初始化登录人对象
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            //定义流程实例化DTO
            SfApplicationDTO dtoParameter = new SfApplicationDTO();
            // A missing or non-numeric sf_appID throws here. The generic catch turns that into the
            // save-error page, and no connection is opened yet.
            dtoParameter.setAppId(Integer.parseInt(appId));
            //得到数据库链接
            conn = this.getDBConnection(req);
            //数据库链接获取失败
            if (conn == null) {
                // Returning here still reaches finally. There is no connection to settle, so the
                // user is simply forwarded to the window-close page.
                return;
            }
            //当前数据库是否自动提交事务
            autocommit = conn.getAutoCommit();
            //关闭自动提交
            conn.setAutoCommit(false);

            // The activity id is read again here rather than passed in. save and the duplicate
            // branch also re-read sf_actID from the request.
            String actId = req.getParameter("sf_actID");
            // 调用业务页面前，改变锁定状态为解锁，锁定人
            SQLModel sqlModel = (new SfActInfoModel(user, null)).getClearLockModel(actId);
            // The lock is cleared before the token check, so it happens on both branches. It is
            // part of the transaction and is undone if anything later fails.
            DBOperator.updateRecord(sqlModel, conn);

            String reqToken = req.getParameter("sf_token");
            // The session token is single-use. A match empties it, so resubmitting the same form
            // no longer matches and takes the duplicate branch.
            if (reqToken != null && reqToken.equals(token)) {
                req.getSession().setAttribute("$$sf_token$$", "");
                //通过DTO设置SQLModel，获取处理后的SQLModel
                sqlModel = (new SfApplicationModel(user, dtoParameter)).getPrimaryKeyDataModel();
                //通过简单查询的方式获取数据
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
                simpleQuery.executeQuery();
                //测试是否有返回结果集
                if (!simpleQuery.hasResult()) {
                    // The token is put back so the user can resubmit. This return skips the
                    // commit, so finally rolls back the lock clear.
                    req.getSession().setAttribute("$$sf_token$$", token);
                    return;
                }
                DTOSet appDTOSet = simpleQuery.getDTOSet();
                // The lookup is by primary key, so at most one row is expected. The last DTO of
                // the set is taken.
                dtoParameter = (SfApplicationDTO) appDTOSet.getLastDTO();//初始化流程DTO对象
                String saveClass = dtoParameter.getAppDataClass();
                // The class named in the application row must implement IAPPSave and have a
                // no-argument constructor. Any reflection failure lands in the generic catch and
                // shows the save-error page.
                IAPPSave app = (IAPPSave) Class.forName(saveClass).newInstance();//初始化保存接口的实现
                // The returned string becomes the business data id. A null or empty value means
                // the business save failed.
                appDataId = app.save(req, appDataId, 0, conn);//保存APP业务数据

                if (appDataId != null && !appDataId.equals("")) {//保存APP业务数据成功
                    SfActInfoDTO act = save(req, dtoParameter, appDataId, conn);
                    if (act != null) {
                        // The next page is ProcessCase, built from the saved activity's id and
                        // case id, with signAct fixed at 0.
                        forwardURL = "/servlet/com.dradatro.sinoflow.servlet.ProcessCase?sf_actID='" + act.getSfactActId() + "'&sf_caseID=" + act.getSfactCaseId() + "&signAct=0";
                    } else {
                        // A null activity from save means save logged and swallowed its own
                        // failure. This exception sends control to the generic catch, so
                        // everything is rolled back and the token restored.
                        throw new ServletException("活动实例保存失败");
                    }
                } else {
                    // No exception is raised on this path. The commit below still runs, so the
                    // lock clear is kept even though the page reports a save error.
                    forwardURL = "/flow/saveError.jsp";
                }
            } else {//避免重复提交
                // A missing or used token means the work was already done. The user is sent to the
                // stored activity. If none is found, the default close-window page stays.
                SfActInfoDTO act = getAct(req.getParameter("sf_actID"), conn);
                if (act != null) {
                    forwardURL = "/servlet/com.dradatro.sinoflow.servlet.ProcessCase?sf_actID='" + act.getSfactActId() + "'&sf_caseID=" + act.getSfactCaseId() + "&signAct=0";
                }
            }

            conn.commit();
            // The flag lets finally tell a completed path from one that returned or threw, because
            // both pass through the same block.
            commitFlag = true;
        } catch (PoolPassivateException ex) {
            // All three catch blocks do the same thing: log the error, show the save-error page,
            // and put the token back so a retry is still accepted.
            Logger.logError(ex);
            forwardURL = "/flow/saveError.jsp";
            req.getSession().setAttribute("$$sf_token$$", token);
        } catch (QueryException ex) {
            Logger.logError(ex);
            forwardURL = "/flow/saveError.jsp";
            req.getSession().setAttribute("$$sf_token$$", token);
        } catch (Exception ex) {
            Logger.logError(ex);
            forwardURL = "/flow/saveError.jsp";
            req.getSession().setAttribute("$$sf_token$$", token);
        } finally {
            if (conn != null) {
                try {
                    // The second commit is harmless after the first; any path without the flag is
                    // rolled back. A SQLException here is only logged, so the connection is still
                    // closed and the forward still happens.
                    if (commitFlag) conn.commit();
                    else conn.rollback();
                    conn.setAutoCommit(autocommit);
                } catch (SQLException ex) {
                    Logger.logError(ex);
                }
                DBManager.closeDBConnection(conn);
            }
            ServletForwarder forwarder = new ServletForwarder(req, res);
            forwarder.forwardView(forwardURL);
        }
    }

    /**
     * Returns the inserted or updated activity, or null when a SQL-model, query or data-handling
     * exception occurs. NumberFormatException from the parsed count parameters is not caught here.
     * It reaches performTask's generic catch instead.
     */
    public SfActInfoDTO save(HttpServletRequest req, SfApplicationDTO appDTO, String appData, Connection conn) {
        String actId = req.getParameter("sf_actID");
        SfActInfoDTO act = null;
        try {
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            SQLModel sqlModel = null;

            // A blank sf_actID, or an id with no stored row, takes the insert path. Otherwise the
            // existing row is updated.
            if (isNewAct(actId, conn)) {
                // 流程实例保存
                act = createCase(req, appDTO, appData, "0", conn);
                if (act == null) {
                    // createCase returns null when no first task is defined or its query fails.
                    // That null makes performTask roll back.
                    return null;
                }
                sqlModel = (new SfActInfoModel(user, act)).getDataCreateModel();
            } else {
                act = new SfActInfoDTO();
                act.setSfactActId(actId);
                // If the primary-key query finds no row, the update below works on this bare DTO,
                // which carries only the id.
                sqlModel = (new SfActInfoModel(user, act)).getPrimaryKeyDataModel();
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    DTOSet actDTOSet = simpleQuery.getDTOSet();
                    act = (SfActInfoDTO) actDTOSet.getLastDTO();//初始化活动数据
                }
                // The handler group is overwritten only when sf_setHandlerGroup is exactly "1".
                // The parameter is compared directly, so it is expected in every request on this
                // path.
                if (req.getParameter("sf_setHandlerGroup").equals("1")) {
                    act.setSfactHandlerGroup(req.getParameter("sf_group"));//当前人组
                }
                act.setSfactUserMsg(req.getParameter("sf_comment"));//用户评论帮助信息
                act.setSfactCommentQty(Integer.parseInt(req.getParameter("sf_reviewQty")));//评论人数
                act.setSfactCommentUsers(req.getParameter("sf_reviewUsers"));//评论用户
                act.setSfactCommentType(Integer.parseInt(req.getParameter("sf_reviewType")));//评论方式
                act.setSfactCycleQty(Integer.parseInt(req.getParameter("sf_cycleQty")));//传阅人数
                act.setSfactCycleUsers(req.getParameter("sf_cycleUsers"));//传阅用户
                act.setSfactCycleType(Integer.parseInt(req.getParameter("sf_cycleType")));//传阅方式
                // Resetting the lock fields and setting the completion status to 0 keeps the
                // reopened activity unlocked and unfinished. The current user's login name is
                // recorded as the lock user.
                act.setSfactCaseLockStatus(0);
                act.setSfactCaseLockUser(user.getLoginName());
                act.setSfactCaseLockDate("");
                act.setSfactCompleteStatus(0);
                // 活动实例保存
                sqlModel = (new SfActInfoModel(user, act)).getDataUpdateModel();
            }
            // One write covers both paths: the create model from the insert path, or the update
            // model from the update path.
            DBOperator.updateRecord(sqlModel, conn);
        } catch (SQLModelException ex) {
            Logger.logError(ex);
            act = null;
        } catch (QueryException ex) {
            Logger.logError(ex);
            act = null;
        } catch (DataHandleException ex) {
            Logger.logError(ex);
            act = null;
        }
        return act;
    }

    /**
     * Builds an unsaved activity DTO for the first task of the project and procedure named in the
     * request. It returns null when no first task exists or the task query fails.
     */
    public SfActInfoDTO createCase(HttpServletRequest req, SfApplicationDTO appDTO, String appDataId, String status, Connection conn) {
        SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
        SfActInfoDTO act = new SfActInfoDTO();
        // A blank case id gets a fresh UUID hex value, so a new case is started. A supplied one
        // attaches the activity to that case.
        String caseId = util.getReqPara(req, "sf_caseID");
        if (caseId == null || caseId.equals("")) {//流程案例ID的设定
            act.setSfactCaseId((new UUIDHexGenerator()).generate());
        } else {
            act.setSfactCaseId(caseId);
        }
        // When save calls this after isNewAct, a non-blank id here means the id was given but has
        // no row yet. That id is reused instead of generating one.
        String actId = req.getParameter("sf_actID");
        //活动案例ID的设定
        if (actId == null || actId.equals("")) {

            act.setSfactActId((new UUIDHexGenerator()).generate());
        } else {
            act.setSfactActId(actId);
        }
        act.setSfactAppdefId(appDTO.getAppId());//流程定义ID
        act.setSfactApplId("");//业务数据ID
        act.setSfactUrl(appDTO.getUrl());//流程URL
        act.setSfactApplId(appDataId);//业务数据ID
        act.setSfactProjName(req.getParameter("sf_project"));//项目名称
        act.setSfactProcName(req.getParameter("sf_procedure"));//流程名称
        // The status string must be numeric; save passes "0", which gives an unfinished activity.
        act.setSfactActStatus(Integer.parseInt(status));//活动实例状态 0未完成，1完成
        act.setSfactApplMsg(req.getParameter("sf_flowDesc"));//流程描述信息
        act.setSfactComposeUser(user.getLoginName());//起草人
        act.setSfactDeliveryPriority(0);//投递优先级 0保留
        act.setSfactTaskUsers(user.getLoginName());//任务处理人 配置为选人的时候所选择的人
        act.setSfactUserMsg(req.getParameter("sf_comment"));//用户评论 活动实例的评论信息
        act.setSfactLagReal(0.0);//逾期 0保留
        act.setSfactLagWork(0.0);//逾期，去除非工作日 0保留
        //-----------------------------------------设置列属性-----------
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
        //-------------------------------默认属性---------------------------
        act.setSfactSuspendFlag(0);//挂起标识(保留)
        act.setSfactSuspendDesc("");//挂起原因(保留)
        act.setSfactAssistFlowNum(0);//协助原始活动实例 记录触发协助流程的流程实例ID(保留)
        act.setSfactAssistFlowAct("");//协助原始活动实例 记录触发协助流程的活动实例ID(保留)
        act.setSfactCaseLockStatus(0);//案例锁定状态
        act.setSfactDocType(0);//文档类型
        try {
            //获取流程启动的当前时间
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            // All timestamps share this pattern, which gives 19-character strings such as date,
            // space, then hours, minutes and seconds. The same value fills create, from, pick and
            // sign times.
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());
            act.setSfactCreateDt(today);//创建日期
            act.setSfactFromDate(today);//来自日期(上一活动发送的时间)
            act.setSfactPickStatus(1);//拾取标识
            act.setSfactPickDate(today);//拾取时间
            act.setSfactPickUser(user.getLoginName());//拾取人
            act.setSfactSignStatus(1);//签收状态
            act.setSfactSignDate(today);//签收时间
            act.setSfactSignUser(user.getLoginName());//签收人

            SfTaskDTO task = new SfTaskDTO();
            SQLModel sqlModel = (new SfTaskModel(user, task)).getFirstTaskModel(req.getParameter("sf_project"), req.getParameter("sf_procedure"));
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
            simpleQuery.executeQuery();
            // Without a first task the activity cannot be routed, so null is returned and the
            // caller aborts.
            if (!simpleQuery.hasResult()) {
                return null;
            }
            DTOSet taskDTOSet = simpleQuery.getDTOSet();
            task = (SfTaskDTO) taskDTOSet.getLastDTO();
            // Only control type 1 assigns the current user as handler at creation.
            if (task.getControlType() == 1) {//1.自由选择
                act.setSfactHandler(user.getLoginName());//活动处理人
            }
            act.setSfactProcId(task.getProcedureId());
            act.setSfactTaskId(task.getTaskId());//活动ID
            act.setSfactTaskName(task.getTaskName());//活动名称
            act.setSfactTaskDesc(task.getTaskDesc());//活动描述
            act.setSfactTaskGroup(req.getParameter("sf_group"));//活动组
            // When util.isMask accepts the task's group name, the submitted sf_group is also
            // written as the handler group.
            if (util.isMask(task.getGroupName())) {
                act.setSfactHandlerGroup(req.getParameter("sf_group"));
                act.setSfactTaskGroup(req.getParameter("sf_group"));
            }
            act.setSfactTaskRole(task.getRoleName());//活动角色
            act.setSfactTaskType(task.getFlowType());//活动类型
            act.setSfactTaskDuration(task.getDuration());//活动工期
            act.setSfactTaskWorkType(task.getDurationUnit());//工期单位
            act.setSfactLeadDayMode(task.getDurationUnit());//提前工期单位模式
            act.setSfactTaskApiName(task.getApi());
            act.setSfactTaskUrl(task.getUrl());
            act.setSfactTaskDivRigth(task.getDivRight());
            act.setSfactTaskHidden(task.getDivHidden());
            act.setSfactTaskCtl(task.getControlType());
            // This cycle type from the task is later replaced by sf_cycleType from the request, so
            // the request value is the one stored.
            act.setSfactCycleType(task.getCycleType());//传阅类型
            act.setSfactTaskCycleUrl(task.getCycleUrl());//传阅页面地址
            act.setSfactTaskCommentGroup(task.getReviewGroup());//评论组
            act.setSfactTaskCommentRole(task.getReviewRole());//评论角色
            act.setSfactTaskCommentInfo(task.getReviewDesc());//评论描述
            act.setSfactTaskCommentUrl(task.getReviewUrl());//评论界面
            act.setSfactTaskCommentDiv(task.getReviewDivRight());//评论界面下拉串
            act.setSfactTaskCommentHide(task.getReviewDivHidden());//评论隐藏串
            act.setSfactCommentApplMsg(task.getReviewDesc());
            act.setSfactCommentQty(Integer.parseInt(req.getParameter("sf_reviewQty")));
            act.setSfactCommentUsers(req.getParameter("sf_reviewUsers"));
            act.setSfactCommentType(Integer.parseInt(req.getParameter("sf_reviewType")));
            //--------------传阅属性--------------------------------------------
            act.setSfactCycleQty(Integer.parseInt(req.getParameter("sf_cycleQty")));
            act.setSfactCycleUsers(req.getParameter("sf_cycleUsers"));
            act.setSfactCycleType(Integer.parseInt(req.getParameter("sf_cycleType")));
            TimeUtil2 timeService = new TimeUtil2(user, conn);
            Calendar due;
            // A duration unit of 0 computes the sign-due date with getWorkTime. Any other unit
            // uses getRealTime. Both start from the same creation time used above.
            if (task.getDurationUnit() == 0) {
                due = timeService.getWorkTime(now, 0, (long) (task.getDuration()));
            } else {
                due = timeService.getRealTime(now, task.getDuration(), 0);
            }
            act.setSfactSignDueDate(dformat.format(due.getTime()));
            // The completion fields start empty or zero, marking the activity as open.
            act.setSfactCompleteDate("");
            act.setSfactCompleteRealDuration(0.0);
            act.setSfactCompleteWorkDuration(0.0);
            act.setSfactCompleteUser("");
            act.setSfactCompleteStatus(0);
        } catch (QueryException ex) {
            Logger.logError(ex);
            return null;
        }
        return act;
    }

    /**
     * Returns true for a blank id or when no row matches. A query failure returns false, so save
     * then takes the update path.
     */
    private boolean isNewAct(String actid, Connection conn) {
        if (actid == null || actid.equals("")) {
            return true;
        }
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        // A null user is passed because only the primary-key lookup model is needed here.
        SQLModel sqlModel = (new SfActInfoModel(null, act)).getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);

        try {
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            // 没有数据，即活动实例不存在
            return (!simpleQuery.hasResult());
        } catch (QueryException ex) {
            return false;
        }
    }

    /**
     * Unlike isNewAct, a QueryException propagates. performTask's catch then shows the save-error
     * page and restores the token.
     */
    private SfActInfoDTO getAct(String actId, Connection conn) throws QueryException {
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actId);
        SQLModel sqlModel = (new SfActInfoModel(null, act)).getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            DTOSet dataDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) dataDTOSet.getLastDTO();
        } else {
            // A null return leaves performTask's forward at the close-window page.
            return null;
        }
        return act;
    }
}
