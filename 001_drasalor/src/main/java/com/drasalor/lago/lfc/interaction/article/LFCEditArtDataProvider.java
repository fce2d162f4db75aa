/*
 * Implements the article-editing data provider on top of a caching data-set loader. It builds
 * structured table loaders for articles, prices and properties, and reads master data filtered
 * through the rights checkers taken from the master accessor. It also creates, updates and deletes
 * articles, properties, prices and assignments. Methods that query or write directly open their
 * own SQLAccess from the cursor factory in a try-with-resources block, so no connection is held
 * between calls. Update, delete and activation methods evict the affected keys from the inherited
 * cache afterwards, so later load or loadAll calls read fresh rows. The article, property and
 * price delete methods run the matching may-delete check first and throw a permission-denied error
 * when it fails.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleArrayCreator;
import com.drasalor.lago.lfc.article.ArticleArrayUpdater;
import com.drasalor.lago.lfc.article.LogicalArticleEraser;
import com.drasalor.lago.lfc.article.PhysicalArticleEraser;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentEraser;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.imageassignment.ImageAssignmentLoaderLFC;
import com.drasalor.lago.lfc.interaction.articleproperties.LFCPropertiesUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.element.LFCEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentEraser;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.price.PriceEraser;
import com.drasalor.lago.lfc.property.PropertyArrayUpdater;
import com.drasalor.lago.lfc.property.PropertyCreator;
import com.drasalor.lago.lfc.property.PropertyEraser;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.PriceRightsChecker;
import com.drasalor.lago.lfc.rights.PropertyRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.article.ArticleDataLoader;
import com.drasalor.webservices.common.lfc.article.ArticleTableColumn;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.imageassignments.ImageAssignmentLoader;
import com.drasalor.webservices.common.lfc.media.MediaPacker;
import com.drasalor.webservices.common.lfc.moduleconfig.merchplanning.ModuleMerchPlanningConfigLoader;
import com.drasalor.webservices.common.lfc.price.structuredData.PriceDataLoader;
import com.drasalor.webservices.common.lfc.property.table.PropertyDataLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.ImageAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleMerchPlanningConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PriceTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PropertyTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The cursorFactory and cache fields used throughout, and the load and loadAll helpers that reload
 * rows after inserts, are inherited from CachingUncheckedDataSetLoader.
 */
public class LFCEditArtDataProvider extends CachingUncheckedDataSetLoader implements IEditArtDataProvider
{
    /**
     * Shared SafeGuard message for the three methods that reject a null AflKeyObj: getAflData,
     * getAflDatas(AflKeyObj) and getArticleType.
     */
    private static final String ARTICLE_PROPERTY_ERROR_MESSAGE = "Article attribute must not be null.";
    private IMasterAccessor masterAccessor;
    private RightsChecker rightsChecker;
    private LFSClient lfsClient;
    /**
     * Captured from the master accessor once at construction; getCurrentUser wraps it in a new
     * BnuKeyObj on every call.
     */
    private String username;
    private ArticleRightsChecker articleRightsChecker;
    private final PropertyRightsChecker propertyRightsChecker;
    private final PriceRightsChecker priceRightsChecker;
    private IPlaceholderDataProvider placeholderDataProvider;
    private final ExtendableSession extendableSession;
    private OS clientPlatform;
    private Locale locale;
    /**
     * Holds MediaTO objects loaded by getMediaTOsAsThumbnails, keyed by BldKeyObj, so repeated
     * thumbnail requests on this instance only fetch keys not seen before. Entries are only added,
     * so they persist for the lifetime of the provider.
     */
    private final Map<BldKeyObj, MediaTO> mediaCache = new HashMap<>();
    
    public LFCEditArtDataProvider(CMCursorFactory cursorFactory, Cache cache, IMasterAccessor masterAccessor,
                                  LFSClient lfsClinet, ExtendableSession extendableSession,
                                  IPlaceholderDataProvider placeholderDataProvider)
    {
        super(cursorFactory, cache);
        
        // Only cursorFactory, masterAccessor and the LFS client are checked here;
        // extendableSession and placeholderDataProvider are stored as given and only reach the
        // loaders and packers that use them.
        SafeGuard.notNull(cursorFactory, "The parameter cursorFactory may not be NULL!");
        SafeGuard.notNull(masterAccessor, "The parameter masterAccessor may not be NULL!");
        SafeGuard.notNull(lfsClinet, "The parameter lfsClient may not be NULL!");
        
        this.masterAccessor = masterAccessor;
        // The rights checker, user name, client platform and locale are read once here, so a
        // provider reflects the master accessor's state at the moment it was built. The three
        // specialised rights checkers are derived from that single checker.
        this.rightsChecker = masterAccessor.getRightsChecker();
        this.lfsClient = lfsClinet;
        this.extendableSession = extendableSession;
        this.username = masterAccessor.getUserName();
        this.articleRightsChecker = rightsChecker.createArticleRightsChecker();
        this.propertyRightsChecker = rightsChecker.createPropertyRightsChecker();
        this.priceRightsChecker = rightsChecker.createPriceRightsChecker();
        this.placeholderDataProvider = placeholderDataProvider;
        this.clientPlatform = masterAccessor.getClientPlatform();
        this.locale = masterAccessor.getLocale();
    }
    
