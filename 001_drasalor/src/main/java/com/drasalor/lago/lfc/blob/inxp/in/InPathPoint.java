/*
 * Stores one path point as an anchor type code, an anchor point and two direction points, and
 * reads and writes them as tagged values through the inherited StructuredBinary methods. Direction
 * points equal to the anchor are left out on write and rebuilt from the anchor on read, so such a
 * point survives a round trip with fewer values in the stream. Getters return the live points,
 * while setters copy coordinates into the existing point objects.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoublePoint;

import java.util.Objects;

public class InPathPoint extends StructuredBinary
{
  private static final int INPATHPOINT_NONE              = 0;
  private static final int INPATHPOINT_ANCHIRTYPE        = 1;
  private static final int INPATHPOINT_LEFTDIRPOINT_X    = 2;
  private static final int INPATHPOINT_LEFTDIRPOINT_Y    = 3;
  private static final int INPATHPOINT_ANCHORPOINT_X     = 4;
  private static final int INPATHPOINT_ANCHORPOINT_Y     = 5;
  private static final int INPATHPOINT_RIGHTDIRPOINT_X = 6;
  private static final int INPATHPOINT_RIGHTDIRPOINT_Y   = 7;

  /**
   * Values for anchorType; the constructor and clear set the type to 0, the same value as
   * INPPTYPE_CS.
   */
  public static final short INPPTYPE_CS = 0;
  public static final short INPPTYPE_CK = 1;
  public static final short INPPTYPE_L  = 2;

  private short        anchorType;
  private DoublePoint  leftDirPoint;
  private DoublePoint  anchorPoint;
  private DoublePoint  rightDirPoint;

  public InPathPoint()
  {
    super();
    anchorType = 0;
    leftDirPoint = new DoublePoint();
    anchorPoint = new DoublePoint();
    rightDirPoint = new DoublePoint();
  }

  public InPathPoint(InPathPoint object)
  {
    super();
    anchorType = object.anchorType;
    leftDirPoint = new DoublePoint(object.leftDirPoint);
    anchorPoint = new DoublePoint(object.anchorPoint);
    rightDirPoint = new DoublePoint(object.rightDirPoint);
  }

  @Override
  public boolean isEmpty()
  {
    return anchorType == 0 && leftDirPoint.isEmpty() && anchorPoint.isEmpty() && rightDirPoint.isEmpty();
  }

  public void clear()
  {
    anchorType = 0;
    leftDirPoint.clear();
    anchorPoint.clear();
    rightDirPoint.clear();
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + Objects.hash(anchorPoint, anchorType, leftDirPoint, rightDirPoint);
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
    InPathPoint other = (InPathPoint) obj;
    return Objects.equals(anchorPoint, other.anchorPoint) && anchorType == other.anchorType
        && Objects.equals(leftDirPoint, other.leftDirPoint) && Objects.equals(rightDirPoint, other.rightDirPoint);
  }

  /**
   * readLeft and readRight record whether a direction point has been read yet, and each flag
   * covers both coordinates of its point. When an anchor coordinate arrives and a flag is still
   * false, that coordinate is copied into the direction point, so a later direction tag still
   * overrides it but an earlier one is not overwritten. Example: anchor X 10 read first sets left
   * and right X to 10; a following left X of 12 replaces only the left value.
   */
  public void readContents() throws ComoException
  {
    Tag       tag = new Tag();
    boolean   readLeft = false;
    boolean   readRight = false;
    while(!eof)
    {
      readTag(tag);
      if(eof)
      {
        break;
      }
      switch(tag.tag)
      {
      case INPATHPOINT_ANCHIRTYPE:
        anchorType = (short)readSignedShortValue();
        break;
      case INPATHPOINT_LEFTDIRPOINT_X:
        leftDirPoint.h = readDoubleValue();
        readLeft = true;
        break;
      case INPATHPOINT_LEFTDIRPOINT_Y:
        leftDirPoint.v = readDoubleValue();
        readLeft = true;
        break;
      case INPATHPOINT_ANCHORPOINT_X:
        anchorPoint.h = readDoubleValue();
        if(!readLeft)
        {
          leftDirPoint.h = anchorPoint.h;
        }
        if(!readRight)
        {
          rightDirPoint.h = anchorPoint.h;
        }
        break;
      case INPATHPOINT_ANCHORPOINT_Y:
        anchorPoint.v = readDoubleValue();
        if(!readLeft)
        {
          leftDirPoint.v = anchorPoint.v;
        }
        if(!readRight)
        {
          rightDirPoint.v = anchorPoint.v;
        }
        break;
      case INPATHPOINT_RIGHTDIRPOINT_X:
        rightDirPoint.h = readDoubleValue();
        readRight = true;
        break;
      case INPATHPOINT_RIGHTDIRPOINT_Y:
        rightDirPoint.v = readDoubleValue();
        readRight = true;
        break;
      default:
        skipValue();
        break;
      }
    }
  }

  public void writeContents() throws ComoException
  {
    // The type and both anchor coordinates are always written, even when zero, and the anchor
    // comes before the direction points so that readContents sees it first.
    writeSignedShortValue(INPATHPOINT_ANCHIRTYPE, anchorType);

    writeDoubleValue(INPATHPOINT_ANCHORPOINT_X, anchorPoint.h);
    writeDoubleValue(INPATHPOINT_ANCHORPOINT_Y, anchorPoint.v);

    // A direction point is written only when it differs from the anchor by DoublePoint.equals, and
    // then both of its coordinates are written together.
    if(!leftDirPoint.equals(anchorPoint))
    {
      writeDoubleValue(INPATHPOINT_LEFTDIRPOINT_X, leftDirPoint.h);
      writeDoubleValue(INPATHPOINT_LEFTDIRPOINT_Y, leftDirPoint.v);
    }
    if(!rightDirPoint.equals(anchorPoint))
    {
      writeDoubleValue(INPATHPOINT_RIGHTDIRPOINT_X, rightDirPoint.h);
      writeDoubleValue(INPATHPOINT_RIGHTDIRPOINT_Y, rightDirPoint.v);
    }
  }

  public short getAnchorType()
  {
    return anchorType;
  }

  public void setAnchorType(short anchorType)
  {
    this.anchorType = anchorType;
  }

  /**
   * The returned point is the stored object; changing its fields changes this path point.
   */
  public DoublePoint getLeftDirPoint()
  {
    return leftDirPoint;
  }

  /**
   * Copies the coordinates instead of keeping the argument, so the caller's object stays
   * independent.
   */
  public void setLeftDirPoint(DoublePoint leftDirPoint)
  {
    this.leftDirPoint.h = leftDirPoint.h;
    this.leftDirPoint.v = leftDirPoint.v;
  }

  public void setLeftDirPoint(double h, double v)
  {
    this.leftDirPoint.h = h;
    this.leftDirPoint.v = v;
  }

  public DoublePoint getAnchorPoint()
  {
    return anchorPoint;
  }

  public void setAnchorPoint(DoublePoint anchorPoint)
  {
    this.anchorPoint.h = anchorPoint.h;
    this.anchorPoint.v = anchorPoint.v;
  }

  public void setAnchorPoint(double h, double v)
  {
    this.anchorPoint.h = h;
    this.anchorPoint.v = v;
  }

  public DoublePoint getRightDirPoint()
  {
    return rightDirPoint;
  }

  public void setRightDirPoint(DoublePoint rightDirPoint)
  {
    this.rightDirPoint.h = rightDirPoint.h;
    this.rightDirPoint.v = rightDirPoint.v;
  }

  public void setRightDirPoint(double h, double v)
  {
    this.rightDirPoint.h = h;
    this.rightDirPoint.v = v;
  }
}
