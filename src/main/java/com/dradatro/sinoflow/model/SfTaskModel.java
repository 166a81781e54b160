/*
 * Produces the SQL for tasks: plain row lookups and inserts, plus richer task rows that carry the
 * flow leading in, the resolved group and its member lists. Those task rows are built in two
 * steps. First nextTaskRows (over a flow) or ownTaskRows (the task itself) assembles an inner
 * select from TASK_COLUMNS, a group column, and either FLOW_FROM or fixed flow values; then
 * taskRows wraps it as X and adds REAL_NAMES and USERNAMES. Argument lists are filled in
 * placeholder order: select-list values first, then the arguments of the WHERE fragment. The
 * remaining methods walk flows to a JOIN or STOP, read the act log, or insert tasks.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfTaskModel</p>
 *
 * <p>Description: Program Data Model Object:SF_TASK</p>
 * The tasks of a procedure. START (TASK_ID -1) and STOP (-2) are one row each for all procedures,
 * so the flows out of START are told apart by their PROCEDURE_ID.
 * <p>The task rows (getTaskCountModel and the others) carry the task, its procedure and project,
 * the flow leading to it (FLOW_ID, FLOW_CODE, FLOW_DESC, HINT, FLOW_TYPE, FLOW_PROP; TASK_FLOW_TYPE
 * is the task's own FLOW_TYPE), GROUP_NAME with its masks resolved against the handler and plus
 * groups, which come back as HANDLER_GROUP and PLUS_GROUP, and the users of the group and role:
 * USERNAMES (login names) and REAL_NAMES (USERNAME/group), both joined by ',' in USER_ID order,
 * as util.getLoginNameByGroupAndRole and getUsernamesByGroupAndRole give them.</p>
 */
public class SfTaskModel extends BaseSQLProducer {

    /**
     * Shared first part of every task-row select list. It ends in a comma and space so the group
     * column fragment can follow directly, and it holds no placeholders, so it adds no arguments.
     */
    private static final String TASK_COLUMNS = "ST.TASK_ID, ST.TASK_NAME, ST.TASK_DESC, ST.ROLE_NAME, ST.DURATION, ST.DURATION_UNIT,"
            + " ST.CONTROL_TYPE, ST.CYCLE_TYPE, ST.API, ST.URL, ST.DIV_RIGHT, ST.DIV_HIDDEN, ST.ATTRIBUTE_1, ST.ATTRIBUTE_2,"
            + " ST.ATTRIBUTE_3, ST.ATTRIBUTE_4, ST.ATTRIBUTE_5, ST.REVIEW_GROUP, ST.REVIEW_ROLE, ST.REVIEW_DESC, ST.REVIEW_URL,"
            + " ST.FLOW_TYPE TASK_FLOW_TYPE, SP.PROCEDURE_ID, SP.PROCEDURE_NAME, SPJ.PROJECT_NAME, ";

    /**
     * Takes two placeholders, bound handlerGroup then plusGroup. That is why callers add those two
     * before the HANDLER_GROUP and PLUS_GROUP casts that follow it in the select list.
     */
    private static final String MASK_GROUP = "dbo.SFK_GET_MASK_GROUP(ST.GROUP_NAME, ?, ?)";

    /** Reached over a flow: the procedure is the flow's. */
    private static final String FLOW_FROM = "SF.FLOW_ID, SF.FLOW_CODE, SF.FLOW_DESC, SF.HINT, SF.FLOW_TYPE, SF.FLOW_PROP"
            + " FROM SF_FLOW SF, SF_TASK ST, SF_PROCEDURE SP, SF_PROJECT SPJ WHERE ST.TASK_ID = SF.TO_TASK_ID"
            + " AND SP.PROCEDURE_ID = SF.PROCEDURE_ID AND SPJ.PROJECT_ID = SP.PROJECT_ID";

    /** The first task of the latest version of a procedure: the flow out of START. */
    private static final String FIRST_TASK = " AND SF.FROM_TASK_ID IN (SELECT TASK_ID FROM SF_TASK WHERE TASK_NAME = 'START')"
            + " AND SP.PROCEDURE_NAME = ? AND SPJ.PROJECT_ID = (SELECT MAX(PROJECT_ID) FROM SF_PROJECT WHERE PROJECT_NAME = ?)";

