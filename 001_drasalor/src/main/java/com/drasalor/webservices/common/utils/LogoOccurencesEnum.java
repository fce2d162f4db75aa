/*
 * Names the places where a logo or default picture appears and binds each of them to one image
 * from LagoResourceCollectionEnum.
 */
package com.drasalor.webservices.common.utils;

public enum LogoOccurencesEnum {
  LauncherLogin(LagoResourceCollectionEnum.lagoLogo_default),
  LauncherAbout(LagoResourceCollectionEnum.lagoAbout),
  ModuleDescriptor(LagoResourceCollectionEnum.lagoLogo_square),
  DefaultAvatar(LagoResourceCollectionEnum.defaultAvatar),
  DefaultWorkgroup(LagoResourceCollectionEnum.defaultWorkgroup),
  launcherFavicon(LagoResourceCollectionEnum.lagoFavicon);

  /**
   * Several occurrences may point to the same resource, so look the image up through this field
   * rather than by name.
   */
  private final LagoResourceCollectionEnum logoResource;

  private LogoOccurencesEnum(final LagoResourceCollectionEnum logoResource) {
    this.logoResource = logoResource;
  }

  public LagoResourceCollectionEnum getLogoResource() {
    return this.logoResource;
  }
}
