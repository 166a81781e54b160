/*
 * Moves workflow activity records, called acts, through their life: it parses a JSON payload from
 * the request, looks up the submitting user, and then completes, saves as a draft, returns,
 * forwards, asks about, answers or special-sends the current act. Every public entry overload
 * funnels into a JSONObject variant. caseComplete also dispatches on sf_event to the return,
 * forward, ask and answer handlers. Completion goes through save or saveSpecialSend, which log a
 * copy of the act, delete the live row and hand the act to stepTask; stepTask walks the next-task
 * list and writes successor rows through createAct, createSubTaskAct and createJoinAct. newCase
 * and createNewAct build a first act in memory, and the getAct family reads acts from the live
 * table, the log or the archive. The per-instance fields err_msg and joinErr are written during
 * these calls and read back afterwards, and most writes run on the caller's connection without
 * committing it.
 */
package com.dradatro.sinoflow.utilities;
import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.PoolException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.util.StrUtil;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.dto.SfFlowDTO;
import com.dradatro.sinoflow.dto.SfGroupDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.InTrayModel;
import com.dradatro.sinoflow.model.PendingTrayModel;
import com.dradatro.sinoflow.model.SfActCopyModel;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.model.SfFlowModel;
import com.dradatro.sinoflow.model.SfGroupModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.util;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: CaseRoutine</p>
 * <p>Description: 资源案件相关处理类，包括提问，回复，发送，存储等等</p>
 * Routines that build new case activities, look up applications, and count items
 * in the in-tray and pending-tray.
 */
public class CaseRoutine {
	/**
	 * 错误消息, 返回给调用模块
     * Holds the name of the last caught exception type. It is never cleared on success, so it can
     * refer to an earlier call.
	 */
	String err_msg = "";

	/**
	 * 并发汇合出错标记
     * Kept per instance, so other instances and their threads do not share it. stepTask clears it
     * on entry and sets it only when a JOIN is passed as the last entry.
	 */
	boolean joinErr = false;

	public CaseRoutine() {
		// Starts empty, so getErrorMsg returns an empty string until some call on this instance
		// records a failure.
		err_msg = "";
	}

	/**
	 * 完成调用的事例活动
	 * 
	 * @param sinoObject
	 *            事例活动数据JSON连接式对象
	 * @param appDataId
	 *            业务应用数据 ID
	 * @return 如果成功, 返回 true, 否则 false
	 */
	public boolean caseComplete(String sinoObject, String appDataId,
			Connection conn) {
		// A null array makes the completion path fill all twelve sort and application columns from
		// the sf_appValue field list, with no manual overrides.
		return caseComplete(sinoObject, appDataId, (String[]) null, conn);
	}

	/**
	 * 完成调用的事例活动
	 * 
	 * @param sinoObject
	 *            事例活动数据JSON连接式对象
	 * @param appDataId
	 *            业务应用数据 ID
	 * @param keyword
	 *            要存入事例 Keyword 字段的文本, 可为空.
	 * @param subject
	 *            要存入事例 Subject 字段的文本, 可为空.
	 * @return 如果成功, 返回 true, 否则 false
	 */
	public boolean caseComplete(String sinoObject, String appDataId,
			String keyword, String subject, Connection conn) {
		// With neither value given, the call behaves exactly like the overload without manual
		// columns, so the plain sf_appValue list is used.
		if (keyword == null && subject == null) {
			return caseComplete(sinoObject, appDataId, (String[]) null, conn);
		}
		// The twelve slots follow the act's column order: slots 0 to 2 feed sort columns 1 to 3
		// and slots 3 to 11 feed application columns 1 to 9. The keyword therefore lands in
		// application column 1 and the subject in application column 2. Downstream, an empty slot
		// means the value is taken from sf_appValue instead.
		String[] appData = new String[12];
		appData[0] = "";
		appData[1] = "";
		appData[2] = "";
		appData[3] = keyword == null ? "" : keyword;
		appData[4] = subject == null ? "" : subject;
		appData[5] = "";
		appData[6] = "";
		appData[7] = "";
		appData[8] = "";
		appData[9] = "";
		appData[10] = "";
		appData[11] = "";
		return caseComplete(sinoObject, appDataId, appData, conn);
	}

	/**
	 * 完成调用的事例活动
	 * 
	 * @param sinoObject
	 *            事例活动数据JSON连接式对象
	 * @param appDataId
	 *            业务应用数据 ID
	 * @param appData
	 *            手工方式, 指出需要保存的应用数据. 请参考SfActInfoDTO中
	 *            sfactSortColumn?及sfactApplColumn?的定义, 如果不想保存这些字段, 可将相关数据组元素设为空字符串.
	 * @return 如果成功, 返回 true, 否则 false
	 */
	public boolean caseComplete(String sinoObject, String appDataId,
			String[] appData, Connection conn) {
		try {
			// A malformed JSON string is logged and reported as false; err_msg is not changed and
			// nothing reaches the database.
			JSONObject jObj = new JSONObject(sinoObject);
			return caseComplete(jObj, appDataId, appData, conn);
		} catch (JSONException ex) {
			Logger.logError(ex);
		}
		return false;
	}

	/**
	 * 完成调用的事例活动
	 * 
	 * @param req
	 *            请求对象
	 * @param appDataId
	 *            业务应用数据 ID
	 * @return 如果成功, 返回 true, 否则 false
	 */
	public boolean caseComplete(HttpServletRequest req, String appDataId,
			Connection conn) {
		// Delegates with a null array, so columns come from the sf_appValue field list in the
		// request payload.
		return caseComplete(req, appDataId, (String[]) null, conn);
	}

	/**
	 * 完成调用的事例活动
	 * 
	 * @param req
	 *            请求对象
	 * @param appDataId
	 *            业务应用数据 ID
	 * @param keyword
	 *            要存入事例 Keyword 字段的文本, 可为空.
	 * @param subject
	 *            要存入事例 Subject 字段的文本, 可为空.
	 * @return 如果成功, 返回 true, 否则 false
	 */
	public boolean caseComplete(HttpServletRequest req, String appDataId,
			String keyword, String subject, Connection conn) {
		if (keyword == null && subject == null) {
			return caseComplete(req, appDataId, (String[]) null, conn);
		}
		// Same twelve-slot layout as the JSON-string overload: keyword to slot 3, subject to slot
		// 4, every other slot empty so it falls back to sf_appValue.
		String[] appData = new String[12];
		appData[0] = "";
		appData[1] = "";
		appData[2] = "";
		appData[3] = keyword == null ? "" : keyword;
		appData[4] = subject == null ? "" : subject;
		appData[5] = "";
		appData[6] = "";
		appData[7] = "";
		appData[8] = "";
		appData[9] = "";
		appData[10] = "";
		appData[11] = "";
		return caseComplete(req, appDataId, appData, conn);
	}

	/**
	 * 完成调用的事例活动
	 * 
	 * @param req
	 *            请求对象
	 * @param appDataId
	 *            业务应用数据 ID
	 * @param appData
	 *            手工方式, 指出需要保存的应用数据. 请参考SfActInfoDTO中
	 *            sfactSortColumn?及sfactApplColumn?的定义, 如果不想保存这些字段, 可将相关数据组元素设为空字符串.
	 * @return 如果成功, 返回 true, 否则 false
	 */
	public boolean caseComplete(HttpServletRequest req, String appDataId,
			String[] appData, Connection conn) {
		// The whole act payload travels as a single JSON string in the sf_appFieldValue request
		// parameter; all request-based overloads read it from there.
		String sinoObject = req.getParameter("sf_appFieldValue");
		return caseComplete(sinoObject, appDataId, appData, conn);
	}

	/**
	 * 完成调用的事例活动
	 * 
	 * @param jObj
	 *            事例活动数据JSON对象
	 * @param appDataId
	 *            业务应用数据 ID
	 * @param appData
	 *            手工方式, 指出需要保存的应用数据. 请参考SfActInfoDTO中
	 *            sfactSortColumn?及sfactApplColumn?的定义, 如果不想保存这些字段, 可将相关数据组元素设为空字符串.
	 * @return 如果成功, 返回 true, 否则 false
	 */
	public boolean caseComplete(JSONObject jObj, String appDataId,
			String[] appData, Connection conn) throws JSONException {
		// Event codes 2 to 5 leave for the return, forward, ask and answer handlers before any of
		// the completion work below. Any other value goes down the normal completion path.
		String event = util.getReqPara(jObj, "sf_event");
		if (event.equals("2"))
			return caseBack(jObj, conn); // 退回上节点
		// Forward, ask and answer receive the manual column array; the return handler does not and
		// takes its columns from the acts it finds.
		if (event.equals("3"))
			return caseForward(jObj, appData, conn); // 转送
		if (event.equals("4"))
			return caseAsk(jObj, appData, conn); // 询问
		if (event.equals("5"))
			return caseAnswer(jObj, appData, conn); // 回复

		String appId = util.getReqPara(jObj, "sf_appID");
		String nextTaskData = util.getReqPara(jObj, "sf_nextTaskData"); // 下一活动数据组

		SQLModel sqlModel;
		SimpleQuery simpleQuery;
		boolean result = false;
		try {
			SfUserBaseDTO user = new SfUserBaseDTO();
			// sf_userID must be an integer string. A NumberFormatException here is caught by the
			// catch-all at the end, and the method returns false.
			user.setUserId(Integer.parseInt(util.getReqPara(jObj, "sf_userID")));
			sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
			simpleQuery.executeQuery();
			// An unknown user stops the call before any lock is cleared or any row is written.
			if (!simpleQuery.hasResult()) {
				err_msg = "找不到用户定义, 用户 ID = "
						+ util.getReqPara(jObj, "sf_userID");
				return result;
			}
			user = (SfUserBaseDTO) simpleQuery.getFirstDTO();

			SfApplicationDTO dtoParameter = new SfApplicationDTO();
			// sf_appID must also parse as an integer; a failure is handled like the user id above.
			dtoParameter.setAppId(Integer.parseInt(appId));

			String actId = util.getReqPara(jObj, "sf_actID");

			// 用独立连接先把活动解锁
			Connection conn2 = DBManager.getDBConnection();
			// The lock is released on its own connection and committed at once, so the release
			// does not depend on whether the caller later commits or rolls back conn.
			sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
			DBOperator.updateRecord(sqlModel, conn2);
			conn2.commit();
			DBManager.closeDBConnection(conn2);

			sqlModel = new SfApplicationModel(user, dtoParameter)
					.getPrimaryKeyDataModel();
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
			simpleQuery.executeQuery();

			// The lock was already released above, so a missing application leaves the act
			// unlocked but not completed.
			if (!simpleQuery.hasResult()) {
				err_msg = "找不到应用定义";
				return result;
			}

			DTOSet appDTOSet = simpleQuery.getDTOSet();
			// If the key query returns several rows, the last one is used.
			dtoParameter = (SfApplicationDTO) appDTOSet.getLastDTO();

			// appDataId is passed as save's appData argument and ends up in the act's application
			// id field; appData becomes save's manual column array.
			result = save(jObj, dtoParameter, nextTaskData, appDataId, appData,
					conn);

			// save reports a failed join through the joinErr field rather than err_msg, so the
			// message is written here from that flag.
			if (result == false) {
				if (joinErr) {
					err_msg = "并发汇合出错";
				}
				return result; // 保存不成功
			}

			// 有会签用户时创建会签案件
			String copyUsers = util.getReqPara(jObj, "sf_copyUsers");
			// The copy message text is split on &;& inside createCopyCase, one piece per copy
			// user, with the last piece reused for any extra users.
			String copyMsg = util.getReqPara(jObj, "sf_copyMsg");
			actId = util.getReqPara(jObj, "sf_actID");
			// Copy cases are created only after the main save succeeded. A failure here returns
			// false but leaves the completed act and its successors already written on conn.
			if (!copyUsers.equals("")) {
				if (!createCopyCase(actId, copyMsg, copyUsers, user, conn))
					return false;
			}

			// A case id of the form caseId:copyId marks a submission that came from a copy case;
			// for abc:17 the copy id is 17 and that copy case is marked complete. Without a colon
			// the method ends here with the save result.
			String caseId = util.getReqPara(jObj, "sf_caseID");
			int index = caseId.indexOf(":");
			if (index < 0)
				return result;

			// A non-numeric suffix throws NumberFormatException, which the catch-all below
			// absorbs; since result is already true at that point, the method still returns true.
			int copyId = Integer.parseInt(caseId.substring(index + 1));
			// 更改会签案件的状态
			FlowUtil.completeCopyCase(copyId, conn);
			return result;

		} catch (Exception ex) {
			// Every failure, checked or unchecked, is only logged here; err_msg keeps whatever
			// value it had.
			Logger.logError(ex);
		}
		return result;
	}

	/**
	 * 取消活动标记, 用于取消锁定
	 * 
	 * @param req
	 *            请求对象
	 */
	public boolean caseCancel(HttpServletRequest req, Connection conn) {
		String sinoObject = req.getParameter("sf_appFieldValue");
		// Routes the request payload through the JSON-string overload, which also handles parse
		// errors.
		return caseCancel(sinoObject, conn);
	}

	/**
	 * 取消活动标记, 用于取消锁定
	 * 
	 * @param sinoObject
	 *            JSON连接的串
	 */
	public boolean caseCancel(String sinoObject, Connection conn) {
		try {
			JSONObject jObj = new JSONObject(sinoObject);
			// A malformed string is logged and reported as false without touching the lock.
			return caseCancel(jObj, conn);
		} catch (JSONException ex) {
			Logger.logError(ex);
		}
		return false;
	}

	/**
	 * 取消活动标记, 用于取消锁定
	 * 
	 * @param jObj
	 *            JSON连接的对象
	 */
	public boolean caseCancel(JSONObject jObj, Connection conn)
			throws JSONException {
		boolean result = false;
		String actId = util.getReqPara(jObj, "sf_actID");

		SQLModel sqlModel;
		SimpleQuery simpleQuery;
		try {
			SfUserBaseDTO user = new SfUserBaseDTO();
			// The user id must parse as an integer; a failure falls into the catch-all and yields
			// false.
			user.setUserId(Integer.parseInt(util.getReqPara(jObj, "sf_userID")));
			sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
			simpleQuery.executeQuery();
			if (!simpleQuery.hasResult()) {
				err_msg = "找不到用户定义, 用户 ID = "
						+ util.getReqPara(jObj, "sf_userID");
				return result;
			}

			user = (SfUserBaseDTO) simpleQuery.getFirstDTO();
			SfActInfoDTO act = new SfActInfoDTO();
			act.setSfactActId(actId);

			// Only the user holding the lock may cancel it: the stored lock user must equal this
			// user's login name. An act that does not exist gives an empty lock user, so the call
			// returns false unless the login name is itself empty.
			String lockUser = getLockUser(actId, conn);

			if (!lockUser.equals(user.getLoginName()))
				return result;

			// As in the completion paths, the release is committed on a separate connection,
			// independent of the caller's transaction on conn.
			Connection conn2 = DBManager.getDBConnection();
			// Here the lock-clear model is built from an act DTO carrying the id, while the other
			// paths pass the id as an argument.
			sqlModel = new SfActInfoModel(user, act).getClearLockModel();
			DBOperator.updateRecord(sqlModel, conn2);
			conn2.commit();
			DBManager.closeDBConnection(conn2);
			// true only after the commit; an unknown user or a lock held by someone else returns
			// false without changing the row.
			result = true;

		} catch (Exception ex) {
			Logger.logError(ex);
		}
		return result;
	}

	/**
	 * 退回上一节点
	 * 
	 * @param req
	 *            请求对象
	 * @return 如果成功, 返回 true, 否则 false
	 */
	public boolean caseBack(HttpServletRequest req, Connection conn) {
		String sinoObject = req.getParameter("sf_appFieldValue");
		// The request overload only extracts sf_appFieldValue and delegates.
		return caseBack(sinoObject, conn);
	}

	/**
	 * 退回上一节点
	 * 
	 * @param sinoObject
	 *            事例活动数据JSON连接式串
	 * @return 如果成功, 返回 true, 否则 false
	 */
	public boolean caseBack(String sinoObject, Connection conn) {
		try {
			JSONObject jObj = new JSONObject(sinoObject);
			return caseBack(jObj, conn);
		} catch (JSONException ex) {
			Logger.logError(ex);
		}
		return false;
	}

