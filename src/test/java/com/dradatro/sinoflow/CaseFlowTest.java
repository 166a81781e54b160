/*
 * Runs the core case flow end to end through the case servlets, using WebTestBase's login, get,
 * post and rows helpers, then checks SF_ACT_INFO, SF_ACT_LOG and SF_ACT_ARCHIVE directly. The
 * class setup inserts users, authorities, admin rights and two applications, and publishes two
 * procedures. One is a straight Apply to Approve chain; in the other, Draft branches by flow code.
 * field() scrapes the act id, token and data id from a form page, and submit() posts them back
 * with a next-task list taken from GetNextTaskCount or GetNextTaskByAct. Tests sign in before each
 * step and switch logins where a step belongs to another user.
 */
package com.dradatro.sinoflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradatro.base.db.conn.DBManager;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The core case flow: new case, save, reopen, route, sign, complete to STOP, history; the form-less API. */
public class CaseFlowTest extends WebTestBase {

    /**
     * The servlet URL prefix; each call appends the servlet's class name.
     */
    static final String S = "/servlet/com.dradatro.sinoflow.servlet.";

    /**
     * Project PA, procedure ProcA: START, then Apply (DeptA/Clerk, duration 2), then Approve
     * (DeptB/Boss, duration 1), then STOP. Only the Apply-to-Approve flow has a description. Task
     * rows are key/value pairs, and flows link PrevTaskID to NextTaskID.
     */
    static final byte[] SFP = SfpWriter.project("PA", "ProcA", new String[][] {
        {"TaskID", "T0", "DIBID", "133", "Name", "START"},
        {"TaskID", "T1", "Name", "Apply", "TaskGroup", "DeptA", "TaskRole", "Clerk", "TaskDuration", "2"},
        {"TaskID", "T2", "Name", "Approve", "TaskGroup", "DeptB", "TaskRole", "Boss", "TaskDuration", "1"},
        {"TaskID", "T3", "DIBID", "134", "Name", "STOP"}},
        new String[][] {
        {"PrevTaskID", "T0", "NextTaskID", "T1"},
        {"PrevTaskID", "T1", "NextTaskID", "T2", "Desc", "to approve"},
        {"PrevTaskID", "T2", "NextTaskID", "T3"}});

    /** Draft (group * of the starter) leads to Approve (two users) on flow code A, to Recheck on R. */
    static final byte[] BRANCHES = SfpWriter.project("PA2", "ProcB", new String[][] {
        {"TaskID", "T0", "DIBID", "133", "Name", "START"},
        {"TaskID", "T1", "Name", "Draft", "TaskGroup", "*", "TaskRole", "Clerk", "TaskDuration", "2"},
        {"TaskID", "T2", "Name", "Approve", "TaskGroup", "DeptB", "TaskRole", "Boss", "TaskDuration", "1"},
        {"TaskID", "T3", "Name", "Recheck", "TaskGroup", "DeptA", "TaskRole", "Clerk", "TaskDuration", "1"},
        {"TaskID", "T4", "DIBID", "134", "Name", "STOP"}},
        new String[][] {
        {"PrevTaskID", "T0", "NextTaskID", "T1"},
        {"PrevTaskID", "T1", "NextTaskID", "T2", "SelectionCode", "A"},
        {"PrevTaskID", "T1", "NextTaskID", "T3", "SelectionCode", "R"},
        {"PrevTaskID", "T2", "NextTaskID", "T4"},
        {"PrevTaskID", "T3", "NextTaskID", "T4"}});

