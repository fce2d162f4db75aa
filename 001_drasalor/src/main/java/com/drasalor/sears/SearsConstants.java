package com.drasalor.sears;

/**
 * Constants how the customer uses LAGO respectively specifies how the integration should work.
 */
public class SearsConstants
{
    /** JMS queue for input messages from OfferManager. */
    public static final String JMS_CONSUMER_OMFEEDTOBPR = "IMPAC.BPR.OMFEEDTOBPR.ASYNC.RESP.QL01";
    /** JMS queue for input messages from calling Release/Recall automation. */
    public static final String JMS_CONSUMER_RLSERCALLRESP = "IMPAC.BPR.RLSERCALL.ASYNC.RESP.QL01";
    /** JMS queue for input messages from Aprimo. */
    public static final String JMS_CONSUMER_APRIMOTOBPR = "IMPAC.BPR.APRIMOTOBPR.ASYNC.RESP.QL01";
    /** JMS queue for input messages from market system. */
    public static final String JMS_CONSUMER_OMMRKTSTOBPR = "IMPAC.BPR.OMMRKTSTOBPR.ASYNC.RESP.QL01";
    /** JMS queue for all error messages from all endpoints. */
    public static final String JMS_QUEUE_ERRMSGBPR = "IMPAC.BPR.ERRMSGBPR.ASYNC.ERR.QL01";

    /** JMS queue for output messages to Aprimo. */
    public static final String JMS_PRODUCER_SAVEATVREQ = "IMPAC.BPR.SAVEATV.ASYNC.REQ.QL01";
    /** JMS queue for output messages to Release/Recall. */
    public static final String JMS_PRODUCER_RLSERCALLREQ = "IMPAC.BPR.RLSERCALL.ASYNC.REQ.QL01";

    /** Attribute name of JMS message header defining the content type. */
    public static final String JMS_ATTR_CONTENT_TYPE = "ContentType";
    /** Attribute value for messages from BPR. */
    public static final String JMS_ATTR_VAL_CONTENT_TYPE_BPR = "BPR";
    /** Attribute value for messages from OfferManager. */
    public static final String JMS_ATTR_VAL_CONTENT_TYPE_OFFER_MANAGER = "OfferManager";
    /** Attribute value for messages from Aprimo. */
    public static final String JMS_ATTR_VAL_CONTENT_TYPE_APRIMO = "Aprimo";
    /** Attribute value for messages from market system. */
    public static final String JMS_ATTR_VAL_CONTENT_TYPE_MARKET = "Market";
    /** Attribute value for messages from release/recall automation. */
    public static final String JMS_ATTR_VAL_CONTENT_TYPE_RELEASE_RECALL = "ReleaseRecall";
    /** Attribute name in JMS message header defining the action which was done (usually specific to the content type). */
    public static final String JMS_ATTR_ACTION = "Action";
    /** Attribute value for BPR action: Publish */
    public static final String JMS_ATTR_VAL_ACTION_BPR_PUBLISH = "Publish";
    /** Attribute value for BPR action: Modified */
    public static final String JMS_ATTR_VAL_ACTION_BPR_MODIFY = "Modify";
    /** Attribute value for OfferManager: Edit */
    public static final String JMS_ATTR_VAL_ACTION_OFFER_MANAGER_EDIT = "Edit";
    /** Attribute value for OfferManager: Response */
    public static final String JMS_ATTR_VAL_ACTION_OFFER_MANAGER_RESPONSE = "Response";
    /** Attribute value for Aprimo: Create */
    public static final String JMS_ATTR_VAL_ACTION_APRIMO_CREATE = "Create";
    /** Attribute value for Aprimo: Edit */
    public static final String JMS_ATTR_VAL_ACTION_APRIMO_EDIT = "Edit";
    /** Attribute value for release/recall: Release */
    public static final String JMS_ATTR_VAL_ACTION_RELEASE_RECALL_RELEASE = "Release";
    /** Attribute value for release/recall: Recall */
    public static final String JMS_ATTR_VAL_ACTION_RELEASE_RECALL_RECALL = "Recall";
    /** Attribute value for release/recall: Response release */
    public static final String JMS_ATTR_VAL_ACTION_RELEASE_RECALL_RESPONSE_RELEASE = "ResponseRelease";
    /** Attribute value for release/recall: Response recall */
    public static final String JMS_ATTR_VAL_ACTION_RELEASE_RECALL_RESPONSE_RECALL = "ResponseRecall";
    /** Attribute name in JMS message header defining who sent the message as defined in telerik.caseditor.jmsconfigeditor.senderid. */
    public static final String JMS_ATTR_SENDER_ID = "CallD";
    /** Attribute name in JMS message header containing a unique ID to trace an activity. */
    public static final String JMS_ATTR_ACTIVITY_ID = "ActivityId";

