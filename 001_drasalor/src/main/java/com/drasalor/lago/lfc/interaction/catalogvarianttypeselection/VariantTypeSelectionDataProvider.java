/*
 * Supplies the catalog variant type selection with hierarchy, advertising circle, catalog variant
 * and variant type data, each read through its own short-lived database cursor. The constructor
 * takes the locale, the rights checker and the current user's UserInfo from the master accessor
 * and builds one VariantSelectionTreeBuilder, and later calls reuse these. Each query method opens
 * a cursor in try-with-resources, so the cursor is closed before the result is returned. Each
 * query also rethrows a ComoException as a RuntimeException. getAllAvailableKvts merges cluster,
 * rights, user assignments and the catalog's variants into one list.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttypeselection;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypesUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.internal.UserInfo;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VariantTypeSelectionDataProvider extends LFCUncheckedDataSetLoader implements
        IVariantTypeSelectionDataProvider {

    /**
     * Set once in the constructor from the master accessor; the getters return these captured
     * values rather than asking the accessor again.
     */
    private Locale                      locale;
    private IMasterAccessor             masterAccessor;
    private RightsChecker               rightsChecker;
    private UserInfo                    userInfo;
    private final VariantSelectionTreeBuilder treeBuilder;

    public VariantTypeSelectionDataProvider(IMasterAccessor masterAccessor,
            CMCursorFactory cursorFactory) {
        super(cursorFactory);
        this.locale = masterAccessor.getLocale();
        this.masterAccessor = masterAccessor;
        this.rightsChecker=masterAccessor.getRightsChecker();
        try {
            // The user info is looked up by the rights checker's user name, so rightsChecker must
            // be assigned before this line; getAssignedKvtsToUser and the assignment filter in
            // getAllAvailableKvts both read this one instance.
            userInfo = masterAccessor.getMasterDataAccessor().getRightsCheckerUserInfo(
                    new BnuKeyObj(rightsChecker.getUserName()));
            // treeBuilder is final and assigned only inside the try; because the catch always
            // throws, no constructed object has it unassigned. The quick-search field setting is
            // evaluated once here.
            treeBuilder=new VariantSelectionTreeBuilder(VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting
                    (masterAccessor.getMasterDataAccessor()), cursorFactory, masterAccessor);
        } catch (ComoException e) {
            // A failure is logged and rethrown unchecked, so the provider cannot be constructed
            // without its user info and tree builder.
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Locale getLocale() {
        return locale;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RightsChecker getRightsChecker() {
        return rightsChecker;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HirData[] getAllRootHirDatas(int masterkey, HirMasterTypeEnum mastertype) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            HirLoader loader = new HirLoader(sqlAcc);
            // Only root keys whose destination is DEST_ADVERTISINGCRICLE are fetched, with no
            // extra filter and an empty sort list, and then loaded as full HirData rows.
            HirKeyObj[] keys = loader.getRootKeysForDest(mastertype, masterkey,
                    HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE, null, new SortItemData[0]);
            return loadAll(keys, HirData.class);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public KvtData[] getAllAvailableKvts(KtyKeyObj ktykey, CltKeyObj cluster, KatKeyObj katkey) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            KvtData[] kvtdatas = null;
            // Picks the base list: a cluster with a nonzero key gives all types of that cluster; a
            // cluster with key 0 gives the types of ktykey within the user's accessible clusters,
            // or leaves kvtdatas null when the rights checker reports none; a null cluster gives
            // all types of ktykey.
            if (cluster != null) {
                if (cluster.getCltkeyi() != 0) {
                    kvtdatas = CatalogVariantTypeLoader.getAllKvts(sqlAcc, cluster);
                } else if (cluster.getCltkeyi() == 0
                        && getRightsChecker().getAccessibleClusters() != null) {
                    kvtdatas = CatalogVariantTypeLoader.getKvts(sqlAcc, ktykey, rightsChecker.getAccessibleClusters());
                }

            } else {
                kvtdatas = CatalogVariantTypeLoader.getAllKvts(sqlAcc, ktykey);
            }
            // if there are assigned catalog variant types filter them
            KvtKeyObj[] assignedKeys = userInfo.getAssignedKvtsToUser();
            if (assignedKeys != null && assignedKeys.length > 0) {
                List<KvtData> list = new ArrayList<KvtData>();
                for (KvtData data : loadAll(assignedKeys, KvtData.class)) {
                    // filter the assigned catalog variant types for the specified ktz
                    if (data.getKvtktykeyi() == ktykey.getKtykeyi()) {
                        kvtdatas = null;
                        // if there was a specific cluster selected filter the cluster too
                        if ((cluster != null && cluster.getCltkeyi() != 0 && data.getKvtcltkeyi() == cluster
                                .getCltkeyi()) || cluster == null || cluster.getCltkeyi() == 0) {
                            list.add(data);
                        }
                    }
                }
                if (!list.isEmpty()) {
                    kvtdatas = list.toArray(new KvtData[list.size()]);
                }
            }
            // load all catalog variants for the specified catalog
            KavData[] kavDatas = CatalogVariantLoader.getAllKavs(sqlAcc, katkey);
            // make a list for the result of the catalog variant type datas
            List<KvtData> retval = new ArrayList<KvtData>();
            if (kvtdatas != null) {
                // check every available catalog variant for the KTZ/CLT relation
                for (KavData kav : kavDatas) {
                    for (KvtData kvt : kvtdatas) {
                        if (kav.getKavkvtkeyi() == kvt.getKvtkeyi())
                            retval.add(kvt);
                    }
                }
            }
            // When no catalog variant references any of the types, the unfiltered list from above
            // is returned instead of an empty array; the result can also be null.
            if (!retval.isEmpty())
                kvtdatas = retval.toArray(new KvtData[retval.size()]);

            return kvtdatas;
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdcData[] getAllADCofHierarchy(HirData hirdata) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            // Advertising circles are read by the key built from the passed hierarchy row.
            return new AdvertisingCircleReader(sqlAcc).getAll(hirdata.createKeyObj());
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HirData[] getChildrenForParent(HirKeyObj hirKey) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            HirLoader loader = new HirLoader(sqlAcc);
            // The single parent key is wrapped in an array to use the loader that takes several
            // parents.
            return loader.getChildrenForParents(new HirKeyObj[] { hirKey });
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AvzData[] getAssignmentsAdcAndKvts(AdcKeyObj[] adckeys, KtyKeyObj ktykey,
            KatKeyObj katkey) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            // No further filter is passed, so the assignments depend only on the circles, the
            // catalog type and the catalog.
            return new AdvertisingCircleReader(sqlAcc).getAssignments(adckeys, ktykey, katkey, null);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public KvtKeyObj[] getAssignedKvtsToUser() {
        // Answered from the user info loaded in the constructor, without a new database query.
        return userInfo.getAssignedKvtsToUser();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public KavData[] getAllAvailableKavsForCatalog(KatKeyObj katkey) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            return CatalogVariantLoader.getAllKavs(sqlAcc, katkey);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IMasterDataAccessor getMasterDataAccessor() {
        return masterAccessor.getMasterDataAccessor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IUserFieldsDefinitionProvider getCatVarTypeUserFieldsDefinitionsProvider( KtyKeyObj ktykey){
        // A new definitions provider is created on every call, bound to the captured locale and
        // the given catalog type.
        return new CatVarTypesUserFieldsDefinitionProvider(locale, masterAccessor.getMasterDataAccessor(), ktykey);
    }

    @Override
    public IPlaceholderDataProvider getPlaceholderDataProvider() {
        // This implementation supplies no placeholder provider; callers receive null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VariantSelectionTreeBuilder getVariantSelectionTreeBuilder() {
        // The same builder created in the constructor is returned on every call.
        return treeBuilder;
    }

}
