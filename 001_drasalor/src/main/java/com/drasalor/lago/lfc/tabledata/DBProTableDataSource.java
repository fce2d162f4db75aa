/*
 * Implements IProTableDataSource by reading rows through one SQLAccess and resolving field
 * definitions through a master data accessor. Each query method compiles a statement, binds key
 * values, fetches every row into a new data object and ends the select in a finally block. These
 * methods return empty arrays when no row matches. Field-definition methods go through type
 * accessors that are cached lazily for the current kty key. setKtyKey clears those caches when the
 * key value changes. Single records are read through the IDataSetLoader.
 */
package com.drasalor.lago.lfc.tabledata;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.blob.IxTabGenHelper;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PvgData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class DBProTableDataSource implements IProTableDataSource {
    
    
    /**
     * Shared by all query methods; each one ends its select before returning or throwing.
     */
    private SQLAccess sqlAcc;
    /**
     * Source of the type accessors cached below; every lookup passes ktyKeyObj.
     */
    private IMasterDataAccessor masterDataCache;
    /**
     * Scopes the cached accessors; setKtyKey changes its value in place and never replaces the
     * object.
     */
    private KtyKeyObj ktyKeyObj; 
    private IxTabGenHelper tabGenHelper;
    /**
     * The four type fields are lazy caches for the current kty key; null means not yet loaded or
     * cleared by setKtyKey.
     */
    private CatalogType catalogType;
    private ArticleTypeHierarchyAccessor articleTypeAccessor;
    private ElementTypeHierarchyAccessor elementTypeAccessor;
    private PropertyTypeAccessor propertyAccessor;
    /**
     * Texts for getText, loaded once at construction for the default locale of that moment.
     */
    private ResourceBundle tableGenRes;
    /**
     * Loads single records for the get...Data methods by key.
     */
    private IDataSetLoader loader;
	
    /**
     * Builds a DataSetLoader and a master data accessor on the same SQLAccess, then delegates.
     */
    public DBProTableDataSource(SQLAccess sqlAcc)  throws ComoException {
    	this(sqlAcc, new DataSetLoader(sqlAcc), LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));
	}
	
	public DBProTableDataSource(SQLAccess sqlAcc, IDataSetLoader loader, IMasterDataAccessor masterDataAccessor)  throws ComoException {
		// A null sqlAcc is rejected with IllegalArgumentException before any field is set.
		if(sqlAcc==null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
	
		this.sqlAcc = sqlAcc;
		masterDataCache = masterDataAccessor;
		ktyKeyObj = new KtyKeyObj();
		tabGenHelper = null;
		catalogType = null;
		articleTypeAccessor = null;
		elementTypeAccessor = null;
		propertyAccessor = null;
		// getBundle throws MissingResourceException when no TableGenRes bundle exists; later
		// changes to the default locale do not affect getText.
		tableGenRes = ResourceBundle.getBundle(
                "com.drasalor.lago.lfc.tabledata.TableGenRes",
                Locale.getDefault());
		BlobFactory blobFactory = BlobFactory.getInstance();

		tabGenHelper = blobFactory.createTabGenHelper();
		this.loader = loader;
	}

	
    /**
     * Each lazy getter asks the master data accessor once per kty key and reuses the answer; if
     * the accessor returns null, the next call asks again.
     */
    private CatalogType getCatalogType() throws ComoException {
        if (catalogType == null) {
            catalogType  = masterDataCache.getCatalogType(ktyKeyObj);
        }
        return catalogType;
    }
    
    private ArticleTypeHierarchyAccessor getArticleTypes() throws ComoException {
        if (articleTypeAccessor == null) {
            articleTypeAccessor = masterDataCache.getArticleTypes(ktyKeyObj);
        }
        return articleTypeAccessor;
    }
    
    private ElementTypeHierarchyAccessor getElementTypes() throws ComoException {
        if (elementTypeAccessor == null) {
            elementTypeAccessor = masterDataCache.getElementTypes(ktyKeyObj);
        }
        return elementTypeAccessor;
    }
    
    private PropertyTypeAccessor getPropertyTypes() throws ComoException {
        if (propertyAccessor == null) {
            propertyAccessor = masterDataCache.getPropertyTypes(ktyKeyObj);
        }
        return propertyAccessor;
    }
    
	
	/**
	 * Rejects a null key and a key value of 0 alike. Caches are cleared only when the numeric
	 * value differs, so an equal key keeps them even if it is a different object; e.g. current 5
	 * and new 5 keeps all four, new 7 clears them.
	 */
	public void setKtyKey(KtyKeyObj ktyKey) {
		if(ktyKey==null || ktyKey.getKtykeyi()==0) {
			throw new IllegalArgumentException("ktyKey must not be null");
		}
		
		if(this.ktyKeyObj.getKtykeyi()!=ktyKey.getKtykeyi()) {
			// Copies the value into the held object instead of storing the caller's key, so later
			// changes to the caller's object do not affect this source.
			this.ktyKeyObj.setKtykeyi(ktyKey.getKtykeyi());
			catalogType = null;
			articleTypeAccessor = null;
			elementTypeAccessor = null;
			propertyAccessor = null;
		}
	}
	
	
    /**
     * Returns all afl rows for the article key; bindAll takes the values for both :1 and :2 from
     * the key.
     */
    public AflData[] getArtAttributes(ArtKeyObj artKey) throws ComoException {
        List<AflData> aflList = new ArrayList<AflData>();
        AflData aflData = new AflData();
        try {
            sqlAcc.compile(DataHandler.parseSQL(aflData, "SELECT /*+ INDEX(afl pk_afl) */ %A FROM %T WHERE aflartkeyi = :1 AND aflkavkeyi = :2",
                    null, null, false, -1));
            DataHandler.bindAll(artKey, sqlAcc, false, -1);
            sqlAcc.execute();
            while (DataHandler.fetchRow(aflData, sqlAcc, null)) {
                aflList.add(aflData);
                // A fresh AflData after each add keeps every list entry its own object instead of
                // one instance refilled by the next fetchRow.
                aflData = new AflData();
            }
        }
        finally {
        	// Runs after success and after any exception, so the select is not left open.
        	sqlAcc.endSelect();
        }
        return aflList.toArray(new AflData[aflList.size()]);
    }

	
    /**
     * Reads the article type's field at 13 + fldIdx, e.g. fldIdx 2 reads field 15; null when the
     * type is not found for the current kty key.
     */
    public IField getArtFieldDef(AtyKeyObj atyKey, int fldIdx) throws ComoException {
        IField userField = null;
        ArticleTypeHierarchyAccessor myArticleTypeAccessor = this.getArticleTypes();
        ArticleType articleType = myArticleTypeAccessor.getArticleType(atyKey);
        if (articleType != null) {
            userField = articleType.getField(13 + fldIdx);
        }
        return userField;
    }
	
	
    /**
     * Same compile, bind, fetch and finally pattern as getArtAttributes, for prs rows.
     */
    public PrsData[] getArtPrices(ArtKeyObj artKey) throws ComoException {
        List<PrsData> prsList = new ArrayList<PrsData>();
        PrsData prsData = new PrsData();
        try {
            sqlAcc.compile(DataHandler.parseSQL(prsData, "SELECT /*+ INDEX(prs pk_prs) */ %A FROM %T WHERE prsartkeyi = :1 AND prskavkeyi = :2",
                    null, null, false, -1));
            DataHandler.bindAll(artKey, sqlAcc, false, -1);
            sqlAcc.execute();
            while (DataHandler.fetchRow(prsData, sqlAcc, null)) {
                prsList.add(prsData);
                prsData = new PrsData();
            }
        }
        finally {
        	sqlAcc.endSelect();
        }
        return prsList.toArray(new PrsData[prsList.size()]);
    }

    
    /**
     * Returns null, not an empty array, when the article type is unknown, unlike the query
     * methods.
     */
    public FtyKeyObj[] getAssignedAttributes(AtyKeyObj atyKey) throws ComoException {
        ArticleTypeHierarchyAccessor myArticleTypeAccessor = this.getArticleTypes();
        ArticleType articleType = myArticleTypeAccessor.getArticleType(atyKey);
        if (articleType != null) {
            return articleType.getPropertyTypeKeys();
        }
        return null;
    }

	
    /**
     * Reads element field 27 + fldIdx, so fldIdx 0 reads field 27; null for an unknown element
     * type.
     */
    public IField getEleFieldDef(EtyKeyObj etyKey, int fldIdx) throws ComoException {
        IField userField = null;
        ElementTypeHierarchyAccessor myElementTypeAccessor = this.getElementTypes();
        ElementType elementType = myElementTypeAccessor.getElementType(etyKey);
        if (elementType != null) {
            userField = elementType.getField(27 + fldIdx);
        }
        return userField;
    }
    
    
    /**
     * Always reads field 3 of the property type; null if the type is unknown.
     */
    public IField getFtyFieldDef(FtyKeyObj ftyKey) throws ComoException {
        IField userField = null;
        PropertyTypeAccessor myPropertyAccessor = this.getPropertyTypes();
        PropertyType propertyType = myPropertyAccessor.getPropertyType(ftyKey);
        if (propertyType != null) {
            userField = propertyType.getField(3);
        }
        return userField;
    }

    
    /**
     * Returns ppzprokeyi of the ppz rows whose ppzsubkeyi is the given key, the opposite direction
     * of getProGroup. EXISTS drops links whose pro row is absent; with no ORDER BY, the order of
     * the result is left to the database.
     */
    public ProKeyObj[] getGroups(ProKeyObj proKey) throws ComoException {
        List<ProKeyObj> proList = new ArrayList<ProKeyObj>();
        ProKeyObj proKeyObj = new ProKeyObj();
        try {
            this.sqlAcc.compile("SELECT /*+ INDEX(ppz ppzsubkeyi_FK) */ ppzprokeyi, ppzkavkeyi FROM ppz WHERE ppzsubkeyi = :1 AND ppzkavkeyi = :2 AND " +
            		"EXISTS ( SELECT 1 FROM pro WHERE prokeyi = ppz.ppzprokeyi AND prokavkeyi = ppz.ppzkavkeyi )");
            DataHandler.bindAll(proKey, this.sqlAcc, false, -1);
            this.sqlAcc.execute();
            while (DataHandler.fetchRow(proKeyObj, this.sqlAcc, null)) {
                proList.add(proKeyObj);
                proKeyObj = new ProKeyObj();
            }
        }
        finally {
        	this.sqlAcc.endSelect();
        }
        return proList.toArray(new ProKeyObj[proList.size()]);
    }

	
    public KavData getKavData(KavKeyObj kavKey) throws ComoException {
    	// A loader result of another type fails the cast with ClassCastException; the other
    	// get...Data methods behave the same.
    	return (KavData)loader.load(kavKey);
    }

    
    /**
     * Calls setKtyKey first, so a null or zero key throws IllegalArgumentException, and a new key
     * clears every cached accessor for later calls too. The field comes from the catalog variant
     * fields at 9 + fldIdx, e.g. fldIdx 1 reads field 10.
     */
    public IField getKavFieldDef(KtyKeyObj ktyKey, int fldIdx) throws ComoException {
        IField userField = null;
        this.setKtyKey(ktyKey);
        CatalogType myCatalogType = this.getCatalogType();
        if (myCatalogType != null) {
        	IFields fields = myCatalogType.getCatalogVariantFields();
            userField = fields.getField(9 + fldIdx);
        }
        return userField;
    }
	
    
    /**
     * Returns aez rows for the pro key in aeznums order, keeping only those whose art row exists
     * with artdels = 0.
     */
    public AezData[] getProArtAssign(ProKeyObj proKey) throws ComoException {
        List<AezData> aezList = new ArrayList<AezData>();
        AezData aezData = new AezData();
        try {
            this.sqlAcc.compile(DataHandler.parseSQL(aezData, 
                "SELECT /*+ INDEX(aez pk_aez) */ %A FROM %T " +
            	"WHERE aezprokeyi = :1 AND aezkavkeyi = :2 AND " +
            	"EXISTS ( SELECT 1 FROM art WHERE artkeyi = aez.aezartkeyi " +
            		"AND artkavkeyi = aez.aezkavkeyi AND artdels = 0 ) ORDER BY aeznums",
                null, null, false, -1));
            DataHandler.bindAll(proKey, this.sqlAcc, false, -1);
            this.sqlAcc.execute();
            while (DataHandler.fetchRow(aezData, this.sqlAcc, null)) {
                aezList.add(aezData);
                aezData = new AezData();
            }
        }
        finally {
        	this.sqlAcc.endSelect();
        }
        return aezList.toArray(new AezData[aezList.size()]);
    }
    

    /**
     * Same filter and order as getProArtAssign, but returns the joined art rows; the Ordered hint
     * makes the optimizer join in FROM order, aez first.
     */
    public ArtData[] getProArticles(ProKeyObj proKey) throws ComoException {
        List<ArtData> artList = new ArrayList<ArtData>();
        ArtData artData = new ArtData();
        try {
            sqlAcc.compile(DataHandler.parseSQL(artData,
                    "SELECT /*+ Ordered INDEX(aez pk_aez) INDEX(art pk_art) */ %A FROM aez, %T WHERE aezprokeyi = :1 " +
                    	"AND aezkavkeyi = :2 AND artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi " +
                    	"AND artdels = 0 ORDER BY aeznums",
                    null, null, false, -1));
            DataHandler.bindAll(proKey, sqlAcc, false, -1);
            sqlAcc.execute();
            while (DataHandler.fetchRow(artData, sqlAcc, null)) {
                artList.add(artData);
                artData = new ArtData();
            }
        }
        finally {
        	sqlAcc.endSelect();
        }
        return artList.toArray(new ArtData[artList.size()]);
    }
    
    
    public ProData getProData(ProKeyObj proKey) throws ComoException {
    	return (ProData)loader.load(proKey);
    }

	
    public KatData getKatData(KatKeyObj katKey) throws ComoException {
    	return (KatData)loader.load(katKey);
    }

	
    /**
     * Returns ppzsubkeyi of the links whose ppzprokeyi is the given key, ordered by ppzeidi, and
     * drops links whose sub pro row does not exist.
     */
    public ProKeyObj[] getProGroup(ProKeyObj proKey) throws ComoException {
        List<ProKeyObj> proList = new ArrayList<ProKeyObj>();
        ProKeyObj proKeyObj = new ProKeyObj();
        try {
            sqlAcc.compile("SELECT /*+ INDEX(ppz pk_ppz) */ ppzsubkeyi, ppzkavkeyi FROM ppz " +
            		"WHERE ppzprokeyi = :1 AND ppzkavkeyi = :2 AND " +
            		"EXISTS ( SELECT 1 FROM pro WHERE prokeyi = ppz.ppzsubkeyi AND prokavkeyi = ppz.ppzkavkeyi ) " +
            		"ORDER BY ppzeidi");
            DataHandler.bindAll(proKey, sqlAcc, false, -1);
            sqlAcc.execute();
            while (DataHandler.fetchRow(proKeyObj, sqlAcc, null)) {
                proList.add(proKeyObj);
                proKeyObj = new ProKeyObj();
            }
        }
        finally {
        	sqlAcc.endSelect();
        }
        return proList.toArray(new ProKeyObj[proList.size()]);
    }

	
    /**
     * Reads price field 5 + fldIdx, so fldIdx 0 reads price field 5; null for an unknown article
     * type.
     */
    public IField getPrsFieldDef(AtyKeyObj atyKey, int fldIdx) throws ComoException {
        IField userField = null;
        ArticleTypeHierarchyAccessor myArticleTypeAccessor = this.getArticleTypes();
        ArticleType articleType = myArticleTypeAccessor.getArticleType(atyKey);
        if (articleType != null) {
            userField = articleType.getPriceField(5 + fldIdx);
        }
        return userField;
    }
	
    
    public PvgData[] getPvgArr(VgbKeyObj vgbKey, KvtKeyObj kvtKey) throws ComoException {
        List<PvgData> pvgList = new ArrayList<PvgData>();
        PvgData pvgData = new PvgData();
        try {
            sqlAcc.compile(DataHandler.parseSQL(pvgData, "SELECT /*+ INDEX(pvg pk_pvg) */ %A FROM %T WHERE pvgvgbkeyi = :1 AND pvgkvtkeyi = :2",
                    null, null, false, -1));
            // The two keys come from different objects, so each is bound on its own; positions 0
            // and 1 fill :1 and :2.
            sqlAcc.bind(0, vgbKey.getVgbkeyi());
            sqlAcc.bind(1, kvtKey.getKvtkeyi());
            sqlAcc.execute();
            while (DataHandler.fetchRow(pvgData, sqlAcc, null)) {
                pvgList.add(pvgData);
                pvgData = new PvgData();
            }
        }
        finally {
        	sqlAcc.endSelect();
        }
        return pvgList.toArray(new PvgData[pvgList.size()]);
    }
    

    /**
     * Created once in the constructor and returned as is.
     */
    public IxTabGenHelper getTabGenHelper() {
    	return tabGenHelper;
    }
    
    
    public String getText(TableGenTextEnum textEnum) {
    	// The lookup key is String.valueOf(textEnum), so a null enum looks up "null"; a missing
    	// key throws MissingResourceException.
    	return tableGenRes.getString(String.valueOf(textEnum));
    }
    
    
    public VgbData getVgbData(VgbKeyObj vgbKey) throws ComoException {
    	return (VgbData)loader.load(vgbKey);
    }

}
