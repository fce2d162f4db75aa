/*
 * Builds the edit form for a single project type and writes its values back on save. The
 * constructor fills one general group from the held ProjectTypeModel: a mandatory name, popups for
 * master project, variant type, workplan and strict property assignments, and a default element
 * type popup only for a project type whose id is above zero. Every popup offers its choices as
 * label/id PropertyOptions, with id 0 standing for the None entry. saveChanges copies the current
 * widget values into a copy of the model and saves the copy through the handler. Only after that
 * save succeeds are the same values copied into the held model.
 */
package com.drasalor.lago.views.admin.projecttype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.catalogtype.handler.IProjectTypeHandler;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeConverter;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CatalogListResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.TypeEditResId;
import com.drasalor.lago.views.admin.AdminEditModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Edit model for one project type. It keeps a reference to the model it was opened with and
 * updates that model only after a successful save.
 */
public class ProjectTypeEditModel extends AdminEditModel  {

	private final IProjectTypeHandler projectTypeHandler;
	private final IMasterDataAccessor masterDataAccessor;
	
	/**
	 * Source of the initial widget values, and the target of transferInputValuesToModel once a
	 * save has succeeded.
	 */
	private final ProjectTypeModel projectType; 
	
	private String preSaveMessage = null;
	
	/**
	 * Builds the general group first and then hands every ProjectTypeField to the length validator
	 * setup. In the enum, NAME is the only field with a maximum length.
	 */
	public ProjectTypeEditModel(ProjectTypeModel projectType, IProjectTypeHandler projectTypeHandler,
			Locale locale, IMasterDataAccessor masterDataAccessor) {
		super(locale);
		this.masterDataAccessor = masterDataAccessor;
		this.projectType = projectType;
		this.projectTypeHandler = projectTypeHandler;
		
		createGeneralGroup();
		createAndAttachFieldLengthValidators(Arrays.asList(ProjectTypeField.values()));
	}


