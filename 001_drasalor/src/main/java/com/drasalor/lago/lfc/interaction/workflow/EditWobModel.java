/*
 * Builds a property-editor model for the workflow data of one or more objects that share a single
 * workflow type, or of objects still to be created from variants. The constructor loads the
 * existing workflow records, or a template copy in new mode, and creates property entries for
 * workplan, timeplan, status, skipped statuses, start and finishing dates and user assignments,
 * each with its validators. init() must run next: it applies field rights from the data provider,
 * fills options and initial values, then registers listeners. Those listeners cascade a workplan
 * change into timeplan and status, and keep the two dates consistent through the schedule
 * calculator. Where the edited objects disagree on a value, the property is put into a don't-care
 * state and left unchanged on save. saveChanges(List) writes user assignments, then updates or
 * deletes the workflow records, then skipped statuses, and collects the results in a WorkflowLog.
 */
package com.drasalor.lago.lfc.interaction.workflow;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.schedule.DayOfWeek;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.impl.DefaultRowAccessor;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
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
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.workflow.statuses.StatusAssignments;
import com.drasalor.lago.lfc.interaction.workflow.statuses.StatusConverter;
import com.drasalor.lago.lfc.interaction.workflow.statuses.StatusData;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.KavKvtMapper;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectMapper;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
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
import com.drasalor.lago.resources.enums.ValidatorsResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;
import com.drasalor.lago.views.LAGOViewsEnum;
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
 * This class represents the dialog for workflow data.
 */
