/*
 * Converts readable files in an "input" folder under a base directory into UTF-8 text files in an
 * "output" folder beside it, using PDFBox text extraction. main sets the static path from the
 * single argument or falls back to the default. extractText then creates the folders if needed,
 * loads each file, prints a 30-character preview and hands the text to writeTextFile. The static
 * path must be set before setupDirs runs, because both folders are built from it.
 */
package com.drasalor.lago.lfc.pdfsearch;

import com.drasalor.common.tools.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class PdfSearch {
    /**
     * Static base directory shared between main and setupDirs. It stays empty until main assigns
     * either the argument path or DEFAULT_PATH.
     */
    public static String path = "";

    public static final String DEFAULT_PATH = "C://temp//PDF_Tests";

    private File inputDir;
    private File outputDir;

    /**
     * mkdir creates only the last folder level, so the base directory must already exist. A failed
     * mkdir is not reported; only a SecurityException is logged.
     */
    private void setupDirs() {
        inputDir = new File(path, "/input");
        if (!inputDir.exists()) {
            try {
                inputDir.mkdir();
            } catch (SecurityException e) {
                logException(e);
            }
        }

        outputDir = new File(path + "/output");
        if (!outputDir.exists()) {
            try {
                outputDir.mkdir();
            } catch (SecurityException e) {
                logException(e);
            }
        }
    }

    private void extractText() {
        setupDirs();
        File[] files = inputDir.listFiles();

        if (files == null || files.length == 0) {
            log("No PDF files could be found in " + inputDir.getAbsolutePath());
            // Ends the JVM with status 0 when the input folder is empty or cannot be listed, so
            // nothing after this line runs.
            System.exit(0);
        }
        log("Converting " + files.length + " PDF files.");

        PDFTextStripper stripper = new PDFTextStripper();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            // Subdirectories and unreadable entries are skipped. Other files are loaded whatever
            // their extension, and a file that fails to load or parse is logged before the loop
            // moves on.
            if (!f.isDirectory() && f.canRead()) {
                try (PDDocument pdDoc = Loader.loadPDF(f)) {
                    String text = stripper.getText(pdDoc);
                    System.out.println("\nExtracting (" + (i + 1) + "/" + files.length + ") " + f.getName() + " --> " + text.substring(0, Math.min(30, text.length())) + "...");
                    writeTextFile(f, text);
                } catch (IOException e) {
                    Logger.APPLICATION.error(e);
                }
            }
        }
    }

    private void writeTextFile(File inputPdf, String text) throws FileNotFoundException, IOException {
        String textFile = inputPdf.getName();
        // Only a lowercase or uppercase .pdf suffix is cut: "report.PDF" becomes "report.txt",
        // while "report.Pdf" becomes "report.Pdf.txt".
        if (inputPdf.getName().endsWith(".pdf") || inputPdf.getName().endsWith(".PDF")) {
            textFile = textFile.substring(0, textFile.length() - 4);
        }


        textFile += ".txt";
        File outFile = new File(outputDir.getAbsolutePath(), textFile);
        if (!outFile.exists()) {
            outFile.createNewFile();
        }

        // FileOutputStream truncates an existing file, so a rerun overwrites earlier output.
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            fos.write(text.getBytes("UTF-8"));
            fos.close();
        }
    }

    private static void log(String msg) {
        System.out.println(msg);
    }

    private static void logException(SecurityException e) {
        System.err.println(e.getLocalizedMessage());
    }

    public static void main(String[] args) {
        boolean invalidUserPath = false;
        if (args != null) {
            if (args.length == 1) {
                File userPath = new File(args[0]);
                // The argument is used only when it is a readable and writable directory. Any
                // argument count other than one also leaves path empty, so the default applies.
                if (userPath.isDirectory() && userPath.canRead() && userPath.canWrite()) {
                    path = userPath.getAbsolutePath();
                } else {
                    invalidUserPath = true;
                }
            }
        }

        if (path.isEmpty()) {
            path = DEFAULT_PATH;
            if (invalidUserPath) {
                // args[0] is read only here, where invalidUserPath being true guarantees exactly
                // one argument.
                log("Path " + args[0] + " not accessible.");
            } else {
                log("Use first argument to maintain path containing input/output folders.");
            }
            log("Proceeding with default path " + path);
        }
        PdfSearch pdfSearch = new PdfSearch();
        pdfSearch.extractText();
    }


}
