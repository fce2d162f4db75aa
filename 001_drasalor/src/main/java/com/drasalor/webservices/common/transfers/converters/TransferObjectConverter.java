/*
 * Maps a domain object O to transfer object T and back.
 */
package com.drasalor.webservices.common.transfers.converters;

import com.drasalor.common.tools.exceptions.ComoException;

public interface TransferObjectConverter<O, T>
{

	public T marshal( O obj ) throws ComoException;

	public O unmarshal( T to ) throws ComoException;

}
