/*
 * Turns a token enum into localized text through the resource id that has the same name. It yields
 * an empty string when the locale or token is null, or when no resource matches.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public final class TokenEnum2Resource {
  private TokenEnum2Resource() {
  }

  public static String getText(final Locale locale, final TokenEnum token) {
    String result = "";
    if (locale != null && token != null) {
      try {
        // valueOf throws IllegalArgumentException when no resource constant shares the token's
        // name, and the empty catch leaves result at "".
        final BlockTextId resId = EnumsResourcesResId.valueOf(token.name());
        result = ResourceMgr.getInstance(locale).getText(resId);
      } catch (final IllegalArgumentException e) {
      }
    }

    return result;
  }
}
