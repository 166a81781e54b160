/*
 * Produces the SQL for e-notes: inserting one, setting its ENABLED flag, and listing or counting
 * the undeleted notes addressed to the account passed to the constructor. The list and the count
 * share NOTICES_FROM, so both see the same rows when no filter is set. The list also joins the
 * sender, the act view and the application to supply its display columns. Each method returns an
 * SQLModel whose argument list follows the order of its placeholders.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfEnoteDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfEnoteModel</p>
 *
 * <p>Description: Program Data Model Object:SF_ENOTE</p>
 * E-notes (催办) sent to the users of an act. ENABLED 'N' marks a deleted note.
 */
public class SfEnoteModel extends BaseSQLProducer {

    /**
     * The addressee whose notes are listed and counted.
     */
    private SfUserBaseDTO sfUser = null;

    /**
     * The notes of the user, with the act each is about, as the notice rows of SfActCopyModel.
     */
    private static final String NOTICES_FROM = " FROM SF_ENOTE SE, SF_USER SU1, SF_ACT_ALL_V SAAV, SF_APPLICATION SA"
            + " WHERE SE.TO_USER_ID = ? AND SE.ENABLED <> 'N' AND SU1.USER_ID = SE.FROM_USER_ID"
            + " AND SAAV.SFACT_ACT_ID = SE.ACT_ID AND SA.APP_ID = SAAV.SFACT_APPDEF_ID";

    /**
     * 功能：SF_ENOTE SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfEnoteDTO
     */
    public SfEnoteModel(SfUserBaseDTO userAccount, SfEnoteDTO dtoParameter) {
        super(userAccount, dtoParameter);
        // Kept so getNoticesModel and getNoticesCountModel can bind the addressee's USER_ID. Both
        // call getUserId on it, so userAccount must not be null when they are used.
        sfUser = userAccount;
    }

    /**
     * 功能：插入催办通知（ENOTE_ID 由数据库编号）
     */
    public SQLModel getDataCreateModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfEnoteDTO enote = (SfEnoteDTO) dtoParameter;
        String sqlStr = "INSERT INTO SF_ENOTE(ACT_ID, FROM_DATE, FROM_USER_ID, TO_USER_ID, URL, READ, MSG, ENABLED)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        sqlModel.setSqlStr(sqlStr);
        // Arguments follow the column list one for one. ENOTE_ID is left out, and READ, ENABLED
        // and the other values go in exactly as the DTO holds them.
        sqlArgs.add(enote.getActId());
        sqlArgs.add(enote.getFromDate());
        sqlArgs.add(Integer.valueOf(enote.getFromUserId()));
        sqlArgs.add(Integer.valueOf(enote.getToUserId()));
        sqlArgs.add(enote.getUrl());
        sqlArgs.add(enote.getRead());
        sqlArgs.add(enote.getMsg());
        sqlArgs.add(enote.getEnabled());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：设置通知的 ENABLED（删除为 'N'）
     */
    public SQLModel getDataUpdateModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfEnoteDTO enote = (SfEnoteDTO) dtoParameter;
        String sqlStr = "UPDATE SF_ENOTE SET ENABLED = ? WHERE ENOTE_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(enote.getEnabled());
        // Only ENABLED changes, and only on the row with the DTO's enoteId. Setting 'N' hides the
        // note from both the list and the count, through the ENABLED test in NOTICES_FROM.
        sqlArgs.add(Integer.valueOf(enote.getEnoteId()));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：当前用户未删除的通知，新的在前；createby（发送人姓名）、keyword、subject 为空时不限
     */
    public SQLModel getNoticesModel(String URL, String keyword, String subject, String createby) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT SE.ENOTE_ID ID, SE.ACT_ID SFACT_ACT_ID, SAAV.SFACT_CASE_ID, ? + SE.URL SFACT_URL, SE.MSG SFACT_USER_MSG,"
                + " SE.READ, SE.FROM_DATE SFACT_FROM_DATE, SU1.USERNAME SFACT_FROM_TASK_USER, SAAV.SFACT_PROC_NAME, SAAV.SFACT_TASK_NAME,"
                + " SAAV.SFACT_APPL_MSG, SAAV.SFACT_APPL_COLUMN_1, SAAV.SFACT_APPL_COLUMN_2, SA.CATEGORY_NAME" + NOTICES_FROM
                + " AND (? = '' OR SU1.USERNAME LIKE ?) AND (? = '' OR SAAV.SFACT_APPL_COLUMN_1 LIKE ?)"
                + " AND (? = '' OR SAAV.SFACT_APPL_COLUMN_2 LIKE ?) ORDER BY SE.FROM_DATE DESC, SE.ENOTE_ID DESC";
        sqlModel.setSqlStr(sqlStr);
        // Placeholders bind in text order. The URL prefix in the select list comes first, then
        // TO_USER_ID inside NOTICES_FROM, then three filter pairs: sender name (createby),
        // SFACT_APPL_COLUMN_1 (keyword) and SFACT_APPL_COLUMN_2 (subject).
        sqlArgs.add(URL);
        sqlArgs.add(Integer.valueOf(sfUser.getUserId()));
        addLike(sqlArgs, createby);
        addLike(sqlArgs, keyword);
        addLike(sqlArgs, subject);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * A filter pair: "" twice when the filter is null or empty, else "%value%" twice.
     */
    static void addLike(List sqlArgs, String value) {
        // Each pair feeds one (? = '' OR col LIKE ?) test. With an empty value, the first half is
        // true and the filter drops out. With ab, both arguments become %ab%, so the first half is
        // false and the LIKE keeps only values containing ab.
        String like = (value != null && !value.equals("")) ? "%" + value + "%" : "";
        sqlArgs.add(like);
        sqlArgs.add(like);
    }

    /**
     * 功能：当前用户未删除的通知数，列名 COUNT
     */
    public SQLModel getNoticesCountModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT COUNT(1) COUNT" + NOTICES_FROM;
        sqlModel.setSqlStr(sqlStr);
        // Only the addressee is bound. The filters of getNoticesModel are not applied, so this
        // counts all undeleted notes.
        sqlArgs.add(Integer.valueOf(sfUser.getUserId()));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
