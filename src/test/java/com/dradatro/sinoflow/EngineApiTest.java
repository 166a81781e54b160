/*
 * Drives CaseRoutine and FlowUtil directly against project PE, whose procedure runs START, then
 * EDraft for role EClerk, then ECheck for role EChecker, then STOP. Most tests start a case with
 * started, which builds the first act and saves it. They then move it to ECheck with completed,
 * which asks the GetNextTaskByAct servlet for the next-task list. The assertions read SF_ACT_INFO,
 * SF_ACT_LOG, SF_ACT_COPY, SF_ACT_PAUSE and SF_ACT_ARCHIVE back as rows joined with |. Each test
 * uses its own application data id, ED1 to ED7, so cases from different tests stay apart.
 */
package com.dradatro.sinoflow;

import static com.dradatro.sinoflow.CaseFlowTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.utilities.CaseRoutine;
import com.dradatro.sinoflow.utilities.FlowUtil;
import com.dradatro.sinoflow.utilities.Migrated;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine's Java API for application pages, on project PE: new case, save and complete with
 * their events, suspend, terminate, look-ups and migration.
 */
public class EngineApiTest extends WebTestBase {

    /**
     * The live acts of one case; the assertions join its five columns with | in this order.
     */
    static final String LIVE = "SELECT SFACT_TASK_NAME, SFACT_TASK_USERS, SFACT_ACT_STATUS, SFACT_SIGN_USER,"
        + " SFACT_APPL_COLUMN_1 FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?";
    /**
     * The logged acts of one case, sorted by SFACT_SPLIT_TASK_ID so that expectations with several
     * rows come out in a fixed order.
     */
    static final String LOG = "SELECT SFACT_TASK_NAME, SFACT_NEXT_TASK_NAME, SFACT_COMPLETE_USER, SFACT_SPLIT_TASK_ID"
        + " FROM SF_ACT_LOG WHERE SFACT_CASE_ID = ? ORDER BY SFACT_SPLIT_TASK_ID";

    /**
     * JUnit builds a new instance for each test, so each test gets its own CaseRoutine. The error
     * checks read getErrorMsg right after the failing call on this same instance.
     */
    CaseRoutine cr = new CaseRoutine();
    /**
     * Opened before and closed after each test; started, completed and the direct API calls all
     * share it.
     */
    Connection conn;

    @BeforeClass
    public static void data() throws Exception {
        // Three users in group EDept of PE: eclerk holds EClerk, while echeck and eother both hold
        // EChecker, so ECheck is offered to two users.
        Object[][] users = {{6001, "eclerk", "EClerk"}, {6002, "echeck", "EChecker"}, {6003, "eother", "EChecker"}};
        for (Object[] u : users) {
            sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (?, ?, ?)", u[0], u[1], "N" + u[1]);
            sql("INSERT INTO SF_USER_AUTHORITY (USER_ID, PROJECT_NAME, GROUP_NAME, ROLE_NAME) VALUES (?, 'PE', 'EDept', ?)", u[0], u[2]);
        }
        // eclerk is admin of PE, which the publish below needs.
        sql("INSERT INTO SF_ADMIN_AUTHORITY (USER_ID, PROJECT_NAME) VALUES (6001, 'PE')");
        sql("INSERT INTO SF_APPLICATION (APP_ID, APP_NAME, CATEGORY_NAME, PROJECT_NAME, PROCEDURE_NAME, URL, APP_DATA_CLASS,"
            + " APP_DATA_SQLMODEL) VALUES (6101, 'EApp', 'ECat', 'PE', 'ProcE', '/standin/form.jsp', 'standin.FormApplication',"
            + " 'standin.FormApplication')");
        byte[] sfp = SfpWriter.project("PE", "ProcE", new String[][] {
            {"TaskID", "T0", "DIBID", "133", "Name", "START"},
            {"TaskID", "T1", "Name", "EDraft", "TaskGroup", "EDept", "TaskRole", "EClerk", "TaskDuration", "2"},
            {"TaskID", "T2", "Name", "ECheck", "TaskGroup", "EDept", "TaskRole", "EChecker", "TaskDuration", "1"},
            {"TaskID", "T3", "DIBID", "134", "Name", "STOP"}},
            new String[][] {{"PrevTaskID", "T0", "NextTaskID", "T1"}, {"PrevTaskID", "T1", "NextTaskID", "T2"},
                {"PrevTaskID", "T2", "NextTaskID", "T3"}});
        assertEquals("success", new EngineApiTest().publish("eclerk", "pe.sfp", sfp).trim());
    }

