/*
 * Base class for table hierarchy value providers. It stores the shared collaborators passed to the
 * constructor for subclasses. It also supplies defaults: no generic property headers, no
 * sub-children, and a maximum sub-children depth of MAX_SUBCHILDREN_DEPTH. Subclasses supply
 * headers, values, parent keys and keys themselves.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Abstract implementation of an interrelated interface from which value providers can orient themselves
 * Contains some protected members for reusability.
 *
 * @param <T> The type to operate on
 */
public abstract class AbstractTableHierarchyValueProvider<T extends DataSet> implements ITableHierarchyValueProvider<T> {

    protected final CMCursorFactory cursorFactory;
    protected final KtyKeyObj ktyKey;
    protected final Locale locale;
    protected final IPlaceholderDataProvider placeholderDataProvider;
    protected final IMasterAccessor masterAccessor;
    protected final VariantGroupsTextHelper helper;
    /**
     * Returned by the default getMaxSubChildrenDepth; subclasses that do not override it report
     * -1.
     */
    public static final int MAX_SUBCHILDREN_DEPTH = -1;

    protected AbstractTableHierarchyValueProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, KtyKeyObj ktyKey, Locale locale, IPlaceholderDataProvider placeholderDataProvider) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.ktyKey = ktyKey;
        this.locale = locale;
        this.placeholderDataProvider = placeholderDataProvider;
        // Taken from the placeholder data provider once, in the constructor, so that provider must
        // already be non-null here.
        helper = this.placeholderDataProvider.getVariantGroupsTextHelper();
    }

    /**
     * Resolves the column position by field name through the dataset, then has the value provider
     * read the value at that position.
     */
    protected String getValue(String fieldName, T dataset, StructuredDataDataSetColumnValueProvider fieldValueProvider){
        int fieldIndex = dataset.findField(fieldName);
        return fieldValueProvider.getValue(dataset, fieldIndex);
    }

    @Override
    public List<String> getGenericPropertiesHeaders(T[] allDataSets) {
        return Collections.emptyList();
    }

    @Override
    public List<T> getSubChildren(T dataSet) {
        return Collections.emptyList();
    }

    @Override
    public int getMaxSubChildrenDepth() {
        return MAX_SUBCHILDREN_DEPTH;
    }

}
