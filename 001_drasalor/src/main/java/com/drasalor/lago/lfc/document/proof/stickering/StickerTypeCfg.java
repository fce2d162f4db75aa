/*
 * Builds the settings for one sticker type from the central configuration, under section "LAGO"
 * and the type name. The constructor reads the display values and then parses the element-field
 * list and the sorted "Column…" and "ColumnSummary…" tags. It uses parseField and parseArtFields
 * to turn these into StickerField and StickerTableColumn objects. isValid then checks the parsed
 * result against fixed rules for tables and prefixes. compareTo orders types by kind value and
 * then by type name.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Repräsentiert einen in der zentralen Konfiguration definierten Sticker-Typ.
 * Neben Darstellungswerten enthält er die Element-Felder sowie die Tabellen-
 * und Summenspalten des Stickers. */
public final class StickerTypeCfg implements Comparable<StickerTypeCfg>
{
	private final String typeName;
	private final String typeDescription;
	private final String displayName;
	private final StickerKindEnum kind;
	private final int backgroundColor;
	private final int backgroundColor2;
	private final String fontName;
	private final String fontNameBold;
	private final short fontSize;
	/** Feldname, der verwendet wird, wenn nur ein Prefix ohne Feld angegeben ist. */
	private static final String defaultFieldName = ProData.getProFieldName(1);
	
	private final short height;
	private final short width;

	private final String title;
	
	private final List<StickerField> eleFields = new ArrayList<StickerField>();

	private final List<StickerTableColumn> columns;

	private final List<StickerTableColumn>summaryColumns;
	
	/**
	 * Calls trim() or split() directly on the strings returned for Kind, both colors and
	 * ElementFields, so those getValue results must not be null.
	 */
	StickerTypeCfg(String typeName, String typeDescription, IAccessor centralCfg) throws ComoException
	{
		this.typeName = typeName;
		this.typeDescription = typeDescription;
		
		this.displayName = centralCfg.getValue("LAGO", this.typeName, "DisplayName");
		final String kind = centralCfg.getValue("LAGO", this.typeName, "Kind").trim();
		// Kind is matched without regard to case; any other text becomes UNKNOWN_KIND, which
		// isValid rejects.
		if (kind.equalsIgnoreCase(StickerTokenEnum.TOKEN_KIND_ELEMENT.value))
			this.kind = StickerKindEnum.ELEMENT;
		else if (kind.equalsIgnoreCase(StickerTokenEnum.TOKEN_KIND_PAGE.value))
			this.kind = StickerKindEnum.PAGE;
		else
			this.kind = StickerKindEnum.UNKNOWN_KIND;
		
		// An empty color value gives 0, and a value that does not split into three parts gives the
		// pastel default. A part that is not numeric makes parseColor throw NumberFormatException
		// out of this constructor.
		this.backgroundColor = StickerTypeCfg.parseColor(centralCfg.getValue("LAGO", this.typeName, "BackgroundColor").trim());
		this.backgroundColor2 = StickerTypeCfg.parseColor(centralCfg.getValue("LAGO", this.typeName, "BackgroundColor2").trim());
		this.fontName = centralCfg.getValue("LAGO", this.typeName, "FontName");
		this.fontNameBold = centralCfg.getValue("LAGO", this.typeName, "FontNameBold");
		// The int is narrowed to short, so values outside the short range wrap: for example,
		// StickerHeight 40000 becomes -25536, which fails the height > 0 check in isValid.
		this.fontSize = (short)centralCfg.getIntValue("LAGO", this.typeName, "FontSize", 8);
		this.height = (short)centralCfg.getIntValue("LAGO", this.typeName, "StickerHeight", 100);
		this.width = (short)centralCfg.getIntValue("LAGO", this.typeName, "StickerWidth", 100);
		
		this.title = centralCfg.getValue("LAGO", this.typeName, "Title");

		// Each list entry is trimmed and parsed. An empty ElementFields value still yields one
		// empty entry, for which parseField returns the default StickerField.
		final String[] fields = centralCfg.getValue("LAGO", this.typeName, "ElementFields").split(StickerTokenEnum.DELIM_FIELD_LIST.value);
		for (int i = 0; i < fields.length; ++i)
		{
			this.eleFields.add(StickerTypeCfg.parseField(fields[i].trim()));
		} // for
		
		List<String> aColumnTagArr = new ArrayList<String>();
		List<String> aColumnSummaryTagArr = new ArrayList<String>();
		// Sorting makes column order follow the tag names as strings, so "Column10" comes before
		// "Column2".
		final String[] tagArr = centralCfg.getTags("LAGO", this.typeName);
		Arrays.sort(tagArr);
		for (int i = 0; i < tagArr.length; i++)
		{
			// ColumnSummary must be tested first because those tags also contain "Column" and
			// would otherwise land in the normal column list.
			if (tagArr[i].indexOf("ColumnSummary") != -1)
			{
				aColumnSummaryTagArr.add(centralCfg.getValue("LAGO", this.typeName, tagArr[i]));
			} 
			else
			  if (tagArr[i].indexOf("Column") != -1)
			  {
				aColumnTagArr.add(centralCfg.getValue("LAGO", this.typeName, tagArr[i]));
			  }
		}
		this.columns = StickerTypeCfg.parseArtFields(aColumnTagArr);
		if (aColumnSummaryTagArr.size() > 0)
			this.summaryColumns = StickerTypeCfg.parseArtFields(aColumnSummaryTagArr);
		else
			this.summaryColumns = new ArrayList<StickerTableColumn>();
	} // StickerTypeCfg

