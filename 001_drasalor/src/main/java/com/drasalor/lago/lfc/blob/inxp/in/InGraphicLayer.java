/*
 * Holds one layer's name, id, visibility, parent id and attribute bits, and converts them to and
 * from tagged binary records. The defaults mark a field as unset: an empty name, -1 for both ids,
 * 2 for unknown visibility and 0 for attributes. writeContents omits any field still at its
 * default, so reading the output back into a fresh layer restores the same values. The unique id
 * is also left out whenever isWriteChecksum() is true.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

/**
 * Contains a whole layer definition
 * <p>
 * This is a wrapper around the layer information
 *
 * @exclude
 */
public class InGraphicLayer extends StructuredBinary
{
  /**
   * Visibility value meaning not known; it is the default, and its record is not written.
   */
  private final static int INGL_VISIBLE_UNKNOWN = 2;

  private final static int INLAYER_NONE = 0;
  private final static int INLAYER_NAME = 1;
  private final static int INLAYER_UNIQUE_ID = 2;
  private final static int INLAYER_VISIBLE = 3;
  private final static int INLAYER_PARENT_ID = 4;
  private final static int INLAYER_ATTRIBUTES = 5;

  private String name;
  private int   uniqueId;
  private short visible;
  private int   parentId;
  private int   attributes;

  public InGraphicLayer()
  {
    super();
    name       = "";
    // -1 marks no id, and isEmpty, clear and writeContents all test against it.
    uniqueId   = -1;
    visible    = INGL_VISIBLE_UNKNOWN;
    parentId   = -1;
    attributes = 0;
  }

  public InGraphicLayer(InGraphicLayer object)
  {
    super();
    name       = object.name;
    uniqueId   = object.uniqueId;
    visible    = object.visible;
    parentId   = object.parentId;
    attributes = object.attributes;
  }

  @Override
  public boolean isEmpty()
  {
    return    name.isEmpty()
           && uniqueId == -1
           && visible == INGL_VISIBLE_UNKNOWN
           && parentId == -1
           && attributes == 0;
  }

  public void clear()
  {
    name       = "";
    uniqueId   = -1;
    visible    = INGL_VISIBLE_UNKNOWN;
    parentId   = -1;
    attributes = 0;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    return prime * result + Objects.hash(attributes, name, parentId, uniqueId, visible);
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

    InGraphicLayer other = (InGraphicLayer)obj;
    return    attributes == other.attributes
           && Objects.equals(name, other.name)
           && parentId == other.parentId
           && uniqueId == other.uniqueId
           && visible == other.visible;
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
      case INLAYER_NAME:
        name = readWidestringValue();
        break;

      case INLAYER_UNIQUE_ID:
        // The long value is cast to int, which keeps only its low 32 bits if it is out of int
        // range.
        uniqueId = (int)readSignedLongValue();
        break;

      case INLAYER_VISIBLE:
        visible = (short)readSignedShortValue();
        break;

      case INLAYER_PARENT_ID:
        parentId = (int)readSignedLongValue();
        break;

      case INLAYER_ATTRIBUTES:
        attributes = (int)readSignedLongValue();
        break;

      default:
        skipValue();
        break;
      }
    }
  }

  public void writeContents() throws ComoException
  {
    if (name.length() != 0)
      writeWidestringValue(INLAYER_NAME, name);

    // When isWriteChecksum() is true the id is not written, so in that mode two layers that differ
    // only in uniqueId produce the same bytes; for example, ids 5 and 9 both yield no tag 2.
    if ((isWriteChecksum() == false) && (uniqueId != -1))
        writeSignedLongValue(INLAYER_UNIQUE_ID, uniqueId);

      if (visible != INGL_VISIBLE_UNKNOWN)
        writeSignedShortValue(INLAYER_VISIBLE, visible);

      if (parentId != -1)
        writeSignedLongValue(INLAYER_PARENT_ID, parentId);

      if (attributes != 0)
        writeSignedLongValue(INLAYER_ATTRIBUTES, attributes);
  }

}
