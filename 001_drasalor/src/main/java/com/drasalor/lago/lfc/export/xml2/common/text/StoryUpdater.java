/*
 * Connects the XML export's placeholder handling and its text mapping table to the IStoryUpdater
 * interface used by text export.
 */
package com.drasalor.lago.lfc.export.xml2.common.text;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.export.tools.text.IStoryUpdater;
import com.drasalor.lago.lfc.export.xml2.common.placeholders.XmlPlaceholders;
import com.drasalor.lago.lfc.export.xml2.logging.IXmlExportLogger;

import java.util.Map;

public class StoryUpdater implements IStoryUpdater {

	private final XmlPlaceholders placeholders;
	private final Map<String, String> mappings;
	private final IXmlExportLogger logger;

	/**
	 * Initializes a new instance.
	 */
	public StoryUpdater(XmlPlaceholders placeholders, Map<String, String> mappings, IXmlExportLogger logger) {
		this.placeholders = placeholders;
		this.mappings = mappings;
		this.logger = logger;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.export.tools.text.IStoryUpdater#replaceMappings(java.lang.String)
	 */
	@Override
	public String replaceMappings(String text) {
		// Delegates to StringTools.replaceAll with the map supplied at construction, and the text
		// is not otherwise changed here.
		return StringTools.replaceAll(text, mappings);
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.export.tools.text.IStoryUpdater#updatePlaceholders(com.drasalor.lago.lfc.blob.IxStory)
	 */
	@Override
	public void updatePlaceholders(IxStory story) {
		// A false result from the placeholder update is not treated as an error: it is only logged
		// as a warning, and the story is left for export as it stands.
		if (!placeholders.updatePlaceholders(story)) {
			logger.warning("Placeholder update failed, exporting raw text.");
		}
	}

}
