/*
 * DAO for the copy-activity table that hands the user and parameter DTO to BaseDAO and supplies
 * SfActCopyModel as its SQL producer.
 */
package com.dradatro.sinoflow.dao;

import com.dradatro.base.dto.DTO;
import com.dradatro.framework.dao.BaseDAO;
import com.dradatro.framework.dto.BaseUserDTO;
import com.dradatro.sinoflow.dto.SfActCopyDTO;
import com.dradatro.sinoflow.model.SfActCopyModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.sql.Connection;

/**
 * <p>Title: SfActCopyDAO </p>
 */

public class SfActCopyDAO extends BaseDAO {

    /**
     * 功能：抄送活动表DAO类构造器
     */
    public SfActCopyDAO(SfUserBaseDTO userAccount, SfActCopyDTO dtoParameter, Connection conn) {
        super(userAccount, dtoParameter, conn);
    }

    /**
     * The casts assume the parameter DTO is an SfActCopyDTO and the user an SfUserBaseDTO; any
     * other type raises ClassCastException.
     */
    protected void initSQLProducer(BaseUserDTO userAccount, DTO dtoParameter) {
        SfActCopyDTO dtoPara = (SfActCopyDTO) dtoParameter;
        super.sqlProducer = new SfActCopyModel((SfUserBaseDTO) userAccount, dtoPara);
    }
}
