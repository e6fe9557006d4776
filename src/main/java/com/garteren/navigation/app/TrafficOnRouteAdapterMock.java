package com.garteren.navigation.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.SignPostArrow;

import java.util.ArrayList;
import java.util.List;

/**
 * Mock adapter that provides a fixed set of items for the traffic bar.
 */
public class TrafficOnRouteAdapterMock extends TrafficAdapter {

	/**
	 * Fixed bar segment: color value, start position and length, in the same units the bar reads
	 * from the real adapter.
	 */
	class MockItem {
		private int color, position, length;
		public int getColor() {
			return color;
		}
		public int getPosition() {
			return position;
		}
		public int getLength() {
			return length;
		}
		public MockItem(int color, int position, int length) {
			super();
			this.color = color;
			this.position = position;
			this.length = length;
		}
	}
	
	private List<MockItem> items;
	private int pos;
	private long id;
	
	public TrafficOnRouteAdapterMock(Context context) {
		super();
		pos = 0;
		items = new ArrayList<MockItem>();
		
		// Twelve 50000-long segments, alternating default and jam, cover 0 to 600000, past the
		// 500000 route length reported by getRouteLength.
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_default), 0, 50000));
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_jam), 50000, 50000));
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_default), 100000, 50000));
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_jam), 150000, 50000));
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_default), 200000, 50000));
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_jam), 250000, 50000));
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_default), 300000, 50000));
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_jam), 350000, 50000));
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_default), 400000, 50000));
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_jam), 450000, 50000));
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_default), 500000, 50000));
		items.add(new MockItem(context.getResources().getColor(R.color.assistant_traffic_jam), 550000, 50000));
		// Takes an id from the same shared counter as the real adapter, so ids stay distinct
		// across both adapter types.
		id = NavigationControl.lastId;
		NavigationControl.lastId++;
	}
	
	@Override
	public int getCount() {
		// Reports 12 rows, but getItem and getView return null, so this adapter can only feed the
		// bar and not a list view.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void onTrafficInfoWillChange() {
		// nothing to do
	}

	@Override
	public void onTrafficInfoChanged() {
		notifyDataSetChanged();
	}
	
	@Override
	public int getDistOnRouteFromStart(){
		return 0;
	}
	
	@Override
	public int getRouteLength(){
		return 500000;
    }

	@Override
	public void onUpdate(NavigationInformation navInfo) {
		// Each navigation update redraws, with no distance threshold, because the data itself
		// never changes.
		notifyDataSetChanged();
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
		// nothing to do, we are not interested in these events
	}

	@Override
	public void onNavigationStopped() {
		// nothing to do, we are not interested in these events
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
		// Uses the same name as the real adapter, so anything looking adapters up by name cannot
		// tell them apart.
		return "TrafficOnRouteAdapter";
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void onCreate() {
		// nothing to do
	}

	@Override
	public void onStart() {
		// nothing to do
	}

	@Override
	public void onRestart() {
		// nothing to do
	}

	@Override
	public void onResume() {
		// react to each navigation event while shown
		Kernel.getInstance().getGuidanceInfoService().addNavigationListener(this);
	}

	@Override
	public void onPause() {
		Kernel.getInstance().getGuidanceInfoService().removeNavigationListener(this);
	}

	@Override
	public void onStop() {
		// nothing to do
	}

	@Override
	public void onDestroy() {
		// nothing to do
	}

	@Override
	public void onTrafficRequestFailed() {
		// nothing to do, the adapter is a List interface.
	}

	@Override
	public int getColorForBar(int position) {
		// No range check: a position outside 0 to 11 makes the list throw
		// IndexOutOfBoundsException.
		return items.get(position).getColor();
	}

	@Override
	public int getLengthForBar(int position) {
		return items.get(position).getLength();
	}

	@Override
	public int getPositionForBar(int position) {
		return items.get(position).getPosition();
	}

	@Override
	public int getCountForBar() {
		return items.size();
	}

}
