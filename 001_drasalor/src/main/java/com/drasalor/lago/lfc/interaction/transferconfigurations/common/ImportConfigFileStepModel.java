/*
 * Builds the property model for the file step of an import-configuration wizard, where each field,
 * group label, checkbox and token popup is a property data object kept in a map keyed by its id.
 * The constructor creates these objects, attaches validators, and then calls init to load values
 * and display names from the ICommonImportConfig before adding the properties a subclass supplies.
 * flushDataValues later writes the edited values back into that same config, using the field
 * numbers and flag bits init read, and then lets the subclass flush its own values. Serializers,
 * validator serialization and submit-on-change lists combine fixed cases here with the subclass
 * hooks.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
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
 * Subclasses add their own properties and take part in flushing, serialization and change handling
 * through the five abstract hooks below.
 */
public abstract class ImportConfigFileStepModel implements IStepModel {

	public static final int MAIN_LABEL_WIDTH = 400;
	public static final int DEFAULT_LABEL_WIDTH = 330;
	public static final int SHORT_LABEL_WIDTH = 160;
	/**
	 * Half of SHORT_LABEL_WIDTH, so 160 / 2 = 80.
	 */
	public static final int CATEGORY_POPUP_LABEL_WIDTH = SHORT_LABEL_WIDTH/2;
	public static final int DATABASE_POPUP_LABEL_WIDTH = 140;
	public static final int FIELD_NUMBER_POPUP_LABEL_WIDTH = 95;
	public static final int KEY_UPDATE_POPUP_LABEL_WIDTH = 180;
	public static final int PROPERTY_TYPE_POPUP_LABEL_WIDTH = 110;
	public static final int MEDIUM_INTERNET_CB_LABEL_WIDTH = 60;
	public static final int MEDIUM_BRIEFING_CB_LABEL_WIDTH = MEDIUM_INTERNET_CB_LABEL_WIDTH;
	/**
	 * 160 + 70 = 230.
	 */
	public static final int ELE_ASSET_ASSIGNMENTS_CB_LABEL_WIDTH = SHORT_LABEL_WIDTH + 70;
	/**
	 * 330 + 15 = 345.
	 */
	public static final int ART_REF_NO_AEZ_CB_LABEL_WIDTH = DEFAULT_LABEL_WIDTH + 15;
	/**
	 * 330 - 80 = 250.
	 */
	public static final int PROPERTY_TYPE_TRANS_CB_LABEL_WIDTH = DEFAULT_LABEL_WIDTH - 80;
	/**
	 * 160 - 20 = 140.
	 */
	public static final int INDEX_FULL_CB_LABEL_WIDTH = SHORT_LABEL_WIDTH-20;
	/**
	 * 140 - 5 = 135.
	 */
	public static final int OUTPUT_AS_XHTML_CB_LABEL_WIDTH = INDEX_FULL_CB_LABEL_WIDTH-5;
	public static final int SHORT_CONTROL_WIDTH = 160;
	public static final int DEFAULT_CONTROL_WIDTH = 300;
	/**
	 * 300 + 80 = 380.
	 */
	public static final int DEFAULT_CONTROL_WIDTH2 = DEFAULT_CONTROL_WIDTH + 80; 
	
	public static final int DEFAULT_GROUP_PADDING = 30;
	
	public static final int DEFAULT_TXT_BTN_WIDTH = 110;
	public static final int UPLOAD_TXT_BTN_WIDTH = 160;
	public static final int DOWNLOAD_TXT_BTN_WIDTH = 180;
	
	public static final int DEFAULT_TABLE_WIDTH = 850;

	 private final ICommonImportConfig impConfig;

	    private final ResourceMgr resourceMgr;

	    /**
	     * Holds every property of this step, base and extended, keyed by the property's own id;
	     * getAllProperties, getPropertyData and flushDataValues all read it.
	     */
	    private final Map<IPropertyId, IPropertyData<?>> propertyDataMap;

	    private final IPropertyData<String> fileGroupLabel;

	    private final IPropertyData<String> configNameEditor;

	    private final IPropertyData<String> importFileEditor;

