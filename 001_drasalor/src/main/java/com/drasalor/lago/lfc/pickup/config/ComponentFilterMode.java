package com.drasalor.lago.lfc.pickup.config;

/** Component filter mode. */
public enum ComponentFilterMode
{
  /** no components */
  NONECOMPONENTS(0),
  
  /** all components */
  ALLCOMPONENTS(1),

  /** only placed components */
  ONLYPLACEDCOMPONENTS(2);
  
  /** the numeric value */
  public final int value;
  
  /**
   * Returns the associated enum type.
   * 
   * @param value the numeric value
   * @return the associated enum type
   */
  public static ComponentFilterMode getEnum(int value)
  {
    // Matches on the numeric value rather than the ordinal, so reordering the constants does not
    // change their codes.
    for (ComponentFilterMode type : values())
    {
      if (type.value == value)
      {
        return type;
      }
    }
    // An unknown code, such as 3 or -1, throws instead of returning null.
    throw new IllegalArgumentException("No such enum: " + value); //$NON-NLS-1$
  }
  
  private ComponentFilterMode(int value)
  {
    this.value = value;
  }
}
