/*
 * Model for the first wizard step, covering the configuration name, the import file and log file
 * paths, a log file token popup, and the pre- and post-processing commands. The constructor
 * creates each property data through the factory, registers it in a map by its id and adds
 * mandatory and maximum-length validators. It then calls init, which sets the localized labels and
 * initial values from the import config and adds the name uniqueness validator. Edited values go
 * back into the import config only when flushDataValues is called.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.PropertyDataUtils;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.resources.enums.EditImportConfigResId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Model for the first step in the wizard.
 */
class Step1Model implements IStepModel {

	/**
	 * Resolves the localized label texts for the locale given to the constructor.
	 */
	private final ResourceMgr resourceMgr;

	/**
	 * All property data of this model.
	 */
	private final Map<IPropertyId, IPropertyData<?>> propertyDataMap;

	private final IPropertyData<String>			fileGroupLabel;
	private final IPropertyData<String> 		configNameEditor;
	private final IPropertyData<String> 		importFileEditor;
	private final IPropertyData<String> 		logFileEditor;
	private final IPopupPropertyData<String>	logFileTokenPopup;

	private final IPropertyData<String> preimportGroupLabel;
	private final IPropertyData<String> preProcessorFileEditor;

	private final IPropertyData<String> postimportGroupLabel;
	private final IPropertyData<String> postProcessorFileEditor;

	/**
	 * Kept so that init can read the existing configs and values, and flushDataValues can write
	 * them back.
	 */
	private final ITransferConfigDataAcc dataProvider;
	private final ICommonImportConfig impConfig;
	private final Locale locale;
	
	Step1Model(final Locale locale, final ITransferConfigDataAcc dataProvider, final ICommonImportConfig impConfig) {

		resourceMgr = ResourceMgr.getInstance(locale);
		this.locale = locale;
		this.dataProvider = dataProvider;
		this.impConfig = impConfig;

		propertyDataMap = new HashMap<>();

		final IPropertyDataFactory factory = IF.getPropertyDataFactory();

		fileGroupLabel = factory.createTextData(ImportConfigFileStepModelPropertyId.FileGroupLabel);
		putPropertyData(fileGroupLabel);

		configNameEditor = factory.createTextData(ImportConfigFileStepModelPropertyId.ConfigNameEditor);
		configNameEditor.addValidator(new MandatoryValidator<String>(locale));
		// The length limit uses field index 15, the same index flushDataValues writes the name to;
		// likewise 19 and 20 below for the import and log file paths.
		configNameEditor.addValidator(MaxLengthValidator.createValidator(locale, UntData.getUntFieldLength(15) ));
		// Note: the name uniqueness validator is added in the init-method, because we need the data for creating the validator.
		putPropertyData(configNameEditor);

		importFileEditor = factory.createTextData(ImportConfigFileStepModelPropertyId.ImportFileEditor);
		importFileEditor.addValidator(new MandatoryValidator<String>(locale));
		importFileEditor.addValidator(MaxLengthValidator.createValidator(locale, UntData.getUntFieldLength(19)));
		putPropertyData(importFileEditor);

		logFileEditor = factory.createTextData(ImportConfigFileStepModelPropertyId.LogFileEditor);
		logFileEditor.addValidator(new MandatoryValidator<String>(locale));
		logFileEditor.addValidator(MaxLengthValidator.createValidator(locale, UntData.getUntFieldLength( 20) ));
		putPropertyData(logFileEditor);

		// A popup holding String values; its choices are filled in init, not here.
		logFileTokenPopup = factory.createPopupPropertyData(ImportConfigFileStepModelPropertyId.LogFileTokenPopup,
				String.class);
		putPropertyData(logFileTokenPopup);

		preimportGroupLabel = factory.createTextData(ImportConfigFileStepModelPropertyId.PreimportGroupLabel);
		putPropertyData(preimportGroupLabel);

		preProcessorFileEditor = factory.createTextData(ImageOrderImportConfigPropertyId.PreProcessorFileEditor);
		putPropertyData(preProcessorFileEditor);

		postimportGroupLabel = factory.createTextData(ImportConfigFileStepModelPropertyId.PostimportGroupLabel);
		putPropertyData(postimportGroupLabel);

		postProcessorFileEditor = factory.createTextData(ImageOrderImportConfigPropertyId.PostProcessorFileEditor);
		putPropertyData(postProcessorFileEditor);

		// Must run after all fields are assigned, because init sets labels and values on every one
		// of them.
		init();
	}

	@Override
	public List<? extends IPropertyId> getAllProperties() {
		// A new list on each call; its order follows the HashMap and is not fixed.
		return new ArrayList<>(propertyDataMap.keySet());
	}

