/*
 * Takes back a workflow act that was sent on but not yet signed for, and replaces it with a fresh
 * copy of the act it returns to. performTask loads the current act, refuses a signed one and asks
 * getBackAct for the act to restore. It keeps the current from-case id when the flow links the two
 * tasks. save then deletes the current act and inserts the copy through createAct. Reads and
 * writes share one connection with autocommit off, and the reply is "Success!" or a bracketed
 * error message written straight to the response.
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
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfFlowModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TakeBack extends BaseServlet {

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

		res.setContentType(m_sContentType);
		// The writer is taken before any work so each error branch can answer, and the finally
		// block flushes and closes it on every path.
		PrintWriter resout = res.getWriter();
		Connection conn = null;
		boolean autocommit = true;
		boolean commitFlag = false;

		try {
			SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil
					.getUserAccount(req);
			conn = this.getDBConnection(req);
			// A null connection is answered at once, and the finally block then skips database
			// cleanup.
			if (conn == null) {
				resout
						.write("[{type:'ERROR', message:'数据库连接错误!'}]");
				return;
			}
			autocommit = conn.getAutoCommit();
			conn.setAutoCommit(false);

			// 获得参数
			String actId = req.getParameter("sf_actID");
			SfActInfoDTO curAct = getAct(actId, conn);
			
			// 检查是否已被签收
			if (curAct.getSfactSignStatus() == 1) {
				resout
						.write("[{type:'ERROR', message:'案件已被签收,不能取回!'}]");
				return;
			}

			// 获得取回环节
			SfActInfoDTO backAct = getBackAct(curAct, conn);
			
			//判断取回环节是否与当前环节处于同一条连线
			if (this.isConnective(curAct.getSfactProcId(),curAct.getSfactTaskId(),backAct.getSfactTaskId(),conn)) 
			{
				backAct.setSfactFromCaseId(curAct.getSfactFromCaseId());
			}

			// 处理
			save(curAct, backAct, user, conn);
			// The finally block commits again only when commitFlag is set and otherwise rolls
			// back, so both steps are needed.
			conn.commit();
			commitFlag = true;
			resout.write("Success!");
		} catch (PoolPassivateException ex) {
			Logger.logError(ex);
			resout.write("[{type:'ERROR', message:'数据库连接错误!'}]");
			return;
		} catch (QueryException ex) {
			Logger.logError(ex);
			resout.write("[{type:'ERROR', message:'数据库查询错误!'}]");
			return;
		} catch (Exception ex) {
			Logger.logError(ex);
			resout.write("[{type:'ERROR', message:'取回错误!'}]");
			return;
		} finally {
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
				} catch (SQLException ex) {
					Logger.logError(ex);
				}
				DBManager.closeDBConnection(conn);
			}
		}
	}

	/**
	 * 获得act对象
	 * 
	 * @param actId
	 *            String
	 * @param conn
	 *            Connection
	 * @throws QueryException
	 *             查询异常
	 * @return SfActInfoDTO
	 */
	private SfActInfoDTO getAct(String actId, Connection conn)
			throws QueryException {
		// Looks the act up by primary key in the live act table and falls back to getLogAct when
		// no row exists, so the result is null if neither source has the id.
		SfActInfoDTO act = new SfActInfoDTO();
		act.setSfactActId(actId);
		SQLModel sqlModel = new SfActInfoModel(null, act)
				.getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		if (simpleQuery.hasResult()) {
			DTOSet dataDTOSet = simpleQuery.getDTOSet();
			act = (SfActInfoDTO) dataDTOSet.getLastDTO();
		} else {
			return getLogAct(actId, conn);
		}
		return act;
	}

	/**
	 * 获得日志act对象
	 * 
	 * @param actId
	 *            String
	 * @param conn
	 *            Connection
	 * @throws QueryException
	 *             查询异常
	 * @return SfActInfoDTO
	 */
	private SfActInfoDTO getLogAct(String actId, Connection conn)
			throws QueryException {
		// Returns the last log row for the act id, or null when there is none.
		SfActInfoDTO act = null;
		SQLModel sqlModel = new SfActInfoModel(null, act).getLogAct(actId);
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		act = null;
		if (simpleQuery.hasResult()) {
			DTOSet dataDTOSet = simpleQuery.getDTOSet();
			act = (SfActInfoDTO) dataDTOSet.getLastDTO();
		}
		return act;
	}

	/**
	 * 获得取回环节
	 * 
	 * @param act
	 *            SfActInfoDTO
	 * @param conn
	 *            Connection
	 * @throws DataHandleException
	 * @throws SQLModelException
	 * @throws QueryException
	 * @return SfActInfoDTO
	 */
	private SfActInfoDTO getBackAct(SfActInfoDTO act, Connection conn)
			throws QueryException, SQLModelException, DataHandleException {
		String retActId = act.getSfactReturnActId();
		SfActInfoDTO retAct = getAct(retActId, conn);
		// Act status 1 returns the return act directly and skips the split, join and cross-process
		// handling below.
		if (act.getSfactActStatus() == 1) {
			return retAct;
		}
		String retTaskName = retAct.getSfactTaskName();
		// SPLIT and JOIN nodes are not restored, so null is returned for them.
		if (retTaskName.equals("SPLIT")) {
			return null;
		}
		if (retTaskName.equals("JOIN")) {
			return null;
		}
		// Different process names mean the return crosses a sub-flow boundary.
		if (!act.getSfactProcName().equals(retAct.getSfactProcName())) { // 跨流程
			// 删除已经插入的打开子流程环节
			if (retAct.getSfactTaskUsers().indexOf("SYSTEM") >= 0) { // 打开子流程节点
				retActId = deleteBackSubFlow(act, conn);
				retAct = getAct(retActId, conn);
				// If the new candidate is also a SYSTEM node, the method recurses from it, so
				// consecutive sub-flow openings are unwound one by one.
				if (retAct.getSfactTaskUsers().indexOf("SYSTEM") >= 0) {
					// 连续两个子流程
					return getBackAct(retAct, conn);
				} else {
					return retAct;
				}
			}
			// Otherwise the opening act is rebuilt from the log, and the restored act points at it
			// through its from-case id, which is empty when no log row exists.
			String subFlowActId = createSubFlowAct(retAct, conn);
			retAct.setSfactFromCaseId(subFlowActId);
		}
		return retAct;
	}

	/**
	 * 生成取回act对象
	 * 
	 * @param backAct
	 *            SfActInfoDTO
	 * @param conn
	 *            Connection
	 * @throws DataHandleException
	 * @throws SQLModelException
	 * @return boolean
	 */
	private boolean createAct(SfActInfoDTO backAct, Connection conn)
			throws DataHandleException, SQLModelException {
		// The clone leaves the caller's DTO unchanged, and the copy starts unlocked and
		// uncompleted. Its task name gets the take-back prefix, so "审批" becomes "取回 - 审批".
		SfActInfoDTO act = (SfActInfoDTO) backAct.clone();
		act.setSfactCaseLockStatus(0);
		act.setSfactCaseLockUser("");
		act.setSfactCaseLockDate("");
		act.setSfactCompleteStatus(0);
		act.setSfactCompleteUser("");
		act.setSfactCompleteDate("");
		act.setSfactCompleteRealDuration(0.0);
		act.setSfactCompleteWorkDuration(0.0);
		act.setSfactTaskName("取回 - " + act.getSfactTaskName());
		SQLModel sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
		DBOperator.updateRecord(sqlModel, conn);
		return true;
	}

	/**
	 * 做实际修改
	 * 
	 * @param curAct
	 *            SfActInfoDTO
	 * @param retAct
	 *            SfActInfoDTO
	 * @param user
	 *            SfUserBaseDTO
	 * @param conn
	 *            Connection
	 * @throws DataHandleException
	 * @throws SQLModelException
	 * @throws QueryException
	 */
	private void save(SfActInfoDTO curAct, SfActInfoDTO retAct,
			SfUserBaseDTO user, Connection conn) throws QueryException,
			SQLModelException, DataHandleException {
		SQLModel sqlModel;
		// 删除当前环节
		sqlModel = new SfActInfoModel(user, curAct).getDataDeleteModel();
		// The current act is deleted before the replacement is inserted, and both run in the
		// caller's transaction, so a later failure undoes both.
		DBOperator.updateRecord(sqlModel, conn);
		// 生成取回环节
		retAct.setSfactFromActId(retAct.getSfactActId());
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		now.set(Calendar.MILLISECOND, 0);
		DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = dformat.format(now.getTime());
		retAct.setSfactFromDate(today);
		retAct.setSfactFromTaskId(retAct.getSfactTaskId());
		retAct.setSfactFromTaskUser(retAct.getSfactSignUser());
		// A newly generated id makes the insert a new row instead of reusing the old act id.
		retAct.setSfactActId(new UUIDHexGenerator().generate());
		createAct(retAct, conn);
	}

	/**
	 * 删除已经插入的打开子流程环节
	 * 
	 * @param act
	 *            SfActInfoDTO
	 * @param conn
	 *            Connection
	 * @throws SQLModelException
	 * @throws DataHandleException
	 * @throws QueryException
	 * @return String
	 */
	private String deleteBackSubFlow(SfActInfoDTO act, Connection conn)
			throws SQLModelException, DataHandleException, QueryException {
		// Follows the given act's from-act link to the opening act, keeps that act's return act id
		// as the result and then deletes the opening act by its id.
		String actId = act.getSfactFromActId();
		SfActInfoDTO backAct = getAct(actId, conn);
		actId = backAct.getSfactReturnActId();
		// 删除子流程 打开子流程环节
		SQLModel sqlModel = new SfActInfoModel(null, null)
				.getDataDeleteModel(backAct.getSfactActId());
		DBOperator.updateRecord(sqlModel, conn);
		return actId;
	}

	/**
	 * 创造子流程act
	 * 
	 * @param act
	 *            SfActInfoDTO
	 * @param conn
	 *            Connection
	 * @throws DataHandleException
	 * @throws SQLModelException
	 * @throws QueryException
	 * @return String
	 */
	private String createSubFlowAct(SfActInfoDTO act, Connection conn)
			throws QueryException, SQLModelException, DataHandleException {
		// 从Log表得到打开子流程的记录
		SQLModel sqlModel = new SfActInfoModel(null, null).getLogAct(act
				.getSfactFromCaseId());
		// The log row is found by the return act's from-case id, and the last match is copied as
		// the new opening act.
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		simpleQuery.executeQuery();
		if (simpleQuery.hasResult()) {
			SfActInfoDTO newAct = (SfActInfoDTO) simpleQuery.getDTOSet()
					.getLastDTO();
			newAct.setSfactActId(new UUIDHexGenerator().generate());
			// 更新生成的日期
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String today = dformat.format(now.getTime());
			// The sign, pick, complete and return times of the rebuilt act are all set to the
			// current time.
			newAct.setSfactSignDate(today);
			newAct.setSfactPickDate(today);
			newAct.setSfactCompleteDate(today);
			newAct.setSfactReturnTime(today);

			// 重新生成打开子流程环节
			sqlModel = new SfActInfoModel(null, newAct).getDataCreateModel();
			DBOperator.updateRecord(sqlModel, conn);
			return newAct.getSfactActId();
		}
		// Without a log row nothing is inserted and an empty id is returned.
		return "";
	}

	/***
	 * 判断取回环节和当前环节是否处于同一条流程线上
	 * @param procId 流程线ID
	 * @param toTask 后驱环节
	 * @param fromTask 前驱环节
	 * @param conn Connection
	 * @return 是否相连
	 * @throws QueryException
	 */
    private boolean isConnective(int procId,int toTask,int fromTask,
                                 Connection conn) throws QueryException
    {
    	SQLModel sqlModel = new SfFlowModel(null, null).isConnectModel(procId,fromTask,toTask);
    	SimpleQuery simpleQuery=new SimpleQuery(sqlModel,conn);
    	simpleQuery.executeQuery();
    	// Any row from the connection query counts as connected.
    	return simpleQuery.hasResult();
    }	
}
