package com.drasalor.lago.lfc.xmlimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.imptools.IImportProgress;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.lago.lfc.stdimport.ImportExitCode;
import com.drasalor.lago.lfc.stdimport.StandardImport;

import java.util.List;

import org.xml.sax.InputSource;

/**
 * Class to import XML files into LAGO.
 */
public class XmlImport {
	
	/** Database access. */
	private final SQLAccess sqlAcc;
	
	/** LFS client configuration. */
	private final LfsClientConfiguration lfsConfig;
	
	/** List of all import sources read from the XML (= one or more catalogs, depending on the XML). */
	private List<XmlImportSource> importSources;

	/**
	 * Constructor.
	 *
	 * @param sqlAcc Database access.
	 * @param lfsConfig LFS client configuration.
	 */
	public XmlImport(final SQLAccess sqlAcc, final LfsClientConfiguration lfsConfig) {
		this.sqlAcc = sqlAcc;
		this.lfsConfig = lfsConfig;
	}
	
	/**
	 * Import the source into one or more catalogs, dependent on the XML file. Returns the most severe import exit code that has occured.
	 *
	 * @param importConfig Import configuration.
	 * @param xmlImportSource Import source.
	 * @param importLogger Logger.
	 * @param importProgress Progress display.
	 * @return The most severe import exit code.
	 */
	public ImportExitCode importData(final XmlImportConfig importConfig, final InputSource xmlImportSource, final AbstractImportLogger importLogger, final IImportProgress importProgress) {
		// parse the XML into several import sources, one per catalog in the XML
		XmlImportPreprocessor preprocessor = new XmlImportPreprocessor(importConfig, importLogger);
		// importSources is replaced on every call, so getImportSources returns the list from the
		// latest call, or null if importData was never called.
		importSources = preprocessor.getImportSource(xmlImportSource, importProgress);
		ImportExitCode exitCode = ImportExitCode.IMPEXIT_SUCCESS;
		// An empty result is only logged, and the method still returns IMPEXIT_SUCCESS.
		if (importSources.isEmpty()) {
			importLogger.logMessage("No import data could be generated from the XML.", "main");
		}
		
		// import one catalog after the other
		for (XmlImportSource importSource : importSources) {
			// Each catalog gets its own StandardImport, but all catalogs share one logger and one
			// progress display.
			StandardImport standardImport = new StandardImport(sqlAcc, lfsConfig.getLfsUrl(), lfsConfig.getUsername(), lfsConfig.getPassword());
			ImportExitCode localExitCode = standardImport.importData(importSource.getConfig(), importSource.getSource(), importLogger, importProgress);
			// Keeps the code with the highest cardinality, and the earlier one wins a tie. For
			// example, codes with cardinality 1, 3 and 2 return the one with 3.
			if (localExitCode.cardinality > exitCode.cardinality) {
				exitCode = localExitCode;
			}
		}
		return exitCode;
	}

	/**
	 * Returns the list of all import sources read from the XML (= one or more catalogs, depending on the XML).
	 *
	 * @return List of all import sources.
	 */
	public List<XmlImportSource> getImportSources() {
		return importSources;
	}
}
