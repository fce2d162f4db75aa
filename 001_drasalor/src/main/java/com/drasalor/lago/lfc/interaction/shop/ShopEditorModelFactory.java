/*
 * Builds property-editor models for editing existing shops and for creating new local or global
 * shops. The model class depends on the mode and on the master type of the shops. Each static
 * factory checks its arguments and the user's rights, then builds a Context holding the loaded or
 * template shop records, their descriptions and shop groups, and wraps it in a model. CommonModel
 * fills the shared name, description, validity, status, linked-shop and userfield properties in
 * init, and merges in an optional shop-assignment rules model for groups, properties, listeners
 * and lookups. On the edit models, saveChanges writes the dialog values back to the shops; on the
 * creation models it builds one shop per selected variant or variant type through createShops.
 */
package com.drasalor.lago.lfc.interaction.shop;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.IFieldValueProvider;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ICatalogVariantTypeResolver;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.shoprules.ShopAssignmentRulesModelFactory;
import com.drasalor.lago.lfc.interaction.shoprules.ShopAssignmentRulesModelFactory.IShopAssignmentRulesEditorModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.shops.ShopDescription;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.KavKvtMapper;
import com.drasalor.lago.lfc.tools.MasterCatalogHelperLFC;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.SgrData;
import com.drasalor.lago.model.datasets.SgrKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.model.enums.ShopAssignmentAutomaticFlagEnum;
import com.drasalor.lago.model.enums.ShopGroupFlagsEnum;
import com.drasalor.lago.resources.enum2resource.MaintenanceStatusEnumText;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.webservices.common.transfers.objects.ShopTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Creates models for shop editors
 *
 */
public class ShopEditorModelFactory {

	/**
	 * Creates a new shop editor model 
	 * 
	 * @param shopsToEdit Shop data set keys
	 * @param readOnly When true no modification is allowed in the model
	 */
	public static IRemotelyAccessedPEModel forEditMode(IEditShopDataProvider dataProvider, Locale locale,List<ShoKeyObj> shopsToEdit, boolean readOnly,AbstractSimpleDialog simpleDialog)
	{
		// The three argument checks run before any data is loaded, so a bad call fails without
		// calling the data provider.
		if(dataProvider==null) throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
		if(locale==null) throw new IllegalArgumentException("The parameter locale may not be NULL");
		if(shopsToEdit==null || shopsToEdit.isEmpty()) throw new IllegalArgumentException("The parameter shopsToEdit may not be NULL or empty");
	
		// Loads the shops and their description blobs; the resulting context is shared by the
		// model and decides below whether the global or the local model is built.
		Context context = Context.forEditMode(dataProvider,shopsToEdit);
		
		// A read-only model gets no rules model at all; an editable one gets the no-op
		// DummyruleDefinitionModel, whose save and auto-assignment calls do nothing, so edits made
		// here never change assignment rules.
		IShopAssignmentRulesEditorModel ruleDefinitionModel = readOnly?null:new DummyruleDefinitionModel();
		
		RightsChecker rightsChecker = dataProvider.getRightsChecker();
		// Only the first shop decides between global and local, through its master type. For local
		// shops the edit right is checked against the first shop's catalog, taken from its master
		// key.
		if(context.isGlobal()) {
			boolean mayEdit = rightsChecker.mayEditShopStructureForGlobalShops();
			return new EditGlobalShopModel(locale,context,ruleDefinitionModel,mayEdit,readOnly);
		} else {
			ShoData firstShop = context.shops.get(0);
			boolean mayEdit = rightsChecker.mayEditShopStructure(new KatKeyObj(firstShop.getShomaskeyi()));
			return new EditLocalShopModel(locale,context,ruleDefinitionModel,mayEdit,readOnly);
		}
		
	}
	
	
	/**
	 * Creates a new model for the creation of local shops
	 * 
	 * @param catalog Catalog key object
	 * @param parentShop Parent shop key object
	 * @throws ComoException if creating shops in the catalog is not permitted
	 */
	public static IRemotelyAccessedPEModel forLocalShopCreationMode(IEditShopDataProvider dataProvider,Locale locale, KatKeyObj catalog, ShoKeyObj parentShop,List<KavKeyObj> preselectedVariants,AbstractSimpleDialog simpleDialog) throws ComoException
	{
		if(dataProvider==null) throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
		if(locale==null) throw new IllegalArgumentException("The parameter locale may not be NULL");
		
		// The creation right is checked against the target catalog before the context loads the
		// catalog record.
		if (!dataProvider.getRightsChecker().mayCreateShopStructure(catalog)) {
			throw new ComoException(ErrorType.NO_PERMISSION);
		}
		
		// The context holds one template shop prefilled with catalog, parent and the catalog's own
		// variant key; the variant key is overwritten for each selected variant at save time.
		Context context = Context.forLocalShopCreationMode(dataProvider,catalog,parentShop);
		return new CreateLocalShopModel(locale,context,preselectedVariants, new DummyruleDefinitionModel());
	}

	/**
	 * Creates a new model for global shop creation
	 * 
	 * @param catalogType Catalog type
	 * @param cluster Cluster where the shop will be attached
	 * @param parentShop Parentshop that is needed to create global shops on lower levels. May be NULL for top level global shops.
	 * @param preselectedVariantTypes Catalog variant types that are preselected
	 * @throws ComoException if creating global shops is not permitted
	 */
	public static IRemotelyAccessedPEModel forGlobalShopCreationMode(IEditShopDataProvider dataProvider,Locale locale,KtyKeyObj catalogType,CltKeyObj cluster,ShoKeyObj parentShop,List<KvtKeyObj> preselectedVariantTypes,AbstractSimpleDialog simpleDialog) throws ComoException
	{
		if(dataProvider==null) throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
		if(locale==null) throw new IllegalArgumentException("The parameter locale may not be NULL");
		if(catalogType==null) throw new IllegalArgumentException("The parameter catalogType may not be NULL");
		
		
		
		if(!dataProvider.getRightsChecker().mayCreateShopStructureForGlobalShops())
		{
			throw new ComoException(ErrorType.NO_PERMISSION);
		}

		Context context = Context.forGlobalShopCreationMode(dataProvider,catalogType,cluster,parentShop);
		// Global creation is the only mode that gets a real rules model, built for the catalog
		// type; context.getCatalogType() returns the given catalogType here because the template's
		// master type is KTY.
		return new CreateGlobalShopModel(locale,context,preselectedVariantTypes,ShopAssignmentRulesModelFactory.createForGlobalShopCreation(context.getCatalogType(), locale,dataProvider.getShopAssignmentRulesDataProvider(),simpleDialog));
	}
	
	/**
	 * Shared base of all four shop models: builds the common property data in the constructor,
	 * fills it in init, and forwards groups, properties, listeners and lookups to the optional
	 * rules model, so the editor sees one merged model. Subclasses supply variant handling through
	 * addCustomProperties, initCustomProperties and createUserfieldTool.
	 */
	private static abstract class CommonModel extends DefaultPEModel implements IRemotelyAccessedPEModel
	{
		/**
		 * Id of the table group listing the other shops of the same shop group; it is nested under
		 * the linked-shop settings group.
		 */
		protected static final String LIST_OF_LINKED_SHOPS = "LINKED_SHOPS";
		/**
		 * Id of the group holding the two sync popups and the manual-sync checkbox; it exists only
		 * for a single shop with a non-zero key and shop group.
		 */
		protected static final String ID_LINKED_SHOPS_SETTING="ID_LINKING_SETTING";
		protected final ITypedPropertyData<String> nameData;
		protected final IPropertyData<String> dataDescription;
		protected final IPopupPropertyData<MaintenanceStatusEnum> stateData;
		protected final ITypedPropertyData<Date> validFromData;
		protected final ITypedPropertyData<Date> validToData;
		/**
		 * Popup choosing whether field changes reach linked shops automatically or manually;
		 * getDialogValues writes the choice into the shop group's flags.
		 */
		protected IPopupPropertyData<ShopAssignmentAutomaticFlagEnum> shoPropertiesData = null;
		/**
		 * Popup choosing whether assignment changes reach linked shops automatically or manually;
		 * written into the group flags the same way as shoPropertiesData.
		 */
		protected IPopupPropertyData<ShopAssignmentAutomaticFlagEnum> shoAssignemntData = null;
		/**
		 * Set only by createGroupForLinkedShop, so it stays null for models without a linked-shop
		 * group.
		 */
		protected ITablePropertyData<StructuredDataTO> linkedShopsData;
		/**
		 * Checkbox asking for a sync of properties to the other shops of the group; edit saves
		 * honour it only while it is editable, which the listener and initSyncShopData tie to the
		 * MANUAL choice.
		 */
		protected ITypedPropertyData<Boolean> manualSyncShopData;
		/**
		 * Sorts variant and variant-type options by label, using a collator for the model's
		 * locale.
		 */
		protected final PropertyOptionComparator propertyOptionComparator;
		protected final IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();
		
