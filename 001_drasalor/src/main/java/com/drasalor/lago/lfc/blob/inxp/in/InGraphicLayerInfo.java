/*
 * Holds a set of update option bits and an ordered list of layers, and stores them as tagged
 * records with each layer nested under its own tag. Reading appends one new layer per layer tag in
 * the order met and skips unknown tags. Writing omits update options equal to 0 and then emits the
 * layers in list order. The copy constructor rebuilds each layer, so copies share no layer
 * objects.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Contains a informationen about the graphic layer infos
 * <p>
 * This is a wrapper around a vector of {@link InGraphicLayer}s. and update options
 *
 * @exclude
 */
public class InGraphicLayerInfo extends StructuredBinary
{
  /**
   * Tag numbers are written before each value and matched when reading, so changing them breaks
   * reading of earlier output.
   */
  private final static int INLAYERINFO_NONE          = 0;
  private final static int INLAYERINFO_UPDATEOPTIONS = 2;
  private final static int INLAYERINFO_LAYER         = 3;

  private int updateOptions;

  private List<InGraphicLayer> graphicLayerArr;

  public InGraphicLayerInfo()
  {
    super();
    updateOptions = 0;
    graphicLayerArr = new ArrayList<>();
  }

  public InGraphicLayerInfo(InGraphicLayerInfo object)
  {
    super();
    updateOptions = object.updateOptions;
    graphicLayerArr = new ArrayList<>();

    int count = object.graphicLayerArr.size();
    for (int index = 0; index < count; ++index) {
      InGraphicLayer graphicLayer = new InGraphicLayer(object.graphicLayerArr.get(index));
      graphicLayerArr.add(graphicLayer);
    }
  }

  @Override
  public boolean isEmpty()
  {
    return updateOptions == 0 && graphicLayerArr.isEmpty();
  }

  public void clear()
  {
    updateOptions = 0;
    graphicLayerArr.clear();
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    // Hash and equals both cover the layer list in order plus updateOptions, so reordering the
    // layers changes both.
    return prime * result + Objects.hash(graphicLayerArr, updateOptions);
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

    InGraphicLayerInfo other = (InGraphicLayerInfo)obj;
    return Objects.equals(graphicLayerArr, other.graphicLayerArr) && updateOptions == other.updateOptions;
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
      case INLAYERINFO_UPDATEOPTIONS:
        // The cast to int keeps only the low 32 bits of an out-of-range value.
        updateOptions = (int)readSignedLongValue();
        break;

      case INLAYERINFO_LAYER:
        {
          // Each layer starts from its defaults, so a layer record missing some fields leaves
          // those at -1, 2, empty or 0.
          final InGraphicLayer  graphicLayer= new InGraphicLayer();
          readStructValue(graphicLayer);
          graphicLayerArr.add(graphicLayer);
        }
        break;

      default:
        skipValue();
        break;
      }
    }
  }

  public void writeContents() throws ComoException
  {
    if (updateOptions != 0)
      writeSignedLongValue(INLAYERINFO_UPDATEOPTIONS, updateOptions);

    for (int count = graphicLayerArr.size(), index = 0; index < count; ++index) {
      InGraphicLayer graphicLayer = graphicLayerArr.get(index);
      writeStructValue(INLAYERINFO_LAYER, graphicLayer);
    }
  }

}
