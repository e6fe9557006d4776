package com.garteren.navigation.app.intents;

import android.content.Intent;

import com.garteren.navigation.sdk.GeoPosition;
import com.garteren.navigation.sdk.MapInformation;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.SDKErrorCode;
import com.garteren.navigation.sdk.SimpleAddress;
import com.garteren.navigation.sdk.SimpleGeoCodeResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.LocaleStringType;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.SeginLocale;

import java.util.regex.Pattern;

/**
 * Parses an intent and extracts the contained information.
 * 
 * Supported schemes: 
 * 		* geo
 * 		* google.navigation
 * 		* http
 *
 */
public class GeoIntentParser {
	/**
	 * Each constant holds the exact scheme string it matches; NONE stands for any scheme this
	 * parser does not handle.
	 */
	public enum Scheme {
		NONE 				("none"),
		GEO 				("geo"),	
		GOOGLE_NAVIGATION 	("google.navigation"),
		HTTP 				("http");
		
		private String value;
		
		private Scheme(String value){
			this.value = value;
		}
		
		/**
		 * Returns a Scheme enum value for a valid scheme string:
		 * geo
		 * google.navigation
		 * http
		 * 
		 * If the scheme string has an other value, Scheme.NONE will be returned.
		 */
		public static Scheme fromString(String scheme){
			// Matching is exact and case-sensitive, so "GEO" or "Http" yields NONE. A null
			// argument throws NullPointerException.
			Scheme result = NONE;
			
			if(scheme.equals(Scheme.GEO.getValue())){
				result = Scheme.GEO;
			} else if(scheme.equals(Scheme.GOOGLE_NAVIGATION.getValue())){
				result = Scheme.GOOGLE_NAVIGATION;
			} else if(scheme.equals(Scheme.HTTP.getValue())){
				result = Scheme.HTTP;
			}
			
			return result;
		}
		
		public String getValue(){
			return value;
		}
		
	};
	
	public static final String SCHEME = "scheme";
	public static final String DATA = "data";
	
	private Scheme scheme;
	private String data;
	private boolean schemeOk;

	private GeoPosition location;
	private String name = "";


	/**
	 * Creates a GeoIntentParser object using the scheme and the data part of the given intent.
	 * The data is not parsed here, call parseData for that.
	 * 
	 * @param intent an intent containing data and scheme
	 * 
	 */
	public GeoIntentParser(Intent intent){
		// With a null intent or a null scheme these defaults stay: scheme NONE, schemeOk false,
		// location null, name empty, and data stays null.
		location = null;
		name = "";
		scheme = Scheme.NONE;
		schemeOk = false;
		
		if((intent != null) && (intent.getScheme() != null)){
			scheme = Scheme.fromString(intent.getScheme());
			
			if(scheme != Scheme.NONE){
				schemeOk = true;
			} else {
				schemeOk = false;
			}

			// This is the text after the scheme's colon, e.g. "48.1,11.5?q=Munich" for
			// "geo:48.1,11.5?q=Munich".
			data = intent.getData().getSchemeSpecificPart();
			
			Log.v("Scheme:", scheme.getValue());
			Log.v("Data:", data);
		}
	}
	
	/**
	 * Creates a GeoIntentParser object using the given scheme and parses the data.
	 * 
	 * @param scheme the scheme string
	 * @param data the data string
	 */
	public GeoIntentParser(String scheme, String data){
		// Unlike the intent constructor, this one parses right away.
		this.scheme = Scheme.fromString(scheme);
		
		if(this.scheme != Scheme.NONE){
			schemeOk = true;
		} else {
			schemeOk = false;
		}
		
		this.data = data;
		
		// This runs even for scheme NONE; parsing then does nothing and location stays null.
		parseData();
	}
	
	public String getSchemeString(){
		return scheme.getValue();
	}
	
	public String getDataString(){
		return data;
	}
	
