package com.drasalor.lago.lfc.link;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.article.copy.ArticleArrayCopier;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;

/**
 * Link creation, based on LFC meta
 *
 */
public class LinkCreator {

	private SQLAccess sqlAcc;

	/**
	 * Creates a new {@link LinkCreator} with the specified {@link SQLAccess} object.
	 * @param sqlAcc the sql access
	 */
	public LinkCreator(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}

	/**
	 * <p>Returns the first free position number for a link.</p>
	 * @param lnkData the specific data of the link
	 * @return
	 * @throws ComoException
	 */
	private short getFirstFreePosNumber(LnkData lnkData) throws ComoException {
		short maxNumber = 0;
		String cmd = null;
		SafeGuard.notNull(lnkData, "Link data is missing");
		// A zero category key also matches links stored with a NULL category, so both are numbered
		// as one group.
		if (lnkData.getLnklcakeyi() == 0) {
			cmd = "SELECT MAX(lnknums) FROM lnk WHERE";
			cmd += " lnktyps = :1 AND (lnklcakeyi = :2 OR lnklcakeyi IS NULL) AND lnksobkeyi = :3";
			cmd += " AND lnkmtys = :4 AND lnkmaskeyi = :5";
		} else {
			cmd = "SELECT MAX(lnknums) FROM lnk WHERE";
			cmd += " lnktyps = :1 AND lnklcakeyi = :2 AND lnksobkeyi = :3";
			cmd += " AND lnkmtys = :4 AND lnkmaskeyi = :5";
		}
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, lnkData.getLnktyps());
		sqlAcc.bind(1, lnkData.getLnklcakeyi());
		sqlAcc.bind(2, lnkData.getLnksobkeyi());
		sqlAcc.bind(3, lnkData.getLnkmtys());
		sqlAcc.bind(4, lnkData.getLnkmaskeyi());
		sqlAcc.execute();
		// MAX is NULL when no link matches, so the first position is 0. Otherwise it is one past
		// the highest: positions 0, 1 and 4 give 5.
		if (sqlAcc.fetch() && !sqlAcc.isNull(0)) {
			maxNumber = (short) sqlAcc.getLongValue(0);
			maxNumber++;
		}
		sqlAcc.endSelect();
		return maxNumber;
	}

	/**
	 * <p>Add link defined in <code>lnkData</code> completed with /copied links to other projects, if applicable.</p>
	 * @param lnkData link data link to add
	 * @return
	 * @throws ComoException
	 */
	public LinkCreationLog addLink(LnkData lnkData) throws ComoException {
		return addLinkImpl(lnkData);
	}

	/**
	 * <p>Adds several links at once
	 * @param lnkDatas to add
	 * @return
	 * @throws ComoException
	 */
	public LinkCreationLog addLinks(LnkData[] lnkDatas) throws ComoException {
		// Each link is added by its own addLinkImpl call. If one fails, the links before it stay
		// committed unless the caller holds a transaction, and their log is not returned.
		SafeGuard.notNull(lnkDatas, "Link data are missing");
		LinkCreationLog log = new LinkCreationLog();
		for (int i = 0; i < lnkDatas.length; i++) {
			log.addAll(addLinkImpl(lnkDatas[i]));
		}
		return log;
	}

	/**
	 * <p>Add a link completed with /copied links to other projects, if applicable.</p>
	 * @param lnkData the specific data of the link to add
	 * @return the log with the key of the created link and the keys of copied articles; empty if the link was already there
	 * @throws ComoException
	 */
	private LinkCreationLog addLinkImpl(LnkData lnkData) throws ComoException {
		LinkCreationLog log = new LinkCreationLog();
		SafeGuard.notNull(lnkData, "Link data is missing");
		// Any key the caller set on lnkData is cleared before insertion.
		lnkData.setLnkkeyi(0);
		// The position is read before the transaction below is opened.
		lnkData.setLnknums(getFirstFreePosNumber(lnkData));
		boolean isOwnTransaction;
		// Commit and rollback happen only when this call opened the transaction; an enclosing one
		// is left to its owner.
		if (!sqlAcc.isInTransaction()) {
			sqlAcc.beginWork();
			isOwnTransaction = true;
		} else {
			isOwnTransaction = false;
		}
		try {
			DataHandler.insRow(lnkData, sqlAcc, true);
			log.addLinkKey(lnkData.createKeyObj());
			//Create missing copy articles if copied global article was linked
			if (lnkData.getLnkmtys() == LinkMasterTypeEnum.PROJECT_TYPE.value) {
				CatalogInfoAccessor prjInfoAcc = new CatalogInfoAccessor(sqlAcc);
				ArticleArrayCopier copier = new ArticleArrayCopier(sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc), prjInfoAcc, new ArticleInfoAccessor(sqlAcc, prjInfoAcc), new DocTemplateInfoAccessor(sqlAcc));
				log.addArticleKeys(LinkUtils.copyMissingArticlesOfGlobalLink(sqlAcc, copier, lnkData));
			}
			if (isOwnTransaction) {
				sqlAcc.commit();
			}
		} catch (ComoException e) {
			// A uniqueness violation is taken as the link already existing. It is neither rethrown
			// nor rolled back, and the log holds whatever was added before it.
			if (!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				// A failing rollback is ignored so that the original exception is the one thrown.
				try {
					if (isOwnTransaction) {
						sqlAcc.rollBack();
					}
				} catch (ComoException e1) {
				}
				throw e;
			}
			if (isOwnTransaction) {
				sqlAcc.commit();
			}
		}
		return log;
	}
}
