/*
 * Supplies the rows of the statuses table for one workplan, turning each status record into a
 * StructuredDataTO keyed by the status key. Column values come either from the record itself or
 * from separate lookups of its rights, roles and job settings. preloadRowDatas lists all statuses
 * of the workplan but fills only the sort column, while loadRowDatas reloads chosen keys with
 * every column filled; both build rows through convert. Methods that query the database open their
 * own cursor from the factory in try-with-resources and rethrow ComoException as
 * ServletEditorException. The rights lookup instead hands the factory to RightsAdministration.
 */
package com.drasalor.lago.views.admin.workflow.status;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.rights.RightsAdministration;
import com.drasalor.lago.lfc.status.WorkplanStatusHandler;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.resources.enum2resource.RightsResHelper;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Loads data for the statuses view. 
 */
public class StatusesDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {
    /**
     * Defines structure of the displayed columns. 
     */
    private final StructuredDataInfo structuredDataInfo;
    /**
     * Workplan whose statuses preloadRowDatas lists and whose use isWorkplanInUse checks.
     */
    private final AbpKeyObj workplanKey;
    /**
     * Stays null until getInitialSorting creates the default or setInitialSorting assigns one.
     */
    private SortKey sortKey;

    public StatusesDataLoader(final CMCursorFactory cursorFactory, final Locale locale, final AbpKeyObj workplanKey) {
        super(cursorFactory, locale);
        this.workplanKey = workplanKey;
        // The column set is every StatusesColumnEnum constant, in declaration order.
        structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(StatusesColumnEnum.values()), false);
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
        return 1;
    }

    @Override
    public int[] getRowKey(final StructuredDataTO rowData) {
        // Parses the decimal key written by convert into the single key part, so a row with key
        // "7" gives {7}.
        return new int[] {Integer.parseInt(rowData.getKey())};
    }

    public static StaKeyObj getStaKey(final StructuredDataTO rowData) {
        // Short.parseShort throws NumberFormatException for a non-numeric key or one outside the
        // short range, such as "40000".
        return new StaKeyObj(Short.parseShort(rowData.getKey()));
    }
    
    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(final String sortColumnId) {
        // The returned iterator is lazy, so convert runs after this cursor is closed. That works
        // because the status list is already loaded and every column lookup opens its own access.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            List<StaData> statuses = handler.getStatuses(workplanKey);
            
            // Only the sort column is filled during preload. Sorting by a plain column such as
            // NUMBER therefore needs no rights, role or job-setting lookups per row.
            StatusesColumnEnum sortColumn = StatusesColumnEnum.getEnum(sortColumnId);
            
            return statuses.stream().map(statusData -> convert(statusData, sortColumn)).iterator();
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }
    
    /**
     * Fills every column; loadRowDatas uses it for the rows actually displayed.
     */
    private StructuredDataTO convertComplete(final StaData statusData) {
        return convert(statusData, StatusesColumnEnum.values());
    }
    
    /**
     * Columns that are not passed in are left unset in a structure that still spans all columns.
     */
    private StructuredDataTO convert(final StaData statusData, final StatusesColumnEnum... columns) {
        StructuredDataTO retval = new StructuredDataTO();
        // The key is the status key as a decimal string, which getRowKey and getStaKey parse back.
        retval.setKey(String.valueOf(statusData.getStakeys()));
        
        ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(StatusesColumnEnum.values()));
        for (StatusesColumnEnum column : columns) {
            String columnValue = getColumnValue(statusData, column);
            columnStructure.setColumnValue(column, columnValue);
        }
        retval.setColumnData(columnStructure.getColumnValues());
        
        return retval;
    }
    
    private String getColumnValue(final StaData statusData, final StatusesColumnEnum column) {
        String columnValue;
        
        switch (column) {
        case NUMBER:
            columnValue = String.valueOf(statusData.getStanums());
            break;
        case NAME:
            columnValue = statusData.getStabezc();
            break;
        case COLOR:
            columnValue = String.valueOf(statusData.getStacoli());
            break;
        case ASSIGNED_PERMISSIONS:
            columnValue = getAssignedRights(statusData);
            break;
        case ASSIGNED_ROLES:
            columnValue = getAssignedRoles(statusData);
            break;
        case ASSIGNED_AUTOMAT_JOBS:
            columnValue = getJobSettings(statusData);
            break;
        default:
            // Reached only by a column constant without a case above.
            throw new ServletEditorException("The column is not supported");
        }
        
        return columnValue;
    }
    
    /**
     * Streams the rights assigned to the status, maps each to its localized name, orders them with
     * CMComparator and joins them with ", ". Three rights give "x, y, z", and none gives an empty
     * string.
     */
    private String getAssignedRights(final StaData statusData) {
        try {            
            RightsAdministration administration = new RightsAdministration(cursorFactory);
            RightsResHelper rightsHelper = new RightsResHelper(locale);
            CMComparator comparator = new CMComparator();
            return Stream.of(administration.getAssignedRights(statusData))
                .map(rightsHelper::getLocalizedName)
                .sorted(comparator::compare)
                .collect(Collectors.joining(", "));
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }
    
    /**
     * Joins the names of the roles assigned to this status the same way, sorted with CMComparator.
     * It opens a separate cursor for each call, so each row costs one query here.
     */
    private String getAssignedRoles(final StaData statusData) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            CMComparator comparator = new CMComparator();
            return handler.getAssignedRoles(statusData.createKeyObj()).stream()
                .map(RolData::getRolbezc)
                .sorted(comparator::compare)
                .collect(Collectors.joining(", "));
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }
    
    /**
     * Joins the names of the job settings assigned to the status, ordered with CMComparator and
     * separated by ", ".
     */
    private String getJobSettings(final StaData statusData) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            CMComparator comparator = new CMComparator();
            return handler.getAssignedJobSettings(statusData.createKeyObj()).stream()
                .map(JseData::getJsebezc)
                .sorted(comparator::compare)
                .collect(Collectors.joining(", "));
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }
    
    public List<StaData> getStatusDatas(final List<Integer> keyList) {
        // shortValue narrows the key, so a value above 32767 wraps; for example, 32768 becomes
        // -32768.
        List<StaKeyObj> statusKeys = keyList.stream()
            .map(s -> new StaKeyObj(s.shortValue()))
            .collect(Collectors.toList());
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            return handler.getStatuses(statusKeys);
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(final List<IEntryKey> entryKeys) {
        // The first key part is the int produced by getRowKey, cast back to short with the same
        // narrowing.
        List<StaKeyObj> keyList = entryKeys.stream()
            .map(s -> new StaKeyObj((short) s.getKeyPart(0)))
            .collect(Collectors.toList());
        
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            List<StaData> statuses = handler.getStatuses(keyList);
            // Each status is converted with every column, so each row triggers one rights, one
            // role and one job-setting lookup.
            return statuses.stream()
                .map(this::convertComplete)
                .collect(Collectors.toList());
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

    @Override
    public SortKey getInitialSorting() {
        // Defaults to the NUMBER column when no sort key has been set.
        if (sortKey == null) {
            sortKey = new SortKey(StatusesColumnEnum.NUMBER.getId(), false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(final SortKey sortKey) {
        // Passing null makes the next getInitialSorting call recreate the NUMBER default.
        this.sortKey = sortKey;
    }
    
    public boolean isWorkplanInUse() {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Asks WorkplanLoader whether the workplan given to the constructor is in use, on a
            // cursor closed after the call.
            return new WorkplanLoader(sqlAccess).isInUse(workplanKey);
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }
}
