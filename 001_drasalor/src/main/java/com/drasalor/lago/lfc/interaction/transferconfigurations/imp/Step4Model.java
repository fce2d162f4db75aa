/*
 * Backs one wizard step that lets a user edit the import options of a StdImport2Config through
 * property-editor data objects. The constructor builds one data object per option, but only for
 * the import categories the config defines, so the set of properties differs from config to
 * config. Each starting value is read from a bit of the config's import flag words, from config
 * sections, or from stored presets. User input arrives through setPropertyDataValue, which also
 * locks, unlocks and resets dependent options. flushDataValues writes every value back into the
 * same config object, one flag bit at a time, mirroring the bits that were read at construction.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imp;

import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.impconfig.UnkImportFlags;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enum2resource.FieldScopeEnum2Resource;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.EditImportConfigResId;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Package-private step model for the import-configuration wizard. Every data object it exposes is
 * created once, in the constructor. After that, only their values and read-only states change.
 */
final class Step4Model implements IStepModel {
  private static final int DEFAULT_PAGES_PER_DOC = 2;

  /**
   * The config is both read and written by this class. Values are taken from it when the controls
   * are built, and flushDataValues writes them back to it.
   */
  private final StdImport2Config impConfig;

  /**
   * Obtained for the server locale, so every label and validator message on this step uses that
   * locale.
   */
  private final ResourceMgr resourceMgr;

  /**
   * Keyed by property id and filled only with the controls that init actually created. Ids of
   * categories the config lacks are never added, so getPropertyData returns null for them.
   */
  private final Map<ImportConfigPropertyId, IPropertyData<?>> propertyDataMap;

  /**
   * Created only when the Features section enables ProjectLocks, so it may stay null.
   * flushDataValues checks for null before using it.
   */
  private IPropertyData<Boolean> importIntoLockedCatalogsCheckbox;

  private IPropertyData<Boolean> useCatalogImportKeyCheckbox;

  private IPropertyData<Boolean> importIntoDoneProjectsCheckbox;

  private IPropertyData<Boolean> compressDocumentsCheckbox;

  private IPropertyData<Boolean> createDocumentsAllCatalogVarsCheckbox;

  private IPropertyData<Boolean> copyDocumentsCheckbox;

  private IPropertyData<Boolean> copyDocumentFilesCheckbox;

  /**
   * Integer editor limited by a validator to the range 1 to Short.MAX_VALUE. It is written back to
   * the config only when a document category exists.
   */
  private IPropertyData<Integer> pagesPerDocumentEditor;

  private IPropertyData<Boolean> applyPageLayoutCheckbox;

  private IPropertyData<Boolean> applyElementLayoutCheckbox;

  private IPropertyData<Boolean> forceApplyElementLayoutCheckbox;

  private IPropertyData<Boolean> copyElementsCheckbox;

  private IPropertyData<Boolean> componentPickupCheckbox;

  /**
   * Holds a configuration name rather than a flag. The built-in default entry uses the marker
   * value "ComponentPickup".
   */
  private IPopupPropertyData<String> componentPickupConfigPopup;

  private IPropertyData<Boolean> componentPickupNewElementVariantsCheckbox;

  private IPropertyData<Boolean> componentPickupChangedAezCheckbox;

  private IPropertyData<Boolean> replaceContextPlaceholdersCheckbox;

  private IPropertyData<Boolean> keepComponentsOnElementActivationCheckbox;

  private IPropertyData<Boolean> keepComponentsOnElementMoveCheckbox;

  private IPropertyData<Boolean> createPezCheckbox;

  private IPropertyData<Boolean> deleteMissingPezCheckbox;

  /**
   * Its value is the complete category flag word of the component category, not a single bit.
   */
  private IPopupPropertyData<Integer> exisitingComponentsActionPopup;

  private IPropertyData<String> textEndMarkEditor;

  private IPropertyData<Boolean> departmentUseKeyCheckbox;

  private IPropertyData<Boolean> copyArticlesCheckbox;

  private IPropertyData<Boolean> deleteMissingArticleReferencesCheckbox;

  private IPropertyData<Boolean> suppressUpdateOfFieldsCheckbox;

  private IPropertyData<Boolean> updateArticleTypeOfArticles;

  private IPropertyData<Boolean> oldArticlePropertiesCheckbox;

  private IPropertyData<Boolean> usePropertyTypeImportKeyCheckbox;

  private IPropertyData<Boolean> suppressCreationOfPropertyTypesCheckbox;

  private IPropertyData<Boolean> suppressWarningsUnknownPropertyTypesCheckbox;

  private IPropertyData<Boolean> autoCompletePropertiesOfHierarchicalMenusCheckbox;

  /**
   * Holds a property category key, or -1 while creation of property types is suppressed. Only
   * values above zero are ever stored as a preset.
   */
  private IPopupPropertyData<Integer> componentCategoryCreatedPropertyTypesPopup;

  /**
   * Holds a FieldScopeEnum value as a Short, or -1 while creation of property types is suppressed.
   */
  private IPopupPropertyData<Short> componentScopeCreatedPropertyTypesPopup;

  /**
   * Label of the single placeholder option that loadHyphenData shows while the two property-type
   * popups are disabled.
   */
  private static final String HYPHEN = "-";

  /**
   * Starts empty and is replaced in init. The property-type popups reuse this list whenever
   * suppression is switched off again.
   */
  private List<IPropertyOption<Integer>> categoryDataList = new ArrayList<>();

  /**
   * Builds every control immediately. The map must exist before init runs, because each init step
   * puts its controls into it.
   */
  Step4Model(Locale serverLocale, StdImport2Config impConfig) {
    this.impConfig = impConfig;
    this.resourceMgr = ResourceMgr.getInstance(serverLocale);

    this.propertyDataMap = new EnumMap<>(ImportConfigPropertyId.class);
    init();
  }

  /**
   * Copies the map's keys. Because the map is an EnumMap, the ids come out in the enum's
   * declaration order, not in the order the controls were created.
   */
  @Override
  public List<? extends IPropertyId> getAllProperties() {
    List<IPropertyId> retval = new ArrayList<>();
    retval.addAll(propertyDataMap.keySet());
    return retval;
  }

  /**
   * Tells the editor which properties to submit when one changes. Five ids yield a list holding
   * only the changed property itself, so its value reaches setPropertyDataValue and the dependent
   * controls are recomputed. Every other id yields an empty list.
   */
  @Override
  public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
    ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(changedProperty.getPropertyId());
    //
    // do not submit any property by default
    //
    List<IPropertyId> ids = new ArrayList<>();

    if (impCfgId.equals(ImportConfigPropertyId.ApplyPageLayoutCheckbox) ||
        impCfgId.equals(ImportConfigPropertyId.ApplyElementLayoutCheckbox) ||
        impCfgId.equals(ImportConfigPropertyId.ForceApplyElementLayoutCheckbox) ||
        impCfgId.equals(ImportConfigPropertyId.ComponentPickupCheckbox) ||
        impCfgId.equals(ImportConfigPropertyId.CreatePezCheckbox)) {
      ids.add(changedProperty);
    }

