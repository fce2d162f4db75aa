/*
 * Drives a property-editor dialog that creates or edits one user-defined field described by a
 * UserfieldDescriptor, for FdfKeyObj, FtyKeyObj or PtyKeyObj keys chosen by the static factory
 * methods. The constructor loads the descriptor and builds up to three groups of property data
 * (main, assignment settings, additional field presets), which fill in the descriptor's values
 * only when init() runs. After that, propertyChanged reacts to user edits by showing, hiding,
 * locking or clearing related properties, mostly through handleTypePopup, handleMenu and the
 * checkbox handlers. saveChanges copies the property values back into the shared descriptor
 * through fillFieldFromPropertyDatas, saves it through the data provider, applies menu, mandatory,
 * scope and timestamp follow-ups on one cursor, and returns a FieldDefModel or the key. Callers
 * must run the constructor, then init, then saveChanges, because each step reads state the
 * previous one set.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.articletype.handler.ArticleTypeHandler;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.element.ElementScopeTools;
import com.drasalor.lago.lfc.fields.handler.FieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefConverter;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.lfc.interaction.composed.Composable;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEView;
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
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ScriptContentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptSyntaxChecker;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptUtils;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.property.PropertyCreator;
import com.drasalor.lago.lfc.propertytype.PropertyTypeLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.MenuTypeEnum;
import com.drasalor.lago.resources.enum2resource.FieldScopeEnum2Resource;
import com.drasalor.lago.resources.enum2resource.FieldTypesEnum2Resource;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.views.common.IAdminField;
import com.drasalor.webservices.common.lfc.articleprops.ArtPropModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Model class for interaction to create or edit an user defined field
 */
