/*
 * Static helpers for property-editor dialogs. They build a sorted, rights-filtered list of
 * media-type options and choose the best matching language for a locale. They also turn maps from
 * field id to edit permission into rights checkers or read-only flags on a model's properties. The
 * methods are independent of each other; rights maps come in keyed by IDataSetFieldId and are
 * reduced to field indexes where a rights checker is needed.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.LocaleTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.resources.fields.MediaTypeFieldTranslator;
import com.drasalor.lago.lfc.rights.IFieldRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DialogUtils {

   /**
    * Keeps a media type only when its key is among the image rights checker's visible types.
    * Protected ones (btyprts == 1) are dropped when the user may not edit protected image data.
    * Each kept type is labelled with its localized name, and the list is sorted by label under the
    * locale's collation.
    */
   public static List<PropertyOption<BtyKeyObj>> createMediaTypeOptions(Locale locale, RightsChecker rightsChecker, MediaType[] allMediaTypes) {

      BtyKeyObj[] btyKeys = rightsChecker.createImageRightsChecker().getVisibleImageTypes();
      // The set makes each visibility lookup a hash lookup, relying on equals and hashCode of
      // BtyKeyObj.
      Set<BtyKeyObj> visibleTypes = new HashSet<BtyKeyObj>(Arrays.asList(btyKeys));

      boolean excludePrtotected = !rightsChecker.createImageRightsChecker().mayEditImageDataPriv();

      List<PropertyOption<BtyKeyObj>> options = new ArrayList<PropertyOption<BtyKeyObj>>();

      for (MediaType type : allMediaTypes) {

         if (visibleTypes.contains(type.getMediaTypeData().createKeyObj())) {

            if (excludePrtotected && type.getMediaTypeData().getBtyprts() == 1) {
               continue; // do not add protected types
            }

            MediaTypeFieldTranslator translator = new MediaTypeFieldTranslator(type, locale);
            options.add(new PropertyOption<BtyKeyObj>(translator.getMediaTypeName(), type.getMediaTypeDataKey()));

         }
      }

      PropertyOptionComparator propertyOptionsComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(locale)));
      Collections.sort(options, propertyOptionsComparator);

      return options;
   }

   /**
    * Makes the same choice as resolveUserLanguageData, reduced to the chosen entry's key object.
    */
   public static LanKeyObj resolveUserLanguage(Locale locale, List<LanData> languages) {

      LanData lan = resolveUserLanguageData(locale, languages);
      return lan.createKeyObj();
   }

   /**
    * Picks in order of preference: the first entry matching language, country and variant; else
    * the last entry matching language and country; else the first entry matching language only;
    * else the first entry overall. For de_CH with entries de_DE, de_AT, en_US, no country matches,
    * so de_DE is returned; for fr_FR the result is also de_DE, as the first entry.
    */
   public static LanData resolveUserLanguageData(Locale locale, List<LanData> languages) {

      ArrayList<LanData> languagesPartMatch = new ArrayList<LanData>();
      LanData languageAndCountryPartMatch = null;

      for (LanData lanData : languages) {
         Locale languageLocale = LocaleTools.parseLocale(lanData.getLanlocc());
         // getISO3Language and getISO3Country throw for locales without an ISO3 code; the error is
         // logged and the loop goes on with the next entry.
         try {
            if (locale.getISO3Language().equals(languageLocale.getISO3Language())) {
               languagesPartMatch.add(lanData);

               if (locale.getISO3Country().equals(languageLocale.getISO3Country())) {
                  languageAndCountryPartMatch = lanData;

                  if (locale.getVariant().equals(languageLocale.getVariant())) {
                     return lanData;
                  }
               }
            }
         } catch (Exception e) {
            Logger.APPLICATION.error(e);
         }
      }

      if (languageAndCountryPartMatch != null) {
         return languageAndCountryPartMatch;
      }

      if (!languagesPartMatch.isEmpty()) {
         return languagesPartMatch.get(0);
      }
      // An empty list gets here and throws IndexOutOfBoundsException, so callers must pass at
      // least one language.
      return languages.get(0);

   }

   /**
    * Reduces field ids to their indexes; if two ids share an index, the later entry in the map's
    * iteration order wins.
    */
   public static <T extends DataSetKey> IFieldRightsChecker<T> createFieldRightsCheckerForRightsMap(Map<? extends IDataSetFieldId, Boolean> rightsMap) {
      Map<Integer, Boolean> fieldIdMap = new HashMap<Integer, Boolean>();

      for (Map.Entry<? extends IDataSetFieldId, Boolean> entry : rightsMap.entrySet()) {
         fieldIdMap.put(entry.getKey().getFieldIndex(), entry.getValue());
      }

      return new BulkFieldsRightsChecker<T>(fieldIdMap);
   }

   public static void applyRightsMap(Map<? extends IDataSetFieldId, Boolean> rightsMap, IPEModel model) {

      for (Map.Entry<? extends IDataSetFieldId, Boolean> entry : rightsMap.entrySet()) {

         IPropertyData<String> propertyData = model.getPropertyData(entry.getKey());
         if (propertyData != null) {
            // True in the map means editable, so the flag is inverted; ids with no property in the
            // model are ignored.
            propertyData.setReadOnly(entry.getValue().booleanValue() == false ? true : false);
         }
      }

   }

   /**
    * Works like applyRightsMap, but only for typed properties whose value type is not INT. A
    * read-only property in don't-care state also gets "?" as its don't-care value.
    */
   public static void applyRightsMapFixDontCareInvisibleBug(Map<? extends IDataSetFieldId, Boolean> rightsMap, IPEModel model) {

      for (Map.Entry<? extends IDataSetFieldId, Boolean> entry : rightsMap.entrySet()) {

         IPropertyData<String> propertyData = model.getPropertyData(entry.getKey());
         if (propertyData != null && propertyData instanceof ITypedPropertyData) {

            // fields of type INT are left untouched
            if (!((ITypedPropertyData<?>) propertyData).getPropertyValueType().equals(PropertyValueTypeEnum.INT)) {
               propertyData.setReadOnly(entry.getValue().booleanValue() == false ? true : false);
               if (propertyData.isReadOnly() && propertyData.isCurrentlyDontCare()) {
                  ((IPropertyData) propertyData).setDontCareValue("?");
               }
            }
         }
      }

   }

   /**
    * Keeps the input order, so element i of the result belongs to element i of propertyIds.
    */
   public static List<Integer> getFieldIndexes(List<? extends IDataSetFieldId> propertyIds) {

      List<Integer> fieldIndices = new ArrayList<Integer>();

      for (IDataSetFieldId propertyId : propertyIds) {
         fieldIndices.add(propertyId.getFieldIndex());
      }

      return fieldIndices;
   }

   public static List<Integer> getFieldIndexes(IDataSetFieldId[] propertyIds) {
      return getFieldIndexes(Arrays.asList(propertyIds));
   }

   /**
    * Keys each option by its data value; options with equal data overwrite one another, and the
    * last in iteration order remains.
    */
   public static <T, D extends IPropertyOption<T>> Map<T, D> createOptionsMap(Collection<D> options) {
      Map<T, D> retval = new HashMap<T, D>();

      for (D option : options) {
         retval.put(option.getData(), option);
      }

      return retval;
   }

   /**
    * Answers edit rights from a precomputed field-index map and ignores which objects are being
    * edited.
    */
   private static class BulkFieldsRightsChecker<T extends DataSetKey> implements IFieldRightsChecker<T> {

      private final Map<Integer, Boolean> bulkMap;

      private BulkFieldsRightsChecker(Map<Integer, Boolean> bulkMap) {
         this.bulkMap = bulkMap;
      }

      @Override
      public boolean mayEditField(T[] editedObjects, int fieldId) {
         Boolean may = bulkMap.get(fieldId);
         // Indexes absent from the map count as not editable.
         return may != null ? may.booleanValue() : false;
      }
   }

}