    /**
     * Runs once for the class, so every test shares these users, applications and published
     * procedures.
     */
    @BeforeClass
    public static void data() throws Exception {
        sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (?, ?, ?)", 2001, "a1", "Clerk A");
        sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (?, ?, ?)", 2002, "a2", "Boss B");
        sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (?, ?, ?)", 2003, "a3", "Boss C");
        // a1 is Clerk of DeptA in both projects, and a2 is Boss of DeptB in both. a3 is Boss of
        // DeptB only in PA2, so Approve has a single candidate (a2) in PA and two candidates (a2,
        // a3) in PA2.
        Object[][] rights = {{2001, "PA", "DeptA", "Clerk"}, {2002, "PA", "DeptB", "Boss"}, {2001, "PA2", "DeptA", "Clerk"},
            {2002, "PA2", "DeptB", "Boss"}, {2003, "PA2", "DeptB", "Boss"}};
        for (Object[] r : rights) {
            sql("INSERT INTO SF_USER_AUTHORITY (USER_ID, PROJECT_NAME, GROUP_NAME, ROLE_NAME) VALUES (?, ?, ?, ?)", r);
        }
        // The two projects get the same setup. first chooses app 2101, ProcA and SFP for PA, and
        // app 2102, ProcB and BRANCHES for PA2. a1 is made project admin before it publishes.
        for (String project : new String[] {"PA", "PA2"}) {
            boolean first = project.equals("PA");
            sql("INSERT INTO SF_ADMIN_AUTHORITY (USER_ID, PROJECT_NAME) VALUES (?, ?)", 2001, project);
            sql("INSERT INTO SF_APPLICATION (APP_ID, APP_NAME, CATEGORY_NAME, PROJECT_NAME, PROCEDURE_NAME, URL,"
                + " APP_DATA_CLASS, APP_DATA_SQLMODEL) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", first ? 2101 : 2102, "App" + project,
                "Cat", project, first ? "ProcA" : "ProcB", "/standin/form.jsp", "standin.FormApplication",
                "standin.FormApplication");
            // publish is an instance method, hence the throwaway instance; the servlet must answer
            // "success".
            assertEquals("success", new CaseFlowTest().publish("a1", project + ".sfp", first ? SFP : BRANCHES).trim());
        }
    }

