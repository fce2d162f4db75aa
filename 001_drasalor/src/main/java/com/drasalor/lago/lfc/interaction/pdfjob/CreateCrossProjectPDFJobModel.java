/*
 * Builds a property-editor form for creating PDF jobs over several projects: a job-setting popup,
 * a sortable list assigning KatData projects, a PavKeyObj popup for the project in focus and a
 * checkbox that switches to automatic folio choice. init creates and registers these controls and
 * must run before any listener or saveChanges call. After that, change events from the list and
 * popup drive the handlers, which keep the focused project, its option list and the per-project
 * choices in shared fields. saveChanges stores preferences, groups the variants of the assigned
 * projects by KvtKeyObj and asks the data provider to create one job per group.
 */
package com.drasalor.lago.lfc.interaction.pdfjob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.automatjobs.AutoJobInfoBuilder;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolderHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.FolioFlags;
import com.drasalor.lago.resources.enums.SelectJobSettingsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CreateCrossProjectPDFJobModel extends DefaultPEModel implements IRemotelyAccessedPEModel, IPropertyChangeListener {

    /**
     * Source of every load, folio lookup, job creation and user-config save done by this model.
     */
    ICreatePDFJobDataProvider dataProvider;
    private IPropertyDataFactory factory;

    /**
     * Key of the project the dialog was opened for; it seeds the initial assignment and selects
     * which projects are offered.
     */
    private final KatKeyObj katKey;
    private IPopupPropertyData<JseKeyObj> jobSettingPopup;

    private ResourceMgr resMgr;
    private RightsChecker rightsChecker;

    private String userName;

    /**
     * Variant keys given by the caller; their KvtKeyObj values limit which variants of each
     * assigned project are looked up when collecting job parameters.
     */
    private List<KavKeyObj> kavKeys;

    private Locale locale;

    private PreferencesHolderHelper prefHelper;

    private IPopupPropertyData<PavKeyObj> paginaVersionForProjectPopup;

    private IListPropertyData<KatData> projectAssignmentEditor;

    /**
     * Folio chosen by the user per project, written by handlePaginaForProjectChange and read both
     * when the popup is refilled and at save time, so a choice survives switching focus to another
     * project and back.
     */
    private Map<KatKeyObj, PavKeyObj> pavForKat = new HashMap<>();

    /**
     * Options last built for katForUpdPavPopup; kept after the popup is emptied, so it can still
     * hold the previous project's list.
     */
    private ArrayList<IPropertyOption<PavKeyObj>> paginaVersionOptions = new ArrayList<>();

    /**
     * Project whose folios the popup currently lists; null until a project is selected or added.
     */
    private KatData katForUpdPavPopup;

    private ITypedPropertyData<Boolean> selectMatchingPaginaVersionsCB;

    /**
     * Mirror of the checkbox value; while true the popup is emptied and read-only.
     */
    private boolean doSetFolioVersionValues;

    /**
     * Snapshot of the assigned list from the previous change, used to work out which projects were
     * newly added.
     */
    private List<KatData> currentlyAssignedProjects;

    public CreateCrossProjectPDFJobModel(ICreatePDFJobDataProvider dataProvider, Locale locale, KatKeyObj catalogKey,
                                         RightsChecker rightsChecker, List<KavKeyObj> kavKeys, String userName) {
        this.dataProvider = dataProvider;
        factory = IF.getPropertyDataFactory();
        resMgr = ResourceMgr.getInstance(locale);
        this.locale = locale;
        this.katKey = catalogKey;
        this.kavKeys = kavKeys;
        this.rightsChecker = rightsChecker;
        this.userName = userName;
        // Preferences are stored under this fixed key, so every instance of the model shares the
        // remembered job setting and checkbox value.
        this.prefHelper = new PreferencesHolderHelper("CreateCrossProjectPDFJobModel", this.dataProvider.getPrefsHolder());
    }

    @Override
    public void init() {
        jobSettingPopup = factory.createPopupPropertyData(CreatePDFJobPropertyId.SettingsTable, JseKeyObj.class);
        jobSettingPopup.setDefaultName(resMgr.getText(SelectJobSettingsResId.JobSetting));
        // Options and the remembered default are filled before the mandatory validator and
        // registration.
        loadJobTypes();
        jobSettingPopup.addValidator(new MandatoryValidator<>(locale, resMgr.getText(SelectJobSettingsResId.ChooseJobSetting)));
        registerPropertyData(jobSettingPopup);

        paginaVersionForProjectPopup = factory.createPopupPropertyData(CreatePDFJobPropertyId.PaginaForProject, PavKeyObj.class);
        paginaVersionForProjectPopup.setDefaultName(resMgr.getText(SelectJobSettingsResId.SelJobSettingsDlg_selFolioLabel));
        paginaVersionForProjectPopup.setReadOnly(true);
        paginaVersionForProjectPopup.addPropertyChangeListener(this);
        registerPropertyData(paginaVersionForProjectPopup);


        projectAssignmentEditor = factory.createListPropertyData(CreatePDFJobPropertyId.ProjectAssignmentEditor);
        projectAssignmentEditor.setControlType(ControlType.ASSIGNMENT_SORTABLE);
        projectAssignmentEditor.setDragAllowed(true);
        projectAssignmentEditor.setDropAllowed(true);
        projectAssignmentEditor.setVisible(false);
        registerPropertyData(projectAssignmentEditor);

        projectAssignmentEditor.setEnabled(true);
        projectAssignmentEditor.setVisible(true);

        // Selection changes in the list only reach the handler through this listener, since
        // propertyChanged ignores them unless they arrive as non-value events.
        projectAssignmentEditor.addSelectionChangeListener(event -> {
            if (event.getSourceId().equals(CreatePDFJobPropertyId.ProjectAssignmentEditor)) {
                handleProjectAssignmentEditorChange();
            }
        });

        try {
            // Offers every project sharing the katktykeyi of the current project; a ComoException
            // here aborts init as a runtime exception.
            List<KatData> availKatData = this.dataProvider.loadAllProjects(new KtyKeyObj(((KatData) dataProvider.load(this.katKey)).getKatktykeyi()));
            List<PropertyOption<KatData>> availableProjectsOptions = availKatData.stream().map((katData) -> {
                return new PropertyOption<KatData>(katData.getKatbezc(), katData);
            }).toList();
            this.projectAssignmentEditor.setPropertyOptions(availableProjectsOptions);
        } catch (ComoException e) {
            throw new ComoRuntimeException("Unable to load projects", e);
        }

        List<KatData> assignedProjects = new ArrayList<>();
        // The list starts with just the current project, both as value and as selection.
        if (this.dataProvider.load(this.katKey) != null && this.dataProvider.load(this.katKey) instanceof KatData katData) {
            assignedProjects.add(katData);
        }

        projectAssignmentEditor.setValue(assignedProjects);
        projectAssignmentEditor.setSelectedItems(assignedProjects);

        // The model listens itself and also through the lambda below, so one change may run
        // handleProjectAssignmentEditorChange twice; the second run finds nothing added and falls
        // through to the selection branch.
        projectAssignmentEditor.addPropertyChangeListener(this);
        projectAssignmentEditor.addChildListChangeListener(this);

        projectAssignmentEditor.addPropertyChangeListener(event -> {
            if (event.getSourceId().equals(CreatePDFJobPropertyId.ProjectAssignmentEditor)) {
               handleProjectAssignmentEditorChange();
            }
        });

        projectAssignmentEditor.addValidator(new MandatoryValidator<>(locale));

        selectMatchingPaginaVersionsCB = factory.createBooleanData(CreatePDFJobPropertyId.SelectMatchingPaginaVersion);
        selectMatchingPaginaVersionsCB.setDefaultName(resMgr.getText(SelectJobSettingsResId.SelAllPaginaVersions));

        // Toggling the checkbox rebuilds options and popup; with it on, the options become empty
        // and the popup falls back to its generic label.
        selectMatchingPaginaVersionsCB.addPropertyChangeListener(event -> {
           if (event.getSource() != null && event.getSource().getValue() != null) {
               doSetFolioVersionValues = (boolean) event.getSource().getValue();
               updatePaginaVersionOptions();
               updatePaginaVersionPopup();
           }
        });
        registerPropertyData(selectMatchingPaginaVersionsCB);
        prefHelper.getPropertyValue(CreatePDFJobPropertyId.SelectMatchingPaginaVersion, false);

        List<KatData> selKats = projectAssignmentEditor.getSelectedItems();
        // Snapshot taken before any user edit so the first change can be diffed against it.
        this.currentlyAssignedProjects = new ArrayList<>(selKats);

        // With nothing selected there is no focused project, so the popup and checkbox are locked.
        paginaVersionForProjectPopup.setReadOnly(selKats.isEmpty());
        selectMatchingPaginaVersionsCB.setReadOnly(selKats.isEmpty());

        if (!selKats.isEmpty()) {
            katForUpdPavPopup = selKats.get(0);
            updatePaginaVersionOptions();
            updatePaginaVersionPopup();
        }
    }

    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // Routes list events that are not value changes to the assignment handler and value
        // changes of the folio popup to choice tracking; all other events are ignored.
        if (isProjectAssignmentEditorEvent(event)) {
            handleProjectAssignmentEditorChange();
        } else if (isPaginaForProjectEvent(event)) {
            handlePaginaForProjectChange();
        }
    }

    private boolean isProjectAssignmentEditorEvent(PEPropertyChangeEvent event) {
        return event.getSourceId().equals(CreatePDFJobPropertyId.ProjectAssignmentEditor) && !event.isValueChanged();
    }

    private boolean isPaginaForProjectEvent(PEPropertyChangeEvent event) {
        return event.getSourceId().equals(CreatePDFJobPropertyId.PaginaForProject) && event.isValueChanged();
    }

    private void handleProjectAssignmentEditorChange() {
        // Does nothing while any of the three controls is still null, which is the case for events
        // fired during init before the checkbox exists.
        if (projectAssignmentEditor != null && selectMatchingPaginaVersionsCB != null && paginaVersionForProjectPopup != null) {

            // Diff example: old [A], new [A, B] gives added [B], so B becomes the focused project;
            // old [A, B], new [A] gives no additions and the first selected item is used instead.
            List<KatData> oldProjects = (currentlyAssignedProjects == null) ? Collections.emptyList() : currentlyAssignedProjects;
            currentlyAssignedProjects = projectAssignmentEditor.getValue();
            List<KatData> addedValues = new ArrayList<>(currentlyAssignedProjects);
            addedValues.removeAll(oldProjects);

            if (!addedValues.isEmpty()) {
                // Only the options are refreshed here; the popup label and value stay as they were
                // until a later selection-driven pass.
                katForUpdPavPopup = addedValues.get(0);
                updatePaginaVersionOptions();
            } else {
                List<KatData> selKats = projectAssignmentEditor.getSelectedItems();
                paginaVersionForProjectPopup.setReadOnly(selKats.isEmpty());
                selectMatchingPaginaVersionsCB.setReadOnly(selKats.isEmpty());
                if (!selKats.isEmpty()) {
                    katForUpdPavPopup = selKats.get(0);
                    updatePaginaVersionOptions();
                    updatePaginaVersionPopup();
                }
            }
        }
    }

    private void updatePaginaVersionOptions() {
        try {
            // An empty popup is shown when folios are chosen automatically or no project is in
            // focus.
            if (doSetFolioVersionValues || katForUpdPavPopup == null) {
                paginaVersionForProjectPopup.setPropertyOptions(Collections.emptyList());
            } else {

                PavData[] folioVersions = dataProvider.getFolioVersions(katForUpdPavPopup.createKeyObj());

                Set<String> defaultFolioNames = AutoJobInfoBuilder.getDefaultFolios();
                // Keeps the project's non-global folios whose name is not a default folio; labels
                // read "ProjA -> Folio1", joining the project's katbezc and the folio's pavbezc.
                paginaVersionOptions = new ArrayList<>(Arrays.stream(folioVersions).filter(pav -> !FolioFlags.isGlobal(pav.getPavflgi()) && !defaultFolioNames.contains(pav.getPavbezc())).map(f -> new PropertyOption<PavKeyObj>(katForUpdPavPopup.getKatbezc() + " -> " + f.getPavbezc(), f.createKeyObj())).toList());
                paginaVersionForProjectPopup.setPropertyOptions(paginaVersionOptions);
            }
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    private void updatePaginaVersionPopup() {
        if (doSetFolioVersionValues || katForUpdPavPopup == null) {
            paginaVersionForProjectPopup.setDefaultName(resMgr.getText(SelectJobSettingsResId.SelJobSettingsDlg_selFolioLabel));
        } else {

            String label = resMgr.getText(SelectJobSettingsResId.FolioVersionForProject) + " " +
                    katForUpdPavPopup.getKatbezc();
            paginaVersionForProjectPopup.setDefaultName(label);
            // A folio stored earlier for this project wins; otherwise the first option is
            // preselected, and an empty option list leaves the value unchanged.
            PavKeyObj currVal = pavForKat.get(katForUpdPavPopup.createKeyObj());
            if (currVal != null) {
                paginaVersionForProjectPopup.setValue(currVal);
            } else if (!paginaVersionOptions.isEmpty()){
                paginaVersionForProjectPopup.setValue(paginaVersionOptions.get(0).getData());
            }
        }
        // Read-only state follows only the checkbox here, regardless of whether a project is
        // selected.
        paginaVersionForProjectPopup.setReadOnly(this.doSetFolioVersionValues);
    }

    private void handlePaginaForProjectChange() {
        // Records the user's choice against the focused project; a cleared popup value leaves any
        // earlier choice in place.
        if (katForUpdPavPopup != null && paginaVersionForProjectPopup.getValue() != null) {
            pavForKat.put(katForUpdPavPopup.createKeyObj(), paginaVersionForProjectPopup.getValue());
        }
    }

    private void loadJobTypes() {
        try {
            AutoJobTypeEnum autoJobType = AutoJobTypeEnum.AUTOJOB_DOC_PDF;
            List<JseData> jseData = dataProvider.loadJobSettings(autoJobType, rightsChecker.getAccessibleClusters());
            List<IPropertyOption<JseKeyObj>> jseOptions = new ArrayList<>();
            for (JseData j : jseData) {
                // Label example: jsebezc "Print" with jsewrkc "W1" becomes "Print - W1"; an empty
                // jsewrkc gives just "Print".
                String automatName = "";
                if (!j.getJsewrkc().isEmpty()) {
                    automatName += " - " + j.getJsewrkc();
                }
                jseOptions.add(new PropertyOption<JseKeyObj>(j.getJsebezc() + automatName, j.createKeyObj()));
            }

            jobSettingPopup.setPropertyOptions(jseOptions);

            if (!jseData.isEmpty()) {
                JseKeyObj defaultVal = jseData.get(0).createKeyObj();
                // The remembered job setting key wins; the first loaded setting is only the
                // fallback when no preference exists.
                int defaultValKey = prefHelper.getPropertyValue(
                    CreatePDFJobPropertyId.SettingsTable,
                        defaultVal.getJsekeyi());
                jobSettingPopup.setValue(new JseKeyObj(defaultValKey));
            } else {
                // No accessible settings leaves the popup empty, which the mandatory validator
                // then rejects.
                jobSettingPopup.setValue(null);
            }

        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // Returns SettingsTable alone whichever property changed.
        List<IPropertyId> changedProps = new ArrayList<IPropertyId>();
        changedProps.add(CreatePDFJobPropertyId.SettingsTable);
        return changedProps;
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        // Fixed list of six ids, built independently of the controls registered in init.
        List<IPropertyId> allProps = new ArrayList<>();
        allProps.add(CreatePDFJobPropertyId.JobType);
        allProps.add(CreatePDFJobPropertyId.SettingsTable);
        allProps.add(CreatePDFJobPropertyId.PaginaVersion);
        allProps.add(CreatePDFJobPropertyId.CBContentVariants);
        allProps.add(CreatePDFJobPropertyId.SelectMatchingPaginaVersion);
        allProps.add(CreatePDFJobPropertyId.CBCreatePDFsForOtherProjects);
        return allProps;
    }

    /**
     * One job's input: the chosen folio mapped to the project it belongs to, for all variants of
     * one KvtKeyObj; two variants sharing a folio keep only the later project.
     */
    public record AutoJobParam(Map<PavKeyObj, KatKeyObj> folioProjects, KvtKeyObj kvtKey) {
    }

    /**
     * Creates a list of auto job parameters based on the given catalogs. For every catalog, all variants of the latter are
     * loaded in order to determine the necessary folios. The folio selection is based upon
     * the folios which are attached to the variants of the project.
     *
     * @param orderedKatKeys The list of catalog keys from the archived projects.
     * @param autoAssignFolios If true, the first folio version of each variant is taken; otherwise the folio version
     *                         chosen for the project.
     * @return A list of created AutoJobParams, one per variant type
     * @throws ComoException If a dataset issue occurs
     */
    public List<AutoJobParam> collectAutoJobParams(List<KatKeyObj> orderedKatKeys, boolean autoAssignFolios) throws ComoException {
        List<AutoJobParam> autoJobParams = new ArrayList<>();
        // An empty project list returns an empty result without loading any variants.
        if (!orderedKatKeys.isEmpty()) {
            List<KavData> curVariantData = dataProvider.load(kavKeys);
            // Variant types of the caller's variants; only variants of these types are looked up
            // in each project.
            List<KvtKeyObj> kvtKeys = curVariantData.stream().map((kav) -> new KvtKeyObj(kav.getKavkvtkeyi())).toList();

            Map<KavKeyObj ,KatKeyObj> kavToKat = new HashMap<>();
            ListMap<KvtKeyObj, KavKeyObj> kvtToKav = new ListMap<>();
            Map<KavKeyObj, PavKeyObj> variantToFolio = new HashMap<>();

            // Projects are handled in list order, so within each KvtKeyObj group variants appear
            // in that order.
            for (KatKeyObj kat : orderedKatKeys) {
                handleKat(kat, autoAssignFolios, kvtKeys, kvtToKav, kavToKat, variantToFolio);
            }

            autoJobParams.addAll(collectAutoJobParams(kvtToKav, kavToKat, variantToFolio));
        }

        return autoJobParams;
    }

    private List<AutoJobParam> collectAutoJobParams(ListMap<KvtKeyObj, KavKeyObj> kvtToKav,
                                                    Map<KavKeyObj ,KatKeyObj> kavToKat, Map<KavKeyObj, PavKeyObj> variantToFolio) {
        List<AutoJobParam> autoJobParams = new ArrayList<>();
        // Emits one parameter per variant type found, even when none of its variants got a folio,
        // in which case folioProjects is empty.
        for (Map.Entry<KvtKeyObj, ListMap<KvtKeyObj, KavKeyObj>.ListMapEntry> entry : kvtToKav.entrySet()) {
            Map<PavKeyObj, KatKeyObj> folioProjects = new HashMap<>();
            for (KavKeyObj kavKey : entry.getValue().getView()) {
                // Variants without an entry in variantToFolio are left out of the job.
                if (variantToFolio.containsKey(kavKey)) {
                    folioProjects.put(variantToFolio.get(kavKey), kavToKat.get(kavKey));
                }
            }
            autoJobParams.add(new AutoJobParam(folioProjects, entry.getKey()));
        }
        return autoJobParams;
    }



    private void handleKat(KatKeyObj curKatKey, boolean autoAssignFolios, List<KvtKeyObj> kvtKeys, ListMap<KvtKeyObj, KavKeyObj> kvtToKav, Map<KavKeyObj ,KatKeyObj> kavToKat, Map<KavKeyObj, PavKeyObj> variantToFolio) throws ComoException {
        // Every matching variant is registered under its type and mapped to the KatKeyObj from its
        // own kavkatkeyi.
        var variantsOfProject = dataProvider.getVariantsOfProject(curKatKey, kvtKeys);
        variantsOfProject.forEach((kav) -> {
            kvtToKav.add(new KvtKeyObj(kav.getKavkvtkeyi()), kav.createKeyObj());
        });
        variantsOfProject.forEach((kav) -> {
            kavToKat.put(kav.createKeyObj(), new KatKeyObj(kav.getKavkatkeyi()));
        });
        ListMap<KavKeyObj, PavKeyObj> allPaginaVersions = collectFolios(variantsOfProject, curKatKey);
        // Automatic mode takes the first candidate of each variant's list from collectFolios.
        if (autoAssignFolios) {
            for (Map.Entry<KavKeyObj, ListMap<KavKeyObj, PavKeyObj>.ListMapEntry> entry : allPaginaVersions.entrySet()) {
                variantToFolio.put(entry.getKey(), entry.getValue().getView().get(0));
            }

        } else {
            // Manual mode picks a single folio for the whole project and assigns it only to
            // variants whose candidate list contains it, so variants lacking it get no job entry.
            PavKeyObj pavKey = collectFolioDataForProject(curKatKey);
            for (Map.Entry<KavKeyObj, ListMap<KavKeyObj, PavKeyObj>.ListMapEntry> entry : allPaginaVersions.entrySet()) {
               if (entry.getValue().getView().contains(pavKey)) {
                   variantToFolio.put(entry.getKey(), pavKey);
               }
            }
        }
    }

    @Override
    public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        // Relies on the mandatory validator having ensured a job setting is chosen.
        JseKeyObj jseKey = jobSettingPopup.getValue();
        prefHelper.setPropertyValue(CreatePDFJobPropertyId.SettingsTable, jseKey.getJsekeyi());
        prefHelper.setPropertyValue(CreatePDFJobPropertyId.SelectMatchingPaginaVersion, Boolean.TRUE.equals(selectMatchingPaginaVersionsCB.getValue()));

        // The full ordered project list is passed to every job, while each job's folioProjects
        // covers just one variant type.
        List<KatKeyObj> orderedProjects = projectAssignmentEditor.getValue().stream().map(KatData::createKeyObj).toList();

        List<AutoJobParam> autoJobParams = collectAutoJobParams(projectAssignmentEditor.getValue().stream().map(KatData::createKeyObj).toList(), Boolean.TRUE.equals(selectMatchingPaginaVersionsCB.getValue()));
        for (AutoJobParam autoJobParam : autoJobParams) {
            // The user config is saved after each created job, and not at all when no job
            // parameters were produced.
            dataProvider.createVariantPDFJobForArchivedProjects(jseKey, orderedProjects, autoJobParam.folioProjects, autoJobParam.kvtKey, userName);
            dataProvider.saveUserConfig(prefHelper.getPreferencesString());
        }

        // An empty string is returned on success.
        return "";
    }

    private PavKeyObj collectFolioDataForProject(KatKeyObj katKey) {
        // Fallback order: stored user choice, then the first popup option if this is the focused
        // project (compared by katkeyi), then the first folio from getFolioVersions; null if all
        // three yield nothing.
        PavKeyObj thePavForKat = pavForKat.get(katKey);
        if (thePavForKat == null) {
            // Example: no stored choice, katkeyi 7 in focus with options [P1, P2] gives P1 for
            // project 7; project 9 instead takes the first folio loaded for it.
            if (katForUpdPavPopup.getKatkeyi() == katKey.getKatkeyi() && !paginaVersionOptions.isEmpty()) {
                thePavForKat = paginaVersionOptions.get(0).getData();
            } else {
                try {
                    PavData[] folioVersions = dataProvider.getFolioVersions(katKey);
                    if (folioVersions != null && folioVersions.length > 0) {
                        thePavForKat = Arrays.stream(folioVersions).findFirst().map(PavData::createKeyObj).orElse(null);
                    }
                } catch (ComoException e) {
                    throw new ComoRuntimeException(e);
                }
            }
        }
        return thePavForKat;
    }


    private ListMap<KavKeyObj, PavKeyObj> collectFolios(List<KavData> variants, KatKeyObj projectKey) throws ComoException {
        // Project folios are loaded once and filtered per variant against that variant's own folio
        // keys.
        PavData[] folioVersions = dataProvider.getFolioVersions(projectKey);
        List<PavData> globalFolios = Arrays.stream(folioVersions).filter(pav -> FolioFlags.isGlobal(pav.getPavflgi())).toList();
        Set<String> defaultFolioNames = AutoJobInfoBuilder.getDefaultFolios();
        ListMap<KavKeyObj, PavKeyObj> selPav = new ListMap<>();
        for (KavData kav : variants) {
            Set<Integer> kavFolios = Arrays.stream(dataProvider.getFolioVersions(kav.createKeyObj())).map(PavData::getPavkeyi).collect(Collectors.toSet());
            // Candidate example: project folios G (global), F1, F2 and default D; a variant
            // holding F2 and D gets [F2], a variant holding only D gets the global list [G].
            List<PavData> assignedFolios = Arrays.stream(folioVersions).filter(pav -> !FolioFlags.isGlobal(pav.getPavflgi()) && kavFolios.contains(pav.getPavkeyi()) && !defaultFolioNames.contains(pav.getPavbezc())).toList();
            // A variant with no matching project folio falls back to all global folios of the
            // project, which may themselves be empty.
            if (assignedFolios.isEmpty()) {
                selPav.addAll(kav.createKeyObj(), globalFolios.stream().map(PavData::createKeyObj).toList());
            } else {
                selPav.addAll(kav.createKeyObj(), assignedFolios.stream().map(PavData::createKeyObj).toList());
            }
        }
        return selPav;
    }
}
