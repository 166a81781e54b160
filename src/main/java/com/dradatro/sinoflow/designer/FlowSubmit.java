/*
 * Takes a flow-designer file uploaded in a multipart request, parses it with SinoFloEngine, and
 * writes every project it contains to the database in one transaction. doPost saves the single
 * uploaded file under conFilePath. It then checks the signed-in user's authority for every project
 * before any write. For each project it then stores a new versioned project row, the project's
 * file bytes, any groups and roles not yet present, and each procedure with its tasks and flows.
 * Task IDs from the file are replaced by database task IDs before the flows are stored, because
 * flows refer to tasks by ID. The reply is plain text: "success" after commit, otherwise a
 * message, and the temporary file is deleted once the database stage has started.
 */
package com.dradatro.sinoflow.designer;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.log.Logger;
import com.dradatro.base.web.request.upload.RequestParser;
import com.dradatro.base.web.request.upload.UploadFile;
import com.dradatro.base.web.request.upload.UploadFileSaver;
import com.dradatro.base.web.request.upload.UploadRow;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.sinoflow.dto.SfFlowDTO;
import com.dradatro.sinoflow.dto.SfGroupDTO;
import com.dradatro.sinoflow.dto.SfProcedureDTO;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.model.SfAdminAuthorityModel;
import com.dradatro.sinoflow.model.SfFlowModel;
import com.dradatro.sinoflow.model.SfGroupModel;
import com.dradatro.sinoflow.model.SfProcedureModel;
import com.dradatro.sinoflow.model.SfTaskModel;
import com.dradatro.sinoflow.user.dto.SfProjectDTO;
import com.dradatro.sinoflow.user.dto.SfRoleDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfProjectModel;
import com.dradatro.sinoflow.user.model.SfRoleModel;
import com.dradatro.sinoflow.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: 工程提交类</p>
 * <p>Description:从画板接收工单流程的xml，封装成对象，提交到数据库，或者只提交一个工单流程xml</p>
 */
public class FlowSubmit extends HttpServlet {

    //<TASK DIBID=""></TASK>标识流程管理中各种不同类型任务
    //开始任务
    private static int ID_TASK_START = 133;
    //结束任务
    private static int ID_TASK_STOP = 134;
    //分支任务
    private static int ID_TASK_SPLIT = 170;
    //合并任务
    private static int ID_TASK_JOIN = 169;
    //子流程任务
    private static int ID_TASK_SUBFLOW = 139;
    //附加任务
    private static int ID_TASK_SUPPLEMENT = 140;
    //普通分支结点
    private static int ID_TASK_BRANCH = 137;
    //条件合并分支结点
    private static int ID_TASK_BGROUP = 155;
    //无条件合并分支结点
    private static int ID_TASK_BMEET = 156;

    /**
     * Directory passed to UploadFileSaver.saveFiles; doPost reads the saved file back by its
     * absolute path and deletes it in the finally block of the database stage.
     */
    private String conFilePath = "/temp/";

    /**
     * GBK is declared because the error replies that doPost writes contain Chinese text.
     */
    private static final String m_sContentType = "text/xml; charset=GBK";

