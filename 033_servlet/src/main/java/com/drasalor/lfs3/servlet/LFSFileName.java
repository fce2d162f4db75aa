package com.drasalor.lfs3.servlet;

import com.drasalor.common.tools.misc.StringTools;

/**
 * Preparing an LFS file name for accessing files stored in the local file system.
 * 
 * Provides some static methods to identify files of LFS (e.g. for HouseKeeper)
 * as well as to decompose one specific name into their parts like
 * type, id and version for processing.
 * 
 */
public class LFSFileName {
	
	/**
	 * Name layout: six type characters, ten id digits, optional info, then "." and an extension.
	 */
	private static final int TYPE_LEN = 6;
	private static final int ID_LEN = 10;

	/**
	 * Takes a filename string and determines whether according
	 * to LFS standard files should be called like this. If this
	 * method returns true, the file will be found under the name
	 * in questions n some LFS directory, where LFS directories
	 * are a basis path and the sub-structure of HiDirLoDir type ids. 
	 * 
	 * @param filename name or LFS file
	 * @return true if name meets criteria to be call LFS name
	 */
	public static boolean isLFSFileName(String filename) {
		// At first quick check, if string is shorter than 16,
		// then it can't be a valid filename!
		if(filename.length() < TYPE_LEN + ID_LEN) return false;
		
		// Now location extension
		String extension = "";
		String baseName = filename;

		// The first dot splits the base name from the extension; a name without a dot is never an
		// LFS name.
		int pos = filename.indexOf(".");
		if(pos == -1) return false;
		
		baseName = filename.substring(0, pos);
		if(filename.length() > pos) extension = filename.substring(pos+1);

		if(extension.length() == 0) return false;
		// After this check the base name has at least 16 characters, so the charAt calls below
		// stay in range.
		if(baseName.length() < TYPE_LEN + ID_LEN) return false;

		// Type characters may only be lowercase ASCII letters, digits or '_'.
		for(int i = 0; i < TYPE_LEN; i++) {
			char c = baseName.charAt(i);
			if((c < 'a' || c > 'z') && (c < '0' || c > '9') && c != '_') {
				return false;
			}
		}
		// The ten id characters must all be digits.
		for(int i = TYPE_LEN; i < TYPE_LEN + ID_LEN; i++) {
			char c = baseName.charAt(i);
			if(c < '0' || c > '9') {
				return false;
			}
		}
		
		// Now the most complicated: the suffix. Either
		// its 't' or 'tmp'
		if("t".equals(extension) || "tmp".equals(extension)) return true;
		
		// Or its the version (v<number>)
		if(extension.charAt(0) != 'v') return false;
		// A bare "v" passes this loop as well; getVersion returns -1 for it.
		for(int i = 1; i < extension.length(); i++) {
			char c = extension.charAt(i);
			if(c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * For an filename according to the LFS naming conventions 
	 * the ID part (the id provided to the LFS when mastering the
	 * file) is returned as integer.
	 *   
	 * @param filename filename according to LFS naming conventions
	 * @return ID provided when mastering the file
	 */
	public static int getId(String filename) {
		// Returns -1 for names that fail isLFSFileName. Ten digits can exceed the int range (e.g.
		// 9999999999), and then parseInt throws NumberFormatException.
		if(!isLFSFileName(filename)) return -1;
		// return the next 10 characters after the type
		return Integer.parseInt(filename.substring(TYPE_LEN, TYPE_LEN + ID_LEN));
	}
	
	/**
	 * For an filename according to the LFS naming conventions
	 * the version of the file is returned as integer. If no
	 * version is present, -1 is returned, but usually this will
	 * not be the case since the version extension is mandatory
	 * in the LFS process files are usually dealt with
	 * 
	 * @param filename filename according to LFS naming conventions
	 * @return version according to filename
	 */
	public static int getVersion(String filename) {
		// The "t" and "tmp" extensions, a bare "v", and versions beyond the int range all give -1.
		if(!isLFSFileName(filename)) return -1;
		
		// After the . there must be a v<version> no number --> discard
		int pos = filename.indexOf(".");
		String extension = filename.substring(pos+1);
		
		if(extension.length() <= 1 || extension.charAt(0) != 'v') return -1;
		try {
			return Integer.parseInt(extension.substring(1));
		}
		catch(NumberFormatException nfe) {
			return -1;
		}
	}
	
	/**
	 * For an filename according to the LFS naming conventions
	 * the pattern type (according to the LFS the pattern file)
	 * is returned as a string. To be exact: The first six 
	 * characters of the file, where non-pattern type chars like
	 * '_' are stripped.
	 *   
	 * @param filename filename according to LFS naming conventions
	 * @return type extracted from filename
	 */
	public static String getType(String filename) {
		// Returns null for names that fail isLFSFileName.
		if(!isLFSFileName(filename)) return null;
		
		// Get string, strip '_'
		String type = filename.substring(0, TYPE_LEN);
		type = StringTools.remove(type, '_');

		return type;
	}
	
	/**
	 * For an filename according to the LFS naming conventions
	 * the optional info part of the file name is returned as 
	 * a string.
	 *   
	 * @param filename filename according to LFS naming conventions
	 * @return info part as string
	 */
	public static String getInfo(String filename) {
		// Returns null for names that fail isLFSFileName.
		if(!isLFSFileName(filename)) return null;
		
		// Get everything from +16 on to . -> info
		int pos = filename.indexOf(".");
		return filename.substring(TYPE_LEN + ID_LEN, pos);
	}
}
