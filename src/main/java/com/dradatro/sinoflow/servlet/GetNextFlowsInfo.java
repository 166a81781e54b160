/*
 * Builds the list of flow choices offered for a task and writes it as a bracketed, comma-separated
 * list of objects with flowDesc, flowHint and flowCode. Event "5" answers with one fixed reply
 * choice and runs no query. Otherwise SfFlowModel, built with the session user, supplies the rows
 * for the task id. Any exception in the try is logged and answered with a generic error object,
 * and the connection is committed only when a list or the not-found message was written.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.model.SfFlowModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetNextFlowsInfo extends BaseServlet {

	private static final String m_sContentType = "text/html; charset=GBK";

	public GetNextFlowsInfo() {
	}

	/**
	 * Writes the next flow choices of the given task as a JSON-like list.
	 */
	public void performTask(HttpServletRequest req, HttpServletResponse res) throws
			ServletException, IOException {
		res.setContentType(m_sContentType);
		PrintWriter resout = res.getWriter();

		// Parsed before the try, so a missing or non-numeric sf_taskID throws out of performTask
		// before any connection is opened.
		int taskId = Integer.parseInt(util.getReqPara(req, "sf_taskID"));
        String event = util.getReqPara(req, "event");
		Connection conn = null;
		boolean autocommit = true;
		boolean commitFlag = false;

		try {
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);

			conn = getDBConnection(req);
			autocommit = conn.getAutoCommit();
			conn.setAutoCommit(false);

            String retStr = "";
            // Event "5" gets a single reply entry with an empty flowCode; the connection is still
            // opened and committed, but no query runs.
            if(event!=null && event.equals("5")){           
                retStr = "[{flowDesc:'答复提问',flowHint:'请答复提问',flowCode:''}]";
                resout.write(retStr);
            }else{
    			SQLModel sqlModel = new SfFlowModel(user, null).getNextFlowsInfoModel(taskId);
    			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
    			simpleQuery.executeQuery();
    			RowSet rs = null;
    			if (simpleQuery.hasResult()) {
    				rs = simpleQuery.getSearchResult();
    			  for(int i=0; i<rs.getSize(); i++){
    			    Row row = rs.getRow(i);
                    String flowCode = row.getStrValue("FLOW_CODE");
                    // The first row, while retStr still holds the initial empty literal, starts
                    // the list without a leading comma, and every later row appends with one. The
                    // "[O]" test comes before "[Y]", so a code containing both expands to three
                    // entries.
                    if(retStr=="")
                        if(flowCode.indexOf("[O]")>=0){
                            // A code containing "[O]" expands into three entries (agree,
                            // conditional agree and disagree), all carrying the row's flowCode;
                            // FLOW_DESC and HINT are not read for it.
                            for(int j=0; j<=2; j++){
                                if(j==0)
                                    retStr = "{flowDesc:'同意',flowHint:'同意',flowCode:'" + flowCode + "'}";
                                else if(j==1)
                                    retStr = retStr + ",{flowDesc:'有条件同意',flowHint:'有条件同意',flowCode:'" + flowCode + "'}";
                                else
                                    retStr = retStr + ",{flowDesc:'不同意',flowHint:'不同意',flowCode:'" + flowCode + "'}";
                            }
                        }
                        else if(flowCode.indexOf("[Y]")>=0){
                            // A code containing "[Y]" expands into two entries, agree and
                            // conditional agree, again carrying the row's own flowCode.
                            for(int j=0; j<2; j++){
                                if(j==0)
                                    retStr = "{flowDesc:'同意',flowHint:'同意',flowCode:'" + flowCode + "'}";
                                else
                                    retStr = retStr + ",{flowDesc:'有条件同意',flowHint:'有条件同意',flowCode:'" + flowCode + "'}";
                            }
                        }
                        else
                     	    retStr = "{flowDesc:'" + row.getStrValue("FLOW_DESC") + "',flowHint:'" + row.getStrValue("HINT") + "',flowCode:'" + flowCode + "'}";
                    else
                        if(flowCode.indexOf("[O]")>=0){
                            for(int j=0; j<=2; j++){
                                if(j==0)
                                    retStr = retStr + ",{flowDesc:'同意',flowHint:'同意',flowCode:'" + flowCode + "'}";
                                else if(j==1)
                                    retStr = retStr + ",{flowDesc:'有条件同意',flowHint:'有条件同意',flowCode:'" + flowCode + "'}";
                                else
                                    retStr = retStr + ",{flowDesc:'不同意',flowHint:'不同意',flowCode:'" + flowCode + "'}";
                            }
                        }
                        else if(flowCode.indexOf("[Y]")>=0){
                            for(int j=0; j<2; j++){
                                if(j==0)
                                    retStr = retStr + ",{flowDesc:'同意',flowHint:'同意',flowCode:'" + flowCode + "'}";
                                else
                                    retStr = retStr + ",{flowDesc:'有条件同意',flowHint:'有条件同意',flowCode:'" + flowCode + "'}";
                            }
                        }
                        else
                    	    retStr = retStr + ",{flowDesc:'" + row.getStrValue("FLOW_DESC") + "',flowHint:'" + row.getStrValue("HINT") + "',flowCode:'" + flowCode + "'}";
                  }
                  // Example: rows with codes A[Y] then B produce three objects, two fixed ones for
                  // A[Y] and one built from B's FLOW_DESC and HINT, all inside one pair of
                  // brackets.
                  retStr = "[" + retStr + "]";
    			  resout.write(retStr);
    			} else {
    			  resout.write("[{status:'ERROR', message:'找不到流向，请通知管理员！'}]");
    			}
            }

			// Reached for the fixed reply, the built list and the not-found message alike, so all
			// three paths commit.
			commitFlag = true;
		} catch (Exception ex) {
			Logger.logError(ex);
			resout.write("[{status:'ERROR', message:'取流向发生错误，请通知管理员！'}]");
		} finally {
			if (conn != null) {
				try {
					if (commitFlag) {
						conn.commit();
					} else {
						conn.rollback();
					}
	                conn.setAutoCommit(autocommit);
				} catch (SQLException ex) {
					Logger.logError(ex);
				}
				DBManager.closeDBConnection(conn);
			}
		}
	}

}
