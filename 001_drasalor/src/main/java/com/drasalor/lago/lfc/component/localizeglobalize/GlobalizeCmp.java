/*
 * Turns a component that exists on one or more non-zero variants into a single row on variant 0,
 * all inside one database transaction. globalize loads every non-zero-variant row of the component
 * and clones the row whose variant matches the given key. It writes that clone with variant 0 and
 * a version one above the highest loaded version. It then copies that variant's blob, thumbnail
 * and media usages to variant 0, and only afterwards deletes the non-zero-variant rows in blo,
 * thn, bvw and kom. The isInBlo and isInThn flags carry what the copy steps found into the cleanup
 * step, and getDelLocalCmps exposes the deleted rows once cleanup has run.
 */
package com.drasalor.lago.lfc.component.localizeglobalize;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.Arrays;

/**
 * Provides the workflow of globalizing a component, so, the creation of a
 * component on variant "0". The original local components are deleted.
 */
public class GlobalizeCmp {

	/**
	 * Key of the source component: komkeyi identifies the component across variants, and
	 * komkavkeyi picks the row used as the template.
	 */
	private final KomKeyObj cmpKey;
	/**
	 * Every row of the component on a variant other than 0, loaded by globalize and later reported
	 * by getDelLocalCmps.
	 */
	private KomData[] allCmps;
	/**
	 * Decides the placement status of the new global row and whether its document key is kept.
	 */
	private final boolean isPlaced;

	private final SQLAccess sqlAcc;

	/**
	 * Set by addInBlo when the source variant has a blob; cleanUpLocalStuff deletes local blobs
	 * only when this is true.
	 */
	private boolean isInBlo = false;
	/**
	 * Set by addInThn when the source variant has a thumbnail; it guards the thumbnail delete in
	 * cleanUpLocalStuff.
	 */
	private boolean isInThn = false;
	/**
	 * Null until cleanUpLocalStuff has run.
	 */
	private KomData[] deletedLocalCmps = null;

	/**
	 * Creates a instance of GlobalizeCmp.
	 * 
	 * @param sqlAcc   a SQLAccess instance to be used
	 * @param cmpKey   the key of the variant-specific component that shall be
	 *                 globalized
	 * @param isPlaced true if the component will be placed into the layout, false
	 *                 if not
	 */
	public GlobalizeCmp(SQLAccess sqlAcc, KomKeyObj cmpKey, boolean isPlaced) {
		this.sqlAcc = sqlAcc;
		this.cmpKey = cmpKey;
		this.isPlaced = isPlaced;
	}

	/**
	 * Globalizes a variant-specific component, so creates the component on variant
	 * "0" and deletes originally the variant-specific component
	 * 
	 * @return the {@link KomData} of the now global component
	 * @throws ComoException
	 */
	public KomData globalize() throws ComoException {
		KomData result = null;

		// A null key, or a zero component or variant id, ends the call with null before any query
		// runs, so nothing is written.
		if (cmpKey == null || cmpKey.getKomkeyi() == 0 || cmpKey.getKomkavkeyi() == 0) {
			// no valid cmpkey, return null
			return null;
		}

		this.allCmps = getAllComponentsFromAllVariants();
		// The template is the row whose variant equals the key's variant; if no loaded row has
		// that variant, the method returns null without writing anything.
		KomData basisComponent = Arrays.stream(allCmps).filter(cmp -> cmp.getKomkavkeyi() == cmpKey.getKomkavkeyi())
				.findFirst().orElse(null);
		if (basisComponent == null || allCmps == null || allCmps.length == 0) {
			// no local component found, return null
			return null;
		}

		CMTransaction transaction = sqlAcc.newTransaction();
		try {
			transaction.beginWork();

			// Highest version over all local rows; for example, rows at versions 3 and 5 give 5,
			// so the global row gets version 6.
			short maxVersion = Arrays.stream(allCmps).map(KomData::getKomvnrs).max((o1, o2) -> o1 - o2).orElse((short) 0);

			KomData cmpData = basisComponent.clone();
			cmpData.setKomdlad(sqlAcc.getCurrentDate());
			// Variant 0 marks the row as global; komkeyi is unchanged, so the new row shares its
			// id with the local rows deleted later.
			cmpData.setKomkavkeyi(0);
			cmpData.setKomvnrs((short) (maxVersion + 1));
			if (isPlaced) {
				cmpData.setKomplas(ComponentPlacementStatusEnum.Placed.value);
			} else {
				cmpData.setKomplas(ComponentPlacementStatusEnum.NotPlacedValid.value);
				// An unplaced component keeps no document key.
				cmpData.setKomdokkeyi(0);
			}

			// Inserts the global row, or updates it when insRow returns 0.
			result = addGlobalComponent(cmpData);

			// add the blob of this component
			addInBlo(cmpData);

			// add the thumbnails
			addInThn(cmpData);

			// add the media usages for this component
			addInBvw(cmpData);

			// at the end, delete the local components at variants != 0
			cleanUpLocalStuff();

			// All copies and deletes become visible together here; a failure in any earlier step
			// rolls back every step.
			transaction.commit();

		} catch (Exception e) {
			try {
				// A failed rollback is only logged, so the original exception still reaches the
				// caller.
				transaction.rollBack();
			} catch (Exception e2) {
				Logger.APPLICATION.error("Error while rolling back transaction", e2);
			}
			if (e instanceof ComoException ce) {
				throw ce;
			} else {
				// Any exception other than ComoException is wrapped, so callers only ever see
				// ComoException.
				throw new ComoException("Error while creating global component", ErrorType.SERVICES_INTERNAL_ERROR, e);
			}
		}

		return result;
	}

