/*
 * Builds, fills and runs a property-editor dialog that copies the elements given as ProKeyObj keys
 * into catalog variants, either as a normal copy with a selectable CopyMode or into variants the
 * elements do not use yet. showDialog stores the CopyElementDialogSettings, getContent builds
 * every control into fields, and initCopyElementDialog loads the named configurations into
 * configXMLModelMap and the configuration popup, whose selected string map is then pushed into the
 * controls. On OK, or at once when a preset configuration name is the selected one, the control
 * values become an ElementCopySettings that dataProvider.copyElements receives, and the returned
 * keys are kept in newElements. Save and delete buttons write the configurations back as XML, and
 * user settings remember the copy mode and the target variants.
 */
package com.drasalor.lago.views.common.dialogs;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.documentsync.PropertyConfigurationXMLWrapper;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.resources.fields.FieldTranslatorFactory;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.xcg_config.ConfigXMLModel;
import com.drasalor.lago.lfc.xcg_config.PropertyConfigurationModelWrapper;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.resources.enum2resource.CopyModeEnum2Resource;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ConfigurablePropertiesDialogResId;
import com.drasalor.lago.resources.enums.CopyElementResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.EditConfigDlgResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.OperationsResId;
import com.drasalor.lago.resources.enums.PopupsResId;
import com.drasalor.lago.resources.enums.SynchronizeSettingsResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.pim.element.ElementViewModelDataProviderLFC;
import com.drasalor.lago.views.pim.element.IElementViewModelDataProvider;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Keeps every control in a field, so building (getContent), loading a configuration
 * (setDialogSettings), saving one (getDialogSettings) and copying (getElementCopySettings) all
 * read and write the same instances. getContent must run before the other steps, which use those
 * fields. One instance keeps state between showDialog calls: dataConfig and dataDelFields are
 * reused once created, and configXMLModelMap is rebuilt on each load.
 */
public class CopyElementDialog {

	/**
	 * Every control, label and button in the dialog is made through this one factory.
	 */
	private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/**
	 * Passed to setLabelWidth of every control, so all labels line up in one column.
	 */
	private static final int CONTROL_LABEL_WIDTH = 370;
	private static final int CONTROL_WIDTH = 320;
	private static final int CONTROL_HEGHT = 32;
	/**
	 * Used for both width and height of the save and delete configuration buttons.
	 */
	private static final int BUTTON_SIZE = 32;

	private static final String MAIN_GROUP_ID = "CopyElementsDialogGroup";
	private static final int MAIN_GROUP_WIDTH = 700;

	private static final String COPY_ELE_CONFIG_BUTTONS_GROUP = "configButtonsGroup";
	/**
	 * User-setting key for the CopyMode name; getElementCopySettings writes it and
	 * getGroupCopyMode reads it back.
	 */
	private static final String KEY_COPY_MODE = "keyCopyMode";
	/**
	 * User-setting key for the comma-joined integer keys of the chosen target variants;
	 * saveCopiedElement writes it and getGroupVariants reads it.
	 */
	private static final String KEY_COPY_DLG_TARGET_VARIANTS = "keyCopyDlgTargetVariants";

	// element field indexes offered for clearing in the copy
	private static final int[] ElementResetFields = new int[] { 5, 6, 7, 9, 10, 13, 15, 16, 18, 19, 20, 27, 28, 29,
			30, 31, 32, 33, 34, 35, 36, 37, 48 };

	/**
	 * Input for one showDialog call. The required keys are checked with SafeGuard.notNull. Each
	 * optional value left null lets the user choose freely: null affectedVariants keeps the
	 * variant list editable, null copyMode keeps the mode popup editable, and a null or empty
	 * copyDialogConfigName stops the dialog from being skipped.
	 */
	public static final class CopyElementDialogSettings {

		/**
		 * When non-null, these become the target variants and the variant list is made read-only.
		 */
		private final List<KavKeyObj> affectedVariants;

		private final KatKeyObj catalogKey;

		private final KtyKeyObj catalogTypeKey;

		/**
		 * When false, getContent makes the reset checkbox (cbResetpWp) read-only.
		 */
		private final boolean cbResetWpEnabled;

		/**
		 * Name of a stored configuration to preselect; if that name ends up in the name field,
		 * showDialog copies at once without showing the dialog.
		 */
		private final String copyDialogConfigName;

		/**
		 * When non-null, the copy mode popup shows this mode and is read-only.
		 */
		private final CopyMode copyMode;

		/**
		 * Copied into both pageFrom and pageTo of the ElementCopySettings; the short constructor
		 * sets it to -1.
		 */
		private int pageNumber;

		private int rasterFieldNumber;

		private final List<ProKeyObj> proKeys;

		/**
		 * Run after a copy: by the progress dialog callback when the copy went through OK, or
		 * directly by saveCopiedElement when the dialog was skipped.
		 */
		private Runnable runnableFunctionAfterwards;

		/**
		 * Short form: pageNumber is -1, rasterFieldNumber stays 0 and every optional value is
		 * null, so the dialog offers all choices to the user.
		 */
		public CopyElementDialogSettings(KatKeyObj catalogKey, KtyKeyObj catalogTypeKey, boolean cbResetWpEnabled,
				List<ProKeyObj> proKeys) {
			pageNumber = -1;
			SafeGuard.notNull(catalogKey);
			SafeGuard.notNull(catalogTypeKey);
			SafeGuard.notNull(proKeys);

			affectedVariants = null;
			this.catalogKey = catalogKey;
			this.catalogTypeKey = catalogTypeKey;
			this.cbResetWpEnabled = cbResetWpEnabled;
			copyDialogConfigName = null;
			copyMode = null;
			this.proKeys = proKeys;
			runnableFunctionAfterwards = null;
		}

		/**
		 * Full form: affectedVariants, copyDialogConfigName, copyMode and the runnable may each be
		 * null; the keys and proKeys are checked with SafeGuard.notNull.
		 */
		public CopyElementDialogSettings(List<KavKeyObj> affectedVariants, KatKeyObj catalogKey,
				KtyKeyObj catalogTypeKey, boolean cbResetWpEnabled, String copyDialogConfigName, CopyMode copyMode,
				int pageNumber, int rasterFieldNumber, List<ProKeyObj> proKeys, Runnable runnableFunctionAfterwards) {
			SafeGuard.notNull(catalogKey);
			SafeGuard.notNull(catalogTypeKey);
			SafeGuard.notNull(proKeys);

			this.affectedVariants = affectedVariants;
			this.catalogKey = catalogKey;
			this.catalogTypeKey = catalogTypeKey;
			this.cbResetWpEnabled = cbResetWpEnabled;
			this.copyDialogConfigName = copyDialogConfigName;
			this.copyMode = copyMode;
			this.pageNumber = pageNumber;
			this.rasterFieldNumber = rasterFieldNumber;
			this.proKeys = proKeys;
			this.runnableFunctionAfterwards = runnableFunctionAfterwards;
		}

		public List<KavKeyObj> getAffectedVariants() {
			return affectedVariants;
		}

		public KatKeyObj getCatalogKey() {
			return catalogKey;
		}

		public KtyKeyObj getCatalogTypeKey() {
			return catalogTypeKey;
		}

		public String getCopyDialogConfigName() {
			return copyDialogConfigName;
		}

		public Runnable getRunnableFunctionAfterwards() {
			return runnableFunctionAfterwards;
		}

		/**
		 * The callback is read only when a copy finishes, so it can be replaced after the dialog
		 * has been shown.
		 */
		public void setRunnableFunctionAfterwards(Runnable runnableFunctionAfterwards) {
			this.runnableFunctionAfterwards = runnableFunctionAfterwards;
		}

		public CopyMode getCopyMode() {
			return copyMode;
		}

		public int getPageNumber() {
			return pageNumber;
		}

		public int getRasterFieldNumber() {
			return rasterFieldNumber;
		}

		public List<ProKeyObj> getProKeys() {
			return proKeys;
		}

		public boolean isCbResetWpEnabled() {
			return cbResetWpEnabled;
		}

	}

	/**
	 * The resulting id's getPropertyId() also serves as the key under which the control's value is
	 * stored in a configuration map.
	 */
	private static IPropertyId getDefaultPropertyId(String id) {
		return DefaultPropertyId.valueOf(id);
	}

	/**
	 * Popup entry whose text is the shown configuration name and whose data is the configuration
	 * map itself. The map is returned as given, so later changes to a map held in
	 * configXMLModelMap can be seen through the entry.
	 */
	private static IPropertyOption<Map<String, String>> createPropertyOption(String scriptName,
			Map<String, String> propertyConfigMap) {

		return new IPropertyOption<Map<String, String>>() {

			@Override
			public String getText() {
				return scriptName;
			}

			@Override
			public Map<String, String> getData() {
				return propertyConfigMap;
			}

		};
	}

	/**
	 * Treats null as false, so a checkbox that never got a value yields false in
	 * ElementCopySettings.
	 */
	private static boolean isTrue(Boolean b) {
		return b == null ? false : b.booleanValue();
	}

