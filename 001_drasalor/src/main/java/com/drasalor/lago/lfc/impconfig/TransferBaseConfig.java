package com.drasalor.lago.lfc.impconfig;

import com.drasalor.common.tools.config.AbstractConfigSection;
import com.drasalor.common.tools.config.ConfigPath;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.config.SimpleConfigSection;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.imptools.ImpSpecialChar;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.IConfigFormatContainer;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.ChzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UnkData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.extenders.UntDataExt;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The class TransferBaseConfig contains all base data for data import and export. It mainly
 * consists of the records for the tables unt, unk and ucn but has some methods for mapping
 * particular table criteria to string representations.<BR> A correct definition should be set via
 * the setters and can be accessed via the corresponding getters. The member functions
 * getUnkData and getUcnData map the internal object structures to the corresponding records while
 * setUnkData and setUcnData do the reverse.
 */
public class TransferBaseConfig implements ICommonImportConfig, IConfigFormatContainer
{

	/**
	 * The class TransferCategory collects all base information for each category. A category for
	 * example is article to transfer the data for articles. So the import or export for a complete
	 * project may have multiple categories.
	 */
	public static class TransferCategory implements Comparable<TransferCategory>
	{
		/** Category type id. */
		private UnkCategoryEnum category;
		/** Category flags. */
		private int flags;
		/** Delete mode for import category. */
		private UnkDeleteEnum delMode;
		/** Delete flag for import category. */
		private boolean deleteLogical;

		/**
		 * Constructs a new category object from the category type.
		 * @param categoryParam An UnkCategoryEnum value
		 */
		public TransferCategory(UnkCategoryEnum categoryParam)
		{
			// Flags start at 0 and deletion is off until set.
			category = categoryParam;
			flags = 0;
			delMode = UnkDeleteEnum.UNKDEL_NONE;
			deleteLogical = false;
		}

		/**
		 * Converts this object to a string representation.
		 * @return The class attributes as string
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			return "TransferCategory [category=" + category + ", flags=" + flags + ", delMode="
					+ delMode + ", deleteLogical=" + deleteLogical + "]";
		}

		/**
		 * Gets the category type.
		 * @return An UnkCategoryEnum object
		 */
		public UnkCategoryEnum getCategory()
		{
			return category;
		}

		/**
		 * Gets the delete mode property.
		 * @return An UnkDeleteEnum object
		 */
		public UnkDeleteEnum getDelMode()
		{
			return delMode;
		}

		/**
		 * Sets the delete mode property.
		 * @param delModeParam An UnkDeleteEnum object
		 */
		public void setDelMode(UnkDeleteEnum delModeParam)
		{
			delMode = delModeParam;
		}

		/**
		 * Gets the logical delete flag.
		 * @return false for physical delete, true for logical delete
		 */
		public boolean isDeleteLogical()
		{
			return deleteLogical;
		}

		/**
		 * Sets the logical delete flag.
		 * @param deleteLogicalParam Parameter for logical delete
		 */
		public void setDeleteLogical(boolean deleteLogicalParam)
		{
			deleteLogical = deleteLogicalParam;
		}

		/**
		 * Gets the category flags.
		 * @return Category flags
		 */
		public int getFlags()
		{
			return flags;
		}

		/**
		 * Sets the category flags.
		 * @param flagsParam Category flags
		 */
		public void setFlags(int flagsParam)
		{
			flags = flagsParam;
		}

		/**
		 * Compare function for object sorting in data.
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 * @param impCategory Category object to compare with
		 * @return &lt;0 if this&lt;param / 0 if this=param / &gt;0 if this&gt;param
		 */
		@Override
		public int compareTo(TransferCategory impCategory)
		{
			// Do identity check first
			if (this == impCategory)
				return 0;

			// Compare by category
			return (category.value - impCategory.category.value);
		}

		/**
		 * Compare objects for equality.
		 */
		@Override
		public boolean equals(Object obj)
		{
			// Do identity check first
			if (obj == this)
				return true;

			// Compare by attributes
			if (obj instanceof TransferCategory)
				{
					TransferCategory impCategory = (TransferCategory) obj;
					// equals also compares flags and delete settings, while compareTo orders by
					// category value only. Two categories can therefore compare as 0 without being
					// equal.
					if (category.value == impCategory.category.value && flags == impCategory.flags
							&& deleteLogical == impCategory.deleteLogical
							&& delMode.value == impCategory.delMode.value)
						return true;
				}

			return false;
		}

	}

	/**
	 * The class TransferField collects all information for transferring the fields of a single
	 * category. It contains some utility functions to map multiple attributes of the data to a
	 * corresponding string representation.
	 */
	public static class TransferField implements Comparable<TransferField>, Cloneable
	{
		/** Prefix to be used for property field names. */
		public static final String PROPERTY_PREFIX = "PTY.";
		/** Generic Property key separator. */
		public static final String GENERIC_PROPERTY_KEY_SEPARATOR = "§";
		/** Special property KOM_TEXT. */
		public static final TransferField FIELD_KOM_TEXT = new TransferField("KOM_TEXT");
		/** Numeric field index. */
		private int fieldIndex;
		/** Category type. */
		private UnkCategoryEnum category;
		/** Name of transfer field. */
		private String fieldName;
		/** Key indicator for field. */
		private boolean keyFlag;
		/** Update indicator for field. */
		private boolean updateFlag;
		/** Reverse indicator for field. */
		private boolean reverseFlag;
		/** Property type key for property fields. */
		private int propertyTypeKey;
		/** Property type keys for generic represented properties. */
		private List<Integer> propertyTypeKeys;

		/**
		 * Creates a new empty field for transfer purposes.
		 */
		public TransferField()
		{
			// An unassigned index is -1 and the category undefined. Property keys start at 0, so
			// the field is a plain column until a key is set.
			fieldIndex = -1;
			category = UnkCategoryEnum.UNKKTG_UNDEFINED;
			fieldName = null;
			keyFlag = false;
			updateFlag = false;
			reverseFlag = false;
		}

		/**
		 * Creates a new field with initial name.
		 * @param marker Initial field name
		 */
		public TransferField(String marker)
		{
			// The name-only constructor leaves the category null and the index 0; FIELD_KOM_TEXT
			// is built this way.
			this.fieldName = marker;
		}

		/**
		 * Gets the index of the field within a records values.
		 * @return Numeric field index
		 */
		public int getFieldIndex()
		{
			return fieldIndex;
		}

		/**
		 * Sets the index of the field within a records values.
		 * @param fieldIndexParam Numeric field index
		 */
		public void setFieldIndex(int fieldIndexParam)
		{
			fieldIndex = fieldIndexParam;
		}

		/**
		 * Gets category type the field belongs to.
		 * @return Category from UnkCategoryEnum
		 */
		public UnkCategoryEnum getCategory()
		{
			return category;
		}

		/**
		 * Sets category type the field belongs to.
		 * @param categoryParam Category
		 */
		public void setCategory(UnkCategoryEnum categoryParam)
		{
			category = categoryParam;
		}

		/**
		 * Gets the field name.
		 * @return Field name
		 */
		public String getFieldName()
		{
			// A property field created without a name gets "PTY.<key>" on first access, and the
			// derived name is then kept.
			if (propertyTypeKey != 0 && fieldName == null)
				{
					fieldName = getPropertyFieldName(propertyTypeKey);
				}

			return fieldName;
		}

		/**
		 * Gets the field name for a property type key.
		 * @param propertyTypeKey Property type key
		 * @return Field name
		 */
		public static String getPropertyFieldName(int propertyTypeKey)
		{
			return PROPERTY_PREFIX + propertyTypeKey;
		}

		/**
		 * Sets the field name.
		 * @param fieldNameParam Field name
		 */
		public void setFieldName(String fieldNameParam)
		{
			this.fieldName = fieldNameParam;
		}

		/**
		 * Gets the keyFlag property.
		 * @return keyFlag
		 */
		public boolean getKeyFlag()
		{
			return keyFlag;
		}

		/**
		 * Sets the keyFlag property.
		 * @param keyFlagParam keyFlag
		 */
		public void setKeyFlag(boolean keyFlagParam)
		{
			keyFlag = keyFlagParam;
		}

		/**
		 * Gets the updateFlag property.
		 * @return updateFlag
		 */
		public boolean getUpdateFlag()
		{
			return updateFlag;
		}

		/**
		 * Sets the updateFlag property.
		 * @param updateFlagParam updateFlag
		 */
		public void setUpdateFlag(boolean updateFlagParam)
		{
			updateFlag = updateFlagParam;
		}

		/**
		 * Gets the reverseFlag property.
		 * @return reverseFlag
		 */
		public boolean getReverseFlag()
		{
			return reverseFlag;
		}

		/**
		 * Sets the reverseFlag property.
		 * @param reverseFlagParam reverseFlag
		 */
		public void setReverseFlag(boolean reverseFlagParam)
		{
			reverseFlag = reverseFlagParam;
		}

