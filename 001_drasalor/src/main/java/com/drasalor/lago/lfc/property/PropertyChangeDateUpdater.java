package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stamps the change date columns afldlad and artdlad with the database's current date and returns
 * how many rows were hit.
 */
public class PropertyChangeDateUpdater
{
    /**
     * %FTYKEYS% and %ATYKEYS% are replaced textually by in-clauses before compiling, and :1 is
     * bound to the time of change. Only afl rows of articles whose article type is listed are hit.
     */
    @JUnitSQL (
	params = {
		   ":1d=DEFAULT", 
		   "%FTYKEYS%=(1,2,3,4)",
		   "%ATYKEYS%=(1,2,3,4)",
    	})
    private static String UPDATE_AFL_OF_FAZ =
	"UPDATE afl SET afldlad = :1 " +
	"WHERE aflftykeyi IN %FTYKEYS% " +
	"AND ( aflartkeyi, aflkavkeyi ) IN ( " +
		"SELECT artkeyi, artkavkeyi FROM art " +
		"WHERE artatykeyi IN %ATYKEYS% )";


    @JUnitSQL (
	params = {
		   ":1d=DEFAULT", 
		   ":2i=12",
    	})
    private static String UPDATE_AFL_OF_FTY =
	"UPDATE afl SET afldlad = :1 " +
	"WHERE aflftykeyi = :2";

    @JUnitSQL (
	params = {
		   ":1d=DEFAULT", 
		   "%FTYKEYS%=(1,2,3,4)",
    	})
    private static String UPDATE_AFL_OF_FTYS =
	"UPDATE afl SET afldlad = :1 " +
	"WHERE aflftykeyi IN %FTYKEYS%";


    @JUnitSQL (
	params = {
		   ":1d=DEFAULT", 
		   "%ATYKEYS%=(1,2,3,4)",
    	})
    private static String UPDATE_ART_OF_ATY =
	"UPDATE art SET artdlad = :1 " +
	"WHERE artatykeyi IN %ATYKEYS%";


    
    private final SQLAccess sqlAcc;

    public PropertyChangeDateUpdater(SQLAccess sqlAcc)
    {
	this.sqlAcc = sqlAcc;
	
    }
    
    
    
    /**
     * Returns the given article types plus all their descendants in ktyKey's hierarchy. The result
     * is a set, so overlapping subtrees collapse, and an empty atyToTouch gives an empty set.
     */
    public static Set<AtyKeyObj> getAllChildrenArticleTypes(KtyKeyObj ktyKey, IMasterDataAccessor masterDataAcc, List<AtyKeyObj> atyToTouch) throws ComoException
    {
	// get children article types.
	ArticleTypeHierarchyAccessor atyAcc = masterDataAcc.getArticleTypes(ktyKey);
	Set<AtyKeyObj> result = new HashSet<>(atyToTouch);
	

	for (AtyKeyObj atyKey : atyToTouch)
	{
	    List<ArticleType> aty = atyAcc.getArticleTypeAllChildren(atyKey);

	    for (ArticleType child : aty)
	    {
		result.add( child.getArticleTypeDataKey());
	    }
	}
	return result;
    }

    /**
     * touch all afl data between the given atykey and the ftykey. If the number of 
     * afls to modify is the same as the number of afl for the ftykey, use 
     * {@link #touch(List)}. If touchChildren is set to true it will also touch
     * the children of the given article types.
     * @param ktyKey
     * @param masterDataAcc
     * @param fazKeyList
     * @param touchChildren
     * @return number of touched afls.
     * @throws ComoException
     */
    public int touch(KtyKeyObj ktyKey, IMasterDataAccessor masterDataAcc, List<FazAtyFtyKeyObj> fazKeyList, boolean touchChildren) throws ComoException
    {
	// Duplicate faz entries collapse to one key per article type and per property type.
	List<AtyKeyObj> atyKeys = 
	    fazKeyList.stream()
		      .map(faz -> new AtyKeyObj(faz.getFazatykeyi()))
		      .distinct()
		      .toList();
	
	List<FtyKeyObj> ftyKeys = 
	    fazKeyList.stream()
		      .map(faz -> new FtyKeyObj(faz.getFazftykeyi()))
		      .distinct()
		      .toList();

	Set<AtyKeyObj> atyChildrenAndParents = new HashSet<>();
	atyChildrenAndParents.addAll(atyKeys);
	
	if(touchChildren)
	{
	    atyChildrenAndParents.addAll( getAllChildrenArticleTypes( ktyKey, masterDataAcc, atyKeys));
	}
	
	// verify if the number of afl to touch are not more than the ones from all ftys
	int sumAflAty = DataSetUtils.count(AtyData.class)
		     .bind(atyChildrenAndParents.stream().toList())
		     .bind(FazData.class)
		     .bind(ftyKeys)
		     .execute(sqlAcc);
	
	
	int sumAflFty = DataSetUtils.count(AtyData.class)
		     .bind(AtyData.class)
		     .bind(FazData.class)
		     .bind(ftyKeys)
		     .execute(sqlAcc);

	// Equal counts mean the article type filter excludes nothing, so the simpler update by
	// property type alone is used.
	if(sumAflAty == sumAflFty)
	{
	    return touch ( ftyKeys);
	}
	else
	{
	    return touch ( atyChildrenAndParents.stream().toList() ,ftyKeys);
	}
    }
    
