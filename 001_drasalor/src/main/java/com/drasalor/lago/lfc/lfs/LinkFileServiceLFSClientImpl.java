/*
 * Adapts a LinkFileServiceClient to the ILFSClientImpl interface. Each supported operation runs
 * inside a Callable passed to one of two wrappers. The wrappers turn thrown exceptions into an
 * lfsError code and keep non-service failures in lastInternalException for the caller to fetch.
 * Reads stream the remote file into the caller's stream in 4 KB chunks and report progress to an
 * optional listener. setServlet must run before getServletUrl, since url starts out null, and the
 * stored credentials are only kept and returned by their getters.
 */
package com.drasalor.lago.lfc.lfs;

import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.lfs3.ILFSClientImpl;
import com.drasalor.common.tools.lfs3.ILFSTransferProgressListener;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.webservices.clients.link.LinkFileServiceClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

public class LinkFileServiceLFSClientImpl implements ILFSClientImpl
{
  private URL url;

  private String user;
  private String password;

  private final LinkFileServiceClient client;

  /**
   * Reflects only the most recent wrapped call on this instance, because each wrapper clears it
   * first.
   */
  private Exception lastInternalException = null;

  public LinkFileServiceLFSClientImpl(LinkFileServiceClient client)
  {
    this.client = client;
  }

  @Override
  public CancelableOperationResult read(int key, String fileType, StringBuilder info, boolean local, OutputStream out)
  {
    return read(key, fileType, info, local, out, null);
  }

  @Override
  public int del(int key, String fileType, boolean local, boolean sync)
  {
    return callLinkClient(new Callable<OperationResult>()
    {
      @Override
      public OperationResult call() throws Exception
      {
        client.del(fileType, key, local, sync);
        return new OperationResult();
      }
    }).lfsError;
  }

  @Override
  public int exist(int key, String fileType, boolean local, int[] version)
  {
    return callLinkClient(new Callable<OperationResult>()
    {
      @Override
      public OperationResult call() throws Exception
      {
        OperationResult retval = new OperationResult();
        // A version of -1 means the file is absent and becomes lfsError 4. Otherwise the version
        // goes into slot 0, so the version array needs at least one slot.
        int versionNumber = client.getVersion(fileType, key, local);
        if (versionNumber != -1)
        {
          version[0] = versionNumber;
        }
        else
        {
          retval.lfsError = 4;
        }
        return retval;
      }
    }).lfsError;
  }

  @Override
  public OperationResult copy(int sourceKey, String sourceType, int targetKey, String targetType)
  {
    return callLinkClient(new Callable<OperationResult>()
    {
      @Override
      public OperationResult call() throws Exception
      {
        client.copy(sourceType, sourceKey, targetType, targetKey);
        return new OperationResult();
      }
    });
  }

  /**
   * Only the exception's cause is inspected. An LFSException cause supplies the service's own
   * error code; anything else gives -1 and is kept for getLastInternalException. On success, the
   * result built by the call is returned.
   */
  private OperationResult callLinkClient(Callable<OperationResult> clientCall)
  {
    OperationResult retResult = new OperationResult();
    lastInternalException = null;
    try
    {
      retResult = clientCall.call();
    }
    catch(Exception e)
    {
      Logger.APPLICATION.error(e);
      if(e.getCause() instanceof LFSException)
      {
        retResult.lfsError = ((LFSException)e.getCause()).getLfsError();
      }
      else
      {
        retResult.lfsError = -1;
        lastInternalException = e;
      }
    }
    return retResult;
  }
  
  /**
   * Uses the same error mapping as callLinkClient, for calls that return a
   * CancelableOperationResult.
   */
  private CancelableOperationResult callLinkClientCancelable(Callable<CancelableOperationResult> clientCall)
  {
    CancelableOperationResult retResult = new CancelableOperationResult();
    lastInternalException = null;
    
    try
    {
      retResult = clientCall.call();
    }
    catch(Exception e)
    {
      Logger.APPLICATION.error(e);
      if(e.getCause() instanceof LFSException)
      {
        retResult.lfsError = ((LFSException)e.getCause()).getLfsError();
      }
      else
      {
        retResult.lfsError = -1;
        lastInternalException = e;
      }
    }
    return retResult;
  }
  
