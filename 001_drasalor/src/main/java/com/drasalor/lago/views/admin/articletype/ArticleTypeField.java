/*
 * Lists the properties of the article type editor, each with a property id, a label resource, a
 * maximum length and a minimum length, exposed through IAdminField. ArticleTypeEditModel uses
 * these constants to create its fields, title its workgroup group and attach length validators.
 */
package com.drasalor.lago.views.admin.articletype;

import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * Available properties for the {@link ArticleTypeEditModel}.
 */
public enum ArticleTypeField implements IAdminField
{
  /**
   * NAME is the only constant with a minimum length; IMPORT_KEY takes its maximum from the same
   * AtyData lookup but has no minimum.
   */
  NAME("name", CommonStringsResId.CommonStrings_name, AtyData.getAtyFieldLength(3), Integer.valueOf(1)),
  IMPORT_KEY("importKey", TypesResId.ImportKey, AtyData.getAtyFieldLength(5), null),
  WORKGROUP_ASSIGNMENT("WORKGROUP_ASSIGNMENT", TypesResId.WORKGROUP_ASSIGNMENT, Integer.valueOf(-1), null),
  WORKGROUP_VISIBLE_ASSIGNMENT("WORKGROUP_VISIBLE_ASSIGNMENT", TypesResId.VISIBLE, Integer.valueOf(-1), null),
  WORKGROUP_EDITABLE_ASSIGNMENT("WORKGROUP_EDITABLE_ASSIGNMENT", TypesResId.EDITABLE, Integer.valueOf(-1), null);


  private final String propId;
  private final BlockTextId resId;
  private final Integer maxLength;
  private final Integer minLength;

  ArticleTypeField(final String propId, final BlockTextId resId, final Integer maxLength, final Integer minLength)
  {
    this.propId = propId;
    this.resId = resId;
    this.maxLength = maxLength;
    this.minLength = minLength;
  }

  @Override
  public String getPropertyId()
  {
    return this.propId;
  }

  @Override
  public BlockTextId getResId(){
    return this.resId;
  }

  @Override
  public Integer getMaxLength()
  {
    return this.maxLength;
  }

  @Override
  public Integer getMinLength()
  {
    return this.minLength;
  }
}
