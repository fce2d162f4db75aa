/*
 * Connects the generic web-shop client interface to a Magento shop over XML-RPC, converting
 * categories, products and images between the WebShop model classes and the XML_RPC_API_V1 calls.
 * connect must run first: it stores the session id that every later call sends, and disconnect
 * clears it. Reads build model objects: the category tree is flattened with parent links kept, and
 * products are matched to those categories by external id and keyed by a three-part SKU. Writes
 * create an item from its first variant, store the returned id as its external id, then send each
 * remaining variant as an update. Deletes and image removals treat the shop's "not found" fault
 * codes as success.
 */
package com.drasalor.lago.lfc.webshops.magento;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.VendorException;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.xmlrpc.CMXmlRpcClient;
import com.drasalor.common.tools.xmlrpc.CMXmlRpcStruct;
import com.drasalor.lago.lfc.webshops.client.WebShopClient;
import com.drasalor.lago.lfc.webshops.magento.XML_RPC_API_V1.catalog_category.CatalogCategoryEntity;
import com.drasalor.lago.lfc.webshops.magento.XML_RPC_API_V1.catalog_category.CatalogCategoryTree;
import com.drasalor.lago.lfc.webshops.magento.XML_RPC_API_V1.catalog_product.CatalogProductEntity;
import com.drasalor.lago.lfc.webshops.magento.XML_RPC_API_V1.catalog_product_attribute_media.CatalogProductImageEntity;
import com.drasalor.lago.lfc.webshops.magento.XML_RPC_API_V1.product_attribute_set.CatalogProductAttributeSetEntity;
import com.drasalor.lago.lfc.webshops.model.WebShopAsset;
import com.drasalor.lago.lfc.webshops.model.WebShopCategory;
import com.drasalor.lago.lfc.webshops.model.WebShopCategoryVariant;
import com.drasalor.lago.lfc.webshops.model.WebShopProduct;
import com.drasalor.lago.lfc.webshops.model.WebShopProductKey;
import com.drasalor.lago.lfc.webshops.model.WebShopProductVariant;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for accessing the Magento Web Shop.
 */
public class MagentoClient implements WebShopClient {
  private final CMXmlRpcClient client;
  /**
   * Session token returned by connect; null means not connected, and every API call sends it.
   */
  private String sessionId;
  /**
   * Maps attribute-set name to id; getAttributeSetId fills it on first use and it is kept for the
   * client's lifetime.
   */
  private Map<String, Integer> attributeSetIdLookUp;

  public MagentoClient( URL magentoXmlRpcApi) {
    this.client = new CMXmlRpcClient( magentoXmlRpcApi);
  }

  @Override
  public void connect( String username, String password) throws ComoException {
    this.sessionId = XML_RPC_API_V1.login( this.client, username, password);
  }

  @Override
  public boolean isConnected() {
    // Only checks that a session id is held; the server is not asked, so a session that expired on
    // the shop still reports true.
    return this.sessionId != null;
  }

  @Override
  public void disconnect() throws ComoException {
    // If endSession reports false, the session id is kept and isConnected stays true.
    if( XML_RPC_API_V1.endSession( this.client, this.sessionId)){
      this.sessionId = null;
    }
  }

  @Override
  public List<WebShopCategory> getCategoryList() throws ComoException {
    List<CatalogCategoryTree> list = XML_RPC_API_V1.catalog_category.tree( this.client, this.sessionId, null, null);

    List<WebShopCategory> categories = new ArrayList<WebShopCategory>();
    // Each top-level node is added with its whole subtree, so the result is a flat list of every
    // category, not only the roots.
    for( CatalogCategoryTree catalogCategoryTree : list){
      addCategory( categories, catalogCategoryTree);
    }
    return categories;
  }

  private void addCategoryChildren( List<WebShopCategory> categories, WebShopCategory parent, List<CatalogCategoryEntity> children) {
    for( CatalogCategoryEntity catalogCategoryEntity : children){
      WebShopCategory category = addCategory( categories, catalogCategoryEntity);
      parent.add( category);
    }
  }

