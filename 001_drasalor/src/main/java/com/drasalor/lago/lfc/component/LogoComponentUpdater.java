/*
 * Copies a logo layout (lva) into each logo component whose kombezc equals the lva's lvabezc and
 * whose product belongs to the given kat key, inside one transaction. updateAllLogoCmps loads the
 * lva and the matching components, then for each component that has a KOMKOM blob while the lva
 * has a LVALAO blob it copies the blob bytes, refreshes logo fields, checksum, date, user and
 * version on the component row, and replaces its bvw rows and thumbnail from the lva. The loader
 * and all statements share one SQLAccess, so each statement is finished before the next is
 * compiled. The returned list holds the keys of the components actually updated.
 */
package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.List;

public class LogoComponentUpdater {

	private SQLAccess sqlAcc;
	@SuppressWarnings("unused")
	private IMasterDataAccessor masterDataAccessor;
	private String userName;

	private DataSetLoader loader;
	private BlobFactory blobFactory;

	public LogoComponentUpdater(SQLAccess sqlAccess, IMasterDataAccessor masterDataAccessor, String userName) throws ComoException {
		this.sqlAcc = sqlAccess;
		this.masterDataAccessor = masterDataAccessor;
		this.userName = userName;
		// The loader is built on the same SQLAccess that runs the updates.
		this.loader = new DataSetLoader(sqlAccess);
		this.blobFactory = BlobFactory.getInstance();
	}

	/**
	 * Components lacking either blob are skipped and left out of the result; a ComoException rolls
	 * the transaction back and is rethrown.
	 */
	public List<KomKeyObj> updateAllLogoCmps(KatKeyObj katKey, LvaKeyObj lvaKey) throws ComoException {
		List<KomKeyObj> result = new ArrayList<KomKeyObj>();

		LvaData lvaData = (LvaData) this.loader.load(lvaKey);
		List<KomData> updateComponents = loadLogoComponents(katKey, lvaData);
		// All components are updated in one transaction, or in the caller's when one is running.
		CMTransaction transaction = this.sqlAcc.newTransaction();
		try {
			transaction.beginWork();
			for (KomData u : updateComponents) {
				BloData komBlob = loadBloData(u.getKomkeyi(), u.getKomkavkeyi(), BlobTypeEnum.BLOB_KOMKOM);
				BloData lvaBlob = loadBloData(lvaKey.getLvakeyi(), lvaKey.getLvakvtkeyi(), BlobTypeEnum.BLOB_LVALAO);
			
				// Logo Settings
				if (komBlob != null && lvaBlob != null) {
					// Blob
					komBlob.setBloblob(lvaBlob.getBloblob());
					// The component blob is written before the component row, so a later
					// ComoException rolls back both.
					DataHandler.updRow(komBlob, this.sqlAcc);
				
					// Logo Manager
					if (u.getKomlf2i() != lvaData.getLvalgokeyi()) {
						// Path changed
						u.setKomlf2i(lvaData.getLvalgokeyi());
					}
					// komlf2i follows the lva's lvalgokeyi and komlf3i takes the lva's lvavnrs.
					u.setKomlf3i(lvaData.getLvavnrs());
				
					// Update KOM
					byte[] blob = lvaBlob.getBloblob();
					// The checksum stays 0 when the lva blob is null or empty; otherwise it is
					// read from a layout object built from those bytes.
					int checkSum = 0;
					if (blob != null && blob.length > 0) {
						IxLayObj layObj = this.blobFactory.createLayoutObject();
						layObj.setContent(blob);
						checkSum = layObj.getChecksum();
					}
					u.setKomchki(checkSum);
					u.setKomdlad(this.sqlAcc.getCurrentDate());
					u.setKomnlbc(userName);
					// The version goes up by one, for example 4 becomes 5; as a short it wraps
					// from 32767 to -32768.
					u.setKomvnrs((short) (u.getKomvnrs() + 1));
					DataHandler.updRow(u, this.sqlAcc);
				
					// The key is taken after the row is updated so the caller gets every component
					// that changed.
					result.add(u.createKeyObj());
				
					updateBvw(u, lvaData);
					updateThumbnail(u, lvaData);
				}
			}
			transaction.commit();
		} catch (ComoException e) {
			transaction.rollBack();
			throw e;
		}
		
		return result;
	}
	