	private final RightsChecker rightsChecker;
	private final AbstractSimpleDialog simpleDialog;
	/**
	 * The checkbox fields below are null until getContent creates them; getElementCopySettings and
	 * getDialogSettings read them without null checks.
	 */
	private ITypedPropertyData<Boolean> cbCopyComponents;
	private ITypedPropertyData<Boolean> cbCopyAez;
	private ITypedPropertyData<Boolean> cbCreateMissingArtVariants;
	private ITypedPropertyData<Boolean> cbCopyPrices;
	private ITypedPropertyData<Boolean> cbResetpWp;
	private ITypedPropertyData<Boolean> cbCopyPpz;
	private ITypedPropertyData<Boolean> cbRecreateGroupStructure;
	private ITypedPropertyData<Boolean> cbCopyAndAssignParentGroup;
	private ITypedPropertyData<Boolean> cbUnplaceComponents;
	private IListPropertyData<Integer> dataDelFields;

	/**
	 * Id under which the configurations of this dialog are loaded, saved and deleted.
	 */
	private static final String DIALOG_ID = UserConfigObjectNameEnum.LAGO_WEB.value;
	/**
	 * Suffix appended to a global configuration name during transfer when a private configuration
	 * has the same name.
	 */
	private static final String GLOBAL = "GLOBAL";
	/**
	 * Of these ids, the twelve returned by getAllowedPropertyIds are the ones written by
	 * getDialogSettings; the configuration popup, the copy mode and the variant list are never
	 * stored in a configuration.
	 */
	private static final IPropertyId ID_CONFIGURATIONS = getDefaultPropertyId("ID_CONFIGURATIONS");
	private static final IPropertyId ID_COPY_MODE = getDefaultPropertyId("ID_COPY_MODE");
	private static final IPropertyId ID_VARIANTS = getDefaultPropertyId("ID_VARIANTS");
	private static final IPropertyId ID_CONFIG_GLOBAL = getDefaultPropertyId("ID_CONFIG_GLOBAL");
	private static final IPropertyId ID_CONFIG_NAME = getDefaultPropertyId("ID_CONFIG_NAME");
	private static final IPropertyId ID_COPY_AEZ = getDefaultPropertyId("COPY_AEZ");
	private static final IPropertyId ID_COPY_AND_ASSIGN_PARENT_GROUP = getDefaultPropertyId("ADD_GROUPS");
	private static final IPropertyId ID_COPY_COMPONENTS = getDefaultPropertyId("COPY_COMPONENTS");
	private static final IPropertyId ID_COPY_GROUP_STRUCTURE = getDefaultPropertyId("CREATE_GROUP_STRUCTURE");
	private static final IPropertyId ID_COPY_MISSING_ARTICLES = getDefaultPropertyId("COPY_MISSING_ARTICLES");
	private static final IPropertyId ID_COPY_PRICES = getDefaultPropertyId("COPY_PRICES");
	private static final IPropertyId ID_COPY_PPZ = getDefaultPropertyId("COPY_GROUPS");
	private static final IPropertyId ID_DELETE_FIELDS_LIST = getDefaultPropertyId("DEL_FIELDS");
	private static final IPropertyId ID_RESET_WP = getDefaultPropertyId("RESET_WP");
	private static final IPropertyId ID_UNCPLACE_COMPONENTS = getDefaultPropertyId("UNPLACE_COMPONENTS");

	/**
	 * Set by showDialog before anything else runs; most methods read it without a null check.
	 */
	private CopyElementDialogSettings copyElementsDialogSettings;

	/**
	 * Options are the stored configuration maps plus an empty default; the selected map is applied
	 * to the controls by its change listener.
	 */
	private IPopupPropertyData<Map<String, String>> dataConfig;
	private final IElementViewModelDataProvider dataProvider;
	private ITypedPropertyData<String> dataConfigName;
	private IListPropertyData<KavKeyObj> dataVariants;
	private final Locale locale;
	/**
	 * Keys returned by the last successful copy; null until then.
	 */
	private List<ProKeyObj> newElements;
	private ITypedPropertyData<Boolean> cbConfigGLobal;
	private IPopupPropertyData<CopyMode> popupCopyMode;
	private final ResourceMgr resourceMgr;
	private final String userName;
	private final IUserSettingsAccessor userSettingsAccessor;
	/**
	 * Maps each loaded ConfigXMLModel to its configurations, keyed by configuration name, each a
	 * map from property id to string value. The global and private models are found as the first
	 * key with or without isGlobal; insertion order decides the order of the popup entries.
	 */
	private Map<ConfigXMLModel, Map<String, Map<String, String>>> configXMLModelMap = new LinkedHashMap<>();

	/**
	 * Locale, resource manager, rights checker and user name all come from masterAccessor once,
	 * here.
	 */
	public CopyElementDialog(ElementViewModelDataProviderLFC dataProvider, IMasterAccessor masterAccessor, IUserSettingsAccessor userSettingsAccessor, AbstractSimpleDialog simpleDialog) {
		this.dataProvider = dataProvider;
		this.locale = masterAccessor.getLocale();
		this.resourceMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
		this.rightsChecker = masterAccessor.getRightsChecker();
		this.simpleDialog = simpleDialog;
		this.userName = masterAccessor.getUserName();
		this.userSettingsAccessor = userSettingsAccessor;
	}

	/**
	 * Does nothing when no configuration is selected. When the global checkbox is set, the user
	 * needs maySaveGlobalDialogProperties, else a NO_PERMISSION message is shown; otherwise the
	 * user is asked to confirm before anything is removed.
	 */
	private void deleteConfiguration() {
		if (dataConfig.getValue() != null) {
			if (isGlobalSelected() && !rightsChecker.maySaveGlobalDialogProperties()) {
				simpleDialog.showMessage(getText(DialogResId.Lago), getText(ErrorTypeResId.NO_PERMISSION), null);
			} else {
				showDeletionConfirmDlg(dataConfig.getValue());
			}
		}
	}

	/**
	 * Loads every variant of the catalog. When copying into variants, those already used by the
	 * source elements are dropped, found by contains on their key objects. Then only variants
	 * whose variant type the user may access are kept. On ComoException the error is shown and
	 * logged and the value assigned so far is returned: null if the first load failed.
	 */
	private List<KavData> getAllVariants(boolean copyElementsIntoVariants) {
		List<KavData> allVariants = null;
		try {
			allVariants = dataProvider.loadAllVariants(getCopyElementsDialogSettings().getCatalogKey());
			if (copyElementsIntoVariants) {
				List<KavKeyObj> usedVariants = dataProvider
						.loadUsedElementVariants(getCopyElementsDialogSettings().getProKeys());
				// Example: the catalog has variants 3, 5 and 7 and the elements already use 3 and
				// 5, so only 7 stays selectable.
				allVariants = allVariants.stream().filter(k -> !usedVariants.contains(k.createKeyObj())).toList();
			}
			allVariants = allVariants.stream().filter(kavData -> {
				KvtKeyObj kvtkey = new KvtKeyObj(kavData.getKavkvtkeyi());
				return rightsChecker.mayAccessCatalogVariantType(kvtkey);
			}).toList();
		} catch (ComoException e) {
			String message = "Error loading variants in element copy dialog!";
			simpleDialog.showMessage(getText(DialogResId.Lago), message, null);
			Logger.APPLICATION.error(message, e);
		}
		return allVariants;
	}

	/**
	 * The control is made once, but its options are rebuilt on every call from the current source
	 * elements.
	 */
	private IListPropertyData<Integer> getCheckboxDeleteFields() {
		if (dataDelFields == null) {
			dataDelFields = FACTORY.createListPropertyData(ID_DELETE_FIELDS_LIST, Integer.class);
			dataDelFields.setLabelWidth(CONTROL_LABEL_WIDTH);
			dataDelFields.setWidth(CONTROL_WIDTH);
			dataDelFields.setHeight(CONTROL_HEGHT);
			dataDelFields.setDefaultName(getText(CopyElementResId.Label_clearFields));
		}
		if (dataDelFields != null) {
			initDeleteFields(dataDelFields);
		}
		return dataDelFields;
	}

	/**
	 * Only OK acts; CANCEL needs no handling here. The copy runs as the progress dialog task with
	 * directCall false, so the afterwards-runnable is started once, from the progress dialog
	 * callback, and not also inside saveCopiedElement.
	 */
	private AbstractSimpleDialog.IButtonClickListener getClickListener(final boolean copyElementsIntoVariants,
			final IListPropertyData<KavKeyObj> dataVariants) {
		return type -> {
			if (IPEDialog.ButtonId.OK.equals(type)) {
				Runnable task = () -> saveCopiedElement(copyElementsIntoVariants, dataVariants, false);
				final String title = copyElementsIntoVariants
						? getText(TasksResId.CopyElementVariantDialog_title)
						: getText(TasksResId.CopyEle_title);
				final String message = getText(OperationsResId.CopyElementsWillBeCopied);
				simpleDialog.showProgressDialog(title, message, window -> {
					if (copyElementsDialogSettings.getRunnableFunctionAfterwards() != null)
						copyElementsDialogSettings.getRunnableFunctionAfterwards().run();
				}, task);
			}
		};
	}