  private WebShopCategory addCategory( List<WebShopCategory> categories, CatalogCategoryTree entity) {
    WebShopCategory category = new WebShopCategory( entity.name);
    category.setExternalId( Integer.toString( entity.category_id));
    // Children go into the flat list before their parent, so a root R with child C gives the order
    // C, R; the hierarchy itself is kept through parent.add.
    addCategoryChildren( categories, category, entity.children);
    categories.add( category);
    return category;
  }

  @Override
  public List<WebShopProduct> getProductList( List<WebShopCategory> categories) throws ComoException {
    List<WebShopProduct> productList = new ArrayList<>();

    List<CatalogProductEntity> list = XML_RPC_API_V1.catalog_product.list( this.client, this.sessionId, null, null);

    // Keyed by external id, the string form of the Magento category id, which is why product
    // category ids are converted with toString before lookup.
    Map<String, WebShopCategory> categoryLookUp = new HashMap<>();
    for( WebShopCategory category : categories){
      categoryLookUp.put( category.getExternalId(), category);
    }

    for( CatalogProductEntity catalogProductEntity : list){
      // Products whose SKU does not parse into three non-zero numbers are skipped.
      SKU sku = SKU.parse( catalogProductEntity.sku);
      if( sku != null){
        List<WebShopCategory> productCategories = new ArrayList<>();
        for( Integer categoryId : catalogProductEntity.category_ids){
          WebShopCategory category = categoryLookUp.get( categoryId.toString());
          // A single unknown category id drops the product: the list is cleared so the isEmpty
          // check below skips it. A product with no category ids is skipped the same way.
          if( category == null){
            productCategories.clear();
            break;
          }
          productCategories.add( category);
        }

        if( !productCategories.isEmpty()){
          String storeIdentifier = "";
          // Only the first website id is used; with none, the store identifier stays empty.
          if( catalogProductEntity.website_ids.size() > 0){
            storeIdentifier = catalogProductEntity.website_ids.get( 0);
          }
          // add product without variants
          WebShopProduct product = new WebShopProduct( storeIdentifier, productCategories, catalogProductEntity.set, sku.elementKey, sku.articleKey, sku.priceNumber);
          product.setExternalId( catalogProductEntity.product_id);
          productList.add( product);
        }
      }
    }

    return productList;
  }

  private static class SKU {
    public final String value;
    public final int    elementKey;
    public final int    articleKey;
    public final short  priceNumber;

    SKU( int elementKey, int articleKey, short priceNumber) {
      // Rebuilds the textual SKU, e.g. 12, 345 and 6 give "12-345-6", which is sent as the Magento
      // sku and the default url key.
      this.value = elementKey + "-" + articleKey + "-" + priceNumber;
      this.elementKey = elementKey;
      this.articleKey = articleKey;
      this.priceNumber = priceNumber;
    }

    static SKU valueOf( WebShopProductKey productKey) {
      return new SKU( productKey.getElementKey(), productKey.getArticleKey(), productKey.getPriceNumber());
    }

    // returns null unless the sku consists of three non-zero numbers separated by "-"
    static SKU parse( String sku) {
      int[] arr = null;
      if( sku != null){
        // For "12-345-6" the tokens give 12, 345 and 6; "12-0-6" or "12-345" yields null. The
        // third number is narrowed to a short.
        String[] tokens = sku.split( "-");
        if( tokens.length == 3){
          arr = new int[tokens.length];
          for( int i = 0; i < tokens.length; i++){
            arr[i] = NumberTools.parseInt( tokens[i]);
            if( arr[i] == 0){
              arr = null;
              break;
            }
          }
        }
      }
      SKU obj = null;
      if( arr != null){
        obj = new SKU( arr[0], arr[1], ( short) arr[2]);
      }
      return obj;
    }
  }


