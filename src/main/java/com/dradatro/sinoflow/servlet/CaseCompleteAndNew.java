/*
 * Completes the current workflow step of a case in one transaction and records the next steps.
 * performTask checks a one-time session token and releases the step's lock. It then loads the
 * application definition and saves the form data through the IAPPSave class that definition names.
 * save() copies the finished step into the log table, deletes it from the active table and passes
 * the next-task string to stepTask. stepTask walks that string's task records and, through
 * createAct, createSubTaskAct, createJoinAct, deleteSplitTask, deleteSubTaskAct, archiveCase and
 * pastFlow, writes the follow-on rows for normal, split, join, stop and sub-process steps. Every
 * method shares the caller's connection, and performTask's finally block commits or rolls back and
 * always forwards to a view.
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
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.CaseInfo;
import com.dradatro.sinoflow.utilities.CaseRoutine;
import com.dradatro.sinoflow.utilities.SplitJoinUtil;
import com.dradatro.sinoflow.utilities.TimeUtil2;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: com.dradatro.sinoflow.servlet.CaseCompleteAndNew</p>
 * 
 * <p>Description: 办件完成，返回清单页面，并启动新的办件</p>
 * 
 */

public class CaseCompleteAndNew extends BaseServlet {

	/**
	 * performTask 服务器响应程序
	 * 
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @throws ServletException ServletException
	 * @throws IOException IOException
	 */
	public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException,
															      IOException {
		// performTask is the request entry point; appDataId starts as the request value and is
		// replaced by the id IAPPSave.save returns, which save() stores on the step.
		String appId = req.getParameter("sf_appID");
		String appDataId = req.getParameter("sf_appDataID");
		//获取下一环节信息
		String nextTaskData = util.getReqPara(req, "sf_nextTaskData");
		Connection conn = null;
		// Success appends the application id to this default target, and every failure switches it
		// to saveError.jsp. The value is wrapped in literal quotes, so app id 5 gives
		// "?sf_appID=\"5\"".
		String forwardURL = "/servlet/com.dradatro.sinoflow.servlet.NewCase";
		// autocommit keeps the connection's original mode so the finally block can restore it
		// before the connection goes back to the pool.
		boolean autocommit = true;
		// commitFlag is set only after the last commit in the try block; the finally block rolls
		// back whenever it is still false.
		boolean commitFlag = false;
		//session token
		Object sessionToken = req.getSession().getAttribute("$$sf_token$$");
		// The session token is a one-time value: it is compared with the sf_token request
		// parameter and blanked once matched, so a repeated submit of the same form skips all
		// work.
		String token = sessionToken == null ? null : sessionToken.toString();
		try{
			SfUserBaseDTO user = (SfUserBaseDTO)SessionUtil.getUserAccount(req);
			conn = getDBConnection(req);
			// Returning here still runs the finally block, which forwards to the default NewCase
			// target; with conn null there is nothing to commit or roll back.
			if(conn == null)
				return;
			autocommit = conn.getAutoCommit();
			// Autocommit is turned off so the lock release, data save, log copy and next-step
			// inserts are grouped under the explicit commit and rollback calls below.
			conn.setAutoCommit(false);
			//request token
			String reqToken=req.getParameter("sf_token");
			// When the tokens differ or no session token exists, the whole block is skipped; the
			// commit below still runs and the request forwards to NewCase without an application
			// id.
			if(token != null && token.equals(reqToken)){//当session token与request token一致时
				//取消流程token号
				req.getSession().setAttribute("$$sf_token$$","");
				//应用DTO
				SfApplicationDTO dtoParameter = new SfApplicationDTO();
				dtoParameter.setAppId(StrUtil.strToInt(appId));
				//办件及锁定解除
				String actId = req.getParameter("sf_actID");
				// The lock on the current step is cleared and committed at once, so the release
				// stays in place even if every later step fails and is rolled back.
				SQLModel sqlModel = new SfActInfoModel(user,null).getClearLockModel(actId);
				DBOperator.updateRecord(sqlModel,conn);
				conn.commit();
				//查询应用的基本信息以获取对应信息
				sqlModel = new SfApplicationModel(user, dtoParameter).getPrimaryKeyDataModel();
				SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
				simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
				simpleQuery.executeQuery();
				
				// An unknown application id returns with commitFlag false, so the finally block
				// rolls back all work after the lock commit and forwards to the default target.
				if (!simpleQuery.hasResult()) {
					return;
				}else{
					DTOSet appDTOSet = simpleQuery.getDTOSet();
					// The primary-key query is expected to yield one row; getLastDTO takes the
					// last one if there are several.
					dtoParameter = (SfApplicationDTO) appDTOSet.getLastDTO();
				}
				//获取应用的数据保存类
				String saveClass = dtoParameter.getAppDataClass();
				
				String send = util.getReqPara(req, "send");
				//保存应用数据
				IAPPSave app = (IAPPSave)Class.forName(saveClass).newInstance();
				// A send value of "1" passes mode 3 to the save class and anything else passes
				// mode 1; the meaning of each mode belongs to the IAPPSave implementation.
				if(send != null && send.equals("1")){//流转
					appDataId = app.save(req, appDataId, 3, conn);
				}else{
					appDataId = app.save(req, appDataId, 1, conn);
				}
				// A null or empty id means the application data was not saved. Returning here
				// leaves commitFlag false, so the finally block rolls back anything written on
				// this connection.
				if (appDataId == null || appDataId.equals("")) {//应用数据保存失败
					forwardURL = "/flow/saveError.jsp";
					return;
				}else{
					// save() turns its checked failures into RuntimeException, so any failure in
					// the flow steps reaches the generic catch and the whole transaction is rolled
					// back.
					save(req, dtoParameter, nextTaskData, appDataId, send, conn);
					forwardURL += "?sf_appID=\"" + dtoParameter.getAppId() + "\"";
				}
			}
			//当所有操作都没有异常时，指定可以提交事务
			conn.commit();
			// The finally block commits a second time when this flag is set; that call has nothing
			// left to write.
			commitFlag = true;
		}catch(com.dradatro.base.exception.QueryException ex){
			// A QueryException is handled the same way as any other failure: it is logged, the
			// error page is chosen, and the original token is put back so the user can submit
			// again.
			Logger.logError(ex);
			forwardURL = "/flow/saveError.jsp";
			req.getSession().setAttribute("$$sf_token$$",token);	
			return;
		}catch (Exception ex) {
			// The session token is restored because it was blanked before the work started;
			// without this, a failed request would make every retry skip the work.
			Logger.logError(ex);
			forwardURL = "/flow/saveError.jsp";
			req.getSession().setAttribute("$$sf_token$$",token);	
			return;
		} finally {
			// Any path that leaves commitFlag false, including early returns and caught
			// exceptions, is rolled back here before autocommit is restored.
			if (conn != null) {
				try {
					//如果指定回滚，则回滚事务
					if (commitFlag) {
						conn.commit();
					} else {
						conn.rollback();
					}
					conn.setAutoCommit(autocommit);
				} catch (SQLException ex) {
					// SQL errors during the final commit, rollback or autocommit reset are only
					// logged; the connection is still closed and the forward still happens.
					Logger.logError(ex);
				}
				//返回当前的数据库连接池
				DBManager.closeDBConnection(conn);
			}
			// Forwarding in the finally block means every path through performTask, successful or
			// not, ends at forwardURL.
			ServletForwarder forwarder = new ServletForwarder(req, res);
			forwarder.forwardView(forwardURL);
		}
	}
	
/**
 * save 保存数据
 * @param req HttpServletRequest
 * @param appDTO 应用数据
 * @param nextTaskData 下一环节信息
 * @param appData 应用数据id
 * @param send 送审标识
 * @param conn Connection 数据库连接
 */
	public void save(HttpServletRequest req, SfApplicationDTO appDTO, String nextTaskData, String appData,
		    String send, Connection conn) {
		// save() finishes the current step and starts the next ones. It creates a first step when
		// actId is new, otherwise it reloads the active row; then it stamps completion, logs and
		// deletes that row, and hands the in-memory step to stepTask.
		String actId = req.getParameter("sf_actID");
		try{
			//取得user
			SfUserBaseDTO user = (SfUserBaseDTO)SessionUtil.getUserAccount(req);
			SfActInfoDTO act;
			// isNewAct is true for an empty actId or one with no active row, so a case opened
			// without a stored step gets its first-step DTO from createCase.
			if(isNewAct(actId, conn)){
				//创建办件信息
				act = createCase(req, appDTO, appData, "0", conn);
			}else{
			//查找办件信息
				act = new SfActInfoDTO();
				act.setSfactActId(actId);
				SQLModel sqlModel = new SfActInfoModel(user,act).getPrimaryKeyDataModel();
				SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
				simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
				simpleQuery.executeQuery();
				// If the primary-key query finds nothing, act stays a bare DTO holding only the
				// actId, and the fields read below come from its defaults.
				if (simpleQuery.hasResult()) {
					DTOSet actDTOSet = simpleQuery.getDTOSet();
					act = (SfActInfoDTO)actDTOSet.getLastDTO();
				}
			}
			//办件信息
			act.setSfactApplId(appData);
			//取到当前时间
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			//设置时间格式
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// This timestamp becomes the completion date. The same "now" is passed to stepTask so
			// the next steps share it as their from and sign dates.
			String today = dformat.format(now.getTime());
			//当有分隔符号时，说明包含多个环节信息
			if(nextTaskData.charAt(0)=='['){
				nextTaskData = nextTaskData.substring(1,nextTaskData.length()-1);
			}
			int taskCtrl = act.getSfactTaskCtl();
			// For an exclusive step the handler field is a ";"-separated login list. A user not
			// yet in it is appended: with "u1;u2" and login "u3" it becomes "u1;u2;" followed by
			// util.getHandler's result.
			if(taskCtrl == 1){//独占办件
				String handler = act.getSfactHandler();
				if(handler.equals(""))
					act.setSfactHandler(util.getHandler(act, user, conn));
				else{
					List hList = util.explodeToList(handler, ";");
					if(!util.inList(hList, user.getLoginName()))
						act.setSfactHandler(handler + ";" + util.getHandler(act, user, conn));
				}
			}
			//当允许复制组名称时替换掉原来的组名称
			if(req.getParameter("sf_setHandlerGroup").equals("1")){
				act.setSfactHandlerGroup(req.getParameter("sf_handlerGroup"));
			}
			//本环办理完成时间及环节任务时间
			act.setSfactCompleteStatus(1);
			act.setSfactCompleteUser(user.getLoginName());
			act.setSfactCompleteDate(today);
			//环节完成所用时间
			TimeUtil2 timeService = new TimeUtil2(user,conn);
			Calendar signDate = Calendar.getInstance();
			signDate.setTime(dformat.parse(act.getSfactSignDate()));
			// Real and working durations from signing to now are both divided by 1000 before they
			// are stored on the step.
			long completeReal = timeService.getRealDuration(signDate,now) / 1000L;
			long completeWork = timeService.getWorkDuration(signDate,now) / 1000L;
			act.setSfactCompleteRealDuration(completeReal);
			act.setSfactCompleteWorkDuration(completeWork);
		//自流程日志表复制
			SfActInfoDTO logDTO = (SfActInfoDTO)act.clone();
		//解锁
			logDTO.setSfactCaseLockStatus(0);
			logDTO.setSfactCaseLockUser("");
			logDTO.setSfactCaseLockDate("");
			// The request's sf_opinion value is stored in the log copy's split-task-id field.
			logDTO.setSfactSplitTaskId(req.getParameter("sf_opinion"));
			String nextTaskName = util.getJsonData(nextTaskData, "taskName:");
			int nextIndex = nextTaskData.indexOf("},");
			// When the first next record is STOP and a second record follows, the log records the
			// second one. For "{taskName:STOP},{taskName:T2,taskID:7,...}", the text after "},"
			// yields T2 and 7.
			if(nextTaskName.equals("STOP") && nextIndex >= 0){
				String nextTask = nextTaskData.substring(nextIndex + 2, nextTaskData.length());
				logDTO.setSfactNextProcName(util.getJsonData(nextTask, "procName:"));
				// taskID must parse as an integer; a NumberFormatException is not caught in this
				// method, so it propagates to performTask and causes a rollback.
				logDTO.setSfactNextTaskId(Integer.parseInt(util.getJsonData(nextTask, "taskID:")));
				logDTO.setSfactNextTaskName(util.getJsonData(nextTask, "taskName:"));				
			}else{
				logDTO.setSfactNextProcName(util.getJsonData(nextTaskData, "procName:"));
				logDTO.setSfactNextTaskId(Integer.parseInt(util.getJsonData(nextTaskData, "taskID:")));
				logDTO.setSfactNextTaskName(util.getJsonData(nextTaskData, "taskName:"));
			}
			// The finished step is inserted into the log table and then deleted from the active
			// table. The in-memory act remains the template that stepTask and createAct clone for
			// the next steps.
			SQLModel sqlModel = new SfActLogModel(user,logDTO).getDataCreateModel();
			DBOperator.updateRecord(sqlModel,conn);
		//在办流程表删除
			sqlModel = new SfActInfoModel(user,act).getDataDeleteModel();
			DBOperator.updateRecord(sqlModel,conn);
			//复制排序数据
			act.setSfactSortColumn1(req.getParameter(appDTO.getSortColumn1()));
			act.setSfactSortColumn2(req.getParameter(appDTO.getSortColumn2()));
			act.setSfactSortColumn3(req.getParameter(appDTO.getSortColumn3()));
			//复制显示栏目数据
			act.setSfactApplColumn1(req.getParameter(appDTO.getAppColumn1()));
			act.setSfactApplColumn2(req.getParameter(appDTO.getAppColumn2()));
			act.setSfactApplColumn3(req.getParameter(appDTO.getAppColumn3()));
			act.setSfactApplColumn4(req.getParameter(appDTO.getAppColumn4()));
			act.setSfactApplColumn5(req.getParameter(appDTO.getAppColumn5()));
			act.setSfactApplColumn6(req.getParameter(appDTO.getAppColumn6()));
			act.setSfactApplColumn7(req.getParameter(appDTO.getAppColumn7()));
			act.setSfactApplColumn8(req.getParameter(appDTO.getAppColumn8()));
			act.setSfactApplColumn9(req.getParameter(appDTO.getAppColumn9()));
		//设置办件状态量
			if(send != null && send.equals("1")){
				//送审办理
				act.setSfactActStatus(2);
			}
			//下一工序处理
			stepTask(req, nextTaskData, act, now, user, conn);
		}catch(SQLModelException ex){
			// Each checked exception is logged and wrapped unchanged in RuntimeException, so
			// save() declares no checked exceptions and performTask's generic catch handles the
			// rollback.
			Logger.logError(ex);
			throw new RuntimeException(ex);
		}catch(QueryException ex){
			Logger.logError(ex);
			throw new RuntimeException(ex);
		}catch(ContainerException ex){
			Logger.logError(ex);
			throw new RuntimeException(ex);
		}catch(DataHandleException ex){
			Logger.logError(ex);
			throw new RuntimeException(ex);
		}catch(ParseException ex){
			Logger.logError(ex);
			throw new RuntimeException(ex);
		}		
	}
	
/**
 * createCase 创建办件
 * @param req HttpServletRequest
 * @param appDTO SfApplicationDTO
 * @param appDataId String 应用数据ID
 * @param status String 办件完成状态
 * @param conn Connection
 * @return SfActInfoDTO
 */
	public SfActInfoDTO createCase(HttpServletRequest req, SfApplicationDTO appDTO,
	    String appDataId, String status, Connection conn) {
		// createCase builds, without saving it, the first-step DTO of a new case. The current user
		// is composer, picker and signer, and task settings come from the first task of the
		// procedure named in the request.
		SfUserBaseDTO user = (SfUserBaseDTO)SessionUtil.getUserAccount(req);
		SfActInfoDTO act = new SfActInfoDTO();
		// A case id or act id already chosen on the page is reused, and otherwise a fresh one
		// comes from UUIDHexGenerator, so the form and the stored rows can share ids.
		String caseId = util.getReqPara(req, "sf_caseID");
		if(caseId != null && !caseId.equals(""))//当已经设定办件ID时
			act.setSfactCaseId(caseId);
		else//否则新建一个办件ID
			act.setSfactCaseId((new UUIDHexGenerator()).generate());
		String actId = req.getParameter("sf_actID");
		if(actId != null && !actId.equals(""))
			act.setSfactActId(actId);
		else
			act.setSfactActId((new UUIDHexGenerator()).generate());
		act.setSfactAppdefId(appDTO.getAppId());
		act.setSfactApplId("");
		act.setSfactUrl(appDTO.getUrl());
		//设置办件数据id
		act.setSfactApplId(appDataId);
		act.setSfactProjName(req.getParameter("sf_project"));
		act.setSfactProcName(req.getParameter("sf_procedure"));
		// status must be an integer string; save() always passes "0".
		act.setSfactActStatus(Integer.parseInt(status));
		act.setSfactApplMsg(req.getParameter("sf_flowDesc"));
		act.setSfactComposeUser(user.getLoginName());
		// sf_priority is required and must be an integer, or parseInt throws, which save() does
		// not catch.
		act.setSfactDeliveryPriority(Integer.parseInt(req.getParameter("sf_priority")));
		act.setSfactTaskUsers(user.getLoginName());
		act.setSfactUserMsg(req.getParameter("sf_comment"));
		//独占性办件
		if(act.getSfactTaskCtl() == 1){
			act.setSfactHandler(user.getLoginName());
		}else{
			act.setSfactHandler("");
		}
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
		//停顿标识
		act.setSfactSuspendFlag(0);
		act.setSfactSuspendDesc("");
		//协办数
		act.setSfactAssistFlowNum(0);
		act.setSfactAssistFlowAct("");
		act.setSfactDocType(0);
		try{
		//创建日期
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			// Milliseconds are cleared so the stored timestamps and the due-date calculation both
			// start from a whole second.
			now.set(Calendar.MILLISECOND,0);
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String today = dformat.format(now.getTime());
			// The creator is recorded as picker and signer at creation time, so save() can measure
			// the step's duration from this sign date straight away.
			act.setSfactCreateDt(today);
			act.setSfactFromDate(today);
			act.setSfactPickStatus(1);
			act.setSfactPickDate(today);
			act.setSfactPickUser(user.getLoginName());
			act.setSfactSignStatus(1);
			act.setSfactSignDate(today);
			act.setSfactSignUser(user.getLoginName());
			//从流程环节配置表中查找其环节配置
			SfTaskDTO task = new SfTaskDTO();
			// The first task is looked up by the sf_project and sf_procedure request parameters.
			SQLModel sqlModel = new SfTaskModel(user,task).getFirstTaskModel(req.getParameter("sf_project"),
			    req.getParameter("sf_procedure"));
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
			simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
			simpleQuery.executeQuery();
			if (!simpleQuery.hasResult()) {
				// With no configured first task, null is returned and the DTO built so far is
				// dropped.
				return null;
			}else{//复制环节数据
				task = (SfTaskDTO)simpleQuery.getFirstDTO();
				act.setSfactProcId(task.getProcedureId());
				act.setSfactTaskId(task.getTaskId());
				act.setSfactTaskName(task.getTaskName());
				act.setSfactTaskDesc(task.getTaskDesc());
				act.setSfactTaskGroup(task.getGroupName());
				// When util.isMask accepts the configured group name, the task group and handler
				// group both come from the request's sf_group parameter instead.
				if(util.isMask(task.getGroupName())){//该环节设定了用户后选组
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
				act.setSfactCycleType(task.getCycleType());
				act.setSfactTaskCycleUrl(task.getCycleUrl());
				act.setSfactTaskCommentGroup(task.getReviewGroup());
				act.setSfactTaskCommentRole(task.getReviewRole());
				act.setSfactTaskCommentInfo(task.getReviewDesc());
				act.setSfactTaskCommentUrl(task.getReviewUrl());
				act.setSfactTaskCommentDiv(task.getReviewDivRight());
				act.setSfactTaskCommentHide(task.getReviewDivHidden());			
				act.setSfactCommentApplMsg(task.getReviewDesc());
				// The review and cycle parameters are required integers. sf_cycleType overwrites
				// the cycle type copied from the task configuration just above.
				act.setSfactCommentQty(Integer.parseInt(req.getParameter("sf_reviewQty")));
				act.setSfactCommentUsers(req.getParameter("sf_reviewUsers"));
				act.setSfactCommentType(Integer.parseInt(req.getParameter("sf_reviewType")));
				act.setSfactCycleQty(Integer.parseInt(req.getParameter("sf_cycleQty")));
				act.setSfactCycleUsers(req.getParameter("sf_cycleUsers"));
				act.setSfactCycleType(Integer.parseInt(req.getParameter("sf_cycleType")));
			}
		//计算预期办结时间
			TimeUtil2 timeService = new TimeUtil2(user,conn);
			Calendar due;
			// A duration unit of 0 adds the task duration as working time through getWorkTime; any
			// other unit adds it as real time through getRealTime.
			if(task.getDurationUnit()==0)
				due = timeService.getWorkTime(now,0,task.getDuration());
			else
				due = timeService.getRealTime(now,task.getDuration(),0);
			act.setSfactSignDueDate(dformat.format(due.getTime()));
			act.setSfactCompleteDate("");
			act.setSfactCompleteRealDuration(0);
			act.setSfactCompleteWorkDuration(0);
			act.setSfactCompleteUser("");
			act.setSfactCompleteStatus(0);
		}catch(QueryException ex){
			// A QueryException is only logged, so the caller still gets the partly filled DTO,
			// without task settings or due date if the lookup failed.
			Logger.logError(ex);
		}
		return act;
	}
	
	/**
	 * archiveCase archives every logged step of the case for the given application, then deletes
	 * the case from the active table; it always returns true, and failures reach the caller as
	 * exceptions.
	 */
	public boolean archiveCase(String caseId,int appId,Connection conn) throws SQLModelException, DataHandleException {
	//归档该办件
		SQLModel sqlModel = new SfActLogModel(null,null).archiveCase(caseId,appId);
		DBOperator.updateRecord(sqlModel,conn);
	//在办表中删除该办件，因为这个办件已经没有下工序
		sqlModel = new SfActLogModel(null,null).deleteCase(caseId,appId);
		DBOperator.updateRecord(sqlModel,conn);
		return true;
	}	

/**
 * taskPastJoin 环节跳转
 * @param act SfActInfoDTO
 * @param taskStr String
 * @param conn Connection
 * @throws QueryException 
 * @return boolean
 */
	public boolean taskPastJoin(SfActInfoDTO act, String taskStr, Connection conn) throws QueryException {
		// taskPastJoin returns false when the target task equals the current task; otherwise it
		// returns true when isNextJoinModel finds rows for the current task id.
		int fromId = act.getSfactTaskId();
		int toId = Integer.parseInt(util.getJsonData(taskStr, "taskID:"));
		if(fromId == toId)//同一环节
			return false;
		else{
			SQLModel sqlModel = new SfTaskModel(null, null).isNextJoinModel(fromId);
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
			simpleQuery.executeQuery();
			return(simpleQuery.hasResult());
		}
	}
	
	/**
	 * deleteSplitTask closes the branch row of a parallel (type 3) or assist (type 4) split; any
	 * other type returns null without touching the database.
	 */
	public SfActInfoDTO deleteSplitTask(SfActInfoDTO act,int type,Connection conn) throws DataHandleException, SQLModelException, QueryException {
		String actId;
		switch(type){
			case 3://并行流程
				actId = act.getSfactParallelFlowAct();
				break;
			case 4://协办流程
				actId = act.getSfactAssistFlowAct();
				break;
			default:
				return null;
		}
		// The link value holds "id:count" entries separated by ";", and only the last entry is
		// used. For example "a1:0;b2:3" leaves "b2:3", and the colon step then leaves "b2".
		int count = actId.lastIndexOf(";");
		if(count > 0){
			actId = actId.substring(count + 1, actId.length());
		}
		count = actId.indexOf(":");
		if(count > 0){
			actId = actId.substring(0,count);
		}
		SfActInfoDTO delAct = new SfActInfoDTO();
		delAct.setSfactActId(actId);
		SQLModel sqlModel = new SfActInfoModel(null,null).getPrimaryKeyDataModel(actId);
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
		simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		// When the branch row exists it is deleted from the active table and logged with its lock
		// cleared. Its from-case id is copied onto act, and the loaded row is returned so the
		// caller can restore split fields from it.
		if(simpleQuery.hasResult()){
			SfActInfoDTO logDTO = (SfActInfoDTO)simpleQuery.getDTOSet().getLastDTO();
			sqlModel = new SfActInfoModel(null, delAct).getDataDeleteModel();
			DBOperator.updateRecord(sqlModel,conn);			
		//自流程日志表复制
		//解锁
			logDTO.setSfactCaseLockStatus(0);
			logDTO.setSfactCaseLockUser("");
			logDTO.setSfactCaseLockDate("");
			sqlModel = new SfActLogModel(null,logDTO).getDataCreateModel();
			DBOperator.updateRecord(sqlModel,conn);
			act.setSfactFromCaseId(logDTO.getSfactFromCaseId());
			return logDTO;
		}
		return null;
	}
	
	/**
	 * 新建办件
	 * @param req HttpServletRequest
	 * @param prevAct 当前办件
	 * @param src 目标环节数据
	 * @param now 当前时间
	 * @param user 用户DTO
	 * @param taskUser 流转用户
	 * @param flowProp 流转形式
	 * @param flowCount int 环节数量
	 * @param conn Connection 数据库连接
	 * @throws DataHandleException DataHandleException
	 * @throws QueryException QueryException
	 * @throws SQLModelException SQLModelException
	 * @return boolean
	 */
		public boolean createAct(HttpServletRequest req, SfActInfoDTO prevAct, String src, Calendar now,
		    SfUserBaseDTO user, String taskUser, int flowProp, int flowCount, Connection conn) throws
		    DataHandleException, QueryException, SQLModelException {
		//自本环节获取数据
			SfActInfoDTO act = (SfActInfoDTO)prevAct.clone();
		//复制环节增加环节
			act.setSfactActId(new UUIDHexGenerator().generate());
			// createAct inserts one active next-step row cloned from prevAct. It gets a fresh id,
			// from and return links pointing at prevAct, and task fields from the src record. It
			// returns false without inserting when the task id is not in the task table.
			act.setSfactFromActId(prevAct.getSfactActId());
			act.setSfactReturnActId(prevAct.getSfactActId());
		//增加项目名称
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String today = dformat.format(now.getTime());
			act.setSfactFromDate(today);
			String projName = prevAct.getSfactProjName();
			act.setSfactFromProjName(projName);
			act.setSfactFromTaskId(prevAct.getSfactTaskId());
			act.setSfactFromTaskUser(taskUser);
			act.setSfactProcName(util.getJsonData(src, "procName:"));
			act.setSfactTaskId(Integer.parseInt(util.getJsonData(src, "taskID:")));
			act.setSfactTaskName(util.getJsonData(src, "taskName:"));
			act.setSfactTaskDesc(util.getJsonData(src, "taskDesc:"));
			String groupName = util.getJsonData(src, "groupName:");
			String roleName = util.getJsonData(src, "roleName:");
			SfTaskDTO task = new SfTaskDTO();
			task.setTaskId(act.getSfactTaskId());
			SQLModel sqlModel = new SfTaskModel(null,task).getPrimaryKeyDataModel();
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
			simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
			simpleQuery.executeQuery();
			if(simpleQuery.hasResult()){
				task = (SfTaskDTO)simpleQuery.getFirstDTO();
			}else{
				return false;
			}
			act.setSfactTaskGroup(groupName);
			act.setSfactTaskRole(roleName);
			// The new row is given task type 2 only when both the record's flowType and its
			// taskCtlType are 2; every other combination gives 0.
			int flowType = Integer.parseInt(util.getJsonData(src, "flowType:"));
			int taskCtrlType = Integer.parseInt(util.getJsonData(src, "taskCtlType:"));
			if(flowType == 2 && taskCtrlType == 2)
				act.setSfactTaskType(2);
			else
				act.setSfactTaskType(0);
			act.setSfactTaskCtl(taskCtrlType);
			act.setSfactTaskCycleType(Integer.parseInt(util.getJsonData(src, "taskCycleType:")));
			act.setSfactTaskDuration(Integer.parseInt(util.getJsonData(src, "taskDur:")));
			act.setSfactTaskWorkType(Integer.parseInt(util.getJsonData(src, "taskWorktype:")));
			act.setSfactTaskApiName(util.getJsonData(src, "taskApi:"));
			act.setSfactTaskDivRigth(util.getJsonData(src, "taskDivRight:"));
			act.setSfactTaskHidden(util.getJsonData(src, "taskDivHidden:"));
			act.setSfactApplMsg(util.getJsonData(src, "flowHint:"));
			act.setSfactUserMsg(req.getParameter("sf_comment"));
			act.setSfactDeliveryPriority(Integer.parseInt(req.getParameter("sf_priority")));
			act.setSfactCommentQty(Integer.parseInt(util.getJsonData(src, "reviewQty:")));
			act.setSfactCommentUsers(util.getJsonData(src, "reviewUsers:"));
			act.setSfactCommentType(Integer.parseInt(util.getJsonData(src, "reviewType:")));
			act.setSfactCycleQty(Integer.parseInt(util.getJsonData(src, "cycleQty:")));
			act.setSfactCycleUsers(util.getJsonData(src, "cycleUser:"));
			act.setSfactCycleType(Integer.parseInt(util.getJsonData(src, "cycleType:")));
			act.setSfactUrl(task.getUrl());
			act.setSfactTaskAttribute1(task.getAttribute1());
			act.setSfactTaskAttribute2(task.getAttribute2());
			act.setSfactTaskAttribute3(task.getAttribute3());
			act.setSfactTaskAttribute4(task.getAttribute4());
			act.setSfactTaskAttribute5(task.getAttribute5());
			act.setSfactCaseLockStatus(0);
			act.setSfactCaseLockUser("");
			act.setSfactCaseLockDate("");
			//签收解除时间及环节任务时间
			act.setSfactCompleteStatus(0);
			act.setSfactCompleteUser("");
			act.setSfactCompleteDate("");
			act.setSfactCompleteRealDuration(0);
			act.setSfactCompleteWorkDuration(0);
			// An empty handlerGroup in the record keeps the group inherited from prevAct.
			String handlerGroup = util.getJsonData(src, "handlerGroup:");
			if(!handlerGroup.equals(""))
				act.setSfactHandlerGroup(handlerGroup);
			// The sf_trayType parameter is required. A value of "1" makes the new step signed and
			// picked at once by its task users, with a due date; otherwise the sign and pick
			// fields are left empty.
			if(req.getParameter("sf_trayType").equals("1")){
				TimeUtil2 timeService = new TimeUtil2(user,conn);
				Calendar due;
				// As in createCase, work type 0 adds the duration as working time and any other
				// type adds it as real time.
				if(act.getSfactTaskWorkType()==0)
					due = timeService.getWorkTime(now,0,(long)act.getSfactTaskDuration());
				else
					due = timeService.getRealTime(now,(int)act.getSfactTaskDuration(),0);
				act.setSfactSignStatus(1);
				act.setSfactSignDate(today);
				act.setSfactSignDueDate(dformat.format(due.getTime()));
				act.setSfactSignUser(act.getSfactTaskUsers());
				act.setSfactPickStatus(1);
				act.setSfactPickUser(act.getSfactTaskUsers());
				act.setSfactPickDate(today);
			}else{
				act.setSfactSignStatus(0);
				act.setSfactSignDate("");
				act.setSfactSignDueDate("");
				act.setSfactSignUser("");
				act.setSfactPickStatus(0);
				act.setSfactPickUser("");
				act.setSfactPickDate("");
			}
			// The status and next-step fields are reset so the new row starts as an open step with
			// no successor, using -1 as its next task id.
			act.setSfactActStatus(0);
			act.setSfactNextProcName("");
			act.setSfactNextTaskId(-1);
			act.setSfactNextTaskName("");
			act.setSfactReturnTime("");
			//创建环节
			sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
			DBOperator.updateRecord(sqlModel,conn);
			return true;
		}
		
	public String createSubTaskAct(SfActInfoDTO act,Connection conn) throws DataHandleException, SQLModelException
	{
		// createSubTaskAct inserts into the active table a clone of act with a fresh id, marked
		// signed, picked and completed by SYSTEM at the current time. It returns the new id, which
		// stepTask assigns to act so later rows link to it.
		Calendar now = Calendar.getInstance();
		now.setTime( new Date() );
		DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = dformat.format(now.getTime());
		SfActInfoDTO cloneAct = (SfActInfoDTO)act.clone();
		String retId = new UUIDHexGenerator().generate();
		cloneAct.setSfactActId( retId );
		cloneAct.setSfactFromActId(act.getSfactActId());
		cloneAct.setSfactReturnActId(act.getSfactActId());
		cloneAct.setSfactTaskUsers("SYSTEM");
		cloneAct.setSfactSignStatus(1);
		cloneAct.setSfactSignUser("SYSTEM");
		cloneAct.setSfactSignDate( today );
		cloneAct.setSfactPickStatus(1);
		cloneAct.setSfactPickUser("SYSTEM");
		cloneAct.setSfactPickDate(today);
		cloneAct.setSfactCompleteStatus(1);
		cloneAct.setSfactCompleteUser("SYSTEM");
		cloneAct.setSfactCompleteDate(today);
		// Only the lock user and lock date are set to SYSTEM; the lock status is kept from the
		// cloned step.
		cloneAct.setSfactCaseLockUser("SYSTEM");
		cloneAct.setSfactCaseLockDate(today);
		cloneAct.setSfactActStatus(0);
		SQLModel sqlModel = new SfActInfoModel(null,cloneAct).getDataCreateModel();
		DBOperator.updateRecord(sqlModel,conn);
		return retId;
	}
	
	public SfActInfoDTO deleteSubTaskAct(String actId,Connection conn) throws DataHandleException, SQLModelException, QueryException
	{
		// deleteSubTaskAct reloads the active row with this id. If found, it deletes it, logs a
		// copy with the lock cleared and the completion date set to now, and returns the row as
		// loaded; otherwise it returns null.
		SfActInfoDTO act = new SfActInfoDTO();
		act.setSfactActId(actId);
		SQLModel sqlModel = new SfActInfoModel(null,act).getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
                simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		if(simpleQuery.hasResult()){
			DTOSet actDTOSet = simpleQuery.getDTOSet();
			act = (SfActInfoDTO)actDTOSet.getLastDTO();
			//在办表中删除该办件
			sqlModel = new SfActInfoModel(null,null).getDataDeleteModel(actId);
			DBOperator.updateRecord(sqlModel,conn);
			SfActInfoDTO logDTO = (SfActInfoDTO)act.clone();
			//自流程日志表复制
			logDTO.setSfactCaseLockStatus(0);
			logDTO.setSfactCaseLockUser("");
			logDTO.setSfactCaseLockDate("");
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String today = dformat.format(now.getTime());
			logDTO.setSfactCompleteDate(today);
			sqlModel = new SfActLogModel(null,logDTO).getDataCreateModel();
			DBOperator.updateRecord(sqlModel,conn);
			return act;
		}
		return null;
	}
	
	public boolean isSubProStop(int taskId,Connection conn) throws QueryException
	{
		// isSubProStop returns true when isNextStopModel finds rows for the given task id.
		SQLModel sqlModel = new SfTaskModel(null,null).isNextStopModel(taskId);
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
		simpleQuery.executeQuery();
		return(simpleQuery.hasResult());
	}
	
/**
 * pastFlow 流程完成状况判断，主要针对并行流程
 * @param actid String 办件ID
 * @param conn Connection
 * @throws SQLModelException 
 * @throws QueryException 
 * @throws ContainerException 
 * @return boolean
 */
	public boolean pastFlow(String actid,Connection conn) throws SQLModelException, QueryException, ContainerException {
		// pastFlow decides whether a join may go ahead for a step. It reads the logged step
		// through CaseRoutine and branches on its doc type; an empty id or a step missing from the
		// log counts as finished.
		if(actid==null||actid.equals(""))
			return true;
		CaseRoutine cr = new CaseRoutine();
		SfActInfoDTO act = cr.getLogAct(actid, conn);
		if(act==null)
			return true;
		RowSet rs;
		Row resRow = null;
		SQLModel sqlModel;
		SimpleQuery simpleQuery;
		int count;
		boolean wait;
		String parallelAct,assistAct;
		int docType = act.getSfactDocType();
		switch(docType){
			case 3://并行流程
				// Only the FLOW_NUMBER of the first result row is used; no rows or no ":" in the
				// link value lets the join go ahead.
				sqlModel = new SfActInfoModel(null,act).getParallelFlows(act.getSfactParallelFlowAct());
				simpleQuery = new SimpleQuery(sqlModel,conn);
				simpleQuery.executeQuery();
				if(simpleQuery.hasResult()){
					rs = simpleQuery.getSearchResult();
					resRow = rs.getRow(0);
				}
				if(resRow==null)
					return true;
				parallelAct = act.getSfactParallelFlowAct();
				count = parallelAct.lastIndexOf(":");
				if(count<0)
					return true;
				// The text after the last ":" of the parallel link is the expected branch count,
				// and "0" means wait for every branch.
				String flowCount = parallelAct.substring(count+1,parallelAct.length());
				wait = flowCount.equals("0");
				int flowNo = Integer.parseInt(resRow.getStrValue("FLOW_NUMBER"));
				// SplitJoinUtil.addCase registers this arrival for the case, and every branch
				// below calls subCase to undo it before returning.
				CaseInfo ci = SplitJoinUtil.addCase(act.getSfactCaseId(), flowNo);
				if(wait){//全汇合并行
					// In wait mode, when this is the only registered arrival and its parallel
					// count equals FLOW_NUMBER, the join passes only when FLOW_NUMBER is 0.
					// Otherwise it passes only if the parallel count has dropped to 0 or below.
					if(ci.count == 1 && ci.parallelCount == flowNo){//路径全结束
						//删除办件信息
						SplitJoinUtil.subCase(act.getSfactCaseId());
						return flowNo == 0;
					//还有剩余路径，则不做处理
					}else{
						if (ci.parallelCount <= 0) {
							SplitJoinUtil.subCase(act.getSfactCaseId());
							return true;
						} else {
							SplitJoinUtil.subCase(act.getSfactCaseId());
							return false;
						}
					}
				}else{
					// Without waiting, the join passes when FLOW_NUMBER equals the expected count
					// minus one. For a link ending ":3", FLOW_NUMBER 2 with count 1 and parallel
					// count 2 returns true.
					if(ci.count == 1 && ci.parallelCount == flowNo){//路径全结束
						//删除办件信息
						SplitJoinUtil.subCase(act.getSfactCaseId());
						return flowNo == (Integer.parseInt(flowCount)-1);
					}else{
						SplitJoinUtil.subCase(act.getSfactCaseId());
						return false;
					}
				}
			// For assist flows a link ending in "0" waits until the query reports FLOW_NUMBER "0"
			// or returns no rows; any other suffix passes at once.
			case 4://协办流程
				assistAct = act.getSfactAssistFlowAct();
				count = assistAct.lastIndexOf(":");
				if(count<0)
					return true;
				flowCount = assistAct.substring(count+1,assistAct.length());
				wait = flowCount.equals("0");
				if(wait){//全汇合并行
				//判断是否全部并行结束
					sqlModel = new SfActInfoModel(null,act).getAssistFlows(act.getSfactAssistFlowAct());
					simpleQuery = new SimpleQuery(sqlModel,conn);
					simpleQuery.executeQuery();
					if(simpleQuery.hasResult()){
						rs = simpleQuery.getSearchResult();
						resRow = rs.getRow(0);
						return (resRow.getStrValue("FLOW_NUMBER").equals("0"));
					}
					return true;
				}else{
					return true;
				}
			case 6:
				return true;
			// Doc types 0, 1 and 5 never pass, type 6 always passes, type 2 passes only with a
			// cycle quantity of 1, and unknown types fall through to true.
			case 0://无相关联办件
				return false;
			case 1:
				return false;
			case 5:
				return false;
			case 2:
				if(act.getSfactCycleQty()==1)
					return true;
				else
					return false;
		}
		
		return true;
	}	
	
	public boolean stepTask(HttpServletRequest req, String taskStr, SfActInfoDTO act, Calendar now,
													        SfUserBaseDTO user,Connection conn) throws DataHandleException, SQLModelException, QueryException, ContainerException {
		// stepTask handles each task record in order; a bracketed record is handled recursively
		// with the same act. pastSplit, subPro and oldFlowProp, set by earlier records, change how
		// later records in the same loop are handled.
		List flowList = util.getFlowStr(taskStr);
		int flowCount = flowList.size();
		// The doc type is captured before a SPLIT record can change it, and a later JOIN record
		// passes this original value to deleteSplitTask.
		int docType = act.getSfactDocType();
		int oldFlowProp = 0;
		boolean subPro = false, pastSplit = false;
		String subTaskId = "", subTaskName = "";
		for (int i = 0; i < flowCount; i++) {
			String str = (String)flowList.get(i);
			//当有分隔符号时，说明包含多环节信息
			if(str.charAt(0) == '['){
				stepTask(req, str.substring(1,str.length()-1), act, now, user, conn);
			//包含单环节信息
			}else{
		//环节流程判断
			//flowCount为当前环节数目，当为stop终止流程时，其就为1
				String taskName = util.getJsonData(str,"taskName:");
				// A lone record with an empty task name is skipped; with several records an empty
				// name still reaches the normal-step branch.
				if(!taskName.equals("")||flowCount!=1){
					if(taskName.equals("SPLIT")){//分流入口
			//环节结束时间
						DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String today = dformat.format(now.getTime());
						act.setSfactFromDate(today);
						act.setSfactFromTaskUser(act.getSfactPickUser());
						// At a split the current task becomes the from-task, and a
						// system-completed row for the split task is inserted. act takes that
						// row's id, so later steps hang from it.
						act.setSfactFromTaskId(act.getSfactTaskId());
						act.setSfactTaskId(Integer.parseInt(util.getJsonData(str,"taskID:")));
						act.setSfactTaskName(util.getJsonData(str,"taskName:"));
						String newActId = createSubTaskAct(act,conn);
						act.setSfactActId(newActId);
						int taskFlowType = Integer.parseInt(util.getJsonData(str,"taskFlowType:"));
						String waitType = util.getJsonData(str,"waitType:");
						switch(taskFlowType){
							case 2://多线并行
								// A parallel split with waitType "0" stores "id:0". Otherwise it
								// stores "id:n", where n is the user count of all records, and
								// sets pastSplit so later records fan out per user.
								if(waitType.equals("0")){
									act.setSfactParallelFlowAct(newActId + ":0");
								}
								else{
									int parallelCount = getParallelFlowCount(flowList);
									act.setSfactParallelFlowAct(newActId + ":" + String.valueOf(parallelCount));
								}
								act.setSfactDocType(3);
								pastSplit = true;
								break;
							case 3://协办
								// An assist split stores "id:0" for waiting and "id:1" otherwise,
								// with the assist count starting at 1.
								if(waitType.equals("0")){
									act.setSfactAssistFlowAct(newActId + ":0");
								}
								else
									act.setSfactAssistFlowAct(newActId + ":1");
								act.setSfactAssistFlowNum(1);
								act.setSfactDocType(4);
								break;
							default:
								break;
						}
					}else if(taskName.equals("JOIN")){//汇合出口
							DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String today = dformat.format(now.getTime());
						//未完成的环节不能进入汇合环节
						//当环节的目标数不为1时才做并行判断
							if(flowCount > (i+1)){
								// When pastFlow allows it, the split branch is closed, a
								// system-completed join record is logged, and the split fields
								// saved on the branch row are copied back onto act.
								if(pastFlow(act.getSfactActId(), conn)){
						//协办删除
									SfActInfoDTO log = deleteSplitTask(act,docType,conn);
									SfActInfoDTO tempAct = (SfActInfoDTO)act.clone();
									tempAct.setSfactFromDate(today);
									tempAct.setSfactFromTaskUser(act.getSfactPickUser());
									tempAct.setSfactFromTaskId(act.getSfactTaskId());
									tempAct.setSfactTaskId(Integer.parseInt(util.getJsonData(str,"taskID:")));
									tempAct.setSfactTaskName(util.getJsonData(str,"taskName:"));
									createJoinAct(tempAct, conn);
									if(log != null){
									act.setSfactDocType(log.getSfactDocType());
									act.setSfactParallelFlowAct(log.getSfactParallelFlowAct());
									act.setSfactAssistFlowAct(log.getSfactAssistFlowAct());
									act.setSfactAssistFlowNum(log.getSfactAssistFlowNum());
									act.setSfactHandlerGroup(log.getSfactHandlerGroup());
									act.setSfactPlusGroup(log.getSfactPlusGroup());
									}
								}
							}
						}else if(taskName.equals("STOP")){
						//终止重复办件
							if(act.getSfactFromProcName().equals("")){
								//归档即办件删除处理
								archiveCase(act.getSfactCaseId(), act.getSfactAppdefId(), conn);
								return true;
							}else{
								// Otherwise the parent sub-task row named by the from-case id is
								// closed, and act becomes that row, or null if none was found.
								act = deleteSubTaskAct(act.getSfactFromCaseId(),conn);
							}
						}else{
						//taskFlowType为4时表示夹带子流程
							if(util.getJsonData(str,"taskFlowType:").equals("4")){
								subPro = true;
								oldFlowProp = Integer.parseInt(util.getJsonData(str,"flowProp:"));
								subTaskId = util.getJsonData(str,"taskID:");
								subTaskName = util.getJsonData(str,"taskName:");
							}else{
								int flowProp = Integer.parseInt(util.getJsonData(str,"flowProp:"));
								String oldProcName = act.getSfactProcName();
								// With a remembered flowProp of 2, one next-step row is made per
								// ";"-separated user, and commas inside an entry become ";". For
								// example "u1,u2;u3" gives task users "u1;u2" and "u3".
								if(oldFlowProp == 2){
									List userList = util.explodeToList(util.getJsonData(str,"usernames:"),";");
									List realList = util.explodeToList(util.getJsonData(str,"realnames:"),";");
									String oldFromCaseId = act.getSfactFromCaseId();
									String oldAssistAct = act.getSfactAssistFlowAct();
									String oldFromActId = act.getSfactActId();
									String oldFromProcName = act.getSfactFromProcName();
									String oldPlusGroup = act.getSfactPlusGroup();
									String oldActId = act.getSfactActId();
									for(int j=0;j<userList.size();j++){
					//父流程要重新置为新流程途中
										act.setSfactActId(oldActId);
										act.setSfactTaskUsers(userList.get(j).toString().replace(',',';'));
										// In sub-process mode each user first gets a
										// SYSTEM-completed sub-task row at the remembered sub
										// task. act then becomes that row with its assist links
										// cleared, and its from-case id is set to the new id.
										if(subPro){
											act.setSfactFromProcName(oldFromProcName);//上一环节的流程名称
											act.setSfactTaskId(Integer.parseInt(subTaskId));
											act.setSfactTaskName(subTaskName);
											act.setSfactAssistFlowAct(oldAssistAct);
											act.setSfactAssistFlowNum(userList.size());
											act.setSfactFromCaseId(oldFromCaseId);
											act.setSfactFromActId(oldFromActId);
											act.setSfactPlusGroup(oldPlusGroup);
											act.setSfactActId(createSubTaskAct(act,conn));
											act.setSfactAssistFlowAct("");
											act.setSfactAssistFlowNum(0);
											act.setSfactFromCaseId(act.getSfactActId());
											act.setSfactDocType(0);
											act.setSfactFromProcName(oldProcName);//上一环节的流程名称
										}
										else{
											if(pastSplit)
												act.setSfactAssistFlowNum(userList.size());
											flowProp = oldFlowProp;
										}
										// realnames is read at the same index as usernames, so it
										// must have at least as many entries; text after the first
										// "/" becomes the plus group.
										String realname = realList.get(j).toString().trim();
										int count = realname.indexOf("/");
										if(count > 0){
											act.setSfactPlusGroup(realname.substring(count + 1,realname.length()));
										}
										if(subPro)
											this.createAct(req, act, str, now, user, user.getLoginName() + ";SYSTEM",
													flowProp, flowCount - 1, conn);
										else
											this.createAct(req, act, str, now, user, user.getLoginName(),
													flowProp, flowCount - 1, conn);
									}
								}else{
									List userList;
									List realList;
			//当并行流转时，有可能会有多个用户。此时就用真实用户名来做采集
									if(pastSplit){
										userList = util.explodeToList(util.getJsonData(str,"usernames:"),";");
										realList = util.explodeToList(util.getJsonData(str,"realnames:"),";");
									}else{
										userList = new ArrayList();
										userList.add(util.getJsonData(str,"usernames:"));
										realList = new ArrayList();
										realList.add(util.getJsonData(str,"realnames:"));
									}
									String oldFromCaseId = act.getSfactFromCaseId();
									String oldFromActId = act.getSfactActId();
									String oldFromProcName = act.getSfactFromProcName();
									String oldPlusGroup = act.getSfactPlusGroup();
									String oldActId = act.getSfactActId();
			//具备多个用户时，依照数目创建多个流程
									for(int j=0;j<userList.size();j++){
			//父流程要重新置为新流程途中
										act.setSfactActId(oldActId);
				//设置当前用户
										act.setSfactTaskUsers(userList.get(j).toString().replace(',',';'));
										if(subPro){
											act.setSfactFromProcName(oldFromProcName);//上一环节的流程名称
											act.setSfactTaskId(StrUtil.strToInt(subTaskId));
											act.setSfactTaskName(subTaskName);
											act.setSfactDocType(3);
											act.setSfactFromCaseId(oldFromCaseId);
											act.setSfactFromActId(oldFromActId);
											act.setSfactPlusGroup(oldPlusGroup);
											act.setSfactActId(createSubTaskAct(act,conn));
											act.setSfactParallelFlowAct("");
											act.setSfactFromCaseId(act.getSfactActId());
											act.setSfactDocType(0);
											act.setSfactFromProcName(oldProcName);//上一环节的流程名称
										}
										else
											flowProp = oldFlowProp;
										String realname = realList.get(j).toString().trim();
			//当包含复数个环节信息时，为并行流程
										if(pastSplit){
											int count = realname.indexOf("/");
											if(count > 0){
												act.setSfactPlusGroup(realname.substring(count+1, realname.length()));
											}
										}
										else{//设定项目，自定义追加组信息的情形
											String nextGroup = util.getJsonData(str,"groupName:");
											if(nextGroup.indexOf(";")>=0 || nextGroup.indexOf(",")>=0){
												nextGroup = nextGroup.replace(',',';');
												if(req.getParameter("sf_setPlusGroup").equals("1")){
													act.setSfactPlusGroup(nextGroup);
												}
											}else{
												if(req.getParameter("sf_setPlusGroup").equals("1")){
													act.setSfactPlusGroup(nextGroup);
												}
											}
										}
										// Rows created under a sub-process record the from-user as
										// the login name followed by ";SYSTEM"; other rows record
										// the login name alone.
										if(subPro){ //兼带的子流程
											this.createAct(req, act, str, now, user, user.getLoginName() + ";SYSTEM",
														flowProp, flowCount - 1, conn);
										}else{
											this.createAct(req, act, str, now, user, user.getLoginName(),
													flowProp, flowCount - 1, conn);
										}
									}
								}
							}
						}
				}
			}
		}
		return true;
	}	
	
	/**
	 * isNewAct treats a null or empty id, or one with no active row, as new; a query failure
	 * returns false, so the caller then tries to load the row.
	 */
	private boolean isNewAct(String actid, Connection conn)
	{
		if (actid == null || actid.equals(""))
		 	return true;
		SfActInfoDTO act = new SfActInfoDTO();
		act.setSfactActId(actid);
		SQLModel sqlModel = new SfActInfoModel(null,act).getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
		try{
			simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
			simpleQuery.executeQuery();
			return(!simpleQuery.hasResult());
		}catch(QueryException ex){
			return false;
		}
	}
	
	/**
	 * getParallelFlowCount returns 0 for a single record. Otherwise each record with non-empty
	 * usernames adds util.getSepCount(users, ';') + 1, so a record with two separators adds that
	 * count plus one.
	 */
	private int getParallelFlowCount(List fList){
		if(fList.size()<=1)
		   	return 0;
		int result = 0;
		for(int i=0;i<fList.size();i++){
		   	String str = (String)fList.get(i);
		   	String users = util.getJsonData(str,"usernames:");
		   	if(!users.equals(""))
		    	result = result + util.getSepCount(users,';') + 1;
		}
		return result;
	}

	/**
	 * createJoinAct 新建办件
	 * @param act SfActInfoDTO
	 * @param conn Connection
	 * @throws DataHandleException
	 * @throws SQLModelException
	 * @return String
	 */
	public String createJoinAct(SfActInfoDTO act,Connection conn) throws DataHandleException, SQLModelException
	{
		// createJoinAct writes a SYSTEM-completed copy of act to the log table, not the active
		// table, with a fresh id and links back to act, and returns that id.
		Calendar now = Calendar.getInstance();
		now.setTime( new Date() );
		// The timestamps are set two seconds after the current time, so this record's sign, pick,
		// complete and lock dates are later than those stamped at the current time.
		now.add(Calendar.SECOND,2);
		DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = dformat.format(now.getTime());
		SfActInfoDTO cloneAct = (SfActInfoDTO)act.clone();
		String retId = new UUIDHexGenerator().generate();
		cloneAct.setSfactActId( retId );
		cloneAct.setSfactFromActId(act.getSfactActId());
		cloneAct.setSfactReturnActId(act.getSfactActId());
		cloneAct.setSfactTaskUsers("SYSTEM");
		cloneAct.setSfactSignStatus(1);
		cloneAct.setSfactSignUser("SYSTEM");
		cloneAct.setSfactSignDate(today);
		cloneAct.setSfactPickStatus(1);
		cloneAct.setSfactPickUser("SYSTEM");
		cloneAct.setSfactPickDate(today);
		cloneAct.setSfactCompleteStatus(1);
		cloneAct.setSfactCompleteUser("SYSTEM");
		cloneAct.setSfactCompleteDate(today);
		cloneAct.setSfactCaseLockUser("SYSTEM");
		cloneAct.setSfactCaseLockDate(today);
		cloneAct.setSfactActStatus(0);
		SQLModel sqlModel = new SfActLogModel(null,cloneAct).getDataCreateModel();
		DBOperator.updateRecord(sqlModel,conn);
		return retId;
	}

}
