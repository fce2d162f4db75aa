/*
 * Runs a media hierarchy download as an asynchronous process: dispatch submits a task to the
 * executor, and the task builds a zip of the hierarchy in the user's temp directory. After the zip
 * is written, the user is mailed a localised message with a download link built from the global
 * web service URL, the process id, the session id and the zip's file name. Mail is sent only when
 * a service URL is configured and the user has a valid address, and the file is returned either
 * way. SMTP settings come from the central configuration, with credentials decrypted through the
 * application's PwCrypt.
 */
package com.drasalor.webservices.services.rest.hierarchy;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.email.ComoMailer;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.hierarchy.media.MediaHierarchyDownloader;
import com.drasalor.lago.lfc.hierarchy.media.MediaHierarchyDownloaderAsyncRestResourceClient;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.async.AsyncExecutor;
import com.drasalor.webservices.common.async.AsyncMethodRunner;
import com.drasalor.webservices.common.async.AsyncProcess;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class MediaHierarchyDownloadAsyncMethodRunner  extends AsyncMethodRunner<Integer> {

  /**
   * Supplies the master accessor, the user's email address, locale and sid; the submitted task
   * reads it when it runs, not at dispatch.
   */
  private LWSSession session;

  /**
   * Hierarchy key; the download always pairs it with a second key component of 0.
   */
  private final int hirKey;
  
  public MediaHierarchyDownloadAsyncMethodRunner(LWSSession session, int hirKey) {
    this.session = session;
    this.hirKey=hirKey;
  }

  /**
   * Returns whatever exec.submit returns for the new process; the task reports one unit of work
   * done only after the zip is built and any mail has been sent.
   */
  @Override
  protected Integer dispatch(AsyncExecutor exec) throws Exception{

    return exec.submit(new AsyncProcess() {
      
      @Override
      protected File doCall() throws Exception {
        // id is the submitted process's own id, which ends up in the mailed download link.
        File result=MediaHierarchyDownloadAsyncMethodRunner.this.downloadMediaHierarchy(id);
        getState().setDoneWork(1);
        return result;
      }

    });
  }

  /**
   * Creates the directory and any missing parents when it does not exist, and returns it either
   * way.
   */
  public static File userTempDirectory(IMasterAccessor masterAccessor) {
    File userTempDirectory = new File(masterAccessor.getUserTempDirectory());
    if (!userTempDirectory.exists()) {
      userTempDirectory.mkdirs();
    }
    return userTempDirectory;
  }
  
  protected File downloadMediaHierarchy(Integer processId) throws ComoException {
    try(SQLAccess sqlAcc=SQLAccessGetter.getInstance().getCursor()) {
      // createTempFile gives each download a unique name starting with mediaHierarchy and ending
      // in .zip; that name is what the link carries.
      File file = File.createTempFile("mediaHierarchy", ".zip", userTempDirectory(session.getMasterAccessor()));
 
      IMasterAccessor accessor = LWSServletInstance.getInstance().getMasterAccessor(session);
      MediaHierarchyDownloader downloader = new MediaHierarchyDownloader(sqlAcc, accessor.getLFSClient());
        
      downloader.downloadMediaHierarchy(new HirKeyObj(hirKey,0), file);
      
      String serviceUrl = LWSServletInstance.getInstance().getAppContext().getGlobalWebServiceUrl();
      
      // A null service URL, or a missing or invalid user address, skips the mail without error.
      if(serviceUrl!=null && session.getLagoUser().getEmailAddress()!=null && session.getLagoUser().getEmailAddress().isValid()) {
        // For a service URL such as "base/services" this yields "base/rest/mediahierarchy"; every
        // "/services" occurrence is removed, not only a trailing one.
        serviceUrl = serviceUrl.replace("/services", "").replace("/services/", "") + "/rest/mediahierarchy";
        String linkUrl = MediaHierarchyDownloaderAsyncRestResourceClient.getDownloadUrl(serviceUrl,
            processId, session.getSid(), file.getName());
        
        final String hyperLink = "<a href=\"%LINK%\">Download</a>".replace("%LINK%", linkUrl);
        
        CMResourceMgr resourceMgr = CMResourceMgr.getInstance(session.getLagoUser().getLocale());
        
        final String subject=resourceMgr.getText(MediaResId.MailSubject);
        // The template's %LINK% placeholder receives the whole anchor, which was itself built by
        // substituting the link URL into %LINK%.
        final String message=resourceMgr.getText(MediaResId.MailTemplate).replace("%LINK%", hyperLink);

        // The user's own address is both sender and receiver.
        sendMail(session.getLagoUser().getEmailAddress().getFullAddress(), 
            session.getLagoUser().getEmailAddress().getFullAddress(), subject, message);
      }
      
      return file;
    } catch (IOException e) {
      // An IOException, such as a failure to create the temp file, is wrapped unchecked, while a
      // ComoException from the download or the mail propagates as is.
      throw new ComoRuntimeException(e);
    }
  }
  
  /**
   * Sends to exactly one receiver with no CC and no attachments; the mail is logged before sending
   * and again after mailer.send returns.
   */
  private void sendMail(String from, String to, String subject, String message)throws ComoException {
    try(SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
    
      final String[] toArr = { to };
      String[] ccArr = new String[] {};
      
      File[] attachments=new File[] {};
      
      Logger.APPLICATION.log("Send mail from: " + from + " to: " + Arrays.toString(toArr)
      + " cc: " + Arrays.toString(ccArr) + " subject: " + subject);
      
      ComoMailer mailer = createMailer(); 
      
      EmailAddress sender = new EmailAddress(from);
      Email email = new Email(sender, subject, message, true);
      Arrays.stream(toArr).map(EmailAddress::new).forEach(email::addReceiver);
      Arrays.stream(ccArr).map(EmailAddress::new).forEach(email::addCC);
      Arrays.stream(attachments).forEach(email::addAttachment);
      mailer.send(email);
      Logger.APPLICATION.log(CMMessageFormat.format("Email sent: {0}", new Object[] { email }));
    }
  }
  
  /**
   * Reads settings under LAGO/SMTP; a port entry absent from the configuration defaults to 0,
   * which counts as missing, and a blank host is reported before the port.
   */
  private ComoMailer createMailer() throws ComoException {
    final IAccessor config = LWSServletInstance.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor();

    // LAGO related parameters
    final int smtpPort = config.getIntValue("LAGO", "SMTP", "Port", 0);
    final String smtpHost = config.getValue("LAGO", "SMTP", "Server");
    final String smtpUserEncrypted = config.getValue("LAGO", "SMTP", "User");
    final String smtpPasswordEncrypted = config.getValue("LAGO", "SMTP", "Password");
    final boolean checkServerIdentity = config.getBooleanValue("LAGO", "SMTP", "ServerIdentity", false);

    if (StringUtils.isBlank(smtpHost)) {
      throw new ComoException("SMTP server host entry is missing.", ErrorType.SMTP_PARAMS_MISSING);
    } else if (smtpPort == 0) {
      throw new ComoException("SMTP server port entry is missing.", ErrorType.SMTP_PARAMS_MISSING);
    }
    
    // Without a non-blank password entry, user and password both stay null and the mailer is built
    // without credentials.
    String smtpUser = null;
    if (StringUtils.isNotBlank(smtpPasswordEncrypted)) {
       smtpUser = LWSServletInstance.getInstance().getAppContext().getPwCrypt().decrypt(smtpUserEncrypted);
    }
    
    String smtpPassword = null;
    if (StringUtils.isNotBlank(smtpPasswordEncrypted)) {
       smtpPassword = LWSServletInstance.getInstance().getAppContext().getPwCrypt().decrypt(smtpPasswordEncrypted);
    }    
    // The charset is always UTF-8; checkServerIdentity defaults to false when unset.
    return new ComoMailer(smtpHost, smtpPort, smtpUser, smtpPassword, StandardCharsets.UTF_8.name(),
        checkServerIdentity);
  }
  
}
