/*
 * Writes the shops element inside one monitor task. All shops are loaded and one XmlShopFolder is
 * built for them. For each shop id and each sorted variant, a shop variant element is written when
 * the folder accepts that shop and variant. A shop element is opened lazily for its first accepted
 * variant and closed after the last, so a shop with no accepted variant writes nothing.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.XmlExportTask;
import com.drasalor.lago.lfc.export411.xml2.cache.Shops;
import com.drasalor.lago.lfc.export411.xml2.util.NodeValidator;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.KavData;

import java.io.IOException;

public class XmlShops extends XmlNodeDirect
{
	public XmlShops(XmlCatalog parent)
	{
		super(parent, Schema.Element.Shops);
	}
	/** {@inheritDoc} */
	@Override
	protected void doWriteContents() throws IOException, ComoException
	{
		// Export shops
		getMonitor().beginTask(XmlExportTask.SHOPS.message);
		exportShops();
		getMonitor().endTask();
	}
	/** Export shops */
	private void exportShops() throws IOException, ComoException {
		// Prepare
		Shops shops = Shops.getShops(this);
		getMonitor().setItemCount(shops.size());
		ILagoField[] arrLagoFields = null;
		
		// Shop fields come from the configured catalog type only when shop user fields are
		// enabled; otherwise the folder gets an empty array.
		if( getConfig().isExportShopUserFields() ){
			CatalogType catalogType = getFilter().getCatalogHierarchy().getCatalogType(getConfig().getCatalogType());
			arrLagoFields = catalogType.getShopFields().getFields();
		} else {
			arrLagoFields = new ILagoField[0];
		}
		
		// The validator gets the export times and the shop validity settings. The true and false
		// flags request the enabled attribute and keep the last-export time in use.
		XmlFolder xmlFolder = new XmlShopFolder(this, shops, arrLagoFields, true, false, new NodeValidator(getFilter().getTimeOfExport(), getFilter().getTimeOfLastExport(), getConfig().isShopValidity(), getConfig().getShopValidFromOffset(), getConfig().getShopValidToOffset()));
		boolean shopNodeWritten = false;
		// Iterate over shops
		for (int shopId : xmlFolder.getIds()) {
			// Reset for each shop so its opening tag is written once, before its first accepted
			// variant.
			shopNodeWritten = false;
			// Iterate over shop variants
			for (KavData variant : getSortedVariants()) {
				// A false result skips this shop and variant pair, including the progress step.
				if (xmlFolder.setCurrentNode(shopId, variant.getKavkeyi())) {
					if(!shopNodeWritten){
						getWriter().openElement(Schema.Element.Shop);
						getWriter().addId(Schema.Attribute.Id, Schema.Id.SHO, shopId);
						shopNodeWritten = true;
					}
					getWriter().openElement(Schema.Element.ShopVariant);
					getWriter().addId(Schema.Attribute.VariantId, Schema.Id.KAV, variant.getKavkeyi());
					xmlFolder.write();
					getWriter().closeElement(Schema.Element.ShopVariant);
					getMonitor().worked(1);
				}
			}
			if(shopNodeWritten){
				getWriter().closeElement(Schema.Element.Shop);
				// Reached only after a shop element was written, so the result is marked as having
				// exported shops.
				getResult().setShopsExported(shopNodeWritten);
			}
		}
	}
}
