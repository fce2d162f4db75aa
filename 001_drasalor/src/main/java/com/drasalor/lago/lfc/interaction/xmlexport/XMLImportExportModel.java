/*
 * Backs a property-editor dialog that collects a transfer configuration, a running transfer server
 * and an optional page range, then submits an export or import job through the data provider. One
 * of three static factories decides which list of catalogs, elements or documents is set, and for
 * elements it also fixes the job type. init must run before saveChanges, because it creates the
 * five controls that saveChanges reads. A listener keeps the page-number controls editable only
 * while a range is chosen. For a catalog import without documents, saveChanges saves the job and
 * then polls its progress about once a second, driving the progress monitor until polling ends.
 */
package com.drasalor.lago.lfc.interaction.xmlexport;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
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
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ExportDlgResId;
import com.drasalor.lago.resources.enums.Preferences2ResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class XMLImportExportModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
    
    private XMLExpDataProvLFC dataProvider;
    /**
     * Each factory passes one of these three lists and null for the other two.
     */
    private List<KatKeyObj> catalogs;
    private List<ProKeyObj> elements;
    private List<DokKeyObj> documents;
    
    private IPropertyDataFactory factory;
    
    private IPopupPropertyData<String> serverName;
    private IPopupPropertyData<UntData> transferConfig;
    private ResourceMgr resMgr;
    private KtyKeyObj ktyKey;
    private String username;
    private Locale locale;
    
    /**
     * False means all pages and true means a page range; saveChanges reads the two page controls
     * only when this is true.
     */
    private IPopupPropertyData<Boolean> doPageRangeCombo;
    
    private ITypedPropertyData<Integer> pageFromCtrl;
    private ITypedPropertyData<Integer> pageToCtrl;
    /**
     * Job type; it decides which job saveChanges saves and, together with catalogs and documents,
     * whether the page-range choice is editable.
     */
    private UntTypeEnum untType;
    
    private CMCursorFactory cursorFactory;
    
    /**
     * Catalog job: keeps the caller's job type and cursor factory, while elements and documents
     * stay null.
     */
    public static XMLImportExportModel createForCatalogExport(XMLExpDataProvLFC dataProvider, List<KatKeyObj> catalogs,
            Locale locale, KtyKeyObj ktyKey, RightsChecker rightsChecker, String username, UntTypeEnum untType,
            CMCursorFactory cursorFactory) {
        return new XMLImportExportModel(dataProvider, catalogs, null, null, locale, ktyKey, username, untType,
                cursorFactory);
    }
    
    /**
     * Element export: the job type is always XMLEXPORT2 and no cursor factory is kept.
     */
    public static XMLImportExportModel createForElementExport(XMLExpDataProvLFC dataProvider, List<ProKeyObj> elements,
            Locale locale, KtyKeyObj ktyKey, RightsChecker rightsChecker, String username) {
        return new XMLImportExportModel(dataProvider, null, elements, null, locale, ktyKey, username,
                UntTypeEnum.XMLEXPORT2, null);
    }
    
    /**
     * Document job with the caller's job type; no cursor factory is kept.
     */
    public static XMLImportExportModel createForDocumentExport(XMLExpDataProvLFC dataProvider,
            List<DokKeyObj> documents, Locale locale, KtyKeyObj ktyKey, RightsChecker rightsChecker, String username,
            UntTypeEnum untType) {
        return new XMLImportExportModel(dataProvider, null, null, documents, locale, ktyKey, username, untType, null);
    }
    
    /**
     * Private, so a model is built only through the three factories; the locale selects the
     * resource texts here and the validators' locale in init.
     */
    private XMLImportExportModel(XMLExpDataProvLFC dataProvider, List<KatKeyObj> catalogs, List<ProKeyObj> elements,
            List<DokKeyObj> documents, Locale locale, KtyKeyObj ktyKey, String username, UntTypeEnum untType,
            CMCursorFactory cursorFactory) {
        this.dataProvider = dataProvider;
        this.untType = untType;
        this.catalogs = catalogs;
        this.elements = elements;
        this.documents = documents;
        this.ktyKey = ktyKey;
        this.factory = IF.getPropertyDataFactory();
        this.resMgr = ResourceMgr.getInstance(locale);
        this.username = username;
        this.locale = locale;
        this.cursorFactory = cursorFactory;
    }
    
    @Override
    public List<IPropertyId> getAllProperties() {
        List<IPropertyId> allProps = new ArrayList<>();
        for (XMLExportPropertyId id : XMLExportPropertyId.values()) {
            allProps.add(id);
        }
        return allProps;
    }
    
    @Override
    public void init() {
        try {
            transferConfig = factory.createPopupPropertyData(XMLExportPropertyId.TransferConfig, UntData.class);
            transferConfig.setDefaultName(resMgr.getText(CommonStringsResId.MediaPropertyDataController_configuration));
            // Each loaded configuration becomes one option labelled by its getUntbezc text. The
            // first one is preselected if any exist, so an empty list leaves no value selected.
            List<UntData> configs = dataProvider.loadConfigs(ktyKey, untType);
            List<IPropertyOption<UntData>> configOptions = new ArrayList<>();
            for (UntData u : configs) {
                configOptions.add(new PropertyOption<UntData>(u.getUntbezc(), u));
            }
            transferConfig.setPropertyOptions(configOptions);
            if (configs.size() > 0) {
                transferConfig.setValue(configs.get(0));
            }
            registerPropertyData(transferConfig);
            transferConfig.addValidator(new MandatoryValidator<UntData>(locale));
            
            serverName = factory.createPopupPropertyData(XMLExportPropertyId.ServerName, String.class);
            serverName.setDefaultName(resMgr.getText(Preferences2ResId.LoggingPrefs_page_label_levels_server));
            // Follows the same pattern for running server instances: the option label and value
            // are the same name, and the first is preselected when the array is not empty.
            String[] serverNames = dataProvider.getRunningTransferServerInstances();
            List<IPropertyOption<String>> serverOptions = new ArrayList<>();
            for (String s : serverNames) {
                serverOptions.add(new PropertyOption<String>(s, s));
            }
            serverName.setPropertyOptions(serverOptions);
            if (serverNames.length > 0) {
                serverName.setValue(serverNames[0]);
            }
            registerPropertyData(serverName);
            serverName.addValidator(new MandatoryValidator<String>(locale));
            
            doPageRangeCombo = factory.createPopupPropertyData(XMLExportPropertyId.DoRange, Boolean.class);
            // Because && binds tighter than ||, the choice is read-only when there are no
            // catalogs, or when catalogs are given for a STDIMPORT job without documents. For
            // example, a catalog XMLEXPORT2 job leaves it editable.
            if (catalogs == null || catalogs.isEmpty()
                    || catalogs.size() > 0 && untType == UntTypeEnum.STDIMPORT && documents == null) {
                doPageRangeCombo.setReadOnly(true);
            }
            List<IPropertyOption<Boolean>> doPageRangeOptions = new ArrayList<>();
            // The all-pages option carries false and the range option carries true; the initial
            // value below selects all pages.
            doPageRangeOptions.add(new PropertyOption<Boolean>(resMgr.getText(ExportDlgResId.FieldRBAll), false));
            doPageRangeOptions.add(new PropertyOption<Boolean>(resMgr.getText(ExportDlgResId.FieldRBRange), true));
            
            doPageRangeCombo.setPropertyOptions(doPageRangeOptions);
            doPageRangeCombo.setValue(false);
            doPageRangeCombo.setDefaultName(resMgr.getText(ExportDlgResId.FieldWorkpages));
            
            registerPropertyData(doPageRangeCombo);
            
            // The listener is added after the initial setValue and reads pageFromCtrl and
            // pageToCtrl, which are assigned only further down, so it must not fire before those
            // assignments run.
            doPageRangeCombo.addPropertyChangeListener(new IPropertyChangeListener() {
                
                @Override
                public void propertyChanged(PEPropertyChangeEvent event) {
                    pageFromCtrl.setReadOnly(!doPageRangeCombo.getValue());
                    pageToCtrl.setReadOnly(!doPageRangeCombo.getValue());
                }
            });
            
            pageFromCtrl = factory.createIntegerData(XMLExportPropertyId.PageFrom);
            pageToCtrl = factory.createIntegerData(XMLExportPropertyId.PageTo);
            
            // Both start read-only to match the initial all-pages choice; only the listener above
            // makes them editable.
            pageFromCtrl.setReadOnly(true);
            pageToCtrl.setReadOnly(true);
            
            pageFromCtrl.setDefaultName(resMgr.getText(ExportDlgResId.FieldFrom));
            pageToCtrl.setDefaultName(resMgr.getText(ExportDlgResId.FieldTo));
            
            registerPropertyData(pageFromCtrl);
            registerPropertyData(pageToCtrl);
            
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        return new ArrayList<>();
    }
    
    @Override
    public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        // The default covers all pages, from 0 to Integer.MAX_VALUE.
        PageRange pageRange = new PageRange(0, Integer.MAX_VALUE);
        if (doPageRangeCombo.getValue()) {
            Integer pFrom = pageFromCtrl.getValue();
            Integer pTo = pageToCtrl.getValue();
            // A blank bound falls back to its default: from 5 with an empty to gives PageRange(5,
            // Integer.MAX_VALUE).
            pageRange = new PageRange(pFrom != null ? pFrom : 0, pTo != null ? pTo : Integer.MAX_VALUE);
        }
        
        // Expects a configuration to be selected; its key identifies the configuration in the
        // saved job.
        UntKeyObj configKey = transferConfig.getValue().createKeyObj();
        String serverName = this.serverName.getValue();
        
        if (untType == UntTypeEnum.XMLEXPORT2) {
            // All three lists are passed, and the two not set by the factory are null.
            dataProvider.saveInstantJob(username, serverName, configKey, catalogs, elements, documents, pageRange);
        } else if (untType == UntTypeEnum.STDIMPORT) {
            if (documents != null) {
                // A document import is saved without a page range and without progress tracking.
                dataProvider.saveImportJob(username, serverName, configKey, documents);
            } else {
                
                // Labels the monitor before the job exists; the polling loop replaces the label on
                // each pass.
                progressMonitor.beginTask("Data import");
                progressMonitor.setItemCount(100);
                
                // Only the first catalog is imported, and the returned key is used to reload the
                // job record on each poll.
                TsjKeyObj tsjkey = dataProvider.saveImportJob2(username, serverName, configKey, this.catalogs.get(0));
                TsjData tsjData = (TsjData) dataProvider.load(tsjkey);
                // do Progress Monitor tasks while Task Server copes with the job:
                boolean interrupted = false;
                // Job progress is read from the freshly saved record and compared below against
                // bands from 1 to 100.
                int items = tsjData.getTsjpros();
                // The loop ends once a poll reports above 100, after one pass in the 91–100 band,
                // on interruption, when the monitor is canceled or when the job has failed or been
                // canceled. Values below 1 keep polling with no update.
                while (items <= 100 && !interrupted && !progressMonitor.isCanceled()) {
                    try {
                        // In the bands up to 60, the local value is raised by one before worked is
                        // called, so 20 shows the twenty-percent message and reports 21. The raise
                        // is lost when the next poll overwrites items.
                        if ((1 <= items) && (items <= 20)) {
                            progressMonitor.beginTask(resMgr.getText(ExportDlgResId.TwentyPercentImportMsg));
                            progressMonitor.setItemCount(100);
                            items++;
                            progressMonitor.worked(items);
                        } else if ((21 <= items) && (items <= 40)) {
                            progressMonitor.beginTask(resMgr.getText(ExportDlgResId.FourtyPercentImportMsg));
                            progressMonitor.setItemCount(100);
                            items++;
                            progressMonitor.worked(items);
                        } else if ((41 <= items) && (items <= 60)) {
                            progressMonitor.beginTask(resMgr.getText(ExportDlgResId.SixtyPercentImportMsg));
                            progressMonitor.setItemCount(100);
                            items++;
                            progressMonitor.worked(items);
                        } else if ((61 <= items) && (items <= 80)) {
                            progressMonitor.beginTask(resMgr.getText(ExportDlgResId.EightyPercentImportMsg));
                            progressMonitor.setItemCount(100);
                            progressMonitor.worked(items);
                        } else if ((81 <= items) && (items <= 90)) {
                            progressMonitor.beginTask(resMgr.getText(ExportDlgResId.NinetyPercentImportMsg));
                            progressMonitor.setItemCount(100);
                            progressMonitor.worked(items);
                        } else if ((91 <= items) && (items <= 100)) {
                            progressMonitor.beginTask(resMgr.getText(ExportDlgResId.HundredPercentImportMsg));
                            progressMonitor.setItemCount(100);
                            progressMonitor.worked(items);
                            // A value in 91–100 reports once more; this pass still sleeps, reloads
                            // and checks the status before the loop ends.
                            interrupted = true;
                        }
                        // Each pass pauses one second between polls and also resets the task text
                        // and the item count of 100.
                        Thread.sleep(1000);
                        tsjData = (TsjData) dataProvider.load(tsjkey);
                        items = tsjData.getTsjpros();
                        // Checked after each reload: a failed or canceled job is reported to the
                        // monitor as an error rather than thrown, and polling stops.
                        if (tsjData.getTsjstas() == TransferServerJobStatusEnum.FAILED.value
                                || tsjData.getTsjstas() == TransferServerJobStatusEnum.CANCELED.value) {
                            progressMonitor.errorOccurred(new ComoException("The import job is not processed by transfer server. Job status: "
                                    + TransferServerJobStatusEnum.getEnum(tsjData.getTsjstas()), ErrorType.UNDEFINED));
                            interrupted = true;
                        }
                    } catch (InterruptedException e) {
                        // end the loop if the Thread was interrupted
                        interrupted = true;
                    }
                }
                // Runs however the loop ended and closes the monitor task before the empty result
                // is returned.
                progressMonitor.endTask();
                
            }
        }
        
        return "";
    }
    
}