    /** Index of the Attribute field in t-tab:io_attr. */
    public static final int KVT_ATTRIBUTE_IDX = 13;
    /** Name of the Attribute field in t-tab:io_attr. */
    public static final String KVT_ATTRIBUTE_NAME = "Attribute";
    /** Index of the Market Effective Date field in t-tab:io_attr. */
    public static final int KVT_MARKET_EFFECTIVE_DATE_IDX = 14;
    /** Name of the Market Effective Date field in t-tab:io_attr. */
    public static final String KVT_MARKET_EFFECTIVE_DATE_NAME = "MarketEffectiveDate";
    /** Index of the Market Expiry Date field in t-tab:io_attr. */
    public static final int KVT_MARKET_EXPIRY_DATE_IDX = 15;
    /** Name of the Market Expiry Date field in t-tab:io_attr. */
    public static final String KVT_MARKET_EXPIRY_DATE_NAME = "MarketExpiryDate";
    /** Index of the Market Category field in t-tab:io_attr. */
    public static final int KVT_MARKET_CATEGORY_IDX = 16;
    /** Name of the Market Category field in t-tab:io_attr. */
    public static final String KVT_MARKET_CATEGORY_NAME = "MarketCategory";
    /** Index of the Channel Type field in t-tab:io_attr. */
    public static final int KVT_CHANNEL_TYPE_IDX = 17;
    /** Name of the Channel Type field in t-tab:io_attr. */
    public static final String KVT_CHANNEL_TYPE_NAME = "ChannelType";
    /** Index of the Retail Format field in t-tab:io_attr. */
    public static final int KVT_RETAIL_FORMAT_NAME_IDX = 18;
    /** Name of the Retail Format field in t-tab:io_attr. */
    public static final String KVT_RETAIL_FORMAT_NAME_NAME = "RetailFormatName";
    /** Index of the Merchandise Area field in t-tab:io_attr. */
    public static final int KVT_MERCHANDISE_AREA_CODE_IDX = 19;
    /** Name of the Merchandise Area field in t-tab:io_attr. */
    public static final String KVT_MERCHANDISE_AREA_CODE_NAME = "MerchandiseAreaCode";

    /** XML response value in case of failure. */
    public static final String XML_RESPONSE_VAL_FAILED = "Fail";
    /** XML error value in case document is no longer known. */
    public static final String XML_RESPONSE_VAL_DOCUMENT_UNKNOWN = "Document Unknown";

    /** Name of the Description property of offer/sub-offer. */
    public static final String PTY_DESCRIPTION = "Description";
    /** Name of the Channel Type property of offer/sub-offer. */
    public static final String PTY_CHANNEL_TYPE = "Channel Type";
    /** Name of the Activity Type property of offer/sub-offer. */
    public static final String PTY_ACTIVITY_TYPE = "Activity Type";
    /** Name of the Retail Format property of offer/sub-offer. */
    public static final String PTY_RETAIL_FORMAT = "Retail Format";
    /** Name of the Plan Market property of offer/sub-offer. */
    public static final String PTY_PLAN_MARKET = "Plan Market";
    /** Name of the Status property of offer/sub-offer. */
    public static final String PTY_STATUS = "Status";
    /** Name of the ModifiedOn property of offer/sub-offer. */
    public static final String PTY_MODIFIED_ON = "ModifiedOn";
    /** Name of the ModifiedBy property of offer/sub-offer. */
    public static final String PTY_MODIFIED_BY = "ModifiedBy";

    /** Value for "Channel Type" property from OfferManager with Unadvertised Promotions. */
    public static final String PTY_VAL_CHANNEL_UNADVERTISED_PROMOTION = "Unadvertised Promotion";

    /** Value for "Activity Type" property from OfferManager for print activities. */
    public static final String PTY_VAL_ACTIVITY_TYPE_PRINT = "Print";
    /** Value for "Activity Type" property from OfferManager for instore activities. */
    public static final String PTY_VAL_ACTIVITY_TYPE_IN_STORE_MARKETING = "In-Store Marketing";
    /** Value for "Activity Type" property from OfferManager for digital pages. */
    public static final String PTY_VAL_ACTIVITY_TYPE_DIGITAL_PAGES = "Digital Pages";
    /** Value for "Activity Type" property from OfferManager for digital activities. */
    public static final String PTY_VAL_ACTIVITY_TYPE_DIGITAL = "Digital";

