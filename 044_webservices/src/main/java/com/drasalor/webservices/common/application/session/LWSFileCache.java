/*
 * Session extension that collects files to be deleted when the session is cleaned up; cleanup
 * deletes each file and then empties the list so a second cleanup has nothing to delete.
 */
package com.drasalor.webservices.common.application.session;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.webservices.common.lfc.session.ILWSSessionExtends;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LWSFileCache implements ILWSSessionExtends {

	private final List<File> localFiles;
	
	public LWSFileCache() {
		localFiles = new ArrayList<File>();
	}
	
	@Override
	public void cleanup() throws ComoException {
		localFiles.stream().forEach(File::delete);
		
		localFiles.clear();
	}

	public void addFile(File fileToDeleteOnSessionDestroy) {
		SafeGuard.notNull(fileToDeleteOnSessionDestroy, "file has to be not null.");
		localFiles.add(fileToDeleteOnSessionDestroy);
	}
	
	public void addFiles(List<File> filesToDeleteOnSessionDestroy){
		SafeGuard.notEmptyCollection(filesToDeleteOnSessionDestroy, "files has to be not null.");
		
		localFiles.addAll(filesToDeleteOnSessionDestroy);
	}

	/**
	 * Returns a copy, so changes by callers do not affect the held list.
	 */
	public List<File> getFiles() {
		return new ArrayList<File>(localFiles);
		
	}
}
