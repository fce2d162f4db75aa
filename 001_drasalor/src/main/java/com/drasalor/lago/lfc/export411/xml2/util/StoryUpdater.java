/*
 * Text hooks for story export: replaces text through a fixed mapping table and has XmlPlaceholders
 * fill in the placeholders of a story.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.export.tools.text.IStoryUpdater;
import com.drasalor.lago.lfc.export411.xml2.logging.IXmlExportLogger;

import java.util.Map;

public class StoryUpdater implements IStoryUpdater {

    private final Map<String, String> mappings;

    private final XmlPlaceholders placeholders;

    private final IXmlExportLogger logger;

    public StoryUpdater(XmlPlaceholders placeholders, Map<String, String> mappings, IXmlExportLogger logger) {
        this.placeholders = placeholders;
        this.mappings = mappings;
        this.logger = logger;
    }

    @Override
    public String replaceMappings(String text) {
        // Passes the whole mapping table to StringTools.replaceAll in a single call.
        return StringTools.replaceAll(text, mappings);
    }

    @Override
    public void updatePlaceholders(IxStory story) {
        // A failed update is only logged as a warning; the method returns normally either way.
        if (!placeholders.updatePlaceholders(story)) {
            logger.warning("Placeholder update failed, exporting raw text.");
        }
    }

}
