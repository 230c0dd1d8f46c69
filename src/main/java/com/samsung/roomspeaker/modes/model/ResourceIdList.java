package com.samsung.roomspeaker.modes.model;

import java.util.Random;

/** A class for generating different resource id values. */
public class ResourceIdList {

  public interface IndexGenerator {
    /**
     * Get next array index of the resource id.
     * 
     * @param numberOfIds total number of icons in the array.
     * @param lastId last used id index.
     * @return an index. It must be >= 0 and < numberOfIds.
     */
    int nextId(int numberOfIds, int lastId);
  }

  /** Generator that returns a consecutive series of ids. */
  public static class ConsecutiveIndexGenerator implements IndexGenerator {
    @Override
    public int nextId(int numberOfIds, int lastIndex) {
      // Wraps to the start: with 4 ids, lastIndex 3 gives 0.
      return (lastIndex + 1) % numberOfIds;
    }
  }

  /**
   * Generator that returns random ids. It makes sure that the next value is different from the
   * previous one.
   */
  public static class RandomIndexGenerator implements IndexGenerator {

    private final Random random = new Random();

    @Override
    public int nextId(int numberOfIds, int lastId) {
      // A draw equal to lastId is moved one forward, so with two or more ids the result always
      // differs from lastId; with a single id it is always 0.
      int id = random.nextInt(numberOfIds);
      if (id == lastId) {
        id = (id + 1) % numberOfIds;
      }
      return id;
    }
  }

  private final int[] iconIds;
  private IndexGenerator indexGenerator;
  /**
   * Starts at 0, so the first consecutive call returns the second id, or the only one if there is
   * just one.
   */
  private int lastIndex;

  public ResourceIdList(int... iconResIds) {
    if (iconResIds == null || iconResIds.length == 0) {
      throw new IllegalArgumentException("iconResIds == null || iconResIds.length == 0");
    }
    iconIds = iconResIds;
    indexGenerator = new ConsecutiveIndexGenerator();
  }

  /**
   * Returns the next resource id chosen by the current index generator.
   * 
   * @return a valid icon resource id.
   */
  public int nextId() {
    lastIndex = indexGenerator.nextId(iconIds.length, lastIndex);
    return iconIds[lastIndex];
  }

  public void setIndexGenerator(IndexGenerator indexGenerator) {
    if (indexGenerator == null) {
      throw new NullPointerException("indexGenerator == null");
    }
    this.indexGenerator = indexGenerator;
  }
}
