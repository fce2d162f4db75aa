package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * An option consisting of a visible text and an attached data object.
 */
public interface IPropertyOption<T> extends ITransferObject{
	public String getText();
	public T getData();
	/**
	 * Transfer-object data supplies the key itself. Otherwise the two hashes are joined, so text
	 * "A" with null data gives "65,0".
	 */
	default public String getRealKey(){
	  final T data = getData();
	  if(data instanceof ITransferObject){
	   return ((ITransferObject) data).getRealKey();
    }
		int key1 = getText() != null ? getText().hashCode() : 0;
		int key2 = data != null ? data.hashCode() : 0;
		return key1 + "," + key2;
	}
}
