package com.dradatro.sinoflow.utilities;

import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.util.StrUtil;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.util;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseRoutine {
    String err_msg = ""; 

/**
 * 创建流程实例
 * @name createCase
 * @param jReq
 * @param app
 * @param appId
 * @param appValues
 * @param actStatus
 * @param conn
 * @return SfActInfoDTO
 */
	private SfActInfoDTO createCase(JSONObject jReq, SfApplicationDTO app, String appId, String[] appValues, String actStatus,
			Connection conn) throws QueryException, JSONException {
		SfUserBaseDTO user = new SfUserBaseDTO();
		user.setUserId(Integer.parseInt(util.getReqPara(jReq, "sf_userID")));
		SQLModel sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
		simpleQuery.executeQuery();
		if (simpleQuery.hasResult()) {
			user = (SfUserBaseDTO) simpleQuery.getFirstDTO();
			SfActInfoDTO act = new SfActInfoDTO();	
			String caseId=util.getReqPara(jReq,"sf_caseID");
			if (caseId==null || caseId.equals("")) {
				 caseId = new UUIDHexGenerator().generate();				
			}
			act.setSfactCaseId(caseId);
			
			String actId=util.getReqPara(jReq,"sf_actID");
			if (actId==null || actId.equals("")) {
			     actId = new UUIDHexGenerator().generate();
			}
			act.setSfactActId(actId);
			
			act.setSfactAppdefId(app.getAppId());
			act.setSfactApplId("");
			try{
				if(!app.getProcUrl().equals("")&&!app.getProcUrl().equals("***")){
					act.setSfactUrl(app.getProcUrl());
				}else{
					act.setSfactUrl(app.getUrl());
			    }
			}
			catch(Exception e){
			     act.setSfactUrl(app.getUrl());
			}
			act.setSfactApplId(appId);
			act.setSfactProjName(util.getReqPara(jReq, "sf_project"));
			act.setSfactProcName(util.getReqPara(jReq, "sf_procedure"));
			act.setSfactActStatus(Integer.parseInt(actStatus));			
			act.setSfactApplMsg(util.getReqPara(jReq, "sf_flowDesc"));
			act.setSfactComposeUser(user.getLoginName());
			act.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jReq,"sf_priority")));		
			act.setSfactTaskUsers(user.getLoginName());
			act.setSfactUserMsg(util.getReqPara(jReq,"sf_comment"));			
			if(act.getSfactTaskCtl()==1) {
				act.setSfactHandler(user.getLoginName());
	        }
	        else{
	        	act.setSfactHandler(""); 
	        }	
			act.setSfactLagReal(0);
			act.setSfactLagWork(0);
			act.setSfactTaskAttribute1(util.getReqPara(jReq, "sf_task_attribute1"));
			act.setSfactTaskAttribute2(util.getReqPara(jReq, "sf_task_attribute2"));
			act.setSfactTaskAttribute3(util.getReqPara(jReq, "sf_task_attribute3"));
			act.setSfactTaskAttribute4(util.getReqPara(jReq, "sf_task_attribute4"));
			act.setSfactTaskAttribute5(util.getReqPara(jReq, "sf_task_attribute5"));
			
			String fieldValue=util.getReqPara(jReq,"sf_appValue")+"&;&123";
			String[] valueList=fieldValue.split("&;&");
			if(appValues==null || appValues.length<12){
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
			}
			else{
				if(appValues[0].equals("")){ act.setSfactSortColumn1(valueList[0]);}
				else{act.setSfactSortColumn1(appValues[0]);}
				
				if(appValues[1].equals("")) {act.setSfactSortColumn2(valueList[1]);}
				else{act.setSfactSortColumn2(appValues[1]);}
				
				if(appValues[2].equals("")){act.setSfactSortColumn3(valueList[2]);}
				else{act.setSfactSortColumn3(appValues[2]);}
				
				if(appValues[3].equals("")){act.setSfactApplColumn1(valueList[3]);}
				else{act.setSfactApplColumn1(appValues[3]);}
				
				if(appValues[4].equals("")){act.setSfactApplColumn2(valueList[4]);}
				else{act.setSfactApplColumn2(appValues[4]);}                 
	    		
				if(appValues[5].equals("")){act.setSfactApplColumn3(valueList[5]);}
				else{act.setSfactApplColumn3(appValues[5]);}
				
				if(appValues[6].equals("")){act.setSfactApplColumn4(valueList[6]);}
				else{act.setSfactApplColumn4(appValues[6]);}
				
				if(appValues[7].equals("")){act.setSfactApplColumn5(valueList[7]);}
				else{act.setSfactApplColumn5(appValues[7]);}
				
				if(appValues[8].equals("")){act.setSfactApplColumn6(valueList[8]);}
				else{act.setSfactApplColumn6(appValues[8]);}
				
				if(appValues[9].equals("")){act.setSfactApplColumn7(valueList[9]);}
    		    else{act.setSfactApplColumn7(appValues[9]);}
    		    
    		    if(appValues[10].equals("")){act.setSfactApplColumn8(valueList[10]);}
    		    else{act.setSfactApplColumn8(appValues[10]);}
    		    
    		    if(appValues[11].equals("")){act.setSfactApplColumn9(valueList[11]);}
    		    else{act.setSfactApplColumn9(appValues[11]);}
			}	
			act.setSfactSuspendFlag(0);
			act.setSfactSuspendDesc("");      
			act.setSfactAssistFlowNum(0);              
			act.setSfactAssistFlowAct("");
			act.setSfactCaseLockStatus(0);
			act.setSfactDocType(0);
     
			try{      
		        java.util.Calendar now = java.util.Calendar.getInstance();
			    now.setTime(new java.util.Date()); 
			    now.set(Calendar.MILLISECOND, 0);
			    DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    String today = dformat.format(now.getTime());
			    act.setSfactCreateDt(today);			    
			    act.setSfactFromDate(today);
			    act.setSfactPickStatus(1);
			    act.setSfactPickDate(today);
			    act.setSfactPickUser(user.getLoginName());
			    act.setSfactSignStatus(1);
			    act.setSfactSignDate(today);
			    act.setSfactSignUser(user.getLoginName());
     
			    SfTaskDTO task = new SfTaskDTO();			
			    sqlModel = new SfTaskModel(user, task).getFirstTaskModel(util.getReqPara(jReq,"sf_project") ,util.getReqPara(jReq,"sf_procedure"));
			    simpleQuery = new SimpleQuery(sqlModel, conn);
			    simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
			    simpleQuery.executeQuery();
			    if (simpleQuery.hasResult()) {
			    	task = (SfTaskDTO) simpleQuery.getFirstDTO();
			    	if(task.getControlType()==1){
			    		act.setSfactHandler(user.getLoginName());	    	
			    	}
                                act.setSfactProcId(task.getProcedureId());
                                act.setSfactTaskId(task.getTaskId());
                                act.setSfactTaskName(task.getTaskName());
                                act.setSfactTaskDesc(task.getTaskDesc());
                                act.setSfactTaskGroup(task.getGroupName());
                                
                                if(util.isMask(task.getGroupName()))
				{
				    act.setSfactHandlerGroup(util.getReqPara(jReq, "sf_group"));
				    act.setSfactTaskGroup(util.getReqPara(jReq, "sf_group"));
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

				act.setSfactCommentQty(StrUtil.strToInt(util.getReqPara(jReq,"sf_reviewQty")));
				act.setSfactCommentUsers(util.getReqPara(jReq,"sf_reviewUsers"));
				act.setSfactCommentType(StrUtil.strToInt(util.getReqPara(jReq,"sf_reviewType")));
				act.setSfactCycleQty(StrUtil.strToInt(util.getReqPara(jReq,"sf_cycleQty")));
				act.setSfactCycleUsers(util.getReqPara(jReq,"sf_cycleUsers"));
				act.setSfactCycleType(StrUtil.strToInt(util.getReqPara(jReq,"sf_cycleType")));
     
				Calendar due;			
				TimeUtil2 timeService = new TimeUtil2(user,conn);
				if(task.getDurationUnit()==0) {
					due=timeService.getWorkTime(now,0,(long)task.getDuration());
				}
				else{
					due= timeService.getRealTime(now,task.getDuration(),0);
				}				
				act.setSfactSignDueDate(dformat.format(due.getTime())); 
				act.setSfactCompleteDate("");				
				act.setSfactCompleteRealDuration(0);
				act.setSfactCompleteWorkDuration(0);                      
				act.setSfactCompleteUser("");
				act.setSfactCompleteStatus(0);
			    }
			    else{
			         act=null;
			    }
			}
			catch (QueryException ex)
			{
				Logger.logError(ex);
			}
			return act;
		}
		else {
			err_msg = "找不到用户定义, 用户 ID = "+util.getReqPara(jReq, "sf_userID");
			return null;
		}			
	}
	
