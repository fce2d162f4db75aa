/*
 * Grants the privileged article-property edit. Its mayAccess override decides from the user rights
 * alone and is true only when CMKAT_EXND3_ARTICLE_PROPERTY1 is set.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditArticlePropertyPriviledgedValidator extends AbstractStatusContextValidator {

  @Override
  protected boolean mayAccess(Rights userRights) {

    return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY1);
  }

}
