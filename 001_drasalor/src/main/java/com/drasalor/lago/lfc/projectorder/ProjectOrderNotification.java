/*
 * Holds one open job notification for a user: the job, its project, the document and page range, a
 * message and the recipient. ProjectOrderNotificationDAO fills it from the job's description and
 * the queried user name.
 */
package com.drasalor.lago.lfc.projectorder;

import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;

public class ProjectOrderNotification
{
   private AufKeyObj jobKey;
   private KatKeyObj projectKey;
   private DokKeyObj documentKey;
   /**
    * When built by ProjectOrderNotificationDAO, the page range is taken from the document's
    * doksnei and doksnli columns.
    */
   private PageRange pageRange;
   /**
    * When built by ProjectOrderNotificationDAO, the message is the job's aufbezc text rather than
    * a separately stored message.
    */
   private String message;
   /**
    * When built by ProjectOrderNotificationDAO, the recipient is the user the notifications were
    * queried for.
    */
   private String recipient;

   public ProjectOrderNotification( AufKeyObj jobKey, KatKeyObj projectKey, DokKeyObj documentKey, PageRange pageRange, String message, String recipient ) {
      this.jobKey = jobKey;
      this.projectKey = projectKey;
      this.documentKey = documentKey;
      this.pageRange = pageRange;
      this.message = message;
      this.recipient = recipient;
   }

   public AufKeyObj getJobKey() {
      return jobKey;
   }

   public void setJobKey( AufKeyObj jobKey ) {
      this.jobKey = jobKey;
   }

   public KatKeyObj getProjectKey() {
      return projectKey;
   }

   public void setProjectKey( KatKeyObj projectKey ) {
      this.projectKey = projectKey;
   }

   public DokKeyObj getDocumentKey() {
      return documentKey;
   }

   public void setDocumentKey( DokKeyObj documentKey ) {
      this.documentKey = documentKey;
   }

   public PageRange getPageRange() {
      return pageRange;
   }

   public void setPageRange( PageRange pageRange ) {
      this.pageRange = pageRange;
   }

   public String getMessage() {
      return message;
   }

   public void setMessage( String message ) {
      this.message = message;
   }

   public String getRecipient() {
      return recipient;
   }

   public void setRecipient( String recipient ) {
      this.recipient = recipient;
   }
}
