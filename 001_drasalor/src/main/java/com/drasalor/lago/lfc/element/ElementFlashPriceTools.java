package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.List;

/**
 * Methods to work with flash prices.
 */
@Deprecated
public class ElementFlashPriceTools {

  SQLAccess sqlAcc;

  public ElementFlashPriceTools(SQLAccess sqlAcc) {

    this.sqlAcc = sqlAcc;
  }

  /**
   * Determines the flash price for the given element based on the given
   * flash article.
   * 
   * @param proKey Element key.
   * @param flashArtKey Article key of a flash element.
   * @return Price object with the lowest price, or <code>null</code> if none found.
   * @throws ComoException
   */
  public PrsData getFlashPrice(ProKeyObj proKey,
                                          ArtKeyObj flashArtKey)
      throws ComoException {

    String SQLCmd = null;
    Query query = null;


    // Den besten Preis für einen Flasharikel ermitteln.
    //
    if (flashArtKey != null && flashArtKey.getArtkeyi() != 0) { // ----
      // Load all prices set for this article.

      SQLCmd =
        "SELECT %A FROM prs " +
        "WHERE prsartkeyi = :1 AND prskavkeyi = :2";

      query = new Query(SQLCmd, PrsData.class, sqlAcc);

      query.bind(0,flashArtKey.getArtkeyi());
      query.bind(1,flashArtKey.getArtkavkeyi());

    } else {
      // Load the prices of the articles assigned to the element.
      //

      SQLCmd =
        "SELECT %A FROM prs, aez " +
        "WHERE prsartkeyi = aezartkeyi AND prskavkeyi = aezkavkeyi AND aezprokeyi = :1 AND aezkavkeyi = :2";

      query = new Query(SQLCmd, PrsData.class, sqlAcc);

      query.bind(0, proKey.getProkeyi());
      query.bind(1, proKey.getProkavkeyi());
    }

    List result = query.list();

    // Fetch all entries and pick the one with the lowest price.

    PrsData[] prsDatas = (PrsData[])result.toArray(new PrsData[result.size()]);

    if ((prsDatas != null) && (prsDatas.length > 0)) {
      // Compare prices and remember index.
      //
      int i;
      int minIndex = 0;

      CMPrice.CMPriceComparator comparator = new CMPrice.CMPriceComparator();

      CMPrice[] prices = new CMPrice[prsDatas.length];

      for (i = 0; i < prsDatas.length; i++) {
        prices[i] = new CMPrice(prsDatas[i].getPrsprsc());
      }
      for (i = 0; i < prices.length; i++) {
        // Only a strictly lower price replaces the current minimum, so ties keep the earliest row.
        // Index 0 is the starting minimum.
        if ((i > 0) && (comparator.compare(prices[i], prices[minIndex]) == -1)) {
          minIndex = i;
        }
      }

      // The whole price row is returned, not just the price.
      return prsDatas[minIndex];
    }
    return null;
  }

}
