/*
 * Records which asset files have been registered during one export.
 */
package com.drasalor.lago.lfc.export.xml2.common.data;

import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class CopiedFiles implements ICommonData {
	private Set<File> assets;

	@Override
	public void init(XmlExportCommon common) {
		assets = new HashSet<File>();
	}
	
	/**
	 * Returns false for a file already recorded, judged by File equality.
	 */
	public boolean addAsset(File file) {
		return assets.add(file);
	}
}
