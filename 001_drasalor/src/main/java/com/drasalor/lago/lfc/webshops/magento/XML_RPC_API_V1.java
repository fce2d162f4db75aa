package com.drasalor.lago.lfc.webshops.magento;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.xmlrpc.CMXmlRpcArray;
import com.drasalor.common.tools.xmlrpc.CMXmlRpcClient;
import com.drasalor.common.tools.xmlrpc.CMXmlRpcMethodCall;
import com.drasalor.common.tools.xmlrpc.CMXmlRpcMethodResponse;
import com.drasalor.common.tools.xmlrpc.CMXmlRpcParam;
import com.drasalor.common.tools.xmlrpc.CMXmlRpcStruct;
import com.drasalor.common.tools.xmlrpc.CMXmlRpcValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Thin wrapper over the shop's XML-RPC API. Every call goes through execute, so a server fault
 * always surfaces as a MagentoException and a transport failure as a ComoException.
 */
final class XML_RPC_API_V1 {

	// -----------------------------------------------------------------------------------------------------------------
	// GENERAL INTERFACE

	public static String login(CMXmlRpcClient client, String apiUser, String apiKey) throws ComoException {
		// Parameter order is positional in XML-RPC, so the user must come before the key.
		CMXmlRpcMethodCall methodCall = new CMXmlRpcMethodCall("login");
		methodCall.addParam(apiUser);
		methodCall.addParam(apiKey);
		// Casting through Object compiles however the two types relate. If the server returns
		// anything other than a plain value, this fails at runtime with ClassCastException.
		CMXmlRpcValue value = (CMXmlRpcValue)(Object)execute(client, methodCall);
		// The server's string result is returned unchanged.
		return value.getString();
	}

	public static boolean endSession(CMXmlRpcClient client, String sessionId) throws ComoException {
		CMXmlRpcMethodCall methodCall = new CMXmlRpcMethodCall("endSession");
		methodCall.addParam(sessionId);
		CMXmlRpcValue value = (CMXmlRpcValue)(Object)execute(client, methodCall);
		return value.getBoolean();
	}

	public static CMXmlRpcParam call(CMXmlRpcClient client, String sessionId, String resourcePath, CMXmlRpcArray arguments) throws ComoException {
		// Every resource method below goes through this one remote method and differs only in
		// resourcePath and arguments.
		CMXmlRpcMethodCall methodCall = new CMXmlRpcMethodCall("call");
		methodCall.addParam(sessionId);
		methodCall.addParam(resourcePath);
		// Null and empty argument arrays are both left out entirely, so the server receives only
		// the session id and the resource path.
		if( arguments != null && arguments.size() > 0 ) methodCall.addParam(arguments);
		return execute(client, methodCall);
	}

