package com.drasalor.lago.lfc.prelayout;

/**
 * Describes the different object types which can be found on a page.
 */
public enum LayoutObjectType {

	/** Element. */
	ELEMENT		    (1),

	/** Component. */
	COMPONENT	    (2),

	/** Raster field. */
	RASTERFIELD     (3),

	/** Document info. */
	STICKER_DOCUMENT_INFO  			(100),

	/** Department raster field. */
	STICKER_RASTERFIELD_DEPARTMENT  (101),

	/** Raster field info. */
	STICKER_RASTERFIELD_INFO       	(102),

	/** Page info. */
	STICKER_PAGE_INFO         		(103),
	
	/** Non-departmental raster field info. */
	STICKER_PERMANENT		(120),
	
	/** Raster field details. */
	RASTER_FIELD_DETAILS	(200);
	
	public static LayoutObjectType[] values; 
	
	static {
		// Cached once because values() returns a new copy on every call, and getEnum scans this
		// array each time.
		values = LayoutObjectType.values();
	}
	
	public final int value;

	private LayoutObjectType(int value) {
		this.value = value;
	}
	
	/**
	 * Linear scan because the codes are not contiguous; an unknown code gives null.
	 */
	public static LayoutObjectType getEnum(int value) {
		for(LayoutObjectType type : values) {
			if(type.value == value) {
				return type;
			}
		}
		return null;
	}
	
	
}
