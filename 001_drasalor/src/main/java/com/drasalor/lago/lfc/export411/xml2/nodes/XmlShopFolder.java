/*
 * A folder node for the shop hierarchy. It hands the shop nodes and the SHO and PRO id prefixes to
 * XmlFolder. When the config enables shop user fields, it also writes each shop node's custom
 * fields after that node's folder data.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.cache.Shops;
import com.drasalor.lago.lfc.export411.xml2.util.NodeValidator;
import com.drasalor.lago.lfc.export411.xml2.util.XmlCustomFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ShoData;

import java.io.IOException;

public class XmlShopFolder extends XmlFolder
{
	private ILagoField[] arrLagoFields;
	
	/** Constructor */
	public XmlShopFolder(XmlNodeDirect parent, Shops shops, ILagoField[] arrLagoFields, boolean addEnabledAttribute, boolean ignoreTimeOfLastExport, NodeValidator validator) throws ComoException {
		// The folder is built from every shop node; the field array is kept for
		// writeAdditionalData.
		super(parent, shops.getNodes(), Schema.Id.SHO, Schema.Id.PRO, addEnabledAttribute, ignoreTimeOfLastExport, validator);
		
		this.arrLagoFields = arrLagoFields;		
	}

	/** Add shop specific data to the node (e.g. custom fields) */
	@Override
	protected void writeAdditionalData(HirNode node) throws IOException, ComoException {
		
		// With shop user fields disabled, no custom fields are written for any node.
		if( getConfig().isExportShopUserFields() ){
			
			// Get shop data
			ShoData shoData = (ShoData)node.getData();
		
			// Export shop custom fields
			XmlCustomFields oCustomFieldsNode = newCustomFields(shoData, 17, 27, arrLagoFields, new KavKeyObj(shoData.getShovarkeyi()));
			// Written only when the node was built and has children; fields 17 to 27 and the
			// variant key come from the shop row.
			if(null!=oCustomFieldsNode && 0 < oCustomFieldsNode.numChildren()){
				oCustomFieldsNode.write(getWriter());
			}
		}
	}

}
