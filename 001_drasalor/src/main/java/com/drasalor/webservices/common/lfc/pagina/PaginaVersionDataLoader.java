/*
 * Serves folio versions as StructuredDataTO rows for a structured-data table. An instance is bound
 * either to a catalog, which lists all of its versions, or to one folio version key, which loads
 * only that row; the constructor used decides which field is set. getDataPaged and loadRows each
 * open their own cursor from the factory and fill a two-slot array holding the name and the global
 * flag. getStructuredDataInfoTo announces only the Name column.
 */
package com.drasalor.webservices.common.lfc.pagina;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.FolioResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PaginaVersionDataLoader implements IFileWritingDataLoader<StructuredDataTO> {

    private final Locale locale;
    private final CMCursorFactory cursorFactory;
    /**
     * Set only by the catalog constructor; getDataPaged reads it only when folioVersion is null.
     */
    private KatKeyObj catKey;
    /**
     * Set only by the folio-key constructor; when non-null it takes precedence over catKey in
     * getDataPaged.
     */
    private PavKeyObj folioVersion;
    final CMComparator comparator;

    public PaginaVersionDataLoader(CMCursorFactory cursorFactory, Locale locale, KatKeyObj catalogKey) {
        this.cursorFactory = cursorFactory;
        this.catKey = new KatKeyObj(catalogKey);
        this.locale = locale;
        this.comparator = new CMComparator(Collator.getInstance(locale));
    }
    
    public PaginaVersionDataLoader(CMCursorFactory cursorFactory, Locale locale, PavKeyObj folioKey) {
        this.cursorFactory = cursorFactory;
        this.locale = locale;
        this.folioVersion = folioKey;
        this.comparator = new CMComparator(Collator.getInstance(locale));
    }

    /**
     * Loads every matching row whatever pageNumber, parentKey, requestUID or sortColumnId say,
     * then sorts by name with FolioComparator.
     */
    @Override
    public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId,
            boolean descending) throws ComoException {

        List<StructuredDataTO> retval = new ArrayList<>();

        // Try-with-resources closes the cursor whether the method returns or throws.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            FolioReader reader = new FolioReader(sqlAcc);
            // List.of throws if getFolioVersions returns null or an array containing a null
            // element.
            List<PavData> pavList = folioVersion != null ? DataSetTools.getRows(sqlAcc, PavData.class, new AbstractDataSet[] {folioVersion}) : List.of(reader.getFolioVersions(catKey));

            for (PavData data : pavList) {
                // Sized by the enum's two constants: slot 0 holds the name and slot 1 the global
                // flag converted with String.valueOf.
                String[] columDatas = new String[PavDataTableColumnEnum.values().length];
                StructuredDataTO to = new StructuredDataTO();

                to.setKey(String.valueOf(data.getPavkeyi()));
                columDatas[0] = data.getPavbezc();
                columDatas[1] = String.valueOf(data.getPavflgi());

                to.setColumnData(columDatas);
                retval.add(to);
            }

            FolioComparator folioComparator = new FolioComparator(descending);
            // Sorts on slot 0. With descending false, for example, "Standard" comes first, then
            // "Autumn" (no digit), then "v2".
            Collections.sort(retval, (o1, o2) -> folioComparator.compare(o1.getColumnData()[0], o2.getColumnData()[0]));
        }
        return retval;
    }

    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo() {
        // Only Name is announced, even though each row also carries the global flag in slot 1.
        return new StructuredDataInfo(locale, Arrays.asList(PavDataTableColumnEnum.Name), false).asTO();

    }

    /**
     * Columns of the folio version table; each one hands its field index and label text to the
     * structured-data layer through IColumn.
     */
    public enum PavDataTableColumnEnum implements IColumn {

        Name(2, CommonResourcesResId.TextForName), isGlobal(3, FolioResId.ManageFolioVerions_globalOption);
        private final int fieldIndex;
        private final BlockTextId textId;

        PavDataTableColumnEnum(int fieldIndex, BlockTextId textId) {
            this.fieldIndex = fieldIndex;
            this.textId = textId;
        }

        public String getId() {
            return name();
        }

        public FieldTypeEnum getDefaultType() {
            return FieldTypeEnum.STRING;
        }

        public BlockTextId getDefaultText() {
            return textId;
        }

        public int getFieldIndex() {
            return fieldIndex;
        }

        public boolean isValueNeededForVariableColumnNameResolution() {
            return false;
        }

        public boolean isInvisibleDataColumn() {
            return false;
        }

        public static PavDataTableColumnEnum getDefaultColumn() {
            return Name;
        }

        /**
         * Matches against the constant names exactly. An unknown or null id yields Name, so
         * "isGlobal" gives isGlobal but "IsGlobal" gives Name.
         */
        public static PavDataTableColumnEnum getEnum(String id) {
            PavDataTableColumnEnum result = getDefaultColumn();
            for (PavDataTableColumnEnum column : values()) {
                if (column.getId().equals(id)) {
                    result = column;
                    break;
                }
            }

            return result;
        }

    }

    @Override
    public IEntryCreator getEntryCreator() {
        return null;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // Built from the column ids of getStructuredDataInfoTo, so the provider only knows Name.
        return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
    }

    /**
     * Parses each key as an int, loads the matching rows in one call and builds the same two-slot
     * data as getDataPaged, without sorting.
     */
    @Override
    public List<StructuredDataTO> loadRows(List<String> rowKeys) throws ComoException {

        List<PavKeyObj> pavKeys = new ArrayList<>();
        for (String entry : rowKeys) {
            // A non-numeric key throws NumberFormatException before any cursor is opened.
            pavKeys.add(new PavKeyObj(Integer.parseInt(entry)));
        }

        List<StructuredDataTO> pavTOs = new ArrayList<>();

        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            List<PavData> pavDatas = DataSetTools.getRows(sqlAcc, pavKeys);
            for (PavData data : pavDatas) {
                StructuredDataTO rowTO = new StructuredDataTO();
                rowTO.setKey(String.valueOf(data.getPavkeyi()));
                rowTO.setColumnData(new String[] {data.getPavbezc(), String.valueOf(data.getPavflgi())});
                pavTOs.add(rowTO);
            }
        } catch (ComoException e) {
            // The failure is logged and rethrown unchecked, so callers see a RuntimeException
            // rather than the declared ComoException.
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
        return pavTOs;
    }

}
