package com.drasalor.lago.lfc.element.group;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.PpzKeyObj;

import java.util.ArrayList;

/**
 * Class for creation of product groups
 *
 */
public class EleGroupCreator {

  private SQLAccess sqlAcc;

	/**
	 * Creates instance
	 * @param sqlAcc SQL access
	 */
	public EleGroupCreator(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Detects the position number following the highest used position number
	 * of the given master product
   * @param ppzProKey Master product key
   * @param ppzKavKey Master variant key
   * @return Highest used position number plus one, 0 if none is used
   */
  private short getFirstFreePosNumber(long ppzProKey, long ppzKavKey)throws ComoException{
    // Stays 0 when there is no row or MAX is NULL, i.e. the master variant has no entries yet.
    short maxNumber = 0;
    String cmd = null;
    cmd = "SELECT MAX(ppzeidi) FROM ppz WHERE";
    cmd += " ppzprokeyi = :1 AND ppzkavkeyi = :2";
    sqlAcc.compile(cmd);
    sqlAcc.bind(0,ppzProKey);
    sqlAcc.bind(1,ppzKavKey);
    sqlAcc.execute();
    if(sqlAcc.fetch()){
    if(!sqlAcc.isNull(0)){
      // Next free number is the maximum plus one: a highest number of 4 gives 5.
      maxNumber = (short) sqlAcc.getLongValue(0);
      maxNumber++;
    }
    }
    sqlAcc.endSelect();
    return maxNumber;
  }

  /**
   * Adds the given product group
   * @param ppzData Product group data
   * @param detectPositionNumber True if position number should be calculated in method
   * else not
   * @return Key of the added product group, null otherwise
   * @throws ComoException
   */
  public PpzKeyObj addPpz( PpzData ppzData, boolean detectPositionNumber) throws ComoException {
    // ppzData is only read; the position number is set on tempPpzData.
    SafeGuard.notNull(ppzData, "Ppz data is missing");

    PpzKeyObj newKey = null;
    PpzData tempPpzData = new PpzData(ppzData);

    // get new position number
    if(detectPositionNumber){
    	tempPpzData.setPpzeidi(getFirstFreePosNumber(
    			tempPpzData.getPpzprokeyi(), tempPpzData.getPpzkavkeyi()));
    }

    // try to add new record
    try{ // try to add new record to database
    DataHandler.insRow(tempPpzData,sqlAcc, true);
    }catch(ComoException e){
    	// An existing entry (uniqueness violation) is not an error here; null is returned instead.
    	// Any other failure propagates.
    	if(!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)){
	        throw e;
      }
    	tempPpzData = null;
    }
    if(tempPpzData != null){
      newKey = tempPpzData.createKeyObj();
    }
    return newKey;
  }

  /**
	 * Adds given product groups to the given master product.
	 *
	 * @param ppzDatas Array of product group data
	 * @param detectPositionNumber
	 *            True if position numbers should be calculated else not
	 * @return Array of product group keys, empty array otherwise
	 * @throws ComoException
	 *             In cases of an database exception.
	 */
  
  public PpzKeyObj[] addPpzs(PpzData[] ppzDatas,boolean detectPositionNumber) throws ComoException {

    // A null array is rejected; an empty array gives an empty result.
    SafeGuard.notNull(ppzDatas,"Ppz data are missing");
    
    ArrayList<PpzKeyObj> newKeys = new ArrayList<PpzKeyObj>();
    PpzKeyObj newKey = null;
    for (int i=0; i < ppzDatas.length; i++){
      // Entries that already exist give null and are left out, so the result can be shorter than
      // ppzDatas and indexes need not match.
      newKey = addPpz(ppzDatas[i],detectPositionNumber);
      if(newKey != null){
        newKeys.add(newKey);
      }
    }
    return newKeys.toArray(new PpzKeyObj[newKeys.size()]);
  }
  
  /**
   * Adds ppzData once for each variant in kavs and returns one key per variant in kavs order. Null
   * or empty kavs give an empty array without any database access.
   */
  public PpzKeyObj[] addPpzsInVariants(PpzData ppzData, int[] kavs, 
		  							   boolean detectPositionNumber) throws ComoException 
  {
  		SafeGuard.notNull(ppzData, "Ppz data is missing");
  		
  		if(kavs == null || kavs.length==0) return new PpzKeyObj[0];
  		
  		PpzKeyObj[] newKeys = new PpzKeyObj[kavs.length];
  		PpzData tempPpzData = new PpzData(ppzData);
  		int posNumber = 0;
  		for (int i=0; i < kavs.length; i++) 
  		{
  			tempPpzData.setPpzkavkeyi(kavs[i]);
  			// The free position is detected for the first variant only and reused for all others,
  			// so every variant gets the same position number.
  			if(i==0 && detectPositionNumber){
  				posNumber = getFirstFreePosNumber(tempPpzData.getPpzprokeyi(), tempPpzData.getPpzkavkeyi());
  			}
  			if(detectPositionNumber){
  				tempPpzData.setPpzeidi(posNumber);
  			}
  			try{ // try to add new product group item to database
	    	  DataHandler.insRow(tempPpzData, sqlAcc, true);
  			}catch(ComoException e){
    			// Unlike addPpz, an existing entry still gets its key in the result, so the array
    			// always has kavs.length entries.
    			if(!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)){
    				throw e;
    			}
  			} 	
  			newKeys[i] = tempPpzData.createKeyObj();
  		}
  	    return newKeys;
  }

}
