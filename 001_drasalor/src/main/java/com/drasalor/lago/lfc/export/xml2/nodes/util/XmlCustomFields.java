/*
 * Builds a CustomFields node whose CustomField children each carry a Name and a Value attribute.
 * Callers pass a data set and a slice of its field definitions to addCustomFields, which formats
 * each selected field through addCustomField and then adds data-specific extras; the
 * ExportUserFields given at construction decides which fields are written.
 */
package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.config.ExportUserFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.shops.ShopDescription;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.BlobTypeEnum;

public class XmlCustomFields extends XmlFieldsWorker {

    private final ExportUserFields exportUserFields;

    public XmlCustomFields(XmlExportCommon common, ExportUserFields exportUserFields) {
        super(common, Schema.Element.CustomFields);
        this.exportUserFields = exportUserFields;
    }

    /**
     * The position i in fields is also the field index read from data, so for example fromIndex 2
     * and toIndex 5 read fields[2], fields[3] and fields[4] from those same data indexes. Null,
     * unnamed and unselected fields are skipped, and special fields are added once after the loop
     * even when the range is empty.
     */
    public void addCustomFields(DataSet data, int fromIndex,  // inclusive
                                int toIndex, // exclusive
                                ILagoField[] fields,
                                KvtKeyObj variantTypeKey) throws ComoException {
        for (int i = fromIndex; i < toIndex; i++) {
            final ILagoField field = fields[i];
            if (field != null && field.getName() != null && !field.getName().isEmpty() && exportUserFields.isExportUserField(field)) {
                addCustomField(data, i, field, field.getFlags(), variantTypeKey);
            }
        }
        // special fields
        addSpecialFields(data);
    }

    private void addSpecialFields(DataSet data) throws ComoException {
        if (data instanceof ShoData) {
            ShoData shoData = (ShoData)data;
            // Only shop data sets get an extra field, and only when the selected user fields
            // include the shop table name followed by SHODESC.
            if (exportUserFields.isExportUserField(ShoData.TABLEINFO.getTable() + "SHODESC")) {
                // optinal shop description
                BloKeyObj blobKey = new BloKeyObj(shoData.getShokeyi(), BlobTypeEnum.BLOB_SHO_DESCRIPTION.value, shoData.getShovarkeyi());
                // The blob is looked up by shop key, description blob type and shop variant key; a
                // missing blob or empty text writes no element.
                BloData desciptionBlob = (BloData) getCommon().getLoader().load(blobKey);
                if (desciptionBlob != null) {
                    String description = ShopDescription.read(desciptionBlob);
                    if (!StringTools.isEmpty(description) ) {
                        XmlNodeMemory customField = newXmlNodeMemory(Schema.Element.CustomField);
                        customField.addString(Schema.Attribute.Name, Schema.Attribute.Description.name());
                        customField.addString(Schema.Attribute.Value, description);
                        addChild(customField);
                    }
                }
            }
        }
    }

    /**
     * The formatted value passes through addAsItemsIfMenu with this worker and the menu flags, and
     * the string it returns becomes the Value attribute; the node is returned so callers can
     * extend it.
     */
    public XmlNodeMemory addCustomField(DataSet data, int index, ILagoField field, int menuFlags, KvtKeyObj variantTypeKey) throws ComoException {
        String value = format(data, index, field, variantTypeKey, null);

        XmlNodeMemory customField = newXmlNodeMemory(Schema.Element.CustomField);
        customField.addString(Schema.Attribute.Name, field.getName());
        XmlItems items = new XmlItems(getCommon());
        value = items.addAsItemsIfMenu(this, menuFlags, value);
        customField.addString(Schema.Attribute.Value, value);
        addChild(customField);
        return customField;
    }
}
