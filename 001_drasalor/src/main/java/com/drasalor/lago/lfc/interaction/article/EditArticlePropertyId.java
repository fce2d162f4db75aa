/*
 * Enumerates article fields shown in the article editor, each tying a column index in ArtData to
 * the string id the editor uses. Two static blocks run after the constants exist. One collects the
 * user fields (indices 13 to 22) into USERFIELDS. The other compares indices to collect ID_NAME,
 * ID_ART_NUMBER, ID_ORDER_NUMBER and ID_INFO, in declaration order, into CONF_FIELDS. The id can
 * be replaced through setCustomId, and lookups go either by id string or by the field index of an
 * EnumFields value.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.ArtData;

import java.util.ArrayList;
import java.util.List;

public enum EditArticlePropertyId implements IDataSetFieldId
{

   ID_ART_ID        (0, "ID_ART_ID"),
   ID_VARIANTS      (1, "ID_VARIANTS"),
   ID_TYPE          (4, "ID_TYPE"),
   ID_NAME          (7, "ID_NAME"),
   ID_ART_NUMBER    (9, "ID_ART_NUMBER"),
   ID_ORDER_NUMBER  (10, "ID_ORDER_NUMBER"),
   ID_INFO          (8, "ID_INFO"),
   ID_VALID_FROM    (25, "ID_VALID_FROM"),
   ID_VALID_TO      (26, "ID_VALID_TO"),
   ID_DEPARTMENTS   (5, "ID_DEPARTMENTS"),
   ID_DEL_STATUS    (24, "ID_DEL_STATUS"),
   ID_CHANGED_DATE  (12, "ID_CHANGED_DATE"),
   ID_USERFIELD1    (13, "ArticleUserField01"),
   ID_USERFIELD2    (14, "ArticleUserField02"),
   ID_USERFIELD3    (15, "ArticleUserField03"),
   ID_USERFIELD4    (16, "ArticleUserField04"),
   ID_USERFIELD5    (17, "ArticleUserField05"),
   ID_USERFIELD6    (18, "ArticleUserField06"),
   ID_USERFIELD7    (19, "ArticleUserField07"),
   ID_USERFIELD8    (20, "ArticleUserField08"),
   ID_USERFIELD9    (21, "ArticleUserField09"),
   ID_USERFIELD10   (22, "ArticleUserField10"),
   
   /**
    * Index 90 is shared by this and every following constant, so lookups by index cannot tell them
    * apart.
    */
   ID_PREVIEW(90, "articlePreview"),
   ID_IMAGE_ASSIGNMENTS   (90, "imageAssignments"),
   ID_PRICES        (90, "prices"),
   ID_PRICE_EDITOR  (90, "ID_PRICE_EDITOR"),
   ID_PROPS_ALL_CATS(90, "propsAllCats"),
   ID_PROPERTY_EDITOR(90, "ID_PROPERTY_EDITOR"),
   ID_ASSIGNED_ELEMENTS(90, "ID_ASSIGNED_ELEMENTS"),
   ;


   /**
    * Package-visible so the static blocks compare indices directly.
    */
   int idx;

   private String id;

   final static public List<EditArticlePropertyId> USERFIELDS = new ArrayList<EditArticlePropertyId>();

   static {
      for (EditArticlePropertyId value : EditArticlePropertyId.values()) {
         if (value.isUserField()) {
            USERFIELDS.add(value);
         }
      }
   }

   final static public List<EditArticlePropertyId> CONF_FIELDS = new ArrayList<EditArticlePropertyId>();
   static {
      for (EditArticlePropertyId value : EditArticlePropertyId.values()) {
         // Matches by index rather than by identity, so any constant sharing one of these four
         // indices would also be added.
         if (value.idx == ID_ART_NUMBER.idx || value.idx == ID_ORDER_NUMBER.idx
                  || value.idx == ID_NAME.idx
                  || value.idx == ID_INFO.idx) {
            CONF_FIELDS.add(value);
         }
      }
   }

   EditArticlePropertyId(final int artFieldIdx, final String id) {
      idx = artFieldIdx;
      this.id = id;
   }

   public String getId() {
      return id;
   }

   /**
    * Enum constants are singletons, so this replaces the id for every user of the constant in the
    * running program; getEnum(String) then finds it only by the new id.
    */
   public void setCustomId(final String customId) {
      id = customId;
   }

   @Override
   public String getPropertyId() {
      return id;
   }

   @Override
   public int getFieldIndex() {
      return idx;
   }

   @Override
   public DataSet getReferncedDataSet() {
      return new ArtData();
   }

   public boolean isUserField() {
      // Inclusive range covering ID_USERFIELD1 (13) through ID_USERFIELD10 (22).
      return 13 <= idx && idx <= 22;
   }

   /**
    * Returns the first constant whose current id equals the argument, or null when none does.
    */
   public static EditArticlePropertyId getEnum(final String id) {
      EditArticlePropertyId result = null;
      for (EditArticlePropertyId values : EditArticlePropertyId.values()) {
         if (values.id.equals(id)) {
            result = values;
            break;
         }
      }

      return result;
   }

   /**
    * Returns the first declared constant with the same field index, or null. For index 90 this is
    * ID_PREVIEW, since it is declared before the other index-90 constants.
    */
   @Nullable
   public static EditArticlePropertyId getEnum(final EnumFields enumField) {
      EditArticlePropertyId result = null;
      for (EditArticlePropertyId values : EditArticlePropertyId.values()) {
         if (values.getFieldIndex() == enumField.fieldIndex) {
            result = values;
            break;
         }
      }

      return result;
   }
}
