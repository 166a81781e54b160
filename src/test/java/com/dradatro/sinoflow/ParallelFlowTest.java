/*
 * Drives a published four-procedure project through the workflow servlets and checks, after each
 * step, which acts sit in SF_ACT_INFO, SF_ACT_LOG and SF_ACT_ARCHIVE. Once per class, data()
 * inserts three users, an admin grant and one application per procedure, then publishes the
 * SfpWriter bytes. Each test calls start, which stores caseId, and then calls complete task by
 * task; complete signs, opens and posts CaseComplete with the list GetNextTaskByAct returned. act
 * and acts filter on caseId, so start must run before either of them.
 */
package com.dradatro.sinoflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

/** Parallel routing through SPLIT and JOIN, and subflows: next-task look-ups, routing on completion, returns. */
public class ParallelFlowTest extends WebTestBase {

    /**
     * Prefix of every servlet path; each request appends the servlet's simple class name and its
     * query.
     */
    static final String S = "/servlet/com.dradatro.sinoflow.servlet.";

    /** START, FA, SPLIT, FB and FC, JOIN (its JoinConfig given), FD, STOP. */
    static String[][] tasks(String joinConfig) {
        // T5 is the only row that differs between the two procedures built here: FAll passes
        // JoinConfig "0" and FAny passes "1". FD shares group F.A with FA, so user fa handles both
        // the first and the last act.
        return new String[][] {{"TaskID", "T0", "DIBID", "133", "Name", "START"},
            {"TaskID", "T1", "Name", "FA", "TaskGroup", "F.A", "TaskRole", "Clerk"},
            {"TaskID", "T2", "DIBID", "170", "Name", "split"},
            {"TaskID", "T3", "Name", "FB", "TaskGroup", "F.B", "TaskRole", "Clerk"},
            {"TaskID", "T4", "Name", "FC", "TaskGroup", "F.C", "TaskRole", "Clerk"},
            {"TaskID", "T5", "DIBID", "169", "Name", "join", "JoinConfig", joinConfig},
            {"TaskID", "T6", "Name", "FD", "TaskGroup", "F.A", "TaskRole", "Clerk"},
            {"TaskID", "T7", "DIBID", "134", "Name", "STOP"}};
    }

    /**
     * Pairs consecutive arguments into link rows: links("T0","T1","T1","T2") gives T0→T1 and
     * T1→T2. An odd trailing argument is dropped, because length / 2 rounds down.
     */
    static String[][] links(String... fromTo) {
        String[][] links = new String[fromTo.length / 2][];
        for (int i = 0; i < links.length; i++) {
            links[i] = new String[] {"PrevTaskID", fromTo[2 * i], "NextTaskID", fromTo[2 * i + 1]};
        }
        return links;
    }

    /**
     * T2 fans out to T3 and T4, and both lead into T5, so FB and FC run in parallel between the
     * split and the join.
     */
    static final String[][] SPLIT_LINKS = links("T0", "T1", "T1", "T2", "T2", "T3", "T2", "T4", "T3", "T5", "T4", "T5",
        "T5", "T6", "T6", "T7");

    /** FAll joins when every branch is in, FAny when the first is; FMain calls FSub between FA and FD. */
    static final String[] PROCS = {"FAll", "FAny", "FMain", "FSub"};

    /**
     * Built at class load, before data() publishes it. Procedures follow PROCS order: FAll, FAny,
     * FMain (whose T2 is named FSub and sits between FA and FD), and FSub (a single task FS for
     * group F.B).
     */
    static final byte[] SFP = SfpWriter.project("PF", PROCS, new String[][][] {tasks("0"), tasks("1"),
        {{"TaskID", "T0", "DIBID", "133", "Name", "START"}, {"TaskID", "T1", "Name", "FA", "TaskGroup", "F.A", "TaskRole", "Clerk"},
            {"TaskID", "T2", "DIBID", "139", "Name", "FSub"}, {"TaskID", "T6", "Name", "FD", "TaskGroup", "F.A", "TaskRole", "Clerk"},
            {"TaskID", "T7", "DIBID", "134", "Name", "STOP"}},
        {{"TaskID", "T0", "DIBID", "133", "Name", "START"}, {"TaskID", "T1", "Name", "FS", "TaskGroup", "F.B", "TaskRole", "Clerk"},
            {"TaskID", "T7", "DIBID", "134", "Name", "STOP"}}},
        new String[][][] {SPLIT_LINKS, SPLIT_LINKS, links("T0", "T1", "T1", "T2", "T2", "T6", "T6", "T7"), links("T0", "T1", "T1", "T7")});