	@Override
	public IPropertyData<?> getPropertyData(IPropertyId id) {
		// Returns null for an id this step did not register.
		return propertyDataMap.get(id);
	}

	@Override
	public <T> void setPropertyDataValue(IPropertyId id, T value) {
		// Intentionally empty
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(final IPropertyId changedProperty) {
		// No property of this step causes others to be resubmitted; an empty list is returned each
		// time.
		return new ArrayList<>();
	}

	@Override
	public IValueSerializer getValueSerializer(final IPropertyId id) {

		IValueSerializer serializer;

		// Only the log file token popup gets a serializer; every other id gets null.
		if (id.equals(ImportConfigFileStepModelPropertyId.LogFileTokenPopup)) {
			serializer =  DefaultValueSerializer.STRING_SERIALIZER;

		} else {
			serializer = null;
		}

		return serializer;
	}

	@Override
	public boolean isSerializeValidator(final IPropertyId propertyId, final IConstrainValidator validator) {
		// The validator argument is ignored; the answer depends only on whether the id is one of
		// these four.
		return propertyId.equals(ImportConfigFileStepModelPropertyId.LogFileTokenPopup)
				|| propertyId.equals(ImportConfigFileStepModelPropertyId.LogFileEditor)
				|| propertyId.equals(ImageOrderImportConfigPropertyId.PreProcessorFileEditor)
				|| propertyId.equals(ImageOrderImportConfigPropertyId.PostProcessorFileEditor)
				;
	}

	@Override
	public void flushDataValues() {
		// Visits every registered id but writes back only the five editors; group labels and the
		// token popup are skipped.
		final Iterator<IPropertyId> iter = propertyDataMap.keySet().iterator();
		while (iter.hasNext()) {
			final IPropertyId impCfgId = iter.next();

			final IPropertyData<?> data = getPropertyData(impCfgId);
			final Object value = data.getValue();

			if (ImportConfigFileStepModelPropertyId.ConfigNameEditor.equals(impCfgId)) {
				// The casts hold because these property data were created as text data.
				impConfig.setUntStringValue(15, (String) value);

			} else if (ImportConfigFileStepModelPropertyId.ImportFileEditor.equals(impCfgId)) {
				impConfig.setUntStringValue(19, (String) value);

			} else if (ImportConfigFileStepModelPropertyId.LogFileEditor.equals(impCfgId)) {
				impConfig.setUntStringValue(20, (String) value);

			} else if (ImageOrderImportConfigPropertyId.PreProcessorFileEditor.equals(impCfgId)) {
				impConfig.setPreprocessCommand((String) value);

			} else if (ImageOrderImportConfigPropertyId.PostProcessorFileEditor.equals(impCfgId)) {
				impConfig.setPostprocessCommand((String) value);

			}
		}
	}

	/**
	 * Reads the current values from the import config into the editors. It also builds the
	 * uniqueness validator, which needs the list of existing config names.
	 */
	private void init() {

		fileGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.FileGroupLabel));

		configNameEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.ConfigNameEditor));
		configNameEditor.setValue(impConfig.getName());

		// The list of names of the existing import configs
		final List<String> notAllowedNames = Lists.transform(dataProvider.getAllConfigs(impConfig.getKtyKey()),
				new Function<UntData, String>() {
					@Override
					public String apply(UntData in) {
						return in.getUntbezc();
					}
				});

		// remove the current name
		notAllowedNames.remove(configNameEditor.getValue());

		// Added only after the name value is set and the disallowed list is built, which is why it
		// cannot be added in the constructor.
		configNameEditor.addValidator(NameUniquenessValidator.createValidator(locale, notAllowedNames));


		importFileEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.ImportFileEditor));
		importFileEditor.setValue(impConfig.getImportFilePath());

		logFileEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.LogFileEditor));
		logFileEditor.setValue(impConfig.getImportLogPath());

		// Fills the popup with the log file tokens for the resource manager's locale.
		PropertyDataUtils.initTokenPopup(logFileTokenPopup, PropertyDataUtils.LOG_FILE_TOKENS, resourceMgr.getLocale());


		preimportGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.PreimportGroupLabel));
		preProcessorFileEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.PreimportCmdLineEditor));
		preProcessorFileEditor.setValue(impConfig.getPreprocessCommand());

		postimportGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.PostimportGroupLabel));
		postProcessorFileEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.PostimportCmdLineEditor));
		postProcessorFileEditor.setValue(impConfig.getPostprocessCommand());

	}

	/**
	 * Adds a {@link IPropertyData} instance to the propertyDataMap of this model.
	 * 
	 * @param propertyData
	 */
	private void putPropertyData(IPropertyData<?> propertyData) {
		// Keyed by the data's own id, so registering a second data with the same id would replace
		// the first.
		propertyDataMap.put(propertyData.getId(), propertyData);
	}
}
