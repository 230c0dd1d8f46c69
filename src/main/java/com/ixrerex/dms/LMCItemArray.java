/*
 * One page of items sized by numObject, plus a total-matched count that defaults to 0 when not
 * given.
 */
package com.ixrerex.dms;

public class LMCItemArray {
	public int  			numObject;
	public int				totalMatched;
	public LMCItem[]		LMCItems;

	public LMCItemArray( int _numObject, int _totalMatched ) {
		this.totalMatched = _totalMatched;
		this.numObject = _numObject;
		this.LMCItems = new LMCItem[_numObject];
	}

	public LMCItemArray( int _numObject ) {
		this.totalMatched = 0;
		this.numObject = _numObject;
		this.LMCItems = new LMCItem[_numObject];
	}

	public LMCItemArray(){
		this.numObject= 0;
	}

	/**
	 * A zero-length array yields null; otherwise index must be below numObject.
	 */
	public LMCItem getItem(int index){
		return (this.LMCItems.length > 0) ? this.LMCItems[index] : null;
	}

}
