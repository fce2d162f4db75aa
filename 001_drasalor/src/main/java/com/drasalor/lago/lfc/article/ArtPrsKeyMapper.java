/*
 * Keeps a two-level key translation: each article key maps to a replacement article key, and under
 * it short price numbers map to replacement price numbers. ArtPrsMapImpl entries live in a CMHash
 * keyed by their article key, so addArticleMap must create an entry before addPriceMap can attach
 * price mappings to it. Lookups return their input unchanged when no mapping exists, while the add
 * methods reject duplicates with IllegalArgumentException. addMapper merges another mapper in, and
 * equals and clone work entry by entry.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;

import java.util.Iterator;

/**
 * Maps article keys onto other article keys and, per article, price numbers
 * onto other price numbers.
 */
public class ArtPrsKeyMapper implements Cloneable {

    /**
     * Represents the mapping for a single article. The price numbers are
     * mapped with a KeyMapper.
     */
    private static class ArtPrsMapImpl implements Cloneable, CMHashable {

        /**
         * Also the value getCMHash returns, so CMHash lookups by article key find this entry.
         */
        private int artKey; // key to map in this map
        private int mapArtKey; // key to map onto in this map
        /**
         * KeyMapper.map returns null for an unmapped price number; addPriceMap and mapPrsNum rely
         * on that.
         */
        private KeyMapper priceMap; // price mapping, contains prsnums

        private ArtPrsMapImpl( int artKey, int mapArtKey ) {
            this.artKey = artKey;
            this.mapArtKey = mapArtKey;
            this.priceMap = new KeyMapper();
        }

        @Override
        public int getCMHash() {
            return this.artKey;
        }

        private int getMapArtKey() {
            return this.mapArtKey;
        }

        private void addPriceMap( short prsNum, short mapPrsNum ) {
            // A price number may be mapped once per article; a second call with the same prsNum
            // throws even if the target is the same.
            if ( priceMap.map( prsNum ) != null ) {
                throw new IllegalArgumentException( "Mapping for artKey=" + artKey + ", prsNum="
                        + prsNum + " already exists" );
            }
            priceMap.add( prsNum, mapPrsNum );
        }

        private Integer mapPrsNum( short prsNum ) {
            return this.priceMap.map( prsNum );
        }

        @Override
        protected ArtPrsMapImpl clone() {
            // Rebuilds the price map through addPriceMap instead of sharing the KeyMapper, so the
            // clone changes independently; narrowing back to short loses nothing because every key
            // entered through addPriceMap as a short.
            ArtPrsMapImpl artPrsMap = new ArtPrsMapImpl( artKey, mapArtKey );
            IntArray fromKeys = this.priceMap.getFromKeys();
            for ( int idx = 0; idx < fromKeys.size(); idx++ ) {
                int fromPrs = fromKeys.get( idx );
                artPrsMap.addPriceMap( (short) fromPrs, this.priceMap.map( fromPrs ).shortValue() );
            }
            return artPrsMap;
        }

    }

    private CMHash< ArtPrsMapImpl > artPrsHash;

    public ArtPrsKeyMapper() {
        this.artPrsHash = new CMHash<>();
    }

    public void clear() {
        this.artPrsHash.clear();
    }

    /**
     * Each article key may be registered once; registering it again throws, even with the same
     * target key.
     */
    public void addArticleMap( int artKey, int mapArtKey ) {
        ArtPrsMapImpl artPrsMap = this.artPrsHash.find( artKey );
        if ( artPrsMap != null ) {
            throw new IllegalArgumentException( "Mapping for artKey=" + artKey + " already exists" );
        }
        artPrsMap = new ArtPrsMapImpl( artKey, mapArtKey );
        this.artPrsHash.add( artPrsMap );
    }

    public void addPriceMap( int artKey, short prsNum, short mapPrsNum ) {
        ArtPrsMapImpl artPrsMap = this.artPrsHash.find( artKey );
        if ( artPrsMap == null ) {
            throw new IllegalArgumentException( "Mapping for artKey=" + artKey + " does not exists" );
        }
        artPrsMap.addPriceMap( prsNum, mapPrsNum );

    }

    public boolean hasArtKey( int artKey ) {
        ArtPrsMapImpl artPrsMap = this.artPrsHash.find( artKey );
        return artPrsMap != null;
    }

    /**
     * Falls back to the given key: after addArticleMap(100, 200), mapArtKey(100) returns 200 while
     * mapArtKey(7) returns 7.
     */
    public int mapArtKey( int artKey ) {
        ArtPrsMapImpl artPrsMap = this.artPrsHash.find( artKey );
        if ( artPrsMap != null ) {
            artKey = artPrsMap.getMapArtKey();
        }
        return artKey;
    }

