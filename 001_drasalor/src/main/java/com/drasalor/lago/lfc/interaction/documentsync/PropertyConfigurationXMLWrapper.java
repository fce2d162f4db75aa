/*
 * Converts property maps to XML and reads that XML back. The XML is a propertyConfigList of
 * propertyConfig elements, and each property in a config holds a CDATA name and a CDATA value.
 * convertPropertiesToXML writes several configs and propertiesToXML writes one config. The three
 * readers parse the text with XmlTools. One groups whole configs by the value of a chosen
 * property, one flattens every property and keeps only allowed ids, and one hands each name/value
 * pair to an IPropertySerializer. An IOException while writing or parsing is logged, not thrown,
 * and the caller gets whatever result was built so far.
 */
package com.drasalor.lago.lfc.interaction.documentsync;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.xml.NodeListIterator;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.xcg_config.ConfigXMLModel;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PropertyConfigurationXMLWrapper {
	
	/**
	 * Encoding passed to XmlWriter by both writers.
	 */
	public static final  String XML_CHARSET = "UTF-8";
	
	/**
	 * The writers and the readers both use these tag names, so renaming one changes what the
	 * readers can find in XML written with the old name.
	 */
	public static final String XML_TAG_CONFIG_LIST = "propertyConfigList";
	public static final String XML_TAG_CONFIG = "propertyConfig";
	public static final String XML_TAG_PROPERTY = "property";
	public static final String XML_TAG_PROPERTY_NAME = "name";
	public static final String XML_TAG_PROPERTY_VALUE = "value";
	
	/**
	 * Everything is static, so the class is never instantiated.
	 */
	private PropertyConfigurationXMLWrapper() {
	}


	/**
	 * Converts the hash map with properties to a XML configuration.
	 * 
	 * @param propertyPairsMap the map with properties to convert.
	 *
	 * @return the configuration data in XML format.
	 */
	public static String convertPropertiesToXML(final Map<String, Map<String, String>> propertyPairsMap) {

		// Output collects in memory. If an IOException occurs, the error is logged and the method
		// returns whatever reached this StringWriter.
		final StringWriter stringWriter = new StringWriter();

		try (final XmlWriter xmlWriter = new XmlWriter(stringWriter, XML_CHARSET, true)) {
			xmlWriter.startElement(XML_TAG_CONFIG_LIST);
			// The outer map's keys are never written; each entry becomes one propertyConfig
			// holding only its inner pairs. A reader has to recover the key from a property inside
			// the config, as getAllPropertiesFromXML does with groupByNodeName. Configs appear in
			// the map's iteration order.
			for (Map.Entry<String, Map<String, String>> configEntry : propertyPairsMap.entrySet()) {
				xmlWriter.startElement(XML_TAG_CONFIG);
				for (Map.Entry<String, String> entry : configEntry.getValue().entrySet()) {
					String propName = entry.getKey();
					String propValue = entry.getValue();

					xmlWriter.startElement(XML_TAG_PROPERTY);
					xmlWriter.startElement(XML_TAG_PROPERTY_NAME);
					xmlWriter.addCData(propName);
					xmlWriter.endElement(XML_TAG_PROPERTY_NAME);
					xmlWriter.startElement(XML_TAG_PROPERTY_VALUE);
					xmlWriter.addCData(propValue);
					xmlWriter.endElement(XML_TAG_PROPERTY_VALUE);

					xmlWriter.endElement(XML_TAG_PROPERTY);
				}
				xmlWriter.endElement(XML_TAG_CONFIG);
			}
			xmlWriter.endElement(XML_TAG_CONFIG_LIST);

			// Flushing before the try-with-resources closes the writer pushes all buffered output
			// into stringWriter before it is read.
			xmlWriter.flush();
		} catch (IOException e) {
			Logger.APPLICATION.error(e);
		}

		return stringWriter.toString();
	}

	/**
	 * Collects a group of properties from the XML configuration list.
	 *
	 * @param oXMLModel the configuration model to get properties from.
	 * @param groupByNodeName the node of the properties group to use as a key for the HashMap.
	 *
	 * @return the hash map with the property group.
	 */
	public static Map<String, Map<String, String>> getAllPropertiesFromXML(final ConfigXMLModel oXMLModel,
			final String groupByNodeName) {

		final Map<String, Map<String, String>> propertyPairsMap = new LinkedHashMap<>();

		try {
			SafeGuard.notNull(oXMLModel);
			SafeGuard.notNull(groupByNodeName);

			// Empty XML text gives an empty map without parsing.
			if (oXMLModel == null || oXMLModel.getXML().isEmpty()) {
				return propertyPairsMap;
			}

			final Document oDocument = XmlTools.parse(new InputSource(new StringReader(oXMLModel.getXML())));
			// Matches propertyConfig elements at any depth, in document order.
			final NodeList oNodeListPropertieConfigs = oDocument.getElementsByTagName(XML_TAG_CONFIG);

			final NodeListIterator oNodeListPropertieConfigsIterator = new NodeListIterator(oNodeListPropertieConfigs);

			while (oNodeListPropertieConfigsIterator.hasNext()) {

				final Node oNodeListPropertieConfigNode = oNodeListPropertieConfigsIterator.next();
				// Only the config's direct children are scanned. Whitespace text and other
				// non-element nodes are skipped by the type check below.
				final NodeList oNodeListProperties = oNodeListPropertieConfigNode.getChildNodes();
				final NodeListIterator oNodeListPropertiesIterator = new NodeListIterator(oNodeListProperties);

				final Map<String, String> propertyConfigMap = new LinkedHashMap<>();
				String groupByName = null;
				String scriptName = null;

				while (oNodeListPropertiesIterator.hasNext()) {
					final Node propertyNode = oNodeListPropertiesIterator.next();
					if (Node.ELEMENT_NODE == propertyNode.getNodeType()) {
						final Element element = (Element) propertyNode;

						// The first name and value descendants of each property are used. A
						// property missing either one is ignored.
						final NodeList nameNodeList = element.getElementsByTagName(XML_TAG_PROPERTY_NAME);
						final NodeList valueNodeList = element.getElementsByTagName(XML_TAG_PROPERTY_VALUE);

						if (nameNodeList.getLength() > 0 && valueNodeList.getLength() > 0) {

							Node nameNodeChild = nameNodeList.item(0).getFirstChild();
							// A value element with no child node yields a null value.
							Node valueNodeChild = valueNodeList.item(0).getFirstChild();

							String name = nameNodeChild.getNodeValue();
							String value = valueNodeChild == null ? null : valueNodeChild.getNodeValue();

							// Example: with groupByNodeName "script", a config holding property
							// script=run and property mode=fast is stored under the key "run" with
							// both pairs, including script itself.
							if (nameNodeChild.getNodeValue().equals(groupByNodeName)) {
								groupByName = name;
								scriptName = value;
							}
							// If a name repeats inside one config, the later value replaces the
							// earlier one but keeps the first one's position in the LinkedHashMap.
							propertyConfigMap.put(name, value);
						}
					}
				}
				if (groupByName != null && scriptName != null) {
					// A config without the group-by property, or with an empty value for it, is
					// dropped. When two configs share a key, the first one wins.
					propertyPairsMap.computeIfAbsent(scriptName, v -> propertyConfigMap);
				}
			}
		} catch (IOException e) {
			// After a parse error, the configs collected so far are still sorted and returned.
			Logger.APPLICATION.error(e);
		}

		// sort pairs alphabetically by key
		return propertyPairsMap.entrySet()
				.stream()
				.sorted((e1, e2) -> e1.getKey().compareTo(e2.getKey()))
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
	}

	/**
	 * Reads every property element in the whole document, whatever config it belongs to, and keeps
	 * a pair only when its name equals getPropertyId() of some allowed id. If a name appears in
	 * several configs, the last value found wins.
	 */
	public static Map<String, String> getFilteredPropertiesFromXML(final ConfigXMLModel oXMLModel,
			final Set<IPropertyId> allowedPropertyIds) {
		
		final Map<String, String> propertyConfigMap = new LinkedHashMap<>();
		
		try {
			SafeGuard.notNull(oXMLModel);
			final Document oDocument = XmlTools.parse(new InputSource(new StringReader(oXMLModel.getXML())));
			final NodeList oNodeListProperties = oDocument.getElementsByTagName(XML_TAG_PROPERTY);

			for (int i = 0; i < oNodeListProperties.getLength(); ++i) {
				final Node oNode = oNodeListProperties.item(i);
				
				if (Node.ELEMENT_NODE == oNode.getNodeType()) {
					final Element oElement = (Element) oNode;

					final NodeList oNameNodeList = oElement.getElementsByTagName(XML_TAG_PROPERTY_NAME);
					final NodeList oValueNodeList = oElement.getElementsByTagName(XML_TAG_PROPERTY_VALUE);

					if (0 < oNameNodeList.getLength() && 0 < oValueNodeList.getLength()) {

						Node nameNodeChild = oNameNodeList.item(0).getFirstChild();
						Node valueNodeChild = oValueNodeList.item(0).getFirstChild();
						
						// Scans the whole allowed set for each property, so the cost is properties
						// times allowed ids.
						boolean propertyIdAllowed = allowedPropertyIds.stream().anyMatch(
								prop -> prop.getPropertyId().equals(nameNodeChild.getNodeValue()));
						
						if (propertyIdAllowed) {
							String name = nameNodeChild.getNodeValue();
							String value = valueNodeChild == null ? null : valueNodeChild.getNodeValue();
							propertyConfigMap.put(name, value);
						}
					}
				}
			}
		} catch (IOException e) {
			Logger.APPLICATION.error(e);
		}
		return propertyConfigMap;
	}

	/**
	 * Deserializes each property element into property data, in document order. Pairs for which
	 * the serializer returns null are left out, so the array can be shorter than the number of
	 * property elements.
	 */
	public static IPropertyData<?>[] propertiesFromXML(final String strXML, final IPropertySerializer oSerializer) {
		final List<IPropertyData<?>> oListProperties = new ArrayList<>();

		try {

			// For null or empty XML, the serializer is still called once with (null, null). Its
			// result is discarded and an empty array is returned.
			if (strXML == null || strXML.isEmpty()) {
				oSerializer.deserializeProperty(null, null);
				return oListProperties.toArray(new IPropertyData[0]);
			}

			final Document oDocument = XmlTools.parse(new InputSource(new StringReader(strXML)));
			final NodeList oNodeListProperties = oDocument.getElementsByTagName(XML_TAG_PROPERTY);

			for (int i = 0; i < oNodeListProperties.getLength(); ++i) {
				final Node oNode = oNodeListProperties.item(i);

				if (Node.ELEMENT_NODE == oNode.getNodeType()) {
					final Element oElement = (Element) oNode;

					final NodeList oNameNodeList = oElement.getElementsByTagName(XML_TAG_PROPERTY_NAME);
					final NodeList oValueNodeList = oElement.getElementsByTagName(XML_TAG_PROPERTY_VALUE);

					// Unlike the other readers, this one also requires the name element to have a
					// child node. The value may still be absent and is then passed as null.
					if (0 < oNameNodeList.getLength() && null != oNameNodeList.item(0).getFirstChild()
							&& 0 < oValueNodeList.getLength()) {

						final IPropertyData<?> deserializeProperty = oSerializer.deserializeProperty(
								oNameNodeList.item(0).getFirstChild().getNodeValue(),
								oValueNodeList.item(0).getFirstChild() == null ? null
										: oValueNodeList.item(0).getFirstChild().getNodeValue());
						if (deserializeProperty != null) {
							oListProperties.add(deserializeProperty);
						}
					}
				}
			}
		} catch (IOException e) {

			Logger.APPLICATION.error(e);
		}

		return oListProperties.toArray(new IPropertyData[0]);
	}

	/**
	 * Converts the hash map with the (name, value) pair into XML.
	 * 
	 * @param properties the map with properties.
	 *
	 * @return the properties are converted to XML.
	 */
	public static String propertiesToXML(final Map<String, String> properties) {

		// Writes a single propertyConfig as the root, with no propertyConfigList around it.
		// getFilteredPropertiesFromXML and propertiesFromXML read this form, because they search
		// property elements anywhere in the document.
		final StringWriter stringWriter = new StringWriter();

		try (final XmlWriter xmlWriter = new XmlWriter(stringWriter, XML_CHARSET, true)) {
			xmlWriter.startElement(XML_TAG_CONFIG);

			for (String propName : properties.keySet()) {
				String value = properties.get(propName);
				
				xmlWriter.startElement(XML_TAG_PROPERTY);
				xmlWriter.startElement(XML_TAG_PROPERTY_NAME);
				xmlWriter.addCData(propName);
				xmlWriter.endElement(XML_TAG_PROPERTY_NAME);
				xmlWriter.startElement(XML_TAG_PROPERTY_VALUE);
				xmlWriter.addCData(value);
				xmlWriter.endElement(XML_TAG_PROPERTY_VALUE);
				xmlWriter.endElement(XML_TAG_PROPERTY);
			}
			xmlWriter.endElement(XML_TAG_CONFIG);
			xmlWriter.flush();
		} catch (IOException e) {
			Logger.APPLICATION.error(e);
		}
		
		return stringWriter.toString();
	}
}
