package com.drasalor.lfs3.servlet;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter for files. Accepts a type, id and version and can then be used
 * to browse through files in specific directory.
 * 
 */
public class LFSFileFilter implements FileFilter {
	private String start;
	private String end;

	/**
	 * Accepts names that start with the type padded to six by '_' plus the id zero-padded to ten
	 * digits, and that end with "v<version>". For example, type "img", id 42, version 3 gives the
	 * prefix "img___0000000042" and the suffix "v3".
	 */
	public LFSFileFilter(String type, int id, int version) {
		start = new String(type);
		while(start.length() < 6) {
			start += "_";
		}
	
		String idStr = new String("" + id);
		while(idStr.length() < 10) {
			idStr = "0" + idStr;
		}
		start += idStr;
		end = "v" + version;
	}
	
	public boolean accept(File file) {
		String name = file.getName();
		return name.startsWith(start) && name.endsWith(end);
	}
}