    /** Name of the Artwork Start Date Time property of artwork. */
    public static final String ART_START_DATE_TIME = "Start date time";
    /** Name of the Artwork End Date Time property. */
    public static final String ART_END_DATE_TIME = "End date time";

    /** Index of the Artwork Master Offer ID. */
    public static final int ART_MASTER_OFFER_ID_IDX = 15;
    /** Name of the Artwork Master Offer ID field in t-tab:io_attr. */
    public static final String ART_MASTER_OFFER_ID_NAME = "MasterOfferId";

    /** Name of the Variant Hierarchies field in t-var. */
    public static final String ART_HIERARCHIES = "Hierarchies";

    /** Index of the Offer Type field in t-tab:io_attr. */
    public static final int ART_OFFER_TYPE_IDX = 19;
    /** Name of the Artwork Offer Type field in t-tab:io_attr. */
    public static final String ART_OFFER_TYPE = "OfferType";

    /** Offer type value for Feature. */
    public static final String ART_OFFER_TYPE_VAL_FEATURE = "Feature";
    /** Offer type value for SubFeature. */
    public static final String ART_OFFER_TYPE_VAL_SUB_FEATURE = "Sub-Feature";
    /** Offer type value for Traffic. */
    public static final String ART_OFFER_TYPE_VAL_TRAFFIC = "Traffic";
    /** Offer type value for Liner. */
    public static final String ART_OFFER_TYPE_VAL_LINER = "Liner";

    /** Name of the hierachy sequence ID property. */
    public static final String PRS_PTY_HIERARCHY_SEQUENCE_ID = "HierarchySequenceId";

    /** Name of the IM Product Priority property. */
    public static final String PRS_PTY_PRODUCT_PRIORITY = "ProductPriority";

    /** Name of the IsPictured property. */
    public static final String PRS_PTY_IS_PICTURED = "IsPictured";
    /** Name of the IM Image Filename property. */
    public static final String PRS_PTY_IM_IMAGE_FILENAME = "IMImageFileName";

    /** Name of the field storing the LAGO Block ID used as subfolder name. */
    public static final String RFA_LAGO_BLOCK_ID = "LAGO Block ID";

    /** Market category name for DSTBs. */
    public static final String MARKET_CATEGORY_DSTB = "DSTB";
    /** Market category name for PCDLs. */
    public static final String MARKET_CATEGORY_PCDL = "PCDL";

    /** Name of the Linked Offer element in offer manager. */
    public static final String XML_LINKED_OFFER = "LinkedOffer";

    /** Value of hierarchy variant group: Price download markets. */
    public static final String HIR_VAR_GROUP_PCDL = "Price download markets";

    /** Value of hierarchy variant group: Attributes. */
    public static final String HIR_VAR_GROUP_ATTRIBUTES = "Attributes";

    /** Deparment financial: DIV (drop in vendor, shortcut for synchronization) */
    public static final String DEP_FINANCIAL_DIV = "DIV";

    /** Name of the Override Baseline Unit. */
    public static final String DEP_FINANCIAL_OVERRIDE_BASELINE_UNITS = "OverrideBaselineUnits";

    /** Name of the Override Total Advertise Units. */
    public static final String DEP_FINANCIAL_OVERRIDE_TOTAL_ADVERTISE_UNITS = "OverrideTotalAdvertiseUnits";

    /** Name of the Override Total Margin. */
    public static final String DEP_FINANCIAL_OVERRIDE_TOTAL_MARGIN = "OverrideTotalMargin";

    /** Name of the Override Total Sales. */
    public static final String DEP_FINANCIAL_OVERRIDE_TOTAL_SALES = "OverrideTotalSales";

    /** Name of the Financial Info folder. */
    public static final String FTY_FINANCIAL_INFO = "Financial Info";

    /** Name of the Allowance property. */
    public static final String FTY_ALLOWANCE = "Allowance";

    /** Katalogtyp: Super K */
    public static final String KTY_SUPER_K = "Super K";

    /** DocRollUpPriceField: PromotionalPrice */
    public static final int DOK_PRICE_ROLLUP_IDX = 23;

    /** ProductDepartmentSplitPrimaryKey. */
    public static final int PRO_DEPARTMENT_SPLIT_PRIMARY_KEY_IDX = 28;

    /** ProductDepartmentSplitSecondaryKey. */
    public static final int PRO_DEPARTMENT_SPLIT_SECONDARY_KEY_IDX = 29;

    /**
     * Private constructor to prevent instantiation.
     */
    private SearsConstants()
    {
    }
}
