/*
 * Builds the rows of an element table for a structured-data view. The constructor picks the
 * element source from the initialization object: the elements of given documents, the members of
 * an element group, the assignments of a shop, or an explicit key list. It loads that source up
 * front. preloadRowDatas returns an iterator of light rows that carry only the sort column value;
 * the rows come from a search folder, key pairs, a thread or folder, the preloaded lists or a
 * generated SQL query. loadRowDatas later turns a page of entry keys into full rows through
 * convert2TO. showGroupOrderCol, showShopOrderCol, sortTableColumn and mapSortColToUser are static
 * and shared by all instances, so the constructor resets the two flags and preloadRowDatas sets
 * the sort column before any row is built.
 */
package com.drasalor.webservices.common.lfc.element.dataloader;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.element.squinch.SquinchSettings;
import com.drasalor.lago.lfc.element.squinch.SquinchUtils;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.filter.ElementFilterSQL;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.SearchHelper;
import com.drasalor.lago.lfc.filter.SearchParams;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPagePropertiesEnum;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.lfc.shops.assignment.PszLoader;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ThrKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.ProFlags;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.article.IDataKeyFetcher;
import com.drasalor.webservices.common.lfc.common.Converter;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.element.ElementTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.element.ElementsLoader;
import com.drasalor.webservices.common.lfc.extloaders.StatusLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SqlCmdAutoCloseableIterator;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.TypedKeyTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.utils.LagoFieldUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Serves one element table. Column layout and header names are computed once and cached, and row
 * building is split into a cheap key phase (preloadRowDatas) and a detail phase (loadRowDatas).
 */
public class ElementDataLoader implements IDataLoader<StructuredDataTO> {

  /**
   * Source of database cursors. Every use in this class opens one in a try-with-resources block,
   * so each cursor is closed when its block ends.
   */
  private final CMCursorFactory cursorFactory;
  private final IMasterAccessor masterAccessor;
  final static String DIR_ALL_ELEMENTS = "All_elements";

  public final static int ELEMENTS_PER_PAGE = 50;
  private final Locale locale;
  /**
   * When true, key rows carry only the element key with a variant part of 0, and the compression
   * SQL and fetchers are used. When false, rows carry both the element key and the variant key.
   */
  private final boolean  compressed;
  /**
   * Taken from the initialization object and passed to the search helper and the SQL builder,
   * which decide how deleted elements are treated.
   */
  private final boolean  hideDeletedElements;
  /**
   * User list preference, read once in the constructor. When set, filterVisible drops page-kind
   * elements and getSqlCmd adds the page-hiding search item.
   */
  private boolean hidePageElements;

  private final ElementTableInitializationTO initializationTO;
  /**
   * Lazily built column info. getStructuredDataInfo fills it, and the constructor assigns the same
   * object at its end.
   */
  private StructuredDataInfo structureddataInfo;
  /**
   * Catalog variant keys, one per entry of the initialization object's variant keys. The array
   * stays null when no variant keys are given.
   */
  private KavKeyObj kavs[];
  /**
   * Elements fixed by the constructor in document mode, in explicit-key mode and for a new empty
   * group. preloadRowDatas serves this list before the group or shop lists.
   */
  private List<ProData> preloaded = null;
  /**
   * Group members, each paired with its group link record so the group order can be read from the
   * link. This is an empty list when the group master key is -1.
   */
  private List<PpzProData<PpzData>> groupMembers;
  /**
   * Shop assignments, each paired with its element data. The assignment supplies the shop order
   * and the shop context.
   */
  private List<PpzProData<PszData>> shopAssigments;

  /**
   * Static, so shared by all instances. The constructor resets both flags to false and sets one of
   * them in group or shop mode; filterOutColumns and getInitialSorting read them.
   */
  private static boolean showGroupOrderCol = false;
  private static boolean showShopOrderCol = false;

  /**
   * Remembers the last sort column chosen for each user and table, across all instances. The key
   * has the form user name, underscore, table ID; preloadRowDatas writes it and getInitialSorting
   * reads it.
   */
  private static Map<String, ElementTableColumn> mapSortColToUser = new HashMap<String, ElementTableColumn>(); // user
                                                                                                               // ->
                                                                                                               // column
                                                                                                               // map
  private Map<EtyKeyObj, Boolean> etyVisible = new HashMap<EtyKeyObj, Boolean>();

  /**
   * When set and its criteria are present, preloadRowDatas runs the search folder query instead of
   * the other element sources.
   */
  private SearchAndThreadFolderConfigTO searchFolderConfigTO;
  /**
   * Optional parent search. getProductKeysForSearchfolder keeps only the child results that this
   * search also returns.
   */
  private SearchAndThreadFolderConfigTO parentSearchFolderConfigTO;
  /**
   * Cached result of getVisibleColumns. It is computed on the first call, using the static flags
   * as they stand at that moment.
   */
  private ElementTableColumn[] visibleColumns; 

  /**
   * User name, used as the first part of the key into mapSortColToUser.
   */
  private final String lagoUser;
  
  /**
   * Loaded from the global central configuration in the constructor. When it is disabled,
   * filterOutColumns removes the element space and page space columns.
   */
  private final SquinchSettings squinchSettings;
  
  /**
   * Comma-separated ProData field names. They pick the visible columns in planning view mode.
   */
  private String visiColsTmp;
  
  /**
   * Static sort column shared by all instances. preloadRowDatas sets it, and every fetcher and
   * convert2TO stamp its name on the rows they build.
   */
  private static ElementTableColumn sortTableColumn;
  private final ExtendableSession session; 
  
  /**
   * Cached initial sort. getInitialSorting computes it lazily, and setInitialSorting replaces it.
   */
  private SortKey sortKey;
  private final PreferencesHolder preferencesHolder;
  
  private final IPlaceholderDataProvider placeholderDataProvider;
  /**
   * Data set loader from the placeholder provider. It is used for every load by key in this class.
   */
  private final IDataSetLoader loader;

