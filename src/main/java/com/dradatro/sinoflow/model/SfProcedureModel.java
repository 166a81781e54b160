/*
 * Produces the SQL for procedures: reading one by id, reading its and its project's descriptions,
 * inserting one, and finding the newest procedure of a given name in a project.
 * getPrimaryKeyDataModel, getDataCreateModel and getLattestProcedureModel take their ids from the
 * SfProcedureDTO given to the constructor. getDescModel takes the procedure id as an argument
 * instead.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfProcedureDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfProcedureModel</p>
 *
 * <p>Description: Program Data Model Object:SF_PROCEDURE</p>
 */
public class SfProcedureModel extends BaseSQLProducer {

    /**
     * 功能：SF_PROCEDURE SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfProcedureDTO
     */
    public SfProcedureModel(SfUserBaseDTO userAccount, SfProcedureDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：根据主键查询流程
     */
    public SQLModel getPrimaryKeyDataModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Only the DTO's procedureId is read. No row comes back when no procedure has that id.
        SfProcedureDTO procedure = (SfProcedureDTO) dtoParameter;
        String sqlStr = "SELECT * FROM SF_PROCEDURE WHERE PROCEDURE_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(procedure.getProcedureId()));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：流程及其工程的描述 (PROJECT_DESC, PROCEDURE_DESC)
     */
    public SQLModel getDescModel(int procId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // This is an inner join, so a procedure whose PROJECT_ID matches no project gives no row.
        // Both tables have a DESCRIPTION column, hence the aliases.
        String sqlStr = "SELECT SPJ.DESCRIPTION PROJECT_DESC, SP.DESCRIPTION PROCEDURE_DESC FROM SF_PROCEDURE SP, SF_PROJECT SPJ"
                + " WHERE SP.PROCEDURE_ID = ? AND SPJ.PROJECT_ID = SP.PROJECT_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(procId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：插入流程（PROCEDURE_ID 由数据库编号）
     */
    public SQLModel getDataCreateModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfProcedureDTO procedure = (SfProcedureDTO) dtoParameter;
        String sqlStr = "INSERT INTO SF_PROCEDURE(PROJECT_ID, PROCEDURE_NAME, DESCRIPTION, CREATED_BY, CREATION_DATE,"
                + " LAST_UPDATED_BY, LAST_UPDATE_DATE, TRAY_TYPE, DURATION, MEMO, DEFAULT_URL) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        sqlModel.setSqlStr(sqlStr);
        // Eleven columns and eleven arguments, in the same order. PROCEDURE_ID is left out, and
        // the audit fields and dates go in as the DTO holds them.
        sqlArgs.add(Integer.valueOf(procedure.getProjectId()));
        sqlArgs.add(procedure.getProcedureName());
        sqlArgs.add(procedure.getDescription());
        sqlArgs.add(procedure.getCreatedBy());
        sqlArgs.add(procedure.getCreationDate());
        sqlArgs.add(procedure.getLastUpdatedBy());
        sqlArgs.add(procedure.getLastUpdateDate());
        sqlArgs.add(Integer.valueOf(procedure.getTrayType()));
        sqlArgs.add(Integer.valueOf(procedure.getDuration()));
        sqlArgs.add(procedure.getMemo());
        sqlArgs.add(procedure.getDefaultUrl());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：工程中最新插入的名为 procName 的流程（最后一行）
     */
    public SQLModel getLattestProcedureModel(String procName) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfProcedureDTO procedure = (SfProcedureDTO) dtoParameter;
        // The project comes from the DTO but the name from the argument. Ascending PROCEDURE_ID
        // puts the highest id last, so the last row is the newest, for example the one just
        // inserted through getDataCreateModel.
        String sqlStr = "SELECT * FROM SF_PROCEDURE WHERE PROJECT_ID = ? AND PROCEDURE_NAME = ? ORDER BY PROCEDURE_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(procedure.getProjectId()));
        sqlArgs.add(procName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
