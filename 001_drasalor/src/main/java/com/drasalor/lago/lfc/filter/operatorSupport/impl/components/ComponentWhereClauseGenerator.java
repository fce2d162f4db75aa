/*
 * Adds kom-table conditions to a statement for component criteria. Field-less criteria collections
 * and criteria on five kom fields are passed to append with the kom table. Any other field is
 * logged as an error and skipped.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;

import java.util.List;

public class ComponentWhereClauseGenerator extends AbstractFilterWhereClauseGenerator {

    public ComponentWhereClauseGenerator(AbstractFilterSQLStatement filterSqlStatement) {
		super(filterSqlStatement);
	}

	public final void appendWhereClause(List<AbstractFilterCriteria> list) throws ComoException {
        if (list.isEmpty()) {
            return;
        }
        for (AbstractFilterCriteria filterCriteria : list) {
            // Field-less collections must be handled before the switch, because switching on a
            // null enum throws NullPointerException; a field-less criterion that is not a
            // collection still reaches that switch.
            if(filterCriteria.getField() == null && filterCriteria instanceof CriteriaCollectionFilterCriteria) {
                append(getKom(), filterCriteria);
                continue;
            }
            switch (filterCriteria.getField()) {
                case KOM_KOMKEYI:
                case KOM_KOMBEZC:
                case KOM_KOMINAC:
                case KOM_KOMKYPKEYI:
                case KOM_KOMRAKKEYI:
                    append(getKom(), filterCriteria);
                    break;
                // An unsupported field does not throw: the statement is built without that
                // condition, so it matches more rows.
                default:
                	String message = "Not supported field in criteria: " + filterCriteria.getField();
                	Logger.SERVER.error(message);
            }
        }
    }
}
