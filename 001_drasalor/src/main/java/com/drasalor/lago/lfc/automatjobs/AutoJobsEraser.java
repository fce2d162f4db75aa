/*
 * Deletes automate-job rows from the aqu table by key. It splits the keys into IN clauses with
 * SqlTools and runs one DELETE per clause through the shared SQLAccess.
 */
package com.drasalor.lago.lfc.automatjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AquKeyObj;

public class AutoJobsEraser {
	
	private static final SqlTools.IDataDescriptor		AQU_DESC = new SqlTools.DataSetKeyDescriptor(AquKeyObj.class);
	private static final String					SQL_DELETE_AUTOJOBS = "DELETE FROM aqu where aqukeyi IN %IN_CLAUSE_AQU%";
		
	private final SQLAccess	sqlAcc;
	
	
	public AutoJobsEraser(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	
	/**
	 * Returns jobKeys unchanged once every clause has run, or an empty array when jobKeys is null.
	 * A ComoException stops the loop after earlier DELETEs have already executed.
	 */
	public AquKeyObj[] deleteJobs(AquKeyObj[] jobKeys) throws ComoException {
		AquKeyObj[]	retval = new AquKeyObj[0];
		
		if (jobKeys != null) {
			String[] aquInClauses = SqlTools.getInClauses(jobKeys, AQU_DESC); 
			for (int i = 0; i < aquInClauses.length; i++) {
				String cmd = StringTools.searchAndReplace(SQL_DELETE_AUTOJOBS, "%IN_CLAUSE_AQU%", aquInClauses[i]);
				this.sqlAcc.compile(cmd);
				this.sqlAcc.execute();
			}
			retval = jobKeys; 
		}
		return retval;
	}
}
