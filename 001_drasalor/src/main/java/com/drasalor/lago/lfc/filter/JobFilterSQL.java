/*
 * Builds the SQL text of a job search. An outer SELECT reads seven fixed job columns plus the sort
 * columns from a derived table tmp1, which is the UNION of one inner statement per included
 * workflow object type. getIncludedWobTypes picks those types from typed keys or search criteria.
 * passToGenerator then fills a fresh JobFilterSQLStatement per type with the default fields, the
 * sort fields and the where clauses of the matching criteria generators. The outer query may join
 * tables that restrict rows to given clukeys or ktykeys, and it ends with an ORDER BY over the
 * sort fields.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class JobFilterSQL {

    private static String UNION = "\n UNION \n";
    /**
     * Every inner statement selects these columns first and in this order; the SELECT_INDEX
     * constants give their positions, and the outer SELECT lists the same seven columns.
     */
    private static List<String> defaultFields = Arrays.asList("aufkeyi",
                                                              "aufwobkeyi",
                                                              "aufendstas",
                                                              "aufbisd",
                                                              "aufvivi",
                                                              "aufstakeys",
                                                              "aufaufd");
    private final String upperFunc;
    private final boolean isOracle;

    /**
     * Zero-based column positions in a result row; sort columns added by getSQLString follow from
     * position 7, in the order getFieldNames returns them.
     */
    static final int SELECT_INDEX_aufkeyi = 0;
    static final int SELECT_INDEX_aufwobkeyi = 1;
    static final int SELECT_INDEX_aufendstas = 2;
    static final int SELECT_INDEX_aufbisd = 3;
    static final int SELECT_INDEX_aufvivi = 4;
    static final int SELECT_INDEX_aufstakeys = 5;
    static final int SELECT_INDEX_aufaufd = 6;
    static final int SELECT_OFFSET_extrafields = 7;
    
    JobFilterSQL(boolean isOracle, String upperFunc) {
        this.isOracle = isOracle;
        this.upperFunc = upperFunc;
    }

    /**
     * typedkeys and searchConfig shape the inner statements, while clukeys and ktykeys only add
     * joins and a WHERE to the outer query; the direction flag applies to every ORDER BY column.
     */
    public String getSQLString(TypedKey[] typedkeys, SearchConfig searchConfig, KtyKeyObj[] ktykeys, CltKeyObj[] clukeys, 
                               JobSortItemDataExt additionalFields, JobSortItemDataExt sortItemDataExt2, boolean showJobTemplates, boolean descending) throws ComoException {
        StringBuilder buf = new StringBuilder();
        boolean includeWob = false;
        
        buf.append("SELECT tmp1.aufkeyi, tmp1.aufwobkeyi, tmp1.aufendstas, tmp1.aufbisd, tmp1.aufvivi, tmp1.aufstakeys, tmp1.aufaufd");
        // A null or NONE first sort item falls back to the second, and if that is also null or
        // NONE to KEY, so getFieldNames below never receives NONE.
        if (null == additionalFields || additionalFields.equals(JobSortItemDataExt.NONE)) {
            additionalFields = sortItemDataExt2;
        }
        if (additionalFields == null || additionalFields.equals(JobSortItemDataExt.NONE)) {
            additionalFields = JobSortItemDataExt.KEY;
        }
        
        // This general-type generator only resolves the sort item into field names for the outer
        // SELECT and ORDER BY; the loop below creates a new generator for each inner statement.
        JobFilterSQLStatement generator = new JobFilterSQLStatement(WorkflowObjType.DBOBJTYPE_GENERAL, this.isOracle, this.upperFunc);
        Object[] orderFields = generator.getFieldNames(additionalFields);
        for (int i = 0; i < orderFields.length; i++) {
            String fieldAlias;
            // A sort entry is either a plain alias or a FieldSqlInfo whose order-by name is used;
            // any other entry adds no column.
            if (orderFields[i] instanceof String) {
                fieldAlias = (String) orderFields[i];
            } else if (orderFields[i] instanceof AbstractFilterSQLStatement.FieldSqlInfo) {
                fieldAlias = ((AbstractFilterSQLStatement.FieldSqlInfo) orderFields[i]).getOrderByField();
            } else {
                continue;
            }
            buf.append(", ");
            // Wob columns and non-default columns are read from tmp1 by alias, e.g. wobtyps gives
            // ", tmp1.wobtyps"; a default auf column gets a second alias, e.g. ", aufbisd AS
            // aux_aufbisd", so it does not clash with the tmp1.aufbisd already selected.
            if (fieldAlias.startsWith("wob") || !defaultFields.contains(fieldAlias)) {
                buf.append("tmp1.");   
                buf.append(fieldAlias);
            } else {
                if (fieldAlias.startsWith("auf") && defaultFields.contains(fieldAlias)) {
                    buf.append(fieldAlias);
                    buf.append(" AS aux_");
                    buf.append(fieldAlias);
                } else {
                    if (fieldAlias.startsWith("kvt") && null != ktykeys && 0 < ktykeys.length) {
                        fieldAlias = "kvt." + fieldAlias;
                    } 
                    buf.append(fieldAlias);
                }
            }
        }

        buf.append(" FROM (\n");

        boolean anyAdded = false;
        // Walking WorkflowObjType.values() rather than the set keeps the branches in enum
        // declaration order, independent of HashSet iteration; UNION goes before every branch
        // after the first.
        Set<WorkflowObjType> wobtypes = getIncludedWobTypes(typedkeys, searchConfig);
        WorkflowObjType[] allWorkflowObjType = WorkflowObjType.values();
        for (int i = 0; i < allWorkflowObjType.length; i++) {
            if (wobtypes.contains(allWorkflowObjType[i])) {
                if (anyAdded) {
                    buf.append(UNION);
                }
                generator = new JobFilterSQLStatement(allWorkflowObjType[i], this.isOracle, this.upperFunc);	                
                passToGenerator(generator, typedkeys, searchConfig, false, additionalFields, showJobTemplates);
                buf.append('(');
                buf.append('\n');
                buf.append(generator.getSql_forInnerClause());
                buf.append('\n');
                buf.append(')');
                anyAdded = true;
            }
        }

        buf.append(") tmp1 ");	

        // When any clukeys are given, the ktykeys branch is skipped, and rows are kept only if a
        // joined bcz row carries one of those keys.
        if (null != clukeys && 0 < clukeys.length) {
            buf.append("\nJOIN afn ON aufkeyi = afn.afnaufkeyi");
            buf.append("\nJOIN bcz ON afnbnunamc = bcz.bczbnunamc");

            InClauseCreator inClause = new InClauseCreator(true, "bcz.bczcltkeyi");

            for (int i = 0; i < clukeys.length; i++) {
                inClause.addkey(clukeys[i].getCltkeyi());
            }
            buf.append("\nWHERE " + inClause.getClause());
        } else if (null != ktykeys && 0 < ktykeys.length) {
            
            // The LEFT JOIN chain wob, kav, kvt, kty reaches a job's kty row; the WHERE keeps jobs
            // whose kty key is listed and also jobs with no kty row, which the IS NULL test lets
            // through.
            buf.append("\nLEFT JOIN wob ON aufwobkeyi = wob.wobkeyi");
            buf.append("\nLEFT JOIN kav ON kavkeyi = wobvarkeyi");
            buf.append("\nLEFT JOIN kvt ON kvtkeyi = kavkvtkeyi");
            buf.append("\nLEFT JOIN kty ON ktykeyi = kvtktykeyi");
            InClauseCreator inClause = new InClauseCreator(true, "kty.ktykeyi");
            for (int i = 0; i < ktykeys.length; i++) {
                inClause.addkey(ktykeys[i].getKtykeyi());
            }
            buf.append("\nWHERE " + "(" + inClause.getClause() + " OR kty.ktykeyi IS NULL)");
        }

        // Every sort column is read from tmp1, and all but the last get their direction inside the
        // loop; e.g. fields a and b with descending set give "ORDER BY tmp1.a DESC, tmp1.b DESC ".
        for (int i = 0; null != orderFields && i < orderFields.length; i++) {
            if (0 == i) {
                buf.append("\nORDER BY ");
            } else {
                buf.append(", ");
            }
            buf.append("tmp1.");
            if (i == orderFields.length) {
                buf.append("aufkeyi");
            } else if (orderFields[i] instanceof String) {
                buf.append((String) orderFields[i]);
            } else if (orderFields[i] instanceof AbstractFilterSQLStatement.FieldSqlInfo) {
                buf.append(((AbstractFilterSQLStatement.FieldSqlInfo) orderFields[i]).getOrderByField());
            }
            if (i < orderFields.length - 1) {
                buf.append(descending ? " DESC" : " ASC");
            }
        }
        
        // The direction of the last ORDER BY column is written here; earlier columns get theirs
        // in the loop above.
        if (null != orderFields && orderFields.length > 0) {
            buf.append(descending ? " DESC " : " ASC ");
        }

        return buf.toString();
    }	
	
    /**
     * The base table and catalog context follow from the generator's object type. The default, wob
     * and sort fields are then added, and the where clauses are appended only when searchConfig is
     * present.
     */
    private void passToGenerator(JobFilterSQLStatement generator, TypedKey[] typedkeys, SearchConfig searchConfig, boolean includeWob, 
                                 JobSortItemDataExt additionalFields, boolean showJobTemplates) throws ComoException {
        // Without a search config the defaults are case-sensitive matching, escaped underscores
        // and unescaped percent signs, passed on to each criteria generator below.
        boolean ignoreCase = null != searchConfig ? searchConfig.ignorecase : false;
        boolean escapeUnderscore = null != searchConfig ? searchConfig.escapeUnderscore : true;
        boolean escapePercentSign = null != searchConfig ? searchConfig.escapePercentSign : false;

        EnumTables currentTable;
        boolean hasKatContext;
        SafeGuard.notNull(generator.wobtype);
        // Only the general, BLD, DOK and PRO types are supported; DOK and PRO also get catalog
        // criteria, and any other type throws a ComoException.
        switch (generator.wobtype) {
        case DBOBJTYPE_GENERAL:
        	currentTable = EnumTables.auf;
        	hasKatContext = false;
            break;
        case DBOBJTYPE_BLD:
        	currentTable = EnumTables.bld;
        	hasKatContext = false;
            break;
        case DBOBJTYPE_DOK:
        	currentTable = EnumTables.dok;
        	hasKatContext = true;
            break;
        case DBOBJTYPE_PRO:
        	currentTable = EnumTables.pro;
        	hasKatContext = true;
            break;
        default:
            throw new ComoException("Not supported job type: " + generator.wobtype, ErrorType.UNDEFINED);
        }

        // All UNION branches start with these seven columns in the same positions, which lets the
        // outer SELECT read them from tmp1 whatever branch a row came from.
        for (int i = 0; i < JobFilterSQL.defaultFields.size(); i++) {
            generator.addField(JobFilterSQL.defaultFields.get(i));
        }

        String auf = "auf";
        String zero = "0";
        // The general type selects each wob alias through a FieldSqlInfo built on the literal "0",
        // while other types select the wob columns by name; getSQLString always passes false here.
        if (includeWob) {
            if(WorkflowObjType.DBOBJTYPE_GENERAL.equals(generator.wobtype)) {
		    	  generator.addField(new AbstractFilterSQLStatement.FieldSqlInfo("auf", zero, false, "wobtyps"));
		    	  generator.addField(new AbstractFilterSQLStatement.FieldSqlInfo("auf", zero, false, "wobabpkeyi"));
		    	  generator.addField(new AbstractFilterSQLStatement.FieldSqlInfo("auf", zero, false, "wobstakeys"));
		    	  generator.addField(new AbstractFilterSQLStatement.FieldSqlInfo("auf", zero, false, "wobzplkeyi"));
		    	  generator.addField(new AbstractFilterSQLStatement.FieldSqlInfo("auf", zero, false, "wobobjkeyi"));
		    	  generator.addField(new AbstractFilterSQLStatement.FieldSqlInfo("auf", zero, false, "wobvarkeyi"));
            } else {
          	  generator.addField("wobtyps");
        	  generator.addField("wobabpkeyi");
        	  generator.addField("wobstakeys");
        	  generator.addField("wobzplkeyi");
        	  generator.addField("wobobjkeyi");
        	  generator.addField("wobvarkeyi");
            }
        }
        // A sort alias not yet selected is added by name, and one already selected is added again
        // under a numbered alias, e.g. aufbisd at index 0 becomes aux1_aufbisd, so no column name
        // repeats within a branch.
        if (null != additionalFields && !JobSortItemDataExt.NONE.equals(additionalFields)) {
            Object[] fields = generator.getFieldNames(additionalFields);
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] instanceof String) {
                    String fieldAlias = (String) fields[i];
                    if (!generator.isSelectedField(fieldAlias)) {
                        generator.addField(fieldAlias);
                    } else {
                        generator.addField(new AbstractFilterSQLStatement.FieldSqlInfo("auf", fieldAlias, false, "aux" + (i + 1) + "_" + fieldAlias));
                    }
                } else if (fields[i] instanceof AbstractFilterSQLStatement.FieldSqlInfo) {
                    generator.addField((AbstractFilterSQLStatement.FieldSqlInfo) fields[i]);
                }
            }
        }

        // The object clause limits the statement to the given typed keys before the general job
        // criteria and the template flag are applied.
        if (null != searchConfig) {
            JobWhereClauseGenerator clauseGenJob = new JobWhereClauseGenerator(generator);
            clauseGenJob.appendObjectClause(generator.wobtype, typedkeys);
            clauseGenJob.appendWhereClause(generator.wobtype, searchConfig, showJobTemplates);
        }

        if (hasKatContext && null != searchConfig) {
            CatalogWhereClauseGenerator clauseGenKat = new CatalogWhereClauseGenerator(currentTable, generator);
            clauseGenKat.appendWhereClause(ignoreCase, escapeUnderscore, escapePercentSign, searchConfig.getCatalogCriterias());
        }

        // The anonymous subclass hands this generator's own wob and sta table info to the media
        // generator, so image criteria refer to the tables the statement already uses.
        if (EnumTables.bld == currentTable && null != searchConfig) {
        	MediaWhereClauseGenerator clauseGenBld = new MediaWhereClauseGenerator(generator) {
				@Override
				protected AbstractFilterSQLStatement.TableInfo getBldWob() {
					return generator.getWob();
				}
				@Override
				protected AbstractFilterSQLStatement.TableInfo getBldSta() {
					return generator.getSta();
				}
        	};
            clauseGenBld.appendWhereClause(ignoreCase, escapeUnderscore, escapePercentSign, searchConfig.getImageCriterias());
        }

        // DOK and PRO statements receive document, element and article criteria; the document and
        // element generators get the same wob and sta table info, and the article generator gets
        // null as its first argument.
        if((EnumTables.dok == currentTable || EnumTables.pro == currentTable) && null != searchConfig) {
        	DocumentWhereClauseGenerator clauseGenDok = new DocumentWhereClauseGenerator(currentTable, generator) {
				@Override
				protected AbstractFilterSQLStatement.TableInfo getDokWob() {
					return generator.getWob();
				}
				@Override
				protected AbstractFilterSQLStatement.TableInfo getDokSta() {
					return generator.getSta();
				}
			};
            clauseGenDok.appendWhereClause(ignoreCase, escapeUnderscore, escapePercentSign, searchConfig.getDocumentCriterias());

            
        	ElementWhereClauseGenerator clauseGenEle = new ElementWhereClauseGenerator(generator) {
        		
				@Override
				protected AbstractFilterSQLStatement.TableInfo getProWob() {
					return generator.getWob();
				}
				@Override
				protected AbstractFilterSQLStatement.TableInfo getProSta() {
					return generator.getSta();
				}
			};
            clauseGenEle.appendWhereClause(ignoreCase, escapeUnderscore, escapePercentSign, searchConfig.getElementCriterias());
            
            ArticleWhereClauseGenerator clauseGenArt = new ArticleWhereClauseGenerator(currentTable, generator);
			clauseGenArt.appendWhereClause(null, ignoreCase, escapeUnderscore, escapePercentSign, searchConfig.getArticleCriterias());

        }
    }

    
    /**
     * Non-null typed keys settle the result alone: exactly the types of the keys, which is an
     * empty set for an empty array. Otherwise searchConfig must not be null, since its criteria
     * are read.
     */
    private static Set<WorkflowObjType> getIncludedWobTypes(TypedKey[] typedkeys, SearchConfig searchConfig) {
    	
        if (null != typedkeys) {
            Set<WorkflowObjType> wobtypes = new HashSet<WorkflowObjType>();
            for (int i = 0; i < typedkeys.length; i++) {
                wobtypes.add(WorkflowObjType.getEnum(typedkeys[i].getType()));
            }
            return wobtypes;
        }

        List<SearchCriteria> criteriasWobType = searchConfig.getCriterias(EnumFields.AUF_WOBTYPS);
        Set<WorkflowObjType> wobtypes;
        
        // The set starts with every type; including operators collect types into a positive list,
        // and excluding ones remove types, with a valueless criterion standing for the general
        // type. A non-empty positive list then intersects the set, e.g. "equal DOK" plus "equalNot
        // PRO" ends as {DOK}.
        if (!criteriasWobType.isEmpty()) {
            wobtypes = new HashSet<WorkflowObjType>(Arrays.asList(WorkflowObjType.values()));
            
            List<WorkflowObjType> positiveList = new ArrayList<WorkflowObjType>();
            for (int i = 0; i < criteriasWobType.size(); i++) {
            	SearchCriteria criteria = criteriasWobType.get(i);
            	switch (criteria.operator) {
            	case equal:
            	case lessEqual:
            	case greaterEqual:
            	case empty:
            		if (!criteria.hasValue()) {
            			positiveList.add(WorkflowObjType.DBOBJTYPE_GENERAL);
            		} else {
            			positiveList.add(WorkflowObjType.getEnum(criteria.shortValue()));
            		}
            		break;

            	case equalNot:
                case exists:
                case existsNot:	
            	case less:
            	case greater:
            	case emptyNot:
            		if (!criteria.hasValue()) {
            			wobtypes.remove(WorkflowObjType.DBOBJTYPE_GENERAL);
            		} else {
            			wobtypes.remove(WorkflowObjType.getEnum(criteria.shortValue()));
            		}
            		break;
            		
            	default:
            		break;
            	}
            }

            if (!positiveList.isEmpty()) {
                wobtypes.retainAll(positiveList);
            }
        } else {
            // Document criteria add DOK, and PRO too for the DOKSNE and DOKSNL fields; element
            // criteria add PRO and image criteria add BLD. If no criterion points at a type, all
            // types are searched.
            wobtypes = new HashSet<WorkflowObjType>();

            for (int i = 0; i < searchConfig.criterias.size(); i++) {
                SearchCriteria criteria = searchConfig.criterias.get(i);

                if (SearchConfig.isDocumentCriteria(criteria)) {
                    if (EnumFields.DOK_DOKSNE.equals(criteria.field) || EnumFields.DOK_DOKSNL.equals(criteria.field)) {
                        wobtypes.add(WorkflowObjType.DBOBJTYPE_DOK);
                        wobtypes.add(WorkflowObjType.DBOBJTYPE_PRO);
                    } else {
                        wobtypes.add(WorkflowObjType.DBOBJTYPE_DOK);
                    }
                }
                if (SearchConfig.isElementCriteria(criteria)) {
                    wobtypes.add(WorkflowObjType.DBOBJTYPE_PRO);
                }
                // Image criteria map to BLD.
                if (SearchConfig.isImageCriteria(criteria)) {
                    wobtypes.add(WorkflowObjType.DBOBJTYPE_BLD);
                }
            }
            if (wobtypes.isEmpty()) {
                wobtypes.addAll(Arrays.asList(WorkflowObjType.values()));
            }
        }
        return wobtypes;
    }
    
   
}
