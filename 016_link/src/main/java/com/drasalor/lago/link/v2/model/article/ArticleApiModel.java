/*
 * Carries one article's data out of read calls as a plain bean. Each value has a private field, a
 * getter, a setter and a Schema annotation that documents it in the generated API definition. The
 * getters and setters store and return values as given, with no checks, conversions or defaults,
 * so a field marked required can still be null. Dates, timestamps and free text all travel as
 * strings. Ids, the version and the deletion flag use boxed numbers.
 */
package com.drasalor.lago.link.v2.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class ArticleApiModel extends BaseApiModel {

	/**
	 * Ids use Integer rather than int, so an id that was never set reads as null, not 0.
	 */
	@Schema(description = "article id", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer articleId;

	@Schema(description = "article project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer articleProjectVariantId;

	@Schema(description = "article project type id", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer articleProjectTypeId;

	@Schema(description = "article type id", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer articleTypeId;

	@Schema(description = "article department id", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer articleDepartmentId;

	@Schema(description = "article project type name", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleProjectTypeName;

	@Schema(description = "article type name", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleTypeName;

	@Schema(description = "article department name", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleDepartmentName;

	@Schema(description = "article name", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleName;

	@Schema(description = "article info", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleInfo;

	@Schema(description = "article number", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleNumber;

	@Schema(description = "article order number", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleOrderNumber;

	/**
	 * The timestamp is kept as a String, and this class enforces no format on it.
	 */
	@Schema(description = "article date/time of last modification of row", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleLastModificationTimeStamp;

	/**
	 * Short wrapper. Since numbering starts at 0, 0 is a real version and null means the version
	 * was never set.
	 */
	@Schema(description = "article version number (starts at 0)", requiredMode = Schema.RequiredMode.REQUIRED)
	private Short articleVersion;

	/**
	 * User fields 1 to 10 match the articleUserField1 to articleUserField10 names that
	 * ElementSearchFieldEnum offers as search fields.
	 */
	@Schema(description = "article user field 1", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleUserField1;

	@Schema(description = "article user field 2", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleUserField2;

	@Schema(description = "article user field 3", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleUserField3;

	@Schema(description = "article user field 4", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleUserField4;

	@Schema(description = "article user field 5", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleUserField5;

	@Schema(description = "article user field 6", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleUserField6;

	@Schema(description = "article user field 7", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleUserField7;

	@Schema(description = "article user field 8", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleUserField8;

	@Schema(description = "article user field 9", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleUserField9;

	@Schema(description = "article user field 10", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleUserField10;

	/**
	 * The flag is a Short, not a Boolean, and this class does not limit which numbers it may hold.
	 */
	@Schema(description = "flag for logically deleted", requiredMode = Schema.RequiredMode.REQUIRED)
	private Short isArticleLogicallyDeleted;

	/**
	 * The validity bounds are plain strings, and nothing here checks that the from date comes
	 * before the until date.
	 */
	@Schema(description = "only use until date", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleValidUntil;

	@Schema(description = "only use from date", requiredMode = Schema.RequiredMode.REQUIRED)
	private String articleValidFrom;

	/**
	 * This is the only field marked NOT_REQUIRED. It stays null unless a caller sets a map of
	 * field names to stored values.
	 */
	@Schema(description = "db values for the menu user fields", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Map<String, String> menuUserFieldsDBValues;

	public Integer getArticleId() {
		return articleId;
	}

	/**
	 * There is no null check, so passing null clears the id.
	 */
	public void setArticleId(Integer articleId) {
		this.articleId = articleId;
	}

	public Integer getArticleProjectVariantId() {
		return articleProjectVariantId;
	}

	public void setArticleProjectVariantId(Integer articleProjectVariantId) {
		this.articleProjectVariantId = articleProjectVariantId;
	}

	public Integer getArticleProjectTypeId() {
		return articleProjectTypeId;
	}

	public void setArticleProjectTypeId(Integer articleProjectTypeId) {
		this.articleProjectTypeId = articleProjectTypeId;
	}

	public Integer getArticleTypeId() {
		return articleTypeId;
	}

	public void setArticleTypeId(Integer articleTypeId) {
		this.articleTypeId = articleTypeId;
	}

	public Integer getArticleDepartmentId() {
		return articleDepartmentId;
	}

	public void setArticleDepartmentId(Integer articleDepartmentId) {
		this.articleDepartmentId = articleDepartmentId;
	}

	public String getArticleProjectTypeName() {
		return articleProjectTypeName;
	}

	public void setArticleProjectTypeName(String articleProjectTypeName) {
		this.articleProjectTypeName = articleProjectTypeName;
	}

	public String getArticleTypeName() {
		return articleTypeName;
	}

	public void setArticleTypeName(String articleTypeName) {
		this.articleTypeName = articleTypeName;
	}

	public String getArticleDepartmentName() {
		return articleDepartmentName;
	}

	public void setArticleDepartmentName(String articleDepartmentName) {
		this.articleDepartmentName = articleDepartmentName;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public String getArticleInfo() {
		return articleInfo;
	}

	public void setArticleInfo(String articleInfo) {
		this.articleInfo = articleInfo;
	}

	public String getArticleNumber() {
		return articleNumber;
	}

	public void setArticleNumber(String articleNumber) {
		this.articleNumber = articleNumber;
	}

	public String getArticleOrderNumber() {
		return articleOrderNumber;
	}

	public void setArticleOrderNumber(String articleOrderNumber) {
		this.articleOrderNumber = articleOrderNumber;
	}

	public String getArticleLastModificationTimeStamp() {
		return articleLastModificationTimeStamp;
	}

	public void setArticleLastModificationTimeStamp(String articleLastModificationTimeStamp) {
		this.articleLastModificationTimeStamp = articleLastModificationTimeStamp;
	}

	/**
	 * Returns null, not 0, when no version was set.
	 */
	public Short getArticleVersion() {
		return articleVersion;
	}

	public void setArticleVersion(Short articleVersion) {
		this.articleVersion = articleVersion;
	}

	public String getArticleUserField1() {
		return articleUserField1;
	}

	public void setArticleUserField1(String articleUserField1) {
		this.articleUserField1 = articleUserField1;
	}

	public String getArticleUserField2() {
		return articleUserField2;
	}

	public void setArticleUserField2(String articleUserField2) {
		this.articleUserField2 = articleUserField2;
	}

	public String getArticleUserField3() {
		return articleUserField3;
	}

	public void setArticleUserField3(String articleUserField3) {
		this.articleUserField3 = articleUserField3;
	}

	public String getArticleUserField4() {
		return articleUserField4;
	}

	public void setArticleUserField4(String articleUserField4) {
		this.articleUserField4 = articleUserField4;
	}

	public String getArticleUserField5() {
		return articleUserField5;
	}

	public void setArticleUserField5(String articleUserField5) {
		this.articleUserField5 = articleUserField5;
	}

	public String getArticleUserField6() {
		return articleUserField6;
	}

	public void setArticleUserField6(String articleUserField6) {
		this.articleUserField6 = articleUserField6;
	}

	public String getArticleUserField7() {
		return articleUserField7;
	}

	public void setArticleUserField7(String articleUserField7) {
		this.articleUserField7 = articleUserField7;
	}

	public String getArticleUserField8() {
		return articleUserField8;
	}

	public void setArticleUserField8(String articleUserField8) {
		this.articleUserField8 = articleUserField8;
	}

	public String getArticleUserField9() {
		return articleUserField9;
	}

	public void setArticleUserField9(String articleUserField9) {
		this.articleUserField9 = articleUserField9;
	}

	public String getArticleUserField10() {
		return articleUserField10;
	}

	public void setArticleUserField10(String articleUserField10) {
		this.articleUserField10 = articleUserField10;
	}

	public Short getIsArticleLogicallyDeleted() {
		return isArticleLogicallyDeleted;
	}

	/**
	 * Accepts any Short, including null, without checking it against any set of flag codes.
	 */
	public void setIsArticleLogicallyDeleted(Short isArticleLogicallyDeleted) {
		this.isArticleLogicallyDeleted = isArticleLogicallyDeleted;
	}

	public String getArticleValidUntil() {
		return articleValidUntil;
	}

	public void setArticleValidUntil(String articleValidUntil) {
		this.articleValidUntil = articleValidUntil;
	}

	public String getArticleValidFrom() {
		return articleValidFrom;
	}

	public void setArticleValidFrom(String articleValidFrom) {
		this.articleValidFrom = articleValidFrom;
	}

	/**
	 * Returns the stored map itself, not a copy, so a change made through the result also changes
	 * this model.
	 */
	public Map<String, String> getMenuUserFieldsDBValues() {
		return menuUserFieldsDBValues;
	}

	/**
	 * Keeps a reference to the caller's map, so if the caller changes that map later, the change
	 * also shows up in this model.
	 */
	public void setMenuUserFieldsDBValues(Map<String, String> menuUserFieldsDBValues) {
		this.menuUserFieldsDBValues = menuUserFieldsDBValues;
	}

}
