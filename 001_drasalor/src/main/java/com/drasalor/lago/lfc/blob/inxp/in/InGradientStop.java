/*
 * Holds one gradient stop as three doubles (location, opacity and midpoint) and reads and writes
 * them as tagged double records through StructuredBinary. All three are always written, including
 * zeros, while readContents assigns only the tags that appear and leaves the other fields as they
 * were.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

/**
 * Defines location, opacity and midpoint of an inxp gradient.
 *
 * @exclude
 */
public class InGradientStop extends StructuredBinary
{
  private static final int INGRADIENTSTOP_NONE = 100;
  private static final int INGRADIENTSTOP_LOCATION = 101;
  private static final int INGRADIENTSTOP_OPACITY = 102;
  private static final int INGRADIENTSTOP_MIDPOINT = 103;



  private double location;
  private double opacity;
  private double midPoint;

  public InGradientStop()
  {
    super();
    location = 0;
    opacity = 0;
    midPoint = 0;
  }

  public InGradientStop(InGradientStop object)
  {
    super();
    location = object.location;
    opacity = object.opacity;
    midPoint = object.midPoint;
  }

  @Override
  public boolean isEmpty()
  {
    // Uses ==, so -0.0 counts as empty, yet equals compares bit patterns and treats a stop holding
    // -0.0 as different from a default one.
    return location == 0 && opacity == 0 && midPoint == 0;
  }

  public void clear()
  {
    location = 0;
    opacity = 0;
    midPoint = 0;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    return prime * result + Objects.hash(location, midPoint, opacity);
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

    InGradientStop other = (InGradientStop)obj;
    // Comparing bits makes NaN equal to NaN and 0.0 differ from -0.0, which matches the
    // Double.hashCode used through Objects.hash in hashCode.
    return Double.doubleToLongBits(location) == Double.doubleToLongBits(other.location)
        && Double.doubleToLongBits(midPoint) == Double.doubleToLongBits(other.midPoint)
        && Double.doubleToLongBits(opacity) == Double.doubleToLongBits(other.opacity);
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
      case INGRADIENTSTOP_LOCATION:
        location = readDoubleValue();
        break;

      case INGRADIENTSTOP_OPACITY:
        opacity = readDoubleValue();
        break;

      case INGRADIENTSTOP_MIDPOINT:
        midPoint = readDoubleValue();
        break;

      default:
        skipValue();
        break;
      }
    }
  }

  public void writeContents() throws ComoException
  {
    // Written unconditionally, so a stop with location 0 still carries all three records.
    writeDoubleValue(INGRADIENTSTOP_LOCATION, location);
    writeDoubleValue(INGRADIENTSTOP_OPACITY, opacity);
    writeDoubleValue(INGRADIENTSTOP_MIDPOINT, midPoint);
  }

}
