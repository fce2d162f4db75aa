/*
 * Builds the SQL WHERE conditions for media (bld) searches. Search criteria are grouped by field,
 * and each group goes to an inherited helper that adds the condition for the table found by the
 * getTableInfo lookups. appendWhereClause first turns the ignore-case and escape options into the
 * inherited flags_stringvalue bit set, which the metadata value clause passes on explicitly.
 * Keyword and metadata fields become EXISTS subqueries on sbz and mmd. Metadata column tests are
 * rendered by a second WhereClauseGenerator bound to a private statement that knows only the bld
 * and mmd tables.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.AbstractFilterSQLStatement.TableInfo;
import com.drasalor.lago.lfc.indexing.search.IndexedSearchSQLGenerator;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchTokenizerFactory;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/** 
  * class for dynamic where clause generation
  *
  */
class MediaWhereClauseGenerator extends AbstractFilterWhereClauseGenerator
{
    /**
     * Used only for the mmdtagc and mmdvalc tests inside the metadata EXISTS subquery, so those
     * clauses are generated against the bld/mmd table pair rather than the tables of the outer
     * statement.
     */
    private final WhereClauseGenerator mmdWhereClauseGenerator;
 
	MediaWhereClauseGenerator(AbstractFilterSQLStatement filterSqlStatement)
    {
		super(filterSqlStatement);
        // Copies the dialect flag and the upper function from the outer statement, so nested
        // metadata clauses use the same SQL flavor as the surrounding query.
        MmdExistsClauseSQLStatement mmdStm = new MmdExistsClauseSQLStatement(filterSqlStatement.isOracle, filterSqlStatement.upperFunc);
        mmdWhereClauseGenerator = new WhereClauseGenerator(mmdStm, filterSqlStatement.upperFunc);
    }
	
    /**
     * Each of these getters resolves a table through the inherited getTableInfo lookup by table
     * name; bid and bld take the name from the dataset's TABLEINFO, and the others use literal
     * names.
     */
    protected TableInfo getBid() throws ComoException
    {
    	return getTableInfo(BidData.TABLEINFO.getTable());
    }
    
    protected TableInfo getBld() throws ComoException
    {
    	return getTableInfo(BldData.TABLEINFO.getTable());
    }
    
    protected TableInfo getBldCluOcz() throws ComoException
    {
    	return getTableInfo("bldcltocz");
    }
    
    protected TableInfo getBldWob() throws ComoException
    {
    	return getTableInfo("bldwob");
    }
    
    protected TableInfo getBldSta() throws ComoException
    {
    	return getTableInfo("bldsta");
    }
    
    protected TableInfo getMmd() throws ComoException
    {
    	return getTableInfo("mmd");
    }
    
    protected TableInfo getPoo() throws ComoException
    {
    	return getTableInfo("poo");
    }
    
    protected TableInfo getBvw() throws ComoException
    {
    	return getTableInfo("bvw");
    }
	
	/**
	 * Limits the result to the given picture keys with an IN clause on bldkeyi against the bld
	 * table; a null list adds no condition.
	 */
	public final void appendBldkeysClause(final List<BldKeyObj> bldkeys) throws ComoException
    {
        if (null != bldkeys)
        {
            final TableInfo tableInfo = getBld();
            
            InClauseCreator gen = new InClauseCreator(true, "bldkeyi");

            for (int i=0; i<bldkeys.size(); i++)
            {
                gen.addkey( bldkeys.get(i).getBldkeyi() );
            }
            super.appendWhereClause(tableInfo, gen.getClause());
        }
    }

