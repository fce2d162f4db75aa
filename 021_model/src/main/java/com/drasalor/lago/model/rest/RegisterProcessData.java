/*
 * Data for registering a process: application id and version, a free info text, display name,
 * service name and URL, and two rows of five generic slots, lf1i to lf5i holding ints and vf1c to
 * vf5c holding strings. Everything goes through unchecked getters and setters except the public
 * myFlag field.
 */
package com.drasalor.lago.model.rest;

public class RegisterProcessData
{

  public int getApplicationId()
  {
    return this.applicationId;
  }

  public void setApplicationId( final int applicationId )
  {
    this.applicationId = applicationId;
  }

  public String getApplicationVersion()
  {
    return this.applicationVersion;
  }

  public void setApplicationVersion( final String applicationVersion )
  {
    this.applicationVersion = applicationVersion;
  }

  public String getInfo()
  {
    return this.info;
  }

  public void setInfo( final String info )
  {
    this.info = info;
  }

  public String getDisplayName()
  {
    return this.displayName;
  }

  public void setDisplayName( final String displayName )
  {
    this.displayName = displayName;
  }

  public String getServiceName()
  {
    return this.serviceName;
  }

  public void setServiceName( final String serviceName )
  {
    this.serviceName = serviceName;
  }

  public String getServiceURL()
  {
    return this.serviceURL;
  }

  public void setServiceURL( final String serviceURL )
  {
    this.serviceURL = serviceURL;
  }

  /**
   * The five int slots are independent of one another; a slot never set reads 0.
   */
  public int getLf1i()
  {
    return this.lf1i;
  }

  public void setLf1i( final int lf1i )
  {
    this.lf1i = lf1i;
  }

  public int getLf2i()
  {
    return this.lf2i;
  }

  public void setLf2i( final int lf2i )
  {
    this.lf2i = lf2i;
  }

  public int getLf3i()
  {
    return this.lf3i;
  }

  public void setLf3i( final int lf3i )
  {
    this.lf3i = lf3i;
  }

  public int getLf4i()
  {
    return this.lf4i;
  }

  public void setLf4i( final int lf4i )
  {
    this.lf4i = lf4i;
  }

  public int getLf5i()
  {
    return this.lf5i;
  }

  public void setLf5i( final int lf5i )
  {
    this.lf5i = lf5i;
  }

  /**
   * String slots read null until set; null and an empty string are stored as given and stay
   * distinct.
   */
  public String getVf1c()
  {
    return this.vf1c;
  }

  public void setVf1c( final String vf1c )
  {
    this.vf1c = vf1c;
  }

  public String getVf2c()
  {
    return this.vf2c;
  }

  public void setVf2c( final String vf2c )
  {
    this.vf2c = vf2c;
  }

  public String getVf3c()
  {
    return this.vf3c;
  }

  public void setVf3c( final String vf3c )
  {
    this.vf3c = vf3c;
  }

  public String getVf4c()
  {
    return this.vf4c;
  }

  public void setVf4c( final String vf4c )
  {
    this.vf4c = vf4c;
  }

  public String getVf5c()
  {
    return this.vf5c;
  }

  public void setVf5c( final String vf5c )
  {
    this.vf5c = vf5c;
  }

  /**
   * Public and written directly, unlike the private fields; it starts as false.
   */
  public boolean myFlag;

  /**
   * No field is validated or derived from another; applicationId starts as 0 and each String field
   * as null.
   */
  private int applicationId;
  private String applicationVersion;
  private String info;
  private String displayName;
  private String serviceName;
  private String serviceURL;
  private int lf1i;
  private int lf2i;
  private int lf3i;
  private int lf4i;
  private int lf5i;
  private String vf1c;
  private String vf2c;
  private String vf3c;
  private String vf4c;
  private String vf5c;

}
