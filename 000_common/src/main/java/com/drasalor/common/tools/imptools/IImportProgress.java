package com.drasalor.common.tools.imptools;

/**
 * Receives the progress of an import and tells whether it is to be canceled.
 */
public interface IImportProgress {

	void setMessage(String message);

	/** milliseconds between progress reports; 0 for none */
	long getProgressInterval();

	void setProgress(int lineCount, int errorLineCount, int errorCount, int warningCount);

	boolean isCanceled();
}
