/*
 * Holds one row of the SF_ACT_PAUSE table, which records that an activity instance and its current
 * task were suspended. It keeps who paused it, when and why, and the matching who, when and why of
 * its resumption. Fields default to 0 or empty strings, and the class only stores and returns
 * them.
 */
package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

public class SfActPauseDTO
    extends CheckBoxDTO {

    /**
     * <p/>
     * 暂停目录 Table: SF_ACT_PAUSE
     * 挂起实例及任务
     */

    private int    pauseId        = 0;
    private String actId          = "";
    /**
     * The current task id is an int while actId is a String, so the two keys need different
     * conversions when filled from query results.
     */
    private int    curTaskId      = 0;
    private String pauseDate      = "";
    private String pauseUser      = "";
    private String pauseReason    = "";
    /**
     * The three continue fields stay empty strings until their setters are called, so a record
     * read before resumption carries blanks here.
     */
    private String continueDate   = "";
    private String continueUser   = "";
    private String continueReason = "";
    private String enablingCtl    = "";

    public void setPauseId(int pauseId) {
        this.pauseId = pauseId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setCurTaskId(int curTaskId) {
        this.curTaskId = curTaskId;
    }

    public void setPauseDate(String pauseDate) {
        this.pauseDate = pauseDate;
    }

    public void setPauseUser(String pauseUser) {
        this.pauseUser = pauseUser;
    }

    public void setPauseReason(String pauseReason) {
        this.pauseReason = pauseReason;
    }

    public void setContinueDate(String continueDate) {
        this.continueDate = continueDate;
    }

    public void setContinueUser(String continueUser) {
        this.continueUser = continueUser;
    }

    public void setContinueReason(String continueReason) {
        this.continueReason = continueReason;
    }

    public void setEnablingCtl(String enablingCtl) {
        this.enablingCtl = enablingCtl;
    }

    public int getPauseId() {
        return pauseId;
    }

    public String getActId() {
        return actId;
    }

    public int getCurTaskId() {
        return curTaskId;
    }

    public String getPauseDate() {
        return pauseDate;
    }

    public String getPauseUser() {
        return pauseUser;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    public String getContinueDate() {
        return continueDate;
    }

    public String getContinueUser() {
        return continueUser;
    }

    public String getContinueReason() {
        return continueReason;
    }

    public String getEnablingCtl() {
        return enablingCtl;
    }
}
