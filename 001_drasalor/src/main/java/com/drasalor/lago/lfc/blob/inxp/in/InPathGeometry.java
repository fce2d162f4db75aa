/*
 * Holds a list of paths, one matrix and a fallback bounds rectangle, and moves them to and from a
 * tagged binary stream through the inherited StructuredBinary reader and writer. readContents and
 * writeContents mirror each other: each path is a nested struct under its own tag, the matrix is
 * one nested struct, and the four bounds coordinates are separate double values. The geometric
 * helpers transform copies, so the stored paths keep their untransformed coordinates; setSize is
 * the exception and rescales them in place. getRect prefers the transformed paths and uses the
 * stored rectangle only when the list is empty.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoubleRect;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InPathGeometry extends StructuredBinary
{
  private static final int INPATHGEOMETRY_NONE 					= 0;
  private static final int INPATHGEOMETRY_PATH 					= 1;
  private static final int INPATHGEOMETRY_MATRIX 				= 2;
  private static final int INPATHGEOMETRY_BOUNDSRECT_LEFT 	= 3;
  private static final int INPATHGEOMETRY_BOUNDSRECT_TOP	  = 4;
  private static final int INPATHGEOMETRY_BOUNDSRECT_RIGHT 	= 5;
  private static final int INPATHGEOMETRY_BOUNDSRECT_BOTTOM = 6;

  private List<InPath> pathArr;
  private InMatrix matrix;
  private DoubleRect boundsRect;

  public InPathGeometry()
  {
    super();
    pathArr = new ArrayList<>();
    matrix = new InMatrix();
    boundsRect = new DoubleRect();
  }

  /**
   * Deep copy: each path, the matrix and the rectangle are copied, so later edits to either object
   * do not reach the other.
   */
  public InPathGeometry(InPathGeometry object)
  {
    super();
    pathArr = new ArrayList<>();
    int count = object.pathArr.size();
    for(int index = 0; index < count; index++)
    {
      InPath path = new InPath(object.pathArr.get(index));
      pathArr.add(path);
    }
    matrix = new InMatrix(object.matrix);
    boundsRect = new DoubleRect(object.boundsRect);
  }

  @Override
  public boolean isEmpty()
  {
    return pathArr.isEmpty() && matrix.isEmpty() && boundsRect.isEmpty();
  }

  public void clear()
  {
    pathArr.clear();
    matrix.clear();
    boundsRect.clear();
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + Objects.hash(boundsRect, matrix, pathArr);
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
    InPathGeometry other = (InPathGeometry) obj;
    return Objects.equals(boundsRect, other.boundsRect) && Objects.equals(matrix, other.matrix) && Objects.equals(pathArr, other.pathArr);
  }

  public int getCount()
  {
    return pathArr.size();
  }

  public InPath get(int index)
  {
    return pathArr.get(index);
  }

  /**
   * Reads tags until the stream's eof flag is set. Paths are appended, so reading into an object
   * that already holds paths keeps the old ones, and a repeated bounds tag overwrites the earlier
   * value. Unknown tags, including tag 0, are skipped.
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
      case INPATHGEOMETRY_PATH:
      {
        InPath pi = new InPath();
        readStructValue(pi);
        pathArr.add(pi);
      }
      break;
      case INPATHGEOMETRY_MATRIX:
        readStructValue(matrix);
        break;
      case INPATHGEOMETRY_BOUNDSRECT_LEFT:
        boundsRect.left = readDoubleValue();
        break;
      case INPATHGEOMETRY_BOUNDSRECT_TOP:
        boundsRect.top = readDoubleValue();
        break;
      case INPATHGEOMETRY_BOUNDSRECT_RIGHT:
        boundsRect.right = readDoubleValue();
        break;
      case INPATHGEOMETRY_BOUNDSRECT_BOTTOM:
        boundsRect.bottom = readDoubleValue();
        break;
      default:
        skipValue();
        break;
      }
    }
  }

  /**
   * Every path is written, while the matrix is written only when not empty and a bounds coordinate
   * only when not zero; a coordinate left out leaves readContents with whatever value that field
   * already had.
   */
  public void writeContents() throws ComoException
  {
    int count = pathArr.size();
    for(int index = 0; index < count; index++)
    {
      InPath path = pathArr.get(index);
      writeStructValue(INPATHGEOMETRY_PATH, path);
    }
    if(!matrix.isEmpty())
    {
      writeStructValue(INPATHGEOMETRY_MATRIX, matrix);
    }
    if(boundsRect.left != 0)
    {
      writeDoubleValue(INPATHGEOMETRY_BOUNDSRECT_LEFT, boundsRect.left);
    }
    if(boundsRect.top != 0)
    {
      writeDoubleValue(INPATHGEOMETRY_BOUNDSRECT_TOP, boundsRect.top);
    }
    if(boundsRect.right != 0)
    {
      writeDoubleValue(INPATHGEOMETRY_BOUNDSRECT_RIGHT, boundsRect.right);
    }
    if(boundsRect.bottom != 0)
    {
      writeDoubleValue(INPATHGEOMETRY_BOUNDSRECT_BOTTOM, boundsRect.bottom);
    }
  }

  public InMatrix getMatrix()
  {
    return matrix;
  }

  public void setMatrix(InMatrix matrix)
  {
    this.matrix = new InMatrix(matrix);
  }

  /**
   * Appends to the caller's list a copy of each path transformed by this geometry's matrix; the
   * caller's existing entries are kept and the stored paths are unchanged.
   */
  public void getInPathArr(List<InPath> pathArr)
  {
    int count = this.pathArr.size();
    for(int index = 0; index < count; index++)
    {
      InPath np = new InPath(this.pathArr.get(index));
      pathArr.add(np);
      np.transform(matrix);
    }
  }

  /**
   * Each copy is transformed by the stored matrix first and then by nm.
   */
  public void getInPathArr(List<InPath> pathArr, InMatrix nm)
  {
    int count = this.pathArr.size();
    for(int index = 0; index < count; index++)
    {
      InPath np = new InPath(this.pathArr.get(index));
      pathArr.add(np);
      np.transform(matrix);
      np.transform(nm);
    }
  }

  /**
   * The first transformed path sets rect directly, so rect's earlier content is dropped; each
   * later path's rectangle is merged in through getBRect. With no paths rect is cleared. Only
   * nMatrix is applied here, not the stored matrix.
   */
  public void getPathBBox(InMatrix nMatrix, DoubleRect rect)
  {
    if(!pathArr.isEmpty())
    {
      int count = pathArr.size();
      for(int v = 0; v < count; v++)
      {
        InPath pi = new InPath(pathArr.get(v));
        pi.transform(nMatrix);
        if(v == 0)
        {
          pi.getRect(rect);
        }
        else
        {
          DoubleRect pathRect = new DoubleRect();
          pi.getRect(pathRect);
          rect.getBRect(pathRect);
        }
      }
    }
    else
    {
      rect.clear();
    }
  }

  /**
   * boundsRect is used only when there are no paths; otherwise the result comes from the paths
   * under the stored matrix.
   */
  public void getRect(DoubleRect rect)
  {
    if(!pathArr.isEmpty())
    {
      getPathBBox(matrix, rect);
    }
    else
    {
      rect.set(boundsRect);
    }
  }

  /**
   * Returns the live list, so changes made through it alter this geometry, whereas setPathArr
   * stores copies.
   */
  public List<InPath> getPathArr()
  {
    return pathArr;
  }

  public void setPathArr(List<InPath> pathArr)
  {
    this.pathArr = new ArrayList<>();
    int count = pathArr.size();
    for(int v = 0; v < count; v++)
    {
      InPath pi = new InPath(pathArr.get(v));
      this.pathArr.add(pi);
    }
  }

  /**
   * Acts only when the matrix has no rotation, no x skew and unit scale; otherwise the call does
   * nothing. The factors come from getRect: a box 50 wide and 20 high resized to 100 by 10 gives x
   * scale 2 and y scale 0.5, applied to the stored paths in place.
   */
  public void setSize(double nWidth, double nHeight)
  {
    if(matrix.getRotationAngle() == 0 && matrix.getXSkewAngle() == 0 && matrix.getXScale() == 1 && matrix.getYScale() == 1)
    {
      DoubleRect bRect = new DoubleRect();
      getRect(bRect);
      double nScaleX = nWidth / bRect.getWidth();
      double nScaleY = nHeight / bRect.getHeight();
      InMatrix tmpMatrix = new InMatrix();
      tmpMatrix.setXScale(nScaleX);
      tmpMatrix.setYScale(nScaleY);
      int count = pathArr.size();
      for(int v = 0; v < count; v++)
      {
        InPath pi = pathArr.get(v);
        pi.transform(tmpMatrix);
      }
    }
  }
}
