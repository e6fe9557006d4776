/*
 * Wraps a native GPS data record reached through the handle in jniCPtr, and its getters and
 * setters pass that handle to the matching static method in GPSDataJNI. Date and time cross the
 * native boundary as packed decimal numbers: the date as DDMMYY and the time as HHMMSS followed by
 * hundredths. getDate and getTime unpack these numbers, and setDate and setTime pack them from a
 * Calendar. Position getters return wrappers that do not own native memory. The no-argument
 * constructor allocates a record that this object owns and frees in delete, which finalize also
 * calls.
 */
package com.garteren.navigation.sdk;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;

public class GPSData extends LibraryLoader {
  /**
   * When true, delete frees the native record; when false, the record belongs to someone else and
   * only the handle is dropped.
   */
  private boolean jniCMemOwn = false;
  /**
   * Native handle; 0 means no record is attached.
   */
  private long jniCPtr = 0;

  public GPSData(long cPtr, boolean cMemoryOwn) {
    this.jniCMemOwn = cMemoryOwn;
    this.jniCPtr = cPtr;
  }

  /**
   * creates an empty GPSData container
   */
  public GPSData() {
    this(GPSDataJNI.newGPSData(), true);
  }

  public static long getCPtr(GPSData obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  @Override
  protected void finalize() throws Throwable {
	  delete();
	  super.finalize();
  }

  /**
   * Synchronized and idempotent: the ownership flag is cleared before the native free and the
   * handle is zeroed afterwards, so a second call, including the one from finalize, never frees
   * the record twice.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        GPSDataJNI.deleteGPSData(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public GeoPosition getGPSPosition() {
    long cPtr = GPSDataJNI.getGPSPosition(jniCPtr);
    // The returned wrapper does not own the record, so deleting it leaves this GPSData intact.
    return (cPtr == 0) ? null : new GeoPosition(cPtr, false);
  }

  @SuppressWarnings("unused")
  public Position getGPSPositionMerc() {
    long cPtr = GPSDataJNI.getGPSPositionMerc(jniCPtr);
    return (cPtr == 0) ? null : new Position(cPtr, false);
  }

  public int getAltitude() {
    return GPSDataJNI.getAltitude(jniCPtr);
  }

  public int getVelocity() {
    return GPSDataJNI.getVelocity(jniCPtr);
  }

  public int getCourse() {
    return GPSDataJNI.getCourse(jniCPtr);
  }

  @SuppressWarnings("unused")
  public int getQuality() {
    return GPSDataJNI.getQuality(jniCPtr);
  }

  public short getNoSats() {
    return GPSDataJNI.getNoSats(jniCPtr);
  }

  public Date getDate() {
    long date = GPSDataJNI.getDate(jniCPtr);
    // The packed date is DDMMYY, so 251106 gives day 25, month (251106 - 250000) / 100 = 11 and
    // year 06 + 2000.
    int day = (int) (date / 10000);
    int month = (int) ((date - (day*10000)) / 100);
    int year = (int) ((date % 100) + 2000);
    // A packed month of 0 is raised to 1, so month - 1 below never passes -1 to Date.
    if (0 == month) {month++;}
    // java.util.Date expects the year as offset from 1900 and the month starting from 0 for
    // January
    Date d = new Date(year - 1900, month - 1, day);
    return d;
  }

  @SuppressWarnings("deprecation")
  public Time getTime() {
    long time = GPSDataJNI.getTime(jniCPtr);
    // The packed time is HHMMSSss, so 13452199 gives hours 13, minutes 452199 / 10000 = 45 and
    // seconds 2199 / 100 = 21; the hundredths, 99, are dropped.
    int hours = (int) (time / 1000000);
    int minutes = (int) ((time - (hours * 1000000)) / 10000);
    int seconds = (int) (((time % 10000) / 100));
    // we can't use Time(long) because the milliseconds are missing; so we use Time(hour, minute,
    // second) and just ignore the hundredths of seconds
    Time t = new Time(hours, minutes, seconds);
    return t;
  }

  public void setGPSPosition(GeoPosition g) {
    long cPtr = GeoPosition.getCPtr(g);
    GPSDataJNI.setGPSPosition(jniCPtr, cPtr);
  }

  @SuppressWarnings("unused")
  public void setGPSPositionMerc(Position p) {
    long cPtr = Position.getCPtr(p);
    GPSDataJNI.setGPSPositionMerc(jniCPtr, cPtr);
  }

  public void setAltitude(int a) {
    GPSDataJNI.setAltitude(jniCPtr, a);
  }

  public void setVelocity(int v) {
    GPSDataJNI.setVelocity(jniCPtr, v);
  }

  public void setCourse(int c) {
    GPSDataJNI.setCourse(jniCPtr, c);
  }

  @SuppressWarnings("unused")
  public void setQuality(int q) {
    GPSDataJNI.setQuality(jniCPtr, q);
  }

  public void setNoSats(short n) {
    GPSDataJNI.setNoSats(jniCPtr, n);
  }

  public short getFix() {
    return GPSDataJNI.getFix(jniCPtr);
  }

  public void setFix(short f) {
    GPSDataJNI.setFix(jniCPtr, f);
  }

  /**
   * Writes the date first and then the time, each from the same Calendar fields.
   */
  public void setDateAndTime(Calendar c) {
    setDate(c);
    setTime(c);
  }

  @SuppressWarnings({"unused", "WeakerAccess"}) public void setDate(Calendar c) {
    int day = c.get(Calendar.DAY_OF_MONTH);
    int month = c.get(Calendar.MONTH) + 1;
    int year = c.get(Calendar.YEAR);
    // Only a two-digit year offset is stored, so a year of 2006 becomes 6.
    if (year >= 2000) {
      year = year - 2000;
    } else {
      year = year - 1990;
    }
    // Packs the date as year + month*100 + day*10000; day 25 of month 11 with year offset 6 gives
    // 251106, which getDate reads back.
    long date = year;
    date += month * 100;
    date += day * 10000;
    GPSDataJNI.setDate(jniCPtr, date);
  }

  @SuppressWarnings({"unused", "WeakerAccess"}) public void setTime(Calendar c) {
    int hour = c.get(Calendar.HOUR_OF_DAY);
    int min = c.get(Calendar.MINUTE);
    int sec = c.get(Calendar.SECOND);
    // Milliseconds are cut to hundredths: 990 ms becomes 99.
    int tos = c.get(Calendar.MILLISECOND) / 10;
    // Packs HHMMSSss; 13:45:21.990 gives 13000000 + 450000 + 2100 + 99 = 13452199, and the largest
    // value, 23595999, fits in an int.
    long time = hour * 1000000;
    time += min * 10000;
    time += sec * 100;
    time += tos;
    GPSDataJNI.setTime(jniCPtr, time);
  }

  /**
   * Takes a value that is already packed in the HHMMSSss form and widens it to long for the native
   * call.
   */
  @SuppressWarnings({"WeakerAccess", "unused"}) public void setTime(int val) {
    GPSDataJNI.setTime(jniCPtr, val);
  }

  /**
   * Takes a value that is already packed in the DDMMYY form.
   */
  @SuppressWarnings({"WeakerAccess", "unused"}) public void setDate(int val) {
    GPSDataJNI.setDate(jniCPtr, val);
  }

  public int getGeoidSep() {
    return GPSDataJNI.getGeoidSep(jniCPtr);
  }

  @SuppressWarnings("unused")
  public void setGeoidSep(int g) {
    GPSDataJNI.setGeoidSep(jniCPtr, g);
  }

  @SuppressWarnings("unused")
  public short getNoSatsInView() {
    return GPSDataJNI.getNoSatsInView(jniCPtr);
  }

  @SuppressWarnings("unused")
  public void setNoSatsInView(short n) {
    GPSDataJNI.setNoSatsInView(jniCPtr, n);
  }

  @SuppressWarnings("unused")
  public boolean isExtraPolated() {
    return GPSDataJNI.isExtraPolated(jniCPtr);
  }

  @SuppressWarnings("unused")
  public void setIsExtraPolated(boolean b) {
    GPSDataJNI.setIsExtraPolated(jniCPtr, b);
  }

  @SuppressWarnings("unused")
  public Position getExtraPolatedPos() {
    long cPtr = GPSDataJNI.getExtraPolatedPos(jniCPtr);
    return (cPtr == 0) ? null : new Position(cPtr, false);
  }

  @SuppressWarnings("unused")
  public void setExtraPolatedPos(Position p) {
    long cPtr = Position.getCPtr(p);
    GPSDataJNI.setExtraPolatedPos(jniCPtr, cPtr);
  }

  @SuppressWarnings("unused")
  public int getExtraPolatedVelocity() {
    return GPSDataJNI.getExtraPolatedVelocity(jniCPtr);
  }

  @SuppressWarnings("unused")
  public void setExtraPolatedVelocity(int v) {
    GPSDataJNI.setExtraPolatedVelocity(jniCPtr, v);
  }

  @SuppressWarnings("unused")
  public int getExtraPolatedCourse() {
    return GPSDataJNI.getExtraPolatedCourse(jniCPtr);
  }

  @SuppressWarnings("unused")
  public void setExtraPolatedCourse(int c) {
    GPSDataJNI.setExtraPolatedCourse(jniCPtr, c);
  }

  @Override
  public String toString() {
    StringBuilder s = new StringBuilder();
    s.append("Geo position:\n");
    s.append("    Longitude  :     %10d\n");
    s.append("    Latitude  :     %10d\n");
    s.append("Mercator position:\n");
    s.append("    X  :     %10d\n");
    s.append("    Y  :     %10d\n\n");

    s.append("Altitude           : %3d\n");
    s.append("Course             : %3d\n");
    s.append("Velocity           : %3d\n");

    s.append("Quality            : %3d\n");
    s.append("Fix                : %3d\n");
    s.append("No of satellites   : %3d\n");
    s.append("Satellites in view : %3d\n");

    // The arguments follow the placeholder order in the template: longitude, latitude, X, Y,
    // altitude, course, velocity, quality, fix, satellites used and satellites in view.
    String ret = String.format(s.toString(), this.getGPSPosition().getLongitude(),
        this.getGPSPosition().getLatitude(), this.getGPSPositionMerc().getX(),
        this.getGPSPositionMerc().getY(), this.getAltitude(), this.getCourse(),
        this.getVelocity(), this.getQuality(), this.getFix(), this.getNoSats(),
        this.getNoSatsInView());
    return ret;
  }
}
