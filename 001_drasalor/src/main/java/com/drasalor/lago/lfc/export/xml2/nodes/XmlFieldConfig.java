/*
 * Builds the FieldConfig node for one element by turning its field configuration records into
 * ConfigField child nodes. The add method reads the configuration records grouped by element from
 * the shared ElementConfig data. It removes deleted records that still exist, and it keeps only
 * the newest deleted record when one field was deleted several times. The current records can
 * optionally be checked through an ElementConfigurationBuilder. Current entries are emitted first
 * and deleted ones after them, and addConfigField resolves each field string to a schema type and
 * display name. Records whose type or name cannot be resolved produce no node.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.element.configuration.ConfigEntry;
import com.drasalor.lago.lfc.element.configuration.ElementConfiguration;
import com.drasalor.lago.lfc.element.configuration.ElementConfigurationBuilder;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.lfc.export.xml2.common.data.PropertyTypes;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlElementConfigurationDataProvider;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a node for the configuration of all field information for a shown element.
 * This contains the following attributes of the child records:
 * <br>
 * <ul>
 * 	<li>Type: CUSTOM_PROPFLD, CUSTOM_ARTFLD, CUSTOM_PRCFLD, FIXED_ARTFLD, FIXED_PRCFLD</li>
 * 	<li>Number: Long</li>
 * 	<li>Name: String</li>
 * 	<li>PropertyTypeId: Long |  the item at this attribute is only ever filled for Type=CUSTOM_PROPFLD</li>
 * 	<li>Modified: Timestamp</li>
 * 	<li>Deleted: Boolean</li>
 * </ul>
 *
 */
public class XmlFieldConfig extends XmlNodeMemory {

   /**
    * <pre>Named fields for article fields:</pre>
    * ArticleKey "0"<br>
    * Name "7"<br>
    * Info "8"<br>
    * ArtNr "9"<br>
    * OrderNr"10"<br>
    * ValidFrom "25"<br>
    * ValidTo "26"<br>
    * <pre>Named fields for price fields:</pre>
    * Price "4"<br>
    * Number "2"<br>
    */
   private static final Map<Integer, String> staticFieldConfig = new HashMap<Integer, String>();
   static {
      // Keys are the indexes returned by ArtData.findArtField and PrsData.findPrsField. The same
      // map is consulted for both prefixes, so any index found here is named from this map and
      // typed as a fixed field. Only indexes missing here fall back to the article type's own
      // fields.
      staticFieldConfig.put(0, "ArticleKey");
      staticFieldConfig.put(7, "Name");
      staticFieldConfig.put(8, "Info");
      staticFieldConfig.put(9, "ArtNr");
      staticFieldConfig.put(10, "OrderNr");
      staticFieldConfig.put(25, "ValidFrom");
      staticFieldConfig.put(26, "ValidTo");

      staticFieldConfig.put(4, "Price");
      staticFieldConfig.put(2, "Number");
   }

   /**
    * Creates a new XmlFieldConfig.
    * 
    * @see XmlNodeMemory#XmlNodeMemory(com.drasalor.lago.lfc.export.xml2.XmlExportCommon, 
    * com.drasalor.lago.lfc.export.xml2.Schema.Element)
    */
   public XmlFieldConfig(final XmlExportCommon common) {
      super(common, Schema.Element.FieldConfig);
   }

