/*
 * Imports one document file: parses its name into a record, sets the job's catalog from that
 * record's variant, starts an automat job that uploads the file, and then waits for it. If the
 * wait leaves the job unfinished, the automat error text or a warning is logged and the automat
 * job row is deleted. doCancel stops the wait through the watcher that doRun stores.
 */
package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.automatjobs.AutoJobsWatcher;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.export.xtdoc.XtDocumentImport;
import com.drasalor.lago.lfc.export.xtdoc.XtDocumentNameParser;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.transfer.runners.JobContext;
import com.drasalor.lago.transfer.runners.JobLogger;
import com.drasalor.lago.transfer.runners.JobRunner;

import java.io.File;

public class XtDocumentImportJobRunner extends JobRunner {

  private AutoJobsWatcher watcher;

  @Override
  protected void doRun(SQLAccess sqlAcc) throws ComoException {
    JobContext context = getContext();
    JobLogger logger = context.getLogger();
    File xtDocument = new File(context.getJob().getTransferFile());
    context.setUsingJobLogFile(false);

    logger.setJobMessage("Parsing document name...");
    XtDocumentNameParser parser = new XtDocumentNameParser(sqlAcc);
    DvfData dvfData = parser.parse(xtDocument.getName());

    // The catalog comes from the parsed variant; with several rows the last one wins, and with
    // none the job's catalog is left unchanged.
    sqlAcc.compile("SELECT kavkatkeyi FROM kav WHERE kavkeyi = :1");
    sqlAcc.bind(0, dvfData.getDvfkavkeyi());
    sqlAcc.execute();
    while (sqlAcc.fetch()) {
      KatKeyObj catalogKey = new KatKeyObj(sqlAcc.getLongValue(0));
      context.getJob().setCatalogKey(catalogKey);
    }
    
    logger.setJobMessage("Uploading document...");
    XtDocumentImport xtDocImp = new XtDocumentImport(getContext().getLfsClient(), new AutoJobsCreator(sqlAcc));
    AquKeyObj jobKey = xtDocImp.createDocumentJob(new DvaKeyObj(dvfData.getDvfdvakeyi()),
      new KavKeyObj(dvfData.getDvfkavkeyi()), dvfData.createKeyObj(), getContext().getCurrentUser(), xtDocument);
    context.getJob().setLfsFileKey(dvfData.getDvfkeyi());
    // 25% marks the upload as done, before the wait starts.
    logger.setJobProgress(25);


    logger.setJobMessage("Waiting for import job being finished...");
    DataSetLoader dao = new DataSetLoader(sqlAcc);
    // Stored in a field so doCancel can stop the wait; before this point doCancel does nothing.
    watcher = new AutoJobsWatcher(dao, new AquKeyObj[] { jobKey });
    // A non-empty result means the watched job did not finish.
    if (watcher.waitForJobs().length > 0) {
      logger.setJobMessage("Automat did not finish the import job.");
      AquData aquRow = dao.load(jobKey);
      // Non-empty error text becomes the job's error message and counts as an error; otherwise the
      // unfinished job counts as a warning.
      if (aquRow != null && aquRow.getAquerrc().length() > 0) {
        context.getJob().setErrorMessage(aquRow.getAquerrc());
        logger.logErrors(1);
      } else {
        logger.logWarnings(1);
      }
      // remove the unfinished automat job
      DataHandler.delRow(jobKey, sqlAcc);
    } else {
      logger.setJobMessage("File successfully imported.");
    }
  }

  @Override
  protected void doCancel() throws ComoException {
    if (watcher != null) {
      watcher.cancel();
    }
  }
}
