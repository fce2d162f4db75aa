/*
 * Builds element table data loaders for one shop and deletes element assignments from it.
 * createBasicDataLoader turns the shop table request into an element table request and wraps an
 * ElementDataLoader in a compressing or a standard structured-data loader, using the same rule as
 * the shop list provider: compress only when the preference is on and more than one variant key is
 * given. deleteElementAssignments removes the shop-element links for each element key and can then
 * delete those elements physically or logically, all through one cursor. The compressed preference
 * is read once in the constructor.
 */
package com.drasalor.lago.views.pim.shop.elements;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPagePropertiesEnum;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.operations.elements.DeleteElementsDataProviderLFC;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.shops.assignment.PszRemover;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementDataLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.shop.ShopTableColumns;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ShopTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.List;

public class ShopElementsViewModelDataProviderLFC implements IShopElementsViewModelDataProvider {

    private final CMCursorFactory cursorFactory;
    private final ExtendableSession extendableSession;
    private final IMasterAccessor masterAccessor;
    private final boolean compressedSetting;
    /**
     * Kept so each new loader gets the preferences holder at the time it is built, while
     * compressedSetting stays fixed.
     */
    private final IPreferencesModelDataProvider preferencesModelDataProvider;

    public ShopElementsViewModelDataProviderLFC(CMCursorFactory cursorFactory, ExtendableSession extendableSession,
                    IMasterAccessor masterAccessor, IPreferencesModelDataProvider preferencesModelDataProvider) {
        this.cursorFactory = cursorFactory;
        this.extendableSession = extendableSession;
        this.masterAccessor = masterAccessor;
        this.preferencesModelDataProvider = preferencesModelDataProvider;
        PreferencesHolder prefStore = preferencesModelDataProvider.getPreferencesHolder();
        this.compressedSetting = prefStore.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                        PreferencesPagePropertiesEnum.showDataInCompressedMode.name(), false);
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createBasicDataLoader(ShopTableInitializationTO shopTableInitializationTO,
                    KatData catalog) {
        // Checks the request for null before any of its fields are read.
        SafeGuard.notNull(shopTableInitializationTO);
        boolean compressed = isCompressedView(shopTableInitializationTO);
        ShoKeyObj parentShopKey = new ShoKeyObj(shopTableInitializationTO.getParentShopKey(),
                        shopTableInitializationTO.getParentVarKey());
        // A new placeholder provider is built on every call from the cursor factory and the master
        // data accessor.
        IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory,
                        masterAccessor.getMasterDataAccessor());

        // Copies the parent shop and variant keys into the element request, uses the request's
        // master key as the catalog key, and passes the variant keys through unchanged.
        ElementTableInitializationTO iTO = new ElementTableInitializationTO();
        iTO.setShokeyi(parentShopKey.getShokeyi());
        iTO.setShovarkeyi(parentShopKey.getShovarkeyi());
        iTO.setCatalogKey(shopTableInitializationTO.getMasterKey());
        iTO.setVariantKeys(shopTableInitializationTO.getVarKeys());

        // The compressed flag goes to the element loader too, so the loader and its wrapper agree
        // on the mode.
        ElementDataLoader loader = new ElementDataLoader(this.extendableSession, this.cursorFactory,
                        this.masterAccessor, this.preferencesModelDataProvider.getPreferencesHolder(), iTO, compressed,
                        null, placeholderDataProvider);

        if (compressed) {
            // Takes the same factory arguments as the compressed branch of the shop list provider.
            return new StructuredDataLoaderFactory(null, false).createCompressingDataLoaderLoaderForPaladino(loader,
                            this.cursorFactory, this.masterAccessor.getLocale(),
                            shopTableInitializationTO.getVarKeys(), 1, new ArrayList<>(),
                            ShopTableColumns.values(), true);
        } else {
            return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(loader,
                            this.cursorFactory, this.masterAccessor.getLocale());
        }
    }

    /**
     * Same rule as in the shop list provider: for example, preference on with 3 variant keys gives
     * true, and with 1 key gives false.
     */
    public boolean isCompressedView(ShopTableInitializationTO to) {
        return (this.compressedSetting && to.getVarKeys().length > 1);
    }

    /**
     * proKeyList must not be null. If it is empty, no links are removed, but a set delete flag
     * still calls the delete helper with the empty list.
     */
    public void deleteElementAssignments(int shopKey, List<ProKeyObj> proKeyList, boolean inAllVars,
                    boolean isDeleteElementsPhys, boolean isDeleteElementsLog) throws ComoException {
        // A single cursor serves both the link removal and the optional element deletion, and
        // try-with-resources closes it on success or failure.
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            PszRemover remover = new PszRemover(sqlAcc);
            for (ProKeyObj p : proKeyList) {
                // Each link key combines the given shop key with the element key and element
                // variant key.
                PszKeyObj pszKey = new PszKeyObj(shopKey, p.getProkeyi(), p.getProkavkeyi());
                // inAllVars is passed through, so the link is removed in one variant or in all of
                // them.
                remover.delete(pszKey, inAllVars);
            }
            // Physical deletion takes precedence: with both flags true, only deletePhysically
            // runs, and with both false the elements stay.
            if (isDeleteElementsPhys || isDeleteElementsLog) {
                // Built on the same cursor, so the element deletion runs after all links have been
                // removed.
                DeleteElementsDataProviderLFC del = new DeleteElementsDataProviderLFC(sqlAcc);
                if (isDeleteElementsPhys) {
                    del.deletePhysically(proKeyList, inAllVars);
                } else {
                    del.deleteLogically(proKeyList, inAllVars);
                }
            }
        }
    }
}