public class EditUserFieldModel<T extends DataSetKey> extends DefaultPEModel implements IRemotelyAccessedPEModel, IPropertyChangeListener,
                                                                                        Composable<IPEModel> {

	/**
	 * Returned unchanged by getModelConfigurationId.
	 */
	private IConfigurableUiItem modelConfigurationId;

	public static final String ID_GROUP_MAIN = "ID_GROUP_MAIN";
	public static final String ID_GROUP_ASSIGNMENT_SETTINGS = "ID_GROUP_ASSIGNMENT_SETTINGS";
	public static final String ID_GROUP_ADDITIONAL_FIELDS_PRESET = "ADDITIONAL_FIELDS_PRESET";

	/**
	 * Value of the extra menu option that init() appends after every FieldTypesEnum value in the
	 * type popup. fillFieldFromPropertyDatas never stores it as a datatype; it maps it to the
	 * chosen menu's type, so it must differ from every FieldTypesEnum value or a real type would
	 * be treated as a menu.
	 */
	public static final int MENU_FIELD_TYPE = 20;

	/**
	 * Id of the invisible group action added in fillMainGroup; handleGroupAction routes it to
	 * createAssignment.
	 */
	private static final String ASSIGN_ACTION = "assignAction";
	/**
	 * Table names are read once from fresh dataset instances: ELEMENT_TABLE restricts scope
	 * options in init, and the other two decide in isFieldGlobal which menus may be offered.
	 */
	private static final String ELEMENT_TABLE = new ProData().getTabName();
	private static final String GENERIC_PROPERTY_TABLE = new PtyData().getTabName();
	private static final Set<String> GLOBAL_TABLES_NAMES = new HashSet<String>(Arrays.asList(new BldData().getTabName(), new DepData().getTabName(),
	                                                                                         new RfpData().getTabName(), new KatData().getTabName(),
	                                                                                         new KvtData().getTabName()));

	private final ResourceMgr resMgr;
	private final IEditUserFieldDataProvider<T> dataProvider;
	private final IScriptContentDataProvider scriptContentDataProvider;
	private final KtyKeyObj catalogTypeKey;
	/**
	 * Not final because fillFieldFromPropertyDatas replaces it with the key returned by saveField,
	 * which is how a new field gets its key before the follow-up steps in saveChanges run.
	 */
	private T fieldKey;
	private final HirKeyObj categoryKey;
	private final DataSetKey masterObjKey;
	/**
	 * The one descriptor read by init and the handlers and written by fillFieldFromPropertyDatas;
	 * its fields are changed in place, so every step sees the latest edits.
	 */
	private final UserfieldDescriptor field;
	/**
	 * Fixed in the constructor before fillModel runs, because several properties and defaults
	 * depend on whether the field already exists.
	 */
	private final boolean isNew;
	/**
	 * True when a FAZ row exists for exactly this aty key and fty key, not merely one inherited
	 * from a parent in the hierarchy.
	 */
	private final boolean hasItsOwnFaz;

	/**
	 * Held by init for its whole run; propertyChanged waits at most 500 ms for it from other
	 * threads. Being reentrant, it does not block change events fired on the thread that is
	 * running init.
	 */
	private final Lock initLock = new ReentrantLock();
	/**
	 * Taken with tryLock in handleMenuCheckboxes so a second thread toggling the other menu
	 * checkbox at the same time skips its exclusion step instead of waiting.
	 */
	private final Lock menuLock = new ReentrantLock();
	/**
	 * Set by detectPreSaveMsg and returned by getPreSaveMessage; null means the save needs no
	 * confirmation text.
	 */
	private String presaveMsg = null;
	private final IMenuChecker<T> menuChecker;
	private final IMasterAccessor masterAccessor;

	private IPropertyData<String> nameEditor;
	private IPopupPropertyData<Integer> menuPopup;
	private IPopupPropertyData<Integer> typePopup;
	/**
	 * Type value for which the type change warning was last shown; the dialog listener resets it
	 * to null once the user answers.
	 */
	private Integer previousTypePropertyChangeValue = null;
	private ITypedPropertyData<Integer> lengthEditor;
	private IPropertyData<Boolean> multipleValuesCheckbox;
	private IPropertyData<Boolean> manualValuesCheckbox;
	private final IPEView peView;
	/**
	 * Not final because the constructor turns it off when the FAZ row found in the hierarchy was
	 * defined for an aty key other than masterObjKey's.
	 */
	private boolean showAssignmentGroup;
	private boolean showAdditionalFieldsPresetGroup;
	
	/**
	 * Creates every property data object in this model.
	 */
	final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	// ------------------------------ FOR ArticleType ------------------------------
	private final List<UserFieldPropertyId> fixedFieldIndices;
	/**
	 * These assignment-group properties exist only when showAssignmentGroup is true, and
	 * fazNotEmptyCB only when the descriptor also has featureNotEmpty; otherwise they stay null.
	 */
	private ITypedPropertyData<Boolean> fazMandatoryCB;
	private ITypedPropertyData<Boolean> fazNotEmptyCB; 
	private IPopupPropertyData<Integer> fazMenuPresetList;
	private ITypedPropertyData<Boolean> fazMenuEditableCB;
	private ITypedPropertyData<Boolean> fazMenuManuallyAllowedCB;
	private ITypedPropertyData<Boolean> fazMenuMultipleValuesAllowedCB;
	// ------------------------------ FOR ArticleType ------------------------------
	private final AtyKeyObj articleTypeKey;
	/**
	 * Set in the constructor for FdfKeyObj fields the data provider refuses to let be edited; init
	 * applies it last so it overrides all earlier read-only choices.
	 */
	private boolean readOnlyMode = false;
	/**
	 * Created only when the script feature is on and a script content data provider exists; it
	 * wraps scriptContentPropertyData.
	 */
	private IPropertyData<String> textFieldWithEditButton;
	private ScriptContentPropertyData scriptContentPropertyData;
	/**
	 * Maps the AttrUsrFld1 to AttrUsrFld5 tags to their configured names; stays null when the
	 * configuration returns no tags, which also disables the preset group.
	 */
	private Map<String, String> attributeTagToName;

	/**
	 * Builds a model for an FdfKeyObj field with the user field menu checker, no category key, no
	 * aty key and neither optional group.
	 */
	public static EditUserFieldModel<FdfKeyObj> createForUserField(IConfigurableUiItem modelConfigurationId, IMasterAccessor masterAccessor,
	                                                               IEditUserFieldDataProvider<FdfKeyObj> dataProvider,
	                                                               IScriptContentDataProvider scriptContentDataProvider, KtyKeyObj catalogTypeKey,
	                                                               FdfKeyObj fieldKey, GenericPropertyOwnerEnum objectType, DataSetKey masterObjKey,
	                                                               IPEView peView) {
		return new EditUserFieldModel<FdfKeyObj>(modelConfigurationId, masterAccessor, dataProvider, scriptContentDataProvider, catalogTypeKey, fieldKey,
		                                         objectType, masterObjKey, null, new IMenuChecker.UserfieldMenuChecker(), peView, false, false, null);
	}

	/**
	 * Like createForUserField but with no script provider, catalog type key, object type or master
	 * key, so the script property falls back to a plain text editor.
	 */
	public static EditUserFieldModel<FdfKeyObj> createForMediaUserField(IConfigurableUiItem modelConfigurationId, IMasterAccessor masterAccessor,
	                                                                    IEditUserFieldDataProvider<FdfKeyObj> dataProvider, FdfKeyObj fieldKey,
	                                                                    IPEView peView) {
		return new EditUserFieldModel<FdfKeyObj>(modelConfigurationId, masterAccessor, dataProvider, null, null, fieldKey, null, null, null,
		                                         new IMenuChecker.UserfieldMenuChecker(), peView, false, false, null);
	}

	/**
	 * The only factory that passes an aty key, a category key and the caller's choice of the
	 * assignment and preset groups; both groups still depend on the data checked in the
	 * constructor.
	 */
	public static EditUserFieldModel<FtyKeyObj> createForPropertyType(IConfigurableUiItem modelConfigurationId, IMasterAccessor masterAccessor,
	                                                                  IEditUserFieldDataProvider<FtyKeyObj> dataProvider, KtyKeyObj catalogTypeKey,
	                                                                  FtyKeyObj propertyTypeKey, HirKeyObj categoryKey,
	                                                                  GenericPropertyOwnerEnum objectType, DataSetKey masterObjKey, IPEView peView,
	                                                                  AtyKeyObj atyKey, ScriptContentDataProvider scriptContentDataProvider,
	                                                                  boolean showAssignmentGroup, boolean showAdditionalFieldsPresetsGroup) {
		return new EditUserFieldModel<FtyKeyObj>(modelConfigurationId, masterAccessor, dataProvider, scriptContentDataProvider, catalogTypeKey,
		                                         propertyTypeKey, objectType, masterObjKey, categoryKey, new IMenuChecker.PropertyMenuChecker(),
		                                         peView, showAssignmentGroup, showAdditionalFieldsPresetsGroup, atyKey);
	}

	/**
	 * Builds a model for a PtyKeyObj generic property type with the generic property menu checker
	 * and without the optional groups.
	 */
	public static EditUserFieldModel<PtyKeyObj> createForGenericPropertyType(IConfigurableUiItem modelConfigurationId, IMasterAccessor masterAccessor,
	                                                                         IEditUserFieldDataProvider<PtyKeyObj> dataProvider,
	                                                                         KtyKeyObj catalogTypeKey, PtyKeyObj propTypeKey,
	                                                                         GenericPropertyOwnerEnum objectType, DataSetKey masterObjKey,
	                                                                         IPEView peView) {
		EditUserFieldModel<PtyKeyObj> ret = new EditUserFieldModel<PtyKeyObj>(modelConfigurationId, masterAccessor, dataProvider, null, catalogTypeKey,
		                                                                      propTypeKey, objectType, masterObjKey, null,
		                                                                      new IMenuChecker.GenenicPropertyChecker(), peView, false, false, null);
		return ret;
	}

	/**
	 * Loads the central configuration tags, the FAZ rows for FtyKeyObj keys and the descriptor,
	 * decides read-only mode and group visibility, then builds all groups. Property values are
	 * filled in later by init().
	 */
	private EditUserFieldModel(IConfigurableUiItem modelConfigurationId, IMasterAccessor masterAccessor,
	                           IEditUserFieldDataProvider<T> dataProvider, IScriptContentDataProvider scriptContentDataProvider, KtyKeyObj catalogTypeKey,
	                           T fieldKey, GenericPropertyOwnerEnum objectType, DataSetKey masterObjKey, HirKeyObj categoryKey, IMenuChecker<T> menuChecker,
	                           IPEView peView, boolean mayShowAssignmentGroup, boolean showAdditionalFieldsPresetsGroup, AtyKeyObj atyKey) {
		this.modelConfigurationId = modelConfigurationId;
		this.masterAccessor = masterAccessor;
		this.dataProvider = dataProvider;
		this.scriptContentDataProvider = scriptContentDataProvider;
		this.menuChecker = menuChecker;
		// A missing view is replaced by a CompatibilityPEView built on this model, so
		// masterAccessor must be non-null in every case.
		this.peView = peView != null ? peView : new CompatibilityPEView(masterAccessor.getLocale(), this, ID_GROUP_MAIN);
		this.resMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
		this.fixedFieldIndices = new ArrayList<UserFieldPropertyId>();
		this.catalogTypeKey = catalogTypeKey;
		this.fieldKey = fieldKey;
		this.masterObjKey = masterObjKey;
		this.categoryKey = categoryKey;
		// Must come before fillModel, which uses isNew to choose which checkboxes to create and
		// which defaults the assignment group gets.
		this.isNew = this.dataProvider.isNew(this.catalogTypeKey, this.fieldKey);
		this.showAssignmentGroup = mayShowAssignmentGroup;
		this.articleTypeKey = atyKey;
		FazData itsOwnFaz = null;
		// The cursor is only needed for the exact FAZ row lookup and is closed at the end of the
		// block. A ComoException is only logged, so the model is still built, with no tag map and
		// hasItsOwnFaz false.
		try (SQLAccess sqlAccess = this.dataProvider.getCursorFactory().getCursor()) {
			IAccessor centralConfigLoader = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
			// The result alternates tag and value, so its length must be even, which SafeGuard
			// checks. For example ["AttrUsrFld1","Colour","Other","X"] yields the map
			// {AttrUsrFld1=Colour}, because only the five AttrUsrFld tags are kept.
			String[] tagsAndValues = centralConfigLoader.getTags("LAGO", "AttributeTypes");
			if (tagsAndValues.length > 0) {
				SafeGuard.isTrue(tagsAndValues.length % 2 == 0, "The string array is expected to bear key/value pairs.");
				attributeTagToName = new HashMap<String, String>();
				for (int i = 0; i < tagsAndValues.length; i += 2) {
					String theTag = tagsAndValues[i];
					if(theTag.equals("AttrUsrFld1") || theTag.equals("AttrUsrFld2") || 
					   theTag.equals("AttrUsrFld3") || theTag.equals("AttrUsrFld4") || 
					   theTag.equals("AttrUsrFld5")) {
						attributeTagToName.put(theTag, tagsAndValues[i + 1]);	
					}
				}
			}
			// The preset group needs both the caller's flag and at least one configured AttrUsrFld
			// tag; a null or empty map turns it off.
			this.showAdditionalFieldsPresetGroup = showAdditionalFieldsPresetsGroup && attributeTagToName != null && !attributeTagToName.isEmpty();
			if (fieldKey instanceof FtyKeyObj) {
				FtyKeyObj ftyKeyObj = (FtyKeyObj)fieldKey;
				FazAtyFtyKeyObj fazKey = new FazAtyFtyKeyObj(articleTypeKey.getAtykeyi(), ftyKeyObj.getFtykeyi());
				// An exact row lookup by (atykeyi, ftykeyi), unlike lookForFazKeyInHierachy below,
				// which also searches parent aty keys.
				itsOwnFaz = (FazData)DataSetTools.getRow(sqlAccess, fazKey);
			}
		}
		catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		this.hasItsOwnFaz = (itsOwnFaz != null);
		FazData fazData = null;
		if (fieldKey instanceof FtyKeyObj) {
			FtyKeyObj ftyKeyObjForFazData = (FtyKeyObj)fieldKey;
			// May return a row inherited from a parent aty key, or null; the data provider gets it
			// so the descriptor can carry the FAZ settings that apply to this aty key.
			fazData = lookForFazKeyInHierachy(articleTypeKey.getAtykeyi(), ftyKeyObjForFazData.getFtykeyi());
		}
		this.field = this.dataProvider.getField(this.catalogTypeKey, this.fieldKey, objectType, this.masterObjKey, fazData);
		if (fieldKey instanceof FdfKeyObj) {
			final FdfKeyObj fdfKey = (FdfKeyObj)fieldKey;
			// Only FdfKeyObj fields are checked for edit rights here; other key types are never
			// put in read-only mode by this flag.
			readOnlyMode = !this.dataProvider.mayEditField(this.catalogTypeKey, this.field);
			if (AezData.getAezFieldName(9).equals(fdfKey.getFdffldc())) {
				// The name of this field is fixed
				field.editableName = false;
			}
		}
		else {
			// An inherited row has a fazatykeyi that differs from masterObjKey's atykeyi; the
			// assignment group is then hidden so this model does not edit another aty key's
			// settings.
			if (showAssignmentGroup && (fazData != null)) {
				if ((masterObjKey instanceof AtyKeyObj) && (fazData.getFazatykeyi() != ((AtyKeyObj)masterObjKey).getAtykeyi())) {
					showAssignmentGroup = false;
				}
			}
		}
		// dirty is reset so that building the groups does not count as a user change.
		fillModel(this, this.field);
		dirty = false;
	}

	/**
	 * Follows ftyftykeyi parent links until one is 0, then reads that root type's FAZ row for the
	 * given atykeyi. Example: fty 7 with parent 3, whose parent is 0, loads (atykeyi, 3). Returns
	 * true only if that row exists and its fazmans is non-zero. The parent chain must end at 0 or
	 * the loop does not stop.
	 */
	private Boolean lookMandatoryValuesInRootOfHierarchy(int atykeyi, int ftykeyi) {
		FtyKeyObj ftyKeyObj = new FtyKeyObj(ftykeyi);
		FtyData ftyData = (FtyData)dataProvider.load(ftyKeyObj);
		while(ftyData.getFtyftykeyi() != 0) {
			ftyKeyObj = new FtyKeyObj(ftyData.getFtyftykeyi());
			ftyData = (FtyData)dataProvider.load(ftyKeyObj);
		}
		FazAtyFtyKeyObj fazKey = new FazAtyFtyKeyObj(atykeyi, ftyData.getFtykeyi());
		FazData fazData = (FazData)dataProvider.load(fazKey);
		return fazData != null && fazData.getFazmans() != 0;
	}
	
	/**
	 * Looks up (atykeyi, ftykeyi), and when no row exists retries with the parent atykeyi until a
	 * row is found or the parent key is not positive. Example: aty 12 without a row, parent 4 with
	 * a row, returns the row of aty 4; if aty 4's parent is 0 and it has no row, the result is
	 * null.
	 */
	private FazData lookForFazKeyInHierachy(int atykeyi, int ftykeyi) {
		FazAtyFtyKeyObj fazKey = new FazAtyFtyKeyObj(atykeyi, ftykeyi);
		FazData typeAssignmentData = (FazData)dataProvider.load(fazKey);
		if (null == typeAssignmentData) {
			AtyKeyObj atyKey = new AtyKeyObj(atykeyi);
			AtyData atyData = (AtyData)dataProvider.load(atyKey);
			if(atyData.getAtyatykeyi() > 0) {
				typeAssignmentData = lookForFazKeyInHierachy(atyData.getAtyatykeyi(), ftykeyi);
			}
		}
		return typeAssignmentData;
	}

	/**
	 * Makes this model the change listener for each given property so propertyChanged sees its
	 * edits.
	 */
	private void registerPropertyChangeListenerAt(final IPropertyData<?>... properties) {
		for(IPropertyData<?> property : properties) {
			property.addPropertyChangeListener(this);
		}
	}

	/**
	 * The main group must be built first, because the assignment group looks up the main group's
	 * NotEmptyCheckbox and shares menuPopup with it.
	 */
	private void fillModel(DefaultPEModel model, UserfieldDescriptor data) {
		fillMainGroup(model, data);
		fillAssignmentGroup(model, data);
		fillAdditionalFieldsPresetGroup(model);
	}

	/**
	 * Creates every main group property for the features the descriptor reports. Only those passed
	 * to addToGroup are shown at once; menuPopup, the two menu checkboxes and lengthEditor are
	 * only created here and are added or removed later by showMenuPopup and showLengthEditor.
	 * Values are set in init.
	 */
	private void fillMainGroup(DefaultPEModel model, UserfieldDescriptor data) {
		BridgePropertiesGroup mainGroup = new BridgePropertiesGroup(ID_GROUP_MAIN, resMgr.getText(EditUserFieldResId.MainGroup));
		mainGroup.setOpened(true);
		model.addPropertiesGroup(mainGroup);
		ITypedPropertyData<String> namePropertyData;
		namePropertyData = FACTORY.createTextData(UserFieldPropertyId.NameEditor);
		model.addToGroup(ID_GROUP_MAIN, namePropertyData);
		namePropertyData.addValidator(new MandatoryValidator<String>(masterAccessor.getLocale()));
		namePropertyData.setDefaultName(resMgr.getText(EditUserFieldResId.NameEditor));
		nameEditor = namePropertyData;
		IPopupPropertyData<Integer> typePropertyData = FACTORY.createPopupPropertyData(UserFieldPropertyId.TypePopup, Integer.class);
		model.addToGroup(ID_GROUP_MAIN, typePropertyData);
		typePropertyData.setDefaultName(resMgr.getText(EditUserFieldResId.TypePopup));
		typePopup = typePropertyData;
		typePopup.addValidator(new TypeValidator(resMgr.getText(EditUserFieldResId.ErrorMsgTypeNotSpecified)));
		// The scope popup is not kept in a field; init, fillFieldFromPropertyDatas and
		// propagateScope look it up by id.
		if(data.getCapabilities().featureScope) {
			IPopupPropertyData<Integer> scopePopup = FACTORY.createPopupPropertyData(UserFieldPropertyId.ScopePopup, Integer.class);
			model.addToGroup(ID_GROUP_MAIN, scopePopup);
			scopePopup.setDefaultName(resMgr.getText(EditUserFieldResId.ScopePopup));
		}
		menuPopup = FACTORY.createPopupPropertyData(UserFieldPropertyId.MenuPopup, Integer.class);
		menuPopup.setDefaultName(resMgr.getText(EditUserFieldResId.MenuPopup));
		// menuPopup gets its listener now, while typePopup gets one only in init after its first
		// value is set, so that setting the initial type does not run the change handling or the
		// type warning.
		registerPropertyChangeListenerAt(menuPopup);
		if(data.getCapabilities().featureAdvancedMenu) {
			multipleValuesCheckbox = FACTORY.createBooleanData(UserFieldPropertyId.MenuMultipleValuesCheckbox);
			multipleValuesCheckbox.setDefaultName(resMgr.getText(EditUserFieldResId.MenuMultipleValuesCheckbox));
			// Both checkboxes start as false so that handleMenuCheckboxes and
			// fillFieldFromPropertyDatas, which unbox their values, never read null.
			multipleValuesCheckbox.setValue(false);
			manualValuesCheckbox = FACTORY.createBooleanData(UserFieldPropertyId.MenuManualValuesCheckbox);
			manualValuesCheckbox.setDefaultName(resMgr.getText(EditUserFieldResId.MenuManualValuesCheckbox));
			manualValuesCheckbox.setValue(false);
			registerPropertyChangeListenerAt(manualValuesCheckbox, multipleValuesCheckbox);
		}
		if (data.getCapabilities().featureScript) {
			// With a script content provider the script gets a text field with an edit button
			// backed by scriptContentPropertyData; otherwise a plain text editor is used, which
			// fillFieldFromPropertyDatas does not read back.
			if (scriptContentDataProvider != null) {
				initScriptContentPropertyData();
				textFieldWithEditButton = ScriptUtils.createScriptTextFieldWithEditButton(scriptContentPropertyData, resMgr, dataProvider.getSimpleDialog());				
				model.addToGroup(ID_GROUP_MAIN, textFieldWithEditButton);
			}
			else {
				final IPropertyData<String> scriptEditor = FACTORY.createTextData(UserFieldPropertyId.ScriptEditor);
				model.addToGroup(ID_GROUP_MAIN, scriptEditor);
				scriptEditor.setDefaultName(resMgr.getText(EditUserFieldResId.ScriptEditor));
			}
		}
		ITypedPropertyData<Integer> lengthPropertyData = FACTORY.createIntegerData(UserFieldPropertyId.LengthEditor);
		// Accepts lengths from 1 to 2000; the validator only applies while lengthEditor is in the
		// group, which is only for char types.
		NumericInputValidator<Integer> lengthValidator = new NumericInputValidator<Integer>(masterAccessor.getLocale(), 1, 2000);
		lengthPropertyData.addValidator(lengthValidator);
		lengthPropertyData.setDefaultName(resMgr.getText(EditUserFieldResId.LengthEditor));
		lengthEditor = lengthPropertyData;
		IPropertyData<Boolean> propData = FACTORY.createBooleanData(UserFieldPropertyId.EditableCheckbox);
		model.addToGroup(ID_GROUP_MAIN, propData);
		propData.setDefaultName(resMgr.getText(EditUserFieldResId.EditableCheckbox));
		if(data.getCapabilities().featureNotEmpty) {
			propData = FACTORY.createBooleanData(UserFieldPropertyId.NotEmptyCheckbox);
			model.addToGroup(ID_GROUP_MAIN, propData);
			propData.setDefaultName(resMgr.getText(EditUserFieldResId.NotEmptyCheckbox));
		}
		if(data.getCapabilities().featurePrivileged) {
			propData = FACTORY.createBooleanData(UserFieldPropertyId.PrivilegedCheckbox);
			model.addToGroup(ID_GROUP_MAIN, propData);
			propData.setDefaultName(resMgr.getText(EditUserFieldResId.PrivilegedCheckbox));
		}
		// The text chunk checkbox exists only for existing, non-FtyKeyObj fields; init,
		// isTextChunk and fillFieldFromPropertyDatas must test the same condition or they look up
		// a property that does not exist.
		if(data.getCapabilities().featureTextChunk && !(fieldKey instanceof FtyKeyObj) && !isNew) {
			propData = FACTORY.createBooleanData(UserFieldPropertyId.TextChunkCheckbox);
			model.addToGroup(ID_GROUP_MAIN, propData);
			propData.setDefaultName(resMgr.getText(EditUserFieldResId.TextChunkCheckbox));
		}
		if(data.getCapabilities().featurePlaceholder) {
			propData = FACTORY.createBooleanData(UserFieldPropertyId.PlchCheckbox);
			model.addToGroup(ID_GROUP_MAIN, propData);
			propData.setDefaultName(resMgr.getText(EditUserFieldResId.PlchCheckbox));
		}
		if(data.getCapabilities().featureUpdateRestrict) {
			propData = FACTORY.createBooleanData(UserFieldPropertyId.RestrictedPlchUpdCheckbox);
			model.addToGroup(ID_GROUP_MAIN, propData);
			propData.setDefaultName(resMgr.getText(EditUserFieldResId.RestrictedPlchUpdCheckbox));
			propData = FACTORY.createBooleanData(UserFieldPropertyId.RestrictedPlchUpdCheckbox2);
			model.addToGroup(ID_GROUP_MAIN, propData);
			propData.setDefaultName(resMgr.getText(EditUserFieldResId.RestrictedPlchUpdCheckbox2));
		}
		if(data.getCapabilities().featureExportForMobile) {
			propData = FACTORY.createBooleanData(UserFieldPropertyId.ExportForLagoMobileCheckbox);
			model.addToGroup(ID_GROUP_MAIN, propData);
			propData.setDefaultName(resMgr.getText(EditUserFieldResId.ExportForLagoMobileCheckbox));
		}
		if(data.getCapabilities().featureTranslatable) {
			propData = FACTORY.createBooleanData(UserFieldPropertyId.EditableInTranslationCheckbox);
			model.addToGroup(ID_GROUP_MAIN, propData);
			propData.setDefaultName(resMgr.getText(EditUserFieldResId.EditableInTranslationCheckbox));
		}
		// Property types and new fields always get the indexable checkbox even without the
		// capability; the archive checkbox is only possible when the indexable one exists.
		if(data.getCapabilities().featureIndexable || (fieldKey instanceof FtyKeyObj) || isNew) {
			final IPropertyData<Boolean> indexableCheckbox = FACTORY.createBooleanData(UserFieldPropertyId.IndexableCheckbox);
			model.addToGroup(ID_GROUP_MAIN, indexableCheckbox);
			indexableCheckbox.setDefaultName(resMgr.getText(EditUserFieldResId.IndexableCheckbox));
			if(data.getCapabilities().featureArchiveIndexable || (fieldKey instanceof FtyKeyObj) || isNew) {
				final IPropertyData<Boolean> indexableArchiveCheckbox = FACTORY.createBooleanData(UserFieldPropertyId.IndexableArchive);
				model.addToGroup(ID_GROUP_MAIN, indexableArchiveCheckbox);
				indexableArchiveCheckbox.setDefaultName(resMgr.getText(EditUserFieldResId.IndexableArchive));
				// Keeps the archive flag dependent on indexing: clearing indexable also clears the
				// archive checkbox and locks it, and checking indexable again unlocks it but
				// leaves it false.
				indexableCheckbox.addPropertyChangeListener(event -> {
					if (indexableCheckbox.getValue()) {
						indexableArchiveCheckbox.setReadOnly(false);
					} else {
						indexableArchiveCheckbox.setValue(false);
						indexableArchiveCheckbox.setReadOnly(true);
					}
				});
			}
		}
		if(data.getCapabilities().featureCreateHeadVariantIfDiffers) {
			final IPropertyData<Boolean> createHeadVariantCheckbox = FACTORY.createBooleanData(UserFieldPropertyId.CreateHeadVariant);
			model.addToGroup(ID_GROUP_MAIN, createHeadVariantCheckbox);
			createHeadVariantCheckbox.setDefaultName(resMgr.getText(EditUserFieldResId.CreateHeadVariantIfDiffers));
		}
		if(data.getCapabilities().featureHideDuringExport) {
			final IPropertyData<Boolean> createHideDuringExportCheckbox = FACTORY.createBooleanData(UserFieldPropertyId.HideDuringExportCheckbox);
			final String text = resMgr.getText(EditUserFieldResId.HideDuringExport);
			model.addToGroup(ID_GROUP_MAIN, createHideDuringExportCheckbox);
			createHideDuringExportCheckbox.setDefaultName(text);
		}
		IPropertiesGroupAction action;
		// Kept hidden; it only gives handleGroupAction an id to call createAssignment with.
		action = FACTORY.createAction(ASSIGN_ACTION, "save", ASSIGN_ACTION);
		action.setVisible(false);
		model.getGroup(ID_GROUP_MAIN).addAction(action);
	}

	/**
	 * Builds the assignment settings group only when showAssignmentGroup is true. The four
	 * menu-related properties are created here but added to the group by showMenuPopup only once a
	 * menu type is chosen.
	 */
	private void fillAssignmentGroup(DefaultPEModel model, UserfieldDescriptor userFldDescriptor) {
		if(showAssignmentGroup) {
			BridgePropertiesGroup assignmentGroup = new BridgePropertiesGroup(ID_GROUP_ASSIGNMENT_SETTINGS,
			                                                                  resMgr.getText(EditUserFieldResId.AssignmentSettings));
			assignmentGroup.setOpened(true);
			model.addPropertiesGroup(assignmentGroup);
			fazMandatoryCB = FACTORY.createBooleanData(UserFieldPropertyId.Mandatory);
			model.addToGroup(ID_GROUP_ASSIGNMENT_SETTINGS, fazMandatoryCB);			
			fazMandatoryCB.setDefaultName(resMgr.getText(EditUserFieldResId.MandatoryCheckbox));
			// A menu field with a parent type takes its mandatory flag from the root of the type
			// hierarchy and cannot change it here. The casts require masterObjKey to be an
			// AtyKeyObj and fieldKey an FtyKeyObj in this case.
			if(field.menuKey != 0 && field.parenttypekey != 0) {
				field.fazMandatoryValues = lookMandatoryValuesInRootOfHierarchy(((AtyKeyObj)masterObjKey).getAtykeyi(), ((FtyKeyObj)fieldKey).getFtykeyi());
				fazMandatoryCB.setValue(field.fazMandatoryValues);
				fazMandatoryCB.setReadOnly(true);
			}		
			if(userFldDescriptor.getCapabilities().featureNotEmpty) {
				fazNotEmptyCB = FACTORY.createBooleanData(UserFieldPropertyId.FAZ_NOT_EMPTY_CHECKBOX);
				model.addToGroup(ID_GROUP_ASSIGNMENT_SETTINGS, fazNotEmptyCB);			
				fazNotEmptyCB.setDefaultName(resMgr.getText(EditUserFieldResId.NotEmptyCheckbox));		
				fazNotEmptyCB.setValue(field.getFazNotEmpty());		
				IPropertyData<Boolean> notEmptyCheckboxFty = getPropertyData(UserFieldPropertyId.NotEmptyCheckbox);
				// For a new field the assignment not-empty checkbox follows the main
				// NotEmptyCheckbox until saved; existing fields keep the two independent.
				if(isNew && notEmptyCheckboxFty != null) {
					notEmptyCheckboxFty.addPropertyChangeListener(event -> {
						fazNotEmptyCB.setValue(notEmptyCheckboxFty.getValue());
					});
				}
			}
			fazMenuPresetList = FACTORY.createPopupPropertyData(UserFieldPropertyId.MenuPreset, Integer.class);
			fazMenuPresetList.setDefaultName(resMgr.getText(EditUserFieldResId.MenuPreset));
			
			fazMenuEditableCB = FACTORY.createBooleanData(UserFieldPropertyId.MenuEdit);
			fazMenuEditableCB.setDefaultName(resMgr.getText(EditUserFieldResId.EditableCheckbox));
			
			fazMenuManuallyAllowedCB = FACTORY.createBooleanData(UserFieldPropertyId.MenuManuallyAllowed);
			fazMenuManuallyAllowedCB.setDefaultName(resMgr.getText(EditUserFieldResId.MenuManualValuesCheckbox));
		
			fazMenuMultipleValuesAllowedCB = FACTORY.createBooleanData(UserFieldPropertyId.MenuMultipleValues);
			fazMenuMultipleValuesAllowedCB.setDefaultName(resMgr.getText(EditUserFieldResId.MenuMultipleValuesCheckbox));
			
			// Sets the FAZ values first and then appends the attribute type popups, so those
			// popups come after the other assignment properties in the group.
			initFazProperties();
			handleAttributeTypes(assignmentGroup);
		}
	}

	/**
	 * Adds one popup per user field id that has a non-null central configuration value, labelled
	 * with that value and offering the fixed field options. Ids are recorded in fixedFieldIndices
	 * so init and saving can find them; a ComoException is passed to logAndThrowRTException.
	 */
	private void handleAttributeTypes(BridgePropertiesGroup assignmentGroup) {
		try {
			IAccessor centralConfigLoader = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
			for(UserFieldPropertyId attr : UserFieldPropertyId.userFields()) {
				String value = centralConfigLoader.getValue("LAGO", "AttributeTypes", attr.getPropertyId());
				if (value != null) {
					fixedFieldIndices.add(attr);
					IPopupPropertyData<Integer> field = FACTORY.createPopupPropertyData(attr, Integer.class);
					field.setDefaultName(value);
					field.setPropertyOptions(ArtPropModel.fixedFieldProperties(resMgr));
					assignmentGroup.addChild(field);					
				}
			}
		} catch (ComoException e) {
			logAndThrowRTException(e);
		}
	}

	/**
	 * New fields copy their defaults from the main descriptor flags and start as not mandatory;
	 * existing ones use the stored FAZ values, and an unset fazMenuEditable falls back to
	 * editable. A menu with sub-menus forces manual and multiple values to false and locks them;
	 * initFazMenuPresetList runs this check again once a menu is chosen.
	 */
	private void initFazProperties() {
		if(isNew) {			
			fazMandatoryCB.setValue(false);
			fazNotEmptyCB.setValue(field.notEmpty);
			fazMenuEditableCB.setValue(field.editable);
			fazMenuManuallyAllowedCB.setValue(field.menuManualValues);
			fazMenuMultipleValuesAllowedCB.setValue(field.menuMultipleValues);
		} else {
			fazMandatoryCB.setValue(field.fazMandatoryValues);
			fazNotEmptyCB.setValue(field.getFazNotEmpty());		
			if(field.fazMenuEditable == null) {
				fazMenuEditableCB.setValue(field.editable);
			} else {
				fazMenuEditableCB.setValue(field.fazMenuEditable);
			}
			fazMenuManuallyAllowedCB.setValue(field.fazMenuManuallyAllowed);
			fazMenuMultipleValuesAllowedCB.setValue(field.fazMenuMultipleAllowed);
			fazMenuPresetList.setValue(field.getFazMenuPreset());
		}

		boolean isHirMenu = isHirMenuHasChildren();
		if (isHirMenu) {
			fazMenuManuallyAllowedCB.setValue(false);
			fazMenuMultipleValuesAllowedCB.setValue(false);
		}
		fazMenuManuallyAllowedCB.setReadOnly(isHirMenu);
		fazMenuMultipleValuesAllowedCB.setReadOnly(isHirMenu);

		// Makes manual values and multiple values mutually exclusive: checking either one clears
		// the other, while unchecking changes nothing.
		fazMenuManuallyAllowedCB.addPropertyChangeListener(event -> {
			if (Boolean.TRUE.equals(event.getSource().getValue())) {
				if (Boolean.TRUE.equals(fazMenuMultipleValuesAllowedCB.getValue())) {
					fazMenuMultipleValuesAllowedCB.setValue(false);
				}
			}
		});

		fazMenuMultipleValuesAllowedCB.addPropertyChangeListener(event -> {
			if (Boolean.TRUE.equals(event.getSource().getValue())) {
				if (Boolean.TRUE.equals(fazMenuManuallyAllowedCB.getValue())) {
					fazMenuManuallyAllowedCB.setValue(false);
				}
			}
		});
	}
	
	/**
	 * Adds one popup per configured tag in sorted tag order, each preset from the matching
	 * additionalFieldPreset value. Example: tags {AttrUsrFld3, AttrUsrFld1} give popups for field
	 * 1 and then field 3. The constructor keeps only these five tags, so propId is always set.
	 */
	private void fillAdditionalFieldsPresetGroup(DefaultPEModel model) {
		if(showAdditionalFieldsPresetGroup) {
			BridgePropertiesGroup presetGroup = new BridgePropertiesGroup(ID_GROUP_ADDITIONAL_FIELDS_PRESET,
			                                                               resMgr.getText(EditUserFieldResId.AdditionalFieldsPresets));
			presetGroup.setOpened(true);
			model.addPropertiesGroup(presetGroup);
			
			List<String> keysSorted = attributeTagToName.keySet().stream().sorted().collect(Collectors.toList());
			Integer value = 0;
			
			for(String tag : keysSorted) {
				String name = attributeTagToName.get(tag);
				IPropertyId propId = null;
				if (tag.equals("AttrUsrFld1")) { 
					propId = UserFieldPropertyId.AdditionalField1;
					value = field.additionalFieldPreset1;
				}
				else if (tag.equals("AttrUsrFld2")) {
					propId = UserFieldPropertyId.AdditionalField2;
					value = field.additionalFieldPreset2;
				}
				else if (tag.equals("AttrUsrFld3")) {
					propId = UserFieldPropertyId.AdditionalField3;
					value = field.additionalFieldPreset3;
				}
				else if (tag.equals("AttrUsrFld4")) {
					propId = UserFieldPropertyId.AdditionalField4;
					value = field.additionalFieldPreset4;
				}
				else if (tag.equals("AttrUsrFld5")) {
					propId = UserFieldPropertyId.AdditionalField5;
					value = field.additionalFieldPreset5;
				}
				final IPopupPropertyData<Integer> attr = FACTORY.createPopupPropertyData(propId, Integer.class);
				attr.setDefaultName(name);
				attr.setPropertyOptions(ArtPropModel.fixedFieldProperties(resMgr));
				attr.setValue(value);
				presetGroup.addPropertyData(attr);
			}
		}
	}
	
	@Override
	public final List<IPropertyId> getAllProperties() {
		return new ArrayList<IPropertyId>(super.getAllProperties());
	}

	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) {
		// Other actions are ignored; the hidden assign action is the only one this model adds.
		if (ASSIGN_ACTION.equals(actionId)) {
			createAssignment();
		}
	}

	@Override
	public void init() {
		initLock.lock();
		try {
			// An empty stored name shows the localized name instead; field.name must not be null.
			nameEditor.setValue(field.name.length() > 0 ? field.name : field.localizedName);
			nameEditor.setReadOnly(!field.editableName);
			final List<IPropertyOption<Integer>> types = new ArrayList<IPropertyOption<Integer>>();
			for(FieldTypesEnum type : FieldTypesEnum.values()) {
				types.add(new PropertyOption(FieldTypesEnum2Resource.getText(resMgr.getLocale(), type), type.value));
			}
			types.add(new PropertyOption(resMgr.getText(CommonStringsResId.CommonStrings_menu), MENU_FIELD_TYPE));
			typePopup.setPropertyOptions(types);
			// A field with a menu key is shown as the menu pseudo type rather than its stored
			// datatype.
			typePopup.setValue(field.menuKey == 0 ? field.datatype : MENU_FIELD_TYPE);
			typePopup.setReadOnly(!field.editableDatatype);
			registerPropertyChangeListenerAt(typePopup);
			if(field.getCapabilities().featureScope) {
				IPopupPropertyData<Integer> scopePopup;
				scopePopup = (IPopupPropertyData)getPropertyData(UserFieldPropertyId.ScopePopup);
				List<IPropertyOption<Integer>> scopes = new ArrayList<IPropertyOption<Integer>>();
				final int[] featureScopeOptionsFilter2;
				// For ELEMENT_TABLE fields with db field index 15 or 16 the only scope offered is
				// catalog, and the popup is locked; other fields use the capability's filter,
				// where null means no base options.
				if(ELEMENT_TABLE.equals(field.table) && (field.dbFieldIndex == 15 || field.dbFieldIndex == 16)) {
					featureScopeOptionsFilter2 = new int[] { FieldScopeEnum.SCOPE_CATALOG.value };
					scopePopup.setReadOnly(true);
				}
				else {
					featureScopeOptionsFilter2 = field.getCapabilities().featureScopeOptionsFilter;
				}
				if(featureScopeOptionsFilter2 != null) {
					for (int intScope : featureScopeOptionsFilter2) {
						scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(resMgr.getLocale(), FieldScopeEnum.getEnum((short)intScope)), intScope));
					}
				}
				// Pool scopes are appended after the filtered ones when pool scoping is active and
				// applies to this field.
				if(ElementScopeTools.useElePoolForScoping(masterAccessor.getMasterDataAccessor()) &&
				        ElementScopeTools.isEleFieldForPoolScoping(field)) {
					scopes.addAll(ElementScopeTools.getScopesForPool(resMgr.getLocale()).stream()
					              .map(option -> new PropertyOption<Integer>(option.getText(), option.getData().intValue()))
					              .collect(Collectors.toList()));
				}
				scopePopup.setPropertyOptions(scopes);
				scopePopup.setValue(field.scope);
			}
			// Shows or hides the menu popup and length editor for the type just set and fills the
			// menu options.
			handleTypePopup();
			if(field.getCapabilities().featureScript) {
				textFieldWithEditButton.setValue(field.script);
			}
			// Runs after handleTypePopup and may hide the length editor again: a char field whose
			// datatype is not editable has its length editor removed, but keeps its value because
			// the type is still char.
			boolean lengthEditorVisible = field.editableDatatype && fieldTypeIsChar();
			showLengthEditor(lengthEditorVisible);
			IPropertyData<Boolean> editableCheckbox = getPropertyData(UserFieldPropertyId.EditableCheckbox);
			editableCheckbox.setValue(field.editable);
			editableCheckbox.setReadOnly(!field.editableEditable);
			if(field.getCapabilities().featureNotEmpty) {
				IPropertyData<Boolean> notEmptyCheckbox = getPropertyData(UserFieldPropertyId.NotEmptyCheckbox);
				notEmptyCheckbox.setValue(field.notEmpty);
			}
			if(field.getCapabilities().featurePrivileged) {
				IPropertyData<Boolean> privilegedCheckbox = getPropertyData(UserFieldPropertyId.PrivilegedCheckbox);
				privilegedCheckbox.setValue(field.privileged);
			}
			if(field.getCapabilities().featureTextChunk && !(fieldKey instanceof FtyKeyObj) && !isNew) {
				IPropertyData<Boolean> textChunkCheckbox = getPropertyData(UserFieldPropertyId.TextChunkCheckbox);
				textChunkCheckbox.setValue(field.text_chunk);
				registerPropertyChangeListenerAt(textChunkCheckbox);
			}
			if(field.getCapabilities().featurePlaceholder) {
				IPropertyData<Boolean> plchCheckbox = getPropertyData(UserFieldPropertyId.PlchCheckbox);
				plchCheckbox.setValue(field.placeholder);
				plchCheckbox.setReadOnly(!field.editablePlaceholder);
				registerPropertyChangeListenerAt(plchCheckbox);
			}
			if(field.getCapabilities().featureUpdateRestrict) {
				handlePlchCheckbox();
			}
			if(field.getCapabilities().featureExportForMobile) {
				IPropertyData<Boolean> exportForLagoMobileCheckbox = getPropertyData(UserFieldPropertyId.ExportForLagoMobileCheckbox);
				exportForLagoMobileCheckbox.setValue(field.export_for_lagomobile);
			}
			if(field.getCapabilities().featureTranslatable) {
				IPropertyData<Boolean> editableInTranslationCheckbox = getPropertyData(UserFieldPropertyId.EditableInTranslationCheckbox);
				editableInTranslationCheckbox.setValue(field.translatable);
			}
			if(field.getCapabilities().featureTextChunk && !(fieldKey instanceof FtyKeyObj) && !isNew) {
				handleTextChunkCheckbox();
			}
			if(field.getCapabilities().featureIndexable || (fieldKey instanceof FtyKeyObj) || isNew) {
				IPropertyData<Boolean> indexableCheckbox = getPropertyData(UserFieldPropertyId.IndexableCheckbox);
				indexableCheckbox.setValue(field.indexable);
			}
			if(field.getCapabilities().featureArchiveIndexable || (fieldKey instanceof FtyKeyObj) || isNew) {
				IPropertyData<Boolean> indexableArchive = getPropertyData(UserFieldPropertyId.IndexableArchive);
				indexableArchive.setValue(field.indexableArchive);
			}
			if(field.getCapabilities().featureCreateHeadVariantIfDiffers) {
				IPropertyData<Boolean> indexableArchive = getPropertyData(UserFieldPropertyId.CreateHeadVariant);
				indexableArchive.setValue(field.createHeadVariantIfDiffers);
			}
			if(field.getCapabilities().featureHideDuringExport) {
				IPropertyData<Boolean> hideDuringExportCheckbox = getPropertyData(UserFieldPropertyId.HideDuringExportCheckbox);
				hideDuringExportCheckbox.setValue(field.hideDuringExport);
			}
			// Menu rights are applied after all values are set so the checker sees the final
			// state.
			menuChecker.checkMenuRights(catalogTypeKey, fieldKey, field, this);
			if (field.inherited) {
				readOnlyfy();
			}
			getPropertyData(UserFieldPropertyId.NameEditor).addValidator(MaxLengthValidator.createValidator(masterAccessor.getLocale(),
			                                                                                                dataProvider.getMaxNameFieldLength()));
			// The field's own current name is removed from the existing names so that keeping it
			// passes the uniqueness check; with no other names no uniqueness validator is added.
			final Set<String> names = dataProvider.getExistingNames(catalogTypeKey, field);
			if(!field.name.isEmpty()) {
				names.remove(field.name);
			}
			if(!names.isEmpty()) {
				getPropertyData(UserFieldPropertyId.NameEditor).addValidator(NameUniquenessValidator.createValidator(masterAccessor.getLocale(), names));
			}
			// Only AttrUsrFld1 to AttrUsrFld5 have matching descriptor fields; any other recorded
			// id is left unset.
			for(UserFieldPropertyId userField : fixedFieldIndices) {
				@SuppressWarnings("unchecked")
				IPopupPropertyData<Integer> propertyData = (IPopupPropertyData)getPropertyData(userField);
				switch (userField) {
					case AttrUsrFld1: propertyData.setValue(field.fixedField1); break;
					case AttrUsrFld2: propertyData.setValue(field.fixedField2); break;
					case AttrUsrFld3: propertyData.setValue(field.fixedField3); break;
					case AttrUsrFld4: propertyData.setValue(field.fixedField4); break;
					case AttrUsrFld5: propertyData.setValue(field.fixedField5); break;
					default: break;
				}
			}
			// Applied last so that no earlier setReadOnly(false) can undo read-only mode.
			if(readOnlyMode) {
				readOnlyfy();
			}
		}
		finally {
			dirty = false;
			initLock.unlock();
		}
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(final IPropertyId changedProperty) {
		final UserFieldPropertyId id = UserFieldPropertyId.getEnum(changedProperty.getPropertyId());
		final List<IPropertyId> result;
		if (id.equals(UserFieldPropertyId.NameEditor) && (fieldKey == null)) {
			result = Arrays.asList((IPropertyId)UserFieldPropertyId.NameEditor);
		}
		else if (id.equals(UserFieldPropertyId.TypePopup)) {
			result = Arrays.asList((IPropertyId)UserFieldPropertyId.TypePopup);
		}
		else if (id.equals(UserFieldPropertyId.MenuPopup)) {
			result = Arrays.asList((IPropertyId)UserFieldPropertyId.MenuPopup);
		}
		else if (id.equals(UserFieldPropertyId.MenuMultipleValuesCheckbox)) {
			result = Arrays.asList((IPropertyId)UserFieldPropertyId.MenuMultipleValuesCheckbox);
		}
		else if (id.equals(UserFieldPropertyId.MenuManualValuesCheckbox)) {
			result = Arrays.asList((IPropertyId)UserFieldPropertyId.MenuManualValuesCheckbox);
		}
		else if (id.equals(UserFieldPropertyId.TextChunkCheckbox)) {
			if(!field.getCapabilities().featurePlaceholder) {
				result = Arrays.asList((IPropertyId)UserFieldPropertyId.TextChunkCheckbox);
			}
			else {
				result = Arrays.asList((IPropertyId)UserFieldPropertyId.TextChunkCheckbox,
				                       (IPropertyId)UserFieldPropertyId.PlchCheckbox);
			}
		}
		else if (id.equals(UserFieldPropertyId.PlchCheckbox)) {
			if(!field.getCapabilities().featureTextChunk) {
				result = Arrays.asList((IPropertyId)UserFieldPropertyId.PlchCheckbox);
			}
			else {
				result = Arrays.asList((IPropertyId)UserFieldPropertyId.PlchCheckbox,
				                       (IPropertyId)UserFieldPropertyId.TextChunkCheckbox);
			}
		}
		else {
			result = Collections.emptyList();
		}
		return result;
	}

	public IEditUserFieldDataProvider<T> getDataProvider() {
		return dataProvider;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void propertyChanged(final PEPropertyChangeEvent event) {
		if (!event.isValueChanged()) {
			return;
		}
		try {
			if(initLock.tryLock(500, TimeUnit.MILLISECONDS)) {
				try {
					final UserFieldPropertyId id = UserFieldPropertyId.getEnum(event.getSourceId().getPropertyId());
					if(id == UserFieldPropertyId.TypePopup) {
						final Integer typeValue = typePopup.getValue();
						handleTypePopup();
						// Changing the type of an existing field that already has a datatype asks
						// for confirmation. On cancel the old type is restored with this listener
						// removed, so the restore does not trigger itself again. The dialog answer
						// comes back later through the listener, while detectPreSaveMsg and the
						// stored value run right away.
						if(!isNew &&
						   field.datatype != FieldTypesEnum.FIELDTYPE_UNUSED.value &&
						   typeValue != previousTypePropertyChangeValue) {
							final ResourceMgr rsrcMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
							final String warning = rsrcMgr.getText(EditUserFieldResId.Warning);
							final String typeChangeWarning = rsrcMgr.getText(EditUserFieldResId.TypeChangeWarning);
							final AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
								if(pressedButton == IPEDialog.ButtonId.CANCEL) {
									typePopup.removePropertyChangeListener(this);
									int value = field.menuKey == 0 ? field.datatype : MENU_FIELD_TYPE;
									typePopup.setValue(value);
									handleTypePopup();
									typePopup.addPropertyChangeListener(this);
								}
								previousTypePropertyChangeValue = null;
							};
							AbstractSimpleDialog.getInstance().showConfirmDialog(warning, typeChangeWarning, buttonClickListener);
							detectPreSaveMsg();
							previousTypePropertyChangeValue = typeValue;
						}
					}
					else if(id.equals(UserFieldPropertyId.MenuPopup)) {
						detectPreSaveMsg();
						handleMenu();
					}
					else if(id.equals(UserFieldPropertyId.MenuMultipleValuesCheckbox) ||
					        id.equals(UserFieldPropertyId.MenuManualValuesCheckbox)) {
						handleMenuCheckboxes(id);
					}
					// A second, separate chain: since id is a single value, at most one branch of
					// each chain runs for an event.
					if(id.equals(UserFieldPropertyId.TextChunkCheckbox)) {
						handleTextChunkCheckbox();
					}
					else if(id.equals(UserFieldPropertyId.PlchCheckbox)) {
						if(field.getCapabilities().featureUpdateRestrict) {
							handlePlchCheckbox();
						}
					}
				}
				finally {
					initLock.unlock();
				}
			}
		}
		catch (InterruptedException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Copies every shown property back into the descriptor, saves it through the data provider and
	 * keeps the returned key. The assignment group values are written into the descriptor after
	 * saveField, so they are only stored later, when saveChanges calls saveAssignmentSettings.
	 */
	private void fillFieldFromPropertyDatas() {
		final String value = nameEditor.getValue();
		if (value != null) {
			field.name = value;
		}
		// Unboxed, so a type must be selected before saving.
		int intType = typePopup.getValue();
		// The menu pseudo type is stored as char for now and replaced with the menu's own type
		// below. Example: type 20 with menu 5 gives menuKey 5 and the datatype of menu 5. If no
		// menu is selected, the datatype stays char and menuKey keeps its old value. Any other
		// type clears menuKey.
		if (intType == MENU_FIELD_TYPE) {
			field.datatype = FieldTypesEnum.FIELDTYPE_CHAR.value;
		}
		else {
			field.datatype = intType;
			field.menuKey = 0;
		}
		if (field.getCapabilities().featureScope) {
			field.scope = (Integer)getPropertyData(UserFieldPropertyId.ScopePopup).getValue();
		}
		if ((intType == MENU_FIELD_TYPE) && (menuPopup != null) && (menuPopup.getValue() != null)) {
			field.menuKey = menuPopup.getValue();
			if(field.getCapabilities().featureAdvancedMenu) {
				field.menuMultipleValues = multipleValuesCheckbox.getValue();
				field.menuManualValues = manualValuesCheckbox.getValue();
			}
			final MnuData menuData = dataProvider.getMenuData(new MnuKeyObj((short)field.menuKey));
			field.datatype = FieldTypesEnum.getEnum(menuData.getMnutyps()).value;
		}
		if (field.getCapabilities().featureScript) {
			if (scriptContentPropertyData != null) {
				field.script = scriptContentPropertyData.getValue();
			}
		}
		// Only plain char fields keep a length; for the menu pseudo type intType is 20, so menu
		// fields get length 0 even when their menu type is char.
		if ((intType == FieldTypesEnum.FIELDTYPE_CHAR.value) && (intType != MENU_FIELD_TYPE)) {
			field.length = lengthEditor.getValue();
		}
		else {
			field.length = 0;
		}
		field.editable = (Boolean)getPropertyData(UserFieldPropertyId.EditableCheckbox).getValue();
		if(field.getCapabilities().featureNotEmpty) {
			field.notEmpty = (Boolean)getPropertyData(UserFieldPropertyId.NotEmptyCheckbox).getValue();
		}
		if(field.getCapabilities().featurePrivileged) {
			field.privileged = (Boolean)getPropertyData(UserFieldPropertyId.PrivilegedCheckbox).getValue();
		}
		// The text chunk checkbox does not exist for new or FtyKeyObj fields, and false is stored
		// then.
		if(field.getCapabilities().featureTextChunk) {
			field.text_chunk = getPropertyData(UserFieldPropertyId.TextChunkCheckbox) != null ? (Boolean)getPropertyData(UserFieldPropertyId.TextChunkCheckbox).getValue() : Boolean.FALSE;
		}
		if(field.getCapabilities().featurePlaceholder) {
			field.placeholder = (Boolean)getPropertyData(UserFieldPropertyId.PlchCheckbox).getValue();
		}
		if(field.getCapabilities().featureUpdateRestrict) {
			field.restricted_update = (Boolean)getPropertyData(UserFieldPropertyId.RestrictedPlchUpdCheckbox).getValue();
			field.restricted_update2 = (Boolean)getPropertyData(UserFieldPropertyId.RestrictedPlchUpdCheckbox2).getValue();
		}
		if(field.getCapabilities().featureExportForMobile) {
			field.export_for_lagomobile = (Boolean)getPropertyData(UserFieldPropertyId.ExportForLagoMobileCheckbox).getValue();
		}
		if(field.getCapabilities().featureTranslatable) {
			field.translatable = (Boolean)getPropertyData(UserFieldPropertyId.EditableInTranslationCheckbox).getValue();
		}
		if(field.getCapabilities().featureIndexable || (fieldKey instanceof FtyKeyObj)) {
			field.indexable = (Boolean)getPropertyData(UserFieldPropertyId.IndexableCheckbox).getValue();
		}
		if(field.getCapabilities().featureArchiveIndexable || (fieldKey instanceof FtyKeyObj)) {
			// The archive flag can only be true when indexable is also true, whatever the archive
			// checkbox shows.
			field.indexableArchive = field.indexable &&
			        (Boolean)getPropertyData(UserFieldPropertyId.IndexableArchive).getValue();
		}
		if(field.getCapabilities().featureCreateHeadVariantIfDiffers) {
			field.createHeadVariantIfDiffers = (Boolean)getPropertyData(UserFieldPropertyId.CreateHeadVariant).getValue();
		}
		if(field.getCapabilities().featureHideDuringExport) {
			field.hideDuringExport = (Boolean)getPropertyData(UserFieldPropertyId.HideDuringExportCheckbox).getValue();
		}
		@SuppressWarnings("rawtypes")
		IPropertyData data;
		@SuppressWarnings("unchecked")
		IPopupPropertyData<Integer> propertyData;
		// Preset popups exist only for configured tags; missing ones leave the stored preset
		// unchanged.
		if(showAdditionalFieldsPresetGroup) {
			data = getPropertyData(UserFieldPropertyId.AdditionalField1);
			if(data != null) {
				propertyData = (IPopupPropertyData<Integer>)data;
				field.additionalFieldPreset1 = propertyData.getValue();
			}
			
			data = getPropertyData(UserFieldPropertyId.AdditionalField2);
			if(data != null) {
				propertyData = (IPopupPropertyData<Integer>)data;
				field.additionalFieldPreset2 = propertyData.getValue();
			}
			
			data = getPropertyData(UserFieldPropertyId.AdditionalField3);
			if(data != null) {
				propertyData = (IPopupPropertyData<Integer>)data;
				field.additionalFieldPreset3 = propertyData.getValue();
			}
			
			data = getPropertyData(UserFieldPropertyId.AdditionalField4);
			if(data != null) {
				propertyData = (IPopupPropertyData<Integer>)data;
				field.additionalFieldPreset4 = propertyData.getValue();
			}
			
			data = getPropertyData(UserFieldPropertyId.AdditionalField5);
			if(data != null) {
				propertyData = (IPopupPropertyData<Integer>)data;
				field.additionalFieldPreset5 = propertyData.getValue();
			}
		}
		// From here on fieldKey is the saved key, which matters for new fields that have no key
		// before this call.
		fieldKey = dataProvider.saveField(catalogTypeKey, fieldKey, field, categoryKey);
		
		// The group exists only when showAssignmentGroup was true at construction time.
		final PropertiesGroup assignmentsSettingsGroup = getGroup(ID_GROUP_ASSIGNMENT_SETTINGS);
		if(assignmentsSettingsGroup != null) {
			field.fazMandatoryValues = fazMandatoryCB.getValue();
			if((assignmentsSettingsGroup.getProperty(UserFieldPropertyId.MenuPreset) != null && !assignmentsSettingsGroup.getProperty(UserFieldPropertyId.MenuPreset).isEmpty()) ||
	        	(assignmentsSettingsGroup.getProperty(UserFieldPropertyId.Mandatory)) != null && !assignmentsSettingsGroup.getProperty(UserFieldPropertyId.Mandatory).isEmpty()) {
				field.setFazMenuPreset(fazMenuPresetList.getValue());
				field.fazMenuEditable = fazMenuEditableCB.getValue();
				field.fazMenuManuallyAllowed = fazMenuManuallyAllowedCB.getValue();
				field.fazMenuMultipleAllowed = fazMenuMultipleValuesAllowedCB.getValue();
			}
			if(fazNotEmptyCB != null && fazNotEmptyCB.getValue() != null) {
				field.setFazNotEmpty(fazNotEmptyCB.getValue());
			}
			// Overwrites the preset set above: 0 when the popup is missing or has no value,
			// otherwise the selected menu item key.
			Optional<IPropertyData> optProperty = assignmentsSettingsGroup.getProperty(UserFieldPropertyId.MenuPreset);
			field.setFazMenuPreset((optProperty.isPresent() && optProperty.get().getValue() != null) ? (int)optProperty.get().getValue() : 0);
			// Writes each recorded fixed field popup back into fixedField1 to fixedField5,
			// matching the mapping used in init.
			for(UserFieldPropertyId userField : fixedFieldIndices) {
				propertyData = (IPopupPropertyData)getPropertyData(userField);
				switch (userField) {
					case AttrUsrFld1: field.fixedField1 = propertyData.getValue(); break;
					case AttrUsrFld2: field.fixedField2 = propertyData.getValue(); break;
					case AttrUsrFld3: field.fixedField3 = propertyData.getValue(); break;
					case AttrUsrFld4: field.fixedField4 = propertyData.getValue(); break;
					case AttrUsrFld5: field.fixedField5 = propertyData.getValue(); break;
					default: break;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) {
		try (SQLAccess sqlAccess = dataProvider.getCursorFactory().getCursor()) {
			final short oldMenuKey = (short)field.menuKey; // is going to be overridden now
			// A null stored mandatory value counts as false, and hasMandatoryChanged below is
			// false when the new value is null.
			final boolean oldMandatoryValue = field.fazMandatoryValues != null && field.fazMandatoryValues;
			fillFieldFromPropertyDatas();
			final boolean isFtyKey = fieldKey instanceof FtyKeyObj;
			final boolean hasMandatoryChanged = (field.fazMandatoryValues != null) && (oldMandatoryValue != field.fazMandatoryValues);
			// Menu key changes only count as menu changes for property types; processMenuChange
			// still runs for any key type.
			final boolean hasMenuKeyChanged = (oldMenuKey != (short)field.menuKey);
			final boolean hasMenuChanged = (hasMenuKeyChanged && isFtyKey);
			processMenuChange(oldMenuKey, (short)field.menuKey);
			FtyKeyObj[] ftyKeys1 = null;
			// Captures the aty key's property type key order before the mandatory change is
			// propagated, so it can be compared with the order after reloading. The flag is
			// propagated only for menu fields.
			if (isFtyKey && hasMandatoryChanged) {
				ftyKeys1 = masterAccessor.getMasterDataAccessor().getArticleTypes(catalogTypeKey).getArticleType(articleTypeKey).getPropertyTypeKeys();
				if (field.menuKey > 0) {
					dataProvider.propagateMandatoryFlag(catalogTypeKey, (FtyKeyObj)fieldKey, articleTypeKey, field.fazMandatoryValues);
				}
			}
			// An existing property type whose menu changed loses its FAZ row;
			// saveAssignmentSettings then gets true for recreateAll-style handling through its
			// last argument, which is isNew or hasMenuChanged.
			if(!isNew && hasMenuChanged) {
				final ArticleTypeUpdater updater = new ArticleTypeUpdater(sqlAccess, masterAccessor.getMasterDataAccessor());
				final FazAtyFtyKeyObj fazKey = new FazAtyFtyKeyObj(articleTypeKey.getAtykeyi(), ((FtyKeyObj)fieldKey).getFtykeyi());
				updater.unassignPropertyType(fazKey, masterAccessor.getMasterDataAccessor());
			}
			if (isFtyKey) {
				PropertyTypeLoader.lookForFazKeyInHierachy(dataProvider.getCursorFactory(), articleTypeKey.getAtykeyi(), ((FtyKeyObj)fieldKey).getFtykeyi());
			}
			if(showAssignmentGroup) {
				dataProvider.saveAssignmentSettings(fieldKey, field, articleTypeKey, isNew || hasMenuChanged);
			}
			// New fields propagate sub-menu edit flags and are assigned to their owner; existing
			// fields propagate a changed scope instead.
			if(isNew) {
				propagateSubMenuEditFlags();
				createAssignment();
			}
			else {
				propagateScope();
			}
			if (isFtyKey) {
				Set<FtyKeyObj> changedPositions = new HashSet<>();
				// The TYPES cache is cleared so the reload sees the new order. A mandatory change
				// marks every key whose position differs. A new field marks keys that child aty
				// keys have but this one does not; the filter leaves out the aty key itself, which
				// getArticleTypeAllChildren may include.
				if (hasMandatoryChanged || isNew) {
					masterAccessor.getMasterDataAccessor().clear(StampId.TYPES);
					FtyKeyObj[] ftyKeys2 = masterAccessor.getMasterDataAccessor().getArticleTypes(catalogTypeKey).getArticleType(articleTypeKey).getPropertyTypeKeys();
					if (hasMandatoryChanged) {
						changedPositions.addAll(getReOrderedPropertyTypes(ftyKeys1, ftyKeys2));
					}
					if (isNew) {
						Set<FtyKeyObj> availableFtyKeys = Arrays.stream(ftyKeys2).collect(Collectors.toSet());
						List<ArticleType> childrenArticleTypes = masterAccessor.getMasterDataAccessor().getArticleTypes(catalogTypeKey)
								.getArticleTypeAllChildren(articleTypeKey).stream()
								.filter(articleType -> articleType.getArticleTypeDataKey().getAtykeyi() != articleTypeKey.getAtykeyi()).toList();
						changedPositions.addAll(childrenArticleTypes.stream()
								.map(ArticleType::getPropertyTypeKeys).map(List::of).flatMap(List::stream)
								.filter(ftyKey -> !availableFtyKeys.contains(ftyKey)).collect(Collectors.toSet()));
					}
				}
				// Timestamps are updated for this aty key and all its children, and only when some
				// position changed.
				if (!changedPositions.isEmpty()) {
					List<AtyKeyObj> atyKeys = new ArrayList<>();
					atyKeys.add(articleTypeKey);
					atyKeys.addAll(masterAccessor.getMasterDataAccessor().getArticleTypes(catalogTypeKey).
									getArticleTypeAllChildren(articleTypeKey).stream().map(ArticleType::getArticleTypeDataKey).toList());
					getDataProvider().updateFtyTimestamps(atyKeys, new ArrayList<>(changedPositions));
				}
			}
			// A mandatory property type sets the USERRIGHTS and TYPES stamps and creates the
			// mandatory properties for this aty key and key.
			if (showAssignmentGroup && (field.fazMandatoryValues != null) && field.fazMandatoryValues && (fieldKey instanceof FtyKeyObj)) {
				final StampTools st = new StampTools(sqlAccess);
				st.setStamp(StampId.USERRIGHTS);
				st.setStamp(StampId.TYPES);
				final PropertyCreator propertyCreator = new PropertyCreator(sqlAccess, masterAccessor.getMasterDataAccessor(), true);
				propertyCreator.createMandatoryProperties(articleTypeKey, (FtyKeyObj)fieldKey);
			}
		}
		catch (final ComoException e) {
			logAndThrowRTException("Cannot update article property assignments!", e);
		}
		return createReturnValForSave();
	}
	
	/**
	 * Property types with an aty key return a FieldDefModel converted from the descriptor;
	 * FdfKeyObj fields with an AtyKeyObj master return the field definition whose db name matches
	 * the key's field name. In every other case, including no match, the key itself is returned.
	 * Models carry the key as test context.
	 */
	private Object createReturnValForSave() {
		try {
			if (fieldKey instanceof FtyKeyObj && articleTypeKey != null) {
				final FtyKeyObj ftyKey = (FtyKeyObj)fieldKey;
				FieldDefModel reti = FieldDefConverter.userfieldDescriptorToArticleTypeFieldDef(field, articleTypeKey.getAtykeyi(),
						FieldDefType.ARTICLE_TYPE);
				reti.setTestContext(ftyKey);
				return reti;
			}
			else if (fieldKey instanceof FdfKeyObj && masterObjKey instanceof AtyKeyObj) {
				final FdfKeyObj fdfKey = (FdfKeyObj)fieldKey;
				final AtyKeyObj atyKey = (AtyKeyObj)masterObjKey;
				final FieldDefHandler fieldDefHandler = createFieldDefHandler(atyKey);
				final List<FieldDefModel> usrFields = fieldDefHandler.getFieldDefsForTable(FieldDefType.ARTICLE_PROPERTY_TYPE, fdfKey.getFdfobjkeyi());
				Optional<FieldDefModel> reti = usrFields.stream().filter(fdm -> fdm.getDbName().equals(fdfKey.getFdffldc())).findFirst();
				if (reti.isPresent()) {
					reti.get().setTestContext(fdfKey);
					return reti.get();
				}
			}
		}
		catch (ComoException e) {
			logAndThrowRTException("Cannot create return value for save model!", e);
		}
		return fieldKey;
	}

	/**
	 * Scopes both the aty handler and the field definition handler to the catalog type the aty key
	 * belongs to, so field lookups use that catalog's definitions.
	 */
	private FieldDefHandler createFieldDefHandler(AtyKeyObj artTypeKey) throws ComoException {
		final KtyKeyObj ktyKey = masterAccessor.getMasterDataAccessor().getCatalogType(artTypeKey);
		final CMCursorFactory cursorFactory = dataProvider.getCursorFactory();
		final Locale locale = masterAccessor.getLocale();
		final ArticleTypeHandler articleTypeHandler = new ArticleTypeHandler(cursorFactory, masterAccessor.getMasterDataAccessor(), locale);
		articleTypeHandler.setContextProjectTypeId(ktyKey.getKtykeyi());
		final FieldDefHandler fieldDefHandler = new FieldDefHandler(cursorFactory, articleTypeHandler, masterAccessor.getRightsChecker(), locale);
		fieldDefHandler.setContextProjectTypeId(ktyKey.getKtykeyi());
		return fieldDefHandler;
	}

	/**
	 * Returns all property type keys which differ after an update on a property type key set
	 * @param ftyKeys1 (current) property type keys of an article type
	 * @param ftyKeys2 (new) property type keys of an article type
	 * @return all property type keys from both sets which are changed at the same positions
	 */
	public static Set<FtyKeyObj> getReOrderedPropertyTypes(FtyKeyObj[] ftyKeys1, FtyKeyObj[] ftyKeys2) {
		// Example: [1,2,3] against [1,3,2,4] differs at position 1 (2 and 3), at position 2 (3 and
		// 2) and at position 3 (4 only), giving {2,3,4}. Both arrays must be non-null; saveChanges
		// only calls this when ftyKeys1 was read.
		final Set<FtyKeyObj> changedPositions = new HashSet<>();
		// Runs to the longer length; past the end of one array only the other array's key is
		// added.
		for (int i = 0; i < ftyKeys1.length || i < ftyKeys2.length; i++) {
			if (i >= ftyKeys1.length || i >= ftyKeys2.length || ftyKeys1[i].getFtykeyi() != ftyKeys2[i].getFtykeyi()) {
				if (i < ftyKeys1.length) {
					changedPositions.add(ftyKeys1[i]);
				}
				if (i < ftyKeys2.length) {
					changedPositions.add(ftyKeys2[i]);
				}
			}
		}
		return changedPositions;
	}

	@Override
	public String getPreSaveMessage() {
		return presaveMsg;
	}

	/**
	 * For any non-menu type the menu popup is hidden. For the menu type it builds the menu
	 * options, shows the popup and selects a menu, updates the menu checkboxes, and may lock the
	 * mandatory flag. Finally the length editor is shown only for char.
	 */
	private void handleTypePopup() {
		if (typePopup.getValue() != MENU_FIELD_TYPE) {
			showMenuPopup(false);
		}
		else {
			MnuData currentMenu = (field.menuKey == 0) ? null : dataProvider.getMenuData(new MnuKeyObj((short)field.menuKey));
			List<IPropertyOption<Integer>> menus = new ArrayList<IPropertyOption<Integer>>();
			// A stored menu with mnumnukeys > 0 is offered as the only option, so it cannot be
			// swapped for another.
			if((currentMenu != null) && (currentMenu.getMnumnukeys() > 0)) {
				menus.add(new PropertyOption(currentMenu.getMnubezc(), Integer.valueOf(currentMenu.getMnukeys())));
			}
			else {
				int nextFieldCount = getAvailNextFieldCount();
				boolean globalField = isFieldGlobal();
				// Global fields only see global menus. A menu is offered if it is the current one,
				// has no sub-menus, or hierarchical menus are allowed and its sub-menu count fits
				// the available field count, where -1 means no limit. Example: with a count of 2 a
				// menu with 3 sub-menus is left out unless it is current.
				for (final MnuData menu : dataProvider.getMenus(catalogTypeKey)) {
					if (globalField && (menu.getMnuflgi() != MenuTypeEnum.GLOBAL.value)) {
						continue;
					}
					MnuKeyObj[] subKeys = dataProvider.getSubMenuKeys(menu.createKeyObj());
					if(menu.getMnukeys() == field.menuKey ||
					   (subKeys.length == 0) ||
					   (field.getCapabilities().featureHirMenu &&
					    ((nextFieldCount == -1) ||
					     (subKeys.length <= nextFieldCount)))) {
						menus.add(new PropertyOption(menu.getMnubezc(), Integer.valueOf(menu.getMnukeys())));
					}
				}
			}
			showMenuPopup(true);
			menuPopup.setPropertyOptions(menus);
			// Selects the stored menu when there is one, otherwise the first option; an empty list
			// leaves the value alone.
			if(!menus.isEmpty()) {
				if(field.menuKey > 0) {
					menuPopup.setValue(field.menuKey);
				}
				else {
					menuPopup.setValue(menus.get(0).getData());
				}
			}
			final boolean isHirMenu = isHirMenu();
			if(field.getCapabilities().featureAdvancedMenu) {
				multipleValuesCheckbox.setReadOnly(isHirMenu);
				multipleValuesCheckbox.setValue(isHirMenu ? false : field.menuMultipleValues);
				manualValuesCheckbox.setReadOnly(isHirMenu);
				manualValuesCheckbox.setValue(isHirMenu ? false : field.menuManualValues);
			}
			handleMenu();
			// A field with a parent type takes its mandatory flag from the root of the type
			// hierarchy, as in fillAssignmentGroup; the casts need an AtyKeyObj master and an
			// FtyKeyObj key.
			if(field.parenttypekey != 0) {
				field.fazMandatoryValues = lookMandatoryValuesInRootOfHierarchy(((AtyKeyObj)masterObjKey).getAtykeyi(), ((FtyKeyObj)fieldKey).getFtykeyi());
				if (fazMandatoryCB != null) {
					fazMandatoryCB.setValue(field.fazMandatoryValues);
					fazMandatoryCB.setReadOnly(true);
				}				
			}
		}
		if(FieldTypesEnum.FIELDTYPE_CHAR.value != typePopup.getValue()) {
			showLengthEditor(false);
		}
		else {
			showLengthEditor(true);
		}
	}

	/**
	 * Prepends a none option to the given list, which is changed in place. New fields start on
	 * none and existing ones on the stored preset. The lock for manual and multiple values is
	 * re-evaluated because the selected menu may have changed.
	 */
	private void initFazMenuPresetList(final List<IPropertyOption<Integer>> menus) {
		menus.add(0, new MenuIntValueNone(resMgr));
		fazMenuPresetList.setPropertyOptions(menus);
		if(isNew) {
			fazMenuPresetList.setValue(MenuIntValueNone.MENU_VALUE_NONE);	
		}
		else {
			fazMenuPresetList.setValue(field.getFazMenuPreset());
		}
		boolean isHirMenu = isHirMenuHasChildren();
		if (isHirMenu) {
			fazMenuManuallyAllowedCB.setValue(false);
			fazMenuMultipleValuesAllowedCB.setValue(false);
		}
		fazMenuManuallyAllowedCB.setReadOnly(isHirMenu);
		fazMenuMultipleValuesAllowedCB.setReadOnly(isHirMenu);
	}

	/**
	 * Showing adds each property once, with the named property as the anchor: the menu after the
	 * type, the manual values checkbox after the scope or menu popup, and the multiple values
	 * checkbox after it. Hiding clears the values so a later save does not store a menu. Calling
	 * it twice with the same flag does nothing the second time.
	 */
	private void showMenuPopup(final boolean visible) {
		final boolean menuPopupIsInGroup = mainGroupContainsPropertyId(menuPopup.getId());
		final boolean featureAdvancedMenu = field.getCapabilities().featureAdvancedMenu;
		if(visible && !menuPopupIsInGroup) {
			addToGroup(ID_GROUP_MAIN, menuPopup, UserFieldPropertyId.TypePopup);
			if(featureAdvancedMenu) {
				if (field.getCapabilities().featureScope) {
					addToGroup(ID_GROUP_MAIN, manualValuesCheckbox, UserFieldPropertyId.ScopePopup);
					addToGroup(ID_GROUP_MAIN, multipleValuesCheckbox, UserFieldPropertyId.MenuManualValuesCheckbox);
				}
				else {
					addToGroup(ID_GROUP_MAIN, manualValuesCheckbox, UserFieldPropertyId.MenuPopup);
					addToGroup(ID_GROUP_MAIN, multipleValuesCheckbox, UserFieldPropertyId.MenuManualValuesCheckbox);
				}
			}
			if(showAssignmentGroup) {
				addToGroup(ID_GROUP_ASSIGNMENT_SETTINGS, fazMenuPresetList, UserFieldPropertyId.Mandatory);
				addToGroup(ID_GROUP_ASSIGNMENT_SETTINGS, fazMenuEditableCB, null);
				addToGroup(ID_GROUP_ASSIGNMENT_SETTINGS, fazMenuManuallyAllowedCB, null);
				addToGroup(ID_GROUP_ASSIGNMENT_SETTINGS, fazMenuMultipleValuesAllowedCB, null);
			}
		}
		else if(!visible && menuPopupIsInGroup) {
			removeFromGroup(ID_GROUP_MAIN, menuPopup);
			menuPopup.setValue(null);
			if(featureAdvancedMenu) {
				removeFromGroup(ID_GROUP_MAIN, multipleValuesCheckbox);
				multipleValuesCheckbox.setValue(false);
				removeFromGroup(ID_GROUP_MAIN, manualValuesCheckbox);
				manualValuesCheckbox.setValue(false);
				if(showAssignmentGroup) {
					removeFromGroup(ID_GROUP_ASSIGNMENT_SETTINGS, fazMenuPresetList);
					removeFromGroup(ID_GROUP_ASSIGNMENT_SETTINGS, fazMenuEditableCB);
					removeFromGroup(ID_GROUP_ASSIGNMENT_SETTINGS, fazMenuManuallyAllowedCB);
					removeFromGroup(ID_GROUP_ASSIGNMENT_SETTINGS, fazMenuMultipleValuesAllowedCB);
				}
			}
		}
	}

	/**
	 * Showing restores the stored length. Hiding clears the value only when the type is no longer
	 * char; a char field hidden because its datatype is fixed keeps its length.
	 */
	private void showLengthEditor(final boolean visible) {
		final boolean lengthEditorIsInMainGroup = mainGroupContainsPropertyId(lengthEditor.getId());
		if (visible && !lengthEditorIsInMainGroup) {
			addToGroup(ID_GROUP_MAIN, lengthEditor, UserFieldPropertyId.TypePopup);
			lengthEditor.setValue(field.length);
		}
		else if (!visible && lengthEditorIsInMainGroup) {
			removeFromGroup(ID_GROUP_MAIN, lengthEditor);
			if(!fieldTypeIsChar()) {
				lengthEditor.setValue(null);
			}
		}
	}

	private boolean fieldTypeIsChar() {
	    final Integer value = typePopup.getValue();
	    if(value != null) {
	        final int intValue = value.intValue();
	        return (intValue == FieldTypesEnum.FIELDTYPE_CHAR.value);
	    }
	    return false;
    }

	/**
	 * Compares ids by their string form, so a different id object with the same string also
	 * matches.
	 */
	private boolean mainGroupContainsPropertyId(final IPropertyId propertyId) {
		List<IPropertyId> propertiesInMainGroup = getProperties(ID_GROUP_MAIN);
		String idStr = propertyId.getPropertyId();
		for(IPropertyId propertyInMainGroup : propertiesInMainGroup) {
			if(propertyInMainGroup.getPropertyId().equals(idStr)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for fields in any of the global tables, or generic properties owned by an asset,
	 * catalog, catalog variant type or department; handleTypePopup then offers only global menus.
	 */
	private boolean isFieldGlobal() {
		final String table = field.table;
		if(GLOBAL_TABLES_NAMES.contains(table)) {
			return true;
		}
		final int objKey = field.objectType;
		return (GENERIC_PROPERTY_TABLE.equals(table) &&
		        ((GenericPropertyOwnerEnum.Asset.value == objKey) ||
		         (GenericPropertyOwnerEnum.Catalog.value == objKey) ||
		         (GenericPropertyOwnerEnum.CatalogVariantType.value == objKey) ||
		         (GenericPropertyOwnerEnum.Department.value == objKey)));
	}

	/**
	 * A menu counts as hierarchical when it has a parent (mnumnukeys > 0) or sub-menus; false when
	 * no menu is selected or its data cannot be loaded.
	 */
	private boolean isHirMenu() {
		boolean isHirMenu = false;
		if (menuPopup != null && menuPopup.getValue() != null) {
			final MnuKeyObj menuKey = new MnuKeyObj(menuPopup.getValue().shortValue());
			final MnuData menu = dataProvider.getMenuData(menuKey);
			if(menu != null) {
				isHirMenu = (menu.getMnumnukeys() > 0);
				if(!isHirMenu) {
					MnuKeyObj[] subKeys = dataProvider.getSubMenuKeys(menuKey);
					isHirMenu = subKeys.length > 0;
				}
			}
		}
		return isHirMenu;
	}
	/**
	 * Unlike isHirMenu, only sub-menus count here; a menu that only has a parent still leaves the
	 * FAZ menu checkboxes editable.
	 */
	private boolean isHirMenuHasChildren() {
		boolean isHirMenu = false;
		if (menuPopup != null && menuPopup.getValue() != null) {
			final MnuKeyObj menuKey = new MnuKeyObj(menuPopup.getValue().shortValue());
			final MnuData menu = dataProvider.getMenuData(menuKey);
			if(menu != null) {
				MnuKeyObj[] subKeys = dataProvider.getSubMenuKeys(menuKey);
				isHirMenu = subKeys.length > 0;
			}
		}
		return isHirMenu;
	}

	/**
	 * Locks and clears the main menu checkboxes for hierarchical menus and unlocks them otherwise,
	 * then rebuilds the preset list from the selected menu's items when the assignment group is
	 * shown. Does nothing without the advanced menu feature or a selected menu.
	 */
	private void handleMenu() {
		if(!field.getCapabilities().featureAdvancedMenu) {
			return;
		}
		if (menuPopup.getValue() == null) {
			return;
		}
		final boolean isHirMenu = isHirMenu();
		if(isHirMenu) {
			multipleValuesCheckbox.setReadOnly(true);
			multipleValuesCheckbox.setValue(false);
			manualValuesCheckbox.setReadOnly(true);
			manualValuesCheckbox.setValue(false);
		}
		else {
			multipleValuesCheckbox.setReadOnly(false);
			manualValuesCheckbox.setReadOnly(false);
		}
		if(showAssignmentGroup) {
			final MnuKeyObj menuKey = new MnuKeyObj(menuPopup.getValue().shortValue());
			final List<IPropertyOption<Integer>> menuItems = new ArrayList<IPropertyOption<Integer>>();
			MniData[] mniDatas = dataProvider.getMenuItems(menuKey);
			mniDatas = filterByParentMni(mniDatas);
			menuItems.addAll(Arrays.stream(mniDatas).map(mniData -> new PropertyOption<Integer>(mniData.getMnibezc(), mniData.getMnikeyi())).toList());
			initFazMenuPresetList(menuItems);
		}
	}
	
	/**
	 * With a parent type the items are narrowed to those under the menu item stored in the parent
	 * type's first FAZ row for this aty key. Example: fazmnikeyi 8 keeps only items whose
	 * mnimnikeyi is 8. Without a parent type or such rows the array is returned unchanged; load
	 * errors become runtime exceptions.
	 */
	private MniData[] filterByParentMni(MniData[] mniDatas) {
	   if(field.parenttypekey != 0) {
		   FazData parentFaz = new FazData();
		   parentFaz.setFazftykeyi(field.parenttypekey);
		   parentFaz.setFazatykeyi(articleTypeKey.getAtykeyi());
		   try {
			   List<FazData> fazList = dataProvider.loadConditional(parentFaz, new int[] {2, 2});
			   if(!fazList.isEmpty()) {
				   mniDatas = Arrays.stream(mniDatas).filter(mniData -> mniData.getMnimnikeyi() == fazList.get(0).getFazmnikeyi()).collect(Collectors.toList()).
		                   toArray(new MniData[] {});
			   } 
		   } catch (ComoException e) {
			   throw new ComoRuntimeException(e);
		   }
	   }
       return mniDatas;
	}

	/**
	 * Keeps the two menu checkboxes mutually exclusive: when the changed one is checked, the other
	 * is cleared. Both must hold non-null values, which fillMainGroup ensures.
	 */
	private void handleMenuCheckboxes(final UserFieldPropertyId id) {
		if(menuLock.tryLock()) {
			try {
				final boolean isMultipleValuesCheckBox = UserFieldPropertyId.MenuMultipleValuesCheckbox.equals(id);
				final IPropertyData<Boolean> checkbox = isMultipleValuesCheckBox ? multipleValuesCheckbox : manualValuesCheckbox;
				final IPropertyData<Boolean> anotherCheckbox = isMultipleValuesCheckBox ? manualValuesCheckbox : multipleValuesCheckbox;
				if(checkbox.getValue() && anotherCheckbox.getValue()) {
					anotherCheckbox.setValue(false);
				}
			}
			finally {
				menuLock.unlock();
			}
		}
	}

	/**
	 * The restricted update checkboxes can only be edited for a placeholder field that is not a
	 * text chunk. They then show the stored flags, and are forced to false otherwise. Does nothing
	 * when either checkbox is missing.
	 */
	private void handlePlchCheckbox() {
		final IPropertyData<Boolean> plchProp = getPropertyData(UserFieldPropertyId.PlchCheckbox);
		final boolean isPlch = (plchProp != null) && Boolean.TRUE.equals(plchProp.getValue());
		final boolean isChunk = isTextChunk();
		final IPropertyData<Boolean> plchUpdCheckbox = getPropertyData(UserFieldPropertyId.RestrictedPlchUpdCheckbox);
		final IPropertyData<Boolean> plchUpdCheckbox2 = getPropertyData(UserFieldPropertyId.RestrictedPlchUpdCheckbox2);
		if(plchUpdCheckbox == null || plchUpdCheckbox2 == null) {
			return;
		}
		final boolean editable = isPlch && !isChunk;
		plchUpdCheckbox.setReadOnly(!editable);
		plchUpdCheckbox2.setReadOnly(!editable);
		plchUpdCheckbox.setValue(editable && field.restricted_update);
		plchUpdCheckbox2.setValue(editable && field.restricted_update2);
	}
	
	/**
	 * A blank name means not a text chunk whatever the checkbox shows; property types and
	 * descriptors without the feature are never chunks.
	 */
	private boolean isTextChunk() {
		final boolean isChunk;
		if(field.getCapabilities().featureTextChunk && !(fieldKey instanceof FtyKeyObj)) {
			final IPropertyData<?> namePropGeneric = getPropertyData(UserFieldPropertyId.NameEditor);
			final boolean nameEditorExists = namePropGeneric != null;
			boolean nameIsBlank = false;
			if(nameEditorExists) {
				final Object nameVal = namePropGeneric.getValue();
				if(nameVal instanceof String) {
					final String nameValStr = (String)nameVal;
					nameIsBlank = StringUtils.isBlank(nameValStr);
				}
			}
			if(nameEditorExists && nameIsBlank) {
				isChunk = false;
			}
			else {
				@SuppressWarnings("unchecked")
		        final IPropertyData<Boolean> chunkProp = getPropertyData(UserFieldPropertyId.TextChunkCheckbox);
				isChunk = (chunkProp != null) && Boolean.TRUE.equals(chunkProp.getValue());
			}
		}
		else {
			isChunk = false;
		}
		return isChunk;
	}
	
	/**
	 * A text chunk locks and clears the translatable, head variant and hide-during-export
	 * checkboxes, and the restricted update checkboxes also need placeholder on. Clearing the
	 * chunk restores the stored values. It reads the checkbox directly, without the blank name
	 * rule of isTextChunk.
	 */
	private void handleTextChunkCheckbox() {
		final boolean isChunk = (Boolean)getPropertyData(UserFieldPropertyId.TextChunkCheckbox).getValue();
		if(field.getCapabilities().featureUpdateRestrict) {
			boolean isPlch = (Boolean)getPropertyData(UserFieldPropertyId.PlchCheckbox).getValue();
			IPropertyData<Boolean> plchUpdCheckbox = getPropertyData(UserFieldPropertyId.RestrictedPlchUpdCheckbox);
			IPropertyData<Boolean> plchUpdCheckbox2 = getPropertyData(UserFieldPropertyId.RestrictedPlchUpdCheckbox2);
			plchUpdCheckbox.setReadOnly(isChunk || !isPlch);
			plchUpdCheckbox2.setReadOnly(isChunk || !isPlch);
			plchUpdCheckbox.setValue(!isChunk && isPlch ? field.restricted_update : false);
			plchUpdCheckbox2.setValue(!isChunk && isPlch ? field.restricted_update2 : false);
		}
		if(field.getCapabilities().featureTranslatable) {
			IPropertyData<Boolean> editableInTranslationCheckbox = getPropertyData(UserFieldPropertyId.EditableInTranslationCheckbox);
			editableInTranslationCheckbox.setReadOnly(isChunk);
			editableInTranslationCheckbox.setValue(!isChunk ? field.translatable : false);
		}
		if(field.getCapabilities().featureCreateHeadVariantIfDiffers) {
			IPropertyData<Boolean> createHeadVariantCheckbox = getPropertyData(UserFieldPropertyId.CreateHeadVariant);
			createHeadVariantCheckbox.setReadOnly(isChunk);
			createHeadVariantCheckbox.setValue(!isChunk ? field.createHeadVariantIfDiffers : false);
		}
		if(field.getCapabilities().featureHideDuringExport) {
			IPropertyData<Boolean> createHideDuringExportCheckbox = getPropertyData(UserFieldPropertyId.HideDuringExportCheckbox);
			createHideDuringExportCheckbox.setReadOnly(isChunk);
			createHideDuringExportCheckbox.setValue(!isChunk ? field.hideDuringExport : false);
		}
	}

	/**
	 * A null value is read as false.
	 */
	private boolean getBooleanValue(UserFieldPropertyId userFieldPropertyId) {
		IPropertyData<Boolean> propData = getPropertyData(userFieldPropertyId);
		Boolean value = propData.getValue();
		return value != null ? value.booleanValue() : false;
	}

	/**
	 * Only menu fields, and only when the editable or translatable checkbox was changed to true in
	 * this session; the two flags tell the provider which of them changed.
	 */
	private void propagateSubMenuEditFlags() {
		if(field.menuKey == 0) {
			return;
		}
		final IPropertyData<Boolean> editableCheckbox = getPropertyData(UserFieldPropertyId.EditableCheckbox);
		final IPropertyData<Boolean> editableInTranslCheckbox;
		if(field.getCapabilities().featureTranslatable) {
			editableInTranslCheckbox = getPropertyData(UserFieldPropertyId.EditableInTranslationCheckbox);
		}
		else {
			editableInTranslCheckbox = null;
		}
		if((editableCheckbox.isChanged() && editableCheckbox.getValue()) ||
		   (editableInTranslCheckbox != null && editableInTranslCheckbox.isChanged() && editableInTranslCheckbox.getValue())) {
			dataProvider.propagateSubMenuEditFlags(catalogTypeKey, fieldKey, field, categoryKey, editableCheckbox.isChanged(),
			                                       editableInTranslCheckbox != null && editableInTranslCheckbox.isChanged());
		}
	}

	/**
	 * Only menu fields whose scope was changed are propagated. The feature check comes first, so
	 * the popup is never read when it does not exist.
	 */
	private void propagateScope() {
		final IPopupPropertyData<Integer> scopePopup = (IPopupPropertyData)getPropertyData(UserFieldPropertyId.ScopePopup);
		if(field.getCapabilities().featureScope && scopePopup.isChanged() && (field.menuKey != 0)) {
			Integer scope = scopePopup.getValue();
			dataProvider.propagateScope(catalogTypeKey, fieldKey, field, categoryKey, scope);
		}
	}

	/**
	 * New fields always go through menu change processing, even with an unchanged key of 0.
	 */
	private void processMenuChange(final short oldMenuKey, final short newMenuKey) {
		if((oldMenuKey != newMenuKey) || isNew) {
			dataProvider.processMenuChange(catalogTypeKey, fieldKey, field, categoryKey, oldMenuKey, newMenuKey);
		}
	}

	/**
	 * handleTypePopup treats -1 from the provider as no limit on sub-menus.
	 */
	private int getAvailNextFieldCount() {
		return dataProvider.getNextAvailableFieldCount(catalogTypeKey, fieldKey, field);
	}

	/**
	 * Clears the message first, then sets it only for a saved property type whose current menu has
	 * sub-menus when the selection was changed or cleared; in all other cases it stays null.
	 */
	private void detectPreSaveMsg() {
		presaveMsg = null;
		final MnuKeyObj menuKey = new MnuKeyObj((short) field.menuKey);
		if(fieldKey instanceof FtyKeyObj && ((FtyKeyObj)fieldKey).getFtykeyi() != 0) {
			if(field.menuKey != 0 && (dataProvider.getSubMenuKeys(menuKey).length != 0)) {
				if(menuPopup.getValue() == null || menuPopup.getValue().intValue() != field.menuKey) {
					presaveMsg = resMgr.getText(EditUserFieldResId.ConfirmMsgSavePropTypeDelSubTypes);
				}
				return;
			}
		}
	}

	/**
	 * Assigns the field to masterObjKey only for generic properties owned by an asset, element or
	 * price, or property types owned by an aty key. Any other key and owner combination does
	 * nothing; a missing master key fails with IllegalStateException.
	 */
	private void createAssignment() {
		final boolean ptyContext = (fieldKey instanceof PtyKeyObj) && (field != null) &&
		        ((field.objectType == GenericPropertyOwnerEnum.Asset.value) ||
		         (field.objectType == GenericPropertyOwnerEnum.Element.value) ||
		         (field.objectType == GenericPropertyOwnerEnum.Price.value));
		final boolean ftyContext = (fieldKey instanceof FtyKeyObj) && (field != null) &&
		        (field.objectType == GenericPropertyOwnerEnum.ArticleType.value);
		if(ptyContext || ftyContext) {
			if(masterObjKey == null) {
				throw new IllegalStateException("model is backed by no data");
			}
			field.unassigned = false;
			dataProvider.assignField(fieldKey, masterObjKey);
		}
	}

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer, Object previousResult) {
	    // previousResult is ignored, so this gives the same result as the two-argument save.
	    return saveChanges(progressMonitor, answer);
    }

	@Override
	public IPEModel getModel() {
		return this;
	}

	public boolean isInherited() {
		return (field != null) ? field.inherited : false;
	}

	public DataSetKey getMasterObjKey() {
		return masterObjKey;
	}

	public boolean isShowAssignmentGroup() {
		return showAssignmentGroup;
	}
	
	public boolean isShowAdditionalFieldsPresetGroup() {
		return showAdditionalFieldsPresetGroup;
	}

	public boolean hasItsOwnFaz() {
		return hasItsOwnFaz;
	}
	
	public boolean isReadOnlyMode() {
		return readOnlyMode;
	}

	public IPropertyData<String> getNameEditor() {
    	return nameEditor;
    }

	public IPopupPropertyData<Integer> getMenuPopup() {
    	return menuPopup;
    }

	public IPopupPropertyData<Integer> getTypePopup() {
    	return typePopup;
    }
	
	public ITypedPropertyData<Boolean> getFazMandatoryCB() {
		return fazMandatoryCB;
	}
	
	/**
	 * Creates the script property data only once and fills it with the placeholder items and a
	 * syntax checker that evaluates scripts through a placeholder evaluator on this model's cursor
	 * factory; it starts with the stored script.
	 */
	private void initScriptContentPropertyData() {
		if(scriptContentPropertyData == null) {
			scriptContentPropertyData = new ScriptContentPropertyData(UserFieldPropertyId.ScriptEditor);
			String defaultName = resMgr.getText(EditUserFieldResId.ScriptEditor);
			scriptContentPropertyData.setDefaultName(defaultName);

			scriptContentPropertyData.setPlaceholderItems(scriptContentDataProvider.getPlaceholderItems());

			PlaceholderDataProviderCursorFactory pdcCursorFactory = new PlaceholderDataProviderCursorFactory(dataProvider.getCursorFactory(),
					masterAccessor.getMasterDataAccessor());
			IErrorHandler errorHandler = new DefaultErrorHandler();
			IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(errorHandler, "", false, false);
			scriptContentPropertyData.setSyntaxChecker(new ScriptSyntaxChecker.ComoScriptInterpreter(pdcCursorFactory, evaluator));

			scriptContentPropertyData.setValue(field.script);
		}
	}
	
	/**
	 * The default name comes from the field's own resource id.
	 */
	protected ITypedPropertyData<String> createTextPropertyData(IAdminField userPropertyId, IPropertiesGroupAction... actions) {
		final ITypedPropertyData<String> propData = FACTORY.createTextData(userPropertyId, true, actions);
		propData.setDefaultName(resMgr.getText(userPropertyId.getResId()));
		return propData;
	}
	
    @Override
    public IConfigurableUiItem getModelConfigurationId() {
	    return modelConfigurationId;
    }
}
