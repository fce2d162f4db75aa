/*
 * Builds the change messages that SynchronizeChangeMsgBroadcaster asks for, and sends them. Each
 * getter wraps the given key set in the matching created or updated message and puts that inside a
 * SidMsg carrying this adapter's sid. Building and sending are separate calls, so the caller
 * chooses which built messages go out; send hands any message to ManagerCache.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.message.IMsg;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeMsgBroadcaster;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.messages.ArticleAssignmentCreatedMsg;
import com.drasalor.lago.messages.ArticleAssignmentUpdatedMsg;
import com.drasalor.lago.messages.ArticleCreatedMsg;
import com.drasalor.lago.messages.ArticleUpdatedMsg;
import com.drasalor.lago.messages.ComponentCreatedMsg;
import com.drasalor.lago.messages.ComponentUpdatedMsg;
import com.drasalor.lago.messages.DocCreatedMsg;
import com.drasalor.lago.messages.DocPageUpdatedMsg;
import com.drasalor.lago.messages.DocUpdatedMsg;
import com.drasalor.lago.messages.ElementCreatedMsg;
import com.drasalor.lago.messages.ElementUpdatedMsg;
import com.drasalor.lago.messages.ImageCreatedMsg;
import com.drasalor.lago.messages.ImageUpdatedMsg;
import com.drasalor.lago.messages.PriceCreatedMsg;
import com.drasalor.lago.messages.PriceUpdatedMsg;
import com.drasalor.lago.messages.PropertyCreatedMsg;
import com.drasalor.lago.messages.PropertyUpdatedMsg;
import com.drasalor.lago.messages.ShopAssignmentCreatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.PszKeyObj;

import java.util.Set;

public class SynchronizeChangeMsgBroadcasterAdapter implements SynchronizeChangeMsgBroadcaster.IAdapter {
    /**
     * Every message built here carries this sid in its SidMsg wrapper.
     */
    private final String sid;

    /**
     * Package-private, so only code in com.drasalor.lago.managers can create an adapter.
     */
    SynchronizeChangeMsgBroadcasterAdapter(String sid) {
        this.sid = sid;
    }

    @Override
	public IMsg getNewProMsg(Set proKeys) {
		return new SidMsg(sid,
				          new ElementCreatedMsg(proKeys));
	}
	@Override
	public IMsg getNewArtMsg(Set artKeys) {
		return new SidMsg(sid,
		          new ArticleCreatedMsg(artKeys));
	}
	@Override
	public IMsg getNewDocMsg(Set docKeys) {
		return new SidMsg(sid,
		          new DocCreatedMsg(docKeys));
	}
	@Override
	public IMsg getNewCmpMsg(Set cmpKeys) {
		return new SidMsg(sid,
		          new ComponentCreatedMsg(cmpKeys));
	}
	@Override
	public IMsg getUpdProMsg(Set proKeys) {
		return new SidMsg(sid,
				          new ElementUpdatedMsg(proKeys));
	}
	@Override
	public IMsg getUpdArtMsg(Set artKeys) {
		return new SidMsg(sid,
		          new ArticleUpdatedMsg(artKeys));
	}
	@Override
	public IMsg getUpdDocMsg(Set docKeys) {
		return new SidMsg(sid,
		          new DocUpdatedMsg(docKeys));
	}
	/**
	 * Dpg keys feed only an updated message, DocPageUpdatedMsg; this class has no created-message
	 * getter for them.
	 */
	@Override
	public IMsg getUpdDpgMsg(Set dpgKeys) {
		return new SidMsg(sid,
		          new DocPageUpdatedMsg(dpgKeys));
	}
	@Override
	public IMsg getUpdCmpMsg(Set cmpKeys) {
		return new SidMsg(sid,
		          new ComponentUpdatedMsg(cmpKeys));
	}
	@Override
	public IMsg getNewPrcMsg(Set prcKeys) {
		return new SidMsg(sid,
				          new PriceCreatedMsg(prcKeys));
	}
	@Override
	public IMsg getUpdPrcMsg(Set prcKeys) {
		return new SidMsg(sid,
				          new PriceUpdatedMsg(prcKeys));
	}
	/**
	 * Afl keys produce the Property messages, Bld keys the Image messages and Aez keys the
	 * ArticleAssignment messages, so the key prefixes and message names differ.
	 */
	@Override
	public IMsg getNewAflMsg(Set aflKeys) {
		return new SidMsg(sid,
				          new PropertyCreatedMsg(aflKeys));
	}
	@Override
	public IMsg getUpdAflMsg(Set aflKeys) {
		return new SidMsg(sid,
				          new PropertyUpdatedMsg(aflKeys));
	}
	@Override
	public IMsg getNewBldMsg(Set bldKeys) {
		return new SidMsg(sid,
				          new ImageCreatedMsg(bldKeys));
	}
	@Override
	public IMsg getUpdBldMsg(Set bldKeys) {
		return new SidMsg(sid,
				          new ImageUpdatedMsg(bldKeys));
	}
	@Override
	public IMsg getNewAezMsg(Set aezKeys) {
		return new SidMsg(sid,
				          new ArticleAssignmentCreatedMsg(aezKeys));
	}
	@Override
	public IMsg getUpdAezMsg(Set aezKeys) {
		return new SidMsg(sid,
				          new ArticleAssignmentUpdatedMsg(aezKeys));
	}
	@Override
	public IMsg getNewPszMsg(Set<PszKeyObj> pszKeys) {
		return new SidMsg(sid,
				new ShopAssignmentCreatedMsg(pszKeys));
	}

	@Override
	public void send(IMsg msg) {
        ManagerCache.getInstance().send(msg);
	}
}
