/*
 * Implements the pagina version data operations on top of a cursor factory, handing each one to a
 * folio, hierarchy, advertising circle, channel or variant loader or writer. Most methods open
 * their own cursor in try-with-resources, so it is closed when the call returns, and they rethrow
 * the checked ComoException as an unchecked ComoRuntimeException. The constructor reads the rights
 * checker, the central cluster setting and the user's info once. getAllAvailableKavs later uses
 * that flag and info to narrow the variants offered for a catalog. autoCreate instead passes the
 * cursor factory itself to AutoFolioCreator.
 */
package com.drasalor.lago.lfc.interaction.paginaversion;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.folio.AutoFolioCreator;
import com.drasalor.lago.lfc.document.folio.FolioCreator;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.document.folio.FolioWriter;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.internal.UserInfo;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KpzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PaginaVersionDataProvider extends LFCUncheckedDataSetLoader implements IPaginaVersionDataProvider
{

    private final RightsChecker rightsChecker;
    /**
     * Read once at construction; when true and a catalog has no clt key, variant types are limited
     * to the clusters the rights checker allows.
     */
    private boolean             isClustersOn;

    /**
     * Info of the current user, looked up by the rights checker's user name; its assigned variant
     * types can replace the catalog's variant types in getVariantTypeKeys.
     */
    private final UserInfo                      userInfo;
    /**
     * Built once and shared: handed out by getVariantSelectionTreeBuilder and used for the locale
     * in autoCreate.
     */
    private VariantSelectionTreeBuilder         treeBuilder;

    public PaginaVersionDataProvider(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory)
    {
        // Must run first so the inherited cursorFactory is set before it is passed to the tree
        // builder below.
        super(cursorFactory);
        rightsChecker = masterAccessor.getRightsChecker();
        try
        {
            isClustersOn = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
            userInfo = masterAccessor.getMasterDataAccessor().getRightsCheckerUserInfo(new BnuKeyObj(rightsChecker.getUserName()));
        }
        catch (ComoException e)
        {
            // A failed config or user lookup makes construction fail instead of leaving the final
            // userInfo unset.
            throw new ComoRuntimeException(e);
        }
        treeBuilder = new VariantSelectionTreeBuilder(VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(masterAccessor.getMasterDataAccessor()),
                this.cursorFactory, masterAccessor);
    }

    @Override
    public PavData[] getAllPaginaVersionsForCatalog(KatKeyObj katkey)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            FolioReader reader = new FolioReader(sqlAcc);
            return reader.getFolioVersions(katkey);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public KpzData[] getFolioAssignments(KatKeyObj katkey)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            FolioReader reader = new FolioReader(sqlAcc);
            return reader.getFolioAssignments(katkey);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public DocumentRightsChecker getDocumentRightsChecker()
    {
        // A new document rights checker is created on every call rather than kept in a field.
        return rightsChecker.createDocumentRightsChecker();
    }
    
    @Override 
    public RightsChecker getRightsChecker()
    {
        return rightsChecker;
    }

    @Override
    public HirData[] getAllRootHirDatas(int masterkey, HirMasterTypeEnum mastertype)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            HirLoader loader = new HirLoader(sqlAcc);
            // Only roots with the advertising circle destination type are requested, with null and
            // an empty sort array as the last two arguments; loadAll, inherited from the base
            // loader, then turns the keys into full records.
            HirKeyObj[] keys = loader.getRootKeysForDest(mastertype, masterkey, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE, null, new SortItemData[0]);
            return loadAll(keys, HirData.class);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public HirData[] getChildrenOfParent(HirKeyObj hirKey)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            HirLoader loader = new HirLoader(sqlAcc);
            // The loader takes several parents at once, so the single key is wrapped in a
            // one-element array.
            return loader.getChildrenForParents(new HirKeyObj[]
                { hirKey });
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public AdcData[] getAllAdvertisingCirclesOfHir(HirKeyObj hirKey)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            AdvertisingCircleReader reader = new AdvertisingCircleReader(sqlAcc);
            return reader.getAll(hirKey);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public AvzData[] loadAllAssignedKvtToAdc(AdcKeyObj adckey)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            AdvertisingCircleReader reader = new AdvertisingCircleReader(sqlAcc);
            // Passes null, null and 0 for the reader's further parameters, with the one circle key
            // wrapped in an array.
            return reader.getAssignments(new AdcKeyObj[]
                { adckey }, null, null, (short) 0);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public PavData createPaginaVersion(PavData pavData)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            FolioCreator creator = new FolioCreator(sqlAcc);
            // The creator works on arrays; the single version is wrapped and the first element of
            // the result is returned to the caller.
            return creator.addFolioVersions(new PavData[]
                { pavData })[0];
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public void updatePaginaVersion(PavData pavData)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            FolioWriter writer = new FolioWriter(sqlAcc);
            writer.update(new PavData[]
                { pavData });
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public void updateVariants(PavKeyObj pavKey, KpzData[] kpzData)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // replace all existing variant assignments of the pagina version
            DataSetUtils.delete(KpzData.class).bind(new KpzData[]
                {
                        new KpzData.Builder().setKpzpavkeyi(pavKey.getPavkeyi()).build()
                }).execute(sqlAcc);
            // Read once from the database so every inserted row carries the same timestamp.
            Date currentData = sqlAcc.getCurrentDate();
            // With an empty kpzData array the version is left with no variant assignments after
            // the delete.
            for (KpzData data : kpzData)
            {
                data.setKpzdlad(currentData);
                DataHandler.insRow(data, sqlAcc, false, true);
            }
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Returns the keys of the variant types that may be offered for catdata; an empty set means
     * getAllAvailableKavs applies no filter. It opens its own cursor, separate from any the caller
     * holds, and lets ComoException propagate.
     */
    private Set<Integer> getVariantTypeKeys(KatData catdata) throws ComoException
    {
        Set<Integer> kvtKeys = null;
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            KvtData[] kvtdatas = null;
            // Candidates come from the catalog's clt when set; otherwise, with clusters on, from
            // the catalog type limited to accessible clusters; otherwise from all variant types of
            // the catalog type.
            if (catdata.getKatcltkeyi() != 0)
            {
                kvtdatas = CatalogVariantTypeLoader.getAllKvts(sqlAcc, new CltKeyObj(catdata.getKatcltkeyi()));
            }
            else if (catdata.getKatcltkeyi() == 0 && isClustersOn)
            {
                kvtdatas = CatalogVariantTypeLoader.getKvts(sqlAcc, new KtyKeyObj(catdata.getKatktykeyi()), rightsChecker.getAccessibleClusters());
            }
            else
            {
                kvtdatas = CatalogVariantTypeLoader.getAllKvts(sqlAcc, new KtyKeyObj(catdata.getKatktykeyi()));
            }
            KvtKeyObj[] assignedKeys = userInfo.getAssignedKvtsToUser();
            if (assignedKeys != null && assignedKeys.length > 0)
            {
                // variant types assigned to the user that match the catalog restrict the selection
                List<KvtData> list = new ArrayList<>();
                DataSetLoader dataLoader = new DataSetLoader(sqlAcc);
                for (KvtData data : dataLoader.loadAll(assignedKeys, KvtData.class))
                {
                    // Only assigned types with the same kty and clt keys as the catalog count;
                    // e.g. a catalog with kty 7 and clt 0 keeps an assigned type with kty 7 and
                    // clt 0 and drops one with clt 2.
                    if (data.getKvtktykeyi() == catdata.getKatktykeyi() && data.getKvtcltkeyi() == catdata.getKatcltkeyi())
                    {
                        kvtdatas = null;
                        list.add(data);
                    }
                }
                // If any assigned type matched, the matches replace the candidates entirely; if
                // none matched, the candidates chosen above stay.
                if (!list.isEmpty())
                {
                    kvtdatas = list.toArray(KvtData[]::new);
                }
            }
            // A null array yields an empty set.
            kvtKeys = kvtdatas != null ? Arrays.stream(kvtdatas).map(KvtData::getKvtkeyi).collect(Collectors.toSet()) : Collections.emptySet();
        }
        return kvtKeys;
    }

    @Override
    public KavData[] getAllAvailableKavs(KatData catdata)
    {

        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // Computed before loading the variants; an empty set means no restriction.
            Set<Integer> kvtKeys = getVariantTypeKeys(catdata);
            KavData[] allKavs = CatalogVariantLoader.getAllKavs(sqlAcc, catdata.createKeyObj());
            List<KavData> availableKavs = new ArrayList<>();
            if (!kvtKeys.isEmpty())
            {
                for (KavData kav : allKavs)
                {
                    if (kvtKeys.contains(kav.getKavkvtkeyi()))
                    {
                        availableKavs.add(kav);
                    }
                }
            }
            // E.g. keys {3, 5} and variants of types 3, 4 and 5 give the variants of types 3 and
            // 5; an empty key set returns allKavs unchanged.
            return kvtKeys.isEmpty() ? allKavs : availableKavs.toArray(KavData[]::new);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public void deletePaginaVersion(PavKeyObj[] pavKeys)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            FolioWriter writer = new FolioWriter(sqlAcc);
            writer.erase(pavKeys);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public PagData[] assignDocumentsToPagina(KatKeyObj catKey, PavData pavdata)
    {
        // Fetches each document of the catalog with its variant key; the placeholder :1 is bound
        // at index 0 below.
        String command = "SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkatkeyi=:1 ";
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {

            sqlAcc.compile(command);
            sqlAcc.bind(0, catKey.getKatkeyi());
            sqlAcc.execute();
            List<DokKeyObj> documents = new ArrayList<>();
            while (sqlAcc.fetch())
            {
                DokKeyObj dokKey = new DokKeyObj();
                dokKey.setDokkeyi(sqlAcc.getLongValue(0));
                dokKey.setDokkavkeyi(sqlAcc.getLongValue(1));
                documents.add(dokKey);
            }

            // The writer reuses the same cursor after the fetch loop has drained the query result.
            FolioWriter writer = new FolioWriter(sqlAcc);

            // All fetched documents are assigned to the one version in a single call; a catalog
            // without documents passes an empty array.
            return writer.assignDocuments(documents.toArray(new DokKeyObj[documents.size()]), new PavKeyObj[]
                { pavdata.createKeyObj() });

        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public List<ChaData> getAllChannels(KtyKeyObj catalogType)
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            ChannelLoader loader = new ChannelLoader(sqlAccess);
            return loader.getChannels(catalogType);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }

    }

    @Override
    public VariantSelectionTreeBuilder getVariantSelectionTreeBuilder()
    {
        return treeBuilder;
    }

    @Override
    public List<PavKeyObj> autoCreate(KatKeyObj katKey, boolean overwriteAssigned, boolean deleteNotAssigned, ChaKeyObj chaKey)
    {
        // A new creator gets the cursor factory rather than a single cursor, the shared rights
        // checker and the tree builder's locale; only the keys of the created versions are
        // returned.
        AutoFolioCreator creator = new AutoFolioCreator(cursorFactory, rightsChecker, treeBuilder.getLocale());
        return creator.autoCreate(katKey, overwriteAssigned, deleteNotAssigned, chaKey).createdFolios();
    }
}
