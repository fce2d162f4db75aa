package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.GkoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the Z-Order table (GKO) for a given list of components.
 * 
 *
 */
public final class ComponentZOrderLoader {
	
	private final SQLAccess acc;
	
	/**
	 * @param acc
	 *            Database connection
	 */
	public ComponentZOrderLoader(SQLAccess acc) {
		this.acc = acc;
	}
	
	/**
	 * Returns the GKO's for the given components.
	 * 
	 * @param components
	 *            Components to load Z-order for
	 * @return Array of GKO-Data
	 * @throws ComoException Exception if something goes wrong at the database
	 */
	public GkoData[] getZOrder(int[] components) throws ComoException {
		List gkoEntries = new ArrayList();
		
		// The component keys are split into several IN clauses
		String[] inClauses = SqlTools.getInClauses(components);
		
		
		// parseSQL fills %A and %T from GkoData once; the $IN$ marker stays in and is swapped for
		// each chunk's IN list below.
		String baseCmd = DataHandler.parseSQL(new GkoData(), "SELECT %A FROM %T WHERE gkokomkeyi IN $IN$", null, null, false);
		
		// One query runs per chunk, and its rows are appended to one list. The result follows
		// chunk order, then fetch order.
		for (int i = 0; i < inClauses.length; i++) {
			String cmd = StringTools.searchAndReplace(baseCmd, "$IN$", inClauses[i]);
			acc.compile(cmd);
			acc.execute();
			
			while (acc.fetch()) {
				GkoData row = new GkoData();
				
				DataHandler.getRow(row, acc, 0);
				gkoEntries.add(row);
			}
			
			
			
		}
		
		return (GkoData[]) gkoEntries.toArray(new GkoData[gkoEntries.size()]);
	}
	
}
