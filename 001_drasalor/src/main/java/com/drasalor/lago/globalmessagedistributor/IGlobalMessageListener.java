package com.drasalor.lago.globalmessagedistributor;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Consumer for global messages are implementing this interface.
 * 
 * 
 */
public interface IGlobalMessageListener<T extends ITransferObject, V extends ITransferObject> {
	
	/**
	 * Notification by propagated global message. The implementation should
	 * not be blocking because the listener chain is executed in <b>one thread</b>
	 * (= GlobalMessageDistributor)!
	 *  
	 * @param message the distributed message
	 */
	public void globalMessageNotification(final IGlobalMessage<T, V> message);

	/**
	 * The distributor routes a message by its implementing class, so getType plays no part in
	 * which listeners receive it.
	 */
	public static interface IGlobalMessage<T, V> {
		public String getType();
		public T getData();
		public V getCustomData();
	}
}