    @BeforeClass
    public static void data() throws Exception {
        // Users get ids 7001 to 7003. Each is a Clerk in a group derived from the login: "fb"
        // gives "b", upper-cased to "B", so the group is "F.B".
        String[] users = {"fa", "fb", "fc"};
        for (int i = 0; i < users.length; i++) {
            sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (?, ?, ?)", 7001 + i, users[i], "N" + users[i]);
            sql("INSERT INTO SF_USER_AUTHORITY (USER_ID, PROJECT_NAME, GROUP_NAME, ROLE_NAME) VALUES (?, ?, ?, ?)",
                7001 + i, "PF", "F." + users[i].substring(1).toUpperCase(), "Clerk");
        }
        // Only fa gets admin authority on PF, and data() publishes as fa.
        sql("INSERT INTO SF_ADMIN_AUTHORITY (USER_ID, PROJECT_NAME) VALUES (?, ?)", 7001, "PF");
        for (int i = 0; i < PROCS.length; i++) {
            // App ids 7101 to 7104 follow PROCS order, so start(7101) runs FAll, 7102 runs FAny
            // and 7103 runs FMain.
            sql("INSERT INTO SF_APPLICATION (APP_ID, APP_NAME, CATEGORY_NAME, PROJECT_NAME, PROCEDURE_NAME, URL, APP_DATA_CLASS,"
                + " APP_DATA_SQLMODEL) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", 7101 + i, "FApp" + i, "FCat", "PF", PROCS[i],
                "/standin/form.jsp", "standin.FormApplication", "standin.FormApplication");
        }
        // publish is called on a throwaway instance because this setup method is static.
        assertEquals("success", new ParallelFlowTest().publish("fa", "pf.sfp", SFP).trim());
    }

    /**
     * Set by start and read by act, acts and complete. JUnit 4 makes a new instance for each test,
     * so each test sees only its own case.
     */
    String caseId;

    /** A new case of the app, its first act FA signed by fa. */
    void start(int app) throws Exception {
        login("fa");
        caseId = get(S + "CreateCase?sf_appID=" + app + "&user=fa&tray=1").trim();
    }

    String act(String task) throws Exception {
        // Matches by task name within caseId, so the act must still be in SF_ACT_INFO when it is
        // looked up.
        return one("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ? AND SFACT_TASK_NAME = ?", caseId, task);
    }

    /** The case's acts in a table: task/task users/parallel marker with the SPLIT act's id as X, by task. */
    String acts(String table) throws Exception {
        // Replaces the SPLIT act's id with X in SFACT_PARALLEL_FLOW_ACT, so expected strings need
        // no generated ids: a marker of id then ":0" reads "X:0". The SPLIT id comes from
        // SF_ACT_ALL_V, so it is still found after that act has left the listed table. An empty
        // marker leaves the third slot blank, as in "FD/fa/".
        return one("SELECT LISTAGG(SFACT_TASK_NAME || '/' || SFACT_TASK_USERS || '/' || REPLACE(SFACT_PARALLEL_FLOW_ACT, ?, 'X'),"
            + " ' ') WITHIN GROUP (ORDER BY SFACT_TASK_ID, SFACT_TASK_USERS) FROM " + table + " WHERE SFACT_CASE_ID = ?",
            String.valueOf(one("SELECT SFACT_ACT_ID FROM SF_ACT_ALL_V WHERE SFACT_CASE_ID = ? AND SFACT_TASK_NAME = 'SPLIT'", caseId)), caseId);
    }

