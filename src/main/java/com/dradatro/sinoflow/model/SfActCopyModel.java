/*
 * Produces parameterized SQL for rows of SF_ACT_COPY, where an act is copied from one login name
 * to another, each wrapped in an SQLModel with its statement and ordered argument list. The
 * inherited create, update, delete, primary-key, multi-condition and page methods read their
 * values from the SfActCopyDTO passed to the constructor. The other methods take their values as
 * parameters, or, for the notice list and count, from the user account's id. Every method only
 * builds a statement, and running it is left to the caller. Status values set here are 0 at copy
 * creation, 1 once read and 2 once disabled, and the notice queries leave out status 2.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfActCopyDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the SQL statements for the SF_ACT_COPY table (copies of workflow acts sent to other users).
 */
public class SfActCopyModel extends BaseSQLProducer {

    /**
     * Kept as the concrete user type so that getNoticesModel and getNoticesCountModel can bind its
     * user id to SU2.USER_ID, which limits results to copies whose TASK_USER is this user.
     */
    private SfUserBaseDTO sfUser = null;

    /**
     * The DTO goes to the superclass as dtoParameter, and the DTO-based methods cast it back to
     * SfActCopyDTO, so any other DTO type fails there with a ClassCastException.
     */
    public SfActCopyModel(SfUserBaseDTO userAccount, SfActCopyDTO dtoParameter) {
        super(userAccount, dtoParameter);
        this.sfUser = userAccount;
    }

