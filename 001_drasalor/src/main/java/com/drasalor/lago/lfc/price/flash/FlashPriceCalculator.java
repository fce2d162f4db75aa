/*
 * Picks one price row, the flash price, from a list built by the matching FlashPriceData factory,
 * at article, element or group element level. When given more than one entry, each public method
 * copies the list and reads the conditional field setting. With the equal operator the copy is
 * filtered; with the smallest operator a numeric comparator is added. The copy is then sorted by
 * the comparator chain built in addPriceComparators and, for element lists, addArticleComparators.
 * The element and group methods next look for a valid price for the article an element refers to,
 * and otherwise take the first valid price in sorted order.
 */
package com.drasalor.lago.lfc.price.flash;

import com.drasalor.common.tools.misc.MultiComparator;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class FlashPriceCalculator
{
    private final FlashPriceSettings settings;

    public FlashPriceCalculator(FlashPriceSettings settings)
    {
        this.settings = settings;
    }

    /** Use {@link FlashPriceData#newGroupElementPriceList} to create the input data for this method. */
    public FlashPriceData getGroupElementFlashPrice(List<FlashPriceData> priceList)
    {
        FlashPriceData flashPrice = null;
        if (priceList.size() > 1)
        {
            // Works on a copy because the equal operator removes entries inside
            // addPriceComparators and addArticleComparators, and the caller's list must stay
            // unchanged.
            priceList = new LinkedList<FlashPriceData>(priceList);
            MultiComparator<FlashPriceData> multi = new MultiComparator<FlashPriceData>();
            addPriceComparators(multi, priceList);
            // For group entries the ppzeidi comparator is added after the price comparators and
            // before any article comparators.
            multi.addComparator(new PpzWrapper());
            // Checked again because the equal filter may have cut the copy to one or no entries,
            // and addArticleComparators reads entry 0.
            if (priceList.size() > 1)
            {
                addArticleComparators(multi, priceList);
                multi.addComparator(new PrsArtWrapper());
            }
            if (priceList.size() > 1)
                Collections.sort(priceList, multi);

            // The filter may have emptied the list, in which case get(0) would fail.
            if (priceList.size() > 0)
            {
                // First tries the master element of the best sorted entry; masterProData is filled
                // only by newGroupElementPriceList.
                ProData masterProData = priceList.get(0).masterProData;
                flashPrice = getFlashPrice(masterProData, priceList);
            }

            if (flashPrice == null)
            {
                // Otherwise tries each distinct element in sorted order, checking an element
                // shared by several entries only once; the first element with a matching valid
                // price wins.
                Set<ProData> seenProData = new HashSet<ProData>();
                for (FlashPriceData price : priceList)
                {
                    if (seenProData.add(price.proData))
                    {
                        flashPrice = getFlashPrice(price.proData, priceList);
                        if (flashPrice != null)
                            break;
                    }
                }
            }
        }
        // Reached with a single input entry or when no element matched. In the second case
        // priceList is the filtered, sorted copy, so an emptied copy yields null.
        if (flashPrice == null)
            flashPrice = getFlashPrice(priceList);
        return flashPrice;
    }

    /** Use {@link FlashPriceData#newElementPriceList} to create the input data for this method. */
    public FlashPriceData getElementFlashPrice(List<FlashPriceData> priceList)
    {
        FlashPriceData flashPrice = null;
        if (priceList.size() > 1)
        {
            priceList = new LinkedList<FlashPriceData>(priceList);
            MultiComparator<FlashPriceData> multi = new MultiComparator<FlashPriceData>();
            // No ppzeidi comparator here, because ppzData is null in element lists.
            addPriceComparators(multi, priceList);
            if (priceList.size() > 1)
            {
                addArticleComparators(multi, priceList);
                multi.addComparator(new PrsArtWrapper());
            }
            if (priceList.size() > 1)
                Collections.sort(priceList, multi);

            if (priceList.size() > 0)
            {
                // Unlike the group method, only the element of the first sorted entry is tried
                // before the fallback.
                ProData proData = priceList.get(0).proData;
                flashPrice = getFlashPrice(proData, priceList);
            }
        }
        if (flashPrice == null)
            flashPrice = getFlashPrice(priceList);
        return flashPrice;
    }

    /**
     * Tries to find a valid price whose prsartkeyi equals the element's proartkeyi and (optionally) whose prsnums
     * equals the element's proprsnums. Returns null if there is none.
     */
    private FlashPriceData getFlashPrice(ProData proData, List<FlashPriceData> priceList)
    {
        if (proData.getProartkeyi() != 0) // Element refers to an article
        {
            for (FlashPriceData price : priceList)
            {
                // An element with proprsnums 0 accepts any prsnums. For example, with proartkeyi
                // 17 and proprsnums 0 this returns the first valid price with prsartkeyi 17 in
                // list order, so the earlier sort decides which one.
                if (isValidFlashPrice(price) && price.prsData.getPrsartkeyi() == proData.getProartkeyi())
                    if (proData.getProprsnums() == 0 || price.prsData.getPrsnums() == proData.getProprsnums())
                        return price;
            }
        }
        // Also returned for an element that refers to no article (proartkeyi 0).
        return null;
    }

    private void addArticleComparators(MultiComparator<FlashPriceData> multi, List<FlashPriceData> priceList)
    {
        if (settings.getConditionalFlashArticleOperator() != null)
        {
            // The field index is taken from the first entry's ArtData and then applied to every
            // entry. A field that is not found (index -1) adds only the aeznums comparator.
            ArtData artData = priceList.get(0).artData;
            String field = settings.getConditionalFlashArticleField();
            int index = artData.indexOf(field);
            if (index > -1)
            {
                switch (settings.getConditionalFlashArticleOperator())
                {
                case smallest:
                    multi.addComparator(new ArtWrapper(index));
                    break;
                case equal:
                    String operand = settings.getConditionalFlashArticleOperand();
                    Iterator<FlashPriceData> iter = priceList.iterator();
                    while (iter.hasNext())
                    {
                        FlashPriceData data = iter.next();
                        artData = data.artData;
                        String value = artData.getString(index);
                        // Keeps only entries whose article field text equals the operand exactly;
                        // for example, operand "A" with values "A", "B", "A" leaves two entries.
                        if (!value.equals(operand))
                            iter.remove();
                    }
                    break;

                default:
                    break;
                }
            }
        }
        // Added regardless of the setting, after any article field comparator.
        multi.addComparator(new AezWrapper());
    }

    /** Use {@link FlashPriceData#newArticlePriceList} to create the input data for this method. */
    public FlashPriceData getArticleFlashPrice(List<FlashPriceData> priceList)
    {
        // Only sort if more than one price
        if (priceList.size() > 1)
        {
            // No element matching is done at article level; only the first valid price after
            // sorting is taken.
            priceList = new LinkedList<FlashPriceData>(priceList);

            MultiComparator<FlashPriceData> multi = new MultiComparator<FlashPriceData>();
            addPriceComparators(multi, priceList);
            multi.addComparator(new PrsArtWrapper());
            Collections.sort(priceList, multi);
        }
        // A single entry skips filtering and sorting, and getFlashPrice returns it as it is.
        return getFlashPrice(priceList);
    }

    private void addPriceComparators(MultiComparator<FlashPriceData> multi, List<FlashPriceData> priceList)
    {
        // The field index is looked up once on the first entry's PrsData and then applied to every
        // entry.
        PrsData prsData = priceList.get(0).prsData;
        if (settings.getConditionalFlashArticleOperator() != null)
        {
            String field = settings.getConditionalFlashArticleField();
            int index = prsData.indexOf(field);
            if (index > -1)
            {
                switch (settings.getConditionalFlashArticleOperator())
                {
                case smallest:
                    if (index != 4) // Field 4 is not compared here; PrsPrsWrapper is added below
                        multi.addComparator(new PrsWrapper(index));
                    break;
                case equal:
                    String operand = settings.getConditionalFlashArticleOperand();
                    Iterator<FlashPriceData> iter = priceList.iterator();
                    while (iter.hasNext())
                    {
                        FlashPriceData data = iter.next();
                        prsData = data.prsData;
                        // Same exact-text filter as in addArticleComparators, applied to the price
                        // row field.
                        String value = prsData.getString(index);
                        if (!value.equals(operand))
                            iter.remove();
                    }
                    break;

                default:
                    break;
                }
            }
        }
        // The price value and then prsnums are added regardless of the setting, after any
        // conditional price field comparator.
        multi.addComparator(new PrsPrsWrapper());
        multi.addComparator(new PrsNumWrapper());
    }

    protected FlashPriceData getFlashPrice(List<FlashPriceData> priceList)
    {
        FlashPriceData flashPrice = null;
        // An empty list gives null, and a single entry is returned even if it is invalid. With
        // more entries, the first valid one in list order wins; if none is valid, the first entry
        // is returned.
        switch (priceList.size())
        {
        case 0:
            break;
        case 1:
            flashPrice = priceList.get(0);
            break;
        default:
            flashPrice = priceList.get(0);
            for (FlashPriceData price : priceList)
            {
                if (isValidFlashPrice(price))
                {
                    flashPrice = price;
                    break;
                }
            }
            break;
        }
        return flashPrice;
    }

    private boolean isValidFlashPrice(FlashPriceData data)
    {
        PrsData prsData = data.prsData;
        // A price with empty price text is never valid, whatever the settings.
        if (prsData.getPrsprsc().isEmpty())
            return false;
        // Only with this setting does a price whose parsed value is 0 also count as invalid.
        if (settings.isIgnoreFlashPriceZero())
        {
            int p = NumberTools.parseInt(prsData.getPrsprsc());
            if (p == 0)
                return false;
        }
        return true;
    }

    private static class PrsPrsWrapper implements Comparator<FlashPriceData>
    {
        @Override
        public int compare(FlashPriceData o1, FlashPriceData o2)
        {
            // Compares the price text as integers; for example, 120 against 95 gives 25, which
            // places o1 after o2, so lower prices come first under this comparator.
            int n1 = NumberTools.parseInt(o1.prsData.getPrsprsc());
            int n2 = NumberTools.parseInt(o2.prsData.getPrsprsc());
            return n1 - n2;
        }
    }

    /**
     * This comparator and the ones below each order ascending by one integer key.
     */
    private static class PrsNumWrapper implements Comparator<FlashPriceData>
    {
        @Override
        public int compare(FlashPriceData o1, FlashPriceData o2)
        {
            return o1.prsData.getPrsnums() - o2.prsData.getPrsnums();
        }
    }

    private static class PrsArtWrapper implements Comparator<FlashPriceData>
    {
        @Override
        public int compare(FlashPriceData o1, FlashPriceData o2)
        {
            return o1.prsData.getPrsartkeyi() - o2.prsData.getPrsartkeyi();
        }
    }

    /**
     * Compares a PrsData field chosen by index as an integer; it is used for the smallest
     * operator.
     */
    private static class PrsWrapper implements Comparator<FlashPriceData>
    {
        private final int index;

        PrsWrapper(int index)
        {
            this.index = index;
        }

        @Override
        public int compare(FlashPriceData o1, FlashPriceData o2)
        {
            String s1 = o1.prsData.getString(index);
            int n1 = NumberTools.parseInt(s1);
            String s2 = o2.prsData.getString(index);
            int n2 = NumberTools.parseInt(s2);
            return n1 - n2;
        }
    }

    /**
     * Compares an ArtData field chosen by index as an integer; it is used for the smallest
     * operator.
     */
    private static class ArtWrapper implements Comparator<FlashPriceData>
    {
        private final int index;

        ArtWrapper(int index)
        {
            this.index = index;
        }

        @Override
        public int compare(FlashPriceData o1, FlashPriceData o2)
        {
            String s1 = o1.artData.getString(index);
            int n1 = NumberTools.parseInt(s1);
            String s2 = o2.artData.getString(index);
            int n2 = NumberTools.parseInt(s2);
            return n1 - n2;
        }
    }

    private static class AezWrapper implements Comparator<FlashPriceData>
    {
        @Override
        public int compare(FlashPriceData o1, FlashPriceData o2)
        {
            return o1.aezData.getAeznums() - o2.aezData.getAeznums();
        }
    }

    /**
     * Works only on group element lists, since ppzData is filled only by newGroupElementPriceList.
     */
    private static class PpzWrapper implements Comparator<FlashPriceData>
    {
        @Override
        public int compare(FlashPriceData o1, FlashPriceData o2)
        {
            return o1.ppzData.getPpzeidi() - o2.ppzData.getPpzeidi();
        }
    }
}
