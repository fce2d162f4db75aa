/*
 * Builds the PIM module configuration from two sources: the catalog type rows of table kty that
 * carry a positive catalog key, filtered by the rights checker of the master accessor, and a media
 * import servlet value read from the global central configuration. getConfig creates one empty
 * transfer object, fills it through the two private loaders in turn and wraps any ComoException
 * from either in a new one with a fixed message. The SQL access is only borrowed and is not closed
 * here. The central configuration accessor is looked up once in the constructor and reused.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.pim;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.module.ModulePIMConfigTO;

import java.util.List;

/**
 * The class for loading the module PIM configuration.
 */
public class ModulePIMConfigLoader
{
   private final SQLAccess            sqlAccess;
   private final IMasterAccessor      masterAccessor;
   private final IAccessor            centralConfigAccessor;

   /**
    * A row is selected only when its catalog key is set and greater than zero, so null, zero and
    * negative keys are all excluded.
    */
   private static final String SQL_GET_PIM_KAT =
       "SELECT %I FROM kty WHERE ktykatkeyi IS NOT NULL AND 0 < ktykatkeyi";

   /**
    * Constructor.
    *
    * @param sqlAccess the SQL access object (will be not closed!)
    * @param masterAccessor the master accessor
    */
   public ModulePIMConfigLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor)
   {
      this.sqlAccess = sqlAccess;
      this.masterAccessor = masterAccessor;
      // Resolved eagerly, so the master accessor must already supply its master data accessor when
      // this loader is built.
      this.centralConfigAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
   }

   /**
    * Retrieves the PIM configuration.
    *
    * @param userName The PIM user
    *
    * @return the configuration
    */
   public ModulePIMConfigTO getConfig(String userName)
      throws ComoException
   {
      ModulePIMConfigTO pimConfig = new ModulePIMConfigTO();

      try
      {
         // The two loaders fill different fields of pimConfig; if the first throws, the second is
         // not reached.
         loadSupplierPortalConfig(pimConfig, userName);
         loadMediaServletURL(pimConfig);

         return pimConfig;
      }
      catch(ComoException e)
      {
         throw new ComoException("Error during loading the PIM configuration", ErrorType.UNDEFINED, e);
      }
   }

   /**
    * Loads the supplier portal configuration.
    *
    * @param pimConfig the config to fill
    * @param userName current userName
    */
   private void loadSupplierPortalConfig(ModulePIMConfigTO pimConfig, String userName)
      throws ComoException
   {
      Query<KtyData> katQuery =
         new Query<KtyData>(SQL_GET_PIM_KAT, KtyData.class, this.sqlAccess);

      List<KtyData> ktys = katQuery.list();

      RightsChecker rightsChecker = masterAccessor.getRightsChecker();
      // Walks backwards so that remove(i) only shifts entries already checked; a forward loop
      // would skip the element after each removal.
      for (int i = ktys.size() - 1; i >= 0; i--)
      {
         if (!rightsChecker.mayAccessCatalogType(ktys.get(i).createKeyObj()))
         {
            ktys.remove(i);
         }
      }

      // Keys are set only when exactly one accessible catalog type remains; with none, or with for
      // example three rows of which two pass the rights check, both keys keep their initial
      // values.
      if (1 == ktys.size())
      {
         pimConfig.setSupplierPortalCatalogTypeKey(ktys.get(0).getKtykeyi());
         pimConfig.setSupplierPortalCatalogKey(ktys.get(0).getKtykatkeyi());
      }
   }

   private void loadMediaServletURL(ModulePIMConfigTO pimConfig)
      throws ComoException
   {
      String value = 
          this.centralConfigAccessor.getValue(
              "LAGO",
              "TransferServer",
              "MediaImportServlet");
      // Stored as returned, with no check that the entry exists.
      pimConfig.setMediaImportServlet(value);
   }
}
