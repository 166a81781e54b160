// Stand-in for the framework class com.dradatro.base.data.Row, which no registry serves.
package com.dradatro.base.data;

import com.dradatro.base.exception.ContainerException;

import java.util.ArrayList;
import java.util.List;

/**
 * One result row: field names in column order, each with its value as a String. Names are looked
 * up without regard to case; the first field of a name wins.
 */
public class Row {

    private final List<String> names = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public Row() {
    }

    public void addField(String name, String value) {
        names.add(name);
        values.add(value);
    }

    /**
     * Overwrites the value of the field, or adds the field when the row has none of that name.
     */
    public void setField(String name, String value) {
        int i = indexOf(name);
        if (i < 0) {
            addField(name, value);
        } else {
            values.set(i, value);
        }
    }

    public String getStrValue(String name) throws ContainerException {
        int i = indexOf(name);
        if (i < 0) {
            throw new ContainerException("No field " + name + " in row " + names);
        }
        return values.get(i);
    }

    /**
     * The value of the field at the 0-based index.
     */
    public String getStrValue(int index) throws ContainerException {
        if (index < 0 || index >= values.size()) {
            throw new ContainerException("No field at index " + index + " in row " + names);
        }
        return values.get(index);
    }

    /**
     * The field names in column order, as they were given.
     */
    public List<String> getFieldNames() {
        return new ArrayList<String>(names);
    }

    private int indexOf(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
