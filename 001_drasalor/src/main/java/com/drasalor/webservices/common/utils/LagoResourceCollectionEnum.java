/*
 * Lists bundled default images, each tagged with a numeric id that can be turned back into a
 * constant.
 */
package com.drasalor.webservices.common.utils;

public enum LagoResourceCollectionEnum {
  /**
   * Paths are relative resource locations; the ids run from 1 to 7 and must stay in step with the
   * switch in getEnum.
   */
  lagoLogo_default(1, "resources/logo_default.png"),
  lagoLogo_square(2, "resources/logo_square.png"),
  defaultAvatar(3, "resources/avatar.png"),
  defaultWorkgroup(4, "resources/lagouser.png"),
  lagoFavicon(5, "resources/favicon.png"),
  lagoAbout(6, "resources/about.png"),
  assets_default(7, "resources/assets_default.png");

  private final int id;
  private final String defaultImage;

  private LagoResourceCollectionEnum(final int id, final String defaultImage) {
    this.id = id;
    this.defaultImage = defaultImage;
  }

  /**
   * Maps an id back to its constant through a hand-written switch, so a new constant also needs a
   * new case here or its id throws IllegalArgumentException; getEnum(4), for example, gives
   * defaultWorkgroup.
   */
  public static LagoResourceCollectionEnum getEnum(int id) {
    switch (id) {
      case 1:
        return lagoLogo_default;
      case 2:
        return lagoLogo_square;
      case 3:
        return defaultAvatar;
      case 4:
        return defaultWorkgroup;
      case 5:
        return lagoFavicon;
      case 6:
        return lagoAbout;
      case 7:
        return assets_default;
      default:
        throw new IllegalArgumentException(id + " not existing in LagoResourceCollectionEnum");
    }
  }

  public int getId() {
    return this.id;
  }

  public String getDefaultImage() {
    return this.defaultImage;
  }
}
