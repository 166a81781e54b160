/*
 * Completes the current workflow step for a submitted form. performTask checks a one-shot session
 * token, clears and commits the act's lock, and loads the application configuration. It then lets
 * the configured IAPPSave class store the business record and calls save. save moves the finished
 * act from the live table to the log, archives the case when the log query asks for it, and passes
 * the next-step string to stepTask. stepTask walks the entries and creates the following acts for
 * SPLIT, JOIN, STOP, sub-process and ordinary tasks through createSubTaskAct, createJoinAct,
 * createAct and deleteSplitTask, with pastFlow deciding whether a branch may pass a join. Every
 * write goes through the one Connection opened in performTask, whose final commit or rollback
 * covers all work after the lock clear, including copy cases.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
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
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.flowinterface.IAPPSave;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfActLogModel;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;
import com.dradatro.sinoflow.utilities.CaseInfo;
import com.dradatro.sinoflow.utilities.CaseRoutine;
import com.dradatro.sinoflow.utilities.FlowUtil;
import com.dradatro.sinoflow.utilities.SplitJoinUtil;
import com.dradatro.sinoflow.utilities.TimeUtil2;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * performTask is the request handler; the other public methods are building blocks that it, save
 * and stepTask call, each working only through the Connection passed in, and none of them calls
 * commit or rollback itself.
 */
public class CaseComplete extends BaseServlet {
    /**
     * Static, so a single value is shared by every request and servlet instance; stepTask resets
     * it to false at each call, recursive calls on bracketed groups included, and sets it true
     * only when a JOIN passes but is the last entry in its list.
     */
    static boolean joinErr = false;

