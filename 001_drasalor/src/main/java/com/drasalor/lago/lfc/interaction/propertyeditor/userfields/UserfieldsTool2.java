/*
 * Builds property-editor data for the user fields of a list of datasets, fills it from the stored
 * field strings, and writes edited values back as strings. createUserfields clones the edited
 * datasets and creates one property per field id in field-index order, so that a sub-menu field
 * can attach to the property created just before it as its parent. Only after all properties exist
 * are their values initialized, and the result is returned in the caller's order. Fields with a
 * menu key become popup, combo-box or list properties whose options come from the menu accessor
 * and may be filtered by a variant type; other fields become typed text, number, date or money
 * properties. saveUserFieldProperty turns a property value back into a stored string for each
 * dataset, and inner listeners keep dependent menus, multi-select empty entries and script prompts
 * in step with value changes.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.userfields;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.IFieldValueProvider;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.impl.validation.input.InputValidatorFactory;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolderHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IOptionHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPrompted;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultStyles;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.menu.MenuTools;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.IFieldRightsChecker;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptEvaluateHelperLFC;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.ValidatorsResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * T is the dataset type being edited; createUserfields requires all field ids of one call to
 * belong to the same table, checked by table name.
 */
public class UserfieldsTool2<T extends DataSet> {

	/**
	 * Key of the synthetic empty option built by createEmptyItem; code below recognises that
	 * option only by this key, so any item carrying it is treated as the empty entry.
	 */
	public static final int EMPTY_MENU_ENTRY_KEY = -1;

	/**
	 * placeholder-like menu item for free-text entry
	 */
	private static final int FREE_TEXT_MNI_KEY = -100;

	// maximum number of digits accepted for integer fields (the field length of these fields is not reliable)
	private static final int MAX_INTEGER_FIELD_LENGTH = 19;
	/**
	 * Defines the minimal size for text fields that come into question to be handled as object properties (instead of
	 * inline text editors). They must have a minimal text length for that technique to make sense.
	 */
	private static final int MIN_TEXTLENGTH_FOR_OBJECTPROPERTY = 20;

	/**
	 * Source of field definitions and field translators; every definition lookup in this class
	 * goes through it, and a null definition makes createUserfieldProperty return null so the
	 * field is skipped.
	 */
	private final IUserFieldsDefinitionProvider userFieldsDefinitionProvider;
	/**
	 * Used for validator messages, money conversion, the empty item's label, value formatting and
	 * script evaluation; doubles are saved with an English format whatever this locale is.
	 */
	private final Locale locale;
	/**
	 * Creates the concrete property data; which create method is used depends on the field's menu
	 * flags or its DB field type.
	 */
	private final IPropertyDataFactory factory;
	/**
	 * Supplies the menu accessor for menus and items, and the central config from which the stored
	 * item separator is read.
	 */
	private final IMasterDataAccessor masterDataAccessor;
	/**
	 * Null for global objects and for price validities; with no resolver, saving a menu item that
	 * has a variant type throws a NullPointerException in saveUserFieldProperty.
	 */
	@Nullable
	private final ICatalogVariantTypeResolver<T> variantTypeResolver;
	/**
	 * Passed through unchanged to script evaluation of prompted fields.
	 */
	@Nullable
	private final IPlaceholderDataProvider placeHolderDataProvider;
	/**
	 * When present, initUserfieldProperty asks it whether the edited datasets may edit the field
	 * and turns the property read-only if not.
	 */
	@Nullable
	private final FieldRightsCheckerAdapter<T, ? extends DataSetKey> fieldRightsCheckerAdapter;

	// lazily loaded and cached
	private String dbItemSeparator;
	/**
	 * Created once per tool and added to every mandatory, editable popup or list property
	 * respectively, so all such properties share these instances.
	 */
	private final IValidator<MniData> notEmptyPoupValidator;
	private final IValidator<List<MniData>> notEmptyListValidator;
	/**
	 * Read once at construction, so changing the preference later has no effect on an existing
	 * tool.
	 */
	private final boolean evaluateScripts;

	/**
	 * Private so that instances come only from the static factories, which decide whether a
	 * variant resolver and a rights adapter are present.
	 */
	private UserfieldsTool2(IMasterDataAccessor masterDataAccessor, IUserFieldsDefinitionProvider userFieldsDefinitionProvider,
	                        IPropertyDataFactory factory, Locale locale, @Nullable ICatalogVariantTypeResolver<T> variantTypeResolver,
	                        IPlaceholderDataProvider placeHolderDataProvider, @Nullable FieldRightsCheckerAdapter<T, ?> fieldRightsCheckerAdapter) {
		this.masterDataAccessor = masterDataAccessor;
		this.userFieldsDefinitionProvider = userFieldsDefinitionProvider;
		this.factory = factory;
		this.locale = locale;
		this.variantTypeResolver = variantTypeResolver;
		this.placeHolderDataProvider = placeHolderDataProvider;
		this.fieldRightsCheckerAdapter = fieldRightsCheckerAdapter;
		this.notEmptyPoupValidator = new NotEmptyPopupValidator(locale);
		this.notEmptyListValidator = new NotEmptyListValidator(locale);
		this.evaluateScripts = PreferencesHolderHelper.isScriptEvaluationEnabled();
	}

	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------- public factories
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------

	public static <T extends DataSet> UserfieldsTool2<T> createForGlobalObjects(IMasterDataAccessor masterDataAccessor,
	                                                                            IUserFieldsDefinitionProvider userFieldsDefinitionProvider, IPropertyDataFactory factory, Locale locale,
	                                                                            IPlaceholderDataProvider placeHolderDataProvider) {
		// No variant resolver and no rights adapter: menu items can only be saved as global items,
		// and rights never make a field read-only.
		return new UserfieldsTool2<>(masterDataAccessor, userFieldsDefinitionProvider, factory, locale, null,
				placeHolderDataProvider, null);
	}

	/**
	 * Local objects need a resolver because menu items with a variant type are mapped to each
	 * object's own variant when saving.
	 */
	public static <T extends DataSet> UserfieldsTool2<T> createForLocalObjects(IMasterDataAccessor masterDataAccessor,
	                                                                           IUserFieldsDefinitionProvider userFieldsDefinitionProvider, IPropertyDataFactory factory, Locale locale,
	                                                                           ICatalogVariantTypeResolver<T> variantTypeResolver, IPlaceholderDataProvider placeHolderDataProvider) {
		if (variantTypeResolver == null) {
			throw new IllegalArgumentException("The parameter variantTypeResolver may not be NULL");
		}
		return new UserfieldsTool2<>(masterDataAccessor, userFieldsDefinitionProvider, factory, locale, variantTypeResolver,
				placeHolderDataProvider, null);
	}

	/**
	 * Special factory for documents that handles rights and localized menus.
	 */
	public static UserfieldsTool2<DokData> createForDocuments(IMasterDataAccessor masterDataAccessor,
	                                                          IUserFieldsDefinitionProvider userFieldsDefinitionProvider, IPropertyDataFactory factory, Locale locale,
	                                                          ICatalogVariantTypeResolver<DokData> variantTypeResolver, IPlaceholderDataProvider placeHolderDataProvider,
	                                                          IFieldRightsChecker<DokKeyObj> rightsChecker) {
		// The adapter extracts the primary keys of the edited documents as DokKeyObj before asking
		// the rights checker.
		return new UserfieldsTool2<>(masterDataAccessor, userFieldsDefinitionProvider, factory, locale, variantTypeResolver,
				placeHolderDataProvider, new FieldRightsCheckerAdapter<>(rightsChecker, DokKeyObj.class));
	}

	/**
	 * Special factory for Price Validities that handles rights.
	 */
	public static UserfieldsTool2<PrvData> createForPriceValidities(IMasterAccessor masterAccessor,
	                                                                IUserFieldsDefinitionProvider userFieldDefinitionProvider,
	                                                                IPlaceholderDataProvider placeholderDataProvider,
	                                                                IFieldRightsChecker<PrvKeyObj> rightsChecker) {
		// Takes the menu accessor and the locale from the master accessor and the property data
		// factory from IF; no variant resolver is passed, so only menu items without a variant
		// type can be saved.
		return new UserfieldsTool2<>(masterAccessor.getMasterDataAccessor(), userFieldDefinitionProvider, IF.getPropertyDataFactory(), masterAccessor.getLocale(), null,
				placeholderDataProvider, new FieldRightsCheckerAdapter<>(rightsChecker, PrvKeyObj.class));
	}

	/**
	 * Special factory for elements that handles rights.
	 */
	public static UserfieldsTool2<ProData> createForElements(IMasterDataAccessor masterDataAccessor,
	                                                         IUserFieldsDefinitionProvider userFieldsDefinitionProvider, IPropertyDataFactory factory, Locale locale,
	                                                         ICatalogVariantTypeResolver<ProData> variantTypeResolver, IPlaceholderDataProvider placeHolderDataProvider,
	                                                         IFieldRightsChecker<ProKeyObj> rightsChecker) {
		// Same as the document factory, with element keys of type ProKeyObj for the rights check.
		return new UserfieldsTool2<>(masterDataAccessor, userFieldsDefinitionProvider, factory, locale, variantTypeResolver,
				placeHolderDataProvider, new FieldRightsCheckerAdapter<>(rightsChecker, ProKeyObj.class));
	}

	/**
	 * Special factory for articles that handles rights.
	 */
	public static UserfieldsTool2<ArtData> createForArticles(IMasterDataAccessor masterDataAccessor,
	                                                         IUserFieldsDefinitionProvider userFieldsDefinitionProvider, IPropertyDataFactory factory, Locale locale,
	                                                         ICatalogVariantTypeResolver<ArtData> variantTypeResolver, IPlaceholderDataProvider placeHolderDataProvider,
	                                                         IFieldRightsChecker<ArtKeyObj> rightsChecker) {
		// Same pattern with ArtKeyObj keys for the rights check.
		return new UserfieldsTool2<>(masterDataAccessor, userFieldsDefinitionProvider, factory, locale, variantTypeResolver,
				placeHolderDataProvider, new FieldRightsCheckerAdapter<>(rightsChecker, ArtKeyObj.class));
	}

