/*
 * Checks that the designer servlets publish a project file only for a user with admin rights on
 * its project, and that they list the project and return its stored bytes unchanged. It also
 * checks that NewCase opens the first task's form for an application bound to that project. The
 * class setup publishes the file once, so every test reads the same stored project.
 */
package com.dradatro.sinoflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Publishing a designer file (FlowSubmit), listing and fetching it, and opening a new case on it. */
public class DesignerAndNewCaseTest extends WebTestBase {

    /**
     * A four-task line, START to Apply to Approve to STOP, where only the Apply-to-Approve link
     * carries a description. These same bytes are later compared with what FetchProject returns.
     */
    static final byte[] SFP = SfpWriter.project("P1", "Proc1", new String[][] {
        {"TaskID", "T0", "DIBID", "133", "Name", "START"},
        {"TaskID", "T1", "Name", "Apply", "TaskGroup", "Dept.A", "TaskRole", "Clerk", "TaskDuration", "2"},
        {"TaskID", "T2", "Name", "Approve", "TaskGroup", "Dept.B", "TaskRole", "Boss", "TaskDuration", "1"},
        {"TaskID", "T3", "DIBID", "134", "Name", "STOP"}},
        new String[][] {
        {"PrevTaskID", "T0", "NextTaskID", "T1"},
        {"PrevTaskID", "T1", "NextTaskID", "T2", "Desc", "to approve"},
        {"PrevTaskID", "T2", "NextTaskID", "T3"}});

    @BeforeClass
    public static void data() throws Exception {
        sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (?, ?, ?)", 11, "wang", "王五");
        sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (?, ?, ?)", 12, "zhao", "赵六");
        // wang gets admin rights on P1 and the Clerk role in Dept.A, and zhao gets neither, which
        // the refusal test relies on.
        sql("INSERT INTO SF_ADMIN_AUTHORITY (USER_ID, PROJECT_NAME) VALUES (?, ?)", 11, "P1");
        sql("INSERT INTO SF_USER_AUTHORITY (USER_ID, PROJECT_NAME, GROUP_NAME, ROLE_NAME) VALUES (?, ?, ?, ?)",
            11, "P1", "Dept.A", "Clerk");
        // Application 101 ties P1 and Proc1 to a form page, and NewCase is opened through this id.
        sql("INSERT INTO SF_APPLICATION (APP_ID, APP_NAME, CATEGORY_NAME, PROJECT_NAME, PROCEDURE_NAME, URL,"
            + " APP_DATA_CLASS, APP_DATA_SQLMODEL) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", 101, "App1", "Cat", "P1", "Proc1",
            "/standin/form.jsp", "standin.FormApplication", "standin.FormApplication");
        // publish is an instance method, so the static setup builds an instance to call it. Setup
        // fails unless the answer is success.
        assertEquals("success", new DesignerAndNewCaseTest().publish("wang", "p1.sfp", SFP).trim());
    }

    @Test
    public void publishRequiresAuthority() throws Exception {
        // Posted without logging in, so the SubmitUser field alone must not grant wang's rights.
        String answer = upload("/servlet/com.dradatro.sinoflow.designer.FlowSubmit", "p1.sfp", SFP, "SubmitUser", "wang");
        assertEquals("without a session, a claimed name is no publisher", "用户没有提交工程P1的权限!", answer.trim());
        // zhao has no admin row for P1 and gets the same refusal.
        assertEquals("用户没有提交工程P1的权限!", publish("zhao", "p1.sfp", SFP).trim());
    }

    @Test
    public void listAndFetchProject() throws Exception {
        String projects = get("/servlet/com.dradatro.sinoflow.designer.GetProjs?user=wang");
        assertTrue(projects, projects.contains("<attribute name=\"name\">P1</attribute>")
            && projects.contains("<attribute name=\"createuser\">wang</attribute>"));
        get("/servlet/com.dradatro.sinoflow.designer.FetchProject?project=P1");
        // lastBody holds the raw bytes of the previous response, so the fetched file must equal
        // SFP byte for byte.
        assertArrayEquals(SFP, lastBody);
        assertEquals("Project: P9 Not found!", get("/servlet/com.dradatro.sinoflow.designer.FetchProject?project=P9").trim());
        assertEquals("Project ID: 99 Not found!", get("/servlet/com.dradatro.sinoflow.designer.FetchProject?projectId=99").trim());
        // Without a user parameter the list is still returned inside its projects element.
        assertTrue(get("/servlet/com.dradatro.sinoflow.designer.GetProjs").contains("<projects>"));
    }

    @Test
    public void newCaseOpensTheFirstTaskForm() throws Exception {
        login("wang");
        String form = get("/servlet/com.dradatro.sinoflow.servlet.NewCase?sf_appID=101");
        // The form must carry application id 101, flag 0 and the new_case marker 1.
        assertTrue(form, form.contains("Application form") && form.contains("\"appId\":101")
            && form.contains("\"flag\":\"0\"") && form.contains("<span id=\"new_case\">1</span>"));
        // An application id with no definition yields the Task not found page rather than a form.
        assertTrue(get("/servlet/com.dradatro.sinoflow.servlet.NewCase?sf_appID=999").contains("Task not found"));
    }
}
