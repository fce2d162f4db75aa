/*
 * Builds a small XML document with root element Fields and one Field child per FieldDesc, each
 * carrying name and visible attributes, and serializes it to a string. The DOM document and its
 * root are created in the constructor and kept in fields, so addFields may be called several times
 * to append more children before getResultString is called. Failures while creating or serializing
 * the document are rethrown as RuntimeException.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.webimage;

import java.io.StringWriter;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ConfigXMLCoder
{
    private Document    xmldoc       = null;
    private Element     rootElement  = null;

    public ConfigXMLCoder()
    {
       init();
    }
    
    private void init()
    {
       DocumentBuilderFactory factory = null;
       DocumentBuilder        builder = null;
       DOMImplementation      impl = null;

       try
       {
           factory = DocumentBuilderFactory.newInstance();           
           builder = factory.newDocumentBuilder();
           impl = builder.getDOMImplementation();

           xmldoc = impl.createDocument(null, "Fields", null);

           rootElement = xmldoc.getDocumentElement();
       }
       catch (Exception e)
       {
           throw new RuntimeException("Can't load module configuration", e);
       }
    }

    public void addFields(List<FieldDesc> fields)
    {
        // A null list adds nothing, since the loop condition checks it before any index is read.
        for (int i = 0; null != fields && i < fields.size(); ++i)
        {
            addField(fields.get(i));
        }
    }

    private void addField(FieldDesc fieldDesc)
    {
       Element fieldElement = null;

      fieldElement = xmldoc.createElementNS(null, "Field");
      fieldElement.setAttributeNS(null, "name", fieldDesc.name);
      // The flag is written as String.valueOf of the boolean, so the attribute holds true or
      // false, not the y accepted on input.
      fieldElement.setAttributeNS(null, "visible", String.valueOf(fieldDesc.visible));

      rootElement.appendChild(fieldElement);
    }


    public String getResultString()
    {
       StringWriter sw = new StringWriter();

       try
       {
           TransformerFactory transformerFactory = TransformerFactory.newInstance();
           // Empty strings allow no protocol for external DTDs and stylesheets, and secure
           // processing is turned on, all before the transformer is created.
           transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
           transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
           transformerFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);           
           Transformer transformer = transformerFactory.newTransformer();
           // The output has no XML declaration and starts directly with the Fields element.
           transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
           transformer.transform(new DOMSource(xmldoc), new StreamResult(sw));
       }
       catch (Exception e)
       {
          throw new RuntimeException("Can't serialize the module configuration", e);
       }

       return sw.getBuffer().toString();
    }
}
