/*
 * Builds property-editor models for dialogs that create or edit advertising circles and the
 * hierarchies they hang in. Each public factory method loads the records it needs through
 * IAdvertisingCircleDataProvider and returns one of four private model classes. The circle models
 * share a Context snapshot of the circles, variant types and sibling hierarchies, and pick circle
 * mode or hierarchy mode from which Context fields are set. The root-hierarchy models only work
 * with a master key and a hierarchy name. In every model the constructor builds the property data
 * and validators, init() fills values and adds custom properties, and saveChanges writes the
 * result back through the provider.
 */
package com.drasalor.lago.lfc.interaction.advertisingcircle;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.AdvertisingCircleAssignmentsListResId;
import com.drasalor.lago.resources.enums.AdvertisingCircleResId;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Only static factory methods are public; callers receive an IRemotelyAccessedPEModel and never
 * see the concrete model class.
 */
public class AdvertisingCircleModelFactory {

	/**
	 * The hierarchy at hirkey becomes the parent. With mayCreateHir true the dialog creates a
	 * child hierarchy under it; with false it creates a circle to be assigned to it.
	 */
	public static IRemotelyAccessedPEModel createForNewMode(Locale locale, IAdvertisingCircleDataProvider dataProvider,
			KtyKeyObj catalogType, CltKeyObj cluster, HirKeyObj hirkey, boolean mayCreateHir) {
		// Unlike edit mode there is no null check here; the hierarchy-creating branch of
		// Context.createForNewMode tolerates a null parent.
		HirData hirData = (HirData) dataProvider.load(hirkey);
		final Context context = Context.createForNewMode(dataProvider, catalogType, cluster, hirData, mayCreateHir);
		return new CreateAdvertisingCircleModel(locale, dataProvider, context);
	}

	// =================== Factory for Edit-Mode of AdCircle =====================================================================//

	public static IRemotelyAccessedPEModel createForEditMode(Locale locale, IAdvertisingCircleDataProvider dataProvider,
			HirKeyObj hirkey, AdcKeyObj[] adcKeys) {
		// A null adcKeys selects hierarchy-only editing: Context then has no circles and
		// isEditModusForAdc() is false, so only the hierarchy fields appear.
		AdcData[] adcDatas = (adcKeys != null) ? dataProvider.loadAll(adcKeys, AdcData.class) : null;
		HirData hirData = (HirData) dataProvider.load(hirkey);
		// Callers must handle a null model when the hierarchy can no longer be loaded.
		if (hirData == null) {// no hierarchy found
			return null;
		}
		final Context context = Context.createForEditMode(dataProvider, hirData, adcDatas);
		return new EditAdvertisingCircleModel(locale, dataProvider, context);
	}

	// ================================== Factory for Create a root hierarchy ====================================================//
	public static IRemotelyAccessedPEModel createForNewRootHir(Locale locale, IAdvertisingCircleDataProvider dataProvider,
			KtyKeyObj catalogType, CltKeyObj cluster) {
		// Root hierarchies need no Context; the model derives its master key from the catalog type
		// and cluster itself.
		return new CreateRootHierarchyModel(locale, dataProvider, catalogType, cluster);
	}

	// ======================= Factory for Edit a root hierarchy =====================================================//
	public static IRemotelyAccessedPEModel createForEditRootHir(Locale locale, IAdvertisingCircleDataProvider dataProvider,
			KtyKeyObj catalogType, CltKeyObj cluster, HirKeyObj[] hirkeys) {
		// Every key in hirkeys is loaded, but only the first one is edited and saved.
		return new EditRootHierarchyModel(locale, dataProvider, catalogType, cluster, hirkeys);
	}

	/**
	 * The context for edit/new mode
	 */
	private static class Context {
		/**
		 * The circles being edited; in new mode a single blank template circle; null whenever the
		 * dialog edits or creates a hierarchy.
		 */
		AdcData[] editAdcDatas;
		/**
		 * Every variant type of the catalog type, optionally limited by cluster; these are the
		 * options of the variant type list.
		 */
		KvtData[] allVariantTypes;
		/**
		 * Every circle of the catalog type and cluster, used only to collect names for the
		 * uniqueness check.
		 */
		AdcData[] allAdcDatasOfType;
		/**
		 * The hierarchy the factory loaded: in edit mode the one being edited or holding the
		 * circles, in new mode the parent.
		 */
		HirData parentHir;
		/**
		 * A non-null value is what makes mayCreateHir() true and isEditModusForAdc() false.
		 */
		HirData chilHir; // only available for creating a new hierarchy
		/**
		 * Every hierarchy below the master's root hierarchies, roots included; its names feed the
		 * hierarchy name uniqueness check.
		 */
		HirData[] otherHirs; // all hierarchies of the master

		/**
		 * The parameter order differs from the field order: child hierarchy first and parent
		 * hierarchy last.
		 */
		public Context(HirData childHir, AdcData[] adcDatas, KvtData[] allVariantTypes, AdcData[] allAdcDatasOfType,
				HirData[] otherChildren, HirData parentHir) {
			super();
			this.editAdcDatas = adcDatas;
			this.allAdcDatasOfType = allAdcDatasOfType;
			this.allVariantTypes = allVariantTypes;
			this.parentHir = parentHir;
			this.chilHir = childHir;
			this.otherHirs = otherChildren;
		}

		/**
		 * creates the open-context
		 */
		static Context createForEditMode(IAdvertisingCircleDataProvider dataProvider, HirData hirdata, AdcData[] adcDatas) {
			Context retval = null;
			KtyKeyObj catalogType = null;
			CltKeyObj cltKey = null;
			// The master key and master type of the hierarchy decide which root hierarchies count
			// as siblings for the name check.
			int masterKey = hirdata.getHirmaskeyi();
			HirMasterTypeEnum masterType = HirMasterTypeEnum.getEnum(hirdata.getHirmtys());
			if (adcDatas != null) {
				catalogType = new KtyKeyObj(adcDatas[0].getAdcktykeyi());
				// A cluster key of 0 means no cluster, which leaves the variant type and circle
				// lookups unfiltered.
				if (adcDatas[0].getAdccltkeyi() != 0) {
					cltKey = new CltKeyObj(adcDatas[0].getAdccltkeyi());
				}
				CltKeyObj[] clusterFilter = (cltKey != null) ? new CltKeyObj[] { cltKey } : null;
				retval = new Context(null, adcDatas, getVariantTypes(dataProvider, catalogType, clusterFilter),
						getAllAdvertisingCircles(dataProvider, catalogType, clusterFilter),
						getOtherHirs(dataProvider, masterKey, masterType), hirdata);
			} else {
				if (hirdata.getHirmtys() == HirMasterTypeEnum.MASTER_CATTYPE.value) {
					catalogType = new KtyKeyObj(hirdata.getHirmaskeyi());
					masterType = HirMasterTypeEnum.MASTER_CATTYPE;
				} else if (hirdata.getHirmtys() == HirMasterTypeEnum.MASTER_CLUSTER.value) {
					cltKey = new CltKeyObj(hirdata.getHirmaskeyi());
					CltData cltdata = (CltData) dataProvider.load(cltKey);
					catalogType = new KtyKeyObj(cltdata.getCltktykeyi());
					masterType = HirMasterTypeEnum.MASTER_CLUSTER;
				}
				// Variant type and circle lists stay null because hierarchy mode never builds the
				// circle fields that read them.
				retval = new Context(null, null, null, null, getOtherHirs(dataProvider, masterKey, masterType), hirdata);
			}
			return retval;
		}

