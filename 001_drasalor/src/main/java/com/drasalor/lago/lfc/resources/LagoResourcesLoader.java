package com.drasalor.lago.lfc.resources;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LocaleTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.LsoData;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The LagoResourcesLoader loads the resources from the database.
 *
 */
public class LagoResourcesLoader implements ILagoResourcesLoader {

	/**
	 * The cursor factory is used to provide SQL cursors.
	 */
	private final CMCursorFactory cursorFactory;

	/**
	 * Constructs a new LagoResourcesLoader
	 * 
	 * @param cursorFactory access to sql cursors
	 */
	public LagoResourcesLoader(CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}

	@Override
	public LanData[] getAvailableLanguages() throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Ordering by key makes getLanguage prefer the lowest key among equally good matches.
			Query<LanData> query = new Query<>("SELECT %A FROM lan ORDER BY lankeyi", LanData.class, sqlAcc);
			return query.list().toArray(new LanData[0]);
		}
	}

	/**
	 * Returns the language key object for the locale (language+country+variant)
	 * 
	 * @param locale the locale with language-country-variant
	 * @return the LanKeyObj of this locale, or the default language (key 1) if no matching is found
	 * @throws ComoException if there is an error while reading the languages from the database
	 */
	public LanKeyObj getLanguage(Locale locale) throws ComoException {
		// check if the requested combination of language/country matches the database
		// therefore at least language must match
		// if there is more than one possibility: check if country and variant match the database
		// will fill the best match
		LanData bestLan = null, secondBest = null, deepest = null;
		// Example: rows German (key 2) and German-Switzerland (key 3). A German-Austria locale
		// matches the language only and gives 2; German-Switzerland gives 3.
		for (LanData lan : getAvailableLanguages()) {
			Locale fl = LocaleTools.parseLocale(lan.getLanlocc()); // fl = from list
			// language must match
			if (fl.getLanguage().equals(locale.getLanguage())) {
				if (bestLan == null) { // if this is the first occurrence, it is the best match
					bestLan = lan;
				}
				// country must match as long as combination is not found
				if (fl.getCountry().equals(locale.getCountry())) {
					if (secondBest == null) { // if this is the first occurrence, best match is secondbest
						secondBest = lan;
					}
					// variant must match as long as combination is not found
					if (fl.getVariant().equals(locale.getVariant())) {
						// if this is the first occurrence, it is the deep(est=best) match. 
						// The combination will not be found better.
						deepest = lan;
						// Nothing can beat a full match, and bestLan and secondBest are already
						// set, so the scan can end here.
						break;
					}
				}
			}
		}
		// find the most specific lan in this order : deepest >> secondBest >> bestLan >> default
		LanKeyObj ret = new LanKeyObj(1); // lan 1 = default language
		if (deepest != null) {
			ret = deepest.createKeyObj();
		} else if (secondBest != null) {
			ret = secondBest.createKeyObj();
		} else if (bestLan != null) {
			ret = bestLan.createKeyObj();
		}

		return ret;
	}

	@Override
	public LsoData[] getResourceForLanguage(String lang) throws ComoException {
		return getResourceForLanguage(lang, null);
	}

	@Override
	public LsoData[] getResourceForLanguage(String lang, int[] lsoTypes) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			LanKeyObj lanKey = getLanguage(LocaleTools.parseLocale(lang));
			String[] commands = buildResourceForLanguageCommand(lsoTypes, lanKey);

			List<LsoData> l = Collections.emptyList();
			// get each result of each command, by setting the right parameter
			for (String command : commands) {
				Query<LsoData> query = new Query<>(command, LsoData.class, sqlAcc);

				// Only :1 is bound; it appears twice in the fallback union and both occurrences
				// take this value.
				query.bind(0, lanKey.getLankeyi()); // set the param

				// With several commands, the results are appended in command order.
				if (l.isEmpty()) {
					l = query.list();
				} else {
					l.addAll(query.list());
				}
			}
			return l.toArray(new LsoData[l.size()]);
		}
	}

	/**
	 * Creates the query to retrieve the lso data
	 */
	private String[] buildResourceForLanguageCommand(int[] lsoTypes, LanKeyObj lanKey) {
		String[] commands = { "SELECT %I FROM lso WHERE lsolankeyi = :1" };

		// if the requested lan is not the default (1) use default resources if no resource are given in the requested
		// lan
		String concat = " AND";
		if (lanKey.getLankeyi() != 1) {
			// Rows of language 1 fill in only where the requested language has no row with the
			// same object key, type and field.
			commands[0] += " UNION SELECT %I FROM lso l2 WHERE lsolankeyi = 1 AND NOT EXISTS ( SELECT 1 FROM lso l1 "
					+ "WHERE l1.lsolankeyi = :1 AND l1.lsoobjkeyi = l2.lsoobjkeyi AND l1.lsotyps = l2.lsotyps AND l1.lsofldc = l2.lsofldc  )";
			// Wrapping lets the later lsotyps filter apply to the union result, hence WHERE
			// instead of AND.
			commands[0] = "SELECT %I FROM ( " + commands[0] + ") tempAlias "; // the derived table needs an alias
			concat = " WHERE";
		}
		if (lsoTypes != null) {
			// the lsoTypes may be split into several IN clauses, one SELECT each
			String baseCmd = commands[0];
			commands = SqlTools.getInClauses(lsoTypes);
			for (int i = 0; i < commands.length; i++) {
				// Each command repeats the full base query with one chunk of types.
				commands[i] = baseCmd + concat + " lsotyps IN " + commands[i];
			}
		}
		return commands;
	}

}