	/**
	 * Returns if the supplied scheme was valid.
	 * This does NOT mean that the data string was parsed without errors.
	 * 
	 * @return true if scheme was valid (geo, google.navigation or http)
	 */
	public boolean isSchemeOk(){
		return schemeOk;
	}
	
	
	/**
	 * Parses the data supplied by the intent.
	 * Depending on the scheme different functions are used to extract the data.
	 * After leaving this function, the functions "getName" and "getLocation" can be used to get the results.
	 * 
	 * @return true if the scheme is supported (geo, google.navigation or http), else false
	 */
	public boolean parseData(){
		// True only says the scheme was handled. A position may still be missing, so callers check
		// containsLocation.
		boolean parseResult = true;
		
		switch(scheme){
			case GEO:
				parseGeo(data); 
				
				break;
				
			case GOOGLE_NAVIGATION:
				parseGoogleNavigation(data);
				
				break;
				
			case HTTP:
				parseHTTP(data);
				
				break;
				
			default:
				parseResult = false;
		}
		
		return parseResult;
	}
	
	
	/**
	 * This function parses a query which was supplied in the data string of an intent.
	 * 	Example: "geo:0,0?q=<address>"
	 * This query function handles the following forms of queries:
	 * 	"q=address@latitude,longitude" --> the position after "@" is used as location
	 * 	"q=address" or "q=address(SomeLabel)" --> the label is removed and the address is geocoded
	 * 
	 * @param query the query string without the question mark (Example: for "geo:0,0?q=<query>" , supply only <query>)
	 */
	private void parseQuery(String query){
		// tmp[0] is everything before the first "q="; tmp[1] runs up to a second "q=" if there is
		// one.
		String[] tmp = query.split(Pattern.quote("q="));
		
		//if query contains "q=" --> valid
		if(tmp.length >= 2){
			String queryContent = tmp[1];
			
			//if query contains "@", we have an address and a position; only the position is used
			if(queryContent.contains("@")){
				tmp = queryContent.split(Pattern.quote("@"));
				
				//after splitting, tmp[1] contains the position
				if(tmp.length == 2){
					location = parseGeoPosition(tmp[1]);
				}
			} else {
				//if query does not contain "@", remove the label (separated by "(")
				tmp = queryContent.split(Pattern.quote("("));
				// Drops the label, so "Berlin(Home)" becomes "Berlin".
				String queryContentWithoutLabel = tmp[0];
				
				tmp = queryContentWithoutLabel.split(Pattern.quote(","));
				
				if(queryContentWithoutLabel.length() >= 2){
					GeoPosition queryPosition = (tmp.length == 2) ? parseGeoPosition(queryContentWithoutLabel) : null;
					if(queryPosition != null){
						location = queryPosition;
					} else {
						// Otherwise the text is taken as a comma separated address and geocoded;
						// this also sets name.
						location = parseAndGeocodeAddress(queryContentWithoutLabel);
					}
				}
				
			}
			
		}
	}
	
	/**
	 * Parses a string with the following scheme:
	 * 		"geo:..."
	 * Here, the "..." will be parsed.
	 * 
	 * Possible forms of the geo scheme:
	 * 	"geo:latitude,longitude"
	 * 	"geo:latitude,longitude?q="
	 * 	"geo:latitude,longitude?z="
	 * 	"geo:latitude,longitude?q=address"
	 * 	"geo:latitude,longitude?q=latitude,longitude"
	 * 	"geo:?q=latitude,longitude"
	 * 	"geo:?q=latitude,longitude(SomeLabel)"
	 * 	"geo:    ?q=<address>"
	 * 
	 */
	private void parseGeo(String data){
		// "48.1,11.5?q=x" gives position "48.1,11.5" and query "q=x". The position parsed here
		// stays unless the query sets a new one.
		String[] tmp = data.split(Pattern.quote("?"));
		String position = tmp[0];
		
		location = parseGeoPosition(position);
		
		if(tmp.length >= 2){
			//we have a query --> parse query
			parseQuery(tmp[1]);
		}
	}

	
	
