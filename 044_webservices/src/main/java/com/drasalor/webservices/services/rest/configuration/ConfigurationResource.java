/*
 * Serves two plain-text configuration values, the link URL and the external LFS URL, read from the
 * common config of the LWSServletInstance singleton.
 */
package com.drasalor.webservices.services.rest.configuration;

import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.util.Locale;

@Path("/configuration")
public class ConfigurationResource {

  private final Locale locale;

  public ConfigurationResource(@Context HttpServletRequest request) {
    locale = request.getLocale();
  }

  @GET
  @Path("link")
  @Produces(MediaType.TEXT_PLAIN)
  public String linkConfiguration() {

    // Nothing is cached in the resource; each call asks the servlet instance for its common
    // config.
    LWSServletInstance servlet = LWSServletInstance.getInstance();
    LWSCommonConfig config = servlet.getCommonConfig();

    return config.getLinkUrl();
  }

  @GET
  @Path("externallfsurl")
  @Produces(MediaType.TEXT_PLAIN)
  public String getLfsExternalUrl() {

    // Same lookup as linkConfiguration, returning a different field of the same config.
    LWSServletInstance servlet = LWSServletInstance.getInstance();
    LWSCommonConfig config = servlet.getCommonConfig();

    return config.getLfsExternalUrl();
  }

}
