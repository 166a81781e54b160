/*
 * Produces one query over SF_WORK_SCHEDULE that fetches either a single schedule or every
 * schedule, chosen by the id in the SfWorkScheduleDTO passed to the constructor.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfWorkScheduleDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfWorkScheduleModel</p>
 *
 * <p>Description: Program Data Model Object:SF_WORK_SCHEDULE</p>
 */
public class SfWorkScheduleModel extends BaseSQLProducer {

    /**
     * 功能：SF_WORK_SCHEDULE SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfWorkScheduleDTO
     */
    public SfWorkScheduleModel(SfUserBaseDTO userAccount, SfWorkScheduleDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：查询工作日程；WORK_SCHEDULE_ID 为 0 或以下时查全部，第一行为缺省日程
     */
    public SQLModel getMuxDataModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfWorkScheduleDTO schedule = (SfWorkScheduleDTO) dtoParameter;
        // Each ? is positional, so the same id must be bound twice, once per placeholder. With id
        // 0 the first test is true and all rows come back in id order; with id 3 only the row
        // whose WORK_SCHEDULE_ID is 3 comes back.
        String sqlStr = "SELECT * FROM SF_WORK_SCHEDULE WHERE (? <= 0 OR WORK_SCHEDULE_ID = ?) ORDER BY WORK_SCHEDULE_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(schedule.getWorkScheduleId()));
        sqlArgs.add(Integer.valueOf(schedule.getWorkScheduleId()));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