	/**
	 * 退回上一节点
	 * 
	 * @param jObj
	 *            事例活动数据JSON连接式对象
	 * @return 如果成功, 返回 true, 否则 false
	 */
	public boolean caseBack(JSONObject jObj, Connection conn)
			throws JSONException {
		boolean result = false;

		SQLModel sqlModel;
		SimpleQuery simpleQuery;
		try {
			SfUserBaseDTO user = new SfUserBaseDTO();
			// An unparsable user id is caught by the generic handler and gives false.
			user.setUserId(Integer.parseInt(util.getReqPara(jObj, "sf_userID")));
			sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
			simpleQuery.executeQuery();
			if (!simpleQuery.hasResult()) {
				err_msg = "找不到用户定义, 用户 ID = "
						+ util.getReqPara(jObj, "sf_userID");
				return result;
			}
			user = (SfUserBaseDTO) simpleQuery.getFirstDTO();

			String actId = util.getReqPara(jObj, "sf_actID");

			// 用独立连接先把活动解锁
			Connection conn2 = DBManager.getDBConnection();
			// Released first on a separate, committed connection, so the act is unlocked even if
			// finding the earlier act fails below.
			sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
			DBOperator.updateRecord(sqlModel, conn2);
			conn2.commit();
			DBManager.closeDBConnection(conn2);

			// 获取当前活动
			SfActInfoDTO curAct = getAct(actId, conn);
			// getAct falls back to the act log when the live row is gone, and the current
			// application data id is kept so the recreated earlier act carries it forward.
			String appDataId = curAct.getSfactApplId();

			// 取前一活动
			SfActInfoDTO backAct = getBackAct(curAct, conn);

			// getBackAct returns null when the return act cannot be found, or, unless the current
			// act has status 2, when it is a SPLIT or JOIN node; a return across a split or join
			// point is therefore refused with this message.
			if (backAct == null) {
				err_msg = "找不到退回案件, 不能退回!";
				return result;
			}

			// 两节点相连时, 退回活动沿用当前活动的案件属性
			if (isConnective(curAct.getSfactProcId(), curAct.getSfactTaskId(),
					backAct.getSfactTaskId(), conn)) {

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

			// Whichever branch ran, the recreated act gets the current application data id.
			backAct.setSfactApplId(appDataId);

			// Status 3 is stored on the recreated act for a plain return; caseAnswer instead
			// passes the earlier act's own status.
			result = saveBack(jObj, curAct, backAct, user, 3, conn);

		} catch (QueryException ex) {
			Logger.logError(ex);
		} catch (Exception ex) {
			Logger.logError(ex);
		}
		return result;
	}

	/**
	 * 转送本节点
	 * 
	 * @return 成功返回true, 否则出错
	 */
	public boolean caseForward(JSONObject jObj, String[] appDataArr,
			Connection conn) throws JSONException {
		boolean result = false;

		SQLModel sqlModel;
		SimpleQuery simpleQuery;
		try {
			SfUserBaseDTO user = new SfUserBaseDTO();
			user.setUserId(Integer.parseInt(util.getReqPara(jObj, "sf_userID")));
			sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
			simpleQuery.executeQuery();
			if (!simpleQuery.hasResult()) {
				err_msg = "找不到用户定义, 用户 ID = "
						+ util.getReqPara(jObj, "sf_userID");
				return result;
			}
			user = (SfUserBaseDTO) simpleQuery.getFirstDTO();

			String actId = util.getReqPara(jObj, "sf_actID");

			// 用独立连接先把活动解锁
			Connection conn2 = DBManager.getDBConnection();
			// The lock is released on its own committed connection before the current act is read.
			sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
			DBOperator.updateRecord(sqlModel, conn2);
			conn2.commit();
			DBManager.closeDBConnection(conn2);

			// 获取当前活动
			SfActInfoDTO act = getCurAct(actId, conn);
			// Unlike caseBack, forward uses getCurAct, which reads only the live table, so an act
			// that is no longer live is reported as missing.
			if (act == null) {
				err_msg = "找不到任务, ID = " + actId;
				return result;
			}

			// sf_eventUser names the recipient, who becomes the sole task user of the new act.
			String toUser = util.getReqPara(jObj, "sf_eventUser");

			// The lock is cleared on the in-memory act too, so both the log row and the new live
			// row carry no lock.
			act.setSfactCaseLockStatus(0);
			act.setSfactCaseLockDate("");
			act.setSfactCaseLockUser("");

			Calendar now = Calendar.getInstance();
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Dates are stored as yyyy-MM-dd HH:mm:ss strings, and the same now is used for the
			// completion date and the new act's from date.
			String today = dformat.format(now.getTime());

			act.setSfactCompleteStatus(1);
			act.setSfactCompleteUser(user.getLoginName());
			act.setSfactCompleteDate(today);

			TimeUtil2 timeService = new TimeUtil2(user, conn);
			Calendar signDate = Calendar.getInstance();
			// The sign date must parse in the same format. An act that was never signed has an
			// empty sign date, so parsing throws ParseException, which the generic handler logs,
			// and forward returns false.
			signDate.setTime(dformat.parse(act.getSfactSignDate()));
			// Both durations are divided by 1000 before storing; a raw value of 90000 is stored as
			// 90.
			long completeReal = timeService.getRealDuration(signDate, now)
					/ 1000;
			long completeWork = timeService.getWorkDuration(signDate, now)
					/ 1000;

			act.setSfactCompleteRealDuration(completeReal);
			act.setSfactCompleteWorkDuration(completeWork);

			// 提取业务数据
			SfApplicationDTO appDTO = new SfApplicationDTO();
			appDTO.setAppId(Integer.parseInt(util.getReqPara(jObj, "sf_appID")));
			sqlModel = new SfApplicationModel(user, appDTO)
					.getPrimaryKeyDataModel();
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
			simpleQuery.executeQuery();

			// Columns are refreshed only when the application still exists; otherwise the act
			// keeps its stored columns.
			if (simpleQuery.hasResult()) {
				DTOSet appDTOSet = simpleQuery.getDTOSet();
				appDTO = (SfApplicationDTO) appDTOSet.getLastDTO();
				// Appending &;&123 keeps trailing empty fields: String.split drops trailing empty
				// strings, so a&;&&;& alone would give one element, but with the suffix it gives
				// a, empty, empty and 123. Indices 0 to 11 are read, so with exactly eleven fields
				// index 11 holds 123, and with fewer, reading index 11 throws.
				String fieldValue = util.getReqPara(jObj, "sf_appValue")
						+ "&;&123";
				String[] valueList = fieldValue.split("&;&");

				if (appDataArr == null || appDataArr.length < 12) { // 没有使用手工更新方式
					act.setSfactSortColumn1(valueList[0]);
					act.setSfactSortColumn2(valueList[1]);
					act.setSfactSortColumn3(valueList[2]);

					act.setSfactApplColumn1(valueList[3]);
					act.setSfactApplColumn2(valueList[4]);
					act.setSfactApplColumn3(valueList[5]);

					act.setSfactApplColumn4(valueList[6]);
					act.setSfactApplColumn5(valueList[7]);
					act.setSfactApplColumn6(valueList[8]);

					act.setSfactApplColumn7(valueList[9]);
					act.setSfactApplColumn8(valueList[10]);
					act.setSfactApplColumn9(valueList[11]);
				} else {

					// Manual mode: each non-empty slot overrides the matching sf_appValue field,
					// slot by slot. For slots with only 3 and 4 filled, only application columns 1
					// and 2 come from the caller. Slots must not be null, since equals is called
					// on them.
					if (appDataArr[0].equals("")) {
						act.setSfactSortColumn1(valueList[0]);
					} else {
						act.setSfactSortColumn1(appDataArr[0]);
					}

					if (appDataArr[1].equals("")) {
						act.setSfactSortColumn2(valueList[1]);
					} else {
						act.setSfactSortColumn2(appDataArr[1]);
					}

					if (appDataArr[2].equals("")) {
						act.setSfactSortColumn3(valueList[2]);
					} else {
						act.setSfactSortColumn3(appDataArr[2]);
					}

					if (appDataArr[3].equals("")) {
						act.setSfactApplColumn1(valueList[3]);
					} else {
						act.setSfactApplColumn1(appDataArr[3]);
					}

					if (appDataArr[4].equals("")) {
						act.setSfactApplColumn2(valueList[4]);
					} else {
						act.setSfactApplColumn2(appDataArr[4]);
					}

					if (appDataArr[5].equals("")) {
						act.setSfactApplColumn3(valueList[5]);
					} else {
						act.setSfactApplColumn3(appDataArr[5]);
					}

					if (appDataArr[6].equals("")) {
						act.setSfactApplColumn4(valueList[6]);
					} else {
						act.setSfactApplColumn4(appDataArr[6]);
					}

					if (appDataArr[7].equals("")) {
						act.setSfactApplColumn5(valueList[7]);
					} else {
						act.setSfactApplColumn5(appDataArr[7]);
					}

					if (appDataArr[8].equals("")) {
						act.setSfactApplColumn6(valueList[8]);
					} else {
						act.setSfactApplColumn6(appDataArr[8]);
					}

					if (appDataArr[9].equals("")) {
						act.setSfactApplColumn7(valueList[9]);
					} else {
						act.setSfactApplColumn7(appDataArr[9]);
					}

					if (appDataArr[10].equals("")) {
						act.setSfactApplColumn8(valueList[10]);
					} else {
						act.setSfactApplColumn8(appDataArr[10]);
					}

					if (appDataArr[11].equals("")) {
						act.setSfactApplColumn9(valueList[11]);
					} else {
						act.setSfactApplColumn9(appDataArr[11]);
					}
				}
			}

			// The log copy is taken before the id changes below, so the log keeps the old act id
			// while the live row is replaced under a new one.
			SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();

			logDTO.setSfactCaseLockStatus(0);
			logDTO.setSfactCaseLockUser("");
			logDTO.setSfactCaseLockDate("");

			logDTO.setSfactSplitTaskId(util.getReqPara(jObj, "sf_opinion")); // 转送意见
			logDTO.setSfactNextTaskName("转送");

			// 创建活动日志一条
			sqlModel = new SfActLogModel(user, logDTO).getDataCreateModel();
			// Order matters: the log row is written, the live row deleted, then a new live row
			// inserted under a fresh id. All three run on conn, so the caller's commit or rollback
			// covers them together.
			DBOperator.updateRecord(sqlModel, conn);

			// 删除活动
			sqlModel = new SfActInfoModel(user, act).getDataDeleteModel();
			DBOperator.updateRecord(sqlModel, conn);

			// From and return ids both point at the old id, which lets a later return through
			// getBackAct find this act in the log.
			act.setSfactFromActId(act.getSfactActId());
			act.setSfactReturnActId(act.getSfactActId());

			act.setSfactActId(new UUIDHexGenerator().generate()); // 重置活动ID
			act.setSfactFromDate(today); // 与当前活动的完成时间相同
			act.setSfactFromTaskId(act.getSfactTaskId());
			act.setSfactFromTaskUser(user.getLoginName());

			// The forwarded act keeps the task, columns and case of the current act; only its
			// users and timing change.
			act.setSfactTaskUsers(toUser);

			if (util.getReqPara(jObj, "sf_trayType").equals("1")) { // 直接签收
				// 重建时间系统
				Calendar due;
				// Work type 0 measures the duration in working time through getWorkTime; any other
				// value uses real time through getRealTime. Both casts drop fractions, so a
				// duration of 2.5 is passed as 2.
				if (act.getSfactTaskWorkType() == 0) { // 工作时间
					due = timeService.getWorkTime(now, 0,
							(long) act.getSfactTaskDuration());
				} else {
					due = timeService.getRealTime(now,
							(int) act.getSfactTaskDuration(), 0);
				}
				// Push tray: the recipient gets the act already signed and picked, with a due date
				// counted from now.
				act.setSfactSignStatus(1);
				act.setSfactSignDate(today);
				act.setSfactSignDueDate(dformat.format(due.getTime()));
				act.setSfactSignUser(toUser);
				act.setSfactPickStatus(1);
				act.setSfactPickUser(toUser);
				act.setSfactPickDate(today);
			} else { // 没有签收/放入托
				act.setSfactSignStatus(0);
				act.setSfactSignDate("");
				act.setSfactSignDueDate("");
				act.setSfactSignUser("");
				act.setSfactPickStatus(0);
				act.setSfactPickUser("");
				act.setSfactPickDate("");
			}

			act.setSfactCompleteStatus(0); // 重新激活这个活动
			act.setSfactCompleteUser("");
			act.setSfactCompleteDate("");
			act.setSfactCompleteRealDuration(0);
			act.setSfactCompleteWorkDuration(0);

			// Status 4 is stored on a forwarded act; caseAsk stores 5 on its question act.
			act.setSfactActStatus(4);

			sqlModel = new SfActInfoModel(user, act).getDataCreateModel();
			DBOperator.updateRecord(sqlModel, conn);

			result = true;

		} catch (QueryException ex) {
			Logger.logError(ex);
		} catch (Exception ex) {
			Logger.logError(ex);
		}
		return result;
	}

    /**
     * 提问案件
     *
     * @param jObj
     * @param data 备份分拣关键词使用
     * @param conn
     * @return
     * @throws JSONException
     */
    public boolean caseAsk(JSONObject jObj, String[] data, Connection conn) throws JSONException {
        boolean result = false;
        try {
            SfUserBaseDTO user = new SfUserBaseDTO();
            // The asker's id must parse as an integer; failures fall into the generic handler and
            // return false.
            user.setUserId(Integer.parseInt(util.getReqPara(jObj, "sf_userID")));

            SQLModel sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
            simpleQuery.executeQuery();

            if (!simpleQuery.hasResult()) {
                err_msg = "找不到用户定义, 用户 ID = " + util.getReqPara(jObj, "sf_userID");
                return result;
            }
            user = (SfUserBaseDTO) simpleQuery.getFirstDTO();

            String actId = util.getReqPara(jObj, "sf_actID");
            String toUser;

            // /// clear lock
            Connection conn2 = DBManager.getDBConnection();
            // The lock is released on its own committed connection before anything else.
            sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
            DBOperator.updateRecord(sqlModel, conn2);
            conn2.commit();
            DBManager.closeDBConnection(conn2);

            // Like forward, asking works only on live acts; a completed act gives a not-found
            // message.
            SfActInfoDTO act = getCurAct(actId, conn);
            if (act == null) {
                err_msg = "找不到任务, ID = " + actId;
                return result;
            }

            // sf_eventUser names who must answer; that user becomes the only task user of the
            // question act.
            toUser = util.getReqPara(jObj, "sf_eventUser");

            // /// clear lock
            act.setSfactCaseLockStatus(0);
            act.setSfactCaseLockUser("");
            act.setSfactCaseLockDate("");

            Calendar now = Calendar.getInstance();
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());


            // /// completed
            act.setSfactCompleteStatus(1);
            act.setSfactCompleteUser(user.getLoginName());
            act.setSfactCompleteDate(today);

            TimeUtil2 timeService = new TimeUtil2(user, conn);
            Calendar signDate = Calendar.getInstance();
            // The sign date must parse; an act with an empty sign date makes the ask fail with the
            // exception logged.
            signDate.setTime(dformat.parse(act.getSfactSignDate()));
            long completeReal = timeService.getRealDuration(signDate, now) / 1000L; // 减少位数
            long completeWork = timeService.getWorkDuration(signDate, now) / 1000L; // 减少位数
            act.setSfactCompleteRealDuration(completeReal);
            act.setSfactCompleteWorkDuration(completeWork);

            // /// select application
            SfApplicationDTO appDTO = new SfApplicationDTO();
            appDTO.setAppId(Integer.parseInt(util.getReqPara(jObj, "sf_appID")));
            sqlModel = new SfApplicationModel(user, appDTO).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
            simpleQuery.executeQuery();
            // Unlike forward and save, asking never reads sf_appValue: columns change only for
            // non-null, non-empty slots in data, and a null data array keeps every stored column.
            if (simpleQuery.hasResult() && data != null) {
                DTOSet appDTOSet = simpleQuery.getDTOSet();
                appDTO = (SfApplicationDTO) appDTOSet.getLastDTO();

                if (data[0] != null && !data[0].equals(""))
                    act.setSfactSortColumn1(data[0]);
                if (data[1] != null && !data[1].equals(""))
                    act.setSfactSortColumn2(data[1]);
                if (data[2] != null && !data[2].equals(""))
                    act.setSfactSortColumn3(data[2]);
                if (data[3] != null && !data[3].equals(""))
                    act.setSfactApplColumn1(data[3]);
                if (data[4] != null && !data[4].equals(""))
                    act.setSfactApplColumn2(data[4]);
                if (data[5] != null && !data[5].equals(""))
                    act.setSfactApplColumn3(data[5]);
                if (data[6] != null && !data[6].equals(""))
                    act.setSfactApplColumn4(data[6]);
                if (data[7] != null && !data[7].equals(""))
                    act.setSfactApplColumn5(data[7]);
                if (data[8] != null && !data[8].equals(""))
                    act.setSfactApplColumn6(data[8]);
                if (data[9] != null && !data[9].equals(""))
                    act.setSfactApplColumn7(data[9]);
                if (data[10] != null && !data[10].equals(""))
                    act.setSfactApplColumn8(data[10]);
                if (data[11] != null && !data[11].equals(""))
                    act.setSfactApplColumn9(data[11]);
            }

            // /// change act model
            SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();
            logDTO.setSfactCaseLockStatus(0);
            logDTO.setSfactCaseLockUser("");
            logDTO.setSfactCaseLockDate("");
            logDTO.setSfactSplitTaskId(util.getReqPara(jObj, "sf_opinion")); // 存储于 split_task_id 用于记录用户提交的意见!
            sqlModel = new SfActLogModel(user, logDTO).getDataCreateModel();
            DBOperator.updateRecord(sqlModel, conn);

            // The asker's act leaves the live table; the question act inserted below is what the
            // recipient sees, and its return id points back at the logged original.
            sqlModel = new SfActInfoModel(user, act).getDataDeleteModel();
            DBOperator.updateRecord(sqlModel, conn);

            // 产生新任务
            act.setSfactFromActId(act.getSfactActId());              // 源任务
            act.setSfactReturnActId(act.getSfactActId());            // 回复任务
            act.setSfactActId(new UUIDHexGenerator().generate());    // 目前任务付于新ID
            act.setSfactFromDate(today);
            act.setSfactFromTaskId(act.getSfactTaskId());            // 来源任务ID
            act.setSfactFromTaskUser(user.getLoginName());           // 来源用户ID
            act.setSfactTaskUsers(toUser);                           // 回复确定接收人
            // 处理进度与时限
            if (util.getReqPara(jObj, "sf_trayType").equals("1")) {
                Calendar due;
                if (act.getSfactTaskWorkType() == 0) {
                    due = timeService.getWorkTime(now, 0, (long) act.getSfactTaskDuration());
                } else {
                    due = timeService.getRealTime(now, (int) act.getSfactTaskDuration(), 0);
                }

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

            // The question act starts uncompleted with zero durations; the 0.0 literals here and
            // the 0 used in forward store the same value.
            act.setSfactCompleteStatus(0);
            act.setSfactCompleteUser("");
            act.setSfactCompleteDate("");
            act.setSfactCompleteRealDuration(0.0);
            act.setSfactCompleteWorkDuration(0.0);
            act.setSfactActStatus(5); // 回复状态
            act.setSfactTaskName("回复"); // 新任务名称
            act.setSfactApplMsg("请回复"); // 新消息通告


            // Inserted on conn with the other two writes, so all three commit or roll back
            // together with the caller's transaction.
            sqlModel = new SfActInfoModel(user, act).getDataCreateModel();
            DBOperator.updateRecord(sqlModel, conn);

            result = true;
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        return result;
    }

    /**
     * 案件回复(直接退回到接收者的待处理的任务, 与直接任务发送再回复的不同在于, 分拣问题点及任务的状态等不同)
     *
     * @param jObj
     * @param data
     * @param conn
     * @return
     * @throws JSONException
     */
    public boolean caseAnswer(JSONObject jObj, String[] data, Connection conn) throws JSONException {
        boolean result = false;
        try {
            SfUserBaseDTO user = new SfUserBaseDTO();
            // The answering user's id must parse as an integer.
            user.setUserId(Integer.parseInt(util.getReqPara(jObj, "sf_userID")));

            SQLModel sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
            simpleQuery.executeQuery();

            if (!simpleQuery.hasResult()) {
                err_msg = "找不到用户定义, 用户 ID = " + util.getReqPara(jObj, "sf_userID");
                return result;
            }
            user = (SfUserBaseDTO) simpleQuery.getFirstDTO();

            String actId = util.getReqPara(jObj, "sf_actID");

            // /// clear lock
            Connection conn2 = DBManager.getDBConnection();
            // Released on a separate, committed connection before the acts are read.
            sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
            DBOperator.updateRecord(sqlModel, conn2);
            conn2.commit();
            DBManager.closeDBConnection(conn2);

            // getAct also searches the act log, which is where the asker's original act sits after
            // caseAsk deleted its live row.
            SfActInfoDTO curAct = getAct(actId, conn);
            String appDataId = curAct.getSfactApplId(); // 取得原来的任务的关键字, 因为回复后不能改变[案件信息]
            // 得到下级任务
            SfActInfoDTO backAct = getBackAct(curAct, conn);

            // A null here covers both a missing earlier act and the SPLIT and JOIN cases in
            // getBackAct.
            if (backAct == null) {
                err_msg = "找不到回复案件, 不能回复!";
                return result;
            }

            // 需要复制的信息
            backAct.setSfactFromCaseId(curAct.getSfactFromCaseId());
            backAct.setSfactAppdefId(curAct.getSfactAppdefId());
            // 与其它save不同, 这个是直接修改下级任务信息
            if (data != null) {
            if(data[0] != null && !data[0].equals(""))
                backAct.setSfactSortColumn1(data[0]);
            if(data[1] != null && !data[1].equals(""))
                backAct.setSfactSortColumn2(data[1]);
            if(data[2] != null && !data[2].equals(""))
                backAct.setSfactSortColumn3(data[2]);
            if(data[3] != null && !data[3].equals(""))
                backAct.setSfactApplColumn1(data[3]);
            if(data[4] != null && !data[4].equals(""))
                backAct.setSfactApplColumn2(data[4]);
            if(data[5] != null && !data[5].equals(""))
                backAct.setSfactApplColumn3(data[5]);
            if(data[6] != null && !data[6].equals(""))
                backAct.setSfactApplColumn4(data[6]);
            if(data[7] != null && !data[7].equals(""))
                backAct.setSfactApplColumn5(data[7]);
            if(data[8] != null && !data[8].equals(""))
                backAct.setSfactApplColumn6(data[8]);
            if(data[9] != null && !data[9].equals(""))
                backAct.setSfactApplColumn7(data[9]);
            if(data[10] != null && !data[10].equals(""))
                backAct.setSfactApplColumn8(data[10]);
            if(data[11] != null && !data[11].equals(""))
                backAct.setSfactApplColumn9(data[11]);
            }

            backAct.setSfactApplId(appDataId);
            // The suffix is added once: a name already containing it is left alone, so repeated
            // question rounds do not stack it.
            String taskName = backAct.getSfactTaskName();
            if (taskName.indexOf("查阅提问") < 0)
                backAct.setSfactTaskName(taskName + " - 查阅提问");

            // 执行保存
            result = saveBack(jObj, curAct, backAct, user, backAct.getSfactActStatus(), conn);
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        return result;
    }

    /**
     * @param sinoObject
     * @param appDataId
     * @param conn
     * @return
     */
    public boolean caseSpecialSend(String sinoObject, String appDataId, Connection conn) {
        // The first argument is a String, so the call resolves to the String[] overload with a
        // null array.
        return caseSpecialSend(sinoObject, appDataId, null, conn);
    }

    /**
     * 特殊发送(强制指定发送下级任务), 主要用于直接建立直属下级任务再发送的拆分流程
     *
     * @param sinoObject 前端jjson 格式数据
     * @param appDataId  业务数据关联的应用ID
     * @param keyword    索引关键字(如果没有, 则取前端传来的字段作关键字)
     * @param subject    主题(如果没有, 则取前端传来的字段作主题)
     * @param conn       连接
     * @return 传递结果
     */
    public boolean caseSpecialSend(String sinoObject, String appDataId, String keyword, String subject, Connection conn) {
        if (keyword == null && subject == null) {
            // With neither value given, columns come from sf_appValue as in the null-array form.
            return caseSpecialSend(sinoObject, appDataId, null, conn);
        } else {
            // Same twelve-slot layout as caseComplete: keyword to slot 3, subject to slot 4,
            // others empty.
            String[] appData = new String[12];
            appData[0] = "";
            appData[1] = "";
            appData[2] = "";
            appData[3] = keyword == null ? "" : keyword;
            appData[4] = subject == null ? "" : subject;
            appData[5] = "";
            appData[6] = "";
            appData[7] = "";
            appData[8] = "";
            appData[9] = "";
            appData[10] = "";
            appData[11] = "";

            return caseSpecialSend(sinoObject, appDataId, appData, conn);
        }
    }

    /**
     * 特殊发送(强制指定发送下级任务), 主要用于直接建立直属下级任务再发送的拆分流程
     *
     * @param sinoObject 前端json 格式数据
     * @param appDataId  业务数据关联的应用ID
     * @param appData    索引内容
     * @param conn       连接
     * @return 传递结果
     */
    public boolean caseSpecialSend(String sinoObject, String appDataId, String appData[], Connection conn) {
        boolean result = false;

        try {
            // Malformed JSON is logged and gives false without touching the database.
            JSONObject jObj = new JSONObject(sinoObject);
            return caseSpecialSend(jObj, appDataId, appData, conn);
        } catch (JSONException ex) {
            Logger.logError(ex);
        }

        return result;
    }

    /**
     * 特殊发送(强制指定发送下级任务), 主要用于直接建立直属下级任务再发送的拆分流程
     *
     * @param req
     * @param appDataId
     * @param conn
     * @return
     */
    public boolean caseSpecialSend(HttpServletRequest req, String appDataId, Connection conn) {
        return caseSpecialSend(req, appDataId, null, conn);
    }

    /**
     * 特殊发送(强制指定发送下级任务), 主要用于直接建立直属下级任务再发送的拆分流程
     *
     * @param req       HttpServletRequest
     * @param appDataId 业务数据关联的应用ID
     * @param keyword   索引关键字(如果没有, 则取前端传来的字段作关键字)
     * @param subject   主题(如果没有, 则取前端传来的字段作主题)
     * @param conn      连接
     * @return 传递结果
     */
    public boolean caseSpecialSend(HttpServletRequest req, String appDataId, String keyword, String subject, Connection conn) {
        if (keyword == null && subject == null) {
            // Both null means no manual columns, so the request's sf_appValue list is used.
            return caseSpecialSend(req, appDataId, null, conn);
        } else {
            // Keyword and subject go to application columns 1 and 2 through slots 3 and 4.
            String[] appData = new String[12];
            appData[0] = "";
            appData[1] = "";
            appData[2] = "";
            appData[3] = keyword == null ? "" : keyword;
            appData[4] = subject == null ? "" : subject;
            appData[5] = "";
            appData[6] = "";
            appData[7] = "";
            appData[8] = "";
            appData[9] = "";
            appData[10] = "";
            appData[11] = "";

            return caseSpecialSend(req, appDataId, appData, conn);
        }
    }

    /**
     * 特殊发送(强制指定发送下级任务), 主要用于直接建立直属下级任务再发送的拆分流程
     *
     * @param req
     * @param appDataId
     * @param appData
     * @param conn
     * @return
     */
    public boolean caseSpecialSend(HttpServletRequest req, String appDataId, String[] appData, Connection conn) {
        // The request payload is read from sf_appFieldValue, as in every other request overload.
        String sinoObject = req.getParameter("sf_appFieldValue");
        return caseSpecialSend(sinoObject, appDataId, appData, conn);
    }

    /**
     * Special send completes the current act like caseComplete, but it does not look at sf_event,
     * does not create copy cases, and does not handle copy-case ids. The act is marked with status
     * 2 before stepping to the next tasks inside saveSpecialSend.
     */
    public boolean caseSpecialSend(JSONObject jObj, String appDataId, String[] appData, Connection conn) throws JSONException {
        String appId = util.getReqPara(jObj, "sf_appID");
        String nextTaskData = util.getReqPara(jObj, "sf_nextTaskData");

        SfApplicationDTO dtoParameter;
        DTOSet appDTOSet;
        SQLModel sqlModel;
        SimpleQuery simpleQuery;

        boolean result = false;
        try {
            // 定义用户
            SfUserBaseDTO user = new SfUserBaseDTO();
            // An unparsable user id is caught by the generic handler and gives false.
            user.setUserId(Integer.parseInt(util.getReqPara(jObj, "sf_userID")));

            sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
            simpleQuery.executeQuery();

            if (!simpleQuery.hasResult()) {
                err_msg = "找不到用户定义, 用户 ID = " + util.getReqPara(jObj, "sf_userID");
                return result;
            }
            user = (SfUserBaseDTO) simpleQuery.getFirstDTO();
            dtoParameter = new SfApplicationDTO();
            dtoParameter.setAppId(Integer.parseInt(appId));
            String actId = util.getReqPara(jObj, "sf_actID");

            // /// clear lock
            Connection conn2 = DBManager.getDBConnection();
            // The lock is released on its own committed connection, before the application is
            // checked.
            sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
            DBOperator.updateRecord(sqlModel, conn2);
            conn2.commit();
            DBManager.closeDBConnection(conn2);
            // /// end clear
            sqlModel = new SfApplicationModel(user, dtoParameter).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
            simpleQuery.executeQuery();
            // The application must exist; otherwise err_msg is set and false returned, with the
            // lock already released.
            if (simpleQuery.hasResult()) {
                appDTOSet = simpleQuery.getDTOSet();
                dtoParameter = (SfApplicationDTO) appDTOSet.getLastDTO();

                // 执行存储
                result = saveSpecialSend(jObj, dtoParameter, nextTaskData, appDataId, appData, conn);
            } else {
                err_msg = "找不到应用定义";
            }

        } catch (Exception ex) {
            Logger.logError(ex);
        }

        return result;
    }

    /**
     * 通过request PARAM, 保存案件
     *
     * @param req
     * @param appDataId
     * @param conn
     * @return
     */
    public boolean caseSave(HttpServletRequest req, String appDataId, Connection conn) {
        // Both null means no manual columns; the JSON string overload then uses sf_appValue.
        return caseSave(req, appDataId, null, null, conn);
    }

    /**
     * 通过request PARAM, 保存案件
     *
     * @param req
     * @param appDataId
     * @param keyword   索引关键字, 如果不为null, 则不用PARAM中的字段做关键字
     * @param subject   主题, 如果不为null, 则不用PARAM中的字段做主题
     * @param conn
     * @return
     */
    public boolean caseSave(HttpServletRequest req, String appDataId, String keyword, String subject, Connection conn) {
        String sinoObject = req.getParameter("sf_appFieldValue");
        // The payload comes from sf_appFieldValue in the request.
        return caseSave(sinoObject, appDataId, keyword, subject, conn);
    }

    /**
     * 通过JSON 对象字符串, 保存案件
     *
     * @param sinoObject JSON 对象字符串
     * @param appDataId
     * @param conn
     * @return
     */
    public boolean caseSave(String sinoObject, String appDataId, Connection conn) {
        // Saving with no keyword or subject uses only the request's field list.
        return caseSave(sinoObject, appDataId, null, null, conn);
    }

    /**
     * 通过JSON 对象字符串, 保存案件
     *
     * @param sinoObject JSON 对象字符串
     * @param appDataId
     * @param keyword    索引关键字, 如果不为null, 则不用PARAM中的字段做关键字
     * @param subject    主题, 如果不为null, 则不用PARAM中的字段做主题
     * @param conn
     * @return
     */
    public boolean caseSave(String sinoObject, String appDataId, String keyword, String subject, Connection conn) {
        if (keyword == null && subject == null) {
            return caseSave(sinoObject, appDataId, null, conn);
        } else {
            // Slots 3 and 4 receive keyword and subject; empty slots fall back to sf_appValue.
            String[] appData = new String[12];
            appData[0] = "";
            appData[1] = "";
            appData[2] = "";
            appData[3] = keyword == null ? "" : keyword;
            appData[4] = subject == null ? "" : subject;
            appData[5] = "";
            appData[6] = "";
            appData[7] = "";
            appData[8] = "";
            appData[9] = "";
            appData[10] = "";
            appData[11] = "";

            return caseSave(sinoObject, appDataId, appData, conn);
        }
    }

    /**
     * 通过JSON 对象字符串, 保存案件
     *
     * @param sinoObject JSON 对象字符串
     * @param appDataId
     * @param appData
     * @param conn
     * @return
     */
    public boolean caseSave(String sinoObject, String appDataId, String[] appData, Connection conn) {
        try {
            // A parse failure is logged and gives false.
            JSONObject jObj = new JSONObject(sinoObject);
            return caseSave(jObj, appDataId, appData, conn);
        } catch (JSONException ex) {
            Logger.logError(ex);
        }

        return false;
    }

    /**
     * 通过JSON 对象, 保存案件
     *
     * @param jObj
     * @param appDataId
     * @param appData
     * @param conn
     * @return
     * @throws JSONException
     */
    public boolean caseSave(JSONObject jObj, String appDataId, String[] appData, Connection conn) throws JSONException {
        boolean result = false;
        SfUserBaseDTO user;
        SfApplicationDTO dtoParameter;
        DTOSet appDTOSet;
        SQLModel sqlModel;
        SimpleQuery simpleQuery;

        // sf_appID is read before the try block; parsing it happens inside, so a non-numeric id is
        // caught there.
        String appId = util.getReqPara(jObj, "sf_appID");

        try {
            user = new SfUserBaseDTO();
            user.setUserId(Integer.parseInt(util.getReqPara(jObj, "sf_userID")));

            sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
            simpleQuery.executeQuery();

            if (!simpleQuery.hasResult()) {
                err_msg = "找不到用户定义, 用户 ID = " + util.getReqPara(jObj, "sf_userID");
                return result;
            }
            user = (SfUserBaseDTO) simpleQuery.getFirstDTO();
            dtoParameter = new SfApplicationDTO();
            dtoParameter.setAppId(Integer.parseInt(appId));
            String actId = util.getReqPara(jObj, "sf_actID");


            // Unlike the other entry points, this release runs on the caller's connection and is
            // not committed here, so it stands or falls with the rest of the draft save.
            sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
            DBOperator.updateRecord(sqlModel, conn);
            // /// end clear
            sqlModel = new SfApplicationModel(user, dtoParameter).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                appDTOSet = simpleQuery.getDTOSet();
                dtoParameter = (SfApplicationDTO) appDTOSet.getLastDTO();

                // 执行存储
                result = save3(jObj, dtoParameter, appDataId, appData, conn);
            } else {
                err_msg = "找不到应用定义";
            }

        } catch (QueryException ex) {
            // Query failures and all other exceptions each set a fixed message here before
            // returning false.
            err_msg = "数据查询错误";
            Logger.logError(ex);
        } catch (Exception ex) {
            err_msg = "数据保存错误";
            Logger.logError(ex);
        }

        return result;
    }


    // 通过request PARAM, 返回新建任务的ID
    public String newCaseById(HttpServletRequest req, int appId, String caseId) {
        // The request overloads take the user from the session; an appId of -1 means the
        // application is looked up by name instead.
        return newCase(req, appId, "", "", "", "", caseId);
    }

    public String newCaseById(HttpServletRequest req, int appId) {
        // No case id is given, so the full newCase form generates one.
        return newCase(req, appId, "", "", "", "");
    }

    public String newCase(HttpServletRequest req, String appName, String caseId) {
        // -1 forces lookup by name; category, project and procedure names are empty.
        return newCase(req, -1, appName, "", "", "", caseId);
    }

    public String newCase(HttpServletRequest req, String appName) {
        return newCase(req, -1, appName, "", "", "");
    }

    public String newCase(HttpServletRequest req, int appId, String appName, String catName,
                          String projName, String procName, String caseId) {
        // The session account supplies the user id; the rest is delegated to the user-id form,
        // which opens and closes its own connection.
        SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
        return newCase(user.getUserId(), appId, appName, catName,
                projName, procName, caseId);
    }

    public String newCase(HttpServletRequest req, int appId, String appName, String catName,
                          String projName, String procName) {
        SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
        return newCase(user.getUserId(), appId, appName, catName,
                projName, procName, null);
    }

    // 通过用户ID, 返回新建任务的ID
    public String newCaseById(int userID, int appId, String caseId) {
        // Empty names are ignored because a non-negative appId selects lookup by id.
        return newCase(userID, appId, "", "", "", "", caseId);
    }

    public String newCaseById(int userID, int appId) {
        return newCase(userID, appId, "", "", "", "", null);
    }

    public String newCase(int userID, String appName, String caseId) {
        // -1 selects lookup by name, with category, project and procedure left empty.
        return newCase(userID, -1, appName, "", "", "", caseId);
    }

    public String newCase(int userID, String appName) {
        return newCase(userID, -1, appName, "", "", "", null);
    }

	/**
	 * 开启一个新的流程，并传回第一个流程的INFO
	 * @param userID 用户编号
	 * @param appId 应用编号   
	 * @param appName 应用名称
	 * @param catName 应用分类名
	 * @param projName 项目名称
	 * @param procName 流程名称 
	 * @param caseId 外部传入的案件编号，为空时自动生成
	 * @return 新流程信息的 JSON 字符串，出错时为空串
	 */	
	public String newCase(int userID, int appId, String appName, String catName, String projName, String procName, String caseId) {
		// An empty string is the failure value; callers read getErrorMsg for the reason.
		String retStr = "";
		
		// 检查 app ID 
		boolean haveId = true;
		// Any negative id selects lookup by name, category, project and procedure; 0 and above are
		// looked up by id.
		if (appId < 0) {
			haveId = false;
		}
		

		Connection conn = null;
		try {
			// This method owns its connection: it is opened here and closed in finally, and only
			// queries run on it, so nothing is written to the database.
			conn = DBManager.getDBConnection();

			// 检查用户账号
			SfUserBaseDTO user = new SfUserBaseDTO();
			user.setUserId(userID);
			SQLModel sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
			simpleQuery.executeQuery();
			if(!simpleQuery.hasResult()){
				err_msg = "找不到用户定义, 用户 ID = " + userID;
				return retStr;
			}
			user = (SfUserBaseDTO)simpleQuery.getFirstDTO();
			
			
			/////////////////////////////////////////////////////////////////////
			//找到流程的第一个任务
			/////////////////////////////////////////////////////////////////////
			SfTaskDTO task = new SfTaskDTO();

			
			//检查应用是否存在
			if(haveId){
				sqlModel = new SfApplicationModel(null, null).getAppInfoById(appId);
			}
			else{
				sqlModel = new SfApplicationModel(null, null).getAppInfoByName(appName, catName, projName, procName);
			}
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
			simpleQuery.executeQuery();
			if(!simpleQuery.hasResult()){
				
				err_msg = "找不到应用定义";
				return retStr;
			}
			// With several matching applications the last row is used.
			SfApplicationDTO appDTO = (SfApplicationDTO) simpleQuery.getDTOSet().getLastDTO();

			// The first task is found from the application's project and procedure names, and with
			// several rows the last is taken.
			sqlModel = new SfTaskModel(user, task).getFirstTaskModel(appDTO.getProjectName(), appDTO.getProcedureName());
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
			simpleQuery.executeQuery();

			if(!simpleQuery.hasResult()){
				err_msg = "找不到流程的第一个任务";
				return retStr;
			}
			DTOSet taskDTOSet = simpleQuery.getDTOSet();
			task = (SfTaskDTO) taskDTOSet.getLastDTO();
			
			/////////////////////////////////////////////////////////
			// 提交一个新的ACTINFO在工作流程中
			/////////////////////////////////////////////////////////
			SfActInfoDTO act = new SfActInfoDTO();
			String username = user.getLoginName();		
			
			// A caller-supplied case id joins the new act to that case; otherwise a generated id
			// starts a new case.
			if(caseId != null && !caseId.equals("")){
				act.setSfactCaseId(caseId);				
			}
			else{
				act.setSfactCaseId( (new UUIDHexGenerator()).generate() );
			}
				
				act.setSfactAppdefId(appDTO.getAppId());
				act.setSfactApplId("");
				
				try{
					// The procedure URL wins unless it is empty or ***; if reading it throws, the
					// application URL is used.
					if(appDTO.getProcUrl().equals("")||appDTO.getProcUrl().equals("***"))
						act.setSfactUrl(appDTO.getUrl());
					else
						act.setSfactUrl(appDTO.getProcUrl());
				}
				catch(Exception e){
					act.setSfactUrl(appDTO.getUrl());
				}
				
				act.setSfactApplId("");
				act.setSfactProjName(appDTO.getProjectName());
				act.setSfactProcName(appDTO.getProcedureName());
				act.setSfactActStatus(0);
				// The first act is composed by SYSTEM here, whereas createCase records the
				// submitter's login name.
				act.setSfactComposeUser("SYSTEM");
				act.setSfactDeliveryPriority(0);
				///////////////////////////////////////////////////////////
				//找到这个工作流程的第一个流程
				///////////////////////////////////////////////////////////
				
				SfFlowDTO flow = new SfFlowDTO();
				// The start flow is the one from task 0 to the first task; its hint becomes the
				// act's application message.
				flow.setFromTaskId(0);
				flow.setToTaskId(task.getTaskId());
				sqlModel = new SfFlowModel(user, flow).getStartFlow();
				simpleQuery = new SimpleQuery(sqlModel, conn);
				simpleQuery.setDTOClassName(SfFlowDTO.class.getName());
				simpleQuery.executeQuery();
	
				// Without a start flow nothing is returned, even though the first task was found.
				if(!simpleQuery.hasResult()){
					err_msg = "找不到第一任务流";
					return retStr;
				}
				DTOSet flowDTOSet = simpleQuery.getDTOSet();
				flow = (SfFlowDTO) flowDTOSet.getLastDTO();
				act.setSfactApplMsg(flow.getHint());
				// The creating user is the only task user of the first act.
				act.setSfactTaskUsers(username);
				act.setSfactUserMsg("");
				
				act.setSfactLagReal(0.0);
				act.setSfactLagWork(0.0);
				// All twelve columns start empty; they are filled when the act is first saved.
				act.setSfactSortColumn1("");
				act.setSfactSortColumn2("");
				act.setSfactSortColumn3("");
				act.setSfactApplColumn1("");
				act.setSfactApplColumn2("");
				act.setSfactApplColumn3("");
				act.setSfactApplColumn4("");
				act.setSfactApplColumn5("");
				act.setSfactApplColumn6("");
				act.setSfactApplColumn7("");
				act.setSfactApplColumn8("");
				act.setSfactApplColumn9("");
				act.setSfactSuspendFlag(0);
				act.setSfactSuspendDesc("");
				
				act.setSfactAssistFlowNum(0);
				act.setSfactAssistFlowAct("");
				act.setSfactDocType(0);						
				
				Calendar now = Calendar.getInstance();
				now.setTime(new Date());
				//将现时时间转换为字符串的格式
				DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String today = dformat.format(now.getTime());
				act.setSfactCreateDt(today);
				// The first act starts signed, so its sign, pick and creation times are all the
				// same moment.
				act.setSfactSignStatus(1);				
				act.setSfactSignDate(today);//设签收时间等于创建时间
				
				act.setSfactSignUser(username);			
				
				//按任务时限计算签收到期时间
				TimeUtil2 timeService = new TimeUtil2(user,conn);
				Calendar due;
				if(task.getDurationUnit() == 0)
				{	
					//工作时间计算due_date
					due = timeService.getWorkTime(now, 0, (long)task.getDuration());
				}
				else{
					//实期时间计算due_date
					due = timeService.getRealTime(now, task.getDuration(), 0);
				}		
				// The due date uses the same date format as every other date field.
				act.setSfactSignDueDate(dformat.format(due.getTime()));				
				
				act.setSfactPickStatus(1);
				act.setSfactPickDate(today);
				act.setSfactPickUser(username);
				
				// Control type 1 makes the creator the handler at once; other types leave it
				// empty.
				if(task.getControlType() == 1){
					act.setSfactHandler(username);
				}
				else{
					act.setSfactHandler("");
				}
				act.setSfactProcId(task.getProcedureId());
				act.setSfactTaskId(task.getTaskId());
				act.setSfactTaskName(task.getTaskName());
				act.setSfactTaskDesc(task.getTaskDesc());
				
				//设置task的默认组
				if(!util.isMask(task.getGroupName())){
					act.setSfactTaskGroup(task.getGroupName());
				}
				else{
					//群组名为掩码时，查找用户所属的群组，只有一个时采用它
					SfGroupDTO sfGroups = new SfGroupDTO(); 
					// The first-task group query is used here, while createNewAct uses
					// getUserGroupsModel; both keep the same rule that exactly one matching group
					// replaces the mask and also becomes the handler group.
					sqlModel = new SfGroupModel(user, sfGroups).
					getUserGroupsFirstTaskModel(act.getSfactProjName(), task.getGroupName(), task.getRoleName());
					simpleQuery = new SimpleQuery(sqlModel, conn);
					simpleQuery.setDTOClassName(SfGroupDTO.class.getName());
					simpleQuery.executeQuery();
					
					if(simpleQuery.hasResult()){
						DTOSet groupDTOSet = simpleQuery.getDTOSet();
						// Several matching groups keep the mask, leaving the choice open, and the
						// handler group is not set.
						if(groupDTOSet.getSize() == 1){
							sfGroups = (SfGroupDTO)groupDTOSet.getLastDTO();
							act.setSfactTaskGroup(sfGroups.getGroupName());
							act.setSfactHandlerGroup(sfGroups.getGroupName());
						}
						else
							act.setSfactTaskGroup(task.getGroupName());
					}
					else
						act.setSfactTaskGroup(task.getGroupName());
				}
				
				//设置task的默认角色
				act.setSfactTaskRole(task.getRoleName());
				act.setSfactTaskType(task.getFlowType());
				act.setSfactTaskDuration(task.getDuration());
				act.setSfactTaskWorkType(task.getDurationUnit());
				act.setSfactLeadDayMode(task.getDurationUnit());
				act.setSfactTaskApiName(task.getApi());
				act.setSfactTaskUrl(task.getUrl());
				act.setSfactTaskDivRigth(task.getDivRight());
				act.setSfactTaskHidden(task.getDivHidden());
				act.setSfactTaskCtl(task.getControlType());
				act.setSfactCycleType(task.getCycleType());
				act.setSfactTaskCycleUrl(task.getCycleUrl());
				act.setSfactTaskCommentGroup(task.getReviewGroup());
				act.setSfactTaskCommentRole(task.getReviewRole());
				act.setSfactTaskCommentInfo(task.getReviewDesc());
				act.setSfactTaskCommentUrl(task.getReviewUrl());
				act.setSfactTaskCommentDiv(task.getReviewDivRight());
				act.setSfactTaskCommentHide(task.getReviewDivHidden());
				act.setSfactCommentApplMsg(task.getReviewDesc());
				act.setSfactCommentQty(0);
				act.setSfactCommentUsers("");
				act.setSfactCommentType(0);
				act.setSfactCycleQty(0);
				act.setSfactCycleUsers("");
				act.setSfactCycleType(0);
				act.setSfactCompleteDate("");
				act.setSfactCompleteRealDuration(0.0);
				act.setSfactCompleteWorkDuration(0.0);
				act.setSfactCompleteUser("");
				act.setSfactCompleteStatus(0);
				// The act id is generated last and independently of the case id.
				act.setSfactActId( (new UUIDHexGenerator()).generate());

				
				///////////////////////////////////////////
				// 将新的工作流程传送回来
				///////////////////////////////////////////
				Map flowObject = new HashMap();
				// The map holds the act and application DTOs, loadClass set to empty, flag set to
				// 0, and the application's tray type; it is serialised with org.json into the
				// returned string.
				flowObject.put("act", act);
				flowObject.put("app", appDTO);
				flowObject.put("loadClass", "");
				flowObject.put("flag", "0");
				flowObject.put("trayType", appDTO.getTrayType());
				JSONObject f = new JSONObject(flowObject); 
				retStr = f.toString();

		}
		catch(PoolPassivateException ex){
			Logger.logError(ex);
			err_msg = "PoolPassivateException" ;
		} catch (QueryException ex) {
			Logger.logError(ex);
			err_msg = "查询错误" ;
		} catch (SQLModelException ex) {
			Logger.logError(ex);
			err_msg = "SQL Model 错误" ;
		} catch (ContainerException ex) {
			Logger.logError(ex);
			err_msg = "Container Exception" ;
		}
		finally{
			// Runs on every path, including the early returns above.
			DBManager.closeDBConnection(conn);
		}
		
		return retStr;
		
	}	


	
	
	/**
	 * 保存其中的流程
	 * @param jObj 含有相关参数的 JSON 对象
	 * @param appDTO 应用定义
	 * @param nextTaskData 下一任务的数据
	 * @param appData 应用提交的数据
	 * @param appDataArr 应用字段
	 * @param conn 与数据库的连接
	 * @return 是否保存成功
	 */
	private boolean save(JSONObject jObj, SfApplicationDTO appDTO, String nextTaskData, String appData, String[] appDataArr, Connection conn) throws JSONException{
		boolean result = false;
		// The act id from the request decides below whether this is a first submission or an
		// existing act.
		String actId = util.getReqPara(jObj, "sf_actID");
		try{
			//检查用户账号
			SfUserBaseDTO user = new SfUserBaseDTO();
			// The user is read again from sf_userID, because the model objects below need the full
			// user row.
			user.setUserId(Integer.parseInt(util.getReqPara(jObj, "sf_userID")));
			SQLModel sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
			simpleQuery.executeQuery();
			if(!simpleQuery.hasResult()){
				err_msg = "找不到用户定义, 用户 ID = " + util.getReqPara(jObj, "sf_userID");
				return result;
			}
			user = (SfUserBaseDTO)simpleQuery.getFirstDTO();
			
		    SfActInfoDTO act;
			//检查这个trayitem是否已存在
			if(isNewAct(actId, conn)){
				//这个itemID不存在与数据表中
				if(isOldAct(actId, conn)){
					err_msg = "重复提交";
					return false;
				} else {
				//新建一个流程
					act = createCase(jObj, appDTO,appData,appDataArr, "0", conn);
				}	
			}
			else{
				//已经存在，读入数据
				act = new SfActInfoDTO();
				// An existing act is reloaded from the live table, so the stored task, dates and
				// handlers drive the rest of the method.
				act.setSfactActId(actId);
				sqlModel = new SfActInfoModel(user, act).getPrimaryKeyDataModel();
				simpleQuery = new SimpleQuery(sqlModel, conn);
				simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
				simpleQuery.executeQuery();
				if(simpleQuery.hasResult()){
					DTOSet actDTOSet = simpleQuery.getDTOSet();
					act = (SfActInfoDTO) actDTOSet.getLastDTO();
				}
			}	
				
			//填入应用提交的数据			
			act.setSfactApplId(appData);

			
			//字段值以 &;& 分隔，末尾补一个值以保留最后的空字段
			String fieldValue = util.getReqPara(jObj, "sf_appValue") + "&;&123";
			
			String[] valueList = fieldValue.split("&;&");	
			if (appDataArr==null || appDataArr.length<12) {
				//不使用模型 JSON
				act.setSfactSortColumn1(valueList[0]);	
				act.setSfactSortColumn2(valueList[1]);
				act.setSfactSortColumn3(valueList[2]);
				act.setSfactApplColumn1(valueList[3]);
				act.setSfactApplColumn2(valueList[4]);
				act.setSfactApplColumn3(valueList[5]);
				act.setSfactApplColumn4(valueList[6]);
				act.setSfactApplColumn5(valueList[7]);
				act.setSfactApplColumn6(valueList[8]);
				act.setSfactApplColumn7(valueList[9]);
				act.setSfactApplColumn8(valueList[10]);
				act.setSfactApplColumn9(valueList[11]);	
			} else {
				//使用模型 JSON	
				if (appDataArr[0].equals("")) {
					act.setSfactSortColumn1(valueList[0]);
				} else {
					act.setSfactSortColumn1(appDataArr[0]);
				}
				if (appDataArr[1].equals("")) {
					act.setSfactSortColumn2(valueList[1]);
				} else {
					act.setSfactSortColumn2(appDataArr[1]);
				}					
				if (appDataArr[2].equals("")) {
					act.setSfactSortColumn3(valueList[2]);
				} else {
					act.setSfactSortColumn3(appDataArr[2]);
				}				
				if (appDataArr[3].equals("")) {
					act.setSfactApplColumn1(valueList[3]);
				} else {
					act.setSfactApplColumn1(appDataArr[3]);
				}
				if (appDataArr[4].equals("")) {
					act.setSfactApplColumn2(valueList[4]);
				} else {
					act.setSfactApplColumn2(appDataArr[4]);
				}
				if (appDataArr[5].equals("")) {
					act.setSfactApplColumn3(valueList[5]);
				} else {
					act.setSfactApplColumn3(appDataArr[5]);
				}
				if (appDataArr[6].equals("")) {
					act.setSfactApplColumn4(valueList[6]);
				} else {
					act.setSfactApplColumn4(appDataArr[6]);
				}
				if (appDataArr[7].equals("")) {
					act.setSfactApplColumn5(valueList[7]);
				} else	 {
					act.setSfactApplColumn5(appDataArr[7]);
				}
				if (appDataArr[8].equals("")) {
					act.setSfactApplColumn6(valueList[8]);
				} else {
					act.setSfactApplColumn6(appDataArr[8]);
				}
				if (appDataArr[9].equals("")) {
					act.setSfactApplColumn7(valueList[9]);
				} else {
					act.setSfactApplColumn7(appDataArr[9]);
				}
				if (appDataArr[10].equals("")) {
					act.setSfactApplColumn8(valueList[10]);
				} else {
					act.setSfactApplColumn8(appDataArr[10]);
				}
				if (appDataArr[11].equals("")) {
					act.setSfactApplColumn9(valueList[11]);
				} else {
					act.setSfactApplColumn9(appDataArr[11]);
				}		
			}							
			// Priority is refreshed from the request on every completion.
			act.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jObj, "sf_priority")));
	
			// 当前时间
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			
			//将现时时间转换为字符串的格式
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String today = dformat.format(now.getTime());
				
			// A list wrapped in brackets has its outer pair dropped. nextTaskData must be
			// non-empty, because charAt(0) throws on an empty string and that unchecked exception
			// reaches the caller's catch-all.
			if(nextTaskData.charAt(0) == '['){
				nextTaskData = nextTaskData.substring(1,nextTaskData.length()-1);
			}
			
			int taskCtrl = act.getSfactTaskCtl();
			//task中用户控制flag=1，将特定user添进act中的办理人员中
			if(taskCtrl == 1){
				String handler = act.getSfactHandler();
				//act中第一次办理人员为空
				if(handler.equals("")){
					// The first handler comes from getHandler; later users not yet in the list are
					// appended after a semicolon, so handlers build up as first;second;third.
					act.setSfactHandler(util.getHandler(act,user,conn));					
				}
				else{
					//检查当前的用户在不在办理人员中
					List hList = util.explodeToList(handler, ";");
					// The current login is looked for in the semicolon-separated handler list, and
					// nothing is appended when it is already there.
					if(!util.inList(hList, user.getLoginName())){
						act.setSfactHandler(handler + ";" + util.getHandler(act,user,conn));					
					}
				}
				
			}
			
			//检查是否设置了act的团队
			if(util.getReqPara(jObj, "sf_setHandlerGroup").equals("1")){
				// The handler group is replaced only when the request sets sf_setHandlerGroup to
				// 1.
				act.setSfactHandlerGroup(util.getReqPara(jObj, "sf_handlerGroup"));
			}
			
			//保存5个属性
			act.setSfactTaskAttribute1( util.getReqPara(jObj, "sf_task_attribute1") );
			act.setSfactTaskAttribute2( util.getReqPara(jObj, "sf_task_attribute2") );
			act.setSfactTaskAttribute3( util.getReqPara(jObj, "sf_task_attribute3") );
			act.setSfactTaskAttribute4( util.getReqPara(jObj, "sf_task_attribute4") );
			act.setSfactTaskAttribute5( util.getReqPara(jObj, "sf_task_attribute5") );

			act.setSfactCompleteStatus( 1 );
			act.setSfactCompleteUser(user.getLoginName());
			act.setSfactCompleteDate(today);		

			//签收时间
			TimeUtil2 timeService = new TimeUtil2(user,conn);
			
			Calendar signDate = Calendar.getInstance();
			// A sign status of 0 or below means the act was never signed. It is signed and picked
			// now by this user, dated from its from date, or from now when that is empty or
			// contains 1900-01-01, so the durations below count from when it arrived.
			if(act.getSfactSignStatus() <= 0){					
				//信件未签收，设置为当前时间；后台任务未签收，设置签收时间为当前时间也无影响
				if(act.getSfactFromDate().equals("") || act.getSfactFromDate().indexOf("1900-01-01") >= 0 ){
					act.setSfactFromDate(today);
				}
				act.setSfactSignStatus(1);						
				act.setSfactSignUser(user.getLoginName());
				act.setSfactSignDate(act.getSfactFromDate());
			
				act.setSfactPickStatus(1);
				act.setSfactPickUser(user.getLoginName());
				act.setSfactPickDate(act.getSfactFromDate());
				signDate.setTime(dformat.parse(act.getSfactFromDate()));
			}
			else{
				//已签收，签收时间保持原值
				signDate.setTime(dformat.parse(act.getSfactSignDate()));
			}
			
			//实期
			long completeReal = timeService.getRealDuration(signDate, now)/1000;							
			//上班时间
			long completeWork = timeService.getWorkDuration(signDate, now)/1000;
	
			// The working time from the act's creation to now, in the same divided-by-1000 units,
			// is stored in the prj file id field as an int.
			Calendar createDate = Calendar.getInstance();
			createDate.setTime(dformat.parse(act.getSfactCreateDt()));
			long completeWholeWork = timeService.getWorkDuration(createDate, now)/1000;
				
			act.setSfactCompleteRealDuration(completeReal);
			act.setSfactCompleteWorkDuration(completeWork);
			
			act.setSfactPrjFileId((int)completeWholeWork);					 
			
			//复制一份作为动作历史记录
		    SfActInfoDTO logDTO = (SfActInfoDTO)act.clone();
		    //清空锁的信息
			logDTO.setSfactCaseLockStatus(0);
			logDTO.setSfactCaseLockUser("");
			logDTO.setSfactCaseLockDate("");
			// The user's opinion is stored in the log row's split task id field.
			logDTO.setSfactSplitTaskId(util.getReqPara(jObj, "sf_opinion"));
			
			// nextTaskData holds entries separated by },; when the first entry is STOP and another
			// follows, the log names that second entry as the next step.
			String nextTaskName = util.getJsonData(nextTaskData, "taskName:");
			int nextIndex = nextTaskData.indexOf("},");
			if(nextTaskName.equals("STOP") && nextIndex >= 0 ){ //第一个为 STOP 时取其后的任务
				String nextTask = nextTaskData.substring(nextIndex+2,nextTaskData.length());
				
				logDTO.setSfactNextProcName(util.getJsonData(nextTask, "procName:"));
				// taskID must be numeric in the chosen entry; parseInt throws an unchecked
				// exception otherwise, which escapes save's catches to the caller's catch-all.
				logDTO.setSfactNextTaskId(Integer.parseInt(util.getJsonData(nextTask, "taskID:")));
				logDTO.setSfactNextTaskName(util.getJsonData(nextTask, "taskName:"));

			}else{
				//下一步进入nextTask
				logDTO.setSfactNextProcName(util.getJsonData(nextTaskData, "procName:"));
				logDTO.setSfactNextTaskId(Integer.parseInt(util.getJsonData(nextTaskData, "taskID:")));
				logDTO.setSfactNextTaskName(util.getJsonData(nextTaskData, "taskName:"));
			
			}
						
			/////////////////////////////////////////////////////////
			//提交任务数据到动作历史记录中
			/////////////////////////////////////////////////////////
			sqlModel = new SfActLogModel(user, logDTO).getDataCreateModel();
			// Log insert first, then live delete, so by the time needArchiveCase runs the current
			// act is no longer live.
			DBOperator.updateRecord(sqlModel, conn);
	
			/////////////////////////////////////////////////////////
			// 删除当前动作，即：这个作业完成了
			/////////////////////////////////////////////////////////
			sqlModel = new SfActInfoModel(user, act).getDataDeleteModel();
			DBOperator.updateRecord(sqlModel, conn);

			////////////////////////////////////////////////////////
			// 检查所有流程是否完成
			/////////////////////////////////////////////////////////
			sqlModel = new SfActLogModel(null, null).needArchiveCase(logDTO.getSfactCaseId(), logDTO.getSfactAppdefId());
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.executeQuery();
			// A hit archives the case: archiveCase runs the archive statement and then the delete
			// statement for this case and application.
			if(simpleQuery.hasResult()){	
				//任务完成，存档
				archiveCase(logDTO.getSfactCaseId(),logDTO.getSfactAppdefId(),conn);
			}
			
			//处理下一任务
			result = stepTask(jObj, nextTaskData, act, now, user, conn);
			
		}
		catch (SQLModelException ex) {
			// Each checked failure is logged and its text copied into err_msg; unchecked
			// exceptions are not caught here and reach the caller.
			Logger.logError(ex);
			err_msg = "SQLModelException - " + ex.toString();
		} catch (QueryException ex) {
				Logger.logError(ex);
				err_msg = "QueryException - " + ex.toString();
		} catch (ContainerException ex) {

				Logger.logError(ex);
				err_msg = "ContainerException - " + ex.toString();

		} catch (DataHandleException ex) {
				Logger.logError(ex);
				err_msg = "DataHandleException - " + ex.toString();
		} catch (ParseException ex) {

				Logger.logError(ex);
				err_msg = "ParseException - " + ex.toString();

		}
		return result;			
	}

