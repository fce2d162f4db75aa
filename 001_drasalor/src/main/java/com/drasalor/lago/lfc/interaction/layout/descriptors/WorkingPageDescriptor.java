/*
 * Holds one working page range as two page numbers. No order between pageFrom and pageTo is
 * checked.
 */
package com.drasalor.lago.lfc.interaction.layout.descriptors;

public class WorkingPageDescriptor {

    private final int pageFrom;
    private final int pageTo;

    public WorkingPageDescriptor(int pageFrom, int pageTo) {
	this.pageFrom = pageFrom;
	this.pageTo = pageTo;
    }
    
    public int getPageFrom() {
	return pageFrom;
    }
    
    public int getPageTo() {
	return pageTo;
    }

}