	/**
	 * Special factory for article properties.
	 */
	public static UserfieldsTool2<AflData> createForArticleProperties(IMasterDataAccessor masterDataAccessor,
	                                                                   IUserFieldsDefinitionProvider userFieldsDefinitionProvider, IPropertyDataFactory factory, Locale locale,
	                                                                   ICatalogVariantTypeResolver<AflData> variantTypeResolver, IPlaceholderDataProvider placeHolderDataProvider) {
		// No rights adapter, so rights never make article-property fields read-only.
		return new UserfieldsTool2<>(masterDataAccessor, userFieldsDefinitionProvider, factory, locale, variantTypeResolver,
				placeHolderDataProvider, null);
	}

	/**
	 * Special factory for prices that handles rights.
	 */
	public static UserfieldsTool2<PrsData> createForPrices(IMasterDataAccessor masterDataAccessor,
	                                                       IUserFieldsDefinitionProvider userFieldsDefinitionProvider, IPropertyDataFactory factory, Locale locale,
	                                                       ICatalogVariantTypeResolver<PrsData> variantTypeResolver, IPlaceholderDataProvider placeHolderDataProvider,
	                                                       IFieldRightsChecker<PrsKeyObj> rightsChecker) {
		// Same pattern with PrsKeyObj keys for the rights check.
		return new UserfieldsTool2<>(masterDataAccessor, userFieldsDefinitionProvider, factory, locale, variantTypeResolver,
				placeHolderDataProvider, new FieldRightsCheckerAdapter<>(rightsChecker, PrsKeyObj.class));
	}

	/**
	 * Special factory for document pages that handles rights.
	 */
	public static UserfieldsTool2<DpgData> createForDocumentPages(IMasterDataAccessor masterDataAccessor,
	                                                              IUserFieldsDefinitionProvider userFieldsDefinitionProvider, IPropertyDataFactory factory, Locale locale,
	                                                              ICatalogVariantTypeResolver<DpgData> variantTypeResolver, IPlaceholderDataProvider placeHolderDataProvider,
	                                                              IFieldRightsChecker<DpgKeyObj> rightsChecker) {
		// Same pattern with DpgKeyObj keys for the rights check.
		return new UserfieldsTool2<>(masterDataAccessor, userFieldsDefinitionProvider, factory, locale, variantTypeResolver,
				placeHolderDataProvider, new FieldRightsCheckerAdapter<>(rightsChecker, DpgKeyObj.class));
	}

	/**
	 * creates a default variant type resolver that resolves the variant type of each dataset through the catalog
	 * variant referenced by its key, see KavData.getKavkvtkeyi().
	 */
	public static <T extends DataSet> ICatalogVariantTypeResolver<T> createDefaultVariantTypeResolver(
			final IUncheckedDataSetLoader dataSetLoader, @Nullable Class<T> type) {
		// The returned resolver keeps no cache of its own; every lookup goes to the loader.
		return new DefaultVariantTypeReolver<>(dataSetLoader);
	}

	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------- public userfield API
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------

	/**
	 * convenience method that calls {@link #createUserfields(List, List, List, boolean)} without additional context.
	 */
	public List<IPropertyData<?>> createUserfields(List<? extends IDataSetFieldId> propertyIds, List<T> editedObjects) {
		// initSubsLater is true, so sub-menu fields are left for their parent's listener to
		// initialize.
		return createUserfields(propertyIds, editedObjects, Collections.emptyList(), true);
	}

	/**
	 * convenience method that calls {@link #createUserfields(List, List, List, boolean)} without the 'init later'
	 * parameter.
	 */
	public List<IPropertyData<?>> createUserfields(List<? extends IDataSetFieldId> propertyIds, List<T> editedObjects,
	                                                List<? extends DataSet> additionalContext) {
		// Passes true for initSubsLater, as the shorter overload does.
		return createUserfields(propertyIds, editedObjects, additionalContext, true);
	}

	/**
	 * Returns properties in the order of propertyIds, leaving out ids without a definition or with
	 * an unused type. Values are read from clones of editedObjects, so edits made through the
	 * returned properties reach the caller's datasets only when saveUserFieldProperty is called
	 * with them. With initSubsLater, a sub-menu property gets its value when its parent's value is
	 * first set.
	 */
	public List<IPropertyData<?>> createUserfields(List<? extends IDataSetFieldId> propertyIds, List<T> editedObjects,
	                                                List<? extends DataSet> additionalContext, boolean initSubsLater) {
		List<IPropertyData<?>> retval = new ArrayList<>();

		// all property ids must refer to the same dataset
		checkSameDataset(propertyIds);

		// clone the business objects so that modifications of the user fields are not applied directly to them
		List<T> clonedObjects = new ArrayList<>();
		// The clones are also what each HierarchicMenuListener keeps for the child's later first
		// initialization, and what the script evaluator writes into.
		for (T originalObject : editedObjects) {
			T clone = (T) originalObject.clone();
			clonedObjects.add(clone);
		}

		// the fields have to be processed in field index order as
		// otherwise menu parent fields may not have been initialized yet.
		List<IDataSetFieldId> orderedPropertyIds = new ArrayList<>(propertyIds);
		// Sorts ascending by field index, e.g. indices 12, 5, 9 become 5, 9, 12; Collections.sort
		// is stable, so equal indices keep their input order.
		Collections.sort(orderedPropertyIds, (o1, o2) -> {
			return o1.getFieldIndex() - o2.getFieldIndex();
		});

		List<IPropertyData<?>> createdDatas = new ArrayList<>();

		// create the property data instances (one after another for hierarchic menu detection)
		IPropertyData<?> eventualParentData = null;
		// One evaluator is shared by all prompted properties; initUserfieldProperty resets its
		// context from the first clone before values are set.
		TypedDataScriptEvaluator scriptEvaluator = new TypedDataScriptEvaluator();
		for (IDataSetFieldId propertyId : orderedPropertyIds) {
			// popupFields is always true here, so a sub-menu attaches a HierarchicMenuListener to
			// the previous property instead of computing its options now.
			IPropertyData<?> propertyData = createUserfieldProperty(propertyId, eventualParentData, clonedObjects,
					additionalContext, true);
			// A null result (no definition or unused type) keeps the previous property as parent
			// candidate for the next field.
			if (null != propertyData) {
				eventualParentData = propertyData; // caution: this relies on the property data being created in
				// field-index order.
				if (propertyData instanceof IPrompted && !editedObjects.isEmpty()) {
					// Only attached when there are edited objects; without them the evaluator
					// would never get a context.
					propertyData.addPropertyChangeListener(scriptEvaluator);
				}
				createdDatas.add(propertyData);
			}
		}
		// then init the values after all property data and options are created
		Map<IPropertyId, IPropertyData<?>> idToDataMap = new HashMap<>();
		// Second pass: all properties exist now, so setting a parent's value can fire listeners
		// that reach its already created children.
		for (IPropertyData<?> propertyData : createdDatas) {
			idToDataMap.put(propertyData.getId(), propertyData);
			ILagoField fieldDef = this.userFieldsDefinitionProvider
					.getUserfieldDefinition((IDataSetFieldId) propertyData.getId());
			if (null != fieldDef) {
				// Only positive menu keys are checked here for a parent menu.
				if (fieldDef.getMenuKey() > 0) {
					MnuKeyObj menuKey = new MnuKeyObj((short) fieldDef.getMenuKey());
					MnuData mnuData = getMenu(menuKey);
					// A sub-menu (getMnumnukeys greater than 0) is skipped when initSubsLater is
					// true: its HierarchicMenuListener initializes it the first time the parent's
					// value changes. It is still put into idToDataMap, so it is returned.
					if (initSubsLater && mnuData != null && mnuData.getMnumnukeys() > 0) {
						continue;
					}
				}
				// Sets the translated label again; setupPropertyData already applied the same
				// label during creation.
				propertyData.setDefaultName(
						getControlLabel(fieldDef, propertyData.getId(), fieldDef.getName()));
			}
			// Reads values from the clones; for a parent menu this fires the change that
			// initializes its sub-menu.
			initUserfieldProperty(clonedObjects, additionalContext, propertyData);
		}

		// restore initial sorting and return them
		for (IPropertyId propertyId : propertyIds) {
			IPropertyData<?> propertyData = idToDataMap.get(propertyId);
			if (null != propertyData) {
				retval.add(propertyData);
			}
		}
		return retval;
	}

