/*
 * Builds the property-editor model for asset orders in three modes: creating orders for given
 * element or article keys under a catalog, editing one stored order, or creating one order copied
 * from another. init reads the last-used values from a user config through AssetOrderXmlCodec and
 * loads order data from the EditAssetOrderDataProvider. It then fills the general, supplier,
 * studio, optional component and userfield groups. Changes to the workplan, supplier and studio
 * refresh status options and detail texts, and the supplier search action refills the supplier
 * list. saveChanges inserts one order per element or article and stores the chosen values back
 * into the user config, or writes the changed fields of the stored order. init must run first,
 * because every other method uses the property fields it creates.
 */
package com.drasalor.lago.lfc.interaction.assetorder;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.IorKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.ImageOrderResId;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * The model to be used for editing a SINGLE asset order or CREATING asset orders for
 * elements / articles.
 * 
 * The details of the model depend on the number and availability of the given
 * elements / articles.
 * 
 */
public class EditAssetOrderModel extends DefaultPEModel implements IRemotelyAccessedPEModel, IPropertyChangeListener {

	/**
	 * The configuration ID of the model.
	 */
	public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_BRIDGE;

	/**
	 * The locale used for resource texts, validators, generated image names and the userfields
	 * tools.
	 */
	private Locale locale;

	/**
	 * The provider to load data from.
	 */
	private EditAssetOrderDataProvider dataProvider;

	/**
	 * The resource manager to use for internationalized resources.
	 */
	private final ResourceMgr resourceMgr;

	/**
	 * The current user.
	 */
	private String user;

	/**
	 * The password of the user.
	 */
	private String password;
	
	/**
	 * The URL of the server.
	 */
	private String lfsUrl;
	
	/**
	 * The single catalog type key object to create orders for.
	 */
	private KtyKeyObj catTypeKey;

	/**
	 * The single catalog key object to create orders for.
	 */
	private KatKeyObj catKey;

	/**
	 * The order data.
	 */
	private IorData iorData;
	
	/**
	 * The order to copy properties from if not <code>null</code>.
	 * Ignored when {@link #iorData} is not <code>null</code>.
	 */
	private IorKeyObj copyFrom;

	/**
	 * The element keys to create orders for or <code>null</code> if none are given.
	 */
	private ProKeyObj[] eleKeys;

	/**
	 * The article keys to create orders for or <code>null</code> if none are given.
	 */
	private ArtKeyObj[] artKeys;
	
	/**
	 * The suppliers that have been looked up or are currently displayed to the user.
	 */
	private HashMap<AdrKeyObj, AdrData> suppliers = new HashMap<>();
	
	/**
	 * The studios that have been looked up or are currently displayed to the user.
	 */
	private HashMap<AdrKeyObj, AdrData> studios = new HashMap<>();
	
	/**
	 * The factory for property data.
	 */
	private final IPropertyDataFactory factory = IF.getPropertyDataFactory();
	
	/**
	 * The property group ID of the supplier.
	 */
	public static final String SUPPLIER_GROUP_ID = "SupplierGroupId";
	
	/**
	 * The property group ID of the studio.
	 */
	public static final String STUDIO_GROUP_ID = "StudioGroupId";

	/**
	 * The property group ID of the component.
	 */
	public static final String COMPONENT_GROUP_ID = "ComponentGroupId";

	/**
	 * The CSS definitions for the start search button.
	 */
	public static final String START_SEARCH_BUTTON_CSS = "startSearchButton";
	
	/**
	 * The user config name under which the last used values are stored.
	 */
	private static final UserConfigNameEnum LAST_CONFIG_NAME = UserConfigNameEnum.LAST_ASSET_ORDER_VALUES;
	
	/**
	 * Property data objects created by init; all stay null until init has run, and the five
	 * component properties from pdPrintComponent to pdGlobalLocal are only created when init
	 * builds the component group.
	 */
	private ITypedPropertyData<String> pdContext;
	private ITypedPropertyData<String> pdName;
	private IPopupPropertyData<BtyKeyObj> pdAssetType;
	private IPopupPropertyData<AbpKeyObj> pdWorkplan;
	private IPopupPropertyData<StaKeyObj> pdStatus;
	private IPopupPropertyData<DataSetKey> pdNotifyWhenDone;
	private ITypedPropertyData<String> pdSupplierFilterCompany;
	private ITypedPropertyData<String> pdSupplierFilterContact;
	private ITypedPropertyData<String> pdSupplierFilterPhone;
	private ITypedPropertyData<String> pdSupplierFilterFax;
	private ITypedPropertyData<String> pdSupplierFilterEmail;
	private ITypedPropertyData<Boolean> pdSupplierFilterFavoritesOnly;
	private IPopupPropertyData<AdrKeyObj> pdSupplier;
	private ITypedPropertyData<String> pdSupplierDetails1;
	private ITypedPropertyData<String> pdSupplierDetails2;
	private ITypedPropertyData<String> pdSupplierDetails3;
	private ITypedPropertyData<Date> pdSupplierDate;
	private ITypedPropertyData<String> pdSupplierBriefing;
	private ITypedPropertyData<Boolean> pdSupplierMail;
	private ITypedPropertyData<Boolean> pdSupplierCC;
	private IPopupPropertyData<AdrKeyObj> pdStudio;
	private ITypedPropertyData<String> pdStudioDetails1;
	private ITypedPropertyData<String> pdStudioDetails2;
	private ITypedPropertyData<String> pdStudioDetails3;
	private IPopupPropertyData<PotKeyObj> pdDeliveryType;
	private ITypedPropertyData<Date> pdStudioDate;
	private ITypedPropertyData<String> pdStudioBriefing;
	private ITypedPropertyData<Boolean> pdStudioMail;
	private ITypedPropertyData<Boolean> pdStudioCC;
	private ITypedPropertyData<Boolean> pdPrintComponent;
	private ITypedPropertyData<Boolean> pdInternetComponent;
	private ITypedPropertyData<String> pdTemplate;
	private ITypedPropertyData<String> pdCategory;
	private IPopupPropertyData<Boolean> pdGlobalLocal;
	
	/**
	 * The codec that has been used to decode the user config. 
	 */
	private AssetOrderXmlCodec codec = null;

	/**
	 * Creates a new asset order model.
	 * 
	 * @param locale The locale to use.
	 * @param dataProvider The data provider to load the data for this model.
	 * @param user The current user.
	 * @param password The password of the user.
	 * @param lfsUrl The URL of the server.
	 * @param catTypeKey The catalog type key object of the catalog to create the order for. Can be <code>0</code>
	 * to create orders for the top element of all catalogs or directly under all catalogs.
	 * @param catKey The catalog key object of the catalog to create the order for. Can be <code>0</code>
	 * to create orders for a top element or directly under a catalog.
	 * @param eleKeys The element key objects to create the orders for. Can be an empty array to create orders
	 * for top elements or directly under catalogs.
	 * @param artKeys The article key objects to create the orders for. Can be an empty array to create orders
	 * for top elements or directly under catalogs.
	 */
	public EditAssetOrderModel(Locale locale, EditAssetOrderDataProvider dataProvider, String user, String password, 
			String lfsUrl, KtyKeyObj catTypeKey, KatKeyObj catKey, ProKeyObj[] eleKeys, ArtKeyObj[] artKeys) {
		// Creation constructor: only stores its arguments, so nothing is loaded from the provider
		// before init; the resource manager is fetched here so all texts in init follow the given
		// locale.
		this.locale = locale;
		this.dataProvider = dataProvider;
		this.resourceMgr = ResourceMgr.getInstance(this.locale);
		this.user = user;
		this.password = password;
		this.lfsUrl = lfsUrl;
		this.catTypeKey = catTypeKey;
		this.catKey = catKey;
		this.eleKeys = eleKeys;
		// An empty array is turned into null so the rest of the model only has to test for null;
		// for example an empty eleKeys makes init and saveChanges treat the call as article or
		// no-context creation.
		if (this.eleKeys != null && this.eleKeys.length == 0)
			this.eleKeys = null;
		this.artKeys = artKeys;
		if (this.artKeys != null && this.artKeys.length == 0)
			this.artKeys = null;
	}
	