  @Override
  public void createProduct( WebShopProduct product) throws ComoException {
    // Needs at least one variant, since get(0) throws on an empty list; the first variant supplies
    // the data and variant id of the create call.
    WebShopProductVariant first = product.getVariants().get(0);

    SKU sku = SKU.valueOf( product.getKey());
    CMXmlRpcStruct productData = getProductData( product, first, sku);

    int externalId = XML_RPC_API_V1.catalog_product.create(this.client, this.sessionId, "simple", getAttributeSetId( product), sku.value, productData, first.getVariantId());
    // Must be set before the loop, because updateProductVariant addresses the product by this
    // external id.
    product.setExternalId( Integer.toString( externalId));

    int n = product.getVariants().size();
    for( int i = 1; i < n; i++){
      updateProductVariant( product, product.getVariants().get( i));
    }
  }

  private CMXmlRpcStruct getProductData( WebShopProduct product, WebShopProductVariant variant, SKU sku) throws ComoException {
    // Stays null when the product has no categories, so no category list is sent.
    List<String> categories = null;
    if( product.getCategories().size() > 0){
      categories = new ArrayList<>();
      for( WebShopCategory category : product.getCategories()){
        categories.add( category.getExternalId());
      }
    }

    // Stock defaults sent with every create and update; a variant attribute of the same name
    // replaces them.
    Map<String,String> attrList = new HashMap<>();
    attrList.put( "use_config_manage_stock", "1");
    attrList.put( "manage_stock", "1");
    attrList.put( "qty", "1");
    attrList.put( "is_in_stock", "1");

    for( String attributeName : variant.getAttributeNames()){
      String defaultValue = attrList.get( attributeName);
      // The current default is the fallback, so a stock attribute without a value keeps its
      // default, and other attributes without a value are left out of the map.
      String value = variant.getAttribute( attributeName, defaultValue);
      if( value != null){
        attrList.put( attributeName, value);
      }
    }

    // set default
    String visibility = "1";
    // Visible variants get visibility "4", all others "1".
    if( variant.isVisible()){
      visibility = "4";
    }

    // Checked before the request data is built, so a nameless variant fails without contacting the
    // shop.
    if( StringTools.isEmpty( variant.getName())){
      throw new ComoException( "Must not add products without a name.", ErrorType.WEBSHOP_VENDOR_FAULT);
    }

    // The url key falls back to the SKU text, and the price is the product's retail price
    // formatted by getPrice.
    CMXmlRpcStruct productData = XML_RPC_API_V1.catalog_product.newCatalogProductCreateEntity(
      null,
      java.util.Arrays.asList( product.getStoreIdentifier()),
      variant.getName(),
      variant.getAttribute( "description", ""),
      variant.getAttribute( "short_description", ""),
      variant.getAttribute( "weight", null),
      "1",
      variant.getAttribute( "url_key", sku.value),
      null,
      visibility,
      categories,
      null,
      null,
      null,
      getPrice( product.getRetailPrice()),
      variant.getAttribute( "special_price", ""),
      variant.getAttribute( "special_from_date", "0"),
      variant.getAttribute( "special_to_date", "0"),
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      attrList,null);

    return productData;
  }


  // inserts a decimal point before the last two digits
  private String getPrice( String value) {
    // Works on the digit string alone: "1999" gives "19.99" and "99" gives "0.99".
    String result = "";
    if ( value.length() > 2) {
      result +=  value.substring( 0, value.length() - 2);
      result += ".";
      result += value.substring( value.length() -2, value.length());
    }
    else {
      result = "0.";
      result += value;
    }

    return result;
  }


  @Override
  public void updateProduct( WebShopProduct product) throws ComoException {
    // Every variant, the first included, is sent as its own update with its own variant id.
    for( WebShopProductVariant variant : product.getVariants()){
      updateProductVariant( product, variant);
    }
  }