		/**
		 * creates the open-context
		 */
		static Context createForNewMode(IAdvertisingCircleDataProvider dataProvider, KtyKeyObj catalogType, CltKeyObj cltKey,
				HirData parentHir, boolean mayCreateHir) {
			Context retval = null;

			int masterKey = catalogType.getKtykeyi();
			HirMasterTypeEnum masterType = HirMasterTypeEnum.MASTER_CATTYPE;
			if (cltKey != null && cltKey.getCltkeyi() > 0) {
				masterKey = cltKey.getCltkeyi();
				masterType = HirMasterTypeEnum.MASTER_CLUSTER;
			}
			if (!mayCreateHir) {
				// The blank circle carries only catalog type and cluster; it becomes
				// editAdcDatas[0], which getDialogValues later clones and fills with the entered
				// values.
				AdcData adcData = new AdcData();
				adcData.setAdcktykeyi(catalogType.getKtykeyi());
				// The cluster key is copied even when it is 0, while the filter below requires a
				// positive key.
				if (cltKey != null) {
					adcData.setAdccltkeyi(cltKey.getCltkeyi());
				}
				CltKeyObj[] clusterFilter = (cltKey != null && cltKey.getCltkeyi() > 0) ? new CltKeyObj[] { cltKey } : null;
				retval = new Context(null, new AdcData[] { adcData },
						getVariantTypes(dataProvider, catalogType, clusterFilter),
						getAllAdvertisingCircles(dataProvider, catalogType, clusterFilter),
						getOtherHirs(dataProvider, masterKey, masterType), parentHir);
			} else {
				// The new hierarchy record becomes chilHir. It links to the parent when one
				// exists, is typed as an advertising circle destination, and takes the master key
				// and type computed above, so it lands among the same siblings whose names it must
				// not repeat.
				HirData newhirData = new HirData();
				if (parentHir != null) {
					newhirData.setHirhirkeyi(parentHir.getHirkeyi());
				}
				newhirData.setHirdtys(HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE.value);
				newhirData.setHirbnunamc(dataProvider.getLagoUserName());
				newhirData.setHirnumi(0);
				newhirData.setHirvarkeyi(0);
				newhirData.setHirmaskeyi(masterKey);
				newhirData.setHirmtys(masterType.value);
				retval = new Context(newhirData, null, null, null, getOtherHirs(dataProvider, masterKey, masterType),
						parentHir);
			}
			return retval;
		}

		// returns all the variant types without type-filter
		private static KvtData[] getVariantTypes(IAdvertisingCircleDataProvider dataProvider, KtyKeyObj catalogType,
				CltKeyObj[] clusterFilter) {

			return dataProvider.getAllKvtDatas(catalogType, clusterFilter);
		}

		// returns the advertising circles for one catalog type
		private static AdcData[] getAllAdvertisingCircles(IAdvertisingCircleDataProvider dataProvider, KtyKeyObj catalogType,
				CltKeyObj[] clusterFilter) {

			return dataProvider.getAllAdcDatas(catalogType, clusterFilter, null);
		}

		// get the catalogtyp for adc or hir
		KtyKeyObj getCatalogType(IAdvertisingCircleDataProvider dataProvider) {
			// Prefers the first edited circle; otherwise it derives the catalog type from
			// parentHir's master, loading the cluster when the master is a cluster. Any other
			// master type returns null. Without circles, parentHir must be non-null.
			if (editAdcDatas != null) {
				return new KtyKeyObj(editAdcDatas[0].getAdcktykeyi());
			} else if (parentHir.getHirmtys() == HirMasterTypeEnum.MASTER_CATTYPE.value) {
				return new KtyKeyObj(parentHir.getHirmaskeyi());
			} else if (parentHir.getHirmtys() == HirMasterTypeEnum.MASTER_CLUSTER.value) {
				CltKeyObj cltKey = new CltKeyObj(parentHir.getHirmaskeyi());
				CltData cltdata = (CltData) dataProvider.load(cltKey);
				return new KtyKeyObj(cltdata.getCltktykeyi());
			}
			return null;
		}

		/**
		 * Loads a single variant type by key; callers invoke it once per option to get the display
		 * name.
		 */
		KvtData getCatalogVariantType(IAdvertisingCircleDataProvider dataProvider, KvtKeyObj kvtkey) {
			return (KvtData) dataProvider.load(kvtkey);
		}

		// collects all root hierarchies of the master and all their descendants
		private static HirData[] getOtherHirs(IAdvertisingCircleDataProvider dataProvider, int masterKey,
				HirMasterTypeEnum masterType) {
			HashSet<HirData> allHirs = new HashSet<HirData>();

			// get all the root element for Advertising Circle
			HirData[] hirDatas = dataProvider.getRootKeysForDest(masterKey, masterType,
					HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE);
			allHirs.addAll(Arrays.asList(hirDatas));

			for (int i = 0; i < hirDatas.length; i++) {
				// The helper fills allHirs in place and returns that same set, so this addAll adds
				// nothing new; the recursion does the work.
				allHirs.addAll(getAllHirChildrenForParent(allHirs, dataProvider, hirDatas[i]));
			}
			return allHirs.toArray(new HirData[allHirs.size()]);
		}

		/**
		 * Depth-first walk with one provider call per hierarchy; the recursion goes as deep as the
		 * hierarchy tree.
		 */
		private static Set<HirData> getAllHirChildrenForParent(Set<HirData> allHirs, IAdvertisingCircleDataProvider dataProvider,
				HirData hirData) {
			HirData[] hirDatas = dataProvider.getChildrenOfParent(hirData.createKeyObj());
			allHirs.addAll(Arrays.asList(hirDatas));
			for (int i = 0; i < hirDatas.length; i++) {
				getAllHirChildrenForParent(allHirs, dataProvider, hirDatas[i]);
			}
			return allHirs;
		}

	}

	//======================= common model for Advertising Circles and their hierarchies =======================================//
	private abstract static class CommonModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

		/**
		 * Always present; in circle mode it only shows the hierarchy's name and is read-only.
		 */
		protected final ITypedPropertyData<String> nameDataHir;

		/**
		 * This field and the ones below up to validityToData are created only in circle mode and
		 * stay null otherwise, so code that reads them must first check isEditModusForAdc().
		 */
		protected ITypedPropertyData<String> nameDataAdc = null;
		protected ITypedPropertyData<String> infoData = null;
		protected IPopupPropertyData<KvtKeyObj> defaultVariantTypeData = null;
		protected IListPropertyData<KvtKeyObj> variantTypesData = null;
		protected IPopupPropertyData<KvtKeyObj> variantTypeSelection;
		protected ITypedPropertyData<Date> validityFromData;
		protected ITypedPropertyData<Date> validityToData;
		/**
		 * Validity dates for each variant type, shared by the date listeners, setValidityDates and
		 * saveChanges. Keys are built separately from the selection values, so lookups depend on
		 * KvtKeyObj's equals and hashCode.
		 */
		protected Map<KvtKeyObj, Date> validFromMap = new HashMap<>();
		protected Map<KvtKeyObj, Date> validToMap = new HashMap<>();

		protected final PropertyOptionComparator propertyOptionComparator;
		/**
		 * Field initializers run after super() and before the constructor body, so the factory is
		 * ready when the constructor creates the property data.
		 */
		protected final IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();

		protected final ResourceMgr resourceMgr;

		protected static final String VARIANTGROUP_INFO = "VARIANTGROUP_INFO"; //$NON-NLS-1$

		protected final Context context;

		/**
		 * Private to this class, so each subclass keeps its own reference to the same provider.
		 */
		private IAdvertisingCircleDataProvider dataProvider;

