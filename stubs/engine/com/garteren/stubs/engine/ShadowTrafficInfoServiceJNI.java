// Stand-in for the native traffic service (see Engine). Traffic comes with a traffic feature: the
// service reports nothing until FeatureIntegrator enables it. The traffic events are the records
// "traffic|category|description|lat|lon|length m|delay s" of the maps added and, read when the
// service is enabled, of the traffic features in the kernel's download folder (the "traffic_*"
// folders; FeatureIntegrator hands the engine no folder for them). The position is where the event
// begins; the events within 300 m of the current route are on the route. Listeners hear of a
// change of the events on the route on Kernel.update().
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.TrafficInfoServiceJNI;
import com.garteren.navigation.segin.TrafficInfoServiceListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(TrafficInfoServiceJNI.class)
public class ShadowTrafficInfoServiceJNI {
	public static final long TRAFFIC_INFO_SERVICE = 70;

	/** Metres from the route within which an event is on the route. */
	private static final double ON_ROUTE = 300;

	private static boolean enabled;
	/** The traffic records of the traffic features, read when the service was enabled. */
	private static final List<String[]> feed = new ArrayList<String[]>();
	/** The listeners with their client data ids. */
	private static final List<Object[]> listeners = new ArrayList<Object[]>();
	/** The events on the route the listeners were last told of. */
	private static String reported = "";

	@Resetter
	public static void reset() {
		enabled = false;
		feed.clear();
		listeners.clear();
		reported = "";
	}

	/** The events on the current route, by their distance from the start; none while disabled. */
	static List<Engine.Obj> eventsOnRoute() {
		List<Engine.Obj> events = new ArrayList<Engine.Obj>();
		if (!enabled) {
			return events;
		}
		double routeLength = RouteLine.length();
		List<String[]> records = Engine.records("traffic");
		records.addAll(feed);
		for (int i = 0; i < records.size(); i++) {
			String[] r = records.get(i);
			double[] p = RouteLine.project(Places.x(r, 3), Places.y(r, 3));
			if (p == null || p[1] > ON_ROUTE) {
				continue;
			}
			int category = Integer.parseInt(r[1]);
			int length = Integer.parseInt(r[5]);
			int delay = Integer.parseInt(r[6]);
			events.add(new Engine.Obj().with("reportId", "traffic-" + (i + 1)).with("description", r[2])
					.with("category", category).with("simplifiedCategory", simplifiedCategory(category, delay))
					.with("lengthOnRoute", (int) Math.min(length, routeLength - p[0]))
					.with("delayOnRoute", delay).with("delayOnOtherEvent", 0)
					.with("distanceFromStart", (int) p[0]));
		}
		Collections.sort(events, new Comparator<Engine.Obj>() {
			@Override
			public int compare(Engine.Obj a, Engine.Obj b) {
				return a.i("distanceFromStart") - b.i("distanceFromStart");
			}
		});
		return events;
	}

	/** SimplifiedCategory: 0 default, 1 non-relevant, 2 jam, 3 heavy, 4 blocked. */
	private static int simplifiedCategory(int category, int delay) {
		if (category >= 51 && category <= 53) {
			return 4;
		}
		if (delay == 0) {
			return 1;
		}
		return category <= 30 ? 2 : 3;
	}

	/** The events not yet passed. */
	private static List<Engine.Obj> eventsAhead() {
		double driven = RouteLine.driven();
		List<Engine.Obj> ahead = new ArrayList<Engine.Obj>();
		for (Engine.Obj event : eventsOnRoute()) {
			if (event.i("distanceFromStart") + event.i("lengthOnRoute") > driven) {
				ahead.add(event);
			}
		}
		return ahead;
	}

	/** Tells the listeners when the events on the route changed; called on Kernel.update(). */
	public static void update() {
		StringBuilder now = new StringBuilder();
		for (Engine.Obj event : eventsOnRoute()) {
			now.append(event.s("reportId")).append('@').append(event.i("distanceFromStart")).append(';');
		}
		if (!now.toString().equals(reported)) {
			reported = now.toString();
			for (Object[] entry : new ArrayList<Object[]>(listeners)) {
				TrafficInfoServiceListener listener = (TrafficInfoServiceListener) entry[0];
				listener.onTrafficInfoWillChange();
				listener.onTrafficInfoChanged();
			}
		}
	}

	private static long result(List<Engine.Obj> events, int index) {
		if (index < 0 || index >= events.size()) {
			return 0;
		}
		Engine.Obj copy = new Engine.Obj();
		copy.putAll(events.get(index));
		return Engine.put(copy);
	}

	@Implementation protected static int getTrafficInfoResultCount(long p) { return eventsOnRoute().size(); }
	@Implementation protected static int getTrafficInfoResultCountForBar(long p) { return eventsOnRoute().size(); }
	@Implementation protected static long getTrafficInfoResult(long p, int index) { return result(eventsOnRoute(), index); }
	@Implementation protected static long getTrafficInfoResultForBar(long p, int index) { return result(eventsOnRoute(), index); }
	@Implementation protected static boolean isTrafficInfoAllowed(long p) { return enabled; }
	@Implementation protected static boolean isEnabled(long p) { return enabled; }

	/** -1 without traffic; else 0 (free) to 3 (heavy) by the delay ahead, 4 when the road is closed. */
	@Implementation
	protected static int getTrafficSituationOnRoute(long p) {
		if (!enabled) {
			return -1;
		}
		int delay = 0;
		for (Engine.Obj event : eventsAhead()) {
			if (event.i("simplifiedCategory") == 4) {
				return 4;
			}
			delay += event.i("delayOnRoute");
		}
		return delay >= 1800 ? 3 : delay >= 600 ? 2 : delay > 0 ? 1 : 0;
	}

	@Implementation
	protected static int getTrafficInfoDelayOnRoute(long p, boolean wholeRoute) {
		int delay = 0;
		for (Engine.Obj event : wholeRoute ? eventsOnRoute() : eventsAhead()) {
			delay += event.i("delayOnRoute") - event.i("delayOnOtherEvent");
		}
		return delay;
	}

	@Implementation
	protected static void addTrafficInfoServiceListener(long p, TrafficInfoServiceListener listener, long clientDataId) {
		removeTrafficInfoServiceListener(p, listener, clientDataId);
		listeners.add(new Object[] { listener, clientDataId });
	}

	@Implementation
	protected static void removeTrafficInfoServiceListener(long p, TrafficInfoServiceListener listener, long clientDataId) {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			if (listeners.get(i)[0] == listener && listeners.get(i)[1].equals(clientDataId)) {
				listeners.remove(i);
			}
		}
	}

	@Implementation
	protected static void enable(long p) {
		feed.clear();
		File[] folders = new File(com.garteren.navigation.segin.Kernel.getInstance().getDownloadFolder()).listFiles();
		if (folders != null) {
			Arrays.sort(folders);
			for (File folder : folders) {
				if (folder.isDirectory() && folder.getName().startsWith("traffic_")) {
					feed.addAll(Engine.read(folder.getPath()).records("traffic"));
				}
			}
		}
		enabled = true;
		update();
	}

	@Implementation
	protected static void disable(long p) {
		enabled = false;
		feed.clear();
		update();
	}
}