	/**
	 * Returns null, after showing a message, when no variant is left to copy into, and showDialog
	 * then stops. Controls are added in display order; later steps rely on these fields being set,
	 * so this must run before initCopyElementDialog.
	 */
	private PropertiesGroup getContent(boolean copyElementsIntoVariants) {
		final PropertiesGroup group = getMainGroup();
		final ILabelPropertyData dialogHint = getGroupDialogHint(copyElementsIntoVariants);
		group.addPropertyData(dialogHint);
		final List<KavData> allVariants = getAllVariants(copyElementsIntoVariants);
		if (allVariants != null && !allVariants.isEmpty()) {
			this.dataVariants = getGroupVariants(allVariants);
			group.addPropertyData(this.dataVariants);
			dataConfig = getGroupConfiguration();
			group.addPropertyData(dataConfig);
			// Selecting another configuration pushes its stored values into all controls through
			// initDialogSettings.
			dataConfig.addPropertyChangeListener(e -> {
				if (e.isValueChanged()) {
					initDialogSettings();
				}
			});
			dataConfigName = getGroupName();
			group.addPropertyData(dataConfigName);
			final PropertiesGroup configButtonsGroup = getGroupSaveAndDeleteButton();
			group.addGroup(configButtonsGroup);
			cbConfigGLobal = getGroupGrantAccessToAllUsers();
			group.addPropertyData(cbConfigGLobal);

			// Null when copying into variants; getElementCopySettings then uses DUPLICATE.
			popupCopyMode = getGroupCopyMode(copyElementsIntoVariants);
			group.addPropertyData(popupCopyMode);
			cbCopyComponents = FACTORY.createBooleanData(ID_COPY_COMPONENTS);
			cbCopyComponents.setLabelWidth(CONTROL_LABEL_WIDTH);
			cbCopyComponents.setDefaultName(getText(CopyElementResId.CheckboxComponents));
			group.addPropertyData(cbCopyComponents);

			cbCopyAez = FACTORY.createBooleanData(ID_COPY_AEZ);
			cbCopyAez.setLabelWidth(CONTROL_LABEL_WIDTH);
			cbCopyAez.setDefaultName(getText(CopyElementResId.CheckboxArticleAssignments));
			// Unchecking cbCopyAez clears and locks the missing-articles and prices boxes,
			// checking it unlocks them. The null check is needed because this listener is attached
			// before those two boxes are created further down.
			cbCopyAez.addPropertyChangeListener(e -> {
				if (cbCreateMissingArtVariants != null && cbCopyPrices != null) {
					if (Boolean.FALSE.equals(cbCopyAez.getValue())) {
						cbCreateMissingArtVariants.setValue(false);
						cbCopyPrices.setValue(false);
					}
					cbCreateMissingArtVariants.setReadOnly(!cbCopyAez.getValue());
					cbCopyPrices.setReadOnly(!cbCopyAez.getValue());
				}
			});
			group.addPropertyData(cbCopyAez);

			cbCreateMissingArtVariants = FACTORY.createBooleanData(ID_COPY_MISSING_ARTICLES);
			cbCreateMissingArtVariants.setLabelWidth(CONTROL_LABEL_WIDTH);
			group.addPropertyData(cbCreateMissingArtVariants);
			cbCreateMissingArtVariants.setDefaultName(getText(CopyElementResId.CheckboxCopyMissingArticles));

			cbCopyPrices = FACTORY.createBooleanData(ID_COPY_PRICES);
			cbCopyPrices.setLabelWidth(CONTROL_LABEL_WIDTH);
			group.addPropertyData(cbCopyPrices);
			cbCopyPrices.setDefaultName(getText(CopyElementResId.CheckboxCopyPrices));

			cbResetpWp = FACTORY.createBooleanData(ID_RESET_WP);
			cbResetpWp.setLabelWidth(CONTROL_LABEL_WIDTH);
			group.addPropertyData(cbResetpWp);
			cbResetpWp.setDefaultName(getText(CopyElementResId.CheckboxResetPageRange));

			// Only the editability follows the settings flag; the value itself comes from the
			// loaded configuration.
			cbResetpWp.setReadOnly(copyElementsDialogSettings != null && !copyElementsDialogSettings.isCbResetWpEnabled());

			cbCopyPpz = FACTORY.createBooleanData(ID_COPY_PPZ);
			cbCopyPpz.setLabelWidth(CONTROL_LABEL_WIDTH);
			group.addPropertyData(cbCopyPpz);
			cbCopyPpz.setDefaultName(getText(CopyElementResId.CheckboxGroups));

			cbRecreateGroupStructure = FACTORY.createBooleanData(ID_COPY_GROUP_STRUCTURE);
			cbRecreateGroupStructure.setLabelWidth(CONTROL_LABEL_WIDTH);
			group.addPropertyData(cbRecreateGroupStructure);
			cbRecreateGroupStructure.setDefaultName(getText(CopyElementResId.CreateGroupStructure));

			cbCopyAndAssignParentGroup = FACTORY.createBooleanData(ID_COPY_AND_ASSIGN_PARENT_GROUP);
			cbCopyAndAssignParentGroup.setLabelWidth(CONTROL_LABEL_WIDTH);
			group.addPropertyData(cbCopyAndAssignParentGroup);
			cbCopyAndAssignParentGroup.setDefaultName(getText(CopyElementResId.AddGroups));

			cbUnplaceComponents = FACTORY.createBooleanData(ID_UNCPLACE_COMPONENTS);
			cbUnplaceComponents.setLabelWidth(CONTROL_LABEL_WIDTH);
			group.addPropertyData(cbUnplaceComponents);
			cbUnplaceComponents.setDefaultName(getText(CopyElementResId.CheckboxUnplaceComponents));

			// Reuses the list made on an earlier call and refills its options for the current
			// elements.
			dataDelFields = getCheckboxDeleteFields();
			if (dataDelFields != null) {
				group.addPropertyData(dataDelFields);
			}
		} else {
			simpleDialog.showMessage(getText(DialogResId.Lago),
					getText(TasksResId.Copycatalogvariant_noUnusedVariantType), null);
			return null;
		}
		return group;
	}

	public CopyElementDialogSettings getCopyElementsDialogSettings() {
		return copyElementsDialogSettings;
	}

	/**
	 * Picks the global model when the global checkbox is set, otherwise the private one; either
	 * may be null when no such model has been loaded or saved yet.
	 */
	private ConfigXMLModel getCurrentConfigXMLModel() {
		return cbConfigGLobal != null && cbConfigGLobal.getValue() != null && Boolean.TRUE.equals(cbConfigGLobal.getValue())
				? getGlobalConfigXMLModel()
				: getPrivateConfigXMLModel();
	}

	/**
	 * Copying into variants always uses DUPLICATE; otherwise the popup's mode is used and
	 * remembered for the next opening. Each checkbox feeds one flag through isTrue. New element
	 * keys are always allocated and elements never reactivated; both page bounds take the
	 * settings' page number, and the targets are the selected variants.
	 */
	private ElementCopySettings getElementCopySettings(boolean copyElementsIntoVariants) {
		CopyMode copyMode = CopyMode.DUPLICATE;
		if (!copyElementsIntoVariants && this.popupCopyMode != null) {
			copyMode = this.popupCopyMode.getValue();
			userSettingsAccessor.setValue(KEY_COPY_MODE, copyMode.name());
		}
		final ElementCopySettings elementCopySettings = new ElementCopySettings(copyMode);
		elementCopySettings.addGroups = isTrue(cbCopyPpz.getValue());
		elementCopySettings.allocateNewElementKeys = true;
		elementCopySettings.copyArticleAssignments = isTrue(cbCopyAez.getValue());
		elementCopySettings.copyComponents = isTrue(cbCopyComponents.getValue());
		elementCopySettings.copyGroups = isTrue(cbCopyAndAssignParentGroup.getValue());
		elementCopySettings.copyMissingArticles = isTrue(cbCreateMissingArtVariants.getValue());
		elementCopySettings.copyPrices = isTrue(cbCopyPrices.getValue());
		elementCopySettings.magicGroupStructure = isTrue(cbRecreateGroupStructure.getValue());
		elementCopySettings.pageFrom = copyElementsDialogSettings.getPageNumber();
		elementCopySettings.pageTo = copyElementsDialogSettings.getPageNumber();
		elementCopySettings.reactivateElements = false;
		elementCopySettings.resetWorkpage = isTrue(cbResetpWp.getValue());
		// The source keys go over as an array in the order of the settings' list.
		elementCopySettings.sourceElementKeys = getCopyElementsDialogSettings().getProKeys()
				.toArray(new ProKeyObj[] {});
		elementCopySettings.targetVariants = dataVariants.getValue().toArray(new KavKeyObj[] {});
		elementCopySettings.unplaceComponents = isTrue(cbUnplaceComponents.getValue());
		return elementCopySettings;
	}