  private void updateProductVariant( WebShopProduct product, WebShopProductVariant variant) throws ComoException {
    SKU sku = SKU.valueOf( product.getKey());
    CMXmlRpcStruct productData = getProductData( product, variant, sku);
    // Addresses the product by its external id and tells the API that this identifier is a
    // product_id.
    boolean updated = XML_RPC_API_V1.catalog_product.update(this.client, this.sessionId, product.getExternalId(), productData, variant.getVariantId(), "product_id");
    if( !updated){
      throw new ComoException( "Updating product failed: " + variant.getName(), ErrorType.WEBSHOP_VENDOR_FAULT);
    }
  }

  @Override
  public void deleteProduct( WebShopProduct product) throws ComoException {
    try {
      boolean deleted = XML_RPC_API_V1.catalog_product.delete( this.client, this.sessionId, product.getExternalId(), "product_id");
      if( !deleted){
        throw new ComoException( "Deleting product failed: " + product.getExternalId(), ErrorType.WEBSHOP_VENDOR_FAULT);
      }
    } catch( VendorException e){
      // Fault 101 means the product is already gone, so the delete counts as done; any other
      // vendor fault is rethrown.
      if( e.getVendorCode() != 101){ //Requested product_id not exists.
        throw e;
      }
    }
  }

  private CMXmlRpcStruct getAssetData( WebShopAsset asset) {
    CMXmlRpcStruct file = XML_RPC_API_V1.catalog_product_attribute_media.newCatalogProductImageFileEntity( asset.getImageData(), asset.getMimeType(), asset.getBaseName());

    // Non-main images get no roles; a main image takes the image, small_image and thumbnail roles.
    List<String> types = Collections.emptyList();
    if( asset.isMainImage()){
      types = Arrays.asList( "image", "small_image", "thumbnail");
    }

    CMXmlRpcStruct data = XML_RPC_API_V1.catalog_product_attribute_media.newCatalogProductAttributeMediaCreateEntity( file, asset.getBaseName(), null, types, null, null);
    return data;
  }

  @Override
  public void getProductAssets( WebShopProduct product) throws ComoException {
    List<CatalogProductImageEntity> images = XML_RPC_API_V1.catalog_product_attribute_media.list( this.client, this.sessionId, product.getExternalId(), null, null);
    for( CatalogProductImageEntity image : images){
      WebShopAsset asset = new WebShopAsset();
      asset.setBaseName( image.label);
      asset.setExternalId( image.file);
      // Mirrors getAssetData: an image holding the "image" role is read back as the main image.
      // Only label and file name are copied, not the image data.
      if( image.types.contains( "image")){
        asset.setMainImage( true);
      }
      product.addAsset( asset);
    }
  }

  @Override
  public void addProductAsset( WebShopAsset asset) throws ComoException {
    // The product must already have an external id; the returned file identifier becomes the
    // asset's external id for later update and remove calls.
    String externalId = XML_RPC_API_V1.catalog_product_attribute_media.create( this.client, this.sessionId, asset.getProduct().getExternalId(), getAssetData( asset), "0", "product_id");
    asset.setExternalId( externalId);
  }

  @Override
  public void updateProductAsset( WebShopAsset asset) throws ComoException {
    boolean updated = XML_RPC_API_V1.catalog_product_attribute_media.update( this.client, this.sessionId, asset.getProduct().getExternalId(), asset.getExternalId(), getAssetData( asset), "0", "product_id");
    if( !updated){
      throw new ComoException( "Updating asset failed: " + asset.getBaseName(), ErrorType.WEBSHOP_VENDOR_FAULT);
    }
  }

  @Override
  public void removeProductAsset( WebShopAsset asset) throws ComoException {
    try {
      boolean removed = XML_RPC_API_V1.catalog_product_attribute_media.remove( this.client, this.sessionId, asset.getProduct().getExternalId(), asset.getExternalId(), "product_id");
      if( !removed){
        throw new ComoException( "Removing asset failed: " + asset.getBaseName(), ErrorType.WEBSHOP_VENDOR_FAULT);
      }
    } catch( VendorException e){
      // Fault 103 means the image is already gone, so the removal counts as done.
      if( e.getVendorCode() != 103){ //Requested image is not exists.
        throw e;
      }
    }
  }

