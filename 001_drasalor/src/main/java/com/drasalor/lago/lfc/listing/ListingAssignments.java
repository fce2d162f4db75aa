/*
 * Reads and writes the rows that tie a listing to articles, variant types or stores. Reads filter
 * by listing key only. Each assign method builds one row per given key and stamps every row with
 * the same modification date and user name. It then inserts them in a single batch and commits, or
 * rolls back and rethrows on a ComoException. Variant type and store assignments share the LvzData
 * row type and differ only in which key column is filled.
 */
package com.drasalor.lago.lfc.listing;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LszData;
import com.drasalor.lago.model.datasets.LvzData;
import com.drasalor.lago.model.datasets.StoKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listing assignments for article, variant type or store.
 *
 */
public final class ListingAssignments {
	private ListingAssignments() {
		super();
	}

	/**
	 * Variant type and store assignments are both LvzData rows, so the result holds both kinds for
	 * the listing.
	 */
	public static List<LvzData> getAssignments(SQLAccess sqlAcc, LisKeyObj key) throws ComoException {
		LvzData conditionalData = new LvzData();
		conditionalData.setLvzliskeyi(key.getLiskeyi());

		return DataSetTools.getRows(sqlAcc, LvzData.class, new AbstractDataSet[] { conditionalData });
	}

	public static List<LszData> getArticleAssignments(SQLAccess sqlAcc, LisKeyObj key) throws ComoException {
		LszData conditionalData = new LszData();
		conditionalData.setLszliskeyi(key.getLiskeyi());

		return DataSetTools.getRows(sqlAcc, LszData.class, new AbstractDataSet[] { conditionalData });
	}

	/**
	 * Each pair gives the article key first and its variant type key second.
	 */
	public static List<LszData> assignToArticles(SQLAccess sqlAcc, LisKeyObj lisKey, List<Pair<Integer, KvtKeyObj>> articleKeys, String userName,
			Date dateOfModification) throws ComoException {
		CMTransaction transaction = sqlAcc.newTransaction();
		List<LszData> createdList = new ArrayList<>();
		try {
			transaction.beginWork();
			// A missing date is read from the database once, so all rows of the call get the same
			// stamp.
			if (dateOfModification == null) {
				dateOfModification = sqlAcc.getCurrentDate();
			}

			for (Pair<Integer, KvtKeyObj> key : articleKeys) {
				LszData lszData = new LszData();

				lszData.setLszartkeyi(key.getFirst());
				lszData.setLszkvtkeyi(key.getSecond().getKvtkeyi());
				lszData.setLszliskeyi(lisKey.getLiskeyi());
				lszData.setLszdlad(dateOfModification);
				lszData.setLsznlbc(userName);

				createdList.add(lszData);

			}
			// An empty key list inserts nothing but still commits the transaction and returns an
			// empty list.
			if (!createdList.isEmpty())
				DataHandler.insRows(createdList, sqlAcc);
			transaction.commit();
			// The returned rows are the ones built here and passed to insRows.
			return createdList;
		} catch (ComoException e) {
			transaction.rollBack();
			throw e;
		}
	}

	public static List<LvzData> assignToVariantTypes(SQLAccess sqlAcc, LisKeyObj lisKey, List<KvtKeyObj> variantTypeKeys, String userName,
			Date dateOfModification) throws ComoException {
		CMTransaction transaction = sqlAcc.newTransaction();
		List<LvzData> createdList = new ArrayList<>();
		try {
			transaction.beginWork();
			if (dateOfModification == null) {
				dateOfModification = sqlAcc.getCurrentDate();
			}

			// Only the variant type key is set, leaving the store key of the row unset.
			for (KvtKeyObj key : variantTypeKeys) {
				LvzData lvzData = new LvzData();

				lvzData.setLvzliskeyi(lisKey.getLiskeyi());
				lvzData.setLvzkvtkeyi(key.getKvtkeyi());
				lvzData.setLvzdlad(dateOfModification);
				lvzData.setLvznlbc(userName);

				createdList.add(lvzData);

			}
			if (!createdList.isEmpty())
				DataHandler.insRows(createdList, sqlAcc);
			transaction.commit();
			return createdList;
		} catch (ComoException e) {
			transaction.rollBack();
			throw e;
		}
	}

	public static List<LvzData> assignToStores(SQLAccess sqlAcc, LisKeyObj lisKey, List<StoKeyObj> storeKeys, String userName, Date dateOfModification)
			throws ComoException {
		CMTransaction transaction = sqlAcc.newTransaction();
		List<LvzData> createdList = new ArrayList<>();
		try {
			transaction.beginWork();
			if (dateOfModification == null) {
				dateOfModification = sqlAcc.getCurrentDate();
			}

			// Only the store key is set; the variant type key stays unset.
			for (StoKeyObj key : storeKeys) {
				LvzData pvzData = new LvzData();

				pvzData.setLvzliskeyi(lisKey.getLiskeyi());
				pvzData.setLvzstokeyi(key.getStokeyi());
				pvzData.setLvzdlad(dateOfModification);
				pvzData.setLvznlbc(userName);

				createdList.add(pvzData);

			}
			if (!createdList.isEmpty())
				DataHandler.insRows(createdList, sqlAcc);
			transaction.commit();
			return createdList;
		} catch (ComoException e) {
			transaction.rollBack();
			throw e;
		}
	}
}