/**
 * 存档所有的历史版数据
 * @name archiveCase
 * @param caseId
 * @param appId
 * @param conn
 * @return boolean
 */  	
	private boolean archiveCase(String caseId, int appId, Connection conn)
		    throws SQLModelException, DataHandleException
	    {
	        SQLModel sqlModel = (new SfActLogModel(null, null)).archiveCase(caseId, appId);
	        DBOperator.updateRecord(sqlModel, conn);
	        sqlModel = (new SfActLogModel(null, null)).deleteCase(caseId, appId);
	        DBOperator.updateRecord(sqlModel, conn);
	        return true;
	    }

/**
 * 删除流程节点
 * @name deleteSplitTask
 * @param act
 * @param flowType
 * @param conn
 * @return SfActInfoDTO
 */      
	private SfActInfoDTO deleteSplitTask(SfActInfoDTO act,int flowType, Connection conn)
		    throws DataHandleException, SQLModelException, QueryException
		{
		    String actId = "";
		    switch (flowType) {
		    case 3: //并行分支
		        actId = act.getSfactParallelFlowAct();
		        break;
		    case 4: //协助分支
		        actId = act.getSfactAssistFlowAct();
		        break;
		    default:
		        return null;
		    }
		    int count = actId.lastIndexOf(";");
		    if (count > 0) {
		        actId = actId.substring(count + 1, actId.length());
		    }
		    count = actId.indexOf(":");
		    if (count > 0) {
		         actId = actId.substring(0, count);
		    }
		    SfActInfoDTO delAct = new SfActInfoDTO();
		    delAct.setSfactActId(actId);        
		    SQLModel sqlModel = new SfActInfoModel(null, null).getPrimaryKeyDataModel(actId);
		    SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		    simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		    simpleQuery.executeQuery();
		    if (simpleQuery.hasResult()) {
		        SfActInfoDTO logDTO = (SfActInfoDTO)simpleQuery.getDTOSet().getLastDTO();
		        sqlModel = new SfActInfoModel(null, delAct).getDataDeleteModel();
		        DBOperator.updateRecord(sqlModel, conn);

		        logDTO.setSfactCaseLockStatus(0);
		        logDTO.setSfactCaseLockUser("");  
		        logDTO.setSfactCaseLockDate("");
		        sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel();
		        DBOperator.updateRecord(sqlModel, conn);
		        act.setSfactFromCaseId(logDTO.getSfactFromCaseId());
		        return logDTO;
		    }

		    return null;
		}
	