	public final void appendWhereClause(boolean ignorecase, boolean escapeUnderscore, boolean escapePercentSign, final List<SearchCriteria> criterias) throws ComoException
    {
        // The flags are rebuilt from zero on every call, before the empty check, so options from
        // an earlier call never carry over. For example, ignorecase plus escapeUnderscore without
        // escapePercentSign gives 1 | 2 = 3.
        flags_stringvalue = 0;
        if (escapeUnderscore)
            flags_stringvalue |= 2;
        if (escapePercentSign)
            flags_stringvalue |= 8;
        if (ignorecase)
            flags_stringvalue |= 1;

    	if (null==criterias || criterias.isEmpty())
    		return;
        
        // The map's keys are copied into a list so they can be walked by index; fields are handled
        // in the map's key order.
        Map<EnumFields, List<SearchCriteria>> field2CriteriaListMap = separateFields(criterias);
        
        int i;
        int j;
        List<EnumFields> fieldList = new ArrayList<EnumFields>();
        fieldList.addAll( field2CriteriaListMap.keySet() );
        for (i=0; i<fieldList.size(); i++)
        {
        	EnumFields field = fieldList.get(i);
        	List<SearchCriteria> criteriasForFieldList = field2CriteriaListMap.get(field);
        	
        	if (null == criteriasForFieldList || criteriasForFieldList.isEmpty())
        	    continue;
        	
            switch (field) 
            {
            case BID_File_ChangedOn:
            case BID_Filename:
            case BID_Format:
                appendCriteriasAsInClauseString(field, getBid(), criteriasForFieldList);
                break;

            case BLD_BLDBEZC:
            case BLD_BLDINFC:
            case BLD_CreatedBy: 
            case BLD_ChangedBy: 
            case BLD_LockedBy: 
            {
                final TableInfo bldTableInfo = getBld();
                appendCriteriasAsInClauseString(field, bldTableInfo, criteriasForFieldList);
            }
                break;

            case BLD_BLDVF1: 
            case BLD_BLDVF2: 
            case BLD_BLDVF3: 
            case BLD_BLDVF4: 
            case BLD_BLDVF5: 
            case BLD_BLDVF6: 
            case BLD_BLDVF7: 
            case BLD_BLDVF8: 
            case BLD_BLDVF9: 
            case BLD_BLDVF10: 
            {
                final TableInfo bldTableInfo = getBld();
                appendCriteriasAsUserfield(field, bldTableInfo, criteriasForFieldList);
            }
                break;
            
            case BLD_flag_layout: 
            case BLD_flag_plcholder: 
            case BLD_flag_blackNwhite: 
            case BLD_flag_userLock: 
            case BLD_flag_dontUse: 
            case BLD_flag_hidden: 
            case BLD_flag_deleted: 
            {
                final TableInfo bldTableInfo = getBld();
                for (j=0; j<criteriasForFieldList.size(); j++)
                {
                    final SearchCriteria criteria = criteriasForFieldList.get(j);
                    // Each criterion adds its own boolean condition, so two criteria on one flag
                    // produce two separate conditions.
                    appendBooleanClause(field, bldTableInfo, criteria.booleanValue());
                }
            }
                break;
            
            case BID_flag_colorCorr: 
                final TableInfo bidTableInfo = getBid();
                for (j=0; j<criteriasForFieldList.size(); j++)
                {
                    final SearchCriteria criteria = criteriasForFieldList.get(j);
                    appendBooleanClause(field, bidTableInfo, criteria.booleanValue());
                }
                break;

            case BID_WidthMm:
            case BID_HeightMm:
                final TableInfo bidTableInfo2 = getBid();
                for (j=0; j<criteriasForFieldList.size(); j++)
                {
                    final SearchCriteria criteria = criteriasForFieldList.get(j);
                    // Size fields pass the criterion's operator and double value, while the pixel
                    // and depth fields below pass only the int value and no operator.
                    appendFloatClause(field, bidTableInfo2, criteria.operator, criteria.doubleValue(), false);
                }
                break;
            
            case BID_WidthPx:
            case BID_HeightPx:
            case BID_CDepth:
            case BID_Resolution:
                final TableInfo bidTableInfo3 = getBid();
                for (j=0; j<criteriasForFieldList.size(); j++)
                {
                    final SearchCriteria criteria = criteriasForFieldList.get(j);
                    appendIntegerClause(field, bidTableInfo3, criteria.intValue());
                }
                break;

            case BLD_CLUKEY:
                // cluster key (zero) or empty: outer join with bldcltocz
                // -> oczcltkeyi IS NULL
                if ( 1==criteriasForFieldList.size() 
                	&& (0 == criteriasForFieldList.get(0).intValue()
                		|| SearchItemOperator.empty.equals(criteriasForFieldList.get(0).operator) ) )
                {
                	// This branch is taken only when there is exactly one criterion. For example,
                	// [0] yields alias.oczcltkeyi IS NULL, while [0, 5] has two entries and goes
                	// to the IN clause instead.
                	final TableInfo cltTableInfo = getBldCluOcz();
                	// The previous outer-join setting is saved so that outer mode applies only to
                	// this one clause, and later fields get the old value back.
                	final boolean lastOuterJoinForWhereClause = outerJoinForWhereClause;
                	outerJoinForWhereClause = true; // special enabling for join (bld-clt2ocz)
                	appendWhereClause(cltTableInfo, cltTableInfo.tableAlias + ".oczcltkeyi IS NULL");
                	outerJoinForWhereClause = lastOuterJoinForWhereClause; // restore
                }
                else
                {
                	// Non-empty cluster searches become an integer IN clause against the bldcltocz
                	// table.
                	appendCriteriasAsInClauseInteger(field, getBldCluOcz(), criteriasForFieldList);
                }
                break;
                
            case BVW_BVWTYP:
                // Same pattern as the cluster key, except that only the empty operator triggers IS
                // NULL; a value of 0 is treated as an ordinary key.
                if ( 1==criteriasForFieldList.size() 
                	&& SearchItemOperator.empty.equals(criteriasForFieldList.get(0).operator) ) 
                {
                	final TableInfo bvwTableInfo = getBvw();
                	final boolean lastOuterJoinForWhereClause = outerJoinForWhereClause;
                	outerJoinForWhereClause = true; // special enabling for join (bld-bvw)
                	appendWhereClause(bvwTableInfo, bvwTableInfo.tableAlias + ".bvwtyps IS NULL");
                	outerJoinForWhereClause = lastOuterJoinForWhereClause; // restore
                }
                else
                {
                	appendCriteriasAsInClauseInteger(field, getBvw(), criteriasForFieldList);
                }
                break;
            
            case BLD_BLDKEY:
            case BLD_BTYKEY:
            case BLD_BLDBIDKEY:
                appendCriteriasAsInClauseInteger(field, getBld(), criteriasForFieldList);
                break;
            
            case ABPKEY_FOR_BLD:
            case STAKEY_FOR_BLD:
            case ZPLKEY_FOR_BLD:
                appendCriteriasAsInClauseInteger(field, getBldWob(), criteriasForFieldList);
                break;
            
            case SLW_SLWKEY:
            	// All keyword keys go into a single IN clause on sbzslwkeyi, wrapped in an EXISTS
            	// subquery correlated on sbzbldkeyi = bldkeyi. A picture therefore matches if it
            	// has any one of the keys.
            	final InClauseCreator gen = new InClauseCreator("sbzslwkeyi");
                for (j=0; j<criteriasForFieldList.size(); j++)
                {
                    final SearchCriteria criteria = criteriasForFieldList.get(j);
                    gen.addkey( criteria.intValue() );
                }
                final StringBuilder buf = new StringBuilder("EXISTS (SELECT 1 FROM sbz WHERE sbzbldkeyi = bldkeyi AND ");
                buf.append(gen.getClause()).append(')');
                appendWhereClause(null, buf.toString());
            	break;

            case STABEZC_FOR_BLD:
                appendCriteriasAsInClauseString(field, getBldSta(), criteriasForFieldList);
                break;
                
            case BLD_CreatedOn: 
            case BLD_ChangedOn: 
            case BLD_valid_From: 
            case BLD_valid_To: 
                final TableInfo bldTableInfo2 = getBld();
                final boolean usesTime = false; // time part is ignored
                appendCriteriasAsDate(bldTableInfo2, usesTime, criteriasForFieldList);
                break;
                
            case BLD_METADATA:
            	
                // EXISTS (SELECT 1 FROM mmd WHERE mmdbldkeyi = bldkeyi AND 
            	//  ((mmdtagc = tagc AND mmdvalc = valc) OR (...) ...))
                final StringBuilder buf2 = new StringBuilder("EXISTS (SELECT 1 FROM mmd WHERE mmdbldkeyi = bldkeyi AND (");
                final TableInfo mmd = getMmd();
                boolean anyValidMetadata = false;
                
                for (j=0; j<criteriasForFieldList.size(); j++)
                {
                    final SearchCriteria criteria = criteriasForFieldList.get(j);
                    // A criterion is usable only if it is of type char and aux is positive and
                    // shorter than the serialized value's length; aux is the position of the
                    // separator between tag and value.
                    if (FieldTypesEnum.FIELDTYPE_CHAR != criteria.getValueType()
                    	|| criteria.aux <= 0 || criteria.serializedValue().length() <= criteria.aux)
                    {
                        Logger.SERVER.error("Bad format of metadata criteria! ");
                        // Bad metadata criteria are logged and skipped, so the remaining pairs
                        // still produce a condition.
                        continue; // avoid exception if criteria not correct
                    }
                    
                    // caution: don't append IN-list here -> incompatible with condition on second column necessary
                    
                    final String tmp = criteria.stringValue();
                    final String mmdtagc = tmp.substring(0, criteria.aux);
                    // The character at position aux is dropped as the separator. For example,
                    // "size:big" with aux 4 gives tag "size" and value "big".
                    final String mmdvalc = tmp.substring(criteria.aux+1);

                    // OR is written only between valid pairs, so skipped criteria never leave a
                    // dangling OR.
                    if (anyValidMetadata)
                        buf2.append(" OR ");
                    anyValidMetadata = true;
                    
                    buf2.append('(');
                    
                    // The tag test passes flags 0, so the ignore-case and escape options apply
                    // only to the value test on the next clause.
                    buf2.append( mmdWhereClauseGenerator.getClause( SearchItemDataExt.create(mmd.tableAlias, "mmdtagc", (short) 1, mmdtagc, 0)) );
                    
                    buf2.append(" AND ");
                    
                    buf2.append( mmdWhereClauseGenerator.getClause( SearchItemDataExt.create(mmd.tableAlias, "mmdvalc", (short) 2, mmdvalc, flags_stringvalue)) );
                    
                    buf2.append(')');
                }
                buf2.append("))");
                
                // If no criterion was valid, the built text ends in "AND ())" and is discarded
                // rather than appended.
                if (anyValidMetadata)
                    appendWhereClause(null, buf2.toString());
                
            	break;
            
            case ISW_ISWWORC:
            {
        		final List<String> searchWords = new ArrayList<String>();

				for (j=0; j<criteriasForFieldList.size(); j++)
                {
                    final SearchCriteria criteria = criteriasForFieldList.get(j);
        			// The text of every criterion is split into words, and all words are collected
        			// into one list, which becomes a single indexed-search condition.
        			final StringTokenizer tokenizer = IndexedSearchTokenizerFactory.getTokenizer(criteria.stringValue());
                    
                	while (tokenizer.hasMoreTokens())
                	    searchWords.add(tokenizer.nextToken());
                }
        		
        		// default language key: 1
        		appendWhereClause(null, IndexedSearchSQLGenerator.getAssetSQL(searchWords, new LanKeyObj(1)));
            }
        		break;
                
            // Unsupported fields are only logged; no exception is raised, so the other fields in
            // the loop are still processed.
            default:
            	final String message = "Not supported field in criteria! " + field;
                Logger.SERVER.error(message);
            }
            
        }
    }
        
    /**
     * A minimal statement with bld as main table and mmd alongside it, neither having a join
     * condition. It gives the metadata generator table context without the outer query's tables.
     */
    private static final class MmdExistsClauseSQLStatement extends AbstractFilterSQLStatement
    {
        static final TableInfo bld = new TableInfo(null, "bld", null, false, null);
        static final TableInfo mmd = new TableInfo(null, "mmd", null, false, null);
        
        MmdExistsClauseSQLStatement(boolean isOracle, String upperFunc)
        {
            super(isOracle, bld, upperFunc);
        }

        @Override
        protected TableInfo[] getTableInfo()
        {
            final TableInfo[] tableInfo = {bld, mmd};
            return tableInfo;
        }
    }

}
