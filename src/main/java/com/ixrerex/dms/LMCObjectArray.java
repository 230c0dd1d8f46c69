/*
 * Carries one page of native browse or search results, keeping items and containers in separate
 * arrays, each with a returned count and a total count. The constructors only size the arrays and
 * record the counts. The getters expose them, and LMCInterface passes on either the item list or
 * the container list.
 */
package com.ixrerex.dms;

public class LMCObjectArray {
	/**
	 * Type codes for the three-argument constructor: 2 selects items, and any other value, not
	 * only 1, selects containers.
	 */
	public static int LMC_ITEM_TYPE = 2;
	public static int LMC_CONTAINER_TYPE = 1;

	private int  		mItemCount;
	private int		mItemTotalCount;
	private LMCItem[]	LMCItems;

	private int  		mContainerCount;
	private int		mContainerTotalCount;
	private LMCContainer[]	LMCContainers;

	/* Items and containers together */
	public LMCObjectArray(int _numItem, int _totalItem, int _numContainer, int _totalContainer){
		this.mItemCount = _numItem;
		this.mItemTotalCount = _totalItem;
		// An array is created only for a positive count, so a count of 0 leaves that list null
		// while the count itself is still stored.
		if(this.mItemCount > 0)
			this.LMCItems = new LMCItem[_numItem];
		this.mContainerCount = _numContainer;
		this.mContainerTotalCount = _totalContainer;
		if(this.mContainerCount > 0)
			this.LMCContainers = new LMCContainer[_numContainer];
	}

	/* Either items or containers, chosen by _type */
	public LMCObjectArray( int _numObject, int _totalObject, int _type ) {
	    if(_type == LMC_ITEM_TYPE){
	        this.mItemCount = _numObject;
	        this.mItemTotalCount = _totalObject;
		if(this.mItemCount > 0)
			this.LMCItems = new LMCItem[_numObject];
	    } else {
		this.mContainerCount = _numObject;
		this.mContainerTotalCount = _totalObject;
		if(this.mContainerCount > 0)
			this.LMCContainers = new LMCContainer[_numObject];
	    }
	}

	public LMCObjectArray(){
		this.mItemCount = 0;
		this.mContainerCount = 0;
	}

	/**
	 * Returns null when the array is absent or empty; otherwise index must be below the array's
	 * length.
	 */
	public LMCItem getItem(int index){
		return (this.LMCItems != null && this.LMCItems.length > 0) ? this.LMCItems[index] : null;
	}
	
	public LMCContainer getContainer(int index){
		return (this.LMCContainers != null && this.LMCContainers.length > 0) ? this.LMCContainers[index] : null;
	}

        public int getItemCount(){
		return this.mItemCount;
        }

        public int getItemTotalCount(){
		return this.mItemTotalCount;
        }

        public int getContainerCount(){
		return this.mContainerCount;
        }

        public int getContainerTotalCount(){
		return this.mContainerTotalCount;
        }

	public LMCItem[] getItemList(){
		return this.LMCItems;
	}
	
	public LMCContainer[] getContainerList(){
		return this.LMCContainers;
	}

}
