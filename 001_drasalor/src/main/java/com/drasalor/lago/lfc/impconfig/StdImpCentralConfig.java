package com.drasalor.lago.lfc.impconfig;

import com.drasalor.common.tools.config.AbstractConfigSection;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.config.SimpleConfigSection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The LAGO configuration of the central config as a config section for the standard import. Its sub
 * sections are the central config sections (e.g. "Workflow", "Userfields", "Articles") with their tags; the
 * root itself holds no tags of the central config.
 */
class StdImpCentralConfig extends AbstractConfigSection {

	private final Map<String, SimpleConfigSection> sections = new LinkedHashMap<String, SimpleConfigSection>();
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	/**
	 * Replaces the content by the given central config data.
	 * 
	 * @param cnfData flat triples of section, tag and value, as delivered by the central config accessor; may be
	 *            <code>null</code>
	 */
	void setCnfData(String[] cnfData) {
		sections.clear();
		if (cnfData == null) {
			return;
		}
		for (int i = 0; i + 2 < cnfData.length; i += 3) {
			addSection(cnfData[i]).setValue(cnfData[i + 1], cnfData[i + 2]);
		}
	}

	@Override
	public String getName() {
		return "LAGO";
	}

	/**
	 * Returns the existing section of that name or creates an empty one.
	 */
	@Override
	public IConfigSection addSection(String name) {
		return sections.computeIfAbsent(name, SimpleConfigSection::new);
	}

	@Override
	public IConfigSection getSection(String name) {
		return sections.get(name);
	}

	@Override
	public IConfigSection[] getSections() {
		return sections.values().toArray(new IConfigSection[0]);
	}

	@Override
	public String[] getTagNames() {
		return values.keySet().toArray(new String[0]);
	}

	@Override
	public String getValue(String tagName) {
		return values.get(tagName);
	}

	/** Sets a tag of the root; null removes it. The central config itself is not changed. */
	@Override
	public void setValue(String tagName, String value) {
		if (value == null) {
			values.remove(tagName);
		} else {
			values.put(tagName, value);
		}
	}
}