    /**
     * 完成流程任务
     *
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @throws ServletException
     * @throws IOException       根据流程实例和下一步任务信息，存储流程数据并根据当前流程实例找到下一步流程实例，并更新当前任务实例完成状态和下一步任务实例的用户标识。
     *                           performTask方法存储数据，并调用save方法来更新相关用户任务等信息。
     */
    public void performTask(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        // sf_appID selects the SfApplicationDTO configuration row; sf_appDataID is the business
        // record key, which is replaced by whatever key IAPPSave.save returns when a data class is
        // configured.
        String appId = req.getParameter("sf_appID");
        String appDataId = req.getParameter("sf_appDataID");
        // Passed on unparsed to save, which strips one enclosing bracket pair and hands the rest
        // to stepTask.
        String nextTaskData = util.getReqPara(req, "sf_nextTaskData");//下一步流程字段串
        Connection conn = null;
        // Default view for a normal finish; every path, including the early returns, runs the
        // finally block, which forwards to whatever forwardURL holds at that moment.
        String forwardURL = "/windowClose.jsp";

        // Overwritten with the connection's real setting once it is open, so the finally block can
        // restore the original auto-commit mode before closing it.
        boolean autocommit = true;
        // Set true only right after a final commit; any return or exception before that point
        // makes the finally block roll back instead.
        boolean commitFlag = false;
        // The session token guards against running the same form twice: it is blanked once it
        // matches sf_token and put back by the catch blocks so a failed submit can be retried.
        Object sessionToken = req.getSession().getAttribute("$$sf_token$$");
        String token = sessionToken == null ? null : sessionToken.toString();//获取当前任务的标识符
        try {
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);//获取用户信息
            conn = getDBConnection(req);//获取数据库连接
            // With no connection the finally block skips all database cleanup but still forwards
            // to the window-close view.
            if (conn == null) {//没数据库连接，则返回
                return;
            }
            autocommit = conn.getAutoCommit();//获取数据库连接的自动提交状态
            // Auto-commit is switched off so the data save, log insert, act delete and next-step
            // inserts below form one transaction, ended by the finally block.
            conn.setAutoCommit(false);//设置不自动提交状态
            String reqToken = req.getParameter("sf_token");//获取当前任务的标识符
            // When the session holds no token or it differs from sf_token, the whole block is
            // skipped, an empty transaction is committed and the window-close view is shown.
            if (token != null && token.equals(reqToken)) {//检验当前任务的session标识符和客户端提交的标识符是否一致
                // Consumed before any work, so a repeated submit carrying the same token no longer
                // matches while this one runs.
                req.getSession().setAttribute("$$sf_token$$", "");

                String actId = util.getReqPara(req, "sf_actID");//获取当前流程实例标识符

                String caseId = util.getReqPara(req, "sf_caseID");//获取流程标识符
                SfApplicationDTO dtoParameter = new SfApplicationDTO(); //申请信息DTO
                dtoParameter.setAppId(StrUtil.strToInt(appId));//设置申请信息ID

                // Clears the lock on the current act and commits at once, so the unlock survives
                // even when everything after it is rolled back.
                SQLModel sqlModel = new SfActInfoModel(user, null).getClearLockModel(actId);//获取解锁模块
                DBOperator.updateRecord(sqlModel, conn);//用sqlModel来对数据库更新，清除流程实例的锁
                conn.commit();//提交执行sql语句结果
                // Loads the application configuration by primary key; the result supplies
                // appDataClass and the request-parameter names for the sort and application
                // columns read by save and createCase.
                sqlModel = new SfApplicationModel(user, dtoParameter).getPrimaryKeyDataModel();//根据申请信息DTO获取sqlmodel模块数据
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);//查询封装
                simpleQuery.setDTOClassName(SfApplicationDTO.class.getName());//设置查询DTO类
                simpleQuery.executeQuery();//执行查询
                // No configuration row: return without further writes; the finally block rolls
                // back (the committed unlock stays) and forwards to the window-close view.
                if (!simpleQuery.hasResult()) {
                    return;
                }

                DTOSet appDTOSet = simpleQuery.getDTOSet();//获取多个DTO类
                dtoParameter = (SfApplicationDTO) appDTOSet.getLastDTO();//获取申请信息DTO
                // An empty class name means no business data is stored here and sf_appDataID is
                // used as it came in.
                String saveClass = dtoParameter.getAppDataClass();//获取业务配置项中的数据类，并通过Class.forName加载该类

                // A caseId without a colon is a normal step; one of the form base:number is a copy
                // case, which skips data saving and save and is only completed further down.
                if (caseId.indexOf(":") < 0) {//流程标识符如果不含冒号
                    String send = util.getReqPara(req, "send");//获取Send标志
                    if (!saveClass.equals("")) {//如果配置了数据类
                        // The IAPPSave implementation is created by class name through its
                        // no-argument constructor; a missing class or failed cast ends in the
                        // generic catch and the error view.
                        IAPPSave app = (IAPPSave) Class.forName(saveClass).newInstance();//根据数据类创造实例
                        // The status passed to IAPPSave.save is 3 when send equals "1", otherwise
                        // 1; save also uses send to set the act status to 1.
                        if (send != null && send.equals("1")) {//send为1时以状态3存储
                            appDataId = app.save(req, appDataId, 3, conn);
                        } else {
                            appDataId = app.save(req, appDataId, 1, conn);//应用接口IAPPSave存储并返回申请表主键
                        }
                    }
                    // A null or empty key (no data class and no sf_appDataID, or save returned
                    // none) goes to the error view without calling save, and the return causes a
                    // rollback.
                    if (appDataId != null && !appDataId.equals("")) {//申请数据ID不为空，存储更新流程数据
                        boolean result = save(req, dtoParameter, nextTaskData,
                                appDataId, send, conn);
                        // save returns false when it caught one of its own checked exceptions or
                        // stepTask stopped early; returning here rolls back every write since the
                        // unlock.
                        if (!result) {//存储更新流程数据失败
                            forwardURL = "/flow/saveError.jsp";
                            return;
                        }
                    } else {
                        forwardURL = "/flow/saveError.jsp";
                        return;
                    }

                }

                /* 生成抄送流程 */
                String copyUsers = util.getReqPara(req, "sf_copyUsers");//抄送用户
                // Messages for several copy users are joined with "&;&" and split by
                // createCopyCase.
                String copyMsg = util.getReqPara(req, "sf_copyMsg");// 抄送批注
                actId = util.getReqPara(req, "sf_actID");//流程实例标识符
                // Copy cases are created for both normal and copy steps; if
                // FlowUtil.createCopyCase fails for any user the method returns and the whole
                // transaction is rolled back.
                if (!copyUsers.equals("")) {//有抄送用户创建抄送流程
                    if (!createCopyCase(actId, copyMsg, copyUsers,
                            user, conn)) {
                        return;
                    }
                }
                // For caseId "abc:12" the index is 3 and copyId 12; a non-numeric suffix throws
                // NumberFormatException, which the generic catch turns into the error view.
                int index = caseId.indexOf(":");//获取流程标识符冒号索引位置
                if (index >= 0) {//流程标识符含冒号，是抄送实例，完成抄送实例
                    int copyId = Integer.parseInt(caseId.substring(index + 1));
                    // A copy ID of zero or less skips completion but still commits whatever the
                    // copy users step wrote.
                    if (copyId > 0) {
                        FlowUtil.completeCopyCase(copyId, conn);
                    }
                    // Committing and setting the flag before returning makes the finally block
                    // commit again instead of rolling back.
                    conn.commit();
                    commitFlag = true;
                    return;
                }
            }
            // Reached after a normal step, or after a token mismatch that skipped the block, and
            // ends the transaction successfully.
            conn.commit();
            commitFlag = true;
        } catch (QueryException ex) {//数据库查询异常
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
                    // commitFlag decides the outcome; returns from inside the try leave it false
                    // and so roll back, except on the paths that set it after committing.
                    if (commitFlag) {//commitFlag正常更新流程数据
                        conn.commit();
                    } else {//异常，回滚所执行操作
                        conn.rollback();
                    }
                    // Restored before closing so the connection's original mode is not lost.
                    conn.setAutoCommit(autocommit);//恢复数据库连接原来的自动提交状态
                } catch (SQLException ex) {
                    Logger.logError(ex);
                }
                // Closing happens after commit or rollback, even when either of them threw
                // SQLException.
                DBManager.closeDBConnection(conn);//关闭数据库连接
            }
            // Forwarding sits in finally, so one view is rendered per request whichever path ended
            // the try block.
            ServletForwarder forwarder = new ServletForwarder(req, res);//转发窗口
            forwarder.forwardView(forwardURL);
        }
    }

    /**
     * 存储流程信息。
     *
     * @param req 请求信息。
     * @param appDTO 业务应用信息DTO。
     * @param nextTaskData 下一步任务信息。
     * @param appData 业务数据ID。
     * @param send 是否期望传递任务的动作状态参数。
     * @param conn 数据库相关联的Connection对象。
     * @return boolean 是否存储成功，true：成功，false：失败。
     *
     * 首先，本方法从请求参数中获取当前流程实例actId，并获取当前用户user。
     * 如果isNewAct(actId, conn)返回true，表示是新的流程实例：若isOldAct(actId, conn)返回true则返回false，否则调用createCase方法创建一个新的SfActInfoDTO对象act。
     * 如果当前流程实例不是新的，则创建一个SfActInfoDTO对象act，并将其的sfactActId属性设置为actId。
     * 获取SfActInfoModel的主键数据模型sqlModel，用SimpleQuery执行查询，DTO类设置为SfActInfoDTO。
     * 如果simpleQuery.hasResult()返回true，则从simpleQuery中获取DTOSet对象，并取其最后一个DTO作为act。
     * 更新当前流程实例的业务数据主键，即act.setSfactApplId(appData)。
     * 创建一个Calendar对象now，并使用yyyy-MM-dd HH:mm:ss的格式将当前时间格式化为字符串today。
     * 如果nextTaskData参数的第一个字符是[，则去掉首尾字符，即nextTaskData = nextTaskData.substring(1, nextTaskData.length()-1)。
     * 判断当前流程实例的任务控制类型是否为1，如果是，则获取当前流程实例的处理人handler。如果handler为空，则使用util.getHandler()方法获取处理人并设置。
     * 如果handler不为空，则将其分割为列表，并判断当前用户是否已经在列表中。如果不在，则将处理人追加到sfactHandler中。
     * 若请求参数sf_setHandlerGroup为1，则将sfactHandlerGroup设置为请求参数sf_handlerGroup。
     * 更新当前流程实例的完成状态、完成用户和完成时间。
     * 计算从签收时间到当前时间的实际和工作持续时间（秒）。
     * 如果当前流程实例的文档类型为2，则检查nextTaskData中的周期数量cycleQty。如果周期数量为0或为空，则将文档类型设置为0。
     * 如果当前流程实例的文档类型为1，则检查nextTaskData中的评论数量reviewQty。如果评论数量为0或为空，则将文档类型设置为0。
     * 克隆当前流程实例的信息到logDTO对象，并更新相关属性，例如解锁流程实例、解锁用户和解锁日期。
     * 将请求参数sf_opinion存入logDTO，并从nextTaskData中获取下一步的流程名称、任务ID和任务名称；若下一步为STOP且其后还有任务，则取其后任务的信息。
     * 创建一个SfActLogModel对象，并将logDTO作为参数传入，获取数据创建模型sqlModel。
     * 使用DBOperator.updateRecord(sqlModel, conn)执行更新操作，将logDTO信息插入日志表。
     * 创建一个SfActInfoModel对象，并将act作为参数传入，获取数据删除模型sqlModel。
     * 使用DBOperator.updateRecord(sqlModel, conn)执行更新操作，删除当前流程实例。
     * 调用SfActLogModel的needArchiveCase()方法构造是否需要归档流程的查询，传入当前流程实例的案例ID和应用ID，并用SimpleQuery执行查询。
     * 如果simpleQuery.hasResult()返回true，表示需要归档流程，则调用archiveCase()方法进行归档。
     * 从请求参数中获取流程的排序字段、应用字段等值，并设置到act中。
     * 判断send参数是否为1，如果是，则将act的流程状态设置为1
     * 调用stepTask(req, nextTaskData, act, now, user, conn)方法执行下一步任务操作，传入参数包括请求对象、下一步任务数据、当前流程实例DTO、日历对象、用户和数据库连接。
     * 如果当前流程实例的任务控制类型为3，则使用CaseRoutine对象cr的clearCommentPause()方法清除评论暂停。
     * 捕获SQLModelException、QueryException、ContainerException等异常，并记录错误日志。
     * 返回result，表示是否成功保存并执行下一步任务。
     */
    public boolean save(HttpServletRequest req, SfApplicationDTO appDTO, String nextTaskData,
                        String appData, String send, Connection conn) {
        // Becomes true only through stepTask's result; any caught exception leaves it false.
        boolean result = false;
        // Read directly with getParameter, so a missing sf_actID is null, which isNewAct treats as
        // a new act.
        String actId = req.getParameter("sf_actID");
        try {
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);//获取当前应用用户信息
            SfActInfoDTO act;

            // isNewAct is true for an empty ID or one with no live act row; if isOldActModel then
            // finds a row for that ID, false is returned and nothing is written.
            if (isNewAct(actId, conn)) {//通过actId如果是新流程实例
                if (isOldAct(actId, conn)) {//如果流程为旧实例，false
                    return false;
                }
                // A new case's first act is only built in memory here; it is not inserted into the
                // live table, so it exists afterwards only as the log row written below.
                act = createCase(req, appDTO, appData, "0", conn);
            } else {//不是新流程实例，获取老流程实例
                // Existing act: load it by primary key; if no row is found, the DTO keeps only its
                // ID and the step continues with it.
                act = new SfActInfoDTO();
                act.setSfactActId(actId);//设置流程id
                SQLModel sqlModel = new SfActInfoModel(user, act).getPrimaryKeyDataModel();
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {//查询到流程实例
                    DTOSet actDTOSet = simpleQuery.getDTOSet();
                    act = (SfActInfoDTO) actDTOSet.getLastDTO();
                }
            }

            // The key returned by IAPPSave.save is stored on the act, so the log row and every
            // next act cloned from it point at the same business record.
            act.setSfactApplId(appData);//设置业务信息主键

            // The same Calendar is handed to stepTask, so the new acts' from-dates equal this
            // completion time.
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());

            // Strips one enclosing bracket pair, e.g. "[{a},{b}]" becomes "{a},{b}"; an empty
            // string throws StringIndexOutOfBoundsException, which save does not catch.
            if (nextTaskData.charAt(0) == '[') {
                nextTaskData = nextTaskData.substring(1, (nextTaskData.length() - 1));
            }

            // Read once here; the same value decides the clearCommentPause call after stepTask.
            int taskCtrl = act.getSfactTaskCtl();
            // For control type 1 the handler field is a ';'-separated list: an empty field gets
            // util.getHandler's value, and a non-empty one has that value appended after ';' only
            // when the current login is not already in the list.
            if (taskCtrl == 1) {
                String handler = act.getSfactHandler();
                if (handler.equals("")) {
                    act.setSfactHandler(util.getHandler(act, user, conn));
                } else {
                    List hList = util.explodeToList(handler, ";");
                    if (!util.inList(hList, user.getLoginName())) {
                        act.setSfactHandler(handler + ";"
                                + util.getHandler(act, user, conn));
                    }
                }
            }

            // The request must carry sf_setHandlerGroup; equals on a missing parameter throws
            // NullPointerException, which is outside save's catch clauses.
            if (req.getParameter("sf_setHandlerGroup").equals("1")) {
                act.setSfactHandlerGroup(req.getParameter("sf_handlerGroup"));
            }

            // Completion status, user and timestamp are set before the log copy is taken, so the
            // log row records the finished state.
            act.setSfactCompleteStatus(1);
            act.setSfactCompleteUser(user.getLoginName());
            act.setSfactCompleteDate(today);

            // Both durations run from the stored sign date to now and are divided by 1000 with
            // integer division, e.g. a TimeUtil2 result of 330500 stores 330; a sign date not in
            // yyyy-MM-dd HH:mm:ss form throws ParseException and save returns false.
            TimeUtil2 timeService = new TimeUtil2(user, conn);
            Calendar signDate = Calendar.getInstance();
            signDate.setTime(dformat.parse(act.getSfactSignDate()));
            long completeReal = timeService.getRealDuration(signDate, now) / 1000;
            long completeWork = timeService.getWorkDuration(signDate, now) / 1000;

            act.setSfactCompleteRealDuration(completeReal);
            act.setSfactCompleteWorkDuration(completeWork);

            // A cycle (2) or review (1) act falls back to doc type 0 when the next-step data
            // carries a cycleQty or reviewQty of "0" or none at all.
            if (act.getSfactDocType() == 2) {
                String cycleQty = util.getJsonData(nextTaskData, "cycleQty:");
                if (cycleQty.equals("0") || cycleQty.equals("")) {
                    act.setSfactDocType(0);
                }
            } else if (act.getSfactDocType() == 1) {
                String reviewQty = util.getJsonData(nextTaskData, "reviewQty:");
                if (reviewQty.equals("0") || reviewQty.equals("")) {
                    act.setSfactDocType(0);
                }
            }

            // The log copy is taken after the completion fields and doc-type change but before the
            // sort columns, application columns and send status are set, so those later values
            // reach only act and the acts stepTask derives from it.
            SfActInfoDTO logDTO = (SfActInfoDTO) act.clone();
            logDTO.setSfactCaseLockStatus(0);
            logDTO.setSfactCaseLockUser("");
            logDTO.setSfactCaseLockDate("");
            // The request's opinion text is carried in the log row's split-task-ID field.
            logDTO.setSfactSplitTaskId(req.getParameter("sf_opinion"));

            // When the first next entry is STOP and another entry follows after "},", the log
            // names that following entry, e.g. "{taskName:STOP...},{taskName:B...}" logs B;
            // otherwise it names the first entry.
            String nextTaskName = util.getJsonData(nextTaskData, "taskName:");
            int nextIndex = nextTaskData.indexOf("},");
            if (nextTaskName.equals("STOP") && nextIndex >= 0) {
                String nextTask = nextTaskData.substring(nextIndex + 2,
                        nextTaskData.length());
                logDTO.setSfactNextProcName(util.getJsonData(nextTask, "procName:"));
                // taskID must be numeric; NumberFormatException is unchecked and passes through
                // save to performTask's generic catch.
                logDTO.setSfactNextTaskId(Integer.parseInt(util.getJsonData(nextTask, "taskID:")));
                logDTO.setSfactNextTaskName(util.getJsonData(nextTask, "taskName:"));
            } else {
                logDTO.setSfactNextProcName(util.getJsonData(nextTaskData, "procName:"));
                logDTO.setSfactNextTaskId(Integer.parseInt(util.getJsonData(nextTaskData, "taskID:")));
                logDTO.setSfactNextTaskName(util.getJsonData(nextTaskData, "taskName:"));
            }

            // The log insert comes before the delete of the live row, and the archive query runs
            // after both, so it sees this act already moved to the log.
            SQLModel sqlModel = new SfActLogModel(user, logDTO).getDataCreateModel();//保存当前任务运行日志信息
            DBOperator.updateRecord(sqlModel, conn);
            sqlModel = new SfActInfoModel(user, act).getDataDeleteModel();//删除当前任务
            DBOperator.updateRecord(sqlModel, conn);

            sqlModel = new SfActLogModel(null, null).needArchiveCase(logDTO.getSfactCaseId(), logDTO.getSfactAppdefId());//构造是否需要归档case的sql模型
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            // Any row from needArchiveCase triggers archiveCase for the whole case on the same
            // connection.
            if (simpleQuery.hasResult()) {
                archiveCase(logDTO.getSfactCaseId(), logDTO.getSfactAppdefId(), conn);//归档case
            }

            // Each column value is read from the request parameter whose name the configuration
            // supplies; createAct clones act, so these values flow into every next act.
            act.setSfactSortColumn1(req.getParameter(appDTO.getSortColumn1()));
            act.setSfactSortColumn2(req.getParameter(appDTO.getSortColumn2()));
            act.setSfactSortColumn3(req.getParameter(appDTO.getSortColumn3()));

            act.setSfactApplColumn1(req.getParameter(appDTO.getAppColumn1()));
            act.setSfactApplColumn2(req.getParameter(appDTO.getAppColumn2()));
            act.setSfactApplColumn3(req.getParameter(appDTO.getAppColumn3()));
            act.setSfactApplColumn4(req.getParameter(appDTO.getAppColumn4()));
            act.setSfactApplColumn5(req.getParameter(appDTO.getAppColumn5()));
            act.setSfactApplColumn6(req.getParameter(appDTO.getAppColumn6()));
            act.setSfactApplColumn7(req.getParameter(appDTO.getAppColumn7()));
            act.setSfactApplColumn8(req.getParameter(appDTO.getAppColumn8()));
            act.setSfactApplColumn9(req.getParameter(appDTO.getAppColumn9()));
            // send "1" marks the act status as 1 before stepTask clones it into next acts.
            if (send != null && send.equals("1")) {
                act.setSfactActStatus(1);
            }
            // save's result is exactly stepTask's, so a JOIN that passes as the last entry makes
            // performTask show the error view and roll back.
            result = stepTask(req, nextTaskData, act, now, user, conn);
            // Uses the control type read before any changes to act, and clears comment pauses only
            // after the next acts exist.
            if (taskCtrl == 3) {
                CaseRoutine cr = new CaseRoutine();
                cr.clearCommentPause(act, conn);
            }
        } catch (SQLModelException ex) {
            Logger.logError(ex);
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        } catch (DataHandleException ex) {
            Logger.logError(ex);
        } catch (ParseException ex) {
            Logger.logError(ex);
        }
        return result;
    }

    /**
     * 创建流程实例
     *
     * @param req HttpServletRequest
     * @param appDTO SfApplicationDTO
     * @param appDataId String
     * @param status String
     * @param conn Connection
     * @return SfActInfoDTO
     */

    public SfActInfoDTO createCase(HttpServletRequest req,SfApplicationDTO appDTO, String appDataId, String status, Connection conn) {
        // The login name from this account becomes the compose, task, pick and sign user of the
        // new act.
        SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);//获取请求对应到用户
        SfActInfoDTO act = new SfActInfoDTO();
        String caseId = util.getReqPara(req, "sf_caseID");//获取流程案例ID
        // Reuses sf_caseID when given, otherwise a new UUIDHexGenerator value; sf_actID below
        // follows the same rule, so a first submit without IDs gets both generated.
        if (caseId != null && !caseId.equals("")) {
            act.setSfactCaseId(caseId);//设置流程案例id
        } else {
            act.setSfactCaseId(new UUIDHexGenerator().generate());
        }

        String actId = req.getParameter("sf_actID");
        if (actId != null && !actId.equals("")) {
            act.setSfactActId(actId);
        } else {
            act.setSfactActId(new UUIDHexGenerator().generate());
        }

        // The application ID and URL come from configuration, while the business key is the one
        // IAPPSave returned.
        act.setSfactAppdefId(appDTO.getAppId());//申请信息配置项
        act.setSfactApplId("");
        act.setSfactUrl(appDTO.getUrl());
        act.setSfactApplId(appDataId);//业务信息主键

        act.setSfactProjName(req.getParameter("sf_project"));
        act.setSfactProcName(req.getParameter("sf_procedure"));
        // Integer.parseInt requires a numeric status; save always passes "0".
        act.setSfactActStatus(Integer.parseInt(status));
        act.setSfactApplMsg(req.getParameter("sf_flowDesc"));
        act.setSfactComposeUser(user.getLoginName());
        // StrUtil.strToInt is used for the priority here, whereas createAct parses sf_priority
        // with Integer.parseInt.
        act.setSfactDeliveryPriority(StrUtil.strToInt(req
                .getParameter("sf_priority")));

        act.setSfactTaskUsers(user.getLoginName());

        act.setSfactUserMsg(req.getParameter("sf_comment"));

        if (act.getSfactTaskCtl() == 1) {
            act.setSfactHandler(user.getLoginName());
        } else {
            act.setSfactHandler("");
        }

        act.setSfactLagReal(0.0);
        act.setSfactLagWork(0.0);
        act.setSfactSortColumn1(req.getParameter(appDTO.getSortColumn1()));
        act.setSfactSortColumn2(req.getParameter(appDTO.getSortColumn2()));
        act.setSfactSortColumn3(req.getParameter(appDTO.getSortColumn3()));

        act.setSfactApplColumn1(req.getParameter(appDTO.getAppColumn1()));
        act.setSfactApplColumn2(req.getParameter(appDTO.getAppColumn2()));
        act.setSfactApplColumn3(req.getParameter(appDTO.getAppColumn3()));
        act.setSfactApplColumn4(req.getParameter(appDTO.getAppColumn4()));
        act.setSfactApplColumn5(req.getParameter(appDTO.getAppColumn5()));
        act.setSfactApplColumn6(req.getParameter(appDTO.getAppColumn6()));
        act.setSfactApplColumn7(req.getParameter(appDTO.getAppColumn7()));
        act.setSfactApplColumn8(req.getParameter(appDTO.getAppColumn8()));
        act.setSfactApplColumn9(req.getParameter(appDTO.getAppColumn9()));

        // A new act starts unsuspended, with no assist flow and doc type 0.
        act.setSfactSuspendFlag(0);
        act.setSfactSuspendDesc("");
        act.setSfactAssistFlowNum(0);
        act.setSfactAssistFlowAct("");
        act.setSfactDocType(0);

        try {
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            // Milliseconds are cleared so the due date computed from now starts on a whole second,
            // matching the second-precision text timestamps.
            now.set(Calendar.MILLISECOND, 0);
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = dformat.format(now.getTime());
            // Creation, arrival, pick and sign share one timestamp and the current user, so the
            // first act is already picked and signed; save later measures completion durations
            // from this sign date.
            act.setSfactCreateDt(today);
            act.setSfactFromDate(today);
            act.setSfactPickStatus(1);
            act.setSfactPickDate(today);
            act.setSfactPickUser(user.getLoginName());
            act.setSfactSignStatus(1);
            act.setSfactSignDate(today);
            act.setSfactSignUser(user.getLoginName());
            SfTaskDTO task = new SfTaskDTO();
            // The first task of the procedure named by sf_project and sf_procedure supplies the
            // task fields below.
            SQLModel sqlModel = new SfTaskModel(user, task).getFirstTaskModel(
                    req.getParameter("sf_project"), req
                            .getParameter("sf_procedure"));
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
            simpleQuery.executeQuery();
            // Without a first task the method returns null instead of a partly filled act.
            if (!simpleQuery.hasResult()) {
                return null;
            }
            task = (SfTaskDTO) simpleQuery.getFirstDTO();
            act.setSfactProcId(task.getProcedureId());
            act.setSfactTaskId(task.getTaskId());
            act.setSfactTaskName(task.getTaskName());
            act.setSfactTaskDesc(task.getTaskDesc());
            act.setSfactTaskGroup(task.getGroupName());

            // A first task whose group name util.isMask accepts takes sf_group as both its handler
            // group and task group.
            if (util.isMask(task.getGroupName())) {
                act.setSfactHandlerGroup(req.getParameter("sf_group"));
                act.setSfactTaskGroup(req.getParameter("sf_group"));
            }

            act.setSfactTaskRole(task.getRoleName());
            act.setSfactTaskType(task.getFlowType());
            act.setSfactTaskDuration(task.getDuration());
            act.setSfactTaskWorkType(task.getDurationUnit());
            // The task's duration unit feeds both the work type and the lead-day mode.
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
            // Review and cycle quantities, users and types come from request parameters through
            // StrUtil.strToInt, while the review descriptions come from the task row; the cycle
            // type taken from the task above is then overwritten by sf_cycleType.
            act
                    .setSfactCommentQty(StrUtil.strToInt(req
                            .getParameter("sf_reviewQty")));
            act.setSfactCommentUsers(req.getParameter("sf_reviewUsers"));
            act
                    .setSfactCommentType(StrUtil.strToInt(req
                            .getParameter("sf_reviewType")));

            act.setSfactCycleQty(StrUtil.strToInt(req
                    .getParameter("sf_cycleQty")));
            act.setSfactCycleUsers(req.getParameter("sf_cycleUsers"));
            act.setSfactCycleType(StrUtil.strToInt(req
                    .getParameter("sf_cycleType")));

            Calendar due;
            TimeUtil2 timeService = new TimeUtil2(user, conn);
            // Duration unit 0 takes the task duration as work time, any other unit as real time;
            // the two TimeUtil2 calls take the duration in different argument positions.
            if (task.getDurationUnit() == 0) {
                due = timeService.getWorkTime(now, 0, task.getDuration());
            } else {
                due = timeService.getRealTime(now, task.getDuration(), 0);
            }
            // The due date is stored as text in the same pattern, and the completion fields are
            // reset so save can fill them.
            act.setSfactSignDueDate(dformat.format(due.getTime()));
            act.setSfactCompleteDate("");
            act.setSfactCompleteRealDuration(0.0);
            act.setSfactCompleteWorkDuration(0.0);
            act.setSfactCompleteUser("");
            act.setSfactCompleteStatus(0);
        } catch (QueryException ex) {
            Logger.logError(ex);
        }
        return act;
    }

    /**
     * 归档流程实例。
     *
     * @param caseId 案例ID。
     * @param appId 业务应用ID。
     * @param conn 数据库相关联的Connection对象。
     * @return boolean 是否归档成功，true：成功。
     * @throws SQLModelException 如果生成SQL模块时发生异常。
     * @throws DataHandleException 如果处理数据时发生异常。
     *
     * 首先，本方法创建一个SfActLogModel对象，传入null和null作为参数。
     * 调用该对象的archiveCase()方法来获取归档案例的SQL模块，传入caseId和appId作为参数。
     * 使用DBOperator.updateRecord(sqlModel, conn)执行归档操作。
     * 创建一个新的SfActLogModel对象，传入null和null作为参数。
     * 调用该对象的deleteCase()方法来获取删除案例的SQL模块，传入caseId和appId作为参数。
     * 使用DBOperator.updateRecord(sqlModel, conn)执行删除操作。
     * 返回一个表示归档成功的布尔值true。
     */

    public boolean archiveCase(String caseId, int appId, Connection conn)
            throws SQLModelException, DataHandleException {
        // Two statements run in order, the archiveCase model and then the deleteCase model, both
        // on the caller's connection; true is returned whenever neither throws.
        SQLModel sqlModel = new SfActLogModel(null, null).archiveCase(caseId,
                appId);
        DBOperator.updateRecord(sqlModel, conn);
        sqlModel = new SfActLogModel(null, null).deleteCase(caseId, appId);
        DBOperator.updateRecord(sqlModel, conn);
        return true;
    }

    /**
     * Returns false without a query when the target taskID in taskStr equals the current task,
     * e.g. current 7 and target 7; otherwise the result is whether isNextJoinModel finds a row for
     * the current task ID alone.
     */
    public boolean taskPastJoin(SfActInfoDTO act, String taskStr, Connection conn) throws QueryException {
        int fromId = act.getSfactTaskId();
        int toId = Integer.parseInt(util.getJsonData(taskStr, "taskID:"));
        if (fromId == toId) {
            return false;
        }
        SQLModel sqlModel = new SfTaskModel(null, null).isNextJoinModel(fromId);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        return simpleQuery.hasResult();
    }

    /**
     * Closes the act that opened the current split: type 3 reads the parallel-flow field, type 4
     * the assist-flow field, and any other type returns null without touching the database.
     */
    public SfActInfoDTO deleteSplitTask(SfActInfoDTO act, int type,
                                        Connection conn) throws DataHandleException, SQLModelException,
            QueryException {
        String actId;
        switch (type) {
            case 3://并行流程
                actId = act.getSfactParallelFlowAct();
                break;
            case 4://协助流程
                actId = act.getSfactAssistFlowAct();
                break;
            default:
                return null;
        }
        // The field may hold several ';'-separated id:count entries, and only the last entry's ID
        // is kept, e.g. "a1:0;b2:3" yields "b2"; a separator at index 0 is not stripped because
        // the checks require a position above 0.
        int count = actId.lastIndexOf(";");
        if(count>0){
            actId = actId.substring(count+1, actId.length());
        }
        count = actId.indexOf(":");
        if(count>0){
            actId = actId.substring(0, count);
        }
        SfActInfoDTO delAct = new SfActInfoDTO();
        delAct.setSfactActId(actId);
        // When the marker row exists it is deleted from the live table and written to the log
        // unlocked; no row means null and no writes.
        SQLModel sqlModel = new SfActInfoModel(null, null).getPrimaryKeyDataModel(actId);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            SfActInfoDTO logDTO = (SfActInfoDTO) simpleQuery.getDTOSet().getLastDTO();
            sqlModel = new SfActInfoModel(null, delAct).getDataDeleteModel();
            DBOperator.updateRecord(sqlModel, conn);
            logDTO.setSfactCaseLockStatus(0);
            logDTO.setSfactCaseLockUser("");
            logDTO.setSfactCaseLockDate("");
            sqlModel = new SfActLogModel(null, logDTO).getDataCreateModel();
            DBOperator.updateRecord(sqlModel, conn);
            // The caller's act takes the split act's from-case ID, and the returned row lets
            // stepTask restore the flow and group fields that applied before the split.
            act.setSfactFromCaseId(logDTO.getSfactFromCaseId());
            return logDTO;
        } else {
            return null;
        }
    }

    /**
     * 根据给定的参数创建流程实例。
     *
     * @param req        请求信息。
     * @param prevAct    上一个流程实例的信息。
     * @param src        流程实例的源字符串。
     * @param now        当前时间。
     * @param user       流程的执行用户。
     * @param taskUser   任务的执行用户。
     * @param flowProp   流程属性。
     * @param flowCount  流程数量。
     * @param conn       数据库连接对象。
     * @return boolean   流程实例创建是否成功。
     * @throws DataHandleException 数据处理异常。
     * @throws QueryException       查询异常。
     * @throws SQLModelException    SQL模块异常。
     *
     * 首先，从上一个流程实例(prevAct)中克隆流程实例(act)的信息。重置其完成日期等。
     * 创建一个自定义生成器UUIDHexGenerator，并使用其生成流程实例的唯一标识符。
     * 设置流程实例的属性，如流程实例ID、起始流程实例ID、起始时间等。
     * 从prevAct中获取项目名称和任务ID，并设置到act中。
     * 解析src的JSON字符串，获取流程名称、任务ID等信息，设置到act中。
     * 在数据库中查询任务的详细信息，并设置到act中。
     * 根据任务的类型，设置act的其他相关属性。
     * 若请求参数sf_trayType为1，则根据任务的持续时间和任务持续时间单位计算任务的到期日期，并将act设为已签收、已拾取。
     * 将act插入数据库。
     * 返回流程实例是否创建成功；查询不到任务时返回false。
     */

    public boolean createAct(HttpServletRequest req, SfActInfoDTO prevAct, String src,
                             Calendar now, SfUserBaseDTO user, String taskUser, int flowProp,
                             int flowCount, Connection conn)
            throws DataHandleException, QueryException, SQLModelException {
        // Starting from a full clone of prevAct carries over the case ID, business key,
        // application columns, flow markers and groups; only the fields set below change.
        SfActInfoDTO act = (SfActInfoDTO) prevAct.clone();
        // From and return IDs both point at prevAct, which lets the new act be traced back to its
        // predecessor.
        act.setSfactActId(new UUIDHexGenerator().generate());
        act.setSfactFromActId(prevAct.getSfactActId());
        act.setSfactReturnActId(prevAct.getSfactActId());

        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());

        act.setSfactFromDate(today);

        String projName = prevAct.getSfactProjName();
        act.setSfactFromProjName(projName);
        act.setSfactFromTaskId(prevAct.getSfactTaskId());
        // stepTask passes the login name, followed by ";SYSTEM" when the act follows a sub-process
        // entry marker.
        act.setSfactFromTaskUser(taskUser);

        // src is one entry of the next-step string read key by key with util.getJsonData; every
        // key parsed with Integer.parseInt must be present and numeric, or NumberFormatException
        // propagates.
        act.setSfactProcName(util.getJsonData(src, "procName:"));
        act.setSfactTaskId(Integer.parseInt(util.getJsonData(src, "taskID:")));
        act.setSfactTaskName(util.getJsonData(src, "taskName:"));
        act.setSfactTaskDesc(util.getJsonData(src, "taskDesc:"));
        String groupName = util.getJsonData(src, "groupName:");
        String roleName = util.getJsonData(src, "roleName:");

        SfTaskDTO task = new SfTaskDTO();
        task.setTaskId(act.getSfactTaskId());
        // The task row is looked up by the entry's taskID; without it nothing is inserted and
        // false is returned, a result stepTask does not read.
        SQLModel sqlModel = new SfTaskModel(null, task).getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            task = (SfTaskDTO) simpleQuery.getFirstDTO();

            act.setSfactProcId(task.getProcedureId());
            act.setSfactTaskGroup(groupName);

            act.setSfactTaskRole(roleName);
            int flowType = Integer.parseInt(util.getJsonData(src, "flowType:"));
            int taskCtrlType = Integer.parseInt(util.getJsonData(src, "taskCtlType:"));
            // Task type 2 only when both the flow type and the control type are 2, otherwise 0.
            if (flowType == 2 && taskCtrlType == 2) {
                act.setSfactTaskType(2);
            } else {
                act.setSfactTaskType(0);
            }

            act.setSfactTaskCtl(taskCtrlType);
            act.setSfactTaskCycleType(Integer.parseInt(util.getJsonData(src, "taskCycleType:")));
            act.setSfactTaskDuration(Integer.parseInt(util.getJsonData(src, "taskDur:")));
            act.setSfactTaskWorkType(Integer.parseInt(util.getJsonData(src, "taskWorktype:")));
            act.setSfactTaskApiName(util.getJsonData(src, "taskApi:"));
            act.setSfactTaskDivRigth(util.getJsonData(src, "taskDivRight:"));
            act.setSfactTaskHidden(util.getJsonData(src, "taskDivHidden:"));
            act.setSfactApplMsg(util.getJsonData(src, "flowHint:"));

            // reviewQty is checked second and so wins: both non-zero gives doc type 1, only
            // cycleQty gives 2, and neither leaves the doc type cloned from prevAct.
            String cycleQty = util.getJsonData(src, "cycleQty:");
            if (!cycleQty.equals("0") && !cycleQty.equals("")) {
                act.setSfactDocType(2);
            }

            String reviewQty = util.getJsonData(src, "reviewQty:");
            if (!reviewQty.equals("0") && !reviewQty.equals("")) {
                act.setSfactDocType(1);
            }

            act.setSfactUserMsg(req.getParameter("sf_comment"));
            // sf_priority must be present and numeric here.
            act.setSfactDeliveryPriority(Integer.parseInt(req
                    .getParameter("sf_priority")));

            act.setSfactCommentQty(Integer.parseInt(util.getJsonData(src,
                    "reviewQty:")));
            act.setSfactCommentUsers(util.getJsonData(src, "reviewUsers:"));
            act.setSfactCommentType(Integer.parseInt(util.getJsonData(src,
                    "reviewType:")));
            act.setSfactCycleQty(Integer.parseInt(util.getJsonData(src,
                    "cycleQty:")));
            act.setSfactCycleUsers(util.getJsonData(src, "cycleUser:"));
            act.setSfactCycleType(Integer.parseInt(util.getJsonData(src,
                    "cycleType:")));

            act.setSfactTaskUrl(task.getUrl());
            act.setSfactTaskAttribute1(task.getAttribute1());
            act.setSfactTaskAttribute2(task.getAttribute2());
            act.setSfactTaskAttribute3(task.getAttribute3());
            act.setSfactTaskAttribute4(task.getAttribute4());
            act.setSfactTaskAttribute5(task.getAttribute5());

            act.setSfactCaseLockStatus(0);
            act.setSfactCaseLockUser("");
            act.setSfactCaseLockDate("");

            act.setSfactCompleteStatus(0);
            act.setSfactCompleteUser("");
            act.setSfactCompleteDate("");
            act.setSfactCompleteRealDuration(0.0);
            act.setSfactCompleteWorkDuration(0.0);

            // The handler group inherited from prevAct is replaced only when the entry names one.
            String handlerGroup = util.getJsonData(src, "handlerGroup:");
            if (!handlerGroup.equals("")) {
                act.setSfactHandlerGroup(handlerGroup);
            }

            // The request must carry sf_trayType; "1" makes the act signed and picked at creation
            // by its own task users with a computed due date, any other value leaves all of those
            // fields empty.
            if (req.getParameter("sf_trayType").equals("1")) {
                Calendar due;
                TimeUtil2 timeService = new TimeUtil2(user, conn);
                // Work type 0 treats the duration as work time, any other value as real time, as
                // in createCase.
                if (act.getSfactTaskWorkType() == 0) {
                    due = timeService.getWorkTime(now, 0, (long) act
                            .getSfactTaskDuration());
                } else {
                    due = timeService.getRealTime(now, (int) act.getSfactTaskDuration(), 0);
                }
                act.setSfactSignStatus(1);
                act.setSfactSignDate(today);
                act.setSfactSignDueDate(dformat.format(due.getTime()));
                act.setSfactSignUser(act.getSfactTaskUsers());
                act.setSfactPickStatus(1);
                act.setSfactPickUser(act.getSfactTaskUsers());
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

            // The new act starts with status 0 and no next task, -1 marking the task ID as unset.
            act.setSfactActStatus(0);
            act.setSfactNextProcName("");
            act.setSfactNextTaskId(-1);
            act.setSfactNextTaskName("");
            act.setSfactReturnTime("");

            // A masked group is resolved: a star group whose realnames contain ';' after index 0,
            // or any non-star mask, goes through util.convertMaskGroup; a star group otherwise
            // takes the text after the first '/' of its first ','-separated item, e.g.
            // "Ann/Sales,Bob/Ops" gives "Sales", so that item must contain '/'.
            if (util.isMask(act.getSfactTaskGroup())) {
                if (util.isStar(act.getSfactTaskGroup())) {
                    String realnames = util.getJsonData(src, "realnames:");
                    if (realnames.indexOf(";") > 0) {
                        act.setSfactTaskGroup(util.convertMaskGroup(act
                                .getSfactTaskGroup(), act.getSfactHandlerGroup(),
                                act.getSfactPlusGroup()));
                    } else {
                        String[] nArr = realnames.split(",");
                        String[] gArr = nArr[0].split("/");
                        act.setSfactTaskGroup(gArr[1]);
                    }
                } else {
                    act.setSfactTaskGroup(util.convertMaskGroup(act
                            .getSfactTaskGroup(), act.getSfactHandlerGroup(),
                            act.getSfactPlusGroup()));
                }
            }

            // Inserted into the live act table, where it becomes the next open act for its users.
            sqlModel = new SfActInfoModel(null, act).getDataCreateModel();
            DBOperator.updateRecord(sqlModel, conn);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts a clone of act into the live table as an act already signed, picked, completed and
     * locked by SYSTEM at the current time, and returns its new ID; stepTask uses that ID as the
     * marker for a split or a sub-process entry.
     */
    public String createSubTaskAct(SfActInfoDTO act, Connection conn)
            throws DataHandleException, SQLModelException {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());

        SfActInfoDTO cloneAct = (SfActInfoDTO) act.clone();

        String retId = new UUIDHexGenerator().generate();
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
        // Marker rows go to the live act table, unlike createJoinAct, which writes straight to the
        // log.
        SQLModel sqlModel = new SfActInfoModel(null, cloneAct).getDataCreateModel();
        DBOperator.updateRecord(sqlModel, conn);
        return retId;
    }

    /**
     * Moves an act from the live table to the log: loads it by ID, deletes it, logs an unlocked
     * copy stamped with the current completion date, and returns the loaded row, or null when no
     * row has that ID.
     */
    public SfActInfoDTO deleteSubTaskAct(String actId, Connection conn)
            throws DataHandleException, SQLModelException, QueryException {
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actId);
        SQLModel sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
        simpleQuery.executeQuery();
        if (simpleQuery.hasResult()) {
            DTOSet actDTOSet = simpleQuery.getDTOSet();
            act = (SfActInfoDTO) actDTOSet.getLastDTO();
            sqlModel = new SfActInfoModel(null, null).getDataDeleteModel(actId);
            DBOperator.updateRecord(sqlModel, conn);

            // Only the log copy gets the new completion date; the returned act keeps the values it
            // had in the database.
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
            return act;
        } else {
            return null;
        }
    }


    /**
     * True when isNextStopModel finds any row for the given task ID.
     */
    public boolean isSubProStop(int taskId, Connection conn) throws QueryException {
        SQLModel sqlModel = new SfTaskModel(null, null).isNextStopModel(taskId);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        return simpleQuery.hasResult();
    }

    /**
     * 判断流程实例是否可以通过汇聚点。
     *
     * @param actid 流程实例的标识符。
     * @param conn 数据库相关联的Connection对象。
     * @return boolean 是否可以通过，true：可以，false：不可以。
     * @throws SQLModelException 如果生成SQL模块时发生异常。
     * @throws QueryException 如果查询数据库时发生异常。
     * @throws ContainerException 如果容器相关操作发生异常。
     *
     * 首先，如果传入的流程实例标识符为空或者为空字符串，则直接返回true。
     * 创建一个CaseRoutine对象，并调用其getLogAct()方法获取对应流程实例的日志信息，传入流程实例标识符和数据库连接对象。
     * 如果获取的日志信息为空，则返回true。
     * 根据流程实例的文档类型进行分支处理：0、1、5返回false，2在周期数量为1时返回true，6及其他类型返回true。
     * 对于并行流程(3)，查询并行流程的FLOW_NUMBER，并结合等待方式和SplitJoinUtil中的计数判断是否通过。
     * 对于协助流程(4)，若不需要等待则返回true，否则查询协助流程的FLOW_NUMBER，为0时返回true。
     */
    public boolean pastFlow(String actid, Connection conn)
            throws SQLModelException, QueryException, ContainerException {
        // With no ID or no logged act there is nothing to wait for, so the flow passes.
        if (actid == null || actid.equals("")) {//如果actId为空，默认已经是history
            return true;
        }
        CaseRoutine cr = new CaseRoutine();
        SfActInfoDTO act = cr.getLogAct(actid, conn);//获取已完成的流程实例历史
        if (act == null) {
            return true;
        }
        SQLModel sqlModel;
        Row resRow = null;
        //获取流程实例的文档类型
        switch (act.getSfactDocType()) {
            // Doc types 0, 1 and 5 do not pass; 2 passes only when the cycle quantity is exactly
            // 1; 6 and any unlisted type pass.
            case 0:
                return false;
            case 1:
                return false;
            case 2:
                return act.getSfactCycleQty() == 1;
            case 3:
                // FLOW_NUMBER from the first row of the parallel-flow query is compared with the
                // counters below; no row means the flow passes.
                sqlModel = new SfActInfoModel(null, act).getParallelFlows(act.getSfactParallelFlowAct());//构造并行流程模型实例
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    RowSet rs = simpleQuery.getSearchResult();
                    resRow = rs.getRow(0);
                }
                if (resRow == null) {
                    return true;
                }
                String parallelAct = act.getSfactParallelFlowAct();
                // The parallel field ends in ":count"; a suffix of 0, written by a SPLIT whose
                // waitType is "0", takes the first branch, and any other suffix is the branch
                // count from getParallelFlowCount.
                int count = parallelAct.lastIndexOf(":");
                if (count < 0) {
                    return true;
                }
                String flowCount = parallelAct.substring(count + 1, parallelAct
                        .length());
                boolean wait = flowCount.equals("0");
                int flowNo = Integer.parseInt(resRow.getStrValue("FLOW_NUMBER"));
                // addCase registers this call for the case and subCase undoes it on every path
                // below, so the SplitJoinUtil counters stay balanced whichever result is returned.
                CaseInfo ci = SplitJoinUtil.addCase(act.getSfactCaseId(), flowNo);
                if (wait) {
                    // With suffix 0: when count is 1 and parallelCount equals FLOW_NUMBER the flow
                    // passes only if FLOW_NUMBER is 0; otherwise a parallelCount above 0 blocks
                    // and 0 passes.
                    if(ci.count == 1 && ci.parallelCount == flowNo){
                        SplitJoinUtil.subCase(act.getSfactCaseId());
                        return (flowNo == 0);
                    }
                    if ((ci.parallelCount > 0)) {
                        SplitJoinUtil.subCase(act.getSfactCaseId());
                        return false;
                    }
                    SplitJoinUtil.subCase(act.getSfactCaseId());
                    return true;
                } else {
                    // With a numeric suffix the flow passes only when count is 1, parallelCount
                    // equals FLOW_NUMBER and FLOW_NUMBER equals the suffix minus one, e.g. suffix
                    // 3 and FLOW_NUMBER 2; every other combination waits.
                    if(ci.count == 1&& ci.parallelCount == flowNo){
                        SplitJoinUtil.subCase(act.getSfactCaseId());
                        return (flowNo == Integer.parseInt(flowCount) - 1);
                    }
                    SplitJoinUtil.subCase(act.getSfactCaseId());
                    return false;
                }
            case 4:
                // Assist acts pass at once when the field has no ':' or its suffix is not 0; with
                // suffix 0 they pass when FLOW_NUMBER is "0" or the query finds no row.
                String assistAct = act.getSfactAssistFlowAct();
                count = assistAct.lastIndexOf(":");
                if (count < 0) {
                    return true;
                }
                flowCount = assistAct.substring(count + 1,
                        assistAct.length());
                wait = flowCount.equals("0");
                if (!wait) {
                    return true;
                }
                sqlModel = new SfActInfoModel(null, act).getAssistFlows(act.getSfactAssistFlowAct());
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.executeQuery();
                if (simpleQuery.hasResult()) {
                    RowSet rs = simpleQuery.getSearchResult();
                    resRow = rs.getRow(0);
                    return resRow.getStrValue("FLOW_NUMBER").equals("0");
                } else {
                    return true;
                }
            case 5:
                return false;
            case 6:
                return true;//子流程
        }
        return true;
    }


    /**
     * 分步执行流程。
     *
     * @param req HttpServletRequest对象，包含请求的参数信息。
     * @param taskStr 下一步任务的信息字符串。
     * @param act 当前流程实例的信息。
     * @param now 当前时间。
     * @param user 当前用户的信息。
     * @param conn 数据库相关联的Connection对象。
     * @return boolean 是否成功执行，true：成功。
     * @throws DataHandleException 如果处理数据时发生异常。
     * @throws SQLModelException 如果生成SQL模块时发生异常。
     * @throws QueryException 如果查询数据库时发生异常。
     * @throws ContainerException 如果容器相关操作发生异常。
     *
     * 首先，将joinErr设置为false，表示当前不存在join错误。
     * 调用util.getFlowStr()方法获取taskStr的流程字符串列表，并获取流程步数flowCount。
     * 获取当前流程实例的文档类型docType。
     * 初始化oldFlowProp、subPro、pastSplit、subTaskId和subTaskName等变量用于流程控制。遍历流程步骤列表。
     * 获取当前步骤的taskName，如果流程只有一步且taskName为空则跳过。
     * 根据taskName，针对不同的情况进行相应的处理。
     * 如果taskName为SPLIT，表示是拆分点，需要生成子流程实例。执行相应的操作，如更新act的属性、创建子流程实例等。
     * 如果taskName为JOIN，表示是汇聚点，需要进入汇聚流程。执行相应的操作，如删除拆分任务、创建汇聚流程实例等。
     * 如果taskName为STOP，则表示需要进入子流程的结束阶段。执行相应的操作，如删除子任务并返回。
     * 如果taskName不是以上三种情况，则表示是普通任务或辅助流程任务。针对不同的情况进行相应的处理。
     * 在处理过程中，可能需要更新act的属性，创建子任务或协助任务的实例，
     */
    public boolean stepTask(HttpServletRequest req, String taskStr,
                            SfActInfoDTO act, Calendar now, SfUserBaseDTO user, Connection conn)
            throws DataHandleException, SQLModelException, QueryException,
            ContainerException {
        // Reset on every call, recursive ones included, so it reflects only the most recent
        // stepTask run.
        joinErr = false;
        // util.getFlowStr splits the string into entries; bracketed entries are whole sub-lists
        // handled by recursion on the same act.
        List flowList = util.getFlowStr(taskStr);
        int flowCount = flowList.size();
        // Captured before the loop, so a SPLIT earlier in this list that changes act's doc type
        // does not change which field deleteSplitTask reads at a later JOIN.
        int docType = act.getSfactDocType();
        // These locals carry state from one entry to later ones in the same list: a SPLIT sets
        // pastSplit (and oldFlowProp 1 for parallel), a taskFlowType 4 entry records the
        // sub-process task, and the next ordinary entry consumes them.
        int oldFlowProp = 0;
        boolean subPro = false;
        boolean pastSplit = false;
        String subTaskId = "";
        String subTaskName = "";
        for (int i = 0; i < flowCount; i++) {//遍历每一个流程
            String str = (String) flowList.get(i);//获取一个流程的字符串
            // A bracketed entry is processed by a recursive call with fresh local state but the
            // same act object; a false result stops the whole walk.
            if (str.charAt(0) == '[') {//并行子流程的处理

                if (!stepTask(req, str.substring(1, str.length() - 1), act, now, user, conn)) {//递归调用，进行stepTask 子流程的处理
                    return false;
                }
            } else {

                String taskName = util.getJsonData(str, "taskName:");
                // An entry without taskName is skipped only when it is the sole entry, which ends
                // the flow without creating anything.
                if (taskName.equals("") && (flowCount == 1)) {//流程结束
                    continue;
                }
                // The current act becomes a SYSTEM marker: its task moves to the SPLIT task,
                // createSubTaskAct inserts it as completed, and act then carries the marker's ID
                // so branch acts created later point back to it.
                if (taskName.equals("SPLIT")) {//拆分流程
                    DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String today = dformat.format(now.getTime());
                    act.setSfactFromDate(today);
                    act.setSfactFromTaskUser(act.getSfactPickUser());
                    act.setSfactFromTaskId(act.getSfactTaskId());
                    act.setSfactTaskId(Integer.parseInt(util.getJsonData(str,"taskID:")));
                    act.setSfactTaskName(util.getJsonData(str, "taskName:"));
                    String newActId = createSubTaskAct(act, conn);
                    act.setSfactActId(newActId);
                    int taskFlowType = Integer.parseInt(util.getJsonData(str, "taskFlowType:"));
                    String waitType = util.getJsonData(str, "waitType:");
                    // Flow type 2 stores "id:0" when waitType is "0", else "id:" plus
                    // getParallelFlowCount over this whole list; type 3 stores ":0" or ":1", and
                    // any other type leaves the flow fields unchanged.
                    switch (taskFlowType) {
                        case 2://并行流程
                            if (waitType.equals("0")) {
                                act.setSfactParallelFlowAct(newActId + ":0");
                            } else {
                                int parallelCount = getParallelFlowCount(flowList);
                                act.setSfactParallelFlowAct(newActId + ":" + String.valueOf(parallelCount));
                            }
                            act.setSfactDocType(3);
                            oldFlowProp = 1;
                            pastSplit = true;
                            break;
                        case 3://协助流程
                            if (waitType.equals("0")) {
                                act.setSfactAssistFlowAct(newActId + ":0");
                            } else {
                                act.setSfactAssistFlowAct(newActId + ":1");
                            }
                            act.setSfactAssistFlowNum(1);
                            act.setSfactDocType(4);
                            break;
                    }
                }else if (taskName.equals("JOIN")) {//汇聚流程
                    //进入汇聚流程，最后一个子流程删除
                    DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String today = dformat.format(now.getTime());
                    // pastFlow looks up the logged act for act's current ID to decide whether this
                    // branch may pass the join.
                    boolean pastJoin = pastFlow(act.getSfactActId(), conn);
                    // Three cases: the join passes and more entries follow, so the split marker is
                    // closed, a SYSTEM join row is logged and act takes back the pre-split fields;
                    // it passes as the last entry, which sets joinErr and returns false; or it
                    // must wait, so act itself moves to the JOIN task and is logged as completed
                    // by SYSTEM.
                    if((flowCount > (i+1)) && pastJoin) {
                        SfActInfoDTO log = deleteSplitTask(act, docType, conn);
                        // The clone keeps act's own task unchanged, since the entries after the
                        // join are created from act.
                        SfActInfoDTO tempAct = (SfActInfoDTO)act.clone();
                        tempAct.setSfactFromDate(today);
                        tempAct.setSfactFromTaskUser(act.getSfactPickUser());
                        tempAct.setSfactFromTaskId(act.getSfactTaskId());
                        tempAct.setSfactTaskId(Integer.parseInt(util.getJsonData(str,"taskID:")));
                        tempAct.setSfactTaskName(util.getJsonData(str, "taskName:"));
                        createJoinAct(tempAct, conn);
                        // log is null when the doc type read at the start is neither 3 nor 4 or no
                        // marker row exists, and act then keeps its current fields.
                        if (log != null) {
                            act.setSfactDocType(log.getSfactDocType());
                            act.setSfactParallelFlowAct(log.getSfactParallelFlowAct());
                            act.setSfactAssistFlowAct(log.getSfactAssistFlowAct());
                            act.setSfactAssistFlowNum(log.getSfactAssistFlowNum());
                            act.setSfactHandlerGroup(log.getSfactHandlerGroup());
                            act.setSfactPlusGroup(log.getSfactPlusGroup());
                        }
                    }else if(pastJoin){
                        joinErr = true;
                        return false;
                    }else {
                        act.setSfactFromDate(today);
                        act.setSfactFromTaskUser(act.getSfactPickUser());
                        act.setSfactFromTaskId(act.getSfactTaskId());
                        act.setSfactTaskId(Integer.parseInt(util.getJsonData(str, "taskID:")));
                        act.setSfactTaskName(util.getJsonData(str, "taskName:"));
                        createJoinAct(act, conn);
                    }
                } else if (taskName.equals("STOP")) {//子流程结束
                    //进入子程序的结束阶段，子程序实例删除
                    if (act.getSfactFromProcName().equals("")) {//最外层的流程,只要有一个流程走回到stop，就直接退出了
                        archiveCase(act.getSfactCaseId(), act.getSfactAppdefId(), conn);//归档case
                        return true;
                    }
                    // Inside a sub-process, fromCaseId holds the entry marker's ID; the marker
                    // moves to the log and act takes back the parent's procedure name and task ID.
                    SfActInfoDTO tempAct = deleteSubTaskAct(act.getSfactFromCaseId(), conn);
                    act.setSfactFromProcName(tempAct.getSfactFromProcName());
                    act.setSfactTaskId(tempAct.getSfactTaskId());
                } else if (util.getJsonData(str, "taskFlowType:").equals("4")) {
                    subPro = true;
                    oldFlowProp = Integer.parseInt(util.getJsonData(str,"flowProp:"));
                    subTaskId = util.getJsonData(str, "taskID:");
                    subTaskName = util.getJsonData(str, "taskName:");
                } else {
                    int flowProp = Integer.parseInt(util.getJsonData(str, "flowProp:"));
                    String oldProcName = act.getSfactProcName();

                    // oldFlowProp is 2 only when a preceding sub-process entry had flowProp 2;
                    // that case takes the branch further down, which always makes one act per ';'
                    // item and sets assist counts.
                    if (oldFlowProp != 2) {
                        List userList, realList;

                        // After a SPLIT each ';'-separated item becomes its own act; otherwise the
                        // whole usernames value goes into a single act, e.g. "a,b" becomes task
                        // users "a;b".
                        if (pastSplit) {
                            userList = util.explodeToList(util.getJsonData(str,"usernames:"), ";");
                            realList = util.explodeToList(util.getJsonData(str,"realnames:"), ";");
                        } else {
                            userList = new ArrayList();
                            userList.add(util.getJsonData(str, "usernames:"));
                            realList = new ArrayList();
                            realList.add(util.getJsonData(str, "realnames:"));
                        }
                        // Saved before the loop so each iteration starts from the same parent
                        // values even though the sub-process path rewrites them.
                        String oldFromCaseId = act.getSfactFromCaseId();
                        String oldFromActId = act.getSfactActId();
                        String oldFromProcName = act.getSfactFromProcName();
                        String oldPlusGroup = act.getSfactPlusGroup();

                        String oldActId = act.getSfactActId();
                        for (int j = 0; j < userList.size(); j++) {//遍历串/并行子流程，根据子流程程的用户，创建流程
                            // The ID is reset each round so every new act's from and return IDs
                            // point at the same predecessor rather than at the previous
                            // iteration's marker.
                            act.setSfactActId(oldActId);
                            act.setSfactTaskUsers(userList.get(j).toString().replace(',', ';'));
                            // For a sub-process each user gets a SYSTEM entry marker with doc type
                            // 6; after createSubTaskAct, fromCaseId points at that marker so a
                            // later STOP can find it, and doc type returns to 0 with the current
                            // procedure as from-procedure.
                            if (subPro) {//子流程：先创建子流程入口实例
                                act.setSfactFromProcName(oldFromProcName);
                                act.setSfactFromTaskId(act.getSfactTaskId());//获取父流程id
                                act.setSfactTaskId(Integer.parseInt(subTaskId));
                                act.setSfactTaskName(subTaskName);
                                act.setSfactDocType(6);
                                act.setSfactFromCaseId(oldFromCaseId);
                                act.setSfactFromActId(oldFromActId);
                                act.setSfactPlusGroup(oldPlusGroup);
                                act.setSfactActId(createSubTaskAct(act, conn));
                                act.setSfactParallelFlowAct("");
                                act.setSfactFromCaseId(act.getSfactActId());
                                act.setSfactDocType(0);
                                act.setSfactFromProcName(oldProcName);
                            } else {
                                flowProp = oldFlowProp;
                            }
                            String realname = realList.get(j).toString().trim();
                            // After a split the plus group is the text after the first '/' of the
                            // realname, e.g. "Ann/Sales" gives "Sales"; otherwise it comes from
                            // groupName with ',' changed to ';', and only when sf_setPlusGroup is
                            // "1".
                            if (pastSplit) {
                                int nameCount = realname.indexOf("/");
                                if (nameCount > 0) {
                                    act.setSfactPlusGroup(realname.substring(nameCount + 1, realname.length()));
                                }
                            } else {
                                String nextGroup = util.getJsonData(str, "groupName:");
                                if ((nextGroup.indexOf(";") < 0) && (nextGroup.indexOf(",") < 0)) {
                                    if (req.getParameter("sf_setPlusGroup").equals("1")) {
                                        act.setSfactPlusGroup(nextGroup);
                                    }

                                } else {
                                    nextGroup = nextGroup.replace(',', ';');
                                    if (req.getParameter("sf_setPlusGroup").equals("1")) {
                                        act.setSfactPlusGroup(nextGroup);
                                    }
                                }
                            }
                            if (subPro) {
                                // The from-task user gets ";SYSTEM" appended when the new act
                                // follows a sub-process entry marker.
                                createAct(req, act, str, now, user, user.getLoginName() + ";SYSTEM", flowProp, flowCount - 1, conn);
                            } else {
                                createAct(req, act, str, now, user, user.getLoginName(), flowProp, flowCount - 1, conn);
                            }
                        }
                    }
                    else {
                        // One act per ';' item, as after a split; the plus group is always taken
                        // from the realname's text after '/'.
                        List userList = util.explodeToList(util.getJsonData(str,"usernames:"), ";");
                        List realList = util.explodeToList(util.getJsonData(str,"realnames:"), ";");
                        String oldFromCaseId = act.getSfactFromCaseId();
                        String oldAssistAct = act.getSfactAssistFlowAct();
                        String oldFromActId = act.getSfactActId();
                        String oldFromProcName = act.getSfactFromProcName();
                        String oldPlusGroup = act.getSfactPlusGroup();
                        String oldActId = act.getSfactActId();
                        for (int j = 0; j < userList.size(); j++) {
                            act.setSfactActId(oldActId);
                            act.setSfactTaskUsers(userList.get(j).toString().replace(',', ';'));
                            if (subPro) {
                                act.setSfactFromProcName(oldFromProcName);
                                act.setSfactTaskId(Integer.parseInt(subTaskId));
                                act.setSfactTaskName(subTaskName);
                                act.setSfactAssistFlowAct(oldAssistAct);
                                // The marker records how many acts share it, e.g. three items give
                                // 3; the branch acts then reset the assist field and count to
                                // empty and 0.
                                act.setSfactAssistFlowNum(userList.size());
                                act.setSfactFromCaseId(oldFromCaseId);
                                act.setSfactFromActId(oldFromActId);
                                act.setSfactPlusGroup(oldPlusGroup);
                                act.setSfactActId(createSubTaskAct(act, conn));
                                act.setSfactAssistFlowAct("");
                                act.setSfactAssistFlowNum(0);
                                act.setSfactFromCaseId(act.getSfactActId());
                                act.setSfactDocType(0);
                                act.setSfactFromProcName(oldProcName);
                            } else {
                                // Outside a sub-process the assist count is set to the number of
                                // items only after a split.
                                if (pastSplit) {
                                    act.setSfactAssistFlowNum(userList.size());
                                }
                                flowProp = oldFlowProp;
                            }
                            String realname = realList.get(j).toString().trim();
                            int nameCount = realname.indexOf("/");
                            if (nameCount > 0) {
                                act.setSfactPlusGroup(realname.substring(nameCount + 1, realname.length()));
                            }

                            if (subPro) {
                                createAct(req, act, str, now, user, user.getLoginName() + ";SYSTEM", flowProp, flowCount - 1, conn);
                            } else {
                                createAct(req, act, str, now, user, user.getLoginName(), flowProp, flowCount - 1, conn);
                            }
                        }
                    }

                }
            }
        }
        return true;
    }

    /**
     * 判断给定的流程实例ID是否为新的流程实例。
     *
     * @param actid 流程实例的ID。
     * @param conn 数据库相关联的Connection对象。
     * @return boolean 是否为新的流程实例，true：是，false：不是。
     *
     * 首先，如果传入的流程实例ID为空或者为空字符串，则默认是新的流程实例，直接返回true。
     * 创建一个SfActInfoDTO对象，并将传入的流程实例ID设置到对应的属性中。
     * 使用该对象构造一个用于查询流程实例信息的SQL模块，然后使用SimpleQuery执行查询操作。
     * 判断查询结果是否存在，即是否存在具有相同ID的流程实例。如果存在，则不是新的流程实例，返回false；如果不存在，则是新的流程实例，返回true。
     * 查询异常时返回false。
     */
    private boolean isNewAct(String actid, Connection conn) {
        // Empty IDs count as new so save builds a fresh case; a query error counts as not new, so
        // save takes the load-existing path instead.
        if (actid == null || actid.equals("")) {
            return true;
        }
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        SQLModel sqlModel = new SfActInfoModel(null, act).getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        try {
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            return !simpleQuery.hasResult();
        } catch (QueryException ex) {
            return false;
        }
    }

    /**
     * 判断给定的流程实例ID是否为旧的流程实例。
     *
     * @param actid 流程实例的ID。
     * @param conn 数据库相关联的Connection对象。
     * @return boolean 是否为旧的流程实例，true：是，false：不是。
     *
     * 首先，如果传入的流程实例ID为空或者为空字符串，则默认不是旧的流程实例，直接返回false。
     * 创建一个SfActInfoDTO对象，并将传入的流程实例ID设置到对应的属性中。
     * 使用SfActInfoModel的isOldActModel构造查询的SQL模块，然后使用SimpleQuery执行查询操作。
     * 查询有结果则是旧的流程实例，返回true；否则返回false。发生异常时返回false。
     */
    private boolean isOldAct(String actid, Connection conn) {
        // Any exception, including ones from building the query, is treated as "not old".
        if (actid == null || actid.equals("")) {
            return false;
        }
        SfActInfoDTO act = new SfActInfoDTO();
        act.setSfactActId(actid);
        try {
            SQLModel sqlModel = new SfActInfoModel(null, act).isOldActModel(actid);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
            simpleQuery.executeQuery();
            return simpleQuery.hasResult();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * A list with at most one entry counts 0; otherwise each entry with non-empty usernames adds
     * util.getSepCount(users, ';') plus one, and entries without usernames add nothing.
     */
    private int getParallelFlowCount(List fList) {
        if (fList.size() <= 1) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < fList.size(); i++) {
            String str = (String) fList.get(i);
            String users = util.getJsonData(str, "usernames:");
            if (!users.equals("")) {
                result = result + util.getSepCount(users, ';') + 1;
            }
        }
        return result;
    }

    /**
     * Builds the same SYSTEM-completed clone as createSubTaskAct, but stamps it two seconds after
     * now, e.g. 10:00:02 for 10:00:00, and writes it to the log table instead of the live one.
     */
    public String createJoinAct(SfActInfoDTO act, Connection conn)
            throws DataHandleException, SQLModelException {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        now.add(Calendar.SECOND,2);
        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = dformat.format(now.getTime());
        SfActInfoDTO cloneAct = (SfActInfoDTO)act.clone();

        String retId = new UUIDHexGenerator().generate();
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
        SQLModel sqlModel = new SfActLogModel(null, cloneAct).getDataCreateModel();
        DBOperator.updateRecord(sqlModel, conn);
        return retId;
    }

    /**
     * 创建抄送流程
     *
     * @param actId String
     * @param msg String
     * @param copyUsers String
     * @param user SfUserBaseDTO
     * @param conn Connection
     * @return boolean
     */
    private boolean createCopyCase(String actId, String msg, String copyUsers,
                                   SfUserBaseDTO user, Connection conn) throws QueryException,
            DataHandleException, SQLModelException, ContainerException,
            ParseException {
        // Users and messages are paired by position, and users beyond the last message reuse the
        // last one, e.g. three users and two messages give the third user the second message; the
        // first FlowUtil.createCopyCase failure returns false, leaving already created copies for
        // the caller's rollback.
        List copyList = util.explodeToUserList(copyUsers);//用户字符串转用户姓名及账号集合
        List msgList = util.explodeToList(msg, "&;&");//获取发送流程的批注集合
        for (int i = 0; i < copyList.size(); i++) {
            if (msgList.size() > i) {//若有单独批注，则抄送使用单独批注语
                if (!FlowUtil.createCopyCase(actId, (String) msgList.get(i),
                        user.getLoginName(), (String) copyList.get(i), conn)) {//创建新的抄送流程
                    return false;
                }
            } else {
                if (!FlowUtil.createCopyCase(actId, (String) msgList
                        .get(msgList.size() - 1), user.getLoginName(),
                        (String) copyList.get(i), conn)) {//创建新的抄送流程
                    return false;
                }
            }
        }
        return true;
    }

}
