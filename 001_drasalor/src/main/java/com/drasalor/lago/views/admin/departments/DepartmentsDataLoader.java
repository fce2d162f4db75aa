/*
 * Supplies the rows of the departments list from the master data cache and the database.
 * preloadRowDatas picks either the top-level departments or the direct children of the context's
 * current department. It sorts them and converts each one to a StructuredDataTO that holds only
 * the sort column's value. loadRowDatas later reads the requested rows by key and converts them
 * with every column filled. Row keys are the department key as a decimal string, which getRowKey
 * parses back, and each database access opens its own cursor and wraps ComoException in
 * ServletEditorException.
 */
package com.drasalor.lago.views.admin.departments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class DepartmentsDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

    private final StructuredDataInfo structuredDataInfo;
    private final DepartmentsViewContext context;
    private SortKey sortKey;
    private final IMasterDataAccessor masterDataAccessor;

    public DepartmentsDataLoader(CMCursorFactory cursorFactory, Locale locale, DepartmentsViewContext context, IMasterDataAccessor masterDataAccessor) {
        super(cursorFactory, locale);
        this.context = context;
        this.masterDataAccessor = masterDataAccessor;
        // All six columns are registered, in declaration order.
        structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(DepartmentsColumnEnum.values()), false);
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
    }

    @Override
    public int getRowKeyLength() {
        // Rows are identified by a single integer, the one getRowKey returns.
        return 1;
    }

    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        // Reverses the setKey call in convert: a department key of 42 is stored as "42" and comes
        // back as {42}.
        return new int[]{Integer.parseInt(rowData.getKey())};
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            List<DepData> depDatas;
            // Without a current department, the list shows entries whose getDepdepkeyi is 0, the
            // value getParentDepartmentKey reads as the parent key; otherwise it shows the direct
            // sub-departments of the current one.
            if (context.currentDepartmentKey == null) {
                var tempDepDatas = masterDataAccessor.getDepartmentAccessor(context.projectTypeKey).getDepartments(null);
                // Sorting uses natural String order on getDepbezc, which is case-sensitive, so
                // "Zeta" comes before "alpha".
                depDatas = Arrays.stream(tempDepDatas).filter(t -> t.getDepdepkeyi() == 0).sorted(Comparator.comparing(DepData::getDepbezc))
                        .collect(Collectors.toList());
            } else {
                depDatas = masterDataAccessor.getDepartmentAccessor(context.projectTypeKey).getDirectSubDepartments(context.currentDepartmentKey, null);
                depDatas = depDatas.stream().sorted(Comparator.comparing(DepData::getDepbezc)).collect(Collectors.toList());
            }
            // getEnum returns null when the id matches no column.
            final DepartmentsColumnEnum sortColumn = DepartmentsColumnEnum.getEnum(sortColumnId);
            // The iterator is lazy: each department is converted, and queried for the workgroup
            // column, only when the caller advances to it, after this try block has already closed
            // its cursor; getAssignedWorkgroups opens its own.
            return depDatas.stream().map(departmentData -> convert(departmentData, sortColumn)).iterator();
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }


    /**
     * Fills every column; loadRowDatas uses this where full rows are needed.
     */
    private StructuredDataTO convertComplete(DepData data) {
        return convert(data, DepartmentsColumnEnum.values());
    }

    /**
     * The structure is built over all columns, but only the given ones receive values, so a
     * preloaded row carries just its sort column.
     */
    private StructuredDataTO convert(DepData data, DepartmentsColumnEnum... columns) {
        StructuredDataTO retval = new StructuredDataTO();
        retval.setKey(String.valueOf(data.getDepkeyi()));

        ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(DepartmentsColumnEnum.values()));
        for (DepartmentsColumnEnum column : columns) {
            String columnValue = getColumnValue(data, column);
            columnStructure.setColumnValue(column, columnValue);
        }

        retval.setColumnData(columnStructure.getColumnValues());
        return retval;
    }

    /**
     * Get the value of column for the given view
     *
     * @param data   the data to access
     * @param column column id to get data
     * @return the value represent as string
     */
    private String getColumnValue(DepData data, DepartmentsColumnEnum column) {
        String columnValue;
        // Each of the six constants has a case, so the default branch is reached only by a
        // constant added to the enum without a matching case here.
        switch (column) {
            case NAME -> columnValue = data.getDepbezc();
            // The stored color integer is passed on as its decimal string.
            case COLOR -> columnValue = String.valueOf(data.getDepcoli());
            case IMPORT_KEY -> columnValue = data.getDepinac();
            // Both date columns are formatted through CMDate with the loader's locale.
            case VALID_FROM -> columnValue = CMDate.getInstance(locale).datetimeToString(data.getDepvfrd());
            case VALID_TO -> columnValue = CMDate.getInstance(locale).datetimeToString(data.getDepvtod());
            case ASSIGNED_WORKGRPOUPS -> columnValue = getAssignedWorkgroups(data);
            default -> throw new ServletEditorException("The column is not supported");
        }
        return columnValue;
    }

    /**
     * Selects the workgroups assigned to one department: obz rows with the Department assignment
     * type and the bound department key, joined on obzagrkeyi = agrkeyi.
     */
    private final static String SQL_GET_ASSIGNED_GROUPS = "SELECT %A FROM obz, %T WHERE obztyps = " + ObjectUserAssignmentEnum.Department.value + " AND " +
            "obzobjkeyi = :1 AND obzagrkeyi = agrkeyi ORDER BY agrbezc";

    /**
     * Gets a String of all workgroups assigned to the given department.
     *
     * @param depData the department to get the workgroups for.
     * @return a String containing all assigned workgroups, sorted alphabetically and seperated by comma
     */
    private String getAssignedWorkgroups(DepData depData) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            CMComparator comparator = new CMComparator();
            Query<AgrData> query = new Query<>(SQL_GET_ASSIGNED_GROUPS, AgrData.class, sqlAccess);
            // The department key is the only bound parameter.
            query.bind(0, depData.getDepkeyi());

            // The names are sorted again with CMComparator and joined with ", ", so groups X and Y
            // give "X, Y" in the comparator's order, and a department with no groups gives an
            // empty string.
            return query.list().stream().map(AgrData::getAgrbezc).sorted((o1, o2) -> comparator.compare(o1, o2)).collect(Collectors.joining(", "));
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

    /**
     * Opens a new database cursor and returns the key of the parent department of the department with the given key.
     *
     * @param depKey the key of the department entry whose parent is wanted.
     * @return the key of the parent department.
     */
    public int getParentDepartmentKey(DepKeyObj depKey) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Reads the row through DataSetTools rather than through the master data accessor, and
            // returns its getDepdepkeyi.
            DepData currentData = (DepData) DataSetTools.getRow(sqlAccess, depKey);
            return currentData.getDepdepkeyi();
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }


    public List<DepData> getDepartmentDatas(List<Integer> keyList) {
        // Each Integer becomes a DepKeyObj, and all rows come back from one getRows call on a new
        // cursor.
        List<DepKeyObj> departmentKeys = keyList.stream().map(s -> new DepKeyObj(s)).collect(Collectors.toList());
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAccess, departmentKeys);
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // Only the first key part is used, the one getRowKey produced, and it is cast to short for
        // the DepKeyObj constructor.
        List<DepKeyObj> keyList = entryKeys.stream().map(s -> new DepKeyObj((short) s.getKeyPart(0))).collect(Collectors.toList());
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            List<DepData> depDatas = DataSetTools.getRows(sqlAccess, keyList);
            // Unlike the preloaded rows, these rows have every column value set.
            return depDatas.stream().map(this::convertComplete).collect(Collectors.toList());
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

    @Override
    public SortKey getInitialSorting() {
        // Defaults to the NAME column, with false as the second argument, until setInitialSorting
        // supplies another key; the default is built once and then kept.
        if (sortKey == null) {
            sortKey = new SortKey(DepartmentsColumnEnum.NAME.getId(), false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }
}
