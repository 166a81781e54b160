/*
 * Produces the SQL over SF_FLOW, the directed links between tasks. It covers finding the flow out
 * of START into a task, testing whether two tasks are linked in a procedure, listing the tasks
 * before a task or the flows after it, and inserting a flow. The lookups take plain int arguments,
 * while getStartFlow and getDataCreateModel read the SfFlowDTO given to the constructor.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfFlowDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfFlowModel</p>
 *
 * <p>Description: Program Data Model Object:SF_FLOW</p>
 * The flows between the tasks of a procedure.
 */
public class SfFlowModel extends BaseSQLProducer {

    /**
     * 功能：SF_FLOW SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfFlowDTO
     */
    public SfFlowModel(SfUserBaseDTO userAccount, SfFlowDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：从开始任务（START）流向 toTaskId 的流向
     */
    public SQLModel getStartFlow() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Only the DTO's toTaskId is used, and START is found by TASK_NAME through the join.
        // Several matching flows give several rows, in FLOW_ID order.
        SfFlowDTO flow = (SfFlowDTO) dtoParameter;
        String sqlStr = "SELECT SF.* FROM SF_FLOW SF, SF_TASK ST WHERE SF.TO_TASK_ID = ? AND ST.TASK_ID = SF.FROM_TASK_ID"
                + " AND ST.TASK_NAME = 'START' ORDER BY SF.FLOW_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(flow.getToTaskId()));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：流程中是否有从 fromTask 到 toTask 的流向
     */
    public SQLModel isConnectModel(int procId, int fromTask, int toTask) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Only FLOW_ID is selected, so a caller tests for any row. An empty result means the two
        // tasks are not linked in that procedure.
        String sqlStr = "SELECT FLOW_ID FROM SF_FLOW WHERE PROCEDURE_ID = ? AND FROM_TASK_ID = ? AND TO_TASK_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(procId));
        sqlArgs.add(Integer.valueOf(fromTask));
        sqlArgs.add(Integer.valueOf(toTask));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：流程中流向 taskId 的上一任务 (TASK_ID, TASK_NAME)
     */
    public SQLModel getPreviousTaskModel(int procId, int taskId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // One row per incoming flow, so a task reached from several tasks yields several
        // predecessors, the one with the lowest FLOW_ID first.
        String sqlStr = "SELECT ST.TASK_ID, ST.TASK_NAME FROM SF_FLOW SF, SF_TASK ST WHERE SF.PROCEDURE_ID = ? AND SF.TO_TASK_ID = ?"
                + " AND ST.TASK_ID = SF.FROM_TASK_ID ORDER BY SF.FLOW_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(procId));
        sqlArgs.add(Integer.valueOf(taskId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：任务流出的各流向 (FLOW_CODE, FLOW_DESC, HINT)
     */
    public SQLModel getNextFlowsInfoModel(int taskId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Filters by FROM_TASK_ID alone, with no PROCEDURE_ID condition. Rows come back in FLOW_ID
        // order.
        String sqlStr = "SELECT FLOW_CODE, FLOW_DESC, HINT FROM SF_FLOW WHERE FROM_TASK_ID = ? ORDER BY FLOW_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(taskId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：插入流向（FLOW_ID 由数据库编号）
     */
    public SQLModel getDataCreateModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfFlowDTO flow = (SfFlowDTO) dtoParameter;
        String sqlStr = "INSERT INTO SF_FLOW(PROCEDURE_ID, FROM_TASK_ID, TO_TASK_ID, FLOW_CODE, FLOW_DESC, FLOW_TYPE, FLOW_PROP, HINT)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        sqlModel.setSqlStr(sqlStr);
        // FLOW_ID is left out for the database to number. The arguments follow the eight listed
        // columns in order, with the int fields boxed.
        sqlArgs.add(Integer.valueOf(flow.getProcedureId()));
        sqlArgs.add(Integer.valueOf(flow.getFromTaskId()));
        sqlArgs.add(Integer.valueOf(flow.getToTaskId()));
        sqlArgs.add(flow.getFlowCode());
        sqlArgs.add(flow.getFlowDesc());
        sqlArgs.add(Integer.valueOf(flow.getFlowType()));
        sqlArgs.add(Integer.valueOf(flow.getFlowProp()));
        sqlArgs.add(flow.getHint());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
