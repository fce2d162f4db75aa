/*
 * Builds and pages an article search table whose rows come from an injected data provider. The
 * constructor gets a key storage and user settings from the provider, then init registers the
 * fixed columns, one column per property type and a page size of 20. preloadImpl fills and sorts
 * the key storage for the settings' project and search folder and reports its size as the row
 * count. getPageImpl then slices that storage into one page of keys, has the provider load full
 * article records for them, and turns each into a table row. Property columns in each row follow
 * the same sorted list of property types that init registered.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.table;

import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.LagoIdTools;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.ArtSearchDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.UserSettings;
import com.drasalor.dashboard.nxconnector.controller.NxLagoTableController;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeHelper;
import com.drasalor.netix.component.table.core.data.NxTableRow;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The controller for the ArtSearchTable widget. 
 */
public class ArtSearchTableController extends NxLagoTableController<ArtSearchDTO> {
  
  /**
   * Supplies the key storage, user settings, article records, available applications and the URL
   * for the open-in-PIM button.
   */
  private final IArtSearchTableDataProvider dataProvider;
  /** Key Storage */
  private final KeyStorage<ArtKeyObj> keyStorage;
  
  /**
   * Loaded once in the constructor; its project and search folder select which articles are
   * preloaded.
   */
  private final UserSettings settings;  
  
  /**
   * Set by addPropertiesColumns during init; getPageImpl and createRow use it to load and fill the
   * property cells.
   */
  private List<FtyData> propertyTypeDatas;
  
  private static final int ROWS_PER_PAGE = 20;

  /**
   * Constructor.   
   *
   * @param dataProvider  DataProvider
   */
  public ArtSearchTableController(final IArtSearchTableDataProvider dataProvider) {
    this.dataProvider = dataProvider;
    this.keyStorage = dataProvider.createKeyStorage();
    // Reads the field assigned two lines above, so these assignments must stay before the init
    // call, which registers every column.
    this.settings = this.dataProvider.loadUserSettings();
    init();
  }

  
  protected void init() {
    addColumn(ArtSearchTableColumns.Actions);
    addColumn(ArtSearchTableColumns.Name, CommonStringsResId.CommonStrings_articleName);
    addColumn(ArtSearchTableColumns.ArtNumber, ArticleListResId.ColumnArtNumber);
    addColumn(ArtSearchTableColumns.OrderNumber, ArticleListResId.ColumnOrderNumber);
    addColumn(ArtSearchTableColumns.Variant, ArticleListResId.ColumnCatalogVariant);
    addColumn(ArtSearchTableColumns.Type, ArticleListResId.ColumnArticleType);
    addColumn(ArtSearchTableColumns.Info, ArticleListResId.ColumnInfo);
    addColumn(ArtSearchTableColumns.Project, ArticleListResId.ColumnCatalog);
    addColumn(ArtSearchTableColumns.ValidFrom, ArticleListResId.ColumnValidFrom);
    addColumn(ArtSearchTableColumns.ValidTo, ArticleListResId.ColumnValidTo);
    addColumn(ArtSearchTableColumns.DelStatus, ArticleListResId.ColumnDeletionStatus);
    addColumn(ArtSearchTableColumns.LastChange, ArticleListResId.ColumnModificationDate);
    addColumn(ArtSearchTableColumns.UserField1, ArticleListResId.ColumnUserField1);
    addColumn(ArtSearchTableColumns.UserField2, ArticleListResId.ColumnUserField2);
    addColumn(ArtSearchTableColumns.UserField3, ArticleListResId.ColumnUserField3);
    addColumn(ArtSearchTableColumns.UserField4, ArticleListResId.ColumnUserField4);
    addColumn(ArtSearchTableColumns.UserField5, ArticleListResId.ColumnUserField5);
    addColumn(ArtSearchTableColumns.UserField6, ArticleListResId.ColumnUserField6);
    addColumn(ArtSearchTableColumns.UserField7, ArticleListResId.ColumnUserField7);
    addColumn(ArtSearchTableColumns.UserField8, ArticleListResId.ColumnUserField8);
    addColumn(ArtSearchTableColumns.UserField9, ArticleListResId.ColumnUserField9);
    addColumn(ArtSearchTableColumns.UserField10, ArticleListResId.ColumnUserField10);
    addColumn(ArtSearchTableColumns.DepartmentName, ArticleListResId.ColumnDepartmentName);
        
    // Registers the property columns after all fixed columns and also sets propertyTypeDatas,
    // which later page loads depend on.
    addPropertiesColumns();
    setRowsPerPage(ROWS_PER_PAGE);
  }
  