		/**
		 * Sets the propertyTypeKey property.
		 * @param propertyTypeKeyParam propertyTypeKey
		 */
		public void setPropertyTypeKey(final int propertyTypeKeyParam)
		{
			this.propertyTypeKey = propertyTypeKeyParam;
		}

		/**
		 * Sets the propertyTypeKeys property.
		 * @param propertyTypeKeysParam propertyTypeKeys
		 */
		public void setPropertyTypeKeys(final List<Integer> propertyTypeKeysParam)
		{
			this.propertyTypeKeys = propertyTypeKeysParam;
		}

		/**
		 * Returns the propertyTypeKeys property.
		 * @return propertyTypeKeys
		 */
		public List<Integer> getPropertyTypeKeys()
		{
			return propertyTypeKeys;
		}

		/**
		 * Gets the property type key property.
		 * @return Property type key value
		 */
		public int getPropertyTypeKey()
		{
			return propertyTypeKey;
		}

		/**
		 * Returns true for a property field mapping.
		 * @return Property flag
		 */
		public boolean isProperty()
		{
			// Key 0 means a plain column. Generic price fields carry their keys in
			// propertyTypeKeys and report false here.
			return (propertyTypeKey != 0);
		}

		/**
		 * Gets the main internal table name for this field.
		 * @return Name of main table field belongs to.
		 */
		public String getTableName()
		{
			return TransferBaseConfig.getTableName(getCategory());
		}

		/**
		 * Gets the full internal table and field name.
		 * @return Table and column name
		 */
		public String getFullName()
		{
			// Reverses the prefix stripping of prepFieldName, e.g. the article category and "bezc"
			// give "artbezc". getRowIndex looks this name up in the data set.
			return (TransferBaseConfig.getTableName(getCategory()) + fieldName);
		}

		/**
		 * Gets the row index of the field in a owning data set.
		 * @param dataSet Data set to get index for
		 * @return Row index of field name, or -1 if not found
		 */
		public int getRowIndex(AbstractDataSet dataSet)
		{
			return dataSet.indexOf(getFullName());
		}

		/**
		 * Compares two transfer fields for sorting purposes.
		 * @param impField Field to compare with
		 * @return &lt;0 if this&lt;impField, 0 if equal, &gt;0 if this&gt;impField.
		 */
		@Override
		public int compareTo(TransferField impField)
		{
			// Do identity check first
			if (this == impField)
				return 0;

			// Compare by field index
			return (fieldIndex - impField.fieldIndex);
		}

		/**
		 * Compare objects for equality.
		 */
		@Override
		public boolean equals(Object obj)
		{
			// Do identity check first
			if (obj == this)
				return true;

			// Compare by attributes
			if (obj instanceof TransferField)
				{
					TransferField impField = (TransferField) obj;
					// Field index and flags are not compared, so a field moved to another index
					// still equals its old definition.
					if (category.value == impField.category.value
							&& fieldName.equals(impField.fieldName)
							&& propertyTypeKey == impField.propertyTypeKey
							&& Objects.equals(propertyTypeKeys, impField.propertyTypeKeys))
						return true;
				}

			return false;
		}

		/**
		 * Clones the object by generating a new TransferField object and copying all properties.
		 */
		@Override
		public TransferField clone()
		{
			TransferField cloneField = new TransferField();
			cloneField.fieldIndex = fieldIndex;
			cloneField.category = category;
			cloneField.fieldName = fieldName;
			cloneField.keyFlag = keyFlag;
			cloneField.updateFlag = updateFlag;
			cloneField.reverseFlag = reverseFlag;
			cloneField.propertyTypeKey = propertyTypeKey;
			// The key list is shared with the original, not copied.
			cloneField.propertyTypeKeys = propertyTypeKeys;

			return cloneField;
		}

		/**
		 * Converts the class attributes as string representation.
		 * @return String representation of the transfer field
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			return getFullName();
		}

	}


	/**
	 * The class TransferConfigConfig is a wrapper object for the configuration object to handle
	 * specific internal table data. Only the section based methods are implemented, the tag and
	 * path based access methods throw an UnsupportedOperationException.
	 */
	private class TransferConfigConfig extends AbstractConfigSection implements IConfigSection
	{
		/** Name-Map for the configuration sections. */
		private Map<String, SimpleConfigSection> sectionMap =
				new HashMap<String, SimpleConfigSection>();

		/**
		 * Constructs the internal configuration object.
		 */
		TransferConfigConfig()
		{

		}

		/**
		 * Clears the internal configuration object.
		 */
		void clear()
		{
			sectionMap.clear();
		}

		/**
		 * Initializes the configuration object based on the given UCN data array.
		 * @param ucnList Array of UcnData class objects describing the configuration parameters
		 */
		public void setUcnData(UcnData[] ucnList)
		{
			// Previous sections are dropped first, so a null array leaves an empty configuration.
			clear();

			if (ucnList == null)
				return;

			for (int idx = 0; idx < ucnList.length; idx++)
				{
					UcnData ucnData = ucnList[idx];

					// Lookup section object
					String sectionName = ucnData.getUcnsecc();
					// Records with the same section name are gathered into one section.
					SimpleConfigSection section = sectionMap.get(sectionName);
					if (section == null)
						{
							section = new SimpleConfigSection(sectionName);
							sectionMap.put(sectionName, section);
						}

					// Store data for tag name
					section.setValue(ucnData.getUcntagc(), ucnData.getUcnvalc());
				}
		}

		/**
		 * Maps the internal sections to an array of UcnData objects.
		 * @param untKey Key to be forwarded as transfer definition reference key
		 * @return Array of configuration parameters
		 */
		public UcnData[] getUcnData(int untKey)
		{
			List<UcnData> ucnList = new ArrayList<UcnData>();

			// Loop through sections
			Iterator<SimpleConfigSection> sectionIter = sectionMap.values().iterator();
			// Output order follows HashMap iteration, not the order in which setUcnData read the
			// records. Sections without tags produce no records.
			while (sectionIter.hasNext())
				{
					SimpleConfigSection section = sectionIter.next();
					if (section.isEmpty())
						continue;

					// Create an UcnData object for each tag name
					String[] tagList = section.getTagNames();
					for (int idx = 0; idx < tagList.length; idx++)
						{
							UcnData ucnData = new UcnData();
							ucnData.setUcnuntkeyi(untKey);
							ucnData.setUcnsecc(section.getName());
							ucnData.setUcntagc(tagList[idx]);
							ucnData.setUcnvalc(section.getValue(tagList[idx]));
							ucnList.add(ucnData);
						}
				}

			// Convert result list to array and return it
			return ucnList.toArray(new UcnData[ucnList.size()]);
		}

		/**
		 * Gets the name of the configuration object.
		 * @see com.drasalor.common.tools.config.IConfigSection#getName()
		 */
		@Override
		public String getName()
		{
			return "ucn";
		}

		/**
		 * Adds a section to this section object. If a section with the same name already exists
		 * that one is returned.
		 * @param name Name of new section
		 * @return The section object for the given name
		 * @see com.drasalor.common.tools.config.IConfigSection#addSection(java.lang.String)
		 */
		@Override
		public IConfigSection addSection(String name) throws ComoException
		{
			// Check if we already have a section with that name
			SimpleConfigSection section = sectionMap.get(name);
			// A repeated name returns the existing section and does not replace it.
			if (section == null)
				{
					section = new SimpleConfigSection(name);
					sectionMap.put(name, section);
				}

			return section;
		}

		/**
		 * Removes the section with the given name from this section object.
		 * @param name Name of section to be removed
		 */
		public void removeSection(String name) throws ComoException
		{
			SimpleConfigSection section = sectionMap.get(name);
			if (section != null)
				{
					sectionMap.remove(name);
				}
		}

		/**
		 * Returns the section with the given name within this configuration object. Returns null,
		 * if there is no section with that name.
		 * @param name Name of section to get
		 * @return The section with the given name, or null if not found.
		 */
		@Override
		public IConfigSection getSection(String name)
		{
			return sectionMap.get(name);
		}

		/**
		 * Not supported.
		 * @param path The path describing the section to search for.
		 * @throws UnsupportedOperationException Always
		 */
		public IConfigSection getSection(ConfigPath path)
		{
			throw new UnsupportedOperationException("getSection(ConfigPath) not implemented.");
		}

		/**
		 * Returns an array of sub sections of this section.
		 * @return Array with sub sections.
		 * @see com.drasalor.common.tools.config.IConfigSection#getSections()
		 */
		@Override
		public IConfigSection[] getSections()
		{
			Collection<SimpleConfigSection> values = sectionMap.values();
			return values.toArray(new IConfigSection[values.size()]);
		}

		/**
		 * Not supported.
		 * @throws UnsupportedOperationException Always
		 * @see com.drasalor.common.tools.config.IConfigSection#getTagNames()
		 */
		@Override
		public String[] getTagNames()
		{
			throw new UnsupportedOperationException("getTagNames() not implemented.");
		}

