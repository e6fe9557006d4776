package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.RouteInformation;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TrafficSearchResult;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.SignPostArrow;
import com.garteren.navigation.segin.TrafficInfoService;

/**
 * Adapters are used to provide data to Views. Here we provide
 * the event list on the route with a description and it's position
 */
public class TrafficOnRouteAdapter extends TrafficAdapter {

	/**
	 * Shared by all instances because it is static: every adapter's onUpdate overwrites it, and
	 * every getView reads the latest value, in meters driven from the route start.
	 */
	private static int distOnRouteFromStart = 0;
	/**
	 * Minimum change in driven distance, in meters, before onUpdate refreshes the list, so small
	 * position updates do not redraw every row.
	 */
	private static int distOnRouteDeltaForNotify = 50; // meter
	
	private TrafficInfoService trafficService;
	private Activity activity;
	private long id;
	private int length;
	/**
	 * Starts far from any real position so the first onUpdate always passes the delta check and
	 * notifies.
	 */
	private int distOnRouteFromStartOld = 999999;
	
	public TrafficOnRouteAdapter(Activity activity) {
		this.activity = activity;
		this.length = 0;
		
		this.trafficService = Kernel.getInstance().getTrafficInfoService();
		// Each adapter takes the next value of the shared counter as its id, then bumps it so the
		// next adapter gets a different one.
		id = NavigationControl.lastId;
		NavigationControl.lastId++;

		// take the route length from the current route, unless in tracking mode
		RouteInformation routeInfo = Kernel.getInstance().getNavigationService().getRouteInformation(0);
		// In tracking mode there is no planned route, so length stays 0 and the driven distance
		// computed in onUpdate becomes negative.
		if (!Kernel.getInstance().getNavigationService().isTrackingMode() && routeInfo != null) {
			this.length = (int) routeInfo.getLength();
		}
	}
	