	/**
	 * Swaps the component's BVW_KOM rows for copies of the lva's BVW_LVA rows, keeping each
	 * bvwbldkeyi. The source rows are read fully and the select ended before the same connection
	 * is reused for the delete and the inserts.
	 */
	private void updateBvw (KomData targetComponent, LvaData lvaData) throws ComoException {
		String c;
		
		// Load source Bvws
		c = "SELECT bvwbldkeyi FROM bvw WHERE  bvwobjkeyi = :1 AND bvwtyps = :2 AND bvwkavkeyi = :3";
		this.sqlAcc.compile(c);
		this.sqlAcc.bind(0, lvaData.getLvakeyi());
		this.sqlAcc.bind(1, MediaUsageTypeEnum.BVW_LVA.value);
		this.sqlAcc.bind(2, lvaData.getLvakvtkeyi());
		this.sqlAcc.execute();
		List<BvwData> bvwList_Lva = new ArrayList<BvwData>();
		while (this.sqlAcc.fetch()) {
			BvwData bvw = new BvwData();
			bvw.setBvwobjkeyi(lvaData.getLvakeyi());
			bvw.setBvwtyps(MediaUsageTypeEnum.BVW_LVA.value);
			bvw.setBvwkavkeyi(lvaData.getLvakvtkeyi());
			// Only bvwbldkeyi is selected; the other fields are filled from the lva the query was
			// bound with.
			bvw.setBvwbldkeyi(this.sqlAcc.getLongValue(0));
			bvwList_Lva.add(bvw);
		}
		this.sqlAcc.endSelect();
		
		// Delete old Bvws
		c = "DELETE FROM bvw WHERE bvwtyps = :1 AND bvwobjkeyi = :2 AND bvwkavkeyi = :3 ";
		this.sqlAcc.compile(c);
		this.sqlAcc.bind(0, MediaUsageTypeEnum.BVW_KOM.value);
		this.sqlAcc.bind(1, targetComponent.getKomkeyi());
		this.sqlAcc.bind(2, targetComponent.getKomkavkeyi());
		// The delete runs even when the lva has no bvw rows, which leaves the component with none.
		this.sqlAcc.execute();
		
		// Create new Bvws
		for (BvwData from_lva: bvwList_Lva) {
			// The clone keeps bvwbldkeyi, while type, object key and kav key are overwritten for
			// the component.
			BvwData komBvw = from_lva.clone();
			komBvw.setBvwtyps(MediaUsageTypeEnum.BVW_KOM.value);
			komBvw.setBvwobjkeyi(targetComponent.getKomkeyi());
			komBvw.setBvwkavkeyi(targetComponent.getKomkavkeyi());
			DataHandler.insRow(komBvw, this.sqlAcc, false);
		}
	}
	
	/**
	 * Without an lva print-logo thumbnail the component's thumbnail is left as it is; otherwise a
	 * THN_KOM thumbnail with the same image bytes is written through saveRow.
	 */
	private void updateThumbnail (KomData targetComponent, LvaData lvaData) throws ComoException {
		// Load LVA Thumbnail
		ThnKeyObj lvaThn = new ThnKeyObj();
		lvaThn.setThntyps(ThumbtypEnum.THN_PRINTLOGO.value);
		lvaThn.setThnobjkeyi(lvaData.getLvakeyi());
		lvaThn.setThnkavkeyi(lvaData.getLvakvtkeyi());
		ThnData lvaThnData = (ThnData) this.loader.load(lvaThn);
		
		if (lvaThnData != null) {
			ThnData componentThumb = new ThnData();
			componentThumb.setThntyps(ThumbtypEnum.THN_KOM.value);
			componentThumb.setThnobjkeyi(targetComponent.getKomkeyi());
			componentThumb.setThnkavkeyi(targetComponent.getKomkavkeyi());
			componentThumb.setThnthnb(lvaThnData.getThnthnb());
			DataHandler.saveRow(componentThumb, this.sqlAcc);
		}
	}

	private BloData loadBloData(int bloobjkeyi, int blokavkeyi, BlobTypeEnum blobType) throws ComoException {
		BloKeyObj bloKey = new BloKeyObj();
		bloKey.setBloobjkeyi(bloobjkeyi);
		bloKey.setBlokavkeyi(blokavkeyi);
		bloKey.setBlotyps(blobType.value);

		// A null result here means the blob is missing and makes the caller skip that component.
		BloData bloData = (BloData) this.loader.load(bloKey);
		return bloData;
	}

	@SuppressWarnings("unchecked")
	private List<KomData> loadLogoComponents(KatKeyObj katKey, LvaData lvaData) throws ComoException {
		List<KomData> result = new ArrayList<KomData>();

		// With lvakvtkeyi 0 the components must have komkavkeyi 0; otherwise, for example
		// lvakvtkeyi 12, the kav key must belong to a kav with kavkvtkeyi 12 and the given kat
		// key.
		String c = "SELECT %A FROM kom WHERE komtyps = :1 AND kombezc = :2 AND komprokeyi IN "
			+ "( SELECT DISTINCT prokeyi FROM pro WHERE prokatkeyi = :3 ) AND "
			+ (lvaData.getLvakvtkeyi() != 0 ? "komkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi = :4 AND kavkatkeyi = :5 ) "
			: "komkavkeyi = :4 ");
		c = DataHandler.parseSQL(new KomData(), c, null, null, false);
		this.sqlAcc.compile(c);
		this.sqlAcc.bind(0, ComponentTypeEnum.TYPE_LOGO.value);
		this.sqlAcc.bind(1, lvaData.getLvabezc());
		this.sqlAcc.bind(2, katKey.getKatkeyi());
		// The binds follow the same branch as the query text, giving four placeholders in the
		// first case and five in the second.
		if (lvaData.getLvakvtkeyi() == 0) {
			this.sqlAcc.bind(3, 0);
		} else {
			this.sqlAcc.bind(3, lvaData.getLvakvtkeyi());
			this.sqlAcc.bind(4, katKey.getKatkeyi());
		}

		this.sqlAcc.execute();

		// One KomData serves as the fetch buffer, so each row is cloned before it is added to the
		// list.
		KomData komData = new KomData();
		while (DataHandler.fetchRow(komData, this.sqlAcc, null)) {
			result.add(komData.clone());
		}

		return result;
	}

}
