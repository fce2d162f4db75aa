package com.drasalor.lago.lfc.projectorder;

import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.Date;

/**
 * Comment on a project (ocm row of type PROJECT). user is the author's login name, fullName the author's
 * full name, or the login name when none is known.
 */
public class ProjectOrderComment
{
   private KatKeyObj projectKey;
   private String user;
   private String fullName;
   private Date timestamp;
   private String text;

   public KatKeyObj getProjectKey() {
      return projectKey;
   }

   public void setProjectKey( KatKeyObj projectKey ) {
      this.projectKey = projectKey;
   }

   public String getUser() {
      return user;
   }

   public void setUser( String user ) {
      this.user = user;
   }

   public String getFullName() {
      return fullName;
   }

   public void setFullName( String fullName ) {
      this.fullName = fullName;
   }

   public Date getTimestamp() {
      return timestamp;
   }

   public void setTimestamp( Date timestamp ) {
      this.timestamp = timestamp;
   }

   public String getText() {
      return text;
   }

   public void setText( String text ) {
      this.text = text;
   }
}