    /**
     * <p>初始化函数</p>
     */
    public void init(ServletConfig config) throws ServletException {
        // Any exception from super.init, including a ServletException, is logged and not rethrown,
        // so initialisation never fails from here.
        try {
            super.init(config);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * <p>析构函数</p>
     */
    public void destroy() {
        super.destroy();
    }

    /**
     * <p>get方式请求连接时的响应</p>
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException,
            ServletException {
        // GET requests take exactly the same upload-and-save path as POST.
        doPost(req, res);
    }

    /**
     * <p>post方式请求连接时的响应</p>
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException,
            IOException {
        //设置内容格式
        res.setContentType(m_sContentType);
        // The writer is obtained before parsing; if the upload stage yields no file the method
        // returns without writing, so the client receives an empty body.
        PrintWriter resout = res.getWriter();

        //解析request
        RequestParser reqPar = new RequestParser();
        // Stays null unless exactly one file was uploaded and saved; a null value ends the request
        // before any database work.
        UploadFile[] upFiles = null;
        try {
            //调用该方法，初始化reqPar
            reqPar.transData(req);

            //返回包含有上传文件信息的FileSaver实例化对象
            UploadFileSaver fileSaver = reqPar.getFileSaver();

            //判断request中是否有xml文件
            int uploadCount = fileSaver.getFileCount();

            //上传文件至服务器
            if (uploadCount == 1) {
                //保存上传文件
                fileSaver.saveFiles(conFilePath);

                //获取上传文件信息
                UploadRow row = fileSaver.getRow();
                // Only upFiles[0] is used later: as the path for the engine, for the
                // RandomAccessFile and for the whole-file store.
                upFiles = row.getFiles();
            }
        } catch (Exception ee) {
            // Upload failures are only logged; upFiles then stays null and the check below
            // returns.
            Logger.logError("upload file error:" + ee.toString());
        }

        if (upFiles == null) {
            return;
        }

        // commitFlag and autocommit drive the finally block: the connection is committed only if
        // commitFlag was set after a complete run, otherwise rolled back, and its previous
        // auto-commit mode is restored in both cases.
        Connection m_conn = null;
        boolean autocommit = true;
        boolean commitFlag = false;
        RandomAccessFile raf = null;
        try {
            m_conn = DBManager.getDBConnection();
            // Opened read-only on the saved file; used only to copy one project's byte range when
            // the path does not contain "sfp".
            raf = new RandomAccessFile(upFiles[0].getAbsolutePath(), "r");
            autocommit = m_conn.getAutoCommit();
            // With auto-commit off, all inserts for all projects in the file form one transaction,
            // so any return or exception before commitFlag is set undoes earlier projects too.
            m_conn.setAutoCommit(false);

            //构造工程对象
            SinoFloEngine engine = new SinoFloEngine(upFiles[0].getAbsolutePath());

            //工程的个数
            int prjnum = engine.getProjNum();

            //执行者: the signed-in user, not the name the client claims
            SfUserBaseDTO account = (SfUserBaseDTO) SessionUtil.getUserAccount(req);
            // A missing session account gives a null user, which is still passed to the authority
            // check and written as creator and updater.
            String user = account == null ? null : account.getLoginName();

            //校验是否有提交该工程的权限
            int i;
            // All projects are checked before anything is written, so one missing permission
            // rejects the whole file; the return still runs the finally block, which rolls back
            // and deletes the temporary file.
            for (i = 0; i < prjnum; i++) {
                //工程对象
                SinoFloProject prj = engine.getNthProj(i);

                SQLModel sqlModel = (new SfAdminAuthorityModel(null, null)).checkAuthorityModel(user, prj.getText("Name"));
                SimpleQuery simpleQuery = new SimpleQuery(sqlModel, m_conn);
                simpleQuery.executeQuery();
                if (!simpleQuery.hasResult()) {
                    resout.write("用户没有提交工程" + prj.getText("Name") + "的权限!");
                    return;
                }
            }

            //获得系统当前时间
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Computed once per request, so every project and procedure written by this submission
            // carries the same yyyy-MM-dd HH:mm:ss timestamp string.
            String today = dformat.format(now.getTime());

            //保存工程至库,保持事务的一致性
            synchronized (this) {
                // The lock is the servlet instance, so concurrent submissions through this servlet
                // run their write-then-read-latest sequences one at a time; each ID read back
                // after a write relies on no other write of the same name from this servlet
                // landing in between.
                for (i = 0; i < prjnum; i++) {
                    //流程管理下的工程
                    SinoFloProject prj = engine.getNthProj(i);

                    //工程名称
                    String projName = prj.getText("Name");

                    //保存工程
                    SfProjectDTO prjDTO = new SfProjectDTO();

                    // Finds the newest existing row for this project name; setting the DTO class
                    // makes getLastDTO return a SfProjectDTO.
                    SQLModel sqlModel = (new SfProjectModel(null, prjDTO)).getLattestProjectModel(projName);
                    SimpleQuery simpleQuery = new SimpleQuery(sqlModel, m_conn);
                    simpleQuery.setDTOClassName(SfProjectDTO.class.getName());
                    simpleQuery.executeQuery();
                    int version;
                    // If a previous version exists, its DTO is reused, keeping its creator fields,
                    // and the version is bumped, so a stored "3" becomes "4"; a non-numeric
                    // version makes parseInt throw, ending in "Query Exception!" and a rollback. A
                    // first submission instead gets version 1 with the current user and time as
                    // creator.
                    if (simpleQuery.hasResult()) {
                        prjDTO = (SfProjectDTO) simpleQuery.getDTOSet().getLastDTO();
                        version = Integer.parseInt(prjDTO.getVersion());
                        version = version + 1;
                    } else {
                        //创建人员
                        prjDTO.setCreatedBy(user);

                        //创建时间
                        prjDTO.setCreationDate(today);
                        version = 1;
                    }
                    //添加字段值
                    prjDTO.setProjectName(prj.getText("Name").trim());

                    prjDTO.setDescription(prj.getText("Desc"));

                    prjDTO.setLastUpdatedBy(user);

                    //最近更新时间
                    prjDTO.setLastUpdateDate(today);
                    prjDTO.setEnabled("Y");
                    prjDTO.setEffectiveDate(prj.getText("EffectiveDate"));
                    prjDTO.setVersion(String.valueOf(version));
                    // The create model is built from the filled DTO and executed on m_conn, so the
                    // new project row is part of the open transaction.
                    sqlModel = (new SfProjectModel(null, prjDTO)).getDataCreateModel();
                    DBOperator.updateRecord(sqlModel, m_conn);

                    //获取工程id
                    sqlModel = (new SfProjectModel(null, prjDTO)).getLattestProjectModel(projName);
                    // The newest-by-name query runs again, this time to read back the row just
                    // written so its project ID can key the file store, the procedures and their
                    // tasks.
                    simpleQuery = new SimpleQuery(sqlModel, m_conn);
                    simpleQuery.setDTOClassName(SfProjectDTO.class.getName());
                    simpleQuery.executeQuery();
                    if (!simpleQuery.hasResult()) {
                        // Failing to read the row back ends the request; finally then rolls back
                        // everything written so far, including earlier projects of the same file.
                        resout.println("存取工程表单错误!");
                        return;
                    } else {
                        prjDTO = (SfProjectDTO) simpleQuery.getDTOSet().getLastDTO();
                    }

                    //保存工程数据
                    if (upFiles[0].getAbsolutePath().indexOf("sfp") > 0) {
                        //准备
                        String inSQL = "INSERT SF_FLOWFILE_STORE VALUES(?, ?)";
                        // A path containing "sfp" after its first character stores the entire
                        // uploaded file under this project ID, so a file holding several projects
                        // is stored in full once per project.
                        PreparedStatement pstmt = m_conn.prepareStatement(inSQL);
                        InputStream in = null;
                        try {
                            in = new FileInputStream(new File(upFiles[0].getAbsolutePath()));

                            //执行
                            pstmt.setInt(1, prjDTO.getProjectId());
                            // available() on the FileInputStream supplies the stream length passed
                            // to setBinaryStream.
                            pstmt.setBinaryStream(2, in, in.available());
                            pstmt.execute();
                        } finally {
                            // The statement and stream are closed even when execute throws; the
                            // exception still reaches the outer catch and causes a rollback.
                            pstmt.close();
                            if (in != null) {
                                in.close();
                            }
                        }
                    } else {
                        //加上文件头后截取本工程的数据段
                        byte[] fileData = new byte[(int) (prj.end - prj.start + 16)];
                        // Otherwise only this project's byte range [start, end) is stored, after a
                        // fixed 15-byte prefix; the array is 16 bytes longer than the range, so
                        // with start 100 and end 160 it holds 76 bytes and the copy fills indices
                        // 15 to 74.
                        fileData[0] = 3;
                        fileData[1] = 0;
                        fileData[2] = 0;
                        fileData[3] = 0;

                        fileData[4] = 83;
                        fileData[5] = 70;
                        fileData[6] = 80;
                        fileData[7] = 3;

                        fileData[8] = 0;
                        fileData[9] = 0;
                        fileData[10] = 0;
                        fileData[11] = 1;

                        fileData[12] = 0;
                        fileData[13] = 0;
                        fileData[14] = 0;
                        // count is the write index into fileData and starts right after the
                        // prefix.
                        int count = 15;

                        // The copy reads one byte at a time from prj.start up to but not including
                        // prj.end.
                        raf.seek(prj.start);
                        for (long curPos = prj.start; curPos < prj.end; curPos++) {
                            fileData[count++] = raf.readByte();
                        }

                        InputStream in = new ByteArrayInputStream(fileData);

                        //准备
                        String inSQL = "INSERT SF_FLOWFILE_STORE VALUES(?, ?)";
                        PreparedStatement pstmt = m_conn.prepareStatement(inSQL);
                        try {
                            //执行
                            pstmt.setInt(1, prjDTO.getProjectId());
                            // For a ByteArrayInputStream, available() is the whole array length,
                            // so the full buffer, prefix included, is stored.
                            pstmt.setBinaryStream(2, in, in.available());
                            pstmt.execute();
                        } finally {
                            pstmt.close();
                        }
                        in.close();
                    }

                    //保存工程下尚不存在的组
                    int groupnum = prj.getGroupCount();

                    // One DTO is reused for every group; each field it carries is set afresh
                    // before each create.
                    SfGroupDTO groupDTO = new SfGroupDTO();

                    SinoFloGroup group;
                    for (int num = 0; num < groupnum; num++) {
                        group = prj.getNthGroup(num);

                        String groupName = group.getText("Name").trim();
                        // Group names for which util.isMask returns true are skipped; the others
                        // are created only when the existence query for this project and name
                        // returns no row, so resubmitting a project does not add the same group
                        // again.
                        if (!util.isMask(groupName)) {
                            sqlModel = (new SfGroupModel(null, null)).checkGroupExistModel(prjDTO.getProjectName(), groupName);

                            simpleQuery = new SimpleQuery(sqlModel, m_conn);
                            simpleQuery.setDTOClassName(SfGroupDTO.class.getName());
                            simpleQuery.executeQuery();
                            if (!simpleQuery.hasResult()) {
                                groupDTO.setGroupName(groupName);
                                groupDTO.setProjectName(prjDTO.getProjectName());
                                groupDTO.setGroupDesc(group.getText("Desc"));
                                groupDTO.setEnabled("Y");
                                sqlModel = (new SfGroupModel(null, groupDTO)).getDataCreateModel();
                                DBOperator.updateRecord(sqlModel, m_conn);
                            }
                        }
                    }

                    //保存工程下尚不存在的角色
                    int rolenum = prj.getRoleCount();

                    // Roles follow the group pattern without the isMask filter: a role is created
                    // only when the existence query for project and role name finds nothing.
                    SfRoleDTO roleDTO = new SfRoleDTO();

                    SinoFloRole role;
                    for (int num = 0; num < rolenum; num++) {
                        role = prj.getNthRole(num);
                        sqlModel = (new SfRoleModel(null, null)).checkRoleExistModel(prjDTO.getProjectName(), role.getText("Name").trim());
                        simpleQuery = new SimpleQuery(sqlModel, m_conn);
                        simpleQuery.setDTOClassName(SfGroupDTO.class.getName());
                        simpleQuery.executeQuery();
                        if (!simpleQuery.hasResult()) {
                            roleDTO.setRoleName(role.getText("Name").trim());
                            roleDTO.setProjectName(prjDTO.getProjectName());
                            roleDTO.setRoleDesc(role.getText("Desc"));
                            roleDTO.setEnabled("Y");
                            sqlModel = (new SfRoleModel(null, roleDTO)).getDataCreateModel();
                            DBOperator.updateRecord(sqlModel, m_conn);
                        }
                    }

                    //得到流程管理下所有过程个数
                    int procnum = prj.getProcedureCount();

                    // After each procedure is written this variable is replaced by the row read
                    // back, and the next procedure's fields are then set on that object.
                    SfProcedureDTO procDTO = new SfProcedureDTO();

                    SinoFloProcedure proc;
                    for (int num = 0; num < procnum; num++) {
                        //过程对象
                        proc = prj.getNthProcedure(num);

                        //过程
                        procDTO.setProcedureName(proc.getText("Name").trim());

                        //创建人员
                        procDTO.setCreatedBy(proc.getText("CreateUser"));

                        //创建时间
                        procDTO.setCreationDate(proc.getText("CreateDate"));

                        //最终更新人
                        procDTO.setLastUpdatedBy(proc.getText("ModifyUser"));

                        //最近更新时间
                        procDTO.setLastUpdateDate(today);
                        procDTO.setDescription(proc.getText("Desc"));
                        // InBasketMode and ProcDuration must be numeric text; a parse failure
                        // aborts the whole submission and rolls it back.
                        procDTO.setTrayType(Integer.parseInt(proc.getText("InBasketMode")));
                        procDTO.setDuration(Integer.parseInt(proc.getText("ProcDuration")));
                        procDTO.setMemo(proc.getText("Remarks"));
                        procDTO.setDefaultUrl(proc.getText("URL"));
                        procDTO.setProjectId(prjDTO.getProjectId());

                        //保存流程
                        sqlModel = (new SfProcedureModel(null, procDTO)).getDataCreateModel();
                        DBOperator.updateRecord(sqlModel, m_conn);
                        //获取流程id
                        sqlModel = (new SfProcedureModel(null, procDTO)).getLattestProcedureModel(procDTO.getProcedureName());

                        // The newest procedure with this name is read back to obtain the procedure
                        // ID used for its tasks and flows; if none is found the request ends and
                        // is rolled back.
                        simpleQuery = new SimpleQuery(sqlModel, m_conn);
                        simpleQuery.setDTOClassName(SfProcedureDTO.class.getName());
                        simpleQuery.executeQuery();
                        if (!simpleQuery.hasResult()) {
                            resout.println("存取过程表单错误!");
                            return;
                        } else {
                            procDTO = (SfProcedureDTO) simpleQuery.getDTOSet().getLastDTO();
                        }

                        //添加过程下任务---存至数据库中
                        //任务个数
                        int tasknum = proc.getTaskCount();
                        SinoFloTask task;

                        // Reused across tasks; after each task it holds the row read back from the
                        // database, and its task ID is what the XML is rewritten with at the end
                        // of the loop.
                        SfTaskDTO taskDTO = new SfTaskDTO();
                        for (int num2 = 0; num2 < tasknum; num2++) {
                            //读任务
                            task = proc.getNthTask(num2);

                            //获得提交前的任务id
                            String oldID = task.getText("TaskID");

                            int dibID = task.getIntValue("DIBID");

                            //开始结束任务只在不存在时插入
                            if (dibID == ID_TASK_START || dibID == ID_TASK_STOP) {
                                //更新开始结束结点任务号
                                if (task.getIntValue("DIBID") == ID_TASK_START) {
                                    // START tasks use fixed task ID -1 and STOP tasks -2 together
                                    // with the procedure ID, and getStartStopTask then reloads
                                    // that row so taskDTO carries the stored task ID.
                                    taskDTO.setTaskId( -1);
                                    //判断是否已经在任务模板表中存在，如果不存在，则插入
                                    sqlModel = (new SfTaskModel(null, null)).insertIfNotExists( -1, "START", procDTO.getProcedureId(), 0);
                                } else if (task.getIntValue("DIBID") == ID_TASK_STOP) {
                                    taskDTO.setTaskId( -2);
                                    //判断是否已经在任务模板表中存在，如果不存在，则插入
                                    sqlModel = (new SfTaskModel(null, null)).insertIfNotExists( -2, "STOP", procDTO.getProcedureId(), 0);
                                }

                                DBOperator.updateRecord(sqlModel, m_conn);

                                // Both branches above set a negative ID, so the reload runs for
                                // every START or STOP task.
                                if (taskDTO.getTaskId() < 0) {
                                    //获得插入的任务
                                    sqlModel = (new SfTaskModel(null, taskDTO)).getStartStopTask(taskDTO.getTaskId());

                                    simpleQuery = new SimpleQuery(sqlModel, m_conn);
                                    simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
                                    simpleQuery.executeQuery();
                                    if (!simpleQuery.hasResult()) {
                                        resout.println("存取任务表单错误!");
                                        return;
                                    } else {
                                        taskDTO = (SfTaskDTO) simpleQuery.getDTOSet().getLastDTO();
                                    }
                                }
                            } else {
                                // For every other task, the file's TaskID minus its first
                                // character becomes the Tid, so an ID such as X12 gives 12; an
                                // empty or non-numeric remainder throws and rolls the submission
                                // back.
                                taskDTO.setProcedureId(procDTO.getProcedureId());

                                //修改分支任务名称
                                if (dibID == ID_TASK_SPLIT) {
                                    // Split and join tasks get fixed names in both the DTO and the
                                    // XML; because the read-back below looks tasks up by name,
                                    // every split or join is fetched through that shared name.
                                    taskDTO.setTaskName("SPLIT");
                                    task.replaceFieldValue("Name", "SPLIT");
                                } else if (dibID == ID_TASK_JOIN) {
                                    taskDTO.setTaskName("JOIN");
                                    task.replaceFieldValue("Name", "JOIN");
                                } else {
                                    taskDTO.setTaskName(task.getText("Name"));
                                }

                                //截取任务id去掉首字符，库中存储的是int型
                                taskDTO.setTid(Integer.parseInt(oldID.substring(1, oldID.length())));
                                taskDTO.setTaskDesc(task.getText("Desc"));
                                taskDTO.setGroupName(task.getText("TaskGroup"));
                                taskDTO.setRoleName(task.getText("TaskRole"));

                                //添加流向字段
                                if (dibID == ID_TASK_JOIN) {
                                    // With JoinConfig 1 and findInFlowProp returning 1 for this
                                    // task, the stored flow type is 3; otherwise JoinConfig is
                                    // stored as read.
                                    int joinConfig = task.getIntValue("JoinConfig");

                                    //有辅流汇入时加2
                                    if (proc.flows.findInFlowProp(oldID) == 1) {
                                        joinConfig = joinConfig + 2;
                                    }
                                    taskDTO.setFlowType(joinConfig);
                                } else if (dibID == ID_TASK_SUBFLOW || dibID == ID_TASK_SUPPLEMENT) {
                                    //子流程,附加任务的流向类型定为4
                                    taskDTO.setFlowType(4);
                                } else if (dibID == ID_TASK_BRANCH || dibID == ID_TASK_BMEET || dibID == ID_TASK_BGROUP) {
                                    //分支、条件、无条件汇合结点类型为1
                                    taskDTO.setFlowType(1);
                                } else if (dibID == ID_TASK_SPLIT) {
                                    // A split with FlowType 0 maps to 2 and any other value to 3;
                                    // the same FlowType later decides the property of the flows
                                    // leaving this split.
                                    if (task.getIntValue("FlowType") == 0) {
                                        taskDTO.setFlowType(2);
                                    } else {
                                        taskDTO.setFlowType(3);
                                    }
                                } else {
                                    //缺省值
                                    taskDTO.setFlowType(0);
                                }

                                taskDTO.setApi(task.getText("LaunchProg"));
                                // TaskDuration, LeadDayMode, CycleType and isShowCopy are parsed
                                // with parseInt; a missing or non-numeric value aborts and rolls
                                // back.
                                taskDTO.setDuration(Integer.parseInt(task.getText("TaskDuration")));
                                taskDTO.setDurationUnit(Integer.parseInt(task.getText("LeadDayMode")));
                                taskDTO.setDivRight(task.getText("SectionValue"));
                                // The control-type checks that follow are tried in order, so
                                // CaseHandleMode 1 gives 1 whatever else is set, and a task with
                                // both CycleMode and CommentMode set to 1 gets 2.
                                taskDTO.setDivHidden(task.getText("HiddenValue"));

                                //添加控制流程字段
                                if (task.getIntValue("CaseHandleMode") == 1) {
                                    //选择停留时间
                                    taskDTO.setControlType(1);
                                } else if (task.getIntValue("CycleMode") == 1) {
                                    //循环模式
                                    taskDTO.setControlType(2);
                                } else if (task.getIntValue("CommentMode") == 1) {
                                    //监督模式
                                    taskDTO.setControlType(3);
                                } else {
                                    //如果都未选择，则设为缺省值0
                                    taskDTO.setControlType(0);
                                }

                                taskDTO.setCycleType(Integer.parseInt(task.getText("CycleType")));
                                taskDTO.setReviewGroup(task.getText("CommentGroup"));
                                taskDTO.setReviewRole(task.getText("CommentRole"));
                                taskDTO.setReviewDesc(task.getText("CommentApplmsg"));
                                taskDTO.setReviewDivRight(task.getText("CommentSectionValue"));
                                taskDTO.setReviewDivHidden(task.getText("CommentHiddenValue"));

                                //添加抄送通知字段
                                taskDTO.setCopyFlag(Integer.parseInt(task.getText("isShowCopy")));
                                taskDTO.setCopyReason(task.getText("CopyReason"));
                                taskDTO.setCopyHiddenDiv(task.getText("CopyHiddenDiv"));
                                taskDTO.setCopyUrl(task.getText("CopyUrl"));

                                taskDTO.setAttribute1(task.getText("Attribute1"));
                                taskDTO.setAttribute2(task.getText("Attribute2"));
                                taskDTO.setAttribute3(task.getText("Attribute3"));
                                taskDTO.setAttribute4(task.getText("Attribute4"));
                                taskDTO.setAttribute5(task.getText("Attribute5"));

                                taskDTO.setUrl(task.getText("URL"));

                                //保存任务
                                sqlModel = (new SfTaskModel(null, taskDTO)).getDataCreateModel();
                                // Executes the create model for the task on the shared connection.
                                DBOperator.updateRecord(sqlModel, m_conn);

                                //获得任务id
                                sqlModel = (new SfTaskModel(null, taskDTO)).getLattestTaskModel(taskDTO.getTaskName());

                                // The newest task with this name is read back for its ID; if none
                                // is found the request ends and everything is rolled back.
                                simpleQuery = new SimpleQuery(sqlModel, m_conn);
                                simpleQuery.setDTOClassName(SfTaskDTO.class.getName());
                                simpleQuery.executeQuery();
                                if (!simpleQuery.hasResult()) {
                                    resout.println("存取任务表单错误!");
                                    return;
                                } else {
                                    taskDTO = (SfTaskDTO) simpleQuery.getDTOSet().getLastDTO();
                                }
                            }

                            //重设过程下taskid和replace流向对应的taskid
                            //更新xml中任务id
                            task.replaceFieldValue("TaskID", taskDTO.getTaskId());
                            // The database task ID replaces the old ID in this task and, through
                            // proc.flows, in the procedure's flows; the flow loop below parses
                            // PrevTaskID and NextTaskID with Integer.parseInt and finds tasks by
                            // PrevTaskID, so it runs only after every task has been processed.
                            SinoFloInfos infos = proc.flows;
                            infos.replaceTaskID(oldID, String.valueOf(taskDTO.getTaskId()));
                        }

                        //添加流程下流向--存至数据库中
                        //流程下流向个数
                        int flownum = proc.getFlowCount();

                        SinoFloInfo flow;
                        // Reused for every flow; all fields it carries are set again before each
                        // create.
                        SfFlowDTO flowDTO = new SfFlowDTO();
                        for (int num2 = 0; num2 < flownum; num2++) {
                            //读流向
                            flow = proc.getNthFlow(num2);

                            flowDTO.setProcedureId(procDTO.getProcedureId());
                            flowDTO.setFlowDesc(flow.getText("Desc"));
                            flowDTO.setFromTaskId(Integer.parseInt(flow.getText("PrevTaskID")));
                            flowDTO.setToTaskId(Integer.parseInt(flow.getText("NextTaskID")));
                            flowDTO.setFlowCode(flow.getText("SelectionCode"));
                            // Flow type is chosen by priority: PickMode gives 3, then
                            // DistributeMode 1, then CycleMode 2, else 0; a flow with both
                            // DistributeMode and CycleMode non-zero gets 1.
                            if (flow.getIntValue("PickMode") != 0) {
                                flowDTO.setFlowType(3);
                            } else if (flow.getIntValue("DistributeMode") != 0) {
                                flowDTO.setFlowType(1);
                            } else if (flow.getIntValue("CycleMode") != 0) {
                                flowDTO.setFlowType(2);
                            } else {
                                flowDTO.setFlowType(0);
                            }

                            flowDTO.setHint(flow.getText("ApplMsg"));

                            //判断分支任务下主、辅流，重新设置流向性质
                            task = proc.getTaskByID(flow.getText("PrevTaskID"));
                            // The source task is found by its rewritten ID. Flows leaving a split
                            // whose FlowType is 0 get property 1; for other splits, a Type of "辅流"
                            // gives 2 and anything else 0; flows from non-split tasks get 0.
                            if (task.getIntValue("DIBID") == ID_TASK_SPLIT) {
                                if (task.getIntValue("FlowType") == 0) {
                                    flowDTO.setFlowProp(1);
                                } else {
                                    if (flow.getText("Type").equals("辅流")) {
                                        flowDTO.setFlowProp(2);
                                    } else {
                                        flowDTO.setFlowProp(0);
                                    }
                                }
                            } else {
                                flowDTO.setFlowProp(0);
                            }

                            //向库中插入数据
                            sqlModel = (new SfFlowModel(null, flowDTO)).getDataCreateModel();
                            // Each flow is written on the shared connection and becomes part of
                            // the same transaction.
                            DBOperator.updateRecord(sqlModel, m_conn);
                        }
                    }
                }
            }

            // Closed before commit; the finally block closes it again, which has no effect on an
            // already closed RandomAccessFile.
            raf.close();

            m_conn.commit();
            // commitFlag tells the finally block that the whole run completed, so it commits
            // instead of rolling back.
            commitFlag = true;

            // "success" is written only after the commit call has returned.
            resout.println("success");
        } catch (Exception e) {
            // Any exception from parsing, SQL or number conversion is logged and answered with
            // "Query Exception!"; commitFlag is still false, so finally rolls back.
            Logger.logError(e);
            resout.println("Query Exception!");
        } finally {
            //关闭相应子对象
            resout.close();
            // Releases the file handle before the temporary file is deleted below.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    Logger.logError(e.getMessage());
                }
            }

            //删除临时文件
            DeleteFile(upFiles[0].getAbsolutePath());

            //关闭链接
            if (m_conn != null) {
                try {
                    // Commit or rollback is decided here so that early returns and exceptions both
                    // leave no partial projects in the database.
                    if (commitFlag == true) {
                        m_conn.commit();
                    } else {
                        m_conn.rollback();
                    }
                    // The previous auto-commit mode is restored before the connection is handed
                    // back through closeDBConnection.
                    m_conn.setAutoCommit(autocommit);
                } catch (SQLException e) {
                    Logger.logError(e.getMessage());
                }
                DBManager.closeDBConnection(m_conn);
            }
        }
    }

    /**
     * <p>删除临时文件</p>
     */
    private boolean DeleteFile(String path) {
        boolean flag = false;
        File file = new File(path);
        // 文件存在则进行删除
        if (file.exists()) {
            // Deletion is attempted only when the path exists, so a missing file is silently
            // ignored.
            file.delete();
        }
        return flag;
    }
}
