/*
 * Serves the catalog variant types as structured-data rows. The constructor reads every variant
 * type from the master data accessor, converts them once through VariantTypesUtils.convert and
 * keeps the result in a field. getDataPaged then hands back that same prepared list for any page,
 * parent key or sort request, so all database work happens at construction. Looking up rows by key
 * and asking for structure info are not supported and throw.
 */
package com.drasalor.webservices.common.lfc.varianttype;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Loads all catalog variant types as structured data.
 */
public class VariantTypesLoader implements IFileWritingDataLoader<StructuredDataTO> {

    private IMasterDataAccessor accessor;
    private Locale locale;
    private int requestUID;
    /**
     * Built once in the constructor and returned unchanged by every getDataPaged call.
     */
    private List<StructuredDataTO> data;

    /**
     * Constructor
     * 
     * @param sqlAccess sql access
     * @param accessor master data accessor
     * @param locale locale
     * @param requestUID request uid
     */
    public VariantTypesLoader(SQLAccess sqlAccess, IMasterDataAccessor accessor, Locale locale, int requestUID) {
        this.accessor = accessor;
        this.locale = locale;
        this.requestUID = requestUID;

        try {
            // A checked ComoException is rethrown unchecked, so a failed read aborts construction
            // instead of leaving data unset.
            data = VariantTypesUtils.convert(sqlAccess, Arrays.asList(accessor.getCatalogVariantTypes().getAll()));
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<StructuredDataTO> getDataPaged(int pageNumber, @Nullable String parentKey, int requestUID, @Nullable String sortColumnId, boolean descending) {
        // paging and sorting are ignored, the complete list is always returned
        return data;
    }

    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo() {
        // Callers must not ask this loader for structure info; the call always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<StructuredDataTO> loadRows(@Nullable List<String> rowKeys) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public IEntryCreator getEntryCreator() {
        // No entry creator is offered, so callers must handle a null result.
        return null;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
    }

}
