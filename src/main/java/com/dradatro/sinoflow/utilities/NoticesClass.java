/*
 * Pairs a notice source's NOTICE_ID with the rows that source returned.
 */
package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.RowSet;

public class NoticesClass {
    public RowSet rowset;
    public String id;
}
