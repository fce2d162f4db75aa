/*
 * Plain data holder whose fields are all public and are read or written directly, with no
 * accessors or checks. Strings start empty, numbers start at 0 and flags start at false.
 */
package com.drasalor.webservices.common.transfers.objects.media;

public class MediaFieldsTO {
   public int key = 0;
   public int workflowKey = 0;
   public String name = "";
   public String info = "";
   public String colorDepth = "";
   public String resolution = "";
   public String typeName = "";
   public String file = "";
   public String format = "";
   public String dimension = "";
   public String fileSize = "";
   public String creator = "";
   public boolean mayBeUsed = false;
   public boolean locked = false;
   public boolean layout = false;
   public boolean placeholder = false;
   public boolean colorCorrected = false;
   public boolean deleted = false;
   public boolean nothidden = false;
   /**
    * Both dates are bare long values that stay 0 until assigned; no conversion to a date type
    * happens here.
    */
   public long expiresDate = 0L; // in ms
   public long createdDate = 0L;// in ms
   public int statusColor  = 0;
   public boolean valid = false;
   public boolean mayCurrentUserEdit = false;
   public boolean usageBlocksLogicalDelete = false;
   public int imageTypeKey = 0;
   /**
    * The ten user fields are free strings with no format imposed here.
    */
   public String userField1 = "";
   public String userField2 = "";
   public String userField3 = "";
   public String userField4 = "";
   public String userField5 = "";
   public String userField6 = "";
   public String userField7 = "";
   public String userField8 = "";
   public String userField9 = "";
   public String userField10 = "";
}
