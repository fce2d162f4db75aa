package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.tools.SqlGenerator;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.CompSortItemDataExt;

import java.util.ArrayList;
import java.util.List;

public final class ComponentFilter
{
   private static final String EMPTYSTR = "";
   private SQLAccess acc = null;
   /**
    * One shared table definition for "kom" is handed to every SqlGenerator, so search items are
    * resolved against the component table only.
    */
   private static SqlGenerator.TableDefinition[] tableDefs = { new SqlGenerator.TableDefinition( "kom", "", null, null ) };

   /**
    * Constants for the placeholders in the SQL command.
    */
   private static final String VARIANTS = "%VARIANTS%";
   private static final String WHERE = "%WHERE%";

   public ComponentFilter( SQLAccess acc )
   {
      this.acc = acc;
   }

   /**
    * Retrieves the keys of the components determined by the specified search items.
    * 
    * @param prokey The product key determining the list of components to be filtered.
    * @param varkeys The variant keys of the components to be analyzed. 0 stands for all variants.
    * @param searchItems The search items to be queried.
    * @param sortItems The sort items. Only the first one will be applied.
    * @return The filtered keys plus their variant and version numbers.
    * @throws ComoException
    */
   public SearchfilterData[] getComponentsKeys( int prokey, int[] varkeys, SearchItemData[] searchItems,
         SortItemData[] sortItems ) throws ComoException
   {
      return analyse( prokey, varkeys, searchItems, sortItems );
   }

   /**
    * Retrieves the BOM keys of the components determined by the specified set of Products/Elements
    * and search items.
    * 
    * @param prokeys Required. The ProKeys of the Products/Elements.
    * @param searchItems The search items to be queried.
    * @param sortItems The sort items. Only the first one will be applied.
    * @return The filtered BOM keys plus their variant and version numbers.
    * @throws ComoException
    */
   public SearchfilterData[] getComponentKeysOfElements( ProKeyObj[] prokeys, SearchItemData[] searchItems,
         SortItemData[] sortItems ) throws ComoException
   {
      return analyse( prokeys, searchItems, sortItems );
   }

   /**
    * Analyzes the search items and returns the component keys.
    * 
    * @param prokey The product key determining the list of components to be filtered.
    * @param varkeys The variant keys of the components to be analyzed. 0 stands for all variants.
    * @param searchItems The search items to be queried.
    * @param sortItems The sort items. Only the first one will be applied.
    * @return The filtered keys plus the variant and version numbers.
    * @throws ComoException
    */
   private SearchfilterData[] analyse( int prokey, int[] varkeys, SearchItemData[] searchItems, SortItemData[] sortItems )
         throws ComoException
   {
      // Verify parameters.
      SafeGuard.isTrue( prokey != 0, "The product key must not be 0" );

      // Get the base SQL statement.
      String sqlCmd = getBaseStatement( sortItems );

      // Replace the placeholder for the product key.
      sqlCmd = sqlCmd.replace( "%PRODUCT%", " AND komprokeyi=" + Integer.toString( prokey ) );

      // Replace the placeholder for the variants. For > 250 variants all variants are queried.
      if ( varkeys != null && varkeys.length <= 250 )
      {
         final StringBuilder strKomKeys = new StringBuilder();
         // The list always starts with 0, so it is never empty and components without a variant
         // are always included. For example, {5, 9} gives " AND komkavkeyi IN(0,5,9)", and an
         // empty array gives IN(0), which keeps only variant-less components. A null array or more
         // than 250 keys applies no variant restriction.
         strKomKeys.append( " AND komkavkeyi IN(0" );

         for ( int i = 0; i < varkeys.length; i++ )
         {
            strKomKeys.append( ',' );
            strKomKeys.append( Integer.toString( varkeys[ i ] ) );
         }
         strKomKeys.append( ')' );
         sqlCmd = sqlCmd.replace( VARIANTS, strKomKeys.toString() );
      } else
      {
         // > 250 variants or no variants.
         sqlCmd = sqlCmd.replace( VARIANTS, EMPTYSTR );
      }

      // Replace the placeholder for the search items.
      final String whereClause = null == searchItems ? EMPTYSTR : getSearchItemsClause( searchItems );
      // The placeholder must be replaced even when there is no search condition; otherwise the
      // literal %WHERE% would stay in the SQL.
      if ( !whereClause.isEmpty() )
      {
         sqlCmd = sqlCmd.replace( WHERE, " AND " + whereClause );
      } else
      {
         sqlCmd = sqlCmd.replace( WHERE, EMPTYSTR );
      }

      // Fetch the list of keys for the created SQL command.
      SearchfilterData[] filterData = fetchKeys( sqlCmd );
      return filterData;
   }

