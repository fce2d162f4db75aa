/*
 * Admin view that lists the parameters of one report and builds the editing models used to create
 * or edit them, and also deletes them. The constructor hands the superclass a loader for the
 * report's parameters, loads the report itself, then builds the master table over that loader and
 * adds the toolbar action set. Saves pass through an adapter that reduces the result to the report
 * key, which afterSave uses to reload the report. Editing models are ReportParameterAdminModel
 * instances kept in the model field. Copying is switched off in the view settings.
 */
package com.drasalor.lago.views.admin.report.parameter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.report.IReportDataProvider;
import com.drasalor.lago.lfc.interaction.reportadmin.parameter.ReportParameterAdminModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.webreports.ReportConfigurationProvider;
import com.drasalor.lago.lfc.webreports.ReportParameter;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.resources.enums.ReportsDialogResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.history.HistoryViewsModuleViewConfigItem;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.ReportParameterTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportParameterView extends AdminModuleView<ReportParameterTO> implements IHasDataSetChildNodes, IPropertiesGroupUploadAction.IFileUploadedListener {

    private static final IConfigurableUiItem UI_CONFIG = HistoryViewsModuleViewConfigItem.VIEW_REPORT_PARAMETERS;

    /**
     * Holds the last editing model built; createEditingModel returns it unchanged when the
     * selection is not exactly one entry, so it can be a previous model or null.
     */
    private ReportParameterAdminModel model;
    private final String userName;
    private RightsChecker rightsChecker;
    private IReportParametersViewDataProvider viewDataProvider;
    private IDataLoaderPropertyData<ReportParameterTO> tableData;
    private final IReportDataProvider reportDataProvider;

    /**
     * Supplies the report key for new parameters and the configuration that parameter names are
     * read from when editing; it is reloaded in afterSave.
     */
    private RptData rptData;

    private static String REPORT_PARAMETERS_VIEW_ACTIONSET = "REPORT_PARAMETERS_VIEW_ACTIONSET";

    public ReportParameterView(RptKeyObj rptKey, Locale initialLocale, KtyKeyObj ktyKeyObj,
                               ModelConfigurationAccessor mConfAccl,
                               AdminDataProvider dataProvider, String userName,
                               IReportDataProvider reportDataProvider
                                          ) {
        // Copy is disabled here, matching createEditingModelForCopyMode returning null.
        super(dataProvider.getReportParametersViewDataProvider().createDataLoader(rptKey), initialLocale, UI_CONFIG.getId(), mConfAccl, new ReportParameterSaveResultAdapter(), StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);

        this.userName = userName;
        this.reportDataProvider = reportDataProvider;
        this.viewDataProvider = dataProvider.getReportParametersViewDataProvider();
        this.rightsChecker = dataProvider.getRightsChecker();
        // Loaded in the constructor because createEditingModelForNewMode reads its key; the cast
        // assumes the provider returns RptData for a report key.
        rptData = (RptData) this.reportDataProvider.load(rptKey);
        fillTable();
        addActions();
    }

    @Override
    protected void fillTable () {
        // Wraps the view's own data loader in a master loader so the table rows come from the same
        // source the superclass uses.
        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
        this.tableData =
                IF.getPropertyDataFactory().createStructuredSelectForDataLoader(
                        masterDataPropertyId, "",viewDataProvider.createMasterDataLoader(getDataLoader()))	;
        setMasterData(tableData);
    }

    /**
     * Reduces a save result to a list holding the saved parameter's report key as text, or an
     * empty list for any other result type.
     */
    private static final class ReportParameterSaveResultAdapter implements ISaveResultAdapter<String>{
        @Override
        public List<String> adaptResult(Object saveResult) {
            List<String> saved = new ArrayList<>();
            if (saveResult instanceof ReportParameterTO){
                ReportParameterTO savedReport = ((ReportParameterTO)saveResult);
                saved.add("" + savedReport.getReportKey());
            }
            return saved;
        }

        @Override
        public List<ITransferObject> getAdditionalInfos(List<String> saved) {
            return null;
        }
    }

    private void addActions(){
        // The action set is created empty and only registered on the toolbar here.
        PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet(REPORT_PARAMETERS_VIEW_ACTIONSET);
        this.addToToolbar(actionSet);
    }

    @Override
    public void fileUploaded(final File file, final String realFileName, final String mimeType, ITransferObject uploadContext) {
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return UI_CONFIG;
    }

    @Override
    protected void afterSave(List<String> adaptedSaveResult) {
        // Only the first key is used; an empty list skips the reload and keeps the current report.
        if (!adaptedSaveResult.isEmpty()){
            rptData = (RptData) reportDataProvider.load(RptKeyObj.toRptKeyObj(adaptedSaveResult.get(0)));
        }
        super.afterSave(adaptedSaveResult);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        // rptData must already be loaded here, otherwise reading its key fails with a
        // NullPointerException.
        ReportParameterTO paramTO = new ReportParameterTO();
        paramTO.setReportKey(rptData.getRptkeyi());
        paramTO.setNumber(-1);
        model = new ReportParameterAdminModel(locale, reportDataProvider, paramTO, rightsChecker, userName);
        return model;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // The deletion body runs only if the user confirms the prompt.
        runWithConfirmMsg(ReportsDialogResId.ConfirmDeletionParam, () -> {
            try{
                if (masterSelection != null && masterSelection.size() > 0){
                    // Only the first selected entry is used. Its key is split on underscores, the
                    // first part giving the report key and the second the parameter number, so a
                    // key ending in "_3" deletes parameter 3. A key without an underscore deletes
                    // nothing.
                    String[] splitted = StringTools.stringToArray(masterSelection.get(0), "_");
                    if (splitted.length > 1 ) {
                        RptKeyObj report = RptKeyObj.toRptKeyObj(splitted[0]);
                        int paramNo = Integer.parseInt(splitted[1]);
                        viewDataProvider.deleteReportParameter(report, paramNo);
                        refreshAfterDelete(report.getRptkeyi());
                    }
                }
            }catch (ComoException e){
                // Deletion and refresh errors of type ComoException are shown in an error dialog
                // instead of propagating to the caller.
                AbstractSimpleDialog.getInstance().showErrorDialog(resourceMgr.getText(TasksResId.EditComponentInLayoutApp_errGeneral),e);
            }
        });
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        if (editedMasterObjects != null && editedMasterObjects.size() == 1){
            ReportParameterTO paramTO = new ReportParameterTO();
            try {
                // If parsing throws, the catch below only logs, and the model is still built from
                // whatever paramTO holds at that point.
                paramTO = ReportParametersViewDataLoader.convertKeyToTransferObj(editedMasterObjects.get(0));
                if (rptData != null) {
                    // The parameter number is used as an index into the report's configured
                    // parameters: number 2 takes the name of the third entry, and a number at or
                    // beyond the list size leaves the name unset.
                    ReportConfigurationProvider reportConfigurationProvider = new ReportConfigurationProvider(new RptData[]{rptData});
                    List<ReportParameter> parameterList = reportConfigurationProvider.getConfiguration(rptData.createKeyObj());
                    if (paramTO.getNumber() < parameterList.size()){
                        paramTO.setName(parameterList.get(paramTO.getNumber()).getName());
                    }
                }
            } catch (Exception e) {
                Logger.APPLICATION.error("Problems parsing report parameter key.", e);
            }
            model = new ReportParameterAdminModel(locale, reportDataProvider, paramTO, rightsChecker, userName);
        }
        return model;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        // Selects the toolbar configuration for report parameters, separate from the view's own UI
        // configuration.
        return HistoryViewsModuleViewConfigItem.SUBGROUP_ADMIN_REPORT_PARAMETERS_TOOLBAR;
    }

}
