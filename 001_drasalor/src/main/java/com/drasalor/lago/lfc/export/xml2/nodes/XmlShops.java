package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.data.Shops;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWriter;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeDirect;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.KavData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports shops data
 */
public class XmlShops extends XmlNodeDirect {

    public XmlShops(XmlExportCommon common) {
        super(common, Schema.Element.Shops);
    }

    @Override
    protected void doWriteContents() throws IOException, ComoException {

        if (getCommon().isPerfLogging()) {
            getCommon().getLogger().log("Starting export of shops.");
        }

        // get all shop data from the filter an calculate and set progress info
        final Shops shops = getCommon().get(Shops.class);
        // Progress is sized by the number of shops, but worked(1) below is called once per variant
        // node written.
        getCommon().getMonitor().setItemCount(shops.size());

        // read informations from config
        ILagoField[] arrLagoFields;
        if (getCommon().getConfig().isExportShopUserFields()) {
            // Export user fields
            CatalogType catalogType = getCommon().getFilter().getCatalogHierarchy()
                .getCatalogType(getCommon().getConfig().getCatalogType());
            arrLagoFields = catalogType.getShopFields().getFields();
        } else {
            // With user fields switched off, an empty array rather than null is handed to the shop
            // folder.
            arrLagoFields = new ILagoField[0];
        }

        final XmlFolder xmlFolder
            = new XmlShopFolder(getCommon(), shops, arrLagoFields, getCommon().getNodeValidator());

        // iterate over shops and export each shop
        for (final int shopId : xmlFolder.getIds()) {
            final List<XmlExportWriter> xmlWriters = new ArrayList<>(); // Document for each variant needed
            // Each catalog-variant will get the same data, unless the shop data is variant dependent.
            for (final KavData variant : getCommon().get(VarInfo.class).getSortedVariants()) {
                // A writer is obtained for each variant key.
                final XmlExportWriter xmlWriter = XmlExportWriter.getXmlWritersForVariants(getCommon(), variant.createKeyObj());
                final XmlNodeMemory xFolder = xmlFolder.createVariantNode(shopId, variant.getKavkeyi());
                // Null means this shop has no node in this variant: nothing is written and no
                // progress is counted.
                if (xFolder != null) {
                    // The Shop element is opened, and its writer recorded, on the first
                    // variant that yields a node for this shop in each writer.
                    if (!xmlWriters.contains(xmlWriter)) {
                        xmlWriter.openElement(Schema.Element.Shop);
                        xmlWriter.addId(Schema.Attribute.Id, Schema.Id.SHO, shopId);
                        xmlWriters.add(xmlWriter);
                    }
                    xmlWriter.openElement(Schema.Element.ShopVariant);
                    xmlWriter.addId(Schema.Attribute.VariantId, Schema.Id.KAV, variant.getKavkeyi());
                    xFolder.write(xmlWriter);
                    xmlWriter.closeElement(Schema.Element.ShopVariant);
                    getCommon().getMonitor().worked(1);
                }
            }
            // Shops without any variant node leave no Shop element and do not mark shops as
            // exported.
            if (!xmlWriters.isEmpty()) {
                // Every recorded writer gets its Shop element closed.
                for (final XmlExportWriter w: xmlWriters) {
                    w.closeElement(Schema.Element.Shop);
                }
                getCommon().getResult().setShopsExported(true);
            }
        }

        if (getCommon().isPerfLogging()) {
            getCommon().getLogger().log("Export of shops finished.");
        }
    }
}