   /**
    * Analyzes the search items for the specified BOM keys and returns the filtered keys.
    * 
    * @param proKeys Required. The Pro/Ka keys of the Products/Elements.
    * @param searchItems The search items to be queried.
    * @param sortItems The sort items. Only the first one will be applied.
    * @return The filtered BOM keys plus the variant and version numbers.
    * @throws ComoException
    */
   private SearchfilterData[] analyse( ProKeyObj[] proKeys, SearchItemData[] searchItems, SortItemData[] sortItems )
         throws ComoException
   {
      // An empty key array returns without querying. A null array throws a NullPointerException
      // here.
      if ( proKeys.length == 0 )
         return new SearchfilterData[ 0 ];

      // Get the base SQL statement.
      String sqlCmd = getBaseStatement( sortItems );

      // Replace placeholder for the BOM keys.
      final IntArray proBaseKeys = new IntArray();
      final IntArray kavKeys = new IntArray();
      int i;

      // Build the IntAray's.
      for ( i = 0; i < proKeys.length; i++ )
      {
         proBaseKeys.addUni( proKeys[ i ].getProkeyi() );
         kavKeys.addUni( proKeys[ i ].getProkavkeyi() );
      }

      // Add the product key list.
      final String[] inClauses = SqlTools.getInClauses( proBaseKeys );
      // Each chunk from getInClauses already carries its own parentheses. The OR-joined chunks are
      // wrapped in one pair of parentheses so the OR does not bind with the surrounding AND
      // conditions.
      final StringBuilder buf = new StringBuilder( " AND ( " );
      for ( i = 0; i < inClauses.length; i++ )
      {
         if ( i > 0 )
            buf.append( " OR " );
         buf.append( "komprokeyi IN " );
         buf.append( inClauses[ i ] );
      }
      buf.append( " )" );
      sqlCmd = sqlCmd.replace( "%PRODUCT%", buf.toString() );

      // Replace placeholder for the variants.
      sqlCmd = sqlCmd.replace( VARIANTS, EMPTYSTR );

      // Replace placeholder for the search items.
      final String whereClause = null == searchItems ? EMPTYSTR : getSearchItemsClause( searchItems );
      if ( !whereClause.isEmpty() )
      {
         sqlCmd = sqlCmd.replace( WHERE, " AND " + whereClause );
      } else
      {
         sqlCmd = sqlCmd.replace( WHERE, EMPTYSTR );
      }

      // Fetch the keys.
      final List<SearchfilterData> tempData = fetchKeysImpl( sqlCmd );

      // Filter the variants.
      for ( i = tempData.size() - 1; i >= 0; i-- )
      {
         final SearchfilterData data = tempData.get( i );
         if ( data.getKavkey() == 0 )
            continue;

         if ( kavKeys.find( data.getKavkey() ) == -1 )
         {
            tempData.remove( i );
         }
      }

      // Return the result.
      return tempData.toArray( SearchfilterData[]::new );
   }

