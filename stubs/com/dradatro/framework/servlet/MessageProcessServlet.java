// Stand-in for the framework class com.dradatro.framework.servlet.MessageProcessServlet, which no registry serves.
package com.dradatro.framework.servlet;

import com.dradatro.base.message.Message;
import com.dradatro.framework.security.bean.SessionUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows the message kept in the session, as an error or as a note.
 */
public class MessageProcessServlet extends BaseServlet {

    public void performTask(HttpServletRequest req, HttpServletResponse res) throws IOException {
        res.setContentType("text/html; charset=GBK");
        Message message = SessionUtil.getMessage(req);
        PrintWriter out = res.getWriter();
        out.println("<html><head><title>提示信息</title></head><body>");
        if (message != null) {
            if (message.isError()) {
                out.println("<p class=\"error\">错误：" + message.getText() + "</p>");
            } else {
                out.println("<p class=\"message\">" + message.getText() + "</p>");
            }
        }
        out.println("</body></html>");
        out.flush();
    }
}
