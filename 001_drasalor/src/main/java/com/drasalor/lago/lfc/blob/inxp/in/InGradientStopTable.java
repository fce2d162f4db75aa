/*
 * Wraps an ordered list of gradient stops and stores each one as a nested record under tag 101.
 * readContents appends a new stop for every such tag and skips all other tags. writeContents emits
 * the stops in list order, so their order survives a round trip. The copy constructor builds new
 * stop objects, so the copy and the source share no stops.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Contains opacity,locations and midpoint of an inxp gradient.
 * <p>
 * This is a wrapper around a vector of {@link InGradientStop}s.
 *
 * @exclude
 */
public class InGradientStopTable extends StructuredBinary
{
  private static final int INGRADIENTSTOPTABLE_NONE = 100;
  private static final int INGRADIENTSTOPTABLE_TABSTOP = 101;

  private List<InGradientStop>gradientStopArr;

  public InGradientStopTable()
  {
    super();
    gradientStopArr = new ArrayList<>();
  }

  public InGradientStopTable(InGradientStopTable object)
  {
    super();
    gradientStopArr = new ArrayList<>();

    int count = object.gradientStopArr.size();
    for (int index = 0; index < count; ++index) {
      InGradientStop gradientStop = new InGradientStop(object.gradientStopArr.get(index));
      gradientStopArr.add(gradientStop);
    }
  }

  @Override
  public boolean isEmpty()
  {
    return gradientStopArr.isEmpty();
  }

  public void clear()
  {
    gradientStopArr.clear();
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    return prime * result + Objects.hash(gradientStopArr);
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

    InGradientStopTable other = (InGradientStopTable)obj;
    // List equality compares stops pairwise in order using InGradientStop.equals, so the same
    // stops in another order are unequal.
    return Objects.equals(gradientStopArr, other.gradientStopArr);
  }

  public void readContents() throws ComoException
  {
    Tag tag = new Tag();

    while (!eof) {
      readTag(tag);
      if (eof)
        continue;

      // Each stop starts from a fresh default object, so fields missing from its record stay 0.
      if (tag.tag == INGRADIENTSTOPTABLE_TABSTOP) {
        InGradientStop gradientStop = new InGradientStop();
        readStructValue(gradientStop);
        gradientStopArr.add(gradientStop);
      } else
        skipValue();
    }
  }

  public void writeContents() throws ComoException
  {
    // An empty table writes nothing, and that reads back as an empty table.
    int count = gradientStopArr.size();
    for (int index = 0; index < count; ++index) {
      InGradientStop gradientStop = gradientStopArr.get(index);
      writeStructValue(INGRADIENTSTOPTABLE_TABSTOP, gradientStop);
    }
  }

}
