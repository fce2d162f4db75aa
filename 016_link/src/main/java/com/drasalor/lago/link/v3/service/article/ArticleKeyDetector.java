/*
 * Maps an article identifier to its numeric article key, reading an existing key from the database
 * or generating a new one, and remembers the result in a shared bounded pool. All lookups run
 * under one class-wide lock, so a key generated for an identifier is cached before any other
 * caller can ask for it.
 */
package com.drasalor.lago.link.v3.service.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ArticleKeyDetector {
	
	private ArticleKeyDetector() {}

	@Component
	public static class ArticleKeysPool {
		/**
		 * Insertion-ordered and capped: when a put makes the size 5001, the oldest inserted
		 * identifier is evicted, and reads do not refresh an entry's position.
		 */
		public final Map<String, Integer> articleIdToKey = Collections.synchronizedMap(
				new LinkedHashMap<>() {

					private static final long serialVersionUID = 8280174492275303673L;

					// This method is called just after a new entry has been added
					@Override
					protected boolean removeEldestEntry(final Map.Entry<String, Integer> eldest) {
						return size() > 5000;
					}
				}
		);
	}
	
	public static int getArticleKey(CMDataSourceAwareCursorFactory cursorFactory, ArticleKeysPool keysPool, String articleId) {
		// lookup and key generation are serialized across all callers
		synchronized(ArticleKeyDetector.class) {
			// The cursor is opened before the pool check, so even cache hits acquire and close
			// one.
			try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
				if(keysPool.articleIdToKey.containsKey(articleId)) {
					return keysPool.articleIdToKey.get(articleId);
				}
				
				int artKey = 0;
				ArtData conditionArtData = new ArtData();
				conditionArtData.setArtinac(articleId);
				List<ArtData> foundDatas = DataSetTools.getRows(
					sqlAccess,
					ArtData.class,
					new AbstractDataSet[] {new KavData(), conditionArtData}
				);
				if(!foundDatas.isEmpty()) {
					artKey = foundDatas.get(0).getArtkeyi();
				} else {
					// No row matched, so a fresh key is drawn through a throwaway ArtData, and
					// caching it keeps later calls for this identifier on the same key.
					ArtData tempArtData = new ArtData();
					DataHandler.newKey(tempArtData, sqlAccess);
					artKey = tempArtData.getArtkeyi();
				}
				
				keysPool.articleIdToKey.put(articleId, artKey);
				
				return artKey;
				
			} catch (ComoException e) {
				throw new LinkException("Can't detect the article primary key");
			}
		}
	}
}
