/*
 * Writes the names of the groups returned for the session user, filtered by project, group, role
 * and an exclusion value, as one ';'-separated string. The query is built by
 * `SfGroupModel.getUserAllGroupsModel` from the four request parameters and run on a manual-commit
 * connection. The finally block commits on success or rolls back on a handled exception, restores
 * the auto-commit mode and closes the connection.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.model.SfGroupModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that writes the user's group names, separated by ';', to the response.
 */

public class GetAllGroups extends BaseServlet {
    /**
     * 页面类型说明
     */
    private static final String m_sContentType = "text/html; charset=GBK";


    public GetAllGroups() {
        super();
    }

    /**
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @throws ServletException
     * @throws IOException
     */
    public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    	res.setContentType(m_sContentType);
        PrintWriter resout = res.getWriter();
        
        // The four request values are passed to the query model unchanged.
        String prjName = util.getReqPara(req,"sf_project");
        String group = util.getReqPara(req,"sf_group");
        String role = util.getReqPara(req,"sf_role");
        String excludeGroup = util.getReqPara(req,"excludeGroup");
        
        Connection conn = null;
        DTOSet DTOSet = new DTOSet();
        boolean autocommit = true;
        boolean commitFlag = false;
        
        try {
        	SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            // The query only reads, but the connection is switched to manual commit in the same
            // way as the other servlets, and the finally block depends on `commitFlag`.
            conn.setAutoCommit(false);   //transaction need more		
			
			SQLModel sqlModel = new SfGroupModel(user,null).getUserAllGroupsModel(prjName,group,role,excludeGroup);
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.executeQuery();
			
			String groups = "";
			// With no rows, nothing is written, so the caller receives an empty body rather than
			// ERROR.
			if (simpleQuery.hasResult()) {
				RowSet rs = simpleQuery.getSearchResult();
				for (int i = 0; i < rs.getSize(); i++) {
					Row row = rs.getRow(i);
					// A separator goes before every name except the first, so rows A, B, C produce
					// `A;B;C`. Names are read from the `GROUP_NAME` column.
					if (!groups.equals("")) {
						groups = groups + ";";
					}
					groups = groups + row.getStrValue("GROUP_NAME");
				}
				resout.write(groups);
			}
			// This is set whether or not rows were found, so an empty result still ends in a
			// commit.
			commitFlag = true;
		}
         catch (PoolPassivateException ex) {
         	Logger.logError(ex);
         	resout.write("ERROR");
         } catch (QueryException ex) {
         	Logger.logError(ex);
         	resout.write("ERROR");
         } catch (ContainerException ex) {
         	Logger.logError(ex);
         	resout.write("ERROR");
         } catch (SQLException ex) {
         	Logger.logError(ex);
         	resout.write("ERROR");
         } finally {
             resout.flush();
             resout.close();
             if (conn != null) {
                 try {
                     // Commit after success or roll back after a handled failure, then restore the
                     // caller's auto-commit mode.
                     if (commitFlag) {
                         conn.commit();
                     } else {
                         conn.rollback();
                     }
                     conn.setAutoCommit(autocommit);
                 } catch (SQLException ex) {
                 	Logger.logError(ex);
                 }            
                 // The connection is closed even if the commit, rollback or restore threw, since
                 // that exception is only logged.
                 DBManager.closeDBConnection(conn);
             }
         }
    }
}
