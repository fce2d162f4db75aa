package com.drasalor.lago.transfer.runners;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.misc.ZipArchiveTools;
import com.drasalor.lago.lfc.export.report.ReportMailMode;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.transfer.runners.helpers.JobCleaner;
import com.drasalor.lago.transfer.runners.helpers.JobEmailNotificator;
import com.drasalor.lago.transfer.runners.helpers.JobPostprocessor;
import com.drasalor.lago.transfer.runners.helpers.JobValidator;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Executes a data migration asynchronously.
 *
 * <h2>Implementing Job Runners</h2>
 * <p/>
 * An implementation of JobRunner represents the runtime behaviour of an
 * import/export job. The runner gets a JobContext holding the job and its
 * environment. The runner must implement {@link #doRun(SQLAccess)} to execute
 * the job and {@link #doCancel()} to fulfill the contract of
 * {@link #cancel(String)}.
 * <p/>
 * The class {@link JobValidator} implements a precondition checker. The test
 * result determines if the runner terminates right at entering the internal
 * run method.
 * <p/>
 * A standard facility for sending the outcome by E-mail is represented by
 * {@link JobEmailNotificator}.
 * <p/>
 * The class {@link JobPostprocessor} does the post processing through
 * {@link JobPostprocessor#doPostprocess()}.
 *
 */
public abstract class JobRunner implements Runnable {
  /**
   * Atomic because cancel, isStarted and isDone may be called from threads other than the one
   * executing run.
   */
  private final AtomicBoolean started = new AtomicBoolean(false);
  private final AtomicBoolean done = new AtomicBoolean(false);
  private JobContext context;

  /**
   * Determines if this instance is prepared for running.
   *
   * @return <code>true</code> if {@link #setContext(JobContext)} has
   *         been called successfully, <code>false</code> otherwise
   */
  public final boolean isInitialized() {
    return context != null;
  }

  /**
   * Determines if {@link #run()} has been executed.
   *
   * @return <code>true</code> if the job is running or done,
   *         <code>false</code> if the thread has not reached code execution yet
   */
  public final boolean isStarted() {
    return started.get();
  }

  /**
   * Determines if a running job got canceled.
   *
   * <p/>
   * Runners should check for cancellation with this method after each major
   * step of {@link #doRun(SQLAccess)}. If this check succeeds the run method
   * can terminate, mapping the effective status to
   * {@link TransferServerJobStatusEnum#CANCELED}.
   *
   * @return <code>true</code> if a context is set and its associated job has
   *         been canceled, otherwise <code>false</code>
   */
  public final boolean isCanceled() {
    boolean canceled = false;
    if (context != null) {
      try {
        // Prefers the job state known to the live updater. If that lookup throws, the in-memory
        // flag of the job is used instead.
        canceled = context.getLogger().isCanceled();
      } catch (ComoException e) {
        return context.getJob().isCanceled();
      }
    }
    return canceled;
  }

  /**
   * Determines if this instance is terminated.
   *
   * <p/>
   * After a call to {@link #cancel(String)} this method still returns
   * <code>false</code> until {@link #run()} has finished.
   *
   * @return <code>true</code> if it has terminated, <code>false</code> otherwise
   */
  public final boolean isDone() {
    return done.get();
  }

  /**
   * Assigns a context to this instance.
   *
   * <p/>
   * This method should be called before the instance gets started. It has no
   * effect once the job is done.
   *
   * @param context
   *          context of execution, used in {@link #run()}
   */
  public final void setContext(JobContext context) {
    // Once done, the context is frozen, so later queries still see the context the job ran with.
    if (done.get())
      return;
    this.context = context;
  }

  /**
   * Reveals the data of the context this instance belongs to.
   *
   * @return context object or <code>null</code> if {@link #setContext(JobContext)}
   *         was not called yet
   */
  public final JobContext getContext() {
    return context;
  }

  /*
   * THE CORE METHOD run()
   */
  /**
   * Template method executing a job.
   *
   * <h2>Use Instructions for Users</h2>
   * <p/>
   * The real processing should be implemented in {@link #doRun(SQLAccess)}.
   */
  @Override
  public final void run() {
    SafeGuard.notNull(context, "Job started without context.");
    // Set only after the context check, so a run without a context never reports itself as
    // started.
    started.set(true);
    // A non-null endLog after the validator switch means the job did not run. The NONE branch
    // clears it; every other branch keeps it, so the job ends CANCELED.
    String endLog = "Job start cancelled, ";
    boolean taskDisabled = false;
    TransferServerJobStatusEnum endStatus = null;
    try {
      JobValidator validator = new JobValidator();
      switch (validator.accept(this)) {
      case NONE:
        // Job validated positive, continue
        endLog = null;
        context.getLogger().setJobStatus(TransferServerJobStatusEnum.IN_WORK);
        // The cursor is closed when doRun returns or throws, before the cancellation check.
        try (SQLAccess sqlAcc = context.getCursor()) {
          doRun(sqlAcc);
        }
        // A cancel that arrives while doRun runs leaves the end status CANCELED even though doRun
        // returned normally.
        if (isCanceled()) {
          endStatus = TransferServerJobStatusEnum.CANCELED;
        } else {
          endStatus = TransferServerJobStatusEnum.COMPLETED;
        }
        break;
      case JOB_NOT_AGILE:
        Logger.SERVER.error("Non agile job omitted.");
        break;
      case JOB_CANCELED:
        endLog += "it got canceled by the dispatcher.";
        break;
      case JOB_NOT_READY:
        endLog += "its state does not meet the expectation of READY.";
        break;
      case TASK_INACTIVE:
        endLog += "its associated task has been disabled.";
        taskDisabled = true;
        break;
      default:
        endLog += "reason unknown.";
        break;
      }
      if (endLog != null) {
        context.getLogger().log(endLog);
        endStatus = TransferServerJobStatusEnum.CANCELED;
        // jobs other than imports drop their file references
        if (!context.getJob().isImport()) {
          context.getJob().setTransferFile(null);
          context.getJob().setOriginalFile(null);
        }
      }
    } catch (ComoException e) {
      context.getLogger().log("Job failed due to an exception.", e);
      context.getLogger().logErrors(1);
      endStatus = TransferServerJobStatusEnum.FAILED;
      // With a null message this falls back to the error type, e.g. "<type>, see server log for
      // details."
      endLog = e.getMessage();
      if (endLog == null) {
        endLog = String.valueOf(e.getErrorType());
        endLog += ", see server log for details.";
      }
    } catch (Throwable t) {
      Logger.SERVER.error("Internal server error.", t);
      context.getLogger().logErrors(1);
      endStatus = TransferServerJobStatusEnum.FAILED;
      endLog = t.getMessage();
      if (endLog == null) {
        endLog = t.getClass().getSimpleName();
        endLog += ", see server log for details.";
      }
    }
    try {
      // Only the first error message is kept. Later checks add one only when none is recorded yet.
      if (StringTools.isEmpty(context.getJob().getErrorMessage())) {
        if (endLog == null) {
          // A successful export must leave its transfer file unless the output was removed on
          // purpose. A missing file adds an error message and count but leaves endStatus as is.
          switch (context.getJob().getTransferType()) {
          case EXPORT_APRIMO_CORRECTION_DOCUMENTS:
          case EXPORT_KAUFLAND_NILS:
          case EXPORT_STANDARD:
          case EXPORT_TRANSLATION:
          case EXPORT_XML:
            String transferFile = context.getJob().getTransferFile();
            if (!context.isOutputRemoved() && !FileTools.isFile(transferFile)) {
              endLog = "Transfer file not found";
              if (StringTools.isEmpty(transferFile)) {
                endLog += ".";
              } else {
                endLog += ": " + transferFile;
              }
            }
            break;
          default:
            break;
          }
        }
        if (endLog == null && context.isUsingJobLogFile()) {
          File jobLogFile = context.getJobLogFile();
          if (jobLogFile == null) {
            endLog = "Log file not found.";
          } else if (!jobLogFile.isFile()) {
            endLog = String.format("Log file not found: %s", jobLogFile);
          }
        }
        if (endLog != null) {
          context.getJob().setErrorMessage(endLog);
          int errorCount = context.getJob().getErrorCount();
          context.getJob().setErrorCount(errorCount + 1);
        }
      }
      JobPostprocessor postprocessor = new JobPostprocessor();
      // Canceled jobs are never postprocessed.
      boolean postprocess = !isCanceled() && postprocessor.accept(this);
      // Clean-up is moved after postprocessing when an archive update or a second report write
      // follows. Both of these read the transfer file.
      boolean cleanUpLater = false;
      if (postprocessor.isUpdateArchive()) {
        cleanUpLater = true; // clean up after archive update
      }
      if (context.isReportHandler()) {
        try {
          final String transferFile = context.getTransferFile().getName();
          if (transferFile.length() > 0) {
            context.getReportHandler().setTransferFile(transferFile);
          }
          if (postprocess) {
            cleanUpLater = true; // clean up after another report update
          } else {
            // Without postprocessing the report is written once here. With it, the report is
            // written after the line recount below.
            context.getReportHandler().writeReportFile();
          }
        } catch (IOException | ComoException e) {
          Logger.APPLICATION.error("Writing report failed.", e);
        }
      }
      if (!cleanUpLater) {
        cleanUp(taskDisabled);
      }
      if (postprocess) {
        postprocessor.setRunner(this);
        try {
          postprocessor.doPostprocess();
        } finally {
          postprocessor.setRunner(null);
        }
        if (context.isReportHandler()) {
          try {
            final int lineCount = FileTools.countLines(context.getTransferFile());
            context.getReportHandler().setLineCount(lineCount);
            context.getReportHandler().writeReportFile();
          } catch (IOException | ComoException e) {
            Logger.SERVER.error("Recounting transfer file failed.", e);
          }
        }
      }
      if (postprocess && postprocessor.isUpdateArchive()) {
        try {
          updateArchive();
        } catch (IOException e) {
          Logger.SERVER.error("Updating ZIP archive failed.", e);
        }
      }
      if (cleanUpLater) {
        cleanUp(taskDisabled);
      }
      if (endStatus != null) {
        TransferServerJobStatusEnum oldStatus = context.getJob().getJobStatus();
        if (oldStatus != null) {
          context.getJob().setJobStatus(oldStatus);
        }
        context.getLogger().setJobStatus(endStatus);
      }
    } finally {
      // Set in finally so that even a failed postprocessing marks the runner done before e-mails
      // go out. From here on cancel returns false and setContext is ignored.
      done.set(true);
      JobEmailNotificator emails = new JobEmailNotificator();
      try {
        emails.accept(this);

        if (context.isReportHandler()) {
          // With no configured value, report mails are skipped.
          final int nMailMode = context.getSettings().getCentralConfig().getIntValue(
              "SendReportMailMode", ReportMailMode.SkipSendingReportMail.value);
          ReportMailMode mailMode = ReportMailMode.getEnum(nMailMode);
          boolean hasErrors = context.getJob().getErrorCount() > 0;
          boolean hasWarnings = context.getJob().getWarningCount() > 0;

          // Skip never sends. OnSuccess always sends. OnWarning sends when there are warnings or
          // errors. Any other mode sends only on errors. Example: OnWarning with 0 errors and 2
          // warnings sends; with 0 and 0 it does not.
          if (!mailMode.equals(ReportMailMode.SkipSendingReportMail)
              && (mailMode.equals(ReportMailMode.SendReportMailOnSuccess)
                  || mailMode.equals(ReportMailMode.SendReportMailOnWarning) && (hasWarnings || hasErrors)
                  || hasErrors))
          {
            emails.setRunner(this);
            emails.sendCustomEmail(context.getReportHandler().toString(), null);
          }
        }
      } catch (Exception e) {
        // Mail failures are only logged, so run never throws from its finally block.
        Logger.APPLICATION.error("Sending email notification failed.", e);
      }
    }
  }

  /**
   * Runs the {@link JobCleaner} for this job.
   *
   * @param taskDisabled
   *          <code>true</code> if the associated task has been disabled
   */
  protected void cleanUp(boolean taskDisabled) {
    JobCleaner cleaner = new JobCleaner(taskDisabled);
    try {
      // Failures are logged rather than thrown, so status and mail handling still follow.
      cleaner.accept(this);
    } catch (ComoException e) {
      Logger.SERVER.error(String.format("Job ID=%d clean up has failed.", getContext().getJob().getKey()),
          e);
    }
  }

  /**
   * Including the results from current run in the archive file.
   *
   * @throws IOException
   *           on I/O error
   */
  private void updateArchive() throws IOException {
    File file = context.getTransferFile();
    File archive = new File(context.getJob().getArchiveFile());
    // If either file is missing, the archive is left unchanged without notice.
    if (file.isFile() && archive.isFile()) {
      ZipArchiveTools.updateFile(archive, file);
    }
  }

  /**
   * Implementation of the run method.
   *
   * @param sqlAcc
   *          SQL cursor of the job context, closed after this method returns
   * @throws ComoException
   *           on error, which may be thrown by {@link #fail(ComoException)}
   */
  protected abstract void doRun(SQLAccess sqlAcc) throws ComoException;

  /**
   * Cancels an active or suspended job.
   *
   * <p/>
   * Marks the job as canceled and calls {@link #doCancel()}. The running
   * thread notices the cancellation when it reaches an {@link #isCanceled()}
   * call.
   *
   * @param abortMessage
   *          job message to set, if not a null reference
   * @return <code>true</code> if this instance got successfully canceled,
   *         <code>false</code> if it is not initialized, has already
   *         terminated or {@link #doCancel()} failed
   */
  public final boolean cancel(String abortMessage) {
    boolean canceled = false;
    // Only sets the flag. The running thread stops only where doRun polls isCanceled.
    if (isInitialized() && !isDone()) {
      TransferServerJob job = getContext().getJob();
      if (!job.isCanceled()) {
        job.setCanceled(true);
      }
      if (abortMessage != null) {
        job.setJobMessage(abortMessage);
      }
      try {
        // If doCancel throws, the job stays flagged as canceled but this returns false.
        doCancel();
        canceled = true;
      } catch (Throwable t) {
        Logger.SERVER.error(String.format("Cancelling the job ID=%d caused an exception.",
            context.getJob().getKey()), t);
      }
    }
    return canceled;
  }

  /**
   * Completes canceling an active or suspended job.
   *
   * <p/>
   * This method is invoked by {@link #cancel(String)}. Implementations may
   * cancel sub tasks and use {@link JobContext#getLogger()} for logging.
   *
   * @throws ComoException
   *           on error
   */
  protected abstract void doCancel() throws ComoException;

  /**
   * Interrupts an active job because of an exception.
   *
   * @param e
   *          reason
   * @throws ComoException
   *           the same exception
   */
  public final void fail(ComoException e) throws ComoException {
    // The rethrown exception reaches the ComoException handler in run, which sets the status to
    // FAILED.
    cancel(e.getLocalizedMessage());
    TransferServerJob job = getContext().getJob();
    job.setErrorCount(job.getErrorCount() + 1);
    throw e;
  }

  public PwCrypt getPwCrypt() {
    // Requires a context; before setContext this throws a NullPointerException.
    return this.context.getTransferContext().getMessageBusContext().getPwCrypt();
  }
}
