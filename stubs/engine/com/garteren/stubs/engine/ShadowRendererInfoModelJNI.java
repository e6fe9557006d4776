// Stand-in for the engine's list of map designs (see Engine): the renderer .ini files in the
// folder "renderer" of the data path the kernel was prepared with, by name.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.models.RendererInfoModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(RendererInfoModelJNI.class)
public class ShadowRendererInfoModelJNI {

	@Implementation
	protected static long newRendererInfoModel() {
		List<String> designs = new ArrayList<String>();
		String[] files = new File(ShadowKernelJNI.sdcardPath + "renderer").list();
		if (files != null) {
			for (String file : files) {
				if (file.endsWith(".ini")) {
					designs.add(file);
				}
			}
		}
		Collections.sort(designs);
		return Engine.put(designs);
	}

	@Implementation
	protected static void deleteRendererInfoModel(long model) {
	}

	@Implementation
	protected static int count(long model) {
		List<String> designs = Engine.get(model);
		return designs == null ? 0 : designs.size();
	}

	@Implementation
	protected static String getRendererInfo(long model, int position) {
		List<String> designs = Engine.get(model);
		return designs.get(position);
	}
}
