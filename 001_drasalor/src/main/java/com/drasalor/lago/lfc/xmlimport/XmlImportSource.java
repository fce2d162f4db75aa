package com.drasalor.lago.lfc.xmlimport;

import com.drasalor.common.tools.imptools.ListImportSource;

/**
 * Import source (passed from Preprocessor to Importer).
 */
public class XmlImportSource
{
    /** Importer configuration */
    private final XmlImportConfig config;

    /** Importer source */
    private final ListImportSource source;

    /**
     * Constructs an import source.
     * 
     * @param config
     *            Importer configuration
     * @param source
     *            Import source
     */
    public XmlImportSource(final XmlImportConfig config,
            final ListImportSource source)
    {
        // Both references are stored as given. The config travels with the source so the importer
        // uses the same settings as the preprocessor.
        this.config = config;
        this.source = source;
    }

    /**
     * Returns the importer configuration.
     * 
     * @return the config
     */
    public XmlImportConfig getConfig()
    {
        return this.config;
    }

    /**
     * Returns the importer source.
     * 
     * @return the source
     */
    public ListImportSource getSource()
    {
        return this.source;
    }
}
