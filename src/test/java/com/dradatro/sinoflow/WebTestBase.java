/*
 * Starts one embedded Jetty per JVM on a fresh H2 file database and gives tests two routes to it:
 * direct SQL through DBManager and HTTP requests. The server and base URL are static and shared by
 * every test class; each test object keeps its own session cookie. Every request goes through
 * send, which records the cookie, keeps the raw body and decodes it by the response's charset.
 */
package com.dradatro.sinoflow;

import com.dradatro.base.db.conn.DBManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContainerInitializerHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;

/**
 * Serves src/main/webapp with its web.xml in an embedded Jetty on a fresh file database,
 * and talks to it over HTTP as a signed-in user.
 */
public abstract class WebTestBase {

    /**
     * Once set, later calls to startServer return at once, so test classes in the same JVM share
     * one server and database.
     */
    private static Server server;
    private static WebAppContext context;
    private static String base;
    /**
     * The name=value part of the last Set-Cookie, sent on every later request; null means no
     * session yet.
     */
    private String cookie;
    /** The raw bytes of the last response. */
    protected byte[] lastBody;

    @BeforeClass
    public static synchronized void startServer() throws Exception {
        if (server != null) {
            return;
        }
        // a fresh file database, stored as the program's own database stores its data
        File[] old = new File("target/test-db").listFiles();
        // listFiles gives null when the folder does not exist yet, which ends the loop at once.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // DBManager reads this property only when it first builds its pool, so it must be set
        // before the server starts or any sql call runs.
        System.setProperty("sinoflow.jdbc.url", "jdbc:h2:./target/test-db/sinoflow;MODE=MSSQLServer");
        // Port 0 lets the system pick a free port, read back from the connector once started.
        server = new Server(0);
        context = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the web app use the test's classes, so the app and the
        // helpers here share one DBManager and its pool.
        context.setParentLoaderPriority(true);
        // Adds the Jasper initializer so the web app's JSPs compile and run.
        context.addServletContainerInitializer(new ServletContainerInitializerHolder(new JettyJasperInitializer()));
        server.setHandler(context);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** Runs one statement on the program's database, e.g. to put in reference data. */
    protected static void sql(String sql, Object... args) throws Exception {
        // DBManager turns autocommit on, so the update is kept without an explicit commit.
        Connection conn = DBManager.getDBConnection();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters count from 1, so args[0] binds the first ?.
                ps.setObject(i + 1, args[i]);
            }
            ps.executeUpdate();
        } finally {
            DBManager.closeDBConnection(conn);
        }
    }

    /** The rows of a query, columns joined by |, rows ended by a newline. */
    protected static String rows(String sql, Object... args) throws Exception {
        return query(sql, args, false);
    }

    /** The first value of the first row of a query, or null. */
    protected static String one(String sql, Object... args) throws Exception {
        return query(sql, args, true);
    }

    private static String query(String sql, Object[] args, boolean first) throws Exception {
        Connection conn = DBManager.getDBConnection();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ResultSet rs = ps.executeQuery();
            if (first) {
                // Only the first column of the first row is read; no row gives null.
                return rs.next() ? rs.getString(1) : null;
            }
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // A null column value appends as the text "null".
                    sb.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                sb.append("\n");
            }
            return sb.toString();
        } finally {
            DBManager.closeDBConnection(conn);
        }
    }

    /** Signs in through the sign-in stand-in; later requests carry its session. */
    protected void login(String loginName) throws Exception {
        // Clearing the cookie makes the sign-in start a new session instead of joining the
        // previous one.
        cookie = null;
        get("/servlet/com.dradatro.framework.servlet.LoginServlet?loginName=" + loginName);
    }

    /** Signs in as login and publishes a designer file. */
    protected String publish(String login, String fileName, byte[] sfp) throws Exception {
        login(login);
        // The file part is sent under the field name file to the designer's submit servlet.
        return upload("/servlet/com.dradatro.sinoflow.designer.FlowSubmit", fileName, sfp);
    }

    /** Ends the signed-in session, as a sign-out or time-out does. */
    protected void endSession() {
        SessionHandler sessions = context.getSessionHandler();
        // Needs a cookie from an earlier request; the value after '=' is turned into the session
        // id that Jetty's session handler looks up.
        sessions.getSession(sessions.getSessionIdManager().getId(cookie.substring(cookie.indexOf('=') + 1))).invalidate();
    }

    protected String get(String pathAndQuery) throws Exception {
        return send(pathAndQuery, null, null);
    }

    protected String post(String path, String form) throws Exception {
        // Form text is encoded as GBK before sending.
        return send(path, "application/x-www-form-urlencoded", form.getBytes("GBK"));
    }

    /** Posts multipart/form-data with one file and the given fields (name, value, name, value …). */
    protected String upload(String path, String fileName, byte[] file, String... fields) throws Exception {
        // The boundary is fixed, so neither the fields nor the file may contain it.
        String boundary = "----sinoflow-test";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Fields come in name, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes("GBK"));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("GBK"));
        body.write(file);
        // The closing boundary ends with -- to mark the last part.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("GBK"));
        return send(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    protected String send(String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects come back as they are, so a test sees a 3xx reply rather than its target.
        http.setInstanceFollowRedirects(false);
        if (cookie != null) {
            http.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            // Writing a body turns the request into a POST.
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body);
            }
        }
        String setCookie = http.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            // Only the name=value before the first ';' is kept; a reply without Set-Cookie leaves
            // the earlier cookie in place.
            cookie = setCookie.split(";")[0];
        }
        // Status 400 and above is read from the error stream, which may be null, leaving an empty
        // body.
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(bytes);
        }
        lastBody = bytes.toByteArray();
        String type = http.getContentType();
        // For "text/html; charset=GBK" the body decodes as GBK; with no charset given it decodes
        // as UTF-8.
        String charset = type != null && type.toLowerCase().contains("charset=")
                ? type.substring(type.toLowerCase().indexOf("charset=") + 8).trim() : "UTF-8";
        return new String(lastBody, Charset.forName(charset));
    }
}
