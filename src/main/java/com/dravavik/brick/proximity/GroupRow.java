package com.dravavik.brick.proximity;

import java.io.Serializable;
import java.util.List;

/**
 * A row that stands for a group of rows; its values are those of the group's first row.
 */
class GroupRow implements Row, Serializable {
    private GroupingResultSet group;

    public GroupRow(GroupingResultSet group) {
        this.group = group;
    }

    public GroupingResultSet getGroup() {
        return group;
    }

    public Object get(int index) {
        List rows = group.getResults();
        return rows.isEmpty() ? null : ((Row) rows.get(0)).get(index);
    }
}
