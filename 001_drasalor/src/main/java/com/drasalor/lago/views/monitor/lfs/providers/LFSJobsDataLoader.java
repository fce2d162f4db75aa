/*
 * Supplies the LFS jobs monitor table with its columns, rows and initial sort. preloadRowDatas
 * runs a query filtered by the request and fetches only field 0 (the id) and the sort column's
 * field for each job. loadRowDatas later reloads full job data sets for chosen entry keys. One
 * column value provider, built with the request's locale, turns dates, status codes, job types and
 * servlet keys into text, and the row accessor reuses it for a read-only, flat table. The sort key
 * is shared state: getInitialSorting creates it lazily, and preloadRowDatas falls back to it.
 */
package com.drasalor.lago.views.monitor.lfs.providers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LFSJobTerminology;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.lfs.LFSJobsFilterSQL;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.LfjData;
import com.drasalor.lago.model.datasets.LfjKeyObj;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.PrefetchResId;
import com.drasalor.lago.views.monitor.lfs.LFSJobsRequest;
import com.drasalor.lago.views.monitor.lfs.enums.LFSJobsColumnEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.monitor.LfsJobsTO;
import com.drasalor.webservices.common.transfers.objects.monitor.MonitorLfsServletTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LFSJobsDataLoader implements IDataLoader<LfsJobsTO> {

    private final StructuredDataInfo structuredDataInfo;
    private final ResourceMgr resMgr;
    private final CMDate      cmDate;

    private final CMCursorFactory cursorFactory;

    /**
     * Stays null until getInitialSorting or setInitialSorting fills it, so a caller can replace
     * the default before the first load.
     */
    private SortKey sortKey;

    private final LFSJobsRequest request;

    /**
     * Both arguments are checked before the request is read, so a null request fails with its
     * message rather than in request.getLocale().
     */
    public LFSJobsDataLoader(final CMCursorFactory cursorFactory,
            final LFSJobsRequest request) {
        SafeGuard.notNull(cursorFactory, "Cursor factory must not be null!");
        SafeGuard.notNull(request, "LFS jobs request must not be null!");

        // The column set is every LFSJobsColumnEnum value, in declaration order.
        this.structuredDataInfo = new StructuredDataInfo(request.getLocale(), Arrays.asList(LFSJobsColumnEnum.values()), false, true);
        this.request = request;

        this.cursorFactory = cursorFactory;
        // The resource manager and date formatter use the same locale as the column info, so
        // labels and dates match the request.
        this.resMgr = ResourceMgr.getInstance(request.getLocale());
        this.cmDate = CMDate.getInstance(request.getLocale());
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return this.structuredDataInfo;
    }

    public IStructuredSelectPropertyData.IRowDataAccessor<LfsJobsTO> getRowDataAccessor() {
        return new IStructuredSelectPropertyData.IRowDataAccessor<LfsJobsTO>() {

            // Created once for each accessor instance and reused for every getText call.
            private IColumnValueProvider<LfsJobsTO> columnValueProvider = getColumnValueProvider();

            @Override
            public void setText(String columnId, LfsJobsTO rowData, String text) {
                // No editing allowed
            }

            @Override
            public void setHasChildren(LfsJobsTO rowData, boolean hasChildren) {
                // Not used
            }

            @Override
            public boolean mayHaveChildren(LfsJobsTO rowData) {
                // No children
                return false;
            }

            @Override
            public boolean hasChildren(LfsJobsTO rowData) {
                // No children
                return false;
            }

            @Override
            public String getText(String columnId, LfsJobsTO rowData) {
                return this.columnValueProvider.getValue(columnId, rowData);
            }

            @Override
            public String getRowKey(LfsJobsTO rowData) {
                // A null row gives an empty key rather than a null.
                return rowData != null ? rowData.getRealKey() : "";
            }

            @Override
            public String getParentRowKey(LfsJobsTO rowData) {
                // No parent
                return null;
            }
        };
    }

    @Override
    public IColumnValueProvider<LfsJobsTO> getColumnValueProvider() {
        return new IColumnValueProvider<LfsJobsTO>() {
            @Override
            public String getValue(String columnId, LfsJobsTO rowObject) {
                // An id that no enum constant matches falls through to the final return and yields
                // null.
                LFSJobsColumnEnum jobsColumn = LFSJobsColumnEnum.getEnum(columnId);

                if (null != jobsColumn) {
                    switch (jobsColumn) {
                        case DoneDate:
                            return cmDate.datetimeToString(rowObject.getDoneDate());
                        case DueDate:
                            // A due date shows only when it is set, is not CMDate's default date
                            // and is not the epoch (new Date(0)); any other case shows the
                            // localized no-value label.
                            if (null != rowObject.getDueDate() && !CMDate.isDefaultDate(rowObject.getDueDate())) {
                                if (!rowObject.getDueDate().equals(new Date(0))) {
                                    return cmDate.datetimeToString(rowObject.getDueDate());
                                }
                            }
                            return resMgr.getText(MonitorViewResId.Label_noValue);
                        case ErrorText:
                            return rowObject.getErrorMessage();
                        case Info:
                            return rowObject.getInfo();
                        case JobId:
                            return String.valueOf(rowObject.getId());
                        case JobStatus:
                            // Status codes 1, 2 and 3 map to pending, ok and error; any other
                            // code, such as 0 or 4, shows the unknown label.
                            switch (rowObject.getStatus()) {
                                case 1:
                                    return resMgr.getText(PrefetchResId.StatusPending);
                                case 2:
                                    return resMgr.getText(PrefetchResId.StatusOk);
                                case 3:
                                    return resMgr.getText(PrefetchResId.StatusError);
                            }
                            return resMgr.getText(MonitorViewResId.Label_unknown);
                        case JobType:
                            return LFSJobTerminology.getJobType(rowObject.getJobType().getValue());
                        case Repeat:
                            return String.valueOf(rowObject.getTrialCount());
                        case ServletName:
                            // The servlet key is resolved through the request's servlet map; a key
                            // missing from the map shows the unknown label instead of a name.
                            final MonitorLfsServletTO servlet = request.getServletMappings().get(rowObject.getServletKey());

                            if (null == servlet) {
                                return resMgr.getText(MonitorViewResId.Label_unknown);
                            }

                            return servlet.getName();
                        case UserName:
                            return rowObject.getUserName();
                    }
                }
                return null;
            }

            @Override
            public DateFormat getDateFormat() {
                return DateFormat.getInstance();
            }
        };
    }

    /**
     * Must agree with getRowKey, which returns a one-element array holding the job id.
     */
    @Override
    public int getRowKeyLength() {
        return 1;
    }

    @Override
    public int[] getRowKey(LfsJobsTO rowData) {
        return new int[] { rowData.getId() };
    }

    @Override
    public SortKey getInitialSorting() {
        if (this.sortKey == null) {
            // With no sort key set, rows are sorted on the DueDate column with the flag true.
            this.sortKey = new SortKey(LFSJobsColumnEnum.DueDate.id, true);
        }
        return this.sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        // No comparator is supplied for any column.
        return null;
    }

    @Override
    public Iterator<LfsJobsTO> preloadRowDatas(String sortColumnId) {
        final String userName = null;
        // A servlet key of 0 is passed as null; any other value is wrapped in an LfsKeyObj.
        final LfsKeyObj servletKey = 0 == this.request.getServletKey() ? null : new LfsKeyObj(this.request.getServletKey());
        LFSJobsColumnEnum sortColumn = LFSJobsColumnEnum.getEnum(sortColumnId);

        // An unknown or null sort column id falls back to the initial sorting column, which
        // creates the DueDate default if needed.
        if (null == sortColumn) {
            sortColumn = LFSJobsColumnEnum.getEnum(getInitialSorting().columnId);
        }

        // The cursor is closed when the block exits, including when the statement or a fetch
        // throws.
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            // The filter uses the request's job type, status and search date, and it is sorted on
            // the single field index of the chosen column.
            LFSJobsFilterSQL.prepareStatement(
                    sqlAcc,
                    userName,
                    servletKey,
                    this.request.getJobTypeFilter(),
                    this.request.getJobStatus(),
                    this.request.getSearchDate(),
                    new int[] { sortColumn.getFieldIdx() });

            sqlAcc.execute();

            // We always have to add the id field, to load data set again
            List<LfsJobsTO> jobs = new ArrayList<>();
            LfjData lfjData = new LfjData();
            // One LfjData is reused for every row, so each row is converted with fromDataSet
            // before the next fetch overwrites it.
            while (DataHandler.fetchRow(lfjData, sqlAcc, new int[] { 0, sortColumn.getFieldIdx() })) {
                jobs.add(LfsJobsTO.fromDataSet(lfjData));
            }
            return jobs.iterator();
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<LfsJobsTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // Key part 0 of each entry key is the job id, as built by getRowKey; an entry key with
        // part 0 equal to 42 becomes LfjKeyObj(42).
        List<LfjKeyObj> jobKeys = new ArrayList<>(entryKeys.size());

        for (IEntryKey entryKey : entryKeys) {
            jobKeys.add(new LfjKeyObj(entryKey.getKeyPart(0)));
        }

        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            // All requested jobs are loaded through the one cursor opened above and converted
            // together into transfer objects.
            List<LfjData> lfjDatas = loader.load(jobKeys);
            return LfsJobsTO.fromDataSet(lfjDatas);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }
}
