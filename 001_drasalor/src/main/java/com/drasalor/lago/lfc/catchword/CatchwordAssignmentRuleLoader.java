/*
 * Loads catchword assignment rules from the pru table, where the catchword key is stored as text
 * in prubezc and the rule type in prutyps. The single-key load returns the one matching row or
 * null, and the list load returns every row of the given type whose prubezc is among the given
 * keys.
 */
package com.drasalor.lago.lfc.catchword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.enums.RuleTypeEnum;

import java.util.List;

public class CatchwordAssignmentRuleLoader {
	private static final String IN_CLAUSE_PLCH = "%IN_CLAUSE%";
	private static final String LOAD_SQL_SINGLE = "SELECT %A FROM pru WHERE prubezc = :1 AND prutyps = :2";
	private static final String LOAD_SQL_MULTIPLE = "SELECT %A FROM pru WHERE prutyps = :1 AND (" + IN_CLAUSE_PLCH + ")";
	
	private CatchwordAssignmentRuleLoader() {}
	
	public static PruData load(SQLAccess sqlAcc, int catchwordKey, RuleTypeEnum ruleType) throws ComoException {
		
		// Only the catchword to article assignment rule type passes this guard, so other rule
		// types are rejected before any SQL runs.
		SafeGuard.equal(ruleType.value, RuleTypeEnum.TYPE_CATCHWORD_ARTICLE_ASSIGNMENT.value, "Only catchword to article assignments rules are supported.");
		PruData result = new PruData();
		
		// Compile and execute statement
		sqlAcc.compile(DataHandler.parseSQL(result, LOAD_SQL_SINGLE));

		// bind parameters
		sqlAcc.bind(0, Integer.toString(catchwordKey));
		// The catchword key above is bound as a string because prubezc is a text column holding
		// the key in decimal form.
		sqlAcc.bind(1, ruleType.value);
		sqlAcc.execute();
		
		// When a row is found the select is ended explicitly, since only the first match is read;
		// when none is found the caller gets null instead of an empty record.
		if(DataHandler.fetchRow(result, sqlAcc, null)) {
			sqlAcc.endSelect();
		} else {
			result = null;
		}
		
		return result;
	}
	
	public static List<PruData> load(SQLAccess sqlAcc, List<Integer> catchwordKeys, RuleTypeEnum ruleType) throws ComoException {
		InClauseCreator inClause = new InClauseCreator("prubezc");
		
		for(Integer key : catchwordKeys) {
			// Keys are added as strings so that the clause compares them against the text values
			// in prubezc.
			inClause.addkey(Integer.toString(key));
		}
		
		Query<PruData> query = new Query<PruData>(LOAD_SQL_MULTIPLE.replace(IN_CLAUSE_PLCH, inClause.getClause()),
				PruData.class, sqlAcc);
		// Only the rule type is a bind variable; the key list is written straight into the SQL
		// through the IN clause.
		query.bind(0, ruleType.value);
		return query.list();
	}
}
