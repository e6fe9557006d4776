// Stand-in for the native tour model (see Engine): the saved tours are the BCR files ("*.bcr") in
// a folder, the kernel's model those in its SD card path; a tour's name is its file name without
// ".bcr". Loading a tour replaces the target stations with the tour's stations, as
// NavigationService.addBCRStations loads them.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.models.TourModelJNI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TourModelJNI.class)
public class ShadowTourModelJNI {
	public static final long TOUR_MODEL = 72;

	private static final String EXTENSION = ".bcr";

	@Implementation
	protected static long newTourModel(String savedTourPath) {
		return Engine.put(new Engine.Obj().with("folder", savedTourPath));
	}

	@Implementation
	protected static void reload(long p) {
		Engine.Obj model = Engine.obj(p);
		String folder = model.containsKey("folder") ? model.s("folder") : ShadowKernelJNI.sdcardPath;
		List<String> tours = new ArrayList<String>();
		File[] files = new File(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().toLowerCase().endsWith(EXTENSION)) {
					tours.add(file.getName().substring(0, file.getName().length() - EXTENSION.length()));
				}
			}
		}
		Collections.sort(tours);
		model.put("tours", tours);
	}

	@Implementation
	protected static int count(long p) {
		return tours(p).size();
	}

	@Implementation
	protected static String at(long p, int position) {
		List<String> tours = tours(p);
		return position < 0 || position >= tours.size() ? null : tours.get(position);
	}

	@Implementation
	protected static void loadRoute(long p, int position) {
		String tour = at(p, position);
		if (tour != null) {
			ShadowNavigationServiceJNI.clearTargetStations(ShadowNavigationServiceJNI.NAVIGATION_SERVICE);
			ShadowNavigationServiceJNI.addBCRStations(ShadowNavigationServiceJNI.NAVIGATION_SERVICE, tour + EXTENSION);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<String> tours(long p) {
		Object tours = Engine.obj(p).get("tours");
		return tours == null ? new ArrayList<String>() : (List<String>) tours;
	}
}