  public Exception getLastInternalException()
  {
    return lastInternalException;
  }

  /**
   * setProgress receives the running byte count and the file's length, and a true return stops the
   * loop early. done is called in every case, even when reading or writing throws. Returns the
   * bytes copied; for example, if each read fills the buffer, 10000 bytes arrive as 4096, 4096 and
   * 1808.
   */
  private static long copy(LinkFileServiceClient.LinkFile linkFile, OutputStream output, ILFSTransferProgressListener transferListener) throws IOException
  {
    int bufferSize = 1024 * 4;
    byte[] buffer = new byte[bufferSize];

    long count = 0;
    int n = 0;
    try
    {
      while (-1 != (n = linkFile.getFile().read(buffer)))
      {
        output.write(buffer, 0, n);
        count += n;
        // the listener is optional; without one the transfer cannot be canceled
        boolean canceledTransfer = transferListener != null && transferListener.setProgress(count, linkFile.getLength(), false);
        if (canceledTransfer)
        {
          break;
        }
      }
    }
    finally
    {
      if (transferListener != null)
      {
        transferListener.done();
      }
    }

    return count;
  }

  @Override
  public String getServletUrl()
  {
    return url.toString();
  }

  @Override
  public String getLfsUser()
  {
    return user;
  }

  @Override
  public String getLfsPassword()
  {
    return password;
  }

  /**
   * Transfer counts are not tracked here, so both getters report 0.
   */
  @Override
  public int getBytesRead()
  {
    return 0;
  }

  @Override
  public int getBytesToRead()
  {
    return 0;
  }

  /**
   * A malformed address becomes an IllegalArgumentException carrying only the message, and user
   * and password then keep their previous values.
   */
  @Override
  public void setServlet(String lfsServlet, String user, String password)
  {
    try
    {
      url = new URL(lfsServlet);
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(e.getMessage());
    }
    this.user = user;
    this.password = password;
  }

  /**
   * modified, export, remove and interrupt all throw UnsupportedOperationException.
   */
  @Override
  public int modified(int key, String fileType, StringBuilder buf)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public CancelableOperationResult read(int key, String fileType, StringBuilder info, boolean local, OutputStream out, ILFSTransferProgressListener transferListener)
  {
    return callLinkClientCancelable(new Callable<CancelableOperationResult>() 
    {
      @Override
      public CancelableOperationResult call() throws Exception
      {
        // try-with-resources closes the remote file after copying, also on failure. info is
        // appended only when the service returned non-empty text.
        try (LinkFileServiceClient.LinkFile linkFile = client.get(fileType, key, local, false))
        {
          LinkFileServiceLFSClientImpl.copy(linkFile, out, transferListener);
          if (!StringTools.isEmpty(linkFile.getInfo()))
          {
            info.append(linkFile.getInfo());
          }
        }
        return new CancelableOperationResult();
      }
    });
  }

  @Override
  public int write(int key, String fileType, String info, InputStream in, int bytes)
  {
    return callLinkClientCancelable(new Callable<CancelableOperationResult>()
    {
      @Override
      public CancelableOperationResult call() throws Exception
      {
        CancelableOperationResult result = new CancelableOperationResult();
        // Returns the error code, which stays at the new result's default unless put throws.
        client.put(fileType, bytes, key, info, in);
        return result;
      }
    }).lfsError;
  }

  @Override
  public OperationResult export(int key, String type, String target)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int remove(int key, String fileType)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void interrupt()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * lock, cleanVolumes and master return at once without contacting the service.
   */
  @Override
  public int lock(int key, String fileType, boolean lock){return 0;}

  @Override
  public int cleanVolumes(){return 0;}

  @Override
  public CancelableOperationResult master(int key, String fileType, ILFSTransferProgressListener transferListener)
  {
    return new CancelableOperationResult();
  }
}
