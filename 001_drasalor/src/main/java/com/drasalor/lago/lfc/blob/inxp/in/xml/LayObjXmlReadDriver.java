/*
 * Reads layout-object XML from a stream and passes what is parsed on to another layout-object
 * driver. It mirrors LayObjReadDriver, except that its child drivers are XML-aware page item and
 * story read drivers carrying the slug and mark attribute readers. Parsing is driven by a SAX
 * handler rather than by walking an in-memory object.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.xml.XmlReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.helpers.DefaultHandler;

public class LayObjXmlReadDriver extends AbstractLayObjDriver {
	
	// writer which will be used to write to the stream
	private AbstractLayObjDriver writer = null;
	
	// reads attributes from the xml tags to the IxStorageMark object
	private IxStorageXMLAttrReader marksAttrReader = null;
	// reads attributes from the xml tags to the IxStorageSlug object
	private IxStorageXMLAttrReader slugsAttrReader = null;
	
	public LayObjXmlReadDriver(AbstractLayObjDriver writer,
			IxStorageXMLAttrReader marksAttrReader,
			IxStorageXMLAttrReader slugsAttrReader) {
		this.writer = writer;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
	}
	
	public void export(InputStream stream, ILoggingHandler logHelper) throws ComoException {
		try {
			// start reading xml stream
			DefaultHandler handler = new LayObjXmlHandler(this, marksAttrReader, slugsAttrReader, logHelper);
			XmlReader reader = new XmlReader(handler);
			reader.read(stream);			
		} catch (IOException e) {
			throw new ComoException("Can not import InDesign layout object xml.", ErrorType.UNDEFINED);
		}
	}
	
	@Override
	public void startWrite(boolean startDocument) {
		if (writer != null) writer.startWrite(startDocument);
	}

	@Override
	public void endWrite(boolean startDocument) {
		if (writer != null) writer.endWrite(startDocument);
	}

	@Override
	public AbstractPageItemDriver startExportPageItem() {
		PageItemXmlReadDriver driver = null;
		if (writer != null) {
			AbstractPageItemDriver pageItemWriter = writer.startExportPageItem();
			if (pageItemWriter != null) {
				driver = new PageItemXmlReadDriver(pageItemWriter, slugsAttrReader);
			} // if
		} // if
		return driver;
	}

	@Override
	public void endExportPageItem() {
		if (writer != null) writer.endExportPageItem();
	}

	@Override
	public AbstractStoryDriver startExportStory() {
		StoryXmlReadDriver driver = null;
		if (writer != null) {
			AbstractStoryDriver storyWriter = writer.startExportStory();
			if (storyWriter != null) {
				driver = new StoryXmlReadDriver(storyWriter, marksAttrReader, slugsAttrReader);
			} // if
		}
		return driver;
	}

	@Override
	public void endExportStory() {
		if (writer != null) writer.endExportStory();
	}
	
	@Override
	public void setPageItemList() {
		if (writer != null) writer.setPageItemList();
	}

	@Override
	public void resetPageItemList() {
		if (writer != null) writer.resetPageItemList();
	}
	
	@Override
	public void setLayObj() {
		if (writer != null) writer.setLayObj();
	}
	
	@Override
	public void resetLayObj() {
		if (writer != null) writer.resetLayObj();
	}
	
	@Override
	public void setStoryList() {
		if (writer != null) writer.setStoryList();
	}
	
	@Override
	public void resetStoryList() {
		if (writer != null) writer.resetStoryList();
	}
	
	@Override
	public void setStory() {
		if (writer != null) writer.setStory();
	}
	
	@Override
	public void resetStory() {
		if (writer != null) writer.resetStory();
	}
	
}
