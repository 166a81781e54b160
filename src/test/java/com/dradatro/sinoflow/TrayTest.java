/*
 * Sets up two users of group TDept as Clerk and Boss, an application on project PT, a published
 * chain START, TDraft, TCheck, STOP, and two SF_TRAYS rows. The test then creates four acts tagged
 * ka to kd through the servlets and checks which tags TrayUtil's tray queries return for each
 * user. It ends with a delegation from t1 to t2 and a run of the in-tray model built for t2.
 */
package com.dradatro.sinoflow;

import static org.junit.Assert.assertEquals;

import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.utilities.TrayUtil;

import java.sql.Connection;
import java.util.List;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The engine's in, pending and out trays through TrayUtil, registered in SF_TRAYS as the README shows. */
public class TrayTest extends WebTestBase {

    /**
     * Servlets are reached by class name under /servlet/, so each request appends the class and
     * its query to this prefix.
     */
    static final String S = "/servlet/com.dradatro.sinoflow.servlet.";

    /**
     * JUnit 4 runs the superclass's startServer before this method, so the database exists when
     * the rows below go in.
     */
    @BeforeClass
    public static void data() throws Exception {
        sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (8001, 't1', 'Tray One'), (8002, 't2', 'Tray Two')");
        // The roles Clerk and Boss match the TaskRole of TDraft and TCheck in the published
        // process.
        sql("INSERT INTO SF_USER_AUTHORITY (USER_ID, PROJECT_NAME, GROUP_NAME, ROLE_NAME) VALUES (8001, 'PT', 'TDept', 'Clerk'),"
            + " (8002, 'PT', 'TDept', 'Boss')");
        sql("INSERT INTO SF_ADMIN_AUTHORITY (USER_ID, PROJECT_NAME) VALUES (8001, 'PT')");
        // App 8101 ties project PT to procedure ProcT; newAct creates every case through this id.
        sql("INSERT INTO SF_APPLICATION (APP_ID, APP_NAME, CATEGORY_NAME, PROJECT_NAME, PROCEDURE_NAME, URL, APP_DATA_CLASS,"
            + " APP_DATA_SQLMODEL) VALUES (8101, 'AppT', 'CatT', 'PT', 'ProcT', '/standin/form.jsp', 'standin.FormApplication',"
            + " 'standin.FormApplication')");
        byte[] sfp = SfpWriter.project("PT", "ProcT", new String[][] {
            {"TaskID", "T0", "DIBID", "133", "Name", "START"},
            {"TaskID", "T1", "Name", "TDraft", "TaskGroup", "TDept", "TaskRole", "Clerk", "TaskDuration", "2"},
            {"TaskID", "T2", "Name", "TCheck", "TaskGroup", "TDept", "TaskRole", "Boss", "TaskDuration", "1"},
            {"TaskID", "T3", "DIBID", "134", "Name", "STOP"}},
            new String[][] {{"PrevTaskID", "T0", "NextTaskID", "T1"}, {"PrevTaskID", "T1", "NextTaskID", "T2"},
                {"PrevTaskID", "T2", "NextTaskID", "T3"}});
        // publish is an instance method, so a throwaway instance signs in; its session cookie is
        // dropped with it, and the test method signs in on its own.
        assertEquals("success", new TrayTest().publish("t1", "pt.sfp", sfp).trim());
        sql("INSERT INTO SF_TRAYS (CLASS_NAME, URL, SORT_NO) VALUES ('com.dradatro.sinoflow.trays.FlowTrays', '', 1),"
            + " ('com.dradatro.sinoflow.trays.FlowTrays', '', 100)");
    }

    /** CreateCase as the signed-in user, for users, with the keyword; returns the case's act id. */
    String newAct(String users, int tray, String keyword) throws Exception {
        // CreateCase answers with the new case id, which is trimmed and then mapped to its act id;
        // a missing row gives null.
        String caseId = get(S + "CreateCase?sf_appID=8101&group=TDept&user=" + users + "&tray=" + tray + "&keyword=" + keyword).trim();
        return one("SELECT SFACT_ACT_ID FROM SF_ACT_INFO WHERE SFACT_CASE_ID = ?", caseId);
    }

