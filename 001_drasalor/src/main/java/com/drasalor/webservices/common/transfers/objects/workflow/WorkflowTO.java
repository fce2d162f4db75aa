/*
 * Holds ten private fields: keys for an object, its variant and its type, plus keys for a
 * workplan, a status and a timeplan, each of those three with a name beside it. Each getter
 * returns its field unchanged, and each setter stores its argument as given, with no range or null
 * checks.
 */
package com.drasalor.webservices.common.transfers.objects.workflow;

public class WorkflowTO {

    /**
     * The ints start at 0; Serializer.toXML makes private fields accessible, so it would write
     * them out as integer vars.
     */
    private int key = 0;
    private int objectKey = 0;
    private int objectVariantKey = 0;
    private int objectType = 0;
    private int workplanKey = 0;
    private int statusKey = 0;
    private int timeplanKey = 0;
    /**
     * The names start empty rather than null, but a setter may still store null.
     */
    private String workplanName = "";
    private String statusName = "";
    private String timeplanName = "";

    public int getKey() {
        return this.key;
    }

    public void setKey(final int key) {
        this.key = key;
    }

    public int getObjectKey() {
        return this.objectKey;
    }

    public void setObjectKey(final int objectKey) {
        this.objectKey = objectKey;
    }

    public int getObjectVariantKey() {
        return this.objectVariantKey;
    }

    public void setObjectVariantKey(final int objectVariantKey) {
        this.objectVariantKey = objectVariantKey;
    }

    public int getObjectType() {
        return this.objectType;
    }

    public void setObjectType(final int objectType) {
        this.objectType = objectType;
    }

    public int getWorkplanKey() {
        return this.workplanKey;
    }

    public void setWorkplanKey(final int workplanKey) {
        this.workplanKey = workplanKey;
    }

    public int getStatusKey() {
        return this.statusKey;
    }

    public void setStatusKey(final int statusKey) {
        this.statusKey = statusKey;
    }

    public int getTimeplanKey() {
        return this.timeplanKey;
    }

    public void setTimeplanKey(final int timePlanKey) {
        this.timeplanKey = timePlanKey;
    }

    public String getWorkplanName() {
        return this.workplanName;
    }

    /**
     * Stores the argument as is, so passing null makes getWorkplanName return null.
     */
    public void setWorkplanName(final String workPlanName) {
        this.workplanName = workPlanName;
    }

    public String getStatusName() {
        return this.statusName;
    }

    public void setStatusName(final String statusName) {
        this.statusName = statusName;
    }

    public String getTimeplanName() {
        return this.timeplanName;
    }

    public void setTimeplanName(final String timePlanName) {
        this.timeplanName = timePlanName;
    }
}
