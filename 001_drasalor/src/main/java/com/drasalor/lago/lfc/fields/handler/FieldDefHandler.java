/*
 * Builds field-definition models for the user-field admin views and serves them to the caller as
 * lists or maps. getFieldDefsForTable picks the field set for a FieldDefType from the master-data
 * cache and converts each field to a FieldDefModel. It then adds placeholder models for unused
 * field numbers and assigns display order. determineColumns turns per-type capability flags into
 * the visible column list, and the article-type methods build maps keyed by field number. The
 * project-type context is kept in contextProjectTypeId, which stays 0 until
 * setContextProjectTypeId is called, and most lookups read it at call time.
 */
package com.drasalor.lago.lfc.fields.handler;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogtype.utils.CatalogTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.DefaultFields;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.fields.model.FieldDefConverter;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.types.GenericPropertyTypeAdmin;
import com.drasalor.lago.lfc.types.UserFieldEraser;
import com.drasalor.lago.lfc.types.UserfieldAdminLfc;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnEnum;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.lago.views.common.DbTemplate;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldCapabilities;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds per-instance context, so one handler serves one project type at a time and changes its
 * answers when the context id is changed.
 */
public class FieldDefHandler implements IFieldDefHandler, ProjectTypeContextAware {

	private final CMCursorFactory cursorFactory;
	private final IMasterDataAccessor masterDataAccessor;
	private final ResourceMgr resourceMgr;
	private final RightsChecker rightsChecker;
	/**
	 * Not final and not set by the constructor; read each time a project type key is built, so it
	 * must be set before calls that depend on the project type.
	 */
	private int contextProjectTypeId;
	private final DbTemplate dbTemplate;
	private final IArticleTypeHandler articleTypeHandler;

