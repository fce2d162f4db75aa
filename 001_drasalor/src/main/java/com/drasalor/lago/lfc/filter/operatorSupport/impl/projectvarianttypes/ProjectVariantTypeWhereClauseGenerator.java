/*
 * Turns a list of filter criteria into WHERE-clause parts by passing each accepted criterion to
 * the inherited append together with the table info from getKvt(). Collection criteria are handed
 * on whole whatever their field; plain criteria are accepted only for the three KVT fields, and
 * any other field is logged and skipped. An empty list adds nothing.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.projectvarianttypes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.search.EnumTables;

import java.util.List;

public class ProjectVariantTypeWhereClauseGenerator  extends AbstractFilterWhereClauseGenerator {
	private final EnumTables mainTable;
	
	public ProjectVariantTypeWhereClauseGenerator(EnumTables mainTable, AbstractFilterSQLStatement filterSqlStatement) {
		super(filterSqlStatement);
		this.mainTable = mainTable;
	}

    /**
     * Criteria are appended one by one in list order; a null list throws NullPointerException at
     * isEmpty, and the early return means an empty list never reaches append.
     */
    public final void appendWhereClause(List<AbstractFilterCriteria> abstractFilterCriterias) throws ComoException {		
		if (abstractFilterCriterias.isEmpty()) {
			return;
		}
		
		for (AbstractFilterCriteria abstractFilterCriteria : abstractFilterCriterias) {
			// Tested before the switch so a collection criterion never needs a supported field; a
			// criterion with a null field that is not a collection would make the switch throw
			// NullPointerException.
			if (abstractFilterCriteria instanceof CriteriaCollectionFilterCriteria) {
				append(getKvt(), abstractFilterCriteria);
				continue;
			}
			
			switch (abstractFilterCriteria.getField()) {
				case KVT_KVTKEY:
				case KVT_KVTINAC:
				case KVT_KVTBEZ:{
					append(getKvt(), abstractFilterCriteria);	
				} break;
				
				// An unsupported field is only logged: the loop goes on, no ComoException is
				// raised, and that criterion is missing from the clause.
				default:
					String message = "Not supported field in criteria: " + abstractFilterCriteria.getField();
					Logger.SERVER.error(message);
			}
		}
	}
}
