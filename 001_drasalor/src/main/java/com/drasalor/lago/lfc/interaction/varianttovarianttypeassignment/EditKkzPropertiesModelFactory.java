/*
 * Builds the property-editor model for editing the user-defined fields of one or more assignments
 * of a variant to a variant type. createForEditMode checks its arguments. Context then loads the
 * assignment records, takes the variant from the first one and finds the catalog type through that
 * record's variant type. EditKkzModel shows the variant and variant type names as read-only labels
 * and adds the generic user fields for all assignments. It locks every editable field when the
 * rights checker denies editing the variant. Saving writes back only the generic fields and
 * reports each assignment as variant key, underscore, variant type key.
 */
package com.drasalor.lago.lfc.interaction.varianttovarianttypeassignment;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CatalogVariantTypeResId;
import com.drasalor.lago.resources.enums.TypesResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EditKkzPropertiesModelFactory {

	/**
	 * generate an instance of EXISTING {@link EditKkzModel} with set current
	 * master data value of edit mode
	 * 
	 * @param locale       used to ensure correct localization of resource texts
	 * @param dataProvider can provide data from data base
	 * @param kkzKeys      the variant to variant type assignments to edit
	 * @return created EditKkzModel
	 */
	public static IRemotelyAccessedPEModel createForEditMode(Locale locale, final IEditKkzPropertiesDataProvider dataProvider,
			KkzKeyObj[] kkzKeys) {

		SafeGuard.notNull(locale, "The parameter locale may not be NULL");
		SafeGuard.notNull(dataProvider, "The parameter dataProvider may not be NULL");
		SafeGuard.notEmptyArray(kkzKeys, "The parameter variant to variant type assignment (kkz) may not be NULL");
		// The context must exist before the model, because the model constructor reads the loaded
		// records, the variant and the catalog type from it.
		Context context = Context.createForEditMode(dataProvider, kkzKeys);
		return new EditKkzModel(locale, dataProvider, context);
	}

	/**
	 * Holds the data the model uses for its whole life: the loaded assignments, the catalog type
	 * of their variant type, and the variant of the first assignment.
	 */
	private static class Context {
		KkzData[] kkzDatas;
		KtyKeyObj catalogType;
		KavKeyObj variant;

		public Context(final KkzData[] kkzDatas, final KtyKeyObj catalogType) {
			this.kkzDatas = kkzDatas;
			this.catalogType = catalogType;
			// The variant comes only from the first record, so all edited assignments are treated
			// as belonging to that variant; with no records it stays null.
			this.variant = kkzDatas != null && kkzDatas.length > 0 ? new KavKeyObj(kkzDatas[0].getKkzkavkeyi()) : null;
		}

		static Context createForEditMode(IEditKkzPropertiesDataProvider dataProvider, KkzKeyObj[] keys) {

			KkzData[] kkz = dataProvider.loadAll(keys, KkzData.class);
			// The variant type, and with it the catalog type, is also read only from the first
			// record.
			KvtKeyObj kvtkey = kkz != null && kkz.length > 0 ? new KvtKeyObj(kkz[0].getKkzkvtkeyi()) : null;
			KvtData kvt = dataProvider.load(kvtkey);
			return new Context(kkz, new KtyKeyObj(kvt.getKvtktykeyi()));
		}

	}

	/*
	 * model, which represents variant to variant type assignment data
	 */
	public static class EditKkzModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

		public static final String PROJECT_VARIANT_TYPE_PROPERTY_ID = "KVT_PROPERTY";
		public static final String PROJECT_VARIANT_PROPERTY_ID = "KAV_PROPERTY";

		private static final String SEPARATOR = "_";

		private IEditKkzPropertiesDataProvider dataProvider;
		private final Context context;
		private final IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();
		private final Locale locale;

		private EditKkzModel(Locale locale, IEditKkzPropertiesDataProvider dataProvider, final Context context) {
			this.dataProvider = dataProvider;
			this.context = context;
			this.locale = locale;

			// The general group is added before the user-field group, so the read-only labels come
			// first; they describe only the first assignment.
			createBasicFields(context.kkzDatas[0]);

			// userfield group
			addPropertiesGroup(BridgePropertiesGroup.userfieldsPropertiesGroup(locale));

			createUserfields(context.kkzDatas);

			// Runs after all fields exist. Fields that are already read-only, such as the two
			// labels, are skipped. Every other field becomes read-only when the user may not edit
			// the variant; the check is repeated for each field but always asks about the same
			// variant.
			for (IPropertyId propertyId : getAllProperties()) {
				IPropertyData<?> propData = getPropertyData(propertyId);
				if (!propData.isReadOnly()) {
					boolean mayEdit = this.dataProvider.getRightsChecker()
							.mayEditCatalogVariant(this.context.variant);
					propData.setReadOnly(!mayEdit);
				}
			}

		}

		@Override
		public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
				throws ComoException {
			// Each saved assignment yields an id such as "12_7" for variant key 12 and variant
			// type key 7, the same form that EditKkzPropertiesViewModel splits again when it
			// builds the keys.
			List<String> result = new ArrayList<>();
			// save userfields
			KkzData[] kkz = saveGenericFields(context.kkzDatas);

			for (KkzData data : kkz)
				result.add(data.getKkzkavkeyi() + SEPARATOR + data.getKkzkvtkeyi());

			return result;
		}

		private void createBasicFields(KkzData kkzData) {
			addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));

			// Each label loads its record by the key stored in the assignment and shows that
			// record's name as fixed text.
			KavData kavData = dataProvider.load(new KavKeyObj(kkzData.getKkzkavkeyi()));
			ITypedPropertyData<String> kavLabel = propertyDataFactory
					.createTextData(DefaultPropertyId.valueOf(PROJECT_VARIANT_PROPERTY_ID));
			kavLabel.setDefaultName(ResourceMgr.getInstance(locale).getText(TypesResId.ProjectVariant));
			kavLabel.setValue(kavData.getKavbezc());
			kavLabel.setReadOnly(true);
			addToGroup(BridgePropertiesGroup.ID_GENERAL_FIELDS_GROUP, kavLabel);

			KvtData kvtData = dataProvider.load(new KvtKeyObj(kkzData.getKkzkvtkeyi()));
			ITypedPropertyData<String> kvtLabel = propertyDataFactory
					.createTextData(DefaultPropertyId.valueOf(PROJECT_VARIANT_TYPE_PROPERTY_ID));
			kvtLabel.setDefaultName(
					ResourceMgr.getInstance(locale).getText(CatalogVariantTypeResId.Col_Name));
			kvtLabel.setValue(kvtData.getKvtbezc());
			kvtLabel.setReadOnly(true);
			addToGroup(BridgePropertiesGroup.ID_GENERAL_FIELDS_GROUP, kvtLabel);
		}

		private KkzData[] createUserfields(KkzData[] kkzdatas){
			GenericPropertiesTool genPropTool = new GenericPropertiesTool(dataProvider.getGenericPropertiesDataProvider(), propertyDataFactory, dataProvider.getMasterDataAccessor(), locale);
			
			// Both arrays run parallel to the assignments. Entry i of objectKeys is built from the
			// variant, the value 0, the variant type key of assignment i and the assignment object
			// type; secKeys[i] holds that variant type key alone.
			final int[] secKeys = new int[kkzdatas.length];
			TypedKey[] objectKeys = new TypedKey[kkzdatas.length];
			for (int i = 0; i < kkzdatas.length; i++) {
				objectKeys[i] = new TypedKey(context.variant.getKavkeyi(), 0, kkzdatas[i].getKkzkvtkeyi(),
						LagoDbObjType.DBOBJTYPE_KKZ);
				secKeys[i] = kkzdatas[i].getKkzkvtkeyi();
			}
						
			// Fields are looked up by catalog type and owner kind, and every field returned goes
			// into the user-field group; an empty result adds nothing.
			final List<IPropertyData<?>> genFields = genPropTool.createGenericProperties(context.catalogType.getKtykeyi(), null, 0, GenericPropertyOwnerEnum.CatalogVariantTypeAssignment, objectKeys, secKeys);
			if(!genFields.isEmpty()) {
				for(IPropertyData<?> genProp : genFields) {
					addToGroup(BridgePropertiesGroup.ID_USERFIELDS_FIELDS_GROUP, genProp);
				}
			}
			
			return kkzdatas;
		}
		
		private KkzData[] saveGenericFields(KkzData[] kkzdatas){
			GenericPropertiesTool genPropTool = new GenericPropertiesTool(dataProvider.getGenericPropertiesDataProvider(), propertyDataFactory, dataProvider.getMasterDataAccessor(), locale);
			
			List<IPropertyId> allPropIdList = getAllProperties();
			// The ids are read back from each property data object rather than taken from the
			// model's list, and only those the tool recognises as generic fields are collected and
			// saved.
			List<IPropertyId> originalAllPropIdList = new ArrayList<>();
			for (IPropertyId id : allPropIdList) {
				IPropertyData<?> data = getPropertyData(id);
				IPropertyId originalId = data.getId();
				originalAllPropIdList.add(originalId);
			}
			List<IPropertyId> allGenPropIdList = genPropTool.filterGenericPropertyIds(originalAllPropIdList);
			ArrayList<IPropertyData<?>> allGenPropList = new ArrayList<>();
			for (IPropertyId id : allGenPropIdList) {
				allGenPropList.add(getPropertyData(id));
			}
			
			// Unlike loading, a single key built from the variant, 0 and the owner kind's value
			// stands for all assignments, while secKeys again lists each assignment's variant type
			// key in order.
			final int[] secKeys = new int[kkzdatas.length];
			for (int i = 0; i < kkzdatas.length; i++) {
					secKeys[i] = kkzdatas[i].getKkzkvtkeyi();
			}
			genPropTool.saveGenericProperties(allGenPropList, GenericPropertyOwnerEnum.CatalogVariantTypeAssignment,	new TypedKey[] {new TypedKey(context.variant.getKavkeyi(), 0, GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value)}, secKeys);
					
			return kkzdatas;
			
		}

		@Override
		public void init() {
			// nothing to initialize, no dependent properties
		}

		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			// no dependent properties
			return Collections.emptyList();
		}

		@Override
		public List<IPropertyId> getAllProperties() {
			// Returns a fresh copy, so callers can change the list without touching the model's
			// own.
			return new ArrayList<>(super.getAllProperties());
		}

	}

}
