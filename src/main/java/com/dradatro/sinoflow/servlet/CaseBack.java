/*
 * Servlet that sends a workflow activity back to an earlier step. A one-time session token guards
 * the work: only when the request's sf_token equals the session value is the token cleared and the
 * return carried out. On any exception the token is put back so the user can try again. The flow
 * clears the current activity's lock, loads that activity, lets getBackAct choose the target,
 * copies case fields onto the target when the flow links the two tasks, and then calls save. save
 * logs the current activity, deletes it and inserts a new activity cloned from the target. Every
 * write shares one transaction that is committed on success and rolled back otherwise.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfFlowModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.utilities.TimeUtil2;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CaseBack extends BaseServlet {
	public CaseBack() {
	}

	public void performTask(HttpServletRequest req, HttpServletResponse res) throws ServletException,
			IOException {
		Connection conn = null;
		String forwardURL = "/windowClose.jsp";
		boolean autocommit = true;
		boolean commitFlag = false;

			// The token is read before the try block so that every catch block can write the same
			// value back into the session.
			Object sessionToken = req.getSession().getAttribute("$$sf_token$$");
			String token = sessionToken == null ? null : sessionToken.toString();
		try {
			SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
				conn = getDBConnection(req);
				autocommit = conn.getAutoCommit();
				conn.setAutoCommit(false);
			if (conn == null) {
				return;
			}
			
			String reqToken=req.getParameter("sf_token");
			// When the tokens differ, nothing is written, yet execution still reaches the commit
			// and forwards to /windowClose.jsp.
			if (token != null && token.equals(reqToken)) {
				req.getSession().setAttribute("$$sf_token$$", "");
			String actId = req.getParameter("sf_actID");
			// Clearing the case lock is the first write in the transaction, so a later failure
			// rolls it back as well.
			SQLModel sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
				DBOperator.updateRecord(sqlModel, conn);
			SfActInfoDTO curAct = getAct(actId, conn);
			SfActInfoDTO backAct = getBackAct(curAct, conn);
				// The current task is passed as toTask and the target task as fromTask, so the
				// query checks for a link from the target to the current task. Only when that link
				// exists are the from-case id, app definition, sort columns and application
				// columns carried onto backAct, which createAct later clones.
				if (isConnective(curAct.getSfactProcId(),curAct.getSfactTaskId(), backAct.getSfactTaskId(), conn)) {
					backAct.setSfactFromCaseId(curAct.getSfactFromCaseId());
					backAct.setSfactAppdefId(curAct.getSfactAppdefId());
					backAct.setSfactSortColumn1(curAct.getSfactSortColumn1());
				backAct.setSfactSortColumn2(curAct.getSfactSortColumn2());
				backAct.setSfactSortColumn3(curAct.getSfactSortColumn3());

					backAct.setSfactApplColumn1(curAct.getSfactApplColumn1());
					backAct.setSfactApplColumn2(curAct.getSfactApplColumn2());
					backAct.setSfactApplColumn3(curAct.getSfactApplColumn3());
					backAct.setSfactApplColumn4(curAct.getSfactApplColumn4());
					backAct.setSfactApplColumn5(curAct.getSfactApplColumn5());
					backAct.setSfactApplColumn6(curAct.getSfactApplColumn6());
					backAct.setSfactApplColumn7(curAct.getSfactApplColumn7());
					backAct.setSfactApplColumn8(curAct.getSfactApplColumn8());
					backAct.setSfactApplColumn9(curAct.getSfactApplColumn9());
				}
				save(req, curAct, backAct, user, conn);
		}

				// Committed here; commitFlag then makes the finally block commit again before
				// restoring auto-commit.
				conn.commit();
				commitFlag = true;
		} catch (PoolPassivateException ex) {
			Logger.logError(ex);
			forwardURL = "/flow/saveError.jsp";
				req.getSession().setAttribute("$$sf_token$$", token);
			// Returning from a catch block leaves commitFlag false, so finally rolls back every
			// write, including the lock clear.
			return;
		} catch (QueryException ex) {
			Logger.logError(ex);
			forwardURL = "/flow/saveError.jsp";
				req.getSession().setAttribute("$$sf_token$$", token);
				return;
		} catch (Exception ex) {
			Logger.logError(ex);
			forwardURL = "/flow/saveError.jsp";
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
				} catch (SQLException ex1) {
					Logger.logError(ex1);
				}
				DBManager.closeDBConnection(conn);
			}
			ServletForwarder forwarder = new ServletForwarder(req, res);
			forwarder.forwardView(forwardURL);
		}
	}

	/**
	 * Loads an activity by primary key from the live table. If no row is found, it falls back to
	 * the log through getLogAct. When several rows come back, the last DTO is used.
	 */
	private SfActInfoDTO getAct(String actId, Connection conn) throws QueryException {
		SfActInfoDTO act = new SfActInfoDTO();
		act.setSfactActId(actId);
		SQLModel sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		if (simpleQuery.hasResult()) {
			DTOSet dataDTOSet = simpleQuery.getDTOSet();
			act = (SfActInfoDTO) dataDTOSet.getLastDTO();
			return act;
		}
		else {
			return getLogAct(actId, conn);
		}
	}

	/**
	 * Looks the id up in the activity log and returns the last matching DTO, or null when there is
	 * no logged row.
	 */
	private SfActInfoDTO getLogAct(String actId, Connection conn) throws QueryException {
		SfActInfoDTO act=null;
		SQLModel sqlModel = new SfActInfoModel(null, act).getLogAct(actId);
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		act=null;
		if (simpleQuery.hasResult()) {
			DTOSet dataDTOSet = simpleQuery.getDTOSet();
			act = (SfActInfoDTO) dataDTOSet.getLastDTO();
		}
		return act;
	}

	/*
	 * 重要函数,因为要检查是否退回到了任务,根据不同情况返回退回时实际应该退回的活动, 可能返回的是实际环节上一个环节,也可能返回的是子流程中退回时的原始环节
	 */

	private SfActInfoDTO getBackAct(SfActInfoDTO act, Connection conn) throws QueryException, SQLModelException,
			DataHandleException {
		String retActId = act.getSfactReturnActId();
		SfActInfoDTO retAct = getAct(retActId, conn);
		if (retAct == null) {
			/* 完成操作失败,原因:工单不存在 */
			return null;
		}
		// When the status is 1, the target is returned as it is, before any check on the SPLIT or
		// JOIN task names.
		if (act.getSfactActStatus() == 1) { //子流程结束时,要返回的活动,等同于发起子流程的活动
			return retAct;
		}
		String retTaskName = retAct.getSfactTaskName();
		// A target whose task name is SPLIT or JOIN gives null, so there is no activity to return
		// to.
		if (retTaskName.equals("SPLIT")) {
			return null;
		}
		else if (retTaskName.equals("JOIN")) {
			return null;
		}
		else {
			// Different process names mean the target lies in another process. If the target's
			// task users include SYSTEM, the sub-flow step is removed and the step before it
			// becomes the target. Otherwise a new copy of the logged from-case activity is
			// created, and its id is stored as the target's from-case id.
			if (!act.getSfactProcName().equals(retAct.getSfactProcName())) { //嵌入子流程
				if (retAct.getSfactTaskUsers().indexOf("SYSTEM") >= 0) {
					retActId = deleteBackSubFlow(act, conn);
					retAct = getAct(retActId, conn);
					if (retAct.getSfactTaskUsers().indexOf("SYSTEM") >= 0) {
						// The recursion treats the new target as the current activity, so it keeps
						// following return ids for as long as each target is still a SYSTEM step.
						return getBackAct(retAct, conn);
					}
					else {
						return retAct;
					}
				}
				else {
					String subFlowActId = createSubFlowAct(retAct, conn);
					retAct.setSfactFromCaseId(subFlowActId);
				}
			}
			return retAct;
		}
	}

	/*
	 * 根据退回的环节产生新的活动
	 */

	private boolean createAct(HttpServletRequest req, SfActInfoDTO curAct, SfActInfoDTO backAct, Calendar now,
			SfUserBaseDTO user, Connection conn) throws DataHandleException, SQLModelException {
		// The target is cloned and given a fresh UUID, so the new activity is a separate row and
		// the target DTO itself is left unchanged.
		SfActInfoDTO act = (SfActInfoDTO) backAct.clone();
		act.setSfactActId((new UUIDHexGenerator()).generate());
		DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = dformat.format(now.getTime());
		act.setSfactFromActId(curAct.getSfactActId());
		act.setSfactFromDate(today);
		act.setSfactFromTaskId(curAct.getSfactTaskId());
		act.setSfactFromTaskUser(user.getLoginName());
		// The new handlers are those who completed the target step, with ";SYSTEM" removed; for
		// example "alice;SYSTEM" becomes "alice".
		act.setSfactTaskUsers(backAct.getSfactCompleteUser().replaceAll(";SYSTEM", ""));
		act.setSfactUserMsg(req.getParameter("sf_comment"));
		act.setSfactCaseLockStatus(0);
		act.setSfactCaseLockUser("");
		act.setSfactCaseLockDate("");
		act.setSfactCompleteStatus(0);
		act.setSfactCompleteUser("");
		act.setSfactCompleteDate("");
		act.setSfactCompleteRealDuration(0.0);
		act.setSfactCompleteWorkDuration(0.0);
		// With sf_trayType "1", the new activity is created already signed and picked by those
		// handlers, with a due date counted from now. Work type 0 passes the task duration to
		// getWorkTime, while other types pass it, cut to an int, to getRealTime. Any other tray
		// type leaves sign and pick fields empty with status 0.
		if (req.getParameter("sf_trayType").equals("1")) {
			TimeUtil2 timeService = new TimeUtil2(user, conn);
			Calendar due = null;
			if (backAct.getSfactTaskWorkType() == 0) {
				due = timeService.getWorkTime(now, 0, backAct.getSfactTaskDuration());
			}
			else {
				due = timeService.getRealTime(now, (int) backAct.getSfactTaskDuration(), 0);
			}
			act.setSfactSignStatus(1);
			act.setSfactSignDate(today);
			act.setSfactSignDueDate(dformat.format(due.getTime()));
			act.setSfactSignUser(act.getSfactTaskUsers());
			act.setSfactPickStatus(1);
			act.setSfactPickUser(act.getSfactTaskUsers());
			act.setSfactPickDate(today);
		}
		else {
			act.setSfactSignStatus(0);
			act.setSfactSignDate("");
			act.setSfactSignDueDate("");
			act.setSfactSignUser("");
			act.setSfactPickStatus(0);
			act.setSfactPickUser("");
			act.setSfactPickDate("");
		}
		act.setSfactReturnTime(today);
		// Every activity made by a return is given act status 3.
		act.setSfactActStatus(3);
		SQLModel sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
		DBOperator.updateRecord(sqlModel, conn);
		return true;
	}

	/**
	 * Completes the current activity, writes a log copy of it, deletes it from the live table, and
	 * then creates the returned activity from retAct, all on the caller's connection.
	 */
	private void save(HttpServletRequest req, SfActInfoDTO curAct, SfActInfoDTO retAct, SfUserBaseDTO user, Connection conn)
			throws QueryException, SQLModelException, DataHandleException {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = dformat.format(now.getTime());
		curAct.setSfactCompleteStatus(1);
		curAct.setSfactCompleteUser(user.getLoginName());
		curAct.setSfactCompleteDate(today);
		// The clone is taken after the completion fields are set, so the log row records who
		// completed the activity and when.
		SfActInfoDTO logDTO = (SfActInfoDTO) curAct.clone();
		logDTO.setSfactCaseLockStatus(0);
		logDTO.setSfactCaseLockUser(user.getLoginName());
		logDTO.setSfactCaseLockDate("");
		// The sf_opinion request value is what ends up in that log column.
		logDTO.setSfactSplitTaskId(req.getParameter("sf_opinion")); //借用这个栏位存打回的意见
		SQLModel sqlModel = new SfActLogModel(user, logDTO).getDataCreateModel();
		DBOperator.updateRecord(sqlModel, conn);
		sqlModel = new SfActInfoModel(user, curAct).getDataDeleteModel();
		DBOperator.updateRecord(sqlModel, conn);
		createAct(req, curAct, retAct, now, user, conn);
	}

	/**
	 * Loads the activity that act returns to, writes a copy of it to the log and deletes it from
	 * the live table. It then returns that activity's own return id, which is two steps back from
	 * act.
	 */
	private String deleteBackSubFlow(SfActInfoDTO act, Connection conn) throws SQLModelException, DataHandleException,
			QueryException {
		String actId = act.getSfactReturnActId();
		SfActInfoDTO backAct = getAct(actId, conn);
		
		actId = backAct.getSfactReturnActId();
		SfActInfoDTO logDTO = (SfActInfoDTO) backAct.clone();
		SQLModel sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel();
		DBOperator.updateRecord(sqlModel, conn);
		sqlModel = new SfActInfoModel(null, null).getDataDeleteModel(backAct.getSfactActId());
		DBOperator.updateRecord(sqlModel, conn);
		return actId;
	}

	/**
	 * Re-inserts the logged activity named by act's from-case id under a new UUID, with its sign,
	 * pick, complete and return times set to now. It returns the new id, or "" when the log has no
	 * such row.
	 */
	private String createSubFlowAct(SfActInfoDTO act, Connection conn) throws QueryException, SQLModelException,
			DataHandleException {
		SQLModel sqlModel = new SfActInfoModel(null, null).getLogAct(act.getSfactFromCaseId());
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		if (simpleQuery.hasResult()) {
			SfActInfoDTO newAct = (SfActInfoDTO) simpleQuery.getDTOSet().getLastDTO();
			newAct.setSfactActId((new UUIDHexGenerator()).generate());
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String today = dformat.format(now.getTime());
			newAct.setSfactSignDate(today);
			newAct.setSfactPickDate(today);
			newAct.setSfactCompleteDate(today);
			newAct.setSfactReturnTime(today);
			sqlModel = new SfActInfoModel(null, newAct).getDataCreateModel();
			DBOperator.updateRecord(sqlModel, conn);
			return newAct.getSfactActId();
		}
		else {
			return "";
		}
	}

	/**
	 * True when the flow model query returns any row for the given process and task pair.
	 */
	private boolean isConnective(int procId,int toTask, int fromTask, Connection conn) throws QueryException {
		SQLModel sqlModel = new SfFlowModel(null, null).isConnectModel(procId, fromTask, toTask);
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.executeQuery();
		return simpleQuery.hasResult();
	}
}
