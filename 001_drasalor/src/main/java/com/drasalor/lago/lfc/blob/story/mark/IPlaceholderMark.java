package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;

/**
 * <pre>
 * Defines interface for internal placeholder marks.
 * There are different kind of PlaceholderMarks depending on their placeholder type:
 * 		FIELD, PRODUCT, IMAGE, TABLE.
 * </pre>
 */
public interface IPlaceholderMark extends IxMarkData {
	/**
	 * @return placeholder type (TABLE/IMAGE/PRODUCT/FIELD)
	 */
	public PlchTypeEnum getPlaceholderType();

	/**
	 * Optional: Used only FIELD placeholder
	 * @return field id
	 */
	public PlchFieldEnum getField();

	/**
	 * Optional: Depending on Placeholder
	 * @return document key
	 */
	public int getDocKey();

	/**
	 * Optional: Used only by Placeholder of type IMAGE and PRODUCT
	 * @return product key
	 */
	public int getProductKey();

	/**
	 * Only relevant for &lt;Produkt&gt; placeholder
	 * @param productGroupKey int
	 */
	public void setProductKey(int productGroupKey);

	/**
	 * Optional: Used only Placeholder of type PRODUCT with Field Product_ArticleSelection
	 * @return article key
	 */
	public int getArticleKey();

	/**
	 * Optional: Used only Placeholder of type PRODUCT with Field Product_ArticleSelection
	 * Only relevant for &lt;Produkt&gt; placeholder
	 * @param articleKey int
	 */
	public void setArticleKey(int articleKey);

	/**
	 * Optional: Used only Placeholder of type PRODUCT with Field Product_VariantAttribute
	 * @return catalog variant key
	 */
	public int getCatalogVariantKey();

	/**
	 * Optional:
	 * @return The index of the requested price of n available prices. (0...n). Relevant
	 * 		placeholder fields: Price*
	 */
	public int getPriceNum();

	/**
	 * Optional:
	 * @return Implicit grouping of prices relevant for the placeholder field PriceGroupValue.
	 * 		 This value is usally created during the textflow or is copied from a
	 * 		 corresponding price placeholder.
	 */
	public short getPriceGroup();

	/**
	 * Optional: Used only Placeholder of type IMAGE, Key into Image Table
	 * @return image key
	 */
	public int getImageKey();
	/**
	 * Optional: Use only by Placeholder of type IMAGE with Field IMG_GIVENTYPE
	 * @return field type key
	 */
	public int getFieldTypeKey();
	/**
	 * Only relevant for &lt;Bild + Text&gt; placeholder
	 * @param key int
	 */
	public void setFieldTypeKey(int key);
	/**
	 * Optional: Used only Placeholder of type PRODUCT with Field Product_Property
	 * @return property type key
	 */
	public int getPropertyTypeKey();
	/**
	 * Optional: Used only Placeholder of type IMAGE with Field IMG_PROPERTY
	 * @return image property type key
	 */
	public int getImgPropTypeKey();

	/**
	 * Optional: Used only Placeholder of type IMAGE or PRODUCT with Field DOKUMENTENNROFFSET
	 * @return page offset
	 */
	public short getPageOffset();

	/**
	 * Optional: Used only Placeholder of type TABLE
	 * @return table format key
	 */
	public int getTableFormatKey();

	/**
	 * Optional: Used only Placeholder of type TABLE
	 * @return Selection: 0: Nicht gewählt, 1: Haupttabelle don, 2: Seitenpreise Tabelle don
	 *			3: Zusätzl. Preise Tabelle1 don, 4: Zusätzl. Preise Tabelle2 don
	 */
	public int getTableSelection();
	/**
	 * Optional: Used only Placeholder of type IMAGE with Field TableImports.
	 *
	 * For backwards compatibility only.
	 * @return parameters string
	 */
	public String getTableParameters();

	/**
	 * Only relevant for Placeholder type &lt;Produkt&gt;
	 * @return showes loop groups that are displayed
	 */
	public short getProductGroupIndex();

	/**
	 * Info field for checking of resolved marks.
	 * @return boolean
	 */
	public boolean isResolved();

	/**
	 * @param isResolved boolean
	 */
	public void setResolved(boolean isResolved);

	/**
	 * Sets the mark start position within its parent noteRef
	 */
	@Override
	public void setStartPosition(int startPosition);

	/**
	 * Sets the mark length
	 * @param length int
	 */
	@Override
	public void setLength(int length);

	/**
	 * @param withExtraData <pre>
	 * Determines whether 'resolved' extra data should be stored that influence the look and
	 * size of the placeholder mark.
	 * True do add extra data
	 * false add only 'original' placeholder data
	 * </pre>
	 */
	public IPlaceholderMark toNameType(boolean withExtraData);

	/**
	 * Converts placeholder mark from "view" type into internal data type by stripping
	 * "resolved" extra data that is only used for view.
	 */
	public IPlaceholderMark toDataType();

	/**
	 * Converts the naming to text flow context mode.
	 */
	public IPlaceholderMark toContext();

	/**
	 * @return Returns a autonomous clone of the object.
	 */
	public IPlaceholderMark clone() throws CloneNotSupportedException;

	/**
	 * Stored version codes for placeholder marks, held as short.
	 */
	public static enum Version {
		/**
		 * The number is explicit rather than the ordinal: VERSION_1 has ordinal 0 but value 1, so
		 * reordering constants leaves the codes unchanged.
		 */
		VERSION_1 ((short)1),
		/**
		 * Each new constant needs its own distinct value, since value, not name or position, is
		 * the code.
		 */
		VERSION_2 ((short)2)
		;
		/**
		 * Public and final, so callers read the code directly and it cannot change after
		 * construction.
		 */
		public final short value;
		Version(final short value) {
			this.value = value;
		}
	}
}