    @Override
    public IBasicDataLoader<StructuredDataTO> createArticleTable(ArticleTableInitializationTO initializationTO,
                                                                 boolean compressed, boolean enableDeleteColumn)
    {
        // Compression needs a non-null TO, more than one variant key and the compressed flag. For
        // example, three variant keys with compressed=true give a compressing loader, while a
        // single key gives the standard loader even when compressed is true.
        boolean compr = initializationTO != null && initializationTO.getVariantKeys().length > 1 && compressed;
        String visiTmp = "";
        
        try
        {
            // The merch planning configuration for the current user supplies the planning-view
            // article field list handed to ArticleDataLoader. A failure to read it is logged and
            // rethrown unchecked, so no table is created without that field list.
            ModuleMerchPlanningConfigLoader mpLoader =
                    new ModuleMerchPlanningConfigLoader(masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(),
                                                        cursorFactory);
            ModuleMerchPlanningConfigTO confTO = mpLoader.getConfig(masterAccessor.getUserName());
            visiTmp = confTO.getPlanningViewArticleFields();
        }
        catch(ComoException exc)
        {
            Logger.APPLICATION.error("Cannot get module merch planning configuration!", exc);
            throw new ComoRuntimeException(exc);
        }
        
        ArticleDataLoader articleDataLoader =
                new ArticleDataLoader(extendableSession, masterAccessor.getUserName(), cursorFactory, masterAccessor,
                                      initializationTO, compr, visiTmp, enableDeleteColumn, locale, placeholderDataProvider);
        
        if(compr)
        {
            // When the delete column is disabled, DELETE is dropped from the column set given to
            // the compressing loader; otherwise every ArticleTableColumn value is passed. Inside
            // this branch initializationTO can't be null, because compr is only true for a
            // non-null TO.
            ArticleTableColumn[] articleTableColumns = !enableDeleteColumn ?
                    Arrays.stream(ArticleTableColumn.values()).filter(column -> column != ArticleTableColumn.DELETE)
                          .toArray(ArticleTableColumn[]::new) : ArticleTableColumn.values();
            return new StructuredDataLoaderFactory(null, false).createCompressingDataLoaderLoaderForPaladino(articleDataLoader,
                                                                                                             cursorFactory,
                                                                                                             masterAccessor.getLocale(),
                                                                                                             initializationTO.getVariantKeys(),
                                                                                                             1, new ArrayList<>(),
                                                                                                             articleTableColumns);
        }
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(articleDataLoader,
                                                                                                      cursorFactory,
                                                                                                      masterAccessor.getLocale());
        
    }
    
    @Override
    public IBasicDataLoader<StructuredDataTO> createPriceTable(PriceTableInitializationTO initializationTO, boolean compressed)
    {
        // Same rule as for article tables: a non-null TO, more than one KavKeyObj and the
        // compressed flag. Two KavKeyObj values with compressed=false still give the standard
        // loader.
        boolean compr = initializationTO != null && initializationTO.getKavKeys().length > 1 && compressed;
        
        PriceDataLoader priceDataLoader =
                new PriceDataLoader(cursorFactory, masterAccessor, this.locale, initializationTO, compr, true,
                                    placeholderDataProvider);
        
        if(compr)
        {
            // For price tables the DELETE column is always removed from the compressing column
            // set; there is no flag to keep it.
            ArticleTableColumn[] articleTableColumns =
                    Arrays.stream(ArticleTableColumn.values()).filter(column -> column != ArticleTableColumn.DELETE)
                          .toArray(ArticleTableColumn[]::new);
            
            return new StructuredDataLoaderFactory(null, false).createCompressingDataLoaderLoaderForPaladino(priceDataLoader,
                                                                                                             cursorFactory,
                                                                                                             masterAccessor.getLocale(),
                                                                                                             initializationTO.getKavKeys(),
                                                                                                             1, new ArrayList<>(),
                                                                                                             articleTableColumns);
        }
        
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(priceDataLoader,
                                                                                                      cursorFactory,
                                                                                                      masterAccessor.getLocale());
    }
    
    @Override
    public IBasicDataLoader<StructuredDataTO> createPropertyTable(PropertyTableInitializationTO initializationTO)
    {
        // Two independent reasons to compress: more than one KavKeyObj, or the TO's own compressed
        // flag. Either one alone selects the compressing loader. For example, one key with
        // isCompressed()=true still compresses, and only one key with the flag false gives the
        // standard loader.
        boolean variantCompression = initializationTO.getKavKeys().length > 1;
        boolean treeCompression = initializationTO.isCompressed();
        PropertyDataLoader propDataLoader =
                new PropertyDataLoader(cursorFactory, masterAccessor, initializationTO, variantCompression, treeCompression);
        
        if(treeCompression || variantCompression)
        {
            ArticleTableColumn[] articleTableColumns =
                    Arrays.stream(ArticleTableColumn.values()).filter(column -> column != ArticleTableColumn.DELETE)
                          .toArray(ArticleTableColumn[]::new);
            return new StructuredDataLoaderFactory(null, false).createCompressingDataLoaderLoaderForPaladino(propDataLoader,
                                                                                                             cursorFactory,
                                                                                                             masterAccessor.getLocale(),
                                                                                                             initializationTO.getKavKeys(),
                                                                                                             1, new ArrayList<>(),
                                                                                                             articleTableColumns);
        }
        
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(propDataLoader,
                                                                                                      cursorFactory,
                                                                                                      masterAccessor.getLocale());
    }
    
