package com.drasalor.lago.lfc.element.group;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * Class for product groups removal
 * 
 */
public class EleGroupRemover {
  private SQLAccess sqlAcc;

	/**
	 * Creates instance
	 * @param sqlAcc SQL access
	 */
	public EleGroupRemover(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;      
	}

    /**
     * Deletes the given product group
     * @param ppzKey Product group key
     * @throws ComoException
     */
  public void delete(PpzKeyObj ppzKey)throws ComoException{
    // A null key is rejected before any database access.
    SafeGuard.notNull(ppzKey, "The product group key is missing");
      DataHandler.delRow(ppzKey, sqlAcc);
  }
  
  /**
   * Deletes the given product group in all variants,
   * @param ppzKey Product group key
   * @throws ComoException
   */
public void deleteInAllVariants(PpzKeyObj ppzKey)throws ComoException{
	
  	String SQLCmd = null;
  	
  	// There is no variant condition, so the sub product is removed from the master in every
  	// variant.
  	SQLCmd = "DELETE FROM ppz WHERE ppzprokeyi = :1 AND ppzsubkeyi = :2";
  	
  	sqlAcc.compile(SQLCmd);
    sqlAcc.bind(0,ppzKey.getPpzprokeyi());
    sqlAcc.bind(1,ppzKey.getPpzsubkeyi());
    // No transaction is begun or committed here; that is left to the caller.
    sqlAcc.execute();
}

/**
 * Deletes all product group items of the given master product.
 * @param proKey Master product key
 * @throws ComoException
 */
public void deleteAll(ProKeyObj proKey)throws ComoException{
    String command;
    // Removes every entry of the master in this one variant; entries in other variants remain.
    command = "DELETE FROM ppz WHERE ppzprokeyi = :1 AND ppzkavkeyi = :2";

    sqlAcc.compile(command);
    sqlAcc.bind(0,proKey.getProkeyi());
    sqlAcc.bind(1,proKey.getProkavkeyi());
    sqlAcc.execute();
}
}
