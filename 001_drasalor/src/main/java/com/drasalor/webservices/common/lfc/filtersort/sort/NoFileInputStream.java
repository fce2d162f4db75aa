/*
 * Reads back what NoFileOutputStream stored under a File: from disk when storeInFiles is set,
 * otherwise from a copy of the in-memory buffer taken at construction. The mode is checked only
 * here in the constructor, so it must match the mode used when the data was written.
 */
package com.drasalor.webservices.common.lfc.filtersort.sort;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NoFileInputStream extends InputStream {
	private FileInputStream fis;
	private ByteArrayInputStream bis;

	public NoFileInputStream(File file) throws IOException {
		if (NoFileOutputStream.storeInFiles)
			fis = new FileInputStream(file);

		// If no buffer is stored under the file, for example after eviction, accept returns false
		// without running the callback.
		if (!NoFileOutputStream.storeInFiles)
			NoFileOutputStream.accept(file, (bos) -> {
				if(bos==null)
					Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this)+" bos is 'null'!");
				
				
				bis = new ByteArrayInputStream(bos.toByteArray());
			});
	}

	@Override
	public int read(byte[] b) throws IOException {
		if (fis != null) {
			return fis.read(b);
		} else {
			return read(b, 0, b.length);
		}
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (fis != null) {
			return fis.read(b, off, len);
		} else {
			return bis.read(b, off, len);
		}
	}

	@Override
	public int available() throws IOException {
		if (fis != null) {
			return fis.available();
		} else {
			return bis.available();
		}
	}

	@Override
	public int read() throws IOException {
		if (fis != null) {
			return fis.read();
		} else {
			return bis.read();
		}
	}

	/**
	 * Only the file stream needs closing; the in-memory buffer stays in the store and can be read
	 * again.
	 */
	@Override
	public void close() throws IOException {
		if (fis != null)
			fis.close();
	}
}