    @Before
    public void open() throws Exception {
        conn = DBManager.getDBConnection();
    }

    @After
    public void close() {
        DBManager.closeDBConnection(conn);
    }

    /** The sf_object an application page posts for eclerk: every key the API reads, then the given ones. */
    static String obj(String... kv) {
        // Fixed keys go in first: eclerk (6001) on application 6101, and an sf_appValue made only
        // of &;& separators.
        JSONObject j = new JSONObject().put("sf_appID", "6101").put("sf_userID", "6001").put("sf_project", "PE")
            .put("sf_procedure", "ProcE").put("sf_appValue", "&;&&;&&;&&;&&;&&;&&;&&;&&;&&;&&;&");
        for (String k : new String[] {"sf_event", "sf_actID", "sf_caseID", "sf_comment", "sf_copyMsg", "sf_copyUsers",
            "sf_cycleUsers", "sf_eventUser", "sf_flowDesc", "sf_group", "sf_handlerGroup", "sf_nextTaskData", "sf_opinion",
            "sf_reviewUsers", "sf_task_attribute1", "sf_task_attribute2", "sf_task_attribute3", "sf_task_attribute4",
            "sf_task_attribute5"}) {
            // Text keys default to the empty string, so every key the API reads is present.
            j.put(k, "");
        }
        for (String k : new String[] {"sf_cycleQty", "sf_cycleType", "sf_priority", "sf_reviewQty", "sf_reviewType",
            "sf_setHandlerGroup", "sf_setPlusGroup", "sf_trayType"}) {
            // Numeric keys default to "0".
            j.put(k, "0");
        }
        // Pairs are applied last and in order, and JSONObject.put replaces an existing key, so a
        // pair wins over a default and over any earlier pair. kv needs an even length, or kv[i +
        // 1] throws. Example: obj("sf_userID", "6003") keeps every default except the user.
        for (int i = 0; i < kv.length; i += 2) {
            j.put(kv[i], kv[i + 1]);
        }
        return j.toString();
    }

    static String[] cat(String[] a, String... b) {
        // Puts b after a; because obj applies pairs in order, the keys in b win over the same keys
        // in a.
        return Stream.concat(Arrays.stream(a), Arrays.stream(b)).toArray(String[]::new);
    }

    /** A case opened by eclerk through newCase and saved with caseSave: {act id, case id, data id}. */
    String[] started(String appDataId, String... kv) throws Exception {
        // newCaseById writes no SF_ACT_INFO row, as newCaseBuildsTheFirstActInMemory shows, so the
        // save below is what stores the act.
        JSONObject act = new JSONObject(cr.newCaseById(6001, 6101)).getJSONObject("act");
        String[] ids = {act.getString("sfactActId"), act.getString("sfactCaseId"), appDataId};
        // The act and case ids are appended after the caller's pairs, so the caller cannot
        // override them.
        assertTrue(cr.caseSave(obj(cat(kv, "sf_actID", ids[0], "sf_caseID", ids[1])), appDataId, conn));
        return ids;
    }

