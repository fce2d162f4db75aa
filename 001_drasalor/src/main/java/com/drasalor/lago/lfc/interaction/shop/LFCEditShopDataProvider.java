/*
 * Implements the shop editor data operations on top of a CMCursorFactory. Each database method
 * opens its own SQLAccess in try-with-resources, hands it to a loader, creator or updater, and
 * closes it before returning or throwing. Most queries log a ComoException and rethrow it
 * unchecked. updateShop and updateShopDescription let it propagate, and createShop turns
 * uniqueness failures into a localized message. The locale, master-data accessor and rights
 * checker are fixed at construction and are shared with the helper providers this class creates.
 */
package com.drasalor.lago.lfc.interaction.shop;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.shoprules.IShopAssignmentRulesDataProvider;
import com.drasalor.lago.lfc.interaction.shoprules.LFCShopAssignmentRulesDataProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.shops.ShopCreator;
import com.drasalor.lago.lfc.shops.ShopDescription;
import com.drasalor.lago.lfc.shops.ShopLFC;
import com.drasalor.lago.lfc.shops.ShopLoader;
import com.drasalor.lago.lfc.shops.ShopUpdater;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.SgrData;
import com.drasalor.lago.model.datasets.SgrKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.webservices.common.errors.ErrorsFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LFCEditShopDataProvider extends LFCUncheckedDataSetLoader implements IEditShopDataProvider {

    private IMasterDataAccessor masterDataAccessor;
    private RightsChecker rightsChecker;
    private final Locale locale;
    private final IShopAssignmentRulesDataProvider rulesDataProvider;
    private final IPlaceholderDataProvider placeholderDataProvider;

    public LFCEditShopDataProvider(CMCursorFactory cursorFactory, Locale locale, IMasterDataAccessor masterDataAccessor,
            RightsChecker rightsChecker) {
        super(cursorFactory);
        this.locale = locale;
        this.masterDataAccessor = masterDataAccessor;
        this.rightsChecker = rightsChecker;
        // The rules and placeholder providers are built once here and returned by their getters,
        // so every caller shares the same two instances.
        this.rulesDataProvider = new LFCShopAssignmentRulesDataProvider(this.cursorFactory, masterDataAccessor,
                rightsChecker);
        this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
    }

    @Override
    public KavData[] getAllCatalogVariants(KatKeyObj catalog) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            CatalogVariantLoader loader = new CatalogVariantLoader(sqlAcc);
            KavData[] allVariants = loader.getAllVariants(catalog);
            return allVariants;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public KvtData[] getAllVariantTypes(KtyKeyObj catalogType, CltKeyObj[] clusterFilter) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            KvtData[] allVariants = CatalogVariantTypeLoader.getKvts(sqlAcc, catalogType, clusterFilter);
            return allVariants;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public ShoData[] getAllShopVariants(int lowestShopvLevel) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ShoData[] allVariants = new ShopLFC(sqlAcc).getAllVariants(lowestShopvLevel);
            return allVariants;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj catalogTypeKey) {
        // Returns a new provider on each call. Its constructor reads the catalog type at once, so
        // a failing lookup surfaces here as a RuntimeException.
        return new ShopUserFieldsDefinitionProvider(locale, masterDataAccessor, catalogTypeKey);
    }

    @Override
    public void updateShop(ShoData[] shops) throws ComoException {

        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // Any ComoException from the updater reaches the caller unwrapped, after the cursor
            // has been closed.
            new ShopUpdater(sqlAcc).updateShops(shops, false);
        }
    }

    @Override
    public void updateShopDescription(ShoKeyObj shoKey, String description) throws ComoException {

        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ShopDescription.save(sqlAcc, shoKey, description);
        }
    }

    @Override
    public ShoKeyObj createShop(ShoData shopToCreate) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ShopCreator shopCreator = new ShopCreator(sqlAcc);
            return shopCreator.addShop(shopToCreate, true);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            // A uniqueness failure is recognised in two ways: by error type, or by a ComoException
            // cause whose message contains "Unique Constraint". That text match is case-sensitive.
            // For example, a cause message "... Unique Constraint violated" becomes the
            // Err_Uniqueness text for this provider's locale. Every other ComoException is
            // rethrown as it is.
            if (e.hasCauseOfType(ErrorType.SHOP_UNIQUENESS_VIOLATION)
                    || (e.getCause() instanceof ComoException && e.getCause().getMessage() != null
                            && e.getCause().getMessage().contains("Unique Constraint"))) {
                String message = ResourceMgr.getInstance(this.locale).getText(ShopResId.Err_Uniqueness);
                throw ErrorsFactory.createException(message);
            }
            throw e;
        }
    }

    @Override
    public RightsChecker getRightsChecker() {
        return this.rightsChecker;
    }

    @Override
    public IMasterDataAccessor getMasterDataAccessor() {
        return this.masterDataAccessor;
    }

    @Override
    public IShopAssignmentRulesDataProvider getShopAssignmentRulesDataProvider() {
        return this.rulesDataProvider;
    }

    @Override
    public IPlaceholderDataProvider getPlaceHolderDataProvider() {
        return this.placeholderDataProvider;
    }

    @Override
    public ShoData[] getAllShops(ShomtysEnum masterType, int masterKey, int[] variants) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ShopLoader loader = new ShopLoader(sqlAcc);
            // Passes an empty SortItemData array to the key query.
            ShoKeyObj[] allKeys = loader.getAllKeys(masterType, masterKey, variants, new SortItemData[0]);

            // With no matching keys, loadAll is skipped and a fresh empty array is returned.
            if (allKeys.length > 0) {
                ShoData[] allShos = loadAll(allKeys, ShoData.class);
                return allShos;
            } else {
                return new ShoData[0];
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public ShoData[] getOtherShopsFromSameGroup(ShoData data) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            List<ShoKeyObj> others = new ArrayList<>();
            // Fetches the keys of every shop whose group key equals this record's Shosgrkeyi. That
            // set includes the record itself.
            ShoKeyObj[] shops = new ShopLoader(sqlAcc)
                    .getShopKeysFromShopGroups(new SgrKeyObj[] { new SgrKeyObj(data.getShosgrkeyi()) });
            for (ShoKeyObj key : shops) {
                // Keeps a key only if it is a different shop with the same Shovarkeyi. For a
                // record with Shokeyi 5 and Shovarkeyi 2, the keys (5,2), (6,2) and (7,3) leave
                // only (6,2).
                if (key.getShokeyi() != data.getShokeyi() && key.getShovarkeyi() == data.getShovarkeyi()) {
                    others.add(key);
                }
            }
            return loadAll(others.toArray(new ShoKeyObj[others.size()]), ShoData.class);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }

    }

    @Override
    public List<ShoKeyObj> getLinkedShops(List<ShoKeyObj> shoKeys) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ShopLoader shopLoader = new ShopLoader(sqlAcc);
            // Only keys that load as ShoData contribute group keys. If none load, the method
            // returns an empty list without querying groups.
            ShoData[] shopDatas = shopLoader.getShops(shoKeys.toArray(ShoKeyObj[]::new));
            // Collect all shops that share a shop group with the shops loaded from the database
            if (shopDatas.length > 0) {
                // distinct() relies on SgrKeyObj.equals, so each group key is queried only once
                // even when several input shops share a group.
                SgrKeyObj[] shoSgrKeys = Arrays.stream(shopDatas)
                        .map(shop -> new SgrKeyObj(shop.getShosgrkeyi()))
                        .distinct()
                        .toArray(SgrKeyObj[]::new);
                // The second query runs on the same open cursor. Stream.toList() yields an
                // unmodifiable list, and the empty branch's Collections.emptyList() is
                // unmodifiable too.
                return Arrays.stream(new ShopLoader(sqlAcc).getShopKeysFromShopGroups(shoSgrKeys)).distinct().toList();
            } else {
                // No linked shops
                return Collections.emptyList();
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public SgrData saveShopGroup(SgrData sgr) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // Writes the row through DataHandler and hands back the same object that was passed
            // in.
            DataHandler.updRow(sgr, sqlAcc);
            return sgr;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<ShoData> getParentShops(ShoData shoData) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ShopLoader loader = new ShopLoader(sqlAcc);
            // The loader returns the record together with its ancestors.
            ShoData[] shoDatas = loader.getShoAndAncestorDatas(shoData.createKeyObj());
            List<ShoData> parents = new ArrayList<ShoData>();
            parents.addAll(Arrays.asList(shoDatas));
            // Reverses the loader's order, so [a, b, c] from the loader comes back as [c, b, a].
            // The returned ArrayList can be modified by the caller.
            Collections.reverse(parents);
            return parents;
        } catch (ComoException e) {
            // Unlike the other read methods, this one wraps the failure without logging it.
            throw new RuntimeException(e);
        }
    }

}
