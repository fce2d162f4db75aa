/*
 * Builds the remotely accessed property-editor model that edits one transfer configuration, chosen
 * from the interaction type and the transfer type read out of the parameter map. createModel first
 * limits the interaction to CREATE, EDIT or COPY. For EDIT and COPY it loads the stored base
 * configuration from the database, and for COPY it also prepares that data as a new record. It
 * then hands off to one builder per transfer type. Six of the eight builders wrap a type-specific
 * config in an EditTransferConfigDataAccLfc and use DIRTY_WHEN_CHANGED only for EDIT, so created
 * and copied configurations count as dirty from the start. Translation and offline-document
 * imports use the simpler EditSimpleTransferConfigModel instead.
 */
package com.drasalor.lago.lfc.interaction.wizard;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.export.standard.config2.StandardExportConfig2;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.imageorderimport.ImageOrderImportConfig;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.impconfig.TransferConfigDataAccess;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.InteractionType;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.EditTransferConfigDataAccLfc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig;
import com.drasalor.lago.lfc.interaction.transferconfigurations.exp.EditExportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp.ImageOrderImportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.EditImportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.masterdataimp.MasterDataImportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap.EditPropTypeMapConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.simple.EditSimpleTransferConfigDataProviderLfc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.simple.EditSimpleTransferConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp.EditXmlExportConfigModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdataimport.MasterDataImportConfig;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.transfer.config.UcnLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enums.EditImportConfigResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.interaction.InteractionParameters;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class TransferConfigModelFactory {

	/**
	 * Expects "catalogTypeKey" and "transferType" in parameters for every call, and
	 * "transferCfgKey" as well for EDIT and COPY, since only those branches read the stored
	 * configuration.
	 */
	public static IRemotelyAccessedPEModel createModel(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, InteractionType interactionType,
			Map<String, Object> parameters) throws ComoException {

		// Rejects any interaction type outside the three-element set before any parameter is read;
		// the message supplier is only evaluated when the check fails.
		SafeGuard.isSupported(interactionType, Arrays.asList(InteractionType.CREATE, InteractionType.EDIT, InteractionType.COPY).stream().collect(Collectors.toSet()),
				() -> "Unsupported interaction type: " + interactionType.name());

		KtyKeyObj ktyKey = new KtyKeyObj(InteractionParameters.getIntParameter(parameters, "catalogTypeKey", false).intValue());
		UntTypeEnum transferType = UntTypeEnum.getEnum(InteractionParameters.getIntParameter(parameters, "transferType", false).shortValue());

		TransferBaseConfig baseConfig;
		// For CREATE there is no stored record, so only XML export gets an empty
		// TransferBaseConfig; every other type gets null and its builder then works from the
		// catalog type key alone.
		if (interactionType == InteractionType.CREATE)
			if (transferType == UntTypeEnum.XMLEXPORT2)
				baseConfig = new TransferBaseConfig();
			else
				baseConfig = null;
		else {
			UntKeyObj untKey = new UntKeyObj(InteractionParameters.getIntParameter(parameters, "transferCfgKey", false).intValue());
			// The flag is true only for COPY, which makes getBaseConfig turn the loaded data into
			// an unsaved duplicate.
			baseConfig = getBaseConfig(cursorFactory, masterAccessor.getLocale(), untKey, masterAccessor.getMasterDataAccessor(), interactionType == InteractionType.COPY);
		}

		switch (transferType) {
			case STDIMPORT:
				return getStandardImportConfigModel(cursorFactory, interactionType, masterAccessor, ktyKey, baseConfig);
			case STDEXPORT:
				return getStandardExportConfigModel(cursorFactory, interactionType, masterAccessor, ktyKey, baseConfig);
			case XMLEXPORT2:
				return getXmlExportConfigModel(cursorFactory, interactionType, masterAccessor, ktyKey, baseConfig);
			case IMPORT_MASTER_DATA:
				return getMasterDataImportConfigModel(cursorFactory, interactionType, masterAccessor, ktyKey, baseConfig);
			case IMAGE_ORDER_IMPORT:
				return getImageOrderImportConfigModel(cursorFactory, interactionType, masterAccessor, ktyKey, baseConfig);
			case TRANSLATION:
				return getTranslationExportConfigModel(cursorFactory, interactionType, masterAccessor, ktyKey, baseConfig);
			case IMPORT_OFFLINE_XT_DOCUMENT:
				return getOfflineDocumentImportConfigModel(cursorFactory, interactionType, masterAccessor, ktyKey, baseConfig);
			case PROP_TYPE_MAP:
				return getPropTypeMapConfigModel(cursorFactory, interactionType, masterAccessor, ktyKey, baseConfig);
			default:
				// The value false is never in the set {true}, so this check fails for any transfer
				// type without a case above; the null return follows that failed check.
				SafeGuard.isSupported(false, Arrays.asList(true).stream().collect(Collectors.toSet()), () -> "Unsupported transfer type: " + transferType.name());
				return null;
		}
	}

	/**
	 * Uses one cursor for all reads, and try-with-resources closes it even when a load throws. The
	 * unt, unk and ucn data are all read for the same configKey, so the three parts describe the
	 * same record.
	 */
	private static TransferBaseConfig getBaseConfig(CMCursorFactory cursorFactory, Locale locale, UntKeyObj configKey, IMasterDataAccessor masterDataAccessor, boolean isCopy)
			throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			TransferConfigDataAccess dataAcc = new TransferConfigDataAccess(sqlAcc);
			TransferBaseConfig baseConfig = new TransferBaseConfig();
			baseConfig.setMasterDataAccessor(masterDataAccessor);

			UcnLoader ucnLoader = new UcnLoader(sqlAcc);

			baseConfig.setUntData(dataAcc.getUntData(configKey));
			baseConfig.setUnkData(dataAcc.getUnkData(configKey));
			baseConfig.setUcnData(ucnLoader.getUcnData(configKey));

			UntData untData = baseConfig.getUntData();
			// For a copy, the key is set to 0 so the data no longer carries the source record's
			// key. The name gets the localized CopyOf text plus a space in front, so a config
			// named "Orders" becomes that text followed by " Orders".
			if (isCopy) {
				ResourceMgr resMgr = ResourceMgr.getInstance(locale);
				untData.setUntkeyi(0);
				untData.setUntbezc(resMgr.getText(EditImportConfigResId.CopyOf) + " " + untData.getUntbezc());
				// Channel assignments are loaded only in the copy case; EDIT leaves them unset on
				// the base config.
				baseConfig.setChannelAssignments(dataAcc.loadChannelAssignments(configKey));
			}

			return baseConfig;
		}
	}

	private static IRemotelyAccessedPEModel getStandardImportConfigModel(CMCursorFactory cursorFactory, InteractionType interactionType, IMasterAccessor masterAccessor,
			KtyKeyObj projectTypeKey, TransferBaseConfig baseConfig) throws ComoException {
		StdImport2Config config = new StdImport2Config(masterAccessor.getMasterDataAccessor(), masterAccessor.getMasterDataAccessor().getCatalogType(projectTypeKey),
				masterAccessor.getLocale());
		// baseConfig is null only for CREATE of this type, so a new config keeps the defaults
		// built from the catalog type.
		if (baseConfig != null)
			config.setBaseConfig(baseConfig);
		EditTransferConfigDataAccLfc dataProvider = new EditTransferConfigDataAccLfc(cursorFactory, masterAccessor.getMasterDataAccessor(), masterAccessor.getUserName(),
				masterAccessor.getRightsChecker());
		EditImportConfigModel model = new EditImportConfigModel(interactionType == InteractionType.EDIT ? IPEModel.PEModelMode.DIRTY_WHEN_CHANGED : IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED,
				Logger.APPLICATION, masterAccessor.getLocale(), dataProvider, config);
		return model;
	}

	/**
	 * Same construction as the standard import, except that StdImport2Config is also given
	 * UntTypeEnum.PROP_TYPE_MAP, and the result is wrapped in EditPropTypeMapConfigModel.
	 */
	private static IRemotelyAccessedPEModel getPropTypeMapConfigModel(CMCursorFactory cursorFactory, InteractionType interactionType, IMasterAccessor masterAccessor,
			KtyKeyObj projectTypeKey, TransferBaseConfig baseConfig) throws ComoException {
		StdImport2Config config = new StdImport2Config(masterAccessor.getMasterDataAccessor(), masterAccessor.getMasterDataAccessor().getCatalogType(projectTypeKey),
				UntTypeEnum.PROP_TYPE_MAP, masterAccessor.getLocale());
		if (baseConfig != null)
			config.setBaseConfig(baseConfig);
		// std import config and prop type map config are the same
		EditTransferConfigDataAccLfc dataProvider = new EditTransferConfigDataAccLfc(cursorFactory, masterAccessor.getMasterDataAccessor(),
				masterAccessor.getUserName(), masterAccessor.getRightsChecker());
		EditPropTypeMapConfigModel model = new EditPropTypeMapConfigModel(
				interactionType == InteractionType.EDIT ? IPEModel.PEModelMode.DIRTY_WHEN_CHANGED : IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED, Logger.APPLICATION, masterAccessor.getLocale(),
				dataProvider, config);
		return model;
	}

	private static IRemotelyAccessedPEModel getStandardExportConfigModel(CMCursorFactory cursorFactory, InteractionType interactionType, IMasterAccessor masterAccessor,
			KtyKeyObj projectTypeKey, TransferBaseConfig baseConfig) {
		StandardExportConfig2 config;
		// Picks the constructor by the presence of stored data: loaded base config for EDIT and
		// COPY, catalog type key for CREATE.
		if (baseConfig != null)
			config = new StandardExportConfig2(baseConfig, masterAccessor.getUserName(), masterAccessor.getLocale());
		else
			config = new StandardExportConfig2(projectTypeKey, masterAccessor.getUserName(), masterAccessor.getLocale());

		EditTransferConfigDataAccLfc dataProvider = new EditTransferConfigDataAccLfc(cursorFactory, masterAccessor.getMasterDataAccessor(), masterAccessor.getUserName(),
				masterAccessor.getRightsChecker());
		// Unlike the import builders, the export model also receives the global central config
		// accessor, client platform and LFS URL and client from the master accessor.
		EditExportConfigModel model = new EditExportConfigModel(interactionType == InteractionType.EDIT ? IPEModel.PEModelMode.DIRTY_WHEN_CHANGED : IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED,
				masterAccessor.getLocale(), dataProvider, config, masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(),
				masterAccessor.getClientPlatform(), masterAccessor.getLFSUrl(), masterAccessor.getLFSClient());
		return model;
	}

	private static EditSimpleTransferConfigModel getTranslationExportConfigModel(CMCursorFactory cursorFactory, InteractionType interactionType, IMasterAccessor masterAccessor,
			KtyKeyObj ktyKey, TransferBaseConfig baseConfig) throws ComoException {

		// COPY passes the whole loaded UntData, already re-keyed to 0 and renamed, while EDIT
		// passes only the key object built from it. CREATE starts from the catalog type key with
		// UntTypeEnum.TRANSLATION.
		switch (interactionType) {
			case COPY:
				return new EditSimpleTransferConfigModel(IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED, masterAccessor.getLocale(), new EditSimpleTransferConfigDataProviderLfc(cursorFactory),
						baseConfig.getUntData());
			case CREATE:
				return EditSimpleTransferConfigModel.createForNew(masterAccessor.getLocale(), new EditSimpleTransferConfigDataProviderLfc(cursorFactory), ktyKey,
						UntTypeEnum.TRANSLATION);
			case EDIT:
				return EditSimpleTransferConfigModel.createForEdit(masterAccessor.getLocale(), new EditSimpleTransferConfigDataProviderLfc(cursorFactory),
						baseConfig.getUntData().createKeyObj());
			default:
				// createModel has already restricted interactionType to the three cases above, so
				// this branch is not reached from there.
				SafeGuard.isSupported(false, Arrays.asList(true).stream().collect(Collectors.toSet()), () -> "Unsupported interaction type: " + interactionType.name());
				return null;
		}
	}

	private static IRemotelyAccessedPEModel getXmlExportConfigModel(CMCursorFactory cursorFactory, InteractionType interactionType, IMasterAccessor masterAccessor,
			KtyKeyObj projectTypeKey, TransferBaseConfig baseConfig) throws ComoException {
		// baseConfig is never null here: CREATE gets an empty TransferBaseConfig in createModel,
		// and EDIT and COPY get the loaded one.
		Xml2ExportConfig config = new Xml2ExportConfig(baseConfig, masterAccessor.getUserName());
		// For COPY the catalog type is not overwritten with projectTypeKey, so the value that came
		// with the loaded configuration is left as it is.
		if (interactionType != InteractionType.COPY)
			config.setCatalogType(projectTypeKey);

		EditTransferConfigDataAccLfc dataProvider = new EditTransferConfigDataAccLfc(cursorFactory, masterAccessor.getMasterDataAccessor(), masterAccessor.getUserName(),
				masterAccessor.getRightsChecker());
		// Besides the dirty mode, this is the only builder that also hands the raw interaction
		// type to its model.
		EditXmlExportConfigModel model = new EditXmlExportConfigModel(interactionType == InteractionType.EDIT ? IPEModel.PEModelMode.DIRTY_WHEN_CHANGED : IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED,
				interactionType, masterAccessor.getLocale(), dataProvider, config);
		return model;
	}

	private static IRemotelyAccessedPEModel getMasterDataImportConfigModel(CMCursorFactory cursorFactory, InteractionType interactionType, IMasterAccessor masterAccessor,
			KtyKeyObj projectTypeKey, TransferBaseConfig baseConfig) {
		// baseConfig may be null here for CREATE; MasterDataImportConfig receives it together with
		// the catalog type key.
		ICommonImportConfig config = new MasterDataImportConfig(projectTypeKey, baseConfig);
		EditTransferConfigDataAccLfc dataProvider = new EditTransferConfigDataAccLfc(cursorFactory, masterAccessor.getMasterDataAccessor(), masterAccessor.getUserName(),
				masterAccessor.getRightsChecker());
		MasterDataImportConfigModel model = new MasterDataImportConfigModel(
				interactionType == InteractionType.EDIT ? IPEModel.PEModelMode.DIRTY_WHEN_CHANGED : IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED, masterAccessor.getLocale(), dataProvider, config);
		return model;
	}

	private static IRemotelyAccessedPEModel getImageOrderImportConfigModel(CMCursorFactory cursorFactory, InteractionType interactionType, IMasterAccessor masterAccessor,
			KtyKeyObj keyObj, TransferBaseConfig baseConfig) {

		// As with master data import, a null baseConfig on CREATE is passed through unchanged
		// alongside the catalog type key.
		ImageOrderImportConfig config = new ImageOrderImportConfig(keyObj, baseConfig, masterAccessor.getMasterDataAccessor());

		EditTransferConfigDataAccLfc dataProvider = new EditTransferConfigDataAccLfc(cursorFactory, masterAccessor.getMasterDataAccessor(), masterAccessor.getUserName(),
				masterAccessor.getRightsChecker());

		ImageOrderImportConfigModel model = new ImageOrderImportConfigModel(
				interactionType == InteractionType.EDIT ? IPEModel.PEModelMode.DIRTY_WHEN_CHANGED : IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED, masterAccessor.getLocale(), dataProvider, config);
		return model;
	}

	private static IRemotelyAccessedPEModel getOfflineDocumentImportConfigModel(CMCursorFactory cursorFactory, InteractionType interactionType, IMasterAccessor masterAccessor,
			KtyKeyObj keyObj, TransferBaseConfig baseConfig) throws ComoException {

		// Follows the same three-way split as the translation builder (new from the catalog type,
		// edit by key, copy from the re-keyed UntData), but with
		// UntTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT for new records.
		if (InteractionType.CREATE.equals(interactionType))
			return EditSimpleTransferConfigModel.createForNew(masterAccessor.getLocale(), new EditSimpleTransferConfigDataProviderLfc(cursorFactory), keyObj,
					UntTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT);
		else if (InteractionType.EDIT.equals(interactionType))
			return EditSimpleTransferConfigModel.createForEdit(masterAccessor.getLocale(), new EditSimpleTransferConfigDataProviderLfc(cursorFactory),
					baseConfig.getUntData().createKeyObj());
		else if (InteractionType.COPY.equals(interactionType))
			return new EditSimpleTransferConfigModel(IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED, masterAccessor.getLocale(), new EditSimpleTransferConfigDataProviderLfc(cursorFactory),
					baseConfig.getUntData());

		// Reached only for an interaction type other than CREATE, EDIT or COPY, which the check at
		// the start of createModel already excludes; it logs the problem and throws
		// INVALID_ARGUMENT rather than returning null.
		Logger.APPLICATION.error("InteractionType is not valid creating EditSimpleTransferConfigModel");
		throw new ComoException("InteractionType is not valid", ErrorType.INVALID_ARGUMENT);
	}

}
