package com.drasalor.lago.views.admin.uic;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.UiAction;
import com.drasalor.lago.lfc.uiconfig.UiConfig;
import com.drasalor.lago.lfc.uiconfig.UiView;
import com.drasalor.lago.lfc.uiconfig.impl.LagoUiAction;
import com.drasalor.lago.lfc.uiconfig.xml.XmlUiAction;
import com.drasalor.lago.lfc.uiconfig.xml.XmlUiConfig;
import com.drasalor.lago.lfc.uiconfig.xml.XmlUiView;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.webservices.common.transfers.objects.rest.LagoWebModuleModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Factory class that provides the edit models to be used by {@link UicViewModel}.
 * 
 */
public class UicModelFactory {

	/**
	 * Sentinel for the default configuration. It is compared by identity everywhere: with it, the
	 * edit model is read-only and saving writes nothing.
	 */
	private static final UicData DEFAULT_UIC = new UicData();

	/**
	 * @param locale
	 *            user's locale
	 * @param dataProvider
	 *            external data provider
	 * @param uicKey
	 *            the primary key to be edited
	 * @return a new edit model completely initialized with data loaded by the passed data provider
	 */
	public static IRemotelyAccessedPEModel createForEditMode(final Locale locale, final IUicViewDataProvider dataProvider, final UicKeyObj uicKey) {

		// A key equal to the sentinel's key skips the data provider and uses the sentinel itself.
		// Any other key is loaded and cast to UicData.
		UicData uicData = uicKey.getUickeyi() == DEFAULT_UIC.getUickeyi() ? DEFAULT_UIC : (UicData) dataProvider.load(uicKey);
		return new EditUicModel(locale, dataProvider, uicData);
	}

	/**
	 * @param locale
	 *            user's locale
	 * @param dataProvider
	 *            external data provider
	 * @return a new create model completely initialized with data loaded by the passed data provider
	 */
	public static IRemotelyAccessedPEModel createForNewMode(final Locale locale, final IUicViewDataProvider dataProvider) {
		return new CreateUicModel(locale, dataProvider);
	}

	private static class EditUicModel extends CommonUicModel {

		/**
		 * Constructor for edit modus.
		 * @param locale
		 * @param dataProvider
		 * @param uicData
		 */
		EditUicModel(final Locale locale, final IUicViewDataProvider dataProvider, final UicData uicData) {
			super(locale, dataProvider, uicData);
		}

