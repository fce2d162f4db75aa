/*
 * Supplies the catalog, variant, element, shop and type data asked for through
 * IShopsConverterDataProvider by delegating to manager objects built for one sid. Single records
 * are loaded by key through DAOMgr and cast to the expected data class. Shop assignments and shop
 * nodes are first resolved to keys by the shop managers and then loaded in bulk with
 * DAOMgr.loadAll. The two global shop-item methods gather distinct catalog variant keys into an
 * int array and query assignments of the catalog type (MASTER_CATTYPE) limited to those variants,
 * while the plain catalog lookups use MASTER_CATALOG.
 */
package com.drasalor.lago.managers.export;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.cluster.UserClusterHelper;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.shops.export.IShopsConverterDataProvider;
import com.drasalor.lago.managers.CatalogMgr;
import com.drasalor.lago.managers.CatalogTypeMgr;
import com.drasalor.lago.managers.CatalogVariantMgr;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.managers.ElementTypeMgr;
import com.drasalor.lago.managers.ShopAssignmentMgr;
import com.drasalor.lago.managers.ShopMgr;
import com.drasalor.lago.managers.util.ClusterHelperBuilder;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.List;

public class MgrShopsConverterDataProvider implements IShopsConverterDataProvider {
    
    private final DAOMgr daoMgr;
    private final CatalogVariantMgr catalogVariantMgr;
    private final ShopMgr shopMgr;
    private final ShopAssignmentMgr shopAssignmentMgr;
    private final ElementTypeMgr elementTypeMgr;
    private final CatalogTypeMgr catalogTypeMgr;
    private final CatalogMgr catalogMgr;
    private final UserClusterHelper clusterHelper;
    
    /**
     * Every manager and the cluster helper are built with the same sid, so all lookups of one
     * provider go to the same connection.
     */
    public MgrShopsConverterDataProvider(String sid) {
        this.daoMgr = new DAOMgr(sid);
        this.catalogVariantMgr = new CatalogVariantMgr(sid);
        this.shopMgr = new ShopMgr(sid);
        this.shopAssignmentMgr = new ShopAssignmentMgr(sid);
        this.elementTypeMgr = new ElementTypeMgr(sid);
        this.catalogTypeMgr = new CatalogTypeMgr(sid);
        this.catalogMgr = new CatalogMgr(sid);
        this.clusterHelper = ClusterHelperBuilder.getDefault().buildUser(sid);
    }
    
    @Override
    public KatData getCatalog(KatKeyObj catalogKey) throws ComoException {
        // The cast throws ClassCastException if the loaded object is not a KatData.
        return (KatData) daoMgr.load(catalogKey);
    }

    @Override
    public KavData[] getCatalogVariants(KatKeyObj catalogKey) throws ComoException {
      // Passes null as the second argument, the same call getShopItemsOfGlobalShops makes.
      return catalogVariantMgr.getCatalogVariants(catalogKey, null);
    }

    @Override
    public ProData[] getElements(ProKeyObj[] elementKeys) throws ComoException {
        return daoMgr.loadAll(elementKeys, ProData.class);
    }

    @Override
    public PszData[] getShopItems(KatKeyObj catalogKey) throws ComoException {
        // Assignment keys are those bound to the catalog key as a MASTER_CATALOG destination, then
        // loaded in one bulk call.
        return daoMgr.loadAll(shopAssignmentMgr.getAll(catalogKey.getKatkeyi(), ShomtysEnum.MASTER_CATALOG), PszData.class);
    }

