/*
 * Names used by the XML transfer export, kept in one place. It holds the schema file name, and
 * four enums: entity values, identifier codes, element names that may carry a progress weight, and
 * attributes that carry a required flag and an XML spelling. The class also maps file extensions
 * to picture-type entities. The map is filled once in the static initializer and afterwards only
 * read by getPictType. The class cannot be instantiated, so every member is reached statically.
 */
package com.drasalor.lago.lfc.export.xml2;

import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.util.HashMap;
import java.util.Map;

public final class Schema
{
	/**
	 * Plain file name of the XSD, with no directory part.
	 */
	public static final String Location = "lago35transfer.xsd";

	/**
	 * Keys are lower-case extensions without a dot, and several keys may map to one Entity. Filled
	 * only by the static initializer below and read only by getPictType.
	 */
	private static final Map<String, Entity> xmlPictTypes = new HashMap<>();

	/**
	 * Constants fall into groups: file formats, kinds, maintenance statuses, field kinds, scopes,
	 * and a few single values. Spellings are mixed case (New, InWork, L), so renaming a constant
	 * changes the string that name() returns.
	 */
	public enum Entity
	{
		/**
		 * Every format constant from EPS to ASPX has at least one extension key in xmlPictTypes.
		 * UNKNOWN has none and is only the fallback of getPictType.
		 */
		EPS,
		JPG,
		BMP,
		GIF,
		PNG,
		TIF,
		PSD,
		AVI,
		MOV,
		MPG,
		RM,
		WMV,
		M4V,
		MIDI,
		WAV,
		MP3,
		WMA,
		SWF,
		PDF,
		QXD,
		IND,
		ZIP,
		TXT,
		DOC,
		DOCX,
		XLS,
		XLSX,
		PPT,
		PPTX,
		FLA,
		ASPX,
		UNKNOWN,

		STANDARD,
		GROUP,
		PAGE,
		SHOP,

		/**
		 * Targets of getMaintenanceStatus; the order of these four does not matter to that
		 * mapping.
		 */
		New,
		InWork,
		Finished,
		OnHold,

		FIXED_ARTFLD,
		CUSTOM_ARTFLD,
		FIXED_PRCFLD,
		CUSTOM_PRCFLD,
		CUSTOM_PROPFLD,

		Catalog,
		Cluster,
		ClusterSeason,
		Global,
		Season,
		Variant,
		VariantType,
		VariantTypeSeason,
		L,
		R,

		DOUBLE,

		ANY,
		TRUE,
		FALSE;

		/**
		 * Converts the flag with MaintenanceStatusEnum.getEnum and delegates; if getEnum gives
		 * null, the switch below throws NullPointerException.
		 */
		public static Entity getMaintenanceStatus(short flag)
		{
			return getMaintenanceStatus(MaintenanceStatusEnum.getEnum(flag));
		}

		public static Entity getMaintenanceStatus(MaintenanceStatusEnum flag)
		{
			// Stays null for any MaintenanceStatusEnum constant that none of the four cases
			// matches, so callers can receive null.
			Entity status = null;

			switch (flag)
			{
				// The only case whose target name differs from the source name: Completed becomes
				// Finished.
				case Completed:
					status = Finished;
					break;
				case InWork:
					status = InWork;
					break;
				case New:
					status = New;
					break;
				case OnHold:
					status = OnHold;
					break;
			}

			return status;
		}
	}

	public enum Id
	{
		KTY ,
		PIC ,
		KVT ,
		KAT ,
		FTY ,
		FTZ ,
		PTY ,
		KAV ,
		DOC ,
		ART ,
		PRO ,
		KOM ,
		HIR ,
		SHO ,
		CWO ,
		CHA ,
		LAN ,
		FAZ
	}

