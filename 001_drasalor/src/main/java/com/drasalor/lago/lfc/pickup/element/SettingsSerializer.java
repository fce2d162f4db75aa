/*
 * Converts a Settings object to and from a flat list of datasets, and back again. serialize writes
 * each setting as a record made of a tag, a count of datasets, and then that many datasets. Nested
 * keys contribute their own serialized lists, and scalar values are written as exactly one
 * dataset. deserialize walks the list record by record. It dispatches on the tag and rebuilds a
 * Settings from whatever records it found, so the record order in the list does not matter to the
 * reader.
 */
package com.drasalor.lago.lfc.pickup.element;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.ComponentFilterMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.tools.SerializationBuddy;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ProData;

import java.util.ArrayList;
import java.util.List;

/**
 *Class to covert settings to DataSets and do the other way round.
 *
 */
public final class SettingsSerializer
{
	/** Tag for ArticleKey */
	private static final int ArticleKeyTag                 = 1;
	/** Tag for CopyFieldsSettingsCat */
	private static final int CopyFieldsSettingsCatTag      = 2;
	/** Tag for CopyFieldsSettingsId */
	private static final int CopyFieldsSettingsIdTag       = 3;
	/** Tag for IsUpdateAlredyCopiedElements */
	private static final int IsUpdateAlreadyCopiedElementsTag = 4;
	/** Tag for CatalogFilterMode */
	private static final int CatalogFilterModeTag          = 5;
	/** Tag for ComponentFilterMode */
	private static final int ComponentFilterModeTag        = 6;
	/** Tag for customer */
	private static final int CustomerTag                   = 7;
	/** Tag for bIsCopyGroupElementsAndAssign */
	private static final int IsCopyGroupElementsAndAssignTag           = 8;

	/**
	 * Private constructor, because all members are static and no instance is needed.
	 */
	private SettingsSerializer()
	{

	}

	/**
	 *Convert settings to datasets.
	 *
	 * @param settings Settings to convert
	 *
	 * @return Settings as list of datasets
	 */
	public static List<AbstractDataSet> serialize(Settings settings)
	{
	    // Accumulates every record in write order, and is returned to the caller as the serialized
	    // form.
	    List<AbstractDataSet> dats         = new ArrayList<AbstractDataSet>();
	    List<AbstractDataSet> currentData = null;

		//Serialize ArticleKey
		SerializationBuddy.writeTag(dats, ArticleKeyTag);
		// The nested key is serialized first, so that its dataset count is known before the length
		// prefix is written.
		currentData = settings.articleKey.serialize();
		SerializationBuddy.writeInteger(dats, currentData.size());
		dats.addAll(currentData);

		// Serialize CopyFieldSettingsCat
		SerializationBuddy.writeTag(dats, CopyFieldsSettingsCatTag);
		currentData = settings.copyFieldsSettingsCat.serialize();
		SerializationBuddy.writeInteger(dats, currentData.size());
		dats.addAll(currentData);

		// Serialize CopyFieldSettingsId
		SerializationBuddy.writeTag(dats, CopyFieldsSettingsIdTag);
		currentData = settings.copyFieldsSettingsId.serialize();
		SerializationBuddy.writeInteger(dats, currentData.size());
		dats.addAll(currentData);

		// Serialize Boolean isUpdateAlredayCopiedElements
		SerializationBuddy.writeTag(dats, IsUpdateAlreadyCopiedElementsTag);
		// The count is 1 because a single boolean dataset follows. The reader uses this count to
		// find where the next record starts.
		SerializationBuddy.writeInteger(dats, 1);
		SerializationBuddy.writeBoolean(dats, settings.isUpdateAlredyCopiedElements);

		// Serialize CatalogFilterMode
		SerializationBuddy.writeTag(dats, CatalogFilterModeTag);
		SerializationBuddy.writeInteger(dats, 1);
		// The enum is stored as its numeric value, and the reader maps that value back with
		// CatalogFilterMode.getEnum.
		SerializationBuddy.writeInteger(dats, settings.sourceCatalogFilterMode.value);

		// Serialize ComponentFilterMode
		SerializationBuddy.writeTag(dats, ComponentFilterModeTag);
		SerializationBuddy.writeInteger(dats, 1);
		SerializationBuddy.writeInteger(dats, settings.copyComponentFilterMode.value);

		//Serialize Customer
		SerializationBuddy.writeTag(dats, CustomerTag);
		SerializationBuddy.writeInteger(dats, 1);
		SerializationBuddy.writeString(dats, settings.customer);

		//Serialize bIsCopyGroupElementsAndAssign
		SerializationBuddy.writeTag(dats, IsCopyGroupElementsAndAssignTag);
		SerializationBuddy.writeInteger(dats, 1);
		// This value is taken through the accessor method rather than a field, unlike the other
		// settings.
		SerializationBuddy.writeBoolean(dats, settings.isCopyGroupElementsAndAssign());
	    return dats;
	}

