package com.drasalor.lago.lfc.export.standard;

/**
 * A message of a running standard export to its runner: a job message text or the progress.
 */
public class StdExportMessage {

	/**
	 * What the message tells.
	 */
	public enum StdExpMessageTypeEnum {
		JOBMESSAGE,
		PROGRESS
	}

	private final StdExpMessageTypeEnum type;
	private final float progress;
	private String message;

	public StdExportMessage(StdExpMessageTypeEnum type, float progress) {
		this.type = type;
		this.progress = progress;
	}

	public StdExpMessageTypeEnum getType() {
		return this.type;
	}

	public float getProgress() {
		return this.progress;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