/***
 * 创建流程实例节点
 * @name createAct
 * @param jReq
 * @param actInfo
 * @param src
 * @param now
 * @param user
 * @param taskUser
 * @param flowType
 * @param flowNum
 * @param conn
 * @return boolean
 * @throws DataHandleException
 * @throws QueryException
 * @throws SQLModelException
 * @throws JSONException
 */
	private boolean createAct(JSONObject jReq, SfActInfoDTO actInfo, String src,Calendar now,
			SfUserBaseDTO user, String taskUser, int flowType, int flowNum, Connection conn)
			throws DataHandleException, QueryException, SQLModelException,
			JSONException {
		SfActInfoDTO act = (SfActInfoDTO)actInfo.clone();
		act.setSfactActId(new UUIDHexGenerator().generate());
		act.setSfactFromActId(actInfo.getSfactActId());
		act.setSfactReturnActId(actInfo.getSfactActId());
		DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = dformat.format(now.getTime());
	    act.setSfactFromDate(today);
	    String projName=actInfo.getSfactProjName();
		act.setSfactFromProjName(projName);
		act.setSfactFromTaskId(actInfo.getSfactTaskId());
		act.setSfactFromTaskUser(taskUser);
		act.setSfactProcName(util.getJsonData(src, "procName:"));
		act.setSfactTaskId(Integer.parseInt((util.getJsonData(src, "taskID:"))));
		act.setSfactTaskName(util.getJsonData(src, "taskName:"));
		act.setSfactTaskDesc(util.getJsonData(src, "taskDesc:"));
		String groupName = util.getJsonData(src, "groupName:");
		String roleName = util.getJsonData(src, "roleName:");
		SfTaskDTO task = new SfTaskDTO();
		task.setTaskId(act.getSfactTaskId());		
		SQLModel sqlModel = new SfTaskModel(null, task).getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
		simpleQuery.executeQuery();
		if (simpleQuery.hasResult()) {		            
			task = (SfTaskDTO) simpleQuery.getFirstDTO();	
			act.setSfactProcId(task.getProcedureId());
			act.setSfactTaskGroup(groupName);
			act.setSfactTaskRole(roleName);
		            
			int flowType1 = Integer.parseInt(util.getJsonData(src, "flowType:"));
			int taskCtrlType = Integer.parseInt(util.getJsonData(src, "taskCtlType:"));
			if (flowType1==2 && taskCtrlType==2) {
				act.setSfactTaskType(2);
	        } else act.setSfactTaskType(0);
	                act.setSfactTaskCtl(taskCtrlType);
	                act.setSfactTaskCycleType(Integer.parseInt(util.getJsonData(src, "taskCycleType:")));
	                act.setSfactTaskDuration(Float.parseFloat(util.getJsonData(src, "taskDur:")));
	                act.setSfactTaskWorkType(Integer.parseInt(util.getJsonData(src, "taskWorktype:")));
	                act.setSfactTaskApiName(util.getJsonData(src, "taskApi:"));
	                act.setSfactTaskDivRigth(util.getJsonData(src, "taskDivRight:"));
			act.setSfactTaskHidden(util.getJsonData(src, "taskDivHidden:"));
			act.setSfactApplMsg(util.getJsonData(src, "flowHint:"));
			        
			switch (flowType) {
	        case 0:
	        	if (flowNum>1)
	        	{
	        		act.setSfactDocType(4);
	        	}
	        	else
	            {
	                act.setSfactDocType(actInfo.getSfactDocType());
	            }
	           	break;
	        case 1:
	        	act.setSfactDocType(3);
	        	break;
	        case 2:
	        	act.setSfactDocType(5);
	        	break;
	        case 3:
	        	act.setSfactDocType(6);
	        	break;
			}
			        
			act.setSfactUserMsg(util.getReqPara(jReq,"sf_comment"));
	        act.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jReq,"sf_priority")));
	                
	        int reviewQty = StrUtil.strToInt(util.getJsonData(src, "reviewQty:"));
	        act.setSfactCommentQty(reviewQty);
	        if (reviewQty>0) act.setSfactDocType(1);            
	        act.setSfactCommentUsers(util.getJsonData(src, "reviewUsers:"));
	        act.setSfactCommentType(StrUtil.strToInt(util.getJsonData(src, "reviewType:")));
			
	        int cycleQty = StrUtil.strToInt(util.getJsonData(src, "cycleQty:"));
	        act.setSfactCycleQty(cycleQty);
	        if (cycleQty>0) act.setSfactDocType(2);
			act.setSfactCycleUsers(util.getJsonData(src, "cycleUser:"));
	        act.setSfactCycleType(StrUtil.strToInt(util.getJsonData(src, "cycleType:")));
	        act.setSfactTaskUrl(task.getUrl());

	        act.setSfactTaskAttribute1(task.getAttribute1());
	        act.setSfactTaskAttribute2(task.getAttribute2());
	        act.setSfactTaskAttribute3(task.getAttribute3());
	        act.setSfactTaskAttribute4(task.getAttribute4());
	        act.setSfactTaskAttribute5(task.getAttribute5());       
	        act.setSfactCaseLockStatus(0);	       
	        act.setSfactCaseLockUser("");
	        act.setSfactCaseLockDate("");	        
	        act.setSfactCompleteStatus(0);
	        act.setSfactCompleteUser("");
	        act.setSfactCompleteDate("");
	        act.setSfactCompleteRealDuration(0);
	        act.setSfactCompleteWorkDuration(0);	        
	        String handlerGroup=util.getJsonData(src, "handlerGroup:");
	        if(!handlerGroup.equals(""))
	        {
	            act.setSfactHandlerGroup(handlerGroup);
	        }
	        
	        
	        String tp = util.getReqPara(jReq,"sf_trayType");
	        if(tp.equals("1"))
	        {                    
	          	TimeUtil2 timeService = new TimeUtil2(user,conn);
		        Calendar due;
		        if (act.getSfactTaskWorkType()==0)
		        	{ due = timeService.getWorkTime(now,0, (long)act.getSfactTaskDuration());}
	                else   
	        	{ 
	        		due = timeService.getRealTime(now,
			        (int)act.getSfactTaskDuration(), 0);
	        	}
	                act.setSfactLagWork(0);
	                act.setSfactLagReal(0); 
	                act.setSfactSignStatus(1);
	                act.setSfactSignDate(today);
	                act.setSfactSignDueDate(dformat.format(due.getTime()));
	                act.setSfactSignUser(act.getSfactTaskUsers()); 
	                act.setSfactPickStatus(1);
	                act.setSfactPickUser(act.getSfactTaskUsers());
	                act.setSfactPickDate(today);
	        }
	        else
	        {
	                act.setSfactSignStatus(0);
	                act.setSfactSignDate("");
	                act.setSfactSignDueDate("");
	                act.setSfactSignUser("");
	                act.setSfactPickStatus(0);
	                act.setSfactPickUser("");
	                act.setSfactPickDate("");
	        }
	       
	        act.setSfactActStatus(0);
			act.setSfactNextProcName("");
			act.setSfactNextTaskId(-1);
			act.setSfactNextTaskName("");
			act.setSfactReturnTime("");
           	              
			if (util.isMask(act.getSfactTaskGroup()))
			{
		        if (util.isStar(act.getSfactTaskGroup()))
		        {
			        String realnames=util.getJsonData(src, "realnames:");
			        if(realnames.indexOf(";")>0)
			        {
				        act.setSfactTaskGroup(util.convertMaskGroup(act.getSfactTaskGroup(),act.getSfactHandlerGroup(),act.getSfactPlusGroup()));
			        }
			        else
			        {
				        String[] nArr=realnames.split(",");
				        String[] gArr=nArr[0].split("/");
				        act.setSfactTaskGroup(gArr[1]);
			        }
				}
				else 
				{
				         act.setSfactTaskGroup(util.convertMaskGroup(act.getSfactTaskGroup(),act.getSfactHandlerGroup(),act.getSfactPlusGroup()));
			    }
			}
                
             sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
		    DBOperator.updateRecord(sqlModel, conn);
			return true;
		}
		return false;
	} 

}