    @Override
    public CMCursorFactory getCursorFactory()
    {
        return cursorFactory;
    }
    
    @Override
    public Collection<KavData> getAllCatalogVariants(KatKeyObj katKey)
    {
        // A null result from CatalogVariantLoader yields an empty collection rather than null.
        // Database errors are logged and rethrown as ComoRuntimeException, because the interface
        // method declares no checked exception.
        Collection<KavData> retval = new ArrayList<>();
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            KavData[] allKavs = CatalogVariantLoader.getAllKavs(sqlAccess, katKey);
            if(allKavs != null)
            {
                retval.addAll(Arrays.asList(allKavs));
            }
            return retval;
        }
        catch(ComoException e)
        {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }
    
    @Override
    public Collection<BnuData> getAllUsers(CltKeyObj[] clusterFilter)
    {
        Collection<BnuData> retval = new ArrayList<>();
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            UserLoader userLoader = new UserLoader(sqlAccess);
            BnuData[] bnuDatas;
            // A null filter loads every user. Any non-null array, even an empty one, goes to
            // getAllUserInClusters. A null result array again gives an empty collection.
            if(clusterFilter == null)
            {
                bnuDatas = userLoader.getAllUsers();
            }
            else
            {
                bnuDatas = userLoader.getAllUserInClusters(clusterFilter);
            }
            if(bnuDatas != null)
            {
                retval.addAll(Arrays.asList(bnuDatas));
            }
            return retval;
        }
        catch(ComoException e)
        {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }
    
    @Override
    public BnuKeyObj getCurrentUser()
    {
        return new BnuKeyObj(this.username);
    }
    
    @Override
    public Locale getLocale()
    {
        return locale;
    }
    
    @Override
    public ArticleRightsChecker getArticleRightsChecker()
    {
        return articleRightsChecker;
    }
    
    @Override
    public PropertyRightsChecker getPropertyRightsChecker()
    {
        return propertyRightsChecker;
    }
    
