/*
 * Loads the rows of table pro in one target catalog that are not marked deleted and whose prokopi
 * equals the prokeyi of a destination article's first source element. It returns their keys
 * grouped by prokopi. The source ids are first collected without duplicates, then turned into a
 * filter that is spliced into one SQL statement. That statement runs on the SQLAccess handed in,
 * which close() leaves untouched.
 */
package com.drasalor.lago.lfc.pickup.element.pair.targetelement;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.pickup.element.voter.element.DestArtSourceElements;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TargetElementsLoader implements ITargetElementsLoader
{
	private final SQLAccess sqlAcc;


	public TargetElementsLoader(final SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	@Override
	public void close()
	{
	}

	@Override
	public ListMap<Integer, ProKeyObj> findTargetElementToUpdate(final DestArtSourceElements destArtSourceEle, final KatKeyObj targetCatalog) throws ComoException
	{
		ListMap<Integer, ProKeyObj> elementsToUpdate=new ListMap<Integer, ProKeyObj>();
		
		Set<Integer> prokopi= new HashSet<>();
		for (int idx=0;idx< destArtSourceEle.size();idx++) {
			ArtKeyObj currentTargetArticle = destArtSourceEle.getTargetArticle(idx);
			// Only the first source element of each destination article is used for matching.
			int sourceElement=destArtSourceEle.getSourceElements(currentTargetArticle).get(0).getProkeyi();
			if (!prokopi.contains(sourceElement)) {
				prokopi.add(sourceElement);
			}
		}
		
		// Rows with prodels 0 or NULL count as live; the placeholder is replaced below by the
		// prokopi filter.
		String cmd="SELECT prokeyi, prokavkeyi, prokopi FROM pro WHERE prokatkeyi = :1 AND $SOURCEELEMENTS$ AND (prodels = 0 or prodels IS NULL )";
		StringBuilder strSourceElement = new StringBuilder();
		// Example: ids {7} give "prokopi = 7", ids {7, 9} give "prokopi IN" plus an SqlTools
		// clause, and zero ids or more than 250 give "1=1".
		if (prokopi.size()==1){
			Iterator<Integer> iter = prokopi.iterator();
			strSourceElement.append( "prokopi = ");
			strSourceElement.append(iter.next().toString());
		}else if (prokopi.size()>1 && prokopi.size()<=250){
			strSourceElement.append("prokopi IN ");
			String[] inClauses = SqlTools.getInClauses(prokopi, new SqlTools.IntegerDescriptor());
			// Only the first clause string returned by SqlTools is appended.
			strSourceElement.append(inClauses[0]);
		}else{
			// no restriction on the source elements: load all elements of the catalog
			strSourceElement.append("1=1");
		}
		cmd=StringTools.searchAndReplace(cmd, "$SOURCEELEMENTS$", strSourceElement.toString());

		this.sqlAcc.compile(cmd);
		// Index 0 binds the :1 placeholder to the target catalog key.
		sqlAcc.bind(0, targetCatalog.getKatkeyi());
		sqlAcc.execute();
		while (sqlAcc.fetch()){
			ProKeyObj targetElementKey = new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
			// Column 2 is prokopi, so rows sharing a prokopi collect under one key.
			Integer key = sqlAcc.getLongValue(2);
			elementsToUpdate.add( key, targetElementKey);
		}
		return elementsToUpdate;
	}
}