    public SQLModel getDataCreateModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        SfActCopyDTO sfActCopy = (SfActCopyDTO) dtoParameter;
        // Ten placeholders are bound in column order, and COPY_ID gets no value here. Both date
        // values are passed as the DTO returns them and converted by CONVERT(DATETIME, ?) in the
        // statement.
        String sqlStr = "INSERT INTO  SF_ACT_COPY( ACT_ID, CASE_ID, TASK_URL, USER_MSG, FROM_USER, TASK_USER, HIDDEN_DIV, STATUS, FROM_DATE, COMPLETE_DATE) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?,CONVERT(DATETIME, ?), CONVERT(DATETIME, ?))";
        sqlModel.setSqlStr(sqlStr);
        args.add(sfActCopy.getActId());
        args.add(sfActCopy.getCaseId());
        args.add(sfActCopy.getTaskUrl());
        args.add(sfActCopy.getUserMsg());
        args.add(sfActCopy.getFromUser());
        args.add(sfActCopy.getTaskUser());
        args.add(sfActCopy.getHiddenDiv());
        args.add(Integer.valueOf(sfActCopy.getStatus()));
        args.add(sfActCopy.getFromDate());
        args.add(sfActCopy.getCompleteDate());
        sqlModel.setArgs(args);
        return sqlModel;
    }

    public SQLModel getDataUpdateModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        SfActCopyDTO sfActCopy = (SfActCopyDTO) dtoParameter;
        // Only STATUS and COMPLETE_DATE change. Arguments follow placeholder order, which is why
        // the key is added last.
        String sqlStr = "UPDATE SF_ACT_COPY SET STATUS = ?, COMPLETE_DATE = CONVERT(DATETIME, ?) WHERE COPY_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        args.add(Integer.valueOf(sfActCopy.getStatus()));
        args.add(sfActCopy.getCompleteDate());
        args.add(Integer.valueOf(sfActCopy.getCopyId()));
        sqlModel.setArgs(args);
        return sqlModel;
    }

    public SQLModel getDataDeleteModel() {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        SfActCopyDTO sfActCopy = (SfActCopyDTO) dtoParameter;
        // Deletes by key alone, and the statement touches no other table.
        String sqlStr = "DELETE FROM SF_ACT_COPY WHERE COPY_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        args.add(Integer.valueOf(sfActCopy.getCopyId()));
        sqlModel.setArgs(args);
        return sqlModel;
    }

    public SQLModel getPrimaryKeyDataModel() {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        SfActCopyDTO sfActCopy = (SfActCopyDTO) dtoParameter;
        // Joins the copy to the act view by act id, the view's task to SF_TASK, and SF_USER twice
        // by login name, with SU2 for the sender and SU1 for the receiver. TASK_URL and HIDDEN_DIV
        // come from the task's copy columns, not from the stored row. As these are inner joins, a
        // copy whose act, task or either user has no match returns no row. The isolation clause
        // lets the read see uncommitted rows.
        String sqlStr = "SELECT  SAC.COPY_ID, SAC.ACT_ID, SAC.CASE_ID, ST.COPY_URL TASK_URL, SAC.USER_MSG, SAC.FROM_USER, SAC.TASK_USER, ST.COPY_HIDDEN_DIV HIDDEN_DIV, SAC.STATUS, SAC.FROM_DATE, SAC.COMPLETE_DATE, SAAV.SFACT_PROC_NAME, SAAV.SFACT_TASK_NAME, SAAV.SFACT_APPL_COLUMN_1, SAAV.SFACT_APPL_COLUMN_2, ST.COPY_REASON, SU1.USERNAME TO_USER_NAME, SU2.USERNAME FROM_USER_NAME, SAC.READER_NOTE FROM SF_ACT_COPY SAC, SF_ACT_ALL_V SAAV, SF_TASK ST, SF_USER SU1, SF_USER SU2 WHERE SAC.COPY_ID = ? AND SAAV.SFACT_ACT_ID = SAC.ACT_ID AND SAAV.SFACT_TASK_ID = ST.TASK_ID AND SAC.FROM_USER = SU2.LOGIN_NAME AND SAC.TASK_USER = SU1.LOGIN_NAME AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        args.add(Integer.valueOf(sfActCopy.getCopyId()));
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * Multi-condition query; empty strings and non-positive numbers in the DTO disable their condition.
     */
    public SQLModel getMuxDataModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        SfActCopyDTO sfActCopy = (SfActCopyDTO) dtoParameter;
        // Each condition takes its value twice, once for the disabling test and once for the
        // comparison, so 24 arguments are bound in pairs in column order. Text values reach LIKE
        // as given, without added wildcards, so they match exactly unless they hold their own % or
        // _. A copy id or status of 0 or less disables that test, so status 0 cannot be searched
        // for, while status 1 returns only read copies. Under SQL null rules a null text value
        // makes its condition unknown and excludes every row, so only "" turns a text filter off.
        String sqlStr = "SELECT  COPY_ID, ACT_ID, CASE_ID, TASK_URL, USER_MSG, FROM_USER, TASK_USER, HIDDEN_DIV, STATUS, FROM_DATE, COMPLETE_DATE, READER_NOTE FROM SF_ACT_COPY WHERE (? <= 0 OR COPY_ID = ?) AND (? = '' OR ACT_ID LIKE ?) AND (? = '' OR CASE_ID LIKE ?) AND (? = '' OR TASK_URL LIKE ?) AND (? = '' OR USER_MSG LIKE ?) AND (? = '' OR FROM_USER LIKE ?) AND (? = '' OR TASK_USER LIKE ?) AND (? = '' OR HIDDEN_DIV LIKE ?) AND (? <= 0 OR STATUS = ?) AND (? = '' OR FROM_DATE = CONVERT(DATETIME, ?)) AND (? = '' OR COMPLETE_DATE = CONVERT(DATETIME, ?)) AND (? = '' OR READER_NOTE LIKE ?) AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        args.add(Integer.valueOf(sfActCopy.getCopyId()));
        args.add(Integer.valueOf(sfActCopy.getCopyId()));
        args.add(sfActCopy.getActId());
        args.add(sfActCopy.getActId());
        args.add(sfActCopy.getCaseId());
        args.add(sfActCopy.getCaseId());
        args.add(sfActCopy.getTaskUrl());
        args.add(sfActCopy.getTaskUrl());
        args.add(sfActCopy.getUserMsg());
        args.add(sfActCopy.getUserMsg());
        args.add(sfActCopy.getFromUser());
        args.add(sfActCopy.getFromUser());
        args.add(sfActCopy.getTaskUser());
        args.add(sfActCopy.getTaskUser());
        args.add(sfActCopy.getHiddenDiv());
        args.add(sfActCopy.getHiddenDiv());
        args.add(Integer.valueOf(sfActCopy.getStatus()));
        args.add(Integer.valueOf(sfActCopy.getStatus()));
        args.add(sfActCopy.getFromDate());
        args.add(sfActCopy.getFromDate());
        args.add(sfActCopy.getCompleteDate());
        args.add(sfActCopy.getCompleteDate());
        args.add(sfActCopy.getReaderNote());
        args.add(sfActCopy.getReaderNote());
        sqlModel.setArgs(args);
        return sqlModel;
    }

    public SQLModel getPageQueryModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        SfActCopyDTO sfActCopy = (SfActCopyDTO) dtoParameter;
        // Uses the same filters and argument pairs as getMuxDataModel, with SAC-qualified columns,
        // and adds joins for user names, act view fields and COPY_REASON. Here SU1 is the sender
        // and SU2 the receiver, the reverse of getPrimaryKeyDataModel, though the output column
        // names are the same.
        String sqlStr = "SELECT  SAC.COPY_ID, SAC.ACT_ID, SAC.CASE_ID, SAC.TASK_URL, SAC.USER_MSG, SAC.FROM_USER, SAC.TASK_USER, SAC.HIDDEN_DIV, SAC.STATUS, SAC.FROM_DATE, SAC.COMPLETE_DATE, SAC.READER_NOTE, SU1.USERNAME FROM_USER_NAME, SU2.USERNAME TO_USER_NAME, SAAV.SFACT_PROC_NAME, SAAV.SFACT_TASK_NAME, SAAV.SFACT_APPL_COLUMN_1, SAAV.SFACT_APPL_COLUMN_2, ST.COPY_REASON FROM SF_ACT_COPY SAC, SF_USER SU1, SF_USER SU2, SF_ACT_ALL_V SAAV, SF_TASK ST WHERE (? <= 0 OR SAC.COPY_ID = ?) AND (? = '' OR SAC.ACT_ID LIKE ?) AND (? = '' OR SAC.CASE_ID LIKE ?) AND (? = '' OR SAC.TASK_URL LIKE ?) AND (? = '' OR SAC.USER_MSG LIKE ?) AND (? = '' OR SAC.FROM_USER LIKE ?) AND (? = '' OR SAC.TASK_USER LIKE ?) AND (? = '' OR SAC.HIDDEN_DIV LIKE ?) AND (? <= 0 OR SAC.STATUS = ?) AND (? = '' OR SAC.FROM_DATE = CONVERT(DATETIME, ?)) AND (? = '' OR SAC.COMPLETE_DATE = CONVERT(DATETIME, ?)) AND (? = '' OR SAC.READER_NOTE LIKE ?) AND SU1.LOGIN_NAME = SAC.FROM_USER AND SU2.LOGIN_NAME = SAC.TASK_USER AND SAAV.SFACT_ACT_ID = SAC.ACT_ID AND SAAV.SFACT_TASK_ID = ST.TASK_ID AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        args.add(Integer.valueOf(sfActCopy.getCopyId()));
        args.add(Integer.valueOf(sfActCopy.getCopyId()));
        args.add(sfActCopy.getActId());
        args.add(sfActCopy.getActId());
        args.add(sfActCopy.getCaseId());
        args.add(sfActCopy.getCaseId());
        args.add(sfActCopy.getTaskUrl());
        args.add(sfActCopy.getTaskUrl());
        args.add(sfActCopy.getUserMsg());
        args.add(sfActCopy.getUserMsg());
        args.add(sfActCopy.getFromUser());
        args.add(sfActCopy.getFromUser());
        args.add(sfActCopy.getTaskUser());
        args.add(sfActCopy.getTaskUser());
        args.add(sfActCopy.getHiddenDiv());
        args.add(sfActCopy.getHiddenDiv());
        args.add(Integer.valueOf(sfActCopy.getStatus()));
        args.add(Integer.valueOf(sfActCopy.getStatus()));
        args.add(sfActCopy.getFromDate());
        args.add(sfActCopy.getFromDate());
        args.add(sfActCopy.getCompleteDate());
        args.add(sfActCopy.getCompleteDate());
        args.add(sfActCopy.getReaderNote());
        args.add(sfActCopy.getReaderNote());
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * Creates a copy of the given act for another user; the task's copy URL and hidden div
     * are used when set, otherwise those of the act.
     *
     * @param actId
     *            ACT_ID of the act to copy
     * @param msg
     *            message for the receiver
     * @param from
     *            login name of the sender
     * @param to
     *            login name of the receiver
     */
    public SQLModel getCopyDataCreateModel(String actId, String msg, String from, String to)
            throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();

        // This is an INSERT ... SELECT, so one row is inserted per act-view row with this act id
        // joined to its task, and an unknown actId inserts nothing. The new copy starts with
        // status 0, FROM_DATE set to the current time and an empty COMPLETE_DATE. The placeholders
        // for message, sender and receiver sit in the select list before the WHERE, which is why
        // actId is added last.
        String sqlStr = "INSERT INTO  SF_ACT_COPY( ACT_ID, CASE_ID, TASK_URL, USER_MSG, FROM_USER, "
                + "TASK_USER, HIDDEN_DIV, STATUS, FROM_DATE, COMPLETE_DATE) SELECT SAI.SFACT_ACT_ID, "
                + "SAI.SFACT_CASE_ID, CASE WHEN ST.COPY_URL IS NULL OR ST.COPY_URL = '' THEN SAI.SFACT_URL"
                + " ELSE ST.COPY_URL END, ?, ?, ?, CASE  "
                + " WHEN ST.COPY_HIDDEN_DIV IS NULL OR ST.COPY_HIDDEN_DIV = '' THEN SAI.SFACT_TASK_HIDDEN"
                + " ELSE ST.COPY_HIDDEN_DIV END,"
                + " 0, GETDATE(), '' FROM SF_TASK ST, SF_ACT_ALL_V SAI WHERE SAI.SFACT_ACT_ID = ? AND SAI.SFACT_TASK_ID = ST.TASK_ID";
        sqlModel.setSqlStr(sqlStr);
        args.add(msg);
        args.add(from);
        args.add(to);
        args.add(actId);
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * Marks a copy as read (status 1).
     */
    public SQLModel setReadCopyModel(int copyId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        // Sets both COMPLETE_DATE and LAST_UPDATE_DATE to the database's current time, so calling
        // it again on the same copy only moves those times forward.
        String sqlStr = "UPDATE SF_ACT_COPY SET STATUS = 1, COMPLETE_DATE = GETDATE(), LAST_UPDATE_DATE = GETDATE() WHERE COPY_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        args.add(Integer.valueOf(copyId));
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * Disables a copy (status 2).
     */
    public SQLModel setDisableCopyModel(int copyId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        // Status 2 is the value that the notice list and count exclude, so a disabled copy drops
        // out of both.
        String sqlStr = "UPDATE SF_ACT_COPY SET STATUS = 2, COMPLETE_DATE = GETDATE(), LAST_UPDATE_DATE = GETDATE() WHERE COPY_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        args.add(Integer.valueOf(copyId));
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * Stores the reader's note on a copy.
     */
    public SQLModel setCopyOpinionModel(int copyId, String opinion)
            throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        // Overwrites any earlier note and updates LAST_UPDATE_DATE. STATUS is left unchanged, so
        // storing a note does not mark the copy read.
        String sqlStr = "UPDATE SF_ACT_COPY SET READER_NOTE = ?, LAST_UPDATE_DATE = GETDATE() WHERE COPY_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        args.add(opinion);
        args.add(Integer.valueOf(copyId));
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * Reads the act view row belonging to a copy; its case id is the act's case id plus ":" and the copy id.
     */
    public SQLModel getAct(int copyId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        // The act id is converted to text to compare with the view's SFACT_ACT_ID, and the
        // expected case id is built from the copy. For example, CASE_ID "C10" with COPY_ID 7 gives
        // "C10:7", and the view row must carry that composed case id to match.
        String sqlStr = "SELECT SACV.* FROM SF_ACT_COPY_V SACV, SF_ACT_COPY SAC WHERE SAC.COPY_ID = ? AND CONVERT(VARCHAR,SAC.ACT_ID,1) = SACV.SFACT_ACT_ID AND SACV.SFACT_CASE_ID = (SAC.CASE_ID + ':' + CONVERT(VARCHAR,SAC.COPY_ID,1)) AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        args.add(Integer.valueOf(copyId));
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * Lists the copies received by the current user that are not disabled, with optional filters.
     */
    public SQLModel getNoticesModel(String URL, String keyword, String subject,
            String createby) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        // The first placeholder is the base URL, and the '?copyID=' inside quotes is literal text,
        // not a bind parameter. So a URL "view.jsp" with copy 7 gives "view.jsp?copyID=7". That
        // leaves eight placeholders: the URL, the user id and three filter pairs, matched by the
        // argument order below. SFACT_PROC_NAME is a fixed literal, and SFACT_APPL_MSG joins the
        // act's process and task names with " - ".
        String sqlStr = "SELECT  SAC.COPY_ID ID, SAC.ACT_ID SFACT_ACT_ID, SAC.CASE_ID SFACT_CASE_ID, "
                + "(? + '?copyID=' + CONVERT(VARCHAR,SAC.COPY_ID,1)) SFACT_URL, "
                + "SAC.USER_MSG, SAC.FROM_USER, SAC.TASK_USER, SAC.HIDDEN_DIV, SAC.STATUS, SAC.FROM_DATE SFACT_FROM_DATE, SAC.COMPLETE_DATE, SAC.READER_NOTE, "
                + "SU1.USERNAME SFACT_FROM_TASK_USER, SU2.USERNAME TO_USER_NAME, '\u6284\u9001' SFACT_PROC_NAME, (SAAV.SFACT_PROC_NAME + ' - ' + SAAV.SFACT_TASK_NAME) SFACT_APPL_MSG, "
                + "SAAV.SFACT_TASK_NAME, SAAV.SFACT_APPL_COLUMN_1, SAAV.SFACT_APPL_COLUMN_2, ST.COPY_REASON,"
                + " SA.CATEGORY_NAME FROM SF_ACT_COPY SAC, SF_USER SU1, SF_USER SU2, SF_ACT_ALL_V SAAV, SF_TASK ST, SF_APPLICATION SA WHERE "
                + "( SAC.ACT_ID = SAAV.SFACT_ACT_ID ) AND SU1.LOGIN_NAME = SAC.FROM_USER AND SU2.USER_ID = ? AND SU2.LOGIN_NAME = SAC.TASK_USER "
                + "AND SAAV.SFACT_TASK_ID = ST.TASK_ID AND (SAC.STATUS <> 2) AND SAAV.SFACT_APPDEF_ID = SA.APP_ID "
                + "AND (? = '' OR SU1.USERNAME LIKE ?) "
                + "AND (? = '' OR SAAV.SFACT_APPL_COLUMN_1 LIKE ?) "
                + "AND (? = '' OR SAAV.SFACT_APPL_COLUMN_2 LIKE ?) AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        // Order matters: the URL and the user id fill the two placeholders that come before the
        // filters.
        args.add(URL);
        args.add(Integer.valueOf(sfUser.getUserId()));

        // A null or empty filter passes "" twice so its `? = ''` test is true. Otherwise the value
        // is wrapped for a substring LIKE, e.g. "abc" becomes "%abc%". The createby pair fills the
        // SU1.USERNAME condition.
        if ((createby != null) && (!createby.equals(""))) {
            args.add("%" + createby + "%");
            args.add("%" + createby + "%");
        } else {
            args.add("");
            args.add("");
        }

        // The keyword pair fills the SFACT_APPL_COLUMN_1 condition.
        if ((keyword != null) && (!keyword.equals(""))) {
            args.add("%" + keyword + "%");
            args.add("%" + keyword + "%");
        } else {
            args.add("");
            args.add("");
        }

        // The subject pair fills the SFACT_APPL_COLUMN_2 condition.
        if ((subject != null) && (!subject.equals(""))) {
            args.add("%" + subject + "%");
            args.add("%" + subject + "%");
        } else {
            args.add("");
            args.add("");
        }

        sqlModel.setArgs(args);
        return sqlModel;
    }

    public SQLModel getNoticesCountModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();

        // Counts with the same user, status and act-view joins as getNoticesModel, but without the
        // SF_TASK join or the three filters. The number therefore ignores any filter the list
        // applied.
        String sqlStr = "SELECT COUNT(1) COUNTNO "
                + "FROM SF_ACT_COPY SAC, SF_USER SU1, SF_USER SU2, SF_ACT_ALL_V SAAV, SF_APPLICATION SA "
                + "WHERE ( SAC.ACT_ID = SAAV.SFACT_ACT_ID ) "
                + "AND SU1.LOGIN_NAME = SAC.FROM_USER "
                + "AND SU2.USER_ID = ? "
                + "AND SU2.LOGIN_NAME = SAC.TASK_USER "
                + "AND SAC.STATUS <> 2 "
                + "AND SAAV.SFACT_APPDEF_ID = SA.APP_ID AT ISOLATION READ UNCOMMITTED";
        sqlModel.setSqlStr(sqlStr);
        args.add(Integer.valueOf(sfUser.getUserId()));
        sqlModel.setArgs(args);
        return sqlModel;
    }

    /**
     * Selects the rows changed since their last migration.
     */
    public SQLModel getMigratedModel() throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        // Selects rows whose LAST_UPDATED is later than LAST_MIGRATED, or is empty. No argument
        // list is set because the statement has no placeholders.
        String sqlStr = "SELECT * FROM  SF_ACT_COPY WHERE LAST_UPDATED > LAST_MIGRATED OR LAST_UPDATED = '' AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);
        return sqlModel;
    }

    /**
     * Stamps the migration time of a copy.
     *
     * @param id
     *            COPY_ID of the row
     */
    public SQLModel setMigratedModel(String id) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List args = new ArrayList();
        // Call this after handling a row from getMigratedModel. LAST_MIGRATED then holds the
        // current time, so the row is skipped next time unless LAST_UPDATED later moves past it.
        // The id is bound as the given string.
        String sqlStr = "UPDATE SF_ACT_COPY SET LAST_MIGRATED = GETDATE() WHERE COPY_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        args.add(id);
        sqlModel.setArgs(args);
        return sqlModel;
    }
}
