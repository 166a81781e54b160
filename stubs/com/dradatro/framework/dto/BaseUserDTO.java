// Stand-in for the framework class com.dradatro.framework.dto.BaseUserDTO, which no registry serves.
package com.dradatro.framework.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * The signed-in user as the framework knows it: id and login name.
 */
public class BaseUserDTO extends CheckBoxDTO {

    private int userId = 0;
    private String loginName = "";

    public BaseUserDTO() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
