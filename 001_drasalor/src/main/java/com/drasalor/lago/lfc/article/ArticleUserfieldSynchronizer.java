/*
 * Copies variant-scoped user fields 13 to 22 from source articles onto the same base article in
 * each given target variant, writes each change through an ArticleUpdater and gathers the results
 * in one change log. doUpdate walks the source keys and, for every target variant that already has
 * a row, looks for a mapped source key in the key map; if that key loads, it is the copy source,
 * otherwise the source article itself is. updateUserfields reloads the target, asks getScopeInfo
 * which fields are variant-scoped for the article's type, and overwrites only those.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.HashMap;
import java.util.Map;

public class ArticleUserfieldSynchronizer {
	private final SQLAccess acc;
	private final ArticleList sourceArticles;
	private final BaseKeyMap articleKeyMap;
	private final DataSetLoader loader;
	private final KavKeyObj[] targetVariants;


	public ArticleUserfieldSynchronizer(SQLAccess sqlAcc, ArticleList sourceArticles, KavKeyObj[] targetVariants, BaseKeyMap uniqueArticleMappings) {
		this.acc = sqlAcc;
		this.sourceArticles = sourceArticles;
		this.articleKeyMap = uniqueArticleMappings;
		this.loader = new DataSetLoader(acc);
		this.targetVariants = targetVariants;
	}

	public ArticleChangeLog doUpdate() throws ComoException {
		ArticleChangeLog changeLog = new ArticleChangeLog();
		ArtKeyObj[] sourceArticles = this.sourceArticles.getArticleKeys();
		// Starts at 0, so a source whose base key is 0 is skipped on the first pass.
		int lastBaseKey = 0;
		ArtKeyObj[] targetArticleKeys = (ArtKeyObj[]) articleKeyMap.keyArray(ArtKeyObj.class);

		for (ArtKeyObj s : sourceArticles) {
			int baseKey = s.getArtkeyi();
			// Only back-to-back repeats are skipped: base keys 5, 5, 7, 5 are handled as 5, 7, 5.
			if (baseKey == lastBaseKey) {
				continue;
			}
			ArtData sourceArticle = (ArtData) loader.load(s);

			ArtKeyObj targetArticle = new ArtKeyObj();
			targetArticle.setArtkeyi(baseKey);

			for (KavKeyObj kav : targetVariants) {
				// One key object is reused for every variant; only its variant part changes, so
				// each load and update sees the current variant.
				targetArticle.setArtkavkeyi(kav.getKavkeyi());
				ArtData targetArticleData = (ArtData) loader.load(targetArticle);
				// Variants with no row for this base article are left out; no row is created.
				if (targetArticleData != null) {
					boolean copiedPure = false;
					// Linear scan of the mapped target keys, stopping at the first match whose
					// mapped source key loads.
					for (int i = 0; i < targetArticleKeys.length; i++) {
						ArtKeyObj targetArtKey = new ArtKeyObj(targetArticleKeys[i]);
						if (targetArticle.equals(targetArtKey)) {
							ArtKeyObj pureSourceArtKey = (ArtKeyObj) articleKeyMap.get(targetArtKey);
							if (pureSourceArtKey != null) {
								ArtData puresSourceArticle = (ArtData) loader.load(pureSourceArtKey);
								if (puresSourceArticle != null) {
									ArticleChangeLog log = updateUserfields(puresSourceArticle, targetArtKey);
									copiedPure = true;
									changeLog.addAll(log);
									break;
								}
							}
						}
					}
					// Without a usable mapping, the values come from the source article loaded for
					// this base key.
					if (!copiedPure) {
						ArticleChangeLog log = updateUserfields(sourceArticle, targetArticle);
						changeLog.addAll(log);
					}
				}
			}
			lastBaseKey = baseKey;
		}
		return changeLog;
	}

	private ArticleChangeLog updateUserfields(ArtData sourceArticle, ArtKeyObj targetArticleKey) throws ComoException {
		ArticleChangeLog changeLog = new ArticleChangeLog();
		DataSetLoader loader = new DataSetLoader(acc);
		ArtData targetArticle = (ArtData) loader.load(targetArticleKey);
		if (targetArticle == null) {
			return changeLog;
		}
		// The untouched copy is passed to the updater as the old state, beside the edited row as
		// the new state.
		ArtData targetOrig = targetArticle.clone();
		Map<Integer, FieldScopeEnum> userFieldScopeInfo = getScopeInfo(targetArticle, acc);

		// only fields 13 to 22 whose scope is per variant are copied
		for (int i = 13; i <= 22; i++) {
			// A field with no definition row has no scope entry and keeps its target value.
			if (userFieldScopeInfo.get(i) != null && 
					userFieldScopeInfo.get(i).value == FieldScopeEnum.SCOPE_VARIANT.value) {
				String currUserField = sourceArticle.getStringField(i);
				if (currUserField != null && currUserField.length() > 0) {
					targetArticle.setStringField(i, currUserField);
				} else {
					// An empty or null source value clears the target field to an empty string.
					targetArticle.setStringField(i, "");
				}
			}
		}

		ArticleUpdater updater = new ArticleUpdater(acc, LFCMasterDataAccessorFactory.getInstance().createAccessor(acc), false);
		updater.setArticle(new Article(targetOrig), new Article(targetArticle), null);
		updater.update();
		// Both entries are added after every update, even when no field value differed.
		changeLog.addNewArtKey(targetArticleKey, sourceArticle.createKeyObj());
		changeLog.addActivatedArtKey(targetArticleKey);
		return changeLog;
	}

	private Map<Integer, FieldScopeEnum> getScopeInfo(ArtData artRow, SQLAccess sqlAcc) throws ComoException {
		// Comma-separated names of fields 13 to 22, handed to KeyInfo to yield the field ids
		// looked up below.
		String fields = ArtData.getArtFieldName(13) + "," +
		ArtData.getArtFieldName(14) + "," +
		ArtData.getArtFieldName(15) + "," +
		ArtData.getArtFieldName(16) + "," +
		ArtData.getArtFieldName(17) + "," +
		ArtData.getArtFieldName(18) + "," +
		ArtData.getArtFieldName(19) + "," +
		ArtData.getArtFieldName(20) + "," +
		ArtData.getArtFieldName(21) + "," +
		ArtData.getArtFieldName(22);

		KeyInfo keyInfo = new KeyInfo(artRow, fields);
		FdfKeyObj fdfKeyObj = new FdfKeyObj();
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		Map<Integer, FieldScopeEnum> fieldScopes = new HashMap<Integer, FieldScopeEnum>();
		// The lookup key is the article's type key, the article-type master type and, per loop
		// step, the field name.
		fdfKeyObj.setFdfobjkeyi(artRow.getArtatykeyi());
		fdfKeyObj.setFdfmtys(FieldMasterTypeEnum.MASTER_ARTTYPE.value);
		for (int fieldId : keyInfo.getFields()) {
			fdfKeyObj.setFdffldc(ArtData.getArtFieldName(fieldId));
			FdfData fieldInfo = (FdfData) loader.load(fdfKeyObj);
			// Only fields with a definition row get a map entry.
			if (fieldInfo != null) {
				int scope = fieldInfo.getFdfscos();
				FieldScopeEnum theScope = FieldScopeEnum.getEnum((short) scope);
				fieldScopes.put(fieldId, theScope);
			}
		}
		return fieldScopes;
	}
}
