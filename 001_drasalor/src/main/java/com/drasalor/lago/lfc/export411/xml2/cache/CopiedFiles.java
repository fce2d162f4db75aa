/*
 * Records the asset files already handled in one export. The set is stored on the worker, so every
 * caller shares it.
 */
package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class CopiedFiles implements ICacheObject {
	
	private final Set<File> assets;
	
	public static CopiedFiles getInstance(XmlExportWorker worker) { 
		CopiedFiles instance = worker.getObject(CopiedFiles.class);
		if (instance == null) {
			instance = new CopiedFiles();
			worker.putObject(instance);
		}
		return instance;
	}
	
	private CopiedFiles() {
		this.assets = new HashSet<>();
	}
	
	/**
	 * Returns true only the first time a given file is recorded; false marks a file that was
	 * already seen.
	 */
	public boolean addAsset(File file) {
		return assets.add(file);
	}
}
