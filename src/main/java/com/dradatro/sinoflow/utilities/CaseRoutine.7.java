package com.dradatro.sinoflow.utilities;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.PoolException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.dto.SfFlowDTO;
import com.dradatro.sinoflow.dto.SfGroupDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.InTrayModel;
import com.dradatro.sinoflow.model.PendingTrayModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.model.SfFlowModel;
import com.dradatro.sinoflow.model.SfGroupModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Routines that build new case activities, look up applications, and count items
 * in the in-tray and pending-tray.
 */
public class CaseRoutine {

    /**
     * Holds the name of the last caught exception type. It is never cleared on success, so it can
     * refer to an earlier call.
     */
    String err_msg = "";
    
    /**
     * Builds the first act of a case in memory only; nothing here writes it to the database.
     * Returns null when the application's procedure has no first task, or when there is no start
     * flow from task 0 to that task.
     */
    public SfActInfoDTO createNewAct(int appId, HttpServletRequest req, Connection conn)throws PoolException, QueryException,SQLModelException {
        SfApplicationDTO appDTO = getApp(appId, conn);
        SfTaskDTO task = new SfTaskDTO();
        SQLModel sqlModel = new SfTaskModel(null,task).getFirstTaskModel(appDTO.getProjectName(), appDTO.getProcedureName());
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
        simpleQuery.executeQuery();
        if (!simpleQuery.hasResult()) {
            return null;
        }
        // If the query returns several rows, the last one is used. The same applies to the start
        // flow below.
        task = (SfTaskDTO)simpleQuery.getDTOSet().getLastDTO();
        SfUserBaseDTO user = (SfUserBaseDTO)SessionUtil.getUserAccount(req);
        SfActInfoDTO act;
            act = new SfActInfoDTO();
            String username = ((SfUserBaseDTO)user).getLoginName();
            // A non-empty sf_caseID request parameter makes this act join that existing case.
            // Otherwise a new case id is generated.
            String caseId = util.getReqPara(req, "sf_caseID");
            if (caseId != null && !caseId.equals("")) {
                act.setSfactCaseId(caseId);
            } else {
                act.setSfactCaseId((new UUIDHexGenerator()).generate());
            }
            act.setSfactAppdefId(appDTO.getAppId());
            act.setSfactApplId("");
            try{
                // If getProcUrl() throws here, for example a NullPointerException on a null value,
                // the catch falls back to the application URL. The URL is also used when the proc
                // URL is empty or "***".
                if(appDTO.getProcUrl().equals("") || appDTO.getProcUrl().equals("***")){
                    act.setSfactUrl(appDTO.getUrl());
                }else{
                    act.setSfactUrl(appDTO.getProcUrl());
                }
            }catch(Exception e){
                act.setSfactUrl(appDTO.getUrl());
            }
            act.setSfactApplId("");
        act.setSfactProjName(appDTO.getProjectName());
        act.setSfactProcName(appDTO.getProcedureName());
        
            act.setSfactActStatus(0);
            act.setSfactComposeUser("SYSTEM");
            act.setSfactDeliveryPriority(0);

            act.setCopyFlag(task.getCopyFlag());
            SfFlowDTO flow = new SfFlowDTO();
            flow.setFromTaskId(0);
            flow.setToTaskId(task.getTaskId());
            sqlModel = new SfFlowModel(null,flow).getStartFlow();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfFlowDTO.class.getName());
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                return null;
            }
            DTOSet flowDTOSet = simpleQuery.getDTOSet();
            flow = (SfFlowDTO)flowDTOSet.getLastDTO();

            act.setSfactApplMsg(flow.getHint());
                act.setSfactTaskUsers(username);
            act.setSfactUserMsg("");
            act.setSfactLagReal(0);
            act.setSfactLagWork(0);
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

            // One timestamp is shared by the create, sign and pick dates, so they are always
            // equal.
            java.util.Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());

                act.setSfactCreateDt(today);
            // The new act starts already signed and picked by the current user, with the sign due
            // date computed from the task duration.
            act.setSfactSignStatus(1);
                act.setSfactSignDate(today);
                act.setSfactSignUser(username);

            TimeUtil2 timeService = new TimeUtil2( user,conn );
            Calendar due;
            // duration unit 0 means working time, otherwise real time
            if (task.getDurationUnit() == 0){
                due = timeService.getWorkTime(now, 0, (long) task.getDuration() );
            }else{
                due = timeService.getRealTime(now, task.getDuration(), 0);
            }
            // The due date uses the same yyyy-MM-dd HH:mm:ss format as the other date fields.
            act.setSfactSignDueDate(dformat.format(due.getTime()));
            act.setSfactPickStatus(1);
                act.setSfactPickDate(today);
                act.setSfactPickUser(username);
            // Only control type 1 assigns the handler up front to the current user. Any other type
            // leaves the handler empty.
            if(task.getControlType()==1){
                act.setSfactHandler(username);
            }else{
                act.setSfactHandler("");
            }
                
                
                act.setSfactProcId(task.getProcedureId());
                act.setSfactTaskId(task.getTaskId());
                act.setSfactTaskName(task.getTaskName());
                act.setSfactTaskDesc(task.getTaskDesc());
                // A masked group name is resolved against the user's groups for this project and
                // role. Only a single match replaces it with a concrete group and also sets the
                // handler group. With no match or several matches, the mask is kept and the
                // handler group is left unset.
                if (!util.isMask(task.getGroupName())){
                    act.setSfactTaskGroup(task.getGroupName());
                } else {
                    SfGroupDTO sfGroups = new SfGroupDTO();
                    sqlModel = new SfGroupModel(user,sfGroups).getUserGroupsModel(act.getSfactProjName(),task.getGroupName(),task.getRoleName());
                    simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.setDTOClassName(SfGroupDTO.class.getName());
                    simpleQuery.executeQuery();
                    if (!simpleQuery.hasResult()) {
                        act.setSfactTaskGroup(task.getGroupName());
                    }else{
                        DTOSet groupDTOSet = simpleQuery.getDTOSet();
                        if (groupDTOSet.getSize() == 1){
                            sfGroups = (SfGroupDTO)groupDTOSet.getLastDTO();
                            act.setSfactTaskGroup(sfGroups.getGroupName());
                            act.setSfactHandlerGroup(sfGroups.getGroupName());
                        }else{
                            act.setSfactTaskGroup(task.getGroupName());
                        }
                    }
                }
                act.setSfactTaskRole(task.getRoleName());
                act.setSfactTaskType(task.getFlowType());  
                act.setSfactTaskDuration(task.getDuration());
                act.setSfactTaskWorkType(task.getDurationUnit());
                // The lead-day mode takes the same value as the task work type, which is the
                // duration unit.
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
                act.setSfactTaskAttribute1(task.getAttribute1());
                act.setSfactTaskAttribute2(task.getAttribute2());
                act.setSfactTaskAttribute3(task.getAttribute3());
                act.setSfactTaskAttribute4(task.getAttribute4());
                act.setSfactTaskAttribute5(task.getAttribute5());
                act.setSfactCycleQty(0);
                act.setSfactCycleUsers("");
                act.setSfactCycleType(0);
                act.setSfactCompleteDate("");
                act.setSfactCompleteRealDuration(0);
                act.setSfactCompleteWorkDuration(0);
                act.setSfactCompleteUser("");
                act.setSfactCompleteStatus(0);
              
                // The act id is generated separately from the case id, so each act gets its own id
                // even when the case is reused.
                act.setSfactActId( (new UUIDHexGenerator()).generate());
                return act;
        }
    
    /**
     * Opens its own connection and always closes it. A null result can mean the id is not
     * positive, no row was found, or an exception was caught. In the last case err_msg names the
     * exception type.
     */
    public SfApplicationDTO getApp(int appId){
        Connection conn = null;
        SfApplicationDTO app = null;
        try{
            conn = DBManager.getDBConnection();
            app = getApp(appId,conn);
        }catch (PoolException ex) {//pool exception
                Logger.logError(ex);
                err_msg = "PoolException";
        }catch(QueryException ex){//query exception
                Logger.logError(ex);
                err_msg = "QueryException";
        }catch(SQLModelException ex){//sqlmodel exception
                Logger.logError(ex);
                err_msg = "SQLModelException";
        }finally{
                DBManager.closeDBConnection(conn);
        }
        return app;

    }
    
    /**
     * The caller owns the connection, and query failures propagate to the caller. If several rows
     * match, the last one is used.
     */
    public SfApplicationDTO getApp(int appId, Connection conn)throws PoolException, QueryException,SQLModelException{

        // Ids of zero or below return null without running a query.
        if(appId<=0) return null;
        SfApplicationDTO dataDTO = null;
        SQLModel sqlModel;
        SimpleQuery simpleQuery;
        DTOSet dataDTOSet;
            sqlModel = new SfApplicationModel(null,null).getAppInfoById(appId);
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                dataDTOSet = simpleQuery.getDTOSet();
                dataDTO = (SfApplicationDTO) dataDTOSet.getLastDTO();
            }
            return dataDTO;
    }
    
    public String getErrorMsg() {
        return err_msg;
    }
    
    /**
     * Returns 0 both when there are no rows and when an exception is caught. Check getErrorMsg to
     * tell the two apart.
     */
    public int getInTrayCount(int userId, Connection conn) {
        int size = 0;
        try{
            SQLModel sqlModel = new InTrayModel(null,null).getInCountModel(userId);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel ,conn);
            simpleQuery.executeQuery();
            if( simpleQuery.hasResult()){
                // The count query must return a column named COUNT, and only its first row is
                // read.
                size = Integer.parseInt( simpleQuery.getFirstRow().getStrValue("COUNT"));
            }
        }catch (ContainerException ex) {//container exception
            Logger.logError(ex);
            err_msg = "Container Exception";
        }catch(QueryException ex){//query exception
            Logger.logError(ex);
            err_msg = "Query Exception";
        }catch(SQLModelException ex){//sqlmodel exception
            Logger.logError(ex);
            err_msg = "SQLModel Exception";
        }
        return size;
    }
    
    /**
     * Like the in-tray count, this returns 0 on no rows or a caught exception, and records the
     * exception type in err_msg.
     */
    public int getPendingTrayCount(int userId, Connection conn) {
        int size = 0;
        try{
            SQLModel sqlModel = new PendingTrayModel(null,null).getPendingCountModel(userId);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel ,conn);
            simpleQuery.executeQuery();
            if( simpleQuery.hasResult()){
                size = Integer.parseInt( simpleQuery.getFirstRow().getStrValue("COUNT"));
            }
        }catch (ContainerException ex) {//container exception
            Logger.logError(ex);
            err_msg = "Container Exception";
        }catch(QueryException ex){//query exception
            Logger.logError(ex);
            err_msg = "Query Exception";
        }catch(SQLModelException ex){//sqlmodel exception
            Logger.logError(ex);
            err_msg = "SQLModel Exception";
        }
        return size;
    }
    
    
    
    
    /**
     * createJoinAct(SfActInfoDTO act, Connection conn)
     * 
     * 创建一个JOIN节点的act。它主要记录task流入路径不同但指向相同JOIN节点的情况。
     * 这里产生的act并不激活流程表单，只用于记录这个路径所在的case。
     * 
     */
    private String createJoinAct(SfActInfoDTO act, Connection conn) throws DataHandleException,SQLModelException {
        // Timestamps are taken two seconds after now, so the sign, pick and complete times of this
        // join act come after anything stamped at the current moment.
        java.util.Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        now.add(Calendar.SECOND, 2);//累加2秒
        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());

        // The clone keeps every field of the source act. Its new id is linked back as both the
        // from and return act, and it is written straight to the act log with SYSTEM as signer,
        // picker, completer and lock holder.
        SfActInfoDTO cloneAct = (SfActInfoDTO)act.clone();
        String retId = (new UUIDHexGenerator()).generate();
        cloneAct.setSfactActId(retId);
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

        SQLModel sqlModel = new SfActLogModel(null, cloneAct).getDataCreateModel();
        DBOperator.updateRecord(sqlModel,conn);

        // The generated id is returned so the caller can refer to the inserted row.
        return retId;
    }
    
}
