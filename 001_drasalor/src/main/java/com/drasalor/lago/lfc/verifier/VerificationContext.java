/*
 * Holds the scope of a verification run (catalog, user, locale, selected variants and workpage
 * ranges) and turns the ranges into SQL predicates. The constructors accept the ranges either as
 * flat int pairs or as a Ranges object. When no variants are given, construction loads every
 * variant of the catalog from the database and marks the context as all-variants. An empty range
 * set means all objects, and the clause builders then return the always-true predicate 42=42.
 * getProkeys runs an element search with the range predicate and maps the results to element keys.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VerificationContext implements IVerificationContext {

	private final Locale locale;
	private final BnuKeyObj user;
	private final KatKeyObj katkey;
	/**
	 * After construction this is empty only if the catalog has no variants, because a null or
	 * empty input is replaced by the catalog's variants.
	 */
	public final KavKeyObj[] kavkeys;
	/**
	 * Empty means no restriction on objects; see isAllObjects.
	 */
	public final Ranges pageRanges;
	private final boolean isAllVariants;

	@Override
	public Locale locale() { return locale; }

	@Override
	public BnuKeyObj user() { return user; }

	@Override
	public KatKeyObj katkey() { return katkey; }

	@Override
	public boolean isAllVariants() { return isAllVariants; }

	@Override
	public boolean isAllObjects() { return !isPageRangeSet(); }



	public boolean isPageRangeSet() { return 0 != pageRanges.size(); }

	/**
	 * @return 0 if all objects should be included
	 * @deprecated */
	@Deprecated
	public int getWpFrom() {
		// With ranges 5-9 and 20-30, this returns 5 and getWpTo returns 9.
		if (!isAllObjects())
			// only the first range is considered
			return pageRanges.get(0).from();
		return 0;
	}

	/**
	 * @return Integer.MAX_VALUE if all objects should be included
	 * @deprecated */
	@Deprecated
	public int getWpTo() {
		if (!isAllObjects())
			// only the first range is considered
			return pageRanges.get(0).to();
		return Integer.MAX_VALUE;
	}



	public VerificationContext(final SQLAccess sqlAcc, final Locale locale, final BnuKeyObj user, final KatKeyObj katkey, final KavKeyObj[] kavkeys, final int[] pageRanges) throws ComoException {

		this(sqlAcc, locale, user, katkey, kavkeys, intArrToRanges(pageRanges));
	}

	/**
	 * Reads the array as consecutive from/to pairs, so {1,4,10,12} gives the ranges 1-4 and 10-12.
	 * An odd length throws before anything is built, and null gives an empty Ranges, which means
	 * all objects.
	 */
	private static Ranges intArrToRanges(final int[] pageRangesRaw) throws ComoException {
		if (null != pageRangesRaw && 0 != pageRangesRaw.length % 2) {
			throw new ComoException("Page ranges int[] is not valid.", ErrorType.DESERIALIZATION_ERROR);
		}
		final Ranges pageRanges = new Ranges();
		if (null != pageRangesRaw)
			for (int i = 0; i < pageRangesRaw.length; i = i + 2)
				pageRanges.add(pageRangesRaw[i], pageRangesRaw[i + 1]);
		return pageRanges;
	}

	public VerificationContext(final SQLAccess sqlAcc, final Locale locale, final BnuKeyObj user, final KatKeyObj katkey, KavKeyObj[] kavkeys, final Ranges pageRanges) throws ComoException {

		// Checked first, because the variant query below reads the catalog key number.
		SafeGuard.notNull(katkey, "catalog key must be provided as context");
		// A null or empty variant list means all variants. The flag is set and the list is
		// replaced with every variant of the catalog, so kavkeys holds concrete keys either way.
		if (null == kavkeys || 0 == kavkeys.length) {
			this.isAllVariants = true;
			kavkeys = getVariantsForKatKey(sqlAcc, katkey);
		}
		else {
			this.isAllVariants = false;
		}

		this.locale = locale;
		this.user = user;
		this.katkey = katkey;
		this.kavkeys = kavkeys;
		this.pageRanges = pageRanges;
	}



	/**
	 * Builds one overlap test per range and joins them with OR: a row matches when its from field
	 * is at most the range end and its to field is at least the range start. For example, range
	 * 3-5 with fields a and b gives ((a <= 5 AND b >= 3)), which matches a row spanning 4-8.
	 */
	public String createWorkpageRangesClause(final String fieldNameFrom, final String fieldNameTo) {

		if (isAllObjects())
			return "42=42";

		final StringBuilder buf = new StringBuilder();
		buf.append('(');
		for (int i = 0; i < pageRanges.size(); i++) {
			final Ranges.Range range = pageRanges.get(i);
			if (0 != i)
				buf.append(" OR ");
			buf.append('(');
			buf.append(fieldNameFrom); buf.append(" <= "); buf.append(range.to());
			buf.append(" AND ");
			buf.append(fieldNameTo); buf.append(" >= "); buf.append(range.from());
			buf.append(')');
		}
		buf.append(')');
		return buf.toString();
	}


	/**
	 * Uses only its parameters, so the constructor can call it before any field is set. The
	 * command is passed through DataHandler.parseSQL with a KavKeyObj before it is compiled, and
	 * each fetched row is read into a new KavKeyObj.
	 */
	private KavKeyObj[] getVariantsForKatKey(final SQLAccess sqlAcc, final KatKeyObj katkey) throws ComoException {

		final List<KavKeyObj> result = new ArrayList<KavKeyObj>();
		String command = " SELECT %A FROM kat, kav ";
		command += " WHERE kavkatkeyi = katkeyi";
		command += " AND katkeyi = " + katkey.getKatkeyi();
		command = DataHandler.parseSQL(new KavKeyObj(), command, null, null, false);

		sqlAcc.compile(command);
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			final KavKeyObj kavKeyObj = new KavKeyObj();
			DataHandler.getRow(kavKeyObj, sqlAcc, 0);
			result.add(kavKeyObj);
		}
		sqlAcc.endSelect();
		return result.toArray(new KavKeyObj[result.size()]);
	}


	/**
	 * Builds the same overlap predicate as createWorkpageRangesClause, fixed to the prosnei and
	 * prosnli columns and always wrapped in parentheses, then runs an element search for the
	 * catalog. The variant list is passed only when specific variants were chosen; null stands for
	 * all variants.
	 */
	public ProKeyObj[] getProkeys(SQLAccess sqlAcc) throws ComoException {

		final StringBuilder buf = new StringBuilder();
		buf.append('(');
		if (isAllObjects())
			buf.append("42=42");
		else {
			for (int i = 0; i < pageRanges.size(); i++) {
				final Ranges.Range range = pageRanges.get(i);
				if (0 != i)
					buf.append(" OR ");
				buf.append('(');
				buf.append("prosnei"); buf.append(" <= "); buf.append(range.to());
				buf.append(" AND ");
				buf.append("prosnli"); buf.append(" >= "); buf.append(range.from());
				buf.append(')');
			}
		}
		buf.append(')');
		SearchItemData[] searchItems = { SearchItemDataExt.create(buf.toString()) };

		final SortItemData[] sortItems = new SortItemData[1];
		sortItems[0] = new SortItemData();
		sortItems[0].setField((short)8);

		ElementFilter f = new ElementFilter(sqlAcc);
		SearchfilterData[] srcData = f.getEleKeys(this.katkey, (this.isAllVariants) ? null : this.kavkeys, searchItems, false, sortItems, false, false);

		// A null search result becomes an empty array, so this method never returns null.
		if (null == srcData)
			return new ProKeyObj[0]; // no results -> return empty array

		final ProKeyObj[] keys = new ProKeyObj[srcData.length];
		for (int i = 0; i < srcData.length; i++)
			keys[i] = new ProKeyObj(srcData[i].getKey(), srcData[i].getKavkey());

		return keys;
	}

}
