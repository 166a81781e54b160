// Stand-in for the framework class com.dradatro.framework.servlet.BaseServlet, which no registry serves.
package com.dradatro.framework.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.exception.PoolException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.message.Message;
import com.dradatro.framework.security.bean.SessionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The superclass of the application's servlets: GET and POST both go to performTask, which reads
 * the request itself. It hands out pooled connections and the messages of messages.properties.
 */
public abstract class BaseServlet extends HttpServlet {

    private static final Properties MESSAGES = new Properties();

    static {
        try (InputStream in = BaseServlet.class.getResourceAsStream("messages.properties")) {
            MESSAGES.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public BaseServlet() {
    }

    public abstract void performTask(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException;

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        performTask(req, res);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        performTask(req, res);
    }

    /**
     * A pooled connection, which the caller releases with DBManager.closeDBConnection.
     */
    protected Connection getDBConnection(HttpServletRequest req) throws PoolPassivateException {
        try {
            return DBManager.getDBConnection();
        } catch (PoolException e) {
            throw new PoolPassivateException(e.getMessage(), e);
        }
    }

    /**
     * The message of the key, not marked as an error; its text is the key itself when
     * messages.properties has none.
     */
    protected Message getMessage(String key) {
        return new Message(key, MESSAGES.getProperty(key, key));
    }

    /**
     * Keeps the message in the session for the view that comes next; null removes it.
     */
    protected void setHandleMessage(HttpServletRequest req, Message message) {
        req.getSession().setAttribute(SessionUtil.MESSAGE, message);
    }
}
