/*
 * Turns the variant-0 row of a component into one row per variant of the component's pro entry,
 * all inside one database transaction. localize first loads the global row and the variant keys
 * from pro, and returns an empty array if either is missing. It then writes a clone of the global
 * row for each variant with the next version number. It copies the blob, thumbnail and media
 * usages to every target variant, and only at the end deletes the variant-0 rows in blo, thn, bvw
 * and kom. The isInBlo and isInThn flags pass what the copy steps found to the cleanup, and
 * getDelGlobalCmp exposes the removed global row.
 */
package com.drasalor.lago.lfc.component.localizeglobalize;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the workflow of localizing a component, so, the creation of a
 * component on the other variants (!= 0). The original global component is
 * deleted.
 */
public class LocalizeCmp {

	/**
	 * Key of the component: komkeyi selects the rows, while komkavkeyi is bound when looking up
	 * the source blob and thumbnail.
	 */
	private final KomKeyObj cmpKey;
	/**
	 * Variant-0 row loaded by localize, used as the template for every local row.
	 */
	private KomData globalComponent = null;
	/**
	 * Variant keys read from the pro rows of the component; one local row, blob, thumbnail and
	 * media usage set is written for each entry.
	 */
	private KavKeyObj[] targetVariants = null;
	private final boolean isPlaced;

	private SQLAccess sqlAcc;

	/**
	 * Set by addInBlo or addInThn when a source row exists; cleanUpGlobalStuff deletes the
	 * variant-0 blob or thumbnail only when the matching flag is set.
	 */
	private boolean isInBlo = false;
	private boolean isInThn = false;
	/**
	 * Holds the global row once cleanUpGlobalStuff has deleted it; null before that.
	 */
	private KomData deletedLocalCmp = null;

	/**
	 * Creates a instance of LocalizeCmp.
	 * 
	 * @param sqlAcc   a SQLAccess instance to be used
	 * @param cmpKey   the key of the component that shall be localized
	 * @param isPlaced true if the component will be placed into the layout, false
	 *                 if not
	 */
	public LocalizeCmp(SQLAccess sqlAcc, KomKeyObj cmpKey, boolean isPlaced) {
		this.sqlAcc = sqlAcc;
		this.cmpKey = cmpKey;
		this.isPlaced = isPlaced;
	}

	/**
	 * Localizes a global component, so creates the component on the other variants
	 * (!=0) and deletes originally the global component
	 * 
	 * @return the {@link KomData}s of the now local components
	 * 
	 * @throws ComoException
	 */
	public KomData[] localize() throws ComoException {
		KomData[] result = null;

		// load stuff
		this.globalComponent = getDetailsOfGlobalComponent();
		// No variant-0 row means nothing to localize, so an empty array is returned without
		// starting a transaction.
		if (this.globalComponent == null) {
			// no component, return empty array
			return new KomData[0];
		}

		this.targetVariants = getAllVariants();
		// Also covers a global row with no pro key, for which getAllVariants returns an empty
		// array.
		if (this.targetVariants == null || this.targetVariants.length == 0) {
			// no variants, return empty array
			return new KomData[0];
		}

		CMTransaction transaction = sqlAcc.newTransaction();
		try {
			transaction.beginWork();

			// add the described global component for each variant
			result = addLocalComponents(globalComponent);
			// add the blob of this component
			addInBlo(globalComponent);
			// add the thumbnails
			addInThn(globalComponent);
			// add the media usages for this component
			addInBvw(globalComponent);
			// at the end, delete the global component
			cleanUpGlobalStuff();

			// Local rows, copies and the deletion of the global data all become visible together
			// here.
			transaction.commit();

		} catch (Exception e) {
			try {
				// As in the globalize flow, a rollback failure is only logged and the original
				// error is rethrown, wrapped if it is not a ComoException.
				transaction.rollBack();
			} catch (Exception e2) {
				Logger.APPLICATION.error("Error while rolling back transaction", e2);
			}
			if (e instanceof ComoException ce) {
				throw ce;
			} else {
				throw new ComoException("Error while creating local components", ErrorType.SERVICES_INTERNAL_ERROR, e);
			}
		}

		return result;
	}

