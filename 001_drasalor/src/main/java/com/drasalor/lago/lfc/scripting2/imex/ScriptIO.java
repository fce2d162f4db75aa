package com.drasalor.lago.lfc.scripting2.imex;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.files.FileMetaData;
import com.drasalor.common.tools.io.StreamTools;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogtype.utils.CatalogTypeHierarchyAccessor;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.scripting2.dao.ScriptDAO;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Import and export of JavaScripts
 */
public class ScriptIO {
	
	private final SQLAccess sqlAcc;

	public ScriptIO(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	private IMasterDataAccessor getMasterData() {
		return LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
	}

	private ScriptAccessor getScripts(KtyKeyObj projectTypeKey) throws ComoException {
		return getMasterData().getScripts(projectTypeKey);
	}
	
	/**
	 * Import scripts from <code>src</code> into the database.
	 * <code>src</code> can be a single file or a directory.
	 * If a directory is given, all files in the directory are imported, plus all files in all subdirectories.
	 * Current master data caches are NOT updated!
	 * 
	 * @param src    File or Directory
	 */
	public void doImport(File src, KtyKeyObj projectTypeKey) throws ComoException, IOException {
		// Only files ending in ".js" are imported; any other file is skipped silently, and so is a
		// path that is neither a file nor a directory.
		if (src.isFile() && src.getName().endsWith(".js")) {
			String name = "";
			FileMetaData meta = new FileMetaData(src);
			// A name stored in the meta file wins over the file name, so export and re-import keep
			// names that had characters unfit for files.
			if (meta.hasMetaFile())
				name = meta.getFilename();
			// Without a usable meta name, the file name minus ".js" is used, e.g. "calc.js"
			// becomes script "calc".
			if (name.isEmpty()) {
				name = src.getName();
				name = name.substring(0, name.length() - 3); // remove ".js"
			}
			doImport(src, name, projectTypeKey);
		} else if (src.isDirectory()) {
			File[] files = src.listFiles();
			// listFiles gives null if the directory cannot be read; nothing is imported then.
			if (files != null) {
				for (File child : files) {
					// Meta files are read through FileMetaData of their script file, so they must
					// not be imported as scripts themselves.
					if (!FileMetaData.isMetaFile(child))
						doImport(child, projectTypeKey);
				}
			}
		}
	}
	
	
	public void doImport(File src, String name, KtyKeyObj projectTypeKey) throws ComoException, IOException {
		ScriptAccessor scripts = getScripts(projectTypeKey);
		Script script = scripts.getScript(name);
		// An existing script with this name is overwritten in place; otherwise a new one is
		// created.
		if (script == null) {
			script = new Script();
			script.setName(name);
		}
		FileInputStream is = null;
		String se = null;
		try {
			is = new FileInputStream(src);
			se = StreamTools.toString(is, "UTF-8");
			script.setJavaScript(se);
		} finally {
			if (is != null)
				is.close();
		}
		ScriptDAO dao = new ScriptDAO(sqlAcc);
		dao.store(script, projectTypeKey);
		// The stamp is set after every stored file, not once per directory.
		new StampTools(sqlAcc).setStamp(StampTools.STAMP_SCRIPTS);
	}


	/**
	 * Export all scripts of all catalogtypes into subdirectories of <code>dest</code>.
	 * Directory <code>dest</code> is created, if necessary.
	 * Arbitrary existing files directories with the same name will be overwritten.
	 */
	public void doExport(File destDir) throws ComoException, IOException {
		CatalogTypeHierarchyAccessor types = getMasterData().getCatalogTypes();
		for (CatalogType catalogType : types.toArray()) {
			String name = catalogType.getCatalogTypeData().getKtybezc();
			// Catalog types whose names become equal after replacement write into the same
			// directory.
			name = FileTools.replaceIllegalCharacters(name);
			File ktyDir = new File(destDir, name);
			doExport(catalogType.getCatalogTypeDataKey(), ktyDir);
		}
	}


	/**
	 * Export all scripts of the given projectType into directory <code>dest</code>.<br>
	 * Directory <code>dest</code> is created, if necessary.
	 * Arbitrary existing files directories with the same name will be overwritten.
	 */
	public void doExport(KtyKeyObj projectTypeKey, File destDir) throws ComoException, IOException {
		ScriptAccessor scripts = getScripts(projectTypeKey);
		for (Script script : scripts.getScripts()) {
			// Created inside the loop, so a type without scripts leaves no directory.
			destDir.mkdirs();
			String name = FileTools.replaceIllegalCharacters(script.getName());
			File file = new File(destDir, name + ".js");
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(file);
				// UTF-8 matches the encoding used by doImport.
				byte[] data = script.getJavaScript().getBytes("UTF-8");
				os.write(data);
			} finally {
				if (os != null)
					os.close();
			}
			// A meta file is written only when the file name differs from the script name, which
			// lets doImport restore the original name.
			if (!script.getName().equals(name)) {
				FileMetaData mt = new FileMetaData(file);
				mt.setFilename(script.getName());
			}
		}
	}


}
