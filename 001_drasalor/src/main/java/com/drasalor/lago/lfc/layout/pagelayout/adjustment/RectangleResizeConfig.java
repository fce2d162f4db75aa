package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

/**
 * Encapsulate information about a upcoming rectangle resize action.
 */
public class RectangleResizeConfig {

  /**
   * Both values stay null until set, and the builder may set a null direction.
   */
  protected RectangleResizeDirection rectResizeDirection;
  protected RectangleResizeKind resizeKind;

  public RectangleResizeConfig() {
  }

  /**
   * Set the resize direction to the specified {@link RectangleResizeDirection}.
   * 
   * @param value the resize direction of the rectangle
   */
  public void setResizeDirection(RectangleResizeDirection value) {
    this.rectResizeDirection = value;
  }

  /**
   * Retrieve the resize direction of the rectangle.
   * 
   * @return the resize direction.
   */
  public RectangleResizeDirection getResizeDirection() {
    return rectResizeDirection;
  }

  /**
   * Set the resize kind of this rectangle resize configuration to the specified value.
   * 
   * @param value the resize kind
   */
  public void setResizeKind(RectangleResizeKind value) {
    this.resizeKind = value;
  }

  /**
   * Retrieve the resize kind of this rectangle resize configuration.
   * 
   * @return the resize kind.
   */
  public RectangleResizeKind getResizeKind() {
    return resizeKind;
  }

  @Override
  public String toString() {
    return "RectangleResizeConfig[ ResizeDirection: " + rectResizeDirection + ", ResizeKind: " + resizeKind + " ]";
  }
}