	private KomData[] addLocalComponents(KomData data) throws ComoException {
		int sizeTargetVariants = this.targetVariants.length;

		// All local rows share one version, one above the global row's; for example, global
		// version 4 gives version 5 on every variant.
		short vnr = (short) (globalComponent.getKomvnrs() + 1);
		KomData[] newDatas = new KomData[sizeTargetVariants];

		for (int i = 0; i < sizeTargetVariants; i++) {
			// Each variant gets its own clone, with the variant key taken from targetVariants at
			// the same index as in the returned array.
			KomData localCmp = data.clone();
			localCmp.setKomkavkeyi(targetVariants[i].getKavkeyi());
			localCmp.setKomvnrs(vnr);
			localCmp.setKomdlad(sqlAcc.getCurrentDate());
			if (this.isPlaced) {
				localCmp.setKomplas(ComponentPlacementStatusEnum.Placed.value);
			} else {
				localCmp.setKomplas(ComponentPlacementStatusEnum.NotPlacedValid.value);
				// An unplaced component keeps no document key.
				localCmp.setKomdokkeyi(0);
			}

			// Inserts the local row, or updates it when insRow returns 0.
			if (DataHandler.insRow(localCmp, sqlAcc, false, true) == 0) {
				DataHandler.updRow(localCmp, sqlAcc);
			}
			newDatas[i] = localCmp;
		}

		return newDatas;
	}

	private void addInBlo(KomData data) throws ComoException {
		int sizeTargetVariants = this.targetVariants.length;
		final String sql = "SELECT %A FROM BLO WHERE bloobjkeyi = :1 AND blotyps = :2 AND blokavkeyi = :3";

		sqlAcc.compile(DataHandler.parseSQL(new BloData(), sql, null, null, false));
		sqlAcc.bind(0, cmpKey.getKomkeyi());
		sqlAcc.bind(1, BlobTypeEnum.BLOB_KOMKOM.value);
		// The source blob is looked up under the variant of the caller's key.
		sqlAcc.bind(2, cmpKey.getKomkavkeyi());
		sqlAcc.execute();

		BloData oldBloData = new BloData();
		// Only the first matching row is read; the loop stops once isInBlo is true.
		while (sqlAcc.fetch() && !this.isInBlo) {
			DataHandler.getRow(oldBloData, sqlAcc, 0);
			this.isInBlo = true;
		}
		sqlAcc.endSelect();

		if (this.isInBlo) {

			for (int i = 0; i < sizeTargetVariants; i++) {
				BloData newBloData = new BloData();
				newBloData.setBloobjkeyi(data.getKomkeyi());
				newBloData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
				// The same blob content is written once for each target variant.
				newBloData.setBlokavkeyi(this.targetVariants[i].getKavkeyi());
				newBloData.setBloblob(oldBloData.getBloblob());

				if (DataHandler.insRow(newBloData, sqlAcc, false, true) == 0) {
					DataHandler.updRow(newBloData, sqlAcc);
				}
			}
		}
	}

	private void addInThn(KomData data) throws ComoException {
		int sizeTargetVariants = this.targetVariants.length;
		final String sql = "SELECT %A FROM THN WHERE thnobjkeyi = :1 AND thntyps = :2 AND thnkavkeyi = :3";

		sqlAcc.compile(DataHandler.parseSQL(new ThnData(), sql, null, null, false));

		sqlAcc.bind(0, cmpKey.getKomkeyi());
		sqlAcc.bind(1, ThumbtypEnum.THN_KOM.value);
		sqlAcc.bind(2, cmpKey.getKomkavkeyi());
		sqlAcc.execute();

		ThnData oldThnData = new ThnData();
		// As with blobs, only the first matching thumbnail is taken and then written once per
		// target variant.
		while (sqlAcc.fetch() && !this.isInThn) {
			DataHandler.getRow(oldThnData, sqlAcc, 0);
			this.isInThn = true;
		}
		sqlAcc.endSelect();

		if (this.isInThn) {
			for (int i = 0; i < sizeTargetVariants; i++) {
				ThnData newThnData = new ThnData();
				newThnData.setThnobjkeyi(data.getKomkeyi());
				newThnData.setThntyps(ThumbtypEnum.THN_KOM.value);
				newThnData.setThnkavkeyi(this.targetVariants[i].getKavkeyi());

				newThnData.setThnthnb(oldThnData.getThnthnb());

				if (DataHandler.insRow(newThnData, sqlAcc, false, true) == 0) {
					DataHandler.updRow(newThnData, sqlAcc);
				}
			}
		}
	}

