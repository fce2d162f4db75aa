/*
 * Pairs a component's measured width and height with a reduced size that stays null until one of
 * the setNewSize methods is called.
 */
package com.drasalor.lago.lfc.layout.componentsizechecker;

public class ComponentSize {

	private Size oldSize = null;
	private Size newSize = null;
	
	public ComponentSize(double oldWidth , double oldHeight){
		this.oldSize = new Size(oldWidth,oldHeight);
	}
	
	public void setNewSize(double newWidth , double newHeight){
		this.newSize = new Size(newWidth,newHeight);
	}
	
	public void setNewSize(Size size){
		this.newSize = size;
	}
	
	/**
	 * Needs a prior setNewSize call, because newSize starts as null.
	 */
	public void setNewWidth(double width){
		this.newSize.setWidth(width);
	}
	
	public void setNewHeight(double height){
		this.newSize.setHeight(height);
	}
	
	public Size getNewSize(){
		return this.newSize;
	}
	
	public Size getOldSize(){
		return this.oldSize;
	}
}