/**
 * 创建流程实例
 * @name createCase
 * @param jReq
 * @param app
 * @param appId
 * @param appValues
 * @param actStatus
 * @param conn
 * @return SfActInfoDTO
 */
	private SfActInfoDTO createCase(JSONObject jReq, SfApplicationDTO app, String appId, String[] appValues, String actStatus,
			Connection conn) throws QueryException, JSONException {
		SfUserBaseDTO user = new SfUserBaseDTO();
		user.setUserId(Integer.parseInt(util.getReqPara(jReq, "sf_userID")));
		SQLModel sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
		simpleQuery.executeQuery();
		// The act is only built when the user exists; otherwise err_msg is set and null returned.
		if (simpleQuery.hasResult()) {
			user = (SfUserBaseDTO) simpleQuery.getFirstDTO();
			SfActInfoDTO act = new SfActInfoDTO();	
			// sf_caseID and sf_actID from the request are kept when non-empty, so a form that
			// already carries ids creates the act under them; otherwise generated ids are used.
			String caseId=util.getReqPara(jReq,"sf_caseID");
			if (caseId==null || caseId.equals("")) {
				 caseId = new UUIDHexGenerator().generate();				
			}
			act.setSfactCaseId(caseId);
			
			String actId=util.getReqPara(jReq,"sf_actID");
			if (actId==null || actId.equals("")) {
			     actId = new UUIDHexGenerator().generate();
			}
			act.setSfactActId(actId);
			
			act.setSfactAppdefId(app.getAppId());
			act.setSfactApplId("");
			try{
				// The procedure URL is used unless it is empty or ***; an exception while reading
				// it falls back to the application URL.
				if(!app.getProcUrl().equals("")&&!app.getProcUrl().equals("***")){
					act.setSfactUrl(app.getProcUrl());
				}else{
					act.setSfactUrl(app.getUrl());
			    }
			}
			catch(Exception e){
			     act.setSfactUrl(app.getUrl());
			}
			// appId carries the application data id that save received as appData.
			act.setSfactApplId(appId);
			act.setSfactProjName(util.getReqPara(jReq, "sf_project"));
			act.setSfactProcName(util.getReqPara(jReq, "sf_procedure"));
			// actStatus is a numeric string, always 0 from the callers in this class.
			act.setSfactActStatus(Integer.parseInt(actStatus));			
			act.setSfactApplMsg(util.getReqPara(jReq, "sf_flowDesc"));
			act.setSfactComposeUser(user.getLoginName());
			act.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jReq,"sf_priority")));		
			// The submitter is the only task user of the new act.
			act.setSfactTaskUsers(user.getLoginName());
			act.setSfactUserMsg(util.getReqPara(jReq,"sf_comment"));			
			// The control type has not been set on the new DTO at this point; the handler is
			// decided again after the task is read below.
			if(act.getSfactTaskCtl()==1) {
				act.setSfactHandler(user.getLoginName());
	        }
	        else{
	        	act.setSfactHandler(""); 
	        }	
			act.setSfactLagReal(0);
			act.setSfactLagWork(0);
			act.setSfactTaskAttribute1(util.getReqPara(jReq, "sf_task_attribute1"));
			act.setSfactTaskAttribute2(util.getReqPara(jReq, "sf_task_attribute2"));
			act.setSfactTaskAttribute3(util.getReqPara(jReq, "sf_task_attribute3"));
			act.setSfactTaskAttribute4(util.getReqPara(jReq, "sf_task_attribute4"));
			act.setSfactTaskAttribute5(util.getReqPara(jReq, "sf_task_attribute5"));
			
			String fieldValue=util.getReqPara(jReq,"sf_appValue")+"&;&123";
			String[] valueList=fieldValue.split("&;&");
			if(appValues==null || appValues.length<12){
				act.setSfactSortColumn1(valueList[0]);
				act.setSfactSortColumn2(valueList[1]);
				act.setSfactSortColumn3(valueList[2]);                  
				act.setSfactApplColumn1(valueList[3]);
				act.setSfactApplColumn2(valueList[4]);
				act.setSfactApplColumn3(valueList[5]);
				act.setSfactApplColumn4(valueList[6]);
				act.setSfactApplColumn5(valueList[7]);
				act.setSfactApplColumn6(valueList[8]);
				act.setSfactApplColumn7(valueList[9]);
				act.setSfactApplColumn8(valueList[10]);
				act.setSfactApplColumn9(valueList[11]);
			}
			else{
				if(appValues[0].equals("")){ act.setSfactSortColumn1(valueList[0]);}
				else{act.setSfactSortColumn1(appValues[0]);}
				
				if(appValues[1].equals("")) {act.setSfactSortColumn2(valueList[1]);}
				else{act.setSfactSortColumn2(appValues[1]);}
				
				if(appValues[2].equals("")){act.setSfactSortColumn3(valueList[2]);}
				else{act.setSfactSortColumn3(appValues[2]);}
				
				if(appValues[3].equals("")){act.setSfactApplColumn1(valueList[3]);}
				else{act.setSfactApplColumn1(appValues[3]);}
				
				if(appValues[4].equals("")){act.setSfactApplColumn2(valueList[4]);}
				else{act.setSfactApplColumn2(appValues[4]);}                 
	    		
				if(appValues[5].equals("")){act.setSfactApplColumn3(valueList[5]);}
				else{act.setSfactApplColumn3(appValues[5]);}
				
				if(appValues[6].equals("")){act.setSfactApplColumn4(valueList[6]);}
				else{act.setSfactApplColumn4(appValues[6]);}
				
				if(appValues[7].equals("")){act.setSfactApplColumn5(valueList[7]);}
				else{act.setSfactApplColumn5(appValues[7]);}
				
				if(appValues[8].equals("")){act.setSfactApplColumn6(valueList[8]);}
				else{act.setSfactApplColumn6(appValues[8]);}
				
				if(appValues[9].equals("")){act.setSfactApplColumn7(valueList[9]);}
    		    else{act.setSfactApplColumn7(appValues[9]);}
    		    
    		    if(appValues[10].equals("")){act.setSfactApplColumn8(valueList[10]);}
    		    else{act.setSfactApplColumn8(appValues[10]);}
    		    
    		    if(appValues[11].equals("")){act.setSfactApplColumn9(valueList[11]);}
    		    else{act.setSfactApplColumn9(appValues[11]);}
			}	
			act.setSfactSuspendFlag(0);
			act.setSfactSuspendDesc("");      
			act.setSfactAssistFlowNum(0);              
			act.setSfactAssistFlowAct("");
			act.setSfactCaseLockStatus(0);
			act.setSfactDocType(0);
     
			try{      
		        java.util.Calendar now = java.util.Calendar.getInstance();
			    now.setTime(new java.util.Date()); 
			    // Milliseconds are cleared so the stored date strings and the due-date calculation
			    // start from a whole second.
			    now.set(Calendar.MILLISECOND, 0);
			    DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    String today = dformat.format(now.getTime());
			    act.setSfactCreateDt(today);			    
			    // Create, from, pick and sign dates all share the same second.
			    act.setSfactFromDate(today);
			    act.setSfactPickStatus(1);
			    act.setSfactPickDate(today);
			    act.setSfactPickUser(user.getLoginName());
			    act.setSfactSignStatus(1);
			    act.setSfactSignDate(today);
			    act.setSfactSignUser(user.getLoginName());
     
			    SfTaskDTO task = new SfTaskDTO();			
			    // The first task comes from sf_project and sf_procedure in the request rather than
			    // from the application row.
			    sqlModel = new SfTaskModel(user, task).getFirstTaskModel(util.getReqPara(jReq,"sf_project") ,util.getReqPara(jReq,"sf_procedure"));
			    simpleQuery = new SimpleQuery(sqlModel, conn);
			    simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
			    simpleQuery.executeQuery();
			    if (simpleQuery.hasResult()) {
			    	task = (SfTaskDTO) simpleQuery.getFirstDTO();
			    	// Control type 1 makes the submitter the handler.
			    	if(task.getControlType()==1){
			    		act.setSfactHandler(user.getLoginName());	    	
			    	}
                                act.setSfactProcId(task.getProcedureId());
                                act.setSfactTaskId(task.getTaskId());
                                act.setSfactTaskName(task.getTaskName());
                                act.setSfactTaskDesc(task.getTaskDesc());
                                act.setSfactTaskGroup(task.getGroupName());
                                
                                // A masked group is taken from sf_group in the request, for both
                                // the task group and the handler group.
                                if(util.isMask(task.getGroupName()))
				{
				    act.setSfactHandlerGroup(util.getReqPara(jReq, "sf_group"));
				    act.setSfactTaskGroup(util.getReqPara(jReq, "sf_group"));
				}
				act.setSfactTaskRole(task.getRoleName());			
				act.setSfactTaskType(task.getFlowType());
				act.setSfactTaskDuration(task.getDuration());	
				act.setSfactTaskWorkType(task.getDurationUnit());
				act.setSfactLeadDayMode(task.getDurationUnit());
				act.setSfactTaskApiName(task.getApi());
				act.setSfactTaskUrl(task.getUrl());
				act.setSfactTaskDivRigth(task.getDivRight());
				act.setSfactTaskHidden(task.getDivHidden());
				act.setSfactTaskCtl(task.getControlType());
				
				act.setSfactCycleType(task.getCycleType());
				act.setSfactTaskCycleUrl(task.getCycleUrl());
				act.setSfactTaskCommentGroup(task.getReviewGroup());
				act.setSfactTaskCommentRole(task.getReviewRole());
				act.setSfactTaskCommentInfo(task.getReviewDesc());
				act.setSfactTaskCommentUrl(task.getReviewUrl());
				act.setSfactTaskCommentDiv(task.getReviewDivRight());
				act.setSfactTaskCommentHide(task.getReviewDivHidden());				
				act.setSfactCommentApplMsg(task.getReviewDesc());

				// Review and cycle settings come from the request, while newCase and createNewAct
				// set them to zero.
				act.setSfactCommentQty(StrUtil.strToInt(util.getReqPara(jReq,"sf_reviewQty")));
				act.setSfactCommentUsers(util.getReqPara(jReq,"sf_reviewUsers"));
				act.setSfactCommentType(StrUtil.strToInt(util.getReqPara(jReq,"sf_reviewType")));
				act.setSfactCycleQty(StrUtil.strToInt(util.getReqPara(jReq,"sf_cycleQty")));
				act.setSfactCycleUsers(util.getReqPara(jReq,"sf_cycleUsers"));
				act.setSfactCycleType(StrUtil.strToInt(util.getReqPara(jReq,"sf_cycleType")));
     
				Calendar due;			
				TimeUtil2 timeService = new TimeUtil2(user,conn);
				// Duration unit 0 means working time, as in newCase; other units count real time.
				if(task.getDurationUnit()==0) {
					due=timeService.getWorkTime(now,0,(long)task.getDuration());
				}
				else{
					due= timeService.getRealTime(now,task.getDuration(),0);
				}				
				act.setSfactSignDueDate(dformat.format(due.getTime())); 
				act.setSfactCompleteDate("");				
				act.setSfactCompleteRealDuration(0);
				act.setSfactCompleteWorkDuration(0);                      
				act.setSfactCompleteUser("");
				act.setSfactCompleteStatus(0);
			    }
			    else{
			         // Without a first task the act is discarded and null returned.
			         act=null;
			    }
			}
			catch (QueryException ex)
			{
				// A query failure inside this block is logged and the partly built act is still
				// returned.
				Logger.logError(ex);
			}
			return act;
		}
		else {
			err_msg = "找不到用户定义, 用户 ID = "+util.getReqPara(jReq, "sf_userID");
			return null;
		}			
	}
	
