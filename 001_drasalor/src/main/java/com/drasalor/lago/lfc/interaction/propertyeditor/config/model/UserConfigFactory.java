/*
 * Converts UserConfig trees to and from XML strings through one JAXB context, created on first use
 * and then reused. Also builds a default config with one empty section per OMSectionType. Both
 * conversions wrap any failure, including a null input string, in ComoRuntimeException with
 * XML_FILE_CFG_STORE_ERROR.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.config.model;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class UserConfigFactory {

  private static JAXBContext context;

  private UserConfigFactory() {
  }

  private static JAXBContext getContext() throws JAXBException {
    if (context == null) {
      context = JAXBContext.newInstance(UserConfig.class);
    }
    return context;
  }

  public static String toXML(UserConfig userConfig) {
    try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
      JAXBContext context = getContext();
      Marshaller marshaller = context.createMarshaller();
      // Produces single-line output as a fragment, so no XML declaration precedes the root
      // element.
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE);
      marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);

      marshaller.marshal(userConfig, os);
      // Drops inputText attributes whose value is false or empty, but only where a space follows,
      // meaning another attribute comes after them.
      return new String(os.toByteArray(), StandardCharsets.UTF_8).replace("inputText=\"false\" ", "").replace("inputText=\"\" ", "");
    } catch (Exception e) {
      throw new ComoRuntimeException(ErrorType.XML_FILE_CFG_STORE_ERROR, e);
    }
  }

  public static UserConfig toUserConfig(final String xml) {
    try (ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))) {
      JAXBContext context = getContext();
      Unmarshaller unmarshaller = context.createUnmarshaller();
      // parse without DTDs and external entities
      XMLInputFactory inputFactory = XMLInputFactory.newFactory();
      inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
      inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
      // Unmarshalling through this reader, rather than the raw stream, makes the two settings
      // above apply to the parse.
      XMLStreamReader reader = inputFactory.createXMLStreamReader(is);
      return (UserConfig) unmarshaller.unmarshal(reader);
    } catch (Exception e) {
      throw new ComoRuntimeException(ErrorType.XML_FILE_CFG_STORE_ERROR, e);
    }
  }

  /**
   * Sections are added in enum declaration order, Interaction then StructuredData, and the root id
   * stays null.
   */
  public static UserConfig getInstance() {
    final UserConfig userConfig = new UserConfig();

    for (OMSectionType sectionType : OMSectionType.values()) {
      userConfig.addSection(new UserConfig.Section(sectionType.value));
    }

    return userConfig;
  }

  public enum OMSectionType {

    INTERACTION("Interaction"),
    STRUCTURED_DATA("StructuredData");

    public final String value;

    private OMSectionType(String value) {
      this.value = value;
    }
  }
}
