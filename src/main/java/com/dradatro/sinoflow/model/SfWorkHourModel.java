/*
 * Produces the lookup of one SF_WORK_HOUR row by its key, with the key read from the SfWorkHourDTO
 * handed to the constructor and kept by the base producer as dtoParameter.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfWorkHourDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfWorkHourModel</p>
 *
 * <p>Description: Program Data Model Object:SF_WORK_HOUR</p>
 */
public class SfWorkHourModel extends BaseSQLProducer {

    /**
     * 功能：SF_WORK_HOUR SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfWorkHourDTO
     */
    public SfWorkHourModel(SfUserBaseDTO userAccount, SfWorkHourDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：根据主键查询工作时间
     */
    public SQLModel getPrimaryKeyDataModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // The constructor accepts only an SfWorkHourDTO, which is what this cast relies on.
        SfWorkHourDTO workHour = (SfWorkHourDTO) dtoParameter;
        String sqlStr = "SELECT * FROM SF_WORK_HOUR WHERE WORK_HOUR_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        // Only workHourId is read; an id with no matching row gives an empty result.
        sqlArgs.add(Integer.valueOf(workHour.getWorkHourId()));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
