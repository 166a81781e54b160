/*
 * Answers a request asking whether a workflow activity can be sent back to the activity it came
 * from, and writes a short status text or an error array to the response. performTask opens a
 * connection with auto-commit off, calls checkBackTask and turns its integer code into text.
 * checkBackTask loads the current and return activities through getAct, which falls back to
 * getLogAct, and asks isPastJoin whether the step back would cross a JOIN node. isPastJoin first
 * checks for a direct link with isConnected, then walks predecessors with connectedWithJoins. The
 * transaction is committed only after a code was written, is otherwise rolled back, and the
 * original auto-commit mode is restored.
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
import com.dradatro.base.log.Logger;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfFlowModel;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetBackTask extends BaseServlet {

    /**
     * GBK charset so the Chinese messages written below are encoded for the client.
     */
    private static final String m_sContentType = "text/html; charset=GBK";

    public void performTask(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
       
        res.setContentType(m_sContentType);
        PrintWriter resout = res.getWriter();

        String actId    = req.getParameter("sf_actID");
        // When the id starts with a quote, one leading and one trailing character are removed, so
        // a value sent as '42' becomes 42. A one-character id is left as is.
        if (actId.length() > 1 && (actId.startsWith("\"") || actId.startsWith("'"))) {
            actId = actId.substring(1, actId.length() - 1);
        }
        Connection conn = null;
        String value    = "";
        // Keeps the connection's original auto-commit mode so finally can restore it before the
        // connection is closed.
        boolean autocommit = true;
        // Set only after the response text is written, so any earlier failure leads to a rollback.
        boolean commitFlag = false;
        try {
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            int r = checkBackTask(actId, conn);
            // Codes from checkBackTask: -1 means an activity was not found, 5 means there is no
            // return activity, 1 means the return activity is a SPLIT and 2 means the step back
            // would cross a JOIN. Code 0 falls to default and reports success.
            switch (r){
                case 1:
                    value = "SPLIT!";
                    break;
                case 5:
                    value = "Start!";
                    break;
                case 3:
                    value = "SubFlow Start!";
                    break;
                case 4:
                    value = "SubFlow End!";
                    break;
                case -1:
                    value = "[{type:'ERROR', message:'找不到退回任务'}]";
                    break;
                case 2:
                    value = "[{type:'ERROR', message:'退回任务为汇合, 不能退回!'}]";
                    break;
                default:
                    value = "退回成功!";
                    break;
            }
            resout.write(value);
            commitFlag = true;
        }
        catch (PoolPassivateException ex) {
            Logger.logError(ex);
            value = "[{type:'ERROR', message:'PoolPassivateException'}]";
            resout.write(value);
        }
        catch (QueryException ex) {
            Logger.logError(ex);
            value = "[{type:'ERROR', message:'QueryException'}]";
            resout.write(value);            
        }
        catch (ContainerException ex) {
            Logger.logError(ex);
            value = "[{type:'ERROR', message:'ContainerException'}]";
            resout.write(value);            
        }
        catch (SQLException ex) {
            Logger.logError(ex);
            value = "[{type:'ERROR', message:'SQLException'}]";
            resout.write(value);            
        }
        finally {
            // The writer is flushed and closed before the transaction ends, so a later commit or
            // rollback failure is only logged and cannot change what was sent.
            resout.flush();
            resout.close();
            if (conn != null) {
                try {
                    if (commitFlag) {
                        conn.commit();
                    } else {
                        conn.rollback();
                    }
                    conn.setAutoCommit(autocommit);
                } catch (SQLException e) {
                    Logger.logError(e);
                }
                DBManager.closeDBConnection(conn);
            }
        }

    }

    /**
     * Looks the activity up by primary key and returns the last DTO of the result. When no row
     * matches, it returns getLogAct's result instead, which may be null.
     */
    private SfActInfoDTO getAct(String actId, Connection conn) throws QueryException {
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId( actId );
        SQLModel sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if( simpleQuery.hasResult()) {
            DTOSet dataDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO)dataDTOSet.getLastDTO();
        }
        else {
            return getLogAct(actId, conn);
        }
        return act;
    }

    private SfActInfoDTO getLogAct(String actId, Connection conn) throws QueryException {
        SfActInfoDTO act = null;
        // The log query is built from the id alone, and the model is created with a null DTO.
        SQLModel sqlModel = new SfActInfoModel(null, act).getLogAct(actId);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        act = null;
        if( simpleQuery.hasResult()) {
            DTOSet dataDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO)dataDTOSet.getLastDTO();
        }
        return act;
    }


    /**
     * Returns a status code for stepping back from actId. When the current and return activities
     * belong to processes with different names, it recurses on the return activity. The walk moves
     * back one activity at a time until one of these decides the code: a missing activity, an
     * empty return id, a SPLIT, a JOIN crossing or a same-process pair (0).
     */
    private int checkBackTask(String actId, Connection conn) throws QueryException {
        SfActInfoDTO curAct = getAct( actId, conn );
        if( curAct == null ) {
            return -1;
        }
        String retActId = curAct.getSfactReturnActId();
        // An empty return id means there is no earlier activity to return to, reported as code 5.
        if( retActId.equals("") ) {
            return 5;
        }
        SfActInfoDTO retAct = getAct( retActId, conn );
        if( retAct == null ) {
            return -1;
        }
        String retTaskName = retAct.getSfactTaskName();
        if( retTaskName.equals("SPLIT") ) {
            return 1;
        }
        // The return activity's task is the origin and the current task is the target, both looked
        // up in the return activity's process.
        if (isPastJoin(retAct.getSfactProcId(),retAct.getSfactTaskId(),curAct.getSfactTaskId(),conn)) {
            return 2;
        }
        if( curAct.getSfactProcName().equals(retAct.getSfactProcName())){
            return 0;
        }
        else {
            return checkBackTask( retAct.getSfactActId(), conn );
        }
    }




    /**
     * Follows the same walk as checkBackTask but returns message text directly. A SPLIT gives
     * Start! here rather than a separate code, and a same-process pair returns the string [.
     */
    private String getBackTask(String actId, Connection conn) throws QueryException {
        SfActInfoDTO curAct = getAct( actId, conn );
        if( curAct == null ) {
            return "[{type:'ERROR', message:'找不到退回任务'}]";
        }
        String retActId = curAct.getSfactReturnActId();
        if( retActId.equals("") ) {
            return "Start!";
        }
        SfActInfoDTO retAct = getAct( retActId, conn );
        if( retAct == null ) {
            return "[{type:'ERROR', message:'找不到退回任务'}]";
        }
        String retTaskName = retAct.getSfactTaskName();
        if( retTaskName.equals("SPLIT") ) {
            return "Start!";
        }
        if (isPastJoin(retAct.getSfactProcId(),retAct.getSfactTaskId(),curAct.getSfactTaskId(),conn)) {
           return "[{type:'ERROR', message:'退回任务为汇合, 不能退回!'}]";
        }
        String retVal = "[";
        if( curAct.getSfactProcName().equals(retAct.getSfactProcName())){
            return retVal;
        }
        else {
            return getBackTask( retAct.getSfactActId(), conn );
        }

    }

    /**
     * Returns true only when fromTask has no direct link to toTask but toTask can still be traced
     * back to fromTask through JOIN tasks alone.
     */
    public boolean isPastJoin(int procId, int fromTask, int toTask, Connection conn) throws QueryException{
        //先检查下一任务和转出任务是否连接, 如果不连接, 就比较下一任务和转出任务是否和转出任务最近
        //的汇合节点相连, 如果这样, 就认为转出任务越过了汇合节点.
        if (isConnected(procId, fromTask, toTask, conn)){
            return false;
        }
        if (connectedWithJoins(procId, fromTask, toTask, conn)){
            return true;
        }
        return false;
    }

    public boolean isConnected(int procId, int fromTask, int toTask, Connection conn) throws QueryException{
        // A non-empty result from the connection query counts as a direct link.
        SQLModel sqlModel = new SfFlowModel(null, null).isConnectModel(procId, fromTask, toTask);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        return simpleQuery.hasResult();
    }

    /**
     * Walks predecessors backwards from toTask. Reaching fromTask gives true. A predecessor other
     * than a JOIN ends only its own branch; no predecessors or an unreadable row gives false. Only JOIN tasks are passed
     * through: if toTask 7 has JOIN 5 as its predecessor and 5's predecessor 3 equals fromTask,
     * the result is true.
     */
    public boolean connectedWithJoins(int procId, int fromTask, int toTask, Connection conn) throws QueryException{
        RowSet rs = null;
        Row row = null;
        int id = toTask;
        int i;
        // Every path through the body returns, so the loop body runs only once. Deeper levels are
        // reached by recursion on each JOIN row instead.
        while (true){
            SQLModel sqlModel = new SfFlowModel(null, null).getPreviousTaskModel(procId, id);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()){
                return false;
            } else {
                rs = simpleQuery.getSearchResult();
                // Every JOIN row of this level is followed on its own, so no branch is dropped.
                for (i = 0; i < rs.getSize(); i++){
                    row = rs.getRow(i);
                    try {
                        // A TASK_ID that is not a number raises an exception caught below, which
                        // ends this level's search with false.
                        id = Integer.parseInt(row.getStrValue("TASK_ID"));
                        if (id == fromTask){
                            return true;
                        } else {
                            if (row.getStrValue("TASK_NAME").equals("JOIN")
                                    && connectedWithJoins(procId, fromTask, id, conn)){
                                return true;
                            }
                        }
                    } catch (QueryException e){
                        // Database errors are rethrown, so the servlet reports them rather than
                        // treating them as "not connected".
                        throw e;
                    } catch (Exception e){
                        return false;
                    }
                }
                return false;
            }
        }
    }
}
