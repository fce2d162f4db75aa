/*
 * Holds fixed default sizes: width and height 100 for elements and 70 for components.
 */
package com.drasalor.lago.lfc.layout;

public final class Constants {

  private Constants() {}

  public static final double DEFAULT_ELEMENT_WIDTH = 100.0;
  public static final double DEFAULT_ELEMENT_HEIGHT = 100.0;
  public static final double DEFAULT_COMPONENT_WIDTH = 70.0;
  public static final double DEFAULT_COMPONENT_HEIGHT = 70.0;
}
