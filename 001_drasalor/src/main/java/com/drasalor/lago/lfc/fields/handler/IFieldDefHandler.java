package com.drasalor.lago.lfc.fields.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnEnum;

import java.util.List;
import java.util.Map;

/**
 * Handler for dynamic properties and fields transfers.
 *
 * <P>
 * General handling for several types of fields:
 * <ul>
 * <li>getting all fields of the type for a given master id [getFieldDefsForTable(..)]</li>
 * <li>deleting existing fields [delete(..)]</li>
 * <li>determining columns for display [determineColumns(..)]</li>
 * </ul>
 * And specific handling for each type of fields
 * </p>
 *
 */

public interface IFieldDefHandler {

	/**
	 * for Dokumente, Kataloge und Kataloggruppen etc
	 *
	 * @throws ComoException
	 */
	List<FieldDefModel> getFieldDefsForTable(FieldDefType fieldDefType, int masterId) throws ComoException;

	/**
	 * @return LagoFieldMenu.LFM_KEYI -> LagoFieldMenu.LFM_DESC
	 */
	Map<Integer, String> getMenus() throws ComoException;

    /**
     * Deletes the given field definition; the two flags choose whether the field definitions and
     * the database definition are removed as well.
     */
    void delete(FieldDefModel fieldDef, boolean removeFieldDefs, boolean removeDbDef)
    throws ComoException;

	/**
	 * Get {@link FieldDefModel} by FieldNumber.
	 *
	 * @param masterId	the master ID to search
	 * @param fieldnumber	the Field Index
	 * @return	the {@link FieldDefModel} of the field was found else null
	 * @throws ComoException
	 */
	public FieldDefModel getFieldByFieldNumber(FieldDefType fieldDefType, int masterId, int fieldnumber) throws ComoException;

    /**
     * Lists the columns to display for fields of the given type.
     */
    List<FieldDefColumnEnum> determineColumns(FieldDefType fieldDefType)
    throws ComoException;

    /**
     * Price-property counterpart of the art-property lookup below; it takes no context id, and the
     * two flags carry the same names there.
     */
    Map<Integer, FieldDefModel> getArticleTypePricePropertiesFieldDefs(int articleTypeId, boolean filterInactive, boolean fillInvisible) throws ComoException;

	/** Returns {@link FieldDefModel} field definitions for context-dependent art properties of given ArtType.
	 *
	 * @param filterInactive filters (optionally) the fields with end date in the past
	 * @param fillInvisible fills (optionally) invisible fields (if the role has no hide-<field> rights)
	 * @throws ComoException
	 */
	Map<Integer, FieldDefModel> getArticleTypeArtPropertiesFieldDefs(int artTypeId, Integer contextId, boolean filterInactive, boolean fillInvisible) throws ComoException;

}
