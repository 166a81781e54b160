package com.dradatro.sinoflow.utilities;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.util.StrUtil;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.dto.SfFlowDTO;
import com.dradatro.sinoflow.dto.SfGroupDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.model.SfFlowModel;
import com.dradatro.sinoflow.model.SfGroupModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.util;

import java.sql.Connection;
import java.sql.Savepoint;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseRoutine {
	String err_msg = "";

	/**
	 * 开启一个新的流程，并传回第一个流程的INFO
	 * @param userID 用户编号
	 * @param appId 应用编号   
	 * @param appName 应用名称
	 * @param catName 应用分类名
	 * @param projName 项目名称
	 * @param procName 流程名称 
	 * @param caseId 外部传入的案件编号，为空时自动生成
	 * @return 新流程信息的 JSON 字符串，出错时为空串
	 */	
	public String newCase(int userID, int appId, String appName, String catName, String projName, String procName, String caseId) {
		String retStr = "";
		
		// 检查 app ID 
		boolean haveId = true;
		if (appId < 0) {
			haveId = false;
		}
		

		Connection conn = null;
		try {
			conn = DBManager.getDBConnection();

			// 检查用户账号
			SfUserBaseDTO user = new SfUserBaseDTO();
			user.setUserId(userID);
			SQLModel sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
			simpleQuery.executeQuery();
			if(!simpleQuery.hasResult()){
				err_msg = "找不到用户定义, 用户 ID = " + userID;
				return retStr;
			}
			user = (SfUserBaseDTO)simpleQuery.getFirstDTO();
			
			
			/////////////////////////////////////////////////////////////////////
			//找到流程的第一个任务
			/////////////////////////////////////////////////////////////////////
			SfTaskDTO task = new SfTaskDTO();

			
			//检查应用是否存在
			if(haveId){
				sqlModel = new SfApplicationModel(null, null).getAppInfoById(appId);
			}
			else{
				sqlModel = new SfApplicationModel(null, null).getAppInfoByName(appName, catName, projName, procName);
			}
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
			simpleQuery.executeQuery();
			if(!simpleQuery.hasResult()){
				
				err_msg = "找不到应用定义";
				return retStr;
			}
			SfApplicationDTO appDTO = (SfApplicationDTO) simpleQuery.getDTOSet().getLastDTO();

			sqlModel = new SfTaskModel(user, task).getFirstTaskModel(appDTO.getProjectName(), appDTO.getProcedureName());
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
			simpleQuery.executeQuery();

			if(!simpleQuery.hasResult()){
				err_msg = "找不到流程的第一个任务";
				return retStr;
			}
			DTOSet taskDTOSet = simpleQuery.getDTOSet();
			task = (SfTaskDTO) taskDTOSet.getLastDTO();
			
			/////////////////////////////////////////////////////////
			// 提交一个新的ACTINFO在工作流程中
			/////////////////////////////////////////////////////////
			SfActInfoDTO act = new SfActInfoDTO();
			String username = user.getLoginName();		
			
			if(caseId != null && !caseId.equals("")){
				act.setSfactCaseId(caseId);				
			}
			else{
				act.setSfactCaseId( (new UUIDHexGenerator()).generate() );
			}
				
				act.setSfactAppdefId(appDTO.getAppId());
				act.setSfactApplId("");
				
				try{
					if(appDTO.getProcUrl().equals("")||appDTO.getProcUrl().equals("***"))
						act.setSfactUrl(appDTO.getUrl());
					else
						act.setSfactUrl(appDTO.getProcUrl());
				}
				catch(Exception e){
					act.setSfactUrl(appDTO.getUrl());
				}
				
				act.setSfactApplId("");
				act.setSfactProjName(appDTO.getProjectName());
				act.setSfactProcName(appDTO.getProcedureName());
				act.setSfactActStatus(0);
				act.setSfactComposeUser("SYSTEM");
				act.setSfactDeliveryPriority(0);
				///////////////////////////////////////////////////////////
				//找到这个工作流程的第一个流程
				///////////////////////////////////////////////////////////
				
				SfFlowDTO flow = new SfFlowDTO();
				flow.setFromTaskId(0);
				flow.setToTaskId(task.getTaskId());
				sqlModel = new SfFlowModel(user, flow).getStartFlow();
				simpleQuery = new SimpleQuery(sqlModel, conn);
				simpleQuery.setDTOClassName(SfFlowDTO.class.getName());
				simpleQuery.executeQuery();
	
				if(!simpleQuery.hasResult()){
					err_msg = "找不到第一任务流";
					return retStr;
				}
				DTOSet flowDTOSet = simpleQuery.getDTOSet();
				flow = (SfFlowDTO) flowDTOSet.getLastDTO();
				act.setSfactApplMsg(flow.getHint());
				act.setSfactTaskUsers(username);
				act.setSfactUserMsg("");
				
				act.setSfactLagReal(0.0);
				act.setSfactLagWork(0.0);
				act.setSfactSortColumn1("");
				act.setSfactSortColumn2("");
				act.setSfactSortColumn3("");
				act.setSfactApplColumn1("");
				act.setSfactApplColumn2("");
				act.setSfactApplColumn3("");
				act.setSfactApplColumn4("");
				act.setSfactApplColumn5("");
				act.setSfactApplColumn6("");
				act.setSfactApplColumn7("");
				act.setSfactApplColumn8("");
				act.setSfactApplColumn9("");
				act.setSfactSuspendFlag(0);
				act.setSfactSuspendDesc("");
				
				act.setSfactAssistFlowNum(0);
				act.setSfactAssistFlowAct("");
				act.setSfactDocType(0);						
				
				Calendar now = Calendar.getInstance();
				now.setTime(new Date());
				//将现时时间转换为字符串的格式
				DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String today = dformat.format(now.getTime());
				act.setSfactCreateDt(today);
				act.setSfactSignStatus(1);				
				act.setSfactSignDate(today);//设签收时间等于创建时间
				
				act.setSfactSignUser(username);			
				
				//按任务时限计算签收到期时间
				TimeUtil2 timeService = new TimeUtil2(user,conn);
				Calendar due;
				if(task.getDurationUnit() == 0)
				{	
					//工作时间计算due_date
					due = timeService.getWorkTime(now, 0, (long)task.getDuration());
				}
				else{
					//实期时间计算due_date
					due = timeService.getRealTime(now, task.getDuration(), 0);
				}		
				act.setSfactSignDueDate(dformat.format(due.getTime()));				
				
				act.setSfactPickStatus(1);
				act.setSfactPickDate(today);
				act.setSfactPickUser(username);
				
				if(task.getControlType() == 1){
					act.setSfactHandler(username);
				}
				else{
					act.setSfactHandler("");
				}
				act.setSfactProcId(task.getProcedureId());
				act.setSfactTaskId(task.getTaskId());
				act.setSfactTaskName(task.getTaskName());
				act.setSfactTaskDesc(task.getTaskDesc());
				
				//设置task的默认组
				if(!util.isMask(task.getGroupName())){
					act.setSfactTaskGroup(task.getGroupName());
				}
				else{
					//群组名为掩码时，查找用户所属的群组，只有一个时采用它
					SfGroupDTO sfGroups = new SfGroupDTO(); 
					sqlModel = new SfGroupModel(user, sfGroups).
					getUserGroupsFirstTaskModel(act.getSfactProjName(), task.getGroupName(), task.getRoleName());
					simpleQuery = new SimpleQuery(sqlModel, conn);
					simpleQuery.setDTOClassName(SfGroupDTO.class.getName());
					simpleQuery.executeQuery();
					
					if(simpleQuery.hasResult()){
						DTOSet groupDTOSet = simpleQuery.getDTOSet();
						if(groupDTOSet.getSize() == 1){
							sfGroups = (SfGroupDTO)groupDTOSet.getLastDTO();
							act.setSfactTaskGroup(sfGroups.getGroupName());
							act.setSfactHandlerGroup(sfGroups.getGroupName());
						}
						else
							act.setSfactTaskGroup(task.getGroupName());
					}
					else
						act.setSfactTaskGroup(task.getGroupName());
				}
				
				//设置task的默认角色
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
				act.setSfactCommentQty(0);
				act.setSfactCommentUsers("");
				act.setSfactCommentType(0);
				act.setSfactCycleQty(0);
				act.setSfactCycleUsers("");
				act.setSfactCycleType(0);
				act.setSfactCompleteDate("");
				act.setSfactCompleteRealDuration(0.0);
				act.setSfactCompleteWorkDuration(0.0);
				act.setSfactCompleteUser("");
				act.setSfactCompleteStatus(0);
				act.setSfactActId( (new UUIDHexGenerator()).generate());

				
				///////////////////////////////////////////
				// 将新的工作流程传送回来
				///////////////////////////////////////////
				Map flowObject = new HashMap();
				flowObject.put("act", act);
				flowObject.put("app", appDTO);
				flowObject.put("loadClass", "");
				flowObject.put("flag", "0");
				flowObject.put("trayType", appDTO.getTrayType());
				JSONObject f = new JSONObject(flowObject); 
				retStr = f.toString();

		}
		catch(PoolPassivateException ex){
			Logger.logError(ex);
			err_msg = "PoolPassivateException" ;
		} catch (QueryException ex) {
			Logger.logError(ex);
			err_msg = "查询错误" ;
		} catch (SQLModelException ex) {
			Logger.logError(ex);
			err_msg = "SQL Model 错误" ;
		} catch (ContainerException ex) {
			Logger.logError(ex);
			err_msg = "Container Exception" ;
		}
		finally{
			DBManager.closeDBConnection(conn);
		}
		
		return retStr;
		
	}	


	
	
	/**
	 * 保存其中的流程
	 * @param jObj 含有相关参数的 JSON 对象
	 * @param appDTO 应用定义
	 * @param nextTaskData 下一任务的数据
	 * @param appData 应用提交的数据
	 * @param appDataArr 应用字段
	 * @param conn 与数据库的连接
	 * @return 是否保存成功
	 */
	private boolean save(JSONObject jObj, SfApplicationDTO appDTO, String nextTaskData, String appData, String[] appDataArr, Connection conn) throws JSONException{
		boolean result = false;
		String actId = util.getReqPara(jObj, "sf_actID");
		Savepoint savepoint = null;
		try{
			//检查用户账号
			SfUserBaseDTO user = new SfUserBaseDTO();
			user.setUserId(Integer.parseInt(util.getReqPara(jObj, "sf_userID")));
			SQLModel sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
			simpleQuery.executeQuery();
			if(!simpleQuery.hasResult()){
				err_msg = "找不到用户定义, 用户 ID = " + util.getReqPara(jObj, "sf_userID");
				return result;
			}
			user = (SfUserBaseDTO)simpleQuery.getFirstDTO();
			
		    SfActInfoDTO act;
			//检查这个trayitem是否已存在
			if(isNewAct(actId, conn)){
				//这个itemID不存在与数据表中
				if(isOldAct(actId, conn)){
					err_msg = "重复提交";
					return false;
				} else {
				//新建一个流程
					act = createCase(jObj, appDTO,appData,appDataArr, "0", conn);
				}	
			}
			else{
				//已经存在，读入数据
				act = new SfActInfoDTO();
				act.setSfactActId(actId);
				sqlModel = new SfActInfoModel(user, act).getPrimaryKeyDataModel();
				simpleQuery = new SimpleQuery(sqlModel, conn);
				simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
				simpleQuery.executeQuery();
				if(simpleQuery.hasResult()){
					DTOSet actDTOSet = simpleQuery.getDTOSet();
					act = (SfActInfoDTO) actDTOSet.getLastDTO();
				}
			}	
				
			//填入应用提交的数据			
			act.setSfactApplId(appData);

			
			//字段值以 &;& 分隔，末尾补一个值以保留最后的空字段
			String fieldValue = util.getReqPara(jObj, "sf_appValue") + "&;&123";
			
			String[] valueList = fieldValue.split("&;&");	
			if (appDataArr==null || appDataArr.length<12) {
				//不使用模型 JSON
				act.setSfactSortColumn1(valueList[0]);	
				act.setSfactSortColumn2(valueList[1]);
				act.setSfactSortColumn3(valueList[2]);
				act.setSfactApplColumn1(valueList[3]);
				act.setSfactApplColumn2(valueList[4]);
				act.setSfactApplColumn3(valueList[5]);
				act.setSfactApplColumn4(valueList[6]);
				act.setSfactApplColumn5(valueList[7]);
				act.setSfactApplColumn6(valueList[8]);
				act.setSfactApplColumn7(valueList[9]);
				act.setSfactApplColumn8(valueList[10]);
				act.setSfactApplColumn9(valueList[11]);	
			} else {
				//使用模型 JSON	
				if (appDataArr[0].equals("")) {
					act.setSfactSortColumn1(valueList[0]);
				} else {
					act.setSfactSortColumn1(appDataArr[0]);
				}
				if (appDataArr[1].equals("")) {
					act.setSfactSortColumn2(valueList[1]);
				} else {
					act.setSfactSortColumn2(appDataArr[1]);
				}					
				if (appDataArr[2].equals("")) {
					act.setSfactSortColumn3(valueList[2]);
				} else {
					act.setSfactSortColumn3(appDataArr[2]);
				}				
				if (appDataArr[3].equals("")) {
					act.setSfactApplColumn1(valueList[3]);
				} else {
					act.setSfactApplColumn1(appDataArr[3]);
				}
				if (appDataArr[4].equals("")) {
					act.setSfactApplColumn2(valueList[4]);
				} else {
					act.setSfactApplColumn2(appDataArr[4]);
				}
				if (appDataArr[5].equals("")) {
					act.setSfactApplColumn3(valueList[5]);
				} else {
					act.setSfactApplColumn3(appDataArr[5]);
				}
				if (appDataArr[6].equals("")) {
					act.setSfactApplColumn4(valueList[6]);
				} else {
					act.setSfactApplColumn4(appDataArr[6]);
				}
				if (appDataArr[7].equals("")) {
					act.setSfactApplColumn5(valueList[7]);
				} else	 {
					act.setSfactApplColumn5(appDataArr[7]);
				}
				if (appDataArr[8].equals("")) {
					act.setSfactApplColumn6(valueList[8]);
				} else {
					act.setSfactApplColumn6(appDataArr[8]);
				}
				if (appDataArr[9].equals("")) {
					act.setSfactApplColumn7(valueList[9]);
				} else {
					act.setSfactApplColumn7(appDataArr[9]);
				}
				if (appDataArr[10].equals("")) {
					act.setSfactApplColumn8(valueList[10]);
				} else {
					act.setSfactApplColumn8(appDataArr[10]);
				}
				if (appDataArr[11].equals("")) {
					act.setSfactApplColumn9(valueList[11]);
				} else {
					act.setSfactApplColumn9(appDataArr[11]);
				}		
			}							
			act.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jObj, "sf_priority")));
	
			// 当前时间
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			
			//将现时时间转换为字符串的格式
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String today = dformat.format(now.getTime());
				
			if(nextTaskData.charAt(0) == '['){
				nextTaskData = nextTaskData.substring(1,nextTaskData.length()-1);
			}
			
			int taskCtrl = act.getSfactTaskCtl();
			//task中用户控制flag=1，将特定user添进act中的办理人员中
			if(taskCtrl == 1){
				String handler = act.getSfactHandler();
				//act中第一次办理人员为空
				if(handler.equals("")){
					act.setSfactHandler(util.getHandler(act,user,conn));					
				}
				else{
					//检查当前的用户在不在办理人员中
					List hList = util.explodeToList(handler, ";");
					if(!util.inList(hList, user.getLoginName())){
						act.setSfactHandler(handler + ";" + util.getHandler(act,user,conn));					
					}
				}
				
			}
			
			//检查是否设置了act的团队
			if(util.getReqPara(jObj, "sf_setHandlerGroup").equals("1")){
				act.setSfactHandlerGroup(util.getReqPara(jObj, "sf_handlerGroup"));
			}
			
			//保存5个属性
			act.setSfactTaskAttribute1( util.getReqPara(jObj, "sf_task_attribute1") );
			act.setSfactTaskAttribute2( util.getReqPara(jObj, "sf_task_attribute2") );
			act.setSfactTaskAttribute3( util.getReqPara(jObj, "sf_task_attribute3") );
			act.setSfactTaskAttribute4( util.getReqPara(jObj, "sf_task_attribute4") );
			act.setSfactTaskAttribute5( util.getReqPara(jObj, "sf_task_attribute5") );

			act.setSfactCompleteStatus( 1 );
			act.setSfactCompleteUser(user.getLoginName());
			act.setSfactCompleteDate(today);		

			//签收时间
			TimeUtil2 timeService = new TimeUtil2(user,conn);
			
			Calendar signDate = Calendar.getInstance();
			if(act.getSfactSignStatus() <= 0){					
				//信件未签收，设置为当前时间；后台任务未签收，设置签收时间为当前时间也无影响
				if(act.getSfactFromDate().equals("") || act.getSfactFromDate().indexOf("1900-01-01") >= 0 ){
					act.setSfactFromDate(today);
				}
				act.setSfactSignStatus(1);						
				act.setSfactSignUser(user.getLoginName());
				act.setSfactSignDate(act.getSfactFromDate());
			
				act.setSfactPickStatus(1);
				act.setSfactPickUser(user.getLoginName());
				act.setSfactPickDate(act.getSfactFromDate());
				signDate.setTime(dformat.parse(act.getSfactFromDate()));
			}
			else{
				//已签收，签收时间保持原值
				signDate.setTime(dformat.parse(act.getSfactSignDate()));
			}
			
			//实期
			long completeReal = timeService.getRealDuration(signDate, now)/1000;							
			//上班时间
			long completeWork = timeService.getWorkDuration(signDate, now)/1000;
	
			Calendar createDate = Calendar.getInstance();
			createDate.setTime(dformat.parse(act.getSfactCreateDt()));
			long completeWholeWork = timeService.getWorkDuration(createDate, now)/1000;
				
			act.setSfactCompleteRealDuration(completeReal);
			act.setSfactCompleteWorkDuration(completeWork);
			
			act.setSfactPrjFileId((int)completeWholeWork);					 
			
			//复制一份作为动作历史记录
		    SfActInfoDTO logDTO = (SfActInfoDTO)act.clone();
		    //清空锁的信息
			logDTO.setSfactCaseLockStatus(0);
			logDTO.setSfactCaseLockUser("");
			logDTO.setSfactCaseLockDate("");
			logDTO.setSfactSplitTaskId(util.getReqPara(jObj, "sf_opinion"));
			
			String nextTaskName = util.getJsonData(nextTaskData, "taskName:");
			int nextIndex = nextTaskData.indexOf("},");
			if(nextTaskName.equals("STOP") && nextIndex >= 0 ){ //第一个为 STOP 时取其后的任务
				String nextTask = nextTaskData.substring(nextIndex+2,nextTaskData.length());
				
				logDTO.setSfactNextProcName(util.getJsonData(nextTask, "procName:"));
				logDTO.setSfactNextTaskId(Integer.parseInt(util.getJsonData(nextTask, "taskID:")));
				logDTO.setSfactNextTaskName(util.getJsonData(nextTask, "taskName:"));

			}else{
				//下一步进入nextTask
				logDTO.setSfactNextProcName(util.getJsonData(nextTaskData, "procName:"));
				logDTO.setSfactNextTaskId(Integer.parseInt(util.getJsonData(nextTaskData, "taskID:")));
				logDTO.setSfactNextTaskName(util.getJsonData(nextTaskData, "taskName:"));
			
			}
						
			/////////////////////////////////////////////////////////
			//提交任务数据到动作历史记录中
			/////////////////////////////////////////////////////////
			sqlModel = new SfActLogModel(user, logDTO).getDataCreateModel();
			DBOperator.updateRecord(sqlModel, conn);
	
			/////////////////////////////////////////////////////////
			// 删除当前动作，即：这个作业完成了
			/////////////////////////////////////////////////////////
			sqlModel = new SfActInfoModel(user, act).getDataDeleteModel();
			DBOperator.updateRecord(sqlModel, conn);

			////////////////////////////////////////////////////////
			// 检查所有流程是否完成
			/////////////////////////////////////////////////////////
			sqlModel = new SfActLogModel(null, null).needArchiveCase(logDTO.getSfactCaseId(), logDTO.getSfactAppdefId());
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.executeQuery();
			if(simpleQuery.hasResult()){	
				//任务完成，存档
				archiveCase(logDTO.getSfactCaseId(),logDTO.getSfactAppdefId(),conn);
			}
			
			//处理下一任务
			result = stepTask(jObj, nextTaskData, act, now, user, conn);
			
		}
		catch (SQLModelException ex) {
			Logger.logError(ex);
			err_msg = "SQLModelException - " + ex.toString();
		} catch (QueryException ex) {
				Logger.logError(ex);
				err_msg = "QueryException - " + ex.toString();
		} catch (ContainerException ex) {

				Logger.logError(ex);
				err_msg = "ContainerException - " + ex.toString();

		} catch (DataHandleException ex) {
				Logger.logError(ex);
				err_msg = "DataHandleException - " + ex.toString();
		} catch (ParseException ex) {

				Logger.logError(ex);
				err_msg = "ParseException - " + ex.toString();

		}
		return result;			
	}
	
	

}
