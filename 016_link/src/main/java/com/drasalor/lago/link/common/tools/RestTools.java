/*
 * Builds Content-Disposition header values for file downloads, one percent-encoding the name as
 * UTF-8 and one quoting it as given.
 */
package com.drasalor.lago.link.common.tools;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RestTools
{
  private RestTools()
  {
  }

  public static String encodeAttachmentFileNameAsUtf8(final String fileName)
  {
    try
    {
      // URLEncoder turns spaces into '+', which is swapped here for '_', so "a b.pdf" becomes
      // a_b.pdf.
      return "attachment; filename*=UTF-8''" + URLEncoder.encode(fileName, "UTF-8").replace('+', '_');

    }
    catch (UnsupportedEncodingException e)
    {
      throw new ComoRuntimeException("Error during file name encoding", e);
    }
  }

  public static String encodeAttachmentFileNameAscii(final String fileName)
  {
    return "attachment; filename=\"" + fileName + "\"";
  }
}
