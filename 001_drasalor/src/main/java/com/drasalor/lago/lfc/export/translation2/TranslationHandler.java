/*
 * SAX handler that reads a translation-transfer XML stream and hands its components to a Callback.
 * Catalog, Source and Target attributes fill one TranslationInfo; the start of Documents or
 * Elements passes it to the callback and, if katData is present, sets the TradosReader context.
 * Inside each Component, nested elements, text and processing instructions are re-serialized into
 * an in-memory XML story. At the component's end, that story is read by TradosReader into a
 * ComponentContainer, which goes to importComponent, and endDocument calls finishImport. Callback
 * exceptions are turned into SAXExceptions so they can pass through the parser.
 */
package com.drasalor.lago.lfc.export.translation2;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.export.trados.TradosReader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class TranslationHandler extends DefaultHandler {
	
	public static class TranslationInfo {
		public KatKeyObj catalog;
		public KavKeyObj sourceVariant;
		public KavKeyObj targetVariant;
		public KatData katData;
		
		TranslationInfo() {
		}
		
		/**
		 * Copies each non-null key and data object, so the copy keeps its values after clear()
		 * nulls the fields of the original.
		 */
		public TranslationInfo(TranslationInfo info) {
			this.catalog = info.catalog;
			this.sourceVariant = info.sourceVariant;
			this.targetVariant = info.targetVariant;
			this.katData = info.katData;
			if (catalog != null) {
				catalog = new KatKeyObj(catalog);
			}
			if (sourceVariant != null) {
				sourceVariant = new KavKeyObj(sourceVariant);
			}
			if (targetVariant != null) {
				targetVariant = new KavKeyObj(targetVariant);
			}
			if (katData != null) {
				katData = new KatData(katData);
			}
		}
		
		public void clear() {
			catalog = null;
			sourceVariant = null;
			targetVariant = null;
			katData = null;
		}
	}
	
	public static interface Callback {
		void setTranslationInfo(TranslationInfo info) throws ComoException;
		void importComponent(ComponentContainer cc) throws ComoException;
		void finishImport() throws ComoException;
	}
	
	/**
	 * Adapts the Callback's ComoException and runtime exceptions to the SAXException that
	 * DefaultHandler methods may throw.
	 */
	private static class CallbackWrapper {
		private final Callback callback;
	
	
		public CallbackWrapper(Callback callback) {
			this.callback = callback;
		}
		
		public void importComponent(ComponentContainer cc) throws SAXException {
			try {
				callback.importComponent(cc);
			} catch (ComoException e) {
				throw translate(e);
			} catch (RuntimeException r) {
				throw translate(r);
			}
		}
		
		public void setTranslationInfo(TranslationInfo info) throws SAXException {
			try {
				callback.setTranslationInfo(info);
			} catch (ComoException e) {
				throw translate(e);
			} catch (RuntimeException r) {
				throw translate(r);
			}
		}
		
		public void finishImport() throws SAXException {
			try {
				callback.finishImport();
			} catch (ComoException e) {
				throw translate(e);
			} catch (RuntimeException r) {
				throw translate(r);
			}
		}
		
		/**
		 * Message is the simple class name plus the message, e.g. "IllegalStateException: bad id";
		 * a ComoException is kept inside a ComoSAXException, and the stack trace is copied from
		 * the original exception.
		 */
		private static SAXException translate(Exception e) {
			String msg = e.getClass().getSimpleName();
			if (e.getMessage() != null) {
				msg += ": " + e.getMessage();
			}
			SAXException sax;
			if (e instanceof ComoException) {
				sax = new ComoSAXException(msg, (ComoException) e);
			} else {
				sax = new SAXException(msg);
			}
			sax.setStackTrace(e.getStackTrace());
			return sax;
		}
	}
	
	private final TranslationInfo info;
	private final CallbackWrapper cbw;
	private final TradosReader tradosReader;
	
	/**
	 * Set by the Target element; components parsed afterwards are keyed with this variant, and
	 * before any Target it is 0 after clear().
	 */
	private int currentVariant;
	private KomKeyObj currentComponent;
	/**
	 * One buffer reused for every component; newWriter resets it so each story starts empty.
	 */
	private final ByteArrayOutputStream xmlStoryStream = new ByteArrayOutputStream();
	private XmlWriter xmlStory;
	
	public TranslationHandler(Callback callback, TradosReader tradosReader) {
		this.info = new TranslationInfo();
		this.cbw = new CallbackWrapper(callback);
		this.tradosReader = tradosReader;
	}

	/**
	 * A missing or non-numeric attribute yields -1 instead of an exception.
	 */
	private static int parseInt(String value) {
		if (value != null) try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Logger.APPLICATION.trace(e);
			return -1;
		} else {
			return -1;
		}
	}
	
	private XmlWriter newWriter() throws SAXException {
		xmlStoryStream.reset();
		try {
			xmlStory = new XmlWriter(xmlStoryStream, "UTF-8", false);
			xmlStory.setAutoNewLine(false);
		} catch (IOException e) {
			throw new SAXException(e);
		}
		return xmlStory;
	}
	
	/**
	 * Returns an empty string when no story writer is open.
	 */
	private String getXmlStory() throws SAXException {
		if (xmlStory != null) try {
			xmlStory.close(false);
			return new String(xmlStoryStream.toByteArray(), "UTF-8");
		} catch (Throwable e) {
			if (e instanceof Exception) {
				throw new SAXException((Exception) e);
			} else {
				throw new SAXException(new Exception(e));
			}
		}
		return "";
	}
	
	private void clear() {
		currentVariant = 0;
		currentComponent = null;
		info.clear();
		xmlStory = null;
	}
	
	public void startDocument() {
		clear();
	}
	
	public void endDocument() throws SAXException {
		cbw.finishImport();
		clear();
	}
	
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException
	{
		// Component, Target, Source, Documents and Elements are matched ignoring case, but Catalog
		// only in exact case.
		if (localName.equalsIgnoreCase("Component")) {
			currentComponent = new KomKeyObj(parseInt(attributes.getValue("Id")), currentVariant);
			xmlStory = newWriter();
		} else if (localName.equals("Catalog")) {
			if (info != null) {
				info.catalog = new KatKeyObj(parseInt(attributes.getValue("Id")));
			}
		} else if (localName.equalsIgnoreCase("Target")) {
			int targetVariant = parseInt(attributes.getValue("VariantId"));
			if (info != null) {
				info.targetVariant = new KavKeyObj(targetVariant);
			}
			currentVariant = targetVariant;
		} else if (localName.equalsIgnoreCase("Source")) {
			int sourceVariant = parseInt(attributes.getValue("VariantId"));
			if (info != null) {
				info.sourceVariant = new KavKeyObj(sourceVariant);
			}
		} else if (localName.equalsIgnoreCase("Documents") || localName.equalsIgnoreCase("Elements")) {
			// katData is never set in this class, so the Trados context and later reading happen
			// only if the callback fills it on this live object.
			cbw.setTranslationInfo(info);
			if (info != null && info.katData != null) {
				tradosReader.setContext(info.targetVariant, new KtyKeyObj(info.katData.getKatktykeyi()));
			}
		} else if (xmlStory != null){
			try {
				xmlStory.startElement(qName);
			} catch (IOException e) {
				throw new SAXException(e);
			}
			int n = attributes.getLength();
			for (int i = 0; i < n; i++) {
				xmlStory.addAttribute(attributes.getQName(i), attributes.getValue(i));
			}
		}
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("Component")) {
			ComponentContainer cc = new ComponentContainer(currentComponent);
			try {
				if (info != null && info.katData != null) {
					// Without katData the container is imported exactly as constructed.
					tradosReader.read(cc, getXmlStory());
				}
			} catch (IOException e) {
				// A SAXException wrapped in an IOException is rethrown unchanged so the parser's
				// own error surfaces.
				if (e.getCause() instanceof SAXException) {
					throw (SAXException) e.getCause();
				}
				throw new SAXException("Reading component failed.", e);
			} catch (ComoException e) {
				throw new ComoSAXException("Updating placeholder marks failed.", e);
			}
			cbw.importComponent(cc);
			// Stops copying until the next Component opens a new writer.
			xmlStory = null;
		} else if (xmlStory != null) try {
			xmlStory.endElement();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		if (xmlStory != null) try {
			String text = new String(ch, start, length);
			// The parser delivers text already unescaped, so it is converted with stringToXml
			// before being added as raw XML.
			text = XmlTools.stringToXml(text);
			xmlStory.addHeadlessXml(text);
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}
	
	public void processingInstruction(String target, String data)
		throws SAXException
	{
		if (xmlStory != null) try {
			StringBuilder buf = new StringBuilder();
			// Rebuilt as "<?target data?>" text so the instruction is kept inside the story.
			buf.append("<?"); buf.append(target); buf.append(" "); buf.append(data); buf.append("?>");
			xmlStory.addHeadlessXml(buf.toString());
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}
}
