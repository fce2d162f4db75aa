/*
 * Loads the parts of one transfer configuration over one shared database access, building a new
 * loader on every call, so the methods need no call order and share no state beyond that access.
 */
package com.drasalor.lago.lfc.impconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.transfer.config.TransferConfigLoader;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.ChzKeyObj;
import com.drasalor.lago.model.datasets.UnkData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads a transfer configuration: its unt row, its category rows (unk) and its channel assignments
 * (chz rows of object type DBOBJTYPE_UNT).
 */
public class TransferConfigDataAccess {

	/**
	 * Never closed here, so its lifetime stays with whoever passed it in.
	 */
	private final SQLAccess sqlAcc;

	public TransferConfigDataAccess(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	public UntData getUntData(UntKeyObj untKey) throws ComoException {
		return new TransferConfigLoader(this.sqlAcc).getTransferConfig(untKey);
	}

	public UnkData[] getUnkData(UntKeyObj untKey) throws ComoException {
		return new TransferConfigLoader(this.sqlAcc).getTransferConfigDetails(untKey);
	}

	public List<ChzKeyObj> loadChannelAssignments(UntKeyObj untKey) throws ComoException {
		// The loader takes a list of typed keys; here it holds only this configuration's key,
		// typed as a transfer configuration.
		final List<ChzData> assignments = new ChannelLoader(this.sqlAcc)
				.getChannelAssignments(List.of(TypedKey.createImportTypeKey(untKey, LagoDbObjType.DBOBJTYPE_UNT)));
		// Only the key of each assignment row is kept, in the order the loader returned them; the
		// rest of the row is dropped.
		return assignments.stream().map(ChzData::createKeyObj).collect(Collectors.toList());
	}
}
