/*
 * Builds WHERE-clause parts for raster category criteria by handing each accepted criterion to the
 * inherited append with the table info from getRak(). Collection criteria go through whatever
 * their field; of plain criteria only RAK_RAKBEZC is accepted, and others are logged and skipped.
 * An empty list returns at once.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.rastercategory;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.search.EnumTables;

import java.util.List;

public class RasterCategoryWhereClauseGenerator  extends AbstractFilterWhereClauseGenerator {
	private final EnumTables mainTable;
	
	public RasterCategoryWhereClauseGenerator(EnumTables mainTable, AbstractFilterSQLStatement filterSqlStatement) {
		super(filterSqlStatement);
		this.mainTable = mainTable;
	}

    public final void appendWhereClause(List<AbstractFilterCriteria> abstractFilterCriterias) throws ComoException {		
		if (abstractFilterCriterias.isEmpty()) {
			return;
		}
		
		// Criteria are handled in list order, one append per accepted criterion.
		for (AbstractFilterCriteria abstractFilterCriteria : abstractFilterCriterias) {
			// Checked first so a collection criterion is appended whole without looking at its
			// field; a plain criterion with a null field would make the switch throw
			// NullPointerException.
			if (abstractFilterCriteria instanceof CriteriaCollectionFilterCriteria) {
				append(getRak(), abstractFilterCriteria);
				continue;
			}
			
			switch (abstractFilterCriteria.getField()) {
				case RAK_RAKBEZC:{
					append(getRak(), abstractFilterCriteria);	
				} break;
				
				// The field is logged and the loop continues, so an unsupported criterion silently
				// leaves no condition and no ComoException is raised.
				default:
					String message = "Not supported field in criteria: " + abstractFilterCriteria.getField();
					Logger.SERVER.error(message);
			}
			
			
		}
	}
}
