/*
 * Defines an essentia container by its current contents, a capacity for each aspect, and insert
 * and extract calls that take a simulate flag. totalCapacity is derived from contents and capacity
 * alone.
 */
package thaumcraft.api.aspects;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;

public interface IEssentiaStorage {
   AspectAmounts contents();

   int capacity(vellenix.aspect.Aspect aspect);

   /**
    * Takes the larger of the stored total and the largest single-aspect capacity in the catalog,
    * then clamps to int. For example, 80 stored with a largest capacity of 64 gives 80.
    */
   default int totalCapacity() {
      long capacity = this.contents().total();

      for(vellenix.aspect.Aspect aspect : TCAspects.catalog().all()) {
         capacity = Math.max(capacity, this.capacity(aspect));
      }

      return (int)Math.min(Integer.MAX_VALUE, capacity);
   }

   int insert(vellenix.aspect.Aspect aspect, int amount, boolean simulate);

   int extract(vellenix.aspect.Aspect aspect, int amount, boolean simulate);
}
