/*
 * Reads plugin and custom-widget definitions from the LAGO area of the central configuration,
 * where each entry is a tag ending in _URL whose value is a base URL. The list methods and the
 * lookup methods differ only in the section name, Plugins or Widgets, and share one scan and one
 * direct lookup. Configuration read failures never propagate: lists come back partial and lookups
 * come back null.
 */
package com.drasalor.dashboard.plugins;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.frontend.views.configuration.transport.PluginDTO;
import com.drasalor.lago.lfc.centralconfig.IAccessor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PluginConfigurationsLoader {

  private static final String PLUGIN_POSTFIX = "_URL";
  private static final String WIDGET_POSTFIX = "_URL";

  private PluginConfigurationsLoader() {}

  public static List<PluginDTO> parsePlugins(final IAccessor ccAccessor) {
    return parseEntries(ccAccessor, "Plugins", PLUGIN_POSTFIX);
  }

  public static List<PluginDTO> parseCustomWidgets(final IAccessor ccAccessor) {
    return parseEntries(ccAccessor, "Widgets", WIDGET_POSTFIX);
  }

  private static List<PluginDTO> parseEntries(final IAccessor ccAccessor, final String section, final String tagPostfix) {
    List<PluginDTO> entries = new ArrayList<>();

    try {
      String[] tags = ccAccessor.getTags("LAGO", section);

      for (String tag : tags) {
        // Tags without the suffix are ignored, and a matching tag with a null or blank value is
        // dropped, so such an entry never appears in the list.
        if (tag.endsWith(tagPostfix)) {
          String url = ccAccessor.getValue("LAGO", section, tag);
          if ((url != null) && !url.isBlank()) {
            PluginDTO entry = new PluginDTO();
            // The id is the tag minus its suffix, so REPORTS_URL becomes REPORTS.
            entry.setId(tag.substring(0, tag.length() - tagPostfix.length()));
            entry.setBaseUrl(url);
            entries.add(entry);
          }
        }
      }

      // Sorting by id happens only when every tag was read; an exception jumps past this and
      // leaves the partial results in the order getTags returned them.
      entries.sort(Comparator.comparing(PluginDTO::getId));
    }
    catch (ComoException e) {
      // Unreadable configuration yields the entries collected so far.
    }

    return entries;
  }

  public static PluginDTO findPluginById(final IAccessor ccAccessor, final String id) {
    return findById(ccAccessor, "Plugins", PLUGIN_POSTFIX, id);
  }

  public static PluginDTO findCustomWidgetById(final IAccessor ccAccessor, final String id) {
    return findById(ccAccessor, "Widgets", WIDGET_POSTFIX, id);
  }

  private static PluginDTO findById(final IAccessor ccAccessor, final String section, final String tagPostfix, final String id) {
    try {
      String url = ccAccessor.getValue("LAGO", section, id + tagPostfix);
      if ((url == null) || url.isBlank()) {
        return null;
      }
      PluginDTO plugin = new PluginDTO();
      plugin.setId(id);
      plugin.setBaseUrl(url);
      return plugin;
    }
    catch (ComoException e) {
      return null;
    }
  }
}
