/*
 * Loads the status rows of one case, named by sf_caseID, and forwards to a status page that reads
 * them from the request. The forward runs in the finally block after the connection is committed
 * or rolled back and closed, so every outcome ends in a forward.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.log.Logger;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 查询在办流程的状态
 */
public class GetProcessStatus extends BaseServlet {

	public GetProcessStatus() {
	}

	/**
	 * Loads the process status of the given case and forwards to the status page.
	 */
	public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
	  	String caseId = util.getReqPara(req, "sf_caseID"); 
		boolean commitFlag = false;
		Connection conn = null;
		boolean autocommit = true;
		// Stays on the error page unless the query path reaches the end of the try.
		String forwardURL = "/errorPages/errorPage.jsp";

		try {
			conn = this.getDBConnection(req);
			autocommit = conn.getAutoCommit();
			conn.setAutoCommit(false);
			// SfActInfoModel is built with null arguments, so only the case id shapes the query.
			SQLModel sqlModel = new SfActInfoModel(null,null).getProcessStatusModel(caseId);
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
			simpleQuery.executeQuery();

            RowSet rowSet;
			if(simpleQuery.hasResult()){
                rowSet = simpleQuery.getSearchResult();
			}else{
                rowSet = null;
			}
            // Set to null when the case has no rows, so the status page must handle a missing
            // result.
            req.setAttribute("SINOFLOW_STAUTS",rowSet);
            forwardURL = "/system/processContent.jsp";
            commitFlag = true;
		}catch(Exception ex){
			Logger.logError(ex);
		} 
		finally{
			if(conn!=null){
				try{
					if(commitFlag){
						conn.commit();
					}else{
						conn.rollback();
					}
					conn.setAutoCommit(autocommit);
				}catch(SQLException ex){
					Logger.logError(ex);
				}
				DBManager.closeDBConnection(conn);
			}
			// Also runs after an exception, in which case the request goes to the error page.
			ServletForwarder forwarder = new ServletForwarder(req, res);
            forwarder.forwardView(forwardURL);
		}


	}

}
