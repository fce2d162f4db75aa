package com.drasalor.lago.lfc.export.standard;

import com.drasalor.common.tools.excel.CMWorkbook;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Bundles the workbook with its file, header flag and template. close releases only the workbook;
 * no file is touched.
 */
public class ExcelSupport implements Closeable {

    public final File exportFile;                       // Path to the file currently used as the workbook for post processing.
    public final CMWorkbook workbook;                   // The workbook used for post processing.
    public final boolean overwriteHeader;               // If true, the header in the template is overwritten.
    public final File template;

    public ExcelSupport(File exportFile, CMWorkbook workbook, boolean overwriteHeader, File template) {
        this.template = template;
        this.exportFile = exportFile;
        this.workbook = workbook;
        this.overwriteHeader = overwriteHeader;
    }

    @Override
    public void close() throws IOException {
        // With a null workbook, close does nothing.
        if (workbook != null) {
            workbook.close();
        }
    }
}
