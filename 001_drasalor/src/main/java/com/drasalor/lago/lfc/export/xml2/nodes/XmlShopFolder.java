/*
 * Exports the shop hierarchy as folders by handing the shops' nodes to XmlFolder with shop and
 * product id prefixes. Shops are filtered by enabled state and validity when the configuration
 * asks for it, counted as modified when they first become valid, and can carry shop user fields as
 * custom fields.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.NodeValidator;
import com.drasalor.lago.lfc.export.xml2.common.data.Shops;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlCustomFields;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ShoData;

public class XmlShopFolder
		extends XmlFolder
{

	// used to export shop specific props
	private final ILagoField[] arrLagoFields;
	// used to skip out of validity shops
	private final NodeValidator validator;

	public XmlShopFolder(
			XmlExportCommon common,
			Shops shops,
			 ILagoField[] arrLagoFields,
			 NodeValidator validator)
	{
		super(common, shops.getNodes(), Schema.Id.SHO, Schema.Id.PRO, true, true, true);
		this.arrLagoFields = arrLagoFields;
		this.validator = validator;
	}
	

    @Override
    protected boolean isValid(HirNode node)
    {
        // Both checks are optional: with neither enabled every shop is valid, and validity is only
        // checked for shops that passed the enabled check.
        boolean valid = true;
        if (getCommon().getConfig().isSkipInactiveShops()) {
            valid = node.isEnabled();
        }
        if (valid && getCommon().getConfig().isShopValidity()) {
            valid = validator.isValid(node);
        }
        return valid;
    }


    @Override
    protected boolean isModified(HirNode node) throws ComoException {
        boolean modified = super.isModified( node);
        
        if (!modified) {
            // then the node is modified when the node crosses the validity barrier
            modified = validator.isValidFirstTime(node);
        }

        return modified;
    }

    @Override
    protected void addAdditionalContent(XmlNodeMemory xFolder, HirNode node) throws ComoException
    {
        if (getCommon().getConfig().isExportShopUserFields()) {
            ShoData shoData = (ShoData) node.getData();

            // Shop user fields 17 to 27 are read with the shop's variant key, and the node is
            // attached only when it has at least one child.
            XmlCustomFields customFieldsNode = newCustomFields(shoData, 17,
                    27, arrLagoFields, new KavKeyObj(shoData.getShovarkeyi()));
            if (customFieldsNode.numChildren() > 0) {
                xFolder.addChild(customFieldsNode);
            }
        }
    }

}
