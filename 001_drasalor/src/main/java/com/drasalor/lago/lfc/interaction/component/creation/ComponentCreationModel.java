/*
 * Drives the property editor that creates components for a list of elements from one content
 * source: an image, an lva entry or an existing template. init loads the saved creation settings
 * through the data provider and then registers name, template, category and scope properties,
 * taking defaults from the content source first and the saved settings second. saveChanges writes
 * the chosen template, category and scope back into that settings map, has the data provider
 * create the components, converts each to a ComponentTO and finally saves the settings.
 */
package com.drasalor.lago.lfc.interaction.component.creation;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.component.EditComponentModel;
import com.drasalor.lago.lfc.interaction.component.EditComponentPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.resources.enums.ComponentListResId;
import com.drasalor.lago.resources.enums.CreateComponentResId;
import com.drasalor.webservices.common.transfers.objects.ComponentTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ComponentCreationModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	// data
	List<ProKeyObj> elementKeys;
	private Locale locale;

	private ComponentCreationDataProvider dataProvider;
	private IPropertyDataFactory factory;

	private ITypedPropertyData<String> dataName;
	private IPopupPropertyData<KypData> templateData;
	private IPopupPropertyData<RakKeyObj> categoryData;
	private ResourceMgr resMgr;

	/**
	 * Content sources; which ones are set decides the name, template and category defaults and the
	 * content key of the new components. Priority differs: the name prefers image, then template,
	 * then lva, while the content key and category type prefer image, then lva, then template.
	 */
	private BldKeyObj imageKey;
	private LvaKeyObj lvaKey;
	private KypData kypData;
	private KtyKeyObj catalogTypeKey;
	private IPopupPropertyData<Boolean> scopeData;
	private Map<String, String> userSettings;

	/**
	 * Sentinel values behind the "None" options, shared by all instances.
	 */
	private static final RakKeyObj NO_CATEGORY = new RakKeyObj();
	private static final KypData NO_TEMPLATE = new KypData();

	public ComponentCreationModel(final Locale locale, final ComponentCreationDataProvider dataProvider, final List<ProKeyObj> elementKeys, final BldKeyObj imageKey, final LvaKeyObj lvaKey, final KypKeyObj kypKey, final KtyKeyObj catalogType) {
		this.locale = locale;
		catalogTypeKey = catalogType;
		resMgr = ResourceMgr.getInstance(this.locale);
		this.dataProvider = dataProvider;
		factory = IF.getPropertyDataFactory();
		this.elementKeys = elementKeys;
		this.imageKey = imageKey;
		this.lvaKey = lvaKey;
		// The template is loaded at construction so the name and category defaults can both use
		// it.
		if (kypKey != null) {
			this.kypData = this.dataProvider.load(kypKey);
		}
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// Copies into a new list so callers can change the result without touching the registered
		// properties.
		Collection<? extends IPropertyId> allProps = super.getAllProperties();

		List<IPropertyId> returnList = new ArrayList<>();

		for (IPropertyId a : allProps) {
			returnList.add(a);
		}

		return returnList;
	}

	@Override
	public void init() {
		// All four properties are registered and filled inside one cascading update; the settings
		// must be loaded first, since the template, category and scope defaults read them.
		modelListenerSupprt.startCascadingUpdate();
		try {
			this.userSettings = this.dataProvider.getUserSettings();
			initNameData();
			initTemplateData();
			initCategoryData();
			initScopeData();

		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
		modelListenerSupprt.stopCascadingUpdate();
	}

	/**
	 * Default name comes from the image, else the template, else the lva entry; with none of them
	 * the value stays unset.
	 */
	private void initNameData() {
		dataName = factory.createTextData(EditComponentPropertyId.Name);
		dataName.setDefaultName(resMgr.getText(ComponentListResId.ComponentListRes_name));
		registerPropertyData(dataName);
		if (imageKey != null) {
			BldData bldData = this.dataProvider.load(imageKey);
			dataName.setValue(bldData.getBldbezc());
		} else if (kypData != null) {
			dataName.setValue(kypData.getKypbezc());
		} else if (lvaKey != null) {
			LvaData lvaData = this.dataProvider.load(lvaKey);
			dataName.setValue(lvaData.getLvabezc());
		}

	}

	private void initTemplateData() throws ComoException {
		templateData = factory.createPopupPropertyData(CmpCreationPropertyId.Template, KypData.class);
		templateData.setDefaultName(resMgr.getText(CreateComponentResId.POPUP_ComponentTemplate));
		List<IPropertyOption<KypData>> templateOptions = new ArrayList<>();

		// A given template is the only option and cannot be changed.
		if (kypData != null) {
			templateOptions.add(new PropertyOption<KypData>(kypData.getKypbezc(), kypData));
			templateData.setPropertyOptions(templateOptions);
			templateData.setValue(kypData);
			templateData.setReadOnly(true);
		} else {
			templateOptions.add(new PropertyOption<KypData>(resMgr.getText(CreateComponentResId.INFO_None), NO_TEMPLATE));

			// Template type is LOGO for an lva source and PICT otherwise, including when an image
			// is given.
			ComponentTypeEnum compType = ComponentTypeEnum.TYPE_PICT;
			if (lvaKey != null) {
				compType = ComponentTypeEnum.TYPE_LOGO;
			}
			List<KypData> templates = dataProvider.getTemplates(this.catalogTypeKey, compType, elementKeys);
			for (KypData k : templates) {
				VgbData vgbData = this.dataProvider.load(new VgbKeyObj(k.getKypvgbkeyi()));
				// Options read "template name - vgb name", needing one vgb load per template.
				templateOptions.add(new PropertyOption<KypData>(k.getKypbezc() + " - " + vgbData.getVgbbezc(), k));
			}
			templateData.setPropertyOptions(templateOptions);

			templateData.setValue(NO_TEMPLATE);
			// Saved template id: a numeric value above zero is loaded with KypKeyObj(id, 0), e.g.
			// "42" selects template 42; empty, zero, negative or non-numeric values keep None.
			String kypkeyiStr = this.userSettings.get(CmpCreationPropertyId.Template.id);
			if ((kypkeyiStr != null) && (kypkeyiStr.length() > 0)) {
				try {
					int kypkeyi = Integer.parseInt(kypkeyiStr);
					if (kypkeyi > 0) {
						KypData prefKyp = dataProvider.load(new KypKeyObj(kypkeyi, 0));
						templateData.setValue(prefKyp);
					}

				} catch (NumberFormatException e) {
				}
			}
		}
		registerPropertyData(templateData);

	}

	/**
	 * Options are None plus the categories whose raktyps equals the content's component type; with
	 * no content source the type set is empty and only None is offered.
	 */
	private void initCategoryData() throws ComoException {
		categoryData = factory.createPopupPropertyData(CmpCreationPropertyId.Category, RakKeyObj.class);
		categoryData.setDefaultName(resMgr.getText(CreateComponentResId.POPUP_Category));
		registerPropertyData(categoryData);
		List<IPropertyOption<RakKeyObj>> categoryOptions = new ArrayList<>();
		categoryOptions.add(new PropertyOption<RakKeyObj>(resMgr.getText(CreateComponentResId.INFO_None), NO_CATEGORY));
		Set<ComponentTypeEnum> compTypes = new HashSet<>();
		if (imageKey != null) {
			compTypes.add(ComponentTypeEnum.TYPE_PICT);
		} else if (lvaKey != null) {
			compTypes.add(ComponentTypeEnum.TYPE_LOGO);
		} else if (kypData != null) {
			compTypes.add(ComponentTypeEnum.getEnum(kypData.getKyptyps()));
		}
		RakData[] categories = dataProvider.loadCategories(this.catalogTypeKey);
		for (RakData r : categories) {
			mainloop: for (ComponentTypeEnum komtyps : compTypes) {
				// compTypes holds at most one type, so the labeled break only ends the inner loop
				// after a match.
				if (r.getRaktyps() == komtyps.value) {
					categoryOptions.add(new PropertyOption<RakKeyObj>(r.getRakbezc(), r.createKeyObj()));
					break mainloop;
				}
			}
		}
		categoryData.setPropertyOptions(categoryOptions);
		categoryData.setValue(NO_CATEGORY);

		// A template's own non-zero category wins over the saved setting, which is applied only
		// when above zero.
		if ((kypData != null) && (kypData.getKyprakkeyi() != 0)) {
			categoryData.setValue(new RakKeyObj(kypData.getKyprakkeyi()));
		} else {
			String rakkeyiStr = this.userSettings.get(CmpCreationPropertyId.Category.id);
			if ((rakkeyiStr != null) && (rakkeyiStr.length() > 0)) {
				try {
					int rakkeyi = Integer.parseInt(rakkeyiStr);
					if (rakkeyi > 0) {
						categoryData.setValue(new RakKeyObj(rakkeyi));
					}
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * Scope defaults to local; it is forced to global when any element has kav key 0, and
	 * otherwise follows a saved "true" (case-insensitive, anything else stays local).
	 */
	private void initScopeData() {
		scopeData = factory.createPopupPropertyData(CmpCreationPropertyId.Scope, Boolean.class);
		scopeData.setDefaultName(resMgr.getText(CreateComponentResId.Scope));
		registerPropertyData(scopeData);
		List<IPropertyOption<Boolean>> isGlobalScopeOptions = new ArrayList<>();
		isGlobalScopeOptions.add(new PropertyOption<Boolean>(resMgr.getText(CreateComponentResId.Local), Boolean.FALSE));
		isGlobalScopeOptions.add(new PropertyOption<Boolean>(resMgr.getText(CreateComponentResId.CHECK_Global), Boolean.TRUE));
		scopeData.setPropertyOptions(isGlobalScopeOptions);
		scopeData.setValue(Boolean.FALSE);
		boolean globalEleKeys = false;
		for (ProKeyObj p : elementKeys) {
			if (p.getProkavkeyi() == 0) {
				globalEleKeys = true;
				break;
			}
		}
		if (globalEleKeys) {
			scopeData.setValue(Boolean.TRUE);
		} else {
			String scopeStr = this.userSettings.get(CmpCreationPropertyId.Scope.id);
			if ((scopeStr != null) && (scopeStr.length() > 0)) {
				try {
					Boolean scopeVal = Boolean.parseBoolean(scopeStr);
					if (scopeVal) {
						scopeData.setValue(Boolean.TRUE);
					}

				} catch (Exception e) {
				}
			}

		}

	}

	/**
	 * No property change requires other properties to be submitted.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(final IPropertyId changedProperty) {

		return Collections.emptyList();
	}

	/**
	 * Needs init to have run. The content key is the image, else the lva entry, else the template,
	 * so kypData must be set when neither key is.
	 */
	@Override
	public List<ComponentTO> saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException {

		List<KomData> created = new ArrayList<>();
		DataSetKey contentKey;
		if (imageKey != null) {
			contentKey = imageKey;
		} else if (lvaKey != null) {
			contentKey = lvaKey;
		} else {
			contentKey = kypData.createKeyObj();
		}
		// Selections are stored as strings, e.g. scope as "true" or "false" and category as its
		// rakkeyi, which the init methods parse back on the next opening.
		this.userSettings.put(CmpCreationPropertyId.Category.id, "" + categoryData.getValue().getRakkeyi());
		this.userSettings.put(CmpCreationPropertyId.Scope.id, "" + scopeData.getValue());
		this.userSettings.put(CmpCreationPropertyId.Template.id, "" + templateData.getValue().getKypkeyi());

		KypData template = templateData.getValue();
		KypKeyObj templateKey = null;
		if (template != null) {
			templateKey = template.createKeyObj();
		}
		// Print and internet flags are always passed as true.
		created = dataProvider.createComponent(elementKeys, contentKey, this.dataName.getValue(), this.categoryData.getValue(), templateKey, scopeData.getValue(), true, true);
		ArrayList<ComponentTO> result = new ArrayList<>();
		for (KomData kom : created) {
			ComponentTO compTO = new ComponentTO();
			EditComponentModel.fillComponentTO(compTO, kom);
			result.add(compTO);
		}
		// Settings are saved only after the components were created, so a failed creation leaves
		// the stored settings unchanged.
		dataProvider.setUserSettings(this.userSettings);
		return result;

	}

}
