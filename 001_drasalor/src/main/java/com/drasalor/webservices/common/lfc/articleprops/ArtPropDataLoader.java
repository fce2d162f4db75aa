/*
 * Builds an admin table of the property types assigned to one article type, with parent and child
 * rows, and answers paging, row and column queries from memory. The constructor does all loading,
 * and only when the rights checker allows master-data administration. In that case it fixes the
 * column list: the built-in columns, minus the indexing column when indexing is off, plus the user
 * attribute columns that have a name in central config. It then turns each property type
 * definition into a row with flag cells and a parent key. Later calls only filter, sort or
 * describe these cached lists; nothing is reloaded, and without the right they stay empty.
 */
package com.drasalor.webservices.common.lfc.articleprops;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.FieldFlags;
import com.drasalor.lago.lfc.articletype.handler.ArticleTypeHandler;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchConfigUtils;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.TypeEditResId;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.property2.PropertyColumnTools;
import com.drasalor.webservices.common.lfc.structureddata.DataLoaderUtils;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyFieldTO;
import com.drasalor.webservices.common.transfers.objects.special.PairStringArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.AssignedPropertyListInitTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ArtPropDataLoader implements IFileWritingDataLoader<StructuredDataTO> {

    /**
     * Source of database cursors; used here only to read user attribute column names from central
     * config.
     */
    private final CMCursorFactory cursorFactory;
    private final int requestUID;
    private final Locale locale;
    private final IMasterDataAccessor accessor;
    /**
     * Column order of the table; position i here is the position overwritten in defaultColumnNames
     * by getStructuredDataInfoTo.
     */
    private final List<ArtPropMetaData> fields = new ArrayList<>();
    /**
     * Display names from central config for user attribute columns; these replace the default
     * column names.
     */
    private final Map<ArtPropMetaData, String> nameLookUp = new HashMap<>();
    /**
     * Replaced in preloadAll; the row mapper scans it to decide whether a row has children.
     */
    private List<AdminPropertyFieldTO> propertyTypeDefinitions = new ArrayList<>();
    /**
     * Flat cache of all rows, roots and children together; callers select subsets by parent key or
     * row key.
     */
    private final List<StructuredDataTO> rows = new ArrayList<>();
    private final ArticleTypeHandler articleTypeHandler;
    /**
     * Ordinals of the user attribute columns that have a configured name; entries are only ever
     * added.
     */
    private final List<Integer> usedFixedFields = new ArrayList<>();


    /**
     * The handler is created before the rights check, but preloadAll runs only for users allowed
     * to administrate master data; for anyone else, fields and rows stay empty.
     */
    public ArtPropDataLoader(final CMCursorFactory cursorFactory, IMasterDataAccessor accessor,
        RightsChecker rightsChecker, Locale locale, AssignedPropertyListInitTO initTO, int requestUID) {
        this.cursorFactory = cursorFactory;
        this.accessor = accessor;
        this.locale = locale;
        this.requestUID = requestUID;
        this.articleTypeHandler = new ArticleTypeHandler(initTO.kty, cursorFactory, accessor, locale);

        if (rightsChecker.mayAdministrateStammData()) {
            preloadAll(locale, initTO);
        }
    }

    private void preloadAll(Locale locale, AssignedPropertyListInitTO initTO) {
        try {
            int articleTypeId = initTO.aty;
            // A category of -1 is passed on as null.
            Integer categoryId = initTO.category != -1 ? initTO.category : null;
            ArticleTypeHierarchyAccessor artTypeHirAcc = accessor.getArticleTypes(new KtyKeyObj(initTO.kty));
            ArticleType artType = artTypeHirAcc.getArticleType(new AtyKeyObj(articleTypeId));
            genFields();
            
            // Kept in a field because the row mapper below checks it for each row to see whether
            // any other definition is that row's child.
            propertyTypeDefinitions = articleTypeHandler.getArticlePropertyTypes(articleTypeId, categoryId,
                true, initTO.showUnassigned, false);
            this.rows.addAll(Lists.transform(propertyTypeDefinitions, new Function<AdminPropertyFieldTO, StructuredDataTO>() {
                // Created once for the mapper and shared by all rows, so every display text comes
                // from the request locale.
                ResourceMgr rmgr = ResourceMgr.getInstance(locale);
                @Override
                public StructuredDataTO apply(AdminPropertyFieldTO fieldTo) {
                    StructuredDataTO to = new StructuredDataTO();
                    List<String> cells = PropertyColumnTools.toTableCells(accessor, locale, fieldTo, true);
                    // Flags of this property type's assignment to the article type; when null, the
                    // five flag cells are not appended and the row has fewer cells.
                    FieldFlags fieldFlags = artType.getPropertyAssignmentFlags(new FtyKeyObj(fieldTo.ftyKey));
                    if(fieldFlags != null) {
                        // Each flag cell holds the localized Yes, No or unused text, chosen by
                        // getValueToDisplayFromFixedField.
                        cells.add(getValueToDisplayFromFixedField(fieldFlags.getFlag1()));
                        cells.add(getValueToDisplayFromFixedField(fieldFlags.getFlag2()));
                        cells.add(getValueToDisplayFromFixedField(fieldFlags.getFlag3()));
                        cells.add(getValueToDisplayFromFixedField(fieldFlags.getFlag4()));
                        cells.add(getValueToDisplayFromFixedField(fieldFlags.getFlag5()));
                    }
                    to.setColumnData(cells.toArray(new String[] {}));
                    // The row key is ftyKey as a string; a parent key of 0 becomes "", so ftyKey
                    // 12 with ftyftyKey 0 gives key "12" and parent key "".
                    to.setKey(String.valueOf(fieldTo.ftyKey));
                    to.setParentKey(fieldTo.ftyftyKey != 0 ? String.valueOf(fieldTo.ftyftyKey) : "");
                    // Scans the whole definition list for each row, so building rows takes time
                    // quadratic in the number of definitions.
                    to.setMayHaveChildren(Lists.exists(propertyTypeDefinitions, AdminPropertyFieldTO.hasParent(fieldTo)));

                    // Attached as string pairs: unassigned is the negation of contextAssigned, and
                    // inherited is true when the article type does not own this property type.
                    Map<String, String> flagMap = new IdentityHashMap<>();
                    flagMap.put("unassigned",  String.valueOf(!fieldTo.contextAssigned));
                    flagMap.put("inherited",  String.valueOf(!artType.isOwnPropertyType(new FtyKeyObj(fieldTo.ftyKey))));
                    to.setAttachment(PairStringArrayTO.fromMap(flagMap));
                    return to;
                }

                // Any flag value that maps to neither VALUE_YES nor VALUE_NO is shown with the
                // unused text.
                private String getValueToDisplayFromFixedField(short flag) {
                    String value;
                    switch (PropFixedFieldsEnum.getEnum(flag)) {
                        case VALUE_YES:
                            value = rmgr.getText(TypeEditResId.Yes);
                            break;
                        case VALUE_NO:
                            value = rmgr.getText(TypeEditResId.No);
                            break;
                        default:
                            value = rmgr.getText(EnumsResourcesResId.PropFixedFieldsUnused);
                            break;
                    }
                    return value;
                }
            }));
        } catch (ComoException e) {
            // Wrapped as unchecked, so a load failure makes the constructor throw.
            throw new RuntimeException(e);
        }
    }

    /**
     * Selects the children of parentKey from the cache. A null parentKey selects the root rows,
     * whose parent key is null or empty.
     */
    @Override
    public List<StructuredDataTO> getDataPaged(int pageNumber, @Nullable String parentKey, int requestUID,
        @Nullable String sortColumnId, boolean descending) {
        List<StructuredDataTO> tmp = Lists.filter(rows, new Predicate<StructuredDataTO>() {
            @Override
            public boolean apply(StructuredDataTO element) {
                if(parentKey == null) {
                    return element.getParentKey() == null || element.getParentKey().equals("");
                }
                return parentKey.equals(element.getParentKey());
            }
        });
        // Sorts by the ids of every non-hidden enum constant, not by this instance's fields list.
        DataLoaderUtils.sort(tmp, ArtPropMetaData.visibleCols(), sortColumnId, descending, locale);
        return tmp;
    }

    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo() {
        StructuredDataInfo structuredDataInfo = new StructuredDataInfo(locale, fields, true);
        StructuredDataInfoTO to = structuredDataInfo.asTO();
        for (int i = 0; i < fields.size(); i++) {
            if (nameLookUp.containsKey(fields.get(i))) {
                to.getDefaultColumnNames()[i] = nameLookUp.get(fields.get(i));
            }
        }

        return to;
    }

    private void genFields() {
        // Takes the constants before AttrUsrFld1, SORT_INDEX through INDEXABLE (13 columns); the
        // hidden constants after AttrUsrFld5 are never added.
        this.fields.addAll(Arrays.asList(ArtPropMetaData.values()).subList(0, ArtPropMetaData.AttrUsrFld1.ordinal()));
        try {
            // Drops the INDEXABLE column when property indexing is disabled in the global central
            // config.
            if (!IndexedSearchConfigUtils.isPropertyIndexingEnabledCC(accessor.getGlobalCentralConfigAccessor())) {
                this.fields.remove(ArtPropMetaData.INDEXABLE);
            }
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
        // User attribute columns are appended after the built-in ones, in enum order.
        this.nameLookUp.putAll(addFixedFields(this.fields));
    }

    // Adds the user attribute columns that have a name configured in the central config.
    private Map<ArtPropMetaData, String> addFixedFields(List<ArtPropMetaData> fields) {
        Map<ArtPropMetaData, String> nameLookup = new HashMap<>();
        // The cursor is closed by try-with-resources once all five names have been read.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            CentralConfigLoader centralConfigLoader = new CentralConfigLoader(sqlAccess);
            // Walks ordinals AttrUsrFld1 through AttrUsrFld5, which depends on those constants
            // being declared next to each other.
            for (int i = ArtPropMetaData.AttrUsrFld1.ordinal(); i <= ArtPropMetaData.AttrUsrFld5.ordinal(); i++) {
                try {
                    ArtPropMetaData attr = ArtPropMetaData.values()[i];
                    // The config key is the constant name, for example "AttrUsrFld3", because
                    // getId returns String.valueOf(this).
                    String value = centralConfigLoader.getValue("LAGO", "AttributeTypes", attr.getId());
                    // A missing name leaves the column out of the table entirely.
                    if (value != null) {
                        this.usedFixedFields.add(Integer.valueOf(i));
                        fields.add(attr);
                        nameLookup.put(attr, value);
                    }
                } catch (ComoException e) {
                    // A failed single lookup escapes as unchecked, so the outer catch below does
                    // not handle it.
                    throw new RuntimeException(e);
                }
            }
        } catch (ComoException e) {
            // Only a ComoException thrown outside the per-key block lands here; it is logged, and
            // the names collected so far are still returned.
            Logger.APPLICATION.error(e);
        }

        return nameLookup;
    }

    @Override
    public List<StructuredDataTO> loadRows(@Nullable final List<String> rowKeys) {
        if (rowKeys != null) {
            return Lists.filter(rows, new Predicate<StructuredDataTO>() {
                @Override
                public boolean apply(StructuredDataTO element) {
                    return rowKeys.contains(element.getKey());
                }
            });
        }

        return Collections.emptyList();
    }

    @Override
    @Nullable
    public IEntryCreator getEntryCreator() {
        // No entry creator is offered for this table.
        return null;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // Column ids come from getStructuredDataInfoTo, which builds new column info on each call.
        return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
    }
}
