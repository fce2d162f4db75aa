/*
 * Turns a change log into messages: for each of 18 of its key sets that is not empty, the adapter
 * builds one message from that set and then sends it. Sets go out in a fixed order, all new-key
 * sets before the updated ones. Failed component updates, the KOR sets and all deletions produce
 * no message.
 */
package com.drasalor.lago.lfc.document.synchronize;

import com.drasalor.common.tools.message.IMsg;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;

import java.util.Set;
import java.util.function.Function;

/**
 * Find ChangeLog information and send messages to adapter.
 */
public final class SynchronizeChangeMsgBroadcaster {

	/**
	 * A null log sends nothing, and each message is built and sent before the next set is checked,
	 * so an exception from the adapter stops the remaining sets.
	 */
	public static void send(SynchronizeChangeLog changes, IAdapter adapter) {
		if (changes == null) {
			return;
		}
		
		sendIfNotEmpty(changes.getNewProKeys(), adapter::getNewProMsg, adapter);
		sendIfNotEmpty(changes.getNewArtKeys(), adapter::getNewArtMsg, adapter);
		sendIfNotEmpty(changes.getNewDocKeys(), adapter::getNewDocMsg, adapter);
		sendIfNotEmpty(changes.getNewCmpKeys(), adapter::getNewCmpMsg, adapter);
		sendIfNotEmpty(changes.getNewPrcKeys(), adapter::getNewPrcMsg, adapter);
		sendIfNotEmpty(changes.getNewAflKeys(), adapter::getNewAflMsg, adapter);
		sendIfNotEmpty(changes.getNewBldKeys(), adapter::getNewBldMsg, adapter);
		sendIfNotEmpty(changes.getNewAezKeys(), adapter::getNewAezMsg, adapter);
		sendIfNotEmpty(changes.getNewPszKeys(), adapter::getNewPszMsg, adapter);

		sendIfNotEmpty(changes.getUpdProKeys(), adapter::getUpdProMsg, adapter);
		sendIfNotEmpty(changes.getUpdArtKeys(), adapter::getUpdArtMsg, adapter);
		sendIfNotEmpty(changes.getUpdDocKeys(), adapter::getUpdDocMsg, adapter);
		sendIfNotEmpty(changes.getUpdDpgKeys(), adapter::getUpdDpgMsg, adapter);
		sendIfNotEmpty(changes.getUpdCmpKeys(), adapter::getUpdCmpMsg, adapter);
		sendIfNotEmpty(changes.getUpdPrcKeys(), adapter::getUpdPrcMsg, adapter);
		sendIfNotEmpty(changes.getUpdAflKeys(), adapter::getUpdAflMsg, adapter);
		sendIfNotEmpty(changes.getUpdBldKeys(), adapter::getUpdBldMsg, adapter);
		sendIfNotEmpty(changes.getUpdAezKeys(), adapter::getUpdAezMsg, adapter);
	}

	/**
	 * The log's own set is passed to msgFunc, not a copy, and an empty set causes neither a build
	 * nor a send.
	 */
	private static <T> void sendIfNotEmpty(Set<T> keys, Function<Set<T>, IMsg> msgFunc, IAdapter adapter) {
		if (!keys.isEmpty()) {
			adapter.send(msgFunc.apply(keys));
		}
	}
	
	/**
	 * Implemented by the caller: each get method builds the message for one kind of key set, and
	 * send delivers it.
	 */
	public interface IAdapter {
		IMsg getNewProMsg(Set<ProKeyObj> keys);
		IMsg getNewArtMsg(Set<ArtKeyObj> keys);
		IMsg getNewDocMsg(Set<DokKeyObj> keys);
		IMsg getNewCmpMsg(Set<KomKeyObj> keys);
		IMsg getNewPrcMsg(Set<PrsKeyObj> keys);
		IMsg getNewAflMsg(Set<AflKeyObj> keys);
		IMsg getNewBldMsg(Set<BldKeyObj> keys);
		IMsg getNewAezMsg(Set<AezKeyObj> keys);
		IMsg getNewPszMsg(Set<PszKeyObj> keys);

		IMsg getUpdProMsg(Set<ProKeyObj> keys);
		IMsg getUpdArtMsg(Set<ArtKeyObj> keys);
		IMsg getUpdDocMsg(Set<DokKeyObj> keys);
		IMsg getUpdDpgMsg(Set<DpgKeyObj> keys);
		IMsg getUpdCmpMsg(Set<KomKeyObj> keys);
		IMsg getUpdPrcMsg(Set<PrsKeyObj> keys);
		IMsg getUpdAflMsg(Set<AflKeyObj> keys);
		IMsg getUpdBldMsg(Set<BldKeyObj> keys);
		IMsg getUpdAezMsg(Set<AezKeyObj> keys);
		
		void send(IMsg msg);
	}
	
}
