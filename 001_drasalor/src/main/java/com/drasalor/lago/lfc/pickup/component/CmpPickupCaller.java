/*
 * Static entry points that turn lists of catalogs, variants, elements and components into a
 * DataSettings object and run a ComponentPickup over it. The first callPickup loads pickup
 * Settings from central config and, when source elements are given, forces settings for matching
 * element components; the second uses Settings the caller supplies. Each run creates the pickup,
 * fills the DataSettings, calls pickup and closes the pickup before returning its change log.
 * updateComponents groups components by their variant and builds DataSettings for each group.
 */
package com.drasalor.lago.lfc.pickup.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter;
import com.drasalor.lago.lfc.pickup.config.CategoryFilterLoader;
import com.drasalor.lago.lfc.pickup.config.DefaultLoggingHandler;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.List;

public class CmpPickupCaller {

	/**
	 * Component Pickup call method for both automatic and manual pickup.
	 * Needs to be distinguished by the given sourceElements.
	 * 
	 * @param onlyUpdateTargetComponents whether only given target Components should be updated.
	 * @param sourceElements whether all or only matching components should be pulled. Matching element components.
	 * @return the change log of the pickup
	 * @throws ComoException
	 */
	public static SynchronizeChangeLog callPickup(SQLAccess sqlAccess, IAccessor centralConfigAccessor, KatKeyObj targetCatalog,
			List<KavKeyObj> targetVariants, List<KatKeyObj> sourceCatalogs, List<Integer> targetElements,
			List<KomKeyObj> targetComponents, boolean onlyUpdateTargetComponents, SourceElements sourceElements) throws ComoException {

		// get all needed Settings
		CategoryFilter.IDataProvider categoryDataProvider = new CategoryFilterLoader.SqlDataProvider(sqlAccess);
		Settings pickupSettings = SettingsLoader.load(null, centralConfigAccessor, categoryDataProvider, null, true);
		// if matching element components should be pulled
		if (sourceElements != null) {
			// With source elements given, the loaded settings are overridden to work per element
			// pair. Component placement is kept, dimensions are copied and components are keyed on
			// the KomData field named by getKomFieldName(9). Component updating is also switched
			// on.
			pickupSettings.setElementPairs(sourceElements);
			pickupSettings.keepComponentPlacement = true;
			pickupSettings.copyComponentDimensions = true;
			pickupSettings.componentKey = ExternalKeyDef.createKeyDefinition(new KomData(), KomData.getKomFieldName(9));
			pickupSettings.getComponentUpdateSettings().setUpdateCmps(true);
		}
		
		ComponentPickup pickup = new ComponentPickup(sqlAccess, pickupSettings, null, new DefaultLoggingHandler(), null, null);
		// targetElements must be non-null with no null entries, since its size is read and each
		// Integer is unboxed; for example [4, 9] becomes {4, 9}.
		int[] targetElementIds = new int[targetElements.size()];
		for (int i = 0; i < targetElementIds.length; i++) {
			targetElementIds[i] = targetElements.get(i);
		}
		
		// The target catalog is not removed from the sources, onlyUpdateTargetComponents is passed
		// through, text-only update is off and the run counts as a pickup. Null optional lists
		// below are skipped, leaving those sets empty.
		DataSettings dataSettings = new DataSettings(targetCatalog, false, onlyUpdateTargetComponents, false, true);
		dataSettings.addTargetElements(targetElementIds);
		if(targetVariants != null)
			dataSettings.addTargetVariants(targetVariants.toArray(new KavKeyObj[targetVariants.size()]));
		if(sourceCatalogs != null)
			dataSettings.addSourceCatalogs(sourceCatalogs.toArray(new KatKeyObj[sourceCatalogs.size()]));
		if(targetComponents != null)
			dataSettings.addTargetComponents(targetComponents.toArray(new KomKeyObj[targetComponents.size()]));

		SynchronizeChangeLog log = pickup.pickup(dataSettings);
		pickup.close();
		return log;
	}
	
