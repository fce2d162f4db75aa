package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.drasalor.lago.lfc.export411.xml2.schema package.
 * 
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drasalor.lago.lfc.export411.xml2.schema
	 * 
	 */
	public ObjectFactory() {}

	/**
	 * Create an instance of {@link ArticleAssignment }
	 * 
	 */
	public ArticleAssignment createArticleAssignment() {
		// Through @XmlRegistry a context built from this package finds its classes here. A class
		// with no create method is known only if a listed class refers to it. Every method returns
		// a new instance with all fields at their defaults. The factory keeps no state.
		return new ArticleAssignment();
	}

	/**
	 * Create an instance of {@link Channels }
	 * 
	 */
	public Channels createChannels() {
		return new Channels();
	}

	/**
	 * Create an instance of {@link LogoCmp }
	 * 
	 */
	public LogoCmp createLogoCmp() {
		return new LogoCmp();
	}

	/**
	 * Create an instance of {@link CMXMLBounds }
	 * 
	 */
	public CMXMLBounds createCMXMLBounds() {
		return new CMXMLBounds();
	}

	/**
	 * Create an instance of {@link PictCmp }
	 * 
	 */
	public PictCmp createPictCmp() {
		return new PictCmp();
	}

	/**
	 * Create an instance of {@link PictCell }
	 * 
	 */
	public PictCell createPictCell() {
		return new PictCell();
	}

	/**
	 * Create an instance of {@link Pages }
	 * 
	 */
	public Pages createPages() {
		return new Pages();
	}

	/**
	 * Create an instance of {@link Departments }
	 * 
	 */
	public Departments createDepartments() {
		return new Departments();
	}

	/**
	 * Create an instance of {@link PictureId }
	 * 
	 */
	public PictureId createPictureId() {
		return new PictureId();
	}

	/**
	 * Create an instance of {@link GeneratedPict }
	 * 
	 */
	public GeneratedPict createGeneratedPict() {
		return new GeneratedPict();
	}

	/**
	 * Create an instance of {@link Li }
	 * 
	 */
	public Li createLi() {
		return new Li();
	}

	/**
	 * Create an instance of {@link Ul }
	 * 
	 */
	public Ul createUl() {
		return new Ul();
	}

	/**
	 * Create an instance of {@link S }
	 * 
	 */
	public S createS() {
		return new S();
	}

	/**
	 * Create an instance of {@link Components }
	 * 
	 */
	public Components createComponents() {
		return new Components();
	}

	/**
	 * Create an instance of {@link TextCmp }
	 * 
	 */
	public TextCmp createTextCmp() {
		return new TextCmp();
	}

	/**
	 * Create an instance of {@link TableCmp }
	 * 
	 */
	public TableCmp createTableCmp() {
		return new TableCmp();
	}

	/**
	 * Create an instance of {@link ProductAssignment }
	 * 
	 */
	public ProductAssignment createProductAssignment() {
		// New instance with no fields set.
		return new ProductAssignment();
	}

	/**
	 * Create an instance of {@link ChannelAssignment }
	 * 
	 */
	public ChannelAssignment createChannelAssignment() {
		return new ChannelAssignment();
	}

	/**
	 * Create an instance of {@link Shop }
	 * 
	 */
	public Shop createShop() {
		return new Shop();
	}

	/**
	 * Create an instance of {@link Reference }
	 * 
	 */
	public Reference createReference() {
		return new Reference();
	}

	/**
	 * Create an instance of {@link Picture }
	 * 
	 */
	public Picture createPicture() {
		return new Picture();
	}

	/**
	 * Create an instance of {@link ArticleAssignments }
	 * 
	 */
	public ArticleAssignments createArticleAssignments() {
		return new ArticleAssignments();
	}

	/**
	 * Create an instance of {@link VariantTypes }
	 * 
	 */
	public VariantTypes createVariantTypes() {
		return new VariantTypes();
	}

	/**
	 * Create an instance of {@link ProductVariant }
	 * 
	 */
	public ProductVariant createProductVariant() {
		return new ProductVariant();
	}

	/**
	 * Create an instance of {@link Sup }
	 * 
	 */
	public Sup createSup() {
		return new Sup();
	}

	/**
	 * Create an instance of {@link Products }
	 * 
	 */
	public Products createProducts() {
		return new Products();
	}

	/**
	 * Create an instance of {@link Pictures }
	 * 
	 */
	public Pictures createPictures() {
		return new Pictures();
	}

	/**
	 * Create an instance of {@link Br }
	 * 
	 */
	public Br createBr() {
		return new Br();
	}

	/**
	 * Create an instance of {@link Properties }
	 * 
	 */
	public Properties createProperties() {
		return new Properties();
	}

	/**
	 * Create an instance of {@link Product }
	 * 
	 */
	public Product createProduct() {
		return new Product();
	}

	/**
	 * Create an instance of {@link Articles }
	 * 
	 */
	public Articles createArticles() {
		return new Articles();
	}

	/**
	 * Create an instance of {@link Items }
	 * 
	 */
	public Items createItems() {
		return new Items();
	}

	/**
	 * Create an instance of {@link Article }
	 * 
	 */
	public Article createArticle() {
		return new Article();
	}

	/**
	 * Create an instance of {@link MultimediaCmp }
	 * 
	 */
	public MultimediaCmp createMultimediaCmp() {
		// URL is required but still null on the new instance.
		return new MultimediaCmp();
	}

	/**
	 * Create an instance of {@link Documents }
	 * 
	 */
	public Documents createDocuments() {
		return new Documents();
	}

	/**
	 * Create an instance of {@link ArticleVariant }
	 * 
	 */
	public ArticleVariant createArticleVariant() {
		return new ArticleVariant();
	}

	/**
	 * Create an instance of {@link RasterFields }
	 * 
	 */
	public RasterFields createRasterFields() {
		return new RasterFields();
	}

	/**
	 * Create an instance of {@link Channel }
	 * 
	 */
	public Channel createChannel() {
		return new Channel();
	}

	/**
	 * Create an instance of {@link FolioVersions }
	 * 
	 */
	public FolioVersions createFolioVersions() {
		return new FolioVersions();
	}

	/**
	 * Create an instance of {@link CustomField }
	 * 
	 */
	public CustomField createCustomField() {
		return new CustomField();
	}

	/**
	 * Create an instance of {@link Index }
	 * 
	 */
	public Index createIndex() {
		// The new Index has no IndexVariant yet. At least one must be added before the output
		// meets the schema.
		return new Index();
	}

	/**
	 * Create an instance of {@link References }
	 * 
	 */
	public References createReferences() {
		return new References();
	}

	/**
	 * Create an instance of {@link FieldConfig }
	 * 
	 */
	public FieldConfig createFieldConfig() {
		return new FieldConfig();
	}

	/**
	 * Create an instance of {@link ChannelAssignments }
	 * 
	 */
	public ChannelAssignments createChannelAssignments() {
		return new ChannelAssignments();
	}

	/**
	 * Create an instance of {@link DocumentVariant }
	 * 
	 */
	public DocumentVariant createDocumentVariant() {
		return new DocumentVariant();
	}

	/**
	 * Create an instance of {@link TextCell }
	 * 
	 */
	public TextCell createTextCell() {
		return new TextCell();
	}

	/**
	 * Create an instance of {@link RasterField }
	 * 
	 */
	public RasterField createRasterField() {
		return new RasterField();
	}

	/**
	 * Create an instance of {@link Catalog }
	 * 
	 */
	public Catalog createCatalog() {
		return new Catalog();
	}

	/**
	 * Create an instance of {@link U }
	 * 
	 */
	public U createU() {
		return new U();
	}

	/**
	 * Create an instance of {@link VariantType }
	 * 
	 */
	public VariantType createVariantType() {
		return new VariantType();
	}

	/**
	 * Create an instance of {@link Folder }
	 * 
	 */
	public Folder createFolder() {
		return new Folder();
	}

	/**
	 * Create an instance of {@link Variants }
	 * 
	 */
	public Variants createVariants() {
		return new Variants();
	}

	/**
	 * Create an instance of {@link CatalogType }
	 * 
	 */
	public CatalogType createCatalogType() {
		return new CatalogType();
	}

	/**
	 * Create an instance of {@link GroupProductAssignment }
	 * 
	 */
	public GroupProductAssignment createGroupProductAssignment() {
		// ProductId is still null on the new instance. It must be set because the schema requires
		// it.
		return new GroupProductAssignment();
	}

	/**
	 * Create an instance of {@link Page }
	 * 
	 */
	public Page createPage() {
		// PageNumber is still null on the new Page. It must be set because the schema requires it.
		return new Page();
	}

	/**
	 * Create an instance of {@link Variant }
	 * 
	 */
	public Variant createVariant() {
		return new Variant();
	}

	/**
	 * Create an instance of {@link Pagination }
	 * 
	 */
	public Pagination createPagination() {
		// All four required attributes, FirstPage, FolioVersion, Prefix and Suffix, start as null
		// and must each be set.
		return new Pagination();
	}

	/**
	 * Create an instance of {@link IndexVariant }
	 * 
	 */
	public IndexVariant createIndexVariant() {
		// VariantId is still null on the new instance. It is required and must refer to an object
		// that has an @XmlID.
		return new IndexVariant();
	}

	/**
	 * Create an instance of {@link Component }
	 * 
	 */
	public Component createComponent() {
		return new Component();
	}

	/**
	 * Create an instance of {@link Sub }
	 * 
	 */
	public Sub createSub() {
		return new Sub();
	}

	/**
	 * Create an instance of {@link FolioVersion }
	 * 
	 */
	public FolioVersion createFolioVersion() {
		return new FolioVersion();
	}

	/**
	 * Create an instance of {@link Folders }
	 * 
	 */
	public Folders createFolders() {
		return new Folders();
	}

	/**
	 * Create an instance of {@link LaoCmp }
	 * 
	 */
	public LaoCmp createLaoCmp() {
		return new LaoCmp();
	}

	/**
	 * Create an instance of {@link FolderItems }
	 * 
	 */
	public FolderItems createFolderItems() {
		return new FolderItems();
	}

	/**
	 * Create an instance of {@link I }
	 * 
	 */
	public I createI() {
		return new I();
	}

	/**
	 * Create an instance of {@link CustomFields }
	 * 
	 */
	public CustomFields createCustomFields() {
		return new CustomFields();
	}

	/**
	 * Create an instance of {@link Property }
	 * 
	 */
	public Property createProperty() {
		return new Property();
	}

	/**
	 * Create an instance of {@link B }
	 * 
	 */
	public B createB() {
		return new B();
	}

	/**
	 * Create an instance of {@link ProductAssignments }
	 * 
	 */
	public ProductAssignments createProductAssignments() {
		return new ProductAssignments();
	}

	/**
	 * Create an instance of {@link ConfigField }
	 * 
	 */
	public ConfigField createConfigField() {
		return new ConfigField();
	}

	/**
	 * Create an instance of {@link PropertyTypes }
	 * 
	 */
	public PropertyTypes createPropertyTypes() {
		return new PropertyTypes();
	}

	/**
	 * Create an instance of {@link ShopVariant }
	 * 
	 */
	public ShopVariant createShopVariant() {
		return new ShopVariant();
	}

	/**
	 * Create an instance of {@link Price }
	 * 
	 */
	public Price createPrice() {
		return new Price();
	}

	/**
	 * Create an instance of {@link Text }
	 * 
	 */
	public Text createText() {
		return new Text();
	}

	/**
	 * Create an instance of {@link PictAssignments }
	 * 
	 */
	public PictAssignments createPictAssignments() {
		return new PictAssignments();
	}

	/**
	 * Create an instance of {@link PropertyType }
	 * 
	 */
	public PropertyType createPropertyType() {
		return new PropertyType();
	}

	/**
	 * Create an instance of {@link Document }
	 * 
	 */
	public Document createDocument() {
		return new Document();
	}

	/**
	 * Create an instance of {@link Prices }
	 * 
	 */
	public Prices createPrices() {
		return new Prices();
	}

	/**
	 * Create an instance of {@link Lago35Transfer }
	 * 
	 */
	public Lago35Transfer createLago35Transfer() {
		// Creates the document root. CatalogType is required but still null here, and all
		// attributes start unset.
		return new Lago35Transfer();
	}

	/**
	 * Create an instance of {@link PropertyTypeCategories }
	 * 
	 */
	public PropertyTypeCategories createPropertyTypeCategories() {
		return new PropertyTypeCategories();
	}

	/**
	 * Create an instance of {@link Item }
	 * 
	 */
	public Item createItem() {
		return new Item();
	}

	/**
	 * Create an instance of {@link GroupProductAssignments }
	 * 
	 */
	public GroupProductAssignments createGroupProductAssignments() {
		// The list inside is created only on the first call to getGroupProductAssignment.
		return new GroupProductAssignments();
	}

	/**
	 * Create an instance of {@link FolderItem }
	 * 
	 */
	public FolderItem createFolderItem() {
		return new FolderItem();
	}

	/**
	 * Create an instance of {@link Department }
	 * 
	 */
	public Department createDepartment() {
		return new Department();
	}

	/**
	 * Create an instance of {@link Paginations }
	 * 
	 */
	public Paginations createPaginations() {
		// The Pagination list is created only on the first call to getPagination.
		return new Paginations();
	}

	/**
	 * Create an instance of {@link Shops }
	 * 
	 */
	public Shops createShops() {
		return new Shops();
	}

}
