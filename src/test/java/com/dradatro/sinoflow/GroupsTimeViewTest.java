/*
 * Covers user, group and calendar look-ups, the flow viewer pages, due-date updates, tray counts
 * and form-support output for project PD. PD's procedure has one task, DApply, between START and
 * STOP. Setup gives all four users work schedule 5001 with its hours and holidays, publishes the
 * file as dwang and binds application 5101 to it. createCase then opens cases for a chosen user
 * through the CreateCase servlet. sfpFile checks that each viewer page writes an exact copy of the
 * stored file.
 */
package com.dradatro.sinoflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.utilities.Api;
import com.dradatro.sinoflow.utilities.AutoValue;
import com.dradatro.sinoflow.utilities.CaseRoutine;
import com.dradatro.sinoflow.utilities.FillValue;
import com.dradatro.sinoflow.utilities.FlowUtil;
import com.dradatro.sinoflow.utilities.TimeUtil2;
import com.dradatro.sinoflow.utilities.Validation;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Users and groups, the work calendar, flow viewing, the info page,
 * tray counts and the form-support output, on project PD.
 */
public class GroupsTimeViewTest extends WebTestBase {

    /**
     * Prefix of every servlet path used here.
     */
    static final String S = "/servlet/com.dradatro.sinoflow.servlet.";
    /**
     * A three-task file, START, DApply for DClerk in DDept.A with a duration of 2, then STOP;
     * viewer pages must write exactly these bytes.
     */
    static final byte[] SFP = SfpWriter.project("PD", "ProcD", new String[][] {
        {"TaskID", "T0", "DIBID", "133", "Name", "START"},
        {"TaskID", "T1", "Name", "DApply", "TaskGroup", "DDept.A", "TaskRole", "DClerk", "TaskDuration", "2"},
        {"TaskID", "T2", "DIBID", "134", "Name", "STOP"}},
        new String[][] {{"PrevTaskID", "T0", "NextTaskID", "T1"}, {"PrevTaskID", "T1", "NextTaskID", "T2"}});

