/*
 * Writes export log lines, each followed by a line break and flushed right away, so every line
 * reaches the underlying stream before log returns.
 */
package com.drasalor.lago.lfc.export.standard;

import com.drasalor.lago.lfc.export.tools.BufferedStreamWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StdExportLogWriter extends BufferedStreamWriter {

    public StdExportLogWriter(final String path, final String characterEncoding)
    throws UnsupportedEncodingException, FileNotFoundException {
        // The file is opened in append mode, so each run adds to an existing log instead of
        // replacing it.
        this(new FileOutputStream(path, true), characterEncoding);
    }

    public StdExportLogWriter(final OutputStream out, final String characterEncoding)
    throws UnsupportedEncodingException {
        super(out, characterEncoding);
    }

    public void log(final String text) throws IOException {
        write(text);
        newLine();
        flush();
    }

}
