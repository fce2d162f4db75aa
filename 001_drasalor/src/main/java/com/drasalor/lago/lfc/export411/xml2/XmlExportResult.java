/*
 * Holds the outcome of one XML export run: the transfer job it belongs to, the written transfer
 * and log files, cancel and fatal-error state, and counts of exported articles, documents and
 * products. Only the job is fixed at construction. The runner and the export fill in everything
 * else through setters. isFatal and isEmpty are derived from the stored fields rather than kept as
 * separate flags.
 */
package com.drasalor.lago.lfc.export411.xml2;

import com.drasalor.lago.model.datasets.UnjData;

import java.io.File;

/**
 * Result of an {@link XmlExportRunner411#doExport(XmlExportClient411) XML export}.
 */
public class XmlExportResult {

   /**
    * Fixed at construction and the only field without a setter.
    */
   private final UnjData   transferJob;
   /**
    * XmlExportRunner411 sets this only after a successful export, so it stays null for fatal or
    * canceled runs.
    */
   private File            transferFile;
   private File            loggingFile;
   private boolean         shopsExported;
   private boolean         canceled;
   private String          fatalErrorMessage;
   private int             exportCountArticles;
   private int             exportCountDocuments;
   private int             exportCountProducts;
   /**
    * The runner sets this to true for fatal or canceled exports, whose temporary output is deleted
    * instead of being kept.
    */
   private boolean         transferFileDeleted;

   /**
    * Creates a new instance
    * 
    * @param transferJob
    *           {@link UnjData}
    */
   XmlExportResult(final UnjData transferJob) {
      this.transferJob = transferJob;
   }

   public UnjData getTransferJob() {
      return transferJob;
   }

   public File getTransferFile() {
      return transferFile;
   }

   public void setTransferFile(File transferFile) {
      this.transferFile = transferFile;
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
      return canceled;
   }

   public void setCanceled(boolean canceled) {
      this.canceled = canceled;
   }

   public String getFatalErrorMessage() {
      return fatalErrorMessage;
   }

   public void setFatalErrorMessage(String fatalErrorMessage) {
      this.fatalErrorMessage = fatalErrorMessage;
   }

   /**
    * Derived only from whether a message is present, so setting the message back to null clears
    * the fatal state.
    */
   public boolean isFatal() {
      return fatalErrorMessage != null;
   }

   /**
    * True only when none of the three counts is positive. For example, counts 0, 0, 0 give true,
    * while a single exported document makes it false.
    */
   public boolean isEmpty() {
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

}
