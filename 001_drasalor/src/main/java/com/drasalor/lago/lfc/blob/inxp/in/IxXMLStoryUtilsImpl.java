/*
 * Converts stories and layout objects to and from XML text using paired drivers. Export pairs a
 * read driver, which walks the model, with an XML write driver, which emits through an XmlWriter
 * into an in-memory byte buffer that is then decoded as UTF-8. Import runs the mirror path: an XML
 * read driver parses UTF-8 bytes and feeds a write driver that fills the target object. Slug
 * attributes are always handled, while mark attributes are handled only in placeholder format.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxXMLStoryUtils;
import com.drasalor.lago.lfc.blob.inxp.in.xml.LayObjReadDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.LayObjWriteDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.LayObjXmlReadDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.LayObjXmlWriteDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.StoryReadDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.StoryWriteDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.StoryXmlReadDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.StoryXmlWriteDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.LagoMarksXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.LagoMarksXMLAttrWriter;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.LagoSlugsXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.LagoSlugsXMLAttrWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class IxXMLStoryUtilsImpl implements IxXMLStoryUtils
{

  /**
   * Exports only the story's main thread. The XmlWriter and the read driver both receive the
   * negated flag, which is true when a header is wanted.
   */
  @Override
  public String exportStory(IxStory story, boolean exportWithoutHeader, boolean isTextPlaceholderFormat) throws ComoException
  {
    String encoding = StandardCharsets.UTF_8.name();
    try (ByteArrayOutputStream stream = new ByteArrayOutputStream(); XmlWriter xmlWriter = new XmlWriter(stream, encoding, !exportWithoutHeader))
    {
      // The check sits inside the try, so whatever it throws is rewrapped as a ComoException of
      // type JNI_XML_STORY_UTILS_FAILED, like any other failure in this block.
      SafeGuard.isTrue(story instanceof IxStoryImpl, "story must IxStory");
      InStory exportStory = ((IxStoryImpl) story).getStory();
      InStoryThread storyThread = exportStory.getMainThread();

      xmlWriter.setAutoNewLine(false);
      LagoSlugsXMLAttrWriter slugsXMLAttrWriter = new LagoSlugsXMLAttrWriter();
      // Stays null unless isTextPlaceholderFormat is set, and the write driver then receives null
      // for mark attributes.
      LagoMarksXMLAttrWriter marksXMLAttrWriter = null;
      if (isTextPlaceholderFormat)
      {
        marksXMLAttrWriter = new LagoMarksXMLAttrWriter();
      }
      StoryXmlWriteDriver writer = new StoryXmlWriteDriver(xmlWriter, slugsXMLAttrWriter, marksXMLAttrWriter);
      StoryReadDriver reader = new StoryReadDriver(writer, !exportWithoutHeader);

      reader.export(storyThread);

      // Closed explicitly before the buffer is decoded, so the string is read only after the
      // writer has finished; try-with-resources calls close again on exit.
      xmlWriter.close(false);
      return stream.toString(encoding);
    }

    catch (Exception e)
    {
      throw new ComoException("XML story utilities failed by export story.", ErrorType.JNI_XML_STORY_UTILS_FAILED, e);
    }

  }

  /**
   * Convenience form that returns a fragment without the header, with mark attributes written.
   */
  public String exportStory(IxStory story) throws ComoException
  {
    return this.exportStory(story, true, true);
  }

  @Override
  public void importStory(IxStory story, String xmlText, boolean importWithoutHeader, boolean isTextPlaceholderFormat) throws ComoException
  {
    // Unlike export, this check runs outside any try. Only an IOException from the stream is
    // converted, into the unchecked ComoRuntimeException; other failures propagate unchanged.
    SafeGuard.isTrue(story instanceof IxStoryImpl, "story must IxStory");
    InStory importStory = ((IxStoryImpl) story).getStory();
    String xmlTextWithHeader = xmlText;
    // A header-less fragment is wrapped in a document root and a story element so the reader gets
    // a complete document. For example, "<x/>" becomes the declaration, then aic:document, then
    // aic:story, then "<x/>", then both closing tags. The declared UTF-8 matches the getBytes
    // encoding used below.
    if (importWithoutHeader)
    {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      stringBuilder.append("<aic:document name=\"IxStory\" ver=\"3.0\" page=\"0\" xmlns:aic=\"*\">");
      stringBuilder.append("<aic:story xml:space=\"preserve\" track=\"0\" dFont=\"Times New Roman\" optalign=\"0\" optsize=\"40280000 0\">");
      stringBuilder.append(xmlText);
      stringBuilder.append("</aic:story></aic:document>");
      xmlTextWithHeader = stringBuilder.toString();
    }

    StoryWriteDriver writer = new StoryWriteDriver(importStory);
    LagoSlugsXMLAttrReader slugsXMLAttrReader = new LagoSlugsXMLAttrReader();
    LagoMarksXMLAttrReader marksXMLAttrReader = null;
    if (isTextPlaceholderFormat)
    {
      marksXMLAttrReader = new LagoMarksXMLAttrReader();
    }
    // The argument order differs from the export side: the marks reader comes before the slugs
    // reader.
    StoryXmlReadDriver reader = new StoryXmlReadDriver(writer, marksXMLAttrReader, slugsXMLAttrReader);
    try (ByteArrayInputStream stream = new ByteArrayInputStream(xmlTextWithHeader.getBytes(StandardCharsets.UTF_8)))
    {
      reader.export(stream, null);
    }
    catch (IOException e)
    {
      throw new ComoRuntimeException("XML story utilities failed by import story.", e);
    }

  }

  /**
   * Convenience form matching exportStory(story): it expects a fragment without the header and
   * uses placeholder format.
   */
  public void importStory(IxStory story, String xmlText) throws ComoException
  {
    this.importStory(story, xmlText, true, true);
  }

  /**
   * Follows the same pipeline as exportStory, but the whole layout object is handed to the read
   * driver instead of a story thread.
   */
  @Override
  public String exportLayoutObject(IxLayObj layObj, boolean exportWithoutHeader, boolean isTextPlaceholderFormat) throws ComoException
  {
    String encoding = StandardCharsets.UTF_8.name();
    try (ByteArrayOutputStream stream = new ByteArrayOutputStream(); XmlWriter xmlWriter = new XmlWriter(stream, encoding, !exportWithoutHeader))
    {
      // Inside the try, so a failed check also ends up as a ComoException.
      SafeGuard.isTrue(layObj instanceof IxLayObjImpl, "story must IxLayObj");

      xmlWriter.setAutoNewLine(false);
      LagoSlugsXMLAttrWriter slugsXMLAttrWriter = new LagoSlugsXMLAttrWriter();
      LagoMarksXMLAttrWriter marksXMLAttrWriter = null;
      if (isTextPlaceholderFormat)
      {
        marksXMLAttrWriter = new LagoMarksXMLAttrWriter();
      }
      LayObjXmlWriteDriver writer = new LayObjXmlWriteDriver(xmlWriter, slugsXMLAttrWriter, marksXMLAttrWriter);
      LayObjReadDriver reader = new LayObjReadDriver(writer, !exportWithoutHeader);

      reader.export((IxLayObjImpl) layObj);

      xmlWriter.close(false);
      return stream.toString(encoding);
    }

    catch (Exception e)
    {
      throw new ComoException("XML story utilities failed by export layout object.", ErrorType.JNI_XML_STORY_UTILS_FAILED, e);
    }
  }

  @Override
  public void importLayoutObject(IxLayObj layObj, String xmlText, boolean importWithoutHeader, boolean isTextPlaceholderFormat) throws ComoException
  {
    SafeGuard.isTrue(layObj instanceof IxLayObjImpl, "story must IxLayObj");
    String xmlTextWithHeader = xmlText;
    // Only the aic:document root is added here, with no aic:story element, so the fragment sits
    // directly under the document root.
    if (importWithoutHeader)
    {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      stringBuilder.append("<aic:document name=\"IxStory\" ver=\"3.0\" page=\"0\" xmlns:aic=\"*\">");
      stringBuilder.append(xmlText);
      stringBuilder.append("</aic:document>");
      xmlTextWithHeader = stringBuilder.toString();
    }

    LayObjWriteDriver writer = new LayObjWriteDriver((IxLayObjImpl) layObj);
    LagoSlugsXMLAttrReader slugsXMLAttrReader = new LagoSlugsXMLAttrReader();
    LagoMarksXMLAttrReader marksXMLAttrReader = null;
    if (isTextPlaceholderFormat)
    {
      marksXMLAttrReader = new LagoMarksXMLAttrReader();
    }
    LayObjXmlReadDriver reader = new LayObjXmlReadDriver(writer, marksXMLAttrReader, slugsXMLAttrReader);
    try (ByteArrayInputStream stream = new ByteArrayInputStream(xmlTextWithHeader.getBytes(StandardCharsets.UTF_8)))
    {
      reader.export(stream, null);
    }
    catch (IOException e)
    {
      // Only stream I/O failures are converted; apart from the message, this matches the story
      // import path.
      throw new ComoRuntimeException("XML story utilities failed by import layout object.", e);
    }
  }

}
