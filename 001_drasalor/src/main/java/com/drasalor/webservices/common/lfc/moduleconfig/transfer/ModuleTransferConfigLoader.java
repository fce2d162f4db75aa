/*
 * Assembles the transfer module configuration for the current user: flags derived from the
 * customer name in central configuration, template URLs for upload and download through the
 * message bus, feature switches from central configuration, the user's import and export rights,
 * and the names of known transfer server instances. All collaborators come in through the
 * constructor and are held in fields; getConfig calls each helper once and copies its result into
 * a new transfer object. The two URL builders are public and static, need only the message bus URL
 * from the context, and throw a configuration error when it is missing. Placeholders inside the
 * URLs are left for the client to replace.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.transfer;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.enums.DownloadServiceParametersEnum;
import com.drasalor.lago.model.enums.DownloadTypesEnum;
import com.drasalor.lago.model.enums.TransferDownloadParameterEnum;
import com.drasalor.lago.model.enums.TransferUploadParameterEnum;
import com.drasalor.lago.model.enums.UploadServiceParametersEnum;
import com.drasalor.lago.model.enums.UploadTypesEnum;
import com.drasalor.webservices.common.transfers.objects.module.ModuleTransferConfigTO;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ModuleTransferConfigLoader
{
   private CMCursorFactory cursorFactory;

   private IAccessor       centralConfigAccessor;

   private LagoUser        lagoUser;

   private PwCrypt         pwCrypt;

   private RightsChecker   rightsChecker;

   /**
    * Written as the configuration key value in the upload URL, for the client to replace with a
    * real key.
    */
   private static final String PARAM_PLACEHOLDER_CONFIG_KEY = "$UNTKEYI$";

   /**
    * Written as the transfer job key value in the download URL, for the client to replace.
    */
   private static final String PARAM_PLACEHOLDER_TSJ_KEY = "$TSJKEYI$";

   public ModuleTransferConfigLoader(CMCursorFactory cursorFactory, IAccessor centralConfigAccessor, LagoUser lagoUser,
      PwCrypt pwCrypt, RightsChecker rightsChecker)
   {
      this.cursorFactory = cursorFactory;
      this.centralConfigAccessor = centralConfigAccessor;
      this.lagoUser = lagoUser;
      this.pwCrypt = pwCrypt;
      this.rightsChecker = rightsChecker;
   }

   public ModuleTransferConfigTO getConfig() throws ComoException
   {
      ModuleTransferConfigTO config = new ModuleTransferConfigTO();

      // equals is called on this value, so getCustomer must not return null here.
      String customer = centralConfigAccessor.getCustomer();

      if (customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND))
      {
         config.setShowKauflandTransferConfigurations(true);
      }
      else
      {
         config.setShowKauflandTransferConfigurations(false);
      }
      // These two switches are fixed to false whatever the configuration says.
      config.setShowPdfImport(false);
      config.setShowAprimoCorrectionImport(false);
      config.setShowMSCTransferTypes(customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_MSC));
      // Both URL builders throw when the message bus URL is missing, so the whole getConfig call
      // fails instead of returning a partly filled object.
      config.setUploadURL(getTransferUploadServletURL(lagoUser, pwCrypt));
      // Upload permission is the import right itself, so this flag and HasRightImport come from
      // the same check.
      config.setMayUserUpload(mayUserUpload());
      config.setDownloadURL(getTransferDownloadURL());
      config.setShowOfflineXT(getIsOfflineXT());
      config.setShowAssetOrderImport(showAssetOrderImport());
      config.setAvailableTransferServerInstances(getRunningTransferServerInstances());
      config.setHasRightImportAdministration(mayAdministrateImportScheme());
      config.setHasRightImport(mayImport());
      config.setHasRightExport(mayExport());
      return config;
   }

   /**
    * Creates a URL for the construction of an upload servlet URL on the client side
    *
    * @return URL string
    * @throws ComoException if the message bus URL is not configured
    */
   public static String getTransferUploadServletURL(LagoUser lagoUser, PwCrypt pwCrypt) throws ComoException
   {
      String lagoMessageBusUrl = LagoContext.getLagoMessageBusUrl();
      if (lagoMessageBusUrl == null || lagoMessageBusUrl.isBlank())
      {
         // No URL no upload
         throw new ComoException("Lago message bus URL is not configured.", ErrorType.CONFIGURATION_ERROR);
      }

      // The user name is mangled with pwCrypt, turned into UTF-8 bytes and Base64 encoded by
      // CMBase64 before it is appended.
      String encUserName = CMBase64.encode(lagoUser.getCredentials().getMangledUsername(pwCrypt).getBytes(
         StandardCharsets.UTF_8));

      // Appends four query parameters in fixed order: service id, upload type, encoded user name
      // and the configuration key placeholder, giving the shape
      // bus?service=id&type=transfer&user=encoded&key=$UNTKEYI$.
      lagoMessageBusUrl =
         lagoMessageBusUrl + "?" + UploadServiceParametersEnum.SERVICE_ID.getParameterName() + "="
            + UploadServiceParametersEnum.SERVICE_ID.getParameterValue() + "&"
            + UploadServiceParametersEnum.UPLOAD_TYPE.getParameterName() + "=" + UploadTypesEnum.TRANSFER.getType()
            + "&" + TransferUploadParameterEnum.USER_NAME_ENC_PARAMETER.getName() + "=" + encUserName + "&"
            + TransferUploadParameterEnum.CONFIG_KEY_PARAMETER.getName() + "=" + PARAM_PLACEHOLDER_CONFIG_KEY;

      return lagoMessageBusUrl;
   }

   
   /**
    * Creates a URL for the construction of an download servlet URL on the client side
    *
    * @return URL string
    * @throws ComoException if the message bus URL is not configured
    */
    public static String getTransferDownloadURL() throws ComoException
    {
       String lagoMessageBusUrl = LagoContext.getLagoMessageBusUrl();
       if (lagoMessageBusUrl == null || lagoMessageBusUrl.isBlank())
       {
          // No URL no download
          throw new ComoException("Lago message bus URL is not configured.", ErrorType.CONFIGURATION_ERROR);
       }
 
       String url = lagoMessageBusUrl;
       // The download type value lists three types between $ signs separated by |, and the
       // check-file value is $(y|n)$, so the client chooses one entry in each and substitutes the
       // $TSJKEYI$ job key.
       url = url + "?" + DownloadServiceParametersEnum.SERVICE_ID.getParameterName() + "="
            + DownloadServiceParametersEnum.SERVICE_ID.getParameterValue() + "&"
            + DownloadServiceParametersEnum.DOWNLOAD_TYPE.getParameterName() + "=" + "$"
            + DownloadTypesEnum.TRANSFER_JOB_ARCHIVE.getType() + "|" + DownloadTypesEnum.TRANSFER_JOB_LOG_FILE.getType() + "|"
            + DownloadTypesEnum.TRANSFER_JOB_XML_ATTACHMENT.getType() + "$&" + TransferDownloadParameterEnum.TSJ_KEY_PARAMETER.getName() + "=" + PARAM_PLACEHOLDER_TSJ_KEY + "&"
            + TransferDownloadParameterEnum.CHECK_FILE_AVAILABLE.getName() + "=" + "$(y|n)$";
       return url;
   }
 
   /**
    * Reads an boolean from central configuration that indicates if Offline XT is available (<=> disconnected mode is configured)
    *
    * @return true if <Offline>-><Enabled>==y, false otherwise
    * @throws ComoException
    */
   private boolean getIsOfflineXT() throws ComoException
   {
      return centralConfigAccessor.getBooleanValue("LAGO", "Offline", "Enabled", false);
   }

   private boolean showAssetOrderImport() throws ComoException
   {
      return centralConfigAccessor.getBooleanValue("LAGO", "Features", "AssetOrderImport", false);
   }

   private boolean mayUserUpload() throws ComoException
   {
      return mayImport();
   }

   private boolean mayAdministrateImportScheme() throws ComoException
   {

      // Returns exactly what the rights checker reports.
      if (rightsChecker.mayAdministrateImportSchemes())
      {
         return true;
      }

      return false;
   }

   private boolean mayExport() throws ComoException
   {

      return rightsChecker.mayExport();
   }

   private boolean mayImport() throws ComoException
   {

      return rightsChecker.mayImport();
   }

   /**
    * Collects the transfer server names from table TSC and adds the registered transfer server processes.
    *
    * @return array of strings
    * @throws ComoException in case of a failure
    */
   private String[] getRunningTransferServerInstances() throws ComoException
   {
      // The cursor is closed by try-with-resources on every exit, also when the query or the
      // process lookup throws.
      try (SQLAccess sqlAcc = cursorFactory.getCursor())
      {

         List<String> allTransferServers = new ArrayList<String>();

         // DISTINCT and ORDER BY give sorted names without duplicates; rows with a null name are
         // left out.
         String command = "SELECT DISTINCT tscsnmc FROM tsc WHERE tscsnmc IS NOT NULL ORDER BY tscsnmc";

         sqlAcc.compile(command);
         sqlAcc.execute();
         while (sqlAcc.fetch())
         {
            allTransferServers.add(sqlAcc.getStringValue(0));
         }
         // The select is ended before the process list is read through the same cursor factory.
         sqlAcc.endSelect();

         ProcessRegistrationTools tools =
            new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(cursorFactory));

         ProcessRegistrationData[] info = tools.getProcessList(ApplicationId.LAGOSERVER_TRANSFER);
         // Registered transfer process names are appended after the sorted table names, and only
         // when not already present; for example table names A, C plus processes C, B give A, C,
         // B.
         for (ProcessRegistrationData i : info)
         {
            if (!allTransferServers.contains(i.getEprbezc()))
            {
               allTransferServers.add(i.getEprbezc());
            }
         }

         return allTransferServers.toArray(new String[allTransferServers.size()]);
      }
   }

}
