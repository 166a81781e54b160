/*
 * Builds the SQL for SF_PROJECT: adding a version, listing a project's versions, choosing the
 * latest version of each project a login may administer, and finding a project by procedure or by
 * id. Each method puts its values in the argument list in placeholder order, and the query methods
 * take their keys as arguments rather than from the DTO.
 */
package com.dradatro.sinoflow.user.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.user.dto.SfProjectDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfProjectModel</p>
 *
 * <p>Description: Program Data Model Object:SF_PROJECT</p>
 * One row per uploaded version of a project; a newer version has a higher PROJECT_ID, so the last
 * row of a query ordered by PROJECT_ID is the latest version.
 */
public class SfProjectModel extends BaseSQLProducer {

    /**
     * 功能：SF_PROJECT SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfProjectDTO
     */
    public SfProjectModel(SfUserBaseDTO userAccount, SfProjectDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：插入工程（新版本）
     */
    public SQLModel getDataCreateModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfProjectDTO project = (SfProjectDTO) dtoParameter;
        // PROJECT_ID is left out of the column list, so the table side supplies it; the nine
        // values below follow the column order exactly.
        String sqlStr = "INSERT INTO SF_PROJECT(PROJECT_NAME, DESCRIPTION, CREATED_BY, CREATION_DATE, LAST_UPDATED_BY,"
                + " LAST_UPDATE_DATE, ENABLED, EFFECTIVE_DATE, VERSION) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(project.getProjectName());
        sqlArgs.add(project.getDescription());
        sqlArgs.add(project.getCreatedBy());
        sqlArgs.add(project.getCreationDate());
        sqlArgs.add(project.getLastUpdatedBy());
        sqlArgs.add(project.getLastUpdateDate());
        sqlArgs.add(project.getEnabled());
        sqlArgs.add(project.getEffectiveDate());
        sqlArgs.add(project.getVersion());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：查询工程的各版本，最后一行为最新版本
     */
    public SQLModel getLattestProjectModel(String projName) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Every version comes back, oldest first; an unknown name gives no rows, and then there is
        // no last row to take.
        String sqlStr = "SELECT * FROM SF_PROJECT WHERE PROJECT_NAME = ? ORDER BY PROJECT_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(projName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：查询用户有权提交的各工程的最新版本
     */
    public SQLModel getLattestProjectByUserModel(String loginName) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // The inner query finds the projects the login holds SF_ADMIN_AUTHORITY rows for and keeps
        // the highest PROJECT_ID per name; the outer query returns those rows sorted by name. If
        // project A has versions 4 and 9 and the user has authority on A, only row 9 is returned;
        // several authority rows for A still yield it once, since IN matches it once.
        String sqlStr = "SELECT SP.* FROM SF_PROJECT SP WHERE SP.PROJECT_ID IN (SELECT MAX(SP2.PROJECT_ID)"
                + " FROM SF_PROJECT SP2, SF_ADMIN_AUTHORITY SAA, SF_USER SU WHERE SU.LOGIN_NAME = ?"
                + " AND SAA.USER_ID = SU.USER_ID AND SP2.PROJECT_NAME = SAA.PROJECT_NAME GROUP BY SP2.PROJECT_NAME)"
                + " ORDER BY SP.PROJECT_NAME";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(loginName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：查询过程所属的工程
     */
    public SQLModel getProjectByProcIdModel(int procId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Joins through the procedure's own PROJECT_ID, so the result is the version the procedure
        // was stored under, which need not be the latest.
        String sqlStr = "SELECT SPJ.* FROM SF_PROJECT SPJ, SF_PROCEDURE SP WHERE SP.PROCEDURE_ID = ? AND SPJ.PROJECT_ID = SP.PROJECT_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(procId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：根据工程ID查询
     */
    public SQLModel getProjectIdModel(int projectId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT * FROM SF_PROJECT WHERE PROJECT_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(projectId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
