/*
 * Manages workflow acts, the per-step records of a case, through static calls on a caller-supplied
 * connection: createCase inserts a case's first act, completeCase follows the flow chosen by a
 * flow code, and specialDeliveryCase jumps to a named task. Completion runs through save or
 * specSendSave, which log the act, delete its live row, archive the case when due and let
 * createAct build the next act for the caller to insert. Subflows and splits leave SYSTEM
 * placeholder acts whose ids, kept in from-case and flow columns, STOP and JOIN later unwind. The
 * static errMsg keeps the last refusal reason.
 */
package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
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
import com.dradatro.sinoflow.dto.SfActCopyDTO;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfActPauseDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.dto.SfProcedureDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.SfActCopyModel;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfActPauseModel;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.model.SfProcedureModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Only getAct and getLogAct are instance methods; every other member is static, so the two static
 * fields are the only state shared between calls.
 */
public class FlowUtil {

    static boolean joinErr = false;

    /**
     * Reason for the last refused createCase, completeCase or specialDeliveryCase call; each of
     * those calls resets it to empty first, and getErrMsg reads it. Being static, it is shared by
     * every caller and thread, so the value read afterwards belongs to whichever call wrote it
     * last.
     */
    static String errMsg = "";

    // 生成新 Case
    public static SfActInfoDTO createCase(int appID, String group, String username, int tray, String appDataID, String keyword, String subject, SfUserBaseDTO user, Connection conn) {
        // Shortest form: passes a null hint and a null caseId, so the HINT column of the first
        // flow row becomes the application message and a fresh UUID becomes the case id.
        return createCase(appID, group, username, null, tray, appDataID, keyword, subject, user, null, conn);
    }

    /**
     * Same as the full form with caseId null, so each case created through here gets a newly
     * generated case id.
     */
    public static SfActInfoDTO createCase(int appID, String group, String username, String hint, int tray, String appDataID, String keyword, String subject, SfUserBaseDTO user, Connection conn) {
        return createCase(appID, group, username, hint, tray, appDataID, keyword, subject, user, null, conn);
    }