    @Override
    public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj ktyKey, AtyKeyObj atyKey)
    {
        // This overload uses the provider's own locale captured at construction; the property
        // overload below takes the locale as a parameter instead.
        return new LFCArticleUserFieldDefinitionDataProvider(this.masterAccessor.getMasterDataAccessor(), ktyKey, atyKey,
                                                             this.locale);
    }
    
    @Override
    public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj ktyKey, FtyKeyObj ftyKey, Locale locale)
    {
        return new LFCPropertiesUserFieldDefinitionDataProvider(this.masterAccessor.getMasterDataAccessor(), ktyKey, ftyKey,
                                                                locale);
    }
    
    @Override
    public ArtData[] addArticleVariants(List<ArtData> articleVariants, Map<FtyKeyObj, AflData> artPropFormEditor,
                                        String description) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // The form-editor property map is given to the creator along with the variants. The
            // inserted keys it reports are then reloaded through loadAll, so the returned rows
            // carry whatever the insert assigned rather than the caller's input objects.
            ArticleArrayCreator creator =
                    new ArticleArrayCreator(sqlAccess, masterAccessor.getMasterDataAccessor(),
                                            articleVariants.toArray(ArtData[]::new), artPropFormEditor);
            creator.insert();
            ArtKeyObj[] addedKeys = creator.getInsertedArticleKeys();
            return loadAll(addedKeys, ArtData.class);
        }
    }
    
    @Override
    public ArtData[] addArticles(ArtData templateArticle, String description, KavKeyObj[] variants) throws ComoException
    {
        // Builds one clone of the template per KavKeyObj and changes only its kav key. For
        // example, three variants give three articles that are identical apart from artkavkeyi. An
        // empty variants array produces an empty article array for the creator.
        ArtData[] articles = new ArtData[variants.length];
        for(int i = 0; i < variants.length; i++)
        {
            articles[i] = templateArticle.clone();
            articles[i].setArtkavkeyi(variants[i].getKavkeyi());
        }
        
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // No property map is passed here, unlike addArticleVariants.
            ArticleArrayCreator creator = new ArticleArrayCreator(sqlAccess, masterAccessor.getMasterDataAccessor(), articles, null);
            creator.insert();
            ArtKeyObj[] addedKeys = creator.getInsertedArticleKeys();
            return loadAll(addedKeys, ArtData.class);
        }
    }
    
    @Override
    public ArtData[] updateArticles(ArtData[] changedArticles, ArtData[] originalArticles) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // ArticleArrayUpdater receives the originals first and the changed articles second.
            // Each changed article is then re-selected by its artkeyi and artkavkeyi, so the
            // returned array reflects the stored row after the update, in the same order as
            // changedArticles.
            ArticleArrayUpdater updater =
                    new ArticleArrayUpdater(sqlAccess, masterAccessor.getMasterDataAccessor(), false, false, false);
            updater.setArticles(originalArticles, changedArticles);
            updater.update();
            ArtData[] saved = new ArtData[changedArticles.length];
            for(int i = 0; i < changedArticles.length; i++)
            {
                ArtData storedArticle = new ArtData();
                storedArticle.setArtkeyi(changedArticles[i].getArtkeyi());
                storedArticle.setArtkavkeyi(changedArticles[i].getArtkavkeyi());
                DataHandler.selRow(storedArticle, sqlAccess);
                saved[i] = storedArticle;
            }
            // Eviction happens after the re-select, using the keys of the reloaded rows, so cached
            // copies of the updated articles are discarded.
            Arrays.stream(saved).map(ArtData::createKeyObj).forEach(cache::evict);
            return saved;
        }
    }
    
    @Override
    public boolean mayDeleteArticles(List<ArtKeyObj> articleKeys) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // A null or empty key list means there is nothing that may be deleted, so the answer
            // is false rather than true.
            if(articleKeys == null || articleKeys.isEmpty())
            {
                return false;
            }
            ArtKeyObj[] artKeys = articleKeys.toArray(ArtKeyObj[]::new);
            // Every catalog variant of the articles must be editable before the delete rights are checked.
            DataSetLoader loader = new DataSetLoader(sqlAccess);
            ArtData[] artDatas = loader.loadAll(artKeys, ArtData.class);
            // Collecting into a set means articles that share a KavKeyObj are checked only once.
            // For example, five articles spread over two variants give two mayEditInCatalog calls,
            // and the first denied variant returns false immediately.
            Set<KavKeyObj> allAffectedKavKeys =
                    Arrays.stream(artDatas).map(artData -> new KavKeyObj(artData.getArtkavkeyi())).collect(Collectors.toSet());
            
            for(KavKeyObj kav : allAffectedKavKeys)
            {
                if(masterAccessor.getRightsChecker().mayEditInCatalog(kav))
                {
                    continue;
                }
                
                return false;
            }
            
            // Each right is first checked with the extra true argument and, only if that fails,
            // with the plain overload. Both the logical and the physical delete right must hold.
            // If logical passes by either check but neither physical check passes, the result is
            // false.
            boolean mayDeleteLogicalAllVars = articleRightsChecker.mayDeleteArticlesLogically(artKeys, true);
            boolean mayDeleteLogical = mayDeleteLogicalAllVars || articleRightsChecker.mayDeleteArticlesLogically(artKeys);
            
            boolean mayDeletePhysicallyAllVars = articleRightsChecker.mayDeleteArticlesPhysically(artKeys, true);
            boolean mayDeletePhysically = mayDeletePhysicallyAllVars || articleRightsChecker.mayDeleteArticlesPhysically(artKeys);
            
            return mayDeleteLogical && mayDeletePhysically;
        }
    }
    
    @Override
    public boolean mayDeleteArticleProperties(List<AflKeyObj> propertyKeys, boolean global) throws ComoException
    {
        // As for articles, a null or empty key list returns false.
        if(propertyKeys == null || propertyKeys.isEmpty())
        {
            return false;
        }
        return propertyRightsChecker.mayDeleteProperties(propertyKeys.toArray(AflKeyObj[]::new), global);
    }
    
    @Override
    public boolean mayDeletePrices(List<PrsKeyObj> priceKeys, boolean global) throws ComoException
    {
        if(priceKeys == null || priceKeys.isEmpty())
        {
            return false;
        }
        return priceRightsChecker.mayDeletePrices(priceKeys.toArray(PrsKeyObj[]::new), global);
    }
    
    @Override
    public List<AflKeyObj> deleteArticleProperties(List<AflKeyObj> propertyKeys, boolean global) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // The rights check runs before anything is erased. A null or empty list therefore ends
            // in a permission-denied exception, because mayDeleteArticleProperties returns false
            // for it.
            if(!mayDeleteArticleProperties(propertyKeys, global))
            {
                throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, masterAccessor.getLocale());
            }
            
            List<AflKeyObj> deleted = new ArrayList<>();
            PropertyEraser razor = new PropertyEraser(sqlAccess);
            for(AflKeyObj afl : propertyKeys)
            {
                // One erase call can remove several rows, so every returned key is collected. The
                // list can contain the same key more than once if different inputs erase
                // overlapping rows; all collected keys are evicted.
                AflKeyObj[] del = razor.erase(afl, global);
                if(del.length > 0)
                {
                    deleted.addAll(Arrays.asList(del));
                }
            }
            deleted.stream().forEach(cache::evict);
            return deleted;
        }
    }
    
    @Override
    public void deletePrices(List<PrsKeyObj> priceKeys, boolean global) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            if(!mayDeletePrices(priceKeys, global))
            {
                throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, masterAccessor.getLocale());
            }
            
            PriceEraser prsDeletor = new PriceEraser(sqlAccess);
            
            for(PrsKeyObj prs : priceKeys)
            {
                // For a global delete the price's KavKeyObj is loaded through the inherited cache
                // to find its catalog key. The price is then erased in all variants of that
                // catalog. If that KavData can't be found, the price is skipped without any error.
                // Otherwise only the single variant is erased.
                if(global)
                {
                    KavData kavData = (KavData)load(new KavKeyObj(prs.getPrskavkeyi()));
                    if(kavData != null)
                    {
                        prsDeletor.eraseAllVariants(prs.getPrsartkeyi(), prs.getPrsnums(),
                                                    new KatKeyObj(kavData.getKavkatkeyi()));
                    }
                    continue;
                }
                prsDeletor.eraseVariant(prs);
            }
            // The caller's price keys are evicted, not the full set of rows removed by the global
            // erase.
            priceKeys.stream().forEach(cache::evict);
        }
    }
    
    @Override
    public List<ArtKeyObj> deleteArticles(List<ArtKeyObj> articleKeys, KatKeyObj catalogKey, boolean allVariants,
                                          boolean deletePhysically)
            throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            ArtKeyObj[] artKeys = articleKeys.toArray(ArtKeyObj[]::new);
            // The permission check is the same one used for the may-delete query. It does not look
            // at catalogKey, allVariants or deletePhysically, and it runs before either eraser is
            // created.
            if(!mayDeleteArticles(articleKeys))
            {
                throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, masterAccessor.getLocale());
            }
            
            List<ArtKeyObj> deleted = new ArrayList<>();
            // The physical branch returns on its own. Only one of the two erasers ever runs per
            // call, and the logical code below is reached only when deletePhysically is false.
            if(deletePhysically)
            {
                PhysicalArticleEraser eraser = new PhysicalArticleEraser(sqlAccess);
                for(ArtKeyObj a : artKeys)
                {
                    ArtKeyObj[] del = new ArtKeyObj[0];
                    if(allVariants)
                    {
                        del = eraser.eraseAllVariants(a.getArtkeyi(), catalogKey);
                    }
                    else
                    {
                        eraser.eraseVariant(a);
                        del = new ArtKeyObj[] {a};
                    }
                    
                    // Keys are added only if not already present, so overlaps are not repeated.
                    // For example, two variant keys of the same article with allVariants=true both
                    // erase the same variant set, and the list still holds each erased key once.
                    for(ArtKeyObj d : del)
                    {
                        if(!deleted.contains(d))
                        {
                            deleted.add(d);
                        }
                    }
                }
                deleted.stream().forEach(cache::evict);
                return deleted;
            }
            
            // Logical deletion needs the master data accessor, which the physical eraser does not.
            // Otherwise the flow mirrors the physical branch: erase per key, collect distinct
            // keys, evict and return them.
            LogicalArticleEraser eraser = new LogicalArticleEraser(sqlAccess, masterAccessor.getMasterDataAccessor());
            for(ArtKeyObj a : artKeys)
            {
                List<ArtKeyObj> del = new ArrayList<>();
                if(allVariants)
                {
                    del = eraser.eraseAllVariants(a.getArtkeyi(), catalogKey);
                }
                else
                {
                    eraser.eraseVariant(a);
                    del = Arrays.asList(new ArtKeyObj[] {a});
                }
                
                for(ArtKeyObj d : del)
                {
                    if(!deleted.contains(d))
                    {
                        deleted.add(d);
                    }
                }
            }
            deleted.stream().forEach(cache::evict);
            return deleted;
        }
    }
    
    @Override
    public IMasterDataAccessor getMasterDataAccessor()
    {
        return masterAccessor.getMasterDataAccessor();
    }
    
    @Override
    public List<AtyData> getArticleTypes(KtyKeyObj catalogType) throws ComoException
    {
        // Only article types whose data key passes the article rights checker's mayEdit are
        // returned, in the order the hierarchy accessor lists them.
        ArticleTypeHierarchyAccessor atyAcc = this.masterAccessor.getMasterDataAccessor().getArticleTypes(catalogType);
        List<AtyData> mayEdit = new ArrayList<>();
        
        for(ArticleType aty : atyAcc.getArticleTypes())
        {
            if(rightsChecker.createArticleRightsChecker().mayEdit(aty.getArticleTypeDataKey()))
            {
                mayEdit.add(aty.getArticleTypeData());
            }
        }
        return mayEdit;
    }
    
    @Override
    public List<DepData> getDepartments(KtyKeyObj ktykey) throws ComoException
    {
        // Departments are loaded with a null argument, their keys are passed to the rights
        // checker, and the full DepData rows are kept only for keys the checker returns. The
        // result keeps the order of depDatas, and one row is added for each accessible key whose
        // depkeyi matches.
        DepData[] depDatas = masterAccessor.getMasterDataAccessor().getDepartmentAccessor(ktykey).getDepartments(null);
        DepKeyObj[] depKeys = new DepKeyObj[depDatas.length];
        for(int i = 0; i < depKeys.length; i++)
        {
            depKeys[i] = depDatas[i].createKeyObj();
        }
        DepKeyObj[] accessibleDepKeys = rightsChecker.getAccessibleDepartments(depKeys);
        
        List<DepData> result = new ArrayList<>();
        
        for(DepData depData : depDatas)
        {
            for(DepKeyObj accessible : accessibleDepKeys)
            {
                if(depData.getDepkeyi() == accessible.getDepkeyi())
                {
                    result.add(depData);
                }
            }
        }
        return result;
    }
    
    @Override
    public PropertyCategoriesHierarchyAccessor<FtyKeyObj> getAllCategories(KtyKeyObj ktyKey) throws ComoException
    {
        return masterAccessor.getMasterDataAccessor().getArticleTypePropertyCategories(ktyKey);
    }
    
    @Override
    public IPlaceholderDataProvider getPlaceHolderDataProvider()
    {
        return this.placeholderDataProvider;
    }
    
    @Override
    public AezData[] getElementAssignments(ArtKeyObj[] articles)
    {
        
        // Unlike the other lookups, a failure here is wrapped in ComoRuntimeException without
        // being logged first.
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            ArticleAssignmentLoader articleAssignmentLoader = new ArticleAssignmentLoader(sqlAccess);
            return articleAssignmentLoader.getAssignments(articles);
        }
        catch(ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }
    
    @Override
    public String getBozPreviewURL(ArtKeyObj articleKey) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            ImageAssignmentLoaderLFC bozLoader =
                    new ImageAssignmentLoaderLFC(sqlAccess, this.masterAccessor.getMasterDataAccessor(), this.rightsChecker,
                                                 this);
            // The provider passes itself to the image assignment loader, and the single KavKeyObj
            // comes from the article key's artkavkeyi.
            List<BozData> boz = bozLoader.getImageAssignments(articleKey.getArtkeyi(),
                                                              new KavKeyObj[] {new KavKeyObj(articleKey.getArtkavkeyi())},
                                                              true);
            // Returns an empty string rather than null when the article has no image assignments,
            // so callers can test for a missing preview by length.
            if(boz == null || boz.isEmpty())
            {
                return "";
            }
            
            AssetFileTools tools = new AssetFileTools(sqlAccess);
            // Only the first assignment in the list is used. Its BldKeyObj is resolved to the
            // asset file key that the download URL is built from.
            BidKeyObj bidKey = tools.getAssetFile(new BldKeyObj(boz.get(0).getBozbldkeyi()));
            
            // The URL is built by the element data provider's static helper from the client
            // platform, the LFS servlet URL, the LFS credentials, the asset file key and the
            // preview file type name.
            return LFCEditEleDataProvider.constructLFSDownloadURL(clientPlatform, lfsClient.getServletUrl(),
                                                                  lfsClient.getLfsUser(),
                                                                  lfsClient.getLfsPassword(), bidKey.getBidkeyi(),
                                                                  FileTypes.TYPE_PREV.name, null);
        }
    }
    
    @Override
    public Date getCurrentDate() throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // Takes the current date from the database connection rather than from the local
            // clock.
            return sqlAccess.getCurrentDate();
        }
    }
    
    @Override
    public AflData getAflData(AflKeyObj aflKey)
    {
        SafeGuard.notNull(aflKey, ARTICLE_PROPERTY_ERROR_MESSAGE);
        // Returns null if the row lookup throws ComoException; the error is logged but not
        // rethrown.
        AflData result = null;
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            result = DataSetTools.getRow(sqlAccess, aflKey);
        }
        catch(ComoException e)
        {
            Logger.APPLICATION.error(e);
        }
        return result;
    }
    
    @Override
    public List<AflData> getAflDatas(AflKeyObj dummyAflKey)
    {
        SafeGuard.notNull(dummyAflKey, ARTICLE_PROPERTY_ERROR_MESSAGE);
        List<AflData> result = null;
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            AflKeyObj conditionalAflKey = new AflKeyObj();
            
            // A zero article key in the dummy key becomes a not-equal-zero condition instead of an
            // exact match, and the kav key is handled the same way. For example, art=0, kav=5,
            // fty=7 selects rows with a non-zero article key, kav key 5 and fty key 7.
            if(dummyAflKey.getAflartkeyi() == 0)
            {
                conditionalAflKey.setAflartkeyi(0, ConditionEnum.NotEqual);
            }
            else
            {
                conditionalAflKey.setAflartkeyi(dummyAflKey.getAflartkeyi());
            }
            
            if(dummyAflKey.getAflkavkeyi() == 0)
            {
                conditionalAflKey.setAflkavkeyi(0, ConditionEnum.NotEqual);
            }
            else
            {
                conditionalAflKey.setAflkavkeyi(dummyAflKey.getAflkavkeyi());
            }
            
            // The fty key is always matched exactly, including when it is zero. Like getAflData,
            // this method returns null if the query throws.
            conditionalAflKey.setAflftykeyi(dummyAflKey.getAflftykeyi());
            result = DataSetTools.getRows(sqlAccess, AflData.class, conditionalAflKey);
        }
        catch(ComoException e)
        {
            Logger.APPLICATION.error(e);
        }
        return result;
    }
    
    @Override
    public List<AflData> getAflDatas(PropertyTableInitializationTO aflInitTO)
    {
        List<AflData> result = null;
        SafeGuard.notNull(aflInitTO, "Propetry init TO must not be null.");
        try
        {
            
            // Both compression flags are false, because only the raw AflData rows are wanted.
            // Failures are logged and null is returned.
            PropertyDataLoader dataLoader = new PropertyDataLoader(cursorFactory, masterAccessor, aflInitTO, false, false);
            result = dataLoader.loadAflData();
        }
        catch(ComoException e)
        {
            Logger.APPLICATION.error(e);
        }
        return result;
    }
    
    @Override
    public FtyData getFtyData(FtyKeyObj ftyKey)
    {
        SafeGuard.notNull(ftyKey, "Attribute type must not be null.");
        FtyData result = null;
        try
        {
            // The catalog type is resolved from the FtyKeyObj first, because the property-type
            // accessor is per catalog type. Errors are logged and yield null.
            KtyKeyObj ktyKey = masterAccessor.getMasterDataAccessor().getCatalogType(ftyKey);
            PropertyTypeAccessor accessor = masterAccessor.getMasterDataAccessor().getPropertyTypesWithNoCategory(ktyKey);
            result = accessor.getPropertyType(ftyKey).getPropertyTypeData();
            
        }
        catch(ComoException e)
        {
            Logger.APPLICATION.error(e);
        }
        return result;
    }
    
    @Override
    public ArticleType getArticleType(AflKeyObj aflKey)
    {
        SafeGuard.notNull(aflKey, ARTICLE_PROPERTY_ERROR_MESSAGE);
        ArticleType result = null;
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // The catalog type is derived from the property's fty key. The article row is then
            // read by artkeyi only, with no kav condition, to obtain its article type key for the
            // hierarchy lookup.
            KtyKeyObj ktyKey = masterAccessor.getMasterDataAccessor().getCatalogType(new FtyKeyObj(aflKey.getAflftykeyi()));
            ArticleTypeHierarchyAccessor accessor = masterAccessor.getMasterDataAccessor().getArticleTypes(
                    ktyKey);
            // only the article type column is selected
            int[] fields = {4};
            ArtData conditinalArtData = new ArtData();
            conditinalArtData.setArtkeyi(aflKey.getAflartkeyi());
            ArtData artData = DataSetTools.getRow(sqlAccess, ArtData.class, new DataSetSelector(
                    new ArtData[] {conditinalArtData}), fields);
            result = accessor.getArticleType(new AtyKeyObj(artData.getArtatykeyi()));
        }
        catch(ComoException e)
        {
            Logger.APPLICATION.error(e);
        }
        return result;
    }
    
    @Override
    public void updateProperties(AflData[] originalProperties, AflData[] editedProperties) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // PropertyArrayUpdater takes the edited properties first and the originals second,
            // which is the opposite of ArticleArrayUpdater.setArticles in updateArticles. The
            // cache is evicted for the edited properties' keys once the update has run.
            PropertyArrayUpdater aflUpdater = new PropertyArrayUpdater(sqlAccess, false);
            aflUpdater.setProperties(editedProperties, originalProperties);
            aflUpdater.update();
            Arrays.stream(editedProperties).map(AflData::createKeyObj).forEach(cache::evict);
        }
    }
    
    @Override
    public AflData[] addProperties(List<AflData> createProperties) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            List<AflData> added = new ArrayList<>();
            PropertyCreator aflCreator = new PropertyCreator(sqlAccess, masterAccessor.getMasterDataAccessor(), false);
            // insertForRepair can return several rows for one input property, and rows already
            // collected are skipped. Unlike the article inserts, the result is not reloaded and
            // nothing is evicted.
            for(AflData afl : createProperties)
            {
                final List<AflData> createdProperties = aflCreator.insertForRepair(afl);
                for(AflData s : createdProperties)
                {
                    if(!added.contains(s))
                    {
                        added.add(s);
                    }
                }
            }
            return added.toArray(new AflData[added.size()]);
        }
    }
    
    @Override
    public List<MediaTO> getAssetAssignments(List<ArtData> artDatas, LagoUser user, String restServiceUrl,
                                             boolean useThumbnails) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // Groups the KavKeyObj values by article key so that each article is loaded once. For
            // example, rows (10,1), (10,2) and (11,1) give two loader calls: article 10 with two
            // kav keys and article 11 with one.
            ListMap<Integer, KavKeyObj> artKavList = new ListMap<>();
            
            for(ArtData a : artDatas)
            {
                artKavList.add(a.getArtkeyi(), new KavKeyObj(a.getArtkavkeyi()));
            }
            
            ImageAssignmentLoader loader =
                    new ImageAssignmentLoader(sqlAcc, masterAccessor.getMasterDataAccessor(), masterAccessor.getRightsChecker(),
                                              masterAccessor.getUserTempDirectory(), this);
            ArrayList<ImageAssignmentTO> thumbnails = new ArrayList<>();
            for(Integer artkeyi : artKavList.keySet())
            {
                final ImageAssignmentTO[] bozTOs =
                        loader.getImageAssignments(artkeyi, artKavList.get(artkeyi).toArray(KavKeyObj[]::new), Integer.MAX_VALUE,
                                                   true, false);
                thumbnails.addAll(Arrays.asList(bozTOs));
            }
            
            // Assignments from all articles are merged and sorted by ascending sort order before
            // any media is built, so the output order follows the sort order rather than the
            // article order.
            thumbnails.sort((o1, o2) -> o1.getSortOrder() - o2.getSortOrder());
            
            final List<MediaTO> retval = new ArrayList<>();
            MediaPacker mediaPacker = new MediaPacker(cursorFactory, placeholderDataProvider, masterAccessor, this);
            // Thumbnails need an initialized default web service client. Without one, the flag is
            // forced to false and per-assignment previews are loaded instead.
            if(!WebServiceClientFactory.getDefault().isInitialized())
            {
                useThumbnails = false;
            }
            if(useThumbnails)
            {
                retval.addAll(getMediaTOsAsThumbnails(mediaPacker, thumbnails));
            }
            else
            {
                for(ImageAssignmentTO assetAssignment : thumbnails)
                {
                    // Each preview is fetched with the LFS URL and credentials from the master
                    // accessor and stamped with the assignment's sort order. The thumbnail path
                    // does not set the order number.
                    MediaTO media =
                            mediaPacker.getMediaPreview(new BldKeyObj(assetAssignment.getImageKey()), masterAccessor.getLFSUrl(),
                                                        masterAccessor.getLFSClient().getLfsUser(),
                                                        masterAccessor.getLFSClient().getLfsPassword());
                    media.setOrderNumber(assetAssignment.getSortOrder());
                    retval.add(media);
                }
            }
            return retval;
        }
    }
    
    private List<MediaTO> getMediaTOsAsThumbnails(MediaPacker mediaPacker, List<ImageAssignmentTO> thumbnailsPro)
            throws ComoException
    {
        // Keeps one key per assignment, in sorted order, including repeated keys, so the returned
        // list lines up one-to-one with the input assignments.
        List<BldKeyObj> mediaKeys =
                thumbnailsPro.stream().map(assetAssignment -> new BldKeyObj(assetAssignment.getImageKey())).toList();
        
        List<BldKeyObj> missingKeys = mediaKeys.stream()
                                               .filter(key -> !mediaCache.containsKey(key))
                                               .toList();
        if(!missingKeys.isEmpty())
        {
            // Only keys missing from mediaCache are fetched, in a single getMedias call. Null
            // entries in the result are skipped and not cached.
            MediaTO[] loadedMediaArray = mediaPacker.getMedias(missingKeys.toArray(BldKeyObj[]::new));
            for(MediaTO media : loadedMediaArray)
            {
                if(media == null)
                {
                    continue;
                }
                
                mediaCache.put(media.getBldKey(), media);
            }
        }
        
        // Each key is mapped through the cache. A key with no cached media after the load gives a
        // null element in the returned list, because Stream.toList allows nulls.
        return mediaKeys.stream().map(mediaCache::get).toList();
    }
    
    @Override
    public IMasterAccessor getMasterAccessor()
    {
        return this.masterAccessor;
    }
    
    @Override
    public RightsChecker getRightsChecker()
    {
        return rightsChecker;
    }
    
    @Override
    public void deleteAssetAssignments(List<ArtKeyObj> articleKeys, List<BldKeyObj> assetKeys) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            MediaAssignmentEraser eraz0r = new MediaAssignmentEraser(sqlAcc);
            List<BozKeyObj> bozKeys = new ArrayList<>();
            // Builds the cross product of articles and assets as article-type BozKeyObj values.
            // For example, two articles and three assets give six keys, each removed separately
            // and then evicted.
            articleKeys.forEach(
                    a -> assetKeys.forEach(ass -> bozKeys.add(new BozKeyObj(ass.getBldkeyi(), a.getArtkeyi(), BoztypEnum.BOZ_ARTICLE.value))));
            for(BozKeyObj b : bozKeys)
            {
                eraz0r.remove(b);
            }
            bozKeys.stream().forEach(cache::evict);
        }
    }
    
    @Override
    public void deleteArticleAssignment(List<AezKeyObj> aezKeys) throws ComoException
    {
        // A null or empty list returns before any cursor is opened.
        if(aezKeys == null || aezKeys.isEmpty())
        {
            return;
        }
        
        try (SQLAccess cursor = cursorFactory.getCursor())
        {
            ArticleAssignmentEraser eraser = new ArticleAssignmentEraser(cursor);
            for(AezKeyObj aezKey : aezKeys)
            {
                eraser.eraseVariant(aezKey);
            }
        }
        
        // Eviction runs after the cursor block has closed, and only if every eraseVariant call
        // succeeded; an exception skips it.
        aezKeys.stream().forEach(cache::evict);
    }
    
    @Override
    public Cache getCache()
    {
        return cache;
    }
    
    @Override
    public void activateArticleVariants(List<ArtKeyObj> articleKeys) throws ComoException
    {
        IMasterDataAccessor masterDataAccessor = this.masterAccessor.getMasterDataAccessor();
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            LogicalArticleEraser articleEraser = new LogicalArticleEraser(sqlAccess, masterDataAccessor);
            // Uses the same LogicalArticleEraser as the logical branch of deleteArticles, calling
            // uneraseVariants for the given keys, and then evicts them from the cache.
            articleEraser.uneraseVariants(articleKeys);
            articleKeys.stream().forEach(cache::evict);
        }
    }
}
