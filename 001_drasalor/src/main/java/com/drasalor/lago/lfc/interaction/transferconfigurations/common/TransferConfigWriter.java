/*
 * Saves a transfer configuration, made of its unt row, one unk row per category and its ucn rows,
 * inside one transaction. It opens and ends that transaction itself only when the caller has none
 * open. A config with a nonzero key is updated: stored categories missing from the new data are
 * deleted, the rest are updated or inserted, and all ucn rows are deleted and written again. A
 * config with key 0 is inserted first, and its key is then copied onto each unk and ucn row.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.transfer.config.TransferConfigLoader;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UnkData;
import com.drasalor.lago.model.datasets.UnkKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TransferConfigWriter {

	public static UntKeyObj writeConfig(SQLAccess sqlAcc, TransferBaseConfig transferConfig) throws ComoException {
		// Commit and rollback happen only when this call began the transaction, so a transaction
		// opened by the caller is left for the caller to end.
		boolean isOwnTransaction = false;

		try {
			if (!sqlAcc.isInTransaction()) {
				sqlAcc.beginWork();
				isOwnTransaction = true;
			}

			UntData untData = transferConfig.getUntData();

			if (untData.getUntkeyi() != 0) {
				// updating existing transfer config
				DataSetLoader loader = new DataSetLoader(sqlAcc);

				// Starts out holding every stored category key, and each key met in the new data
				// is taken out. For stored {A,B} and new {B,C}, B is updated, C inserted and A
				// deleted.
				Set<UnkKeyObj> deletedCategories = new HashSet<>();
				TransferConfigLoader tcLoader = new TransferConfigLoader(sqlAcc);
				UnkData[] oldCategories = tcLoader.getTransferConfigDetails(untData.createKeyObj());
				for (UnkData category : oldCategories) {
					deletedCategories.add(category.createKeyObj());
				}

				DataHandler.updRow(untData, sqlAcc);
				UnkData unkDatas[] = transferConfig.getUnkData();

				for (UnkData unkData : unkDatas) {
					UnkKeyObj tmpUnkKey = new UnkKeyObj(unkData.getUnkuntkeyi(), unkData.getUnkktgs());
					deletedCategories.remove(tmpUnkKey);
					UnkData tmp = loader.load(tmpUnkKey);
					if (tmp != null) {
						DataHandler.updRow(unkData, sqlAcc);
					} else {
						DataHandler.insRow(unkData, sqlAcc, false);
					}
				}

				// categories that are left in this list have been deleted and must be removed
				Iterator<UnkKeyObj> iter = deletedCategories.iterator();
				while (iter.hasNext()) {
					DataHandler.delRow(iter.next(), sqlAcc);
				}

				// delete the existing ucn entries, they are written again below
				sqlAcc.compile("DELETE FROM ucn WHERE ucnuntkeyi = :1 ");
				sqlAcc.bind(0, untData.getUntkeyi());
				sqlAcc.execute();
			} else {
				// writing a completely new transfer config
				DataHandler.insRow(untData, sqlAcc, true);
				UnkData unkDatas[] = transferConfig.getUnkData();
				for (UnkData unkData : unkDatas) {
					unkData.setUnkuntkeyi(untData.getUntkeyi());
					DataHandler.insRow(unkData, sqlAcc, false);
				}
			}

			// write the ucn entries of the config
			UcnData[] ucnDatas = transferConfig.getUcnData();
			// Runs in both branches; in the update branch the old ucn rows were deleted just
			// before, so rows are not duplicated.
			for (UcnData ucnData : ucnDatas) {
				ucnData.setUcnuntkeyi(untData.getUntkeyi());
				DataHandler.insRow(ucnData, sqlAcc, false);
			}

			if (isOwnTransaction) {
				sqlAcc.commit();
			}
			return untData.createKeyObj();
		} catch (Exception e) {
			// Rolls back only a transaction this call began, then rethrows the exception it
			// caught.
			if (isOwnTransaction) {
				sqlAcc.rollBack();
			}
			throw e;
		}

	}
}
