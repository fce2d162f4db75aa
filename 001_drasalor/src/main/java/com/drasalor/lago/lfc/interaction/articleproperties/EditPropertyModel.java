/*
 * Backs a property-editor dialog that either adds new property records (AflData) to variants of
 * one article or edits a set of existing ones, and picks the mode by whether any existing records
 * were loaded. A constructor builds a Context holding the catalog, the article type and the
 * variants the user may work on. initPropertyDatas then creates the category, type, variant, info
 * and scope entries and wires their listeners, and init fills options and read-only states from
 * the rights checker. Changing the category reloads the type options, and changing the type
 * recomputes editability. saveChanges writes the dialog values through the data provider, reloads
 * the saved records and calls init again, so once records have been added the model works on them
 * in edit mode.
 */
package com.drasalor.lago.lfc.interaction.articleproperties;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.MultiObjComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.FieldFlags;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.IFieldValueProvider;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;
import com.drasalor.lago.resources.enums.ArticlesGroupViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.webservices.common.transfers.objects.PropertyTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EditPropertyModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	/**
	 * Records being edited; an empty list is what makes isNewMode true. In edit mode the list
	 * comes from Arrays.asList, which allows set but not add, so saveChanges replaces entries in
	 * place there and builds a fresh ArrayList after a new-mode save.
	 */
	List<AflData> originalAfls;

	final Locale locale;
	IEditAflDataProvider dataProvider;

	/**
	 * Orders option lists by their text using a Collator for the dialog locale, for both the type
	 * and the variant options.
	 */
	private final PropertyOptionComparator propertyOptionComparator;
	/**
	 * Edit right per property id, filled by init from mayAlterFields and read by mayEdit; an id
	 * with no entry counts as not editable.
	 */
	private final Map<IPropertyId, Boolean> rightsMap;

	private IListPropertyData<KavKeyObj> variantsData;

	/**
	 * Article key and preselected variants for new mode; null in edit mode, so only new-mode paths
	 * may read it.
	 */
	private NewModeSettings newModeSettings;

	private final ResourceMgr resourceMgr;
	final Context context;

	/**
	 * Shared factory for every entry, including those created after initialization for Value and
	 * for the no-free-properties message.
	 */
	final IPropertyDataFactory factory = IF.getPropertyDataFactory();
	IListPropertyData<PropertyType> dataType;
	private ITypedPropertyData<String> dataInfo;
	private ITypedPropertyData<String> dataScope;
	/**
	 * Set by each saveChanges call to whether that save created records, before the model may
	 * switch to edit mode; read through isPreviousNewMode.
	 */
	private boolean previousModeNewMode;

	/**
	 * Group that holds every entry, including entries added after initialization.
	 */
	BridgePropertiesGroup mainGroup;

	private boolean showCategoryPopup;
	/**
	 * Exists only when the new-mode constructor is asked to show it; otherwise it stays null and
	 * every category step is skipped.
	 */
	private IPopupPropertyData<HirData> category;

	/**
	 * Creates a model for the dialog that adds new properties to the given article variants.
	 */
	public EditPropertyModel(IEditAflDataProvider dataProvider, Locale locale,
			KatKeyObj katKey,FtyKeyObj ftyKey,  NewModeSettings newModeSettings, int artkeyi, KavKeyObj[] variants, HirKeyObj category, boolean showCategoryPopup) {
		this.dataProvider = dataProvider;
		this.showCategoryPopup = showCategoryPopup;
		this.originalAfls = new ArrayList<AflData>();
		this.locale = locale;
		resourceMgr = ResourceMgr.getInstance(this.locale);

		this.newModeSettings = newModeSettings;
		this.propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));

		// isNewMode reads originalAfls, so the empty list must be assigned before this call. No
		// template record is passed in new mode, and Context loads the catalog variants on which
		// the user may create properties.
		this.context = new Context(katKey,null, ftyKey, this.dataProvider, this.isNewMode(), false, artkeyi, variants, category);

		List<KavKeyObj> kavkeys = new ArrayList<KavKeyObj>();
		for (KavData kavData : context.variants) {
			kavkeys.add(kavData.createKeyObj());			
		}
		if(context.variants.isEmpty() && variants.length > 0) {
		}
		if(this.newModeSettings.defaultVariants !=null) {
			List<KavKeyObj> availableVariants = DataSetHelper.getPrimaryKeyList(context.variants);
			if(!availableVariants.containsAll(Arrays.asList(this.newModeSettings.defaultVariants))) {
			}
		}

		// Stays empty until init fills it, so mayEdit refuses every entry before then.
		this.rightsMap = new HashMap<IPropertyId, Boolean>();

		this.initPropertyDatas();


	}

	/**
	 * Creates a model for the dialog that edits the given properties.
	 * @param originalAflKeys the properties which shall be edited
	 */
	public EditPropertyModel(IEditAflDataProvider dataProvider, Locale locale, KatKeyObj katKey, AflKeyObj[] originalAflKeys, HirKeyObj category) {
		this.dataProvider = dataProvider;
		this.locale = locale;
		resourceMgr = ResourceMgr.getInstance(this.locale);
		this.newModeSettings = null;

		// The keys must resolve to at least one record, because the first record supplies the type
		// key, the article key and the variant context below; an empty result makes get(0) throw
		// IndexOutOfBoundsException.
		this.originalAfls = Arrays.asList(this.dataProvider.loadAll(originalAflKeys, AflData.class));
		this.propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));


		AflData contextAfl = originalAfls.get(0);
		boolean globalScope = false;
		FtyKeyObj ftyKey = new FtyKeyObj(originalAfls.get(0).getAflftykeyi());
		List<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();
		// Collects distinct variant keys in first-seen order; for example, records on variants 4,
		// 4 and 9 give [4, 9].
		for (AflData a : this.originalAfls) {
			KavKeyObj kavKey = new KavKeyObj(a.getAflkavkeyi());
			if(!kavKeys.contains(kavKey))
				kavKeys.add(kavKey);
		}

		// showCategoryPopup is never set in this constructor, so edit mode has no category entry.
		this.context = new Context(katKey, contextAfl, ftyKey, this.dataProvider, this.isNewMode(), globalScope, originalAfls.get(0).getAflartkeyi(), kavKeys.toArray(new KavKeyObj[0]), category) ;

		this.rightsMap = new HashMap<IPropertyId, Boolean>();
		this.initPropertyDatas();

	}


	/**
	 * saveChanges can turn a new-mode model into edit mode by filling originalAfls with the
	 * records it created.
	 */
	public boolean isNewMode() {
		return this.originalAfls.isEmpty();
	}



	/**
	 * Creates the dialog entries once per model and adds them to the main group in display order:
	 * category (if any), type, variant, info, scope. The type list and the variant list each carry
	 * a mandatory validator, so the dialog rejects an empty selection; getDialogValues and
	 * saveChanges depend on that when they read element 0 of these lists.
	 */
	private void initPropertyDatas() {
		if(showCategoryPopup) {
			this.category = this.factory.createPopupPropertyData(EditPropertyPropertyId.Category, HirData.class);
			this.category.setDefaultName(getDefaultDataName(EditPropertyPropertyId.Category));
		}
		this.dataType = this.factory.createListPropertyData(EditPropertyPropertyId.Type, PropertyType.class);

		MandatoryValidator<List<PropertyType>> mandatoryFtyValidator = new MandatoryValidator<List<PropertyType>>(this.locale, null);
		this.dataType.addValidator(mandatoryFtyValidator);

		this.variantsData = this.factory.createListPropertyData(EditPropertyPropertyId.Variant, KavKeyObj.class);
		this.dataInfo = this.factory.createTextData(EditPropertyPropertyId.Info);
		this.dataScope = this.factory.createTextData(EditPropertyPropertyId.Scope);
		MandatoryValidator<List<KavKeyObj>> mandatoryValidator = new MandatoryValidator<List<KavKeyObj>>(this.locale, null);

		variantsData.addValidator(mandatoryValidator );

		mainGroup = new BridgePropertiesGroup("ID_PROPERTY_EDITOR", resourceMgr.getText(ArticlesGroupViewResId.PropertyEditor));
		this.addPropertiesGroup(mainGroup);
		if(category!=null)
			this.addToGroup(mainGroup.getObjectId(), this.category);
		
		this.addToGroup(mainGroup.getObjectId(), this.dataType);
		this.addToGroup(mainGroup.getObjectId(), this.variantsData);
		this.addToGroup(mainGroup.getObjectId(), this.dataInfo);
		this.addToGroup(mainGroup.getObjectId(), this.dataScope);

		// Fills the category options before the listener below is attached, so the initial
		// selection of the all entry does not reload the types. A failure to load categories is
		// only logged.
		try {
			if(category!=null)
				initCategory();
		} catch (ComoException e1) {
			Logger.APPLICATION.error(e1);
		}
		if (category!=null)
			this.category.addPropertyChangeListener(new IPropertyChangeListener() {

				@Override
				public void propertyChanged(PEPropertyChangeEvent event) {

					// Only value changes reload the types.
					if(!event.isValueChanged())
						return;

					HirData selCat = EditPropertyModel.this.category.getValue();

					if(selCat==null) {
						return;
					}

					try {
						// getFreePropertyTypes filters by the key stored in the shared context, so
						// the key must be stored before initTypeData runs.
						EditPropertyModel.this.context.category = selCat.createKeyObj();
						boolean noMoreFreeProperties = initTypeData();
						if (noMoreFreeProperties) {
							handleNoFreeProperties();
							return;
						}
					} catch (ComoException e) {
						Logger.APPLICATION.error(e);
					}

				}



			});
		// Any change to the type entry recomputes read-only states, because whether a type is
		// chosen and how many types are chosen decide which fields may be edited.
		this.dataType.addPropertyChangeListener(new IPropertyChangeListener() {

			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				checkEditability();
			}
		});
		EditPropertyPropertyId[] allProps = EditPropertyPropertyId.values();
		for (EditPropertyPropertyId propertyId : allProps) {
			// Value and the user fields are skipped here; Value is created later in
			// checkEditability if it is missing.
			if(!propertyId.isUserField() && propertyId.ordinal() != EditPropertyPropertyId.Value.ordinal()) {
				IPropertyData<?> propertyData = this.getPropertyData(propertyId);
				if(propertyData!=null)
					propertyData.setDefaultName(getDefaultDataName(propertyId));
			}
		}
		
	}

	/**
	 * Builds one option per category of the catalog type, labeled with its description, and puts
	 * an all entry first whose HirData has key -1, the key that getFreePropertyTypes treats as no
	 * category filter. The all entry builds a fresh HirData on every getData call. The popup is
	 * then set to that first entry.
	 */
	private void initCategory() throws ComoException {
		List<HirData> hirDatas = dataProvider.getPropertyCategories(context.catalogType);
		List<IPropertyOption<HirData>> categoryOptions = new ArrayList<IPropertyOption<HirData>>();
		for (final HirData h : hirDatas) {
			categoryOptions.add(new IPropertyOption<HirData>() {

				@Override
				public String getText() {
					return h.getHirbezc();
				}

				@Override
				public HirData getData() {
					return h;
				}
			});
		}
		categoryOptions.add(0, new IPropertyOption<HirData>() {

			@Override
			public String getText() {
				return resourceMgr.getText(CommonStringsResId.CommonStrings_all);
			}

			@Override
			public HirData getData() {
				HirData all = new HirData();
				all.setHirkeyi(-1);
				return all;
			}
		});

		category.setPropertyOptions(categoryOptions);

		if (categoryOptions.size()>0)
			category.setValue(categoryOptions.get(0).getData());
	}

	/**
	 * Builds an admin transfer object for one property type on the given article type: key, parent
	 * key and name come from the loaded FtyData, and the mandatory and assigned flags come from
	 * the article type. For a type that has a menu, it also adds the menu items that fit the
	 * current parent selection. initialAssignment starts equal to assigned.
	 */
	@NonNull
	final AdminAssignedPropertyTO fillAssignedProperties(
			FtyKeyObj ftyKey, ArticleType artType, FazData fazData
			) throws ComoException {
		AdminAssignedPropertyTO prop = new AdminAssignedPropertyTO();
		FtyData ftyData = (FtyData) dataProvider.load(ftyKey);
		prop.key = ftyData.getFtykeyi();
		prop.parentKey = ftyData.getFtyftykeyi();
		prop.name = ftyData.getFtybezc();
		prop.mandatory = artType.isMandatoryProperty(ftyKey);
		prop.assigned = artType.existPropertyTypeKey(ftyKey);
		prop.initialAssignment = prop.assigned;

		// Menu handling applies only when the type has a menu key; otherwise menuItems and menuKey
		// are left unset.
		if (ftyData.getFtymnukeys() != 0) {
			IMenuAccessor menuAccessor = dataProvider.getMasterDataAccessor().getMenuAccessor();

			final int presetParent;
			final String selMenuVal;

			// A type with a parent type takes its menu context from the parent's record on the
			// same article. In edit mode that is the first edited record's key with its type key
			// replaced by the parent's; in new mode it is the first requested variant, which must
			// therefore exist.
			if (ftyData.getFtyftykeyi() != 0) {
				AflKeyObj parentField;
				if (!isNewMode()) {
					parentField = originalAfls.get(0).createKeyObj();
					parentField.setAflftykeyi(ftyData.getFtyftykeyi());
				} else
					// get the first KAV
					parentField = new AflKeyObj(context.artkeyi, context.kavs[0].getKavkeyi(), ftyData.getFtyftykeyi());

				AflData parentAfl = (AflData) dataProvider.load(parentField);
				int presetParentTemp = 0;
				String selMenuValTemp = null;
				// The parent's stored value becomes the selected menu value, and the parent key of
				// its first menu item becomes the filter key; a missing parent record leaves 0 and
				// null.
				if (parentAfl != null) {
					selMenuValTemp = parentAfl.getAflfldc();
					MniData[] menuItems = dataProvider.getMenuFields(parentAfl);
					if (menuItems != null && menuItems.length > 0)
						presetParentTemp = menuItems[0].getMnimnikeyi();
				}
				// The configuration preset is used only when no parent key was found, and it then
				// supplies both the parent key and the selected value.
				if (presetParentTemp == 0 && fazData != null) {
					// Checking for the preset in the configuration data
					MniKeyObj fazMniKey = new MniKeyObj(
							fazData.getFazmnikeyi(), 0);
					MniData preSel = (MniData) dataProvider.load(fazMniKey);
					if (preSel != null) {
						presetParentTemp = preSel.getMnimnikeyi();
						selMenuValTemp = preSel.getMniinhc();
					}
				}
				presetParent = presetParentTemp;
				selMenuVal = selMenuValTemp;
			} else {
				// Without a parent type the filter key is 0 and the selected value is empty, so
				// only items whose parent key is 0 pass the filter.
				presetParent = 0;
				selMenuVal = "";
			}

			List<MniData> allItems = Arrays.asList(menuAccessor.getMenuItems(new MnuKeyObj(ftyData.getFtymnukeys())));
			List<MniData> itemsFiltered;
			// Both filters keep the first item for each mnikeyi, and only if its parent key equals
			// presetParent. added.add runs before the parent check, so a later duplicate is
			// dropped even when the first copy failed. With presetParent 2, items (5, parent 2),
			// (5, parent 0), (7, parent 2) give items 5 and 7, while (5, parent 0), (5, parent 2)
			// give none.
			if (selMenuVal == null) {
				// filter by parent;
				itemsFiltered = Lists.filter(allItems,
						new Predicate<MniData>() {
							HashSet<Integer> added;
							{
								added = new HashSet<Integer>();
							}

							@Override
							public boolean apply(MniData element) {
								return (added.add(element.getMnikeyi())
										&& element.getMnimnikeyi() == presetParent);
							}

						});
			} else {
				// search the menu item value
				itemsFiltered = Lists.filter(allItems,
						new Predicate<MniData>() {
							HashSet<Integer> added;
							{
								added = new HashSet<Integer>();
							}

							@Override
							public boolean apply(MniData element) {
								if (element.getMniinhc().equals(selMenuVal)) {
									return (added.add(element.getMnikeyi())
											&& element.getMnimnikeyi() == presetParent);
								} else {
									return (added.add(element.getMnikeyi())
											&& element.getMnimnikeyi() == presetParent);
								}

							}

						});
			}

			prop.menuItems = itemsFiltered.toArray(new MniData[0]);

			prop.menuKey = ftyData.getFtymnukeys();

		}

		// The preset and the flags come from the article type even for types without a menu.
		prop.mniPreset = artType.getMenuPresetForProperty(ftyKey);
		prop.menuFlags = artType.getPropertyTypeAssignmentFlags(ftyKey);

		FieldFlags fieldFlags = artType.getPropertyAssignmentFlags(ftyKey);

		// Without assignment flags, all five fixed-field slots are marked VALUE_UNUSED.
		if (fieldFlags != null) {
			prop.fixedField1 = fieldFlags.getPureFlag1();
			prop.fixedField2 = fieldFlags.getPureFlag2();
			prop.fixedField3 = fieldFlags.getPureFlag3();
			prop.fixedField4 = fieldFlags.getPureFlag4();
			prop.fixedField5 = fieldFlags.getPureFlag5();
		} else {
			prop.fixedField1 = PropFixedFieldsEnum.VALUE_UNUSED.value;
			prop.fixedField2 = PropFixedFieldsEnum.VALUE_UNUSED.value;
			prop.fixedField3 = PropFixedFieldsEnum.VALUE_UNUSED.value;
			prop.fixedField4 = PropFixedFieldsEnum.VALUE_UNUSED.value;
			prop.fixedField5 = PropFixedFieldsEnum.VALUE_UNUSED.value;
		}

		return prop;
	}

	@Override
	public IPropertyData<?> getPropertyData(IPropertyId id) {
		return super.getPropertyData(id);
	}

	/**
	 * Localized label for each built-in entry; any other id, such as a user field or the error
	 * entry, gets an empty name.
	 */
	private String getDefaultDataName(EditPropertyPropertyId id) {
		switch (id) {
		case Category:
			return resourceMgr.getText(PropertiesResId.Category);
		case Variant:
			return resourceMgr.getText(CommonResourcesResId.CatalogVariant);
		case Info:
			return resourceMgr.getText(PropertiesResId.InfoField);
		case Value:
			return resourceMgr.getText(PropertiesResId.ValueField);
		case Type:
			return resourceMgr.getText(PropertiesResId.NameField);
		case Scope:
			return resourceMgr.getText(PropertiesResId.ScopeField);
		default:
			return "";
		}
	}

	public static EditPropertyModel createForEditMode(final IEditAflDataProvider dataProvider,final Locale locale,
			final KatKeyObj katKey, final AflKeyObj[] originalAflKeys, HirKeyObj category) {

		return new EditPropertyModel(dataProvider, locale, katKey, originalAflKeys, category);

	}

	/**
	 * The same variants array serves both as the requested variants and as the default selection.
	 */
	public static EditPropertyModel createForNewMode(final IEditAflDataProvider dataProvider, final Locale locale,
			final KatKeyObj katKey, int artkeyi, final KavKeyObj[] variants, HirKeyObj category, FtyKeyObj ftyKey, boolean showCategoryPopup) {

		NewModeSettings newModeSettings = new NewModeSettings(artkeyi, variants);

		return new EditPropertyModel(dataProvider, locale, katKey, ftyKey, newModeSettings, artkeyi, variants, category, showCategoryPopup);

	}

	/**
	 * No entry asks the dialog to submit other entries when it changes.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return Collections.emptyList();
	}

	/**
	 * Writes the dialog state through the provider, then reloads the saved records and
	 * reinitializes the model. New mode creates records and edit mode updates the originals.
	 */
	@Override
	public List<PropertyTO> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		List<KavKeyObj> variantsToCreate = this.variantsData.getValue();
		this.previousModeNewMode = false;

		AflData[] changed;

		if (this.isNewMode()) {

			previousModeNewMode = true;

			// getDialogValues(null) starts from a fresh record, so the article key has to be taken
			// from the new-mode settings.
			AflData template = this.getDialogValues(null);

			template.setAflartkeyi(newModeSettings.artkeyi);

			// With one type, a single addProperties call covers all selected variants. With
			// several types, the same template is reused with its type key overwritten before each
			// call and the results are concatenated; for example, 2 types on 3 variants make 2
			// calls.
			if (dataType.getValue().size() == 1) {

				changed = this.dataProvider.addProperties(
						template,
						variantsToCreate
						.toArray(new KavKeyObj[variantsToCreate
						                       .size()]));
			} else {

				AflData[] addedForFty = new AflData[0];
				List<AflData> changedList = new ArrayList<AflData>();
				for (PropertyType propType : dataType.getValue()) {

					template.setAflftykeyi(propType.getPropertyTypeDataKey().getFtykeyi());

					addedForFty = this.dataProvider.addProperties(
							template,
							variantsToCreate
							.toArray(new KavKeyObj[variantsToCreate
							                       .size()]));

					for (AflData a : addedForFty) {
						changedList.add(a);
					}

				}
				changed = changedList.toArray(new AflData[0]);
			}
		} else {
			// Each original is cloned and overwritten with the dialog values, and the originals
			// and the changed copies go to updateProperties in matching order.
			changed = new AflData[originalAfls.size()];
			for (int i = 0; i < originalAfls.size(); i++) {
				AflData dialogValues = getDialogValues(originalAfls.get(i));
				changed[i] = dialogValues;
			}
			this.dataProvider.updateProperties(originalAfls.toArray(new AflData[originalAfls.size()]),
					changed);
		}

		// originalAfls is still empty after a new-mode save, so this check takes the new-mode
		// branch. It keeps only the returned records on selected variants, and the first of them
		// becomes the context template; a non-empty result puts the model in edit mode from here
		// on.
		if(isNewMode()) {
			originalAfls = new ArrayList<AflData>();
			for (AflData afl : changed) {
				for (KavKeyObj k : variantsToCreate) {
					if(afl.getAflkavkeyi()==k.getKavkeyi()) {
						if(context.templateAfl == null) context.templateAfl = afl;
						originalAfls.add(afl.clone());
					}
				}

			}
		}
		else {
			// The context template and each original with the same variant, article and type are
			// replaced by copies of the saved records.
			for (AflData p : changed) {
				if (context.templateAfl != null && p.getAflkavkeyi() == context.templateAfl.getAflkavkeyi() &&     p.getAflartkeyi() ==context.templateAfl.getAflartkeyi()) {
					context.templateAfl = p.clone();
				}
				for (int i = 0; i < originalAfls.size(); i++) {
					AflData p_editor = originalAfls.get(i);
					if ( p_editor.getAflkavkeyi() == p.getAflkavkeyi()  && p_editor.getAflartkeyi() == p.getAflartkeyi()
							&& p_editor.getAflftykeyi() == p.getAflftykeyi())
						originalAfls.set(i, p.clone());
				}
			}
		}

		// Reloading by key makes the model show what the provider stored, and init rebuilds the
		// options and read-only states for the mode the model is now in.
		AflKeyObj[] originalAflKeys = new AflKeyObj[originalAfls.size()];
		for (int i = 0; i < originalAfls.size(); i++) {
			originalAflKeys[i] = originalAfls.get(i).createKeyObj();
		}

		originalAfls = Arrays.asList(this.dataProvider.loadAll(originalAflKeys, AflData.class));
		this.init();
		return PropertyTO.aflData2TO(changed, previousModeNewMode);
	}

	public boolean isPreviousNewMode() {
		return previousModeNewMode;
	}

	/**
	 * Returns a copy of template, or a new record, with the dialog's type, info, variant, value
	 * and user fields written in. Type and info are written only when their entry is not in
	 * don't-care state, so a value that differs across several edited records stays as each record
	 * had it. The variant and the user-field definitions always come from element 0 of the
	 * selections, so both lists must be non-empty.
	 */
	private AflData getDialogValues(AflData template) {
		AflData retVal = template == null ? new AflData() : template.clone();

		if (!dataType.isCurrentlyDontCare()){
			retVal.setAflftykeyi(dataType.getValue().get(0).getPropertyTypeDataKey().getFtykeyi());
		}

		if(!dataInfo.isCurrentlyDontCare()){
			// A cleared info entry is stored as an empty string, not null.
			retVal.setAflinfc(dataInfo.getValue()==null ? "" : dataInfo.getValue());
		}


		retVal.setAflkavkeyi(this.variantsData.getValue().get(0).getKavkeyi());

		UserfieldsTool2<AflData> userfieldsTool = UserfieldsTool2.<AflData>createForLocalObjects(dataProvider.getMasterDataAccessor(), 
				dataProvider.getUserFieldsDefinitionsProvider(new KtyKeyObj(context.catalog.getKatktykeyi()), dataType.getValue().get(0).getPropertyTypeDataKey()), 
				factory, locale, UserfieldsTool2.<AflData>createDefaultVariantTypeResolver(dataProvider, AflData.class), dataProvider.getPlaceHolderDataProvider());
		// Handles only Value and the user-field entries, the opposite set from the default-name
		// loop in initPropertyDatas; entries that were never created are skipped.
		for (EditPropertyPropertyId propertyId : EditPropertyPropertyId.values()) {
			if(propertyId.isUserField() || propertyId.ordinal() == EditPropertyPropertyId.Value.ordinal()) {
				IPropertyData<?> userfieldData =	this.getPropertyData(propertyId);
				if(userfieldData!=null) {
					userfieldsTool.saveUserFieldProperty(userfieldData, Arrays.asList(retVal));
				}
			}
		}


		return retVal;
	}

	/**
	 * Applies the rights and fills all entries inside one cascading update. Every exit path closes
	 * the update, including the failure path, which closes it before rethrowing as
	 * RuntimeException. With no allowed variants it stops after the rights step, so the option
	 * lists stay empty.
	 */
	@Override
	public void init() {
		this.modelListenerSupprt.startCascadingUpdate();
		Map<EditPropertyPropertyId, Boolean> fieldsEditable = mayAlterFields(EditPropertyPropertyId.values());
		for (EditPropertyPropertyId propertyId : fieldsEditable.keySet()) {
			boolean mayEdit = fieldsEditable.get(propertyId);
			IPropertyData<?> propertyData = getPropertyData(propertyId);
			if(propertyData!=null) {
				propertyData.setReadOnly(!mayEdit);
			}

			// Rights are stored even for ids that have no entry yet, so an entry created later,
			// such as Value, still finds its right in mayEdit.
			this.rightsMap.put(propertyId, mayEdit);
		}

		if (context.variants.isEmpty()) {
			this.modelListenerSupprt.stopCascadingUpdate();
			return;
		}
		try {
			this.initVariantsData();
			boolean noMoreProperties = initTypeData();
			if (noMoreProperties) {
				handleNoFreeProperties();
			}
			this.initScopeData();
			this.initInfoData();
		}  catch (ComoException e) {
			this.modelListenerSupprt.stopCascadingUpdate();
			throw new RuntimeException(e);
		}
		// Runs after all values are set, because it reads the selected types.
		checkEditability();
		if (context.ftyKeyObj.getFtykeyi()<0) {
			this.modelListenerSupprt.stopCascadingUpdate();
			return;
		}

		this.modelListenerSupprt.stopCascadingUpdate();
	}

	/**
	 * Adds a read-only message entry to the main group, passing Type as the extra argument to
	 * addToGroup, and blanks the labels of the four standard entries. Each call creates a new
	 * message entry.
	 */
	private void handleNoFreeProperties() {
		IPropertyData<String> dataErrNoProperties = factory
				.createTextData(EditPropertyPropertyId.ErrNoFreeProp);
		this.addToGroup(mainGroup.getObjectId(), dataErrNoProperties, EditPropertyPropertyId.Type);
		dataErrNoProperties.setReadOnly(true);
		dataErrNoProperties.setValue("There are no more available properties.");


		this.getPropertyData(EditPropertyPropertyId.Type).setDefaultName("");
		this.getPropertyData(EditPropertyPropertyId.Variant).setDefaultName("");
		this.getPropertyData(EditPropertyPropertyId.Info).setDefaultName("");
		this.getPropertyData(EditPropertyPropertyId.Scope).setDefaultName("");

	}

	/**
	 * Asks the rights checker which record fields may be edited on the edited records (no keys are
	 * passed in new mode), using each id's aflFieldIdx; ids with a negative index are not asked.
	 * The results are mapped back to ids, and indices unknown to getEnum are dropped. Variant and
	 * Type are then editable only in new mode, and Scope is never editable, whatever the checker
	 * answered.
	 */
	private Map<EditPropertyPropertyId, Boolean> mayAlterFields(EditPropertyPropertyId[] editPropertyPropertyIds) {
		List<AflKeyObj> aflKeys = new ArrayList<AflKeyObj>();
		for (AflData afl : originalAfls) {
			aflKeys.add(afl.createKeyObj());
		}

		List<Integer> idsList = new ArrayList<Integer>();
		for (EditPropertyPropertyId p : editPropertyPropertyIds) {
			if(p.aflFieldIdx >=0)
			idsList.add(p.aflFieldIdx);
		}
		
		
		Map<Integer, Boolean> fieldsEditable = dataProvider.getPropertyRightsChecker().mayEditFields(
				aflKeys, idsList);

		Map<EditPropertyPropertyId, Boolean> propertyFields = new HashMap<EditPropertyPropertyId, Boolean>();

		for (Integer id : fieldsEditable.keySet()) {
			boolean mayEdit = fieldsEditable.get(id);
			EditPropertyPropertyId propertyId = EditPropertyPropertyId.getEnum(id);
			if(propertyId!=null)
				propertyFields.put(propertyId, mayEdit);
		}
		propertyFields.put(EditPropertyPropertyId.Variant, isNewMode());
		propertyFields.put(EditPropertyPropertyId.Type, isNewMode());
		propertyFields.put(EditPropertyPropertyId.Scope, false);

		return propertyFields;
	}

	/**
	 * Derives read-only states from the selected types. No selection, or a first type key below 1,
	 * locks every entry. More than one type also locks Value and user fields 01 to 05. Type and
	 * Variant are locked as well outside new mode.
	 */
	final void checkEditability() {
		boolean multiPropType = false;
		PropertyType curPropertyType = null;
		if (this.dataType.getValue() != null) {
			// A non-null selection must be non-empty here, since element 0 is read.
			curPropertyType = this.dataType.getValue().get(0);
			if (this.dataType.getValue().size() > 1)
				multiPropType = true;
		}
		boolean noPropertyType = false;
		if (curPropertyType == null || curPropertyType.getPropertyTypeDataKey().getFtykeyi() < 1) {
			noPropertyType = true;
		}

		this.dataType.setReadOnly(!this.mayEdit(this.dataType) || noPropertyType || !this.isNewMode());
		this.variantsData.setReadOnly(!this.mayEdit(this.variantsData) || noPropertyType || !this.isNewMode());

		this.dataInfo.setReadOnly(!this.mayEdit(this.dataInfo) || noPropertyType);						
		this.dataScope.setReadOnly(!this.mayEdit(this.dataScope) || noPropertyType);
		
		// Value is created as a plain text entry and registered the first time it is missing, so
		// later calls and getDialogValues find it.
		IPropertyData<?> thePropData = this.getPropertyData(EditPropertyPropertyId.Value);
		if (thePropData == null){
			thePropData = this.factory.createTextData(EditPropertyPropertyId.Value);
			registerPropertyData(thePropData);
		}

		if(thePropData!=null)
			thePropData.setReadOnly(!this.mayEdit(thePropData) || noPropertyType || multiPropType);

		thePropData = this.getPropertyData(EditPropertyPropertyId.Userfield01);
		if(thePropData!=null)
			thePropData.setReadOnly(!this.mayEdit(thePropData) || noPropertyType || multiPropType);		
		thePropData = this.getPropertyData(EditPropertyPropertyId.Userfield02);
		if(thePropData!=null)
			thePropData.setReadOnly(!this.mayEdit(thePropData) || noPropertyType || multiPropType);	
		thePropData = this.getPropertyData(EditPropertyPropertyId.Userfield03);
		if(thePropData!=null)
			thePropData.setReadOnly(!this.mayEdit(thePropData) || noPropertyType || multiPropType);	
		thePropData = this.getPropertyData(EditPropertyPropertyId.Userfield04);
		if(thePropData!=null)
			thePropData.setReadOnly(!this.mayEdit(thePropData) || noPropertyType || multiPropType);	
		thePropData = this.getPropertyData(EditPropertyPropertyId.Userfield05);
		if(thePropData!=null)
			thePropData.setReadOnly(!this.mayEdit(thePropData) || noPropertyType || multiPropType);	
	}



	/**
	 * Refuses every entry when variants were requested but the user may create properties on none
	 * of them. For example, new mode for 3 variants that the rights checker all rejects leaves
	 * context.variants empty and makes every entry read-only. Otherwise the answer is the entry's
	 * stored right, and false when none is stored.
	 */
	private boolean mayEdit(IPropertyData<?> data) {

		if (this.context.variants.isEmpty() && context.kavs.length > 0 )
			return false;

		Boolean mayEdit = this.rightsMap.get(data.getId());
		if(mayEdit!=null)
			return mayEdit;

		return false;
	}



	/**
	 * Shows the common info text of the edited records, or don't-care when the texts differ; new
	 * mode sets no value here.
	 */
	private void initInfoData() {
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalAfls, new IFieldValueProvider<AflData>() {

			@Override
			public Object getValue(AflData anObject) {
				return anObject.getAflinfc();
			}

		});
		if(dontCareState)
			this.dataInfo.setCurrentlyDontCare(true);
		else if (!this.isNewMode() ) {
			this.dataInfo.setValue(this.originalAfls.get(0).getAflinfc());
		}
	}



	/**
	 * Gathers the scope info for each edited record's type and marks scope as don't-care when the
	 * values read with getScope(2) differ. Otherwise the text comes from the context type's
	 * FtyData, and init calls this after initTypeData, so in new mode the text matches the type
	 * chosen there. A missing FtyData leaves the entry empty.
	 */
	private void initScopeData() throws ComoException {

		List<ScopeInfo> scopeInfos = new ArrayList<ScopeInfo>();
		for (AflData afl : originalAfls) {
			FtyKeyObj ftyKey = new FtyKeyObj(afl.getAflftykeyi());
			scopeInfos.add(dataProvider.getPropertyScopeInfo(ftyKey));
		}
		boolean dontCareState = DontCareStateHelper.checkDontCareState(scopeInfos, new IFieldValueProvider<ScopeInfo>() {

			@Override
			public Object getValue(ScopeInfo anObject) {
				return anObject.getScope(2);
			}

		});
		if(dontCareState)
			this.dataScope.setCurrentlyDontCare(true);
		else {
			FtyData ftyData = dataProvider
					.getFtyData(context.ftyKeyObj);
			if (ftyData == null) {
				return;
			}
			this.dataScope.setValue(getScopeText(ftyData.getFtyscos()));
		}
	}





	/**
	 * Maps a stored scope code to its localized name. A code outside the listed cases goes to
	 * SafeGuard.notNull with null and yields null if that call returns; if getEnum returns null,
	 * the switch itself throws NullPointerException.
	 */
	public String getScopeText(short value) {

		FieldScopeEnum enumValue = FieldScopeEnum.getEnum(value);
		switch (enumValue) {
		case SCOPE_CATALOG:
			return resourceMgr
					.getText(EnumsResourcesResId.FieldScopeCatalog);
		case SCOPE_GLOBAL:
			return resourceMgr
					.getText(EnumsResourcesResId.FieldScopeGlobal);
		case SCOPE_CLUSTER:
			return resourceMgr
					.getText(EnumsResourcesResId.FieldScopeCluster);
		case SCOPE_CLUSTERSEASON:
			return resourceMgr
					.getText(EnumsResourcesResId.FieldScopeClusterSeason);
		case SCOPE_VARTYPE:
			return resourceMgr
					.getText(EnumsResourcesResId.FieldScopeVarType);
		case SCOPE_VARIANT:
			return resourceMgr
					.getText(EnumsResourcesResId.FieldScopeVariant);
		case SCOPE_SEASON:
			return resourceMgr
					.getText(EnumsResourcesResId.FieldScopeSeason);
		case SCOPE_VARTYPESEASON:
			return resourceMgr
					.getText(EnumsResourcesResId.FieldScopeKvtSeason);
		default:
			SafeGuard.notNull(null, "Scope value is wrong");
			return null;
		}
	}


	
	
	/**
	 * Fills the type options and selects one. Free types never include a type already used on the
	 * article, so edit mode adds the records' common type back in front of them. Records with
	 * different types leave types null and the list without options. For example, records of type
	 * 12 with free types 30 and 41 give options 12, 30 and 41 sorted by name, and 12 is selected
	 * because it matches the context type key.
	 */
	private boolean initTypeData() throws ComoException {

		PropertyType[] tempTypes = null;
		PropertyType[] types =null;
		tempTypes = getFreePropertyTypes();
		if (!isNewMode()) {
			MultiObjComparator comparator = new MultiObjComparator();
			// Stops at the first record whose type differs, which leaves isEqual false.
			for (int i = 0; i < originalAfls.size(); i++) {
				Integer ftyKey = originalAfls.get(i).getAflftykeyi();
				comparator.add(ftyKey);
				if (!comparator.isEqual())
					break;
			}

			if (comparator.isEqual()) {
				try {

					Integer ftyKey = (Integer) comparator.getFirstObject();
					PropertyType type = this.dataProvider.getPropertyType( new FtyKeyObj(
							ftyKey), context.catalogType);
					// If the common type cannot be loaded, or there are no free types, only the
					// free-type result is used, which may be null.
					if (type != null  && null != tempTypes ) {
						types = new PropertyType[tempTypes.length + 1];
						types[0] = type;
						for ( int i = 0 ; i < tempTypes.length ; i++ ) {
							types[i + 1] = tempTypes[i];
						}
					} else { 
						types = tempTypes;
					}
				} catch (ComoException e) {
					Logger.APPLICATION.log(e);
				}
			}
		}else {
			// With no free type in new mode, the options and the selection are cleared.
			if(tempTypes == null || tempTypes.length ==0 ) {
				dataType.setPropertyOptions(Collections.EMPTY_LIST);
				dataType.setValue(null);
				}
			types = tempTypes;
		}

		List<IPropertyOption<PropertyType>> properties = new ArrayList<IPropertyOption<PropertyType>>();		
		
		boolean dontCareState = DontCareStateHelper.checkDontCareState(properties, new IFieldValueProvider<IPropertyOption<PropertyType>>() {

			@Override
			public Integer getValue(IPropertyOption<PropertyType> anObject) {
				return anObject.getData().getPropertyTypeDataKey().getFtykeyi();
			}
		});
		if(dontCareState)
			this.dataType.setCurrentlyDontCare(dontCareState);
		else {
			// Fetch and set the possible property types

			if (types != null) {
				for (PropertyType propType : types) {
					properties.add(new PropertyOption(propType
							.getPropertyTypeData().getFtybezc(), propType));
				}
			}
			// The options are sorted by name, but new mode selects types[0], the first type in
			// provider order, which need not be the first option shown.
			Collections.sort(properties, this.propertyOptionComparator);
			dataType.setPropertyOptions(properties);
			if (isNewMode() && types != null && types.length > 0) {
				dataType.setValue(Arrays.asList(types[0]));
				// Storing the selection in the context lets initScopeData show the scope of the
				// new type.
				context.updateFtyKey(types[0].getPropertyTypeDataKey());
			} else if (types != null){
				for (PropertyType t : types) {
					if(t.getPropertyTypeDataKey().getFtykeyi()==context.ftyKeyObj.getFtykeyi()) {
						this.dataType.setValue(Arrays.asList(t));
						return false;
					}
				}
							
				return false;
			}
		}
		
		return false;
	}

	/**
	 * Lists the article type's property types that can still be added: in the chosen category, not
	 * yet present on the article's records, with field 3 missing or flagged EDITABLE, and editable
	 * under the rights checker. Returns null without an article type and an empty array when no
	 * candidate remains.
	 */
	private PropertyType[] getFreePropertyTypes() throws ComoException {

		if(context.artType == null)
			return null;

		ArrayList<FtyKeyObj> typesToUse = new ArrayList<FtyKeyObj>();

		AflKeyObj[] existingAfls = null;
		ArtKeyObj[] tempArtKeys = null;
		FtyKeyObj[] ftyKeys = null;
		FtyKeyObj[] tempFtyKeys = null;


		// Edit mode checks only the first record's article and variant; new mode checks every
		// requested variant, including ones the user may not create properties on.
		if (originalAfls.size() > 0) {
			tempArtKeys = new ArtKeyObj[1];
			tempArtKeys[0] = new ArtKeyObj(originalAfls.get(0).getAflartkeyi(), originalAfls.get(0).getAflkavkeyi());
		} else
			tempArtKeys = context.artKeys;

		// context.category must be non-null here. Key -1 uses all of the article type's keys, a
		// key of 0 or more keeps only the keys in that category, and any other negative key leaves
		// ftyKeys null, which gives an empty result.
		tempFtyKeys = context.artType.getPropertyTypeKeys();

		// check if a category is selected
		if (context.category.getHirkeyi() == -1) {
			// all
			// use tempFtyKeys
			ftyKeys = tempFtyKeys;
		} else if(context.category.getHirkeyi() >=0 ) {
			FtyKeyObj[] categFtyKeys = null;
			typesToUse.clear();
			categFtyKeys = dataProvider
					.getPropTypesForCategory(
							context.catalogType,
							context.category.getHirkeyi());
			for (int i = 0; tempFtyKeys != null && i < tempFtyKeys.length; i++) {
				if (isInCategory(categFtyKeys, tempFtyKeys[i])) {
					typesToUse.add(tempFtyKeys[i]);
				}
			}
			ftyKeys = typesToUse.toArray(new FtyKeyObj[typesToUse.size()]);
			typesToUse.clear();
		}

		
		PropertyType[] propTypes = dataProvider.getPropertyTypes(context.catalogType);

		PropertyTypeAccessor propTypeAccessor = new PropertyTypeAccessor(propTypes);

		// exclude used property keys
		existingAfls = dataProvider.getProperties(tempArtKeys, null, (short) 0);

		// check for the properties that are still free
		if (ftyKeys != null && ftyKeys.length != 0 ) {
			// If the provider returns no existing records, the loop does not run and the result is
			// empty. For example, keys 10, 11 and 12 with a record of type 11 leave 10 and 12, and
			// if field 3 of type 12 lacks EDITABLE, only 10 remains.
			for (int j = 0; (existingAfls != null) && (j < ftyKeys.length); j++) {
				if (ftyKeys[j] != null) {
					boolean found = false;
					for (int i = 0; !found && i < existingAfls.length; i++) {
						if (ftyKeys[j].getFtykeyi() == existingAfls[i]
								.getAflftykeyi()) {
							found = true;
						}
					}
					if (!found) {
						PropertyType t = propTypeAccessor
								.getPropertyType(ftyKeys[j]);
						// check if this field is editable
						ILagoField f = t.getField(3);
						if (null == f || LagoFieldFlags.EDITABLE.isSet(f.getFlags())) {
							typesToUse.add(ftyKeys[j]);
						}

					}

				}
			}
			// Walks backwards so that removing an entry does not skip the next one.
			for (int i = typesToUse.size() - 1; i >= 0; i--) {
				if ( !dataProvider.getPropertyRightsChecker().mayEdit(typesToUse.get(i))) {
					typesToUse.remove(i);
				}
			}
			PropertyType[] entries = new PropertyType[typesToUse.size()];
			for (int j = 0; j < typesToUse.size(); j++) {
				entries[j] = propTypeAccessor
						.getPropertyType(typesToUse.get(j));
			}
			return entries;
		}// No candidate property types: return empty container

		return new PropertyType[0];
	}

	/**
	 * Linear equals search; a null category list contains no type.
	 */
	private boolean isInCategory(FtyKeyObj[] categFtyKeys, FtyKeyObj ftyKey) {
		boolean inCategory = false;
		if (categFtyKeys != null) {
			for (int i = 0; (!inCategory) && i < categFtyKeys.length; i++) {
				if (categFtyKeys[i].equals(ftyKey))
					inCategory = true;
			}
		}
		return inCategory;
	}


	/**
	 * New mode preselects the default variants from the settings, or every allowed variant when
	 * none were given. Edit mode selects the first option.
	 */
	private void initVariantsData() {
		List<IPropertyOption<KavKeyObj>> variantsOptions = getVariantsOptions();
		this.variantsData.setPropertyOptions(variantsOptions);

		if(this.isNewMode()) {
			List<KavKeyObj> value = new ArrayList<KavKeyObj>();
			if (this.newModeSettings.defaultVariants != null && this.newModeSettings.defaultVariants.length > 0) {
				value.addAll(Arrays.asList(this.newModeSettings.defaultVariants));
			} else {
				for (IPropertyOption<KavKeyObj> option : variantsOptions) {
					value.add(option.getData());
				}
			}
			this.variantsData.setValue(value);
		}
		else {
			// In edit mode the context holds only the template record's variant, so this first
			// option is that variant.
			IPropertyOption<KavKeyObj> option =variantsOptions.get(0);
			this.variantsData.setValue(Arrays.asList(option.getData()));
		}
	}

	/**
	 * Option text is the variant name and option data is its key, sorted with the locale collator.
	 */
	private List<IPropertyOption<KavKeyObj>> getVariantsOptions() {
		List<IPropertyOption<KavKeyObj>> retval = new ArrayList<IPropertyOption<KavKeyObj>>();

		for (KavData kavData : context.variants) {
			retval.add(new PropertyOption(kavData.getKavbezc(), kavData.createKeyObj()));								
		}	
		Collections.sort(retval, this.propertyOptionComparator);
		return retval;
	}

	/**
	 * Copies the inherited collection into a new list typed as IPropertyId, so callers get a
	 * separate list.
	 */
	@Override
	public List<IPropertyId> getAllProperties() {
		Collection<? extends IPropertyId> coll = super.getAllProperties();
		List<IPropertyId> retList = new ArrayList<IPropertyId>();
		for(Object o: coll) {
			retList.add((IPropertyId)o);
		}
		return retList;
	}

	/**
	 * Holds the article key and default variants; the array is stored as passed.
	 */
	private static class NewModeSettings{
		final int artkeyi;
		final KavKeyObj[] defaultVariants;
		public NewModeSettings(int artkeyi, KavKeyObj[] defaultVariants) {
			this.artkeyi = artkeyi;
			this.defaultVariants = defaultVariants;
		}


	}

	/**
	 * Holds what the entries are built from: the loaded catalog and its type, the article type,
	 * the requested variant keys and the matching article keys, the variants the user may work on,
	 * the selected category and the current type key. It is built once per model; the category,
	 * the template record and the type key change later through the listeners, initTypeData and
	 * saveChanges.
	 */
	static class Context{
		/**
		 * Current type key; changed only through updateFtyKey when new mode selects its first
		 * type.
		 */
		private FtyKeyObj ftyKeyObj;
		public KatData catalog;
		AflData templateAfl;
		/**
		 * Variant keys as requested, unlike variants, which holds the loaded records the user may
		 * work on.
		 */
		final KavKeyObj[] kavs;
		final int artkeyi;
		HirKeyObj category;
		final ArticleType artType;
		final ArtKeyObj[] artKeys;
		final KtyKeyObj catalogType;
		final List<KavData> variants;
		void updateFtyKey(FtyKeyObj ftyKey) {
			this.ftyKeyObj = ftyKey;
		}

		Context(KatKeyObj katKey, AflData templateAfl, FtyKeyObj ftyKey, IEditAflDataProvider dataProvider, boolean isNewMode, boolean globalScope, int artkeyi, KavKeyObj[] variants, HirKeyObj category) {
			this.templateAfl = templateAfl;
			this.ftyKeyObj = ftyKey;
			this.kavs = variants;
			this.variants = new ArrayList<KavData>();


			this.catalog = (KatData) dataProvider.load(katKey);

			// A missing catalog falls back to catalog-type key 0 instead of failing.
			if(catalog != null)
				this.catalogType = new KtyKeyObj(this.catalog.getKatktykeyi());
			else
				this.catalogType = new KtyKeyObj(0);

			this.category = category;

			this.artkeyi = artkeyi;

			// One article key per requested variant, all for the same article; for example,
			// article 7 with variants 1 and 2 gives (7, 1) and (7, 2).
			this.artKeys = new ArtKeyObj[kavs.length];

			for (int i = 0; i < kavs.length; i++) {
				artKeys[i] = new ArtKeyObj(this.artkeyi, kavs[i].getKavkeyi());
			}

			AtyData atyData = null;
			// A failing article-type lookup aborts construction with a RuntimeException; if the
			// provider yields a null article type, getFreePropertyTypes later returns null.
			try {
				atyData = dataProvider.getArticleTypeForArticle(this.artkeyi);

				this.artType = dataProvider.getArticleType(atyData);
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}

			// Edit mode works on the template record's variant alone. New mode loads all variants
			// of the catalog, not only the requested ones, and removes through the iterator each
			// variant on which the rights checker refuses to create a property with the given
			// scope flag.
			if (!isNewMode) {
				KavData kavData = (KavData) dataProvider.load(new KavKeyObj(this.templateAfl.getAflkavkeyi()));
				this.variants.add(kavData);
			} else {			

				this.variants.addAll(dataProvider.getAllCatalogVariants(katKey));		
				for ( Iterator<KavData> iterator = this.variants.iterator(); iterator.hasNext(); ) {
					 KavData kavData = iterator.next();
					if (!dataProvider.getPropertyRightsChecker().mayCreateProperty(new KavKeyObj[]{kavData.createKeyObj()}, globalScope)) {
						iterator.remove();					
					}					
				}	
			}

		}
	}




	/**
	 * Affects later calls only; the context and the loaded records keep what the earlier provider
	 * returned.
	 */
	public void setDataProvider(IEditAflDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}
}
