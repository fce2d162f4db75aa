package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A ComponentArticleMappingLoader loads the correspondence between source and
 * target elements' articles for copying article based components.
 *
 */
public final class ComponentArticleMappingLoader {

	/**
	 * The comparison field is pasted into the SQL text rather than bound, so only plain
	 * identifiers are accepted.
	 */
	private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	private SQLAccess acc;

	/**
	 * Create a new ComponentArticleMappingLoader instance.
	 *
	 * @param acc
	 *            database access
	 */
	public ComponentArticleMappingLoader(SQLAccess acc) {
		this.acc = acc;
	}

	/**
	 * Load the article id to article id mapping for corresponding articles
	 * between the source element and the target element. Correspondence means
	 * articles with the same non-null value in the comparison field.
	 * <p>
	 * Target article keys matched by more than one source article are removed
	 * from the mapping.
	 *
	 * @param sourceProKey
	 *            source element key
	 * @param targetProKey
	 *            target element key
	 * @param comparisonField table field of the article to use as mapping criterion,
	 *            'artanrc' if null or empty
	 * @return article mapping
	 * @throws ComoException if the database access fails
	 */
	public Map<ArtKeyObj, ArtKeyObj> loadMapping(int sourceProKey, int targetProKey, String comparisonField) throws ComoException {
		Map<ArtKeyObj, ArtKeyObj> map = new HashMap<>();
		Set<ArtKeyObj> nonUniqueTargetKeys = new HashSet<>();

		// No need to map articles if copying within same element
		if (sourceProKey == targetProKey) {
			return map;
		}

		String cmd = "SELECT DISTINCT a1.artkeyi, a2.artkeyi "
					+ "FROM art a1, art a2, aez e1, aez e2 "
					+ "WHERE a1.artkeyi = e1.aezartkeyi AND a1.artkavkeyi = e1.aezkavkeyi "
					+ "AND e1.aezprokeyi = :1 AND a2.artkeyi = e2.aezartkeyi AND a2.artkavkeyi = e2.aezkavkeyi "
					+ "AND e2.aezprokeyi = :2 "
					+ " AND a1.$(FIELD) = a2.$(FIELD) AND a1.$(FIELD) IS NOT NULL";

		if (comparisonField == null || comparisonField.isEmpty()) {
			comparisonField = "artanrc";
		}

		// Checked after the default is applied, so "artanrc" goes through the same test.
		if (!COLUMN_NAME.matcher(comparisonField).matches()) {
			throw new IllegalArgumentException("Invalid comparison field: " + comparisonField);
		}

		cmd = StringTools.searchAndReplace(cmd, "$(FIELD)", comparisonField);

		acc.compile(cmd);
		acc.bind(0, sourceProKey);
		acc.bind(1, targetProKey);
		acc.execute();

		while (acc.fetch()) {
			int sourceArtBaseKey = acc.getLongValue(0);
			int targetArtBaseKey = acc.getLongValue(1);

			// Keys are built with variant part 0, so the mapping is between base articles.
			ArtKeyObj sourceArtKey = new ArtKeyObj(sourceArtBaseKey, 0);
			ArtKeyObj targetArtKey = new ArtKeyObj(targetArtBaseKey, 0);

			// A target seen again is recorded as ambiguous and the new row is dropped; the earlier
			// entry stays until the pass below removes it. Example: rows (1,9) and (2,9) leave
			// target 9 out of the result entirely. A source matched to several targets keeps
			// whichever target arrives last, since put overwrites.
			if (map.containsValue(targetArtKey)) {
				nonUniqueTargetKeys.add(targetArtKey);
				continue;
			}

			map.put(sourceArtKey, targetArtKey);
		}

		// Remove ambiguous entries from map
		if (nonUniqueTargetKeys.size() > 0) {
			// The map is rebuilt from the unambiguous entries instead of being edited while it is
			// iterated.
			Map<ArtKeyObj, ArtKeyObj> temp = new HashMap<>();
			Iterator<ArtKeyObj> keys = map.keySet().iterator();

			while (keys.hasNext()) {
				ArtKeyObj sourceArtKey = keys.next();
				ArtKeyObj targetArtKey = map.get(sourceArtKey);

				if (!nonUniqueTargetKeys.contains(targetArtKey)) {
					temp.put(sourceArtKey, targetArtKey);
				}
			}

			map = temp;
		}

		return map;
	}
}
