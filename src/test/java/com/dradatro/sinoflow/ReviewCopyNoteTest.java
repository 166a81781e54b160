/*
 * Exercises reviews, cycles, copies, reminder notes and notices on project PC, whose procedure
 * runs CDraft for CDept.A clerks, then CCheck for CDept.B bosses, then STOP. data() inserts six
 * users with groups and roles, admin rights for c1 and app 4101, then publishes the SfpWriter
 * bytes. Each test logs in, creates a case with newAct, calls servlets through get and post, and
 * checks rows with list. complete takes the token from the opened form before posting
 * CaseComplete, so opening must come first. The last test calls the notice classes directly on a
 * DBManager connection, closed in finally.
 */
package com.dradatro.sinoflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.sinoflow.traycount.noticesTrayCount;
import com.dradatro.sinoflow.utilities.NoticesClass;
import com.dradatro.sinoflow.utilities.NoticesUtil;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reviews, cycles, copies, reminder notes and notices. */
public class ReviewCopyNoteTest extends WebTestBase {

    static final String S = "/servlet/com.dradatro.sinoflow.servlet.";

    @BeforeClass
    public static void data() throws Exception {
        // Rows are id, login, group and role. c6 sits in CDept.B.X, one level under CDept.B, to
        // test how far the CDept.*** mask reaches.
        Object[][] users = {{4001, "c1", "CDept.A", "CClerk"}, {4002, "c2", "CDept.B", "CBoss"},
            {4003, "c3", "CDept.B", "CBoss"}, {4004, "c4", "CDept.A", "CClerk"}, {4005, "c5", "CDept.C", "CBoss"},
            {4006, "c6", "CDept.B.X", "CBoss"}};
        for (Object[] u : users) {
            // Display names are "N" plus the login, e.g. Nc2, which is the form the cycle and copy
            // status answers show.
            sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (?, ?, ?)", u[0], u[1], "N" + u[1]);
            sql("INSERT INTO SF_USER_AUTHORITY (USER_ID, PROJECT_NAME, GROUP_NAME, ROLE_NAME) VALUES (?, 'PC', ?, ?)",
                u[0], u[2], u[3]);
        }
        sql("INSERT INTO SF_ADMIN_AUTHORITY (USER_ID, PROJECT_NAME) VALUES (4001, 'PC')");
        sql("INSERT INTO SF_APPLICATION (APP_ID, APP_NAME, CATEGORY_NAME, PROJECT_NAME, PROCEDURE_NAME, URL, APP_DATA_CLASS,"
            + " APP_DATA_SQLMODEL) VALUES (4101, 'AppC', 'CatC', 'PC', 'ProcC', '/standin/form.jsp', 'standin.FormApplication',"
            + " 'standin.FormApplication')");
        // CDraft takes comments from CBoss users in groups matching CDept.***, and CCheck has
        // CycleMode 1. Fields not named here get SfpWriter's defaults.
        byte[] sfp = SfpWriter.project("PC", "ProcC", new String[][] {
            {"TaskID", "T0", "DIBID", "133", "Name", "START"},
            {"TaskID", "T1", "Name", "CDraft", "TaskGroup", "CDept.A", "TaskRole", "CClerk", "TaskDuration", "2",
                "CommentMode", "1", "CommentGroup", "CDept.***", "CommentRole", "CBoss"},
            {"TaskID", "T2", "Name", "CCheck", "TaskGroup", "CDept.B", "TaskRole", "CBoss", "TaskDuration", "1", "CycleMode", "1"},
            {"TaskID", "T3", "DIBID", "134", "Name", "STOP"}},
            new String[][] {{"PrevTaskID", "T0", "NextTaskID", "T1"}, {"PrevTaskID", "T1", "NextTaskID", "T2"},
                {"PrevTaskID", "T2", "NextTaskID", "T3"}});
        assertEquals("success", new ReviewCopyNoteTest().publish("c1", "pc.sfp", sfp).trim());
    }

