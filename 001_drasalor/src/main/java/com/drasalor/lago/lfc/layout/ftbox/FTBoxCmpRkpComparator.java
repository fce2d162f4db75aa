package com.drasalor.lago.lfc.layout.ftbox;

import java.util.Comparator;

/**
 * Compares two copy text boxes controlled by a {@link FTBoxComponent}.
 * The copy text boxes with the lower RKP area number are smaller.
 * Copy text boxes without a RKP area are treated as having the area number 0. 
 */
public final class FTBoxCmpRkpComparator
implements Comparator<FTBoxComponent>
{
  @Override
  public
  int
  compare(FTBoxComponent lhs, FTBoxComponent rhs)
  {
    // A box without an RKP area compares as area number 0. Two such boxes, or one with area number
    // 0, compare as equal.
    short rkpnums0 = (lhs.getRasterComponent() != null) ? 
        lhs.getRasterComponent().getRkpnums() : 0;

    short rkpnums1 = (rhs.getRasterComponent() != null) ? 
        rhs.getRasterComponent().getRkpnums() : 0;

    // Explicit comparisons keep the result at -1, 0 or 1.
    if (rkpnums0 < rkpnums1) 
    {
      return -1;
    }
    if (rkpnums0 > rkpnums1)
    {
      return 1;
    }
    return 0;
  }
}
