/*
 * Parses one XML transfer with a StAX stream reader. Catalog and CatalogType elements are read
 * from their attributes, and the other handled elements are unmarshalled as a subtree with JAXB.
 * Each result is passed to the matching reader, which fills a new XmlImportData. The public
 * getImportData creates the stream reader and unmarshaller for the call, runs the parse, and
 * clears both in finally. Failures while creating the reader or unmarshaller, and any exception
 * during parsing, are logged and give a null result. The JAXB context is built once and shared,
 * while each unmarshaller gets its own ID resolver map.
 */
package com.drasalor.lago.lfc.xmlimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.schema.Article;
import com.drasalor.lago.lfc.export.xml2.schema.CMXMLBoolean;
import com.drasalor.lago.lfc.export.xml2.schema.Catalog;
import com.drasalor.lago.lfc.export.xml2.schema.CustomFields;
import com.drasalor.lago.lfc.export.xml2.schema.Document;
import com.drasalor.lago.lfc.export.xml2.schema.Lago35Transfer;
import com.drasalor.lago.lfc.export.xml2.schema.Product;
import com.drasalor.lago.lfc.export.xml2.schema.Variant;
import com.drasalor.lago.lfc.export.xml2.schema.VariantType;
import com.drasalor.lago.lfc.xmlimport.readers.XmlImportArticleReader;
import com.drasalor.lago.lfc.xmlimport.readers.XmlImportCatalogReader;
import com.drasalor.lago.lfc.xmlimport.readers.XmlImportDocumentReader;
import com.drasalor.lago.lfc.xmlimport.readers.XmlImportProductReader;
import com.drasalor.lago.lfc.xmlimport.readers.XmlImportVariantReader;
import com.drasalor.lago.lfc.xmlimport.readers.XmlImportVariantTypeReader;
import com.drasalor.lago.model.datasets.KtyData;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.glassfish.jaxb.runtime.IDResolver;
import org.xml.sax.InputSource;

@SuppressWarnings("deprecation")
public class XmlImportDataBuilder extends XmlImportPart {

	/**
	 * Per-call state: getAttribute and unmarshal both act at this reader's current position.
	 */
	private XMLStreamReader xsr;

	private Unmarshaller unmarshaller;

	/**
	 * Returns null when the reader or unmarshaller could not be created, when the catalog type
	 * does not match, or when parsing failed.
	 */
	public XmlImportData getImportData(final InputSource xmlImportSource, final XmlImportRecord impRecord) {
		try {
			XmlImportData importData = null;
			if (initXmlReader(xmlImportSource)) {
				importData = getImportData(impRecord);
			}
			return importData;
		} finally {
			xsr = null;
			unmarshaller = null;
		}
	}
	
	private boolean initXmlReader(final InputSource xmlImportSource) {
		unmarshaller = null;
		// The unmarshaller is only attempted once a stream reader exists. A null from either step
		// makes this return false.
		xsr = createXMLStreamReader(xmlImportSource);
		if (xsr != null) {
			unmarshaller = createUnmarshaller();
		}
		return unmarshaller != null;
	}
	
	private XMLStreamReader createXMLStreamReader(final InputSource input) {
		XMLStreamReader xsr = null;
		try {
			// Entities go through XmlImportEntityResolver, so unknown external entities expand to
			// empty content.
			xsr = XmlTools.createXMLStreamReader(input, new XmlImportEntityResolver());
		} catch (UnsupportedEncodingException e) {
			logError("Unsupported encoding: %s", input.getEncoding());
		} catch (IOException e) {
			logError("Cannot read XML data.", e);
		} catch (URISyntaxException e) {
			logError("Malformed URI: %s", input.getSystemId());
		} catch (XMLStreamException e) {
			logError("Unable to create XML parser.", e);
		}
		return xsr;
	}

	private static JAXBContext jaxbContext = null;
	
	/**
	 * Built lazily under the class lock, so only one context is created. A JAXBContext can be
	 * shared across threads, while each unmarshaller here stays local to one call.
	 */
	private static synchronized JAXBContext getJAXBContext() throws JAXBException {
		if (jaxbContext == null) {
			jaxbContext = JAXBContext.newInstance(new Class[] { Lago35Transfer.class });
		}
		return jaxbContext;
	}
	
	private Unmarshaller createUnmarshaller() {
		Unmarshaller unmarshaller = null;
		try {
			JAXBContext context = getJAXBContext();
			unmarshaller = context.createUnmarshaller();
			// The resolver's map lives as long as this unmarshaller, that is, one parse. The
			// Callable looks the id up only when it runs, so a variant unmarshalled later can
			// reference a variant type bound earlier in the same document.
			unmarshaller.setProperty(IDResolver.class.getName(), new IDResolver() {
				final Map<String, Object> lookUp = new HashMap<String, Object>();
				@Override
				public Callable<?> resolve(final String id, final Class targetType) {
					return new Callable<Object>() {
						@Override
						public Object call() {
							return lookUp.get(id);
						}
					};
				}
				@Override
				public void bind(final String id, Object obj) {
					// only variant types and variants are kept as objects, other ids resolve to the id itself
					if (!id.startsWith(Schema.Id.KVT.name()) && !id.startsWith(Schema.Id.KAV.name())) {
						obj = id;
					}
					lookUp.put(id, obj);
				}
			});
		} catch (JAXBException e) {
			logError("Creating unmarshaller failed.", e);
		}
		return unmarshaller;
	}

	
	private XmlImportData getImportData(final XmlImportRecord impRecord) {
		try {
			try {
				return doGetImportData(impRecord);
			} finally {
				// The reader is closed even when parsing throws, and the catch below also covers a
				// failing close.
				xsr.close();
			}
		} catch (Exception e) {
			Location location = xsr.getLocation();
			String message = e.getMessage();
			// When the exception has no message, the exception itself is logged so its type and
			// trace are not lost. Otherwise only the message and the parse location are logged.
			if (StringTools.isEmpty(message)) {
				logError(message + "@" + location, e);
			} else {
				logError(message + "@" + location);
			}
		}
		return null;
	}

