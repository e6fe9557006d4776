package com.garteren.navigation.app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;

import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Time;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Utils {
  /**
   * gibt eine Zeichenkette eindeutig für jedes Gerät zurück
   * (abgeleitet von IMEI, Seriennummer oder ANDROID_ID)
   * 
   * @return Geräte-Indentifikation bestehend aus 36 Zeichen
   */
  public static String getDeviceId() {
    // Sources are tried in a fixed order: telephony device id, then build serial, then ANDROID_ID.
    // The first usable one decides the id, so changing the order changes the id of existing
    // devices.
    TelephonyManager tm = (TelephonyManager) Application
    .getContext()
    .getSystemService(Context.TELEPHONY_SERVICE);
    String tmDevice = "";
    if (tm != null) {
      tmDevice = tm.getDeviceId();
    }
    String serial = Build.SERIAL;
    String androidID = Settings.Secure.getString(
        Application.getContext().getContentResolver(),
        Settings.Secure.ANDROID_ID);
    String sourceString;
    if (tmDevice != null && !tmDevice.isEmpty()) {
      // The prefix stops the same raw value coming from different sources from giving the same
      // UUID.
      sourceString = "IMEI"+tmDevice;
    } else if (serial != null && !serial.isEmpty() && serial.compareTo("unknown") != 0) {
      sourceString = "SERIAL"+serial;            
    } else if (androidID != null && !androidID.isEmpty()) {
      sourceString = "ANDROID_ID"+androidID;
    } else {
      Log.e("PTV Navigator", "No valid UUID creatable");
      // If none of the three sources is usable, this throws instead of returning a fallback id.
      throw new RuntimeException("No valid UUID creatable");
    }
    // This builds a name based (version 3) UUID, so the same source string always gives the same
    // 36 character id.
    UUID deviceUuid = UUID.nameUUIDFromBytes( sourceString.getBytes() );
    return deviceUuid.toString();
  }
  
  /**
   * This always starts with one '?', so a count of 0 or less still gives "?". A count of 3 gives
   * "?,?,?".
   */
  public static String getCommaSeparatedQuestionmarks(int count) {
    StringBuilder sb = new StringBuilder();
    sb.append('?');
    for(int i = 1; i < count; i++) {
      sb.append(",").append('?');
    }    
    return sb.toString();
  }
  
  public static String intArrayToCommaSeparatedString(int[] values) {
    StringBuilder sb = new StringBuilder();
    // values[0] is read before the length check, so an empty array throws
    // ArrayIndexOutOfBoundsException and null throws NullPointerException.
    sb.append(values[0]);
    for(int i = 1; i < values.length; i++) {
      sb.append(",").append(values[i]);
    }        
    return sb.toString();
  }

  public static String integerArrayToCommaSeparatedString(Integer[] values) {
    StringBuilder sb = new StringBuilder();
    sb.append(values[0]);
    for(int i = 1; i < values.length; i++) {
      sb.append(",").append(values[i]);
    }        
    return sb.toString();
  }

  /**
   * A last character without a partner (odd length) is ignored. Characters that are
   * not hex digits give -1 and produce wrong bytes without any error.
   */
  public static byte[] hexStringToByteArray(String s) {
    int len = s.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i + 1 < len; i += 2) {
        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                             + Character.digit(s.charAt(i+1), 16));
    }
    return data;
  }

  /**
   * These two methods are used to convert a byte array to a lowercase hex string,
   * with no separation between bytes nor leading 0x.
   */

  private static char nibble2char(byte b) {
      byte nibble = (byte) (b & 0xf);
      if (nibble < 10) {
          return (char) ('0' + nibble);
      }
      return (char) ('a' + nibble - 10);
  }

  public static String toHexString(byte[] bytes) {
      if (null == bytes)
          return null;

      // go from bytes to hex values with 2 representation numbers (high &
      // low)
      StringBuffer sb = new StringBuffer();

      for (int iter = 0; iter < bytes.length; iter++) {
          // The mask is applied before the shift, so negative bytes do not sign-extend. For
          // example, (byte)0xAB gives "ab".
          byte high = (byte) ((bytes[iter] & 0xf0) >> 4);
          byte low = (byte) (bytes[iter] & 0x0f);

          sb.append(nibble2char(high));
          sb.append(nibble2char(low));
      }
      return sb.toString();
  }
  
  /**
   * convert long to little-endian bytes array
   */
  public static byte[] getBytes(Long val) {
    // The value is written as 8 little-endian bytes. 1L becomes 01 00 00 00 00 00 00 00. A null
    // Long throws when it is unboxed.
    ByteBuffer buf = ByteBuffer.allocate(8);
    buf.order(ByteOrder.LITTLE_ENDIAN);
    buf.putLong(val);
    return buf.array();
  }
  
  /**
   * Interpretiert die angegebenen byte count als MB und rundet 
   * dann auf eine Dezimalstelle. <br> Der zurückgegebene String enthält dann 
   * bereits die Angabe " MB"
   * @param bytes Anzahl an bytes
   * @return runden String mit MB 
   */
  public static String getRoundedMegaBytes(int bytes){
   final float divisor = 1024 * 1024;
   float sizeInMB = (bytes / divisor);
   // The output uses the default locale, so the decimal separator can be a comma. 1572864 bytes
   // gives "1.5 MB" or "1,5 MB".
   return String.format("%.1f", sizeInMB) + " MB";    
  }
  
  /**
   * Gets the MAC address of the given interface name. 
   * 
   * @param interfaceName
   *          eth0, wlan0 or NULL=use first interface
   * @return mac address or empty string
   */
  public static String getMACAddress(String interfaceName) {
      try {
          List<NetworkInterface> interfaces = Collections
                  .list(NetworkInterface.getNetworkInterfaces());
          for (NetworkInterface intf : interfaces) {
              if (interfaceName != null) {
                  if (!intf.getName().equalsIgnoreCase(interfaceName))
                      continue;
              }
              byte[] mac = intf.getHardwareAddress();
              // When the first matching interface has no hardware address, this returns "" at once
              // without trying any later interface.
              if (mac == null)
                  return "";
              StringBuilder buf = new StringBuilder();
              for (int idx = 0; idx < mac.length; idx++)
                  buf.append(String.format("%02X:", mac[idx]));
              // This removes the trailing ':' added after the last byte.
              if (buf.length() > 0)
                  buf.deleteCharAt(buf.length() - 1);
              return buf.toString();
          }
      } catch (Exception ex) {
      } // for now eat exceptions
      return "";
  }
  
  /**
   * Returns the current Date in  Unix Format (seconds since the epoch) 
   */
  public static int getCurrentDate(){    
    Calendar systemCalendar = Calendar.getInstance();
    // Seconds are cast to int, which overflows for times after January 2038.
    int currentDate = (int) (systemCalendar.getTime().getTime() / 1000);
    // The system clock is the default. GPS time replaces it only when the GPS date is not the
    // sentinel and is later than the system time.
    if(Kernel.getInstance() != null && Kernel.getInstance().getGPSService() != null) {
      GPSData gpsData = Kernel.getInstance().getGPSService().getLastGPSData();
      if(gpsData.getTime()!= null && gpsData.getDate() != null){
        Date noDate = new Date(100,0,0);
        Date date = gpsData.getDate();
        if(!date.equals(noDate) && date.after(systemCalendar.getTime())){
          //GPS scheint aktuell zu sein
          Time time = gpsData.getTime();
          // Only hours and minutes are taken from the GPS time, so seconds come from the GPS date
          // value. This also modifies the Date object returned by getDate.
          date.setHours(time.getHours());
          date.setMinutes(time.getMinutes());
          currentDate = (int) (date.getTime() / 1000);   
        }          
      }
    }      
    return currentDate;
  }

}