	/**
	 * Returns the same object it was given, after writing it to the database.
	 */
	private KomData addGlobalComponent(KomData data) throws ComoException {
		KomData newCmp = null;
		// new row for global component
		if (DataHandler.insRow(data, sqlAcc, false, true) == 0) {
			DataHandler.updRow(data, sqlAcc);
		}

		newCmp = data;

		return newCmp;
	}

	private void addInBlo(KomData data) throws ComoException {
		// %A is expanded by DataHandler.parseSQL into the BloData columns; :1 to :3 are bound at
		// indexes 0 to 2.
		final String sql = "SELECT %A FROM BLO WHERE bloobjkeyi = :1 AND blotyps = :2 AND blokavkeyi = :3";

		sqlAcc.compile(DataHandler.parseSQL(new BloData(), sql, null, null, false));
		sqlAcc.bind(0, cmpKey.getKomkeyi());
		sqlAcc.bind(1, BlobTypeEnum.BLOB_KOMKOM.value);
		sqlAcc.bind(2, cmpKey.getKomkavkeyi());
		sqlAcc.execute();

		BloData oldBloData = new BloData();
		// Only the first matching row is read: once isInBlo is true the loop stops fetching, and
		// endSelect closes the rest.
		while (sqlAcc.fetch() && !this.isInBlo) {
			DataHandler.getRow(oldBloData, sqlAcc, 0);
			this.isInBlo = true;
		}
		sqlAcc.endSelect();

		if (this.isInBlo) {

			BloData newBloData = new BloData();
			newBloData.setBloobjkeyi(data.getKomkeyi());
			newBloData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
			// The copy keeps the blob content but files it under variant 0 with the component's
			// id.
			newBloData.setBlokavkeyi(0);
			newBloData.setBloblob(oldBloData.getBloblob());

			if (DataHandler.insRow(newBloData, sqlAcc, false, true) == 0) {
				DataHandler.updRow(newBloData, sqlAcc);
			}
		}
	}

	private void addInThn(KomData data) throws ComoException {
		final String sql = "SELECT %A FROM THN WHERE thnobjkeyi = :1 AND thntyps = :2 AND thnkavkeyi = :3";

		sqlAcc.compile(DataHandler.parseSQL(new ThnData(), sql, null, null, false));

		sqlAcc.bind(0, cmpKey.getKomkeyi());
		sqlAcc.bind(1, ThumbtypEnum.THN_KOM.value);
		sqlAcc.bind(2, cmpKey.getKomkavkeyi());
		sqlAcc.execute();

		ThnData oldThnData = new ThnData();
		// As in addInBlo, only the first matching thumbnail is copied, and isInThn records that
		// one was found.
		while (sqlAcc.fetch() && !this.isInThn) {
			DataHandler.getRow(oldThnData, sqlAcc, 0);
			this.isInThn = true;
		}
		sqlAcc.endSelect();

		if (this.isInThn) {
			ThnData newThnData = new ThnData();
			newThnData.setThnobjkeyi(data.getKomkeyi());
			newThnData.setThntyps(ThumbtypEnum.THN_KOM.value);
			newThnData.setThnkavkeyi(0);

			newThnData.setThnthnb(oldThnData.getThnthnb());

			if (DataHandler.insRow(newThnData, sqlAcc, false, true) == 0) {
				DataHandler.updRow(newThnData, sqlAcc);
			}
		}
	}

