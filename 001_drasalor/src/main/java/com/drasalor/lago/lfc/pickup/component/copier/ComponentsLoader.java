/*
 * Fills a Components registry with component rows read from the database through SQLAccess and the
 * DataHandler helpers. One overload loads every component of the target and source elements named
 * in a SourceElements mapping, one reloads a single component by its key, and a third returns the
 * components of a set of element keys as a collection. The registry overloads rely on
 * Components.addComponent to drop keys that have already been loaded.
 */
package com.drasalor.lago.lfc.pickup.component.copier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collection;
import java.util.List;

public final class ComponentsLoader
{
  private ComponentsLoader()
  {
  }
  
  
  /**
   * Gathers the keys of each target element and of all its source elements into one array via
   * addUni, skipping targets that are null and targets without a source list.
   */
  private static int[] getElementKeys( SourceElements elements )
  {
    IntArray result = new IntArray();
    for ( int i=0; i<elements.size(); i++ )
    {
      ProKeyObj targetKey = elements.getTargetElement( i );
      if ( targetKey == null )
        continue;
      result.addUni( targetKey.getProkeyi() );
      List<ProKeyObj> sourceKeys = elements.getSourceElements( targetKey );
      if ( sourceKeys == null )
        continue;
      for ( int j=0; j<sourceKeys.size(); j++ )
        result.addUni( sourceKeys.get( j ).getProkeyi() );
    }
    return result.getArray();
  }
  
  
  public static void load( SQLAccess acc, SourceElements elements, Components components, int[] componentFields ) throws ComoException
  {
    KomData komData = new KomData();
    // The SQL template keeps a $IN$ placeholder. The element keys may be split into several IN
    // clauses, and the template is completed and executed once per clause.
    String baseCmd = DataHandler.parseSQL( komData, "SELECT %A FROM %T WHERE komprokeyi IN $IN$", componentFields, null, false );
    String[] inClauses = SqlTools.getInClauses( getElementKeys( elements ) );
    for ( int i=0; i<inClauses.length; i++ )
    {
      String cmd = StringTools.searchAndReplace( baseCmd, "$IN$", inClauses[ i ] );
      acc.compile( cmd );
      acc.execute();
      boolean gotData = true;
      while ( gotData )
      {
        // A fresh KomData is needed for every row because addComponent stores the instance itself.
        // Reusing one object would make all entries share the values of the last row.
        KomData curRow = new KomData();
        // Rows are read until fetchRow reports no more data, and the false result ends the loop
        // without adding anything.
        gotData = DataHandler.fetchRow( curRow, acc, componentFields );
        if ( gotData )
          components.addComponent( curRow );
      }
    }
  }


  public static boolean load( SQLAccess acc, KomKeyObj componentKey, Components components, int[] componentFields ) throws ComoException
  {
    KomData komData = new KomData();
    // Only the component number and the variant key are set before selRow, so those two fields
    // identify the single row to read.
    komData.setKomkeyi( componentKey.getKomkeyi() );
    komData.setKomkavkeyi( componentKey.getKomkavkeyi() );
    boolean gotData = DataHandler.selRow( komData, acc );
    if ( gotData )
      components.addComponent( komData );
    return gotData;
  }

  
  /**
   * Loads all komponents for the given set of element keys
   * @param elementBaseKeys list of base keys of required elements
   * @param sqlAcc SQL access to process related database
   * @return collection of komponents which are related to the given elements
   * @throws ComoException
   */
  public static Collection<KomData> load( Collection<Integer> elementBaseKeys, SQLAccess sqlAcc ) throws ComoException
  {
    InClauseCreator inClause = new InClauseCreator( "komprokeyi" );
    for ( Integer proBaseKey : elementBaseKeys )
    {
      inClause.addkey( proBaseKey.intValue() );
    }
    // The condition selects every component whose komprokeyi matches one of the given keys, and
    // all selected columns are read into KomData.
    Query<KomData> query = new Query<KomData>( "SELECT %A FROM %T WHERE " + inClause.getClause() , KomData.class , sqlAcc );
    return query.list();
  }
  
}
