/*
 * Supplies the report table: five column definitions, the text shown in each cell, single-int row
 * keys, and the report rows read from the database. preloadRowDatas loads all reports through
 * ReportsLoader, converts them with convert2TO and caches them by report key. loadRowDatas then
 * answers entry keys from that cache alone, so it finds rows only after a preload has run. Sorting
 * defaults to the NAME column, and every column is compared as text with the same locale-based
 * comparator.
 */
package com.drasalor.lago.views.admin.report;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.webreports.ReportsLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.enums.ReportFlagsEnum;
import com.drasalor.lago.model.enums.ReportTypeEnum;
import com.drasalor.lago.resources.enums.ReportsListResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.ReportTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReportViewDataLoader implements IDataLoader<ReportTO> {

    /**
     * Shown in the FILE_UPLOADED column when a definition file exists; rows without one show an
     * empty string.
     */
    protected static final String FILE_UPLOADED_BULLET = "\u2022";
    private Locale locale;
    private CMCursorFactory cursorFactory;
    /**
     * Cache from report key to transfer object, filled by preloadRowDatas; entries are added or
     * replaced but never removed.
     */
    private Map<Integer, ReportTO> reports = new HashMap<>();
    private IDataLoader.SortKey sortKey;
    private final KtyKeyObj ktyKey;
    private final String lagoUser;
    private final RightsChecker rightsChecker;
    private final IMasterAccessor masterAccessor;

    public ReportViewDataLoader(Locale locale, CMCursorFactory cursorFactory, KtyKeyObj ktyKey,
        String lagoUser, RightsChecker rightsChecker, IMasterAccessor masterAccessor) {
        this.locale = locale;
        this.cursorFactory = cursorFactory;
        this.ktyKey = ktyKey;
        this.lagoUser = lagoUser;
        this.rightsChecker = rightsChecker;
        this.masterAccessor = masterAccessor;
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        // Columns are added in display order, and their ids are the enum names that getValue
        // resolves back with valueOf.
        StructuredDataInfo info = new StructuredDataInfo(this.locale, Collections.emptyList(), false);
        info.addColumn(ReportsListColumnEnum.NAME.name(),
                ReportsListColumnEnum.NAME.getFieldType(),
                ReportsListColumnEnum.NAME.getResource());
        info.addColumn(ReportsListColumnEnum.NUMBER.name(),
                ReportsListColumnEnum.NUMBER.getFieldType(),
                ReportsListColumnEnum.NUMBER.getResource());
        info.addColumn(ReportsListColumnEnum.DESCRIPTION.name(),
                ReportsListColumnEnum.DESCRIPTION.getFieldType(),
                ReportsListColumnEnum.DESCRIPTION.getResource());
        info.addColumn(ReportsListColumnEnum.TYPE.name(),
                ReportsListColumnEnum.TYPE.getFieldType(),
                ReportsListColumnEnum.TYPE.getResource());
        info.addColumn(ReportsListColumnEnum.FILE_UPLOADED.name(),
                ReportsListColumnEnum.FILE_UPLOADED.getFieldType(),
                ReportsListColumnEnum.FILE_UPLOADED.getResource());
        return info;
    }

    @Override
    public IColumnValueProvider<ReportTO> getColumnValueProvider() {
        return new IColumnValueProvider<ReportTO>() {
            @Override
            public String getValue(String columnId, ReportTO rowObject) {
                // An id that is not a ReportsListColumnEnum name makes valueOf throw
                // IllegalArgumentException.
                ReportsListColumnEnum col = ReportsListColumnEnum.valueOf(columnId);
                switch (col) {
                    case NAME:
                        return rowObject.getName();
                    case DESCRIPTION:
                        return rowObject.getDescription();
                    case FILE_UPLOADED:
                        return rowObject.isFileUploaded() ? FILE_UPLOADED_BULLET : "";
                    case NUMBER:
                        // The report key as decimal text, so key 42 shows "42".
                        return "" + rowObject.getKey();
                    case TYPE:
                        String typeStr = "";
                        // Only the two catalog report types get a localized label; any other type
                        // shows an empty cell.
                        switch (ReportTypeEnum.getEnum(rowObject.getReportType())) {
                            case CATALOG_REPORT:
                                typeStr = ResourceMgr.getInstance(locale)
                                    .getText(ReportsListResId.Project_Report);
                                break;
                            case CATALOG_TYPE_REPORT:
                                typeStr = ResourceMgr.getInstance(locale)
                                    .getText(ReportsListResId.ProjectType_Report);
                                break;
                        }
                        return typeStr;
                    default:
                        return "";
                }
            }

            @Override
            public DateFormat getDateFormat() {
                return CMDate.getInstance(locale).getDateFormat();
            }

        };
    }

    @Override
    public int getRowKeyLength() {
        // The length is taken from RptKeyObj.FIELDINFO, while getRowKey fills the key with the
        // report key alone.
        return RptKeyObj.FIELDINFO.length;
    }

    @Override
    public int[] getRowKey(ReportTO rowData) {
        return new int[] { rowData.getKey() };
    }

    @Override
    public Iterator<ReportTO> preloadRowDatas(String sortColumnId) {
        // sortColumnId is not used; rows come back in the order ReportsLoader returns them.
        List<ReportTO> result = new ArrayList<>();
        // Try-with-resources closes the cursor. On a ComoException the error is logged and the
        // rows collected so far are returned. The cache is written only after every row has been
        // converted, so a failure partway through leaves the cache untouched.
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            ReportsLoader reportsLoader = new ReportsLoader(sqlAcc);
            RptData[] allReports = reportsLoader.getAllReports();
            for (RptData rptData : allReports) {
                ReportTO reportTO = convert2TO(rptData);
                result.add(reportTO);
            }
            for (ReportTO t : result) {
                reports.put(t.getKey(), t);
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error("Exception loading reports", e);
        }
        return result.iterator();
    }

    public static ReportTO convert2TO(RptData rptData) {
        // Rejects null input through SafeGuard. The file-uploaded flag is found by testing the
        // report's flag field against REPORT_DEFINITION_FILE_UPLOADED with FlagTools.
        SafeGuard.notNull(rptData, "The parameter rptData may not be NULL");
        ReportTO reportTO = new ReportTO();
        reportTO.setDescription(rptData.getRptdesc());
        reportTO.setKey(rptData.getRptkeyi());
        reportTO.setName(rptData.getRptbezc());
        reportTO.setReportType(rptData.getRpttyps());
        reportTO.setFileUploaded(FlagTools.isFlag(rptData.getRptflgi(),
                ReportFlagsEnum.REPORT_DEFINITION_FILE_UPLOADED.value));
        return reportTO;
    }

    @Override
    public List<ReportTO> loadRowDatas(List<IEntryKey> entryKeys) {
        List<ReportTO> result = new ArrayList<>();
        for (IEntryKey e : entryKeys) {
            // Looks up the first key part in the cache. Keys that were not preloaded give null
            // entries, so the result has one element per entry key, in the same order.
            ReportTO to = this.reports.get(e.getKeyPart(0));
            result.add(to);
        }
        return result;
    }

    @Override
    public IDataLoader.SortKey getInitialSorting() {
        // Lazily defaults to the NAME column with false as the second SortKey argument. A value
        // given to setInitialSorting takes precedence, and setting null brings back the default on
        // the next call.
        if (sortKey == null) {
            sortKey = new IDataLoader.SortKey(ReportsListColumnEnum.NAME.name(), false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(IDataLoader.SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        // columnId and descending are ignored; each call returns a new CMComparator for the
        // loader's locale.
        return new CMComparator(locale);
    }

}
