// Stand-in for the sign-in of the framework (com.dradatro.framework), which is not in the tree and
// no registry serves: it signs in the SF_USER row of a login name, with no password.
package com.dradatro.framework.servlet;

import com.dradatro.base.PubServlet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.PoolException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Puts the SF_USER row of the parameter loginName into the session, where
 * SessionUtil.getUserAccount finds it, and answers "OK loginName"; an unknown login gets 403.
 */
public class LoginServlet extends PubServlet {

    public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        req.setCharacterEncoding("GBK");
        res.setContentType("text/plain; charset=GBK");
        String loginName = req.getParameter("loginName");
        Connection conn = null;
        try {
            conn = DBManager.getDBConnection();
            SQLModel sqlModel = new SQLModel();
            sqlModel.setSqlStr("SELECT * FROM SF_USER WHERE LOGIN_NAME = ?");
            List<Object> args = new ArrayList<Object>();
            args.add(loginName);
            sqlModel.setArgs(args);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                res.setStatus(HttpServletResponse.SC_FORBIDDEN);
                res.getWriter().write("Unknown login " + loginName);
                return;
            }
            SessionUtil.setUserAccount(req, (SfUserBaseDTO) simpleQuery.getFirstDTO());
            res.getWriter().write("OK " + loginName);
        } catch (PoolException | QueryException e) {
            throw new ServletException(e);
        } finally {
            DBManager.closeDBConnection(conn);
        }
    }
}