	/**
	 * Scheme: google.navigation:
	 * 		If the data starts with "q=", it is parsed as a query.
	 * 		Otherwise a leading "latitude,longitude" is parsed and an optional query after "?" is parsed as well.
	 */
	private void parseGoogleNavigation(String data){
		// Data starting with "q=" has no leading position, so it goes straight to the query
		// parser.
		if(data.startsWith("q=")){
			//parse as query
			parseQuery(data);
		} else{
			String[] tmp = data.split(Pattern.quote("?"));
			
			String position = tmp[0];
			location = parseGeoPosition(position);
			
			if(tmp.length >= 2){
				//we have a query --> parse query
				parseQuery(tmp[1]);
			}
		}
	}	
	
	
	/**
	 * Scheme: http. The position is taken from the data part:
	 * 	"...&daddr=latitude,longitude"
	 * 		anything after a following "&" is ignored
	 * 
	 * @param data
	 */
	private void parseHTTP(String data){
		// "...&daddr=48.1,11.5&z=10" gives "48.1,11.5". Data that starts with "daddr=" and has no
		// "&" before it yields no location.
		String[] tmp = data.split(Pattern.quote("&daddr="));
		
		if(tmp.length >= 2){
			tmp = tmp[1].split(Pattern.quote("&"));
			
			if(tmp.length >= 1){
				String position = tmp[0];
				
				location = parseGeoPosition(position);
			}
		}
		
	}	
	
	
	/**
	 * Parses a string with a geo position in the form: "latitude,longitude"
	 * 
	 * @param location
	 * @return the parsed position, or null if the string is not a valid position
	 */
	private GeoPosition parseGeoPosition(String location){
		// Fields beyond the second are ignored, so "48.1,11.5,300" gives 48.1/11.5. Latitude and
		// longitude are not range-checked.
		String[] position = location.split(Pattern.quote(","));
		GeoPosition parsedPosition = null;
		
		//we need two double values: one for latitude and one for longitude
		//	--> the split with "," has to return 2 elements
		if(position.length >= 2){
			try{
				double latitude = Double.parseDouble(position[0]);
				double longitude = Double.parseDouble(position[1]);
				
				parsedPosition = new GeoPosition(latitude, longitude);
			} catch(NumberFormatException ex){
				//if conversion of latitude or longitude did not work, the position was invalid
			}
		}
		
		return parsedPosition;
	}
	
	
	/**
	 * Parses a string containing an address with street and house number.
	 * Once extracted, the address will be geocoded using a map which covers the given country.
	 * In this case "geocoded" means that we send a simpleGeocode request to the SDK to get the corresponding position for the address.
	 * 
	 *  The name variable will contain:
	 *  		"address:" + cc + " " + postcode + " " + town + "#" + streetname + "#" + housenumber
	 * 
	 * @param address the address, format: Country,Postcode,Town,Streetname,HNr (only country is mandatory, rest may be empty)
	 * 
	 * @return the position if geocoding was successful, else null
	 */
	private GeoPosition parseAndGeocodeAddress(String address){
		//split the given address using "," as separator
		String[] addressSplit = address.split(Pattern.quote(","));
		
		//create an empty address
		SimpleAddress simpleAddress = new SimpleAddress();
		
		//extract the country code information and store it in the address; convert it from ISO3166-A2 to PTV Alpha
		String ccRaw = "";
		String cc = "";
		if(addressSplit.length > 0){
			// The first field is read as an ISO 3166 alpha-2 code, upper-cased before conversion.
			// If conversion gives an empty result, the raw text is used.
			ccRaw = addressSplit[0];
			
			SeginLocale sl = new SeginLocale(ccRaw.toUpperCase(), LocaleStringType.ISO_3166_A2);
			cc = sl.getPTVAlpha();
			
			if(cc.isEmpty()){
				//if the conversion was not possible, use the countrycode as it is
				cc = ccRaw;
			}
			
			simpleAddress.setCc(cc);
		}
		
		//add the postcode if possible
		if(addressSplit.length > 1){
			simpleAddress.setPostcode(addressSplit[1]);
		}
		
		//add the town if possible
		if(addressSplit.length > 2){
			simpleAddress.setTown(addressSplit[2]);
		}
		
		//add the street if possible
		if(addressSplit.length > 3){
			simpleAddress.setStreet(addressSplit[3]);
		}
		
		//add the housenumber if possible
		if(addressSplit.length > 4){
			simpleAddress.setHnr(addressSplit[4]);
		}
		
		GeoPosition pos = new GeoPosition(0, 0);
		
		boolean geocodingWasSuccessful = true;
		
		try{
			//stop any running navigation
			Kernel.getInstance().getNavigationService().stopNavigation();
			
			/**
			 * search for an appropriate map using the map information
			 */
			int mapIndexHD = -1;
			int mapIndexMR = -1;
			int mapCount = NavigationSDK.getMapCount();
			MapInformation mi;
			String[] countriesSplit;
			
			// Detail level 1 counts as an MR map and any other level as HD. An HD match ends the
			// search by setting i to mapCount; among MR matches, the last one wins.
			for(int i=0; i<mapCount; i++){
				mi = NavigationSDK.getMapInformation(i).getMapInformation();
				
				countriesSplit = mi.getCountries().split(Pattern.quote(","));
				
				for(int c=0; c<countriesSplit.length; c++){
					if(countriesSplit[c].toUpperCase().equals( cc.toUpperCase() )){
						if(mi.getDetailLevel() == 1){
							mapIndexMR = i;
						} else {
							mapIndexHD = i;
						}
						
					}
				}
				
				//if we found an appropriate map, we can stop
				if(mapIndexHD != -1){
					i = mapCount;
				}
			}
			
			// HD is preferred over MR. With no match, the current map is kept.
			if(mapIndexHD != -1){
				NavigationSDK.changeMap(mapIndexHD);
			} else if(mapIndexMR != -1){
				NavigationSDK.changeMap(mapIndexMR);
			}
			
			/**
			 * geocode the address
			 */
			long geoCodeResultIndex = NavigationSDK.simpleGeoCode(simpleAddress);
			
			// A result index of 0 means there is no result to read.
			if(geoCodeResultIndex != 0){
				SimpleGeoCodeResult gcResult = NavigationSDK.getGeoCodeResult(geoCodeResultIndex);
				
				if(gcResult.getError() != SDKErrorCode.Ok){
					//geocoding was not successful
					geocodingWasSuccessful = false;
				} else {
					pos = gcResult.getResultPosition().toGeoPosition();
					
					SimpleAddress addr;
					// A 0/0 result position counts as a failure.
					if(pos.getLatitude() == 0 && pos.getLongitude() == 0){
						geocodingWasSuccessful = false;
					} else {
						//set place name as name
						addr = gcResult.getResultAddress();
						name = "address:" + addr.getCc() + " " + addr.getPostcode() + " " + addr.getTown() + "#" + addr.getStreet() + "#" + addr.getHnr();
					}
				}
				
				// The result is released in both the error and the success branch, after its
				// fields are read.
				gcResult.destroyGeocodeResult();
			} else {
				geocodingWasSuccessful = false;
			}
		} catch (NavigationException e) {
			geocodingWasSuccessful = false;
			Log.e("SimpleGeoCode failed:", e.getMessage());
		}

		// On any failure the position object, whether the 0/0 placeholder or the result, is
		// deleted and null is returned. Name gets the raw address text so it can still be
		// forwarded.
		if(!geocodingWasSuccessful){
			//if sth went wrong, prepare the position so the creator can ignore it
			pos.delete();
			pos = null;
			//set the whole address string as name so it can be forwarded
			name = address;
		}
		
		return pos;
	}
	
	public boolean containsLocation(){
		return location != null;
	}
	
	public GeoPosition getLocation(){
		return location;
	}
	
	public String getName(){
		return name;
	}
	
}