	/**
	 * Creates a new asset order model for viewing / editing existing orders.
	 * 
	 * @param locale The locale to use.
	 * @param dataProvider The data provider to load the data for this model.
	 * @param user The current user.
	 * @param password The password of the user.
	 * @param lfsUrl The URL of the server.
	 * @param ordersToEdit The single order to view / edit.
	 */
	public EditAssetOrderModel(Locale locale, EditAssetOrderDataProvider dataProvider, String user, String password, 
			String lfsUrl, Collection<IorKeyObj> ordersToEdit) {
		// Edit constructor: the order is loaded at once, so getMode and init can already tell the
		// edit mode from a non-null iorData.
		this.locale = locale;
		this.dataProvider = dataProvider;
		this.user = user;
		this.password = password;
		this.lfsUrl = lfsUrl;
		this.resourceMgr = ResourceMgr.getInstance(this.locale);
		IorKeyObj iorKey = null;
		// Only the first key of the collection is used. An empty collection leaves iorData null,
		// and the model then behaves like a creation without context, with catalog type and
		// catalog keys of 0.
		if (ordersToEdit.iterator().hasNext()) {
			iorKey = ordersToEdit.iterator().next();
		}
		try {
			if (iorKey != null) {
				// The catalog type and catalog keys are taken from the stored order, so the
				// model's catalog context matches the order being edited.
				iorData = this.dataProvider.getIorData(iorKey);
				catTypeKey = new KtyKeyObj(iorData.getIorktykeyi());
				catKey = new KatKeyObj(iorData.getIorkatkeyi());
			} else {
				catTypeKey = new KtyKeyObj(0);
				catKey = new KatKeyObj(0);
				this.artKeys = this.artKeys = null;
			}
			
		} catch (ComoException ce) {
			// Provider failures are logged and rethrown unchecked because this constructor
			// declares no checked exception; init and propertyChanged handle failures the same
			// way.
			Logger.APPLICATION.error(ce);
			throw new RuntimeException(ce);
		}
	}
	
	/**
	 * Creates a new asset order model based on an existing order.
	 * 
	 * @param locale The locale to use.
	 * @param dataProvider The data provider to load the data for this model.
	 * @param user The current user.
	 * @param password The password of the user.
	 * @param lfsUrl The URL of the server.
	 * @param copyFrom The single order to copy values from.
	 */
	public EditAssetOrderModel(Locale locale, EditAssetOrderDataProvider dataProvider, String user, String password, 
			String lfsUrl, IorKeyObj copyFrom) {
		// Copy constructor: only the source order key is kept; the source order and its image
		// record are loaded later by init. Element and article keys stay null, so a copy never has
		// element or article context.
		this.locale = locale;
		this.dataProvider = dataProvider;
		this.resourceMgr = ResourceMgr.getInstance(this.locale);
		this.user = user;
		this.password = password;
		this.lfsUrl = lfsUrl;
		this.copyFrom = copyFrom;
	}

	/**
	 * Editing and fresh creation count as dirty only after a user change, while a copy counts as
	 * dirty from the start, so a copied order can be saved without touching any field.
	 */
	@Override
	public IPEModel.PEModelMode getMode() {
		IPEModel.PEModelMode result;
		if (iorData != null)
			result = IPEModel.PEModelMode.DIRTY_WHEN_CHANGED;
		else if (copyFrom != null)
			result = IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED;
		else
			result = IPEModel.PEModelMode.DIRTY_WHEN_CHANGED;
		return result;
	}

	/**
	 * Builds every property and group in a fixed order; the general, supplier and studio groups
	 * must be added before addToGroup refers to their IDs, and pdWorkplan must hold a value before
	 * updateStatus runs. Provider errors are logged and rethrown unchecked.
	 */
	@Override
	public void init() {
		try {
			// Reads the values that saveChanges stored after the last creation, keyed by the
			// current user and the fixed config name.
			byte[] bytes = dataProvider.getUserConfig(
					user, UserConfigObjectNameEnum.WEB_IMAGE, 
					LAST_CONFIG_NAME, UserConfigTypeEnum.ASSET_ORDER_CONFIG_TYPE);
			try {
				// With no stored config the codec stays null, and every default below falls back
				// to the first option, an empty value or false.
				if (bytes != null) {
					String str = new String(bytes, "UTF-8");
					codec = new AssetOrderXmlCodec(str);
				}
			} catch (UnsupportedEncodingException e) {
			}
			// Display texts of the stored order keyed by property ID; they are only fetched in
			// edit mode and only read in the edit branches below.
			Map<EditAssetOrderPropertyId, String> foreignData = null;
			if (iorData != null)
				foreignData = dataProvider.getForeignData(iorData.createKeyObj());
			
			IorData copyFromIor = null;
			BldData copyFromBld = null;
			// In copy mode the source order and the image record it points to are loaded; later
			// steps take values from these two objects in place of the codec.
			if (copyFrom != null) {
				copyFromIor = dataProvider.getIorData(copyFrom);
				copyFromBld = (BldData) dataProvider.load(new BldKeyObj(copyFromIor.getIorbldkeyi()));
			}
			
			// The general group has to exist before the first addToGroup call with
			// "ID_GENERAL_FIELDS_GROUP".
			addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
			pdContext = factory.createTextData(EditAssetOrderPropertyId.ID_CONTEXT);
			pdContext.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgOrderContext));
			// The context text has the form "<catalog label>: <name>, <element label>: <name>,
			// <article label>: <name>"; a copy shows "-" for all three names, while a new order
			// asks the provider for the catalog, element and article names.
			if (iorData == null) {
				// creating orders
				String catContext = copyFromIor == null ? dataProvider.getCatName(catKey) : "-";
				String proContext = copyFromIor == null ? dataProvider.getEleName(eleKeys) : "-";
				String artContext = copyFromIor == null ? dataProvider.getArtName(artKeys) : "-";
				String contextStr =
						resourceMgr.getText(ImageOrderResId.ImgOrderDlgColCatalog) + ": " + catContext + ", " +
						resourceMgr.getText(ImageOrderResId.ImgOrderDlgColElement) + ": " + proContext + ", " + 
						resourceMgr.getText(ImageOrderResId.ImgOrderDlgColArticle) + ": " + artContext;
				pdContext.setValue(contextStr);
			} else {
				// editing existing order
				String catContext = foreignData.get(EditAssetOrderPropertyId.ID_CONTEXT);
				// The catalog name comes from foreignData, while the element and article texts
				// come from the order itself; all three fall back to "-" when empty, and the order
				// fields also fall back when null.
				if (catContext.isEmpty())
					catContext = "-";
				String proContext = iorData.getIoretxc();
				if (proContext == null || proContext.isEmpty())
					proContext = "-";
				String artContext = iorData.getIoratxc();
				if (artContext == null || artContext.isEmpty())
					artContext = "-";
				String contextStr =
						resourceMgr.getText(ImageOrderResId.ImgOrderDlgColCatalog) + ": " + catContext + ", " +
						resourceMgr.getText(ImageOrderResId.ImgOrderDlgColElement) + ": " + proContext + ", " + 
						resourceMgr.getText(ImageOrderResId.ImgOrderDlgColArticle) + ": " + artContext;
				pdContext.setValue(contextStr);
			}
			pdContext.setReadOnly(true);
			addToGroup("ID_GENERAL_FIELDS_GROUP", pdContext);
			