		/**
		 * Not supported.
		 * @param tagName Name of tag to be returned
		 * @throws UnsupportedOperationException Always
		 * @see com.drasalor.common.tools.config.IConfigSection#getValue(java.lang.String)
		 */
		@Override
		public String getValue(String tagName)
		{
			throw new UnsupportedOperationException("getValue(String) not implemented.");
		}

		/**
		 * Not supported.
		 * @param tagName Name of tag to set
		 * @param value Value to set
		 * @throws UnsupportedOperationException Always
		 * @see com.drasalor.common.tools.config.IConfigSection#setValue(java.lang.String,
		 *      java.lang.String)
		 */
		@Override
		public void setValue(String tagName, String value)
		{
			throw new UnsupportedOperationException("setValue(String,String) not implemented.");
		}

		/**
		 * Not supported.
		 * @param path Path to description of tag
		 * @throws UnsupportedOperationException Always
		 */
		public String getValue(ConfigPath path)
		{
			throw new UnsupportedOperationException("getValue(ConfigPath) not implemented.");
		}

		/**
		 * Not supported.
		 * @param path Path to description of tag
		 * @param value Value to set
		 * @throws UnsupportedOperationException Always
		 */
		public void setValue(ConfigPath path, String value)
		{
			throw new UnsupportedOperationException(
					"setValue(ConfigPath,String) not implemented.");

		}

	}


	/** Main data object. */
	private UntData untData;
	/** Map of all categories for transfer. */
	private List<TransferCategory> categoryList;
	/** Map of all mapping fields for export. Mapping definition is done via unk record. */
	private List<TransferField> fieldList;
	/** Internal configuration object. Mapping to ucn records. */
	private TransferConfigConfig config;
	/** The main date format to be used. */
	private DateFormat dateFormat;
	/** Checkable date length. */
	private int dateLength;
	/** Date format has space characters. */
	private boolean dateBlank;
	/** The date/time format to be used. */
	private DateFormat dateTimeFormat;
	/** The double format to be used. */
	private DecimalFormat doubleFormat;
	/** Interface to access master data. */
	private IMasterDataAccessor masterDataAccessor;
	/** List of channel assignments. */
	private List<ChzKeyObj> channelAssignments;

	/**
	 * Constructs a new empty class instance.
	 */
	public TransferBaseConfig()
	{
		untData = new UntData();
		categoryList = new ArrayList<TransferCategory>();
		fieldList = new ArrayList<TransferField>();
		config = new TransferConfigConfig();
		channelAssignments = new ArrayList<ChzKeyObj>();
	}

	/**
	 * Internal function to find a category in class category list.
	 * @param categoryEnum Category to look for
	 * @return Index of category found, -1 if not found
	 */
	private int findCategory(UnkCategoryEnum categoryEnum)
	{
		for (int idx = 0; idx < categoryList.size(); idx++)
			{
				if (categoryList.get(idx).getCategory() == categoryEnum)
					return idx;
			}

		return -1;
	}

	/**
	 * Internal function to find a field in class field list by category and name.
	 * @param categoryEnum Category to look for
	 * @param fieldName Field name to look for
	 * @return Index of record found, -1 if item not found
	 */
	private int findField(UnkCategoryEnum categoryEnum, String fieldName)
	{
		for (int idx = 0; idx < fieldList.size(); idx++)
			{
				// Compares the raw stored name, so only names already normalised by setField or
				// setUnkData match.
				if (fieldList.get(idx).getCategory() == categoryEnum
						&& fieldList.get(idx).fieldName.equals(fieldName))
					return idx;
			}

		return -1;
	}

	/**
	 * Internal function to prepare the table and field properly before db access. This includes
	 * cutting off the table name or converting table to new format.
	 * @param categoryEnum Category to process
	 * @param fieldName Field name to process
	 * @param propertyTypeKey Property type key if property field.
	 * @return The prepared field name
	 */
	private String prepFieldName(UnkCategoryEnum categoryEnum, String fieldName, int propertyTypeKey)
	{
		return prepFieldName(categoryEnum, fieldName, Arrays.asList(propertyTypeKey));
	}

	/**
	 * Internal function to prepare the table and field properly before db access. This includes
	 * cutting off the table name or converting table to new format.
	 * @param categoryEnum Category to process
	 * @param fieldName Field name to process
	 * @param propertyTypeKeys List of property type key(s) for general prices
	 * @return The prepared field name
	 */
	private String prepFieldName(UnkCategoryEnum categoryEnum, String fieldName,
			List<Integer> propertyTypeKeys)
	{
		// Three cases in priority order: generic price property, single property key, otherwise a
		// plain column name.
		if (isGenericPriceProperties(categoryEnum, fieldName))
			{
				// The name is rebuilt from the key list and any suffix in the given name is
				// discarded. Keys [12, 34] give "ATTRIB§12§34"; an empty list gives "ATTRIB".
				fieldName = "ATTRIB";

				if (propertyTypeKeys.size() > 0)
					{
						for (int key : propertyTypeKeys)
							{
								fieldName += TransferField.GENERIC_PROPERTY_KEY_SEPARATOR + key;
							}
					}
			}
		// Check for property field mapping
		else if (propertyTypeKeys.get(0) != 0)
			{
				// The first list element is the single property key, e.g. 57 becomes "PTY.57". The
				// list must not be empty when this branch is reached; the int overload always
				// passes one element.
				fieldName = TransferField.getPropertyFieldName(propertyTypeKeys.get(0));
			}
		else
			{
				// Check for internal field names to process
				String tableName = getTableName(categoryEnum);
				// The table prefix is stripped, e.g. "artbezc" in the article category becomes
				// "bezc". Names of four characters or fewer are kept as they are. "shokeyi" is
				// also kept whole although it starts with the shop table name.
				if (fieldName != null && tableName != null && fieldName.length() > 4
						&& fieldName.startsWith(tableName) && !fieldName.equals("shokeyi"))
					{
						fieldName = fieldName.substring(tableName.length());
					}

			}

		return fieldName;
	}

	/**
	 * Checks if the category is not article and the given field is a generic price property field
	 * for standard export format.
	 * @param categoryEnum Field category
	 * @param fieldName the field name
	 * @return Returns true if the category is not article and the field name is generic property
	 */
	private boolean isGenericPriceProperties(UnkCategoryEnum categoryEnum, String fieldName)
	{
		// The result depends on the transfer type held in untData, so names normalised before and
		// after setUntData can differ.
		return (fieldName != null && fieldName.startsWith("ATTRIB")
				&& categoryEnum != UnkCategoryEnum.UNKKTG_ARTICLE
				&& untData.getUntarts() == UntTypeEnum.STDEXPORT.value);
	}

	/**
	 * Gets the table name for a category.
	 * @param categoryEnum Category identifier
	 * @return Corresponding table name, or null on undefined category
	 */
	public static String getTableName(UnkCategoryEnum categoryEnum)
	{
		// Find table name
		String tableName = null;
		// A null category makes the switch throw NullPointerException. Categories without a case
		// map to null, which getUnkData and setUnkData reject.
		switch (categoryEnum)
			{
				case UNKKTG_ARTICLE:
					tableName = "art";
				break;

				case UNKKTG_ELEMENT:
					tableName = "pro";
				break;

				case UNKKTG_PRICE:
					tableName = "prs";
				break;

				case UNKKTG_COMPONENT:
					tableName = "kom";
				break;

				case UNKKTG_PAGINA:
					tableName = "pag";
				break;

				case UNKKTG_CATALOG:
					tableName = "kat";
				break;

				case UNKKTG_CATVARIANTTYPE:
					tableName = "kvt";
				break;

				case UNKKTG_CATVARIANT:
					tableName = "kav";
				break;

				case UNKKTG_DOCUMENT:
					tableName = "dok";
				break;

				case UNKKTG_ARTASSIGN:
					tableName = "aez";
				break;

				case UNKKTG_WORKFLOW:
					tableName = "wob";
				break;

				case UNKKTG_ASSET:
					tableName = "bld";
				break;

				case UNKKTG_CATVARIANTASSIGN:
					tableName = "kkz";
				break;

				case UNKKTG_DEPARTMENT:
					tableName = "dep";
				break;

				case UNKKTG_PAGE:
					tableName = "dpg";
				break;

				case UNKKTG_RASTERFIELD:
					tableName = "rfp";
				break;

				case UNKKTG_SHOP:
					tableName = "sho";
				break;

				// Supplier and photo studio share one table name.
				case UNKKTG_SUPPLIER:
				case UNKKTG_PHOTO_STUDIO:
					tableName = "adr";
				break;

				case UNKKTG_ASSET_ORDER:
					tableName = "ior";
				break;

				case UNKKTG_PROPERTY_TYPE:
					tableName = "fty";
				break;

				default:
				break;
			}

		return tableName;

	}