	/**
	 * Each constant names an element, with name() as its spelling. A progress value is set only on
	 * some list-level constants; the rest get -1.
	 */
	public static enum Element
	{
		Lago35Transfer             ,
		/**
		 * The set values never decrease down the list: 20 at Pictures, 25 from VariantTypes to
		 * Variants, 40 at Articles and FolioVersions, 50 at Documents, 90 at Products, 95 at Shops
		 * and 100 at Index.
		 */
		Pictures             (20)  ,
		Picture                    ,
		CatalogType                ,
		Languages                  ,
		Language                   ,
		VariantTypes         (25)  ,
		VariantType                ,
		PropertyTypes        (25)  ,
		PropertyType               ,
		PropertyTypeCategories     ,
		PropertyTypeTranslations   ,
		PropertyTypeTranslation    ,
		CommonTexts          (25)  ,
		CommonText                 ,
		CommonTextVariant          ,
		CommonTextCategories       ,
		CommonTextCategoriesVariant,
		Channels             (25)  ,
		Channel                    ,
		Catalog              (25)  ,
		Variants             (25)  ,
		Variant                    ,
		Articles             (40)  ,
		Article                    ,
		ArticleVariant             ,
		Prices                     ,
		Price                      ,
		Properties                 ,
		Property                   ,
		FolioVersions        (40)  ,
		FolioVersion               ,
		Documents            (50)  ,
		Document                   ,
		Paginations                ,
		Pagination                 ,
		DocumentVariant            ,
		Pages                      ,
		Page                       ,
		RasterFields               ,
		RasterField                ,
		Departments                ,
		Department                 ,
		ProductAssignments         ,
		ProductAssignment          ,
		Products             (90)  ,
		Product                    ,
		PictAssignments            ,
		PictureId                  ,
		ProductVariant             ,
		ArticleAssignments         ,
		ArticleAssignment          ,
		Components                 ,
		Component                  ,
		PictCmp                    ,
		TextCmp                    ,
		Text                       ,
		LogoCmp                    ,
		LaoCmp                     ,
		TableCmp                   ,
		TextCell                   ,
		PictCell                   ,
		FieldConfig                ,
		ConfigField                ,
		GroupProductAssignments    ,
		GroupProductAssignment     ,
		Shops                (95)  ,
		Shop                       ,
		ShopVariant                ,
		Index                (100) ,
		IndexVariant               ,
		CustomFields               ,
		CustomField                ,
		Items                      ,
		Item                       ,
		Folder                     ,
		FolderItems                ,
		FolderItem                 ,
		Folders                    ,
		GeneratedPict              ,
		References                 ,
		Reference                  ,
		Bounds                     ,
		ChannelAssignments         ,
		ChannelAssignment          ,
		Translations               ,
		Translation                ,

		i                          ,
		b                          ,
		u                          ,
		sup                        ,
		sub                        ,
		nobr                       ,
		s                          ,
		br                         ,
		table                      ,
		tr                         ,
		td                         ,
		ul                         ,
		li                         ;

		private final int progress;

		/**
		 * Chains to -1, so a negative getProgress result marks a constant without its own value.
		 */
		private Element()
		{
			this(-1);
		}

		private Element(final int progress)
		{
			this.progress = progress;
		}

		public int getProgress()
		{
			return progress;
		}
	}

	/**
	 * Unlike Element, the XML spelling comes from toString, not name(). For most constants the two
	 * are equal, but for SHOP_TYPE_NAME name() gives "SHOP_TYPE_NAME" while toString gives
	 * "ShopTypeName". Enum.valueOf still needs the Java name.
	 */
	public static enum Attribute
	{
		/**
		 * These two spellings contain a colon, which a Java identifier cannot, so they must be
		 * given explicitly.
		 */
		XmlnsXsi                           (false, "xmlns:xsi"              ),
		XsiNoNamespaceSchemaLocation       (false, "xsi:noNamespaceSchemaLocation"),
		Version                            (false),
		GenerationDate                     (false),
		GeneratedBy                        (false),
		DifferentialExportRefDate          (false),
		FullExport                         (true),
		Locale                             (false),
		LanguageCode                       (false),
		CurrencySettings                   (false),
		CharacterCode                      (false),

		PictName                           (true),
		PictVersion                        (true),
		PictPath                           (true),
		ExternalID                         (false),
		PictType                           (false),
		HorizontalDPI                      (false),
		VerticalDPI                        (false),
		HorizontalPixelSize                (false),
		VerticalPixelSize                  (false),
		ColorDepth                         (false),
		PreviewPath                        (false),
		PreviewExternalID                  (false),
		PreviewType                        (false),
		PreviewHorizontalDPI               (false),
		PreviewVerticalDPI                 (false),
		PreviewHorizontalPixelSize         (false),
		PreviewVerticalPixelSize           (false),
		PreviewColorDepth                  (false),
		PictFileName                       (false),
		IsLocked                           (false),

		Season                             (false),

		StdVariantId                       (false),

		ArticleType                        (true),
		ImportName                         (false),
		ArtNr                              (false),
		OrderNr                            (false),
		TREATMENT_TYPE                     (false),
		Price                              (true),
		Info                               (true),

		ProductType                        (true),
		ProductKind                        (true),
		ProductId                          (true),

		PositionNumber                     (false),
		FlashArticle                       (false),
		FlashPriceNumber                   (false),
		Status                             (false),
		Inactive                           (false),
		GroupMember                        (false),
		ElementPreview                     (false),
		RasterFieldNumber                  (true),
		PageOffset                         (false),
		ElementLayout                      (false),

		Description                        (false),
		SHOP_TYPE_NAME                     (false, "ShopTypeName"),
		UNIFORM_IN_HIERARCHY               (false, "UniformInHierarchy"),
		Global                             (true),
		ComponentKey                       (false),
		/**
		 * Same XML name "Category" as ReferencesCategory, but not required. toString is therefore
		 * not unique across constants, and a reverse lookup by XML name would be ambiguous.
		 */
		ComponentCategory                  (false, "Category"),
		DocumentId                         (false),
		DocumentPageNumber                 (false),
		ArticleId                          (false),
		PictId                             (true),
		LogoName                           (false),

		LogoVariantName                    (false),

		RowCount                           (false),

		ColCount                           (false),
		Row                                (true),
		Col                                (true),

		Type                               (true),
		Value                              (true),

		FolioVersion                       (true),
		Prefix                             (true),
		Suffix                             (true),

