/*
 * Serves central configuration as tree rows for structured data views. It is bound at construction
 * to either one cluster's store or the global store. Rows are loaded by key through
 * CentralConfigUtils, and the info object describes a tree with a single NAME column; paged access
 * is not supported.
 */
package com.drasalor.webservices.common.lfc.centralconfig.structured;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CentralConfigDataLoader implements IFileWritingDataLoader<StructuredDataTO> {
    /**
     * Chosen once in the constructor: the cluster accessor when cltKey is non-null, otherwise the
     * global one.
     */
    private IAccessor centralConfigAccessor;

    private final Locale locale;

    private int         requestUID;
    /**
     * Passed to CentralConfigUtils so that section-level keys return tag rows carrying their
     * values.
     */
    private boolean     tagsAsLeaves;

    public CentralConfigDataLoader(final Locale locale, final IMasterDataAccessor accessor, final int requestUID, final boolean tagsAsLeaves, final CltKeyObj cltKey) {
        this.locale = locale;
        this.requestUID = requestUID;
        this.tagsAsLeaves = tagsAsLeaves;
        // A ComoException from the accessor lookup is rethrown unchecked, so construction fails
        // rather than leaving the accessor unset.
        try {
            if (cltKey != null) {
                this.centralConfigAccessor = accessor.getClusterCentralConfigAccessor(cltKey, true);
            } else {
                this.centralConfigAccessor = accessor.getGlobalCentralConfigAccessor();
            }
        } catch (final ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<StructuredDataTO> getDataPaged(final int pageNumber,
            final @Nullable String parentKey,
            final int requestUID,
            final @Nullable String sortColumnId,
            final boolean descending) {
        // Paging always throws; rows are served only through loadRows.
        throw new UnsupportedOperationException();
    }

    /**
     * gather info object
     */
    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo() {
        final StructuredDataInfoTO to = new StructuredDataInfoTO();
        to.setTreeStructure(true);
        to.setColumnIds(new String[] { CentralConfigColumns.NAME.getId() });
        to.setDefaultColumnNames(new String[] { CentralConfigColumns.NAME.getId() });
        // Uses the request id given to the constructor, not one passed per call.
        to.setRequestUID(this.requestUID);
        return to;
    }

    @Override
    public List<StructuredDataTO> loadRows(final @Nullable List<String> rowKeys) {
        // A null key list yields an empty list rather than an error.
        if (rowKeys != null) {
            return CentralConfigUtils.getFromKeys(this.centralConfigAccessor, rowKeys, this.tagsAsLeaves);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    @Nullable
    public IEntryCreator getEntryCreator() {
        return null;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // Built from the same column ids as the info object, so values line up with the declared
        // columns.
        return new StructuredDataTOColumnValueProvider(this.getStructuredDataInfoTo().getColumnIds(), this.locale);
    }
}