    /** The rows of a query, columns joined by " " and rows by ";". */
    static String list(String sql, Object... args) throws Exception {
        // Turns column separators | into spaces and line breaks into ";": rows a|b and c|d give "a
        // b;c d". A one-cell result is just the value, so list also serves as a scalar lookup.
        return rows(sql, args).trim().replace("|", " ").replace("\n", ";");
    }

    /** CreateCase as the signed-in user; returns the case's live act id. */
    String newAct(String users, int tray) throws Exception {
        // The tray and the users text go straight into the query. If the case had two live acts,
        // the returned id would be both, joined by ";".
        String caseId = get(S + "CreateCase?sf_appID=4101&tray=" + tray + "&user=" + users).trim();
        return list("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId);
    }

    static String caseOf(String actId) throws Exception {
        // Uses SF_ACT_ALL_V, so the case is found for acts that have already left SF_ACT_INFO, as
        // the copy test needs after completing CDraft.
        return list("SELECT SFACT_CASE_ID FROM SF_ACT_ALL_V WHERE SFACT_ACT_ID = ?", actId);
    }

    /** The next-task list of GetNextTaskByAct, edited as the form does: to users, cycle count and users. */
    String next(String actId, String isCycle, String to, String cycleQty, String cycleUser) throws Exception {
        // replaceAll and replace change every occurrence, so every entry gets the same users,
        // cycle count and cycle users. An entry without cycleQty:'0' keeps its own count.
        return get(S + "GetNextTaskByAct?sf_flowCode=&isCycle=" + isCycle + "&sf_actID=" + actId)
            .replaceAll("usernames:'[^']*'", "usernames:'" + to + "'").replace("cycleQty:'0'", "cycleQty:'" + cycleQty + "'")
            .replace("cycleUser:''", "cycleUser:'" + cycleUser + "'").replace("Type:''", "Type:'0'");
    }

    /** Opens the act or copy (for its token) and posts CaseComplete with the given fields. */
    String complete(String opener, String actId, String caseId, String fields) throws Exception {
        String form = get(S + opener);
        // Cuts the "token" field from the page. A page without one leaves the whole page as the
        // token, and the post then carries it.
        String token = form.replaceAll("(?s).*\"token\":\"(\\w+)\".*", "$1");
        return post(S + "CaseComplete", "sf_appID=4101&sf_appDataID=&sf_setHandlerGroup=0&sf_priority=0&sf_trayType=0"
            + "&sf_setPlusGroup=0&sf_token=" + token + "&sf_actID=" + actId + "&sf_caseID=" + caseId + fields);
    }

    String completeTask(String actId, String next, String fields) throws Exception {
        // The GBK-encoded next list comes before fields, so extra parameters such as the copy
        // fields are appended after it.
        return complete("ProcessCase?sf_actID=" + actId, actId, caseOf(actId),
            "&sf_nextTaskData=" + URLEncoder.encode(next, "GBK") + fields);
    }

    @Test
    public void reviewersAreChosenAndReviewOneAfterAnother() throws Exception {
        login("c1");
        String act = newAct("c1", 1);
        // With handler group CDept.B, the reviewers offered are c2 and c3 but not c5 of CDept.C.
        // Users are matched as cell text, e.g. >c2<.
        String byHandler = get(S + "GetReviewUsers?sf_taskID=" + list("SELECT TASK_ID FROM SF_TASK WHERE TASK_NAME = 'CDraft'")
            + "&sf_project=PC&sf_handlerStatus=" + URLEncoder.encode("{sf_handlerGroup:'CDept.B'}", "GBK"));
        assertTrue(byHandler, byHandler.contains(">c2<") && byHandler.contains(">c3<") && !byHandler.contains(">c5<"));
        String byMask = get(S + "GetReviewUsers?sf_project=PC&sf_taskID=" + list("SELECT TASK_ID FROM SF_TASK WHERE TASK_NAME = 'CDraft'"));
        // CDept.*** stands for one level: CDept.B.X is deeper
        assertTrue(byMask, byMask.contains(">c5<") && !byMask.contains(">c6<"));
        // An unknown task id yields no table cell, and so does a handler group that has no users.
        assertFalse(get(S + "GetReviewUsers?sf_taskID=99999&sf_project=PC").contains("<td"));
        assertFalse("no reviewer in the group", get(S + "GetReviewUsers?sf_project=PC&sf_taskID=" + list("SELECT TASK_ID FROM SF_TASK"
            + " WHERE TASK_NAME = 'CDraft'") + "&sf_handlerStatus=" + URLEncoder.encode("{sf_handlerGroup:'CDept.None'}", "GBK")).contains("<td"));

        // Review type 0 with two reviewers, each written as login/group and separated by ";".
        assertEquals("SetReviewUsers Success!", get(S + "SetReviewUsers?sf_reviewType=0&sf_reviewQty=2&sf_trayType=1"
            + "&sf_reviewUsers=c2/CDept.B;c3/CDept.B&sf_actID=" + act));
        String caseId = caseOf(act);
        // The drafting act is suspended (flag 1) while the review runs. The doc type 1 act goes to
        // c2 alone, already signed and picked by c2.
        assertEquals("1", list("SELECT SFACT_SUSPEND_FLAG FROM SF_ACT_INFO WHERE SFACT_ACT_ID = ?", act));
        String review = list("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ? AND SFACT_DOC_TYPE = 1", caseId);
        assertEquals("c2 c2 c2", list("SELECT SFACT_TASK_USERS, SFACT_SIGN_USER, SFACT_PICK_USER FROM SF_ACT_INFO"
            + " WHERE SFACT_ACT_ID = ?", review));
        // Nobody has reviewed yet, so both reviewers show as unread.
        assertEquals("[{unread:'c2/CDept.B;c3/CDept.B',read:''}]", get(S + "CheckReviewStatus?sf_actID=" + act));

        login("c2");
        assertEquals("ReviewComplete Success!", get(S + "ReviewComplete?sf_actID=" + review));
        assertEquals("c2", list("SELECT SFACT_COMPLETE_USER FROM SF_ACT_LOG WHERE SFACT_ACT_ID = ?", review));
        // When c2 finishes, the act made from c2's review goes to c3 with comment count 1, and c2
        // moves to read.
        assertEquals("c3 1", list("SELECT SFACT_TASK_USERS, SFACT_COMMENT_QTY FROM SF_ACT_INFO WHERE SFACT_FROM_ACT_ID = ?", review));
        assertEquals("[{unread:'c3/CDept.B',read:'c2/CDept.B'}]", get(S + "CheckReviewStatus?sf_actID=" + act));
    }

    @Test
    public void parallelReviewersEachFinishTheirOwnAct() throws Exception {
        login("c1");
        String act = newAct("c1", 1);
        get(S + "SetReviewUsers?sf_reviewType=1&sf_reviewQty=2&sf_trayType=0&sf_reviewUsers=c2/CDept.B;c3/CDept.B&sf_actID=" + act);
        // Review type 1 makes a separate act per reviewer, found here by its comment users. c2
        // must sign before finishing.
        String first = list("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_FROM_ACT_ID = ? AND SFACT_COMMENT_USERS = 'c2/CDept.B'", act);
        login("c2");
        assertEquals("Sign Success!", get(S + "SignAct?sf_actID=" + first).trim());
        assertEquals("ReviewComplete Success!", get(S + "ReviewComplete?sf_actID=" + first));
        // After c2 finishes, the only review act left is c3's, with comment type 33.
        assertEquals("c3/CDept.B 33", list("SELECT SFACT_COMMENT_USERS, SFACT_COMMENT_TYPE FROM SF_ACT_INFO"
            + " WHERE SFACT_CASE_ID = ? AND SFACT_DOC_TYPE = 1", caseOf(act)));
        assertEquals("[{unread:'c3/CDept.B',read:'c2/CDept.B'}]", get(S + "CheckReviewStatus?sf_actID=" + act));
    }

    @Test
    public void cycleUsersAndStatusFollowTheRounds() throws Exception {
        login("c1");
        String act = newAct("c1", 1);
        // Completing CDraft sends the case to CCheck as a cycle of 2 rounds over c2;c3, with c2
        // taking the first.
        assertTrue(completeTask(act, next(act, "0", "c2", "2", "c2;c3"), "").contains("window.close"));
        String caseId = caseOf(act);
        // The cycle act is the one with doc type 2. Its status lists both users as unfinished, by
        // display name.
        String cycle = list("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ? AND SFACT_DOC_TYPE = 2", caseId);
        assertTrue(get(S + "GetCycleStatus?sf_actID=" + cycle).contains("{finished:'',unfinished:'Nc2;Nc3',type:'0'}"));
        String choice = get(S + "selCycleUsers?sf_actID=" + cycle);
        // selCycleUsers shows the full list and c3 as the pick left. selectCycleUsers then sets
        // the pick to c3 and c5, although c5 was not in the list.
        assertTrue(choice, choice.contains("ALLUSERS_INFO: c2;c3<") && choice.contains("SELECTEDUSERS_INFO: c3<"));
        assertTrue(get(S + "selectCycleUsers?users=c3,c5&sf_actID=" + cycle).contains("SELECTEDUSERS_INFO: c3;c5<"));

        login("c2");
        // c2 completes its round with isCycle 1 and hands one more round to c3.
        assertTrue(completeTask(cycle, next(cycle, "1", "c3", "1", "c3"), "").contains("window.close"));
        String round2 = list("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ? AND SFACT_DOC_TYPE = 2", caseId);
        // The new round's act reports c2 finished and c3 still open.
        assertTrue(get(S + "GetCycleStatus?sf_actID=" + round2).contains("{finished:'Nc2',unfinished:'Nc3',type:'0'}"));
    }

    @Test
    public void copiesAreSentOpenedAndFinished() throws Exception {
        login("c1");
        String act = newAct("c1", 1);
        // sf_copyUsers splits groups on ";" and users within a group on ",", and sf_copyMsg gives
        // one message per group split on "&;&". Here c4 gets m1, and c2 and c3 both get m2. The
        // message is URL-encoded so its & does not end the parameter.
        assertTrue(completeTask(act, next(act, "0", "c2", "0", ""), "&sf_copyUsers=c4,c2;c3&sf_copyMsg="
            + URLEncoder.encode("m1&;&m2", "GBK")).contains("window.close"));
        String caseId = caseOf(act);
        assertEquals("c4 m1 0 c1;c2 m2 0 c1;c3 m2 0 c1", list("SELECT TASK_USER, USER_MSG, STATUS, FROM_USER FROM SF_ACT_COPY"
            + " WHERE CASE_ID = ? ORDER BY COPY_ID", caseId));
        // split(...).length - 1 counts the unread label, once per copy; three copies give 3.
        assertEquals(3, get(S + "GetCopyStatus?sf_caseID=" + caseId).split("未阅").length - 1);

        login("c4");
        String copyId = list("SELECT COPY_ID FROM SF_ACT_COPY WHERE CASE_ID = ? AND TASK_USER = 'c4'", caseId);
        String form = get(S + "ProcessCopy?sf_copyID=" + copyId);
        // Opening the copy gives the form the act id actId:copyId and moves the copy's status from
        // 0 to 1.
        assertTrue(form, form.contains("\"actId\":\"" + act + ":" + copyId + "\"") && form.contains("new_case\">0<"));
        assertEquals("1", list("SELECT STATUS FROM SF_ACT_COPY WHERE COPY_ID = ?", Integer.valueOf(copyId)));
        // A copy is completed with the compound act and case ids and no next-task data, which sets
        // status 2.
        assertTrue(complete("ProcessCopy?sf_copyID=" + copyId, act + ":" + copyId, caseId + ":" + copyId, "")
            .contains("window.close"));
        assertEquals("2", list("SELECT STATUS FROM SF_ACT_COPY WHERE COPY_ID = ?", Integer.valueOf(copyId)));
        // Copy status can also be asked for by app name and app data id, the id taken from the
        // logged CDraft act. The answer shows c4 once as read, with m1.
        String byData = get(S + "GetCopyStatus?sf_appName=AppC&sf_appDataID="
            + list("SELECT SFACT_APPL_ID FROM SF_ACT_LOG WHERE SFACT_ACT_ID = ?", act));
        assertTrue(byData, byData.contains(">Nc4<") && byData.split("已阅").length == 2 && byData.contains(">m1<"));
        assertTrue(get(S + "ProcessCopy?sf_copyID=99999").contains("Task not found"));
    }

    @Test
    public void remindersReachTheUsersAndShowAsNotices() throws Exception {
        login("c1");
        // The first case is offered to c2 and cz, a login that has no user row, on tray 0. The
        // second is created for c1 on tray 1.
        String open = newAct("c2,cz", 0);
        String picked = newAct("c1", 1);
        assertTrue(get(S + "BatchEnoteActs?msg=CHurry&sf_actIDs=" + open + ";" + picked).contains("Notes sent"));
        // One note goes to 4002 for the first act and one to 4001 for the second, in that order.
        // cz gets none.
        assertEquals("4002;4001", list("SELECT TO_USER_ID FROM SF_ENOTE WHERE MSG = 'CHurry' AND FROM_USER_ID = 4001"
            + " ORDER BY ENOTE_ID"));
        // When the id list holds something that is not an act, nothing is stored, not even for the
        // valid act.
        assertTrue(get(S + "BatchEnoteActs?msg=CNone&sf_actIDs=" + open + ";nothing").contains("Notes not sent"));
        assertEquals("", list("SELECT ENOTE_ID FROM SF_ENOTE WHERE MSG = 'CNone'"));

        // Registers notice source CN, backed by the Enotes class, so c2's reminder appears in the
        // notice tray.
        sql("INSERT INTO SF_NOTICES (NOTICE_ID, CLASS_NAME, URL, SORT_NO) VALUES ('CN', 'com.dradatro.sinoflow.notices.Enotes',"
            + " '/standin/form.jsp', 1)");
        Connection conn = DBManager.getDBConnection();
        try {
            NoticesUtil notices = new NoticesUtil();
            assertEquals(1, new noticesTrayCount().GetCount(4002, conn));
            // The fourth argument filters by sender display name. Nc1 finds the CHurry note, and
            // Nc9, which no user has, gives an empty tray.
            List tray = notices.getNoticesTray(4002, "", "", "Nc1", conn);
            NoticesClass source = (NoticesClass) tray.get(0);
            assertEquals("CN 1 CHurry /standin/form.jsp Nc1", source.id + " " + source.rowset.getSize() + " "
                + source.rowset.getRow(0).getStrValue("SFACT_USER_MSG") + " " + source.rowset.getRow(0).getStrValue("SFACT_URL")
                + " " + source.rowset.getRow(0).getStrValue("SFACT_FROM_TASK_USER"));
            assertTrue(notices.getNoticesTray(4002, "", "", "Nc9", conn).isEmpty());
            // Deleting by the row's ID column leaves c2 with no notices.
            assertTrue(notices.delNotice("CN", Integer.parseInt(source.rowset.getRow(0).getStrValue("ID")), conn));
            assertEquals(0, notices.getNoticesCount(4002, conn));
        } finally {
            DBManager.closeDBConnection(conn);
        }
    }
}
