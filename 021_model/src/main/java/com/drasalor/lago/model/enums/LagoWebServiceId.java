/*
 * Lists web services, giving each a numeric id, a path-like service name, a stateless flag, an
 * optional namespace and a Type that separates REST resources from LINK services. Callers resolve
 * a constant either by numeric id or by its Java constant name, then read its properties through
 * the getters. Every constant declared here has a null namespace and is marked stateless.
 */
package com.drasalor.lago.model.enums;

public enum LagoWebServiceId {

    ConfigurationService(null, 36, true, "configuration", Type.LWS_REST),
    LinkAccessService(null, 37, true, "link/v1/access", Type.LINK),
    LinkFileService(null, 38, true, "link/v1/lfs/files", Type.LINK),
    LinkProjectArchivesService(null, 39, true, "link/v1/projectarchives", Type.LINK),
    InfoService(null, 42, true, "info", Type.LWS_REST),
    ProjectService(null, 43, true, "project", Type.LWS_REST),
    PromoService(null, 44, true, "promo", Type.LWS_REST),
    KauflandPDFCreationService(null,46, true, "kauflandpdfcreation", Type.LWS_REST),
    SessionResource(null,47, true, "sessions", Type.LWS_REST),
    CompressionResource(null,48, true, "compression", Type.LWS_REST),
    UISetsResource(null,48, true, "uisets", Type.LWS_REST),
    LagoResourcesResource(null,49, true, "lagoresources", Type.LWS_REST),
    CompressionAsyncResource(null,50, true, "compressionasync", Type.LWS_REST),
    ConnectionResource(null,51, true, "connection", Type.LWS_REST),
    WorkflowResource(null,52, true, "workflow", Type.LWS_REST),
    EmporiumResource(null, 53, true, "emporium", Type.LWS_REST),
    ComponentPickupResource(null, 54, true, "componentpickup", Type.LWS_REST),
    SynchronizeResource(null, 55, true, "synchronize", Type.LWS_REST),
    ComponentPickupAsyncResource(null, 56, true, "componentpickupasync", Type.LWS_REST),
    WorkflowExtResource(null, 57, true, "workflowext", Type.LWS_REST),
    LagoAppRegistrationResource(null, 58, true, "lagoappregistration", Type.LWS_REST),
    VersionResource(null, 59, true, "version", Type.LWS_REST),
    MailResource(null, 60, true, "mail", Type.LWS_REST),
    DocumentResource(null, 61, true, "document", Type.LWS_REST),
    EleCorrectionResource(null, 62, true, "elecorrection", Type.LWS_REST),
    CorrectionDocumentResource(null, 63, true, "CorrectionDocuments", Type.LWS_REST),
    CopyResource(null, 64, true, "copy", Type.LWS_REST),
    StatelessWorkflowResource(null, 65, true, "statelessworkflow", Type.LWS_REST),
    JobsExtResource(null, 66, true, "jobsext", Type.LWS_REST),
    JobSearchResource(null, 67, true, "jobsearch", Type.LWS_REST),
    VersionRunReportResource(null, 68, true, "versionrunreport", Type.LWS_REST),
    LinkAuthTokenService(null, 69, true, "link/v3/authtoken", Type.LINK),
    LinkWooCommerceService(null, 70, true, "link/v3/woo", Type.LINK),
    MediaHierarchyResource(null, 71, true, "mediahierarchy", Type.LWS_REST)
    ;

    /**
     * Kind of service; the constants whose service name begins with link/ are tagged LINK, all
     * others LWS_REST.
     */
    public enum Type {
        LWS_REST,
        LINK
    }

    private final String namespace;
    private final int serviceId;
    private final boolean stateless;
    private final String serviceName;
    private final Type serviceType;

    private LagoWebServiceId(String namespace, int serviceId, boolean stateless, String serviceName, Type serviceType) {
        this.namespace = namespace;
        this.serviceId = serviceId;
        this.stateless = stateless;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
    }
    
    /**
     * Returns the configured service name, falling back to the Java constant name when it is null;
     * every constant here supplies a name, so for these the fallback is never reached.
     */
    public String getServiceName() {
    	String ret = serviceName;
    	if (ret == null)
    		ret = name();
    	return ret;
    }

    /**
     * @return the namespace
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * @return the serviceId
     */
    public int getServiceId() {
        return serviceId;
    }

    public boolean isStateless() {
        return stateless;
    }

    public Type getServiceType() {
        return serviceType;
    }

    /**
     * Scans the constants in declaration order and stops at the first id match, so an id shared by
     * two constants, such as 48, resolves to the earlier one, CompressionResource. Returns null
     * for an id no constant carries.
     */
    public static LagoWebServiceId getEnum(int i) {
        LagoWebServiceId ret = null;
        for (LagoWebServiceId s : LagoWebServiceId.values()) {
            if (s.serviceId == i) {
               ret = s;
               break;
            }
        }
        return ret;
    }
    
    /**
     * Resolves by Java constant name, not by service name: getEnum("InfoService") finds the
     * constant but getEnum("info") returns null. An unknown name gives null; a null argument makes
     * valueOf throw NullPointerException, which is not caught here.
     */
    public static LagoWebServiceId getEnum(String s) {
    	try {
    		return LagoWebServiceId.valueOf(s);
    	} catch (IllegalArgumentException e) {
    		return null;
    	}
    }

}