    private Collection<? extends AtyKeyObj> getAllParentArticleTypes(KtyKeyObj ktyKey, IMasterDataAccessor masterDataAcc, List<AtyKeyObj> atyKeys) throws ComoException
    {
	Set<AtyKeyObj> allParents = new HashSet<>();
	
	for( AtyKeyObj aty : atyKeys )
	{
	    AtyKeyObj currAty = aty;
	    
	    // The cap of 1000 steps ends the walk even if the parent chain loops; a non-positive
	    // parent key marks the top.
	    for( int i=0; i < 1000 ; i++)
	    {
		AtyKeyObj parentKey = new AtyKeyObj(masterDataAcc.getArticleTypes(ktyKey).getArticleType(currAty).getArticleTypeData().getAtyatykeyi());
		
		if(parentKey == null || parentKey.getAtykeyi() <= 0)
		    break;
		
		allParents.add(parentKey);
		currAty = parentKey;
	    }
	}
	
	
	return allParents;
    }

    /**
     * Touches the afls which belong to ftykey.
     * @param ftyKey
     * @throws ComoException
     */
    public int touch(FtyKeyObj ftyKey) throws ComoException
    {
	// The timestamp comes from the database, so all rows of one call share one value.
	Date timeOfChange = this.sqlAcc.getCurrentDate();
	this.sqlAcc.compile(UPDATE_AFL_OF_FTY);
	this.sqlAcc.bind(0, timeOfChange);
	this.sqlAcc.bind(1, ftyKey.getFtykeyi());
	this.sqlAcc.execute();
	
	return this.sqlAcc.getCount();
    }
    
    
    /**
     * Touches the afls which belong to the ftykeys.
     * @param ftyKeys
     * @throws ComoException
     */
    public int touch(List<FtyKeyObj> ftyKeys) throws ComoException
    {
	int count = 0;
	
	Date timeOfChange = this.sqlAcc.getCurrentDate();

	// The keys may be split over several in-clauses; each runs as its own update and the counts
	// are summed.
	for (String inFtyClause : SqlTools.getInClauses(ftyKeys, new SqlTools.DataSetKeyDescriptor(FtyKeyObj.class)))
	{
	    String sqlCmd = UPDATE_AFL_OF_FTYS;
	    sqlCmd = sqlCmd.replace("%FTYKEYS%", inFtyClause);

	    this.sqlAcc.compile(sqlCmd);
	    
	    this.sqlAcc.bind(0, timeOfChange);
	    this.sqlAcc.execute();
	    count += this.sqlAcc.getCount();
	}
	
	return count;
    }

    /**
     * Updates the afl through the resp. faz
     * @param atyKeys
     * @param ftyKeys
     * @return number of touched afls
     * @throws ComoException
     */
    public int touch(List<AtyKeyObj> atyKeys, List<FtyKeyObj> ftyKeys) throws ComoException
    {
	int count = 0;
	
	Date timeOfChange = this.sqlAcc.getCurrentDate();

	for (String inFtyClause : SqlTools.getInClauses(ftyKeys, new SqlTools.DataSetKeyDescriptor(FtyKeyObj.class)))
	{
	    // Article type keys are split at 100 per clause. Every property type chunk is paired with
	    // every article type chunk, so 2 and 3 chunks give 6 statements.
	    for (String inAtyClause : SqlTools.getInClauses(atyKeys, new SqlTools.DataSetKeyDescriptor(AtyKeyObj.class), 100))
	    {
		String sqlCmd = UPDATE_AFL_OF_FAZ;
		sqlCmd = sqlCmd.replace("%FTYKEYS%", inFtyClause);
		sqlCmd = sqlCmd.replace("%ATYKEYS%", inAtyClause);

		this.sqlAcc.compile(sqlCmd);
		
		this.sqlAcc.bind(0, timeOfChange);
		this.sqlAcc.execute();
		count += this.sqlAcc.getCount();
	    }
	}
	
	return count;
    }

    /**
     * touches all articles in the article type list with children.
     * @param ktyKey
     * @param masterDataAcc
     * @param atyKeys
     * @return number of touched articles
     * @throws ComoException
     */
    public int touchArticles(KtyKeyObj ktyKey, IMasterDataAccessor masterDataAcc, List<AtyKeyObj> atyKeys) throws ComoException
    {
	int count = 0;
	
	Date timeOfChange = this.sqlAcc.getCurrentDate();

	// The given article types are included along with their children.
	Set<AtyKeyObj> atys = getAllChildrenArticleTypes(ktyKey, masterDataAcc, atyKeys);

	for (String sqlTouchChildren : SqlTools.getInClauses(atys, new SqlTools.DataSetKeyDescriptor(AtyKeyObj.class)))
	{
	    this.sqlAcc.compile(UPDATE_ART_OF_ATY.replace("%ATYKEYS%", sqlTouchChildren));
	    this.sqlAcc.bind(0, timeOfChange);
	    this.sqlAcc.execute();
	    count += this.sqlAcc.getCount();
	}
	
	return count;
    }
}
