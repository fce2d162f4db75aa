/*
 * Holds a hyperlink's name, address, display flags, border width, border color and outline style,
 * and converts them to and from tagged binary records numbered in the 400 range. writeContents
 * writes every field, including empty strings and zeros, and passes an extra false argument on
 * each call. readContents assigns only the fields whose tags appear. The border color is a nested
 * record read into the existing color object.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

/**
 * @exclude
 */
public class InHyperlink extends StructuredBinary
{
  private final static int INHYPERLINK_NONE            = 400;
  private final static int INHYPERLINK_NAME            = 401;
  private final static int INHYPERLINK_URL             = 402;
  private final static int INHYPERLINK_VISIBLERECTANGLE= 403;
  private final static int INHYPERLINK_BORDERLINE_WIDTH= 404;
  private final static int INHYPERLINK_HYPERLINK_HILIGHT= 405;
  private final static int INHYPERLINK_BORDERCOLOR     = 406;
  private final static int INHYPERLINK_HYPERLINK_OUTLINE_LINESTYLE      = 407;

  private String name;
  private String url;            // hyperlink web address
  private short  visibleRectangle;//Value of the hyperlinks visible rectangle property
  private int    borderLineWidth;// width of the border line pen
  private short  hyperlinkHilight;// value of the hilight property
  private InColorData borderColor;       // border line pen color
  private short  hyperlinkOutlineLineStyle;

  /**
   * borderColor starts as a fresh InColorData, so readContents can fill it in place and isEmpty
   * can call isEmpty on it without a null check.
   */
  public InHyperlink()
  {
    name                  = "";
    url                   = "";
    visibleRectangle      = 0;
    borderLineWidth       = 0;
    hyperlinkHilight      = 0;
    borderColor           = new InColorData();
    hyperlinkOutlineLineStyle = 0;
  }

  public InHyperlink(InHyperlink object)
  {
    super();

    name                  = object.name;
    url                   = object.url;
    visibleRectangle      = object.visibleRectangle;
    borderLineWidth       = object.borderLineWidth;
    hyperlinkHilight      = object.hyperlinkHilight;
    // A new color object is built from the source's, so reading into one hyperlink's border color
    // does not touch the other's.
    borderColor           = new InColorData(object.borderColor);
    hyperlinkOutlineLineStyle = object.hyperlinkOutlineLineStyle;
  }

  @Override
  public boolean isEmpty()
  {
    return name.isEmpty() && url.isEmpty() && visibleRectangle == 0
        && borderLineWidth == 0 && hyperlinkHilight == 0
        && borderColor.isEmpty() && hyperlinkOutlineLineStyle == 0;
  }

  public void clear()
  {
    name                  = "";
    url                   = "";
    visibleRectangle      = 0;
    borderLineWidth       = 0;
    hyperlinkHilight      = 0;
    // A new default color replaces the old one, giving the same state as a freshly built
    // hyperlink.
    borderColor           = new InColorData();
    hyperlinkOutlineLineStyle = 0;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    // Covers the same seven fields as equals, with borderColor hashed through its own hashCode, so
    // equal hyperlinks hash alike.
    return prime * result + Objects.hash(borderColor, borderLineWidth, hyperlinkHilight, hyperlinkOutlineLineStyle, name,
        url, visibleRectangle);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;

    if (obj == null)
      return false;

    if (getClass() != obj.getClass())
      return false;

    InHyperlink other = (InHyperlink)obj;
    return Objects.equals(borderColor, other.borderColor) && borderLineWidth == other.borderLineWidth
        && hyperlinkHilight == other.hyperlinkHilight
        && hyperlinkOutlineLineStyle == other.hyperlinkOutlineLineStyle && Objects.equals(name, other.name)
        && Objects.equals(url, other.url) && visibleRectangle == other.visibleRectangle;
  }

  public void readContents() throws ComoException
  {
    Tag tag = new Tag();

    while (!eof) {
      readTag(tag);
      if (eof)
        continue;

      switch (tag.tag)
      {
      case INHYPERLINK_NAME:
        name = readWidestringValue();
        break;

      case INHYPERLINK_URL:
        url = readWidestringValue();
        break;

      case INHYPERLINK_VISIBLERECTANGLE:
        visibleRectangle = (short)readSignedShortValue();
        break;

      case INHYPERLINK_BORDERLINE_WIDTH:
        // The cast to int keeps only the low 32 bits of an out-of-range value.
        borderLineWidth = (int)readSignedLongValue();
        break;

      case INHYPERLINK_HYPERLINK_HILIGHT:
        hyperlinkHilight = (short)readSignedShortValue();
        break;

      case INHYPERLINK_BORDERCOLOR:
        // Fills the existing borderColor object rather than replacing it, so no new color object
        // is made for each record.
        readStructValue(borderColor);
        break;

      case INHYPERLINK_HYPERLINK_OUTLINE_LINESTYLE:
        hyperlinkOutlineLineStyle = (short)readSignedShortValue();
        break;

      default:
        skipValue();
        break;
      }
    }
  }

  public void writeContents() throws ComoException
  {
    // Every field is written even at its default; for example, a cleared hyperlink still produces
    // seven records, including an empty name and url.
    writeWidestringValue(INHYPERLINK_NAME, name, false);
    writeWidestringValue(INHYPERLINK_URL, url, false);
    writeSignedShortValue(INHYPERLINK_VISIBLERECTANGLE, visibleRectangle, false);
    writeSignedLongValue(INHYPERLINK_BORDERLINE_WIDTH, borderLineWidth, false);
    writeSignedShortValue(INHYPERLINK_HYPERLINK_HILIGHT, hyperlinkHilight, false);
    writeStructValue(INHYPERLINK_BORDERCOLOR, borderColor, false);
    writeSignedShortValue(INHYPERLINK_HYPERLINK_OUTLINE_LINESTYLE, hyperlinkOutlineLineStyle, false);
  }

  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }
}