	/**
	 * Reads the field indexes defined in the global central configuration's copy field settings;
	 * initDeleteFields passes true, true and no predefined indexes to get the fields that are
	 * always cleared.
	 */
	private int[] getElementFields(boolean proKeyChanged, boolean katKeyChanged, int[] predefinedFieldIdxs)
			throws ComoException {
		final CopyFieldSettings copyFieldSettings =
				this.rightsChecker.getMasterDataAccessor().getGlobalCentralConfigAccessor().getCopyFieldSettings();
		return copyFieldSettings.getElementFields(proKeyChanged, katKeyChanged, predefinedFieldIdxs);
	}

	/**
	 * Loads the ProData rows of the source elements, keeps each distinct element type key once and
	 * resolves it in the element type hierarchy of the catalog type. Example: three elements of
	 * types 4, 4 and 9 give an array of two types. getField tolerates null entries.
	 */
	private ElementType[] getElementTypes() throws ComoException {
		DataSetKey[] keys = new DataSetKey[getCopyElementsDialogSettings().getProKeys().size()];
		for (int i = 0; i < getCopyElementsDialogSettings().getProKeys().size(); i++) {
			keys[i] = getCopyElementsDialogSettings().getProKeys().get(i);
		}

		ProData[] proDatas = dataProvider.loadAll(keys, ProData.class);

		final List<EtyKeyObj> etyKeys = Arrays.stream(proDatas)
				.map(p -> new EtyKeyObj(p.getProetykeyi())).distinct().toList();

		ElementTypeHierarchyAccessor profDrEty = rightsChecker.getMasterDataAccessor()
				.getElementTypes(getCopyElementsDialogSettings().getCatalogTypeKey());

		ElementType[] result = new ElementType[etyKeys.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = profDrEty.getElementType(etyKeys.get(i));
		}

		return result;
	}

	/**
	 * Reads the EnforcedCopyMode entry from the LAGO/Admin section of the global central
	 * configuration; on ComoException the error is shown and logged and null is returned.
	 */
	private String getEnforcedCopyMode() {
		String enforcedCopyMode = null;
		try {
			enforcedCopyMode = rightsChecker.getMasterDataAccessor().getGlobalCentralConfigAccessor()
					.getValue("LAGO", "Admin", "EnforcedCopyMode");
		} catch (ComoException e) {
			String message = "Error loading enforced copy mode from central configuration.";
			simpleDialog.showMessage(getText(DialogResId.Lago), message, null);
			Logger.APPLICATION.error(message, e);
		}
		return enforcedCopyMode;
	}

	/**
	 * Returns null when the type or its field slot is null; index must lie within the type's field
	 * array.
	 */
	private ILagoField getField(ElementType elementType, int index) {
		if (null != elementType) {
			ILagoField[] lagofields = elementType.getFields();
			if (null != lagofields && null != lagofields[index]) {
				return lagofields[index];
			}
		}
		return null;
	}

	/**
	 * Looks for one name shared by all element types. The first field found sets the name, an
	 * equal name keeps it, a different one ends the search; a type without its own name falls back
	 * to its field translator. When no common name is left, the generic ProData field name is
	 * used. Example: two types both calling the field "Title" give "Title"; "Title" and "Heading"
	 * give the generic name.
	 */
	private String getFieldName(Set<EtyKeyObj> etyKeys, int fieldIndex, ElementTypeHierarchyAccessor etyAcc)
			throws ComoException {
		String fieldName = "";
		for (EtyKeyObj etyKey : etyKeys) {
			ElementType elementType = etyAcc.getElementType(etyKey);
			if (elementType != null) {
				ILagoField field = elementType.getField(fieldIndex);
				if (field != null) {
					if (field.getName().equals(fieldName)) {
						continue;
					} else if (fieldName != null && !fieldName.isEmpty()) {
						fieldName = null;
						break;
					} else {
						fieldName = field.getName();
					}
				}
				if (fieldName == null || fieldName.isEmpty()) {
					IFieldTranslator fieldTranslator = FieldTranslatorFactory.createFieldTranslatorForType(
							rightsChecker.getMasterDataAccessor(), locale,
							getCopyElementsDialogSettings().getCatalogTypeKey(), etyKey);
					fieldName = fieldTranslator.getFieldName(fieldIndex);
				}
			}
		}
		if (fieldName == null || fieldName.isEmpty()) {
			fieldName = ProData.getProFieldName(fieldIndex);
		}
		return fieldName;
	}

	/**
	 * Returns the first loaded model marked global, or null when none is loaded.
	 */
	private ConfigXMLModel getGlobalConfigXMLModel() {
		if (configXMLModelMap != null) {
			Optional<ConfigXMLModel> optionalConfigXMLModel = configXMLModelMap.keySet().stream()
					.filter(ConfigXMLModel::isGlobal).findFirst();
			if (optionalConfigXMLModel.isPresent()) {
				return optionalConfigXMLModel.get();
			}
		}
		return null;
	}

	/**
	 * Made once; the double cast is needed because Map.class cannot carry the generic type of the
	 * popup values.
	 */
	private IPopupPropertyData<Map<String, String>> getGroupConfiguration() {
		if (dataConfig == null) {
			dataConfig = FACTORY.createPopupPropertyData(ID_CONFIGURATIONS,
					(Class<Map<String, String>>) (Class<?>) Map.class);
			dataConfig.setDefaultName(getText(CommonStringsResId.MediaPropertyDataController_configuration));
			dataConfig.setLabelWidth(CONTROL_LABEL_WIDTH);
			dataConfig.setWidth(CONTROL_WIDTH);
			dataConfig.setHeight(CONTROL_HEGHT);
		}

		return dataConfig;
	}

	/**
	 * Entry 0 is always the default-named entry with an empty map, which initGroupConfiguration
	 * falls back to. Then every stored configuration follows, with the global-name extension text
	 * added for global models. Example: private "Fast" and global "Fast" show as "Fast" and "Fast"
	 * plus that extension.
	 */
	private List<IPropertyOption<Map<String, String>>> getGroupConfigurationPropertyOptions(
			Map<ConfigXMLModel, Map<String, Map<String, String>>> configEntriesMap) {
		List<IPropertyOption<Map<String, String>>> menuEntries = new ArrayList<>();
		final String dummyName = getText(ConfigurablePropertiesDialogResId.ConfigurableDialog_DefaultConfigName);
		final IPropertyOption<Map<String, String>> dummyOption = createPropertyOption(dummyName,
				Collections.emptyMap());
		menuEntries.add(dummyOption);

		for (Map.Entry<ConfigXMLModel, Map<String, Map<String, String>>> entrySet : configEntriesMap.entrySet()) {
			ConfigXMLModel configXMLModel = entrySet.getKey();
			Map<String, Map<String, String>> configXMLMap = entrySet.getValue();
			for (Map.Entry<String, Map<String, String>> configXMLMapEntry : configXMLMap.entrySet()) {
				final String scriptName = configXMLModel != null && configXMLModel.isGlobal()
						? configXMLMapEntry.getKey() + " "
								+ getText(ConfigurablePropertiesDialogResId.ConfigurableDialog_NameExtensionGlobal)
						: configXMLMapEntry.getKey();
				final Map<String, String> propertyConfigMap = configXMLMapEntry.getValue();
				final IPropertyOption<Map<String, String>> propertyOption = createPropertyOption(scriptName,
						propertyConfigMap);
				menuEntries.add(propertyOption);
			}
		}
		return menuEntries;
	}

	/**
	 * Returns null when copying into variants. Otherwise the mode is chosen in this order: the
	 * settings' copyMode, locked; a readable enforced mode from central configuration, locked;
	 * when the enforced entry exists but cannot be read, the mode remembered in user settings;
	 * when no enforced entry exists, STRAIGHT.
	 */
	private IPopupPropertyData<CopyMode> getGroupCopyMode(boolean copyElementsIntoVariants) {
		if (!copyElementsIntoVariants) {
			IPopupPropertyData<CopyMode> popupCopyModeDD = FACTORY.createPopupPropertyData(ID_COPY_MODE,
					CopyMode.class);
			popupCopyModeDD.setDefaultName(getText(PopupsResId.CopyModeLabel));
			popupCopyModeDD.setLabelWidth(CONTROL_LABEL_WIDTH);
			popupCopyModeDD.setWidth(CONTROL_WIDTH);
			popupCopyModeDD.setHeight(CONTROL_HEGHT);
			CopyModeEnum2Resource copyModeRes = new CopyModeEnum2Resource(resourceMgr.getLocale());
			// Offers every CopyMode value, each with its localized text.
			List<PropertyOption<CopyMode>> copyModeOptions = Arrays.stream(CopyMode.values())
					.map(mode -> new PropertyOption<>(copyModeRes.getText(mode), mode)).toList();
			popupCopyModeDD.setPropertyOptions(copyModeOptions);
			if (copyElementsDialogSettings != null && copyElementsDialogSettings.getCopyMode() != null) {
				popupCopyModeDD.setReadOnly(true);
				popupCopyModeDD.setValue(copyElementsDialogSettings.getCopyMode());
			} else if (!StringTools.isEmpty(getEnforcedCopyMode())) {
				CopyMode enforcedCopyMode = CopyMode.fromCentralConfigEntry(getEnforcedCopyMode());
				if (enforcedCopyMode != null) {
					popupCopyModeDD.setReadOnly(true);
					popupCopyModeDD.setValue(enforcedCopyMode);
				} else {
					// STRAIGHT is the default when nothing has been remembered; an unreadable
					// stored value leaves the popup without a value.
					final String userSettingCopyMode = userSettingsAccessor.getValue(KEY_COPY_MODE, CopyMode.STRAIGHT.name());
					if (!StringTools.isEmpty(userSettingCopyMode)) {
						CopyMode restoredCopyMode = CopyMode.fromCentralConfigEntry(userSettingCopyMode);
						if (restoredCopyMode != null) {
							popupCopyModeDD.setValue(restoredCopyMode);
						}
					}
				}
			} else {
				popupCopyModeDD.setValue(CopyMode.STRAIGHT);
			}
			return popupCopyModeDD;
		} else {
			return null;
		}
	}