	private XmlImportData doGetImportData(final XmlImportRecord impRecord) throws XMLStreamException, JAXBException, ComoException, ParseException {
		XmlImportVariantTypeReader kvtReader = init(new XmlImportVariantTypeReader());
		XmlImportCatalogReader katReader = init(new XmlImportCatalogReader());
		XmlImportVariantReader kavReader = init(new XmlImportVariantReader());
		XmlImportArticleReader artReader = init(new XmlImportArticleReader());
		XmlImportProductReader proReader = init(new XmlImportProductReader());
		XmlImportDocumentReader dokReader = init(new XmlImportDocumentReader());
		XmlImportData importData = new XmlImportData();
		Catalog xCatalog = new Catalog();
		// This tracks the previous start element seen by this loop, so CustomFields can tell
		// whether it directly follows the Catalog start tag.
		Schema.Element lastElement = Schema.Element.Lago35Transfer;
		while(xsr.hasNext()) {
			switch (xsr.next()) {
				case XMLStreamConstants.START_ELEMENT:
					// valueOf throws IllegalArgumentException for a local name that is not a
					// Schema.Element constant. That exception ends the parse, and the catch in
					// getImportData turns it into a logged null result.
					Schema.Element element = Schema.Element.valueOf(xsr.getLocalName());
					switch(element) {
						case Catalog:
							xCatalog.setId(getAttribute(Schema.Attribute.Id));
							xCatalog.setImportName(getAttribute(Schema.Attribute.ImportName));
							// IsLocked is set only when the attribute equals TRUE ignoring case.
							// Any other value, or a missing attribute, leaves the Catalog's
							// default.
							if (CMXMLBoolean.TRUE.name().equalsIgnoreCase(getAttribute(Schema.Attribute.IsLocked))) {
								xCatalog.setIsLocked(CMXMLBoolean.TRUE);
							}
							xCatalog.setName(getAttribute(Schema.Attribute.Name));
							xCatalog.setSeason(getAttribute(Schema.Attribute.Season));
							xCatalog.setStdVariantId(getAttribute(Schema.Attribute.StdVariantId));
							// The catalog is handed to the reader straight from its attributes. If
							// CustomFields follows, it is handed over a second time with those
							// fields added.
							katReader.getData(xCatalog, impRecord, importData, getConfig().getCatalogDef());
							break;
						case CatalogType:
							KtyData ktyData = getConfig().getCatalogType().getCatalogTypeData();
							String catalogTypeName = getAttribute(Schema.Attribute.Name);
							// A missing Name attribute arrives as an empty string, so it fails
							// this comparison unless the configured name is empty too.
							if (!ktyData.getKtybezc().equals(catalogTypeName)) {
								logError("Catalog type does not match import configuration: %s", catalogTypeName);
								return null;
							}
							break;
						case VariantType:
							// Unmarshalling consumes the whole element subtree, so child elements
							// of VariantType, Variant, Article, Product and Document never reach
							// this switch.
							kvtReader.getData(unmarshal(VariantType.class), impRecord, importData, getConfig().getVariantTypeDef());
							break;
						case CustomFields:
							switch (lastElement) {
								case Catalog:
									// CustomFields under any other parent is not unmarshalled
									// here, so its own children are still visited by the loop.
									xCatalog.setCustomFields(unmarshal(CustomFields.class));
									katReader.getData(xCatalog, impRecord, importData, getConfig().getCatalogDef());
									break;
								default:
									break;
							}
							break;
						case Variant:
							kavReader.getData(unmarshal(Variant.class), impRecord, importData, getConfig().getVariantDef());
							break;
						case Article:
							artReader.getData(unmarshal(Article.class), impRecord, importData, getConfig().getArticleDef());
							break;
						case Product:
							proReader.getData(unmarshal(Product.class), impRecord, importData, getConfig().getElementDef());
							break;
						case Document:
							dokReader.getData(unmarshal(Document.class), impRecord, importData, getConfig().getDocumentDef());
							break;
						default:
							break;
					}
					// This is updated for every start element, including ones the switch ignores.
					lastElement = element;
					break;
				default:
					break;
			}
		}
		return importData;
	}
	
	private String getAttribute(final Schema.Attribute attribute) {
		String value = xsr.getAttributeValue(null, attribute.name());
		// A missing attribute is returned as an empty string so callers can compare it without
		// null checks.
		return value != null ? value : "";
	}
	
	@SuppressWarnings("unchecked")
	private <T> T unmarshal(final Class<T> clazz) throws JAXBException {
		return unmarshaller.unmarshal(xsr, clazz).getValue();
	}
}
