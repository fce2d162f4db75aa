/*
 * Backs a property-editor dialog that collects the settings for a job producing PDF, Postscript or
 * squinch output, either for catalog variants or for a list of documents. The constructor that is
 * called fixes the mode. init then builds and registers the editable properties, restoring their
 * defaults from stored preferences. Listeners keep dependent fields current: a job-type change
 * reloads the job-setting choices, and the select-all flag decides whether the folio version can
 * be edited. saveChanges reads the values, records them as preferences, passes the job request to
 * the data provider and then persists the preferences.
 */
package com.drasalor.lago.lfc.interaction.pdfjob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolderHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.FolioFlags;
import com.drasalor.lago.resources.enums.AutoJobTypeEnumResId;
import com.drasalor.lago.resources.enums.SelectJobSettingsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class CreatePDFJobModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
	ICreatePDFJobDataProvider dataProvider;
	private IPropertyDataFactory factory;
	private final KatKeyObj katKey;

	private IPopupPropertyData<AutoJobTypeEnum> typePopup;
	private IPopupPropertyData<JseKeyObj> jobTypePopup;
	private IPopupPropertyData<PavKeyObj> paginaVersionPopup;
	private IPropertyData<Boolean> cbContentVariants;
	private IPropertyData<Boolean> selectAllPaginaVersions;

	private ResourceMgr resMgr;
	private RightsChecker rightsChecker;
	private String userName;

	private List<DokKeyObj> documentKeys;
	private List<KavKeyObj> kavKeys;

	//Editor Modus
	private boolean catVarExport;
	/**
	 * Set only by the document constructor; when true, the job type is fixed to squinch and no job
	 * setting is loaded or required.
	 */
	private boolean squinchExport;
	private Locale locale;

	/**
	 * Both constructors give it the same key over the provider's preference holder, so the
	 * defaults read in init are the values written by an earlier saveChanges.
	 */
	private PreferencesHolderHelper prefHelper;

	/**
	 * Variant mode: catVarExport is set, the job type is fixed to variant PDF, and jobs are
	 * created for kavKeys; documentKeys stays null.
	 */
	public CreatePDFJobModel(ICreatePDFJobDataProvider dataProvider, Locale locale, KatKeyObj catalogKey, RightsChecker rightsChecker, List<KavKeyObj> kavKeys, String userName) {
		this.dataProvider = dataProvider;
		factory = IF.getPropertyDataFactory();
		resMgr = ResourceMgr.getInstance(locale);
		this.locale = locale;
		this.katKey = catalogKey;
		this.kavKeys = kavKeys;
		this.catVarExport = true;
		this.rightsChecker = rightsChecker; 
		this.userName = userName;
		prefHelper = new PreferencesHolderHelper("CreatePDFJobModel", dataProvider.getPrefsHolder());
	}
	
	/**
	 * Document mode: catVarExport stays false, squinchExport chooses between a fixed squinch job
	 * and a PDF/Postscript choice, and kavKeys stays null.
	 */
	public CreatePDFJobModel(ICreatePDFJobDataProvider dataProvider, Locale locale, KatKeyObj catalogKey, RightsChecker rightsChecker, String userName,List<DokKeyObj> documentKeys, boolean squinchExport) {
		this.dataProvider = dataProvider;
		this.factory = IF.getPropertyDataFactory();
		this.resMgr = ResourceMgr.getInstance(locale);
		this.locale = locale;
		this.katKey = catalogKey;
		this.rightsChecker = rightsChecker;
		this.userName = userName;
		this.documentKeys = documentKeys;
		this.squinchExport = squinchExport;
		prefHelper = new PreferencesHolderHelper("CreatePDFJobModel", dataProvider.getPrefsHolder());
	}

	@Override
	public void init() {
		try {
			typePopup = factory.createPopupPropertyData(CreatePDFJobPropertyId.JobType,
					AutoJobTypeEnum.class);
			typePopup.setDefaultName(resMgr.getText(SelectJobSettingsResId.SelJobSettingsDlg_selJobTypeLabel));
			List<IPropertyOption<AutoJobTypeEnum>> jobTypeOptions = new ArrayList<IPropertyOption<AutoJobTypeEnum>>();
			// In variant and squinch mode the single option is preselected and read-only, so only
			// the document PDF/Postscript mode offers a real choice.
			if (catVarExport) {
				jobTypeOptions.add(new PropertyOption(resMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_PDF_FOR_CAT_VAR),
						AutoJobTypeEnum.AUTOJOB_VARIANT_PDF));
				typePopup.setPropertyOptions(jobTypeOptions);
				typePopup.setValue(AutoJobTypeEnum.AUTOJOB_VARIANT_PDF);
				typePopup.setReadOnly(true);
			} else {
				if (squinchExport) {
					jobTypeOptions.add(new PropertyOption(resMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_SQUINCH),
							AutoJobTypeEnum.AUTOJOB_SQUINCH));
					typePopup.setPropertyOptions(jobTypeOptions);
					typePopup.setValue(AutoJobTypeEnum.AUTOJOB_SQUINCH);
					typePopup.setReadOnly(true);
				} else {
					jobTypeOptions.add(new PropertyOption("PDF", AutoJobTypeEnum.AUTOJOB_DOC_PDF));
					jobTypeOptions.add(new PropertyOption("Postscript", AutoJobTypeEnum.AUTOJOB_DOC_POSTSCRIPT));
					typePopup.setPropertyOptions(jobTypeOptions);

					// The stored short code of the last job type, falling back to the PDF code, is
					// turned back into the enum.
					int defaultValKey = prefHelper.getPropertyValue(CreatePDFJobPropertyId.JobType,
							AutoJobTypeEnum.AUTOJOB_DOC_PDF.value);
					typePopup.setValue(AutoJobTypeEnum.getEnum((short) defaultValKey));
				}
			}
			registerPropertyData(typePopup);
			// Added after the initial value is set, so later job-type changes rebuild the
			// job-setting options from the new type.
			typePopup.addPropertyChangeListener(new IPropertyChangeListener() {
				@Override
				public void propertyChanged(PEPropertyChangeEvent event) {
					loadJobTypes();
				}
			});

			jobTypePopup = factory.createPopupPropertyData(CreatePDFJobPropertyId.SettingsTable,
					JseKeyObj.class);
			jobTypePopup.setDefaultName(resMgr.getText(SelectJobSettingsResId.JobSetting));
			// Squinch jobs take no job setting, so that popup stays empty and read-only. Otherwise
			// its options are loaded now, which needs typePopup to already hold its value, and a
			// choice is made mandatory.
			if (!squinchExport) {
				loadJobTypes();
				jobTypePopup
						.addValidator(new MandatoryValidator<>(locale, resMgr.getText(SelectJobSettingsResId.ChooseJobSetting)));
			} else {
				jobTypePopup
						.setReadOnly(true);
			}

			registerPropertyData(jobTypePopup);

			selectAllPaginaVersions = factory.createBooleanData(CreatePDFJobPropertyId.SelectMatchingPaginaVersion);
			selectAllPaginaVersions.setDefaultName(resMgr.getText(SelectJobSettingsResId.SelAllPaginaVersions));
			selectAllPaginaVersions.setValue(false);
			registerPropertyData(selectAllPaginaVersions);
			// Select-all is editable only in variant mode, where its stored value is restored; in
			// the other modes it stays false and read-only.
			if (catVarExport) {
				selectAllPaginaVersions.setReadOnly(false);
				boolean defaultVal = false;
				defaultVal = prefHelper.getPropertyValue(CreatePDFJobPropertyId.SelectMatchingPaginaVersion, defaultVal);
				selectAllPaginaVersions.setValue(defaultVal);
			} else
				selectAllPaginaVersions.setReadOnly(true);
			
			paginaVersionPopup = factory.createPopupPropertyData(CreatePDFJobPropertyId.PaginaVersion,
					PavKeyObj.class);
			List<IPropertyOption<PavKeyObj>> paginaVersionOptions = new ArrayList<IPropertyOption<PavKeyObj>>();
			// The version choices are the catalog's folio versions, each labelled with its
			// getPavbezc text.
			PavData[] folioVersions = dataProvider.getFolioVersions(katKey);
			for (PavData f : folioVersions) {
				paginaVersionOptions.add(new PropertyOption(f.getPavbezc(), f.createKeyObj()));
			}
			paginaVersionPopup.setPropertyOptions(paginaVersionOptions);
			paginaVersionPopup.setDefaultName(resMgr.getText(SelectJobSettingsResId.SelJobSettingsDlg_selFolioLabel));

			// The stored key falls back to the first folio version's key and is applied only if it
			// is still among the options. For example, a stored 12 with options keyed 3 and 4
			// leaves the popup without a value.
			int defaultValKey = prefHelper.getPropertyValue(CreatePDFJobPropertyId.PaginaVersion,
					folioVersions[0].getPavkeyi());
			if (paginaVersionPopup.getPropertyOptions().stream().map(o -> o.getData()).anyMatch(p -> (p.getPavkeyi() == defaultValKey))) {
				paginaVersionPopup.setValue(new PavKeyObj(defaultValKey));
			}
			
			registerPropertyData(paginaVersionPopup);

			cbContentVariants = factory.createBooleanData(CreatePDFJobPropertyId.CBContentVariants);
			cbContentVariants.setDefaultName(resMgr.getText(SelectJobSettingsResId.CreateJobsForContentVariants));
			registerPropertyData(cbContentVariants);
			// The content-variants flag is forced to false and read-only in variant mode; in
			// document mode it is restored from the preferences.
			if (catVarExport) {
				cbContentVariants.setReadOnly(true);
				cbContentVariants.setValue(false);
			} else {
				boolean defaultVal = false;
				defaultVal = prefHelper.getPropertyValue(CreatePDFJobPropertyId.CBContentVariants, defaultVal);
				cbContentVariants.setValue(defaultVal);
			}

			// The folio version is editable only while select-all is off, and the listener keeps
			// that in sync. saveChanges uses this read-only flag to choose how variant jobs are
			// split.
			paginaVersionPopup.setReadOnly(selectAllPaginaVersions.getValue());
			selectAllPaginaVersions.addPropertyChangeListener((evrt) -> {
				paginaVersionPopup.setReadOnly(selectAllPaginaVersions.getValue());
			});
		} catch (ComoException e) {
			// init declares no checked exception, so provider failures surface as unchecked
			// exceptions.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Rebuilds the job-setting choices for the current job type, limited to the clusters the
	 * rights checker makes accessible, and selects a default.
	 */
	private void loadJobTypes() {
		try {
			// In variant mode the settings are always requested for the document PDF type, not for
			// the variant value that typePopup holds.
			AutoJobTypeEnum autoJobType = AutoJobTypeEnum.AUTOJOB_DOC_PDF;
			if (!catVarExport)
				autoJobType = typePopup.getValue();
			List<JseData> jseData = dataProvider.loadJobSettings(autoJobType, rightsChecker.getAccessibleClusters()); 
			List<IPropertyOption<JseKeyObj>> jseOptions = new ArrayList<>();
			for (JseData j : jseData) {
				// The label gets the jsewrkc text as a suffix only when that text is non-empty;
				// for example "Standard" with "W1" becomes "Standard - W1".
				String automatName = "";
				if (!j.getJsewrkc().isEmpty())
					automatName = automatName + " - " + j.getJsewrkc();
				jseOptions.add(new PropertyOption(j.getJsebezc() + automatName, j.createKeyObj()));
			}
			

			jobTypePopup.setPropertyOptions(jseOptions);
			// The default is the first entry unless the stored key is still in the list. An empty
			// list clears the value, which the mandatory validator then reports.
			if (!jseData.isEmpty()) {
				JseKeyObj defaultVal = jseData.get(0).createKeyObj();
				int defaultValKey = prefHelper.getPropertyValue(CreatePDFJobPropertyId.SettingsTable, defaultVal.getJsekeyi());
				if (jseData.stream().anyMatch(j -> j.createKeyObj().getJsekeyi() == defaultValKey))
					defaultVal = new JseKeyObj(defaultValKey);
				jobTypePopup.setValue(defaultVal);
			} else {
				jobTypePopup.setValue(null);
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Always returns SettingsTable, whatever changed, because a job-type change rebuilds that
	 * property's options.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		List<IPropertyId> changedProps = new ArrayList<>();
		changedProps.add(CreatePDFJobPropertyId.SettingsTable);
		return changedProps;
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		List<IPropertyId> allProps = new ArrayList<>();
		allProps.add(CreatePDFJobPropertyId.JobType);
		allProps.add(CreatePDFJobPropertyId.SettingsTable);
		allProps.add(CreatePDFJobPropertyId.PaginaVersion);
		allProps.add(CreatePDFJobPropertyId.CBContentVariants);
		allProps.add(CreatePDFJobPropertyId.SelectMatchingPaginaVersion);
		return allProps;
	}

	@Override
	public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		AutoJobTypeEnum autoJobType = typePopup.getValue();
		// Stored as the short code that init turns back into the enum.
		prefHelper.setPropertyValue(CreatePDFJobPropertyId.JobType, autoJobType.value);
		PavKeyObj pavKey = paginaVersionPopup.getValue();
		boolean isCreateForContentVariants = cbContentVariants.getValue();
		prefHelper.setPropertyValue(CreatePDFJobPropertyId.CBContentVariants, isCreateForContentVariants);

		JseKeyObj jseKey = jobTypePopup.getValue();
		// The setting key is null in squinch mode or when no settings exist; the previously stored
		// key is then kept.
		if (jseKey != null)
			prefHelper.setPropertyValue(CreatePDFJobPropertyId.SettingsTable, jseKey.getJsekeyi());

		if (catVarExport) {
			// Select-all is off, so one job covers all kavKeys with the chosen version; that
			// version may be null if no stored key matched.
			if (!paginaVersionPopup.isReadOnly()) {
				if (pavKey != null)
					prefHelper.setPropertyValue(CreatePDFJobPropertyId.PaginaVersion, pavKey.getPavkeyi());
				dataProvider.createVariantPDFJob(jseKey, kavKeys, katKey, autoJobType, pavKey, userName);
			} else {
				// Select-all is on, so each variant gets its own job or jobs, based on which
				// catalog folio versions that variant has.
				if (Boolean.TRUE.equals(selectAllPaginaVersions.getValue())) {
					PavData[] folioVersions = dataProvider.getFolioVersions(katKey);
					KavData[] kavs = dataProvider.loadAll(kavKeys.toArray(KavKeyObj[]::new),KavData.class);
					for(KavData kav : kavs) {
						var kavFolios = Arrays.stream(dataProvider.getFolioVersions(kav.createKeyObj()))
								.map(PavData::getPavkeyi)
								.collect(Collectors.toSet());
						List<KavKeyObj> kavkeyList = new ArrayList<>();
						kavkeyList.add(kav.createKeyObj());
						boolean found = false;
						// Takes the first catalog version flagged non-global that the variant also
						// has. For example, with catalog versions 5 (non-global), 6 and 7 (flag
						// 0), a variant holding {5} gets one job for 5.
						for(PavData pav : folioVersions) {
							if(pav.getPavflgi() == FolioFlags.PAVFLAG_NONGLOBAL.value && kavFolios.contains(pav.getPavkeyi())) {
								found = true;
								dataProvider.createVariantPDFJob(jseKey, kavkeyList, katKey, autoJobType, pav.createKeyObj(), userName);
								break;
							}
						}
						// With no matching non-global version, one job is created per catalog
						// version whose flag is 0. For example, a variant holding {6, 7} gets jobs
						// for 6 and 7.
						if(!found) {
							for(PavData pav : folioVersions) {
								if(pav.getPavflgi() == 0)
									dataProvider.createVariantPDFJob(jseKey, kavkeyList, katKey, autoJobType, pav.createKeyObj(), userName);
							}
						}
					}
				}
			}
			// Stored after either variant branch, so the next dialog opens with the same
			// select-all state.
			prefHelper.setPropertyValue(CreatePDFJobPropertyId.SelectMatchingPaginaVersion, selectAllPaginaVersions.getValue());
		} else {
			// In document mode the documentKeys are passed on; the squinch call takes no job
			// setting.
			if (squinchExport) {
				dataProvider.createSquinchJob(documentKeys, autoJobType, pavKey, isCreateForContentVariants, userName);
			} else { 
				dataProvider.createDocPostscriptJob(documentKeys, jseKey, autoJobType, pavKey, isCreateForContentVariants, userName);
			}
		}

		// The preferences are persisted only after the job calls return, so if a job call throws,
		// the values set above are not saved.
		dataProvider.saveUserConfig(prefHelper.getPreferencesString());
		return "";
	}
}
