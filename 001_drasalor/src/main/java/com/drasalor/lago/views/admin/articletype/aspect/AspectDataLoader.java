/*
 * Builds the complete row list of an article type aspect list once, in the constructor, and serves
 * it as a one-column data loader. Each ArticleTypeAspect except ARTICLE_PROPERTY_FIELDS becomes a
 * top-level row. The ARTICLE_PROPS row is followed by child rows: one for all categories and one
 * for each root property category found in the database hierarchy of the current project type. Row
 * ids come from the supplied counter, and id lookup, row keys and entry-key loading all work on
 * that cached list. The sort key defaults lazily to the aspect column and can be replaced by the
 * caller.
 */
package com.drasalor.lago.views.admin.articletype.aspect;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeAspect;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.ArtPropertyTreenodesResId;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbTemplate;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public class AspectDataLoader implements IDataLoader<AspectRow> {

    /**
     * Category id given to the child row that stands for all categories, as opposed to a single
     * hierarchy category.
     */
    private static final int ALL_CATEGORIES = -1;

    private static final String ASPECT_ROW_FIELDNAME = "aspect";

    private final DbTemplate dbTemplate;

    /**
     * Filled once by the constructor and handed out directly by getAllRows and preloadRowDatas.
     * Rows appear in aspect declaration order, with the category rows placed directly after
     * ARTICLE_PROPS.
     */
    private final List<AspectRow> allAspectRows = new ArrayList<>();

    private final ResourceMgr resourceMgr;

    private final Supplier<KtyKeyObj> projectTypeGetter;

    /**
     * Called once for each row created, so row ids follow whatever sequence the supplier yields.
     * getById returns the first row with a matching id, so the ids must be distinct.
     */
    private final Supplier<Integer> nextAspectRowId;

    private IDataLoader.SortKey sortKey;

    public AspectDataLoader(CMCursorFactory cursorFactory,
            Supplier<KtyKeyObj> projectTypeGetter,
            Supplier<Integer> nextAspectRowId,
            ResourceMgr resourceMgr) {
        this.dbTemplate = new DbTemplate(cursorFactory);
        this.projectTypeGetter = projectTypeGetter;
        this.nextAspectRowId = nextAspectRowId;
        this.resourceMgr = resourceMgr;
        // Because this runs in the constructor, projectTypeGetter must already yield a project
        // type and the database must be reachable when the loader is created. A database failure
        // surfaces from the constructor as a RuntimeException.
        buildAndCacheAllAspectRows();
    }

    private void buildAndCacheAllAspectRows() {
        List<ArticleTypeAspect> allAspects = Arrays.asList(ArticleTypeAspect.values());
        for (ArticleTypeAspect aspect : allAspects) {
            if (aspect == ArticleTypeAspect.ARTICLE_PROPERTY_FIELDS) {
                // Don't want this
                continue;
            }
            // Top-level rows carry no category and no parent, so they are not indented and their
            // parent key is null.
            AspectRow aspectRow = new AspectRow(nextAspectRowId.get(), aspect, null, null, null, resourceMgr);
            allAspectRows.add(aspectRow);
            if (aspect == ArticleTypeAspect.ARTICLE_PROPS) {
                // The child rows get the ARTICLE_PROPS row's id as their parent, and addAll places
                // them directly behind that row in the cached list.
                List<AspectRow> aspectRowsWithCategories = determineAspectRowsWithCategories(aspectRow.getId());
                allAspectRows.addAll(aspectRowsWithCategories);
            }
        }
    }

    public List<AspectRow> getAllRows() {
        return allAspectRows;
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        // Starts from an empty column list and adds the single aspect column by field name, with
        // string type and its resource label.
        List<? extends IColumn> columns = new ArrayList<>();
        StructuredDataInfo sDataInfo = new StructuredDataInfo(resourceMgr.getLocale(), columns, false, true);
        sDataInfo.addColumn(ASPECT_ROW_FIELDNAME, FieldTypeEnum.STRING, AdminViewResId.ArticleType_Aspect);
        return sDataInfo;
    }

    @Override
    public IColumnValueProvider<AspectRow> getColumnValueProvider() {

        return new IColumnValueProvider<AspectRow>() {

            @Override
            public String getValue(String columnId, AspectRow aspectRow) {
                // Only the aspect column has values; any other column id gives "???". For that
                // column the text rule is the same as AspectRow.getText: the category name for
                // category rows, otherwise the aspect's resource text.
                switch (columnId) {
                case ASPECT_ROW_FIELDNAME:
                    ArticleTypeAspect aspect = aspectRow.getAspect();
                    String aspectName = resourceMgr.getText(aspect.getBlockTextId());
                    if (aspect == ArticleTypeAspect.ARTICLE_PROPS) {
                        String categoryName = aspectRow.getCategoryName();
                        if (StringTools.isEmpty(categoryName)) {
                            return aspectName;
                        }
                        return categoryName;
                    }
                    return aspectName;

                default:
                    break;
                }
                return "???";
            }

            @Override
            public DateFormat getDateFormat() {
                // Uses the JVM default date format, not one tied to resourceMgr's locale; this
                // column only holds strings anyway.
                return DateFormat.getDateInstance();
            }
        };
    }

    @Override
    public int getRowKeyLength() {
        return 1;
    }

    @Override
    public int[] getRowKey(AspectRow aspectRow) {
        // The single key part is the row id, which matches a row key length of 1 and the part 0
        // that loadRowDatas reads back.
        return new int[] { aspectRow.getId() };
    }

    @Override
    public Iterator<AspectRow> preloadRowDatas(String sortColumnId) {
        // The sort column is ignored and rows come back in their cached order.
        return allAspectRows.iterator();
    }

    @Override
    public List<AspectRow> loadRowDatas(List<IEntryKey> entryKeys) {
        List<AspectRow> rowDatas = new ArrayList<>();
        for (IEntryKey key : entryKeys) {
            // Ids that match no cached row are skipped, so the result can be shorter than
            // entryKeys.
            int id = key.getKeyPart(0);
            AspectRow row = getById(id);
            if (row != null) {
                rowDatas.add(row);
            }
        }
        return rowDatas;
    }

    public AspectRow getById(int id) {
        // A linear scan over the cached rows that returns the first row with a matching id, or
        // null when there is none.
        for (AspectRow row : allAspectRows) {
            if (row.getId() == id) {
                return row;
            }
        }

        return null;
    }

    private List<AspectRow> determineAspectRowsWithCategories(int parentId) {
        try {
            return dbTemplate.call(new DbFunction<List<AspectRow>>() {

                @Override
                public List<AspectRow> call(SQLAccess sqlAcc) throws ComoException {
                    List<AspectRow> rows = new ArrayList<>();

                    // Determine the categories via the project type
                    HirLoader hirLoader = new HirLoader(sqlAcc);
                    HirMasterTypeEnum masterType = HirMasterTypeEnum.MASTER_CATTYPE;
                    // The project type comes from the supplier at the moment the rows are built,
                    // and it is expected to be non-null here.
                    int masterKey = projectTypeGetter.get().getKtykeyi();
                    HirDestinationTypeEnum destType = HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER;
                    int[] varkeys = null;
                    SortItemData[] sortItems = null;
                    HirKeyObj[] rootHirKeys = hirLoader.getRootKeysForDest(masterType, masterKey, destType,
                            varkeys, sortItems);
                    // When no root hierarchy keys are found, only the all-categories row is
                    // produced.
                    if ((rootHirKeys != null) && (rootHirKeys.length > 0)) {
                        DataSetLoader dao = new DataSetLoader(sqlAcc);
                        List<HirKeyObj> asList = Arrays.asList(rootHirKeys);
                        List<HirData> rootHirs = dao.load(asList);
                        for (HirData rootHir : rootHirs) {
                            // Each loaded hierarchy record becomes one ARTICLE_PROPS child row,
                            // using its key as the category id and its name as the category name.
                            Integer categoryId = rootHir.getHirkeyi();
                            String categoryName = rootHir.getHirbezc();
                            AspectRow aspectRow = new AspectRow(
                                    nextAspectRowId.get(),
                                    ArticleTypeAspect.ARTICLE_PROPS,
                                    categoryName,
                                    categoryId,
                                    parentId,
                                    resourceMgr);
                            rows.add(aspectRow);
                        }
                    }

                    // ALL categories
                    AspectRow allRow = new AspectRow(
                            nextAspectRowId.get(),
                            ArticleTypeAspect.ARTICLE_PROPS,
                            resourceMgr.getText(ArtPropertyTreenodesResId.AllPropCategoryNode_Label),
                            ALL_CATEGORIES,
                            parentId,
                            resourceMgr);
                    // The all row takes its id last but is inserted first. For example, if
                    // ARTICLE_PROPS has id 5 and two categories exist, the categories get ids 6
                    // and 7, the all row gets 8, and the list order is 8, 6, 7.
                    rows.add(0, allRow);

                    return rows;
                }
            });
        } catch (ComoException e) {
            // Wrapped as an unchecked exception so it can propagate out of the constructor.
            throw new RuntimeException(e);
        }
    }

    @Override
    public SortKey getInitialSorting() {
        // Created on first request with the aspect column and a true flag. If setInitialSorting
        // later stores null, the next call recreates this default.
        if (sortKey == null) {
            sortKey = new SortKey(ASPECT_ROW_FIELDNAME, true);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        return null;
    }
}
