package com.drasalor.lago.lfc.pru_rules;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PruKeyObj;

public class RuleEraser {
	private SQLAccess sqlAcc;

	public RuleEraser(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Deletes the rule specified by the given PruKey object in the database.
	 * 
	 * @param pruKey the key of the rule that shall be erased
	 * @throws ComoException if a database operation fails
	 */
	public void eraseRule(PruKeyObj pruKey) throws ComoException {
		// The roz rows referring to the rule are deleted before the pru row, so no roz row is left
		// pointing at a removed rule. Neither statement commits.
		final String command = "DELETE FROM roz WHERE rozprukeyi = :1";
		sqlAcc.compile(command);
		sqlAcc.bind(0, pruKey.getPrukeyi());
		sqlAcc.execute();
		
		final String command2 = "DELETE FROM pru WHERE prukeyi = :1";
		sqlAcc.compile(command2);
		sqlAcc.bind(0, pruKey.getPrukeyi());
		sqlAcc.execute();
	}
}