    /** Completes the started act to ECheck with the next-task list of GetNextTaskByAct; returns the ECheck act. */
    String completed(String[] ids, String... kv) throws Exception {
        // The servlet's list leaves cycleType and reviewType empty. Every such empty value is set
        // to '0' before the list goes back in as sf_nextTaskData.
        String next = get("/servlet/com.dradatro.sinoflow.servlet.GetNextTaskByAct?sf_actID=" + ids[0] + "&sf_flowCode=&isCycle=0");
        // sf_opinion is fixed to ok after the caller's pairs; that is the opinion the log
        // assertions expect.
        assertTrue(cr.caseComplete(obj(cat(kv, "sf_actID", ids[0], "sf_caseID", ids[1], "sf_opinion", "ok", "sf_nextTaskData",
            next.replace("cycleType:''", "cycleType:'0'").replace("reviewType:''", "reviewType:'0'"))), ids[2], conn));
        // The act created after ids[0], which here is the ECheck act.
        return FlowUtil.getNextAct(ids[0], conn);
    }

    /** An application page's request for eclerk: the session user and the parameter sf_caseID. */
    static HttpServletRequest request(String caseId) throws Exception {
        // A static method cannot use the per-test conn, so it opens and closes its own connection
        // for the user look-up.
        Connection c = DBManager.getDBConnection();
        Object user = FlowUtil.getUserDTO("eclerk", c);
        DBManager.closeDBConnection(c);
        ClassLoader cl = EngineApiTest.class.getClassLoader();
        // The session answers only the USER_ACCOUNT attribute, with eclerk's user object; every
        // other call gets null.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(cl, new Class[] {HttpSession.class},
            (p, m, a) -> SessionUtil.USER_ACCOUNT.equals(a[0]) ? user : null);
        // A call to getSession returns that session. A call whose first argument is sf_caseID gets
        // caseId, and every other call gets null.
        return (HttpServletRequest) Proxy.newProxyInstance(cl, new Class[] {HttpServletRequest.class},
            (p, m, a) -> m.getName().equals("getSession") ? session : "sf_caseID".equals(a[0]) ? caseId : null);
    }

    @Test
    public void newCaseBuildsTheFirstActInMemory() throws Exception {
        JSONObject o = new JSONObject(cr.newCaseById(6001, 6101));
        JSONObject act = o.getJSONObject("act");
        // The first act goes to EDraft, offered to and signed by eclerk in EDept, with flag 0 and
        // tray type 0.
        assertEquals("EDraft|eclerk|eclerk|EDept|6101|0|0", act.get("sfactTaskName") + "|" + act.get("sfactTaskUsers") + "|"
            + act.get("sfactSignUser") + "|" + act.get("sfactTaskGroup") + "|" + o.getJSONObject("app").get("appId") + "|"
            + o.get("flag") + "|" + o.get("trayType"));
        // Nothing is written yet: the act id has no row.
        assertEquals("", rows("SELECT * FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?", act.get("sfactActId")));
        // newCase by application name uses the case id it is given.
        assertEquals("ECASE", new JSONObject(cr.newCase(6001, "EApp", "ECASE")).getJSONObject("act").get("sfactCaseId"));
        // An unknown user or application gives an empty string, and getErrorMsg then holds the
        // reason.
        assertEquals("", cr.newCaseById(6999, 6101));
        assertEquals("找不到用户定义, 用户 ID = 6999", cr.getErrorMsg());
        assertEquals("", cr.newCase(6001, "ENone"));
        assertEquals("找不到应用定义", cr.getErrorMsg());
    }

    @Test
    public void saveAndCompleteRouteTheCaseAndSendCopies() throws Exception {
        // This sf_appValue has s1 in its first field and k1 in its fourth; the live row then shows
        // k1 in SFACT_APPL_COLUMN_1.
        String[] ids = started("ED1", "sf_comment", "draft", "sf_appValue", "s1&;&&;&&;&k1&;&&;&&;&&;&&;&&;&&;&&;&c9");
        assertEquals("EDraft|eclerk|0|eclerk|k1\n", rows(LIVE, ids[1]));
        // This overload also takes a keyword and a subject, and it accepts a null keyword.
        assertTrue("a subject without a keyword", cr.caseSave(obj("sf_actID", ids[0], "sf_caseID", ids[1]), "ED1", null, "s0", conn));
        assertTrue(cr.caseSave(obj("sf_actID", ids[0], "sf_caseID", ids[1]), "ED1", "kw", "subj", conn));
        // After the save the first two columns hold keyword and subject. eclerk holds the lock,
        // the sign status is 1, and the application data id is stored.
        assertEquals("kw|subj|eclerk|1|ED1\n", rows("SELECT SFACT_APPL_COLUMN_1, SFACT_APPL_COLUMN_2, SFACT_CASE_LOCK_USER,"
            + " SFACT_SIGN_STATUS, SFACT_APPL_ID FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?", ids[0]));
        assertTrue("the lock holder's cancel", cr.caseCancel(obj("sf_actID", ids[0]), conn));

        String check = completed(ids, "sf_copyUsers", "eother", "sf_copyMsg", "see");
        // ECheck is offered to both EChecker holders, echeck and eother, unsigned and with column
        // 1 empty.
        assertEquals("ECheck|echeck;eother|0||\n", rows(LIVE, ids[1]));
        assertEquals("EDraft|ECheck|eclerk|ok\n", rows(LOG, ids[1]));
        // Only the ECheck act is left live, and completed returned its id.
        assertEquals(check, rows("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", ids[1]).trim());
        // getFirstAct still finds the EDraft act after it has moved to the log.
        assertEquals(ids[0], cr.getFirstAct(ids[1], conn).getSfactActId());
        // The copy from eclerk to eother with message see starts at status 0.
        assertEquals("eclerk|eother|see|0\n", rows("SELECT FROM_USER, TASK_USER, USER_MSG, STATUS FROM SF_ACT_COPY WHERE ACT_ID = ?", ids[0]));
        // the act is completed: a second completion is refused
        assertFalse(cr.caseComplete(obj("sf_actID", ids[0], "sf_caseID", ids[1]), "", conn));
        assertEquals("重复提交", cr.getErrorMsg());
        // eother, a user of ECheck, completes it under his copy's case id: the copy is finished too
        String copyId = one("SELECT COPY_ID FROM SF_ACT_COPY WHERE ACT_ID = ?", ids[0]);
        // The id array follows started's layout of act, case and data, with the copy id joined to
        // the case id by a colon. sf_userID replaces the default eclerk with eother.
        completed(new String[] {check, ids[1] + ":" + copyId, "ED1"}, "sf_userID", "6003");
        assertEquals("2", one("SELECT STATUS FROM SF_ACT_COPY WHERE COPY_ID = ?", copyId));
    }

    @Test
    public void getActFindsLiveLoggedCopyAndArchivedActsElseBuildsANewOne() throws Exception {
        String[] ids = started("ED2");
        String check = completed(ids, "sf_copyUsers", "eother", "sf_copyMsg", "see");
        String copyId = rows("SELECT COPY_ID FROM SF_ACT_COPY WHERE ACT_ID = ?", ids[0]).trim();
        // A live act id returns the live ECheck act, and the logged EDraft id returns EDraft.
        assertEquals("ECheck", cr.getAct(check, request(""), 6101).getSfactTaskName());
        assertEquals("EDraft", cr.getAct(ids[0], request(""), 6101).getSfactTaskName());
        // An act id followed by :copyId returns the act with the copy id joined to its case id.
        assertEquals(ids[1] + ":" + copyId, cr.getAct(ids[0] + ":" + copyId, request(""), 6101).getSfactCaseId());
        // removeCase archives the case, so the next look-up has to reach the archived act.
        assertTrue(FlowUtil.removeCase(ids[1], conn));
        // With :-1 the archived act comes back with -1 joined to its case id.
        assertEquals(ids[1] + ":-1", cr.getAct(check + ":-1", request(""), 6101).getSfactCaseId());

        // An id found nowhere builds a fresh first act for application 6101. It takes the case id
        // from the request's sf_caseID and the user from its session.
        SfActInfoDTO act = cr.getAct("E-NEW", request("ECASE2"), 6101);
        assertEquals("E-NEW|ECASE2|EDraft|eclerk", act.getSfactActId() + "|" + act.getSfactCaseId() + "|"
            + act.getSfactTaskName() + "|" + act.getSfactSignUser());
    }

    @Test
    public void backReturnsToThePreviousTaskAndForwardHandsTheActOn() throws Exception {
        String[] ids = started("ED3");
        String check = completed(ids);
        // Event 2 by echeck (6002) on the ECheck act sends the case back: EDraft is live again for
        // eclerk with status 3.
        assertTrue(cr.caseComplete(obj("sf_event", "2", "sf_userID", "6002", "sf_actID", check, "sf_opinion", "back"), "", conn));
        assertEquals("EDraft|eclerk|3||\n", rows(LIVE, ids[1]));
        String draft = rows("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", ids[1]).trim();
        // Event 3 hands the act to eother. It stays on EDraft but is now offered to and signed by
        // eother, with status 4.
        assertTrue(cr.caseComplete(obj("sf_event", "3", "sf_actID", draft, "sf_eventUser", "eother", "sf_opinion", "fw",
            "sf_trayType", "1"), "", conn));
        assertEquals("EDraft|eother|4|eother|\n", rows(LIVE, ids[1]));
        // The log rows follow SFACT_SPLIT_TASK_ID order, which differs from the order of the
        // steps.
        assertEquals("ECheck||echeck|back\nEDraft|转送|eclerk|fw\nEDraft|ECheck|eclerk|ok\n", rows(LOG, ids[1]));
    }

    @Test
    public void askSendsTheActToAUserAndTheAnswerBringsItBack() throws Exception {
        String[] ids = started("ED4");
        String check = completed(ids);
        // Event 4 by echeck puts a question to eclerk; this overload also passes keyword kw4 with
        // a null subject.
        assertTrue(cr.caseComplete(obj("sf_event", "4", "sf_userID", "6002", "sf_actID", check, "sf_eventUser", "eclerk",
            "sf_opinion", "why?", "sf_trayType", "1"), "", "kw4", null, conn));
        // A new live act opens for eclerk with status 5 and keyword kw4, under the task name
        // asserted here.
        assertEquals("回复|eclerk|5|eclerk|kw4\n", rows(LIVE, ids[1]));
        // The reply act is the one that followed the ECheck act.
        String reply = FlowUtil.getNextAct(check, conn);
        // Event 5 answers the question, and the case returns to echeck with status 0 and keyword
        // kw5.
        assertTrue(cr.caseComplete(obj("sf_event", "5", "sf_actID", reply, "sf_opinion", "because"), "", "kw5", null, conn));
        assertEquals("ECheck - 查阅提问|echeck|0||kw5\n", rows(LIVE, ids[1]));
        assertEquals("回复||eclerk|because\nEDraft|ECheck|eclerk|ok\nECheck||echeck|why?\n", rows(LOG, ids[1]));
    }

    @Test
    public void continueClosesThePauseThatSuspendOpened() throws Exception {
        String act = started("ED5")[0];
        String flag = "SELECT SFACT_SUSPEND_FLAG, SFACT_SUSPEND_DESC FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?";
        String pauses = "SELECT PAUSE_USER, PAUSE_REASON, CONTINUE_REASON, ENABLING_CTL FROM SF_ACT_PAUSE WHERE ACT_ID = ? ORDER BY PAUSE_ID";
        // Continuing an act that was never suspended returns null.
        assertNull(FlowUtil.continueCase(act, "eclerk", "go", conn));
        // Suspending sets flag 1 and stores the reason. It also opens a pause row with
        // ENABLING_CTL Y and no continue reason.
        assertEquals(1, FlowUtil.suspendCase(act, "eclerk", "wait", conn).getSfactSuspendFlag());
        assertEquals("1|wait\n", rows(flag, act));
        assertEquals("eclerk|wait||Y\n", rows(pauses, act));
        // Continuing sets the flag back to 0 and clears the reason on the act.
        assertEquals(0, FlowUtil.continueCase(act, "eclerk", "go", conn).getSfactSuspendFlag());
        assertEquals("0|\n", rows(flag, act));
        // a second pause is closed with its own reason; none stays open
        FlowUtil.suspendCase(act, "eclerk", "wait2", conn);
        FlowUtil.continueCase(act, "eclerk", "go2", conn);
        // Each pause row keeps its own continue reason and ends with ENABLING_CTL N.
        assertEquals("eclerk|wait|go|N\neclerk|wait2|go2|N\n", rows(pauses, act));
    }

    @Test
    public void removeCaseEndsEveryLiveActAndArchivesTheCase() throws Exception {
        String[] ids = started("ED6");
        completed(ids);
        // This overload finds the case by application name and data id.
        assertTrue(FlowUtil.removeCase("EApp", "ED6", "gone", conn));
        // The case has no live or log rows left.
        assertEquals("", rows(LIVE, ids[1]) + rows(LOG, ids[1]));
        // The archive keeps the completed EDraft with status 0. It also keeps the ECheck act,
        // which was live, with status 99, completed by ;SYSTEM and with the reason in column 9.
        assertEquals("EDraft|0|eclerk|\nECheck|99|;SYSTEM|gone\n", rows("SELECT SFACT_TASK_NAME, SFACT_ACT_STATUS,"
            + " SFACT_COMPLETE_USER, SFACT_APPL_COLUMN_9 FROM SF_ACT_ARCHIVE WHERE SFACT_CASE_ID = ? ORDER BY SFACT_TASK_ID", ids[1]));
        // The case is no longer found, so a second removal returns false.
        assertFalse(FlowUtil.removeCase("EApp", "ED6", "gone", conn));
    }

    /** The rows of the live acts changed since their last migration. */
    RowSet migrated() throws Exception {
        SimpleQuery query = new SimpleQuery(new SfActInfoModel(null, null).getMigratedModel(), conn);
        query.executeQuery();
        return query.getSearchResult();
    }

    /**
     * Linear scan for the row whose SFACT_ACT_ID equals actId, giving -1 when no row matches.
     */
    static int indexOf(RowSet rs, String actId) throws Exception {
        for (int i = 0; i < rs.getSize(); i++) {
            if (rs.getRow(i).getStrValue("SFACT_ACT_ID").equals(actId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void migratedActsGoOutAsXmlAndComeBackAsRows() throws Exception {
        // XML markup characters and non-ASCII text test that the export escapes the note and that
        // the GBK round trip keeps it intact.
        String note = "意见 <a & \"b\">";
        String act = started("ED7", "sf_comment", note)[0];
        File file = File.createTempFile("migrated", ".xml");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file, Charset.forName("GBK"))) {
            assertTrue(new Migrated().rsToXml(migrated(), "SF_ACT_INFO", out));
        }
        // Read back from the file as a set of SF_ACT_INFO rows.
        RowSet back = new Migrated().xmlToDtoset(new FileInputStream(file), "SF_ACT_INFO");
        int i = indexOf(back, act);
        assertEquals(note + "|6101", back.getRow(i).getStrValue("SFACT_USER_MSG") + "|" + back.getRow(i).getStrValue("SFACT_APPDEF_ID"));
        // LAST_UPDATED is not carried through the export.
        assertFalse(back.getRow(i).getFieldNames().contains("LAST_UPDATED"));

        // setMigratedModel stamps the act as migrated, and after the update it drops out of the
        // migrated set.
        SQLModel stamp = new SfActInfoModel(null, null).setMigratedModel(act);
        DBOperator.updateRecord(stamp, conn);
        assertEquals(-1, indexOf(migrated(), act));
        // A later save changes the act again, so it is listed once more.
        assertTrue(cr.caseSave(obj("sf_actID", act, "sf_comment", "later"), "ED7", conn));
        assertTrue(indexOf(migrated(), act) >= 0);
    }
}
