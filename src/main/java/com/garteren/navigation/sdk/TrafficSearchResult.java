/*
 * Wraps a native traffic search result that is read-only from Java: strings, integer categories,
 * lengths, delays and distances are fetched through TrafficSearchResultJNI on every call, never
 * cached. The simplified category is mapped to a nested enum, and a block or closure is derived
 * from the raw category. Owned native memory is freed once, by delete or the finalizer.
 */
package com.garteren.navigation.sdk;

public class TrafficSearchResult {
  private boolean jniCMemOwn;
  private long jniCPtr;

  public TrafficSearchResult() {
    this(TrafficSearchResultJNI.newTrafficSearchResult(), true);
  }

  public TrafficSearchResult(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(TrafficSearchResult obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * The ownership flag is cleared before the native free and the pointer zeroed after, so repeated
   * calls, including one from the finalizer, free at most once.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        TrafficSearchResultJNI.deleteTrafficSearchResult(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public String getDescription() {
    return TrafficSearchResultJNI.getDescription(jniCPtr);
  }

  public String getReportId() {
    return TrafficSearchResultJNI.getReportId(jniCPtr);
  }

  public String getProviderName() {
    return TrafficSearchResultJNI.getProviderName(jniCPtr);
  }

  public String getStartTime() {
    return TrafficSearchResultJNI.getStartTime(jniCPtr);
  }

  public String getEndTime() {
    return TrafficSearchResultJNI.getEndTime(jniCPtr);
  }

  public int getCategory() {
    return TrafficSearchResultJNI.getCategory(jniCPtr);
  }

  public SimplifiedCategory getSimplifiedCategory() {
    // The native int goes through fromInt, so an id outside 0 to 4 yields Default rather than an
    // exception.
    return SimplifiedCategory.fromInt(TrafficSearchResultJNI.getSimplifiedCategory(jniCPtr));
  }

  public int getEventLengthCategory() {
    return TrafficSearchResultJNI.getCategory(jniCPtr);
  }

  public int getEventLength() {
    return TrafficSearchResultJNI.getEventLength(jniCPtr);
  }

  public int getEventLengthOnRoute() {
    return TrafficSearchResultJNI.getEventLengthOnRoute(jniCPtr);
  }

  public int getDelay() {
    return TrafficSearchResultJNI.getDelay(jniCPtr);
  }

  /**
   * Additional delay the join with the route is expected to have in [s].
   */
  public int getDelayOnRoute() {
    return TrafficSearchResultJNI.getDelayOnRoute(jniCPtr);
  }

  /**
   * Additional delay the join with another event on the route is expected to
   * have in [s].
   */
  public int getDelayOnOtherEvent() {
    return TrafficSearchResultJNI.getDelayOnOtherEvent(jniCPtr);
  }

  /**
   * Distance in [m] to the Event starting point measured on a direct way from
   * the route start point.
   */
  public int getDistanceFromStart() {
    return TrafficSearchResultJNI.getDistanceFromStart(jniCPtr);
  }
  
  public boolean isRoadBlockedOrClosed(){
    // The range is inclusive: a raw category of 51, 52 or 53 gives true, while 50 or 54 gives
    // false.
    int cat = TrafficSearchResultJNI.getCategory(jniCPtr);
    // TMCco_Closed = 51,
    // TMCco_BlockedInOneDirection = 52,
    // TMCco_UnmannedClosing = 53,
    return (cat>=51 && cat<=53);
  }

  public enum SimplifiedCategory {
    /**
     * Each constant carries the int id the native side reports; fromInt maps it back and getId
     * returns it.
     */
    Default(0), NonRelevant(1), Jam(2), Heavy(3), Blocked(4);

    private SimplifiedCategory(int id) {
      this.id = id;
    }

    /**
     * Example: 3 maps to Heavy, while -1 or 7 hit the default branch and map to Default, the same
     * as 0.
     */
    public static SimplifiedCategory fromInt(int id) {
      SimplifiedCategory category = Default;
      switch (id) {
      case 0:
        category = Default;
        break;
      case 1:
        category = NonRelevant;
        break;
      case 2:
        category = Jam;
        break;
      case 3:
        category = Heavy;
        break;
      case 4:
        category = Blocked;
        break;
      default: {
        category = Default;
      }
      }
      return category;
    }

    public int getId() {
      return id;
    }

    private int id = 0;
  }
}
