/*
 * Mutable holder for one article's values: keys, names, catalog and type data, validity, status
 * and ten user fields. Nearly every member is a plain getter or setter with no checks. Unset
 * fields keep Java defaults (0, null or false). The exceptions are the indexed user field array
 * and the two values whose setters also raise a "set" flag.
 */
package com.drasalor.webservices.common.lfc.accessors.article;

public class ArticleFieldAccessorData
{

	private int articleKey;
	private int variantKey;
	private String variantStr;
	private String articleName;
	private int catalogKey;
	private String catalogName;
	private int catalogTypeKey;
	private String catalogTypeStr;
	private int articleType;
	private String articleTypeName;
	private String articleTypeINAC;
	private int variantTypeKey;
	private String articleIDStr;
	private String info;
	private int departmentKey;
	private String departmentName;
	private String variantGroup;
	private String articleNumber;
	private String orderNumber;
	private String lastChange;
	/**
	 * Stored apart from deletionStatusStr; setting one never updates the other, so a caller must
	 * fill both.
	 */
	private int deletionStatus;
	private String deletionStatusStr;
	/**
	 * The numeric validity bounds and their string forms are independent fields; nothing keeps
	 * them consistent.
	 */
	private long validFrom;
	private long validTo;
	private String validFromStr;
	private String validToStr;
	private int aeznums;
	private String aeztmtc;
	private int prosnei;
	/**
	 * Tells an explicitly set prosnei of 0 apart from the default 0; setProsnei raises it.
	 */
	private boolean prosneiSet;
	private int prosnli;
	private boolean prosnliSet;

	/**
	 * Fixed at ten slots; slots never set read back as null.
	 */
	private String[] userfields = new String[10];

	/**
	 * numberOfUserfield is a raw array index, so only 0 to 9 are accepted; 10 or a negative value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setUserField(String value, int numberOfUserfield)
	{
		userfields[numberOfUserfield] = value;
	}

	/**
	 * Same 0 to 9 index range as setUserField; an unset slot returns null.
	 */
	public String getUserfield(int numberOfUserField)
	{
		return userfields[numberOfUserField];
	}

	public int getArticleKey()
	{
		return articleKey;
	}

	public void setArticleKey(int articleKey)
	{
		this.articleKey = articleKey;
	}

	public int getVariantKey()
	{
		return variantKey;
	}

	public void setVariantKey(int variantKey)
	{
		this.variantKey = variantKey;
	}

	public String getVariantStr()
	{
		return variantStr;
	}

	public void setVariantStr(String variantStr)
	{
		this.variantStr = variantStr;
	}

	public String getArticleName()
	{
		return articleName;
	}

	public void setArticleName(String articleName)
	{
		this.articleName = articleName;
	}

	public int getCatalogKey()
	{
		return catalogKey;
	}

	public void setCatalogKey(int catalogKey)
	{
		this.catalogKey = catalogKey;
	}

	public String getCatalogName()
	{
		return catalogName;
	}

	public void setCatalogName(String catalogName)
	{
		this.catalogName = catalogName;
	}

	public int getCatalogTypeKey()
	{
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey)
	{
		this.catalogTypeKey = catalogTypeKey;
	}

	public String getCatalogTypeStr()
	{
		return catalogTypeStr;
	}

	public void setCatalogTypeStr(String catalogTypeStr)
	{
		this.catalogTypeStr = catalogTypeStr;
	}

	public int getArticleType()
	{
		return articleType;
	}

	public void setArticleType(int articleType)
	{
		this.articleType = articleType;
	}

	public String getArticleTypeName()
	{
		return articleTypeName;
	}

	public void setArticleTypeName(String articleTypeName)
	{
		this.articleTypeName = articleTypeName;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getArticleNumber()
	{
		return articleNumber;
	}

	public void setArticleNumber(String articleNumber)
	{
		this.articleNumber = articleNumber;
	}

	public String getOrderNumber()
	{
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}

	public String getLastChange()
	{
		return lastChange;
	}

	public void setLastChange(String lastChange)
	{
		this.lastChange = lastChange;
	}

	public int getDeletionStatus()
	{
		return deletionStatus;
	}

	public void setDeletionStatus(int deletionStatus)
	{
		this.deletionStatus = deletionStatus;
	}

	public String getValidFromStr()
	{
		return validFromStr;
	}

	public void setValidFrom(long validFrom)
	{
		this.validFrom = validFrom;
	}

	public String getValidToStr()
	{
		return validToStr;
	}

	public void setValidTo(long validTo)
	{
		this.validTo = validTo;
	}

	public void setValidFromStr(String validFromStr)
	{
		this.validFromStr = validFromStr;
	}

	public void setValidToStr(String validToStr)
	{
		this.validToStr = validToStr;
	}

	public long getValidFrom()
	{
		return this.validFrom;
	}

	public long getValidTo()
	{
		return this.validTo;
	}

	public int getVariantTypeKey()
	{
		return variantTypeKey;
	}

	public void setVariantTypeKey(int variantTypeKey)
	{
		this.variantTypeKey = variantTypeKey;
	}

	public String getArticleIDStr()
	{
		return articleIDStr;
	}

	public void setArticleIDStr(String articleIDStr)
	{
		this.articleIDStr = articleIDStr;
	}

	public int getDepartmentKey()
	{
		return departmentKey;
	}

	public void setDepartmentKey(int departmenKey)
	{
		this.departmentKey = departmenKey;
	}

	public String getDepartmentName()
	{
		return departmentName;
	}

	public void setDepartmentName(String departmentName)
	{
		this.departmentName = departmentName;
	}

	public String getVariantGroup()
	{
		return variantGroup;
	}

	public void setVariantGroup(String variantGroup)
	{
		this.variantGroup = variantGroup;
	}

	public String getDeletionStatusStr()
	{
		return deletionStatusStr;
	}

	public void setDeletionStatusStr(String deletionStatusStr)
	{
		this.deletionStatusStr = deletionStatusStr;
	}

	public int getAeznums()
	{
		return aeznums;
	}

	public void setAeznums(int aeznums)
	{
		this.aeznums = aeznums;
	}

	public String getAeztmtc()
	{
		return aeztmtc;
	}

	public void setAeztmtc(String aeztmtc)
	{
		this.aeztmtc = aeztmtc;
	}

	public String getArticleTypeINAC()
	{
		return articleTypeINAC;
	}

	public void setArticleTypeINAC(String articleTypeINAC)
	{
		this.articleTypeINAC = articleTypeINAC;
	}

	public int getProsnei()
	{
		return prosnei;
	}

	/**
	 * Marks the value as set even when it is 0, so isProsneiSet turns true on any call.
	 */
	public void setProsnei(int prosnei)
	{
		this.prosnei = prosnei;
		this.prosneiSet = true;
	}

	public int getProsnli()
	{
		return prosnli;
	}

	public void setProsnli(int prosnli)
	{
		this.prosnli = prosnli;
		this.prosnliSet = true;
	}

	public boolean isProsneiSet()
	{
		return prosneiSet;
	}

	/**
	 * Clearing the flag leaves prosnei unchanged, so getProsnei still returns the last stored
	 * value.
	 */
	public void setProsneiSet(boolean prosneiSet)
	{
		this.prosneiSet = prosneiSet;
	}

	public boolean isProsnliSet()
	{
		return prosnliSet;
	}

	/**
	 * As with prosnei, this changes only the flag and never resets the stored prosnli value.
	 */
	public void setProsnliSet(boolean prosnliSet)
	{
		this.prosnliSet = prosnliSet;
	}
}
