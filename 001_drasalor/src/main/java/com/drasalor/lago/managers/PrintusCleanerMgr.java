/*
 * Runs article cleaning for a catalog variant or for given article keys against the data source
 * for sid, then announces the deleted articles. Each clean call opens and closes its own statement
 * and only afterwards, through messageFromReport, sends an ArticleDeletedMsg wrapped in a SidMsg
 * via ManagerCache.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.PrintusArticleCleaner;
import com.drasalor.lago.lfc.article.PrintusArticleCleanerReport;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ArticleDeletedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

/**
 * The data access for manual invocation of Printus article cleaning
 * <p>
 * Deleted articles are announced with an {@link ArticleDeletedMsg}.
 * </p>
 */
public class PrintusCleanerMgr implements IMgr {
	private final String sid;

	public PrintusCleanerMgr(String sid) {
		this.sid = sid;
	}

	@Override
	public String sid() {
		return sid;
	}

	/**
	 * Sends a message only when a report exists and lists at least one article; a null report or
	 * an empty list sends nothing. The report is returned unchanged, so clean can return null.
	 */
	private PrintusArticleCleanerReport messageFromReport(PrintusArticleCleanerReport report) {
		if (report != null && report.getArticles().size() > 0) {
			ArticleDeletedMsg msg = new ArticleDeletedMsg(report.getArticles());
			ManagerCache.getInstance().send(new SidMsg(sid, msg));
		}
		return report;
	}

	public PrintusArticleCleanerReport clean(KavKeyObj catalogVariant) throws ComoException {
		PrintusArticleCleanerReport report = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			PrintusArticleCleaner articleCleaner = new PrintusArticleCleaner(sqlAcc);
			report = articleCleaner.clean(catalogVariant);
		}
		// The message goes out after the try block has closed the statement; if cleaning throws,
		// no message is sent.
		return messageFromReport(report);
	}

	public PrintusArticleCleanerReport clean(ArtKeyObj[] articleKeys) throws ComoException {
		PrintusArticleCleanerReport report = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			PrintusArticleCleaner articleCleaner = new PrintusArticleCleaner(sqlAcc);
			report = articleCleaner.clean(articleKeys);
		}
		return messageFromReport(report);
	}
}
