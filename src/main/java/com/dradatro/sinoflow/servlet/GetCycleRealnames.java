/*
 * Turns a semicolon-separated list of login names plus a role into a semicolon-separated list of
 * name/group pairs, which it writes to the response. Each login name gets its own group query for
 * that role, and the first matching row supplies USERNAME and GROUP_NAME. If any name has no match
 * or a query fails, an error array repeating the escaped input is written instead and the
 * transaction is rolled back. escapeHtml keeps request text from breaking that quoted message.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.Row;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.framework.security.model.SfUserAuthorityModel;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @description: 根据用户的登入名取得用户的真实姓名
 **/
public class GetCycleRealnames extends BaseServlet {

    private static final String m_sContentType = "text/html; charset=GBK";

    public void performTask(HttpServletRequest req, HttpServletResponse res)
            throws IOException {
       
        res.setContentType(m_sContentType);
        PrintWriter resout = res.getWriter();

        String usernames    = util.getReqPara(req, "names");
        String role         = util.getReqPara(req, "role");

        Connection conn    = null;
        boolean autocommit = true;
        boolean commitFlag = false;
        try {
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            List usersArr = util.explodeToList(usernames, ";");
            String username = "";
            String realnames = "";
            // Joins a user's name to the group name. Whole entries are joined by semicolons
            // instead.
            String apart = "/";
            for (int i = 0; i < usersArr.size(); i++){
                username = (String)usersArr.get(i);
                SQLModel sqlModel = new SfUserAuthorityModel(null, null).getGroupModel(username, role);
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()){
                    Row row = simpleQuery.getFirstRow();
                    // A semicolon goes before every entry except the first, so two matches give
                    // name1/group1;name2/group2.
                    if (!realnames.equals("")){
                        realnames = realnames + ";";
                    }
                    realnames = realnames + row.getStrValue("USERNAME") + apart + row.getStrValue("GROUP_NAME");
                } else {
                    // One unmatched name aborts the whole list. Returning here skips commitFlag,
                    // so finally rolls back while still closing the writer.
                    resout.write("[{status:'ERROR', message:'找不到用户登入名 "+escapeHtml(usernames)+" ,角色 "+escapeHtml(role)+" 的真实姓名，请通知管理员！'}]");
                    return;
                }
            }
            resout.write(realnames);
            commitFlag = true;
        }
        catch (ContainerException ex) {
            Logger.logError(ex);
            resout.write("[{status:'ERROR', message:'找不到用户登入名 "+escapeHtml(usernames)+" ,角色 "+escapeHtml(role)+" 的真实姓名，请通知管理员！'}]");
            return;
        }
        catch (QueryException ex) {
            Logger.logError(ex);
            resout.write("[{status:'ERROR', message:'找不到用户登入名 "+escapeHtml(usernames)+" ,角色 "+escapeHtml(role)+" 的真实姓名，请通知管理员！'}]");
            return;
        }
        catch (SQLException ex) {
            Logger.logError(ex);
            resout.write("[{status:'ERROR', message:'找不到用户登入名 "+escapeHtml(usernames)+" ,角色 "+escapeHtml(role)+" 的真实姓名，请通知管理员！'}]");
            return;
        }
        finally {
            // Runs after every return above, so the writer is flushed and closed and the
            // connection released on each path.
            resout.flush();
            resout.close();
            if (conn != null) {
                try {
                    if (commitFlag) {
                        conn.commit();
                    } else {
                        conn.rollback();
                    }
                    conn.setAutoCommit(autocommit);
                } catch (SQLException e) {
                    Logger.logError(e);
                }
                DBManager.closeDBConnection(conn);
            }
        }

    }

    /**
     * Replaces HTML-special characters, the single quote and the backslash with entities, so
     * request values cannot end the single-quoted message early. For example, O'Neil becomes
     * O&#39;Neil, and null becomes the empty string.
     */
    static String escapeHtml(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '\\': sb.append("&#92;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