	/**
	 * Shows a different hint text for copying into variants than for a normal copy; the label id
	 * is the resource enum name.
	 */
	private ILabelPropertyData getGroupDialogHint(boolean copyElementsIntoVariants) {
		ILabelPropertyData dialogHint;
		if (copyElementsIntoVariants) {
			dialogHint = FACTORY.createLabelData(
					DefaultPropertyId.valueOf(ActionsResId.SynchronizeEleAction_text.name()),
					getText(ActionsResId.SynchronizeEleAction_text));
		} else {
			dialogHint = FACTORY.createLabelData(
					DefaultPropertyId.valueOf(TasksResId.CopyElementDialog_standardMessage.name()),
					getText(TasksResId.CopyElementDialog_standardMessage));
		}
		dialogHint.setLabelWidth(CONTROL_LABEL_WIDTH);
		return dialogHint;
	}

	/**
	 * Besides being saved with a configuration, this checkbox decides whether saving and deleting
	 * act on the global or the private model.
	 */
	private ITypedPropertyData<Boolean> getGroupGrantAccessToAllUsers() {
		ITypedPropertyData<Boolean> cbConfigGLobalPE = FACTORY.createBooleanData(ID_CONFIG_GLOBAL);
		cbConfigGLobalPE.setDefaultName(
				getText(ConfigurablePropertiesDialogResId.SaveConfigurationDialog_Field_SaveForAllUsers));
		cbConfigGLobalPE.setLabelWidth(CONTROL_LABEL_WIDTH);
		return cbConfigGLobalPE;
	}

	private ITypedPropertyData<String> getGroupName() {
		ITypedPropertyData<String> nameGroup = FACTORY.createTextData(ID_CONFIG_NAME);
		nameGroup.setDefaultName(getText(EditConfigDlgResId.FieldName));
		nameGroup.setLabelWidth(CONTROL_LABEL_WIDTH);
		nameGroup.setWidth(CONTROL_WIDTH);
		nameGroup.setHeight(CONTROL_HEGHT);

		return nameGroup;
	}

	/**
	 * Save stores the current values under the typed name and reloads the popup options, so the
	 * new entry can be picked at once. Delete goes through the permission check and a confirmation
	 * first.
	 */
	private PropertiesGroup getGroupSaveAndDeleteButton() {
		final PropertiesGroup configButtonsGroup = PropertiesGroup.createLayoutGroup(COPY_ELE_CONFIG_BUTTONS_GROUP);
		configButtonsGroup.setWidth(CONTROL_WIDTH);
		configButtonsGroup.setHeight(CONTROL_HEGHT);
		configButtonsGroup.setUseSpacingBetweenItems(true);
		String saveCfgBtbId = "saveCfgButton";
		final IPropertiesGroupAction saveCfgButton = FACTORY.createAction(saveCfgBtbId, saveCfgBtbId,
				getText(SynchronizeSettingsResId.Control_BT_EDIT_SAVE), "");
		saveCfgButton.setWidth(BUTTON_SIZE);
		saveCfgButton.setHeight(BUTTON_SIZE);
		configButtonsGroup.addChild(saveCfgButton);
		saveCfgButton.addListener(e -> {
			saveConfiguration(false);
			initGroupConfiguration();
		});
		String deleteCfgBtnId = "deleteCfgButton";
		final IPropertiesGroupAction deleteCfgButton = FACTORY.createAction(deleteCfgBtnId, deleteCfgBtnId,
				getText(SynchronizeSettingsResId.Control_BT_DELETE), "");
		deleteCfgButton.setWidth(BUTTON_SIZE);
		deleteCfgButton.setHeight(BUTTON_SIZE);
		configButtonsGroup.addChild(deleteCfgButton);
		deleteCfgButton.addListener(e -> deleteConfiguration());

		return configButtonsGroup;
	}

	/**
	 * Lists the variants by their kavbezc text. Preselection order: the settings'
	 * affectedVariants, locked; else the remembered variants that are still offered; else the
	 * catalog's default variant when it is offered; else the first variant. allVariants must not
	 * be empty, which getContent ensures.
	 */
	private IListPropertyData<KavKeyObj> getGroupVariants(List<KavData> allVariants) {
		IListPropertyData<KavKeyObj> dataVariantsPE = FACTORY.createListPropertyData(ID_VARIANTS,
				KavKeyObj.class);
		dataVariantsPE.setDefaultName(getText(CopyElementResId.LabelVars));
		dataVariantsPE.setLabelWidth(CONTROL_LABEL_WIDTH);
		dataVariantsPE.setWidth(CONTROL_WIDTH);
		dataVariantsPE.setHeight(CONTROL_HEGHT);
		List<? extends IPropertyOption<KavKeyObj>> varOptions = allVariants.stream()
				.map(kavData -> new PropertyOption<KavKeyObj>(kavData.getKavbezc(), kavData.createKeyObj())).toList();
		dataVariantsPE.setPropertyOptions(varOptions);

		if (copyElementsDialogSettings != null && copyElementsDialogSettings.getAffectedVariants() != null) {
			dataVariantsPE.setReadOnly(true);
			dataVariantsPE.setValue(copyElementsDialogSettings.getAffectedVariants());
		} else {
			final String kavsPrefStr = userSettingsAccessor.getValue(KEY_COPY_DLG_TARGET_VARIANTS, "");
			// The stored string is the comma-joined list written by saveCopiedElement; an empty
			// string gives no preference.
			final int[] kavsPref = !StringTools.isEmpty(kavsPrefStr) ? StringTools.stringToIntArray(kavsPrefStr) : new int[0];
			final List<KavKeyObj> kavKeysPref = Arrays.stream(kavsPref).boxed()
					.map(kavkey -> new KavKeyObj(kavkey.intValue())).toList();
			// Example: remembered "12,15" with variants 15 and 20 offered preselects only 15.
			final List<KavKeyObj> kavKeysPrefFiltered = allVariants.stream()
					.filter(kav -> kavKeysPref.contains(kav.createKeyObj())).map(kav -> kav.createKeyObj()).toList();
			if (!kavKeysPrefFiltered.isEmpty()) {
				dataVariantsPE.setValue(kavKeysPrefFiltered);
			} else {
				if (copyElementsDialogSettings != null && copyElementsDialogSettings.getAffectedVariants() != null) {
					dataVariantsPE.setReadOnly(true);
					dataVariantsPE.setValue(copyElementsDialogSettings.getAffectedVariants());
				} else {
					final KatData katData = (KatData) dataProvider.load(getCopyElementsDialogSettings().getCatalogKey());
					final KavKeyObj defaultVariant = new KavKeyObj(katData.getKatkavkeyi());
					// Variants are compared by their integer key, since defaultVariant is a new
					// key object.
					if (allVariants.stream().anyMatch(kavData -> kavData.getKavkeyi() == defaultVariant.getKavkeyi())) {
						dataVariantsPE.setValue(List.of(defaultVariant));
					} else {
						dataVariantsPE.setValue(List.of(allVariants.get(0).createKeyObj()));
					}
				}
			}
		}
		return dataVariantsPE;
	}

	private PropertiesGroup getMainGroup() {
		final PropertiesGroup group = PropertiesGroup.createLayoutGroup(MAIN_GROUP_ID, true);
		group.setWidth(MAIN_GROUP_WIDTH);
		group.setUseSpacingBetweenItems(true);
		return group;
	}

	/**
	 * Replaced by each successful copy; still null when no copy has run.
	 */
	public List<ProKeyObj> getNewElements() {
		return newElements;
	}

	/**
	 * Returns the first loaded model not marked global, or null when none is loaded.
	 */
	private ConfigXMLModel getPrivateConfigXMLModel() {
		if (configXMLModelMap != null) {
			Optional<ConfigXMLModel> optionalConfigXMLModel = configXMLModelMap.keySet().stream()
					.filter(Predicate.not(ConfigXMLModel::isGlobal)).findFirst();
			if (optionalConfigXMLModel.isPresent()) {
				return optionalConfigXMLModel.get();
			}
		}
		return null;
	}

