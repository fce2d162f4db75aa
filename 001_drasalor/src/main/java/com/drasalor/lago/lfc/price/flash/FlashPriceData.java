/*
 * Joins each price row with its article assignment, article and element data, and for group
 * elements also with the group assignment and master element, using hash maps keyed by composite
 * key objects. The three factories build on one another. newArticlePriceList wraps each price,
 * newElementPriceList fills aezData, proData and artData, and newGroupElementPriceList adds
 * ppzData and masterProData. FlashPriceCalculator reads the package-private fields directly.
 */
package com.drasalor.lago.lfc.price.flash;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashPriceData
{
    ProData masterProData; // Only filled for group elements (together with ppzData).
    /**
     * proData, aezData and artData are filled by newElementPriceList, which the group factory also
     * uses, and stay null in lists from newArticlePriceList.
     */
    ProData proData;
    PpzData ppzData; // Only filled for group elements
    AezData aezData;
    ArtData artData;
    PrsData prsData;

    public static List<FlashPriceData> newGroupElementPriceList(List<ProData> proDataList, List<PpzData> ppzDataList,
            List<AezData> aezDataList, List<ArtData> artDataList, List<PrsData> prsDataList)
    {
        List<FlashPriceData> priceList = FlashPriceData
        .newElementPriceList(proDataList, aezDataList, artDataList, prsDataList);
        // An empty price list skips the lookups, so group assignment and master data are not
        // checked then.
        if (priceList.size() > 0)
        {
            // Fill the ppzData so that the master element can be found.
            Map<ProKeyObj, PpzData> ppzLookUp = new HashMap<ProKeyObj, PpzData>();
            for (PpzData ppzData : ppzDataList)
            {
                // Keyed by the sub-element key (ppzsubkeyi) so that each element finds its group
                // assignment; with a duplicate key, the later row replaces the earlier one.
                ProKeyObj proKey = new ProKeyObj(ppzData.getPpzsubkeyi(), ppzData.getPpzkavkeyi());
                ppzLookUp.put(proKey, ppzData);
            }
            Map<ProKeyObj, ProData> proLookUp = new HashMap<ProKeyObj, ProData>();
            for (ProData proData : proDataList)
                proLookUp.put(proData.createKeyObj(), proData);
            for (FlashPriceData price : priceList)
            {
                price.ppzData = ppzLookUp.get(price.proData.createKeyObj());
                SafeGuard.notNull(price.ppzData, "Group element assignment data missing.");

                // The master element key pairs ppzprokeyi with the same kavkeyi as the assignment.
                ProKeyObj masterProKey = new ProKeyObj(price.ppzData.getPpzprokeyi(), price.ppzData.getPpzkavkeyi());
                price.masterProData = proLookUp.get(masterProKey);
                SafeGuard.notNull(price.ppzData, "Group element data missing.");
            }
        }
        return priceList;
    }

    public static List<FlashPriceData> newElementPriceList(List<ProData> proDataList, List<AezData> aezDataList,
            List<ArtData> artDataList, List<PrsData> prsDataList)
    {
        List<FlashPriceData> priceList = FlashPriceData.newArticlePriceList(prsDataList);
        if (priceList.size() > 0)
        {
            // Look up the assignment, element and article data of each price.

            Map<ProKeyObj, ProData> proLookUp = new HashMap<ProKeyObj, ProData>();
            for (ProData proData : proDataList)
                proLookUp.put(proData.createKeyObj(), proData);

            Map<ArtKeyObj, AezData> aezLookUp = new HashMap<ArtKeyObj, AezData>();
            for (AezData aezData : aezDataList)
            {
                // Keyed by article key and kavkeyi; with a duplicate key, a later row replaces an
                // earlier one.
                ArtKeyObj artKey = new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi());
                aezLookUp.put(artKey, aezData);
            }
            Map<ArtKeyObj, ArtData> artLookUp = new HashMap<ArtKeyObj, ArtData>();
            for (ArtData artData : artDataList)
            {
                artLookUp.put(artData.createKeyObj(), artData);
            }
            for (FlashPriceData price : priceList)
            {
                // The same article key from the price row serves both the assignment lookup and
                // the article lookup.
                ArtKeyObj artKey = new ArtKeyObj(price.prsData.getPrsartkeyi(), price.prsData.getPrskavkeyi());
                price.aezData = aezLookUp.get(artKey);
                SafeGuard.notNull(price.aezData, "Article assignment data missing.");

                // The element is reached through the assignment's aezprokeyi, not directly from
                // the price row.
                ProKeyObj proKey = new ProKeyObj(price.aezData.getAezprokeyi(), price.aezData.getAezkavkeyi());
                price.proData = proLookUp.get(proKey);
                SafeGuard.notNull(price.proData, "Element data missing.");

                price.artData = artLookUp.get(artKey);
                SafeGuard.notNull(price.artData, "Article data missing.");
            }
        }
        return priceList;
    }

    public static List<FlashPriceData> newArticlePriceList(List<PrsData> prsDataList)
    {
        // One entry per price
        List<FlashPriceData> priceList = new ArrayList<FlashPriceData>(prsDataList.size());
        for (PrsData prsData : prsDataList)
        {
            FlashPriceData price = new FlashPriceData(prsData);
            SafeGuard.notNull(price.prsData, "Price data missing.");
            priceList.add(price);
        }
        return priceList;
    }

    /**
     * Private, so instances exist only through the factories, and each starts with just prsData
     * set.
     */
    private FlashPriceData(PrsData prsData)
    {
        this.prsData = prsData;
    }

    public PpzData getPpzData()
    {
        return ppzData;
    }

    public AezData getAezData()
    {
        return aezData;
    }

    public ArtData getArtData()
    {
        return artData;
    }

    public PrsData getPrsData()
    {
        return prsData;
    }

    @Override
    public String toString()
    {
        // Shows the price key with the raw price text.
        return prsData.createKeyObj() + " = " + prsData.getPrsprsc();
    }
}
