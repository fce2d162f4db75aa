/*
 * Runs an XML export job by building an export configuration from the job context and passing
 * itself, as the client, to one of two export runners chosen by that configuration. The runner
 * calls back here for the scope, the keys, the file manager, token parsing and an event listener,
 * and reports each finished run through addResult. addResult records the first run's files on the
 * job, archives every transfer and log file once, and feeds the report counts. After the export
 * returns, doRun stores the transfer file's line count for the report, throws if the
 * unrecoverable-error flag is set, and writes the final job message.
 */
package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.export.report.ReportHandler;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportClient;
import com.drasalor.lago.lfc.export.xml2.XmlExportResult;
import com.drasalor.lago.lfc.export.xml2.XmlExportRunner;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export.xml2.events.IXmlExportEventListener;
import com.drasalor.lago.lfc.export411.xml2.XmlExportRunner411;
import com.drasalor.lago.lfc.export411.xml2.conversion.XmlExportClientConv;
import com.drasalor.lago.lfc.transfer.config.TransferProcess;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.transfer.runners.JobRunner;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XmlExportJobRunner extends JobRunner implements XmlExportClient {

  /**
   * Set at the start of doRun; getBaseConfig and getElementKeys read it, so they must not be
   * called before doRun has built it.
   */
  Xml2ExportConfig baseConfig;

  @Override
  protected void doCancel() throws ComoException {
  }

  /**
   * When true at the end of doRun, the job fails with EXPORT_FAILED.
   */
  private boolean unrecoverableError;
  /**
   * Number of addResult calls so far; only the call made while it is 0 writes file names onto the
   * job.
   */
  private int runCount;
  /**
   * Absolute paths already archived, shared by transfer and log files, so a file reported by
   * several results is archived once.
   */
  private Set<String> archivedFileNames = new HashSet<>();

  @Override
  protected void doRun(SQLAccess sqlAcc) throws ComoException {
    // Job data and catalog key are attached before the runner starts and reads them back through
    // getBaseConfig.
    baseConfig = new Xml2ExportConfig(getContext().getTransferBaseConfig(), getContext().getCurrentUser());
    baseConfig.setTransferServerJob(getContext().getJob().createTsjData());
    baseConfig.setCatalog(getContext().getJob().getCatalogKey());

    // The 411 runner expects a different client type, so this object is wrapped in a conversion
    // adapter; the other runner takes it directly.
    if (baseConfig.is411Export()) {
      XmlExportRunner411 runner = new XmlExportRunner411(sqlAcc);
      runner.doExport(new XmlExportClientConv(this));
    } else {
      XmlExportRunner runner = new XmlExportRunner(sqlAcc);
      runner.doExport(this);
    }

    if (getContext().isReportHandler()) {
      try {
        // This path was set by the first addResult; an IOException leaves the line count unset and
        // does not fail the job.
        String file = getContext().getJob().getTransferFile();
        int lineCount = FileTools.countLines(new File(file));
        getContext().getReportHandler().setLineCount(lineCount);
      } catch (IOException e) {
        // ignore exception
      }
    }
    if (unrecoverableError) {
      throw new ComoException("Severe failure occurred during export, see job and server logs for details.",
        ErrorType.EXPORT_FAILED);
    }
    if (!isCanceled())
      getContext().getLogger().setJobMessage("Export finished.");
    else
      getContext().getLogger().setJobMessage("isCanceled in doRun()");
  }

  @Override
  public Xml2ExportConfig getBaseConfig() throws ComoException {
    return baseConfig;
  }

  @Override
  public ExportScope getExportScope() throws ComoException {
    // Scope codes 1, 2 and 3 map to element, shop and document; any other value, including 0,
    // falls back to DEFAULT.
    switch (getContext().getJob().getScopeDatatype()) {
      case 1:
        return ExportScope.ELEMENT;
      case 2:
        return ExportScope.SHOP;
      case 3:
        return ExportScope.DOCUMENT;
      default:
        return ExportScope.DEFAULT;
    }
  }

  @Override
  public ShoKeyObj getShopKey() throws ComoException {
    TransferServerJob job = getContext().getJob();
    return new ShoKeyObj(job.getBaseKey(), job.getVariantKey());
  }

  @Override
  public IntArray getDocumentKeys() throws ComoException {
    TransferServerJob job = getContext().getJob();
    int dokKey = job.getBaseKey();
    // A positive base key selects that single document; otherwise every document of the job's
    // catalog in the page range is loaded. Duplicates are dropped in load order, e.g. loaded keys
    // 5, 7, 5 give [5, 7], and a null result gives an empty array.
    if (dokKey > 0) {
      return IntArray.newInstance(new int[] { dokKey });
    } else {
      IntArray keys = new IntArray();
      try (SQLAccess sqlAcc = getContext().getCursor()) {
        DocumentLoader docLoader = new DocumentLoader(sqlAcc);
        DokKeyObj[] dokKeys = docLoader.getDocuments(job.getCatalogKey(), job.getPageFrom(), job.getPageTo());
        if (dokKeys != null) {
          for (DokKeyObj d : dokKeys) {
            if (!keys.contains(d.getDokkeyi())) {
              keys.add(d.getDokkeyi());
            }
          }
        }
      }
      return keys;
    }
  }

  @Override
  public ProKeyObj[] getElementKeys() throws ComoException {
    TransferServerJob job = getContext().getJob();
    List<ProKeyObj> result = new ArrayList<>();
    int proKey = job.getBaseKey();
    // A positive base key selects one element with variant key 0 and skips the catalog lookup.
    if (proKey > 0) {
      result.add(new ProKeyObj(proKey, 0));
    } else {
      int proKavKey = 0;
      // The variant filter applies only when the configuration says the variant comes from the
      // job.
      if (baseConfig.isVariantFromWob()) {
        proKavKey = job.getElementVariantKey();
      }
      ProKeyObj[] proKeys = new ProKeyObj[0];
      try (SQLAccess sqlAcc = getContext().getCursor()) {
        ElementLoader eleLoader = new ElementLoader(sqlAcc);
        proKeys = eleLoader.getElements(job.getCatalogKey(), job.getPageFrom(), job.getPageTo());
      }
      if (proKeys != null) {
        for (ProKeyObj p : proKeys) {
          // A filter of 0 or less keeps every element; otherwise only matching variants stay,
          // de-duplicated with ProKeyObj.equals. With filter 4, elements (10,4), (11,2), (10,4)
          // give [(10,4)].
          if (proKavKey <= 0 || p.getProkavkeyi() == proKavKey) {
            if (!result.contains(p)) {
              result.add(p);
            }
          }
        }
      }
    }
    return result.toArray(new ProKeyObj[0]);
  }

  @Override
  public int getElementVariantKey() throws ComoException {
    TransferServerJob job = getContext().getJob();
    return job.getElementVariantKey();
  }

  @Override
  public List<KavKeyObj> getWorkflowVariantKeys() throws ComoException {

    // Only document scope carries workflow variant keys; other scopes return null, not an empty
    // list.
    if (getContext().getJob().getScopeDatatype() != 3) {
      return null;
    }

    // The blob is turned into a String with the platform default charset before decoding.
    List<Object> objs = UtilsCompress.decodeAndDecompress(new String(getContext().getJob().getXMLBlob()));

    List<KavKeyObj> kavKeys = new ArrayList<>();
    if (objs != null && !objs.isEmpty()) {
      for (Object o : objs) {
        // Only IntArrayTO entries contribute, one KavKeyObj per value in order; a null or empty
        // decode result gives an empty list.
        if (o instanceof IntArrayTO) {
          for (int i = 0; i < ((IntArrayTO) o).getValues().length; i++) {
            kavKeys.add(new KavKeyObj(((IntArrayTO) o).getValues()[i]));
          }
        }
      }
    }

    return kavKeys;
  }

  @Override
  public BlockingFileMgr getFileMgr() throws ComoException {
    return getContext().getFileMgr();
  }

  @Override
  public Date getUserDiffDate() throws ComoException {
    TransferServerJob job = getContext().getJob();
    return job.getUserDiffDate();
  }

  @Override
  public String getExportFileName() throws ComoException {
    TransferServerJob job = getContext().getJob();
    return job.getExportFileName();
  }

  @Override
  public String parseTokens(String transferPath, List<Object> contextList, Date timeOfExport) throws ComoException {
    return getContext().parseTokens(transferPath, contextList, null, timeOfExport);
  }

  @Override
  public IXmlExportEventListener getEventListener(KatData project, PageRange pageRange) throws ComoException {
    // The same listener is returned for every project and page range, so its counters persist
    // between calls.
    return listener;
  }

  @Override
  public void addResult(XmlExportResult result) throws ComoException {
    File logFile = result.getLoggingFile();
    // Later results do not overwrite these fields, so the job keeps the first run's transfer file,
    // which doRun later counts lines of.
    if (runCount == 0) {
      File xmlFile = result.getTransferFile();
      if (xmlFile != null) {
        getContext().getJob().setTransferFile(xmlFile.getAbsolutePath());
        getContext().getJob().setOriginalFile(xmlFile.getName());
      }
      if (logFile != null) {
        getContext().getJob().setJobLogFile(logFile.getAbsolutePath());
      }
    }

    for (File xmlFile : result.getTransferFiles()) {
      String absolutePath = xmlFile.getAbsolutePath();
      // Set.add returns false for a path already seen, which keeps a file from being archived
      // twice.
      if (archivedFileNames.add(absolutePath)) {
        if (xmlFile != null) {
          getContext().addExternalToArchive(xmlFile, null);
        }
      }
    }
    if (logFile != null) {
      String absolutePath = logFile.getAbsolutePath();
      if (archivedFileNames.add(absolutePath)) {
        getContext().addExternalToLogArchive(logFile);
      }
    }

    // Once any result reports its transfer file deleted, output is marked removed; nothing here
    // resets it.
    if (result.isTransferFileDeleted()) {
      getContext().setOutputRemoved(true);
    }

    // A canceled or fatal result cancels the job with the result's message unless it is already
    // canceled; only a fatal result also stores that message as the job error.
    if (result.isCanceled() || result.isFatal()) {
      String message = result.getFatalErrorMessage();
      if (!isCanceled()) {
        cancel(message);
      }

      if (result.isFatal()) {
        getContext().getJob().setErrorMessage(message);
      }
    }

    if (getContext().getReportHandler() != null) {
      // Each result adds three report lines, one each for articles, products and documents.
      getContext().getReportHandler().addReportLine(LagoDbObjType.DBOBJTYPE_ART, ReportHandler.CUDAction.Exported,
        result.getExportCountArticles());
      getContext().getReportHandler().addReportLine(LagoDbObjType.DBOBJTYPE_PRO, ReportHandler.CUDAction.Exported,
        result.getExportCountProducts());
      getContext().getReportHandler().addReportLine(LagoDbObjType.DBOBJTYPE_DOK, ReportHandler.CUDAction.Exported,
        result.getExportCountDocuments());
    }
    // Each result overwrites this key, so the last result's transfer job wins.
    getContext().getJob().setTransferJobKey(result.getTransferJob().createKeyObj());

    // Incremented last so the first-run block above sees 0 only for the very first result.
    runCount++;
  }

  @Override
  public void addPostprocess(TransferProcess process) throws ComoException {
    getContext().addPostprocess(process);
  }

  /**
   * Tracks the current element name and item counts to turn runner events into job messages and
   * progress.
   */
  private final IXmlExportEventListener listener = new IXmlExportEventListener() {
    private String currentTaskName;
    private int currentItemCount;
    private int totalWorkedCount;

    @Override
    public void startElement(Schema.Element xmlElement) {
      // Elements with progress -1 clear the task name, which silences worked() until a tracked
      // element starts.
      if (xmlElement.getProgress() > -1) {
        this.currentTaskName = xmlElement.name();
      } else {
        this.currentTaskName = null;
      }
      setItemCount(0);
    }

    @Override
    public void setItemCount(int itemCount) {
      // Stores the expected total and resets the running count: setItemCount(50), then worked(10)
      // and worked(5), gives "15 of 50 <name> exported."
      this.totalWorkedCount = itemCount;
      this.currentItemCount = 0;
    }

    @Override
    public void worked(int workedItemCount) {
      if (this.currentTaskName != null && workedItemCount > 0) {
        this.currentItemCount += workedItemCount;
        getContext().getLogger().setJobMessage(String.format("%d of %d %s exported.",
          currentItemCount, totalWorkedCount, this.currentTaskName));
      }
    }

    @Override
    public void endElement(Schema.Element xmlElement) {
      int progress = xmlElement.getProgress();
      // A progress of -1 means the element does not move the job's progress value.
      if (progress > -1) {
        getContext().getLogger().setJobProgress(progress);
      }
    }

    @Override
    public void logError() {
      getContext().getLogger().logErrors(1);
    }

    @Override
    public void logWarning() {
      getContext().getLogger().logWarnings(1);
    }

    @Override
    public void cancel() {
      // Cancels the outer job without a message.
      XmlExportJobRunner.this.cancel(null);
    }

    @Override
    public boolean isCanceled() {
      return XmlExportJobRunner.this.isCanceled();
    }
  };
}
