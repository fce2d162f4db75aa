/*
 * Names the fields that job filter criteria can refer to, each with the string toString returns.
 * Every constant's string equals its name except DueMode, which serializes as DueDate, so code
 * that persists or parses fields must use toString rather than name().
 */
package com.drasalor.lago.lfc.workflow2.filter;

enum JobFilterFields {
    CatalogType("CatalogType"),
    AccessibleCatalogType("AccessibleCatalogType"),
    Cluster("Cluster"),
    Season("Season"),
    Catalog("Catalog"),
    CatalogVariantType("CatalogVariantType"),
    CatalogStatus("CatalogStatus"),
    Recipient("Recipient"),
    AttachedObject("AttachedObject"),
    SubmittedBy("SubmittedBy"),
    JobStatus("JobStatus"),
    JobType("JobType"),
    DueMode("DueDate"),
    WorkingPageFirst("WorkingPageFirst"),
    WorkingPageLast("WorkingPageLast"),
    FolioPageFirst("FolioPageFirst"),
    FolioPageLast("FolioPageLast"),
    ObjectWorkingPlan("ObjectWorkingPlan"),
    TemplateKey("TemplateKey"),
    TemplateWorkingPlanStatus("TemplateWorkingPlanStatus"),
    ObjectWorkingPlanStatus("ObjectWorkingPlanStatus"),
    ObjectHasReachedJobStatus("ObjectHasReachedJobStatus"),
    ObjectStartDateHasReachedJobStartDate("ObjectStartDateHasReachedJobStartDate"),
    WorkflowObjectType("WorkflowObjectType"),
    WorkflowObjectFilter("WorkflowObjectFilter"),
    DocumentFilter("DocumentFilter"),
    ElementFilter("ElementFilter"),
    JobFilter("JobFilter");

    private final String serialization;

    private JobFilterFields(final String serialization) {
        this.serialization = serialization;
    }

    /**
     * Overrides the enum default, so string concatenation and logging print the serialization
     * value, for example "DueDate" for DueMode.
     */
    @Override
    public String toString() {
        return serialization;
    }
}
