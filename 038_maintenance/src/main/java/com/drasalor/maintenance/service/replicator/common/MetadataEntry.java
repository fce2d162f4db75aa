/*
 * Holds the metadata record of one snapshot, keyed by its snapshot id, which MetadataHandler
 * stores as a JSON list and reads back through Jackson. The id, configuration and start date are
 * fixed at construction. Path, size, status, counts, finish date, messages and last-update time
 * change as the snapshot progresses, and updateFrom carries them from one copy to another.
 * Equality and hashing use only the snapshot id.
 */
package com.drasalor.maintenance.service.replicator.common;

import com.drasalor.maintenance.model.replicator.ReplicatorStoreConfigModel;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MetadataEntry {
	private final String snapshotId;
	private final ReplicatorStoreConfigModel configuration;
	private String snapshotWorkingDirPath;
	private String snapshotFullFilePath;
	/**
	 * Stays 0 until setSnapshotFileSize or updateFrom sets it, since a long field defaults to
	 * zero; totalFiles and totalUnpackedFilesSizeInBytes behave the same way.
	 */
	private long snapshotFileSize;
	private String status;
	private long totalFiles;
	private long totalUnpackedFilesSizeInBytes;
	/**
	 * Epoch milliseconds, set to the current time at construction and replaced later by the setter
	 * or by updateFrom.
	 */
	private long lastTimeUpdated;
	private final String startedDate;
	private String finishedDate;
	/**
	 * Starts as an empty list, so a new entry has no null message list unless setMessages is given
	 * null.
	 */
	private List<String> messages = new ArrayList<>();

	/**
	 * Jackson builds entries through this constructor from the four named properties and then
	 * fills the remaining fields through their setters. Each field has a getter, so every one is
	 * written out, and a lastTimeUpdated value read from the file replaces the construction time
	 * set below.
	 */
	@JsonCreator
	public MetadataEntry(
			// @formatter:off
			@JsonProperty("snapshotId") String snapshotId, 
			@JsonProperty("snapshotWorkingDirPath") String snapshotWorkingDirPath,
			@JsonProperty("configuration") ReplicatorStoreConfigModel configuration,
			@JsonProperty("startedDate") String startedDate
			// @formatter:on
	) {
		this.snapshotId = snapshotId;
		this.snapshotWorkingDirPath = snapshotWorkingDirPath;
		this.configuration = configuration;
		this.startedDate = startedDate;
		this.lastTimeUpdated = System.currentTimeMillis();
	}

	/**
	 * Copies only the fields that change over a snapshot's life, leaving snapshotId,
	 * configuration, startedDate and snapshotWorkingDirPath as they are.
	 * MetadataHandler.updateEntry uses this to merge a caller's entry into the copy it read from
	 * disk.
	 */
	public void updateFrom(MetadataEntry other) {
		this.snapshotFullFilePath = other.snapshotFullFilePath;
		this.snapshotFileSize = other.snapshotFileSize;
		this.status = other.status;
		this.finishedDate = other.finishedDate;
		// The list is copied, so later changes to the other entry's list don't appear here.
		this.messages = new ArrayList<>(other.messages);
		this.lastTimeUpdated = other.lastTimeUpdated;
		this.totalFiles = other.totalFiles;
		this.totalUnpackedFilesSizeInBytes = other.totalUnpackedFilesSizeInBytes;
	}

	public String getSnapshotFullFilePath() {
		return this.snapshotFullFilePath;
	}

	public void setSnapshotFullFilePath(String snapshotFullFilePath) {
		this.snapshotFullFilePath = snapshotFullFilePath;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFinishedDate() {
		return finishedDate;
	}

	public void setFinishedDate(String finishedDate) {
		this.finishedDate = finishedDate;
	}

	public String getSnapshotId() {
		return snapshotId;
	}

	public String getStartedDate() {
		return startedDate;
	}

	public ReplicatorStoreConfigModel getConfiguration() {
		return configuration;
	}

	public long getSnapshotFileSize() {
		return snapshotFileSize;
	}

	public void setSnapshotFileSize(long snapshotFileSize) {
		this.snapshotFileSize = snapshotFileSize;
	}

	/**
	 * Hashes only snapshotId, in line with equals, so entries can be found in hash sets by id.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(snapshotId);
	}

	public String getSnapshotWorkingDirPath() {
		return snapshotWorkingDirPath;
	}

	public void setSnapshotWorkingDirPath(String snapshotWorkingDirPath) {
		this.snapshotWorkingDirPath = snapshotWorkingDirPath;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public long getLastTimeUpdated() {
		return lastTimeUpdated;
	}

	public void setLastTimeUpdated(long lastTimeUpdated) {
		this.lastTimeUpdated = lastTimeUpdated;
	}

	/**
	 * Two entries with the same snapshotId are equal even when their status, paths or sizes
	 * differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MetadataEntry other = (MetadataEntry) obj;
		return Objects.equals(snapshotId, other.snapshotId);
	}

	public long getTotalFiles() {
		return totalFiles;
	}

	public void setTotalFiles(long totalFiles) {
		this.totalFiles = totalFiles;
	}

	public long getTotalUnpackedFilesSizeInBytes() {
		return totalUnpackedFilesSizeInBytes;
	}

	public void setTotalUnpackedFilesSizeInBytes(long totalUnpackedFilesSizeInBytes) {
		this.totalUnpackedFilesSizeInBytes = totalUnpackedFilesSizeInBytes;
	}

	@Override
    public String toString() {
        return "MetadataEntry [snapshotId=" + snapshotId + ", configuration=" + configuration + ", snapshotWorkingDirPath="
                + snapshotWorkingDirPath + ", snapshotFullFilePath=" + snapshotFullFilePath + ", snapshotFileSize="
                + snapshotFileSize + ", status=" + status + ", startedDate=" + startedDate + ", finishedDate="
                + finishedDate + "]";
    }
}