	private void createGeneralGroup() {
		// Create the general group of the Project Type edit dialog, add its input widgets
		// and initialize them with field values from the model object.
		
		PropertiesGroup generalGroup;
		// Each ComoException raised while building the group is logged and rethrown unchecked, so
		// a failure ends construction of the whole edit model.
		try {
			generalGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
			addPropertiesGroup(generalGroup);
			String generalGroupId = generalGroup.getObjectId();
			
			IPropertyData<String> nameProp = createStringPropertyData(ProjectTypeField.NAME);
			nameProp.addValidator(new MandatoryValidator<String>(locale));
			addToGroup(generalGroupId, nameProp);
			nameProp.setValue(projectType.getName());

			// The master project popup does not set its own value. Its initial value is applied at
			// the end of this method, after all popups have been added.
			IPopupPropertyData<Integer> masterProjectProp = createMasterProjectPopup();
			addToGroup(generalGroupId, masterProjectProp);
			
			IPopupPropertyData<Integer> variantProp = createVariantPopup(); 
			addToGroup(generalGroupId, variantProp);
			
			IPopupPropertyData<Integer> workplanProp = createWorkplanPopup();
			addToGroup(generalGroupId,workplanProp);
			
			IPopupPropertyData<Boolean> strictPropertyAssignmentsProperty = createStrictPropAssignmentPopup();
			addToGroup(generalGroupId, strictPropertyAssignmentsProperty);
			
			// The id test here must agree with the one in transferInputValuesToModel. Otherwise a
			// save would read a DEFAULT_ELEMENT_TYPE value that was never added to the form.
			if (projectType.getId() > 0) {
				//Existing project type only.
				IPopupPropertyData<Integer> defaultElementTypeProp;
				defaultElementTypeProp = createDefaultElementTypePopup();
				addToGroup(generalGroupId, defaultElementTypeProp);
			}
			
			int masterProjectId = projectType.getMasterProjectId();
			setPropertyOptionIntValueOrZero(masterProjectProp, masterProjectId);
		} catch(ComoException e) {
			Logger.APPLICATION.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lists the element types that the master data accessor holds under this project type's id.
	 * Each root entry becomes one option, with its etybezc as the label and its etykeyi as the
	 * value. Checked failures are rethrown as ComoRuntimeException, so this method declares no
	 * checked exception.
	 */
	private IPopupPropertyData<Integer> createDefaultElementTypePopup() {
		IPopupPropertyData<Integer> defaultElementTypeProp =
				propertyFactory.createPopupPropertyData(ProjectTypeField.DEFAULT_ELEMENT_TYPE, Integer.class);
		defaultElementTypeProp.setDefaultName(resourceMgr.getText(ProjectTypeField.DEFAULT_ELEMENT_TYPE.getResId()));
		
		//Fill options
		List<PropertyOption<Integer>> options = new ArrayList<>();

		try {
			Arrays.stream(masterDataAccessor.getElementTypes(new KtyKeyObj(projectType.getId()))
							.getRootEntries())
					.map(eleType -> new PropertyOption<Integer>(eleType.getElementTypeData().getEtybezc(),
							eleType.getElementTypeData().getEtykeyi()))
					.forEach(options::add);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}

		// Unlike the other popups, which put None first, this one appends None with value 0 after
		// all the element types.
		options.add(new PropertyOption<Integer>(resourceMgr.getText(CommonResourcesResId.None), 0));		
		
		defaultElementTypeProp.setPropertyOptions(options);
		
		//Set default value
		defaultElementTypeProp.setValue(projectType.getDefaultElementTypeId() != 0 ?
				projectType.getDefaultElementTypeId(): 0);
		return defaultElementTypeProp;
	}

	/**
	 * Fixed two-choice popup. Yes maps to TRUE and No maps to FALSE, and it is preset from the
	 * model's current flag.
	 */
	private IPopupPropertyData<Boolean> createStrictPropAssignmentPopup() {
		IPopupPropertyData<Boolean> strictPropertyAssignmentsProperty = propertyFactory.createPopupPropertyData(
				ProjectTypeField.STRICT_PROPERTY_ASSIGNMENTS, Boolean.class);
		strictPropertyAssignmentsProperty.setDefaultName(resourceMgr.getText(ProjectTypeField.STRICT_PROPERTY_ASSIGNMENTS.getResId()));
		List<PropertyOption<Boolean>> strictOptions = List.of(
				new PropertyOption<>(resourceMgr.getText(TypeEditResId.Yes), Boolean.TRUE),
				new PropertyOption<>(resourceMgr.getText(TypeEditResId.No), Boolean.FALSE)
		);
		strictPropertyAssignmentsProperty.setPropertyOptions(strictOptions);
		strictPropertyAssignmentsProperty.setValue(projectType.isStrictPropertyAssignments());
		return strictPropertyAssignmentsProperty;
	}

	/**
	 * Offers None (0) followed by the workplans the handler reports as available for this project
	 * type's id. The model's default workplan id is then applied through the shared helper.
	 */
	private IPopupPropertyData<Integer> createWorkplanPopup() throws ComoException {
		IPopupPropertyData<Integer> workplanProp = propertyFactory.createPopupPropertyData(ProjectTypeField.DEFAULT_WORKPLAN, Integer.class);
		workplanProp.setDefaultName(resourceMgr.getText(TypeEditResId.DefaultWorkplan)); 
		List<PropertyOption<Integer>> options = new ArrayList<>();
		
		List<AbpData> assignableWorkplans = projectTypeHandler.getAvailableWorkplans(projectType.getId());
		
		options.add(noneListEntry());
		
		for (AbpData abpData : assignableWorkplans) {
			String workplanName = abpData.getAbpbezc();
			int workplanId = abpData.getAbpkeyi();
			
			PropertyOption<Integer> option = new PropertyOption<>(workplanName, workplanId);
			options.add(option);
		}
		workplanProp.setPropertyOptions(options);
		int standardWorkplanId = projectType.getDefaultWorkplanId();
		setPropertyOptionIntValueOrZero(workplanProp, standardWorkplanId);
		return workplanProp;
	}


	/**
	 * Offers None (0) followed by the projects the handler reports as available as masters for
	 * this project type. Each option uses katbezc as its label and katkeyi as its value.
	 */
	private IPopupPropertyData<Integer> createMasterProjectPopup() throws ComoException {
		IPopupPropertyData<Integer> masterProp = propertyFactory.createPopupPropertyData(ProjectTypeField.MASTER_PROJECT, Integer.class);
		masterProp.setDefaultName(resourceMgr.getText(TypeEditResId.MasterProject));
		List<PropertyOption<Integer>> masterOptions = new ArrayList<>();

		List<KatData> assignableProjects = projectTypeHandler.getAvailableMasterProjects(projectType.getId());
		
		masterOptions.add(noneListEntry());
		for (KatData katData : assignableProjects) {
			String projectName = katData.getKatbezc();
			int projectId = katData.getKatkeyi();
			
			PropertyOption<Integer> option = new PropertyOption<>(projectName, projectId);
			masterOptions.add(option);
		}
		masterProp.setPropertyOptions(masterOptions);
		masterProp.addPropertyChangeListener(event -> {
			if (event.isValueChanged()) {
			}
		});
		return masterProp;
	}

	/**
	 * Offers None (0) followed by the handler's available variant types, labelled by kvtbezc and
	 * valued by kvtkeyi. The model's default variant type id is then applied.
	 */
	private IPopupPropertyData<Integer> createVariantPopup() throws ComoException {
		IPopupPropertyData<Integer> popup = propertyFactory.createPopupPropertyData(ProjectTypeField.DEFAULT_VARIANT_TYPE, Integer.class);
		popup.setDefaultName(resourceMgr.getText(CatalogListResId.Defaultvariant));
		
		List<PropertyOption<Integer>> options = new ArrayList<>();
		PropertyOption<Integer> noneListEntry = noneListEntry();
		options.add(noneListEntry);
		
		Set<Integer> vtIds = new HashSet<>();
		int projectTypeId = projectType.getId();
		List<KvtData> availableVariantTypes = projectTypeHandler.getAvailableVariantTypes(projectTypeId);
		 
		for (KvtData kvtData : availableVariantTypes) {
			int id = kvtData.getKvtkeyi();
			vtIds.add(id);
			options.add(new PropertyOption<Integer>(kvtData.getKvtbezc(), id));
		}
		popup.setPropertyOptions(options);
		int defaultVtId = projectType.getDefaultVariantTypeId();
		setPropertyOptionIntValueOrZero(popup, defaultVtId);
		return popup;
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// The edits go into a copy, so a failed save leaves the held projectType exactly as it
		// was.
		ProjectTypeModel projectTypeCopy = ProjectTypeConverter.createCopy(projectType);
		transferInputValuesToModel(projectTypeCopy);
		try {
			ProjectTypeModel model = projectTypeHandler.save(projectTypeCopy);
			int savedPtId = model.getId();
			// Reached only after the handler has saved without error. The held model then takes on
			// the saved input values; its id is not changed here.
			transferInputValuesToModel(projectType);
			
			// The saved id is returned as text, for example 42 becomes "42".
			return String.valueOf(savedPtId);
		} catch (ComoException e) {
			// A uniqueness violation is turned into a localized message that includes the
			// attempted name. The message is rethrown with the same error type so the caller can
			// show it. Every other failure is logged and wrapped unchecked.
			if(e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				String msg = resourceMgr.getText(AdminViewResId.ProjectType_NameConflict);
				String userMsg = CMMessageFormat.format(msg, projectTypeCopy.getName());
				throw new ComoException(userMsg, ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
			} else {
				Logger.APPLICATION.error(e.getMessage(), e);
				throw new RuntimeException(e);
			}
		}
		
	}
	
	@Override public String getPreSaveMessage() {
		return preSaveMessage;
	}

	/**
	 * Reads each form value into the given model. It is used twice per save: once for the copy
	 * that is saved and once for the held model after success.
	 */
	private void transferInputValuesToModel(ProjectTypeModel model) {
		model.setName(getStringValue(ProjectTypeField.NAME));
		model.setMasterProjectId(getIntValue(ProjectTypeField.MASTER_PROJECT));
		model.setDefaultVariantTypeId(getIntValue(ProjectTypeField.DEFAULT_VARIANT_TYPE));
		model.setDefaultWorkplanId(getIntValue(ProjectTypeField.DEFAULT_WORKPLAN));
		model.setStrictPropertyAssignments(getBooleanValue(ProjectTypeField.STRICT_PROPERTY_ASSIGNMENTS));
		
		// A model with id 0 or below never had the default element type popup, so that field is
		// left untouched.
		if (model.getId()>0) {
			model.setDefaultElementTypeId(getIntValue(ProjectTypeField.DEFAULT_ELEMENT_TYPE));
		}
	}
	
	/**
	 * Shared None option. Its value 0 is what the model receives when the user picks "none".
	 */
	private PropertyOption<Integer> noneListEntry() {
		return new PropertyOption<>(resourceMgr.getText(CommonResourcesResId.None), 0);
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return ProjectTypeModuleViewConfigItem.SUBGROUP_PROJECTTYPES_BRIDGE;
	}

}
