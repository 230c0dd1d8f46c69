/*
 * Pairs a fixed-size array of containers with its size and a total-matched count for one page of
 * results.
 */
package com.ixrerex.dms;

public class LMCContainerArray {
	public int  				numObject;
	public int					totalMatched;
	public LMCContainer[]		LMCCOntainers;

	public LMCContainerArray( int _numObject, int _totalMatched ) {
		this.totalMatched = _totalMatched;
		this.numObject = _numObject;
		this.LMCCOntainers = new LMCContainer[_numObject];
	}

	public LMCContainerArray( int _numObject ) {
		this.totalMatched = 0;
		this.numObject = _numObject;
		this.LMCCOntainers = new LMCContainer[_numObject];
	}

	public LMCContainerArray(){
		this.numObject= 0;
	}

	/**
	 * Returns null for a zero-length array; for any other array, index must lie below numObject or
	 * the array access throws.
	 */
	public LMCContainer getContainer(int index){
		return (this.LMCCOntainers.length > 0) ? this.LMCCOntainers[index] : null;
	}

}
