/*
 * Plain mutable holder for eight mail properties, each with a getter and a setter. No method
 * checks or converts a value, so nulls and mismatched array lengths pass through unchanged.
 */
package com.drasalor.lago.model.rest;

/**
 * Body of the sendMail call: recipients are comma-joined, attachments and their file names share
 * one index.
 */
public class MailData
{
  private String from;

  private String to;

  private String cc;

  private String subject;

  private String message;

  /**
   * Stays false unless set.
   */
  private boolean html;

  /**
   * The setter and getter pass this array reference through, not a copy, so later changes by the
   * caller show up here.
   */
  private byte[][] attachments;

  /**
   * Its length is never compared with attachments; the index pairing is left to whoever fills both
   * arrays.
   */
  private String[] attachmentFileNames;

  public String getFrom()
  {
    return this.from;
  }

  public void setFrom( final String from )
  {
    this.from = from;
  }

  public String getTo()
  {
    return this.to;
  }

  public void setTo( final String to )
  {
    this.to = to;
  }

  public String getCc()
  {
    return this.cc;
  }

  public void setCc( final String cc )
  {
    this.cc = cc;
  }

  public String getSubject()
  {
    return this.subject;
  }

  public void setSubject( final String subject )
  {
    this.subject = subject;
  }

  public String getMessage()
  {
    return this.message;
  }

  public void setMessage( final String message )
  {
    this.message = message;
  }

  public boolean isHtml()
  {
    return this.html;
  }

  public void setHtml( final boolean html )
  {
    this.html = html;
  }

  public byte[][] getAttachments()
  {
    return this.attachments;
  }

  public void setAttachments( final byte[][] attachments )
  {
    this.attachments = attachments;
  }

  public String[] getAttachmentFileNames()
  {
    return this.attachmentFileNames;
  }

  public void setAttachmentFileNames( final String[] attachmentFileNames )
  {
    this.attachmentFileNames = attachmentFileNames;
  }
}
