/*
 * Handles a special delivery request, which sends a workflow act to a chosen group, user and task.
 * It checks a one-use session token and clears the act's lock, committing that at once. It then
 * loads the act's form definition, lets the form's configured save class store the request data,
 * and collects twelve key values from request parameters named by that definition. All of this
 * goes to FlowUtil.specialDeliveryCase. The finally block commits or rolls back the shared
 * connection, restores autocommit, closes it and forwards to the window-close or error page.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.log.Logger;
import com.dradatro.base.util.StrUtil;
import com.dradatro.base.web.ServletForwarder;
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
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SpecialDeliveryCase extends BaseServlet {

	private static final String m_sContentType = "text/html; charset=GBK";

	/**
	 * Process a servlet request
	 * 
	 * @param req
	 *            servlet request
	 * @param res
	 *            servlet response
	 * @throws ServletException
	 *             when servlet error
	 * @throws IOException
	 *             when IO error
	 */
	public void performTask(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// The default page is kept only when no error path replaces it. A missing or stale token
		// also ends here, since that branch skips all work yet still sets commitFlag.
		String forwardURL = "/windowClose.jsp";
		res.setContentType(m_sContentType);
		String actId = util.getReqPara(req, "actId");
		String group = util.getReqPara(req, "group");
		String toUser = util.getReqPara(req, "toUser");
		String taskName = util.getReqPara(req, "taskName");
		String comment = util.getReqPara(req, "comment");
		String msg = util.getReqPara(req, "msg");
		// An empty msg parameter falls back to the default label passed on to FlowUtil.
		if (msg.equals(""))
			msg = "特送";

		Connection conn = null;
		// Holds the connection's original autocommit mode so the finally block can restore it
		// before closing.
		boolean autocommit = true;
		boolean commitFlag = false;
		/*******************************************************
		 * 处理Session中的令牌,防止表单重复提交
		 ******************************************************/
		Object tokenAttr = req.getSession().getAttribute("$$sf_token$$");
		// The token is read before the try so the catch can put it back after a failure, which
		// lets the same form be submitted again.
		String token = tokenAttr == null ? null : tokenAttr.toString();
		try {
			SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
			conn = this.getDBConnection(req);
			autocommit = conn.getAutoCommit();
			conn.setAutoCommit(false);
			String reqToken = req.getParameter("sf_token");
			// Only a request whose sf_token equals the session token is processed, and a null
			// session token never matches.
			if (token != null && token.equals(reqToken)) {
				/*******************************************************
				 * 修改Session中的令牌,防止表单重复提交
				 ******************************************************/
				req.getSession().setAttribute("$$sf_token$$", "");
				
				// 获得当前环节的基本信息
				CaseRoutine cr = new CaseRoutine();
				SfActInfoDTO act = cr.getAct(actId, conn);
				
				// 获得当前环节的表单基本信息
				SfApplicationDTO appDTO = new SfApplicationDTO();
				// Here appDTO carries only the form id, which is enough for the primary-key query
				// below; the loaded row then replaces it.
				appDTO.setAppId(act.getSfactAppdefId());
			
				// 取消锁定
				SQLModel sqlModel = new SfActInfoModel(user, null)
						.getClearLockModel(actId);
					DBOperator.updateRecord(sqlModel, conn);
					// This commit makes the lock release permanent even when later steps fail and
					// the finally block rolls back the rest.
					conn.commit();
							
				// 查询当前环节的表单定义信息
				sqlModel = (new SfApplicationModel(user, appDTO))
						.getPrimaryKeyDataModel();
				SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
				simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
				simpleQuery.executeQuery();
				DTOSet appDTOSet;
				
				// 查询表单基本信息
				if (!simpleQuery.hasResult()) {
					forwardURL = "/flow/saveError.jsp";
					// Returning inside the try leaves commitFlag false, so the finally block rolls
					// back and forwards to the error page set just above.
					return;
				} else {
					appDTOSet = simpleQuery.getDTOSet();
					appDTO = (SfApplicationDTO) appDTOSet.getLastDTO();
				}
				String saveClass = appDTO.getAppDataClass();
	
				// 获取应用ID
				String appDataId = act.getSfactApplId();
	
				// 保存表单
				if (!saveClass.equals("")) {
					IAPPSave app = (IAPPSave) Class.forName(saveClass)
							.newInstance();
					app.save(req, appDataId, 3, conn);
				}
	
				// 设置办件关键字
				String[] appData = new String[12];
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
	
				/* 执行特送 */
				if (FlowUtil
						.specialDeliveryCase(actId, group, toUser,taskName, comment, appData, msg,
								StrUtil.strToInt(appDTO.getTrayType()), conn) == null) {
					forwardURL = "/flow/saveError.jsp";
					return;
				}
			}
			commitFlag = true;
		} catch (Exception ex) {
			Logger.logError(ex);
			forwardURL = "/flow/saveError.jsp";
			// Restores the token consumed above so a retry with the same form passes the check.
			req.getSession().setAttribute("$$sf_token$$", token);
			return;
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
					// A commit or rollback failure also sends the user to the error page, because
					// forwarding comes after this block.
					forwardURL = "/flow/saveError.jsp";
				}
				DBManager.closeDBConnection(conn);
			}
			ServletForwarder forwarder = new ServletForwarder(req, res);
			// Forwarding in finally runs on every path, including the early returns.
			forwarder.forwardView(forwardURL);
		}
	}
}
