/*
 * Holds a set of short-valued settings, a margin rectangle and a nested path geometry, and moves
 * them to and from a tagged binary stream using tags in the 1300 range. writeContents leaves out
 * every short field or margin coordinate that is zero, and the geometry when it is empty, so such
 * an object writes no values; readContents fills only the fields whose tags appear. The path
 * geometry is copied on set and returned live on get.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoubleRect;

import java.util.Objects;

public class InStandOff extends StructuredBinary
{
  private static final int INSTANDOFF_NONE               = 1300;
  private static final int INSTANDOFF_MODE               = 1301;
  private static final int INSTANDOFF_FORM               = 1302;
  private static final int INSTANDOFF_MARGINRECT_LEFT    = 1303;
  private static final int INSTANDOFF_MARGINRECT_TOP     = 1304;
  private static final int INSTANDOFF_MARGINRECT_RIGHT   = 1305;
  private static final int INSTANDOFF_MARGINRECT_BOTTOM  = 1306;
  private static final int INSTANDOFF_PATHGEOMETRY     = 1307;
  private static final int INSTANDOFF_SIDE               = 1308;
  private static final int INSTANDOFF_ACTIVEFROMMASTER   = 1309;
  private static final int INSTANDOFF_USERMODIFIED       = 1310;

  private short         mode;
  private short         form;
  private DoubleRect    marginRect;
  private InPathGeometry   pathGeometry;
  private short         side;
  private short         activeFromMaster;
  private short         userModified;

  public InStandOff()
  {
    super();
    mode = 0;
    form = 0;
    marginRect = new DoubleRect();
    pathGeometry= new InPathGeometry();
    side = 0;
    activeFromMaster = 0;
    userModified = 0;
  }

  /**
   * Deep copy of the rectangle and geometry; the short fields are copied by value.
   */
  public InStandOff(InStandOff object)
  {
    super();
    mode = object.mode;
    form = object.form;
    marginRect = new DoubleRect(object.marginRect);
    pathGeometry = new InPathGeometry(object.pathGeometry);
    side = object.side;
    activeFromMaster = object.activeFromMaster;
    userModified = object.userModified;
  }

  @Override
  public boolean isEmpty()
  {
    // Every field has to be at its zero or empty value for the object to count as empty.
    return mode == 0 && form == 0 && marginRect.isEmpty() && pathGeometry.isEmpty() && side == 0 && activeFromMaster == 0 && userModified == 0;
  }

  public void clear()
  {
    mode = 0;
    form = 0;
    marginRect.clear();
    pathGeometry.clear();
    side = 0;
    activeFromMaster = 0;
    userModified = 0;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + Objects.hash(activeFromMaster, form, marginRect, mode, pathGeometry, side, userModified);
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
    InStandOff other = (InStandOff) obj;
    return activeFromMaster == other.activeFromMaster && form == other.form && Objects.equals(marginRect, other.marginRect) && mode == other.mode
        && Objects.equals(pathGeometry, other.pathGeometry) && side == other.side && userModified == other.userModified;
  }

  /**
   * Each case fills one field; the four margin coordinates arrive as separate tags, so a stream
   * with only some of them leaves the others as they were. The geometry is read into the existing
   * instance, which appends its paths to any already there. Unknown tags, including 1300, are
   * skipped.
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
      case INSTANDOFF_MODE:
        mode = (short)readSignedShortValue();
        break;
      case INSTANDOFF_FORM:
        form = (short)readSignedShortValue();
        break;
      case INSTANDOFF_MARGINRECT_LEFT:
        marginRect.left = readDoubleValue();
        break;
      case INSTANDOFF_MARGINRECT_TOP:
        marginRect.top = readDoubleValue();
        break;
      case INSTANDOFF_MARGINRECT_RIGHT:
        marginRect.right = readDoubleValue();
        break;
      case INSTANDOFF_MARGINRECT_BOTTOM:
        marginRect.bottom = readDoubleValue();
        break;
      case INSTANDOFF_PATHGEOMETRY:
        readStructValue(pathGeometry);
        break;
      case INSTANDOFF_SIDE:
        side = (short)readSignedShortValue();
        break;
      case INSTANDOFF_ACTIVEFROMMASTER:
        activeFromMaster = (short)readSignedShortValue();
        break;
      case INSTANDOFF_USERMODIFIED:
        userModified = (short)readSignedShortValue();
        break;
      default:
        skipValue();
        break;
      }
    }
  }

  /**
   * Each value is guarded by its own zero test, so a field set back to 0 disappears from the
   * stream and reads back as whatever the reader's field already held.
   */
  public void writeContents() throws ComoException
  {
    if(mode != 0)
    {
      writeSignedShortValue(INSTANDOFF_MODE, mode);
    }
    if(form != 0)
    {
      writeSignedShortValue(INSTANDOFF_FORM, form);
    }
    if(marginRect.left != 0)
    {
      writeDoubleValue(INSTANDOFF_MARGINRECT_LEFT, marginRect.left);
    }
    if(marginRect.top != 0)
    {
      writeDoubleValue(INSTANDOFF_MARGINRECT_TOP, marginRect.top);
    }
    if(marginRect.right != 0)
    {
      writeDoubleValue(INSTANDOFF_MARGINRECT_RIGHT, marginRect.right);
    }
    if(marginRect.bottom != 0)
    {
      writeDoubleValue(INSTANDOFF_MARGINRECT_BOTTOM, marginRect.bottom);
    }
    // The nested geometry is written as one struct under a single tag, and only when isEmpty
    // reports content.
    if(!pathGeometry.isEmpty())
    {
      writeStructValue(INSTANDOFF_PATHGEOMETRY, pathGeometry);
    }
    if(side != 0)
    {
      writeSignedShortValue(INSTANDOFF_SIDE, side);
    }
    if(activeFromMaster != 0)
    {
      writeSignedShortValue(INSTANDOFF_ACTIVEFROMMASTER, activeFromMaster);
    }
    if(userModified != 0)
    {
      writeSignedShortValue(INSTANDOFF_USERMODIFIED, userModified);
    }
  }

  public short getMode()
  {
    return mode;
  }

  public short getForm()
  {
    return form;
  }

  /**
   * Returns the stored rectangle, so edits to it change this object; setMarginRect instead copies
   * four coordinates into it.
   */
  public DoubleRect getMarginRect()
  {
    return marginRect;
  }

  public InPathGeometry getPathGeometry()
  {
    return pathGeometry;
  }

  /**
   * Stores a deep copy through the copy constructor, so the caller's geometry can change later
   * without affecting this one.
   */
  public void setPathGeometry(InPathGeometry pathGeometry)
  {
    this.pathGeometry = new InPathGeometry(pathGeometry);
  }

  public void setMode(short mode)
  {
    this.mode = mode;
  }

  public void setForm(short form)
  {
    this.form = form;
  }

  public void setMarginRect(DoubleRect marginRect)
  {
    this.marginRect.left = marginRect.left;
    this.marginRect.top = marginRect.top;
    this.marginRect.right = marginRect.right;
    this.marginRect.bottom = marginRect.bottom;
  }
}
