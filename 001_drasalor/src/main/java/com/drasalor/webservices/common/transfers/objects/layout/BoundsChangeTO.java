/*
 * Holds an id, a rectangle given as x, y, width and height floats, and an int modifier. Instances
 * come only from the nested Builder, because the constructor is private. A Builder starts from an
 * empty id and zeros and collects values through chained calls that each return the same builder;
 * build then copies them into a new instance. toBuilder goes the other way: it seeds a fresh
 * Builder from an existing object, so a changed copy can be made while the source keeps its
 * values. The public setters still let a built instance be changed in place.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

public class BoundsChangeTO {
	
	protected String id ="";
	protected float boundsX = 0;
	protected float boundsY =0;
	protected float boundsW = 0;
	protected float boundsH = 0;
	protected int modifier =0;
	
	/**
	 * Private so that outside code gets instances only from Builder.build, which as a nested class
	 * can still write the fields directly.
	 */
	private BoundsChangeTO(){}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getBoundsX() {
		return boundsX;
	}

	public void setBoundsX(float boundsX) {
		this.boundsX = boundsX;
	}

	public float getBoundsY() {
		return boundsY;
	}

	public void setBoundsY(float boundsY) {
		this.boundsY = boundsY;
	}

	public float getBoundsW() {
		return boundsW;
	}

	public void setBoundsW(float boundsW) {
		this.boundsW = boundsW;
	}

	public float getBoundsH() {
		return boundsH;
	}

	public void setBoundsH(float boundsH) {
		this.boundsH = boundsH;
	}

	public int getModifier() {
		return modifier;
	}

	public void setModifier(int modifier) {
		this.modifier = modifier;
	}
	
	public Builder toBuilder(){
        return Builder.from(this);
}

    public static Builder builder(){
            return Builder.create();
    }

    public static final class Builder{
            
            
            private String id = "";
            private float boundsX =0;
            private float boundsY =0;
            private float boundsW =0;
            private float boundsH =0;
            private int modifier=0;
            
            private Builder(){}
            
            public static Builder create(){
                    return new Builder();
            }
            
            /**
             * Copies all six values through the same chained setters, using bounds to set the four
             * geometry values in one call.
             */
            public static Builder from(BoundsChangeTO src){
                    return create().id(src.getId()).bounds(src.getBoundsX(), src.getBoundsY(), src.getBoundsW(), src.getBoundsH()).modifier(src.getModifier());
            }
            
            public Builder id(String id){
                    this.id = id;
                    return this;
            }
            
            public Builder x(float x){
                    this.boundsX = x;
                    return this;
            }
            
            public Builder y(float y){
                    this.boundsY = y;
                    return this;
            }
            
            public Builder width(float width){
                    this.boundsW = width;
                    return this;
            }
            
            public Builder height(float height){
                    this.boundsH = height;
                    return this;
            }
            
            /**
             * Overwrites all four geometry values. Calls apply in order, so bounds(1, 2, 3,
             * 4).x(9) leaves x at 9 and y, width and height at 2, 3 and 4.
             */
            public Builder bounds(float x, float y, float width, float height){
                    this.boundsX = x;
                    this.boundsY = y;
                    this.boundsW = width;
                    this.boundsH = height;
                    return this;
            }
            
            public Builder modifier(int modifier){
                    this.modifier = modifier;
                    return this;
            }
            
            
            /**
             * Each call makes a new instance, so one builder can produce several independent
             * objects with the same values.
             */
            public BoundsChangeTO build(){
                    BoundsChangeTO to = new BoundsChangeTO();
                    to.id = this.id;
                    to.boundsX = this.boundsX;
                    to.boundsY = this.boundsY;
                    to.boundsW = this.boundsW;
                    to.boundsH = this.boundsH;
                    to.modifier = this.modifier;
                    
                    return to;
            }
    }
	
}