	/**
	 * Constructor.
	 * 
	 * @param cursorFactory the cursor factory
	 * @param articleTypeHandler the article type handler
	 * @param rightsChecker the rights checker
	 * @param locale the locale used for resource texts
	 */
	public FieldDefHandler(CMCursorFactory cursorFactory, IArticleTypeHandler articleTypeHandler, RightsChecker rightsChecker, Locale locale) {
		this.cursorFactory = cursorFactory;
		// The accessor is created here from the same cursor factory that the DbTemplate below
		// uses, rather than being passed in.
		this.masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(cursorFactory);
		this.resourceMgr = ResourceMgr.getInstance(locale);
		this.rightsChecker = rightsChecker;
		this.dbTemplate = new DbTemplate(this.cursorFactory);
		this.articleTypeHandler = articleTypeHandler;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<FieldDefModel> getFieldDefsForTable(FieldDefType fieldDefType, int additionalContextId) throws ComoException {
		List<FieldDefModel> fieldDefModels = getFieldModelsFromDb(fieldDefType, additionalContextId);
		// Placeholders are added before sorting so that they end up in numeric order among the
		// defined fields.
		addUndefinedFields(fieldDefType, fieldDefModels, additionalContextId);
		fieldDefModels.sort((o1, o2) -> o1.getFieldNumber() - o2.getFieldNumber());
		// Display order is the 1-based position after sorting, not the field number. For example,
		// with a field count of 3 and a defined field 7, the list holds 1, 2, 3 and 7, and field 7
		// gets display order "4".
		for (int index = 0; index < fieldDefModels.size(); index++) {
			FieldDefModel fieldDefModel = fieldDefModels.get(index);
			fieldDefModel.setDisplayOrderNumber(Integer.toString(index + 1));
		}
		return fieldDefModels;
	}

	@Override
	public FieldDefModel getFieldByFieldNumber(FieldDefType fieldDefType, int fieldNumber, int additionalContextId) throws ComoException {
		// Rebuilds the full list on every call, placeholders included, so a placeholder number
		// also matches; null is returned only when no entry has that number.
		List<FieldDefModel> models = getFieldDefsForTable(fieldDefType, additionalContextId);
		return models.stream()
				.filter(field -> field.getFieldNumber() == fieldNumber)
				.findFirst()
				.orElse(null);
	}
	
	/**
	 * Adds an empty model for each number from 1 to getFieldCount() that no existing model uses;
	 * duplicate numbers in the input count once, and numbers above the count are left as they are.
	 */
	private void addUndefinedFields(FieldDefType fieldDefType, List<FieldDefModel> fieldDefModels, int additionalContextId) {
		final FieldMasterTypeEnum masterType = fieldDefType.getMasterType();
		Set<Integer> definedFieldNumbers = new HashSet<>();
		for (FieldDefModel model : fieldDefModels) {
			definedFieldNumbers.add(model.getFieldNumber());
		}

		BlockTextId blockTextId = fieldDefType.getFieldUiNameBlockTextId();
		String dbNamePrefix = fieldDefType.getDbNamePrefix();

		for (int fieldNumber = 1; fieldNumber <= fieldDefType.getFieldCount(); fieldNumber++) {
			if (!definedFieldNumbers.contains(fieldNumber)) {
				FieldDefModel emptyModel = FieldDefConverter.createEmptyFieldDef();
				emptyModel.setFieldNumber(fieldNumber);
				emptyModel.setMasterType(masterType);
				
				// Catalog-type placeholders belong to the current project type; the other listed
				// master types take additionalContextId; any other master type keeps whatever
				// master id createEmptyFieldDef set.
				if (masterType == FieldMasterTypeEnum.MASTER_CATTYPE) {
					emptyModel.setMasterId(contextProjectTypeId);
				} else if (masterType == FieldMasterTypeEnum.MASTER_PICTTYPE) {
					// Additional context ID is asset type key:
					emptyModel.setMasterId(additionalContextId);
				} else if (masterType == FieldMasterTypeEnum.MASTER_ELETYPE) {
					emptyModel.setMasterId(additionalContextId);
				} else if (masterType == FieldMasterTypeEnum.MASTER_ARTTYPE) {
					emptyModel.setMasterId(additionalContextId);
				} else if(masterType == FieldMasterTypeEnum.MASTER_PROPTYPE) {
					emptyModel.setMasterId(additionalContextId);
				}

				String dbName = dbNamePrefix;
				// The "aeztmtc" prefix is used as the whole column name; any other prefix P gets
				// the number and "c" appended, so field 3 becomes P + "3c".
				if (!"aeztmtc".equals(dbNamePrefix)) {
					dbName += fieldNumber + "c";
				}
				emptyModel.setDbName(dbName);
				fieldDefModels.add(emptyModel);

				// The resource text is formatted with the field number as its only argument, so
				// every placeholder gets a name that differs only in that number.
				String userFieldFormatStr = resourceMgr.getText(blockTextId);
				String uiName = CMMessageFormat.format(userFieldFormatStr, new Object[] { fieldNumber });
				emptyModel.setUiName(uiName);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<FieldDefColumnEnum> determineColumns(FieldDefType fieldDefType) throws ComoException {
		UserfieldCapabilities cap = new UserfieldCapabilities();
		// Each case fills cap through a UserfieldAdminLfc helper; DOCUMENT and PAGE share one set,
		// and article-type kinds fall to default and throw.
		switch (fieldDefType) {
		case PROJECT:
			UserfieldAdminLfc.determineProjectUserFieldCapabilities(cap, this.masterDataAccessor);
			break;
		case SHOP:
			UserfieldAdminLfc.determineShopUserFieldCapabilities(cap, this.masterDataAccessor);
			break;
		case RASTER:
			UserfieldAdminLfc.determineRasterUserFieldCapabilities(cap, this.masterDataAccessor);
			break;
		case PRINTING_PLANT:
			UserfieldAdminLfc.determinePrintingPlantUserFieldCapabilities(cap, this.masterDataAccessor);
			break;
		case DOCUMENT:
		case PAGE:
			UserfieldAdminLfc.determineDocumentUserFieldCapabilities(cap, this.masterDataAccessor);
			break;
		case AEZ:
			UserfieldAdminLfc.determineAezFieldCapabilities(cap);
			break;
		case ASSET_TYPE:
			UserfieldAdminLfc.determineAssetTypeUserFieldCapabilities(cap, this.masterDataAccessor);
			break;
		case ASSET_ORDER:
			UserfieldAdminLfc.determineAssetOrderUserFieldCapabilities(cap, this.masterDataAccessor);
			break;
		case ELEMENT_TYPE:
			UserfieldAdminLfc.determineElementTypeUserFieldCapabilities(cap, this.masterDataAccessor);
			break;
		case VARIANT:
			UserfieldAdminLfc.determineVariantUserFieldCapabilities(cap, this.masterDataAccessor);
			break;
		case VARIANT_TYPE:
			UserfieldAdminLfc.determineVariantTypeUserFieldCapabilities(cap, this.masterDataAccessor);
			break;
		default:
			throw new IllegalArgumentException("Cannot handle FieldDefType: " + fieldDefType);
		}

		return determineColumnsFromCapabilities(cap);
	}

	/**
	 * Starts from every enum value, so the order follows the enum declaration, and columns without
	 * a capability flag are always kept.
	 */
	private List<FieldDefColumnEnum> determineColumnsFromCapabilities(UserfieldCapabilities cap) {
		// Start with a list containing ALL possible columns
		List<FieldDefColumnEnum> columns = new ArrayList<>(Arrays.asList(FieldDefColumnEnum.values()));

		// Remove columns based on capabilities
		if (!cap.featureNotEmpty) {
			columns.remove(FieldDefColumnEnum.NotEmpty);
		}
		if (!cap.featurePlaceholder) {
			columns.remove(FieldDefColumnEnum.Placeholder);
		}
		if (!cap.featurePrivileged) {
			columns.remove(FieldDefColumnEnum.Privileged);
		}
		if (!cap.featureTranslatable) {
			columns.remove(FieldDefColumnEnum.EditableInTranslationWorkflow);
		}
		if (!cap.featureExportForMobile) {
			columns.remove(FieldDefColumnEnum.ExportForLagoDigital);
		}
		if (!cap.featureScope) {
			columns.remove(FieldDefColumnEnum.Scope);
		}
		if (!cap.featureCreateHeadVariantIfDiffers) {
			columns.remove(FieldDefColumnEnum.CreateHeadVariantIfDiffers);
		}
		if (!cap.featureHideDuringExport) {
			columns.remove(FieldDefColumnEnum.HideDuringExport);
		}
		return columns;
	}

	private List<FieldDefModel> getFieldModelsFromDb(FieldDefType fieldDefType, int additionalContextId) throws ComoException {
		// The catalog type is looked up for the current project type even for cases that do not
		// read from it, such as PRINTING_PLANT and ASSET_ORDER.
		CatalogTypeHierarchyAccessor catalogTypes = this.masterDataAccessor.getCatalogTypes();
		KtyKeyObj projectTypeKey = createCurrentProjectTypeKey();
		CatalogType catalogType = catalogTypes.getCatalogType(projectTypeKey);
		IFields fields;
		switch (fieldDefType) {
		case PROJECT:
			fields = catalogType.getCatalogFields();
			break;

		case SHOP:
			fields = catalogType.getShopFields();
			break;

		case RASTER:
			fields = catalogType.getRasterFields();
			break;

		case PRINTING_PLANT:
			fields = this.masterDataAccessor.getPrintingPlantFields();
			break;

		case DOCUMENT:
			fields = catalogType.getDocumentFields();
			break;

		case PAGE:
			fields = catalogType.getPageFields();
			break;

		case AEZ:
			fields = catalogType.getAezFields();
			break;

		case ASSET_TYPE:
			// additionalContextId is used as the media type key here; unused fields are stripped
			// for asset, element, article and property types but not for the catalog-level tables.
			fields = this.masterDataAccessor.getMediaTypes().get(new BtyKeyObj(additionalContextId));
			fields = removeUnusedFields(fields);
			break;

		case ASSET_ORDER:
			fields = this.masterDataAccessor.getImageOrderDefinitions();
			break;

		case ELEMENT_TYPE:
			fields = this.masterDataAccessor.getElementTypes(projectTypeKey).getElementType(new EtyKeyObj(additionalContextId));
			fields = removeUnusedFields(fields);
			break;

		case VARIANT: {
			fields = catalogType.getCatalogVariantFields();
			break;
		}

		case VARIANT_TYPE:
			fields = catalogType.getCatalogVariantTypeFields();
			break;
		case ARTICLE_TYPE:
			ArticleType articleType = determineArticleType(additionalContextId);
			fields = new DefaultFields(articleType.getDefinedFields());
			fields = removeUnusedFields(fields);
			break;
		case ARTICLE_TYPE_PRICE:
			articleType = determineArticleType(additionalContextId);
			fields = new DefaultFields(articleType.getDefinedPriceFields());
			fields = removeUnusedFields(fields);
			break;
		case ARTICLE_PROPERTY_TYPE:
			PropertyType propertyType = determinePropertyType(additionalContextId);
			// A missing property type yields an empty field array, so the caller then gets only
			// placeholder models from addUndefinedFields.
			fields = new DefaultFields(propertyType != null ? propertyType.getDefinedFields() : new com.drasalor.lago.lfc.fields.ILagoField[0]);
			fields = removeUnusedFields(fields);
			break;
		default:
			throw new IllegalArgumentException("Cannot handle FieldDefType=" + fieldDefType);
		}

		ILagoField[] lagoFields = fields.getDefinedFields();
		return lagoFields2FieldDefModels(lagoFields, fieldDefType);
	}

	/**
	 * Wraps a new DefaultFields around the fields whose type is not FIELDTYPE_UNUSED; the passed
	 * object itself is not changed by this method.
	 */
	public static IFields removeUnusedFields(IFields fields) {
		// remove unused fields:
		fields = new DefaultFields(Stream.of(fields.getDefinedFields())
				.filter(field -> !FieldTypesEnum.FIELDTYPE_UNUSED.equals(field.getType()))
				.toArray(ILagoField[]::new));
		return fields;
	}

	/**
	 * @param lagoFields incoming fields
	 * @return a list of {@link FieldDefModel} objects
	 */
	public static List<FieldDefModel> lagoFields2FieldDefModels(ILagoField[] lagoFields, FieldDefType fieldDefType) {
		// Null entries are skipped, and entries whose conversion throws IllegalArgumentException
		// are logged and left out, so the result can be shorter than the input array.
		List<FieldDefModel> fieldDefModels = new ArrayList<>();
		for (ILagoField lagoField : lagoFields) {
			if(lagoField != null) {
				try {
					FieldDefModel model = lagoField2FieldDefModel(lagoField, fieldDefType);
					fieldDefModels.add(model);
				} catch (IllegalArgumentException ill) {
					Logger.APPLICATION.error("Unable to load the field definition model for " + lagoField + ". Entry skipped.", ill);
				}
			}
		}

		return fieldDefModels;
	}

	/**
	 * @param lagoField the field
	 * @return a new {@link FieldDefModel}
	 */
	public static FieldDefModel lagoField2FieldDefModel(ILagoField lagoField, FieldDefType fieldDefType) {
		FieldDefModel model = new FieldDefModel(lagoField);

		String dbFieldName = lagoField.getDBFieldName();
		model.setDbName(dbFieldName);

		// The field number comes from the database column name, decoded per table type by
		// FieldDefConverter, not from the field's position in the array.
		int fieldNumber = FieldDefConverter.getFieldNumberFromDbFieldName(dbFieldName, fieldDefType);
		model.setFieldNumber(fieldNumber);

		int flags = lagoField.getFlags();
		model.setEditable(LagoFieldFlags.EDITABLE.isSet(flags));
		model.setNotEmpty(LagoFieldFlags.NOTEMPTY.isSet(flags));
		// Privileged is stored as CATEGORY_1, and placeholder is the inverse of NOTPLACEHOLDER:
		// the flag set means the field is not a placeholder.
		model.setPrivileged(LagoFieldFlags.CATEGORY_1.isSet(flags));
		model.setPlaceholder(!LagoFieldFlags.NOTPLACEHOLDER.isSet(flags));
		model.setEditableInTranslationWorkflow(LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(flags));
		model.setExportForLagoDigital(LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(flags));
		// Every model gets the same literal import name here rather than a value from the field.
		model.setImportName("importName");
		model.setInputPattern(lagoField.getPattern());
		model.setLength(lagoField.getLength());
		// The int menu key is narrowed to short, which keeps only its low 16 bits.
		model.setMenuKey((short) lagoField.getMenuKey());
		model.setPlaceholderProcessingDefinition(lagoField.getParseExp());
		model.setType(lagoField.getType());
		model.setUiName(lagoField.getName());
		model.setScope(lagoField.getScope());

		// Master type and id are taken from the field when it carries them; otherwise only the
		// master type is inferred from the table type, and the master id is not set here.
		if (lagoField instanceof AbstractLagoField) {
			AbstractLagoField abstractLagoField = (AbstractLagoField) lagoField;
			model.setMasterType(abstractLagoField.getObjectType());
			model.setMasterId(abstractLagoField.getObjectKey());
		} else if (FieldDefType.ASSET_TYPE.equals(fieldDefType)) {
			model.setMasterType(FieldMasterTypeEnum.MASTER_PICTTYPE);
		} else if (FieldDefType.ELEMENT_TYPE.equals(fieldDefType)) {
			model.setMasterType(FieldMasterTypeEnum.MASTER_ELETYPE);
		} else {
			model.setMasterType(FieldMasterTypeEnum.MASTER_CATTYPE);
		}

		model.setCreateHeadVariantIfDiffers(LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(flags));
		model.setHideDuringExport(LagoFieldFlags.HIDE_DURING_EXPORT.isSet(flags));
		return model;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void delete(final FieldDefModel fieldDef, final boolean isRemoveSubFields, final boolean isRemoveFieldsValues) throws ComoException {
		// The removal runs inside a DbTemplate procedure with the SQLAccess it provides; the log
		// line is written only if removeUserField returns without throwing.
		this.dbTemplate.run(new DbProcedure() {

			@Override
			public void run(SQLAccess sqlAcc) throws ComoException {
				UserFieldEraser userFieldEraser = new UserFieldEraser(sqlAcc, masterDataAccessor);
				FdfKeyObj fdfKey = FieldDefConverter.createKeyObj(fieldDef);
				userFieldEraser.removeUserField(fdfKey, isRemoveSubFields, isRemoveFieldsValues);
				Logger.APPLICATION.log(String.format("deleted user field %s/%s, isRemoveSubFields=%s, isRemoveFieldValues=%s",
						fieldDef.getUiName(), fieldDef.getDbName(), isRemoveSubFields, isRemoveFieldsValues));
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getContextProjectTypeId() {
		return this.contextProjectTypeId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setContextProjectTypeId(int projectTypeId) {
		this.contextProjectTypeId = projectTypeId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<Integer, String> getMenus() throws ComoException {
		// Maps menu key to menu label for the current project type; a null menu array yields an
		// empty map, and with repeated keys the last entry wins.
		Map<Integer, String> map = new HashMap<Integer, String>();

		IMenuAccessor menuAcc = this.masterDataAccessor.getMenuAccessor();
		KtyKeyObj projectTypeKey = createCurrentProjectTypeKey();
		MnuData[] mnuDatas = menuAcc.getMenus(projectTypeKey);
		if (mnuDatas != null) {
			for (MnuData mnuData : mnuDatas) {
				map.put((int) mnuData.getMnukeys(), mnuData.getMnubezc());
			}
		}

		return map;
	}

	/**
	 * Builds a fresh key from the context id at call time, so a later setContextProjectTypeId
	 * affects all following lookups.
	 */
	private KtyKeyObj createCurrentProjectTypeKey() {
		KtyKeyObj projectTypeKey = new KtyKeyObj();
		projectTypeKey.setKtykeyi(this.contextProjectTypeId);
		return projectTypeKey;
	}

	/**
	 * Same filtering as the ARTICLE_TYPE case, but returns the raw fields instead of models.
	 */
	public ILagoField[] getArticleTypeFieldDefs(AtyKeyObj atyKey) throws ComoException {
		ArticleType articleType = determineArticleType(atyKey.getAtykeyi());
		IFields fields = new DefaultFields(articleType.getDefinedFields());
		fields = removeUnusedFields(fields);
		return fields.getFields();
	}

	@Override
	public Map<Integer, FieldDefModel> getArticleTypePricePropertiesFieldDefs(int articleTypeId,
			boolean showAssigned, boolean showUnassigned) throws ComoException {
		return this.dbTemplate.call(new DbFunction<Map<Integer, FieldDefModel>>() {

			@Override
			public Map<Integer, FieldDefModel> call(SQLAccess sqlAcc) throws ComoException {
				ArticleType articleType = determineArticleType(articleTypeId);
				List<AtyKeyObj> parentATs = articleType.getParentKeys();
				ArrayList<FieldDefModel> fieldDefs = new ArrayList<>();

				// 1. Add potential fields for price properties:
				KtyKeyObj projectTypeKey = new KtyKeyObj(contextProjectTypeId);
				// A new admin object is created per call with the current project type key.
				GenericPropertyTypeAdmin gptAdmin = new GenericPropertyTypeAdmin(cursorFactory, masterDataAccessor,
						rightsChecker, projectTypeKey);
				List<UserfieldDescriptor> userFields = gptAdmin.getAll(GenericPropertyOwnerEnum.Price, articleTypeId,
						showAssigned,
						showUnassigned);
				for (UserfieldDescriptor userFieldDesc : userFields) {
					fieldDefs.add(FieldDefConverter.userfieldDescriptorToArticleTypeFieldDef(userFieldDesc,
							articleTypeId, FieldDefType.ARTICLE_TYPE_PRICE));
				}

				// Sorting happens before the split, so both own and inherited groups keep
				// ascending field numbers.
				fieldDefs.sort((o1, o2) -> Integer.compare(o1.getFieldNumber(), o2.getFieldNumber()));

				// Inherited definitions are pulled out so they can be regrouped by the parent
				// article type they come from.
				List<FieldDefModel> inheritedFieldDefs = fieldDefs.stream().filter(fieldDef -> fieldDef.isInherited()).toList();

				fieldDefs.removeAll(inheritedFieldDefs);

				// Each parent's group is inserted at index 0, so later parents end up first. With
				// parents A and B the order becomes B, A, then own fields. Inherited entries whose
				// master id matches no parent key are dropped.
				for (AtyKeyObj parentAT : parentATs) {
					List<FieldDefModel> parentFieldDefs = inheritedFieldDefs.stream()
							.filter(fieldDef -> fieldDef.getMasterId() == parentAT.getAtykeyi()).toList();

					fieldDefs.addAll(0, parentFieldDefs);
				}
				

				// Build a map associating the field number with fieldDefModel
				return buildFieldDefMap(fieldDefs);
			}
		});
	}

	@Override
	public Map<Integer, FieldDefModel> getArticleTypeArtPropertiesFieldDefs(int articleTypeId,
			Integer categoryId, boolean includeAssigned, boolean includeUnassinged)
			throws ComoException {
		List<FieldDefModel> fieldDefs = new ArrayList<>();

		List<AdminPropertyFieldTO> fieldTos = this.articleTypeHandler.getArticlePropertyTypes(articleTypeId,
				categoryId,
				includeAssigned, includeUnassinged, true);

		// Collectors.toMap throws IllegalStateException if two transfer objects share an ftyKey.
		Map<Integer, AdminPropertyFieldTO> ftyToFieldMap = fieldTos.stream().collect(Collectors.toMap(fieldTo -> fieldTo.ftyKey, Function.identity()));

		// Keys assigned directly to this article type, used below to tell own fields from fields
		// that are assigned in context only.
		Set<Integer> ownFtys = loadAssignedFtyKeysToAty(new AtyKeyObj(articleTypeId));

		for (AdminPropertyFieldTO fieldTo : fieldTos) {
			// A field counts as inherited when it is assigned in the context but not assigned
			// directly to this article type.
			boolean isInherited = !ownFtys.contains(fieldTo.ftyKey) && fieldTo.contextAssigned;
			FieldDefModel fieldDef = FieldDefConverter.adminPropertyFieldToToArticleTypeFieldDef(fieldTo,
					articleTypeId, isInherited);

			// A parent link is set only when the parent property type is also in this result; the
			// parent is converted again only to read its real key.
			if (fieldTo.ftyftyKey > 0 && ftyToFieldMap.get(fieldTo.ftyftyKey) != null) {
				FieldDefModel parent = FieldDefConverter
						.adminPropertyFieldToToArticleTypeFieldDef(ftyToFieldMap.get(fieldTo.ftyftyKey),
								articleTypeId, isInherited);
				fieldDef.setParentKey(parent.getRealKey());
			}

			fieldDefs.add(fieldDef);
		}

		// Build a map associating Integer with fieldDefModel
		return buildFieldDefMapForAticleProps(fieldDefs);
	}

	public Set<Integer> loadAssignedFtyKeysToAty(AtyKeyObj atyKey) throws ComoException {
		// Reads the directly assigned property type keys from the cached article type and returns
		// their integer ids as a set.
		Set<FtyKeyObj> assignedPropKeys = this.masterDataAccessor.getArticleType(atyKey).getAssignedPropertyTypeKeys();
		return new HashSet<Integer>(assignedPropKeys.stream().map(FtyKeyObj::getFtykeyi).toList());
	}

	/**
	 * Build a map associating the field number with fieldDefModel
	 */
	private Map<Integer, FieldDefModel> buildFieldDefMap(List<FieldDefModel> fieldDefModels) {
		int sortNum = 1;
		for (FieldDefModel fieldDefModel : fieldDefModels) {
			fieldDefModel.setFieldNumber(sortNum++);
			fieldDefModel.setDisplayOrderNumber(Integer.toString(fieldDefModel.getFieldNumber()));
		}
		return fieldDefModels.stream().collect(Collectors.toMap(FieldDefModel::getFieldNumber, Function.identity()));
	}

	/**
	 * Models with field number 0 get distinct negative numbers -1, -2 and so on in list order, so
	 * they sort first and do not collide as map keys. For example, [0, 3, 0] becomes [-1, 3, -2],
	 * which sorts to [-2, -1, 3] with display orders 1, 2 and 3.
	 */
	private Map<Integer, FieldDefModel> buildFieldDefMapForAticleProps(List<FieldDefModel> fieldDefModels) {
		int negativeId = -1;
		for (FieldDefModel fieldDefModel : fieldDefModels) {
			if (fieldDefModel.getFieldNumber() == 0) {
				fieldDefModel.setFieldNumber(negativeId--);
			}
		}

		fieldDefModels.sort((o1, o2) -> o1.getFieldNumber() - o2.getFieldNumber());
		for (int index = 0; index < fieldDefModels.size(); index++) {
			FieldDefModel fieldDefModel = fieldDefModels.get(index);
			fieldDefModel.setDisplayOrderNumber(Integer.toString(index + 1));
		}
		// Any two models that still share a nonzero number make toMap throw IllegalStateException.
		return fieldDefModels.stream().collect(Collectors.toMap(FieldDefModel::getFieldNumber, Function.identity()));
	}

	/**
	 * Determine the article type instance associated with the provided ID.
	 * 
	 * @param articleTypeId the article type ID to search for
	 * @return the article type instance
	 * @throws ComoException if an error occurs
	 */
	private ArticleType determineArticleType(int articleTypeId) throws ComoException {
		// The article type is resolved within the current project type's hierarchy, so the same id
		// can resolve differently under another context.
		ArticleTypeHierarchyAccessor athAcc = this.masterDataAccessor.getArticleTypes(new KtyKeyObj(contextProjectTypeId));
		AtyKeyObj atyKey = new AtyKeyObj(articleTypeId);
		return athAcc.getArticleType(atyKey);
	}

	/**
	 * Determine the property type instance associated with the provided ID.
	 * 
	 * @param propertyTypeId the property type ID to search for
	 * @return the property type instance
	 * @throws ComoException if an error occurs
	 */
	private PropertyType determinePropertyType(int propertyTypeId) throws ComoException {
		// The result may be null; the ARTICLE_PROPERTY_TYPE case in getFieldModelsFromDb checks
		// for that, and determineArticleType's callers do not.
		PropertyTypeAccessor propTypeAcc = this.masterDataAccessor.getPropertyTypes(new KtyKeyObj(contextProjectTypeId));
		FtyKeyObj ftyKey = new FtyKeyObj(propertyTypeId);
		return propTypeAcc.getPropertyType(ftyKey);
	}

}