    /** Opens the task's act as the user (signing it first), returns the ProcessCase token. */
    String open(String user, String task) throws Exception {
        login(user);
        get(S + "SignAct?sf_actID=" + act(task));
        // Signing comes before ProcessCase. The token is cut from the response's "token" field;
        // without that field the regex returns the whole response unchanged.
        return get(S + "ProcessCase?sf_actID=" + act(task)).replaceAll("(?s).*\"token\":\"(\\w+)\".*", "$1");
    }

    /** Completes the task's act as the user with the next tasks GetNextTaskByAct gives; returns them. */
    String complete(int app, String user, String task) throws Exception {
        String token = open(user, task);
        String actId = act(task);
        String next = get(S + "GetNextTaskByAct?sf_actID=" + actId + "&sf_flowCode=&isCycle=0");
        // The list goes out URL-encoded as GBK, with each empty Type:'' changed to Type:'0'. The
        // caller gets back the unedited list.
        assertTrue(post(S + "CaseComplete", "sf_appID=" + app + "&sf_appDataID=&sf_actID=" + actId + "&sf_caseID=" + caseId
            + "&sf_token=" + token + "&sf_nextTaskData=" + URLEncoder.encode(next.replace("Type:''", "Type:'0'"), "GBK")
            + "&sf_setHandlerGroup=0&sf_setPlusGroup=0&sf_trayType=0&sf_priority=0").contains("window.close"));
        return next;
    }

