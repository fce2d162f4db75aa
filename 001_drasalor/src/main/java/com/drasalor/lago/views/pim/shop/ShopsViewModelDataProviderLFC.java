/*
 * Builds table data loaders for shop lists and runs shop-level actions against the database
 * through the cursor factory. The loader wraps a LocalShopsDataLoader in a compressing
 * structured-data loader when the compressed-list preference is on and more than one variant key
 * is requested, and in a standard one otherwise. The class also applies automatic shop assignment
 * rules to loaded shops, caches XML export transfer configurations per project type, and queues
 * one instant XML export job per shop key. The preference is read once in the constructor, so an
 * existing instance does not see later changes to it.
 */
package com.drasalor.lago.views.pim.shop;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPagePropertiesEnum;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopAssignment;
import com.drasalor.lago.lfc.transfer.config.TransferConfigLoader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.shop.LocalShopsDataLoader;
import com.drasalor.webservices.common.lfc.shop.ShopTableColumns;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobLoader;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ShopTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopsViewModelDataProviderLFC extends LFCUncheckedDataSetLoader implements IShopsViewModelDataProvider {

    private final IMasterAccessor masterAccessor;
    /**
     * Compressed-list preference, fixed at construction; only one half of the test in
     * isCompressedView.
     */
    private final boolean compressedSetting;
    
    /** cached XML export configurations per project type */
    private final Map<KtyKeyObj, List<UntData>> projectTypeConfigurations = new HashMap<KtyKeyObj, List<UntData>>();

	/**
	 * The cursor factory goes to the superclass, and the inherited cursorFactory field is what
	 * every method here uses.
	 */
	public ShopsViewModelDataProviderLFC(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, IPreferencesModelDataProvider preferencesModelDataProvider) {
		super(cursorFactory);
		this.masterAccessor = masterAccessor;
		PreferencesHolder prefStore = preferencesModelDataProvider.getPreferencesHolder();
		this.compressedSetting = prefStore.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(), PreferencesPagePropertiesEnum.showDataInCompressedMode.name(), false);
	}
	
	/**
	 * Converts the request into key objects, creates the shop loader, then picks the wrapper
	 * through isCompressedView.
	 */
	@Override
	public IBasicDataLoader<StructuredDataTO> createBasicDataLoader(ShopTableInitializationTO shopTableInitializationTO, KatData catalog) {

		SafeGuard.notNull(shopTableInitializationTO);
		boolean compressed = isCompressedView(shopTableInitializationTO);
		// getVarKeys yields primitive ints, which are boxed and turned into variant key objects
		// one for one; for example {3, 7} becomes two KavKeyObj for 3 and 7.
		KavKeyObj[] variants = Arrays.stream(shopTableInitializationTO.getVarKeys()).boxed().map(varKey->new KavKeyObj(varKey.intValue())).toArray(KavKeyObj[]::new);
		// The parent shop key and parent variant key together identify the shop whose rows are
		// loaded.
		ShoKeyObj parentShopKey = new ShoKeyObj(shopTableInitializationTO.getParentShopKey(), shopTableInitializationTO.getParentVarKey());

		try {
			// Each request gets its own temporary directory under the user's temp directory, named
			// from the request id and "PRELOAD".
			LocalShopsDataLoader loader = new LocalShopsDataLoader(this.masterAccessor, this.cursorFactory, shopTableInitializationTO.getRequestId(), LoaderTools.createTempDirectory(this.masterAccessor.getUserTempDirectory(), shopTableInitializationTO.getRequestId(), "PRELOAD"), 50, catalog, variants, parentShopKey, true);

			if (compressed) {
				// The compressing wrapper receives the same variant keys and the full set of shop
				// table columns.
				return new StructuredDataLoaderFactory(null, false).createCompressingDataLoaderLoaderForPaladino(loader, this.cursorFactory, this.masterAccessor.getLocale(), shopTableInitializationTO.getVarKeys(), 1, new ArrayList<>(), ShopTableColumns.values(), true);
			}
			else {
				return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(loader, this.cursorFactory, this.masterAccessor.getLocale());
			}
		}
		catch (ComoException e) {
			// Wrapped unchecked because the interface method declares no checked exceptions; it
			// covers failures from temp directory creation and loader setup.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * True only if the preference is on and more than one variant key is requested: on with 2 keys
	 * gives true, on with 1 key gives false, off gives false for any count.
	 */
	public boolean isCompressedView(ShopTableInitializationTO to) {
	    return (this.compressedSetting && to.getVarKeys().length > 1);
	}
	
	public void applyShopAssignmentRules(List<ShoKeyObj> shopKeys, KatKeyObj katKey, boolean appylGlobal, boolean keepAssignmentsInOtherVariants) throws ComoException {
	    // One cursor serves the whole loop, and try-with-resources closes it even if an assignment
	    // throws.
	    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
	        AutoShopAssignment autoShops = new AutoShopAssignment(sqlAcc, false);
	        // load comes from the superclass; a null result means no assignments are made.
	        List<ShoData> shopDataList = load(shopKeys);
	        if (shopDataList != null)
	           for (ShoData shop : shopDataList) {
	               // Shops are handled one at a time in list order, so a failure leaves earlier
	               // shops already processed.
	               autoShops.createShopAssignmentsForShop(shop, appylGlobal, katKey, keepAssignmentsInOtherVariants);
	           }
	    }
	}
	
	public List<UntData> loadXMLExportConfigurations(KtyKeyObj ktyKey) {

        // The first call for a project type queries the database, and later calls return the same
        // cached list object.
        return projectTypeConfigurations.computeIfAbsent (ktyKey, k->{
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                // Arrays.asList gives a fixed-size list that can still be sorted in place.
                List<UntData> untList =  Arrays.asList(new TransferConfigLoader(sqlAcc).getTransferConfigs(k, UntTypeEnum.XMLEXPORT2));
                // Sorted ascending by getUntbezc so callers get a stable order.
                untList.sort(Comparator.comparing(UntData::getUntbezc));
                return untList;
            }
            catch (ComoException e) {
                // Rethrown unchecked because the mapping function cannot throw checked exceptions;
                // HashMap stores no entry when it throws, so the next call retries.
                throw new ComoRuntimeException (e);
            }
        });
	}
	
	/**
	 * Builds one job per shop key and saves them all in a single saveInstantJob call; an empty key
	 * list still makes that call with an empty list.
	 */
	public void createTransferJob(UntData config, List<ShoKeyObj> shopKeys, String userName, KatKeyObj projectKey) throws ComoException {
        TransferJobLoader creator = new TransferJobLoader(this.cursorFactory, this.masterAccessor);
        List<TransferJobTO> tsjTOs = new ArrayList<TransferJobTO>();
        for (ShoKeyObj shoKey:shopKeys) {
            TransferJobTO tsjTO = new TransferJobTO();
            tsjTO.setUser(userName);
            tsjTO.setServerName("");
            tsjTO.setUserDiffDate(0L);
            // Every job shares the chosen configuration key and project key; only the object and
            // variant keys differ per shop.
            tsjTO.setTransferConfiguration(config.getUntkeyi());
            tsjTO.setCatalogKey(projectKey.getKatkeyi());
            tsjTO.setJobType(TransferServerJobTypeEnum.EXPORT_XML.value);
            tsjTO.setDataType(2);
            // Object and variant keys come from the shop key, so each job targets one shop
            // variant.
            tsjTO.setObjkeyi(shoKey.getShokeyi());
            tsjTO.setVarkeyi(shoKey.getShovarkeyi());
            tsjTOs.add(tsjTO);
        }
        creator.saveInstantJob(tsjTOs);
	}
}
