/*
 * Writes the root transfer element: first its attributes, then its child sections. Media jobs are
 * generated before any output when the picture-component format is set. The schema attributes
 * follow unless suppressed, then version, generation date, user, reference date of the last export
 * and the full-export flag. Languages and pictures are written only when their settings are on,
 * and the catalog type is always written last.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeDirect;
import com.drasalor.lago.model.enums.DifferentialExportTypeEnum;

import java.io.IOException;

public class XmlLago35Transfer extends XmlNodeDirect
{
    public XmlLago35Transfer(XmlExportCommon common)
    {
        super(common, Schema.Element.Lago35Transfer);
    }

    @Override
    protected void doWriteContents() throws IOException, ComoException
    {
        if (getCommon().getConfig().isPictCmpExportFormat()) {
            // Runs before any attribute is written, so job generation finishes ahead of the
            // element's contents.
            getCommon().getMediaJobWorker().generateMediaJobs();
        }
        if(!getCommon().getConfig().isNoWriteDoctype())
        {
            getCommon().getWriter().addString(Schema.Attribute.XmlnsXsi, "http://www.w3.org/2001/XMLSchema-instance");
            getCommon().getWriter().addString(Schema.Attribute.XsiNoNamespaceSchemaLocation, "lago35transfer.xsd");    
        }
        
        getCommon().getWriter().addString(Schema.Attribute.Version, CMVersion.getAppVersion().toString());
        getCommon().getWriter().addDateTime(Schema.Attribute.GenerationDate, getCommon().getFilter().getTimeOfExport());
        getCommon().getWriter().addString(Schema.Attribute.GeneratedBy, getCommon().getConfig().getUser());
        getCommon().getWriter().addDateTime(Schema.Attribute.DifferentialExportRefDate, getCommon().getFilter().getTimeOfLastExport());
        // True only for the FULL differential export type; every other type writes false.
        getCommon().getWriter().addBool(Schema.Attribute.FullExport, getCommon().getConfig().getDifferentialExportType() == DifferentialExportTypeEnum.FULL);

        // ### Language dependent data
        if (getCommon().getConfig().isPropertyTypeTranslations()) {
            final XmlLanguages languages = new XmlLanguages(getCommon());
            languages.write();
        }

        // Pictures
        if (getCommon().getConfig().isPictAssignments() || getCommon().getConfig().isPictCmp() || getCommon().getConfig().isPictAssignmentsForArticles()) {
            final XmlPictures pictures = new XmlPictures(getCommon());
            pictures.write();
        }
        
        
        // Written unconditionally, after the optional sections.
        final XmlCatalogType catalogType = new XmlCatalogType(getCommon());
        catalogType.write();
    }
}