	/**
	 * Clears all attributes of the base configuration.
	 */
	public void clear()
	{
		untData.clear();
		// -1 marks the type as undefined, so setUnkData and setUcnData reject input until
		// setUntData is called again. The ucn configuration and the formatters are left unchanged.
		untData.setUntarts((short) -1);
		categoryList.clear();
		fieldList.clear();
		channelAssignments.clear();
	}

	/**
	 * Gets the main data object of the configuration.
	 * @return UntData class instance
	 */
	public final UntData getUntData()
	{
		return untData;
	}

	/**
	 * Gets the transfer type of the configuration.
	 * @return UntTypeEnum transfer type
	 */
	public UntTypeEnum getTransferType()
	{
		return UntTypeEnum.getEnum(untData.getUntarts());
	}

	/**
	 * Initializes the transfer parameters and definitions from the given UntData object.
	 * @param untDataParam UntData class instance to initialize from
	 */
	public final void setUntData(UntData untDataParam)
	{
		if (untDataParam == null)
			throw new IllegalArgumentException("UntData must not be null");

		// The held untData reference is kept, so objects already returned by getUntData refer to
		// the same instance. The formatters are derived from it and are rebuilt afterwards.
		untData.assign(untDataParam);

		// Init formatter objects
		initFormats();
	}

	/**
	 * Initializes the date and number formatter objects used for internal number and date
	 * conversion.
	 */
	private void initFormats()
	{
		// Init main date format
		String formatStr = untData.getUntdftc(), dateStr = formatStr;
		if (formatStr != null && formatStr.length() > 0)
			{
				// In SimpleDateFormat 'k' is the hour of day 1-24 and 'H' is 0-23. Every 'k' is
				// replaced, including any inside quoted literal text.
				formatStr = formatStr.replace('k', 'H');
				dateFormat = new SimpleDateFormat(formatStr);
			}
		else
			{
				// Without a configured pattern the default-locale date format is used, and the
				// length check below is taken from today's formatted date instead of from a
				// pattern.
				dateFormat = DateFormat.getDateInstance();
				dateStr = dateFormat.format(new Date());
			}

		// Remember date properties
		dateLength = dateStr.length();
		// dateLength is the pattern length when a pattern is set, e.g. "dd.MM.yyyy" gives 10.
		// Together with dateBlank it lets getDateTimeFormat(String) choose between the date and
		// the date/time format.
		if (dateStr.indexOf(' ') >= 0)
			dateBlank = true;
		else
			dateBlank = false;

		// Init date/time format
		formatStr = untData.getUntdtfc();
		if (formatStr != null && formatStr.length() > 0)
			{
				formatStr = formatStr.replace('k', 'H');
				dateTimeFormat = new SimpleDateFormat(formatStr);
			}
		else
			{
				dateTimeFormat = DateFormat.getDateTimeInstance();
			}

		// Set lenient checking for date formats
		dateFormat.setLenient(true);
		// Lenient parsing accepts out-of-range field values and rolls them over into the next unit
		// instead of rejecting them.
		dateTimeFormat.setLenient(true);

		// Init double format
		doubleFormat = new DecimalFormat();
		// '\0' stands for "not configured". The default-locale symbols are overridden only for the
		// separators actually given.
		if (getDecimalPointChar() != '\0' || getThousandsSeparatorChar() != '\0')
			{
				DecimalFormatSymbols decFmtSymbols = doubleFormat.getDecimalFormatSymbols();
				if (getDecimalPointChar() != '\0')
					{
						decFmtSymbols.setDecimalSeparator(getDecimalPointChar());
					}

				if (getThousandsSeparatorChar() != '\0')
					{
						decFmtSymbols.setGroupingSeparator(getThousandsSeparatorChar());
					}

				doubleFormat.setDecimalFormatSymbols(decFmtSymbols);
			}

	}

	/**
	 * Gets the character used for fraction separating in double values in text files.
	 * @return Fraction separator
	 */
	public char getDecimalPointChar()
	{
		char ret = '\0';
		// Only the first character counts, e.g. ",." yields ','. The unt string must not be null
		// here.
		if (untData.getUntwdfc().length() > 0)
			ret = untData.getUntwdfc().charAt(0);

		return ret;

	}

	/**
	 * Gets the character used for thousands separating in double values in text files.
	 * @return Thousands separator
	 */
	public char getThousandsSeparatorChar()
	{
		char ret = '\0';
		// Same rule as the decimal point: the first character only, '\0' when empty.
		if (untData.getUntwtfc().length() > 0)
			ret = untData.getUntwtfc().charAt(0);

		return ret;
	}

	/**
	 * Initializes or stores import data for a single category. If the category already exists for
	 * the same category type in the class map, the definition will be overwritten, otherwise it
	 * will be added to the list. Assign all categories to make up a complete definition set.
	 * @param category An initialized TransferCategory class instance
	 */
	public void setCategory(TransferCategory category)
	{
		// At most one entry per category. A later call replaces the earlier entry at its position
		// in the list.
		int idx = findCategory(category.getCategory());
		if (idx >= 0)
			{
				categoryList.set(idx, category);
			}
		else
			{
				categoryList.add(category);
			}
	}

	/**
	 * Deletes all category and field data for the given category from the internal lists.
	 * @param categoryEnum Category to be deleted
	 */
	public void delCategory(UnkCategoryEnum categoryEnum)
	{
		// Remove category from category list
		int idx = findCategory(categoryEnum);
		if (idx >= 0)
			{
				categoryList.remove(idx);
			}

		// Remove linked fields from field list
		for (idx = fieldList.size() - 1; idx >= 0; idx--)
			{
				// Walking backwards keeps the indices of not yet visited elements valid while
				// removing.
				if (fieldList.get(idx).getCategory() == categoryEnum)
					{
						fieldList.remove(idx);
					}
			}
	}

	/**
	 * Checks if a category has the data fields and map length to make a new field can be added.
	 * @param field A TransferField class instance to be added
	 * @return True if the field may be added, false on any error (e.g. overflow or unknown
	 *         category)
	 */
	public boolean mayAddField(TransferField field)
	{
		boolean mayAdd = false;

		// Check if category exists
		int idx = findCategory(field.getCategory());
		if (idx >= 0)
			{
				String fieldName = prepFieldName(field.getCategory(), field.getFieldName(),
						field.getPropertyTypeKey());

				// Check if field name already exists for category
				idx = findField(field.getCategory(), fieldName);
				if (idx < 0)
					{
						// Check for correct unk map length
						String saveName = field.fieldName;
						// The candidate is renamed and appended only for the length test.
						// Afterwards its saved name is written back and the last list element is
						// removed, so the field and the field list end up as they were. This
						// relies on nothing else being appended between the add and the remove.
						field.setFieldName(fieldName);
						fieldList.add(field);
						TransferField[] fieldArr = getCategoryFields(field.getCategory());
						try
							{
								// Any exception while building the map counts as "may not add" and
								// is not passed on.
								String fieldMap = getUnkMap(fieldArr);
								// The map must stay strictly shorter than the column size.
								// isValidCategory and getUnkData use the same bound, so the three
								// checks agree.
								if (fieldMap.length() < UnkData.getUnkFieldLength(3))
									{
										mayAdd = true;
									}
							}
						catch (Exception e)
							{
								// Simply don't add
							}
						field.fieldName = saveName;
						fieldList.remove(fieldList.size() - 1);
					}
			}

		return mayAdd;
	}

	/**
	 * Checks if the target category is valid for creating and storing a transfer definition, i.e.
	 * if the internal field mapping definition does not overflow.
	 * @param category Target category to check
	 * @return true if category registered and target category is valid, false otherwise
	 */
	public boolean isValidCategory(UnkCategoryEnum category)
	{
		boolean isValid = false;

		// Check if category exists
		int idx = findCategory(category);
		if (idx >= 0)
			{
				// Check mapping for length
				TransferField[] fieldArr = getCategoryFields(category);
				try
					{
						// Building the map can throw, e.g. for an unknown category; that counts as
						// invalid.
						String fieldMap = getUnkMap(fieldArr);
						if (fieldMap.length() < UnkData.getUnkFieldLength(3))
							{
								isValid = true;
							}
					}
				catch (Exception e)
					{
						// Index not valid
					}
			}

		return isValid;
	}

	/**
	 * Initializes definition for a field from the given structure or overwrites the existing
	 * values if the field already exists.
	 * @param field A TransferField class instance
	 */
	public void setField(TransferField field)
	{
		// Check if category exists
		int idx = findCategory(field.getCategory());
		// Categories must be registered with setCategory before fields can be added to them.
		if (idx < 0)
			throw new IllegalArgumentException("Category must exist");

		String fieldName;
		// Generic price names are rebuilt from the key list; all others use the single key or have
		// their table prefix stripped. The passed object is renamed in place and stored itself,
		// replacing any field with the same category and normalised name.
		if(isGenericPriceProperties(field.getCategory(), field.fieldName))
			{
				fieldName = prepFieldName(field.getCategory(), field.getFieldName(), field.getPropertyTypeKeys());
			}
		else
			{
				fieldName = prepFieldName(field.getCategory(), field.getFieldName(), field.getPropertyTypeKey());
			}
		field.setFieldName(fieldName);
		
		// Set new field info
		idx = findField(field.getCategory(), fieldName);
		if (idx >= 0)
			{
				fieldList.set(idx, field);
			}
		else
			{
				fieldList.add(field);
			}

	}