public class EditWobModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	/**
	 * Marker option for "no workplan", with key 0, offered only for optional workflow types. It is
	 * compared by reference (==) in saveChanges, the init methods and getTimeplanOptions, so only
	 * this exact instance counts as the marker; a separately built AbpKeyObj(0) does not.
	 */
	private static final AbpKeyObj NO_WORKPLAN = new AbpKeyObj(0);

	/**
	 * Not final because setDataProvider can replace it; the schedule calculator is switched to the
	 * same provider at that point.
	 */
	private IEditWobDataProvider dataProvider;
	/**
	 * Holds one WobData per edited object in the iteration order of the map given to the
	 * constructor, so index 0, which getTemplate returns, is whichever entry that map yields
	 * first. In new mode it holds the single template or blank record.
	 */
	private final List<WobData> originalWobs;
	private final Locale locale;
	/**
	 * Captured once at construction; TimeplanChangeListener uses it as the start date when a
	 * timeplan is chosen and no start date exists.
	 */
	private final Date currentDate;
	private final PropertyOptionComparator propertyOptionComparator;
	private final ResourceMgr resourceMgr;

	/**
	 * Popup entries are created for every model; their options are filled in init() and again by
	 * WorkplanChangeListener.
	 */
	private final IPopupPropertyData<AbpKeyObj> workplanData;
	private final IPopupPropertyData<ZplKeyObj> timeplanData;
	private final IPopupPropertyData<StaKeyObj> statusData;
	/**
	 * At most one of skipedStatusesTableData and skipedStatusesData is created, and only when the
	 * edited keys include documents. The object form is used in the LAGO run context and the table
	 * form in every other context.
	 */
	private ITablePropertyData<StatusData> skipedStatusesTableData;
	private IPropertyData<StatusAssignments> skipedStatusesData;

	/**
	 * Both date entries share one FreeDaysDateValidator and one DateNotEmptyValidator each; their
	 * listeners recompute each other through the schedule calculator.
	 */
	private final IPropertyData<Date> startDateData;
	private final IPropertyData<Date> finishingDateData;
	/**
	 * All three assignment entries are always created, but only assignmentsData is registered in
	 * the LAGO context and only the groups and users tables in every other context.
	 */
	private final IPropertyData<UserAssignments> assignmentsData;
	private final ITablePropertyData<WorkgroupModel> assignmentsDataGroups;
	private final ITablePropertyData<UserModel> assignmentsDataUsers;
	/**
	 * Stays null until initSkippedStatusData runs; mayEnableSkipedStatusesData treats null as "not
	 * enabled".
	 */
	private List<StaData> availableStatuses;

	private List<StaData> skipedStatuses;

	private final IPropertyDataFactory propertyDataFactory;

	/**
	 * Computes the finishing date from a start date and the reverse, based on the dialog values
	 * merged into the template record.
	 */
	private final ScheduleCalculator scheduleCalculator;

	/**
	 * Resolved once by checkWorkflowType from the original records; every save and option query
	 * uses this type.
	 */
	private final WorkflowObjType wobType;

	/**
	 * Filled only by init(), with the rights-based editability of each registered property. Until
	 * then mayEdit answers false for everything.
	 */
	private final Map<IPropertyData<?>, Boolean> rightsMap;

	/**
	 * Empty in edit mode. In new mode it must be non-empty unless the type is DBOBJTYPE_BLD, as
	 * checkVariants enforces.
	 */
	private final List<KavKeyObj> variantsToCreateObjects;

	/**
	 * Keys of the edited objects. In new mode it holds the single key (0, 0, type), which
	 * isNewMode detects.
	 */
	private final List<TypedKey> originalDataObjects;

	/**
	 * Replaced in the constructor by the central configuration value; it is only true when that
	 * lookup fails or returns the default.
	 */
	private boolean calculateDueDatesWithoutTimeplan = true;

	/**
	 * Null when the catalog context yields no positive cluster key, otherwise a one-element array;
	 * it is passed as is to the workplan and workgroup queries.
	 */
	private CltKeyObj[] clusterFilter;

	/**
	 * The catalog type filter for the workplan change.
	 */
	private Set<KtyKeyObj> catalogTypeFilterForWorkplans = null;

	/**
	 * Set at the very end of init(). After that point dontInitializeProperties has no effect and
	 * setCatalogTypeFilterForWorkplans rebuilds the workplan options.
	 */
	private boolean initialized = false;
	private boolean dontInitializeProperties;
	/**
	 * Set by initWorkplanData when the originals differ in their workplan key; it is exposed
	 * through hasDifferentWorkflow().
	 */
	private boolean hasDifferentWorkflow = false;
	/**
	 * Selects between the LAGO layout (object-valued assignments and skipped statuses) and the
	 * table layout. It also limits which properties init() allows to be editable.
	 */
	private final LAGOViewsEnum runContext;
	/**
	 * Lazily built and cached unmodifiable list returned by getAllProperties.
	 */
	private List<IPropertyId> allProperties;

	/**
	 * Assigned only after construction, by createForNewMode.
	 */
	private List<TypedKey> typedKeyList;

	/**
	 * LABEL_WIDTH and COMPONENT_WIDTH apply to the table and popup entries. COMPONENT_HEIGHT is
	 * the height of one skipped-status row: five available statuses give a table height of 5 * 26
	 * = 130.
	 */
	private static final int LABEL_WIDTH = 260;
	private static final int COMPONENT_WIDTH = 400;
	private static final int COMPONENT_HEIGHT = 26;

	/**
	 * Edit mode: each given object is paired with its current workflow record, or with a blank
	 * record, and no variants are passed.
	 */
	public EditWobModel(IEditWobDataProvider dataProvider, List<TypedKey> objectsToEdit, Locale locale,
			IPropertyDataFactory propertyDataFactory, KatKeyObj catalogContext, LAGOViewsEnum runContext) {
		this(dataProvider, workflowObjectsForEditMode(dataProvider, objectsToEdit), locale, propertyDataFactory, new ArrayList<>(), catalogContext, runContext);
	}

	/**
	 * New mode: builds a single template record keyed (0, 0, type) from the template object's
	 * workflow, if there is one, and passes the variants on for the checks in the main
	 * constructor.
	 */
	public EditWobModel(IEditWobDataProvider dataProvider, WorkflowObjType type, TypedKey templateObject, List<KavKeyObj> variants, Locale locale,
			IPropertyDataFactory propertyDataFactory, KatKeyObj catalogContext, LAGOViewsEnum runContext) {
		this(dataProvider, workflowObjectsForNewMode(dataProvider, type, templateObject), locale, propertyDataFactory, variants, catalogContext, runContext);
	}

	/**
	 * Looks each object up through a WorkflowObjectMapper built from one provider query. An object
	 * without a workflow gets a blank WobData carrying only its type, so every object has an entry
	 * and checkWorkflowType sees the types of all objects.
	 */
	private static Map<TypedKey, WobData> workflowObjectsForEditMode(IEditWobDataProvider dataProvider, List<TypedKey> objectsToEdit) {
		Collection<WobData> workflowOfObjects = dataProvider.getWorkflowOfObjects(objectsToEdit);

		WorkflowObjectMapper mapper = new WorkflowObjectMapper(workflowOfObjects.toArray(new WobData[workflowOfObjects.size()]));
		Map<TypedKey, WobData> wobMap = new HashMap<TypedKey, WobData>();
		for (TypedKey objectToEdit : objectsToEdit) {
			WobData wobOfOfObject = mapper.getWorkflowObject(objectToEdit.createKeyObj());
			if (wobOfOfObject == null) {
				wobOfOfObject = new WobData();
				wobOfOfObject.setWobtyps(objectToEdit.getType().value);
			}

			wobMap.put(objectToEdit, wobOfOfObject);
		}

		return wobMap;
	}

	/**
	 * A template object is used only when the provider returns exactly one workflow for it; zero
	 * or several results fall back to a blank record of the requested type.
	 */
	private static Map<TypedKey, WobData> workflowObjectsForNewMode(IEditWobDataProvider dataProvider,
			WorkflowObjType type, TypedKey templateObject) {
		// Use the values of the existing workflow of the template object
		WobData wobData = null;
		if (templateObject != null) {
			Collection<WobData> workflowOfObjects = dataProvider.getWorkflowOfObjects(Arrays.asList(templateObject));
			if (workflowOfObjects.size() == 1) {
				wobData = workflowOfObjects.iterator().next();
				wobData = wobData.clone();

				// The wob key of the template workflow must not be transferred, to the newly created workflow
				wobData.setWobkeyi(0);
			}
		}

		if (wobData == null) {
			wobData = new WobData();
			wobData.setWobtyps(type.dbRepresentation);
		}

		// A start date is filled only when none is set. For example, a template with timeplan key
		// 5 and no start date gets the provider's current date; with timeplan 0 and the
		// configuration flag false, the start date stays at its default.
		if (CMDate.isDefaultDate(wobData.getWobdstd()) && (wobData.getWobzplkeyi() != 0 || isCalculateDueDatesWithoutTimePlan(dataProvider))) {
			// If the starting date isn't set and a timeplan is preselected or due dates are calculated without
			// timeplan, then use the current date as start date.
			wobData.setWobdstd(dataProvider.getCurrentDate());
		}

		Map<TypedKey, WobData> wobMap = new HashMap<>();
		// Use the root dataset key as primary key since no real object would have a zero values foe both object and variation keys
		wobMap.put(new TypedKey(0, 0, type.dbRepresentation), wobData);
		return wobMap;
	}

	/**
	 * Every constructor path ends here. originalWobs and originalDataObjects must be filled first,
	 * because checkWorkflowType, isNewMode and getDokKeys read them. wobType must be set before
	 * the catalog-type deduction and the variant check. All property entries must exist before
	 * they are registered and given validators.
	 */
	private EditWobModel(
		IEditWobDataProvider dataProvider, Map<TypedKey, WobData> originalObjects, Locale locale,
			IPropertyDataFactory propertyDataFactory, List<KavKeyObj> variants, KatKeyObj catalogContext, LAGOViewsEnum runContext) {

		// Each of the four arguments is passed to SafeGuard.notNull before any field is assigned.
		checkEditPreconditions(dataProvider, originalObjects, locale, propertyDataFactory);
		this.dataProvider = dataProvider;
		originalWobs = new ArrayList<>();
		originalWobs.addAll(originalObjects.values());
		originalDataObjects = new ArrayList<>();
		originalDataObjects.addAll(originalObjects.keySet());

		this.locale = locale;
		this.resourceMgr = ResourceMgr.getInstance(this.locale);
		this.propertyDataFactory = propertyDataFactory;
		// Overridable: createDummyAssetView passes an empty map, for which this base
		// implementation would return null, and forces DBOBJTYPE_BLD instead.
		this.wobType = checkWorkflowType();
		this.runContext = runContext;

		// calculate the cluster key of catalog context
		clusterFilter = getClusterFilters(dataProvider, catalogContext);
		// An empty array is turned into null, so later provider calls receive null rather than a
		// zero-length cluster list.
		clusterFilter = (clusterFilter != null && clusterFilter.length == 0) ? null : clusterFilter;

		// Determination of the variant(s)
		this.variantsToCreateObjects = variants;

		// Runs before checkVariants: in new mode an empty variant list simply leaves the filter
		// null here, and the check below then rejects that case for non-image types.
		propagateCatalogTypeFilterForWorkplans(this.dataProvider, wobType, originalDataObjects, variantsToCreateObjects);

		checkVariants(variants, wobType);

		this.scheduleCalculator = new ScheduleCalculator(this.dataProvider);

		this.propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));
		this.currentDate = this.dataProvider.getCurrentDate();

		calculateDueDatesWithoutTimeplan = isCalculateDueDatesWithoutTimePlan(dataProvider);

		workplanData = this.propertyDataFactory.createPopupPropertyData(EditWobPropertyId.Workplan, AbpKeyObj.class);
		timeplanData = this.propertyDataFactory.createPopupPropertyData(EditWobPropertyId.TimePlan, ZplKeyObj.class);
		statusData = this.propertyDataFactory.createPopupPropertyData(EditWobPropertyId.Status, StaKeyObj.class);
		// get document keys
		List<DokKeyObj> dokKeys = getDokKeys();
		// getDokKeys filters by document type, so a new-mode model of document type also gets this
		// property, because its (0, 0) key carries the document type.
		if (!dokKeys.isEmpty()) {
			if (LAGOViewsEnum.LAGO.equals(runContext)) {
				skipedStatusesData = this.propertyDataFactory.createObjectData(EditWobPropertyId.SkippedStatuses);
			}
			else {
				skipedStatusesTableData = createAssignmentPropertyDataForINamedModel(EditWobPropertyId.SkippedStatuses);
				skipedStatusesTableData.setLabelWidth(LABEL_WIDTH);
				skipedStatusesTableData.setWidth(COMPONENT_WIDTH);
			}
		}
		startDateData = this.propertyDataFactory.createDateData(EditWobPropertyId.StartingDate);
		finishingDateData = this.propertyDataFactory.createDateData(EditWobPropertyId.FinishingDate);
		assignmentsData = this.propertyDataFactory.createObjectData(EditWobPropertyId.Assignments);
		assignmentsDataGroups = createAssignmentPropertyDataForINamedModel(EditWobPropertyId.AssignmentsGroups);
		assignmentsDataUsers = createAssignmentPropertyDataForINamedModel(EditWobPropertyId.AssignmentsUsers);
		assignmentsDataGroups.setLabelWidth(LABEL_WIDTH);
		assignmentsDataGroups.setWidth(COMPONENT_WIDTH);
		assignmentsDataUsers.setLabelWidth(LABEL_WIDTH);
		assignmentsDataUsers.setWidth(COMPONENT_WIDTH);

		FreeDaysDateValidator dateValidator = createDateValidator();
		startDateData.addValidator(dateValidator);
		finishingDateData.addValidator(dateValidator);

		// Optional workflow types may stay without a workplan and status ("None"), so only the
		// other types make both mandatory.
		if(! getWobType().isOptional()){
			workplanData.addValidator(new MandatoryValidator<AbpKeyObj>(locale, null));
			statusData.addValidator(new MandatoryValidator<StaKeyObj>(locale, null));
		}
		// The validator keeps a reference to timeplanData, so a date is required only while a
		// positive timeplan is selected.
		startDateData.addValidator(new DateNotEmptyValidator(timeplanData, locale));
		finishingDateData.addValidator(new DateNotEmptyValidator(timeplanData, locale));
		statusData.addValidator(new MileStoneValidator(getWobType(), resourceMgr));

		this.rightsMap = new HashMap<IPropertyData<?>, Boolean>();

		// Calculate list of all properties at first
		registerPropertyData(workplanData);
		registerPropertyData(timeplanData);
		registerPropertyData(statusData);
		if (skipedStatusesData != null) {
			registerPropertyData(skipedStatusesData);
		}
		else if (skipedStatusesTableData != null) {
			registerPropertyData(skipedStatusesTableData);
		}
		registerPropertyData(startDateData);
		registerPropertyData(finishingDateData);
		if (LAGOViewsEnum.LAGO.equals(this.runContext)) {
			registerPropertyData(assignmentsData);
		}
		else {
			registerPropertyData(assignmentsDataGroups);
			registerPropertyData(assignmentsDataUsers);
		}

		for (EditWobPropertyId propertyId : EditWobPropertyId.values()) {
			IPropertyData<?> propertyData = getPropertyData(propertyId);
			if (propertyData != null) {
				propertyData.setDefaultName(getDefaultDataName(propertyId));
			}
		}

	}

	/**
	 * Loads the catalog and returns its cluster key as a one-element array when it is positive. In
	 * every other case, including a null catalog context, the result is an empty array.
	 */
	private CltKeyObj[] getClusterFilters(IEditWobDataProvider dataProvider, KatKeyObj catalogContext) {
		if (catalogContext != null) {
			KatData katData = dataProvider.load(catalogContext);
			CltKeyObj projectCluster = new CltKeyObj(katData.getKatcltkeyi());
			if (projectCluster.getCltkeyi() > 0) {
				return new CltKeyObj[] { projectCluster };
			}
		}

		return new CltKeyObj[] {};
	}

	/**
	 * Finds one variant from which the catalog type can be deduced. In edit mode this is the
	 * variant key of the first edited object for DBOBJTYPE_PRO and DBOBJTYPE_DOK; DBOBJTYPE_BLD
	 * uses none, and any other type throws. In new mode it is the first given variant. The variant
	 * is mapped to its KvtData, and that record's type key becomes the single-entry workplan
	 * filter; without a variant the filter is null.
	 */
	private void propagateCatalogTypeFilterForWorkplans(IEditWobDataProvider dataProvider, WorkflowObjType wobType, List<TypedKey> originalDataObjects, List<KavKeyObj> variantsToCreateObjects) {

		KavKeyObj variantForCatalogTypeDeduction = null;

		if (!isNewMode()) {
			switch (wobType) {

				case DBOBJTYPE_PRO:
				case DBOBJTYPE_DOK:
					// Only the first edited object is looked at; the variants of the other objects
					// do not affect the filter.
					variantForCatalogTypeDeduction = new KavKeyObj(originalDataObjects.get(0).getVarKey());
					break;

				case DBOBJTYPE_BLD:
					break;

				default:
					throw new IllegalArgumentException("Unspooprted type of workflow ojects: " + wobType);
			}
		}
		else {
			if (!variantsToCreateObjects.isEmpty()) {
				variantForCatalogTypeDeduction = variantsToCreateObjects.get(0);
			}
		}

		// if we found a valid variant, we can create a filter with the KTY of the variant.
		if (variantForCatalogTypeDeduction != null) {

			Map<KavKeyObj, KvtData> kavKvtMap =
					KavKvtMapper.map(dataProvider, new KavKeyObj[] { variantForCatalogTypeDeduction });

			HashSet<KtyKeyObj> catalogTypeFilter = new HashSet<KtyKeyObj>();

			KvtData kvtData = kavKvtMap.get(variantForCatalogTypeDeduction);
			catalogTypeFilter.add(new KtyKeyObj(kvtData.getKvtktykeyi()));

			// Because initialized is still false during construction, the setter only stores the
			// filter; the workplan options are built later in init().
			setCatalogTypeFilterForWorkplans(catalogTypeFilter);

		}
		else {
			setCatalogTypeFilterForWorkplans(null);
		}

	}

	private void checkEditPreconditions(IEditWobDataProvider dataProvider, Map<TypedKey, WobData> originalObjects,
			Locale locale, IPropertyDataFactory propertyDataFactory) {

		SafeGuard.notNull(dataProvider, "The parameter dataProvider may not be NULL!");
		SafeGuard.notNull(originalObjects, "The parameter originalObjects may not be NULL!");
		SafeGuard.notNull(locale, "The parameter locale may not be NULL!");
		SafeGuard.notNull(propertyDataFactory, "The parameter propertyDataFactory may not be NULL!");
	}

	/**
	 * For example, new mode with an empty variant list and type DBOBJTYPE_DOK throws, while
	 * DBOBJTYPE_BLD is accepted; edit mode with any variant throws.
	 */
	private void checkVariants(List<KavKeyObj> variants, WorkflowObjType wobType) {
		SafeGuard.notNull(variants, "The parameter variants may not be NULL!");

		if (isNewMode() && variants.isEmpty() && wobType != WorkflowObjType.DBOBJTYPE_BLD) {
			throw new IllegalArgumentException("In the new mode the variants parameter can be empty only for images!");
		}

		if (!isNewMode() && !variants.isEmpty()) {
			throw new IllegalArgumentException("In the edit mode the variants parameter must be empty!");
		}
	}

	/**
	 * Creates a multi-select table entry with a single "displayName" column filled from
	 * INamedModel.getName(). The LAGO context fixes that column to 200 pixels wide. The selected
	 * values of these tables are later read as string keys (see saveChanges and
	 * initAssignmentsData).
	 */
	protected final <T extends INamedModel> ITablePropertyData<T>
	 createAssignmentPropertyDataForINamedModel(IPropertyId propertyId) {

		StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, false);

		String columnDisplayNameId = "displayName";
		dataInfo.addColumn(columnDisplayNameId, FieldTypeEnum.STRING, null);

		if (LAGOViewsEnum.LAGO.equals(runContext)) {
			dataInfo.setColumnWidths(new int[] { 200 });
		}

		IColumnValueProvider<T> columnProvider = new IColumnValueProvider<T>() {

			@Override
			public String getValue(String columnId, T rowObject) {
				// Any column id other than the display-name column yields an empty string.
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
	 * Recomputes the finishing date from the current start date, using the dialog values merged
	 * into the template. It writes only when the result differs, so the finishing-date listener,
	 * which in turn recomputes the start date, reaches a stable state instead of bouncing between
	 * the two. Without a start date the finishing date is cleared. A ComoException is logged and
	 * the old value kept.
	 */
	private void updateFinishingDate() {
		Date startDate = startDateData.getValue();
		if (startDate != null)
		{
			try {
				Date endDate = scheduleCalculator.calculateEndDate(getDialogValues(getTemplate()), startDate);
				if (!endDate.equals(finishingDateData.getValue())) {
					finishingDateData.setValue(endDate);
				}
			}
			catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
		}
		else if (finishingDateData.getValue() != null) {
			finishingDateData.setValue(null);
		}
	}

	/**
	 * Don't initialize properties. As result all properties exist but all of them are read only.
	 * This method must be called before the method {@link #init()} is called.
	 * <ul>
	 * <li>If this method is not called, it has no effect. The method
	 * {@link #init()} will initialize all properties.</li>
	 * <li>If this method is called before the method {@link #init()}, the method
	 * {@link #init()} will not initialize properties.</li>
	 * <li>If this method is called after the method {@link #init()} has
	 * already initialized the properties, then it has no effect anymore.</li>
	 * </ul>
	 */
	public void dontInitializeProperties() {

		if (initialized) {
			return;
		}

		dontInitializeProperties = true;
	}

	@Override
	public void init() {

		// In this mode rightsMap stays empty and no options, values or listeners are set up, so
		// every property remains read-only and mayEdit answers false.
		if (dontInitializeProperties) {
		
			for (EditWobPropertyId propertyId : EditWobPropertyId.values()) {
				IPropertyData<?> propertyData = getPropertyData(propertyId);
				
				if (propertyData != null) {
					propertyData.setReadOnly(true);
				}
			}
			
			return;
		}
		
		// Everything up to stopCascadingUpdate runs as one cascading update. The value listeners
		// are added only after the initial values are set, so those setValue calls do not trigger
		// the workplan cascade, which would reset timeplan and status to their first options.
		modelListenerSupprt.startCascadingUpdate();

		// In new mode these keys come from the variants, with object key -1 for each.
		final Collection<DataSetKey> objKeys = createObjectsForRightsChecker();
		// The field indexes of all property ids go into one rights query; the returned map must
		// contain every requested index, or the booleanValue() calls below throw a
		// NullPointerException.
		List<Integer> fieldIndexes = new ArrayList<Integer>();
		for (EditWobPropertyId propertyId : EditWobPropertyId.values()) {
			fieldIndexes.add(propertyId.wobFieldIndex);
		}
		Map<Integer, Boolean> mayEditWobFieldMap = dataProvider.mayEditWorkflowOfObjectFields(getWobType(), objKeys, fieldIndexes);
		for (EditWobPropertyId propertyId : EditWobPropertyId.values()) {
			IPropertyData<?> propertyData = getPropertyData(propertyId);
			
			if (propertyData == null) {
				continue;
			}
			
			boolean mayEdit;

			// Besides the provider's field right, the run context must allow editing. Status is
			// editable in PIM, DAM, Whiteboard, LAGO and Proof; skipped statuses in PIM,
			// Whiteboard, Proof and LAGO; every other property in PIM, DAM, LAGO and Proof. So in
			// Whiteboard only status and skipped statuses can be editable, and in History nothing
			// can.
			if (EditWobPropertyId.Status.equals(propertyId)) {
				boolean editable = LAGOViewsEnum.PIM.equals(runContext) ||
						LAGOViewsEnum.DAM.equals(runContext) ||
						LAGOViewsEnum.Whiteboard.equals(runContext) ||
						LAGOViewsEnum.LAGO.equals(runContext) ||
						LAGOViewsEnum.Proof.equals(runContext);
				
				mayEdit = mayEditWobFieldMap.get(propertyId.wobFieldIndex).booleanValue() && editable;				
			}
			else if (EditWobPropertyId.SkippedStatuses.equals(propertyId)) {
				boolean editable = LAGOViewsEnum.PIM.equals(runContext) ||
						LAGOViewsEnum.Whiteboard.equals(runContext) ||
						LAGOViewsEnum.Proof.equals(runContext) ||
						LAGOViewsEnum.LAGO.equals(runContext);
				mayEdit = mayEditWobFieldMap.get(propertyId.wobFieldIndex).booleanValue() && editable;
			}
			else {
				boolean editable = LAGOViewsEnum.PIM.equals(runContext) ||
						LAGOViewsEnum.DAM.equals(runContext) ||
						LAGOViewsEnum.LAGO.equals(runContext) ||
						LAGOViewsEnum.Proof.equals(runContext);
				mayEdit = mayEditWobFieldMap.get(propertyId.wobFieldIndex).booleanValue() && editable;
			}
			
			rightsMap.put(propertyData, mayEdit);
			propertyData.setReadOnly(!mayEdit);
		}

		// The status validator receives the workplan field right and the status field right; see
		// StatusChangeRightsValidator for how each one limits the direction of a status change.
		statusData.addValidator(new StatusChangeRightsValidator(mayEditWobFieldMap.get(EditWobPropertyId.Workplan.wobFieldIndex).booleanValue(), mayEditWobFieldMap.get(EditWobPropertyId.Status.wobFieldIndex).booleanValue()));
		statusData.setLabelWidth(LABEL_WIDTH);
		
		// The order matters. Timeplan and status options depend on the chosen workplan, the date
		// initialisers check the status value, the finishing date can be derived from the start
		// date, and checkEditability reads the workplan and timeplan values set before it.
		initWorkplanData();

		initTimeplaData();

		initStatusData();
		initSkippedStatusData();

		initStartDateData();

		initFinishingDateData();

		initAssignmentsData();

		checkEditability();
		
		// Runs after checkEditability because it can only make more fields read-only, never
		// editable again.
		checkStatusRightForLockedDocument();

		workplanData.addPropertyChangeListener(new WorkplanChangeListener());
		workplanData.setLabelWidth(LABEL_WIDTH);
		
		timeplanData.addPropertyChangeListener(new TimeplanChangeListener());
		timeplanData.setLabelWidth(LABEL_WIDTH);
		
		modelListenerSupprt.stopCascadingUpdate();

	
		// Registered after the cascading update has ended. On a real value change it refreshes
		// editability and recomputes the finishing date when a positive timeplan is chosen, or
		// when due dates are calculated without a timeplan.
		timeplanData.addPropertyChangeListener(new IPropertyChangeListener() {

			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {

				if (!event.isValueChanged()) {
					return;
				}

				checkEditability();
				ZplKeyObj zplKey = timeplanData.getValue();
				if ((zplKey != null && zplKey.getZplkeyi() != 0) || calculateDueDatesWithoutTimeplan) {
					updateFinishingDate();
				}
			}

		});

		// The finishing date should be updated only when a valid change has occurred - otherwise the current value is valid!
		startDateData.addPropertyChangeListener(new IPropertyChangeListener() {

			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {

				// An invalid start date, for example one falling on a non-working day per the
				// FreeDaysDateValidator, leaves the finishing date as it is.
				if (event.isValueChanged() &&
						startDateData.getValidationResult().getState() == IValidationResult.State.VALID) {
					updateFinishingDate();
				}
			}

		});
		startDateData.setLabelWidth(LABEL_WIDTH);
		
		// The starting date should be updated only when a valid change has occurred - otherwise the current value is valid!
		finishingDateData.addPropertyChangeListener(new IPropertyChangeListener() {

			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {

				if (event.isValueChanged() &&
						finishingDateData.getValidationResult().getState() == IValidationResult.State.VALID) {
					// Mirrors updateFinishingDate in reverse: the start date is derived backwards
					// from the finishing date and written only when it differs, and clearing the
					// finishing date clears the start date.
					Date endDate = finishingDateData.getValue();
					if (endDate != null)
					{
						try {
							Date startDate = scheduleCalculator.calculateStartDate(getDialogValues(getTemplate()), endDate);
							if (!startDate.equals(startDateData.getValue())) {
								startDateData.setValue(startDate);
							}
						}
						catch (ComoException e) {
							Logger.APPLICATION.error(e);
						}
					}
					else if (startDateData.getValue() != null) {
						startDateData.setValue(null);
					}
				}
			}

		});
		finishingDateData.setLabelWidth(LABEL_WIDTH);

		// Set last, so a failure in any step above leaves the model marked as not initialized.
		initialized = true;
	}

	/**
	 * Labels come from the locale's resources. The status label depends on the workflow type, and
	 * a type outside the three handled ones gets an empty label.
	 */
	private String getDefaultDataName(EditWobPropertyId id) {
		switch (id) {
			case Workplan:
				return resourceMgr.getText(WorkflowDialogResId.Workplan);
			case Status:
				switch (getWobType()) {
					case DBOBJTYPE_PRO:
						return resourceMgr.getText(WorkflowDialogResId.Status_Element);
					case DBOBJTYPE_DOK:
						return resourceMgr.getText(WorkflowDialogResId.Status_Document);
					case DBOBJTYPE_BLD:
						return resourceMgr.getText(WorkflowDialogResId.Status_Asset);
				}
				return "";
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
			case AssignmentsGroups:
				return resourceMgr.getText(WorkflowDialogResId.AssignmentsGroups);
			case AssignmentsUsers:
				return resourceMgr.getText(WorkflowDialogResId.AssignmentsUsers);
		}

		return "";
	}

	/**
	 * Built once and cached. It follows the same conditions as the registration in the constructor
	 * (document keys present, LAGO or not), but lists the status before the timeplan.
	 */
	@Override
	public List<IPropertyId> getAllProperties() {

		if (allProperties != null) {
			return allProperties;
		}

		List<IPropertyId> retval = new ArrayList<>();

		retval.add(EditWobPropertyId.Workplan);
		retval.add(EditWobPropertyId.Status);
		List<DokKeyObj> dokKeys = getDokKeys();
		if (!dokKeys.isEmpty()) {
			retval.add(EditWobPropertyId.SkippedStatuses);
		}
		retval.add(EditWobPropertyId.TimePlan);
		retval.add(EditWobPropertyId.StartingDate);
		retval.add(EditWobPropertyId.FinishingDate);
		if (LAGOViewsEnum.LAGO.equals(runContext)) {
			retval.add(EditWobPropertyId.Assignments);
		} else {
			retval.add(EditWobPropertyId.AssignmentsGroups);
			retval.add(EditWobPropertyId.AssignmentsUsers);
		}

		allProperties = Collections.unmodifiableList(retval);

		return allProperties;
	}

	/**
	 * Saves all changes and returns the ids of the modified objects.
	 * @param objects The objects (or their images) which workflow should be updated.
	 * @return The modified objects and image keys.
	 */
	public WorkflowLog saveChanges(List<TypedKey> objects) throws ComoException {

		// A null or empty list is rejected, as is any object whose type differs from the model's
		// workflow type. Three phases follow: user assignments, the workflow records themselves,
		// and skipped statuses.
		if (objects == null || objects.isEmpty()) {
			throw new IllegalArgumentException("The parameter objects may not be NULL!");
		}
		for (TypedKey typedKey : objects) {
			if (getWobType() != WorkflowObjType.getEnum(typedKey.getType())) {
				throw new IllegalArgumentException("All objects must be of the type " + getWobType());
			}
		}

		WorkflowLog retval = new WorkflowLog();

		// Assignments are written in new mode or when any assignment property changed.
		if (isNewMode() || assignmentsData.isChanged() || assignmentsDataGroups.isChanged()
				|| assignmentsDataUsers.isChanged()) { // the object was new, now its saved, we need to save user-assignments
		
				
			AgrKeyObj[] workgroups;
			BnuKeyObj[] users;

			if (LAGOViewsEnum.LAGO.equals(runContext)) {
				UserAssignments assignments = assignmentsData.getValue();
				// In LAGO the value is a UserAssignments object; a null value stands for no
				// assignments.
				workgroups = assignments != null ?
						assignments.getWorkgoups().toArray(new AgrKeyObj[assignments.getWorkgoups().size()])
							: new AgrKeyObj[0];
	
				users = assignments != null ?
						assignments.getUsers().toArray(new BnuKeyObj[assignments.getUsers().size()])
							: new BnuKeyObj[0];
			}
			else {
				// In the table layout the group values are key strings; non-numeric entries are
				// dropped. For example ["12", "abc"] gives only AgrKeyObj(12). User values are
				// passed straight to BnuKeyObj.
				workgroups = assignmentsDataGroups.getValue() != null &&
						!assignmentsDataGroups.getValue().isEmpty() ?
								assignmentsDataGroups.getValue().stream()
								.filter(item -> item.matches("[0-9]+"))
								.map(item -> new AgrKeyObj(Integer.parseInt(item)))
								.toArray(AgrKeyObj[]::new)
									: new AgrKeyObj[0];
				users = assignmentsDataUsers.getValue() != null &&
							!assignmentsDataUsers.getValue().isEmpty() ?
							assignmentsDataUsers.getValue().stream()
							.map(BnuKeyObj::new)
							.toArray(BnuKeyObj[]::new)
									: new BnuKeyObj[0];
			}
			
			// Empty arrays are passed to the provider as null.
			if (workgroups.length == 0) {
				workgroups = null;
			}
			if (users.length == 0) {
				users = null;
			}

			dataProvider.setUserAssignments(TypedKey.createDataSetKeys(objects.toArray(TypedKey[]::new)), 
					LagoDbObjType.getEnum(wobType.dbRepresentation), workgroups, users);

			// Each object is reported as modified in the log, with an ObzData that carries only
			// its object key, variant key and type.
			List<ObzData> obzDatas = new ArrayList<>();
			for (TypedKey typedKey : objects) {
				ObzData obzData = new ObzData();
				obzData.setObzobjkeyi(typedKey.getObjectKey());
				obzData.setObzvarkeyi(typedKey.getVarKey());
				obzData.setObztyps(getWobType().dbRepresentation);
				obzDatas.add(obzData);
			}
			retval.addModified(obzDatas);
		}

		boolean newMode = isNewMode();

		// Without a change to any workflow property, and outside new mode, the method returns
		// after the assignment phase.
		boolean needsSaving = newMode || workplanData.isChanged() || timeplanData.isChanged() ||
				statusData.isChanged() || (skipedStatusesData != null && skipedStatusesData.isChanged()) ||
				(skipedStatusesTableData != null && skipedStatusesTableData.isChanged()) ||
				startDateData.isChanged() || finishingDateData.isChanged();

		if (!needsSaving) {
			return retval;
		}

		// Merges the originally loaded records with freshly loaded ones for any object not among
		// them.
		WorkflowObjectMapper workflowObjectMapper = getWorklowObjects(objects);

		// Reference comparison with the marker: choosing "None" deletes the workflows of these
		// objects. Records with key 0 have no stored workflow and are filtered out, and when
		// nothing remains no delete call is made.
		if (!workflowObjectMapper.isEmpty() && workplanData.getValue() == NO_WORKPLAN) {
			// Delete the not empty workflow
			List<WobKeyObj> wobKeys = workflowObjectMapper.stream()
				.filter(wobData -> wobData.getWobkeyi() != 0) // prevent deletion of an empty workflow.
				.map(WobData::createKeyObj)
				.toList();
			if(!wobKeys.isEmpty()){
				WorkflowLog workflowLog = dataProvider.deleteWorkflow(wobKeys.toArray(WobKeyObj[]::new));
				retval.addAll(workflowLog);
			}
		}
		else {
			// dialogValues, built from a blank record, supplies only the due date and the workplan
			// check below. Each newWobs entry starts from the object's own record, so properties
			// in the don't-care state keep that object's original value.
			WobData dialogValues = getDialogValues(new WobData());
			WobData[] newWobs = new WobData[objects.size()];
			WobData[] origWobs = new WobData[objects.size()];

			for (int i = 0 ; i < newWobs.length ; i++) {
				TypedKey originalObject = objects.get(i);
				WobData origWob = workflowObjectMapper.getWorkflowObject(originalObject.createKeyObj());
				// Records without a stored key are passed as null originals, so the provider
				// receives no previous state for them.
				origWobs[i] = (origWob != null && origWob.getWobkeyi() > 0) ? origWob : null;
				newWobs[i] = getDialogValues(origWob);
				newWobs[i].setWobobjkeyi(originalObject.getObjectKey());
				newWobs[i].setWobvarkeyi(originalObject.getVarKey());
			}

			// The due date is passed in new mode or when the workplan, timeplan or either date
			// changed. A change to the status alone passes null.
			Date dueDate = null;
			if (!newMode && (workplanData.isChanged() || timeplanData.isChanged() || finishingDateData.isChanged() ||
					startDateData.isChanged()) || newMode) {
				dueDate = dialogValues.getWobdfsd();
			}

			// For optional types, a workplan key of 0 in the dialog values removes the workflows
			// instead of updating them. The keys come from the newWobs, which carry each object's
			// stored key.
			if (wobType.isOptional() && dialogValues.getWobabpkeyi() == 0) {
				WorkflowLog workflowLog = dataProvider.deleteWorkflow(Arrays.stream(newWobs)
					.map(WobData::createKeyObj)
					.toArray(WobKeyObj[]::new));
				retval.addAll(workflowLog);
			} else {
				WorkflowLog workflowLog = dataProvider.updateWorkflow(origWobs, newWobs, dueDate);
				retval.addAll(workflowLog);
			}
		}

		// The LAGO object form is written unless it is null or shows the "?" representation that
		// initSkippedStatusData sets when documents differ. The table form's values must be
		// numeric strings, since each is parsed as a short status key.
		if ((skipedStatusesData != null && skipedStatusesData.isChanged()) &&
				!(skipedStatusesData.getValue() == null || skipedStatusesData.getValue().toString().equals("?"))) {
			List<StaKeyObj> skipedStatusKeys = skipedStatusesData.getValue().getStatuses();
			dataProvider.setSkippedStatuses(getDokKeys(objects), skipedStatusKeys);
		}
		else if (skipedStatusesTableData != null && skipedStatusesTableData.isChanged()) {
			List<StaKeyObj> skipedStatusKeys =
					skipedStatusesTableData.getValue().stream()
							.map(Short::parseShort)
							.map(StaKeyObj::new)
							.toList();
			dataProvider.setSkippedStatuses(getDokKeys(objects), skipedStatusKeys);
		}
		return retval;
	}
	

	/**
	 * Objects already covered by the original records are taken from memory; only the rest are
	 * loaded, in a single provider call.
	 */
	public WorkflowObjectMapper getWorklowObjects(Collection<TypedKey> objects) {

		WorkflowObjectMapper retval = new WorkflowObjectMapper();
		retval.addAll(originalWobs);
		List<TypedKey> shoppingList = new ArrayList<TypedKey>();

		for (TypedKey typedKey : objects) {

			if (retval.getWorkflowObject(typedKey.createKeyObj()) == null) {
				shoppingList.add(typedKey);
			}
		}

		if (!shoppingList.isEmpty()) {
			retval.addAll(dataProvider.getWorkflowOfObjects(shoppingList));
		}

		return retval;
	}
	

	/**
	 * Picks the type-specific text: elements and documents have their own message, and every other
	 * type, including DBOBJTYPE_BLD, gets the generic object message.
	 */
	private String getWarningSyncStatusLeapedMsg() {

		switch (getWobType()) {

			case DBOBJTYPE_PRO:
				return resourceMgr.getText(WorkflowDialogResId.WarningSyncStatusLeap_Element);

			case DBOBJTYPE_DOK:
				return resourceMgr.getText(WorkflowDialogResId.WarningSyncStatusLeap_Document);

			default:
				return resourceMgr.getText(WorkflowDialogResId.WarningSyncStatusLeap_Object);
		}
	}
	
	/**
	 * In edit mode these are the edited objects' keys. In new mode they are placeholder keys with
	 * object key -1 and the variant key of each variant.
	 */
	private Collection<DataSetKey> createObjectsForRightsChecker() {

		Collection<DataSetKey> objKeys = new ArrayList<DataSetKey>();

		if (!isNewMode()) {

			for (TypedKey typedKey : originalDataObjects) {
				objKeys.add(typedKey.createKeyObj());
			}
		}
		else
		{
			for (KavKeyObj variant : variantsToCreateObjects) {
				objKeys.add(new TypedKey(-1, variant.getKavkeyi(), getWobType().dbRepresentation).createKeyObj());
			}
		}

		return objKeys;
	}

	/**
	 * Create the list of documents to check for lock.
	 *
	 * @return the document keys
	 */
	private List<DokKeyObj> createDocumentsToCheckForLock() {
		List<DokKeyObj> docKeys = new ArrayList<DokKeyObj>();

		if (!isNewMode()) {
			docKeys.addAll(getDokKeys());
		}

		return getDokKeys();
	}

	/**
	 * Keeps only keys of document type and casts the key object each one creates to DokKeyObj.
	 */
	private static List<DokKeyObj> getDokKeys(List<TypedKey> originalDataObjects) {
		return originalDataObjects.stream().filter(typedKey -> typedKey.getType() == LagoDbObjType.DBOBJTYPE_DOK)
				.map(typedKey -> (DokKeyObj)typedKey.createKeyObj())
				.toList();
	}
	
	private List<DokKeyObj> getDokKeys() {		
		return getDokKeys(originalDataObjects);
	}

	/**
	 * Both new-mode constructors create exactly this shape of key list: a single key whose object
	 * key is 0.
	 */
	private boolean isNewMode() {
		return originalDataObjects.size() == 1 && originalDataObjects.get(0).getObjectKey() == 0;
	}

	/**
	 * Fills the workplan options, then picks the value. If the originals differ in their workplan
	 * key, the property goes into the don't-care state. Otherwise the template's workplan is used
	 * if it appears among the options, and is left null if not. For example, template workplan 7
	 * filtered out by the catalog type gives null, which the mandatory validator flags for
	 * non-optional types. A template without a workplan takes the first option, which is the
	 * "None" marker for optional types.
	 */
	private void initWorkplanData() {
		workplanData.setPropertyOptions(createWorkplanOptions());

		hasDifferentWorkflow = DontCareStateHelper.checkDontCareState(originalWobs, WobData::getWobabpkeyi);

		if (hasDifferentWorkflow) {
			workplanData.setCurrentlyDontCare(hasDifferentWorkflow);
		}
		else {
			List<IPropertyOption<AbpKeyObj>> workplanOptions = workplanData.getPropertyOptions();

			AbpKeyObj templateWorkplan = new AbpKeyObj(getTemplate().getWobabpkeyi());
			AbpKeyObj initValue = null;

			if (getTemplate().getWobabpkeyi() > 0) {
				// Check whether the workplan of the template workflow is available in the
				// already built list of workplans.
				for (IPropertyOption<AbpKeyObj> option : workplanOptions) {

					if (option.getData().equals(templateWorkplan)) {
						initValue = templateWorkplan;
						break;
					}
				}
			} else if (!workplanOptions.isEmpty()) { // set the first workplan as default
				initValue = workplanOptions.get(0).getData();
			}

			workplanData.setValue(initValue);
		}
	}

	/**
	 * In edit mode with documents, the available and skipped statuses are loaded for all documents
	 * together. The representation is then compared document by document. For example, one
	 * document skipping "X" and another skipping nothing give two different strings, so the
	 * representation becomes "?" and the property is marked don't-care. A single document keeps
	 * its own representation. In new mode the statuses come from the selected workplan instead.
	 */
	private void initSkippedStatusData() {
		if (skipedStatusesData != null) {
			List<DokKeyObj> dokKeys = getDokKeys();
			if (!dokKeys.isEmpty() && !isNewMode()) {
				availableStatuses = dataProvider.getAvailableStatuses(dokKeys);
				skipedStatuses = dataProvider.getSkippedStatuses(dokKeys);

				Set<String> representations = new HashSet<>();
				String representation = "?";

				for (DokKeyObj dokKey : dokKeys) {
					List<StaData> dokSkipedStatuses = dataProvider.getSkippedStatuses(List.of(dokKey));

					representation = StatusAssignments.assignmentsAsString(dokSkipedStatuses);
					// add() returns true only for a new string, so the size check fires at the
					// first document whose representation differs from those seen before.
					if (representations.add(representation)) {
						if (representations.size() > 1) {
							representation = "?";
							skipedStatusesData.setCurrentlyDontCare(true);
							break;
						}
					}
				}
				skipedStatusesData.setValue(new StatusAssignments(availableStatuses,
						skipedStatuses.stream().map(StaData::createKeyObj).toList(),
						representation));
			} else {
				AbpKeyObj actualWorkplanKey = workplanData.getValue();
				initSkippedStatusData(actualWorkplanKey);
			}
		} else if (skipedStatusesTableData != null) {
			List<DokKeyObj> dokKeys = getDokKeys();
			if (!dokKeys.isEmpty() && !isNewMode()) {
				availableStatuses = dataProvider.getAvailableStatuses(dokKeys);
				skipedStatuses = dataProvider.getSkippedStatuses(dokKeys);
				skipedStatusesTableData.setRowData(availableStatuses.stream()
						.map(StatusConverter::dataSetToModel)
						.toList());
				// The table grows by one row height per available status; with no statuses it
				// keeps a single row height.
				skipedStatusesTableData.setHeight(availableStatuses.isEmpty() ? COMPONENT_HEIGHT : COMPONENT_HEIGHT * availableStatuses.size());
				skipedStatusesTableData.setValue(skipedStatuses.stream()
						.map(StatusConverter::dataSetToModel)
						.map(StatusData::getKey)
						.toList());
			} else {
				AbpKeyObj actualWorkplanKey = workplanData.getValue();
				initSkippedStatusData(actualWorkplanKey);
			}
		}
	}

	/**
	 * Reloads the available statuses from the given workplan and clears the skipped ones. A null
	 * workplan key leaves the previous data untouched.
	 */
	private void initSkippedStatusData(AbpKeyObj abpKey) {
		if(skipedStatusesData != null && abpKey != null) {
			availableStatuses = dataProvider.getStatuses(abpKey).stream().toList();
			skipedStatuses = Collections.emptyList();
			String representation = StatusAssignments.assignmentsAsString(skipedStatuses);
			skipedStatusesData.setValue(new StatusAssignments(availableStatuses, Collections.emptyList(), representation));
		} else if (skipedStatusesTableData != null && abpKey != null) {
			availableStatuses = dataProvider.getStatuses(abpKey).stream().toList();
			skipedStatuses = Collections.emptyList();
			skipedStatusesTableData.setRowData(availableStatuses.stream()
					.map(StatusConverter::dataSetToModel)
					.toList());
			skipedStatusesTableData.setHeight(availableStatuses.isEmpty() ? COMPONENT_HEIGHT : COMPONENT_HEIGHT * availableStatuses.size());
			skipedStatusesTableData.setValue(skipedStatuses.stream()
					.map(StatusConverter::dataSetToModel)
					.map(StatusData::getKey)
					.toList());
		}
	}

	/**
	 * Collects the assignment records for the edited objects, or, in new mode after
	 * createForNewMode, for the template keys, and groups them by object key. If the objects'
	 * assignments differ, the LAGO property goes into the don't-care state. Otherwise the
	 * assignments of the first grouped key are shown; which key comes first depends on the map's
	 * order. In the table layout the don't-care result is not used, and the first key's
	 * assignments are always selected.
	 */
	private void initAssignmentsData() {

		final Collection<DataSetKey> objKeys = new ArrayList<>();

		if (typedKeyList != null && !typedKeyList.isEmpty() && isNewMode()) {
			typedKeyList.forEach(keyObj -> objKeys.add(keyObj.createKeyObj()));
		} else {
			for (TypedKey objKey : originalDataObjects) {
				objKeys.add(objKey.createKeyObj());
			}
		}

		Collection<ObzData> userAssignments = dataProvider.getUserAssignments(objKeys, wobType);
		ListMap<DataSetKey, ObzData> objectAssignmentsMap = new ListMap<>();

		for (ObzData obzData : userAssignments) {
			DataSetKey dataSetKey = new TypedKey(obzData.getObzobjkeyi(), obzData.getObzvarkeyi(), wobType.dbRepresentation).createKeyObj();
			objectAssignmentsMap.add(dataSetKey, obzData);
		}

		boolean dontCareState = DontCareStateHelper.checkDontCareState(originalWobs, anObject -> {

			DataSetKey dataSetKey = TypedKey.createObjectKey(anObject).createKeyObj();
			List<ObzData> list = objectAssignmentsMap.get(dataSetKey);

			if (list != null) {
				return UserAssignments.valueOf(list.toArray(ObzData[]::new), null);
				}

		// Objects without assignment records compare as empty assignments, so an object with none
		// next to an object with some produces the don't-care state.
		return UserAssignments.valueOf(null, null);
		});

		ObzData[] datas = null;
		if (!objectAssignmentsMap.keySet().isEmpty()) {
				List<ObzData> obzDatas = objectAssignmentsMap.get(objectAssignmentsMap.keySet().iterator().next());
				datas = obzDatas.toArray(ObzData[]::new);
		}

		if(LAGOViewsEnum.LAGO.equals(runContext)) {
			if (dontCareState) {
				assignmentsData.setCurrentlyDontCare(dontCareState);
			} else {
				if (datas != null) {
					String representation = UserAssignments.assignmentsAsString(dataProvider, datas);
					assignmentsData.setValue(UserAssignments.valueOf(datas, representation));
				} else {
					assignmentsData.setValue(UserAssignments.valueOf(null, ""));
				}
			}
		}
		else {
			try {
				// Groups are limited by the cluster filter, and both lists are sorted by name.
				// Group selections are stored as decimal key strings and user selections as the
				// values of getBnunamc, matching how saveChanges reads them back.
				List<WorkgroupModel> availableGroups = dataProvider.getAvailableGroupsForUser(clusterFilter);
				availableGroups.sort((o1, o2) -> StringTools.compare(o1.getName(), o2.getName()));
				assignmentsDataGroups.setRowData(availableGroups);

				List<UserModel> availableUsers = dataProvider.getAvailableUsers();
				availableUsers.sort((o1, o2) -> StringTools.compare(o1.getName(), o2.getName()));
				assignmentsDataUsers.setRowData(availableUsers);

				UserAssignments userAssignmentsData = UserAssignments.valueOf(datas, "");
				assignmentsDataGroups.setValue(userAssignmentsData.getWorkgoups().stream()
						.map(groupKey -> Integer.toString(groupKey.getAgrkeyi()))
						.toList());
				assignmentsDataUsers.setValue(userAssignmentsData.getUsers().stream()
						.map(BnuKeyObj::getBnunamc)
						.toList());
			}
			catch (ComoException e) {
				// A failure here aborts init() as an unchecked exception.
				throw new RuntimeException("Cannot read assignments!", e);
			}
		}
	}

	/**
	 * The don't-care state of the workplan is passed on. The "None" workplan empties the timeplan
	 * without loading options. When the originals differ, the timeplan is don't-care. Otherwise a
	 * positive template timeplan is used as given, even if it is not among the options; a template
	 * without one takes the first option, the "None" entry with key 0.
	 */
	private void initTimeplaData() {
		if (workplanData.isCurrentlyDontCare()) {
			timeplanData.setCurrentlyDontCare(true);
			return;
		}
		if (workplanData.getValue() == NO_WORKPLAN) {
			timeplanData.setValue(null);
			return;
		}

		timeplanData.setPropertyOptions(getTimeplanOptions());

		boolean dontCareState = DontCareStateHelper.checkDontCareState(originalWobs, WobData::getWobzplkeyi);

		if (dontCareState) {
			timeplanData.setCurrentlyDontCare(dontCareState);
		} else {
			ZplKeyObj initialValue = null;
			if (getTemplate().getWobzplkeyi() > 0) {
				initialValue = new ZplKeyObj(getTemplate().getWobzplkeyi());
			} else if (!timeplanData.getPropertyOptions().isEmpty()) {
				initialValue = timeplanData.getPropertyOptions().get(0).getData();
			}

			timeplanData.setValue(initialValue);
		}
	}

	/**
	 * With no workplan selected the options are empty and the value becomes null. A positive
	 * template status is matched against the options by key, and stays null if absent. A template
	 * without a status takes the first option, the one with the lowest order number.
	 */
	private void initStatusData() {
		if (workplanData.isCurrentlyDontCare()) {
			statusData.setCurrentlyDontCare(true);
			return;
		}

		List<IPropertyOption<StaKeyObj>> statusOptions = getStatusOptions();
		statusData.setPropertyOptions(statusOptions);

		boolean dontCareState = DontCareStateHelper.checkDontCareState(originalWobs, WobData::getWobstakeys);

		if (dontCareState) {
			statusData.setCurrentlyDontCare(dontCareState);
		} else {
			StaKeyObj initialValue = null;
			short templateStaKey = getTemplate().getWobstakeys();
			if (templateStaKey > 0) {
				for (IPropertyOption<StaKeyObj> propertyOption : statusOptions) {
					if (propertyOption.getData().getStakeys() == templateStaKey) {
						initialValue = propertyOption.getData();
						break;
					}
				}
			} else if (!statusData.getPropertyOptions().isEmpty()) {
				initialValue = statusData.getPropertyOptions().get(0).getData();
			}

			statusData.setValue(initialValue);
		}
	}

	private void initStartDateData() {
		// No dates are kept without a real workplan and a status.
		if (workplanData.getValue() == NO_WORKPLAN || statusData.getValue() == null) {
			startDateData.setValue(null);
			return;
		}

		boolean dontCareState = DontCareStateHelper.checkDontCareState(originalWobs, WobData::getWobdstd);

		if (dontCareState) {
			startDateData.setCurrentlyDontCare(dontCareState);
		} else {
			Date initialValue =  null;
			// A template without a start date leaves the property unset instead of writing null.
			if (!CMDate.isDefaultDate(getTemplate().getWobdstd())) {
				initialValue =  getTemplate().getWobdstd();
				startDateData.setValue(initialValue);
			}
		}
	}

	/**
	 * Finishing dates are taken per workflow from the schedule of its workplan's last status; the
	 * don't-care check compares these derived dates across the objects. For a stored template the
	 * template's own date is used. If that is still the default date and a start date exists, the
	 * end date is computed from the start date, and a failure there is rethrown as unchecked.
	 */
	private void initFinishingDateData() {
		if (workplanData.getValue() == NO_WORKPLAN || statusData.getValue() == null) {
			finishingDateData.setValue(null);
			return;
		}

		final Map<WobKeyObj, Date> finishingDates = getFinishingDateOfWfs(originalWobs);

		boolean dontCareState = DontCareStateHelper.checkDontCareState(originalWobs, wobData -> finishingDates.get(wobData.createKeyObj()));

		if (dontCareState) {
			finishingDateData.setCurrentlyDontCare(dontCareState);
		} else {
			Date initialValue = CMDate.getDefaultDate();
			if (getTemplate().getWobkeyi() > 0) {
				initialValue = finishingDates.get(getTemplate().createKeyObj());
			}

			if (CMDate.isDefaultDate(initialValue) && !startDateData.isCurrentlyDontCare() && startDateData.getValue() != null) {
				// We didn't calculate the finishing date for a single workflow, since we didn't have the
				// starting date before
				try {
					initialValue = scheduleCalculator.calculateEndDate(getDialogValues(getTemplate()), startDateData.getValue());
				} catch (ComoException e) {
					Logger.APPLICATION.error(e);
					throw new RuntimeException(e); // is not really recoverable
				}
			}

			if (!CMDate.isDefaultDate(initialValue)) {
				finishingDateData.setValue(initialValue);
			}
		}
	}

	/**
	 * Needs at least one original record. createDummyAssetView passes an empty map and can only
	 * work because its init() does nothing.
	 */
	private WobData getTemplate() {
		return originalWobs.get(0);
	}

	/**
	 * The provider is asked for the workplans of this type: general workplans are included for
	 * every type except DBOBJTYPE_BLD, and the catalog-type filter (null if unset) and the cluster
	 * filter are applied.
	 */
	private List<IPropertyOption<AbpKeyObj>> createWorkplanOptions() {

		List<IPropertyOption<AbpKeyObj>> workplanOptions = new ArrayList<IPropertyOption<AbpKeyObj>>();
		boolean addGeneralWorkplans = isAddGeneralWorkplans();
		List<AbpData> workplans = new ArrayList<>(dataProvider.getDetailWorkplans(getWobType(), addGeneralWorkplans, getCatalogTypeFilterArrForWorkplans(), clusterFilter));
		fillWorkplanOptions(workplanOptions, workplans);

		return workplanOptions;
	}

	private boolean isAddGeneralWorkplans() {
		return getWobType() != WorkflowObjType.DBOBJTYPE_BLD;
	}

	private KtyKeyObj[] getCatalogTypeFilterArrForWorkplans() {
		return catalogTypeFilterForWorkplans != null ? catalogTypeFilterForWorkplans.toArray(KtyKeyObj[]::new) : null;
	}

	private void fillWorkplanOptions(List<IPropertyOption<AbpKeyObj>> workplanOptions, List<AbpData> workplans) {

		for (AbpData abpData : workplans) {
			workplanOptions.add(new PropertyOption(abpData.getAbpbezc(), abpData.createKeyObj()));
		}

		// Sorted by name with the locale's collator before the "None" marker is inserted, so the
		// marker always stays first.
		Collections.sort(workplanOptions, propertyOptionComparator);

		if (getWobType().isOptional()) {
			workplanOptions.add(0, new PropertyOption(resourceMgr.getText(CommonResourcesResId.None), NO_WORKPLAN));
		}
	}

	/**
	 * Timeplans are loaded only for a positive workplan key. The "None" entry with key 0 is added
	 * in front unless the workplan is the marker. So the marker yields an empty list, a null
	 * workplan yields only "None", and a real workplan yields "None" followed by its sorted
	 * timeplans.
	 */
	private List<IPropertyOption<ZplKeyObj>> getTimeplanOptions() {

		List<IPropertyOption<ZplKeyObj>> retval = new ArrayList<IPropertyOption<ZplKeyObj>>();
		AbpKeyObj actualWorkplanKey = workplanData.getValue();

		if (actualWorkplanKey != null && actualWorkplanKey.getAbpkeyi() > 0) {

			// Load timeplans only for a valid workplan
			Collection<ZplData> timeplans = dataProvider.getTimeplans(actualWorkplanKey);

			for (ZplData zplData : timeplans) {
				retval.add(new PropertyOption(zplData.getZplbezc(), zplData.createKeyObj()));
			}

			Collections.sort(retval, propertyOptionComparator);
		}

		if (workplanData.getValue() != NO_WORKPLAN) {
			retval.add(0, new PropertyOption(resourceMgr.getText(CommonResourcesResId.None), new ZplKeyObj(0)));
		}
		
		return retval;
	}

	private List<IPropertyOption<StaKeyObj>> getStatusOptions() {
		List<IPropertyOption<StaKeyObj>> retval = new ArrayList<IPropertyOption<StaKeyObj>>();
		AbpKeyObj actualWorkplanKey = workplanData.getValue();

		if (actualWorkplanKey != null && actualWorkplanKey.getAbpkeyi() > 0) {
			Collection<StaData> statuses = dataProvider.getStatuses(actualWorkplanKey);
			List<StaData> sortedStatuses = new ArrayList<>(statuses);
			// Options are ordered by ascending status order number.
			Collections.sort(sortedStatuses, (o1, o2) -> o1.getStanums() - o2.getStanums());

			for (StaData staData : sortedStatuses) {
				String optionName = staData.getStabezc();
				// Milestones are still listed but get a visible suffix; MileStoneValidator marks
				// them invalid when chosen.
				if (MileStoneHelper.isMileStone(staData)) {
					optionName += " (MS)";
				}

				retval.add(new PropertyOption(optionName, staData.createKeyObj()));
			}
		}

		return retval;
	}

	/**
	 * The type of the first record decides; any later record of a different type throws. An empty
	 * record list yields null.
	 */
	protected WorkflowObjType checkWorkflowType() {
		WorkflowObjType retval = null;

		for (WobData wobData : originalWobs) {

			if (retval == null) {
				retval = WorkflowObjType.getEnum(wobData.getWobtyps());
			}
			else {

				if (retval.dbRepresentation != wobData.getWobtyps()) {
					throw new RuntimeException("All wobDatas are expected to be of the same type!");
				}
			}
		}

		return retval;
	}

	public WorkflowObjType getWobType() {
		return wobType;
	}

	/**
	 * Loads all schedule rows of the given workflows and the statuses they reference. For each
	 * workplan it then finds the status with the highest order number: with statuses numbered 10,
	 * 20 and 30, the row for status 30 supplies the workflow's finishing date. Workflows with no
	 * row at such a last status get the default date, so every given key has an entry.
	 */
	private Map<WobKeyObj, Date> getFinishingDateOfWfs(List<WobData> wobDatas) {
		Map<WobKeyObj, Date> retval = new HashMap<>();

		List<WobKeyObj> wobKeys = DataSetHelper.getPrimaryKeyList(wobDatas);
		Collection<WfsData> allSchedules = dataProvider.getAllSchedules(wobKeys);

		Set<StaKeyObj> allStatuses = new HashSet<StaKeyObj>();

		for (WfsData wfsData : allSchedules) {
			allStatuses.add(new StaKeyObj(wfsData.getWfsstakeys()));
		}

		Map<StaKeyObj, StaData> statusesMap = new HashMap<>();
		StaData[] staDatas =
				 dataProvider.loadAll(allStatuses.toArray(StaKeyObj[]::new), StaData.class);

		if (staDatas != null) {
			statusesMap = DataSetHelper.getKeyMap(staDatas);
		}

		Map<AbpKeyObj, StaKeyObj> workplan2StatusMap = new HashMap<>();
		for (StaData staData : statusesMap.values()) {

			AbpKeyObj workplanKey = new AbpKeyObj(staData.getStaabpkeyi());
			StaKeyObj mapedStatus = workplan2StatusMap.get(workplanKey);
			// Replaces the stored status only when the new one has a higher order number, so the
			// highest status per workplan remains.
			if (mapedStatus == null || statusesMap.get(mapedStatus).getStanums() < staData.getStanums()) {
				// set the highest status per workplan to the status map.
				workplan2StatusMap.put(workplanKey, staData.createKeyObj());
			}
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

	private static boolean isCalculateDueDatesWithoutTimePlan(IEditWobDataProvider dataProvider) {
		boolean value = true;

		try {
			// A configuration read failure is logged and the default true is kept.
			value = dataProvider.getCentralConfigAccessor().getBooleanValue("LAGO", "Workflow", "CalculateDueDatesWithoutTimePlan", true);
		}
		catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}

		return value;
	}

	/**
	 * Static edit-mode factory: it pairs each object with its workflow record, or with a blank
	 * typed record, and builds the model with no variants.
	 */
	public static EditWobModel createForEditMode(IEditWobDataProvider dataProvider, List<TypedKey> objectsToEdit,
			Locale locale, IPropertyDataFactory propertyDataFactory, KatKeyObj catalogContext, LAGOViewsEnum runContext) {
		Collection<WobData> workflowOfObjects = dataProvider.getWorkflowOfObjects(objectsToEdit);

		WorkflowObjectMapper mapper = new WorkflowObjectMapper(workflowOfObjects.toArray(new WobData[workflowOfObjects.size()]));
		Map<TypedKey, WobData> wobMap = new HashMap<TypedKey, WobData>();
		for (TypedKey objectToEdit : objectsToEdit) {
			WobData wobOfOfObject = mapper.getWorkflowObject(objectToEdit.createKeyObj());
			if (wobOfOfObject == null) {
				wobOfOfObject = new WobData();
				wobOfOfObject.setWobtyps(objectToEdit.getType().value);
			}

			wobMap.put(objectToEdit, wobOfOfObject);
		}

		return new EditWobModel(dataProvider, wobMap, locale, propertyDataFactory, new ArrayList<KavKeyObj>(), catalogContext, runContext);
	}
	
	/**
	 * Builds a model with no records in the History context. Its init() does nothing and its type
	 * is fixed to DBOBJTYPE_BLD, so its properties exist but get no options, values, rights or
	 * listeners.
	 */
	public static EditWobModel createDummyAssetView(IEditWobDataProvider dataProvider, Locale locale,
																									IPropertyDataFactory propertyDataFactory, KatKeyObj catalogContext) {
		return new EditWobModel(dataProvider, new HashMap<>(), locale, propertyDataFactory, new ArrayList<KavKeyObj>(), catalogContext, LAGOViewsEnum.History) {
			@Override
			public void init() {
			}
			@Override
			protected WorkflowObjType checkWorkflowType() {
				return WorkflowObjType.DBOBJTYPE_BLD;
			}
		};
	}

	public static EditWobModel createForNewMode(IEditWobDataProvider dataProvider, WorkflowObjType type,
			TypedKey templateObject, List<KavKeyObj> variants, Locale locale, IPropertyDataFactory propertyDataFactory,
			KatKeyObj catalogContext, LAGOViewsEnum runContext) {
		// Use the values of the existing workflow of the template object
		WobData wobData = null;
		if (templateObject != null) {
			Collection<WobData> workflowOfObjects = dataProvider.getWorkflowOfObjects(Arrays.asList(templateObject));
			if (workflowOfObjects.size() == 1) {
				wobData = workflowOfObjects.iterator().next();
				wobData = wobData.clone();

				// The wob key of the template workflow must not be transferred, to the newly created workflow
				wobData.setWobkeyi(0);
			}
		}

		if (wobData == null) {
			wobData = new WobData();
			wobData.setWobtyps(type.dbRepresentation);
		}

		if (CMDate.isDefaultDate(wobData.getWobdstd()) && (wobData.getWobzplkeyi() != 0 || isCalculateDueDatesWithoutTimePlan(dataProvider))) {
			// If the starting date isn't set and a timeplan is preselected or due dates are calculated without
			// timeplan, then use the current date as start date.
			wobData.setWobdstd(dataProvider.getCurrentDate());
		}

		// typedKeyList holds the template keys of this createForNewMode call for the created
		// instance. initAssignmentsData reads it only in new
		// mode to preload the template's user assignments. The public new-mode constructor does
		// not set it.
		List<TypedKey> templateKeys = new ArrayList<TypedKey>();
		// The template key uses the template workflow's own object and variant keys; without a
		// template workflow the blank record yields object and variant key 0.
		templateKeys.add(new TypedKey(wobData.getWobobjkeyi(), wobData.getWobvarkeyi(), type.dbRepresentation));
		Map<TypedKey, WobData> wobMap = new HashMap<TypedKey, WobData>();
		wobMap.put(new TypedKey(0, 0, type.dbRepresentation), wobData);
		EditWobModel model = new EditWobModel(dataProvider, wobMap, locale, propertyDataFactory, variants, catalogContext, runContext);
		model.typedKeyList = templateKeys;
		return model;
	}

	/**
	 * Immutable snapshot of the dialog values produced by getCurrentState and applied by
	 * applyState; a null member means "not set".
	 */
	public static class EditWobModelState {

		public final AbpKeyObj workplan;
		public final StaKeyObj status;
		public final ZplKeyObj timeplan;
		public final Date startDate;
		public final Date finishingDate;
		public final UserAssignments userAssignments;

		public EditWobModelState(AbpKeyObj workplan, StaKeyObj status, ZplKeyObj timeplan, Date startDate, Date finishingDate, UserAssignments userAssignments) {
			this.workplan = workplan;
			this.status = status;
			this.timeplan = timeplan;
			this.startDate = startDate;
			this.finishingDate = finishingDate;
			this.userAssignments = userAssignments;
		}

	}

	public EditWobModelState getCurrentState() {
		// With null as template the dialog values are applied to a blank record. Zero keys and
		// default dates are then turned into null, and don't-care assignments are reported as
		// null.
		WobData wobData = getDialogValues(null);
		UserAssignments userAssignments = assignmentsData.isCurrentlyDontCare() ? null : assignmentsData.getValue();

		return new EditWobModelState(wobData.getWobabpkeyi() != 0 ? new AbpKeyObj(wobData.getWobabpkeyi()) : null,
												wobData.getWobstakeys() != 0 ? new StaKeyObj(wobData.getWobstakeys()) : null,
												wobData.getWobstakeys() != 0 ? new ZplKeyObj(wobData.getWobzplkeyi()) : null,
												!CMDate.isDefaultDate(wobData.getWobdstd()) ? wobData.getWobdstd() : null,
												!CMDate.isDefaultDate(wobData.getWobdfsd()) ? wobData.getWobdfsd() : null,
												userAssignments);
	}

	/**
	 * Sets each property in turn; once init() has run, each setValue can trigger the registered
	 * listeners. Setting the workplan first lets its cascade, which resets timeplan and status, be
	 * overwritten by the values set after it. Any exception stops the remaining assignments and is
	 * only logged.
	 */
	public void applyState(final EditWobModelState state) {
		try {
			getPropertyData(EditWobPropertyId.Workplan).setValue(state.workplan);
			getPropertyData(EditWobPropertyId.Status).setValue(state.status);
			if(getPropertyData(EditWobPropertyId.SkippedStatuses)!= null){
				getPropertyData(EditWobPropertyId.SkippedStatuses).setValue(state.status);
			}
			getPropertyData(EditWobPropertyId.TimePlan).setValue(state.timeplan);
			getPropertyData(EditWobPropertyId.StartingDate).setValue(state.startDate);
			getPropertyData(EditWobPropertyId.FinishingDate).setValue(state.finishingDate);
			getPropertyData(EditWobPropertyId.Assignments).setValue(state.userAssignments);
		} catch (final Exception e) {
			// We catch all here, since applying should have no impact on normal applications
			Logger.APPLICATION.error("Couldn't apply restored state!", e);
		}
	}

	/**
	 * Null is mapped to the default date, which the WobData records use for "no date".
	 */
	private static Date getDate(IPropertyData<Date> dateData) {
		Date date = dateData.getValue();
		return date == null ? CMDate.getDefaultDate() : date;
	}

	/**
	 * Copies the template, or starts blank, and overlays every property that is neither don't-care
	 * nor null. The status is forced to 0 whenever the resulting workplan key is 0: choosing the
	 * "None" workplan stores workplan 0 and status 0. The workflow type is always set to the
	 * model's type.
	 */
	private WobData getDialogValues(WobData template) {
		WobData wobData = template != null ? template.clone() : new WobData();

		if (!workplanData.isCurrentlyDontCare() && workplanData.getValue()!= null) {
			wobData.setWobabpkeyi(workplanData.getValue().getAbpkeyi());
		}
		if (!timeplanData.isCurrentlyDontCare() && timeplanData.getValue()!= null) {
			wobData.setWobzplkeyi(timeplanData.getValue().getZplkeyi());
		}
		if (!statusData.isCurrentlyDontCare() && statusData.getValue()!= null) {
			if (wobData.getWobabpkeyi() == 0) {
				wobData.setWobstakeys((short)0);
			}
			else
			{
				wobData.setWobstakeys(statusData.getValue().getStakeys());
			}
		}
		if (!startDateData.isCurrentlyDontCare()) {
			wobData.setWobdstd(getDate(startDateData));
		}
		if (!finishingDateData.isCurrentlyDontCare()) {
			wobData.setWobdfsd(getDate(finishingDateData));
		}

		wobData.setWobtyps(wobType.dbRepresentation);

		return wobData;
	}

	/**
	 * When a positive timeplan is chosen, this listener ensures a start date exists: an empty or
	 * don't-care start date becomes the date captured at construction, and an existing one is set
	 * again. A timeplan of 0 or null leaves the start date alone.
	 */
	private class TimeplanChangeListener implements IPropertyChangeListener {

		@Override
		public void propertyChanged(PEPropertyChangeEvent event) {

			if (timeplanData.isCurrentlyDontCare()) {
				return;
			}

			if (!event.isValueChanged()) {
				return;
			}

			ZplKeyObj timeplan = timeplanData.getValue();
			Date startDate = null;

			if (timeplan != null) {
				if (timeplan.getZplkeyi() > 0 && (startDateData.isCurrentlyDontCare() || startDateData.getValue() == null)) {
					startDate = currentDate;
				} else if (timeplan.getZplkeyi() > 0) {
					startDate = startDateData.getValue();
				}
			}

			if (startDate != null) {
				// new start date set successfully, therefore also calculate the finishing date
				startDateData.setValue(startDate);
			}
		}
	}

	/**
	 * A don't-care workplan puts every dependent property into the don't-care state. A real
	 * workplan change reloads the timeplan and status options and selects the first of each, which
	 * is "None" for the timeplan and the lowest status, and resets the skipped statuses.
	 * Editability is refreshed on every event, not only on value changes.
	 */
	private final class WorkplanChangeListener implements IPropertyChangeListener {

		@Override
		public void propertyChanged(PEPropertyChangeEvent event) {

			if (workplanData.isCurrentlyDontCare()) {
				// All dependent properties are set to dontCare as well
				timeplanData.setCurrentlyDontCare(true);
				startDateData.setCurrentlyDontCare(true);
				statusData.setCurrentlyDontCare(true);
				if (skipedStatusesData != null) {
					skipedStatusesData.setCurrentlyDontCare(true);
				}
				else if (skipedStatusesTableData != null) {
					skipedStatusesTableData.setCurrentlyDontCare(true);
				}
				finishingDateData.setCurrentlyDontCare(true);
			} else {
				if (event.isValueChanged()) {
					List<IPropertyOption<ZplKeyObj>> timeplanOptions = getTimeplanOptions();
					timeplanData.setPropertyOptions(timeplanOptions);

					ZplKeyObj newZplValue = null;
					if (!timeplanOptions.isEmpty()) {
						newZplValue = timeplanOptions.get(0).getData();
					}

					timeplanData.setValue(newZplValue);

					List<IPropertyOption<StaKeyObj>> statusOptions = getStatusOptions();
					statusData.setPropertyOptions(statusOptions);

					StaKeyObj newStaValue = null;
					if (!statusOptions.isEmpty()) {
						newStaValue = statusOptions.get(0).getData();
					}

					statusData.setValue(newStaValue);
					AbpKeyObj actualWorkplanKey = workplanData.getValue();
					initSkippedStatusData(actualWorkplanKey);
				}
			}
			
			// here because sometimes the timeplan or status editdisabled state needs an update
			checkEditability();
		}
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// this model doesn't support remote value setting
		return new ArrayList<IPropertyId>();
	}
	
	/**
	 * Properties without an entry in rightsMap, including everything before init() or with
	 * dontInitializeProperties, are not editable.
	 */
	public boolean mayEdit(IPropertyData<?> data){
		Boolean mayEdit = rightsMap.get(data);
		if(mayEdit != null){
			return mayEdit;
		}
		return false;
	}

	/**
	 * Guards the direction of a status change. Raising the status needs the status field right,
	 * and lowering it needs the workplan field right, the first constructor argument.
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
			if (statusData.getValue() == null) {
				return ValidationResult.valid();
			}

			if (data.isCurrentlyDontCare()) {
				return ValidationResult.valid();
			}

			// In new mode only the raise right is checked. In edit mode each original with a
			// status is compared with the chosen one. For example, original order number 20 and
			// chosen 10 is a decrease, which returns at once, while 20 to 30 marks the change as
			// forward. Originals without a status are skipped, and if none has a status the change
			// is valid.
			boolean statusForward = false;
			if(isNewMode()) {
				return mayIncreaseStatus? ValidationResult.valid(): ValidationResult.invalid(resourceMgr.getText(InteractionCommonResId.NoRightsDlg_NoPermFuncMsg));
			} else {
				for(WobData original : originalWobs) {
					if(original !=null){
						if(original.getWobstakeys() == 0) {
							//This workflow had no status
							continue;
						}
						StaData oldStatus = dataProvider.load(new StaKeyObj(original.getWobstakeys()));
						StaData newStatus = dataProvider.load(data.getValue());
						// A status that cannot be loaded is treated like a decrease.
						if(oldStatus == null || newStatus == null){
							return mayDecreaseStatus? ValidationResult.valid(): ValidationResult.invalid(resourceMgr.getText(InteractionCommonResId.NoRightsDlg_NoPermFuncMsg));
						}
						if (newStatus.getStanums() < oldStatus.getStanums()) {
							return mayDecreaseStatus? ValidationResult.valid(): ValidationResult.invalid(resourceMgr.getText(InteractionCommonResId.NoRightsDlg_NoPermFuncMsg));
						}
						if (newStatus.getStanums() > oldStatus.getStanums()) {
							statusForward = true;
						}
					} else {
						// A null record is counted as a forward change.
						statusForward = true;
					}
				}
				if(statusForward){
					return mayIncreaseStatus? ValidationResult.valid(): ValidationResult.invalid(resourceMgr.getText(InteractionCommonResId.NoRightsDlg_NoPermFuncMsg));
				}
				return ValidationResult.valid();

			}

		}
	}

	private class MileStoneValidator implements IValidator<StaKeyObj> {

		private final WorkflowObjType workflowObjType;
		private final ResourceMgr resourceMgr;

		MileStoneValidator(WorkflowObjType workflowObjType, ResourceMgr resourceMgr) {
			this.workflowObjType = workflowObjType;
			this.resourceMgr = resourceMgr;
		}

		/**
		 * A don't-care or empty status is accepted; a milestone is rejected with a type-specific
		 * message, and types other than the three handled ones get a null message.
		 */
		@Override
		public IValidationResult validate(IPropertyData<StaKeyObj> statusData) {

			if (statusData.isCurrentlyDontCare() || statusData.getValue() == null) {
				return ValidationResult.valid(null);
			}

			StaData staData = dataProvider.load(statusData.getValue());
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
	 * Saturdays and Sundays are forbidden unless the schedule settings mark them as working days;
	 * the common free days from the settings are forbidden as well.
	 */
	private FreeDaysDateValidator createDateValidator() {
		
		ScheduleCalculatorSettings calculatorSettings = dataProvider.getScheduleCalculatorSettings();
		List<DayOfWeek> notAllowedDays = new ArrayList<DayOfWeek>();
		
		if (!calculatorSettings.isWorkSaturday()) {
			notAllowedDays.add(DayOfWeek.SATURDAY);
		}
		
		if (!calculatorSettings.isWorkSunday()) {
			notAllowedDays.add(DayOfWeek.SUNDAY);
		}
		
		return new FreeDaysDateValidator(locale, calculatorSettings.getComonFreeDays(), notAllowedDays);
	}
	
	/**
	 * Derives read-only states from the rights map and the current selections. Without a real
	 * workplan, timeplan, status, skipped statuses and both dates are read-only. Without a
	 * timeplan, and with due dates not calculated without one, the dates are read-only too. For
	 * example, workplan 3 with timeplan 0 and the configuration flag false leaves only status and
	 * timeplan editable, if rights allow. It is public and is called from listeners to refresh
	 * these states after a change.
	 */
	public void checkEditability() {
		AbpKeyObj actualWorkplanKey = workplanData.getValue();
		boolean noWonrkplan = actualWorkplanKey == null || actualWorkplanKey.getAbpkeyi() == 0;
		ZplKeyObj actualTimeplanKey = timeplanData.getValue();
		boolean noTimePlan = actualTimeplanKey == null || actualTimeplanKey.getZplkeyi() == 0;
		
		// if there are no rights for editing the data, then read only it is
		timeplanData.setReadOnly(!mayEdit(timeplanData) || noWonrkplan);
		statusData.setReadOnly(!mayEdit(statusData) || noWonrkplan);
		if (skipedStatusesData != null) {
			// Skipped statuses become editable only if every available status has the
			// synchronization flag, a real workplan is selected and the document rights checker
			// allows setting skipped statuses.
			if (mayEnableSkipedStatusesData()){
				RightsChecker rightsChecker = dataProvider.getRightsChecker();
				DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();
				boolean maySetSkippedStatuses = !noWonrkplan && documentRightsChecker.maySetSkippedStatuses();
				skipedStatusesData.setReadOnly(!maySetSkippedStatuses);
			}
			else {
				skipedStatusesData.setReadOnly(true);
			}
		}
		else if (skipedStatusesTableData != null) {
			if (mayEnableSkipedStatusesData()){
				RightsChecker rightsChecker = dataProvider.getRightsChecker();
				DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();
				boolean maySetSkippedStatuses = !noWonrkplan && documentRightsChecker.maySetSkippedStatuses();
				if (skipedStatusesData != null) {
					skipedStatusesData.setReadOnly(!maySetSkippedStatuses);
				}
				if (skipedStatusesTableData != null) {
					skipedStatusesTableData.setReadOnly(!maySetSkippedStatuses);
				}
			}
			else {
				if (skipedStatusesData != null) {
					skipedStatusesData.setReadOnly(true);
				}
				if (skipedStatusesTableData != null) {
					skipedStatusesTableData.setReadOnly(true);
				}
			}
		}
		
		startDateData.setReadOnly(((!calculateDueDatesWithoutTimeplan && noTimePlan) || !mayEdit(startDateData)) || noWonrkplan);
		finishingDateData.setReadOnly(((!calculateDueDatesWithoutTimeplan && noTimePlan) ||  !mayEdit(finishingDateData)) || noWonrkplan);
		if(LAGOViewsEnum.LAGO.equals(runContext)){
			assignmentsData.setReadOnly(!mayEdit(assignmentsData));
		} else {
			assignmentsDataGroups.setReadOnly(!mayEdit(assignmentsDataGroups));
			assignmentsDataUsers.setReadOnly(!mayEdit(assignmentsDataUsers));
		}
	}

	/**
	 * allMatch is true for an empty list, so a workplan without statuses enables the property,
	 * while a list that was never loaded (null) does not.
	 */
	public boolean mayEnableSkipedStatusesData(){
		return availableStatuses != null &&
				availableStatuses.stream()
						.allMatch(staData -> RightsFlagEnum.CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS
								.isRightsFlagSet(staData.getStareci(), staData.getStarc2i(),
										staData.getStarc3i(), staData.getStarc4i()));
	}

	public IEditWobDataProvider getDataProvider() {
		return dataProvider;
	}
	/**
	 * The schedule calculator is switched to the same provider. The validators and listeners read
	 * the field when they run, so they use the new provider too, while the date validator keeps
	 * the settings read at construction.
	 */
	public void setDataProvider(IEditWobDataProvider dataProvider) {
		this.dataProvider = dataProvider;
		scheduleCalculator.setDataProvider(this.dataProvider);
	}

	/**
	 * Writes each group key followed by ";", the field separator, each user name followed by ";",
	 * the separator again, then the assignments' text. For example, groups 3 and 4 and user u1
	 * give "3;4;}!]u1;}!]" followed by the text. Reading takes the first separator as the end of
	 * the groups and the last separator as the start of the text.
	 */
	public static final class UserAssignmentsSerializer implements IValueSerializer {

		private static final String FIELDS_SEPARATOR = "}!]";
		private static final String VALUE_SEPARATOR = ";";

		@Override
		public Object deserialize(String serialized) {

			if (serialized == null) {
				throw new IllegalArgumentException("The parameter serialized may not be NULL!");
			}

			List<AgrKeyObj> workgroups = new ArrayList<AgrKeyObj>();
			List<BnuKeyObj> users = new ArrayList<BnuKeyObj>();

			int groupSepIndex = serialized.indexOf(FIELDS_SEPARATOR, 0);
			int userSepIndex = serialized.lastIndexOf(FIELDS_SEPARATOR);

			if (userSepIndex == -1 && groupSepIndex == -1 && userSepIndex == groupSepIndex) {
				throw new IllegalArgumentException("Unexpected serialization format!");
			}

			// StringTokenizer skips empty tokens, so the trailing ";" after each value produces no
			// empty entries.
			StringTokenizer valueTokenizer = new StringTokenizer(serialized.substring(0, groupSepIndex), VALUE_SEPARATOR);

			while (valueTokenizer.hasMoreTokens()) {
				workgroups.add(new AgrKeyObj(Integer.parseInt(valueTokenizer.nextToken())));
			}

			valueTokenizer = new StringTokenizer(serialized.substring(groupSepIndex + FIELDS_SEPARATOR.length(), userSepIndex), VALUE_SEPARATOR);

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
			builder.append(userAssignments.toString());

			return builder.toString();
		}
	}

	/**
	 * Only clears the dirty flag and returns null; the workflow data itself is written by
	 * saveChanges(List).
	 */
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		dirty = false;
		return null;
	}

	/**
	 * For documents, workplan and status become read-only when the rights checker reports the
	 * workflow-field right in this context and the provider returns a lock message. Skipped
	 * statuses become read-only whenever the document rights checker denies setting them. This
	 * step never makes a field editable.
	 */
	private void checkStatusRightForLockedDocument() {
		final List<DokKeyObj> keysList = createDocumentsToCheckForLock();

		final RightsChecker rightsChecker = dataProvider.getRightsChecker();
		boolean mayEditWorkflowFieldWithContext = rightsChecker.mayEditWorkflowFieldWithContext(
				WorkflowObjType.DBOBJTYPE_DOK, keysList, 2);

		final  String message = 
				dataProvider.getInfoMsgForLockedDocuments(keysList.toArray(DokKeyObj[]::new));
		
		if(mayEditWorkflowFieldWithContext && message != null) {
			workplanData.setReadOnly(true);
			statusData.setReadOnly(true);
		}

		if (skipedStatusesData != null){
			// set skipped status data read only (for more safety)
			DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();
			boolean maySetSkippedStatuses = documentRightsChecker.maySetSkippedStatuses();

			if(!maySetSkippedStatuses) {
				skipedStatusesData.setReadOnly(true);
			}
		}
		else if (skipedStatusesTableData != null){
			// set skipped status data read only (for more safety)
			DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();
			boolean maySetSkippedStatuses = documentRightsChecker.maySetSkippedStatuses();

			if(!maySetSkippedStatuses) {
				skipedStatusesTableData.setReadOnly(true);
			}
		}
	}

	/**
	 * Static, so it depends only on the timeplan entry passed in: without a positive timeplan, or
	 * for a don't-care date, every value is valid, and otherwise a null date gets the mandatory
	 * message.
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

			ZplKeyObj actualTimeplanKey = timeplanData.getValue();
			boolean timePlanSet = actualTimeplanKey != null && actualTimeplanKey.getZplkeyi() > 0;

			if (!timePlanSet || data.isCurrentlyDontCare()) {
				return ValidationResult.valid();
			}

			return data.getValue() != null ? ValidationResult.valid() : ValidationResult.invalid(invalidMessage);
		}

	}

	public Set<KtyKeyObj> getCatalogTypeFilterForWorkplans() {
		return catalogTypeFilterForWorkplans;
	}

	/**
	 * Before init() the filter is only stored for initWorkplanData. Afterwards the workplan
	 * options and value are rebuilt at once, and the workplan listener then cascades into timeplan
	 * and status.
	 */
	public void setCatalogTypeFilterForWorkplans(Set<KtyKeyObj> catalogTypeFilterForWorkplans) {

		this.catalogTypeFilterForWorkplans = catalogTypeFilterForWorkplans;

		if (initialized) {
			initWorkplanData();
		}
	}

	/**
	 * Null when no cluster applies; see the constructor.
	 */
	public CltKeyObj[] getCluster() {
		return clusterFilter;
	}

	public void setStatus(StaKeyObj staKey) {
		this.statusData.setValue(staKey);
	}

	public ITablePropertyData<StatusData> getSkipedStatusesTableData() {
		return skipedStatusesTableData;
	}

	public IPopupPropertyData<StaKeyObj> getStatusData() {
		return statusData;
	}

	/**
	 * Convert two String Lists of user and workgroup assignments to a ObzData List.
	 * @param userAssignments expected to be a list of user names
	 * @param workgroupAssignments expected to be a list of key ids
	 * @return ObzData
	 */
	public static List<ObzData> toObzData(final List<String> userAssignments, final List<String> workgroupAssignments) {
		final List<ObzData> retval = new ArrayList<>();
		if (workgroupAssignments != null) {
			for (final String workgroup : workgroupAssignments) {
				if (workgroup.matches("[0-9]+")) {
					final ObzData obzData = new ObzData();
					obzData.setObzagrkeyi(Integer.parseInt(workgroup));
					retval.add(obzData);
				}
			}
		}
		if (userAssignments != null) {
			for(final String user: userAssignments) {
				final ObzData obzData = new ObzData();
				obzData.setObzbnunamc(user);
				retval.add(obzData);
			}
		}
		return retval;
	}

	/**
	 * Get all user-assignments from the UserAssignments property data
	 *
	 * @return List of ObzData
	 */
	@SuppressWarnings("unchecked")
	public List<ObzData> getAssignments() {
		// In LAGO the UserAssignments value converts itself. In the table layout the group and
		// user selections are read as string lists and converted by toObzData; a missing or
		// non-list value counts as no selection.
		final List<ObzData> retval = new ArrayList<>();
		if (LAGOViewsEnum.LAGO.equals(runContext)) {
			IPropertyData propertyData = getPropertyData(EditWobPropertyId.Assignments);
			if (propertyData != null && propertyData.getValue() instanceof UserAssignments) {
				UserAssignments userAssignments = (UserAssignments) propertyData.getValue();
				retval.addAll(userAssignments.toObzData());
			}
		} else {
			List<String> userAssignments = null;
			List<String> workgroupAssignments = null;
			IPropertyData propertyData = getPropertyData(EditWobPropertyId.AssignmentsGroups);
			if (propertyData != null && propertyData.getValue() instanceof List) {
				workgroupAssignments = (List<String>) propertyData.getValue();
			}
			propertyData = getPropertyData(EditWobPropertyId.AssignmentsUsers);
			if (propertyData != null && propertyData.getValue() instanceof List) {
				userAssignments = (List<String>) propertyData.getValue();
			}
			retval.addAll(toObzData(userAssignments, workgroupAssignments));
		}
		return retval;
	}

	public IPopupPropertyData<AbpKeyObj> getWorkplanData() {
		return workplanData;
	}

	/**
	 * False until init() has run initWorkplanData; afterwards it tells whether the edited
	 * workflows differ in their workplan.
	 */
	public boolean hasDifferentWorkflow() {
		return hasDifferentWorkflow;
	}

}
