/*
 * Gives four AssetRelatedObjectsEnum values a short note on the list model each one refers to.
 * AllDefenitionsV2 uses them when it builds the schema.
 */
package com.drasalor.lago.link.v2.definitions.forswagger;

import com.drasalor.lago.link.common.swagger.EnumInfo;
import com.drasalor.lago.link.v2.definitions.asset.AssetRelatedObjectsEnum;

public class AssetRelatedObjectsEnumInfo extends EnumInfo {
	private static final Description[] values = new Description[] {
		new Description(AssetRelatedObjectsEnum.ARTICLE_IDS.value, "see ArticleListApiModel"),
		new Description(AssetRelatedObjectsEnum.ARTICLE_DETAILS.value, "see ArticleListApiModel"),
		new Description(AssetRelatedObjectsEnum.CLUSTER_IDS.value, "see ClusterListApiModel"),
		new Description(AssetRelatedObjectsEnum.CLUSTER_DETAILS.value, "see ClusterListApiModel"),
		};

	public AssetRelatedObjectsEnumInfo() {
		// The schema name is the enum's simple class name, "AssetRelatedObjectsEnum", paired with
		// the four descriptions above.
		super(AssetRelatedObjectsEnum.class.getSimpleName(), values);
	}
}
