package com.dradatro.sinoflow.utilities;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.util;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseRoutine {
	/**
	 * 错误消息, 返回给调用模块
	 */
	String err_msg = "";

	/**
	 * 并发汇合出错标记
	 */
	static boolean joinErr = false;

	public CaseRoutine() {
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
		if (keyword == null && subject == null) {
			return caseComplete(sinoObject, appDataId, (String[]) null, conn);
		}
		String[] appData = new String[12];
		appData[0] = "";
		appData[1] = "";
		appData[2] = "";
		appData[3] = keyword;
		appData[4] = subject;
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
		String[] appData = new String[12];
		appData[0] = "";
		appData[1] = "";
		appData[2] = "";
		appData[3] = keyword;
		appData[4] = subject;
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
		String event = util.getReqPara(jObj, "sf_event");
		if (event.equals("2"))
			return caseBack(jObj, conn); // 退回上节点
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

			SfApplicationDTO dtoParameter = new SfApplicationDTO();
			dtoParameter.setAppId(Integer.parseInt(appId));

			String actId = util.getReqPara(jObj, "sf_actID");

			// 用独立连接先把活动解锁
			Connection conn2 = DBManager.getDBConnection();
			sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
			DBOperator.updateRecord(sqlModel, conn2);
			conn2.commit();
			DBManager.closeDBConnection(conn2);

			sqlModel = new SfApplicationModel(user, dtoParameter)
					.getPrimaryKeyDataModel();
			simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
			simpleQuery.executeQuery();

			if (!simpleQuery.hasResult()) {
				err_msg = "找不到应用定义";
				return result;
			}

			DTOSet appDTOSet = simpleQuery.getDTOSet();
			dtoParameter = (SfApplicationDTO) appDTOSet.getLastDTO();

			result = save(jObj, dtoParameter, nextTaskData, appDataId, appData,
					conn);

			if (result == false) {
				if (joinErr) {
					err_msg = "并发汇合出错";
				}
				return result; // 保存不成功
			}

			// 有会签用户时创建会签案件
			String copyUsers = util.getReqPara(jObj, "sf_copyUsers");
			String copyMsg = util.getReqPara(jObj, "sf_copyMsg");
			actId = util.getReqPara(jObj, "sf_actID");
			if (!copyUsers.equals("")) {
				if (!createCopyCase(actId, copyMsg, copyUsers, user, conn))
					return false;
			}

			String caseId = util.getReqPara(jObj, "sf_caseID");
			int index = caseId.indexOf(":");
			if (index < 0)
				return result;

			int copyId = Integer.parseInt(caseId.substring(index + 1));
			// 更改会签案件的状态
			FlowUtil.completeCopyCase(copyId, conn);
			return false;

		} catch (Exception ex) {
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

			String lockUser = getLockUser(actId, conn);

			if (!lockUser.equals(user.getLoginName()))
				return result;

			Connection conn2 = DBManager.getDBConnection();
			sqlModel = new SfActInfoModel(user, act).getClearLockModel();
			DBOperator.updateRecord(sqlModel, conn2);
			conn2.commit();
			DBManager.closeDBConnection(conn2);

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
			sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
			DBOperator.updateRecord(sqlModel, conn2);
			conn2.commit();
			DBManager.closeDBConnection(conn2);

			// 获取当前活动
			SfActInfoDTO curAct = getAct(actId, conn);
			String appDataId = curAct.getSfactApplId();

			// 取前一活动
			SfActInfoDTO backAct = getBackAct(curAct, conn);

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

			backAct.setSfactApplId(appDataId);

			result = save2(jObj, curAct, backAct, user, 3, conn);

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
			sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
			DBOperator.updateRecord(sqlModel, conn2);
			conn2.commit();
			DBManager.closeDBConnection(conn2);

			// 获取当前活动
			SfActInfoDTO act = getCurAct(actId, conn);
			if (act == null) {
				err_msg = "找不到任务, ID = " + actId;
				return result;
			}

			String toUser = util.getReqPara(jObj, "sf_eventUser");

			act.setSfactCaseLockStatus(0);
			act.setSfactCaseLockDate("");
			act.setSfactCaseLockUser("");

			Calendar now = Calendar.getInstance();
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String today = dformat.format(now.getTime());

			act.setSfactCompleteStatus(1);
			act.setSfactCompleteUser(user.getLoginName());
			act.setSfactCompleteDate(today);

			TimeUtil2 timeService = new TimeUtil2(user, conn);
			Calendar signDate = Calendar.getInstance();
			signDate.setTime(dformat.parse(act.getSfactSignDate()));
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

			if (simpleQuery.hasResult()) {
				DTOSet appDTOSet = simpleQuery.getDTOSet();
				appDTO = (SfApplicationDTO) appDTOSet.getLastDTO();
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

			SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();

			logDTO.setSfactCaseLockStatus(0);
			logDTO.setSfactCaseLockUser("");
			logDTO.setSfactCaseLockDate("");

			logDTO.setSfactSplitTaskId(util.getReqPara(jObj, "sf_opinion")); // 转送意见
			logDTO.setSfactNextTaskName("转送");

			// 创建活动日志一条
			sqlModel = new SfActLogModel(user, logDTO).getDataCreateModel();
			DBOperator.updateRecord(sqlModel, conn);

			// 删除活动
			sqlModel = new SfActInfoModel(user, act).getDataDeleteModel();
			DBOperator.updateRecord(sqlModel, conn);

			act.setSfactFromActId(act.getSfactActId());
			act.setSfactReturnActId(act.getSfactActId());

			act.setSfactActId(new UUIDHexGenerator().generate()); // 重置活动ID
			act.setSfactFromDate(today); // 与当前活动的完成时间相同
			act.setSfactFromTaskId(act.getSfactTaskId());
			act.setSfactFromTaskUser(user.getLoginName());

			act.setSfactTaskUsers(toUser);

			if (util.getReqPara(jObj, "sf_trayType").equals("1")) { // 直接签收
				// 重建时间系统
				Calendar due;
				if (act.getSfactTaskWorkType() == 0) { // 工作时间
					due = timeService.getWorkTime(now, 0,
							(long) act.getSfactTaskDuration());
				} else {
					due = timeService.getRealTime(now,
							(int) act.getSfactTaskDuration(), 0);
				}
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

}
