package com.drasalor.lago.lfc.price.validity;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PvzKeyObj;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is responsible to load price validities and related stuff.
 * 
 */
public class PriceValidityLoader {

    private final SQLAccess sqlAcc;

    /**
     * Initializes a new instance 
     * @param sqlAcc DB connection provider
     */
    public PriceValidityLoader(final SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Loads all price validities corresponding to the price validity keys.
     * @param prvKeys price validity keys whose data will be loaded
     * @return priceValidities
     * @throws ComoException
     */
    public List<PrvData> load(final Collection<PrvKeyObj> prvKeys) throws ComoException {
        // Each key object is passed as it is, so the rows are looked up by the full price validity
        // key.
        return DataSetTools.getRows(sqlAcc, prvKeys.stream().toList());
    }

    /**
     * Loads PrvData list for given baseArtKeys. 
     * If baseArtKeys is null the returned list of PrvData is empty.
     * @param baseArtKeys List of basic article keys 
     * @return List of PrvData
     */
    public List<PrvData> load(final List<Integer> baseArtKeys) throws ComoException {
        if (baseArtKeys != null) {
            // Each base article key becomes a condition record that has only the article key set.
            // The rows of all articles are fetched in one call.
            List<PrvData> condPrvDataList = baseArtKeys.stream().map(baseArtKey -> new PrvData.Builder().setPrvartkeyi(baseArtKey).build()).toList();
            // A null or empty key list returns an empty list and runs no query.
            if (!condPrvDataList.isEmpty()) {
                return DataSetTools.getRows(sqlAcc, PrvData.class, condPrvDataList);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns the cheapest price validity for the given pricing keys
     * @param pvzKeys pricing keys
     * @return PrvData The cheapest price validity
     * @throws ComoException
     */
    public PrvData getCheapest(final Collection<PvzKeyObj> pvzKeys) throws ComoException {
        final List<PrvKeyObj> prvKeys = pvzKeys.stream().map(PvzKeyObj::getPvzprvkeyi).map(PrvKeyObj::new).toList();
        return getCheapest(load(prvKeys));
    }

    /**
     * Returns the price validity that is used for most of the stores.
     * @param pvzKeys pricing keys
     * @return PrvData that is the common used price validity
     * @throws ComoException
     */
    public PrvData getCommonUsed(final Collection<PvzKeyObj> pvzKeys) throws ComoException {
        final List<PrvKeyObj> prvKeys = pvzKeys.stream().map(PvzKeyObj::getPvzprvkeyi).map(PrvKeyObj::new).toList();
        return getCommonUsed(pvzKeys, load(prvKeys));
    }

    /**
     * Orders by price ascending, with blank prices first, so a validity without a price counts as
     * the cheapest. A non-blank price that is not an integer string throws NumberFormatException
     * from Integer.valueOf.
     */
    static private Comparator<PrvData> priceValidityComparator = (o1, o2) -> {
        if (StringUtils.isBlank(o1.getPrvprsc()) && StringUtils.isBlank(o2.getPrvprsc()))
            return 0;
        if (StringUtils.isBlank(o1.getPrvprsc()))
            return -1;
        if (StringUtils.isBlank(o2.getPrvprsc()))
            return 1;
        return Integer.valueOf(o1.getPrvprsc()) - Integer.valueOf(o2.getPrvprsc()); // low price first
    };

    /**
     * Returns the price validity that is the cheapest
     * @param prvList list of Prv data from where to search the cheapest price validity
     * @return cheapest price validity
     */
    public PrvData getCheapest(final List<PrvData> prvList) {
        // Sorts the given list in place, so the caller sees the new order. A single element is
        // returned without sorting. An empty list throws IndexOutOfBoundsException.
        if (prvList.size() > 1)
            prvList.sort(priceValidityComparator);
        return prvList.get(0);
    }

    /**
     * Returns the price validity that is used for most of the stores. 
     * If couldn't find a common used price validity we return the cheapest.
     * @param pvzKeys pricing keys
     * @param prvList price validities belonging to the pricing keys
     * @return PrvData The price validity that is most used
     * @throws ComoException 
     */
    public PrvData getCommonUsed(final Collection<PvzKeyObj> pvzKeys, final List<PrvData> prvList) throws ComoException {
        // Collectors.toMap throws IllegalStateException if two rows share a price validity key.
        Map<Integer, PrvData> prvMap = prvList.stream().collect(Collectors.toMap(PrvData::getPrvkeyi, Function.identity()));
        //collects how many times a price validity is used for stores and returnes the prv key
        // which used for max number of stores.
        Map<Integer, List<Integer>> stoMap = pvzKeys.stream().filter(prvKey -> prvKey.getPvzstokeyi() != 0)
                .collect(Collectors.groupingBy(PvzKeyObj::getPvzprvkeyi, Collectors.mapping(PvzKeyObj::getPvzstokeyi, Collectors.toList())));
        Optional<Map.Entry<Integer, List<Integer>>> maxEntry = stoMap.entrySet().stream().max((entry1, entry2) -> entry1.getValue().size() - entry2.getValue().size());

        if (maxEntry.isPresent()) {
            int maxCount = maxEntry.get().getValue().size();
            final List<Integer> prvKeys = stoMap.entrySet().stream().filter(entry -> maxCount == entry.getValue().size()).map(Map.Entry::getKey).toList(); // get all prvKeys for the maxCount because more than one price validity can be maximal
            if (!prvKeys.isEmpty()) {
                final List<PrvData> prices = prvKeys.stream().map(prvMap::get).collect(Collectors.toList());
                return getCheapest(prices);
            }
        }
        // Reached only when every pricing key has store key 0. The cheapest is then chosen from a
        // fresh load, not from prvList.
        return getCheapest(pvzKeys);
    }
}
