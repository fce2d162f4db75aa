/*
 * Looks up variant equivalence data for documents in the dve table, using vdz to tie variants to a
 * printer key, and returns it as per-document lists or as single variant keys. All methods share
 * the one SQLAccess handed to the constructor. Each compiles its statement, binds or inlines its
 * parameters, executes it and then pulls rows with fetch. The shared equivalence-group query is
 * built once in executeEquiGroupStatment, and both resolveDocumentVariants and
 * getEquivalentVariantsForLevel1 read its result set.
 */
package com.drasalor.lago.lfc.compression.dve;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrKeyObj;

import java.util.ArrayList;
import java.util.List;

public class EquivalenceListProvider {

	/**
	 * Every query runs on this one object, so the rows of one statement must be read before
	 * another method compiles the next statement.
	 */
	private final SQLAccess sqlAcc;

	public EquivalenceListProvider(SQLAccess sqlAcc)
	{
		SafeGuard.notNull(sqlAcc, "SQL-access object must not be null" );
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Builds and executes the equivalence-group query for all given documents and one printer,
	 * leaving the result open for the caller's fetch loop. Each document adds the pair (printer
	 * key, document key) to both IN clauses. The two creators differ only in their column prefix,
	 * because the second subquery joins vdz twice and needs the v1 alias.
	 */
	private  void executeEquiGroupStatment(List<Integer> dokkeyis, KdrKeyObj projectPrinter) throws ComoException
	{
		InClauseCreator creator1 = new InClauseCreator("(vdzkdrkeyi, dvedokkeyi)");
		InClauseCreator creator2 = new InClauseCreator("(v1.vdzkdrkeyi, dvedokkeyi)");
		
		for(Integer key: dokkeyis)
		{
			creator1.addkey(projectPrinter.getKdrkeyi(), key);
			creator2.addkey(projectPrinter.getKdrkeyi(), key);
		}
		
		String inClause1 = creator1.getClause();
		String inClause2 = creator2.getClause();
		
		// The first branch yields level-1 rows whose variant heads its own group and is assigned
		// to the printer in vdz. The second yields, for each head and document, the smallest
		// equivalent that belongs to the printer while the head is assigned to a different
		// printer. A row is kept only if its equivalent also appears as a level-2 equivalent in
		// the same document. Each row is (head, equivalent, document), sorted by document and then
		// equivalent.
		String command = "SELECT kavkeyi, kvekeyi, dokkeyi" + 
				" FROM (  SELECT dvekavkeyi kavkeyi, dvekvekeyi kvekeyi, dvedokkeyi dokkeyi" +
				  " FROM vdz, dve d1 " + 
				  " WHERE %INCLAUSE1%" + 
				  " AND dvekavkeyi = vdzkavkeyi " + 
				  " AND dvelvls = 1 AND dvekavkeyi = dvekvekeyi " +
				  
				  " UNION " +
				 " SELECT dvekavkeyi kavkeyi, min( dvekvekeyi ) kvekeyi, dvedokkeyi dokkeyi" + 
				  " FROM vdz v1, dve d1, vdz v2 " + 
				  " WHERE %INCLAUSE2%" +
				  " AND dvekvekeyi = v1.vdzkavkeyi AND dvelvls = 1 " + 
				  " AND v2.vdzkavkeyi = dvekavkeyi AND v2.vdzkdrkeyi <> v1.vdzkdrkeyi group by dvekavkeyi, dvedokkeyi ) tmp1, dve " + 
				" WHERE dve.dvedokkeyi = dokkeyi " + 
				" AND dvekvekeyi = kvekeyi " +
				" AND dvelvls = 2 order by dokkeyi, kvekeyi";
		
		// The placeholders are replaced as text rather than bound, because the number of key pairs
		// varies per call.
		command = StringTools.searchAndReplace(command, "%INCLAUSE1%", inClause1);
		command = StringTools.searchAndReplace(command, "%INCLAUSE2%", inClause2);
			
		sqlAcc.compile(command);
		
		sqlAcc.execute();
	}
	
	/**
	 * Liefert je Dokument die Varianten-Schl\u00fcssel der \u00c4quivalenzgruppen (Ebene 2).
	 * @param dokkeyis Liste der gesuchten Dokumente
	 * @param projectPrinter Druckkennzeichen des Produktdruckers
	 * @return Dokument-Schl\u00fcssel auf Varianten-Schl\u00fcssel
	 * @throws ComoException
	 */
	public ListMap<Integer, Integer> resolveDocumentVariants(List<Integer> dokkeyis,  
	 KdrKeyObj projectPrinter) throws ComoException
	{
        ListMap<Integer, Integer> result = new ListMap<Integer, Integer>();
       
        executeEquiGroupStatment(dokkeyis, projectPrinter);
        
		while (sqlAcc.fetch())
		{
			// Column 1 is the equivalent key and column 2 the document key, so each document
			// collects its equivalents in query order, for example document 7 maps to [12, 15].
			int dvekvekeyi = this.sqlAcc.getLongValue(1);
            int currDokkeyi = this.sqlAcc.getLongValue(2);
            result.add(currDokkeyi, dvekvekeyi);
		}
		
		return result;
	}

