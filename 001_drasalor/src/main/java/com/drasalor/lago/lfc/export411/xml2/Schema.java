/*
 * Holds the names and values of an XML transfer format: the schema file location, element names,
 * attribute names with a required flag and an XML name, a set of three-letter codes, and entity
 * values. Two lookups turn outside values into entities. File extensions become picture types
 * through a static map filled once at class load, and maintenance statuses become status entities.
 * Every member is static or an enum constant, and the private constructor keeps the class from
 * being instantiated.
 */
package com.drasalor.lago.lfc.export411.xml2;

import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.util.HashMap;
import java.util.Map;

public final class Schema {

	private Schema() {
	}

	public static final String Location = "lago35transfer.xsd";

	public enum Element {

		/**
		 * The lower-case constants such as i, b, br and table keep the spelling of markup tags as
		 * their names.
		 */
		Lago35Transfer, Pictures, Picture, CatalogType, VariantTypes, VariantType,
		PropertyTypes, PropertyType, PropertyTypeCategories, CommonTexts, CommonText, CommonTextVariant,
		CommonTextCategories, CommonTextCategoriesVariant, Channels, Channel, Catalog, Variants, Variant,
		Articles, Article, ArticleVariant, Prices, Price, Properties, Property, FolioVersions, FolioVersion,
		Products, Product, PictAssignments, PictureId, ProductVariant, ArticleAssignments, ArticleAssignment,
		Components, Component, PictCmp, TextCmp, Text, LogoCmp, LaoCmp, TableCmp, TextCell, PictCell,
		FieldConfig, ConfigField, GroupProductAssignments, GroupProductAssignment, Documents, Document,
		Paginations, Pagination, DocumentVariant, Pages, Page, RasterFields, RasterField, Departments, Department,
		ProductAssignments, ProductAssignment, Shops, Shop, ShopVariant, Index, IndexVariant, CustomFields, CustomField,
		Items, Item, Folder, FolderItems, FolderItem, Folders, GeneratedPict, References, Reference, Bounds, ChannelAssignments,
		ChannelAssignment, i, b, u, sup, sub, nobr, s, br, table, tr, td, ul, li
	}

	/*
	* Maps each member to its XML attribute name; toString() returns that name.
	*/
	public enum Attribute {

		/**
		 * Names with a colon cannot be Java identifiers, so these two constants carry their XML
		 * name explicitly.
		 */
		XmlnsXsi(false, "xmlns:xsi"), XsiNoNamespaceSchemaLocation(false, "xsi:noNamespaceSchemaLocation"),
		Version, GenerationDate, GeneratedBy, DifferentialExportRefDate, FullExport(true), LanguageCode,
		CurrencySettings, CharacterCode, PictName(true), PictVersion(true), PictPath(true), ExternalID,
		PictType, HorizontalDPI, VerticalDPI, HorizontalPixelSize, VerticalPixelSize, ColorDepth,
		PreviewPath, PreviewExternalID, PreviewType, PreviewHorizontalDPI, PreviewVerticalDPI, PreviewHorizontalPixelSize,
		PreviewVerticalPixelSize, PreviewColorDepth, PictFileName, IsLocked, Season, StdVariantId, ArticleType(true),
		ImportName, ArtNr, OrderNr, Price(true), Info(true), ProductType(true), ProductKind(true), ProductId(true),
		PositionNumber, FlashArticle, FlashPriceNumber, Status, Inactive, GroupMember, RasterFieldNumber(true), PageOffset, ElementLayout,
		/**
		 * ComponentCategory and ReferencesCategory both print as "Category". Enum names must be
		 * unique, so the same attribute name needs two constants, here one optional and one
		 * required.
		 */
		Global(true), ComponentKey, ComponentCategory(false, "Category"), DocumentId, DocumentPageNumber, ArticleId, PictId(true), LogoName,
		LogoVariantName, LogoId, RowCount, ColCount, Row(true), Col(true), Type(true), Value(true), FolioVersion(true), Prefix(true),
		Suffix(true), TemplateDocument, PageWidth, PageHeight, PageNumber(true), PageLayout, PageLayoutType, ReferencesCategory(true, "Category"),
		ChannelId(true), Id(true), VariantTypeId(true), PropertyTypeId(true), VariantId(true), VariantIds, Name(true), LastChange, ValidFrom,
		ValidTo, MarkedForDeletion, Enabled, Modified, Number(true), FirstPage, LastPage, Scope, Deleted, X(true), Y(true), Width(true), Height(true);

		private final String value;
		/**
		 * Set per constant; constants declared without arguments default to false, so Version is
		 * optional while Id(true) is required.
		 */
		public final boolean required;

		/**
		 * The constructors chain from () to (false) to (false, null), so every constant ends in
		 * the three-argument form.
		 */
		private Attribute() {
			this(false);
		}

		private Attribute(boolean required) {
			this(required, null);
		}

		private Attribute(boolean required, String value) {
			this.required = required;
			if (value != null) {
				this.value = value;
			} else {
				// super.toString() yields the constant name, whereas the overridden toString()
				// would return the still-unassigned value field, which is null at this point.
				this.value = super.toString();
			}
		}