	    private final IPropertyData<String> logFileEditor;

	    private final IPopupPropertyData<String> logFileTokenPopup;

	    private final IPropertyData<String> reportFileEditor;

	    private final IPopupPropertyData<String> reportFileTokenPopup;

	    private final IPropertyData<Boolean> enhanceLogFileCheckbox;

	    private final IPropertyData<String> preimportGroupLabel;

	    private final IPropertyData<String> preimportCmdLineEditor;

	    private final IPropertyData<Boolean> addImportFileNameCheckbox;

	    private final IPropertyData<Boolean> addImportConfigKeyCheckbox;

	    private final IPropertyData<String> postimportGroupLabel;

	    private final IPropertyData<String> postimportCmdLineEditor;

	    private final IPropertyData<String> importJobGroupLabel;

	    private final IPropertyData<Integer> jobExpirationPeriodEditor;

	    /**
	     * Used only in init, to fetch the existing configs whose names the config name must not
	     * reuse.
	     */
	    private final ITransferConfigDataAcc dataProvider;

	    private final Locale locale;

	    /**
	     * Called from this class's constructor, after init, so an override runs before the
	     * subclass constructor body and cannot rely on subclass fields set there.
	     */
	    protected abstract List<IPropertyData<?>> getExtendedProperties();

	    /**
	     * Runs at the end of flushDataValues, after the base values have been written to the
	     * config.
	     */
	    protected abstract void flushExtendedDataValues();

	    /**
	     * Consulted only for property ids that isSerializeValidator does not already accept.
	     */
	    protected abstract boolean isSerializeExtendedValidator(IPropertyId propertyId, IConstrainValidator validator);

	    /**
	     * Supplies the serializer for every id except the two token popups.
	     */
	    protected abstract IValueSerializer getExtendedValueSerializer(IPropertyId propertyId);

	    /**
	     * The whole answer of getPropertiesToSubmitOnChange, since the base properties add no
	     * entries of their own.
	     */
	    protected abstract List<IPropertyId> getExtendedPropertiesToSubmitOnChange(IPropertyId propertyId);

