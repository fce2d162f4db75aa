/*
 * Turns a list of filter criteria into where-clause conditions on the one table passed in as pfl,
 * handing each criterion to the inherited append(TableInfo, criteria). A collection criterion with
 * no field goes straight to that table, and PFL_PFLFLDC is the only other field accepted. Any
 * other field is logged as an error and skipped, so the clause is simply built without it.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.eleproperty;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;

import java.util.List;

public class ArtPropertyWhereClauseGenerator extends AbstractFilterWhereClauseGenerator
{

    protected TableInfo getPfl() {
        return pfl;
    }

    // ---------------------------------------------------------------
	// members
	// ---------------------------------------------------------------

	private final TableInfo pfl;

    // ---------------------------------------------------------------
	// constructors
	// ---------------------------------------------------------------

	public ArtPropertyWhereClauseGenerator(
			final AbstractFilterSQLStatement filterSqlStatement, TableInfo pfl)
	{
		super(filterSqlStatement);
        this.pfl = pfl;
	}

	// ---------------------------------------------------------------
	// methods
	// ---------------------------------------------------------------

	public final void appendWhereClause( final List<AbstractFilterCriteria> list ) throws ComoException
	{
		if (list.isEmpty())
			return;

		for ( final AbstractFilterCriteria filterCriteria : list )
		{
			// The null check has to come first: a criterion that is not a collection must carry a
			// field, because switching on a null enum throws NullPointerException.
			if (filterCriteria.getField()==null && filterCriteria instanceof CriteriaCollectionFilterCriteria)
			{
				append(getPfl(),filterCriteria);
				continue;
			}
			switch ( filterCriteria.getField() )
			{

				case PFL_PFLFLDC:
                    append(getPfl(),filterCriteria);
                    break;
				// Unsupported fields are not thrown as ComoException; the criterion is dropped
				// after logging.
				default:
					final String message = "Not supported field in criteria: "
							+ filterCriteria.getField();
					Logger.SERVER.error(message);
					break;
			}
		}
	}
}