/**
 * 存档所有的历史版数据
 * @name archiveCase
 * @param caseId
 * @param appId
 * @param conn
 * @return boolean
 */  	
	private boolean archiveCase(String caseId, int appId, Connection conn)
		    throws SQLModelException, DataHandleException
	    {
	        // Two statements on the caller's connection, archive first and delete second; the
	        // method always returns true and errors surface as exceptions.
	        SQLModel sqlModel = (new SfActLogModel(null, null)).archiveCase(caseId, appId);
	        DBOperator.updateRecord(sqlModel, conn);
	        sqlModel = (new SfActLogModel(null, null)).deleteCase(caseId, appId);
	        DBOperator.updateRecord(sqlModel, conn);
	        return true;
	    }

/**
 * 删除流程节点
 * @name deleteSplitTask
 * @param act
 * @param flowType
 * @param conn
 * @return SfActInfoDTO
 */      
	private SfActInfoDTO deleteSplitTask(SfActInfoDTO act,int flowType, Connection conn)
		    throws DataHandleException, SQLModelException, QueryException
		{
		    String actId = "";
		    // Only flow types 3 and 4 name a split record; any other type returns null and nothing
		    // is removed.
		    switch (flowType) {
		    case 3: //并行分支
		        actId = act.getSfactParallelFlowAct();
		        break;
		    case 4: //协助分支
		        actId = act.getSfactAssistFlowAct();
		        break;
		    default:
		        return null;
		    }
		    // The stored value may be a semicolon-separated history; only its last entry counts,
		    // and the colon suffix is removed. For x:0;ab:3 the id is ab.
		    int count = actId.lastIndexOf(";");
		    if (count > 0) {
		        actId = actId.substring(count + 1, actId.length());
		    }
		    count = actId.indexOf(":");
		    if (count > 0) {
		         actId = actId.substring(0, count);
		    }
		    SfActInfoDTO delAct = new SfActInfoDTO();
		    delAct.setSfactActId(actId);        
		    // The split record is read first so that its values can be logged and handed back
		    // after it is deleted.
		    SQLModel sqlModel = new SfActInfoModel(null, null).getPrimaryKeyDataModel(actId);
		    SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		    simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
		    simpleQuery.executeQuery();
		    if (simpleQuery.hasResult()) {
		        SfActInfoDTO logDTO = (SfActInfoDTO)simpleQuery.getDTOSet().getLastDTO();
		        // Deleted from the live table before the log copy is inserted, both on the
		        // caller's connection.
		        sqlModel = new SfActInfoModel(null, delAct).getDataDeleteModel();
		        DBOperator.updateRecord(sqlModel, conn);

		        // The log copy carries no lock.
		        logDTO.setSfactCaseLockStatus(0);
		        logDTO.setSfactCaseLockUser("");  
		        logDTO.setSfactCaseLockDate("");
		        sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel();
		        DBOperator.updateRecord(sqlModel, conn);
		        // The caller's act takes the from case id stored on the split record.
		        act.setSfactFromCaseId(logDTO.getSfactFromCaseId());
		        return logDTO;
		    }

		    return null;
		}
	
