/*
 * Base for nodes written straight to the export writer. write opens the element, lets the subclass
 * write its contents between the monitor's start and end calls, then closes the element. A
 * ComoException is logged and passed to abortExport. writeVariants sends the buffered variant
 * groups to their own writers and empties the buffer.
 */
package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;

import java.io.IOException;
import java.util.List;

public abstract class XmlNodeDirect extends XmlExportWorker {
    private final Schema.Element xmlElement;
    
    public XmlNodeDirect(final XmlExportCommon common, final Schema.Element xmlElement) {
        super(common);
        this.xmlElement = xmlElement;
    }
    
    public void write() throws IOException {
        this.getCommon().getWriter().openElement(this.xmlElement);
        try {
            // When the export is cancelled, the element is still opened and closed but left empty.
            if (!this.getCommon().getMonitor().isCanceled()) {
                this.getCommon().getMonitor().startElement(this.xmlElement);
                this.doWriteContents();
                this.getCommon().getMonitor().endElement(this.xmlElement);
            }
        }
        catch (ComoException e) {
            final String message = getErrorMessage(this.xmlElement, e);
            this.getCommon().getLogger().error(message, e);
            abortExport(message);
        }
        // Also runs after a ComoException has gone to abortExport, provided that call returns,
        // which keeps open and close balanced.
        this.getCommon().getWriter().closeElement(this.xmlElement);
    }
    
    protected abstract void doWriteContents() throws IOException, ComoException;
    
    public int writeVariants(final XmlNodeMemoryVariants variants) throws ComoException {
        final List<int[]> groupIds = variants.getGroupIds();
        for (final int[] ids : groupIds) {
            final XmlNodeMemory variant = variants.getGroupElement(ids);
            try {
                // Merging writes one element carrying all the group's ids, once, to the writer of
                // the first id. Without merging the same element is written to each id's writer,
                // so group {4, 9} is written twice.
                if (this.getCommon().getConfig().isMergeVariants()) {
                    variant.addIds(Schema.Attribute.VariantIds, Schema.Id.KAV, ids);
                    final XmlExportWriter xmlWriter = this.getCommon().getWriter(ids[0]);
                    variant.write(xmlWriter);
                }
                else {
                    for (final int id : ids) {
                        final XmlExportWriter xmlWriter = this.getCommon().getWriter(id);
                        variant.write(xmlWriter);
                    }
                }
            }
            catch (IOException e) {
                // An IOException in one group is logged, and the loop moves on to the next group.
                this.getCommon().getLogger().error(getErrorMessage(variant.getElement(), e), e);
            }
        }
        // Progress advances by variants.size(), read before clear. The return value counts groups,
        // not variants.
        this.getCommon().getMonitor().worked(variants.size());
        variants.clear();
        return groupIds.size();
    }
    
    private static String getErrorMessage(final Object element, final Exception e) {
        return "<" + element + "> " + e.getMessage();
    }
    
    public List<XmlExportWriter> getXmlWriters(final XmlNodeMemoryVariants variants) {
        final IntArray kavKeys = new IntArray();
        final List<int[]> groupIds = variants.getGroupIds();
        for (final int[] ids : groupIds) {
            // Collects the variant keys of all groups so the writers for every one of them can be
            // fetched in one call.
            kavKeys.addAll(ids);
        }
        return this.getCommon().getWriters(kavKeys.getArray());
    }
}
