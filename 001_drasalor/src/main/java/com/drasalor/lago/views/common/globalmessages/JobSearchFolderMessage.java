/*
 * Immutable message carrying a type string, a payload and a custom data object, each handed back
 * unchanged by the matching IGlobalMessage getter.
 */
package com.drasalor.lago.views.common.globalmessages;

import com.drasalor.lago.globalmessagedistributor.IGlobalMessageListener;

/**
 * TreeNode and SearchAndThreadFolderConfigTO are type parameters here, so any types may be bound
 * to them, not only classes of those names.
 */
public class JobSearchFolderMessage<TreeNode, SearchAndThreadFolderConfigTO> implements IGlobalMessageListener.IGlobalMessage<TreeNode, SearchAndThreadFolderConfigTO> {


    /**
     * Each type is the simple class name plus a suffix, e.g. TYPE_NODE_DELETED is
     * JobSearchFolderMessage_TYPE_NODE_DELETED; receivers compare getType() against these
     * constants.
     */
    public static final String TYPE_NODE_DELETED =  JobSearchFolderMessage.class.getSimpleName() + "_TYPE_NODE_DELETED";
    public static final String TYPE_NODE_CREATED =  JobSearchFolderMessage.class.getSimpleName() + "_TYPE_NODE_CREATED";
    public static final String TYPE_NODE_UPDATED =  JobSearchFolderMessage.class.getSimpleName() + "_TYPE_NODE_UPDATED";


    /**
     * The type of the message.
     */
    private final String type;
    /**
     * The data attached to the message.
     */
    private final TreeNode data;
    /**
     * The {@code SearchAndThreadFolderConfigTO} attached to the message.
     */
    private final SearchAndThreadFolderConfigTO customData;


    /**
     * No argument is checked; any of them may be null and is returned as given.
     */
    public JobSearchFolderMessage(final String type, final TreeNode data, final SearchAndThreadFolderConfigTO customData) {
        super();
        this.type = type;
        this.data = data;
        this.customData = customData;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public TreeNode getData() {
        return this.data;
    }

    @Override
    public SearchAndThreadFolderConfigTO getCustomData() {
        return this.customData;
    }
}
