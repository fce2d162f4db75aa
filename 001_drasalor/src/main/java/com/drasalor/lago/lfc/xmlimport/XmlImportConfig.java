/*
 * Builds the import configuration for one untKey: get loads the Unt, Unk and optional Ucn data
 * from the database into a TransferBaseConfig, resolves the catalog type through a master-data
 * accessor, and passes all three to the StdImport2Config superclass. Each getter returns the
 * category definition the superclass holds for one UnkCategoryEnum value. XmlImportDataBuilder
 * uses these getters to give each element reader the definition that matches the XML element it
 * handles.
 */
package com.drasalor.lago.lfc.xmlimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.impconfig.TransferConfigDataAccess;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.lfc.transfer.config.UcnLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

/**
 * Adapter for import configuration.
 */
@SuppressWarnings("deprecation")
public class XmlImportConfig extends StdImport2Config {

	/**
	 * Create an instance of {@link XmlImportConfig} using database read access.
	 *
	 * @param sqlAcc Database access.
	 * @param untKey {@link UntKeyObj} key.
	 * @return New instance of {@link XmlImportConfig}.
	 * @throws ComoException If the import configuration cannot be created.
	 */
	public static XmlImportConfig get(final SQLAccess sqlAcc, final UntKeyObj untKey) throws ComoException {
		TransferConfigDataAccess loader = new TransferConfigDataAccess(sqlAcc);
		TransferBaseConfig transferBaseConfig = new TransferBaseConfig();
		
		// The Unt data must be loaded here because the catalog type lookup below reads its kty key
		// from it.
		transferBaseConfig.setUntData(loader.getUntData(untKey));
		transferBaseConfig.setUnkData(loader.getUnkData(untKey));

		UcnLoader ucnLoader = new UcnLoader(sqlAcc);
		// The Ucn data is optional: when the loader returns null, setUcnData is skipped and the
		// base config keeps whatever it already holds.
		UcnData[] ucnData = ucnLoader.getUcnData(untKey);
		if (ucnData != null) {
			transferBaseConfig.setUcnData(ucnData);
		}
		// The factory is obtained through getInstance, but each call creates a new accessor bound
		// to this sqlAcc. The same accessor serves both the catalog type lookup and the
		// configuration's runtime data.
		IMasterDataAccessorFactory mdFactory = LFCMasterDataAccessorFactory.getInstance();
		IMasterDataAccessor mdAccessor = mdFactory.createAccessor(sqlAcc);
		CatalogType catalogType = mdAccessor.getCatalogType(new KtyKeyObj(transferBaseConfig.getUntData().getUntktykeyi()));

		return new XmlImportConfig(transferBaseConfig, mdAccessor, catalogType);
	}

	/**
	 * Public, so a caller that already has a base config, accessor and catalog type can skip the
	 * database loading done in get.
	 */
	public XmlImportConfig(final TransferBaseConfig baseConfig, final IMasterDataAccessor runtimeData, final CatalogType catalogType) throws ComoException {
		super(baseConfig, runtimeData, catalogType);
	}
	
	/**
	 * Like the getters below, this only selects a category enum. What comes back for a category
	 * the configuration does not define is decided by getCategoryDef in the superclass.
	 */
	public ImportCategoryDef getVariantTypeDef() {
		return getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE);
	}
	
	public ImportCategoryDef getCatalogDef() {
		return getCategoryDef(UnkCategoryEnum.UNKKTG_CATALOG);
	}
	
	public ImportCategoryDef getVariantDef() {
		return getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANT);
	}
	
	public ImportCategoryDef getArticleDef() {
		return getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE);
	}
	
	public ImportCategoryDef getArticleAssignmentDef() {
		return getCategoryDef(UnkCategoryEnum.UNKKTG_ARTASSIGN);
	}
	
	public ImportCategoryDef getPriceDef() {
		return getCategoryDef(UnkCategoryEnum.UNKKTG_PRICE);
	}
	
	public ImportCategoryDef getElementDef() {
		return getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT);
	}
	
	public ImportCategoryDef getDocumentDef() {
		return getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT);
	}
}