    @Override
    public PszData[] getShopItemsOfGlobalShops(KatKeyObj catalogKey) throws ComoException {
      // Duplicates are dropped with a List.contains check on the key objects (per equals); for
      // variants 7, 9, 7 the array becomes [7, 9].
      List<KavKeyObj> allCatalogVariants = new ArrayList<>();
      KavData[] kavData = catalogVariantMgr.getCatalogVariants(catalogKey, null);
      for (KavData k : kavData) {
        if (!allCatalogVariants.contains(k.createKeyObj())) {
          allCatalogVariants.add(k.createKeyObj());
        }
      }
      int[] theVariants = new int[allCatalogVariants.size()];
      for (int i = 0; i < theVariants.length; i++) {
        theVariants[i] = allCatalogVariants.get(i).getKavkeyi();
      }
      // The catalog is loaded only for its catalog type key, because the assignment query here is
      // made for the type as MASTER_CATTYPE rather than for the catalog.
      KatData katData = (KatData) daoMgr.load(catalogKey);
      return daoMgr.loadAll(shopAssignmentMgr.getAllForVariants(katData.getKatktykeyi(), ShomtysEnum.MASTER_CATTYPE, theVariants), PszData.class);
    }

    @Override
    public PszData[] getShopItems(KtyKeyObj catalogTypeKey) throws ComoException {
      // All catalogs of the type are fetched with the remaining arguments all null or false.
      KatData[] catalogs = catalogMgr.getCatalogsForType(
          catalogTypeKey, null, null, null, false, false, false, false, null);
      List<KavKeyObj> allCatalogVariants = new ArrayList<>();
      for (KatData katData : catalogs) {
        // only catalogs with catalog flag 2 set contribute their variants
        if (FlagTools.isFlag(katData.getKatflgi(), 2)) {
          KavData[] kavData = catalogVariantMgr.getCatalogVariants(katData.createKeyObj(), null);
          for (KavData k : kavData) {
            if (!allCatalogVariants.contains(k.createKeyObj())) {
              allCatalogVariants.add(k.createKeyObj());
            }
          }
        }
      }
      // If no catalog contributes, the variant array is empty and is still passed on to
      // getAllForVariants.
      int[] theVariants = new int[allCatalogVariants.size()];
      for (int i = 0; i < theVariants.length; i++) {
        theVariants[i] = allCatalogVariants.get(i).getKavkeyi();
      }
      return daoMgr.loadAll(
          shopAssignmentMgr.getAllForVariants(catalogTypeKey.getKtykeyi(), ShomtysEnum.MASTER_CATTYPE, theVariants), PszData.class);
    }

    @Override
    public ShoData[] getShopNodes(KatKeyObj catalogKey) throws ComoException {
        // Shop node keys for the catalog as a MASTER_CATALOG destination, with both remaining
        // filters null, loaded in one bulk call.
        return daoMgr.loadAll(shopMgr.getAllKeysForDest(catalogKey.getKatkeyi(), ShomtysEnum.MASTER_CATALOG, null, null), ShoData.class);
    }

    @Override
    public ShoData[] getGlobalShopNodes(KtyKeyObj catalogTypeKey) throws ComoException {
        // Same lookup against the catalog type as a MASTER_CATTYPE destination.
        return daoMgr.loadAll(shopMgr.getAllKeysForDest(catalogTypeKey.getKtykeyi(), ShomtysEnum.MASTER_CATTYPE, null, null), ShoData.class);
    }

    @Override
    public KvtData[] getVariantTypes(KvtKeyObj[] typeKeys) throws ComoException {
        return daoMgr.loadAll(typeKeys, KvtData.class);
    }

    @Override
    public ElementType[] getElementTypes(KtyKeyObj catalogTypeKey) throws ComoException {
        return elementTypeMgr.getElementTypesRoot(catalogTypeKey);
    }

    @Override
    public KvtData[] getCatalogVariantTypes(KtyKeyObj catalogTypeKey) throws ComoException {
        // Variant types are limited by the cluster limitation the cluster helper returns for this
        // type, so the result can differ between users.
        return catalogTypeMgr.getTypeVariantsFor(catalogTypeKey, clusterHelper.getUserClusterLimitation(catalogTypeKey));
    }

    @Override
    public KtyData getCatalogType(KtyKeyObj catalogTypeKey) throws ComoException {
        return (KtyData) daoMgr.load(catalogTypeKey);
    }

    @Override
    public KavData getCatalogVariant(KavKeyObj kavKey) throws ComoException {
        // The cast throws ClassCastException if the loaded object is not a KavData.
        return (KavData) daoMgr.load(kavKey);
    }
}
