/*
 * Gathers distinct text values from database columns named by the caller, for the one document
 * given at construction. getFieldContents sends each requested name, by its prefix (art, pro, dok,
 * kav, kat, dpg), to one query builder. Each builder that finds matching names puts them, joined
 * by commas, into its SELECT, binds the document's keys, runs the query on the shared SQLAccess
 * and passes the rows to fetchFields. The builders run one after another on that single
 * connection, and each compiles, executes and reads its whole result before the next starts. Names
 * that match no prefix are ignored.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@Deprecated
public final class FieldResolver {

	/**
	 * Every query builder uses this one connection, and each compile replaces the previous
	 * statement, so one instance serves one getFieldContents call at a time.
	 */
	private SQLAccess acc;
	/**
	 * Supplies the keys bound into every query; getDokkeyi and getDokkavkeyi are read again at
	 * each query, not stored at construction.
	 */
	private DokKeyObj documentContext;
	/**
	 * fetchFields splits a single column value on this separator into several entries.
	 */
	private final static String SEPARATOR = ",";

	public FieldResolver(SQLAccess acc, DokKeyObj documentContext) {
		this.acc = acc;
		this.documentContext = documentContext;
	}

	public String[] getFieldContents(Set<String> fieldNames)
			throws ComoException {
		// One list collects the values from all six queries, so a value found by two queries
		// appears once, at the place it was first found; order follows the call order below.
		List<String> contents = new ArrayList<String>();
		addArtContents(fieldNames, contents);
		addEleContents(fieldNames, contents);
		addDocContents(fieldNames, contents);
		addKavContents(fieldNames, contents);
		addCatContents(fieldNames, contents);
		addDpgContents(fieldNames, contents);

		// If no name matches any prefix, no query runs and the array is empty.
		return contents.toArray(new String[contents.size()]);
	}

	/**
	 * Pairs the SELECT column list with its column count; fetchFields relies on the count
	 * equalling the number of selected columns when it reads each row.
	 */
	private static class FieldClause {
		public String fieldClause;
		public int fieldCount = 0;

		/**
		 * class constructor
		 */
		public FieldClause() {
			fieldClause = "";
		}
	}

	/**
	 * Matching is a case-sensitive startsWith on the raw name, and iteration follows the Set's
	 * order, which sets the column order. Example: {"artno", "dokname", "artdesc"} with prefix
	 * "art" gives count 2 and a clause such as "artno,artdesc".
	 */
	private static FieldClause getFieldsByPrefix(String prefix,
			Set<String> rAllFields) {
		// assemble fields list
		FieldClause clause = new FieldClause();
		StringBuilder fields = new StringBuilder();
		Iterator<String> iter = rAllFields.iterator();
		while (iter.hasNext()) {
			String pStr = iter.next();
			// check prefix condition
			if (pStr.startsWith(prefix)) {
				clause.fieldCount++;
				if (fields.length() > 0) {
					fields.append(',');
				}
				fields.append(pStr);
			}
		}
		clause.fieldClause = fields.toString();
		return clause;
	}

	/**
	 * For each row, reads columns 0 to nFieldCount-1, splits each non-empty value on commas, trims
	 * the pieces and appends those not already in the list. Example: "A, B,A" adds "A" and "B"
	 * once each; "A,,B" also adds the empty string, while a trailing comma yields no piece because
	 * String.split drops trailing empty strings.
	 */
	private void fetchFields(List<String> fieldContents, int nFieldCount)
			throws ComoException {
		// read contents
		while (acc.fetch()) {
			for (int i = 0; i < nFieldCount; i++) {
				String content = acc.getStringValue(i);
				if (content.length() > 0) {
					String[] tokens = content.split(SEPARATOR);
					for (String token : tokens) {
						String value = token.trim();
						if (!fieldContents.contains(value)) {
							fieldContents.add(value);
						}
					}
				}
			}
		}
	}

	private void addArtContents(Set<String> fieldNames,
			List<String> fieldContents) throws ComoException {
		// assemble fields list
		FieldClause fields = getFieldsByPrefix("art", fieldNames);
		// Skips the query when no requested name has this prefix, so no SELECT is built with an
		// empty column list.
		if (0 == fields.fieldCount) {
			return;
		}

		// assemble command
		String aCmd = "SELECT %FIELDS% FROM dok,pro,aez,art "
				+ "WHERE dokkeyi = :1 " + "AND dokkavkeyi = :2 "
				+ "AND dokkavkeyi = prokavkeyi " + "AND prosnei >= doksnei "
				+ "AND prosnli <= doksnli " + "AND prokavkeyi = aezkavkeyi "
				+ "AND prokeyi = aezprokeyi " + "AND aezkavkeyi = artkavkeyi "
				+ "AND aezartkeyi = artkeyi "
				+ "AND (artdels = 0 OR artdels IS NULL) "
				+ "AND (prodels = 0 OR prodels IS NULL) ";
		// insert field list
		aCmd = StringTools.searchAndReplace(aCmd, "%FIELDS%",
				fields.fieldClause);

		// Joins the document to its pro rows inside the document's snei/snli range, then through
		// aez to art, and leaves out rows marked deleted in art or pro.
		acc.compile(aCmd);
		// Position 0 fills :1 with the document key and position 1 fills :2 with its kav key.
		acc.bind(0, documentContext.getDokkeyi());
		acc.bind(1, documentContext.getDokkavkeyi());
		acc.execute();
		fetchFields(fieldContents, fields.fieldCount);
	}

	private void addEleContents(Set<String> fieldNames,
			List<String> fieldContents) throws ComoException {

		// assemble fields list
		FieldClause fields = getFieldsByPrefix("pro", fieldNames);
		// Picks names by the prefix "pro"; the query covers only the document's non-deleted pro
		// rows inside its snei/snli range.
		if (0 == fields.fieldCount) {
			return;
		}

		// assemble command
		String aCmd = "SELECT %FIELDS% FROM dok,pro "
				+ "WHERE dokkeyi = :1 " + "AND dokkavkeyi = :2 "
				+ "AND dokkavkeyi = prokavkeyi "
				+ "AND (prodels = 0 OR prodels IS NULL) "
				+ "AND prosnei >= doksnei " + "AND prosnli <= doksnli";

		// insert field list
		aCmd = StringTools.searchAndReplace(aCmd, "%FIELDS%",
				fields.fieldClause);

		// do it
		acc.compile(aCmd);
		acc.bind(0, documentContext.getDokkeyi());
		acc.bind(1, documentContext.getDokkavkeyi());
		acc.execute();
		fetchFields(fieldContents, fields.fieldCount);
	}

	private void addDocContents(Set<String> fieldNames,
			List<String> fieldContents) throws ComoException {

		// assemble fields list
		FieldClause fields = getFieldsByPrefix("dok", fieldNames);
		// The dok columns come from the single row that matches both document keys.
		if (0 == fields.fieldCount) {
			return;
		}

		// assemble command
		String aCmd = "SELECT %FIELDS% FROM dok WHERE dokkeyi = :1 AND dokkavkeyi = :2";

		// insert field list
		aCmd = StringTools.searchAndReplace(aCmd, "%FIELDS%",
				fields.fieldClause);

		// do it
		acc.compile(aCmd);
		acc.bind(0, documentContext.getDokkeyi());
		acc.bind(1, documentContext.getDokkavkeyi());
		acc.execute();
		fetchFields(fieldContents, fields.fieldCount);
	}

	private void addKavContents(Set<String> fieldNames,
			List<String> fieldContents) throws ComoException {

		// assemble fields list
		FieldClause fields = getFieldsByPrefix("kav", fieldNames);
		// The kav lookup needs only the kav key, so a single bind follows.
		if (0 == fields.fieldCount) {
			return;
		}

		// assemble command
		String aCmd = "SELECT %FIELDS% FROM kav WHERE kavkeyi = :1";

		// insert field list
		aCmd = StringTools.searchAndReplace(aCmd, "%FIELDS%",
				fields.fieldClause);

		// do it
		acc.compile(aCmd);
		acc.bind(0, documentContext.getDokkavkeyi());
		acc.execute();
		fetchFields(fieldContents, fields.fieldCount);
	}

	private void addCatContents(Set<String> fieldNames,
			List<String> fieldContents) throws ComoException {

		// assemble fields list
		FieldClause fields = getFieldsByPrefix("kat", fieldNames);
		// Names starting with "kat" are read by following the kav row's kavkatkeyi link to kat.
		if (0 == fields.fieldCount) {
			return;
		}

		// assemble command
		String aCmd = "SELECT %FIELDS% FROM kav, kat WHERE kavkeyi = :1 AND kavkatkeyi = katkeyi";

		// insert field list
		aCmd = StringTools.searchAndReplace(aCmd, "%FIELDS%",
				fields.fieldClause);

		// do it
		acc.compile(aCmd);
		acc.bind(0, documentContext.getDokkavkeyi());
		acc.execute();
		fetchFields(fieldContents, fields.fieldCount);
	}

	private void addDpgContents(Set<String> fieldNames,
			List<String> fieldContents) throws ComoException {

		// assemble fields list
		FieldClause fields = getFieldsByPrefix("dpg", fieldNames);
		// A document may have several dpg rows; fetchFields reads them all.
		if (0 == fields.fieldCount) {
			return;
		}

		// assemble command
		String aCmd = "SELECT %FIELDS% FROM dpg WHERE dpgdokkeyi = :1 AND dpgkavkeyi = :2";

		// insert field list
		aCmd = StringTools.searchAndReplace(aCmd, "%FIELDS%",
				fields.fieldClause);

		// do it
		acc.compile(aCmd);
		acc.bind(0, documentContext.getDokkeyi());
		acc.bind(1, documentContext.getDokkavkeyi());
		acc.execute();
		fetchFields(fieldContents, fields.fieldCount);
	}

}
