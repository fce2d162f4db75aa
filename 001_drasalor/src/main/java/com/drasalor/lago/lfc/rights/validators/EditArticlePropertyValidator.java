/*
 * Grants the ordinary article-property edit when the user rights carry either of the two property
 * flags. A holder of the privileged flag CMKAT_EXND3_ARTICLE_PROPERTY1 therefore passes here as
 * well.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditArticlePropertyValidator extends AbstractStatusContextValidator {

  @Override
  protected boolean mayAccess(Rights userRights) {

    // PROPERTY2 is tried first. The order does not change the result; it only decides which flag
    // ends the check.
    if (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY2)) {
      return true;
    }

    if (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY1)) {
      return true;
    }

    return false;
  }

}
