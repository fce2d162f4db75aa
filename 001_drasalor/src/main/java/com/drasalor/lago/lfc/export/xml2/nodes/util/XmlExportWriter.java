/*
 * Forwards every element, attribute and CDATA write to each writer in a list, so one call emits
 * the same XML into several outputs at once. The static factories build such fan-out writers by
 * joining the writer lists that the common services hold for the requested variants. Equality and
 * hashing depend only on that list, so two writers built for the same variants compare equal.
 */
package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XmlExportWriter extends XmlFormatBridge {

	/**
	 * Kept exactly as passed in, not copied; writes reach the writers in list order.
	 */
	private final List<XmlWriter> xmlWriters;

	
	public XmlExportWriter(XmlExportCommon common, List<XmlWriter> xmlWriters) {
		super(common);
		this.xmlWriters = xmlWriters;
	}

	public void openElement(Schema.Element element) throws IOException {

		for(XmlWriter xmlWriter : xmlWriters){
			xmlWriter.startElement(element.toString());
		}
	}

	@Override
	void addAttribute(Schema.Attribute attribute, String value) {

		for(XmlWriter xmlWriter : xmlWriters){
			xmlWriter.addAttribute(attribute.toString(), value);
		}
	}

	@Override
	void addContent(String value) throws IOException {

		for(XmlWriter xmlWriter : xmlWriters){
			// Content always goes out as a CDATA section, so the value needs no escaping here.
			xmlWriter.addCData(value);
		}
	}

	public void closeElement(Schema.Element element) throws IOException {

		for(XmlWriter xmlWriter : xmlWriters){
			xmlWriter.endElement(element.toString());
		}
	}

	/**
	 * Two instances are equal when they forward to the same writers in the same order. Every call
	 * of getXmlWritersForVariants builds a new instance, so this tells whether a writer was
	 * already used.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof XmlExportWriter && xmlWriters.equals(((XmlExportWriter) obj).xmlWriters);
	}

	@Override
	public int hashCode() {
		return xmlWriters.hashCode();
	}

	
	
	public static XmlExportWriter getXmlWritersForVariants(XmlExportCommon common, XmlNodeMemoryVariants variants){
		
		List<XmlWriter> xmlExportWritersForRelevantVariants = new ArrayList<>();
		
		List<int[]> groupIds = variants.getGroupIds();
		
		// Only the first id of each group selects writers. For groups {3,5} and {7}, the result
		// joins the writers of 3 and then of 7.
		for (int[] ids : groupIds) {
			xmlExportWritersForRelevantVariants.addAll(common.getWriter(ids[0]).xmlWriters);
		}
		return new XmlExportWriter(common, xmlExportWritersForRelevantVariants);
	}
	public static XmlExportWriter getXmlWritersForVariants(XmlExportCommon common, KavKeyObj variant){
		
		List<XmlWriter> xmlExportWritersForRelevantVariants = new ArrayList<>();
		
		xmlExportWritersForRelevantVariants.addAll(common.getWriter(variant.getKavkeyi()).xmlWriters);
		return new XmlExportWriter(common, xmlExportWritersForRelevantVariants);
	}
	public static List<XmlExportWriter> getXmlWritersForVariants(XmlExportCommon common, int... variants){
		// Unlike the overloads above, this one returns the writers the common services build and
		// combines nothing itself.
		return common.getWriters(variants); 
	}
}
