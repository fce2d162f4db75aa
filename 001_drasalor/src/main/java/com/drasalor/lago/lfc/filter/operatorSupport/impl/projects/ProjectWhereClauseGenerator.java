/*
 * Builds where-clause conditions for project searches, choosing target columns by the main table
 * fixed at construction. appendWhereClause routes each criterion to the kat, kvt or kav table by
 * its field, and rewrites a KTY_KTYKEY value into embedded SQL on the main table's type-key
 * column. The two deprecated methods add rights restrictions: type keys become an IN clause, and
 * cluster keys become OR groups of existence criteria. For bld, both kinds become OR groups
 * appended with the outer-join flag temporarily forced on. Unsupported fields and tables are
 * logged rather than thrown.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.projects;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.BindOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.AbstractValueFilterCriteria;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

public class ProjectWhereClauseGenerator extends
		AbstractFilterWhereClauseGenerator
{
    /**
     * Decides which table and type-key column the KTY_KTYKEY and rights conditions target.
     */
    private final EnumTables mainTable;
    /**
	 * class to generate a where clause for projects.<BR>
	 * take the main table, based on this generate search for rights, if needed
	 */
	public ProjectWhereClauseGenerator (final EnumTables mainTable,
			final AbstractFilterSQLStatement filterSqlStatement )
	{
		super(filterSqlStatement);
        this.mainTable = mainTable;
	}

    /**
     * Type keys and cluster keys are handled independently; a null type-key array, or a null or
     * empty cluster array, adds nothing for that part.
     */
    @Deprecated
    public final void appendRightsClause(final KtyKeyObj[] ktykeys,final CltKeyObj[] clukeys,final BtyKeyObj[] btyKeyObjs)
            throws ComoException {
        String fieldName;
        if (null != ktykeys) {
            TableInfo tableInfo;
            // Picks the main table's type-key column: pro, dok, kav and kat all share kat's
            // katktykeyi, and any table not listed falls back to the kty table's ktykeyi.
            switch (mainTable) {
                case art:
                    tableInfo=getArt();
                    fieldName = "artktykeyi";
                    break;
                case pro:
                case dok:
                case kav:
                case kat:
                    tableInfo=getKat();
                    fieldName = "katktykeyi";
                    break;
                case kvt:
                    tableInfo=getKvt();
                    fieldName = "kvtktykeyi";
                    break;
                // bld leaves fieldName null so the IN clause below is skipped, and ktykeys
                // themselves are never used here. Only when building type keys are given does it
                // append an OR group; with btyKeyObjs null, bld gets no type condition.
                case bld:
                    tableInfo = null;
                    fieldName = null;
                    if (null != btyKeyObjs) {
                        // The outer-join flag is saved, forced true while the OR group is
                        // appended, and restored afterwards so later conditions see the caller's
                        // setting.
                        final boolean lastOuterJoinForWhereClause = outerJoinForWhereClause;
                        outerJoinForWhereClause = true;
                        List<Integer> btys = new ArrayList<>();
                        List<AbstractFilterCriteria> filterCriterias = new ArrayList<>();
                        for (BtyKeyObj btyKey : btyKeyObjs) {
                            btys.add(btyKey.getBtykeyi());
                        }
                        // E.g. building type keys 3 and 7 give an integer collection criterion on
                        // BLD_BTYKEY holding 3 and 7, ORed with the BLD_KTYKEY existence
                        // criterion.
                        filterCriterias.add(FilterCriteriaFactory.getIntegerCollectionCriteria(EnumFields.BLD_BTYKEY, false, btys));
                        filterCriterias.add(FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.BLD_KTYKEY, false, false));
                        append(FilterCriteriaFactory.bindCriterias(filterCriterias, BindOperator.OR));
                        outerJoinForWhereClause = lastOuterJoinForWhereClause;

                    }
                    break;
                default:
                    tableInfo = getKty();
                    fieldName = "ktykeyi";
                    break;
            }
            if (null!=fieldName) {
                // Collects every type key into an IN-style clause on the alias-qualified column,
                // then wraps it as embedded SQL under the enum looked up by the bare column name.
                InClauseCreator gen = new InClauseCreator(tableInfo.tableAlias + "." + fieldName);
                for (int i = 0; i < ktykeys.length; i++)
                    gen.addkey(ktykeys[i].getKtykeyi());
                append(tableInfo,
                        FilterCriteriaFactory.getEmbeddedSQLCriteria(EnumFields.getEnumByDbFieldName(fieldName), gen.getClause()));
            }
        }
        if (null != clukeys && 0 < clukeys.length) {
            switch (mainTable) {
                case art:
                case pro:
                case dok:
                case kav:
                case kat:
                case kvt:
                    // All these tables use the article cluster clause, which filters on
                    // KVT_KVTCLUKEY whatever the main table is.
                    appendArticleClusterClause(clukeys);
                    break;
                // Same save, force and restore of the outer-join flag: one existence criterion on
                // BLD_CLUKEY per cluster key plus a keyless one, all ORed.
                case bld:
                    final boolean lastOuterJoinForWhereClause = this.outerJoinForWhereClause;
                    this.outerJoinForWhereClause = true;
                    List<AbstractFilterCriteria> filterCriterias = new ArrayList<>();
                    for (CltKeyObj cltKey : clukeys)
                        filterCriterias.add(FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.BLD_CLUKEY, false, false,
                                cltKey.getCltkeyi()));
                    filterCriterias.add(FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.BLD_CLUKEY, false, false));
                    append(FilterCriteriaFactory.bindCriterias(filterCriterias, BindOperator.OR));
                    this.outerJoinForWhereClause = lastOuterJoinForWhereClause;

                    break;
                default:
                    Logger.SERVER.error("cluster rights clause not added. Not supported on table " + mainTable.tablename);
                    break;

            }

        }

    }

    /**
     * For cluster keys 5 and 9 this appends one OR group of three existence criteria on
     * KVT_KVTCLUKEY: with key 5, with key 9, and without a key. An empty array still appends the
     * keyless criterion alone.
     */
    @Deprecated
    public void appendArticleClusterClause(final CltKeyObj[] clukeys) throws ComoException
    {
        CltKeyObj cltKey;
        if (null != clukeys) {
            List<AbstractFilterCriteria> filterCriterias = new ArrayList<>();
            for (CltKeyObj value : clukeys) {
                cltKey = value;
                filterCriterias.add(FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.KVT_KVTCLUKEY, false, false, cltKey.getCltkeyi()));
            }
            filterCriterias.add(FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.KVT_KVTCLUKEY, false, false));
            append(FilterCriteriaFactory.bindCriterias(filterCriterias, BindOperator.OR));
        }


    }

	/**
	 * Routes each criterion to the table that holds its field. Any collection criterion, whatever
	 * its field, is applied to the kat table.
	 */
	public final void appendWhereClause( final List<AbstractFilterCriteria> list )
	throws ComoException
	{
		if (list.isEmpty())
			return;

		for ( final AbstractFilterCriteria filterCriteria : list )
		{
			if (filterCriteria instanceof CriteriaCollectionFilterCriteria ) {

				append(getKat(),filterCriteria);
				continue;
			}
			// Non-collection criteria must have a field here, since switching on a null enum
			// throws NullPointerException.
			switch ( filterCriteria.getField() )
			{

				// The value is written into the SQL rather than bound: with main table kat, alias
				// k and value 42 the fragment is k.katktykeyi=42. The cast requires a value
				// criterion for this field.
				case KTY_KTYKEY:
                {
                        AbstractValueFilterCriteria<?> valueFilterCriteria=(AbstractValueFilterCriteria<?>)filterCriteria;
                        TableInfo tableInfo;
                        String fieldName;
                        switch (mainTable) {
                            case art:
                                tableInfo=getArt();
                                fieldName = tableInfo.tableAlias+".artktykeyi";
                                break;
                            case pro:
                            case dok:
                            case kav:
                            case kat:
                                tableInfo=getKat();
                                fieldName = tableInfo.tableAlias+".katktykeyi";
                                break;
                            case kvt:
                                tableInfo=getKvt();
                                fieldName = tableInfo.tableAlias+".kvtktykeyi";
                                break;
                            // Other main tables get the unqualified column ktykeyi and a null
                            // table info.
                            default:
                                tableInfo = null;
                                fieldName = "ktykeyi";
                                break;
                        }
                        //TODO refactor hier schl√ºsselfelder
                        append(tableInfo,FilterCriteriaFactory.
	                        	getEmbeddedSQLCriteria(filterCriteria.getField(),
	                        			fieldName + "=" + valueFilterCriteria.getValue()));
		        }
			    break;
				// kvt key fields go to the kvt table, and the kat and kav fields below go to their
				// own tables, unchanged.
				case KVT_KVTKEY:
				case KVT_KVTCLUKEY:
					append(getKvt(),filterCriteria);
					break;

				case KAT_KATKEY:
				case KAT_KATCLUKEY:
				case KAT_KATSAIKEY:
				case KAT_STATE:
				case KAT_KATBEZ:
				case KAT_KATPF1:
				case KAT_KATPF2:
				case KAT_KATPF3:
				case KAT_KATPF4:
				case KAT_KATPF5:
				case KAT_KATPF6:
				case KAT_KATPF7:
				case KAT_KATPF8:
				case KAT_KATPF9:
				case KAT_KATPF10:
				case KAT_VALID_FROM:
				case KAT_VALID_TO:
					append(getKat(),filterCriteria);
					break;

				case KAV_KAVKEY:
				case KAV_KAVVF1:
				case KAV_KAVVF2:
				case KAV_KAVVF3:
				case KAV_KAVVF4:
				case KAV_KAVVF5:
				case KAV_KAVVF6:
				case KAV_KAVVF7:
				case KAV_KAVVF8:
				case KAV_KAVVF9:
				case KAV_KAVVF10:
					append(getKav(),filterCriteria);
					break;

				// Unsupported fields are logged and skipped, so the rest of the list is still
				// appended.
				default:
					final String message = "Not supported field in criteria: "
							+ filterCriteria.getField();
					Logger.SERVER.error(message);
					break;
			}
		}
	}
}
