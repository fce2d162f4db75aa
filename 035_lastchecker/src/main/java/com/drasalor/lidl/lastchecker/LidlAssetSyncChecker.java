/*
 * A background thread that, on a schedule, compares the asset types defined in the local database
 * with the asset types of each configured remote target system, and mails a report of the
 * differences. setProperties must be called before start, because it builds the schedule, the mail
 * addresses and the target map. Each pass of run opens a cursor and sleeps until the next
 * scheduled time. executeChecking then loads the local types, properties and user fields, fetches
 * the remote types through ApiClient for each target, and lets compareTypes collect ReportItems,
 * which sendMail groups by target system. stopReporting and isRunning let another thread end the
 * loop and wait for it to finish.
 */
package com.drasalor.lidl.lastchecker;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.schedule2.Schedule;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.assetimportlogging.AssetImportLogger;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetTypeApiModel;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetTypePropertyApiModel;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetTypeUserFieldApiModel;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LidlAssetSyncChecker extends Thread
{
   /**
    * Returns one row (type name, property name) for every bty/bft pair that is linked by a bfz
    * row. The rows are grouped per type in loadAttributesOfLocalAssetTypes.
    */
   @JUnitSQL(params={})
   private static final String SEL_TYPE_AND_PROPERTIES = "SELECT btybezc, bftbezc FROM bty, bft WHERE EXISTS (SELECT 1 FROM bfz WHERE bfzbtykeyi = btykeyi AND bfzbftkeyi = bftkeyi)";
   /**
    * Returns the user field rows whose master type is the picture-type constant, with their owning
    * type's name and ordered by field column. loadUserfieldsOfLocalAssetTypes reads them into
    * FdfData objects.
    */
   @JUnitSQL(params={})
   private static final String SEL_TYPE_AND_FIELDS = "SELECT btybezc, fdfbezc, fdffldc, fdftyps, fdflens FROM bty, fdf WHERE fdfobjkeyi = btykeyi and fdfmtys = " + FieldMasterTypeEnum.MASTER_PICTTYPE.value + " ORDER BY fdffldc";

   /**
    * Length of one sleep step while waiting for the next run, so a stop request is noticed within
    * about one second.
    */
   private static final int SLEEP_MILLIS = 1000;
   public static final String PROPKEY_DELIMITER = "Delimiter";
   public static final String PROPKEY_MAIL_TO = "MailTo";
   public static final String PROPKEY_MAIL_FROM = "MailFrom";
   public static final String PROPKEY_TARGET_SYSTEMS = "TargetSystems";
   public static final String PROPKEY_SCHEDULE = "Schedule";
   /**
    * Used when no schedule is configured or the configured one is not valid.
    */
   private static final String DEFAULT_SCHEDULE = "0-6 /60";  
   private static final String LINE_BREAK = "\n";
   private static final String DOUBLE_LINE_BREAK = "\n\n";
   private static final String MAIL_SUBJECT = "Acme Asset Synchronisation Type Checking Report";
   private static final String LOG_USER = "LAST-TYPECHECKER";
   
   protected LMBContext context;
   
   /**
    * Written by stopReporting from another thread. It is read during the sleep loop, at the top of
    * the main loop and before each target system.
    */
   private boolean stopRequested;
   private Schedule schedule;
   private String mailFrom;
   private String mailTo;
   /**
    * Becomes true only when a check run begins, so it is still false while the thread waits for
    * its first scheduled time. It returns to false when the main loop exits.
    */
   private boolean running;
   /**
    * Keyed by the configured target system name and rebuilt on every setProperties call.
    */
   private Map<String, TargetSystem> targetMap;
   /**
    * Replaced by a new logger on each pass of the main loop.
    */
   private AssetImportLogger logger;
   /**
    * Combines the class name and the four application version parts, for the trace message at the
    * start of each run.
    */
   private final String id = this.getClass().getSimpleName() + " " + CMVersion.getAppVersion().major + "." + CMVersion.getAppVersion().minor + "." + CMVersion.getAppVersion().build + "." + CMVersion.getAppVersion().release;
   private String address;
 
   /**
    * One line of the report mail. Items for a missing type or a failed target carry the whole
    * message in property and leave the type and value fields empty.
    */
   private class ReportItem
   {
      private String targetSystem;
      private String sourceType;
      private String targetType;
      private String property;
      private String sourceValue;
      private String targetValue;
      
      public ReportItem (String targetSystem, String sourceType, String targetType, String property, String sourceValue, String targetValue)
      {
         this.targetSystem = targetSystem;
         this.sourceType = sourceType;
         this.targetType = targetType;
         this.property = property;
         this.sourceValue = sourceValue;
         this.targetValue = targetValue;
      }
      
      public String getTargetSystem()
      {
         return targetSystem;
      }
      
      public String getSourceType()
      {
         return sourceType;
      }
      
      public String getTargetType()
      {
         return targetType;
      }
      
      public String getProperty()
      {
         return property;
      }
      
      public String getSourceValue()
      {
         return sourceValue;
      }
      
      public String getTargetValue()
      {
         return targetValue;
      }
   }
   
   /**
    * The host address is resolved once and is used only in trace output. If the lookup fails, a
    * fixed text is used instead.
    */
   public LidlAssetSyncChecker(LMBContext context)
   {
      this.context = context;
      this.stopRequested = false;
      this.running = false;
      try 
      {
         this.address = InetAddress.getLocalHost().toString();
      } catch (UnknownHostException e) 
      {
         this.address = "unknown address";
      }
   }

   /**
    * @param properties Propertyset with userinfo, etc. => see plugin
    * @throws ComoException
    */
   public void setProperties(CMProperties properties) throws ComoException 
   {
      // The trimmed delimiter is passed unchanged to every TargetSystem.
      String delimiter = properties.getProperty(LidlAssetSyncChecker.PROPKEY_DELIMITER).trim();

      /*
       * create schedule
       */
      String sch = properties.getProperty(LidlAssetSyncChecker.PROPKEY_SCHEDULE);
      // A missing schedule, or one that reports itself invalid, falls back to DEFAULT_SCHEDULE and
      // is only logged, so setup continues either way.
      if (sch == null) 
      { 
         // use default
         this.schedule = new Schedule(DEFAULT_SCHEDULE);
         Logger.APPLICATION.log("no schedule configured, defaulting to: " + DEFAULT_SCHEDULE);
      } 
      else 
      {
         this.schedule = new Schedule(sch);
         if (!schedule.isValid()) 
         {
            this.schedule = new Schedule(DEFAULT_SCHEDULE);
            Logger.APPLICATION.log("invalid schedule: " + sch + ", defaulting to: " + DEFAULT_SCHEDULE);
         }
      }

      /*
       * mail data
       */
      mailFrom = properties.getProperty(PROPKEY_MAIL_FROM);
      // A missing sender or recipient is only logged. The value is still stored and is used as-is
      // when sendMail builds the addresses.
      if (StringTools.isEmpty(this.mailFrom)) 
      {
         Logger.APPLICATION.log("no valid mail sender configured");
      }
      mailTo = properties.getProperty(PROPKEY_MAIL_TO);
      if (StringTools.isEmpty(mailTo)) 
      {
         Logger.APPLICATION.log("no valid mail recipient configured");
      }
      // read target systems and construct the configuration for each system
      String[] targetSystems = StringTools.stringToArray(properties.getProperty(PROPKEY_TARGET_SYSTEMS));
      targetMap = new HashMap<String, TargetSystem>();
      for (String targetName : targetSystems)
      {
         try
         {
            TargetSystem targetSystem = new TargetSystem(targetName, properties, delimiter, this.context.getPwCrypt());
            targetMap.put(targetName, targetSystem);
         }
         catch (Exception e)
         {
            throw new ComoException("can't create target system for name [" + targetName + "]", ErrorType.INCONSISTENT_DATA);
         }
      }
   }
   
   @Override
   public void run()
   {
      startChecking();
   }

   /**
    * Each pass opens a cursor in try-with-resources, so the cursor is closed after the run even
    * when the run fails. If acquiring the cursor fails, the error is logged and the loop starts
    * the next pass straight away, without sleeping.
    */
   public void startChecking()
   {
      stopRequested = false;
      while (!stopRequested)
      {  
         try (SQLAccess sqlAcc = getCursorFactory().getCursor())
         {
            logger = new AssetImportLogger (getCursorFactory(), LOG_USER);
            // round up to the next full minute
            Calendar now = Calendar.getInstance();
            // Rounds up to the next full minute before asking the schedule for the next date. For
            // example, 10:15:30.200 becomes 10:16:00.000, while exactly 10:15:00.000 stays
            // unchanged.
            if (now.get(Calendar.SECOND) > 0 || now.get(Calendar.MILLISECOND) > 0) 
            {
               now.set(Calendar.SECOND, 0);
               now.set(Calendar.MILLISECOND, 0);
               now.add(Calendar.MINUTE, 1);
            }
            Date nextExecution = this.schedule.nextScheduledDate(now.getTime());
            Logger.APPLICATION.trace("start sleeping until " + nextExecution.toString());
            boolean interrupted = false;
            try 
            {
               // Sleeping in one-second steps instead of one long sleep lets a stop request end
               // the wait within about a second.
               while(!stopRequested && new Date().before(nextExecution)) 
               {
                  Thread.sleep(LidlAssetSyncChecker.SLEEP_MILLIS);
               }
            } 
            catch (InterruptedException ie) 
            {
               // An interrupted sleep skips this run. The loop then computes the next scheduled
               // time on its next pass, unless a stop was requested.
               interrupted = true;
               logger.log(null, AilActEnum.NONE, AilMtyEnum.WARNING, "sleeping interrupted", ie);
            }
            Logger.APPLICATION.trace("woke up from sleeping");
            if (!stopRequested && !interrupted) 
            {
               running = true;
               try 
               {
                  // Every Throwable is caught and logged, so a failing run does not end the thread
                  // and the next scheduled run still happens.
                  executeChecking(sqlAcc);
               }
               catch (Throwable t)
               {
                  logger.log(null, AilActEnum.NONE, AilMtyEnum.ERROR, "checking interrupted", t);
               }
            }
         }
         catch (ComoException ce)
         {
            Logger.APPLICATION.log("can't acquire database cursor:");
            Logger.APPLICATION.log(ce);
         }
      }
      running = false;         
   }
   
   /**
    * Only sets the flag. The thread exits after its current one-second sleep step, or after the
    * current target system when a check is in progress, so callers poll isRunning to wait.
    */
   public void stopReporting() 
   {
      stopRequested = true;
   }

   public boolean isRunning() 
   {
      return running;
   }

   /**
    * The local types, properties and user fields are loaded once per run and shared by all target
    * systems. Each target is checked inside its own try block, so a failure there becomes a report
    * item and the next target is still checked. A mail is sent only when at least one item was
    * collected, and it also goes out when a stop ends the run early.
    */
   private void executeChecking(SQLAccess sqlAcc) throws ComoException 
   {
      List<ReportItem> reportItems = new ArrayList<ReportItem>();
      Logger.APPLICATION.trace(id + " on " + address + " executing a checking run ...");
      // load asset types, attributes and user defined fields
      Map<String, BtyData> localTypes = loadLocalAssetTypes(sqlAcc);
      ListMap<String, String> typeAttributes = loadAttributesOfLocalAssetTypes(sqlAcc);
      ListMap<String, FdfData> typeFields = loadUserfieldsOfLocalAssetTypes(sqlAcc);
      // iterate over target systems and check asset types
      for (Map.Entry<String, TargetSystem> entry : this.targetMap.entrySet())
      {
         // stop requested? => break out of loop
         if (stopRequested)
         {
            break;
         }         
         try
         {
            // get asset type data for current target system
            ApiClient client = new ApiClient(entry.getValue().getApiUrl(), entry.getValue().getApiUser(), entry.getValue().getApiPassword());
            Map<String, AssetTypeApiModel> remoteTypes = client.getAssetTypes();
            // iterate over all mapped types of source system and try to find corresponding target type 
            for (String sourceTypeName : entry.getValue().getAssetTypeMapping().keySet())
            {
               // local type exist?
               BtyData sourceType = localTypes.get(sourceTypeName);
               // A mapped source type that is missing from the database becomes a report item, and
               // its target types are not checked.
               if (sourceType == null)
               {
                  String msg = "source system is missing the expected source asset type [" + sourceTypeName+ "]";
                  reportItems.add(new ReportItem(entry.getKey(), "","", msg, "", ""));
                  logger.log("", AilActEnum.NONE, AilMtyEnum.ERROR, msg);
                  continue;
               }
               // target type exist?
               List<String> targetTypeNames = entry.getValue().getAssetTypeMapping().get(sourceTypeName);
               for (String targetTypeName : targetTypeNames)
               {
                  AssetTypeApiModel targetType = remoteTypes.get(targetTypeName);
                  if (targetType == null)
                  {
                     String msg = "target system [" + entry.getKey() + "] is missing the expected target asset type [" + targetTypeName + "]";
                     reportItems.add(new ReportItem(entry.getKey(), "", "", msg, "", ""));
                     logger.log("", AilActEnum.NONE, AilMtyEnum.ERROR, msg);
                     continue;
                  }
                  // The properties and user fields are looked up by the local type's name, which
                  // is the same key used by the two load methods.
                  compareTypes(entry.getKey(), sourceType, typeAttributes.get(sourceType.getBtybezc()), typeFields.get(sourceType.getBtybezc()), targetType, reportItems);
               }
            }
         }
         catch (Throwable t)
         {
            // The exception message is added to the report item, while the full exception goes
            // only to the import log.
            String msg = "could not check target system " + entry.getKey();
            reportItems.add(new ReportItem(entry.getKey(), "", "", msg + " due to exception: " + t.getMessage(), "", ""));
            logger.log("", AilActEnum.NONE, AilMtyEnum.ERROR, msg, t);
         }
      }
      if (!reportItems.isEmpty()) 
      {
         sendMail(reportItems);
      }
   }

   /**
    * Adds one ReportItem for each aspect that differs between a local type and a remote type. The
    * four numeric settings are compared after converting the remote values to short. Formats,
    * colour depths, property names and user field names are each compared as sorted lists, so
    * their order does not matter but duplicates do.
    */
   private void compareTypes(String targetSystem, BtyData sourceType, List<String> attributeNames, List<FdfData> sourceTypeFields, AssetTypeApiModel targetType, List<ReportItem> reportItems)
   {
      if (sourceType.getBtyfprs() != targetType.getAssetTypeFPOResolution().shortValue())
      {
         reportItems.add(new ReportItem(targetSystem, sourceType.getBtybezc(), targetType.getAssetTypeName(), "FPO resolution", String.valueOf(sourceType.getBtyfprs()), String.valueOf(targetType.getAssetTypeFPOResolution())));
      }
      if (sourceType.getBtyquas() != targetType.getAssetTypeFPOQuality().shortValue())
      {
         reportItems.add(new ReportItem(targetSystem, sourceType.getBtybezc(), targetType.getAssetTypeName(), "FPO quality", String.valueOf(sourceType.getBtyquas()), String.valueOf(targetType.getAssetTypeFPOQuality())));
      }
      if (sourceType.getBtyffhs() != targetType.getAssetTypeFPOFormat().shortValue())
      {
         reportItems.add(new ReportItem(targetSystem, sourceType.getBtybezc(), targetType.getAssetTypeName(), "FPO format", String.valueOf(sourceType.getBtyffhs()), String.valueOf(targetType.getAssetTypeFPOFormat())));
      }
      if (sourceType.getBtymrss() != targetType.getAssetTypeMinResolution().shortValue())
      {
         reportItems.add(new ReportItem(targetSystem, sourceType.getBtybezc(), targetType.getAssetTypeName(), "minimum resolution", String.valueOf(sourceType.getBtymrss()), String.valueOf(targetType.getAssetTypeMinResolution())));
      }
      // The same comparator sorts both sides of every list comparison below, so the ordering stays
      // consistent on both sides.
      CMComparator comparator = new CMComparator();
      String sourceFormats = sourceType.getBtyafmc();
      List<String> sourceFormatList = new ArrayList<String>();
      // The local format string is split on commas, trimmed and lower-cased, the same as the
      // remote list. For example, "JPG, tif" and the remote list ["tif","jpg"] both become [jpg,
      // tif], so no item is added.
      Arrays.stream(StringTools.stringToArray(sourceFormats, ",")).forEach(fmt -> sourceFormatList.add(fmt.trim().toLowerCase()));
      sourceFormatList.sort(comparator);
      List<String> targetFormats = targetType.getAssetTypeFileFormats();
      List<String> targetFormatList = new ArrayList<String>();
      targetFormats.stream().forEach(fmt -> targetFormatList.add(fmt.trim().toLowerCase()));
      targetFormatList.sort(comparator);
      if (!sourceFormatList.equals(targetFormatList))
      {
         // The local value is reported as its raw stored string, and the remote value as the
         // normalised, sorted list joined back together.
         reportItems.add(new ReportItem(targetSystem, sourceType.getBtybezc(), targetType.getAssetTypeName(), "allowed formats", String.valueOf(sourceType.getBtyafmc()), StringTools.stringArrayToString(targetFormatList.toArray(String[]::new))));
      }
      String sourceColorDepths = sourceType.getBtyacdc();
      List<String> sourceColorDepthList = new ArrayList<String>();
      // Colour depths are only trimmed, not lower-cased, so a difference in case is reported as a
      // mismatch.
      Arrays.stream(StringTools.stringToArray(sourceColorDepths, ",")).forEach(cd -> sourceColorDepthList.add(cd.trim()));
      sourceColorDepthList.sort(comparator);
      List<String> targetColorDepths = targetType.getAssetTypeColorDepths();
      List<String> targetColorDepthList = new ArrayList<String>();
      targetColorDepths.stream().forEach(cd -> targetColorDepthList.add(cd.trim()));
      targetColorDepthList.sort(comparator);
      if (!sourceColorDepthList.equals(targetColorDepthList))
      {
         reportItems.add(new ReportItem(targetSystem, sourceType.getBtybezc(), targetType.getAssetTypeName(), "allowed color depths", String.valueOf(sourceType.getBtyacdc()), StringTools.stringArrayToString(targetColorDepthList.toArray(String[]::new))));
      }
      // compare attributes
      List<AssetTypePropertyApiModel> targetTypeProperties = targetType.getAssetTypeProperties();
      List<String> targetAttributeNames = new ArrayList<String>();
      targetTypeProperties.stream().forEach(prop -> targetAttributeNames.add(prop.getPropertyName()));
      targetAttributeNames.sort(comparator);
      // The list is copied before sorting, so the list held in the loaded map is left unchanged.
      List<String> sourceAttributeNames = new ArrayList<String>(attributeNames);
      sourceAttributeNames.sort(comparator);
      if (!sourceAttributeNames.equals(targetAttributeNames))
      {
         reportItems.add(new ReportItem(targetSystem, sourceType.getBtybezc(), targetType.getAssetTypeName(), "assigned properties", StringTools.stringArrayToString(sourceAttributeNames.toArray(String[]::new)), StringTools.stringArrayToString(targetAttributeNames.toArray(String[]::new))));
      }
      // compare user fields
      List<AssetTypeUserFieldApiModel> targetTypeUserFields = targetType.getAssetTypeUserFields();
      List<String> targetUserfieldNames = new ArrayList<String>();
      // Remote user field names are taken as-is, with no trimming or filtering of empty names.
      targetTypeUserFields.stream().forEach(uf -> targetUserfieldNames.add(uf.getUserFieldName()));
      targetUserfieldNames.sort(comparator);
      List<String> sourceUserfieldNames = new ArrayList<String>();
      // Fields with an empty name are skipped. Source names are sorted by name, like the target
      // names.
      sourceTypeFields.stream().filter(fdf -> fdf.getFdfbezc().length() > 0).sorted(new Comparator<FdfData>()
      {
         @Override
         public int compare(FdfData o1, FdfData o2)
         {
            return comparator.compare(o1.getFdfbezc(), o2.getFdfbezc());
         }
      }).forEach(fdf -> sourceUserfieldNames.add(fdf.getFdfbezc()));
      if (!sourceUserfieldNames.equals(targetUserfieldNames))
      {
         reportItems.add(new ReportItem(targetSystem, sourceType.getBtybezc(), targetType.getAssetTypeName(), "user fields", StringTools.stringArrayToString(sourceUserfieldNames.toArray(String[]::new)), StringTools.stringArrayToString(targetUserfieldNames.toArray(String[]::new))));
      }
   }
   
   /**
    * Writes a header whenever the target system differs from the previous item's. Because
    * executeChecking adds items one target at a time, each target appears once, followed by lines
    * of the form "property: sourceType=sourceValue; targetType=targetValue". A failed send is only
    * logged and is not retried.
    */
   private void sendMail(List<ReportItem> reportItems) 
   {
      StringBuilder body = new StringBuilder();
      String currentTargetSystem = null;
      // iterate over report items and generate the mail body
      for (ReportItem item : reportItems)
      {
         String newTargetSystem = item.getTargetSystem();
         if (!newTargetSystem.equals(currentTargetSystem))
         {
            body.append(LidlAssetSyncChecker.DOUBLE_LINE_BREAK);
            body.append(newTargetSystem).append(LidlAssetSyncChecker.LINE_BREAK);
            currentTargetSystem = newTargetSystem;
         }
         body.append(item.getProperty()).append(": ").append(item.getSourceType()).append("=").append(item.getSourceValue()).append("; ").append(item.getTargetType()).append("=").append(item.getTargetValue()).append(LidlAssetSyncChecker.LINE_BREAK);
      }
      Email email = new Email(new EmailAddress(mailFrom), MAIL_SUBJECT, body.toString());
      email.addReceiver(new EmailAddress(mailTo));
      EmailClient client = new EmailClient();
      if (!client.send(email)) 
      {
         logger.log(null, AilActEnum.NONE, AilMtyEnum.ERROR, "Can't send email: more details in LagoWebServices log");
      } 
   }
   
   /**
    * Keyed by type name. If two rows share a name, the row read later replaces the earlier one.
    */
   private Map<String, BtyData> loadLocalAssetTypes(SQLAccess sqlAcc) throws ComoException
   {
      Map<String, BtyData> typeMap = new HashMap<String, BtyData>();
      List<BtyData> allTypes = DataSetTools.allRows(sqlAcc, BtyData.class);
      allTypes.stream().forEach(btyData -> typeMap.put(btyData.getBtybezc(), btyData));
      return typeMap;
   }
   
   /**
    * Collects the property names per type name. The select is ended after the loop, before the
    * cursor is reused for the next query.
    */
   private ListMap<String, String> loadAttributesOfLocalAssetTypes(SQLAccess sqlAcc) throws ComoException
   {
      ListMap<String, String> result = new ListMap<String, String>();
      sqlAcc.compile(SEL_TYPE_AND_PROPERTIES);
      sqlAcc.execute();
      while (sqlAcc.fetch()) 
      {
         String typeName = sqlAcc.getStringValue(0);
         String attrName = sqlAcc.getStringValue(1);
         result.put(typeName, attrName);
      }
      sqlAcc.endSelect();
      return result;
   }
   
   private ListMap<String, FdfData> loadUserfieldsOfLocalAssetTypes(SQLAccess sqlAcc) throws ComoException
   {
      ListMap<String, FdfData> result = new ListMap<String, FdfData>();
      sqlAcc.compile(SEL_TYPE_AND_FIELDS);
      sqlAcc.execute();
      while (sqlAcc.fetch()) 
      {
         String typeName = sqlAcc.getStringValue(0);
         // Only the name, field column, type and length are filled in, which is all that
         // compareTypes and the ordering need.
         FdfData fdfData = new FdfData();
         fdfData.setFdfbezc(sqlAcc.getStringValue(1));
         fdfData.setFdffldc(sqlAcc.getStringValue(2));
         fdfData.setFdftyps(sqlAcc.getShortValue(3));
         fdfData.setFdflens(sqlAcc.getShortValue(4));
         result.put(typeName, fdfData);
      }
      sqlAcc.endSelect();
      return result;
   }
   
   /**
    * The context passed to the constructor must also implement CMCursorFactory. Otherwise this
    * cast throws a ClassCastException.
    */
   protected CMCursorFactory getCursorFactory()
   {
      return (CMCursorFactory)this.context;
   }
   
   /**
    * Reads cnfvalc for the given configuration, section and tag, inserting the arguments into the
    * SQL text exactly as given. It takes only the first row, and returns an empty string when
    * there is no row or the value is null.
    */
   private String getCCValue(SQLAccess sqlAcc, String configuration,
         String section, String tag) throws ComoException 
   {
      StringBuilder sb = new StringBuilder("SELECT cnfvalc")
            .append(" FROM cnf")
            .append(" WHERE cnfnamc = '").append(configuration).append("'")
            .append(" AND cnfsecc = '").append(section).append("'")
            .append(" AND cnftagc = '").append(tag).append("'");
      sqlAcc.compile(sb.toString());
      sqlAcc.execute();
      String value = null;
      if (sqlAcc.fetch())
      {
         value = sqlAcc.getStringValue(0);
      }
      sqlAcc.endSelect();
      if (value == null)
      {
         value = "";
      }
      return value;
   }
}
