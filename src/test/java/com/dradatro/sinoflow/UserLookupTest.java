/*
 * Checks GetServerTime's format, the sign-in reply and the look-ups from id to login name and from
 * login names to real names, including the error reply when an id or a name is unknown.
 */
package com.dradatro.sinoflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Server time, sign-in and the user look-ups (GetLoginName, GetRealname, GetRealnames). */
public class UserLookupTest extends WebTestBase {

    @BeforeClass
    public static void users() throws Exception {
        // Bound parameters carry the Chinese names without quoting them in the SQL.
        sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (?, ?, ?)", 901, "zhang", "张三");
        sql("INSERT INTO SF_USER (USER_ID, LOGIN_NAME, USERNAME) VALUES (?, ?, ?)", 902, "li", "李四");
    }

    @Test
    public void serverTime() throws Exception {
        // String.matches needs the whole body to match, so a trailing newline would fail this.
        assertTrue(get("/servlet/com.dradatro.sinoflow.servlet.GetServerTime")
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void signIn() throws Exception {
        assertEquals("OK zhang", get("/servlet/com.dradatro.framework.servlet.LoginServlet?loginName=zhang").trim());
    }

    @Test
    public void loginNameById() throws Exception {
        // The body is compared without trimming, so the reply must be exactly the name.
        assertEquals("li", get("/servlet/com.dradatro.sinoflow.servlet.GetLoginName?id=902"));
        assertTrue(get("/servlet/com.dradatro.sinoflow.servlet.GetLoginName?id=999").startsWith("[{status:'ERROR'"));
    }

    @Test
    public void realNames() throws Exception {
        // The single quotes around zhang are sent as part of the parameter.
        assertEquals("张三", get("/servlet/com.dradatro.sinoflow.servlet.GetRealname?name='zhang'"));
        assertEquals("张三;李四", get("/servlet/com.dradatro.sinoflow.servlet.GetRealnames?names=zhang;li"));
        String unknown = get("/servlet/com.dradatro.sinoflow.servlet.GetRealnames?names=zhang;nobody");
        // The body doubles as the failure message, and it must name the unknown login.
        assertTrue(unknown, unknown.startsWith("[{status:'ERROR'") && unknown.contains("nobody"));
    }
}