		protected final ResourceMgr resourceMgr;
		
		protected final Context context;
		protected final Locale locale;
		/**
		 * May be null (read-only edit mode); each method below that forwards to it checks for null
		 * first.
		 */
		protected IShopAssignmentRulesEditorModel ruleDefinitionModel;
		/**
		 * Applied at the end of init, once all properties exist.
		 */
		private boolean readOnly;
		
		CommonModel(Locale locale,Context context,IShopAssignmentRulesEditorModel ruleDefinitionModel,boolean readOnly)
		{
			
			this.locale = locale;
			this.context = context;
			this.readOnly = readOnly;
			this.ruleDefinitionModel = ruleDefinitionModel;

			
			// The context is checked before any property is built, because the linked-shop
			// decision below reads context.shops.
			if(context==null) throw new IllegalArgumentException("The parameter context may not be NULL");

			
			resourceMgr = ResourceMgr.getInstance(locale);
			
			propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(locale)));
			
			
			
			// Name is the only property given a mandatory validator here.
			nameData = propertyDataFactory.createTextData(ShopPropertyId.Name);
			nameData.setDefaultName(resourceMgr.getText(ShopResId.NameField));
			nameData.addValidator(new MandatoryValidator<String>(locale));
			
			dataDescription = propertyDataFactory.createMultilineTextData(ShopPropertyId.Description);
			dataDescription.setDefaultName(resourceMgr.getText(ShopResId.DescriptionField));
			// The description is edited in a separate text dialog rather than inline.
			dataDescription.setControlType(ControlType.TEXT_EXTRA_DIALOG);
			
			
			
			stateData = propertyDataFactory.createPopupPropertyData(ShopPropertyId.State, MaintenanceStatusEnum.class);
			stateData.setDefaultName(resourceMgr.getText(ShopResId.StatusField));
			
			validFromData = propertyDataFactory.createDateTimeData(ShopPropertyId.ValidFrom);
			validFromData.setDefaultName(resourceMgr.getText(ShopResId.ValidFromField));
			
			validToData = propertyDataFactory.createDateTimeData(ShopPropertyId.ValidTo);
			validToData.setDefaultName(resourceMgr.getText(ShopResId.ValidToField));
			
			shoPropertiesData = propertyDataFactory.createPopupPropertyData(ShopPropertyId.SyncShopProperties, ShopAssignmentAutomaticFlagEnum.class);
			shoPropertiesData.setDefaultName(resourceMgr.getText(ShopResId.ShopLinkingSetting_Properties));
			
			shoAssignemntData = propertyDataFactory.createPopupPropertyData(ShopPropertyId.SyncShopAssignment, ShopAssignmentAutomaticFlagEnum.class);
			shoAssignemntData.setDefaultName(resourceMgr.getText(ShopResId.ShopLinkingSetting_Assignment));
			
			
			manualSyncShopData = propertyDataFactory.createBooleanData(ShopPropertyId.ManualSynchronizationOfProperties);
			manualSyncShopData.setDefaultName(resourceMgr.getText(ShopResId.SynchronizeShopDataToLinkedShopsManual));
			// Starts unchecked; initSyncShopData sets it again from the shop group.
			manualSyncShopData.setValue(false);

			
			// Groups are added in a fixed order: general fields, then the optional linked-shop
			// settings placed after the general group, then userfields.
			addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
			addToGroup("ID_GENERAL_FIELDS_GROUP", nameData);
			addToGroup("ID_GENERAL_FIELDS_GROUP", dataDescription);
			addToGroup("ID_GENERAL_FIELDS_GROUP", validFromData);
			addToGroup("ID_GENERAL_FIELDS_GROUP", validToData);
			addToGroup("ID_GENERAL_FIELDS_GROUP", stateData);
			// The linked-shop settings apply only to a single shop with a non-zero key that
			// belongs to a shop group; a multi-selection gets no such group. init tests the same
			// condition and both must stay in step, because initSyncShopData and
			// createGroupForLinkedShop expect this group.
			if (context.shops.size() == 1 && context.shops.get(0).getShokeyi()!= 0  && context.shops.get(0).getShosgrkeyi() != 0) {
				BridgePropertiesGroup group = new BridgePropertiesGroup(ID_LINKED_SHOPS_SETTING,resourceMgr.getText(ShopResId.Shops_Settings));
				addPropertiesGroup(group,null,"ID_GENERAL_FIELDS_GROUP");
				addToGroup(ID_LINKED_SHOPS_SETTING, shoPropertiesData);
				addToGroup(ID_LINKED_SHOPS_SETTING, manualSyncShopData);
				addToGroup(ID_LINKED_SHOPS_SETTING, shoAssignemntData);			
				
				// Keeps the manual-sync checkbox editable only while the properties popup says
				// MANUAL; with AUTOMATIC the sync already follows from the group flag on save, so
				// the checkbox is locked.
				shoPropertiesData.addPropertyChangeListener(new IPropertyChangeListener (){

					@Override
					public void propertyChanged(PEPropertyChangeEvent event) {
						// Events that carry no value change leave the checkbox as it is.
						if(!event.isValueChanged()) return;						
						if(shoPropertiesData.getValue() == ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_MANUAL)
						{
							manualSyncShopData.setReadOnly(false);
						}
						else
						{
							manualSyncShopData.setReadOnly(true);		
						}
							
					}});
				
			}
			
