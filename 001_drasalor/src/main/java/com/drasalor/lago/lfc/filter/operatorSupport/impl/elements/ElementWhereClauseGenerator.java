/*
 * Turns element-level filter criteria into where conditions on the element statement. Each
 * criterion is routed by its field to the table it constrains: pro for the element columns, prowob
 * for the abp, sta and zpl keys, and prosta for the status name. Tables come from the inherited
 * getPro, getProWob and getProSta.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;

import java.util.List;

/**
 * generate whereclause.
 */
public class ElementWhereClauseGenerator extends AbstractFilterWhereClauseGenerator {

	public ElementWhereClauseGenerator(AbstractFilterSQLStatement filterSqlStatement) {
		super(filterSqlStatement);
	}

	/**
	 * appends the where clause.
	 *
	 * @param list the used filter criterias.
	 * @throws ComoException thrown in case of an error.
	 */
	public final void appendWhereClause(List<AbstractFilterCriteria> list) throws ComoException {
		if (list.isEmpty()) { return; }

		for (AbstractFilterCriteria filterCriteria : list) {
			// complex case: multiple facets, criteria has no field
			if(filterCriteria.getField() == null && filterCriteria instanceof CriteriaCollectionFilterCriteria ) {
				// A collection criterion carries no single field, so it is attached to pro as a
				// whole. This check must come before the switch, because switching on a null field
				// would throw NullPointerException.
				append(getPro(), filterCriteria);
				continue;
			}
			
			// homogenous criteria
			switch (filterCriteria.getField()) {
				case PRO_PROKEY:
				case PRO_PROKAVKEY:
				case PRO_PROPTY:
				case PRO_PROSNE:
				case PRO_PROSNL:
				case PRO_PRODEL:
				case PRO_PROINAC:
				case PRO_PROBEZ:
				case PRO_PROINFO:
				case PRO_PROVF1:
				case PRO_PROVF2:
				case PRO_PROVF3:
				case PRO_PROVF4:
				case PRO_PROVF5:
				case PRO_PROVF6:
				case PRO_PROVF7:
				case PRO_PROVF8:
				case PRO_PROVF9:
				case PRO_PROVF10:
				case PRO_valid_From:
				case PRO_valid_To:
				case PRO_PROETYKEY:
				case PRO_PRORFN:
				case PRO_PRORFG:
				{
					append(getPro(), filterCriteria);
					break;
				}
				case PRO_PROPNR: {
					TableInfo tableInfo = getPro();
					append(tableInfo, filterCriteria);
					break;
				}
				case ABPKEY_FOR_PRO:
				case STAKEY_FOR_PRO:
				case ZPLKEY_FOR_PRO: {
					// The abp, sta and zpl keys are conditions on prowob rows, which the statement
					// joins to pro.
					append(getProWob(), filterCriteria);
					break;
				}
				case STABEZC_FOR_PRO: {
					append(getProSta(), filterCriteria);
					break;
				}
				
				// An unknown field is only logged and not thrown, so that criterion adds no
				// condition while the rest of the clause is still built.
				default: {
					String message = "Not supported field in criteria: " + filterCriteria.getField();
					Logger.SERVER.error(message);
				}
			}
		}
	}

}
