/*
 * Rewrites the text of article fields 13 to 22 that are bound to a menu, so that each value
 * becomes the menu entry with the same order number under the article's own kvt key. For each
 * field it finds the field definition, reads its menu key, loads that menu's entries for every kvt
 * key, finds the order number of the current value, and then picks the entry with that order
 * number for the article's kvt key. Field definitions, menu entries and kav rows are cached in
 * static maps that all instances share. Misses are loaded through DataSetLoader or, for menu
 * entries, by an SQL query on mni.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleMenueFieldConverter {

	private static  Map<FdfKeyObj, FdfData> map_fdfKey_DataSet = new HashMap<>();
	/**
	 * Maps a menu key to the entries of that menu across all kvt keys, filled only by
	 * readValuesOfMenue.
	 */
	private static ListMap<MnuKeyObj, Kvt_MenueContent> map_MenueKey_MenuContentsAllKvt = new ListMap<>();
	private static Map<KavKeyObj, KavData> map_KavKey_KavData = new HashMap<>();
	private DataSetLoader loader;
	private SQLAccess acc;

	public ArticleMenueFieldConverter(SQLAccess sqlAcc) {
		acc = sqlAcc;
		loader = new DataSetLoader(acc);
	}

	public ArtData correctMenuFieldVariantValues(ArtData article) throws ComoException{

		// fields 13 to 22 may be bound to a menu
		for (int fieldIdx = 13; fieldIdx <= 22; fieldIdx++) {
			FdfKeyObj fdfKeyObj = new FdfKeyObj(article.getArtatykeyi(), FieldMasterTypeEnum.MASTER_ARTTYPE.value,ArtData.getArtFieldName(fieldIdx));
			FdfData fdfData = map_fdfKey_DataSet.get(fdfKeyObj);
			if (fdfData==null) {
				fdfData = (FdfData) loader.load(fdfKeyObj);
				map_fdfKey_DataSet.put(fdfKeyObj, fdfData);
				if (fdfData==null)
					continue;
			}

			// A menu key of 0 or less means the field is not bound to a menu, so the field is left
			// unchanged.
			short menuKey = fdfData.getFdfmnukeys();

			MnuKeyObj mnuKey = new MnuKeyObj(menuKey);
			if (menuKey>0) {
				List<Kvt_MenueContent> entries = map_MenueKey_MenuContentsAllKvt.get(mnuKey);
				// An empty cached list is treated like a miss and reloaded. readValuesOfMenue
				// appends any rows it finds to the list for that key.
				if (entries==null || entries.isEmpty()) {
					readValuesOfMenue(mnuKey);
					entries = map_MenueKey_MenuContentsAllKvt.get(mnuKey);
					
					if (entries==null) {
						continue;
					}
				}

				// This stays -1 if the current text matches no entry. Then the second loop matches
				// only entries whose order number is -1, and otherwise the field keeps its value.
				short theOrderNumber = -1;

				KavData kavData = kavDataForKav(new KavKeyObj(article.getArtkavkeyi()));

				KvtKeyObj currKvt = new KvtKeyObj(kavData.getKavkvtkeyi());

				String currFieldVal = article.getStringField(fieldIdx);
				for (Kvt_MenueContent item:entries) {
					if ( item.content.equals(currFieldVal)) {
						theOrderNumber = item.orderNumber;
						break;
					}
				}

				String corrected = article.getString(fieldIdx);
				// For example, if the value "red" is stored with order 3 under kvt 7 and the
				// article's kvt is 9, the entry (kvt 9, order 3, "rot") replaces the value with
				// "rot".
				for (Kvt_MenueContent item:entries) {
					if (item.orderNumber == theOrderNumber && item.kvtKey.equals(currKvt)) {
						corrected = item.content;
						break;
					}
				}
				article.setStringField(fieldIdx, corrected);
			}
		}
		return article;
	}

	/**
	 * The load result is cached under the key even when it is null.
	 */
	private KavData kavDataForKav(KavKeyObj kavKeyObj) throws ComoException {
		KavData kavData = map_KavKey_KavData.get(kavKeyObj);
		if (kavData==null) {
			kavData  = (KavData) loader.load(kavKeyObj);
			map_KavKey_KavData.put(kavKeyObj, kavData);
			return kavData;
		}
		return kavData;
	}
	private void readValuesOfMenue(MnuKeyObj mnuKey) throws ComoException {

		String command = "SELECT mnikvtkeyi, mniinhc, mninums " +
				"FROM mni " +
				" WHERE mnimnukeys = :1";

		// The bind at index 0 fills placeholder :1, the menu key.
		acc.compile(command);
		acc.bind(0,mnuKey.getMnukeys());
		acc.execute();

		while (acc.fetch()) {
			int kvtkeyi = acc.getLongValue(0);
			String content = acc.getStringValue(1);
			short itemNo = acc.getShortValue(2);

			Kvt_MenueContent variantContent = new Kvt_MenueContent(new KvtKeyObj(kvtkeyi), content, itemNo);
			map_MenueKey_MenuContentsAllKvt.add(mnuKey,variantContent);
		}
	}

	/**
	 * One mni row: the kvt key, the text shown, and the order number that links the same menu
	 * choice across kvt keys.
	 */
	private class Kvt_MenueContent {
		KvtKeyObj kvtKey;
		String content;
		short orderNumber;
		public Kvt_MenueContent(KvtKeyObj kvt, String content, short orderNumber) {
			this.kvtKey = kvt;
			this.content = content;
			this.orderNumber = orderNumber;
		}
	}
}
