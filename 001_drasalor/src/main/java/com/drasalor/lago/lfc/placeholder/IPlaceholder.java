package com.drasalor.lago.lfc.placeholder;

/**
 * <p>
 * Represents a placeholder to be evaluated.
 * See {@link IPlaceholderHandler} and {@link IPlaceholderMarkUpdater} for
 * more information about what safeguards and environment are expected to evaluate placeholders.
 *
 */
public interface IPlaceholder {
	/**
	 * <p>
	 * Get the type.
	 *
	 * @return the type.
	 */
	public PlaceholderTypeEnum getType();

	/**
	 * <p>
	 * Get the field.
	 *
	 * @return the field.
	 */
	public PlaceholderFieldEnum getField();
	
	/**
	 * <p>
	 * Check if the field returned by {@link #getField()} is
	 * a field with configurable output format.
	 *
	 * @return TRUE if the field has a configurable output format,
	 * FALSE otherwise.
	 */
	public boolean isConfigurableField();
	
	/**
	 * <p>
	 * Get the number of characters the output of the field
	 * returned by {@link #getField()} must have at least.
	 * <p>
	 * The placeholder implementation pads output
	 * if it is not yet long enough, no matter if the field is configurable
	 * or not. This method aids this mechanism.
	 *
	 * @return the minimum number of characters the formatted
	 * field output must have to not be padded.
	 */
	public short getMinFormattedFieldWidth();

	/**
	 * <p>
	 * Get the number of the linked Document = dockey.
	 *
	 * @return the number of the linked Document.
	 */
	public int getDocKey();

	/**
	 * <p>
	 * Get the number of the linked Product = prokey.
	 *
	 * @return the number of the linked Product.
	 */
	public int getProductKey();
	
	/**
	 * <p>
	 * Get the number of the linked Article.
	 *
	 * @return the number of the linked Article.
	 */
	public int getArticleKey();

	/**
	 * <p>
	 * Get number of the linked catalog-variant.
	 *
	 * @return the number of the linked catalog-variant.
	 */
	public int getCatalogVariantKey();

	/**
	 * <p>
	 * Get the number of the price.
	 *
	 * @return the number of the Price.
	 */
	public int getPriceNum();

	/**
	 * <p>
	 * Get the number of the price group.
	 *
	 * @return the number of the price group.
	 */
	public short getPriceGroup();

	/**
	 * <p>
	 * Get the type field key.
	 *
	 * @return the type field key.
	 */
	public int getFieldTypeKey();

	/**
	 * <p>
	 * Get the page offset.
	 *
	 * @return the page offset.
	 */
	public short getPageOffset();

	/**
	 * <p>
	 * Get the table format.
	 *
	 * @return the table format.
	 */
	public int getTableFormatKey();

	/**
	 * <p>
	 * Get the table selection.
	 *
	 * @return the table selecteion.
	 */
	public int getTableSelection();

	/**
	 * <p>
	 * Get the table parameter.
	 *
	 * @return the table parameter.
	 */
	public String getTableParameters();

	/**
	 * <p>
	 * Get the product-group-index.
	 *
	 * @return the product-group-index.
	 */
	public short getProductGroupIndex();
}
