/*
 * Turns layout-object driver calls into XML through a shared XmlWriter. startWrite with
 * startDocument true opens the document element and sets its name, version, page and namespace
 * attributes, and endWrite closes that element and the writer. Each set/reset pair opens or closes
 * one element. The page item and story child drivers are new objects on the same XmlWriter, so
 * their output lands inside whatever element is open. When LayObjReadDriver feeds it one story and
 * no page items, the nesting is AICDOCUMENT, AICLAYOBJ, an empty AICPAGEITEMLIST, then
 * AICSTORYLIST holding one AICSTORY.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrWriter;

import java.io.IOException;

public class LayObjXmlWriteDriver extends AbstractLayObjDriver {
	
	// writer which will be used to write to the stream
	private XmlWriter writer = null;
	
	// writes slugs data to XML
	private IxStorageXMLAttrWriter slugsXMLAttrWriter = null;
	// writes marks data to XML
	private IxStorageXMLAttrWriter marksXMLAttrWriter = null;
	
	/** xml attribute section begins **/
	
	// main element attributes
	// document name
	private String documentName = null;
	// file name this document was extracted from
	private String fileName = null;
	
	/** xml attribute section ends **/
	
	/**
	 * uses an xml stream writer to write XML data
	 * @param writer - xml stream writer
	 */
	public LayObjXmlWriteDriver(XmlWriter writer,
			IxStorageXMLAttrWriter slugsXMLAttrWriter,
			IxStorageXMLAttrWriter marksXMLAttrWriter) {
		this.writer = writer;
		this.slugsXMLAttrWriter = slugsXMLAttrWriter;
		this.marksXMLAttrWriter = marksXMLAttrWriter;
		// set default values
		documentName = InXMLTagEnum.IN_XMLSTORY_TAG_DEFDOCNAME.value;
		// These defaults are what startWrite puts into the document element unless the setters are
		// called first; no other method here writes these fields to XML.
		fileName = "";
	}
	
	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private void openElement(InXMLTagEnum elementName) throws IOException {
		writer.startElement(elementName.value);
	}
	/**
	 * endElement takes no name, so set/reset calls must nest properly for each close to pair with
	 * its open.
	 */
	private void closeElement() throws IOException {
		writer.endElement();
	}
	
	private void addAttribute(InXMLTagEnum attributeName, String value) {
		writer.addAttribute(attributeName.value, value);
	}
	/**
	 * Overload for attributes whose value is itself a fixed tag constant.
	 */
	private void addAttribute(InXMLTagEnum attributeName, InXMLTagEnum attributeValue) {
		writer.addAttribute(attributeName.value, attributeValue.value);
	}

	@Override
	public void startWrite(boolean startDocument) {
		// With false, nothing is written here or in endWrite, which leaves the document element to
		// a driver called with true.
		if (startDocument) {
			try {
				
				// add aic:Document tag
				openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICDOCUMENT);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, documentName);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VER, InXMLTagEnum.IN_XMLSTORY_TAG_DEFVER);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_PAGE, InXMLTagEnum.IN_XMLSTORY_TAG_DEFPAGE);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_XMLNSAIC, fileName);
				
			} catch (IOException e) {
				// Write failures here and in the methods below are only logged, so the export
				// carries on and the output may lack that element.
				Logger.APPLICATION.error("XML error LayObjXmlWriteDriver.startWrite: ", e);
			}
		}
	}
	
	@Override
	public void endWrite(boolean startDocument) {
		if (startDocument) {
			try {
				
				// end aic:Document tag
				closeElement();
				
				// close xml writer
				writer.close(false);
				
			} catch (IOException e) {
				Logger.APPLICATION.error("XML error LayObjXmlWriteDriver.endWrite: ", e);
			}
		}
	}
	
	@Override
	public AbstractPageItemDriver startExportPageItem() {
		// Returns a new child driver on each call and keeps no reference to it, which is why
		// endExportPageItem has nothing to do.
		return new PageItemXmlWriteDriver(writer, slugsXMLAttrWriter);
	}
	
	@Override
	public void endExportPageItem() {
	}
	
	@Override
	public AbstractStoryDriver startExportStory() {
		return new StoryXmlWriteDriver(writer, slugsXMLAttrWriter, marksXMLAttrWriter);
	}
	
	@Override
	public void endExportStory() {
	}
	
	@Override
	public void setPageItemList() {
		try {
			openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEMLIST);
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error LayObjXmlWriteDriver.setPageItemList: ", e);
		}
	}
	
	@Override
	public void resetPageItemList() {
		try {
			closeElement();
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error LayObjXmlWriteDriver.resetPageItemList: ", e);
		}
	}
	
	@Override
	public void setLayObj() {
		try {
			openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICLAYOBJ);
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error LayObjXmlWriteDriver.setLayObj: ", e);
		}
	}
	
	@Override
	public void resetLayObj() {
		try {
			closeElement();
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error LayObjXmlWriteDriver.resetLayObj: ", e);
		}
	}
	
	@Override
	public void setStoryList() {
		try {
			openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTORYLIST);
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error LayObjXmlWriteDriver.setStoryList: ", e);
		}
	}
	
	@Override
	public void resetStoryList() {
		try {
			closeElement();
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error LayObjXmlWriteDriver.resetStoryList: ", e);
		}
	}
	
	@Override
	public void setStory() {
		try {
			openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTORY);
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error LayObjXmlWriteDriver.setStory: ", e);
		}
	}
	
	@Override
	public void resetStory() {
		try {
			closeElement();
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error LayObjXmlWriteDriver.resetStory: ", e);
		}
	}
	
}
