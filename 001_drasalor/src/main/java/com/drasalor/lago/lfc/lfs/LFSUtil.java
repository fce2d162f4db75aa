/*
 * Static pass-throughs that build a link file service URL by handing the platform, service key,
 * file type and file name to LinkFileServiceClient; the second overload also passes an explicit
 * service name.
 */
package com.drasalor.lago.lfc.lfs;

import com.drasalor.common.tools.misc.OS;
import com.drasalor.lago.webservices.clients.link.LinkFileServiceClient;

public class LFSUtil
{
  public static String constructURL(OS clientPlatform, int lfsKey, String fileType, String fileName)
  {
    return LinkFileServiceClient.constructURL(clientPlatform, lfsKey, fileType, fileName);
  }

  public static String constructURL(String linkFileService, OS clientPlatform, int lfsKey, String fileType, String fileName)
  {
    return LinkFileServiceClient.constructURL(linkFileService, clientPlatform, lfsKey, fileType, fileName);
  }
}