	/**
	 * Returns "" for a missing key, so Boolean.valueOf turns missing checkbox values into false.
	 */
	private String getPropertyConfigMapValueByKey(Map<String, String> propertyConfigMap, IPropertyId iPropertyId) {
		if ((propertyConfigMap != null) && !propertyConfigMap.isEmpty()
				&& (propertyConfigMap.containsKey(iPropertyId.getPropertyId()))) {
			return propertyConfigMap.get(iPropertyId.getPropertyId());
		}
		return "";
	}

	/**
	 * Loads the element type keys of the source elements and names each index of
	 * ElementResetFields in the same order, so options[i] belongs to ElementResetFields[i].
	 */
	private String[] getResetFieldOptions(List<ProKeyObj> sourceKeys, ElementType[] elementTypesRoot)
			throws ComoException {

		HashSet<EtyKeyObj> etyKeys = new HashSet<>();
		for (ProData proRow : dataProvider.loadAll(sourceKeys.toArray(new ProKeyObj[] {}), ProData.class)) {
			etyKeys.add(new EtyKeyObj(proRow.getProetykeyi()));
		}

		String options[] = new String[ElementResetFields.length];
		ElementTypeHierarchyAccessor etyAcc = new ElementTypeHierarchyAccessor(elementTypesRoot);

		for (int i = 0, n = ElementResetFields.length; i < n; i++) {
			int fieldIndex = ElementResetFields[i];
			String fieldName = getFieldName(etyKeys, fieldIndex, etyAcc);
			options[i] = fieldName;
		}
		return options;
	}

	/**
	 * Current selection of the variant list; dataVariants stays null when getContent found no
	 * variants.
	 */
	public List<KavKeyObj> getTargetVariants() {
		return dataVariants.getValue();
	}

	private String getText(final BlockTextId blockTextId) {
		return this.resourceMgr.getText(blockTextId);
	}

	/**
	 * Order matters: the options and the selection must be set before the selected map is applied
	 * to the controls.
	 */
	private void initCopyElementDialog() {
		initGroupConfiguration();
		initDialogSettings();
	}

	/**
	 * Offers a field for clearing only when isResetable accepts it, keeping the order of
	 * ElementResetFields and taking the name from the same position of resetFieldOptions. On
	 * ComoException the error is shown and logged and the earlier options stay.
	 */
	private void initDeleteFields(IListPropertyData<Integer> dataDelFields) {
		try {
			ElementType[] elementTypes = getElementTypes();
			int[] fixedClearFields = getElementFields(true, true, new int[0]);
			String[] resetFieldOptions = getResetFieldOptions(getCopyElementsDialogSettings().getProKeys(),
					elementTypes);

			// Keyed by field index, so the second loop can find the name of each offered index.
			final LinkedHashMap<Integer, String> fieldsMap = new LinkedHashMap<>();
			for (int i = 0, n = ElementResetFields.length; i < n; i++) {
				if (isResetable(elementTypes, ElementResetFields[i], fixedClearFields)) {
					fieldsMap.put(ElementResetFields[i], resetFieldOptions[i]);
				}
			}

			final List<IPropertyOption<Integer>> deletableElementFields = new ArrayList<>();
			for (int i = 0; i < ElementResetFields.length; i++) {
				int proIdx = ElementResetFields[i];
				String name = fieldsMap.get(proIdx);
				if (name != null) {
					// Each option captures its own name and field index, which the list returns as
					// the selected values.
					deletableElementFields.add(new IPropertyOption<Integer>() {

						@Override
						public String getText() {
							return name;
						}

						@Override
						public Integer getData() {
							return proIdx;
						}
					});
				}
			}

			dataDelFields.setPropertyOptions(deletableElementFields);
		} catch (ComoException e) {
			String message = "Error copying elements!";
			simpleDialog.showMessage(getText(DialogResId.Lago), message, null);
			Logger.APPLICATION.error(message, e);
		}
	}

	/**
	 * Applies nothing while no configuration is selected.
	 */
	private void initDialogSettings() {
		if (dataConfig != null && dataConfig.getValue() != null) {
			setDialogSettings(dataConfig.getValue());
		}
	}

	/**
	 * Rebuilds configXMLModelMap from scratch: first transfers configurations stored under the
	 * other id, then parses every model of DIALOG_ID into name-to-map entries. The selected entry
	 * is the settings' configuration name if it is found, else the name currently typed in the
	 * current model, else entry 0. UnsupportedEncodingException is an IOException, so this catch
	 * also covers the transfer.
	 */
	private void initGroupConfiguration() {
		try {
			// Cleared first, so a deleted configuration does not stay in the popup after a reload.
			configXMLModelMap.clear();

			transferOldConfigurations();

			Map<String, ConfigXMLModel> configXMLModels = dataProvider.getDialogXMLConfig(DIALOG_ID, userName, locale);
			for (Map.Entry<String, ConfigXMLModel> mapConfig : configXMLModels.entrySet()) {
				ConfigXMLModel configXMLModel = mapConfig.getValue();
				Map<String, Map<String, String>> propertyConfigMaps = PropertyConfigurationXMLWrapper
						.getAllPropertiesFromXML(configXMLModel, ID_CONFIG_NAME.getPropertyId());
				configXMLModelMap.put(configXMLModel, propertyConfigMaps);
			}

			List<IPropertyOption<Map<String, String>>> configurationPropertyOptions = getGroupConfigurationPropertyOptions(
					configXMLModelMap);
			dataConfig.setPropertyOptions(configurationPropertyOptions);

			String scriptName = null;
			if (copyElementsDialogSettings != null && copyElementsDialogSettings.getCopyDialogConfigName() != null
					&& !copyElementsDialogSettings.getCopyDialogConfigName().isEmpty()) {
				final Map<String, String> propertyConfigMapByScriptName = findPropertyConfigMapByScriptName(
						copyElementsDialogSettings.getCopyDialogConfigName());
				// An empty map means the name is in neither model, and the selection is then left
				// to the steps below.
				if (!propertyConfigMapByScriptName.isEmpty()) {
					dataConfig.setValue(propertyConfigMapByScriptName);
					scriptName = copyElementsDialogSettings.getCopyDialogConfigName();
				}
			}

			if (scriptName == null && dataConfigName != null && dataConfigName.getValue() != null
					&& !dataConfigName.getValue().isEmpty()) {
				scriptName = dataConfigName.getValue();
				dataConfig.setValue(configXMLModelMap.get(getCurrentConfigXMLModel()).get(scriptName));
			}

			// Also falls back to entry 0 when the name field exists but holds null.
			if ((dataConfig.getValue() == null) || ((dataConfigName != null) && (dataConfigName.getValue() == null))) {
				dataConfig.setValue(configurationPropertyOptions.get(0).getData());
			}
		} catch (ComoException | IOException e) {
			String message = "Error loading user configruations for copy dialog!";
			Logger.APPLICATION.error(message, e);
			simpleDialog.showMessage(getText(DialogResId.Lago), message, null);
		}
	}

	/**
	 * The global model is searched first, so a name present in both models resolves to the global
	 * map. Returns an empty map when the name is not found; callers test isEmpty.
	 */
	private Map<String, String> findPropertyConfigMapByScriptName(String scriptName) {
		if ((getGlobalConfigXMLModel() != null) && configXMLModelMap.get(getGlobalConfigXMLModel()).containsKey(scriptName)) {
			return configXMLModelMap.get(getGlobalConfigXMLModel()).get(scriptName);
		} else if ((getPrivateConfigXMLModel() != null) && configXMLModelMap.get(getPrivateConfigXMLModel()).containsKey(scriptName)) {
			return configXMLModelMap.get(getPrivateConfigXMLModel()).get(scriptName);
		}
		return Collections.emptyMap();
	}

	/**
	 * The ids kept when stored configurations are transferred; everything else in their XML is
	 * dropped.
	 */
	private Set<IPropertyId> getAllowedPropertyIds() {
		final Set<IPropertyId> allowedProeprties = new HashSet<>();
		allowedProeprties.add(ID_CONFIG_GLOBAL);
		allowedProeprties.add(ID_CONFIG_NAME);
		allowedProeprties.add(ID_COPY_AEZ);
		allowedProeprties.add(ID_COPY_AND_ASSIGN_PARENT_GROUP);
		allowedProeprties.add(ID_COPY_COMPONENTS);
		allowedProeprties.add(ID_COPY_GROUP_STRUCTURE);
		allowedProeprties.add(ID_COPY_MISSING_ARTICLES);
		allowedProeprties.add(ID_COPY_PRICES);
		allowedProeprties.add(ID_COPY_PPZ);
		allowedProeprties.add(ID_DELETE_FIELDS_LIST);
		allowedProeprties.add(ID_RESET_WP);
		allowedProeprties.add(ID_UNCPLACE_COMPONENTS);
		return allowedProeprties;
	}