		/**
		 * Returns the XML name, e.g. "xmlns:xsi" for XmlnsXsi and "Version" for Version, so
		 * printing or concatenating a constant gives its XML form.
		 */
		@Override
		public String toString() {
			return value;
		}
	}

	public enum Id {
	    
		KTY,
		PIC,
		LGO,
		KVT,
		KAT,
		FTY,
		KAV,
		DOC,
		ART,
		PRO,
		KOM,
		HIR,
		SHO,
		CWO,
		CHA;
	    
        private Id() {
        }
	}

	public enum Entity {

		EPS, JPG, BMP, GIF, PNG, TIF, PSD, AVI, MOV, MPG, RM, WMV,
		M4V, MIDI, WAV, MP3, WMA, SWF, PDF, QXD, IND, ZIP, TXT, DOC,
		DOCX, XLS, XLSX, PPT, PPTX, FLA, ASPX, UNKNOWN, STANDARD,
		/**
		 * New, InWork, Finished and OnHold are the values produced by getMaintenanceStatus.
		 */
		GROUP, PAGE, SHOP, New, InWork, Finished, OnHold, FIXED_ARTFLD,
		CUSTOM_ARTFLD, FIXED_PRCFLD, CUSTOM_PRCFLD, CUSTOM_PROPFLD, Catalog, Cluster,
		ClusterSeason, Global, Season, Variant, VariantType, VariantTypeSeason,
		L, R, DOUBLE, ANY, TRUE, FALSE;


		public static Entity getMaintenanceStatus(final short flag) {
			// Converts the short flag through MaintenanceStatusEnum.getEnum and delegates to the
			// enum overload.
			return getMaintenanceStatus(MaintenanceStatusEnum.getEnum(flag));
		}


		public static Entity getMaintenanceStatus(final MaintenanceStatusEnum flag) {
			Entity status = null;
			// A null flag makes this switch throw NullPointerException, and a status other than
			// the four cases leaves status null.
			switch (flag) {
				case New:
					status = New;
					break;
				case InWork:
					status = InWork;
					break;
				case OnHold:
					status = OnHold;
					break;
				// Completed is the one case whose entity has a different name, Finished.
				case Completed:
					status = Finished;
					break;
			}
			return status;
		}

		private Entity() {
		}
	}

	/**
	 * Maps lower-case file extensions to picture entities.
	 */
	private final static Map<String, Entity> xmlPictTypes = new HashMap<String, Entity>();

	static {
		// Extensions with two spellings map to one entity: jpeg to JPG, tiff to TIF, mpeg to MPG
		// and mid to MIDI.
		xmlPictTypes.put("eps", Entity.EPS);
		xmlPictTypes.put("jpg", Entity.JPG);
		xmlPictTypes.put("jpeg", Entity.JPG);
		xmlPictTypes.put("bmp", Entity.BMP);
		xmlPictTypes.put("gif", Entity.GIF);
		xmlPictTypes.put("png", Entity.PNG);
		xmlPictTypes.put("tif", Entity.TIF);
		xmlPictTypes.put("tiff", Entity.TIF);
		xmlPictTypes.put("psd", Entity.PSD);
		xmlPictTypes.put("avi", Entity.AVI);
		xmlPictTypes.put("mov", Entity.MOV);
		xmlPictTypes.put("mpg", Entity.MPG);
		xmlPictTypes.put("mpeg", Entity.MPG);
		xmlPictTypes.put("rm", Entity.RM);
		xmlPictTypes.put("wmv", Entity.WMV);
		xmlPictTypes.put("m4v", Entity.M4V);
		xmlPictTypes.put("mid", Entity.MIDI);
		xmlPictTypes.put("midi", Entity.MIDI);
		xmlPictTypes.put("wav", Entity.WAV);
		xmlPictTypes.put("mp3", Entity.MP3);
		xmlPictTypes.put("wma", Entity.WMA);
		xmlPictTypes.put("swf", Entity.SWF);
		xmlPictTypes.put("pdf", Entity.PDF);
		xmlPictTypes.put("qxd", Entity.QXD);
		xmlPictTypes.put("ind", Entity.IND);
		xmlPictTypes.put("zip", Entity.ZIP);
		xmlPictTypes.put("txt", Entity.TXT);
		xmlPictTypes.put("doc", Entity.DOC);
		xmlPictTypes.put("docx", Entity.DOCX);
		xmlPictTypes.put("xls", Entity.XLS);
		xmlPictTypes.put("xlsx", Entity.XLSX);
		xmlPictTypes.put("ppt", Entity.PPT);
		xmlPictTypes.put("pptx", Entity.PPTX);
		xmlPictTypes.put("fla", Entity.FLA);
		xmlPictTypes.put("aspx", Entity.ASPX);
	}

	/**
	 * Never returns null: a null or empty format gives UNKNOWN, as does an unmapped one such as
	 * "webp". The lookup is lower-cased first, so "JPEG" gives JPG. Keys are stored without a dot,
	 * so ".jpg" gives UNKNOWN.
	 */
	public static Entity getPictType(final String format) {
		Entity type = null;
		if (format == null || format.length() <= 0) {
			type = Entity.UNKNOWN;
		} else {
			type = xmlPictTypes.get(format.toLowerCase());
			if (type == null) {
				type = Entity.UNKNOWN;
			}
		}
		return type;
	}
}
