/*
 * Sends e-mail notifications at the end of a transfer job. doAccept acts only when sending is
 * enabled in the settings or the job owner asked to be notified. It may first send a preprocessor
 * mail selected by the preprocessor's return code, then decides from the job's failure state and
 * the success settings whether the job mail goes out. Recipients come from the creator's user
 * record, read through the context's cursor, with the configured admin address as fallback.
 * sendEmail splits comma-separated addresses and zips any attachment that is not already a zip
 * file. sendCustomEmail lets report code send a mail with its own body through IReportMailer.
 */
package com.drasalor.lago.transfer.runners.helpers;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.html.HtmlEntities;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.misc.ZipArchiveWriter;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.export.report.IReportMailer;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.resources.enum2resource.TransferServerJobStatusEnum2Resource;
import com.drasalor.lago.resources.enum2resource.TransferServerJobTypeEnum2Resource;
import com.drasalor.lago.resources.enums.TransferServerResId;
import com.drasalor.lago.transfer.core.config.EmailSettings;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JobEmailNotificator extends JobHelper<Boolean> implements IReportMailer
{
  /**
   * A job counts as failed when its status is anything but COMPLETED, when it was canceled, or
   * when it has at least one error; warnings do not count.
   */
  private boolean isJobFailed()
  {
    boolean bFailed;
    
    switch ( getContext().getJob().getJobStatus() )
    {
      case COMPLETED:
        bFailed = false;
        break;

      default:
        bFailed = true;
    }

    if ( getContext().getJob().isCanceled() )
    {
      bFailed = true;
    }

    if ( getContext().getJob().getErrorCount() > 0 )
    {
      bFailed = true;
    }
    
    return bFailed;
  }

  /**
   * If the job failed, the e-mail with the log is sent.
   * On success it is sent only if configured in the e-mail settings or if the owner wants to be notified.
   * 
   * @throws ComoException
   */
  @Override
  protected Boolean doAccept()
        throws ComoException
  {
    EmailSettings settings = getContext().getSettings().getEmailSettings();

    if ( settings.isSendEmails() || getContext().getJob().isNotifyOwnerByEmail() )
    {
      boolean bSendJobEmail = true;
      // A failing preprocessor mail is only logged, and bSendJobEmail stays true, so the job mail
      // is still considered.
      if ( getContext().hasPreprocessReturnCode() )
      {
        try
        {
          bSendJobEmail  = sendPreprocessEmail();
        }
        catch ( Exception e )
        {
          Logger.SERVER.error("Sending preprocess failure email for Job ID=" + getContext().getJob().getKey() + " failed.", e);
        }
      }

      boolean bInformOnSuccess = settings.isSendEmailOnSuccess();

      // Owner notification always forces the mail. Otherwise, with success mails enabled, a
      // preprocessor return code other than 1 keeps the success mail only for external or
      // hotfolder jobs. For example, return code 2 on a plain job sends no success mail, while a
      // failed job still gets one through isJobFailed.
      if ( getContext().getJob().isNotifyOwnerByEmail() )
      {
        bInformOnSuccess = true;
      }
      else if ( bInformOnSuccess )
      {
        if ( getContext().hasPreprocessReturnCode() && (getContext().getPreprocessReturnCode()!= 1))
        {
          if ( getContext().getJob().isExternal() )
          {
            bInformOnSuccess = true;
          }
          else if ( FlagTools.isFlag(getContext().getJob().getFlags(), TransferServerJobFlags.TRANSFER_HOTFOLDER.value) )
          {
            bInformOnSuccess = true;
          }
          else
          {
            bInformOnSuccess = false;
          }
        }
      }

      // When the preprocessor mail already went out for a nonzero return code, this suppresses the
      // job mail even for failed jobs.
      if ( bSendJobEmail && (isJobFailed() || bInformOnSuccess) )
      {
        sendJobEmail();
      }
    }
    return Boolean.TRUE;
  }

  /**
   * Looks up the e-mail of the job creator, with the name upper-cased. Only the first row is read,
   * and endSelect runs only when a row was fetched. A missing or empty address falls back to the
   * configured admin mail, which may itself be empty; sendEmail then skips the send.
   */
  private String getRecipient()
          throws ComoException
  {
    String    recipient = null;
    SQLAccess sqlAcc    = getContext().getCursor();

    try
    {
      sqlAcc.compile("SELECT bnuemac FROM bnu WHERE bnunamc = :1");
      // Index 0 fills the statement's single placeholder :1.
      sqlAcc.bind(0, getContext().getJob().getCreator().toUpperCase());
      sqlAcc.execute();

      if ( sqlAcc.fetch() )
      {
        recipient = sqlAcc.getStringValue(0);
        sqlAcc.endSelect();
      }
    }
    finally
    {
      sqlAcc.close();
    }

    if ( StringTools.isEmpty(recipient) )
    {
      recipient = getContext().getSettings().getEmailSettings().getAdminMail();
    }
    
    return recipient;
  }

  /**
   * Creates a formatted String of a date
   * @param oDate   date to format into a string
   * @return        formatted date String; '-' if oDate is null or the default date
   */
  private String getFormattedDate(Date oDate)
  {
    String strRetValue = "-";

    if (oDate != null && !CMDate.isDefaultDate(oDate))
    {
      strRetValue = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(oDate);
    }
    return strRetValue;
  }

  private String getBody()
          throws ComoException
  {
    Locale locale = getContext().getSettings().getLocale();
    TransferServerJob job = getContext().getJob();

    String message = job.getErrorMessage();
    // An empty error message means no error text, so the job's normal message is shown instead.
    if ( message.length() == 0 )
    {
      message = job.getJobMessage();
    }
    
    String info = getContext().getSettings().getServerName();
    if ( getContext().getSettings().getCentralConfig().getBooleanValue("ShowIPInMail", false) )
    {
      try
      {
        // Appends the local host as InetAddress prints it; if the host cannot be resolved, the
        // server name is used alone.
        info += ", " + InetAddress.getLocalHost().toString();
      }
      catch ( UnknownHostException e )
      {}
    }
    
    // The order of these ten values must match the placeholders in the NotificationEmailBody
    // resource text.
    return CMResourceFormat.bind(ResourceMgr.getInstance(locale).getText(TransferServerResId.NotificationEmailBody),
                                 new Object[] {
                                                info,
                                                job.getKey(),
                                                job.getCreator(),
                                                TransferServerJobStatusEnum2Resource.getText(job.getJobStatus(), job.getErrorCount(), locale),
                                                job.getOriginalFile(),
                                                getFormattedDate(job.getStartDate()),
                                                getFormattedDate(job.getFinishDate()),
                                                job.getErrorCount(),
                                                job.getWarningCount(),
                                                message
                                              } );
  }

  private boolean sendPreprocessEmail()
          throws Exception
  {
    boolean sendJobEmail = true;
    String subject = null;
    
    // Scans the Preprocessor tags named MailOnReturnCode_<n>. The first n equal to the return code
    // selects the mail, and tags with a non-numeric suffix are skipped.
    for ( String tag : getContext().getSettings().getCentralConfig().getTags("LAGO", "Preprocessor") )
    {
      if ( tag.startsWith("MailOnReturnCode_") )
      {
        tag = tag.substring("MailOnReturnCode_".length());
        try
        {
          int rc = Integer.parseInt(tag);
          if ( rc == getContext().getPreprocessReturnCode() )
          {
            // tag now holds only the suffix, so the subject is read from the entry keyed by the
            // bare number; MailOnReturnCode_3 with return code 3 reads key "3".
            subject = getContext().getSettings().getCentralConfig().getValue("LAGO", "Preprocessor", tag);
            break;
          }
        }
        catch ( NumberFormatException e )
        {
        }
      }
    }

    if ( subject != null )
    {
      // A Preprocessor AdminMail entry takes priority over the creator's own address.
      String email = getContext().getSettings().getCentralConfig().getValue("LAGO", "Preprocessor", "AdminMail", null);
      if ( email == null )
      {
        email = getRecipient();
      }

      if ( (email != null) && (email.length() > 0) )
      {
        subject = getContext().parseTokens(subject);
        File attachment = null;
        try
        {
          // The attachment is the transfer file path plus ".log"; sendEmail attaches it only if
          // that file exists.
          attachment = new File(getContext().getJob().getTransferFile()+".log");
        }
        catch ( Exception eX )
        {
          Logger.APPLICATION.error(eX);
        }

         if ( null == attachment )
         {
           attachment = getContext().getPreprocessLog();
         }

         sendEmail(email, HtmlEntities.decode(subject), HtmlEntities.decode(getBody()), attachment);
         // Once the preprocessor mail has gone out, the job mail is suppressed unless the return
         // code is 0. It stays allowed when no tag matched or no recipient was found.
         sendJobEmail = false;

        if ( getContext().getPreprocessReturnCode() == 0 )
        {
          sendJobEmail = true;
        }
      }
    }

    return sendJobEmail;
  }

  /**
   * Sends a job report (TransferServerResId.JobReportSubject) with the given body and attachment.
   */
  public void sendCustomEmail(String body, File attachment)
          throws ComoException
  {
    Locale locale = getContext().getSettings().getLocale();
    TransferServerJob job = getContext().getJob();
    // The subject is the report subject text, a space and the job key, for example "<report
    // subject> 42".
    String subject = ResourceMgr.getInstance(locale).getText(TransferServerResId.JobReportSubject) + " " + job.getKey();

    String to = null;
    try
    {
      to = getRecipient();
      sendEmail(getRecipient(), HtmlEntities.decode(subject), HtmlEntities.decode(body), attachment);
    }
    catch ( ComoException e )
    {
      Logger.SERVER.error("Retrieving recipient for email about failure for Job ID=" + job.getKey() + " has failed.", e);
    }
    catch ( Exception e )
    {
      Logger.SERVER.error("Sending email about failure for Job ID=" + job.getKey() + " to '" + to +"' has failed.", e);
    }
  }


  /**
   * Sends a message (TransferServerResId.NotificationEmailSubject, TransferServerResId.NotificationEmailBody) with the
   * job log file as attachment.
   */
  private void sendJobEmail()
          throws ComoException
  {
    Locale              locale  = getContext().getSettings().getLocale();
    TransferServerJob   job     = getContext().getJob();
    
    // Fills the subject placeholders with the job type text, the job key and the status text, in
    // that order.
    String subject = CMResourceFormat.bind(ResourceMgr.getInstance(locale).getText(TransferServerResId.NotificationEmailSubject),
                                            new Object[] {
                                                           TransferServerJobTypeEnum2Resource.getText(job.getJobType(), locale),
                                                           job.getKey(),
                                                           TransferServerJobStatusEnum2Resource.getText(job.getJobStatus(), job.getErrorCount(), locale)
                                                         });

    String to = null;
    try
    {
      to = getRecipient();
      // The job log is the attachment; when it is null or missing, the mail goes out without one.
      sendEmail(getRecipient(), HtmlEntities.decode(subject), HtmlEntities.decode(getBody()), getContext().getJobLogFile());
    }
    catch ( ComoException e )
    {
      Logger.SERVER.error("Retrieving recipient for email about failure for Job ID=" + job.getKey() + " has failed.", e);
    }
    catch ( Exception e )
    {
      Logger.SERVER.error("Sending email about failure for Job ID=" + job.getKey() + " to '" + to +"' has failed.", e);
    }
  }


  private void sendEmail(String to, String subject, String body, File attachment)
          throws Exception
  {
    // With no recipient, only a log line is written and nothing is sent.
    if ( (to == null) || (to.length() == 0) )
    {
      Logger.SERVER.log("No recipient found for Job ID=" + getContext().getJob().getKey() + ", sending email omitted.");
      return;
    }

    File zip = null;

    try
    {
      Email email = new Email(getContext().getSettings().getEmailSettings().getSender(), subject, body);

      // Each comma-separated piece goes to EmailAddress exactly as split, surrounding spaces
      // included.
      for ( String receiver : to.split(",") )
      {
        email.addReceiver(new EmailAddress(receiver));
      }

      if ( (null != attachment) && attachment.exists() )
      {
        if ( FileTools.isZipFile(attachment) )
        {
          email.addAttachment(attachment);
        }
        else
        {
          // Non-zip attachments are packed into a temporary pre_out*.zip, which the finally block
          // deletes whether or not sending succeeds.
          zip = File.createTempFile("pre_out", ".zip");

          ZipArchiveWriter writer = new ZipArchiveWriter(zip);
          writer.addFile(attachment);
          writer.close();

          email.addAttachment(zip);
        }
      }

      EmailClient client = new EmailClient();
      client.send(email);
    }
    finally
    {
      if ( zip != null )
      {
        zip.delete();
      }
    }
    // Reached only when sending did not throw.
    Logger.SERVER.log("Email for Job ID=" + getContext().getJob().getKey() + " sent to '" + to + "'.");
  }
}
