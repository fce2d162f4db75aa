package com.drasalor.webservices.common.transfers.objects.structureddata;

import com.drasalor.webservices.common.transfers.objects.LFSJobFilterTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.media.ArticleAssignmentsMediaSearchCriteriaTO;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.AssignedPropertyListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.DepartmentListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.GenericPropertyListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.HistoryConfigTableTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.MediaTypeListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.MenuListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.PropertiesTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.PropertyCategoryTableInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.RulesListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.TypeListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.UserfieldTableInitializationTO;

/**
* This is a list of fully qualified types of data structures used in the tree-table data model.
* It is meant to be used by the (table) services (i.e. webservices or whatever else ...) to 
* have unique identifiers for each service returning this special form of data which contains
* both regular data attributes and tree-related "informations" (parent/children).
* Each entry carries its numeric "value" and the type of object it may be initialized with.
*
*/

public enum StructuredDataType {
	/**
	* Format is :	
	* Column 0: Shops	Shop name/corp. centnre name		
	* Central shops
	*/
	GLOBAL_SHOPS_TABLE(1, ShopTableInitializationTO.class), 


	/**
	* Format is :	
	* Column 0: Shops	Shop name/corp. centnre name		
	* All shops
	*/
	LOCAL_SHOPS_TABLE(2,ShopTableInitializationTO.class), 

	/**
	* Format is :	
	* Column 0: Documents	Document name			
	* All Documents
	*/
	DOCUMENT_TABLE(3, DocumentTableInitializationTO.class), 


	JOBS_TABLE(4, SearchAndThreadFolderConfigTO.class), 	/*
	 * Format is :	
	 * Column 0: Date		Date of job 		
	 * 
	 */

	LFS_JOBS_TABLE(5,LFSJobFilterTO.class), 

	SENT_JOBS_TABLE(6, IntArrayTO.class), 	/*
	 * Format is :	
	 * Column 0: Quote no	Quote name		
	 * Sent jobs
	 */

	JOBS_OT_WOBS_TABLE(7,null), 

	/**
	 * A null class means this type expects no initialization object; canBeIntitialzedWith then
	 * accepts only null.
	 */
	CERTIFICATES_OF_DOCS_TABLE(8,null),
	/* 
	 * for the preview editor 
	 */
	ELEMENT_PREVIEW(9,null), 

	ARTICLE_PREVIEW(10,null), 


	/**
	* PZN Table, for articles ...
	*/
	COMPONENTS(11,null), 



	IMAGEASSIGNMENTS(12,null), 

	/**
	* Table of all available catalog variants. 
	* in component on PZN Table.
	*/
	CATALOGVARIANTS(13, CatVariantTableInitializationTO.class),


	CATALOGS(14, CatalogTableInitializationTO.class),

	COMPONENTS_TABLE(15, ComponentTableInitializationTO.class),

	COMPONENT_EDITOR(16,null),


	PROPS_NO_CAT(17,null),

	PRICE_EDITOR(18,null),
	PROPERTY_EDITOR(19,null),



	/**
	* Query for assets for the given element, then tries to read XMP data 
	* for each and returns the XMP data structure for each resource.
	*/
	ASSET_XMP_DATA(20,IntArrayTO.class),


	/**
	* Service which reads the full list of articles for the table (used by the 
	* table).
	* 
	* Pass in a search label, the service will take care of the rest ...
	*/

	ARTICLE_TABLE(21,ArticleTableInitializationTO.class), 
	/**
	* Service which reads the full list of elements for the table (used by the 
	* table).
	* 
	* Pass in a search label, the service will take care of the rest ...
	*/

	ELEMENT_TABLE(22, ElementTableInitializationTO.class), 

	/**
	* Service which reads the full list of prices for the corresponding table.
	* The list is determined by default properties flagged in the table definition.
	* Also, all the prices of all stores for a given property are passed back ...
	*/

	PRICE_TABLE(23,PriceTableInitializationTO.class), 


	PROPERTY_TABLE(24,PropertyTableInitializationTO.class), /**
	* Gets all properties and their children for the table
	*/

	/**
	* Gets all available keywords ...
	*/
	KEYWORDS(26,null), 


	TRANSLATIONS(27,null), 


	/**
	* Format is :	
	* Column 0: Documents	Document name			
	* All Documents
	*/
	DOCUMENT_PREVIEW_TABLE(28, DocumentTableInitializationTO.class), 


	/**
	 * Init with a SearchAndThreadFolderConfigTO! Therefore search trees by direct search only.
	 */
	MEDIA_TABLE_SEARCH(29, SearchAndThreadFolderConfigTO.class), 

	/**
	 * Init with a path (parent id of root if root is included) to create folder hierarchy table.
	 */
	MEDIA_TABLE_HIERARCHY(30, IntArrayTO.class), 

