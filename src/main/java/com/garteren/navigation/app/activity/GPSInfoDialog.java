/*
 * A dialog that shows live GPS readings while it is visible. Each instance takes a unique id from
 * the shared NavigationControl.lastId counter and registers itself under that id as a GPS listener
 * in onStart, then removes itself under the same id in onStop. An energy-manager lifecycle object
 * is created in onCreate and gets its onCreate and onDestroy calls from onStart and onStop. When
 * keepGPSAlive is false, the dialog starts GPS and the notification itself and stops them again on
 * close. Each GPS update rewrites the text views with the latest values.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.EnergyManagerLifecycle;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.GPSService;
import com.garteren.navigation.segin.Kernel;

public class GPSInfoDialog extends AlertDialog implements GPSListener {
    /**
     * Key for adding and removing this dialog as a GPS listener. It must stay the same between
     * onStart and onStop.
     */
    private long id;
    private Context context;
	private EnergyManagerLifecycle energyManager;

    public GPSInfoDialog(Context context) {
    	super(context);
    	this.context = context;
    	// Reads and then increments the shared counter, so dialogs created one after another get
    	// distinct ids.
    	id = NavigationControl.lastId;
    	NavigationControl.lastId++;
    	String ok = context.getString(R.string.general_ok);
    	// The empty listener leaves the OK button with only the dialog's default dismiss
    	// behaviour.
    	setButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Context ctx = new ContextThemeWrapper(context, R.style.PTV_Style_Dialog);
        View layout = View.inflate(ctx, R.layout.gps_info, null);
    	setView(layout);
        setTitle(R.string.dlg_gpsInfo_title);
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created here rather than in the constructor. onStart and onStop rely on it already
        // existing.
        energyManager = new EnergyManagerLifecycle(context);
    }

	@Override
    protected void onStart() {
    	super.onStart();
    	Kernel kernel = Kernel.getInstance();
        GPSService gpsService = kernel.getGPSService();
        // register instance on the GPS service
        energyManager.onCreate();
        gpsService.addGPSListener(this, getId());
        // If the energy manager already keeps GPS alive, the dialog only listens. Otherwise it
        // starts the receiver and the kernel notification itself.
        if (!energyManager.keepGPSAlive()) {
            // start GPS service
            gpsService.getGpsListener().start();
            kernel.startNotification();
        }

	}

    private long getId() {
        return id;
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	Kernel kernel = Kernel.getInstance();
        GPSService gpsService = kernel.getGPSService();
        // Mirrors onStart by checking keepGPSAlive before energyManager.onDestroy, so GPS is
        // stopped only in the case where this dialog started it.
        if (!energyManager.keepGPSAlive()) {
            kernel.stopNotification();
            //  stop GPS service
            gpsService.getGpsListener().stop(true);
        }
        gpsService.removeGPSListener(this, getId());
        energyManager.onDestroy();
    }
    
    /**
     * Called for each GPS update. The raw longitude and latitude are scaled, while the Mercator
     * and other values are shown unchanged.
     */
    @Override
    public void onGPS(final GPSData gps) {
        ((TextView)findViewById(R.id.gps_info_pos_X)).setText(String.valueOf(formatGPSPosition(gps.getGPSPosition().getLongitude())));
        ((TextView)findViewById(R.id.gps_info_pos_Y)).setText(String.valueOf(formatGPSPosition(gps.getGPSPosition().getLatitude())));
        ((TextView)findViewById(R.id.gps_info_merc_pos_X)).setText(String.valueOf(gps.getGPSPositionMerc().getX()));
        ((TextView)findViewById(R.id.gps_info_merc_pos_Y)).setText(String.valueOf(gps.getGPSPositionMerc().getY()));
        ((TextView)findViewById(R.id.gps_info_altitude)).setText(String.valueOf(gps.getAltitude()));
        ((TextView)findViewById(R.id.gps_info_course)).setText(String.valueOf(gps.getCourse()));
        ((TextView)findViewById(R.id.gps_info_velocity)).setText(String.valueOf(gps.getVelocity()));
        ((TextView)findViewById(R.id.gps_info_quality)).setText(String.valueOf(gps.getQuality()));
        ((TextView)findViewById(R.id.gps_info_fix)).setText(String.valueOf(gps.getFix()));
        ((TextView)findViewById(R.id.gps_info_no_of_satellites)).setText(String.valueOf(gps.getNoSats()));
        ((TextView)findViewById(R.id.gps_info_satellites_in_view)).setText(String.valueOf(gps.getNoSatsInView()));
    }
    
    /**
     * Divides the integer coordinate by one million, so 8403000 becomes 8.403.
     */
    private static double formatGPSPosition(int pos) {
        return ((double)pos) / 1000000.0;
    }

    /**
     * Shortcut that builds a new dialog, which takes a new id, and shows it.
     */
    public static void show(final Context context) {
        // create dialog
        GPSInfoDialog gpsInfoDialog = new GPSInfoDialog(context);
        gpsInfoDialog.show();
    }
}
