/*
 * Feeds the article listings table from the model's listings and supplies its column metadata. The
 * columns are a fixed set from getColumns, longer when the model has more than one base article
 * key, plus one string column per listing property type of the context's project type. The
 * compressor gets this full list once at construction, while getStructuredDataInfo rebuilds it
 * with display names on each call; row cells only line up if both come out in the same order.
 * loadRowDatas returns grouped or flat rows according to the constructor flag, and
 * getArticleListings maps a row key back to listings through the compressor's cache, so it only
 * works after rows were loaded. A failed property type lookup shows an error dialog and leaves
 * only the fixed columns.
 */
package com.drasalor.lago.views.pim.article.listings.dataprovider;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.article.listings.model.ArticleListingsModel;
import com.drasalor.lago.lfc.article.listings.model.data.ArticleListing;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyType;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyTypesAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.pim.article.listings.ArticleListingsContext;
import com.drasalor.lago.views.pim.article.listings.compression.ArticleListingsRowCompressor;
import com.drasalor.lago.views.pim.article.listings.enums.LisTableColumnEnum;
import com.drasalor.lago.views.pim.article.listings.interfaces.IArticleListingsContentViewDataProvider;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.DefaultColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ArticleListingsContentViewDataProvider implements IDataLoader<StructuredDataTO>, IArticleListingsContentViewDataProvider {

    /**
     * Set lazily by getInitialSorting or explicitly by setInitialSorting.
     */
    private SortKey sortKey;

    private final ArticleListingsRowCompressor rowCompressor;

    private final IGenericPropertiesDataProvider genPropsDataProvider;

    /**
     * Fixed at construction: true gives parent rows with children, false gives one flat row per
     * listing.
     */
    private boolean loadDataRowsCompressed;

    private ArticleListingsModel dataModel;

    public ArticleListingsContentViewDataProvider(ArticleListingsModel dataModel, boolean loadDataRowsCompressed) {
        super();
        SafeGuard.notNull(dataModel);
        this.dataModel = dataModel;
        // Built from the model context's cursor factory and placeholder provider;
        // getPlaceholderDataProvider reads the provider back from it.
        this.genPropsDataProvider = new GenericPropertiesDataProviderLFC(this.dataModel.getModelContext().getCursorFactory(),
                dataModel.getModelContext().getPlaceholderDataProvider());
        // getAllColumns reads dataModel, so the field must be assigned before this call; a lookup
        // failure here already shows the error dialog while the object is being constructed.
        List<IColumn> columns = getAllColumns();
        this.rowCompressor = new ArticleListingsRowCompressor(columns);
        this.loadDataRowsCompressed = loadDataRowsCompressed;
    }


    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        ArticleListingsContext contextArgs = dataModel.getModelContext();
        Locale locale = contextArgs.getLocale();
        List<IColumn> columns = getColumns();
        StructuredDataInfo sdi = new StructuredDataInfo(locale, columns, true);
        IMasterAccessor masterAccessor = contextArgs.getMasterAccessor();
        IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
        KtyKeyObj ktyKey = contextArgs.getProjectTypeKey();
        try {
            ListingPropertyTypesAccessor propertyAccessor =  masterDataAccessor.getListingPropertyTypes(ktyKey);
            List<ListingPropertyType> propertyTypes = propertyAccessor.getPropertyTypes();
            // Each column id is the property type key as text, the same id getAllColumns gives the
            // compressor's column, so cells and headers match.
            propertyTypes.forEach(propertyType -> sdi.addColumnWithName("" + propertyType.getKey(), FieldTypeEnum.STRING, propertyType.getName()));
        } catch(ComoException ce) {
            AbstractSimpleDialog dialogFactory = contextArgs.getDialogFactory();
            dialogFactory.showErrorDialog("Failure during the call getListingPropertyTypes", ce);
        }
        return sdi;
    }


    private List<IColumn> getAllColumns() {
        ArticleListingsContext contextArgs = dataModel.getModelContext();
        List<IColumn> allColumns = new ArrayList<>();
        allColumns.addAll(getColumns());
        IMasterAccessor masterAccessor = contextArgs.getMasterAccessor();
        IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
        KtyKeyObj ktyKey = contextArgs.getProjectTypeKey();
        try {
            ListingPropertyTypesAccessor propertyAccessor =  masterDataAccessor.getListingPropertyTypes(ktyKey);
            List<ListingPropertyType> propertyTypes = propertyAccessor.getPropertyTypes();
            // Unnamed column whose id matches the one getStructuredDataInfo creates;
            // getStructuredDataInfo adds the display name.
            propertyTypes.forEach(propertyType -> allColumns.add(new DefaultColumn(String.valueOf(propertyType.getKey()), FieldTypeEnum.STRING, null, false)));
        } catch(ComoException ce) {
            AbstractSimpleDialog dialogFactory = contextArgs.getDialogFactory();
            dialogFactory.showErrorDialog("Failure during the call getListingPropertyTypes", ce);
        }
        return allColumns;
    }


    private List<IColumn> getColumns() {
        // With more than one base article key, four article columns (variant key, number, name,
        // type key) are inserted after the project variant type key column, giving 18 fixed
        // columns instead of 14.
        return dataModel.getBaseArticleKeysSize() > 1 ? 
                List.of(
                        LisTableColumnEnum.LIS_LISTING_KEY, 
                        LisTableColumnEnum.LSZ_ARTICLE_KEY, 
                        LisTableColumnEnum.LSZ_PROJECT_VARIANT_TYPE_KEY, 
                        LisTableColumnEnum.ART_ARTICLE_VARIANT_KEY,
                        LisTableColumnEnum.ART_ARTICLE_NUMBER,
                        LisTableColumnEnum.ART_ARTICLE_NAME,
                        LisTableColumnEnum.ART_ARTICLE_TYPE_KEY,
                        LisTableColumnEnum.KAV_VARIANT_NAME, 
                        LisTableColumnEnum.LIS_LISTING_VALID_FROM,
                        LisTableColumnEnum.LIS_LISTING_VALID_TO,
                        LisTableColumnEnum.LIS_LISTING_CHANGED_AT, 
                        LisTableColumnEnum.LIS_LISTING_CHANGED_FROM,
                        LisTableColumnEnum.LIS_LISTING_IMPORT_NAME,
                        LisTableColumnEnum.LIS_LISTING_LAST_PUSH_UPDATE,
                        LisTableColumnEnum.LVZ_STORE_ASSIGNMENT_KEY,
                        LisTableColumnEnum.LVZ_PROJECT_VARIANT_TYPE_ASSIGNMENT_KEY,
                        LisTableColumnEnum.KVT_PROJECT_VARIANT_TYPE_NAME,
                        LisTableColumnEnum.STO_STORE_NAME
                        ) : 
                List.of(
                        LisTableColumnEnum.LIS_LISTING_KEY, 
                        LisTableColumnEnum.LSZ_ARTICLE_KEY, 
                        LisTableColumnEnum.LSZ_PROJECT_VARIANT_TYPE_KEY, 
                        LisTableColumnEnum.KAV_VARIANT_NAME, 
                        LisTableColumnEnum.LIS_LISTING_VALID_FROM,
                        LisTableColumnEnum.LIS_LISTING_VALID_TO,
                        LisTableColumnEnum.LIS_LISTING_CHANGED_AT, 
                        LisTableColumnEnum.LIS_LISTING_CHANGED_FROM,
                        LisTableColumnEnum.LIS_LISTING_IMPORT_NAME,
                        LisTableColumnEnum.LIS_LISTING_LAST_PUSH_UPDATE,
                        LisTableColumnEnum.LVZ_STORE_ASSIGNMENT_KEY,
                        LisTableColumnEnum.LVZ_PROJECT_VARIANT_TYPE_ASSIGNMENT_KEY,
                        LisTableColumnEnum.KVT_PROJECT_VARIANT_TYPE_NAME,
                        LisTableColumnEnum.STO_STORE_NAME
                        );
    }


    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // Builds the full structured data info each time, so the master data lookup, and any error
        // dialog, runs again.
        StructuredDataInfo tableInfo = getStructuredDataInfo();
        return new StructuredDataTOColumnValueProvider(tableInfo.getColumnIds(), dataModel.getModelContext().getLocale());
    }


    @Override
    public int getRowKeyLength() {
        return 1;
    }


    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        return new int[0];
    }


    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        // The sort column is ignored; all rows are loaded through loadRowDatas with no entry keys.
        List<StructuredDataTO> rowDatas = loadRowDatas(Collections.emptyList());
        return rowDatas.iterator();
    }


    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // The entry keys are ignored; the model's complete listing list is always turned into
        // rows, which also refreshes the compressor's key cache.
        if(loadDataRowsCompressed) {
            return rowCompressor.getCompressedRows(dataModel.getArticleListings());
        } else {
            return rowCompressor.getUncompressedRows(dataModel.getArticleListings());
        }
    }


    @Override
    public SortKey getInitialSorting() {
        // The default sort on the listing key column is created on first use and then reused.
        if (sortKey == null) {
            sortKey = new SortKey(LisTableColumnEnum.LIS_LISTING_KEY.getId(), false);
        }
        return sortKey;
    }


    @Override
    public void setInitialSorting(SortKey sortKey) {
        // A null argument resets to the same default instead of storing null, so getInitialSorting
        // never returns null.
        if (sortKey == null) {
            this.sortKey = new SortKey(LisTableColumnEnum.LIS_LISTING_KEY.getId(), false);
        } else {
            this.sortKey = sortKey;
        }
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        return null;
    }


    @Override
    public List<ArticleListing> getArticleListings(String rowKey) {
        // A parent row key yields its whole group, a child or flat row key its single listing, and
        // an unknown key an empty list.
        return this.rowCompressor.getArticleListings(rowKey);
    }

    @Override
    public IGenericPropertiesDataProvider getGenericPropertiesDataProvider() {
        return genPropsDataProvider;
    }

    @Override
    public IPlaceholderDataProvider getPlaceholderDataProvider() {
        return genPropsDataProvider.getPlaceholderDataProvider();
    }

}
