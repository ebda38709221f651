/*
 * Orders Row objects by a list of sort specs such as "distance desc". The constructor resolves
 * each spec once against the metadata into a zero-based column index and a direction. compare then
 * walks the columns in order and returns the first non-zero result. Each value is compared as a
 * number if both parse as one, otherwise as a date, otherwise as case-insensitive text.
 */
package com.dravavik.brick.proximity;

import com.dravavik.util.auxil.Util;
import com.dravavik.util.log.Logger;
import com.dravavik.util.sql.ProxResultSetMetaData;

import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupingResultSetComparator implements Comparator {

	private Logger log = new Logger(GroupingResultSetComparator.class);
    protected static final String SPACE     = " ";
    protected static final String ASCENDING = "asc";
    protected static final String DESCENDING = "desc";
    protected static final String INDEX = "index";
    protected static final String NAME = "name";
    protected static final String DIRECTION = "direction";
    protected List sortColumns = null;
    protected Map  columnIndexMap = null;
    /**
     * sortColumns is assigned here and then replaced inside createIndexMap by the bare column
     * names, without their directions.
     */
    public GroupingResultSetComparator(List sortColumns, ProxResultSetMetaData pmd) {
        this.sortColumns = sortColumns;
        columnIndexMap = createIndexMap(pmd, sortColumns);
    }
    protected Map createIndexMap(ProxResultSetMetaData pmd, List sortColumns) {
        List newSortCols = new ArrayList();
        Map retc = new HashMap();
        Iterator sortColumnIter = sortColumns.iterator();
        String sortName = null;
        String direction = null;
        String[] vals = null;
        Map columnMap = null;
        while (sortColumnIter.hasNext()) {
            sortName = (String)sortColumnIter.next();
            sortName = sortName.trim();
            direction = ASCENDING;
            // A spec with a space splits into a name and a direction. "distance desc" gives the
            // name distance and the direction desc; tokens after the second are ignored. A spec
            // with no space sorts ascending, and a direction other than asc or desc throws.
            if (sortName.indexOf(SPACE) != -1) {
                vals = sortName.split(SPACE);
                if (!vals[1].equalsIgnoreCase(ASCENDING) && !vals[1].equalsIgnoreCase(DESCENDING)) {
                    throw new RuntimeException("Invalid sort direction " + vals[1] + " supplied for column " + vals[0]);
                }
                sortName = vals[0];
                direction = vals[1];
            }
            // A name missing from the metadata throws here, so a bad spec fails when the
            // comparator is built and not during sorting.
            Integer index =  getIndex(pmd, sortName);
            if (index == null) {
                throw new RuntimeException("Data Does not contain column, name");
            }
            columnMap = new HashMap();
            columnMap.put(DIRECTION, direction);
            columnMap.put(INDEX, index);
            retc.put(sortName, columnMap);
            newSortCols.add(sortName);
        }
        this.sortColumns = newSortCols;
        return retc;
    }
    protected Integer getIndex(ProxResultSetMetaData pmd, String name) {
     Integer retc = null;
     for (int i = 1; i <= pmd.getColumnCount(); i++) {
        String mdName = pmd.getColumnName(i).trim();
        if  (mdName.equalsIgnoreCase(name)) {
            // Metadata columns are numbered from 1, so subtracting 1 gives the zero-based index
            // used for Row.get.
            retc  = new Integer( i - 1);
            break;
        }
    }
    return retc;
   }

   public boolean equals(Object o) {
       return false;
   }

   public int compare(Object o1, Object o2) {
        int retc = 0;
        Row f = (Row)o1;
        Row s = (Row)o2;
        Iterator colIter = sortColumns.iterator();
        String colName = null;
        Map columnInfoMap = null;
        Integer colIndex = null;
        String direction = null;
        while (colIter.hasNext()) {
           colName = (String)colIter.next();
           columnInfoMap = (Map)columnIndexMap.get(colName);
           if (columnInfoMap == null) {
                throw new RuntimeException("Results for sorting do not contain column " + colName);
           }
           colIndex = (Integer)columnInfoMap.get(INDEX);
           direction = (String)columnInfoMap.get(DIRECTION);
           retc = compareColumn(f, s, colIndex);
           // For a descending column, the sign is flipped before the zero test, so ties still fall
           // through to the next column.
           if (direction.equalsIgnoreCase(DESCENDING)) {
                retc *= -1;
            }
            if (retc != 0) {
                break;
            }
        }
        return retc;
    }


    /**
     * Numeric parsing is tried first, so "10" sorts after "9"; a plain text comparison would put
     * it first. The date format from Util is tried only when numeric parsing fails for either
     * value.
     */
    protected int compareColumn(Row f, Row s, Integer columnIndx) {
        String val = ((String)f.get(columnIndx)).trim();
        String val1 = ((String)s.get(columnIndx)).trim();
        try {
            Double d = new Double(val);
            Double d1 = new Double(val1);
            return d.compareTo(d1);
        } catch (Exception de ) {
            try {
                DateFormat fmt = Util.getDateFormat();
                Date d = new Date(fmt.parse(val).getTime());
                Date d1 = new Date(fmt.parse(val1).getTime());
                return d.compareTo(d1);
            } catch (Exception e) {
                return val.compareToIgnoreCase(val1);
            }
        }

    }
}