   /**
    * Creates the base SQL command including the defined sort items.
    * 
    * @param sortItems The sort items to use. Only the first entry will be analyzed.
    * @return The created SQL command with placeholders for the following sections:
    *         <ul>
    *         <li>Product: Placeholder: <b>%PRODUCT%</b>
    *         <li>Variant: Placeholder: <b>%VARIANTS%</b>
    *         <li>Additional criteria (e.g. search items): Placeholder: <b>%WHERE%</b>
    *         </ul>
    *         <br>
    *         Each placeholder MUST be replaced by valid strings, but may be set to the empty string
    *         in order to exclude the specific part of the query.
    */
   private String getBaseStatement( SortItemData[] sortItems )
   {
      // An empty array is allowed and means sort key 0 with the default order. Only the first item
      // is read.
      SafeGuard.isTrue( sortItems != null, "The sort items must not be null" );

      // We have to join some additional tables in order to get
      // the data for sorting.    
      final StringBuilder sqlCmd = new StringBuilder();
      short sortKey = ( sortItems.length > 0 ? sortItems[ 0 ].getField() : 0 );
      
      switch ( sortKey )
      {
      case 6:
         // WHERE '1'='1' lets every placeholder start with " AND ", whichever of them end up
         // empty.
         sqlCmd.append( "SELECT DISTINCT komkeyi, komkavkeyi, komvnrs, rakbezc, komnums FROM kom LEFT OUTER JOIN rak ON rakkeyi = komrakkeyi WHERE '1'='1' " + "%PRODUCT% %VARIANTS% "
               + "%WHERE% " );
         break;

      case 7:
         sqlCmd.append( "SELECT DISTINCT komkeyi, komkavkeyi, komvnrs, kypbezc, komnums FROM kom LEFT OUTER JOIN kyp ON kypkeyi = komkypkeyi WHERE '1'='1' " + "%PRODUCT% %VARIANTS% "
               + "%WHERE% " );
         break;

      // The placeholders occur in both UNION branches, and String.replace substitutes every
      // occurrence, so both branches get the same product, variant and search filter. Both
      // branches must select the same number of columns, which is why NULL stands in for the sort
      // column.
      case 8:
         // Components with a variant are sorted by the variant type's description; components
         // without a variant (komkavkeyi = 0) are added with an empty sort column.
         sqlCmd.append( "SELECT komkeyi, komkavkeyi, komvnrs, kvtbezc, komnums FROM kom, kav, kvt " + "WHERE komkavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi %PRODUCT% %VARIANTS% "
               + "%WHERE% UNION SELECT komkeyi, komkavkeyi, "
               + "komvnrs, NULL, komnums FROM kom WHERE komkavkeyi = 0 %PRODUCT% %VARIANTS% " + "%WHERE% " );
         break;
      case 16:
         // The two branches split rows by kombfls and komtyps, and the second also takes rows
         // whose kombfls is NULL. Both select kombsts as the 4th column for ORDER BY 4.
         sqlCmd.append( "SELECT komkeyi, komkavkeyi, komvnrs, kombsts, komnums FROM kom WHERE kombfls = 1 " + "and komtyps = 3 %PRODUCT% %VARIANTS% " + "%WHERE% UNION "
               + "SELECT komkeyi, komkavkeyi, komvnrs, kombsts, komnums FROM kom WHERE ((kombfls = 0 or kombfls is NULL) OR (komtyps <> 3 AND kombfls = 1)) " + "%PRODUCT% %VARIANTS% "
               + "%WHERE% " );       
         break;
      default:
         // Obtain the base query.
         sqlCmd.append( "SELECT komkeyi, komkavkeyi, komvnrs, komnums FROM kom WHERE '1'='1' " + "%PRODUCT% %VARIANTS% %WHERE% " );
      }

      // For the ORDER clause, add the field name. If not given, use the 
      // pre-defined ordering.
      final String fieldName = CompSortItemDataExt.GetSortFieldName( sortKey );
      // A field name from CompSortItemDataExt takes precedence. If it is empty, sort key 0 uses
      // the default order. Any other key orders by column 4, which is the joined sort column in
      // cases 6, 7, 8 and 16 but komnums in the default query.
      if ( !fieldName.isEmpty() )
      {
         sqlCmd.append( " ORDER BY " );
         sqlCmd.append( fieldName );
      } else if ( sortKey == 0 )
      {
         // komkeyi breaks ties, so rows with equal komnums come back in a stable order.
         sqlCmd.append( " ORDER BY komnums, komkeyi" );
      } else
      {
         // Order by the joined sort column (4th column) first.
         sqlCmd.append( " ORDER BY 4, komnums, komkeyi" );
      }
      return sqlCmd.toString();
   }

