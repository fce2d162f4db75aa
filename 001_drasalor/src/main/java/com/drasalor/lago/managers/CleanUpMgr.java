/*
 * Physically removes rows flagged as marked for deletion under one catalogue key, then broadcasts
 * the removed keys through the shared manager cache. Each method opens its own SQLAccess for the
 * sid and queries the flagged keys. It hands a non-empty list to an eraser and turns the list into
 * an array. After the connection is closed it wraps a deletion message in a SidMsg, so listeners
 * learn which keys went away. The message is sent even when nothing was found, and then carries an
 * empty array.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.PhysicalArticleEraser;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ArticleDeletedMsg;
import com.drasalor.lago.messages.ElementDeletedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;

import java.util.List;

public class CleanUpMgr implements IMgr {

	private final String sid;

	public CleanUpMgr(String sid) {
		this.sid=sid;
	}

	@Override
	public String sid() {
		return sid;
	}

	/**
	 * The query selects pro rows whose prokatkeyi matches the given key and whose prodels equals
	 * MarkedForDeletion. The list that erase returns replaces the queried list, so the returned
	 * and broadcast keys are whatever the eraser reports, not necessarily every row the query
	 * found.
	 */
	public ProKeyObj[] deleteElements(KatKeyObj katkeyi) throws ComoException {
		ProKeyObj[] delKeyObjs;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {

			Query<ProKeyObj> q = new Query<ProKeyObj>("SELECT %A FROM pro WHERE prokatkeyi = :1 AND prodels = :2", ProKeyObj.class, sqlAcc);
			q.bind(0, katkeyi.getKatkeyi());
			q.bind(1, ElementDeletionStatusEnum.MarkedForDeletion.value);

			List<ProKeyObj> delKeys = q.list();

			// With no flagged rows no eraser is built, but the empty array is still returned and
			// still announced below.
			if (delKeys.size() > 0) {
				PhysicalElementEraser eraser = new PhysicalElementEraser(sqlAcc);
				delKeys = eraser.erase(delKeys, false);
			}

			delKeyObjs = delKeys.toArray(new ProKeyObj[delKeys.size()]);
		}
		
		// Sending happens after the try block, so the database connection is already closed when
		// listeners react.
		SidMsg message = new SidMsg(sid, new ElementDeletedMsg(delKeyObjs));
		ManagerCache.getInstance().send(message);
		return delKeyObjs;
	}

	/**
	 * Articles are found through a join: art rows whose artkavkeyi points at a kav row with the
	 * given kavkatkeyi and whose artdels equals MarkedForDeletion. Unlike deleteElements, the
	 * eraser's outcome does not replace the list, so the returned keys are exactly the queried
	 * ones.
	 */
	public ArtKeyObj[] deleteArticles(KatKeyObj katkeyi) throws ComoException {
		ArtKeyObj[] delKeyObjs;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {

			Query<ArtKeyObj> q = new Query<ArtKeyObj>("SELECT %A FROM art, kav WHERE artkavkeyi = kavkeyi AND kavkatkeyi = :1 AND artdels = :2", ArtKeyObj.class, sqlAcc);
			q.bind(0, katkeyi.getKatkeyi());
			q.bind(1, ArticleDeletionStatusEnum.MarkedForDeletion.value);

			List<ArtKeyObj> delKeys = q.list();

			if (delKeys.size() > 0) {
				PhysicalArticleEraser eraser = new PhysicalArticleEraser(sqlAcc);
				eraser.eraseVariant(delKeys);
			}

			delKeyObjs = delKeys.toArray(new ArtKeyObj[delKeys.size()]);
		}

		SidMsg message = new SidMsg(sid, new ArticleDeletedMsg(delKeyObjs));
		ManagerCache.getInstance().send(message);
		
		return delKeyObjs;
	}
}
