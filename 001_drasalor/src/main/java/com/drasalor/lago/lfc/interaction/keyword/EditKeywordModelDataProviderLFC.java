/*
 * Supplies the keyword editor with data and writes its changes. Each method that uses the database
 * opens a cursor from the inherited cursorFactory in try-with-resources, so the cursor is closed
 * whether the method returns or throws. It then builds a fresh helper on that cursor: an updater,
 * creator, filter or loader. The read methods used while building the model rethrow ComoException
 * unchecked. updateKeyword and createKeywords let it through, so callers can turn it into a
 * message. Media types come from the master data accessor rather than a cursor.
 */
package com.drasalor.lago.lfc.interaction.keyword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.keyword.KeywordCreator;
import com.drasalor.lago.lfc.keyword.KeywordFilter;
import com.drasalor.lago.lfc.keyword.KeywordUpdater;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;

import java.util.List;

/**
 * The superclass supplies cursorFactory and the inherited loadAll that the edit model calls to
 * fetch stored keyword rows.
 */
public class EditKeywordModelDataProviderLFC extends LFCUncheckedDataSetLoader implements IUncheckedDataSetLoader {

	private final IMasterDataAccessor masterDataAccessor;
	private final RightsChecker rightsChecker;

	public EditKeywordModelDataProviderLFC(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
			RightsChecker rightsChecker) {
		super(cursorFactory);
		this.masterDataAccessor = masterDataAccessor;
		this.rightsChecker = rightsChecker;
	}

	public RightsChecker getRightsChecker() {
		return rightsChecker;
	}

	/**
	 * Unlike the other read methods, this one logs the failure before rethrowing it unchecked.
	 */
	public MediaType[] getAllMediaTypes() {
		try {
			return masterDataAccessor.getMediaTypes().getAll();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	public void updateKeyword(SlwData row) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			KeywordUpdater keywordUpdater = new KeywordUpdater(sqlAcc, row);
			keywordUpdater.update();
		}
	}

	/**
	 * Inserts every row through one cursor and returns the keys the creator reports as stored; the
	 * create model reads only the first of them.
	 */
	public List<SlwKeyObj> createKeywords(List<SlwData> keywords) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			KeywordCreator keywordCreator = new KeywordCreator(sqlAcc, keywords);
			keywordCreator.insert();
			return keywordCreator.getStoredKeys();
		}
	}

	public SlwKeyObj[] getKeywords(BldKeyObj assetKey, LanKeyObj languageKey) {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				KeywordFilter keywordFilter = new KeywordFilter(sqlAcc);
				return keywordFilter.getForMedia(assetKey, languageKey);
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses two steps on the same cursor: the filter finds the keys for the catalog type and
	 * language, then the loader fetches the full rows for those keys.
	 */
	public SlwData[] getAllKeywords(KtyKeyObj type, LanKeyObj languageKey) {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				KeywordFilter keywordFilter = new KeywordFilter(sqlAcc);
				SlwKeyObj[] keyObjs = keywordFilter.getForCatType(type, languageKey);
				DataSetLoader loader = new DataSetLoader(sqlAcc);
				SlwData[] data = loader.loadAll(keyObjs, SlwData.class);
				return data;
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	public LanData[] getAllLanguages() {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				LanguageFilter languageFilter = new LanguageFilter(sqlAcc);
				return languageFilter.getLanguages();
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

}
