/*
 * Describes article user fields for a property editor: each user field id becomes a global
 * character field labelled with a localized word and its ordinal, and any other id gets no
 * definition.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.resources.enums.TypesResId;

import java.util.Locale;

public class DefaultArticleUserFieldDefinitionDataProvider implements IUserFieldsDefinitionProvider {

  private final ResourceMgr resourceMgr;
  
  public DefaultArticleUserFieldDefinitionDataProvider(Locale locale) {
      // The label text is resolved once, in the locale given here.
      resourceMgr = ResourceMgr.getInstance(locale);
  }
  
  @Override
  public IFieldTranslator getFieldTranslator(IDataSetFieldId artpertyId) {
    // No translator is provided for any field.
    return null;
  }
  
  @Override
  public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {
    if (EditArticlePropertyId.USERFIELDS.contains(propertyId)) {
      // the article user fields start at field index 13
      int fieldIndex = propertyId.getFieldIndex() - 13 + 1;
      String name = resourceMgr.getText(TypesResId.Field) + " " + fieldIndex;
      // Every user field takes the length of article field 13.
      return new AbstractLagoField(name, FieldTypesEnum.FIELDTYPE_CHAR, 0, 0, 0, (short) ArtData.getArtFieldLength(13), "", "", "", FieldScopeEnum.SCOPE_GLOBAL);
    }
    return null;
  }

}