	/* getters */
	public String getTypeName()
	{
		return this.typeName;
	}
	
	String getTypeDescription()
	{
		return this.typeDescription;
	}

	String getDisplayName()
	{
		return this.displayName;
	}

	StickerKindEnum getKind()
	{
		return this.kind;
	}
	
	int getBackgroundColor()
	{
		return this.backgroundColor;
	}
	
	int getBackgroundColor2()
	{
		return this.backgroundColor2;
	}
	
	String getFontName()
	{
		return this.fontName;
	}
	
	String getFontNameBold()
	{
		return this.fontNameBold;
	}
	
	short getFontSize()
	{
		return this.fontSize;
	}
	
	short getHeight()
	{
		return this.height;
	}
	
	short getWidth()
	{
		return this.width;
	}

	String getTitle()
	{
		return this.title;
	}

	/**
	 * Returns the internal list itself, so changes made by a caller alter this configuration.
	 */
	List<StickerField> getElementFields()
	{
		return this.eleFields;
	}
	
	List<StickerTableColumn> getColumns()
	{
		return this.columns;
	}
	
	List<StickerTableColumn> getSummaryColumns()
	{
		return this.summaryColumns;
	}
	
	/* public */
	/** Prüft ob die Sticker-Kfg i.O. ist. */
	public boolean isValid()
	{
		// Grundwerte der Konfiguration prüfen
		boolean bValid = (this.typeName.length() > 0) && (this.height > 0) && (this.width > 0)
				&& (this.backgroundColor >= 0) && (this.fontName.length() > 0) && (this.fontSize > 0)
				&& (this.kind != StickerKindEnum.UNKNOWN_KIND) && (this.eleFields.size() > 0) && (this.columns.size() > 0);
		
		// Als Element-Felder sind nur PRO-Felder mit den Prefixen
		// 		NAME_OF, VALUE_OF und VARIANTGROUP erlaubt.
		int i=0; 
		final int count1 = this.eleFields.size();
		// Because bValid is part of the loop condition, checking stops at the first element field
		// that fails.
		while ((i < count1) && bValid)
		{
			final StickerField field = this.eleFields.get(i);
			bValid = field.isValid() && (field.dbTable == DbTableEnum.PRO)
					&& ((field.fieldPrefix == FieldPrefixEnum.NAME_OF)
							|| (field.fieldPrefix == FieldPrefixEnum.VALUE_OF)
							|| (field.fieldPrefix == FieldPrefixEnum.VARIANTGROUP));
			++i;
		} // while
		
		// Spaltenfelder müssen ART-, AFL- oder PRS-Felder sein;
		// die Prefixe NAME_OF und "ohne Prefix" sind nicht erlaubt.
		int valueOfCount = 0;
		i=0;
		final int count2 = this.columns.size();
		while ((i < count2) && bValid)
		{
			final StickerTableColumn column = this.columns.get(i);
			bValid = column.isValid()
					&& (column.field.fieldPrefix != FieldPrefixEnum.NAME_OF)
					&& (column.field.fieldPrefix != FieldPrefixEnum.NONE)
					&& ((column.field.dbTable == DbTableEnum.ART) || (column.field.dbTable == DbTableEnum.AFL) ||
						(column.field.dbTable == DbTableEnum.PRS));
			// VALUE_OF columns are counted here to feed the all-or-none check that follows the
			// loop.
			if (column.field.fieldPrefix == FieldPrefixEnum.VALUE_OF)
			{
				++valueOfCount;
			}
			++i;
		} // while

		// entweder ALLE Felder haben ein VALUE_OF Prefix
		// oder KEIN einziges
		if (bValid)
		{
			// With three columns, 0 or 3 VALUE_OF prefixes pass, while 1 or 2 make the
			// configuration invalid.
			bValid = (valueOfCount == 0) || (valueOfCount == this.columns.size());
		}
		
		// Summenspalten dürfen nur aggregierte ART-, AFL- oder PRS-Felder enthalten
		i=0;
		final int count3 = this.summaryColumns.size();
		while ((i < count3) && bValid)
		{
			final StickerTableColumn column = this.summaryColumns.get(i);
			bValid = column.isValid() && column.field.isAggregated()
					&& ((column.field.dbTable == DbTableEnum.ART) || (column.field.dbTable == DbTableEnum.AFL) ||
					    (column.field.dbTable == DbTableEnum.PRS));
			++i;
		} // while
		return bValid;
	}
	
