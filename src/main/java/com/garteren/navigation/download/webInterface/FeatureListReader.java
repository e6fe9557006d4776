/*
 * Turns a JSON array of feature entries, each with an id and a nested "version" object, into a
 * list of FeatureVersion objects marked Missing. Entries with the same feature id share one
 * Feature instance, built from the first entry seen with that id. Each entry yields its own
 * version, so the list length equals the array length and an empty array gives an empty list.
 */
package com.garteren.navigation.download.webInterface;

import android.util.SparseArray;

import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureListReader {

	public List<FeatureVersion> readFeatures(JSONArray json) throws JSONException {
		SparseArray<Feature> featureMap = new SparseArray<Feature>();
		List<FeatureVersion> versionList = new ArrayList<FeatureVersion>();
		
		for (int j = 0; j < json.length(); j++) {
			JSONObject featureJSON = json.getJSONObject(j);
			JSONObject versionJSON = featureJSON.getJSONObject("version");
			 
			// A lookup by id lets versions of the same feature point to a single Feature object;
			// data in later entries for that id is not parsed.
			Feature feature = featureMap.get(featureJSON.getInt("id"));
			if (feature == null) {
				feature = Feature.fromJSON(featureJSON);
				featureMap.put(feature.getId(), feature);
			}
			FeatureVersion version = FeatureVersion.fromJSON(versionJSON);
			
			version.setFeature(feature);
			version.setStatus(FeatureVersion.DownloadStatus.Missing);
			versionList.add(version);
		}
		
		return versionList;
	}
}
