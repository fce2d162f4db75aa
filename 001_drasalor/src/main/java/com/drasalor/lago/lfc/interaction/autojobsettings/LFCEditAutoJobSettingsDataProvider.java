/*
 * Validates and stores automatic job settings, and supplies the lookup data an editor of those
 * settings needs: transfer configurations, workplans and their statuses, clusters, verification
 * configurations, table component names, document templates, channels and export file name tokens.
 * Methods that touch the database open a cursor from the inherited cursor factory in
 * try-with-resources, so the cursor is closed on every exit path. Workplan, status and
 * configuration lookups go through the master data accessor instead. Most lookups wrap a
 * ComoException in a ComoRuntimeException, while the four write methods declare it and pass it on.
 */
package com.drasalor.lago.lfc.interaction.autojobsettings;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsHandler;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.layout.stickering.StickerUtil;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.lfc.transfer.config.TransferConfigLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.CrcKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enum2resource.ErrorTypeEnum2Resource;
import com.drasalor.webservices.common.errors.ErrorsFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LFCEditAutoJobSettingsDataProvider extends LFCUncheckedDataSetLoader implements IEditAutoJobSettingsDataProvider
{
  private final RightsChecker rightsChecker;

  /**
   * Used only to localize the error texts thrown by createSetting and updateSetting.
   */
  private final Locale locale;

  /**
   * Provides the workplan model used for status and workplan lookups and the global central config
   * accessor used for feature and prelayout settings.
   */
  private final IMasterDataAccessor masterDataAcc;

  public LFCEditAutoJobSettingsDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAcc, RightsChecker rightsChecker, Locale locale)
  {
    // The superclass keeps the cursor factory, which every database-backed method below reads as
    // the inherited cursorFactory field.
    super(cursorFactory);
    this.masterDataAcc = masterDataAcc;
    this.rightsChecker = rightsChecker;
    this.locale = locale;
  }

  @Override
  public void updateSetting(JseData jseData) throws ComoException
  {
    // The INAC check and the update share one cursor, and it is closed after the update whether or
    // not an exception is thrown.
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      // pre-check uniqueness of INAC
      if (jseData.getJseinac() != null && !jseData.getJseinac().equals(""))
      { // Check INAC to obey uniqueness
        JseData existingInacJse = AutoJobSettingsHandler.loadByInac(sqlAccess, jseData.getJseinac());
        // A match is only a conflict when it belongs to another setting, so re-saving a setting
        // with its own unchanged INAC passes: setting 7 saving an INAC already held by setting 7
        // is accepted, one held by setting 9 is rejected.
        if (existingInacJse != null && existingInacJse.getJsekeyi() != jseData.getJsekeyi())
          throw ErrorsFactory.createException(ErrorTypeEnum2Resource.getText(locale, ErrorType.AUTOMAT_JOB_INAC_NOT_UNIQUE));
      }
      // Uniqueness fulfilled. Update the setting
      AutoJobSettingsHandler.updateSetting(sqlAccess, jseData);
    }
  }

  @Override
  public JseData createSetting(JseData jseData) throws ComoException
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      // pre-check uniqueness of INAC
      if (jseData.getJseinac() != null && !jseData.getJseinac().equals(""))
      {
        // Check INAC to obey uniqueness
        if (AutoJobSettingsHandler.existsJobSettingWithInac(sqlAccess, jseData.getJseinac()))
          throw ErrorsFactory.createException(ErrorTypeEnum2Resource.getText(locale, ErrorType.AUTOMAT_JOB_INAC_NOT_UNIQUE));
      }
      // Uniqueness fulfilled. Create the setting
      return AutoJobSettingsHandler.createSetting(sqlAccess, jseData);
    }
    catch (ComoException ce)
    {
      // A database uniqueness violation raised while creating is reported to the user as the job
      // name already being in use; any other ComoException is rethrown as is.
      if (ce.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
        throw ErrorsFactory.createException(ErrorTypeEnum2Resource.getText(locale, ErrorType.AUTOMAT_JOB_NAME_IN_USE));
      throw ce;
    }
  }

  @Override
  /**
   * Load the transfer configuarations
   */
  public UntData[] getTransferConfigs(KtyKeyObj ktykey)
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      TransferConfigLoader loader = new TransferConfigLoader(sqlAccess);
      return loader.getTransferConfigs(ktykey);
    }
    catch (ComoException ce)
    {
      throw new ComoRuntimeException(ce);
    }
  }

  @Override
  public RightsChecker getRightsChecker()
  {
    // Returns the checker passed to the constructor.
    return rightsChecker;
  }

  @Override
  public Collection<AbpData> getDetailWorkplans(KtyKeyObj catalogType, CltKeyObj[] clusterFilter)
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      // A null catalog type is passed as a null array rather than an array holding null.
      WorkplanLoader workplanLoader = new WorkplanLoader(sqlAccess, catalogType != null ? new KtyKeyObj[] { catalogType } : null);
      // All WorkflowObjType values are requested, and the result is narrowed by the given cluster
      // filter.
      AbpData[] abpDatas = workplanLoader.loadWorkplans(false, true, false, WorkflowObjType.values(), true, clusterFilter);
      // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
      // remove entries.
      return Arrays.asList(abpDatas);
    }
    catch (ComoException ce)
    {
      throw new ComoRuntimeException(ce);
    }
  }

  @Override
  public Collection<StaData> getStatuses(AbpKeyObj workplan)
  {
    try
    {
      Collection<StaData> retval = new ArrayList<>();
      // Each status of the workplan is converted to a StaData, keeping the order of the model's
      // status list.
      List<WfStatus> statuses = masterDataAcc.getWorkplanModel().getWorkplan(workplan).getStatuses();
      for (WfStatus wfStatus : statuses)
      {
        retval.add(wfStatus.createStaData());
      }
      return retval;
    }
    catch (ComoException ce)
    {
      throw new ComoRuntimeException(ce);
    }

  }

  @Override
  public AbpKeyObj getWorkplan(StaKeyObj statusKey)
  {
    try
    {
      // Reverse lookup: finds the workplan that owns the given status and returns only its key.
      return masterDataAcc.getWorkplanModel().getWorkplan(statusKey).getKey();
    }
    catch (ComoException ce)
    {
      throw new ComoRuntimeException(ce);
    }
  }

  @Override
  public List<CltKeyObj> getClustersOfSettings(JseKeyObj jobSetting)
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAccess);
      // The query is made for this one setting's key, and the resulting map is then read with the
      // same setting key.
      ListMap<JseKeyObj, CltKeyObj> clustersForObjects = clusterAssignments.getClustersForObjects(new int[] { jobSetting.getJsekeyi() }, LagoDbObjType.DBOBJTYPE_JSE);
      return clustersForObjects.get(jobSetting);
    }
    catch (ComoException ce)
    {
      throw new ComoRuntimeException(ce);
    }
  }

  @Override
  public void setClustersOfSettings(JseKeyObj jobSetting, List<CltKeyObj> clusterKeys) throws ComoException
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      // The list is copied into an array because the cluster assignment call takes arrays of keys
      // and clusters.
      CltKeyObj[] assignedClusters = clusterKeys.toArray(new CltKeyObj[clusterKeys.size()]);
      ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAccess);
      TypedKey typedKey = TypedKey.createKey(jobSetting);
      clusterAssignments.setClusterAssignments(new TypedKey[] { typedKey }, assignedClusters);
    }
  }

  @Override
  public List<CrcKeyObj> getVerificationConfigs(JseKeyObj jobSetting)
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      CrcKeyObj[] verificationConfigs = AutoJobSettingsHandler.getVerificationConfigs(sqlAccess, jobSetting);
      return Arrays.asList(verificationConfigs);
    }
    catch (ComoException ce)
    {
      throw new ComoRuntimeException(ce);
    }
  }

  @Override
  public void setVerificationConfigs(JseKeyObj jobSetting, List<CrcKeyObj> verificationConfigs) throws ComoException
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      // A null list is treated as empty, so the setting is stored with no verification
      // configurations.
      List<CrcKeyObj> tempVerificationConfigs = verificationConfigs == null ? Collections.<CrcKeyObj> emptyList() : verificationConfigs;
      AutoJobSettingsHandler.setVerificationConfigs(sqlAccess, jobSetting, tempVerificationConfigs.toArray(new CrcKeyObj[tempVerificationConfigs.size()]));
    }
  }

  @Override
  public List<CrcData> getAllVerifcationConfigs(KtyKeyObj catalogType)
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      // With a catalog type, the query returns rows whose crcktykeyi is 0, NULL or that type's
      // key, so for key 5 it returns rows with 0, NULL or 5; without a catalog type it returns
      // every row.
      String cmd = catalogType != null ? "SELECT %A FROM crc WHERE crcktykeyi = 0 OR crcktykeyi IS NULL OR crcktykeyi = " + catalogType.getKtykeyi() : "SELECT %A FROM crc";

      Query<CrcData> query = new Query<>(cmd, CrcData.class, sqlAccess);
      return query.list();
    }
    catch (ComoException ce)
    {
      throw new ComoRuntimeException(ce);
    }
  }

  @Override
  public List<String> getRasterFieldTableMatrixNames()
  {
    // Read from the global central configuration only, so no cursor is opened here.
    AbstractPrelayoutSettings settings = new AbstractPrelayoutSettings(this.masterDataAcc.getGlobalCentralConfigAccessor());
    return settings.getRasterFieldTableMatrixNames();
  }

  @Override
  public List<String> getTableComponentsNames()
  {
    List<String> retval = new ArrayList<>();
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      IAccessor acessor = this.masterDataAcc.getGlobalCentralConfigAccessor();
      String stickerCategoryName = StickerUtil.getStickerCategoryName(acessor);
      // Without a sticker category name the query is skipped and an empty list is returned.
      if (null != stickerCategoryName)
      {
        // Joins kom to rak and returns each distinct kombezc whose rak row has the sticker
        // category name as rakbezc.
        final String selectSQL = "SELECT DISTINCT kombezc FROM kom, rak  WHERE komrakkeyi = rakkeyi AND rakbezc = :1";
        String cmd = selectSQL;
        sqlAccess.compile(cmd);
        // The name is bound as a parameter after compile and before execute, not concatenated into
        // the SQL text.
        sqlAccess.bind(0, stickerCategoryName);
        sqlAccess.execute();
        // fetch advances one row per call until it returns false, and column 0 holds kombezc.
        while (sqlAccess.fetch())
        {
          retval.add(sqlAccess.getStringValue(0));
        }

      }
      return retval;
    }
    catch (ComoException ce)
    {
      throw new ComoRuntimeException(ce);
    }
  }

  @Override
  public List<VgbData> getDocumentTemplates(KtyKeyObj catalogType, CltKeyObj[] clusterKeys)
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      DocumentTemplateLoader loader = new DocumentTemplateLoader(sqlAccess);
      // Templates are loaded for the given catalog type and cluster keys and returned as a
      // fixed-size list.
      return Arrays.asList(loader.loadAllForCatalogType(catalogType, clusterKeys));
    }
    catch (ComoException ce)
    {
      throw new ComoRuntimeException(ce);
    }
  }

  /**
   * Returns whether the export of FolioReports is enabled.
   * 
   * @return true, if enabled,false otherwise.
   */
  @Override
  public boolean isExportFolioReport()
  {
    try
    {
      // The final false argument is the default value passed to the accessor.
      return this.masterDataAcc.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Features", "FolioReport", false);
    }
    catch (ComoException ce)
    {
      throw new ComoRuntimeException(ce);
    }
  }

  @Override
  public List<TokenEnum> getExportFileNameTokens()
  {
    // The list is rebuilt on each call, and its order is the order of the appends below: 46 tokens
    // without the printing plant token and 47 with it.
    List<TokenEnum> tokenNames = new ArrayList<>();
    // date/time/user tokens
    tokenNames.addAll(Arrays.asList(TokenEnum.TokenYear, TokenEnum.TokenMonth, TokenEnum.TokenDay, TokenEnum.TokenTime, TokenEnum.TokenUsername));
    // catalog name tokens
    tokenNames.addAll(Arrays.asList(TokenEnum.TokenCatalogName, TokenEnum.TokenCatImportKey, TokenEnum.TokenCatFld1, TokenEnum.TokenCatFld2, TokenEnum.TokenCatFld3, TokenEnum.TokenCatFld4,
        TokenEnum.TokenCatFld5, TokenEnum.TokenCatFld6, TokenEnum.TokenCatFld7, TokenEnum.TokenCatFld8, TokenEnum.TokenCatFld9, TokenEnum.TokenCatFld10));
    // catalog variable level tokens
    tokenNames.addAll(Arrays.asList(TokenEnum.TokenCatalogVarLevel1, TokenEnum.TokenCatalogVarLevel2, TokenEnum.TokenCatalogVarLevel3));
    // Insert the printing plant token only when PRINTING_PLANT_PLANNING is visible.
    if (LagoFeature.PRINTING_PLANT_PLANNING.isVisible())
    {
      // Placed after the 20 date, catalog and variable level tokens, at index 20, so when it is
      // present every CAV, page and document token moves back by one position.
      tokenNames.add(TokenEnum.TokenPrintingPlant);
    }
    // CAV tokens
    tokenNames.addAll(Arrays.asList(TokenEnum.TokenCavFld1, TokenEnum.TokenCavFld2, TokenEnum.TokenCavFld3, TokenEnum.TokenCavFld4, TokenEnum.TokenCavFld5, TokenEnum.TokenCavFld6,
        TokenEnum.TokenCavFld7, TokenEnum.TokenCavFld8, TokenEnum.TokenCavFld9, TokenEnum.TokenCavFld10));
    // page tokens
    tokenNames.addAll(Arrays.asList(TokenEnum.TokenWorkPageFrom, TokenEnum.TokenWorkPageTo, TokenEnum.TokenPaginaFrom, TokenEnum.TokenPaginaTo));
    // doc last user
    tokenNames.add(TokenEnum.TokenDocLastUser);
    // doc fields
    tokenNames.addAll(Arrays
        .asList(TokenEnum.TokenDocFld1, TokenEnum.TokenDocFld2, TokenEnum.TokenDocFld3, TokenEnum.TokenDocFld4, TokenEnum.TokenDocFld5, TokenEnum.TokenDocFld6, TokenEnum.TokenDocFld7,
            TokenEnum.TokenDocFld8, TokenEnum.TokenDocFld9, TokenEnum.TokenDocFld10, TokenEnum.TokenDocHeadAndContentVariants));
    return tokenNames;
  }

  @Override
  public List<ChaData> getAllChannels(KtyKeyObj catalogType)
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      // The cursor is closed when this returns, so the channel list is fully loaded before the try
      // block ends.
      return new ChannelLoader(sqlAccess).getChannels(catalogType);
    }
    catch (ComoException ce)
    {
      throw new ComoRuntimeException(ce);
    }
  }
}