    /**
     * Creates and inserts the first act of a new case for application appID and returns it. With
     * errMsg set and null returned, the call is refused when neither a username nor a concrete
     * group is given, when the application, its first task or its first flow row for the resolved
     * group is missing, or when no task users can be found. Any of the five listed data exceptions
     * is logged and also yields null, while other runtime exceptions reach the caller.
     */
    public static SfActInfoDTO createCase(int appID, String group, String username, String hint, int tray, String appDataID, String keyword, String subject, SfUserBaseDTO user, String caseId, Connection conn) {
        // Cleared first so that a successful call leaves an empty message instead of the reason
        // from an earlier failed call.
        errMsg = "";
        boolean haveGroup = false;
        // A group only counts when it is non-empty and util.isMask rejects it; a masked value
        // passed in is treated as if no group were given, both for the entry check and for the
        // group resolution below.
        if (group != null && !group.equals("") && !util.isMask(group)) {
            haveGroup = true;
        }
        // At least one of a username or a concrete group must be supplied; the username later
        // becomes the task users and the group selects the first flow row.
        if ((username != null && !username.equals("")) || haveGroup) { // 获取第一个 task
            SfActInfoDTO act = new SfActInfoDTO();
            try {
                SQLModel sqlModel;
                SimpleQuery simpleQuery;

                SfTaskDTO task = new SfTaskDTO();

                // 取出 application def
                CaseRoutine cs = new CaseRoutine();
                // getApp returns null when appID has no application definition, which is reported
                // through errMsg instead of an exception.
                SfApplicationDTO appDTO = cs.getApp(appID, conn);

                if (appDTO == null) { // 没有找到对应的 Application KEY
                    errMsg = "找不到对应的应用, 应用 id = " + appID;
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }

                // Loads the first task definition of the application's project and procedure as
                // SfTaskDTO; it supplies the duration, control type and the task columns copied
                // further down.
                sqlModel = new SfTaskModel(null, task).getFirstTaskModel(appDTO.getProjectName(), appDTO.getProcedureName()); // Get Task info
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
                simpleQuery.executeQuery();
                if (!simpleQuery.hasResult()) {
                    errMsg = "找不到第一个任务, 不能生成案件";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
                DTOSet taskDTOSet = simpleQuery.getDTOSet();
                // getLastDTO means that when several first tasks match, the last one returned by
                // the query is the one used.
                task = (SfTaskDTO) taskDTOSet.getLastDTO();

                // When the first task's group is a mask, the caller must supply the concrete
                // group, which is also stored as the handler group; otherwise a missing group
                // falls back to the task's own group. Example: task group "G1" and group null →
                // group becomes "G1" and the handler group is left unset.
                if (util.isMask(task.getGroupName())) { // 首个节点为继承组别
                    if (!haveGroup) {
                        errMsg = "任务定义为继承组别, 但组别並没有传入, 不能生成案件";
                        Logger.logError("\nFlow Util: " + errMsg + "\n");
                        return null;
                    }
                    act.setSfactHandlerGroup(group);
                } else {
                    if (!haveGroup) {
                        group = task.getGroupName();
                    }
                }

                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                // Every date column on an act is text in this pattern; today is formatted once, so
                // the create, from, sign and pick dates of the new act carry the same instant.
                DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String today = dformat.format(now.getTime());

                // insert info
                if (caseId != null && !caseId.equals("")) {
                    act.setSfactCaseId(caseId); // case id
                } else {
                    act.setSfactCaseId(new UUIDHexGenerator().generate()); // case id
                }
                // user must be non-null: its login name is read without a check, and a
                // NullPointerException here is not one of the caught exception types.
                act.setSfactFromTaskUser(user.getLoginName());
                act.setSfactFromDate(today);
                act.setSfactAppdefId(appDTO.getAppId()); // set Application key
                try {
                    // The procedure URL wins unless it is empty or "***"; if getProcUrl returns
                    // null, equals throws and the catch falls back to the application URL as well.
                    if (!appDTO.getProcUrl().equals("") && !appDTO.getProcUrl().equals("***")) {
                        act.setSfactUrl(appDTO.getProcUrl()); // set Application URL
                    } else {
                        act.setSfactUrl(appDTO.getUrl());
                    }
                } catch (Exception e) {
                    act.setSfactUrl(appDTO.getUrl());
                }
                act.setSfactApplId(appDataID); // set Application document ID
                act.setSfactProjName(appDTO.getProjectName()); // set Application Project ID
                act.setSfactProcName(appDTO.getProcedureName()); // set Application Procedure Name
                act.setSfactActStatus(0); // set status
                act.setSfactComposeUser(username);
                act.setSfactDeliveryPriority(0);

                ///////////////////////////
                // get First Task
                ///////////////////////////
                //choose next / loop task prames
                sqlModel = new SfTaskModel(null, null).getFirstTaskWithGroupModel(appDTO.getProjectName(), appDTO.getProcedureName(), group); // first Task
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (!simpleQuery.hasResult()) {
                    errMsg = "找不到应对的流程第一节点, 工程 - " + appDTO.getProjectName() + ", 流程 - " + appDTO.getProcedureName() + ", 组别 - " + group;
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
                Row row = simpleQuery.getSearchResult().getRow(0);

                // An explicit hint overrides the HINT defined on the first flow row.
                if (hint != null && !hint.equals("")) {
                    act.setSfactApplMsg(hint);
                } else {
                    act.setSfactApplMsg(row.getStrValue("HINT"));
                }
                // Commas become semicolons, e.g. "u1,u2" is stored as "u1;u2"; without a username
                // the row's USERNAMES list is used instead, and an empty result refuses the case.
                if (username != null && !username.equals("")) {
                    act.setSfactTaskUsers(username.replaceAll(",", ";")); // next handler
                } else {
                    act.setSfactTaskUsers(row.getStrValue("USERNAMES").replaceAll(",", ";")); // next handler
                }
                if (act.getSfactTaskUsers().equals("")) {
                    errMsg = "找不到用户";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
                act.setSfactUserMsg(""); // user message
                act.setSfactLagReal(0);
                act.setSfactLagWork(0);
                act.setSfactSortColumn1(""); // user define sort column 1
                act.setSfactSortColumn2(""); // user define sort column 2
                act.setSfactSortColumn3(""); // user define sort column 3

                // keyword and subject are the only application columns filled at creation; the
                // other seven start empty and can be set later through the attribute arrays taken
                // by completeCase and the other methods.
                act.setSfactApplColumn1(keyword); // application define sort column 1
                act.setSfactApplColumn2(subject); // application define sort column 2
                act.setSfactApplColumn3(""); // application define sort column 3
                act.setSfactApplColumn4(""); // application define sort column 4
                act.setSfactApplColumn5(""); // application define sort column 5
                act.setSfactApplColumn6(""); // application define sort column 6
                act.setSfactApplColumn7(""); // application define sort column 7
                act.setSfactApplColumn8(""); // application define sort column 8
                act.setSfactApplColumn9(""); // application define sort column 9
                act.setSfactSuspendFlag(0); // suspend flag
                act.setSfactSuspendDesc(""); // suspend description
                act.setSfactAssistFlowNum(0); // assist flow number
                act.setSfactAssistFlowAct(""); // assist flow act id
                act.setSfactDocType(0);
                act.setSfactCreateDt(today);
                act.setSfactFromDate(today);

                // tray 0 leaves the act in the shared tray, unsigned and unpicked; any other value
                // signs and picks it at once for username and computes a sign due date.
                if (tray == 0) {
                    act.setSfactSignStatus(0);
                    act.setSfactSignDate("");
                    act.setSfactSignUser("");
                    act.setSfactSignDueDate("");
                    act.setSfactPickStatus(0);
                    act.setSfactPickDate("");
                    act.setSfactPickUser("");
                    act.setSfactHandler(""); // handler
                } else {
                    act.setSfactSignStatus(1);
                    act.setSfactSignDate(today);
                    act.setSfactSignUser(username);
                    TimeUtil2 timeService = new TimeUtil2(user, conn);
                    Calendar due;
                    // Duration unit 0 or below means working time, so the duration goes in as the
                    // third argument of getWorkTime; a positive unit means calendar time through
                    // getRealTime. Example: unit 1 and duration 3 → getRealTime(now, 3, 0). The
                    // name-based overload tests for exactly 0 instead.
                    if (task.getDurationUnit() <= 0) {
                        due = timeService.getWorkTime(now, 0, task.getDuration());
                    } else {
                        due = timeService.getRealTime(now, task.getDuration(), 0);
                    }
                    act.setSfactSignDueDate(dformat.format(due.getTime()));
                    act.setSfactPickStatus(1);
                    act.setSfactPickDate(today);
                    act.setSfactPickUser(username);
                    // Only control type 1 records the signing user as handler at creation.
                    if (task.getControlType() == 1) {
                        act.setSfactHandler(username);  // handler     
                    } else {
                        act.setSfactHandler(""); // handler
                    }
                }

                // Task Columns
                act.setSfactProcId(task.getProcedureId());
                act.setSfactTaskId(task.getTaskId());
                act.setSfactTaskName(task.getTaskName());
                act.setSfactTaskDesc(task.getTaskDesc());
                act.setSfactTaskGroup(group);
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
                // This cycle type is overwritten with 0 further down, so a new case starts with
                // cycle type 0 whatever the task defines.
                act.setSfactCycleType(task.getCycleType());
                act.setSfactTaskCycleUrl(task.getCycleUrl());
                act.setSfactTaskCommentGroup(task.getReviewGroup());
                act.setSfactTaskCommentRole(task.getReviewRole());
                act.setSfactTaskCommentInfo(task.getReviewDesc());
                act.setSfactTaskCommentUrl(task.getReviewUrl());
                act.setSfactTaskCommentDiv(task.getReviewDivRight());
                act.setSfactTaskCommentHide(task.getReviewDivHidden());
                act.setSfactCommentApplMsg(task.getReviewDesc()); // comment 应用信息
                act.setSfactCommentQty(0); // comment 应用数量
                act.setSfactCommentUsers(""); // comment 应用用户
                act.setSfactCommentType(0); // comment 应用类型

                act.setSfactTaskAttribute1(task.getAttribute1());
                act.setSfactTaskAttribute2(task.getAttribute2());
                act.setSfactTaskAttribute3(task.getAttribute3());
                act.setSfactTaskAttribute4(task.getAttribute4());
                act.setSfactTaskAttribute5(task.getAttribute5());

                act.setSfactCycleQty(0); // no cycle
                act.setSfactCycleUsers("");
                act.setSfactCycleType(0); // 开始环批为 0
                act.setSfactCompleteDate(""); // complete date
                act.setSfactCompleteRealDuration(0);
                act.setSfactCompleteWorkDuration(0);
                act.setSfactCompleteUser(""); // 处理 complete user
                act.setSfactCompleteStatus(0); // set status

                // The act id is generated separately from the case id, so the case and this first
                // act carry distinct identifiers.
                act.setSfactActId(new UUIDHexGenerator().generate());

                // This insert is the only write in the method; every refusal above returns before
                // reaching it.
                sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
                DBOperator.updateRecord(sqlModel, conn);
            } catch (PoolPassivateException ex) {
                Logger.logError(ex);
                act = null;
            } catch (DataHandleException ex) {
                Logger.logError(ex);
                act = null;
            } catch (QueryException ex) {
                Logger.logError(ex);
                act = null;
            } catch (SQLModelException ex) {
                Logger.logError(ex);
                act = null;
            } catch (ContainerException ex) {
                Logger.logError(ex);
                act = null;
            }
            return act;
        } else {
            // Reached when both the username and a concrete group are missing; no query is run.
            errMsg = "无用户名也无组别, 不能生成新案件";
            Logger.logError("\nFlow Util: " + errMsg + "\n");
            return null;
        }
    }

    // 生成新Case, Application名称做参数 - -
    public static SfActInfoDTO createCase(String appName, String category, String projName, String procName, String group, String username, int tray, String appDataID, String keyword, String subject, SfUserBaseDTO user, Connection conn) {
        // Name-based short form: null hint and null caseId, so the row's HINT and a fresh case id
        // are used.
        return createCase(appName, category, projName, procName, group, username, null, tray, appDataID, keyword, subject, user, null, conn);
    }

    // 生成新Case, Application名称做参数 - -
    public static SfActInfoDTO createCase(String appName, String category, String projName, String procName, String group, String username, String hint, int tray, String appDataID, String keyword, String subject, SfUserBaseDTO user, Connection conn) {
        // Name-based form with a hint; caseId is null, so a new case id is generated.
        return createCase(appName, category, projName, procName, group, username, hint, tray, appDataID, keyword, subject, user, null, conn);
    }

    // 生成新Case, Application名称做参数 - -
    public static SfActInfoDTO createCase(String appName, String category, String projName, String procName, String group, String username, String hint, int tray, String appDataID, String keyword, String subject, SfUserBaseDTO user, String caseId, Connection conn) {
        errMsg = "";
        boolean haveGroup = false;
        // Same group rule as the appID version: a masked or empty group counts as no group.
        if (group != null && !group.equals("") && !util.isMask(group)) {
            haveGroup = true;
        }
        if ((username != null && !username.equals("")) || haveGroup) { // 获取第一个 task
            SfActInfoDTO act = new SfActInfoDTO();
            try {
                SQLModel sqlModel;
                SimpleQuery simpleQuery;

                SfTaskDTO task = new SfTaskDTO();

                // 取出 application def
                sqlModel = new SfApplicationModel(null, null).getAppInfoByName(appName, category, projName, procName);
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
                simpleQuery.executeQuery();
                if (!simpleQuery.hasResult()) {
                    errMsg = "应用没有设置, 不能生成新案件";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
                SfApplicationDTO appDTO = (SfApplicationDTO) simpleQuery.getDTOSet().getLastDTO();

                sqlModel = new SfTaskModel(null, task).getFirstTaskModel(appDTO.getProjectName(), appDTO.getProcedureName()); // Get Task info
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
                simpleQuery.executeQuery();
                if (!simpleQuery.hasResult()) {
                    errMsg = "找不到第一个任务, 不能生成案件";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
                DTOSet taskDTOSet = simpleQuery.getDTOSet();
                task = (SfTaskDTO) taskDTOSet.getLastDTO();

                // Same inherited-group rule as the appID version: a masked first task needs a
                // concrete group from the caller.
                if (util.isMask(task.getGroupName())) { // 首个节点为继承组别
                    if (!haveGroup) {
                        errMsg = "任务定义为继承组别, 但组别並没有传入, 不能生成案件";
                        Logger.logError("\nFlow Util: " + errMsg + "\n");
                        return null;
                    }
                    act.setSfactHandlerGroup(group);
                } else {
                    if (!haveGroup) {
                        group = task.getGroupName();
                    }
                }

                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String today = dformat.format(now.getTime());

                // insert info
                if (caseId != null && !caseId.equals("")) {
                    act.setSfactCaseId(caseId); // case id
                } else {
                    act.setSfactCaseId(new UUIDHexGenerator().generate()); // case id
                }
                act.setSfactFromTaskUser(user.getLoginName());
                act.setSfactFromDate(today);
                act.setSfactAppdefId(appDTO.getAppId()); // set Application key
                // Cleared here and set to appDataID a few steps later, so the stored value is the
                // appDataID argument.
                act.setSfactApplId(""); // set Application document ID, non must field
                try {
                    if (!appDTO.getProcUrl().equals("") && !appDTO.getProcUrl().equals("***")) {
                        act.setSfactUrl(appDTO.getProcUrl()); // set Application URL
                    } else {
                        act.setSfactUrl(appDTO.getUrl());
                    }
                } catch (Exception e) {
                    act.setSfactUrl(appDTO.getUrl());
                }
                act.setSfactApplId(appDataID); // set Application document ID
                act.setSfactProjName(appDTO.getProjectName()); // set Application Project ID
                act.setSfactProcName(appDTO.getProcedureName()); // set Application Procedure Name
                act.setSfactActStatus(0); // set status
                act.setSfactComposeUser(username);
                act.setSfactDeliveryPriority(0);

                ///////////////////////////
                // get First Task
                ///////////////////////////
                //choose next / loop task prames
                sqlModel = new SfTaskModel(null, null).getFirstTaskWithGroupModel(appDTO.getProjectName(), appDTO.getProcedureName(), group); // first Task
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (!simpleQuery.hasResult()) {
                    errMsg = "找不到应对的流程第一节点, 工程 - " + appDTO.getProjectName() + ", 流程 - " + appDTO.getProcedureName() + ", 组别 - " + group;
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
                Row row = simpleQuery.getSearchResult().getRow(0);

                if (hint != null && !hint.equals("")) {
                    act.setSfactApplMsg(hint);
                } else {
                    act.setSfactApplMsg(row.getStrValue("HINT"));
                }
                if (username != null && !username.equals("")) {
                    act.setSfactTaskUsers(username.replaceAll(",", ";")); // next handler
                } else {
                    act.setSfactTaskUsers(row.getStrValue("USERNAMES").replaceAll(",", ";")); // next handler
                }
                if (act.getSfactTaskUsers().equals("")) {
                    errMsg = "找不到用户";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
                act.setSfactUserMsg(""); // user message
                act.setSfactLagReal(0);
                act.setSfactLagWork(0);
                act.setSfactSortColumn1(""); // user define sort column 1
                act.setSfactSortColumn2(""); // user define sort column 2
                act.setSfactSortColumn3(""); // user define sort column 3

                act.setSfactApplColumn1(keyword); // application define sort column 1
                act.setSfactApplColumn2(subject); // application define sort column 2
                act.setSfactApplColumn3(""); // application define sort column 3
                act.setSfactApplColumn4(""); // application define sort column 4
                act.setSfactApplColumn5(""); // application define sort column 5
                act.setSfactApplColumn6(""); // application define sort column 6
                act.setSfactApplColumn7(""); // application define sort column 7
                act.setSfactApplColumn8(""); // application define sort column 8
                act.setSfactApplColumn9(""); // application define sort column 9
                act.setSfactSuspendFlag(0); // suspend flag
                act.setSfactSuspendDesc(""); // suspend description
                act.setSfactAssistFlowNum(0); // assist flow number
                act.setSfactAssistFlowAct(""); // assist flow act id
                act.setSfactDocType(0);
                act.setSfactCreateDt(today);
                act.setSfactFromDate(today);

                if (tray == 0) {
                    act.setSfactSignStatus(0);
                    act.setSfactSignDate("");
                    act.setSfactSignUser("");
                    act.setSfactSignDueDate("");
                    act.setSfactPickStatus(0);
                    act.setSfactPickDate("");
                    act.setSfactPickUser("");
                    act.setSfactHandler(""); // handler
                } else {
                    act.setSfactSignStatus(1);
                    act.setSfactSignDate(today);
                    act.setSfactSignUser(username);
                    TimeUtil2 timeService = new TimeUtil2(user, conn);
                    Calendar due;
                    // Only duration unit exactly 0 selects working time here; the appID version
                    // also treats negative units as working time.
                    if (task.getDurationUnit() == 0) {
                        due = timeService.getWorkTime(now, 0, task.getDuration());
                    } else {
                        due = timeService.getRealTime(now, task.getDuration(), 0);
                    }
                    act.setSfactSignDueDate(dformat.format(due.getTime()));
                    act.setSfactPickStatus(1);
                    act.setSfactPickDate(today);
                    act.setSfactPickUser(username);
                    if (task.getControlType() == 1) {
                        act.setSfactHandler(username);  // handler     
                    } else {
                        act.setSfactHandler(""); // handler
                    }
                }

                // Task Columns
                act.setSfactProcId(task.getProcedureId());
                act.setSfactTaskId(task.getTaskId());
                act.setSfactTaskName(task.getTaskName());
                act.setSfactTaskDesc(task.getTaskDesc());
                act.setSfactTaskGroup(group);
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
                act.setSfactCommentApplMsg(task.getReviewDesc()); // comment 应用信息
                act.setSfactCommentQty(0); // comment 应用数量
                act.setSfactCommentUsers(""); // comment 应用用户
                act.setSfactCommentType(0); // comment 应用类型

                act.setSfactTaskAttribute1(task.getAttribute1());
                act.setSfactTaskAttribute2(task.getAttribute2());
                act.setSfactTaskAttribute3(task.getAttribute3());
                act.setSfactTaskAttribute4(task.getAttribute4());
                act.setSfactTaskAttribute5(task.getAttribute5());

                act.setSfactCycleQty(0); // no cycle
                act.setSfactCycleUsers("");
                act.setSfactCycleType(0); // 开始环批为 0
                act.setSfactCompleteDate(""); // complete date
                act.setSfactCompleteRealDuration(0);
                act.setSfactCompleteWorkDuration(0);
                act.setSfactCompleteUser(""); // 处理 complete user
                act.setSfactCompleteStatus(0); // set status

                act.setSfactActId(new UUIDHexGenerator().generate());

                // As in the appID version, the insert is the only write and every refusal returns
                // before it.
                sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
                DBOperator.updateRecord(sqlModel, conn);
            } catch (PoolPassivateException ex) {
                Logger.logError(ex);
                act = null;
            } catch (DataHandleException ex) {
                Logger.logError(ex);
                act = null;
            } catch (QueryException ex) {
                Logger.logError(ex);
                act = null;
            } catch (SQLModelException ex) {
                Logger.logError(ex);
                act = null;
            } catch (ContainerException ex) {
                Logger.logError(ex);
                act = null;
            }
            return act;
        }
        // The no-user, no-group case ends here with errMsg left empty.
        return null;
    }

    // complete by case id - 新方法
    public static boolean completeCaseByCaseID_XF(String caseID, String group, String toUser, String flowCode, String comment, int tray, Connection conn) {
        String actID = null;
        try {
            actID = getCurActID_XF(caseID, conn);
        } catch (QueryException ex) {
            Logger.logError(ex);
        }
        if (actID != null && !actID.equals("")) {
            SfActInfoDTO dto = completeCase(actID, group, toUser, flowCode, comment, tray, conn);
            if (dto == null) { // 没有找到
                return false;
            } else {
                return true; // 找到执行完成
            }
        } else {
            return false;
        }
    }

    /**
     * As above but without a tray argument, so completeCase passes -1 and the next act keeps the
     * application's own tray type.
     */
    public static boolean completeCaseByCaseID_XF(String caseID, String group, String toUser, String flowCode, String comment, Connection conn) {
        String actID = null;
        try {
            actID = getCurActID_XF(caseID, conn);
        } catch (QueryException ex) {
            Logger.logError(ex);
        }
        if (actID != null && !actID.equals("")) {
            SfActInfoDTO dto = completeCase(actID, group, toUser, flowCode, comment, conn);
            if (dto == null) { // 没有找到
                return false;
            } else {
                return true; // 找到执行完成
            }
        } else {
            return false;
        }
    }

    // 根据上一 task 完成下一 task
    public static SfActInfoDTO completeCaseByPrevID(String actID, String group, String toUser, String flowCode, String comment, int tray, Connection conn) {
        SfActInfoDTO retDTO = null;
        try {
            String nextID = getNextAct(actID, conn);
            retDTO = completeCase(nextID, group, toUser, flowCode, comment, tray, conn);
        } catch (QueryException ex) {
            Logger.logError(ex);
        }
        return retDTO;
    }

    /**
     * Tray-less variant: the -1 tray lets the application definition decide whether the next act
     * is signed at once.
     */
    public static SfActInfoDTO completeCaseByPrevID(String actID, String group, String toUser, String flowCode, String comment, Connection conn) {
        SfActInfoDTO retDTO = null;
        try {
            String nextID = getNextAct(actID, conn);
            retDTO = completeCase(nextID, group, toUser, flowCode, comment, conn);
        } catch (QueryException ex) {
            Logger.logError(ex);
        }
        return retDTO;
    }

    // complete task
    public static SfActInfoDTO completeCase(String actID, String group, String toUser, String flowCode, String comment, int tray, Connection conn) {
        return completeCase(actID, group, toUser, flowCode, comment, tray, null, conn);
    }

    /**
     * tray -1 reaches createAct, whose switch handles only 0 and 1, so the tray type from the
     * application definition is kept.
     */
    public static SfActInfoDTO completeCase(String actID, String group, String toUser, String flowCode, String comment, Connection conn) {
        return completeCase(actID, group, toUser, flowCode, comment, -1, null, conn);
    }

    public static SfActInfoDTO completeCaseWithOpinion(String actId, String group, String toUser, String flowCode, String comment, int tray, Connection conn) {
        // Twelve empty strings pass the length check, and completeCase copies only non-empty
        // entries, so every column keeps its stored value.
        String[] appData = new String[12];
        appData[0] = "";
        appData[1] = "";
        appData[2] = "";
        appData[3] = "";
        appData[4] = "";
        appData[5] = "";
        appData[6] = "";
        appData[7] = "";
        appData[8] = "";
        appData[9] = "";
        appData[10] = "";
        appData[11] = "";
        return completeCase(actId, group, toUser, flowCode, comment, tray, appData, conn);
    }

    public static SfActInfoDTO completeCaseWithOpinion(String actId, String group, String toUser, String flowCode, String comment, Connection conn) {
        // Same as above with tray -1, so the application definition's tray type applies to the
        // next act.
        String[] appData = new String[12];
        appData[0] = "";
        appData[1] = "";
        appData[2] = "";
        appData[3] = "";
        appData[4] = "";
        appData[5] = "";
        appData[6] = "";
        appData[7] = "";
        appData[8] = "";
        appData[9] = "";
        appData[10] = "";
        appData[11] = "";
        return completeCase(actId, group, toUser, flowCode, comment, -1, appData, conn);
    }

    /**
     * Completes act actID along the outgoing flow selected by flowCode and returns the next act,
     * or null on refusal or on a caught exception. A plain next task goes through save with flag
     * true; subflow entry, SPLIT, JOIN and STOP rows take their own branches, which insert
     * placeholders, wait at joins or return from subflows. An attribute array with at least twelve
     * entries overrides the sort and application columns with its non-empty values before anything
     * is saved.
     */
    public static SfActInfoDTO completeCase(String actID, String group, String toUser, String flowCode, String comment, int tray, String[] attribute, Connection conn) {
        errMsg = "";
        boolean haveGroup = false;
        if (group != null && !group.equals("") && !util.isMask(group)) {
            haveGroup = true;
        }

        SfActInfoDTO act = new SfActInfoDTO();
        // isSplit and fromUser carry state from the SPLIT branch to the fan-out at the end;
        // fromUser keeps the pick user of the act completed before the split.
        boolean isSplit = false;
        String fromUser = "";
        try {
            SQLModel sqlModel;
            SimpleQuery simpleQuery;

            act.setSfactActId(actID);
            sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel(); // get act info
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                errMsg = "找不到完成的案件, ACT_ID = " + actID;
                Logger.logError("\nFlow Util: " + errMsg + "\n");
                return null;
            }
            // The stored act replaces the probe DTO; every later change is made to this loaded
            // copy.
            act = (SfActInfoDTO) simpleQuery.getDTOSet().getLastDTO();

            // Index map: entries 0 to 2 go to sort columns 1 to 3 and entries 3 to 11 to
            // application columns 1 to 9; an empty string keeps the stored value. Entries are
            // expected non-null here, since each is compared with equals directly.
            if (attribute != null && attribute.length >= 12) {
                if (!attribute[0].equals("")) {
                    act.setSfactSortColumn1(attribute[0]);
                }
                if (!attribute[1].equals("")) {
                    act.setSfactSortColumn2(attribute[1]);
                }
                if (!attribute[2].equals("")) {
                    act.setSfactSortColumn3(attribute[2]);
                }
                if (!attribute[3].equals("")) {
                    act.setSfactApplColumn1(attribute[3]);
                }
                if (!attribute[4].equals("")) {
                    act.setSfactApplColumn2(attribute[4]);
                }
                if (!attribute[5].equals("")) {
                    act.setSfactApplColumn3(attribute[5]);
                }
                if (!attribute[6].equals("")) {
                    act.setSfactApplColumn4(attribute[6]);
                }
                if (!attribute[7].equals("")) {
                    act.setSfactApplColumn5(attribute[7]);
                }
                if (!attribute[8].equals("")) {
                    act.setSfactApplColumn6(attribute[8]);
                }
                if (!attribute[9].equals("")) {
                    act.setSfactApplColumn7(attribute[9]);
                }
                if (!attribute[10].equals("")) {
                    act.setSfactApplColumn8(attribute[10]);
                }
                if (!attribute[11].equals("")) {
                    act.setSfactApplColumn9(attribute[11]);
                }
            }

            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());

            // Get next task info from current task
            sqlModel = new SfTaskModel(null, null).getTaskCountModel(act.getSfactTaskId(), flowCode, act.getSfactHandlerGroup(), act.getSfactPlusGroup());
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                errMsg = "找不到下一任务";
                Logger.logError("\nFlow Util: " + errMsg + "\n");
                return null;
            }
            RowSet rs = simpleQuery.getSearchResult();
            if (rs.getSize() > 1) {
                errMsg = "流程为分流, 没有传入分流控制码, 不能完成";
                Logger.logError("\nFlow Util: " + errMsg + "\n");
                return null;
            }
            Row row = rs.getRow(0);

            // An act never signed (sign status 0 or below, as tray 0 leaves it) is signed on the
            // fly by its single task user, so save later finds a sign date to parse. A task user
            // list containing ';' or ',' returns null without setting errMsg; nothing has been
            // written at that point.
            if (act.getSfactSignStatus() <= 0) { // CLOUD SIGN
                act.setSfactSignStatus(1);
                if (act.getSfactTaskUsers().indexOf(";") >= 0 || act.getSfactTaskUsers().indexOf(",") >= 0) {
                    return null; // 不能有多个clound sign 用户
                }
                act.setSfactSignUser(act.getSfactTaskUsers());
                act.setSfactSignDate(today);
                SfUserBaseDTO userDTO = new SfUserBaseDTO();
                // The due date uses the calendar of the first user listed in the next row's
                // USERNAMES, e.g. "u1,u2" → "u1"; if that user is not found, TimeUtil2 receives
                // null.
                int uIndex = row.getStrValue("USERNAMES").indexOf(",");
                if (uIndex >= 0) {
                    List usersArr = util.explodeToList(row.getStrValue("USERNAMES"), ",");
                    userDTO.setLoginName((String) usersArr.get(0)); // 为了拿到首个用的 calendar
                } else {
                    userDTO.setLoginName(row.getStrValue("USERNAMES"));
                }
                sqlModel = new SfUserBaseModel(null, userDTO).getMuxDataModel();
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    userDTO = (SfUserBaseDTO) simpleQuery.getFirstDTO();
                } else {
                    userDTO = null;
                }
                TimeUtil2 timeService = new TimeUtil2(userDTO, conn);
                Calendar due;
                // Work type 0 passes the duration as working time (third argument); any other
                // value passes it as calendar time (second argument), the same split used in
                // createAct, forwardCase and signAct.
                if (act.getSfactTaskWorkType() == 0) {
                    due = timeService.getWorkTime(now, 0, (long) act.getSfactTaskDuration());
                } else {
                    due = timeService.getRealTime(now, (int) act.getSfactTaskDuration(), 0);
                }
                act.setSfactSignDueDate(dformat.format(due.getTime()));

                act.setSfactPickStatus(1);
                act.setSfactPickUser(act.getSfactSignUser());
                act.setSfactPickDate(today);
            }

            // The next row's TASK_NAME selects the branch: SPLIT, JOIN and STOP are matched by
            // name as flow-control nodes, and TASK_FLOW_TYPE "4" marks a subflow entry whose
            // TASK_NAME is the subflow's procedure name.
            String taskName = row.getStrValue("TASK_NAME");

            if (row.getStrValue("TASK_FLOW_TYPE").equals("4")) {// Subflow
                // save with flag false completes and logs the current act without building a
                // successor.
                save(act, group, row, comment, toUser, conn, false, tray);
                act.setSfactFromTaskId(act.getSfactTaskId());
                act.setSfactTaskId(StrUtil.strToInt(row.getStrValue("TASK_ID")));
                act.setSfactTaskName(row.getStrValue("TASK_NAME"));
                // Doc type 3 is set only while createSubTaskAct clones the act, so the SYSTEM
                // placeholder carries it; the act entering the subflow is reset to 0 right after.
                act.setSfactDocType(3);
                act.setSfactFromActId(act.getSfactActId());
                // The clone is taken while the act still carries the parent procedure's name;
                // nextFlow and specSendSave later compare that name with FromProcName to find
                // their way back.
                act.setSfactActId(createSubTaskAct(act, conn));
                act.setSfactParallelFlowAct("");
                // FromCaseId now holds the placeholder id and FromProcName the parent procedure;
                // STOP uses both to return to the parent.
                act.setSfactFromCaseId(act.getSfactActId());
                act.setSfactDocType(0);
                act.setSfactFromProcName(act.getSfactProcName());
                act.setSfactProcName(row.getStrValue("TASK_NAME"));
                // Finds the first task of the subflow named by TASK_NAME within the row's project;
                // by this point the current act is logged and the placeholder inserted, and a
                // refusal below leaves those writes in place.
                sqlModel = new SfTaskModel(null, null).getSubflowFirstTaskModel(row.getStrValue("PROJECT_NAME"), row.getStrValue("TASK_NAME"), act.getSfactHandlerGroup(), act.getSfactPlusGroup()); // Get Task info
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    rs = simpleQuery.getSearchResult();
                    if (rs.getSize() > 1) {
                        errMsg = "进入子流为分流";
                        Logger.logError("\nFlow Util: " + errMsg + "\n");
                        return null;
                    }
                    row = rs.getRow(0);
                    // createAct only builds the DTO, so the subflow's first act is inserted here
                    // before returning.
                    act = createAct(act, group, row, today, act.getSfactPickUser(), toUser, comment, tray, conn);
                    sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
                    DBOperator.updateRecord(sqlModel, conn);
                    return act;
                } else {
                    errMsg = "找不到子流定义";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
            } else if (taskName.equals("SPLIT")) { //判断线分
                // The completing user and task are read before save so they can become the from
                // fields of the acts created after the split.
                fromUser = act.getSfactPickUser();
                int fromTaskId = act.getSfactTaskId();
                save(act, group, row, comment, toUser, conn, false, tray); // 完成前一 task
                //set next task info                
                act.setSfactFromDate(today);
                act.setSfactFromTaskUser(fromUser);
                act.setSfactFromTaskId(fromTaskId);
                act.setSfactTaskId(StrUtil.strToInt(row.getStrValue("TASK_ID")));
                act.setSfactTaskName(row.getStrValue("TASK_NAME"));
                // The SYSTEM placeholder for the SPLIT node; its id identifies this split when the
                // branches later meet at a JOIN.
                String newActId = createSubTaskAct(act, conn); // create split temp task
                act.setSfactActId(newActId);
                int taskFlowType = Integer.parseInt(row.getStrValue("TASK_FLOW_TYPE"));
                // TASK_FLOW_TYPE 2 marks a parallel split and 3 an assist split; the ":0" suffix
                // is what pastFlow and previewPastFlow read as the wait flag, e.g. placeholder id
                // "abc" gives "abc:0". Other types leave both flow columns unchanged.
                switch (taskFlowType) {
                    case 2:  // parallel flow
                        act.setSfactParallelFlowAct(newActId + ":0");
                        act.setSfactDocType(3);
                        break;
                    case 3:  // assist flow
                        act.setSfactAssistFlowAct(newActId + ":0");
                        act.setSfactAssistFlowNum(1);
                        act.setSfactDocType(4);
                        break;
                }
                // The SPLIT node itself must lead to exactly one task, looked up with an empty
                // flow code; that task becomes the row for the fan-out and may not be another
                // SPLIT, a JOIN or a subflow entry.
                sqlModel = new SfTaskModel(null, null).getTaskCountModel(StrUtil.strToInt(row.getStrValue("TASK_ID")), "", act.getSfactHandlerGroup(), act.getSfactPlusGroup());
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (!simpleQuery.hasResult()) { // 应该要有一个有同样 flow code 的任务
                    errMsg = "找不到并发任务";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
                rs = simpleQuery.getSearchResult();
                if (rs.getSize() > 1) { // 不可能有超过一个同样 flow code 的任务
                    errMsg = "下一任务为并发, 不能自动完成";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
                row = rs.getRow(0);
                taskName = row.getStrValue("TASK_NAME");
                if (taskName.equals("SPLIT") || taskName.equals("JOIN") || row.getStrValue("TASK_FLOW_TYPE").equals("4")) {
                    errMsg = "不支持自动完成的并发后下一任务为并流, 子流, 汇合";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
                // Creation is deferred to createMultipleAct after group resolution, which makes
                // one act per user listed in toUser.
                isSplit = true;

            } else if (taskName.equals("JOIN")) { //判断线合
                // pastFlow decides whether this branch passes the join. Until then the branch is
                // completed with no successor and a completed SYSTEM log record for the JOIN task
                // is written; the caller receives the empty DTO returned by save, not null.
                if (!pastFlow(act.getSfactActId(), conn)) { // 部分汇合    
                    // Cloned before save so the JOIN log record starts from the act's state before
                    // save sets its completion fields.
                    SfActInfoDTO tempAct = (SfActInfoDTO) act.clone(); //create Join temp task
                    act = save(act, group, row, comment, toUser, conn, false, tray); //完成本task
                    tempAct.setSfactFromDate(today);
                    tempAct.setSfactFromTaskUser(tempAct.getSfactPickUser());
                    tempAct.setSfactFromTaskId(tempAct.getSfactTaskId());
                    tempAct.setSfactTaskId(StrUtil.strToInt(row.getStrValue("TASK_ID")));
                    tempAct.setSfactTaskName(taskName);
                    createJoinAct(tempAct, conn);
                    return act;
                } else {
                    // Join passes: the JOIN's single exit becomes the next task, checked as in the
                    // SPLIT case with STOP also refused here, while the JOIN's own id and name are
                    // kept for its log record.
                    String oldTaskName = taskName;
                    int oldTaskId = StrUtil.strToInt(row.getStrValue("TASK_ID"));
                    sqlModel = new SfTaskModel(null, null).getTaskCountModel(StrUtil.strToInt(row.getStrValue("TASK_ID")), "", act.getSfactHandlerGroup(), act.getSfactPlusGroup());
                    simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.executeQuery();
                    if (!simpleQuery.hasResult()) {
                        errMsg = "找不到汇合出口";
                        Logger.logError("\nFlow Util: " + errMsg + "\n");
                        return null;
                    }
                    rs = simpleQuery.getSearchResult();
                    if (rs.getSize() > 1) {
                        errMsg = "汇合出口多于一个";
                        Logger.logError("\nFlow Util: " + errMsg + "\n");
                        return null;
                    }
                    row = rs.getRow(0);
                    taskName = row.getStrValue("TASK_NAME");
                    if (taskName.equals("SPLIT") || taskName.equals("JOIN") || taskName.equals("STOP") || row.getStrValue("TASK_FLOW_TYPE").equals("4")) {
                        errMsg = "不支持自动完成的汇合后下一任务为并流, 子流, 汇合";
                        Logger.logError("\nFlow Util: " + errMsg + "\n");
                        return null;
                    }
                    // deleteSplitTask moves the split placeholder from the live table to the log
                    // and copies its FromCaseId onto act; its returned copy supplies the doc type,
                    // flow columns and groups the act had before the split, which the next act
                    // then inherits.
                    SfActInfoDTO log = deleteSplitTask(act, act.getSfactDocType(), conn);
                    SfActInfoDTO tempAct = (SfActInfoDTO) act.clone(); //create Join temp task
                    tempAct.setSfactFromDate(today);
                    tempAct.setSfactFromTaskUser(act.getSfactPickUser());
                    tempAct.setSfactFromTaskId(act.getSfactTaskId());
                    tempAct.setSfactTaskId(oldTaskId);
                    tempAct.setSfactTaskName(oldTaskName);
                    createJoinAct(tempAct, conn);

                    if (log != null) {
                        act.setSfactDocType(log.getSfactDocType());
                        act.setSfactParallelFlowAct(log.getSfactParallelFlowAct());
                        act.setSfactAssistFlowAct(log.getSfactAssistFlowAct());
                        act.setSfactAssistFlowNum(log.getSfactAssistFlowNum());

                        // 有可能取用错误的 Group 资料
                        act.setSfactHandlerGroup(log.getSfactHandlerGroup());
                        act.setSfactPlusGroup(log.getSfactPlusGroup());
                    }
                }
            } else if (taskName.equals("STOP")) {
                // STOP: the act is completed first, then the loop climbs one subflow level per
                // pass.
                save(act, group, row, comment, toUser, conn, false, tray);
                while (taskName.equals("STOP")) { // have to be sub flow
                    // At top level, with no FromProcName, the case is archived and the act comes
                    // back with an empty act id as the sign that no next task exists.
                    if (act.getSfactFromProcName().equals("")) {
                        archiveCase(act.getSfactCaseId(), act.getSfactAppdefId(), conn);
                        act.setSfactActId(""); // 没有下一个 Task
                        return act;
                    }
                    // Inside a subflow, deleteSubTaskAct retires the caller placeholder and
                    // returns it; the exit of its task in the parent procedure is then looked up,
                    // and a further STOP repeats the loop one level higher.
                    act = deleteSubTaskAct(act.getSfactFromCaseId(), conn);  // 删除 sub flow task
                    sqlModel = new SfTaskModel(null, null).getTaskCountModel(act.getSfactTaskId(), "", act.getSfactHandlerGroup(), act.getSfactPlusGroup());
                    simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.executeQuery();
                    if (!simpleQuery.hasResult()) {
                        errMsg = "找不到子流出口";
                        Logger.logError("\nFlow Util: " + errMsg + "\n");
                        return null;
                    }
                    rs = simpleQuery.getSearchResult();
                    if (rs.getSize() > 1) {
                        errMsg = "子流出口任务多子一个";
                        Logger.logError("\nFlow Util: " + errMsg + "\n");
                        return null;
                    }
                    row = rs.getRow(0);
                    taskName = row.getStrValue("TASK_NAME");
                }
                // The returned placeholder stands in as the previous act, so the new act inherits
                // the parent procedure's context; createAct generates a fresh act id.
                act = createAct(act, group, row, today, act.getSfactPickUser(), toUser, comment, tray, conn);
                sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
                DBOperator.updateRecord(sqlModel, conn);
                return act;
            }

            // Next-task group: a masked GROUP_NAME needs a concrete group from the caller,
            // otherwise null is returned without errMsg; an unmasked one replaces a missing group.
            // For a plain flow nothing has been written yet when this returns null.
            if (util.isMask(row.getStrValue("GROUP_NAME"))) { // 继承组别
                if (!haveGroup) {
                    return null;
                }
            } else {
                if (!haveGroup) {
                    group = row.getStrValue("GROUP_NAME");
                }
            }
            // After a split the returned value is the clone made inside createMultipleAct, not one
            // of the inserted acts; for a plain flow save returns the act built by createAct,
            // which is inserted here.
            if (isSplit) {
                act = createMultipleAct(act, group, row, today, fromUser, toUser, comment, tray, conn); // 把剩下的行为产生
            } else {
                act = save(act, group, row, comment, toUser, conn, true, tray);
                sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
                DBOperator.updateRecord(sqlModel, conn);
            }
        } catch (PoolPassivateException ex) {
            Logger.logError(ex);
            act = null;
        } catch (QueryException ex) {
            Logger.logError(ex);
            act = null;
        } catch (ContainerException ex) {
            Logger.logError(ex);
            act = null;
        } catch (DataHandleException ex) {
            Logger.logError(ex);
            act = null;
        } catch (SQLModelException ex) {
            Logger.logError(ex);
            act = null;
        } catch (ParseException ex) {
            Logger.logError(ex);
            act = null;
        }
        return act;
    }

    // special send task
    public static SfActInfoDTO specialDeliveryCase(String actID, String group, String toUser, String taskName, String comment, String msg, int tray, Connection conn) {
        // Short form without column overrides; the attribute array is null.
        return specialDeliveryCase(actID, group, toUser, taskName, comment, null, msg, tray, conn);
    }

    /**
     * Sends act actID directly to the task named taskName instead of following a flow code. The
     * target is searched first in the act's own procedure, then through getProcTask in the
     * procedures of the parent subflow levels; specSendSave completes the act, unwinds subflow
     * placeholders up to the target procedure and builds the next act, which is inserted here.
     */
    public static SfActInfoDTO specialDeliveryCase(String actID, String group, String toUser, String taskName, String comment, String[] attribute, String msg, int tray, Connection conn) {
        errMsg = "";
        boolean haveGroup = false;
        if (group != null && !group.equals("") && !util.isMask(group)) {
            haveGroup = true;
        }
        SfActInfoDTO act = new SfActInfoDTO();
        try {
            SQLModel sqlModel;
            SimpleQuery simpleQuery;
            RowSet rs;

            act.setSfactActId(actID); //get Act info
            sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                errMsg = "找不到任务, ACT_ID = " + actID;
                Logger.logError("\nFlow Util: " + errMsg + "\n");
                return null;
            }
            act = (SfActInfoDTO) simpleQuery.getDTOSet().getLastDTO();

            // Same index map as completeCase, but null entries are skipped as well as empty ones.
            if (attribute != null && attribute.length >= 12) {
                if (attribute[0] != null && !attribute[0].equals("")) {
                    act.setSfactSortColumn1(attribute[0]);
                }
                if (attribute[1] != null && !attribute[1].equals("")) {
                    act.setSfactSortColumn2(attribute[1]);
                }
                if (attribute[2] != null && !attribute[2].equals("")) {
                    act.setSfactSortColumn3(attribute[2]);
                }
                if (attribute[3] != null && !attribute[3].equals("")) {
                    act.setSfactApplColumn1(attribute[3]);
                }
                if (attribute[4] != null && !attribute[4].equals("")) {
                    act.setSfactApplColumn2(attribute[4]);
                }
                if (attribute[5] != null && !attribute[5].equals("")) {
                    act.setSfactApplColumn3(attribute[5]);
                }
                if (attribute[6] != null && !attribute[6].equals("")) {
                    act.setSfactApplColumn4(attribute[6]);
                }
                if (attribute[7] != null && !attribute[7].equals("")) {
                    act.setSfactApplColumn5(attribute[7]);
                }
                if (attribute[8] != null && !attribute[8].equals("")) {
                    act.setSfactApplColumn6(attribute[8]);
                }
                if (attribute[9] != null && !attribute[9].equals("")) {
                    act.setSfactApplColumn7(attribute[9]);
                }
                if (attribute[10] != null && !attribute[10].equals("")) {
                    act.setSfactApplColumn8(attribute[10]);
                }
                if (attribute[11] != null && !attribute[11].equals("")) {
                    act.setSfactApplColumn9(attribute[11]);
                }
            }

            // msg is passed to getTaskByNameModel together with the groups; more than one match in
            // the current procedure is refused.
            sqlModel = new SfTaskModel(null, null).getTaskByNameModel(act.getSfactProcId(), taskName, act.getSfactHandlerGroup(), act.getSfactPlusGroup(), msg);
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();

            if (simpleQuery.hasResult()) {
                rs = simpleQuery.getSearchResult();
                if (rs.getSize() > 1) {
                    errMsg = "任务为分流, 找不到下一流向";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
            } else {
                // Not found in this procedure, so the parent procedures are searched. When the
                // task is found there and no toUser was given, the default recipient is the
                // SFACT_SIGN_USER that getUser reads for that task in this case, or "" when there
                // is none.
                rs = getProcTask(act, taskName, msg, conn); // 找机上一流程有没有 target task                
                if (rs == null) {
                    errMsg = "找不到下一任务";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                } else if (rs.getSize() > 1) {
                    errMsg = "找到特送任务多于一个, 不能特送";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                } else {
                    if (toUser == null || toUser.equals("")) {
                        Row row = rs.getRow(0);
                        toUser = getUser(StrUtil.strToInt(row.getStrValue("TASK_ID")), act.getSfactCaseId(), conn); // 找到缺省用户
                    }
                }
            }
            Row row = rs.getRow(0);

            // Same group rule as completeCase, except that a masked task without a concrete group
            // sets errMsg here.
            if (util.isMask(row.getStrValue("GROUP_NAME"))) { // 非 SYSTEM 任务需要传入组别
                if (!haveGroup) {
                    errMsg = "任务定义为继承组别, 但组别並没有传入";
                    Logger.logError("\nFlow Util: " + errMsg + "\n");
                    return null;
                }
            } else {
                if (!haveGroup) {
                    group = row.getStrValue("GROUP_NAME"); // 跳转过去现用原有的组别, 如果没有传入组别的话
                }
            }
            // Called with flag true, so specSendSave returns the act built by createAct, or null
            // when toUser is unknown and the row's USERNAMES lists several users.
            act = specSendSave(act, group, row, comment, toUser, tray, conn, true);
            sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
            DBOperator.updateRecord(sqlModel, conn);
        } catch (PoolPassivateException ex) {
            Logger.logError(ex);
            act = null;
        } catch (QueryException ex) {
            Logger.logError(ex);
            act = null;
        } catch (ContainerException ex) {
            Logger.logError(ex);
            act = null;
        } catch (DataHandleException ex) {
            Logger.logError(ex);
            act = null;
        } catch (SQLModelException ex) {
            Logger.logError(ex);
            act = null;
        } catch (ParseException ex) {
            Logger.logError(ex);
            act = null;
        }
        return act;
    }

    // 删除案件
    public static boolean removeCase(String appName, String appDataId, String comment, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        // The comment goes in entry 11, which becomes application column 9 on every removed act.
        String[] appData = new String[12];
        appData[0] = "";
        appData[1] = "";
        appData[2] = "";
        appData[3] = "";
        appData[4] = "";
        appData[5] = "";
        appData[6] = "";
        appData[7] = "";
        appData[8] = "";
        appData[9] = "";
        appData[10] = "";
        appData[11] = comment;
        return removeCase(appName, appDataId, appData, conn);
    }

    /**
     * Removes all live acts that getRemoveAct returns for appName and appDataId: each is stamped
     * as removed and completed, copied to the log and deleted, and then the case of the last
     * processed act is archived. Returns false with nothing written when no act matches;
     * exceptions reach the caller.
     */
    public static boolean removeCase(String appName, String appDataId, String[] attribute, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        SQLModel sqlModel;
        SimpleQuery simpleQuery;

        sqlModel = new SfActInfoModel(null, null).getRemoveAct(appName, appDataId);
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            // The first DTO only seeds act; the loop reassigns it, and the value left after the
            // loop supplies the case and application ids for archiveCase.
            SfActInfoDTO act = (SfActInfoDTO) simpleQuery.getFirstDTO();
            DTOSet actSet = simpleQuery.getDTOSet();
            // user carries across iterations: an act whose pick user is empty or contains "SYSTEM"
            // reuses the calendar user of the previous act, and for the first act that is "".
            // Example: acts picked by "u1" then "SYSTEM" → both use u1's calendar.
            String user = "";
            for (int i = 0; i < actSet.getSize(); i++) {
                act = (SfActInfoDTO) actSet.getDTO(i);
                // Each act gets its own timestamp, taken inside the loop.
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String today = dformat.format(now.getTime());
                // Status values set in this class: 0 on creation, 2 on special delivery, 4 on
                // forwarding and 99 on removal.
                act.setSfactActStatus(99); // set status
                act.setSfactCompleteStatus(1);
                act.setSfactCompleteUser(act.getSfactPickUser() + ";SYSTEM");
                act.setSfactCompleteDate(today);
                // Durations are computed only for signed acts whose calendar user is found;
                // otherwise both are 0. The sign date must parse with the date pattern, or
                // ParseException reaches the caller.
                if (act.getSfactSignStatus() == 1) {
                    SfUserBaseDTO userDTO = new SfUserBaseDTO();
                    if (!act.getSfactPickUser().equals("") && act.getSfactPickUser().indexOf("SYSTEM") < 0) {
                        user = act.getSfactPickUser();
                        userDTO.setLoginName(user);
                    } else {
                        userDTO.setLoginName(user);
                    }
                    sqlModel = new SfUserBaseModel(null, userDTO).getMuxDataModel();
                    simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
                    simpleQuery.executeQuery();
                    if (simpleQuery.hasResult()) {
                        userDTO = (SfUserBaseDTO) simpleQuery.getFirstDTO();
                        TimeUtil2 timeService = new TimeUtil2(userDTO, conn);
                        Calendar signDate = Calendar.getInstance();
                        signDate.setTime(dformat.parse(act.getSfactSignDate()));
                        // Integer division drops the remainder: a duration of 90500 becomes 90.
                        long completeReal = timeService.getRealDuration(signDate, now) / 1000; // 转换为秒
                        long completeWork = timeService.getWorkDuration(signDate, now) / 1000; // 转换为秒
                        act.setSfactCompleteRealDuration(completeReal);
                        act.setSfactCompleteWorkDuration(completeWork);
                    } else {
                        act.setSfactCompleteRealDuration(0);
                        act.setSfactCompleteWorkDuration(0);
                    }
                } else {
                    act.setSfactCompleteRealDuration(0);
                    act.setSfactCompleteWorkDuration(0);
                }
                // Overrides are applied before the log copy, so the log row and the deleted live
                // row carry the same column values.
                if (attribute != null && attribute.length >= 12) {
                    if (!attribute[0].equals("")) {
                        act.setSfactSortColumn1(attribute[0]);
                    }
                    if (!attribute[1].equals("")) {
                        act.setSfactSortColumn2(attribute[1]);
                    }
                    if (!attribute[2].equals("")) {
                        act.setSfactSortColumn3(attribute[2]);
                    }
                    if (!attribute[3].equals("")) {
                        act.setSfactApplColumn1(attribute[3]);
                    }
                    if (!attribute[4].equals("")) {
                        act.setSfactApplColumn2(attribute[4]);
                    }
                    if (!attribute[5].equals("")) {
                        act.setSfactApplColumn3(attribute[5]);
                    }
                    if (!attribute[6].equals("")) {
                        act.setSfactApplColumn4(attribute[6]);
                    }
                    if (!attribute[7].equals("")) {
                        act.setSfactApplColumn5(attribute[7]);
                    }
                    if (!attribute[8].equals("")) {
                        act.setSfactApplColumn6(attribute[8]);
                    }
                    if (!attribute[9].equals("")) {
                        act.setSfactApplColumn7(attribute[9]);
                    }
                    if (!attribute[10].equals("")) {
                        act.setSfactApplColumn8(attribute[10]);
                    }
                    if (!attribute[11].equals("")) {
                        act.setSfactApplColumn9(attribute[11]);
                    }
                }
                // The log copy has its case lock cleared, and the live row is deleted right after,
                // so each act moves to the log instead of being duplicated.
                SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();
                logDTO.setSfactCaseLockStatus(0);
                logDTO.setSfactCaseLockUser("");
                logDTO.setSfactCaseLockDate("");
                sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel();
                DBOperator.updateRecord(sqlModel, conn);
                sqlModel = new SfActInfoModel(null, act).getDataDeleteModel();
                DBOperator.updateRecord(sqlModel, conn);
            }
            archiveCase(act.getSfactCaseId(), act.getSfactAppdefId(), conn);
            return true;
        } else {
            return false;
        }
    }

    public static boolean removeCase(String caseId, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        // Removes by case id with twelve empty entries, so no column is overridden.
        String[] appData = new String[12];
        appData[0] = "";
        appData[1] = "";
        appData[2] = "";
        appData[3] = "";
        appData[4] = "";
        appData[5] = "";
        appData[6] = "";
        appData[7] = "";
        appData[8] = "";
        appData[9] = "";
        appData[10] = "";
        appData[11] = "";
        return removeCase(caseId, appData, conn);
    }

    public static boolean removeCase(String caseId, String comment, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        String[] appData = new String[12];
        appData[0] = "";
        appData[1] = "";
        appData[2] = "";
        appData[3] = "";
        appData[4] = "";
        appData[5] = "";
        appData[6] = "";
        appData[7] = "";
        appData[8] = "";
        appData[9] = "";
        appData[10] = "";
        // The comment becomes application column 9 on every removed act of the case.
        appData[11] = comment;
        return removeCase(caseId, appData, conn);
    }

    /**
     * Same steps as the application-based removal, but the acts are selected by case id alone
     * through getRemoveAct(caseId).
     */
    public static boolean removeCase(String caseId, String[] attribute, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        SQLModel sqlModel;
        SimpleQuery simpleQuery;

        sqlModel = new SfActInfoModel(null, null).getRemoveAct(caseId);
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            SfActInfoDTO act = (SfActInfoDTO) simpleQuery.getFirstDTO();
            DTOSet actSet = simpleQuery.getDTOSet();
            String user = "";
            for (int i = 0; i < actSet.getSize(); i++) {
                act = (SfActInfoDTO) actSet.getDTO(i);
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String today = dformat.format(now.getTime());
                act.setSfactActStatus(99); // set status
                act.setSfactCompleteStatus(1);
                act.setSfactCompleteUser(act.getSfactPickUser() + ";SYSTEM");
                act.setSfactCompleteDate(today);
                if (act.getSfactSignStatus() == 1) {
                    SfUserBaseDTO userDTO = new SfUserBaseDTO();
                    if (!act.getSfactPickUser().equals("") && act.getSfactPickUser().indexOf("SYSTEM") < 0) {
                        user = act.getSfactPickUser();
                        userDTO.setLoginName(user);
                    } else {
                        userDTO.setLoginName(user);
                    }
                    sqlModel = new SfUserBaseModel(null, userDTO).getMuxDataModel();
                    simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
                    simpleQuery.executeQuery();
                    if (simpleQuery.hasResult()) {
                        userDTO = (SfUserBaseDTO) simpleQuery.getFirstDTO();
                        TimeUtil2 timeService = new TimeUtil2(userDTO, conn);
                        Calendar signDate = Calendar.getInstance();
                        signDate.setTime(dformat.parse(act.getSfactSignDate()));
                        long completeReal = timeService.getRealDuration(signDate, now) / 1000; // 转换为秒
                        long completeWork = timeService.getWorkDuration(signDate, now) / 1000; // 转换为秒
                        act.setSfactCompleteRealDuration(completeReal);
                        act.setSfactCompleteWorkDuration(completeWork);
                    } else {
                        act.setSfactCompleteRealDuration(0);
                        act.setSfactCompleteWorkDuration(0);
                    }
                } else {
                    act.setSfactCompleteRealDuration(0);
                    act.setSfactCompleteWorkDuration(0);
                }
                if (attribute != null && attribute.length >= 12) {
                    if (!attribute[0].equals("")) {
                        act.setSfactSortColumn1(attribute[0]);
                    }
                    if (!attribute[1].equals("")) {
                        act.setSfactSortColumn2(attribute[1]);
                    }
                    if (!attribute[2].equals("")) {
                        act.setSfactSortColumn3(attribute[2]);
                    }
                    if (!attribute[3].equals("")) {
                        act.setSfactApplColumn1(attribute[3]);
                    }
                    if (!attribute[4].equals("")) {
                        act.setSfactApplColumn2(attribute[4]);
                    }
                    if (!attribute[5].equals("")) {
                        act.setSfactApplColumn3(attribute[5]);
                    }
                    if (!attribute[6].equals("")) {
                        act.setSfactApplColumn4(attribute[6]);
                    }
                    if (!attribute[7].equals("")) {
                        act.setSfactApplColumn5(attribute[7]);
                    }
                    if (!attribute[8].equals("")) {
                        act.setSfactApplColumn6(attribute[8]);
                    }
                    if (!attribute[9].equals("")) {
                        act.setSfactApplColumn7(attribute[9]);
                    }
                    if (!attribute[10].equals("")) {
                        act.setSfactApplColumn8(attribute[10]);
                    }
                    if (!attribute[11].equals("")) {
                        act.setSfactApplColumn9(attribute[11]);
                    }
                }
                SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();
                logDTO.setSfactCaseLockStatus(0);
                logDTO.setSfactCaseLockUser("");
                logDTO.setSfactCaseLockDate("");
                sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel();
                DBOperator.updateRecord(sqlModel, conn);
                sqlModel = new SfActInfoModel(null, act).getDataDeleteModel();
                DBOperator.updateRecord(sqlModel, conn);
            }
            archiveCase(act.getSfactCaseId(), act.getSfactAppdefId(), conn);
            return true;
        } else {
            return false;
        }
    }

    // Forward case
    public static SfActInfoDTO forwardCase(String actID, String user, String toUser, String comment, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        // Short form without column overrides.
        return forwardCase(actID, user, toUser, comment, null, conn);
    }

    /**
     * Reassigns act actId from user to toUser at the same task: the current act is completed by
     * user, logged with next task name "转送" and the comment, and deleted; a new act with a fresh
     * id pointing back to the old one is inserted with status 4. getAct must return an act with a
     * parseable sign date, otherwise a NullPointerException or ParseException reaches the caller.
     */
    public static SfActInfoDTO forwardCase(String actId, String user, String toUser, String comment, String[] attribute, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        CaseRoutine cr = new CaseRoutine();
        SfActInfoDTO act = cr.getAct(actId, conn);
        act.setSfactCaseLockStatus(0);
        act.setSfactCaseLockDate("");
        act.setSfactCaseLockUser("");
        // now is the current time from Calendar.getInstance; it stamps the completion and ends the
        // duration measured from the sign date.
        Calendar now = Calendar.getInstance();

        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());

        // update previous act
        act.setSfactCompleteStatus(1);
        act.setSfactCompleteUser(user);
        act.setSfactCompleteDate(today);
        if (attribute != null && attribute.length >= 12) {
            if (!attribute[0].equals("")) {
                act.setSfactSortColumn1(attribute[0]);
            }
            if (!attribute[1].equals("")) {
                act.setSfactSortColumn2(attribute[1]);
            }
            if (!attribute[2].equals("")) {
                act.setSfactSortColumn3(attribute[2]);
            }
            if (!attribute[3].equals("")) {
                act.setSfactApplColumn1(attribute[3]);
            }
            if (!attribute[4].equals("")) {
                act.setSfactApplColumn2(attribute[4]);
            }
            if (!attribute[5].equals("")) {
                act.setSfactApplColumn3(attribute[5]);
            }
            if (!attribute[6].equals("")) {
                act.setSfactApplColumn4(attribute[6]);
            }
            if (!attribute[7].equals("")) {
                act.setSfactApplColumn5(attribute[7]);
            }
            if (!attribute[8].equals("")) {
                act.setSfactApplColumn6(attribute[8]);
            }
            if (!attribute[9].equals("")) {
                act.setSfactApplColumn7(attribute[9]);
            }
            if (!attribute[10].equals("")) {
                act.setSfactApplColumn8(attribute[10]);
            }
            if (!attribute[11].equals("")) {
                act.setSfactApplColumn9(attribute[11]);
            }
        }
        // The comment is also left as the user message of the new act, since the same DTO is
        // reused for it below.
        act.setSfactUserMsg(comment);
        // getUserDTO returns null for an unknown login, and TimeUtil2 then receives null.
        SfUserBaseDTO userDTO = getUserDTO(user, conn);
        TimeUtil2 timeService = new TimeUtil2(userDTO, conn);
        Calendar signDate = Calendar.getInstance();
        signDate.setTime(dformat.parse(act.getSfactSignDate()));
        long completeReal = timeService.getRealDuration(signDate, now) / 1000; // 转换为秒
        long completeWork = timeService.getWorkDuration(signDate, now) / 1000; // 转换为秒
        act.setSfactCompleteRealDuration(completeReal);
        act.setSfactCompleteWorkDuration(completeWork);

        SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();
        logDTO.setSfactCaseLockStatus(0);
        logDTO.setSfactCaseLockUser("");
        logDTO.setSfactCaseLockDate("");
        // The log row keeps the comment in the split-task-id column, the same column save uses for
        // the completion comment.
        logDTO.setSfactSplitTaskId(comment);
        logDTO.setSfactNextTaskName("转送");
        SQLModel sqlModel = new SfActLogModel(userDTO, logDTO).getDataCreateModel(); // 完成
        DBOperator.updateRecord(sqlModel, conn);
        sqlModel = new SfActInfoModel(userDTO, act).getDataDeleteModel(); // 删除完成的 task
        DBOperator.updateRecord(sqlModel, conn);

        // The same DTO becomes the new act; the original id is kept as its from and return act id.
        act.setSfactFromActId(act.getSfactActId());
        act.setSfactReturnActId(act.getSfactActId());
        act.setSfactActId(new UUIDHexGenerator().generate()); // 产生新的 Task ID
        act.setSfactFromDate(today);
        act.setSfactFromTaskId(act.getSfactTaskId());
        act.setSfactFromTaskUser(user);
        act.setSfactTaskUsers(toUser);

        // The tray type comes from the procedure definition instead of a tray argument; a missing
        // procedure counts as 0 and leaves the new act unsigned.
        SfProcedureDTO procDTO = new SfProcedureDTO();
        procDTO.setProcedureId(act.getSfactProcId());
        sqlModel = new SfProcedureModel(userDTO, procDTO).getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(procDTO.getClass().getName());
        simpleQuery.executeQuery();
        int active;
        if (simpleQuery.hasResult()) {
            procDTO = (SfProcedureDTO) simpleQuery.getFirstDTO();
            active = procDTO.getTrayType();
        } else {
            active = 0;
        }

        // Tray type 1 signs and picks the act for toUser at once, with a due date from now
        // computed on the forwarding user's calendar, since timeService was built from user.
        if (active == 1) { // DTO Tray
            Calendar due;
            if (act.getSfactTaskWorkType() == 0) {
                due = timeService.getWorkTime(now, 0, (long) act.getSfactTaskDuration());
            } else {
                due = timeService.getRealTime(now, (int) act.getSfactTaskDuration(), 0);
            }
            act.setSfactSignStatus(1);
            act.setSfactSignDate(today);
            act.setSfactSignDueDate(dformat.format(due.getTime()));
            act.setSfactSignUser(toUser);
            act.setSfactPickStatus(1);
            act.setSfactPickUser(toUser);
            act.setSfactPickDate(today);
        }
        // The completion fields filled for the log row are reset so the inserted act starts open.
        act.setSfactCompleteStatus(0); // init status
        act.setSfactCompleteUser("");
        act.setSfactCompleteDate("");
        act.setSfactCompleteRealDuration(0);
        act.setSfactCompleteWorkDuration(0);
        act.setSfactActStatus(4); // set status, set for transfer action
        sqlModel = new SfActInfoModel(userDTO, act).getDataCreateModel();
        DBOperator.updateRecord(sqlModel, conn);

        return act;
    }

    /**
     * set DOC to suspend
     */
    public static SfActInfoDTO suspendCase(String actId, String user, String reason, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        SQLModel sqlModel;

        CaseRoutine cr = new CaseRoutine();
        SfActInfoDTO act = cr.getAct(actId, conn);
        // The case lock is cleared in the same update, so suspending also releases any lock on the
        // act.
        act.setSfactCaseLockStatus(0);
        act.setSfactCaseLockDate("");
        act.setSfactCaseLockUser("");

        Calendar now = Calendar.getInstance();

        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());

        // update current act
        act.setSfactSuspendFlag(1);
        act.setSfactSuspendDesc(reason);
        SfUserBaseDTO userDTO = getUserDTO(user, conn);
        sqlModel = new SfActInfoModel(userDTO, act).getDataUpdateModel();
        DBOperator.updateRecord(sqlModel, conn);

        // create pause record
        SfActPauseDTO pause = new SfActPauseDTO();
        // The pause row is keyed by act id and current task id, the same pair continueCase uses to
        // find it.
        pause.setActId(actId);
        pause.setCurTaskId(act.getSfactTaskId());
        pause.setPauseDate(today);
        pause.setPauseUser(user);
        pause.setPauseReason(reason);
        pause.setEnablingCtl("Y");
        sqlModel = new SfActPauseModel(userDTO, pause).getDataCreateModel();
        DBOperator.updateRecord(sqlModel, conn);

        return act;
    }

    /**
     * 释放DOC
     */
    public static SfActInfoDTO continueCase(String actId, String user, String reason, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        // Clears the suspend flag, then looks for the open pause row (enabling control "Y") for
        // this act and task. When one is found, it closes that row with the continue data and
        // enabling control "N".
        SQLModel sqlModel;
        SimpleQuery simpleQuery;

        CaseRoutine cr = new CaseRoutine();
        SfActInfoDTO act = cr.getAct(actId, conn);
        act.setSfactCaseLockStatus(0);
        act.setSfactCaseLockDate("");
        act.setSfactCaseLockUser("");

        Calendar now = Calendar.getInstance();

        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());

        // update current act
        act.setSfactSuspendFlag(0);
        act.setSfactSuspendDesc("");
        SfUserBaseDTO userDTO = getUserDTO(user, conn);
        sqlModel = new SfActInfoModel(userDTO, act).getDataUpdateModel();
        // The act is updated before the pause lookup, so when no open pause row is found the
        // method returns null although the suspend flag is already cleared.
        DBOperator.updateRecord(sqlModel, conn);

        // update pause record
        SfActPauseDTO pause = new SfActPauseDTO();
        pause.setActId(actId);
        pause.setCurTaskId(act.getSfactTaskId());
        pause.setEnablingCtl("Y");
        // Searches by act id, current task id and enabling control "Y"; only the first match is
        // closed.
        sqlModel = new SfActPauseModel(userDTO, pause).getMuxDataModel();
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(pause.getClass().getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            pause = (SfActPauseDTO) simpleQuery.getFirstDTO();
            pause.setContinueDate(today);
            pause.setContinueUser(user);
            pause.setContinueReason(reason);
            pause.setEnablingCtl("N");
            sqlModel = new SfActPauseModel(userDTO, pause).getDataUpdateModel();
            DBOperator.updateRecord(sqlModel, conn);
        } else {
            return null;
        }
        return act;
    }

    /**
     * create Act copy record
     */
    public static boolean createCopyCase(String actId, String msg, String from, String to, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {

        // Builds the insert straight from the arguments; no act lookup is made, and the result is
        // true whenever the insert does not throw.
        SQLModel sqlModel = new SfActCopyModel(null, null).getCopyDataCreateModel(actId, msg, from, to);
        DBOperator.updateRecord(sqlModel, conn);

        return true;
    }

    /**
     * set copy record read status
     */
    public static boolean setReadCopyCase(int copyId, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {

        // Returns true whenever updateRecord does not throw.
        SQLModel sqlModel = new SfActCopyModel(null, null).setReadCopyModel(copyId);
        DBOperator.updateRecord(sqlModel, conn);

        return true;
    }

    /**
     * set copy record complete status
     */
    public static boolean completeCopyCase(int copyId, Connection conn) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        SQLModel sqlModel;
        SimpleQuery simpleQuery;

        Calendar now = Calendar.getInstance();

        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());

        SfActCopyDTO copy = new SfActCopyDTO();
        copy.setCopyId(copyId);
        sqlModel = new SfActCopyModel(null, copy).getPrimaryKeyDataModel();
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(copy.getClass().getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            copy = (SfActCopyDTO) simpleQuery.getFirstDTO();
            copy.setCompleteDate(today);
            copy.setStatus(2); // complete Flag
            sqlModel = new SfActCopyModel(null, copy).getDataUpdateModel();
            DBOperator.updateRecord(sqlModel, conn);
            return true;
        } else {
            return false;
        }
    }

    // Save action
    private static SfActInfoDTO save(SfActInfoDTO act, String group, Row row, String comment, String toUser, Connection conn, boolean flag, int tray) throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        SQLModel sqlModel;

        // Update current task
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());
        int taskCtrl = act.getSfactTaskCtl();
        String user = act.getSfactPickUser();