	public static List<CMXmlRpcParam> multiCall(CMXmlRpcClient client, String sessionId, CMXmlRpcArray calls, CMXmlRpcArray options) throws ComoException {
		CMXmlRpcMethodCall methodCall = new CMXmlRpcMethodCall("multiCall");
		methodCall.addParam(sessionId);
		methodCall.addParam(calls);
		// Same rule as in call: absent or empty options are not sent at all.
		if( options != null && options.size() > 0 ) methodCall.addParam(options);
		CMXmlRpcParam array = execute(client, methodCall);
		// Each item of the returned array is handed back as its own param, in server order.
		return CMXmlRpcParam.items(array);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// PRODUCT ATTRIBUTE SET interface

	public static class product_attribute_set
	{
		/**
		 * The constructor is private, so only the methods in this file can build entities from
		 * server structs.
		 */
		public static class CatalogProductAttributeSetEntity
		{
			public final int set_id;
			public final String name;
			private CatalogProductAttributeSetEntity(CMXmlRpcStruct struct)
			{
				// A missing set_id becomes 0 rather than failing.
				this.set_id = struct.getInteger("set_id", 0);
				this.name = struct.getString("name");
			}
		}

		public static List<CatalogProductAttributeSetEntity> list(CMXmlRpcClient client, String sessionId) throws ComoException {
			// --> LIST response <--
			// Name               Type           Description
			// ------------------------------------------------------------------------------------------------------
			// set_id             int/string     set id
			// name               string         set name
			CMXmlRpcParam array = XML_RPC_API_V1.call(client, sessionId, "product_attribute_set.list", null);
			List<CatalogProductAttributeSetEntity> list = new ArrayList<>();
			for( CMXmlRpcParam param : CMXmlRpcParam.items(array) ) {
				// Every list item must be a struct, or this cast throws ClassCastException.
				CMXmlRpcStruct struct = (CMXmlRpcStruct)param;
				list.add( new CatalogProductAttributeSetEntity(struct) );
			}
			return list;
		}
	}

	// -----------------------------------------------------------------------------------------------------------------
	// PRODUCT ATTRIBUTE interface

	public static class product_attribute
	{
		/**
		 * The same number, 101, means product not found in catalog_product. Compare it only
		 * against faults from product_attribute calls.
		 */
		public static final int FAULT_CODE_101_REQUESTED_ATTRIBUTE_NOT_FOUND = 101;

		public static final String ATTRIBUTE_SCOPE_GLOBAL = "global";

		public static class CatalogAttributeEntity
		{
			public final String attribute_id;
			public final String code;
			public final String type;
			public final String required;
			public final String scope;
			private CatalogAttributeEntity(CMXmlRpcStruct struct)
			{
				this.attribute_id = struct.getString("attribute_id");
				this.code = struct.getString("code");
				this.type = struct.getString("type");
				// Kept as the raw string even though the server describes it as an int.
				this.required = struct.getString("required");
				this.scope = struct.getString("scope");
			}
		}

		public static class CatalogProductAttributeEntity
		{
			// Name               Type    Description
			// ------------------------------------------------------------------------------------------------------
			// attribute_code     string  attribute’s code
			// is_configurable    int     Is used in configurable products
			public final String attribute_code;  // example: "color"
			public final boolean is_configurable;
			private CatalogProductAttributeEntity(CMXmlRpcStruct struct)
			{
				this.attribute_code = struct.getString("attribute_code");
				// A missing is_configurable reads as false.
				this.is_configurable = struct.getBoolean("is_configurable", false);
			}
		}

		/**
		return list of product attributes for given attributeSet
		*/
		public static List<CatalogAttributeEntity> list(CMXmlRpcClient client, String sessionId, int setId) throws ComoException {
			// --> LIST request <--
			// Name               Type           Description
			// ------------------------------------------------------------------------------------------------------
			// set_id             int/string     set id
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			// The set id is the only positional argument and is sent as an integer.
			arguments.addInteger(setId);
			// --> LIST response <--
			// Name               Type           Description
			// ------------------------------------------------------------------------------------------------------
			// attribute_id       int/string     attribute id
			// code               string         attribute code
			// type               string         attribute type
			// required           int            Is required
			// scope              string         Attribute scope
			CMXmlRpcParam array = XML_RPC_API_V1.call(client, sessionId, "product_attribute.list", arguments);
			List<CatalogAttributeEntity> list = new ArrayList<>();
			for( CMXmlRpcParam param : CMXmlRpcParam.items(array) ) {
				list.add( new CatalogAttributeEntity((CMXmlRpcStruct)param) );
			}
			return list;
		}

		/**
		 * The attribute is sent as a single string argument, and the result must be one struct,
		 * not an array.
		 */
		public static CatalogProductAttributeEntity info(CMXmlRpcClient client, String sessionId, String attribute) throws ComoException {
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			arguments.addString(attribute);
			CMXmlRpcStruct struct = (CMXmlRpcStruct)XML_RPC_API_V1.call(client, sessionId, "product_attribute.info", arguments);
			return new CatalogProductAttributeEntity(struct);
		}

	}

	// -----------------------------------------------------------------------------------------------------------------
	// CATALOG CATEGORY interface

	public static class catalog_category
	{
		/**
		 * Compare against faults from catalog_category calls only, because the same numbers are
		 * reused by other resources.
		 */
		public static final int FAULT_CODE_102_CATEGORY_NOT_EXISTS = 102;

		public static final String CATEGORY_SORT_BY_POSITION = "position";

		/**
		 * Top-level entries from tree() are of this type and carry no is_active. Only nested
		 * children are CatalogCategoryEntity.
		 */
		public static class CatalogCategoryTree
		{
			public final int category_id;
			public final int parent_id;
			public final String name;
			public final int position;
			public final int level;
			public final List<CatalogCategoryEntity> children;
			private CatalogCategoryTree(CMXmlRpcStruct struct)
			{
				this.category_id = struct.getInteger("category_id", 0);
				this.parent_id = struct.getInteger("parent_id", 0);
				this.name = struct.getString("name");
				this.position = struct.getInteger("position", 0);
				this.level = struct.getInteger("level", 0);
				this.children = new ArrayList<>();
				// Each child is built as a CatalogCategoryEntity, whose constructor runs this one
				// again, so the whole subtree is parsed recursively. Recursion depth equals tree
				// depth.
				CMXmlRpcParam array = struct.get("children");
				for( CMXmlRpcParam param : CMXmlRpcParam.items(array) ) {
					this.children.add( new CatalogCategoryEntity((CMXmlRpcStruct)param) );
				}
			}
		}

		/**
		 * Fields are public final and set only in the constructor, so a parsed tree cannot change
		 * after construction.
		 */
		public static class CatalogCategoryEntity extends CatalogCategoryTree
		{
			public final boolean is_active;
			private CatalogCategoryEntity(CMXmlRpcStruct struct)
			{
				// super must run first, so the shared fields and the child list are filled before
				// is_active is read.
				super(struct);
				// A missing is_active reads as false.
				this.is_active = struct.getBoolean("is_active", false);
			}
		}

		/**
		 * Despite its name, parentId is a string here, because the server accepts either an id or
		 * a code.
		 */
		public static List<CatalogCategoryTree> tree(CMXmlRpcClient client, String sessionId, String parentId, String storeView) throws ComoException {
			// --> TREE request <--
			// Name         Type        Description
			// ------------------------------------------------------------------------------------------------------
			// parent_id    int/string  (optional) parent category id
			// store_view   int/string  (optional) store view ID or code
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			// Arguments are positional: parent id first, then store view. Swapping them changes
			// the meaning on the server.
			arguments.addString(parentId);
			arguments.addString(storeView);
			// --> TREE response <--
			// Name         Type        Description
			// ------------------------------------------------------------------------------------------------------
			// category_id  int         category id
			// parent_id    int         parent id
			// name         string      category name
			// position     int         category position
			// level        int         category level
			// children     array       array of children categories
			CMXmlRpcParam array = XML_RPC_API_V1.call(client, sessionId, "catalog_category.tree", arguments);
			List<CatalogCategoryTree> list = new ArrayList<>();
			for( CMXmlRpcParam param : CMXmlRpcParam.items(array) ) {
				list.add( new CatalogCategoryTree((CMXmlRpcStruct)param) );
			}
			return list;
		}

		/**
		 * Returns the id of the new category as an integer.
		 */
		public static int create(CMXmlRpcClient client, String sessionId, int parentId, CMXmlRpcStruct categoryData, String storeView) throws ComoException {
			// parent_id        int/string	parent category ID
			// categoryData     array		category data array
			// store_view       int/string	(optional) store view ID or code
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			// Positional order matters: parent id, then the data struct, then store view.
			arguments.addInteger(parentId);
			arguments.add(categoryData);
			arguments.addString(storeView);
			CMXmlRpcValue value = (CMXmlRpcValue)(Object)XML_RPC_API_V1.call(client, sessionId, "catalog_category.create", arguments);
			return value.getInteger();
		}

		/**
		 * Positional order matches create, with the category id in place of the parent id.
		 */
		public static boolean update(CMXmlRpcClient client, String sessionId, int categoryId, CMXmlRpcStruct categoryData, String storeView) throws ComoException {
			// categoryId		int/string	category ID
			// categoryData		array		category data array
			// store_view		int/string	(optional) store view ID or code
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			arguments.addInteger(categoryId);
			arguments.add(categoryData);
			arguments.addString(storeView);
			CMXmlRpcValue value = (CMXmlRpcValue)(Object)XML_RPC_API_V1.call(client, sessionId, "catalog_category.update", arguments);
			return value.getBoolean();
		}

		/**
		 * The result is the server's boolean. A missing category arrives as a fault, not as false.
		 */
		public static boolean delete(CMXmlRpcClient client, String sessionId, int categoryId) throws ComoException {
			// categoryId	int/string	category ID
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			arguments.addInteger(categoryId);
			CMXmlRpcValue value = (CMXmlRpcValue)(Object)XML_RPC_API_V1.call(client, sessionId, "catalog_category.delete", arguments);
			return value.getBoolean();
		}

	  /* category data for the create categoryData */
		public static CMXmlRpcStruct newCatalogCategoryEntityCreate(
			String name, // (required) data: string max.255 	example: "test category"
			Integer is_active, // data: int category active status (0 - inactive, 1 - active) example: 1
			Integer position, // data: int category position 	example: 0
			List<String> available_sort_by, // data: array category available sort by 	example: null
				// position
				// price
			String custom_design, // data: string category custom design 	example: null
			Integer custom_apply_to_products, // data: int category custom apply to products 	example: 0
			String custom_design_from, // data: string category custom design from 	example: null
			String custom_design_to, // data: string category custom design to 	example: null
			String custom_layout_update, // data: string category custom layout update 	example: null
			String default_sort_by, // data: string category default sort by 	example: null
				// position
				// price
			String description, // data: string category description 	example: <p>test category description</p>
			String display_mode, // data: string category display mode 	example: PRODUCTS_AND_PAGE
				// PRODUCTS
				// PAGE
				// PRODUCTS_AND_PAGE
			Integer is_anchor, // data: int category is anchor 	example: 0
			Integer landing_page, // data: int category landing page 	example: 0
			String meta_description, // data: string category meta description 	example: null
			String meta_keywords, // data: string category meta keywords 	example: null
			String meta_title, // data: string category meta title 	example: null
			String page_layout, // data: string category page layout 	example: null
				// empty
				// category1column
				// category2columnsright
				// category2columnsleft
				// category3columns
			String url_key, // data: string category url key 	example: null
			Integer include_in_menu, // data: int category include in menu status 	example: 1
			String filter_price_range, // data: string category filter price range 	example: null
			Integer custom_use_parent_settings // data: int category custom use parent settings 	example: 0
			)
		{
	  	// a note about the created arrayStruct: the following order is not important

			CMXmlRpcStruct arrayStruct = new CMXmlRpcStruct();
			// Struct keys are named, so unlike the argument arrays their order does not matter.
			// Each key must match the server's field name exactly.
			arrayStruct.addString("name", name);
			arrayStruct.addInteger("is_active", is_active);
			arrayStruct.addInteger("position", position);
			// Sent as a string array, for example position and price, so a caller can restrict the
			// sort options.
			arrayStruct.addStringArray("available_sort_by", available_sort_by);
			arrayStruct.addString("custom_design", custom_design);
			arrayStruct.addInteger("custom_apply_to_products", custom_apply_to_products);
			arrayStruct.addString("custom_design_from", custom_design_from);
			arrayStruct.addString("custom_design_to", custom_design_to);
			arrayStruct.addString("custom_layout_update", custom_layout_update);
			arrayStruct.addString("default_sort_by", default_sort_by);
			arrayStruct.addString("description", description);
			arrayStruct.addString("display_mode", display_mode);
			arrayStruct.addInteger("is_anchor", is_anchor);
			arrayStruct.addInteger("landing_page", landing_page);
			arrayStruct.addString("meta_description", meta_description);
			arrayStruct.addString("meta_keywords", meta_keywords);
			arrayStruct.addString("meta_title", meta_title);
			arrayStruct.addString("page_layout", page_layout);
			arrayStruct.addString("url_key", url_key);
			arrayStruct.addInteger("include_in_menu", include_in_menu);
			arrayStruct.addString("filter_price_range", filter_price_range);
			arrayStruct.addInteger("custom_use_parent_settings", custom_use_parent_settings);

			return arrayStruct;
		}

	}


	// -----------------------------------------------------------------------------------------------------------------
	// CATALOG PRODUCT interface

	public static class catalog_product
	{
		/**
		 * Shares the number 101 with product_attribute, so a 101 fault must be read in the context
		 * of the call that caused it.
		 */
		public static final int FAULT_CODE_101_PRODUCT_NOT_EXISTS = 101;

		public static final String PRODUCT_TYPE_SIMPLE = "simple";
		public static final String PRODUCT_TYPE_CONFIGURABLE = "configurable";
		/**
		 * Status and visibility values are strings because productData carries them through
		 * addString.
		 */
		public static final String PRODUCT_STATUS_ENABLED = "1";
		public static final String PRODUCT_VISIBILITY_VISIBLE = "4";
		public static final String PRODUCT_VISIBILITY_HIDDEN = "1";

		/**
		 * Stock-related keys used when filling stock_data and additional_attributes.
		 */
		public static final String PRODUCT_ATTR_USE_CONFIG_MANAGE_STOCK = "use_config_manage_stock";
		public static final String PRODUCT_ATTR_MANAGE_STOCK = "manage_stock";
		public static final String PRODUCT_ATTR_QTY = "qty";
		public static final String PRODUCT_ATTR_IS_IN_STOCK = "is_in_stock";

		public static final String PRODUCT_IDENTIFIER_TYPE_ID = "product_id";

		/**
		 * The constructor is private. Entities are created only from list results.
		 */
		public static class CatalogProductEntity
		{
			// Name       Type               Description
			// ------------------------------------------------------------------------------------------------------
			// product_id string (number)     Product id
			// sku        string              Product sku
			// name       string              Product name
			// set        string              Product attribute set id
			// type       string              Product type
			// category_ids       array       Array of category ids
			// website_ids        array       Array of website ids
			public final String product_id;
			public final String sku;
			public final String name;
			public final String set;
			public final String type;
			public final List<Integer> category_ids;
			public final List<String> website_ids;
			private CatalogProductEntity(CMXmlRpcStruct struct)
			{
				this.product_id = struct.getString("product_id");
				this.sku = struct.getString("sku");
				this.name = struct.getString("name");
				this.set = struct.getString("set");
				this.type = struct.getString("type");
				// Category ids are read as integers but website ids as strings, so the two lists
				// have different element types.
				this.category_ids = struct.getIntegerArray("category_ids");
				this.website_ids = struct.getStringArray("website_ids");
			}
		}

		/**
		 * Filters are passed as the first positional argument and the store view as the second.
		 */
		public static List<CatalogProductEntity> list(CMXmlRpcClient client, String sessionId, CMXmlRpcArray filters, String storeView) throws ComoException {
			// --> LIST request <--
			// Name       Type        Description
			// ------------------------------------------------------------------------------------------------------
			// filters    array       (optional) Set of pairs field/value to filter
			// store_view string      (optional) Store view ID or code
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			// The filters array is added as one nested argument, not spread into separate
			// arguments.
			arguments.add(filters);
			arguments.addString(storeView);
			// --> LIST response <--
			CMXmlRpcParam array = XML_RPC_API_V1.call(client, sessionId, "catalog_product.list", arguments);
			List<CatalogProductEntity> list = new ArrayList<>();
			for( CMXmlRpcParam param : CMXmlRpcParam.items(array) ) {
				CMXmlRpcStruct struct = (CMXmlRpcStruct)param;
				list.add( new CatalogProductEntity(struct) );
			}
			return list;
		}

		/**
		 * Returns the numeric id of the new product.
		 */
		public static int create(CMXmlRpcClient client, String sessionId, String type, int set, String sku, CMXmlRpcStruct productData, String storeView) throws ComoException {
			// --> CREATE request <--
			// Name       Type       Description
			// ------------------------------------------------------------------------------------------------------
			// type       string     Product type.
			//							Possible values:
			//							simple
			//							configurable
			//							virtual
			//							bundle
			//							downloadable
			//							giftcard
			// set        int        Product attribute set id
			// sku        string     Product SKU
			// productData      array      Product data array
			// storeView  string/int (optional) Store view ID or code
			// 
			// note: In product data you must to pass product categories as categories parameter. It should contain possible values.
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			// The four required values come before the optional store view, and the server relies
			// on this order.
			arguments.addString(type);
			arguments.addInteger(set);
			arguments.addString(sku);
			arguments.add(productData);
			arguments.addString(storeView);
			// --> CREATE response <--
			CMXmlRpcValue value = (CMXmlRpcValue)(Object)XML_RPC_API_V1.call(client, sessionId, "catalog_product.create", arguments);
			return value.getInteger();
		}

		/**
		 * The identifierType decides whether productId is read as an id or as a SKU. The same
		 * string can name two different products.
		 */
		public static boolean update(CMXmlRpcClient client, String sessionId, String productId, CMXmlRpcStruct productData, String storeView, String identifierType) throws ComoException {
			// --> UPDATE request <--
			// Name       Type          Description
			// ------------------------------------------------------------------------------------------------------
			// product    string/int    product ID or SKU
			// productData      array     Product data array
			// store_view int/string    Store view ID or code
			// identifierType string    Defines is a specified value are an ID or a SKU (possible values: id|sku)
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			// Sent as a string even when it holds a numeric id, so one parameter can carry either
			// form.
			arguments.addString(productId);
			arguments.add(productData);
			arguments.addString(storeView);
			arguments.addString(identifierType);
			// --> UPDATE response <--
			CMXmlRpcValue value = (CMXmlRpcValue)(Object)XML_RPC_API_V1.call(client, sessionId, "catalog_product.update", arguments);
			return value.getBoolean();
		}

		/**
		 * As with update, identifierType selects how productId is read.
		 */
		public static boolean delete(CMXmlRpcClient client, String sessionId, String productId, String identifierType) throws ComoException {
			// --> DELETE request <--
			// Name           Type        Description
			// ------------------------------------------------------------------------------------------------------
			// product        string/int  product ID or SKU
			// identifierType string      Defines is a specified value are an ID or a SKU (possible values: id|sku)
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			arguments.addString(productId);
			arguments.addString(identifierType);
			// --> DELETE response <--
			CMXmlRpcValue value = (CMXmlRpcValue)(Object)XML_RPC_API_V1.call(client, sessionId, "catalog_product.delete", arguments);
			return value.getBoolean();
		}

	  /* Product data for the create productData */
		public static CMXmlRpcStruct newCatalogProductCreateEntity(
			List<String> categories, // /* valid values: "categories_ids_1", "categories_ids_2" */ (optional) data: array product categories 	example: null
			List<String> websites, // (optional) data: array product websites 	example: null
			String name, // (required) data: string product name 	example: "test product"
			String description, // (required) data: string product description 	example: "full test product description"
			String short_description, // (required) data: string product short description 	example: "short test product description"
			String weight, // (required) data: string product weight 	example: "0.00"
			String status, // (required) data: string product status 	example: "1"
				// PRODUCT_STATUS_ENABLED
				// PRODUCT_STATUS_DISABLED
			String url_key, // (optional) data: string Product URL key 	example: "test-product"
			String url_path, // (optional) data: string Product URL path 	example: null
			String visibility, // (optional) data: string product visibility 	example: 4
				// PRODUCT_VISIBILITY_VISIBLE
			List<String> category_ids, // (optional) data: array product category ids 	example: null
			List<String> website_ids, // (optional) data: array website ids (Magento site ids) 	example: null
			List<String> has_options, // data: array 	example: null
			String gift_message_available, // data: string 	example: null
			String price, // (optional) data: string product price 	example: "0.00"
			String special_price, // (optional) data: string product special price 	example: null
			String special_from_date, // (optional) data: string product special from date 	example: null
			String special_to_date, // (optional) data: string product special to date 	example: null
			String tax_class_id, // (optional) data: string product tax class ID 	example: 0
			CMXmlRpcArray tier_price, // (optional) data: array product tier prices 	example: null
			String meta_title, // (optional) data: string meta title 	example: null
			String meta_keyword, // (optional) data: string meta keywords 	example: null
			String meta_description, // (optional) data: string meta description 	example: null
			String custom_design, // (optional) data: string 	example: null
			String custom_layout_update, // (optional) data: string 	example: null
			String options_container, // (optional) data: string 	example: null
				// null
				// container1
				// container2
			Map<String,String> additional_attributes, // The map's VALUES define the product's additional attributes, value example: "0"
			CMXmlRpcArray stock_data
			)
		{
	  	// a note about the created arrayStruct: the following order is not important

			CMXmlRpcStruct arrayStruct = new CMXmlRpcStruct();
			// Both categories and category_ids are set. They are different keys on the server
			// side.
			arrayStruct.addStringArray("categories", categories);
			arrayStruct.addStringArray("websites", websites);
			arrayStruct.addString("name", name);
			arrayStruct.addString("description", description);
			arrayStruct.addString("short_description", short_description);
			arrayStruct.addString("weight", weight);
			arrayStruct.addString("status", status);
			arrayStruct.addString("url_key", url_key);
			arrayStruct.addString("url_path", url_path);
			arrayStruct.addString("visibility", visibility);
			arrayStruct.addStringArray("category_ids", category_ids);
			arrayStruct.addStringArray("website_ids", website_ids);
			arrayStruct.addStringArray("has_options", has_options);
			arrayStruct.addString("gift_message_available", gift_message_available);
			arrayStruct.addString("price", price);
			arrayStruct.addString("special_price", special_price);
			arrayStruct.addString("special_from_date", special_from_date);
			arrayStruct.addString("special_to_date", special_to_date);
			arrayStruct.addString("tax_class_id", tax_class_id);
			// tier_price and stock_data are added as nested arrays, not as strings.
			arrayStruct.add("tier_price", tier_price);
			arrayStruct.addString("meta_title", meta_title);
			arrayStruct.addString("meta_keyword", meta_keyword);
			arrayStruct.addString("meta_description", meta_description);
			arrayStruct.addString("custom_design", custom_design);
			arrayStruct.addString("custom_layout_update", custom_layout_update);
			arrayStruct.addString("options_container", options_container);
			// Each map entry becomes a string field inside additional_attributes, for example a
			// value of "0".
			arrayStruct.addStringMap("additional_attributes", additional_attributes);
			arrayStruct.add("stock_data", stock_data);

			return arrayStruct;
		}

	}


	// -----------------------------------------------------------------------------------------------------------------
	// CATALOG PRODUCT ATTRIBUTE MEDIA interface

	public static class catalog_product_attribute_media
	{
		/**
		 * Check this code only against faults from media calls.
		 */
		public static final int FAULT_CODE_103_REQUESTED_IMAGE_NOT_EXISTS = 103;

		/**
		 * Store view "0" selects the default values, as noted at update below.
		 */
		public static final String MEDIA_STORE_VIEW_GLOBAL = "0";
		/**
		 * These names fill the types list of an image.
		 */
		public static final String MEDIA_TYPE_IMAGE = "image";
		public static final String MEDIA_TYPE_SMALL_IMAGE = "small_image";
		public static final String MEDIA_TYPE_THUMBNAIL = "thumbnail";

		/**
		 * All scalar fields are kept as the strings the server sends, including position and
		 * exclude.
		 */
		public static class CatalogProductImageEntity
		{
			// Name       Type    Description
			// ------------------------------------------------------------------------------------------------------
			// file       string  File name
			// label      string  Image label or name
			// position   string  An image order in the list
			// exclude    string  ("0" or "1") Is an image excluded from product thumbnails, small images, etc.
			// url        string  URL on image
			// types      array   Array of types (attributes) where image is used
			public final String file;
			public final String label;
			public final String position;
			public final String exclude;
			public final String url;
			public final List<String> types;
			private CatalogProductImageEntity(CMXmlRpcStruct struct)
			{
				this.file = struct.getString("file");
				this.label = struct.getString("label");
				this.position = struct.getString("position");
				this.exclude = struct.getString("exclude");
				this.url = struct.getString("url");
				this.types = struct.getStringArray("types");
			}
		}

		/**
		 * Arguments are positional: product, then store view, then identifierType.
		 */
		public static List<CatalogProductImageEntity> list(CMXmlRpcClient client, String sessionId, String product, String storeView, String identifierType) throws ComoException {
			// --> LIST request <--
			// Name       Type               Description
			// ------------------------------------------------------------------------------------------------------
			// product    string / int       Product ID or SKU
			// store view string / int (optional) Store view ID or code
			// identifierType string (optional)        Defines is a specified value are an ID or a SKU (possible values: id|sku)
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			arguments.addString(product);
			arguments.addString(storeView);
			arguments.addString(identifierType);
			// --> LIST response <--
			CMXmlRpcParam array = XML_RPC_API_V1.call(client, sessionId, "catalog_product_attribute_media.list", arguments);
			List<CatalogProductImageEntity> list = new ArrayList<>();
			for( CMXmlRpcParam param : CMXmlRpcParam.items(array) ) {
				list.add( new CatalogProductImageEntity((CMXmlRpcStruct)param) );
			}
			return list;
		}

		/**
		 * Returns the file name the server assigns. That is the value update and remove take as
		 * file.
		 */
		public static String create(CMXmlRpcClient client, String sessionId, String product, CMXmlRpcStruct data, String storeView, String identifierType) throws ComoException {
			// --> CREATE request <--
			// product    string/int The ID or SKU of the product to which the image will be assigned
			// data       array      Image data (see structure of the data below)
			// storeView  (optional) The store ID or code which the image will be associated with 
			// identifierType (optional) Defines is a specified value are an ID or a SKU (possible values id|sku)
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			// The data struct is usually built with newCatalogProductAttributeMediaCreateEntity.
			arguments.addString(product);
			arguments.add(data);
			arguments.addString(storeView);
			arguments.addString(identifierType);
			// --> CREATE response <--
			CMXmlRpcValue value = (CMXmlRpcValue)(Object)XML_RPC_API_V1.call(client, sessionId, "catalog_product_attribute_media.create", arguments);
			return value.getString();
		}

		/**
		 * The file goes second, between the product and the data, and the server relies on this
		 * order.
		 */
		public static boolean update(CMXmlRpcClient client, String sessionId, String product, String file, CMXmlRpcStruct data, String storeView, String identifierType) throws ComoException {
			// --> UPDATE request <--
			// Name       Type       Description
			// ------------------------------------------------------------------------------------------------------
			// product    string/int The ID or SKU of the product the image is assigned to
			// file       string     Image file (Name/path like '/m/y/my_file.jpg' got by catalog_product_attribute_media.list method)
			// data       array      Image data (see structure of the data below)
			// storeId    (optional) The store ID or code which the image is associated with or 0 for default values
			// identifierType (optional) Defines is a specified value are an ID or a SKU (possible values id|sku)
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			arguments.addString(product);
			arguments.addString(file);
			arguments.add(data);
			arguments.addString(storeView);
			arguments.addString(identifierType);
			// --> UPDATE response <--
			CMXmlRpcValue value = (CMXmlRpcValue)(Object)XML_RPC_API_V1.call(client, sessionId, "catalog_product_attribute_media.update", arguments);
			return value.getBoolean();
		}

		/**
		 * The image is named by its file path, not by its position or label.
		 */
		public static boolean remove(CMXmlRpcClient client, String sessionId, String product, String file, String identifierType) throws ComoException {
			// --> REMOVE request <--
			// product    string/int The ID or SKU of the product the image is assigned to
			// file       string     Image file (Name/path like '/m/y/my_file.jpg' got by catalog_product_attribute_media.list method)
			// identifierType (optional) Defines is a specified value are an ID or a SKU (possible values id|sku)
			CMXmlRpcArray arguments = new CMXmlRpcArray();
			arguments.addString(product);
			arguments.addString(file);
			arguments.addString(identifierType);
			// --> REMOVE response <--
			CMXmlRpcValue value = (CMXmlRpcValue)(Object)XML_RPC_API_V1.call(client, sessionId, "catalog_product_attribute_media.remove", arguments);
			return value.getBoolean();
		}

	  /* Image data for the create data */
		public static CMXmlRpcStruct newCatalogProductAttributeMediaCreateEntity(
			CMXmlRpcStruct file, // CMXmlRpcStruct: array file data array, see {@link newCatalogProductImageFileEntity}
			String label, // (optional) data: string product image label (alt) 	example: null
			String position, // (optional) data: string product image position 	example: null
			List<String> types, // (optional) data: array product image types 	example: null
				// MEDIA_TYPE_IMAGE
				// MEDIA_TYPE_SMALL_IMAGE
				// MEDIA_TYPE_THUMBNAIL
			String exclude, // (optional) data: int should image be excluded from product thumbnails (0 - false, 1 - true) 	example: null
			String remove // (optional) data: int should image be removed from product (0 - false, 1 - true) 	example: null
			)
		{
	  	// a note about the created arrayStruct: the following order is not important

			CMXmlRpcStruct arrayStruct = new CMXmlRpcStruct();
			// The file struct is nested as is. It should come from
			// newCatalogProductImageFileEntity so that its content is already Base64 text.
			arrayStruct.add("file", file);
			arrayStruct.addString("label", label);
			arrayStruct.addString("position", position);
			arrayStruct.addStringArray("types", types);
			arrayStruct.addString("exclude", exclude);
			arrayStruct.addString("remove", remove);

			return arrayStruct;
		}

	  /* File for the imageFileEntity ( supports Base64 encoding ) */
		public static CMXmlRpcStruct newCatalogProductImageFileEntity(
			byte[] content, // (required) data: string: base64 encoded files content 	example: "/9j/4AAQSkZJRg----"
			String mime, // (required) data: string: files MIME-type 	example: "image/png"
			String name // (optional) data: string: image file name 	example: null
			)
		{
	  	// a note about the created arrayStruct: the following order is not important

			CMXmlRpcStruct arrayStruct = new CMXmlRpcStruct();
			// Raw bytes are encoded here, so callers must pass unencoded content. Passing data
			// that is already Base64 would encode it twice.
			arrayStruct.addString("content", CMBase64.encode(content) );
			arrayStruct.addString("mime", mime);
			arrayStruct.addString("name", name);

			return arrayStruct;
		}

	}

	// -----------------------------------------------------------------------------------------------------------------
	// helpers

	private static CMXmlRpcParam execute(CMXmlRpcClient client, CMXmlRpcMethodCall methodCall) throws ComoException {
		// Fault code 0 means success. Any other code is thrown before the params are read, so
		// callers never get a fault response back as data.
		try {
			CMXmlRpcMethodResponse response = client.execute(methodCall);
			if( response.getFaultCode() != 0 ) {
				// The FAULT_CODE_* constants in the nested classes are meant to be compared with
				// the fault code carried here.
				throw new MagentoException(response.getFaultCode(), response.getFaultString());
			}
			// Only the first response param is returned. Callers cast it to a value, struct or
			// array depending on the method they called.
			return response.getParams().get(0);
		}
		catch( IOException e ) {
			// Only IOException is wrapped, and the message names the remote method. A
			// MagentoException thrown above is not caught here and reaches the caller unchanged.
			throw new ComoException("Method call failed: " + methodCall.getName(), ErrorType.IO_EXCEPTION, e);
		}
	}

}
