/*
 * Builds property-editor models for creating or editing one prefetch job. Both factory methods
 * hold the job in a transfer object and wrap it in a subclass of CommonPrefetchJobModel. At
 * construction that model lays out two groups: the destination popup with the run time, then one
 * boolean checkbox per file type. A later init() call fills the destination options, checkbox
 * states and time from the transfer object, and then the subclass sets the destination. On save,
 * the property values are written back into the same transfer object, which the data provider then
 * creates or updates, returning the job's key.
 */
package com.drasalor.lago.views.admin.workflow.prefetchjobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITimePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.workflowadmin.AdminPrefetchJobTOUtil;
import com.drasalor.lago.model.datasets.FpjKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.PrefetchJobFileTypeEnum;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPrefetchJobTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PrefetchJobEditorModelFactory {


	public static interface IPrefetchJobEditorModel extends IRemotelyAccessedPEModel {

		@Override
		FpjKeyObj saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException;

	}



	/**
	 * Loads the job through the provider first, so the returned model starts from the stored
	 * values; a null key is rejected before any loading.
	 */
	public static IPrefetchJobEditorModel forPrefetchJobeEditing(FpjKeyObj prefetchJobKey, IPrefetchJobEditorDataProvider dataProvider, Locale locale) {
		if (prefetchJobKey == null) {
			throw new IllegalArgumentException("The parameter prefetchJobKey may not be NULL");
		}
		AdminPrefetchJobTO prefetchJob = dataProvider.loadPrefetchJob(prefetchJobKey);
		return new EditPrefetchModel(prefetchJob, dataProvider, locale);
	}

	/**
	 * A new job is tied to the given status and defaults to hour 0 and minute 0, which init()
	 * copies into the time field.
	 */
	public static IPrefetchJobEditorModel forPreftchJobCreation(StaKeyObj status, IPrefetchJobEditorDataProvider dataProvider, Locale locale) {
		AdminPrefetchJobTO prefetchJob = new AdminPrefetchJobTO();
		prefetchJob.statuskey = status.getStakeys();
		prefetchJob.time_hour = 0;
		prefetchJob.time_minute = 0;
		return new CreateJobTemplateModel(prefetchJob, dataProvider, locale);
	}

	/**
	 * Model for a job that does not exist yet: the destination starts empty, so its mandatory
	 * validator makes the user choose one before saving.
	 */
	private static class CreateJobTemplateModel extends CommonPrefetchJobModel implements IPrefetchJobEditorModel {

		protected CreateJobTemplateModel(AdminPrefetchJobTO prefetchJob, IPrefetchJobEditorDataProvider dataProvider,
				Locale locale) {
			super(prefetchJob, dataProvider, locale);
		}

		@Override
		protected void initializePropertyDatas() {
			initPrefetchDestination();
		}

		private void initPrefetchDestination() {
			prefetchDestination.setValue(null);
		}

		@Override
		public FpjKeyObj doSave() throws ComoException {
			// Copies the edited values into the new transfer object before the provider creates
			// the job and returns the new key.
			writePropertyValuesTo(prefetchJob);
			return dataProvider.createPrefetchJob(prefetchJob);
		}

	}


	/**
	 * Model for an existing job; it turns read-only when the provider's mayEdit answer for the job
	 * key is false.
	 */
	private static class EditPrefetchModel extends CommonPrefetchJobModel implements IPrefetchJobEditorModel {

		protected EditPrefetchModel(AdminPrefetchJobTO prefetchJob, IPrefetchJobEditorDataProvider dataProvider,
				Locale locale) {
			super(prefetchJob, dataProvider, locale);
		}

		@Override
		protected void initializePropertyDatas() {
			initPrefetchDestination();
			super.setModelReadOnlyIfJobNotEditable();
		}

		private void initPrefetchDestination() {
			PrefetchDestination initValue;
			// The stored flag picks the factory method, so the value equals the matching option
			// built in initPrefetchDestinationOptions by both name and flag; a placeholder and a
			// servlet with the same name stay distinct.
			if (prefetchJob.isPlaceholderDestination) {
				initValue = PrefetchDestination.fromPlaceholder(prefetchJob.destination);
			} else {
				initValue = PrefetchDestination.fromLfs(prefetchJob.destination);
			}
			prefetchDestination.setValue(initValue);
		}

		@Override
		public FpjKeyObj doSave() throws ComoException {
			writePropertyValuesTo(prefetchJob);
			// The update returns nothing, so the key is taken from the transfer object loaded at
			// construction.
			dataProvider.updatePrefetchJob(prefetchJob);
			return new FpjKeyObj(prefetchJob.key);
		}

	}




	/**
	 * Shared base: the constructor fixes the layout, init() loads the values and saveChanges
	 * writes them back through the subclass's doSave.
	 */
	private static abstract class CommonPrefetchJobModel extends DefaultPEModel implements IPrefetchJobEditorModel {

		public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PREFETCH_JOBS_BRIDGE;
		/**
		 * Display order of the file type checkboxes; mayShow drops the auxiliary entry for each
		 * job that needs it dropped.
		 */
		private static final List<PrefetchJobPropertyId> ALL_DISPLAYED_FILE_TYPES = Arrays.asList(
				PrefetchJobPropertyId.FILETYPE_DOCUMENT, 
				PrefetchJobPropertyId.FILETYPE_DOCUMENT_TEMPLATE, 
				PrefetchJobPropertyId.FILETYPE_DOCUMENT_PROOF,
				PrefetchJobPropertyId.FILETYPE_IMAGE_ORGINAL,
				PrefetchJobPropertyId.FILETYPE_IMAGE_PREVIEW,
				PrefetchJobPropertyId.FILETYPE_IMAGE_FPO,
				PrefetchJobPropertyId.FILETYPE_DOCUMENT_PREVIEW,
				PrefetchJobPropertyId.FILETYPE_SNAPSHOT,
				PrefetchJobPropertyId.FILETYPE_AUXILARY);

		private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

		protected final IPopupPropertyData<PrefetchDestination> prefetchDestination;
		protected final ITimePropertyData prefetchTime;
		protected final AdminPrefetchJobTO prefetchJob;
		protected final IPrefetchJobEditorDataProvider dataProvider;
		private final ResourceMgr resourceMgr;
		private PropertiesGroup fileTypesGroup;
		/**
		 * Fixed at construction from the job's hookAux flag, so layout, initialization and save
		 * all work on the same set of file types.
		 */
		private final List<PrefetchJobPropertyId> actualyDisplayedFileTypes;

		protected CommonPrefetchJobModel(AdminPrefetchJobTO prefetchJob, IPrefetchJobEditorDataProvider dataProvider, Locale locale) {
			if (dataProvider == null) {
				throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
			}
			if (locale == null) {
				throw new IllegalArgumentException("The parameter locale may not be NULL");
			}
			if (prefetchJob == null) {
				throw new IllegalArgumentException("prefetchJob may not be NULL");
			}
			// prefetchJob must be assigned before the filter below, because mayShow reads its
			// hookAux flag.
			this.prefetchJob = prefetchJob;
			this.dataProvider = dataProvider;
			this.resourceMgr = ResourceMgr.getInstance(locale);
			this.actualyDisplayedFileTypes = ALL_DISPLAYED_FILE_TYPES.stream().filter(this::mayShow).collect(Collectors.toList());
			// The two general properties are created before createModelStructure, which adds them
			// to the first group.
			prefetchDestination = FACTORY.createPopupPropertyData(PrefetchJobPropertyId.TARGET_LOCATION, PrefetchDestination.class);
			prefetchTime = FACTORY.createTimePropertyData(PrefetchJobPropertyId.TIME);
			createModelStructure();
		}

		private boolean mayShow(PrefetchJobPropertyId id) {
			// Example: with hookAux false, eight of the nine file types are shown and the
			// auxiliary one is left out.
			if (!prefetchJob.hookAux && id == PrefetchJobPropertyId.FILETYPE_AUXILARY) {
				return false;
			}
			return true;
		}

		protected abstract void initializePropertyDatas();

		/**
		 * Groups are added to the model in this order: general fields first, then file types.
		 */
		private void createModelStructure() {
			createGeneralPropertiesGroup();
			createFileTypesGroup();
		}

		private void createGeneralPropertiesGroup() {
			ConfigurableUiItem uiConfigForGroup = ConfigurableUiItem.BRIDGE_GROUP_PREFETCH_JOBS_BASIC_FIELDS;
			PropertiesGroup generalPropertiesGroup = new BridgePropertiesGroup(uiConfigForGroup.getId(), resourceMgr.getText(uiConfigForGroup.getBlockTextId()));
			// Both general fields are mandatory; the validators use the resource manager's locale.
			prefetchDestination.addValidator(new MandatoryValidator<>(resourceMgr.getLocale()));
			prefetchTime.addValidator(new MandatoryValidator<>(resourceMgr.getLocale()));
			generalPropertiesGroup.addPropertyData(prefetchDestination);
			generalPropertiesGroup.addPropertyData(prefetchTime);
			// Names are set after the properties are added, since naming walks the group's current
			// properties.
			configureAllPropertiesOfGroup(generalPropertiesGroup);
			addPropertiesGroup(generalPropertiesGroup);
		}

		private void createFileTypesGroup() {
			ConfigurableUiItem uiConfigForGroup = ConfigurableUiItem.BRIDGE_GROUP_PREFETCH_JOBS_FILE_TYPES;
			fileTypesGroup = new BridgePropertiesGroup(uiConfigForGroup.getId(), resourceMgr.getText(uiConfigForGroup.getBlockTextId()));
			// Each displayed id becomes one boolean property under that PrefetchJobPropertyId,
			// which initFileTypeData and writePropertyValuesTo later look up by the same id.
			actualyDisplayedFileTypes.stream().map(FACTORY::createBooleanData).forEach(fileTypesGroup::addPropertyData);
			configureAllPropertiesOfGroup(fileTypesGroup);
			addPropertiesGroup(fileTypesGroup);
		}

		@Override
		public void init() {
			initPrefetchDestinationOptions();
			initializeFileTypeDatas();
			initPrefetchTimeData();
			initializePropertyDatas();
		}

		private void initPrefetchTimeData() {
			ITimePropertyData.TimeValue time = new ITimePropertyData.TimeValue(prefetchJob.time_hour, prefetchJob.time_minute);
			prefetchTime.setValue(time);
		}

		private void setModelReadOnlyIfJobNotEditable() {
			// Builds a key from the loaded job's key field; only the edit model calls this.
			boolean mayEdit = dataProvider.mayEdit(new FpjKeyObj(prefetchJob.key));
			if (!mayEdit) {
				readOnlyfy();
			}
		}

		private void initPrefetchDestinationOptions() {
			List<PropertyOption<PrefetchDestination>> options = new ArrayList<>();
			// Servlet options come first, then placeholders; each option's label is the
			// destination name.
			dataProvider.getLfsServletNames()
						.stream()
						.map(PrefetchDestination::fromLfs)
						.map(pd -> new PropertyOption<>(pd.name, pd))
						.forEach(options::add);
			dataProvider.getPlaceholdersForDestinationField()
						.stream()
						.map(PrefetchDestination::fromPlaceholder)
						.map(pd -> new PropertyOption<>(pd.name, pd))
						.forEach(options::add);
			prefetchDestination.setPropertyOptions(options);
		}

		private void initializeFileTypeDatas() {
			List<PrefetchJobFileTypeEnum> configuredFileTypes = AdminPrefetchJobTOUtil.getConfiguredFileTypes(prefetchJob);
			actualyDisplayedFileTypes.forEach(id -> initFileTypeData(configuredFileTypes, id));
		}

		private void initFileTypeData(List<PrefetchJobFileTypeEnum> configuredFileTypes, PrefetchJobPropertyId id) {
			IPropertyData<Boolean> propertyData = getPropertyData(id);
			// The checkbox is checked exactly when the job's configured file types include this
			// id's file type.
			propertyData.setValue(configuredFileTypes.contains(id.fileType));
		}

		private void configureAllPropertiesOfGroup(PropertiesGroup group) {
			setNameOfAllPropertiesOfGroup(group);
		}

		@SuppressWarnings("unchecked")
		private void setNameOfAllPropertiesOfGroup(PropertiesGroup group) {
			// Each property's default name is its id's text, resolved in the model's locale.
			group.getProperties().forEach(propertyData -> propertyData.setDefaultName(getDefaultNameForProperty(propertyData)));
		}

		private String getDefaultNameForProperty(IPropertyData<?> propertyData) {
			// The cast holds because every property added in this class uses a
			// PrefetchJobPropertyId as its id.
			return resourceMgr.getText(((PrefetchJobPropertyId)propertyData.getId()).getTextId());
		}

		protected void writePropertyValuesTo(AdminPrefetchJobTO prefetchjobTO) {
			PrefetchDestination destination = prefetchDestination.getValue();
			// The chosen destination supplies both the name and the placeholder flag, so the pair
			// stays consistent with the selected option.
			prefetchjobTO.destination = destination.name;
			prefetchjobTO.isPlaceholderDestination = destination.isPlaceHolder;
			ITimePropertyData.TimeValue timeValue = prefetchTime.getValue();
			// An empty time field is saved as hour 0 and minute 0.
			int hour = timeValue != null ? timeValue.getHour() : 0;
			int minutes = timeValue != null ? timeValue.getMinute() : 0;
			prefetchjobTO.time_hour = hour;
			prefetchjobTO.time_minute = minutes;
			// Only displayed file types are written, so with hookAux false the auxiliary setting
			// stays as it was loaded.
			actualyDisplayedFileTypes.forEach(id -> AdminPrefetchJobTOUtil.configureFileType(prefetchJob, id.fileType, (Boolean)getPropertyData(id).getValue()));
		}

		@Override
		public FpjKeyObj saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			return doSave();
		}

		protected abstract FpjKeyObj doSave() throws ComoException;

		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			// No property change causes other properties to be resubmitted.
			return Collections.emptyList();
		}


		@Override
		public List<IPropertyId> getAllProperties() {
			// A new ArrayList, so a caller that changes the returned list does not alter the list
			// that super returned.
			List<IPropertyId> retval = new ArrayList<>();
			retval.addAll(super.getAllProperties());
			return retval;
		}


		@Override
		public ConfigurableUiItem getModelConfigurationId() {
			return MODEL_ID;
		}

	}


	/**
	 * Value type for one destination choice: a name plus whether it is a placeholder or a servlet.
	 */
	private static class PrefetchDestination {
		final String name;
		final boolean isPlaceHolder;
		private PrefetchDestination(String name, boolean isPlaceHolder) {
			this.name = name;
			this.isPlaceHolder = isPlaceHolder;
		}

		static PrefetchDestination fromLfs(String lfsName) {
			return new PrefetchDestination(lfsName, false);
		}

		static PrefetchDestination fromPlaceholder(String placeholderName) {
			return new PrefetchDestination(placeholderName, true);
		}

		@Override
		public int hashCode() {
			// 1231 and 1237 are the values Boolean.hashCode uses for true and false; a null name
			// adds 0.
			final int prime = 31;
			int result = 1;
			result = prime * result + (isPlaceHolder ? 1231 : 1237);
			result = prime * result + (name == null ? 0 : name.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			PrefetchDestination other = (PrefetchDestination) obj;
			// Equality needs the same flag and the same name, with two null names counting as
			// equal; this is what lets a stored destination match its option.
			if (isPlaceHolder != other.isPlaceHolder) {
				return false;
			}
			if (name == null) {
				if (other.name != null) {
					return false;
				}
			} else if (!name.equals(other.name)) {
				return false;
			}
			return true;
		}
	}



}
