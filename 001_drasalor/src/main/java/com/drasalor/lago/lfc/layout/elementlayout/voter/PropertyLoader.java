/*
 * Loads property rows (AflData) for one property key, either for given articles directly or for
 * all articles assigned to given elements. Each public method turns its key array into IN-clause
 * strings with SqlTools. fetchAll then runs the query once per clause, binds the property key to
 * :1 and concatenates all rows.
 */
package com.drasalor.lago.lfc.layout.elementlayout.voter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

public class PropertyLoader
{
	private PropertyLoader()
	{
		// utility class
	}

	private static AflData[] fetchAll(SQLAccess sqlAcc, String command, String[] inClauses, FtyKeyObj propertyKey) throws ComoException
	{
		// The command is parsed once for AflData outside the loop, so each chunk only swaps in its
		// $k$ clause.
		String baseCmd = DataHandler.parseSQL(new AflData(), command, null, null, false);

		List<AflData> result = new ArrayList<>();

		// An empty clause array runs no query and yields an empty array.
		for (String inClause : inClauses)
		{
			sqlAcc.compile(StringTools.searchAndReplace(baseCmd, "$k$", inClause));
			sqlAcc.bind(0, propertyKey.getFtykeyi());
			sqlAcc.execute();
			while (sqlAcc.fetch())
			{
				AflData property = new AflData();
				// Fills the new row object from the current cursor row, starting at column 0.
				DataHandler.getRow(property, sqlAcc, 0);
				result.add(property);
			}
		}
		return result.toArray(new AflData[result.size()]);
	}

	public static AflData[] getProperties(SQLAccess sqlAcc, ArtKeyObj[] articleKeys, FtyKeyObj propertyKey) throws ComoException
	{
		// Matches the article and kav key pair against each chunk of article keys.
		String command = "SELECT %A FROM %T WHERE ( aflartkeyi, aflkavkeyi ) IN $k$ AND aflftykeyi = :1";
		String[] inClauses = SqlTools.getInClauses(articleKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
		return fetchAll(sqlAcc, command, inClauses, propertyKey);
	}

	public static AflData[] getProperties(SQLAccess sqlAcc, ProKeyObj[] elementKeys, FtyKeyObj propertyKey) throws ComoException
	{
		// The subquery maps element key pairs to the article key pairs assigned to them in aez, so
		// rows for every assigned article are returned.
		String command = "SELECT %A FROM %T WHERE ( aflartkeyi, aflkavkeyi ) IN ( SELECT aezartkeyi, aezkavkeyi FROM aez "
				+ "WHERE ( aezprokeyi, aezkavkeyi ) IN $k$ ) AND aflftykeyi = :1";
		String[] inClauses = SqlTools.getInClauses(elementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
		return fetchAll(sqlAcc, command, inClauses, propertyKey);
	}
}
