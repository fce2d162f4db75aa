package com.drasalor.dashboard.rest.service.file;

import org.springframework.stereotype.Service;

/**
 * Files registered in FilesContainer and written to the temp files directory under their id.
 */
@Service
public class FileService {

	/**
	 * Null for an id that is not registered.
	 */
	public FilesContainer.FileInfo getFileById(final String fileId) {
		return FilesContainer.getFileInformation(fileId);
	}

	/**
	 * Forgets the id, so the file cannot be downloaded again. The file itself is still being sent
	 * when this runs (the controller streams it after returning); the temp files directory is
	 * emptied at the next start.
	 */
	public void deleteFileById(final String fileId) {
		FilesContainer.removeFileInformation(fileId);
	}
}