    /**
     * An article registered with addArticleMap but without any addPriceMap call gives false.
     */
    public boolean hasPrsMapping( int artKey ) {
        ArtPrsMapImpl artPrsMap = this.artPrsHash.find( artKey );
        return ( artPrsMap != null && artPrsMap.priceMap.size() > 0 );
    }

    /**
     * Unknown articles yield an empty IntArray, so callers never receive null.
     */
    public IntArray getMappedPrices( int artKey ) {
        ArtPrsMapImpl artPrsMap = this.artPrsHash.find( artKey );
        IntArray prsNumArr;
        if ( artPrsMap != null ) {
            prsNumArr = artPrsMap.priceMap.getFromKeys();
        } else {
            prsNumArr = new IntArray();
        }
        return prsNumArr;
    }

    public boolean hasPrsNum( int artKey, short prsNum ) {
        ArtPrsMapImpl artPrsMap = this.artPrsHash.find( artKey );

        if ( artPrsMap != null ) {
            Integer mapPrs = artPrsMap.mapPrsNum( prsNum );
            if ( mapPrs != null ) {
                return true;
            }
        }
        return false;
    }

    /**
     * With addPriceMap(100, 1, 5), mapPrsNum(100, 1) gives 5, while mapPrsNum(100, 2) and any call
     * for an unregistered article return prsNum as given.
     */
    public short mapPrsNum( int artKey, short prsNum ) {
        ArtPrsMapImpl artPrsMap = this.artPrsHash.find( artKey );

        if ( artPrsMap != null ) {
            Integer mapPrs = artPrsMap.mapPrsNum( prsNum );
            if ( mapPrs != null ) {
                prsNum = mapPrs.shortValue();
            }
        }
        return prsNum;
    }

    /**
     * Adds all article and price mappings of the given mapper to this mapper.
     *
     * @param keyMapper
     */
    public void addMapper( ArtPrsKeyMapper keyMapper ) {
        Iterator< ArtPrsMapImpl > mapIter = keyMapper.artPrsHash.getIterator();
        while ( mapIter.hasNext() ) {
            ArtPrsMapImpl artPrsMap1 = mapIter.next();
            // An article already present here keeps its own target article key; only the other
            // mapper's price mappings are added to it.
            ArtPrsMapImpl artPrsMap2 = this.artPrsHash.find( artPrsMap1.getCMHash() );
            if ( artPrsMap2 == null ) {
                artPrsMap2 = new ArtPrsMapImpl( artPrsMap1.artKey, artPrsMap1.mapArtKey );
                this.artPrsHash.add( artPrsMap2 );
            }
            IntArray fromKeys = artPrsMap1.priceMap.getFromKeys();
            for ( int idx = 0; idx < fromKeys.size(); idx++ ) {
                int fromKey = fromKeys.get( idx );
                int toKey = artPrsMap1.priceMap.map( fromKey );
                // A price number mapped in both mappers for the same article makes addPriceMap
                // throw, leaving the entries merged before it in place.
                artPrsMap2.addPriceMap( (short) fromKey, (short) toKey );
            }
        }
    }

    @Override
    public boolean equals( Object obj ) {
        if ( !( obj instanceof ArtPrsKeyMapper ) ) {
            return false;
        }
        ArtPrsKeyMapper keyMapper = (ArtPrsKeyMapper) obj;
        // Equal sizes plus every entry here being found in the other mapper means both hold the
        // same article keys.
        if ( keyMapper.artPrsHash.size() != this.artPrsHash.size() ) {
            return false;
        }
        Iterator< ArtPrsMapImpl > mapIter = this.artPrsHash.getIterator();
        while ( mapIter.hasNext() ) {
            ArtPrsMapImpl artPrsMap1 = mapIter.next();
            ArtPrsMapImpl artPrsMap2 = keyMapper.artPrsHash.find( artPrsMap1.getCMHash() );
            if ( artPrsMap2 == null ) {
                return false;
            }
            if ( artPrsMap1.mapArtKey != artPrsMap2.mapArtKey ) {
                return false;
            }
            if ( !artPrsMap1.priceMap.equals( artPrsMap2.priceMap ) ) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected ArtPrsKeyMapper clone() {

        ArtPrsKeyMapper keyMapper = new ArtPrsKeyMapper();

        Iterator< ArtPrsMapImpl > mapIter = this.artPrsHash.getIterator();
        while ( mapIter.hasNext() ) {
            // Each entry is cloned, so the copy shares no ArtPrsMapImpl or KeyMapper with this
            // mapper.
            ArtPrsMapImpl artPrsMap = mapIter.next().clone();
            keyMapper.artPrsHash.add( artPrsMap );
        }

        return keyMapper;

    }

}
