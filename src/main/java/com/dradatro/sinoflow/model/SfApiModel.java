/*
 * Builds the query that reads a task's API script rows from SF_API, keyed by task id.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfApiModel</p>
 *
 * <p>Description: Program Data Model Object:SF_API</p>
 */
public class SfApiModel extends BaseSQLProducer {

    /**
     * 功能：SF_API SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfTaskDTO
     */
    public SfApiModel(SfUserBaseDTO userAccount, SfTaskDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：任务的接口脚本（SFQUERYOPEN 等 15 列），以最后一行为准
     */
    public SQLModel getTaskApiModel(int taskId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Takes every column of each row. The argument is SF_TASK's taskId, not the designer tid.
        String sqlStr = "SELECT * FROM SF_API WHERE TASK_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(taskId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
