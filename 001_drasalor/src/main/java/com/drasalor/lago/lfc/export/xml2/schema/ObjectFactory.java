package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.drasalor.lago.lfc.export.xml2.schema
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.drasalor.lago.lfc.export.xml2.schema
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Component }
     *
     */
    public Component createComponent() {
        // Because the class carries @XmlRegistry, a JAXBContext built from this package name finds
        // the bound classes through these create methods. A bound class with no method here stays
        // unknown to such a context.
        return new Component();
    }

    /**
     * Create an instance of {@link Paginations }
     *
     */
    public Paginations createPaginations() {
        // The returned Paginations holds a null list until getPagination is first called, which
        // then creates it.
        return new Paginations();
    }

    /**
     * Create an instance of {@link Text }
     *
     */
    public Text createText() {
        // Every create method returns a new object per call with all fields null or empty. Nothing
        // is cached or shared between calls.
        return new Text();
    }

    /**
     * Create an instance of {@link MultimediaCmp }
     *
     */
    public MultimediaCmp createMultimediaCmp() {
        // The returned MultimediaCmp has a null URL even though URL is a required attribute, so
        // set it before marshalling.
        return new MultimediaCmp();
    }

    /**
     * Create an instance of {@link Languages }
     *
     */
    public Languages createLanguages() {
        return new Languages();
    }

    /**
     * Create an instance of {@link Department }
     *
     */
    public Department createDepartment() {
        return new Department();
    }

    /**
     * Create an instance of {@link Variant }
     *
     */
    public Variant createVariant() {
        return new Variant();
    }

    /**
     * Create an instance of {@link TextCmp }
     *
     */
    public TextCmp createTextCmp() {
        return new TextCmp();
    }

    /**
     * Create an instance of {@link Index }
     *
     */
    public Index createIndex() {
        return new Index();
    }

    /**
     * Create an instance of {@link VariantType }
     *
     */
    public VariantType createVariantType() {
        return new VariantType();
    }

    /**
     * Create an instance of {@link Pages }
     *
     */
    public Pages createPages() {
        // In a new Pages, the Page list is created lazily by getPage.
        return new Pages();
    }

    /**
     * Create an instance of {@link Properties }
     *
     */
    public Properties createProperties() {
        return new Properties();
    }

    /**
     * Create an instance of {@link FieldConfig }
     *
     */
    public FieldConfig createFieldConfig() {
        return new FieldConfig();
    }

    /**
     * Create an instance of {@link I }
     *
     */
    public I createI() {
        return new I();
    }

    /**
     * Create an instance of {@link Sub }
     *
     */
    public Sub createSub() {
        return new Sub();
    }

    /**
     * Create an instance of {@link Translations }
     *
     */
    public Translations createTranslations() {
        return new Translations();
    }

    /**
     * Create an instance of {@link Document }
     *
     */
    public Document createDocument() {
        return new Document();
    }

    /**
     * Create an instance of {@link Pictures }
     *
     */
    public Pictures createPictures() {
        return new Pictures();
    }

    /**
     * Create an instance of {@link Pagination }
     *
     */
    public Pagination createPagination() {
        // All four attributes of a new Pagination are null, though each is marked required.
        return new Pagination();
    }

    /**
     * Create an instance of {@link Components }
     *
     */
    public Components createComponents() {
        return new Components();
    }

    /**
     * Create an instance of {@link S }
     *
     */
    public S createS() {
        return new S();
    }

    /**
     * Create an instance of {@link LaoCmp }
     *
     */
    public LaoCmp createLaoCmp() {
        // A new LaoCmp has Deleted and Modified null, so neither attribute is written unless set.
        return new LaoCmp();
    }

    /**
     * Create an instance of {@link Articles }
     *
     */
    public Articles createArticles() {
        return new Articles();
    }

    /**
     * Create an instance of {@link Br }
     *
     */
    public Br createBr() {
        return new Br();
    }

    /**
     * Create an instance of {@link Property }
     *
     */
    public Property createProperty() {
        return new Property();
    }

    /**
     * Create an instance of {@link PropertyType }
     *
     */
    public PropertyType createPropertyType() {
        return new PropertyType();
    }

    /**
     * Create an instance of {@link Variants }
     *
     */
    public Variants createVariants() {
        return new Variants();
    }

    /**
     * Create an instance of {@link GroupProductAssignments }
     *
     */
    public GroupProductAssignments createGroupProductAssignments() {
        return new GroupProductAssignments();
    }

    /**
     * Create an instance of {@link Shop }
     *
     */
    public Shop createShop() {
        return new Shop();
    }

    /**
     * Create an instance of {@link LogoCmp }
     *
     */
    public LogoCmp createLogoCmp() {
        // A new LogoCmp has both of its lists null until their getters are first called.
        return new LogoCmp();
    }

    /**
     * Create an instance of {@link PictAssignments }
     *
     */
    public PictAssignments createPictAssignments() {
        // The PictureId list is created lazily by getPictureId.
        return new PictAssignments();
    }

    /**
     * Create an instance of {@link ProductAssignments }
     *
     */
    public ProductAssignments createProductAssignments() {
        return new ProductAssignments();
    }

    /**
     * Create an instance of {@link CMXMLBounds }
     *
     */
    public CMXMLBounds createCMXMLBounds() {
        return new CMXMLBounds();
    }

    /**
     * Create an instance of {@link Prices }
     *
     */
    public Prices createPrices() {
        return new Prices();
    }

    /**
     * Create an instance of {@link ShopVariant }
     *
     */
    public ShopVariant createShopVariant() {
        return new ShopVariant();
    }

    /**
     * Create an instance of {@link Product }
     *
     */
    public Product createProduct() {
        return new Product();
    }

    /**
     * Create an instance of {@link Folder }
     *
     */
    public Folder createFolder() {
        return new Folder();
    }

    /**
     * Create an instance of {@link DocumentVariant }
     *
     */
    public DocumentVariant createDocumentVariant() {
        return new DocumentVariant();
    }

    /**
     * Create an instance of {@link ArticleAssignment }
     *
     */
    public ArticleAssignment createArticleAssignment() {
        return new ArticleAssignment();
    }

    /**
     * Create an instance of {@link TableCmp }
     *
     */
    public TableCmp createTableCmp() {
        return new TableCmp();
    }

    /**
     * Create an instance of {@link PictureId }
     *
     */
    public PictureId createPictureId() {
        return new PictureId();
    }

    /**
     * Create an instance of {@link ArticleVariant }
     *
     */
    public ArticleVariant createArticleVariant() {
        return new ArticleVariant();
    }

    /**
     * Create an instance of {@link Language }
     *
     */
    public Language createLanguage() {
        return new Language();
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
     * Create an instance of {@link VariantTypes }
     *
     */
    public VariantTypes createVariantTypes() {
        return new VariantTypes();
    }

    /**
     * Create an instance of {@link Documents }
     *
     */
    public Documents createDocuments() {
        return new Documents();
    }

    /**
     * Create an instance of {@link Sup }
     *
     */
    public Sup createSup() {
        return new Sup();
    }

    /**
     * Create an instance of {@link Ul }
     *
     */
    public Ul createUl() {
        return new Ul();
    }

    /**
     * Create an instance of {@link IndexVariant }
     *
     */
    public IndexVariant createIndexVariant() {
        return new IndexVariant();
    }

    /**
     * Create an instance of {@link TextCell }
     *
     */
    public TextCell createTextCell() {
        return new TextCell();
    }

    /**
     * Create an instance of {@link Page }
     *
     */
    public Page createPage() {
        // A new Page has a null PageNumber, which is a required attribute.
        return new Page();
    }

    /**
     * Create an instance of {@link Item }
     *
     */
    public Item createItem() {
        return new Item();
    }

    /**
     * Create an instance of {@link GroupProductAssignment }
     *
     */
    public GroupProductAssignment createGroupProductAssignment() {
        return new GroupProductAssignment();
    }

    /**
     * Create an instance of {@link RasterFields }
     *
     */
    public RasterFields createRasterFields() {
        return new RasterFields();
    }

    /**
     * Create an instance of {@link Items }
     *
     */
    public Items createItems() {
        return new Items();
    }

    /**
     * Create an instance of {@link GeneratedPict }
     *
     */
    public GeneratedPict createGeneratedPict() {
        return new GeneratedPict();
    }

    /**
     * Create an instance of {@link PictCmp }
     *
     */
    public PictCmp createPictCmp() {
        return new PictCmp();
    }

    /**
     * Create an instance of {@link ChannelAssignments }
     *
     */
    public ChannelAssignments createChannelAssignments() {
        return new ChannelAssignments();
    }

    /**
     * Create an instance of {@link FolderItems }
     *
     */
    public FolderItems createFolderItems() {
        return new FolderItems();
    }

    /**
     * Create an instance of {@link PropertyTypeCategories }
     *
     */
    public PropertyTypeCategories createPropertyTypeCategories() {
        return new PropertyTypeCategories();
    }

    /**
     * Create an instance of {@link Products }
     *
     */
    public Products createProducts() {
        return new Products();
    }

    /**
     * Create an instance of {@link CustomFields }
     *
     */
    public CustomFields createCustomFields() {
        return new CustomFields();
    }

    /**
     * Create an instance of {@link Reference }
     *
     */
    public Reference createReference() {
        return new Reference();
    }

    /**
     * Create an instance of {@link U }
     *
     */
    public U createU() {
        return new U();
    }

    /**
     * Create an instance of {@link References }
     *
     */
    public References createReferences() {
        return new References();
    }

    /**
     * Create an instance of {@link Departments }
     *
     */
    public Departments createDepartments() {
        return new Departments();
    }

    /**
     * Create an instance of {@link PictCell }
     *
     */
    public PictCell createPictCell() {
        // In a new PictCell, PictId must be set to an object whose class has an @XmlID property,
        // or JAXB cannot write the reference.
        return new PictCell();
    }

    /**
     * Create an instance of {@link ProductAssignment }
     *
     */
    public ProductAssignment createProductAssignment() {
        return new ProductAssignment();
    }

    /**
     * Create an instance of {@link CustomField }
     *
     */
    public CustomField createCustomField() {
        return new CustomField();
    }

    /**
     * Create an instance of {@link FolderItem }
     *
     */
    public FolderItem createFolderItem() {
        return new FolderItem();
    }

    /**
     * Create an instance of {@link Catalog }
     *
     */
    public Catalog createCatalog() {
        return new Catalog();
    }

    /**
     * Create an instance of {@link Translation }
     *
     */
    public Translation createTranslation() {
        return new Translation();
    }

    /**
     * Create an instance of {@link Article }
     *
     */
    public Article createArticle() {
        return new Article();
    }

    /**
     * Create an instance of {@link Picture }
     *
     */
    public Picture createPicture() {
        return new Picture();
    }

    /**
     * Create an instance of {@link Shops }
     *
     */
    public Shops createShops() {
        return new Shops();
    }

    /**
     * Create an instance of {@link ProductVariant }
     *
     */
    public ProductVariant createProductVariant() {
        return new ProductVariant();
    }

    /**
     * Create an instance of {@link ArticleAssignments }
     *
     */
    public ArticleAssignments createArticleAssignments() {
        return new ArticleAssignments();
    }

    /**
     * Create an instance of {@link CatalogType }
     *
     */
    public CatalogType createCatalogType() {
        return new CatalogType();
    }

    /**
     * Create an instance of {@link Lago35Transfer }
     *
     */
    public Lago35Transfer createLago35Transfer() {
        // A new Lago35Transfer has all children and attributes null, including the required
        // CatalogType.
        return new Lago35Transfer();
    }

    /**
     * Create an instance of {@link Channels }
     *
     */
    public Channels createChannels() {
        return new Channels();
    }

    /**
     * Create an instance of {@link Folders }
     *
     */
    public Folders createFolders() {
        return new Folders();
    }

    /**
     * Create an instance of {@link RasterField }
     *
     */
    public RasterField createRasterField() {
        return new RasterField();
    }

    /**
     * Create an instance of {@link B }
     *
     */
    public B createB() {
        return new B();
    }

    /**
     * Create an instance of {@link Price }
     *
     */
    public Price createPrice() {
        return new Price();
    }

    /**
     * Create an instance of {@link FolioVersion }
     *
     */
    public FolioVersion createFolioVersion() {
        return new FolioVersion();
    }

    /**
     * Create an instance of {@link Li }
     *
     */
    public Li createLi() {
        return new Li();
    }

    /**
     * Create an instance of {@link ConfigField }
     *
     */
    public ConfigField createConfigField() {
        return new ConfigField();
    }

    /**
     * Create an instance of {@link ChannelAssignment }
     *
     */
    public ChannelAssignment createChannelAssignment() {
        return new ChannelAssignment();
    }

    /**
     * Create an instance of {@link PropertyTypes }
     *
     */
    public PropertyTypes createPropertyTypes() {
        return new PropertyTypes();
    }

}
