/*
 * Serves the generic property table to the structured-data layer. The constructor loads every
 * property of one owner object once, and each later call works on that list. getDataPaged keeps
 * the rows under one parent key and sorts them by a column id. loadRows rebuilds specific rows
 * from their keys. Column metadata comes from the same filtered layout that convert fills, with
 * the sortable ORDER column always included.
 */
package com.drasalor.webservices.common.lfc.property2.generic.table;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.types.GenericPropertyTypeAdmin;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.GenericPropertyListInitTO;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GenericPropertyTableLoader implements IFileWritingDataLoader<StructuredDataTO> {

    private Locale locale;
    private GenericPropertyOwnerEnum objectType;
    private int masterKey;
    private int kty;
    /**
     * This is the snapshot taken at construction. Changes made later in storage show up only in a
     * new loader.
     */
    private List<UserfieldDescriptor> propertyList;
    final IMasterDataAccessor masterDataAccessor;

    public GenericPropertyTableLoader(RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor, Locale locale,
            CMCursorFactory cursorFactory, GenericPropertyListInitTO initializationTO) {
        this.locale = locale;
        this.objectType = GenericPropertyOwnerEnum.getEnum((short) initializationTO.objType);
        this.masterKey = initializationTO.objKey;
        this.kty = initializationTO.kty;
        GenericPropertyTypeAdmin typeAdmin = new GenericPropertyTypeAdmin(cursorFactory, masterDataAccessor, rightsChecker,
                new KtyKeyObj(kty));
        // This asks for all properties of the owner object, including unassigned ones when the
        // init object requests them.
        this.propertyList = typeAdmin.getAll(objectType, masterKey, true, initializationTO.showUnassigned);

        this.masterDataAccessor = masterDataAccessor;
    }

    @Override
    public List<StructuredDataTO> getDataPaged(int pageNumber, final @Nullable String parentKey, int requestUID,
            @Nullable final String sortColumnId, final boolean descending) {
        // A null or unreadable parentKey resolves to 0, so such a call returns the top-level rows.
        // "7:2:15" returns the direct children of typekey 15. The page number does not change the
        // result.
        List<StructuredDataTO> list =
                GenericPropertyColumnTools.convert(propertyList, Lists.filter(propertyList,
                                new Predicate<UserfieldDescriptor>() {
                                    @Override
                                    public boolean apply(UserfieldDescriptor element) {
                                        return GenericPropertyColumnTools.getTypeKeyFrom(parentKey) == element.parenttypekey;
                                    }
                                }),
                        masterKey,
                        GenericPropertyMasterEnum.getEnum(objectType),
                        locale,
                        true
                        , masterDataAccessor);

        // With no sort column, rows are ordered by the ORDER column's display text.
        final String columnToSortBy = sortColumnId != null && !sortColumnId.isEmpty() ? sortColumnId : GenericPropertyColumns.ORDER.name();
        // The position of the id in the same sortable layout that convert fills gives the cell
        // index. An unknown id gives -1.
        final int columnIndex = Lists.transform(GenericPropertyColumnTools.filtered(propertyList, true), new Function<GenericPropertyColumns, String>() {
            @Override
            public String apply(GenericPropertyColumns in) {
                return in.getId();
            }
        }).indexOf(columnToSortBy);

        Collections.sort(list, new Comparator<StructuredDataTO>() {
            private final Comparator<String> cmp = new CMComparator(Collator.getInstance(locale));

            public int compare(StructuredDataTO o1, StructuredDataTO o2) {
                // With an unknown column every pair compares equal. Collections.sort is stable, so
                // the rows keep their list order.
                if(columnIndex == -1){
                    return 0;
                }
                // Descending swaps the operands instead of negating the result. The cells compare
                // as locale-collated strings, not as numbers.
                if (descending) {
                    return cmp.compare(o2.getColumnData()[columnIndex], o1.getColumnData()[columnIndex]);
                } else {
                    return cmp.compare(o1.getColumnData()[columnIndex], o2.getColumnData()[columnIndex]);
                }
            }
        });

        return list;
    }

    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo() {
        StructuredDataInfoTO to = new StructuredDataInfo(locale, GenericPropertyColumnTools.filtered(propertyList, true), true).asTO();
        return to;
    }

    @Override
    @Nullable
    public List<StructuredDataTO> loadRows(@Nullable List<String> rowKeys) {
        // A null key list yields an empty list and is not treated as a request for every row.
        if (rowKeys == null) {
            return Collections.emptyList();
        }
        // An unreadable key becomes typekey 0 and therefore matches any descriptor whose typekey
        // is 0.
        final List<Integer> typekeys = Lists.transform(rowKeys, new Function<String, Integer>() {
            @Override
            public Integer apply(String shitKey) {
                return GenericPropertyColumnTools.getTypeKeyFrom(shitKey);
            }
        });
        // Rows come back in the snapshot's order, not in the order of rowKeys. Repeated keys do
        // not repeat rows.
        return GenericPropertyColumnTools.convert(propertyList,
                Lists.filter(propertyList, new Predicate<UserfieldDescriptor>() {
                    @Override
                    public boolean apply(UserfieldDescriptor element) {
                        return typekeys.contains(element.typekey);
                    }
                }),
                masterKey,
                GenericPropertyMasterEnum.getEnum(objectType),
                locale,
                true
                , masterDataAccessor);
    }

    @Override
    @Nullable
    public IEntryCreator getEntryCreator() {
        // No entry creator is offered, so this table does not create new entries.
        return null;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // Builds the column info again on each call, using the same ids as
        // getStructuredDataInfoTo.
        return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
    }
}
