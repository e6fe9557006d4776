/*
 * Shows the reachable-range trace from IsochroneService on the map when a calculation finishes.
 * The current trace id is kept in the Kernel singleton, with -1 meaning none. onFinished,
 * removeTrace and zoomToCurrentTrace all read and update that one shared value.
 */
package com.garteren.navigation.segin;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.controls.EVAssistant;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.Trace;

public class EVRangeListener extends ProcessObserver {

    private IsochroneService service;
    private MapViewNavigation mapView;
    private int color;

    public EVRangeListener(MapViewNavigation mapView, IsochroneService service,
            Context applicationContext) {
        // The trace colour is read once here and used for both colour arguments of addTrace.
        color = applicationContext.getResources().getColor(R.color.ev_range_trace_color);
        this.mapView = mapView;
        this.service = service;

    }

    @Override
    public void onFinished(ErrorCode error) {
        /* if no SOC is installed, display no range */
        int soc = 0;
        // Any failure to read or parse the stored value leaves soc at 0, which removes the trace;
        // a value such as "0.7" also truncates to 0.
        try {
            soc = Float.valueOf(Kernel.getInstance().getUserDataAccess()
                    .getValueByKey("EV_BatteryCapacitySOC", 0).getValue()).intValue();
        } catch (Exception e) {

        }

        if (soc == 0) {
            removeTrace();
        } else {
            // On an error the old trace stays on the map unchanged; on success it is replaced
            // rather than stacked.
            if (error == ErrorCode.ERR_NONE) {
                removeTrace();
                Trace traceToShow = service.getCurrentTrace();
                // The returned id is stored so that later calls can remove this trace or zoom to
                // it.
                int traceId = mapView.addTrace(false, traceToShow, color, color, 0, 3);
                Kernel.getInstance().setIsochroneTraceId(traceId);
                /* zoom to the trace only in simulation mode */
                if (EVAssistant.isInSimulationMode()) {
                    zoomToCurrentTrace();
                }
            }
        }
    }

    private void removeTrace() {
        // If trace is already running clear it.
        if (Kernel.getInstance().getIsochroneTraceId() != -1) {
            mapView.removeTrace(Kernel.getInstance().getIsochroneTraceId());
            Kernel.getInstance().setIsochroneTraceId(-1);
        }
    }

    public void zoomToCurrentTrace() {
        int traceId = Kernel.getInstance().getIsochroneTraceId();
        // Nothing is done unless a trace is currently shown.
        if (traceId != -1) {
            /* Timer aktivieren */
            mapView.setMapInteractionTimer();
            /* nicht mehr Posmode */
            mapView.setMapPaused();
            /* Zentrierung vorgeben setFixPoint(0,0) --> keine Zentrierung */
            mapView.setFixPoint(new Position(0, 0));
            /* Setzen Eigenschaft das die Karte über die ganze Route geht */
            mapView.setIsRouteOverviewMode(true);
            mapView.set3dMode(false);

            /* wenn die Reichweite kleiner als 10 km ist, dann keine Vorzugsrichtung */
            Boolean isNorthernAdjust = true;
            String rangeString = Kernel.getInstance().getUserDataAccess()
                    .getValueByKey("EV_ReachableRange", 0).getValue();
            try {
                Float rangeFloat = Float.valueOf(rangeString);
                // The stored range is scaled by 1000 and compared with 10000. For example, "7.5"
                // gives 7500, so the map keeps its orientation, while "12" gives 12000 and the map
                // turns north-up.
                Long range = (long)(rangeFloat * 1000.0f);

                if (range < 10000) {
                    isNorthernAdjust = false;
                }
            } catch (NumberFormatException e) {

            }
            // An unparsable range leaves the default of true, so the map is turned north-up.
            if (isNorthernAdjust) {
                mapView.setNorthenAdjusted(true);
                mapView.setOrientation(0);
            }
            mapView.zoom2Trace(traceId, 0, 0);
        }

    }


}
