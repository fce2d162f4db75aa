package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class helps to create large IN-clauses for usage in SQL-command.
 */
public class InClauseCreator {
    /**
     * Keys per IN list before a new list is opened; lists are joined by OR, or by AND for NOT IN.
     */
    private static final int MAX_LIST_LENGTH = 1000;
    private final int maxListLength;
    private final boolean positive;
    private final String fieldNames;
    private final StringBuilder clause;
    private int i;
    /**
     * -1 until the first addkey; then holds the id of the addkey variant in use.
     */
    private int lastAddKeyMethod = -1;
    /**
     * Set by getClause; once set, every further addkey call fails.
     */
    private String finished = null;

    /**
     * @param fieldNames the zero or more columns that contain the key
     */
    public InClauseCreator(String fieldNames) {
        this(true, fieldNames, MAX_LIST_LENGTH);
    }

    /**
     * @param positive   true for "in", false for "not in"
     * @param fieldNames the zero or more columns that contain the key
     */
    public InClauseCreator(boolean positive, String fieldNames) {
        this(positive, fieldNames, MAX_LIST_LENGTH);
    }

    /**
     * Convenience method for generating the list of field names from an example key.
     *
     * @param exampleKey example key
     * @return a field name suitable for passing to the constructor
     */
    public static String createFieldNamesString(DataSetKey exampleKey) {
        int numfields = exampleKey.numFields();
        StringBuilder buf = new StringBuilder();
        // One field gives the bare name, several give a tuple: fields a and b give "(a,b)"; zero
        // fields give "".
        if (1 < numfields) {
            buf.append('(');
        }
        for (int i = 0; i < numfields; i++) {
            if (0 < i) {
                buf.append(',');
            }
            buf.append(exampleKey.getFieldName(i));
        }
        if (1 < numfields) {
            buf.append(')');
        }
        return buf.toString();
    }

    /**
     * @param positive   true for "in", false for "not in"
     * @param fieldNames the zero or more columns that contain the key
     */
    private InClauseCreator(boolean positive, String fieldNames, int maxListLength) {
        this.maxListLength = maxListLength;
        this.positive = positive;
        this.fieldNames = fieldNames;
        clause = new StringBuilder();
        // Outer parenthesis; getClause closes it together with the last list.
        clause.append('(');
        i = 0;
        finished = null;
    }

    private final void addkeyPreamble(int addKeyMethodId) {
        if (-1 == lastAddKeyMethod) {
            lastAddKeyMethod = addKeyMethodId;
        } else {
            // Ids are the field count for int and DataSetKey keys and 101 to 103 for string keys,
            // so a two-field DataSetKey may be mixed with addkey(int, int).
            SafeGuard.isTrue(lastAddKeyMethod == addKeyMethodId, "Do not mix the use of different addKey(...) methods");
        }
        SafeGuard.isNull(finished, "in-clause was already read!");
        // With 1000 per list, key 1 opens "x IN (", keys 2 to 1000 add ", ", and key 1001 closes
        // with ") OR x IN (". 2500 keys give lists of 1000, 1000 and 500.
        if (i % maxListLength == 0) {
            if (0 != i) {
                if (positive) {
                    clause.append(") OR ");
                } else {
                    clause.append(") AND ");
                }
            }
            clause.append(fieldNames);
            if (positive) {
                clause.append(" IN (");
            } else {
                clause.append(" NOT IN (");
            }
        } else {
            clause.append(", ");
        }
        ++i;
    }

    /**
     * @param key the single zero-th unsigned integer value (can also be a short or a boolean)
     */
    public final void addkey(int key) {
        addkeyPreamble(1);
        clause.append(key);
    }

    /**
     * @param key  0-th unsigned integer value (can also be a short or a boolean)
     * @param key2 1-nd unsigned integer value (can also be a short or a boolean)
     */
    public final void addkey(int key, int key2) {
        addkeyPreamble(2);
        clause.append('(');
        clause.append(key);
        clause.append(',');
        clause.append(key2);
        clause.append(')');
    }

    /**
     * @param key  0-th unsigned integer value (can also be a short or a boolean)
     * @param key2 1-nd unsigned integer value (can also be a short or a boolean)
     * @param key3 2-rd unsigned integer value (can also be a short or a boolean)
     */
    public final void addkey(int key, int key2, int key3) {
        addkeyPreamble(3);
        clause.append('(');
        clause.append(key);
        clause.append(',');
        clause.append(key2);
        clause.append(',');
        clause.append(key3);
        clause.append(')');
    }

    /**
     * @param key  0-th unsigned integer value (can also be a short or a boolean)
     * @param key2 1-nd unsigned integer value (can also be a short or a boolean)
     * @param key3 2-rd unsigned integer value (can also be a short or a boolean)
     * @param key4 3-th unsigned integer value (can also be a short or a boolean)
     */
    public final void addkey(int key, int key2, int key3, int key4) {
        addkeyPreamble(4);
        clause.append('(');
        clause.append(key);
        clause.append(',');
        clause.append(key2);
        clause.append(',');
        clause.append(key3);
        clause.append(',');
        clause.append(key4);
        clause.append(')');
    }

