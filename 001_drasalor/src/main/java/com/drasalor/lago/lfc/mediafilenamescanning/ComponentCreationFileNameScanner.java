package com.drasalor.lago.lfc.mediafilenamescanning;

import com.drasalor.common.tools.misc.StringTools;

import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Scans media file names for the properties of a component to create.
 */
public class ComponentCreationFileNameScanner {

	public static final String PROPKEY_PROJECT = "project";
	public static final String PROPKEY_VARIANT = "variant";
	public static final String PROPKEY_ARTICLE = "article";
	public static final String PROPKEY_CATEGORY = "category";
	public static final String PROPKEY_CHANNEL = "channel";

	private static final int NUM_PARTS = 5;

	/**
	 * Scan a filename for the corresponding component properties<br>
	 * 
	 * Pattern: PROJECT_VARIANT_ARTICLE_CATEGORY_CHANNEL
	 * 
	 * @param fileName Filename to scan
	 * @param freePartSeparator Free part of filename: separator and what precedes it.
	 * @param separator Separator.
	 * @return Component properties or null.
	 */
	public static Properties scan(final String fileName, final String freePartSeparator, final String separator) {
		// Stays null unless the name has exactly five parts and a valid channel.
		Properties props = null;
		String withoutFreePart = fileName;
		// Remove everything before the freePartSeparator, as this is free for use as a comment
		if (!StringTools.isEmpty(freePartSeparator)) {
			// Uses the first occurrence; it and everything before it are dropped, e.g. with "#"
			// the name "note#P_V_A_C_pi.jpg" becomes "P_V_A_C_pi.jpg".
			int freePartLen = fileName.indexOf(freePartSeparator);
			if (freePartLen > -1) {
				withoutFreePart = fileName.substring(freePartLen + freePartSeparator.length());
			}
		}
		// remove fileExtension.
		int dotPos = withoutFreePart.lastIndexOf('.');
		String withoutExtension;
		// A dot at index 0 or 1 is not taken as an extension, so ".jpg" stays unchanged.
		if (dotPos > 1) {
			withoutExtension = withoutFreePart.substring(0, dotPos);
		}
		else {
			withoutExtension = withoutFreePart;
		}
		// Every character of separator acts as a delimiter, and a run of separators counts as one.
		StringTokenizer tok = new StringTokenizer(withoutExtension, separator);
		if (tok.countTokens() == NUM_PARTS) {
			String project = tok.nextToken();
			String variant = tok.nextToken();
			String article = tok.nextToken();
			String category = tok.nextToken();
			// Lowercased so "PI" and "pi" are both accepted.
			String channel = tok.nextToken().toLowerCase();

			// verify each value
			if (!project.isEmpty() && !variant.isEmpty() && !article.isEmpty() && !category.isEmpty()) {
				// Only these four channel values produce properties.
				if (Set.of("p", "i", "pi", "ip").contains(channel)) {
					props = new Properties();
					props.put(PROPKEY_PROJECT, project);
					props.put(PROPKEY_VARIANT, variant);
					props.put(PROPKEY_ARTICLE, article);
					props.put(PROPKEY_CATEGORY, category);
					props.put(PROPKEY_CHANNEL, channel);
				}
			}
		}
		return props;
	}
}
