/*
 * Supplies the printing-plant definitions builder with the global field definitions. Each call
 * opens a cursor for the session id, asks FieldDefinitionLoader for definitions of master type
 * MASTER_GLOBAL, and closes the cursor before returning.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.print.printingplant.definitions.IPrintingPlantDefinitionsDataProvider;
import com.drasalor.lago.lfc.types.FieldDefinitionLoader;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

public class PrintingPlantDefinitionsDataProviderMgr implements IPrintingPlantDefinitionsDataProvider {

  private final String sid;

  public PrintingPlantDefinitionsDataProviderMgr(String sid) {
    this.sid = sid;
  }

  @Override
  public FdfData[] getGlobalFieldDefs() throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
      FieldDefinitionLoader loader = new FieldDefinitionLoader(sqlAcc);
      return loader.getFdfKeysForMasterType(FieldMasterTypeEnum.MASTER_GLOBAL.value);
    }
  }
}
