/*
 * Checks a set of properties in one run of check(). It first gathers group names from keys of the
 * form DbConfig[name].key and LfsConfig[name].key. It then reports each *.DbConfigName or
 * *.LfsConfigName value that names no gathered group, each missing mandatory key of a group, and
 * each LfsConfig URL and the LinkURL that the data provider finds unreachable. check() clears the
 * message list first, so getCheckErrorMessages() reflects only the latest run.
 */
package com.drasalor.common.appsconfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Health check of LagoApplications.properties: every DbConfig/LfsConfig group an application names
 * exists and has its mandatory keys, and the LagoFS servlets and the Link answer.
 */
public class LagoAppPropsChecker {

	/**
	 * Splits a key into type, group name and rest: DbConfig[main].ConnectionURL gives DbConfig,
	 * main and ConnectionURL; the name may be empty but cannot contain a closing bracket.
	 */
	private static final Pattern GROUP_KEY = Pattern.compile("(DbConfig|LfsConfig)\\[([^\\]]*)\\]\\.(.+)");
	private static final String[] DB_KEYS = { "ConnectionURL", "SessionUsername", "SessionPassword" };
	private static final String[] LFS_KEYS = { "Name", "URL", "Username", "Password" };

	private final Properties properties;
	private final LagoAppPropsCheckerDataProvider dataProvider;
	private final List<String> checkErrorMessages = new ArrayList<>();

	public LagoAppPropsChecker(Properties properties, LagoAppPropsCheckerDataProvider dataProvider) {
		this.properties = properties;
		this.dataProvider = dataProvider;
	}

	public void check() {
		checkErrorMessages.clear();
		Set<String> dbGroups = new TreeSet<>();
		Set<String> lfsGroups = new TreeSet<>();
		for (String key : properties.stringPropertyNames()) {
			Matcher m = GROUP_KEY.matcher(key);
			if (m.matches()) {
				(m.group(1).equals("DbConfig") ? dbGroups : lfsGroups).add(m.group(2));
			}
		}
		// A sorted copy, so the reference messages come out in key order.
		for (String key : new TreeSet<>(properties.stringPropertyNames())) {
			if (key.endsWith(".DbConfigName")) {
				checkReference(key, "DbConfig", dbGroups);
			} else if (key.endsWith(".LfsConfigName")) {
				checkReference(key, "LfsConfig", lfsGroups);
			}
		}
		for (String name : dbGroups) {
			checkMandatory("DbConfig[" + name + "].", DB_KEYS);
		}
		for (String name : lfsGroups) {
			String prefix = "LfsConfig[" + name + "].";
			checkMandatory(prefix, LFS_KEYS);
			checkReachable(prefix + "URL");
		}
		checkReachable("LinkURL");
	}

	/** The problems found by the last {@link #check()}. */
	public List<String> getCheckErrorMessages() {
		return checkErrorMessages;
	}

	private void checkReference(String key, String group, Set<String> groups) {
		// The value is trimmed, so a value of " main " still matches the group main.
		String name = properties.getProperty(key).trim();
		if (!groups.contains(name)) {
			checkErrorMessages.add(String.format("%s names the configuration %s[%s], which does not exist.", key, group, name));
		}
	}

	private void checkMandatory(String prefix, String[] keys) {
		for (String key : keys) {
			String value = properties.getProperty(prefix + key);
			// A key that is present but blank, such as DbConfig[main].SessionPassword=, counts as
			// missing.
			if (value == null || value.isBlank()) {
				checkErrorMessages.add(String.format("The mandatory property %s%s is missing.", prefix, key));
			}
		}
	}

	private void checkReachable(String key) {
		String url = properties.getProperty(key);
		// A missing or blank URL is skipped here: for an LfsConfig group checkMandatory has
		// already reported it, while a missing LinkURL goes unreported.
		if (url != null && !url.isBlank() && !dataProvider.isReachable(url.trim())) {
			checkErrorMessages.add(String.format("%s: %s does not answer.", key, url.trim()));
		}
	}
}
