/*
 * Resolves catalog and catalog variant keys to display names for log output. Every answer is
 * cached, including the fallback texts for keys that are not found or whose lookup failed, so each
 * key reaches the database at most once per instance. A variant lookup fetches all variants of
 * that variant's catalog in one query and also records each variant's catalog key, which
 * getCatalogNameByVariant then reads from the cache. Query errors of type ComoException are logged
 * rather than thrown.
 */
package com.drasalor.lago.lfc.pickup.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Helper class to provide some logging-related functions such as providing Catalog- and CatalogVariant names to log statements.
 * 
 */
public final class LoggingBuddy
  {
   private final SQLAccess acc;
   /**
    * Caches keyed by kat or kav key. catalogVariantCatalogKeys maps a variant key to its catalog's
    * key and is filled only by the variant query.
    */
   private final Map<Integer, String> catalogNames;
   private final Map<Integer, String> catalogVariantNames;
   private final Map<Integer, Integer> catalogVariantCatalogKeys;


   public LoggingBuddy( SQLAccess sqlAcc )
     {
      acc = sqlAcc;
      catalogNames = new HashMap<Integer, String>();
      catalogVariantNames = new HashMap<Integer, String>();
      catalogVariantCatalogKeys = new HashMap<Integer, Integer>();
     }


   public String getCatalogName( KatKeyObj catalogKey )
     {
      return getCatalogName( Integer.valueOf( catalogKey.getKatkeyi() ) );
     }


   public String getCatalogName( int catalogKey )
     {
      return getCatalogName( Integer.valueOf( catalogKey ) );
     }


   public String getCatalogName( Integer catalogKey )
     {
      String name = catalogNames.get( catalogKey );

      // On a cache miss, a failed query and an unknown key both end in the fallback text. That
      // text is cached like a real name, so later calls do not retry the query.
      if( name == null )
        {
         try
           {
            acc.compile( "SELECT katbezc FROM kat WHERE katkeyi = :1" );
            acc.bind( 0, catalogKey.intValue() );
            acc.execute();
            if( acc.fetch() )
               name = acc.getStringValue( 0 );
            acc.endSelect();
           } catch( ComoException error )
           {
            Logger.APPLICATION.error( error );
           }
         if( name == null )
            name = "Catalog " + catalogKey + " not found.";
         catalogNames.put( catalogKey, name );
        }

      return name;

     }


   public String getCatalogVariantName( KavKeyObj catalogVariantKey )
     {
      return getCatalogVariantName( Integer.valueOf( catalogVariantKey.getKavkeyi() ) );
     }


   public String getCatalogVariantName( int catalogVariantKey )
     {
      return getCatalogVariantName( Integer.valueOf( catalogVariantKey ) );
     }


   public String getCatalogNameByVariant( int catalogVariantKey )
     {
      // Key 0 is the global variant. getCatalogVariantName names it without a query, and no
      // catalog key is stored for it.
      if( catalogVariantKey == 0 )
        return "<Catalog name cannot be determined out of global variant>";

      Integer variantKey = Integer.valueOf( catalogVariantKey );

      //this will do queries and filling the caches
      getCatalogVariantName( variantKey );

      //this will be now taken out of the cache
      Integer catalogKey = catalogVariantCatalogKeys.get( variantKey );
      if( catalogKey == null )
        return "<Catalog of variant " + catalogVariantKey + " could not be found>";
      return getCatalogName( catalogKey );
     }


   public String getCatalogVariantName( Integer catalogVariantKey )
     {
      String name = catalogVariantNames.get( catalogVariantKey );

      if( name == null )
        {
         if( catalogVariantKey.intValue() == 0 )
           {
            catalogVariantNames.put( catalogVariantKey, "<Global>" );
           } else
           {
            try
              {
               // The subquery picks the variant's catalog, and the outer query returns every
               // variant of that catalog. For example, asking for variant 7 of catalog 3, which
               // has variants 7 and 8, caches both names and maps both to 3. A later call for 8 is
               // then served from the cache.
               acc.compile( "SELECT kavkeyi, kvtbezc, kavkatkeyi FROM kav, kvt WHERE kavkvtkeyi = kvtkeyi AND kavkatkeyi IN" +
                            "(SELECT kavkatkeyi FROM kav WHERE kavkeyi = :1)" );
               acc.bind( 0, catalogVariantKey.intValue() );
               acc.execute();

               while( acc.fetch() )
                 {
                  Integer curVariantKey = Integer.valueOf( acc.getLongValue( 0 ) );
                  String curName = acc.getStringValue( 1 );
                  Integer curCatalogKey = Integer.valueOf( acc.getLongValue( 2 ) );

                  catalogVariantNames.put( curVariantKey, curName );
                  catalogVariantCatalogKeys.put( curVariantKey, curCatalogKey );
                 }
              } catch( ComoException error )
              {
               Logger.APPLICATION.error( error );
              }
           }
         // The name is read back from the cache because the loop may not have stored this key, for
         // example when the variant does not exist or the query failed.
         name = catalogVariantNames.get( catalogVariantKey );
         if( name == null )
           {
            name = "Catalog variant " + catalogVariantKey + " not found.";
            catalogVariantNames.put( catalogVariantKey, name );
           }
        }

      return name;

     }


   /**
    * Returns the stack trace of the given error.
    * 
    * @param error
    *           the error to get the stack trace from
    * @return the stack trace
    */
   public static String getStackTrace( Throwable error )
     {
      return ExceptionUtils.getStackTrace( error );
     }
  }
