/*
 * Loads copy-status rows for a workflow case and forwards them to a JSP view. A non-empty
 * sf_caseID selects the query by case id; otherwise the query uses sf_appName and sf_appDataID.
 * The rows go into the request attribute SINOFLOW_STAUTS, which is null when nothing matched. The
 * forward, to the view or to the error page, happens in finally after the connection is committed
 * or rolled back.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.log.Logger;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.model.SfActAllModel;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetCopyStatus
    extends BaseServlet{

    public void performTask(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {

      String appDataId      = util.getReqPara(req, "sf_appDataID");
        String appName      = util.getReqPara(req, "sf_appName");
        String caseId       = util.getReqPara(req, "sf_caseID");

        Connection conn = null;
        boolean autocommit = true;
        boolean commitFlag = false;
        // Stays on the error page unless the query completes, since any exception skips the
        // reassignment below.
        String forwardURL = "/errorPages/errorPage.jsp";
        try {
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            SQLModel sqlModel = null;
            if (caseId != null && !caseId.equals("")){
                sqlModel = new SfActAllModel(null, null).getCopyStatusModelByCaseID(caseId);
            } else {
                sqlModel = new SfActAllModel(null, null).getCopyStatusModelByDataID(appName, appDataId);
                
            }
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            RowSet rowSet = null;
            if (simpleQuery.hasResult()){
                rowSet = simpleQuery.getSearchResult();
            }
            req.setAttribute("SINOFLOW_STAUTS", rowSet);
            forwardURL = "/system/copyContent.jsp";
            commitFlag = true;
        } catch (Exception ex) {
            Logger.logError(ex);
        } finally {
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
          ServletForwarder forwarder = new ServletForwarder(req, res);
          forwarder.forwardView(forwardURL);
        }
    }
}
