/*
 * Loads catalog keys and catalog rows through one shared SQLAccess. Each method compiles, binds,
 * executes and fetches its query, and closes the select in a finally block. Since every query runs
 * on the same access object, one method's select has to end before the next one compiles;
 * getFilteredCatalogs relies on this when it calls getCatalog before building its own filter
 * query. Single-row lookups return null when nothing matches, and list lookups return an empty
 * array or list.
 */
package com.drasalor.lago.lfc.pickup.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.StrKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to load Catalog-related data sets and catalog lists.
 * 
 */
public class CatalogsLoader
  {
   /**
    * All methods compile their queries onto this one object, so only one of their selects may be
    * open at a time.
    */
   private final SQLAccess acc;


   public CatalogsLoader( SQLAccess sqlAcc )
     {
      acc = sqlAcc;
     }


   /**
    * Returns the distinct keys of catalogs whose katspes is 0 or 3. DataHandler.parseSQL expands
    * the %A and %T placeholders from the key dataset.
    */
   public KatKeyObj[] getOpenCatalogs() throws ComoException
     {
      List<KatKeyObj> katKeys = new ArrayList<KatKeyObj>();
      String sql = "SELECT DISTINCT %A FROM %T WHERE ( katspes = 0 OR katspes = 3 )";
      sql = DataHandler.parseSQL( new KatKeyObj(), sql, null, null, false );
      acc.compile( sql );
      try
        {
         acc.execute();
         KatKeyObj katKey = new KatKeyObj();
         while( DataHandler.fetchRow( katKey, acc, null ) )
           {
            // Cloning each row and then starting a fresh key object keeps every list entry
            // independent of the object that the next fetchRow fills.
            katKeys.add( katKey.clone() );
            katKey = new KatKeyObj();
           }
        } finally
        {
         acc.endSelect();
        }
      return katKeys.toArray( new KatKeyObj[0] );
     }


   /**
    * Builds the filter query from the mode, the current catalog's type and the target-exclusion
    * flag. Returns the first column of each row as a catalog key, in fetch order and without
    * duplicates.
    */
   public KatKeyObj[] getFilteredCatalogs( CatalogFilterMode catalogFilterMode, KatKeyObj currentCatalog ) throws ComoException
     {
      // By default the target catalog is not considered being a source catalog
      boolean removeTargetCatalogFromSourceCatalogs = true;

      // But when target catalog search space is ASSIGNED we have to include
      // the target catalog in the source catalog list
      if( catalogFilterMode.equals( CatalogFilterMode.ASSIGNED ) )
        removeTargetCatalogFromSourceCatalogs = false;

      List<KatKeyObj> catalogKeys = new ArrayList<KatKeyObj>();

      // getCatalog runs and ends its own select on acc before the filter command is compiled here.
      // An unknown current catalog yields an empty array and no filter query is run.
      KatData catalog = getCatalog( currentCatalog.getKatkeyi() );
      if( catalog == null )
         return catalogKeys.toArray( new KatKeyObj[catalogKeys.size()] ); //don't bother - nothing to do

      KtyKeyObj catalogType = new KtyKeyObj( catalog.getKatktykeyi() );
      String cmd = CatalogFilterModeSql.getFilterClause( catalogFilterMode, catalogType, currentCatalog, removeTargetCatalogFromSourceCatalogs );
      acc.compile( cmd );

      try
        {
         acc.execute();
         while( acc.fetch() )
           {
            KatKeyObj key = new KatKeyObj( acc.getLongValue( 0 ) );
            // contains relies on KatKeyObj equality, so a result of 5, 9, 5 is kept as 5, 9.
            if( ! catalogKeys.contains( key ) )
                  catalogKeys.add( key );
           }
         return catalogKeys.toArray( new KatKeyObj[catalogKeys.size()] );
        } finally
        {
         acc.endSelect();
        }
     }


   /**
    * Returns null when no kat row has this key. If several rows matched, the loop would keep only
    * the last one.
    */
   public KatData getCatalog( int catalogKey ) throws ComoException
     {
      KatData catalog = null;
      acc.compile( DataHandler.parseSQL( new KatData(), "SELECT %A FROM kat WHERE katkeyi = :1", null, null, false ) );
      acc.bind( 0, catalogKey );
      try
        {
         acc.execute();
         while( acc.fetch() )
           {
            catalog = new KatData();
            DataHandler.getRow( catalog, acc, 0 );
           }
        } finally
        {
         acc.endSelect();
        }
      return catalog;
     }


   public List<KatData> getCatalogs( KtyKeyObj ktyKey ) throws ComoException
     {
      List<KatData> catalogs = new ArrayList<KatData>();
      acc.compile( DataHandler.parseSQL( new KatData(), "SELECT %A FROM %T WHERE katktykeyi = :1", null, null, false ) );
      acc.bind( 0, ktyKey.getKtykeyi() );
      try
        {
         acc.execute();

         while( acc.fetch() )
           {
            KatData catalog = new KatData();
            DataHandler.getRow( catalog, acc, 0 );
            catalogs.add( catalog );
           }
        } finally
        {
         acc.endSelect();
        }
      return catalogs;
     }


   public List<KatData> getCatalogsByCampaign( SaiKeyObj saiKey, KtyKeyObj ktyKey ) throws ComoException
     {
      List<KatData> catalogs = new ArrayList<KatData>();
      // A campaign key of 0 drops the campaign condition. For type 2 and campaign 0, every catalog
      // of type 2 is returned; for campaign 4, only the type 2 catalogs of campaign 4 are
      // returned.
      if( saiKey.getSaikeyi() == 0 )
        {
         acc.compile( DataHandler.parseSQL( new KatData(), "SELECT %A FROM %T WHERE katktykeyi = :1", null, null, false ) );
         acc.bind( 0, ktyKey.getKtykeyi() );
        } else
        {
         acc.compile( DataHandler.parseSQL( new KatData(), "SELECT %A FROM %T WHERE katktykeyi = :1 AND katsaikeyi = :2", null, null, false ) );
         acc.bind( 0, ktyKey.getKtykeyi() );
         acc.bind( 1, saiKey.getSaikeyi() );
        }
      try
        {
         acc.execute();

         while( acc.fetch() )
           {
            KatData catalog = new KatData();
            DataHandler.getRow( catalog, acc, 0 );
            catalogs.add( catalog );
           }
        } finally
        {
         acc.endSelect();
        }
      return catalogs;
     }


   public KatData getCatalogBySection( StrKeyObj strKey, KtyKeyObj ktyKey ) throws ComoException
     {
      KatData catalog = null;
      // The subquery finds the section's catalog, and the outer query returns it only if it has
      // the given type. An unknown section or a type mismatch yields null.
      acc.compile( DataHandler.parseSQL( new KatData(), "SELECT %A FROM %T WHERE katktykeyi = :1 AND katkeyi = (SELECT DISTINCT strkatkeyi FROM str where strkeyi = :2)", null, null, false ) );
      acc.bind( 0, ktyKey.getKtykeyi() );
      acc.bind( 1, strKey.getStrkeyi() );
      try
        {
         acc.execute();
         while( acc.fetch() )
           {
            catalog = new KatData();
            DataHandler.getRow( catalog, acc, 0 );
           }
        } finally
        {
         acc.endSelect();
        }
      return catalog;
     }


   public KatData getCatalogForFolioVersion( PavKeyObj pavKey ) throws ComoException
     {
      KatData catalog = null;
      acc.compile( DataHandler.parseSQL( new KatData(), "SELECT %A FROM %T JOIN pav ON pavkatkeyi = katkeyi WHERE pavkeyi = :1", null, null, false ) );
      acc.bind( 0, pavKey.getPavkeyi() );
      try
        {
         acc.execute();
         // Only the first joined row is read, unlike the loops in getCatalog and
         // getCatalogBySection.
         if( acc.fetch() )
           {
            catalog = new KatData();
            DataHandler.getRow( catalog, acc, 0 );
           }
        } finally
        {
          acc.endSelect();
        }
      return catalog;
     }
  }
