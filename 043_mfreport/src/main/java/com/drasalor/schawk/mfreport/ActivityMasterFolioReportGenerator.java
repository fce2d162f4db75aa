package com.drasalor.schawk.mfreport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.messagebus.core.LMBContext;

import java.io.IOException;

/**
 * Activity master folio report generator.
 */
public class ActivityMasterFolioReportGenerator extends AbstractMasterFolioReportGenerator {

    /**
     * Passed unchanged to exportCatalog and also part of the report file name.
     */
    private final String catalogImportName;

    /**
     * Constructor.
     * 
     * @param lmbContext
     *        the plugin context.
     * @param baseReport
     *        the report base name.
     * @param catalogImportName
     *        the catalog import name which starts a catalog.
     * @param config
     *        the export configuration.
     */
    public ActivityMasterFolioReportGenerator(LMBContext lmbContext, String baseReport, String catalogImportName,
            MasterFolioReportConfig config) {
        // Each activity gets its own file set. Example: base "r" and import name "X1" give
        // r_X1.xml and r_X1-SRM.xml.
        super(lmbContext, baseReport + "_" + catalogImportName, config);
        this.catalogImportName = catalogImportName;
    }

    /*
     * (non-Javadoc)
     * @see AbstractMasterFolioReportGenerator#doWriteXML(XmlWriter, MasterFolioReportExport, String)
     */
    @Override
    protected boolean doWriteXML(XmlWriter xw, MasterFolioReportExport mf, String report)
        throws ComoException, IOException {
        // The export result decides whether the file is kept; false removes the previous activity
        // report too.
        return mf.exportCatalog(xw, catalogImportName, getConfig());
    }
}
