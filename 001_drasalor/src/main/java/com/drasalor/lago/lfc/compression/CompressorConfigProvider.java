/*
 * Answers a compressor's configuration questions, mostly by reading keys from the "LAGO" section
 * of the central configuration reached through the master data accessor. Each boolean key is
 * paired with a hard-coded default for when it is absent. A few answers come from other sources:
 * raster category handling depends on the configured customer, refresh-layout submission on a
 * feature flag, and user field info on a catalog database row plus that catalog type's master
 * data. User field info is built on first request per catalog key and then served from a map held
 * by the instance.
 */
package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Offers functionality in order to customize the <code>Compressor</code>.
 */
public abstract class CompressorConfigProvider implements ICompressorConfigProvider {
	protected final SQLAccess sqlAcc;
	/**
	 * Filled only by getUserFieldInfo; entries are never removed, so master data changes after the
	 * first lookup for a catalog are not seen by this instance.
	 */
	private final Map<KatKeyObj, UserFieldInfo> fieldInfoLookUp;
	private final IMasterDataAccessor masterDataAccessor;

	/**
	 * Constructor.
	 * 
	 * @param sqlAcc  The database connection that is used to access the database.
	 * @param masterDataAccessor  The accessor for the master data.
	 */
	protected CompressorConfigProvider(SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor) {
        this.sqlAcc = sqlAcc;
        fieldInfoLookUp = new HashMap<>();
        this.masterDataAccessor = masterDataAccessor;
    }

	private IMasterDataAccessor getMasterData() {
	    return masterDataAccessor;
    }

	/**
	 * @return The central config accessor object that can be used to access the
	 *  <code>CentralConfig</code>.
	 */
	public IAccessor getCentralConfig() {
		return getMasterData().getGlobalCentralConfigAccessor();
	}

	@Override
    public Set<Integer> getIgnoreProFields() throws ComoException {
		Set<Integer> result = new HashSet<>();

		IAccessor accessor = getCentralConfig();
		if (accessor.getBooleanValue ("LAGO", "Components",
				"ComponentInheritance", false)) {
			result.add (27);
		}
		final String variantNumberFieldNames = accessor.getValue ("LAGO", "Compressor",
                "StoreVersionNumber");
		if (!variantNumberFieldNames.isEmpty()) {
		    final String[] variantNumberFieldNameArr = variantNumberFieldNames.split(",");
		    result.addAll(Arrays.stream(variantNumberFieldNameArr)
                    .map(field -> AbstractDataSet.indexOf(ProData.class, field))
                    .filter(field -> field != -1)
                    .toList());
		}
		return result;
	}

	@Override
	public boolean getIgnoreRasterCategory1() throws ComoException {
	    final IAccessor accessor = getCentralConfig();
	    boolean result = true;
        if (CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND.equals (accessor.getCustomer())) {
            result = false;
        }
        return result;
	}

	@Override
	public boolean getCompressEmptyVariants() throws ComoException {
	    final IAccessor accessor = getCentralConfig();
	    final boolean result = accessor.getBooleanValue ("LAGO", "Compressor",
                "CompressEmptyVariants", true);
	    return result;
	}

	@Override
    public RakKeyObj[] getIgnoreRakKeys() throws ComoException {
		RakKeyObj[] result = null;
		ArrayList<RakKeyObj> list = new ArrayList<>();
		IAccessor accessor = getCentralConfig();
		String textValue = accessor.getValue ("LAGO", "Compressor",
				"IgnoredComponentCategories");
		String tempValue;
		int integerValue;
		int start = 0, end = 0;
		do {
			end = textValue.indexOf(",", start);
			if (end == -1)
				end = textValue.length();
			if (start < end) {
				tempValue = textValue.substring(start, end);
				try {
					// Integer.valueOf rejects surrounding spaces, so " 7" is ignored like any
					// other bad value.
					integerValue = Integer.valueOf(tempValue);
					if (integerValue != 0)
						list.add(new RakKeyObj(integerValue));
				} catch (NumberFormatException exc) {
					// bad value in config
				}
			}
			start = end + 1;
		} while (start < textValue.length());

		if (list.size() > 0) {
			result = list.toArray(new RakKeyObj[list.size()]);
		}
		return result;
	}

	@Override
    public AtyKeyObj[] getIgnoreAtyKeys() throws ComoException {
		AtyKeyObj[] result = null;
		ArrayList<AtyKeyObj> list = new ArrayList<>();
		IAccessor accessor = getCentralConfig();
		String textValue = accessor.getValue ("LAGO", "Compressor",
				"IgnoredArticleTypes");
		String tempValue;
		int integerValue;
		int start = 0, end = 0;
		do {
			end = textValue.indexOf(",", start);
			if (end == -1)
				end = textValue.length();
			if (start < end) {
				tempValue = textValue.substring(start, end);
				try {
					integerValue = Integer.valueOf(tempValue);
					if (integerValue != 0)
						list.add(new AtyKeyObj(integerValue));
				} catch (NumberFormatException exc) {
					// bad value in config
				}
			}
			start = end + 1;
		} while (start < textValue.length());

		if (list.size() > 0) {
			result = list.toArray(new AtyKeyObj[list.size()]);
		}
		return result;
	}