	/**
	 * Null-safe read of the global checkbox: no control or no value counts as false.
	 */
	private boolean isGlobalSelected() {
		return cbConfigGLobal != null && cbConfigGLobal.getValue() != null && cbConfigGLobal.getValue().booleanValue();
	}

	/**
	 * Checks the types in turn; the first type that has the field and allows it ends the check
	 * with true, and a type that has it but does not allow it sets false until a later type allows
	 * it. A field is allowed when it carries the EDITABLE flag or its index is among fixedFields.
	 * A field that no type has counts as resetable. Example: not editable in type A but editable
	 * in type B gives true.
	 */
	private boolean isResetable(ElementType[] elementTypes, int index, int[] fixedFields) {
		boolean isResetable = true;
		for (ElementType type : elementTypes) {
			final ILagoField field = getField(type, index);
			if (null != field) {
				isResetable = FlagTools.isFlag(field.getFlags(), LagoFieldFlags.EDITABLE.value);
				for (final int i : fixedFields) {
					if (index == i) {
						isResetable = true;
						break;
					}
				}
				if (isResetable) {
					break;
				}
			}
		}
		return isResetable;
	}

	/**
	 * Saves the current values under the typed name into the global or private model. With
	 * skipCreation, used after a delete, no entry is added and the name field is cleared. An empty
	 * name, or a name already used with the other global flag, shows a message and saves nothing.
	 * Example: saving "Fast" as private while a global "Fast" exists is refused.
	 */
	private void saveConfiguration(boolean skipCreation) {
		ConfigXMLModel configXMLModel = null;
		try {
			if (dataConfigName.getValue().isEmpty()) {
				simpleDialog.showMessage(getText(DialogResId.Lago),
						getText(ConfigurablePropertiesDialogResId.SaveConfigurationDialog_Message), null);
				return;
			}

			Map<String, String> findPropertyConfigMapByScriptName = findPropertyConfigMapByScriptName(
					dataConfigName.getValue());
			if (!dataConfigName.getValue().isEmpty() && !findPropertyConfigMapByScriptName.isEmpty()) {
				final String isGlobal = findPropertyConfigMapByScriptName.get(ID_CONFIG_GLOBAL.getPropertyId());
				if (isGlobal != null && !Boolean.valueOf(isGlobal).equals(isGlobalSelected())) {
					simpleDialog.showMessage(getText(DialogResId.Lago),
							getText(ConfigurablePropertiesDialogResId.SaveConfigurationDialog_Name_Exists), null);
					return;
				}
			}

			Map<String, String> dialogSettings = getDialogSettings();
			final String dialogScriptName = dialogSettings.get(ID_CONFIG_NAME.getPropertyId());
			configXMLModel = isGlobalSelected() ? getGlobalConfigXMLModel() : getPrivateConfigXMLModel();
			if (configXMLModel == null) {
				// Makes a new model with the chosen global flag when none of that kind has been
				// loaded yet.
				configXMLModel = new ConfigXMLModel(UserConfigNameEnum.WHITEBOARD.value, null, 0, isGlobalSelected());
			}
			if (!configXMLModelMap.containsKey(configXMLModel)) {
				configXMLModelMap.put(configXMLModel, new LinkedHashMap<>());
			}

			final Map<String, Map<String, String>> propertyConfigsMap = configXMLModelMap.get(configXMLModel);
			if (propertyConfigsMap.containsKey(dialogScriptName)) {
				// Empties the map stored under this name before replacing it; that map object is
				// also the data of its popup entry.
				propertyConfigsMap.get(dialogScriptName).clear();
			}
			if (!skipCreation) {
				propertyConfigsMap.put(dialogScriptName, dialogSettings);
			} else {
				dataConfigName.setValue(null);
			}
			// The whole model, with all its configurations, is serialized and saved together.
			String strXML = PropertyConfigurationXMLWrapper.convertPropertiesToXML(propertyConfigsMap);
			configXMLModel.setXML(strXML);
			dataProvider.saveUserConfig(configXMLModel, DIALOG_ID);
		} catch (ComoException | UnsupportedEncodingException e) {
			String message = "Error while saving property configuration: "
					+ PropertyConfigurationModelWrapper.getDisplayNameFromModel(configXMLModel, locale);
			Logger.APPLICATION.error(message, e);
			simpleDialog.showMessage(getText(DialogResId.Lago), message, null);
		}
	}

	/**
	 * Builds the string map saved for a configuration: each checkbox as "true" or "false", with
	 * null stored as "false", the name as typed, and the chosen fields to clear as comma-joined
	 * indexes. Example: fields 5 and 13 give "5,13"; no selection gives "".
	 */
	private Map<String, String> getDialogSettings() {
		Map<String, String> properties = new HashMap<>();
		properties.put(ID_CONFIG_GLOBAL.getPropertyId(), Boolean.toString(isGlobalSelected()));
		properties.put(ID_CONFIG_NAME.getPropertyId(), dataConfigName.getValue());
		properties.put(ID_COPY_AEZ.getPropertyId(),
				cbCopyAez.getValue() != null ? Boolean.toString(cbCopyAez.getValue()) : Boolean.toString(false));
		properties.put(ID_COPY_AND_ASSIGN_PARENT_GROUP.getPropertyId(),
				cbCopyAndAssignParentGroup.getValue() != null ? Boolean.toString(cbCopyAndAssignParentGroup.getValue())
						: Boolean.toString(false));
		properties.put(ID_COPY_COMPONENTS.getPropertyId(),
				cbCopyComponents.getValue() != null ? Boolean.toString(cbCopyComponents.getValue())
						: Boolean.toString(false));
		properties.put(ID_COPY_PPZ.getPropertyId(),
				cbCopyPpz.getValue() != null ? Boolean.toString(cbCopyPpz.getValue()) : Boolean.toString(false));
		properties.put(ID_COPY_PRICES.getPropertyId(),
				cbCopyPrices.getValue() != null ? Boolean.toString(cbCopyPrices.getValue()) : Boolean.toString(false));
		properties.put(ID_COPY_MISSING_ARTICLES.getPropertyId(),
				cbCreateMissingArtVariants.getValue() != null ? Boolean.toString(cbCreateMissingArtVariants.getValue())
						: Boolean.toString(false));
		properties.put(ID_COPY_GROUP_STRUCTURE.getPropertyId(),
				cbRecreateGroupStructure.getValue() != null ? Boolean.toString(cbRecreateGroupStructure.getValue())
						: Boolean.toString(false));
		properties.put(ID_RESET_WP.getPropertyId(),
				cbResetpWp.getValue() != null ? Boolean.toString(cbResetpWp.getValue()) : Boolean.toString(false));
		properties.put(ID_UNCPLACE_COMPONENTS.getPropertyId(),
				cbUnplaceComponents.getValue() != null ? Boolean.toString(cbUnplaceComponents.getValue())
						: Boolean.toString(false));
		final List<Integer> delFields = dataDelFields.getValue();
		String delFieldsStr = "";
		if (delFields != null) {
			delFieldsStr = delFields.stream().map(d -> "" + d).collect(Collectors.joining(","));
		}
		properties.put(ID_DELETE_FIELDS_LIST.getPropertyId(), delFieldsStr);
		return properties;
	}

	/**
	 * Remembers the chosen target variants first, for example keys 12 and 15 as "12,15", then
	 * builds the copy settings, copies and keeps the new element keys. The afterwards-runnable is
	 * run here only for a direct call, as the progress dialog runs it otherwise. On ComoException
	 * a message with the error text is shown and logged.
	 */
	private void saveCopiedElement(final boolean copyElementsIntoVariants,
			final IListPropertyData<KavKeyObj> dataVariants, final boolean directCall) {
		try {
			String kavStr = dataVariants.getValue().stream().map(k -> String.valueOf(k.getKavkeyi()))
					.collect(Collectors.joining(","));
			userSettingsAccessor.setValue(KEY_COPY_DLG_TARGET_VARIANTS, kavStr);
			final ElementCopySettings elementCopySettings = getElementCopySettings(copyElementsIntoVariants);
			newElements = dataProvider.copyElements(locale, elementCopySettings);
			if (directCall && copyElementsDialogSettings.getRunnableFunctionAfterwards() != null) {
				copyElementsDialogSettings.getRunnableFunctionAfterwards().run();
			}
		} catch (ComoException e) {
			String message = "Please check the central configuration!\nError details: " + e.getMessage();
			simpleDialog.showMessage(getText(DialogResId.Lago), message, null);
			Logger.APPLICATION.error(message, e);
		}
	}

