/*
 * Lists a department's direct sub-departments as structured rows that can be sorted by column, and
 * reloads chosen rows by key. The constructor fetches the department list once, but only when the
 * rights check passes. Each paging call then converts and sorts that cached list. Row reloads ask
 * the department accessor again on every call. Column metadata and the value provider both draw on
 * the same five DepartmentIds columns.
 */
package com.drasalor.webservices.common.lfc.departments;

import com.drasalor.common.nullable.NonNullByDefault;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.DataLoaderUtils;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.DepartmentListInitTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DepartmentDataLoader implements IFileWritingDataLoader<StructuredDataTO> {
    private IMasterDataAccessor masterDataAccessor;
    private Locale locale;
    private DepartmentListInitTO initializationTO;
    private final KtyKeyObj ktyKey;

    /**
     * Filled once in the constructor and never refreshed, so it stays empty when the caller may
     * not administrate departments for this key.
     */
    private List<DepData> departments;

    public DepartmentDataLoader(IMasterDataAccessor masterDataAccessor, RightsChecker rightsChecker,
            Locale locale, DepartmentListInitTO initializationTO) {
        this.masterDataAccessor = masterDataAccessor;
        this.locale = locale;
        this.initializationTO = initializationTO;
        this.ktyKey = new KtyKeyObj(initializationTO.ktyKey);
        this.departments = new ArrayList<DepData>();

        // Without this right the list stays empty, and getDataPaged then returns no rows instead
        // of throwing.
        if (rightsChecker.mayAdministrateDepartments(ktyKey)) {
            try {
                IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(ktyKey);
                // Loads only the direct children of the department named by depKey.
                departments.addAll(departmentAccessor.getDirectSubDepartments(new DepKeyObj(initializationTO.depKey), null));
            } catch (ComoException e) {
                // The checked ComoException is wrapped in an unchecked exception, so a failed
                // lookup aborts construction.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    @NonNullByDefault(false)
    public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID,
            String sortColumn, boolean descending) {
        // Converts the whole cached list on every call, so each page request returns every
        // department, sorted.
        List<StructuredDataTO> deps = DepartmentUtils.convert(departments);

        if (sortColumn == null || sortColumn.isEmpty()) {
            sortColumn = DepartmentIds.NAME.toString();
        }
        // An unknown column name makes the enum's valueOf throw IllegalArgumentException. For
        // example, "COLOR" maps to DepartmentIds.COLOR.
        final DepartmentIds sortColId = DepartmentIds.valueOf(sortColumn);

        // All DepartmentIds constants are passed as sortable columns, including the invisible
        // WORKGROUPS.
        return DataLoaderUtils.sort(deps, Arrays.asList(DepartmentIds.values()),
                sortColId != null ? sortColId : DepartmentIds.NAME, descending, locale);
    }

    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo() {
        // Exposes five columns in display order and leaves out WORKGROUPS.
        return new StructuredDataInfo(locale, Arrays.asList(DepartmentIds.NAME, DepartmentIds.IMPORT_KEY
                , DepartmentIds.COLOR, DepartmentIds.EXPIRATION_FROM_DATE, DepartmentIds.EXPIRATION_TO_DATE)
                , true).asTO();
    }

    @Override
    @NonNullByDefault(false)
    public List<StructuredDataTO> loadRows(List<String> rowKeys) {
        List<DepKeyObj> keys = Lists.transform(rowKeys, new Function<String, DepKeyObj>() {
            @Override
            public DepKeyObj apply(String in) {
                // Each row key must be a decimal department number; a key such as "12a" makes
                // parseInt throw NumberFormatException.
                return new DepKeyObj(Integer.parseInt(in));
            }
        });
        try {
            // Unlike the constructor, this looks up the requested departments fresh, without the
            // rights check and without the cached list.
            IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(new KtyKeyObj(initializationTO.ktyKey));
            DepData[] deps = departmentAccessor.getDepartments(keys.toArray(new DepKeyObj[0]), null);
            return DepartmentUtils.convert(Arrays.asList(deps));
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @Nullable
    public IEntryCreator getEntryCreator() {
        return null;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // Built from the same column ids as getStructuredDataInfoTo, so the values match the five
        // exposed columns.
        return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
    }

}
