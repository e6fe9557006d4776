/*
 * Finds public-transport connections from POI stations to the station nearest the current
 * navigation target, and caches one result per start station. getDestinationId finds the target
 * station once with a nearest-POI search. getPTAInformation(POISearchResult) starts an
 * asynchronous fetch for each new start id and returns whatever is cached. The private
 * getPTAInformation(String) parses the JSON answer into a PTAInformation, which the fetch callback
 * stores in the shared map.
 */
package com.garteren.navigation.research.iemm;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POISearchRequest;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.POISearchResultManager;
import com.garteren.navigation.sdk.POISearchType;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.SearchPOIResult;
import com.garteren.navigation.segin.Kernel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PTAService {

	/**
	 * Keyed by start station id; a null value marks a fetch that has started but not succeeded, so
	 * containsKey stops a second fetch for the same id.
	 */
	Map<Integer,PTAInformation> ptaInformations = new HashMap<Integer,PTAInformation>();
	/**
	 * -1 means not yet resolved; once a search succeeds, the id is returned for all later calls,
	 * whatever position is passed.
	 */
	int destinationId = -1;
	
	public int getDestinationId(Position pos) {

		if (destinationId != -1) {
			return destinationId;
		}
		
		try {
			// Takes the single nearest entry of the named layer within radius 3000 of pos, whose
			// description holds the numeric station id; on NavigationException the id stays -1, so
			// the next call searches again.
			int layerId = NavigationSDK.getPOILayerByName("rm_vrn");	
			
			final POISearchRequest searchRequest = new POISearchRequest();
			searchRequest.setRequest("");
			searchRequest.setRadius(3000);
			searchRequest.setKind(POISearchType.NEAREST);
			searchRequest.setPosition(pos);
			SearchPOIResult result = NavigationSDK.searchPOI(layerId, searchRequest, 1);
			POISearchResultManager man = NavigationSDK.getPOIResult(result.getSearchRequestIndex(), 0);
			POISearchResult r = man.getPOISearchResult();				
			String description = r.getDescription();
			destinationId = Integer.parseInt(description);
			result.destroyPOISearchResult();
		} catch (NavigationException e) {
			e.printStackTrace();
		}	
		return destinationId;
	}
	
	/**
	 * One parsed connection; every field starts empty or zero and keeps that value if parsing
	 * stops early.
	 */
	public class PTAInformation  {
		String connection = "";
		String departureStation = "";
		String departureTime = "";
		long departureTimeStamp = 0;
		String arrivalStation = "";
		String arrivalTime = "";
		long arrivalTimeStamp = 0;
		String totalCost = "";
		double startPosLat = 0;
		double startPosLon = 0;
		double opnvStartPosLat = 0;
		double opnvStartPosLon = 0;
		double destPosLat = 0;
		double destPosLon = 0;
	}
	
	public PTAInformation getPTAInformation(POISearchResult item) {		
		PTAInformation result = null;
		// With no resolvable destination, returns null without starting a fetch.
		int toId = getDestinationId(Kernel.getInstance().getNavigationService().getCurrentTargetStation().getPosition());
		if (toId == -1) {
			return null;
		}		
		String description = item.getDescription();
		// The POI description must be a numeric station id, or Integer.parseInt throws.
		final int fromId = Integer.parseInt(description);		
		if (ptaInformations.containsKey(fromId)) {
			result = ptaInformations.get(fromId);
		} else {
			// Earliest departure is now plus a fixed 15-minute change plus driving time; for
			// example, 3000 + 1000 metres gives 4000 / 11.11 = 360 s, so departure is 900000 +
			// 360000 = 1260000 ms from now.
			long timeToChangeToOpnv = 15 * 60 * 1000;
			// travel time at 40 km/h, truncated to whole seconds
			long timeToReachStation = (long) ((double) (item.getDistanceStartToLotPoint() + item.getDistanceLotPointToPOI()) / (40000.0 / 3600.0)) * 1000;
			long earliestDepartureTime = System.currentTimeMillis() + timeToChangeToOpnv + timeToReachStation;
			FetchConnectionByStationIdTask fetch = new FetchConnectionByStationIdTask(Application.getContext(),
					fromId, toId, earliestDepartureTime, new WebServiceCallback<String>() {
						@Override
						public void onSuccess(Object caller, String data) throws WebServiceTaskException {
							ptaInformations.put(fromId, getPTAInformation(data));
						}
						@Override
						public void onError(WebServiceTaskException e) {	
						}
			});	
			// The placeholder is stored before executing, so calls during the fetch return null
			// and start nothing; success replaces it, while on error it stays null and this id is
			// not fetched again.
			ptaInformations.put(fromId, null);		
			fetch.execute();
		}
		return result;
	}
	
	private PTAInformation getPTAInformation(String connection) {
		PTAInformation ptai = new PTAInformation();		
		ptai.connection = connection;		
		
		// A JSONException ends parsing at the failing field, and the partly filled object is still
		// returned and cached, with connection holding the raw text.
		try {
			JSONObject jsonResponse;		
			jsonResponse = new JSONObject(connection);
			// Only the first connection in the result array is used.
			JSONObject jsonObj = jsonResponse.getJSONArray("result").getJSONObject(0);
			
			ptai.arrivalTimeStamp = jsonObj.getLong("lastArrivalTime");
			ptai.departureTimeStamp = jsonObj.getLong("firstDepartureTime");
			ptai.arrivalTime = DateTimeFormatter.formatTime(new Date(ptai.arrivalTimeStamp));
			ptai.departureTime = DateTimeFormatter.formatTime(new Date(ptai.departureTimeStamp));
						
			JSONArray priceArray = jsonObj.getJSONArray("price");
			if (priceArray.length() > 0) {
				JSONObject jsonPrice = priceArray.getJSONObject(0);
				double price = jsonPrice.getDouble("price");
				String currency = jsonPrice.getString("currency");
				
				// Number and currency are joined without a space, so 2.5 and EUR give 2.5EUR.
				ptai.totalCost = price + currency;
			} else {
				ptai.totalCost = "0.00 EUR";
			}			
			
			JSONObject jsonFrom = jsonObj.getJSONObject("from");			
			// departure location
			JSONObject jsonLocationFrom = jsonFrom.getJSONObject("rmlocation");
			
			JSONObject jsonTo = jsonObj.getJSONObject("to");
			JSONObject jsonLocationTo = jsonTo.getJSONObject("rmlocation");
			ptai.departureStation = jsonLocationFrom.getString("name");
			ptai.arrivalStation = jsonLocationTo.getString("name");
		
			JSONObject jsonGeoPointFrom = jsonLocationFrom.getJSONObject("geopoint");
			JSONObject jsonGeoPointTo= jsonLocationTo.getJSONObject("geopoint");
			
			ptai.opnvStartPosLat = jsonGeoPointFrom.getDouble("lat");
			ptai.opnvStartPosLon = jsonGeoPointFrom.getDouble("lon");
			ptai.destPosLat = jsonGeoPointTo.getDouble("lat");
			ptai.destPosLon = jsonGeoPointTo.getDouble("lon");
		
			// start location
			ptai.startPosLat = Kernel.getInstance().getGPSService().getLastValidGPSPos().getGPSPosition().getLatitudeDouble();
			ptai.startPosLon = Kernel.getInstance().getGPSService().getLastValidGPSPos().getGPSPosition().getLongitudeDouble();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ptai;
	}

}