    /** The users of the row's project, group and role; an empty role takes every role. */
    private static final String MEMBERS = " FROM SF_USER SU WHERE SU.USER_ID IN (SELECT SUA.USER_ID FROM SF_USER_AUTHORITY SUA"
            + " WHERE SUA.PROJECT_NAME = X.PROJECT_NAME AND SUA.GROUP_NAME = X.GROUP_NAME"
            + " AND (X.ROLE_NAME = '' OR SUA.ROLE_NAME = X.ROLE_NAME))";

    /**
     * 功能：SF_TASK SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfTaskDTO
     */
    public SfTaskModel(SfUserBaseDTO userAccount, SfTaskDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * The task rows: rows (which name TASK_COLUMNS, GROUP_NAME and the flow columns) with the users
     * of their group and role added.
     */
    private static SQLModel taskRows(String rows, List sqlArgs, String orderBy) {
        // Wrapping the select as X lets MEMBERS correlate on X.GROUP_NAME, which may be the
        // resolved mask group rather than ST.GROUP_NAME. MEMBERS holds no placeholders, so the
        // caller's argument list stays aligned. Example: users 3 (login w, name Wang) and 7 (login
        // l, name Li) in group a.b give REAL_NAMES Wang/a.b,Li/a.b and USERNAMES w,l. With no
        // members, both columns are NULL.
        SQLModel sqlModel = new SQLModel();
        String sqlStr = "SELECT X.*,"
                + " (SELECT STRING_AGG(SU.USERNAME + '/' + X.GROUP_NAME, ',') WITHIN GROUP (ORDER BY SU.USER_ID)" + MEMBERS + ") REAL_NAMES,"
                + " (SELECT STRING_AGG(SU.LOGIN_NAME, ',') WITHIN GROUP (ORDER BY SU.USER_ID)" + MEMBERS + ") USERNAMES"
                + " FROM (" + rows + ") X ORDER BY " + orderBy;
        sqlModel.setSqlStr(sqlStr);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * The task rows reached over the flows that match where, the group resolved against
     * handlerGroup and plusGroup.
     */
    private static SQLModel nextTaskRows(String where, List whereArgs, String handlerGroup, String plusGroup) {
        // Bound in select-list order: the handler and plus arguments for MASK_GROUP, then the same
        // two again for the HANDLER_GROUP and PLUS_GROUP casts. The WHERE fragment's arguments
        // come last, since their placeholders sit after FLOW_FROM.
        List sqlArgs = new ArrayList();
        sqlArgs.add(handlerGroup);
        sqlArgs.add(plusGroup);
        sqlArgs.add(handlerGroup);
        sqlArgs.add(plusGroup);
        sqlArgs.addAll(whereArgs);
        // The casts give the bare parameters in the select list a declared text type. The where
        // fragment must start with AND, because FLOW_FROM already opens the WHERE clause.
        return taskRows("SELECT " + TASK_COLUMNS + MASK_GROUP + " GROUP_NAME, CAST(? AS VARCHAR(255)) HANDLER_GROUP, CAST(? AS VARCHAR(255)) PLUS_GROUP, " + FLOW_FROM + where,
                sqlArgs, "X.FLOW_ID");
    }

    /**
     * The task rows of the tasks themselves (no flow: FLOW_CODE '', FLOW_TYPE and FLOW_PROP 0,
     * FLOW_DESC and HINT msg).
     */
    private static SQLModel ownTaskRows(String groupColumns, List groupArgs, String msg, String where, List whereArgs) {
        // Copies groupArgs so the caller's list is left unchanged. msg is added twice, for the
        // FLOW_DESC and HINT casts, which come after groupColumns and before the where arguments.
        List sqlArgs = new ArrayList(groupArgs);
        sqlArgs.add(msg);
        sqlArgs.add(msg);
        sqlArgs.addAll(whereArgs);
        return taskRows("SELECT " + TASK_COLUMNS + groupColumns + ", '' FLOW_ID, '' FLOW_CODE, CAST(? AS VARCHAR(255)) FLOW_DESC, CAST(? AS VARCHAR(255)) HINT, 0 FLOW_TYPE,"
                + " 0 FLOW_PROP FROM SF_TASK ST, SF_PROCEDURE SP, SF_PROJECT SPJ WHERE SP.PROCEDURE_ID = ST.PROCEDURE_ID"
                + " AND SPJ.PROJECT_ID = SP.PROJECT_ID" + where, sqlArgs, "X.TASK_ID");
    }

    /**
     * 功能：根据主键查询任务
     */
    public SQLModel getPrimaryKeyDataModel() {
        // Reads only the DTO's taskId and reuses the plain single-row lookup.
        return getStartStopTask(((SfTaskDTO) dtoParameter).getTaskId());
    }

    /**
     * 功能：根据任务ID查询任务（开始、结束任务）
     */
    public SQLModel getStartStopTask(int taskId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // There is no join to procedure or project, so the shared START (-1) and STOP (-2) rows
        // come back like any other task.
        String sqlStr = "SELECT * FROM SF_TASK WHERE TASK_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(taskId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：工程最新版本中该流程的第一个任务（SF_TASK 行）
     */
    public SQLModel getFirstTaskModel(String projName, String procName) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Returns plain SF_TASK rows only. FIRST_TASK's placeholders take procName then projName,
        // and a procedure with several flows out of START gives several rows in FLOW_ID order.
        String sqlStr = "SELECT ST.* FROM SF_FLOW SF, SF_TASK ST, SF_PROCEDURE SP, SF_PROJECT SPJ WHERE ST.TASK_ID = SF.TO_TASK_ID"
                + " AND SP.PROCEDURE_ID = SF.PROCEDURE_ID AND SPJ.PROJECT_ID = SP.PROJECT_ID" + FIRST_TASK + " ORDER BY SF.FLOW_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(procName);
        sqlArgs.add(projName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：第一个任务，HINT 为开始流向的提示，USERNAMES 为 group 组中具有任务角色的用户
     */
    public SQLModel getFirstTaskWithGroupModel(String projName, String procName, String group) {
        List sqlArgs = new ArrayList();
        // group is bound as GROUP_NAME exactly as given, with no mask resolution and no
        // HANDLER_GROUP or PLUS_GROUP columns. It comes first because its cast precedes
        // FIRST_TASK's two arguments.
        sqlArgs.add(group);
        sqlArgs.add(procName);
        sqlArgs.add(projName);
        return taskRows("SELECT " + TASK_COLUMNS + "CAST(? AS VARCHAR(255)) GROUP_NAME, " + FLOW_FROM + FIRST_TASK, sqlArgs, "X.FLOW_ID");
    }

    /**
     * 功能：任务的下一流向及任务；flowCode 不为空时只取该流向
     */
    public SQLModel getTaskCountModel(int taskId, String flowCode, String handlerGroup, String plusGroup) {
        List whereArgs = new ArrayList();
        whereArgs.add(Integer.valueOf(taskId));
        // flowCode is bound twice, once for its empty test and once for its match. An empty string
        // takes every flow out of the task, and 1 takes only flows coded 1. A null matches no
        // flow, since both comparisons with NULL are unknown.
        whereArgs.add(flowCode);
        whereArgs.add(flowCode);
        return nextTaskRows(" AND SF.FROM_TASK_ID = ? AND (? = '' OR SF.FLOW_CODE = ?)", whereArgs, handlerGroup, plusGroup);
    }

    /**
     * 功能：同 getTaskCountModel
     */
    public SQLModel getTaskCountModel3(int taskId, String flowCode, String handlerGroup, String plusGroup) {
        return getTaskCountModel(taskId, flowCode, handlerGroup, plusGroup);
    }

    /**
     * 功能：子流程（工程中名为 procName 的流程）的第一个任务
     */
    public SQLModel getSubflowFirstTaskModel(String projName, String procName, String handlerGroup, String plusGroup) {
        List whereArgs = new ArrayList();
        // FIRST_TASK fills the WHERE part, so the rows are the flows out of START in the project
        // of that name with the highest PROJECT_ID. Groups are resolved against handlerGroup and
        // plusGroup, as in getTaskCountModel.
        whereArgs.add(procName);
        whereArgs.add(projName);
        return nextTaskRows(FIRST_TASK, whereArgs, handlerGroup, plusGroup);
    }

    /**
     * 功能：流程中名为 taskName 的任务；msg 为流向说明及提示
     */
    public SQLModel getTaskInfo(int procId, String taskName, String handlerGroup, String plusGroup, String msg) {
        // The four group arguments mirror nextTaskRows: two for MASK_GROUP and two for the casts.
        // With no flow, msg fills FLOW_DESC and HINT. Tasks sharing the name within the procedure
        // give several rows, in TASK_ID order.
        List groupArgs = new ArrayList();
        groupArgs.add(handlerGroup);
        groupArgs.add(plusGroup);
        groupArgs.add(handlerGroup);
        groupArgs.add(plusGroup);
        List whereArgs = new ArrayList();
        whereArgs.add(Integer.valueOf(procId));
        whereArgs.add(taskName);
        return ownTaskRows(MASK_GROUP + " GROUP_NAME, CAST(? AS VARCHAR(255)) HANDLER_GROUP, CAST(? AS VARCHAR(255)) PLUS_GROUP", groupArgs, msg,
                " AND ST.PROCEDURE_ID = ? AND ST.TASK_NAME = ?", whereArgs);
    }

    /**
     * 功能：同 getTaskInfo（特送的目标任务）
     */
    public SQLModel getTaskByNameModel(int procId, String taskName, String handlerGroup, String plusGroup, String msg) {
        return getTaskInfo(procId, taskName, handlerGroup, plusGroup, msg);
    }

    /**
     * 功能：当前任务本身
     */
    public SQLModel getCurrentTaskModel(int taskId) {
        List whereArgs = new ArrayList();
        whereArgs.add(Integer.valueOf(taskId));
        // Uses ST.GROUP_NAME unresolved with no group arguments, so masks stay as stored and the
        // row has no HANDLER_GROUP or PLUS_GROUP. The empty msg leaves FLOW_DESC and HINT empty.
        return ownTaskRows("ST.GROUP_NAME", new ArrayList(), "", " AND ST.TASK_ID = ?", whereArgs);
    }

    /**
     * 功能：送出该活动的上一任务及其处理人（答复提问）
     */
    public SQLModel getPreviousTaskModel(String actId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Reads the log row of the act that SFACT_FROM_ACT_ID points to, and aliases its columns
        // to the task-row names so it reads like a task row. USERNAMES is the stored
        // SFACT_PICK_USER value. An act whose from-act has no log row gives no result.
        String sqlStr = "SELECT SAL.SFACT_TASK_ID TASK_ID, SAL.SFACT_PROJ_NAME PROJECT_NAME, SAL.SFACT_PROC_NAME PROCEDURE_NAME,"
                + " SAL.SFACT_TASK_NAME TASK_NAME, SAL.SFACT_TASK_DESC TASK_DESC, SAL.SFACT_TASK_GROUP GROUP_NAME,"
                + " SAL.SFACT_TASK_ROLE ROLE_NAME, SAL.SFACT_TASK_DURATION DURATION, SAL.SFACT_TASK_WORK_TYPE DURATION_UNIT,"
                + " SAL.SFACT_TASK_CTL CONTROL_TYPE, SAL.SFACT_TASK_CYCLE_TYPE CYCLE_TYPE, SAL.SFACT_TASK_API_NAME API,"
                + " SAL.SFACT_TASK_DIV_RIGHT DIV_RIGHT, SAL.SFACT_TASK_HIDDEN DIV_HIDDEN, ST.FLOW_TYPE TASK_FLOW_TYPE,"
                + " dbo.SFK_GET_REALNAMES(SAL.SFACT_PICK_USER) REAL_NAMES, SAL.SFACT_PICK_USER USERNAMES, 0 FLOW_PROP"
                + " FROM SF_ACT_INFO SAI, SF_ACT_LOG SAL, SF_TASK ST WHERE SAI.SFACT_ACT_ID = ?"
                + " AND SAL.SFACT_ACT_ID = SAI.SFACT_FROM_ACT_ID AND ST.TASK_ID = SAL.SFACT_TASK_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(actId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：案件中该任务上一次的签收人，最近的在前
     */
    public SQLModel getUserModel(int taskId, String caseId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Returns every log entry of the task in the case, so the first row is the most recent
        // completion. A task not yet run in the case gives no rows.
        String sqlStr = "SELECT SFACT_SIGN_USER FROM SF_ACT_LOG WHERE SFACT_TASK_ID = ? AND SFACT_CASE_ID = ?"
                + " ORDER BY SFACT_COMPLETE_DATE DESC";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(taskId));
        sqlArgs.add(caseId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：汇聚的等待方式 WAIT_TYPE：'0' 不等待（JOIN 的 FLOW_TYPE 为 0 或 2），'1' 等待。For a JOIN it is the
     * task's own; for a SPLIT, that of the nearest JOIN its flows lead to.
     */
    public SQLModel getWaitTypeModel(int taskId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // The recursion starts at the task itself with LVL 0. From each reached task that is not a
        // JOIN, it follows flows up to LVL 20, so a JOIN ends its branch and loops cannot run
        // forever. Example: SPLIT 10 to A 11 to JOIN 12 gives rows at LVL 0, 1 and 2; only task 12
        // is a JOIN, and its FLOW_TYPE 2 yields '0'. ORDER BY R.LVL puts the nearest JOIN first.
        // Branches that meet at one JOIN repeat its row, and no JOIN within 20 steps gives no row.
        String sqlStr = "WITH RECURSIVE R(TASK_ID, TASK_NAME, LVL) AS (SELECT TASK_ID, TASK_NAME, 0 FROM SF_TASK WHERE TASK_ID = ?"
                + " UNION ALL SELECT ST.TASK_ID, ST.TASK_NAME, R.LVL + 1 FROM R, SF_FLOW SF, SF_TASK ST"
                + " WHERE R.TASK_NAME <> 'JOIN' AND R.LVL < 20 AND SF.FROM_TASK_ID = R.TASK_ID AND ST.TASK_ID = SF.TO_TASK_ID)"
                + " SELECT CASE WHEN ST.FLOW_TYPE IN (0, 2) THEN '0' ELSE '1' END WAIT_TYPE FROM R, SF_TASK ST"
                + " WHERE R.TASK_NAME = 'JOIN' AND ST.TASK_ID = R.TASK_ID ORDER BY R.LVL";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(taskId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：任务的下一任务中是否有汇聚（JOIN）
     */
    public SQLModel isNextJoinModel(int fromTaskId) {
        return nextNamedModel(fromTaskId, "JOIN");
    }

    /**
     * 功能：任务的下一任务中是否有结束（STOP）
     */
    public SQLModel isNextStopModel(int taskId) {
        return nextNamedModel(taskId, "STOP");
    }

    private static SQLModel nextNamedModel(int taskId, String taskName) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Any returned FLOW_ID means a flow from the task reaches a task of that name. Matching by
        // name also finds the shared START and STOP rows.
        String sqlStr = "SELECT SF.FLOW_ID FROM SF_FLOW SF, SF_TASK ST WHERE SF.FROM_TASK_ID = ? AND ST.TASK_ID = SF.TO_TASK_ID"
                + " AND ST.TASK_NAME = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(taskId));
        sqlArgs.add(taskName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：插入任务（TASK_ID 由数据库编号）
     */
    public SQLModel getDataCreateModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfTaskDTO task = (SfTaskDTO) dtoParameter;
        // TASK_ID is left out for the database to number, and TID is a separate column. The 31
        // columns, the 31 placeholders and the arguments below must stay in the same order.
        String sqlStr = "INSERT INTO SF_TASK(TID, PROCEDURE_ID, TASK_NAME, TASK_DESC, GROUP_NAME, ROLE_NAME, FLOW_TYPE, API,"
                + " DURATION, DURATION_UNIT, URL, DIV_RIGHT, DIV_HIDDEN, CONTROL_TYPE, CYCLE_TYPE, CYCLE_URL, REVIEW_GROUP,"
                + " REVIEW_ROLE, REVIEW_DESC, REVIEW_URL, REVIEW_DIV_RIGHT, REVIEW_DIV_HIDDEN, COPY_FLAG, COPY_URL, COPY_REASON,"
                + " COPY_HIDDEN_DIV, ATTRIBUTE_1, ATTRIBUTE_2, ATTRIBUTE_3, ATTRIBUTE_4, ATTRIBUTE_5)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(task.getTid()));
        sqlArgs.add(Integer.valueOf(task.getProcedureId()));
        sqlArgs.add(task.getTaskName());
        sqlArgs.add(task.getTaskDesc());
        sqlArgs.add(task.getGroupName());
        sqlArgs.add(task.getRoleName());
        sqlArgs.add(Integer.valueOf(task.getFlowType()));
        sqlArgs.add(task.getApi());
        sqlArgs.add(Integer.valueOf(task.getDuration()));
        sqlArgs.add(Integer.valueOf(task.getDurationUnit()));
        sqlArgs.add(task.getUrl());
        sqlArgs.add(task.getDivRight());
        sqlArgs.add(task.getDivHidden());
        sqlArgs.add(Integer.valueOf(task.getControlType()));
        sqlArgs.add(Integer.valueOf(task.getCycleType()));
        sqlArgs.add(task.getCycleUrl());
        sqlArgs.add(task.getReviewGroup());
        sqlArgs.add(task.getReviewRole());
        sqlArgs.add(task.getReviewDesc());
        sqlArgs.add(task.getReviewUrl());
        sqlArgs.add(task.getReviewDivRight());
        sqlArgs.add(task.getReviewDivHidden());
        sqlArgs.add(Integer.valueOf(task.getCopyFlag()));
        sqlArgs.add(task.getCopyUrl());
        sqlArgs.add(task.getCopyReason());
        sqlArgs.add(task.getCopyHiddenDiv());
        sqlArgs.add(task.getAttribute1());
        sqlArgs.add(task.getAttribute2());
        sqlArgs.add(task.getAttribute3());
        sqlArgs.add(task.getAttribute4());
        sqlArgs.add(task.getAttribute5());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：流程中最新插入的名为 taskName 的任务（最后一行）
     */
    public SQLModel getLattestTaskModel(String taskName) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfTaskDTO task = (SfTaskDTO) dtoParameter;
        // The procedure comes from the DTO and the name from the argument. Ascending TASK_ID puts
        // the highest id last, which is the row taken as newest.
        String sqlStr = "SELECT * FROM SF_TASK WHERE PROCEDURE_ID = ? AND TASK_NAME = ? ORDER BY TASK_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(task.getProcedureId()));
        sqlArgs.add(taskName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：插入指定ID的任务（开始、结束任务），已存在时不插入
     */
    public SQLModel insertIfNotExists(int taskId, String taskName, int procId, int flowType) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // INSERT with SELECT and NOT EXISTS writes the row only when TASK_ID is free, so calling
        // it again for START (-1) adds nothing. taskId is bound twice, once as the value and once
        // in the check. Unlike getDataCreateModel, the id is given explicitly.
        String sqlStr = "INSERT INTO SF_TASK(TASK_ID, TASK_NAME, PROCEDURE_ID, FLOW_TYPE) SELECT ?, ?, ?, ?"
                + " WHERE NOT EXISTS (SELECT TASK_ID FROM SF_TASK WHERE TASK_ID = ?)";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(taskId));
        sqlArgs.add(taskName);
        sqlArgs.add(Integer.valueOf(procId));
        sqlArgs.add(Integer.valueOf(flowType));
        sqlArgs.add(Integer.valueOf(taskId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