    return ids;
  }

  /**
   * The lookup goes through the enum converted from the id's string. It returns null for any
   * property that was not created for this config.
   */
  @Override
  public IPropertyData<?> getPropertyData(IPropertyId id) {
    ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id.getPropertyId());
    return propertyDataMap.get(impCfgId);
  }

  /**
   * Only the existing-components popup gets a serializer, an INT one matching its Integer option
   * values. Null is returned for all other ids.
   */
  @Override
  public IValueSerializer getValueSerializer(IPropertyId id) {
    ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id.getPropertyId());
    IValueSerializer serializer;
    if (impCfgId.equals(ImportConfigPropertyId.ExistingComponentsActionPopup)) {
      serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.INT);
    } else {
      serializer = null;
    }
    return serializer;
  }

  /**
   * The validator argument is ignored; the answer depends on the property alone. It is true
   * exactly for the two editors that init gives validators: the numeric range check on pages per
   * document and the maximum length check on the text end mark.
   */
  @Override
  public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
    ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(propertyId.getPropertyId());
    return impCfgId.equals(ImportConfigPropertyId.PagesPerDocumentEditor) ||
      impCfgId.equals(ImportConfigPropertyId.TextEndMarkEditor);
  }

  /**
   * Stores the new value first and then applies the dependency rules in the switch. The rules read
   * the freshly stored value, so this order matters. Ids without a created control skip storing
   * but still reach the switch.
   */
  @Override
  public <T> void setPropertyDataValue(IPropertyId id, T value) {
    ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id.getPropertyId());
    // The cast is unchecked: the caller must pass a value of the type the control was created
    // with, such as Boolean for checkboxes.
    @SuppressWarnings("unchecked")
    IPropertyData<T> data = (IPropertyData<T>) getPropertyData(impCfgId);
    if (data != null) {
      data.setValue(value);
    }

    switch (impCfgId) {
      // Page layout and element layout exclude each other. Checking one locks the other and clears
      // it. Force apply is usable only while at least one of the two is checked.
      case ApplyPageLayoutCheckbox: {
        applyElementLayoutCheckbox.setReadOnly(applyPageLayoutCheckbox.getValue());
        // Example: page layout becomes true, so element layout turns read-only. If element layout
        // was true, it is set to false here, which leaves force apply enabled because page layout
        // is true.
        if (applyElementLayoutCheckbox.isReadOnly() && applyElementLayoutCheckbox.getValue() != null &&
              applyElementLayoutCheckbox.getValue()) {
          applyElementLayoutCheckbox.setValue(false);
        }

        // If both layout options are now false, force apply becomes read-only. Its checked state
        // is then cleared just below, so no forced layout survives without a layout option.
        forceApplyElementLayoutCheckbox.setReadOnly(!applyPageLayoutCheckbox.getValue() &&
          !applyElementLayoutCheckbox.getValue());
        if (forceApplyElementLayoutCheckbox.isReadOnly() && forceApplyElementLayoutCheckbox.getValue() != null &&
              forceApplyElementLayoutCheckbox.getValue()) {
          forceApplyElementLayoutCheckbox.setValue(false);
        }
        break;
      }

      // Mirror of the page layout case with the roles of the two layout checkboxes swapped.
      case ApplyElementLayoutCheckbox: {
        applyPageLayoutCheckbox.setReadOnly(applyElementLayoutCheckbox.getValue());
        if (applyPageLayoutCheckbox.isReadOnly() && applyPageLayoutCheckbox.getValue() != null &&
              applyPageLayoutCheckbox.getValue()) {
          applyPageLayoutCheckbox.setValue(false);
        }

        forceApplyElementLayoutCheckbox.setReadOnly(!applyPageLayoutCheckbox.getValue() &&
          !applyElementLayoutCheckbox.getValue());
        if (forceApplyElementLayoutCheckbox.isReadOnly() && forceApplyElementLayoutCheckbox.getValue() != null &&
              forceApplyElementLayoutCheckbox.getValue()) {
          forceApplyElementLayoutCheckbox.setValue(false);
        }
        break;
      }

      // The configuration popup and the new element variants option are editable only while
      // component pickup is checked. Their values are kept when they are locked.
      case ComponentPickupCheckbox: {
        componentPickupConfigPopup.setReadOnly(!componentPickupCheckbox.getValue());
        componentPickupNewElementVariantsCheckbox.setReadOnly(!componentPickupCheckbox.getValue());
        break;
      }

      // Delete missing is meaningful only together with create. Unchecking create locks delete
      // missing and clears it; checking create only unlocks it.
      case CreatePezCheckbox: {
        deleteMissingPezCheckbox.setReadOnly(!createPezCheckbox.getValue());
        if (Boolean.FALSE.equals(createPezCheckbox.getValue())) {
          deleteMissingPezCheckbox.setValue(false);
        }
        break;
      }

      // Both property-type popups are locked while creation is suppressed. Their option lists are
      // swapped between the hyphen placeholder and the real choices.
      case SuppressCreationOfPropertyTypesCheckbox: {
        componentCategoryCreatedPropertyTypesPopup.setReadOnly(suppressCreationOfPropertyTypesCheckbox.getValue());
        componentScopeCreatedPropertyTypesPopup.setReadOnly(suppressCreationOfPropertyTypesCheckbox.getValue());

        if (Boolean.TRUE.equals(suppressCreationOfPropertyTypesCheckbox.getValue())) {

          // The placeholder option carries -1. flushDataValues writes presets only for values
          // above zero, so while suppressed the stored presets are not touched.
          List<IPropertyOption<Integer>> hyphenData = loadHyphenData(Integer.class);
          componentCategoryCreatedPropertyTypesPopup.setPropertyOptions(hyphenData);
          if (!hyphenData.isEmpty()) {
            componentCategoryCreatedPropertyTypesPopup.setValue(hyphenData.get(0).getData());
          }

          List<IPropertyOption<Short>> hyphenOptions = loadHyphenData(Short.class);
          componentScopeCreatedPropertyTypesPopup.setPropertyOptions(hyphenOptions);
          if (!hyphenOptions.isEmpty()) {
            componentScopeCreatedPropertyTypesPopup.setValue(hyphenOptions.get(0).getData());
          }

        } else {

          // When unsuppressed, the first category becomes the selection rather than the stored
          // preset. An empty category list leaves the value at -1, which is not flushed.
          componentCategoryCreatedPropertyTypesPopup.setPropertyOptions(categoryDataList);
          if (!categoryDataList.isEmpty()) {
            componentCategoryCreatedPropertyTypesPopup.setValue(categoryDataList.get(0).getData());
          }

          // The scope list is rebuilt each time and its first entry, the variant scope, is
          // selected.
          List<IPropertyOption<Short>> scopesForPropertyTypes = getScopesForPropertyTypes(resourceMgr.getLocale());
          componentScopeCreatedPropertyTypesPopup.setPropertyOptions(scopesForPropertyTypes);

          if (!scopesForPropertyTypes.isEmpty()) {
            componentScopeCreatedPropertyTypesPopup.setValue(scopesForPropertyTypes.get(0).getData());
          }
        }
        break;
      }

      default:
        /*
         * nothing to do
         */
    }
  }

  /**
   * Writes every control back into impConfig. Each section runs only when the matching category
   * definition exists, which mirrors the checks in the init methods, so the controls used inside a
   * section have been created. Each setFlag call reads and rewrites the whole flag word, so the
   * calls are independent of their order.
   */
  @Override
  public void flushDataValues() {
    // Set when a document, element or article section runs. It later decides, together with
    // article assignments and prices, whether the compression bit is written.
    boolean isDocCompression = false;
    if (importIntoLockedCatalogsCheckbox != null) {
      // Inverted bit: 65536 is the same 0x10000 mask read in initCommonControls, and it is set
      // when the checkbox is unchecked.
      setFlag(65536, !importIntoLockedCatalogsCheckbox.getValue());
    }
    if (useCatalogImportKeyCheckbox != null) {
      setFlag(1048576, useCatalogImportKeyCheckbox.getValue());
    }
    // This checkbox is always created in initCommonControls, so no null check is needed.
    setFlag(67108864, importIntoDoneProjectsCheckbox.getValue());

    // The document controls are always created when a document category exists, because
    // isCompressionOnly is then false.
    if (impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT) != null) {
      setFlag(2097152, createDocumentsAllCatalogVarsCheckbox.getValue());
      setFlag(4194304, copyDocumentsCheckbox.getValue());
      setFlag(8388608, copyDocumentFilesCheckbox.getValue());
      // Writes the page count into unit int slot 33. Validation keeps it between 1 and
      // Short.MAX_VALUE.
      impConfig.setUntIntValue(33, pagesPerDocumentEditor.getValue());
      isDocCompression = true;
    }

    if (impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT) != null) {
      setFlag(16384, applyPageLayoutCheckbox.getValue());
      setFlag(8192, applyElementLayoutCheckbox.getValue());
      // Integer.MIN_VALUE is the sign bit, 0x80000000, the same mask used to read force apply in
      // initElementControls.
      setFlag(Integer.MIN_VALUE, forceApplyElementLayoutCheckbox.getValue());
      setFlag(131072, copyElementsCheckbox.getValue());
      setFlag(64, componentPickupCheckbox.getValue());

      // The pickup configuration is written only when the user changed the popup, so an untouched
      // popup leaves the stored setting as it is.
      if (componentPickupConfigPopup.isChanged()) {
        String pickupCfgName = componentPickupConfigPopup.getValue();
        // The built-in default option is stored as null rather than by its marker name.
        if ("ComponentPickup".equals(pickupCfgName)) {
          pickupCfgName = null;
        }
        IConfigSection pickupSection = null;
        // Searches the config's sections by exact name and creates the section if it is missing,
        // so the setting always has somewhere to go.
        IConfigSection[] allSections = impConfig.getConfig().getSections();
        for (IConfigSection section : allSections) {
          if (section.getName().equals("ComponentPickupConfigurations")) {
            pickupSection = section;
            break;
          }
        }
        if (pickupSection == null) {
          try {
            pickupSection = impConfig.getConfig().addSection("ComponentPickupConfigurations");
          } catch (ComoException e) {
            // A failure to add the section escapes as an unchecked ComoRuntimeException, aborting
            // the rest of the flush. Flags already written before this point stay written.
            throw new ComoRuntimeException(e);
          }
        }
        pickupSection.setValue("DefaultPickupSetting", pickupCfgName);
      }
      // Inverted bit: 536870912 is 0x20000000, and it is set when the new element variants
      // checkbox is unchecked.
      setFlag(536870912, !componentPickupNewElementVariantsCheckbox.getValue());
      setFlag(256, componentPickupChangedAezCheckbox.getValue());
      setFlag(512, keepComponentsOnElementActivationCheckbox.getValue());
      setFlag(1024, keepComponentsOnElementMoveCheckbox.getValue());
      setFlag(16777216, createPezCheckbox.getValue());
      setFlag(33554432, deleteMissingPezCheckbox.getValue());
      isDocCompression = true;
    }

    // The component action replaces the whole category flag word with the chosen option value: 0,
    // UNKIMP_INS_NEW_ONLY or UNKIMP_REPLACE_RAWTEXT.
    if (impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT) != null) {
      impConfig.setCategoryFlags(UnkCategoryEnum.UNKKTG_COMPONENT, exisitingComponentsActionPopup.getValue());
      // Slot 25 is the same unit field whose length bounds the text end mark validator.
      impConfig.setUntStringValue(25, textEndMarkEditor.getValue());
      setFlag(268435456, replaceContextPlaceholdersCheckbox.getValue());
    }
    else {
      // Without a component category the end mark is cleared to an empty string rather than left
      // as it was.
      impConfig.setUntStringValue(25, "");
    }

    // The masks here match initArticleControls: import flags 0x800, 0x1000, 0x40000000, 4 and
    // 0x8000000, and flag word 3 bits 1, 8, 2, 4 and 32.
    if (impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE) != null) {
      setFlag(2048, departmentUseKeyCheckbox.getValue());
      setFlag(4096, copyArticlesCheckbox.getValue());
      setFlag(1073741824, deleteMissingArticleReferencesCheckbox.getValue());
      setFlag3(1, suppressUpdateOfFieldsCheckbox.getValue());
      setFlag3(8, updateArticleTypeOfArticles.getValue());
      setFlag(4, oldArticlePropertiesCheckbox.getValue());
      setFlag(134217728, usePropertyTypeImportKeyCheckbox.getValue());
      setFlag3(2,
        suppressCreationOfPropertyTypesCheckbox.getValue());
      setFlag3(4,
        suppressWarningsUnknownPropertyTypesCheckbox.getValue());
      setFlag3(32,
        autoCompletePropertiesOfHierarchicalMenusCheckbox.getValue());
      isDocCompression = true;
    }

    // The compression checkbox exists only when compression is enabled in the Compressor section.
    // Its bit, 0x80000, is written only if some category that can carry documents is configured.
    if (compressDocumentsCheckbox != null) {
      if (isDocCompression || impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ARTASSIGN) != null ||
            impConfig.getCategoryDef(
              UnkCategoryEnum.UNKKTG_PRICE) != null) {
        setFlag(524288, compressDocumentsCheckbox.getValue());
      }
    }

    // Values of zero or less are skipped, including the -1 placeholder. An earlier preset is then
    // left unchanged rather than cleared.
    if (componentCategoryCreatedPropertyTypesPopup != null) {
      if (componentCategoryCreatedPropertyTypesPopup.getValue() != null &&
            componentCategoryCreatedPropertyTypesPopup.getValue() > 0) {
        // The chosen category key becomes a HirKeyObj with 0 as its second part.
        impConfig.setPropertyCategoryPreset(
          new HirKeyObj(componentCategoryCreatedPropertyTypesPopup.getValue(), 0));
      }
    }

    // Same rule as the category preset: only positive values are converted with
    // FieldScopeEnum.getEnum and stored.
    if (componentScopeCreatedPropertyTypesPopup != null) {
      if (componentScopeCreatedPropertyTypesPopup.getValue() != null &&
            componentScopeCreatedPropertyTypesPopup.getValue() > 0) {
        impConfig.setPropertyTypeFieldScopePreset(FieldScopeEnum.getEnum(
          componentScopeCreatedPropertyTypesPopup.getValue()));
      }
    }
  }

  /**
   * Categories are loaded first because initArticleControls puts categoryDataList into its popup.
   * Each later step returns early when its category is absent, leaving those fields null.
   */
  private void init() {

    // initiate categories
    categoryDataList = loadCategoryData();

    initCommonControls();

    initDocumentControls();

    initElementControls();

    initComponentControls();

    initArticleControls();
  }

  /**
   * Builds the controls shown for every config: a group label, the locked catalogs option when
   * project locks are on, and two checkboxes that are always present.
   */
  private void initCommonControls() {
    IConfigSection featuresSection;
    featuresSection = impConfig.getConfigSection("Features");
    // A missing Features section counts as disabled. A null from getBoolean is handled by the null
    // check below.
    Boolean isProjectLockEnabled = featuresSection == null ? Boolean.FALSE : featuresSection
        .getBoolean("ProjectLocks");
    IPropertyDataFactory factory = IF.getPropertyDataFactory();
    int flags = impConfig.getImportFlags();

    ITypedPropertyData<String> commonGroupLabel = factory.createTextData(ImportConfigPropertyId.CommonGroupLabel);
    commonGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.CommonGroupLabel));
    propertyDataMap.put(ImportConfigPropertyId.CommonGroupLabel, commonGroupLabel);

    if (isProjectLockEnabled != null && isProjectLockEnabled.booleanValue()) {
      importIntoLockedCatalogsCheckbox = factory.createBooleanData(ImportConfigPropertyId.ImportIntoLockedCatalogsCheckbox);
      importIntoLockedCatalogsCheckbox.setDefaultName(resourceMgr.getText(
        EditImportConfigResId.ImportIntoLockedCatalogsCheckbox));
      // Inverted mapping: the checkbox is checked when bit 0x10000 is clear. Example: flags
      // 0x10000 gives unchecked, flags 0 gives checked.
      importIntoLockedCatalogsCheckbox.setValue(Boolean.valueOf((flags & 0x10000) == 0));
      propertyDataMap.put(ImportConfigPropertyId.ImportIntoLockedCatalogsCheckbox, importIntoLockedCatalogsCheckbox);
    }

    useCatalogImportKeyCheckbox = factory.createBooleanData(ImportConfigPropertyId.UseCatalogImportKeyCheckbox);
    useCatalogImportKeyCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.UseCatalogImportKeyCheckbox));
    useCatalogImportKeyCheckbox.setValue(Boolean.valueOf((flags & 0x100000) != 0));
    propertyDataMap.put(ImportConfigPropertyId.UseCatalogImportKeyCheckbox, useCatalogImportKeyCheckbox);

    importIntoDoneProjectsCheckbox = factory.createBooleanData(ImportConfigPropertyId.ImportIntoDoneProjectsCheckbox);
    importIntoDoneProjectsCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.ImportIntoDoneProjectsCheckbox));
    importIntoDoneProjectsCheckbox.setValue(Boolean.valueOf((flags & 0x4000000) != 0));
    propertyDataMap.put(ImportConfigPropertyId.ImportIntoDoneProjectsCheckbox, importIntoDoneProjectsCheckbox);
  }

  /**
   * Decides between three outcomes: no document controls at all, fully editable controls, or
   * read-only controls that are shown only so the compression option can be offered.
   */
  private void initDocumentControls() {
    IConfigSection cfgSection = null;
    Boolean isCompressionOnly = null;

    // A missing Compressor section and a missing CompressionEnabled value both count as disabled,
    // so the later unboxing never meets null.
    cfgSection = impConfig.getConfigSection("Compressor");
    Boolean isCompressionEnabled = Boolean.valueOf(false);
    if (cfgSection != null) {
      isCompressionEnabled = cfgSection.getBoolean("CompressionEnabled");
    }
    if (isCompressionEnabled == null) {
      isCompressionEnabled = Boolean.valueOf(false);
    }

    // isCompressionOnly stays null when none of the document, element, article assignment, article
    // or price categories exist. It is false with a document category, and true when only the
    // others are present.
    if (impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT) != null) {
      isCompressionOnly = Boolean.valueOf(false);
    } else if ((impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT) != null) ||
                 (impConfig.getCategoryDef(
                   UnkCategoryEnum.UNKKTG_ARTASSIGN) != null) ||
                 (impConfig.getCategoryDef(
                   UnkCategoryEnum.UNKKTG_ARTICLE) != null) ||
                 (impConfig.getCategoryDef(
                   UnkCategoryEnum.UNKKTG_PRICE) != null)) {
      isCompressionOnly = Boolean.valueOf(true);
    }
    // Example: only an element category and compression disabled gives isCompressionOnly true, so
    // the method returns. With compression enabled, it continues and builds read-only document
    // controls beside an editable compress checkbox.
    if ((isCompressionOnly == null) || ((isCompressionOnly.booleanValue()) && (!isCompressionEnabled.booleanValue()))) {
      return;
    }
    IPropertyDataFactory factory = IF.getPropertyDataFactory();
    int flags = impConfig.getImportFlags();

    ITypedPropertyData<String> documentGroupLabel = factory.createTextData(ImportConfigPropertyId.DocumentGroupLabel);
    documentGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.DocumentGroupLabel));
    propertyDataMap.put(ImportConfigPropertyId.DocumentGroupLabel, documentGroupLabel);

    createDocumentsAllCatalogVarsCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.CreateDocumentsAllCatalogVarsCheckbox);
    createDocumentsAllCatalogVarsCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.CreateDocumentsAllCatalogVarsCheckbox));
    createDocumentsAllCatalogVarsCheckbox.setValue(Boolean.valueOf((flags & 0x200000) != 0));
    createDocumentsAllCatalogVarsCheckbox.setReadOnly(isCompressionOnly.booleanValue());
    propertyDataMap.put(ImportConfigPropertyId.CreateDocumentsAllCatalogVarsCheckbox,
      createDocumentsAllCatalogVarsCheckbox);

    copyDocumentsCheckbox = factory.createBooleanData(ImportConfigPropertyId.CopyDocumentsCheckbox);
    copyDocumentsCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.CopyDocumentsCheckbox));
    copyDocumentsCheckbox.setValue(Boolean.valueOf((flags & 0x400000) != 0));
    copyDocumentsCheckbox.setReadOnly(isCompressionOnly.booleanValue());
    propertyDataMap.put(ImportConfigPropertyId.CopyDocumentsCheckbox, copyDocumentsCheckbox);

    copyDocumentFilesCheckbox = factory.createBooleanData(ImportConfigPropertyId.CopyDocumentFilesCheckbox);
    copyDocumentFilesCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.CopyDocumentFilesCheckbox));
    copyDocumentFilesCheckbox.setValue(Boolean.valueOf((flags & 0x800000) != 0));
    copyDocumentFilesCheckbox.setReadOnly(isCompressionOnly.booleanValue());
    propertyDataMap.put(ImportConfigPropertyId.CopyDocumentFilesCheckbox, copyDocumentFilesCheckbox);

    pagesPerDocumentEditor = factory.createIntegerData(ImportConfigPropertyId.PagesPerDocumentEditor);
    pagesPerDocumentEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.PagesPerDocumentEditor));
    // The validator bounds the input from 1 to 32767, the largest Short value.
    pagesPerDocumentEditor.addValidator(new NumericInputValidator<>(resourceMgr.getLocale(), 1,
      (int) Short.MAX_VALUE));
    // A page count of 0 is treated as unset and shown as 2.
    if (impConfig.getPageCount() == 0) {
      pagesPerDocumentEditor.setValue(Integer.valueOf(2));
    } else {
      pagesPerDocumentEditor.setValue(Integer.valueOf(impConfig.getPageCount()));
    }
    pagesPerDocumentEditor.setReadOnly(isCompressionOnly.booleanValue());
    propertyDataMap.put(ImportConfigPropertyId.PagesPerDocumentEditor, pagesPerDocumentEditor);
    // Only here is compressDocumentsCheckbox created. It stays editable even when the other
    // document controls are read-only.
    if (Boolean.TRUE.equals(isCompressionEnabled)) {
      compressDocumentsCheckbox = factory.createBooleanData(ImportConfigPropertyId.CompressDocumentsCheckbox);
      compressDocumentsCheckbox.setDefaultName(
        resourceMgr.getText(EditImportConfigResId.CompressDocumentsCheckbox));
      compressDocumentsCheckbox.setValue(Boolean.valueOf((flags & 0x80000) != 0));
      propertyDataMap.put(ImportConfigPropertyId.CompressDocumentsCheckbox, compressDocumentsCheckbox);
    }
  }

  /**
   * Builds the element controls. They exist only when an element category is defined, matching the
   * element section of flushDataValues.
   */
  private void initElementControls() {
    if (impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT) == null) {
      return;
    }
    IPropertyDataFactory factory = IF.getPropertyDataFactory();
    int flags = impConfig.getImportFlags();

    ITypedPropertyData<String> elementGroupLabel = factory.createTextData(ImportConfigPropertyId.ElementGroupLabel);
    elementGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.ElementGroupLabel));
    propertyDataMap.put(ImportConfigPropertyId.ElementGroupLabel, elementGroupLabel);

    applyPageLayoutCheckbox = factory.createBooleanData(ImportConfigPropertyId.ApplyPageLayoutCheckbox);
    applyPageLayoutCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.ApplyPageLayoutCheckbox));
    applyPageLayoutCheckbox.setValue(Boolean.valueOf((flags & 0x4000) != 0));
    propertyDataMap.put(ImportConfigPropertyId.ApplyPageLayoutCheckbox, applyPageLayoutCheckbox);

    applyElementLayoutCheckbox = factory.createBooleanData(ImportConfigPropertyId.ApplyElementLayoutCheckbox);
    applyElementLayoutCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.ApplyElementLayoutCheckbox));
    applyElementLayoutCheckbox.setValue(Boolean.valueOf((flags & 0x2000) != 0));
    propertyDataMap.put(ImportConfigPropertyId.ApplyElementLayoutCheckbox, applyElementLayoutCheckbox);

    forceApplyElementLayoutCheckbox = factory.createBooleanData(ImportConfigPropertyId.ForceApplyElementLayoutCheckbox);
    forceApplyElementLayoutCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.ForceApplyElementLayoutCheckbox));
    forceApplyElementLayoutCheckbox.setValue(Boolean.valueOf((flags & Integer.MIN_VALUE) != 0));
    propertyDataMap.put(ImportConfigPropertyId.ForceApplyElementLayoutCheckbox, forceApplyElementLayoutCheckbox);

    // Applies the same locking rules that setPropertyDataValue enforces later. Values read from
    // the flags are not cleared here, so conflicting bits appear as two checked, read-only boxes.
    applyPageLayoutCheckbox.setReadOnly(applyElementLayoutCheckbox.getValue());
    applyElementLayoutCheckbox.setReadOnly(applyPageLayoutCheckbox.getValue());
    forceApplyElementLayoutCheckbox.setReadOnly(!applyPageLayoutCheckbox.getValue() &&
      !applyElementLayoutCheckbox.getValue());

    copyElementsCheckbox = factory.createBooleanData(ImportConfigPropertyId.CopyElementsCheckbox);
    copyElementsCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.CopyElementsCheckbox));
    copyElementsCheckbox.setValue(Boolean.valueOf((flags & 0x20000) != 0));
    propertyDataMap.put(ImportConfigPropertyId.CopyElementsCheckbox, copyElementsCheckbox);

    componentPickupCheckbox = factory.createBooleanData(ImportConfigPropertyId.ComponentPickupCheckbox);
    componentPickupCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.ComponentPickupCheckbox));
    componentPickupCheckbox.setValue(Boolean.valueOf((flags & 0x40) != 0));
    propertyDataMap.put(ImportConfigPropertyId.ComponentPickupCheckbox, componentPickupCheckbox);

    // The default entry always comes first and carries the marker "ComponentPickup".
    List<IPropertyOption<String>> configs = new ArrayList<>();
    configs.add(new PropertyOption(resourceMgr.getText(CommonResourcesResId.DEFAULT), "ComponentPickup"));
    String pickupCfgName = "ComponentPickup";
    // Without this section the popup selects the default marker. With it, the selection is
    // whatever DefaultPickupSetting holds.
    IConfigSection pickupCfgSection = impConfig.getConfigSection("ComponentPickupConfigurations");
    if (pickupCfgSection != null) {
      String tmp = pickupCfgSection.getValue("Configurations");
      // Configurations is a comma-separated list of section names. The names are used exactly as
      // split, without trimming.
      String[] names = tmp != null ? tmp.split(",") : new String[0];
      for (String name : names) {
        // Each name is looked up in the central config, not in impConfig. Names whose section or
        // DisplayName is missing are skipped.
        IConfigSection tmpSection = impConfig.getCentralConfig().getSection(name);
        if ((tmpSection != null) && (tmpSection.getValue("DisplayName") != null)) {
          configs.add(new PropertyOption(tmpSection.getValue("DisplayName"), name));
        }
      }

      pickupCfgName = pickupCfgSection.getValue("DefaultPickupSetting");
    }
    componentPickupConfigPopup =
        factory
            .createPopupPropertyData(ImportConfigPropertyId.ComponentPickupConfigurationPopup, String.class);
    componentPickupConfigPopup.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.ComponentPickupConfigPopup));
    componentPickupConfigPopup.setPropertyOptions(configs);
    componentPickupConfigPopup.setValue(pickupCfgName);
    // Locked while component pickup is unchecked, matching the ComponentPickupCheckbox rule in
    // setPropertyDataValue.
    componentPickupConfigPopup.setReadOnly(!componentPickupCheckbox.getValue());
    propertyDataMap.put(ImportConfigPropertyId.ComponentPickupConfigurationPopup, componentPickupConfigPopup);

    componentPickupNewElementVariantsCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.ComponentPickupNewElementVariantsCheckbox);
    componentPickupNewElementVariantsCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.ComponentPickupNewElementsCheckbox));
    // Inverted mapping: checked when bit 0x20000000 is clear.
    componentPickupNewElementVariantsCheckbox.setValue(Boolean.valueOf((flags & 0x20000000) == 0));
    componentPickupNewElementVariantsCheckbox.setReadOnly(!componentPickupCheckbox.getValue());
    propertyDataMap.put(ImportConfigPropertyId.ComponentPickupNewElementVariantsCheckbox,
      componentPickupNewElementVariantsCheckbox);

    componentPickupChangedAezCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.ComponentPickupChangedAezCheckbox);
    componentPickupChangedAezCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.ComponentPickupChangedAezCheckbox));
    componentPickupChangedAezCheckbox.setValue(Boolean.valueOf((flags & 0x100) != 0));
    propertyDataMap.put(ImportConfigPropertyId.ComponentPickupChangedAezCheckbox, componentPickupChangedAezCheckbox);

    keepComponentsOnElementActivationCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.KeepComponentsOnElementActivationCheckbox);
    keepComponentsOnElementActivationCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.KeepComponentsOnElementActivationCheckbox));
    keepComponentsOnElementActivationCheckbox.setValue(Boolean.valueOf((flags &
      0x200) != 0));
    propertyDataMap.put(ImportConfigPropertyId.KeepComponentsOnElementActivationCheckbox,
      keepComponentsOnElementActivationCheckbox);

    keepComponentsOnElementMoveCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.KeepComponentsOnElementMoveCheckbox);
    keepComponentsOnElementMoveCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.KeepComponentsOnElementMoveCheckbox));
    keepComponentsOnElementMoveCheckbox.setValue(Boolean.valueOf((flags & 0x400) != 0));
    propertyDataMap.put(ImportConfigPropertyId.KeepComponentsOnElementMoveCheckbox,
      keepComponentsOnElementMoveCheckbox);

    createPezCheckbox = factory.createBooleanData(ImportConfigPropertyId.CreatePezCheckbox);
    createPezCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.CreatePezCheckbox));
    createPezCheckbox.setValue(Boolean.valueOf((flags & 0x1000000) != 0));
    propertyDataMap.put(ImportConfigPropertyId.CreatePezCheckbox, createPezCheckbox);

    deleteMissingPezCheckbox = factory.createBooleanData(ImportConfigPropertyId.DeleteMissingPezCheckbox);
    deleteMissingPezCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.DeleteMissingPezCheckbox));
    deleteMissingPezCheckbox.setValue(Boolean.valueOf((flags & 0x2000000) != 0));
    // Locked unless create is checked. Unlike setPropertyDataValue, an existing checked state is
    // not cleared here.
    deleteMissingPezCheckbox.setReadOnly(!createPezCheckbox.getValue());
    propertyDataMap.put(ImportConfigPropertyId.DeleteMissingPezCheckbox, deleteMissingPezCheckbox);
  }

  /**
   * Builds the component controls. They exist only when a component category is defined.
   */
  private void initComponentControls() {
    if (impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT) == null) {
      return;
    }
    IPropertyDataFactory factory = IF.getPropertyDataFactory();
    int flags = impConfig.getImportFlags();

    ITypedPropertyData<String> componentGroupLabel = factory.createTextData(ImportConfigPropertyId.ComponentGroupLabel);
    componentGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.ComponentGroupLabel));
    propertyDataMap.put(ImportConfigPropertyId.ComponentGroupLabel, componentGroupLabel);

    // Option values are whole category flag words: 0 for copy, and the two UnkImportFlags
    // constants for skip and replace raw text.
    List<IPropertyOption<Integer>> options = new ArrayList<>();
    options.add(new PropertyOption(resourceMgr.getText(
      EditImportConfigResId.ExistingComponentsActionCopy), Integer.valueOf(0)));
    options.add(new PropertyOption(resourceMgr.getText(
      EditImportConfigResId.ExistingComponentsActionSkip), Integer.valueOf(UnkImportFlags.UNKIMP_INS_NEW_ONLY)));
    options.add(new PropertyOption(resourceMgr.getText(
      EditImportConfigResId.ExistingComponentsActionReplaceRawtext), Integer.valueOf(
      UnkImportFlags.UNKIMP_REPLACE_RAWTEXT)));
    exisitingComponentsActionPopup =
        factory.createPopupPropertyData(ImportConfigPropertyId.ExistingComponentsActionPopup,
          Integer.class);
    exisitingComponentsActionPopup.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.ExistingComponentsActionPopup));
    exisitingComponentsActionPopup.setPropertyOptions(options);
    // The current category flag word is used directly as the selection, and flushDataValues writes
    // the chosen value back as the whole word.
    exisitingComponentsActionPopup.setValue(
      Integer.valueOf(impConfig.getCategoryFlags(UnkCategoryEnum.UNKKTG_COMPONENT)));
    propertyDataMap.put(ImportConfigPropertyId.ExistingComponentsActionPopup, exisitingComponentsActionPopup);

    textEndMarkEditor = factory.createTextData(ImportConfigPropertyId.TextEndMarkEditor);
    textEndMarkEditor.setDefaultName(resourceMgr.getText(EditImportConfigResId.TextEndMarkEditor));
    textEndMarkEditor.setValue(impConfig.getEndOfTextMark());
    propertyDataMap.put(ImportConfigPropertyId.TextEndMarkEditor, textEndMarkEditor);
    // Limits the end mark to the length of unit field 25, the same slot flushDataValues writes it
    // to.
    textEndMarkEditor.addValidator(MaxLengthValidator.createValidator(resourceMgr.getLocale(),
      UntData.getUntFieldLength(25)));

    replaceContextPlaceholdersCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.ReplaceContextPlaceholdersCheckbox);
    replaceContextPlaceholdersCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.ReplaceContextPlaceholdersCheckbox));
    replaceContextPlaceholdersCheckbox.setValue(Boolean.valueOf((flags &
      0x10000000) != 0));
    propertyDataMap.put(ImportConfigPropertyId.ReplaceContextPlaceholdersCheckbox,
      replaceContextPlaceholdersCheckbox);
  }

  /**
   * Builds the article and property-type controls. It reads two flag words: the main import flags
   * and flag word 3.
   */
  private void initArticleControls() {
    if (impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE) == null) {
      return;
    }
    IPropertyDataFactory factory = IF.getPropertyDataFactory();
    int flags = impConfig.getImportFlags();
    // Flag word 3 holds bits 1, 2, 4, 8 and 32 for the options below. setFlag3 writes them back.
    int flags3 = impConfig.getImportFlags3();

    ITypedPropertyData<String> articleGroupLabel = factory.createTextData(ImportConfigPropertyId.ArticleGroupLabel);
    articleGroupLabel.setDefaultName(resourceMgr.getText(EditImportConfigResId.ArticleGroupLabel));
    propertyDataMap.put(ImportConfigPropertyId.ArticleGroupLabel, articleGroupLabel);

    departmentUseKeyCheckbox = factory.createBooleanData(ImportConfigPropertyId.DepartmentUseKeyCheckbox);
    departmentUseKeyCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.DepartmentUseKeyCheckbox));
    departmentUseKeyCheckbox.setValue(Boolean.valueOf((flags & 0x800) != 0));
    propertyDataMap.put(ImportConfigPropertyId.DepartmentUseKeyCheckbox, departmentUseKeyCheckbox);

    copyArticlesCheckbox = factory.createBooleanData(ImportConfigPropertyId.CopyArticlesCheckbox);
    copyArticlesCheckbox.setDefaultName(resourceMgr.getText(EditImportConfigResId.CopyArticlesCheckbox));
    copyArticlesCheckbox.setValue(Boolean.valueOf((flags & 0x1000) != 0));
    propertyDataMap.put(ImportConfigPropertyId.CopyArticlesCheckbox, copyArticlesCheckbox);

    deleteMissingArticleReferencesCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.DeleteMissingArticleReferencesCheckbox);
    deleteMissingArticleReferencesCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.DeleteMissingArticleReferencesCheckbox));
    deleteMissingArticleReferencesCheckbox.setValue(Boolean.valueOf((flags &
      0x40000000) != 0));
    propertyDataMap.put(ImportConfigPropertyId.DeleteMissingArticleReferencesCheckbox,
      deleteMissingArticleReferencesCheckbox);

    suppressUpdateOfFieldsCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.SuppressUpdateOfFieldsCheckbox);
    suppressUpdateOfFieldsCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.SuppressUpdateOfFieldsCheckbox));
    suppressUpdateOfFieldsCheckbox.setValue(Boolean.valueOf(FlagTools.isFlag(flags3,
      1)));
    propertyDataMap.put(ImportConfigPropertyId.SuppressUpdateOfFieldsCheckbox, suppressUpdateOfFieldsCheckbox);

    updateArticleTypeOfArticles =
        factory.createBooleanData(ImportConfigPropertyId.UpdateArticleTypeOfArticlesCheckBox);
    updateArticleTypeOfArticles.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.UpdateArticleTypeOfArticlesCheckBox));
    ImportCategoryDef def = impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE);
    // Updating the article type is allowed only when the article category definition reports no
    // article properties. Otherwise the box is forced unchecked and locked, whatever bit 8 says.
    boolean mayUpdAtyForArts = !def.isArtPropertiesDefinied();
    updateArticleTypeOfArticles.setValue(
      Boolean.valueOf(mayUpdAtyForArts && FlagTools.isFlag(flags3,
        8)));
    updateArticleTypeOfArticles.setReadOnly(!mayUpdAtyForArts);

    propertyDataMap.put(ImportConfigPropertyId.UpdateArticleTypeOfArticlesCheckBox, updateArticleTypeOfArticles);

    ITypedPropertyData<String> articlePropertyGroupLabel =
        factory.createTextData(ImportConfigPropertyId.ArticlePropertyGroupLabel);
    articlePropertyGroupLabel.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.ArticlePropertyGroupLabel));
    propertyDataMap.put(ImportConfigPropertyId.ArticlePropertyGroupLabel, articlePropertyGroupLabel);

    oldArticlePropertiesCheckbox = factory.createBooleanData(ImportConfigPropertyId.OldArticlePropertiesCheckbox);
    oldArticlePropertiesCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.OldArticlePropertiesCheckbox));
    oldArticlePropertiesCheckbox.setValue(Boolean.valueOf((flags & 4) != 0));
    propertyDataMap.put(ImportConfigPropertyId.OldArticlePropertiesCheckbox, oldArticlePropertiesCheckbox);

    usePropertyTypeImportKeyCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.UsePropertyTypeImportKeyCheckbox);
    usePropertyTypeImportKeyCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.UsePropertyTypeImportKey));
    usePropertyTypeImportKeyCheckbox.setValue(Boolean.valueOf((flags &
      0x8000000) != 0));
    propertyDataMap.put(ImportConfigPropertyId.UsePropertyTypeImportKeyCheckbox, usePropertyTypeImportKeyCheckbox);

    suppressCreationOfPropertyTypesCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.SuppressCreationOfPropertyTypesCheckbox);
    suppressCreationOfPropertyTypesCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.SuppressCreationOfPropertyTypesCheckbox));
    suppressCreationOfPropertyTypesCheckbox.setValue(Boolean.valueOf(FlagTools.isFlag(flags3,
      2)));
    propertyDataMap.put(ImportConfigPropertyId.SuppressCreationOfPropertyTypesCheckbox,
      suppressCreationOfPropertyTypesCheckbox);

    suppressWarningsUnknownPropertyTypesCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.SuppressWarningsUnknownPropertyTypesCheckbox);
    suppressWarningsUnknownPropertyTypesCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.SuppressWarningsUnknownPropertyTypesCheckbox));
    suppressWarningsUnknownPropertyTypesCheckbox.setValue(Boolean
        .valueOf(FlagTools.isFlag(flags3, 4)));
    propertyDataMap.put(ImportConfigPropertyId.SuppressWarningsUnknownPropertyTypesCheckbox,
      suppressWarningsUnknownPropertyTypesCheckbox);

    autoCompletePropertiesOfHierarchicalMenusCheckbox =
        factory.createBooleanData(ImportConfigPropertyId.AutoCompletePropertiesOfHierarchicalMenus);
    autoCompletePropertiesOfHierarchicalMenusCheckbox.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.AutoCompletePropertiesOfHierarchicalMenus));
    autoCompletePropertiesOfHierarchicalMenusCheckbox
        .setValue(Boolean.valueOf(FlagTools.isFlag(flags3, 32)));
    propertyDataMap.put(ImportConfigPropertyId.AutoCompletePropertiesOfHierarchicalMenus,
      autoCompletePropertiesOfHierarchicalMenusCheckbox);

    // popup for selecting a category of created propertyTypes
    componentCategoryCreatedPropertyTypesPopup =
        factory.createPopupPropertyData(ImportConfigPropertyId.CategoryForCreatedPropertyTypes,
          Integer.class);
    componentCategoryCreatedPropertyTypesPopup.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.CategoryForCreatedPropertyTypes));
    componentCategoryCreatedPropertyTypesPopup.setReadOnly(suppressCreationOfPropertyTypesCheckbox.getValue());
    // Three cases: when suppressed, the hyphen placeholder is shown. When a preset exists, the
    // real categories are shown with the preset key selected. Otherwise the first category is
    // selected, if there is one.
    if (Boolean.TRUE.equals(suppressCreationOfPropertyTypesCheckbox.getValue())) {
      List<IPropertyOption<Integer>> hyphenData = loadHyphenData(Integer.class);
      componentCategoryCreatedPropertyTypesPopup.setPropertyOptions(hyphenData);
      if (!hyphenData.isEmpty()) {
        componentCategoryCreatedPropertyTypesPopup.setValue(hyphenData.get(0).getData());
      }
    } else if (impConfig.getPropertyCategoryPreset() != null) {
      componentCategoryCreatedPropertyTypesPopup.setPropertyOptions(categoryDataList);
      componentCategoryCreatedPropertyTypesPopup.setValue(impConfig.getPropertyCategoryPreset()
          .getHirkeyi());
    } else {
      componentCategoryCreatedPropertyTypesPopup.setPropertyOptions(categoryDataList);
      if (!categoryDataList.isEmpty()) {
        componentCategoryCreatedPropertyTypesPopup.setValue(categoryDataList.get(0).getData());
      }
    }
    propertyDataMap
        .put(ImportConfigPropertyId.CategoryForCreatedPropertyTypes, componentCategoryCreatedPropertyTypesPopup);

    // popup for selecting a scope of propertyTypes
    componentScopeCreatedPropertyTypesPopup =
        factory.createPopupPropertyData(ImportConfigPropertyId.ScopeForCreatedPropertyTypes,
          Short.class);
    componentScopeCreatedPropertyTypesPopup.setDefaultName(resourceMgr.getText(
      EditImportConfigResId.ScopeForCreatedPropertyTypes));
    componentScopeCreatedPropertyTypesPopup.setReadOnly(suppressCreationOfPropertyTypesCheckbox.getValue());

    // Same three cases as the category popup, with the scope preset's value as the selection.
    if (Boolean.TRUE.equals(suppressCreationOfPropertyTypesCheckbox.getValue())) {
      List<IPropertyOption<Short>> hyphenData = loadHyphenData(Short.class);
      componentScopeCreatedPropertyTypesPopup.setPropertyOptions(hyphenData);
      if (!hyphenData.isEmpty()) {
        componentScopeCreatedPropertyTypesPopup.setValue(hyphenData.get(0).getData());
      }
    } else if (impConfig.getPropertyTypeFieldScopePreset() != null) {
      componentScopeCreatedPropertyTypesPopup.setPropertyOptions(getScopesForPropertyTypes(resourceMgr
          .getLocale()));
      componentScopeCreatedPropertyTypesPopup.setValue(impConfig.getPropertyTypeFieldScopePreset().value);
    } else {
      List<IPropertyOption<Short>> scopesForPropertyTypes = getScopesForPropertyTypes(resourceMgr.getLocale());
      componentScopeCreatedPropertyTypesPopup.setPropertyOptions(scopesForPropertyTypes);
      if (!scopesForPropertyTypes.isEmpty()) {
        componentScopeCreatedPropertyTypesPopup.setValue(scopesForPropertyTypes.get(0).getData());
      }
    }
    propertyDataMap.put(ImportConfigPropertyId.ScopeForCreatedPropertyTypes, componentScopeCreatedPropertyTypesPopup);
  }

  /**
   * Builds category options from the article-type property categories of the config's kty key.
   * Each option is labelled with the category's text and carries its integer key.
   */
  private List<IPropertyOption<Integer>> loadCategoryData() {
    List<IPropertyOption<Integer>> categoryData = new ArrayList<>();
    try {
      PropertyCategoriesHierarchyAccessor<FtyKeyObj> accessor =
          impConfig.getRuntimeData().getArticleTypePropertyCategories(
            impConfig.getKtyKey());
      PropertyCategory categories[] = accessor.getAllEntries();
      for (int i = 0; i < categories.length; i++) {
        categories[i].getPropertyCategoryData().getHirbezc();
        categoryData.add(new PropertyOption(categories[i].getPropertyCategoryData()
            .getHirbezc(), Integer.valueOf(categories[i].getPropertyCategoryData()
            .getHirkeyi())));

      }
    }
    catch (ComoException e) {
      // On failure the error is logged and the method returns what was collected so far, possibly
      // nothing. The category popups then have an empty list and keep no selection.
      Logger.APPLICATION.error("Error occures in the loadCategoryData() ", e);
    }
    return categoryData;
  }

  /**
   * Builds the fixed list of scope options, labelled for the given locale and carrying each
   * scope's value as a Short. The variant scope comes first, so it becomes the default selection.
   */
  private List<IPropertyOption<Short>> getScopesForPropertyTypes(Locale locale) {
    List<IPropertyOption<Short>> scopes = new ArrayList<>();
    scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(locale,
      FieldScopeEnum.SCOPE_VARIANT), Short.valueOf(FieldScopeEnum.SCOPE_VARIANT.value)));
    scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(locale,
      FieldScopeEnum.SCOPE_GLOBAL), Short.valueOf(FieldScopeEnum.SCOPE_GLOBAL.value)));
    scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(locale,
      FieldScopeEnum.SCOPE_CATALOG), Short.valueOf(FieldScopeEnum.SCOPE_CATALOG.value)));
    scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(locale,
      FieldScopeEnum.SCOPE_VARTYPE), Short.valueOf(FieldScopeEnum.SCOPE_VARTYPE.value)));
    scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(locale,
      FieldScopeEnum.SCOPE_SEASON), Short.valueOf(FieldScopeEnum.SCOPE_SEASON.value)));
    scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(locale,
      FieldScopeEnum.SCOPE_VARTYPESEASON), Short.valueOf(FieldScopeEnum.SCOPE_VARTYPESEASON.value)));
    scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(locale,
      FieldScopeEnum.SCOPE_VARTYPESEASON), Short.valueOf(FieldScopeEnum.SCOPE_VARTYPESEASON.value)));

    return scopes;
  }

  /**
   * Returns one placeholder option labelled with a hyphen and valued -1 as the requested type. Any
   * other Number type yields an empty list, which is why callers check isEmpty.
   */
  private <T extends Number> List<IPropertyOption<T>> loadHyphenData(Class<T> clazz) {
    List<IPropertyOption<T>> hyphenValueList = new ArrayList<>();
    if (clazz == Integer.class) {
      hyphenValueList.add(new PropertyOption(HYPHEN, clazz.cast(Integer.valueOf(-1))));
    } else if (clazz == Short.class) {
      hyphenValueList.add(new PropertyOption(HYPHEN, clazz.cast(Short.valueOf((short) -1))));
    }

    return hyphenValueList;
  }

  /**
   * Reads, changes and rewrites the main import flag word on every call, setting or clearing only
   * the bits in flagValue.
   */
  private void setFlag(int flagValue, boolean isSet) {
    int flags = impConfig.getImportFlags();
    if (isSet) {
      flags = FlagTools.setFlag(flags, flagValue);
    } else {
      flags = FlagTools.removeFlag(flags, flagValue);
    }
    impConfig.setImportFlags(flags);
  }

  /**
   * Same read-modify-write as setFlag, applied to flag word 3 through getImportFlags3 and
   * setImportFlags3.
   */
  private void setFlag3(int flagValue, boolean isSet) {
    int flags = impConfig.getImportFlags3();
    if (isSet) {
      flags = FlagTools.setFlag(flags, flagValue);
    } else {
      flags = FlagTools.removeFlag(flags, flagValue);
    }
    impConfig.setImportFlags3(flags);
  }
}
