/*
 * Tests the ways a live act of project PB moves other than by a plain complete: cancel, delivery,
 * special delivery, return, take-back and forward. It also covers the look-ups those moves use.
 * newCase creates a case whose BDraft act is signed by bclerk, and atCheck completes that act on
 * to BCheck for bcheck. live() and log() render the act rows as slash-joined strings, so a whole
 * case state is compared in one assert. In the procedure, BDraft branches by code "ok" to BCheck
 * and by "arc" through J to BArchive; BCheck goes on to BApprove, and both branches end at STOP.
 */
package com.dradatro.sinoflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradatro.base.db.conn.DBManager;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Moving live acts other than by completing them: cancel, (special) delivery, return, take back,
 * transfer, and the routing look-ups behind them (GetNextFlowsInfo, GetTaskInfo, GetToTaskInfo).
 */
public class CaseRoutingTest extends WebTestBase {

    static final String S = "/servlet/com.dradatro.sinoflow.servlet.";

    /**
     * J lies between BDraft and BArchive; returnAfterSpecialDelivery shows that a return through
     * it is refused as a join.
     */
    static final byte[] SFP = SfpWriter.project("PB", "ProcB", new String[][] {
        {"TaskID", "T0", "DIBID", "133", "Name", "START"},
        {"TaskID", "T1", "Name", "BDraft", "TaskGroup", "B.Dept", "TaskRole", "Clerk", "TaskDuration", "2"},
        {"TaskID", "T2", "Name", "BCheck", "TaskGroup", "B.Dept", "TaskRole", "Checker", "TaskDuration", "1"},
        {"TaskID", "T3", "Name", "BApprove", "TaskGroup", "B.Boss", "TaskRole", "Boss", "TaskDuration", "1"},
        {"TaskID", "T5", "DIBID", "169", "Name", "J"},
        {"TaskID", "T6", "Name", "BArchive", "TaskGroup", "B.Boss", "TaskRole", "Boss"},
        {"TaskID", "T4", "DIBID", "134", "Name", "STOP"}},
        new String[][] {
        {"PrevTaskID", "T0", "NextTaskID", "T1"},
        {"PrevTaskID", "T1", "NextTaskID", "T2", "Desc", "to check", "SelectionCode", "ok"},
        {"PrevTaskID", "T1", "NextTaskID", "T5", "Desc", "to archive", "SelectionCode", "arc"},
        {"PrevTaskID", "T2", "NextTaskID", "T3", "SelectionCode", "[Y]a"},
        {"PrevTaskID", "T5", "NextTaskID", "T6"},
        {"PrevTaskID", "T3", "NextTaskID", "T4"},
        {"PrevTaskID", "T6", "NextTaskID", "T4"}});

    /**
     * bcheck and bcheck2 are both Checkers of B.Dept, so BCheck has two candidates. APP_COLUMN_1
     * "title" makes the form's title field land in SFACT_APPL_COLUMN_1, the last slot of live().
     */
    @BeforeClass
    public static void data() throws Exception {
        String[][] users = {{"3001", "bclerk", "B.Dept", "Clerk"}, {"3002", "bcheck", "B.Dept", "Checker"},
            {"3003", "bboss", "B.Boss", "Boss"}, {"3004", "bcheck2", "B.Dept", "Checker"}};
        for (String[] u : users) {
            sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (?, ?, ?)", Integer.valueOf(u[0]), u[1], "N" + u[1]);
            sql("INSERT INTO SF_USER_AUTHORITY (USER_ID, PROJECT_NAME, GROUP_NAME, ROLE_NAME) VALUES (?, ?, ?, ?)",
                Integer.valueOf(u[0]), "PB", u[2], u[3]);
        }
        sql("INSERT INTO SF_ADMIN_AUTHORITY (USER_ID, PROJECT_NAME) VALUES (?, ?)", 3001, "PB");
        sql("INSERT INTO SF_APPLICATION (APP_ID, APP_NAME, CATEGORY_NAME, PROJECT_NAME, PROCEDURE_NAME, URL, APP_DATA_CLASS,"
            + " APP_DATA_SQLMODEL, APP_COLUMN_1) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", 3101, "AppB", "CatB", "PB", "ProcB",
            "/standin/form.jsp", "standin.FormApplication", "standin.FormApplication", "title");
        assertEquals("success", new CaseRoutingTest().publish("bclerk", "pb.sfp", SFP).trim());
    }

