/*
 * Builds WHERE-clause parts for property criteria, passing every accepted criterion to the
 * inherited append with the table info given to the constructor. A collection criterion is passed
 * through only when its field is null. Otherwise only AFL_AFLFLD is accepted, and any other field
 * is logged and skipped.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.property;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;

import java.util.List;

public class PropertyWhereClauseGenerator extends AbstractFilterWhereClauseGenerator {
	/**
	 * Table info used for every append; it is read only through getAfl, so a subclass overriding
	 * getAfl changes the table appendWhereClause uses.
	 */
	private final TableInfo afl;
	
	public PropertyWhereClauseGenerator(AbstractFilterSQLStatement filterSqlStatement, TableInfo afl) {
		super(filterSqlStatement);
		this.afl = afl;
	}
	
	protected TableInfo getAfl() {
		return afl;
	}


    public final void appendWhereClause(List<AbstractFilterCriteria> abstractFilterCriterias) throws ComoException {		
		if (abstractFilterCriterias.isEmpty()) {
			return;
		}
		
		for (AbstractFilterCriteria abstractFilterCriteria : abstractFilterCriterias) {
			// Both conditions must hold: a collection criterion that carries a field goes through
			// the switch instead, and is appended only if that field is AFL_AFLFLD.
			if (abstractFilterCriteria.getField() == null && abstractFilterCriteria instanceof CriteriaCollectionFilterCriteria) {
				append(getAfl(), abstractFilterCriteria);
				continue;
			}
			
			// A non-collection criterion with a null field reaches this switch, and switching on a
			// null enum throws NullPointerException.
			switch (abstractFilterCriteria.getField()) {
				case AFL_AFLFLD:{
					append(getAfl(), abstractFilterCriteria);	
				} break;
	
				// Unsupported fields are logged and dropped without an exception, so the clause is
				// built from the remaining criteria.
				default:
					String message = "Not supported field in criteria: " + abstractFilterCriteria.getField();
					Logger.SERVER.error(message);
			}
			
			
		}
	}
}