		/**
		 * The order of steps matters. The hierarchy name field and its validators come first, then
		 * the circle fields in circle mode, then the property groups, and finally default names
		 * for every grouped property. The constructor calls the overridable
		 * mayKeepAdcNameUnchanged() and mayCreateHir() before any subclass field is assigned; the
		 * overrides return constants or read only this class's context.
		 */
		CommonModel(Locale locale, Context context, IAdvertisingCircleDataProvider dataProvider) {
			this.context = context;
			this.dataProvider = dataProvider;
			resourceMgr = ResourceMgr.getInstance(locale);
			propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(locale)));

			/*
			 * initialization of the hierarchy controls
			 */
			nameDataHir = propertyDataFactory.createTextData(AdvertisingCirclePropertyId.HierarchyName);
			nameDataHir.addValidator(new MandatoryValidator<String>(locale));
			nameDataHir.addValidator(MaxLengthValidator.createValidator(locale, HirData.getHirFieldLength(3)));
			String[] usedHirNames = getUsedHierarchiesNames();

			NameUniquenessValidator uniqunessValidator;
			// When the current name may be kept, the used names are filtered by the name being
			// edited: chilHir's name when a hierarchy is created, otherwise parentHir's name. For
			// example, with used names North and South, editing North should pass and South should
			// fail.
			if (mayKeepAdcNameUnchanged()) {
				uniqunessValidator = NameUniquenessValidator.createValidator(locale,
						NameUniquenessValidator.asFilteredSet(usedHirNames,
								mayCreateHir() ? this.context.chilHir.getHirbezc() : this.context.parentHir.getHirbezc()));
			} else {
				uniqunessValidator = NameUniquenessValidator.createValidator(locale, usedHirNames);
			}
			nameDataHir.addValidator(uniqunessValidator);

			/*
			 * initialization at time of adding the advertising circle
			 */
			if (isEditModusForAdc()) {
				// In circle mode the argument is always true, so the hierarchy name cannot be
				// changed from a circle dialog.
				nameDataHir.setReadOnly(isEditModusForAdc());
				nameDataAdc = propertyDataFactory.createTextData(AdvertisingCirclePropertyId.AdvertisingCircleName);
				infoData = propertyDataFactory.createTextData(AdvertisingCirclePropertyId.Info);
				defaultVariantTypeData = propertyDataFactory
						.createPopupPropertyData(AdvertisingCirclePropertyId.DefaultCatalogVariantType, KvtKeyObj.class);
				variantTypesData = propertyDataFactory.createListPropertyData(AdvertisingCirclePropertyId.Varianttypes,
						KvtKeyObj.class);
				// Whenever the assigned list really changes, the default-type options and the
				// selection popup are rebuilt from it. Events that change nothing are ignored, so
				// setting the same value again triggers no rebuild.
				this.variantTypesData.addPropertyChangeListener(event -> {
					if (!event.isValueChanged()) {
						return;
					}
					initDefaultVariantTypeData();
					updateVariantTypeSelectionOptions();
				});
				// Must exist before initValidityProperties runs, because setValidityDates and the
				// date listeners read its value.
				variantTypeSelection = propertyDataFactory
						.createPopupPropertyData(AdvertisingCirclePropertyId.VARIANTTYPE_SELECTION, KvtKeyObj.class);
				// Switching the selected variant type copies that type's stored dates into the two
				// date fields.
				this.variantTypeSelection.addPropertyChangeListener(this::setValidityDates);
				// The constructor declares no checked exceptions, so the provider's ComoException
				// is wrapped.
				try {
					initValidityProperties();
				} catch (ComoException e) {
					throw new ComoRuntimeException(e);
				}

				nameDataAdc.addValidator(new MandatoryValidator<String>(locale));
				nameDataAdc.addValidator(MaxLengthValidator.createValidator(locale, AdcData.getAdcFieldLength(4)));
				// Circle names must be unique among all circles of the same catalog type and
				// cluster.
				String[] usedAdcNames = getUsedAdvertisingCircleNames();
				NameUniquenessValidator uniqunessAdcValidator;
				// Only the first edited circle's name is filtered out, so it may keep its own
				// name.
				if (mayKeepAdcNameUnchanged()) {
					uniqunessAdcValidator = NameUniquenessValidator.createValidator(locale,
							NameUniquenessValidator.asFilteredSet(usedAdcNames, this.context.editAdcDatas[0].getAdcbezc()));
				} else {
					uniqunessAdcValidator = NameUniquenessValidator.createValidator(locale, usedAdcNames);
				}
				nameDataAdc.addValidator(uniqunessAdcValidator);
			}

			// The general group is added in every mode; the variant type group exists only in
			// circle mode.
			addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
			addToGroup("ID_GENERAL_FIELDS_GROUP", nameDataHir);
			if (isEditModusForAdc()) {
				addToGroup("ID_GENERAL_FIELDS_GROUP", nameDataAdc);
				addToGroup("ID_GENERAL_FIELDS_GROUP", infoData);
				addToGroup("ID_GENERAL_FIELDS_GROUP", defaultVariantTypeData);
				PropertiesGroup variantTypesGroup = new BridgePropertiesGroup(VARIANTGROUP_INFO,
						resourceMgr.getText(AdvertisingCircleResId.AdCircle_GeneralInfo_VariantType));
				addPropertiesGroup(variantTypesGroup);
				addToGroup(VARIANTGROUP_INFO, variantTypesData);
				addToGroup(VARIANTGROUP_INFO, variantTypeSelection);
				addToGroup(VARIANTGROUP_INFO, validityFromData);
				addToGroup(VARIANTGROUP_INFO, validityToData);
			}

			// Only properties grouped up to this point get a label here. Properties that
			// subclasses add later in init() must set their own default name.
			for (IPropertyId propertyId : getAllProperties()) {
				IPropertyData propertyData = getPropertyData(propertyId);
				propertyData.setDefaultName(getDefaultDataName(propertyId));
			}
		}

		/**
		 * Loads the existing assignment rows of the first circle for every offered variant type
		 * and fills both maps from them. Afterwards it attaches listeners that write edited dates
		 * back under the selected type, and clips an end date that lies before the start date
		 * once.
		 */
		private void initValidityProperties() throws ComoException {
			this.validityFromData = this.propertyDataFactory.createDateData(AdvertisingCirclePropertyId.VALIDITY_FROM);
			this.validityToData = this.propertyDataFactory.createDateData(AdvertisingCirclePropertyId.VALIDITY_TO);
			
			List<AvzData> avzToUpdate = this.dataProvider.loadVariantGroupAssignments(this.context.editAdcDatas[0].createKeyObj(),
					Arrays.stream(this.context.allVariantTypes).map(vt -> vt.createKeyObj()).toList());
			if (!avzToUpdate.isEmpty()) {
				for (AvzData avzData : avzToUpdate) {
					// If two rows share a variant type, the later row overwrites the earlier one
					// in both maps.
					this.validFromMap.put(new KvtKeyObj(avzData.getAvzkvtkeyi()), avzData.getAvzvfrd());
					this.validToMap.put(new KvtKeyObj(avzData.getAvzkvtkeyi()), avzData.getAvzvtod());
				}
			}
			// A null event makes setValidityDates refresh the fields without checking for a value
			// change.
			setValidityDates(null);
			// Edits are stored under the type selected at that moment, so switching the selection
			// and back restores them through setValidityDates.
			this.validityFromData.addPropertyChangeListener(l -> {
				if (!l.isValueChanged()) {
					return;
				}
				// With no selected type an edited date is not stored in either map and only stays
				// in the field.
				KvtKeyObj selectedVariantType = this.variantTypeSelection.getValue();
				if (selectedVariantType != null) {
					this.validFromMap.put(selectedVariantType, this.validityFromData.getValue());
				}
			});
			this.validityToData.addPropertyChangeListener(l -> {
				if (!l.isValueChanged()) {
					return;
				}
				KvtKeyObj selectedVariantType = this.variantTypeSelection.getValue();
				if (selectedVariantType != null) {
					this.validToMap.put(selectedVariantType, this.validityToData.getValue());
				}
			});
			// Runs only here during construction; later edits are not clipped.
			correctValidity();
		}
		
		/**
		 * If the end date lies before the start date, the end becomes a copy of the start in both
		 * the map and the field. Example: start March 1 and end February 1 give end March 1.
		 * Cloning keeps the map and the field from sharing one mutable Date.
		 */
		private void correctValidity() {
			if (this.validityFromData.getValue() != null && this.validityToData.getValue() != null && this.validityToData.getValue().before(this.validityFromData.getValue())) {
				Date correctedDate = this.validityFromData.getValue();
				this.validToMap.put(this.variantTypeSelection.getValue(), (Date) correctedDate.clone());
				this.validityToData.setValue((Date) correctedDate.clone());
			}
		}
		
		/**
		 * Copies the selected type's stored dates into the two fields, or a default date where
		 * nothing is stored. Without a selection the fields keep their values. The default is
		 * January 1 of the current year with the current time of day, because Calendar.getInstance
		 * keeps the time fields: a call at 14:30 gives January 1 at 14:30.
		 */
		private void setValidityDates(PEPropertyChangeEvent event) {
			if (event != null && !event.isValueChanged()) {
				return;
			}
			// The popup exists only in circle mode.
			if (this.variantTypeSelection == null) {
				return;
			}
			KvtKeyObj selectedVariantType = this.variantTypeSelection.getValue();
			if (selectedVariantType != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.MONTH, Calendar.JANUARY);
				calendar.set(Calendar.DATE, 1);
				Date defaultDate = calendar.getTime();
				// containsKey is checked instead of the value, so a stored null date empties the
				// field rather than falling back to the default.
				if (this.validFromMap.containsKey(selectedVariantType)) {
					this.validityFromData.setValue(this.validFromMap.get(selectedVariantType));
				} else {
					this.validityFromData.setValue(defaultDate);
				}
				if (this.validToMap.containsKey(selectedVariantType)) {
					this.validityToData.setValue(this.validToMap.get(selectedVariantType));
				} else {
					this.validityToData.setValue(defaultDate);
				}
			}
		}
		
		/**
		 * Rebuilds the selection popup from the currently assigned types. Each type is loaded for
		 * its display name, the options are sorted with the locale collator, and the first one is
		 * selected. Example: assigned types named Beta and Alpha become options Alpha, Beta with
		 * Alpha selected. Selecting a value fires the listener that loads that type's dates.
		 */
		protected void updateVariantTypeSelectionOptions() {
			List<KvtKeyObj> assignedVariantTypes = this.variantTypesData.getValue();
			if (assignedVariantTypes == null || assignedVariantTypes.isEmpty()) {
				this.variantTypeSelection.setPropertyOptions(Collections.emptyList());
				this.variantTypeSelection.setValue(null);
			} else {
				List<IPropertyOption<KvtKeyObj>> options = new ArrayList<>();
				for (KvtKeyObj kvtKey : assignedVariantTypes) {
					KvtData kvtData = (KvtData) this.dataProvider.load(kvtKey);
					options.add(new PropertyOption<>(kvtData.getKvtbezc(), kvtData.createKeyObj()));
				}
				Collections.sort(options, this.propertyOptionComparator);
				this.variantTypeSelection.setPropertyOptions(options);
				if (!options.isEmpty()) {
					this.variantTypeSelection.setValue(options.get(0).getData());
				} else {
					this.variantTypeSelection.setValue(null);
				}
			}
		}

		@Override
		public void init() {
			initHirNameData();
			if (isEditModusForAdc()) {
				initNameData();
				initInfoData();
				initVariantTypesData();
				// Setting the list value may already have fired the rebuild listener; this call
				// makes sure the rebuild happens even when the value did not change.
				initDefaultVariantTypeData();
			}
			addCustomProperties();
			initCustomProperties();
			dirty = false;
		}

		protected abstract void initHirNameData();

		protected abstract void initNameData();

		protected abstract void initInfoData();

		protected abstract void initDefaultVariantTypeData();

		protected abstract void initVariantTypesData();

		protected abstract boolean mayKeepAdcNameUnchanged();
		
		protected abstract void addCustomProperties();

		protected abstract void initCustomProperties();

		/**
		 * Returns a new list each time, so callers can change it without affecting the model.
		 */
		@Override
		public List<IPropertyId> getAllProperties() {
			ArrayList<IPropertyId> retval = new ArrayList<>(super.getAllProperties());
			return retval;
		}

		/**
		 * One entry per circle in the Context; only valid in circle mode, where allAdcDatasOfType
		 * is set.
		 */
		protected String[] getUsedAdvertisingCircleNames() {

			String[] adcNames = new String[this.context.allAdcDatasOfType.length];
			for (int i = 0; i < adcNames.length; i++) {
				adcNames[i] = this.context.allAdcDatasOfType[i].getAdcbezc();
			}
			return adcNames;
		}

		/**
		 * Includes the name of the hierarchy being edited; the constructor filters it out where
		 * keeping the name is allowed.
		 */
		protected String[] getUsedHierarchiesNames() {
			HirData[] otherChildren = this.context.otherHirs;
			ArrayList<Object> hirNames = new ArrayList<>();
			for (int i = 0; i < otherChildren.length; i++) {
				hirNames.add(otherChildren[i].getHirbezc());
			}
			return hirNames.toArray(new String[hirNames.size()]);
		}

		/**
		 * Works on clones, so the Context records keep their loaded values. In circle mode the
		 * first circle receives name, info and the default variant type key. In hierarchy mode
		 * chilHir is cloned when creating and parentHir otherwise, and only the name is copied.
		 */
		protected Object getDialogValues() {
			Object object = null;
			// the hir dialog to edit a advertising circle or for create a new Adv. Circle
			if (isEditModusForAdc()) {
				AdcData editAdcData = this.context.editAdcDatas[0].clone();
				editAdcData.setAdcbezc(this.nameDataAdc.getValue());
				editAdcData.setAdcinfc(this.infoData.getValue());
				editAdcData.setAdckvtkeyi(
						this.defaultVariantTypeData.getValue() == null ? 0 : this.defaultVariantTypeData.getValue().getKvtkeyi());
				object = editAdcData;
			} else {
				// the dialog to create a new Hierarchy
				HirData retval = null;
				if (mayCreateHir()) {
					retval = context.chilHir.clone();
				} else {
					retval = context.parentHir.clone();
				}
				retval.setHirbezc(nameDataHir.getValue());
				object = retval;
			}
			return object;
		}

		/**
		 * Maps the property id to the resource text of its label; a null mapping or an id not
		 * listed gives an empty string.
		 */
		protected String getDefaultDataName(IPropertyId id) {
			AdvertisingCirclePropertyId propertyId = AdvertisingCirclePropertyId.valueOf(id.getPropertyId());
			if (propertyId == null) {
				return ""; //$NON-NLS-1$
			}
			switch (propertyId) {
			case HierarchyName:
				return this.resourceMgr.getText(AdvertisingCircleResId.AdCircle_Node_Name);
			case AdvertisingCircleName:
				return this.resourceMgr.getText(AdvertisingCircleResId.AdCircle_Name);
			case Info:
				return this.resourceMgr.getText(AdvertisingCircleResId.InfoId);
			case Varianttypes:
				return this.resourceMgr.getText(AdvertisingCircleResId.AdCircle_VariantTypeAssigment);
			case DefaultCatalogVariantType:
				return this.resourceMgr.getText(AdvertisingCircleResId.AdCircle_stdVariantType);
			case VARIANTTYPE_SELECTION:
				return this.resourceMgr.getText(AdvertisingCircleResId.VariantTypeSelection);
			case VALIDITY_FROM:
				return this.resourceMgr.getText(AdvertisingCircleAssignmentsListResId.Col_validFrom);
			case VALIDITY_TO:
				return this.resourceMgr.getText(AdvertisingCircleAssignmentsListResId.Col_validTo);
			default:
				return ""; //$NON-NLS-1$
			}
		}

		/**
		 * Only a change of the circle name is submitted at once, as a one-element list; every
		 * other change returns an empty list.
		 */
		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			if (AdvertisingCirclePropertyId.AdvertisingCircleName.getPropertyId().equals(changedProperty.getPropertyId())) {
				return Arrays.asList(changedProperty);
			}
			return Collections.<IPropertyId>emptyList();
		}

		/**
		 * True when a circle is created (new mode without mayCreateHir) or circles are edited;
		 * false when a hierarchy is created, since chilHir is set, or edited, since no circles are
		 * loaded.
		 */
		protected boolean isEditModusForAdc() {
			// the dialog is to edit a advertising circle or create new a advertising circle
			return this.context.chilHir == null && this.context.editAdcDatas != null;
		}

		// whether may create a new hierarchy
		public boolean mayCreateHir() {
			return this.context.chilHir != null;
		}

	}

	//======================= model for create a new Advertising Circle =======================================//
	private static class CreateAdvertisingCircleModel extends CommonModel {
		/**
		 * Kept here because the base class's provider field is private.
		 */
		private IAdvertisingCircleDataProvider createDataProvider;
		private Context createContext;

		CreateAdvertisingCircleModel(Locale locale, IAdvertisingCircleDataProvider dataProvider, Context context) {
			super(locale, context, dataProvider);
			this.createDataProvider = dataProvider;
			this.createContext = context;
		}

		@Override
		public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			if (isEditModusForAdc()) {
				AdcData newAdc = (AdcData) super.getDialogValues();
				this.createDataProvider.createAdvertisingCircle(newAdc);
				// Assignments and validity are written only when at least one variant type was
				// chosen.
				if ((this.variantTypesData.getValue() != null && this.variantTypesData.getValue().size() > 0)) {
					this.createDataProvider.setAssigmentVarTypeToAdvertisingCircle(newAdc, this.variantTypesData.getValue(), null, null);
					this.createDataProvider.updateVariantTypeAssignmentValidity(newAdc.createKeyObj(), this.variantTypesData.getValue(), this.validFromMap, this.validToMap);
				}
				OhzData ohzData = new OhzData();
				// Without a parent hierarchy the link record keeps its default hierarchy fields
				// and only gets the circle key.
				if (createContext.parentHir != null) {
					ohzData.setOhzhirkeyi(createContext.parentHir.getHirkeyi());
					ohzData.setOhzvarkeyi(createContext.parentHir.getHirvarkeyi());
					ohzData.setOhztyps(createContext.parentHir.getHirdtys());
				}
				ohzData.setOhzobjkeyi(newAdc.getAdckeyi());
				this.createDataProvider.setAssignmentHierarchyToAdvertisingCircle(ohzData);
				return "adc_" + String.valueOf(newAdc.getAdckeyi());
			}

			// Hierarchy mode: the cloned chilHir with the entered name is added as a new
			// hierarchy.
			HirData hirdata = (HirData) super.getDialogValues();
			HirKeyObj hirkey = this.createDataProvider.addHierarchy(hirdata);
			return String.valueOf(hirkey.getHirkeyi());
		}

		// Start: methods for init the pe-properties
		@Override
		protected void initHirNameData() {
			// When a hierarchy is created, its own name is shown; otherwise the parent's name is
			// shown, read-only in circle mode.
			if (!isEditModusForAdc() && createContext.chilHir != null) {
				nameDataHir.setValue(createContext.chilHir.getHirbezc());
			} else {
				if (createContext.parentHir != null) {
					nameDataHir.setValue(createContext.parentHir.getHirbezc());
				}
			}
		}

		@Override
		protected void initNameData() {
			nameDataAdc.setValue(context.editAdcDatas[0].getAdcbezc());
		}

		@Override
		protected void initInfoData() {
			infoData.setValue(context.editAdcDatas[0].getAdcinfc());
		}

		@Override
		protected void initDefaultVariantTypeData() {
			// Offers every variant type from the list's options rather than only the assigned
			// ones, in the order the options already have, and preselects the first. Without
			// options the value becomes key 0, with no options set on the popup.
			List<KvtKeyObj> variantTypesOptions = this.variantTypesData.getPropertyOptions() != null ? this.variantTypesData.getPropertyOptions().stream().map(op -> op.getData()).toList() : Collections.emptyList();
			ArrayList<IPropertyOption<KvtKeyObj>> variantsOptions = new ArrayList<>();
			if (variantTypesOptions != null && variantTypesOptions.size() > 0) {
				for (KvtKeyObj kvtKeyOption : variantTypesOptions) {
					KvtData kvtData = createContext.getCatalogVariantType(createDataProvider, kvtKeyOption);
					variantsOptions.add(new PropertyOption<>(kvtData.getKvtbezc(), kvtData.createKeyObj()));
				}
				defaultVariantTypeData.setPropertyOptions(variantsOptions);
				defaultVariantTypeData.setValue(variantsOptions.get(0).getData());
			} else {
				defaultVariantTypeData.setValue(new KvtKeyObj(0));
			}
		}

		@Override
		protected void initVariantTypesData() {
			// A new circle starts with every variant type offered and none assigned.
			List<IPropertyOption<KvtKeyObj>> variantTypesOptions = getVariantTypeOptions();
			variantTypesData.setPropertyOptions(variantTypesOptions);
			ArrayList<Object> value = new ArrayList<>();
			for (IPropertyOption<KvtKeyObj> option : variantTypesOptions) {
				value.add(option.getData());
			}
			variantTypesData.setValue(Collections.<KvtKeyObj>emptyList());
		}

		/**
		 * All variant types of the Context as options, sorted by display name with the locale
		 * collator.
		 */
		List<IPropertyOption<KvtKeyObj>> getVariantTypeOptions() {
			ArrayList<IPropertyOption<KvtKeyObj>> retval = new ArrayList<>();

			KvtData[] variantsTypes = createContext.allVariantTypes;
			for (KvtData kvtData : variantsTypes) {
				retval.add(new PropertyOption<>(kvtData.getKvtbezc(), kvtData.createKeyObj()));
			}
			Collections.sort(retval, propertyOptionComparator);
			return retval;
		}

		@Override
		protected boolean mayKeepAdcNameUnchanged() {
			return false;
		}

		// End: methods for init the pe-properties

		//Start: methods for edit-rights	
		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			return super.getPropertiesToSubmitOnChange(changedProperty);
		}

		//End: methods for edit-rights	

		//custom-methods
		@Override
		protected void addCustomProperties() {

		}

		@Override
		protected void initCustomProperties() {
		}

	}

	//==================== Model for the edit-dialog of a Advertising Circle ===============================//
	private static class EditAdvertisingCircleModel extends CommonModel {

		private IAdvertisingCircleDataProvider editDataProvider;
		private Context editContext;
		// custom variable
		private IPopupPropertyData<KvtKeyObj> hirDefaultVariantTypeData = null;

		/**
		 * Decides write rights after the base constructor has built and grouped all properties.
		 * The cluster of the first circle is checked when it is non-zero; otherwise the catalog
		 * type from the Context is checked. Selecting more than one circle makes every grouped
		 * property read-only whatever the rights.
		 */
		EditAdvertisingCircleModel(Locale locale, IAdvertisingCircleDataProvider dataProvider, Context context) {
			super(locale, context, dataProvider);
			this.editDataProvider = dataProvider;
			this.editContext = context;
			//custom-properties hirDefaultVariantTypeData
			this.hirDefaultVariantTypeData = propertyDataFactory
					.createPopupPropertyData(AdvertisingCirclePropertyId.DefaultCatalogVariantType, KvtKeyObj.class);
			this.hirDefaultVariantTypeData
					.setDefaultName(ResourceMgr.getInstance(locale).getText(AdvertisingCircleResId.AdCircle_stdVariantType));
			// rights
			CltKeyObj cltKey = null;
			if (isEditModusForAdc()) {
				cltKey = editContext.editAdcDatas[0].getAdccltkeyi() != 0
						? new CltKeyObj(editContext.editAdcDatas[0].getAdccltkeyi())
						: null;
			}
			boolean mayEdit = cltKey != null ? dataProvider.getRightsChecker().mayEditVariantGroups(cltKey)
					: dataProvider.getRightsChecker().mayEditVariantGroups(editContext.getCatalogType(dataProvider));
			// Runs after super(), so it covers every property the base constructor grouped.
			// hirDefaultVariantTypeData is added to a group only in init(), so this loop does not
			// reach it and it is handled after the loop.
			for (IPropertyId propertyId : getAllProperties()) {
				IPropertyData propertyData = getPropertyData(propertyId);
				// Only editable properties are changed, and they are set to read-only.
				if (!mayEdit && !propertyData.isReadOnly()) {
					propertyData.setReadOnly(!mayEdit);
				}
				if (editContext.editAdcDatas != null && editContext.editAdcDatas.length > 1) {
					propertyData.setReadOnly(true);
				}
			}
			if (!mayEdit) {
				this.hirDefaultVariantTypeData.setReadOnly(true);
			}
		}

		@Override
		public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			if (isEditModusForAdc()) {
				AdcData updatedAdc = (AdcData) super.getDialogValues();
				this.editDataProvider.updateAdvertisingCircle(updatedAdc);
				if (!getMustBeAssignedVariantTypes().isEmpty()) {
					// Every newly assigned type gets the dates of the variant type that is
					// selected at save time.
					this.editDataProvider.setAssigmentVarTypeToAdvertisingCircle(updatedAdc, getMustBeAssignedVariantTypes(), validFromMap.get(this.variantTypeSelection.getValue()) , validToMap.get(this.variantTypeSelection.getValue()));
				}
				if (!getMustBeUnAssignedVariantTypes().isEmpty()) {
					this.editDataProvider.UnAssignVarTypeToAdvertisingCircle(updatedAdc, getMustBeUnAssignedVariantTypes());
				}
				updateValidity(updatedAdc);
				return "adc_" + String.valueOf(updatedAdc.getAdckeyi());
			}
			HirData updatedHir = (HirData) super.getDialogValues();
			if (!isEditModusForAdc()) {
				updatedHir = getEditDialogValues(updatedHir);
			}
			editDataProvider.updateHierarchy(updatedHir);
			return String.valueOf(updatedHir.getHirkeyi());
		}
		
		/**
		 * Writes map dates for the types that getMustBeUpdatedVariantTypes reports; nothing is
		 * written when that list is empty.
		 */
		private void updateValidity(AdcData updatedAdc) throws ComoException {
			List<KvtData> variantTypesToUpdateOnly = this.getMustBeUpdatedVariantTypes();
			if (!variantTypesToUpdateOnly.isEmpty()) {
				this.editDataProvider.updateVariantTypeAssignmentValidity(updatedAdc.createKeyObj(), variantTypesToUpdateOnly.stream().map(vt -> vt.createKeyObj()).toList(), validFromMap, validToMap);
			}
		}

		/**
		 * A null popup value leaves hirlf1i as loaded.
		 */
		private HirData getEditDialogValues(HirData data) {
			HirData hirData = data.clone();
			if (hirDefaultVariantTypeData.getValue() != null) {
				hirData.setHirlf1i(hirDefaultVariantTypeData.getValue().getKvtkeyi());
			}
			return hirData;
		}

		// start: methods for init the pe-properties
		@Override
		protected void initHirNameData() {
			nameDataHir.setValue(this.editContext.parentHir.getHirbezc());
		}

		@Override
		protected void initNameData() {
			// if more than one Adc is selected then clear the field for entering the new name
			boolean dontCareState = this.editContext.editAdcDatas.length > 1;
			// In the don't-care state the field shows no value and cannot be edited.
			if (dontCareState) {
				nameDataAdc.setCurrentlyDontCare(true);
				nameDataAdc.setReadOnly(true);
			} else {
				nameDataAdc.setValue(this.editContext.editAdcDatas[0].getAdcbezc());
			}
		}

		@Override
		protected void initInfoData() {
			// if more than one Adc is selected then clear the field for entering the new Info
			boolean dontCareState = this.editContext.editAdcDatas.length > 1;
			if (dontCareState) {
				infoData.setCurrentlyDontCare(true);
				infoData.setReadOnly(true);
			} else {
				infoData.setValue(this.editContext.editAdcDatas[0].getAdcinfc());
			}
		}

		@Override
		protected void initDefaultVariantTypeData() {
			// Offers only the currently assigned types and selects the one whose key matches the
			// circle's stored default. Example: assigned keys 4 and 9 with stored default 9 select
			// 9; a stored default of 0 selects the first option, key 4 here. With no assigned
			// types the value becomes null. The listener on the list calls this again whenever the
			// assignment changes.
			boolean dontCareState = this.editContext.editAdcDatas.length > 1;
			if (!dontCareState) {
				List<IPropertyOption<KvtKeyObj>> kvtKeyOptions = getPropertyOptionOfVarianttypesData();
				boolean found = false;
				for (IPropertyOption<KvtKeyObj> option : kvtKeyOptions) {
					if (option.getData().getKvtkeyi() == this.editContext.editAdcDatas[0].getAdckvtkeyi()) {
						found = true;
						defaultVariantTypeData.setValue(option.getData());
						break;
					}
				}
				if (!found) {
					defaultVariantTypeData.setValue(kvtKeyOptions.size() > 0 ? kvtKeyOptions.get(0).getData() : null);
				}
			} else {
				defaultVariantTypeData.setCurrentlyDontCare(true);
				defaultVariantTypeData.setReadOnly(true);
			}
		}

		/**
		 * Offers the variant types the provider reports as available for the hierarchy, sorted by
		 * name. A stored hirlf1i of 0 selects the first option; any other value is used as the key
		 * even if it is not among the options. With none available the value is key 0.
		 */
		private void initHirDefaultVariantTypeData() {
			// get variant type datas whose actual assigned to hierarchy

			List<KvtData> variantTypeDatas = this.editDataProvider.getAllAvailableVarianttypesForHir(context.parentHir);
			ArrayList<IPropertyOption<KvtKeyObj>> variantsOptions = new ArrayList<>();
			if (variantTypeDatas.size() > 0) {
				for (KvtData kvtdata : variantTypeDatas) {
					variantsOptions.add(new PropertyOption<>(kvtdata.getKvtbezc(), kvtdata.createKeyObj()));
				}
				Collections.sort(variantsOptions, this.propertyOptionComparator);
				hirDefaultVariantTypeData.setPropertyOptions(variantsOptions);
				if (context.parentHir.getHirlf1i() == 0) {
					hirDefaultVariantTypeData.setValue(variantsOptions.get(0).getData());
				} else {
					hirDefaultVariantTypeData.setValue(new KvtKeyObj(context.parentHir.getHirlf1i()));
				}
			} else {
				hirDefaultVariantTypeData.setValue(new KvtKeyObj(0));
			}
		}

		@Override
		protected void initVariantTypesData() {

			// if more than one Adc is selected
			boolean dontCareState = this.editContext.editAdcDatas.length > 1;
			if (dontCareState) {
				variantTypesData.setCurrentlyDontCare(true);
				variantTypesData.setReadOnly(true);
			} else {
				List<IPropertyOption<KvtKeyObj>> kvtKeyOptions = getVariantTypeOptions();
				variantTypesData.setPropertyOptions(kvtKeyOptions);
				List<IPropertyOption<KvtKeyObj>> initVariantTypes = getVariantTypeValues();
				ArrayList<KvtKeyObj> values = new ArrayList<>();
				for (IPropertyOption<KvtKeyObj> option : initVariantTypes) {
					values.add(option.getData());
				}
				variantTypesData.setValue(values);
			}
		}

		/**
		 * collect all the variant types as options without type-filter
		 */
		List<IPropertyOption<KvtKeyObj>> getVariantTypeOptions() {
			ArrayList<IPropertyOption<KvtKeyObj>> retval = new ArrayList<>();
			for (KvtData kvtData : editContext.allVariantTypes) {
				retval.add(new PropertyOption<>(kvtData.getKvtbezc(), kvtData.createKeyObj()));
			}
			Collections.sort(retval, this.propertyOptionComparator);
			return retval;
		}

		/**
		 * collect the actual assigned variant types datas for the edit advcircle
		 */
		List<IPropertyOption<KvtKeyObj>> getVariantTypeValues() {
			ArrayList<IPropertyOption<KvtKeyObj>> retval = new ArrayList<>();
			for (KvtData kvtData : getAssignedKvtDatasToADC()) {
				retval.add(new PropertyOption<>(kvtData.getKvtbezc(), kvtData.createKeyObj()));
			}
			Collections.sort(retval, this.propertyOptionComparator);
			return retval;
		}

		/**
		 * the varianttypes which are actual assigned to the advertising circle
		 */
		KvtData[] getAssignedKvtDatasToADC() {
			return this.editDataProvider.getAssignedKvtDatasToADC(((AdcData) super.getDialogValues()).createKeyObj(), editContext.getCatalogType(this.editDataProvider));
		}

		/**
		 * the varianttypes which are not actual assigned to the adc but through the dialog as assigned
		 */
		List<KvtKeyObj> getMustBeAssignedVariantTypes() {
			ArrayList<KvtKeyObj> retval = new ArrayList<>();
			KvtData[] inDBassignedKvtToADC = getAssignedKvtDatasToADC();
			ArrayList<Object> inDBassignedKeys = new ArrayList<>();
			for (KvtData assignedKvtData : inDBassignedKvtToADC) {
				inDBassignedKeys.add(assignedKvtData.getKvtkeyi());
			}
			if (this.variantTypesData.getValue() != null) {
				for (KvtKeyObj kvtKey : this.variantTypesData.getValue()) {
					if (!inDBassignedKeys.contains(kvtKey.getKvtkeyi())) {
						retval.add(kvtKey);
					}
				}
			}
			return retval;
		}

		/**
		 * Stored types that are neither newly assigned nor removed, so only their dates need
		 * writing. With stored 4 and 9 and dialog 9 and 12, only 9 remains.
		 */
		List<KvtData> getMustBeUpdatedVariantTypes() {
			List<KvtData> inDBassignedKvtToADC = Arrays.asList(getAssignedKvtDatasToADC());
			List<KvtKeyObj> mustBeAssignedVariantTypes = getMustBeAssignedVariantTypes();
			List<KvtKeyObj> mustBeUnAssignedVariantTypes = getMustBeUnAssignedVariantTypes();
			inDBassignedKvtToADC = inDBassignedKvtToADC.stream()
					.filter(v -> mustBeAssignedVariantTypes.stream().noneMatch(ka -> ka.getKvtkeyi() == v.getKvtkeyi()) 
							&& mustBeUnAssignedVariantTypes.stream().noneMatch(ka -> ka.getKvtkeyi() == v.getKvtkeyi()))
					.toList();
			return inDBassignedKvtToADC;
		}
		
		/**
		 * the varianttypes which are already assigned to the advertising circle but through the dialog as unassigned
		 */
		List<KvtKeyObj> getMustBeUnAssignedVariantTypes() {
			ArrayList<KvtKeyObj> retval = new ArrayList<>();
			KvtData[] inDBassignedKvtToADC = getAssignedKvtDatasToADC();
			ArrayList<Object> inDlgAssignedKeys = new ArrayList<>();
			if (this.variantTypesData.getValue() != null) {
				for (KvtKeyObj kvtKey : this.variantTypesData.getValue()) {
					inDlgAssignedKeys.add(kvtKey.getKvtkeyi());
				}
			}
			for (KvtData assignedKvtData : inDBassignedKvtToADC) {
				if (!inDlgAssignedKeys.contains(assignedKvtData.getKvtkeyi())) {
					retval.add(assignedKvtData.createKeyObj());
				}
			}
			return retval;
		}

		// End: methods for init the pe-properties

		//Start: methods for edit-rights	
		@Override
		protected boolean mayKeepAdcNameUnchanged() {
			return true;
		}

		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			return super.getPropertiesToSubmitOnChange(changedProperty);
		}

		//End: methods for edit-rights	

		//custom-methods
		@Override
		protected void addCustomProperties() {
			// Only hierarchy mode, with no circles loaded, shows the hierarchy default type popup.
			if (this.context.editAdcDatas == null || this.context.editAdcDatas.length == 0) {
				addToGroup("ID_GENERAL_FIELDS_GROUP", hirDefaultVariantTypeData);
			}
		}

		@Override
		protected void initCustomProperties() {
			// Filled under the same condition under which addCustomProperties grouped the popup.
			if (this.context.editAdcDatas == null || this.context.editAdcDatas.length == 0) {
				initHirDefaultVariantTypeData();
			}
		}

		/**
		 * Builds options from the current list value, loading each type for its name, and as a
		 * side effect also installs them on the default-type popup before returning them.
		 */
		private List<IPropertyOption<KvtKeyObj>> getPropertyOptionOfVarianttypesData() {
			List<KvtKeyObj> variantTypesOptions = variantTypesData.getValue();
			ArrayList<IPropertyOption<KvtKeyObj>> variantsOptions = new ArrayList<>();
			if (variantTypesOptions != null) {
				for (KvtKeyObj kvtKeyOption : variantTypesOptions) {
					KvtData kvtdata = editContext.getCatalogVariantType(editDataProvider, kvtKeyOption);
					variantsOptions.add(new PropertyOption<>(kvtdata.getKvtbezc(), kvtdata.createKeyObj()));
				}
			}
			defaultVariantTypeData.setPropertyOptions(variantsOptions);
			return variantsOptions;
		}
	}

	//==================== Common model for the dialogs of a Root hierarchy ======================//
	private static abstract class RootCommonModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

		protected ITypedPropertyData<String> nameData;
		protected IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();
		protected IAdvertisingCircleDataProvider dataProvider;
		/**
		 * Cluster master when a non-zero cluster key is given, otherwise catalog type master; used
		 * both for the name check and when saving a new root hierarchy.
		 */
		protected int masterKey = 0;
		protected HirMasterTypeEnum masterType = null;
		/**
		 * The first of the given keys; its hierarchy is left out of the name check.
		 */
		protected HirKeyObj hirkey;
		protected HirData[] hirs;
		/**
		 * Set once in the constructor; subclasses read it for properties they create themselves.
		 */
		protected final boolean mayEdit;

		protected final PropertyOptionComparator propertyOptionComparator;

		/**
		 * masterKey, masterType, hirs and hirkey must be assigned before getUsedHierarchyNames
		 * runs, since it reads them. The name field gets mandatory, length and uniqueness
		 * validators and is made read-only when the user lacks edit rights.
		 */
		RootCommonModel(Locale locale, IAdvertisingCircleDataProvider dataProvider, KtyKeyObj catalogType,
				CltKeyObj cluster, HirKeyObj[] hirkeys) {
			this.dataProvider = dataProvider;
			propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(locale)));
			// get masterkey and mastertype
			if (cluster != null && cluster.getCltkeyi() != 0) {
				masterKey = cluster.getCltkeyi();
				masterType = HirMasterTypeEnum.MASTER_CLUSTER;
			} else {
				masterKey = catalogType.getKtykeyi();
				masterType = HirMasterTypeEnum.MASTER_CATTYPE;
			}
			hirs = (hirkeys != null) ? dataProvider.loadAll(hirkeys, HirData.class) : null;
			hirkey = (hirkeys != null) ? hirkeys[0] : null;

			nameData = propertyDataFactory.createTextData(AdvertisingCirclePropertyId.HierarchyName);
			nameData.addValidator(new MandatoryValidator<String>(locale));
			nameData.addValidator(MaxLengthValidator.createValidator(locale, HirData.getHirFieldLength(3)));
			nameData.setDefaultName(ResourceMgr.getInstance(locale).getText(AdvertisingCircleResId.NameId));
			String[] usedNames = getUsedHierarchyNames();
			NameUniquenessValidator uniqunessValidator = NameUniquenessValidator.createValidator(locale,
					NameUniquenessValidator.asFilteredSet(usedNames, new HirData().getHirbezc()));
			nameData.addValidator(uniqunessValidator);

			addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
			addToGroup("ID_GENERAL_FIELDS_GROUP", nameData);

			// read-write flag
			mayEdit = (cluster != null) ? dataProvider.getRightsChecker().mayEditVariantGroups(cluster)
					: dataProvider.getRightsChecker().mayEditVariantGroups(catalogType);
			if (!mayEdit && !nameData.isReadOnly()) {
				nameData.setReadOnly(!mayEdit);
			}
		}

		protected abstract void initNameData();

		protected abstract void addCustomProperties();

		protected abstract void initCustomProperties();

		/**
		 * Clones the given record and copies only the entered name.
		 */
		protected HirData getDialogValues(HirData data) {
			HirData hirData = data.clone();
			hirData.setHirbezc(this.nameData.getValue());
			return hirData;
		}

		@Override
		public void init() {
			initNameData();
			addCustomProperties();
			initCustomProperties();
		}

		/**
		 * Only a change of the hierarchy name is submitted at once.
		 */
		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			if (AdvertisingCirclePropertyId.HierarchyName.getPropertyId().equals(changedProperty.getPropertyId())) {
				return Arrays.asList(changedProperty);
			}
			return Collections.<IPropertyId>emptyList();
		}

		@Override
		public List<IPropertyId> getAllProperties() {
			ArrayList<IPropertyId> retval = new ArrayList<>(super.getAllProperties());
			return retval;
		}

		/**
		 * Same walk as Context.getOtherHirs: root hierarchies of the master plus all descendants,
		 * then their names. The record loaded for hirkey is skipped by key. Example: editing key
		 * 15 named North leaves North out of the list, so keeping that name passes.
		 */
		private String[] getUsedHierarchyNames() {
			HashSet<HirData> allHirs = new HashSet<HirData>();

			// get all the root hierarchy elements for Advertising Circle
			HirData[] hirDatas = this.dataProvider.getRootKeysForDest(masterKey, masterType,
					HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE);
			allHirs.addAll(Arrays.asList(hirDatas));

			for (int i = 0; i < hirDatas.length; i++) {
				// The helper fills allHirs in place and returns it, so this addAll adds nothing
				// new.
				allHirs.addAll(getAllHirChildrenForParent(allHirs, hirDatas[i]));
			}

			HirData editHir = null;
			if (this.hirkey != null) {
				// If the load returns null, no hierarchy is skipped and every name stays in the
				// list.
				editHir = (HirData) this.dataProvider.load(hirkey);
			}
			ArrayList<Object> hirNames = new ArrayList<>();
			for (Iterator<HirData> iterator = allHirs.iterator(); iterator.hasNext();) {
				HirData hirData = iterator.next();
				// the edited hierarchy may keep its own name
				if (editHir != null && hirData.getHirkeyi() == editHir.getHirkeyi()) {
					continue;
				}
				hirNames.add(hirData.getHirbezc());
			}
			return hirNames.toArray(new String[hirNames.size()]);
		}

		/**
		 * Depth-first with one provider call per hierarchy; results go into the given set.
		 */
		private Set<HirData> getAllHirChildrenForParent(Set<HirData> allHirs, HirData hirData) {
			HirData[] hirDatas = this.dataProvider.getChildrenOfParent(hirData.createKeyObj());
			allHirs.addAll(Arrays.asList(hirDatas));
			for (int i = 0; i < hirDatas.length; i++) {
				getAllHirChildrenForParent(allHirs, hirDatas[i]);
			}
			return allHirs;
		}
	}

	//================ model for creating a new Hierarchy ===================================//
	private static class CreateRootHierarchyModel extends RootCommonModel {
		CreateRootHierarchyModel(Locale locale, IAdvertisingCircleDataProvider dataProvider, KtyKeyObj catalogType,
				CltKeyObj cluster) {
			// The one-element key array lets the base constructor load hirs and set hirkey the
			// same way it does for editing; its entry is built from zero values.
			super(locale, dataProvider, catalogType, cluster, new HirKeyObj[] { new HirKeyObj(0, 0) });
		}

		// custom methods
		@Override
		public Integer saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			// Starts from a fresh record, so only name, destination type and master are set and no
			// parent link is given. The key returned by the provider is the result.
			HirData data = super.getDialogValues(new HirData());
			data.setHirdtys(HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE.value);
			data.setHirmaskeyi(masterKey);
			data.setHirmtys(masterType.value);
			// create a new root hierarchy
			HirKeyObj hirkey = this.dataProvider.addHierarchy(data);
			return hirkey.getHirkeyi();
		}

		@Override
		protected void initNameData() {
			// do nothing
		}

		@Override
		protected void addCustomProperties() {
			// do nothing
		}

		@Override
		protected void initCustomProperties() {
			// do nothing
		}

	}

	//================ model for edit a hierarchy ===================================//
	private static class EditRootHierarchyModel extends RootCommonModel {
		/**
		 * The first selected hierarchy; only this record is saved, even when several were
		 * selected.
		 */
		private HirData hirdata = null;
		private IPopupPropertyData<KvtKeyObj> defaultVariantTypeData = null;

		EditRootHierarchyModel(Locale locale, IAdvertisingCircleDataProvider dataProvider, KtyKeyObj catalogType,
				CltKeyObj cluster, HirKeyObj[] hirkeys) {
			super(locale, dataProvider, catalogType, cluster, hirkeys);
			// custom-properties
			defaultVariantTypeData = propertyDataFactory.createPopupPropertyData(AdvertisingCirclePropertyId.DefaultCatalogVariantType, KvtKeyObj.class);
			defaultVariantTypeData.setDefaultName(ResourceMgr.getInstance(locale).getText(AdvertisingCircleResId.AdCircle_stdVariantType));
			// The base constructor's rights check does not reach this popup, which is grouped only in init().
			defaultVariantTypeData.setReadOnly(!mayEdit);
			this.hirdata = (HirData) dataProvider.load(hirkeys[0]);
		}

		//custom-methods
		@Override
		public Integer saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			// Applies the default type first and then the name, both on clones of the loaded
			// record.
			this.dataProvider.updateHierarchy(this.getDialogValues(getEditDialogValues(this.hirdata)));
			return hirdata.getHirkeyi();
		}

		private HirData getEditDialogValues(HirData data) {
			HirData hirData = data.clone();
			// After init() the popup value is never null, since key 0 is used when no variant
			// types are available.
			hirData.setHirlf1i(defaultVariantTypeData.getValue().getKvtkeyi());
			return hirData;
		}
		
		@Override
		protected void initNameData() {
			// if more than one Hir is selected then clear the field for enter the new name
			boolean dontCareState = this.hirs.length > 1;
			if (dontCareState) {
				nameData.setCurrentlyDontCare(true);
				nameData.setReadOnly(true);
			} else {
				nameData.setValue(this.hirdata.getHirbezc());
			}
		}

		/**
		 * The same rule as the circle model's hierarchy default: sorted available types, stored
		 * hirlf1i when non-zero, else the first option, and key 0 when none exist.
		 */
		private void initDefaultVariantTypeData() {
			// get variant type datas whose actual assigned to hierarchy

			List<KvtData> kvtDatas = this.dataProvider.getAllAvailableVarianttypesForHir(hirdata);
			ArrayList<IPropertyOption<KvtKeyObj>> kvtKeyOptions = new ArrayList<>();
			if (kvtDatas.size() > 0) {
				for (KvtData kvtdata : kvtDatas) {
					kvtKeyOptions.add(new PropertyOption<>(kvtdata.getKvtbezc(), kvtdata.createKeyObj()));
				}
				Collections.sort(kvtKeyOptions, propertyOptionComparator);
				defaultVariantTypeData.setPropertyOptions(kvtKeyOptions);
				if (this.hirdata.getHirlf1i() == 0) {
					defaultVariantTypeData.setValue(kvtKeyOptions.get(0).getData());
				} else {
					defaultVariantTypeData.setValue(new KvtKeyObj(this.hirdata.getHirlf1i()));
				}
			} else {
				defaultVariantTypeData.setValue(new KvtKeyObj(0));
			}
		}

		//custom-methods
		@Override
		protected void addCustomProperties() {
			// Added to the group in init(), after the base constructor grouped the name field; its
			// label and read-only state were set in the constructor.
			addToGroup("ID_GENERAL_FIELDS_GROUP", defaultVariantTypeData);
		}

		@Override
		protected void initCustomProperties() {
			initDefaultVariantTypeData();
		}
	}
}