	@Override
    public String getCompressionMethod() throws ComoException {
	    String method = getCentralConfig().getValue ("LAGO", "Compressor",
	            "CompressionMethod");
        // An empty setting falls back to multi-level compression.
        if (method.isEmpty()) {
            method = "CompressMultipleLevel";
        }
		return method;
	}

	/**
	 * All elements are compressed by default for every method except CompressElementsWithVarFlag.
	 */
	private boolean isDefaultAllElements() throws ComoException {
	    final String method = getCompressionMethod();
		return !"CompressElementsWithVarFlag".equals (method);
	}

	@Override
	public boolean getCompressAllElemenets() throws ComoException {
		IAccessor accessor = getCentralConfig();
		return accessor.getBooleanValue ("LAGO", "Compressor",
				"CompressAllElements", isDefaultAllElements());
	}

	@Override
    public boolean getIgnorePageLayout() throws ComoException {
		IAccessor accessor = getCentralConfig();
		return accessor.getBooleanValue ("LAGO", "Compressor",
				"IgnorePageLayout", true);
	}

	@Override
    public UserFieldInfo getUserFieldInfo (KatKeyObj catalogKey) throws ComoException {
		UserFieldInfo info = fieldInfoLookUp.get (catalogKey);
		if (info == null) {
			info = new UserFieldInfo();
            KatData katData = new KatData();
            katData.setKatkeyi(catalogKey.getKatkeyi());
			// The key must be set on katData before this select, and the catalog type key can only
			// be read from katData after it.
			DataHandler.selRow (katData, sqlAcc, new int[] {1});
			KtyKeyObj catalogTypeKey = new KtyKeyObj (katData.getKatktykeyi());
			if (getCentralConfig().getBooleanValue ("LAGO", "Compressor",
			        "UseProjectVariantData", true)) {
                info.addVariant (getMasterData().getCatalogType(catalogTypeKey).getCatalogVariantFields());
			}
			ElementTypeHierarchyAccessor etyList = getMasterData().getElementTypes(catalogTypeKey);
			// Only root entries of the hierarchies are iterated here.
			for (ElementType elementType : etyList.getRootEntries()) {
				info.add(elementType);
			}
			ArticleTypeHierarchyAccessor atyList = getMasterData().getArticleTypes(catalogTypeKey);
			for (ArticleType articleType : atyList.getRootEntries()) {
				info.add(articleType);
			}
			final PropertyTypeAccessor ftyList = getMasterData().getPropertyTypes(catalogTypeKey);
			for (final PropertyType propertyType : ftyList.getProperties()) {
			    info.add(propertyType);
			}
			final GenericPropertyTypeAccessor ptyList = getMasterData().getGenericPropertyTypes(catalogTypeKey);
			for (final GenericPropertyType genericPropertyType : ptyList.getProperties()) {
			    info.add(genericPropertyType);
			}
			// The entry is stored only after every lookup above has succeeded; if one throws,
			// nothing is cached and the next call tries again.
			fieldInfoLookUp.put(new KatKeyObj(catalogKey), info);
		}
		return info;
	}

	@Override
    public boolean isSingleLevelOverride() throws ComoException {
		return getCentralConfig().getBooleanValue ("LAGO", "Compressor",
				"SingleLevelOverride", false);
	}

	@Override
	public boolean isPageCompression() throws ComoException {
	    return getCentralConfig().getBooleanValue ("LAGO", "Compressor",
	            "PageCompression", false);
	}

	@Override
	public boolean isCompareByIdentity() throws ComoException {
	    return getCentralConfig().getBooleanValue ("LAGO", "Compressor",
	            "CompareByIdentity", false);
	}

	@Override
	public boolean isSkipFileOps() throws ComoException {
	    return getCentralConfig().getBooleanValue ("LAGO", "Compressor",
	            "SkipFileOps", false);
	}

	@Override
	public boolean isSubmitRefreshLayoutJob() throws ComoException {
	    return LagoFeature.PRINTING_PLANT_PLANNING.isVisible();
	}

	@Override
	public boolean isIgnorePaginaVersions() throws ComoException {
	    final IAccessor accessor = getCentralConfig();
	    return accessor.getBooleanValue ("LAGO", "Compressor",
	            "IgnorePaginaVersions", true);
	}

	@Override
	public String getVariantOrderFieldName() throws ComoException {
        final IAccessor accessor = getCentralConfig();
        return accessor.getValue ("LAGO", "Compressor",
                "VariantOrderFieldName");
	}

	@Override
	public boolean getContentVariantForFolioVersion() throws ComoException {
	    final IAccessor accessor = getCentralConfig();
	    return accessor.getBooleanValue ("LAGO", "Compressor",
	            "CreateContentVariantForElementReference", false);

	}
}
