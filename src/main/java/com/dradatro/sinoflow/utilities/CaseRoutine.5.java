package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseRoutine {

    /**
     * Static, so all instances and threads share it. stepTask clears it on entry and sets it only
     * when a JOIN is passed as the last entry.
     */
    static boolean joinErr = false;

    /**
     * 在子任务创建一条Act
     * @param act SfActInfoDTO
     * @param conn Connection
     * @return String 新建Act的ID
     */
    private String createSubTaskAct(SfActInfoDTO act, Connection conn) throws
        DataHandleException,
        SQLModelException {
        // Gives the act a new id and marks it as signed, picked, completed and locked by SYSTEM
        // with the current time. Every other field is kept from act.
        Calendar now = Calendar.getInstance(); //获得系统时间
        now.setTime(new Date());
        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());
        // Works on a clone, so the caller's act keeps its own id.
        SfActInfoDTO cloneAct = (SfActInfoDTO) act.clone();

        // 生成新的ActId
        String retId = new UUIDHexGenerator().generate();
        cloneAct.setSfactActId(retId);
        // 前一个ActId
        cloneAct.setSfactFromActId(act.getSfactActId());
        // 返回的ActId
        cloneAct.setSfactReturnActId(act.getSfactActId());
        // 设置当前处理用户
        cloneAct.setSfactTaskUsers("SYSTEM");
        // 记录该任务的签收状态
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
        SQLModel sqlModel = new SfActInfoModel(null, cloneAct).
            getDataCreateModel();
        DBOperator.updateRecord(sqlModel, conn);
        return retId;
    }

    /**
     * 删除子任务act
     * @param actId String
     * @param conn Connection
     */
    private SfActInfoDTO deleteSubTaskAct(String actId, Connection conn) throws
        DataHandleException,
        SQLModelException,
        QueryException {
        // Reads the row before deleting it so that the caller gets the stored values. Returns null
        // and writes nothing when the id is not found.
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actId);
        SQLModel sqlModel = new SfActInfoModel(null, act).
            getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            DTOSet actDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) actDTOSet.getLastDTO();
            sqlModel = new SfActInfoModel(null, null).
                getDataDeleteModel(actId);
            DBOperator.updateRecord(sqlModel, conn);
            // The log row is a copy of the deleted act with the lock cleared and the completion
            // time set to now.
            SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();
            logDTO.setSfactCaseLockStatus(0);
            logDTO.setSfactCaseLockUser("");
            logDTO.setSfactCaseLockDate("");
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());
            logDTO.setSfactCompleteDate(today);

            sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel();
            DBOperator.updateRecord(sqlModel, conn);
            return act;
        }
        return null;
    }

    /**
     * Decides whether the act may pass a JOIN node now, by its doc type. A null act always passes.
     * Types 0, 1 and 5 never pass, 6 and unknown types always do, and type 2 passes only on its
     * first cycle.
     */
    private boolean pastFlow(SfActInfoDTO act, Connection conn) throws
        SQLModelException, QueryException, ContainerException {
        if (act == null)
            return true;
        RowSet rs;
        Row resRow = null;
        SQLModel sqlModel;
        SimpleQuery simpleQuery;
        int count;
        String flowCount;
        boolean wait;
        String parallelAct;
        int flowNo;
        CaseInfo ci;
        switch (act.getSfactDocType()) {
            case 0: //普通业务

                return false;
            case 1: //如果是子流程业务第1个，返回主流程后第1个

                return false;
            case 2: //如果是回退业务第一个，返回后第1个
                return act.getSfactCycleQty() == 1;
            case 3: //如果是拆分业务，主拆分分支中第1个
                sqlModel = new SfActInfoModel(null, act).
                    getParallelFlows(act.getSfactParallelFlowAct());
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    rs = simpleQuery.getSearchResult();
                    resRow = rs.getRow(0);
                }
                if (resRow == null) {
                    Logger.logError(
                        "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                    Logger.logError("resRow is NULL");
                    Logger.logError(
                        "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                    return true;
                } else {
                    // The parallel flow value has the form "<actId>:<n>", as written at the SPLIT
                    // node. For "ab:3" the suffix is "3"; for "ab:0" it is "0".
                    parallelAct = act.getSfactParallelFlowAct();
                    count = parallelAct.lastIndexOf(":");
                    if (count < 0) {
                        Logger.logError(
                            "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                        Logger.logError("Flow Index is NULL");
                        Logger.logError(
                            "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                        return true;
                    }
                    flowCount = parallelAct.substring(count + 1,
                        parallelAct.length());
                    wait = flowCount.equals("0");
                    // FLOW_NUMBER must be numeric; parseInt throws an unchecked
                    // NumberFormatException otherwise.
                    flowNo = Integer.parseInt(resRow.getStrValue(
                        "FLOW_NUMBER"));

                    //并发任务记录表,个数增加
                    ci = SplitJoinUtil.addCase(act.getSfactCaseId(), flowNo);
                    // 等待所有分支到达
                    if (wait) {
                        //个数增加前是1，且当前序号与分支个数相等，第一个流程
                        if (ci.count == 1 && ci.parallelCount == flowNo) {
                            SplitJoinUtil.subCase(act.getSfactCaseId());
                            return flowNo == 0;
                        } else if (ci.parallelCount <= 0) {
                            SplitJoinUtil.subCase(act.getSfactCaseId());
                            Logger.logError(
                                "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                            Logger.logError("parallelCount = " +
                                String.valueOf(ci.parallelCount));
                            Logger.logError(
                                "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                            return true;
                        } else {
                            SplitJoinUtil.subCase(act.getSfactCaseId());
                            return false;
                        }
                    } else { //如果不需等全部到达
                        if (ci.count == 1 && ci.parallelCount == flowNo) {
                            SplitJoinUtil.subCase(act.getSfactCaseId());
                            Logger.logError(
                                "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                            Logger.logError("FlowNo = " +
                                String.valueOf(flowNo));
                            Logger.logError(
                                "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                            // With suffix "3", only flowNo 2 passes (3 - 1). A non-numeric suffix
                            // throws here.
                            return flowNo == Integer.parseInt(flowCount) -
                                1;
                        } else {
                            SplitJoinUtil.subCase(act.getSfactCaseId());
                            return false;
                        }
                    }
                }
            case 4: //如果是协办业务，一个任务完成即返回
                // Same "<actId>:<n>" form as at the SPLIT node. A value without a colon, or with a
                // suffix other than "0", passes at once. Otherwise only the first row's
                // FLOW_NUMBER decides, and no rows also passes.
                String assistAct = act.getSfactAssistFlowAct();
                count = assistAct.lastIndexOf(":");
                if (count < 0)
                    return true;
                flowCount = assistAct.substring(count + 1,
                    assistAct.length());
                wait = flowCount.equals("0");
                if (!wait)
                    return true;
                sqlModel = new SfActInfoModel(null, act).
                    getAssistFlows(act.getSfactAssistFlowAct());
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    rs = simpleQuery.getSearchResult();
                    resRow = rs.getRow(0);
                    return resRow.getStrValue("FLOW_NUMBER").equals("0");
                } else {
                    return true;
                }

           case 5:
              //如果是主流程辅助流程，等待返回
              return false;

            case 6:
              //如果是回退流转，直接返回
                return true;
            default:
                return true;
        }
    }

    /**
     * Walks the flow entries of taskStr in order, changing act in place as it goes. Bracketed
     * entries are nested flows handled by recursion. Returns false only when a JOIN is passed with
     * no entry after it, and then joinErr is set.
     */
    private boolean stepTask(JSONObject jObj, String taskStr, SfActInfoDTO act,
                             Calendar now, SfUserBaseDTO user, Connection conn) throws
        DataHandleException,
        SQLModelException,
        QueryException,
        ContainerException,
        JSONException {
        String str;
        int flowProp;
        int oldFlowProp;
        String subStr;
        List flowList;
        boolean subPro;

        boolean pastSplit;
        int subTaskId;
        String subTaskName;
        // Every recursive call clears the flag again on entry.
        joinErr = false;

        flowList = util.getFlowStr(taskStr);
        int flowCount = flowList.size();
        int docType = act.getSfactDocType();
        oldFlowProp = 0;
        subPro = false;
        pastSplit = false;
        subTaskId = -1;
        subTaskName = "";

        for (int i = 0; i < flowCount; i++) {
            str = (String) flowList.get(i);
            if (str.charAt(0) == '[') { //拆入和拆出

                // Drops the enclosing brackets.
                subStr = str.substring(1, str.length() - 1);
                if (pastSplit) {
                    List subFlowList = util.getFlowStr(subStr);
                    String subFlowType = util.getJsonData( (String) subFlowList.
                        get(0), "taskFlowType:");
                    if (!subFlowType.equals("4")) {
                        stepTask(jObj, subStr, act, now, user, conn);
                    } else { //拆分子流程
                        // saveAct keeps the state before the fan-out, and act is restored from it
                        // after each user. Every user therefore starts from the same fields.
                        SfActInfoDTO saveAct = (SfActInfoDTO) act.clone();
                        String uname = util.getJsonData( (String) subFlowList.
                            get(1),
                            "usernames:");
                        String[] uStr = uname.split(";");
                        String rname = util.getJsonData( (String) subFlowList.
                            get(1),
                            "realnames:");
                        String[] rStr = rname.split(";");

                        for (int u = 0; u < uStr.length; u++) {
                            // For usernames "a;b" and realnames "A/g1;B/g2", pass u=1 runs the
                            // nested flow with "b" and "B/g2" and plus group "g2". When there are
                            // fewer real names than users, the last real name is reused.
                            String tempStr = subStr.replaceAll(uname, uStr[u]); //替换用户名
                            String tempReal = rStr.length > u ? rStr[u] : rStr[rStr.
                                length - 1];
                            // Each real name here must contain "/". The plus group is the text
                            // between the first and second slash.
                            String[] groupStr = tempReal.split("/"); //提取组名
                            act.setSfactPlusGroup(groupStr[1]);
                            tempStr = tempStr.replaceAll(rname, tempReal); //替换用户姓名

                            //增加组名定义，在dto中需要保存
                            stepTask(jObj, tempStr, act, now, user, conn);
                            act = (SfActInfoDTO) saveAct.clone();
                        }

                    }
                } else
                    stepTask(jObj, subStr, act, now, user, conn);
            } else { //普通任务行
                // 获得任务环节名称
                String taskName = util.getJsonData(str, "taskName:");
                // 已经过结束节点时，不做处理
                if (taskName.equals("") && flowCount == 1)
                    continue;
                if (taskName.equals("SPLIT")) { //如果是拆分出

                    DateFormat dformat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                    String today = dformat.format(now.getTime());
                    // The from fields must be filled before the task id is overwritten, because
                    // they record the task being left.
                    act.setSfactFromDate(today);
                    act.setSfactFromTaskUser(act.getSfactPickUser());
                    act.setSfactFromTaskId(act.getSfactTaskId());
                    act.setSfactTaskId(Integer.parseInt(util.getJsonData(str,
                        "taskID:")));
                    act.setSfactTaskName(util.getJsonData(str, "taskName:"));
                    // 保存该任务的相关参数
                    String newActId = createSubTaskAct(act, conn);
                    act.setSfactActId(newActId);

                    int taskFlowType = Integer.parseInt(util.getJsonData(str,
                        "taskFlowType:"));
                    String waitType = util.getJsonData(str, "waitType:");
                    switch (taskFlowType) {
                        case 2: //并发拆分

                            // Suffix "0" marks a split without convergence. Otherwise the suffix
                            // is the branch count that pastFlow checks.
                            if (waitType.equals("0")) //没有汇聚
                                act.setSfactParallelFlowAct(newActId + ":0");
                            else {
                                int parallelCount = getParallelFlowCount(
                                    flowList); //并发分支个数
                                act.setSfactParallelFlowAct(newActId + ":" +
                                    String.valueOf(parallelCount));
                            }
                            act.setSfactDocType(3);
                            // Outside a sub-process, later ordinary nodes use this flowProp in
                            // place of their own.
                            oldFlowProp = 1; //并发拆分，需串行
                            pastSplit = true;
                            break;
                        case 3: //辅助流转

                            if (waitType.equals("0")) //没有汇聚
                                act.setSfactAssistFlowAct(newActId + ":0");
                            else
                                act.setSfactAssistFlowAct(newActId + ":1");
                            act.setSfactAssistFlowNum(1); //辅助人员个数，暂时为单人
                            act.setSfactDocType(4);
                            break;
                    }
                } else if (taskName.equals("JOIN")) {
                    DateFormat dformat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                    String today = dformat.format(now.getTime());
                    // 只有非最后节点可以做JION
                    // 业务是否是通过分发到达该join节点
                    boolean pastJoin = pastFlow(act, conn);
                    // Passing is allowed only when the JOIN is not the last entry. The merged act
                    // is written from a clone, and the split fields come back from the deleted
                    // split record.
                    if (flowCount > i + 1 && pastJoin) {
                        // 删除所有拆分节点，并将正常分支入库
                        SfActInfoDTO log = deleteSplitTask(act, docType, conn);
                        SfActInfoDTO tempAct = (SfActInfoDTO) act.clone();
                        tempAct.setSfactFromDate(today);
                        tempAct.setSfactFromTaskUser(act.getSfactPickUser());
                        tempAct.setSfactFromTaskId(act.getSfactTaskId());
                        tempAct.setSfactTaskId(Integer.parseInt(util.getJsonData(
                            str, "taskID:")));
                        tempAct.setSfactTaskName(util.getJsonData(str,
                            "taskName:"));
                        // 创建一条join记录
                        createJoinAct(tempAct, conn);
                        act.setSfactDocType(log.getSfactDocType());
                        act.setSfactParallelFlowAct(log.getSfactParallelFlowAct());
                        act.setSfactAssistFlowAct(log.getSfactAssistFlowAct());
                        act.setSfactAssistFlowNum(log.getSfactAssistFlowNum());
                        act.setSfactHandlerGroup(log.getSfactHandlerGroup());
                        act.setSfactPlusGroup(log.getSfactPlusGroup());
                    } else {
                        // Passed but nothing follows: abort the walk and report through joinErr.
                        if (pastJoin) {
                            joinErr = true;
                            return false;
                        }
                        act.setSfactFromDate(today);
                        act.setSfactFromTaskUser(act.getSfactPickUser());
                        act.setSfactFromTaskId(act.getSfactTaskId());
                        act.setSfactTaskId(Integer.parseInt(util.getJsonData(str,
                            "taskID:")));
                        act.setSfactTaskName(util.getJsonData(str, "taskName:"));
                        createJoinAct(act, conn);
                    }
                } else if (taskName.equals("STOP")) {
                    // With no parent process name the case is archived and the remaining entries
                    // are not walked.
                    if (act.getSfactFromProcName().equals("")) {
                        //如果没有上返回节点则归档该案卷
                        archiveCase(act.getSfactCaseId(),
                                    act.getSfactAppdefId(), conn);
                        return true;
                    }
                    // Removes the return act created when the sub-process started. The result is
                    // null when no act has that id, so that row must exist here.
                    SfActInfoDTO tempAct = deleteSubTaskAct(act.
                        getSfactFromCaseId(),
                        conn);
                    // Restores the parent process fields saved in the return act.
                    act.setSfactFromProcName(tempAct.getSfactFromProcName());
                    act.setSfactTaskId(tempAct.getSfactTaskId());
                    act.setSfactDocType(tempAct.getSfactDocType());
                    act.setSfactParallelFlowAct(tempAct.getSfactParallelFlowAct());
                }
                // 子流程起始节点
                else if (util.getJsonData(str, "taskFlowType:").equals("4")) {
                    // Nothing is written for the sub-process start itself. Its id, name and
                    // flowProp are applied by the next ordinary node.
                    subPro = true;
                    oldFlowProp = Integer.parseInt(util.getJsonData(str,
                        "flowProp:"));
                    subTaskId = Integer.parseInt(util.getJsonData(str,
                        "taskID:"));
                    subTaskName = util.getJsonData(str, "taskName:");
                } else {
                    flowProp = Integer.parseInt(util.getJsonData(str, "flowProp:"));
                    String oldProcName = act.getSfactProcName();

                    //如果不是协办流程
                    if (oldFlowProp != 2) {

                        List userList;
                        List realList;
                        // After a split, each user in the list gets an act of their own. Otherwise
                        // one act carries the whole list.
                        if (pastSplit) {
                            userList = util.explodeToList(util.getJsonData(str,
                                "usernames:"), ";");
                            realList = util.explodeToList(util.getJsonData(str,
                                "realnames:"), ";");
                        }

                        else {
                            userList = new ArrayList();
                            userList.add(util.getJsonData(str, "usernames:"));
                            realList = new ArrayList();
                            realList.add(util.getJsonData(str, "realnames:"));
                        }
                        // These values are captured once so that each loop pass starts from them,
                        // because the sub-process branch overwrites them.
                        String oldFromCaseId = act.getSfactFromCaseId();
                        String oldFromActId = act.getSfactActId();
                        String oldFromProcName = act.getSfactFromProcName();
                        String oldPlusGroup = act.getSfactPlusGroup();
                        String oldActId = act.getSfactActId();

                        for (int j = 0; j < userList.size(); j++) {
                            act.setSfactActId(oldActId);
                            // Handler lists are stored ";"-separated; "a,b" becomes "a;b".
                            act.setSfactTaskUsers(userList.get(j).toString().
                                replace(',', ';'));

                            // First a return act of doc type 3 is stored for the parent. Then act
                            // is switched to the child case, whose from case id is that return
                            // act's id and whose doc type is 0. Reordering these steps breaks the
                            // link back to the parent.
                            if (subPro) {
                                act.setSfactFromProcName(oldFromProcName);
                                act.setSfactFromTaskId(act.getSfactTaskId());
                                act.setSfactTaskId(subTaskId);
                                act.setSfactTaskName(subTaskName);
                                act.setSfactDocType(3);
                                act.setSfactFromCaseId(oldFromCaseId); //在子流程开始前保存原流程案件记录
                                act.setSfactFromActId(oldFromActId);
                                act.setSfactPlusGroup(oldPlusGroup);
                                act.setSfactActId(createSubTaskAct(act, conn)); //生成子流程案卷上返回act记录
                                act.setSfactParallelFlowAct("");
                                act.setSfactFromCaseId(act.getSfactActId());
                                act.setSfactDocType(0);
                                act.setSfactFromProcName(oldProcName);
                            } else
                                flowProp = oldFlowProp;

                            String groupName;
                            String realname = realList.get(j).toString().trim();
                            if (pastSplit) {
                                // A slash at index 0 or no slash leaves the plus group unchanged.
                                int nameCount = realname.indexOf("/"); //提取组名
                                if (nameCount > 0) {
                                    act.setSfactPlusGroup(realname.substring(
                                        nameCount + 1, realname.length()));
                                }
                            } else {
                                groupName = util.getJsonData(str, "groupName:");
                                if (groupName.indexOf(";") >= 0 ||
                                    groupName.indexOf(",") >= 0) { //记录组名清单

                                    // Group lists are stored ";"-separated. The plus group is only
                                    // replaced when the request sets sf_setPlusGroup to "1".
                                    groupName = groupName.replace(',', ';');
                                    if (util.getReqPara(jObj,"sf_setPlusGroup").equals("1"))
                                        act.setSfactPlusGroup(groupName);
                                } else { //记录组名

                                    if (util.getParameter(jObj,"sf_setPlusGroup").equals("1"))
                                        act.setSfactPlusGroup(groupName);
                                }

                            }

                            // In a sub-process, SYSTEM is appended to the handlers.
                            if (subPro) { //子流程时处理人附加SYSTEM
                                createAct(jObj, act, str, now, user,
                                          user.getLoginName() + ";SYSTEM",
                                          flowProp,
                                          flowCount - 1, conn);
                            }

                            else
                                createAct(jObj, act, str, now, user,
                                          user.getLoginName(), flowProp,
                                          flowCount - 1, conn);
                        }
                    }
                    //如果是协办流程
                    else {
                        // The assist branch always creates one act per listed user.
                        List userList = util.explodeToList(util.getJsonData(str,
                            "usernames:"), ";");
                        List realList = util.explodeToList(util.getJsonData(str,
                            "realnames:"), ";");
                        String oldFromCaseId = act.getSfactFromCaseId();
                        String oldAssistAct = act.getSfactAssistFlowAct();
                        String oldFromActId = act.getSfactActId();
                        String oldFromProcName = act.getSfactFromProcName();
                        String oldPlusGroup = act.getSfactPlusGroup();
                        String oldActId = act.getSfactActId();

                        for (int j = 0; j < userList.size(); j++) {
                            act.setSfactActId(oldActId);
                            act.setSfactTaskUsers(userList.get(j).toString().
                                                  replace(',', ';'));

                            if (subPro) {
                                act.setSfactFromProcName(oldFromProcName);
                                act.setSfactTaskId(subTaskId);
                                act.setSfactTaskName(subTaskName);
                                // The return act for an assist sub-process is type 5, which
                                // pastFlow never lets pass. Its assist count is the number of
                                // users.
                                act.setSfactDocType(5);
                                act.setSfactAssistFlowAct(oldAssistAct);
                                act.setSfactAssistFlowNum(userList.size());
                                act.setSfactFromCaseId(oldFromCaseId); //在子流程开始前保存原流程案件记录
                                act.setSfactFromActId(oldFromActId);
                                act.setSfactPlusGroup(oldPlusGroup);
                                act.setSfactActId(createSubTaskAct(act, conn)); //生成子流程案卷上返回act记录
                                act.setSfactAssistFlowAct("");
                                act.setSfactAssistFlowNum(0);
                                act.setSfactFromCaseId(act.getSfactActId());
                                act.setSfactDocType(0);
                                act.setSfactFromProcName(oldProcName);
                            } else {
                                // After a split the assist count is the number of users; for "a;b"
                                // it is 2.
                                if (pastSplit)
                                    act.setSfactAssistFlowNum(userList.size());
                                flowProp = oldFlowProp;
                            }
                            String realname = realList.get(j).toString().trim();

                            int nameCount = realname.indexOf("/"); //提取组名
                            if (nameCount > 0) {
                                act.setSfactPlusGroup(realname.substring(
                                    nameCount + 1,
                                    realname.length()));
                            }

                            if (subPro) { //子流程时处理人附加SYSTEM

                                createAct(jObj, act, str, now, user,
                                        user.getLoginName() + ";SYSTEM", flowProp,
                                        flowCount - 1, conn);

                            } else
                                createAct(jObj, act, str, now, user,  user.getLoginName(), flowProp,
                                        flowCount - 1, conn);
                        }

                    }
                }

            }
        }
        // Reached when every entry has been walked, or skipped, without a JOIN error.
        return true;
    }

    /**
     * 判断act是否为新记录（库中不存在该actid）
     * @param actid String
     * @param conn Connection
     * @return boolean
     */
    private boolean isNewAct(String actid, Connection conn) {
        // Null or empty ids count as new. So does a failed query.
        if (actid == null || actid.equals("")) {
            return true;
        }
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        SQLModel sqlModel = new SfActInfoModel(null, act).
            getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        try {
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            return ! (simpleQuery.hasResult());
        } catch (QueryException ex) {
            return true;
        }
    }

    private boolean isOldAct(String actid, Connection conn) {
        // Null or empty ids, and any failure during the query, count as not old.
        if (actid == null || actid.equals("")) {
            return false;
        }
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        try {
            SQLModel sqlModel = new SfActInfoModel(null, act).isOldActModel(actid);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            return (simpleQuery.hasResult());
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns "" when no act has this id.
     */
    private String getLockUser(String actid, Connection conn) throws
        SQLModelException, QueryException {
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        SQLModel sqlModel = new SfActInfoModel(null, act).
            getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            DTOSet dto = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) dto.getLastDTO();
            return act.getSfactCaseLockUser();
        } else {
            return "";
        }
    }

}