	    /**
	     * Order matters here: all base properties must exist and sit in the map before init fills
	     * them, and the extended properties are added last.
	     */
	    protected ImportConfigFileStepModel(final Locale locale, final ITransferConfigDataAcc dataProvider, final
	    ICommonImportConfig impConfig) {
	        this.impConfig = impConfig;
	        // The same locale drives the resource texts and every validator's messages.
	        this.resourceMgr = ResourceMgr.getInstance(locale);
	        this.dataProvider = dataProvider;
	        this.locale = locale;

	        propertyDataMap = new HashMap<IPropertyId, IPropertyData<?>>();

	        final IPropertyDataFactory factory = IF.getPropertyDataFactory();

	        fileGroupLabel = factory.createTextData(ImportConfigFileStepModelPropertyId.FileGroupLabel);
	        putPropertyData(fileGroupLabel);
	        
	        configNameEditor = factory.createTextData(ImportConfigFileStepModelPropertyId.ConfigNameEditor);
	        putPropertyData(configNameEditor);
	        // The maximum length comes from UntData for field 15, the same field flushDataValues
	        // writes this value to.
	        configNameEditor.addValidator(new MandatoryValidator<String>(locale));
	        configNameEditor.addValidator(MaxLengthValidator.createValidator(locale, UntData.getUntFieldLength(15)));

	        importFileEditor = factory.createTextData(ImportConfigFileStepModelPropertyId.ImportFileEditor);
	        putPropertyData(importFileEditor);
	        importFileEditor.addValidator(new MandatoryValidator<String>(locale));
	        importFileEditor.addValidator(MaxLengthValidator.createValidator(locale, UntData.getUntFieldLength(19)));

	        logFileEditor = factory.createTextData(ImportConfigFileStepModelPropertyId.LogFileEditor);
	        putPropertyData(logFileEditor);
	        logFileEditor.addValidator(new MandatoryValidator<String>(locale));
	        logFileEditor.addValidator(MaxLengthValidator.createValidator(locale, UntData.getUntFieldLength(20)));

	        logFileTokenPopup = factory.createPopupPropertyData(ImportConfigFileStepModelPropertyId.LogFileTokenPopup,
	                String.class);
	        putPropertyData(logFileTokenPopup);
	        
	        reportFileEditor = factory.createTextData(ImportConfigFileStepModelPropertyId.ReportFileEditor);
	        putPropertyData(reportFileEditor);
	        // The report file is optional, so it gets only a length check and no mandatory
	        // validator.
	        reportFileEditor.addValidator(MaxLengthValidator.createValidator(locale, UntData.getUntFieldLength(37)));

	        reportFileTokenPopup = factory.createPopupPropertyData(ImportConfigFileStepModelPropertyId.ReportFileTokenPopup,
	        		String.class);
	        putPropertyData(reportFileTokenPopup);	        

	        enhanceLogFileCheckbox = factory.createBooleanData(ImportConfigFileStepModelPropertyId.EnhanceLogFileCheckbox);
	        putPropertyData(enhanceLogFileCheckbox);

	        preimportGroupLabel = factory.createTextData(ImportConfigFileStepModelPropertyId.PreimportGroupLabel);
	        putPropertyData(preimportGroupLabel);

	        preimportCmdLineEditor = factory.createTextData(ImportConfigFileStepModelPropertyId.PreimportCmdLineEditor);
	        putPropertyData(preimportCmdLineEditor);

	        addImportFileNameCheckbox = factory.createBooleanData(ImportConfigFileStepModelPropertyId.AddImportFileNameCheckbox);
	        putPropertyData(addImportFileNameCheckbox);

	        addImportConfigKeyCheckbox = factory.createBooleanData(ImportConfigFileStepModelPropertyId.AddImportConfigKeyCheckbox);
	        putPropertyData(addImportConfigKeyCheckbox);

	        postimportGroupLabel = factory.createTextData(ImportConfigFileStepModelPropertyId.PostimportGroupLabel);
	        putPropertyData(postimportGroupLabel);

	        postimportCmdLineEditor = factory.createTextData(ImportConfigFileStepModelPropertyId.PostimportCmdLineEditor);
	        putPropertyData(postimportCmdLineEditor);

	        importJobGroupLabel = factory.createTextData(ImportConfigFileStepModelPropertyId.ImportJobGroupLabel);
	        putPropertyData(importJobGroupLabel);

	        jobExpirationPeriodEditor = factory.createIntegerData(ImportConfigFileStepModelPropertyId.JobExpirationPeriodEditor);
	        // Limits input to 0..32767, so the cast to short in flushDataValues keeps the value
	        // unchanged.
	        jobExpirationPeriodEditor.addValidator(new NumericInputValidator<Integer>(locale, 0, (int) Short.MAX_VALUE));
	        putPropertyData(jobExpirationPeriodEditor);

	        // Reads from impConfig and dataProvider, which were assigned above, and fills the
	        // property objects created above.
	        init();

	        // Extended properties are added after init, and a property whose id matches a base id
	        // replaces the base entry in the map.
	        final List<IPropertyData<?>> extProperties = getExtendedProperties();
	        for (IPropertyData<?> property : extProperties) {
	            putPropertyData(property);
	        }
	    }

	    public ICommonImportConfig getImpConfig() {
	        return impConfig;
	    }

	    public ResourceMgr getResourceMgr() {
	        return resourceMgr;
	    }