  /**
   * Sets up the loader and loads the element source. Document keys take precedence. Without them,
   * the group master key decides: -1 means a new empty group and a positive key means an existing
   * group. Next comes a positive shop key, and last an explicit element key list. Column info is
   * built at the end, because it depends on the flags and settings set here.
   */
  public ElementDataLoader(final ExtendableSession session, CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, PreferencesHolder preferencesHolder, ElementTableInitializationTO initialitationTO, boolean compressed, String visiColsTemp,
      IPlaceholderDataProvider placeholderDataProvider) 
  {
    this.session = session;
    this.lagoUser = masterAccessor.getUserName();
    this.cursorFactory = cursorFactory;
    this.visiColsTmp = visiColsTemp;
    this.masterAccessor = masterAccessor;
    this.preferencesHolder = preferencesHolder;
    this.locale = masterAccessor.getLocale();
    this.initializationTO = initialitationTO;
    this.compressed = compressed;
    // The flags are static and may still hold values from an earlier instance, so they are cleared
    // before a branch below sets one of them.
    showGroupOrderCol = false;
    showShopOrderCol = false;
    this.placeholderDataProvider = placeholderDataProvider;
    this.loader = placeholderDataProvider.getDataSetLoader();
    // Must run after preferencesHolder is assigned, because isHidePageElements reads it.
    hidePageElements = isHidePageElements();
    
    final TypedKeyTO[] dokKeyTO = initializationTO.getTypedKeys();
    // Wraps each variant key in a KavKeyObj. With zero variant keys, kavs stays null.
    if(this.initializationTO.getVariantKeys().length > 0) {
      this.kavs = new KavKeyObj[this.initializationTO.getVariantKeys().length];
      for (int i = 0; i < this.initializationTO.getVariantKeys().length; i++) {
        kavs[i] = new KavKeyObj(this.initializationTO.getVariantKeys()[i]);
      }
    }
    if(initialitationTO.getSearchFolderConfigTO() != null) {
      this.searchFolderConfigTO = initialitationTO.getSearchFolderConfigTO();
    }
    if(initialitationTO.getParentSearchFolderConfigTO() != null) {
      this.parentSearchFolderConfigTO = initialitationTO.getParentSearchFolderConfigTO();
    }
    
    // The squinch settings must be loaded before getStructuredDataInfo runs, because
    // filterOutColumns reads isEnabled. A checked ComoException is rethrown unchecked.
    try {
      IAccessor centralCfgAcc = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
      squinchSettings = SquinchUtils.loadSettings(centralCfgAcc);
    } catch (ComoException e) {
      throw new ComoRuntimeException(e);
    }

    // Document mode: collects the element keys of every given document, with each key listed once,
    // and then loads them all.
    if (dokKeyTO != null) {
      try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
        final List<DokKeyObj> dokKeys = new ArrayList<>();

        // Each typed key becomes a document key made of its object key and its variant key.
        for (TypedKeyTO t : dokKeyTO) {
          dokKeys.add(new DokKeyObj(t.objectKey, t.varKey));
        }
        
        List<ProKeyObj> proKeys = new ArrayList<>();
        // Duplicates are dropped with a linear contains check. If two documents both hold element
        // (5,1), it appears once in proKeys.
        if (!dokKeys.isEmpty()) {
          for (DokKeyObj d : dokKeys) {
            ElementLoader eleLoader = new ElementLoader(sqlAccess);
            ProKeyObj[] currProKey = eleLoader.getElements(d, false);
            for (ProKeyObj p : currProKey) {
              if (!proKeys.contains(p)) {
                proKeys.add(p);
              }
            }
          }
        }
        // loadAll returns an array, and Arrays.asList turns it into a fixed-size list view over
        // that array.
        this.preloaded = Arrays.asList(loader.loadAll(proKeys.toArray(new ProKeyObj[] {}), ProData.class));
      } catch (ComoException e) {
        throw new ComoRuntimeException("Exception on loading elements of document.", e);
      }
    } else {
      // A group master key of -1 shows the group order column with no rows. preloaded is set to an
      // empty list and is checked first in preloadRowDatas, so the table comes out empty.
      if (initializationTO.getGroupMasterEleKey() == -1) {
        showGroupOrderCol = true;
        preloaded = new ArrayList<>();
        groupMembers = new ArrayList<>();
      } else if (initializationTO.getGroupMasterEleKey() > 0) {
        showGroupOrderCol = true;
        int groupMaster = initializationTO.getGroupMasterEleKey();
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
          EleGroupLoader eleGroupLoader = new EleGroupLoader(sqlAccess);
          // For example, group master 7 with variants 1 and 2 gives master keys (7,1) and (7,2).
          ProKeyObj[] groupEleKeys = new ProKeyObj[kavs.length];
          for (int i = 0; i < groupEleKeys.length; i++) {
            ProKeyObj master = new ProKeyObj(groupMaster, kavs[i].getKavkeyi());
            groupEleKeys[i] = master;
          }

          PpzData[] ppzData = eleGroupLoader.getChildren(groupEleKeys);
          ProKeyObj[] proKeys = new ProKeyObj[ppzData.length];
          for (int i = 0; i < ppzData.length; i++) {
            proKeys[i] = new ProKeyObj(ppzData[i].getPpzsubkeyi(), ppzData[i].getPpzkavkeyi());
          }
          // loadSorted must return the elements in the same order as ppzData, because the two
          // arrays are paired by index below.
          ProData[] loaded = loader.loadSorted(proKeys, ProData.class);
          groupMembers = new ArrayList<>();
          for (int i = 0; i < loaded.length; i++) {
            // Compares element keys at the same index. A mismatch raises an AssertionError, which
            // is not a ComoException and so is not caught below.
            if (loaded[i].getProkeyi() != ppzData[i].getPpzsubkeyi()) {
              throw new AssertionError("Wrong order of synchronized arrays by loading element group table.");
            }
            groupMembers.add(new PpzProData<>(loaded[i], ppzData[i]));
          }
        } catch (ComoException e) {
          throw new ComoRuntimeException("Exception on loading group members.", e);
        }

      } else if (initializationTO.getShokeyi() > 0) {
        showShopOrderCol = true;
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
          ShoKeyObj shopKey = new ShoKeyObj(initializationTO.getShokeyi(), initializationTO.getShovarkeyi());
          ShoData shoData = loader.load(shopKey);
          PszLoader pszLoader = new PszLoader(sqlAccess);
          PszKeyObj pszKeys[];
          // With variant keys, assignments are fetched by variant. Without them, the shop's
          // shomtys value picks the global-shop query or the single-shop query for the catalog.
          if (this.initializationTO.getVariantKeys() != null && this.initializationTO.getVariantKeys().length > 0) {
            pszKeys = pszLoader.getByVariants(shopKey.getShokeyi(), initializationTO.getVariantKeys(),
                false, null);
          } else {
            if(shoData.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value ) {
              pszKeys = pszLoader.getForGlobalShops(shopKey, new KatKeyObj(initializationTO.getCatalogKey()));
            } else {
              pszKeys = pszLoader.getForShop(shopKey, new KatKeyObj(initializationTO.getCatalogKey()));
            }
          }
          
          // Assignments are loaded in sorted order, and proKeys is built in that same order, so
          // the two arrays stay paired by index.
          PszData[] pszData = loader.loadSorted(pszKeys, PszData.class);
          ProKeyObj[] proKeys = new ProKeyObj[pszData.length];
          for (int i = 0; i < pszData.length; i++) {
            proKeys[i] = new ProKeyObj(pszData[i].getPszprokeyi(), pszData[i].getPszkavkeyi());
          }
          shopAssigments = new ArrayList<>();
          ProData[] loaded = loader.loadSorted(proKeys, ProData.class);
          for (int i = 0; i < loaded.length; i++) {
            // Same index check as in the group branch. An element key that differs at any position
            // aborts construction.
            if (loaded[i].getProkeyi() != pszData[i].getPszprokeyi()) {
              throw new AssertionError("Wrong order of synchronized arrays by loading element group table.");
            }
            shopAssigments.add(new PpzProData<>(loaded[i], pszData[i]));
          }
        } catch (ComoException e) {
          throw new ComoRuntimeException("Exception on loading group members.", e);
        }

      } else {
        // Explicit key list. When the list is null or empty, no branch fills a source here, and
        // preloadRowDatas reaches its SQL path unless another source applies.
        if (initializationTO.getElementKeys() != null && !initializationTO.getElementKeys().isEmpty()) {
          try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            this.preloaded = Arrays.asList(loader.loadAll(initializationTO.getElementKeys()
                .toArray(new ProKeyObj[] {}), ProData.class));
          } catch (ComoException e) {
            throw new ComoRuntimeException("Exception on loading elements of document.", e);
          }
        }
      }
    }

    // Built after the branches so that the visible columns reflect the order-column flags set
    // above.
    this.structureddataInfo = getStructuredDataInfo();
    this.hideDeletedElements = initialitationTO.isHideDeletedElements();
  }

  /**
   * Reads the hidePageElements property of the list preferences page, with false as the default
   * when it is not set.
   */
  private boolean isHidePageElements() {
    return preferencesHolder.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
    																			PreferencesPagePropertiesEnum.hidePageElements.name(), false);
  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    if (this.structureddataInfo == null) {
      try {
        // The catalog is always loaded, but its catalog type key is only used when no project type
        // is given.
        KatData katData = loader.load(new KatKeyObj(initializationTO.getCatalogKey()));
        final ElementTableColumn values[] = getVisibleColumns();

        final StructuredDataInfo info = new StructuredDataInfo(this.locale, Arrays.asList(values), compressed);

        ElementFieldTranslator t9n = new ElementFieldTranslator(getElementType(), this.locale);
        ResourceMgr resourceMgr = ResourceMgr.getInstance(this.locale);
        final CatalogType catalogType;
        // A positive project type takes precedence over the catalog's own type for looking up
        // document fields.
        if (initializationTO.getProjectType() > 0) {
          catalogType = masterAccessor.getMasterDataAccessor().getCatalogType(
              new KtyKeyObj(initializationTO.getProjectType()));
        } else {
          catalogType = masterAccessor.getMasterDataAccessor().getCatalogType(
              new KtyKeyObj(katData.getKatktykeyi()));
        }

        IFields fields = catalogType.getDocumentFields();
        ILagoField[] lagoFields = fields.getDefinedFields();
        for (ElementTableColumn column : values) {
          final BlockTextId textId = column.getDefaultText();
          String defaultColumnName = resourceMgr.getText(textId);
          // A field index of -1 marks a column with no ProData field; such a column keeps its
          // resource text.
          if (column.getFieldIndex() > -1) {
            final String dbName = ProData.getProFieldName(column.getFieldIndex());
            if (LagoFieldUtils.isLagoField(dbName, lagoFields)) {
              defaultColumnName = LagoFieldUtils.getLagoName(dbName, lagoFields);
              
              // A defined Lago field with an empty name falls back to the translator, as an
              // undefined field does.
              if(defaultColumnName.isEmpty()) {
                defaultColumnName = t9n.getFieldName(column.getFieldIndex(), defaultColumnName);
              }

            } else {
              defaultColumnName = t9n.getFieldName(column.getFieldIndex(), defaultColumnName);
            }
          }
          info.updateColumnName(column, defaultColumnName);
        }
        // Cached, so later calls return this same object without reloading the catalog.
        this.structureddataInfo = info;
        return info;
      } catch (ComoException e) {
        throw new ComoRuntimeException(e);
      }
    } else {
      return this.structureddataInfo;
    }
  }

  /**
   * Maps a comma-separated list of ProData field names to columns, keeping the input order and
   * skipping names that have no mapping. A string of two or fewer characters, or null, gives an
   * empty list. For example, the field names at FIELDINFO indices 11 and 0, in that order, give
   * ELENAME and then ELEID.
   */
  private static List<ElementTableColumn> getVisibleColumns(String visiColsTmp)  {
    List<ElementTableColumn> visible = new ArrayList<ElementTableColumn>(); 
    if(visiColsTmp != null && visiColsTmp.length() > 2) {
      Map<String, ElementTableColumn> columnMap = new HashMap<String, ElementTableColumn>();
      
      
      columnMap.put(ProData.FIELDINFO[11].getField(), ElementTableColumn.ELENAME);
      columnMap.put(ProData.FIELDINFO[0].getField(), ElementTableColumn.ELEID);
      columnMap.put(ProData.FIELDINFO[13].getField(), ElementTableColumn.ELEINFO);
      columnMap.put(ProData.FIELDINFO[6].getField(), ElementTableColumn.CONTEXTARTICLE);
      columnMap.put(ProData.FIELDINFO[40].getField(), ElementTableColumn.ELEMENTKIND);
      columnMap.put(ProData.FIELDINFO[3].getField(), ElementTableColumn.ELEMENTTYPE);
      columnMap.put(ProData.FIELDINFO[15].getField(), ElementTableColumn.ELEWPFROM);
      columnMap.put(ProData.FIELDINFO[16].getField(), ElementTableColumn.ELEWPTO);
      columnMap.put(ProData.FIELDINFO[27].getField(), ElementTableColumn.ELE_USERFIELD1);
      columnMap.put(ProData.FIELDINFO[28].getField(), ElementTableColumn.ELE_USERFIELD2);
      columnMap.put(ProData.FIELDINFO[29].getField(), ElementTableColumn.ELE_USERFIELD3);
      columnMap.put(ProData.FIELDINFO[30].getField(), ElementTableColumn.ELE_USERFIELD4);
      columnMap.put(ProData.FIELDINFO[31].getField(), ElementTableColumn.ELE_USERFIELD5);
      columnMap.put(ProData.FIELDINFO[32].getField(), ElementTableColumn.ELE_USERFIELD6);
      columnMap.put(ProData.FIELDINFO[33].getField(), ElementTableColumn.ELE_USERFIELD7);
      columnMap.put(ProData.FIELDINFO[34].getField(), ElementTableColumn.ELE_USERFIELD8);
      columnMap.put(ProData.FIELDINFO[35].getField(), ElementTableColumn.ELE_USERFIELD9);
      columnMap.put(ProData.FIELDINFO[36].getField(), ElementTableColumn.ELE_USERFIELD10); 
      
      // Each listed name that maps to a column adds that column at its position in the input.
      for(String v : StringTools.stringToArray(visiColsTmp, ",")) {
        if(columnMap.containsKey(v)) {
          visible.add(columnMap.get(v));
        }
      }
      
      
      return visible;
    } 
    return visible; 
  } 
  
  /**
   * Fallback columns for planning view mode when the user's list yields nothing: name, info and
   * element type.
   */
  private static List<ElementTableColumn> getDefaultVisibleColumns() {
    List<ElementTableColumn> visible = new ArrayList<ElementTableColumn>();
   
    visible.add(ElementTableColumn.ELENAME);
    visible.add(ElementTableColumn.ELEINFO);
    visible.add(ElementTableColumn.ELEMENTTYPE);
  
    return visible;
  }

  /**
   * Planning view mode uses the user's column list, or the defaults when that list is empty. Every
   * other mode starts from all enum values. Both paths go through filterOutColumns, and the result
   * is cached.
   */
  public ElementTableColumn[] getVisibleColumns() throws ComoException {
 
    if(visibleColumns != null) {
      return visibleColumns;
    }
    
    if(initializationTO.isMpPlanningViewMode()) {
      List<ElementTableColumn> visible = getVisibleColumns(visiColsTmp);
      
      if(visible.isEmpty()) {
        visible.addAll(getDefaultVisibleColumns());
      }
      
      visibleColumns = filterOutColumns(visible.toArray(new ElementTableColumn[] {}));
      return visibleColumns;
    }
    
    visibleColumns = filterOutColumns(ElementTableColumn.values());
    return visibleColumns;
  }

  /**
   * Removes columns that do not apply. The group and shop order columns stay only when their
   * static flag is set. The variant group column needs the central config value LAGO,
   * VariantGroups, VariantGroupInfoEnabled (default false). The two space columns need squinch
   * enabled. Removing a column that is not in the list changes nothing.
   */
  private ElementTableColumn[] filterOutColumns(ElementTableColumn[] values) throws ComoException {
  
    List<ElementTableColumn> cols = new ArrayList<ElementTableColumn>(Arrays.asList(values));
  
    if (!showGroupOrderCol) {
      cols.remove(ElementTableColumn.GROUP_ORDER);
    }
    if (!showShopOrderCol) {
      cols.remove(ElementTableColumn.SHOP_ORDER);
    }

    if (!masterAccessor
        .getMasterDataAccessor()
        .getGlobalCentralConfigAccessor()
        .getBooleanValue("LAGO", "VariantGroups", "VariantGroupInfoEnabled",
            false)) {

      cols.remove(ElementTableColumn.VARIANT_GROUP);
    }
  
    if(!this.squinchSettings.isEnabled) {
      cols.remove(ElementTableColumn.ELESPACE);
      cols.remove(ElementTableColumn.PAGESPACE);
    }
  
    return cols.toArray(new ElementTableColumn[cols.size()]);
  }

  /**
   * Uses the column info cached by the constructor, so values are formatted for the same columns
   * and locale.
   */
  @Override
  public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
    return new StructuredDataTOColumnValueProvider(this.structureddataInfo, this.locale);
  }

  @Override
  public int getRowKeyLength() {
    // Row keys have two int parts, the element key and the variant key. Compressed key rows put 0
    // in the variant part.
    return 2;// 2 mandatory fields
  }

  /**
   * Parses the serialized key string of a row back into its int parts.
   */
  @Override
  public int[] getRowKey(StructuredDataTO rowData) {
    return StringTools.stringToIntArray(rowData.getKey());
  }


  @Override
  public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {

    // Set first, because the fetchers and createLookupForWorkplanStatus read this static field.
    sortTableColumn = ElementTableColumn.getEnum(sortColumnId);
    // Remembered so that getInitialSorting of a later loader for the same user and table starts
    // with this column.
    mapSortColToUser.put(lagoUser + "_" + initializationTO.getTableID(), sortTableColumn);
    // The translated sort key is used only on the SQL path.
    ElementTableRowFieldsEnum sortColumn = translateEnum(sortTableColumn);

    try {
      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
        FlatElementKeyFetcher flatEleKeyFetcher = null;
        ProKeyObj[] proKeys = new ProKeyObj[0];
        // The flat fetcher is kept in its own variable so that workplan status lookups can be
        // attached to it. In compressed mode it stays null, and createLookupForWorkplanStatus then
        // does nothing.
        if (!compressed) {
          flatEleKeyFetcher = new FlatElementKeyFetcher(sortTableColumn, getVisibleColumns(), this.locale);
        }
        
        IDataKeyFetcher<StructuredDataTO> fetcher = compressed ? new CompressedElementKeyFetcher(
            sortTableColumn, getVisibleColumns(), this.locale) : flatEleKeyFetcher;

        // Search folder path: runs the search, loads the elements, drops the hidden ones, and
        // builds status lookups only for the elements that remain.
        if (this.searchFolderConfigTO != null && this.searchFolderConfigTO.criterias != null) {
          proKeys = getProductKeysForSearchfolder(sqlAccess);
          ProData[] proData = loader.loadAll(proKeys, ProData.class);
          proData = filterVisible(proData);
          
          createLookupForWorkplanStatus(flatEleKeyFetcher, toKeysArray(proData));

          return new ElementKeyIterator(proData, fetcher);
        }
        else if (this.initializationTO.getHirKey() == -2) { // element folder "all elements"
          return new ElementKeyIterator(new ProData[0], fetcher);
        }
        else {
          PairIntArrayTO pairIntArrayTO = this.initializationTO.getElePairIntTO();
          ArrayList<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
          // The key pairs are used only when both arrays exist and have the same length. Otherwise
          // elementKeys stays empty and the thread or folder branch is tried.
          if (pairIntArrayTO != null && pairIntArrayTO.getValues() != null
              && pairIntArrayTO.getValues2() != null
              && pairIntArrayTO.getValues().length == pairIntArrayTO.getValues2().length) {

            for (int i = 0; i < pairIntArrayTO.getValues().length; i++) {
              elementKeys.add(new ProKeyObj(pairIntArrayTO.getValues()[i], pairIntArrayTO.getValues2()[i]));
            }
          }

          if (!elementKeys.isEmpty()) {

            // Here the lookup is built from all requested keys, before visibility filtering is
            // applied.
            createLookupForWorkplanStatus(flatEleKeyFetcher, elementKeys.toArray(new ProKeyObj[0]));

            ProData[] proData = loader.loadAll(elementKeys.toArray(new ProKeyObj[0]), ProData.class);
            proData = filterVisible(proData);
            return new ElementKeyIterator(proData, fetcher);
          } else {
            // A positive thread key or folder key reads the content through a search folder
            // loader.
            if (initializationTO.getThrKey() > 0 || initializationTO.getHirKey() > 0) {
              SearchfolderLoader searchFolder = new SearchfolderLoader(cursorFactory,
                  masterAccessor, session);
              
              // A thread key reads group content for the threading request. Otherwise the folder
              // content is read for the catalog variants.
              if (initializationTO.getThrKey() != 0) {
                proKeys = (ProKeyObj[]) searchFolder.getGroupContentKeys(initializationTO.getThreadingRequestID(),
                    new ThrKeyObj(initializationTO.getThrKey()), null);
              } else {
                proKeys = (ProKeyObj[]) searchFolder.getContentKeys(new HirKeyObj(initializationTO.getHirKey(), 0),
                    this.kavs, null);
              }
              
              // Keeps only keys whose variant is among kavs, and at most one key per element. For
              // example, keys (5,1), (5,2), (6,3) with kavs 1 and 2 keep only (5,1): (5,2) repeats
              // element 5 and (6,3) matches no variant.
              List<ProKeyObj> proKeysKavMatch = new ArrayList<ProKeyObj>();
              Set<Integer> prokeyis = new HashSet<Integer>();
              for(ProKeyObj p : proKeys) {
                for(KavKeyObj k : this.kavs) {
                  if(p.getProkavkeyi() == k.getKavkeyi()  // kav match?
                      && !prokeyis.contains(p.getProkeyi())) {  // prevent duplicates
                    proKeysKavMatch.add(p);
                    prokeyis.add(p.getProkeyi());
                    break;
                  }
                }
              }
              
              ProData[] proData = loader.loadAll(proKeysKavMatch.toArray(new ProKeyObj[0]), ProData.class);
              proData = filterVisible(proData);
              
              createLookupForWorkplanStatus(flatEleKeyFetcher, toKeysArray(proData));
              
              return new ElementKeyIterator(proData, fetcher);
            } else {
              // preloaded is checked first, so for a new empty group, where both preloaded and
              // groupMembers are empty lists, the result is an empty element iterator.
              if (this.preloaded != null) {
                return new ElementKeyIterator(preloaded.toArray(new ProData[0]), fetcher);  
              }
              if (this.groupMembers != null) {
                // The iterators get a new list holding the same pairs, not the field itself.
                return new PpzElementKeyIterator(new ArrayList<>(this.groupMembers), fetcher);
              }
              if (this.shopAssigments != null) {
                return new PszElementKeyIterator(new ArrayList<>(this.shopAssigments), fetcher);
              }

              // The query is limited to the element types the user's rights checker reports as
              // visible.
              String sqlCmd = getSqlCmd(sortColumn,
                  masterAccessor.getRightsChecker().createElementRightsChecker().getVisibleElementTypes());

              // The SQL command is run by SqlCmdAutoCloseableIterator through cursorFactory;
              // compressed decides which row fetcher reads the results.
              return new SqlCmdAutoCloseableIterator<StructuredDataTO>(
                  compressed ? new CompressedElementFetcher(sortTableColumn,
                      getVisibleColumns(), locale) : new FlatElementFetcher(sortTableColumn,
                      getVisibleColumns(), locale), cursorFactory, sqlCmd);
            }
          }
        }
      }
    } catch (ComoException e) {
      // Any load failure ends up as an empty table, not an exception.
      Logger.APPLICATION.error(e);
      return Collections.<StructuredDataTO> emptyList().iterator();
    }
  }

  /**
   * Runs the search folder query for the catalog, variants and project type. With a parent search,
   * only keys also returned by the parent are kept, in the child's order. For example, a child
   * result of (1,1), (2,1), (3,1) and a parent result of (3,1), (1,1) give (1,1), (3,1).
   */
  private ProKeyObj[] getProductKeysForSearchfolder(SQLAccess sqlAccess) throws ComoException {
    final SearchConfig searchConfig = SearchfolderSerialisation
        .decode(this.searchFolderConfigTO);

    ProKeyObj[] proKeys = SearchHelper.getElementResult(
        sqlAccess,
        searchConfig,
        new SearchParams(new KatKeyObj(this.initializationTO.getCatalogKey()),
            this.kavs, new KtyKeyObj(this.initializationTO.getProjectType()), null, null),
        hideDeletedElements, searchConfig.ignorecase, searchConfig.includegroupelements, false,
        masterAccessor.getRightsChecker());
    
    if (this.parentSearchFolderConfigTO != null) { // search in parent search folder?
      final SearchConfig parentSearchConfig = SearchfolderSerialisation
          .decode(this.parentSearchFolderConfigTO);
      
      ProKeyObj[] parentProKeys = SearchHelper.getElementResult(
          sqlAccess,
          parentSearchConfig,
          new SearchParams(new KatKeyObj(this.initializationTO.getCatalogKey()),
              this.kavs, new KtyKeyObj(this.initializationTO.getProjectType()), null, null),
          hideDeletedElements, parentSearchConfig.ignorecase, parentSearchConfig.includegroupelements, false,
          masterAccessor.getRightsChecker());
      
      // Membership is tested through a HashSet, so it relies on the equals and hashCode of
      // ProKeyObj.
      final Set<ProKeyObj> parentSet = new HashSet<ProKeyObj>(Arrays.asList(parentProKeys));
      
      proKeys = Arrays.stream(proKeys)
                        .filter(parentSet::contains)
                        .toArray(ProKeyObj[]::new);
    }
    return proKeys;
  }

  /**
   * Returns the key of each element, in the same order as the input.
   */
  private ProKeyObj[] toKeysArray(ProData[] proDatas)
  {
    ProKeyObj[] keys = new ProKeyObj[proDatas.length];
    for (int i = 0; i < keys.length; i++) {
      keys[i] = proDatas[i].createKeyObj();
    }
    return keys;
  }

  /**
   * Works only in flat mode, when sorting by workplan status and when there are keys. It maps each
   * element key to its workflow object and each status key to its status data, so the flat fetcher
   * can sort by status name.
   */
  private void createLookupForWorkplanStatus(FlatElementKeyFetcher flatEleKeyFetcher, ProKeyObj[] proKeys)
      throws ComoException
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      if (flatEleKeyFetcher != null && ElementTableColumn.WORKPLANSTATUS.name().equals(sortTableColumn.name()) && proKeys.length > 0) {

        Map<ProKeyObj, WobData> wob4Pro = new HashMap<ProKeyObj, WobData>();
        WobData[] wobs = WorkflowObjectLoader.getWorkflowDataOfElements(proKeys, sqlAccess);
        for (WobData wob : wobs) {
          // The key is built from the workflow object's object and variant keys, so that lookups
          // by ProData.createKeyObj() find it. A later workflow object for the same element
          // replaces an earlier one.
          wob4Pro.put(new ProKeyObj(wob.getWobobjkeyi(), wob.getWobvarkeyi()), wob);
        }
        flatEleKeyFetcher.setWobLookUp(wob4Pro);
        
        StatusLoader statusLoader = new StatusLoader(loader);
        Map<StaKeyObj, StaData> sta4Key = statusLoader.load(wobs, 2);
        flatEleKeyFetcher.setStaLookUp(sta4Key);
      }
    }
  }
  
  /**
   * Drops page-kind elements when page hiding is on, and drops elements whose type the user may
   * not see. Returns clones of the elements kept.
   */
  private ProData[] filterVisible(ProData[] proData) {
    // filter out hidden page elements and elements of types the user may not see
    List<ProData> visible = new ArrayList<ProData>();
    ElementRightsChecker checker = masterAccessor.getRightsChecker().createElementRightsChecker();
    for(final ProData p: proData) {
      if(hidePageElements && p.getProtyps() == ElementKindEnum.KIND_PAGE.value) {
        continue;
      }
      final EtyKeyObj etyKey = new EtyKeyObj(p.getProetykeyi());
      // Each element type's answer is cached in etyVisible for the life of this loader. A null
      // answer counts as hidden, and computeIfAbsent does not store it.
      if(Boolean.TRUE.equals(etyVisible.computeIfAbsent(etyKey, checker::maySee))) {
        visible.add(p.clone());
      }
    }
    return visible.toArray(new ProData[visible.size()]);
  }

  /**
   * Builds the list SQL for the catalog and variants, with the sort field added as an extra
   * column. Optional search items filter by element type, by the visible types and by page kind;
   * connectors are inserted only between items.
   */
  private String getSqlCmd(ElementTableRowFieldsEnum sortColumn, EtyKeyObj[] visibleEty) throws ComoException {

    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      SortItemData additionalField = new SortItemData();
      additionalField.setField(sortColumn.sortProFieldId);

      ElementFilterSQL sqlCreator = new ElementFilterSQL(sqlAccess.getDb().getUpperFunc(), sqlAccess);

      List<SearchItemData> searchItems = new ArrayList<>();
      if(initializationTO.getEtyKey() > 0) {
        // Restricts the query to the configured element type when one is given.
        searchItems.add(SearchItemDataExt.create("pro", "proetykeyi", (short)1, initializationTO.getEtyKey(), 0));
      }
      if(visibleEty != null) {
        InClauseCreator in = new InClauseCreator("proetykeyi");
        for(EtyKeyObj etyKey : visibleEty) {
          in.addkey(etyKey);
        }
        String visibleEtyClause = in.getClause();
        // For example, with element type 4 configured, the items become the type item and then the
        // IN clause prefixed with AND.
        if(!searchItems.isEmpty()) { // else no "and" needed
          visibleEtyClause = " AND " + visibleEtyClause;
        }
        searchItems.add(SearchItemDataExt.create(visibleEtyClause)); 
      }
      if(hidePageElements) {
        if(!searchItems.isEmpty()) {
          // The connector item goes in only when an earlier item exists, so the page filter can
          // stand alone.
          searchItems.add(SearchItemDataExt.create((short)50)); // --and--
        }
        searchItems.add(ElementFilter.searchItem_HidePageElements);
      }

      // The compression variant takes no result limits; the flat variant passes null for its last
      // two arguments.
      if (compressed) {
        return sqlCreator.getSQLStringForCompression(new KatKeyObj(this.initializationTO.getCatalogKey()),
            kavs, null, additionalField, hideDeletedElements, searchItems.toArray(new SearchItemData[] {}));

      } else {

        return sqlCreator.getSQLString(new KatKeyObj(this.initializationTO.getCatalogKey()), kavs,
            additionalField, searchItems.toArray(new SearchItemData[] {}), hideDeletedElements, null, null);
      }
    }
  }
 
  /**
   * Replaces either literal page element label with the localized page kind text and returns any
   * other value unchanged. sortValue must not be null, because equals is called on it.
   */
  private static String replacePageElementName(String sortValue, Locale locale) {
    if(sortValue.equals("---Page element---") || sortValue.equals("Page element")) {
      sortValue = ResourceMgr.getInstance(locale).getText(CommonResourcesResId.EleKind_Page);
    }
    return sortValue;
  }

  @Override
  public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {

    List<ProKeyObj> proKeys = new ArrayList<>();
    for (IEntryKey entryKey : entryKeys) {
      proKeys.add(new ProKeyObj(entryKey.getKeyPart(0), entryKey.getKeyPart(1)));
    }

    try {
      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
        ElementsLoader elementsLoader = new ElementsLoader(sqlAccess, masterAccessor, placeholderDataProvider);

        ElementTO[] elements = elementsLoader.getElements(proKeys.toArray(new ProKeyObj[] {}), null);

        // The matching is a nested loop, so it costs elements times members.
        if (groupMembers != null) {
          for (ElementTO e : elements) {
            for (PpzProData<PpzData> ppzPro : this.groupMembers) {
              if (ppzPro.proData.getProkeyi() == e.getElementKey()
                  && ppzPro.proData.getProkavkeyi() == e.getVariantKey()) {
                // Group mode: the link record's ppzeidi becomes the element's group order.
                e.setGroupOrder(ppzPro.ppzData.getPpzeidi());
              }
            }
          }
        } else if (this.shopAssigments != null) {
          for (ElementTO e : elements) {
            for (PpzProData<PszData> ppzPro : shopAssigments) {
              if (ppzPro.proData.getProkeyi() == e.getElementKey()
                  && ppzPro.proData.getProkavkeyi() == e.getVariantKey()) {
                // Shop mode stores the assignment's psznumi in the same group order field;
                // convert2TO reads it for the SHOP_ORDER column.
                e.setGroupOrder(ppzPro.ppzData.getPsznumi());
              }
              if(ppzPro.ppzData instanceof PszData) {
                PszData psz = ppzPro.ppzData;
                e.setShopContext(psz.getPszshokeyi());
              }
             
            }
          }
        }
        List<StructuredDataTO> structuredDataTOs = new ArrayList<>();
        for (ElementTO p : elements) {
          structuredDataTOs.add(convert2TO(p, getVisibleColumns(), locale));
        }
        return structuredDataTOs;
      }
    } catch (ComoException e) {
      Logger.APPLICATION.error(e);
      throw new ComoRuntimeException(e);
    }
  }

  @Override
  public SortKey getInitialSorting() {
    if (this.sortKey == null) {
      
      ElementTableColumn sortCol = mapSortColToUser.get(this.lagoUser + "_" + initializationTO.getTableID());
      
      if (ElementDataLoader.showGroupOrderCol) {
        sortCol = ElementTableColumn.GROUP_ORDER;
      }
      
      if (sortCol == null) {
        if (ElementDataLoader.showShopOrderCol) {
          sortCol = ElementTableColumn.SHOP_ORDER;
        } else {
          sortCol = ElementTableColumn.ELEID;  // default sort column
        }
      }
      
      try {
        final ElementTableColumn lookUpCol = sortCol;
        // check existence of sort column, could be not visible/loaded
        ElementTableColumn[] cols = this.getVisibleColumns();
        if(Arrays.stream(cols).noneMatch(c -> (c == lookUpCol))) {
          // For example, if ELEID was chosen but planning view shows only name, info and type, the
          // sort falls back to ELENAME.
          sortCol = cols[0];
        }
      } catch (ComoException e) {
        throw new ComoRuntimeException(e);
      }
      // The second argument of SortKey is false for every initial sort built here.
      this.sortKey = new SortKey(sortCol.getId(), false);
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

  /* ----------------------------------------------------------------------------------- */
  private ElementTableRowFieldsEnum translateEnum(ElementTableColumn tableColumn) {

    // Maps each table column to its SQL sort key. Columns without a database sort (variant group,
    // assignments, change counts and both order columns) map to EleSortKeyNone, as does any column
    // not listed. CONTEXTARTICLE shares the key of ELEID.
    final ElementTableRowFieldsEnum etrfe;
    switch (tableColumn) {
    case ELEID:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyArt;
      break;
    case CATALOGVARIANT:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyKav;
      break;
    case ELE_USERFIELD1:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyVF1;
      break;
    case ELE_USERFIELD2:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyVF2;
      break;
    case ELE_USERFIELD3:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyVF3;
      break;
    case ELE_USERFIELD4:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyVF4;
      break;
    case ELE_USERFIELD5:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyVF5;
      break;
    case ELE_USERFIELD6:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyVF6;
      break;
    case ELE_USERFIELD7:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyVF7;
      break;
    case ELE_USERFIELD8:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyVF8;
      break;
    case ELE_USERFIELD9:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyVF9;
      break;
    case ELE_USERFIELD10:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyVF10;
      break;
    case ELEMENTTYPE:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyEty;
      break;
    case CATALOG:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyCatalog;
      break;
    case DELETIONSTATUS:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyDeleteFlag;
      break;
    case ELEINFO:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyInfo;
      break;
    case MODIFICATIONDATE:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyLastChange;
      break;
    case ELENAME:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyName;
      break;
    case VALIDFROM:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyValidFrom;
      break;
    case VALIDTO:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyValidTo;
      break;
    case VARIANT_GROUP:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyNone;
      break;
    case ASSIGNMENTS:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyNone;
      break;
    case CHANGES_ADDDELS:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyNone;
      break;
    case CHANGES_KOMRESIZED:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyNone;
      break;
    case CHANGES_UPDATES:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyNone;
      break;
    case CONTEXTARTICLE:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyArt;
      break;
    case CONTEXTPRICE:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyPrc;
      break;
    case ELEMENTKIND:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyKind;
      break;
    case ELESPACE:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyElementSpace;
      break;
    case LAYOUT:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyRaf;
      break;
    case MAINTENANCESTATUS:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyMaintenanceStatus;
      break;
    case PAGESPACE:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyPageSpace;
      break;
    case PLACEDSTATUS:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyPlacement;
      break;
    case PLANNEDSIZE:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyRasterSize;
      break;
    case POSITIONNUMBER:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyPositionNo;
      break;
    case POSITIONNUMBERTYPE:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyPositionType;
      break;
    case RASTERFIELDNUMBER:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyRasterNo;
      break;
    case RESPONSIBLE:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyResponsible;
      break;
    case SECTION:
      etrfe = ElementTableRowFieldsEnum.EleSortKeySection;
      break;
    case SEQUENCE:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyOrderNo;
      break;
    case TIMEPLAN:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyTimeplan;
      break;
    case VERSIONINGFLAG:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyVersioningFlag;
      break;
    case WORKPLAN:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyWorkplan;
      break;
    case WORKPLANSTATUS:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyWorkplanStatus;
      break;
    case ELEWPFROM:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyFirstPage;
      break;
    case ELEWPTO:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyLastPage;
      break;
    case ELEMENT_LAYOUTED:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyElementLayouted;
      break;
    case ELEMENT_SPLITTED:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyElementSplitted;
      break;
    case GROUP_ORDER:
    case SHOP_ORDER:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyNone;
      break;
    default:
      etrfe = ElementTableRowFieldsEnum.EleSortKeyNone;
      break;
    }
    return etrfe;
  }

  /**
   * Uses the configured catalog key when it is non-zero. Otherwise it takes the catalog of the
   * first element in the key pairs; for example, values 12 and values2 3 load element (12,3) and
   * use its catalog key. Pairs that are missing or mismatched throw CATALOG_NOT_FOUND.
   */
  private KatKeyObj getCatalogKey() throws ComoException {
    if (this.initializationTO.getCatalogKey() == 0) {
      PairIntArrayTO pairIntArrayTO = this.initializationTO.getElePairIntTO();
      if (pairIntArrayTO != null && pairIntArrayTO.getValues() != null
          && pairIntArrayTO.getValues2() != null
          && pairIntArrayTO.getValues().length == pairIntArrayTO.getValues2().length) {
        ProData proData = loader.load(new ProKeyObj(pairIntArrayTO.getValues()[0], pairIntArrayTO.getValues2()[0]));
        return new KatKeyObj(proData.getProkatkeyi());
      }
      throw new ComoException(ErrorType.CATALOG_NOT_FOUND);
    } else {
      return new KatKeyObj(this.initializationTO.getCatalogKey());
    }
  }

  /**
   * Resolves the element type used for field translation. The catalog type comes from the project
   * type or the catalog. The configured element type key is looked up, with the first root entry
   * as fallback, and the result is null when neither exists.
   */
  private ElementType getElementType() throws ComoException {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      final IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
      final CatalogType catalogType;
      if (initializationTO.getProjectType() > 0) {
        catalogType = masterDataAccessor.getCatalogType(new KtyKeyObj(
            initializationTO.getProjectType()));
      } else {
        KatData katData = loader.load(getCatalogKey());
        catalogType = masterDataAccessor.getCatalogType(new KtyKeyObj(katData.getKatktykeyi()));
        if (catalogType == null) {
          throw new ComoException(ErrorType.CATALOGTYPE_NOT_FOUND);
        }
      }
      ElementTypeHierarchyAccessor etyAccessor = masterDataAccessor.getElementTypes(catalogType
          .getCatalogTypeDataKey());
      ElementType et = etyAccessor.getElementType(new EtyKeyObj(initializationTO.getEtyKey()));
      if (et == null && etyAccessor.getRootEntries().length != 0) {
        et = etyAccessor.getRootEntries()[0];

      }
      return et;
    }
  }
   
  /**
   * Builds a full row: the key is the element and variant, and there is one string per visible
   * column, in column order. A row is marked deleted when its status is not Active. The ElementTO
   * is attached to the row, and the static sort column name is stamped when it is set.
   */
  public static StructuredDataTO convert2TO(ElementTO elementTO,
      ElementTableColumn[] elementTableColumns, Locale locale) {
    StructuredDataTO to = new StructuredDataTO();
    to.setKey(new DataSetEntryKey(new ProKeyObj(elementTO.getElementKey(), elementTO.getVariantKey())).serialize());
    String[] columnData = new String[elementTableColumns.length];
    for (int i = 0; i < columnData.length; i++) {
      switch (elementTableColumns[i]) {
      case ELEID:
        columnData[i] = Integer.toString(elementTO.getElementKey());
        break;
      case CATALOGVARIANT:
        columnData[i] = elementTO.getVariantName();
        break;
      case ELE_USERFIELD1:
        columnData[i] = elementTO.getUserfield1();
        break;
      case ELE_USERFIELD2:
        columnData[i] = elementTO.getUserfield2();
        break;
      case ELE_USERFIELD3:
        columnData[i] = elementTO.getUserfield3();
        break;
      case ELE_USERFIELD4:
        columnData[i] = elementTO.getUserfield4();
        break;
      case ELE_USERFIELD5:
        columnData[i] = elementTO.getUserfield5();
        break;
      case ELE_USERFIELD6:
        columnData[i] = elementTO.getUserfield6();
        break;
      case ELE_USERFIELD7:
        columnData[i] = elementTO.getUserfield7();
        break;
      case ELE_USERFIELD8:
        columnData[i] = elementTO.getUserfield8();
        break;
      case ELE_USERFIELD9:
        columnData[i] = elementTO.getUserfield9();
        break;
      case ELE_USERFIELD10:
        columnData[i] = elementTO.getUserfield10();
        break;
      case ELEMENTTYPE:
        columnData[i] = elementTO.getElementTypeName();
        break;
      case CATALOG:
        columnData[i] = elementTO.getCatalogName();
        break;
      case DELETIONSTATUS:
        columnData[i] = elementTO.getDeletionStatusStr();
        break;
      case ELEINFO:
        columnData[i] = elementTO.getInfo();
        break;
      case MODIFICATIONDATE:
        columnData[i] = elementTO.getLastChange();
        break;
      case ELENAME:
        columnData[i] = elementTO.getName();
        break;
      case VALIDFROM:
        columnData[i] = elementTO.getValidFromStr();
        break;
      case VALIDTO:
        columnData[i] = elementTO.getValidToStr();
        break;
      case VARIANT_GROUP:
        columnData[i] = elementTO.getVariantGroup();
        break;
      case ASSIGNMENTS:
        columnData[i] = elementTO.getAssignments();
        break;
      case CHANGES_ADDDELS:
      case CHANGES_KOMRESIZED:
      case CHANGES_UPDATES:
      case PLANNEDSIZE:
      case SECTION:
      case SEQUENCE:
        // These columns have no value in ElementTO and show an empty string.
        columnData[i] = "";
        break;
      case CONTEXTARTICLE:
        columnData[i] = elementTO.getFlashArticleName();
        break;
      case CONTEXTPRICE:
        columnData[i] = elementTO.getFlashPrice();
        break;
      case ELEMENTKIND:
        columnData[i] = getElementKindStr(elementTO.getElementKind(), locale);
        break;
      case ELESPACE:
        columnData[i] = elementTO.getEleSpace();
        break;
      case LAYOUT:
        columnData[i] = elementTO.getLayout();
        break;
      case MAINTENANCESTATUS:
        columnData[i] = elementTO.getMaintenanceStatus();
        break;
      case PAGESPACE:
        columnData[i] = elementTO.getPageSpace();
        break;
      case PLACEDSTATUS:
        columnData[i] = elementTO.getPlacementStatus();
        break;
      case POSITIONNUMBER:
        columnData[i] = elementTO.getPositionNumberStr();
        break;
      case POSITIONNUMBERTYPE:
        columnData[i] = elementTO.getPositionNumberTypeStr();
        break;
      case RASTERFIELDNUMBER:
        columnData[i] = Integer.toString(elementTO.getRasterField());
        break;
      case RESPONSIBLE:
        columnData[i] = elementTO.getResponsible();
        break;
      case TIMEPLAN:
        columnData[i] = elementTO.getTimeplan();
        break;
      case VERSIONINGFLAG:
        columnData[i] = elementTO.getVersionFlag();
        break;
      case WORKPLAN:
        columnData[i] = elementTO.getWorkplan();
        break;
      case WORKPLANSTATUS:
        columnData[i] = elementTO.getWorkplanStatus();
        break;
      case ELEWPFROM:
        columnData[i] = Integer.toString(elementTO.getFromPage());
        break;
      case ELEWPTO:
        columnData[i] = Integer.toString(elementTO.getToPage());
        break;
      case ELEMENT_LAYOUTED:
        // A saved element layout is shown as the localized yes, otherwise no.
        columnData[i] = ResourceMgr.getInstance(locale).getText(
            ProFlags.isElementLayoutSaved(elementTO.getFlags()) ? CommonStringsResId.CommonStrings_yes
                : CommonStringsResId.CommonStrings_no);
        break;
      case ELEMENT_SPLITTED:
        columnData[i] = ResourceMgr.getInstance(locale).getText(
            elementTO.getSplitElement() > 0 ? CommonStringsResId.CommonStrings_yes
                : CommonStringsResId.CommonStrings_no);
        break;
      case GROUP_ORDER:
      case SHOP_ORDER:
        // Both order columns show the group order field, which loadRowDatas fills from the link
        // record or the shop assignment.
        columnData[i] = Integer.toString(elementTO.getGroupOrder());
        break;
      // A column not listed here leaves its cell null.
      default:
        break;
      }
    }
    to.setDeleted(elementTO.getDeletionStatus() != ElementDeletionStatusEnum.Active.value);
    to.setColumnData(columnData);
    to.setAttachment(elementTO);
    if(sortTableColumn != null) {
      to.setSortColumn(sortTableColumn.name());
    }
    return to;
  }

  /**
   * Returns the localized name for the group, page and standard kinds, and a fixed "Shop" for the
   * shop kind. An unknown kind, or any kind not listed, gives an empty string.
   */
  private static String getElementKindStr(int elementKind, Locale locale) {
    final ElementKindEnum eleKind = ElementKindEnum.getEnum((short) elementKind);

    if (eleKind != null) {
      switch (eleKind) {
      case KIND_GROUP:
        return ResourceMgr.getInstance(locale).getText(CommonResourcesResId.EleKind_Group);
        
      case KIND_PAGE:
        return ResourceMgr.getInstance(locale).getText(CommonResourcesResId.EleKind_Page);
        
      case KIND_STANDARD:
        return ResourceMgr.getInstance(locale).getText(CommonResourcesResId.EleKind_Standard);
        
      case KIND_SHOP:
        return "Shop";
        
      default:
      }
    }
    return "";
  }

  /**
   * Builds compressed key rows from loaded data sets. Only the sort column is filled, and the key
   * is the element key with a variant part of 0.
   */
  private static class CompressedElementKeyFetcher implements IDataKeyFetcher<StructuredDataTO> {

    private final IColumn sortColumn;
    ElementTableColumn[] visibleCols;
    Locale locale;

    public CompressedElementKeyFetcher(IColumn sortColumn, ElementTableColumn[] visibleCols, Locale locale) {
      this.sortColumn = sortColumn;
      this.visibleCols = visibleCols;
      this.locale = locale;
    }

    @Override
    public StructuredDataTO fetchData(AbstractDataSet dataSet) {
      int prokeyi=0;
      String sortValue = null;
      final ProData proData;
      // Accepts plain element data or an element paired with a link record; any other data set
      // throws NullPointerException.
      if (dataSet instanceof ProData) {
        proData = (ProData)dataSet;
        prokeyi = proData.getProkeyi();
      } else if (dataSet instanceof PpzProData<?>) {
        proData = ((PpzProData<?>)dataSet).proData;
        prokeyi = proData.getProkeyi();
        // The order columns take their value from the link record: ppzeidi for groups and psznumi
        // for shops. The sort column is matched by comparing its string form to the enum name.
        if (sortColumn.toString().equals(ElementTableColumn.GROUP_ORDER.name())) {
          sortValue = "" + ((PpzData)((PpzProData<?>) dataSet).ppzData).getPpzeidi();
        } else if (sortColumn.toString().equals(ElementTableColumn.SHOP_ORDER.name())) {
          sortValue = "" + ((PszData)((PpzProData<?>) dataSet).ppzData).getPsznumi();
        }
      } else {
        throw new NullPointerException();
      }
      final ElementTableColumn sortCol = ElementTableColumn.getEnum(sortColumn.toString());
      // Otherwise the value comes from the sort column's ProData field. A column without a field
      // (index below 0) reads field index 15 instead.
      if (sortValue == null && sortCol != null) {
        int proFldIdx = sortCol.getFieldIndex();
        if (proFldIdx < 0) {
          proFldIdx = 15;
        }
        sortValue = proData.getString(proFldIdx);
      }
      // Last fallback is the element key as text, so replacePageElementName never receives null
      // here.
      if(sortValue == null) {
        sortValue = "" + proData.getProkeyi();
      }

      sortValue = replacePageElementName(sortValue, this.locale);
      return createRowObject(prokeyi, sortValue);
    }

    private StructuredDataTO createRowObject(int prokeyi, String prevSortValue) {
      
      StructuredDataTO retval = new StructuredDataTO();
      retval.setKey(new DefaultEntryKey(new int[] { prokeyi, 0}).serialize());
      // A structure is created for all visible columns, but only the sort column receives a value.
      ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(visibleCols));
     
      columnStructure.setColumnValue(sortColumn, prevSortValue);
      retval.setColumnData(columnStructure.getColumnValues());
      if(ElementDataLoader.sortTableColumn != null) {
        retval.setSortColumn(ElementDataLoader.sortTableColumn.name());
      }
      return retval;
    }
  }

  /**
   * Reads compressed SQL rows: column 0 is the element key and column 1 the sort value. It returns
   * null once the cursor has no more rows.
   */
  private static class CompressedElementFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {
    private final IColumn sortColumn;
    private ElementTableColumn[] visiCols;
    private Locale locale;

    public CompressedElementFetcher(IColumn sortColumn, ElementTableColumn[] elementTableColumns, Locale locale) {
      this.sortColumn = sortColumn;
      this.visiCols = elementTableColumns;
      this.locale = locale;
    }

    @Override
    public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
      int prokeyi = 0;
      String sortValue;
      if (sqlAccess.fetch()) {
        prokeyi = sqlAccess.getLongValue(0);
        final IEntryField<?> firstColumnValue = FieldTools.fetchEntryField(sqlAccess, 1);
        sortValue = Converter.asString(firstColumnValue);

        sortValue = replacePageElementName(sortValue, this.locale);
        return createRowObject(prokeyi, sortValue);
      }
      return null;
    }

    private StructuredDataTO createRowObject(int prokeyi, String prevSortValue) {
      
      StructuredDataTO retval = new StructuredDataTO();
      retval.setKey(new DefaultEntryKey(new int[] { prokeyi, 0}).serialize());
      ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(visiCols));
     
      columnStructure.setColumnValue(sortColumn, prevSortValue);
      retval.setColumnData(columnStructure.getColumnValues());
      if(ElementDataLoader.sortTableColumn != null) {
        retval.setSortColumn(ElementDataLoader.sortTableColumn.name());
      }
      return retval;
    }
  }

  /**
   * Builds flat key rows that keep both the element key and the variant key. Optional workflow and
   * status lookups let rows be sorted by workplan status name.
   */
  private static class FlatElementKeyFetcher implements IDataKeyFetcher<StructuredDataTO> {

    private final IColumn sortColumn;
    private ElementTableColumn[] visibleCols;
    private Locale locale;
    private Map<ProKeyObj, WobData> wob4Pro;
    Map<StaKeyObj, StaData> sta4Key;

    public FlatElementKeyFetcher(IColumn sortColumn, ElementTableColumn[] visibleCols, Locale locale) {
      this.sortColumn = sortColumn;
      this.visibleCols = visibleCols;
      this.locale = locale;
      this.wob4Pro = null;
      this.sta4Key = null;
    }

    /**
     * Set by createLookupForWorkplanStatus before iteration starts. Status sorting uses the
     * lookups only when both this map and the status map are set.
     */
    public void setWobLookUp(Map<ProKeyObj, WobData> wob4Pro) {
      this.wob4Pro = wob4Pro;
    }

    public void setStaLookUp(Map<StaKeyObj, StaData> sta4Key) {
      this.sta4Key = sta4Key;
    }

    @Override
    public StructuredDataTO fetchData(AbstractDataSet dataSet) {
      ProData proData = toProData(dataSet);
      String sortValue = getSortValue(dataSet, proData);
      return createRowObject(proData.createKeyObj(), sortValue);
    }

    /**
     * The sort value comes first from the link record's order, then from the element field or
     * workplan status, and finally from the element key as text. The result then has its page
     * element label localized.
     */
    private String getSortValue(AbstractDataSet dataSet, ProData proData)
    {
      String sortValue = getSortValue(dataSet);
      final ElementTableColumn sortCol = ElementTableColumn.getEnum(sortColumn.toString());
      if (sortValue == null && sortCol != null) {
        sortValue = getSortValue(proData, sortCol);
      }
      if(sortValue == null) {
        sortValue = "" + proData.getProkeyi();
      }

      sortValue = replacePageElementName(sortValue, this.locale);
      return sortValue;
    }

    /**
     * Returns an order value only for a paired data set whose link record matches the sort column:
     * a group link for GROUP_ORDER, a shop assignment for SHOP_ORDER.
     */
    private String getSortValue(AbstractDataSet dataSet)
    {
      String sortValue = null;
      if (dataSet instanceof PpzProData<?> ppzDataSet) {
        if (sortColumn.toString().equals(ElementTableColumn.GROUP_ORDER.name())
            && ppzDataSet.ppzData instanceof PpzData ppzData) {
          sortValue = "" + ppzData.getPpzeidi();
        } else {
          if (sortColumn.toString().equals(ElementTableColumn.SHOP_ORDER.name())
              && ppzDataSet.ppzData instanceof PszData pszData) {
            sortValue = "" + pszData.getPsznumi();
          }
        }
      }
      return sortValue;
    }

    private String getSortValue(ProData proData, final ElementTableColumn sortCol)
    {
      String sortValue = null;
      // Workplan status goes from the element to its workflow object, then to the status via
      // wobstakeys, and uses stabezc. A missing entry leaves null, so the caller falls back to the
      // element key. Without both lookups, the column's field index is read instead.
      if(ElementTableColumn.WORKPLANSTATUS.name().equals(sortCol.name()) && this.wob4Pro != null && this.sta4Key != null) {

        WobData wob = this.wob4Pro.get(proData.createKeyObj());
        if (wob != null) {
          StaData staData = this.sta4Key.get(new StaKeyObj(wob.getWobstakeys()));
          if (staData != null) {
            sortValue = staData.getStabezc();
          }
        }
      } else {
        int proFldIdx = sortCol.getFieldIndex();
        sortValue = proData.getString(proFldIdx);
      }
      return sortValue;
    }

    private ProData toProData(AbstractDataSet dataSet)
    {
      final ProData proData;
      // Unwraps paired data sets to their element data; any other type throws
      // NullPointerException.
      switch (dataSet)
      {
        case ProData proDataSet -> proData = proDataSet;

        case PpzProData<?> ppzDataSet -> proData = ppzDataSet.proData;
        
        default -> throw new NullPointerException();
      }
      return proData;
    }

    private StructuredDataTO createRowObject(ProKeyObj proKey, String prevSortValue) {
      
      StructuredDataTO retval = new StructuredDataTO();
      retval.setKey(new DefaultEntryKey(new int[] { proKey.getProkeyi(), proKey.getProkavkeyi()}).serialize());
      ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(visibleCols));
      // Flat rows get an empty parent key.
      retval.setParentKey("");
      columnStructure.setColumnValue(sortColumn, prevSortValue);
      retval.setColumnData(columnStructure.getColumnValues());
      if(ElementDataLoader.sortTableColumn != null) {
        retval.setSortColumn(ElementDataLoader.sortTableColumn.name());
      }
      return retval;
    }
  }


  /**
   * Reads flat SQL rows: column 0 is the element key, column 1 the variant key, and column 2, when
   * present, the sort value.
   */
  private static class FlatElementFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {
    private final IColumn sortColumn;
    private ElementTableColumn[] visiCols;
    private Locale locale;

    public FlatElementFetcher(IColumn sortColumn, ElementTableColumn[] elementTableColumns, Locale locale) {
      this.sortColumn = sortColumn;
      this.visiCols = elementTableColumns;
      this.locale = locale;
    }

    @Override
    public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
      int prokeyi, prokavkeyi;
      String sortValue;
      if (sqlAccess.fetch()) {
        prokeyi = sqlAccess.getLongValue(0);
        prokavkeyi = sqlAccess.getLongValue(1);
        // When the query returns only the two key columns, the element key doubles as the sort
        // value. For example, a row (42, 3) gives key 42,3 and sort value "42".
        if (sqlAccess.getColumnCount() == 2) {
          sortValue = Integer.toString(prokeyi);
        } else {
          final IEntryField<?> firstColumnValue = FieldTools.fetchEntryField(sqlAccess, 2);
          sortValue = Converter.asString(firstColumnValue);
          sortValue = replacePageElementName(sortValue, this.locale);
        }
        return createRowObject(prokeyi, prokavkeyi, sortValue);
      }
      return null;
    }

    private StructuredDataTO createRowObject(int prokeyi, int prokavkeyi, String prevSortValue) {
      
      StructuredDataTO retval = new StructuredDataTO();
      retval.setKey(new DefaultEntryKey(new int[] { prokeyi, prokavkeyi }).serialize());
      ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(visiCols));
      columnStructure.setColumnValue(sortColumn, prevSortValue);
      retval.setColumnData(columnStructure.getColumnValues());
      if(ElementDataLoader.sortTableColumn != null) {
        retval.setSortColumn(ElementDataLoader.sortTableColumn.name());
      }
      return retval;
    }
  }
  
  /**
   * Walks a fixed array of elements, turning each into a row through the fetcher. remove does
   * nothing.
   */
  private class ElementKeyIterator implements Iterator<StructuredDataTO> {
    private ProData[] proDatas;
    private int it = 0;
    IDataKeyFetcher<StructuredDataTO> fetcher;

    public ElementKeyIterator(ProData[] proData, IDataKeyFetcher<StructuredDataTO> fetcher) {
      this.proDatas = proData;
      this.fetcher = fetcher;
    }

    @Override
    public boolean hasNext() {
      return it < this.proDatas.length;
    }

    @Override
    public StructuredDataTO next() {
        try {
          // The index advances before the fetch result is known, so a failing element is logged,
          // returned as null and skipped on the next call.
          return fetcher.fetchData(proDatas[it++]);
        } catch (ComoException e) {
          Logger.APPLICATION.error(e.getMessage());
        }
        return null;
    }

    @Override
    public void remove() {
    }
  }
  
  /**
   * Pairs element data with its group link or shop assignment so that one fetcher can read both
   * the element and the order value. The DataSet overrides report no fields and return null or 0.
   * It is an inner class, tied to its loader.
   */
  private class PpzProData<T extends AbstractDataSet> extends DataSet {

    private static final long serialVersionUID = 42L;
    ProData proData;
    T ppzData;

    PpzProData(ProData proData, T ppzData) {
      this.proData = proData;
      this.ppzData = ppzData;
    }

    @Override
    public int getFieldFlags(int nIdx) throws IndexOutOfBoundsException {
      return 0;
    }

    @Override
    public String getFieldName(int nIdx) throws IndexOutOfBoundsException {
      return null;
    }

    @Override
    public int getFieldType(int nIdx) throws IndexOutOfBoundsException {
      return 0;
    }

    @Override
    public String getTabName() {
      return null;
    }

    @Override
    public int numFields() {
      return 0;
    }

    @Override
    public DataSetKey createKeyObj() {
      return null;
    }

    @Override
    public void assign(AbstractDataSet dataSetObj) {
    }

    public void clear() {
    }

    /**
     * The hash combines the superclass hash, the outer loader and the element data. The link
     * record is left out, as it is in equals.
     */
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = super.hashCode();
      result = prime * result + getOuterType().hashCode();
      result = prime * result + Objects.hash(proData);
      return result;
    }

    /**
     * Two pairs are equal only when they are of the same class, belong to the same loader, are
     * equal at the superclass level and hold equal element data.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (!super.equals(obj))
        return false;
      if (getClass() != obj.getClass())
        return false;
      PpzProData<?> other = (PpzProData<?>)obj;
      if (!getOuterType().equals(other.getOuterType()))
        return false;
      return Objects.equals(proData, other.proData);
    }

    @Override
    public AbstractDataSet clone() {
      return null;
    }

    @Override
    public AbstractDataSet createDataSet() {
      return null;
    }

    private ElementDataLoader getOuterType() {
      return ElementDataLoader.this;
    }
  }

  /**
   * Walks a list of element and link pairs in the same way ElementKeyIterator walks an array:
   * failures are logged and return null, and remove does nothing.
   */
  private class AbstarctDataElementKeyIterator<T extends AbstractDataSet> implements Iterator<StructuredDataTO> {
    private List<PpzProData<T>> proDatas;
    private int it = 0;
    protected IDataKeyFetcher<StructuredDataTO> fetcher;

    protected AbstarctDataElementKeyIterator(List<PpzProData<T>> proData,
        IDataKeyFetcher<StructuredDataTO> fetcher) {
      this.proDatas = proData;
      this.fetcher = fetcher;
    }

    @Override
    public boolean hasNext() {
      return it < this.proDatas.size();
    }

    @Override
    public StructuredDataTO next() {
        try {
          return fetcher.fetchData(proDatas.get(it++));
        } catch (ComoException e) {
          Logger.APPLICATION.error(e.getMessage());
        }
        return null;
    }

    @Override
    public void remove() {
    }
  }

  /**
   * Iterator over group members paired with their group links.
   */
  private class PpzElementKeyIterator extends AbstarctDataElementKeyIterator<PpzData> {

    public PpzElementKeyIterator(List<PpzProData<PpzData>> proData,
        IDataKeyFetcher<StructuredDataTO> fetcher) {
      super(proData, fetcher);
    }
  }

  /**
   * Iterator over shop assignments paired with their elements.
   */
  private class PszElementKeyIterator extends AbstarctDataElementKeyIterator<PszData> {

    public PszElementKeyIterator(List<PpzProData<PszData>> proData, IDataKeyFetcher<StructuredDataTO> fetcher) {
      super(proData, fetcher);
    }
  }
}
