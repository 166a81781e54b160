package com.dradatro.sinoflow.utilities;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.PoolException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.util.StrUtil;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.model.SfActCopyModel;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfFlowModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.util;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseRoutine { 
	
	String err_msg = "";
	
	public SfActInfoDTO getCopyAct(int copyId, Connection conn) throws QueryException, SQLModelException { 
		 
		 SQLModel sqlModel = (new SfActCopyModel(null, null)).getAct(copyId); 
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 SfActInfoDTO act = new SfActInfoDTO(); 
		 simpleQuery.setDTOClassName(act.getClass().getName()); 
		 simpleQuery.executeQuery();

		 if (simpleQuery.hasResult()) { 
			  act = (SfActInfoDTO)simpleQuery.getFirstDTO(); 
			  return act; 
		 } else {  
			  return null; 
		 } 
	}
	
	/**
	 * Retrieve one SfActInfoDTO in the actInfo, falling back to the activity log
	 */
	public SfActInfoDTO getAct(String actId, Connection conn) throws QueryException { 
		  
		 SfActInfoDTO act = new SfActInfoDTO(); 
		 act.setSfactActId(actId); 
		  
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getPrimaryKeyDataModel(); 
		  
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		  
		 if (simpleQuery.hasResult()) { 
			  DTOSet dataDTOSet = simpleQuery.getDTOSet(); 
			  act = (SfActInfoDTO)dataDTOSet.getLastDTO(); 
			  return act; 
		 } else  { 
			 return getLogAct(actId, conn);
		 } 
	 } 
	
	public SfActInfoDTO getCurAct(String actId, Connection conn) throws QueryException { 
		  
		 SfActInfoDTO act = new SfActInfoDTO(); 
		 act.setSfactActId(actId); 
		  
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getPrimaryKeyDataModel(); 
		  
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		  
		 if (simpleQuery.hasResult()) { 
			  DTOSet dataDTOSet = simpleQuery.getDTOSet(); 
			  act = (SfActInfoDTO)dataDTOSet.getLastDTO(); 
			  return act; 
		 } else { 
			  return null; 
		 } 
	 } 
	
	public SfActInfoDTO getLogAct(String actId, Connection conn) throws QueryException { 
		  
		 SfActInfoDTO act = null;
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getLogAct(actId); 
		  
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);    
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		 act = null;
		 if (simpleQuery.hasResult()) { 
			  DTOSet dataDTOSet = simpleQuery.getDTOSet(); 
			  act = (SfActInfoDTO)dataDTOSet.getLastDTO(); 
		 }  
		 return act; 
	 } 
	
	public SfActInfoDTO getArchiveAct(String actId, Connection conn) throws QueryException { 
		  
		 SfActInfoDTO act = null; 
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getArchiveAct(actId); 
		  
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		 act = null; 
		 if (simpleQuery.hasResult()) { 
			  DTOSet dataDTOSet = simpleQuery.getDTOSet(); 
			  act = (SfActInfoDTO)dataDTOSet.getLastDTO(); 
		 }  
		 return act; 
	 } 
	 
	private SfActInfoDTO getBackAct(SfActInfoDTO act, Connection conn) throws QueryException, SQLModelException, DataHandleException { 
		  
		 String retActId = act.getSfactReturnActId(); 
		 SfActInfoDTO retAct = getAct(retActId, conn); 
		 if (retAct == null) return null; 
		 
		 if (act.getSfactActStatus() == 2) { 
			  return retAct; 
		 } 
		 String retTaskName = retAct.getSfactTaskName();
		 if (retTaskName.equals("SPLIT")) { 
			  return null; 
		 } 
		 if (retTaskName.equals("JOIN")) { 
			  return null; 
		 } 
		  
		 if (!act.getSfactProcName().equals(retAct.getSfactProcName())) { 
			  if (retAct.getSfactTaskUsers().indexOf("SYSTEM") >= 0) { 
				   retActId = deleteBackSubFlow(act, conn); 
				   retAct = getAct(retActId, conn); 
				   if (retAct.getSfactTaskUsers().indexOf("SYSTEM") >= 0) return getBackAct(retAct, conn); 
				else return retAct; 
			  } 

			  String subFlowActId = createSubFlowAct(retAct, conn); 
			  retAct.setSfactFromCaseId(subFlowActId); 
		 } 
		  
		 return retAct; 
	 } 

	
	public SfActInfoDTO getFirstAct(String caseId, Connection conn) throws QueryException { 
		  
		 SfActInfoDTO act = null; 
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getFirstAct(caseId); 
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		 act = null; 
		 if (simpleQuery.hasResult()) { 
			  DTOSet dataDTOSet = simpleQuery.getDTOSet(); 
			  act = (SfActInfoDTO)dataDTOSet.getDTO(0); 
		 }  
		 return act; 
	} 
	 
	private String deleteBackSubFlow(SfActInfoDTO act, Connection conn) throws SQLModelException, DataHandleException, QueryException { 
		
		 String actId = act.getSfactReturnActId(); 
		 //删除子流程的入口活动。返回上一级活动的ID
		 SfActInfoDTO backAct = getAct(actId, conn); 
		 actId = backAct.getSfactReturnActId();
		 SfActInfoDTO logDTO = (SfActInfoDTO)backAct.clone();
		 SQLModel sqlModel = (new SfActLogModel(null, logDTO)).getDataCreateModel(); 
		 DBOperator.updateRecord(sqlModel, conn); 
		 sqlModel = (new SfActInfoModel(null, null)).getDataDeleteModel(backAct.getSfactActId()); 
		 DBOperator.updateRecord(sqlModel, conn); 
		 return actId; 
	 } 
	 
	 private String createSubFlowAct(SfActInfoDTO act, Connection conn) throws QueryException, SQLModelException, DataHandleException { 
		  
		 SQLModel sqlModel = (new SfActInfoModel(null, null)).getLogAct(act.getSfactFromCaseId()); 
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		  
		 if (simpleQuery.hasResult()) { 
			  SfActInfoDTO newAct = (SfActInfoDTO)simpleQuery.getDTOSet().getLastDTO(); 
			  newAct.setSfactActId((new UUIDHexGenerator()).generate()); 
			   
			  Calendar now = Calendar.getInstance();
			  now.setTime(new Date());
			  DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  String today = dformat.format(now.getTime());
			   
			  newAct.setSfactSignDate(today); 
			  newAct.setSfactPickDate(today); 
			  newAct.setSfactCompleteDate(today); 
			  newAct.setSfactReturnTime(today); 
			   
			  sqlModel = (new SfActInfoModel(null, newAct)).getDataCreateModel(); 
			  DBOperator.updateRecord(sqlModel, conn); 
			  return newAct.getSfactActId(); 
		 } 
		  
		 return ""; 
	 } 
	 
	 private boolean save2(JSONObject jObj, SfActInfoDTO curAct, SfActInfoDTO retAct, 
			 SfUserBaseDTO user, int status, Connection conn) throws QueryException, SQLModelException, DataHandleException, JSONException { 
		
		 Calendar now = Calendar.getInstance();
		 now.setTime(new Date());
		 DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String today = dformat.format(now.getTime());
		  
		 curAct.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jObj,"sf_priority"))); 
		 curAct.setSfactCompleteStatus(1); 
		 curAct.setSfactCompleteUser(user.getLoginName()); 
		 curAct.setSfactCompleteDate(today); 
		  
		 SfActInfoDTO logDTO = (SfActInfoDTO)curAct.clone(); 
		 logDTO.setSfactCaseLockStatus(0); 
		 logDTO.setSfactCaseLockUser(user.getLoginName()); 
		 logDTO.setSfactCaseLockDate(""); 
		 logDTO.setSfactSplitTaskId(util.getReqPara(jObj,"sf_opinion")); 
		  
		 SQLModel sqlModel = (new SfActLogModel(user, logDTO)).getDataCreateModel();
		 DBOperator.updateRecord(sqlModel, conn); 
		  
		 sqlModel = (new SfActInfoModel(user, curAct)).getDataDeleteModel(); 
		 DBOperator.updateRecord(sqlModel, conn); 
		  
		 return createAct2(jObj, curAct, retAct, now, user, status, conn); 
	 } 
	 
	 private boolean createAct2(JSONObject jObj, SfActInfoDTO curAct, SfActInfoDTO backAct,    
			 Calendar now, SfUserBaseDTO user, int status, Connection conn) throws DataHandleException, SQLModelException, JSONException { 
		
		 String username = user.getLoginName(); 

		 SfActInfoDTO act = (SfActInfoDTO)backAct.clone();
		 //生成新的 ID 
		 act.setSfactActId((new UUIDHexGenerator()).generate()); 
		  
		 DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String today = dformat.format(now.getTime());
		  
		 act.setSfactFromActId(curAct.getSfactActId()); 
		 act.setSfactFromDate(today);
		 act.setSfactFromTaskId(curAct.getSfactTaskId()); 
		 act.setSfactFromTaskUser(username); 
		  
		 act.setSfactTaskUsers(backAct.getSfactCompleteUser().replaceAll(";SYSTEM", "")); 
		 act.setSfactUserMsg(util.getReqPara(jObj,"sf_comment")); 
		 act.setSfactCaseLockStatus(0); 
		 act.setSfactCaseLockUser(""); 
		 act.setSfactCaseLockDate(""); 
		  
		 act.setSfactCompleteStatus(0); 
		 act.setSfactCompleteUser(""); 
		 act.setSfactCompleteDate(""); 
		 act.setSfactCompleteRealDuration(0.0); 
		 act.setSfactCompleteWorkDuration(0.0); 
		  
		 if (util.getReqPara(jObj,"sf_trayType").equals("1")) {   // push type
			  TimeUtil2 timeService = new TimeUtil2(user, conn);  
			  Calendar due; 
			  if (backAct.getSfactTaskWorkType() == 0) 
				   due = timeService.getWorkTime(now, 0,(long)backAct.getSfactTaskDuration()); 
			  else 
				   due = timeService.getRealTime(now, (int)backAct.getSfactTaskDuration(), 0); 
			  act.setSfactSignStatus(1); 
			  act.setSfactSignDate(today); 
			  act.setSfactSignDueDate(dformat.format(due.getTime())); 
			  act.setSfactSignUser(act.getSfactTaskUsers()); 
			  act.setSfactPickStatus(1); 
			  act.setSfactPickUser(act.getSfactTaskUsers()); 
			  act.setSfactPickDate(today); 
		 } else { 
			  act.setSfactSignStatus(0); 
			  act.setSfactSignDate(""); 
			  act.setSfactSignDueDate(""); 
			  act.setSfactSignUser(""); 
			  act.setSfactPickStatus(0); 
			  act.setSfactPickUser(""); 
			  act.setSfactPickDate(""); 
		 } 
		
		 act.setSfactReturnTime(today); 
		 act.setSfactActStatus(status); 
		  
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getDataCreateModel();          
		 DBOperator.updateRecord(sqlModel, conn); 
		  
		 return true; 
	 }
	 
	private boolean isConnective(int procId, int toTask, int fromTask, Connection conn) throws QueryException {

		SQLModel sqlModel = (new SfFlowModel(null, null)).isConnectModel(procId, fromTask, toTask);
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.executeQuery();
		if (simpleQuery.hasResult())
			return true;
		else
			return false;
	}
	
	 public boolean save3(JSONObject jObj, SfApplicationDTO appDTO, String appData,    
			 String[] appDataArr, Connection conn) throws JSONException { 
		
		 boolean result = false; 
		 String actId = util.getReqPara(jObj,"sf_actID"); 

		 try { 
			  SfUserBaseDTO user = new SfUserBaseDTO(); 
			  user.setUserId(Integer.parseInt(util.getReqPara(jObj,"sf_userID"))); 
			  SQLModel sqlModel = (new SfUserBaseModel(null, user)).getPrimaryKeyDataModel(); 
			  SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
			  simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName()); 
			  simpleQuery.executeQuery();
			  
			  if (simpleQuery.hasResult()) 
				   user = (SfUserBaseDTO)simpleQuery.getFirstDTO(); 
			  else {
				   err_msg = "找不到用户定义, 用户 ID = " + util.getReqPara(jObj,"sf_userID"); 
					return result; 
			  }
			  SfActInfoDTO act;
			  if (isNewAct(actId, conn)) { 
				   if (isOldAct(actId, conn)) { 
					    err_msg = "重复提交"; 
						return false; 
				   } 
				   
				   act = createCase(jObj, appDTO, appData, appDataArr, "0", conn); 
				   act.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jObj,"sf_priority"))); 
				   if (appDataArr != null && appDataArr.length > 5) { 
				     	act.setSfactApplColumn1(appDataArr[3]);
				     	act.setSfactApplColumn2(appDataArr[4]);
				   } 
				   
				   sqlModel = (new SfActInfoModel(user, act)).getDataCreateModel(); 
			  } else {  
				   act = new SfActInfoDTO();
				   act.setSfactActId(actId); 
				    
				   sqlModel = (new SfActInfoModel(user, act)).getPrimaryKeyDataModel(); 
				   simpleQuery = new SimpleQuery(sqlModel, conn); 
				   simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
				    
				   simpleQuery.executeQuery();
				    
				   if (simpleQuery.hasResult()) { 
					    DTOSet actDTOSet = simpleQuery.getDTOSet(); 
					    act = (SfActInfoDTO)actDTOSet.getLastDTO(); 
				   }
				   
					if (util.getReqPara(jObj,"sf_setHandlerGroup").equals("1"))
						act.setSfactHandlerGroup(util.getReqPara(jObj,"sf_group")); 
				    act.setSfactApplId(appData); 
					
				    String fieldValue = util.getReqPara(jObj,"sf_appValue")+"&;&123"; 
				    String[] valueList = fieldValue.split("&;&");
					if (appDataArr != null && appDataArr.length >= 12) {
						if (appDataArr[0].equals(""))
							act.setSfactSortColumn1(valueList[0]);
						else
							act.setSfactSortColumn1(appDataArr[0]);
						
						if (appDataArr[1].equals(""))
							act.setSfactSortColumn2(valueList[1]);
						else
							act.setSfactSortColumn2(appDataArr[1]);
						
						if (appDataArr[2].equals(""))
							act.setSfactSortColumn3(valueList[2]); 
						else
							act.setSfactSortColumn3(appDataArr[2]); 
						
						if (appDataArr[3].equals(""))
							act.setSfactApplColumn1(valueList[3]); 
						else
							act.setSfactApplColumn1(appDataArr[3]); 
						
						if (appDataArr[4].equals(""))
							act.setSfactApplColumn2(valueList[4]); 
						else
							act.setSfactApplColumn2(appDataArr[4]); 
						
						if (appDataArr[5].equals(""))
							act.setSfactApplColumn3(valueList[5]); 
						else
					    	act.setSfactApplColumn3(appDataArr[5]); 
						
						if (appDataArr[6].equals(""))
							act.setSfactApplColumn4(valueList[6]); 
						else
							act.setSfactApplColumn4(appDataArr[6]); 
						
						if (appDataArr[7].equals(""))
							act.setSfactApplColumn5(valueList[7]); 
						else
							act.setSfactApplColumn5(appDataArr[7]); 
						
						if (appDataArr[8].equals(""))
							act.setSfactApplColumn6(valueList[8]); 
						else
							act.setSfactApplColumn6(appDataArr[8]); 
						
						if (appDataArr[9].equals(""))
							act.setSfactApplColumn7(valueList[9]); 
						else
							act.setSfactApplColumn7(appDataArr[9]); 
						
						if (appDataArr[10].equals(""))
							act.setSfactApplColumn8(valueList[10]); 
						else
							act.setSfactApplColumn8(appDataArr[10]); 
						
						if (appDataArr[11].equals(""))
							act.setSfactApplColumn9(valueList[11]); 
						else
							act.setSfactApplColumn9(appDataArr[11]); 
					}
					else {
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
				    act.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jObj,"sf_priority"))); 
				    act.setSfactUserMsg(util.getReqPara(jObj,"sf_comment")); 
				    act.setSfactCommentQty(StrUtil.strToInt(util.getReqPara(jObj,"sf_reviewQty"))); 
				    act.setSfactCommentUsers(util.getReqPara(jObj,"sf_reviewUsers")); 
				    act.setSfactCommentType(StrUtil.strToInt(util.getReqPara(jObj,"sf_reviewType"))); 
					act.setSfactCycleQty(StrUtil.strToInt(util.getReqPara(jObj,"sf_cycleQty")));
					act.setSfactCycleUsers(util.getReqPara(jObj,"sf_cycleUsers"));
				    act.setSfactCycleType(StrUtil.strToInt(util.getReqPara(jObj,"sf_cycleType")));
					act.setSfactTaskAttribute1(util.getReqPara(jObj,"sf_task_attribute1")); 
					act.setSfactTaskAttribute2(util.getReqPara(jObj,"sf_task_attribute2")); 
					act.setSfactTaskAttribute3(util.getReqPara(jObj,"sf_task_attribute3")); 
					act.setSfactTaskAttribute4(util.getReqPara(jObj,"sf_task_attribute4")); 
					act.setSfactTaskAttribute5(util.getReqPara(jObj,"sf_task_attribute5"));
				    act.setSfactCaseLockStatus(0); 
				    act.setSfactCaseLockUser(user.getLoginName()); 
				    act.setSfactCaseLockDate(""); 
				    act.setSfactCompleteStatus(0); 
				    
				    sqlModel = (new SfActInfoModel(user, act)).getDataUpdateModel();
						
			  } 
			  DBOperator.updateRecord(sqlModel, conn);
			  result = true; 
		 } catch (SQLModelException ex) { 
			  Logger.logError(ex); 
			  err_msg = "SQLModelException"; 
		 } catch (QueryException ex) { 
			  Logger.logError(ex); 
			  err_msg = "Query Exception"; 
		 }  catch (DataHandleException ex) { 
			 Logger.logError(ex); 
			  err_msg = "DataHandleException"; 
		 }
		
		 return result; 
	}
	 
	 private int getParallelFlowCount(List fList) { 
		  
		 if (fList.size() <= 1) return 0; 
		 
		 int result = 0;
		 for (int i = 0; i < fList.size(); i ++) { 
			  String str = (String)fList.get(i); 
			  String users = util.getJsonData(str,"usernames:");
			  if (!users.equals("")) result = result + util.getSepCount(users, ';') + 1; 
		 }
		 return result;
	}
	 
	 public SfActInfoDTO getAct(String actId, HttpServletRequest req, int appId) { 
		  
		 Connection conn = null; 
		 SfActInfoDTO act = null; 
		
		 try { 
			  conn = DBManager.getDBConnection();
				
			  int index = actId.indexOf(":");
				
			  if (index >= 0 && actId.indexOf(":-1") < 0) { 
				   int copyId = Integer.parseInt(actId.substring(index + 1)); 
				   act = getCopyAct(copyId, conn); 
			  } else if (index >= 0) {  
				   actId = actId.substring(0, index);     
				   act = getAct(actId, conn);     
				   if (act == null) act = getArchiveAct(actId, conn);
				   if (act != null) act.setSfactCaseId(act.getSfactCaseId() + ":-1");
			  } 
			  else 
				   act = getAct(actId, conn);  
			  
			  if (act == null) { 
				   act = createNewAct(appId, req, conn); 
				   act.setSfactActId(actId); 
			  } 
				
		 } catch (PoolException ex) { 
			  Logger.logError(ex); 
			  err_msg = "PoolException"; 
		 } catch (QueryException ex) { 
			 Logger.logError(ex); 
			 err_msg = "QueryException"; 
		 } catch (SQLModelException ex) {
			 Logger.logError(ex); 
			 err_msg = "SQLModelException"; 
		 } finally { 
			 DBManager.closeDBConnection(conn); 
		 } 
		
		 return act; 
	}

}
