// Stand-in for the framework class com.dradatro.base.PubServlet, which no registry serves.
package com.dradatro.base;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet open to everyone, signed in or not: GET and POST both go to performTask.
 */
public abstract class PubServlet extends HttpServlet {

    public PubServlet() {
    }

    public abstract void performTask(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException;

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        performTask(req, res);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        performTask(req, res);
    }
}