    /** The case's live acts: task/task users/act status/sign user/user message/appl column 1. */
    static String live(String caseId) throws Exception {
        // One entry per live act, joined by ' | '. Only appl column 1 is wrapped in COALESCE; the
        // other empty fields show as nothing between slashes in the expected strings.
        return one("SELECT LISTAGG(SFACT_TASK_NAME || '/' || SFACT_TASK_USERS || '/' || SFACT_ACT_STATUS || '/' || SFACT_SIGN_USER"
            + " || '/' || SFACT_USER_MSG || '/' || COALESCE(SFACT_APPL_COLUMN_1, ''), ' | ') FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId);
    }

    /** The case's logged acts: task/complete user/next task/opinion, oldest first. */
    static String log(String caseId) throws Exception {
        // Ordered by completion date, so the oldest step comes first. The last slot is
        // SFACT_SPLIT_TASK_ID, which holds the opinion in the expected strings.
        return one("SELECT LISTAGG(SFACT_TASK_NAME || '/' || SFACT_COMPLETE_USER || '/' || SFACT_NEXT_TASK_NAME || '/'"
            + " || SFACT_SPLIT_TASK_ID, ' | ') WITHIN GROUP (ORDER BY SFACT_COMPLETE_DATE) FROM SF_ACT_LOG WHERE SFACT_CASE_ID = ?", caseId);
    }

    static String actOf(String caseId) throws Exception {
        return one("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId);
    }

    /** A new case (CreateCase) whose first act, BDraft, is signed by bclerk; returns {caseId, actId}. */
    String[] newCase() throws Exception {
        login("bclerk");
        String caseId = get(S + "CreateCase?sf_appID=3101&user=bclerk&tray=1").trim();
        return new String[] {caseId, actOf(caseId)};
    }

    /** Opens the act (ProcessCase) as the signed-in user and returns the token it issues. */
    String open(String actId) throws Exception {
        // (?s) lets .* cross line ends, so the whole page collapses to the "token" value; a page
        // without a token is returned unchanged.
        return get(S + "ProcessCase?sf_actID=" + actId).replaceAll("(?s).*\"token\":\"(\\w+)\".*", "$1");
    }

    /** A case completed from BDraft to BCheck for bcheck; returns {caseId, draftActId, checkActId}. */
    String[] atCheck(String trayType) throws Exception {
        String[] c = newCase();
        String token = open(c[1]);
        // The candidate list is cut to bcheck alone, and the empty review and cycle types become
        // '0'.
        String next = get(S + "GetNextTaskByAct?sf_actID=" + c[1] + "&sf_flowCode=ok&isCycle=0")
            .replace("usernames:'bcheck,bcheck2'", "usernames:'bcheck'").replace("Type:''", "Type:'0'");
        // trayType decides whether the BCheck act starts signed: atCheck("0") leaves it open to
        // take-back, while atCheck("1") does not.
        post(S + "CaseComplete", "sf_appID=3101&sf_appDataID=&sf_actID=" + c[1] + "&sf_caseID=" + c[0] + "&sf_token=" + token
            + "&sf_nextTaskData=" + URLEncoder.encode(next, "GBK") + "&sf_setHandlerGroup=0&sf_setPlusGroup=0&sf_trayType="
            + trayType + "&sf_priority=0&sf_opinion=fine&title=t");
        return new String[] {c[0], c[1], actOf(c[0])};
    }

    @Test
    public void cancelReleasesOnlyTheLockHoldersLock() throws Exception {
        String[] c = atCheck("1");
        login("bcheck");
        open(c[2]);
        login("bcheck2");
        // bcheck holds the lock, so cancelling as bcheck2 leaves it untouched.
        assertTrue(get(S + "CaseCancel?sf_actID=" + c[2]).contains("window.close"));
        assertEquals("bcheck/1", one("SELECT SFACT_CASE_LOCK_USER || '/' || SFACT_CASE_LOCK_STATUS FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?", c[2]));
        login("bcheck");
        open(c[2]);
        get(S + "CaseCancel?sf_actID=" + c[2]);
        // The holder's own cancel clears the lock user and sets status 0.
        assertEquals("/0", one("SELECT SFACT_CASE_LOCK_USER || '/' || SFACT_CASE_LOCK_STATUS FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?", c[2]));
    }

    @Test
    public void deliveryMovesTheActToTheNamedTask() throws Exception {
        String[] c = newCase();
        // An unknown task name answers ERROR, and the act stays where it was.
        assertEquals("ERROR", get(S + "DeliveryCase?actId=" + c[1] + "&taskName=Nowhere"));
        assertEquals(c[1], actOf(c[0]));
        assertEquals("SUCCESS", get(S + "DeliveryCase?actId=" + c[1] + "&toUser=bboss&taskName=BApprove&comment=hurry&title=T8"));
        // The delivered act has status 2, with the comment as user message and the title in column
        // 1.
        assertEquals("BApprove/bboss/2//hurry/T8", live(c[0]));
        assertEquals("特送", one("SELECT SFACT_APPL_MSG FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", c[0]));
        // The log records bclerk;SYSTEM as completing user, with BApprove as next task.
        assertEquals("BDraft/bclerk;SYSTEM/BApprove/hurry", log(c[0]));
    }

    @Test
    public void specialDeliveryNeedsTheTokenAndGoesWhereGetToTaskInfoSays() throws Exception {
        String[] c = newCase();
        String procId = one("SELECT SFACT_PROC_ID FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?", c[1]);
        String info = get(S + "GetToTaskInfo?sf_actID=" + c[1] + "&procId=" + procId + "&toTask=BApprove&fromTask=BDraft");
        // GetToTaskInfo builds the next-task entry itself, with the description "特送自 BDraft" and
        // the target's group, role and users.
        assertTrue(info, info.startsWith("[{condFlow:'0',taskID:'") && info.contains("taskName:'BApprove',flowDesc:'特送自 BDraft'")
            && info.contains("groupName:'B.Boss',roleName:'Boss'") && info.contains("usernames:'bboss'"));
        assertEquals("[{result:'ERROR', message:'特送出错!'}]",
            get(S + "GetToTaskInfo?sf_actID=" + c[1] + "&procId=" + procId + "&toTask=Nowhere&fromTask=BDraft"));
        String token = open(c[1]);
        String special = S + "SpecialDeliveryCase?actId=" + c[1] + "&taskName=BApprove&comment=now&sf_token=";
        // A stale token still answers window.close, but the act does not move.
        assertTrue(get(special + "stale").contains("window.close"));
        assertEquals(c[1], actOf(c[0]));
        assertTrue(get(special + token).contains("window.close"));
        assertEquals("BApprove/bboss/2//now/", live(c[0]));
    }

    @Test
    public void returnGoesBackToWhoeverCompletedThePreviousTask() throws Exception {
        String[] c = atCheck("1");
        // Return on an act that has already been logged answers Start!; on the live BCheck act it
        // answers 退回成功!
        assertEquals("Start!", get(S + "GetBackTask?sf_actID=" + c[1]));
        assertEquals("退回成功!", get(S + "GetBackTask?sf_actID=" + c[2]));
        login("bcheck");
        String token = open(c[2]);
        assertTrue(post(S + "CaseBack", "sf_actID=" + c[2] + "&sf_token=" + token + "&sf_comment=redo&sf_opinion=no&sf_trayType=0")
            .contains("window.close"));
        // The return goes to bclerk, who completed BDraft, with status 3 and the comment as
        // message. BCheck is logged with no next task.
        assertEquals("BDraft/bclerk/3//redo/t", live(c[0]));
        assertEquals("BDraft/bclerk/BCheck/fine | BCheck/bcheck//no", log(c[0]));
    }

    @Test
    public void returnAfterSpecialDelivery() throws Exception {
        String[] c = newCase();
        get(S + "DeliveryCase?actId=" + c[1] + "&taskName=BArchive");
        // After delivery to BArchive, the step back through J is refused as a join.
        assertEquals("[{type:'ERROR', message:'退回任务为汇合, 不能退回!'}]", get(S + "GetBackTask?sf_actID=" + actOf(c[0])));
        c = newCase();
        get(S + "DeliveryCase?actId=" + c[1] + "&taskName=BApprove");
        login("bboss");
        String act = actOf(c[0]);
        String token = open(act);
        // With trayType 1 the returned act is already signed by bclerk, unlike the returned act in
        // the test above.
        post(S + "CaseBack", "sf_actID=" + act + "&sf_token=" + token + "&sf_comment=again&sf_trayType=1");
        assertEquals("BDraft/bclerk/3/bclerk/again/", live(c[0]));
    }

    @Test
    public void takeBackOnlyWhileTheNextActIsUnsigned() throws Exception {
        String[] c = atCheck("0");
        login("bclerk");
        // The BCheck act is still unsigned, so bclerk takes it back: the case returns to BDraft
        // with the "取回 - " prefix and status 0.
        assertEquals("Success!", get(S + "TakeBack?sf_actID=" + c[2]));
        assertEquals("取回 - BDraft/bclerk/0/bclerk//", live(c[0]));
        c = atCheck("1");
        // After atCheck("1") the act is signed, so take-back is refused and the act stays.
        assertEquals("[{type:'ERROR', message:'案件已被签收,不能取回!'}]", get(S + "TakeBack?sf_actID=" + c[2]));
        assertEquals(c[2], actOf(c[0]));
    }

    @Test
    public void forwardHandsTheActToAnotherUserOnTheSameTask() throws Exception {
        String[] c = atCheck("1");
        login("bcheck2");
        assertTrue("neither the signer nor his delegate", post(S + "CaseForward", "sf_actID=" + c[2] + "&toUser=bcheck2&sf_appID=3101"
            + "&sf_opinion=mine&sf_trayType=1&title=T0").contains("Save error"));
        assertEquals(c[2], actOf(c[0]));
        login("bcheck");
        // The signer bcheck forwards to bcheck2: status 4, title T13, and a log entry whose next
        // task is 转送.
        assertTrue(post(S + "CaseForward", "sf_actID=" + c[2] + "&toUser=bcheck2&sf_appID=3101&sf_opinion=yours&sf_trayType=1&title=T13")
            .contains("window.close"));
        assertEquals("BCheck/bcheck2/4/bcheck2//T13", live(c[0]));
        assertEquals("BDraft/bclerk/BCheck/fine | BCheck/bcheck/转送/yours", log(c[0]));
        // The forwarded act points back to the old one. SIGN_DUE_DATE > SIGN_DATE picks it out
        // among the case's live acts.
        assertEquals(c[2], one("SELECT SFACT_FROM_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ? AND SFACT_SIGN_DUE_DATE > SFACT_SIGN_DATE", c[0]));
    }

    @Test
    public void flowChoicesAndTaskInfo() throws Exception {
        String[] c = newCase();
        String draft = one("SELECT SFACT_TASK_ID FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?", c[1]);
        String procId = one("SELECT SFACT_PROC_ID FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?", c[1]);
        // The choices come back in flow order with their descriptions and codes.
        assertEquals("[{flowDesc:'to check',flowHint:'',flowCode:'ok'},{flowDesc:'to archive',flowHint:'',flowCode:'arc'}]",
            get(S + "GetNextFlowsInfo?sf_taskID=" + draft));
        String check = one("SELECT TASK_ID FROM SF_TASK WHERE PROCEDURE_ID = ? AND TASK_NAME = 'BCheck'", Integer.valueOf(procId));
        // BCheck's single "[Y]a" flow is offered as two choices, 同意 and 有条件同意, which share the
        // same code.
        assertEquals("[{flowDesc:'同意',flowHint:'同意',flowCode:'[Y]a'},{flowDesc:'有条件同意',flowHint:'有条件同意',flowCode:'[Y]a'}]",
            get(S + "GetNextFlowsInfo?sf_taskID=" + check));
        String info = get(S + "GetTaskInfo?procId=" + procId + "&toTask=BApprove&sf_handlerStatus=");
        // realnames pairs each USERNAME with its group as "name/group"; an unknown task answers
        // ERROR.
        assertTrue(info, info.startsWith("[{taskID:'") && info.contains("taskName:'BApprove',flowDesc:'',flowCode:'',procName:'ProcB'")
            && info.contains("realnames:'Nbboss/B.Boss',usernames:'bboss'"));
        assertEquals("ERROR", get(S + "GetTaskInfo?procId=" + procId + "&toTask=Nowhere&sf_handlerStatus="));
    }
}