	@Override
	public String toString()
	{
		return "StickerTypeCfg [typeName=" + typeName + ", typeDescription=" + typeDescription
				+ ", displayName=" + displayName + ", kind=" + kind + ", backgroundColor=" + backgroundColor
				+ ", backgroundColor2=" + backgroundColor2 + ", fontName=" + fontName + ", fontNameBold="
				+ fontNameBold + ", fontSize=" + fontSize + ", height=" + height + ", width=" + width + ", title="
				+ title + ", eleFields=" + eleFields + ", columns=" + columns + ", summaryColumns=" + summaryColumns + "]";
	}

	/** Vergleicht zunächst auf Grund des StickerKind, anschließend auf Grund des Typ-Namens. */
	@Override
	public int compareTo(StickerTypeCfg o)
	{
		// Sorts by the kind's numeric value first. Equal kinds fall back to the case-sensitive
		// String.compareTo of the type names.
		int result = this.kind.value - o.kind.value;
		if (result == 0)
		{
			result = this.typeName.compareTo(o.typeName);
		}
		return result;
	}
	
	/* privates */
	/** Erzeugt aus einem String R;G;B den RGB-Farbwert
	 * (R in Bits 16-23, G in Bits 8-15, B in Bits 0-7).
	 * Leerer String ergibt 0. */
	private static int parseColor(final String colorStr)
	{
		// Worked example: "255;200;0" gives (255 << 16) + (200 << 8) + 0 = 16762880, which is
		// 0xFFC800. Parts are not range-checked, so each is shifted and added exactly as parsed.
		int color = 0;
		
		if (colorStr.isEmpty())
			return color;
		
		// R;G;B
		final String[] splitted = colorStr.split(StickerTokenEnum.DELIM_COLOR.value);
		if (splitted.length != 3)
		{
			color = 0x00ffffcc; // Standardfarbe Pastell-Gelb
		} 
		else
		{
			color = (Integer.parseInt(splitted[0]) << 16)
					+ (Integer.parseInt(splitted[1]) << 8)
					+ Integer.parseInt(splitted[2]);
		}
		return color;
	} // parseColor
	
