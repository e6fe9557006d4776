/*
 * Enumerates the application states as constants, each carrying an explicit integer id given to
 * its constructor. The ids run from 0 to 41 in declaration order, so for every constant getId
 * equals its ordinal().
 */
package com.garteren.navigation.segin;

/**
 * The states of the application that the user can change with its actions.
 * 
 */
public enum StateID {
  StateInvalid(0),
  StateStartup(1),
  StateIntro(2),
  StateMapView(3),
  StateSearchAddress(4),
  StateGpsInfo(5),
  StateLocationOnMap(6),
  StatePreferences(7),
  StateRIStartNavigation(8),
  StateRIGeocoding(9),
  StateRouteOverview(10),
  StateFavorites(11),
  StateRIStartEstimation(12),
  StateAddressManagement(13),
  StateAddressSummary(14),
  StateMapPreferences(15),
  StateRoutePreferences(16),
  StateSystemPreferences(17),
  StateAssistantsPreferences(18),
  StateProfileOverviewPreferences(19),
  StateProfileEditPreferences(20),
  StatePOIWarnerPreferences(21),
  StateSpeedcamWarnerPreferences(22),
  StateMapDesignSelectPreference(23),
  StateMapPoiSettings(24),
  StatePOICategorySearch(25),
  StatePOIResultsSearch(26),
  StateTargetOfContactsSearch(27),
  StateRIDeleteAllStations(28),
  StateTour(29),
  StateStations(30),
  StateDownloadBase(31),
  StateDownloadsMap(32),
  StateDownloadsSpeaker(33),
  StateDownloadsMisc(34),
  StateTTSPreferences(35),
  StateShopList(36),
  StateShopDetail(37),
  StateTraffic(38),
  StateTrafficAssistantPreferences(39),
  StateLocalePreferences(40),
  /**
   * StateIDMAX carries 41, one above the highest real state id of 40, so it equals the number of
   * constants declared before it.
   */
  StateIDMAX(41);

  /**
   * Set once by the constructor and never changed afterwards.
   */
  private int id;

  StateID(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }
}
