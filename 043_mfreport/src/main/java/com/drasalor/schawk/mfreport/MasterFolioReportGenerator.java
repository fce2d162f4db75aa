package com.drasalor.schawk.mfreport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.messagebus.core.LMBContext;

import java.io.IOException;

/**
 * Master folio report generator.
 */
public class MasterFolioReportGenerator extends AbstractMasterFolioReportGenerator {

    /**
     * Passed as is to exportCatalogs; an empty CatalogTypes property gives whatever stringToArray
     * returns for "".
     */
    private final String[] catalogTypeNames;

    /**
     * Constructor.
     * 
     * @param lmbContext
     *        the plugin context.
     * @param baseReportName
     *        the report file name without extension.
     * @param catalogTypeNames
     *        the catalog type names.
     * @param config
     *        the export configuration.
     */
    public MasterFolioReportGenerator(LMBContext lmbContext, String baseReportName, String[] catalogTypeNames,
            MasterFolioReportConfig config) {
        super(lmbContext, baseReportName, config);
        this.catalogTypeNames = catalogTypeNames;
    }

    /*
     * (non-Javadoc)
     * @see AbstractMasterFolioReportGenerator#doWriteXML(XmlWriter, MasterFolioReportExport, String)
     */
    @Override
    protected boolean doWriteXML(XmlWriter xw, MasterFolioReportExport mf, String report)
        throws ComoException, IOException {
        mf.exportCatalogs(xw, catalogTypeNames, getConfig());
        // Always kept, so each run replaces the previous report.
        return true;
    }
}
