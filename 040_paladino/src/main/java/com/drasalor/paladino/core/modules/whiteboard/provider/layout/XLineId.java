/*
 * Graphic component id wrapping an int that defaults to -1 when none is given; getId returns this
 * same object, and getDebugId uses toString, which this class does not override.
 */
package com.drasalor.paladino.core.modules.whiteboard.provider.layout;

import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;

public class XLineId implements IGraphicComponentId {
  
  /** default id. */
  protected static final int DEFAULT_ID = -1;
  
  /** id. */
  protected final int id;

  public XLineId() {
    this( DEFAULT_ID );
  }
  
  public XLineId( final int xLineId ) {
    this.id = xLineId;
  }
  
  public IGraphicComponentId getId() {
    return this;
  }
  
  @Override
  public String getDebugId() {
    return toString();
  }
}
