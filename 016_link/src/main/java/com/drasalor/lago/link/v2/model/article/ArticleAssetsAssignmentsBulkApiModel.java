package com.drasalor.lago.link.v2.model.article;

public class ArticleAssetsAssignmentsBulkApiModel {
}