	/**
	 *Convert datasets to settings.
	 *
	 * @param dats DataSets to convert
	 *
	 * @return Settings from list of datasets
	 * @throws ComoException Is thrown if serialisation fails
	 */
    public static Settings deserialize(List<AbstractDataSet> dats) throws ComoException
    {
    	// A setting whose tag never appears in the input keeps its null or false default here, and
    	// that default is passed to the Settings constructor.
    	ExternalKeyDef      articleKey                  = null;
    	ExternalKeyDef      copyFieldsSettingsCat       = null; 
    	ExternalKeyDef      copyFieldsSettingsId        = null; 
    	boolean             isUpdateAlredyCopiedElements        = false;
    	CatalogFilterMode   sourceCatalogFilterMode     = null; 
    	ComponentFilterMode copyComponentFilterMode     = null;
    	String              customer = null;
    	boolean             isCopyGroupElementsAndAssign = false;

	    // One buffer is reused for every record, and readBlock fills it with the current record's
	    // datasets.
	    List<AbstractDataSet> sub     = new ArrayList<AbstractDataSet>();
	    int                   max     = dats.size();
	    int                   pos     = 0;
	    int                   subsize = 0;
	    
	    // Each pass consumes one whole record, so pos always lands on the next tag.
	    while(pos < max)
	    {
	        // Reads the tag, then the count, then a block of that many datasets. For a boolean
	        // record at pos 10, the tag is at 10, the count 1 is at 11 and the value is at 12, so
	        // pos becomes 13.
	        int tag = SerializationBuddy.readTag(dats, pos++);
	        subsize = SerializationBuddy.readInteger(dats, pos++);
	        SerializationBuddy.readBlock(dats, pos, subsize, sub);
	        // pos is advanced past the block before the switch runs. A tag with no case is
	        // therefore skipped as a whole rather than misreading its payload.
	        pos += subsize;
	        
	        switch (tag)
	        {
				case ArticleKeyTag:
					// The article key is built on ArtData, while both copy-fields keys below are
					// built on ProData, so each payload must be read with the matching dataset
					// type.
					articleKey = new ExternalKeyDef(new ArtData());
						articleKey.deserialize(sub);
					break;
				case CopyFieldsSettingsCatTag:
					copyFieldsSettingsCat = new ExternalKeyDef(new ProData());
					copyFieldsSettingsCat.deserialize(sub);
					break;
				case CopyFieldsSettingsIdTag:
					copyFieldsSettingsId = new ExternalKeyDef(new ProData());
					copyFieldsSettingsId.deserialize(sub);
					break;
				case IsUpdateAlreadyCopiedElementsTag:
					// Scalar payloads always sit at index 0 of the block, since the writer emits a
					// count of 1 for them.
					isUpdateAlredyCopiedElements = SerializationBuddy.readBoolean(sub, 0);
					break;
				case CatalogFilterModeTag:
					sourceCatalogFilterMode = CatalogFilterMode.getEnum(SerializationBuddy.readInteger(sub, 0));
					break;
				case ComponentFilterModeTag:
					copyComponentFilterMode = ComponentFilterMode.getEnum(SerializationBuddy.readInteger(sub, 0));
					break;
				case CustomerTag:
					// Reads back the single string dataset that serialize wrote for the customer.
					customer = SerializationBuddy.readString(sub, 0);
					break;
				case IsCopyGroupElementsAndAssignTag:
					isCopyGroupElementsAndAssign = SerializationBuddy.readBoolean(sub, 0);
					break;
	        }
	    }
		
		//Create new Settingsobject and return the new object.
		return new Settings
							(
									articleKey,
									copyFieldsSettingsCat,
									copyFieldsSettingsId,
									isUpdateAlredyCopiedElements,
									customer,
									sourceCatalogFilterMode,
									copyComponentFilterMode,
									isCopyGroupElementsAndAssign
							);
    }
}