			addPropertiesGroup(BridgePropertiesGroup.userfieldsPropertiesGroup(locale));
		}
		
		/**
		 * Adds the subclass's variant or variant-type property to the general group; init calls it
		 * before anything else.
		 */
		abstract void addCustomProperties();
		
		/**
		 * Fills the subclass's properties after the common fields and userfields.
		 */
		abstract void initCustomProperties();
		
		
		@Override
		public void addModelListener(IPEModelListener listener) {
			super.addModelListener(listener);
			// The listener is also registered on the rules model, so changes to its properties
			// reach the same listener.
			if(ruleDefinitionModel!=null) ruleDefinitionModel.addModelListener(listener);
		}
		
		@Override
		public List<PropertiesGroup> getGroups(String parentGroupId) {
			List<PropertiesGroup> groups = super.getGroups(parentGroupId);
			// The rules model's groups for the same parent are appended after this model's own.
			if(ruleDefinitionModel!=null) groups.addAll(ruleDefinitionModel.getGroups(parentGroupId));
			return groups;
		}
		
		@Override
		public List<IPropertyId> getProperties(String groupId) {
			List<IPropertyId> ids = new ArrayList<>();
			// The rules model's ids come first, and this model's ids are appended to that same
			// list.
			if(ruleDefinitionModel !=null) ids = ruleDefinitionModel.getProperties(groupId);
			ids.addAll(super.getProperties(groupId));
			return ids;
		}
		
		@Override
		public void removeModelListener(IPEModelListener listener) {
			super.removeModelListener(listener);
			if(ruleDefinitionModel!=null) ruleDefinitionModel.removeModelListener(listener);
		}
		
		
		/**
		 * Order matters: custom properties are added before the common fields are filled,
		 * userfields follow, rules init runs after, and the read-only pass comes last so that it
		 * reaches every property already created.
		 */
		@Override
		public void init() {
			addCustomProperties();
			initNameData();
			initDescriptionData();
			initValidFromData();
			initValidToData();
			initStateData();
			// Same condition as in the constructor; here it fills the sync popups and adds the
			// linked shops table.
			if (context.shops.size() == 1 && context.shops.get(0).getShokeyi() != 0  && context.shops.get(0).getShosgrkeyi() != 0) {
				initSyncShopData();
				createGroupForLinkedShop();
			}
			UserfieldsTool2<ShoData> userfieldsTool = createUserfieldTool();
			// Userfields are built from all shops in the context, so a multi-selection edits them
			// jointly.
			List<IPropertyData<?>> userfields = userfieldsTool.createUserfields(ShopPropertyId.USERFIELDS,context.shops);		
			for(IPropertyData<?> userfieldProperty : userfields)
			{
				addToGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
			}	
			initCustomProperties();
			if(ruleDefinitionModel!=null) ruleDefinitionModel.init();
			if(readOnly) {
				// Lookup goes through getPropertyData, which asks the rules model first, so a
				// matching property of the rules model is locked as well.
				for (ShopPropertyId id : ShopPropertyId.values()) {
					IPropertyData<?> prop = getPropertyData(id);
					if (prop != null) {
						prop.setReadOnly(true);
					}
				}
			}
		}
		

		
		/**
		 * Offers the four maintenance states as options, then shows either the don't-care marker
		 * or the first shop's state.
		 */
		private void initStateData() {
			List<IPropertyOption<MaintenanceStatusEnum>> options = new ArrayList<>();
			options.add(createStateOption(MaintenanceStatusEnum.New));
			options.add(createStateOption(MaintenanceStatusEnum.InWork));
			options.add(createStateOption(MaintenanceStatusEnum.Completed));
			options.add(createStateOption(MaintenanceStatusEnum.OnHold));
			
			stateData.setPropertyOptions(options);
			
			
			// The helper compares the status flag of every shop; when it reports a don't-care
			// state the field is marked so, otherwise the first shop's value stands for all of
			// them.
			boolean dontCareState = DontCareStateHelper.checkDontCareState(context.shops, new IFieldValueProvider<ShoData>(){

				@Override
				public Short getValue(ShoData shop) {
					return shop.getShorfgs();
				}});
			
			if(dontCareState) {
				stateData.setCurrentlyDontCare(true);
			}
			else {
				stateData.setValue(MaintenanceStatusEnum.getEnum(context.shops.get(0).getShorfgs()));
			}
		}
		
		/**
		 * The label of each option is the localized name of the state.
		 */
		private IPropertyOption<MaintenanceStatusEnum> createStateOption(MaintenanceStatusEnum statusEnum) {
			MaintenanceStatusEnumText enumText = new MaintenanceStatusEnumText(locale);
			return new PropertyOption<MaintenanceStatusEnum>(enumText.getMaintenanceStatus(statusEnum), statusEnum);
		}

		private void initValidToData() {
			boolean dontCareState = DontCareStateHelper.checkDontCareState(context.shops, new IFieldValueProvider<ShoData>(){

				@Override
				public Date getValue(ShoData shop) {
					return shop.getShovtod();
				}});
			
			if(dontCareState) {
				validToData.setCurrentlyDontCare(true);
			}
			else {
				Date value = context.shops.get(0).getShovtod();
				// A default date counts as unset, so the field stays empty instead of showing it.
				if(!CMDate.isDefaultDate(value)) validToData.setValue(value);
			}
		}

		private void initValidFromData() {
			boolean dontCareState = DontCareStateHelper.checkDontCareState(context.shops, new IFieldValueProvider<ShoData>(){

				@Override
				public Date getValue(ShoData shop) {
					return shop.getShovfrd();
				}});
			
			if(dontCareState) {
				validFromData.setCurrentlyDontCare(true);
			}
			else {
				Date value = context.shops.get(0).getShovfrd();
				// As with valid-to, a default date leaves the field empty.
				if(!CMDate.isDefaultDate(value)) validFromData.setValue(value);
			}
		}

		private void initNameData() {
			boolean dontCareState = DontCareStateHelper.checkDontCareState(context.shops, new IFieldValueProvider<ShoData>(){

				@Override
				public String getValue(ShoData shop) {
					return shop.getShobezc();
				}});
			
			if(dontCareState) {
				nameData.setCurrentlyDontCare(true);
			}
			else {
				nameData.setValue(context.shops.get(0).getShobezc());
			}
			
		}
		/**
		 * Fills the two sync popups and the checkbox from the flags of the single shop's group.
		 * Both popups share one list with the options MANUAL and AUTOMATIC.
		 */
		private void initSyncShopData()
		{
			List<IPropertyOption<ShopAssignmentAutomaticFlagEnum>> options = new ArrayList<>();
			options.add(createSyncShopPropertiesOption(ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_MANUAL));
			options.add(createSyncShopPropertiesOption(ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC));
			shoPropertiesData.setPropertyOptions(options);
			shoAssignemntData.setPropertyOptions(options);
			// AUTOMATIC and a checked box are only starting values; the branch below replaces them
			// from the group flags.
			shoPropertiesData.setValue(ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC);
			shoAssignemntData.setValue(ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC);
			manualSyncShopData.setValue(true);
			
			// Despite its name this holds the shop-group key; init only calls this method when the
			// key is non-zero.
			int flag = context.shops.get(0).getShosgrkeyi();
			if(flag != 0)
			{
				// Looked up with the shop record itself, the same object the Context constructor
				// stored as the key.
				SgrData sgrData = context.shopsAndShopGroups.get(context.shops.get(0));
				// When fields sync without confirmation the choice is AUTOMATIC and the checkbox
				// is locked; otherwise it is MANUAL with the checkbox editable and unchecked. A
				// missing group record counts as manual.
				if(sgrData != null && ShopGroupFlagsEnum.isSyncFieldsWithoutConfirmation(sgrData.getSgrflgi()))
				{
					manualSyncShopData.setReadOnly(true);
					shoPropertiesData.setValue(ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC);
				}
				else
				{
					shoPropertiesData.setValue(ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_MANUAL);
					manualSyncShopData.setReadOnly(false);
					manualSyncShopData.setValue(false);
				}
				// Assignment sync is read from its own flag, independent of the field flag; a
				// missing group record also gives MANUAL.
				if(sgrData != null && ShopGroupFlagsEnum.isSyncAssignmentsWithoutConfirmation(sgrData.getSgrflgi()))
				{
					shoAssignemntData.setValue(ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC);
				}
				else
				{
					shoAssignemntData.setValue(ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_MANUAL);
				}
			}
			else
			{
				manualSyncShopData.setReadOnly(true);
			}
		}
		/**
		 * Maps each sync choice to its localized label; any other enum value gets null, and only
		 * the two values above are passed in.
		 */
		private IPropertyOption<ShopAssignmentAutomaticFlagEnum> createSyncShopPropertiesOption(ShopAssignmentAutomaticFlagEnum shoEnum)
		{
			switch (shoEnum) {
			case ASSIGNMENT_MANUAL:
				return new PropertyOption<ShopAssignmentAutomaticFlagEnum>(resourceMgr.getText(ActionsResId.ManualPreferences),shoEnum);
			case ASSIGNMENT_AUTOMATIC:
				return new PropertyOption<ShopAssignmentAutomaticFlagEnum>(resourceMgr.getText(ActionsResId.AutomaticPreferences),shoEnum);
			default: break;
			}
			return null;
		}
		
		/**
		 * Compares the descriptions of all entries in the context map; when they agree, the first
		 * shop's description is shown, and a shop without a stored description shows an empty
		 * string.
		 */
		private void initDescriptionData() {
			boolean dontCareState = DontCareStateHelper.checkDontCareState(context.descriptions.entrySet(), new IFieldValueProvider<Map.Entry<ShoKeyObj, String>>(){

				@Override
				public String getValue(Map.Entry<ShoKeyObj, String> entity) {
					return entity.getValue();
				}});
			
			if(dontCareState) {
				dataDescription.setCurrentlyDontCare(true);
			}
			else {
				String description = context.descriptions.get(context.shops.get(0).createKeyObj());
				dataDescription.setValue(description!=null?description:"");
			}			
		}
		
		/**
		 * Adds a read-only, single-column table of the other shops in the shop group, nested under
		 * the linked-shop settings group. The group is only created if it does not exist yet.
		 */
		protected void createGroupForLinkedShop()
		{
			
			if(!hasGroup(LIST_OF_LINKED_SHOPS))
			{
				BridgePropertiesGroup group = new BridgePropertiesGroup(LIST_OF_LINKED_SHOPS,resourceMgr.getText(ShopResId.Linked_Shops));			
				addPropertiesGroup(group,null,ID_LINKED_SHOPS_SETTING);
			}
			StructuredDataInfoTO structuredDataInfoTO = new StructuredDataInfoTO();
			structuredDataInfoTO.setTreeStructure(false);
			structuredDataInfoTO.setShowHeaders(false);
			structuredDataInfoTO.setColumnIds(new String[]{"Name"});
			// The last argument is the text the table shows when it has no rows.
			linkedShopsData = propertyDataFactory.createTablePropertyData(ShopPropertyId.ListOfLinkedShop, structuredDataInfoTO, resourceMgr.getText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));

			List<StructuredDataTO> rowList = new ArrayList<>();
			fillListOfLinkedShops(rowList);

			linkedShopsData.setMultiselectionSupported(false);
			linkedShopsData.setRowData(rowList);
			linkedShopsData.setReadOnly(true);

			addToGroup(LIST_OF_LINKED_SHOPS, linkedShopsData);
		}
		
		
		private void fillListOfLinkedShops(List<StructuredDataTO> rowList) {
			// Asks the data provider for the other shops in the first shop's group.
			List<ShoData> linkedShops =  context.getLinkedShopDatas(context.dataProvider,context.shops.get(0));
			for (ShoData sho : linkedShops) {
				String name = getPathName(sho);
				StructuredDataTO row = new StructuredDataTO();
				// The row key is the shop key as text; the variant key is not part of it.
				row.setKey(String.valueOf(sho.getShokeyi()));
				row.setColumnData(new String[] { name });
				row.setMayHaveChildren(false);
				rowList.add(row);
			}

		}
		
		/**
		 * Joins the names of the parents returned by getParentShops with slashes; the shop's own
		 * name is not added. Example: parents Root and Outlet give Root/Outlet/, and cutting the
		 * trailing slash leaves Root/Outlet. No parents gives an empty string.
		 */
		private String getPathName(ShoData shoData)
		{		
			List<ShoData> parents = context.dataProvider.getParentShops(shoData);
			String path="";
			for(ShoData parent:parents)
			{
				path=path+parent.getShobezc()+"/";

			}
			if (path.length()>0)
				path = path.substring(0, path.length()-1);
			return path;
		}
		
		
		/**
		 * Returns description of shop from dialog
		 */
		protected String getDialogDescription(){
			return dataDescription.getValue();
		}
		
		
		/**
		 * Returns shop data transfer object that has been 
		 * constructed from the current values of the property data objects
		 * 
		 * @param template data set to copy, may be null
		 */
		protected ShoData getDialogValues(ShoData template)
		{
			// Works on a clone so the context's template record is not changed; a null template
			// starts from an empty record. A field whose property returns null keeps the
			// template's value.
			ShoData shoData = template!=null?template.clone():new ShoData();
			
			String name = nameData.getValue();
			if (name!=null) shoData.setShobezc(name);
			
			Date validFrDate = validFromData.getValue();
			if(validFrDate!=null) shoData.setShovfrd(validFrDate);
			
			Date validToDate = validToData.getValue();
			if(validToDate!=null) shoData.setShovtod(validToDate);
			
			MaintenanceStatusEnum status = stateData.getValue();
			if(status!=null) shoData.setShorfgs(status.value);

			
			// Calling this has a side effect: when the shop belongs to a shop group, the group's
			// flags are written back through saveShopGroup here, before the caller saves the shop
			// itself. The group used is the group of the given template shop.
			if(shoData.getShosgrkeyi()!=0)
			{
				// Both flag checks read the group's current flags, while the changes collect in
				// firstValue, so the two bits are set from one starting value. Example: fields
				// sync automatically and the user picks MANUAL, so only that bit is cleared;
				// picking AUTOMATIC instead leaves the flags as they are.
				SgrData sgr=context.shopsAndShopGroups.get(template);
				ShopAssignmentAutomaticFlagEnum shoEnumProp = shoPropertiesData.getValue();
				ShopAssignmentAutomaticFlagEnum shoEnumAssignment = shoAssignemntData.getValue();
				int firstValue = sgr.getSgrflgi();
				if(shoEnumProp!=null)
				{
					boolean isWithout = ShopGroupFlagsEnum.isSyncFieldsWithoutConfirmation(sgr.getSgrflgi());
					if(isWithout && (shoEnumProp==ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_MANUAL))
					{
						firstValue= ShopGroupFlagsEnum.setSyncFieldsWithoutConfirmation(firstValue, false);
					}
					if(!isWithout && (shoEnumProp==ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC))
					{
						firstValue= ShopGroupFlagsEnum.setSyncFieldsWithoutConfirmation(firstValue, true);
					}
				}
				if(shoEnumAssignment!=null)
				{
					boolean isWithout = ShopGroupFlagsEnum.isSyncAssignmentsWithoutConfirmation(sgr.getSgrflgi());
					if(isWithout && (shoEnumAssignment==ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_MANUAL))
					{
						firstValue= ShopGroupFlagsEnum.setSyncAssignmentsWithoutConfirmation(firstValue, false);
					}
					if(!isWithout && (shoEnumAssignment==ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC))
					{
						firstValue= ShopGroupFlagsEnum.setSyncAssignmentsWithoutConfirmation(firstValue, true);
					}
				}
				// The SgrData held in the context map is changed in place, so the later flag
				// checks in saveChanges see the new flags.
				sgr.setSgrflgi(firstValue);
				context.dataProvider.saveShopGroup(sgr);		
			}
			// Userfield values are written into the new record only, one property at a time.
			UserfieldsTool2<ShoData> userfieldsTool = createUserfieldTool(); 		
			for(ShopPropertyId propertyId : ShopPropertyId.USERFIELDS)
			{
				IPropertyData<?> userfieldData = getPropertyData(propertyId);
				if(userfieldData!=null) userfieldsTool.saveUserFieldProperty(userfieldData, Arrays.asList(shoData));						
			}	
					
			return shoData;
		}
		
		/**
		 * Copies name, validity dates and status into each given shop in place, skipping any value
		 * that is null, then saves the userfields into all of them at once. The edit saves use it
		 * for the other shops of a group; description and group flags are not copied.
		 */
		protected ShoData[] synchronizeProperties(ShoData[] templates) 
		{
			for(ShoData shoData:templates)
			{
				String name = nameData.getValue();
				if (name!=null) shoData.setShobezc(name);
				
				Date validFrDate = validFromData.getValue();
				if(validFrDate!=null) shoData.setShovfrd(validFrDate);
				
				Date validToDate = validToData.getValue();
				if(validToDate!=null) shoData.setShovtod(validToDate);
				
				MaintenanceStatusEnum status = stateData.getValue();
				if(status!=null) shoData.setShorfgs(status.value);		
			}
			UserfieldsTool2<ShoData> userfieldsTool = createUserfieldTool(); 
			
			for(ShopPropertyId propertyId : ShopPropertyId.USERFIELDS)
			{
				IPropertyData<?> userfieldData = getPropertyData(propertyId);
				if(userfieldData!=null) userfieldsTool.saveUserFieldProperty(userfieldData, Arrays.asList(templates));						
			}	
			return templates;
		}
		
		protected abstract UserfieldsTool2<ShoData> createUserfieldTool();
		
		/**
		 * Without a rules model, no other property has to be submitted when one changes.
		 */
		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			if(ruleDefinitionModel!=null){
				return ruleDefinitionModel.getPropertiesToSubmitOnChange(changedProperty);
			} else  return Collections.emptyList();
		}

		@Override
		public List<IPropertyId> getAllProperties() 
		{
			List<IPropertyId> retval = new ArrayList<IPropertyId>();
			retval.addAll(super.getAllProperties());
			if(ruleDefinitionModel!=null) retval.addAll(ruleDefinitionModel.getAllProperties());
			
			return retval;
		}
		
		/**
		 * The rules model answers first, so its property wins when both models know the same id.
		 */
		@Override
		public IPropertyData<?> getPropertyData(IPropertyId id) {
			IPropertyData<?> data = getRuleModelPropertyData(id);
			if (data != null)
				return data;
			return super.getPropertyData(id);
		}
		
		private IPropertyData<?> getRuleModelPropertyData(IPropertyId id){
			if (ruleDefinitionModel != null){
				return ruleDefinitionModel.getPropertyData(id);
			}
			return null;
		}

		/**
		 * Only a rules model can supply a pre-save message; without one there is none.
		 */
		@Override
		public String getPreSaveMessage() 
		{
			if(ruleDefinitionModel!=null){
				return ruleDefinitionModel.getPreSaveMessage();
			} else return null;
		}
		
		@Override
		public ConfigurableUiItem getToolbarConfigurationId() {
			return ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR;
		}
		
		@Override
		public IConfigurableUiItem getModelConfigurationId() {
			return ConfigurableUiItem.SUBGROUP_PIM_SHOP_BRIDGE;
		}
	}
	
	
	/**
	 * Base for models of catalog shops: adds a list of catalog variants next to the name field,
	 * and resolves a shop's variant type for userfields by loading its variant.
	 */
	private static abstract class LocalShopModel extends CommonModel{
		/**
		 * A field initializer runs after the CommonModel constructor returns, so
		 * propertyDataFactory is already set here.
		 */
		protected IListPropertyData<KavKeyObj> variantsData = propertyDataFactory.createListPropertyData(ShopPropertyId.CatalogVariant, KavKeyObj.class);

		LocalShopModel(Locale locale,Context context, IShopAssignmentRulesEditorModel ruleDefinitionModel,boolean readOnly)
		{
			super(locale,context,ruleDefinitionModel, readOnly);
			variantsData.setDefaultName(resourceMgr.getText(ShopResId.CatalogVariantsField));
		}
		
		void addCustomProperties()
		{
			// Inserted into the general group relative to the name property.
			addToGroup("ID_GENERAL_FIELDS_GROUP", variantsData, ShopPropertyId.Name);
		}

		void initCustomProperties() {
			initVariantsData();
		}
		
		protected abstract void initVariantsData();
		
		/**
		 * Userfields of local shops depend on the variant type, so each shop's variant record is
		 * loaded to read its type key.
		 */
		@Override
		protected UserfieldsTool2<ShoData> createUserfieldTool() {
			return UserfieldsTool2.createForLocalObjects(context.dataProvider.getMasterDataAccessor(), 
					context.dataProvider.getUserFieldsDefinitionsProvider(context.getCatalogType()), propertyDataFactory, locale,new ICatalogVariantTypeResolver<ShoData>() {

						@Override
						public KvtKeyObj getCatalogVariantType(ShoData dataSet) {							
							KavData kavData = context.dataProvider.load(new KavKeyObj(dataSet.getShovarkeyi()));
							return new KvtKeyObj(kavData.getKavkvtkeyi());
						}
					},context.dataProvider.getPlaceHolderDataProvider());
		}
		
	}
	
	
	/**
	 * Edits one or more existing catalog shops; the variant list is shown but is always read-only.
	 */
	private static class EditLocalShopModel extends LocalShopModel{
		/**
		 * When false, every shop property is locked after init, on top of the read-only flag.
		 */
		private final boolean mayEdit;

		EditLocalShopModel(Locale locale,Context context, IShopAssignmentRulesEditorModel ruleDefinitionModel,boolean mayEdit,boolean readOnly) {
			super(locale, context,ruleDefinitionModel,readOnly);
			this.mayEdit = mayEdit;
		}

		/**
		 * Saves the shops of the context one by one. For each it writes the dialog values (which
		 * also writes the group flags), optionally syncs the group's other shops, updates the
		 * description and rule definitions, and returns one ShopTO for every shop written, linked
		 * shops included.
		 */
		@Override
		public List<ShopTO> saveChanges(ICMProgressMonitor progressMonitor,AnswerOption applyRules) throws ComoException {
			ArrayList<ShopTO> result = new ArrayList<>();
			for(ShoData shoData : context.shops)
			{
				List<ShoData> toUpdateShos = new ArrayList<>();
				ShoData data = getDialogValues(shoData);
				// One dialog value holds for every shop in the loop.
				String description = getDialogDescription();
				toUpdateShos.add(data);
				SgrData sgr=null;
				
				// Finds the group record by matching shop and variant key; if several entries
				// match, the last one found wins.
				for(ShoData sho : context.shopsAndShopGroups.keySet()) {
					if(sho.getShokeyi() == data.getShokeyi() && sho.getShovarkeyi() == data.getShovarkeyi()) {
						sgr = context.shopsAndShopGroups.get(sho);
					}
				}
				
				boolean synchronizedProperties = sgr != null && ShopGroupFlagsEnum.isSyncFieldsWithoutConfirmation(sgr.getSgrflgi());
				// The group's other shops are synced when the group syncs fields automatically, or
				// when the checkbox is editable and checked. Example: with the flag set the
				// checkbox is not consulted; with the flag cleared, popup MANUAL and the box
				// ticked, the shops are synced too.
				if(synchronizedProperties || (!synchronizedProperties && !manualSyncShopData.isReadOnly() && manualSyncShopData.getValue())) {
					ShoData[] others = context.dataProvider.getOtherShopsFromSameGroup(data);
					synchronizeProperties(others);
					toUpdateShos.addAll(Arrays.asList(others));
				}
				
				// The edited shop and the synced ones are sent in a single update call.
				context.dataProvider.updateShop(toUpdateShos.toArray(new ShoData[toUpdateShos.size()]));
				// Only the edited shop receives the description; the linked shops receive the
				// synchronized fields but not the description. Several shops with different
				// descriptions leave it null, and they keep their own.
				if (description != null)
					context.dataProvider.updateShopDescription(data.createKeyObj(), description); 
				
				for(ShoData shoRow : toUpdateShos) {
					// Rules are saved, and optionally applied, for every shop written, not only
					// for the edited one; with the dummy rules model these calls do nothing.
					ruleDefinitionModel.saveRuleDefinitions(shoRow);
					if(applyRules==AnswerOption.YES){
						ruleDefinitionModel.performAutoAssignments(shoRow.createKeyObj(), false);
					}
					ShopTO to = new ShopTO();
					to.setShoKey(shoRow.getShokeyi());
					to.setVarKey(shoRow.getShovarkeyi());
					to.setName(shoRow.getShobezc());
					to.setGroupKey(shoRow.getShosgrkeyi());
					// The flags reported are those of the edited shop's group, for the linked rows
					// as well.
					to.setSyncFieldsNoConfirm(synchronizedProperties);
					to.setSyncAssignmentsNoConfirm(sgr != null && ShopGroupFlagsEnum.isSyncAssignmentsWithoutConfirmation(sgr.getSgrflgi()));
					result.add(to);
				}
			}
			return result;			
		}
		
		
		@Override
		public void init() {
			super.init();
			// Runs after the full init, read-only pass included, so it can only add locks.
			if(!mayEdit){
				
				for(ShopPropertyId propertyId : ShopPropertyId.values())
				{
					IPropertyData<?> userfieldData = getPropertyData(propertyId);
					if(userfieldData!=null) userfieldData.setReadOnly(true);						
				}				
			}
		}
		
		/**
		 * Shows the variant shared by all shops, or don't-care when they differ; editing never
		 * changes a shop's variant.
		 */
		@Override
		protected void initVariantsData() {
			
			boolean dontCareState = DontCareStateHelper.checkDontCareState(context.shops, new IFieldValueProvider<ShoData>(){

				@Override
				public Integer getValue(ShoData shop) {
					return shop.getShovarkeyi();
				}});
			
			if(dontCareState) {
				variantsData.setCurrentlyDontCare(true);
			}
			else {
				// Only the current variant is offered, labeled with the variant's own name.
				KavKeyObj varKey = new KavKeyObj(context.shops.get(0).getShovarkeyi());
				KavData kavData = context.dataProvider.load(varKey);			
				variantsData.setPropertyOptions(Arrays.asList(new PropertyOption<KavKeyObj>(kavData.getKavbezc(), varKey)));
				variantsData.setValue(Arrays.asList(varKey));
			}
			variantsData.setReadOnly(true);
		}
		
		/**
		 * Once the variant list is filled, every shop property of a shop in a master catalog
		 * becomes read-only for users without the master-catalog right.
		 */
		@Override
		void initCustomProperties() {
			super.initCustomProperties();
			MasterCatalogHelperLFC masterCatalogHelperLFC = new MasterCatalogHelperLFC(context.dataProvider);
			boolean isMasterCatalog;
			try {
				isMasterCatalog = masterCatalogHelperLFC.isMasterCatalog(new KatKeyObj(context.shops.get(0).getShomaskeyi()));
			} catch (ComoException e) {
				// The checked exception is rethrown unchecked because init cannot declare it.
				throw new RuntimeException(e);
			}
			if(isMasterCatalog) {
				if(!context.dataProvider.getRightsChecker().mayEditMasterCatalog()) {
					for( ShopPropertyId propertyId:ShopPropertyId.values())
					{
						IPropertyData<?> propertyData = getPropertyData(propertyId);
						if(propertyData!=null) propertyData.setReadOnly(true);
					}
				}
			}
		}
		
	}
	
	/**
	 * Creates one new catalog shop for each selected variant from the single template shop in the
	 * context, all sharing one shop key.
	 */
	private static class CreateLocalShopModel extends LocalShopModel
	{
		private final List<KavKeyObj> preselectedVariants;
		
		CreateLocalShopModel(Locale locale,Context context,List<KavKeyObj> preselectedVariants, IShopAssignmentRulesEditorModel ruleDefinitionModel)
		{
			super(locale,context,ruleDefinitionModel,false);
			this.preselectedVariants = preselectedVariants;
			// Marks the model as changed from the start, so it can be saved even if the user edits
			// nothing.
			dirty=true;
		}

		@Override
		public List<ShopTO> saveChanges(ICMProgressMonitor progressMonitor,AnswerOption applyRules) throws ComoException {
			List<KavKeyObj> variants = variantsData.getValue();			
			List<ShoData> newShops = new ArrayList<>();
			// The same template serves every variant and only its variant key changes each turn;
			// getDialogValues clones it, so each new record keeps its own variant. createShops
			// reads the first record, so at least one variant has to be selected.
			ShoData template = getNewShopTemplate();
			for(KavKeyObj variant : variants)
			{
				template.setShovarkeyi(variant.getKavkeyi());
				ShoData shoData = getDialogValues(template);
				newShops.add(shoData);
			}	
			String description = getDialogDescription();
			
			
			// The dialog description goes to every new shop unless it is empty.
			return createShops(newShops,description,context.dataProvider,ruleDefinitionModel,applyRules==AnswerOption.YES);	
		}
		
		/**
		 * Offers the variants of the parent shop when there is one, otherwise all variants of the
		 * catalog; labels are variant type names, sorted for the locale.
		 */
		@Override
		protected void initVariantsData() 
		{
			List<KavData> kavDatas = new ArrayList<>();
			ShoData template = getNewShopTemplate();
			if(template.getShoshokeyi()>0)
			{
				ShoData[] allShopVariants = context.dataProvider.getAllShopVariants(template.getShoshokeyi());				
				List<KavKeyObj> variants = new ArrayList<>();
				for(ShoData shoData:allShopVariants)
				{
					variants.add(new KavKeyObj(shoData.getShovarkeyi()));
				}
				kavDatas.addAll(Arrays.asList(context.dataProvider.loadAll(variants.toArray(new KavKeyObj[variants.size()]),KavData.class)));
			}
			else
			{
				KatKeyObj catalog = new KatKeyObj(template.getShomaskeyi());
				kavDatas.addAll(Arrays.asList(context.dataProvider.getAllCatalogVariants(catalog)));
			}
			// Maps each variant to its variant type so that the option label can use the type's
			// name.
			Map<KavData,KvtData> kavKvtMap = KavKvtMapper.map(context.dataProvider,kavDatas.toArray(new KavData[kavDatas.size()]));
			
			List<PropertyOption<KavKeyObj>> options = new ArrayList<PropertyOption<KavKeyObj>>();
			for(KavData kavData:kavDatas)
			{
				String kavBezc = kavKvtMap.get(kavData).getKvtbezc();
				options.add(new PropertyOption<KavKeyObj>(kavBezc, kavData.createKeyObj()));
			}
			Collections.sort(options,propertyOptionComparator);
			variantsData.setPropertyOptions(options);
			List<KavKeyObj> allVariants = DataSetHelper.getPrimaryKeyList(kavDatas);
			List<KavKeyObj> value;
			// A preselection is kept only where it is also offered. Example: preselected A and X
			// with options A and B gives A; no preselection selects every option.
			if(preselectedVariants!=null && preselectedVariants.size()>0)
			{
				value = new ArrayList<KavKeyObj>(preselectedVariants);
				value.retainAll(allVariants);
			}
			else
			{
				value = allVariants;
			}
			variantsData.setValue(value);
		}
		
		
		/**
		 * The context of a creation model holds exactly one template shop.
		 */
		private ShoData getNewShopTemplate() {
			return context.shops.get(0);
		}
	}
	
	/**
	 * Base for models of global shops, whose master is a catalog type: adds a list of variant
	 * types next to the name field.
	 */
	private static abstract class GlobalShopModel extends CommonModel
	{	
		protected IListPropertyData<KvtKeyObj> variantTypesData = propertyDataFactory.createListPropertyData(ShopPropertyId.CatalogVariant, KvtKeyObj.class);
		
		GlobalShopModel(Locale locale,Context context,IShopAssignmentRulesEditorModel ruleDefinitionModel,boolean readOnly) {
			super(locale,context,ruleDefinitionModel,readOnly);
			variantTypesData.setDefaultName(resourceMgr.getText(ShopResId.CatalogVariantTypesField));
		}

		@Override
		void addCustomProperties() {
			addToGroup("ID_GENERAL_FIELDS_GROUP", variantTypesData, ShopPropertyId.Name);
		}

		@Override
		void initCustomProperties() {
			initVariantTypesData();
		}

		protected abstract void initVariantTypesData();
		
		@Override
		protected UserfieldsTool2<ShoData> createUserfieldTool() {
			return UserfieldsTool2.createForLocalObjects(context.dataProvider.getMasterDataAccessor(), 
					context.dataProvider.getUserFieldsDefinitionsProvider(context.getCatalogType()), propertyDataFactory, locale,new ICatalogVariantTypeResolver<ShoData>() {

						@Override
						public KvtKeyObj getCatalogVariantType(ShoData dataSet) {
							// Global shops keep a variant type key in the variant field, so it is
							// used as it is.
							return new KvtKeyObj(dataSet.getShovarkeyi());
						}
					},context.dataProvider.getPlaceHolderDataProvider());
		}
		
		
	}

	
	/**
	 * Creates one new global shop for each selected variant type from the single template shop.
	 */
	private static class CreateGlobalShopModel extends GlobalShopModel
	{
		private final List<KvtKeyObj> preselectedVariantTypes;

		CreateGlobalShopModel(Locale locale,Context context,List<KvtKeyObj> preselectedVariantTypess, IShopAssignmentRulesEditorModel ruleDefinitionModel)
		{
			super(locale,context,ruleDefinitionModel,false);
			preselectedVariantTypes = preselectedVariantTypess;
		}
		
		@Override
		public Object saveChanges(ICMProgressMonitor progressMonitor,AnswerOption applyRules) throws ComoException 
		{
			List<KvtKeyObj> variantTypes = variantTypesData.getValue();			
			List<ShoData> newShops = new ArrayList<>();
			ShoData template = getNewShopTemplate();
			for(KvtKeyObj variantType : variantTypes)
			{
				// The variant type key goes into the variant field; getDialogValues clones the
				// template, so each new record keeps its own key.
				template.setShovarkeyi(variantType.getKvtkeyi());
				ShoData shoData = getDialogValues(template);
				newShops.add(shoData);
			}	
			String description = getDialogDescription();
			
			
			// Rules are saved for the first new shop and, if requested, applied across all its
			// variants inside createShops.
			return createShops(newShops,description,context.dataProvider,ruleDefinitionModel,applyRules==AnswerOption.YES);	
		}

		/**
		 * Offers the variant types of the parent shop when there is one, otherwise all types of
		 * the catalog type, restricted to the target cluster when one was given and passed null
		 * otherwise.
		 */
		@Override
		protected void initVariantTypesData() 
		{
			List<KvtData> kvtDatas = new ArrayList<>();
			ShoData template = getNewShopTemplate();
			if(template.getShoshokeyi()>0)
			{
				ShoData[] allShopVariants = context.dataProvider.getAllShopVariants(template.getShoshokeyi());				
				List<KvtKeyObj> variantTypes = new ArrayList<>();
				for(ShoData shoData:allShopVariants)
				{
					// The parent shop's records hold variant type keys, so each maps directly to a
					// KvtKeyObj.
					variantTypes.add(new KvtKeyObj(shoData.getShovarkeyi()));
				}
				kvtDatas.addAll(Arrays.asList(context.dataProvider.loadAll(variantTypes.toArray(new KvtKeyObj[variantTypes.size()]),KvtData.class)));
			}
			else
			{
				KtyKeyObj catalogType = new KtyKeyObj(template.getShomaskeyi());
				kvtDatas.addAll(Arrays.asList(context.dataProvider.getAllVariantTypes(catalogType,context.clusterForNewGlobalShop!=null?new CltKeyObj[]{context.clusterForNewGlobalShop}:null)));
			}
			
			List<PropertyOption<KvtKeyObj>> options = new ArrayList<>();
			for(KvtData kvtData:kvtDatas)
			{
				options.add(new PropertyOption<KvtKeyObj>(kvtData.getKvtbezc(), kvtData.createKeyObj()));
			}
			Collections.sort(options,propertyOptionComparator);
			variantTypesData.setPropertyOptions(options);
			List<KvtKeyObj> allVariantTypes = DataSetHelper.getPrimaryKeyList(kvtDatas);
			List<KvtKeyObj> value;
			// Same rule as for local variants: the preselection is intersected with the offered
			// types, otherwise all types are selected.
			if(preselectedVariantTypes!=null && preselectedVariantTypes.size()>0)
			{
				value = new ArrayList<KvtKeyObj>(preselectedVariantTypes);
				value.retainAll(allVariantTypes);
			}
			else
			{
				value = allVariantTypes;
			}
			variantTypesData.setValue(value);
		}
		
		private ShoData getNewShopTemplate() {
			return context.shops.get(0);
		}
		
		
	}
	
	/**
	 * Edits one or more existing global shops; the variant type is shown read-only.
	 */
	private static class EditGlobalShopModel extends GlobalShopModel
	{

		private final boolean mayEdit;
		
		EditGlobalShopModel(Locale locale, Context context,IShopAssignmentRulesEditorModel ruleDefinitionModel, boolean mayEdit,boolean readOnly) {
			super(locale, context,ruleDefinitionModel,readOnly);
			this.mayEdit = mayEdit;
		}
		
		@Override
		public void init() {
			super.init();
			if (!mayEdit) {

				for (ShopPropertyId propertyId : ShopPropertyId.values()) {
					IPropertyData<?> userfieldData = getPropertyData(propertyId);
					if (userfieldData != null)
						userfieldData.setReadOnly(true);
				}
			}
		}

		
		/**
		 * Follows the same steps as EditLocalShopModel.saveChanges; here the description is read
		 * inside the loop, after the update call.
		 */
		@Override
		public Object saveChanges(ICMProgressMonitor progressMonitor,AnswerOption applyRules) throws ComoException
		{
			List<ShopTO> result = new ArrayList<>();
			for(ShoData shoData : context.shops)
			{
				List<ShoData> toUpdateShos = new ArrayList<>();
				ShoData data = getDialogValues(shoData);
				
				toUpdateShos.add(data);
				SgrData sgr=null;
				
				for (ShoData sho : context.shopsAndShopGroups.keySet()) {
					if (sho.getShokeyi() == data.getShokeyi() && sho.getShovarkeyi() == data.getShovarkeyi()) {
						sgr = context.shopsAndShopGroups.get(sho);
					}
				}
				
				boolean synchronizedProperties = sgr != null &&  ShopGroupFlagsEnum.isSyncFieldsWithoutConfirmation(sgr.getSgrflgi());
						if(synchronizedProperties || (!synchronizedProperties && manualSyncShopData != null && !manualSyncShopData.isReadOnly()  && manualSyncShopData.getValue()))
					{
						ShoData[] others = context.dataProvider.getOtherShopsFromSameGroup(data);
						synchronizeProperties(others);
						toUpdateShos.addAll(Arrays.asList(others));
					}

				context.dataProvider.updateShop(toUpdateShos.toArray(new ShoData[toUpdateShos.size()]));
								
				String description = getDialogDescription();
				// Several shops with different descriptions leave it null, and they keep their own.
				if (description != null)
					context.dataProvider.updateShopDescription(data.createKeyObj(), description);
				for(ShoData shoRow : toUpdateShos)
				{
					ruleDefinitionModel.saveRuleDefinitions(shoRow);
					if(applyRules==AnswerOption.YES){
						ruleDefinitionModel.performAutoAssignments(shoRow.createKeyObj(), false);
					}		
					ShopTO to = new ShopTO();
					to.setShoKey(shoRow.getShokeyi());
					to.setVarKey(shoRow.getShovarkeyi());
					to.setName(shoRow.getShobezc());
					to.setGroupKey(shoRow.getShosgrkeyi());
					to.setSyncFieldsNoConfirm(synchronizedProperties);
					to.setSyncAssignmentsNoConfirm(sgr!=null&&ShopGroupFlagsEnum.isSyncAssignmentsWithoutConfirmation(sgr.getSgrflgi()));
					result.add(to);				
				}
				
		
			}
			return result;
			
		}
		
		/**
		 * Locks the field first, then shows the shared variant type or don't-care.
		 */
		@Override
		protected void initVariantTypesData() 
		{
			variantTypesData.setReadOnly(true);
			boolean dontCareState = DontCareStateHelper.checkDontCareState(context.shops, new IFieldValueProvider<ShoData>(){

				@Override
				public Integer getValue(ShoData shop) {
					return shop.getShovarkeyi();
				}});
			
			if(dontCareState) {
				variantTypesData.setCurrentlyDontCare(true);
			}
			else {
				KvtKeyObj varTypeKey = new KvtKeyObj(context.shops.get(0).getShovarkeyi());
				KvtData kvtData = context.dataProvider.load(varTypeKey);
				variantTypesData.setPropertyOptions(Arrays.asList(new PropertyOption<KvtKeyObj>(kvtData.getKvtbezc(), varTypeKey)));
				variantTypesData.setValue(Arrays.asList(varTypeKey));
			}
		}
		
	}

	
	
	
	/**
	 * Holds the data a model works on: the shops being edited or a single template for creation,
	 * their descriptions keyed by shop and variant, the shop group of each grouped shop, and for
	 * global creation the target cluster. Instances come from the three static factory methods.
	 */
	public static class Context
	{


		final List<ShoData> shops;
		/**
		 * Description text per shop key, read from the description blobs.
		 */
		final Map<ShoKeyObj,String> descriptions;
		/**
		 * Resolved on first use by getCatalogType and cached afterwards.
		 */
		private KtyKeyObj catalogType;
		
		final IEditShopDataProvider dataProvider;
		/**
		 * Set only by forGlobalShopCreationMode; null otherwise.
		 */
		CltKeyObj clusterForNewGlobalShop;
		/**
		 * Holds the group record for each shop with a non-zero group key; shops without a group
		 * have no entry.
		 */
		Map<ShoData, SgrData> shopsAndShopGroups;
		
		private Context(IEditShopDataProvider dataProvider,List<ShoData> shops,Map<ShoKeyObj, String> descriptions)
		{
			
			this.dataProvider = dataProvider;
			this.shops = shops;
			shopsAndShopGroups =new HashMap<>();
			// One load call is made for each shop with a group.
			for (ShoData data : shops)
			{
				if(data.getShosgrkeyi()!=0)
				{
					SgrData sgr =  dataProvider.load(new SgrKeyObj(data.getShosgrkeyi()));
					shopsAndShopGroups.put(data, sgr);
				}
			}
			
			this.descriptions = descriptions;
		}
		public List<ShoData> getShops(){
			return shops;
		}
		
		
		/**
		 * Derives the catalog type from the first shop: a KTY master key is the type itself, and a
		 * KAT master key is loaded to read its type. Any other master type throws.
		 */
		public KtyKeyObj getCatalogType()
		{
			if(catalogType==null)
			{
				LagoDbObjType masterType = LagoDbObjType.getEnum(shops.get(0).getShomtys());
				switch (masterType) {
				case DBOBJTYPE_KTY:
					catalogType = new KtyKeyObj(shops.get(0).getShomaskeyi());
					break;
				case DBOBJTYPE_KAT:
					KatData katData = dataProvider.load(new KatKeyObj(shops.get(0).getShomaskeyi()));
					catalogType = new KtyKeyObj(katData.getKatktykeyi());
					break;
				default:  throw new IllegalArgumentException("One of the shops contains unknown master type="+masterType);				
				
				}
			}
			return catalogType;
		}
		
		/**
		 * Decided by the first shop only.
		 */
		boolean isGlobal()
		{
			return isGlobalShop(shops.get(0));
		}
		
		/**
		 * Loads the parent with the child's variant key; returns null for a top-level shop, whose
		 * parent key is 0.
		 */
		public ShoData getParentShop(IEditShopDataProvider dataProvider,ShoData shoData)
		{
			if(shoData.getShoshokeyi() != 0)
			{			
				return dataProvider.load(new ShoKeyObj(shoData.getShoshokeyi(), shoData.getShovarkeyi()));				
			}
			return null;
		}
		
		/**
		 * KTY means global and KAT means local; any other master type throws.
		 */
		private boolean isGlobalShop(ShoData shoData) {
			LagoDbObjType dbObjType = LagoDbObjType.getEnum(shoData.getShomtys());
			if (dbObjType == LagoDbObjType.DBOBJTYPE_KTY)
				return true;
			else if (dbObjType == LagoDbObjType.DBOBJTYPE_KAT)
				return false;
			else
				throw new RuntimeException("Unexpected shop master type: " + dbObjType);
		}
		
		public List<ShoData> getLinkedShopDatas(IEditShopDataProvider dataProvider,ShoData data)
		{
			return Arrays.asList(dataProvider.getOtherShopsFromSameGroup(data));
		}
		
		/**
		 * Loads the shops, then one description blob per shop, and maps each blob back to its shop
		 * and variant key. Collectors.toMap throws if two blobs produce the same key.
		 */
		public static Context forEditMode(IEditShopDataProvider dataProvider,List<ShoKeyObj> shopKeys)
		{
			ShoData[] shoDatas = dataProvider.loadAll(shopKeys.toArray(new ShoKeyObj[shopKeys.size()]),ShoData.class);
			BloData[] bloDatas = dataProvider.loadAll(Arrays.stream(shoDatas).map(sho->new BloKeyObj(sho.getShokeyi(), BlobTypeEnum.BLOB_SHO_DESCRIPTION.value,sho.getShovarkeyi())).toArray(i->new BloKeyObj[i]), BloData.class);
			Map<ShoKeyObj,String> descriptions = 
				Arrays.stream(bloDatas).collect(Collectors.toMap(blo->new ShoKeyObj(blo.getBloobjkeyi(),blo.getBlokavkeyi()),ShopDescription::read));
			return new Context(dataProvider,Arrays.asList(shoDatas),descriptions);
		}
		
		public static Context forLocalShopCreationMode(IEditShopDataProvider dataProvider, KatKeyObj catalog, ShoKeyObj parentShop)
		{
			KatData katData = dataProvider.load(catalog);
			ShoData template = new ShoData();
			// A parent key of 0 marks a top-level shop; global creation uses the same rule.
			template.setShoshokeyi(parentShop!=null?parentShop.getShokeyi():0);
			template.setShomaskeyi(catalog.getKatkeyi());
			template.setShovarkeyi(katData.getKatkavkeyi());
			template.setShomtys(LagoDbObjType.DBOBJTYPE_KAT.value);
		
			BloData[] bloDatas = dataProvider.loadAll(Arrays.asList(template).stream().map(sho->new BloKeyObj(sho.getShokeyi(), BlobTypeEnum.BLOB_SHO_DESCRIPTION.value,sho.getShovarkeyi())).toArray(i->new BloKeyObj[i]), BloData.class);
			Map<ShoKeyObj,String> descriptions = 
				Arrays.stream(bloDatas).collect(Collectors.toMap(blo->new ShoKeyObj(blo.getBloobjkeyi(),blo.getBlokavkeyi()),ShopDescription::read));
			
			return new Context(dataProvider,Arrays.asList(template),descriptions);
		}
		
		public static Context forGlobalShopCreationMode(IEditShopDataProvider dataProvider, KtyKeyObj catalogType, CltKeyObj cluster, ShoKeyObj parentShop)
		{
			ShoData template = new ShoData();
			template.setShoshokeyi(parentShop!=null?parentShop.getShokeyi():0);
			// No variant key is set on the global template; it comes from the selected variant
			// types at save time.
			template.setShomaskeyi(catalogType.getKtykeyi());			
			template.setShomtys(LagoDbObjType.DBOBJTYPE_KTY.value);
			BloData[] bloDatas = dataProvider.loadAll(Arrays.asList(template).stream().map(sho->new BloKeyObj(sho.getShokeyi(), BlobTypeEnum.BLOB_SHO_DESCRIPTION.value,sho.getShovarkeyi())).toArray(i->new BloKeyObj[i]), BloData.class);
			Map<ShoKeyObj,String> descriptions = 
				Arrays.stream(bloDatas).collect(Collectors.toMap(blo->new ShoKeyObj(blo.getBloobjkeyi(),blo.getBlokavkeyi()),ShopDescription::read));
			
			
			// The cluster is set after construction because the constructor has no parameter for
			// it.
			Context context = new Context(dataProvider,Arrays.asList(template),descriptions);
			context.clusterForNewGlobalShop = cluster;
			
			return context;
		}
	}
	
	/**
	 * Creates the shops in list order and gives them one shared shop key: the first create call
	 * yields the key, and each later record receives that key before its own create call. Rules
	 * are saved once for the first shop, then each new shop is loaded again to build the returned
	 * ShopTO list.
	 */
	private static List<ShopTO> createShops(List<ShoData> shops,String description,IEditShopDataProvider dataProvider,IShopAssignmentRulesEditorModel ruleDefinitionModel,boolean applyRules) throws ComoException
	{
		List<ShoKeyObj> newShopKeys = new ArrayList<>();
		ArrayList<ShopTO> result = new ArrayList<ShopTO>();
		int baseShopKey = -1;
		for(ShoData shoData : shops)
		{
			// Example: the first create returns key 42 for variant 3; the records for variants 5
			// and 7 are then set to key 42, giving 42/3, 42/5 and 42/7.
			if(baseShopKey!=-1) shoData.setShokeyi(baseShopKey);
			ShoKeyObj newKey = dataProvider.createShop(shoData);
			// An empty description writes no description.
			if(!description.isEmpty())
			{		
				dataProvider.updateShopDescription(newKey, description);
			}
			newShopKeys.add(newKey);
			if(baseShopKey==-1)
			{
				baseShopKey = newKey.getShokeyi();
			}
		}
		
		PairIntArrayTO retval = new PairIntArrayTO();
		retval.setValues(new int[newShopKeys.size()]);
		retval.setValues2(new int[newShopKeys.size()]);
		for(int i=0;i<newShopKeys.size();i++)
		{
			ShoKeyObj shoKeyObj = newShopKeys.get(i);
			retval.getValues()[i]= shoKeyObj.getShokeyi();
			retval.getValues2()[i]= shoKeyObj.getShovarkeyi();
		}
			
		
		ShoData firstShop = shops.get(0);
		// The first record gets its new key so that rule definitions attach to the created shop.
		firstShop.setShokeyi(newShopKeys.get(0).getShokeyi());
		ruleDefinitionModel.saveRuleDefinitions(firstShop);
			
		if(applyRules)
		{
			// true applies the assignments to every variant of the new shop.
			ruleDefinitionModel.performAutoAssignments(firstShop.createKeyObj(), true);
		}
		
	
		for(int i=0;i<newShopKeys.size();i++)
		{
			// Reloaded so that the returned name and keys are the ones the provider stored.
			ShoData data = dataProvider.load(newShopKeys.get(i));
			ShopTO to = new ShopTO();
			to.setShoKey(data.getShokeyi());
			to.setVarKey(data.getShovarkeyi());
			to.setName(data.getShobezc());
			result.add(to);
		}	
		
		return result;
	}
	
	
	/**
	 * No-op rules model for edit and local creation: it adds no properties, saves no rules and
	 * performs no assignments, so CommonModel can call it like a real one.
	 */
	private static class DummyruleDefinitionModel extends DefaultPEModel implements IShopAssignmentRulesEditorModel{

		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			return Collections.emptyList();
		}

		@Override
		public void init() {			
		}

		/**
		 * Returns an empty string, not null.
		 */
		@Override
		public Object saveChanges(ICMProgressMonitor progressMonitor,AnswerOption answer) throws ComoException {
			return "";
		}

		@Override
		public void saveRuleDefinitions(ShoData shopData) throws ComoException {			
		}

		@Override
		public List<IPropertyId> getAllProperties() {
			return Collections.emptyList();
		}

		
		/**
		 * Returns an empty array, meaning no assignments were made.
		 */
		@Override
		public PszKeyObj[] performAutoAssignments(ShoKeyObj shop,boolean inAlVariants) throws ComoException {
			return new PszKeyObj[]{};
		}
		

	}
	
}
