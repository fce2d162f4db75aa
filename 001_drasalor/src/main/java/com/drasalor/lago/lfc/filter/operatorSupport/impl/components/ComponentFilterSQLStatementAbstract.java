/*
 * Shared base for the per-mode component statement generators. It defines descriptors for kom and
 * the tables reached from it, each with its join condition and, as the last argument, the table
 * that condition refers to. Subclasses choose the main table and implement the accessors to
 * declare which tables they support.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

public abstract class ComponentFilterSQLStatementAbstract extends AbstractFilterSQLStatement  {
	
	static final TableInfo kom = new TableInfo(null, 
			"kom", 
			null, false, null);

	static final TableInfo kav = new TableInfo(null,
			"kav",
			"kav.kavkeyi = kom.komkavkeyi",
			false,
			"kom");
	
	/**
	 * kvt has no direct link to kom; its condition goes through kav.komkvtkeyi, so a query using
	 * kvt also needs kav.
	 */
	static final TableInfo kvt = new TableInfo(null,
			"kvt",
			"kvt.kvtkeyi = kav.kavkvtkeyi",
			false,
			"kav");
	
	
	static final TableInfo kyp = new TableInfo(null,
			"kyp",
			"kyp.kypkeyi = kom.komkypkeyi",
			false,
			"kom");
	
	
	static final TableInfo rak = new TableInfo(null,
			"rak",
			"rak.rakkeyi = kom.komrakkeyi",
			false,
			"kom");
	
	/**
	 * A pro row matches when its variant key equals the component's, or for any variant when
	 * kom.komkavkeyi is 0.
	 */
	static final TableInfo pro = new TableInfo(null,
			"pro",
			"pro.prokeyi = kom.komprokeyi AND (pro.prokavkeyi = kom.komkavkeyi"
					+ " OR kom.komkavkeyi = 0)",
			false,
			"kom");
	
	static final String fail = "Table not supported ";
			
			

    
    /**
     * Konstruktor 
     * 
     * @param isOracle Information ob Datenbanktyp Oracle zutrifft
     * @param mainTable die Haupttabelle der Abfrage
     * @param upperFunc die Datenbank Upper-Funktion (vom Dialekt abhängig)
     */
    ComponentFilterSQLStatementAbstract(boolean isOracle, TableInfo mainTable, String upperFunc) {
        super(isOracle, mainTable, upperFunc);
    }  
    
    /**
     * Leaves out ORDER BY because the text becomes a subquery and the outer query does the
     * sorting.
     */
    public final String getSql_forInnerClause() throws ComoException {
   		StringBuilder buf = new StringBuilder();
        writeSqlWithoutOrderByClause(buf);
        return buf.toString();      
    }

	@Override
	protected abstract TableInfo[] getTableInfo();
	

	protected abstract TableInfo getKav() throws ComoException;


	protected abstract TableInfo getKvt();


	protected abstract TableInfo getRak();


	protected abstract TableInfo getKyp();


	protected abstract TableInfo getPro();


	protected abstract TableInfo getKom() throws ComoException;
	
	
	/**
	 * Defaults to true; only the COMPONENT generator overrides it to false.
	 */
	public boolean hasContext() {
		return true;
	}
	
	
}