	/**
	 * Deletes all definition for the given category and field.
	 * @param categoryEnum Category to delete from
	 * @param fieldName Field to de deleted
	 */
	public void delField(UnkCategoryEnum categoryEnum, String fieldName)
	{
		// Normalised with key 0, so a property field is found only under its "PTY.<key>" name, and
		// a table-prefixed name is stripped as in setField.
		fieldName = prepFieldName(categoryEnum, fieldName, 0);

		// Remove field from field list
		int idx = findField(categoryEnum, fieldName);
		if (idx >= 0)
			{
				fieldList.remove(idx);
			}

	}

	/**
	 * Returns an array of TransferCategory objects for the defined categories.
	 * <p>
	 * It is sorted by category.
	 * </p>
	 * @return Array of categories of import definition
	 */
	public TransferCategory[] getCategories()
	{
		// A sorted copy; the internal list keeps its insertion order.
		TransferCategory[] categoryArr =
				categoryList.toArray(new TransferCategory[categoryList.size()]);
		Arrays.sort(categoryArr);
		return categoryArr;
	}

	/**
	 * Returns an array of TransferField objects for all the defined fields of any category. It is
	 * sorted by field index.
	 * @return Array of fields of the definition
	 */
	public TransferField[] getAllFields()
	{
		// Sorted by field index across all categories, so fields of different categories with the
		// same index end up next to each other.
		TransferField[] fieldArr = fieldList.toArray(new TransferField[fieldList.size()]);
		Arrays.sort(fieldArr);
		return fieldArr;
	}

	/**
	 * Returns an array of TransferField objects for all the defined fields of a category. It is
	 * sorted by field index.
	 * @param categoryEnum Category to look for
	 * @return Array of fields of the given category
	 */
	public TransferField[] getCategoryFields(UnkCategoryEnum categoryEnum)
	{
		List<TransferField> catFieldList = new ArrayList<TransferField>();
		for (int idx = 0; idx < fieldList.size(); idx++)
			{
				if (fieldList.get(idx).getCategory() == categoryEnum)
					catFieldList.add(fieldList.get(idx));
			}

		TransferField[] fieldArr = catFieldList.toArray(new TransferField[catFieldList.size()]);
		Arrays.sort(fieldArr);
		return fieldArr;
	}

	/**
	 * Looks for a field within any or possible key categories that identify the category the
	 * document belongs to. This is needed to determine if a master catalog was selected for that
	 * document to skip the 'non-master catalog' restriction. The method looks for key fields to
	 * allow display of those on screen.
	 * @return Found catalog key field, or null if not found
	 */
	public TransferField findKatKey()
	{
		TransferField[] fields;

		// Look for key field in UNKKTG_CATALOG first
		fields = getCategoryFields(UnkCategoryEnum.UNKKTG_CATALOG);
		// The search order sets the priority. First any key field of the catalog category, then
		// "katkeyi" in document, then in element, then "CAT" in article; the first hit wins.
		if (fields != null)
			{
				for (int idx = 0; idx < fields.length; idx++)
					{
						if (fields[idx].getKeyFlag())
							return fields[idx];
					}
			}

		// Look for katkeyi in UNKKTG_DOCUMENT
		fields = getCategoryFields(UnkCategoryEnum.UNKKTG_DOCUMENT);
		if (fields != null)
			{
				for (int idx = 0; idx < fields.length; idx++)
					{
						if (fields[idx].getFieldName().equals("katkeyi"))
							return fields[idx];
					}
			}

		// Look for katkeyi in UNKKTG_ELEMENT
		fields = getCategoryFields(UnkCategoryEnum.UNKKTG_ELEMENT);
		if (fields != null)
			{
				for (int idx = 0; idx < fields.length; idx++)
					{
						if (fields[idx].getFieldName().equals("katkeyi"))
							return fields[idx];
					}
			}

		// Look for CAT in UNKKTG_ARTICLE
		fields = getCategoryFields(UnkCategoryEnum.UNKKTG_ARTICLE);
		if (fields != null)
			{
				for (int idx = 0; idx < fields.length; idx++)
					{
						if (fields[idx].getFieldName().equals("CAT"))
							return fields[idx];
					}
			}

		return null;
	}

	/**
	 * Looks for a field within any possible key categories that identify the category variant the
	 * element or article belongs to. This is needed to determine if a master variant was selected.
	 * The method looks for key fields to allow display of those on screen.
	 * @return Found catalog variant key field, or null if not found
	 */
	public TransferField findKavKey()
	{
		TransferField[] fields;

		// Look for key field in UNKKTG_CATVARIANTTYPE
		fields = getCategoryFields(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE);
		// The search order sets the priority. First key fields of the variant type, then of the
		// variant, then "kavkeyi" in document, element, article and price; the first hit wins.
		if (fields != null)
			{
				for (int idx = 0; idx < fields.length; idx++)
					{
						if (fields[idx].getKeyFlag())
							return fields[idx];
					}
			}

		// Look for key field in UNKKTG_CATVARIANT
		fields = getCategoryFields(UnkCategoryEnum.UNKKTG_CATVARIANT);
		if (fields != null)
			{
				for (int idx = 0; idx < fields.length; idx++)
					{
						if (fields[idx].getKeyFlag())
							return fields[idx];
					}
			}

		// Look for kavkeyi in UNKKTG_DOCUMENT
		fields = getCategoryFields(UnkCategoryEnum.UNKKTG_DOCUMENT);
		if (fields != null)
			{
				for (int idx = 0; idx < fields.length; idx++)
					{
						if (fields[idx].getFieldName().equals("kavkeyi"))
							return fields[idx];
					}
			}

		// Look for kavkeyi in UNKKTG_ELEMENT
		fields = getCategoryFields(UnkCategoryEnum.UNKKTG_ELEMENT);
		if (fields != null)
			{
				for (int idx = 0; idx < fields.length; idx++)
					{
						if (fields[idx].getFieldName().equals("kavkeyi"))
							return fields[idx];
					}
			}

		// Look for kavkeyi in UNKKTG_ARTICLE
		fields = getCategoryFields(UnkCategoryEnum.UNKKTG_ARTICLE);
		if (fields != null)
			{
				for (int idx = 0; idx < fields.length; idx++)
					{
						if (fields[idx].getFieldName().equals("kavkeyi"))
							return fields[idx];
					}
			}

		// Look for kavkeyi in UNKKTG_PRICE
		fields = getCategoryFields(UnkCategoryEnum.UNKKTG_PRICE);
		if (fields != null)
			{
				for (int idx = 0; idx < fields.length; idx++)
					{
						if (fields[idx].getFieldName().equals("kavkeyi"))
							return fields[idx];
					}
			}

		return null;
	}

	/**
	 * Converts an array of definition fields in field map list. TransferField class instance.
	 * @param fieldArr Array of TransferField objects to export to string
	 * @return String representation of the given field list as needed internally
	 */
	private String getUnkMap(TransferField[] fieldArr) throws ComoException
	{
		// Check range
		if(fieldArr == null || fieldArr.length == 0)
			return "";

		// Loop through all fields
		StringBuilder mapBuff = new StringBuilder();
		// Each field becomes four comma-separated tokens: name, index, key flag and mode, and
		// fields are joined with commas as well. For example, a key field "bezc" at index 2 with
		// update set, followed by "nrc" at index 5 with reverse set, gives "bezc,2,1,1,nrc,5,0,R".
		// setUnkData reads the tokens back in groups of four, so a field name containing a comma
		// would shift every later group.
		for (int mapIdx = 0; mapIdx < fieldArr.length; mapIdx++)
			{
				if (mapIdx > 0)
					mapBuff.append(',');

				// Append field name and data
				TransferField transferField = fieldArr[mapIdx];
				String field;
				if(isGenericPriceProperties(transferField.getCategory(), transferField.fieldName))
					{
						field = prepFieldName(transferField.getCategory(), transferField.getFieldName(), transferField.getPropertyTypeKeys());
					}
				else
					{
						field = prepFieldName(transferField.getCategory(), transferField.getFieldName(), transferField.getPropertyTypeKey());
					}
				mapBuff.append(field);

				mapBuff.append(',');
				mapBuff.append(transferField.getFieldIndex());
				mapBuff.append(',');

				mapBuff.append(transferField.getKeyFlag() ? '1' : '0');
				mapBuff.append(',');

				// Append field mode
				char fldMode = '0';
				// The update flag wins over the reverse flag; with neither set the mode is '0'.
				if (transferField.getUpdateFlag())
					fldMode = '1';
				else if (transferField.getReverseFlag())
					fldMode = 'R';

				mapBuff.append(fldMode);
			}

		// Generate result string
		return mapBuff.toString();
	}