	private void addInBvw(KomData data) throws ComoException {
		int sizeTargetVariants = this.targetVariants.length;
		// Clears existing media usages on all non-zero variants, so each copy below starts from an
		// empty target.
		String sqlCmd = "DELETE FROM bvw WHERE bvwtyps = :1 AND bvwobjkeyi = :2 AND bvwkavkeyi <> 0";
		sqlAcc.compile(sqlCmd);
		sqlAcc.bind(0, MediaUsageTypeEnum.BVW_KOM.value);
		sqlAcc.bind(1, cmpKey.getKomkeyi());
		sqlAcc.execute();
		for (int i = 0; i < sizeTargetVariants; i++) {
			MediaUsageTools mediaTools = new MediaUsageTools(sqlAcc);
			// The source is always the variant-0 key of the component; its bvw rows are deleted
			// only later, in cleanUpGlobalStuff.
			KomKeyObj sourceCmpKey = new KomKeyObj(data.getKomkeyi(), 0);
			KomKeyObj targetCmpKey = new KomKeyObj(data.getKomkeyi(), this.targetVariants[i].getKavkeyi());
			mediaTools.copyMediaUsage(sourceCmpKey, targetCmpKey);
		}
	}

	private void cleanUpGlobalStuff() throws ComoException {
		String sqlCmd = "";
		// Only variant-0 rows are removed here, so the local rows written above stay.
		if (this.isInBlo) {
			// blos
			sqlCmd = "DELETE FROM blo WHERE blotyps = :1 AND bloobjkeyi = :2 AND blokavkeyi = 0";
			sqlAcc.compile(sqlCmd);
			sqlAcc.bind(0, BlobTypeEnum.BLOB_KOMKOM.value);
			sqlAcc.bind(1, cmpKey.getKomkeyi());
			sqlAcc.execute();
		}

		if (this.isInThn) {
			// thumbnails
			sqlCmd = "DELETE FROM thn WHERE thntyps = :1 AND thnobjkeyi = :2 AND thnkavkeyi = 0";
			sqlAcc.compile(sqlCmd);
			sqlAcc.bind(0, ThumbtypEnum.THN_KOM.value);
			sqlAcc.bind(1, cmpKey.getKomkeyi());
			sqlAcc.execute();
		}

		// bvws
		sqlCmd = "DELETE FROM bvw WHERE bvwtyps = :1 AND bvwobjkeyi = :2 AND bvwkavkeyi = 0";
		sqlAcc.compile(sqlCmd);
		sqlAcc.bind(0, MediaUsageTypeEnum.BVW_KOM.value);
		sqlAcc.bind(1, cmpKey.getKomkeyi());
		sqlAcc.execute();

		// global component
		sqlCmd = "DELETE FROM kom WHERE komkeyi = :1 AND komkavkeyi = 0";
		// The global kom row is deleted last, after every copy has been made from it.
		sqlAcc.compile(sqlCmd);
		sqlAcc.bind(0, cmpKey.getKomkeyi());
		sqlAcc.execute();

		// Keeps the loaded global row so callers can see what was removed.
		deletedLocalCmp = this.globalComponent;
	}

	private KomData getDetailsOfGlobalComponent() throws ComoException {
		KomData result = null;

		sqlAcc.compile(DataHandler.parseSQL(new KomData(), "SELECT %A FROM kom WHERE komkeyi = :1 AND komkavkeyi = 0",
				null, null, false));
		sqlAcc.bind(0, cmpKey.getKomkeyi());
		sqlAcc.execute();
		// If several rows match, the last one fetched is kept.
		while (sqlAcc.fetch()) {
			result = new KomData();
			DataHandler.getRow(result, sqlAcc, 0);
		}
		sqlAcc.endSelect();

		return result;
	}

	private KavKeyObj[] getAllVariants() throws ComoException {

		// load all variants of the component's pro entry
		if (this.globalComponent == null || this.globalComponent.getKomprokeyi() == 0) {
			return new KavKeyObj[0];
		}

		List<KavKeyObj> keys = new ArrayList<>();

		String sql = "SELECT prokavkeyi FROM pro WHERE prokeyi = :1";
		sqlAcc.compile(sql);
		sqlAcc.bind(0, this.globalComponent.getKomprokeyi());
		sqlAcc.execute();
		// Each pro row with this prokeyi yields one variant key, kept in fetch order.
		while (sqlAcc.fetch()) {
			KavKeyObj key = new KavKeyObj(sqlAcc.getLongValue(0));
			keys.add(key);
		}
		sqlAcc.endSelect();

		return keys.toArray(KavKeyObj[]::new);
	}

	/**
	 * Returns null if localize has not yet reached the cleanup step.
	 */
	public KomData getDelGlobalCmp() {
		return this.deletedLocalCmp;
	}
}