	/**
	 * Applies every stored value to its control; keys the map lacks become false or empty. The
	 * missing-articles and prices boxes are set after cbCopyAez, so any reset its listener makes
	 * is followed by the stored values. The copy mode and the target variants are not part of a
	 * configuration and stay as they are.
	 */
	private void setDialogSettings(Map<String, String> propertyConfigMap) {
		SafeGuard.notNull(propertyConfigMap);
		cbConfigGLobal.setValue(Boolean.valueOf(getPropertyConfigMapValueByKey(propertyConfigMap, ID_CONFIG_GLOBAL)));
		dataConfigName.setValue(getPropertyConfigMapValueByKey(propertyConfigMap, ID_CONFIG_NAME));
		final int[] fields = StringTools
				.stringToIntArray(getPropertyConfigMapValueByKey(propertyConfigMap, ID_DELETE_FIELDS_LIST));
		final List<Integer> fieldsList = Arrays.stream(fields).boxed().toList();
		dataDelFields.setValue(fieldsList);
		cbCopyComponents.setValue(Boolean.valueOf(getPropertyConfigMapValueByKey(propertyConfigMap, ID_COPY_COMPONENTS)));
		cbUnplaceComponents
				.setValue(Boolean.valueOf(getPropertyConfigMapValueByKey(propertyConfigMap, ID_UNCPLACE_COMPONENTS)));
		cbCopyAez.setValue(Boolean.valueOf(getPropertyConfigMapValueByKey(propertyConfigMap, ID_COPY_AEZ)));
		cbCopyPrices.setValue(Boolean.valueOf(getPropertyConfigMapValueByKey(propertyConfigMap, ID_COPY_PRICES)));
		cbCreateMissingArtVariants
				.setValue(Boolean.valueOf(getPropertyConfigMapValueByKey(propertyConfigMap, ID_COPY_MISSING_ARTICLES)));
		cbResetpWp.setValue(Boolean.valueOf(getPropertyConfigMapValueByKey(propertyConfigMap, ID_RESET_WP)));
		cbCopyPpz.setValue(Boolean.valueOf(getPropertyConfigMapValueByKey(propertyConfigMap, ID_COPY_PPZ)));
		cbRecreateGroupStructure
				.setValue(Boolean.valueOf(getPropertyConfigMapValueByKey(propertyConfigMap, ID_COPY_GROUP_STRUCTURE)));
		cbCopyAndAssignParentGroup
				.setValue(Boolean.valueOf(getPropertyConfigMapValueByKey(propertyConfigMap, ID_COPY_AND_ASSIGN_PARENT_GROUP)));
	}

	/**
	 * Asks for confirmation with the name put in quotes in place of "({0})". Only OK deletes: the
	 * entry is removed from the current model, the model is saved without it and the options are
	 * reloaded. Any exception on the way is logged and shown.
	 */
	private void showDeletionConfirmDlg(Map<String, String> propertyConfigMapToDelete) {
		String scriptName = propertyConfigMapToDelete.get(ID_CONFIG_NAME.getPropertyId());
		String message = getText(ConfigurablePropertiesDialogResId.DeleteConfigurationDialog_Message);
		message = StringTools.searchAndReplace(message, "({0})", "'" + scriptName + "'");
		simpleDialog.showConfirmDialog(getText(CommonResourcesResId.ApplicationName), message, type -> {
			if (type.id == IPEDialog.ButtonId.OK.id) {
				try {
					configXMLModelMap.get(getCurrentConfigXMLModel()).remove(scriptName);
					saveConfiguration(true);
					initGroupConfiguration();
				} catch (Exception e) {
					String msg = "Error while deleting property configuration: " + scriptName;
					Logger.APPLICATION.error(msg, e);
					simpleDialog.showMessage(getText(DialogResId.Lago), msg, null);
				}
			}
		});
	}

	/**
	 * Stores the settings, builds the content and loads the configurations. When the settings name
	 * a configuration and that name ends up in the name field, the copy runs at once without the
	 * dialog; otherwise the dialog is shown with OK and CANCEL.
	 */
	public void showDialog(final CopyElementDialogSettings copyElementsDialogSettings,
			final boolean copyElementsIntoVariants) {
		SafeGuard.notNull(copyElementsDialogSettings);
		this.copyElementsDialogSettings = copyElementsDialogSettings;
		final PropertiesGroup content = getContent(copyElementsIntoVariants);
		// getContent has already shown a message in this case.
		if (content == null) {
			return;
		}

		initCopyElementDialog();

		if (this.copyElementsDialogSettings.getCopyDialogConfigName() != null
				&& !this.copyElementsDialogSettings.getCopyDialogConfigName().isEmpty()
				&& dataConfigName.getValue().equals(this.copyElementsDialogSettings.getCopyDialogConfigName())) {
			// Passing false makes getElementCopySettings take the popup's mode when a popup
			// exists, and DUPLICATE when it does not.
			saveCopiedElement(false, dataVariants, true);
		} else {
			final String title = copyElementsIntoVariants
					? getText(TasksResId.CopyElementVariantDialog_title)
					: getText(TasksResId.CopyEle_title);

			final List<IPEDialog.ButtonId> buttons = Arrays.asList(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL);
			final AbstractSimpleDialog.IButtonClickListener clickListener = getClickListener(copyElementsIntoVariants,
					dataVariants);

			simpleDialog.showCustomDialog(title, content, buttons, clickListener);
		}
	}

	// moves configurations stored under the old dialog id into global and private models under DIALOG_ID
	private void transferOldConfigurations() throws UnsupportedEncodingException, ComoException {
		// Reads the configurations stored under the id "CopyElementDialog" for this user, splits
		// them by their global flag, saves each group as one new model under DIALOG_ID and then
		// deletes the ones read.
		Map<String, ConfigXMLModel> oldPropertyConfigs = dataProvider.getDialogXMLConfig("CopyElementDialog", userName, locale);
		if (oldPropertyConfigs != null && !oldPropertyConfigs.isEmpty()) {
			final Map<String, Map<String, String>> globalProperties = new LinkedHashMap<>();
			final Map<String, Map<String, String>> privateProperties = new LinkedHashMap<>();
			for (Map.Entry<String, ConfigXMLModel> oldPropertyConfig : oldPropertyConfigs.entrySet()) {
				// Removes the literal text "(All users)" from the stored name: "Fast(All users)"
				// becomes "Fast", while "Fast (All users)" keeps a trailing space.
				final String scriptName = oldPropertyConfig.getKey().replaceAll("\\(All users\\)", "");
				final ConfigXMLModel configXMLModel = oldPropertyConfig.getValue();
				final boolean isGlobal = configXMLModel.isGlobal();
				final Map<String, String> oldPropertiesFromXML = PropertyConfigurationXMLWrapper
						.getFilteredPropertiesFromXML(configXMLModel, getAllowedPropertyIds());
				// Adds the name and global flag when they are missing, so setDialogSettings and
				// saveConfiguration find them like in any other configuration.
				if (!oldPropertiesFromXML.containsKey(ID_CONFIG_NAME.getPropertyId())) {
					oldPropertiesFromXML.put(ID_CONFIG_NAME.getPropertyId(), scriptName);
				}
				if (!oldPropertiesFromXML.containsKey(ID_CONFIG_GLOBAL.getPropertyId())) {
					oldPropertiesFromXML.put(ID_CONFIG_GLOBAL.getPropertyId(), "" + isGlobal);
				}
				if (isGlobal) {
					globalProperties.put(scriptName, oldPropertiesFromXML);
				} else {
					privateProperties.put(scriptName, oldPropertiesFromXML);
				}
			}
			for (final Map.Entry<String, Map<String, String>> privateProperty : privateProperties.entrySet()) {
				final String scriptName = privateProperty.getKey();
				// A global name that clashes with a private one gets the GLOBAL suffix: private
				// "Fast" and global "Fast" become "Fast" and "Fast GLOBAL". Removing and putting
				// again also moves that entry to the end of the order.
				if (globalProperties.containsKey(scriptName)) {
					final Map<String, String> globalPropertiesMap = globalProperties.get(scriptName);
					globalProperties.remove(scriptName);
					globalProperties.put(scriptName + " " + GLOBAL, globalPropertiesMap);
				}
			}
			// Each non-empty group is written as one new model with the matching global flag.
			if (!globalProperties.isEmpty()) {
				final ConfigXMLModel globalConfigXMLModel = new ConfigXMLModel(UserConfigNameEnum.WHITEBOARD.value, null, 0, true);
				final String globalStrXML = PropertyConfigurationXMLWrapper.convertPropertiesToXML(globalProperties);
				globalConfigXMLModel.setXML(globalStrXML);
				dataProvider.saveUserConfig(globalConfigXMLModel, DIALOG_ID);
			}
			if (!privateProperties.isEmpty()) {
				final ConfigXMLModel privateConfigXMLModel = new ConfigXMLModel(UserConfigNameEnum.WHITEBOARD.value, null, 0, false);
				final String privateStrXML = PropertyConfigurationXMLWrapper.convertPropertiesToXML(privateProperties);
				privateConfigXMLModel.setXML(privateStrXML);
				dataProvider.saveUserConfig(privateConfigXMLModel, DIALOG_ID);
			}

			// The configurations read are deleted after the new models are saved, so a later call,
			// which runs on every initGroupConfiguration, does not find them again.
			for (Map.Entry<String, ConfigXMLModel> oldPropertyConfig : oldPropertyConfigs.entrySet()) {
				final ConfigXMLModel confiXMLModelToDelete = oldPropertyConfig.getValue();
				dataProvider.deleteUserConfig(confiXMLModelToDelete, DIALOG_ID);
			}
		}
	}

}
