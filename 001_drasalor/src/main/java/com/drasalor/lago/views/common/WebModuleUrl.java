/*
 * Pairs a module id with its URL. isValid accepts the pair only when both are non-blank and the id
 * is one of WebModuleId's known ids.
 */
package com.drasalor.lago.views.common;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * URL = host + module-path (module-id) e.g. 127.0.0.1/admin (ADMIN)
 *
 */
public class WebModuleUrl
{
  private final String moduleId;
  private final String url;

  public WebModuleUrl(String moduleId, String url)
  {
    this.moduleId = moduleId;
    this.url = url;
  }

  public String getModuleId()
  {
    return moduleId;
  }

  public String getUrl()
  {
    return url;
  }

  public boolean isValid()
  {
    // The match is case-sensitive: "admin" fails because the list holds "Admin".
    return StringUtils.isNotBlank(moduleId) && StringUtils.isNotBlank(url) && WebModuleId.getAllModuleId().contains(moduleId);
  }

  @Override
  public String toString()
  {
    return getClass().getSimpleName() + "[moduleId:" + moduleId + " ,url:" + url + "]";
  }
}
