/*
 * Resolves user-field definitions and a field translator for one article type. The constructor
 * looks up the ArticleType through the master data accessor for the given KtyKeyObj and AtyKeyObj.
 * It then builds one ArticleFieldTranslator for the locale, and every later call reuses both.
 * getUserfieldDefinition finds a field by matching database column names.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Locale;

public class LFCArticleUserFieldDefinitionDataProvider implements
         IUserFieldsDefinitionProvider {
      
   private final IMasterDataAccessor LFC;
   private ArticleType at;
   private ArticleFieldTranslator ft;

   public LFCArticleUserFieldDefinitionDataProvider(final IMasterDataAccessor masterCache, final KtyKeyObj ktyKeyObj, 
            final AtyKeyObj atyKeyObj, final Locale locale)  {
      LFC = masterCache;
      // A ComoException from the lookup is rethrown unchecked, so construction fails instead of
      // leaving at and ft unset.
      try {
         at = LFC.getArticleTypes(ktyKeyObj).getArticleType(atyKeyObj);
         ft = new ArticleFieldTranslator(at, locale);
      } catch (ComoException ex) {
         throw new RuntimeException(ex);
      }

   }   
   
   @Override
   public IFieldTranslator getFieldTranslator(IDataSetFieldId property) {
      // The property argument is ignored; the same translator serves every field.
      return ft;
   }
   
   @Override
   public ILagoField getUserfieldDefinition(IDataSetFieldId property)
   {
      // Scans the type's defined fields for one whose database name equals the ArtData column name
      // at the property's field index. Null entries are skipped, and null is returned when nothing
      // matches.
      ILagoField fields[] = at.getDefinedFields();
      for (ILagoField field: fields)
      {
         if (field != null && field.getDBFieldName().equals(ArtData.getArtFieldName(property.getFieldIndex())))
         {
            return field;
         }
      }
      return null;
      
   }
   
   public IMasterDataAccessor getMasterDataAccessor() {
      return LFC;
   }

}
