// Stand-in for the framework class com.dradatro.base.web.ServletForwarder, which no registry serves.
package com.dradatro.base.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Passes a request on to the view that answers it.
 */
public class ServletForwarder {

    private final HttpServletRequest req;
    private final HttpServletResponse res;

    public ServletForwarder(HttpServletRequest req, HttpServletResponse res) {
        this.req = req;
        this.res = res;
    }

    /**
     * Forwards to a context-relative url (a query string may follow); an absolute http(s) url,
     * such as a business application's form read from the database, is redirected to instead.
     * An empty or null url does nothing.
     */
    public void forwardView(String url) throws ServletException, IOException {
        if (url == null || url.equals("")) {
            return;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            res.sendRedirect(url);
        } else {
            req.getRequestDispatcher(url).forward(req, res);
        }
    }
}