	@Override
	public int getCount() {
		return trafficService.getTrafficInfoResultCount();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the service's current count give null, and getView casts and uses that
		// result without a null check.
		if (position >= getCount()) {
			return null;
		}
		return trafficService.getTrafficInfoResult(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		
		// With no results, null is returned instead of a row; a caller that does not expect null
		// for a view would fail here.
		if(getCount() < 1) {
			row = null;
			return row;
		}
		
	    if (row == null)
	    {
	        LayoutInflater inflater = activity.getLayoutInflater();
	        row = inflater.inflate(R.layout.row_traffic, null, true);
	    }
	    
	    TrafficSearchResult result = (TrafficSearchResult)getItem(position);
	    
	    // the event text - but announce the distance before
	    TextView text = (TextView) row.findViewById(R.id.trafficDescription);
	    
	    // Remaining meters to the event start; zero or negative once the vehicle has reached or
	    // passed it. Example: event at 12000, driven 9500, gives 2500.
	    int currentDistanceToEvent = result.getDistanceFromStart() - distOnRouteFromStart;
	    String distanceToEventText = DateTimeFormatter.formatDistance(currentDistanceToEvent, true);
	    
	    Context context = activity.getApplicationContext();
	    String messageText = context.getResources().getString(R.string.dlg_traffic_dist_announce);
	    
	    String messageTextWithDistance = String.format(messageText, distanceToEventText);
	    
	    // The distance prefix is dropped once the event has been reached, so a negative or zero
	    // distance is never shown.
	    if(currentDistanceToEvent > 0) {
	    	text.setText(messageTextWithDistance + " " + result.getDescription());
	    }
	    else {
	    	text.setText(""+result.getDescription());
	    }
	    
	    // the event category image
	    int category = result.getCategory();
	    ImageView categoryImage = (ImageView)row.findViewById(R.id.trafficCategoryImage);
	    categoryImage.setImageResource(getCategoryImageResource(category));
	    
	    // the (possible already reduced) delayOnRoute in seconds
	    int delayOnRoute = result.getDelayOnRoute();
	    int delayOnOtherEvent = result.getDelayOnOtherEvent();
	    
	    // Delay already counted on another event is subtracted and the result clamped at 0, so
	    // overlapping events are not counted twice.
	    int delay = delayOnRoute - delayOnOtherEvent;
	    if(delay <= 0) {
	    	delay = 0;
	    }
	    
	    // the (possible already reduced) eventLength in meters
	    int lengthOnRoute = result.getEventLengthOnRoute();
	    
	    // scale delay and length to the share of the event still ahead
	    if(distOnRouteFromStart > result.getDistanceFromStart()) {
	    	// Meters of the event still ahead. Example: event starts at 1000 with length 400 and
	    	// 1300 driven, so p = 1000 - 1300 + 400 = 100.
	    	int p = result.getDistanceFromStart() - distOnRouteFromStart + result.getEventLengthOnRoute();
		    // Only applies while the vehicle is inside the event; once past its end p is at most 0
		    // and the full values are kept unchanged.
		    if(p > 0 && p <= result.getEventLengthOnRoute()) {

		    	// Share of the event still ahead; in the example 100 / 400 = 0.25, so a 600 s
		    	// delay becomes 150 s. Casting the scaled values to int truncates them.
		    	float factor = (float)p / (float)result.getEventLengthOnRoute();
		    	
		    	delay = (int)((float)delay * factor);
		    	lengthOnRoute = (int)((float)lengthOnRoute * factor);
	    	}
	    }
	    
	    TextView delayTextView = (TextView)row.findViewById(R.id.trafficDelay);
	    TextView delayUnitTextView = (TextView)row.findViewById(R.id.trafficDelayUnit);
	    
	    // A closed road with no usable delay shows "?" with the minutes unit, using 60 s only to
	    // choose the unit text.
	    if(result.isRoadBlockedOrClosed() && delay == 0) {
		    delayTextView.setText("?");
		    delayUnitTextView.setText(" " + DateTimeFormatter.formatTimeSpanInMinutesAndHoursUnit(60L, activity));
	    }
	    else {
		    delayTextView.setText(DateTimeFormatter.formatTimeSpanInSecondsAndMinutesAndHoursValue(delay));
		    delayUnitTextView.setText(" " + DateTimeFormatter.formatTimeSpanInSecondsAndMinutesAndHoursUnit(delay, activity));
	    }
	    
	    // Expects formatDistance to return exactly "value unit". Any other shape leaves both
	    // length fields unchanged, so a recycled row keeps its earlier text.
	    String[] tmp = DateTimeFormatter.formatDistance(lengthOnRoute, false).split(" ");
	    if(tmp.length == 2) {
		    TextView lengthTextView = (TextView)row.findViewById(R.id.trafficLength);
		    lengthTextView.setText(tmp[0]);

		    TextView lengthUnitTextView = (TextView)row.findViewById(R.id.trafficLengthUnit);
		    lengthUnitTextView.setText(" " + tmp[1]);
	    }
	    
		
		return row;
	}

	/**
	 * Maps the numeric event category to an icon; several codes share one image, and codes not
	 * listed fall back to the default icon.
	 */
	private int getCategoryImageResource(int category) {
		switch(category){
	    	case 10: return R.drawable.assistant_traffic_category_jam;
	    	case 20: return R.drawable.assistant_traffic_category_jam;
	    	case 30: return R.drawable.assistant_traffic_category_jam;
	    		
	    	case 41: return R.drawable.assistant_traffic_category_delay;
	    	case 42: return R.drawable.assistant_traffic_category_delaytruck;
	    	
	    	case 51: return R.drawable.assistant_traffic_category_roadclosed;
	    	case 52: return R.drawable.assistant_traffic_category_intersectionclosed;
	    	case 53: return R.drawable.assistant_traffic_category_roadclosedtruck;
	    	
	    	case 61: return R.drawable.assistant_traffic_category_laneclosed;
	    	case 62: return R.drawable.assistant_traffic_category_obstruction;
	    	
	    	case 71: return R.drawable.assistant_traffic_category_vehiclefire;
	    	case 72: return R.drawable.assistant_traffic_category_accident;
	    	
	    	case 80: return R.drawable.assistant_traffic_category_danger;
	    	
	    	case 91: return R.drawable.assistant_traffic_category_raylwaycrossing;
	    	case 92: return R.drawable.assistant_traffic_category_trafficlights;
	    	case 93: return R.drawable.assistant_traffic_category_default;
	    	
	    	case 101: return R.drawable.assistant_traffic_category_ice;
	    	case 102: return R.drawable.assistant_traffic_category_snow;
	    	case 103: return R.drawable.assistant_traffic_category_fog;
	    	case 104: return R.drawable.assistant_traffic_category_rain;
	    	case 105: return R.drawable.assistant_traffic_category_wind;
	    	case 106: return R.drawable.assistant_traffic_category_weather;
	    	
	    	case 110: return R.drawable.assistant_traffic_category_roadwork;
	    	
	    	case 120: return R.drawable.assistant_traffic_category_default;
	    	
	    	case 130: return R.drawable.assistant_traffic_category_default;
	    	
	    	case 141: return R.drawable.assistant_traffic_category_snow;
	    	case 142: return R.drawable.assistant_traffic_category_rain;
	    	case 143: return R.drawable.assistant_traffic_category_weather;
	    	case 144: return R.drawable.assistant_traffic_category_weatherforecast;
	    	
	    	case 150: return R.drawable.assistant_traffic_category_default;
	    	
	    	case 161: return R.drawable.assistant_traffic_category_fuel;
	    	case 162: return R.drawable.assistant_traffic_category_parking;
	    	
	    	case 170: return R.drawable.assistant_traffic_category_event;
	    	
	    	case 180: return R.drawable.assistant_traffic_category_default;
		
	    	default:  return R.drawable.assistant_traffic_category_default;
		}
	}

	@Override
	public void onTrafficInfoWillChange() {
		// nothing to do
	}

	@Override
	public void onTrafficInfoChanged() {
		// Invoked by the traffic service while registered between onNavigationStarted and
		// onNavigationStopped.
		notifyDataSetChanged();
	}
	
	@Override
	public int getDistOnRouteFromStart(){
    	return distOnRouteFromStart;
    }
	
	@Override
	public int getRouteLength(){
    	return length;
    }

	@Override
	public void onUpdate(NavigationInformation navInfo) {
		// refresh the route length from the current route, unless in tracking mode
		if (!Kernel.getInstance().getNavigationService().isTrackingMode()) {
			RouteInformation route = Kernel.getInstance().getNavigationService().getRouteInformation(0);
	        if (route != null) {
	        	this.length = (int)route.getLength();
        	}
		}	
		
    	// Driven distance is route length minus distance still to go. Example: length 80000 and
    	// 30000 to go gives 30000 driven.
    	distOnRouteFromStart = length - (int)navInfo.getDistToNextStation();

    	// Notifies only after more than 50 m of movement since the last notify, and only then
    	// updates the reference value.
    	if(Math.abs(distOnRouteFromStart-distOnRouteFromStartOld) > distOnRouteDeltaForNotify) {
    		distOnRouteFromStartOld = distOnRouteFromStart;
    		notifyDataSetChanged();
    	}
	}

	@Override
	public void onTruckWarnings(TruckWarnings currentSegmentWarnings,
			TruckWarnings nextSegmentWarnings) {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onSpeedLimit(int speedLimit, int speedLimitRain,
			int nextSpeedLimit, long distToNextSpeedLimit,
			int roadTypeOfNextSpeedLimit, int velocity) {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onClosedArea(boolean closedArea) {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onAreaAlert(int areaAlertType, String areaLayerName) {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onManoever(ManoeverArrow nextManoeverArrow,
			int distToNextManoever, ManoeverArrow secondNextManoeverArrow) {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onNavigationStarted() {
		// listen to traffic changes while navigating
		this.trafficService.addTrafficInfoServiceListener(this, 345353L);
		
		// cache the route length on navigation begin
    	this.length = (int)Kernel.getInstance().getNavigationService().getRouteInformation(0).getLength();
	}

	@Override
	public void onNavigationStopped() {
		trafficService.removeTrafficInfoServiceListener(this, 345353L);
	}

	@Override
	public void onVoiceManeuverHint(String text) {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onTunnelEntered() {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onTunnelLeft() {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onJunctionShow(int junctionTypeValue, boolean drivingRHS) {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onJunctionHide() {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onTracking(NavigationInformation navInfo) {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onSignPost(SignPostArrow arrow, SignPostInfo info) {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onDestinationReached() {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public void onRadarPOI(POIWarnerInfo info, int velocity, boolean found) {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public String getName() {
		return "TrafficOnRouteAdapter";
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void onCreate() {
		// react to each navigation event
		Kernel.getInstance().getGuidanceInfoService().addNavigationListener(this);
	}

	@Override
	public void onStart() {
		// not needed
	}

	@Override
	public void onRestart() {
		// not needed
	}

	@Override
	public void onResume() {
		// not needed
	}

	@Override
	public void onPause() {
		// not needed
	}

	@Override
	public void onStop() {
		// not needed
	}

	@Override
	public void onDestroy() {
		// stop listening to navigation events and traffic changes
		Kernel.getInstance().getGuidanceInfoService().removeNavigationListener(this);
		trafficService.removeTrafficInfoServiceListener(this, 345353L);
	}

	@Override
	public void onTrafficRequestFailed() {
		// nothing to do, the adapter is a List interface.
	}

	/**
	 * Bar methods use the service's separate bar result list, not the list shown in rows, so bar
	 * positions must stay under getCountForBar.
	 */
	@Override
	public int getColorForBar(int position) {
		TrafficSearchResult item = (TrafficSearchResult)getItemForBar(position);
		
		@SuppressWarnings("unused")
        int categoryValue = item.getCategory();
		int color;
		
		switch(item.getSimplifiedCategory()) {
			case Jam:		color = activity.getResources().getColor(R.color.assistant_traffic_jam); break;
			case Heavy:		color = activity.getResources().getColor(R.color.assistant_traffic_heavy); break;
			case Blocked:	color = activity.getResources().getColor(R.color.assistant_traffic_blocked); break;
			case NonRelevant: color = activity.getResources().getColor(R.color.assistant_traffic_nonrelevant); break;
			default:		color = activity.getResources().getColor(R.color.assistant_traffic_default); break;
		}
		
		return color;
	}

	public Object getItemForBar(int position) {
		// Out-of-range bar positions give null, and the other bar methods dereference it without a
		// check.
		if (position >= getCountForBar()) {
			return null;
		}
		return trafficService.getTrafficInfoResultForBar(position);
	}
	
	@Override
	public int getLengthForBar(int position) {
		TrafficSearchResult item = (TrafficSearchResult)getItemForBar(position);
		return item.getEventLengthOnRoute();
	}

	@Override
	public int getPositionForBar(int position) {
		TrafficSearchResult item = (TrafficSearchResult)getItemForBar(position);
		return item.getDistanceFromStart();
	}

	@Override
	public int getCountForBar() {
		
		return this.trafficService.getTrafficInfoResultCountForBar();
	}

}