	/**
	 * Creates an array of UnkData objects that reflect the current internal definition.
	 * @return Array of map definitions for categories
	 */
	public UnkData[] getUnkData()
			throws ComoException
	{
		// Allocate unk object list
		UnkData[] unkList = new UnkData[categoryList.size()];
		// Records follow the insertion order of categoryList, not the sorted order of
		// getCategories.
		for (int unkIdx = 0; unkIdx < categoryList.size(); unkIdx++)
			{
				TransferCategory transferCategory = categoryList.get(unkIdx);

				// Convert table name to interface table number
				String tableName = getTableName(transferCategory.getCategory());
				if (tableName == null)
					throw new ComoException("Unknown category in Import/Export definition",
							ErrorType.IMPORT_CONFIGINVALID);

				// Create unk record
				UnkData unkData = new UnkData();
				unkList[unkIdx] = unkData;
				unkData.setUnkuntkeyi(untData.getUntkeyi());
				unkData.setUnkktgs(transferCategory.getCategory().value);
				// Inverse of the decoding in setUnkData: the mode value, plus UNKDEL_LOGICAL.value
				// when logical deletion is set.
				short unkDel = transferCategory.getDelMode().value;
				if (transferCategory.isDeleteLogical())
					unkDel += UnkDeleteEnum.UNKDEL_LOGICAL.value;
				unkData.setUnkdels(unkDel);
				unkData.setUnkflgi(transferCategory.getFlags());

				// Get sorted field list
				TransferField[] fieldArr = getCategoryFields(transferCategory.getCategory());

				// Generate mapping string
				String fieldMap = getUnkMap(fieldArr);
				// Same bound as mayAddField and isValidCategory. The whole call fails rather than
				// truncating the map, and no records are returned.
				if (fieldMap.length() >= UnkData.getUnkFieldLength(3))
					throw new ComoException("Category field definition overflow",
							ErrorType.IMPORT_CONFIGINVALID);

				// Store string
				unkData.setUnkmapc(fieldMap);
			}

		return unkList;
	}

	/**
	 * Initializes the category and field data from an array of UnkData objects.
	 * @param unkList Array of map definitions for categories
	 */
	public void setUnkData(UnkData[] unkList)
			throws ComoException
	{
		// Check if import type is correct
		if (untData.getUntarts() < 0)
			throw new IllegalArgumentException("Import type is undefined");

		// setUntData must have been called first, since clear() sets the type to -1, which is
		// rejected above. All checks run before the lists are cleared, so rejected input leaves
		// the current definition untouched. Only the first record's key is compared with the unt
		// key.
		if (unkList != null && unkList.length > 0)
			{
				// Check if first category has same untkey than the UntData object
				if (untData.getUntkeyi() != unkList[0].getUnkuntkeyi())
					throw new IllegalArgumentException(
							"Import definition key mismatch for categories");
			}

		// Clear current structure
		categoryList.clear();
		fieldList.clear();

		// A null array still clears all categories and fields.
		if (unkList == null)
			return;

		// Loop through all given categories
		String table = null;
		Map<String, String> fieldMap = null;
		for (int unkIdx = 0; unkIdx < unkList.length; unkIdx++)
			{
				UnkData unkData = unkList[unkIdx];

				// Convert interface table number to table name
				UnkCategoryEnum categoryEnum = UnkCategoryEnum.getEnum(unkData.getUnkktgs());
				table = getTableName(categoryEnum);
				if (table == null)
					throw new ComoException("Unknown category in Import/Export definition",
							ErrorType.IMPORT_CONFIGINVALID);

				if (categoryEnum == UnkCategoryEnum.UNKKTG_COMPONENT)
					{
						// Init field name abbreviation map
						fieldMap = new HashMap<String, String>();
						fieldMap.put("UNKCPtyp", "typs");
						fieldMap.put("UNKCPname", "bezc");
						fieldMap.put("UNKCPkat", "rakkeyi");
						fieldMap.put("UNKCPkyp", "kypkeyi");
						fieldMap.put("UNKCPframe", "FRAME");
						fieldMap.put("UNKCPvgb", "VGB");
						fieldMap.put("UNKCPimgkey", "IMGKEY");
						fieldMap.put("UNKCPglobal", "GLOBAL");
						fieldMap.put("UNKCPextproperty", "EXTPROP");
						fieldMap.put("UNKCPtextupdmode", "TEXTUPD");
					}
				else if (categoryEnum == UnkCategoryEnum.UNKKTG_CATALOG)
					{
						// Init field name abbreviation map
						fieldMap = new HashMap<String, String>();
						fieldMap.put("clukeyi", "cltkeyi");
					}
				else
					{
						// Reset for every category so that an abbreviation map from a previous
						// category is not applied to this one.
						fieldMap = null;
					}

				// Get deletion flag
				boolean deleteLogical = false;
				short unkDel = unkData.getUnkdels();
				// The stored delete value packs the logical flag by adding UNKDEL_LOGICAL.value to
				// the delete mode, mirroring getUnkData. Any value at or above it is read as
				// logical deletion plus the remainder, so every delete mode must have a value
				// below UNKDEL_LOGICAL.value.
				if (unkDel >= UnkDeleteEnum.UNKDEL_LOGICAL.value)
					{
						unkDel -= UnkDeleteEnum.UNKDEL_LOGICAL.value;
						deleteLogical = true;
					}

				// Create new category
				TransferCategory transferCategory = new TransferCategory(categoryEnum);
				transferCategory.setFlags(unkData.getUnkflgi());
				transferCategory.setDelMode(UnkDeleteEnum.getEnum(unkDel));
				transferCategory.setDeleteLogical(deleteLogical);
				categoryList.add(transferCategory);

				// Add all fields
				String[] mapArr = StringTools.stringToArray(unkData.getUnkmapc());
				int startIdx = 0;

				// Check if we have a key mapping
				if (mapArr.length > 0 && mapArr[0].startsWith("#"))
					{
						// Get internal and leading field names
						String typeStr = null;
						// A leading token starting with '#' declares an extra type field before
						// the regular groups of four. It is accepted only for article, element and
						// pagina; for any other category the definition is rejected.
						startIdx = 1;
						if (categoryEnum == UnkCategoryEnum.UNKKTG_ARTICLE)
							typeStr = "atykeyi";
						else if (categoryEnum == UnkCategoryEnum.UNKKTG_ELEMENT)
							typeStr = "etykeyi";
						else if (categoryEnum == UnkCategoryEnum.UNKKTG_PAGINA)
							typeStr = "PAGE";

						// Converter list
						String[] specialArr = StringTools.stringToArray(mapArr[0], "#");

						// Check for correct content
						if (typeStr == null || specialArr.length < 1)
							throw new ComoException("Invalid syntax in Import/Export field maping",
									ErrorType.IMPORT_CONFIGINVALID);

						// Create field object and add to list
						TransferField transferField = new TransferField();
						transferField.setCategory(categoryEnum);
						transferField.setFieldName(typeStr);
						// The first '#'-separated part must be numeric, otherwise Integer.valueOf
						// throws NumberFormatException.
						int fieldIdx = Integer.valueOf(specialArr[0]);
						transferField.setFieldIndex(fieldIdx);
						fieldList.add(transferField);
					}

				// Tokens are consumed in groups of four. A trailing group with fewer than four
				// tokens is ignored rather than reported.
				for (int strIdx = startIdx; strIdx + 3 < mapArr.length; strIdx += 4)
					{
						// Convert name if required
						String fieldName = mapArr[strIdx], mapName;
						// Abbreviated names from the stored map are replaced by their internal
						// names. getUnkMap writes the replaced name, so the abbreviation is not
						// written back on the next save.
						if (fieldMap != null && (mapName = fieldMap.get(fieldName)) != null)
							fieldName = mapName;

						// Convert property type key for property mapping
						int propertyTypeKey = 0;
						if (fieldName.startsWith(TransferField.PROPERTY_PREFIX))
							{
								String strPropertyTypeKey =
										fieldName.substring(TransferField.PROPERTY_PREFIX.length());
								propertyTypeKey = NumberTools.parseInt(strPropertyTypeKey);
								// 0 marks a plain column (see isProperty), so a "PTY." name must
								// carry a non-zero key.
								if (propertyTypeKey == 0)
									throw new ComoException(
											"Invalid syntax in property field definition: "
													+ fieldName,
											ErrorType.IMPORT_CONFIGINVALID);
							}

						// Create new field object
						TransferField transferField = new TransferField();
						transferField.setCategory(categoryEnum);
						transferField.setFieldName(fieldName);

						// Check if field is a property
						if (propertyTypeKey == 0 && !fieldName.isEmpty()
								&& masterDataAccessor != null)
							{
								// Names without the "PTY." prefix may still be properties: they
								// are looked up by name among the property types of the project
								// type. Without a master data accessor the lookup is skipped and
								// such fields stay plain columns. Either way the field keeps the
								// name read from the map.
								PropertyType propType = masterDataAccessor.getPropertyTypes(getKtyKey())
										.getPropertyType(fieldName);
								if (propType != null)
									{
										propertyTypeKey = propType.getPropertyTypeData().getFtykeyi();
									}
							}

						int fieldIdx = Integer.valueOf(mapArr[strIdx + 1]);
						transferField.setFieldIndex(fieldIdx);

						if (mapArr[strIdx + 2].equals("1"))
							transferField.setKeyFlag(true);

						if (mapArr[strIdx + 3].equals("1"))
							transferField.setUpdateFlag(true);
						else if (mapArr[strIdx + 3].equals("R"))
							transferField.setReverseFlag(true);

						// Generic property fields are recognised only in standard export
						// definitions, and unlike isGenericPriceProperties this test does not
						// exclude the article category. Numeric tokens above zero after splitting
						// at '§' become the key list, e.g. "ATTRIB§12§34" gives [12, 34]. The
						// leading "ATTRIB" and any non-numeric parts are dropped, and such fields
						// keep property type key 0.
						if (transferField.getFieldName().startsWith("ATTRIB")
								&& untData.getUntarts() == UntTypeEnum.STDEXPORT.value)
							{
								List<Integer> ptyKeys = new ArrayList<>();
								String tokens[] = fieldName.split(TransferField.GENERIC_PROPERTY_KEY_SEPARATOR);
								for (String o : tokens)
									{
										try
											{
												Integer t = Integer.parseInt(o);
												if (t > 0) ptyKeys.add(t);
											}
										catch (NumberFormatException e)
											{
												// ignore
											}
									}
								transferField.setPropertyTypeKeys(ptyKeys);
							}
						else
							{
								transferField.setPropertyTypeKey(propertyTypeKey);
							}

						// Add field object to list
						fieldList.add(transferField);
					}
			}
	}