        // Handler accumulation for control type 1. Example: handler "a;b" and pick user "c" →
        // "a;b;" plus getHandler's result, or "a;b;c" when c has no user record; a user already in
        // the list leaves it unchanged.
        if (taskCtrl == 1) { // 处理 handler
            String handler = act.getSfactHandler();
            SfUserBaseDTO userDTO = getUserDTO(user, conn);
            if (handler.equals("")) {
                if (userDTO == null) {
                    act.setSfactHandler(user);
                } else {
                    act.setSfactHandler(util.getHandler(act, userDTO, conn));
                }
            } else {
                List hList = util.explodeToList(handler, ";");
                if (!util.inList(hList, user)) {
                    if (userDTO == null) {
                        act.setSfactHandler(handler + ";" + user);
                    } else {
                        act.setSfactHandler(handler + ";" + util.getHandler(act, userDTO, conn));
                    }
                }
            }
        }
        act.setSfactCompleteStatus(1);
        // The completing user is recorded as the pick user followed by ";SYSTEM".
        act.setSfactCompleteUser(user + ";SYSTEM");
        act.setSfactCompleteDate(today);
        // The calendar lookup falls back to a DTO carrying only the login name when the user is
        // not found, so TimeUtil2 receives a non-null user here.
        SfUserBaseDTO userDTO = new SfUserBaseDTO();
        userDTO.setLoginName(user);
        sqlModel = new SfUserBaseModel(null, userDTO).getMuxDataModel();

        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            userDTO = (SfUserBaseDTO) simpleQuery.getFirstDTO();
        }

        TimeUtil2 timeService = new TimeUtil2(userDTO, conn);
        Calendar signDate = Calendar.getInstance();
        // The sign date must be present and parseable; completeCase signs an unsigned act before
        // calling save, so the date exists on that path.
        signDate.setTime(dformat.parse(act.getSfactSignDate()));
        long completeReal = timeService.getRealDuration(signDate, now) / 1000; // 转换为秒
        long completeWork = timeService.getWorkDuration(signDate, now) / 1000; // 转换为秒
        act.setSfactCompleteRealDuration(completeReal);
        act.setSfactCompleteWorkDuration(completeWork);

        // The log copy is taken after the durations are set so it carries them; only the copy has
        // its lock fields cleared.
        SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();

        logDTO.setSfactCaseLockStatus(0);
        logDTO.setSfactCaseLockUser("");
        logDTO.setSfactCaseLockDate("");
        logDTO.setSfactSplitTaskId(comment);
        // log增加下一流向的procedure名称
        logDTO.setSfactNextProcName(row.getStrValue("PROCEDURE_NAME"));
        // The log row records where the case went next: procedure name, task id and task name from
        // the chosen flow row.
        logDTO.setSfactNextTaskId(StrUtil.strToInt(row.getStrValue("TASK_ID")));
        logDTO.setSfactNextTaskName(row.getStrValue("TASK_NAME"));
        sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel(); // 完成
        // Log insert first, then deletion of the live row: the act moves from the live table to
        // the log.
        DBOperator.updateRecord(sqlModel, conn);
        sqlModel = new SfActInfoModel(null, act).getDataDeleteModel(); // 删除完成的 task
        DBOperator.updateRecord(sqlModel, conn);

        // task完成后检查是否需要归档案件
        sqlModel = new SfActLogModel(null, null).needArchiveCase(logDTO.getSfactCaseId(), logDTO.getSfactAppdefId());
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            archiveCase(logDTO.getSfactCaseId(), logDTO.getSfactAppdefId(), conn);
        }

        if (flag) { // 没有分流
            return createAct(act, group, row, today, act.getSfactPickUser(), toUser, comment, tray, conn);
        } else {
            return new SfActInfoDTO();
        }
    }

    /**
     * Builds, without inserting, the next act as a clone of prevAct retargeted to the task in row:
     * new act id, links back to prevAct, task settings from the row, open status and sign or pick
     * fields chosen by the tray type. Returns null when the application definition is missing, or
     * when tray type 1 applies, toUser is unknown and USERNAMES lists several users.
     */
    private static SfActInfoDTO createAct(
            SfActInfoDTO prevAct, // previous act
            String group, // group name input
            Row row, // next action procedure result set
            String today, // today
            String fromUser, // previous user
            String toUser, // next task user, if multiple task, have multiple task function
            String comment, // previous user comment
            int tray,
            Connection conn)
            throws ContainerException, QueryException, SQLModelException {
        // The clone keeps prevAct's case-level columns such as case id, application and the sort
        // and application columns; only the fields set below change.
        SfActInfoDTO act = (SfActInfoDTO) prevAct.clone();
        act.setSfactActId(new UUIDHexGenerator().generate());
        act.setSfactFromActId(prevAct.getSfactActId());
        act.setSfactReturnActId(prevAct.getSfactActId());
        act.setSfactFromDate(today);
        String projName = prevAct.getSfactProjName();
        act.setSfactFromProjName(projName);
        act.setSfactFromTaskId(prevAct.getSfactTaskId());
        act.setSfactFromTaskUser(fromUser);
        act.setSfactProcName(row.getStrValue("PROCEDURE_NAME"));
        act.setSfactProcId(StrUtil.strToInt(row.getStrValue("PROCEDURE_ID")));
        act.setSfactTaskId(StrUtil.strToInt(row.getStrValue("TASK_ID")));
        act.setSfactTaskName(row.getStrValue("TASK_NAME"));
        act.setSfactTaskDesc(row.getStrValue("TASK_DESC"));

        String groupName;
        // An explicit group wins over the row's GROUP_NAME, whatever that column holds.
        if (group != null && !group.equals("")) {
            groupName = group;
        } else {
            groupName = row.getStrValue("GROUP_NAME");
        }
        String roleName = row.getStrValue("ROLE_NAME");

        act.setSfactTaskGroup(groupName);
        act.setSfactTaskRole(roleName);
        // FLOW_TYPE and FLOW_PROP are parsed with Integer.parseInt and must be numeric text; the
        // other numeric columns go through StrUtil.strToInt. Task type 2 is set only when
        // FLOW_TYPE and CONTROL_TYPE are both 2; every other pair gives 0.
        int flowType = Integer.parseInt(row.getStrValue("FLOW_TYPE"));
        int taskCtrlType = StrUtil.strToInt(row.getStrValue("CONTROL_TYPE"));
        if (flowType == 2 && taskCtrlType == 2) { // 环修
            act.setSfactTaskType(2);
        } else {
            act.setSfactTaskType(0);
        }
        act.setSfactTaskCtl(taskCtrlType);
        act.setSfactTaskCycleType(StrUtil.strToInt(row.getStrValue("CYCLE_TYPE")));
        act.setSfactTaskDuration(StrUtil.strToInt(row.getStrValue("DURATION")));
        act.setSfactTaskWorkType(StrUtil.strToInt(row.getStrValue("DURATION_UNIT")));
        act.setSfactTaskApiName(row.getStrValue("API"));
        act.setSfactTaskDivRigth(row.getStrValue("DIV_RIGHT"));
        act.setSfactTaskHidden(row.getStrValue("DIV_HIDDEN"));
        act.setSfactTaskUrl(row.getStrValue("URL"));
        act.setSfactTaskAttribute1(row.getStrValue("ATTRIBUTE_1"));
        act.setSfactTaskAttribute2(row.getStrValue("ATTRIBUTE_2"));
        act.setSfactTaskAttribute3(row.getStrValue("ATTRIBUTE_3"));
        act.setSfactTaskAttribute4(row.getStrValue("ATTRIBUTE_4"));
        act.setSfactTaskAttribute5(row.getStrValue("ATTRIBUTE_5"));

        act.setSfactApplMsg(row.getStrValue("HINT"));

        // FLOW_PROP 决定新 task 的文档类型
        int flowProp = Integer.parseInt(row.getStrValue("FLOW_PROP"));
        // Mapping: 0 keeps prevAct's doc type, 1 → 3, 2 → 5, 3 → 6; any other value leaves the
        // cloned value, which is prevAct's as well. Example: FLOW_PROP "2" → doc type 5.
        switch (flowProp) {
            case 0:
                act.setSfactDocType(prevAct.getSfactDocType());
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

        act.setSfactUserMsg(comment); // previous user comment
        act.setSfactCommentQty(0); // comment none
        act.setSfactCommentUsers("");
        act.setSfactCommentType(0);
        act.setSfactCycleQty(0); // cycle repair none
        act.setSfactCycleUsers("");
        act.setSfactCycleType(0); // 开始环批为 0
        act.setSfactCaseLockStatus(0); // init status
        act.setSfactCaseLockUser("");
        act.setSfactCaseLockDate("");
        act.setSfactCompleteStatus(0); // init status
        act.setSfactCompleteUser("");
        act.setSfactCompleteDate("");
        act.setSfactCompleteRealDuration(0);
        act.setSfactCompleteWorkDuration(0);

        Calendar now = Calendar.getInstance();

        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        CaseRoutine cs = new CaseRoutine();
        // The application definition supplies the default tray type; a tray argument of 0 or 1
        // overrides it on the returned DTO, and any other value, such as the -1 from the tray-less
        // overloads, keeps the definition's value.
        SfApplicationDTO appDTO = cs.getApp(act.getSfactAppdefId(), conn);
        if (appDTO == null) {
            return null;
        }
        switch (tray) {
            case 0:
                appDTO.setTrayType("0");
                break;
            case 1:
                appDTO.setTrayType("1");
                break;
        }
        // Tray type "1" signs and picks at once; the due date uses toUser's calendar, or a DTO
        // carrying only toUser's login when that user is unknown.
        if (appDTO.getTrayType().equals("1")) {
            SQLModel sqlModel;

            SfUserBaseDTO userDTO = new SfUserBaseDTO();
            userDTO.setLoginName(toUser);
            sqlModel = new SfUserBaseModel(null, userDTO).getMuxDataModel();

            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                userDTO = (SfUserBaseDTO) simpleQuery.getFirstDTO();
            } else {
                // An unknown toUser is accepted only when USERNAMES holds a single name; with a
                // comma-separated list no act is built.
                if (row.getStrValue("USERNAMES").indexOf(",") >= 0) {
                    return null;
                }
            }

            TimeUtil2 timeService = new TimeUtil2(userDTO, conn);
            Calendar due;
            if (act.getSfactTaskWorkType() == 0) {
                due = timeService.getWorkTime(now, 0, (long) act.getSfactTaskDuration());
            } else {
                due = timeService.getRealTime(now, (int) act.getSfactTaskDuration(), 0);
            }

            act.setSfactSignStatus(1);
            act.setSfactSignDate(today);
            act.setSfactSignDueDate(dformat.format(due.getTime()));
            act.setSfactPickStatus(1);
            act.setSfactPickDate(today);// signing 
            // With tray type 1 the users are stored as given, commas included, while the tray 0
            // branch turns commas into semicolons. Example: toUser "u1,u2" with tray 0 is stored
            // as "u1;u2".
            if (toUser != null && !toUser.equals("")) {
                act.setSfactSignUser(toUser);
                act.setSfactPickUser(toUser);
                act.setSfactTaskUsers(toUser); // next handler
            } else {
                act.setSfactSignUser(row.getStrValue("USERNAMES"));
                act.setSfactPickUser(row.getStrValue("USERNAMES"));
                act.setSfactTaskUsers(row.getStrValue("USERNAMES")); // next handler
            }

        } else { // Tray type = 0
            act.setSfactSignStatus(0); // Sign status
            act.setSfactSignDate("");
            act.setSfactSignDueDate("");
            act.setSfactSignUser("");
            act.setSfactPickStatus(0); // Pick status
            act.setSfactPickUser("");
            act.setSfactPickDate("");// signing 
            if (toUser != null && !toUser.equals("")) {
                act.setSfactTaskUsers(toUser.replaceAll(",", ";")); // next handler
            } else {
                act.setSfactTaskUsers(row.getStrValue("USERNAMES").replaceAll(",", ";")); // next handler
            }
        }
        // The next-task and return-time fields copied from prevAct are cleared, so the new act
        // starts with none.
        act.setSfactNextProcName("");
        act.setSfactNextTaskId(0);
        act.setSfactNextTaskName("");
        act.setSfactReturnTime(""); // 如果是退回的话则把以前退回时间设为空值
        return act;
    }

    /**
     * Looks up a user by login name and returns the last matching DTO, or null when none exists;
     * save and specSendSave treat null as no user record and fall back to the plain login name.
     */
    public static SfUserBaseDTO getUserDTO(String loginName, Connection conn) throws QueryException {
        SQLModel sqlModel;
        SimpleQuery simpleQuery;
        SfUserBaseDTO user = new SfUserBaseDTO();
        user.setLoginName(loginName);
        sqlModel = new SfUserBaseModel(null, user).getMuxDataModel();
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            DTOSet dataDTOSet = simpleQuery.getDTOSet();
            user = (SfUserBaseDTO) dataDTOSet.getLastDTO();
            return user;
        }
        return null;
    }

    /**
     * Reads a live act by id and falls back to the log table through getLogAct, so a completed act
     * can still be found; null when neither holds it.
     */
    public SfActInfoDTO getAct(String actId, Connection conn) throws QueryException {
        SQLModel sqlModel;
        SimpleQuery simpleQuery;

        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actId);
        sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            DTOSet dataDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) dataDTOSet.getLastDTO();
            return act;
        } else {
            return getLogAct(actId, conn);
        }

    }

    /**
     * Returns the last matching log row for actId, or null; the model is built with a null act and
     * receives the id through getLogAct(actId).
     */
    private SfActInfoDTO getLogAct(String actId, Connection conn) throws QueryException {
        SQLModel sqlModel;
        SimpleQuery simpleQuery;
        SfActInfoDTO act = null;

        sqlModel = new SfActInfoModel(null, act).getLogAct(actId);
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        act = null;
        if (simpleQuery.hasResult()) {
            DTOSet dataDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) dataDTOSet.getLastDTO();
        }
        return act;
    }

    // get next task id
    public static String getNextAct(String actId, Connection conn) throws QueryException {
        String retStr = "";
        SQLModel sqlModel = new SfActInfoModel(null, null).getNextAct(actId);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            retStr = ((SfActInfoDTO) simpleQuery.getFirstDTO()).getSfactActId();
        }
        return retStr;
    }

    // get current task id
    public static String getCurActID_XF(String caseId, Connection conn) throws QueryException {
        String retStr = "";
        SQLModel sqlModel = new SfActInfoModel(null, null).getCurActID_XF(caseId);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            retStr = ((SfActInfoDTO) simpleQuery.getFirstDTO()).getSfactActId();
        }
        return retStr;
    }

    // check pass Previous flow
    private static boolean pastFlow(String actid, Connection conn) throws SQLModelException, QueryException, ContainerException {
        if (actid != null && !actid.equals("")) {
            SQLModel sqlModel;
            SimpleQuery simpleQuery;

            SfActInfoDTO act = new SfActInfoDTO();
            act.setSfactActId(actid);
            sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                DTOSet actDTOSet = simpleQuery.getDTOSet();
                act = (SfActInfoDTO) actDTOSet.getLastDTO();

                Row resRow = null;
                int count;
                String flowCount;
                boolean wait;
                switch (act.getSfactDocType()) {

                    case 0:
                        return false;
                    case 1:
                        return false;
                    case 2:
                        // Doc type 2 passes only when the cycle quantity is exactly 1.
                        return act.getSfactCycleQty() == 1;

                    case 3:
                        // Parallel branch: reads the first row of getParallelFlows for the act's
                        // parallel-flow value; no row passes, and so does a value without ':'.
                        sqlModel = new SfActInfoModel(null, act).getParallelFlows(act.getSfactParallelFlowAct());
                        simpleQuery = new SimpleQuery(sqlModel, conn);
                        simpleQuery.executeQuery();
                        if (simpleQuery.hasResult()) {
                            RowSet rs = simpleQuery.getSearchResult();
                            resRow = rs.getRow(0);
                        }

                        if (resRow == null) {
                            return true;
                        } else {
                            // handle parallel flow
                            String parallelAct = act.getSfactParallelFlowAct();
                            count = parallelAct.lastIndexOf(":");
                            if (count < 0) {
                                return true;
                            } else {
                                // Text after the last ':' is the flow count, "0" meaning wait;
                                // FLOW_NUMBER minus 1 is registered through SplitJoinUtil.addCase
                                // for the case. Every path below calls subCase before returning,
                                // so each addCase here is paired with one subCase.
                                flowCount = parallelAct.substring(count + 1, parallelAct.length());
                                wait = flowCount.equals("0"); // 同步
                                int flowNo = Integer.parseInt(resRow.getStrValue("FLOW_NUMBER")) - 1;
                                CaseInfo ci = SplitJoinUtil.addCase(act.getSfactCaseId(), flowNo);
                                if (wait) { // 等待队列
                                    // With wait and a returned count of 1 with parallelCount equal
                                    // to flowNo, the branch passes only if flowNo is 0. Example:
                                    // FLOW_NUMBER "1" → flowNo 0 → passes; FLOW_NUMBER "3" →
                                    // flowNo 2 → waits. Otherwise it passes when parallelCount is
                                    // 0 or below.
                                    if (ci.count == 1 && ci.parallelCount == flowNo) {
                                        SplitJoinUtil.subCase(act.getSfactCaseId());
                                        // These console lines print the branch taken and the
                                        // numbers involved; they do not affect the result.
                                        System.out.println("****************************************");
                                        System.out.println("flowNo = " + flowNo);
                                        return flowNo == 0;
                                    } else {
                                        System.out.println("----------------------------------------");
                                        System.out.println("parallelCount = " + ci.parallelCount);
                                        if (ci.parallelCount <= 0) { // synchonize
                                            SplitJoinUtil.subCase(act.getSfactCaseId());
                                            return true;
                                        } else {
                                            SplitJoinUtil.subCase(act.getSfactCaseId());
                                            return false;
                                        }
                                    }
                                } else {
                                    // Without wait the flow count must be numeric; with count 1
                                    // and parallelCount equal to flowNo the branch passes only
                                    // when flowNo equals the count minus 1. Example: suffix "3"
                                    // and FLOW_NUMBER "3" → flowNo 2 → passes.
                                    if (ci.count == 1 && ci.parallelCount == flowNo) {
                                        SplitJoinUtil.subCase(act.getSfactCaseId());
                                        return flowNo == (Integer.parseInt(flowCount) - 1);
                                    } else {
                                        SplitJoinUtil.subCase(act.getSfactCaseId());
                                        return false;
                                    }
                                }
                            }
                        }

                    case 4:
                        // Assist branch: no ':' or a suffix other than "0" passes; with "0" it
                        // passes only when the first getAssistFlows row has FLOW_NUMBER "0", or
                        // when there is no row.
                        String assistAct = act.getSfactAssistFlowAct();
                        count = assistAct.lastIndexOf(":");
                        if (count < 0) {
                            return true;
                        } else {
                            flowCount = assistAct.substring(count + 1, assistAct.length());
                            wait = flowCount.equals("0"); // 同步
                            if (!wait) { // Asynchronize
                                return true;
                            } else {
                                sqlModel = new SfActInfoModel(null, act).getAssistFlows(act.getSfactAssistFlowAct());
                                simpleQuery = new SimpleQuery(sqlModel, conn);
                                simpleQuery.executeQuery();
                                if (simpleQuery.hasResult()) {
                                    RowSet rs = simpleQuery.getSearchResult();
                                    resRow = rs.getRow(0);
                                    return resRow.getStrValue("FLOW_NUMBER").equals("0");
                                }
                            }
                        }
                        return true;

                    // Doc type 5 returns false; 6 and any unlisted type pass.
                    case 5:
                        return false;
                    case 6:
                        return true;
                    default:
                        return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Removes the SYSTEM placeholder named in the parallel-flow value (type 3) or assist-flow
     * value (type 4): the live row is deleted and a log copy with the lock cleared is inserted. It
     * copies the placeholder's FromCaseId onto act and returns the placeholder DTO; other types,
     * or an id with no live row, return null with nothing written.
     */
    private static SfActInfoDTO deleteSplitTask(SfActInfoDTO act, int type, Connection conn) throws DataHandleException, SQLModelException, QueryException {
        SQLModel sqlModel;
        // id : ACT_ID:count;[ACT_ID:count], split
        // id: [ACT_ID:count... assist
        String actId;
        // parse act id
        switch (type) {
            case 3:
                actId = act.getSfactParallelFlowAct();
                break;
            case 4:
                actId = act.getSfactAssistFlowAct();
                break;
            default:
                return null;
        }
        int count;
        // Keeps the last ';'-separated entry, then the text before its first ':'. Example:
        // "id1:0;id2:3" → "id2:3" → "id2"; "abc:0" → "abc". A separator at index 0 is not cut.
        count = actId.lastIndexOf(";");
        if (count > 0) {
            actId = actId.substring(count + 1, actId.length());
        }
        count = actId.indexOf(":");
        if (count > 0) {
            actId = actId.substring(0, count);
        }

        // delete task and log
        SfActInfoDTO delAct = new SfActInfoDTO();
        delAct.setSfactActId(actId); // set act Id
        sqlModel = new SfActInfoModel(null, null).getPrimaryKeyDataModel(actId);

        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            SfActInfoDTO logDTO = (SfActInfoDTO) simpleQuery.getDTOSet().getLastDTO();
            sqlModel = new SfActInfoModel(null, delAct).getDataDeleteModel(); // 删除完成的 task
            DBOperator.updateRecord(sqlModel, conn);
            logDTO.setSfactCaseLockStatus(0);
            logDTO.setSfactCaseLockUser("");
            logDTO.setSfactCaseLockDate("");
            sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel(); // 完成
            DBOperator.updateRecord(sqlModel, conn);
            act.setSfactFromCaseId(logDTO.getSfactFromCaseId());
            return logDTO;
        } else {
            return null;
        }
    }

    /**
     * Inserts into the live act table a clone of act marked signed, picked, completed and locked
     * by SYSTEM, and returns its new id. completeCase uses it as the placeholder for a subflow
     * entry or a split and later finds it again by that id.
     */
    private static String createSubTaskAct(SfActInfoDTO act, Connection conn) throws DataHandleException, SQLModelException {

        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());

        // create clone
        SfActInfoDTO cloneAct = (SfActInfoDTO) act.clone();
        // This id is what completeCase stores in FromCaseId or in the parallel or assist flow
        // column to locate the placeholder later.
        String retId = new UUIDHexGenerator().generate();
        cloneAct.setSfactActId(retId); // set new ACT ID
        cloneAct.setSfactFromActId(act.getSfactActId());
        cloneAct.setSfactReturnActId(act.getSfactActId());
        cloneAct.setSfactTaskUsers("SYSTEM"); // next handler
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
        // Status 0 on the placeholder; all of its dates are the current time, without the offset
        // createJoinAct applies.
        cloneAct.setSfactActStatus(0);

        SQLModel sqlModel = new SfActInfoModel(null, cloneAct).getDataCreateModel();
        DBOperator.updateRecord(sqlModel, conn);

        return retId;
    }

    /**
     * Fans out after a split: one new act per ';'-separated entry of toUser, each built by
     * createAct with its own group and inserted. Returns the modified clone of prevAct, not one of
     * the inserted acts.
     */
    private static SfActInfoDTO createMultipleAct(SfActInfoDTO prevAct, String group, Row row, String today, String fromUser, String toUser, String comment, int tray, Connection conn) throws ContainerException, QueryException, SQLModelException, DataHandleException {
        SfActInfoDTO act = (SfActInfoDTO) prevAct.clone();
        // For FLOW_PROP other than "2", group entry j pairs with user j, and users beyond the
        // group count reuse the first group. Example: toUser "u1;u2" and group "g1" → two acts,
        // both in g1 with plus group g1.
        if (!row.getStrValue("FLOW_PROP").equals("2")) {
            List userList = util.explodeToList(toUser, ";");  // 用户
            List groupList = util.explodeToList(group, ";");  // 组别
            String oldActId = act.getSfactActId();
            for (int j = 0; j < userList.size(); j++) {
                // The act id is reset each pass so every new act links back to the same previous
                // act.
                act.setSfactActId(oldActId);
                act.setSfactTaskUsers(userList.get(j).toString().replace(',', ';'));
                String groupName;
                if (groupList.size() > j) {
                    groupName = groupList.get(j).toString().trim();
                } else {
                    groupName = groupList.get(0).toString().trim();
                }
                act.setSfactPlusGroup(groupName);
                SfActInfoDTO newAct = createAct(act, groupName, row, today, fromUser, userList.get(j).toString().trim(), comment, tray, conn);
                SQLModel sqlModel = new SfActInfoModel(null, newAct).getDataCreateModel();
                DBOperator.updateRecord(sqlModel, conn);
            }
        } else {
            // For FLOW_PROP "2" the group list needs at least as many entries as users. The plus
            // group is the text after the first '/', e.g. "d1/t1" → "t1"; an entry without '/'
            // keeps the plus group from the previous pass. The full entry is passed as the act's
            // group.
            List userList = util.explodeToList(toUser, ";");  // 用户
            List groupList = util.explodeToList(group, ";");  // 组别
            String oldActId = act.getSfactActId();
            for (int j = 0; j < userList.size(); j++) {
                act.setSfactActId(oldActId);
                act.setSfactTaskUsers(userList.get(j).toString().replace(',', ';'));
                String realname = groupList.get(j).toString().trim();
                int nameCount = realname.indexOf("/");
                if (nameCount > 0) {
                    act.setSfactPlusGroup(realname.substring(nameCount + 1, realname.length()));
                }
                SfActInfoDTO newAct = createAct(act, groupList.get(j).toString().trim(), row, today, fromUser, userList.get(j).toString().trim(), comment, tray, conn);
                SQLModel sqlModel = new SfActInfoModel(null, newAct).getDataCreateModel();
                DBOperator.updateRecord(sqlModel, conn);
            }
        }
        return act;
    }

    //归档
    public static boolean archiveCase(String caseId, int appId, Connection conn) throws SQLModelException, DataHandleException {
        SQLModel sqlModel;
        sqlModel = new SfActLogModel(null, null).archiveCase(caseId, appId);
        DBOperator.updateRecord(sqlModel, conn);
        // delete from sf_act_log
        sqlModel = new SfActLogModel(null, null).deleteCase(caseId, appId);
        DBOperator.updateRecord(sqlModel, conn);

        return true;
    }

    // delete sub flow act
    public static SfActInfoDTO deleteSubTaskAct(String actId, Connection conn) throws DataHandleException, SQLModelException, QueryException {
        SQLModel sqlModel;
        SimpleQuery simpleQuery;
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actId);
        sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            DTOSet actDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) actDTOSet.getLastDTO();
            sqlModel = new SfActInfoModel(null, null).getDataDeleteModel(actId); // 删除完成的 task

            DBOperator.updateRecord(sqlModel, conn);

            SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();
            logDTO.setSfactCaseLockStatus(0);
            logDTO.setSfactCaseLockUser("");
            logDTO.setSfactCaseLockDate("");

            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());
            logDTO.setSfactCompleteDate(today);
            sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel(); // 完成
            DBOperator.updateRecord(sqlModel, conn);

            return act; // 注意，这里的 act 是要用作后续生成 task，所得 act id 是错误的
        } else {
            return null;
        }
    }

    //退回，线合时退回到删除线分
    private static SfActInfoDTO specSendSave(
            SfActInfoDTO act,
            String group,
            Row row,
            String comment,
            String toUser,
            int tray, Connection conn, boolean flag)
            throws ContainerException, DataHandleException, QueryException, SQLModelException, ParseException {
        SQLModel sqlModel;

        // Update current task
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());
        int taskCtrl = act.getSfactTaskCtl();
        String user = act.getSfactPickUser();

        if (taskCtrl == 1) { // 处理 handler
            String handler = act.getSfactHandler();
            SfUserBaseDTO userDTO = getUserDTO(user, conn);
            if (handler.equals("")) {
                if (userDTO == null) {
                    act.setSfactHandler(user);
                } else {
                    act.setSfactHandler(util.getHandler(act, userDTO, conn));
                }
            } else {
                List hList = util.explodeToList(handler, ";");
                if (!util.inList(hList, user)) {
                    if (userDTO == null) {
                        act.setSfactHandler(handler + ";" + user);
                    } else {
                        act.setSfactHandler(handler + ";" + util.getHandler(act, userDTO, conn));
                    }
                }
            }
        }
        act.setSfactCompleteStatus(1);
        act.setSfactCompleteUser(act.getSfactPickUser() + ";SYSTEM");
        act.setSfactCompleteDate(today);
        SfUserBaseDTO userDTO = new SfUserBaseDTO();
        userDTO.setLoginName(toUser);
        sqlModel = new SfUserBaseModel(null, userDTO).getMuxDataModel();

        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            userDTO = (SfUserBaseDTO) simpleQuery.getFirstDTO();
        } else {
            // A null here comes after the handler column may have changed on the DTO but before
            // any database write.
            if (row.getStrValue("USERNAMES").indexOf(",") >= 0) {
                return null;
            }
        }

        TimeUtil2 timeService = new TimeUtil2(userDTO, conn);
        Calendar signDate = Calendar.getInstance();
        signDate.setTime(dformat.parse(act.getSfactSignDate()));
        long completeReal = timeService.getRealDuration(signDate, now) / 1000; // 转换为秒
        long completeWork = timeService.getWorkDuration(signDate, now) / 1000; // 转换为秒
        act.setSfactCompleteRealDuration(completeReal);
        act.setSfactCompleteWorkDuration(completeWork);

        SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();

        logDTO.setSfactCaseLockStatus(0);
        logDTO.setSfactCaseLockUser("");
        logDTO.setSfactCaseLockDate("");
        logDTO.setSfactSplitTaskId(comment);
        // log增加下一流向的procedure名称
        logDTO.setSfactNextProcName(row.getStrValue("PROCEDURE_NAME"));
        logDTO.setSfactNextTaskId(StrUtil.strToInt(row.getStrValue("TASK_ID")));
        logDTO.setSfactNextTaskName(row.getStrValue("TASK_NAME"));
        sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel(); // 完成
        DBOperator.updateRecord(sqlModel, conn);
        sqlModel = new SfActInfoModel(null, act).getDataDeleteModel(); // 删除完成的 task
        DBOperator.updateRecord(sqlModel, conn);

        //删除线分
        String callerId = act.getSfactFromCaseId();
        while (!callerId.equals("")) {
            SfActInfoDTO callerAct = deleteSubTaskAct(callerId, conn);
            if (callerAct != null && !callerAct.getSfactProcName().equals(row.getStrValue("PROCEDURE_NAME"))) {
                callerId = callerAct.getSfactFromCaseId();
            } else {
                callerId = "";
            }
        }

        // task完成后检查是否需要归档案件
        sqlModel = new SfActLogModel(null, null).needArchiveCase(logDTO.getSfactCaseId(), logDTO.getSfactAppdefId());
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            archiveCase(logDTO.getSfactCaseId(), logDTO.getSfactAppdefId(), conn);
        }

        // Set on act before createAct clones it; createAct does not reset the status, so the new
        // act carries 2.
        act.setSfactActStatus(2); // update status
        if (flag) { // 没有分流
            return createAct(act, group, row, today, act.getSfactPickUser(), toUser, comment, tray, conn);
        } else {
            return new SfActInfoDTO();
        }
    }

    /**
     * Like createSubTaskAct, but the SYSTEM-completed clone is inserted into the log instead of
     * the live table; completeCase uses it to record the JOIN node itself. Returns the new id.
     */
    private static String createJoinAct(SfActInfoDTO act, Connection conn) throws DataHandleException, SQLModelException {

        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // Every date on the join record uses this value, two seconds after the current time.
        now.add(Calendar.SECOND, 2);
        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());

        // create clone
        SfActInfoDTO cloneAct = (SfActInfoDTO) act.clone();
        String retId = new UUIDHexGenerator().generate();
        cloneAct.setSfactActId(retId); // set new ACT ID
        cloneAct.setSfactFromActId(act.getSfactActId());
        cloneAct.setSfactReturnActId(act.getSfactActId());
        cloneAct.setSfactTaskUsers("SYSTEM"); // next handler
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
        DBOperator.updateRecord(sqlModel, conn);

        return retId;
    }

    // get next tasks
    public static String getNextTasksByActId(String actId, String flowCode, Connection conn) {
        SQLModel sqlModel;
        SimpleQuery simpleQuery;
        String retStr = null;
        try {
            CaseRoutine cs = new CaseRoutine();
            SfActInfoDTO act = cs.getAct(actId, conn);
            if (act == null) {
                return null;
            }
            int taskId = act.getSfactTaskId();

            String handlerGroup = act.getSfactHandlerGroup();
            String plusGroup = act.getSfactPlusGroup();

            SfTaskDTO dtoParameter = new SfTaskDTO();
            //get first task
            sqlModel = new SfTaskModel(null, dtoParameter).getTaskCountModel3(taskId, flowCode, handlerGroup, plusGroup);
            // flowCode is cleared after the first query, so every deeper lookup through
            // getNextFlow uses an empty flow code.
            flowCode = "";

            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                String taskStr = "[";
                String tempStr;
                String nextStr;
                Row row;
                // More than one exit marks every element with condFlow '1'.
                boolean condFlow = rs.getSize() > 1;
                for (int i = 0; i < rs.getSize(); i++) {
                    //判断STOP和SPLIT, JOIN 
                    boolean multiFlow = false;
                    // get next task info from current task
                    row = rs.getRow(i);
                    // tempStr starts as the row's own rendering; the branches below may wrap it in
                    // a nested list.
                    tempStr = setTaskStr(row, condFlow, conn);
                    String taskName = row.getStrValue("TASK_NAME");
                    // curTaskId is the task getNextFlow continues from; the STOP branch replaces
                    // it with the parent task.
                    int curTaskId = StrUtil.strToInt(row.getStrValue("TASK_ID"));
                    if (taskName.equals("SPLIT")) {
                        multiFlow = true;
                    } else if (taskName.equals("JOIN")) {
                        // previewPastFlow -1 ends the whole preview with null, 1 follows through the
                        // join, and 0 shows the JOIN on its own.
                        switch (previewPastFlow(actId, conn)) {
                            case -1:
                                return null;
                            case 1:
                                multiFlow = true;
                                // actId becomes the split placeholder id from
                                // getJoinConnectionAct, and the change also holds for the
                                // following rows of the loop.
                                actId = getJoinConnectionAct(actId, conn);
                                break;
                            case 0:
                                break;
                        }
                    } else if (taskName.equals("STOP")) {
                        // Returning from a subflow: nextFlow yields the caller placeholder, whose
                        // task is the subflow entry in the parent, and the preview continues from
                        // that task's exits; at top level curTaskId stays -1 and the STOP is shown
                        // alone.
                        SfActInfoDTO taskDTO = nextFlow(actId, conn);
                        if (taskDTO == null) {
                            actId = "";
                            curTaskId = -1;
                        } else {
                            actId = taskDTO.getSfactActId();
                            curTaskId = taskDTO.getSfactTaskId();
                        }
                        if (curTaskId != -1) {
                            multiFlow = true;
                        }
                    } else if (row.getStrValue("TASK_FLOW_TYPE").equals("4")) { // Subflow
                        // A subflow entry is shown followed by the subflow's first task.
                        sqlModel = new SfTaskModel(null, null).getSubflowFirstTaskModel(row.getStrValue("PROJECT_NAME"), row.getStrValue("TASK_NAME"), handlerGroup, plusGroup); // Get Task info
                        simpleQuery = new SimpleQuery(sqlModel, conn);
                        simpleQuery.executeQuery();
                        if (simpleQuery.hasResult()) {
                            RowSet rs2 = simpleQuery.getSearchResult();
                            row = rs2.getRow(0);
                            tempStr = "[" + tempStr + "," + setTaskStr(row, (rs2.getSize() > 1), conn) + "]";
                        } else {
                            return null; // find no flow code
                        }
                    }
                    // Example: a SPLIT row becomes "[{...SPLIT...},{...next...}]" as one element
                    // of the outer list.
                    if (multiFlow) {
                        nextStr = getNextFlow(curTaskId, flowCode, handlerGroup, plusGroup, actId, conn);
                        if (nextStr.equals("")) {
                            return null; // find no flow code
                        } else {
                            tempStr = "[" + tempStr + "," + nextStr + "]";
                        }
                    }
                    // Elements are joined with commas inside the outer brackets, e.g. two plain
                    // exits give "[{...},{...}]".
                    if (!(taskStr.equals("["))) {
                        taskStr += ",";
                    }
                    taskStr += tempStr;
                }
                taskStr += "]";
                retStr = taskStr;
            }
        } catch (PoolPassivateException ex) {
            Logger.logError(ex);
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        } catch (SQLModelException ex) {
            Logger.logError(ex);
        } catch (IOException ex) {
            Logger.logError(ex);
        }
        return retStr;
    }

    // 返回线合出口act_id count，资讯
    private static String getJoinConnectionAct(String actid, Connection conn) throws SQLModelException, QueryException, ContainerException {
        if (actid != null && !actid.equals("")) {
            SQLModel sqlModel;
            SimpleQuery simpleQuery;

            SfActInfoDTO act = new SfActInfoDTO();
            act.setSfactActId(actid);
            sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                DTOSet actDTOSet = simpleQuery.getDTOSet();
                act = (SfActInfoDTO) actDTOSet.getLastDTO();

                int count;
                Row resRow = null;

                switch (act.getSfactDocType()) {
                    case 3:
                        // check sub flow
                        sqlModel = new SfActInfoModel(null, act).getParallelFlows(act.getSfactParallelFlowAct());
                        simpleQuery = new SimpleQuery(sqlModel, conn);
                        simpleQuery.executeQuery();
                        if (simpleQuery.hasResult()) {
                            RowSet rs = simpleQuery.getSearchResult();
                            resRow = rs.getRow(0);
                        }

                        if (resRow == null) {
                            return null;
                        } else {
                            // handle parallel flow
                            String parallelAct = act.getSfactParallelFlowAct();
                            count = parallelAct.lastIndexOf(":");
                            if (count < 0) {
                                return null;
                            } else {
                                return parallelAct.substring(0, count);
                            }
                        }
                    case 4:
                    case 5:
                        String assistAct = act.getSfactAssistFlowAct();
                        count = assistAct.lastIndexOf(":");
                        if (count < 0) {
                            return null;
                        } else {
                            return assistAct.substring(0, count);
                        }
                    default:
                        return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // returns int, -1 终止
    private static int previewPastFlow(String actid, Connection conn) throws SQLModelException, QueryException, ContainerException {
        if (actid != null && !actid.equals("")) {
            SQLModel sqlModel;
            SimpleQuery simpleQuery;

            SfActInfoDTO act = new SfActInfoDTO();
            act.setSfactActId(actid);
            sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                DTOSet actDTOSet = simpleQuery.getDTOSet();
                act = (SfActInfoDTO) actDTOSet.getLastDTO();

                Row resRow = null;
                int count;
                String flowCount;
                boolean wait;

                switch (act.getSfactDocType()) {

                    case 0:
                        return 0;
                    case 1:
                        return 0;
                    case 2:
                        if (act.getSfactCycleQty() == 1) {
                            return 1;
                        } else {
                            return 0;
                        }

                    case 3:
                        // check sub flow
                        sqlModel = new SfActInfoModel(null, act).getParallelFlows(act.getSfactParallelFlowAct());
                        simpleQuery = new SimpleQuery(sqlModel, conn);
                        simpleQuery.executeQuery();
                        if (simpleQuery.hasResult()) {
                            RowSet rs = simpleQuery.getSearchResult();
                            resRow = rs.getRow(0);
                        }

                        if (resRow == null) {
                            return 1;
                        } else {
                            // handle parallel flow
                            String parallelAct = act.getSfactParallelFlowAct();
                            count = parallelAct.lastIndexOf(":");
                            if (count < 0) {
                                return 1;
                            } else {
                                flowCount = parallelAct.substring(count + 1, parallelAct.length());
                                wait = flowCount.equals("0"); // 同步
                                // With wait the branch passes only when the first row's
                                // FLOW_NUMBER is "1"; without wait only when FLOW_NUMBER equals
                                // the suffix. Example: "abc:3" with FLOW_NUMBER "3" → 1.
                                if (wait) { // 等待队列
                                    if (resRow.getStrValue("FLOW_NUMBER").equals("1")) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                } else {
                                    if (flowCount.equals(resRow.getStrValue("FLOW_NUMBER"))) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            }
                        }

                    case 4:
                        String assistAct = act.getSfactAssistFlowAct();
                        count = assistAct.lastIndexOf(":");
                        if (count < 0) {
                            return 1;
                        } else {
                            flowCount = assistAct.substring(count + 1, assistAct.length());
                            wait = flowCount.equals("0"); // 同步
                            if (!wait) {
                                return 1;
                            } else {
                                // An assist wait whose FLOW_NUMBER is not "1" ends the preview
                                // with -1; no row falls through to 1.
                                sqlModel = new SfActInfoModel(null, act).getAssistFlows(act.getSfactAssistFlowAct());
                                simpleQuery = new SimpleQuery(sqlModel, conn);
                                simpleQuery.executeQuery();
                                if (simpleQuery.hasResult()) {
                                    RowSet rs = simpleQuery.getSearchResult();
                                    resRow = rs.getRow(0);
                                    if (resRow.getStrValue("FLOW_NUMBER").equals("1")) {
                                        return 1;
                                    } else {
                                        return -1;
                                    }
                                }
                            }
                        }
                        return 1;

                    case 5:
                        return 0;
                    case 6:
                        return 1;

                    default:
                        return 1;
                }
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    // 获得下一流向
    private static SfActInfoDTO nextFlow(String actid, Connection conn) throws SQLModelException, QueryException, ContainerException {
        if (actid != null && !actid.equals("")) {
            SQLModel sqlModel;
            SimpleQuery simpleQuery;

            SfActInfoDTO act = new SfActInfoDTO();
            act.setSfactActId(actid);
            sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                DTOSet actDTOSet = simpleQuery.getDTOSet();
                act = (SfActInfoDTO) actDTOSet.getLastDTO();

                String fromProc = act.getSfactFromProcName();
                if (fromProc.equals("")) {
                    return null;
                } else {
                    String prevActId = act.getSfactFromCaseId();
                    if (prevActId.equals("")) {
                        return null;
                    } else {
                        SfActInfoDTO prevAct = new SfActInfoDTO();
                        prevAct.setSfactActId(prevActId);
                        sqlModel = new SfActInfoModel(null, prevAct).getPrimaryKeyDataModel();
                        simpleQuery = new SimpleQuery(sqlModel, conn);
                        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
                        simpleQuery.executeQuery();
                        if (simpleQuery.hasResult()) {
                            DTOSet actDTOSet1 = simpleQuery.getDTOSet();
                            act = (SfActInfoDTO) actDTOSet1.getLastDTO();
                            // The placeholder was created while the act still carried the parent
                            // procedure's name, so a match confirms the link.
                            if (fromProc.equals(act.getSfactProcName())) {
                                return act;
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Recursive helper of getNextTasksByActId: renders the exits of taskId as comma-joined
     * elements, following SPLIT and JOIN exits with an empty flow code, STOP back into the parent
     * through nextFlow, and subflow entries into their first task. With no exits it returns a STOP
     * object when taskId itself is STOP, else "". Recursion depth follows the chain of SPLIT, JOIN
     * and STOP nodes in the definitions.
     */
    private static String getNextFlow(int taskId, String flowCode, String handlerGroup, String plusGroup, String actId, Connection conn) throws QueryException, ContainerException, SQLModelException, IOException {
        SQLModel sqlModel = new SfTaskModel(null, null).getTaskCountModel3(taskId, flowCode, handlerGroup, plusGroup); // Get next task according flow code
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        String retStr = "";
        if (simpleQuery.hasResult()) {
            RowSet rs = simpleQuery.getSearchResult();
            String tempStr;
            Row row;
            boolean condFlow = rs.getSize() > 1;
            for (int i = 0; i < rs.getSize(); i++) {

                row = rs.getRow(i);
                tempStr = setTaskStr(row, condFlow, conn);
                if (!retStr.equals("")) {
                    retStr += ",";
                }
                //判断STOP和SPLIT, JOIN 
                String taskName = row.getStrValue("TASK_NAME");
                if (taskName.equals("SPLIT")) {
                    retStr += "[" + tempStr + "," + getNextFlow(StrUtil.strToInt(row.getStrValue("TASK_ID")), "", handlerGroup, plusGroup, actId, conn) + "]";
                } else if (taskName.equals("JOIN")) {
                    // actId becomes the split placeholder id, and later rows in this call use it
                    // too.
                    actId = getJoinConnectionAct(actId, conn);
                    retStr += "[" + tempStr + "," + getNextFlow(StrUtil.strToInt(row.getStrValue("TASK_ID")), "", handlerGroup, plusGroup, actId, conn) + "]";
                } else if (taskName.equals("STOP")) {
                    SfActInfoDTO taskAct = nextFlow(actId, conn);
                    int curTaskId = -1;
                    String curActId = "";
                    if (taskAct != null) {
                        curTaskId = taskAct.getSfactTaskId();
                        curActId = taskAct.getSfactActId();
                    }

                    if (curTaskId == -1) {
                        retStr += tempStr;
                    } else {
                        retStr += "[" + tempStr + "," + getNextFlow(curTaskId, "", handlerGroup, plusGroup, curActId, conn) + "]";
                    }
                } else if (row.getStrValue("TASK_FLOW_TYPE").equals("4")) { // Subflow
                    sqlModel = new SfTaskModel(null, null).getSubflowFirstTaskModel(row.getStrValue("PROJECT_NAME"), row.getStrValue("TASK_NAME"), handlerGroup, plusGroup); // Get Task info
                    simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.executeQuery();
                    if (simpleQuery.hasResult()) {
                        RowSet rs2 = simpleQuery.getSearchResult();
                        row = rs2.getRow(0);
                        retStr += "[" + tempStr + "," + setTaskStr(row, (rs2.getSize() > 1), conn) + "]";
                    }
                } else {
                    retStr += tempStr;
                }
            }
        } else {
            // Fallback when taskId has no exits: the task itself is loaded to see whether it is a
            // STOP node.
            SfTaskDTO task = new SfTaskDTO();
            task.setTaskId(taskId);
            sqlModel = new SfTaskModel(null, task).getPrimaryKeyDataModel(); // Get next task according taskId  
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                task = (SfTaskDTO) simpleQuery.getFirstDTO();
                if (task.getTaskName().equals("STOP")) {
                    // The fallback object carries the fixed description "完成" and an empty flow
                    // code, so a STOP reached with no exits still appears in the preview.
                    retStr = "{taskID:'" + taskId + "', taskName:'STOP', flowDesc:'完成', flowCode:''}";
                }
            }
        }
        return retStr;
    }

    /**
     * Renders one flow row as JSON-like text with single-quoted values inserted as they are. SPLIT
     * rows add the wait type from SqlSearch.getJoinWait, JOIN rows derive it from FLOW_TYPE, STOP
     * rows close after the hint, and other rows add task settings and resolved user lists. flag
     * becomes condFlow '1' or '0'.
     */
    private static String setTaskStr(Row row, boolean flag, Connection conn) throws ContainerException, QueryException, IOException {

        /////////////////////////////////////////////////////////////////
        // JSON format:                                                //
        // {taskID:'', taskName:'', flowDesc:'', flowHint:'',          //
        //          taskDesc:'', groupName:'', roleName:'',            //
        //          taskDur:'', taskWorktype:'',taskCtlType:'',        //
        //          taskApi:'', taskDivRight:'', taskDivHidden:'',     //
        //          taskFlowType:'', realnames:'', usernames:'',       //
        ///////////////////////////////////////////////////////////////// 
        String taskName = row.getStrValue("TASK_NAME");
        String str = "{";
        if (flag) {
            str += "condFlow:'1',";
        } else {
            str += "condFlow:'0',";
        }
        str += "taskID:'" + row.getStrValue("TASK_ID") + "',"
                + "taskName:'" + taskName + "',"
                + "flowDesc:'" + row.getStrValue("FLOW_DESC") + "',"
                + "flowCode:'" + row.getStrValue("FLOW_CODE") + "',"
                + "flowHint:'" + row.getStrValue("HINT") + "'";
        if (taskName.equals("SPLIT")) {
            str += ",taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") + "', waitType:'" + SqlSearch.getJoinWait(StrUtil.strToInt(row.getStrValue("TASK_ID"))) + "'}";
        } else if (taskName.equals("JOIN")) {
            // FLOW_TYPE "0" or "2" gives waitType '0'; any other value gives '1'.
            if (row.getStrValue("FLOW_TYPE").equals("0") || row.getStrValue("FLOW_TYPE").equals("2")) {
                str += ",taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") + "', waitType:'0'}";
            } else {
                str += ",taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") + "', waitType:'1'}";
            }
        } else if (taskName.equals("STOP")) {
            // Example: a STOP row with TASK_ID 9 and flag false gives
            // "{condFlow:'0',taskID:'9',taskName:'STOP',flowDesc:'…',flowCode:'…',flowHint:'…'}".
            str += "}";
        } else {
            str += ",procName:'" + row.getStrValue("PROCEDURE_NAME") + "',";
            str += "taskDesc:'" + row.getStrValue("TASK_DESC") + "',"
                    + "groupName:'" + row.getStrValue("GROUP_NAME") + "',"
                    + "roleName:'" + row.getStrValue("ROLE_NAME") + "',"
                    + "taskDur:'" + row.getStrValue("DURATION") + "',"
                    + "taskWorktype:'" + row.getStrValue("DURATION_UNIT") + "',"
                    + "taskCtlType:'" + row.getStrValue("CONTROL_TYPE") + "',"
                    + "taskCycleType:'" + row.getStrValue("CYCLE_TYPE") + "',"
                    + "taskApi:'" + row.getStrValue("API") + "',"
                    + "taskDivRight:'" + row.getStrValue("DIV_RIGHT") + "',"
                    + "taskDivHidden:'" + row.getStrValue("DIV_HIDDEN") + "',"
                    + "taskFlowType:'" + row.getStrValue("TASK_FLOW_TYPE") + "',";

            // realnames and usernames come from util lookups by project, role and the group that
            // util.getMaskGroup resolves from GROUP_NAME, HANDLER_GROUP and PLUS_GROUP.
            String projName = row.getStrValue("PROJECT_NAME");
            String groupName = row.getStrValue("GROUP_NAME");
            String roleName = row.getStrValue("ROLE_NAME");

            str += "realnames:'" + util.getUsernamesByGroupAndRole(projName, util.getMaskGroup(groupName, row.getStrValue("HANDLER_GROUP"), row.getStrValue("PLUS_GROUP")), roleName, conn) + "',"
                    + "usernames:'" + util.getLoginNameByGroupAndRole(projName, util.getMaskGroup(groupName, row.getStrValue("HANDLER_GROUP"), row.getStrValue("PLUS_GROUP")), roleName, conn) + "',"
                    + "flowProp:'" + row.getStrValue("FLOW_PROP") + "',"
                    + "flowID:'" + row.getStrValue("FLOW_ID") + "',"
                    + "flowCode:'" + row.getStrValue("FLOW_CODE") + "',"
                    + "flowHint:'" + row.getStrValue("HINT") + "',"
                    + "flowType:'" + row.getStrValue("FLOW_TYPE") + "',"
                    + "cycleQty:'0',"
                    + "cycleUser:'',"
                    + "cycleType:'',"
                    + "reviewQty:'0',"
                    + "reviewUsers:'',"
                    + "reviewType:''}";

        }
        return str;
    }

    // 返回所有流向的 flow code, 描述和提示, 各以分号分隔: {ids:'', desc:'', hint:''}
    public static String getNextFlows(String actId, Connection conn) {

        // Exits are read with an empty flow code and joined in row order, e.g. codes "A" and "B"
        // give ids:'A;B'. Null when the act is missing, there are no exits, or any exception is
        // caught and logged.
        String retStr = null;
        try {
            CaseRoutine cs = new CaseRoutine();
            SfActInfoDTO act = cs.getAct(actId, conn);
            if (act == null) {
                return null;
            }
            int taskId = act.getSfactTaskId();

            String handlerGroup = act.getSfactHandlerGroup();
            String plusGroup = act.getSfactPlusGroup();

            SfTaskDTO dtoParameter = new SfTaskDTO();
            SQLModel sqlModel = new SfTaskModel(null, dtoParameter).getTaskCountModel3(taskId, "", handlerGroup, plusGroup);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                String flowCode = null;
                String flowDesc = null;
                String hint = null;
                Row row;
                for (int i = 0; i < rs.getSize(); i++) {
                    row = rs.getRow(i);
                    if (flowCode == null) {
                        flowCode = row.getStrValue("FLOW_CODE");
                        flowDesc = row.getStrValue("FLOW_DESC");
                        hint = row.getStrValue("HINT");
                    } else {
                        flowCode += ";" + row.getStrValue("FLOW_CODE");
                        flowDesc += ";" + row.getStrValue("FLOW_DESC");
                        hint += ";" + row.getStrValue("HINT");
                    }
                }
                retStr = "{ids:'" + flowCode + "', desc:'" + flowDesc + "', hint:'" + hint + "'}";
            }
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        return retStr;

    }

    /**
     * Signs each ';'-separated act id in order and stops at the first failure with false; acts
     * signed before it stay signed, since nothing here undoes them.
     */
    public static boolean signActs(SfUserBaseDTO user, String actIds, Connection conn) {
        List actList = util.explodeToList(actIds, ";");
        for (int i = 0; i < actList.size(); i++) {
            if (!signAct(user, (String) actList.get(i), conn)) {
                return false;
            }
        }
        return true;
    }

    // sign case
    public static boolean signAct(SfUserBaseDTO user, String actId, Connection conn) {
        SfActInfoDTO act = new SfActInfoDTO();
        try {
            SQLModel sqlModel;
            SimpleQuery simpleQuery;

            act.setSfactActId(actId);
            sqlModel = new SfActInfoModel(user, act).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                act = (SfActInfoDTO) simpleQuery.getFirstDTO();

                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String today = dformat.format(now.getTime());

                TimeUtil2 timeService = new TimeUtil2(user, conn);
                Calendar due;
                if (act.getSfactTaskWorkType() == 0) {
                    due = timeService.getWorkTime(now, 0, (long) act.getSfactTaskDuration());
                } else {
                    due = timeService.getRealTime(now, (int) act.getSfactTaskDuration(), 0);
                }

                String prevCompleteDate = act.getSfactCompleteDate();
                long lagReal, lagWork;
                // An empty completion date gives zero lags; otherwise, for example, a
                // getRealDuration of 300000 is stored as a real lag of 300.
                if (prevCompleteDate.equals("")) {
                    lagReal = 0;
                    lagWork = 0;
                } else {
                    Date prevComplete = dformat.parse(prevCompleteDate);
                    Calendar prevCompleteCal = Calendar.getInstance();
                    prevCompleteCal.setTime(prevComplete);
                    lagReal = timeService.getRealDuration(prevCompleteCal, now) / 1000; // 转换为秒
                    lagWork = timeService.getWorkDuration(prevCompleteCal, now) / 1000; // 转换为秒
                }
                sqlModel = new SfActInfoModel(user, act).setBatchSignActsModel(actId, today, dformat.format(due.getTime()), lagReal, lagWork);
                DBOperator.updateRecord(sqlModel, conn);
            }
        } catch (Exception e) {
            Logger.logError(e);
            return false;
        }
        return true;
    }

    /**
     * Returns the reason from the last refused createCase, completeCase or specialDeliveryCase
     * call, or "" after a call that set none; the value is shared by all callers.
     */
    public static String getErrMsg() {
        return errMsg;
    }

    /**
     * Searches for taskName in the procedure of the act's caller, climbing one FromCaseId link per
     * call until a match is found; null when the chain ends or a caller act cannot be loaded. The
     * groups come from the act passed at each level, so only the first level uses the original
     * act's groups.
     */
    private static RowSet getProcTask(SfActInfoDTO act, String taskName, String msg, Connection conn) throws QueryException {
        if (!act.getSfactFromCaseId().equals("")) {
            SQLModel sqlModel;
            SimpleQuery simpleQuery;
            CaseRoutine cr = new CaseRoutine();
            SfActInfoDTO tempAct = cr.getAct(act.getSfactFromCaseId(), conn);
            if (tempAct == null) {
                return null;
            }
            sqlModel = new SfTaskModel(null, null).getTaskByNameModel(tempAct.getSfactProcId(), taskName, act.getSfactHandlerGroup(), act.getSfactPlusGroup(), msg);
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                return simpleQuery.getSearchResult();
            } else {
                return getProcTask(tempAct, taskName, msg, conn);
            }
        } else {
            return null;
        }
    }

    /**
     * Returns SFACT_SIGN_USER from the first row getUserModel yields for taskId and caseId, or ""
     * when none; specialDeliveryCase uses it as the default recipient.
     */
    private static String getUser(int taskId, String caseId, Connection conn) throws QueryException, ContainerException {
        SQLModel sqlModel;
        SimpleQuery simpleQuery;
        sqlModel = new SfTaskModel(null, null).getUserModel(taskId, caseId);
        simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            Row row = simpleQuery.getFirstRow();
            return row.getStrValue("SFACT_SIGN_USER");
        } else {
            return "";
        }
    }
}
