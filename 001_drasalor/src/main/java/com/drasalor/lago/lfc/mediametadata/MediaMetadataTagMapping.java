/*
 * Holds a fixed table that pairs internal metadata tag identifiers with labels meant for display,
 * grouped by source: XMP, EXIF, file properties, rights information and a product-specific group.
 * Callers read the table through a static accessor, and the class cannot be instantiated.
 */
package com.drasalor.lago.lfc.mediametadata;

/**
 * Class that contains the mapping of "friendly names" to real metadata tags of
 * the media metadatas.
 */
public class MediaMetadataTagMapping {
	
	/**
	 * Each row has exactly two entries: index 0 is the tag identifier and index 1 the display
	 * label. Rows keep the order written here, so a caller that iterates the table meets the XMP
	 * tags first. The rows grouped under File and Dublin Core Terms also use Xmp identifiers and
	 * XMP labels.
	 */
	private static String[][] mapping = {
		// XMP
		{"MediaAnalyzerXmpCreator",		"Creator (XMP)"},
		{"MediaAnalyzerXmpHeadline",	"Headline (XMP)"},
		{"MediaAnalyzerXmpDescription",	"Description (XMP)"},
		{"MediaAnalyzerXmpKeywords", 	"Keywords (XMP)"},
		{"MediaAnalyzerXmpGenre",		"Genre (XMP)"},
		{"MediaAnalyzerXmpScene",		"Scene Code (XMP)"},
		{"MediaAnalyzerXmpSubject",		"Subject Code (XMP)"},
		{"MediaAnalyzerXmpProvider",	"Provider (XMP)"},
		{"MediaAnalyzerXmpImportance",	"Importance (XMP)"},
		{"MediaAnalyzerXmpUsageTerms",  "Usage Terms (XMP)"},
		{"MediaAnalyzerXmpMimeType",	"MIME Type (XMP)"},
		// EXIF
		{"MediaAnalyzerExifCamera",		"Camera (EXIF)"},
		{"MediaAnalyzerExifDateTime",	"Date/Time (EXIF)"},
		{"MediaAnalyzerExifIso",		"ISO Speed (EXIF)"},
		// File
		{"MediaAnalyzerXmpColorSpace",	"Color Space (XMP)"},
		{"MediaAnalyzerXmpICCProfile",	"ICC Profile (XMP)"},
		{"MediaAnalyzerXmpTitle",		"Document Title (XMP)"},
		// Dublin Core Terms
		{"MediaAnalyzerXmpCopyright",	"Copyright Status (XMP)"},
		{"MediaAnalyzerXmpCopyrightNotice",	"Copyright Notice (XMP)"},
		{"MediaAnalyzerXmpCopyrightUrl",	"Copyright URL (XMP)"},
		// drasalor
		{"MediaAnalyzerComoArticleNumber", "drasalor article number (XMP)"},
		{"MediaAnalyzerComoElementID", "drasalor element id (XMP)"},
		{"MediaAnalyzerComoProperties", "drasalor article properties (XMP)"},
		{"MediaAnalyzerComoStyle", "drasalor Style (XMP)"},
		{"MediaAnalyzerComoShotType", "drasalor Shot Type (XMP)"},
		{"MediaAnalyzerComoView", "drasalor View (XMP)"}
	};
	
	/**
	 * Returns the shared static array itself, not a copy, so any change a caller writes into it is
	 * seen by every later caller.
	 */
	public static String[][] getTagMapping() {
		return mapping;
	}
	
	/**
	 * The private constructor prevents instances; all access goes through the static method.
	 */
	private MediaMetadataTagMapping() {
	}
	
}
