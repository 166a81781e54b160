// Stand-in for the framework class com.dradatro.base.data.RowSet, which no registry serves.
package com.dradatro.base.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a query, in the order the database returned them.
 */
public class RowSet {

    private final List<Row> rows = new ArrayList<Row>();

    public RowSet() {
    }

    public void addRow(Row row) {
        rows.add(row);
    }

    public int getSize() {
        return rows.size();
    }

    /**
     * The row at the 0-based index.
     */
    public Row getRow(int i) {
        return rows.get(i);
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }
}
