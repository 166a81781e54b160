/*
 * Builds the query for the holiday rows of one named holiday table from a given year on, ordered
 * by year. It returns an SQLModel holding the SQL and its two arguments.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfHolidaysDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfHolidaysModel</p>
 *
 * <p>Description: Program Data Model Object:SF_HOLIDAYS</p>
 */
public class SfHolidaysModel extends BaseSQLProducer {

    /**
     * 功能：SF_HOLIDAYS SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfHolidaysDTO
     */
    public SfHolidaysModel(SfUserBaseDTO userAccount, SfHolidaysDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：假日表 name 自 startYear 年起各年的假日
     */
    public SQLModel getHolidaysAfter(String name, int startYear) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // YEAR is written as a quoted identifier so the column name is not read as a keyword. The
        // >= comparison includes startYear itself.
        String sqlStr = "SELECT * FROM SF_HOLIDAYS WHERE NAME = ? AND \"YEAR\" >= ? ORDER BY \"YEAR\"";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(name);
        sqlArgs.add(Integer.valueOf(startYear));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
