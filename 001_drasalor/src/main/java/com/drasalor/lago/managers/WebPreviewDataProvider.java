/*
 * Supplies web preview settings and the session user for one sid. Host, port and servlet name are
 * read from the central configuration under LAGO, WebPreview, and the user comes from the session
 * registered for the sid. Each getter fetches its value on the first call and keeps it in a field,
 * so this instance does not see later configuration changes.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.webpreview.IWebPreviewDataProvider;
import com.drasalor.lago.session.LagoUserSession;

public class WebPreviewDataProvider implements IWebPreviewDataProvider
{

  private static final String EMPTY_STR = "";
  private static final short DEFAULT_PORT = 8080;
  
  private final CentralConfigMgr configMgr;
  
  /**
   * A null in the string and user fields, and -1 in the port field, mark a value that has not been
   * read yet.
   */
  private String host = null;
  private String servletName = null;
  private short port = -1;
  private LagoUser user = null;    
  private final String sid;

  public WebPreviewDataProvider(String sid)
  {
    this.configMgr = new CentralConfigMgr(sid);
    this.sid = sid;
  }
  
  @Override
  public String getHost() throws ComoException
  {
    if( host == null )
    {
      host = configMgr.getValue("LAGO"
                               , "WebPreview"
                               , "Host");
      // A missing entry becomes the empty string, so the configuration is not asked again.
      if( host == null )
      {
        host = EMPTY_STR;
      }
    }
    return host;
  }
  @Override
  public short getPort() throws ComoException
  {
    if( port == -1 )
    {
      // DEFAULT_PORT (8080) is passed as the fallback, and the int result is narrowed to short. If
      // the result is -1, the field still counts as unread and the lookup repeats on the next
      // call.
      port = (short)configMgr.getIntValue("LAGO"
                                         , "WebPreview"
                                         , "Port"
                                         , DEFAULT_PORT);      
    }
    return port;
  }
  @Override
  public String getServletName() throws ComoException
  {
    if( servletName == null )
    {
      servletName = configMgr.getValue("LAGO"
                                      , "WebPreview"
                                      , "ServletName");
      // Like the host, a missing servlet name is cached as the empty string.
      if( servletName == null )
      {
        servletName = EMPTY_STR;
      }
    }   
    return servletName;
  }

  @Override
  public LagoUser getUser() throws ComoException
  {
    if( user == null )
    {
      // The user is taken from the session of this sid. If getLagoUser returns null, the next call
      // asks the session again.
      LagoUserSession session = DataSourceAccessHandler.getSession(sid);
      user = session.getLagoUser();
    }
    return user;
  }

}
