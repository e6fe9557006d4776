// Stand-in for the native isochrone service (see Engine): the area an electric vehicle reaches with
// the charge of its battery. The reachable range is the state of charge (user data
// "EV_BatteryCapacitySOC", percent) of a full range of 150 km; the service writes it to the user
// data as "EV_ReachableRange" (km) and, when the range or the position (by more than a kilometre)
// changed or when forced, computes the area anew as a circle of that radius around the position,
// reporting the result to IsochroneService.onResult on the main thread.
package com.garteren.stubs.engine;

import android.os.Handler;
import android.os.Looper;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.IsochroneService;
import com.garteren.navigation.segin.IsochroneServiceJNI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IsochroneServiceJNI.class)
public class ShadowIsochroneServiceJNI {
	public static final long ISOCHRONE_SERVICE = 73;

	private static final double FULL_RANGE_KM = 150;
	private static final int POINTS = 36;
	/** The priority of the range written to the user data. */
	private static final int PRIORITY = 10;

	@Implementation
	protected static long newIsochroneService() {
		return Engine.newObj();
	}

	@Implementation
	protected static void update(long p, long position, boolean force) {
		if (position == 0) {
			return;
		}
		Engine.Obj service = Engine.obj(p);
		Engine.Obj pos = Engine.obj(position);
		int x = pos.i("x"), y = pos.i("y");
		double range = reachableRangeKm();
		boolean moved = !service.containsKey("x") || Engine.distance(service.i("x"), service.i("y"), x, y) > 1000;
		if (force || moved || range != service.d("range")) {
			compute(p, x, y, range);
		}
	}

	@Implementation
	protected static long getCurrentTrace(long p) {
		return Engine.obj(p).l("trace");
	}

	private static double reachableRangeKm() {
		double soc;
		try {
			soc = Double.parseDouble(Engine.obj(ShadowUserDataAccessJNI.getValueByKey(ShadowKernelJNI.USER_DATA_ACCESS,
					"EV_BatteryCapacitySOC", 0)).s("value"));
		} catch (NumberFormatException e) {
			soc = 0;
		}
		double range = soc / 100.0 * FULL_RANGE_KM;
		long value = Engine.newObj();
		Engine.obj(value).with("key", "EV_ReachableRange").with("value", String.format(Locale.US, "%.1f", range))
				.with("valueType", 2).with("priority", PRIORITY).with("duration", 1);
		ShadowUserDataAccessJNI.addValueByKey(ShadowKernelJNI.USER_DATA_ACCESS, value);
		return range;
	}

	private static void compute(final long p, int x, int y, double rangeKm) {
		Engine.Obj service = Engine.obj(p);
		service.with("x", x).with("y", y).with("range", rangeKm);
		double scale = Engine.unitsPerMetre(y);
		List<Long> points = new ArrayList<Long>();
		for (int i = 0; i < POINTS; i++) {
			double a = 2 * Math.PI * i / POINTS;
			points.add(ShadowPositionJNI.at((int) Math.round(x + Math.cos(a) * rangeKm * 1000 * scale),
					(int) Math.round(y + Math.sin(a) * rangeKm * 1000 * scale)));
		}
		service.put("trace", ShadowTraceJNI.of(points));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				IsochroneService.createIsochroneService(p).onResult(ErrorCode.ERR_NONE);
			}
		});
	}
}
