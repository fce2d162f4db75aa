/*
 * Supplies the extractor's data from one SQLAccess: elements and articles through DataSetLoader,
 * assignments through ArticleAssignmentLoader, generic properties through GenericPropertyLoader,
 * and article property rows through its own SQL query.
 */
package com.drasalor.lago.lfc.layout.elementlayout.logo;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.List;

public class LogoNameExtractorLoader implements ILogoNameExtractorLoader {

	private final SQLAccess sqlAcc;
	private final DataSetLoader daoMgr;
	private final ArticleAssignmentLoader aezLoader;

	public LogoNameExtractorLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
		this.daoMgr = new DataSetLoader(sqlAcc);
		this.aezLoader = new ArticleAssignmentLoader(sqlAcc);
	}

	@Override
	public ArtData[] getArticles(ArtKeyObj[] articleKeys) throws ComoException {
		return daoMgr.loadAll(articleKeys, ArtData.class);
	}

	@Override
	public AezData[] getAssignedArticles(ProKeyObj[] elementKeys) throws ComoException {
		// The assignment list is converted to an array to fit the interface.
		return aezLoader.getAssignments(elementKeys).toArray(new AezData[0]);
	}

	@Override
	public ProData[] getElements(ProKeyObj[] elementKeys) throws ComoException {
		return daoMgr.loadAll(elementKeys, ProData.class);
	}

	@Override
	public AflData[] getProperties(ArtKeyObj[] articleKeys, FtyKeyObj propertyType) throws ComoException {
		// SqlTools splits the article keys into one or more IN clauses; one query runs per clause
		// and all rows are collected into one list.
		String[] inClauses = SqlTools.getInClauses(articleKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
		List<AflData> properties = new ArrayList<AflData>();
		for (String inClause : inClauses) {

			sqlAcc.compile(DataHandler.parseSQL(new AflData(),
					"SELECT %A FROM afl WHERE ( aflartkeyi, aflkavkeyi ) IN " + inClause + " AND aflftykeyi = :1", null, null, false));

			// The query's only placeholder, :1, is bound at index 0 to the type key.
			sqlAcc.bind(0, propertyType.getFtykeyi());

			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				AflData property = new AflData();
				// Each fetched row is copied into a new AflData, so the list holds separate
				// objects.
				DataHandler.getRow(property, sqlAcc, 0);
				properties.add(property);
			}
		}
		return properties.toArray(new AflData[properties.size()]);
	}

	@Override
	public PflData[] getGenericProperties(ProKeyObj[] elementKeys, PtyKeyObj propertyType)
			throws ComoException {
		// A new GenericPropertyLoader is created per call on the shared SQLAccess.
		GenericPropertyLoader loader = new GenericPropertyLoader(sqlAcc);
		return loader.getGenericProperties(elementKeys, propertyType);
	}

}
