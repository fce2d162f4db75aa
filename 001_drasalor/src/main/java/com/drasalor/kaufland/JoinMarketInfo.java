/*
 * Groups the markets of one key group into joined sets, using a text column in which a market row
 * may list market names separated by slashes. loadJoinMarketInfo reads all rows once and maps each
 * name to its key. It then resolves each distinct list into a set whose first resolvable name
 * becomes the main market. Two maps hold the result: one maps every joined market to its main
 * market, and one maps each main market to all keys of its set. getJoinedMarkets chains the two.
 */
package com.drasalor.kaufland;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JoinMarketInfo
{
    /**
     * Maps each joined market key, the main market's own key included, to the key of its main
     * market.
     */
    private Map<Integer, Integer> mainMarketMap = new HashMap<Integer, Integer>();
    /**
     * Holds the keys of each main market's set in list order; names that match no row are left
     * out.
     */
    private Map<Integer, IntArray> joinedMap = new HashMap<Integer, IntArray>();


    /**
     * Private, so instances are only created by loadJoinMarketInfo.
     */
    private JoinMarketInfo()
    {

    }
    /**
     * Returns all markets joined with the given market, or <code>null</code> if it is not joined.
     * @param kvtKey
     */
    @Nullable
    public IntArray getJoinedMarkets(int kvtKey)
    {
        IntArray joinedMarkets = null;
        Integer mainMarket = this.mainMarketMap.get(Integer.valueOf(kvtKey));
        if (mainMarket != null)
        {
            joinedMarkets = this.joinedMap.get(mainMarket);
        }
        return joinedMarkets;
    }

    public static JoinMarketInfo loadJoinMarketInfo(SQLAccess sqlAcc, int ktyKey) throws ComoException
    {
        JoinMarketInfo jmi = new JoinMarketInfo();
        Map<String, Integer> kvtMap = new HashMap<String, Integer>();
        // A set, so identical join strings on several rows are processed once; for example, rows A
        // and B that both hold "A/B" give one entry.
        Set<String> joinedSet = new HashSet<String>();
        Set<String> marketSet = new HashSet<String>();

        try
        {
            sqlAcc.compile("SELECT kvtkeyi, kvtbezc, kvtvf4c FROM kvt WHERE kvtktykeyi = :1");
            sqlAcc.bind(0, ktyKey);
            sqlAcc.execute();

            while (sqlAcc.fetch())
            {
                int kvtKey = sqlAcc.getLongValue(0);
                String kvtBez = sqlAcc.getStringValue(1);
                String joinString = sqlAcc.getStringValue(2).trim();
                kvtMap.put(kvtBez, Integer.valueOf(kvtKey));

                if (joinString.length() > 0)
                {
                    joinedSet.add(joinString);
                }
            }
        }
        finally
        {
            sqlAcc.endSelect();
        }

        for (String joinString: joinedSet)
        {
            if (joinString == null)
            {
                continue;
            }

            IntArray joinedArr = new IntArray();
            Integer mainMarket = null;
            String[] marketList = StringTools.stringToArray(joinString, "/");

            for (String marketString: marketList)
            {
                // A name that appears in two different lists fails the whole load; names that
                // match no row still count toward this check.
                if (marketSet.contains(marketString))
                {
                    throw new ComoException("Duplicate market in joined markets found: " + marketString, ErrorType.PRECONDITION_FAILED);
                }
                else
                {
                    marketSet.add(marketString);
                }

                Integer market = kvtMap.get(marketString);

                if (market != null)
                {
                    // The first name in the list that maps to a row becomes the main market; with
                    // "X/A/B" and X unknown, A is the main market for A and B.
                    if (mainMarket == null)
                    {
                        mainMarket = market;
                    }

                    jmi.mainMarketMap.put(market, mainMarket);
                    joinedArr.add(market.intValue());
                }
            }

            // add main markets only
            if (mainMarket != null)
            {
                jmi.joinedMap.put(mainMarket, joinedArr);
            }
        }

        return jmi;
    }
}