	/**
	 * Runs a component pickup with the given pickup settings.
	 * 
	 * @return the change log of the pickup
	 * @throws ComoException
	 */
    public static SynchronizeChangeLog callPickup(SQLAccess sqlAccess, IAccessor centralConfigAccessor, KatKeyObj targetCatalog,
            List<KavKeyObj> targetVariants, List<KatKeyObj> sourceCatalogs, List<Integer> targetElements, Settings pickupSettings) throws ComoException {

        // Same flow as the first overload, but the caller's Settings are used as given and no
        // target components are added, so onlyUpdateTargetComponents is false.
        ComponentPickup pickup = new ComponentPickup(sqlAccess, pickupSettings, null, new DefaultLoggingHandler(), null, null);
        int[] targetElementIds = new int[targetElements.size()];
        for (int i = 0; i < targetElementIds.length; i++) {
            targetElementIds[i] = targetElements.get(i);
        }
        
        DataSettings dataSettings = new DataSettings(targetCatalog, false, false, false, true);
        dataSettings.addTargetElements(targetElementIds);
        if(targetVariants != null)
            dataSettings.addTargetVariants(targetVariants.toArray(new KavKeyObj[targetVariants.size()]));
        if(sourceCatalogs != null)
            dataSettings.addSourceCatalogs(sourceCatalogs.toArray(new KatKeyObj[sourceCatalogs.size()]));

        SynchronizeChangeLog log = pickup.pickup(dataSettings);
        pickup.close();
        return log;
    }

    private static KatKeyObj loadCatalog(SQLAccess sqlAcc, int prokeyi) throws ComoException
    {
        // Looks up the catalog key of the pro row with the given prokeyi. Only the first fetched
        // row is used, and null is returned when none matches. endSelect is called in both cases.
        String command = "SELECT prokatkeyi FROM pro WHERE prokeyi = :1 ";
        sqlAcc.compile(command);
        sqlAcc.bind(0, prokeyi);
        sqlAcc.execute();
        KatKeyObj catalog = null;
        if (sqlAcc.fetch())
        {
            catalog = new KatKeyObj(sqlAcc.getLongValue(0));
        }
        sqlAcc.endSelect();
      
        return catalog;
    }

	public static SynchronizeChangeLog updateComponents(SQLAccess sqlAccess,
			IAccessor centralConfigAccessor, List<KomKeyObj> targetComponents, boolean textUpdate) throws ComoException {
		
		SynchronizeChangeLog completeLog = new SynchronizeChangeLog();
		DataSetLoader loader = new DataSetLoader(sqlAccess);
		ListMap<KavKeyObj, KomKeyObj> variantComponents = new ListMap<KavKeyObj, KomKeyObj>();
		
		// Groups the components by variant key and skips those whose komkavkeyi is 0. Example: A
		// and B under variant 5, plus C with 0, give one group 5 → [A, B].
		for (KomKeyObj kom : targetComponents) {
			if(kom.getKomkavkeyi() == 0) {
				continue;
			} else {
				variantComponents.add(new KavKeyObj(kom.getKomkavkeyi()), kom);
			}
		}
		for (KavKeyObj variant : variantComponents.keySet()) {
			// The variant's catalog becomes the target catalog. Each group's DataSettings updates
			// only the listed components, uses textUpdate as given and keeps the target catalog
			// among the sources.
			KavData kavData = (KavData)loader.load(variant);
			KatKeyObj targetCatalog = new KatKeyObj(kavData.getKavkatkeyi());
			List<KomKeyObj> komKeys = variantComponents.get(variant);
			DataSettings dataSettings = new DataSettings(targetCatalog, false, true, textUpdate, true);
			dataSettings.addTargetVariant(variant);
			DataSet[] components = loader.loadAll(komKeys.toArray(new KomKeyObj[komKeys.size()]));
			
			// If none of the group's components loads, the group is skipped before any target
			// elements are added.
			if(components.length == 0)
				continue;
			
			// Each loaded component's komprokeyi becomes a target element, and repeated values
			// collapse in the set.
			for (DataSet k : components) {
				dataSettings.addTargetElement(((KomData)k).getKomprokeyi());
			}
			dataSettings.addTargetComponents(komKeys.toArray(new KomKeyObj[komKeys.size()]));
		}
		
		return completeLog;
	}
    
}