	private void addInBvw(KomData data) throws ComoException {
		// Clears any existing variant-0 media usages of this component first, so the copy below
		// does not add to leftover rows.
		String sqlCmd = "DELETE FROM bvw WHERE bvwtyps = :1 AND bvwobjkeyi = :2 AND bvwkavkeyi = 0";
		sqlAcc.compile(sqlCmd);
		sqlAcc.bind(0, MediaUsageTypeEnum.BVW_KOM.value);
		sqlAcc.bind(1, data.getKomkeyi());
		sqlAcc.execute();

		MediaUsageTools mediaTools = new MediaUsageTools(sqlAcc);
		// Copies from the local key to the new global key; this runs before cleanUpLocalStuff,
		// which deletes every non-zero-variant bvw row of this component.
		mediaTools.copyMediaUsage(cmpKey, data.createKeyObj());
	}

	private void cleanUpLocalStuff() throws ComoException {
		String sqlCmd = "";
		// Blob and thumbnail rows are deleted only when the source variant had one, but each
		// delete covers every non-zero variant, not just the source one.
		if (this.isInBlo) {
			// blos
			sqlCmd = "DELETE FROM blo WHERE blotyps = :1 AND bloobjkeyi = :2 AND blokavkeyi <> 0";
			sqlAcc.compile(sqlCmd);
			sqlAcc.bind(0, BlobTypeEnum.BLOB_KOMKOM.value);
			sqlAcc.bind(1, cmpKey.getKomkeyi());
			sqlAcc.execute();
		}

		if (this.isInThn) {
			// thumbnails
			sqlCmd = "DELETE FROM thn WHERE thntyps = :1 AND thnobjkeyi = :2 AND thnkavkeyi <> 0";
			sqlAcc.compile(sqlCmd);
			sqlAcc.bind(0, ThumbtypEnum.THN_KOM.value);
			sqlAcc.bind(1, cmpKey.getKomkeyi());
			sqlAcc.execute();
		}

		// bvws
		sqlCmd = "DELETE FROM bvw WHERE bvwtyps = :1 AND bvwobjkeyi = :2 AND bvwkavkeyi <> 0";
		// Media usages and component rows on all non-zero variants are deleted unconditionally.
		sqlAcc.compile(sqlCmd);
		sqlAcc.bind(0, MediaUsageTypeEnum.BVW_KOM.value);
		sqlAcc.bind(1, cmpKey.getKomkeyi());
		sqlAcc.execute();

		// component on a non-zero variant
		sqlCmd = "DELETE FROM kom WHERE komkeyi = :1 AND komkavkeyi <> 0";
		sqlAcc.compile(sqlCmd);
		sqlAcc.bind(0, cmpKey.getKomkeyi());
		sqlAcc.execute();

		// Records the rows loaded before the deletes as the removed local components.
		deletedLocalCmps = Arrays.copyOf(allCmps, allCmps.length);
	}

	private KomData[] getAllComponentsFromAllVariants() throws ComoException {
		// Variant 0 is excluded, so an existing global row never enters allCmps.
		Query<KomData> query = new Query<>("SELECT %A FROM kom WHERE komkeyi = :1 AND komkavkeyi <> 0", KomData.class,
				sqlAcc);
		query.bind(0, cmpKey.getKomkeyi());
		return query.list().toArray(KomData[]::new);
	}

	/**
	 * Returns null if globalize has not yet reached the cleanup step.
	 */
	public KomData[] getDelLocalCmps() {
		return deletedLocalCmps;
	}
}
