/*
 * Builds the queries that read application rows, most of them together with their procedure's URL
 * and tray type. APP_INFO is the shared base, and the lookups by id or by name append their WHERE
 * clause to it. getPrimaryKeyDataModel and getMuxDataModel take the id from the SfApplicationDTO
 * passed to the constructor.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfApplicationModel</p>
 *
 * <p>Description: Program Data Model Object:SF_APPLICATION</p>
 * An application row comes with PROC_URL (DEFAULT_URL) and TRAY_TYPE of its procedure in the
 * latest version of its project.
 */
public class SfApplicationModel extends BaseSQLProducer {

    /**
     * The LEFT JOIN keeps applications that have no matching procedure. The subquery picks the
     * largest PROJECT_ID for the application's project name. For example, if rows 3 and 7 share
     * the name, only the procedure under project 7 is joined.
     */
    private static final String APP_INFO = "SELECT SA.*, SP.DEFAULT_URL PROC_URL, SP.TRAY_TYPE FROM SF_APPLICATION SA"
            + " LEFT JOIN SF_PROCEDURE SP ON SP.PROCEDURE_NAME = SA.PROCEDURE_NAME"
            + " AND SP.PROJECT_ID = (SELECT MAX(PROJECT_ID) FROM SF_PROJECT WHERE PROJECT_NAME = SA.PROJECT_NAME)";

    /**
     * 功能：SF_APPLICATION SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfApplicationDTO
     */
    public SfApplicationModel(SfUserBaseDTO userAccount, SfApplicationDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：根据主键查询应用
     */
    public SQLModel getPrimaryKeyDataModel() throws SQLModelException {
        // The cast relies on the constructor accepting only an SfApplicationDTO.
        return getAppInfoById(((SfApplicationDTO) dtoParameter).getAppId());
    }

    /**
     * 功能：根据应用ID查询应用及其流程信息
     */
    public SQLModel getAppInfoById(int appId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // APP_INFO ends without a WHERE clause, so this appended clause is its first.
        String sqlStr = APP_INFO + " WHERE SA.APP_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(appId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：根据应用名称查询应用及其流程信息；分类、工程、流程为空时不限
     */
    public SQLModel getAppInfoByName(String appName, String category, String projName, String procName) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // COALESCE makes both null and "" skip a filter, so each filter value is bound twice. For
        // example, category null and projName "P" keep only the project test. ORDER BY APP_ID puts
        // the lowest id first.
        String sqlStr = APP_INFO + " WHERE SA.APP_NAME = ? AND (COALESCE(?, '') = '' OR SA.CATEGORY_NAME = ?)"
                + " AND (COALESCE(?, '') = '' OR SA.PROJECT_NAME = ?) AND (COALESCE(?, '') = '' OR SA.PROCEDURE_NAME = ?)"
                + " ORDER BY SA.APP_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(appName);
        sqlArgs.add(category);
        sqlArgs.add(category);
        sqlArgs.add(projName);
        sqlArgs.add(projName);
        sqlArgs.add(procName);
        sqlArgs.add(procName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：应用的表单字段对应（LINK_*_FIELD 列）
     */
    public SQLModel getMuxDataModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfApplicationDTO app = (SfApplicationDTO) dtoParameter;
        // Reads SF_APPLICATION alone, so PROC_URL and TRAY_TYPE are absent from this result.
        String sqlStr = "SELECT * FROM SF_APPLICATION WHERE APP_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(app.getAppId()));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
