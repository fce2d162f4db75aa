/*
 * Holds contour wrap settings, five short codes and one double tolerance, and moves them to and
 * from a tagged binary stream using tags in the 1400 range. Most fields default to 0, but
 * alphaIndex and embeddedPathIndex default to -1, and for them that value plays the role zero
 * plays for the others: it counts as empty and is not written. Values equal to their default are
 * left out of the stream.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InStandOffContourWrapSettings extends StructuredBinary
{
  private static final int STANDOFFCONTOURWRAPSETTINGS_NONE                = 1400;
  private static final int STANDOFFCONTOURWRAPSETTINGS_TYPE                = 1401;
  private static final int STANDOFFCONTOURWRAPSETTINGS_TOLERANCE           = 1402;
  private static final int STANDOFFCONTOURWRAPSETTINGS_THRESHOLD           = 1403;
  private static final int STANDOFFCONTOURWRAPSETTINGS_ALLOWHOLES          = 1404;
  private static final int STANDOFFCONTOURWRAPSETTINGS_ALPHAINDEX          = 1405;
  private static final int STANDOFFCONTOURWRAPSETTINGS_EMBEDDEDPATHINDEX   = 1406;

  private short         wrapType;
  private double        tolerance;
  private short         threshold;
  private short         allowHoles;
  private short         alphaIndex;
  private short         embeddedPathIndex;

  /**
   * Example: a fresh object has both indexes at -1 and all else 0, so isEmpty is true and
   * writeContents writes nothing; an alphaIndex of 0 read from a stream makes it non-empty.
   */
  public InStandOffContourWrapSettings()
  {
    super();
    wrapType = 0;
    tolerance = 0;
    threshold = 0;
    allowHoles = 0;
    alphaIndex = -1;
    embeddedPathIndex = -1;
  }

  public InStandOffContourWrapSettings(InStandOffContourWrapSettings object)
  {
    super();
    wrapType = object.wrapType;
    tolerance = object.tolerance;
    threshold = object.threshold;
    allowHoles = object.allowHoles;
    alphaIndex = object.alphaIndex;
    embeddedPathIndex = object.embeddedPathIndex;
  }

  @Override
  public boolean isEmpty()
  {
    return wrapType == 0 && tolerance == 0 && threshold == 0 && allowHoles == 0 && alphaIndex == -1 && embeddedPathIndex == -1;
  }

  public void clear()
  {
    wrapType = 0;
    tolerance = 0;
    threshold = 0;
    allowHoles = 0;
    alphaIndex = -1;
    embeddedPathIndex = -1;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + Objects.hash(allowHoles, alphaIndex, embeddedPathIndex, threshold, tolerance, wrapType);
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if(this == obj)
    {
      return true;
    }
    if(obj == null)
    {
      return false;
    }
    if(getClass() != obj.getClass())
    {
      return false;
    }
    InStandOffContourWrapSettings other = (InStandOffContourWrapSettings) obj;
    // tolerance is compared through its bit pattern, so two NaN values count as equal while 0.0
    // and -0.0 do not.
    return allowHoles == other.allowHoles && alphaIndex == other.alphaIndex && embeddedPathIndex == other.embeddedPathIndex && threshold == other.threshold
        && Double.doubleToLongBits(tolerance) == Double.doubleToLongBits(other.tolerance) && wrapType == other.wrapType;
  }

  /**
   * Each recognised tag sets one field; tags not seen leave the field as it was, including the -1
   * defaults, and unknown tags such as 1400 are skipped.
   */
  public void readContents() throws ComoException
  {
    Tag tag = new Tag();
    while(!eof)
    {
      readTag(tag);
      if(eof)
      {
        break;
      }
      switch(tag.tag)
      {
      case STANDOFFCONTOURWRAPSETTINGS_TYPE:
        wrapType = (short)readSignedShortValue();
        break;
      case STANDOFFCONTOURWRAPSETTINGS_TOLERANCE:
        tolerance = readDoubleValue();
        break;
      case STANDOFFCONTOURWRAPSETTINGS_THRESHOLD:
        threshold = (short)readSignedShortValue();
        break;
      case STANDOFFCONTOURWRAPSETTINGS_ALLOWHOLES:
        allowHoles = (short)readSignedShortValue();
        break;
      case STANDOFFCONTOURWRAPSETTINGS_ALPHAINDEX:
        alphaIndex = (short)readSignedShortValue();
        break;
      case STANDOFFCONTOURWRAPSETTINGS_EMBEDDEDPATHINDEX:
        embeddedPathIndex = (short)readSignedShortValue();
        break;
      default:
        skipValue();
        break;
      }
    }
  }

  public void writeContents() throws ComoException
  {
    if(wrapType != 0)
    {
      writeSignedShortValue(STANDOFFCONTOURWRAPSETTINGS_TYPE, wrapType);
    }
    // A tolerance of -0.0 is not written, because -0.0 != 0 is false in Java; reading into a fresh
    // object then yields 0.0.
    if(tolerance != 0)
    {
      writeDoubleValue(STANDOFFCONTOURWRAPSETTINGS_TOLERANCE, tolerance);
    }
    if(threshold != 0)
    {
      writeSignedShortValue(STANDOFFCONTOURWRAPSETTINGS_THRESHOLD, threshold);
    }
    if(allowHoles != 0)
    {
      writeSignedShortValue(STANDOFFCONTOURWRAPSETTINGS_ALLOWHOLES, allowHoles);
    }
    // The two index fields use -1 as their omitted value, so an index of 0 is written.
    if(alphaIndex != -1)
    {
      writeSignedShortValue(STANDOFFCONTOURWRAPSETTINGS_ALPHAINDEX, alphaIndex);
    }
    if(embeddedPathIndex != -1)
    {
      writeSignedShortValue(STANDOFFCONTOURWRAPSETTINGS_EMBEDDEDPATHINDEX, embeddedPathIndex);
    }
  }
}
