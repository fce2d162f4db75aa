/*
 * Reacts to job search folder messages by reloading part of the navigation tree. Creations and
 * deletions reload from the jobs namespace node. Updates reload only the node whose id the message
 * data carries. Any other message type is ignored.
 */
package com.drasalor.lago.views.mam.joblist;

import com.drasalor.lago.globalmessagedistributor.IGlobalMessageListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEView;
import com.drasalor.lago.views.common.globalmessages.JobSearchFolderMessage;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.mam.MAMNavigationNamespaces;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

/**
 * View listener for job search folder creations, updates and deletions.
 */
public class MAMJobSearchFolderMessagesListener implements IGlobalMessageListener<TreeNode, SearchAndThreadFolderConfigTO> {

	private final AbstractNavigationHelper navigationHelper;
	private final IPEView view;

	public MAMJobSearchFolderMessagesListener(AbstractNavigationHelper navigationHelper, IPEView view)
	{
		this.navigationHelper = navigationHelper;
		this.view = view;
	}

	@Override
	public void globalMessageNotification(IGlobalMessageListener.IGlobalMessage<TreeNode, SearchAndThreadFolderConfigTO> message)
	{
		String messageType = message.getType();
		if (JobSearchFolderMessage.TYPE_NODE_DELETED.equals(messageType)
				|| JobSearchFolderMessage.TYPE_NODE_CREATED.equals(messageType))
		{
			// A created or deleted folder changes the children of the jobs node, so the reload
			// starts at that namespace node rather than at a single folder.
			navigationHelper.reloadTree(MAMNavigationNamespaces.NODE_JOBS.getValue(), true);
		} else if (JobSearchFolderMessage.TYPE_NODE_UPDATED.equals(messageType))
		{
			// For an update, the message data is the folder configuration, and its id names the
			// tree node to reload.
			navigationHelper.reloadTree(message.getData().getId(), true);
		}
	}
}
