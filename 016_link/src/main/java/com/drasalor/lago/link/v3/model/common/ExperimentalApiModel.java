/*
 * Bundles an article list model and a cluster list model into one API payload, each behind a
 * getter and setter that store and return the reference unchanged. Both are documented as required
 * in the OpenAPI schema, but nothing here enforces that, so either may be null when serialized.
 */
package com.drasalor.lago.link.v3.model.common;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterListApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class ExperimentalApiModel extends BaseApiModel {

    @Schema(description = "article details model", requiredMode = Schema.RequiredMode.REQUIRED)
    private ArticleListApiModel articleDetails;

    @Schema(description = "cluster details model", requiredMode = Schema.RequiredMode.REQUIRED)
    private ClusterListApiModel clusterDetails;

    public ArticleListApiModel getArticleDetails() {
        return articleDetails;
    }

    public void setArticleDetails(ArticleListApiModel articleDetails) {
        this.articleDetails = articleDetails;
    }

    public ClusterListApiModel getClusterDetails() {
        return clusterDetails;
    }

    public void setClusterDetails(ClusterListApiModel clusterDetails) {
        this.clusterDetails = clusterDetails;
    }
}
