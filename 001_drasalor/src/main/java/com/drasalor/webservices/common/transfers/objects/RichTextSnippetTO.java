/*
 * Plain field holder; aux starts at -1, the other numbers at 0 and the strings at null.
 */
package com.drasalor.webservices.common.transfers.objects;

public class RichTextSnippetTO {
	public short type = 0;
	public int key = 0, kav = 0, aux = -1, index = 0;
	public String name = null, text = null;
}
