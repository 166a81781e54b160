/*
 * Answers a workflow submission with the possible next steps, written as a JavaScript-style array
 * of single-quoted object literals. performTask first refuses an activity that already has a log
 * or archive record. It then takes one of three paths: event 5 returns the previous task, a cycle
 * plan returns the current task with flow type 2, and the default path lists and expands the
 * task's outgoing transitions. SPLIT, JOIN, STOP and subflow nodes are expanded into nested arrays
 * through getNextFlow, which consults pastFlow, getJoinConnectionAct and nextFlow; setTaskStr
 * renders each row. Every query shares one connection with autocommit off, and the finally block
 * commits only when the default path reaches its end.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.CaseRoutine;
import com.dradatro.sinoflow.utilities.SqlSearch;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetNextTaskCount extends BaseServlet {
	/**
	 * Responses carry Chinese text, so the GBK charset must match what the client decodes.
	 */
	private static final String m_sContentType = "text/html; charset=GBK";

	public void performTask(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// The content type has to be set before getWriter, or the writer would not use the GBK
		// charset.
		res.setContentType(m_sContentType);
		PrintWriter resout = res.getWriter();
		
		String event = util.getReqPara(req, "event");
		// This is parsed before the try block, so a non-numeric sf_taskID throws
		// NumberFormatException before any connection is opened.
		int taskId = Integer.parseInt(util.getReqPara(req, "sf_taskID"));
		String flowCode = util.getReqPara(req, "sf_flowCode");
		String isCycle = util.getReqPara(req, "isCycle");//区分是否为循环计划
		// Drops the first and last characters when the code starts with a quote, e.g. 'A1' becomes
		// A1; the length check leaves a lone quote character as it is.
		if (flowCode.length() > 1 && (flowCode.startsWith("\"") || flowCode.startsWith("'"))) {
			flowCode = flowCode.substring(1, flowCode.length() - 1);
		}
		String status = util.getReqPara(req, "sf_handlerStatus");
		// handler, handlerGroup and plusGroup are all read from the single sf_handlerStatus value
		// by their key prefixes. handler is later passed to setTaskStr as the chosen users, and
		// the two groups go into every task query.
		String handler = util.getJsonData(status, "sf_handler:");
		
		String handlerGroup = util.getJsonData(status, "sf_handlerGroup:");
		String plusGroup = util.getJsonData(status, "sf_plusGroup:");
		String actId = util.getReqPara(req, "sf_actID");
		
		// conn stays null until it is acquired, so the finally block knows whether there is
		// anything to close.
		Connection conn = null;
		// autocommit holds the connection's original mode so it can be restored; commitFlag
		// decides between commit and rollback in finally.
		boolean autocommit = true;
		boolean commitFlag = false;

			try {
				SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
				SfTaskDTO dtoParameter = new SfTaskDTO();
				conn = getDBConnection(req);
				// The original mode is saved before autocommit is switched off, so every query
				// below runs in one transaction that only the finally block ends.
				autocommit = conn.getAutoCommit();
				conn.setAutoCommit(false);
				
				CaseRoutine cs = new CaseRoutine();
				// An activity that already has a log or an archive record has been completed, so
				// only the "task already finished, do not resubmit" error is written, and the
				// transaction is rolled back because commitFlag stays false.
				if(cs.getLogAct(actId, conn) != null) {
					resout.write("[{status:'ERROR', message:'任务已经完成,请不要重复提交!'}]");
				} 
				else if(cs.getArchiveAct(actId, conn) != null) {
					resout.write("[{status:'ERROR', message:'任务已经完成,请不要重复提交!'}]");
				}
				else if(event != null && event.equals("5")) {	//答复提问
					SQLModel sqlModel = new SfTaskModel(user, dtoParameter).getPreviousTaskModel(actId);
					SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
					simpleQuery.executeQuery();
			
					// Only the first row of the previous-task query is used. If there is no row,
					// nothing is written and the response body stays empty.
					if (simpleQuery.hasResult()) {
						RowSet rs = simpleQuery.getSearchResult();
						Row row = rs.getRow(0);
			
			    		// A reply is a one-element array with condFlow '0'. flowType is '0',
			    		// flowDesc and flowHint are fixed reply texts, and the cycle and review
			    		// fields are zero or empty, as in setTaskStr.
			    		resout.write("[{condFlow:'0', taskID:'" + row.getStrValue("TASK_ID") +"', ");
			    		resout.write("procName:'" + row.getStrValue("PROCEDURE_NAME") +"', ");
			    		resout.write("taskName:'" + row.getStrValue("TASK_NAME") +"', ");
			    		resout.write("taskDesc:'" + row.getStrValue("TASK_DESC") +"', ");
			    		resout.write("groupName:'" + row.getStrValue("GROUP_NAME") +"', ");
			    		resout.write("roleName:'" + row.getStrValue("ROLE_NAME") +"', ");
			    		resout.write("taskDur:'" + row.getStrValue("DURATION") +"', ");
			    		String durUnit = row.getStrValue("DURATION_UNIT");
			    	    resout.write("taskWorktype:'" + durUnit +"', ");
			    	    resout.write("taskCtlType:'" + row.getStrValue("CONTROL_TYPE") +"', ");
			    	    resout.write("taskCycleType:'" + row.getStrValue("CYCLE_TYPE") +"', ");
			    	    resout.write("taskApi:'" + row.getStrValue("API") +"', ");
			    	    resout.write("taskDivRight:'" + row.getStrValue("DIV_RIGHT") +"', ");
			    	    resout.write("taskDivHidden:'" + row.getStrValue("DIV_HIDDEN") +"', ");
			    	    resout.write("taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") +"', ");
			    	    resout.write("realnames:'" + row.getStrValue("REAL_NAMES") +"', ");
			    	    resout.write("usernames:'" + row.getStrValue("USERNAMES") +"', ");
			    	    resout.write("flowProp:'" +  row.getStrValue("FLOW_PROP")+ "', ");
			    	    resout.write("flowID:'', ");
			        	resout.write("flowDesc:'答复提问', ");
			    	    resout.write("flowHint:'请答复提问', ");
			    		resout.write("flowCode:'', ");
			    		resout.write("flowType:'0', ");	//答复流程类型为0
			    		
			    		resout.write("cycleQty:'0', ");
			    		resout.write("cycleUser:'', ");
			    		resout.write("cycleType:'', ");
			    		
			    		//reviewQty等类型区分
						resout.write("reviewQty:'0', ");
			    		resout.write("reviewUsers:'', ");
			    		resout.write("reviewType:''}" );
			    		
			    		resout.write("]");
					}
				}
				else if(isCycle.equals("1")) {
					//当前任务，结束该计划使用
					SQLModel sqlModel = new SfTaskModel(user, dtoParameter).getCurrentTaskModel(taskId);
					// Only the first row is used, and nothing is written when the current-task
					// query finds no row.
					SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
					simpleQuery.executeQuery();
					if (simpleQuery.hasResult()) {
						RowSet rs = simpleQuery.getSearchResult();
						Row row = rs.getRow(0);
						
			    		// This is the same object layout as the reply branch, but flowType '2'
			    		// forces the client to the redirect interface, and flowDesc and flowHint
			    		// are left empty.
			    		resout.write("[{condFlow:'0', taskID:'" + row.getStrValue("TASK_ID") +"', ");
			    		resout.write("procName:'" + row.getStrValue("PROCEDURE_NAME") +"', ");
			    		resout.write("taskName:'" + row.getStrValue("TASK_NAME") +"', ");
			    		resout.write("taskDesc:'" + row.getStrValue("TASK_DESC") +"', ");
			    		resout.write("groupName:'" + row.getStrValue("GROUP_NAME") +"', ");
			    		resout.write("roleName:'" + row.getStrValue("ROLE_NAME") +"', ");
			    		resout.write("taskDur:'" + row.getStrValue("DURATION") +"', ");
			    		String durUnit = row.getStrValue("DURATION_UNIT");
			    	    resout.write("taskWorktype:'" + durUnit +"', ");
			    	    resout.write("taskCtlType:'" + row.getStrValue("CONTROL_TYPE") +"', ");
			    	    resout.write("taskCycleType:'" + row.getStrValue("CYCLE_TYPE") +"', ");
			    	    resout.write("taskApi:'" + row.getStrValue("API") +"', ");
			    	    resout.write("taskDivRight:'" + row.getStrValue("DIV_RIGHT") +"', ");
			    	    resout.write("taskDivHidden:'" + row.getStrValue("DIV_HIDDEN") +"', ");
			    	    resout.write("taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") +"', ");
			    	    resout.write("realnames:'" + row.getStrValue("REAL_NAMES") +"', ");
			    	    resout.write("usernames:'" + row.getStrValue("USERNAMES") +"', ");
			    	    resout.write("flowProp:'" +  row.getStrValue("FLOW_PROP")+ "', ");
			    	    resout.write("flowID:'', ");
			        	resout.write("flowDesc:'', ");
			    	    resout.write("flowHint:'', ");
			    		resout.write("flowCode:'', ");
			    		resout.write("flowType:'2', ");	//强制流程类型为2（强制转向接口）
			    		
			    		resout.write("cycleQty:'0', ");
			    		resout.write("cycleUser:'', ");
			    		resout.write("cycleType:'', ");
			    		
			    		//reviewQty等类型区分
						resout.write("reviewQty:'0', ");
			    		resout.write("reviewUsers:'', ");
			    		resout.write("reviewType:''}" );
			    		
			    		resout.write("]");
					}
				}
				else {
					// The submitted flow code filters only this first query.
					SQLModel sqlModel = new SfTaskModel(user, dtoParameter).getTaskCountModel(taskId, flowCode, handlerGroup, plusGroup);
					// Clearing flowCode means every getNextFlow call below gets an empty
					// condition, so hops after the first are not filtered by the submitted code.
					flowCode = "";
					SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
					simpleQuery.executeQuery();
					
					if (simpleQuery.hasResult()) {
						RowSet rs = simpleQuery.getSearchResult();
			    		
			    		// taskStr collects the array text. While it still equals "[", no entry has
			    		// been added, which is how the comma logic below avoids a leading comma.
			    		String taskStr = "[";
			    		
			    		boolean condFlow = false;
			    		// With more than one outgoing transition, each rendered object carries
			    		// condFlow '1' to mark a choice between branches.
			    		if(rs.getSize() > 1) {
			    			condFlow = true;
			    		}
			    		
			    		for (int i = 0; i < rs.getSize(); i++) {
			    			// Each row is dispatched on its FLOW_CODE. Codes with neither [O] nor
			    			// [Y] give one entry, [O] gives three copies (agree, conditionally
			    			// agree, disagree), and [Y] gives two (agree, conditionally agree).
			    			Row row = rs.getRow(i);
			    			//处理可同意退回给指定人的【退回】
			    			if(row.getStrValue("FLOW_CODE").indexOf("[O]") < 0 && row.getStrValue("FLOW_CODE").indexOf("[Y]") < 0) {
			    				// tempStr starts as the transition itself. The branches below may
			    				// wrap it as "[tempStr,followers]" when the node leads on at once.
			    				String tempStr = setTaskStr(row, condFlow, handler, null, null, conn);
			    				
			    				String taskName = row.getStrValue("TASK_NAME");
			    				boolean multiFlow = false;		//并行流程标记
				    			int curTaskId = Integer.parseInt(row.getStrValue("TASK_ID"));
				    			//拆分处理模型
			    				if(taskName.equals("SPLIT")) {
			    					// A SPLIT always expands its branches in the same response.
			    					multiFlow = true;
			    				}
			    				else if(taskName.equals("JOIN")) {	//汇聚处理模型
			    					// pastFlow decides a JOIN. -1 writes ERROR2 and returns
			    					// without setting commitFlag, so the transaction rolls back. 0
			    					// means other branches are still pending, so only the join
			    					// entry is shown. 1 means this is the last branch, so the
			    					// join's successors are expanded from the parent activity.
			    					switch(pastFlow(actId, conn)) {
									case -1:
									{
										resout.write("ERROR2");
										return;
									}
									case 0:
									{
										multiFlow = false;
										break;
									}
									case 1:
									{
										multiFlow = true;
										// A null from getJoinConnectionAct still works further
										// down, because pastFlow returns 0 and nextFlow returns
										// null for a null or empty id.
										actId = getJoinConnectionAct(actId, conn);
										break;
									}
									default:
									{
										multiFlow = false;
										break;
									}
			    					}
			    				}
			    				else if(taskName.equals("STOP")) {	//停止处理模型
			    					// At STOP, if nextFlow finds no parent activity, actId is
			    					// cleared and curTaskId becomes -1, so nothing is expanded.
			    					// Otherwise expansion continues from the parent activity's
			    					// task, which shows where the parent flow goes next.
			    					SfActInfoDTO taskDTO = nextFlow(actId, conn);
			    					if(taskDTO == null) {	//不存在主流程，流程结束
			    						actId = "";
			    						curTaskId = -1;
			    					}
			    					else {	//存在主流程，自动跳转回主流程
			    						actId = taskDTO.getSfactActId();
			    						curTaskId = taskDTO.getSfactTaskId();
			    					}
			    					if(curTaskId != -1) {
			    						multiFlow = true;
			    					}
			    				}
			    				else if(row.getStrValue("TASK_FLOW_TYPE").equals("4")) {	//子流程处理模型
			    					// FLOW_TYPE and HINT are saved from the transition row before
			    					// row is replaced by the subflow's first task, so that first
			    					// task takes on the transition's type and hint.
			    					String type = row.getStrValue("FLOW_TYPE");
		    						String hint = row.getStrValue("HINT");

			    					//获取子流程第一节点信息
			    					sqlModel = new SfTaskModel(null, null).getSubflowFirstTaskModel(row.getStrValue("PROJECT_NAME"), row.getStrValue("TASK_NAME"), handlerGroup, plusGroup);
			    					simpleQuery = new SimpleQuery(sqlModel, conn);
			    					simpleQuery.executeQuery();
			    					if(simpleQuery.hasResult()) {
			    						RowSet rs2 = simpleQuery.getSearchResult();
			    						row = rs2.getRow(0);
			    						
			    						row.setField("FLOW_TYPE", type);
			    						row.setField("HINT", hint);
			    						
			    						// Only the first row of the subflow start query is
			    						// rendered. Its condFlow is true only when that query
			    						// returned more than one row. Result:
			    						// "[transition,firstTask]".
			    						tempStr = "[" + tempStr + "," + setTaskStr(row, rs2.getSize() > 1, handler, null, null, conn) + "]";
			    					}
			    					else {	//若子流程没有第一节点则无法跳转过去，直接返回
				    					// Writes ERROR and returns without the commit flag, so the
				    					// transaction is rolled back.
				    					resout.write("ERROR");
				    					return;
		    						}
			    				}
			    				// For STOP, the row's own FLOW_TYPE and HINT go into getNextFlow
			    				// as ntype and nhint, and they override flowType and flowHint in
			    				// every object rendered for the parent flow's next steps.
			    				if(multiFlow) {
			    					String nextStr;
			    					if(taskName.equals("STOP")) {	//若为回提交，则使用回提转向信息
				    					String type = row.getStrValue("FLOW_TYPE");
			    						String hint = row.getStrValue("HINT");
			    						nextStr = getNextFlow(curTaskId, flowCode,
			    								handler, handlerGroup, plusGroup, actId, type, hint, conn);
			    					}
			    					else {
			    						nextStr = getNextFlow(curTaskId, flowCode,
			    								handler, handlerGroup, plusGroup, actId, null, null, conn);
			    					}
			    					// getNextFlow returns an empty string when a nested JOIN
			    					// reports -1, or when nothing was found to follow, for example
			    					// a non-2 task with no outgoing rows. Either case aborts with
			    					// ERROR2 and a rollback.
			    					if(nextStr.equals("")) {
			    						resout.write("ERROR2");
			    						return;
			    					}
			    					// Example: a SPLIT whose branches render as {A} and {B} gives
			    					// "[{SPLIT...},{A},{B}]".
			    					tempStr = "[" + tempStr + "," + nextStr + "]";
			    				}
			    				// The empty if body is intended: a comma is added only once an
			    				// entry is already in the array.
			    				if(taskStr.equals("[")) {}
			    				else {
			    					taskStr = taskStr + ",";
			    				}
			    				taskStr =  taskStr + tempStr;
			    			}
			    			else if(row.getStrValue("FLOW_CODE").indexOf("[O]") >= 0) {
			    				// condFlow is forced on, because the expanded copies are always
			    				// alternatives the user must choose between.
			    				condFlow = true;
			    				
			    				row.getStrValue("FLOW_DESC");
		    					// actId is saved because the JOIN and STOP handling inside the
		    					// loop may overwrite it. Each pass restores it, so every copy
		    					// starts from the submitted activity.
		    					String tempActId = actId;
			    				
		    					for(int j = 0; j <= 2; j++) {
		    						actId = tempActId;
		    						if(j == 0) {
			    						// FLOW_DESC and HINT are overwritten on the same row, so
			    						// each pass renders the transition with a different
			    						// decision label.
			    						row.setField("FLOW_DESC", "同意");
				    					row.setField("HINT", "同意");
		    						}
		    						else if(j == 1) {
			    						row.setField("FLOW_DESC", "有条件同意");
				    					row.setField("HINT", "有条件同意");
		    						}
		    						else {
			    						row.setField("FLOW_DESC", "不同意");
				    					row.setField("HINT", "不同意");
		    						}
		    						
			    					String tempStr = setTaskStr(row, condFlow, handler, null, null, conn);
				    				String taskName = row.getStrValue("TASK_NAME");
				    				boolean multiFlow = false;		//并行流程标记
					    			int curTaskId = Integer.parseInt(row.getStrValue("TASK_ID"));
					    			//拆分处理模型
				    				if(taskName.equals("SPLIT")) {
				    					multiFlow = true;
				    				}
				    				else if(taskName.equals("JOIN")) {	//汇聚处理模型
				    					// This is the same JOIN decision as for plain transitions,
				    					// evaluated again for each decision copy.
				    					switch(pastFlow(actId, conn)) {
										case -1:
										{
											resout.write("ERROR2");
											return;
										}
										case 0:
										{
											multiFlow = false;
											break;
										}
										case 1:
										{
											multiFlow = true;
											actId = getJoinConnectionAct(actId, conn);
											break;
										}
										default:
										{
											multiFlow = false;
											break;
										}
				    					}
				    				}
				    				else if(taskName.equals("STOP")) {	//停止处理模型
				    					// This is the same STOP handling as for plain transitions,
				    					// applied to each copy.
				    					SfActInfoDTO taskDTO = nextFlow(actId, conn);
				    					if(taskDTO == null) {	//不存在主流程，流程结束
				    						actId = "";
				    						curTaskId = -1;
				    					}
				    					else {	//存在主流程，自动跳转回主流程
				    						actId = taskDTO.getSfactActId();
				    						curTaskId = taskDTO.getSfactTaskId();
				    					}
				    					if(curTaskId != -1) {
				    						multiFlow = true;
				    					}
				    				}
					    			else if(row.getStrValue("TASK_FLOW_TYPE").equals("4")) {	//子流程处理模型
				    					// Type and hint come from the row as relabelled for this
				    					// pass, so the subflow's first task inherits the current
				    					// decision label.
				    					String type = row.getStrValue("FLOW_TYPE");
			    						String hint = row.getStrValue("HINT");
			    						
				    					//获取子流程第一节点信息
				    					sqlModel = new SfTaskModel(null, null).getSubflowFirstTaskModel(row.getStrValue("PROJECT_NAME"), row.getStrValue("TASK_NAME"), handlerGroup, plusGroup);
				    					simpleQuery = new SimpleQuery(sqlModel, conn);
				    					simpleQuery.executeQuery();
				    					RowSet rs2 = null;
				    					if(simpleQuery.hasResult()) {
				    						rs2 = simpleQuery.getSearchResult();
				    						row = rs2.getRow(0);
				    						
				    						row.setField("FLOW_TYPE", type);
				    						row.setField("HINT", hint);
				    						
				    						tempStr = "[" + tempStr + "," + setTaskStr(row, rs2.getSize() > 1, handler, null, null, conn) + "]";
				    					}
				    					else {	//若子流程没有第一节点则无法跳转过去，直接返回
					    					resout.write("ERROR");
					    					return;
			    						}
				    				}
				    				// Successors are expanded per copy, so each decision entry
				    				// carries its own nested follow-on array.
				    				if(multiFlow) {
				    					String nextStr;
				    					if(taskName.equals("STOP")) {	//若为回提交，则使用回提转向信息
					    					String type = row.getStrValue("FLOW_TYPE");
				    						String hint = row.getStrValue("HINT");
				    						nextStr = getNextFlow(curTaskId, flowCode,
				    								handler, handlerGroup, plusGroup, actId, type, hint, conn);
				    					}
				    					else {
				    						nextStr = getNextFlow(curTaskId, flowCode,
				    								handler, handlerGroup, plusGroup, actId, null, null, conn);
				    					}
				    					if(nextStr.equals("")) {
				    						resout.write("ERROR2");
				    						return;
				    					}
				    					tempStr = "[" + tempStr + "," + nextStr + "]";
				    				}
					    			// The comma rule matches the plain branch, so copies are
					    			// separated like ordinary entries.
					    			if(taskStr.equals("[")) {}
					    			else {
					    				taskStr = taskStr +  ",";
					    			}
					    			taskStr =  taskStr + tempStr;
		    					}
		    				}
			    			else {
			    				// A [Y] code gives two entries, agree and conditionally agree,
			    				// built the same way as the [O] copies.
			    				condFlow = true;
			    				
			    				row.getStrValue("FLOW_DESC");
		    					// actId is saved and restored for each pass, for the same reason
		    					// as in the [O] branch.
		    					String tempActId = actId;
			    				
		    					for(int j = 0; j < 2; j++) {
		    						actId = tempActId;
		    						if(j == 0) {
			    						row.setField("FLOW_DESC", "同意");
				    					row.setField("HINT", "同意");
		    						}
		    						else {
			    						row.setField("FLOW_DESC", "有条件同意");
				    					row.setField("HINT", "有条件同意");
		    						}
		    						
			    					String tempStr = setTaskStr(row, condFlow, handler, null, null, conn);
				    				String taskName = row.getStrValue("TASK_NAME");
				    				boolean multiFlow = false;		//并行流程标记
					    			int curTaskId = Integer.parseInt(row.getStrValue("TASK_ID"));
					    			//拆分处理模型
				    				if(taskName.equals("SPLIT")) {
				    					multiFlow = true;
				    				}
				    				else if(taskName.equals("JOIN")) {	//汇聚处理模型
				    					// This switch has no case 0, so a pending join falls to
				    					// default and multiFlow stays false.
				    					switch(pastFlow(actId, conn)) {
										case -1:
										{
											resout.write("ERROR2");
											return;
										}
										case 1:
										{
											multiFlow = true;
											actId = getJoinConnectionAct(actId, conn);
											break;
										}
										default:
										{
											break;
										}
				    					}
				    				}
				    				else if(taskName.equals("STOP")) {	//停止处理模型
				    					// STOP here behaves as in the other branches: with no
				    					// parent activity the copy is shown without followers.
				    					SfActInfoDTO taskDTO = nextFlow(actId, conn);
				    					if(taskDTO == null) {	//不存在主流程，流程结束
				    						actId = "";
				    						curTaskId = -1;
				    					}
				    					else {	//存在主流程，自动跳转回主流程
				    						actId = taskDTO.getSfactActId();
				    						curTaskId = taskDTO.getSfactTaskId();
				    					}
				    					if(curTaskId != -1) {
				    						multiFlow = true;
				    					}
				    				}
					    			else if(row.getStrValue("TASK_FLOW_TYPE").equals("4")) {	//子流程处理模型
				    					// Subflow handling matches the [O] branch. A missing first
				    					// node ends the request with ERROR and a rollback.
				    					String type = row.getStrValue("FLOW_TYPE");
			    						String hint = row.getStrValue("HINT");
			    						
				    					//获取子流程第一节点信息
				    					sqlModel = new SfTaskModel(null, null).getSubflowFirstTaskModel(row.getStrValue("PROJECT_NAME"), row.getStrValue("TASK_NAME"), handlerGroup, plusGroup);
				    					simpleQuery = new SimpleQuery(sqlModel, conn);
				    					simpleQuery.executeQuery();
				    					RowSet rs2 = null;
				    					if(simpleQuery.hasResult()) {
				    						rs2 = simpleQuery.getSearchResult();
				    						row = rs2.getRow(0);
				    						
				    						row.setField("FLOW_TYPE", type);
				    						row.setField("HINT", hint);
				    						
				    						tempStr = "[" + tempStr + "," + setTaskStr(row, rs2.getSize() > 1, handler, null, null, conn) + "]";
				    					}
				    					else {	//若子流程没有第一节点则无法跳转过去，直接返回
					    					resout.write("ERROR");
					    					return;
			    						}
				    				}
				    				// Successors are expanded per copy, as in the [O] branch.
				    				if(multiFlow) {
				    					String nextStr;
				    					if(taskName.equals("STOP")) {	//若为回提交，则使用回提转向信息
					    					String type = row.getStrValue("FLOW_TYPE");
				    						String hint = row.getStrValue("HINT");
				    						nextStr = getNextFlow(curTaskId, flowCode,
				    								handler, handlerGroup, plusGroup, actId, type, hint, conn);
				    					}
				    					else {
				    						nextStr = getNextFlow(curTaskId, flowCode,
				    								handler, handlerGroup, plusGroup, actId, null, null, conn);
				    					}
				    					if(nextStr.equals("")) {
				    						resout.write("ERROR2");
				    						return;
				    					}
				    					tempStr = "[" + tempStr + "," + nextStr + "]";
				    				}
					    			if(taskStr.equals("[")) {}
					    			else {
					    				taskStr = taskStr +  ",";
					    			}
					    			taskStr =  taskStr + tempStr;
		    					}
			    			}
			    		}
			    		// The array is written in one piece only after every row is processed, so
			    		// an early return writes just an error token.
			    		taskStr = taskStr + "]";
			    		
			    		resout.write(taskStr);
					}
					else {
						// No outgoing transition yields ERROR, but commitFlag below is still set
						// on this path. Only early returns and exceptions roll back.
						resout.write("ERROR");
					}
					commitFlag = true;
				}
			} 
			catch(PoolPassivateException ex) {
				// Each handler logs and writes ERROR. commitFlag stays false, so the finally block
				// rolls back.
				Logger.logError(ex);
				resout.write("ERROR");
			}
			catch(QueryException ex) {
				Logger.logError(ex);
				resout.write("ERROR");
			}
			catch(ContainerException ex) {
				Logger.logError(ex);
				resout.write("ERROR");
			}
			catch(SQLModelException ex) {
				Logger.logError(ex);
				resout.write("ERROR");
			}
			catch(SQLException ex) {
				Logger.logError(ex);
				resout.write("ERROR");
			}
			finally {
				// The writer is flushed and closed before the commit or rollback, so the client
				// can receive the response before the transaction ends.
				resout.flush();
				resout.close();
				if(conn != null) {
					try {
						// Commit happens only when the default path ran to completion. Every other
						// outcome, including the duplicate-submission check and the reply and
						// cycle branches, rolls back.
						if (commitFlag) {
							conn.commit();
						}
						else {
							conn.rollback();
						}
						// The original autocommit mode is restored before the connection is handed
						// back.
						conn.setAutoCommit(autocommit);
					}
					catch (SQLException ex) {
						// A commit or rollback failure is only logged. The response has already
						// been sent by this point.
						Logger.logError(ex);
					}
					// The connection is closed even when commit or rollback failed.
					DBManager.closeDBConnection(conn);
				}
			}
	}
	
	/**
	 * 获取并行流程的转向节点ID
	 * 
	 * @param actid String 待执行流程号
	 * @return String 父流程号
	 * @throws SQLModelException
	 * @throws QueryException
	 * @throws ContainerException
	 */
	public String getJoinConnectionAct(String actid, 
			Connection conn) throws SQLModelException, QueryException, ContainerException {
		// Returns the activity id in front of the last colon of the activity's parallel-flow field
		// (doc type 3) or assist-flow field (doc types 4 and 5). A null or empty id returns null
		// without a query.
		if(actid == null || actid.equals("")) {
			return null;
		}
		SfActInfoDTO act = new SfActInfoDTO();
		act.setSfactActId(actid);
		// The activity is looked up by primary key. If several DTOs come back, the last one is
		// used.
		SQLModel sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		if(simpleQuery.hasResult()) {
			DTOSet actDTOSet = simpleQuery.getDTOSet();
			act = (SfActInfoDTO)actDTOSet.getLastDTO();
			Row resRow = null;
			String parallelFlow;
			int count;
			switch(act.getSfactDocType()) {
			case 3:	//并行流程
				// For a parallel flow, the merge record must exist, or null is returned even when
				// the field itself is well formed.
				sqlModel = new SfActInfoModel(null, act).getParallelFlows(act.getSfactParallelFlowAct());
				simpleQuery = new SimpleQuery(sqlModel, conn);
				simpleQuery.executeQuery();
				if(simpleQuery.hasResult()) {
					RowSet rs = simpleQuery.getSearchResult();
					resRow = rs.getRow(0);
				}
				if(resRow == null) {	//找不到合并普通流程信息，返回空
					return null;
				}
				parallelFlow = act.getSfactParallelFlowAct();
				// Example: "A100:2" returns "A100", and "P1:X:3" returns "P1:X", since only the
				// text after the last colon is removed.
				count = parallelFlow.lastIndexOf(":");
				if(count < 0) {	//找不到当前流程等待数量，返回空
					return null;
				}
				return parallelFlow.substring(0, count);
			// Types 4 and 5 share this code and use the assist-flow field with no extra query.
			case 4:
			case 5:
				parallelFlow = act.getSfactAssistFlowAct();
				count = parallelFlow.lastIndexOf(":");
				if(count < 0) {	//找不到当前流程等待数量，返回空
					return null;
				}
				return parallelFlow.substring(0, count);
			// Any other doc type, and a missing activity record, returns null.
			default:
			}
		}
		return null;
	}
	
	/**
	 * 查询当前流程在汇聚流程中是否有效，防止后提交的流程完成后
	 * 重复触发父流程
	 * 
	 * @param actid String 流程号
	 * @return int 查询结果，-1表示当前异常流程，0表示当前流程碍于在此汇聚流程中是无需等待的普通流程，
	 * 1表示当前流程是最后一个需要等待的流程，需要触发父流程
	 * @throws SQLModelException
	 * @throws QueryException
	 * @throws ContainerException
	 */
	public int pastFlow(String actid, 
			Connection conn) throws SQLModelException, QueryException, ContainerException {
		// Returns -1, 0 or 1 only. A null or empty id returns 0, which means do not trigger the
		// parent.
		if(actid == null || actid.equals("")) {
			return 0;
		}
		SfActInfoDTO act = new SfActInfoDTO();
		act.setSfactActId(actid);
		SQLModel sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		if(simpleQuery.hasResult()) {
			DTOSet actDTOSet = simpleQuery.getDTOSet();
			act = (SfActInfoDTO)actDTOSet.getLastDTO();
			Row resRow = null;
			String parallelFlow;
			int count;
			String flowCount;	//已等待流程数量
			boolean wait;
			// Doc types 0, 1 and 5 never trigger the parent. Type 2 triggers it only on the
			// cycle's last instance. Types 3 and 4 count branches. Type 6 and unknown types always
			// trigger.
			switch(act.getSfactDocType()) {
			case 0:
				return 0;
			case 1:
				return 0;
			case 2:
				// A cycle quantity of 1 marks the last remaining instance. Any other quantity
				// returns 0.
				if(act.getSfactCycleQty() == 1) {
					//循环计划最后一个实例，触发父流程
					return 1;
				}
				else {
					//普通循环计划实例，不需要触发父流程
					return 0;
				}
			case 3:	//并行流程
				// For a parallel flow, the merge record supplies FLOW_NUMBER, the number of
				// branches to wait for, as a string.
				sqlModel = new SfActInfoModel(null, act).getParallelFlows(act.getSfactParallelFlowAct());
				simpleQuery = new SimpleQuery(sqlModel, conn);
				simpleQuery.executeQuery();
				if(simpleQuery.hasResult()) {
					RowSet rs = simpleQuery.getSearchResult();
					resRow = rs.getRow(0);
				}
				// No merge record means no other branches are tracked, so this branch triggers the
				// parent.
				if(resRow == null) {	//找不到合并普通流程信息，碍于没有其他普通流程的影响，触发父流程
					return 1;
				}
				parallelFlow = act.getSfactParallelFlowAct();
				count = parallelFlow.lastIndexOf(":");
				if(count < 0) {	//找不到当前流程等待数量，碍于没有其他普通流程的影响，触发父流程
					return 1;
				}
				// The suffix after the last colon is this branch's wait count, e.g. "A100:0" gives
				// "0", marking a waiting branch.
				flowCount = parallelFlow.substring(count + 1, parallelFlow.length());
				wait = flowCount.equals("0");	//第一个流程为等待流程
				
				if(wait) {	//第一个流程为等待流程
					// A waiting branch triggers the parent only when FLOW_NUMBER is "1", i.e. it
					// is the only branch being waited for.
					if(resRow.getStrValue("FLOW_NUMBER").equals("1")) {
						//该并行流程有且仅有这一个需等待的子流程，触发父流程
						return 1;
					}
					else {
						//该并行流程不止一个需等待的子流程，当前流程无需触发父流程
						return 0;
					}
				}
				else {	//当前流程为非等待流程
					// The comparison is by string: suffix "3" with FLOW_NUMBER "3" returns 1, and
					// with "2" returns 0. Both branches return, so control never falls into case
					// 4.
					if(!flowCount.equals(resRow.getStrValue("FLOW_NUMBER"))) {
						//不是最后一个等待流程，当前流程无需触发父流程
						return 0;
					}
					else {
						//最后一个等待流程，需要触发父流程
						return 1;
					}
				}
				
			case 4:	//会签流程
				// In an assist (countersign) flow, a non-zero suffix triggers the parent at once,
				// and a missing colon also triggers it.
				parallelFlow = act.getSfactAssistFlowAct();
				count = parallelFlow.lastIndexOf(":");
				if(count < 0) {	//找不到当前流程等待数量，碍于没有其他普通流程的影响，触发父流程
					return 1;
				}
				flowCount = parallelFlow.substring(count + 1, parallelFlow.length());
				wait = flowCount.equals("0");	//第一个流程为等待流程
				if(!wait) {	//若当前流程不是等待流程，则直接触发父流程
					return 1;
				}
				
				//当前流程为第一个等待流程，若只有一个等待流程，则需要触发父流程，否则不需要
				sqlModel = new SfActInfoModel(null, act).getAssistFlows(act.getSfactAssistFlowAct());
				simpleQuery = new SimpleQuery(sqlModel, conn);
				simpleQuery.executeQuery();
				if(simpleQuery.hasResult()) {
					RowSet rs = simpleQuery.getSearchResult();
					resRow = rs.getRow(0);
					// FLOW_NUMBER other than "1" returns -1, which callers turn into ERROR2 so no
					// submission happens on this node. No row from the query falls through and
					// returns 1.
					if(resRow.getStrValue("FLOW_NUMBER").equals("1")) {
						//该并行流程有且仅有这一个需等待的子流程，触发父流程
						return 1;
					}
					else {
						//该并行流程不止一个需等待的子流程，当前流程无需触发父流程
						//代码返回-1，防止在该流程节点上进行提交操作
						return -1;
					}
				}
				return 1;
			case 5:
				return 0;
			case 6:	//拆分流程
				//拆分流程无论如何都需要转向，等待功能由转向模型控制
				return 1;
			default:
				return 1;
			}
		}
		else {	//无法获取流程对象，碍于无其他流程的影响，触发父流程
			return 1;
		}
	}
	
	/**
	 * 并行流程回提交限制
	 * 
	 * @param actid String 流程ID
	 * @return SfActInfoDTO 返回对应流程DTO对象，注意返回NULL表示抛出流程
	 * @throws SQLModelException
	 * @throws QueryException
	 * @throws ContainerException
	 */
	public SfActInfoDTO nextFlow(String actid, 
			Connection conn) throws SQLModelException, QueryException, ContainerException {
		// Returns the parent activity when control must go back to it, or null when the flow
		// simply ends.
		if(actid == null || actid.equals("")) {
			return null;
		}
		SfActInfoDTO act = new SfActInfoDTO();
		act.setSfactActId(actid);
		SQLModel sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		if(simpleQuery.hasResult()) {
			DTOSet actDTOSet = simpleQuery.getDTOSet();
			act = (SfActInfoDTO)actDTOSet.getLastDTO();
			// A record with no originating procedure name is not a branch of another flow, so null
			// is returned.
			String fromProc = act.getSfactFromProcName();
			if(fromProc.equals("")) {	//非并行流程
				//抛出流程
				return null;
			}
			else {
				// A known procedure name with no originating case id also returns null.
				String prevActId = act.getSfactFromCaseId();
				if(prevActId.equals("")) {	//非并行流程
					//抛出流程
					return null;
				}
				else {	//并行操作
					SfActInfoDTO prevAct = new SfActInfoDTO();
					prevAct.setSfactActId(prevActId);
					sqlModel = new SfActInfoModel(null, prevAct).getPrimaryKeyDataModel();
					simpleQuery = new SimpleQuery(sqlModel, conn);
					simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
					simpleQuery.executeQuery();
					if(simpleQuery.hasResult()) {
						DTOSet actDTOSet1 = simpleQuery.getDTOSet();
						act = (SfActInfoDTO)actDTOSet1.getLastDTO();
						// The parent is accepted only when its procedure name equals the recorded
						// originating procedure. Otherwise, and when the parent record is missing,
						// the result is null.
						if(fromProc.equals(act.getSfactProcName())) {
							//根据主流程标记表回提交，无需过多地控制在同一个文控节点内
							return act;
						}
						else {
							//抛出流程
							return null;
						}
					}
					else {	//抛出流程
						return null;
					}
				}
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * 针对并行过程拆分、汇聚，递归组合转向流程信息字符串
	 * 
	 * @param taskId int 转向用任务节点ID
	 * @param flowCode String 流程条件
	 * @param handler String 指定经办
	 * @param handlerGroup String 承办权
	 * @param plusGroup String 会办权
	 * @param actId String 流程主ID
	 * @param ntype String 回提交流程类型
	 * @param nhint String 回提交执行语
	 * @return String 组合结果
	 * @throws QueryException
	 * @throws ContainerException
	 * @throws SQLModelException
	 * @throws IOException
	 */
	private String getNextFlow(int taskId, String flowCode, String handler, String handlerGroup, String plusGroup, String actId,
			String ntype, String nhint, Connection conn) throws QueryException, ContainerException, SQLModelException, IOException {
		// Lists the transitions out of taskId through getTaskCountModel3 and renders them
		// comma-separated, without outer brackets. SPLIT, JOIN, STOP and subflow nodes recurse or
		// nest as "[node,followers]". Recursion stops at a task with no outgoing rows or at a JOIN
		// that is not ready.
		SQLModel sqlModel = new SfTaskModel(null, null).getTaskCountModel3(taskId, flowCode, handlerGroup, plusGroup);
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.executeQuery();
		String retStr = "";
		if(simpleQuery.hasResult()) {
			RowSet rs = simpleQuery.getSearchResult();
			
			boolean condFlow = false;
			// condFlow reflects only this level's row count, and it is used again for the subflow
			// entries below.
			if(rs.getSize() > 1) {
				condFlow = true;
			}
			
			for(int i = 0; i < rs.getSize(); i++) {
				Row row = rs.getRow(i);
				// ntype and nhint, when given, override flowType and flowHint for every row at
				// this level and in all deeper levels.
				String tempStr = setTaskStr(row, condFlow, handler, ntype, nhint, conn);
				
				// The comma is added before the type-specific text, so it comes ahead of every
				// entry after the first.
				if(retStr.equals("")) {}
				else {
					retStr = retStr + ",";
				}
				
				String taskName = row.getStrValue("TASK_NAME");
				if(taskName.equals("SPLIT")) {	//拆分处理模型
					// Recursive calls always pass an empty flow code, so nested hops are
					// unfiltered.
					retStr = retStr + "["  + tempStr + "," + getNextFlow(Integer.parseInt(row.getStrValue("TASK_ID")), "",
							handler, handlerGroup, plusGroup, actId, ntype, nhint, conn) + "]";
				}
				else if(taskName.equals("JOIN")) {	//汇聚处理模型
					switch(pastFlow(actId, conn)) {
					case -1:
					{
						// An unready assist join discards everything built so far. The caller sees
						// an empty string and writes ERROR2.
						return "";
					}
					case 0:
					{
						retStr = retStr + tempStr;
						break;
					}
					case 1:
					{
						// actId is reassigned here, so any later rows in this loop, and the
						// recursive call, use the parent activity id.
						actId = getJoinConnectionAct(actId, conn);
						retStr = retStr + "["  + tempStr + "," + getNextFlow(Integer.parseInt(row.getStrValue("TASK_ID")), "",
								handler, handlerGroup, plusGroup, actId, ntype, nhint, conn) + "]";
						break;
					}
					default:
					{
						retStr = retStr + tempStr;
						break;
					}
					}
				}
				else if(taskName.equals("STOP")) {	//停止处理模型
					// Unlike performTask, the parent id is kept in a local variable, so actId is
					// unchanged for the remaining rows.
					SfActInfoDTO taskAct = nextFlow(actId, conn);
					int curTaskId = -1;
					String curActId = "";
					if(taskAct != null) {
						curTaskId = taskAct.getSfactTaskId();
						curActId = taskAct.getSfactActId();
					}
					// With no parent activity the STOP entry ends the chain. Otherwise the parent
					// task's successors are nested after it.
					if(curTaskId == -1) {	//没有父流程，该流程为最后流程
						retStr = retStr + tempStr;
					}
					else {
						retStr = retStr + "["  + tempStr + "," + getNextFlow(curTaskId, "",
								handler, handlerGroup, plusGroup, curActId, ntype, nhint, conn) + "]";
					}
				}
				else if(row.getStrValue("TASK_FLOW_TYPE").equals("4")) {	//子流程处理模型
					String type = row.getStrValue("FLOW_TYPE");
					String hint = row.getStrValue("HINT");
					
					//获取子流程第一节点信息
					sqlModel = new SfTaskModel(null, null).getSubflowFirstTaskModel(row.getStrValue("PROJECT_NAME"), row.getStrValue("TASK_NAME"), handlerGroup, plusGroup);
					simpleQuery = new SimpleQuery(sqlModel, conn);
					simpleQuery.executeQuery();
					if(simpleQuery.hasResult()) {
						RowSet rs2 = simpleQuery.getSearchResult();
						row = rs2.getRow(0);
						
						row.setField("FLOW_TYPE", type);
						row.setField("HINT", hint);
						
						retStr = retStr + "[" + tempStr + "," + setTaskStr(row, condFlow, handler, null, null, conn) + "]";
					}
				}
				else {
					retStr = retStr + tempStr;
				}
			}
		}
		else {	//若无任务交付下一个人处理，则说明流程结束
			// With no outgoing rows, only task 2 produces the fixed STOP object. Any other task
			// returns an empty string, which callers treat as ERROR2.
			if(taskId == 2) {
				retStr = "{taskID:'2', taskName:'STOP', flowDesc:'完成', flowCode:''}";
			}
		}
		return retStr;
	}
	
	/**
	 * 获取流程转向DTO封装的字符串信息
	 * 
	 * @param row Row 流程DTO数据行
	 * @param flag boolean 是否经过条件流程处理
	 * @param forwardUsers 选定经办人员姓名
	 * @param type 回提交流程类型
	 * @param hint 执行语，注意：对象型请不要放入执行语内容
	 * 
	 * @throws IOException
	 * @throws QueryException
	 * @throws ContainerException
	 */
	private String setTaskStr(Row row, boolean flag, String forwardUsers, String type, String hint,
			Connection conn) throws ContainerException, QueryException, IOException {
		
		// Renders one row as an object literal. condFlow comes from flag, then taskID, taskName,
		// flowDesc, flowCode and flowHint, with hint overriding HINT; the rest depends on the node
		// type.
		String taskName = row.getStrValue("TASK_NAME");
		String str = "{";
		if(flag) {
			str = str + "condFlow:'1',";
		}
		else {
			str = str + "condFlow:'0',";
		}
		
		// The flowCode value is left without its closing quote. The next append supplies it by
		// starting with "'", giving e.g. flowCode:'A1',flowHint:'x'.
		str = str + "taskID:'" + row.getStrValue("TASK_ID") + "',taskName:'" 
				+ taskName + "',flowDesc:'" + row.getStrValue("FLOW_DESC") + "',flowCode:'" 
				+ row.getStrValue("FLOW_CODE");
		if(hint != null && !hint.equals("")) {
			str = str + "',flowHint:'" + hint + "'";
		}
		else {
			str = str + "',flowHint:'" + row.getStrValue("HINT") + "'";	
		}
		
		// SPLIT objects close after taskFlowType and a waitType taken from SqlSearch.getJoinWait
		// for the task id.
		if(taskName.equals("SPLIT")) {	//拆分
			str = str + ",taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") +"', waitType:'"
					+ SqlSearch.getJoinWait(Integer.parseInt(row.getStrValue("TASK_ID"))) + "'}";
		}
		else if(taskName.equals("JOIN")) {	//汇聚
			// A JOIN does not wait when FLOW_TYPE is "0" or "2" (waitType '0'). Any other type
			// gives waitType '1'.
			if(row.getStrValue("FLOW_TYPE").equals("0") || row.getStrValue("FLOW_TYPE").equals("2")) {	//不等待流程
				str = str + ",taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") +"', waitType:'0'}";
			}
			else {	//等待流程
				str = str + ",taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") +"', waitType:'1'}";
			}
		}
		else if(taskName.equals("STOP")) {
			// A STOP object closes right after flowHint, e.g.
			// {condFlow:'0',taskID:'2',taskName:'STOP',flowDesc:'...',flowCode:'',flowHint:'...'}.
			str = str + "}";
		}
		else {
			str = str + ",procName:'" + row.getStrValue("PROCEDURE_NAME") + "',";
			str = str + "taskDesc:'" + row.getStrValue("TASK_DESC") + "',";
			str = str + "groupName:'" + row.getStrValue("GROUP_NAME") + "',";
			str = str + "roleName:'" + row.getStrValue("ROLE_NAME") + "',";
			str = str + "taskDur:'" + row.getStrValue("DURATION") + "',";
			str = str + "taskWorktype:'" + row.getStrValue("DURATION_UNIT") +"',";
			str = str + "taskCtlType:'" + row.getStrValue("CONTROL_TYPE") + "',";
			str = str + "taskCycleType:'" + row.getStrValue("CYCLE_TYPE") + "',";
			str = str + "taskApi:'" + row.getStrValue("API") + "',";
		    str = str + "taskDivRight:'" + row.getStrValue("DIV_RIGHT") + "',";
		    str = str + "taskDivHidden:'" + row.getStrValue("DIV_HIDDEN") + "',";
			str = str + "taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") + "',";
			
			//根据用户权限获取本次转向用户名单
			String projName = row.getStrValue("PROJECT_NAME");
			String groupName = row.getStrValue("GROUP_NAME");
			String roleName = row.getStrValue("ROLE_NAME");
			
			// FLOW_TYPE "3" lets the chosen users narrow the candidate list. "1" is an end-only
			// step with no handlers. Any other type lists everyone matching the group and role.
			if(row.getStrValue("FLOW_TYPE").equals("3")) {	//可选择经办人流程
				String[] names = new String[2];
				names = util.getNamesByGroupAndRole(projName, groupName, roleName, forwardUsers, conn);
				
				// names[0] holds user names and names[1] real names, as the two output keys show.
				str = str + "realnames:'" + names[1] + "',";
			    str = str + "usernames:'" + names[0] + "',";
			}
			else if(row.getStrValue("FLOW_TYPE").equals("1")) {	//单纯结束使用，无经办权情况
				str = str + "realnames:'',";
				str = str + "usernames:'',";
			}
			else {
				String[] names = new String[2];
				names = util.getNamesByGroupAndRole(projName, groupName, roleName, conn);
				
				str = str + "realnames:'" + names[1] + "',";
				str = str + "usernames:'" + names[0] + "',";
			}
			
			str = str + "flowProp:'" +  row.getStrValue("FLOW_PROP")+ "',";
			str = str + "flowID:'" +  row.getStrValue("FLOW_ID")+ "',";
			// A non-empty type override replaces the row's FLOW_TYPE, which is how a STOP passes
			// its own flow type on to the parent flow's steps.
			if(type != null && !type.equals("")) {
				str = str + "flowType:'" + type + "',";
			}
			else {
				str = str + "flowType:'" + row.getStrValue("FLOW_TYPE") + "',";
			}
			
			// The cycle and review fields are always zero or empty here, matching the layout of
			// the objects written directly in performTask.
			str = str + "cycleQty:'0',";
			str = str + "cycleUser:'',";
			str = str + "cycleType:'',";
			
			//reviewQty等类型区分
	    	str = str + "reviewQty:'0',";
			str = str + "reviewUsers:'',";
			str = str + "reviewType:''}";
		}
		
		return str;
	}
}