    /** A value of the form page: a key of sf_object, or the text of the span with that id. */
    static String field(String page, String key) {
        // The pattern has two alternatives. The first is "key":value, with the quote optional and
        // the value ending at a quote, comma or brace; it fills group 1. The second is id="key">
        // followed by text up to '<'; it fills group 2. For example, "actId":"abc" gives abc and
        // id="new_case">0< gives 0. The result is null when neither form appears.
        Matcher m = Pattern.compile("\"" + key + "\":\"?([^\",}]*)|id=\"" + key + "\">([^<]*)").matcher(page);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    /** The next-task list of GetNextTaskCount and GetNextTaskByAct as the client posts it back, review and cycle types chosen (none). */
    static String picked(String next) throws Exception {
        // The server lists the choices as cycleType:'' and reviewType:''; setting them to '0'
        // picks none. The list is then URL-encoded as GBK because it can carry Chinese text.
        return URLEncoder.encode(next.replace("cycleType:''", "cycleType:'0'").replace("reviewType:''", "reviewType:'0'"), "GBK");
    }

    /** Posts a form page's act to the named case servlet with the given next-task list and extra fields. */
    String submit(String servlet, String form, String caseId, String next, String extra) throws Exception {
        // A new form's app_dataID reads "null" and is sent as empty. Project, procedure, group and
        // application are fixed to PA/ProcA/DeptA/2101, so submit fits only the first procedure.
        // Every routing flag is 0.
        return post(S + servlet, "sf_appID=2101&sf_appDataID=" + field(form, "app_dataID").replace("null", "")
            + "&sf_actID=" + field(form, "actId") + "&sf_token=" + field(form, "token") + "&sf_caseID=" + caseId
            + "&sf_project=PA&sf_procedure=ProcA&sf_group=DeptA&sf_flowDesc=d&sf_setHandlerGroup=0&sf_priority=0"
            + "&sf_trayType=0&sf_setPlusGroup=0&sf_reviewQty=0&sf_reviewType=0&sf_cycleQty=0&sf_cycleType=0&sf_nextTaskData=" + picked(next) + extra);
    }

    /**
     * Looks up the id by task name within ProcA only; rows ends each row with a newline, hence
     * trim.
     */
    String taskId(String name) throws Exception {
        return rows("SELECT ST.TASK_ID FROM SF_TASK ST, SF_PROCEDURE SP WHERE ST.TASK_NAME = ?"
            + " AND SP.PROCEDURE_ID = ST.PROCEDURE_ID AND SP.PROCEDURE_NAME = 'ProcA'", name).trim();
    }

    @Test
    public void caseRunsFromTheNewFormToTheArchive() throws Exception {
        login("a1");
        // NewCase issues the act id before anything is saved.
        String form = get(S + "NewCase?sf_appID=2101");
        String actId = field(form, "actId");
        // With no case id and an empty next-task list, CaseSave only stores the act. It stays on
        // Apply, signed (status 1) by a1, with the comment in SFACT_USER_MSG. rows joins columns
        // with '|' and ends every row with "\n".
        assertTrue(submit("CaseSave", form, "", "", "&sf_comment=draft&title=Hello").contains("window.close"));
        assertEquals("Apply|a1|1|draft\n", rows("SELECT SFACT_TASK_NAME, SFACT_SIGN_USER, SFACT_SIGN_STATUS,"
            + " SFACT_USER_MSG FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?", actId));

        // Reopening returns the saved form data as loadStr, new_case is 0 and the act id is
        // unchanged.
        form = get(S + "ProcessCase?sf_actID=" + actId);
        assertTrue(form, form.contains("\"loadStr\":\"{\\\"title\\\":\\\"Hello\\\"}\"") && form.contains("\"flag\":\"0\"")
            && "0".equals(field(form, "new_case")) && actId.equals(field(form, "actId")));
        // Opening the act locks it for a1 (lock status 1).
        assertEquals("1|a1\n", rows("SELECT SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER FROM SF_ACT_INFO"
            + " WHERE SFACT_ACT_ID = ?", actId));
        String caseId = rows("SELECT SFACT_CASE_ID FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?", actId).trim();

        // An empty flow code is enough here because Apply has one outgoing flow; its single
        // candidate is a2.
        String next = get(S + "GetNextTaskByAct?sf_actID=" + actId + "&sf_flowCode=&isCycle=0");
        assertTrue(next, next.startsWith("[{condFlow:'0',taskID:'" + taskId("Approve") + "',taskName:'Approve'") && next.contains("usernames:'a2'"));
        // Completing writes a log row for Apply with Approve as next task; the opinion ends up in
        // SFACT_SPLIT_TASK_ID.
        assertTrue(submit("CaseComplete", form, caseId, next, "&sf_opinion=" + URLEncoder.encode("同意", "GBK") + "&title=Hello2").contains("window.close"));
        assertEquals("Apply|Approve|同意\n", rows("SELECT SFACT_TASK_NAME, SFACT_NEXT_TASK_NAME, SFACT_SPLIT_TASK_ID"
            + " FROM SF_ACT_LOG WHERE SFACT_ACT_ID = ?", actId));
        // The new Approve act is assigned to a2 and is still unsigned (status 0).
        String act2 = rows("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ? AND SFACT_TASK_USERS = 'a2'"
            + " AND SFACT_SIGN_STATUS = 0", caseId).trim();

        // an act already completed is refused even under a fresh token
        String fresh = get(S + "NewCase?sf_appID=2101");
        // Swapping the fresh form's act id for the completed one keeps a valid token but names an
        // act that is no longer live.
        assertTrue(submit("CaseComplete", fresh.replace(field(fresh, "actId"), actId), caseId, next, "").contains("Save error"));
        // a1 is still signed in and is not a candidate for Approve, so signing is refused.
        assertTrue(get(S + "SignAct?sf_actID=" + act2).contains("用户无权签收"));
        login("a2");
        assertEquals("Sign Success!", get(S + "SignAct?sf_actID=" + act2).trim());
        // Signing changes the act in place: the case still has exactly one live act.
        assertEquals("1", rows("SELECT COUNT(*) FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId).trim());

        form = get(S + "ProcessCase?sf_actID=" + act2);
        assertTrue(form, form.contains("Hello2"));
        next = get(S + "GetNextTaskCount?sf_taskID=" + taskId("Approve") + "&sf_flowCode=&sf_actID=" + act2);
        // From Approve the only next task is STOP, which is listed with taskID -2.
        assertEquals("[{condFlow:'0',taskID:'-2',taskName:'STOP',flowDesc:'',flowCode:'',flowHint:''}]", next.trim());
        assertTrue(submit("CaseComplete", form, caseId, next, "").contains("window.close"));
        // Completing to STOP empties both SF_ACT_INFO and SF_ACT_LOG for the case, and its acts
        // appear in SF_ACT_ARCHIVE, ordered here by task id.
        assertEquals("", rows("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ? UNION ALL"
            + " SELECT SFACT_ACT_ID FROM SF_ACT_LOG WHERE SFACT_CASE_ID = ?", caseId, caseId));
        assertEquals("Apply|Approve\nApprove|STOP\n", rows("SELECT SFACT_TASK_NAME, SFACT_NEXT_TASK_NAME FROM SF_ACT_ARCHIVE"
            + " WHERE SFACT_CASE_ID = ? ORDER BY SFACT_TASK_ID", caseId));
        // Asking again for the finished act now reports that the task is already complete.
        assertTrue(get(S + "GetNextTaskCount?sf_taskID=" + taskId("Approve") + "&sf_flowCode=&sf_actID=" + act2).contains("任务已经完成"));

        String history = get(S + "GetProcessStatus?sf_caseID=" + caseId);
        // The status page shows the USERNAME of each user who took part.
        assertTrue(history, history.contains(">Clerk A</td>") && history.contains(">Boss B</td>"));
    }

    @Test
    public void saveReloadReopensTheActAndTheSessionEndUnlocksIt() throws Exception {
        login("a1");
        String form = get(S + "NewCase?sf_appID=2101");
        String actId = field(form, "actId");
        // CaseSaveReload saves and returns the reopened form: same act, the saved title, new_case
        // 0 and a new token.
        String reopened = submit("CaseSaveReload", form, "", "", "&title=Reload");
        assertTrue(reopened, actId.equals(field(reopened, "actId")) && reopened.contains("Reload")
            && "0".equals(field(reopened, "new_case")) && !field(form, "token").equals(field(reopened, "token")));
        // the spent token saves nothing and reopens the act as it stands
        String again = submit("CaseSaveReload", form, "", "", "&title=Again");
        // Only the first title is kept; the second post changed nothing.
        assertTrue(again, again.contains("Reload") && !again.contains("Again"));
        assertEquals("1|a1\n", rows("SELECT SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER FROM SF_ACT_INFO"
            + " WHERE SFACT_ACT_ID = ?", actId));
        // Ending the session clears the lock: status 0 and an empty lock user.
        endSession();
        assertEquals("0|\n", rows("SELECT SFACT_CASE_LOCK_STATUS, SFACT_CASE_LOCK_USER FROM SF_ACT_INFO"
            + " WHERE SFACT_ACT_ID = ?", actId));
    }

    @Test
    public void completeAndNewRoutesTheActAndOpensAnotherForm() throws Exception {
        login("a1");
        String form = get(S + "NewCase?sf_appID=2101");
        // The next-task list can also be asked for by task id alone, before the act is saved.
        String next = get(S + "GetNextTaskCount?sf_taskID=" + taskId("Apply") + "&sf_flowCode=");
        String another = submit("CaseCompleteAndNew", form, "", next, "&title=AndNew");
        // CaseCompleteAndNew routes the act and returns a blank form (new_case 1) under a new
        // token.
        assertTrue(another, "1".equals(field(another, "new_case")) && !field(form, "token").equals(field(another, "token")));
        // The routed act is found through SFACT_FROM_ACT_ID, which points back to the first act.
        assertEquals("Approve|a2\n", rows("SELECT SFACT_TASK_NAME, SFACT_TASK_USERS FROM SF_ACT_INFO"
            + " WHERE SFACT_FROM_ACT_ID = ?", field(form, "actId")));
    }

    @Test
    public void createAndCompleteWithoutAForm() throws Exception {
        login("a1");
        // CreateCase needs no form. With tray=1 the first act starts signed by the user, and
        // appDataId, keyword and subject go to SFACT_APPL_ID and the first two appl columns.
        String caseId = get(S + "CreateCase?sf_appID=2101&user=a1&group=DeptA&tray=1&appDataId=X1&keyword=k&subject=s").trim();
        assertEquals("Apply|a1|1|X1|k|s\n", rows("SELECT SFACT_TASK_NAME, SFACT_SIGN_USER, SFACT_SIGN_STATUS, SFACT_APPL_ID,"
            + " SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2 FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId));
        // An unknown app id returns an error object instead of a case id.
        assertEquals("{result:ERROR, message:找不到应用!}", get(S + "CreateCase?sf_appID=2999&user=a1&tray=0").trim());
        // Leaving out tray makes the call fail with NumberFormatException.
        assertEquals("{result:ERROR, message:NumberFormatException!}", get(S + "CreateCase?sf_appID=2101&user=a1").trim());
        // The application can also be found by name, here one from project PA2; a case id is 32
        // lowercase hex characters.
        assertTrue(get(S + "CreateCase?sf_appName=AppPA2&group=DeptA&user=a1&tray=0").trim().matches("[0-9a-f]{32}"));

        String actId = rows("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId).trim();
        // CompleteCase with toUser and group routes Apply to Approve for a2, unsigned, and returns
        // the new act id.
        String act2 = get(S + "CompleteCase?actId=" + actId + "&toUser=a2&group=DeptB&comment=go").trim();
        assertEquals("Approve|a2|0\n", rows("SELECT SFACT_TASK_NAME, SFACT_TASK_USERS, SFACT_SIGN_STATUS FROM SF_ACT_INFO"
            + " WHERE SFACT_ACT_ID = ?", act2));
        // Completing Apply a second time fails with 自动完成失败, because that act has already moved on.
        assertTrue(get(S + "CompleteCase?actId=" + actId).contains("自动完成失败"));
        // CompleteCaseWithOpinion answers with an empty body on success; it takes Approve to STOP
        // and stores the comment as the opinion.
        assertEquals("", get(S + "CompleteCaseWithOpinion?actId=" + act2 + "&comment=fine").trim());
        assertEquals("Apply|Approve|go\nApprove|STOP|fine\n", rows("SELECT SFACT_TASK_NAME, SFACT_NEXT_TASK_NAME,"
            + " SFACT_SPLIT_TASK_ID FROM SF_ACT_ARCHIVE WHERE SFACT_CASE_ID = ? ORDER BY SFACT_TASK_ID", caseId));
    }

    @Test
    public void aBranchNeedsItsFlowCodeAndAGroupActGoesToItsFirstSigner() throws Exception {
        login("a1");
        // The application is given by name together with category, project and procedure.
        String caseId = get(S + "CreateCase?sf_appName=AppPA2&sf_category=Cat&sf_project=PA2&sf_procedure=ProcB"
            + "&group=DeptA&user=a1&tray=1").trim();
        String draft = rows("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId).trim();
        // Draft has two flows, so without a flow code the automatic completion fails.
        assertTrue(get(S + "CompleteCase?actId=" + draft).contains("自动完成失败"));
        String next = get(S + "GetNextTaskByAct?sf_actID=" + draft + "&sf_flowCode=A&isCycle=0");
        // Flow code A keeps only Approve, and lists both DeptB bosses as candidates.
        assertTrue(next, next.contains("taskName:'Approve'") && next.contains("usernames:'a2,a3'") && !next.contains("Recheck"));

        String approve = get(S + "CompleteCase?actId=" + draft + "&flowCode=A").trim();
        // Without toUser the act goes to the whole group: SFACT_TASK_USERS holds "a2;a3" and the
        // act is unsigned.
        assertEquals("Approve|a2;a3|0\n", rows("SELECT SFACT_TASK_NAME, SFACT_TASK_USERS, SFACT_SIGN_STATUS FROM SF_ACT_INFO"
            + " WHERE SFACT_ACT_ID = ?", approve));
        // An unsigned group act cannot be completed automatically.
        assertTrue(get(S + "CompleteCase?actId=" + approve).contains("自动完成失败"));
        login("a3");
        // The first candidate to sign takes the act; the other is then told it is already signed.
        assertEquals("Sign Success!", get(S + "SignAct?sf_actID=" + approve).trim());
        login("a2");
        assertTrue(get(S + "SignAct?sf_actID=" + approve).contains("案件已被签收"));
        // The act completes to STOP, and the archive keeps a3 as its signer.
        assertEquals("", get(S + "CompleteCase?actId=" + approve).trim());
        assertEquals("Draft|Approve|a1\nApprove|STOP|a3\n", rows("SELECT SFACT_TASK_NAME, SFACT_NEXT_TASK_NAME,"
            + " SFACT_SIGN_USER FROM SF_ACT_ARCHIVE WHERE SFACT_CASE_ID = ? ORDER BY SFACT_TASK_ID", caseId));
    }
}