	/**
	 * Runs the group query for one document and scans rows until one has the base variant's key as
	 * its equivalent. It then collects that row and the rows directly after it that share its head
	 * key. The result is an empty array when no row matches the base variant.
	 */
	public KavKeyObj[] getEquivalentVariantsForLevel1(int dokkeyi, KavKeyObj baseVariant, KdrKeyObj catalogPrinter) throws ComoException
	{
		executeEquiGroupStatment(List.of(dokkeyi), catalogPrinter);
		
		// Head key of the matched row; rows that follow belong to the same group only while their
		// head equals this value.
		int oldKavKey = 0;
		
		List<KavKeyObj> listEquiKavKeys = new ArrayList<KavKeyObj>();
		boolean cancel = false;
		while (sqlAcc.fetch())
		{
			int dvekavkeyi = this.sqlAcc.getLongValue(0);
			int dvekvekeyi = this.sqlAcc.getLongValue(1);

			if (dvekvekeyi == baseVariant.getKavkeyi())
			{
				// 1. Eintrag, die Basisvariante steht hier immer an erster Stelle!
				listEquiKavKeys.add(new KavKeyObj(dvekvekeyi));
				
				oldKavKey = dvekavkeyi;
				
				while(sqlAcc.fetch())
				{
					dvekavkeyi = this.sqlAcc.getLongValue(0);
					dvekvekeyi = this.sqlAcc.getLongValue(1);
					
					// The first row with a different head ends the collection, and cancel also
					// ends the outer loop. If the result set runs out first, the outer fetch
					// returns false and the loop ends that way.
					if (dvekavkeyi != oldKavKey)
					{
						cancel = true;
						break;
					}
					
					listEquiKavKeys.add(new KavKeyObj(dvekvekeyi));
				}
				
				if (cancel)
					break;
			}
		}
		sqlAcc.endSelect();
		
		return listEquiKavKeys.toArray(new KavKeyObj[listEquiKavKeys.size()]);
	}
	
	/**
	 * Finds the head variant for which the given variant is an equivalent at the given level in
	 * one document. Only the first matching row is read.
	 */
	public KavKeyObj getHeadVariant(int dokkeyi, KavKeyObj equivalentVariant, int level) throws ComoException
	{
		String command = 
				 "SELECT dvekavkeyi FROM dve WHERE dvedokkeyi = :1 "
				+" AND dvelvls = :2 AND dvekvekeyi = :3 ";

		sqlAcc.compile(command);
		// Bind positions count from 0 while the placeholders count from 1, so position 0 fills :1.
		sqlAcc.bind(0, dokkeyi);
		sqlAcc.bind(1, level);
		sqlAcc.bind(2, equivalentVariant.getKavkeyi());
		
		sqlAcc.execute();

		int dvekavkeyi = 0;
		if (sqlAcc.fetch())
		{
			dvekavkeyi = this.sqlAcc.getLongValue(0);
		}

		sqlAcc.endSelect();
		
		// A missing row leaves the key at 0, so both no row and a stored head of 0 give null.
		if (dvekavkeyi != 0)
			return new KavKeyObj(dvekavkeyi);
		else
			return null;
	}
	/**
	 * The reverse of getHeadVariant: it returns every equivalent listed under the given head at
	 * the given level, or an empty list when there are none.
	 */
	public List<KavKeyObj> getEquiVariant(int dokkeyi
			, KavKeyObj equivalentVariant, int level) throws ComoException
	{
		String command = "SELECT dvekvekeyi FROM dve "
					   + "WHERE dvedokkeyi = :1 and dvelvls = :2 "
					   + "and dvekavkeyi = :3";
		
		sqlAcc.compile(command);
		sqlAcc.bind(0, dokkeyi);
		sqlAcc.bind(1, level);
		sqlAcc.bind(2, equivalentVariant.getKavkeyi());
		
		sqlAcc.execute();
		
		int dvekvekeyi = 0;
		List<KavKeyObj> result = new ArrayList<KavKeyObj>();
		while (sqlAcc.fetch())
		{
			dvekvekeyi = this.sqlAcc.getLongValue(0);
			result.add(new KavKeyObj(dvekvekeyi));
		}
		
		sqlAcc.endSelect();
		
		return result;
	}
}
