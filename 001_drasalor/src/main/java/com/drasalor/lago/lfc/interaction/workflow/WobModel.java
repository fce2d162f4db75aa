/*
 * Holds the state of a property-editor dialog that edits the workflow settings of one or more
 * existing objects, or of objects about to be created. These settings are workplan, timeplan,
 * status, skipped statuses, start and finishing dates and user assignments. The constructors turn
 * the input into a map from typed object keys to WobData originals and create the property data,
 * validators and group. init() must run next: it works out per-field edit rights, fills each
 * property from the originals, and installs listeners that cascade workplan changes and keep both
 * dates in step. saveChanges(List) writes assignments, workflow updates or deletions, and skipped
 * statuses back through the data provider.
 */
package com.drasalor.lago.lfc.interaction.workflow;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.schedule.DayOfWeek;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.impl.DefaultRowAccessor;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.impl.util.DataSetKeySerializer;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.IFieldValueProvider;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.FreeDaysDateValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.workflow.statuses.StatusConverter;
import com.drasalor.lago.lfc.interaction.workflow.statuses.StatusData;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.KavKvtMapper;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectMapper;
import com.drasalor.lago.lfc.workplan.MileStoneHelper;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.InteractionCommonResId;
import com.drasalor.lago.resources.enums.PreferencesResId;
import com.drasalor.lago.resources.enums.ValidatorsResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.Collator;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The purpose of this class is to keep all information of the workflow object
 * dialog. This model will be used as back-end model for UI. This model does not
 * hold any data directly, but uses data provider as data gateway.
 */
