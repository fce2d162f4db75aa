package com.drasalor.lago.lfc.interaction.catalogvarianttypeselection;

import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.Locale;

/**
 * Interface for the variant selection data
**/

public interface IVariantTypeSelectionDataProvider extends IUncheckedDataSetLoader,
		VariantTypeSearchPanelBuilder.IVariantSelectionTreeDataProvider {

	/**
	 * @return {@link RightsChecker}
	 */
	RightsChecker getRightsChecker();

	/**
	 * @return {@link Locale}
	 */
	Locale getLocale();

	/**
	 * @param hirStructure
	 * @param hierarchyMasterType
	 * @return hirData
	 */
	HirData[] getAllRootHirDatas(int hirStructure, HirMasterTypeEnum hierarchyMasterType);

	/**
	 * Get a list of all KVT-Keys available for the given key objects.
	 * @param ktyKeyObj
	 * @param cltKeyObj
	 * @param katKeyObj
	 * @return kvtData
	 */
	KvtData[] getAllAvailableKvts(KtyKeyObj ktyKeyObj, CltKeyObj cltKeyObj, KatKeyObj katKeyObj);

	/**
	 * Returns all ADCs for a given hierarchy.
	 * @param hirData
	 * @return all ADCs for a given hierarchy
	 */
	AdcData[] getAllADCofHierarchy(HirData hirData);
	
	/**
	 * @param hierarchyKeyObj
	 * @return hirData
	 */
	HirData[] getChildrenForParent(HirKeyObj hierarchyKeyObj);

	/**
	 * @param adcKeys
	 * @param catalogTypeKey
	 * @param catalogKey
	 * @return avzData
	 */
	public AvzData[] getAssignmentsAdcAndKvts(AdcKeyObj[] adcKeys, KtyKeyObj catalogTypeKey, KatKeyObj catalogKey);

	/**
	 * Get a list of all KVT-Keys available for user.
	 * @return kvtKeyObj
	 */
	public KvtKeyObj[] getAssignedKvtsToUser();

	/**
	 *@return kavData
	 */
	KavData[] getAllAvailableKavsForCatalog(KatKeyObj catalogKey);

	/**
	 * 
	 * @return VariantSelectionTreeBuilder
	 */
	VariantSelectionTreeBuilder getVariantSelectionTreeBuilder();

}
