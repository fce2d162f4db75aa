package com.drasalor.lago.lfc.export.xml2.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.UnjKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Derives export configs from a base config. It keeps every config it hands out so that later
 * settings reach all of them.
 */
public class Xml2ExportConfigBuilder {
	
	private final SQLAccess sqlAcc;
	private final Xml2ExportConfig config;
	private final List<Xml2ExportConfig> configs;
	private final List<KkzKeyObj> baseVariants;

	/**
	 * Initializes a new instance.
	 */
	public Xml2ExportConfigBuilder(SQLAccess sqlAcc, Xml2ExportConfig baseConfig) {
		this.configs = new ArrayList<Xml2ExportConfig>();
		this.sqlAcc = sqlAcc;
		// Catalog changes act on this new instance rather than on the passed baseConfig object.
		this.config = new Xml2ExportConfig(baseConfig);
		// Every catalog starts from the variants of the base config, not from the previous
		// catalog's.
		this.baseVariants = new ArrayList<KkzKeyObj>(this.config.getCatalogVariants());
	}

	/**
	 * @return The catalog variants of the current catalog.
	 */
	public List<KkzKeyObj> getExportVariants() throws ComoException {
		List<KkzKeyObj> kkzKeyList = config.getCatalogVariants();
		// An explicit variant list takes precedence; variants are read from the database only when
		// it is empty.
		if (kkzKeyList.isEmpty()) {
			// select catalog variants from catalog and variant type	
			String kavCommand = "SELECT kavkeyi, kavkvtkeyi FROM kav WHERE kavkatkeyi = :1";
			// A variant type key of 0 means no type filter, so all variants of the catalog are
			// selected.
			if (config.getCatalogVariantType().getKvtkeyi() != 0) {
				kavCommand += " AND kavkvtkeyi = :2";
			}
			Query<KkzKeyObj> query = new Query<KkzKeyObj>(kavCommand, KkzKeyObj.class, sqlAcc);
			query.bind(0, config.getCatalog().getKatkeyi());
			if (config.getCatalogVariantType().getKvtkeyi() != 0) {
				// Bind index 1 fills placeholder :2; index 0 above fills :1.
				query.bind(1, config.getCatalogVariantType().getKvtkeyi());
			}
			kkzKeyList = query.list();
		}
		return kkzKeyList;
	}

	/**
	 * Selects a new catalog.
	 */
	public void setCatalog(KatKeyObj catalogKey) throws ComoException {
		config.setCatalog(catalogKey);
		config.setCatalogVariants(new ArrayList<KkzKeyObj>(baseVariants));
		config.setCatalogVariants(getExportVariants());
	}
	
	/**
	 * Creates a new Xml2ExportConfig instance based on the current configuration.
	 */
	public Xml2ExportConfig newConfigInstance() {
	    Xml2ExportConfig newConfig = new Xml2ExportConfig(config);
	    // Stored so setCurrentTransferJobs can update it; configs created after that call do not
	    // receive the list.
	    configs.add(newConfig);
	    return newConfig;
	}

	public static void updateGlobalSettings(Xml2ExportConfig config, IAccessor accessor) throws ComoException {
		// get maximum error count
		int maxErrorCount = -1;
		if (!config.isStopOnError()) {
			maxErrorCount = accessor.getIntValue("LAGO",
					"Export", "XmlExportErrorLimit", -1);
		}
		config.setMaxErrorCount(maxErrorCount);

		// normalize variant IDs
		boolean bNormalizeVariantIds = accessor.getBooleanValue("LAGO",
				"Export", "XmlExportNormalizeVariantIds", true);
		config.setNormalizeVariantIds(bNormalizeVariantIds);
		
		// Should menu item elements be expanded
		boolean bExpandMenuItems = accessor.getBooleanValue("LAGO",
				"Export", "XmlExportExpandItems", false);
		config.setExpandMenuItems(bExpandMenuItems);
		
		// load the LMU aflkeyi's to exclude from lmu linear diff
		String diffExcludeAttrUsrFld = accessor.getValue("LAGO",
				"Export", "DiffExcludeAttrUsrFld");
		int[] aDiffExcludeAttrUsrFlds = StringTools.stringToIntArray(diffExcludeAttrUsrFld);
		for (int i = 0; i < aDiffExcludeAttrUsrFlds.length; i++) {
			// Configured values 1 to 5 become 14 to 18 (for example 3 becomes 16). Any other value
			// is kept unchanged.
			switch (aDiffExcludeAttrUsrFlds[i]) {
			case 1:
				aDiffExcludeAttrUsrFlds[i] = 14;
				break;
			case 2:
				aDiffExcludeAttrUsrFlds[i] = 15;
				break;
			case 3:
				aDiffExcludeAttrUsrFlds[i] = 16;
				break;
			case 4:
				aDiffExcludeAttrUsrFlds[i] = 17;
				break;
			case 5:
				aDiffExcludeAttrUsrFlds[i] = 18;
				break;
			}
		}
		config.setDiffExcludeAttrUsrFlds(aDiffExcludeAttrUsrFlds);
		
		// shop driven export ?
		boolean bShopDriven = accessor.getBooleanValue("LAGO",
				"Export", "XmlExportShopDriven", false);
		config.setShopDriven(bShopDriven);
		
		// shop definition mandatory ?
		boolean bShopMandatory = accessor.getBooleanValue("LAGO",
				"Export", "XmlExportShopMandatory", false);
		config.setShopMandatory(bShopMandatory);
		
		// customer specific 'all articles of an element'
		if (CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND.equals(accessor.getCustomer())) {
			config.setAllArticlesOfElements(true);
			config.setEleChangeByShop(true);					
		}

		
		// Assets can only be found by suffixcode if there is one
		boolean bAssetSuffixMandatory = accessor.getBooleanValue("LAGO",
				"Export", "XmlExportAssetSuffixMandatory", true);
		config.setAssetSuffixMandatory(bAssetSuffixMandatory);

		// wait for asset server before committing/sfin
		boolean bWaitForAssetServer = accessor.getBooleanValue("LAGO",
				"Export", "XmlExportWaitForAssetServer", true);
		config.setWaitForAssetJobsDone(bWaitForAssetServer);
	}

	/**
	 * Sets the list of current transfer jobs for all config instances.
	 */
	public void setCurrentTransferJobs(List<UnjKeyObj> list) {
		// Every config gets the same list instance.
		configs.forEach(c -> c.setCurrentTransferJobs(list));
	}

}
