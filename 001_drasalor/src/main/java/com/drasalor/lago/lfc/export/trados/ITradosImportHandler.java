/*
 * Declares one update callback per dataset row type, each receiving the row's old and new state.
 * The interface extends ITradosDataProvider, so an implementation also has to serve that
 * provider's methods.
 */
package com.drasalor.lago.lfc.export.trados;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

public interface ITradosImportHandler extends ITradosDataProvider {

	/**
	 * The nine overloads differ only in row type, so the compile-time type of the arguments picks
	 * which one runs; any of them may throw ComoException.
	 */
	public abstract void update(ArtData oldRow, ArtData newRow)
			throws ComoException;

	public abstract void update(PrsData oldRow, PrsData newRow)
			throws ComoException;

	public abstract void update(AflData oldRow, AflData newRow)
			throws ComoException;

	public abstract void update(PflData oldRow, PflData newRow)
			throws ComoException;

	public abstract void update(ProData oldRow, ProData newRow)
			throws ComoException;

	public abstract void update(DokData oldRow, DokData newRow)
			throws ComoException;

	public abstract void update(DpgData oldRow, DpgData newRow)
			throws ComoException;

	public abstract void update(KavData oldRow, KavData newRow)
			throws ComoException;

	public abstract void update(KatData oldRow, KatData newRow)
			throws ComoException;

}
