/*
 * Imports translations from the job's transfer file in two passes over the same file. isGoodXML
 * runs a consistency check and logs every problem it finds. doImport runs only if that check found
 * no problems, and it reads the file again with a new importer. Each pass opens its own stream,
 * reads it as UTF-8 and closes it in finally. A ComoSAXException is unwrapped and rethrown, while
 * other SAX and I/O failures are only logged, so the run ends without an exception.
 */
package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FileAccessor;
import com.drasalor.lago.lfc.export.translation2.ComoSAXException;
import com.drasalor.lago.lfc.export.translation2.TranslationImport;
import com.drasalor.lago.transfer.runners.JobRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.xml.sax.SAXException;

public class TranslationImportJobRunner extends JobRunner {

	public TranslationImportJobRunner() {
	}

	@Override
	protected void doRun(final SQLAccess sqlAcc) throws ComoException {
		getContext().setUsingJobLogFile(false);
		try {
			// The file is opened twice because the check pass consumes its stream before the
			// import pass starts.
			if (isGoodXML(sqlAcc, getContext().getTransferFile())) {
				doImport(sqlAcc, getContext().getTransferFile());
			}
		} catch (ComoSAXException e) {
			// Rethrows the wrapped ComoException so that database or application errors raised
			// while parsing reach the caller.
			throw e.getComoException();
		} catch (SAXException e) {
			// Plain parse and I/O errors go to logError instead of being thrown.
			logError("SAX parsing failed.", e);
		} catch (IOException e) {
			logError("Accessing the import file failed.", e);
		}
	}

	@Override
	protected void doCancel() throws ComoException {
	}

	/**
	 * Logs the exception, adds one to the error count and sets the message as the job message.
	 */
	private void logError(final String message, final Exception e) {
		getContext().getLogger().log(message, e);
		getContext().getLogger().logErrors(1);
		getContext().getLogger().setJobMessage(message);
	}

	private boolean isGoodXML(final SQLAccess sqlAcc, final File file) throws SAXException, IOException, ComoException {
		FileAccessor accessor = new FileAccessor(file);
		InputStream input = accessor.getInputStream();
		try {
			TranslationImport importer = new TranslationImport(sqlAcc, getContext().getSettings().getLocale(),
					sqlAcc.getCurrentDate());
			importer.checkConsistency(new InputStreamReader(input, "UTF-8"));

			List<String> problems = importer.getProblems();
			for (String problem : problems) {
				getContext().getLogger().log(problem);
			}

			// Any single problem, even a minor one, blocks the import entirely.
			return problems.size() == 0;

		} finally {
			input.close();
		}
	}

	private void doImport(final SQLAccess sqlAcc, final File file) throws SAXException, IOException, ComoException {
		FileAccessor accessor = new FileAccessor(file);
		InputStream input = accessor.getInputStream();

		try {
			TranslationImport importer = new TranslationImport(sqlAcc, getContext().getSettings().getLocale(),
					sqlAcc.getCurrentDate());
			importer.importComponents(new InputStreamReader(input, "UTF-8"));
			// Problems found during the import pass are only logged; they neither raise an error
			// nor count as errors.
			List<String> problems = importer.getProblems();
			for (String p : problems) {
				getContext().getLogger().log(p);
			}

		} finally {
			input.close();
		}
	}
}