			pdName = factory.createTextData(EditAssetOrderPropertyId.ID_NAME);
			pdName.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgImageName));
			// The name field has four creation cases (copy, exactly one element or article, no
			// context, several keys) plus the edit case, which shows the stored name read-only.
			if (iorData == null) {
				// creating orders
				if (copyFromIor != null) {
					// copying existing order
					if (copyFromBld != null) {
						// A copy takes the source image name; whether it stays editable is decided
						// by the provider, and an absent image record gives an empty, mandatory
						// name.
						pdName.setValue(copyFromBld.getBldbezc());
						pdName.setReadOnly(!dataProvider.isImageNameEditable());
					} else {
						pdName.setValue("");
					}
					pdName.addValidator(new MandatoryValidator<String>(locale));
				} else if ((eleKeys != null && eleKeys.length == 1) || (artKeys != null && artKeys.length == 1)) {
					// single element or article creation - set name to the same name as the element / article.
					ProKeyObj eleKey = eleKeys != null ? eleKeys[0] : null;
					ArtKeyObj artKey = artKeys != null ? artKeys[0] : null;
					// With exactly one element or article the provider builds the image name from
					// that key; for example one element key passes that key and a null article
					// key.
					String nameStr = dataProvider.getImageName(eleKey, artKey, locale);
					pdName.setValue(nameStr);
					pdName.addValidator(new MandatoryValidator<String>(locale));
					pdName.setReadOnly(!dataProvider.isImageNameEditable());
				} else if (eleKeys == null && artKeys == null) {
					// creation without context
					pdName.setValue("");
					pdName.addValidator(new MandatoryValidator<String>(locale));
				} else {
					// multiple element / article creation - set name to "?" because
					// it will be overwritten anyway.
					pdName.setValue("?");
					// With several keys the "?" is never saved: saveChanges builds a separate name
					// for each element or article when more than one key is given.
					pdName.setReadOnly(true);
				}
			} else {
				// editing existing order
				pdName.setValue(foreignData.get(EditAssetOrderPropertyId.ID_NAME));
				// saveChanges never writes the name back in edit mode, so the field is display
				// only.
				pdName.setReadOnly(true);
			}
			addToGroup("ID_GENERAL_FIELDS_GROUP", pdName);

			pdAssetType = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_BTY, BtyKeyObj.class);
			pdAssetType.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgImageType));
			if (iorData == null) {
				// creating orders
				List<BtyData> assetTypes = null;
				// The offered asset types depend on the context; when element keys are present
				// they decide, even if article keys are given too.
				if (eleKeys != null)
					assetTypes = dataProvider.getElementContextAssetTypes();
				else if (artKeys != null)
					assetTypes = dataProvider.getArticleContextAssetTypes();
				else
					assetTypes = dataProvider.getNoContextAssetTypes();
				List<IPropertyOption<BtyKeyObj>> btyPropOptions = new ArrayList<IPropertyOption<BtyKeyObj>>();
				for (BtyData type : assetTypes) {
					btyPropOptions.add(new PropertyOption(type.getBtybezc(), type.createKeyObj()));
				}
				pdAssetType.setPropertyOptions(btyPropOptions);
				if (copyFromIor != null) {
					// copying from existing order
					if (copyFromBld != null) {
						// copying from existing bld
						int btyKeyOfCopy = copyFromBld.getBldbtykeyi();
						Optional<IPropertyOption<BtyKeyObj>> optionalOption =
								btyPropOptions.stream().filter(option -> option.getData().getBtykeyi() == btyKeyOfCopy).findFirst();
						if (optionalOption.isPresent()) {
							pdAssetType.setValue(optionalOption.get().getData());
						} else {
							pdAssetType.setValue(btyPropOptions.get(0).getData());
						}
					} else {
						pdAssetType.setValue(btyPropOptions.get(0).getData());
					}
				} else {
					// creating from scratch
					int pos = 0; 
					if (codec != null) {
						BtyKeyObj preSelected = null;
						if (eleKeys != null)
							preSelected = codec.eleContextAssetType;
						else if (artKeys != null)
							preSelected = codec.artContextAssetType;
						else
							preSelected = codec.noContextAssetType;
						for (int i = 0; i < btyPropOptions.size(); i++) {
							if (btyPropOptions.get(i).getData().getBtykeyi() == preSelected.getBtykeyi())
								pos = i;
						}
					}
					// An empty type list leaves the value unset, so the mandatory validator added
					// below reports it.
					if (btyPropOptions.size() > 0)
						pdAssetType.setValue(btyPropOptions.get(pos).getData());
				}
			} else {
				// editing existing orders
				String typeName = foreignData.get(EditAssetOrderPropertyId.ID_BTY);
				// In edit mode the popup holds one option labelled with the stored type name and
				// is read-only; the edit branch of saveChanges never reads this property.
				List<IPropertyOption<BtyKeyObj>> btyPropOptions = new ArrayList<IPropertyOption<BtyKeyObj>>();
				btyPropOptions.add(new PropertyOption(typeName, new BtyKeyObj(42)));
				pdAssetType.setPropertyOptions(btyPropOptions);
				pdAssetType.setValue(btyPropOptions.get(0).getData());
				pdAssetType.setReadOnly(true);
			}
			pdAssetType.addValidator(new MandatoryValidator<BtyKeyObj>(locale));
			addToGroup("ID_GENERAL_FIELDS_GROUP", pdAssetType);

			pdWorkplan = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_WORKPLAN, AbpKeyObj.class);
			pdWorkplan.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgWorkplan));
			if (iorData == null) {
				// creating orders
				List<AbpData> workplans = dataProvider.getWorkplans(user);
				// New orders offer the workplans the provider returns for the user.
				List<IPropertyOption<AbpKeyObj>> abpPropOptions = new ArrayList<IPropertyOption<AbpKeyObj>>();
				for (AbpData plan : workplans) {
					abpPropOptions.add(new PropertyOption(plan.getAbpbezc(), plan.createKeyObj()));
				}
				pdWorkplan.setPropertyOptions(abpPropOptions);
				if (copyFromIor != null) {
					if (copyFromBld != null) {
						// copying from existing bld
						String wpName = dataProvider.getWorkplan(copyFromBld.createKeyObj());
						AbpData abpData = null;
						for (int i = 0; abpData == null && i < workplans.size(); i++) {
							if (workplans.get(i).getAbpbezc().equals(wpName))
								abpData = workplans.get(i);
						}
						if (abpData == null)
							abpData = workplans.get(0);
						pdWorkplan.setValue(abpData.createKeyObj());
					} else {
						pdWorkplan.setValue(workplans.get(0).createKeyObj());
					}
				} else {
					// creating from scratch
					int pos = 0; 
					// Fresh creation keeps the last workplan whose key equals the stored one, else
					// position 0.
					if (codec != null) {
						for (int i = 0; i < abpPropOptions.size(); i++) {
							if (abpPropOptions.get(i).getData().getAbpkeyi() == codec.workplan.getAbpkeyi())
								pos = i;
						}
					}
					pdWorkplan.setValue(abpPropOptions.get(pos).getData());
				}
				// The listener is registered only when creating, so only there a workplan change
				// reaches propertyChanged and rebuilds the status options through updateStatus.
				pdWorkplan.addPropertyChangeListener(this);
			} else {
				// editing existing orders
				String workplanName = foreignData.get(EditAssetOrderPropertyId.ID_WORKPLAN);
				// In edit mode the workplan shows only the stored name and cannot be changed.
				List<IPropertyOption<AbpKeyObj>> abpPropOptions = new ArrayList<IPropertyOption<AbpKeyObj>>();
				abpPropOptions.add(new PropertyOption(workplanName, new AbpKeyObj(42)));
				pdWorkplan.setPropertyOptions(abpPropOptions);
				pdWorkplan.setValue(abpPropOptions.get(0).getData());
				pdWorkplan.setReadOnly(true);
			}
			pdWorkplan.addValidator(new MandatoryValidator<AbpKeyObj>(locale));
			addToGroup("ID_GENERAL_FIELDS_GROUP", pdWorkplan);

			pdStatus = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_STATUS, StaKeyObj.class);
			pdStatus.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgStatus));
			// New orders get their status options from the workplan selected just above through
			// updateStatus; edit mode shows the stored status text read-only.
			if (iorData == null) {
				// creating orders
				updateStatus();
			} else {
				// editing existing orders
				String statusName = foreignData.get(EditAssetOrderPropertyId.ID_STATUS);
				List<IPropertyOption<StaKeyObj>> staPropOptions = new ArrayList<IPropertyOption<StaKeyObj>>();
				staPropOptions.add(new PropertyOption(statusName, new StaKeyObj((short) 42)));
				pdStatus.setPropertyOptions(staPropOptions);
				pdStatus.setValue(staPropOptions.get(0).getData());
				pdStatus.setReadOnly(true);
			}
			pdStatus.addValidator(new MandatoryValidator<StaKeyObj>(locale));
			addToGroup("ID_GENERAL_FIELDS_GROUP", pdStatus);

			// General properties
			pdNotifyWhenDone = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_NOTIFY, DataSetKey.class);
			pdNotifyWhenDone.setDefaultName(resourceMgr.getText(ImageOrderResId.NotifyWhenDone));
			List<BnuData> users = dataProvider.getAllUsers();
			List<AgrData> groups = dataProvider.getAllWorkgroups();
			List<IPropertyOption<DataSetKey>> receiverPropOptions = new ArrayList<IPropertyOption<DataSetKey>>();
			// The first option, "None", carries a user key with an empty name; saveChanges maps
			// that empty name to notify key 0 and type 0, meaning no notification. It is also the
			// initial selection.
			receiverPropOptions.add(new PropertyOption(resourceMgr.getText(CommonResourcesResId.None), new BnuKeyObj("")));
			for (BnuData bnu : users)
				receiverPropOptions.add(new PropertyOption(bnu.getBnunamc(), bnu.createKeyObj()));
			// Workgroups follow the users, and their labels are prefixed with the bracketed group
			// text so they can be told apart from user names.
			for (AgrData agr : groups)
				receiverPropOptions.add(new PropertyOption(
						"<" + resourceMgr.getText(ImageOrderResId.Group) + "> " + agr.getAgrbezc(), agr.createKeyObj()));
			pdNotifyWhenDone.setPropertyOptions(receiverPropOptions);
			pdNotifyWhenDone.setValue(receiverPropOptions.get(0).getData());
			if (iorData == null) {
				// creating orders
				if (codec != null) {
					// The codec is checked in order: a stored user with a non-empty name, then a
					// stored group with a non-zero key, then a user whose e-mail equals the stored
					// notifyWhenDone text; if none matches, "None" stays selected.
					if (codec.notifyUser != null && codec.notifyUser.getBnunamc().length() > 0) {
						pdNotifyWhenDone.setValue(codec.notifyUser);
					} else if (codec.notifyGroup != null && codec.notifyGroup.getAgrkeyi() != 0) {
						pdNotifyWhenDone.setValue(codec.notifyGroup);
					} else {
						for (BnuData bnu: users) {
							if (bnu.getBnuemac().equals(codec.notifyWhenDone)) {
								pdNotifyWhenDone.setValue(bnu.createKeyObj());
								break;
							}
						}
					}
				} else {
					pdNotifyWhenDone.setValue(receiverPropOptions.get(0).getData());
				}
			} else {
				// editing existing orders
				if (iorData.getIorntys() == LagoDbObjType.DBOBJTYPE_BNU.value) {
					for (BnuData bnu: users) {
						if (bnu.getBnukeyi() == iorData.getIornotkeyi()) {
							pdNotifyWhenDone.setValue(bnu.createKeyObj());
							break;
						}
					}					
				} else if (iorData.getIorntys() == LagoDbObjType.DBOBJTYPE_AGR.value) {
					pdNotifyWhenDone.setValue(new AgrKeyObj(iorData.getIornotkeyi()));
				} else {
					// match the user by e-mail address
					for (BnuData bnu: users) {
						if (bnu.getBnuemac().equals(iorData.getIorvf10c())) {
							pdNotifyWhenDone.setValue(bnu.createKeyObj());
							break;
						}
					}
				}
			}
			addToGroup("ID_GENERAL_FIELDS_GROUP", pdNotifyWhenDone);

			// Supplier group
			PropertiesGroup supplierGroup = new BridgePropertiesGroup(SUPPLIER_GROUP_ID, resourceMgr.getText(ImageOrderResId.EditDlgSupplier));
			
			// The search button is attached to the supplier group; its action ID is the name of
			// ID_SUPPLIER_SEARCH, which handleGroupAction compares against.
			IPropertiesGroupAction supplierSearchAction = factory.createAction(
					EditAssetOrderPropertyId.ID_SUPPLIER_SEARCH.name(), START_SEARCH_BUTTON_CSS,
					resourceMgr.getText(ImageOrderResId.EditDlgSearch));
			supplierGroup.addAction(supplierSearchAction);
			supplierSearchAction.addListener(new IPEActionListener<PropertiesGroupActionEvent>() {
				@Override
				public void actionPerformed(PropertiesGroupActionEvent event) {
					// The press is routed to handleGroupAction; failures are only logged, so the
					// UI event completes without an exception.
					try {
						handleGroupAction(SUPPLIER_GROUP_ID, event.getSource().getObjectId(), null);
					} catch (ComoException ce) {
						Logger.APPLICATION.error(ce);
					}
				}
			});
			addPropertiesGroup(supplierGroup);

			// The five text filters and the favorites flag below are only inputs for the supplier
			// search and are never written to an order.
			pdSupplierFilterCompany = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_COMPANY);
			pdSupplierFilterCompany.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelFirm));
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierFilterCompany);

			pdSupplierFilterContact = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_CONTACT);
			pdSupplierFilterContact.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelContactPerson));
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierFilterContact);

			pdSupplierFilterPhone = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_PHONE);
			pdSupplierFilterPhone.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelPhoneNumber));
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierFilterPhone);

			pdSupplierFilterFax = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_FAX);
			pdSupplierFilterFax.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelFaxNumber));
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierFilterFax);

			pdSupplierFilterEmail = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_EMAIL);
			pdSupplierFilterEmail.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelEmail));
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierFilterEmail);

			pdSupplierFilterFavoritesOnly = factory.createBooleanData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_FAVORITESONLY);
			pdSupplierFilterFavoritesOnly.setValue(Boolean.valueOf(false));
			pdSupplierFilterFavoritesOnly.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelFavoritesOnly));
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierFilterFavoritesOnly);

			pdSupplier = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER, AdrKeyObj.class);
			pdSupplier.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgSupplier));
			// Supplier changes reach propertyChanged, which refreshes the three detail lines from
			// the suppliers map.
			pdSupplier.addPropertyChangeListener(this);
			addToGroup(SUPPLIER_GROUP_ID, pdSupplier);

			// The three detail fields are read-only and filled only by updateSupplierDetails.
			pdSupplierDetails1 = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_DETAILS1);
			pdSupplierDetails1.setReadOnly(true);
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierDetails1);

			pdSupplierDetails2 = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_DETAILS2);
			pdSupplierDetails2.setReadOnly(true);
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierDetails2);

			pdSupplierDetails3 = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_DETAILS3);
			pdSupplierDetails3.setReadOnly(true);
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierDetails3);
			
			// Update supplier list.
			List<IPropertyOption<AdrKeyObj>> adrPropOptions = new ArrayList<IPropertyOption<AdrKeyObj>>();
			// At first the popup holds at most one supplier, taken from the edited or copied
			// order; a new order starts with no suppliers until a search runs.
			suppliers.clear();
			AdrData adrData = null;
			if (iorData != null) {
				adrData = dataProvider.getSupplier(new AdrKeyObj(iorData.getIoradrkeyi()));
			} else if (copyFromIor != null) {
				adrData = dataProvider.getSupplier(new AdrKeyObj(copyFromIor.getIoradrkeyi()));
			}
			if (adrData != null) {
				// The supplier is also cached by key, because updateSupplierDetails reads details
				// only from this map.
				suppliers.put(adrData.createKeyObj(), adrData);
				adrPropOptions.add(new PropertyOption(adrData.getAdrbezc(), adrData.createKeyObj()));
			}
			pdSupplier.setPropertyOptions(adrPropOptions);
			if (adrPropOptions.size() > 0)
				pdSupplier.setValue(adrPropOptions.get(0).getData());
			
			// Fills the detail lines for the preselected supplier, or clears them when none is
			// selected.
			updateSupplierDetails();

			// Supplier date
			pdSupplierDate = factory.createDateData(EditAssetOrderPropertyId.ID_SUPPLIER_DATE);
			pdSupplierDate.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgSupplyDate));
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierDate);
			// Supply date and briefing are prefilled from the edited order, otherwise from the
			// copy source; new orders leave them empty.
			if (iorData != null)
				pdSupplierDate.setValue(iorData.getIordldd());
			else if (copyFromIor != null)
				pdSupplierDate.setValue(copyFromIor.getIordldd());

			// Supplier briefing
			pdSupplierBriefing = factory.createMultilineTextData(EditAssetOrderPropertyId.ID_SUPPLIER_BRIEFING);
			pdSupplierBriefing.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgSupplierBriefing));
			// The briefing is limited to the length that IorData reports for this order field, so
			// an overlong text fails validation.
			pdSupplierBriefing.addValidator(MaxLengthValidator.createValidator("", IorData.getIorFieldLength(21)));
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierBriefing);
			if (iorData != null)
				pdSupplierBriefing.setValue(iorData.getIorobrc());
			else if (copyFromIor != null)
				pdSupplierBriefing.setValue(copyFromIor.getIorobrc());
			
			// E-Mail sent info
			if (iorData !=  null) {
				// Bit 0x02 of the order's sent flags means the supplier mail was sent; saveChanges
				// sets the same bit after sending, and the studio uses bit 0x01.
				ImageOrderResId resId = (iorData.getIorsnds() & 0x02) == 0 ? ImageOrderResId.EditDlgNotSent : ImageOrderResId.EditDlgSent;
				ITypedPropertyData<String> pdSupplierMailSent = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_MAIL_SENT);
				addToGroup(SUPPLIER_GROUP_ID, pdSupplierMailSent);
				pdSupplierMailSent.setValue(resourceMgr.getText(resId));
				pdSupplierMailSent.setReadOnly(true);
			}
			
			// Send mail to supplier
			pdSupplierMail = factory.createBooleanData(EditAssetOrderPropertyId.ID_SUPPLIER_MAIL);
			// The mail and CC boxes take last-used values only for a brand-new order; edit and
			// copy modes start unchecked, so resending needs an explicit tick.
			if (iorData == null && copyFromIor == null && codec != null)
				pdSupplierMail.setValue(Boolean.valueOf(codec.sendSupplierMail));
			else
				pdSupplierMail.setValue(Boolean.valueOf(false));
			pdSupplierMail.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgSendMail));
			addToGroup("SupplierGroupId", pdSupplierMail);

			// Supplier cc
			pdSupplierCC = factory.createBooleanData(EditAssetOrderPropertyId.ID_SUPPLIER_CC);
			if (iorData == null && copyFromIor == null && codec != null)
				pdSupplierCC.setValue(Boolean.valueOf(codec.sendSupplierCC));
			else
				pdSupplierCC.setValue(Boolean.valueOf(false));
			pdSupplierCC.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgCC));
			addToGroup(SUPPLIER_GROUP_ID, pdSupplierCC);

			// Studio group
			addPropertiesGroup(new BridgePropertiesGroup(STUDIO_GROUP_ID, resourceMgr.getText(ImageOrderResId.EditDlgStudio)));

			pdStudio = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_STUDIO, AdrKeyObj.class);
			pdStudio.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgStudio));
			pdStudio.addValidator(new MandatoryValidator<AdrKeyObj>(locale));
			// Studio options are loaded before the listener is added and before a value is set
			// below.
			loadStudios();
			// Studio changes reach propertyChanged, which refreshes the studio detail lines.
			pdStudio.addPropertyChangeListener(this);
			addToGroup(STUDIO_GROUP_ID, pdStudio);

			pdStudioDetails1 = factory.createTextData(EditAssetOrderPropertyId.ID_STUDIO_DETAILS1);
			pdStudioDetails1.setReadOnly(true);
			addToGroup(STUDIO_GROUP_ID, pdStudioDetails1);

			pdStudioDetails2 = factory.createTextData(EditAssetOrderPropertyId.ID_STUDIO_DETAILS2);
			pdStudioDetails2.setReadOnly(true);
			addToGroup(STUDIO_GROUP_ID, pdStudioDetails2);

			pdStudioDetails3 = factory.createTextData(EditAssetOrderPropertyId.ID_STUDIO_DETAILS3);
			pdStudioDetails3.setReadOnly(true);
			addToGroup(STUDIO_GROUP_ID, pdStudioDetails3);

			// Update studio details
			if (iorData != null)
				pdStudio.setValue(new AdrKeyObj(iorData.getIorpadkeyi()));
			else if (copyFromIor != null)
				pdStudio.setValue(new AdrKeyObj(copyFromIor.getIorpadkeyi()));
			else if (codec != null)
				pdStudio.setValue(new AdrKeyObj(codec.studio));
			else if (pdStudio.getPropertyOptions() != null && pdStudio.getPropertyOptions().size() > 0)
				pdStudio.setValue(pdStudio.getPropertyOptions().get(0).getData());
			// Called directly because the studio value is set in several branches above; a key not
			// among the loaded studios leaves the detail lines empty.
			updateStudioDetails();

			pdDeliveryType = factory.createPopupPropertyData(
					EditAssetOrderPropertyId.ID_STUDIO_DELIVERYTYPE, PotKeyObj.class);
			pdDeliveryType.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgDeliveryType));
			pdDeliveryType.addValidator(new MandatoryValidator<PotKeyObj>(locale));
			// The provider gets the user and the edited order's delivery type key, or 0 when
			// creating.
			List<PotData> deliveryTypes = dataProvider.getDeliveryTypes(
					user, 
					iorData != null ? iorData.getIorpotkeyi() : 0);
			List<IPropertyOption<PotKeyObj>> potPropOptions = new ArrayList<IPropertyOption<PotKeyObj>>();
			for (PotData pot : deliveryTypes)
				potPropOptions.add(new PropertyOption(pot.getPotbezc(), pot.createKeyObj()));
			pdDeliveryType.setPropertyOptions(potPropOptions);
			// The first delivery type is the default; the branches below then override it from the
			// edited order, the copy source or the codec.
			if (potPropOptions.size() > 0)
				pdDeliveryType.setValue(potPropOptions.get(0).getData());
			addToGroup(STUDIO_GROUP_ID, pdDeliveryType);
			if (iorData != null)
				pdDeliveryType.setValue(new PotKeyObj(iorData.getIorpotkeyi()));
			else if (copyFromIor != null)
				pdDeliveryType.setValue(new PotKeyObj(copyFromIor.getIorpotkeyi()));
			else if (codec != null) {
				// Fresh creation with a codec keeps the last option whose key equals the stored
				// delivery type, else the first option.
				int pos = 0; 
				for (int i = 0; i < potPropOptions.size(); i++) {
					if (potPropOptions.get(i).getData().getPotkeyi() == codec.deliveryType.getPotkeyi())
						pos = i;
				}
				pdDeliveryType.setValue(potPropOptions.get(pos).getData());
			}

			// Studio date
			pdStudioDate = factory.createDateData(EditAssetOrderPropertyId.ID_STUDIO_DATE);
			pdStudioDate.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgDeliveryDate));
			// The delivery date is mandatory; saveChanges compares it with the supply date.
			pdStudioDate.addValidator(new MandatoryValidator<Date>(locale));
			addToGroup(STUDIO_GROUP_ID, pdStudioDate);
			if (iorData != null)
				pdStudioDate.setValue(iorData.getIortdud());
			else if (copyFromIor != null)
				pdStudioDate.setValue(copyFromIor.getIortdud());

			// Studio briefing
			pdStudioBriefing = factory.createMultilineTextData(EditAssetOrderPropertyId.ID_STUDIO_BRIEFING);
			pdStudioBriefing.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgPhotoBriefing));
			// The studio briefing is checked against the length IorData reports for its field.
			pdStudioBriefing.addValidator(MaxLengthValidator.createValidator("", IorData.getIorFieldLength(22)));
			addToGroup(STUDIO_GROUP_ID, pdStudioBriefing);
			if (iorData != null)
				pdStudioBriefing.setValue(iorData.getIorpbrc());
			else if (copyFromIor != null)
				pdStudioBriefing.setValue(copyFromIor.getIorpbrc());

			// E-Mail sent info
			if (iorData !=  null) {
				// Bit 0x01 of the sent flags marks the studio mail as sent.
				ImageOrderResId resId = (iorData.getIorsnds() & 0x01) == 0 ? ImageOrderResId.EditDlgNotSent : ImageOrderResId.EditDlgSent;
				ITypedPropertyData<String> pdStudioMailSent = factory.createTextData(EditAssetOrderPropertyId.ID_STUDIO_MAIL_SENT);
				addToGroup(STUDIO_GROUP_ID, pdStudioMailSent);
				pdStudioMailSent.setValue(resourceMgr.getText(resId));
				pdStudioMailSent.setReadOnly(true);
			}
			
			// Send mail to studio
			pdStudioMail = factory.createBooleanData(EditAssetOrderPropertyId.ID_STUDIO_MAIL);
			// As with the supplier, only a brand-new order takes the stored studio mail and CC
			// choices.
			if (iorData == null && copyFromIor == null && codec != null)
				pdStudioMail.setValue(Boolean.valueOf(codec.sendStudioMail));
			else
				pdStudioMail.setValue(Boolean.valueOf(false));
			pdStudioMail.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgSendMail));
			addToGroup(STUDIO_GROUP_ID, pdStudioMail);

			// Studio cc
			pdStudioCC = factory.createBooleanData(EditAssetOrderPropertyId.ID_STUDIO_CC);
			if (iorData == null && copyFromIor == null && codec != null)
				pdStudioCC.setValue(Boolean.valueOf(codec.sendStudioCC));
			else
				pdStudioCC.setValue(Boolean.valueOf(false));
			pdStudioCC.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgCC));
			addToGroup(STUDIO_GROUP_ID, pdStudioCC);

			// Component group
			if (iorData == null && eleKeys != null && copyFromIor == null) {
				// The component group exists only for new, non-copied orders with element keys;
				// saveChanges reads these properties only when an element key is present, which
				// happens only in this case.
				addPropertiesGroup(new BridgePropertiesGroup(COMPONENT_GROUP_ID,
						resourceMgr.getText(ImageOrderResId.EditDlgCreateComponment)));
	
				pdPrintComponent = factory.createBooleanData(EditAssetOrderPropertyId.ID_PRINTCOMPONENT);
				pdPrintComponent.setValue(Boolean.valueOf(false));
				pdPrintComponent.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgPrint));
				addToGroup(COMPONENT_GROUP_ID, pdPrintComponent);

				pdInternetComponent = factory.createBooleanData(EditAssetOrderPropertyId.ID_INTERNETCOMPONENT);
				pdInternetComponent.setValue(Boolean.valueOf(false));
				pdInternetComponent.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgInternet));
				addToGroup(COMPONENT_GROUP_ID, pdInternetComponent);

				pdTemplate = factory.createTextData(EditAssetOrderPropertyId.ID_TEMPLATE);
				pdTemplate.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgTemplate));
				addToGroup(COMPONENT_GROUP_ID, pdTemplate);

				pdCategory = factory.createTextData(EditAssetOrderPropertyId.ID_CATEGORY);
				pdCategory.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgCategory));
				addToGroup(COMPONENT_GROUP_ID, pdCategory);

				pdGlobalLocal = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_GLOBAL_LOCAL, Boolean.class);
				List<IPropertyOption<Boolean>> glPropOptions = new ArrayList<IPropertyOption<Boolean>>();
				// "Global" is option 0 with value true and "Local" is option 1 with value false,
				// so the stored flag picks index 0 or 1.
				glPropOptions.add(new PropertyOption(resourceMgr.getText(ImageOrderResId.EditDlgGlobal), Boolean.valueOf(true)));
				glPropOptions.add(new PropertyOption(resourceMgr.getText(ImageOrderResId.EditDlgLocal), Boolean.valueOf(false)));
				pdGlobalLocal.setPropertyOptions(glPropOptions);
				// The stored global choice is used when a codec exists; otherwise "Global" is
				// preselected.
				if (iorData == null && copyFromIor == null && codec != null)
					pdGlobalLocal.setValue(glPropOptions.get(codec.global ? 0 : 1).getData());
				else
					pdGlobalLocal.setValue(glPropOptions.get(0).getData());
				addToGroup(COMPONENT_GROUP_ID, pdGlobalLocal);
			}

			addPropertiesGroup(BridgePropertiesGroup.userfieldsPropertiesGroup(locale));
			
			// The provider supplies the userfields tool that both init and saveChanges use for the
			// same property IDs.
			@SuppressWarnings("unchecked")
			UserfieldsTool2<IorData> tool =
					dataProvider.createUserfieldsTool(locale);
			
			// Userfields are built from the edited order, else the copy source, else a fresh
			// IorData, so new orders show empty userfields.
			List<IPropertyData<?>> userfields = tool.createUserfields(
					AssetOrderUserfieldPropertyId.USERFIELDS,
					Arrays.asList(iorData != null ? iorData : copyFromIor != null ? copyFromIor : new IorData())
				);
			for (IPropertyData<?> userfieldProperty : userfields) {
				addToGroup(
						"ID_USERFIELDS_FIELDS_GROUP",
						userfieldProperty);
			}
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new RuntimeException(ce);
		}
	}

	/**
	 * Only the supplier search is handled here; every other group action goes to DefaultPEModel.
	 */
	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
		// search button was pressed
		if (SUPPLIER_GROUP_ID.equals(groupId) && EditAssetOrderPropertyId.ID_SUPPLIER_SEARCH.name().equals(actionId)) {
			// Each filter is null when its field is empty, so the provider gets null for each
			// unused criterion.
			String company = null;
			Object val = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_COMPANY).getValue();
			if (val != null)
				company = (String) val;
			String contact = null;
			val = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_CONTACT).getValue();
			if (val != null)
				contact = (String) val;
			String phone = null;
			val = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_PHONE).getValue();
			if (val != null)
				phone = (String) val;
			String fax = null;
			val = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_FAX).getValue();
			if (val != null)
				fax = (String) val;
			String email = null;
			val = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_EMAIL).getValue();
			if (val != null)
				email = (String) val;
			// Favorites-only defaults to false when the checkbox has no value.
			boolean favoritesOnly = false;
			val = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_FAVORITESONLY).getValue();
			if (val != null)
				favoritesOnly = ((Boolean) val).booleanValue();
			// The cache is cleared first so it holds only the latest search result; the local list
			// declared below hides the field, which is why the loop writes through this.suppliers.
			suppliers.clear();
			List<AdrData> suppliers = dataProvider.getSuppliers(
					user,
					company,
					contact,
					phone,
					fax,
					email,
					favoritesOnly);
			List<IPropertyOption<AdrKeyObj>> adrPropOptions = new ArrayList<IPropertyOption<AdrKeyObj>>();
			for (AdrData adr : suppliers) {
				adrPropOptions.add(new PropertyOption(adr.getAdrbezc(), adr.createKeyObj()));
				this.suppliers.put(adr.createKeyObj(), adr);
			}
			// The selection is cleared before the options are replaced, so it never points at a
			// supplier missing from the new list; with results the first one is selected,
			// otherwise the value stays null.
			pdSupplier.setValue(null);
			pdSupplier.setPropertyOptions(adrPropOptions);
			if (suppliers.size() > 0)
				pdSupplier.setValue(adrPropOptions.get(0).getData());
		} else {
			super.handleGroupAction(groupId, actionId, additionalActionId);
		}
	}

	/**
	 * Returns the order keys, as decimal strings, of every order created or updated; in edit mode
	 * the list stays empty when nothing counts as changed.
	 */
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		ArrayList<String> newOrChangedKeys = new ArrayList<String>();
		if (iorData == null) {
			// create new order(s)
			Object val = getPropertyData(EditAssetOrderPropertyId.ID_NAME).getValue();
			// The entered name gets ".tif" appended and is made unique by the provider; for
			// example "Shoe" becomes "Shoe.tif" unless the provider alters it to avoid a clash.
			String fileName = (String) val;
			fileName = fileName + ".tif";
			fileName = dataProvider.makeUniqueName(fileName);

			val = getPropertyData(EditAssetOrderPropertyId.ID_BTY).getValue();
			BtyKeyObj btyKeyObj = (BtyKeyObj) val;
			val = getPropertyData(EditAssetOrderPropertyId.ID_STATUS).getValue();
			StaKeyObj staKeyObj = (StaKeyObj) val;
			// More than one element or article means each order gets its own generated name in the
			// loop below.
			boolean multiSel = (eleKeys != null && eleKeys.length > 1) || (artKeys != null && artKeys.length > 1);
			boolean supplierMail = false;
			boolean supplierCC = false;
			boolean studioMail = false;
			boolean studioCC = false;
			// This local iorData hides the field, which stays null in creation mode; after the
			// loop it holds the last order created.
			IorData iorData = null;
			// The loop runs once per element or article key, or exactly once without keys; setting
			// idx to -1 ends it.
			int idx = 0;
			while (idx > -1) {
				// The key at idx is taken from each array that is present, and null from each
				// missing array.
				ProKeyObj eleKey = eleKeys != null ? eleKeys[idx] : null;
				ArtKeyObj artKey = artKeys != null ? artKeys[idx] : null;
				// With several keys each order's name comes from its own element or article,
				// ignoring the "?" in the name field.
				if (multiSel) {
					fileName = dataProvider.getImageName(eleKey, artKey, locale);
					fileName = dataProvider.makeUniqueName(fileName + ".tif");
				}
				// A placeholder image record is created first, because the new order links to it
				// by its key.
				BldKeyObj newBldKey = dataProvider.createDummyImage(
						user,
						lfsUrl,
						user,
						password,
						fileName,
						btyKeyObj, 
						staKeyObj);

				iorData = new IorData();
				iorData.setIorbldkeyi(newBldKey.getBldkeyi());
				iorData.setIorbnunamc(user);

				// Studio and delivery type are mandatory, so their values are read without null
				// checks.
				val = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO).getValue();
				AdrKeyObj adrKeyObj = (AdrKeyObj) val;
				iorData.setIorpadkeyi(adrKeyObj.getAdrkeyi());

				val = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO_DELIVERYTYPE).getValue();
				PotKeyObj potKeyObj = (PotKeyObj) val;
				iorData.setIorpotkeyi(potKeyObj.getPotkeyi());

				val = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO_DATE).getValue();
				Date deliveryDate = (Date) val;
				iorData.setIortdud(deliveryDate);

				val = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO_BRIEFING).getValue();
				if (val != null) {
					String studioBriefing = (String) val;
					iorData.setIorpbrc(studioBriefing);
				}

				// Supplier, supply date and both briefings are optional and are only copied when
				// set.
				val = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER).getValue();
				if (val != null) {
					adrKeyObj = (AdrKeyObj) val;
					iorData.setIoradrkeyi(adrKeyObj.getAdrkeyi());
				}

				val = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_DATE).getValue();
				if (val != null) {
					Date supplyDate = (Date) val;
					iorData.setIordldd(supplyDate);
					// The supply date plus the provider's offset in days must not be later than
					// the delivery date; the check runs inside the loop, after this item's image
					// has been created.
					if (supplyDate != null && deliveryDate != null) {
						// sanity check that the supply date isn't too late
						Calendar cal = Calendar.getInstance();
						cal.setTime(deliveryDate);
						long deliveryTime = cal.getTimeInMillis();
						cal.setTime(supplyDate);
						long supplyTime = cal.getTimeInMillis();
						int supplyOffset = dataProvider.getSupplyOffset();
						// Worked example: an offset of 2 adds 2 * 86,400,000 ms; supply on the 9th
						// becomes the 11th, which is later than delivery on the 10th, so the
						// exception is thrown with "$" replaced by 2.
						supplyTime += supplyOffset * 24 * 60 * 60 * 1000;
						if (supplyTime > deliveryTime) {
							String msg = resourceMgr.getText(ImageOrderResId.ErrSupplyLate);
							msg = msg.replace("$", "" + supplyOffset);
							throw new ComoException(msg, ErrorType.INCONSISTENT_DATA);
						}
					}
				}

				val = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_BRIEFING).getValue();
				if (val != null) {
					String supplierBriefing = (String) val;
					iorData.setIorobrc(supplierBriefing);
				}

				// New orders take the provider's current date, status 0, and the catalog keys when
				// present.
				iorData.setIordord(dataProvider.getCurrentDate());
				iorData.setIorstas((short) 0);
				if (catTypeKey != null)
					iorData.setIorktykeyi(catTypeKey.getKtykeyi());
				if (catKey != null)
					iorData.setIorkatkeyi(catKey.getKatkeyi());

				// An element key wins over an article key; each stores its key, the object type
				// and the display name, and without either both keys and the type are set to 0.
				if (eleKey != null) {
					iorData.setIorprokeyi(eleKey.getProkeyi());
					iorData.setIorotys(BoztypEnum.BOZ_ELEMENT.value);
					iorData.setIoretxc(dataProvider.getEleName(new ProKeyObj[] { eleKey }));
				} else if (artKey != null) {
					iorData.setIorartkeyi(artKey.getArtkeyi());
					iorData.setIorotys(BoztypEnum.BOZ_ARTICLE.value);
					iorData.setIoratxc(dataProvider.getArtName(new ArtKeyObj[] { artKey }));
				} else {
					iorData.setIorartkeyi(0);
					iorData.setIorprokeyi(0);
					iorData.setIorotys((short) 0);
				}

				val = getPropertyData(EditAssetOrderPropertyId.ID_NOTIFY).getValue();
				// A user key with a name is matched against all users by key equality to get the
				// numeric user key; an empty name means no notification, and a group key is stored
				// directly.
				if (val instanceof BnuKeyObj bnuKey) {
					if (bnuKey.getBnunamc().length() > 0) {
						List<BnuData> users = dataProvider.getAllUsers();
						for (BnuData bnu : users) {
							if (bnu.createKeyObj().equals(val)) {
								iorData.setIornotkeyi(bnu.getBnukeyi());
								iorData.setIorntys(LagoDbObjType.DBOBJTYPE_BNU.value);
								break;
							}
						}
					} else {
						iorData.setIornotkeyi(0);
						iorData.setIorntys((short) 0);
					}
				} else if (val instanceof AgrKeyObj) {
					iorData.setIornotkeyi(((AgrKeyObj) val).getAgrkeyi());
					iorData.setIorntys(LagoDbObjType.DBOBJTYPE_AGR.value);
				}
				
				@SuppressWarnings("unchecked")
				UserfieldsTool2<IorData> tool =
						dataProvider.createUserfieldsTool(locale);

				// Each userfield property present in the model is copied onto the new order before
				// it is inserted.
				for (IPropertyId userFieldId : AssetOrderUserfieldPropertyId.USERFIELDS) {
					IPropertyData<?> ipd = getPropertyData(userFieldId);
					if (ipd != null) {
						tool.saveUserFieldProperty(ipd, Arrays.asList(iorData));
					}
				}

				// Inserting returns the new order's key, which is both returned to the caller and
				// used to reload the order below.
				IorKeyObj newIorKey = dataProvider.insertOrder(iorData);
				newOrChangedKeys.add(""+newIorKey.getIorkeyi());

				// Create component
				if (eleKey != null) {
					// Component properties are read only for an element key, which only occurs
					// when init created the component group; a component is made only if print or
					// internet is ticked.
					val = getPropertyData(EditAssetOrderPropertyId.ID_PRINTCOMPONENT).getValue();
					boolean print = ((Boolean) val).booleanValue();
					val = getPropertyData(EditAssetOrderPropertyId.ID_INTERNETCOMPONENT).getValue();
					boolean internet = ((Boolean) val).booleanValue();
					String template = "";
					val = getPropertyData(EditAssetOrderPropertyId.ID_TEMPLATE).getValue();
					if (val != null)
						template = (String) val;
					String category = "";
					val = getPropertyData(EditAssetOrderPropertyId.ID_CATEGORY).getValue();
					if (val != null)
						category = (String) val;
					val = getPropertyData(EditAssetOrderPropertyId.ID_GLOBAL_LOCAL).getValue();
					boolean global = ((Boolean) val).booleanValue();
					if (print || internet) {
						dataProvider.createPicComponent(eleKey, newBldKey, template, category, global, print, internet);
					}
				}
				
				// The mail flags are read on every pass; they also feed the codec after the loop.
				val = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_MAIL).getValue();
				supplierMail = val != null ? ((Boolean) val).booleanValue() : false;
	
				val = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_CC).getValue();
				supplierCC = val != null ? ((Boolean) val).booleanValue() : false;
	
				val = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO_MAIL).getValue();
				studioMail = val != null ? ((Boolean) val).booleanValue() : false;
	
				val = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO_CC).getValue();
				studioCC = val != null ? ((Boolean) val).booleanValue() : false;
				
				// Mails go out for each new order; the variant argument comes from the element,
				// else the article, else 0.
				dataProvider.sendMails(
						new IorData[] { iorData },
						supplierMail,
						supplierCC,
						studioMail,
						studioCC,
						lfsUrl,
						user,
						resourceMgr.getText(ImageOrderResId.DefaultMailSubject),
						eleKey != null ? eleKey.getProkavkeyi()
								: artKey != null ? artKey.getArtkavkeyi() : 0,
						"");
				// The inserted order is reloaded and the sent bits are set for the ticked mails,
				// then written back; for example flags 0 with both mails ticked become 0x03.
				iorData = dataProvider.getIorData(newIorKey);
				if (studioMail) {
					iorData.setIorsnds((short)(iorData.getIorsnds() | 0x01));
				}
				if (supplierMail) {
					iorData.setIorsnds((short)(iorData.getIorsnds() | 0x02));
				}
				dataProvider.updateIorData(iorData);

				// Termination example: with three element keys, idx becomes 1 and 2 and the loop
				// goes on, then 3 equals the length and idx turns to -1; without keys the first
				// pass ends the loop.
				idx++;
				if ((eleKeys != null && eleKeys.length == idx) || (artKeys != null && artKeys.length == idx)
						|| (eleKeys == null && artKeys == null)) {
					// that's all of them
					idx = -1;
				}
				
			}

			// A codec is created when none was loaded, so the first creation also creates the
			// stored config.
			if (codec == null)
				codec = new AssetOrderXmlCodec();
			
			// Only the asset type for the context used is replaced; the stored types of the other
			// two contexts keep their values.
			if (eleKeys != null && eleKeys.length > 0) {
				codec.eleContextAssetType = btyKeyObj;
			} else if (artKeys != null && artKeys.length > 0) {
				codec.artContextAssetType = btyKeyObj;
			} else {
				codec.noContextAssetType = btyKeyObj;
			}
			val = getPropertyData(EditAssetOrderPropertyId.ID_WORKPLAN).getValue();
			codec.workplan = (AbpKeyObj) val;
			codec.status = staKeyObj;
			codec.sendSupplierMail = supplierMail;
			codec.sendSupplierCC = supplierCC;
			codec.sendStudioMail = studioMail;
			codec.sendStudioCC = studioCC;
			// Studio and delivery type come from the last created order; all orders of one save
			// take them from the same properties.
			codec.studio = new AdrKeyObj(iorData.getIorpadkeyi());
			codec.deliveryType = new PotKeyObj(iorData.getIorpotkeyi());
			// A user is stored with group key 0, or a group with an empty user name, matching the
			// check order in init; notifyWhenDone is cleared so the e-mail match in init is
			// skipped next time.
			DataSetKey key = (DataSetKey) getPropertyData(EditAssetOrderPropertyId.ID_NOTIFY).getValue();
			if (key instanceof BnuKeyObj) {
				codec.notifyUser = (BnuKeyObj) key;
				codec.notifyGroup = new AgrKeyObj(0);
			} else if (key instanceof AgrKeyObj) {
				codec.notifyUser = new BnuKeyObj("");
				codec.notifyGroup = (AgrKeyObj) key;
			}
			codec.notifyWhenDone = "";
			// The global choice is only stored when the component group exists.
			if (getPropertyData(EditAssetOrderPropertyId.ID_GLOBAL_LOCAL) != null) {
				val = getPropertyData(EditAssetOrderPropertyId.ID_GLOBAL_LOCAL).getValue();
				codec.global = ((Boolean) val).booleanValue();
			}
            // The encoded config is written as UTF-8 bytes, matching how init decodes it.
            dataProvider.setUserConfig(
            		user, 
            		UserConfigObjectNameEnum.WEB_IMAGE, 
            		LAST_CONFIG_NAME, 
            		UserConfigTypeEnum.ASSET_ORDER_CONFIG_TYPE, 
            		codec.encode().getBytes(StandardCharsets.UTF_8));
		} else {
			// edit existing order
			IPropertyData pd = null;
			// Edit mode copies only the properties reported as changed into the stored order, so
			// unchanged fields keep their stored values.
			boolean somethingChanged = false;
			pd = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER);
			if (pd.isChanged()) {
				AdrKeyObj adrKeyObj = (AdrKeyObj) pd.getValue();
				iorData.setIoradrkeyi(adrKeyObj.getAdrkeyi());
				somethingChanged = true;
			}
			pd = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_DATE);
			// Both dates are read whether or not they changed, because the date check below uses
			// the current values.
			Date supplyDate = (Date) pd.getValue();
			if (pd.isChanged()) {
				iorData.setIordldd(supplyDate);
				somethingChanged = true;
			}
			pd = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_BRIEFING);
			if (pd.isChanged()) {
				String supplierBriefing = (String) pd.getValue();
				iorData.setIorobrc(supplierBriefing);
				somethingChanged = true;
			}
			pd = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO);
			if (pd.isChanged()) {
				AdrKeyObj adrKeyObj = (AdrKeyObj) pd.getValue();
				iorData.setIorpadkeyi(adrKeyObj.getAdrkeyi());
				somethingChanged = true;
			}
			pd = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO_DELIVERYTYPE);
			if (pd.isChanged()) {
				PotKeyObj potKeyObj = (PotKeyObj) pd.getValue();
				iorData.setIorpotkeyi(potKeyObj.getPotkeyi());
				somethingChanged = true;
			}
			pd = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO_DATE);
			Date deliveryDate = (Date) pd.getValue();
			if (pd.isChanged()) {
				iorData.setIortdud(deliveryDate);
				somethingChanged = true;
			}
			pd = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO_BRIEFING);
			if (pd.isChanged()) {
				String studioBriefing = (String) pd.getValue();
				iorData.setIorpbrc(studioBriefing);
				somethingChanged = true;
			}
			somethingChanged = true;
			// The notify selection is always applied again from the current value, with the same
			// mapping as in creation.
			pd = getPropertyData(EditAssetOrderPropertyId.ID_NOTIFY);
			Object val = pd.getValue();
			if (val instanceof BnuKeyObj bnuKey) {
				if (bnuKey.getBnunamc().length() > 0) {
					List<BnuData> users = dataProvider.getAllUsers();
					for (BnuData bnu : users) {
						if (bnu.createKeyObj().equals(val)) {
							iorData.setIornotkeyi(bnu.getBnukeyi());
							iorData.setIorntys(LagoDbObjType.DBOBJTYPE_BNU.value);
							break;
						}
					}
				} else {
					iorData.setIornotkeyi(0);
					iorData.setIorntys((short) 0);
				}
			} else if (val instanceof AgrKeyObj) {
				iorData.setIornotkeyi(((AgrKeyObj) val).getAgrkeyi());
				iorData.setIorntys(LagoDbObjType.DBOBJTYPE_AGR.value);
			}
			
			@SuppressWarnings("unchecked")
			UserfieldsTool2<IorData> tool =
					dataProvider.createUserfieldsTool(locale);

			// Only changed userfields are written to the order.
			for (IPropertyId userFieldId : AssetOrderUserfieldPropertyId.USERFIELDS) {
				pd = getPropertyData(userFieldId);
				if (pd != null && pd.isChanged()) {
					tool.saveUserFieldProperty(pd, Arrays.asList(iorData));
					somethingChanged = true;
				}
			}
			
			// The same check as in creation: supply date plus offset days must not pass the
			// delivery date.
			if (supplyDate != null && deliveryDate != null) {
				// sanity check that the supply date isn't too late
				Calendar cal = Calendar.getInstance();
				cal.setTime(deliveryDate);
				long deliveryTime = cal.getTimeInMillis();
				cal.setTime(supplyDate);
				long supplyTime = cal.getTimeInMillis();
				int supplyOffset = dataProvider.getSupplyOffset();
				supplyTime += supplyOffset * 24 * 60 * 60 * 1000;
				if (supplyTime > deliveryTime) {
					String msg = resourceMgr.getText(ImageOrderResId.ErrSupplyLate);
					msg = msg.replace("$", "" + supplyOffset);
					throw new ComoException(msg, ErrorType.INCONSISTENT_DATA);
				}
			}

			// Each ticked mail or CC box triggers a resend, whatever was sent before.
			pd = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_MAIL);
			val = pd.getValue();
			boolean supplierMail = val != null ? ((Boolean) val).booleanValue() : false;

			pd = getPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER_CC);
			val = pd.getValue();
			boolean supplierCC = val != null ? ((Boolean) val).booleanValue() : false;

			pd = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO_MAIL);
			val = pd.getValue();
			boolean studioMail = val != null ? ((Boolean) val).booleanValue() : false;

			pd = getPropertyData(EditAssetOrderPropertyId.ID_STUDIO_CC);
			val = pd.getValue();
			boolean studioCC = val != null ? ((Boolean) val).booleanValue() : false;

			// Mails go out only if at least one box is ticked; the variant comes from the provider
			// for this order, and the sent bits are set as in creation.
			if (studioMail || studioCC || supplierMail || supplierCC) {
				dataProvider.sendMails(
						new IorData[] { iorData },
						supplierMail,
						supplierCC,
						studioMail,
						studioCC,
						lfsUrl,
						user,
						resourceMgr.getText(ImageOrderResId.DefaultMailSubject),
						dataProvider.getVariantForResendingMail(iorData),
						"");
				if (studioMail) {
					iorData.setIorsnds((short)(iorData.getIorsnds() | 0x01));
				}
				if (supplierMail) {
					iorData.setIorsnds((short)(iorData.getIorsnds() | 0x02));
				}
				somethingChanged = true;
			}
				
			// The order is stored and its key returned only when something counts as changed.
			if (somethingChanged) {
				dataProvider.updateIorData(iorData);
				newOrChangedKeys.add(""+iorData.getIorkeyi());
			}
		}
		return newOrChangedKeys;
	}

	/**
	 * No property change forces an early submit of other properties, so an empty list is returned
	 * for every property.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return Collections.emptyList();
	}

	/**
	 * Copies the properties from DefaultPEModel into a new list typed as IPropertyId.
	 */
	@Override
	public List<IPropertyId> getAllProperties() {
		@SuppressWarnings("unchecked")
		Collection<? extends IPropertyId> allArtps = super.getAllProperties();
		List<IPropertyId> returnList = new ArrayList<IPropertyId>();
		for (IPropertyId propertyId : allArtps) {
			returnList.add(propertyId);
		}
		return returnList;
	}
	
	/**
	 * Updates the list of status textual options based on the selected workplan.
	 */
	private void updateStatus() throws ComoException {
		// Reads the current workplan, so pdWorkplan and pdStatus must exist; it runs from init and
		// after each workplan change.
		AbpKeyObj workplan = pdWorkplan.getValue();
		List<StaData> status = dataProvider.getStatus(workplan);
		List<IPropertyOption<StaKeyObj>> staPropOptions = new ArrayList<IPropertyOption<StaKeyObj>>();
		for (StaData sta : status)
			staPropOptions.add(new PropertyOption(sta.getStabezc(), sta.createKeyObj()));
		pdStatus.setPropertyOptions(staPropOptions);
		// The status stored in the codec is preferred by key, else the first status is used; an
		// empty status list clears the options and leaves the old value.
		if (status.size() > 0) {
			int pos = 0;
			if (codec != null) {
				for (int i = 0; i < staPropOptions.size(); i++) {
					if (staPropOptions.get(i).getData().getStakeys() == codec.status.getStakeys())
						pos = i;
				}
			}
			pdStatus.setValue(staPropOptions.get(pos).getData());
		}
	}
	
	/**
	 * Updates the display of supplier details based on the currently selected supplier.
	 */
	private void updateSupplierDetails() {
		AdrData adrData = null;
		// Details come only from the suppliers cache; a null selection or an unknown key blanks
		// all three lines.
		AdrKeyObj adrKey = pdSupplier.getValue();
		if (adrKey != null)
			adrData = suppliers.get(adrKey);
		if (adrData != null) {
			pdSupplierDetails1.setValue(adrData.getAdrconc());
			// Line breaks in the address become ", ", so "A\nB" is shown as "A, B".
			pdSupplierDetails2.setValue(adrData.getAdrad1c().replace("\n", ", "));
			pdSupplierDetails3.setValue(adrData.getAdrphoc());
		} else {
			pdSupplierDetails1.setValue("");
			pdSupplierDetails2.setValue("");
			pdSupplierDetails3.setValue("");
		}
	}
	
	/**
	 * 	Load all studios.
	 */
	private void loadStudios() throws ComoException {
		// Rebuilds both the studio cache and the popup options; the local list hides the field,
		// and the edited order's studio key, or 0, is passed to the provider.
		studios.clear();
		List<AdrData> studios = dataProvider.getStudios(
				user,
				iorData != null ? iorData.getIorpadkeyi() : 0);
		List<IPropertyOption<AdrKeyObj>> adrPropOptions = new ArrayList<IPropertyOption<AdrKeyObj>>();
		for (AdrData adr : studios) {
			adrPropOptions.add(new PropertyOption(adr.getAdrbezc(), adr.createKeyObj()));
			this.studios.put(adr.createKeyObj(), adr);
		}
		pdStudio.setPropertyOptions(adrPropOptions);
	}
	
	/**
	 * Updates the display of studio details based on the currently selected studio.
	 */
	private void updateStudioDetails() {
		// Unlike the supplier version, a missing selection or an unknown studio leaves the
		// previous detail texts unchanged.
		AdrKeyObj adrKey = pdStudio.getValue();
		if (adrKey == null)
			return;
		AdrData adrData = studios.get(adrKey);
		if (adrData == null)
			return;
		pdStudioDetails1.setValue(adrData.getAdrconc());
		pdStudioDetails2.setValue(adrData.getAdrad1c().replace("\n", ", "));
		pdStudioDetails3.setValue(adrData.getAdrphoc());
	}

	/**
	 * Dispatches change events by source ID to the matching refresh method; only workplan,
	 * supplier and studio register this model as listener.
	 */
	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		try {
			if (event.getSourceId().equals(EditAssetOrderPropertyId.ID_WORKPLAN)) {
				updateStatus();
			} else if (event.getSourceId().equals(EditAssetOrderPropertyId.ID_SUPPLIER)) {
				updateSupplierDetails();
			} else if (event.getSourceId().equals(EditAssetOrderPropertyId.ID_STUDIO)) {
				updateStudioDetails();
			}
		} catch (ComoException ce) {
			// A failure while reloading status options is logged and rethrown unchecked, since the
			// listener method declares no checked exception.
			Logger.APPLICATION.error(ce);
			throw new RuntimeException(ce);
		}
	}

    /**
     * Model id to be used for screen objects if this model runs on the client.
     */
    @Override
    public ConfigurableUiItem getModelConfigurationId() {
        // Returns the fixed MODEL_ID, the configuration ID of this model's screen objects.
        return MODEL_ID;
    }
}
