/*
 * Holds one row of an article listing table. Its values are spread over seven datasets: ArtData,
 * KavData, LszData, LisData, LvzData, KvtData and StoData. Callers fill the row column by column
 * through setLongValue, setStringValue and setDateValue, which route each LisTableColumnEnum value
 * to one or two of these datasets, and getValue reads it back as text. A DefaultColumn instead
 * names a listing property type by numeric id. Its text comes from the types given to
 * addPropertyTypes and the values given to addPropertyTypeValue, so both must be filled before
 * such columns are read.
 */
package com.drasalor.lago.lfc.article.listings.model.data;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LprData;
import com.drasalor.lago.model.datasets.LptKeyObj;
import com.drasalor.lago.model.datasets.LszData;
import com.drasalor.lago.model.datasets.LszKeyObj;
import com.drasalor.lago.model.datasets.LvzData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.views.pim.article.listings.enums.LisTableColumnEnum;
import com.drasalor.webservices.common.lfc.structureddata.DefaultColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ArticleListing  {
    
    private ArtData artDataSet;
    private KavData kavDataSet;
    private LszData lszDataSet;
    private LisData lisDataSet;
    private LvzData lvzDataSet;
    private KvtData kvtDataSet;
    private StoData stoDataSet;
    private final Locale locale;
    /**
     * Property types keyed by their getKey value; addPropertyTypes refills this map as a whole,
     * and getValue consults it when it meets a DefaultColumn.
     */
    private final Map<Integer, ListingPropertyType> listingPropertyTypes;
    /**
     * Values per property type key, filled entry by entry through addPropertyTypeValue; a later
     * entry under an equal key replaces the earlier value while the LinkedHashMap keeps the first
     * insertion position.
     */
    private final Map<LptKeyObj, LprData> propertyTypeValuesMap;
    /**
     * Gives each of the four listing date columns in getValue the form year-month-day
     * hours:minutes:seconds.milliseconds, with no zone text.
     */
    private final SimpleDateFormat dateTimeFormatter;
    /**
     * Store and project variant type keys count as assigned only when above this value, so zero
     * and negative keys both mean unassigned.
     */
    private static final int NOT_ASSIGNED = 0;
    
    /**
     * Every dataset starts as a new object, so setters and getters never meet a null dataset; both
     * property maps start empty, so DefaultColumn values read as empty text until they are filled.
     */
    public ArticleListing(Locale locale){
        this.locale = locale;
        this.dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        this.artDataSet = new ArtData();
        this.kavDataSet = new KavData();
        this.lszDataSet = new LszData();
        this.lisDataSet = new LisData();
        this.lvzDataSet = new LvzData();
        this.kvtDataSet = new KvtData();
        this.stoDataSet = new StoData();
        this.propertyTypeValuesMap = new LinkedHashMap<>();
        this.listingPropertyTypes =   new HashMap<>();
    }
    
    /**
     * Copies only the article key, article variant key and article type key of other. Every other
     * value, including the property types and property values, starts as in a fresh listing with
     * other's locale.
     */
    public ArticleListing(ArticleListing other){
        this(other.locale);
        this.artDataSet.setArtkeyi(other.artDataSet.getArtkeyi());
        this.artDataSet.setArtkavkeyi(other.artDataSet.getArtkavkeyi());
        this.artDataSet.setArtatykeyi(other.artDataSet.getArtatykeyi());
    }


    //---------------------------------------
    // Returns
    //---------------------------------------
    
    public LisKeyObj getKey(){
        // Built from the listing dataset, whose key the LIS_LISTING_KEY column sets.
        return lisDataSet.createKeyObj();
    }
    
    public LszKeyObj getLszKey(){
        return lszDataSet.createKeyObj();
    }
    
    /**
     * Built from the variant key held on the article dataset; ART_ARTICLE_VARIANT_KEY sets it
     * together with the variant dataset's own key.
     */
    public KavKeyObj getKavKey(){
        return new KavKeyObj(artDataSet.getArtkavkeyi());
    }
    
    public AtyKeyObj getAtyKey(){
        return new AtyKeyObj(artDataSet.getArtatykeyi());
    }
    
    public LisData getLisData() {
        return lisDataSet;
    }
    
    public ArtKeyObj getArtKey(){
        return artDataSet.createKeyObj();
    }
    
    //---------------------------------------
    // Setters
    //---------------------------------------

    public void setLongValue(LisTableColumnEnum column, int value){
        // Key columns that link two datasets write the same value into both, so each pair of
        // datasets holds the same key; columns with no case here are ignored.
        switch(column){
            case LSZ_ARTICLE_KEY:
                artDataSet.setArtkeyi(value);
                lszDataSet.setLszartkeyi(value);
                break;
            case LSZ_PROJECT_VARIANT_TYPE_KEY:
                lszDataSet.setLszkvtkeyi(value);
                break;
            case ART_ARTICLE_VARIANT_KEY:
                artDataSet.setArtkavkeyi(value);
                kavDataSet.setKavkeyi(value);
                break;
            case ART_ARTICLE_TYPE_KEY:
                artDataSet.setArtatykeyi(value);
                break;
            case LIS_LISTING_KEY:
                lvzDataSet.setLvzliskeyi(value);
                lisDataSet.setLiskeyi(value);
                break;
            case LVZ_STORE_ASSIGNMENT_KEY:
                // Also sets the store dataset's key, which isAssignedToStore and getStoKey test,
                // so passing 0 leaves the row unassigned to a store.
                stoDataSet.setStokeyi(value);
                lvzDataSet.setLvzstokeyi(value);
                break;
            case LVZ_PROJECT_VARIANT_TYPE_ASSIGNMENT_KEY:
                // Also sets the project variant type dataset's key; a value of 0 makes
                // isAssigedToProjectVariantType return false.
                kvtDataSet.setKvtkeyi(value);
                lvzDataSet.setLvzkvtkeyi(value);
                break;
            default:
                break;
        }         
    }
    

    public void setStringValue(LisTableColumnEnum column, String v) {
        // Null and empty input both become an empty string, so after a set these columns read back
        // as empty text rather than null.
        String value = (StringUtils.isNotEmpty(v)) ? v : "";
    	switch(column) {
	        case ART_ARTICLE_NUMBER:
	            artDataSet.setArtanrc(value);
	            break;
	        case ART_ARTICLE_NAME:
	            artDataSet.setArtbezc(value);
	            break;
	        case KAV_VARIANT_NAME:
	            kavDataSet.setKavbezc(value);
	            break;
	        case LIS_LISTING_CHANGED_FROM:
	            lisDataSet.setLisnlbc(value);
	            break;
	        case LIS_LISTING_IMPORT_NAME:
	            lisDataSet.setLisinac(value);
	            break;
	        case KVT_PROJECT_VARIANT_TYPE_NAME:
	            kvtDataSet.setKvtbezc(value);
	            break;
	        case STO_STORE_NAME:
	            stoDataSet.setStobezc(value);
	            break;
	        default:
	            break;
	    }
    }
    
    public void setDateValue(LisTableColumnEnum column, Date d) {
        // A missing date becomes CMDate's default date, so the formatter in getValue receives a
        // date for each date column that has been set.
        Date date = (d != null) ? d : CMDate.getDefaultDate();
        switch(column){		            
            case LIS_LISTING_VALID_FROM:
            	lisDataSet.setLisvfrd(date);
                break;
            case LIS_LISTING_VALID_TO:
            	lisDataSet.setLisvtod(date);
                break;
            case LIS_LISTING_CHANGED_AT:
            	lisDataSet.setLisdlad(date);
                break;
            case LIS_LISTING_LAST_PUSH_UPDATE:
                lisDataSet.setLislspd(date);
                break;
            default:
                break;
        }
    }
    
    //---------------------------------------
    // Getters
    //---------------------------------------    
    
    public String getValue(IColumn c){
    	// Enum columns are read from the dataset the matching setter wrote. For the two assignment
    	// keys that is the link dataset rather than the store or project variant type dataset, but
    	// setLongValue writes both with the same value.
    	if (c instanceof LisTableColumnEnum) {
    		String value = "";
        	LisTableColumnEnum column = (LisTableColumnEnum)c;
	    	switch (column){
	            case LSZ_ARTICLE_KEY:
	            	value = String.valueOf(lszDataSet.getLszartkeyi());
	                break;
	            case LSZ_PROJECT_VARIANT_TYPE_KEY:
	            	value = String.valueOf(lszDataSet.getLszkvtkeyi());
	                break;
	            case ART_ARTICLE_VARIANT_KEY:
	                value = String.valueOf(artDataSet.getArtkavkeyi());
	                break;
	            case ART_ARTICLE_TYPE_KEY:
	                value = String.valueOf(artDataSet.getArtatykeyi());
	                break;
	            case LIS_LISTING_KEY:
	                value = String.valueOf(lisDataSet.getLiskeyi());
	                break;		
	            case LVZ_STORE_ASSIGNMENT_KEY:
	            	value = String.valueOf(lvzDataSet.getLvzstokeyi());
	                break;
	            case LVZ_PROJECT_VARIANT_TYPE_ASSIGNMENT_KEY:
	                value = String.valueOf(lvzDataSet.getLvzkvtkeyi());
	                break;
	            case ART_ARTICLE_NUMBER:
	            	value = artDataSet.getArtanrc();
	                break;
	            case ART_ARTICLE_NAME:
	                value = artDataSet.getArtbezc();
	                break;
	            case KAV_VARIANT_NAME:
	                value = kavDataSet.getKavbezc();
	                break;
	            case LIS_LISTING_CHANGED_FROM:
	                value = lisDataSet.getLisnlbc();
	                break;
	            case LIS_LISTING_IMPORT_NAME:
	                value = lisDataSet.getLisinac();
	                break;
	            case KVT_PROJECT_VARIANT_TYPE_NAME:
	                value = kvtDataSet.getKvtbezc();
	                break;
	            case STO_STORE_NAME:
	                value = stoDataSet.getStobezc();
	                break;
	            case LIS_LISTING_VALID_FROM:
	                value = dateTimeFormatter.format(lisDataSet.getLisvfrd());
	                break;
	            case LIS_LISTING_VALID_TO:
	                value = dateTimeFormatter.format(lisDataSet.getLisvtod());
	                break;
	            case LIS_LISTING_CHANGED_AT:
	                value = dateTimeFormatter.format(lisDataSet.getLisdlad());
	                break;
	            case LIS_LISTING_LAST_PUSH_UPDATE:
	                value = dateTimeFormatter.format(lisDataSet.getLislspd());
	                break;
	            // Enum columns without a case here return the empty string.
	            default:
	                break;
	        }	
	    	return value;
	    } else if (c instanceof DefaultColumn) {
	    	DefaultColumn column = (DefaultColumn)c;
    		return getListingPropertyName(column);
    	}
        // Any other kind of column yields empty text.
        return "";
    }
    
    /**
     * Resolves the value in steps. The column id, for example "12", is parsed to the property type
     * key 12; that key finds the ListingPropertyType, that type's LptKeyObj finds the registered
     * LprData, and its lprfldc is returned. A missing type or value gives empty text, and an id
     * that is not a decimal integer makes Integer.parseInt throw NumberFormatException.
     */
    private String getListingPropertyName(DefaultColumn column) {
    	String columnId = column.getId();
    	int iLptKey = Integer.parseInt(columnId);
    	ListingPropertyType listingPropertyType = listingPropertyTypes.get(iLptKey);
    	if(listingPropertyType != null) {
    		LprData lprDataSet = propertyTypeValuesMap.get(listingPropertyType.getLptKeyObj());
    		if(lprDataSet != null) {
    			return lprDataSet.getLprfldc();
    		}
    	}
    	return "";
    }

    /**
     * Replaces every registered type: the map is cleared first, so a null list leaves it empty.
     * Types are keyed by getKey; two types with the same key make Collectors.toMap throw
     * IllegalStateException after the clear, which leaves the map empty.
     */
    public void addPropertyTypes(List<ListingPropertyType> listingPropertyTypes) {
        this.listingPropertyTypes.clear();
    	if (listingPropertyTypes != null) {
    		this.listingPropertyTypes.putAll(listingPropertyTypes.stream().collect(Collectors.toMap(ListingPropertyType::getKey, Function.identity())));
    	}
	}
    
    /**
     * Stores lprDataSet only when its lprlptkeyi equals the key's lptkeyi; otherwise a new LprData
     * goes under the key instead. For example, key 5 paired with a value for type 6 records an
     * empty LprData for 5. A null key is ignored.
     */
    public void addPropertyTypeValue(LptKeyObj lptKey, LprData lprDataSet) {
    	if (lptKey != null) {
			propertyTypeValuesMap.put(lptKey, (lptKey.getLptkeyi() == lprDataSet.getLprlptkeyi()) ? lprDataSet : new LprData());
    	}
    }
    
	public boolean isAssignedToStore() {
		// True for any store key of 1 or more.
		return stoDataSet.getStokeyi() > NOT_ASSIGNED;
	}
	
	/**
	 * Empty unless the store key is above NOT_ASSIGNED; for example, a store key of 0 gives
	 * Optional.empty().
	 */
	public Optional<StoKeyObj> getStoKey() {
		if(isAssignedToStore()) {
			return Optional.of(stoDataSet.createKeyObj());
		} 
		return Optional.empty();
	}
	
	public boolean isAssigedToProjectVariantType() {
		return kvtDataSet.getKvtkeyi() > NOT_ASSIGNED;				
	}
	
	/**
	 * Empty unless the project variant type key is above NOT_ASSIGNED, so a key of 0 or less
	 * yields no KvtKeyObj.
	 */
	public Optional<KvtKeyObj> getProjectVariantTypeKey() {		
		if(isAssigedToProjectVariantType()) {
			return Optional.of(kvtDataSet.createKeyObj());
		}
		return Optional.empty();
	}
}