	/**
	 * write user field input into the provided object
	 */
	public void saveUserFieldProperty(IPropertyData<?> propertyData, List<T> dbObjects) {
		// Writes one string per call into every non-null dataset of dbObjects; don't-care and
		// read-only properties leave the datasets untouched.
		if (propertyData.isCurrentlyDontCare())
		// ignore
		{
			return;
		}

		if (propertyData.isReadOnly())
		// ignore
		{
			return;
		}

		// The cast relies on every property handled here having been created with an
		// IDataSetFieldId, as the create methods in this class do.
		IDataSetFieldId dataSetFieldId = (IDataSetFieldId) propertyData.getId();

		// Typed branch: converts the editor value into the stored string form; a null value, or a
		// value type not listed below, ends up as the empty string.
		if (propertyData instanceof ITypedPropertyData) {

			PropertyValueTypeEnum propertyValueType = ((ITypedPropertyData<?>) propertyData).getPropertyValueType();
			String dbValue = null;

			if (propertyValueType == PropertyValueTypeEnum.DATE) {
				Date date = (Date) propertyData.getValue();
				if (null != date) {
					// Stored dates are locale independent so that UserFieldValueProvider reads
					// them back with stringLocaleIndependentToDate whatever the user's locale.
					dbValue = CMDate.dateToLocaleIndependentString(date);
				}
			} else if (propertyValueType == PropertyValueTypeEnum.DATE_TIME) {
				Date date = (Date) propertyData.getValue();
				if (null != date) {
					dbValue = CMDate.datetimeToLocaleIndependentString(date);
				}
			} else if (propertyValueType == PropertyValueTypeEnum.STRING) {
				dbValue = (String) propertyData.getValue();

			} else if (propertyValueType == PropertyValueTypeEnum.DOUBLE) {
				Double value = (Double) propertyData.getValue();
				if (null != value) {
					// English format with 1 to 15 fraction digits and no grouping, e.g. 3.0 is
					// stored as 3.0, 1234.5 as 1234.5 and 1000000.0 as 1000000.0, which
					// Double.parseDouble reads back.
					NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
					numberFormat.setMinimumFractionDigits(1);
					numberFormat.setMaximumFractionDigits(15);
					numberFormat.setGroupingUsed(false);
					dbValue = numberFormat.format(value);
				}
			} else if (propertyValueType == PropertyValueTypeEnum.LONG) {
				Long value = (Long) propertyData.getValue();
				if (null != value) {
					// Longs are stored as plain decimal digits, e.g. -42 as -42.
					dbValue = Long.toString(value);
				}
			} else if (propertyValueType == PropertyValueTypeEnum.MONEY) {
				// Money editors hold a locale-formatted string; convertToDBPrice turns it into the
				// stored form, and a result that then does not parse as a long is dropped to null,
				// so only whole-number stored values are written.
				dbValue = (String) propertyData.getValue();
				if (null != dbValue) {
					try {
						dbValue = CMPrice.convertToDBPrice(dbValue, locale);

						if ((null != dbValue) && (0 < dbValue.length())) {
							try {
								Long.parseLong(dbValue);
							} catch (NumberFormatException e) {
								dbValue = null;
							}
						}
					} catch (NumberFormatException e) {
						Logger.APPLICATION.log(e); // This should never occur anyway because of the input validation we do.
					}
				}

			}

			// Null becomes the empty string, so a cleared value overwrites the field instead of
			// leaving it unchanged.
			if (null == dbValue) {
				dbValue = "";
			}
			for (DataSet dataSet : dbObjects) {
				if (dataSet != null && dataSetFieldId != null) {
					setStringField(dataSet, dbValue, dataSetFieldId);
				}
			}
		}

		// Menu values are stored as the Mniinhc text of the selected items, joined with the DB
		// item separator for multi-value lists.
		if (propertyData instanceof IPopupPropertyData || propertyData instanceof IListPropertyData) {

			// ********* Menu Value
			boolean globalMenu = false;
			// A null value or an empty list clears the field in every dataset and ends the method.
			if ((propertyData.getValue() == null) || ((propertyData instanceof IListPropertyData
					&& ((List<?>) ((IListPropertyData<?>) propertyData).getValue()).isEmpty()))) {
				for (DataSet dataSet : dbObjects) {
					if (dataSet != null && dataSetFieldId != null) {
						setStringField(dataSet, "", dataSetFieldId);
					}
				}
				return; // done
			}

			// we need the selected options for storing (combobox may have a free text value that has no menu item
			// but can be stored to dbms as it is)
			List<MniData> selectedOptions = getOptionDataValue(propertyData);

			// Only the first option is checked for free text: a combo box holds one value, and
			// createMenuUserfieldProperty rejects fields that are both multi-value and manually
			// editable.
			MniData firstOption = selectedOptions.get(0);
			if (firstOption.getMnikeyi() == FREE_TEXT_MNI_KEY) { // non-existing menu item, use the value, that the user
				// entered instead.
				for (DataSet dataSet : dbObjects) {
					String mniinhc = firstOption.getMniinhc();
					if (dataSet != null && dataSetFieldId != null && mniinhc != null) {
						setStringField(dataSet, mniinhc, dataSetFieldId);
					}
				}

				return; // done
			}
			// Loads every item of the selected item's menu, across all variants, as lookup table
			// for mapMenuItem.
			MniData[] items = getMenuItems(new MnuKeyObj(selectedOptions.get(0).getMnimnukeys()));

			// items without variant type belong to a global menu
			if (firstOption.getMnikvtkeyi() == 0) {
				globalMenu = true;
			}

			// Each dataset may resolve to a different variant, so the stored text is computed
			// separately for each dataset.
			for (T dataSet : dbObjects) {

				if (dataSet == null) {
					continue;
				}

				List<String> optionStrings = new ArrayList<>();
				for (MniData menuItem : selectedOptions) {
					String itemValue = "";
					// items with a negative number (e.g. the empty item) are stored as empty value
					if (menuItem.getMninums() >= 0) {
						MniData mappedItem = null;
						if (globalMenu) {
							// we can use the selected item as it comes from the appropriated variant
							mappedItem = menuItem;
						} else {
							// otherwise resolve the variant of the object with the variantTypeResolver
							if (variantTypeResolver == null) {
								throw new NullPointerException("The menu "
										+ getMenu(new MnuKeyObj(selectedOptions.get(0).getMnimnukeys())).getMnubezc()
										+ " is localized, but is attached to a userfield of a global object. This is a DB configuration problem. "
										+ "Please contact your system administrator.");
							}
							// For a localized menu the selected item belongs to one variant;
							// mapMenuItem finds the item with the same key in this dataset's
							// variant, e.g. key 7 of variant 2 becomes key 7 of variant 5, and
							// that item's text is stored.
							KvtKeyObj variantKey = variantTypeResolver.getCatalogVariantType(dataSet);
							if (null == variantKey) {
								throw new NullPointerException(
										"A variant type is required to handle localized menus! Hint: check your variant type resolver implementation.");
							} else {
								mappedItem = mapMenuItem(items, menuItem, variantKey);
							}
						}
						// No matching item in the dataset's variant leaves an empty string for
						// this option.
						if (mappedItem != null) {
							itemValue = mappedItem.getMniinhc();
						}
					}
					if (null != itemValue) {
						optionStrings.add(itemValue);
					}
				}
				String dbFieldValue = "";
				if (optionStrings.size() > 0) {
					// Joins the collected texts with the separator read from the central config.
					dbFieldValue = MenuTools.getMenuItemDbValue(optionStrings, getDbItemSeparator());
				}

				if (dataSetFieldId != null) {
					setStringField(dataSet, dbFieldValue, dataSetFieldId);
				}
			}
		} // end handle menu data
	}