		@Override
		public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			// The default configuration is never written. Saving it only returns its key.
			if (uicData != DEFAULT_UIC) {
				if (initError != null) {
					throw initError;
				}
				// at minimum the module settings have changed:
				if (nameData.isChanged()) {
					uicData.setUicbezc(nameData.getValue());
				}
				// The update is always sent, because the module check boxes may have changed even
				// when the name has not.
				dataProvider.updateConfiguration(uicData, getConfiguredModules());
			}
			return String.valueOf(uicData.getUickeyi());
		}
	}

	private static class CreateUicModel extends CommonUicModel {

		/**
		 * Constructor for create modus.
		 * @param locale
		 * @param dataProvider
		 */
		CreateUicModel(final Locale locale, final IUicViewDataProvider dataProvider) {
			super(locale, dataProvider, new UicData());
		}

		@Override
		public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			// A new configuration always takes the entered name and the WEB type. The returned key
			// is whatever uicData holds after createConfiguration.
			uicData.setUicbezc(nameData.getValue());
			uicData.setUictyps(UicType.WEB.value);
			dataProvider.createConfiguration(uicData, getConfiguredModules());
			return String.valueOf(uicData.getUickeyi());
		}
	}

	private static class CommonUicModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

		private static final String VIEW_CONFIG_GROUP = "VIEW_CONFIG_GROUP";
		private static final String MODULES_GROUP = "MODULES_GROUP";

		/* Special view and view action IDs. */
		public static final String APP_MERCHPLANNING = "MERCHPLANNING";
		public static final String APP_LAYOUT = "LAYOUT";
		private static final String VIEW_ID_MERCH_PLANNING_ARTICLE_LIST = "MerchPlanningArticleList";
		private static final String VIEW_ID_DOCUMENT_LAYOUT = "LayoutEditor";

		protected final Locale locale;
		protected final IUicViewDataProvider dataProvider;
		protected final IPropertyDataFactory factory = IF.getPropertyDataFactory();

		/** IPropertyData for name of UIC */
		protected final ITypedPropertyData<String> nameData;

		/** UicData used for configuration */
		protected final UicData uicData;

		protected final List<IPropertyId> moduleProperties = new ArrayList<IPropertyId>();

		/** Error raised while init loaded modules or the stored configuration, or null. */
		protected ComoException initError;

		/**
		 * nameData is built here so that both saveChanges variants can rely on it. Its value and
		 * validators are set only in init().
		 */
		CommonUicModel(final Locale locale, final IUicViewDataProvider dataProvider, final UicData uicData) {
			this.locale = locale;
			this.dataProvider = dataProvider;
			this.uicData = uicData;

			nameData = factory.createTextData(DefaultPropertyId.valueOf("Name"));
			nameData.setDefaultName(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.TextForName));
		}

		@Override
		public void init() {
			final ResourceMgr resMgr;

			// Name/UICData area
			nameData.setValue(uicData == DEFAULT_UIC ? "<Default>" : uicData.getUicbezc());
			nameData.setReadOnly(uicData == DEFAULT_UIC);
			nameData.addValidator(new MandatoryValidator<String>(locale));
			// The name is mandatory, and its maximum length comes from UicData field length 1.
			nameData.addValidator(MaxLengthValidator.createValidator(locale, UicData.getUicFieldLength(1)));

			resMgr = ResourceMgr.getInstance(locale);
			addPropertiesGroup(new BridgePropertiesGroup(MODULES_GROUP, resMgr.getText(UiConfigResId.AvailableModuleList)));
			addToGroup(MODULES_GROUP, nameData);
			// A ComoException is logged and kept, and init stops there. The name field is already
			// grouped, but module and layout check boxes may be partly missing.
			try {
				final List<LagoWebModuleModel> availableLagoWebModules = dataProvider.getAvailableLagoWebModules();
				final Set<String> configuredModules = new HashSet<String>();

				/* Mapping from view ID to a List of view action configurations */
				UiConfig uiConfig = null;
				final ListMap<String, UiAction> viewActionConfig = new ListMap<String, UiAction>();

				// Only a stored configuration is read. Its top-level view IDs count as configured
				// modules. Actions are collected per child view ID.
				if (uicData != DEFAULT_UIC) {
					// existing configurations
					uiConfig = dataProvider.readConfiguration(uicData);

					for (UiView moduleConfig : uiConfig.getViews()) {
						configuredModules.add(moduleConfig.getControlId());
						for (UiView childView : moduleConfig.getViewChildren()) {
							 viewActionConfig.addAll(childView.getControlId(), Arrays.asList(childView.getViewActions()));
						}
					}
				}

				/* Fill all check box.
				 */
				for (LagoWebModuleModel module : availableLagoWebModules) {
					// The module ID doubles as the property ID, so getConfiguredModules can turn a
					// checked box back into a view with that control ID.
					final IPropertyId id = DefaultPropertyId.valueOf(module.getId());
					final ITypedPropertyData<Boolean> moduleCB = factory.createBooleanData(id);
					this.moduleProperties.add(id);

					moduleCB.setDefaultName(module.getName());
					// For the default, every module is checked and locked. Otherwise a box is
					// checked only if its ID appears among the stored views.
					moduleCB.setValue(uicData == DEFAULT_UIC ? true : configuredModules.contains(module.getId()));
					moduleCB.setReadOnly(uicData == DEFAULT_UIC);
					addToGroup(MODULES_GROUP, moduleCB);
				}

				final ResourceMgr resMgr2 = ResourceMgr.getInstance(locale);

				/* Section for the layout editor:
				 */
				final BridgePropertiesGroup webLayoutGroup = new BridgePropertiesGroup(
					VIEW_ID_DOCUMENT_LAYOUT, "WebLayout - Layout Editor");
				addPropertiesGroup(webLayoutGroup);

				// Without a stored layout view, every toolbar action starts visible. With one, an
				// action missing from the stored list also stays visible.
				final boolean documentLayoutConfigured = viewActionConfig.containsKey(VIEW_ID_DOCUMENT_LAYOUT);
				for (LagoUiAction actionDesc : LayoutInteractionModelBuilder.TOOLBAR_ACTIONS) {
					boolean actionVisible = true;
					List<UiAction> actionConfigs = viewActionConfig.get(VIEW_ID_DOCUMENT_LAYOUT);
					if (documentLayoutConfigured) {
						actionVisible = true;
						/* If view is configured, set visibility of toolbar action according to config. */
						for (UiAction uiAction : actionConfigs) {
							if (uiAction.getControlId().equals(actionDesc.getControlId())) {
								actionVisible = uiAction.isControlVisible();
								break;
							}
						}
					}
					// The property ID is the action's control ID, which getConfiguredModules
					// reuses as the XmlUiAction ID.
					ITypedPropertyData<Boolean> actionCheckBox = factory.createBooleanData(DefaultPropertyId.valueOf(actionDesc.getControlId()));
					actionCheckBox.setDefaultName(resMgr2.getText(actionDesc.getNameId()));
					actionCheckBox.setValue(actionVisible);
					addToGroup(VIEW_ID_DOCUMENT_LAYOUT, actionCheckBox);
				}
			} catch (ComoException e) {
				initError = e;
				Logger.APPLICATION.error("Error by init UI cofiguration: ", e);
			}
		}

		/**
		 * Collect the available modules (mostly the selection of the user) and
		 * build them together in an UiConfig.
		 * @return
		 * 			Return a UiConfig object built from user selections.
		 */
		protected UiConfig getConfiguredModules() {
			// Layout action visibility is collected whether or not the LAYOUT module is checked.
			// It is only used when that module is added below.
			final ListMap<String, XmlUiAction> viewActionConfig = new ListMap<>();

			final List<IPropertyId> webLayoutProperties = getProperties(VIEW_ID_DOCUMENT_LAYOUT);
			for (IPropertyId propertyId : webLayoutProperties) {
				final ITypedPropertyData<Boolean> actionCheckBox = (ITypedPropertyData<Boolean>) getPropertyData(propertyId);
				final XmlUiAction actionConfig = new XmlUiAction(actionCheckBox.getId().getPropertyId());
				actionConfig.setControlVisible(actionCheckBox.getValue().booleanValue());
				viewActionConfig.add(VIEW_ID_DOCUMENT_LAYOUT, actionConfig);
			}

			/* Build new UiConfig from current settings:
			 */
			final XmlUiConfig retval = new XmlUiConfig(nameData.getValue(), 0);

			// Only checked modules become views, in the order the check boxes were created. Only
			// layout actions are in the map, so the merch planning child view gets no actions.
			for (IPropertyId id : moduleProperties) {
				final ITypedPropertyData<Boolean> moduleCB = (ITypedPropertyData<Boolean>) getPropertyData(id);
				if (moduleCB.getValue().booleanValue()) {
					final XmlUiView moduleView = new XmlUiView(id.getPropertyId());
					if (APP_MERCHPLANNING.equals(moduleView.getControlId())) {
						moduleView.addViewChild(
							createViewActionConfig(VIEW_ID_MERCH_PLANNING_ARTICLE_LIST, viewActionConfig
								.get(VIEW_ID_MERCH_PLANNING_ARTICLE_LIST)));
					} else if (APP_LAYOUT.equals(moduleView.getControlId())) {
						moduleView.addViewChild(
							createViewActionConfig(VIEW_ID_DOCUMENT_LAYOUT, viewActionConfig.get(VIEW_ID_DOCUMENT_LAYOUT)));
					}
					retval.addView(moduleView);
				}
			}

			return retval;
		}

		private XmlUiView createViewActionConfig(final String viewId, final List<XmlUiAction> actionConfigs) {
			XmlUiView viewConfig = new XmlUiView(viewId);
			// A null list, meaning no collected actions for this view, yields a view with no
			// actions.
			if (actionConfigs != null) {
				for (XmlUiAction action : actionConfigs) {
					viewConfig.addViewAction(action);
				}
			}
			return viewConfig;
		}
		/**
		 * {@inheritDoc}.<br>
		 * Does nothing.
		 */
		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			// Changing a property never causes other properties to be submitted.
			return new ArrayList<IPropertyId>();
		}

		@Override
		public List<IPropertyId> getAllProperties() {
			// Returns a new list, so callers can change it without changing the model's own list.
			return new ArrayList<IPropertyId>(super.getAllProperties());
		}

	}

}
