/*
 * Builds and runs one SQL query that returns the BLD keys matching all given search items, sorted
 * by key. Each item becomes one condition, chosen by its operand type and target table: keywords,
 * clusters, bvw, isw, mmd and sta get subqueries or joins, and anything else compares a BLD or BID
 * column directly. Keyword keys are collected during the loop and appended as sbz subqueries at
 * the end. Date values become numbered placeholders whose values are gathered in order and bound
 * between compile and execute.
 */
package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.indexing.search.IndexedSearchSQLGenerator;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchTokenizerFactory;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DateData;
import com.drasalor.lago.model.datasets.DatetimeData;
import com.drasalor.lago.model.datasets.DoubleData;
import com.drasalor.lago.model.datasets.FloatData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

@Deprecated
public class MediaSearch {
	/**
	 * Holds the statement state for a search, so getMediaKeys must call compile, bind, execute and
	 * fetch on it in that order.
	 */
	private SQLAccess sqlAcc;
	
    /**
     * An escape character for the LIKE clause.
     */
    public static final String escapeChar = "!";
    
    /**
     * BLD is the base table of every query, while BID is joined only when an item targets it.
     */
    private final static String BLD = BldData.TABLEINFO.getTable();
    private final static String BID = BidData.TABLEINFO.getTable();