   /**
    * Implements the creation of this node. It uses a prepared data block 
    * (which is an ElementConfig object).
    * 
    * @throws ComoException if loading the data fails
    */
   public void add(final ProData element, final ArtKeyObj articleKey) throws ComoException {
      // ElementConfig.init fills these maps from the export filter's configuration and from the
      // deleted IcfData objects, keyed by the element's key object.
      final ElementConfig data = getCommon().get(ElementConfig.class);
      List<IcfData> icfDataList = data.allConfigs.get(element.createKeyObj());
      List<IcfData> icfDelList = data.delConfigs.get(element.createKeyObj());
      // An element with neither current nor deleted configuration records gets no ConfigField
      // children.
      if (icfDataList.isEmpty() && icfDelList.isEmpty()) {
         return;
      }

      // filter icfDelList to not contain already existing configs and to keep only the newest among ones with the 
      // same field and element
      final ListMap<String, IcfData> icfDataList_ByField = new ListMap<String, IcfData>();
      final ListMap<String, IcfData> icfDelList_ByField = new ListMap<String, IcfData>();
      for (final IcfData icf : icfDataList) {
         icfDataList_ByField.add(filter(icf.getIcffldc()), icf);
      }

      for (final IcfData icf : icfDelList) {
         icfDelList_ByField.add(filter(icf.getIcffldc()), icf);
      }

      // If a field was deleted more than once and its first deleted record does not match a
      // current configuration, only the newest of its deleted records is kept. The matching uses
      // the same filtered field name and element keys as isContained.
      for (final String field : icfDelList_ByField.keySet()) {
         final List<IcfData> icfDelList_sameField = icfDelList_ByField.get(field);
         final List<IcfData> icfDataList_sameField = icfDataList_ByField.get(field);
         if (icfDelList_sameField.size() > 1 && !isContained(icfDelList_sameField.get(0), icfDataList_sameField)) {
            icfDelList = retainNewestOfField(icfDelList, field);
         }
      }
      // A deleted record that still matches a current record for the same element and filtered
      // field is dropped, so a field is never exported both as live and as deleted.
      List<IcfData> icfDelListTemp = new ArrayList<IcfData>();
      for (final IcfData del : icfDelList) {
         if (!isContained(del, icfDataList_ByField.get(filter(del.getIcffldc())))) {
            icfDelListTemp.add(del);
         }
      }
      icfDelList = icfDelListTemp;

      // The article type is resolved once and shared by every field of this element; when it is
      // null, only field indexes in staticFieldConfig can be named.
      final ArticleType articleType = getArticleType(articleKey);
      if (icfDataList.size() > 0) {
         boolean isValidConfiguration = true;
         ElementConfiguration eleConfig;
         // In the verified path the builder assembles the configuration for the catalog type and
         // placeholder context. The whole configuration is skipped when the result is empty or not
         // distinct.
         if (getCommon().getConfig().isVerifyElementConfiguration()) {
            eleConfig = data.eleConfigBuilder.build(getCommon().getConfig().getCatalogType(), element.createKeyObj(),
                  getCommon().getPlaceholders().getContext());
            // check if validation was successful
            if (eleConfig.isEmpty() || !data.eleConfigBuilder.isDistinctConfiguration(eleConfig,
                  getCommon().getPlaceholders().getContext())) {
               isValidConfiguration = false;
            }
         } else {
            // Without verification the current records are wrapped as they are, and every entry
            // still passes through the isOfDomain check below.
            eleConfig = ElementConfiguration.newUncheckedConfig(element.createKeyObj(), icfDataList);
         }
         if (isValidConfiguration) {
            for (final ConfigEntry entry : eleConfig.getConfiguration()) {
               // Only entries inside the configuration's domain become ConfigField nodes; each
               // other entry is just logged as a warning with the element context.
               if (eleConfig.isOfDomain(entry)) {
                  addConfigField(entry.getValue(), entry.getLastChange(), entry.getOrdinal(), false, articleType);
               } else {
                  getCommon().getLogger().warning(
                        "Element configuration entry invalid: " + entry + ", "
                              + getContextString(null, element, null, null));
               }
            }

            // This check only warns, and the fields have already been added at this point. A limit
            // of 0 makes any non-empty configuration exceed it.
            if (eleConfig.size() > data.eleConfRecAttrLimit) {
               getCommon().getLogger().warning(
                     "Element configuration exceeding limit: " + getContextString(null, element, null, null));
            }
         } else if (eleConfig.size() > 0) {
            // Reached only when verification failed, and only if the configuration still holds
            // entries; an empty verified configuration is skipped silently.
            getCommon().getLogger().warning(
                  "Element configuration not distinct: " + getContextString(null, element, null, null));
         }
      }

      // Deleted records are appended after the current ones and flagged Deleted. They carry their
      // deletion date and stored number in place of a last-change date and ordinal.
      for (final IcfData icfData : icfDelList) {
         addConfigField(icfData.getIcffldc(), icfData.getIcfdlad(), icfData.getIcfnums(), true, articleType);
      }
   }

