/*
 * Resolves a shop record and, from it, the catalog key and catalog type key. Each result is stored
 * with put under its own class, so later calls return it without another lookup. The shop's
 * shomtys decides how shomaskeyi is read: for MASTER_CATALOG it is a catalog key, and for
 * MASTER_CATTYPE it is a catalog type key. For a catalog shop, the type key comes from the loaded
 * catalog's katktykeyi.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;

public class ShopAccessor extends CatalogVariantAccessor {

    public ShopAccessor(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache) {
        super(sqlAcc, masterDataCache);
    }

    @Override
    public KatKeyObj getCatalogKey() throws ComoException {
        KatKeyObj key = this.get(KatKeyObj.class);
        if (key == null) {
            ShoData shop = this.get(ShoData.class);
            if (shop == null || shop.getShomtys() != ShomtysEnum.MASTER_CATALOG.value) {
                return null;
            }
            key = new KatKeyObj(shop.getShomaskeyi());
            shop = this.getShop();
            if (shop != null && shop.getShomtys() == ShomtysEnum.MASTER_CATALOG.value) {
                key = new KatKeyObj(shop.getShomaskeyi());
            }
            this.put(KatKeyObj.class, key);
        }
        return key;
    }

    @Override
    public KtyKeyObj getCatalogTypeKey() throws ComoException {
        KtyKeyObj key = this.get(KtyKeyObj.class);
        if (key != null) {
            return key;
        }
        // For a catalog shop, the catalog comes from the cache or is loaded by the catalog key and
        // cached, even when the load yields null; a null catalog ends in null with no type key
        // cached. Any other shomtys also gives null.
        final ShoData shop = this.getShop();
        if (shop != null && shop.getShomtys() == ShomtysEnum.MASTER_CATALOG.value) {
            KatKeyObj katKey = this.getCatalogKey();
            if (katKey == null) {
                katKey = new KatKeyObj(shop.getShomaskeyi());
            }
            KatData katData = this.getCatalog();
            if (katData == null) {
                katData = (KatData) this.load(katKey);
                this.put(KatData.class, katData);
            }
            if (katData == null) {
                return null;
            }
            final KtyKeyObj theCatalogType = new KtyKeyObj(katData.getKatktykeyi());
            this.put(KtyKeyObj.class, theCatalogType);
            return theCatalogType;
        } else if (shop != null && shop.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value) {
            final KtyKeyObj theCatalogType = new KtyKeyObj(shop.getShomaskeyi());
            this.put(KtyKeyObj.class, theCatalogType);
            return theCatalogType;
        }
        return null;
    }

    /**
     * Loads the shop only when a key is known; a null load result is still stored under ShoData.
     */
    public ShoData getShop() throws ComoException {
        ShoData shop = this.get(ShoData.class);
        if (shop == null) {
            final ShoKeyObj key = this.getShopKey();
            if (key != null) {
                shop = (ShoData) this.load(key);
                this.put(ShoData.class, shop);
            }
        }
        return shop;
    }

    /**
     * Derives the key from a stored shop record only and never loads; with neither a key nor a
     * shop set it returns null.
     */
    public ShoKeyObj getShopKey() throws ComoException {
        ShoKeyObj key = this.get(ShoKeyObj.class);
        if (key == null) {
            final ShoData shop = this.get(ShoData.class);
            if (shop != null) {
                key = shop.createKeyObj();
                this.put(ShoKeyObj.class, key);
            }
        }
        return key;
    }

    public void setShop(final ShoData shop) {
        this.put(ShoData.class, shop);
    }

    public void setShopKey(final ShoKeyObj shopKey) {
        this.put(ShoKeyObj.class, shopKey);
    }
}
