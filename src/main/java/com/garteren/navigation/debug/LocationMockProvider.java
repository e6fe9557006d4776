package com.garteren.navigation.debug;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import com.garteren.navigation.app.GPSLocationListener;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.SeginException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Location-Simulation <br>
 * - Load a simulation file "location.log" from SDCARD <br>
 * - Output this locations to gps_listeners <br>
 * - Location log file format: <code>(action:"Location", (provider:"gps", lat:&lt;latitude&gt;, lon:&lt;longitude&gt;, altitude:142.0, head:0, speed:0, time:0
 * nosat: number of satellites))</code> <br>
 *
 * @see GPSLocationListener
 * @see Location
 */
public class LocationMockProvider extends Thread implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Lazily created by getInstance and cleared by stopSimulation, so a fresh instance (and
     * thread) is needed for each run; a Thread can be started only once.
     */
    private static LocationMockProvider singleton = null;

    private float speedFactor = 1.0f;
    private long lastTimeStamp = -1;
    private SharedPreferences preferences = null;
    private boolean isLooping = false;
    private boolean isRunning = true;
    private GPSLocationListener gpsLocationListener = null;
    private String simulationFilePath = null;
    private File inputFile = null;

    /**
     * Delay in milliseconds used for the first location, for a timestamp older than the previous
     * one, and before every status line.
     */
    private static final long WAIT_TIME = 150; // When timestamp is missing in the log

    /** Identifier for location */
    private static final String IDENTIFER_LOCATION = "Location";
    /** Identifier for satus change */
    private static final String IDENTIFER_STATUS_CHANGE = "StatusChange";
    /** The name of the file to simulate */
    private static final String LOCATION_LOG_FILE_NAME = "location.log";

    private static final String MOCK_PROVIDER_NAME = "Location-Mock-Provider";

    private static String LOG_TAG_NAME = "LocationMockProviderService";

    /**
     * The file path is fixed at construction: SD card path + "debug/gpsSim/location.log"; the SD
     * card path is concatenated as is, so it must end with a separator.
     */
    private LocationMockProvider() {
        this.gpsLocationListener = Kernel.getInstance().getGPSService().getGpsListener();
        this.simulationFilePath = Kernel.getInstance().getSdCardPath();
        this.simulationFilePath += "debug/gpsSim/";
        this.simulationFilePath += LOCATION_LOG_FILE_NAME;
    }

    /**
     * Not synchronized; callers are expected to use it from one thread.
     */
    public static LocationMockProvider getInstance() {
        if (singleton == null) {
            singleton = new LocationMockProvider();
        }
        return singleton;
    }

    /**
     * Start the simulation as thread
     *
     * @param preferences
     *            The application preferences
     * @throws SeginException
     */
    public void startSimulation(SharedPreferences preferences) throws SeginException {

        // Register on preference listener
        this.preferences = preferences;
        // Registered before the file check, so a missing file leaves this listener registered
        // while the exception propagates.
        this.preferences.registerOnSharedPreferenceChangeListener(this);

        this.inputFile = new File(this.simulationFilePath);

        // Check simulation file
        if (!(this.inputFile.exists() && this.inputFile.isFile())) {
            throw new SeginException(ErrorCode.ERR_GPS_LOG_NOT_FOUND.getId(), "Location simulation file \"" + this.inputFile.getAbsolutePath()
                    + "\" does not exists.");
        }

        // A factor of 2.0 halves every replay delay; 0 makes the divided delay infinite or NaN,
        // and casting that to long gives a huge or zero wait.
        this.speedFactor = preferences.getFloat("debug_gps_simulation_speed_factor", 1.0f);
        this.isLooping = preferences.getBoolean("debug_gps_simulation_is_looping", false);

        // Start thread
        super.start();
    }

    @Override
    public void run() {
        // The whole replay holds this object's monitor, which the wait calls inside the parse
        // methods release; stopSimulation can only enter while the thread is waiting.
        synchronized (this) {
            try {
                while (isRunning) {
                    simulateLocationFile();
                    if (!isLooping) {
                        break;
                    }
                    // Reset so the first fix of the next pass waits WAIT_TIME instead of the gap
                    // back to the last fix of the previous pass.
                    this.lastTimeStamp = -1;
                }
            } catch (SeginException e) {
                Log.e(LOG_TAG_NAME, "Faild to run Location simulation. ", e);
            }
        }
    }

    /**
     * Must only be called after startSimulation, because preferences is null until then.
     */
    public void stopSimulation() {
        synchronized (this) {
            isRunning = false;

            this.preferences.unregisterOnSharedPreferenceChangeListener(this);
            // wait(100) releases the monitor so the replay thread can finish its current wait, see
            // isRunning false and exit; the loop ends once the thread is dead.
            while (this.isAlive()) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG_NAME, "Failed to wait until thread is dead.", e);
                }
            }
            // Cleared so the next getInstance creates a new, unstarted thread.
            singleton = null;
        }
    }

    /**
     * Simulate the location file<br>
     * Send data to gps_listeners
     *
     * @throws SeginException
     *             when simulation goes wrong
     */
    private void simulateLocationFile() throws SeginException {

        FileInputStream fileInStream = null;
        DataInputStream dataInStream = null;
        BufferedReader buffReader = null;

        String strLine;

        try {

            fileInStream = new FileInputStream(this.inputFile);
            dataInStream = new DataInputStream(fileInStream);
            buffReader = new BufferedReader(new InputStreamReader(dataInStream));

            // Read log file line by a line
            while (isRunning && (strLine = buffReader.readLine()) != null) {

                // Checked before the status identifier, so a line containing both words is treated
                // as a location.
                if (strLine.contains(IDENTIFER_LOCATION)) {
                    // Parse and send location data
                    parseAndSendLocationData(strLine);
                    continue;
                }

                if (strLine.contains(IDENTIFER_STATUS_CHANGE)) {
                    // Parse and send status data
                    parseAndSendStatusData(strLine);
                    continue;
                }
            }

        } catch (Exception e) {
            // Any parse error on one line, such as a missing colon or a non-numeric value, aborts
            // the whole pass, and run then ends the simulation.
            throw new SeginException("Failed to simulate Location file \"" + this.inputFile.getAbsolutePath() + "\". ", e);
        } finally {
            // Closing the outermost opened stream also closes the file stream beneath it.
            if (dataInStream != null) {
                try {
                    dataInStream.close();
                } catch (IOException e) {
                    throw new SeginException(e);
                }
            }
        }
    }

    /**
     * Parse location from the string and send it to the listener
     *
     * @param strLocationData
     *            The location data string from location file
     * @throws SeginException
     */
    private void parseAndSendLocationData(String strLocationData) throws SeginException {

        // Strip data into the data string
        int startData = strLocationData.indexOf("(");
        // Uses the first ")", so the data ends at the first closing parenthesis; the outer
        // "(action:..." prefix is skipped because only the first "(" is used.
        int endData = strLocationData.indexOf(")");
        String tmp = strLocationData.substring(startData + 1, endData);

        // Fill data into the fields
        String[] arrData = tmp.split(",");

        // Create a new Location
        Location loc = new Location(MOCK_PROVIDER_NAME);

        // Iterate over data
        for (String rawDataEntry : arrData) {

            // Keys are matched with contains in this order, so a key containing "lon" or "lat"
            // wins over later keys; a value that itself contains ":" is cut at that colon.
            String[] arrRawData = rawDataEntry.split(":");

            if (arrRawData[0].contains("lon")) {
                loc.setLongitude(Double.valueOf(arrRawData[1]));
            } else if (arrRawData[0].contains("lat")) {
                loc.setLatitude(Double.valueOf(arrRawData[1]));
            } else if (arrRawData[0].contains("head")) {
                loc.setBearing(Float.valueOf(arrRawData[1]));
            } else if (arrRawData[0].contains("alt")) {
                loc.setAltitude(Double.valueOf(arrRawData[1]));
            } else if (arrRawData[0].contains("acc")) {
                loc.setAccuracy(Float.valueOf(arrRawData[1]));
            } else if (arrRawData[0].contains("speed")) {
                loc.setSpeed(Float.valueOf(arrRawData[1]));
            } else if (arrRawData[0].contains("time")) {
                loc.setTime(Long.valueOf(arrRawData[1]));
            } else if (arrRawData[0].contains("provider")) {
                loc.setProvider(arrRawData[1]);
            } else if (arrRawData[0].contains("nosat")) {
                Bundle bundle = new Bundle();
                bundle.putInt("satellites", Integer.valueOf(arrRawData[1]));
                loc.setExtras(bundle);
            }

        }

        // Wait for the specified interval
        long timeStamp = loc.getTime();
        long time_diff;
        // Example: times 1000 then 1500 give a 500 ms gap, 250 ms at speed factor 2. A missing
        // time leaves the Location time at 0, so only a gap of 0 from earlier 0 times results.
        if (this.lastTimeStamp != -1 && timeStamp >= this.lastTimeStamp) {
            time_diff = timeStamp - this.lastTimeStamp;
        } else {
            time_diff = WAIT_TIME; // Set wait time
        }

        try {
            // Runs on the simulation thread while holding the monitor, so this timed wait both
            // paces the replay and lets stopSimulation get in.
            wait(Math.max(1L, (long) ((float) time_diff / this.speedFactor)));
        } catch (InterruptedException e) {
            throw new SeginException(e);
        }

        // Send location data to listeners
        this.gpsLocationListener.sendMockLocation(loc);

        // Remember the last time stamp
        this.lastTimeStamp = timeStamp;
    }

    /**
     * Parse status information from string and send it to listeners
     *
     * @param strStatusData
     *            The status data string from the location file
     * @throws SeginException
     */
    private void parseAndSendStatusData(String strStatusData) throws SeginException {

        // Strip data into the data string
        int startData = strStatusData.indexOf("(");
        int endData = strStatusData.indexOf(")");
        String tmp = strStatusData.substring(startData + 1, endData);

        // Fill data into the fields
        String[] arrData = tmp.split(",");

        // The status
        int status = -1;
        // The extras bundle
        Bundle bundle = null;
        // Number of satellites
        int noOfSatellites = -1;

        // Iterate over data
        for (String rawDataEntry : arrData) {

            String[] arrRawData = rawDataEntry.split(":");

            if (arrRawData[0].contains("provider")) {
                String provider = arrRawData[1];
            } else if (arrRawData[0].contains("status")) {
                status = Integer.valueOf(arrRawData[1]);
            } else if (arrRawData[0].contains("nosat")) {
                // Store the number of satellites
                noOfSatellites = Integer.valueOf(arrRawData[1]);
            }

        }

        // Send location status
        if (status != -1) {

            // Satellite count is passed as extras only when the line gives one; otherwise
            // listeners get a null bundle.
            if (noOfSatellites == -1) {
                bundle = null;
            } else {
                bundle = new Bundle();
            }

            // Put parsed extras into the bundle
            if (bundle != null) {
                bundle.putInt("satellites", noOfSatellites);
            }

            try {
                wait(WAIT_TIME); // Set wait time
            } catch (InterruptedException e) {
                throw new SeginException(e);
            }

            // Send location data to listeners
            this.gpsLocationListener.sendMockSatus(status, bundle);
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Runs on whichever thread delivers preference changes; the new values are picked up by
        // the next wait or the next loop check.
        if (key.equals("debug_gps_simulation_speed_factor")) {
            this.speedFactor = preferences.getFloat("debug_gps_simulation_speed_factor", 1.0f);
        }
        if (key.equals("debug_gps_simulation_is_looping")) {
            this.isLooping = preferences.getBoolean("debug_gps_simulation_is_looping", false);
        }
    }

    /**
     * @return the simulationFilePath
     */
    public String getSimulationFilePath() {
        return simulationFilePath;
    }
}
