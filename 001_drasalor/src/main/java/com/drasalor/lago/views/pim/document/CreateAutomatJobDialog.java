/*
 * Builds a dialog in which the user picks job settings, a folio version and options for a list of
 * documents and one job type, then creates automated jobs when OK is pressed. showCreateAutomatJob
 * assembles the controls and shows only those that apply to the job type. It wires a listener that
 * enables OK only when settings are selected or the type needs none. On OK, a progress task runs
 * createAutomatJobs, which loads settings, documents and workflow entries through the provider. It
 * then calls createContentVariantsJobs for each selected settings row, reusing one descriptor
 * whose parameters are overwritten step by step, and the summed count becomes the final message.
 * setDefaultFolioVersion must be called before showCreateAutomatJob to affect which folio version
 * is preselected.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobDescriptor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enums.SelectJobSettingsResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsDataLoader;
import com.drasalor.lago.views.config.toolbar.PimDocumentToolbarConfigItem;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CreateAutomatJobDialog {
	/**
	 * Shared factory from which every control in the dialog is created.
	 */
	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/**
	 * Layout sizes handed to the groups and controls; inner elements use MAIN_GROUP_WIDTH - 20 so
	 * they fit inside their group.
	 */
	private static final int MAIN_GROUP_WIDTH = 760;
	private static final int TABLE_HEGHT = 320;
	private static final int LABEL_WIDTH = 370;
	private static final int CONTROL_WIDTH = 370;
	private static final int CONTROL_HEGHT = 32;

	/**
	 * All data loading and job creation goes through the provider, so this class only arranges
	 * controls and sequences the calls.
	 */
	private final IAutomatJobDialogProvider provider;
	private final ResourceMgr resourceMgr;
	private final AbstractSimpleDialog simpleDialog;

	/**
	 * Folio version to preselect; null or a key of 0 makes the dialog fall back to the project's
	 * folio version.
	 */
	private PavKeyObj defaultFolioVersion;

	public CreateAutomatJobDialog(IAutomatJobDialogProvider provider, ResourceMgr resourceMgr) {
		this.provider = provider;
		this.resourceMgr = resourceMgr;
		// One dialog helper is used for the custom dialog, the progress dialog and the result
		// message.
		this.simpleDialog = AbstractSimpleDialog.getInstance();
	}

	public PavKeyObj getDefaultFolioVersion() {
		return defaultFolioVersion;
	}

	public void setDefaultFolioVersion(PavKeyObj defaultFolioVersion) {
		this.defaultFolioVersion = defaultFolioVersion;
	}

	public void showCreateAutomatJob(List<DokKeyObj> docKeys, AutoJobTypeEnum jobType) {
		PropertiesGroup mainGroup = PropertiesGroup.createLayoutGroup("mainGroup", true);
		mainGroup.setWidth(MAIN_GROUP_WIDTH);
		mainGroup.setUseSpacingBetweenItems(true);

		PropertiesGroup textGroup = PropertiesGroup.createLayoutGroup("textGroup", true);
		textGroup.setWidth(MAIN_GROUP_WIDTH);
		mainGroup.addGroup(textGroup);

		ILabelPropertyData titlePE = FACTORY.createLabelData(DefaultPropertyId.valueOf("mainMessage"),
				getMainMessage(jobType));
		titlePE.setWidth(MAIN_GROUP_WIDTH - 20);
		textGroup.addPropertyData(titlePE);

		PropertiesGroup controlGroup = PropertiesGroup.createLayoutGroup("controlGroup", true);
		controlGroup.setWidth(MAIN_GROUP_WIDTH);
		mainGroup.addGroup(controlGroup);

		// The settings loader depends on the job type, so the table lists only settings rows for
		// that type.
		AutoJobSettingsDataLoader jobTypeLoader = provider.createAutoJobSettingsDataLoader(jobType);

		IBasicDataLoader<StructuredDataTO> basicDataLoader = provider.createMasterDataLoader(jobTypeLoader);

		// The table is always created, even when it is not shown, because the OK listener and
		// createAutomatJobs both read its value.
		IDataLoaderPropertyData<StructuredDataTO> jobsSettingsTableData = FACTORY
				.createStructuredSelectForDataLoader(DefaultPropertyId.valueOf("selectJobsSettings"),
						resourceMgr.getText(ViewsResId.ViewEmpty), basicDataLoader);

		jobsSettingsTableData.setWidth(MAIN_GROUP_WIDTH - 20);
		jobsSettingsTableData.setHeight(TABLE_HEGHT);
		jobsSettingsTableData.setWithSearchField(false);
		jobsSettingsTableData.setMultiselectionSupported(true);
		jobsSettingsTableData.setShowStatusBar(true);

		// Squinch and refresh-layout jobs hide the settings table; the listener enables OK for
		// these types regardless of selection.
		if (!AutoJobTypeEnum.AUTOJOB_SQUINCH.equals(jobType) && !AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_DOC.equals(jobType)) {
			controlGroup.addPropertyData(jobsSettingsTableData);
		}
		// The project supplies the fallback folio version key used below.
		KatData projectData = provider.loadProjectData();

		IPopupPropertyData<PavKeyObj> popupFolioVersion = FACTORY.createPopupPropertyData(
				DefaultPropertyId.valueOf("folioVersion"), PavKeyObj.class);
		popupFolioVersion.setDefaultName(
				resourceMgr.getText(SelectJobSettingsResId.SelJobSettingsDlg_selFolioLabel));
		setControlSize(popupFolioVersion);
		popupFolioVersion.setPropertyOptions(createFolioVersionsOptions());
		// Example: with defaultFolioVersion null and a project folio key of 7, the option whose
		// pavkeyi is 7 is looked for.
		int selectPavKey = defaultFolioVersion != null && defaultFolioVersion.getPavkeyi() != 0
				? defaultFolioVersion.getPavkeyi()
				: projectData.getKatpavkeyi();
		Optional<IPropertyOption<PavKeyObj>> defOp = popupFolioVersion.getPropertyOptions().stream()
				.filter(op -> op.getData().getPavkeyi() == selectPavKey).findFirst();
		// If no option has the chosen key, the first option is preselected; with no options at all
		// the value stays unset and the mandatory validator reports it.
		if (!popupFolioVersion.getPropertyOptions().isEmpty()) {
			if (defOp.isPresent()) {
				popupFolioVersion.setValue(defOp.get().getData());
			} else {
				popupFolioVersion.setValue(popupFolioVersion.getPropertyOptions().get(0).getData());
			}
		}
		popupFolioVersion.addValidator(new MandatoryValidator<PavKeyObj>(resourceMgr.getLocale()));
		// The popup is shown only for these four types, yet its value is always placed on the
		// descriptor in createAutomatJobs.
		if (AutoJobTypeEnum.AUTOJOB_DOC_PDF.equals(jobType) || AutoJobTypeEnum.AUTOJOB_SQUINCH.equals(jobType) || AutoJobTypeEnum.AUTOJOB_DOC_PREVIEW.equals(jobType)
				|| AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_DOC.equals(jobType)) {
			controlGroup.addPropertyData(popupFolioVersion);
		}

		ITypedPropertyData<Boolean> cbJobsContVar = FACTORY
				.createBooleanData(DefaultPropertyId.valueOf("jobsForContentVariants"));
		setControlSize(cbJobsContVar);
		cbJobsContVar.setDefaultName(
				resourceMgr.getText(SelectJobSettingsResId.CreateJobsForContentVariants));
		cbJobsContVar.setValue(false);
		// The checkbox starts as false, so job types that never show it create jobs only for each
		// document's own content variant.
		if (AutoJobTypeEnum.AUTOJOB_DOC_PDF.equals(jobType)
				|| AutoJobTypeEnum.AUTOJOB_COLLECT_FOR_OUTPUT.equals(jobType)
				|| AutoJobTypeEnum.AUTOJOB_SQUINCH.equals(jobType)) {
			controlGroup.addPropertyData(cbJobsContVar);
		}

		ITypedPropertyData<Boolean> cbCollectIntoOnePdf = FACTORY.createBooleanData(DefaultPropertyId.valueOf("collectIntoOnePdf"));
		setControlSize(cbCollectIntoOnePdf);
		cbCollectIntoOnePdf.setDefaultName(resourceMgr.getText(SelectJobSettingsResId.CollectIntoOnePdf));
		cbCollectIntoOnePdf.setNeverLightWay(true);
		cbCollectIntoOnePdf.setValue(false);
		// Read-only with zero or one document, since collecting into one PDF needs several
		// documents.
		cbCollectIntoOnePdf.setReadOnly(docKeys.size()<=1);
		if (AutoJobTypeEnum.AUTOJOB_DOC_PDF.equals(jobType)) {
			controlGroup.addPropertyData(cbCollectIntoOnePdf);
		}

		// The callback acts only on OK and wraps job creation in a Runnable run under a progress
		// dialog; the count it returns picks the final message.
		IPopupWindowView dialog = simpleDialog.showCustomDialog(getDialogTitle(jobType), mainGroup,
				AbstractSimpleDialog.OK_CANCEL, type -> {
					if (IPEDialog.ButtonId.OK.equals(type)) {
						Runnable createPDFJobsTask = () -> {
							int jobsCount = createAutomatJobs(docKeys, jobType, jobsSettingsTableData,
									popupFolioVersion, cbJobsContVar, cbCollectIntoOnePdf);
							String msg = getJobsCreatedMsg(jobsCount);
							simpleDialog.showMsg(msg);
						};
						simpleDialog.showProgressDialog(getDialogTitle(jobType),
								getProgressMainText(jobType), null, createPDFJobsTask);
					}
				});
		// The listener is built after the dialog exists because it toggles the dialog's OK button.
		// It is registered on both the table and the folio popup.
		IPropertyChangeListener listener = createPropertyChangeListener(jobType,
				jobsSettingsTableData, dialog);
		jobsSettingsTableData.addPropertyChangeListener(listener);
		popupFolioVersion.addPropertyChangeListener(listener);
		// Fired once by hand so OK starts in the right state, e.g. disabled for a PDF job while no
		// settings row is selected.
		listener.propertyChanged(new PEPropertyChangeEvent(jobsSettingsTableData, true));
	}

	/**
	 * && binds tighter than ||, so OK is enabled when a non-empty selection exists, or when the
	 * type is squinch or refresh-layout whatever the selection.
	 */
	private IPropertyChangeListener createPropertyChangeListener(AutoJobTypeEnum jobType,
			IDataLoaderPropertyData<StructuredDataTO> jobsSettingsTableData, IPopupWindowView<?> dialog) {
		return event -> {
			boolean enable = jobsSettingsTableData.getValue() != null
					&& !jobsSettingsTableData.getValue().isEmpty()
					|| AutoJobTypeEnum.AUTOJOB_SQUINCH.equals(jobType)
					|| AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_DOC.equals(jobType);
			dialog.setEnabled(IPEDialog.ButtonId.OK, enable);
		};
	}

	/**
	 * Returns the total number of jobs created. A ComoException is logged and rethrown as
	 * ComoRuntimeException, so no count is returned when any step fails. The single descriptor is
	 * mutated in place: folio version once, then the settings key, priority and per-variant keys
	 * before each provider call.
	 */
	private int createAutomatJobs(List<DokKeyObj> docKeys, AutoJobTypeEnum jobType,
			IDataLoaderPropertyData<StructuredDataTO> jobsSettingsTableData,
			IPopupPropertyData<PavKeyObj> popupFolioVersion, ITypedPropertyData<Boolean> cbJobsContVar,
			ITypedPropertyData<Boolean> cbCollectIntoOnePdf) {
		int count = 0;
		try {
			AutoJobDescriptor desc = provider.createAutoJobDescriptor(jobType);
			desc.setParam(popupFolioVersion.getValue());

			// A null table value gives an empty list, which takes the else branch below and
			// creates jobs without any settings parameter.
			List<JseData> jseDatas = jobsSettingsTableData.getValue() != null
					? provider.loadSelectedJse(jobsSettingsTableData.getValue())
					: Collections.emptyList();
			List<DokData> docDatas = provider.loadDokData(docKeys);
			// Collectors.toMap throws IllegalStateException on duplicate keys, so each loaded
			// document must yield a distinct key.
			Map<DokKeyObj, DokData> dokDatasByKey = docDatas.stream().collect(Collectors.toMap(DokData::createKeyObj, Function.identity()));
			// Workflow entries for all documents are loaded once here and searched per document
			// variant in createContentVariantsJobs.
			List<WobData> workflowObjects = provider.loadWorkflowOfObjects(provider.createTypedKeys(docKeys));
			if (!jseDatas.isEmpty()) {
				for (JseData jseData : jseDatas) {
					desc.setParam(jseData.createKeyObj());
					AquKeyObj collectedPdfsJobKey = null;
					// The collected-PDF job for a settings row is created before the per-document
					// jobs, and its key is passed to them.
					if (Boolean.TRUE.equals(cbCollectIntoOnePdf.getValue())) {
						// the collected pdf job gets a lower priority (not below very low)
						// so that jobs for separate objects are finished first
						short prio = (short) Math.max(jseData.getJsepris() - 1, AutoJobPriorityEnum.AJSPrio_VeryLow.value);
						desc.setPriority(prio);
						collectedPdfsJobKey = provider.createCollectedPdfsJob(dokDatasByKey, desc);
						// any case we increment count, since we created at least one job
						count++;
					}
					// Per-document jobs use the settings row's priority, replacing the value set
					// for the collected job.
					desc.setPriority(jseData.getJsepris());
					count += createContentVariantsJobs(jobType, docDatas, desc, workflowObjects,
							cbJobsContVar, collectedPdfsJobKey);
				}
			} else {
				// With no settings rows, documents are processed once with whatever priority the
				// descriptor was created with.
				count += createContentVariantsJobs(jobType, docDatas, desc,
						workflowObjects, cbJobsContVar, null);
			}

			return count;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * @return jobs count
	 */
	private int createContentVariantsJobs(AutoJobTypeEnum jobType, List<DokData> docDatas,
			AutoJobDescriptor desc, List<WobData> workflowObjects, ITypedPropertyData<Boolean> cbJobsContVar,
			AquKeyObj collectedPdfsJobKey) throws ComoException {
		// For each document this gathers layout variant keys, sets variant, content-variant and
		// status parameters on the shared descriptor, and sums the counts the provider returns.
		int count = 0;
		for (DokData dokData : docDatas) {

			ArrayList<DvaKeyObj> dvaKeys = new ArrayList<>();

			// Document-correction jobs cover every stored layout variant of the document; other
			// types use only the document's own variant key, so an empty variant array produces no
			// jobs for that document.
			if (AutoJobTypeEnum.AUTOJOB_DOC_CORRECTION.equals(jobType)) {
				DvaData[] docLayVars = provider.loadDocumentVariants(dokData.createKeyObj());
				dvaKeys.addAll(Arrays.stream(docLayVars).map(DvaData::createKeyObj).toList());
			} else {
				dvaKeys.add(new DvaKeyObj(dokData.getDokdvakeyi()));
			}

			for (DvaKeyObj dvaKey : dvaKeys) {
				desc.setParam(dvaKey);
				// The content-variant parameter is always the document's own key, even when
				// further content variants are collected below.
				desc.setParam(new KavKeyObj(dokData.getDokkavkeyi()));

				// Looks up the workflow entry by both document key and content-variant key. The
				// first match wins, and with no match the shared descriptor holds no status
				// parameter, not the one an earlier document set.
				Optional<WobData> wobOp = workflowObjects.stream().filter(
						wob -> wob.getWobobjkeyi() == dokData.getDokkeyi() && wob.getWobvarkeyi() == dokData.getDokkavkeyi())
						.findFirst();
				if (wobOp.isPresent()) {
					desc.setParam(new StaKeyObj(wobOp.get().getWobstakeys()));
				} else {
					desc.removeParam(StaKeyObj.class);
				}

				// A set lets collectContentVariants add variants without duplicating the
				// document's own one.
				Set<KavKeyObj> contentVariants = new HashSet<>();
				contentVariants.add(new KavKeyObj(dokData.getDokkavkeyi()));

				if (Boolean.TRUE.equals(cbJobsContVar.getValue())) {
					// add the further content variants of the document
					provider.collectContentVariants(dokData.createKeyObj(), contentVariants);
				}
				// The provider decides how many jobs one call creates; that number is added to the
				// running count.
				count += provider.createContentVariantJobs(jobType, contentVariants, desc, collectedPdfsJobKey);
			}
		}
		return count;
	}

	/**
	 * Turns the loaded folio versions into popup options labelled with their names, in load order.
	 * The first option becomes the fallback preselection. A load failure is rethrown unchecked and
	 * aborts building the dialog.
	 */
	private List<IPropertyOption<PavKeyObj>> createFolioVersionsOptions() {
		ArrayList<IPropertyOption<PavKeyObj>> retval = new ArrayList<>();
		try {
			PavData[] pavDatas = provider.loadFolioVersions();
			for (PavData pavData : pavDatas) {
				retval.add(new PropertyOption<PavKeyObj>(pavData.getPavbezc(), pavData.createKeyObj()));
			}
			return retval;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Job types without a case get an empty message.
	 */
	private String getMainMessage(AutoJobTypeEnum jobType) {
		String text;
		switch (jobType) {
		case AUTOJOB_DOC_PDF, AUTOJOB_COLLECT_FOR_OUTPUT -> text = resourceMgr.getText(SelectJobSettingsResId.CreatePDFJobsMessage);
		case AUTOJOB_LAGO_MOBILE_DOC_EXPORT -> text = resourceMgr.getText(TasksResId.LagoMobileExportTask_JseDlg_Message);
		case AUTOJOB_DOC_CORRECTION -> text = resourceMgr.getText(TasksResId.CreateEproofJobSettingsMessage);
		case AUTOJOB_DOC_CERTIFIED -> text = resourceMgr.getText(TasksResId.CreateCertifiedDocumentJobSettingsMessage);
		case AUTOJOB_SQUINCH -> text = resourceMgr.getText(TasksResId.CreateSquinchJobSettingsMessage);
		case AUTOJOB_DOC_PREVIEW -> text = resourceMgr.getText(TasksResId.CreateDocumentPreviewJobSettingsMessage);
		case AUTOJOB_REFRESH_LAYOUT_DOC -> text = resourceMgr.getText(TasksResId.CreateRefreshLayoutDocJobSettingsMessage);
		case AUTOJOB_PLANNING_PROOF -> text = resourceMgr.getText(TasksResId.CreatePlanningEProofJobSettingsMessage);
		case AUTOJOB_DOC_CERTIFIED_PLANNING -> text = resourceMgr.getText(TasksResId.CreatePlanningCertDocJobSettingsMessage);
		default -> text = "";
		}
		return text;
	}

	/**
	 * The title is used both for the settings dialog and for the progress dialog.
	 */
	private String getDialogTitle(AutoJobTypeEnum jobType) {
		String text;
		switch (jobType) {
		case AUTOJOB_DOC_PDF -> text = resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_PDF_EXPORT_JOBS.getBlockTextId());
		case AUTOJOB_COLLECT_FOR_OUTPUT -> text = resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_COLLECT_FOR_OUTPUT_JOBS.getBlockTextId());
		case AUTOJOB_LAGO_MOBILE_DOC_EXPORT -> text = resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_LAGO_MOBILE_DOC_EXPORT_JOBS.getBlockTextId());
		case AUTOJOB_DOC_CORRECTION -> text = resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_E_PROOF_JOBS.getBlockTextId());
		case AUTOJOB_DOC_CERTIFIED -> text = resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_CERTIFIED_DOCUMENT_JOBS.getBlockTextId());
		case AUTOJOB_SQUINCH -> text = resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_SQUINCH_JOBS.getBlockTextId());
		case AUTOJOB_DOC_PREVIEW -> text = resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_DOCUMENT_PREVIEW_JOBS.getBlockTextId());
		case AUTOJOB_REFRESH_LAYOUT_DOC -> text = resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_REFRESH_LAYOUT_DOC_JOBS.getBlockTextId());
		case AUTOJOB_PLANNING_PROOF -> text = resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_PLANNING_E_PROOF_JOBS.getBlockTextId());
		case AUTOJOB_DOC_CERTIFIED_PLANNING -> text = resourceMgr.getText(PimDocumentToolbarConfigItem.ACTION_CREATE_PLANNING_CERT_DOC_JOBS.getBlockTextId());
		default -> text = "";
		}
		return text;
	}

	/**
	 * Text shown in the progress dialog while jobs are created; unmatched types get an empty
	 * string.
	 */
	private String getProgressMainText(AutoJobTypeEnum jobType) {
		String text;
		switch (jobType) {
		case AUTOJOB_DOC_PDF -> text = resourceMgr.getText(TasksResId.CreatePDFExportJobsProgress);
		case AUTOJOB_COLLECT_FOR_OUTPUT -> text = resourceMgr.getText(TasksResId.CreateCollectForOutputJobsProgress);
		case AUTOJOB_LAGO_MOBILE_DOC_EXPORT -> text = resourceMgr.getText(TasksResId.CreateLagoMobileDocExportJobsProgress);
		case AUTOJOB_DOC_CORRECTION -> text = resourceMgr.getText(TasksResId.CreateEProofJobsProgress);
		case AUTOJOB_DOC_CERTIFIED -> text = resourceMgr.getText(TasksResId.CreateCertifiedDocumentJobsProgress);
		case AUTOJOB_SQUINCH -> text = resourceMgr.getText(TasksResId.CreateSquinchJobsProgress);
		case AUTOJOB_DOC_PREVIEW -> text = resourceMgr.getText(TasksResId.CreateDocumentPreviewJobsProgress);
		case AUTOJOB_REFRESH_LAYOUT_DOC -> text = resourceMgr.getText(TasksResId.CreateRefreshLayoutDocJobsProgress);
		case AUTOJOB_PLANNING_PROOF -> text = resourceMgr.getText(TasksResId.CreatePlanningEProofProgress);
		case AUTOJOB_DOC_CERTIFIED_PLANNING -> text = resourceMgr.getText(TasksResId.CreatePlanningCertDocProgress);
		default -> text = "";
		}
		return text;
	}

	/**
	 * Picks one of three texts by count. For more than one job, "{0}" in the text is replaced by
	 * the number, e.g. 5 gives the "many" text with 5 filled in.
	 */
	private String getJobsCreatedMsg(int jobsCount) {
		String text;
		switch (jobsCount) {
		case 0 -> text = resourceMgr.getText(SelectJobSettingsResId.JobsGeneratedNone);
		case 1 -> text = resourceMgr.getText(SelectJobSettingsResId.JobsGeneratedOne);
		default -> {
			text = resourceMgr.getText(SelectJobSettingsResId.JobsGeneratedMany);
			text = StringTools.searchAndReplace(text, "{0}", Integer.toString(jobsCount));
		}
		}
		return text;
	}

	/**
	 * A null control is ignored. Label width and width are always applied, while the fixed height
	 * is applied only to non-boolean controls.
	 */
	private void setControlSize(IFComponent control) {
		if (control != null) {
			control.setLabelWidth(LABEL_WIDTH);
			control.setWidth(CONTROL_WIDTH);
			// boolean controls keep their own height
			if (!(control instanceof ITypedPropertyData) || !PropertyValueTypeEnum.BOOLEAN.equals(
					((ITypedPropertyData<?>) control).getPropertyValueType())) {
				control.setHeight(CONTROL_HEGHT);
			}
		}
	}

}
