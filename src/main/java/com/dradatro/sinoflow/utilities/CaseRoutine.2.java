package com.dradatro.sinoflow.utilities;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.framework.security.bean.SessionUtil;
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

/**
 * <p>Title: CaseRoutine</p>
 * <p>Description: 资源案件相关处理类，包括提问，回复，发送，存储等等</p>
 */
public class CaseRoutine {
    String err_msg = "";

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
            sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
            DBOperator.updateRecord(sqlModel, conn2);
            conn2.commit();
            DBManager.closeDBConnection(conn2);

            SfActInfoDTO act = getCurAct(actId, conn);
            if (act == null) {
                err_msg = "找不到任务, ID = " + actId;
                return result;
            }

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
            if (simpleQuery.hasResult()) {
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

            act.setSfactCompleteStatus(0);
            act.setSfactCompleteUser("");
            act.setSfactCompleteDate("");
            act.setSfactCompleteRealDuration(0.0);
            act.setSfactCompleteWorkDuration(0.0);
            act.setSfactActStatus(5); // 回复状态
            act.setSfactTaskName("回复"); // 新任务名称
            act.setSfactApplMsg("请回复"); // 新消息通告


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
            sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
            DBOperator.updateRecord(sqlModel, conn2);
            conn2.commit();
            DBManager.closeDBConnection(conn2);

            SfActInfoDTO curAct = getAct(actId, conn);
            String appDataId = curAct.getSfactApplId(); // 取得原来的任务的关键字, 因为回复后不能改变[案件信息]
            // 得到下级任务
            SfActInfoDTO backAct = getBackAct(curAct, conn);

            if (backAct == null) {
                err_msg = "找不到回复案件, 不能回复!";
                return result;
            }

            // 需要复制的信息
            backAct.setSfactFromCaseId(curAct.getSfactFromCaseId());
            backAct.setSfactAppdefId(curAct.getSfactAppdefId());
            // 与其它save不同, 这个是直接修改下级任务信息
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

            backAct.setSfactApplId(appDataId);
            String taskName = backAct.getSfactTaskName();
            if (taskName.indexOf("查阅提问") < 0)
                backAct.setSfactTaskName(taskName + " - 查阅提问");

            // 执行保存
            result = save2(jObj, curAct, backAct, user, backAct.getSfactActStatus(), conn);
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
            return caseSpecialSend(sinoObject, appDataId, null, conn);
        } else {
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
            return caseSpecialSend(req, appDataId, null, conn);
        } else {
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
        String sinoObject = req.getParameter("sf_appFieldValue");
        return caseSpecialSend(sinoObject, appDataId, appData, conn);
    }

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
            sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);
            DBOperator.updateRecord(sqlModel, conn2);
            conn2.commit();
            DBManager.closeDBConnection(conn2);
            // /// end clear
            sqlModel = new SfApplicationModel(user, dtoParameter).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                appDTOSet = simpleQuery.getDTOSet();
                dtoParameter = (SfApplicationDTO) appDTOSet.getLastDTO();

                // 执行存储
                result = save4(jObj, dtoParameter, nextTaskData, appDataId, appData, conn);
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
        return newCase(req, appId, "", "", "", "", caseId);
    }

    public String newCaseById(HttpServletRequest req, int appId) {
        return newCase(req, appId, "", "", "", "");
    }

    public String newCase(HttpServletRequest req, String appName, String caseId) {
        return newCase(req, -1, appName, "", "", "", caseId);
    }

    public String newCase(HttpServletRequest req, String appName) {
        return newCase(req, -1, appName, "", "", "");
    }

    public String newCase(HttpServletRequest req, int appId, String appName, String catName,
                          String projName, String procName, String caseId) {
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
        return newCase(userID, appId, "", "", "", "", caseId);
    }

    public String newCaseById(int userID, int appId) {
        return newCase(userID, appId, "", "", "", "", null);
    }

    public String newCase(int userID, String appName, String caseId) {
        return newCase(userID, -1, appName, "", "", "", caseId);
    }

    public String newCase(int userID, String appName) {
        return newCase(userID, -1, appName, "", "", "", null);
    }
}