	/** Zerlegt einen Feld-String aus Prefix und Feldname in ein StickerField.
	 * Passt der String nicht ins Format, wird ein leeres StickerField geliefert. */
	public static StickerField parseField(final String fieldStr)
	{
		StickerField sticker = null;
		
		// Accepts text with something on both sides of the prefix delimiter, or exactly the
		// variant-group token. The delimiter value is put into the regular expression as it
		// stands.
		if (fieldStr.matches(".+" + StickerTokenEnum.DELIM_PREFIX.value +".+")
				|| fieldStr.matches(".+" + StickerTokenEnum.DELIM_PREFIX.value 
				+ StickerTokenEnum.TOKEN_FTYBEZC.value + "(.+).+") 
				|| fieldStr.equalsIgnoreCase(StickerTokenEnum.TOKEN_PREFIX_VARIANTGROUP.value))
		{
			// Prefix und FieldToken splitten
			final int idx = fieldStr.indexOf(StickerTokenEnum.DELIM_PREFIX.value);
			final String prefixToken;
			String fieldNameToken;
			// Without a delimiter, as with the bare variant-group token, the whole string is the
			// prefix and defaultFieldName supplies the field.
			if (idx > -1)
			{
				prefixToken = fieldStr.substring(0, idx).trim();
				// Skips one character past the start of the delimiter, so this split assumes a
				// one-character delimiter.
				fieldNameToken = fieldStr.substring(idx+1).trim();
			}
			else
			{
				prefixToken = fieldStr.trim();
				fieldNameToken = StickerTypeCfg.defaultFieldName;
			}
			
			// The first three characters choose the table, compared case-sensitively with "pro",
			// "art" and "prs". A field part shorter than three characters makes substring throw
			// StringIndexOutOfBoundsException.
			final String tableName = fieldNameToken.substring(0, 3);
			DbTableEnum dbTable = DbTableEnum.UNKNOWN_TABLE;
			FieldPrefixEnum fieldPrefix = FieldPrefixEnum.NONE;
			int fieldIdx = -1;
			String ftyBezc = "";
			if (tableName.equals("pro"))
			{
				dbTable = DbTableEnum.PRO;
				fieldIdx = ProData.findProField(fieldNameToken);
			}
			else
			  if (tableName.equals("art"))
			  {
				dbTable = DbTableEnum.ART;
				fieldIdx = ArtData.findArtField(fieldNameToken);
			  }
			  else
				if (tableName.equals("prs"))
				{
					dbTable = DbTableEnum.PRS;
					fieldIdx = PrsData.findPrsField(fieldNameToken);
				}
				else
				  if (fieldNameToken.indexOf(StickerTokenEnum.TOKEN_FTYBEZC.value) != -1)
				  {
					// Feldtyp-Bezeichnung in Klammern, danach der AFL-Feldname
					final int nOpenIdx = fieldNameToken.indexOf('(');
					if (nOpenIdx != -1)
					{
				  	  final int nCloseIdx = fieldNameToken.indexOf(')', nOpenIdx);
				  	  if (nCloseIdx != -1)
				  	  {
				  		dbTable = DbTableEnum.AFL;
				  		ftyBezc = fieldNameToken.substring(nOpenIdx+1, nCloseIdx).trim();
				  		fieldIdx = AflData.findAflField(fieldNameToken.substring(nCloseIdx+1).trim());
				  	  }
					} // if (nOpenIdx != -1
				  } // else

			// Prefix ermitteln
			if (prefixToken.equalsIgnoreCase(StickerTokenEnum.TOKEN_PREFIX_NAME_OF.value))
				fieldPrefix = FieldPrefixEnum.NAME_OF;
			else
			  if (prefixToken.equalsIgnoreCase(StickerTokenEnum.TOKEN_PREFIX_VALUE_OF.value))
				fieldPrefix = FieldPrefixEnum.VALUE_OF;
			  else
			    if (prefixToken.equalsIgnoreCase(StickerTokenEnum.TOKEN_PREFIX_AVG.value))
			      fieldPrefix = FieldPrefixEnum.AVG;
			    else
			      if (prefixToken.equalsIgnoreCase(StickerTokenEnum.TOKEN_PREFIX_SUM.value))
			        fieldPrefix = FieldPrefixEnum.SUM;
			      else 
			        if (prefixToken.equalsIgnoreCase(StickerTokenEnum.TOKEN_PREFIX_MIN.value))
			          fieldPrefix = FieldPrefixEnum.MIN;
			        else 
			          if (prefixToken.equalsIgnoreCase(StickerTokenEnum.TOKEN_PREFIX_MAX.value))
			            fieldPrefix = FieldPrefixEnum.MAX;
			          else 
			            if (prefixToken.equalsIgnoreCase(StickerTokenEnum.TOKEN_PREFIX_FLASH.value))
			              fieldPrefix = FieldPrefixEnum.FLASH;
			            else
			              if (prefixToken.equalsIgnoreCase(StickerTokenEnum.TOKEN_PREFIX_VARIANTGROUP.value))
			                fieldPrefix = FieldPrefixEnum.VARIANTGROUP;
			
			// The result can still carry UNKNOWN_TABLE or an unresolved field index; it is
			// StickerField.isValid, called from isValid, that has to catch these.
			sticker = new StickerField(dbTable, fieldPrefix, fieldIdx, ftyBezc);
		} // if (fieldStr.matches...
		else
		{
			sticker = new StickerField();
		}

		return sticker;
	} // parseField
	
