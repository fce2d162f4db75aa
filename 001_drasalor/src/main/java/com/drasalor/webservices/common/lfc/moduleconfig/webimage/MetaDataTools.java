/*
 * Works out which picture metadata fields are visible for the image module. parseMetaDataFields
 * reads central configuration as name and value pairs and keeps the names that start with the
 * $(PictMetaData prefix and are visible. It then walks the media metadata tag mapping in the
 * mapping's own order, translates each first-column key through the static ids table into a
 * placeholder name and, when that placeholder was kept, collects the second-column value. The
 * collected names are written into the image config object, and the return value tells whether any
 * were found.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.webimage;

import com.drasalor.lago.lfc.mediametadata.MediaMetadataTagMapping;
import com.drasalor.webservices.common.transfers.objects.module.ModuleImageConfigTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MetaDataTools
{
   /**
    * Maps first-column keys of the tag mapping to the placeholder names used in central
    * configuration; filled once by the static initializer and only read afterwards.
    */
   private static Map<String, String>    ids     = null;

   static final String PictMetaData = "$(PictMetaData";

   static
   {
      ids = new HashMap<String, String>();
      ids.put("MediaAnalyzerXmpCreator", "$(PictMetaDataXmpCreator)");
      ids.put("MediaAnalyzerXmpHeadline", "$(PictMetaDataXmpHeadline)");
      ids.put("MediaAnalyzerXmpDescription", "$(PictMetaDataXmpDescription)");
      ids.put("MediaAnalyzerXmpKeywords", "$(PictMetaDataXmpKeywords)");
      ids.put("MediaAnalyzerXmpGenre", "$(PictMetaDataXmpGenre)");
      ids.put("MediaAnalyzerXmpScene", "$(PictMetaDataXmpScene)");
      ids.put("MediaAnalyzerXmpSubject", "$(PictMetaDataXmpSubject)");
      ids.put("MediaAnalyzerXmpProvider", "$(PictMetaDataXmpProvider)");
      ids.put("MediaAnalyzerXmpImportance", "$(PictMetaDataXmpImportance)");
      ids.put("MediaAnalyzerXmpUsageTerms", "$(PictMetaDataXmpUsageTerms)");
      ids.put("MediaAnalyzerXmpLocation", "$(PictMetaDataXmpLocation)");
      ids.put("MediaAnalyzerXmpMimeType", "$(PictMetaDataXmpMimeType)");
      ids.put("MediaAnalyzerExifCamera", "$(PictMetaDataExifCamera)");
      ids.put("MediaAnalyzerExifDateTime", "$(PictMetaDataExifDateTime)");
      ids.put("MediaAnalyzerExifIso", "$(PictMetaDataExifIso)");
      ids.put("MediaAnalyzerXmpColorSpace", "$(PictMetaDataXmpColorSpace)");
      ids.put("MediaAnalyzerXmpICCProfile", "$(PictMetaDataXmpICCProfile)");
      ids.put("MediaAnalyzerXmpTitle", "$(PictMetaDataXmpTitle)");
      ids.put("MediaAnalyzerXmpCopyright", "$(PictMetaDataXmpCopyright)");
      ids.put("MediaAnalyzerXmpCopyrightNotice", "$(PictMetaDataXmpCopyrightNotice)");
      ids.put("MediaAnalyzerXmpCopyrightUrl", "$(PictMetaDataXmpCopyrightUrl)");
      ids.put("MediaAnalyzerComoArticleNumber", "$(PictMetaDataComoArticleNumber)");
      ids.put("MediaAnalyzerComoElementID", "$(PictMetaDataComoElementId)");
      ids.put("MediaAnalyzerComoProperties", "$(PictMetaDataComoProperties)");
   }

   public static boolean parseMetaDataFields(String[] centralConfigTags, ModuleImageConfigTO imgConfig)
   {
      List<String> fieldsNames = null;
      FieldDesc      field = null;
      List<String>   tempArray = null;
      String         id = null;

      fieldsNames = new ArrayList<String>();
      tempArray = new ArrayList<String>();
      // The tags array holds alternating names and values, so it must have even length; i advances
      // by two, and a null array yields no fields.
      for(int i = 0; null != centralConfigTags && i < centralConfigTags.length; i += 2)
      {
         field = new FieldDesc(centralConfigTags[i], centralConfigTags[i+1]);
         // Names without the prefix are ignored even when their value is y.
         if (true == field.name.startsWith(PictMetaData))
         {
            if(true == field.visible)
            {
               tempArray.add(field.name);
            }
         }
      }

      // Output order follows the tag mapping, not the configuration: if the configuration lists
      // the XmpTitle placeholder before the XmpCreator placeholder, both set to y, the result
      // still has them in mapping order. A mapping key absent from ids gives null and is skipped.
      for (int i = 0; i < MediaMetadataTagMapping.getTagMapping().length; i++)
      {
         id = ids.get(MediaMetadataTagMapping.getTagMapping()[i][0]);
         if ((null != id) && tempArray.contains(id))
         {
            fieldsNames.add(MediaMetadataTagMapping.getTagMapping()[i][1]);
         }
      }

      // Assigned even when nothing matched, so any earlier value is replaced by an empty array.
      imgConfig.searchMetaDataFieldsNames = fieldsNames.toArray(new String[fieldsNames.size()]);

      return !fieldsNames.isEmpty();
   }
}
