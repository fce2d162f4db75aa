package com.drasalor.lago.views.common;

/**
 * Indicates that implementing class is (in-)compatible to any access based UI-configuration.
 */
public interface UiConfigContextAware
{

  /**
   * Set context aware UI-config id.
   *
   * @param contextUiConfigId
   *          <code>int</code>
   */
  void setContextUiConfigId(final int contextUiConfigId);
}
