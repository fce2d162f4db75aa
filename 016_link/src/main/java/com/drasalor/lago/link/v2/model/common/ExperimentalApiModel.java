/*
 * Groups an article list model and a cluster list model into one API payload, with plain getters
 * and setters and no logic of its own. Both fields are marked required only in the OpenAPI schema
 * that Swagger builds from the annotations, and nothing in this class checks them, so either
 * getter can return null.
 */
package com.drasalor.lago.link.v2.model.common;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v2.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v2.model.cluster.ClusterListApiModel;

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