  @Override
  public void createCategory( WebShopCategory category) throws ComoException {
    // parent id
    int parentId = 1;
    // Without a parent the category goes under id 1; with one, the parent must already be created
    // so its external id parses as an int.
    if( category.getParent() != null){
      parentId = Integer.parseInt( category.getParent().getExternalId());
    }

    // As in createProduct, the first variant creates the category and the rest follow as updates
    // once the external id is stored.
    WebShopCategoryVariant first = category.getVariants().get(0);
    CMXmlRpcStruct categoryData = getCategoryData( first);

    int externalId = XML_RPC_API_V1.catalog_category.create( this.client, this.sessionId, parentId, categoryData, first.getVariantId());
    category.setExternalId( Integer.toString( externalId));

    int n = category.getVariants().size();
    for( int i = 1; i < n; i++){
      updateCategoryVariant( category, category.getVariants().get( i));
    }
  }

  private CMXmlRpcStruct getCategoryData( WebShopCategoryVariant variant) {
    // Only the name comes from the variant; every other setting is the same fixed value for each
    // create and update, with sorting by position.
    CMXmlRpcStruct data = XML_RPC_API_V1.catalog_category.newCatalogCategoryEntityCreate(
            variant.getName(),
            1,
            null,
            Arrays.asList( "position"),
            null,
            null,
            null,
            null,
            null,
            "position",
            null,
            null,
            1,
            null,
            null,
            null,
            null,
            null,
            null,
            1,
            null,
            null
    );

    return data;
  }

  @Override
  public void updateCategory( WebShopCategory category) throws ComoException {
    for( WebShopCategoryVariant variant : category.getVariants()){
      updateCategoryVariant( category, variant);
    }
  }

  private void updateCategoryVariant( WebShopCategory category, WebShopCategoryVariant variant) throws ComoException {
    CMXmlRpcStruct categoryData = getCategoryData( variant);
    boolean updated = XML_RPC_API_V1.catalog_category.update(this.client, this.sessionId, Integer.parseInt( category.getExternalId()), categoryData, variant.getVariantId());
    if( !updated){
      throw new ComoException( "Updating category failed: " + variant.getName(), ErrorType.WEBSHOP_VENDOR_FAULT);
    }
  }

  @Override
  public void deleteCategory( WebShopCategory category) throws ComoException {
    try {
      boolean deleted = XML_RPC_API_V1.catalog_category.delete( this.client, this.sessionId, Integer.parseInt( category.getExternalId()));
      if( !deleted){
        throw new ComoException( "Deleting category failed: " + category.getExternalId(), ErrorType.WEBSHOP_VENDOR_FAULT);
      }
    } catch( VendorException e){
      // Fault 102 means the category is already gone, so the delete counts as done.
      if( e.getVendorCode() != 102){ //Requested category not exists.
        throw e;
      }
    }
  }


  private int getAttributeSetId( WebShopProduct product) throws ComoException {
    // The set list is fetched once per client and never refreshed, so a set added in the shop
    // later stays unknown to this client; with duplicate names the last one listed wins.
    if( this.attributeSetIdLookUp == null){
      List<CatalogProductAttributeSetEntity> list = XML_RPC_API_V1.product_attribute_set.list( this.client, this.sessionId);
      this.attributeSetIdLookUp = new HashMap<>();
      for( CatalogProductAttributeSetEntity entity : list){
        this.attributeSetIdLookUp.put( entity.name, entity.set_id);
      }
    }

    // The product's element type name must equal a Magento attribute-set name, otherwise creation
    // fails here before the product request is sent.
    String attributeName = product.getElementTypeName();
    Integer attributeSetId = this.attributeSetIdLookUp.get(  attributeName);
    if( attributeSetId == null){
      throw new ComoException( "Unknown attribute set: " + attributeName, ErrorType.WEBSHOP_VENDOR_FAULT);
    }

    return attributeSetId;
  }
}
