/*
 * Starts a new workflow case for an application module and forwards the browser to the page of its
 * first task. performTask finds the module by id or by name, then the procedure's first task and
 * the start flow that leads to it. It fills a new SfActInfoDTO with defaults, timestamps, a
 * computed sign-due date, the task's settings and a resolved task group. A loader class named by
 * the module record is created by reflection, and its output is packed with ids and a session
 * token into a JSON string set on the request. All queries share one connection with auto-commit
 * off; the finally block commits only when every step finished, otherwise rolls back, and in both
 * cases forwards to the computed URL or to the not-found page.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.message.Message;
import com.dradatro.base.util.StrUtil;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.dto.SfFlowDTO;
import com.dradatro.sinoflow.dto.SfGroupDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.flowinterface.IAPPLoad;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.model.SfFlowModel;
import com.dradatro.sinoflow.model.SfGroupModel;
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
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class NewCase extends BaseServlet {

    private static final String m_sContentType = "text/html; charset=GBK";

    /**
     * Creates a new <code>NewCase</code> instance.
     *
     */
    public NewCase() {
    }


    /**
     * performTask
     *
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @throws ServletException
     * @throws IOException
     */
    public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        // This default stays in place whenever a lookup below returns nothing or a caught
        // exception ends the try block, because the finally block always forwards to forwardURL.
        String forwardURL = "/flow/taskNotFound.jsp";
        Message message = SessionUtil.getMessage(req);

        res.setContentType(m_sContentType);
        req.setCharacterEncoding("GBK");

        int appId = StrUtil.strToInt(util.getReqPara(req, "sf_appID"));        // 模块ID
        String appName = util.getReqPara(req, "sf_appName");
        String catName = util.getReqPara(req, "sf_category");
        String projName = util.getReqPara(req, "sf_project");
        String procName = util.getReqPara(req, "sf_procedure");
        // An appId of zero or less switches the module lookup to the four name parameters:
        // application, category, project and procedure.
        boolean haveId = true;
        if (appId <= 0) {
            haveId = false;
        }
        Connection conn = null;
        boolean autocommit = true;
        boolean commitFlag = false;
        try {
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            SfTaskDTO task = new SfTaskDTO();
            conn = this.getDBConnection(req);
            autocommit = conn.getAutoCommit();
            // Auto-commit is turned off so that all lookups share one transaction; the saved mode
            // is restored in the finally block.
            conn.setAutoCommit(false);

            //获得模块应用信息
            SQLModel sqlModel;
            if (haveId) {
                sqlModel = new SfApplicationModel(null, null).getAppInfoById(appId);
            } else {
                sqlModel = new SfApplicationModel(null, null).getAppInfoByName(appName, catName, projName, procName);
            }
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                // Returning here still runs the finally block, which rolls back and forwards to
                // the not-found page; the same holds for the other early returns.
                return;
            }
            // If the query yields several module rows, the last one in the set is used.
            SfApplicationDTO appDTO = (SfApplicationDTO) simpleQuery.getDTOSet().getLastDTO();
            //获得流程内环节数据集
            sqlModel = new SfTaskModel(user,task).getFirstTaskModel(appDTO.getProjectName(),appDTO.getProcedureName());
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                return;
            }
            DTOSet taskDTOSet = simpleQuery.getDTOSet();
            task = (SfTaskDTO)taskDTOSet.getLastDTO();

            SfActInfoDTO act = new SfActInfoDTO();
            String username = user.getLoginName();

            act.setSfactCaseId("");
            // 模块应用定义ID
            act.setSfactAppdefId(appDTO.getAppId());

            // 流程地址有值时采用，无值时采用模块应用定义的地址
            try {
                // A module whose procedure URL is empty or equal to *** uses its own URL instead.
                // A null procedure URL throws inside equals and falls to the catch, which makes
                // the same choice.
                if (!appDTO.getProcUrl().equals("") && !appDTO.getProcUrl().equals("***")) {
                    act.setSfactUrl(appDTO.getProcUrl());
                }
                else {
                    act.setSfactUrl(appDTO.getUrl());
                }
            } catch (Exception e) {
                act.setSfactUrl(appDTO.getUrl());
            }
            // 模块数据ID
            act.setSfactApplId("");
            // 工程名称
            act.setSfactProjName(appDTO.getProjectName());
            // 工序名称 from 流程模块
            act.setSfactProcName(appDTO.getProcedureName());
            // 流程结束状态
            act.setSfactActStatus(0);
            // 流程编写人
            act.setSfactComposeUser("SYSTEM");
            // 流程的递送优先级
            act.setSfactDeliveryPriority(0);

            // 应该得到从开始环节到第一个环节的流程定义
            SfFlowDTO flow = new SfFlowDTO();
            // The start flow is searched as the flow from task id 0 to the first task found above;
            // without one the case is not created.
            flow.setFromTaskId(0);
            flow.setToTaskId(task.getTaskId());
            sqlModel = new SfFlowModel(user,flow).getStartFlow();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfFlowDTO.class.getName());
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                return;
            }
            DTOSet flowDTOSet = simpleQuery.getDTOSet();
            flow = (SfFlowDTO) flowDTOSet.getLastDTO();

            // 流程注记 from 开始流向的注记
            act.setSfactApplMsg(flow.getHint());
            // 操作人员名 当前用户
            act.setSfactTaskUsers(username);
            // 操作注记
            act.setSfactUserMsg("");
            // 临时挂起或延迟的小时数
            act.setSfactLagReal(0);
            // 临时挂起或延迟的小时数
            act.setSfactLagWork(0);
            // 排序列 from 自定义
            act.setSfactSortColumn1("");
            // 排序列 from 自定义
            act.setSfactSortColumn2("");
            // 排序列 from 自定义
            act.setSfactSortColumn3("");
            // 模块列1 from 自定义
            act.setSfactApplColumn1("");
            act.setSfactApplColumn2("");
            act.setSfactApplColumn3("");
            act.setSfactApplColumn4("");
            act.setSfactApplColumn5("");
            act.setSfactApplColumn6("");
            act.setSfactApplColumn7("");
            act.setSfactApplColumn8("");
            act.setSfactApplColumn9("");
            // 流程挂起标志
            act.setSfactSuspendFlag(0);
            // 流程挂起原因
            act.setSfactSuspendDesc("");
            // 协调流程次数
            act.setSfactAssistFlowNum(0);
            // 协调流程环节
            act.setSfactAssistFlowAct("");
            // 环节单据类型
            act.setSfactDocType(0);

            // A single formatted timestamp is reused for the create, sign and pick dates, so all
            // three are identical.
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());

            // 本环节创建日 初始化为系统时钟
            act.setSfactCreateDt(today);
            // 签到提示标志
            act.setSfactSignStatus(1);
            // 本环节签到日 系统时钟
            act.setSfactSignDate(today);
            // 签到人
            act.setSfactSignUser(username);
            // 签到截止日 从环节定义和当前日计算出
            TimeUtil2 timeService = new TimeUtil2(user, conn);
            Calendar due;
            // Duration unit 0 passes the task duration as the third argument of getWorkTime; any
            // other unit passes it as the second argument of getRealTime. Either result is
            // formatted with the same pattern as today.
            if (task.getDurationUnit() ==0) {
                due = timeService.getWorkTime(now, 0, (long) task.getDuration());
            }
            else{
                due = timeService.getRealTime(now, task.getDuration(), 0);
            }
            act.setSfactSignDueDate(dformat.format(due.getTime()));
            // 本环节拾取提示标志
            act.setSfactPickStatus(1);
            // 本环节拾取日
            act.setSfactPickDate(today);
            // 本环节拾取人
            act.setSfactPickUser(username);
            // 本环节控制人
            if ( task.getControlType() ==1) {
                //下一环节控制类型如果是自动控制,则下一操作人就是本人
                act.setSfactHandler(username);
            }
            else {
                act.setSfactHandler("");
            }
            //工序ID
            act.setSfactProcId(task.getProcedureId());
            // 本环节任务ID
            act.setSfactTaskId(task.getTaskId());
            // 本环节任务名
            act.setSfactTaskName(task.getTaskName());
            // 本环节任务描述
            act.setSfactTaskDesc(task.getTaskDesc());

            // 本环节任务组别，组名含关键字时按用户所在组确定
            if (!util.isMask(task.getGroupName())) {
                act.setSfactTaskGroup(task.getGroupName());
            } else {
                SfGroupDTO sfGroups = new SfGroupDTO();
                sqlModel = new SfGroupModel(user, sfGroups).getUserGroupsFirstTaskModel(act.getSfactProjName(),
                        task.getGroupName(), task.getRoleName());
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfGroupDTO.class.getName());
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    DTOSet groupDTOSet = simpleQuery.getDTOSet();
                    if (groupDTOSet.getSize() == 1)
                    {
                        sfGroups = (SfGroupDTO) groupDTOSet.getLastDTO();
                        act.setSfactTaskGroup(sfGroups.getGroupName());
                        act.setSfactHandlerGroup(sfGroups.getGroupName());
                    }
                    else
                    {
                        act.setSfactTaskGroup(task.getGroupName());
                    }
                }
                else
                    act.setSfactTaskGroup(task.getGroupName());
            }           
            // 本环节任务角色
            act.setSfactTaskRole(task.getRoleName());
            // 环节流转方式
            act.setSfactTaskType(task.getFlowType());
            // 环节规定工期
            act.setSfactTaskDuration(task.getDuration());
            // 环节工期单位
            act.setSfactTaskWorkType(task.getDurationUnit());
            // 提前日模式
            act.setSfactLeadDayMode(task.getDurationUnit());

            // 本环节所需执行的API
            act.setSfactTaskApiName(task.getApi());
            // 本环节URL
            act.setSfactTaskUrl(task.getUrl());
            // 右导航菜单
            act.setSfactTaskDivRigth(task.getDivRight());
            // 隐藏导航菜单
            act.setSfactTaskHidden(task.getDivHidden());
            // 环节控制类型
            act.setSfactTaskCtl(task.getControlType());
            // 环节循环类型
            act.setSfactCycleType(task.getCycleType());
            // 循环环节URL
            act.setSfactTaskCycleUrl(task.getCycleUrl());

            // 评审环节分组
            act.setSfactTaskCommentGroup(task.getReviewGroup());
            // 评审环节角色
            act.setSfactTaskCommentRole(task.getReviewRole());
            // 评审环节描述
            act.setSfactTaskCommentInfo(task.getReviewDesc());
            // 评审环节URL
            act.setSfactTaskCommentUrl(task.getReviewUrl());
            // 评审环节右导航
            act.setSfactTaskCommentDiv(task.getReviewDivRight());
            // 评审环节隐藏导航
            act.setSfactTaskCommentHide(task.getReviewDivHidden());

            // The five task attributes are copied here and later appended to the forward URL as
            // sf_task_attribute1 to sf_task_attribute5.
            act.setSfactTaskAttribute1(task.getAttribute1());
            act.setSfactTaskAttribute2(task.getAttribute2());
            act.setSfactTaskAttribute3(task.getAttribute3());
            act.setSfactTaskAttribute4(task.getAttribute4());
            act.setSfactTaskAttribute5(task.getAttribute5());
            act.setCopyFlag(task.getCopyFlag());

            act.setSfactCommentApplMsg(task.getReviewDesc());
            act.setSfactCommentQty(0);
            act.setSfactCommentUsers("");
            // 评审环节流转方式
            act.setSfactCommentType(0);
            // 循环次数
            act.setSfactCycleQty(0);
            // 循环人员群
            act.setSfactCycleUsers("");
            // 循环流转方式
            act.setSfactCycleType(0);
            // 环节结束日
            act.setSfactCompleteDate("");
            // 环节实际工时
            act.setSfactCompleteRealDuration(0);
            // 环节实际工时
            act.setSfactCompleteWorkDuration(0);
            // 完成人
            act.setSfactCompleteUser("");
            // 完成状态=0 or 1
            act.setSfactCompleteStatus(0);
            //指定ID
            act.setSfactActId(   (new UUIDHexGenerator()).generate());

            String outStr="";
            try{
                // The module record names a class that is created by its no-argument constructor
                // and used as an IAPPLoad. Its load result becomes loadStr, and it receives the
                // act and the open connection. A missing class, a failed instantiation or an
                // inaccessible constructor each leave loadStr empty instead of ending the request.
                IAPPLoad app = (IAPPLoad) java.lang.Class.forName(appDTO.getAppDataSqlmodel()).newInstance();
                outStr=app.load(req, act.getSfactApplId(), act, conn);
            } catch (InstantiationException ex) {
                outStr = "";
            } catch (ClassNotFoundException ex) {
                outStr = "";
            } catch (IllegalAccessException ex) {
                outStr = "";
            }
            // The same generated value is stored in the session under $$sf_token$$ and sent as
            // token in the JSON, so both hold one value for this request.
            String actId=UUIDHexGenerator.getInstance().generate();
            req.getSession().setAttribute("$$sf_token$$",actId);
            
            Map flowObject=new HashMap();
            // actId in the JSON is a fresh generated value as well, distinct from the token and
            // from the id set on the act.
            flowObject.put("actId", (new UUIDHexGenerator()).generate());
            flowObject.put("appId", appDTO.getAppId());
            flowObject.put("loadStr", outStr);
            flowObject.put("flag", "0"); //flag=0 加载数据、流程内容 ,flag=1 只加载内容
            flowObject.put("trayType", appDTO.getTrayType());
            flowObject.put("token", actId);
            // The map is turned into a JSON object string and placed on the request as sf_object,
            // with SINOFLOW_NEW_CASE set to 1 beside it for the target page.
            JSONObject flowJson =new JSONObject(flowObject);

            String flowStr = flowJson.toString();
            req.setAttribute("sf_object",flowStr);
            req.setAttribute("SINOFLOW_NEW_CASE","1");

            // An empty task URL falls back to the act URL chosen earlier, which is the procedure
            // URL or else the module URL.
            if (task.getUrl().equals("")) {
                forwardURL=act.getSfactUrl();
            } else {
                forwardURL= task.getUrl();
            }
            // The separator depends on whether the URL already has a query, e.g. /x.jsp becomes
            // /x.jsp?app_dataID=... and /x.jsp?a=1 becomes /x.jsp?a=1&app_dataID=....
            if (forwardURL.indexOf("?") >=0 ) {
                forwardURL +="&";
            } else {
                forwardURL +="?";
            }
            // app_dataID and sf_appDataID both carry the act's application data id as it stands
            // after the loader ran; the values are appended without URL encoding.
            forwardURL = forwardURL+ "app_dataID=" + act.getSfactApplId()+ "&"+"sf_appDataID="+act.getSfactApplId()+
                             "&sf_task_attribute1="+act.getSfactTaskAttribute1()+
                             "&sf_task_attribute2="+act.getSfactTaskAttribute2()+
                             "&sf_task_attribute3="+act.getSfactTaskAttribute3()+
                             "&sf_task_attribute4="+act.getSfactTaskAttribute4()+
                             "&sf_task_attribute5="+act.getSfactTaskAttribute5();
            // Set only after every step above has completed, so any early return or caught
            // exception leads to a rollback.
            commitFlag = true;
        } catch (PoolPassivateException ex) {
            Logger.logError(ex);
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (SQLModelException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        } catch (SQLException ex) {
            Logger.logError(ex);
        } finally {
            // The commit or rollback, the restore of auto-commit and the close all happen before
            // the forward, so the target page runs after the connection is released.
            if (conn != null) {
                try {
                    if (commitFlag) {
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
            // The message from the session and the forward run on every path that reaches the
            // finally block, sending the user either to the task page or to the not-found page.
            this.setHandleMessage(req, message);
            ServletForwarder forwarder = new ServletForwarder(req, res);
            forwarder.forwardView(forwardURL);
        }
    }

}
