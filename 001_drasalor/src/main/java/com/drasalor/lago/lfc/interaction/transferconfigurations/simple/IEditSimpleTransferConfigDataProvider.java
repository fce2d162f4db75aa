/*
 * Storage operations the wizard model and its step use to load, insert, update and list transfer
 * configuration records; the database implementation returns null from loadConfig when no row
 * matches.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.simple;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;

public interface IEditSimpleTransferConfigDataProvider {

   public UntData loadConfig(UntKeyObj configKey) throws ComoException;

   public void insertConfig(UntData config) throws ComoException;

   public void updateConfig(UntData config) throws ComoException;

   public Iterable<UntData> getAllConfigs(KtyKeyObj catalogTypeKey);

}