	/**
	 * Gets configuration object with all the sections included in the ucn data.
	 * @return The configuration object.
	 */
	IConfigSection getConfig()
	{
		return config;
	}

	/**
	 * Returns a section by its name.
	 * @param name Name of section to return.
	 * @return The section, potentially null
	 */
	IConfigSection getConfigSection(String name)
	{
		return config.getSection(name);
	}

	/**
	 * Sets the internal config object base on the given UcnData array.
	 * @param ucnList Array of Configuration parameters for setup of config object
	 */
	public void setUcnData(UcnData[] ucnList)
	{
		// Check if import type is correct
		if (untData.getUntarts() < 0)
			throw new IllegalArgumentException("Import type is undefined");

		// As in setUnkData, the type must be defined and only the first record's key is checked.
		// The check runs before config.setUcnData replaces the current sections.
		if (ucnList != null && ucnList.length > 0)
			{
				// Check if first entry has same untkey than the UntData object
				if (untData.getUntkeyi() != ucnList[0].getUcnuntkeyi())
					throw new IllegalArgumentException(
							"Import definition key mismatch for configuratiom data");
			}

		config.setUcnData(ucnList);
	}

	/**
	 * Gets the internal config object as array of ucn records.
	 * @return Array of UcnData objects describing the current internal config object.
	 */
	public UcnData[] getUcnData()
	{
		// Every record gets the current unt key, whatever key the records carried when read.
		return config.getUcnData(untData.getUntkeyi());

	}

	/**
	 * Gets path for import logfile.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getImportLogPath()
	 */
	@Override
	public String getImportLogPath()
	{
		return untData.getUntlogc();
	}

	/**
	 * Gets path for import report file.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getImportReportPath()
	 */
	@Override
	public String getImportReportPath()
	{
		return untData.getUntrepc();
	}

	/**
	 * Gets the preprocess command from import definition
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getPreprocessCommand()
	 * @return The preprocess command.
	 */
	@Override
	public String getPreprocessCommand()
	{
		return UntDataExt.getPreprocess(untData);
	}

	/**
	 * Get the untkeyi attribute from import definition.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getUntkeyi()
	 */
	@Override
	public int getUntkeyi()
	{
		return untData.getUntkeyi();
	}

	/**
	 * Gets the untBezc attribute from import definition.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getName()
	 */
	@Override
	public String getName()
	{
		return untData.getUntbezc();
	}

	/**
	 * Gets the project type key attribute from import definition.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getProjectTypeKey()
	 */
	@Override
	public KtyKeyObj getProjectTypeKey()
	{
		// A new key object is created on each call.
		return new KtyKeyObj(untData.getUntktykeyi());
	}

	/**
	 * Gets the flags attribute value from transfer definition.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getImportFlags()
	 */
	@Override
	public int getImportFlags()
	{
		return untData.getUntflgi();
	}

	/**
	 * Sets the flags attribute value in the transfer definition.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setImportFlags(int)
	 * @param flags The flag attribute bits.
	 */
	@Override
	public void setImportFlags(int flags)
	{
		untData.setUntflgi(flags);
	}

	/**
	 * Sets the Preprocess command attribute in the transfer definition.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setPreprocessCommand(java.lang.String)
	 * @param cmd A command string
	 */
	@Override
	public void setPreprocessCommand(String cmd)
	{
		UntDataExt.setPreprocess(untData, cmd);
	}

	/**
	 * Gets the Postprocess command attribute from import definition.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getPostprocessCommand()
	 */
	@Override
	public String getPostprocessCommand()
	{
		return UntDataExt.getPostprocess(untData);
	}

	/**
	 * Sets the Postprocess command attribute in the transfer definition.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setPostprocessCommand(java.lang.String)
	 * @param cmd A command string
	 */
	@Override
	public void setPostprocessCommand(String cmd)
	{
		UntDataExt.setPostprocess(untData, cmd);
	}

	/**
	 * Returns a numeric field by its index.
	 * @param untRowIdx DataRow index of parameter to return
	 * @return The emumerated value for the given index
	 * @throws IllegalArgumentException On invalid row index
	 */
	@Override
	public int getUntIntValue(int untRowIdx) throws IllegalArgumentException
	{
		return untData.getNumericField(untRowIdx);
	}

	/**
	 * Sets a numeric field in the transfer definition object by its index.
	 * @param untRowIdx DataRow index of parameter to set
	 * @param value The emumerated value for the given index
	 */
	@Override
	public void setUntIntValue(int untRowIdx, int value)
	{
		untData.setNumericField(untRowIdx, value);
	}

	/**
	 * Sets a string value to a field by the corresponding index.
	 * @param untRowIdx Index to field to change
	 * @param value New value to set
	 */
	@Override
	public void setUntStringValue(int untRowIdx, String value)
	{
		untData.setString(untRowIdx, value);
	}

	/**
	 * Gets path to a transfer files that should be imported or exported.
	 * @return The Import file path.
	 */
	@Override
	public String getImportFilePath()
	{
		return untData.getUntimpc();
	}

	/**
	 * Creates an instance of the object and adds category, field and unk-Dta.
	 * @return A copy of this object.
	 */
	@Override
	public TransferBaseConfig createBaseConfig()
	{
		final TransferBaseConfig baseConfig = new TransferBaseConfig();
		// setUntData must come first. setUcnData and setUnkData reject the records while the type
		// is undefined or the unt key differs, and both record sets carry this object's unt key.
		baseConfig.setUntData(getUntData());
		baseConfig.setUcnData(getUcnData());

		try
			{
				// The copy has no master data accessor, so name-based property lookup is skipped
				// there; fields with "PTY." names still round-trip. Channel assignments are not
				// carried over.
				baseConfig.setUnkData(getUnkData());
				return baseConfig;
			}
		catch (final ComoException e)
			{
				// The checked ComoException from the round trip becomes unchecked, and the partly
				// built copy is dropped.
				throw new IllegalStateException(
						String.format("Cloning configuration failed: %s", e.getMessage()));
			}

	}

	/**
	 * Gets the defined project type key.
	 * @return The Key To A Project Type.
	 */
	@Override
	public KtyKeyObj getKtyKey()
	{
		return getProjectTypeKey();
	}

	//******************************************************************************************
	//*                           Main interface methods
	//******************************************************************************************

	/**
	 * Gets the formatter for date values or null if none defined.
	 * @return The parser used to parse the text into DateTime-Objects.
	 */
	public DateFormat getDateFormat()
	{
		return dateFormat;
	}