		TemplateDocument                   (false),
		PageWidth                          (false),
		PageHeight                         (false),

		PageNumber                         (true),

		PageLayout                         (false),
		PageLayoutType                     (false),

		/**
		 * Shares "Category" with ComponentCategory; it differs only in being required.
		 */
		ReferencesCategory                 (true, "Category"),

		ChannelId                          (true),
		LanguageId                         (true),
		AltName                            (false),

		Id                                 (true),
		VariantTypeId                      (true),
		PropertyTypeId                     (true),
		PropertyTypeTranslationId          (false),
		VariantId                          (true),
		VariantIds                         (false),
		Name                               (true),
		LastChange                         (false),
		ValidFrom                          (false),
		ValidTo                            (false),
		MarkedForDeletion                  (false),
		Enabled                            (false),
		Modified                           (false),
		Number                             (true),
		FirstPage                          (false),
		LastPage                           (false),
		Scope                              (false),
		Deleted                            (false),
		X                                  (true),
		Y                                  (true),
		Width                              (true),
		Height                             (true),
		ParentId                           (true);

		/**
		 * Public and fixed per constant, for example true for FullExport, Name and Id, false for
		 * Version and Locale.
		 */
		public final boolean required;
		/**
		 * XML spelling returned by toString; never null once construction finishes.
		 */
		private final String value;

		private Attribute(final boolean required)
		{
			this(required, null);
		}

		/**
		 * super.toString() is Enum's default and returns name(). Calling the overridden toString
		 * here would read this field before it is assigned and yield null.
		 */
		private Attribute(final boolean required, final String value)
		{
			this.required = required;

			// without an explicit XML name the constant's own name is used
			if(value != null)
				this.value = value;
			else
				this.value = super.toString();
		}

		/**
		 * Example: Version gives "Version", UNIFORM_IN_HIERARCHY gives "UniformInHierarchy", and
		 * XmlnsXsi gives "xmlns:xsi".
		 */
		@Override
		public String toString()
		{
			return value;
		}
	}

	/**
	 * Aliases share a target: "jpeg" goes to JPG, "tiff" to TIF, "mpeg" to MPG, and both "mid" and
	 * "midi" go to MIDI. The map is not changed after this block.
	 */
	static
	{
		xmlPictTypes.put( "eps", Entity.EPS );
		xmlPictTypes.put( "jpg", Entity.JPG );
		xmlPictTypes.put( "jpeg", Entity.JPG );
		xmlPictTypes.put( "bmp", Entity.BMP );
		xmlPictTypes.put( "gif", Entity.GIF );
		xmlPictTypes.put( "png", Entity.PNG );
		xmlPictTypes.put( "tif", Entity.TIF );
		xmlPictTypes.put( "tiff", Entity.TIF );
		xmlPictTypes.put( "psd", Entity.PSD );

		xmlPictTypes.put( "avi", Entity.AVI );
		xmlPictTypes.put( "mov", Entity.MOV );
		xmlPictTypes.put( "mpg", Entity.MPG );
		xmlPictTypes.put( "mpeg", Entity.MPG );
		xmlPictTypes.put( "rm", Entity.RM );
		xmlPictTypes.put( "wmv", Entity.WMV );
		xmlPictTypes.put( "m4v", Entity.M4V );
		xmlPictTypes.put( "mid", Entity.MIDI );
		xmlPictTypes.put( "midi", Entity.MIDI );
		xmlPictTypes.put( "wav", Entity.WAV );
		xmlPictTypes.put( "mp3", Entity.MP3 );
		xmlPictTypes.put( "wma", Entity.WMA );

		xmlPictTypes.put( "swf", Entity.SWF );
		xmlPictTypes.put( "pdf", Entity.PDF );
		xmlPictTypes.put( "qxd", Entity.QXD );
		xmlPictTypes.put( "ind", Entity.IND );
		xmlPictTypes.put( "zip", Entity.ZIP );
		xmlPictTypes.put( "txt", Entity.TXT );
		xmlPictTypes.put( "doc", Entity.DOC );
		xmlPictTypes.put( "docx", Entity.DOCX );
		xmlPictTypes.put( "xls", Entity.XLS );
		xmlPictTypes.put( "xlsx", Entity.XLSX );
		xmlPictTypes.put( "ppt", Entity.PPT );
		xmlPictTypes.put( "pptx", Entity.PPTX );
		xmlPictTypes.put( "fla", Entity.FLA );
		xmlPictTypes.put( "aspx", Entity.ASPX );
	}

	/**
	 * Never returns null. A null or empty format, or an unmapped one, yields UNKNOWN. Input is
	 * lower-cased first, so "JPEG" and "Jpg" both give JPG, while ".jpg" with its dot gives
	 * UNKNOWN because no key has a dot.
	 */
	public static Entity getPictType(final String format)
	{
		Entity type = null;

		if(format != null && format.length() > 0)
			type = xmlPictTypes.get( format.toLowerCase() );

		if(type == null)
			type = Entity.UNKNOWN;

		return type;
	}

	/**
	 * No instances; every member is static.
	 */
	private Schema() {}
}