   /**
    * Fetches the keys for the specified SQL command and returns the fetched values.
    * 
    * @param sqlCmd The created SQL command.
    * @return an array of SearchfilterData containing the keys.
    * @throws ComoException
    */
   private SearchfilterData[] fetchKeys( String sqlCmd ) throws ComoException
   {
      final List tempData = fetchKeysImpl( sqlCmd );
      final SearchfilterData[] resultData = new SearchfilterData[ tempData.size() ];
      tempData.toArray( resultData );
      return resultData;
   }

   /**
    * Fetches the keys for the specified SQL command.
    * 
    * @param sqlCmd The created SQL command.
    * @return a list of SearchfilterData containing the keys.
    * @throws ComoException
    */
   private List<SearchfilterData> fetchKeysImpl( String sqlCmd ) throws ComoException
   {
      // The accessor is shared by all methods of this instance, and compiling replaces the
      // previous statement. Queries therefore run strictly one after another.
      acc.compile( sqlCmd );
      acc.execute();
      ArrayList<SearchfilterData> tempData = new ArrayList<SearchfilterData>();

      // Columns 0 to 2 are read by position, so every query passed here must select komkeyi,
      // komkavkeyi and komvnrs first and in that order. Any further column is used only for
      // sorting.
      while ( acc.fetch() )
      {
         int key = acc.getLongValue( 0 );
         int kavkey = acc.getLongValue( 1 );
         short version = acc.getShortValue( 2 );

         SearchfilterData data = new SearchfilterData();
         data.setKey( key );
         data.setKavkey( kavkey );
         data.setVersion( 0 );
         data.setVersion( version );
         tempData.add( data );
      }
      return tempData;
   }

   /**
    * Retrieves the where clause for the specified search items.
    * 
    * @param searchItems The search items to use.
    * @return String
    */
   private String getSearchItemsClause( SearchItemData[] searchItems )
   {
      // The database's upper function is passed so the generated conditions use the syntax of the
      // connected database.
      final SqlGenerator sqlGenerator = new SqlGenerator( "kom", tableDefs, acc.getDb().getUpperFunc() );
      for ( int i = 0; i < searchItems.length; i++ )
      {
         sqlGenerator.add( searchItems[ i ] );
      }
      return sqlGenerator.getWhereClause();
   }

   /**
    * Returns all variants of the specified components.
    * 
    * @param cmpKeys The component keys.
    * @return The existing components variants.
    * @throws ComoException
    */
   public SearchfilterData[] getComponentVariants( int[] cmpKeys ) throws ComoException
   {
      // Null or empty input returns an empty array without touching the database.
      if ( cmpKeys == null || cmpKeys.length == 0 )
         return new SearchfilterData[ 0 ];

      // For only one component we can query it directly.
      if ( cmpKeys.length == 1 )
      {
         return fetchKeys( "SELECT komkeyi, komkavkeyi, komvnrs FROM kom WHERE komkeyi = " + cmpKeys[ 0 ] );
      }

      // Analyze the given key set and created the needful 
      // SQL commands.
      final String[] inClauses = SqlTools.getInClauses( cmpKeys );

      // Fetch the keys.
      final List<SearchfilterData> allKeys = new ArrayList<SearchfilterData>();
      // One query runs per IN chunk. The results are appended chunk by chunk, with no sorting or
      // removal of duplicates.
      final String baseCmd = "SELECT komkeyi, komkavkeyi, komvnrs FROM kom WHERE komkeyi IN %IN%";
      for ( int i = 0; i < inClauses.length; i++ )
      {
         final String cmd = StringTools.searchAndReplace( baseCmd, "%IN%", inClauses[ i ] );
         allKeys.addAll( fetchKeysImpl( cmd ) );
      }
      return allKeys.toArray( new SearchfilterData[ allKeys.size() ] );
   }
}
