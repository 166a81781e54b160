/*
 * Writes the server's current local time as plain text in the form `yyyy-MM-dd HH:mm:ss`, using
 * GBK, and closes the response.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.framework.servlet.BaseServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: 取SERVER端时间</p>
 * <p>Description: 取SERVER端现在时间</p>
 */
public class GetServerTime extends BaseServlet {
    private static final String m_sContentType = "text/html; charset=GBK";
    public void performTask(HttpServletRequest req, HttpServletResponse res) throws IOException {
        res.setContentType(m_sContentType);
        PrintWriter resout = res.getWriter();
        // The calendar only carries the current instant to the formatter; `HH` gives a 24-hour
        // clock in the server's default time zone.
        Calendar now=Calendar.getInstance();
        now.setTime(new Date());
        DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today=dformat.format(now.getTime());
        resout.write(today);
        resout.flush();
        resout.close();
    }
}
