/*
 * Holds a gradient fill as a fill type plus three independent lists (stop positions, midpoints and
 * colors) and moves it to and from the tagged binary format of StructuredBinary. readContents
 * walks the tags until end of input and appends each stop, midpoint or nested color record in the
 * order met. writeContents emits the records back in list order, grouped by kind, so a write
 * followed by a read keeps each list's order. Nothing in this code ties entry i of one list to
 * entry i of another or checks that their counts match. The getters hand out the live lists, so
 * edits made through them change this object.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @exclude
 */

public final class InGradientData extends StructuredBinary
{
  /// no fill
  public final static short GRADIENT_NONE = 0;

  /// linear gradient fill type
  public final static short GRADIENT_AXIAL = 1;

  /// radial gradient fill type
  public final static short GRADIENT_RADIAL = 2;

  /**
   * Tag numbers are written before each value and matched when reading, so changing one breaks
   * reading of data written earlier.
   */
  private final static int INGRADIENTDATA_NONE = 300;
  private final static int INGRADIENTDATA_FILLTYPE = 301;
  private final static int INGRADIENTDATA_STOPPOSITION = 302;
  private final static int INGRADIENTDATA_MIDPOINT = 303;
  private final static int INGRADIENTDATA_COLORDATA = 304;

  private short fillType;
  private List<Double> stopPositionArr;
  private List<Double> midPositionArr;
  private List<InColorData> colorDataArr;

  /**
   * Constructs this gradient data with empty members.
   */
  public InGradientData()
  {
    // Zero is GRADIENT_NONE and is the value that isEmpty and writeContents treat as unset.
    fillType = 0;
    stopPositionArr = new ArrayList<>();
    midPositionArr = new ArrayList<>();
    colorDataArr = new ArrayList<>();
  }

  /**
   * Constructs this gradient data with a copy of given structure.
   *
   * @param object  the object to be copied
   */
  public InGradientData(InGradientData object)
  {
    fillType = object.fillType;
    // Double values are immutable, so copying the list is enough; color entries below are each
    // rebuilt through the InColorData copy constructor, so the copy holds its own color objects.
    stopPositionArr = new ArrayList<>(object.stopPositionArr);
    midPositionArr = new ArrayList<>(object.midPositionArr);

    colorDataArr = new ArrayList<>();
    int count = object.colorDataArr.size();
    for (int index = 0; index < count; ++index) {
      InColorData colorData = new InColorData(object.colorDataArr.get(index));
      colorDataArr.add(colorData);
    }
  }

  @Override
  public boolean isEmpty()
  {
    return fillType == 0 && stopPositionArr.isEmpty() && midPositionArr.isEmpty() && colorDataArr.isEmpty();
  }

  public void clear()
  {
    fillType = 0;
    stopPositionArr.clear();
    midPositionArr.clear();
    colorDataArr.clear();
  }

  @Override
  public boolean equals(Object object)
  {
    if (object == this)
      return true;

    if (object == null)
      return false;

    // List equality is element-wise and order-sensitive, so the same stops in another order
    // compare unequal; colors compare through InColorData.equals.
    return object instanceof InGradientData gradientData
        && (    gradientData.fillType == fillType
             && gradientData.stopPositionArr.equals(stopPositionArr)
             && gradientData.midPositionArr.equals(midPositionArr)
             && gradientData.colorDataArr.equals(colorDataArr)
           );
  }

  @Override
  public int hashCode()
  {
    // Only the color count enters the hash, not the colors themselves; equal objects have equal
    // counts, so the hash stays consistent with equals, and two gradients differing only in one
    // color's value hash alike.
    return Objects.hash(fillType, stopPositionArr, midPositionArr, colorDataArr.size());
  }

  public void readContents() throws ComoException
  {
    Tag tag = new Tag();
    // readTag sets eof when no tag remains, and the check right after it ends the loop without
    // acting on the stale tag.
    while (!eof) {
      readTag(tag);
      if (eof)
        continue;

      switch (tag.tag)
      {
        case INGRADIENTDATA_FILLTYPE:
          // The value is narrowed to short, so only its low 16 bits are kept if it lies outside
          // -32768..32767.
          fillType = (short)readSignedShortValue();
          break;

        case INGRADIENTDATA_STOPPOSITION:
          {
            double value = readDoubleValue();
            // Each tag adds one entry, and values append to whatever the list already holds, so
            // reading into an object that was not cleared extends its lists.
            stopPositionArr.add(value);
          }
          break;

        case INGRADIENTDATA_MIDPOINT:
          {
            double value = readDoubleValue();
            midPositionArr.add(value);
          }
          break;

        case INGRADIENTDATA_COLORDATA:
          {
            InColorData colorData = new InColorData();
            readStructValue(colorData);
            colorDataArr.add(colorData);
          }
          break;

        default:
          // Unrecognized tags are skipped, so extra fields do not stop the read.
          skipValue();
          break;
      }
    }
  }

  public void writeContents() throws ComoException
  {
    // A zero fill type is not written; on reading, its absence leaves the default 0, so the round
    // trip still matches.
    if (fillType != 0)
      writeSignedShortValue(INGRADIENTDATA_FILLTYPE, fillType);

    // One tagged record is written per entry, in list order; for example, stops [0.0, 0.5, 1.0]
    // become three STOPPOSITION records that readContents appends back as [0.0, 0.5, 1.0].
    for (int count = stopPositionArr.size(), index = 0; index < count; ++index) {
      Double value = stopPositionArr.get(index);
      writeDoubleValue(INGRADIENTDATA_STOPPOSITION, value);
    }

    for (int count = midPositionArr.size(), index = 0; index < count; ++index) {
      Double value = midPositionArr.get(index);
      writeDoubleValue(INGRADIENTDATA_MIDPOINT, value);
    }

    for (int count = colorDataArr.size(), index = 0; index < count; ++index) {
      InColorData colorData = colorDataArr.get(index);
      writeStructValue(INGRADIENTDATA_COLORDATA, colorData);
    }
  }

  /**
   * Returns the fill type.
   *
   * @return gradient fill type
   */
  public short getFillType()
  {
    return fillType;
  }

  /**
   * Sets the fill type.
   *
   * @param fillType  the new fillType
   */
  public void setFillType(short fillType)
  {
    this.fillType = fillType;
  }

  /**
   * Returns a vector of stop positions.
   *
   * @return vector of stop positions
   */
  public List<Double> getStopPositionArr()
  {
    // Returns the live list, not a copy, so adding to it changes this gradient's output, equality
    // and hash.
    return stopPositionArr;
  }

  /**
   * Returns a vector of mid positions.
   *
   * @return vector of mid positions
   */
  public List<Double> getMidPositionArr()
  {
    return midPositionArr;
  }

  /**
   * Returns a vector of stop colors.
   *
   * @return vector of stop colors
   */
  public List<InColorData> getColorDataArr()
  {
    return colorDataArr;
  }

} // class InGradientData