    @BeforeClass
    public static void data() throws Exception {
        // Mondays to Fridays 8:30-12:00 and 13:30-17:30; in 2024 Saturday 9 March is worked, Monday 11 March is off.
        sql("INSERT INTO SF_WORK_HOUR (WORK_HOUR_ID, WORKING_DATE, WORK_BEGIN1, WORK_END1, WORK_BEGIN2, WORK_END2)"
            + " VALUES (5001, 31, '8:30', '12:00', '13:30', '17:30')");
        sql("INSERT INTO SF_WORK_SCHEDULE (WORK_SCHEDULE_ID, WORK_HOUR_ID, HOLIDAY_NAME) VALUES (5001, 5001, 'DCN')");
        sql("INSERT INTO SF_HOLIDAYS (NAME, \"YEAR\", HOLIDAYS) VALUES ('DCN', 2024, '+3.9;3.11')");
        // All four users share work schedule 5001, so the due-date and tray tests run on this
        // calendar.
        String[][] users = {{"5001", "dwang", "王D"}, {"5002", "dli", "李D"}, {"5003", "dzhao", "赵D"}, {"5004", "dzhou", "周D"}};
        for (String[] u : users) {
            sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME, WORK_SCHEDULE_ID) VALUES (?, ?, ?, 5001)", u[0], u[1], u[2]);
        }
        // dwang holds DClerk in DDept.A and DDept.C and DBoss in DDept.A.X, while dli holds DBoss
        // in DDept.B. The group and name look-ups below read these rows.
        String[][] authority = {{"5001", "DDept.A", "DClerk"}, {"5001", "DDept.C", "DClerk"}, {"5001", "DDept.A.X", "DBoss"},
            {"5002", "DDept.B", "DBoss"}};
        for (String[] a : authority) {
            sql("INSERT INTO SF_USER_AUTHORITY (USER_ID, PROJECT_NAME, GROUP_NAME, ROLE_NAME) VALUES (?, 'PD', ?, ?)", a[0], a[1], a[2]);
        }
        // dzhou's work is delegated to dzhao, which the tray counts rely on.
        sql("INSERT INTO SF_DELEGATION (USER_ID, DELEGATE_TO) VALUES (5004, 5003)");
        sql("INSERT INTO SF_ADMIN_AUTHORITY (USER_ID, PROJECT_NAME) VALUES (5001, 'PD')");
        // The URL ends in procName=, and ShowBasicInfo with sf_appID 77 then shows procName: 77.
        sql("INSERT INTO SF_APPLICATION (APP_ID, APP_NAME, CATEGORY_NAME, PROJECT_NAME, PROCEDURE_NAME, URL, APP_DATA_CLASS,"
            + " APP_DATA_SQLMODEL) VALUES (5101, 'DApp', 'DCat', 'PD', 'ProcD', ?, 'standin.FormApplication',"
            + " 'standin.FormApplication')", "/flow/viewProcess.jsp?procName=");
        assertEquals("success", new GroupsTimeViewTest().publish("dwang", "pd.sfp", SFP).trim());
    }

    /** Other classes' users without a calendar fall back to the first one: take ours away. */
    @AfterClass
    public static void dropCalendar() throws Exception {
        sql("DELETE FROM SF_HOLIDAYS WHERE NAME = 'DCN'");
        sql("DELETE FROM SF_WORK_SCHEDULE WHERE WORK_SCHEDULE_ID = 5001");
        sql("DELETE FROM SF_WORK_HOUR WHERE WORK_HOUR_ID = 5001");
    }

    /** Signed in as dwang, creates a case for user (CreateCase) and returns its first act id. */
    String createCase(String user, int tray) throws Exception {
        login("dwang");
        // The response body is the new case id, which is then looked up in SF_ACT_INFO.
        String caseId = get(S + "CreateCase?sf_appID=5101&user=" + user + "&tray=" + tray).trim();
        return one("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId);
    }

    /** The temp designer file a viewer page names in sfpUrl: it holds the project's file. */
    static File sfpFile(String page) throws Exception {
        // The page names its temp file in sfpUrl, with or without a quote, and the path is
        // resolved under src/main/webapp.
        Matcher m = Pattern.compile("sfpUrl: '?(/temp/\\w+\\.sfp)").matcher(page);
        assertTrue(page, m.find());
        File file = new File("src/main/webapp" + m.group(1));
        // The temp file must hold the published bytes exactly.
        assertArrayEquals(SFP, Files.readAllBytes(file.toPath()));
        return file;
    }

    @Test
    public void cycleRealnames() throws Exception {
        // For role DBoss each login maps to its user name and the group where it holds that role,
        // with the entries joined by ;.
        assertEquals("王D/DDept.A.X;李D/DDept.B", get(S + "GetCycleRealnames?names=dwang;dli&role=DBoss"));
        // A login with no user gives an ERROR object instead.
        assertTrue(get(S + "GetCycleRealnames?names=dwang;dnobody&role=DBoss").startsWith("[{status:'ERROR'"));
    }

    @Test
    public void groupsOfTheUser() throws Exception {
        login("dwang");
        // With only a project given, every group dwang belongs to in PD is listed.
        assertEquals("DDept.A;DDept.A.X;DDept.C", get(S + "GetAllGroups?sf_project=PD"));
        // The mask DDept.* with role DClerk matches DDept.A and DDept.C, and excludeGroup then
        // drops DDept.C.
        assertEquals("DDept.A", get(S + "GetAllGroups?sf_project=PD&sf_group=DDept.*&sf_role=DClerk&excludeGroup=DDept.C"));
        // a mask level stands for one level of the group path
        assertEquals("DDept.A;DDept.C", get(S + "GetAllGroups?sf_project=PD&sf_group=DDept.*"));
    }

    @Test(timeout = 20000)
    public void viewProcedureAndSendTarget() throws Exception {
        assertTrue("the stored file is kept outside a row of its own", SFP.length > 256);
        String page = get(S + "ViewProcess?sf_projectName=PD&sf_procedureName=ProcD");
        assertTrue(page, page.contains("procName: 'ProcD'"));
        File first = sfpFile(page);
        // GetSendTask takes the largest procedure id stored for ProcD.
        String procId = one("SELECT MAX(PROCEDURE_ID) FROM SF_PROCEDURE WHERE PROCEDURE_NAME = 'ProcD'");
        // The task name is URL-encoded in GBK and must come back as written.
        page = get(S + "GetSendTask?procId=" + procId + "&procName=ProcD&nowTask=" + URLEncoder.encode("复核", "GBK"));
        assertTrue(page, page.contains("nowTask: '复核'"));
        assertTrue(sfpFile(page).delete());
        assertFalse("the session's previous file is removed", first.exists());
        // An unknown project yields the Flow file not found page.
        assertTrue(get(S + "ViewProcess?sf_projectName=PX").contains("Flow file not found"));
    }

    @Test(timeout = 20000)
    public void viewCaseFlow() throws Exception {
        String actId = createCase("dwang", 1);
        String procId = one("SELECT SFACT_PROC_ID FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?", actId);
        // The page is built from the case's procedure id, task and act id.
        String page = get(S + "ViewFlowServlet?procId=" + procId + "&proc=ProcD&task=DApply&actId=" + actId);
        assertTrue(page, page.contains("procName: ProcD") && page.contains("nowTask: DApply")
            && page.contains("fromTask: <") && page.contains("mflow: ProcD~DApply~1~<"));
        // The temp file is deleted once it has been checked.
        assertTrue(sfpFile(page).delete());
    }

    @Test
    public void showBasicInfo() throws Exception {
        assertTrue(get(S + "ShowBasicInfo?sf_appdefID=5101&sf_appID=77").contains("procName: 77"));
        // A non-numeric appdef id gives an error page.
        assertTrue(get(S + "ShowBasicInfo?sf_appdefID=x").contains("Error"));
    }

    @Test(timeout = 20000)
    public void changeDueDateTakesALoggedActThatWasNeverSigned() throws Exception {
        createCase("dwang", 1);
        // A logged act with an empty sign date, which ChangeDueDate must get past and still report
        // completion.
        sql("INSERT INTO SF_ACT_LOG (SFACT_ACT_ID, SFACT_FROM_DATE, SFACT_SIGN_DATE, SFACT_COMPLETE_DATE)"
            + " VALUES ('DLOG1', '2024-03-06 10:00:00', '', '2024-03-07 10:00:00')");
        try {
            assertEquals("更改预定时间完成!", get(S + "ChangeDueDate"));
        } finally {
            // Removed in finally so the row never reaches other tests.
            sql("DELETE FROM SF_ACT_LOG WHERE SFACT_ACT_ID = 'DLOG1'");
        }
    }

    @Test
    public void changeDueDateUsesTheCallersCalendar() throws Exception {
        String actId = createCase("dwang", 1);
        // The act was created on Wed 6 March at 10:00 and signed on Fri 8 March at 16:30, with 10
        // hours of work to do.
        sql("UPDATE SF_ACT_INFO SET SFACT_FROM_DATE = '2024-03-06 10:00:00', SFACT_SIGN_DATE = '2024-03-08 16:30:00',"
            + " SFACT_TASK_DURATION = 10 WHERE SFACT_ACT_ID = ?", actId);
        // The due date and lags are recomputed on schedule 5001. The lags are stored in seconds:
        // 20 h is 72000 and 54.5 h is 196200.
        assertEquals("更改预定时间完成!", get(S + "ChangeDueDate"));
        // Fri 1 h, Sat (worked) 7.5 h, Sun and Mon off, Tue 1.5 h
        assertEquals("2024-03-12 10:00:00", one("SELECT SFACT_SIGN_DUE_DATE FROM SF_ACT_INFO"
            + " WHERE SFACT_ACT_ID = ?", actId));
        // Wed 10:00 to Fri 16:30: 6 h + 7.5 h + 6.5 h of work, 54.5 h in all
        assertEquals("72000.0 196200.0", one("SELECT SFACT_LAG_WORK || ' ' || SFACT_LAG_REAL FROM SF_ACT_INFO"
            + " WHERE SFACT_ACT_ID = ?", actId));
    }

    @Test
    public void workingTimeRules() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SfUserBaseDTO user = new SfUserBaseDTO();
        // The DTO carries only schedule 5001, and the times below follow from that schedule's
        // hours and holidays.
        user.setWorkScheduleId(5001);
        Connection conn = DBManager.getDBConnection();
        try {
            // Sat 9 March counts as a work day. In getWorkDuration the end day, 11 March, still
            // counts its hours even though the calendar marks it off.
            TimeUtil2 time = new TimeUtil2(user, conn);
            // Fri 10:00 plus 2.5 h: 2 h run to 12:00, and the last 0.5 h from 13:30 ends at 14:00.
            assertEquals("2024-03-08 14:00", format.format(time.getWorkTime(format.parse("2024-03-08 10:00"), 0, 2.5f)));
            // Sun 10 March plus 0.5 h: Sunday and the Monday holiday are skipped, so 0.5 h from
            // 8:30 on Tuesday ends at 9:00.
            assertEquals("2024-03-12 09:00", format.format(time.getWorkTime(format.parse("2024-03-10 10:00"), 0, 0.5f)));
            // a start before the day's first period counts from that period, the same day
            assertEquals("2024-03-08 10:30", format.format(time.getWorkTime(format.parse("2024-03-08 07:00"), 0, 2f)));
            // an afternoon start adds no lunch break
            assertEquals("2024-03-07 16:00", format.format(time.getWorkTime(format.parse("2024-03-07 14:00"), 0, 2f)));
            // Thu 6 h, Fri and Sat 7.5 h each, Sun off; the last day counts its hours up to 15:00 (5 h)
            assertEquals(26 * 3600000L, time.getWorkDuration(format.parse("2024-03-07 10:00"), format.parse("2024-03-11 15:00")));
            // an end inside the lunch break counts the morning up to 12:00
            assertEquals(2 * 3600000L, time.getWorkDuration(format.parse("2024-03-07 10:00"), format.parse("2024-03-07 12:30")));
        } finally {
            // Closed in finally so a failed assertion does not leave the connection open.
            DBManager.closeDBConnection(conn);
        }
    }

    @Test
    public void trayCounts() throws Exception {
        // dzhao gets cases in tray 0 and tray 1, and dzhou gets one in tray 0.
        createCase("dzhao", 0);
        createCase("dzhou", 0);
        createCase("dzhao", 1);
        Connection conn = DBManager.getDBConnection();
        try {
            CaseRoutine routine = new CaseRoutine();
            assertEquals("dzhao's own and dzhou's, who handed his work to him", 2, routine.getInTrayCount(5003, conn));
            // dzhou sees none, as his case is counted for dzhao.
            assertEquals(0, routine.getInTrayCount(5004, conn));
            // Only dzhao's tray-1 case counts as pending.
            assertEquals(1, routine.getPendingTrayCount(5003, conn));
        } finally {
            DBManager.closeDBConnection(conn);
        }
    }

    @Test
    public void formSupportOutput() throws Exception {
        String actId = createCase("dli", 1);
        Connection conn = DBManager.getDBConnection();
        try {
            // The case's first act, whose task and procedure ids key the rows inserted below.
            SfActInfoDTO act = new FlowUtil().getAct(actId, conn);
            int taskId = act.getSfactTaskId();
            // The SF_API row supplies the open and post-save scripts, the SF_AUTO_VALUE row sets
            // f1 on open, and the SF_VALIDATION row checks age as an int of size 3.
            sql("INSERT INTO SF_API (TASK_ID, SFQUERYOPEN, SFPOSTSAVE) VALUES (?, 'check();', 'done();')", taskId);
            sql("INSERT INTO SF_AUTO_VALUE (TASK_ID, FIELD_NAME, ASSIGN_ON, ASSIGN_TYPE, ASSIGN_VALUE) VALUES (?, 'f1', 'open', 'user', 'u')", taskId);
            sql("INSERT INTO SF_VALIDATION (TASK_ID, FIELD_NAME, FIELD_DESC, VALIDATION_TYPE, CHECK_SIZE, MATCH_PATTERN)"
                + " VALUES (?, 'age', 'Age', 'int', '3', '')", taskId);
            sql("UPDATE SF_PROCEDURE SET DESCRIPTION = 'DProcDesc' WHERE PROCEDURE_ID = ?", act.getSfactProcId());
            // The link fields name the form fields that receive the project name, the procedure
            // description and the task due date.
            sql("UPDATE SF_APPLICATION SET LINK_PROJECT_NAME_FIELD = 'pn', LINK_PROCEDURE_DESC_FIELD = 'pd',"
                + " LINK_TASK_DUE_FIELD = 'due' WHERE APP_ID = 5101");
            StringWriter out = new StringWriter();
            PrintWriter writer = new PrintWriter(out);
            assertTrue(Api.outApi(writer, act, conn));
            // A task id with no SF_API row gives false.
            assertFalse(Api.outApi(writer, -1, conn));
            AutoValue.outFieldValue(writer, taskId, conn);
            Validation.outValidation(writer, taskId, conn);
            FillValue.outFieldValue(writer, act, conn);
            writer.flush();
            String html = out.toString();
            // Each script body first clears Error_Msg and sets Launch_Continue, then runs the
            // stored code, with lines ending in \r\n.
            assertTrue(html, html.contains("function SFQueryOpen () {\r\nError_Msg = \"\";\r\nLaunch_Continue = true;\r\ncheck();\r\n}")
                && html.contains("Launch_Continue = true;\r\ndone();\r\n}\r\n</script>"));
            // Auto values and fill values write their single quotes as &#39;, while validation
            // rules keep plain quotes.
            assertTrue(html, html.contains("name='sf_autoValue' value = \"[{name:&#39;f1&#39;,value:&#39;u&#39;,aon:&#39;open&#39;,atype:&#39;user&#39;}]\""));
            assertTrue(html, html.contains("name='sf_validation' value = \"[{name:'age',desc:'Age',vtype:'int',size:'3',pattern:''}]\""));
            // The due value is the act's own SFACT_SIGN_DUE_DATE.
            assertTrue(html, html.contains("name='sf_fillApiData' value = \"[{name:&#39;pn&#39;, value:&#39;PD&#39;}, {name:&#39;pd&#39;,"
                + " value:&#39;DProcDesc&#39;}, {name:&#39;due&#39;, value:&#39;" + act.getSfactSignDueDate() + "&#39;}]\""));
        } finally {
            DBManager.closeDBConnection(conn);
        }
    }
}