	/**
	 * Each entry must split into exactly three parts: header, field and width. Entries with
	 * another part count, or with any part empty after trimming, are skipped without notice, so
	 * the result can be shorter than the input.
	 */
	private static List<StickerTableColumn> parseArtFields(List<String> arrColumns)
	{
		List<StickerTableColumn> columns = new ArrayList<StickerTableColumn>();
		String[] splitted = { "" };
		String headerToken = "";
		String fieldToken = "";
		String widthToken = "";
		String fixedHeader = "";

		int nCount = arrColumns.size();
		for (int i = 0; i < nCount; ++i)
		{
			splitted = arrColumns.get(i).split(StickerTokenEnum.DELIM_FIELD_LIST.value);
			if (splitted.length == 3)
			{
				// Resets the header values for each entry so that one column's header text or
				// field cannot carry over to the next.
				fixedHeader = "";
				StickerField varHeader = null;

				headerToken = splitted[0].trim();
				fieldToken = splitted[1].trim();
				widthToken = splitted[2].trim();

				if ((headerToken.length() > 0) && (fieldToken.length() > 0) && (widthToken.length() > 0))
				{
					// freier Text im Spaltenheader?
			          int nPos = headerToken.indexOf(StickerTokenEnum.DELIM_FREE_TEXT.value);
			          // A header containing the free-text delimiter becomes fixed text with that
			          // delimiter removed and no field header. Any other header is parsed as a
			          // field and gets an empty fixed text.
			          if (nPos != -1)
			          {
			            fixedHeader = headerToken.replace(StickerTokenEnum.DELIM_FREE_TEXT.value, "");
			          }
			          else
			          {
			            varHeader = StickerTypeCfg.parseField(headerToken);
			          }

					// Short.parseShort throws NumberFormatException for a width that is not
					// numeric or lies outside the short range, and that exception leaves the
					// StickerTypeCfg constructor.
					StickerTableColumn column = new StickerTableColumn(fixedHeader,
					                                                   varHeader,
					                                                   StickerTypeCfg.parseField(fieldToken),
					                                                   Short.parseShort(widthToken));
					columns.add(column);
				}
			} // if (splitted.length == 3)
		}
		return columns;
	} // parseArtFields
} // class StickerTypeCfg