    @Test
    public void aJoinWaitsForEveryBranchAndNoReturnCrossesTheSplitOrTheJoin() throws Exception {
        start(7101);
        // Right after start, FA is the case's only act, so this subquery yields FA's task id.
        // GetNextTaskCount must then give the same list as GetNextTaskByAct.
        String nextByCount = get(S + "GetNextTaskCount?sf_taskID=" + one("SELECT SFACT_TASK_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId)
            + "&sf_flowCode=&sf_actID=" + act("FA"));
        String next = complete(7101, "fa", "FA");
        assertEquals(nextByCount, next);
        // Into the split, the list is nested [[...]]: SPLIT comes first, then the branches.
        // waitType follows T5's JoinConfig: '0' here, '1' in the FAny test.
        assertTrue(next, next.startsWith("[[{condFlow:'0',taskID:'") && next.contains("taskName:'SPLIT',flowDesc:'',flowCode:'',"
            + "flowHint:'',taskFlowType:'2', waitType:'0'},{condFlow:'1',") && next.contains("taskName:'FC'") && next.endsWith("}]]"));
        // The SPLIT act stays live under SYSTEM while FB and FC, both marked X:0, are open.
        assertEquals("SPLIT/SYSTEM/ FB/fb/X:0 FC/fc/X:0", acts("SF_ACT_INFO"));

        // A return from FB is offered SPLIT as its target, but CaseBack answers Save error, so no
        // branch goes back across the split.
        assertEquals("SPLIT!", get(S + "GetBackTask?sf_actID=" + act("FB")));
        String token = open("fb", "FB");
        assertTrue(post(S + "CaseBack", "sf_actID=" + act("FB") + "&sf_token=" + token + "&sf_trayType=0").contains("Save error"));

        // The first branch in gets a flat list holding only JOIN. FB then moves to SF_ACT_LOG
        // beside a JOIN act, while FC stays open.
        assertTrue(complete(7101, "fb", "FB").matches("\\[\\{[^{]*taskName:'JOIN'[^{]*waitType:'0'}]"));
        assertEquals("SPLIT/SYSTEM/ FC/fc/X:0", acts("SF_ACT_INFO"));
        assertEquals("FA/fa/ FB/fb/X:0 JOIN/SYSTEM/X:0", acts("SF_ACT_LOG"));
        // Only the last branch in gets JOIN followed by FD for fa.
        assertTrue(complete(7101, "fc", "FC").matches("\\[\\[\\{[^{]*taskName:'JOIN'[^{]*},\\{[^{]*taskName:'FD'.*usernames:'fa'.*}]]"));
        assertEquals("FD/fa/", acts("SF_ACT_INFO"));
        // a return from FD would cross the join, whichever branch came in last
        assertEquals("[{type:'ERROR', message:'退回任务为汇合, 不能退回!'}]", get(S + "GetBackTask?sf_actID=" + act("FD")));

        complete(7101, "fa", "FD");
        // The archive holds two JOIN acts, one per arriving branch, and no act of the case is left
        // with complete status 0.
        assertEquals("FA/fa/ SPLIT/SYSTEM/ FB/fb/X:0 FC/fc/X:0 JOIN/SYSTEM/X:0 JOIN/SYSTEM/X:0 FD/fa/", acts("SF_ACT_ARCHIVE"));
        assertEquals("0", one("SELECT COUNT(*) FROM SF_ACT_ALL_V WHERE SFACT_CASE_ID = ? AND SFACT_COMPLETE_STATUS = 0", caseId));
    }

    @Test
    public void aJoinOnAnyBranchLetsTheFirstOnAndTakesInTheRest() throws Exception {
        start(7102);
        // With JoinConfig 1, the SPLIT entry carries waitType '1' and the branch markers become
        // X:2.
        assertTrue(complete(7102, "fa", "FA").contains("taskName:'SPLIT',flowDesc:'',flowCode:'',flowHint:'',taskFlowType:'2', waitType:'1'}"));
        assertEquals("SPLIT/SYSTEM/ FB/fb/X:2 FC/fc/X:2", acts("SF_ACT_INFO"));
        // FC arrives first and passes straight on to FD, while FB stays open beside FD.
        assertTrue(complete(7102, "fc", "FC").matches("\\[\\[\\{[^{]*taskName:'JOIN'[^{]*},\\{[^{]*taskName:'FD'.*}]]"));
        assertEquals("FB/fb/X:2 FD/fa/", acts("SF_ACT_INFO"));
        // FB arriving later yields only a JOIN entry and no second FD.
        assertTrue(complete(7102, "fb", "FB").matches("\\[\\{[^{]*taskName:'JOIN'[^{]*}]"));
        assertEquals("FD/fa/", acts("SF_ACT_INFO"));
        complete(7102, "fa", "FD");
        assertEquals("0", one("SELECT COUNT(*) FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId));
    }

    @Test
    public void aSubflowRunsTheCalledProcedureAndItsStopReturnsToTheCaller() throws Exception {
        start(7103);
        String next = complete(7103, "fa", "FA");
        // FA's list holds the FSub task, with taskFlowType '4', followed by FS from procedure
        // FSub.
        assertTrue(next, next.matches("\\[\\[\\{[^{]*taskName:'FSub'[^{]*taskFlowType:'4'[^{]*},\\{[^{]*taskName:'FS',[^{]*procName:'FSub'.*}]]"));
        // The FSub act stays under SYSTEM with doc type 6 in FMain. FS goes to fb, the only F.B
        // user, with doc type 0 in FSub.
        assertEquals("FSub/SYSTEM/6/FMain FS/fb/0/FSub", one("SELECT LISTAGG(SFACT_TASK_NAME || '/' || SFACT_TASK_USERS || '/'"
            + " || SFACT_DOC_TYPE || '/' || SFACT_PROC_NAME, ' ') WITHIN GROUP (ORDER BY SFACT_TASK_ID) FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId));
        next = complete(7103, "fb", "FS");
        // Finishing FS lists FSub's STOP, then FD of FMain, which brings the case back to the
        // caller.
        assertTrue(next, next.matches("\\[\\[\\{[^{]*taskName:'STOP'[^{]*},\\{[^{]*taskName:'FD',[^{]*procName:'FMain'.*}]]"));
        assertEquals("FD/fa/", acts("SF_ACT_INFO"));
        complete(7103, "fa", "FD");
        // Archived acts record their next task: FA to FSub, FS to FD across procedures, FD to
        // STOP. The FSub act has none.
        assertEquals("FA/FSub FSub/ FD/STOP FS/FD", one("SELECT LISTAGG(SFACT_TASK_NAME || '/' || SFACT_NEXT_TASK_NAME, ' ')"
            + " WITHIN GROUP (ORDER BY SFACT_TASK_ID) FROM SF_ACT_ARCHIVE WHERE SFACT_CASE_ID = ?", caseId));
    }
}
