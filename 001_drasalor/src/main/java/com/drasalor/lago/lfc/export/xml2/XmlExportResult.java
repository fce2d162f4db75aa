/*
 * Holds the outcome of an XML export: the transfer job records, the files produced, the log file,
 * the cancel, shop and deleted flags, per-type export counts and a fatal error message. Failure is
 * encoded in the message alone: null or empty means not fatal. The Unj accessors at the end
 * delegate to the transfer jobs, so reading needs at least one job while writing updates all of
 * them.
 */
package com.drasalor.lago.lfc.export.xml2;

import com.drasalor.lago.model.datasets.UnjData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XmlExportResult {

    private final List<UnjData> transferJobs;

    private List<File> transferFiles = new ArrayList<>();

    private File loggingFile;

    private boolean shopsExported;

    private boolean canceled;

    /**
     * Doubles as the failure flag read by isFatal, and as a prefix that setFatalError extends.
     */
    private String fatalErrorMessage;

    private int exportCountArticles;

    private int exportCountDocuments;

    private int exportCountProducts;

    private boolean transferFileDeleted;

    public XmlExportResult(List<UnjData> transferJobs) {
        this.transferJobs = transferJobs;
    }

    public List<UnjData> getTransferJobs() {
        return transferJobs;
    }

    /**
     * Null on an empty job list, unlike the Unj getters, which require a first job.
     */
    public UnjData getTransferJob() {
        if (transferJobs.isEmpty()) {
            return null;
        }
        return transferJobs.get(0);
    }

    public File getTransferFile() {
        if (transferFiles.isEmpty()) {
            return null;
        }
        return transferFiles.get(0);
    }

    public List<File> getTransferFiles() {
        // Returns the live list, so additions by the caller appear in the result.
        return transferFiles;
    }

    public void addTransferFile(File transferFile) {
        this.transferFiles.add(transferFile);
    }

    public File getLoggingFile() {
        return loggingFile;
    }

    public void setLoggingFile(File loggingFile) {
        this.loggingFile = loggingFile;
    }

    public boolean isShopsExported() {
        return shopsExported;
    }

    public void setShopsExported(boolean shopsExported) {
        this.shopsExported = shopsExported;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public String getFatalErrorMessage() {
        return this.fatalErrorMessage;
    }

    public void setFatalErrorMessage(String fatalErrorMessage) {
        this.fatalErrorMessage = fatalErrorMessage;
    }

    public void setFatalError(Throwable t) {
        // Appends the root cause and the top frame of t itself, not of the root. With prefix
        // "Setting up XML writer failed: " and t wrapping an IOException "disk full", the message
        // becomes the prefix, a space, "java.io.IOException: disk full", a space and t's first
        // stack frame.
        String errMsg = ((getFatalErrorMessage() == null) ? "" : getFatalErrorMessage()) + " " + getRootException(t);
        StackTraceElement[] s = t.getStackTrace();
        if (s != null && s.length > 0) {
            errMsg += " " + s[0].toString();
        }
        setFatalErrorMessage(errMsg);
    }

    public static Throwable getRootException(Throwable exception) {
        // Follows getCause until it returns null and yields the innermost throwable; t itself is
        // returned when it has no cause.
        while (exception.getCause() != null) {
            exception = exception.getCause();
        }
        return exception;
    }

    public boolean isFatal() {
        // A cleared message of "" and a null one both mean no fatal error.
        return (fatalErrorMessage != null && !fatalErrorMessage.isEmpty());
    }

    public boolean isEmpty() {
        // True only when all three counts are zero or below.
        return exportCountArticles <= 0 && exportCountDocuments <= 0 && exportCountProducts <= 0;
    }

    public int getExportCountArticles() {
        return exportCountArticles;
    }

    public void setExportCountArticles(int exportCountArticles) {
        this.exportCountArticles = exportCountArticles;
    }

    public int getExportCountDocuments() {
        return exportCountDocuments;
    }

    public void setExportCountDocuments(int exportCountDocuments) {
        this.exportCountDocuments = exportCountDocuments;
    }

    public int getExportCountProducts() {
        return exportCountProducts;
    }

    public void setExportCountProducts(int exportCountProducts) {
        this.exportCountProducts = exportCountProducts;
    }

    public boolean isTransferFileDeleted() {
        return transferFileDeleted;
    }

    public void setTransferFileDeleted(boolean transferFileDeleted) {
        this.transferFileDeleted = transferFileDeleted;
    }

    // =================== Attribute delegates ===================

    public int getUnjerri() {
        // The getters read the first job only, so counters stay consistent because each setter
        // writes the same value to every job.
        return this.transferJobs.get(0).getUnjerri();
    }

    public void setUnjerri(int value) {
        this.transferJobs.forEach(unjData -> unjData.setUnjerri(value));
    }

    public int getUnjwari() {
        return this.transferJobs.get(0).getUnjwari();
    }

    public void setUnjwari(int value) {
        this.transferJobs.forEach(unjData -> unjData.setUnjwari(value));
    }

    public Date getUnjendd() {
        return this.transferJobs.get(0).getUnjendd();
    }

    public void setUnjendd(Date value) {
        this.transferJobs.forEach(unjData -> unjData.setUnjendd(value));
    }

    public Date getUnjstad() {
        return this.transferJobs.get(0).getUnjstad();
    }

    public void setUnjstad(Date value) {
        this.transferJobs.forEach(unjData -> unjData.setUnjstad(value));
    }

    public String getUnjlogc() {
        return this.transferJobs.get(0).getUnjlogc();
    }

    public void setUnjlogc(String value) {
        this.transferJobs.forEach(unjData -> unjData.setUnjlogc(value));
    }
}
