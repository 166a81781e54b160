/*
 * Looks up the workflow steps that can follow a given activity and writes them to the response as
 * a JavaScript-style array of object literals with single-quoted values. performTask loads the
 * activity, then either echoes its current task or queries its successors. For SPLIT, JOIN, STOP
 * and subflow rows it calls pastFlow, getJoinConnectionAct, nextFlow and the recursive
 * getNextFlow, with setTaskStr formatting each row. All queries share one connection with
 * auto-commit off, which performTask commits or rolls back in its finally block. Failures reach
 * the client as the plain text ERROR or ERROR2.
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

/*
查询下一个环节的内容
 */
public class GetNextTaskByAct extends BaseServlet {
    /**
     * The body is sent as GBK-encoded text/html even though it holds an array literal rather than
     * markup, so clients have to decode it as GBK.
     */
    private static final String m_sContentType = "text/html; charset=GBK";

    /**
     * Reads sf_actID, sf_flowCode and isCycle, then writes exactly one answer: the current task,
     * the successor tree, ERROR or ERROR2. Early returns inside the try still run the finally
     * block, which closes the writer and settles the connection.
     */
    public void performTask(HttpServletRequest req,HttpServletResponse res) throws ServletException, IOException {
        res.setContentType(m_sContentType);
        PrintWriter resout = res.getWriter();
        util.getReqPara(req, "event");
        String curActId = req.getParameter("sf_actID");
        String flowCode = req.getParameter("sf_flowCode");
        String isCycle = req.getParameter("isCycle");
        // actId is read through util.getReqPara and, unlike curActId, is not quote-stripped. It is
        // the act id that the JOIN and STOP handling walks, and it may be replaced while successor
        // rows are processed.
        String actId = util.getReqPara(req, "sf_actID");
        // When the value starts with a quote, its first and last characters are dropped, e.g.
        // 'A17' becomes A17. A value of length 1 is left alone.
        if (curActId.length() > 1 && (curActId.startsWith("\"") || curActId.startsWith("'"))) curActId = curActId.substring(1,curActId.length()-1);
        if (flowCode.length() > 1 && (flowCode.startsWith("\"") || flowCode.startsWith("'"))) flowCode = flowCode.substring(1,flowCode.length()-1);
        Connection conn = null;
        // Holds the connection's original auto-commit mode so the finally block can restore it
        // before the connection is released.
        boolean autocommit = true;
        // Only the non-repeat branch sets this flag. Every other exit, including the repeat
        // branch, early returns and caught exceptions, ends in a rollback.
        boolean commitFlag = false;
        try{
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            // Auto-commit is turned off so that every query below, including those made by the
            // helper methods, runs in one transaction on this connection.
            conn.setAutoCommit(false);
            /*通过ACTID得到当前环节任务ID*/
            CaseRoutine cs = new CaseRoutine();
            // No act for the given id gives the plain answer ERROR with nothing else written.
            SfActInfoDTO act = cs.getAct(curActId,conn);
            if(act==null){
                resout.write("ERROR");
                return;
            }
            // The act's task id, handler group and plus group feed every later task query,
            // including the recursive ones in getNextFlow.
            int taskId = act.getSfactTaskId();
            String handlerGroup = act.getSfactHandlerGroup();
            String plusGroup = act.getSfactPlusGroup();
            /*通过任务ID得到流程信息*/
            SfTaskDTO dtoParameter = new SfTaskDTO();
            // isCycle is compared with equals, so the request has to carry it. Only the value 1
            // selects the repeat branch; any other value looks for successor tasks.
            if(isCycle.equals("1")){
                /*当前环节重复,查询当前环节信息*/
                SQLModel sqlModel = new SfTaskModel(user, dtoParameter).getCurrentTaskModel(taskId);
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    RowSet rs = simpleQuery.getSearchResult();
                    Row row = rs.getRow(0);
                    // Only the first row is used. condFlow is fixed at 0 because a repeated step
                    // has a single target.
                    resout.write("[{condFlow:'0', " + "taskID:'" + row.getStrValue("TASK_ID") + "', ");
                    resout.write("procName:'" + row.getStrValue("PROCEDURE_NAME") + "', ");
                    resout.write("taskName:'" + row.getStrValue("TASK_NAME") + "', ");
                    resout.write("taskDesc:'" + row.getStrValue("TASK_DESC") + "', ");
                    resout.write("groupName:'" + row.getStrValue("GROUP_NAME") + "', ");
                    resout.write("roleName:'" + row.getStrValue("ROLE_NAME") + "', ");
                    resout.write("taskDur:'" + row.getStrValue("DURATION") + "', ");
                    String durUnit = row.getStrValue("DURATION_UNIT");
                    resout.write("taskWorktype:'" + durUnit + "', ");
                    resout.write("taskCtlType:'" + row.getStrValue("CONTROL_TYPE") + "', ");
                    resout.write("taskCycleType:'" + row.getStrValue("CYCLE_TYPE") + "', ");
                    resout.write("taskApi:'" + row.getStrValue("API") + "', ");
                    resout.write("taskDivRight:'" + row.getStrValue("DIV_RIGHT") + "', ");
                    resout.write("taskDivHidden:'" + row.getStrValue("DIV_HIDDEN") + "', ");
                    resout.write("taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") + "', ");
                    resout.write("realnames:'" + row.getStrValue("REAL_NAMES") + "', ");
                    resout.write("usernames:'" + row.getStrValue("USERNAMES") + "', ");
                    resout.write("flowProp:'" + row.getStrValue("FLOW_PROP") + "', ");
                    // The flow, cycle and review fields are fixed placeholders here, with flowType
                    // always 2, unlike setTaskStr, which fills flowID and flowType from the row.
                    resout.write("flowID:'', ");
                    resout.write("flowDesc:'', ");
                    resout.write("flowHint:'', ");
                    resout.write("flowCode:'', ");
                    resout.write("flowType:'2', ");
                    resout.write("cycleQty:'0', ");
                    resout.write("cycleUser:'', ");
                    resout.write("cycleType:'', ");
                    resout.write("reviewQty:'0', ");
                    resout.write("reviewUsers:'', ");
                    resout.write("reviewType:''}]");
                }
            } else {
                /*当前环节非重复,有可能是有条件流转的其中之一,也可能是没有条件流转的唯一流转,所以需要找到所有的后续任务*/
                int curTaskId = -1;
                // Queries the successor rows of the act's task, filtered by the request's flow
                // code and the two groups. Each row is one outgoing transition.
                SQLModel sqlModel = new SfTaskModel(user, dtoParameter).getTaskCountModel3(taskId,flowCode,handlerGroup,plusGroup);
                // flowCode is cleared only after the model is built, so only this first level
                // filters by the request's code. Every getNextFlow call below receives an empty
                // code.
                flowCode = "";
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    RowSet rs = simpleQuery.getSearchResult();
                    String taskStr = "[";
                    // With more than one successor, every entry at this level is marked condFlow
                    // 1. For example, three rows give three entries each carrying condFlow:'1'.
                    boolean condFlow = (rs.getSize() > 1) ? true : false;
                    /*循环处理每个流转标识,获取任务信息*/
                    for (int i = 0; i < rs.getSize(); i++) {
                        Row row = rs.getRow(i);
                        // The plain entry for the row is built first. The branches below may wrap
                        // it in a nested array together with whatever follows it.
                        String tempStr = setTaskStr(row, condFlow, null, null, conn);
                        String taskName = row.getStrValue("TASK_NAME");
                        boolean multiFlow = false;
                        // curTaskId starts as the row's own task id. The STOP branch may replace
                        // it with the parent act's task id before the expansion below.
                        curTaskId = Integer.parseInt(row.getStrValue("TASK_ID"));
                        if (taskName.equals("SPLIT")) {
                            /*处理分支*/
                            multiFlow = true;
                        } else if (taskName.equals("JOIN")) {
                            /*处理合并,合并节点需要分析环节是否已经完成*/
                            switch (pastFlow(actId, conn)) {
                                case -1:
                                    resout.write("ERROR2");
                                    return;
                                case 1:
                                    multiFlow = true;
                                    // The reassigned actId stays in effect for later rows of this
                                    // loop and for the recursive call below.
                                    actId = getJoinConnectionAct(actId,conn);
                                    break;
                            }
                        } else if (taskName.equals("STOP")) {
                            /*处理子流程完成*/
                            SfActInfoDTO taskDTO = nextFlow(actId, conn);
                            if (taskDTO == null) {
                                actId = "";
                                curTaskId = -1;
                            } else {
                                actId = taskDTO.getSfactActId();
                                curTaskId = taskDTO.getSfactTaskId();
                            }
                            if (curTaskId != -1) multiFlow = true;
                        } else if(row.getStrValue("TASK_FLOW_TYPE").equals("4")){
                            /*处理子流程任务*/
                            String type = row.getStrValue("FLOW_TYPE");
                            String hint = row.getStrValue("HINT");
                            /*查询子流程的第一个任务*/
                            sqlModel = new SfTaskModel(null, null).getSubflowFirstTaskModel(row.getStrValue("PROJECT_NAME"),row.getStrValue("TASK_NAME"),handlerGroup,plusGroup);
                            simpleQuery = new SimpleQuery(sqlModel, conn);
                            simpleQuery.executeQuery();
                            if(simpleQuery.hasResult()){
                                RowSet rs2 = simpleQuery.getSearchResult();
                                row = rs2.getRow(0);
                                /*替换流转标识了*/
                                row.setField("FLOW_TYPE",type);
                                row.setField("HINT",hint);
                                // The result is a two-element array: the subflow row followed by
                                // the subflow's first task, with condFlow set when more than one
                                // first task exists.
                                tempStr = "[" + tempStr + "," + setTaskStr(row,(rs2.getSize()>1)?true:false, null, null, conn) + "]";
                            }else{
                                resout.write("ERROR");
                                return;
                            }
                        }
                        // Expansion appends everything reachable after this row, so a SPLIT row S
                        // with successors B and C becomes [{S},{B},{C}].
                        if (multiFlow == true) {
                            /*处理分支和合并,由于跳到了子流程,子流程不一定仅有一个根,所以需要调用一个递归程序进行处理*/
                            String nextStr;
                            // The row is still the STOP row here, because only the subflow branch
                            // replaces it. Its FLOW_TYPE and HINT are passed along to the
                            // recursion.
                            if(taskName.equals("STOP")){
                                String type = row.getStrValue("FLOW_TYPE");
                                String hint = row.getStrValue("HINT");
                                /*将流转类型和提示作为额外的参数传递进去*/
                                nextStr = getNextFlow(curTaskId,flowCode,handlerGroup,plusGroup, actId, type,hint,conn);
                            } else {
                                nextStr = getNextFlow(curTaskId,flowCode,handlerGroup,plusGroup,actId,null,null, conn);
                            }
                            // getNextFlow returns an empty string when the next task has no
                            // successors and its id is not 2. That case aborts the whole answer
                            // with ERROR2.
                            if (nextStr.equals("")) {
                                resout.write("ERROR2");
                                return;
                            }
                            tempStr = "[" + tempStr + "," + nextStr + "]";
                        }
                        // Entries are comma-joined inside one outer array. For example, a plain
                        // row A and a split S give [{A},[{S},{B},{C}]].
                        if (!taskStr.equals("[")) {
                            taskStr = taskStr + ",";
                        }
                        taskStr = taskStr + tempStr;
                    }
                    taskStr = taskStr + "]";
                    resout.write(taskStr);
                } else{
                    // No successor rows gives ERROR, yet the flag below is still set, so this path
                    // commits.
                    resout.write("ERROR");
                }
                commitFlag = true;
            }
        } catch (PoolPassivateException ex) {
            Logger.logError(ex);
            resout.write("ERROR");
        } catch (QueryException ex) {
            Logger.logError(ex);
            resout.write("ERROR");
        } catch (ContainerException ex) {
            Logger.logError(ex);
            resout.write("ERROR");
        } catch (SQLModelException ex) {
            Logger.logError(ex);
            resout.write("ERROR");
        } catch (SQLException ex) {
            Logger.logError(ex);
            resout.write("ERROR");
        } finally {
            // The writer is flushed and closed before the transaction is settled, so a commit
            // failure cannot change what the client already received.
            resout.flush();
            resout.close();
            if (conn != null) {
                try {
                    // Commit or rollback is followed by restoring the saved auto-commit mode. A
                    // failure in either is only logged, and the connection is still closed
                    // afterwards.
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
        }
    }

    /**
     * 获取合并节点前无条件节点的ACT,这个ACT通过明确的合并字段获取
     */
    public String getJoinConnectionAct(String actid,Connection conn)throws SQLModelException, QueryException, ContainerException {
        // Returns the id of the act that a join connects back to, or null. A null or empty id
        // gives null, and pastFlow and nextFlow treat a later null the same way.
        if(actid == null || actid.equals("")) return null;
        /*得到ACT*/
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        // Loads the act by primary key. When the query returns rows, the last DTO of the set is
        // the one used.
        SQLModel sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()){
            DTOSet actDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) actDTOSet.getLastDTO();
            Row resRow = null;
            int count;
            switch(act.getSfactDocType()){
                // For a main branch, the parallel flows named by the act's parallel-flow value
                // must exist, otherwise the result is null.
                case 3:/*主分支*/
                    sqlModel = new SfActInfoModel(null, act).getParallelFlows(act.getSfactParallelFlowAct());
                    simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.executeQuery();
                    if(simpleQuery.hasResult()){
                        RowSet rs = simpleQuery.getSearchResult();
                        resRow = rs.getRow(0);
                    }
                    if(resRow == null) return null;
                    String parallelAct = act.getSfactParallelFlowAct();
                    // The id is the text before the last colon. For example, A12:3 gives A12, and
                    // a value without a colon gives null.
                    count = parallelAct.lastIndexOf(":");
                    if(count<0) return null;
                    return parallelAct.substring(0,count);
                // Types 4 and 5 take the same prefix from the assist-flow value instead, without
                // any extra query.
                case 4:/*辅助*/
                case 5:/*配置的辅助*/
                    String assistAct = act.getSfactAssistFlowAct();
                    count = assistAct.lastIndexOf(":");
                    if(count<0) return null;
                    return assistAct.substring(0,count);
                // Any other document type yields null, which clears actId in performTask and
                // getNextFlow.
                default:
                    return null;
            }
        } else return null;
    }

    /*合并节点专用,判断前面分支是否完成,有如下情况:
      0：未做
      1：过去
      -1：ERROR
     */
    public int pastFlow(String actid,Connection conn)throws SQLModelException, QueryException, ContainerException {
        // Answers whether the branches before a join are finished: 1 lets the caller expand past
        // the join, 0 stops there, and -1 makes performTask answer ERROR2. An empty id counts as
        // not done.
        if(actid == null || actid.equals("")) return 0;
        /*得到ACT*/
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        SQLModel sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()){
            DTOSet actDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) actDTOSet.getLastDTO();
            Row resRow = null;
            int count;
            String flowCount;
            boolean wait;
            switch(act.getSfactDocType()){
                // Original and read-only documents never pass a join.
                case 0:/*原始文档*/
                    return 0;
                case 1:/*只阅*/
                    return 0;
                case 2:/*重做*/
                    // A redo document passes only when its cycle quantity is exactly 1.
                    if(act.getSfactCycleQty() == 1) return 1;
                    else return 0;
                case 3:/*主分支*/
                    // Reads the parallel flows. No matching row counts as passed.
                    sqlModel = new SfActInfoModel(null, act).getParallelFlows(act.getSfactParallelFlowAct());
                    simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.executeQuery();
                    if(simpleQuery.hasResult()){
                        RowSet rs = simpleQuery.getSearchResult();
                        resRow = rs.getRow(0);
                    }
                    if(resRow == null) return 1;

                    String parallelAct = act.getSfactParallelFlowAct();
                    count = parallelAct.lastIndexOf(":");
                    if(count<0) return 1;
                    // The suffix after the last colon is the expected flow count, with 0 meaning
                    // wait. For example, A12:3 gives a suffix of 3.
                    flowCount = parallelAct.substring(count+1,parallelAct.length());
                    wait = flowCount.equals("0");
                    if(wait){
                        // When waiting, the join passes only if the first parallel-flow row has
                        // FLOW_NUMBER 1.
                        if(resRow.getStrValue("FLOW_NUMBER").equals("1")) return 1;
                        else return 0;
                    } else{
                        // Otherwise the suffix must equal FLOW_NUMBER. For example, suffix 3 with
                        // FLOW_NUMBER 3 gives 1, while FLOW_NUMBER 2 gives 0.
                        if(flowCount.equals(resRow.getStrValue("FLOW_NUMBER"))) return 1;
                        else return 0;
                    }
                case 4:/*辅助*/
                    // An assist act without a colon, or with a nonzero suffix, passes without any
                    // query.
                    String assistAct = act.getSfactAssistFlowAct();
                    count = assistAct.lastIndexOf(":");
                    if(count<0) return 1;
                    flowCount = assistAct.substring(count+1,assistAct.length());
                    wait = flowCount.equals("0");
                    if(wait){
                        sqlModel = new SfActInfoModel(null, act).getAssistFlows(act.getSfactAssistFlowAct());
                        simpleQuery = new SimpleQuery(sqlModel, conn);
                        simpleQuery.executeQuery();
                        if(simpleQuery.hasResult()){
                            RowSet rs = simpleQuery.getSearchResult();
                            resRow = rs.getRow(0);
                            // With a suffix of 0, the first assist-flow row must have FLOW_NUMBER
                            // 1. Any other number returns -1, and no rows counts as passed.
                            if(resRow.getStrValue("FLOW_NUMBER").equals("1")) return 1;
                            else return -1;
                        } else return 1;
                    } else return 1;
                // Type 5 never passes, while type 6 and any unlisted type always pass.
                case 5:/*辅助*/
                    return 0;
                case 6:/*联合*/
                    return 1;
                default:
                    return 1;
            }
        } else return 1;
    }

    /**
     * Finds the parent act that launched the subflow this act belongs to. It returns that act only
     * when the act's from-process name matches the parent's process name, and null otherwise.
     */
    public SfActInfoDTO nextFlow(String actid,Connection conn)throws SQLModelException, QueryException, ContainerException{
        if(actid == null || actid.equals("")) return null;
        /*1.通过ACTID获取DTO*/
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        SQLModel sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()){
            DTOSet actDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) actDTOSet.getLastDTO();
            String fromProc = act.getSfactFromProcName();
            // An empty from-process name or from-case id means the act was not started from
            // another process, so there is no parent.
            if(fromProc.equals("")) return null;
            String prevActId = act.getSfactFromCaseId();
            if(prevActId.equals("")) return null;
            SfActInfoDTO prevAct = new SfActInfoDTO();
            prevAct.setSfactActId(prevActId);
            // The from-case id is used as the primary key of the previous act.
            sqlModel = new SfActInfoModel(null, prevAct).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            if(simpleQuery.hasResult()){
                DTOSet actDTOSet1 = simpleQuery.getDTOSet();
                act = (SfActInfoDTO) actDTOSet1.getLastDTO();
                // The process-name match guards against linking to an act of a different process.
                if(fromProc.equals(act.getSfactProcName())) return act;
                else return null;
            } else return null;
        } else return null;
    }

    /**
     * Recursively renders everything reachable from taskId as comma-separated entries without
     * outer brackets, and returns an empty string when nothing applies. A SPLIT, JOIN,
     * STOP-with-parent or subflow row becomes a nested array of the row followed by its
     * continuation.
     */
    private String getNextFlow(int taskId, String flowCode,String handlerGroup,String plusGroup,String actId,String ntype,String nhint,Connection conn) throws QueryException, ContainerException, SQLModelException, IOException {
        SQLModel sqlModel = new SfTaskModel(null, null).getTaskCountModel3(taskId, flowCode,handlerGroup,plusGroup);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        String retStr ="";
        if (simpleQuery.hasResult()) {
            RowSet rs = simpleQuery.getSearchResult();
            // condFlow is decided per level from that level's row count, exactly as in
            // performTask.
            boolean condFlow = (rs.getSize() > 1) ? true : false;
            for (int i = 0; i < rs.getSize(); i++) {
                Row row = rs.getRow(i);
                String tempStr = setTaskStr(row, condFlow, null, null, conn);
                // The separator is added before each entry after the first, so the result never
                // starts with a comma.
                if (!retStr.equals("")) retStr += ",";

                String taskName = row.getStrValue("TASK_NAME");
                // A split continues with the split task's own successors, using an empty flow
                // code.
                if (taskName.equals("SPLIT")) {
                    retStr += "[" + tempStr + "," + getNextFlow(Integer.parseInt(row.getStrValue("TASK_ID")),"",handlerGroup,plusGroup, actId, ntype,nhint,conn) + "]";
                } else if (taskName.equals("JOIN")) {
                    // Unlike performTask, no pastFlow check is made here. actId is replaced by the
                    // join's connection act, and the new value carries over to later rows of this
                    // loop.
                    actId = getJoinConnectionAct(actId,conn);
                    retStr += "[" + tempStr + "," + getNextFlow(Integer.parseInt(row.getStrValue("TASK_ID")),"",handlerGroup,plusGroup, actId, ntype,nhint,conn) + "]";
                } else if (taskName.equals("STOP")) {
                    // When the subflow has a parent act, the walk continues with the parent's task
                    // and act. Otherwise the STOP entry stands alone.
                    SfActInfoDTO taskAct = nextFlow(actId, conn);
                    int curTaskId = -1;
                    String curActId = "";
                    if (taskAct != null) {
                        curTaskId = taskAct.getSfactTaskId();
                        curActId = taskAct.getSfactActId();
                    }
                    if (curTaskId == -1) retStr += tempStr;
                    else retStr += "[" + tempStr + "," + getNextFlow(curTaskId,"",handlerGroup,plusGroup, curActId, ntype,nhint,conn) + "]";
                } else if(row.getStrValue("TASK_FLOW_TYPE").equals("4")){
                    String type = row.getStrValue("FLOW_TYPE");
                    String hint = row.getStrValue("HINT");
                    // As in performTask, the subflow row is paired with the first task of the
                    // subflow, shown with the row's own type and hint.
                    sqlModel = new SfTaskModel(null, null).getSubflowFirstTaskModel(row.getStrValue("PROJECT_NAME"),row.getStrValue("TASK_NAME"),handlerGroup,plusGroup);
                    simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.executeQuery();
                    if(simpleQuery.hasResult()){
                        RowSet rs2 = simpleQuery.getSearchResult();
                        row = rs2.getRow(0);
                        /*替换流转标识了*/
                        row.setField("FLOW_TYPE",type);
                        row.setField("HINT",hint);
                        retStr += "[" + tempStr + "," + setTaskStr(row,(rs2.getSize()>1)?true:false, null, null, conn) + "]";
                    }
                }else retStr += tempStr;
            }
        }else {
            // With no successor rows, only task id 2 yields a literal STOP entry; every other id
            // leaves the result empty.
            if (taskId == 2) {
                retStr = "{taskID:'2', taskName:'STOP', flowDesc:'完成', flowCode:''}";
            }
        }
        return retStr;
    }

    /**
     * Formats one task row as an object literal. A non-empty type or hint overrides the row's
     * FLOW_TYPE or HINT, and the fields written depend on whether the row is a SPLIT, JOIN, STOP
     * or ordinary task.
     */
    private String setTaskStr(Row row, boolean flag, String type, String hint, Connection conn) throws ContainerException, QueryException, IOException {
        String taskName = row.getStrValue("TASK_NAME");
        String str = "{";
        // The flag becomes condFlow 1 or 0 and marks entries that compete at the same level.
        if (flag) str += "condFlow:'1',";
        else str += "condFlow:'0',";
        str += "taskID:'" + row.getStrValue("TASK_ID") + "',taskName:'" + taskName + "',flowDesc:'" + row.getStrValue("FLOW_DESC") +
                "',flowCode:'" + row.getStrValue("FLOW_CODE");
        // A non-empty hint argument wins over the row's HINT column.
        if (hint != null && !hint.equals("")) str += "',flowHint:'" + hint + "'";
        else str += "',flowHint:'" + row.getStrValue("HINT") + "'";
        if (taskName.equals("SPLIT")) {
            // For a split, waitType comes from SqlSearch.getJoinWait, called with the split's task
            // id.
            str += ",taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") + "', waitType:'" + SqlSearch.getJoinWait(Integer.parseInt(row.getStrValue("TASK_ID"))) + "'}";
        } else if (taskName.equals("JOIN")) {
            // For a join, flow types 0 and 2 give waitType 0, and every other flow type gives 1.
            if (row.getStrValue("FLOW_TYPE").equals("0") || row.getStrValue("FLOW_TYPE").equals("2")) {
                str += ",taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") + "', waitType:'0'}";
            }else {
                str += ",taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") + "', waitType:'1'}";
            }
        } else if (taskName.equals("STOP")) {
            // A STOP entry carries only the common fields: condFlow, task id and name, flow
            // description, flow code and hint.
            str += "}";
        } else {
            // Ordinary tasks get the full field set that the client uses to describe and assign
            // the next step.
            str += ",procName:'" + row.getStrValue("PROCEDURE_NAME") + "',";
            str += "taskDesc:'" + row.getStrValue("TASK_DESC") + "',";
            str += "groupName:'" + row.getStrValue("GROUP_NAME") + "',";
            str += "roleName:'" + row.getStrValue("ROLE_NAME") + "',";
            str += "taskDur:'" + row.getStrValue("DURATION") + "',";
            str += "taskWorktype:'" + row.getStrValue("DURATION_UNIT") + "',";
            str += "taskCtlType:'" + row.getStrValue("CONTROL_TYPE") + "',";
            str += "taskCycleType:'" + row.getStrValue("CYCLE_TYPE") + "',";
            str += "taskApi:'" + row.getStrValue("API") + "',";
            str += "taskDivRight:'" + row.getStrValue("DIV_RIGHT") + "',";
            str += "taskDivHidden:'" + row.getStrValue("DIV_HIDDEN") + "',";
            str += "taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") + "',";
            String projName = row.getStrValue("PROJECT_NAME");
            String groupName = row.getStrValue("GROUP_NAME");
            String roleName = row.getStrValue("ROLE_NAME");
            if(row.getStrValue("FLOW_TYPE").equals("3")){
                // Real names and login names come from util, looked up by project and role in the
                // group that util.getMaskGroup derives from the task group and the row's handler
                // and plus groups.
                str += "realnames:'" + util.getUsernamesByGroupAndRole(projName, util.getMaskGroup(groupName,row.getStrValue("HANDLER_GROUP"),row.getStrValue("PLUS_GROUP")),roleName, conn) + "',";
                str += "usernames:'" + util.getLoginNameByGroupAndRole(projName, util.getMaskGroup(groupName,row.getStrValue("HANDLER_GROUP"),row.getStrValue("PLUS_GROUP")),roleName, conn) + "',";
            } else {
                str += "realnames:'" + util.getUsernamesByGroupAndRole(projName, util.getMaskGroup(groupName,row.getStrValue("HANDLER_GROUP"),row.getStrValue("PLUS_GROUP")),roleName, conn) + "',";
                str += "usernames:'" + util.getLoginNameByGroupAndRole(projName, util.getMaskGroup(groupName,row.getStrValue("HANDLER_GROUP"),row.getStrValue("PLUS_GROUP")),roleName, conn) + "',";
            }
            str += "flowProp:'" + row.getStrValue("FLOW_PROP") + "',";
            str += "flowID:'" + row.getStrValue("FLOW_ID") + "',";
            // A non-empty type argument replaces the row's FLOW_TYPE in the output.
            if (type != null && !type.equals("")) str += "flowType:'" + type + "',";
            else str += "flowType:'" + row.getStrValue("FLOW_TYPE") + "',";
            // The cycle and review fields are always written as zero or empty here.
            str += "cycleQty:'0',";
            str += "cycleUser:'',";
            str += "cycleType:'',";
            str += "reviewQty:'0',";
            str += "reviewUsers:'',";
            str += "reviewType:''}";
        }
        return str;
    }
}
