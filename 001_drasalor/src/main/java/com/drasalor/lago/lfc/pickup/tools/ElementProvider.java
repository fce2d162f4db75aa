package com.drasalor.lago.lfc.pickup.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class to offer a quick way to load element data for a given collection of element keys.
 * 
 */
public final class ElementProvider
  {
   /**
    * Keeps a bounded cache of loaded elements plus a set of keys known to be absent. That set is
    * not limited by cacheSize and only clear() empties it, so a key once marked missing stays
    * missing until then.
    */
   private final SQLAccess acc;
   private final IntArray elementFields;
   private final int cacheSize;
   private final LinkedHashMap<ProKeyObj, ProData> cache;
   private final Set<ProKeyObj> missingElements;

   private String singleElementSelectSql = null;
   private String multipleElementSelectSql = null;


   /**
    * Constructor.
    * 
    * @param sqlAcc
    *           the {@link SQLAccess} instance to be used to access the
    *           database for querying the element data.
    * @param elementFields
    *           the PRO fields that an instance will load for elements.
    *           The key fields (ProKeyObj.getProkeyi(), ProKeyObj.getProkavkeyi()) will
    *           be added to this set internally, and do not need to be added
    *           explicitly.
    * @param cacheSize
    *           the number of elements to be kept in memory
    */
   public ElementProvider( SQLAccess sqlAcc, int[] elementFields, int cacheSize )
     {
      acc = sqlAcc;
      this.cacheSize = cacheSize;

      // Fields 0 and 1 are always added to whatever field list the caller passes.
      this.elementFields = new IntArray();
      this.elementFields.addAllUni( elementFields );
      this.elementFields.addUni( 0 );
      this.elementFields.addUni( 1 );

      // Insertion-ordered map, so removeEldestEntry drops the entry put earliest, not the one read
      // least recently. With cacheSize 3, the fourth put evicts the first. A cacheSize of 0 or
      // less evicts every entry right after it is put, so nothing stays cached.
      cache = new LinkedHashMap<ProKeyObj, ProData>()
        {
         private static final long serialVersionUID = -4197521597193595098L;


         @Override
         protected boolean removeEldestEntry( java.util.Map.Entry eldest )
           {
            return size() > cacheSize;
           }
        };
      missingElements = new HashSet<ProKeyObj>();
     }


   /**
    * Removes all elements from the cache.
    * 
    */
   public void clear()
     {
      cache.clear();
      missingElements.clear();
     }


   /**
    * Returns the element for given key. The element might either already be in
    * the element cache, be newly loaded from the database or cannot be found in
    * the database.
    * 
    * @param elementKey
    *           the element key
    * @return the element data or <code>null</code>, if the element could not be
    *         found
    * @throws ComoException
    *            in case of an unexpected, non recoverable system-level error
    */
   public ProData getElement( ProKeyObj elementKey ) throws ComoException
     {
      // Keys known to be absent are answered without a query.
      if( missingElements.contains( elementKey ) )
         return null;

      ProData element = cache.get( elementKey );
      if( element != null )
         return element;

      ProData artData = new ProData();

      // The SQL is built once and reused, as the field list does not change after construction.
      if( singleElementSelectSql == null )
        {
         singleElementSelectSql = DataHandler.parseSQL( artData, "SELECT %A FROM %T WHERE prokeyi = :1 AND prokavkeyi = :2",
                                                        elementFields.getArray(), null, false );
        }
      acc.compile( singleElementSelectSql );
      acc.bind( 0, elementKey.getProkeyi() );
      acc.bind( 1, elementKey.getProkavkeyi() );
      acc.execute();
      if( DataHandler.fetchRow( artData, acc, elementFields.getArray() ) ) //data was loaded -> ready
        {
         acc.endSelect();
         cache.put( elementKey, artData );
         return artData;
        }
      //could not be loaded by key
      missingElements.add( elementKey );
      return null;
     }


   //returns true when there's a cached element or a missing element marker for the given key
   boolean isElementLoaded( ProKeyObj elementKey )
     {
      return cache.containsKey( elementKey ) || missingElements.contains( elementKey );
     }


   /**
    * Pre-loads the given element collection, i.e. explicitly fills up the
    * element cache with the given elements.
    * 
    * @param elementKeys
    *           the list of element keys
    * @throws ComoException
    *            in case of an unexpected, non recoverable system-level error
    */
   public void preload( List<ProKeyObj> elementKeys ) throws ComoException
     {
      List<ProKeyObj> curMissingElements = new ArrayList<>();

      int i;
      // Keys already cached or already marked missing are skipped, so only the rest is queried.
      for( i = 0; i < elementKeys.size(); i++ )
        {
         ProKeyObj curKey = elementKeys.get( i );
         if( !isElementLoaded( curKey ) )
            curMissingElements.add( curKey );
        }

      if( curMissingElements.isEmpty() )
         return; //nothing to do

      ProData artData = new ProData();

      if( multipleElementSelectSql == null )
        {
         multipleElementSelectSql = DataHandler.parseSQL( artData, "SELECT %A FROM %T WHERE (prokeyi,prokavkeyi) IN $IN$",
                                                          elementFields.getArray(), null, false );
        }

      // The keys may be split into several IN clauses, and each one is run as its own query.
      String[] inClauses = SqlTools.getInClauses( curMissingElements, new SqlTools.DataSetKeyDescriptor( ProKeyObj.class ) );
      Set<ProKeyObj> foundElements = new HashSet<>();

      for( i = 0; i < inClauses.length; i++ )
        {
         String cmd = StringTools.searchAndReplace( multipleElementSelectSql, "$IN$", inClauses[i] );
         acc.compile( cmd );
         acc.execute();

         boolean gotData = true;
         while( gotData )
           {
            ProData curRow = new ProData();
            gotData = DataHandler.fetchRow( curRow, acc, elementFields.getArray() );
            // Rows are cached under the key built from the row itself, not under the requested
            // key.
            if( gotData )
              {
               foundElements.add( curRow.createKeyObj() );
               cache.put( curRow.createKeyObj(), curRow );
              }
           }
        }

      //Mark the elements that could not be loaded from the database as missing
      for( i = 0; i < curMissingElements.size(); i++ )
        {
         ProKeyObj curKey = curMissingElements.get( i );
         if( ! foundElements.contains( curKey ) )
            missingElements.add( curKey ); //missing
        }
     }
  }
