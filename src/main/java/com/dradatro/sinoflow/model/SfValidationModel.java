/*
 * Builds the parameterised query that reads the validation rules attached to one task: for each
 * rule the field it applies to, its label, the kind of check and its size and pattern values. The
 * task id comes in as a method argument rather than from the SfTaskDTO given to the constructor.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfTaskDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfValidationModel</p>
 *
 * <p>Description: Program Data Model Object:SF_VALIDATION</p>
 */
public class SfValidationModel extends BaseSQLProducer {

    /**
     * 功能：SF_VALIDATION SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfTaskDTO
     */
    public SfValidationModel(SfUserBaseDTO userAccount, SfTaskDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：任务表单的校验 (FIELD_NAME, FIELD_DESC, VALIDATION_TYPE, CHECK_SIZE, MATCH_PATTERN)
     */
    public SQLModel getValidationModel(int taskId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT FIELD_NAME, FIELD_DESC, VALIDATION_TYPE, CHECK_SIZE, MATCH_PATTERN FROM SF_VALIDATION WHERE TASK_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        // The id fills the only placeholder; a task with no rules matches no rows.
        sqlArgs.add(Integer.valueOf(taskId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
