/*
 * Builds a document pickup Settings object either from the central configuration accessor or from
 * a configuration section tree. Both overloads read the same entries: CatFilter is parsed as an
 * integer into a catalog filter mode, then DocumentCatalogField, the CopyFiles switch, and a
 * mapping group whose tag names become the map keys and whose values become the map values. A
 * value that is missing, empty or unparsable leaves the default from the Settings constructor in
 * place.
 */
package com.drasalor.lago.lfc.pickup.document;

import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;

import java.util.HashMap;
import java.util.Map;

public final class DocumentPickupSettingsLoader
{

  /**
   * Only static loaders are offered, so no instances are created.
   */
  private DocumentPickupSettingsLoader()
  {
  }

  /**
   * Loads the settings from the central configuration
   * 
   * @param accessor
   *          Central configuration accessor
   * @return The loaded settings
   * @throws ComoException
   *           Thrown if a database error occured.
   */
  public static Settings load(IAccessor accessor) throws ComoException
  {
    final Settings settings = new Settings();
    String valStr = null;

    // catalog filter mode / document catalog field
    try
    {
      // A null or non-numeric value makes Integer.parseInt throw, and a null mode makes
      // setCatalogFilterMode throw. Both are swallowed by the catch below, as is any exception
      // from the accessor itself, so the mode stays at its default.
      valStr = accessor.getValue("LAGO", "DocumentPickup", "CatFilter");
      CatalogFilterMode catalogFilterMode = CatalogFilterMode.getEnum(Integer.parseInt(valStr));
      settings.setCatalogFilterMode(catalogFilterMode);
    }
    catch (Throwable e)
    {
      // Use default value
    }
    // Unlike the CatFilter read, a ComoException from this read and the later ones propagates to
    // the caller.
    valStr = accessor.getValue("LAGO", "DocumentPickup", "DocumentCatalogField");
    if (valStr != null && valStr.length() > 0)
      settings.setDocumentCatalogField(valStr);

    // copy file switch
    valStr = accessor.getValue("LAGO", "DocumentPickup", "CopyFiles");
    if (valStr != null && valStr.length() > 0)
    {
      char chr = valStr.charAt(0);

      // Only the first character is checked, so "yes", "Ja" and "1" enable copying, while "true"
      // or "0" leave the default of false.
      if (chr == 'y' || chr == 'Y' || chr == 'j' || chr == 'J' || chr == '1')
        settings.setCopyFiles(true);
    }

    // field mapping
    String[] srcKeys = accessor.getTags("LAGO", "DocumentPickupMapping");
    // A map is always set here, even an empty one when no tags exist.
    Map<String, String> keyMap = new HashMap<String, String>();
    for (String srcField : srcKeys)
    {
      String targetKey = accessor.getValue("LAGO", "DocumentPickupMapping", srcField);
      // Tags with an empty name, or with a null or empty target, are skipped rather than mapped.
      if (srcField.length() > 0 && targetKey != null && targetKey.length() > 0)
        keyMap.put(srcField, targetKey);
    }
    settings.setKeyMapping(keyMap);

    return settings;
  }

  /**
   * Loads the settings from the LAGO the configuration section
   * 
   * @param config
   *          The config section
   * @return The loaded settings
   */
  public static Settings load(IConfigSection config)
  {
    final Settings settings = new Settings();
    // If the section is absent, the mode, catalog field and copy flag all keep their defaults.
    IConfigSection configSection = config.getSection("DocumentPickup");
    String valStr;

    // catalog filter mode / document catalog field
    if (configSection != null)
    {
      try
      {
        valStr = configSection.getValue("CatFilter");
        CatalogFilterMode catalogFilterMode = CatalogFilterMode.getEnum(Integer.parseInt(valStr));
        settings.setCatalogFilterMode(catalogFilterMode);
      }
      catch(Throwable e)
      {
        // Use default value
      }
      valStr = configSection.getValue("DocumentCatalogField");
      if (valStr != null && valStr.length() > 0)
        settings.setDocumentCatalogField(valStr);

      // copy file switch
      valStr = configSection.getValue("CopyFiles");
      if (valStr != null && valStr.length() > 0)
      {
        char chr = valStr.charAt(0);
        if (chr == 'y' || chr == 'Y' || chr == 'j' || chr == 'J' || chr == '1')
          settings.setCopyFiles(true);
      }
    }

    // field mapping
    configSection = config.getSection("DocumentPickupMapping");
    // Without a mapping section the key mapping stays null, whereas the accessor overload always
    // sets a map.
    if (configSection != null)
    {
      String[] srcFields = configSection.getTagNames();
      Map<String, String> keyMap = new HashMap<String, String>();
      for (String srcField : srcFields)
      {
        String destField = configSection.getValue(srcField);
        if (srcField.length() > 0 && destField != null && destField.length() > 0)
          keyMap.put(srcField, destField);
      }
      settings.setKeyMapping(keyMap);
    }

    return settings;
  }
}