    @Deprecated
	public MediaSearch(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * True when the value has at least one letter that changes under case conversion: "abc" and
	 * "ABC" give true, "123" and "" give false, so purely numeric operands are not wrapped in the
	 * upper function; a null value throws NullPointerException.
	 */
	public static boolean isUpperCaseRequired(String value){
		return !value.toUpperCase().equals(value) || !value.toLowerCase().equals(value);
	}
	
    /**
     * Returns the keys of the media that meet the specified search criteria,
     * ordered by key.
     * @param searchItems	search criteria
     */
    @Deprecated
    public BldKeyObj[] getMediaKeys(SearchItemData[] searchItems) throws ComoException {
    	// Appended after each LIKE so that '!' can escape literal % and _ inside a pattern.
    	final String escapeStr = " ESCAPE '" + escapeChar + "'";
    	// Values for the :1, :2, ... placeholders; entry i is bound at position i, so dates must
    	// be added in the same order that dateIdx is incremented.
    	final Vector<Date> dates = new Vector<Date>();
		// Keyword keys wait here until the loop ends; required ones become EXISTS conditions and
		// forbidden ones NOT EXISTS conditions on sbz.
		final Vector<Integer> requiredKeywords = new Vector<Integer>();
		final Vector<Integer> forbiddenKeywords = new Vector<Integer>();

		int dateIdx = 0;
		StringBuilder sel = new StringBuilder("SELECT DISTINCT bldkeyi");
		StringBuilder from = new StringBuilder(" FROM " + BLD);
		StringBuilder where = new StringBuilder();
		// The database's upper-case function name, used to compare case-insensitively by wrapping
		// both column and operand in it.
		final String sqlUpperFunc = sqlAcc.getDb().getUpperFunc();
		
	    for (int i = 0; i < searchItems.length; i++) {
	    	final SearchItemData item = searchItems[i];
	    	final String field = item.getField();
	    	final short op = item.getOperator();
	    	final AbstractDataSet oprnd = item.getOperand();
	    	// Only the first value of the operand dataset is read, and it is used as text for
	    	// every kind of operand.
	    	String oprndStr = oprnd.getString(0);

	    	//just one table required for search is table BLD
	    	//in case of BID join one to one relation is needed
	    	if ( from.indexOf(BID) == -1 &&
	    			BID.equals(item.getTable()) ) {
	    		// The indexOf guard adds BID and its join condition at most once, however many
	    		// items target BID.
	    		from.append(", " + BID);
	    		where.append(where.isEmpty() ? " WHERE" : " AND");
	    		where.append(" bldbidkeyi = bidkeyi");
	    	}

	        // Bit 1 of the item flags asks for a case-insensitive comparison.
	        final boolean ignCase = (item.getFlags() & 1) != 0;
			final boolean isUpperCaseRequired = isUpperCaseRequired(oprndStr);
			final boolean stringField = (oprnd instanceof StringData);
			final boolean numField = (oprnd instanceof FloatData
						|| oprnd instanceof DoubleData
						 || oprnd instanceof LongData
						  || oprnd instanceof ShortData);
			final boolean dateField = (oprnd instanceof DateData
										|| oprnd instanceof DatetimeData);
			final boolean keyword = (oprnd instanceof SlwKeyObj);
			final boolean cluster = (oprnd instanceof CltKeyObj);

			boolean endsWithPercent = false;
			boolean startsWithPercent = false;

			// escape single quotes in string operands
			if ((stringField == true) && (oprndStr.indexOf('\'') != -1))
				oprndStr = StringTools.searchAndReplace(oprndStr, "'", "''");

			// The wildcards are stripped before splitting so that each comma-separated value can
			// get them back; the whole operand is restored afterwards.
			if (oprndStr.endsWith("%")) {
				endsWithPercent = true;
				oprndStr = oprndStr.substring(0, oprndStr.length() - 1);
			}
			if (oprndStr.startsWith("%")) {
				startsWithPercent = true;
				oprndStr = oprndStr.substring(1);
			}

			// Example with op 2 and "%ab,cd%": stripping gives "ab,cd", splitting gives "ab" and
			// "cd", and each part becomes "%ab%" and "%cd%", quoted as '%ab%' and '%cd%'.
			String[] oprndStrQuotedArr = StringTools.stringToArray(oprndStr, ",");
		    for (int o=0; o<oprndStrQuotedArr.length; o++) {
		    	oprndStrQuotedArr[o] = oprndStrQuotedArr[o].trim();
		    	// Only LIKE (2) and NOT LIKE (7) put the wildcards back on each part; other
		    	// operators compare the bare values.
		    	if (op == 2 ||
		    		op == 7) {
		    		if (startsWithPercent) {
						oprndStrQuotedArr[o] = "%" + oprndStrQuotedArr[o];
					}
					if (endsWithPercent) {
						oprndStrQuotedArr[o] += "%";
					}
				}
		    	// The upper function is applied only when case is ignored and the value has
		    	// letters, which is the same condition that wraps the column at the string
		    	// comparison below.
		    	oprndStrQuotedArr[o] = (ignCase &&
					isUpperCaseRequired) ? (sqlUpperFunc + "('" +
							oprndStrQuotedArr[o].trim() + "')") : 
								("'" + oprndStrQuotedArr[o].trim() + "'");
		    }
		    // restore the wildcards on the whole operand
			if (startsWithPercent) {
				oprndStr = "%" + oprndStr;
			}
			if (endsWithPercent) {
				oprndStr = oprndStr + "%";
			}
			// Unlike the per-part values, this form is wrapped whenever case is ignored; it is
			// used by the mmd and sta branches.
			final String oprndStrQuoted = (ignCase ? (sqlUpperFunc + "('" + oprndStr + "')") :
																("'" + oprndStr + "'"));
			
			// Keyword items with any operator other than 1 or 10 add no condition.
			if (keyword) {
				if (op == 1) {
					requiredKeywords.addElement(((SlwKeyObj)oprnd). getSlwkeyi());
				}
				else if (op == 10) {
					forbiddenKeywords.addElement(((SlwKeyObj)oprnd). getSlwkeyi());
				}
			}
			else if (cluster) {
				where.append(where.isEmpty() ? " WHERE" : " AND");
				// Operand "0" means membership in any cluster: ops 2 and 11 select media in no
				// cluster, and ops 7 and 12 select media in at least one.
				if (oprndStr.equals("0")) {
					if (op == 2 || op == 11) {
						where.append(" NOT EXISTS ( SELECT 1 FROM ocz WHERE ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value);
						where.append(" AND bldkeyi = oczobjkeyi )");
					}
					else if (op == 7 || op == 12) {
						where.append(" EXISTS ( SELECT 1 FROM ocz WHERE ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value);
						where.append(" AND bldkeyi = oczobjkeyi )");
					}
				}
				else {
					// A non-zero cluster key is written into the SQL unquoted, so it must parse as
					// a number; otherwise IllegalArgumentException is thrown before any SQL runs.
					checkNumericOperand(oprndStr);
					// Op 2 requires a link to this cluster and op 7 forbids it. Op 11 requires
					// this cluster and no other, and op 12 accepts media in another cluster or in
					// none.
					if (op == 2) {
						where.append(" EXISTS ( SELECT 1 FROM ocz WHERE ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value);
						where.append(" AND bldkeyi = oczobjkeyi");
						where.append(" AND oczcltkeyi = " + oprndStr + " )");
					}
					else if (op == 7) {
						where.append(" NOT EXISTS ( SELECT 1 FROM ocz WHERE ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value);
						where.append(" AND bldkeyi = oczobjkeyi");
						where.append(" AND oczcltkeyi = " + oprndStr + " )");
					}
					else if (op == 11) {
						where.append(" EXISTS ( SELECT 1 FROM ocz WHERE ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value);
						where.append(" AND bldkeyi = oczobjkeyi");
						where.append(" AND oczcltkeyi = " + oprndStr + " )");
						where.append(" AND NOT EXISTS ( SELECT 1 FROM ocz WHERE ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value);
						where.append(" AND bldkeyi = oczobjkeyi");
						where.append(" AND oczcltkeyi <> " + oprndStr + " )");
					}
					else if (op == 12) {
						where.append(" (EXISTS ( SELECT 1 FROM ocz WHERE ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value);
						where.append(" AND bldkeyi = oczobjkeyi");
						where.append(" AND oczcltkeyi <> " + oprndStr + " )");
						where.append(" OR NOT EXISTS ( SELECT 1 FROM ocz WHERE ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value);
						where.append(" AND bldkeyi = oczobjkeyi))");
					}
				}
			}
			else if ("bvw".equals(item.getTable())) {
				// "0" searches for media without bvw entries
				where.append(where.isEmpty() ? " WHERE" : " AND");
				// Only presence is tested: "0" asks for media without bvw rows, and any other
				// operand asks for at least one.
				if (oprndStr.equals("0")) {
					where.append(" NOT EXISTS ( SELECT 1 FROM bvw WHERE bvwbldkeyi = bldkeyi )");
				}
				else {
					where.append(" EXISTS ( SELECT 1 FROM bvw WHERE bvwbldkeyi = bldkeyi )");
				}
			}
			else if ("isw".equals(item.getTable())) {
                // The operand is split into words by the tokenizer, and the generator turns them
                // into one SQL condition, always with language key 1.
                List<String> searchWords = new ArrayList<String>();
                StringTokenizer tokenizer = IndexedSearchTokenizerFactory.getTokenizer(oprndStr);
                while (tokenizer.hasMoreTokens()) {
                    searchWords.add(tokenizer.nextToken());
                }
                String indexedSearchSql = IndexedSearchSQLGenerator.getAssetSQL(searchWords, new LanKeyObj(1));
				where.append(where.isEmpty() ? " WHERE" : " AND");
                where.append(" " + indexedSearchSql);
			}
			else if ("mmd".equals(item.getTable())) {
				// metadata search
				where.append(where.isEmpty() ? " WHERE" : " AND");
				where.append(" EXISTS( SELECT 1 FROM mmd WHERE mmdtagc = '" + StringTools.searchAndReplace(field, "'", "''") + "' AND");
				// Case is ignored by wrapping the column in the upper function, which matches the
				// wrapped operand in oprndStrQuoted.
				if (ignCase) {
					where.append(" " + sqlUpperFunc + "(mmdvalc)");
				}
				else {
					where.append(" mmdvalc");
				}
				// Op 1 compares for equality, op 2 uses LIKE with the escape clause, and ops 3 and
				// 4 compare greater and less.
				if (1 == op) {
					where.append(" = " + oprndStrQuoted);
				}
				else if (2 == op) {
					where.append(" LIKE " + oprndStrQuoted);
					where.append(escapeStr);
				}
				else if (3 == op) {
					where.append(" > " + oprndStrQuoted);
				}
				else if (4 == op) {
					where.append(" < " + oprndStrQuoted);
				}
				where.append(" AND mmdbldkeyi = bldkeyi)");
			}
			else if ("sta".equals(item.getTable())) {
				// workflow status search
				if (from.indexOf(", wob") == -1) {
					// Each table is added to FROM at most once, but every status item appends its
					// own join conditions to the clause.
					from.append(", wob");
				}
				if (from.indexOf(", sta") == -1) {
					from.append(", sta");
				}
				String clause = " bldkeyi = wobobjkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation +
						" AND wobstakeys = stakeys AND ";
				// A string operand is compared with the status name column and a StaKeyObj with
				// the status key; op 1 tests equality, and any other op tests inequality.
				if (stringField) {
					if (1 == op) {
						clause +=  "stabezc = " + oprndStrQuoted;
					}
					else {
						clause +=  "stabezc <> " + oprndStrQuoted;
					}
				}
				if (oprnd instanceof StaKeyObj) {
					StaKeyObj statusKeyObj = (StaKeyObj)oprnd;
					if (1 == op) {
						clause += "stakeys = " + statusKeyObj.getStakeys();
					}
					else {
						clause += "stakeys <> " + statusKeyObj.getStakeys();
					}
				}
				where.append(where.isEmpty() ? " WHERE" : " AND");
				where.append(clause);
			}
			else {
				if (dateField) {
					// Dates are bound rather than inlined; the first date item gets ":1" and dates
					// element 0, the next ":2", and so on.
					oprndStr = ":" + ++dateIdx;
					if (oprnd instanceof DateData) {
						dates.addElement(((DateData)oprnd).getValue());
					}
					else {
						dates.addElement(((DatetimeData)(Object)oprnd).getValue());
					}
				}

				// Field names go into the SQL verbatim, so only column names listed in the BLD or
				// BID field info are accepted.
				if (!isKnownField(field)) {
					throw new IllegalArgumentException("Unknown search field: " + field);
				}
				where.append(where.isEmpty() ? " WHERE " : " AND ");
				// For a nullable flag the operator is ignored: "0" matches 0 or NULL, and any
				// other operand matches 1.
				if (isNullableFlagField(field)) {
					if (oprndStr.equals("0")) {
						where.append("(" + field + " = 0 OR " + field + " IS NULL)");
					} else {
						where.append(field + " = 1");
					}
				}
				else if (stringField) {
					// Several comma-separated values are wrapped in parentheses so that their OR
					// or AND chain does not mix with the surrounding AND conditions.
					if(oprndStrQuotedArr.length > 1){
						where.append("(");
					}
					for (int o=0; o<oprndStrQuotedArr.length; o++) {
						if (o>0){
							// Negative operators join the parts with AND (none of the values), and
							// the others with OR (any value); op 1 with "a,b" gives (field = 'a'
							// OR field = 'b').
							if (op == 10 ||
									op == 7
									) {
								where.append(" AND ");	
							}
							else {
								where.append(" OR ");
							}
						}

						// Parentheses keep "field <> v OR field IS NULL" as one term, so NULL
						// columns count as not matching.
						if (op == 10 ||
								op == 7) {
							where.append("(");
						}
						
						if (ignCase && isUpperCaseRequired) {
							where.append(sqlUpperFunc + "(");
						}
						where.append(field);
						if (ignCase && isUpperCaseRequired) {
							where.append(")");
						}
						if (op == 1) {
							where.append(" = " + oprndStrQuotedArr[o]);
						}
						else if (op == 10) {
							where.append(" <> " + oprndStrQuotedArr[o]);
							where.append(" OR " + field + " IS NULL)"); 
						}
						else if (op == 2) {
							where.append(" LIKE " + oprndStrQuotedArr[o]);
							where.append(escapeStr);
						}
						else if (op == 7) {
							where.append(" NOT LIKE " + oprndStrQuotedArr[o]);
							where.append(escapeStr);
							where.append(" OR " + field + " IS NULL)"); 
						}
						else if (op == 3) {
							where.append(" > " + oprndStrQuotedArr[o]);
						}
						else if (op == 5) {
							where.append(" >= " + oprndStrQuotedArr[o]);
						}
						else if (op == 6) {
							where.append(" <= " + oprndStrQuotedArr[o]);
						}
						else if (op == 4) {
							where.append(" < " + oprndStrQuotedArr[o]);
						}
					}
					if(oprndStrQuotedArr.length > 1){
						where.append(")");
					}					
				}
				else {
					// Numeric operands are inlined unquoted and so must pass the number check;
					// date operands are already placeholders.
					if (!dateField) {
						checkNumericOperand(oprndStr);
					}
					// these fields must be defined for the comparison
					if (field.equals(BidData.FIELDINFO[9].getField()) ||
						 field.equals(BidData.FIELDINFO[10].getField())) {
						where.append(field + " IS NOT NULL AND ");
					}
					if (op == 10) {
						where.append("(");
					}
					where.append(field);
					if (op == 1) {
						where.append(" = " + oprndStr);
					}
					else if (op == 10) {
						where.append(" <> " + oprndStr);
						where.append(" OR " + field + " IS NULL)"); 
					}
					else if (op == 3) {
						where.append(" > " + oprndStr);
					}
					else if (op == 5) {
						where.append(" >= " + oprndStr);
					}
					else if (op == 6) {
						where.append(" <= " + oprndStr);
					}
					else if (op == 4) {
						where.append(" < " + oprndStr);
					}
					// For bldused, values strictly between the two dates are also excluded, which
					// adds two placeholders and their dates in the same order. Calendar months are
					// zero-based (11 is December, 0 is January), and getInstance keeps the current
					// time of day.
					if (field.equals("bldused")) {
						where.append(" AND NOT (bldused > :" + ++dateIdx + " AND bldused < :" + ++dateIdx + ")");
						Calendar cal = Calendar.getInstance();
						cal.set(1899, 11, 31);
						dates.addElement(cal.getTime());
						cal.set(1900, 0, 2);
						dates.addElement(cal.getTime());
					}
				}
			}
	    }

		// Each required keyword must have its own sbz row linking it to the media.
		if (requiredKeywords.size() > 0) {
		    for (int k=0; k<requiredKeywords.size(); k++) {
		    	where.append(where.isEmpty() ? " WHERE " : " AND ");
				where.append(" EXISTS ( SELECT 1 FROM sbz");
				where.append(" WHERE sbzbldkeyi = bldkeyi");
				where.append(" AND sbzslwkeyi = ");
				where.append(requiredKeywords.elementAt(k).intValue());
				where.append(")");
		    }
		}

		// Each forbidden keyword excludes the media if any matching sbz row exists.
		if (forbiddenKeywords.size() > 0) {
		    for (int k=0; k<forbiddenKeywords.size(); k++) {
		    	where.append(where.isEmpty() ? " WHERE " : " AND ");
				where.append(" NOT EXISTS ( SELECT 1 FROM sbz");
				where.append(" WHERE sbzbldkeyi = bldkeyi");
				where.append(" AND sbzslwkeyi = ");
				where.append(forbiddenKeywords.elementAt(k).intValue());
				where.append(")");
		    }
		}

    	// With no search items the WHERE part stays empty, and the query returns every BLD key.
    	String sql = sel.toString() + from.toString() + where.toString() + " ORDER BY bldkeyi";

		sqlAcc.compile(sql);

		// Binding must follow compile and come before execute, and the positions follow the order
		// in which dates were added.
		for (int i=0; i<dates.size(); i++) {
			sqlAcc.bind(i, dates.elementAt(i));
		}

		sqlAcc.execute();

		ArrayList<BldKeyObj> list = new ArrayList<BldKeyObj>();
		while (sqlAcc.fetch()) {
			// The first result column holds the media key as a long.
			list.add(new BldKeyObj(sqlAcc.getLongValue(0)));
		}
		
		 // No matching rows give an empty array, not null.
		 return list.toArray( new BldKeyObj[]{} );
    }
    
	/**
	 * Determines if a field with the specified name is a column of BLD or BID.
	 * @param field name of the field
	 * @return true || false
	 */
	private static boolean isKnownField(final String field) {
		// Returns true on the first matching name, checking BLD columns before BID columns.
		for (final FieldInfo fi : BldData.FIELDINFO) {
			if (fi.getField().equals(field)) {
				return true;
			}
		}
		for (final FieldInfo fi : BidData.FIELDINFO) {
			if (fi.getField().equals(field)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ensures that the specified operand is a plain number.
	 * @param value operand
	 */
	private static void checkNumericOperand(final String value) {
		// Accepts an optional sign, digits, an optional fraction and an optional exponent, such as
		// "12", "-3.5" or "1e10"; it rejects ".5", "" and null.
		if (value == null || !value.trim().matches("[-+]?\\d+(\\.\\d*)?([eE][-+]?\\d+)?")) {
			throw new IllegalArgumentException("Invalid numeric operand: " + value);
		}
	}

	/**
	 * Determines if field with specified name is nullable flag. 
	 * @param field name of the field
	 * @return true || false
	 */
	private boolean isNullableFlagField(final String field) {
    	// The combined field list is rebuilt on each call, and a field counts as a nullable flag
    	// when its type is 1 and flag bit 2 is set.
    	final ArrayList<FieldInfo> allFieldInfos = new ArrayList<FieldInfo>();
    	allFieldInfos.addAll(Arrays.asList(BldData.FIELDINFO));
    	allFieldInfos.addAll(Arrays.asList(BidData.FIELDINFO));
    	for (final FieldInfo fi : allFieldInfos) {
    		if (fi.getField().equals(field)) {
    			// check for nullable flag constraint
    			if (fi.getType() == 1 && ((fi.getFlags() & 2) != 0)) {
    				return true;
    			}
    		}
    	}
		return false;
	}

}