   /**
    * Removes spaces and underscores so that field names differing only in these characters compare
    * equal.
    */
   private static String filter(final String value) {
      String filtered = StringTools.searchAndReplace(value, " ", "");
      filtered = StringTools.searchAndReplace(filtered, "_", "");
      return filtered;
   }

   /**
    * Records of other fields keep their order, and the single newest record of the given field is
    * appended at the end. Because after() is strict, the first record seen wins when dates tie.
    */
   private static List<IcfData> retainNewestOfField(final List<IcfData> icfDelList, final String field) {
      final List<IcfData> result = new ArrayList<IcfData>();
      IcfData newest = null;
      for (final IcfData i : icfDelList) {
         if (!filter(i.getIcffldc()).equals(field)) {
            result.add(i);
         } else if (newest == null || i.getIcfdlad().after(newest.getIcfdlad())) {
            newest = i;
         }
      }
      if (newest != null) {
         result.add(newest);
      }
      return result;
   }

   /**
    * A match needs equal element key, equal kav key and equal filtered field name; a null or empty
    * list never matches.
    */
   private static boolean isContained(final IcfData icfData, final List<IcfData> existingIcfList) {
      if (existingIcfList == null || existingIcfList.isEmpty()) {
         return false;
      } else {
         for (final IcfData existing : existingIcfList) {
            if (icfData.getIcfprokeyi() == existing.getIcfprokeyi() && icfData.getIcfkavkeyi() == existing.getIcfkavkeyi()
                  && filter(icfData.getIcffldc()).equals(filter(existing.getIcffldc()))) {
               return true;
            }
         }
         return false;
      }
   }

   /**
    * Resolves a field string by its prefix: "art" for article fields, "prs" for price fields, and
    * otherwise a property key after the last dot. Exactly one ConfigField node is added when both
    * a type and a name are found.
    */
   private void addConfigField(String field, final Date lastChange, final int number, final boolean deleted,
         final ArticleType articleType) throws ComoException {
      String name = null;
      Schema.Entity type = null;

      int propertyKey = 0;
      if (field.startsWith("art")) {
         final int fieldIdx;
         try {
            // An unknown article field name throws IllegalArgumentException; it is only traced,
            // and the field is skipped without a warning.
            fieldIdx = ArtData.findArtField(field);
         } catch (final IllegalArgumentException e) {
            Logger.APPLICATION.trace(e);
            return;
         }
         name = staticFieldConfig.get(fieldIdx);
         type = Schema.Entity.FIXED_ARTFLD;
         // Indexes without a fixed name are looked up in the article type's field array and, when
         // defined there, exported as custom article fields.
         if (name == null && articleType != null) {
            final ILagoField lagoField = articleType.getFields()[fieldIdx];
            if (lagoField != null) {
               name = lagoField.getName();
               type = Schema.Entity.CUSTOM_ARTFLD;
            }
         }

      } else if (field.startsWith("prs")) {
         final int fieldIdx;
         try {
            // Price fields follow the same pattern as article fields but use the price field array
            // of the article type.
            fieldIdx = PrsData.findPrsField(field);
         } catch (final IllegalArgumentException e) {
            Logger.APPLICATION.trace(e);
            return;
         }
         name = staticFieldConfig.get(fieldIdx);
         type = Schema.Entity.FIXED_PRCFLD;

         if (name == null && articleType != null) {
            final ILagoField lagoField = articleType.getPriceFields()[fieldIdx];
            if (lagoField != null) {
               name = lagoField.getName();
               type = Schema.Entity.CUSTOM_PRCFLD;
            }
         }

      } else {
         int index;
         // For example, "x.42" gives propertyKey 42, and the node is typed CUSTOM_PROPFLD only if
         // property type 42 exists. A string without a dot, or a key that is not positive, yields
         // no node.
         if ((index = field.lastIndexOf('.')) > -1) {
            field = field.substring(index + 1);
            propertyKey = NumberTools.parseInt(field);
            if (propertyKey > 0) {
               final PropertyTypes lookUp = getCommon().get(PropertyTypes.class);

               final PropertyType propertyType = lookUp.getPropertyType(new FtyKeyObj(propertyKey));
               if (propertyType != null) {
                  type = Schema.Entity.CUSTOM_PROPFLD;
                  name = propertyType.getPropertyTypeData().getFtybezc();
               }
            }
         }
      }

      // A record with an unrecognised prefix, an unknown index or a missing property type leaves
      // type or name null and is dropped.
      if (type != null && name != null) {
         final XmlNodeMemory xmlField = newXmlNodeMemory(Schema.Element.ConfigField);
         xmlField.addEntity(Schema.Attribute.Type, type);
         xmlField.addNumeric(Schema.Attribute.Number, new BigDecimal(number));
         xmlField.addLong(Schema.Attribute.Number, number);

         xmlField.addString(Schema.Attribute.Name, name);
         // PropertyTypeId is written only for property fields, because propertyKey stays 0 on the
         // art and prs paths.
         if (propertyKey > 0) {
            xmlField.addId(Schema.Attribute.PropertyTypeId, Schema.Id.FTY, propertyKey);
         }

         addModifiedInfo(xmlField, lastChange);
         xmlField.addBool(Schema.Attribute.Deleted, deleted);
         addChild(xmlField);
      }
   }

