package com.garteren.navigation.sdk;

import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

/**
 * Feeds Android location fixes or raw NMEA sentences into the native GPS service, depending on
 * nmeaMode.
 */
public class GPSManager implements LocationListener, GpsStatus.NmeaListener {

  // conversion constants
  private final static float MS_TO_KMH_FACTOR = 3.6f;
  /**
   * Degrees are stored as integers scaled by one million, e.g. 49.0123 degrees becomes 49012300.
   */
  private final static int GEODEZ_FACTOR = 1000000;
  private final static int MAX_QUALITY = 100;
  private long timeNmeaReceived;
  /**
   * NMEA date and time are used for Android fixes only if the last parsed sentence is younger than
   * this many milliseconds.
   */
  private final static long MAX_AGE_NMEA_DATETIME_DATA = 1500;

  protected boolean jniCMemOwnGPSService = false;
  protected long jniCPtrGPSService = 0;

  private boolean nmeaMode = false;
  private int nmeaTime = 0;
  private int nmeaDate = 0;
  private LocationManager locManager;

  public GPSManager(LocationManager locManager, boolean nmea) {
    this.locManager = locManager;
    nmeaMode=nmea;

    Criteria crit = new Criteria();
    crit.setAccuracy(Criteria.ACCURACY_FINE);

    // match the best possible enabled provider
    String best = locManager.getBestProvider(crit, true);
    if (best != null) {
      // Asks for updates every 1000 ms with no minimum distance.
      locManager.requestLocationUpdates(best, 1000, 0, this);
		  if (locManager.addNmeaListener(this))
			  Log.i("NavigationDemo", "Add NMEA listener succeeded!");
		  else
			  Log.e("NavigationDemo", "Add NMEA listener failed!");

		  // The returned location is discarded.
		  locManager.getLastKnownLocation(best);
	  }

    // create the native GPS service
    jniCMemOwnGPSService = true;
    // The native service is created even when no provider was found.
    jniCPtrGPSService = GPSManagerJNI.createGPSServiceJNI();
  }

  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  public static long getCPtr(MapView obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  public synchronized void delete() {
    if (jniCPtrGPSService != 0) {
      if (jniCMemOwnGPSService) {
        jniCMemOwnGPSService = false;
        GPSManagerJNI.deleteGPSServiceJNI(jniCPtrGPSService);
      }
      jniCPtrGPSService = 0;
    }
  }

  /* LocationChangedListener overwrites*/

  public void onNmeaReceived(long timestamp, String nmea) {
	  // Every sentence is parsed for RMC time and date, in both modes; only nmeaMode forwards the
	  // raw sentence.
	  NMEAParser parser = new NMEAParser();
	  boolean nmeaParsed = parser.parseGPRMC(nmea);

	  if (nmeaParsed) {
		  this.timeNmeaReceived = Calendar.getInstance().getTimeInMillis();
		  this.nmeaTime = parser.getGPSTime();
		  this.nmeaDate = parser.getGPSDate();
	  }

	  if (nmeaMode) {
		  GPSManagerJNI.pushNmeaJNI(nmea);
	  }
  }

  public void onLocationChanged(Location location) {
    // In NMEA mode positions come from the pushed sentences, so Android fixes are ignored.
    if (!nmeaMode) {

      GeoPosition geoPosition = new GeoPosition();
      geoPosition.setLatitude((int) (location.getLatitude() * GEODEZ_FACTOR));
      geoPosition.setLongitude((int) (location.getLongitude() * GEODEZ_FACTOR));

      // The record is owned by this wrapper and freed when it is finalized after the push.
      GPSData gpsData = new GPSData();
      gpsData.setAltitude((int) location.getAltitude());
      gpsData.setCourse(convertDirection(location.getBearing()));
      gpsData.setGPSPosition(geoPosition);
      gpsData.setVelocity((int) (location.getSpeed() * MS_TO_KMH_FACTOR));
	  //Map accuracy to quality. The android api does not provide a quality, so the accuracy
	  //is used as indicator: an accuracy better than 10 m gives the maximum quality of 100,
	  //an accuracy worse than 100 m gives 0, in between the quality drops by one per meter
	  //above 10 m.

	  if (location.getExtras() != null && location.getExtras().containsKey("satellites")) {
       short satellitesUsedForFixCount = (short) location.getExtras().getInt("satellites");
       gpsData.setNoSatsInView(satellitesUsedForFixCount);
     }

     // E.g. an accuracy of 35 m gives 100 - 25 = 75.
     int accuracyToQualityCalculation = MAX_QUALITY;
     if (location.getAccuracy() < 10) {
       accuracyToQualityCalculation = MAX_QUALITY;
     } else {
       if (location.getAccuracy() > 100) {
         accuracyToQualityCalculation = 0;
       } else {
         accuracyToQualityCalculation = MAX_QUALITY - (int) (1.0f * location.getAccuracy() - 10.0f);
       }
     }
     gpsData.setQuality(accuracyToQualityCalculation);

      // Every Android fix is reported as fix 1.
      gpsData.setFix((short) 1);

      if (isNmeaDateTimeDataUpToDate()) {
        gpsData.setTime(nmeaTime);
        gpsData.setDate(nmeaDate);
      } else {
        Calendar locCal = Calendar.getInstance();
        locCal.setTimeInMillis(location.getTime());
        gpsData.setDateAndTime(locCal);
      }

      GPSManagerJNI.pushGPSDataJNI(GPSData.getCPtr(gpsData));
    }
  }

  /**
   * Check the age of the time received from NMEA if it is to old. The time received from NMEA can be
   * discarded in certain cases.
   * @return Returns false if the time transmitted by NMEA is to old, otherwise true.
   */
  private boolean isNmeaDateTimeDataUpToDate() {
    // Before any sentence has arrived timeNmeaReceived is 0, so this returns false.
    return Calendar.getInstance().getTimeInMillis() - this.timeNmeaReceived < MAX_AGE_NMEA_DATETIME_DATA;
  }

  // converts a clockwise bearing from north into a counter-clockwise angle from east
  private static int convertDirection(float direction) {
    // E.g. bearing 0 (north) gives 90, bearing 90 (east) gives 0, bearing 270 gives 180.
    int dir = 360-((int)(direction));
    dir +=90;
    if (dir>=360)
      dir -=360;
    return dir;
  }

  public void onProviderDisabled(String arg0) {
  }

  public void onProviderEnabled(String provider) {
  }

  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  public void stop() {
    locManager.removeNmeaListener(this);
    locManager.removeUpdates(this);
  }

  /**
   *
   * @return Returns the current position, received from the navigation sdk. Null, if there is no valid position.
   */
  public GPSData getCurrentPosition() throws NavigationException {
    long gpsDataReturnPointer = GPSManagerJNI.getCurrentPositionJNI();
    // The caller owns the returned record; its delete() frees the native memory.
    GPSData gpsData = (gpsDataReturnPointer == 0) ? null : new GPSData(gpsDataReturnPointer, true);
    return gpsData;
  }

  /**
   * openGPSDevice opens GPSDevice on the native layer. This is necessary despite the fact that the
   * device is already open on the java level.
   */
  public void openGPSDevice(boolean extraPolate, String filledBytes) throws NavigationException {
	  // Passes the nmeaMode fixed at construction, telling the native side which push path will
	  // feed it.
	  GPSManagerJNI.openGPSDeviceJNI(jniCPtrGPSService, nmeaMode, extraPolate, filledBytes);
  }

  public void closeGPSDevice() throws NavigationException {
	  GPSManagerJNI.closeGPSDeviceJNI(jniCPtrGPSService);
  }
}