	/**
	 * Reads the separator from the central config on first use and keeps it for the lifetime of
	 * this tool; a config failure is rethrown unchecked, nothing is cached, and the next call
	 * tries again.
	 */
	private String getDbItemSeparator() {
		if (dbItemSeparator == null) {
			try {
				dbItemSeparator = MenuTools.getDbItemSeparator(masterDataAccessor.getGlobalCentralConfigAccessor());
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
		}

		return dbItemSeparator;
	}

	/**
	 * loops through the given menu to find the menu item that matches the item's meaning (based on its menu item key)
	 * but the provided dbms variant key
	 */
	@Nullable
	MniData mapMenuItem(MniData[] menu, MniData item, @Nullable KvtKeyObj variantKey) {
		// A null variant key or key 0 maps to 0, which matches only items without a variant type.
		// Returns the first item with the same key and that variant, or null; e.g. item key 7 with
		// variant 5 matches the entry 7/5 but not 7/0.
		int kvtKey = 0;
		if ((null != variantKey) && (0 != variantKey.getKvtkeyi())) {
			kvtKey = variantKey.getKvtkeyi();
		}
		for (MniData mniData : menu) {
			if ((mniData.getMnikeyi() == item.getMnikeyi()) && (mniData.getMnikvtkeyi() == kvtKey)) {
				return mniData;
			}
		}

		return null;
	}

	/**
	 * creates the property data for a user field and initializes its style and options.
	 * <p>
	 * If the field's menu is a sub-menu and possibleParentData is provided, a listener is added that updates the
	 * options whenever the parent changes.
	 *
	 * @param possibleParentData the previously created property data; can be NULL.
	 */
	@Nullable
	public IPropertyData<?> createUserfieldProperty(IDataSetFieldId propertyId, @Nullable IPropertyData<?> possibleParentData,
	                                                 List<T> editedObjects, List<? extends DataSet> additionalContext) {
		// Overload that always uses popupFields true, so sub-menus listen to their parent.
		return createUserfieldProperty(propertyId, possibleParentData, editedObjects, additionalContext, true);
	}

	/**
	 * @param popupFields if true, sub menus listen to their parent property; otherwise the options are built from the
	 *                    current value of possibleParentData.
	 */
	@SuppressWarnings("rawtypes")
	@Nullable
	public IPropertyData<?> createUserfieldProperty(IDataSetFieldId propertyId,
	                                                 @Nullable IPropertyData<?> possibleParentData, List<T> editedObjects, List<? extends DataSet> additionalContext,
	                                                 boolean popupFields) {

		// Without a definition the field is not handled and null is returned; callers skip null
		// results.
		ILagoField fieldDef = this.userFieldsDefinitionProvider.getUserfieldDefinition(propertyId);
		if (null == fieldDef) {
			return null;
		}

		if (fieldDef.getMenuKey() != 0) { // menu based user field
			IPropertyData<?> menuUserfieldPE = createMenuUserfieldProperty(propertyId, fieldDef);
			// Built before the menu lookup; the same key is passed on for option creation and
			// listener setup.
			MnuKeyObj menuKey = new MnuKeyObj((short) fieldDef.getMenuKey());
			MnuData mnuData = getMenu(menuKey);
			// A field flagged NOTEMPTY gets no empty option to choose from.
			boolean emptyItemAllowed = !FlagTools.isFlag(fieldDef.getFlags(), LagoFieldFlags.NOTEMPTY.value);
			// If the menu cannot be found, the property is created without options.
			if (null != mnuData) {
				setMenuPropertyOptions(possibleParentData, editedObjects, popupFields, menuUserfieldPE, menuKey, mnuData,
						emptyItemAllowed);
			}
			// Label, mandatory validators, read-only state and control type are applied the same
			// way as for typed fields.
			setupPropertyData(menuUserfieldPE, fieldDef);
			return menuUserfieldPE;
		} else {
			// Fields without a menu key become typed or text properties.
			return createEditableUserfieldProperty(propertyId, fieldDef);
		}
	}

	/**
	 * Keeps a multi-select list from holding the empty entry together with real items: when a
	 * change leaves more than one item selected and one of them is the empty entry, the selection
	 * collapses to just that entry. The setValue fires another change, which then sees a single
	 * item and does nothing.
	 */
	private static class MenuPropertyChangeListener implements IPropertyChangeListener {
		private final IListPropertyData<MniData> listData;
		private MenuPropertyChangeListener(IListPropertyData<MniData> listData) {
			this.listData = listData;
		}

		@Override
		public void propertyChanged(PEPropertyChangeEvent event) {
			if (event.isValueChanged()) {
				List<MniData> selection = listData.getValue();
				if (selection != null && selection.size() > 1) {
					for (MniData mniData : selection) {
						if (mniData.getMnikeyi() == EMPTY_MENU_ENTRY_KEY) {
							listData.setValue(Arrays.asList(mniData));
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the property kind from the field flags: MULTIPLE_MENU_VALUES gives a list,
	 * MANUALLY_ENTERED_MENU_VALUES a combo box whose typed text becomes a free-text item, neither
	 * gives a popup; both together throw IllegalArgumentException.
	 */
	private IPropertyData<?> createMenuUserfieldProperty(IDataSetFieldId propertyId, ILagoField fieldDef) {

		boolean isManuallyEnteredValueAllowed = LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(fieldDef.getFlags());
		if (LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(fieldDef.getFlags())) {
			if (isManuallyEnteredValueAllowed) {
				throw new IllegalArgumentException("Inconsistent field definitions for " + fieldDef.getName()
						+ ": multivalue and manually editable flags can't both be set");
			}
			IListPropertyData<MniData> listData =
					factory.createListPropertyData(propertyId, MniData.class);
			// The listener only acts on list properties, the one kind that can select several
			// items.
			listData.addPropertyChangeListener(new MenuPropertyChangeListener(listData));
			return listData;
		} else if (isManuallyEnteredValueAllowed) {
			// The converter turns typed text into a FREE_TEXT_MNI_KEY item, which
			// saveUserFieldProperty writes back verbatim.
			return factory.createComboBoxPropertyData(propertyId, MniData.class, new MenuItemmConverter());
		} else {
			return factory.createPopupPropertyData(propertyId, MniData.class);
		}

	}

	/**
	 * Sets a menu property's options in one of three ways: a sub-menu with a parent in popup mode
	 * gets a listener and no options yet; in non-popup mode with a parent, options follow the
	 * parent's current single selection; otherwise options are limited to the first edited
	 * object's variant when a resolver is present, or built without a parent.
	 */
	@SuppressWarnings("rawtypes")
	private void setMenuPropertyOptions(IPropertyData<?> possibleParentData, List<T> editedObjects, boolean popupFields,
	                                     IPropertyData<?> retval, MnuKeyObj menuKey, MnuData mnuData, boolean emptyItemAllowed) {
		// to check possible hierarchic menu dependencies
		if (popupFields && mnuData.getMnumnukeys() > 0 && null != possibleParentData) {
			// The child's options stay empty until the parent's first value change reaches the
			// listener.
			IOptionHolder<MniData> parentData = (IOptionHolder<MniData>) possibleParentData;
			IOptionHolder<MniData> childData = (IOptionHolder<MniData>) retval;
			possibleParentData.addPropertyChangeListener(
					new HierarchicMenuListener(parentData, childData, menuKey, emptyItemAllowed, editedObjects));
		} else {
			MniData parentMniData = null;

			if (!popupFields && null != possibleParentData) { // options depending on the value of the parent field

				List<MniData> value = getOptionDataValue(possibleParentData);
				// Zero or several parent values give no parent selection, and createOptionList
				// then offers no items of a sub-menu.
				if (value.size() == 1) {
					parentMniData = value.get(0);
				}
			} else if (variantTypeResolver != null && !editedObjects.isEmpty()) {
				// A fresh MniData whose only purpose is to carry the first object's variant type
				// into createOptionList; if no variant is resolved, it is left as created.
				parentMniData = new MniData();
				KvtKeyObj contextKvtKey = variantTypeResolver.getCatalogVariantType(editedObjects.get(0));
				if (contextKvtKey != null) {
					parentMniData.setMnikvtkeyi(contextKvtKey.getKvtkeyi());
				}
			}
			IOptionHolder<MniData> retval2 = (IOptionHolder<MniData>) retval;
			// The list returned by createOptionList becomes the option list of the property.
			retval2.setPropertyOptions(createOptionList(menuKey, parentMniData, emptyItemAllowed));
		}
	}

	/**
	 * Maps the DB field type to a typed property; only editable properties get length or money
	 * validators, and FIELDTYPE_UNUSED yields null so the field is left out.
	 */
	private IPropertyData<?> createEditableUserfieldProperty(IDataSetFieldId propertyId, ILagoField fieldDef) {

		boolean isEditable = FlagTools.isFlag(fieldDef.getFlags(), LagoFieldFlags.EDITABLE.value);

		switch (fieldDef.getType()) {
			case FIELDTYPE_UNUSED:
				return null;
			case FIELDTYPE_CHAR: {
				ITypedPropertyData<String> propData = factory.createTextData(propertyId, isEditable);
				if (isEditable) {
					// Input length is limited to the definition's length, e.g. a 40-character
					// field rejects 41 characters.
					propData.addValidator(MaxLengthValidator.createValidator(locale, fieldDef.getLength()));
				}
				return setupPropertyData(propData, fieldDef);
			}
			case FIELDTYPE_INTEGER: {
				IPropertyData<Long> propData = (IPropertyData) factory.createLongData(propertyId, isEditable);
				if (isEditable) {
					// Integer input is limited to 19 characters, the digit count of
					// Long.MAX_VALUE, instead of the definition's length.
					propData.addValidator(MaxLengthValidator.createValidator(locale, MAX_INTEGER_FIELD_LENGTH));
				}
				return setupPropertyData(propData, fieldDef);
			}
			case FIELDTYPE_FLOAT: {
				IPropertyData<Double> propData = (IPropertyData) factory.createDoubleData(propertyId, isEditable);
				return setupPropertyData(propData, fieldDef);
			}
			case FIELDTYPE_DATE: {
				IPropertyData<Date> propData = (IPropertyData) factory.createDateData(propertyId, isEditable);
				return setupPropertyData(propData, fieldDef);
			}
			case FIELDTYPE_DATETIME: {
				IPropertyData<Date> propData = (IPropertyData) factory.createDateTimeData(propertyId, isEditable);
				return setupPropertyData(propData, fieldDef);
			}
			case FIELDTYPE_MONEY: {
				IPropertyData<String> propData = factory.createMoneyData(propertyId, isEditable);
				// Validates the raw text with null treated as an empty string, so the money
				// validator always gets a string.
				IInputValidator moneyValidator = InputValidatorFactory.forMoney(locale);
				if (isEditable) {
					propData.addValidator(
							data -> moneyValidator.validate(data.getValue() != null ? data.getValue() : ""));
				}
				return setupPropertyData(propData, fieldDef);
			}
			default: {
				// fall back to a text field
				IPropertyData<String> propData = factory.createTextData(propertyId, isEditable);
				return setupPropertyData(propData, fieldDef);
			}
		}
	}

	/**
	 * creates a value list used as options values in the property editor
	 *
	 * @param parentSelection NULL or the selected item of the parent menu; its variant type is used for the
	 *                        localisation of menus.
	 */
	List<PropertyOption<MniData>> createOptionList(MnuKeyObj menuKey, @Nullable MniData parentSelection,
	                                                boolean emptyItemAllowed) {
		// Builds options from the menu: items are taken for a top-level menu, or for a sub-menu
		// whose parent selection exists and is not the empty entry. If the first item has a
		// variant type, items are filtered to the parent's variant, or to the first item's when
		// there is no parent, plus items without a variant. With a parent, only items whose
		// Mnimnikeyi equals the parent's key remain; the empty option, if allowed, comes first.
		List<PropertyOption<MniData>> menuOptions = new ArrayList<>();

		MnuData menu = getMenu(menuKey);
		MniData[] mniDatas = getMenuItems(menuKey);

		List<MniData> menuOptionDatas = new ArrayList<>();
		KvtKeyObj variantType = null;

		// E.g. a sub-menu whose parent shows the empty entry gets no items, leaving at most the
		// empty option.
		if (menu != null
				&& (menu.getMnumnukeys() == 0 || (menu.getMnumnukeys() != 0 && parentSelection != null && parentSelection.getMnikeyi() != EMPTY_MENU_ENTRY_KEY))) {

			// Only the first item's variant type decides whether the menu is treated as localized.
			if ((mniDatas.length > 0) && mniDatas[0].getMnikvtkeyi() > 0) {
				variantType = (parentSelection != null)
						? new KvtKeyObj(parentSelection.getMnikvtkeyi())
						: new KvtKeyObj(mniDatas[0].getMnikvtkeyi());

				menuOptionDatas = filterMenuItems(mniDatas, variantType);
			} else {
				menuOptionDatas = new ArrayList<>();
				menuOptionDatas.addAll(Arrays.asList(mniDatas));
			}
		}

		for (MniData mniData : menuOptionDatas) {
			// By operator precedence this reads: (parent present and the item's parent key equals
			// the parent's key) or no parent at all.
			if ((null != parentSelection) && (mniData.getMnimnikeyi() == parentSelection.getMnikeyi())
					|| (null == parentSelection)) {
				menuOptions.add(new PropertyOption<>(mniData.getMnibezc(), mniData));
			}
		}

		if (emptyItemAllowed) {
			// The empty item takes the variant used for filtering; for a menu without variants
			// variantType is null and the item keeps none.
			MniData emptyItem = createEmptyItem(menuKey, variantType);
			menuOptions.add(0, new PropertyOption<>(emptyItem.getMnibezc(), emptyItem));
		}

		return menuOptions;
	}

	/**
	 * Initializes a property data with the values of the given business objects. Differing values of multiple objects
	 * put the property into the don't care state.
	 */
	public void initUserfieldProperty(List<T> dbObjects, IPropertyData propertyData) {
		// Passes no additional context, so prompt scripts see only the first dataset.
		initUserfieldProperty(dbObjects, null, propertyData);
	}

	/**
	 * Fills a property from the datasets: typed properties through initTypedUserFieldData, menu
	 * properties by matching each stored text to an option. When the datasets disagree, the
	 * property goes into the don't-care state and shows the options of a dataset holding the most
	 * common stored string. Finally the rights adapter may make it read-only. dbObjects must not
	 * be null; an empty list sets only a menu property's default option.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void initUserfieldProperty(@Nullable List<T> dbObjects, @Nullable List<? extends DataSet> additionalContext,
	                                   IPropertyData<?> propertyData) {
		if (null == dbObjects) {
			throw new NullPointerException("The parameter sourceObjects may not be NULL!");
		}

		IDataSetFieldId dataSetFieldId = (IDataSetFieldId) propertyData.getId();

		// Points each script evaluator on this property at the first dataset plus the extra
		// context, so prompts are computed for that object.
		if ((null != dbObjects) && !dbObjects.isEmpty()) {
			// prompted fields
			List<IPropertyChangeListener> allListeners = propertyData.getAllListeners();
			for (IPropertyChangeListener propertyChangeListener : allListeners) {
				if (propertyChangeListener instanceof UserfieldsTool2.TypedDataScriptEvaluator) {
					TypedDataScriptEvaluator tyedDataScriptEvaluator = (TypedDataScriptEvaluator) propertyChangeListener;
					tyedDataScriptEvaluator.resetConttext(dbObjects.get(0), additionalContext);
				}
			}
		}

		// handle typed values
		if (propertyData instanceof ITypedPropertyData) {
			// Typed and menu properties are disjoint here: anything not typed is cast to an option
			// holder.
			initTypedUserFieldData(dbObjects, additionalContext, (ITypedPropertyData<? extends Object>) propertyData);
		} else {
			// --------------------------------------------------------
			// handle menu
			// --------------------------------------------------------
			IOptionHolder<MniData> optionHolder = (IOptionHolder<MniData>) propertyData;
			List<IPropertyOption<MniData>> propertyOptions = optionHolder.getPropertyOptions();

			if (!dbObjects.isEmpty()) {
				IPropertyOption<MniData> firstOption = (!propertyOptions.isEmpty()) ? propertyOptions.get(0) : null;
				// Stored texts are matched against all items of the first option's menu, across
				// variants, and then mapped back to an option by key, so a text stored in another
				// variant still selects the option with the same key.
				List<MniData> menuItems = (firstOption != null)
						? new ArrayList<>(Arrays.asList(getMenuItems(new MnuKeyObj(firstOption.getData().getMnimnukeys()))))
						: new ArrayList<>();

				// Adds the synthetic empty entry, which the accessor does not return, so it can be
				// matched like a real item.
				if ((firstOption != null) && firstOption.getData().getMnikeyi() == EMPTY_MENU_ENTRY_KEY) {
					menuItems.add(0, firstOption.getData());
				}

				// Collects the matched options for each dataset separately.
				ListMap<DataSet, MniData> initValue = new ListMap<>();
				for (DataSet dbObject : dbObjects) {
					String dbFieldContent = getStringField(dbObject, dataSetFieldId);

					List<String> dbObjectOptions = getOptionsFromFieldContent(propertyData, dbFieldContent);
					// Each stored text yields at most one option; continue contentLoop moves on to
					// the next text after the first match.
					contentLoop:
					for (String content : dbObjectOptions) {
						for (MniData mniData : menuItems) {
							if (mniData.getMniinhc().equals(content)) {
								for (IPropertyOption<MniData> propertyOption : propertyOptions) {
									if (propertyOption.getData().getMnikeyi() == mniData.getMnikeyi()) {
										initValue.add(dbObject, propertyOption.getData());
										continue contentLoop;
									}
								}
							}
						}
					}

					// check if the details provide some free text
					List<MniData> options = initValue.get(dbObject);
					// No match: an editable combo box keeps the stored text as a free-text item,
					// and an empty field gets the default option or else the leading empty entry.
					// A non-empty text that matches nothing in a non-editable property leaves that
					// dataset without a value.
					if (options.isEmpty()) {
						if ((!dbFieldContent.isEmpty()) && (optionHolder.isEditable())) {
							// keep the database content as free text in case of editable combo-boxes
							initValue.add(dbObject, createFreeTextItem(dbFieldContent));
						} else if (dbFieldContent.isEmpty()) {
							MniData defaultOption = getDefaultOption(propertyOptions);
							if (null != defaultOption) {
								initValue.add(dbObject, defaultOption);
							} else if ((firstOption != null) && firstOption.getData().getMnikeyi() == EMPTY_MENU_ENTRY_KEY) {
								initValue.add(dbObject, firstOption.getData());
							}
						}
					}
				}

				// Don't-care is decided on the matched option lists, not on the raw stored
				// strings.
				boolean dontCare = DontCareStateHelper.checkDontCareState(dbObjects,
						dataSet -> initValue.get(dataSet));

				// The shown value comes from the first dataset whose stored string equals the most
				// common stored string; e.g. with stored values A, B, B, the options of the first
				// B dataset are shown, and the variantized-data style marks the property.
				if (dontCare) {
					propertyData.setCurrentlyDontCare(true);

					IFieldValueProvider<T> dataSetFieldValueProvider =
							DontCareStateHelper.DataSetFieldValueProvider.create(dataSetFieldId);

					DontCareStateHelper.MostCommonUsedFieldValueProvider<T> mostCommonUsedFieldValueProvider =
							new DontCareStateHelper.MostCommonUsedFieldValueProvider<>(
									new DontCareStateHelper.DataSetFieldValueProvider<T>(dataSetFieldId));
					Object value =
							mostCommonUsedFieldValueProvider.getValue(dataSetFieldId, dbObjects);
					if (value != null) {
						for (T dataSet : dbObjects) {
							Object dataSetValue = dataSetFieldValueProvider.getValue(dataSet);
							if (value.equals(dataSetValue)) {
								List<MniData> initOptions = initValue.get(dataSet);
								// A popup can show only one value, so just the first matched
								// option is used.
								if (propertyData instanceof IPopupPropertyData<?>) {
									if (!initOptions.isEmpty()) {
										((IPopupPropertyData<MniData>) propertyData).setDontCareValue(initOptions.get(0));
									}
								} else if (propertyData instanceof IListPropertyData<?>) {
									((IListPropertyData<MniData>) propertyData).setDontCareValue(initOptions);
								}
								propertyData.setStyle(DefaultStyles.iconId_varaiantizedData());
								break;
							}
						}
					}
				} else {
					// All datasets agree, so the first one's options become the value; no match
					// clears the value.
					List<MniData> options = initValue.get(dbObjects.get(0));
					if (!options.isEmpty()) {
						setOptionDataValue(propertyData, options);
					} else {
						setOptionDataValue(propertyData, null);
					}
				}
			} else if (!propertyOptions.isEmpty()) {
				// No datasets: the default option, else the empty entry when it is first, else no
				// value.
				MniData initValue = getDefaultOption(propertyOptions);
				if (initValue == null && propertyOptions.get(0).getData().getMnikeyi() == EMPTY_MENU_ENTRY_KEY) {
					initValue = propertyOptions.get(0).getData();
				}
				setOptionDataValue(propertyData, initValue != null ? Arrays.asList(initValue) : null);
			}
		}

		// Rights are checked for all datasets at once; this can only make the property read-only,
		// never editable again.
		if ((fieldRightsCheckerAdapter != null) && !dbObjects.isEmpty()) {
			FieldRightsCheckerAdapter<T, ? extends DataSetKey> fieldRightsCheckerAdapter2 = fieldRightsCheckerAdapter;
			if (fieldRightsCheckerAdapter2 != null) {
				boolean mayEdit = fieldRightsCheckerAdapter2.mayEditField(dbObjects, dataSetFieldId.getFieldIndex());
				propertyData.setReadOnly(propertyData.isReadOnly() || !mayEdit);
			}
		}
	}

	/**
	 * A popup stores one text, so non-empty content is one option and empty content none; a list
	 * splits the content at the DB item separator.
	 */
	private List<String> getOptionsFromFieldContent(IPropertyData<?> propertyData, String dbFieldContent) {
		List<String> retval = new ArrayList<>();

		if (propertyData instanceof IPopupPropertyData<?>) {
			if (dbFieldContent.length() != 0) {
				retval.add(dbFieldContent);
			}
		} else if (propertyData instanceof IListPropertyData<?>) {
			retval.addAll(MenuTools.getMenuItemValues(dbFieldContent, getDbItemSeparator()));
		} else {
			throw new IllegalArgumentException("Unexpected type of property data!");
		}
		return retval;
	}

	/**
	 * returns the first item of the property's menu (the empty item if present), or NULL if there is none.
	 */
	public MniData getFirstOptionDataValue(IPropertyData<?> propertyData) {
		// Returns the empty entry when it is the first option, otherwise the first item of the
		// menu in accessor order, which may belong to any variant and need not be among the
		// options; null if there is none.
		IOptionHolder<MniData> optionHolder = (IOptionHolder<MniData>) propertyData;
		List<IPropertyOption<MniData>> propertyOptions = optionHolder.getPropertyOptions();
		IPropertyOption<MniData> firstOption = (!propertyOptions.isEmpty()) ? propertyOptions.get(0) : null;
		List<MniData> menuItems = (firstOption != null)
				? new ArrayList<>(Arrays.asList(getMenuItems(new MnuKeyObj(firstOption.getData().getMnimnukeys()))))
				: new ArrayList<>();
		if ((firstOption != null) && firstOption.getData().getMnikeyi() == EMPTY_MENU_ENTRY_KEY) {
			menuItems.add(0, firstOption.getData());
		}
		if (menuItems.isEmpty()) {
			return null;
		} else {
			return menuItems.get(0);
		}
	}

	/**
	 * sets the working data set option(s) to the property data
	 */
	private void setOptionDataValue(IPropertyData<?> propertyData, @Nullable List<MniData> values) {
		// A popup takes only the first value and null clears it; callers pass null rather than an
		// empty list. Other property kinds are rejected.
		if (propertyData instanceof IPopupPropertyData<?>) {
			((IPopupPropertyData<MniData>) propertyData).setValue((null != values) ? values.get(0) : null);
		} else if (propertyData instanceof IListPropertyData<?>) {
			((IListPropertyData<MniData>) propertyData).setValue(values);
		} else {
			throw new IllegalArgumentException("Unexpected type of property data!");
		}
	}

	/**
	 * @return the current working data set option(s) from the property data
	 */
	@SuppressWarnings("unchecked")
	private List<MniData> getOptionDataValue(IPropertyData<?> propertyData) {
		// A popup value may be an MniData or a PropertyOption wrapping one; either is unwrapped,
		// and any other value gives an empty list. A list property's value is copied into a new
		// list and must be non-null.
		List<MniData> retval = new ArrayList<>();

		if (propertyData instanceof IPopupPropertyData<?>) {
			Object value = ((IPopupPropertyData<MniData>) propertyData).getValue();
			if (value instanceof MniData) {
				retval.add((MniData) value);
			} else if (value instanceof PropertyOption<?>) {
				retval.add(((PropertyOption<MniData>) value).getData());
			}
		} else if (propertyData instanceof IListPropertyData<?>) {
			retval.addAll(((IListPropertyData<MniData>) propertyData).getValue());
		} else {
			throw new IllegalArgumentException("Unexpected type of property data!");
		}

		return retval;
	}

	/**
	 * Don't-care is decided on the raw stored strings, so e.g. 1.0 and 1.00 count as different
	 * values. String editors get the value formatted for the locale; other editors get it parsed
	 * into Long, Double, Date or money text by UserFieldValueProvider.
	 */
	private void initTypedUserFieldData(List<T> sourceObjects, @Nullable List<? extends DataSet> additionalContext,
	                                     ITypedPropertyData<? extends Object> propertyData) {

		ILagoField fieldDef = this.userFieldsDefinitionProvider
				.getUserfieldDefinition((IDataSetFieldId) propertyData.getId());
		FieldTypesEnum typeEnum = fieldDef.getType();
		IDataSetFieldId dataSetFieldId = (IDataSetFieldId) propertyData.getId();
		boolean dontCare = false;

		// --------------------------------------------------------
		// Init typed value
		// --------------------------------------------------------
		dontCare = DontCareStateHelper.checkDontCareState(sourceObjects,
				dataSet -> getStringField(dataSet, dataSetFieldId));

		// string based editors get the formatted value
		boolean handleAsString = (propertyData.getPropertyValueType() == PropertyValueTypeEnum.STRING);

		// Shared by both branches, so the don't-care value and the normal value are converted the
		// same way.
		IFieldValueProvider<T> fieldValueProvider = new UserFieldValueProvider<>(dataSetFieldId, locale, typeEnum, handleAsString);

		if (dontCare) {
			DontCareStateHelper.MostCommonUsedFieldValueProvider<T> valueProvider = new DontCareStateHelper.MostCommonUsedFieldValueProvider<>(
					fieldValueProvider);
			// Money additionally passes FieldType.MONEY to the don't-care helper.
			if (typeEnum == FieldTypesEnum.FIELDTYPE_MONEY) {
				DontCareStateHelper.setValueForDontCareProperty((IPropertyData) propertyData, sourceObjects,
						valueProvider, true, FieldType.MONEY);
			} else {
				DontCareStateHelper.setValueForDontCareProperty(propertyData, sourceObjects, valueProvider, true);
			}
		} else {
			try {
				// An empty list gives null; a parse failure inside the provider also gives null,
				// and any exception thrown here is logged and leaves the property's value as it
				// was.
				Object value =
						sourceObjects.isEmpty() ? null : fieldValueProvider.getValue(sourceObjects.get(0));
				((ITypedPropertyData<Object>) propertyData).setValue(value);
			} catch (Exception e) {
				Logger.APPLICATION.error(
						"Problem with initializing user field. This might happen after changing type of userfield without erasing data.",
						e);
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------- private helpers
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------

	private String getStringField(DataSet dataSet, IDataSetFieldId propertyId) {
		// The field index must be positive; 0 or a negative index throws IllegalArgumentException.
		int fieldIdx = propertyId.getFieldIndex();
		if (0 < fieldIdx) {
			return dataSet.getStringField(fieldIdx);
		} else {
			throw new IllegalArgumentException("propertyId must be a IDataSetFieldId with a valid field index!");
		}
	}

	/**
	 * Same positive-index rule as getStringField.
	 */
	private void setStringField(DataSet dataSet, String value, IDataSetFieldId propertyId) {
		int fieldIdx = propertyId.getFieldIndex();
		if (0 < fieldIdx) {
			dataSet.setStringField(fieldIdx, value);
		} else {
			throw new IllegalArgumentException("propertyId must be a IDataSetFieldId with a valid field index!");
		}
	}

	/**
	 * Applies label, mandatory validation, read-only state and control type from the definition,
	 * and returns the same property so callers can return it directly.
	 */
	private IPropertyData<?> setupPropertyData(IPropertyData<?> propertyData, ILagoField fieldDef) {

		int fieldFlags = fieldDef.getFlags();
		boolean isNotEmpty = FlagTools.isFlag(fieldFlags, LagoFieldFlags.NOTEMPTY.value);
		boolean isEditable = FlagTools.isFlag(fieldDef.getFlags(), LagoFieldFlags.EDITABLE.value);

		propertyData.setDefaultName(getControlLabel(fieldDef, propertyData.getId(), fieldDef.getName()));

		if (isNotEmpty && isEditable) { // "notNull" constraint is only interesting for editable values

			// Mandatory validation, plus for menu properties a check that the selected item's
			// Mniinhc is not empty, which rejects the synthetic empty entry.
			MandatoryValidator mandatoryValidator = new MandatoryValidator<>(locale);
			propertyData.addValidator(mandatoryValidator);

			if (propertyData instanceof IPopupPropertyData<?>) {
				IPopupPropertyData<MniData> popupData = (IPopupPropertyData<MniData>) propertyData;
				popupData.addValidator(notEmptyPoupValidator);

			} else if (propertyData instanceof IListPropertyData<?>) {
				IListPropertyData<MniData> listData = (IListPropertyData<MniData>) propertyData;
				listData.addValidator(notEmptyListValidator);
			}
		}

		// non-editable fields are read-only
		if (!isEditable) {
			propertyData.setReadOnly(true);
		}

		// Text-like fields longer than 20 characters, e.g. 21, are edited in an extra dialog;
		// dates and other types keep their control.
		if (fieldDef.getLength() > MIN_TEXTLENGTH_FOR_OBJECTPROPERTY) {
			switch (fieldDef.getType()) {
				case FIELDTYPE_CHAR:
				case FIELDTYPE_INTEGER:
				case FIELDTYPE_FLOAT:
				case FIELDTYPE_MONEY: {
					propertyData.setControlType(ControlType.TEXT_EXTRA_DIALOG);
					break;
				}
				default:
					// ignore other types
					break;
			}
		}

		return propertyData;
	}

	/**
	 * returns the translated field name if a translator is available, the default value otherwise
	 */
	private String getControlLabel(ILagoField field, IPropertyId propertyId, String defaultValue) {
		// Falls back to defaultValue when there is no field, no DB field name or no translator;
		// otherwise the translator gets defaultValue as its own fallback.
		String controlLabel = defaultValue;
		if (null != field) {
			if (null != field.getDBFieldName()) {
				IFieldTranslator translator = this.userFieldsDefinitionProvider
						.getFieldTranslator((IDataSetFieldId) propertyId);
				if (null != translator) {
					controlLabel = translator.getFieldName(field.getDBFieldName(), defaultValue);
				}
			}
		}
		return controlLabel;
	}

	/**
	 * Accessor failures are logged and rethrown unchecked, so callers never handle ComoException.
	 */
	private MniData[] getMenuItems(MnuKeyObj menuKey) {
		try {
			IMenuAccessor menus = masterDataAccessor.getMenuAccessor();
			return menus.getMenuItems(menuKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * @return the menu data, may be NULL
	 */
	@Nullable
	private MnuData getMenu(MnuKeyObj menuKey) {
		// Same error handling as getMenuItems; a menu that is not found comes back as null.
		try {
			IMenuAccessor menus = masterDataAccessor.getMenuAccessor();
			return menus.getMenu(menuKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Keeps items without a variant and items of the given variant, e.g. items with variants 0, 2
	 * and 5 filtered for 5 keep those with 0 and 5.
	 */
	private List<MniData> filterMenuItems(MniData[] menu, KvtKeyObj variantType) {
		List<MniData> retval = new ArrayList<>();
		for (MniData mniData : menu) {
			if ((mniData.getMnikvtkeyi() == 0) || (mniData.getMnikvtkeyi() == variantType.getKvtkeyi())) {
				retval.add(mniData);
			}
		}
		return retval;
	}

	/**
	 * Returns true, if the defined size is big enough for the created editor becoming a property.
	 */
	public static boolean isTextforObjectProperty(int length) {
		// Strictly greater than 20: a length of 20 does not qualify, 21 does.
		return (length > MIN_TEXTLENGTH_FOR_OBJECTPROPERTY);
	}

	/**
	 * returns the property editor field type value, that is appropriated for the given DB field type
	 */
	public static PropertyValueTypeEnum db2PEFieldType(FieldTypesEnum dbType) {

		// Gives the same type-to-value mapping as the switch in createEditableUserfieldProperty;
		// other types, including FIELDTYPE_UNUSED, map to null.
		PropertyValueTypeEnum pvte;

		switch (dbType) {
			case FIELDTYPE_CHAR: {
				pvte = PropertyValueTypeEnum.STRING;
				break;
			}
			case FIELDTYPE_INTEGER: {
				pvte = PropertyValueTypeEnum.LONG;
				break;
			}
			case FIELDTYPE_FLOAT: {
				pvte = PropertyValueTypeEnum.DOUBLE;
				break;
			}
			case FIELDTYPE_DATE: {
				pvte = PropertyValueTypeEnum.DATE;
				break;
			}
			case FIELDTYPE_DATETIME: {
				pvte = PropertyValueTypeEnum.DATE_TIME;
				break;
			}
			case FIELDTYPE_MONEY: {
				pvte = PropertyValueTypeEnum.MONEY;
				break;
			}
			default: {
				// menus are not handled here
				pvte = null;
				break;
			}
		}

		return pvte;
	}

	/**
	 * throws an IllegalArgumentException if the provided field ids do not refer to the same database table (compared
	 * by the table names of the referenced data sets).
	 */
	private void checkSameDataset(List<? extends IDataSetFieldId> propertyIds) {
		// The first id sets the reference table name; every id, the first included, is then
		// compared to it with equals.
		String refTableName = null;
		for (IDataSetFieldId propertyId : propertyIds) {
			if (refTableName == null) {
				refTableName = propertyId.getReferncedDataSet().getTabName();
			}
			if (!propertyId.getReferncedDataSet().getTabName().equals(refTableName)) {
				throw new IllegalArgumentException("All property ids must refer to the same dataset!");
			}
		}
	}

	/**
	 * Adds an MniData element to make it clear to the user that the entry was no choice
	 *
	 * @param menuKey Of the current menu for which the entry is built
	 * @return the [no entry] entry
	 */
	private MniData createEmptyItem(MnuKeyObj menuKey, @Nullable KvtKeyObj variantType) {
		// The empty entry gets key -1, a localized label, an empty stored text and Mninums -1; the
		// empty text is what the not-empty validators reject, and the negative Mninums makes
		// saveUserFieldProperty store an empty value.
		MniData retval = new MniData();
		String emptyStr =
				ResourceMgr.getInstance(locale).getText(CommonResourcesResId.MenuItemEmptyString_text);
		retval.setMnikeyi(EMPTY_MENU_ENTRY_KEY);
		if (variantType != null) { // global menus have no variant type
			retval.setMnikvtkeyi(variantType.getKvtkeyi());
		}
		retval.setMnibezc(emptyStr);
		retval.setMnimnukeys(menuKey.getMnukeys());
		retval.setMniinhc("");
		retval.setMninums((short) -1); // not necessary as we do not validate against dbms values... but let's make it a
		// bit clearer
		return retval;
	}

	/**
	 * Key FREE_TEXT_MNI_KEY makes saveUserFieldProperty store Mniinhc as typed. Null becomes an
	 * empty text; a blank text keeps its whitespace in Mniinhc but gets an empty label.
	 */
	public static MniData createFreeTextItem(@Nullable String freeText) {
		MniData retval = new MniData();
		retval.setMnikeyi(FREE_TEXT_MNI_KEY);
		retval.setMnibezc(StringUtils.isNotBlank(freeText) ? freeText : "");
		retval.setMniinhc(freeText == null ? "" : freeText);
		retval.setMninums((short) -1);
		return retval;
	}

	/**
	 * Returns the first option whose Mnidfgs is positive, or null if none is marked.
	 */
	@Nullable
	private MniData getDefaultOption(List<? extends IPropertyOption<MniData>> propertyOptions) {
		for (IPropertyOption<MniData> propertyOption : propertyOptions) {
			MniData mniData = propertyOption.getData();
			if (mniData.getMnidfgs() > 0) {
				return mniData;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------- inner types
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------

	/**
	 * default implementation that loads the catalog variant of a dataset.
	 */
	private static class DefaultVariantTypeReolver<T extends DataSet> implements ICatalogVariantTypeResolver<T> {
		/**
		 * Used for one KavData load per getCatalogVariantType call.
		 */
		private final IUncheckedDataSetLoader dataSetLoader;

		DefaultVariantTypeReolver(IUncheckedDataSetLoader dataSetLoader) {
			this.dataSetLoader = dataSetLoader;
		}

		/**
		 * resolves the variant type through the variant key of the dataset's typed key.
		 */
		@Override
		@Nullable
		public KvtKeyObj getCatalogVariantType(DataSet dataSet) {
			// Reads the variant key from the dataset's typed key; key 0 means no catalog variant,
			// and a KavData that cannot be loaded also gives null.
			TypedKey typedKey = TypedKey.createKey(dataSet.createKeyObj());
			KavKeyObj kavkey = new KavKeyObj(typedKey.getVarKey());
			if (0 == kavkey.getKavkeyi()) {
				return null;
			}
			KavData kav = (KavData) dataSetLoader.load(kavkey);
			if (null == kav) {
				return null;
			}
			return new KvtKeyObj(kav.getKavkvtkeyi());
		}
	}

	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------- inner types
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------

	/**
	 * handles dependent menu options: updates the options of the child whenever the parent selection changes.
	 */
	private class HierarchicMenuListener implements IPropertyChangeListener {
		/**
		 * Registered on the parent property; editedObjects are the datasets used for the child's
		 * first initialization, the clones when created through createUserfields.
		 */
		private final IOptionHolder<MniData> parentData;
		private final IOptionHolder<MniData> childData;
		private final MnuKeyObj childMenuKey;
		private final boolean emptyItemAllowed;
		private final List<T> editedObjects;

		/**
		 * True until the first handled change: that change initializes the child from the
		 * datasets, later ones reset it to a default option.
		 */
		private boolean firstInitialization = true;

		private HierarchicMenuListener(IOptionHolder<MniData> parentData, IOptionHolder<MniData> childData,
		                               MnuKeyObj childMenuKey, boolean emptyItemAllowed, List<T> editedObjects) {
			this.editedObjects = editedObjects;
			this.emptyItemAllowed = emptyItemAllowed;
			this.childMenuKey = childMenuKey;
			this.parentData = parentData;
			this.childData = childData;
		}

		private IPropertyData<MniData> getParentData() {
			return (IPropertyData<MniData>) parentData;
		}

		private IPropertyData<?> getChildData() {
			return (IPropertyData<?>) childData;
		}

		@Override
		public void propertyChanged(@Nullable PEPropertyChangeEvent event) {

			// Only events from the parent are expected; SafeGuard.isTrue checks the event's source
			// id against the parent's id.
			SafeGuard.isTrue(getParentData().getId().equals(event.getSourceId()), "Expected a change event from " //$NON-NLS-1$
					+ getParentData().getId().getPropertyId() + " got from " + event.getSourceId().getPropertyId()); //$NON-NLS-1$

			if (!event.isValueChanged()) {
				return; // ignore
			}

			// the parent data may be in the don't care state in a multiple editor:
			// => No constant value is presentable

			if (getParentData().isCurrentlyDontCare()) {

				// Parent in don't-care: the child gets no options and becomes don't-care too; a
				// later value change takes the other branch.
				List<PropertyOption<MniData>> propertyOptions = new ArrayList<>();
				childData.setPropertyOptions(propertyOptions);
				getChildData().setCurrentlyDontCare(true);
				firstInitialization = false; // prevent double initialization
			} else {
				// get parent value
				MniData parentSelection = null;
				// the parent may be a list property
				try {
					// For a list parent getValue returns a List, the cast to MniData throws
					// ClassCastException, and the catch reads the list instead; its first item
					// then acts as parent selection.
					parentSelection = getParentData().getValue();
				} catch (ClassCastException ex) {
					IPropertyData<List<MniData>> data = (IPropertyData<List<MniData>>) this.parentData;
					List<MniData> parentValues = data.getValue();
					parentSelection = parentValues.isEmpty() ? null : parentValues.get(0);
				}

				// update options for the child and initialize on own
				List<PropertyOption<MniData>> propertyOptions = createOptionList(childMenuKey, parentSelection, emptyItemAllowed);
				// Clears the child's value before swapping options without firing its hierarchic
				// listeners, so grandchildren are not rebuilt for the intermediate null.
				setValueSilently((IPropertyData) childData, null);
				childData.setPropertyOptions(propertyOptions);

				if (firstInitialization) {
					// First change: the child takes its values from the datasets, since
					// createUserfields skipped it.
					initUserfieldProperty(editedObjects, getChildData());
					firstInitialization = false;
				} else if (propertyOptions.size() > 0) {

					// select default to ensure it fits to the options
					MniData initValue = null;
					// Later changes pick the default option, else the first option (the empty
					// entry when allowed), because the old value may not exist among the new
					// options; setting it notifies the child's own listeners.
					MniData defaultOption = getDefaultOption(propertyOptions);
					if (defaultOption != null) {
						initValue = defaultOption;
					} else {
						initValue = propertyOptions.get(0).getData();
					}
					if (getChildData() instanceof IPopupPropertyData<?>) {
						((IPopupPropertyData<MniData>) childData).setValue(initValue);

					} else if (getChildData() instanceof IListPropertyData<?>) {
						((IListPropertyData<MniData>) childData).setValue(Arrays.asList(initValue));
					}
				}

			}
		}

		// workaround: sets the value without notifying the hierarchic menu listeners
		private void setValueSilently(IPropertyData<Object> propertyData, Object value) {
			// Removes only HierarchicMenuListener instances, sets the value and adds them back, so
			// other listeners still see the change.
			List<IPropertyChangeListener> listeners = propertyData.getAllListeners();
			List<HierarchicMenuListener> toBeRemoveListeners = new ArrayList<>();
			for (IPropertyChangeListener listener : listeners) {
				if (listener instanceof UserfieldsTool2.HierarchicMenuListener) {
					toBeRemoveListeners.add((UserfieldsTool2.HierarchicMenuListener) listener);
					propertyData.removePropertyChangeListener(listener);
				}
			}
			propertyData.setValue(value);

			for (HierarchicMenuListener listener : toBeRemoveListeners) {
				propertyData.addPropertyChangeListener(listener);
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------- inner types
	// ---------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------

	/**
	 * maps between user entered values and FREE TEXT pseudo MniData items.
	 */
	private static class MenuItemmConverter implements IComboBoxValueConverter<MniData> {

		/**
		 * Any typed text, including null, becomes a free-text item.
		 */
		@Override
		public MniData convertToData(@Nullable String value) {
			return createFreeTextItem(value);
		}

		@Override
		public String convertToUserEnteredValue(MniData data) {
			// Only free-text items carry a user-entered value; other items throw
			// IllegalArgumentException.
			if (data.getMnikeyi() != FREE_TEXT_MNI_KEY) {
				throw new IllegalArgumentException("data seems not have been created by this converter");
			}
			return data.getMniinhc();
		}
	}

	// -------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------- inner types
	// -------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------

	/**
	 * Adapts a typed field rights checker to the edited datasets; a NULL checker allows editing.
	 */
	private static class FieldRightsCheckerAdapter<T extends DataSet, K extends DataSetKey> {
		private final IFieldRightsChecker<DataSetKey> rightsChecker;

		private final Class<K> keyClassToken;

		@SuppressWarnings("unchecked")
		public FieldRightsCheckerAdapter(IFieldRightsChecker<? extends DataSetKey> rightsChecker, Class<K> keyClassToken) {
			this.keyClassToken = keyClassToken;
			// it's safe here as we only pass keys of the 'keyClassToken' type.
			this.rightsChecker = (IFieldRightsChecker<DataSetKey>) rightsChecker;
		}

		/**
		 * Extracts the primary keys of all objects as type K and gets one answer for the whole
		 * array.
		 */
		public boolean mayEditField(List<T> objects, int fieldId) {
			if (rightsChecker != null) {
				return rightsChecker.mayEditField(DataSetHelper.getPrimaryKeyArr(objects, keyClassToken), fieldId);
			} else {
				return true;
			}
		}
	}

	/**
	 * On each value change of a prompted property, writes the new value into the first context
	 * dataset, runs the field's compiled script on the context and shows the result, or an error
	 * marker, as the property's prompt. The context is empty until resetConttext runs, and nothing
	 * is evaluated before that.
	 */
	private class TypedDataScriptEvaluator implements IPropertyChangeListener {
		private final List<DataSet> context = new ArrayList<>();

		/**
		 * Context order matters: the edited object is first and is the one written to on change,
		 * followed by the additional context.
		 */
		private void resetConttext(T sourceObject, @Nullable List<? extends DataSet> additionalContext) {
			this.context.clear();
			this.context.add(sourceObject);
			if(additionalContext != null) {
				context.addAll(additionalContext);
			}
		}

		@Override
		public void propertyChanged(@Nullable PEPropertyChangeEvent event) {
			if (!event.isValueChanged()) {
				return;
			}

			IPropertyData<?> propertyData = event.getSource();

			if (!(propertyData instanceof IPrompted)) {
				throw new IllegalArgumentException("IPrompted expected");
			}

			ILagoField fieldDef = userFieldsDefinitionProvider.getUserfieldDefinition((IDataSetFieldId) propertyData.getId());

			// Nothing is evaluated without a context or when script evaluation was off at
			// construction.
			if ((context.isEmpty()) || !evaluateScripts) {
				return;
			}

			CompiledScript script = fieldDef.getCompiledScript();
			if ((null == script) || (null == script.getCodeArray())) {
				return;
			}

			// The property value is saved into the context dataset itself, which is a clone when
			// set up through createUserfields, so the script sees the edit.
			T sourceObject = (T) context.get(0);
			List<T> sourceObjects = new ArrayList<>();
			sourceObjects.add(sourceObject);
			// save current processed fields
			saveUserFieldProperty(propertyData, sourceObjects);

			// evaluate
			String text = eval(script);
			// The two error markers are shown unchanged; any other result is formatted for the
			// field type.
			if (text.equals("<Evaluation ERROR>")
					|| text.equals("<Script ERROR>")) {
				((IPrompted) propertyData).setPrompt(text);
			} else {
				((IPrompted) propertyData).setPrompt(getFormattedResult(fieldDef, text));
			}
			((IPrompted) propertyData).setShowPrompt(true);
		}

		private String getFormattedResult(ILagoField fieldDef, String text) {

			if (text.equals("<Evaluation ERROR>")) {
				return text;
			}

			String s = null;

			switch (fieldDef.getType()) {
				case FIELDTYPE_MONEY:
					// Money results are converted with CMPrice.convertToRealPrice for the locale;
					// other types show the raw text.
					s = CMPrice.convertToRealPrice(text, locale);
					break;
				default:
					s = text;
					break;
			}

			return s;
		}

		public String eval(CompiledScript script) {
			// use safe method which returns null in case of an Exception during evaluation
			String value = ScriptEvaluateHelperLFC.getScriptResultSafe(script, context, placeHolderDataProvider, locale);
			if (value == null) {
				value = "";
			}
			return value;
		}
	}

	/**
	 * Provides the editor value of a user field from its stored string.
	 *
	 * @param <T>
	 */
	private static class UserFieldValueProvider<T extends DataSet> extends DontCareStateHelper.DataSetFieldValueProvider<T> {

		/**
		 * Type and mode are fixed per provider, so one provider converts every dataset of a field
		 * the same way.
		 */
		private final FieldTypesEnum typeEnum;
		private final boolean handleAsString;
		private final Locale locale;

		/**
		 * @param handleAsString if true, the value is provided as formatted string
		 */
		public UserFieldValueProvider(IDataSetFieldId fieldId, Locale locale, FieldTypesEnum typeEnum,
		                              boolean handleAsString) {
			super(fieldId);
			this.locale = locale;
			this.typeEnum = typeEnum;
			this.handleAsString = handleAsString;
		}

		/**
		 * Computes the editor compatible value from the stored string. In case of string based property editors this
		 * provides the value in a user representable format (e.g. for money the fraction formatted correctly).
		 */
		@Override
		public Object getValue(T dataSet) {

			// Reads the raw stored string through the parent provider, then converts it.
			String value = (String) super.getValue(dataSet);
			return getStringEncodedValue(value, typeEnum, handleAsString);
		}

		private Object getStringEncodedValue(String string, FieldTypesEnum type, boolean handleAsString) {

			try {
				if (handleAsString) {
					DefaultFormatter formatter = new DefaultFormatter(locale);
					String formatted = formatter.formatString(string, this.asFieldType(type));

					// If formatting yields an empty string for non-empty input, the raw input is
					// shown instead, e.g. unparsable text in a number field stays visible.
					if (("".equals(formatted) && !"".equals(string))) {
						// Return the input string with possible not properly formated characters
						// instead of empty string
						return string;
					}
					return formatted;
				} else {
					// Typed editors get parsed values: empty strings map to null for numbers,
					// dates and money, while char and unused fields keep the string.
					if (FieldTypesEnum.FIELDTYPE_UNUSED.equals(type) || FieldTypesEnum.FIELDTYPE_CHAR.equals(type)) {
						return string;
					} else if (FieldTypesEnum.FIELDTYPE_INTEGER.equals(type)) {
						if (string.isEmpty()) {
							return null;
						} else {
							// E.g. Long.parseLong("12a") throws, and the catch below returns null
							// for it.
							return Long.parseLong(string);
						}
					} else if (FieldTypesEnum.FIELDTYPE_FLOAT.equals(type)) {
						if (string.isEmpty()) {
							return null;
						} else {
							return Double.parseDouble(string);
						}
					} else if (FieldTypesEnum.FIELDTYPE_DATE.equals(type)) {
						if (string.isEmpty()) {
							return null;
						} else {
							return CMDate.stringLocaleIndependentToDate(string);
						}
					} else if (FieldTypesEnum.FIELDTYPE_DATETIME.equals(type)) {
						if (string.isEmpty()) {
							return null;
						} else {
							return CMDate.stringLocaleIndependentToDatetime(string);
						}
					} else if (FieldTypesEnum.FIELDTYPE_MONEY.equals(type)) {
						if (string.isEmpty()) {
							return null;
						} else {
							// format from cents to real
							DefaultFormatter formatter = new DefaultFormatter(locale);
							// Money stays a string for the editor, formatted with FieldType.MONEY.
							return formatter.formatString(string, FieldType.MONEY);
						}
					} else {
						return string;
					}
				}
			} catch (Exception e) {
				// In case of error set property to null;
				return null;
			}
		}

		/**
		 * One-to-one mapping of the seven DB field types; any other type throws
		 * ComoRuntimeException.
		 */
		private FieldType asFieldType(FieldTypesEnum type) {
			switch (type) {
				case FIELDTYPE_UNUSED:
					return FieldType.NONE;
				case FIELDTYPE_CHAR:
					return FieldType.STRING;
				case FIELDTYPE_INTEGER:
					return FieldType.INTEGER;
				case FIELDTYPE_FLOAT:
					return FieldType.REAL;
				case FIELDTYPE_DATE:
					return FieldType.DATE;
				case FIELDTYPE_DATETIME:
					return FieldType.DATETIME;
				case FIELDTYPE_MONEY:
					return FieldType.MONEY;
				default:
					throw new ComoRuntimeException("Unknown type");
			}
		}
	}

	/**
	 * Invalid only when the selection is an item with empty Mniinhc, as the empty entry has; no
	 * selection at all passes this check.
	 */
	private static class NotEmptyPopupValidator implements IValidator<MniData> {

		private final String invalidMessage;

		public NotEmptyPopupValidator(Locale locale) {
			// The message is resolved once, in the tool's locale, at construction.
			this.invalidMessage = ResourceMgr.getInstance(locale).getText(ValidatorsResId.MandatoryMessage);
		}

		@Override
		public IValidationResult validate(IPropertyData<MniData> data) {
			Object value = data.getValue();
			MniData mniData = null;

			if (value instanceof MniData) {
				mniData = (MniData) value;
			} else if (value instanceof PropertyOption<?>) {
				mniData = ((PropertyOption<MniData>) value).getData();
			}

			if ((null != mniData) && mniData.getMniinhc().isEmpty()) {
				return ValidationResult.invalid(invalidMessage);
			}

			return ValidationResult.valid();
		}
	}

	/**
	 * Fails if any selected item has an empty stored text; a null or empty list passes.
	 */
	private static class NotEmptyListValidator implements IValidator<List<MniData>> {

		private final String invalidMessage;

		public NotEmptyListValidator(Locale locale) {
			// Same message as the popup validator, resolved once at construction.
			this.invalidMessage = ResourceMgr.getInstance(locale).getText(ValidatorsResId.MandatoryMessage);
		}

		@Override
		public IValidationResult validate(IPropertyData<List<MniData>> data) {
			List<MniData> value = data.getValue();

			if (null != value) {
				for (MniData mniData : value) {
					if (mniData.getMniinhc().isEmpty()) {
						return ValidationResult.invalid(invalidMessage);
					}
				}
			}

			return ValidationResult.valid();
		}
	}

	/**
	 * Callers in this class treat a null result as a field that is not handled.
	 */
	public ILagoField getUserFieldDefinition(IDataSetFieldId fieldId) {
		return userFieldsDefinitionProvider.getUserfieldDefinition(fieldId);
	}

}
