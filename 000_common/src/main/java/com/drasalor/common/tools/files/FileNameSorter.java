/*
 * Compares only the last name element, case-sensitively by UTF-16 code units, so "B.txt" sorts
 * before "a.txt".
 */
package com.drasalor.common.tools.files;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name.
 */
public class FileNameSorter implements Comparator<File> {

	@Override
	public int compare(File f1, File f2) {
		return f1.getName().compareTo(f2.getName());
	}
}
