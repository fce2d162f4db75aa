/*
 * Shows the reports table of the admin area and lets the user create, edit and delete reports, and
 * upload a report definition file for the selected report. The constructor hands the base view a
 * data loader built for ktyKey. It then fetches the upload URL, installs the master table and adds
 * the upload action in its disabled state. Selecting rows stores the first selected key in
 * reportKey and enables the action. When the action delivers a file, fileUploaded posts it with
 * that key as a multipart request to uploadUrl. Editing and deletion both turn master selection
 * strings into report keys through RptKeyObj.toRptKeyObj.
 */
package com.drasalor.lago.views.admin.report;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.http.ClientHttpRequest;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.net.ProxyFinder;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.report.IReportDataProvider;
import com.drasalor.lago.lfc.interaction.reportadmin.ReportAdminModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.ReportsDialogResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.history.HistoryViewsModuleViewConfigItem;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.ReportTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class ReportView extends AdminModuleView<ReportTO> implements 
    IHasDataSetChildNodes, IPropertiesGroupUploadAction.IFileUploadedListener {

    private static final IConfigurableUiItem UI_CONFIG = HistoryViewsModuleViewConfigItem.VIEW_REPORTS;

    private IPropertiesGroupUploadAction uploadAction;
    private KtyKeyObj ktyKey;
    /**
     * Last editing model created by one of the create methods; createEditingModel returns it
     * unchanged when the selection is not exactly one row.
     */
    private ReportAdminModel model;
    private final String userName;
    private RightsChecker rightsChecker;
    private IReportViewDataProvider viewDataProvider;
    private IDataLoaderPropertyData<ReportTO> tableData;
    private final IReportDataProvider reportDataProvider;
    private static String REPORT_VIEW_ACTIONSET = "REPORT_VIEW_ACTIONSET";
    /**
     * Set once during construction and left null when the lookup in getUploadUrl fails.
     */
    private String uploadUrl;
    /**
     * Key of the first selected row, or null with no selection; fileUploaded does nothing while it
     * is null.
     */
    private RptKeyObj reportKey;
    private static final String REPORT_KEY_PARAMETER = "rptKey";
    private static final String REPORT_FILE_PARAMETER = "file";

    public ReportView(Locale locale, KtyKeyObj ktyKey, ModelConfigurationAccessor configurationAccessor,
        AdminDataProvider adminDataProvider, String userName,
        IReportDataProvider reportDataProvider, AbstractNavigationHelper navigationHelper) {
        // The same report view data provider that is later kept in viewDataProvider builds the
        // loader for this ktyKey. The copy action is switched off, in line with
        // createEditingModelForCopyMode returning null.
        super(adminDataProvider.getReportViewDataProvider().createDataLoader(ktyKey), locale,
            UI_CONFIG.getId(), configurationAccessor, new ReportSaveResultAdapter(),
            StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), adminDataProvider);
        this.ktyKey = ktyKey;
        this.userName = userName;
        this.reportDataProvider = reportDataProvider;
        this.viewDataProvider = adminDataProvider.getReportViewDataProvider();
        this.rightsChecker = adminDataProvider.getRightsChecker();
        setNavigationHelper(navigationHelper);
        // A failure here is only logged and shown in an error dialog, so construction still
        // finishes, with uploadUrl left null.
        getUploadUrl();
        fillTable();
        // Creates uploadAction, which masterSelectionChanged dereferences without a null check.
        addActions();
    }

    @Override
    protected void fillTable() {
        // Wraps the loader that was passed to the base constructor in a master data loader, so the
        // table takes its columns and rows from it.
        tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(
            generateMasterDataPropertyId(), "", viewDataProvider.createMasterDataLoader(getDataLoader()));
        setMasterData(tableData);
    }

    private void getUploadUrl() {
        try {
            uploadUrl = viewDataProvider.getUploadUrl();
        } catch (ComoException e) {
            String errString = "Error loading report upload URL.";
            Logger.APPLICATION.error(errString, e);
            AbstractSimpleDialog.getInstance().showErrorDialog(errString, e);
        }
    }

    private void addActions() {
        PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet(REPORT_VIEW_ACTIONSET);
        addToToolbar(actionSet);
        uploadAction = FACTORY.createUploadAction(
            HistoryViewsModuleViewConfigItem.ACTION_UPLOAD_REPORT_DEFINTION_FILE.getId(),
            HistoryViewsModuleViewConfigItem.ACTION_UPLOAD_REPORT_DEFINTION_FILE.getId(),
            resourceMgr.getText(HistoryViewsModuleViewConfigItem.ACTION_UPLOAD_REPORT_DEFINTION_FILE
                .getBlockTextId()));
        uploadAction.setFileUploadedListener(this);
        actionSet.addAction(uploadAction);
        // Stays disabled until a row is selected; masterSelectionChanged switches it on and off.
        uploadAction.setEnabled(false);
    }

    @Override
    public void fileUploaded(File file, String realFileName, String mimeType, ITransferObject data) {
        // Without a file or a selected report the callback returns silently. realFileName,
        // mimeType and data are not used, and the file part is named after the local file's name.
        if (file != null && reportKey != null) {
            try {
                URL postUrl = new URL(uploadUrl);
                // The proxy ProxyFinder reports for the target is used only when it is a real,
                // non-DIRECT proxy; otherwise the connection is opened without an explicit proxy.
                Proxy proxy = ProxyFinder.getAny(postUrl);
                URLConnection con;
                if (proxy != null && proxy.type() != Proxy.Type.DIRECT) {
                    con = postUrl.openConnection(proxy);
                } else {
                    con = postUrl.openConnection();
                }

                ClientHttpRequest request = new ClientHttpRequest(con);
                try (FileInputStream fIn = new FileInputStream(file);) {
                    // Adds two multipart parts: the file content under the name file and the
                    // report's key number under rptKey.
                    request.setParameter(REPORT_FILE_PARAMETER, file.getName(), fIn);
                    request.setParameter(REPORT_KEY_PARAMETER, reportKey.getRptkeyi());
                }
                // A successful post shows the upload-complete message; the response stream is only
                // opened and then closed.
                try (InputStream inputStream = request.post();) {
                    AbstractSimpleDialog.getInstance().showMessage(resourceMgr.getText(DialogResId.Lago),
                        resourceMgr.getText(TransferJobsViewResId.UploadCompleteText));
                } catch (IOException e) {
                    // The cast assumes an HTTP(S) upload URL. When the server returned a status
                    // and a message, that message replaces the low-level text: a 500 with message
                    // Internal Server Error becomes IOException("Internal Server Error"). Without
                    // them, the original exception is rethrown.
                    HttpURLConnection httpCon = (HttpURLConnection) con;
                    int errorCode = httpCon.getResponseCode();
                    String message = httpCon.getResponseMessage();
                    if (errorCode == 0 || message == null) {
                        throw e;
                    } else {
                        throw new IOException(message);
                    }
                }
            } catch (IOException e) {
                // Every I/O failure, a malformed URL included, ends in the upload-cancelled error
                // dialog instead of propagating.
                AbstractSimpleDialog.getInstance().showErrorDialog(
                    resourceMgr.getText(TransferJobsViewResId.UploadCancelledText), e);
                return;
            }

        }
    }

    @Override
    public void masterSelectionChanged(List<String> masterSelection) {
        super.masterSelectionChanged(masterSelection);
        // Only the first selected row's key is kept, so with several rows selected the upload goes
        // to the first one.
        if (masterSelection != null && !masterSelection.isEmpty()) {
            reportKey = RptKeyObj.toRptKeyObj(masterSelection.get(0));
            uploadAction.setEnabled(true);
        } else {
            reportKey = null;
            uploadAction.setEnabled(false);
        }
    }

    /**
     * Turns a save result into the list of row keys: a saved ReportTO gives one entry, its real
     * key as a string, and anything else gives an empty list.
     */
    private static final class ReportSaveResultAdapter implements ISaveResultAdapter<String> {

        @Override
        public List<String> adaptResult(Object saveResult) {
            List<String> saved = new ArrayList<>();
            if (saveResult instanceof ReportTO) {
                ReportTO savedReport = (ReportTO) saveResult;
                saved.add("" + savedReport.getRealKey());
            }
            return saved;
        }

        @Override
        public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
            // unsupported.
            return null;
        }

    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return UI_CONFIG;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
        List<String> masterSelection) {
        // No report key is passed here, unlike createEditingModel, and the new model is stored in
        // the model field.
        model = new ReportAdminModel(locale, reportDataProvider, null, rightsChecker, userName);
        return model;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // The deletion is handed to runWithConfirmMsg as a callback together with the deletion
        // confirmation text. A ComoException inside the callback is logged and shown, not thrown
        // to the caller of delete.
        runWithConfirmMsg(ReportsDialogResId.ConfirmDeletion, () -> {
            try {
                List<RptKeyObj> reports = masterSelection.stream()
                        .map(m -> RptKeyObj.toRptKeyObj(m))
                        .collect(Collectors.toList());
                viewDataProvider.deleteReports(reports);
                // The table is refreshed using the first deleted key, and then the navigation tree
                // is reloaded at its current selection.
                refreshAfterDelete(reports.get(0).getRptkeyi());
                navigationHelper.reloadTree(navigationHelper.getCurrentSelection(), true);
            } catch (ComoException e) {
                Logger.APPLICATION.error("Error deleting reports.", e);
                AbstractSimpleDialog.getInstance().showErrorDialog(
                    resourceMgr.getText(TasksResId.EditComponentInLayoutApp_errGeneral), e);
            }
        });
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // A new model is built only for exactly one edited row. For none or several rows, the
        // model field is returned as the last create call left it, or null if none ran.
        if (editedMasterObjects != null && editedMasterObjects.size() == 1) {
            RptKeyObj rptKey = RptKeyObj.toRptKeyObj(editedMasterObjects.get(0));
            model = new ReportAdminModel(locale, reportDataProvider, rptKey, rightsChecker, userName);
        }
        return model;
    }

    @Override
    protected void refreshMasterData() {
        try {
            // Any exception from the refresh or the tree reload is logged and swallowed. If the
            // refresh itself fails, the tree reload is skipped.
            super.refreshMasterData();
            navigationHelper.reloadTree(navigationHelper.getCurrentSelection(), true);
        } catch (Exception e) {
            Logger.APPLICATION.error("An error occurred on refreshing the master data.", e);
        }
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return HistoryViewsModuleViewConfigItem.SUBGROUP_ADMIN_REPORT_TOOLBAR;
    }

}