	/**
	 * Gets the format of the date & time
	 * @param dtString the string representation from the file that should be converted into a date
	 * @return The date format
	 */
	public DateFormat getDateTimeFormat(String dtString)
	{
		// Use the date/time format if the string is longer than a date and contains a blank
		DateFormat format;
		// For example, with pattern "dd.MM.yyyy" (length 10), a 16-character input containing a
		// blank is parsed with the date/time format, and a 10-character one with the date format.
		// If the date pattern itself contains a blank, any longer input uses the date/time format.
		// Both formats are null until setUntData has run.
		if (dtString.length() > dateLength && (dateBlank || (dtString.indexOf(' ') >= 0)))
			format = dateTimeFormat;
		else
			format = dateFormat;
		return format;
	}

	/**
	 * Gets the formatter for date & time values.
	 * @return The DateFormatter object.
	 */
	public DateFormat getDateTimeFormat()
	{
		return dateTimeFormat;
	}

	/**
	 * Gets the formatter for double values or null if none defined.
	 * @return The DecimalFormat object.
	 */
	public DecimalFormat getDoubleFormat()
	{
		return doubleFormat;
	}

	/**
	 * Get character used as separator between sections of text in any line of a text file.
	 * @throws ComoException If selected character string is not a single char or escape sequence
	 * @return The character defined to separate fields.
	 */
	public char getColumnSeparatorChar()
			throws ComoException
	{
		return ImpSpecialChar.stringToChar(untData.getUntsptc());
	}

	/**
	 * Get the string quote character used to define starting and end points of a string in a text
	 * file.
	 * @throws ComoException If selected character string is not a single char or escape sequence
	 * @return The character defined to mark strings.
	 */
	public char getStringQuoteChar()
			throws ComoException
	{
		return ImpSpecialChar.stringToChar(getStringQuote());
	}

	/**
	 * Gets the assignment character used in list fields.
	 * @throws ComoException If selected character string is not a single char or escape sequence
	 * @return The assignment character.
	 */
	public char getListAssignChar()
			throws ComoException
	{
		return ImpSpecialChar.stringToChar(untData.getUntfzwc());
	}

	/**
	 * Gets the delimiter character use as list separator in list fields.
	 * @return The list separator character.
	 */
	public char getListSeparatorChar()
			throws ComoException
	{
		return ImpSpecialChar.stringToChar(untData.getUntftrc());
	}

	/**
	 * Gets the character used as field separator in list fields for the boundary between name and
	 * value.
	 * @return The list field separator character.
	 */
	public char getListFieldSeparatorChar()
			throws ComoException
	{
		return ImpSpecialChar.stringToChar(untData.getUntfvsc());
	}

	/**
	 * Gets the special escape character used to mark special format characters within strings.
	 * @return The escape character '\\' if not used by any other separator, otherwise '\0'.
	 */
	public char getEscapeChar()
			throws ComoException
	{
		// The backslash is offered as escape only when none of the five separator characters uses
		// it. Each getter can throw ComoException for an invalid character string.
		if (getColumnSeparatorChar() != '\\' && getStringQuoteChar() != '\\'
				&& getListAssignChar() != '\\' && getListSeparatorChar() != '\\'
				&& getListFieldSeparatorChar() != '\\')
			return '\\';
		else
			return '\0';
	}

	/**
	 * Gets the date format string used for easy data handling.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getUntDateFormat()
	 * @return The date format.
	 */
	@Override
	public String getUntDateFormat()
	{
		return getUntStringValue(16);
	}

	/**
	 * Sets the date format.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setUntDateFormat(java.lang.String)
	 * @param format The date format.
	 */
	@Override
	public void setUntDateFormat(String format)
	{
		setUntStringValue(16, format);
	}

	/**
	 * Gets the date & time format string used for easy data handling.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getUntDateTimeFormat()
	 * @return Date and time format, combined by date format and time format.
	 */
	@Override
	public String getUntDateTimeFormat()
	{
		return getUntStringValue(23);
	}

	/**
	 * Sets the date & time format for easy data handling.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setUntDateTimeFormat(java.lang.String)
	 * @param format The date format.
	 */
	@Override
	public void setUntDateTimeFormat(String format)
	{
		setUntStringValue(23, format);
	}

	/**
	 * Gets the separator of millenials in decimals.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getMillennialSeparator()
	 * @return The thousands separator.
	 */
	@Override
	public String getMillennialSeparator()
	{
		return getUntStringValue(17);
	}

	/**
	 * Sets the separator of millenials in decimals.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setMillenialSeparator(java.lang.String)
	 * @param separator The thousands separator.
	 */
	@Override
	public void setMillenialSeparator(String separator)
	{
		setUntStringValue(17, separator);
	}

	/**
	 * Gets the string used as separator between fractions in decimals.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getDecimalSeparator()
	 * @return The decimal separator.
	 */
	@Override
	public String getDecimalSeparator()
	{
		return getUntStringValue(18);
	}

	/**
	 * Sets the string used as separator between fractions in decimals.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setDecimalSeparator(java.lang.String)
	 * @param separator The decimal separator.
	 */
	@Override
	public void setDecimalSeparator(String separator)
	{
		setUntStringValue(18, separator);
	}

	/**
	 * Gets the single character used as separator character for columns of one record.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getColumnSeparator()
	 * @return A seperator character or an escape value (e.g. '\\t').
	 */
	@Override
	public String getColumnSeparator()
	{
		return getUntStringValue(21);
	}

	/**
	 * Sets the character for columns separation.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setColumnSeparator(java.lang.String)
	 * @param separator A seperator character or an escape value (e.g. '\\t').
	 */
	@Override
	public void setColumnSeparator(String separator)
	{
		setUntStringValue(21, separator);
	}

	/**
	 * Gets the string representation of the quote character.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getStringQuote()
	 * @return Can have multiple chars and/or escape sequences.
	 */
	@Override
	public String getStringQuote()
	{
		return UntDataExt.getStringQuote(untData);
	}

	/**
	 * Sets the quoting of string.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setStringQuote(java.lang.String)
	 * @param quote Can have multiple chars and/or escape sequences.
	 */
	@Override
	public void setStringQuote(String quote)
	{
		UntDataExt.setStringQuote(untData, quote);
	}

	/**
	 * Gets the assignment in internal lists.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getAssignment()
	 * @return Can have multiple chars and/or escape sequences.
	 */
	@Override
	public String getAssignment()
	{
		return getUntStringValue(27);
	}

	/**
	 * Sets the assignment in internal lists.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setAssignment(java.lang.String)
	 * @param assignment Can have multiple chars and/or escape sequences.
	 */
	@Override
	public void setAssignment(String assignment)
	{
		setUntStringValue(27, assignment);
	}

	/**
	 * Gets the delimiter in enumeration & list fields.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getDelimiter()
	 * @return Can have multiple chars and/or escape sequences.
	 */
	@Override
	public String getDelimiter()
	{
		return getUntStringValue(28);
	}

	/**
	 * Sets the delimiter in enumeration & list fields.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setDelimiter(java.lang.String)
	 * @param delimiter Can have multiple chars and/or escape sequences.
	 */
	@Override
	public void setDelimiter(String delimiter)
	{
		setUntStringValue(28, delimiter);
	}

	/**
	 * Gets the value delimiter in enumeration & list fields with multiple values.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#getValueDelimiter()
	 * @return Can have multiple chars and/or escape sequences.
	 */
	@Override
	public String getValueDelimiter()
	{
		return getUntStringValue(35);
	}

	/**
	 * Sets the value delimiter in enumeration & list fields with multiple values.
	 * @see com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig#setValueDelimiter(java.lang.String)
	 * @param delimiter Can have multiple chars and/or escape sequences.
	 */
	@Override
	public void setValueDelimiter(String delimiter)
	{
		setUntStringValue(35, delimiter);
	}

	/**
	 * Gets the string value for a row index of the transfer definition record.
	 * @param untRowIdx An index within the definition
	 * @return A String value.
	 * @throws IllegalArgumentException On invalid index or if the rows is not a string value
	 */
	private String getUntStringValue(int untRowIdx)
	{
		// Check type of row (14 is the string field type)
		if (untRowIdx < 0 || untRowIdx >= untData.numFields()
				|| untData.getFieldType(untRowIdx) != 14)
			throw new IllegalArgumentException("Invalid row index for string in table unt");
		return untData.getStringField(untRowIdx);
	}

	/**
	 * @param masterDataAccessor the masterDataAccessor to set
	 */
	public void setMasterDataAccessor(IMasterDataAccessor masterDataAccessor)
	{
		this.masterDataAccessor = masterDataAccessor;
	}

	/**
	 * @return the channelAssignments
	 */
	public List<ChzKeyObj> getChannelAssignments()
	{
		// Returns the live list; changes made by the caller affect this configuration.
		return channelAssignments;
	}

	/**
	 * @param channelAssignments the channelAssignments to set
	 */
	public void setChannelAssignments(List<ChzKeyObj> channelAssignments)
	{
		// Stores the given list itself, so later changes by the caller show up here.
		this.channelAssignments = channelAssignments;
	}

}
