/*
 * Backs the element view: it builds table data loaders in standard or compressed mode, loads
 * catalog variants, copies elements and articles, loads, saves and deletes per-dialog XML
 * configurations, switches elements between active and inactive status, and links articles to
 * elements. Most database methods open their own cursor from the inherited cursor factory in
 * try-with-resources, so it is closed when the method returns. The compressed-mode preference is
 * read once at construction and combined per call with the number of variant keys. Both assignment
 * entry points share createAssignments, which runs the rights check before it writes any row.
 */
package com.drasalor.lago.views.pim.element;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopier;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentCreator;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.article.LFCEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.element.LFCEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPagePropertiesEnum;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.xcg_config.ConfigXMLModel;
import com.drasalor.lago.lfc.xcg_config.IUserConfigDataProvider;
import com.drasalor.lago.lfc.xcg_config.PropertyConfigurationXCGWrapper;
import com.drasalor.lago.lfc.xcg_config.UserConfigDataProviderLFC;
import com.drasalor.lago.managers.ComponentMgrImpl;
import com.drasalor.lago.managers.ElementMgrImpl;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.views.pim.element.componenttemplate.ComponentFromTemplateDataProviderLFC;
import com.drasalor.lago.views.pim.element.componenttemplate.IComponentFromTemplateDataProviderLFC;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementDataLoader;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementTableColumn;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementTool;
import com.drasalor.webservices.common.lfc.moduleconfig.merchplanning.ModuleMerchPlanningConfigLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleMerchPlanningConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Gets its cursorFactory from LFCUncheckedDataSetLoader. It also passes itself into
 * PropertyConfigurationXCGWrapper as one of the wrapper's collaborators, so the configuration
 * methods below rely on that superclass.
 */
