/*
 * Forwards a workflow act to another user. It completes the current act, saves its business data
 * and a log entry, then replaces the act row with a new one addressed to the target user.
 * performTask does all of this on one connection with auto-commit off, and isDelegateOf lets a
 * delegate of the signing user act in their place. Any exception is logged, rolled back and sent
 * to /flow/saveError.jsp, while success commits and forwards to /windowClose.jsp. On every path,
 * finally restores the connection's auto-commit mode and closes it.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.util.StrUtil;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.flowinterface.IAPPSave;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.model.SfDelegationModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.CaseRoutine;
import com.dradatro.sinoflow.utilities.TimeUtil2;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CaseForward extends BaseServlet {
	public CaseForward() {
		super();
	}

	public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		Connection conn = null;
		String forwardURL = "/windowClose.jsp";
		boolean autocommit = true;
		boolean commitFlag = false;
		try {
			SfUserBaseDTO user = (SfUserBaseDTO)SessionUtil.getUserAccount(req);
			conn = getDBConnection(req);
			// With no connection there is nothing to roll back; finally skips the connection work
			// and still forwards to the default close page.
			if (conn == null)
				return;
			autocommit = conn.getAutoCommit();
			conn.setAutoCommit(false);
			String actId = req.getParameter("sf_actID");
			String toUser = util.getReqPara(req.getParameter("toUser"));
			CaseRoutine cs = new CaseRoutine();
			SfActInfoDTO act = cs.getAct(actId, conn);
			// Only the user who signed the act, or one of that user's delegates, may forward it. A
			// missing act or any other user goes to the error page with nothing written.
			if (act == null || !(user.getLoginName().equals(act.getSfactSignUser()) || isDelegateOf(act.getSfactSignUser(), user, conn))) {
				forwardURL = "/flow/saveError.jsp";
				return;
			}
			// The old act is marked unlocked and complete before it is copied into the log, so the
			// log row records who finished it and when.
			act.setSfactCaseLockStatus(0);
			act.setSfactCaseLockDate("");
			act.setSfactCaseLockUser("");
			Calendar now = Calendar.getInstance();
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String today = dformat.format(now.getTime());
			act.setSfactCompleteStatus(1);
			act.setSfactCompleteUser(user.getLoginName());
			act.setSfactCompleteDate(today);
			//计算用时
			TimeUtil2 timeService = new TimeUtil2(user, conn);
			Calendar signDate = Calendar.getInstance();
			// The stored sign date must match the yyyy-MM-dd HH:mm:ss pattern, or the parse
			// failure reaches the general handler and everything rolls back. Both durations run
			// from signing to now and are divided by 1000 before they are stored.
			signDate.setTime(dformat.parse(act.getSfactSignDate()));
			long completeReal = timeService.getRealDuration(signDate, now) / 1000;
			long completeWork = timeService.getWorkDuration(signDate, now) / 1000;
			act.setSfactCompleteRealDuration(completeReal);
			act.setSfactCompleteWorkDuration(completeWork);
			//保存业务信息
			SfApplicationDTO appDTO = new SfApplicationDTO();
			// The application definition names which request parameters feed the act's sort and
			// application columns. A parameter that is missing or empty leaves the act's current
			// value in place.
			appDTO.setAppId(StrUtil.strToInt(req.getParameter("sf_appID")));
			SQLModel sqlModel = new SfApplicationModel(user, appDTO).getPrimaryKeyDataModel();
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
			simpleQuery.executeQuery();
			if (simpleQuery.hasResult()) {
				DTOSet appDTOSet = simpleQuery.getDTOSet();
				appDTO = (SfApplicationDTO)appDTOSet.getLastDTO();
				String tempStr = req.getParameter(appDTO.getSortColumn1());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactSortColumn1(tempStr);
				tempStr = req.getParameter(appDTO.getSortColumn2());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactSortColumn2(tempStr);
				tempStr = req.getParameter(appDTO.getSortColumn3());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactSortColumn3(tempStr);
				tempStr = req.getParameter(appDTO.getAppColumn1());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactApplColumn1(tempStr);
				tempStr = req.getParameter(appDTO.getAppColumn2());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactApplColumn2(tempStr);
				tempStr = req.getParameter(appDTO.getAppColumn3());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactApplColumn3(tempStr);
				tempStr = req.getParameter(appDTO.getAppColumn4());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactApplColumn4(tempStr);
				tempStr = req.getParameter(appDTO.getAppColumn5());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactApplColumn5(tempStr);
				tempStr = req.getParameter(appDTO.getAppColumn6());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactApplColumn6(tempStr);
				tempStr = req.getParameter(appDTO.getAppColumn7());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactApplColumn7(tempStr);
				tempStr = req.getParameter(appDTO.getAppColumn8());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactApplColumn8(tempStr);
				tempStr = req.getParameter(appDTO.getAppColumn9());
				if (tempStr != null && !tempStr.equals(""))
					act.setSfactApplColumn9(tempStr);
				// An application may name a class implementing IAPPSave. It is created through its
				// no-argument constructor and saves its own data on the same connection, so it
				// joins this transaction. A non-empty id it returns becomes the act's application
				// id.
				String saveClass = appDTO.getAppDataClass();
				if (!saveClass.equals("")) {
					IAPPSave app = (IAPPSave)Class.forName(saveClass).newInstance();
					String id = app.save(req, act.getSfactApplId(), 3, conn);
					if (id != null && !id.equals(""))
						act.setSfactApplId(id);
				}
			}
			//保存日志
			SfActInfoDTO logDTO = (SfActInfoDTO)act.clone();
			logDTO.setSfactCaseLockStatus(0);
			logDTO.setSfactCaseLockUser("");
			logDTO.setSfactCaseLockDate("");
			logDTO.setSfactSplitTaskId(req.getParameter("sf_opinion"));
			logDTO.setSfactNextTaskName("转送");
			sqlModel = new SfActLogModel(user, logDTO).getDataCreateModel();
			DBOperator.updateRecord(sqlModel, conn);
			//删除原案件实例并生成新案件
			sqlModel  = new SfActInfoModel(user, act).getDataDeleteModel();
			DBOperator.updateRecord(sqlModel, conn);
			act.setSfactFromActId(act.getSfactActId());
			act.setSfactReturnActId(act.getSfactActId());
			act.setSfactActId(new UUIDHexGenerator().generate());
			act.setSfactFromDate(today);
			act.setSfactFromTaskId(act.getSfactTaskId());
			act.setSfactFromTaskUser(user.getLoginName());
			act.setSfactTaskUsers(toUser);
			// An sf_trayType of "1" assigns the new act straight to toUser as signed and picked,
			// with a due date; any other value leaves it unsigned and unpicked. A missing
			// sf_trayType throws and ends on the error page.
			if (req.getParameter("sf_trayType").equals("1")) {
				//计算到期时间
				Calendar due;
				// Task work type 0 counts the duration in working time; any other type counts it
				// in calendar time, and the duration goes in a different argument position.
				if (act.getSfactTaskWorkType() == 0)
					due = timeService.getWorkTime(now, 0, (long)act.getSfactTaskDuration());
				else
					due = timeService.getRealTime(now, (int)act.getSfactTaskDuration(), 0);
				act.setSfactSignStatus(1);
				act.setSfactSignDate(today);
				act.setSfactSignDueDate(dformat.format(due.getTime()));
				act.setSfactSignUser(toUser);
				act.setSfactPickStatus(1);
				act.setSfactPickUser(toUser);
				act.setSfactPickDate(today);
			} else {
				act.setSfactSignStatus(0);
				act.setSfactSignDate("");
				act.setSfactSignDueDate("");
				act.setSfactSignUser("");
				act.setSfactPickStatus(0);
				act.setSfactPickUser("");
				act.setSfactPickDate("");
			}
			// The new act starts uncompleted, with zero durations and act status 4.
			act.setSfactCompleteStatus(0);
			act.setSfactCompleteUser("");
			act.setSfactCompleteDate("");
			act.setSfactCompleteRealDuration(0);
			act.setSfactCompleteWorkDuration(0);
			act.setSfactActStatus(4);
			act.setSfactNextTaskName("转送");
			sqlModel  = new SfActInfoModel(user, act).getDataCreateModel();
			DBOperator.updateRecord(sqlModel, conn);
			conn.commit();
			// commitFlag makes finally commit again rather than roll back; any exception before
			// this point leaves it false.
			commitFlag = true;
		} catch (PoolPassivateException ex) {
			Logger.logError(ex);
			forwardURL = "/flow/saveError.jsp";
			return;
		} catch (QueryException ex) {
			Logger.logError(ex);
			forwardURL = "/flow/saveError.jsp";
			return;
		} catch (Exception ex) {
			Logger.logError(ex);
			forwardURL = "/flow/saveError.jsp";
			return;
		} finally {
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

	/**
	 * 当前用户是否受签收人委托（同 SignAct 的已签收判断）
	 */
	private boolean isDelegateOf(String signUser, SfUserBaseDTO user, Connection conn) throws QueryException, ContainerException {
		// Looks up the delegation rows for the current user's id and returns true if any row's
		// LOGIN_NAME equals the signing user; no rows means false.
		SimpleQuery simpleQuery = new SimpleQuery(new SfDelegationModel(user, null).getDelegateUser(user.getUserId()), conn);
		simpleQuery.executeQuery();
		if (simpleQuery.hasResult()) {
			RowSet rs = simpleQuery.getSearchResult();
			for (int i = 0; i < rs.getSize(); i++) {
				if (signUser.equals(rs.getRow(i).getStrValue("LOGIN_NAME")))
					return true;
			}
		}
		return false;
	}
}