    /** The keywords of the acts in the trays, sorted and joined by " ". */
    static String keys(List trays) throws Exception {
        // The set sorts and removes repeats, so two trays {kd}, {kb} give "kb kd" and no rows give
        // "".
        TreeSet<String> keys = new TreeSet<String>();
        for (Object tray : trays) {
            // Each element must be a RowSet, or the cast throws.
            for (int i = 0; i < ((RowSet) tray).getSize(); i++) {
                keys.add(((RowSet) tray).getRow(i).getStrValue("SFACT_APPL_COLUMN_1"));
            }
        }
        return String.join(" ", keys);
    }

    @Test
    public void eachUserHasTheActsWaitingSignedAndSent() throws Exception {
        login("t1");
        // ka is created and never completed, so it is the only act t1 still holds.
        newAct("t1", 1, "ka");
        get(S + "CompleteCase?actId=" + newAct("t1", 1, "kb") + "&toUser=t2&group=TDept");
        // The trimmed reply of CompleteCase is the act id that t2 signs below.
        String signed = get(S + "CompleteCase?actId=" + newAct("t1", 1, "kc") + "&toUser=t2&group=TDept").trim();
        // kd is created for t2, still as t1, and stays unsigned.
        newAct("t2", 0, "kd");
        login("t2");
        assertEquals("Sign Success!", get(S + "SignAct?sf_actID=" + signed).trim());

        Connection conn = DBManager.getDBConnection();
        try {
            TrayUtil trays = new TrayUtil();
            // The test expects t2's in-tray to hold the unsigned kb and kd but not kc, which t2
            // has signed.
            assertEquals("kb kd", keys(trays.getInTrayTop("t2", "", "", "", conn)));
            // With "d" as second argument and "Tray One" as fourth, only kd is expected.
            assertEquals("kd", keys(trays.getInTrayTop("t2", "d", "", "Tray One", conn)));
            assertEquals("", keys(trays.getInTrayTop("t1", "", "", "", conn)));
            assertEquals("ka", keys(trays.getPendingTrayTop("t1", "", "", "", conn)));
            // The act kc, signed by t2, is expected in t2's pending tray.
            assertEquals("kc", keys(trays.getPendingTrayTop("t2", "", "", "Tray One", conn)));
            // With "kb" as second argument, t1's pending act ka is no longer expected.
            assertEquals("", keys(trays.getPendingTrayTop("t1", "kb", "", "", conn)));
            assertEquals("kb", keys(trays.getOutTrayTop("t1", "", "", "", conn)));
            assertEquals("", keys(trays.getOutTrayBottom("t1", "kc", "", "", conn)));

            // An act waiting for t1, who delegates to t2, is in t2's in-tray once; no one else's is.
            sql("INSERT INTO SF_DELEGATION (USER_ID, DELEGATE_TO) VALUES (8001, 8002)");
            // Sets ka's act to sign status 0 so that it can reach the in-tray query for t2 through
            // the delegation.
            sql("UPDATE SF_ACT_INFO SET SFACT_SIGN_STATUS = 0 WHERE SFACT_APPL_COLUMN_1 = 'ka'");
            // The user is built by hand for the model rather than taken from a session.
            SfUserBaseDTO t2 = new SfUserBaseDTO();
            t2.setUserId(8002);
            t2.setLoginName("t2");
            SimpleQuery inTray = new SimpleQuery(new SfActInfoModel(t2, null).getInTrayModel(), conn);
            inTray.executeQuery();
            // keys removes repeats, so the size check below is what shows ka appears only once.
            assertEquals("ka", keys(List.of(inTray.getSearchResult())));
            assertEquals(1, inTray.getSearchResult().getSize());
        } finally {
            // The connection goes back to the pool even when an assertion fails.
            DBManager.closeDBConnection(conn);
        }
    }
}