/***
 * 创建流程实例节点
 * @name createAct
 * @param jReq
 * @param actInfo
 * @param src
 * @param now
 * @param user
 * @param taskUser
 * @param flowType
 * @param flowNum
 * @param conn
 * @return boolean
 * @throws DataHandleException
 * @throws QueryException
 * @throws SQLModelException
 * @throws JSONException
 */
	private boolean createAct(JSONObject jReq, SfActInfoDTO actInfo, String src,Calendar now,
			SfUserBaseDTO user, String taskUser, int flowType, int flowNum, Connection conn)
			throws DataHandleException, QueryException, SQLModelException,
			JSONException {
		// The new act is a clone of the finished act, so fields not set below, such as case id,
		// columns, handler and plus group, carry over from it.
		SfActInfoDTO act = (SfActInfoDTO)actInfo.clone();
		act.setSfactActId(new UUIDHexGenerator().generate());
		// Both from and return point at the finished act, which getBackAct later follows for a
		// return.
		act.setSfactFromActId(actInfo.getSfactActId());
		act.setSfactReturnActId(actInfo.getSfactActId());
		DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = dformat.format(now.getTime());
	    act.setSfactFromDate(today);
	    String projName=actInfo.getSfactProjName();
		act.setSfactFromProjName(projName);
		act.setSfactFromTaskId(actInfo.getSfactTaskId());
		// taskUser is the submitter's login, with ;SYSTEM appended inside a sub-process.
		act.setSfactFromTaskUser(taskUser);
		act.setSfactProcName(util.getJsonData(src, "procName:"));
		// src is one task entry of nextTaskData; util.getJsonData reads its values by keys such as
		// taskID:, and the task id must be numeric.
		act.setSfactTaskId(Integer.parseInt((util.getJsonData(src, "taskID:"))));
		act.setSfactTaskName(util.getJsonData(src, "taskName:"));
		act.setSfactTaskDesc(util.getJsonData(src, "taskDesc:"));
		String groupName = util.getJsonData(src, "groupName:");
		String roleName = util.getJsonData(src, "roleName:");
		SfTaskDTO task = new SfTaskDTO();
		task.setTaskId(act.getSfactTaskId());		
		SQLModel sqlModel = new SfTaskModel(null, task).getPrimaryKeyDataModel();
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
		simpleQuery.executeQuery();
		// An unknown task id writes nothing and returns false.
		if (simpleQuery.hasResult()) {		            
			task = (SfTaskDTO) simpleQuery.getFirstDTO();	
			act.setSfactProcId(task.getProcedureId());
			// Group and role come from the entry, not from the task row.
			act.setSfactTaskGroup(groupName);
			act.setSfactTaskRole(roleName);
		            
			int flowType1 = Integer.parseInt(util.getJsonData(src, "flowType:"));
			int taskCtrlType = Integer.parseInt(util.getJsonData(src, "taskCtlType:"));
			// Task type 2 is set only when both the entry's flow type and control type are 2; any
			// other pair gives 0.
			if (flowType1==2 && taskCtrlType==2) {
				act.setSfactTaskType(2);
	        } else act.setSfactTaskType(0);
	                act.setSfactTaskCtl(taskCtrlType);
	                act.setSfactTaskCycleType(Integer.parseInt(util.getJsonData(src, "taskCycleType:")));
	                // The duration is parsed as a float, so fractional durations survive here and
	                // are only cut when due dates are computed.
	                act.setSfactTaskDuration(Float.parseFloat(util.getJsonData(src, "taskDur:")));
	                act.setSfactTaskWorkType(Integer.parseInt(util.getJsonData(src, "taskWorktype:")));
	                act.setSfactTaskApiName(util.getJsonData(src, "taskApi:"));
	                act.setSfactTaskDivRigth(util.getJsonData(src, "taskDivRight:"));
			act.setSfactTaskHidden(util.getJsonData(src, "taskDivHidden:"));
			act.setSfactApplMsg(util.getJsonData(src, "flowHint:"));
			        
			// flowType is the flowProp passed by stepTask: 0 keeps the parent's doc type unless
			// flowNum, the entry count minus one, is above 1, which gives 4; 1, 2 and 3 give 3, 5
			// and 6; other values keep the cloned doc type.
			switch (flowType) {
	        case 0:
	        	if (flowNum>1)
	        	{
	        		act.setSfactDocType(4);
	        	}
	        	else
	            {
	                act.setSfactDocType(actInfo.getSfactDocType());
	            }
	           	break;
	        case 1:
	        	act.setSfactDocType(3);
	        	break;
	        case 2:
	        	act.setSfactDocType(5);
	        	break;
	        case 3:
	        	act.setSfactDocType(6);
	        	break;
			}
			        
			act.setSfactUserMsg(util.getReqPara(jReq,"sf_comment"));
	        act.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jReq,"sf_priority")));
	                
	        int reviewQty = StrUtil.strToInt(util.getJsonData(src, "reviewQty:"));
	        act.setSfactCommentQty(reviewQty);
	        // Review and cycle counts override the doc type set above: any review count makes it
	        // 1, and a cycle count then makes it 2, so cycle wins when both are present.
	        if (reviewQty>0) act.setSfactDocType(1);            
	        act.setSfactCommentUsers(util.getJsonData(src, "reviewUsers:"));
	        act.setSfactCommentType(StrUtil.strToInt(util.getJsonData(src, "reviewType:")));
			
	        int cycleQty = StrUtil.strToInt(util.getJsonData(src, "cycleQty:"));
	        act.setSfactCycleQty(cycleQty);
	        if (cycleQty>0) act.setSfactDocType(2);
			act.setSfactCycleUsers(util.getJsonData(src, "cycleUser:"));
	        act.setSfactCycleType(StrUtil.strToInt(util.getJsonData(src, "cycleType:")));
	        act.setSfactTaskUrl(task.getUrl());

	        // Task attributes come from the task row, replacing whatever the request stored on the
	        // finished act.
	        act.setSfactTaskAttribute1(task.getAttribute1());
	        act.setSfactTaskAttribute2(task.getAttribute2());
	        act.setSfactTaskAttribute3(task.getAttribute3());
	        act.setSfactTaskAttribute4(task.getAttribute4());
	        act.setSfactTaskAttribute5(task.getAttribute5());       
	        // The clone may still hold the finished act's lock and completion fields, so they are
	        // reset for the new act.
	        act.setSfactCaseLockStatus(0);	       
	        act.setSfactCaseLockUser("");
	        act.setSfactCaseLockDate("");	        
	        act.setSfactCompleteStatus(0);
	        act.setSfactCompleteUser("");
	        act.setSfactCompleteDate("");
	        act.setSfactCompleteRealDuration(0);
	        act.setSfactCompleteWorkDuration(0);	        
	        String handlerGroup=util.getJsonData(src, "handlerGroup:");
	        // An empty handlerGroup entry keeps the cloned handler group.
	        if(!handlerGroup.equals(""))
	        {
	            act.setSfactHandlerGroup(handlerGroup);
	        }
	        
	        
	        // Push tray: the act is signed and picked by its task users right away, with a due
	        // date; otherwise it waits for the recipient to sign.
	        String tp = util.getReqPara(jReq,"sf_trayType");
	        if(tp.equals("1"))
	        {                    
	          	TimeUtil2 timeService = new TimeUtil2(user,conn);
		        Calendar due;
		        if (act.getSfactTaskWorkType()==0)
		        	{ due = timeService.getWorkTime(now,0, (long)act.getSfactTaskDuration());}
	                else   
	        	{ 
	        		due = timeService.getRealTime(now,
			        (int)act.getSfactTaskDuration(), 0);
	        	}
	                // Lag values start at zero only in the push-tray case.
	                act.setSfactLagWork(0);
	                act.setSfactLagReal(0); 
	                act.setSfactSignStatus(1);
	                act.setSfactSignDate(today);
	                act.setSfactSignDueDate(dformat.format(due.getTime()));
	                act.setSfactSignUser(act.getSfactTaskUsers()); 
	                act.setSfactPickStatus(1);
	                act.setSfactPickUser(act.getSfactTaskUsers());
	                act.setSfactPickDate(today);
	        }
	        else
	        {
	                act.setSfactSignStatus(0);
	                act.setSfactSignDate("");
	                act.setSfactSignDueDate("");
	                act.setSfactSignUser("");
	                act.setSfactPickStatus(0);
	                act.setSfactPickUser("");
	                act.setSfactPickDate("");
	        }
	       
	        // The new act is active, and its next-step fields are set to empty and -1.
	        act.setSfactActStatus(0);
			act.setSfactNextProcName("");
			act.setSfactNextTaskId(-1);
			act.setSfactNextTaskName("");
			act.setSfactReturnTime("");
           	              
			// A masked group is resolved here. When isStar also holds and realnames has no
			// semicolon, the group is the part after the first slash of the first comma-separated
			// name, so A/g1,x gives g1; otherwise convertMaskGroup combines the mask with the
			// handler and plus groups.
			if (util.isMask(act.getSfactTaskGroup()))
			{
		        if (util.isStar(act.getSfactTaskGroup()))
		        {
			        String realnames=util.getJsonData(src, "realnames:");
			        if(realnames.indexOf(";")>0)
			        {
				        act.setSfactTaskGroup(util.convertMaskGroup(act.getSfactTaskGroup(),act.getSfactHandlerGroup(),act.getSfactPlusGroup()));
			        }
			        else
			        {
				        String[] nArr=realnames.split(",");
				        String[] gArr=nArr[0].split("/");
				        act.setSfactTaskGroup(gArr[1]);
			        }
				}
				else 
				{
				         act.setSfactTaskGroup(util.convertMaskGroup(act.getSfactTaskGroup(),act.getSfactHandlerGroup(),act.getSfactPlusGroup()));
			    }
			}
                
             // Written to the live table on the caller's connection.
             sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
		    DBOperator.updateRecord(sqlModel, conn);
			return true;
		}
		return false;
	} 

    /**
     * 在子任务创建一条Act
     * @param act SfActInfoDTO
     * @param conn Connection
     * @return String 新建Act的ID
     */
    private String createSubTaskAct(SfActInfoDTO act, Connection conn) throws
        DataHandleException,
        SQLModelException {
        // Gives the act a new id and marks it as signed, picked, completed and locked by SYSTEM
        // with the current time. Every other field is kept from act.
        Calendar now = Calendar.getInstance(); //获得系统时间
        now.setTime(new Date());
        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());
        // Works on a clone, so the caller's act keeps its own id.
        SfActInfoDTO cloneAct = (SfActInfoDTO) act.clone();

        // 生成新的ActId
        String retId = new UUIDHexGenerator().generate();
        cloneAct.setSfactActId(retId);
        // 前一个ActId
        cloneAct.setSfactFromActId(act.getSfactActId());
        // 返回的ActId
        cloneAct.setSfactReturnActId(act.getSfactActId());
        // 设置当前处理用户
        cloneAct.setSfactTaskUsers("SYSTEM");
        // 记录该任务的签收状态
        cloneAct.setSfactSignStatus(1);
        cloneAct.setSfactSignUser("SYSTEM");
        cloneAct.setSfactSignDate(today);
        cloneAct.setSfactPickStatus(1);
        cloneAct.setSfactPickUser("SYSTEM");
        cloneAct.setSfactPickDate(today);
        cloneAct.setSfactCompleteStatus(1);
        cloneAct.setSfactCompleteUser("SYSTEM");
        cloneAct.setSfactCompleteDate(today);
        cloneAct.setSfactCaseLockUser("SYSTEM");
        cloneAct.setSfactCaseLockDate(today);
        // Active status combined with a completed flag: the row stays live as a finished marker
        // whose id stepTask keeps as the split or sub-process anchor.
        cloneAct.setSfactActStatus(0);
        SQLModel sqlModel = new SfActInfoModel(null, cloneAct).
            getDataCreateModel();
        // Inserted into the live table, unlike createJoinAct, which writes to the log.
        DBOperator.updateRecord(sqlModel, conn);
        return retId;
    }

    /**
     * 删除子任务act
     * @param actId String
     * @param conn Connection
     */
    private SfActInfoDTO deleteSubTaskAct(String actId, Connection conn) throws
        DataHandleException,
        SQLModelException,
        QueryException {
        // Reads the row before deleting it so that the caller gets the stored values. Returns null
        // and writes nothing when the id is not found.
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actId);
        SQLModel sqlModel = new SfActInfoModel(null, act).
            getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            DTOSet actDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) actDTOSet.getLastDTO();
            sqlModel = new SfActInfoModel(null, null).
                getDataDeleteModel(actId);
            DBOperator.updateRecord(sqlModel, conn);
            // The log row is a copy of the deleted act with the lock cleared and the completion
            // time set to now.
            SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();
            logDTO.setSfactCaseLockStatus(0);
            logDTO.setSfactCaseLockUser("");
            logDTO.setSfactCaseLockDate("");
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());
            logDTO.setSfactCompleteDate(today);

            sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel();
            DBOperator.updateRecord(sqlModel, conn);
            // The stored act is returned, not the log copy, so its completion date is the stored
            // one.
            return act;
        }
        return null;
    }

    /**
     * Decides whether the act may pass a JOIN node now, by its doc type. A null act always passes.
     * Types 0, 1 and 5 never pass, 6 and unknown types always do, and type 2 passes only on its
     * first cycle.
     */
    private boolean pastFlow(SfActInfoDTO act, Connection conn) throws
        SQLModelException, QueryException, ContainerException {
        if (act == null)
            return true;
        RowSet rs;
        Row resRow = null;
        SQLModel sqlModel;
        SimpleQuery simpleQuery;
        int count;
        String flowCount;
        boolean wait;
        String parallelAct;
        int flowNo;
        CaseInfo ci;
        switch (act.getSfactDocType()) {
            case 0: //普通业务

                return false;
            case 1: //如果是子流程业务第1个，返回主流程后第1个

                return false;
            case 2: //如果是回退业务第一个，返回后第1个
                // Type 2 passes only when the cycle quantity is exactly 1; a value of 0 or 2
                // waits.
                return act.getSfactCycleQty() == 1;
            case 3: //如果是拆分业务，主拆分分支中第1个
                sqlModel = new SfActInfoModel(null, act).
                    getParallelFlows(act.getSfactParallelFlowAct());
                simpleQuery = new SimpleQuery(sqlModel, conn);
                // Only the first row of the parallel-flow query is read, for its FLOW_NUMBER.
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    rs = simpleQuery.getSearchResult();
                    resRow = rs.getRow(0);
                }
                if (resRow == null) {
                    Logger.logError(
                        "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                    Logger.logError("resRow is NULL");
                    Logger.logError(
                        "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                    return true;
                } else {
                    // The parallel flow value has the form "<actId>:<n>", as written at the SPLIT
                    // node. For "ab:3" the suffix is "3"; for "ab:0" it is "0".
                    parallelAct = act.getSfactParallelFlowAct();
                    count = parallelAct.lastIndexOf(":");
                    if (count < 0) {
                        Logger.logError(
                            "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                        Logger.logError("Flow Index is NULL");
                        Logger.logError(
                            "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                        return true;
                    }
                    flowCount = parallelAct.substring(count + 1,
                        parallelAct.length());
                    wait = flowCount.equals("0");
                    // FLOW_NUMBER must be numeric; parseInt throws an unchecked
                    // NumberFormatException otherwise.
                    flowNo = Integer.parseInt(resRow.getStrValue(
                        "FLOW_NUMBER"));

                    //并发任务记录表,个数增加
                    ci = SplitJoinUtil.addCase(act.getSfactCaseId(), flowNo);
                    // 等待所有分支到达
                    if (wait) {
                        //个数增加前是1，且当前序号与分支个数相等，第一个流程
                        if (ci.count == 1 && ci.parallelCount == flowNo) {
                            // SplitJoinUtil keeps a count per case; every branch below takes its
                            // own arrival back out with subCase, whatever it decides.
                            SplitJoinUtil.subCase(act.getSfactCaseId());
                            // In the waiting case a branch passes only through this first
                            // condition with flowNo 0, or when parallelCount is 0 or below; any
                            // other arrival waits.
                            return flowNo == 0;
                        } else if (ci.parallelCount <= 0) {
                            SplitJoinUtil.subCase(act.getSfactCaseId());
                            Logger.logError(
                                "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                            Logger.logError("parallelCount = " +
                                String.valueOf(ci.parallelCount));
                            Logger.logError(
                                "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                            return true;
                        } else {
                            SplitJoinUtil.subCase(act.getSfactCaseId());
                            return false;
                        }
                    } else { //如果不需等全部到达
                        if (ci.count == 1 && ci.parallelCount == flowNo) {
                            SplitJoinUtil.subCase(act.getSfactCaseId());
                            Logger.logError(
                                "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                            Logger.logError("FlowNo = " +
                                String.valueOf(flowNo));
                            Logger.logError(
                                "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                            // With suffix "3", only flowNo 2 passes (3 - 1). A non-numeric suffix
                            // throws here.
                            return flowNo == Integer.parseInt(flowCount) -
                                1;
                        } else {
                            SplitJoinUtil.subCase(act.getSfactCaseId());
                            return false;
                        }
                    }
                }
            case 4: //如果是协办业务，一个任务完成即返回
                // Same "<actId>:<n>" form as at the SPLIT node. A value without a colon, or with a
                // suffix other than "0", passes at once. Otherwise only the first row's
                // FLOW_NUMBER decides, and no rows also passes.
                String assistAct = act.getSfactAssistFlowAct();
                // The assist value is checked for a colon before any query runs.
                count = assistAct.lastIndexOf(":");
                if (count < 0)
                    return true;
                flowCount = assistAct.substring(count + 1,
                    assistAct.length());
                wait = flowCount.equals("0");
                if (!wait)
                    return true;
                // Only when the suffix is 0 does the assist-flow query decide the outcome.
                sqlModel = new SfActInfoModel(null, act).
                    getAssistFlows(act.getSfactAssistFlowAct());
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    rs = simpleQuery.getSearchResult();
                    resRow = rs.getRow(0);
                    return resRow.getStrValue("FLOW_NUMBER").equals("0");
                } else {
                    return true;
                }

           case 5:
              //如果是主流程辅助流程，等待返回
              return false;

            case 6:
              //如果是回退流转，直接返回
                return true;
            default:
                return true;
        }
    }

    /**
     * Walks the flow entries of taskStr in order, changing act in place as it goes. Bracketed
     * entries are nested flows handled by recursion. Returns false only when a JOIN is passed with
     * no entry after it, and then joinErr is set.
     */
    private boolean stepTask(JSONObject jObj, String taskStr, SfActInfoDTO act,
                             Calendar now, SfUserBaseDTO user, Connection conn) throws
        DataHandleException,
        SQLModelException,
        QueryException,
        ContainerException,
        JSONException {
        String str;
        int flowProp;
        int oldFlowProp;
        String subStr;
        List flowList;
        boolean subPro;

        boolean pastSplit;
        int subTaskId;
        String subTaskName;
        // Every recursive call clears the flag again on entry.
        joinErr = false;

        // getFlowStr splits the task string into top-level entries, and entries starting with a
        // bracket are nested lists. docType is captured before the loop, so deleteSplitTask later
        // sees the doc type the act had on entry.
        flowList = util.getFlowStr(taskStr);
        int flowCount = flowList.size();
        int docType = act.getSfactDocType();
        oldFlowProp = 0;
        subPro = false;
        pastSplit = false;
        subTaskId = -1;
        subTaskName = "";

        // Entries are handled strictly in order, because SPLIT, sub-process starts and JOIN change
        // the state used by the entries after them.
        for (int i = 0; i < flowCount; i++) {
            str = (String) flowList.get(i);
            if (str.charAt(0) == '[') { //拆入和拆出

                // Drops the enclosing brackets.
                subStr = str.substring(1, str.length() - 1);
                // Nested lists before any SPLIT are walked with the same act; after a SPLIT, a
                // nested list whose first entry has taskFlowType 4 fans out per user.
                if (pastSplit) {
                    List subFlowList = util.getFlowStr(subStr);
                    String subFlowType = util.getJsonData( (String) subFlowList.
                        get(0), "taskFlowType:");
                    if (!subFlowType.equals("4")) {
                        if (!stepTask(jObj, subStr, act, now, user, conn))
                            return false;
                    } else { //拆分子流程
                        // saveAct keeps the state before the fan-out, and act is restored from it
                        // after each user. Every user therefore starts from the same fields.
                        SfActInfoDTO saveAct = (SfActInfoDTO) act.clone();
                        String uname = util.getJsonData( (String) subFlowList.
                            get(1),
                            "usernames:");
                        // usernames and realnames come from the second entry of the nested list,
                        // semicolon-separated, and are substituted into the nested string text
                        // before recursion.
                        String[] uStr = uname.split(";");
                        String rname = util.getJsonData( (String) subFlowList.
                            get(1),
                            "realnames:");
                        String[] rStr = rname.split(";");

                        for (int u = 0; u < uStr.length; u++) {
                            // For usernames "a;b" and realnames "A/g1;B/g2", pass u=1 runs the
                            // nested flow with "b" and "B/g2" and plus group "g2". When there are
                            // fewer real names than users, the last real name is reused.
                            String tempStr = subStr.replaceAll(uname, uStr[u]); //替换用户名
                            String tempReal = rStr.length > u ? rStr[u] : rStr[rStr.
                                length - 1];
                            // Each real name here must contain "/". The plus group is the text
                            // between the first and second slash.
                            String[] groupStr = tempReal.split("/"); //提取组名
                            act.setSfactPlusGroup(groupStr[1]);
                            tempStr = tempStr.replaceAll(rname, tempReal); //替换用户姓名

                            //增加组名定义，在dto中需要保存
                            if (!stepTask(jObj, tempStr, act, now, user, conn))
                                return false;
                            // Restored from the saved clone, so the next user does not inherit
                            // changes made by the previous pass.
                            act = (SfActInfoDTO) saveAct.clone();
                        }

                    }
                } else if (!stepTask(jObj, subStr, act, now, user, conn))
                    return false;
            } else { //普通任务行
                // 获得任务环节名称
                String taskName = util.getJsonData(str, "taskName:");
                // 已经过结束节点时，不做处理
                if (taskName.equals("") && flowCount == 1)
                    continue;
                if (taskName.equals("SPLIT")) { //如果是拆分出

                    DateFormat dformat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                    String today = dformat.format(now.getTime());
                    // The from fields must be filled before the task id is overwritten, because
                    // they record the task being left.
                    act.setSfactFromDate(today);
                    // The from task user is the act's pick user, the one who picked the finished
                    // act.
                    act.setSfactFromTaskUser(act.getSfactPickUser());
                    act.setSfactFromTaskId(act.getSfactTaskId());
                    act.setSfactTaskId(Integer.parseInt(util.getJsonData(str,
                        "taskID:")));
                    act.setSfactTaskName(util.getJsonData(str, "taskName:"));
                    // 保存该任务的相关参数
                    String newActId = createSubTaskAct(act, conn);
                    // From here the act carries the marker's id, so later successors point back to
                    // the SPLIT record.
                    act.setSfactActId(newActId);

                    int taskFlowType = Integer.parseInt(util.getJsonData(str,
                        "taskFlowType:"));
                    // waitType 0 means the branches are not merged again.
                    String waitType = util.getJsonData(str, "waitType:");
                    switch (taskFlowType) {
                        case 2: //并发拆分

                            // Suffix "0" marks a split without convergence. Otherwise the suffix
                            // is the branch count that pastFlow checks.
                            if (waitType.equals("0")) //没有汇聚
                                act.setSfactParallelFlowAct(newActId + ":0");
                            else {
                                // getParallelFlowCount is given this whole entry list; each entry
                                // with users adds its separator count plus one.
                                int parallelCount = getParallelFlowCount(
                                    flowList); //并发分支个数
                                act.setSfactParallelFlowAct(newActId + ":" +
                                    String.valueOf(parallelCount));
                            }
                            // Doc type 3 is what pastFlow and deleteSplitTask use to find the
                            // parallel record later.
                            act.setSfactDocType(3);
                            // Outside a sub-process, later ordinary nodes use this flowProp in
                            // place of their own.
                            oldFlowProp = 1; //并发拆分，需串行
                            // From here on, ordinary entries fan out per user and nested
                            // sub-process lists may fan out too.
                            pastSplit = true;
                            break;
                        case 3: //辅助流转

                            // An assist split with waiting gets the suffix 1, the single assist
                            // user; without waiting it gets 0.
                            if (waitType.equals("0")) //没有汇聚
                                act.setSfactAssistFlowAct(newActId + ":0");
                            else
                                act.setSfactAssistFlowAct(newActId + ":1");
                            act.setSfactAssistFlowNum(1); //辅助人员个数，暂时为单人
                            // Doc type 4 makes pastFlow check the assist record when a JOIN is
                            // reached.
                            act.setSfactDocType(4);
                            break;
                    }
                } else if (taskName.equals("JOIN")) {
                    DateFormat dformat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                    // The JOIN timestamp uses the same now as every other successor.
                    String today = dformat.format(now.getTime());
                    // 只有非最后节点可以做JION
                    // 业务是否是通过分发到达该join节点
                    boolean pastJoin = pastFlow(act, conn);
                    // Passing is allowed only when the JOIN is not the last entry. The merged act
                    // is written from a clone, and the split fields come back from the deleted
                    // split record.
                    if (flowCount > i + 1 && pastJoin) {
                        // 删除所有拆分节点，并将正常分支入库
                        SfActInfoDTO log = deleteSplitTask(act, docType, conn);
                        // tempAct is moved onto the JOIN task and logged through createJoinAct,
                        // while act itself keeps its task fields for the entries that follow.
                        SfActInfoDTO tempAct = (SfActInfoDTO) act.clone();
                        tempAct.setSfactFromDate(today);
                        tempAct.setSfactFromTaskUser(act.getSfactPickUser());
                        tempAct.setSfactFromTaskId(act.getSfactTaskId());
                        tempAct.setSfactTaskId(Integer.parseInt(util.getJsonData(
                            str, "taskID:")));
                        tempAct.setSfactTaskName(util.getJsonData(str,
                            "taskName:"));
                        // 创建一条join记录
                        createJoinAct(tempAct, conn);
                        // Without a split record the act keeps its current split fields.
                        if (log != null) {
                        act.setSfactDocType(log.getSfactDocType());
                        act.setSfactParallelFlowAct(log.getSfactParallelFlowAct());
                        act.setSfactAssistFlowAct(log.getSfactAssistFlowAct());
                        act.setSfactAssistFlowNum(log.getSfactAssistFlowNum());
                        act.setSfactHandlerGroup(log.getSfactHandlerGroup());
                        act.setSfactPlusGroup(log.getSfactPlusGroup());
                        }
                    } else {
                        // Passed but nothing follows: abort the walk and report through joinErr.
                        if (pastJoin) {
                            joinErr = true;
                            return false;
                        }
                        // A JOIN that cannot pass yet moves act onto the JOIN task and logs it;
                        // the remaining entries are still walked with that act.
                        act.setSfactFromDate(today);
                        act.setSfactFromTaskUser(act.getSfactPickUser());
                        act.setSfactFromTaskId(act.getSfactTaskId());
                        act.setSfactTaskId(Integer.parseInt(util.getJsonData(str,
                            "taskID:")));
                        act.setSfactTaskName(util.getJsonData(str, "taskName:"));
                        createJoinAct(act, conn);
                    }
                } else if (taskName.equals("STOP")) {
                    // With no parent process name the case is archived and the remaining entries
                    // are not walked.
                    if (act.getSfactFromProcName().equals("")) {
                        //如果没有上返回节点则归档该案卷
                        archiveCase(act.getSfactCaseId(),
                                    act.getSfactAppdefId(), conn);
                        return true;
                    }
                    // Removes the return act created when the sub-process started. The result is
                    // null when no act has that id, so that row must exist here.
                    SfActInfoDTO tempAct = deleteSubTaskAct(act.
                        getSfactFromCaseId(),
                        conn);
                    // Restores the parent process fields saved in the return act.
                    act.setSfactFromProcName(tempAct.getSfactFromProcName());
                    // The task id and doc type come back from the return act, so the entries after
                    // STOP continue in the parent process.
                    act.setSfactTaskId(tempAct.getSfactTaskId());
                    act.setSfactDocType(tempAct.getSfactDocType());
                    act.setSfactParallelFlowAct(tempAct.getSfactParallelFlowAct());
                }
                // 子流程起始节点
                else if (util.getJsonData(str, "taskFlowType:").equals("4")) {
                    // Nothing is written for the sub-process start itself. Its id, name and
                    // flowProp are applied by the next ordinary node.
                    subPro = true;
                    // flowProp of the sub-process start is remembered and used as the flowProp for
                    // its first ordinary node.
                    oldFlowProp = Integer.parseInt(util.getJsonData(str,
                        "flowProp:"));
                    subTaskId = Integer.parseInt(util.getJsonData(str,
                        "taskID:"));
                    subTaskName = util.getJsonData(str, "taskName:");
                } else {
                    // Outside a sub-process this value is replaced by oldFlowProp, which is 0
                    // until a split or a sub-process start sets it; after a parallel split it is
                    // 1, so createAct gives the new act doc type 3.
                    flowProp = Integer.parseInt(util.getJsonData(str, "flowProp:"));
                    String oldProcName = act.getSfactProcName();

                    //如果不是协办流程
                    if (oldFlowProp != 2) {

                        List userList;
                        List realList;
                        // After a split, each user in the list gets an act of their own. Otherwise
                        // one act carries the whole list.
                        if (pastSplit) {
                            // After a split, usernames a;b gives two passes, one act per user.
                            userList = util.explodeToList(util.getJsonData(str,
                                "usernames:"), ";");
                            realList = util.explodeToList(util.getJsonData(str,
                                "realnames:"), ";");
                        }

                        else {
                            // Without a split there is one pass: usernames a,b is stored as task
                            // users a;b on a single act.
                            userList = new ArrayList();
                            userList.add(util.getJsonData(str, "usernames:"));
                            realList = new ArrayList();
                            realList.add(util.getJsonData(str, "realnames:"));
                        }
                        // These values are captured once so that each loop pass starts from them,
                        // because the sub-process branch overwrites them.
                        String oldFromCaseId = act.getSfactFromCaseId();
                        // Captured once, before the loop changes act, so every pass starts from
                        // the same values.
                        String oldFromActId = act.getSfactActId();
                        String oldFromProcName = act.getSfactFromProcName();
                        String oldPlusGroup = act.getSfactPlusGroup();
                        String oldActId = act.getSfactActId();

                        for (int j = 0; j < userList.size(); j++) {
                            // Each pass starts from the same act id, so createAct's from and
                            // return ids point at the act being left.
                            act.setSfactActId(oldActId);
                            // Handler lists are stored ";"-separated; "a,b" becomes "a;b".
                            act.setSfactTaskUsers(userList.get(j).toString().
                                replace(',', ';'));

                            // First a return act of doc type 3 is stored for the parent. Then act
                            // is switched to the child case, whose from case id is that return
                            // act's id and whose doc type is 0. Reordering these steps breaks the
                            // link back to the parent.
                            if (subPro) {
                                act.setSfactFromProcName(oldFromProcName);
                                act.setSfactFromTaskId(act.getSfactTaskId());
                                act.setSfactTaskId(subTaskId);
                                act.setSfactTaskName(subTaskName);
                                act.setSfactDocType(3);
                                act.setSfactFromCaseId(oldFromCaseId); //在子流程开始前保存原流程案件记录
                                act.setSfactFromActId(oldFromActId);
                                act.setSfactPlusGroup(oldPlusGroup);
                                act.setSfactActId(createSubTaskAct(act, conn)); //生成子流程案卷上返回act记录
                                act.setSfactParallelFlowAct("");
                                // The child case's from case id is the return act's id; STOP later
                                // deletes that return act through this id.
                                act.setSfactFromCaseId(act.getSfactActId());
                                act.setSfactDocType(0);
                                act.setSfactFromProcName(oldProcName);
                            } else
                                flowProp = oldFlowProp;

                            String groupName;
                            // realnames must have at least as many entries as usernames, or get(j)
                            // throws.
                            String realname = realList.get(j).toString().trim();
                            if (pastSplit) {
                                // A slash at index 0 or no slash leaves the plus group unchanged.
                                int nameCount = realname.indexOf("/"); //提取组名
                                if (nameCount > 0) {
                                    act.setSfactPlusGroup(realname.substring(
                                        nameCount + 1, realname.length()));
                                }
                            } else {
                                // Without a split the group name comes from the entry itself.
                                groupName = util.getJsonData(str, "groupName:");
                                if (groupName.indexOf(";") >= 0 ||
                                    groupName.indexOf(",") >= 0) { //记录组名清单

                                    // Group lists are stored ";"-separated. The plus group is only
                                    // replaced when the request sets sf_setPlusGroup to "1".
                                    groupName = groupName.replace(',', ';');
                                    if (util.getReqPara(jObj,"sf_setPlusGroup").equals("1"))
                                        act.setSfactPlusGroup(groupName);
                                } else { //记录组名

                                    if (util.getParameter(jObj,"sf_setPlusGroup").equals("1"))
                                        act.setSfactPlusGroup(groupName);
                                }

                            }

                            // In a sub-process, SYSTEM is appended to the handlers.
                            if (subPro) { //子流程时处理人附加SYSTEM
                                // flowCount minus one is passed as flowNum; with three entries
                                // createAct sees 2 and, for flowProp 0, sets doc type 4.
                                createAct(jObj, act, str, now, user,
                                          user.getLoginName() + ";SYSTEM",
                                          flowProp,
                                          flowCount - 1, conn);
                            }

                            else
                                createAct(jObj, act, str, now, user,
                                          user.getLoginName(), flowProp,
                                          flowCount - 1, conn);
                        }
                    }
                    //如果是协办流程
                    else {
                        // The assist branch always creates one act per listed user.
                        List userList = util.explodeToList(util.getJsonData(str,
                            "usernames:"), ";");
                        List realList = util.explodeToList(util.getJsonData(str,
                            "realnames:"), ";");
                        String oldFromCaseId = act.getSfactFromCaseId();
                        // The assist flow value is kept so each sub-process return act gets the
                        // value current at entry.
                        String oldAssistAct = act.getSfactAssistFlowAct();
                        String oldFromActId = act.getSfactActId();
                        String oldFromProcName = act.getSfactFromProcName();
                        String oldPlusGroup = act.getSfactPlusGroup();
                        String oldActId = act.getSfactActId();

                        for (int j = 0; j < userList.size(); j++) {
                            // Every user starts from the act id of the act being left.
                            act.setSfactActId(oldActId);
                            act.setSfactTaskUsers(userList.get(j).toString().
                                                  replace(',', ';'));

                            if (subPro) {
                                act.setSfactFromProcName(oldFromProcName);
                                act.setSfactTaskId(subTaskId);
                                act.setSfactTaskName(subTaskName);
                                // The return act for an assist sub-process is type 5, which
                                // pastFlow never lets pass. Its assist count is the number of
                                // users.
                                act.setSfactDocType(5);
                                act.setSfactAssistFlowAct(oldAssistAct);
                                act.setSfactAssistFlowNum(userList.size());
                                act.setSfactFromCaseId(oldFromCaseId); //在子流程开始前保存原流程案件记录
                                act.setSfactFromActId(oldFromActId);
                                act.setSfactPlusGroup(oldPlusGroup);
                                // The return act is written first, and the child act then uses its
                                // id as from case id.
                                act.setSfactActId(createSubTaskAct(act, conn)); //生成子流程案卷上返回act记录
                                act.setSfactAssistFlowAct("");
                                act.setSfactAssistFlowNum(0);
                                act.setSfactFromCaseId(act.getSfactActId());
                                act.setSfactDocType(0);
                                act.setSfactFromProcName(oldProcName);
                            } else {
                                // After a split the assist count is the number of users; for "a;b"
                                // it is 2.
                                if (pastSplit)
                                    act.setSfactAssistFlowNum(userList.size());
                                // Outside a sub-process the assist flowProp 2 from oldFlowProp is
                                // passed on to createAct, which sets doc type 5.
                                flowProp = oldFlowProp;
                            }
                            String realname = realList.get(j).toString().trim();

                            // A real name of the form name/group sets the plus group to the part
                            // after the slash; no slash, or one at index 0, keeps it.
                            int nameCount = realname.indexOf("/"); //提取组名
                            if (nameCount > 0) {
                                act.setSfactPlusGroup(realname.substring(
                                    nameCount + 1,
                                    realname.length()));
                            }

                            if (subPro) { //子流程时处理人附加SYSTEM

                                // SYSTEM is added to the from-task user so later returns can
                                // recognise the sub-process boundary.
                                createAct(jObj, act, str, now, user,
                                        user.getLoginName() + ";SYSTEM", flowProp,
                                        flowCount - 1, conn);

                            } else
                                createAct(jObj, act, str, now, user,  user.getLoginName(), flowProp,
                                        flowCount - 1, conn);
                        }

                    }
                }

            }
        }
        // Reached when every entry has been walked, or skipped, without a JOIN error.
        return true;
    }

    /**
     * 判断act是否为新记录（库中不存在该actid）
     * @param actid String
     * @param conn Connection
     * @return boolean
     */
    private boolean isNewAct(String actid, Connection conn) {
        // Null or empty ids count as new; a failed query does not.
        if (actid == null || actid.equals("")) {
            return true;
        }
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        SQLModel sqlModel = new SfActInfoModel(null, act).
            getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        try {
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            return ! (simpleQuery.hasResult());
        } catch (QueryException ex) {
            // A failed query reports not new, which sends save down the reload path.
            return false;
        }
    }

    private boolean isOldAct(String actid, Connection conn) {
        // Null or empty ids, and any failure during the query, count as not old.
        if (actid == null || actid.equals("")) {
            return false;
        }
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        try {
            // A second model on the same id; a hit means the id was already submitted.
            SQLModel sqlModel = new SfActInfoModel(null, act).isOldActModel(actid);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            return (simpleQuery.hasResult());
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns "" when no act has this id.
     */
    private String getLockUser(String actid, Connection conn) throws
        SQLModelException, QueryException {
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        SQLModel sqlModel = new SfActInfoModel(null, act).
            getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            DTOSet dto = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) dto.getLastDTO();
            return act.getSfactCaseLockUser();
        } else {
            return "";
        }
    }

	/**
	 * Reads the act saved for a copy case by its numeric copy id; null when none is found.
	 */
	public SfActInfoDTO getCopyAct(int copyId, Connection conn) throws QueryException, SQLModelException { 
		 
		 SQLModel sqlModel = (new SfActCopyModel(null, null)).getAct(copyId); 
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 SfActInfoDTO act = new SfActInfoDTO(); 
		 simpleQuery.setDTOClassName(act.getClass().getName()); 
		 simpleQuery.executeQuery();

		 if (simpleQuery.hasResult()) { 
			  // The first row is used here, unlike most getters, which take the last.
			  act = (SfActInfoDTO)simpleQuery.getFirstDTO(); 
			  return act; 
		 } else {  
			  return null; 
		 } 
	}
	
	/**
	 * Retrieve one SfActInfoDTO in the actInfo, falling back to the activity log
	 */
	public SfActInfoDTO getAct(String actId, Connection conn) throws QueryException { 
		  
		 SfActInfoDTO act = new SfActInfoDTO(); 
		 act.setSfactActId(actId); 
		  
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getPrimaryKeyDataModel(); 
		  
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		  
		 if (simpleQuery.hasResult()) { 
			  DTOSet dataDTOSet = simpleQuery.getDTOSet(); 
			  act = (SfActInfoDTO)dataDTOSet.getLastDTO(); 
			  return act; 
		 } else  { 
			 // Only the live table and then the log are searched; archived acts need
			 // getArchiveAct.
			 return getLogAct(actId, conn);
		 } 
	 } 
	
	/**
	 * Live table only, null when absent; forward and ask use this, so they cannot act on rows that
	 * are no longer live.
	 */
	public SfActInfoDTO getCurAct(String actId, Connection conn) throws QueryException { 
		  
		 SfActInfoDTO act = new SfActInfoDTO(); 
		 act.setSfactActId(actId); 
		  
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getPrimaryKeyDataModel(); 
		  
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		  
		 if (simpleQuery.hasResult()) { 
			  DTOSet dataDTOSet = simpleQuery.getDTOSet(); 
			  act = (SfActInfoDTO)dataDTOSet.getLastDTO(); 
			  return act; 
		 } else { 
			  return null; 
		 } 
	 } 
	
	public SfActInfoDTO getLogAct(String actId, Connection conn) throws QueryException { 
		  
		 SfActInfoDTO act = null;
		 // The model is built with a null act and the id passed directly; with several log rows
		 // the last is returned.
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getLogAct(actId); 
		  
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);    
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		 act = null;
		 if (simpleQuery.hasResult()) { 
			  DTOSet dataDTOSet = simpleQuery.getDTOSet(); 
			  act = (SfActInfoDTO)dataDTOSet.getLastDTO(); 
		 }  
		 return act; 
	 } 
	
	/**
	 * Same shape as getLogAct, against the archive; the request-based getAct falls back to it for
	 * ids ending in :-1.
	 */
	public SfActInfoDTO getArchiveAct(String actId, Connection conn) throws QueryException { 
		  
		 SfActInfoDTO act = null; 
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getArchiveAct(actId); 
		  
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		 act = null; 
		 if (simpleQuery.hasResult()) { 
			  DTOSet dataDTOSet = simpleQuery.getDTOSet(); 
			  act = (SfActInfoDTO)dataDTOSet.getLastDTO(); 
		 }  
		 return act; 
	 } 
	 
	private SfActInfoDTO getBackAct(SfActInfoDTO act, Connection conn) throws QueryException, SQLModelException, DataHandleException { 
		  
		 // The return id was set when the act was created by createAct, forward, ask or a return.
		 String retActId = act.getSfactReturnActId(); 
		 SfActInfoDTO retAct = getAct(retActId, conn); 
		 // No earlier act in the live table or the log means there is nothing to return to.
		 if (retAct == null) return null; 
		 
		 // Status 2 returns the earlier act directly, skipping the SPLIT, JOIN and process checks.
		 if (act.getSfactActStatus() == 2) { 
			  return retAct; 
		 } 
		 String retTaskName = retAct.getSfactTaskName();
		 if (retTaskName.equals("SPLIT")) { 
			  return null; 
		 } 
		 if (retTaskName.equals("JOIN")) { 
			  return null; 
		 } 
		  
		 // A different procedure name means the return crosses a process boundary.
		 if (!act.getSfactProcName().equals(retAct.getSfactProcName())) { 
			  // A SYSTEM task user marks a record made by createSubTaskAct; it is removed and the
			  // search moves one step further back, recursing while SYSTEM records keep appearing.
			  if (retAct.getSfactTaskUsers().indexOf("SYSTEM") >= 0) { 
				   retActId = deleteBackSubFlow(act, conn); 
				   retAct = getAct(retActId, conn); 
				   if (retAct.getSfactTaskUsers().indexOf("SYSTEM") >= 0) return getBackAct(retAct, conn); 
				else return retAct; 
			  } 

			  // Returning into another process without a SYSTEM record re-creates a live act from
			  // the log copy named by retAct's from case id, and links retAct to it.
			  String subFlowActId = createSubFlowAct(retAct, conn); 
			  retAct.setSfactFromCaseId(subFlowActId); 
		 } 
		  
		 return retAct; 
	 } 

	
	/**
	 * Takes the first row of the case query with getDTO(0), where the other getters take the last.
	 */
	public SfActInfoDTO getFirstAct(String caseId, Connection conn) throws QueryException { 
		  
		 SfActInfoDTO act = null; 
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getFirstAct(caseId); 
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		 act = null; 
		 if (simpleQuery.hasResult()) { 
			  DTOSet dataDTOSet = simpleQuery.getDTOSet(); 
			  act = (SfActInfoDTO)dataDTOSet.getDTO(0); 
		 }  
		 return act; 
	} 
	 
	private String deleteBackSubFlow(SfActInfoDTO act, Connection conn) throws SQLModelException, DataHandleException, QueryException { 
		
		 // Logs and deletes the act named by act's return id, then returns that act's own return
		 // id so the caller can step one level further back.
		 String actId = act.getSfactReturnActId(); 
		 //删除子流程的入口活动。返回上一级活动的ID
		 SfActInfoDTO backAct = getAct(actId, conn); 
		 actId = backAct.getSfactReturnActId();
		 SfActInfoDTO logDTO = (SfActInfoDTO)backAct.clone();
		 SQLModel sqlModel = (new SfActLogModel(null, logDTO)).getDataCreateModel(); 
		 DBOperator.updateRecord(sqlModel, conn); 
		 // The log copy is written before the live row is removed, both on the caller's
		 // connection.
		 sqlModel = (new SfActInfoModel(null, null)).getDataDeleteModel(backAct.getSfactActId()); 
		 DBOperator.updateRecord(sqlModel, conn); 
		 return actId; 
	 } 
	 
	 private String createSubFlowAct(SfActInfoDTO act, Connection conn) throws QueryException, SQLModelException, DataHandleException { 
		  
		 // The log row is looked up by act's from case id, which here holds an act id.
		 SQLModel sqlModel = (new SfActInfoModel(null, null)).getLogAct(act.getSfactFromCaseId()); 
		 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
		 simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
		  
		 simpleQuery.executeQuery();
		  
		 if (simpleQuery.hasResult()) { 
			  SfActInfoDTO newAct = (SfActInfoDTO)simpleQuery.getDTOSet().getLastDTO(); 
			  // A new id keeps the re-created row apart from its log copy.
			  newAct.setSfactActId((new UUIDHexGenerator()).generate()); 
			   
			  Calendar now = Calendar.getInstance();
			  now.setTime(new Date());
			  DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  String today = dformat.format(now.getTime());
			   
			  newAct.setSfactSignDate(today); 
			  newAct.setSfactPickDate(today); 
			  newAct.setSfactCompleteDate(today); 
			  newAct.setSfactReturnTime(today); 
			   
			  sqlModel = (new SfActInfoModel(null, newAct)).getDataCreateModel(); 
			  DBOperator.updateRecord(sqlModel, conn); 
			  return newAct.getSfactActId(); 
		 } 
		  
		 // An empty id is returned when no log row matches, and getBackAct stores that empty id.
		 return ""; 
	 } 
	 
	 /**
	  * Completes curAct the way save does, log copy then delete, and then inserts the act being
	  * returned to.
	  */
	 private boolean saveBack(JSONObject jObj, SfActInfoDTO curAct, SfActInfoDTO retAct, 
			 SfUserBaseDTO user, int status, Connection conn) throws QueryException, SQLModelException, DataHandleException, JSONException { 
		
		 Calendar now = Calendar.getInstance();
		 now.setTime(new Date());
		 DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String today = dformat.format(now.getTime());
		  
		 curAct.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jObj,"sf_priority"))); 
		 // Completion fields are set on curAct before cloning, so the log copy carries them.
		 curAct.setSfactCompleteStatus(1); 
		 curAct.setSfactCompleteUser(user.getLoginName()); 
		 curAct.setSfactCompleteDate(today); 
		  
		 SfActInfoDTO logDTO = (SfActInfoDTO)curAct.clone(); 
		 logDTO.setSfactCaseLockStatus(0); 
		 // Unlike save, the log copy keeps this user as lock user.
		 logDTO.setSfactCaseLockUser(user.getLoginName()); 
		 logDTO.setSfactCaseLockDate(""); 
		 logDTO.setSfactSplitTaskId(util.getReqPara(jObj,"sf_opinion")); 
		  
		 SQLModel sqlModel = (new SfActLogModel(user, logDTO)).getDataCreateModel();
		 DBOperator.updateRecord(sqlModel, conn); 
		  
		 // The live row is deleted after the log insert, on the same connection.
		 sqlModel = (new SfActInfoModel(user, curAct)).getDataDeleteModel(); 
		 DBOperator.updateRecord(sqlModel, conn); 
		  
		 // The new act shares this now, so its from date equals the completion date.
		 return createBackAct(jObj, curAct, retAct, now, user, status, conn); 
	 } 
	 
	 private boolean createBackAct(JSONObject jObj, SfActInfoDTO curAct, SfActInfoDTO backAct,    
			 Calendar now, SfUserBaseDTO user, int status, Connection conn) throws DataHandleException, SQLModelException, JSONException { 
		
		 String username = user.getLoginName(); 

		 // Cloned from the act being returned to, so its task, columns and case fields carry over.
		 SfActInfoDTO act = (SfActInfoDTO)backAct.clone();
		 //生成新的 ID 
		 act.setSfactActId((new UUIDHexGenerator()).generate()); 
		  
		 DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String today = dformat.format(now.getTime());
		  
		 // The new act points back at the act being left.
		 act.setSfactFromActId(curAct.getSfactActId()); 
		 act.setSfactFromDate(today);
		 act.setSfactFromTaskId(curAct.getSfactTaskId()); 
		 act.setSfactFromTaskUser(username); 
		  
		 // Task users are the login that completed the earlier act, minus any ;SYSTEM added in
		 // sub-processes: u1;SYSTEM becomes u1.
		 act.setSfactTaskUsers(backAct.getSfactCompleteUser().replaceAll(";SYSTEM", "")); 
		 act.setSfactUserMsg(util.getReqPara(jObj,"sf_comment")); 
		 act.setSfactCaseLockStatus(0); 
		 act.setSfactCaseLockUser(""); 
		 act.setSfactCaseLockDate(""); 
		  
		 act.setSfactCompleteStatus(0); 
		 act.setSfactCompleteUser(""); 
		 act.setSfactCompleteDate(""); 
		 act.setSfactCompleteRealDuration(0.0); 
		 act.setSfactCompleteWorkDuration(0.0); 
		  
		 if (util.getReqPara(jObj,"sf_trayType").equals("1")) {   // push type
			  TimeUtil2 timeService = new TimeUtil2(user, conn);  
			  Calendar due; 
			  // The due date uses the earlier act's task duration and work type.
			  if (backAct.getSfactTaskWorkType() == 0) 
				   due = timeService.getWorkTime(now, 0,(long)backAct.getSfactTaskDuration()); 
			  else 
				   due = timeService.getRealTime(now, (int)backAct.getSfactTaskDuration(), 0); 
			  act.setSfactSignStatus(1); 
			  act.setSfactSignDate(today); 
			  act.setSfactSignDueDate(dformat.format(due.getTime())); 
			  act.setSfactSignUser(act.getSfactTaskUsers()); 
			  act.setSfactPickStatus(1); 
			  act.setSfactPickUser(act.getSfactTaskUsers()); 
			  act.setSfactPickDate(today); 
		 } else { 
			  // Not pushed: sign and pick are cleared so the recipient signs it later.
			  act.setSfactSignStatus(0); 
			  act.setSfactSignDate(""); 
			  act.setSfactSignDueDate(""); 
			  act.setSfactSignUser(""); 
			  act.setSfactPickStatus(0); 
			  act.setSfactPickUser(""); 
			  act.setSfactPickDate(""); 
		 } 
		
		 // The return time records when the act was sent back.
		 act.setSfactReturnTime(today); 
		 // status comes from the caller: 3 for a plain return, the earlier act's own status for an
		 // answer.
		 act.setSfactActStatus(status); 
		  
		 SQLModel sqlModel = (new SfActInfoModel(null, act)).getDataCreateModel();          
		 DBOperator.updateRecord(sqlModel, conn); 
		  
		 return true; 
	 }
	 
	private boolean isConnective(int procId, int toTask, int fromTask, Connection conn) throws QueryException {

		// The arguments reach isConnectModel as procedure, from task, to task.
		SQLModel sqlModel = (new SfFlowModel(null, null)).isConnectModel(procId, fromTask, toTask);
		SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.executeQuery();
		if (simpleQuery.hasResult())
			return true;
		else
			return false;
	}
	
	 /**
	  * Saves a draft of the current act without completing it: a new act is inserted, an existing
	  * one updated, and no log row, archive or next step is written.
	  */
	 public boolean save3(JSONObject jObj, SfApplicationDTO appDTO, String appData,    
			 String[] appDataArr, Connection conn) throws JSONException { 
		
		 boolean result = false; 
		 String actId = util.getReqPara(jObj,"sf_actID"); 

		 try { 
			  SfUserBaseDTO user = new SfUserBaseDTO(); 
			  user.setUserId(Integer.parseInt(util.getReqPara(jObj,"sf_userID"))); 
			  SQLModel sqlModel = (new SfUserBaseModel(null, user)).getPrimaryKeyDataModel(); 
			  SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn); 
			  simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName()); 
			  simpleQuery.executeQuery();
			  
			  // The user is read again from sf_userID before the act is loaded.
			  if (simpleQuery.hasResult()) 
				   user = (SfUserBaseDTO)simpleQuery.getFirstDTO(); 
			  else {
				   err_msg = "找不到用户定义, 用户 ID = " + util.getReqPara(jObj,"sf_userID"); 
					return result; 
			  }
			  SfActInfoDTO act;
			  // Duplicate check as in save: not live but already submitted is refused.
			  if (isNewAct(actId, conn)) { 
				   if (isOldAct(actId, conn)) { 
					    err_msg = "重复提交"; 
						return false; 
				   } 
				   
				   act = createCase(jObj, appDTO, appData, appDataArr, "0", conn); 
				   act.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jObj,"sf_priority"))); 
				   // Only slots 3 and 4 are applied here, and only when the array has more than
				   // five slots; createCase has already applied every non-empty slot of a full
				   // array.
				   if (appDataArr != null && appDataArr.length > 5) { 
				     	act.setSfactApplColumn1(appDataArr[3]);
				     	act.setSfactApplColumn2(appDataArr[4]);
				   } 
				   
				   sqlModel = (new SfActInfoModel(user, act)).getDataCreateModel(); 
			  } else {  
				   // An existing act is reloaded and then refreshed from the request.
				   act = new SfActInfoDTO();
				   act.setSfactActId(actId); 
				    
				   sqlModel = (new SfActInfoModel(user, act)).getPrimaryKeyDataModel(); 
				   simpleQuery = new SimpleQuery(sqlModel, conn); 
				   simpleQuery.setDTOClassName(SfActInfoDTO.class.getName()); 
				    
				   simpleQuery.executeQuery();
				    
				   if (simpleQuery.hasResult()) { 
					    DTOSet actDTOSet = simpleQuery.getDTOSet(); 
					    act = (SfActInfoDTO)actDTOSet.getLastDTO(); 
				   }
				   
					// sf_group sets the handler group here, where save reads sf_handlerGroup.
					if (util.getReqPara(jObj,"sf_setHandlerGroup").equals("1"))
						act.setSfactHandlerGroup(util.getReqPara(jObj,"sf_group")); 
				    act.setSfactApplId(appData); 
					
				    // The same &;&123 suffix keeps trailing empty fields when splitting.
				    String fieldValue = util.getReqPara(jObj,"sf_appValue")+"&;&123"; 
				    String[] valueList = fieldValue.split("&;&");
					if (appDataArr != null && appDataArr.length >= 12) {
						if (appDataArr[0].equals(""))
							act.setSfactSortColumn1(valueList[0]);
						else
							act.setSfactSortColumn1(appDataArr[0]);
						
						if (appDataArr[1].equals(""))
							act.setSfactSortColumn2(valueList[1]);
						else
							act.setSfactSortColumn2(appDataArr[1]);
						
						if (appDataArr[2].equals(""))
							act.setSfactSortColumn3(valueList[2]); 
						else
							act.setSfactSortColumn3(appDataArr[2]); 
						
						if (appDataArr[3].equals(""))
							act.setSfactApplColumn1(valueList[3]); 
						else
							act.setSfactApplColumn1(appDataArr[3]); 
						
						if (appDataArr[4].equals(""))
							act.setSfactApplColumn2(valueList[4]); 
						else
							act.setSfactApplColumn2(appDataArr[4]); 
						
						if (appDataArr[5].equals(""))
							act.setSfactApplColumn3(valueList[5]); 
						else
					    	act.setSfactApplColumn3(appDataArr[5]); 
						
						if (appDataArr[6].equals(""))
							act.setSfactApplColumn4(valueList[6]); 
						else
							act.setSfactApplColumn4(appDataArr[6]); 
						
						if (appDataArr[7].equals(""))
							act.setSfactApplColumn5(valueList[7]); 
						else
							act.setSfactApplColumn5(appDataArr[7]); 
						
						if (appDataArr[8].equals(""))
							act.setSfactApplColumn6(valueList[8]); 
						else
							act.setSfactApplColumn6(appDataArr[8]); 
						
						if (appDataArr[9].equals(""))
							act.setSfactApplColumn7(valueList[9]); 
						else
							act.setSfactApplColumn7(appDataArr[9]); 
						
						if (appDataArr[10].equals(""))
							act.setSfactApplColumn8(valueList[10]); 
						else
							act.setSfactApplColumn8(appDataArr[10]); 
						
						if (appDataArr[11].equals(""))
							act.setSfactApplColumn9(valueList[11]); 
						else
							act.setSfactApplColumn9(appDataArr[11]); 
					}
					else {
						act.setSfactSortColumn1(valueList[0]); 
						act.setSfactSortColumn2(valueList[1]); 
						act.setSfactSortColumn3(valueList[2]); 
						act.setSfactApplColumn1(valueList[3]); 
						act.setSfactApplColumn2(valueList[4]); 
					    act.setSfactApplColumn3(valueList[5]); 
						act.setSfactApplColumn4(valueList[6]); 
						act.setSfactApplColumn5(valueList[7]); 
					    act.setSfactApplColumn6(valueList[8]); 
					    act.setSfactApplColumn7(valueList[9]); 
					    act.setSfactApplColumn8(valueList[10]); 
					    act.setSfactApplColumn9(valueList[11]);
				    }
				    act.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jObj,"sf_priority"))); 
				    act.setSfactUserMsg(util.getReqPara(jObj,"sf_comment")); 
				    // Review and cycle settings are refreshed from the request on every draft
				    // save.
				    act.setSfactCommentQty(StrUtil.strToInt(util.getReqPara(jObj,"sf_reviewQty"))); 
				    act.setSfactCommentUsers(util.getReqPara(jObj,"sf_reviewUsers")); 
				    act.setSfactCommentType(StrUtil.strToInt(util.getReqPara(jObj,"sf_reviewType"))); 
					act.setSfactCycleQty(StrUtil.strToInt(util.getReqPara(jObj,"sf_cycleQty")));
					act.setSfactCycleUsers(util.getReqPara(jObj,"sf_cycleUsers"));
				    act.setSfactCycleType(StrUtil.strToInt(util.getReqPara(jObj,"sf_cycleType")));
					act.setSfactTaskAttribute1(util.getReqPara(jObj,"sf_task_attribute1")); 
					act.setSfactTaskAttribute2(util.getReqPara(jObj,"sf_task_attribute2")); 
					act.setSfactTaskAttribute3(util.getReqPara(jObj,"sf_task_attribute3")); 
					act.setSfactTaskAttribute4(util.getReqPara(jObj,"sf_task_attribute4")); 
					act.setSfactTaskAttribute5(util.getReqPara(jObj,"sf_task_attribute5"));
				    act.setSfactCaseLockStatus(0); 
				    // The draft keeps this user as lock user with lock status 0 and is marked not
				    // completed.
				    act.setSfactCaseLockUser(user.getLoginName()); 
				    act.setSfactCaseLockDate(""); 
				    act.setSfactCompleteStatus(0); 
				    
				    sqlModel = (new SfActInfoModel(user, act)).getDataUpdateModel();
						
			  } 
			  // One write for both branches, on the caller's connection.
			  DBOperator.updateRecord(sqlModel, conn);
			  result = true; 
		 } catch (SQLModelException ex) { 
			  Logger.logError(ex); 
			  err_msg = "SQLModelException"; 
		 } catch (QueryException ex) { 
			  Logger.logError(ex); 
			  err_msg = "Query Exception"; 
		 }  catch (DataHandleException ex) { 
			 Logger.logError(ex); 
			  err_msg = "DataHandleException"; 
		 }
		
		 return result; 
	}
	 
	 private int getParallelFlowCount(List fList) { 
		  
		 // A list with one entry or none counts as 0.
		 if (fList.size() <= 1) return 0; 
		 
		 int result = 0;
		 for (int i = 0; i < fList.size(); i ++) { 
			  String str = (String)fList.get(i); 
			  String users = util.getJsonData(str,"usernames:");
			  // Each entry with users adds its separator count plus one.
			  if (!users.equals("")) result = result + util.getSepCount(users, ';') + 1; 
		 }
		 return result;
	}
	 
	 public SfActInfoDTO getAct(String actId, HttpServletRequest req, int appId) { 
		  
		 Connection conn = null; 
		 SfActInfoDTO act = null; 
		
		 try { 
			  // Opens its own connection and closes it in finally.
			  conn = DBManager.getDBConnection();
				
			  // For id:5 the act saved for copy id 5 is read; for id:-1 the plain id is looked up
			  // live, in the log, then in the archive, and the case id gets :-1 appended; without
			  // a colon only the live table and the log are tried.
			  int index = actId.indexOf(":");
				
			  if (index >= 0 && actId.indexOf(":-1") < 0) { 
				   int copyId = Integer.parseInt(actId.substring(index + 1)); 
				   act = getCopyAct(copyId, conn); 
			  } else if (index >= 0) {  
				   actId = actId.substring(0, index);     
				   act = getAct(actId, conn);     
				   if (act == null) act = getArchiveAct(actId, conn);
				   if (act != null) act.setSfactCaseId(act.getSfactCaseId() + ":-1");
			  } 
			  else 
				   act = getAct(actId, conn);  
			  
			  if (act == null) { 
				   // Nothing found: a new first act is built in memory for appId and given the id
				   // as passed, minus a :-1 suffix.
				   act = createNewAct(appId, req, conn); 
				   if (act != null) act.setSfactActId(actId); 
			  } 
				
		 } catch (PoolException ex) { 
			  // Each checked failure is logged with a fixed message, and null is returned.
			  Logger.logError(ex); 
			  err_msg = "PoolException"; 
		 } catch (QueryException ex) { 
			 Logger.logError(ex); 
			 err_msg = "QueryException"; 
		 } catch (SQLModelException ex) {
			 Logger.logError(ex); 
			 err_msg = "SQLModelException"; 
		 } finally { 
			 DBManager.closeDBConnection(conn); 
		 } 
		
		 return act; 
	}

    /**
     * Builds the first act of a case in memory only; nothing here writes it to the database.
     * Returns null when the application's procedure has no first task, or when there is no start
     * flow from task 0 to that task.
     */
    public SfActInfoDTO createNewAct(int appId, HttpServletRequest req, Connection conn)throws PoolException, QueryException,SQLModelException {
        SfApplicationDTO appDTO = getApp(appId, conn);
        SfTaskDTO task = new SfTaskDTO();
        // The first task is read from the application's project and procedure.
        SQLModel sqlModel = new SfTaskModel(null,task).getFirstTaskModel(appDTO.getProjectName(), appDTO.getProcedureName());
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
        simpleQuery.executeQuery();
        if (!simpleQuery.hasResult()) {
            return null;
        }
        // If the query returns several rows, the last one is used. The same applies to the start
        // flow below.
        task = (SfTaskDTO)simpleQuery.getDTOSet().getLastDTO();
        // The user comes from the session on req.
        SfUserBaseDTO user = (SfUserBaseDTO)SessionUtil.getUserAccount(req);
        SfActInfoDTO act;
            act = new SfActInfoDTO();
            String username = user.getLoginName();
            // A non-empty sf_caseID request parameter makes this act join that existing case.
            // Otherwise a new case id is generated.
            String caseId = util.getReqPara(req, "sf_caseID");
            if (caseId != null && !caseId.equals("")) {
                act.setSfactCaseId(caseId);
            } else {
                act.setSfactCaseId((new UUIDHexGenerator()).generate());
            }
            act.setSfactAppdefId(appDTO.getAppId());
            act.setSfactApplId("");
            try{
                // If getProcUrl() throws here, for example a NullPointerException on a null value,
                // the catch falls back to the application URL. The URL is also used when the proc
                // URL is empty or "***".
                if(appDTO.getProcUrl().equals("") || appDTO.getProcUrl().equals("***")){
                    act.setSfactUrl(appDTO.getUrl());
                }else{
                    act.setSfactUrl(appDTO.getProcUrl());
                }
            }catch(Exception e){
                act.setSfactUrl(appDTO.getUrl());
            }
            act.setSfactApplId("");
        act.setSfactProjName(appDTO.getProjectName());
        act.setSfactProcName(appDTO.getProcedureName());
        
            act.setSfactActStatus(0);
            act.setSfactComposeUser("SYSTEM");
            act.setSfactDeliveryPriority(0);

            // The copy flag is taken from the task; newCase does not set it.
            act.setCopyFlag(task.getCopyFlag());
            SfFlowDTO flow = new SfFlowDTO();
            flow.setFromTaskId(0);
            flow.setToTaskId(task.getTaskId());
            // The start flow runs from task 0 to the first task.
            sqlModel = new SfFlowModel(null,flow).getStartFlow();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfFlowDTO.class.getName());
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                return null;
            }
            DTOSet flowDTOSet = simpleQuery.getDTOSet();
            flow = (SfFlowDTO)flowDTOSet.getLastDTO();

            act.setSfactApplMsg(flow.getHint());
                act.setSfactTaskUsers(username);
            act.setSfactUserMsg("");
            act.setSfactLagReal(0);
            act.setSfactLagWork(0);
            act.setSfactSortColumn1("");
            act.setSfactSortColumn2("");
            act.setSfactSortColumn3("");
            act.setSfactApplColumn1("");
            act.setSfactApplColumn2("");
            act.setSfactApplColumn3("");
            act.setSfactApplColumn4("");
            act.setSfactApplColumn5("");
            act.setSfactApplColumn6("");
            act.setSfactApplColumn7("");
            act.setSfactApplColumn8("");
            act.setSfactApplColumn9("");
            act.setSfactSuspendFlag(0);
            act.setSfactSuspendDesc("");
            act.setSfactAssistFlowNum(0);
            act.setSfactAssistFlowAct("");
            act.setSfactDocType(0);

            // One timestamp is shared by the create, sign and pick dates, so they are always
            // equal.
            java.util.Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());

                act.setSfactCreateDt(today);
            // The new act starts already signed and picked by the current user, with the sign due
            // date computed from the task duration.
            act.setSfactSignStatus(1);
                act.setSfactSignDate(today);
                act.setSfactSignUser(username);

            TimeUtil2 timeService = new TimeUtil2( user,conn );
            Calendar due;
            // duration unit 0 means working time, otherwise real time
            if (task.getDurationUnit() == 0){
                due = timeService.getWorkTime(now, 0, (long) task.getDuration() );
            }else{
                due = timeService.getRealTime(now, task.getDuration(), 0);
            }
            // The due date uses the same yyyy-MM-dd HH:mm:ss format as the other date fields.
            act.setSfactSignDueDate(dformat.format(due.getTime()));
            act.setSfactPickStatus(1);
                act.setSfactPickDate(today);
                act.setSfactPickUser(username);
            // Only control type 1 assigns the handler up front to the current user. Any other type
            // leaves the handler empty.
            if(task.getControlType()==1){
                act.setSfactHandler(username);
            }else{
                act.setSfactHandler("");
            }
                
                
                act.setSfactProcId(task.getProcedureId());
                act.setSfactTaskId(task.getTaskId());
                act.setSfactTaskName(task.getTaskName());
                act.setSfactTaskDesc(task.getTaskDesc());
                // A masked group name is resolved against the user's groups for this project and
                // role. Only a single match replaces it with a concrete group and also sets the
                // handler group. With no match or several matches, the mask is kept and the
                // handler group is left unset.
                if (!util.isMask(task.getGroupName())){
                    act.setSfactTaskGroup(task.getGroupName());
                } else {
                    SfGroupDTO sfGroups = new SfGroupDTO();
                    sqlModel = new SfGroupModel(user,sfGroups).getUserGroupsModel(act.getSfactProjName(),task.getGroupName(),task.getRoleName());
                    simpleQuery = new SimpleQuery(sqlModel, conn);
                    simpleQuery.setDTOClassName(SfGroupDTO.class.getName());
                    simpleQuery.executeQuery();
                    if (!simpleQuery.hasResult()) {
                        act.setSfactTaskGroup(task.getGroupName());
                    }else{
                        DTOSet groupDTOSet = simpleQuery.getDTOSet();
                        if (groupDTOSet.getSize() == 1){
                            sfGroups = (SfGroupDTO)groupDTOSet.getLastDTO();
                            act.setSfactTaskGroup(sfGroups.getGroupName());
                            act.setSfactHandlerGroup(sfGroups.getGroupName());
                        }else{
                            act.setSfactTaskGroup(task.getGroupName());
                        }
                    }
                }
                act.setSfactTaskRole(task.getRoleName());
                act.setSfactTaskType(task.getFlowType());  
                act.setSfactTaskDuration(task.getDuration());
                act.setSfactTaskWorkType(task.getDurationUnit());
                // The lead-day mode takes the same value as the task work type, which is the
                // duration unit.
                act.setSfactLeadDayMode(task.getDurationUnit());
                act.setSfactTaskApiName(task.getApi());
                act.setSfactTaskUrl(task.getUrl());
                act.setSfactTaskDivRigth(task.getDivRight());
                act.setSfactTaskHidden(task.getDivHidden());
                act.setSfactTaskCtl(task.getControlType());
                act.setSfactCycleType(task.getCycleType());
                act.setSfactTaskCycleUrl(task.getCycleUrl());
                act.setSfactTaskCommentGroup(task.getReviewGroup());
                act.setSfactTaskCommentRole(task.getReviewRole());
                act.setSfactTaskCommentInfo(task.getReviewDesc());
                act.setSfactTaskCommentUrl(task.getReviewUrl());
                act.setSfactTaskCommentDiv(task.getReviewDivRight());
                act.setSfactTaskCommentHide(task.getReviewDivHidden());
                act.setSfactCommentApplMsg(task.getReviewDesc());
                act.setSfactCommentQty(0);
                act.setSfactCommentUsers("");
                act.setSfactCommentType(0);
                act.setSfactTaskAttribute1(task.getAttribute1());
                act.setSfactTaskAttribute2(task.getAttribute2());
                act.setSfactTaskAttribute3(task.getAttribute3());
                act.setSfactTaskAttribute4(task.getAttribute4());
                act.setSfactTaskAttribute5(task.getAttribute5());
                act.setSfactCycleQty(0);
                act.setSfactCycleUsers("");
                act.setSfactCycleType(0);
                act.setSfactCompleteDate("");
                act.setSfactCompleteRealDuration(0);
                act.setSfactCompleteWorkDuration(0);
                act.setSfactCompleteUser("");
                act.setSfactCompleteStatus(0);
              
                // The act id is generated separately from the case id, so each act gets its own id
                // even when the case is reused.
                act.setSfactActId( (new UUIDHexGenerator()).generate());
                return act;
        }
    
    /**
     * Opens its own connection and always closes it. A null result can mean the id is not
     * positive, no row was found, or an exception was caught. In the last case err_msg names the
     * exception type.
     */
    public SfApplicationDTO getApp(int appId){
        Connection conn = null;
        SfApplicationDTO app = null;
        try{
            // The connection is closed in finally even when the lookup fails.
            conn = DBManager.getDBConnection();
            app = getApp(appId,conn);
        }catch (PoolException ex) {//pool exception
                Logger.logError(ex);
                err_msg = "PoolException";
        }catch(QueryException ex){//query exception
                Logger.logError(ex);
                err_msg = "QueryException";
        }catch(SQLModelException ex){//sqlmodel exception
                Logger.logError(ex);
                err_msg = "SQLModelException";
        }finally{
                DBManager.closeDBConnection(conn);
        }
        return app;

    }
    
    /**
     * The caller owns the connection, and query failures propagate to the caller. If several rows
     * match, the last one is used.
     */
    public SfApplicationDTO getApp(int appId, Connection conn)throws PoolException, QueryException,SQLModelException{

        // Ids of zero or below return null without running a query.
        if(appId<=0) return null;
        SfApplicationDTO dataDTO = null;
        SQLModel sqlModel;
        SimpleQuery simpleQuery;
        DTOSet dataDTOSet;
            // The model looks the application up by id.
            sqlModel = new SfApplicationModel(null,null).getAppInfoById(appId);
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                dataDTOSet = simpleQuery.getDTOSet();
                dataDTO = (SfApplicationDTO) dataDTOSet.getLastDTO();
            }
            return dataDTO;
    }
    
    public String getErrorMsg() {
        return err_msg;
    }
    
    /**
     * Returns 0 both when there are no rows and when an exception is caught. Check getErrorMsg to
     * tell the two apart.
     */
    public int getInTrayCount(int userId, Connection conn) {
        int size = 0;
        try{
            // The model is built for this user's in-tray count.
            SQLModel sqlModel = new InTrayModel(null,null).getInCountModel(userId);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel ,conn);
            simpleQuery.executeQuery();
            if( simpleQuery.hasResult()){
                // The count query names its column COUNTNO, and only its first row is read.
                size = Integer.parseInt( simpleQuery.getFirstRow().getStrValue("COUNTNO"));
            }
        }catch (ContainerException ex) {//container exception
            Logger.logError(ex);
            err_msg = "Container Exception";
        }catch(QueryException ex){//query exception
            Logger.logError(ex);
            err_msg = "Query Exception";
        }catch(SQLModelException ex){//sqlmodel exception
            Logger.logError(ex);
            err_msg = "SQLModel Exception";
        }
        return size;
    }
    
    /**
     * Like the in-tray count, this returns 0 on no rows or a caught exception, and records the
     * exception type in err_msg.
     */
    public int getPendingTrayCount(int userId, Connection conn) {
        int size = 0;
        try{
            SQLModel sqlModel = new PendingTrayModel(null,null).getPendingCountModel(userId);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel ,conn);
            simpleQuery.executeQuery();
            if( simpleQuery.hasResult()){
                // The pending count reads a column named COUNT, not COUNTNO as the in-tray count
                // does, and only the first row.
                size = Integer.parseInt( simpleQuery.getFirstRow().getStrValue("COUNT"));
            }
        }catch (ContainerException ex) {//container exception
            Logger.logError(ex);
            err_msg = "Container Exception";
        }catch(QueryException ex){//query exception
            Logger.logError(ex);
            err_msg = "Query Exception";
        }catch(SQLModelException ex){//sqlmodel exception
            Logger.logError(ex);
            err_msg = "SQLModel Exception";
        }
        return size;
    }
    
    
    
    
    /**
     * createJoinAct(SfActInfoDTO act, Connection conn)
     * 
     * 创建一个JOIN节点的act。它主要记录task流入路径不同但指向相同JOIN节点的情况。
     * 这里产生的act并不激活流程表单，只用于记录这个路径所在的case。
     * 
     */
    private String createJoinAct(SfActInfoDTO act, Connection conn) throws DataHandleException,SQLModelException {
        // Timestamps are taken two seconds after now, so the sign, pick and complete times of this
        // join act come after anything stamped at the current moment.
        java.util.Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        now.add(Calendar.SECOND, 2);//累加2秒
        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());

        // The clone keeps every field of the source act. Its new id is linked back as both the
        // from and return act, and it is written straight to the act log with SYSTEM as signer,
        // picker, completer and lock holder.
        SfActInfoDTO cloneAct = (SfActInfoDTO)act.clone();
        String retId = (new UUIDHexGenerator()).generate();
        cloneAct.setSfactActId(retId);
        cloneAct.setSfactFromActId(act.getSfactActId());
        cloneAct.setSfactReturnActId(act.getSfactActId());
        cloneAct.setSfactTaskUsers("SYSTEM");

        cloneAct.setSfactSignStatus(1);
        cloneAct.setSfactSignUser("SYSTEM");
        cloneAct.setSfactSignDate(today);
        cloneAct.setSfactPickStatus(1);
        cloneAct.setSfactPickUser("SYSTEM");
        cloneAct.setSfactPickDate(today);
   
   		cloneAct.setSfactCompleteStatus(1);
   		cloneAct.setSfactCompleteUser("SYSTEM");
   		cloneAct.setSfactCompleteDate(today);

        cloneAct.setSfactCaseLockUser("SYSTEM");
        cloneAct.setSfactCaseLockDate(today);
           
        cloneAct.setSfactActStatus(0);

        // Written to the act log, not the live table.
        SQLModel sqlModel = new SfActLogModel(null, cloneAct).getDataCreateModel();
        DBOperator.updateRecord(sqlModel,conn);

        // The generated id is returned so the caller can refer to the inserted row.
        return retId;
    }

    /**
     * Same steps as save with three differences: an empty sign date counts from now instead of
     * signing the act, no whole-case time is stored, and the act is marked status 2 before
     * stepTask.
     */
    private boolean saveSpecialSend(JSONObject jObj, SfApplicationDTO appDTO, String nextTaskData, String appData, String[] appDataArr, Connection conn) throws JSONException {
        boolean result = false;
        String actId = util.getReqPara(jObj, "sf_actID");

        try {
            /*-------检查用户和待提交的流程是否存在-------*/
            //第一步：检查提交用户是否存在
            SfUserBaseDTO user = new SfUserBaseDTO();
            // The user is read again from sf_userID, as in save.
            user.setUserId(Integer.parseInt(util.getReqPara(jObj, "sf_userID")));
            SQLModel sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfUserBaseDTO.class
                    .getName());
            simpleQuery.executeQuery();

            if (!simpleQuery.hasResult()) {
                err_msg = "找不到用户定义, 用户 ID = " + util.getReqPara(jObj, "sf_userID");
                return result;
            }
            user = (SfUserBaseDTO) simpleQuery.getFirstDTO();

            //第二步：检查提交的流程是否存在
            SfActInfoDTO act;
            // A new, previously unsubmitted act is built by createCase; a repeat submission is
            // refused.
            if (isNewAct(actId, conn)) {
                //检查是重复提交
                if (isOldAct(actId, conn)) {
                    err_msg = "重复提交";
                    return false;
                }
                //文件第一次提交
                act = createCase(jObj, appDTO, appData, appDataArr, "0", conn);
            } else {
                //文件曾经保存过
                act = new SfActInfoDTO();
                act.setSfactActId(actId);

                sqlModel = new SfActInfoModel(user, act).getPrimaryKeyDataModel();
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfActInfoDTO.class
                        .getName());
                simpleQuery.executeQuery();

                if (simpleQuery.hasResult()) {
                    //发现文件
                    DTOSet actDTOSet = simpleQuery.getDTOSet();
                    //符合条件的任务多于一条时取最后一条
                    act = (SfActInfoDTO) actDTOSet.getLastDTO();
                }
            }

            // appData here is the application data id.
            act.setSfactApplId(appData);
            // The &;&123 suffix keeps trailing empty fields; indices 0 to 11 are read.
            String fieldValue = util.getReqPara(jObj, "sf_appValue") + "&;&123";
            String[] valueList = fieldValue.split("&;&");
            if (appDataArr == null || appDataArr.length < 12) {
                act.setSfactSortColumn1(valueList[0]);
                act.setSfactSortColumn2(valueList[1]);
                act.setSfactSortColumn3(valueList[2]);
                act.setSfactApplColumn1(valueList[3]);
                act.setSfactApplColumn2(valueList[4]);
                act.setSfactApplColumn3(valueList[5]);
                act.setSfactApplColumn4(valueList[6]);
                act.setSfactApplColumn5(valueList[7]);
                act.setSfactApplColumn6(valueList[8]);
                act.setSfactApplColumn7(valueList[9]);
                act.setSfactApplColumn8(valueList[10]);
                act.setSfactApplColumn9(valueList[11]);                
            } else {
                if (appDataArr[0].equals("")) {
                    act.setSfactSortColumn1(valueList[0]);
                } else {
                    act.setSfactSortColumn1(appDataArr[0]);
                }
                if (appDataArr[1].equals("")) {
                    act.setSfactSortColumn2(valueList[1]);
                } else {
                    act.setSfactSortColumn2(appDataArr[1]);
                }
                if (appDataArr[2].equals("")) {
                    act.setSfactSortColumn3(valueList[2]);
                } else {
                    act.setSfactSortColumn3(appDataArr[2]);
                }
                if (appDataArr[3].equals("")) {
                    act.setSfactApplColumn1(valueList[3]);
                } else {
                    act.setSfactApplColumn1(appDataArr[3]);
                }
                if (appDataArr[4].equals("")) {
                    act.setSfactApplColumn2(valueList[4]);
                } else {
                    act.setSfactApplColumn2(appDataArr[4]);
                }
                if (appDataArr[5].equals("")) {
                    act.setSfactApplColumn3(valueList[5]);
                } else {
                    act.setSfactApplColumn3(appDataArr[5]);
                }
                if (appDataArr[6].equals("")) {
                    act.setSfactApplColumn4(valueList[6]);
                } else {
                    act.setSfactApplColumn4(appDataArr[6]);
                }
                if (appDataArr[7].equals("")) {
                    act.setSfactApplColumn5(valueList[7]);
                } else {
                    act.setSfactApplColumn5(appDataArr[7]);
                }
                if (appDataArr[8].equals("")) {
                    act.setSfactApplColumn6(valueList[8]);
                } else {
                    act.setSfactApplColumn6(appDataArr[8]);
                }
                if (appDataArr[9].equals("")) {
                    act.setSfactApplColumn7(valueList[9]);
                } else {
                    act.setSfactApplColumn7(appDataArr[9]);
                }
                if (appDataArr[10].equals("")) {
                    act.setSfactApplColumn8(valueList[10]);
                } else {
                    act.setSfactApplColumn8(appDataArr[10]);
                }
                if (appDataArr[11].equals("")) {
                    act.setSfactApplColumn9(valueList[11]);
                } else {
                    act.setSfactApplColumn9(appDataArr[11]);
                }                 
            }
            act.setSfactDeliveryPriority(StrUtil.strToInt(util.getReqPara(jObj, "sf_priority")));

            //更新act的完成日期和完成人员
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());

            // The outer brackets are dropped; an empty nextTaskData throws before this point
            // returns.
            if (nextTaskData.charAt(0) == '[') {
                nextTaskData = nextTaskData.substring(1, nextTaskData.length() - 1); //去掉数据两端的[]符号
            }

            int taskCtrl = act.getSfactTaskCtl();
            // Control type 1 builds up the handler list one user at a time.
            if (taskCtrl == 1) {
                //允许共享任务的处理
                String handler = act.getSfactHandler(); //取到原来的处理人

                if (handler.equals("")) {
                    //原来的处理人信息为""，首次分配和处理
                    act.setSfactHandler(util.getHandler(act, user, conn));
                } else {
                    List hList = util.explodeToList(handler, ";");
                    if (!util.inList(hList, user.getLoginName())) {
                        //如果实际处理人与记录的处理人不一致，则加入共享处理人的记录                        
                        act.setSfactHandler(handler + ";" + util.getHandler(act, user, conn));
                    }
                }
            }

            // The handler group is replaced only when sf_setHandlerGroup is 1.
            if (util.getReqPara(jObj, "sf_setHandlerGroup").equals("1")) {
                act.setSfactHandlerGroup(util.getReqPara(jObj, "sf_handlerGroup"));
            }

            act.setSfactTaskAttribute1(util.getReqPara(jObj, "sf_task_attribute1"));
            act.setSfactTaskAttribute2(util.getReqPara(jObj, "sf_task_attribute2"));
            act.setSfactTaskAttribute3(util.getReqPara(jObj, "sf_task_attribute3"));
            act.setSfactTaskAttribute4(util.getReqPara(jObj, "sf_task_attribute4"));
            act.setSfactTaskAttribute5(util.getReqPara(jObj, "sf_task_attribute5"));

            // The completion fields are copied into the log row below.
            act.setSfactCompleteStatus(1); //改变处理状态为：已完成
            act.setSfactCompleteUser(user.getLoginName());
            act.setSfactCompleteDate(today);

            TimeUtil2 timeService = new TimeUtil2(user, conn);
            //更新任务完成实际时间和工作时间

            Calendar signDate = Calendar.getInstance();
            // An empty sign date gives zero durations, because the sign time then equals now.
            if (act.getSfactSignDate().equals("")) {
                signDate.setTime(now.getTime());
            } else {
                signDate.setTime(dformat.parse(act.getSfactSignDate()));
            }

            long completeReal = timeService.getRealDuration(signDate, now) / 1000;
            long completeWork = timeService.getWorkDuration(signDate, now) / 1000;

            act.setSfactCompleteRealDuration(completeReal);
            act.setSfactCompleteWorkDuration(completeWork);

            /*----更新(增加)完成记录并清除任务=====*/
            SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();
            //完成记录清除案件的锁定状态
            logDTO.setSfactCaseLockStatus(0);
            logDTO.setSfactCaseLockUser("");
            logDTO.setSfactCaseLockDate("");
            // The opinion is stored in the log row's split task id field.
            logDTO.setSfactSplitTaskId(util.getReqPara(jObj, "sf_opinion"));

            //如果下一步骤为STOP，则下一流程，下一任务等信息在第二个DTO中，需要特殊处理            
            String nextTaskName = util.getJsonData(nextTaskData, "taskName:");
            int nextIndex = nextTaskData.indexOf("},");
            // When the first entry is STOP and another follows, the second entry is logged as the
            // next step.
            if (nextTaskName.equals("STOP") && nextIndex >= 0) {
                String nextTask = nextTaskData.substring(nextIndex + 2, nextTaskData.length());
                logDTO.setSfactNextProcName(util.getJsonData(nextTask, "procName:"));
                logDTO.setSfactNextTaskId(Integer.parseInt(util.getJsonData(nextTask, "taskID:")));
                logDTO.setSfactNextTaskName(util.getJsonData(nextTask, "taskName:"));              
            } else {
                logDTO.setSfactNextProcName(util.getJsonData(nextTaskData, "procName:"));
                logDTO.setSfactNextTaskId(Integer.parseInt(util.getJsonData(nextTaskData, "taskID:")));
                logDTO.setSfactNextTaskName(util.getJsonData(nextTaskData, "taskName:"));
            }   
            
            //更新任务历史表
            sqlModel = new SfActLogModel(user, logDTO).getDataCreateModel();
            // Log first, then delete, then the archive check, as in save.
            DBOperator.updateRecord(sqlModel, conn);

            //更新任务表
            sqlModel = new SfActInfoModel(user, act).getDataDeleteModel(); //先删除
            DBOperator.updateRecord(sqlModel, conn);

            //将需要归档的案件归档
            sqlModel = new SfActLogModel(null, null).needArchiveCase(logDTO.getSfactCaseId(), logDTO.getSfactAppdefId());
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                archiveCase(logDTO.getSfactCaseId(), logDTO.getSfactAppdefId(), conn);
            }

            //更新任务状态表-已完成
            act.setSfactActStatus(2); //已完成
            result = stepTask(jObj, nextTaskData, act, now, user, conn);

        } catch (SQLModelException ex) {
            Logger.logError(ex);
            err_msg = "SQLModel Exception";
        } catch (QueryException ex) {
            Logger.logError(ex);
            err_msg = "Query Exception";
        } catch (ContainerException ex) {
            Logger.logError(ex);
            err_msg = "Container Exception";
        } catch (DataHandleException ex) {
            Logger.logError(ex);
            err_msg = "DataHandle Exception";
        } catch (ParseException ex) {
            Logger.logError(ex);
            err_msg = "Parse Exception";
        }

        return result;
    }    


    public void clearCommentPause(SfActInfoDTO act, Connection conn) throws QueryException, ContainerException, DataHandleException, SQLModelException {
        // Finds acts matching this one's comment; the pause is reset only when exactly one row
        // comes back and its comment type lacks bit 4.
        SQLModel sqlModel = new SfActInfoModel(null, act).getSameCommentAct();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            RowSet rs = simpleQuery.getSearchResult();
            if (rs.getSize() != 1) { //如果不等于1的话代表多操作了。
                return;
            }
            Row row = rs.getRow(0);
            String cType = row.getStrValue("SFACT_COMMENT_TYPE");
            // An empty comment type returns without a reset.
            if (cType.equals("")) { //按照流程设计，不会为空的情况
                return;
            }
            int type = Integer.parseInt(cType);
            // Bit test: type 5, binary 101, has bit 4 set and stops here; type 3, binary 011, does
            // not and is reset.
            if ((type & 4) != 0) { //已经是清零了，比较不需要往下进行了。
                return;
            }

            String actId = row.getStrValue("SFACT_ACT_ID");
            // The reset runs on the caller's connection and is not committed here.
            sqlModel = new SfActInfoModel(null, null).resetCommentPause(actId);
            DBOperator.updateRecord(sqlModel, conn);
        }
    }

    /**
     * 为每个被抄送人建立抄送任务
     * @param actId 原任务的ActId
     * @param msg 抄送意见
     * @param copyUsers 被抄送人
     * @param user 操作用户
     * @param conn 数据库连接
     * @return 全部抄送任务建立成功时返回true
     */
    private boolean createCopyCase(String actId, String msg, String copyUsers, SfUserBaseDTO user, Connection conn) throws QueryException, DataHandleException, SQLModelException, ContainerException, ParseException {
        //生成相应的抄送任务
        List copyList = util.explodeToUserList(copyUsers);
        // Messages pair with users by position; for users u1, u2 and u3 and messages m1&;&m2, u3
        // gets m2.
        List msgList = util.explodeToList(msg, "&;&");
        for (int i = 0; i < copyList.size(); i++) {
            if (msgList.size() > i) {
                // The first failure stops the loop, leaving copy cases already created on conn.
                if (!FlowUtil.createCopyCase(actId, (String) msgList.get(i), user.getLoginName(), (String) copyList.get(i), conn)) {
                    return false;
                }
            } else {
                if (!FlowUtil.createCopyCase(actId, (String) msgList.get(msgList.size() - 1), user.getLoginName(), (String) copyList.get(i), conn)) {
                    return false;
                }                
            }
        }
        // true only when every copy user got a copy case.
        return true;
    }
}
