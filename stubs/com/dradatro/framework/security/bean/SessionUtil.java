// Stand-in for the framework class com.dradatro.framework.security.bean.SessionUtil, which no registry serves.
package com.dradatro.framework.security.bean;

import com.dradatro.base.message.Message;
import com.dradatro.framework.dto.BaseUserDTO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * What the framework keeps in the HttpSession: the signed-in user and the current message.
 */
public class SessionUtil {

    /** Session attribute of the signed-in user. */
    public static final String USER_ACCOUNT = "$$framework_user_account$$";
    /** Session attribute of the current message. */
    public static final String MESSAGE = "$$framework_message$$";

    /**
     * The signed-in user, or null when there is no session or nobody signed in.
     */
    public static BaseUserDTO getUserAccount(HttpServletRequest req) {
        HttpSession session = req.getSession(false);
        return session == null ? null : (BaseUserDTO) session.getAttribute(USER_ACCOUNT);
    }

    public static void setUserAccount(HttpServletRequest req, BaseUserDTO user) {
        req.getSession().setAttribute(USER_ACCOUNT, user);
    }

    /**
     * The current message, or null when there is none.
     */
    public static Message getMessage(HttpServletRequest req) {
        HttpSession session = req.getSession(false);
        return session == null ? null : (Message) session.getAttribute(MESSAGE);
    }
}