    /**
     * @param key the dataset key, supports one or more values for each field in the key, supports short, long, string,
     *            number and long long values for each field
     */
    public final void addkey(DataSetKey key) {
        int numfields = key.numFields();
        // The field count serves as the method id, see addkeyPreamble.
        addkeyPreamble(numfields);
        clause.append('(');
        for (int j = 0; j < numfields; j++) {
            if (0 < j) {
                clause.append(',');
            }
            int fieldtype = key.getFieldType(j);
            // The type code selects the getter; string codes are quoted with single quotes
            // doubled, and any other code fails.
            switch (fieldtype) {
                case 2:
                    clause.append(key.getLongField(j));
                    break;
                case 1:
                    clause.append(key.getShortField(j));
                    break;
                case 5:
                case 14: {
                    String str = key.getStringField(j);
                    // Doubling keeps the value inside its SQL literal: it's becomes 'it''s'.
                    if (str.indexOf('\'') != -1) {
                        str = StringTools.searchAndReplace(str, "'", "''");
                    }
                    clause.append('\'');
                    clause.append(str);
                    clause.append('\'');
                }
                break;
                case 16:
                    clause.append(key.getLongLongField(j));
                    break;
                case 12:
                    clause.append(key.getNumberField(j));
                    break;
                default:
                    SafeGuard.fail("wrong use of InClauseCreator");
                    break;
            }
        }
        clause.append(')');
    }

    /**
     * @param key the single Unicode string key; single quotes in the string are doubled for SQL-compatibility
     */
    public final void addkey(String key) {
        addkeyPreamble(101);
        if (key.indexOf('\'') != -1) {
            key = StringTools.searchAndReplace(key, "'", "''");
        }
        clause.append('\'');
        clause.append(key);
        clause.append('\'');
    }

    /**
     * @param key1 0-th Unicode string key of the pair; single quotes in the string are doubled for SQL-compatibility
     * @param key2 1-nd Unicode string key of the pair; single quotes in the string are doubled for SQL-compatibility
     */
    public final void addkey(String key1, String key2) {
        addkeyPreamble(102);
        if (key1.indexOf('\'') != -1) {
            key1 = StringTools.searchAndReplace(key1, "'", "''");
        }
        if (key2.indexOf('\'') != -1) {
            key2 = StringTools.searchAndReplace(key2, "'", "''");
        }
        clause.append('(');
        clause.append('\'');
        clause.append(key1);
        clause.append("',");
        clause.append('\'');
        clause.append(key2);
        clause.append("')");
    }

    /**
     * @param key1 0-th Unicode string key of the triple; single quotes in the string are doubled for SQL-compatibility
     * @param key2 1-nd Unicode string key of the triple; single quotes in the string are doubled for SQL-compatibility
     * @param key3 2-rd Unicode string key of the triple; single quotes in the string are doubled for SQL-compatibility
     */
    public final void addkey(String key1, String key2, String key3) {
        addkeyPreamble(103);
        if (key1.indexOf('\'') != -1) {
            key1 = StringTools.searchAndReplace(key1, "'", "''");
        }
        if (key2.indexOf('\'') != -1) {
            key2 = StringTools.searchAndReplace(key2, "'", "''");
        }
        if (key3.indexOf('\'') != -1) {
            key3 = StringTools.searchAndReplace(key3, "'", "''");
        }
        clause.append('(');
        clause.append('\'');
        clause.append(key1);
        clause.append("',");
        clause.append('\'');
        clause.append(key2);
        clause.append("',");
        clause.append('\'');
        clause.append(key3);
        clause.append("')");
    }

    /**
     * @return the text of the in-clause
     */
    public final String getClause() {
        // Built once and cached; later calls return the same text.
        if (null == finished) {
            if (0 == i) {
                if (positive) {
                    // An IN list cannot be empty, so with no keys an always-false comparison is
                    // returned, or an always-true one for NOT IN.
                    finished = "13=42";
                } else {
                    finished = "1=1";
                }
            } else {
                // Closes the last list and the outer parenthesis: field x with keys 7 and 8 gives
                // "(x IN (7, 8))".
                clause.append("))");
                finished = clause.toString();
            }
        }
        return finished;
    }

    /**
     * @return the built clause
     * @deprecated use the getClause() method instead of implicitly closing access to the data
     */
    @Override
    @Deprecated
    public final String toString() {
        // Unlike getClause, returns "" for no keys and does not block further addkey calls.
        if (0 == i) {
            return "";
        }
        return clause.toString() + "))";
    }
    
    /**
     * Creates a list of statements with the <code>keys</code> inserted in IN-statements in the <code>statement</code>
     * @param keys Key that will be inserted in the IN-statements 
     * @param statement Statement for which the keys should be available
     * @param tokenName Field of tokenname in the statement where the keys should be inserted in a IN-statement
     * @return List of all created statements
     */
    public static List<String> createStatementsForInClause(final int[] keys, final String statement, final String tokenName) {
    	final List<String> statements = new ArrayList<String>();
    	
    	// number of keys per IN-list
    	final int stepSize = MAX_LIST_LENGTH;
    	// One statement per 1000 keys: 2500 keys give three statements, and an empty array gives
    	// an empty list.
    	for(int i = 0; i < keys.length; i+=stepSize){
    		int toIdx = i + stepSize;
    		if (toIdx > keys.length)
    			toIdx = keys.length;
    		final int[] currKeys = Arrays.copyOfRange(keys, i, toIdx);
    		
    		String inClause = "(";
    		for(int j = 0; j < currKeys.length; j++){
    			inClause += currKeys[j] + ", ";
    		}
    		// Strips the ", " after the last key.
    		inClause = inClause.substring(0, inClause.length() - 2);
    		inClause += ")";
    		
    		statements.add(StringTools.searchAndReplace(statement, tokenName, inClause));
    	}
    	
    	return statements;
    }
    
    /**
     * Method checks whether the clause is empty or not. 
     * 
     * @return true for empty inclause and fals else.
     */
    public boolean isEmpty() {
    	
    	// True until the first addkey, whether or not getClause was called.
    	if (this.i == 0) {
    		return true;
    	}
    	return false;
    }
}
