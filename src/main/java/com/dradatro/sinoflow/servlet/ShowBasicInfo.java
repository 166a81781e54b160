/*
 * Looks up an application definition by the sf_appdefID parameter and forwards the request to that
 * definition's URL with the sf_appID value appended, for example URL "/app/view?id=" and app id
 * "42" give "/app/view?id=42". An empty URL forwards to /error.jsp. Any exception, including a
 * non-numeric definition id, leaves the default error page as the target. The forward runs in
 * finally, after the connection has been committed or rolled back and closed, so every path ends
 * in a forward.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.Row;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.log.Logger;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowBasicInfo extends BaseServlet {

    public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        String appdefId = util.getReqPara(req, "sf_appdefID");
        String appId = util.getReqPara(req, "sf_appID");
        Connection conn = null;
        boolean autocommit = true;
        boolean commitFlag = false;
        // This default is only replaced after the query succeeds, so it is the target whenever an
        // exception is thrown.
        String forwardURL = "/errorPages/errorPage.jsp";
        try {
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            SfApplicationDTO app = new SfApplicationDTO();
            app.setAppId(Integer.parseInt(appdefId));
            // The model is built with a null user, so this lookup does not depend on a session
            // account.
            SQLModel sqlModel = new SfApplicationModel(null, app).getPrimaryKeyDataModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            String url = "";
            if (simpleQuery.hasResult()){
                Row row = simpleQuery.getFirstRow();
                url = row.getStrValue("URL");
            }
            // A found URL is joined to appId by plain concatenation, so the stored URL must
            // already end where the id belongs.
            if (!url.equals("")){
                forwardURL = url + appId;
            }
            else{
                forwardURL = "/error.jsp";
            }
            // Only a read took place, so the commit in finally only ends the transaction; its flag
            // decides between commit and rollback.
            commitFlag = true;

        }catch (Exception ex) {
            Logger.logError(ex);
        }
        finally {
            if (conn != null) {
                try {
                    if (commitFlag) {
                        conn.commit();
                    }
                    else {
                        conn.rollback();
                    }
                    conn.setAutoCommit(autocommit);
                }
                catch (SQLException ex) {
                    Logger.logError(ex);
                }
                DBManager.closeDBConnection(conn);
            }
            ServletForwarder forwarder = new ServletForwarder(req, res);
            forwarder.forwardView(forwardURL);
        }
        
    }
}
