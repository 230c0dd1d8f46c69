/*
 * Holds one batch of result objects: a fixed-size array of numObject empty slots for the caller to
 * fill, plus a separate totalMatched count.
 */
package com.ixrerex.dlna;

public class DLNAObjectArray
{
   public int totalMatched;          /// default : 0
   public int numObject;             /// default : 0
   public DLNAObject DLNAObjects[];

   /**
    * Leaves DLNAObjects null.
    */
   public DLNAObjectArray()
   {
      this.numObject = 0;
   }

   public DLNAObjectArray(int _numObject, int _totalMatched)
   {
      this.totalMatched    = _totalMatched;
      this.numObject       = _numObject;
      this.DLNAObjects     = new DLNAObject[_numObject];
   }

   public DLNAObjectArray(int _numObject)
   {
      this.totalMatched = 0;
      this.numObject    = _numObject;
      this.DLNAObjects  = new DLNAObject[_numObject];
   }
}
