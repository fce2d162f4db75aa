/*
 * Keeps the snapshot metadata entries as one JSON array in metadata.json, in the store folder
 * under the temp files directory, and offers create, read, update and delete by snapshot id. Every
 * change is a read-modify-write inside writeLocked, which holds a JVM-wide monitor and an OS file
 * lock on a sibling lock file. Each write puts the whole list in a temp file and moves it over
 * metadata.json. Reads take no lock and rely on that replace-by-move. I/O failures are rethrown as
 * ComoRuntimeException, while a duplicate or missing id raises IllegalArgumentException.
 */
package com.drasalor.maintenance.service.replicator.common;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class MetadataHandler {
	private static final String METADATA_FILE = "metadata.json";
	private static final String LOCK_FILE = "metadata.json.lock";
	/**
	 * This lock is static, so every handler in the JVM shares it. FileChannel locks are held per
	 * JVM, and a second overlapping lock from the same JVM fails with OverlappingFileLockException
	 * instead of waiting, so threads must queue here before they take the file lock.
	 */
	private static final Object JVM_LOCK = new Object();
	private final ObjectMapper objectMapper = new ObjectMapper();
	private final String tempFilesDir;

	/**
	 * Lets the locked body throw IOException, which Runnable cannot do.
	 */
	@FunctionalInterface
	private interface MetadataWriteOperation {
		void write() throws IOException;
	}

	public MetadataHandler(final String tempFilesDir) {
		this.tempFilesDir = tempFilesDir;
		// Map keys are written in sorted order. JSON properties that MetadataEntry has no matching
		// property for are ignored instead of failing the read.
		objectMapper.enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);
		objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
	}

	/**
	 * The duplicate check and the append run under one lock, so two concurrent creates with the
	 * same id can't both pass. The IllegalArgumentException is not wrapped, because only
	 * IOException is caught.
	 */
	public void createEntry(final MetadataEntry newEntry) {
		try {
			writeLocked(() -> {
				var metadataList = readMetadata();
				var existingEntry = metadataList.stream()
						.filter(entry -> entry.getSnapshotId().equals(newEntry.getSnapshotId())).findFirst();
				if (existingEntry.isPresent()) {
					throw new IllegalArgumentException("Entry already exists for snapshotId: " + newEntry.getSnapshotId());
				}
				metadataList.add(newEntry);
				writeMetadata(metadataList);
			});
		} catch (IOException e) {
			throw new ComoRuntimeException("Error writing metadata entries", e);
		}
	}

	/**
	 * This read takes no lock. It returns null when no entry matches, including when the file does
	 * not exist yet.
	 */
	public MetadataEntry getEntry(final String snapshotId) {
		try {
			var metadataList = readMetadata();
			return metadataList.stream().filter(tempEntry -> tempEntry.getSnapshotId().equals(snapshotId))
					.findFirst().orElse(null);
		} catch (IOException e) {
			throw new ComoRuntimeException("Error reading metadata entries", e);
		}
	}

	/**
	 * Only the fields copied by MetadataEntry.updateFrom change. The stored id, configuration,
	 * start date and working directory stay as they were when the entry was created.
	 */
	public void updateEntry(final MetadataEntry entry) {
		try {
			writeLocked(() -> {
				var metadataList = readMetadata();
				var existingEntryOpt = metadataList.stream()
						.filter(tempEntry -> tempEntry.getSnapshotId().equals(entry.getSnapshotId())).findFirst();
				if (existingEntryOpt.isPresent()) {
					var existingEntry = existingEntryOpt.get();
					existingEntry.updateFrom(entry);
					writeMetadata(metadataList);
				} else {
					throw new IllegalArgumentException("Entry not found for snapshotId: " + entry.getSnapshotId());
				}
			});
		} catch (IOException e) {
			throw new ComoRuntimeException("Error writing metadata entries", e);
		}
	}

	public void deleteEntry(String snapshotId) {
		try {
			writeLocked(() -> {
				var metadataList = readMetadata();
				// removeIf drops every entry with that id, though createEntry already keeps ids
				// unique.
				boolean removed = metadataList.removeIf(tempEntry -> tempEntry.getSnapshotId().equals(snapshotId));
				if (removed) {
					writeMetadata(metadataList);
				} else {
					throw new IllegalArgumentException("Entry not found for snapshotId: " + snapshotId);
				}
			});
		} catch (IOException e) {
			throw new ComoRuntimeException("Error deleting metadata entry", e);
		}
	}

	public List<MetadataEntry> getMetadataEntries() {
		try {
			return readMetadata();
		} catch (IOException e) {
			throw new ComoRuntimeException("Error reading metadata entries", e);
		}
	}

	private List<MetadataEntry> readMetadata() throws IOException {
		var file = createMetadataFileInstance();
		// A missing file means no entries, and the returned list is mutable so callers under the
		// lock can add to it.
		if (!file.exists()) {
			return new ArrayList<>();
		}
		return objectMapper.readValue(file, new TypeReference<List<MetadataEntry>>() {
		});
	}

	private void writeMetadata(final List<MetadataEntry> metadataList) throws IOException {
		var metadataFile = createMetadataFilePath();
		Files.createDirectories(metadataFile.getParent());

		// The temp file sits in the same folder as the target, so the move stays on one file
		// system and can be atomic.
		var tempFile = Files.createTempFile(metadataFile.getParent(), METADATA_FILE, ".tmp");
		try {
			objectMapper.writerWithDefaultPrettyPrinter().writeValue(tempFile.toFile(), metadataList);

			moveMetadataFile(tempFile, metadataFile);
		} finally {
			// After a successful move the temp file is gone and this does nothing. After a failed
			// write or move it removes the leftover file.
			Files.deleteIfExists(tempFile);
		}
	}

	private void writeLocked(final MetadataWriteOperation writeOperation) throws IOException {
		synchronized (JVM_LOCK) {
			var lockFile = createMetadataLockFilePath();

			Files.createDirectories(lockFile.getParent());
			// The channel is opened only to take an exclusive lock on the lock file, which
			// coordinates with other processes that lock the same file. Closing the lock, then the
			// channel, releases it.
			try (var lockChannel = FileChannel.open(lockFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
				try (var ignored = lockChannel.lock()) {
					writeOperation.write();
				}
			}
		}
	}

	/**
	 * With ATOMIC_MOVE, readers see either the old or the new file whole. Where the file system
	 * can't do that, a plain replacing move is used instead.
	 */
	private void moveMetadataFile(final Path sourceFile, final Path targetFile) throws IOException {
		try {
			Files.move(sourceFile, targetFile, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
		} catch (AtomicMoveNotSupportedException e) {
			Files.move(sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private File createMetadataFileInstance() {
		return createMetadataFilePath().toFile();
	}

	private Path createMetadataFilePath() {
		return Path.of(tempFilesDir, "store", METADATA_FILE);
	}

	private Path createMetadataLockFilePath() {
		return Path.of(tempFilesDir, "store", LOCK_FILE);
	}
}
