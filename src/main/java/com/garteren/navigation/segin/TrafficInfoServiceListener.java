package com.garteren.navigation.segin;

/**
 * The listener interface for the Traffic Service
 * 
 */
public interface TrafficInfoServiceListener {
  /**
   * Called after traffic information has been updated.
   */
  public void onTrafficInfoChanged();
  /**
   * Called before traffic information is about to change.
   */
  public void onTrafficInfoWillChange();
  /**
   * Called when a traffic request could not be completed.
   */
  public void onTrafficRequestFailed();
}
