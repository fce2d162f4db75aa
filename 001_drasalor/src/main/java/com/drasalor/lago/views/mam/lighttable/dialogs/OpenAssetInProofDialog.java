/*
 * Opens one asset in a proof. It reuses the asset's existing correction document if there is one,
 * and otherwise creates a new one from a project and template the user picks. showDialog first
 * searches for a correction document of the asset. If one exists, it resolves that document's
 * catalog and document keys and hands them straight to the callback without showing any UI.
 * Otherwise it builds two popup fields, fills their options from the database (limited by the
 * user's rights and clusters), preselects the values remembered in user settings, and enables OK
 * only while both fields are set. On OK it stores the choices, creates a correction document and
 * passes its keys to the same callback. Each database step opens its own cursor and rethrows
 * ComoException as ComoRuntimeException.
 */
package com.drasalor.lago.views.mam.lighttable.dialogs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.cluster.UserClusterHelper;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.proof.CorrDocumentCreator;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogConfigurator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.resources.enums.OpenAssetInProofResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.mam.lighttable.AssetPDFProvider;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class OpenAssetInProofDialog {

    /**
     * Shared factory that builds the project and template popup fields.
     */
    protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

    /**
     * Assigned only after showCustomDialog returns, so it is still null while initValues fills the
     * fields.
     */
    private IPopupWindowView<?> dialog;
    /**
     * Both fields are created in showDialogImpl; checkButtonState, saveUserSettings and
     * createCorrectionDocument read them and so rely on that having run.
     */
    private IPopupPropertyData<KatKeyObj> projectData;
    private IPopupPropertyData<VgbKeyObj> templateData;

    /**
     * User-settings keys that hold the integer key of the last chosen catalog and template; 0
     * means nothing is stored.
     */
    private static final String OPEN_ASSET_IN_PROOF_PROJECT = "openAssetInProofProject";
    private static final String OPEN_ASSET_IN_PROOF_TEMPLATE = "openAssetInProofTemplate";

    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    private IUserSettingsAccessor userSettingsAccessor;
    private final ResourceMgr resourceMgr;

    /**
     * Catalog type that limits both the catalog list and the template list.
     */
    private final KtyKeyObj ktyKey;
    /**
     * Asset whose correction document is looked up or created.
     */
    private final BldKeyObj bldKey;

    public OpenAssetInProofDialog(final CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
            IUserSettingsAccessor userSettingsAccessor, KtyKeyObj ktyKey, BldKeyObj assetKey) {
        this.cursorFactory = cursorFactory;

        this.masterAccessor = masterAccessor;
        this.userSettingsAccessor = userSettingsAccessor;
        this.ktyKey = ktyKey;
        this.bldKey = assetKey;

        // Resolved once for the accessor's locale and used by getText for the field labels.
        this.resourceMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
    }

    /**
     * The callback runs at once when a correction document already exists, otherwise only after
     * OK; on cancel it is never called.
     */
    public void showDialog(Consumer<OpenAssetInProofResult> afterOkFunc) {
        KdcKeyObj existingCorrDocKey = findCorrectionDocumentForAsset();

        if (existingCorrDocKey != null) {
            afterOkFunc.accept(prepareOpenAssetInProofResult(existingCorrDocKey));
        } else {
            showDialogImpl(afterOkFunc);
        }
    }

    /**
     * The catalog key is built from the document's dokkatkeyi, so the result names the project the
     * document belongs to.
     */
    public record OpenAssetInProofResult(KatKeyObj projectKey, DokKeyObj documentKey) {
    }

    private void showDialogImpl(Consumer<OpenAssetInProofResult> afterOkFunc) {
        int labelWith = 100, controlWith = 334;
        PropertiesGroup mainGroup = PropertiesGroup.createLayoutGroup("OpenAssetInProofDialogContainer", true);

        mainGroup.setPercentWidth(100);
        mainGroup.setPercentHeight(100);

        // Project
        projectData = FACTORY.createPopupPropertyData(OpenAssetInProofPropertyId.PROJECT, KatKeyObj.class);

        projectData.setDefaultName(getText(OpenAssetInProofResId.LabelProject));
        projectData.setLabelWidth(labelWith);
        projectData.setWidth(controlWith);
        projectData.setHeight(32);

        // Any change of project rechecks whether OK may be enabled.
        projectData.addPropertyChangeListener(e -> {
            checkButtonState();
        });

        mainGroup.addPropertyData(projectData);

        // Template
        templateData = FACTORY.createPopupPropertyData(OpenAssetInProofPropertyId.TEMPLATE, VgbKeyObj.class);

        templateData.setDefaultName(getText(OpenAssetInProofResId.LabelTemplate));
        templateData.setLabelWidth(labelWith);
        templateData.setWidth(controlWith);
        templateData.setHeight(32);

        templateData.addPropertyChangeListener(e -> {
            checkButtonState();
        });

        mainGroup.addPropertyData(templateData);

        // Runs before the dialog exists, so listener calls to checkButtonState triggered by
        // setValue find dialog null and skip; the explicit call after showCustomDialog sets the
        // initial OK state.
        initValues();

        DialogConfigurator configurator = new DialogConfigurator();
        configurator.setMinWidth(480);
        configurator.setMinHeight(220);
        configurator.setPlaceContentDirect(true);

        String title = ResourceMgr.getInstance(masterAccessor.getLocale()).getText(OpenAssetInProofResId.Title);

        dialog = AbstractSimpleDialog.getInstance().showCustomDialog("openAssetInProofDialog", title, mainGroup,
                AbstractSimpleDialog.OK_CANCEL, id -> buttonClicked(id, afterOkFunc), null, configurator);
        dialog.setDraggable(true);
        dialog.setResizable(false);

        // First point where dialog is set, so this call is what actually applies the OK state to
        // the preselected values.
        checkButtonState();
    }

    private void initValues() {
        // One cursor serves both loaders and is closed by try-with-resources even when a loader
        // throws.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            initProjectData(sqlAcc);
            initTemplateData(sqlAcc);
        } catch (ComoException e) {
            throw new ComoRuntimeException("Unexpected error while initializing open asset in proof dialog.", e);
        }
    }

    private void initProjectData(SQLAccess sqlAccess) throws ComoException {
        RightsChecker rightsChecker = masterAccessor.getRightsChecker();
        CltKeyObj[] clusterFilter = rightsChecker.getAccessibleClusters();
        // Users who may not see all documents are filtered to their own user name; the others pass
        // null.
        BnuKeyObj userForOwnershipFilter = !rightsChecker.createDocumentRightsChecker().maySeeAllDocuments()
                ? new BnuKeyObj(masterAccessor.getUserName())
                : null;
        // Both planning and closed catalogs are hidden for users without the
        // project-administration right.
        boolean hideCatalogsInPlanning = !rightsChecker.mayAdministrateProjects();
        boolean hideCatalogsClosed = !rightsChecker.mayAdministrateProjects();
        boolean hideCatalogsArchived = !rightsChecker.maySeeArchivedCatalogs();
        boolean hideCatalogsDone = !rightsChecker.maySeeDoneCatalogs();

        KatKeyObj[] katKeys = new CatalogFilter(sqlAccess).getKatKeys(ktyKey, clusterFilter,
                rightsChecker.getAccessibleKats(), null, userForOwnershipFilter, hideCatalogsInPlanning,
                hideCatalogsClosed, hideCatalogsArchived, hideCatalogsDone, null, null);

        // Rows are loaded for the filtered keys, then sorted by katbezc so options appear by name.
        List<KatData> catalogs = DataSetTools.getRows(sqlAccess, List.of(katKeys));
        List<KatData> sortedCatalogs = catalogs.stream().sorted(Comparator.comparing(KatData::getKatbezc)).toList();

        List<PropertyOption<KatKeyObj>> catalogsOptions = sortedCatalogs.stream()
                .map(katData -> new PropertyOption<>(katData.getKatbezc(), katData.createKeyObj())).toList();

        projectData.setPropertyOptions(catalogsOptions);

        // Returns 0 when no project was remembered.
        int predefinedKey = userSettingsAccessor.getValue(OPEN_ASSET_IN_PROOF_PROJECT, 0);

        // Picks the option whose key matches the stored one. A stored 0, or a stored key that is
        // no longer offered (for example 42 for a catalog now hidden), falls back to the first
        // option. An empty list yields null and leaves OK disabled.
        KatKeyObj chosen = catalogsOptions.stream().map(PropertyOption::getData)
                .filter(k -> predefinedKey != 0 && k.getKatkeyi() == predefinedKey).findFirst()
                .orElseGet(() -> catalogsOptions.isEmpty() ? null : catalogsOptions.getFirst().getData());

        projectData.setValue(chosen);
    }

    private void initTemplateData(SQLAccess sqlAccess) throws ComoException {

        // The cluster limitation depends on whether the clusters feature is visible.
        UserClusterHelper clusterHelper = new UserClusterHelper(new DataSetLoader(sqlAccess),
                masterAccessor.getRightsChecker(), LagoFeature.CLUSTERS.isVisible());

        VgbData[] templates = new DocumentTemplateLoader(sqlAccess).loadAllForCatalogType(ktyKey,
                clusterHelper.getUserClusterLimitation(ktyKey));

        // Only templates whose vgbspes is 0 are offered, sorted by vgbbezc.
        List<VgbData> sortedTemplates = Stream.of(templates).filter(vgbData -> vgbData.getVgbspes() == 0)
                .sorted(Comparator.comparing(VgbData::getVgbbezc)).toList();

        List<PropertyOption<VgbKeyObj>> templatesOptions = sortedTemplates.stream()
                .map(vgbData -> new PropertyOption<>(vgbData.getVgbbezc(), vgbData.createKeyObj())).toList();

        templateData.setPropertyOptions(templatesOptions);

        int predefinedKey = userSettingsAccessor.getValue(OPEN_ASSET_IN_PROOF_TEMPLATE, 0);

        // Same selection rule as for projects: a stored key if offered, else the first template,
        // else null.
        VgbKeyObj chosen = templatesOptions.stream().map(PropertyOption::getData)
                .filter(k -> predefinedKey != 0 && k.getVgbkeyi() == predefinedKey).findFirst()
                .orElseGet(() -> templatesOptions.isEmpty() ? null : templatesOptions.getFirst().getData());

        templateData.setValue(chosen);
    }

    private void checkButtonState() {
        // Both fields are mandatory, so OK stays disabled while either is null.
        boolean allMandatoryFieldsSet = projectData.getValue() != null && templateData.getValue() != null;

        // Null during initValues, when listeners fire before the dialog is shown.
        if (dialog != null) {
            dialog.setEnabled(IPEDialog.ButtonId.OK, allMandatoryFieldsSet);
        }
    }

    /**
     * Only OK has an effect; any other button id returns without calling the callback.
     */
    private void buttonClicked(IPEDialog.ButtonId buttonId, Consumer<OpenAssetInProofResult> afterOkFunc) {
        if (IPEDialog.ButtonId.OK.equals(buttonId)) {
            // Settings are saved before creation, so the choices are kept even if creation then
            // throws.
            saveUserSettings();
            afterOkFunc.accept(prepareOpenAssetInProofResult(createCorrectionDocument()));
        }
    }

    /**
     * Returns the first key the loader finds, or null when it returns null or an empty list, which
     * makes showDialog open the dialog.
     */
    private KdcKeyObj findCorrectionDocumentForAsset() {

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            CorrDocumentLoader loader = new CorrDocumentLoader(sqlAccess);

            List<KdcKeyObj> foundKeys = loader.findCorrectionDocuments(bldKey);

            if (foundKeys == null || foundKeys.isEmpty()) {
                return null;
            }

            return foundKeys.get(0);
        } catch (ComoException e) {
            throw new ComoRuntimeException("Unexpected error while searching for existing correction document.", e);
        }
    }

    /**
     * Loads the document row for a correction-document key and throws when no row is found, so the
     * result never holds null keys.
     */
    private OpenAssetInProofResult prepareOpenAssetInProofResult(KdcKeyObj corrDocumentKey) {

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            CorrDocumentLoader loader = new CorrDocumentLoader(sqlAccess);
            DokData dokData = loader.getCatalogDocument(corrDocumentKey);

            if (dokData == null) {
                throw new ComoRuntimeException(
                        "Could not load created correction document with key " + corrDocumentKey);
            }

            return new OpenAssetInProofResult(new KatKeyObj(dokData.getDokkatkeyi()), dokData.createKeyObj());
        } catch (ComoException e) {
            throw new ComoRuntimeException("Unexpected error while creating correction document.", e);
        }
    }

    /**
     * Writes 0 for an empty field, the same value initProjectData and initTemplateData read as
     * nothing stored.
     */
    private void saveUserSettings() {
        userSettingsAccessor.setValue(OPEN_ASSET_IN_PROOF_PROJECT,
                projectData.getValue() != null ? projectData.getValue().getKatkeyi() : 0);
        userSettingsAccessor.setValue(OPEN_ASSET_IN_PROOF_TEMPLATE,
                templateData.getValue() != null ? templateData.getValue().getVgbkeyi() : 0);
    }

    /**
     * Creates the document in the chosen catalog with the chosen template for this asset, owned by
     * the current user. The AssetPDFProvider is built from the cursor factory rather than from
     * this method's cursor.
     */
    private KdcKeyObj createCorrectionDocument() {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            AssetPDFProvider provider = new AssetPDFProvider(masterAccessor, cursorFactory);
            CorrDocumentCreator creator = new CorrDocumentCreator(sqlAccess);
            return creator.createCorrectionDocument(masterAccessor.getLFSClient(), projectData.getValue(),
                    templateData.getValue(), bldKey, new BnuKeyObj(masterAccessor.getUserName()), provider);
        } catch (ComoException e) {
            throw new ComoRuntimeException("Unexpected error while creating correction document.", e);
        }
    }

    /**
     * Looks up a label in the locale-bound resource manager.
     */
    private String getText(BlockTextId blockTextId) {
        return resourceMgr.getText(blockTextId);
    }
}
