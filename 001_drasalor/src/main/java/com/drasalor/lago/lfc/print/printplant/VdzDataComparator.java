/*
 * Orders VdzData by getVdzkdrkeyi(), then by getVdznumi() on ties, both ascending.
 */
package com.drasalor.lago.lfc.print.printplant;

import com.drasalor.lago.model.datasets.VdzData;

import java.util.Comparator;

public class VdzDataComparator implements Comparator<VdzData> 
{
  public int compare(VdzData vdzData1, VdzData vdzData2)
  {
    int diff = 0;
    // A nonzero key difference decides: keys 2 against 5 give -3.
    if ((diff = vdzData1.getVdzkdrkeyi() - vdzData2.getVdzkdrkeyi()) == 0) {
      diff = vdzData1.getVdznumi() - vdzData2.getVdznumi();
    }
    return diff;
  }
}
