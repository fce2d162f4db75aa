/*
 * Reads the NILS export rows from the database through one SQLAccess and turns each row into five
 * strings. The instance methods pass work to the static query method and supply the database's
 * current date, which the export uses for its timestamps.
 */
package com.drasalor.lago.lfc.export.kaufland;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KavData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NilsExportFilter {
	
	private SQLAccess sqlAcc;
	
	public NilsExportFilter(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}
	
	public String[][] doNilsExport(int ktykeyi) throws ComoException
	{
		return doNilsExport(sqlAcc, ktykeyi);
	}
	
	public Date getCurrentDatabaseDate() throws ComoException
	{
		return sqlAcc.getCurrentDate();
	}
	
	/**
	 * Runs one joined query over six tables and returns one String[] per fetched row, in order of
	 * release date, issue name, printer number, extent and format.
	 */
	public static String[][] doNilsExport(SQLAccess sqlAcc, int ktykeyi) throws ComoException
	{
		
		// optional restriction to one catalog type
	    String catalogType = "";
	    // For example, 5 adds " AND katktykeyi = 5"; 0 leaves the query unrestricted.
	    if (ktykeyi != 0) catalogType = " AND katktykeyi = " + ktykeyi;
	    
	    List<String[]> resultList = new ArrayList<String[]>(); // collects all exported lines
	    
	    String command = "SELECT katvfrd AS erscheintermin_katvfrd," 
	    		+ "   kvtbezc AS kdz_ausgabe_kvtbezc," 
	    		+ "   druknrc AS druckerei_druknrc, "
	    		+ KavData.getKavFieldName(9) + " AS umfang_kavvfnc,"
	    		+ "   pafbezc AS format_pafbezc "
	    		+ "FROM kav,"
	    		+ "   kat,"
	    		+ "   kvt,"
	    		+ "   dru,"
	    		+ "   kdr,"
	    		+ "   paf "
	    		+ "WHERE kavkatkeyi = katkeyi " 
	    		+ " AND kavkvtkeyi = kvtkeyi " 
	    		+ " AND kdrkatkeyi = katkeyi " 
	    		+ " AND kdrdrukeyi = drukeyi "
	    		+ " AND drupafkeyi = pafkeyi "
	    		
	    		+ catalogType
	    		+ " ORDER BY katvfrd, kvtbezc, druknrc, " + KavData.getKavFieldName(9) + ", pafbezc";
	    
	    sqlAcc.compile(command);
	    sqlAcc.execute();

	    //kat.katvfrd => date in dd.mm.yyyy format AS erscheintermin,

	    List<String> line = new ArrayList<String>(); // always save here the values of the current line
	    // Each fetch moves to the next row; the loop ends once fetch returns false.
	    while (sqlAcc.fetch())
	    {
	    	Date theDate = sqlAcc.getDateValue(0);
	    	// getDate is 1-based and is padded to two digits, for example 7 becomes "07".
	    	String theDay = (theDate.getDate() < 10) ? ("0" + theDate.getDate()) : ("" + theDate.getDate());
	    	// getMonth is 0-based, so 1 is added before padding; March, index 2, becomes "03".
	    	String theMonth = (theDate.getMonth() + 1 < 10) ? ("0" + (theDate.getMonth() + 1)) : ("" + (theDate.getMonth() + 1));
	    	// getYear counts from 1900, so 124 becomes 2024, giving for example "07.03.2024".
	    	String releaseDate = theDay + "." + theMonth + "." + (theDate.getYear() + 1900);
	    			
	    	String kdzRelease = sqlAcc.getStringValue(1);
	    	String printer = sqlAcc.getStringValue(2);
	    	String extend = sqlAcc.getStringValue(3);
	    	String format = sqlAcc.getStringValue(4);
	    			
	    	//build the line now	    	
	    	line.add(releaseDate);
	    	line.add(kdzRelease);
	    	line.add(printer);
	    	line.add(extend);
	    	line.add(format);
	    	// The list is copied into a new array before clear, so every row keeps its own values.
	    	resultList.add(line.toArray(new String[line.size()]));
	    	//reset the line object
	    	line.clear();
	    }
	    
	    return resultList.toArray(new String[line.size()][resultList.size()]);
	}

}
