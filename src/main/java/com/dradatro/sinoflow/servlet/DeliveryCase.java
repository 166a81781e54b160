/*
 * Specially delivers a workflow case for one activity, writing SUCCESS or ERROR. The activity's
 * lock is cleared and committed on its own first. The application definition is then loaded, and
 * an optional application-specific save class stores business data. Twelve request values named by
 * that definition's columns go to `FlowUtil.specialDeliveryCase`, whose result decides between the
 * final commit and ERROR. Any exception inside the try block is logged and answered with ERROR,
 * and the finally block rolls back anything not committed.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.log.Logger;
import com.dradatro.base.util.StrUtil;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.flowinterface.IAPPSave;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.CaseRoutine;
import com.dradatro.sinoflow.utilities.FlowUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that unlocks an activity, saves its application data and specially delivers the case.
 */

public class DeliveryCase extends BaseServlet {
    /**
     * 页面类型说明
     */
    private static final String m_sContentType = "text/html; charset=GBK";


    public DeliveryCase() {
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

		String actId = util.getReqPara(req, "actId");
		String group = util.getReqPara(req, "group");
		String toUser = util.getReqPara(req, "toUser");
		String taskName = util.getReqPara(req, "taskName");
		String comment = util.getReqPara(req, "comment");
		String msg = util.getReqPara(req, "msg");
		// An empty `msg` falls back to a fixed default delivery message.
		if(msg.equals("")){
			msg = "特送";
		}

		Connection conn = null;
        boolean autocommit = true;
        boolean commitFlag = false;
        
		try {
			SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            conn.setAutoCommit(false);   //transaction need more		


//解锁任务
			CaseRoutine cr = new CaseRoutine();
			SfActInfoDTO act = cr.getAct(actId, conn);
			SfApplicationDTO appDTO = new SfApplicationDTO();
			// This DTO carries only the application id, which the primary-key query below uses as
			// its key.
			appDTO.setAppId(act.getSfactAppdefId());
			SQLModel sqlModel = new SfActInfoModel(user,null).getClearLockModel(actId);
			DBOperator.updateRecord(sqlModel, conn);
            // The unlock is committed immediately, so a later rollback in the finally block cannot
            // restore the lock, even when delivery fails.
            conn.commit();
//END-解锁任务

//假设有对业务数据的处理
			sqlModel =
							new SfApplicationModel(user, appDTO).
							getPrimaryKeyDataModel();
					SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
					simpleQuery.setDTOClassName(SfApplicationDTO.class. getName());
					simpleQuery.executeQuery();
					// With no application row, the request ends with ERROR. Since `commitFlag` is
					// still false, the finally block rolls back.
					if (!simpleQuery.hasResult()) {
						resout.write("ERROR");
						return;
					}
					DTOSet appDTOSet = simpleQuery.getDTOSet();
					// Only the last DTO of the result set is used.
					appDTO = (SfApplicationDTO) appDTOSet.getLastDTO();
					
					String saveClass = appDTO.getAppDataClass();

					String appDataId = act.getSfactApplId();
					
					// An empty save class means no application-specific data is saved before
					// delivery.
					if(!saveClass.equals("")){
						// The class is created by reflection through its no-argument constructor.
						// Failures such as class not found or a class that is not an `IAPPSave`
						// land in the catch block below as ERROR.
						IAPPSave app = (IAPPSave)Class.forName(saveClass).newInstance();

						// The save uses the same connection, so its writes are committed or rolled
						// back together with the delivery.
						app.save(req, appDataId, 3, conn); //此处必须为3
					}
//END-假设有对业务数据的处理
			String[] appData = new String[12];

			// Slots 0–2 hold the values of the request parameters named by sort columns 1–3, and
			// slots 3–11 hold those named by app columns 1–9. A slot is null when the request
			// lacks that parameter.
			appData[0] = req.getParameter(appDTO.getSortColumn1());
			appData[1] = req.getParameter(appDTO.getSortColumn2());
			appData[2] = req.getParameter(appDTO.getSortColumn3());
			appData[3] = req.getParameter(appDTO.getAppColumn1());
			appData[4] = req.getParameter(appDTO.getAppColumn2());
			appData[5] = req.getParameter(appDTO.getAppColumn3());
			appData[6] = req.getParameter(appDTO.getAppColumn4());
			appData[7] = req.getParameter(appDTO.getAppColumn5());
			appData[8] = req.getParameter(appDTO.getAppColumn6());
			appData[9] = req.getParameter(appDTO.getAppColumn7());
			appData[10] = req.getParameter(appDTO.getAppColumn8());
			appData[11] = req.getParameter(appDTO.getAppColumn9());

			// The tray type is stored as a string and converted with `StrUtil.strToInt`. A null
			// result returns ERROR without committing, so the rollback in finally discards the
			// save done above.
			if(FlowUtil.specialDeliveryCase(actId, group, toUser, taskName, comment, appData, msg, StrUtil.strToInt(appDTO.getTrayType()), conn)==null){
				resout.write("ERROR");
				return;
			}
			else{
				conn.commit();
				resout.write("SUCCESS");
			}

			// This is reached only after the commit above, so the finally block commits again
			// rather than rolling back.
			commitFlag = true;
		}
		catch(Exception ex){
			Logger.logError(ex);
			resout.write("ERROR");
		}
        finally {
            resout.flush();
            resout.close();
            if (conn != null) {
                try {
                    if (commitFlag) {
                        conn.commit();
                    } else {
                        conn.rollback();
                    }
                    // Auto-commit is restored before the connection is closed, and a failure there
                    // is only logged, so closing still happens.
                    conn.setAutoCommit(autocommit);
                } catch (SQLException ex1) {
                	Logger.logError(ex1);
                }            
                DBManager.closeDBConnection(conn);

            }
        }
    }
}