public class ElementViewModelDataProviderLFC extends LFCUncheckedDataSetLoader
  implements IElementViewModelDataProvider
{
    private final IMasterAccessor masterAccessor;
    /**
     * Snapshot of the list preference taken in the constructor. A later change to the preference
     * does not reach this instance; a new provider must be built to pick it up.
     */
    private final boolean compressedSetting;
    private final ExtendableSession extendableSession;
    private final PreferencesHolder preferencesHolder;

    public ElementViewModelDataProviderLFC( final CMCursorFactory cm_cursorFactory,
                                            final IMasterAccessor masterAccessor,
                                            final ExtendableSession extendableSession,
                                            final IPreferencesModelDataProvider prefModDaProv)
    {
        super(cm_cursorFactory);
        SafeGuard.notNull(cm_cursorFactory, "cursorFactory has to be not null.");
        SafeGuard.notNull(masterAccessor, "masterAccessor has to be not null.");
        this.masterAccessor = masterAccessor;
        // The preferences holder is taken from prefModDaProv once and kept. The same holder is
        // handed to every data loader and edit provider this class creates.
        this.preferencesHolder = prefModDaProv.getPreferencesHolder();
        this.extendableSession = extendableSession;
        // Defaults to false when the preference is not set, so compressed mode must be switched on
        // explicitly.
        this.compressedSetting = this.preferencesHolder.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                                                                   PreferencesPagePropertiesEnum.showDataInCompressedMode.name(),
                                                                   false);
    }

    /**
     * Resolves the search/thread-folder configuration for the element table. When the
     * initialization TO names a folder (HirKey not 0), the stored folder config is used and
     * written back into the TO, with its parent config when there is one. Otherwise a default
     * product-folder config is built. catalogTypeKey must be non-null on the default path, because
     * it is read unconditionally there.
     */
    public static SearchAndThreadFolderConfigTO getSearchAndThreadFolderConfigTO( final SearchFoldersDataProvider searchFoldersDataProvider,
                                                                                  final KtyKeyObj catalogTypeKey,
                                                                                  final KatKeyObj catalogKey,
                                                                                  final ElementTableInitializationTO elementTableInitializationTO)
    {
        SearchAndThreadFolderConfigTO result = null;
        if( elementTableInitializationTO != null &&
            elementTableInitializationTO.getHirKey() != 0)
        {
            // directly set HirKey -> search/thread-folder
            result = searchFoldersDataProvider.getSearchAndThreadFolderConfigTO( elementTableInitializationTO.getHirKey());
            // The threading key always comes from the TO, not from the stored folder config. This
            // step also attaches the config to the TO, so later readers of the TO see the same
            // object.
            result.setThreadingKey( elementTableInitializationTO.getThrKey());
            elementTableInitializationTO.setSearchFolderConfigTO( result);
            // A non-zero hirhirkey points to another folder. Its config is loaded the same way and
            // stored as the parent on the TO; the returned result is still the child config.
            if( result.hirhirkey != 0)
            {
                final SearchAndThreadFolderConfigTO parentSATFConfigTO = searchFoldersDataProvider.getSearchAndThreadFolderConfigTO( result.hirhirkey);
                elementTableInitializationTO.setParentSearchFolderConfigTO( parentSATFConfigTO);
            }
        }
        // Reached when the TO is null or its HirKey is 0. The default config allows editing,
        // escapes underscores and targets the product folder of the catalog type.
        if( result == null)
        {
            result = new SearchAndThreadFolderConfigTO();
            result.ktykey = catalogTypeKey.getKtykeyi();
            result.escapeUnderscore = true;
            result.allowEditOwner = true;
            result.allowEdit = true;
            result.hirdestinationtype = HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value;
            if( elementTableInitializationTO != null)
            {
                result.setThreadingKey( elementTableInitializationTO.getThrKey());
            }
            // The master is the catalog when one is given, otherwise the catalog type. For
            // example, catalogKey 42 gives MASTER_CATALOG with key 42, and a null catalogKey with
            // type 9 gives MASTER_CATTYPE with key 9.
            if( catalogKey != null)
            {
                result.hirmastertype = HirMasterTypeEnum.MASTER_CATALOG.value;
                result.hirmasterkey = catalogKey.getKatkeyi();
            }
            else
            {
                result.hirmastertype = HirMasterTypeEnum.MASTER_CATTYPE.value;
                result.hirmasterkey = catalogTypeKey.getKtykeyi();
            }
        }
        return result;
    }

    /**
     * Builds a fresh merch-planning config loader on every call and returns the planning-view
     * element fields stored for the current user. createBasicDataLoader calls this each time it
     * builds a loader. The checked ComoException is rethrown wrapped in a RuntimeException, so
     * callers see an unchecked failure.
     */
    public String getVisibleColsStr()
    {
        try
        {
            final ModuleMerchPlanningConfigLoader mpLoader = new ModuleMerchPlanningConfigLoader( masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(), this.cursorFactory);
            ModuleMerchPlanningConfigTO confTO = mpLoader.getConfig( masterAccessor.getUserName());
            return confTO.getPlanningViewElementFields();
        }
        catch( ComoException e1)
        {
          throw new RuntimeException( e1);
        }
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createBasicDataLoader( final ElementTableInitializationTO elementTableInitializationTO)
    {
        // The TO is required because both the compressed-mode decision and the loader itself read
        // from it.
        SafeGuard.notNull( elementTableInitializationTO);

        // The mode is decided once and used twice: it is passed into ElementDataLoader and it also
        // selects the factory method below, so the two always agree.
        final boolean compressed = this.isCompressedView( elementTableInitializationTO);
        // This placeholder provider is built without a shared Cache, unlike the one in
        // createEditArtDataProvider.
        PlaceholderDataProviderCursorFactory placeholderDataProvider = new PlaceholderDataProviderCursorFactory( cursorFactory);
        final ElementDataLoader loader = new ElementDataLoader( this.extendableSession, this.cursorFactory,
                                                          this.masterAccessor, preferencesHolder, elementTableInitializationTO,
                                                          compressed, this.getVisibleColsStr(), placeholderDataProvider);
        if( compressed)
        {
          // Wraps the element loader in a compressing loader. The TO's variant keys and all
          // ElementTableColumn values are passed in, so rows of the selected variants are combined
          // for every column.
          return new StructuredDataLoaderFactory( null, false).createCompressingDataLoaderLoaderForPaladino(loader,
                  this.cursorFactory,
                  this.masterAccessor.getLocale(),
                  elementTableInitializationTO.getVariantKeys(),
                  1, new ArrayList<>(),
                  ElementTableColumn.values(),
                  true);
        }
        else
        {
          // The standard loader needs only the element loader, the cursor factory and the session
          // locale.
          return new StructuredDataLoaderFactory( null, false).createStandardDataLoaderLoaderForPaladino( loader,
                                                                                                         this.cursorFactory,
                                                                                                         this.masterAccessor.getLocale());
        }
    }

    @Override
    public boolean isCompressedView( final ElementTableInitializationTO to)
    {
        // Compressed view needs both the preference and more than one variant key. For example,
        // preference on with 3 variant keys gives true, and preference on with 1 key gives false.
        // The TO's variant key array must be non-null.
        return this.compressedSetting && to.getVariantKeys().length > 1;
    }

    @Override
    public boolean haveElementWithMultipleVariants(final List<ProKeyObj> elementKeys)
    {
        SafeGuard.notNull( elementKeys, "The elementKeys has to be not null.");

        // Compares only the base element key of each entry with the first entry's. For example,
        // [(7,a),(7,b)] gives true, [(7,a)] gives false because the size must exceed 1, and
        // [(7,a),(8,b)] gives false. Two equal entries such as [(7,a),(7,a)] also give true.
        return elementKeys.size() > 1 && elementKeys.stream().allMatch( item -> item.getProkeyi() == elementKeys.get( 0).getProkeyi());
    }

    @Override
    public List<KavData> loadAllVariants( final KatKeyObj projectKey) throws ComoException
    {
        SafeGuard.notNull( projectKey, "Project key must not be null.");
        try( SQLAccess sqlAcc = this.cursorFactory.getCursor())
        {
            CatalogVariantLoader cvl = new CatalogVariantLoader(sqlAcc);
            KavData[] allVariants = cvl.getAllVariants( projectKey);
            // Arrays.asList returns a fixed-size list backed by the loaded array, so callers
            // cannot add or remove entries.
            return Arrays.asList(allVariants);
        }
    }
    
    /**
     * Reduces the given element keys to their base keys and loads the element variant keys for
     * those bases. It returns each variant key once, deduplicated with distinct(). A ComoException
     * is logged and an empty list is returned, even though the signature declares the exception.
     */
    @Override
    public List<KavKeyObj> loadUsedElementVariants( final List<ProKeyObj> proKeys) throws ComoException
    {
        try
        {
            try( SQLAccess sqlAcc = this.cursorFactory.getCursor())
            {
                ElementLoader eleLoader = new ElementLoader( sqlAcc);
                List<ProKeyObj> allEleVariants = eleLoader.getAllElementVariantKeys( proKeys.stream()
                                                                                            .map( p -> p.getProkeyi()).toList());
                return allEleVariants.stream()
                                     .map( p -> new KavKeyObj( p.getProkavkeyi()))
                                     .distinct()
                                     .toList();
            }
        }
        catch( ComoException e)
        {
            Logger.APPLICATION.error( e);
            return Collections.emptyList();
        }
    }

    @Override
    public List<ProKeyObj> copyElements( Locale locale, ElementCopySettings elementCopySettings) throws ComoException
    {
        try( SQLAccess sqlAcc = this.cursorFactory.getCursor())
        {
            ElementTool eleTool = new ElementTool(  sqlAcc, locale, masterAccessor, masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());
            // The same cursor is given to both the ElementTool constructor and copy, so the whole
            // copy runs on one connection.
            return eleTool.copy( sqlAcc, elementCopySettings);
        }
    }

    public IComponentFromTemplateDataProviderLFC createCreateComponentFromComponentTemplateDataProviderLFC( KtyKeyObj projectTypeKey)
    {
        SafeGuard.notNull( projectTypeKey, "projectTypeKey has to be not null");
        // projectTypeKey is checked here because the created provider is bound to that project
        // type.
        return new ComponentFromTemplateDataProviderLFC( this.cursorFactory, this.masterAccessor, projectTypeKey);
    }

    public IEditEleDataProvider createEditElementDataProvider()
    {
        // Shares this provider's session and preferences holder with the element edit provider.
        return new LFCEditEleDataProvider( this.cursorFactory, this.masterAccessor, this.extendableSession, this.preferencesHolder);
    }

    public IEditArtDataProvider createEditArtDataProvider()
    {
        // One Cache instance is shared between the placeholder provider and the article edit
        // provider built with it.
        Cache cache = new Cache();
        IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory( cursorFactory, cache);
        return new LFCEditArtDataProvider( this.cursorFactory, cache, this.masterAccessor, this.masterAccessor.getLFSClient(),
                                           this.extendableSession, placeholderDataProvider);
    }

    /**
     * Unlike deleteUserConfig and saveUserConfig, the user name and locale come from the caller
     * rather than from the master accessor. Configurations of another user can be read this way.
     */
    @Override
    public Map<String, ConfigXMLModel> getDialogXMLConfig( final String dialogId,
                                                           final String userName,
                                                           final Locale locale) throws ComoException,
      UnsupportedEncodingException
    {
        try( SQLAccess sqlAcc = this.cursorFactory.getCursor())
        {
            final IUserConfigDataProvider userConfigDataProvider = new UserConfigDataProviderLFC( sqlAcc);

            final PropertyConfigurationXCGWrapper wrapper = new PropertyConfigurationXCGWrapper( dialogId,
                                                                                                 userName,
                                                                                                 locale,
                                                                                                 this,
                                                                                                 userConfigDataProvider);
            // The returned map comes from loadConfigurationListNameKey, and the config provider is
            // bound to the cursor that closes when this method returns.
            return wrapper.loadConfigurationListNameKey();
        }
    }

    /**
     * Deletes with the session user and locale from the master accessor, so only configurations of
     * the current user are addressed.
     */
    @Override
    public void deleteUserConfig( final ConfigXMLModel deleteMe,
                                  final String dialogID) throws ComoException,
      UnsupportedEncodingException
    {
        try( SQLAccess sqlAcc = this.cursorFactory.getCursor())
        {
            final PropertyConfigurationXCGWrapper configWrapper = new PropertyConfigurationXCGWrapper( dialogID,
                                                                                                       this.masterAccessor.getUserName(),
                                                                                                       this.masterAccessor.getLocale(),
                                                                                                       this,
                                                                                                       new UserConfigDataProviderLFC( sqlAcc));
            configWrapper.deleteConfiguration( deleteMe);
        }
    }

    /**
     * Saves under the session user and locale, mirroring deleteUserConfig; only the final wrapper
     * call differs.
     */
    @Override
    public void saveUserConfig( final ConfigXMLModel saveMe,
                                final String dialogID) throws ComoException,
      UnsupportedEncodingException
    {
        try( SQLAccess sqlAcc = this.cursorFactory.getCursor())
        {
            final PropertyConfigurationXCGWrapper configWrapper = new PropertyConfigurationXCGWrapper( dialogID,
                                                                                                       this.masterAccessor.getUserName(),
                                                                                                       this.masterAccessor.getLocale(),
                                                                                                       this,
                                                                                                       new UserConfigDataProviderLFC( sqlAcc));
            configWrapper.saveConfiguration( saveMe);
        }
    }

    /**
     * Returns true when at least one element's status differs from the given one. A null or empty
     * list gives false without opening a cursor, and a ComoException is logged and also gives
     * false.
     */
    @Override
    public boolean checkElementsNotInStatus( final List<ProKeyObj> elementKeys, final ElementDeletionStatusEnum elementDeletionStatus)
    {
        try
        {
            if( elementKeys != null && !elementKeys.isEmpty())
            {
                try( SQLAccess sqlAcc = this.cursorFactory.getCursor())
                {
                    // query the keys in chunks of 1000
                    for( final List<ProKeyObj> splitKeys: DataSetTools.<ProKeyObj>split( elementKeys, 1000))
                    {
                        // Binds the chunk's keys together with a ProData condition whose deletion
                        // status uses NotEqual. For example, 2500 keys give chunks of 1000, 1000
                        // and 500, and the loop returns at the first chunk that has a match.
                        if( DataSetUtils.exists( ProData.class)
                                     .bind( splitKeys)
                                     .bind( new ProData.Builder().setProdels( elementDeletionStatus.value, ConditionEnum.NotEqual)
                                                                 .build())
                                     .execute( sqlAcc))
                        {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        catch( ComoException e)
        {
            Logger.APPLICATION.error( e);
            return false;
        }
    }

    /**
     * Collects the keys of elements whose deletion status is in the given set. elementKeys must be
     * non-null because isEmpty is called on it directly. When a ComoException is logged, keys
     * already gathered from earlier chunks are still returned.
     */
    @Override
    public List<ProKeyObj> getElementsInStatus( final List<ProKeyObj> elementKeys, final Set<ElementDeletionStatusEnum> elementDeletionStatus)
    {
        List<ProKeyObj> result = new ArrayList<>();
        try
        {
            if( !elementKeys.isEmpty())
            {
                try( SQLAccess sqlAcc = this.cursorFactory.getCursor())
                {
                    // query the keys in chunks of 1000
                    for( final List<ProKeyObj> splitKeys: DataSetTools.<ProKeyObj>split( elementKeys, 1000))
                    {
                        // Each status in the set becomes its own ProData condition row bound next
                        // to the chunk's keys; the selected keys of each chunk are appended to the
                        // result.
                        result.addAll( DataSetUtils.select( ProKeyObj.class)
                                                   .bind( splitKeys)
                                                   .bind( elementDeletionStatus.stream()
                                                                               .map( e -> new ProData.Builder().setProdels( e.value)
                                                                                                               .build())
                                                                               .collect( Collectors.toList()))
                                                   .execute( sqlAcc));
                    }
                }
            }
        }
        catch( ComoException e)
        {
            Logger.APPLICATION.error( e);
        }
        return result;
    }

    /**
     * Only Active and Inactive are handled; any other status throws UnsupportedOperationException.
     * With inAllVariants, each entry acts on every variant of its base element, so two entries
     * with the same base key repeat the same call. unplaceComponents is read only on the Active
     * path.
     */
    @Override
    public void setElementsStatus( final List<ProKeyObj> elementKeys, final ElementDeletionStatusEnum elementDeletionStatus, final boolean inAllVariants, final boolean unplaceComponents) throws ComoException
    {
        final ElementMgrImpl elementMgr = new ElementMgrImpl( this.cursorFactory, this.masterAccessor.getUserName());
        switch( elementDeletionStatus)
        {
            case Active:
            {
                for( final ProKeyObj proKey: elementKeys)
                {
                    if( inAllVariants)
                    {
                        elementMgr.undeleteAllElementVariants( proKey.getProkeyi());
                    }
                    else
                    {
                        elementMgr.undeleteElementVariant( proKey);
                    }
                }

                if( unplaceComponents)
                {
                    final ComponentMgrImpl compMgr = new ComponentMgrImpl( this.cursorFactory, this.masterAccessor.getUserName());
                    if( inAllVariants)
                    {
                        // Collecting into a Set means each base element is unplaced once, even
                        // when several of its variants are listed.
                        final Set<Integer> baseKeys = elementKeys.stream().map( ProKeyObj::getProkeyi).collect( Collectors.toSet());
                        for( final Integer prokeyi: baseKeys)
                        {
                            compMgr.unplaceComponents( prokeyi);
                        }
                    }
                    else
                    {
                        // Groups the listed variant keys by base key. Every listed variant key is
                        // still unplaced on its own, so the grouping affects only the order of the
                        // calls.
                        final ListMap<Integer, ProKeyObj> baseKeys = new ListMap<>();
                        for( final ProKeyObj p: elementKeys)
                        {
                            baseKeys.add( p.getProkeyi(), p);
                        }
                        for( final Integer key: baseKeys.keySet())
                        {
                            final List<ProKeyObj> sameBaseKeys = baseKeys.get( key);
                            for( final ProKeyObj s: sameBaseKeys)
                            {
                                compMgr.unplaceComponents( s);
                            }
                        }
                    }
                }
                break;
            }
            case Inactive:
            {
                // Deactivation uses the same all-variants or single-variant choice as reactivation
                // but never touches components.
                for( final ProKeyObj proKey: elementKeys)
                {
                    if( inAllVariants)
                    {
                        elementMgr.deactivateAllElementVariants( proKey.getProkeyi());
                    }
                    else
                    {
                        elementMgr.deactivateElementVariant( proKey);
                    }
                }
                break;
            }
            default:
            {
                throw new UnsupportedOperationException( "Unsupported element status: " + elementDeletionStatus);
            }
        }
    }

    /**
     * Throws NO_PERMISSION instead of returning false, so any return means true. The first check
     * loads the catalog-type row for katKey; when that row's master catalog key equals katKey, the
     * user also needs the master-catalog edit right. Then article-creation rights are checked once
     * per distinct article variant. For example, articles in variants 3, 3 and 5 are checked for 3
     * and 5.
     */
    private boolean mayAssignArticles( final SQLAccess sqlAcc, final KatKeyObj katKey, final List<ArtKeyObj> articleKeys) throws ComoException
    {
        final RightsChecker rightsChecker = this.masterAccessor.getRightsChecker();
        final KtyData ktyData = DataSetTools.getRow( sqlAcc, KtyData.class, new AbstractDataSet[]{ katKey, new KtyData()});
        if( katKey.getKatkeyi() == ktyData.getKtykatkeyi() &&
            !rightsChecker.mayEditMasterCatalog())
        {
            throw new ComoException( CMResourceMgr.getInstance( this.masterAccessor.getLocale()).getText( ErrorTypeResId.NO_PERMISSION),
                                     ErrorType.NO_PERMISSION);
        }

        final Set<KavKeyObj> kavKeys = articleKeys.stream()
                                                  .map( artKey -> new KavKeyObj( artKey.getArtkavkeyi()))
                                                  .collect( Collectors.toSet());
        final ArticleRightsChecker articleRightsChecker = rightsChecker.createArticleRightsChecker();
        for( final KavKeyObj kavKey: kavKeys)
        {
            if( !articleRightsChecker.mayCreateArticle( kavKey, false))
            {
                throw new ComoException( CMResourceMgr.getInstance( this.masterAccessor.getLocale()).getText( ErrorTypeResId.NO_PERMISSION),
                                         ErrorType.NO_PERMISSION);
            }
        }

        return true;
    }

    @Override
    public boolean assignArticles( final KatKeyObj katKey, final List<ProKeyObj> elementKeys, final List<ArtKeyObj> articleKeys) throws ComoException
    {
        try( SQLAccess sqlAcc = this.cursorFactory.getCursor())
        {
            // Runs the rights check and the inserts on a single cursor that closes when this
            // method returns.
            return this.createAssignments( sqlAcc, katKey, elementKeys, articleKeys);
        }
    }

    @Override
    public boolean copyArticlesCreateAssignments( final KatKeyObj catalogKey,
                                                  final List<ProKeyObj> elementKeys,
                                                  final List<ArtKeyObj> articleKeys,
                                                  final List<KavKeyObj> targetVariantKeys) throws ComoException
    {
        try( SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            // Copies the given articles into the target variants and then links only the newly
            // created article keys, not the source articles.
            final ArticleCopier artCopier = new ArticleCopier( sqlAccess);
            final ArticleList articleList = new ArticleList( articleKeys.toArray( ArtKeyObj[]::new));
            final ArticleChangeLog artChangeLog = artCopier.copy( articleList, targetVariantKeys.toArray( KavKeyObj[]::new), null);
            final List<ArtKeyObj> newArtKeys = artChangeLog.getNewArtKeys().keyList();
            // Because createAssignments matches articles to elements by variant, only elements
            // whose variant is one of the target variants get copied articles.
            return this.createAssignments( sqlAccess, catalogKey, elementKeys, newArtKeys);
        }
    }

    /**
     * Links each element to the articles of its own variant. For example, element 7 in variant 3
     * with article A in variant 3 and article B in variant 5 gets only 7-A. Returns false when
     * either list is null or empty, and true when at least one new link row was created.
     */
    private boolean createAssignments( final SQLAccess sqlAcc,
                                       final KatKeyObj katKey,
                                       final List<ProKeyObj> elementKeys,
                                       final List<ArtKeyObj> articleKeys) throws ComoException
    {
        boolean result = false;
        if( elementKeys != null &&
            !elementKeys.isEmpty() &&
            articleKeys != null &&
            !articleKeys.isEmpty())
        {
            // The boolean result is not needed, since a missing right throws and skips every
            // insert below.
            this.mayAssignArticles( sqlAcc, katKey, articleKeys);

            final ArticleAssignmentCreator creator = new ArticleAssignmentCreator( sqlAcc);
            // Grouping by article variant key lets each element find its matching articles with
            // one map lookup instead of scanning the whole list.
            final Map<Integer, List<ArtKeyObj>> articlesByVariant = articleKeys.stream()
                                                                               .collect( Collectors.groupingBy( ArtKeyObj::getArtkavkeyi));

            for( final ProKeyObj elementKey: elementKeys)
            {
                final int variantKey = elementKey.getProkavkeyi();
                final List<ArtKeyObj> matchingArticles = articlesByVariant.get( variantKey);
                if( matchingArticles != null &&
                    !matchingArticles.isEmpty())
                {
                    for( final ArtKeyObj articleKey: matchingArticles)
                    {
                        final AezData aezData = new AezData.Builder().setAezprokeyi( elementKey.getProkeyi())
                                                                     .setAezkavkeyi( elementKey.getProkavkeyi())
                                                                     .setAezartkeyi( articleKey.getArtkeyi())
                                                                     .build();
                        // Links that already exist are skipped, so calling this again with the
                        // same keys adds nothing and leaves the result false.
                        if( !DataSetTools.exists( sqlAcc, AezData.class, new AbstractDataSet[]{ aezData}))
                        {
                            // A non-null return from add is counted as a created link. A link that
                            // is skipped or not created leaves the result unchanged.
                            if( creator.add( aezData, true) != null)
                            {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

  /**
   * Exposes the holder read at construction, the same instance the created loaders and providers
   * receive.
   */
  public PreferencesHolder getPreferencesHolder()
  {
    return preferencesHolder;
  }
}
