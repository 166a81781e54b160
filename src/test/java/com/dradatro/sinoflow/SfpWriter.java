/*
 * Serialises task and link rows into the byte layout of a designer project file, so tests can
 * publish procedures directly. project writes a fixed header, the project fields, the distinct
 * groups and roles gathered from every task, a zero user count, then each procedure's fields, task
 * rows and link rows in turn. Integers are four bytes, low byte first. Strings are their GBK byte
 * length followed by those bytes.
 */
package com.dradatro.sinoflow;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a designer file (.sfp) as designer.SinoFloEngine reads it: one project with one or more procedures.
 * Each task or link row holds name/value pairs of its fields, e.g. {"TaskID","T1","DIBID","133"};
 * a field left out is "0" if numeric, else "". The tasks' groups and roles become the project's.
 */
public class SfpWriter {

    static final String DATE = "2024-01-01 00:00:00";

    /**
     * rows writes these fields in this exact order for every task, so this order is the file's
     * column order.
     */
    static final String[] TASK = {"TaskID", "DIBID", "Name", "Desc", "TaskGroup", "TaskRole", "LaunchProg",
        "TaskDuration", "LeadDayMode", "SectionValue", "HiddenValue", "JoinConfig", "FlowType", "CaseHandleMode",
        "CycleMode", "CycleType", "CommentMode", "CommentGroup", "CommentRole", "CommentApplmsg",
        "CommentSectionValue", "CommentHiddenValue", "isShowCopy", "CopyReason", "CopyHiddenDiv", "CopyUrl",
        "Attribute1", "Attribute2", "Attribute3", "Attribute4", "Attribute5", "URL"};

    static final String[] LINK = {"Desc", "PrevTaskID", "NextTaskID", "SelectionCode", "ApplMsg", "Type",
        "PickMode", "DistributeMode", "CycleMode"};

    /**
     * Fields in this list default to "0" when missing; all other fields default to "".
     */
    static final List<String> NUMERIC = Arrays.asList("DIBID", "TaskDuration", "LeadDayMode", "JoinConfig",
        "FlowType", "CaseHandleMode", "CycleMode", "CycleType", "CommentMode", "isShowCopy", "PickMode",
        "DistributeMode");

    public static byte[] project(String projectName, String procedureName, String[][] tasks, String[][] links) {
        return project(projectName, new String[] {procedureName}, new String[][][] {tasks}, new String[][][] {links});
    }

    /** Procedure i is named procedureNames[i] and has tasks[i] and links[i]. */
    public static byte[] project(String projectName, String[] procedureNames, String[][][] tasks, String[][][] links) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        text(out, "SFP");
        integer(out, 3);
        integer(out, 1);
        // project: Name, Desc, EffectiveDate
        text(out, projectName);
        text(out, "");
        text(out, DATE);
        // groups, then roles: Name, Desc
        for (String field : new String[] {"TaskGroup", "TaskRole"}) {
            // LinkedHashSet drops repeats but keeps first-seen order across procedures: the
            // parallel tests yield F.A, F.B, F.C and the single role Clerk.
            Set<String> names = new LinkedHashSet<>();
            for (String[][] procedureTasks : tasks) {
                for (String[] task : procedureTasks) {
                    // Rows without a group or role, such as START and STOP, add nothing.
                    if (!value(task, field).isEmpty()) {
                        names.add(value(task, field));
                    }
                }
            }
            integer(out, names.size());
            for (String name : names) {
                text(out, name);
                text(out, "");
            }
        }
        integer(out, 0); // users
        integer(out, procedureNames.length);
        for (int i = 0; i < procedureNames.length; i++) {
            // procedure: Name, Desc, CreateUser, CreateDate, ModifyUser, InBasketMode, ProcDuration, Remarks, URL
            for (String v : new String[] {procedureNames[i], "", "", DATE, "", "0", "0", "", ""}) {
                // All nine fields go out as strings, so InBasketMode and ProcDuration are written
                // as the text "0", not as integers.
                text(out, v);
            }
            // tasks and links need an entry for each procedure name; otherwise an
            // ArrayIndexOutOfBoundsException is thrown.
            rows(out, TASK, tasks[i]);
            rows(out, LINK, links[i]);
        }
        return out.toByteArray();
    }

    static void rows(ByteArrayOutputStream out, String[] fields, String[][] rows) {
        integer(out, rows.length);
        for (String[] row : rows) {
            for (String field : fields) {
                text(out, value(row, field));
            }
        }
    }

    static String value(String[] row, String field) {
        // Reads even positions as names and returns the first match, so rows must hold whole
        // pairs.
        for (int i = 0; i < row.length; i += 2) {
            if (row[i].equals(field)) {
                return row[i + 1];
            }
        }
        return NUMERIC.contains(field) ? "0" : "";
    }

    static void integer(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            // write(int) keeps only the low eight bits of each shifted value: 300 becomes bytes 2C
            // 01 00 00.
            out.write(v >> (8 * i));
        }
    }

    static void text(ByteArrayOutputStream out, String s) {
        // The length counts GBK bytes, not characters, so a Chinese character adds two.
        byte[] b = s.getBytes(Charset.forName("GBK"));
        integer(out, b.length);
        out.write(b, 0, b.length);
    }
}
