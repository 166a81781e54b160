/*
 * Builds the parameterised query that reads the automatic field assignments of one task from
 * SF_AUTO_VALUE, returning the SQL text and its single argument together in one SQLModel for a
 * caller to run.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfAutoValueModel</p>
 *
 * <p>Description: Program Data Model Object:SF_AUTO_VALUE</p>
 */
public class SfAutoValueModel extends BaseSQLProducer {

    /**
     * 功能：SF_AUTO_VALUE SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfTaskDTO
     */
    public SfAutoValueModel(SfUserBaseDTO userAccount, SfTaskDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：任务表单的自动赋值 (FIELD_NAME, ASSIGN_ON, ASSIGN_TYPE, ASSIGN_VALUE)
     */
    public SQLModel getAutoValueModel(int taskId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT FIELD_NAME, ASSIGN_ON, ASSIGN_TYPE, ASSIGN_VALUE FROM SF_AUTO_VALUE WHERE TASK_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        // The one placeholder is TASK_ID, so the boxed int is the only argument. A task with no
        // assignments gives an empty result, not an error.
        sqlArgs.add(Integer.valueOf(taskId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
