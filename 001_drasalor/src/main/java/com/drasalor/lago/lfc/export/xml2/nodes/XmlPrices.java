/*
 * Builds the Prices element in memory. Each price becomes a Price child holding its scripted
 * value, its number and modification or deletion info. When an article type is given, each child
 * also gets custom fields and the generic properties matched by price number. The return value
 * tells whether any price or property reported a modification.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlCustomFields;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlGenericProperties;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.List;

/**
 * Node for article version prices.
 */
public class XmlPrices extends XmlNodeMemory {

	public XmlPrices(XmlExportCommon common) {
		super(common, Schema.Element.Prices);
	}

	/**
	 * Add prices and generic properties to the list of children.
	 */
	public boolean add(List<PrsData> prices, List<PflData> generics, ArticleType articleType) throws ComoException {
		boolean modified = false;
		for (PrsData price : prices) {
			// Each price is set into its own placeholder scope, so scripted values can resolve it.
			// leaveScope at the end restores the outer context.
			Scope prsScope = getCommon().getPlaceholders().getContext().enterScope();

			getCommon().getPlaceholders().getContext().setPrs(price);
			
			XmlNodeMemory xmlPrice = newXmlNodeMemory(Schema.Element.Price);

			// Export scripted value as price
			String pPrice = price.getPrsprsc();
			if(articleType != null) {
				// Without an article type, the raw prsprsc value is exported.
				pPrice = getScriptedFieldValue(pPrice, articleType.getPriceField(4));
			}
			xmlPrice.addPrice(Schema.Attribute.Price, pPrice);
			xmlPrice.addLong(Schema.Attribute.Number, price.getPrsnums());

			// Add modification info
			if (addModifiedInfo(xmlPrice, price.getPrsdlad())) {
				modified = true;
			}
			// Add deleted info
			if (addDeletedInfo(xmlPrice, price)) {
				modified = true;
			}

			// Add the node to the child list
			addChild(xmlPrice);

			if(articleType != null) {
				// Custom article price fields
				XmlCustomFields customFields = newCustomFields(price, 5, 25, articleType.getPriceFields(), new KavKeyObj(price.getPrskavkeyi()));
				if (customFields.numChildren() > 0) {
					xmlPrice.addChild(customFields);
				}
	
				// Generic properties
				XmlGenericProperties xPriceProperties = newGenericProperties();
				// Only properties whose pflosckeyi equals the price number are attached; price
				// number 2 gets only properties with key 2. modified turns true only when
				// addGenericField returns true.
				for (PflData pflData : generics) {
					if (
							pflData.getPflosckeyi() == price.getPrsnums() &&
							xPriceProperties.addGenericField(articleType.getArticleTypeData().getAtykeyi(), pflData)
					) {
						modified = true;
					}
				}
				if (xPriceProperties.numChildren() > 0) {
					xmlPrice.addChild(xPriceProperties);
				}
			}

			getCommon().getPlaceholders().getContext().leaveScope(prsScope);
		}
		return modified;
	}
}
