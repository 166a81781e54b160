package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.util.StrUtil;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.util;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseRoutine {

    String err_msg = "";

    private boolean save4(JSONObject jObj, SfApplicationDTO appDTO, String nextTaskData, String appData, String[] appDataArr, Connection conn) throws JSONException {
        boolean result = false;
        String actId = util.getReqPara(jObj, "sf_actID");

        try {
            /*-------检查用户和待提交的流程是否存在-------*/
            //第一步：检查提交用户是否存在
            SfUserBaseDTO user = new SfUserBaseDTO();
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

            act.setSfactApplId(appData);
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

            if (nextTaskData.charAt(0) == '[') {
                nextTaskData = nextTaskData.substring(1, nextTaskData.length() - 1); //去掉数据两端的[]符号
            }

            int taskCtrl = act.getSfactTaskCtl();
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

            if (util.getReqPara(jObj, "sf_setHandlerGroup").equals("1")) {
                act.setSfactHandlerGroup(util.getReqPara(jObj, "sf_handlerGroup"));
            }

            act.setSfactTaskAttribute1(util.getReqPara(jObj, "sf_task_attribute1"));
            act.setSfactTaskAttribute2(util.getReqPara(jObj, "sf_task_attribute2"));
            act.setSfactTaskAttribute3(util.getReqPara(jObj, "sf_task_attribute3"));
            act.setSfactTaskAttribute4(util.getReqPara(jObj, "sf_task_attribute4"));
            act.setSfactTaskAttribute5(util.getReqPara(jObj, "sf_task_attribute5"));

            act.setSfactCompleteStatus(1); //改变处理状态为：已完成
            act.setSfactCompleteUser(user.getLoginName());
            act.setSfactCompleteDate(today);

            TimeUtil2 timeService = new TimeUtil2(user, conn);
            //更新任务完成实际时间和工作时间

            Calendar signDate = Calendar.getInstance();
            signDate.setTime(dformat.parse(act.getSfactSignDate()));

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
            logDTO.setSfactSplitTaskId(util.getReqPara(jObj, "sf_opinion"));

            //如果下一步骤为STOP，则下一流程，下一任务等信息在第二个DTO中，需要特殊处理            
            String nextTaskName = util.getJsonData(nextTaskData, "taskName:");
            int nextIndex = nextTaskData.indexOf("},");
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
            if (cType.equals("")) { //按照流程设计，不会为空的情况
                return;
            }
            int type = Integer.parseInt(cType);
            if ((type & 4) != 0) { //已经是清零了，比较不需要往下进行了。
                return;
            }

            String actId = row.getStrValue("SFACT_ACT_ID");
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
        List msgList = util.explodeToList(msg, "&;&");
        for (int i = 0; i < copyList.size(); i++) {
            if (msgList.size() > i) {
                if (!FlowUtil.createCopyCase(actId, (String) msgList.get(i), user.getLoginName(), (String) copyList.get(i), conn)) {
                    return false;
                }
            } else {
                if (!FlowUtil.createCopyCase(actId, (String) msgList.get(msgList.size() - 1), user.getLoginName(), (String) copyList.get(i), conn)) {
                    return false;
                }                
            }
        }
        return true;
    }
}
