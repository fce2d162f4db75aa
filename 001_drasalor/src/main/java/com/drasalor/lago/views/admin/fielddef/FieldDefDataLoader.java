/*
 * Supplies the field definition admin table with its column layout, row keys and row data for one
 * FieldDefType and context id. All reads go through IFieldDefHandler. The constructor fixes the
 * column structure once. preloadRowDatas returns every definition in the order the handler gives
 * them. loadRowDatas fetches the list again and picks models by field number, the single key part
 * that getRowKey produced. Handler ComoExceptions are rethrown as AdminException.
 */
package com.drasalor.lago.views.admin.fielddef;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.handler.IFieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class FieldDefDataLoader extends AdminDataLoader implements IDataLoader<FieldDefModel> {

    private final StructuredDataInfo structuredDataInfo;
    private final IFieldDefHandler fieldDefHandler;
    private final FieldDefType fieldDefType;
    private final int additionalContextId;
    /**
     * Stays null until getInitialSorting builds the default or setInitialSorting replaces it.
     */
    private SortKey sortKey;

    public FieldDefDataLoader(FieldDefType fieldDefType,CMCursorFactory cursorFactory, IFieldDefHandler fieldDefHandler, Locale locale, int additionalContextId) {
        super(cursorFactory, locale);
        this.fieldDefType = fieldDefType;
        this.fieldDefHandler = fieldDefHandler;
        this.additionalContextId = additionalContextId;
        // Any failure while determining columns is wrapped, so the loader never exists without a
        // structure.
        try {
            this.structuredDataInfo = createStructuredDataInfo(fieldDefHandler.determineColumns(fieldDefType));
        } catch (Exception e) {
            throw new AdminException(e);
        }
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<FieldDefModel> getColumnValueProvider() {
        // Each call builds a new provider from the locale and resourceMgr inherited from
        // AdminDataLoader.
        return new FieldDefColumnValueProvider(locale, resourceMgr);
    }

    @Override
    public int getRowKeyLength() {
        // This must agree with getRowKey's one-element array, because loadRowDatas reads only key
        // part 0.
        return 1;
    }

    @Override
    public int[] getRowKey(FieldDefModel model) {
        return new int[] { model.getFieldNumber() };
    }

    @Override
    public SortKey getInitialSorting() {
        if (sortKey == null) {
            // The default sorts on FieldNumber. It is created once and kept, so later calls return
            // the same SortKey until a setter call replaces it.
            sortKey = new SortKey(FieldDefColumnEnum.FieldNumber.id, false);
        }

        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }


    public void setContextProjectTypeId(int projectTypeId)
    {
        // Only handlers that implement ProjectTypeContextAware receive the project type. For other
        // handlers the call does nothing.
        if (this.fieldDefHandler instanceof ProjectTypeContextAware fdhptc) {
            fdhptc.setContextProjectTypeId(projectTypeId);
        }

    }

    @Override
    public Iterator<FieldDefModel> preloadRowDatas(String sortColumnId) {

        try {
            List<FieldDefModel> projectFieldMap = new ArrayList<>(fieldDefHandler.getFieldDefsForTable(fieldDefType,additionalContextId));

            return projectFieldMap.iterator();
        } catch (ComoException e2) {
            throw new AdminException(e2);
        }
    }

    @Override
    public List<FieldDefModel> loadRowDatas(List<IEntryKey> entryKeys) {
        try {
            List<FieldDefModel> models = new ArrayList<>();
            // Collectors.toMap throws IllegalStateException if two definitions share a field
            // number.
            Map<Integer, FieldDefModel> projectFieldMap =
                    fieldDefHandler
                            .getFieldDefsForTable(fieldDefType,additionalContextId)
                            .stream()
                            .collect(Collectors.toMap(FieldDefModel::getFieldNumber, Function.identity()));
            for (IEntryKey entryKey : entryKeys) {
                int fieldNumber = entryKey.getKeyPart(0);
                // An unknown number adds null, so results stay aligned with entryKeys. For
                // example, keys [3, 99] with no field 99 give [model3, null].
                models.add(projectFieldMap.get(fieldNumber));
            }

            return models;

        } catch (ComoException e1) {
            throw new AdminException(e1);
        }
    }
}
