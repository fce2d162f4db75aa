/*
 * Holds the settings of an asset processor task and converts them to and from a small XML document
 * whose root Configuration element has one child element per setting. encode serializes the
 * current fields through a SAX TransformerHandler into a string that declares UTF-8. decode
 * streams the XML through the inner ParseHandler, which calls the validating setters for each
 * recognized element. decode does not call reset, so settings absent from the input keep their
 * current values; callers wanting defaults for them call reset first.
 */
package com.drasalor.lago.lfc.assetprocessortask;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class AssetProcessorTaskConfigCodec {
	private static final String NEGATIVE_VALUES_NOT_ALLOWED = "negative values not allowed";
	
	private static final String TAG_CONFIG = "Configuration";
	
	private static final String TAG_PAUSE = "pause";
	private static final String TAG_INACTIVE_FROM = "inactive_from";
	private static final String TAG_INACTIVE_TO = "inactive_to";
	private static final String TAG_HOTFOLDER_SET = "hotfolder_set";
	private static final String TAG_SCRIPT_FOLDER = "script_folder";
	private static final String TAG_PROBLEM_FOLDER = "problem_folder";
	private static final String TAG_MAX_RUNTIME = "max_runtime";

	/**
	 * The setters reject negative values for pauseSeconds, inactiveFrom and inactiveTo.
	 */
	private int pauseSeconds;
	private int inactiveFrom;
	private int inactiveTo;
	private String hotFolderSet ;
	private String scriptFolder ;
	private String problemFolder;
	/**
	 * Kept as an Integer so that an unset value can be told from zero: encode leaves the element
	 * out while it is null.
	 */
	private Integer maxRuntime;
	
	/**
	 * Collects the text of each element and applies it to the codec when the element closes;
	 * elements with other names, including the root, are ignored.
	 */
	private class ParseHandler extends DefaultHandler {
		private AssetProcessorTaskConfigCodec codec = null;
		private StringBuilder charBuf = new StringBuilder();
		
		public ParseHandler(AssetProcessorTaskConfigCodec codec) {
			this.codec = codec;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// Clearing at each start keeps a parent's text from being prefixed to a child's value.
			charBuf.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			charBuf.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			String str = charBuf.toString();
			if(TAG_PAUSE.equals(qName)) {
				codec.setPauseSeconds(Integer.parseInt(str));
			} else if(TAG_INACTIVE_FROM.equals(qName)) {
				codec.setInactiveFrom(Integer.parseInt(str));
			} else if(TAG_INACTIVE_TO.equals(qName)) {
				codec.setInactiveTo(Integer.parseInt(str));
			} else if(TAG_HOTFOLDER_SET.equals(qName)) {
				codec.setHotfolderSet(str);
			} else if(TAG_SCRIPT_FOLDER.equals(qName)) {
				codec.setScriptFolder(str);
			} else if(TAG_PROBLEM_FOLDER.equals(qName)) {
				codec.setProblemFolder(str);
			} else if(TAG_MAX_RUNTIME.equals(qName)) {
				codec.setMaxRuntime(Integer.parseInt(str));
			} 
			// Clearing after each end means the root's end sees only the whitespace between its
			// last child and its closing tag.
			charBuf.setLength(0);
		}
	}
	
	public AssetProcessorTaskConfigCodec() {
		reset();
	}
	
	/**
	 * Defaults are a 60 second pause, both inactive bounds at 0, and every optional setting unset.
	 */
	public void reset() {
		this.pauseSeconds = 60;
		this.inactiveFrom = 0;
		this.inactiveTo = 0;
		this.hotFolderSet  = null;
		this.scriptFolder  = null;
		this.problemFolder = null;
		this.maxRuntime = null;
	}
	
	public void setPauseSeconds(int pause) {
		if(pause < 0) {
			throw new IllegalArgumentException(NEGATIVE_VALUES_NOT_ALLOWED);
		}
		this.pauseSeconds = pause;
	}
	
	public int getPauseSeconds() {
		return this.pauseSeconds;
	}
	
	public void setInactiveFrom(int inactiveFrom) {
		if(inactiveFrom < 0) {
			throw new IllegalArgumentException(NEGATIVE_VALUES_NOT_ALLOWED);
		}
		this.inactiveFrom = inactiveFrom;
	}
	
	public int getInactiveFrom() {
		return this.inactiveFrom;
	}
	
	public void setInactiveTo(int inactiveTo) {
		if(inactiveTo < 0) {
			throw new IllegalArgumentException(NEGATIVE_VALUES_NOT_ALLOWED);
		}
		this.inactiveTo = inactiveTo;
	}
	
	public int getInactiveTo() {
		return this.inactiveTo;
	}
	
	public void setHotfolderSet(String hotfolderSet) {
		this.hotFolderSet = hotfolderSet;
	}
	
	public String getHotFolderSet() {
		return this.hotFolderSet;
	}
	
	public void setScriptFolder(String scriptFolder) {
		this.scriptFolder = scriptFolder;
	}
	
	public String getScriptFolder() {
		return this.scriptFolder;
	}
	
	public void setProblemFolder(String problemFolder) {
		this.problemFolder = problemFolder;
	}
	
	public String getProblemFolder() {
		return this.problemFolder;
	}
	
	public void setMaxRuntime(int maxRuntime) {
		this.maxRuntime = maxRuntime;
	}
	
	/**
	 * Returns 0 while maxRuntime is unset, so this getter cannot tell an unset value from an
	 * explicit 0.
	 */
	public int getMaxRuntime() {
		return this.maxRuntime != null ? this.maxRuntime : 0;
	}
	
	/**
	 * The shared attributes object is cleared first so every element is written without
	 * attributes.
	 */
	private void addSimpleElement(String name, String value, TransformerHandler handler, AttributesImpl atts) throws SAXException {
		atts.clear();
		handler.startElement("","",name,atts);
		handler.characters(value.toCharArray(),0,value.length());
		handler.endElement("","",name);
	}
		
	/**
	 * With defaults the output holds only pause 60, inactive_from 0 and inactive_to 0 inside
	 * Configuration; the string settings and max_runtime appear only when non-null. SAX and
	 * transformer configuration errors are wrapped in ComoException.
	 */
	public String encode() throws ComoException {
		try {
			SAXTransformerFactory factory = (SAXTransformerFactory)SAXTransformerFactory.newInstance();
			TransformerHandler handler = factory.newTransformerHandler();
			Transformer serializer = handler.getTransformer();			
			serializer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_8.name());
			StringWriter writer = new StringWriter();			
			StreamResult streamResult = new StreamResult(writer);
			handler.setResult(streamResult);
			
			AttributesImpl atts = new AttributesImpl();
			atts.clear();
			handler.startDocument();
			handler.startElement("","",TAG_CONFIG,atts);
			
			addSimpleElement(TAG_PAUSE,Integer.toString(pauseSeconds),handler,atts);
			addSimpleElement(TAG_INACTIVE_FROM,Integer.toString(inactiveFrom),handler,atts);
			addSimpleElement(TAG_INACTIVE_TO,Integer.toString(inactiveTo),handler,atts);
			if(hotFolderSet != null) {
				addSimpleElement(TAG_HOTFOLDER_SET,hotFolderSet,handler,atts);
			}
			if(scriptFolder != null) {
				addSimpleElement(TAG_SCRIPT_FOLDER,scriptFolder,handler,atts);
			}
			if(problemFolder != null) {
				addSimpleElement(TAG_PROBLEM_FOLDER,problemFolder,handler,atts);
			}
			if(maxRuntime != null) {
				addSimpleElement(TAG_MAX_RUNTIME,maxRuntime.toString(),handler,atts);
			}
			
			handler.endElement("","",TAG_CONFIG);
			handler.endDocument();			
			
			return writer.toString();
		} catch(SAXException se) {
			throw new ComoException(ErrorType.UNDEFINED,se);
		} catch(TransformerConfigurationException tce) {
			throw new ComoException(ErrorType.UNDEFINED,tce);
		}
	}
	
	public void decode(String encodedContent) throws ComoException {
		try {
			ParseHandler handler = new ParseHandler(this);
			XMLReader reader = XMLReaderFactory.createXMLReader();
			reader.setContentHandler(handler);
			// These are Xerces parser features: the first permits Java encoding names in the XML
			// declaration, and the second makes the parse fail on any document containing a
			// DOCTYPE declaration.
			reader.setFeature("http://apache.org/xml/features/allow-java-encodings",true);
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
			
			// Parser and I/O errors are wrapped in ComoException with ErrorType.UNDEFINED.
			reader.parse(new InputSource(new StringReader(encodedContent)));
		} catch(SAXException se) {
			throw new ComoException(ErrorType.UNDEFINED,se);
		} catch(IOException ioe) {
			throw new ComoException(ErrorType.UNDEFINED,ioe);
		}
	}
}
