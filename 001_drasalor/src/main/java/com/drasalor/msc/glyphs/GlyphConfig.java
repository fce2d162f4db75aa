/*
 * Holds, per value of one project field, rules that turn article property values into glyph
 * strings for a prefix and a postfix, and builds those rules from an XML file checked against a
 * schema. Each category value owns an ordered list of prefix property type keys, an ordered list
 * of postfix keys, an optional delimiter for each side and, per key, a map from property value to
 * glyph. ReadFromXML validates and unmarshals the file, resolves the project type and each
 * property type name to database keys, and passes every glyph to addGlyph. Callers then read
 * hasCatValue, the attribute lists, the delimiters and mapValue for a category value.
 */
package com.drasalor.msc.glyphs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.msc.glyphs.schema.Attrib;
import com.drasalor.msc.glyphs.schema.Category;
import com.drasalor.msc.glyphs.schema.Glyph;
import com.drasalor.msc.glyphs.schema.MSCGlyphConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GlyphConfig
{
	/**
	 * Looks up the project type key by name; used only when the XML names a project type.
	 */
	private static final String selKty =
			"SELECT ktykeyi FROM kty WHERE ktybezc = :1";
	/**
	 * Used when no project type is named; the table must then hold exactly one row.
	 */
	private static final String selAllKty = 
			"SELECT ktykeyi FROM kty";
	/**
	 * Resolves a property type name within one project type; :1 is the type key and :2 the name.
	 */
	private static final String selFty =
			"SELECT ftykeyi FROM fty WHERE ftyktykeyi = :1 AND ftybezc = :2";
	/**
	 * Project column whose value selects a category; checked against KatData before a GlyphConfig
	 * is built from XML.
	 */
	private String katField;
	/**
	 * Keyed by category value; entries are created on demand by setDelimiter or addGlyph.
	 */
	private Map<String,GlyphCategory> categoryList;

	/**
	 * Glyph table for one property type key; getCMHash returns that key so CMHash can find the
	 * entry by key.
	 */
	private static class GlyphAttribute implements CMHashable
	{
		private int ftyKey;
		/**
		 * Adding the same value twice keeps the later glyph.
		 */
		private Map<String,String> valueMap;

		private GlyphAttribute(int ftyKeyArg) 
		{
			ftyKey = ftyKeyArg; 
			valueMap = new HashMap<String,String>(); 
		}
			
		public int getCMHash() { return ftyKey; }
		private String mapValue(String value) { return valueMap.get(value); }
		private void addGlyph(String value,String glyph) { valueMap.put(value,glyph); }
	}

	private static class GlyphCategory
	{
		/**
		 * Keys in the order they first received a glyph; GlyphGenerator joins glyphs in this
		 * order.
		 */
		private IntArray prefixArr = new IntArray();
		private IntArray postfixArr = new IntArray();
		private String preDelim;
		private String postDelim;
		private CMHash<GlyphAttribute> attribHash = new CMHash<GlyphAttribute>();

		private GlyphCategory()
		{
			preDelim = null;
			postDelim = null;
		}
		
		private final IntArray getPreAttribs() { return prefixArr; }
		private IntArray getPostAttribs() { return postfixArr; }
		
		/**
		 * Null when the key has no table or the value has no glyph.
		 */
		private String mapValue(int ftyKey,String value) 
		{
			String glyph = null;
			GlyphAttribute attrib = attribHash.find(ftyKey);
			if (attrib != null)
				glyph = attrib.mapValue(value);
			return glyph;
		}

		private String getPreDelim() { return preDelim; }
		private void setPreDelim(String preDelim) { this.preDelim = preDelim; }
		private String getPostDelim() { return postDelim; }
		private void setPostDelim(String postDelim) { this.postDelim = postDelim; }

		/**
		 * The first glyph for a key decides its side; a later call naming the other side throws.
		 * Example: key 5 added as prefix, then as postfix, fails, while a second prefix value for
		 * key 5 only extends its table.
		 */
		private void addGlyph(boolean prefix,int ftyKey,String value,String glyph)
		{
			GlyphAttribute attrib = attribHash.find(ftyKey);
			if (attrib == null)
			{
				if (prefix)
					prefixArr.add(ftyKey);
				else
					postfixArr.add(ftyKey);
				attrib = new GlyphAttribute(ftyKey);
				attribHash.add(attrib);
			}
			else
			{
				// A known key missing from prefixArr was registered as postfix.
				boolean wasPrefix = prefixArr.find(ftyKey) >= 0;
				if (prefix != wasPrefix)
					throw new IllegalArgumentException("An attribute can not be used for prefix and postfix");
			}
			attrib.addGlyph(value,glyph);
		}
	}

	public GlyphConfig(String katField) 
	{ 
		this.katField = katField; 
		categoryList = new HashMap<String,GlyphCategory>(); 
	}
	
	public String getKatField() { return katField; }
	
	/**
	 * True only for a category with at least one key; one created by setDelimiter alone counts as
	 * absent.
	 */
	public boolean hasCatValue(String catValue)
	{
		GlyphCategory category = categoryList.get(catValue);
		if ( (category != null  && ( category.getPreAttribs().size() > 0  ||
																 category.getPostAttribs().size() > 0 ) ) )
			return true;
		return false;
	}

	/**
	 * Returns the category's own array, or null for an unknown category value.
	 */
	public IntArray getPreAttribs(String catValue)
	{
		IntArray attribs = null;
		GlyphCategory category = categoryList.get(catValue);
		if (category != null) 
			attribs = category.getPreAttribs();
		return attribs;
	}

	public IntArray getPostAttribs(String catValue)
	{
		IntArray attribs = null;
		GlyphCategory category = categoryList.get(catValue);
		if (category != null) 
			attribs = category.getPostAttribs();
		return attribs;
	}

	public String mapValue(String catValue,int ftyKey,String value) 
	{
		String glyph = null;
		GlyphCategory category = categoryList.get(catValue);
		if (category != null)
			glyph = category.mapValue(ftyKey,value);
		return glyph;
	}
	
	/**
	 * Null for an unknown category or a side with no delimiter set.
	 */
	public String getDelimiter(String catValue,boolean prefix)
	{
		String delimiter = null;
		GlyphCategory category = categoryList.get(catValue);
		if (category != null)
		{
			if (prefix)
				delimiter = category.getPreDelim();
			else
				delimiter = category.getPostDelim();
		}
		return delimiter;
	}

  public void setDelimiter(String catValue,boolean prefix,String delimiter)
  {
    GlyphCategory category = categoryList.get(catValue);
    if (category == null)
    {
      category = new GlyphCategory();
      categoryList.put(catValue,category);
    }
    if (prefix)
      category.setPreDelim(delimiter);
    else
      category.setPostDelim(delimiter);
  }

  public void addGlyph(String catValue,boolean prefix,int ftyKey,String value,String glyph)
	{
  	GlyphCategory category = categoryList.get(catValue);
  	if (category == null)
  	{
  		category = new GlyphCategory();
  		categoryList.put(catValue,category);
  	}
  	category.addGlyph(prefix,ftyKey,value,glyph);
	}
	
	/**
	 * Validates the XML against the GlyphConfigXml.xsd resource beside KatData, unmarshals it,
	 * checks the category field, resolves the project type key and then each property type name;
	 * any unknown name raises ComoException.
	 */
	public static GlyphConfig ReadFromXML(InputSource inputSource,SQLAccess sqlAcc) throws Exception
	{
		GlyphConfig glyphConfig = null;
		int ktyKey = 0;
		boolean isPrefix = true;
		KatData katData = new KatData();
		
		try(InputStream xsd = katData.getClass().getResourceAsStream("GlyphConfigXml.xsd"))
		{
			XmlTools.validate(inputSource,new InputSource(xsd));
		}
		catch (IOException | SAXException e)
		{
			// Read and parse problems during validation become one configuration error.
			throw new ComoException("Invalid configuration file for glyph generator",ErrorType.CONFIGURATION_ERROR);
		}
		
		MSCGlyphConfig mscGlyphConfig = XmlTools.unmarshal(inputSource,MSCGlyphConfig.class);
		
		String catField = mscGlyphConfig.getCatfield();
		// The field must be a KatData field name, since GlyphGenerator places it verbatim into a
		// SELECT.
		if (katData.indexOf(catField) < 0)
			throw new ComoException("Invalid project field for glyph generator: " + catField,ErrorType.CONFIGURATION_ERROR);
		
		String ktyBez = mscGlyphConfig.getProjectType();
		if (ktyBez != null && ktyBez.length() > 0)
		{
			try
			{
				sqlAcc.compile(selKty);
				sqlAcc.bind(0,ktyBez);
				sqlAcc.execute();
				if (sqlAcc.fetch())
					ktyKey = sqlAcc.getLongValue(0);
			}
			finally
			{
				sqlAcc.endSelect();
			}
			// Zero doubles as not found, so a missing row ends in DB_ENTRY_NOT_FOUND.
			if (ktyKey == 0)
				throw new ComoException("Unknown project type: " + ktyBez,ErrorType.DB_ENTRY_NOT_FOUND);
		}
		else
		{
			try
			{
				sqlAcc.compile(selAllKty);
				sqlAcc.execute();
				while (sqlAcc.fetch())
				{
					// A second row makes the type ambiguous; the file must then name one.
					if (ktyKey != 0)
						throw new ComoException("More than one project type",ErrorType.CONFIGURATION_ERROR);
					ktyKey = sqlAcc.getLongValue(0);
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}
			if (ktyKey == 0)
				throw new ComoException("No project type defined",ErrorType.CONFIGURATION_ERROR);
		}
		
		glyphConfig = new GlyphConfig(catField);
		
		List<Category> categoryList = mscGlyphConfig.getCategory();
		for (int cIdx = 0; cIdx < categoryList.size(); cIdx++)
		{
			Category category = categoryList.get(cIdx);
			String catValue = category.getCatvalue();
			isPrefix = true;

			List<Attrib> attribList = category.getPrefix().getAttrib();
			String delimiter = category.getPrefix().getDelimiter();

			// Two passes over one body: pass 0 uses the prefix attributes and delimiter, pass 1
			// the postfix ones loaded at the end of pass 0.
			for (int pIdx = 0; pIdx < 2; pIdx++)
			{
				// An empty delimiter is not stored and stays null, so glyphs are joined without
				// separator.
				if (delimiter != null && delimiter.length() > 0)
					glyphConfig.setDelimiter(catValue,isPrefix,delimiter);
				for (int aIdx = 0; aIdx < attribList.size(); aIdx++)
				{
					Attrib attrib = attribList.get(aIdx);
					String attribName = attrib.getTypeName();
					int ftyKey = 0;
					try
					{
						sqlAcc.compile(selFty);
						sqlAcc.bind(0,ktyKey);
						sqlAcc.bind(1,attribName);
						sqlAcc.execute();
						if (sqlAcc.fetch())
							ftyKey = sqlAcc.getLongValue(0);
					}
					finally
					{
						sqlAcc.endSelect();
					}
					// Every attribute name must exist for the resolved project type.
					if (ftyKey == 0)
						throw new ComoException("Unknown article property type: " + attribName,
								ErrorType.DB_ENTRY_NOT_FOUND);
					List<Glyph> glyphList = attrib.getGlyph();
					for (int gIdx = 0; gIdx < glyphList.size(); gIdx++)
					{
						Glyph glyph = glyphList.get(gIdx);
						// The first glyph of an attribute also fixes that attribute's position in
						// the category's key list.
						glyphConfig.addGlyph(catValue,isPrefix,ftyKey,glyph.getValue(),glyph.getGlyph());
					}
				}
				isPrefix = false;
				attribList = category.getPostfix().getAttrib();
				delimiter = category.getPostfix().getDelimiter();
			}
		}
		
		return glyphConfig;
	}
}
