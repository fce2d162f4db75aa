package com.drasalor.lago.lfc.fileprefetch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.FpjKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Object to load prefetch jobs from the database by different master objects
 * and differnet indices.
 */
final class PrefetchJobMgr
{
  private final SQLAccess acc;
  
  /**
   * Constructor
   * @param rDB
   */
  public PrefetchJobMgr( SQLAccess rDB )
  {
    acc = rDB;
  }
  
  /**
   * Requests the content of the row representing the given id
   * @param rId Prefetch job id whose information is needed
   * @return Null if no data for given key is found. A valid value otherwise.
   * @throws ComoException
   */
  private FpjData fetchFpjRow( final FpjKeyObj rId ) throws ComoException
  {
    // Key 0 stands for no job and is never queried.
    if( rId.getFpjkeyi() == 0 ) return null;
    
    final FpjData fpjRow = new FpjData();
    fpjRow.setFpjkeyi( rId.getFpjkeyi());
    
    boolean found = DataHandler.selRow(fpjRow, acc);
    
    // Null when no row with this key exists.
    return found?fpjRow:null;
  }
 
  /**
   * Returns null both for key 0 and for a key with no row.
   */
  public FpjData getJob( FpjKeyObj rId ) throws ComoException
  {
    if(rId.getFpjkeyi() == 0 ) return null;
    
    return fetchFpjRow( rId );
  }
  
  /**
   * Loads all prefetch jobs of the given master type and master object key,
   * ordered by job key.
   */
  public List<FpjData> getJobs( PrefetchJobMasterType masterType, final int id ) 
      throws ComoException
  {
    
    final List<FpjData> rJobKeys = new ArrayList<FpjData>();
    
    acc.compile( DataHandler.parseSQL(
        new FpjData(),
        "SELECT %A FROM fpj WHERE fpjtyps = :1 AND fpjobjkeyi = :2 ORDER BY fpjkeyi",
        null,
        null,
        false
        ));          

    // Bind indices start at 0, although the SQL names the parameters :1 and :2.
    acc.bind( 0, masterType.value ); // job type
    acc.bind( 1, id               ); // master object key
    acc.execute();
    
    while(acc.fetch())
    {
      final FpjData pRow = new FpjData();
      // A fresh row object is used for each fetch, so the returned rows are independent.
      DataHandler.getRow( pRow, acc, 0 );
      rJobKeys.add( pRow );
    }
    
    return rJobKeys;
  }
  
}
