/*
 * Loads the XML export configurations (type XMLEXPORT2) of a catalog type and reads or erases the
 * transfer jobs of one configuration. Instance methods take a cursor from DataSourceAccessHandler
 * for the stored sid, delegate, and close it in finally, even when an exception is thrown. The
 * static overloads work on a cursor the caller owns and leave closing to it. Each configuration is
 * assembled by createBaseConfig from its UntData plus the unk data, channel assignments and ucn
 * data loaded for its key, then wrapped with the current user in an Xml2ExportConfig.
 */
package com.drasalor.lago.managers.export;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.impconfig.TransferConfigDataAccess;
import com.drasalor.lago.lfc.transfer.config.TransferConfigLoader;
import com.drasalor.lago.lfc.transfer.config.UcnLoader;
import com.drasalor.lago.lfc.transfer.jobs.TransferJobsHandler;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.UntTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExportConfigHandler {

  /**
   * Identifies the database connection whose cursor factory each instance method uses.
   */
  private final String sid;

  public ExportConfigHandler(String sid) {
    this.sid = sid;
  }

  public List<Xml2ExportConfig> getExportConfig(KtyKeyObj ktyKey, String currentUser) throws ComoException {
    SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor();
    try {
      return getExportConfig(sqlAcc, ktyKey, currentUser);
    } finally {
      DataSourceAccessHandler.closeStatement(sqlAcc);
    }
  }

  /**
   * Loads every XMLEXPORT2 configuration of the type and picks the first whose untkeyi equals the
   * requested one; with no match it throws the unchecked ComoRuntimeException instead of returning
   * null.
   */
  public static Xml2ExportConfig getExportConfig(SQLAccess sqlAcc, KtyKeyObj ktyKey, String currentUser, UntKeyObj untKey) throws ComoException {
    TransferConfigLoader loader = new TransferConfigLoader(sqlAcc);
    TransferConfigDataAccess data = new TransferConfigDataAccess(sqlAcc);
    UntData[] configs = loader.getTransferConfigs(ktyKey, UntTypeEnum.XMLEXPORT2);
    UntData config = Arrays.stream(configs).filter(c -> c.getUntkeyi() == untKey.getUntkeyi()).findFirst().orElse(null);
    if (config != null) {
      UcnLoader ucnLoader = new UcnLoader(sqlAcc);
      TransferBaseConfig transferBaseConfig = createBaseConfig(data, ucnLoader, config);
      return new Xml2ExportConfig(transferBaseConfig, currentUser);
    } else {
      throw new ComoRuntimeException("Export configuration not found for key: " + untKey.getUntkeyi());
    }
  }

  /**
   * Returns one entry per configuration in loader order, and an empty list when the type has none.
   */
  public static List<Xml2ExportConfig> getExportConfig(SQLAccess sqlAcc, KtyKeyObj ktyKey, String currentUser) throws ComoException {
    List<Xml2ExportConfig> result = new ArrayList<>();
    TransferConfigLoader loader = new TransferConfigLoader(sqlAcc);
    TransferConfigDataAccess data = new TransferConfigDataAccess(sqlAcc);
    UcnLoader ucnLoader = new UcnLoader(sqlAcc);
    for (UntData untData : loader.getTransferConfigs(ktyKey, UntTypeEnum.XMLEXPORT2)) {
      TransferBaseConfig transferBaseConfig = createBaseConfig(data, ucnLoader, untData);
      result.add(new Xml2ExportConfig(transferBaseConfig, currentUser));
    }
    return result;
  }

  private static TransferBaseConfig createBaseConfig(TransferConfigDataAccess data, UcnLoader ucnLoader, UntData untData) throws ComoException {
    TransferBaseConfig transferBaseConfig = new TransferBaseConfig();

    transferBaseConfig.setUntData(untData);

    UntKeyObj untKey = untData.createKeyObj();
    transferBaseConfig.setUnkData(data.getUnkData(untKey));
    transferBaseConfig.setChannelAssignments(data.loadChannelAssignments(untKey));
    // Ucn data is set only when the loader returns an array, so a null leaves the
    // TransferBaseConfig's own value in place.
    UcnData[] ucnData = ucnLoader.getUcnData(untKey);
    if (ucnData != null) {
      transferBaseConfig.setUcnData(ucnData);
    }
    return transferBaseConfig;
  }

  public List<UnjData> getHistory(UntKeyObj untKey) throws ComoException {
    SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor();
    try {
      TransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
      // Arrays.asList gives a fixed-size list over the array, so callers cannot add or remove
      // entries.
      return Arrays.asList(handler.getTransferJobs(untKey));
    } finally {
      DataSourceAccessHandler.closeStatement(sqlAcc);
    }
  }

  public List<UnjKeyObj> getUsedHistory(UntKeyObj untKey) throws ComoException {
    SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor();
    try {
      TransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
      return handler.getReferencedJobs(untKey);
    } finally {
      DataSourceAccessHandler.closeStatement(sqlAcc);
    }
  }

  /**
   * Passes every key straight to erase without the getUsedHistory lookup; an empty list becomes a
   * zero-length array.
   */
  public void deleteHistoryNoCheck(List<UnjKeyObj> unjKeys) throws ComoException {
    SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor();
    try {
      TransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
      handler.erase(unjKeys.toArray(new UnjKeyObj[unjKeys.size()]));
    } finally {
      DataSourceAccessHandler.closeStatement(sqlAcc);
    }
  }
}