	/**
	 * Here you pass a list of keys to init the joblist with
	 */
	MEDIA_TABLE_FIXED_KEYS(31, IntArrayTO.class),  
	
	/**
	 * Here you pass an ArticleAssignmentsMediaSearchCriteriaTO
	 */
	MEDIA_TABLE_ARTICLE_ASSIGNMENTS(32, ArticleAssignmentsMediaSearchCriteriaTO.class), 
	
	WOBJOB_EDITOR(39,null),
	ASSET_ORDERS(40, AssetOrderTableInitializationTO.class),
	SHOP_EDITOR(41,null),
	
	CENTRAL_CONFIG(42, CentralConfigInitTO.class),
	
	HISTORY_VIEW(43, HistoryTableInitTO.class),
	
	DOCUMENT_PAGINATION_VIEW(44, IntArrayTO.class),

	USER_FIELD_TABLE(100, UserfieldTableInitializationTO.class),
	PROPERTIES_TABLE(101, PropertiesTableInitializationTO.class),
	
	ARTICLE_TYPE_TABLE(102, TypeListInitTO.class),
	ELEMENT_TYPE_TABLE(103, TypeListInitTO.class),
	PROPERTY_CATEGORY_TABLE(104, PropertyCategoryTableInitTO.class),
	MENU_LIST(105, MenuListInitTO.class),
	GENERIC_PROPERTY_LIST(106, GenericPropertyListInitTO.class),
	MEDIA_TYPES_TABLE(107, MediaTypeListInitTO.class),
	DEPARTMENTS(108, DepartmentListInitTO.class),
	ASSIGNED_ART_PROPS(109, AssignedPropertyListInitTO.class),
	HISTORY_CONFIG_TABLE(110, HistoryConfigTableTO.class),
	RULES_LIST_INIT(111, RulesListInitTO.class),
	CHANNEL_LIST(112, IntArrayTO.class),
	
    SEASON_TABLE(200, IntArrayTO.class),
    
    ADVERTISING_CIRCLE_TABLE(201,IntArrayTO.class),
    VARIANTTYPES_SELECTION_TREE(202, IntArrayTO.class),
	ROOT_HIERARCHY_TABLE(203,IntArrayTO.class),
	SEARCHFOLDER_NODE_SELECTION_TREE(204,StringArrayTO.class),
	
	PAGINA_VERSION_TABLE(205, IntArrayTO.class),
	KKZ_TABLE(206, IntArrayTO.class),
	
	SCRIPT_TABLE(207,ScriptTableInitializationTO.class),
	
	USER_HISTORY_TABLE(210, HistoryTableInitTO.class),
	USER_ROLES_HISTORY_TABLE(211, HistoryTableInitTO.class);
	
	

	

	/**
	 * Numeric id used to look up the type with getEnum. Ids have gaps, such as 25 and 33 to 38,
	 * and must stay unique, because getEnum returns the first match.
	 */
	public final int value;
	/**
	 * Cache of values(), filled on first use, since values() returns a new array each call.
	 * Threads racing on the first call may each fill it, but every copy holds the same constants.
	 */
	private static StructuredDataType[] enums;
	
	private final Class<?> intializationObjectType;

	
	/**
	* Constructor
	*
	* @param value - numeric identifier of the data structure
	* @param intializationObjectType - type of the initialization object, or null if none is expected
	*/
	
	private StructuredDataType( int value, Class<?> intializationObjectType ) {
		// Several types share one initialization class; both shop tables use
		// ShopTableInitializationTO, for example. The class alone therefore does not identify the
		// type.
		this.value = value;
		this.intializationObjectType = intializationObjectType;
	}
	
	public Class<?> getIntializationObjectType() {
		return intializationObjectType;
	}
	
	/**
	 * Needs an exact class match, so an instance of a subclass gives false. A null type accepts
	 * only a null object. Example: PRICE_TABLE accepts a PriceTableInitializationTO but rejects
	 * null, and ELEMENT_PREVIEW accepts only null.
	 */
	public boolean canBeIntitialzedWith(Object initializationObject){
		if(intializationObjectType == null && initializationObject == null){
			return true;
		} else if (intializationObjectType != null && initializationObject != null){
			return intializationObjectType.equals(initializationObject.getClass());
		} else {
			return false;
		}
	}
	
	/**
	 * Linear search over the cached constants. Returns null for any value with no constant, so
	 * callers must check for it.
	 */
	public static StructuredDataType getEnum( int value ) {
		
		if ( null == enums )
			enums = values();
		
		for ( int i = 0; i < enums.length; i++ ) {
			
			if ( enums[i].value == value ) {
				return enums[i];
			}
		}
		return null;	
	}
	
}
