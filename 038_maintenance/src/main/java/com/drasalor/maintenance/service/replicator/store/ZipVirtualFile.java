/*
 * Represents one named entry of an archive shared through a ZipOutputStreamWrapper; the entry is
 * started lazily on the first write and ended at most once. Data goes in either all at once
 * through writeBytes, which ends the entry right after writing, or through the stream from
 * openOutputStream, whose close ends it. The entryOpened and entryClosed flags make the lifecycle
 * one-way, so any write attempt after closing throws IllegalStateException. The shared stream
 * writes to whichever entry it has open, so entries must be written one after another.
 */
package com.drasalor.maintenance.service.replicator.store;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;

public class ZipVirtualFile {

    private final String name;
    private final ZipOutputStreamWrapper zipOutWrapper;

    private boolean entryOpened = false;
    private boolean entryClosed = false;

    public static final String SEPARATOR = "/";

    public ZipVirtualFile(ZipOutputStreamWrapper zipOutWrapper, String name) {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Zip entry name must not be empty");
        }
        this.zipOutWrapper = zipOutWrapper;
        this.name = name;
    }

    public void writeBytes(byte[] bytes) throws IOException {
        ensureEntryOpened();
        try {
            this.zipOutWrapper.write(bytes);
        } finally {
            // This runs in finally so the entry is ended even when the write throws, and this
            // object cannot be written again.
            closeEntry();
        }
    }

    public OutputStream openOutputStream() throws IOException {
        ensureEntryOpened();

        return new OutputStream() {
            private boolean closed = false;

            @Override
            public void write(int b) throws IOException {
                if (closed) throw new IOException("Stream already closed for entry: " + name);
                zipOutWrapper.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (closed) throw new IOException("Stream already closed for entry: " + name);
                zipOutWrapper.write(b, off, len);
            }

            @Override
            public void flush() throws IOException {
                if (closed) return;
                zipOutWrapper.flush();
            }

            @Override
            public void close() throws IOException {
                if (closed) return;
                closed = true;
                closeEntry();
            }
        };
    }

    private void ensureEntryOpened() throws IOException {
        if (entryClosed) {
            throw new IllegalStateException("Zip entry already closed: " + name);
        }
        if (!entryOpened) {
            this.zipOutWrapper.putNextEntry(new ZipEntry(name));
            entryOpened = true;
        }
    }

    private void closeEntry() throws IOException {
        // Repeated calls do nothing, and closing an entry that was never started marks it closed
        // without touching the archive.
        if (entryClosed) return;

        if (entryOpened) {
            this.zipOutWrapper.closeEntry();
        }
        entryClosed = true;
    }
}
