package com.drasalor.dashboard.rest.service.file;

import com.drasalor.dashboard.configuration.configs.ConfigSystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Files registered in FilesContainer and written to the temp files directory under their id.
 */
@Service
public class FileService {

	@Autowired
	private ConfigSystem configSystem;

	/**
	 * Null for an id that is not registered.
	 */
	public FilesContainer.FileInfo getFileById(final String fileId) {
		return FilesContainer.getFileInformation(fileId);
	}

	/**
	 * Forgets the id and deletes its file; a file already gone is ignored.
	 */
	public void deleteFileById(final String fileId) {
		FilesContainer.removeFileInformation(fileId);
		try {
			Files.deleteIfExists(Path.of(configSystem.getTempFilesDir(), fileId));
		} catch (IOException e) {
			// the file stays until the temp directory is cleaned up
		}
	}
}