	    @Override
	    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
	        return getExtendedPropertiesToSubmitOnChange(changedProperty);
	    }

	    @Override
	    public IValueSerializer getValueSerializer(IPropertyId id) {
	        final IValueSerializer serializer;
	        // The token popups hold plain strings, so they use the string serializer instead of
	        // asking the subclass.
	        if (id.equals(ImportConfigFileStepModelPropertyId.LogFileTokenPopup) || id.equals(ImportConfigFileStepModelPropertyId
	                .ReportFileTokenPopup)) {
	            serializer = DefaultValueSerializer.STRING_SERIALIZER;
	        } else {
	            serializer = getExtendedValueSerializer(id);
	        }
	        return serializer;
	    }

	    @Override
	    public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
	        // The five listed ids are accepted whatever the validator is; for every other id,
	        // ConfigNameEditor included, the subclass decides.
	        return propertyId.equals(ImportConfigFileStepModelPropertyId.LogFileTokenPopup) || propertyId.equals
	                (ImportConfigFileStepModelPropertyId.ImportFileEditor) || propertyId.equals
	                (ImportConfigFileStepModelPropertyId.LogFileEditor) || propertyId.equals
	                (ImportConfigFileStepModelPropertyId.ReportFileEditor) || propertyId.equals
	                (ImportConfigFileStepModelPropertyId.JobExpirationPeriodEditor) || isSerializeExtendedValidator(propertyId, validator);
	    }

	    @Override
	    public <T> void setPropertyDataValue(IPropertyId id, T value) {
	    	//A_NO_OP Model 
	        
	    }

	    @Override
	    public List<IPropertyId> getAllProperties() {
	        // Returns a new list each call, so callers can change it without touching the map; its
	        // order follows the HashMap and is not fixed.
	        return new ArrayList<IPropertyId>(propertyDataMap.keySet());
	    }

	    @Override
	    public IPropertyData<?> getPropertyData(IPropertyId id) {
	        // Returns null for an id that was never registered.
	        return propertyDataMap.get(id);
	    }

	    @Override
	    public void flushDataValues() {
	        // Walks every registered property; ids with no branch below, such as group labels,
	        // token popups and extended properties, are skipped here and left to
	        // flushExtendedDataValues.
	        final Iterator<IPropertyId> iter = propertyDataMap.keySet().iterator();
	        while (iter.hasNext()) {
	            final IPropertyId impCfgId = iter.next();
	            final IPropertyData<?> data = getPropertyData(impCfgId);
	            final Object value = data.getValue();
	            if (data != null) {
	                // Each branch writes to the same field number or flag bit that init read, so a
	                // value loaded and left unedited goes back unchanged.
	                if (ImportConfigFileStepModelPropertyId.ConfigNameEditor.equals(impCfgId)) {
	                    impConfig.setUntStringValue(15, (String) value);
	                } else if (ImportConfigFileStepModelPropertyId.ImportFileEditor.equals(impCfgId)) {
	                    impConfig.setUntStringValue(19, (String) value);
	                } else if (ImportConfigFileStepModelPropertyId.LogFileEditor.equals(impCfgId)) {
	                    impConfig.setUntStringValue(20, (String) value);
	                } else if (ImportConfigFileStepModelPropertyId.ReportFileEditor.equals(impCfgId)) {
	                    impConfig.setUntStringValue(37, (String) value);
	                } else if (ImportConfigFileStepModelPropertyId.EnhanceLogFileCheckbox.equals(impCfgId)) {
	                    // setFlag re-reads the config's flags on every call, so the three checkbox
	                    // bits are updated independently of one another.
	                    setFlag(8, (Boolean) value);
	                } else if (ImportConfigFileStepModelPropertyId.PreimportCmdLineEditor.equals(impCfgId)) {
	                    impConfig.setPreprocessCommand((String) value);
	                } else if (ImportConfigFileStepModelPropertyId.AddImportFileNameCheckbox.equals(impCfgId)) {
	                    setFlag(1, (Boolean) value);
	                } else if (ImportConfigFileStepModelPropertyId.AddImportConfigKeyCheckbox.equals(impCfgId)) {
	                    setFlag(2, (Boolean) value);
	                } else if (ImportConfigFileStepModelPropertyId.PostimportCmdLineEditor.equals(impCfgId)) {
	                    impConfig.setPostprocessCommand((String) value);
	                } else if (ImportConfigFileStepModelPropertyId.JobExpirationPeriodEditor.equals(impCfgId)) {
	                    // The validator keeps the value within 0..Short.MAX_VALUE, so narrowing it
	                    // to short does not wrap.
	                    impConfig.setUntIntValue(36, (short) ((Integer) value).intValue());
	                }
	            }
	        }

	        // Called after the base loop, so a subclass that writes the same config field or flag
	        // bit wins.
	        flushExtendedDataValues();
	    }

	    private void init() {
	        // Read once here, before setFlag can change anything, and tested below against bits 8,
	        // 1 and 2.
	        final int flags = impConfig.getImportFlags();

	        fileGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.FileGroupLabel));

	        configNameEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.ConfigNameEditor));
	        configNameEditor.setValue(impConfig.getName());
	        // Collects the names of all configs that share this config's kty key, using the
	        // UntData name getter for each one.
	        final List<String> notAllowedNames = Lists.transform(dataProvider.getAllConfigs(impConfig.getKtyKey()), new
	                Function<UntData, String>() {
	                    @Override
	                    public String apply(UntData in) {
	                        return in.getUntbezc();
	                    }
	                });
	        // Removes the config's current name so that saving without renaming does not fail the
	        // uniqueness check.
	        notAllowedNames.remove(configNameEditor.getValue());
	        // Added after setValue, so this validator checks against the names as they were when
	        // the step opened.
	        configNameEditor.addValidator(NameUniquenessValidator.createValidator(locale, notAllowedNames));

	        importFileEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.ImportFileEditor));
	        importFileEditor.setValue(impConfig.getImportFilePath());

	        logFileEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.LogFileEditor));
	        logFileEditor.setValue(impConfig.getImportLogPath());
	        // Fills the popup with the log file token set, using the resource manager's locale for
	        // its labels.
	        PropertyDataUtils.initTokenPopup(logFileTokenPopup, PropertyDataUtils.LOG_FILE_TOKENS, resourceMgr.getLocale());

	        reportFileEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.ReportFileEditor));
	        reportFileEditor.setValue(impConfig.getImportReportPath());
	        PropertyDataUtils.initTokenPopup(reportFileTokenPopup, PropertyDataUtils.REPORT_FILE_TOKENS, resourceMgr.getLocale());	        

	        enhanceLogFileCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.EnhanceLogFileCheckbox));
	        // The checkbox is on when bit 8 is set; for example, flags 9 (binary 1001) turns on
	        // this box and AddImportFileName but not AddImportConfigKey.
	        enhanceLogFileCheckbox.setValue((flags & 8) != 0);

	        preimportGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.PreimportGroupLabel));

	        preimportCmdLineEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.PreimportCmdLineEditor));
	        preimportCmdLineEditor.setValue(impConfig.getPreprocessCommand());

	        addImportFileNameCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.AddImportFileNameCheckbox));
	        addImportFileNameCheckbox.setValue((flags & 1) != 0);

	        addImportConfigKeyCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.AddImportConfigKeyCheckbox));
	        addImportConfigKeyCheckbox.setValue((flags & 2) != 0);

	        postimportGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.PostimportGroupLabel));

	        postimportCmdLineEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.PostimportCmdLineEditor));
	        postimportCmdLineEditor.setValue(impConfig.getPostprocessCommand());

	        importJobGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.ImportJobGroupLabel));

	        jobExpirationPeriodEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.JobExpirationPeriodEditor));
	        // Field 36 is the field flushDataValues writes back for the expiration period.
	        jobExpirationPeriodEditor.setValue(impConfig.getUntIntValue(36));
	    }

	    private void putPropertyData(final IPropertyData<?> propertyData) {
	        // A second property with the same id overwrites the first, so the map holds one entry
	        // per id.
	        propertyDataMap.put(propertyData.getId(), propertyData);
	    }

	    /**
	     * Sets or clears the given bits in the config's flags and leaves the others as they are;
	     * for example, flags 11 (binary 1011) with flagValue 2 and isSet false becomes 11 & ~2 =
	     * 9, and flags 3 with flagValue 8 and isSet true becomes 3 | 8 = 11.
	     */
	    protected void setFlag(int flagValue, boolean isSet) {
	        int flags = impConfig.getImportFlags();
	        if (isSet) {
	            flags = (flags | flagValue);
	        } else {
	            flags = (flags & (~flagValue));
	        }
	        impConfig.setImportFlags(flags);
	    }

}
