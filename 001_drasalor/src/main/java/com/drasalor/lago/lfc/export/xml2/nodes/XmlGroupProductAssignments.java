/*
 * Collects group-to-product assignment rows into a GroupProductAssignments element. Each PpzData
 * row becomes a child element, in list order, that holds the product id with the PRO prefix and
 * the row's number.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.model.datasets.PpzData;

import java.util.List;

public class XmlGroupProductAssignments extends XmlNodeMemory {

	public XmlGroupProductAssignments(XmlExportCommon common) {
		super(common, Schema.Element.GroupProductAssignments);
	}

	public void add(List<PpzData> groupAssignments) throws ComoException {
		// An empty list adds nothing. Children are appended, so repeated calls add to the rows
		// already present.
		for (PpzData ppzRow : groupAssignments) {
			XmlNodeMemory xmlGroupEle = newXmlNodeMemory(Schema.Element.GroupProductAssignment);
			xmlGroupEle.addId(Schema.Attribute.ProductId, Schema.Id.PRO, ppzRow.getPpzsubkeyi());
			xmlGroupEle.addLong(Schema.Attribute.Number, ppzRow.getPpzeidi());
			addChild(xmlGroupEle);
		}
	}

}