public abstract class WobModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
	/**
	 * Key 0 marks the "None" workplan choice, which is offered only for optional object types. The
	 * code compares it by reference (==), so a value counts as "no workplan" only when it is this
	 * exact instance, as placed into the "None" option.
	 */
	private static final AbpKeyObj NO_WORKPLAN = new AbpKeyObj(0);

	/**
	 * Not final because setDataProvider can swap it; that setter also hands the new provider to
	 * scheduleCalculator so both stay on the same source.
	 */
	private IEditWobDataProvider dataProvider;
	/**
	 * One original per object, in the iteration order of the constructor's map. Element 0 serves
	 * as the template for defaults. In new mode it holds exactly one entry.
	 */
	private final List<WobData> originalWobs;
	private final Locale locale;
	/**
	 * Read once from the data provider at construction. TimeplanChangeListener uses it as the
	 * start date when a timeplan is picked and no start date exists.
	 */
	private final Date currentDate;
	private final PropertyOptionComparator propertyOptionComparator;

	private final ResourceMgr resourceMgr;
	// property data
	private final IPopupPropertyData<AbpKeyObj> workplanData;
	private final IPopupPropertyData<ZplKeyObj> timeplanData;
	private final IPopupPropertyData<StaKeyObj> statusData;
	/**
	 * Created only when the original objects include document keys, so it can stay null; every use
	 * in this class checks for null first.
	 */
	private ITablePropertyData<StatusData> skipedStatusesData;
	/**
	 * Null until a skipped-status init has run. While it is null, mayEnableSkipedStatusesData
	 * returns false.
	 */
	private List<StaData> availableStatuses;
	private List<StaData> skipedStatuses;
	private final IPropertyData<Date> startDateData;
	private final IPropertyData<Date> finishingDateData;
	private final IPropertyData<UserAssignments> assignmentsData;
	private final IPropertyDataFactory propertyDataFactory;
	private final ScheduleCalculator scheduleCalculator;
	private final WorkflowObjType wobType;
	/**
	 * Filled by init() from the provider's per-field edit rights; mayEdit treats a missing entry
	 * as not editable.
	 */
	private final Map<IPropertyData<?>, Boolean> rightsMap;
	/**
	 * The constructor enforces that this list is non-empty only in new mode, and only images may
	 * have it empty there.
	 */
	private final List<KavKeyObj> variantsToCreateObjects;
	/**
	 * Keys in the same order as the constructor map's key set. In new mode it is the single key
	 * with object key 0 that isNewMode detects.
	 */
	private final List<TypedKey> originalDataObjects;
	/**
	 * Central config flag, true by default. When true, dates stay editable and the finishing date
	 * is recalculated even with no timeplan selected.
	 */
	private boolean calculateDueDatesWithoutTimeplan = true;
	/**
	 * Clusters passed to the workplan query. When a catalog context is given, this is narrowed to
	 * that catalog's cluster.
	 */
	private final CltKeyObj[] clusterFilter;
	private Set<KtyKeyObj> catalogTypeFilterForWorkplans = null;
	/**
	 * Set at the end of a full init(). It makes dontInitializeProperties a no-op and lets
	 * setCatalogTypeFilterForWorkplans rebuild the workplan options.
	 */
	private boolean initialized = false;
	private boolean dontInitializeProperties;

	private static final int LABEL_WIDTH = 260;
	private static final int COMPONENT_WIDTH = 400;
	/**
	 * Per-row height of the skipped-status table, which grows with the rows: 5 available statuses
	 * give a height of 5 * 26 = 130.
	 */
	private static final int COMPONENT_HEIGHT = 26;

	/**
	 * Creates the model for the workflow edit mode.
	 *
	 * @param dataProvider        the data provider
	 * @param objectsToEdit       collection of objects the workflow those shall be
	 *                            edited.
	 * @param locale              the dialog locale
	 * @param propertyDataFactory the data factory
	 * @param catalogContext      the catalog object as context for filtering
	 *                            workplans
	 */
	public WobModel(IEditWobDataProvider dataProvider, List<TypedKey> objectsToEdit, Locale locale,
			IPropertyDataFactory propertyDataFactory, KatKeyObj catalogContext) {
		// Edit mode starts from the workflow already stored for each object; objects without one
		// get a blank WobData carrying only their type. No variants are passed, which the main
		// constructor requires for edit mode.
		this(dataProvider, workflowObjectsForEditMode(dataProvider, objectsToEdit), locale, propertyDataFactory,
				new ArrayList<>(), catalogContext);
	}

	/**
	 * Creates the model for the workflow new mode.
	 *
	 * @param dataProvider        the data provider
	 * @param type                object type of the new workflow objects: document
	 *                            or asset
	 * @param templateObject      object that represents all new objects. If not
	 *                            null, the new entries will look by default like
	 *                            the template
	 * @param variants            data of variants to create the objects for. May
	 *                            be empty only if objType is asset
	 * @param locale              the dialog locale
	 * @param propertyDataFactory the data factory
	 * @param catalogContext      the catalog object as context for filtering
	 *                            workplans
	 */
	public WobModel(IEditWobDataProvider dataProvider, WorkflowObjType type, TypedKey templateObject,
			List<KavKeyObj> variants, Locale locale, IPropertyDataFactory propertyDataFactory, KatKeyObj catalogContext) {
		// New mode starts from a single WobData, copied from the template object's workflow when
		// one exists, and keeps the variants for which objects will be created.
		this(dataProvider, workflowObjectsForNewMode(dataProvider, type, templateObject), locale, propertyDataFactory,
				variants, catalogContext);
	}

	/**
	 * Asks the provider for all workflows at once, then matches them back to each requested key
	 * through WorkflowObjectMapper. Duplicate keys in objectsToEdit collapse into one map entry.
	 */
	private static Map<TypedKey, WobData> workflowObjectsForEditMode(IEditWobDataProvider dataProvider,
			List<TypedKey> objectsToEdit) {
		Collection<WobData> workflowOfObjects = dataProvider.getWorkflowOfObjects(objectsToEdit);
		WorkflowObjectMapper mapper = new WorkflowObjectMapper(
				workflowOfObjects.toArray(new WobData[workflowOfObjects.size()]));
		Map<TypedKey, WobData> wobMap = new HashMap<>();
		for (TypedKey objectToEdit : objectsToEdit) {
			WobData wobOfOfObject = mapper.getWorkflowObject(objectToEdit.createKeyObj());
			// The object has no workflow yet, so it gets an empty record whose only field is its
			// type. checkWorkflowType can then still find a common type.
			if (wobOfOfObject == null) {
				wobOfOfObject = new WobData();
				wobOfOfObject.setWobtyps(objectToEdit.getType().value);
			}
			wobMap.put(objectToEdit, wobOfOfObject);
		}
		return wobMap;
	}

	/**
	 * Builds the new-mode map. The template's workflow is cloned with its key reset to 0, so
	 * saving treats it as a new record rather than overwriting the template's.
	 */
	private static Map<TypedKey, WobData> workflowObjectsForNewMode(IEditWobDataProvider dataProvider,
			WorkflowObjType type, TypedKey templateObject) {
		WobData wobData = null;
		if (templateObject != null) {
			Collection<WobData> workflowOfObjects = dataProvider
					.getWorkflowOfObjects(Arrays.asList(new TypedKey[] { templateObject }));
			// Any other result count, including zero, falls through to a blank WobData of the
			// requested type.
			if (workflowOfObjects.size() == 1) {
				wobData = workflowOfObjects.iterator().next();
				wobData = wobData.clone();
				wobData.setWobkeyi(0);
			}
		}
		if (wobData == null) {
			wobData = new WobData();
			wobData.setWobtyps(type.dbRepresentation);
		}

		// Fills in today's date as start only when no start is set and a due date can be computed,
		// meaning the template has a timeplan or the central config allows computing without one.
		if (CMDate.isDefaultDate(wobData.getWobdstd())
				&& (wobData.getWobzplkeyi() != 0 || isCalculateDueDatesWithoutTimePlan(dataProvider))) {
			wobData.setWobdstd(dataProvider.getCurrentDate());
		}

		Map<TypedKey, WobData> wobMap = new HashMap<>();
		// Object key 0 is what isNewMode checks for, so this single entry switches the whole model
		// into new mode.
		wobMap.put(new TypedKey(0, 0, type.dbRepresentation), wobData);
		return wobMap;
	}

	/**
	 * Validates the arguments, records originals and keys, derives the object type, cluster filter
	 * and catalog-type filter, then builds the property data, validators and the single workflow
	 * group. Order matters: wobType must be known before the variant checks and the type switch
	 * that use it.
	 */
	private WobModel(IEditWobDataProvider dataProvider, Map<TypedKey, WobData> originalObjects, Locale locale,
			IPropertyDataFactory propertyDataFactory, List<KavKeyObj> variants, KatKeyObj catalogContext) {
		if (dataProvider == null) {
			throw new IllegalArgumentException("The parameter dataProvider may not be NULL!");
		}
		if (originalObjects == null) {
			throw new IllegalArgumentException("The parameter originalObjects may not be NULL!");
		}
		if (locale == null) {
			throw new IllegalArgumentException("The parameter locale may not be NULL!");
		}
		if (propertyDataFactory == null) {
			throw new IllegalArgumentException("The parameter propertyDataFactory may not be NULL!");
		}

		this.dataProvider = dataProvider;
		this.originalWobs = new ArrayList<>();
		this.originalWobs.addAll(originalObjects.values());
		this.originalDataObjects = new ArrayList<>();
		this.originalDataObjects.addAll(originalObjects.keySet());
		this.locale = locale;
		this.resourceMgr = ResourceMgr.getInstance(this.locale);
		this.propertyDataFactory = propertyDataFactory;
		// checkWorkflowType is overridable and runs here during construction. The dummy asset view
		// overrides it, so an override must not depend on subclass fields, which are not yet set
		// at this point.
		this.wobType = checkWorkflowType();
		CltKeyObj[] accClusters = this.dataProvider.getRightsChecker().getAccessibleClusters();
		// With a catalog context the accessible clusters are cut down to the catalog's own
		// cluster. For example, accessible clusters {3, 5, 7} and a catalog in cluster 5 give {5};
		// a catalog in cluster 9 gives an empty array. A null result from the rights checker stays
		// null.
		if (catalogContext != null) {
			List<CltKeyObj> accClustersList = new ArrayList<>();
			if (accClusters != null) {
				KatData katData = ((KatData) this.dataProvider.load(catalogContext));
				accClustersList.addAll(Arrays.asList(accClusters));
				accClustersList.retainAll(Arrays.asList(new CltKeyObj[] { new CltKeyObj(katData.getKatcltkeyi()) }));

			}
			this.clusterFilter = accClusters != null ? accClustersList.toArray(new CltKeyObj[accClustersList.size()])
					: null;
		} else {
			this.clusterFilter = accClusters;
		}
		if (variants == null) {
			throw new IllegalArgumentException("The parameter variants may not be NULL!");
		}
		// New mode needs at least one variant unless the objects are images.
		if (isNewMode() && variants.isEmpty() && wobType != WorkflowObjType.DBOBJTYPE_BLD) {
			throw new IllegalArgumentException("In the new mode the variants parameter can be empty only for images!");
		}
		if (!isNewMode() && !variants.isEmpty()) {
			throw new IllegalArgumentException("In the edit mode the variants parameter must be empty!");
		}
		this.variantsToCreateObjects = variants;

		KavKeyObj variantForCatalogTypeDeduction = null;
		if (!isNewMode()) {
			// In edit mode, element and document objects take the catalog type from the first
			// object's variant; images have no variant, so no catalog-type filter is applied.
			switch (wobType) {
			case DBOBJTYPE_PRO:
			case DBOBJTYPE_DOK:
				variantForCatalogTypeDeduction = new KavKeyObj(this.originalDataObjects.get(0).getVarKey());
				break;
			case DBOBJTYPE_BLD:
				break;
			default:
				throw new IllegalArgumentException("Unspooprted type of workflow ojects: " + wobType);
			}
		} else if (!this.variantsToCreateObjects.isEmpty()) {
			variantForCatalogTypeDeduction = this.variantsToCreateObjects.get(0);
		}

		// Maps the chosen variant to its KvtData and uses that record's catalog-type key as a
		// one-element filter for workplans. Since initialized is still false, the setter only
		// stores the filter here.
		if (variantForCatalogTypeDeduction != null) {
			Map<KavKeyObj, KvtData> kavKvtMap = KavKvtMapper.map(this.dataProvider,
					new KavKeyObj[] { variantForCatalogTypeDeduction });
			HashSet<KtyKeyObj> catalogTypeFilter = new HashSet<>();
			KvtData kvtData = kavKvtMap.get(variantForCatalogTypeDeduction);
			catalogTypeFilter.add(new KtyKeyObj(kvtData.getKvtktykeyi()));
			setCatalogTypeFilterForWorkplans(catalogTypeFilter);

		} else {
			setCatalogTypeFilterForWorkplans(null);
		}

		this.scheduleCalculator = new ScheduleCalculator(this.dataProvider);
		// Option lists are sorted by display name with a collator for the dialog locale, so names
		// compare by that locale's rules.
		this.propertyOptionComparator = new PropertyOptionComparator(
				new CMComparator(Collator.getInstance(this.locale)));
		this.currentDate = this.dataProvider.getCurrentDate();
		this.calculateDueDatesWithoutTimeplan = isCalculateDueDatesWithoutTimePlan(dataProvider);

		this.workplanData = this.propertyDataFactory.createPopupPropertyData(EditWobPropertyId.Workplan,
				AbpKeyObj.class);
		this.timeplanData = this.propertyDataFactory.createPopupPropertyData(EditWobPropertyId.TimePlan,
				ZplKeyObj.class);
		this.statusData = this.propertyDataFactory.createPopupPropertyData(EditWobPropertyId.Status, StaKeyObj.class);

		// The skipped-status table exists only when document keys are among the originals, and it
		// is sized to the fixed label and component widths.
		List<DokKeyObj> dokKeys = getDokKeys();
		if (!dokKeys.isEmpty()) {
			this.skipedStatusesData = createAssignmentPropertyDataForINamedModel(EditWobPropertyId.SkippedStatuses);
			skipedStatusesData.setLabelWidth(LABEL_WIDTH);
			skipedStatusesData.setWidth(COMPONENT_WIDTH);
		}

		this.startDateData = this.propertyDataFactory.createDateData(EditWobPropertyId.StartingDate);
		this.finishingDateData = this.propertyDataFactory.createDateData(EditWobPropertyId.FinishingDate);
		this.assignmentsData = this.propertyDataFactory.createObjectData(EditWobPropertyId.Assignments);

		// The same free-days validator instance is shared by both date properties, so they follow
		// the same weekend and holiday rules.
		FreeDaysDateValidator dateValidator = createDateValidator();
		this.startDateData.addValidator(dateValidator);
		this.finishingDateData.addValidator(dateValidator);

		// For non-optional object types a workplan and a status must be chosen; optional types may
		// leave them empty and are offered the "None" workplan instead.
		if (!getWobType().isOptional()) {
			this.workplanData.addValidator(new MandatoryValidator<>(locale, null));
			this.statusData.addValidator(new MandatoryValidator<>(locale, null));

		}
		// Dates are mandatory only while a real timeplan is selected (see DateNotEmptyValidator).
		// The milestone check rejects milestone statuses.
		this.startDateData.addValidator(new DateNotEmptyValidator(timeplanData, locale));
		this.finishingDateData.addValidator(new DateNotEmptyValidator(timeplanData, locale));
		this.statusData.addValidator(new MileStoneValidator(getWobType(), resourceMgr));

		this.rightsMap = new HashMap<>();

		PropertiesGroup wobGroup = new BridgePropertiesGroup("ID_GROUP_WORKFLOW",
				resourceMgr.getText(PreferencesResId.Pref_Workflow));

		this.addPropertiesGroup(wobGroup);
		addToGroup("ID_GROUP_WORKFLOW", this.workplanData);
		addToGroup("ID_GROUP_WORKFLOW", this.timeplanData);
		addToGroup("ID_GROUP_WORKFLOW", this.statusData);

		addToGroup("ID_GROUP_WORKFLOW", this.skipedStatusesData);

		addToGroup("ID_GROUP_WORKFLOW", this.startDateData);
		addToGroup("ID_GROUP_WORKFLOW", this.finishingDateData);

		addToGroup("ID_GROUP_WORKFLOW", this.assignmentsData);

		// Gives every created property its localized label; properties not created (such as a null
		// skipped-status table) are skipped by the null check.
		for (EditWobPropertyId propertyId : EditWobPropertyId.values()) {
			IPropertyData<?> propertyData = getPropertyData(propertyId);
			if (propertyData != null) {
				propertyData.setDefaultName(getDefaultDataName(propertyId));
			}
		}

	}

	/**
	 * In edit mode with documents, loads the statuses available to those documents and the ones
	 * currently skipped, and shows the skipped ones as selected. Otherwise it falls back to the
	 * statuses of the selected workplan with nothing selected.
	 */
	private void initSkippedStatusData() {

		if (this.skipedStatusesData != null) {

			List<DokKeyObj> dokKeys = getDokKeys();
			if (!dokKeys.isEmpty() && !isNewMode()) {

				this.availableStatuses = this.dataProvider.getAvailableStatuses(dokKeys);
				this.skipedStatuses = dataProvider.getSkippedStatuses(dokKeys);

				// Rows are the available statuses converted to table models. The value is the keys
				// of the skipped ones, which saveChanges later parses back with Short.parseShort.
				skipedStatusesData
						  .setRowData(availableStatuses.stream()
									 .map(StatusConverter::dataSetToModel)
									 .toList());

				// One row height per status, with at least one row: 0 statuses give 26, and 3 give
				// 78.
				skipedStatusesData
						  .setHeight(availableStatuses.isEmpty() ? COMPONENT_HEIGHT : COMPONENT_HEIGHT * availableStatuses.size());
				skipedStatusesData
						  .setValue(skipedStatuses.stream()
									 .map(StatusConverter::dataSetToModel)
									 .map(StatusData::getKey)
									 .toList());

			} else {
				AbpKeyObj actualWorkplanKey = this.workplanData.getValue();
				this.initSkippedStatusData(actualWorkplanKey);
			}
		}

	}

	/**
	 * Used both at init in new mode and whenever the workplan changes. It replaces the rows with
	 * that workplan's statuses and clears the selection, so choices made under an earlier workplan
	 * do not carry over.
	 */
	private void initSkippedStatusData(AbpKeyObj abpKey) {

		if (this.skipedStatusesData != null) {
			this.availableStatuses = dataProvider
					  .getStatuses(abpKey)
					  .stream()
					  .toList();

			this.skipedStatuses = Collections.emptyList();

			skipedStatusesData
					  .setRowData(availableStatuses.stream()
								 .map(StatusConverter::dataSetToModel)
								 .toList());

			skipedStatusesData
					  .setHeight(availableStatuses.isEmpty() ? COMPONENT_HEIGHT : COMPONENT_HEIGHT * availableStatuses.size());
			skipedStatusesData
					  .setValue(skipedStatuses.stream()
								 .map(StatusConverter::dataSetToModel)
								 .map(StatusData::getKey)
								 .toList());
		}
	}

	/**
	 * Recomputes the finishing date forward from the start date, using the current dialog values
	 * applied on top of the template. A calculation error is only logged and leaves the finishing
	 * date as it was; a missing start clears the finishing date.
	 */
	private void updateFinishingDate() {
		Date startDate = this.startDateData.getValue();
		if (startDate != null) {
			try {
				Date endDate = this.scheduleCalculator.calculateEndDate(getDialogValues(getTemplate()), startDate);
				// Setting the value only when it differs keeps the start-date and finishing-date
				// listeners from triggering each other back and forth.
				if (!endDate.equals(this.finishingDateData.getValue())) {
					this.finishingDateData.setValue(endDate);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
		} else if (this.finishingDateData.getValue() != null) {
			this.finishingDateData.setValue(null);
		}
	}

	/**
	 * Calling this method before {@link #init()} will prevent the intialization of
	 * any property, making all become not editable by default.<br>
	 * Calls after {@link #init()} will be ignored.
	 */
	public void dontInitializeProperties() {
		// Once init() has completed, the request is ignored and the already computed rights stay
		// in force.
		if (this.initialized) {
			return;
		}
		this.dontInitializeProperties = true;
	}

	@Override
	public void init() {
		// Skips all loading and listener setup: every existing property just becomes read-only and
		// initialized stays false.
		if (this.dontInitializeProperties) {
			for (EditWobPropertyId propertyId : EditWobPropertyId.values()) {
				IPropertyData<?> propertyData = getPropertyData(propertyId);
				if (propertyData != null) {
					propertyData.setReadOnly(true);
				}
			}
			return;
		}

		// The loading steps below run between startCascadingUpdate and stopCascadingUpdate. The
		// listeners that react to timeplan and date edits are added only after that.
		this.modelListenerSupprt.startCascadingUpdate();

		// init a mapping: property data - boolean : editable yes/ no
		Collection<DataSetKey> objKeys = createObjectsForRightsChecker();

		List<Integer> fieldIndexes = new ArrayList<>();
		for (EditWobPropertyId propertyId : EditWobPropertyId.values()) {
			fieldIndexes.add(propertyId.wobFieldIndex);
		}
		// Asks for edit rights on all dialog fields of all objects in one call. The result must
		// contain every requested index, because each Boolean is unboxed when it is read below.
		Map<Integer, Boolean> mayEditWobFieldMap = this.dataProvider.mayEditWorkflowOfObjectFields(this.getWobType(),
				objKeys, fieldIndexes);

		// part one of the rights mapping
		for (EditWobPropertyId propertyId : EditWobPropertyId.values()) {
			IPropertyData<?> propertyData = getPropertyData(propertyId);
			if (propertyData != null) {
				boolean mayEdit = mayEditWobFieldMap.get(propertyId.wobFieldIndex);
				this.rightsMap.put(propertyData, mayEdit);
				propertyData.setReadOnly(!mayEdit);
			}
		}

		// The status validator receives the workplan right as its right to move a status backward
		// and the status right as its right to move it forward.
		this.statusData
				.addValidator(new StatusChangeRightsValidator(mayEditWobFieldMap.get(EditWobPropertyId.Workplan.wobFieldIndex),

						mayEditWobFieldMap.get(EditWobPropertyId.Status.wobFieldIndex)));

		// Order matters: timeplan and status options depend on the chosen workplan, the start date
		// needs a status, and the finishing date is derived from the start date.
		initWorkplanData();
		initTimeplaData();
		initStatusData();
		initSkippedStatusData();
		initStartDateData();
		initFinishingDateData();
		initAssignmentsData();

		// Editability is set from the rights and current selections first; the locked-document
		// check then may force workplan, status and skipped statuses read-only on top of that.
		checkEditability();
		checkStatusRightForLockedDocument();

		this.workplanData.addPropertyChangeListener(new WorkplanChangeListener());
		this.timeplanData.addPropertyChangeListener(new TimeplanChangeListener());

		this.modelListenerSupprt.stopCascadingUpdate();

		// On a timeplan change the editability is re-evaluated. The finishing date is recomputed
		// when a real timeplan is chosen, or when the config allows computing without one.
		timeplanData.addPropertyChangeListener(new IPropertyChangeListener() {

			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				if (event.isValueChanged()) {
					checkEditability();
					ZplKeyObj zplKey = timeplanData.getValue();
					if ((zplKey != null && zplKey.getZplkeyi() != 0) || calculateDueDatesWithoutTimeplan) {
						// recalculate the end date from the start date
						updateFinishingDate();
					}
				}
			}
		});

		// Only a start date that passes validation, for example not on a free day, drives the
		// finishing-date recalculation.
		startDateData.addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				if (event.isValueChanged()
						&& (startDateData.getValidationResult().getState() == IValidationResult.State.VALID)) {
					updateFinishingDate();
				}
			}
		});

		// The reverse direction: a valid finishing date recalculates the start date backward, and
		// clearing it clears the start date too. Calculation errors are logged and leave the start
		// unchanged.
		finishingDateData.addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				if (event.isValueChanged()
						&& (finishingDateData.getValidationResult().getState() == IValidationResult.State.VALID)) {
					Date endDate = finishingDateData.getValue();
					if (endDate != null) {

						try {
							Date startDate = scheduleCalculator.calculateStartDate(getDialogValues(getTemplate()),
									endDate);
							if (!startDate.equals(startDateData.getValue())) {
								startDateData.setValue(startDate);
							}
						} catch (ComoException e) {
							Logger.APPLICATION.error(e);
						}
					} else if (startDateData.getValue() != null) {
						startDateData.setValue(null);
					}
				}
			}
		});

		this.initialized = true;

	}

	/**
	 * Localized label per property. The status label depends on whether the objects are elements,
	 * documents or assets, and any other type gets an empty label.
	 */
	private String getDefaultDataName(EditWobPropertyId id) {
		switch (id) {
		case Workplan:
			return resourceMgr.getText(WorkflowDialogResId.Workplan);
		case Status:
			switch (this.getWobType()) {
			case DBOBJTYPE_PRO:
				return resourceMgr.getText(WorkflowDialogResId.Status_Element);
			case DBOBJTYPE_DOK:
				return resourceMgr.getText(WorkflowDialogResId.Status_Document);
			case DBOBJTYPE_BLD:
				return resourceMgr.getText(WorkflowDialogResId.Status_Asset);
			default:
				return "";
			}
		case SkippedStatuses:
			return resourceMgr.getText(WorkflowDialogResId.SkippedStatuses);
		case TimePlan:
			return resourceMgr.getText(WorkflowDialogResId.Timeplan);
		case StartingDate:
			return resourceMgr.getText(WorkflowDialogResId.StartingDate);
		case FinishingDate:
			return resourceMgr.getText(WorkflowDialogResId.FinishingDate);
		case Assignments:
			return resourceMgr.getText(WorkflowDialogResId.Assignments);
		default:
			return "";
		}

	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// Returns a new list, so callers can change it without affecting the parent's property
		// list.
		List<IPropertyId> retval = new ArrayList<>();
		retval.addAll(super.getAllProperties());
		return retval;
	}

	/** @return warning messages */
	public WorkflowLog saveChanges(List<TypedKey> objects) throws ComoException {
		if (objects == null || objects.isEmpty()) {
			throw new IllegalArgumentException("The parameter objects may not be NULL!");
		}
		for (TypedKey typedKey : objects) {
			if (this.getWobType() != WorkflowObjType.getEnum(typedKey.getType())) {
				throw new IllegalArgumentException("All objects must be of the type " + this.getWobType());
			}
		}
		WorkflowLog retval = new WorkflowLog();
		// Assignments are always written in new mode, because there is nothing stored yet, and in
		// edit mode only when the user changed them.
		if (isNewMode() || assignmentsData.isChanged()) {
			UserAssignments assignments = assignmentsData.getValue();
			AgrKeyObj[] workgroups = (assignments != null) ? assignments.getWorkgoups().toArray(AgrKeyObj[]::new)
					: new AgrKeyObj[0];
			BnuKeyObj[] users = (assignments != null) ? assignments.getUsers().toArray(BnuKeyObj[]::new)
					: new BnuKeyObj[0];
			// Empty lists are passed to the provider as null instead of empty arrays.
			if (workgroups.length == 0) {
				workgroups = null;
			}
			if (users.length == 0) {
				users = null;
			}
			this.dataProvider.setUserAssignments(
					TypedKey.createDataSetKeys(objects.toArray(new TypedKey[objects.size()])),
					LagoDbObjType.getEnum(this.wobType.dbRepresentation), workgroups, users);
			// One log entry per saved object records that its assignments were modified.
			List<ObzData> obzDatas = new ArrayList<>();
			for (TypedKey typedKey : objects) {
				ObzData obzData = new ObzData();
				obzData.setObzobjkeyi(typedKey.getObjectKey());
				obzData.setObzvarkeyi(typedKey.getVarKey());
				obzData.setObztyps(this.getWobType().dbRepresentation);
				obzDatas.add(obzData);
			}
			retval.addModified(obzDatas);

		}

		boolean newMode = isNewMode();
		// If no workflow-related property changed in edit mode, the method returns early with only
		// the assignment log, skipping both the workflow write and the skipped-status write below.
		boolean needsSaving = newMode || this.workplanData.isChanged() || this.timeplanData.isChanged()
				|| this.statusData.isChanged()
				|| (skipedStatusesData != null && skipedStatusesData.isChanged())
				|| this.startDateData.isChanged()
				|| this.finishingDateData.isChanged();
		if (!needsSaving) {
			return retval;
		}

		// Starts from the originals and loads workflows only for objects not yet known, so objects
		// added after construction are covered too.
		WorkflowObjectMapper workflowObjectMapper = this.getWorklowObjects(objects);

		// Choosing "None" deletes every existing workflow of the objects. Entries with key 0 have
		// nothing stored and are left out, and if none remain, no delete call is made.
		if (!workflowObjectMapper.isEmpty() && this.workplanData.getValue() == NO_WORKPLAN) {
			List<WobKeyObj> wobKeys = new ArrayList<>();
			for (WobData wobData : workflowObjectMapper) {
				if (wobData.getWobkeyi() != 0) {
					wobKeys.add(wobData.createKeyObj());
				}
			}
			if (!wobKeys.isEmpty()) {
				WorkflowLog workflowLog = this.dataProvider.deleteWorkflow(wobKeys.toArray(WobKeyObj[]::new));
				retval.addAll(workflowLog);
			}
		} else {

			// Each new record is the dialog values laid over that object's original, re-pointed at
			// the object's own object and variant keys. Originals without a stored key are passed
			// as null so the provider creates them.
			WobData dialogValues = this.getDialogValues(new WobData());
			WobData[] newWobs = new WobData[objects.size()];
			WobData[] origWobs = new WobData[objects.size()];
			for (int i = 0; i < newWobs.length; i++) {
				TypedKey originalObject = objects.get(i);
				WobData origWob = workflowObjectMapper.getWorkflowObject(originalObject.createKeyObj());
				// Data provider expects NULL in case it is a new object
				origWobs[i] = (origWob != null && origWob.getWobkeyi() > 0) ? origWob : null;
				newWobs[i] = this.getDialogValues(origWob);
				newWobs[i].setWobobjkeyi(originalObject.getObjectKey());
				newWobs[i].setWobvarkeyi(originalObject.getVarKey());
			}

			// A due date is passed only in new mode or when a schedule-relevant field changed; a
			// status-only change passes null.
			Date dueDate = null;
			if (!newMode && (this.workplanData.isChanged() || this.timeplanData.isChanged()
					|| this.finishingDateData.isChanged() || this.startDateData.isChanged())) {
				// Either workplan changed -> Must calculate due date.
				// Or timeplan changed -> Must recalculate due date
				dueDate = dialogValues.getWobdfsd();
			} else if (newMode) {
				// In new mode the due date of the dialog is always passed
				dueDate = dialogValues.getWobdfsd();
			}
			WorkflowLog workflowLog = this.dataProvider.updateWorkflow(origWobs, newWobs, dueDate);

			retval.addAll(workflowLog);
		}

		// Skipped statuses are saved for the document keys among the objects whenever the table
		// exists, each selected value being parsed as a short status key.
		if (skipedStatusesData != null) {
			List<StaKeyObj> skipedStatusKeys = skipedStatusesData.getValue()

					  .stream().map(Short::parseShort)
					  .map(StaKeyObj::new)
					  .toList();

			dataProvider.setSkippedStatuses(getDokKeys(objects), skipedStatusKeys);
		}

		this.dirty = false;
		return retval;
	}

	/** @return {@link WobData} to all objects. */
	public WorkflowObjectMapper getWorklowObjects(Collection<TypedKey> objects) {
		WorkflowObjectMapper retval = new WorkflowObjectMapper();
		retval.addAll(this.originalWobs);
		List<TypedKey> shoppingList = new ArrayList<>();
		for (TypedKey typedKey : objects) {
			if (retval.getWorkflowObject(typedKey.createKeyObj()) == null) {
				shoppingList.add(typedKey);
			}
		}
		if (shoppingList.size() > 0) {
			retval.addAll(this.dataProvider.getWorkflowOfObjects(shoppingList));
		}
		return retval;
	}

	/**
	 * Chooses the localized status-leap warning for elements or documents; every other type gets
	 * the generic object text.
	 */
	private String getWarningSyncStatusLeapedMsg() {
		switch (this.getWobType()) {
		case DBOBJTYPE_PRO:
			return resourceMgr.getText(WorkflowDialogResId.WarningSyncStatusLeap_Element);
		case DBOBJTYPE_DOK:
			return resourceMgr.getText(WorkflowDialogResId.WarningSyncStatusLeap_Document);
		default:
			return resourceMgr.getText(WorkflowDialogResId.WarningSyncStatusLeap_Object);
		}
	}

	/**
	 * In edit mode the rights are checked on the real objects. In new mode each variant is checked
	 * through a key with object key -1 and the model's type.
	 */
	private Collection<DataSetKey> createObjectsForRightsChecker() {
		Collection<DataSetKey> objKeys = new ArrayList<>();
		if (!isNewMode()) {
			for (TypedKey typedKey : this.originalDataObjects) {
				objKeys.add(typedKey.createKeyObj());
			}
		} else {
			for (KavKeyObj variant : this.variantsToCreateObjects) {
				objKeys.add(new TypedKey(-1, variant.getKavkeyi(), this.getWobType().dbRepresentation).createKeyObj());
			}
		}
		return objKeys;
	}

	/**
	 * Lock checks apply only in edit mode; new mode returns an empty list.
	 */
	private List<DokKeyObj> createDocumentsToCheckForLock() {
		List<DokKeyObj> docKeys = new ArrayList<>();
		if (!isNewMode()) {
			docKeys.addAll(getDokKeys());
		}
		return docKeys;
	}

	private List<DokKeyObj> getDokKeys() {
		return getDokKeys(this.originalDataObjects);
	}

	/**
	 * Keeps only document-typed keys and turns each into a DokKeyObj, preserving order.
	 */
	private static List<DokKeyObj> getDokKeys(List<TypedKey> originalDataObjects2) {
		return originalDataObjects2
				  .stream().filter(typedKey -> typedKey.getType() == LagoDbObjType.DBOBJTYPE_DOK)
				  .map(typedKey -> (DokKeyObj) typedKey.createKeyObj())
				  .toList();
	}

	/**
	 * True only for the single key with object key 0 built by the new-mode constructor. The dummy
	 * asset view, with no keys, counts as edit mode.
	 */
	private boolean isNewMode() {
		return (this.originalDataObjects.size() == 1) && (this.originalDataObjects.get(0).getObjectKey() == 0);
	}

	/**
	 * Loads the workplan options, then either marks the field don't-care when the originals have
	 * different workplans, or picks the template's workplan if it is among the options. When the
	 * template has none, the first option is used, which is "None" for optional types because it
	 * is inserted at index 0.
	 */
	private void initWorkplanData() {
		this.workplanData.setPropertyOptions(this.getWorkplanOptions());
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalWobs, WobData::getWobabpkeyi);
		if (dontCareState) {
			this.workplanData.setCurrentlyDontCare(dontCareState);
		} else {
			List<IPropertyOption<AbpKeyObj>> workplanOptions = this.workplanData.getPropertyOptions();
			AbpKeyObj templateWorkplan = new AbpKeyObj(this.getTemplate().getWobabpkeyi());
			AbpKeyObj initValue = null;

			// A template workplan missing from the options leaves the value null instead of
			// falling back to the first option.
			if (this.getTemplate().getWobabpkeyi() > 0) {
				for (IPropertyOption<AbpKeyObj> option : workplanOptions) {
					if (option.getData().equals(templateWorkplan)) {
						initValue = templateWorkplan;
						break;
					}
				}
			} else if (!workplanOptions.isEmpty()) {
				initValue = workplanOptions.get(0).getData();
			}

			this.workplanData.setValue(initValue);
		}
	}

	/**
	 * Loads all assignments of the originals in one call and groups them by object key. Differing
	 * assignment sets make the field don't-care; otherwise the first group is shown with its text,
	 * or an empty value when there are no assignments.
	 */
	private void initAssignmentsData() {
		Collection<DataSetKey> objKeys = new ArrayList<>();
		for (WobData wobData : this.originalWobs) {
			objKeys.add(TypedKey.createObjectKey(wobData).createKeyObj());
		}
		Collection<ObzData> userAssignments = this.dataProvider.getUserAssignments(objKeys, this.wobType);
		ListMap<DataSetKey, ObzData> objectAssignmentsMap = new ListMap<>();
		for (ObzData obzData : userAssignments) {
			DataSetKey dataSetKey = new TypedKey(obzData.getObzobjkeyi(), obzData.getObzvarkeyi(),
					this.wobType.dbRepresentation).createKeyObj();
			objectAssignmentsMap.add(dataSetKey, obzData);
		}
		// Check whether all objects share the same assignments
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalWobs, new IFieldValueProvider<>() {
			@Override
			public Object getValue(WobData anObject) {
				DataSetKey dataSetKey = TypedKey.createObjectKey(anObject).createKeyObj();
				List<ObzData> list = objectAssignmentsMap.get(dataSetKey);
				if (list != null) {
					return UserAssignments.valueOf(list.toArray(new ObzData[list.size()]), null);
				}
				return UserAssignments.valueOf(null, null);
			}
		});

		if (dontCareState) {
			this.assignmentsData.setCurrentlyDontCare(dontCareState);
		} else if (objectAssignmentsMap.keySet().size() > 0) {
			List<ObzData> obzDatas = objectAssignmentsMap.get(objectAssignmentsMap.keySet().iterator().next());
			ObzData[] datas = obzDatas.toArray(new ObzData[obzDatas.size()]);
			String representation = UserAssignments.assignmentsAsString(this.dataProvider, datas);
			this.assignmentsData.setValue(UserAssignments.valueOf(datas, representation));
		} else {
			this.assignmentsData.setValue(UserAssignments.valueOf(null, ""));
		}
	}

	/**
	 * Follows the workplan: don't-care when the workplan is, null with no options for "None",
	 * otherwise that workplan's timeplans. The value is then either don't-care across the
	 * originals, the template's timeplan, or the first option.
	 */
	private void initTimeplaData() {
		if (this.workplanData.isCurrentlyDontCare()) {
			this.timeplanData.setCurrentlyDontCare(true);
		} else {
			if (this.workplanData.getValue() == NO_WORKPLAN) {
				this.timeplanData.setValue(null);
			} else {

				this.timeplanData.setPropertyOptions(this.getTimeplanOptions());
				boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalWobs, WobData::getWobzplkeyi);
				if (dontCareState) {
					this.timeplanData.setCurrentlyDontCare(dontCareState);
				} else {
					ZplKeyObj initialValue = null;
					// Unlike the workplan, the template's timeplan key is used even when it is not
					// among the options. Without one the first option is the "None" entry with key
					// 0, so the value is ZplKeyObj(0) rather than null.
					if (this.getTemplate().getWobzplkeyi() > 0) {
						initialValue = new ZplKeyObj(this.getTemplate().getWobzplkeyi());
					} else if (!this.timeplanData.getPropertyOptions().isEmpty()) {
						initialValue = this.timeplanData.getPropertyOptions().get(0).getData();
					}
					this.timeplanData.setValue(initialValue);
				}
			}
		}
	}

	/**
	 * Status options come from the chosen workplan, ordered by status number. The template's
	 * status is selected by key; if it is not among them the value stays null, and a template
	 * without status gets the lowest-numbered status.
	 */
	private void initStatusData() {
		if (this.workplanData.isCurrentlyDontCare()) {
			this.statusData.setCurrentlyDontCare(true);
		} else {
			List<IPropertyOption<StaKeyObj>> statusOptions = getStatusOptions();
			this.statusData.setPropertyOptions(statusOptions);

			boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalWobs, WobData::getWobstakeys);
			if (dontCareState) {
				this.statusData.setCurrentlyDontCare(dontCareState);
			} else {
				StaKeyObj initialValue = null;
				short templateStaKey = this.getTemplate().getWobstakeys();

				if (templateStaKey > 0) {
					for (IPropertyOption<StaKeyObj> propertyOption : statusOptions) {
						if (propertyOption.getData().getStakeys() == templateStaKey) {
							initialValue = propertyOption.getData();
							break;
						}
					}
				} else if (!this.statusData.getPropertyOptions().isEmpty()) {
					initialValue = this.statusData.getPropertyOptions().get(0).getData();
				}
				this.statusData.setValue(initialValue);
			}
		}
	}

	/**
	 * No start date without a real workplan choice and a status. A template start equal to the
	 * default date leaves the property untouched.
	 */
	private void initStartDateData() {
		if (workplanData.getValue() == NO_WORKPLAN || this.statusData.getValue() == null) {
			this.startDateData.setValue(null);
		} else {
			boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalWobs, WobData::getWobdstd);
			if (dontCareState) {
				this.startDateData.setCurrentlyDontCare(dontCareState);
			} else {
				Date initialValue = null;
				if (!CMDate.isDefaultDate(this.getTemplate().getWobdstd())) {
					initialValue = this.getTemplate().getWobdstd();
					this.startDateData.setValue(initialValue);
				}
			}
		}
	}

	/**
	 * Reads each original's finishing date from its schedule. This is don't-care when the
	 * originals have different workflow keys, so several objects with distinct stored workflows
	 * always show don't-care, while objects that all lack a workflow share the blank key.
	 */
	private void initFinishingDateData() {
		if (this.workplanData.getValue() == NO_WORKPLAN || this.statusData.getValue() == null) {
			this.finishingDateData.setValue(null);
		} else {

			Map<WobKeyObj, Date> finishingDates = this.getFinishingDateOfWfs(this.originalWobs);
			boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalWobs, WobData::createKeyObj);

			if (dontCareState) {
				this.finishingDateData.setCurrentlyDontCare(dontCareState);
			} else {

				// The default date stands for "no value". A stored workflow supplies its scheduled
				// date, and otherwise the date is calculated from a known start. A calculation
				// failure is rethrown unchecked here, unlike in the listeners, which only log it.
				Date initialValue = CMDate.getDefaultDate();
				if (this.getTemplate().getWobkeyi() > 0) {
					initialValue = finishingDates.get(this.getTemplate().createKeyObj());
				}
				if (CMDate.isDefaultDate(initialValue) && !this.startDateData.isCurrentlyDontCare()
						&& this.startDateData.getValue() != null) {
					try {
						initialValue = this.scheduleCalculator.calculateEndDate(getDialogValues(getTemplate()),
								startDateData.getValue());
					} catch (ComoException e) {
						Logger.APPLICATION.error(e);
						throw new RuntimeException(e);
					}
				}
				if (!CMDate.isDefaultDate(initialValue)) {
					this.finishingDateData.setValue(initialValue);
				}
			}
		}

	}

	/**
	 * Requires at least one original; defaults for new objects and single-value fields are taken
	 * from it.
	 */
	private WobData getTemplate() {
		return this.originalWobs.get(0);
	}

	/**
	 * Builds the workplan choices. Images exclude general workplans, and the catalog-type and
	 * cluster filters are applied. In edit mode the workplans the originals already use are added
	 * even if the filters would hide them. The list is sorted by name, with "None" first for
	 * optional types.
	 */
	private List<IPropertyOption<AbpKeyObj>> getWorkplanOptions() {
		List<IPropertyOption<AbpKeyObj>> workplanOptions = new ArrayList<>();

		// for ASSET type only document workplans should be delivered
		boolean addGeneralWorkplans = true;
		if (this.getWobType() == WorkflowObjType.DBOBJTYPE_BLD) {
			addGeneralWorkplans = false;
		}
		Collection<AbpData> workplans = new ArrayList<>(this.dataProvider
				.getDetailWorkplans(this.getWobType(), addGeneralWorkplans,
						this.catalogTypeFilterForWorkplans != null
								? this.catalogTypeFilterForWorkplans.toArray(KtyKeyObj[]::new)
								: null, this.clusterFilter));

		if (!isNewMode()) {
			// when editing a wob, we must add the missing workplans
			Set<AbpKeyObj> missingWorkPlans = new HashSet<>();

			// Each original's workplan is searched for in the loaded list; the missing ones are
			// loaded together in one call, and a null result adds nothing.
			for (WobData wobData : this.originalWobs) {
				AbpKeyObj workplanKey = new AbpKeyObj(wobData.getWobabpkeyi());

				boolean found = false;
				for (AbpData abpData : workplans) {
					if (abpData.createKeyObj().equals(workplanKey)) {
						found = true;
						break;
					}
				}
				if (!found) {
					missingWorkPlans.add(workplanKey);
				}
			}
			AbpData[] missingWorkPlansDatas = this.dataProvider.loadAll(missingWorkPlans.toArray(AbpKeyObj[]::new),
					AbpData.class);
			if (missingWorkPlansDatas != null) {
				workplans.addAll(Arrays.asList(missingWorkPlansDatas));
			}

		}
		for (AbpData abpData : workplans) {
			workplanOptions.add(new PropertyOption<AbpKeyObj>(abpData.getAbpbezc(), abpData.createKeyObj()));
		}
		Collections.sort(workplanOptions, propertyOptionComparator);

		if (this.getWobType().isOptional()) {
			workplanOptions.add(0, new PropertyOption<AbpKeyObj>(resourceMgr.getText(CommonResourcesResId.None),
					NO_WORKPLAN));
		}

		return workplanOptions;
	}

	/**
	 * Lists the selected workplan's timeplans by name, prefixed with a "None" entry (key 0) unless
	 * the workplan is the NO_WORKPLAN instance. With no workplan selected (null) the list is just
	 * that "None" entry.
	 */
	private List<IPropertyOption<ZplKeyObj>> getTimeplanOptions() {
		List<IPropertyOption<ZplKeyObj>> retval = new ArrayList<>();

		// A non optional workplan must be provided!
		AbpKeyObj actualWorkplanKey = this.workplanData.getValue();
		if (actualWorkplanKey != null && actualWorkplanKey.getAbpkeyi() > 0) {
			Collection<ZplData> timeplans = this.dataProvider.getTimeplans(actualWorkplanKey);
			for (ZplData zplData : timeplans) {
				retval.add(new PropertyOption<ZplKeyObj>(zplData.getZplbezc(), zplData.createKeyObj()));
			}
			Collections.sort(retval, propertyOptionComparator);
		}

		if (this.workplanData.getValue() != NO_WORKPLAN) {
			retval.add(0, new PropertyOption<ZplKeyObj>(resourceMgr.getText(CommonResourcesResId.None),
					new ZplKeyObj(0)));
		}
		return retval;
	}

	/**
	 * Lists the selected workplan's statuses in ascending status number, labelling milestones with
	 * " (MS)"; with no real workplan the list is empty.
	 */
	private List<IPropertyOption<StaKeyObj>> getStatusOptions() {
		List<IPropertyOption<StaKeyObj>> retval = new ArrayList<>();

		// A non optional workplan must be provided!
		AbpKeyObj actualWorkplanKey = this.workplanData.getValue();
		if (actualWorkplanKey != null && actualWorkplanKey.getAbpkeyi() > 0) {
			Collection<StaData> statuses = this.dataProvider.getStatuses(actualWorkplanKey);
			List<StaData> sortedStatuses = new ArrayList<>(statuses);
			Collections.sort(sortedStatuses, (o1, o2) -> o1.getStanums() - o2.getStanums());
			for (StaData staData : sortedStatuses) {
				String optionName = staData.getStabezc();
				if (MileStoneHelper.isMileStone(staData)) {
					optionName += " (MS)";
				}
				retval.add(new PropertyOption<StaKeyObj>(optionName, staData.createKeyObj()));
			}
		}
		return retval;
	}

	/**
	 * Takes the type of the first original and throws if any other original differs; with no
	 * originals it returns null.
	 */
	protected WorkflowObjType checkWorkflowType() {
		WorkflowObjType retval = null;
		for (WobData wobData : this.originalWobs) {
			if (retval == null) {
				retval = WorkflowObjType.getEnum(wobData.getWobtyps());
			} else {
				if (retval.dbRepresentation != wobData.getWobtyps()) {
					throw new RuntimeException("All wobDatas are expected to be of the same type!");
				}
			}
		}
		return retval;
	}

	public WorkflowObjType getWobType() {
		return this.wobType;
	}

	/**
	 * Maps each workflow to the end date of its schedule entry at its workplan's last status. Only
	 * statuses that appear in the loaded schedules are considered, so "last" means the
	 * highest-numbered of those. For example, schedules with statuses numbered 10, 20 and 30 yield
	 * the date of the 30 entry. Workflows without such an entry get the default date.
	 */
	private Map<WobKeyObj, Date> getFinishingDateOfWfs(List<WobData> wobDatas) {
		Map<WobKeyObj, Date> retval = new HashMap<>();
		List<WobKeyObj> wobKeys = DataSetHelper.getPrimaryKeyList(wobDatas);
		Collection<WfsData> allSchedules = this.dataProvider.getAllSchedules(wobKeys);

		// collect all status ids
		Set<StaKeyObj> allStatuses = new HashSet<>();
		for (WfsData wfsData : allSchedules) {
			allStatuses.add(new StaKeyObj(wfsData.getWfsstakeys()));
		}
		Map<StaKeyObj, StaData> statusesMap = new HashMap<>();
		StaData[] staDatas = this.dataProvider.loadAll(allStatuses.toArray(StaKeyObj[]::new), StaData.class);
		if (staDatas != null) {
			statusesMap = DataSetHelper.getKeyMap(staDatas);
		}

		// find a map: workplan - last status
		Map<AbpKeyObj, StaKeyObj> workplan2StatusMap = new HashMap<>();
		for (StaData staData : statusesMap.values()) {
			AbpKeyObj workplanKey = new AbpKeyObj(staData.getStaabpkeyi());
			StaKeyObj mapedStatus = workplan2StatusMap.get(workplanKey);
			// On equal status numbers the status met first is kept.
			if (mapedStatus != null && statusesMap.get(mapedStatus).getStanums() >= staData.getStanums()) {
				continue;
			}
			workplan2StatusMap.put(workplanKey, staData.createKeyObj());
		}

		Collection<StaKeyObj> lastStatuses = workplan2StatusMap.values();
		for (WfsData wfsData : allSchedules) {
			if (lastStatuses.contains(new StaKeyObj(wfsData.getWfsstakeys()))) {
				retval.put(new WobKeyObj(wfsData.getWfswobkeyi()), wfsData.getWfsetsd());
			}
		}
		for (WobKeyObj wobKeyObj : wobKeys) {
			if (!retval.containsKey(wobKeyObj)) {
				retval.put(wobKeyObj, CMDate.getDefaultDate());
			}
		}

		return retval;
	}

	/**
	 * Reads the central config flag with default true; a read error is logged and true is kept.
	 */
	private static boolean isCalculateDueDatesWithoutTimePlan(IEditWobDataProvider dataProvider) {
		boolean value = true;
		try {
			value = dataProvider.getCentralConfigAccessor().getBooleanValue("LAGO", "Workflow",
					"CalculateDueDatesWithoutTimePlan", true);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return value;
	}

	/**
	 * @return dummy instance that can be used as container for serializers instead
	 *         of creating seperate serailizer class
	 */
	public static WobModel createDummyAssetView(IEditWobDataProvider dataProvider, Locale locale,
			IPropertyDataFactory propertyDataFactory, KatKeyObj catalogContext) {
		WobModel dummy = new WobModel(dataProvider, new HashMap<>(), locale, propertyDataFactory, new ArrayList<>(),
				catalogContext) {
			@Override
			public void init() {
			}

			@Override
			protected WorkflowObjType checkWorkflowType() {
				return WorkflowObjType.DBOBJTYPE_BLD;
			}
		};
		return dummy;
	}

	/**
	 * Snapshots the dialog by laying its values over a blank record. Zero keys and default dates
	 * become null, and the assignments are null while they are don't-care.
	 */
	public EditWobModelState getCurrentState() {
		WobData wobData = this.getDialogValues(null);
		UserAssignments userAssignments = this.assignmentsData.isCurrentlyDontCare()
				? null
				: this.assignmentsData.getValue();
		return new EditWobModelState(wobData.getWobabpkeyi() != 0 ? new AbpKeyObj(wobData.getWobabpkeyi()) : null,
				wobData.getWobstakeys() != 0 ? new StaKeyObj(wobData.getWobstakeys()) : null,
				wobData.getWobzplkeyi() != 0 ? new ZplKeyObj(wobData.getWobzplkeyi()) : null,
				!CMDate.isDefaultDate(wobData.getWobdstd()) ? wobData.getWobdstd() : null,
				!CMDate.isDefaultDate(wobData.getWobdfsd()) ? wobData.getWobdfsd() : null, userAssignments);
	}

	/**
	 * The workplan is set first, so its listener can rebuild the timeplan and status options
	 * before the stored timeplan and status overwrite the defaults it picks. Any failure is logged
	 * and the remaining fields stay as they are.
	 */
	public void applyState(EditWobModelState state) {
		try {
			this.<AbpKeyObj>getPropertyData(EditWobPropertyId.Workplan).setValue(state.workplan);
			this.<StaKeyObj>getPropertyData(EditWobPropertyId.Status).setValue(state.status);
			this.<ZplKeyObj>getPropertyData(EditWobPropertyId.TimePlan).setValue(state.timeplan);
			this.<Date>getPropertyData(EditWobPropertyId.StartingDate).setValue(state.startDate);
			this.<Date>getPropertyData(EditWobPropertyId.FinishingDate).setValue(state.finishingDate);
			this.<UserAssignments>getPropertyData(EditWobPropertyId.Assignments).setValue(state.userAssignments);
		} catch (Exception e) {
			Logger.APPLICATION.error("Couldn't apply restored state!", e);
		}
	}

	/**
	 * Clones the given record, or starts from a blank one, and overlays every property that is not
	 * don't-care. Null workplan, timeplan and status leave the template's value. Null dates become
	 * the default date, and the object type is always set to the model's type.
	 */
	private WobData getDialogValues(WobData template) {
		WobData wobData = (template != null ? template.clone() : new WobData());

		AbpKeyObj workplan = this.workplanData.getValue();
		ZplKeyObj timeplan = this.timeplanData.getValue();
		StaKeyObj status = this.statusData.getValue();
		Date startDate = this.startDateData.getValue();
		Date finishingDate = this.finishingDateData.getValue();

		if (!this.workplanData.isCurrentlyDontCare() && workplan != null) {
			wobData.setWobabpkeyi(workplan.getAbpkeyi());
		}

		if (!this.timeplanData.isCurrentlyDontCare() && timeplan != null) {
			wobData.setWobzplkeyi(timeplan.getZplkeyi());
		}

		if (!this.statusData.isCurrentlyDontCare() && status != null) {
			wobData.setWobstakeys(status.getStakeys());
		}
		if (!this.startDateData.isCurrentlyDontCare()) {
			startDate = (startDate == null) ? CMDate.getDefaultDate() : startDate;
			wobData.setWobdstd(startDate);
		}
		if (!this.finishingDateData.isCurrentlyDontCare()) {
			finishingDate = (finishingDate == null) ? CMDate.getDefaultDate() : finishingDate;
			wobData.setWobdfsd(finishingDate);
		}
		wobData.setWobtyps(this.wobType.dbRepresentation);
		return wobData;
	}

	/**
	 * Reacts to a real value change of a determined timeplan. Choosing a real timeplan with no
	 * start date, or a don't-care start date, fills in today's date. With a start date present it
	 * re-applies the current start date; "None" changes nothing here.
	 */
	private class TimeplanChangeListener implements IPropertyChangeListener {

		@Override
		public void propertyChanged(PEPropertyChangeEvent event) {
			// Nothing to do if the time plan data is don't care state
			if (timeplanData.isCurrentlyDontCare()) {
				return;
			}

			if (!event.isValueChanged()) {
				return;
			}

			// otherwise ,cases and corresponding actions:
			// no timeplan is changed to a timeplan, If the start date was not given,
			// set it to current date
			ZplKeyObj timeplan = timeplanData.getValue();
			Date startDate = null;
			if (timeplan != null) {
				if ((timeplan.getZplkeyi() > 0)
						&& (startDateData.isCurrentlyDontCare() || (startDateData.getValue() == null))) {
					startDate = currentDate;
				} else if ((timeplan.getZplkeyi() > 0)) {
					// timeplan is changed to another timeplan ;start date stays untouched.
					startDate = startDateData.getValue();
				}
			}
			if (startDate != null) {
				startDateData.setValue(startDate);
			}

		}
	}

	/**
	 * A don't-care workplan makes every dependent field don't-care. A real change reloads the
	 * timeplans and statuses, selects the first of each, and reloads the skipped statuses. For a
	 * real workplan the first timeplan is the "None" entry and the first status is the
	 * lowest-numbered one. Editability is re-evaluated in every case.
	 */
	private final class WorkplanChangeListener implements IPropertyChangeListener {

		@Override
		public void propertyChanged(PEPropertyChangeEvent event) {
			if (workplanData.isCurrentlyDontCare()) {
				timeplanData.setCurrentlyDontCare(true);
				startDateData.setCurrentlyDontCare(true);
				statusData.setCurrentlyDontCare(true);
				if (skipedStatusesData != null) {
					skipedStatusesData.setCurrentlyDontCare(true);
				}
				finishingDateData.setCurrentlyDontCare(true);
			} else if (event.isValueChanged()) {
				List<IPropertyOption<ZplKeyObj>> timeplanOptions = getTimeplanOptions();
				timeplanData.setPropertyOptions(timeplanOptions);
				// in case of new assigned timeplan is empty, but it was previously not empty,
				// set the value to NULL

				// let the first time plan selected by default
				ZplKeyObj newZplValue = null;
				if (!timeplanOptions.isEmpty()) {
					newZplValue = timeplanOptions.get(0).getData();
				}

				timeplanData.setValue(newZplValue);

				List<IPropertyOption<StaKeyObj>> statusOptions = getStatusOptions();
				// let the first status selected by default
				statusData.setPropertyOptions(statusOptions);
				StaKeyObj newStaValue = null;
				if (!statusOptions.isEmpty()) {
					newStaValue = statusOptions.get(0).getData();
				}
				statusData.setValue(newStaValue);

				AbpKeyObj actualWorkplanKey = workplanData.getValue();
				initSkippedStatusData(actualWorkplanKey);

			}

			checkEditability();
		}

	}

	/**
	 * @return boolean if the property data may be edited based on the user rights
	 */
	public boolean mayEdit(IPropertyData<?> data) {
		Boolean mayEdit = this.rightsMap.get(data);
		if (mayEdit != null) {
			return mayEdit;
		}
		return false;
	}

	/**
	 * Rejects status changes the user has no right for. New mode needs the forward right for any
	 * status. In edit mode, a backward move on any original decides at once by the backward right,
	 * and a forward move is checked after the loop. For example, originals at 20 and 40 with a new
	 * status at 30 are decided by the backward right.
	 */
	private class StatusChangeRightsValidator implements IValidator<StaKeyObj> {

		private final boolean mayIncreaseStatus;
		private final boolean mayDecreaseStatus;

		StatusChangeRightsValidator(boolean mayEditWorkplan, boolean mayEditStatus) {
			this.mayIncreaseStatus = mayEditStatus;
			this.mayDecreaseStatus = mayEditWorkplan;
		}

		@Override
		public IValidationResult validate(IPropertyData<StaKeyObj> data) {
			if (WobModel.this.statusData.getValue() == null)
				return ValidationResult.valid();
			if (data.isCurrentlyDontCare())
				return ValidationResult.valid();

			boolean statusForward = false;

			if (WobModel.this.isNewMode()) {
				return (this.mayIncreaseStatus) ? ValidationResult.valid()
						: ValidationResult.invalid(
								resourceMgr.getText(InteractionCommonResId.NoRightsDlg_NoPermFuncMsg));
			}
			for (WobData original : WobModel.this.originalWobs) {
				// A null original is treated like a forward move.
				if (original == null) {
					statusForward = true;
					continue;
				}
				if (original.getWobstakeys() == 0) {
					continue; // no status has been set yet, so always valid
				}

				StaData oldStatus = (StaData) dataProvider.load(new StaKeyObj(original.getWobstakeys()));
				StaData newStatus = (StaData) dataProvider.load(data.getValue());
				// If either status record cannot be loaded, the change is judged like a backward
				// move.
				if (oldStatus == null || newStatus == null) {
					return this.mayDecreaseStatus ? ValidationResult.valid()
							: ValidationResult.invalid(
									resourceMgr.getText(InteractionCommonResId.NoRightsDlg_NoPermFuncMsg));
				}

				if (newStatus.getStanums() < oldStatus.getStanums()) {
					return this.mayDecreaseStatus ? ValidationResult.valid()
							: ValidationResult.invalid(
									resourceMgr.getText(InteractionCommonResId.NoRightsDlg_NoPermFuncMsg));
				} else if (newStatus.getStanums() > oldStatus.getStanums()) {
					statusForward = true;
				}

			}
			if (statusForward) {
				return (this.mayIncreaseStatus) ? ValidationResult.valid()
						: ValidationResult.invalid(
								resourceMgr.getText(InteractionCommonResId.NoRightsDlg_NoPermFuncMsg));
			}
			return ValidationResult.valid();
		}
	}

	/**
	 * Milestone statuses cannot be chosen directly. The error text depends on the object type, and
	 * other types get a null message.
	 */
	private class MileStoneValidator implements IValidator<StaKeyObj> {

		private final WorkflowObjType workflowObjType;
		private final ResourceMgr resourceMgr;

		MileStoneValidator(WorkflowObjType workflowObjType, ResourceMgr resourceMgr) {
			this.workflowObjType = workflowObjType;
			this.resourceMgr = resourceMgr;
		}

		/**
		 * Checks if selected status is a milestone
		 * @param statusData : The selected status
		 * @return the relevant text message if the state of the document is a milestone
		 *         , else it is valid.
		 */
		@Override
		public IValidationResult validate(IPropertyData<StaKeyObj> statusData) {
			if (statusData.isCurrentlyDontCare() || statusData.getValue() == null) {
				return ValidationResult.valid(null);
			}
			StaData staData = (StaData) dataProvider.load(statusData.getValue());
			boolean isMileStone = MileStoneHelper.isMileStone(staData);
			if (isMileStone) {
				String message;
				switch (workflowObjType) {
				case DBOBJTYPE_PRO:
					message = resourceMgr.getText(WorkflowDialogResId.ErrorMileStoneSelected_Element);
					break;
				case DBOBJTYPE_DOK:
					message = resourceMgr.getText(WorkflowDialogResId.ErrorMileStoneSelected_Document);
					break;
				case DBOBJTYPE_BLD:
					message = resourceMgr.getText(WorkflowDialogResId.ErrorMileStoneSelected_Asset);
					break;
				default:
					message = null;
				}
				return ValidationResult.invalid(message);
			}
			return ValidationResult.valid(null);
		}
	}

	/**
	 * Saturdays and Sundays are forbidden unless the schedule settings mark them as work days; the
	 * common free days are forbidden in any case.
	 */
	private FreeDaysDateValidator createDateValidator() {
		ScheduleCalculatorSettings calculatorSettings = dataProvider.getScheduleCalculatorSettings();

		List<DayOfWeek> notAllowedDays = new ArrayList<>();
		if (!calculatorSettings.isWorkSaturday()) {
			notAllowedDays.add(DayOfWeek.SATURDAY);
		}
		if (!calculatorSettings.isWorkSunday()) {
			notAllowedDays.add(DayOfWeek.SUNDAY);
		}

		return new FreeDaysDateValidator(locale, calculatorSettings.getComonFreeDays(), notAllowedDays);
	}

	/**
	 * Without a workplan (null or key 0, which includes "None") the timeplan, status and both
	 * dates are read-only. For example, with the config flag off and the timeplan at key 0, the
	 * dates stay read-only even for users allowed to edit them. Assignments depend on rights
	 * alone.
	 */
	private void checkEditability() {
		AbpKeyObj actualWorkplanKey = workplanData.getValue();
		boolean noWonrkplan = ((actualWorkplanKey == null) || (actualWorkplanKey.getAbpkeyi() == 0));

		final ZplKeyObj actualTimeplanKey = timeplanData.getValue();
		final boolean noTimePlan = ((actualTimeplanKey == null) || (actualTimeplanKey.getZplkeyi() == 0));

		timeplanData.setReadOnly((!mayEdit(timeplanData)) || noWonrkplan);
		statusData.setReadOnly((!mayEdit(statusData)) || noWonrkplan);

		// Skipped statuses are editable only when every available status carries the synchronize
		// flag, a workplan is chosen and the document rights checker allows it.
		if (mayEnableSkipedStatusesData()) {
			RightsChecker rightsChecker = dataProvider.getRightsChecker();
			DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();
			boolean maySetSkippedStatuses = !noWonrkplan && documentRightsChecker.maySetSkippedStatuses();
			skipedStatusesData.setReadOnly(!maySetSkippedStatuses);

		} else if (skipedStatusesData != null) {
			skipedStatusesData.setReadOnly(true);
		}

		// Dates can only be edited if either a time plan has been selected or the
		// corresponding option is
		// activated on Central Config.
		startDateData.setReadOnly(
				((!calculateDueDatesWithoutTimeplan && noTimePlan)) || ((!mayEdit(startDateData)) || noWonrkplan));
		finishingDateData.setReadOnly(((!calculateDueDatesWithoutTimeplan && noTimePlan))
				|| ((!mayEdit(finishingDateData)) || noWonrkplan));
		assignmentsData.setReadOnly(!mayEdit(assignmentsData));
	}

	/**
	 * allMatch on an empty stream is true, so a workplan without statuses still counts as enabled;
	 * only a null list, meaning not yet loaded, disables it.
	 */
	private boolean mayEnableSkipedStatusesData() {
		return (availableStatuses != null)
				&& (availableStatuses.stream()
						  .allMatch(staData -> RightsFlagEnum.CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS
									 .isRightsFlagSet(staData.getStareci(),
											   staData.getStarc2i(),
											   staData.getStarc3i(),
											   staData.getStarc4i())));
	}

	public IEditWobDataProvider getDataProvider() {
		return this.dataProvider;
	}

	/**
	 * Keeps the schedule calculator on the same provider as the model.
	 */
	public void setDataProvider(IEditWobDataProvider dataProvider) {
		this.dataProvider = dataProvider;
		this.scheduleCalculator.setDataProvider(this.dataProvider);
	}

	/**
	 * Picks the string serializer for a property's value. Key properties use the data-set key
	 * serializer and dates the default date serializer. Skipped statuses and other ids reach the
	 * default branch, which calls SafeGuard.fail; an unknown id string throws right away.
	 */
	public IValueSerializer getValueSerializer(IPropertyId id) {
		EditWobPropertyId propertyId = EditWobPropertyId.getEnum(id.getPropertyId());
		if (propertyId == null) {
			throw new IllegalArgumentException("Unknown property id " + id.getPropertyId());
		}
		switch (propertyId) {
		case Workplan:
			return DataSetKeySerializer.create(AbpKeyObj.class);
		case Status:
			return DataSetKeySerializer.create(StaKeyObj.class);
		case TimePlan:
			return DataSetKeySerializer.create(ZplKeyObj.class);
		case StartingDate:
		case FinishingDate:
			return DefaultValueSerializer.create(PropertyValueTypeEnum.DATE);
		case Assignments:
			return new UserAssignmentsSerializer();
		default:
			SafeGuard.fail("Serialization support not yet implemented for " + propertyId);
		}
		return null;
	}

	/**
	 * Format: workgroup keys each followed by ";", the separator, user names each followed by ";",
	 * the separator, then the representation text. For example, groups 4 and 7 with user "ab" give
	 * "4;7;}!]ab;}!]" plus the text. User names must not contain ";" and the text must not contain
	 * the separator, because the last separator marks where the text begins.
	 */
	public static final class UserAssignmentsSerializer implements IValueSerializer {
		private static final String FIELDS_SEPARATOR = "}!]";
		private static final String VALUE_SEPARATOR = ";";

		@Override
		public Object deserialize(String serialized) {
			if (serialized == null) {
				throw new IllegalArgumentException("The parameter serialized may not be NULL!");
			}
			List<AgrKeyObj> workgroups = new ArrayList<>();
			List<BnuKeyObj> users = new ArrayList<>();
			int groupSepIndex = serialized.indexOf(FIELDS_SEPARATOR, 0);
			int userSepIndex = serialized.lastIndexOf(FIELDS_SEPARATOR);
			// At least two distinct separator occurrences are required; anything else is rejected.
			// Workgroup tokens that are not integers make Integer.parseInt throw.
			if (userSepIndex == -1 || groupSepIndex == -1 || userSepIndex == groupSepIndex) {
				throw new IllegalArgumentException("Unexpected serialization format!");
			}

			StringTokenizer valueTokenizer = new StringTokenizer(serialized.substring(0, groupSepIndex),
					VALUE_SEPARATOR);
			while (valueTokenizer.hasMoreTokens()) {
				workgroups.add(new AgrKeyObj(Integer.parseInt(valueTokenizer.nextToken())));
			}
			valueTokenizer = new StringTokenizer(
					serialized.substring(groupSepIndex + FIELDS_SEPARATOR.length(), userSepIndex), VALUE_SEPARATOR);
			while (valueTokenizer.hasMoreTokens()) {
				users.add(new BnuKeyObj(valueTokenizer.nextToken()));
			}
			String repr = serialized.substring(userSepIndex + FIELDS_SEPARATOR.length(), serialized.length());
			return UserAssignments.valueOf(workgroups, users, repr);
		}

		@Override
		public String serialize(Object value) {
			if (value == null) {
				throw new IllegalArgumentException("The parameter value may not be NULL!");
			}
			StringBuilder builder = new StringBuilder();
			UserAssignments userAssignments = (UserAssignments) value;
			List<AgrKeyObj> workgoups = userAssignments.getWorkgoups();
			for (AgrKeyObj agrKeyObj : workgoups) {
				builder.append(agrKeyObj.getAgrkeyi());
				builder.append(VALUE_SEPARATOR);
			}
			builder.append(FIELDS_SEPARATOR);
			List<BnuKeyObj> users = userAssignments.getUsers();
			for (BnuKeyObj bnuKeyObj : users) {
				builder.append(bnuKeyObj.getBnunamc());
				builder.append(VALUE_SEPARATOR);
			}
			builder.append(FIELDS_SEPARATOR);
			// The assignments' toString() output is stored as the text part, which deserialize
			// hands back to valueOf unchanged.
			builder.append(userAssignments.toString());
			return builder.toString();
		}
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// No property needs other properties submitted with it; a new empty list is returned each
		// time.
		return new ArrayList<>();
	}

	/**
	 * Class encapsulating the state of the model.
	 */
	public static class EditWobModelState {
		public final AbpKeyObj workplan;
		public final StaKeyObj status;
		public final ZplKeyObj timeplan;
		public final Date startDate;
		public final Date finishingDate;
		public final UserAssignments userAssignments;

		/**
		 * Constructs the state object.
		 *
		 * @param workplan        the currently set workplan key
		 * @param status          the currently set status key
		 * @param timeplan        the currently set timeplan key
		 * @param startDate       the currently set start date
		 * @param finishingDate   the currently set finishing date
		 * @param userAssignments the currently set user assignments
		 */
		public EditWobModelState(AbpKeyObj workplan, StaKeyObj status, ZplKeyObj timeplan, Date startDate,
				Date finishingDate, UserAssignments userAssignments) {
			this.workplan = workplan;
			this.status = status;
			this.timeplan = timeplan;
			this.startDate = startDate;
			this.finishingDate = finishingDate;
			this.userAssignments = userAssignments;
		}
	}

	public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
		// Every validator is serialized, whatever the property.
		return true;
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// Not used for this class implementation!
		this.dirty = false;
		return null;
	}

	/**
	 * In edit mode, asks the rights checker about document field index 2 on the document keys and
	 * asks the provider for a lock message. If the right is held and a message comes back,
	 * workplan, status and skipped statuses are locked read-only.
	 */
	private void checkStatusRightForLockedDocument() {
		List<DokKeyObj> keysList = createDocumentsToCheckForLock();
		boolean hasStatusChangeRight = dataProvider.getRightsChecker()
				.mayEditWorkflowFieldWithContext(WorkflowObjType.DBOBJTYPE_DOK, keysList, 2);

		String message = dataProvider.getInfoMsgForLockedDocuments(keysList.toArray(DokKeyObj[]::new));

		if (hasStatusChangeRight && message != null) {
			workplanData.setReadOnly(true);
			statusData.setReadOnly(true);
			if (skipedStatusesData != null) {
				skipedStatusesData.setReadOnly(true);
			}
		}
	}

	/**
	 * Makes a date mandatory only while a real timeplan (key above 0) is selected and the date is
	 * not don't-care; it reads the live timeplan property on each validation.
	 */
	private static class DateNotEmptyValidator implements IValidator<Date> {

		private final IPopupPropertyData<ZplKeyObj> timeplanData;
		private String invalidMessage;

		public DateNotEmptyValidator(IPopupPropertyData<ZplKeyObj> timeplanData, Locale locale) {
			this.timeplanData = timeplanData;
			this.invalidMessage = ResourceMgr.getInstance(locale).getText(ValidatorsResId.MandatoryMessage);
		}

		@Override
		public IValidationResult validate(IPropertyData<Date> data) {
			// Checks whether time plan is selected. The date is mandatory only if a time
			// plan is selected.
			ZplKeyObj actualTimeplanKey = timeplanData.getValue();
			boolean timePlanSet = ((actualTimeplanKey != null) && (actualTimeplanKey.getZplkeyi() > 0));

			if (timePlanSet && !(data.isCurrentlyDontCare())) {
				return ((data.getValue() != null) ? ValidationResult.valid()
						: ValidationResult.invalid(this.invalidMessage));
			}
			return ValidationResult.valid();
		}

	}

	public Set<KtyKeyObj> getCatalogTypeFilterForWorkplans() {
		return catalogTypeFilterForWorkplans;
	}

	/**
	 * Before init() this only stores the filter, as the constructor does. Afterwards it rebuilds
	 * the workplan options and value at once.
	 */
	public void setCatalogTypeFilterForWorkplans(Set<KtyKeyObj> catalogTypeFilterForWorkplans) {
		this.catalogTypeFilterForWorkplans = catalogTypeFilterForWorkplans;
		if (initialized) {
			initWorkplanData();
		}
	}

	/**
	 * Returns the cluster filter as computed in the constructor, which is null when the rights
	 * checker returned no clusters.
	 */
	public CltKeyObj[] getCluster() {
		return clusterFilter;
	}

	/**
	 * Builds a multi-select table with a single "displayName" column showing each row's name, and
	 * empty text for any other column id. It is used for the skipped-status list.
	 */
	protected final <T extends INamedModel> ITablePropertyData<T> createAssignmentPropertyDataForINamedModel(
			IPropertyId propertyId) {
		StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, false);
		String columnDisplayNameId = "displayName";
		dataInfo.addColumn(columnDisplayNameId, FieldTypeEnum.STRING, null);

		IColumnValueProvider<T> columnProvider = new IColumnValueProvider<T>() {

			@Override
			public String getValue(String columnId, T rowObject) {
				return columnId.equals(columnDisplayNameId) ? rowObject.getName() : "";
			}

			@Override
			public DateFormat getDateFormat() {
				return DateFormat.getInstance();
			}

		};
		IStructuredSelectPropertyData.IRowDataAccessor<T> rowAccessor = new DefaultRowAccessor<>(columnProvider);
		ITablePropertyData<T> assPropData = propertyDataFactory.createTablePropertyData(propertyId, rowAccessor,
				dataInfo.asTO(), "");
		assPropData.setMultiselectionSupported(true);
		return assPropData;
	}

	/**
	 * Sets the selected row keys directly. It is usable only when the skipped-status table exists,
	 * which requires document keys among the originals.
	 */
	public void setSkippedStatuses(List<String> rowKeys) {
		skipedStatusesData.setValue(rowKeys);
	}
}
