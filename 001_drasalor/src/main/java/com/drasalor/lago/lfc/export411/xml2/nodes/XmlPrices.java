/*
 * Builds a Prices element with one Price child for each PrsData row. For each row it sets the
 * price as the current placeholder context, writes the price value, number, a false deleted flag
 * and diff info. When an article type is given, it first passes the price through that type's
 * scripted price field and then attaches custom fields built from the type's price fields plus the
 * generics that match the price number. The method returns whether diff info marked any price as
 * modified.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.util.XmlCustomFields;
import com.drasalor.lago.lfc.export411.xml2.util.XmlNodeDirectDetail;
import com.drasalor.lago.lfc.export411.xml2.util.XmlNodeMemory;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.List;

public class XmlPrices extends XmlNodeDirectDetail
{
    public XmlPrices(XmlNodeDirect parent)
    {
        super(parent, Schema.Element.Prices);
    }

    public boolean add(List<PrsData> prices, List<PflData> generics, ArticleType articleType)
        throws ComoException
    {
        boolean modified = false;
        for (PrsData price : prices)
        {
                        // Each price gets its own scope so that placeholders and scripts resolve
                        // against this row; the scope is left at the end of each iteration.
                        Scope prsScope = getParent().getPlaceholders().getContext().enterScope();
                        getParent().getPlaceholders().getContext().setPrs(price);
            XmlNodeMemory xmlPrice = getParent().newXmlNodeMemory(Schema.Element.Price);
            String pPrice = price.getPrsprsc();
            if (articleType != null)
            {
                pPrice = getParent().getScriptedFieldValue(pPrice, articleType.getPriceField(4));
            }
            xmlPrice.addPrice(Schema.Attribute.Price, pPrice);
            xmlPrice.addLong(Schema.Attribute.Number, price.getPrsnums());
            xmlPrice.addBool(Schema.Attribute.Deleted, false);
            // The result becomes true as soon as addDiffInfo reports a change for any price.
            if (getParent().addDiffInfo(xmlPrice, price.getPrsdlad()))
            {
                modified = true;
            }
            addChild(xmlPrice);
            if (articleType != null)
            {
                // price user fields
                XmlCustomFields customFields = getParent().newCustomFields(
                        price, 5, 25, articleType.getPriceFields(),
                        new KavKeyObj(price.getPrskavkeyi()));
                // Only generic fields whose pflosckeyi equals this price's number are added. For
                // example, price number 2 takes only the rows that carry 2.
                for (PflData pflData : generics)
                {
                    if (pflData.getPflosckeyi() == price.getPrsnums())
                    {
                        customFields.addGenericField(pflData);
                    }
                }
                // An empty custom fields node is not attached.
                if (customFields.numChildren() > 0)
                {
                    xmlPrice.addChild(customFields);
                }
            }
            getParent().getPlaceholders().getContext().leaveScope(
                    prsScope);
        }
        return modified;
    }
}
