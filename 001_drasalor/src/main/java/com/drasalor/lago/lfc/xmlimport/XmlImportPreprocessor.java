package com.drasalor.lago.lfc.xmlimport;

import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.imptools.IImportProgress;

import java.util.Collections;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * Preprocessor that creates the import data and import sources.
 */
public class XmlImportPreprocessor extends XmlImportPart
{
    /**
     * Constructs a preprocessor.
     * 
     * @param config
     *            Configuration
     * @param logger
     *            Logger
     */
    public XmlImportPreprocessor(final XmlImportConfig config,
            final AbstractImportLogger logger)
    {
        // The preprocessor is the root part. Parts created through init inherit this config and
        // logger.
        setConfig(config);
        setLogger(logger);
    }

    /**
     * Performs the creation of the import data and import sources.
     * 
     * @param xmlImportSource
     *            Input import source
     * @param importProgress
     *            Progress indicator for reporting.
     * @return Returns list of available import sources (category and XML Node mappings).
     */
    public List<XmlImportSource> getImportSource(final InputSource xmlImportSource,
            final IImportProgress importProgress)
    {
        // The one record instance is filled by the data builder and then handed to the source
        // builder, so the order of these steps matters.
        final XmlImportRecord impRecord = init(new XmlImportRecord());
        final XmlImportDataBuilder data = init(new XmlImportDataBuilder());
        final XmlImportData importData = data.getImportData(xmlImportSource, impRecord);

        // If no import data was built, an empty immutable list is returned. Callers must not add
        // to it.
        List<XmlImportSource> importSources = Collections.emptyList();
        if (importData != null)
        {
            final XmlImportSourceBuilder source = init(new XmlImportSourceBuilder());
            importSources = source.getImportSource(impRecord, importData);
        }

        return importSources;
    }
}