  private void addPropertiesColumns() {
    try {
      final PropertyTypeAccessor accessor = LagoGlobalContext.getMasterDataAccessor().getPropertyTypes(LagoGlobalContext.getProjectType());
      // Orders the property types by their title, the same text createPropertyColumn shows as the
      // column header. A null title makes the comparator throw, and that exception ends in the
      // NxException below.
      this.propertyTypeDatas = Stream.of(accessor.getProperties()).map(PropertyType::getPropertyTypeData).sorted(Comparator.comparing(FtyData::getFtybezc)).toList();

      for (FtyData type: propertyTypeDatas) {
        // Each property column gets the id "prop_" plus the type key, that type's title and a
        // width of 110.
        super.addColumn(ArtSearchTableColumns.createPropertyColumn(type));
      }      
    } catch (Exception e) {
      // Any failure while reading property types stops construction of the controller with an
      // NxException.
      throw new NxException(e);
    }    
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void preloadImpl() {    
    // load keys 
    dataProvider.preloadArticles(keyStorage, settings.getProject(), settings.getSearchFolder(), false);    
    
    // The keys are sorted before any page is read, because getPageImpl slices the storage by
    // position.
    keyStorage.sort(false);
    
    // Set result count to the keyStorage size
    setRowsNumber(keyStorage.size());          
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected List<NxTableRow<ArtSearchDTO>> getPageImpl(final int page) {
    // Uses the same constant passed to setRowsPerPage, so each slice matches one table page.
    List<ArtKeyObj> tempArtKeys = keyStorage.getKeysForPage(page, ROWS_PER_PAGE);    
    // The property type list lets the provider include the values for the registered property
    // columns.
    List<ArtSearchDTO> articles = dataProvider.loadArticles(tempArtKeys, propertyTypeDatas);      
    return articles.stream().map(this::createRow).toList();
  }
  
  private NxTableRow<ArtSearchDTO> createRow(final ArtSearchDTO article) {
      
    // The row id is built from the article key and variant key, the same pair the PIM button uses.
    NxTableRow<ArtSearchDTO> row = new NxTableRow<>(LagoIdTools.toId(new ArtKeyObj(article.getKey(), article.getVariantKey())));
    row.setData(article);
    // Add values for the base data columns
    row.addValue(ArtSearchTableColumns.Name, article.getName());
    row.addValue(ArtSearchTableColumns.ArtNumber, article.getArtNumber());
    row.addValue(ArtSearchTableColumns.OrderNumber, article.getOrderNumber());
    row.addValue(ArtSearchTableColumns.Variant, article.getVariant());
    row.addValue(ArtSearchTableColumns.Type, article.getType());
    row.addValue(ArtSearchTableColumns.Info, article.getInfo());
    row.addValue(ArtSearchTableColumns.Project, article.getProject());
    row.addValue(ArtSearchTableColumns.ValidFrom, article.getValidFrom());
    row.addValue(ArtSearchTableColumns.ValidTo, article.getValidTo());
    row.addValue(ArtSearchTableColumns.DelStatus, article.getDelStatus());
    row.addValue(ArtSearchTableColumns.LastChange, article.getLastChange());
    row.addValue(ArtSearchTableColumns.UserField1, article.getUserField1());
    row.addValue(ArtSearchTableColumns.UserField2, article.getUserField2());
    row.addValue(ArtSearchTableColumns.UserField3, article.getUserField3());
    row.addValue(ArtSearchTableColumns.UserField4, article.getUserField4());
    row.addValue(ArtSearchTableColumns.UserField5, article.getUserField5());
    row.addValue(ArtSearchTableColumns.UserField6, article.getUserField6());
    row.addValue(ArtSearchTableColumns.UserField7, article.getUserField7());
    row.addValue(ArtSearchTableColumns.UserField8, article.getUserField8());
    row.addValue(ArtSearchTableColumns.UserField9, article.getUserField9());
    row.addValue(ArtSearchTableColumns.UserField10, article.getUserField10());
    row.addValue(ArtSearchTableColumns.DepartmentName, article.getDepartment());

    // Add action button if the PIM application is available
    if (dataProvider.getAvailableApplications().contains(ApplicationEnum.PIM)) {
      row.addValue(ArtSearchTableColumns.Actions, createOpenInPimButtonData(new ArtKeyObj(article.getKey(), article.getVariantKey())));
    }
      
    if (propertyTypeDatas != null && !propertyTypeDatas.isEmpty()) {          
      final Map<Integer, String> valuesMap = new HashMap<>();
      // Indexes the article's property values by numeric id; if two items share an id, the later
      // one wins.
      article.getProperties().forEach(item -> valuesMap.put(Integer.valueOf(item.getId()), item.getValue()));
      
      for (FtyData type: this.propertyTypeDatas) {
        // A fresh descriptor is built with the same "prop_" id as the registered column. A
        // property type the article has no value for puts null in that cell.
        row.addValue(ArtSearchTableColumns.createPropertyColumn(type), valuesMap.get(type.getFtykeyi()));
      }                
    }
    
    return row;    
  }
  
  private String createOpenInPimButtonData(final ArtKeyObj articleKey) {
    // Combines an icon path, the PIM frontend id, a URL for the settings' project and this
    // article, and the localized button label into the icon-button cell value.
    return NxTableColumnTypeHelper.buildIconButtonToOpenInModule("dashboard/openInPIM.svg#LAGO", ApplicationEnum.PIM.getFrontenId(), 
      dataProvider.createOpenInPimURL(settings.getProject(), articleKey), getText(DashboardWidgetsResId.OpenInPim), true);
  }
  
 
}