   /**
    * A null article key logs an error and returns null. Loading a missing article logs the missing
    * data and also returns null, so custom article and price fields cannot be named in either
    * case.
    */
   private ArticleType getArticleType(final ArtKeyObj articleKey) throws ComoException {
      ArticleType articleType = null;
      if (articleKey == null) {
         getCommon().getLogger().error("Article field configured for an element without articles.");
      } else {
         final ArtData article = (ArtData) getCommon().getLoader().load(articleKey);
         if (article != null) {
            articleType = getCommon().getFilter().getArticleHierarchy().getArticleType(new AtyKeyObj(article.getArtatykeyi()));
         } else {
            logMissingData("Article", articleKey.getArtkeyi(), articleKey.getArtkavkeyi());
         }
      }
      return articleType;
   }

   /**
    * Shared export data that is built once through init and read by every add call. It holds the
    * current and deleted configuration records grouped by element key, the attribute limit and the
    * configuration builder.
    */
   private static class ElementConfig implements ICommonData {

      private ListMap<ProKeyObj, IcfData> allConfigs;
      private ListMap<ProKeyObj, IcfData> delConfigs;
      private int eleConfRecAttrLimit;
      private ElementConfigurationBuilder eleConfigBuilder;

      @Override
      public void init(final XmlExportCommon common) throws ComoException {
         allConfigs = new ListMap<ProKeyObj, IcfData>();
         for (final IcfData icfData : common.getFilter().getConfiguration()) {
            allConfigs.add(new ProKeyObj(icfData.getIcfprokeyi(), icfData.getIcfkavkeyi()), icfData);
         }

         delConfigs = new ListMap<ProKeyObj, IcfData>();
         for (final IcfData icfData : common.getKeys().getDeletedObjects().get(IcfData.class)) {
            final ProKeyObj proKey = new ProKeyObj(icfData.getIcfprokeyi(), icfData.getIcfkavkeyi());
            delConfigs.add(proKey, icfData);
         }

         // The limit defaults to 0 when the central configuration supplies no value.
         eleConfRecAttrLimit = common.getCentralConfig().getIntValue("LAGO", "Elements", "EleConfRecAttrLimit", 0);
         // The data provider serves the builder from allConfigs, so verification sees exactly the
         // current records that add reads for the same element.
         eleConfigBuilder = new ElementConfigurationBuilder(new XmlElementConfigurationDataProvider(common) {

            @Override
            public IcfData[] getElementConfiguration(final ProKeyObj proKey) throws ComoException {
               final List<IcfData> list = allConfigs.get(proKey);
               return list.toArray(new IcfData[list.size()]);
            }

         }, common.getCentralConfig().getValue("LAGO", "Elements", "EleConfRecAttrUsrFld"),
               common.getPlaceholders().getScriptInterpreter());
      }
   }
}
