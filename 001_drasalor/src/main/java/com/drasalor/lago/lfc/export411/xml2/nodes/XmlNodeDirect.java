/*
 * Base class for export nodes that each write one XML element, with subclasses supplying its
 * contents through doWriteContents. write wraps that call: it opens the element, skips the
 * contents if the monitor is cancelled, turns a ComoException into a logged error plus an aborted
 * export, and then closes the element. Helpers build custom field blocks and mark whether data
 * changed since the last export.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.config.ExportUserFields;
import com.drasalor.lago.lfc.export411.xml2.util.XmlCustomFields;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorkerSubject;
import com.drasalor.lago.lfc.export411.xml2.util.XmlNodeMemory;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.io.IOException;
import java.util.Date;

public abstract class XmlNodeDirect extends XmlExportWorkerSubject {
    private final Schema.Element xmlElement;
    private ExportUserFields exportUserFields;

    public XmlNodeDirect(XmlNodeDirect parent, Schema.Element xmlElement) {
        super(parent);
        this.xmlElement = xmlElement;
    }

    /**
     * Only ComoException is caught, so the element is still closed after such a failure; an
     * IOException or runtime exception leaves before closeElement.
     */
    public void write() throws IOException {
        getWriter().openElement(xmlElement);

        try {
            if (!getMonitor().isCanceled()) {
                doWriteContents();
            }
        } catch(ComoException e) {
            // The element name before the message shows where in the tree the failure happened.
            String message = "@"+xmlElement+": "+e.getMessage();
            getLogger().error(message, e);
            abortExport(message);
        }
        getWriter().closeElement(xmlElement);
    }

    protected abstract void doWriteContents() throws IOException, ComoException;


    public XmlCustomFields newCustomFields(DataSet data, int fromIndex, int toIndex, ILagoField[] fields, KavKeyObj variantKey) throws ComoException {
        KvtKeyObj kvtKey = null;
        // A variant with no known type passes a null type key on.
        KvtData kvtData = getVariantType(variantKey);
        if (kvtData != null)
            kvtKey = kvtData.createKeyObj();
        return newCustomFields(data, fromIndex, toIndex, fields, kvtKey);
    }

    public XmlCustomFields newCustomFields(DataSet data, int fromIndex, int toIndex, ILagoField[] fields, KvtKeyObj variantTypeKey) throws ComoException {
        XmlCustomFields customFields = newCustomFields();
        customFields.addCustomFields(data, fromIndex, toIndex, fields, variantTypeKey);
        return customFields;
    }


    public XmlCustomFields newCustomFields() {
        // User field settings are read from the config once per node and reused.
        if (exportUserFields == null)
            exportUserFields = getConfig().getExportUserFields();
        return new XmlCustomFields(this, exportUserFields);
    }

    public boolean addDiffInfo(XmlNodeMemory node, Date timeOfLastModification) throws ComoException {
        Date timeOfLastExport = getFilter().getTimeOfLastExport();
        // A change exactly at the last export time counts as modified; for example, both at 10:00
        // gives true.
        boolean modified = !timeOfLastModification.before(timeOfLastExport);
        node.addBool(Schema.Attribute.Modified, modified);
        return modified;
    }
}
