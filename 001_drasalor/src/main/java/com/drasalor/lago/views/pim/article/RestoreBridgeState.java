/*
 * Holds the price selection to be restored; the setter stores its own copy of the list, while the
 * constructor and the getter pass the list reference through unchanged.
 */
package com.drasalor.lago.views.pim.article;

import java.util.ArrayList;
import java.util.List;

public class RestoreBridgeState
{
   private List<String> priceSelection;

   public RestoreBridgeState(List<String> priceSelection)
   {
      this.priceSelection = priceSelection;
   }

   public void setPriceSelection(List<String> priceSelection)
   {
      // A null argument leaves an empty list, so the getter returns null only if the constructor
      // received null.
      this.priceSelection = new ArrayList<String>();
      if (priceSelection == null)
      {
         return;
      }

      for (String p : priceSelection)
      {
         this.priceSelection.add(p);
      }
   }

   public List<String> getPriceSelection()
   {
      return this.priceSelection;
   }
}
