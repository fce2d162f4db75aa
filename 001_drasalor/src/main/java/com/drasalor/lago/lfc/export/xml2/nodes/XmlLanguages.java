/*
 * Writes one Language element per language in the export filter, each with id, name, import name
 * and locale. The list is ordered by the data set's field index 0, and every element is closed
 * before the next opens.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWriter;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeDirect;
import com.drasalor.lago.model.datasets.LanData;

import java.io.IOException;
import java.util.List;

public class XmlLanguages extends XmlNodeDirect
{
    public XmlLanguages(XmlExportCommon common)
    {
        super(common, Schema.Element.Languages);
    }

    @Override
    protected void doWriteContents() throws IOException, ComoException
    {
    	// sort languages
        final List<LanData> languages = DataSetComparator.sortCopyOf(getCommon().getFilter().getLanguages(), new int[]{0});
    	final XmlExportWriter xw = getCommon().getWriter();
    	
    	for(final LanData lanData : languages)
    	{
            // Write language object
            xw.openElement(Schema.Element.Language);
            // The id is written in the LAN id form of the schema, built from the language key.
            xw.addId(Schema.Attribute.Id,  Schema.Id.LAN, lanData.getLankeyi());
            xw.addString(Schema.Attribute.Name, lanData.getLanbezc());
            xw.addString(Schema.Attribute.ImportName, lanData.getLaninac());
            xw.addString(Schema.Attribute.Locale, lanData.getLanlocc());
            xw.closeElement(Schema.Element.Language);
        }
    }
}
