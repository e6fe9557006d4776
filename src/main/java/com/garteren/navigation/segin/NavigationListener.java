package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TruckWarnings;

/**
 * This interface should be implemented, when you want to receive notifications
 * from the navigation engine. These methods are called, when events occur
 * during navigation, so you always have right and detailed information.
 */
public interface NavigationListener {
    
    /**
     * Returns the name.
     * 
     * @return the name
     */
    public String getName();
    
    /**
     * Returns the id.
     * 
     * @return the id
     */
    public long getId();
    
    /**
     * Called when tour starts.
     */
    public void onNavigationStarted();

    /**
     * Called when navigation stops.
     */
    public void onNavigationStopped();
    
    /**
     * Called whenever navigation info has been retrieved.
     * @param info
     *            NavigationInformation object containing all necessary and
     *            calculated data for getting and displaying all valuable
     *            navigation information like currently registered to link and
     *            position, junction arrows, e.g. for consumer to render.
     */
    public void onUpdate(NavigationInformation info);
    
    /**
     * Called whenever position was recalculated.
     * 
     * @param info
     *            NavigationInformation object containing navigation data 
     *            calculated for new position.
     */
    public void onTracking(NavigationInformation info);
    
    /**
     * Called when destination has been reached.
     */
    public void onDestinationReached();
    
    /**
     * Is called when speed limit data exists.
     * 
     * @param obligatoryType
     *            if speed limit is obligatory.Can be one of the following
     *            values:
     *            <ul>
     *            <li>WTKSDK.SLIC_OBLIGATORY_FALSE</li>
     *            <li>WTKSDK.SLIC_OBLIGATORY_TRUE</li>
     *            <li>WTKSDK.SLIC_OBLIGATORY_NOTSPECIFIED</li>
     *            </ul>
     * @param type
     *            specifies type of speed limit. Can be one of the following
     *            values:
     *            <ul>
     *            <li>WTKSDK.SLIC_TYPE_ADVISORY</li>
     *            <li>WTKSDK.SLIC_TYPE_AUTOBAHN_BEGIN</li>
     *            <li>WTKSDK.SLIC_TYPE_AUTOBAHN_END</li>
     *            <li>WTKSDK.SLIC_TYPE_BUILT_UP_AREA_BEGIN</li>
     *            <li>WTKSDK.SLIC_TYPE_BUILT_UP_AREA_END</li>
     *            <li>WTKSDK.SLIC_TYPE_BUILT_UP_AREA_LEGALDEFAULT_BEGIN</li>
     *            <li>WTKSDK.SLIC_TYPE_BUILT_UP_AREA_LEGALDEFAULT_END</li>
     *            <li>WTKSDK.SLIC_TYPE_CUR_SPEED</li>
     *            <li>WTKSDK.SLIC_TYPE_MANDATORY_BEGIN</li>
     *            <li>WTKSDK.SLIC_TYPE_MANDATORY_END</li>
     *            <li>WTKSDK.SLIC_TYPE_SCHOOL_ZONE_BEGIN</li>
     *            <li>WTKSDK.SLIC_TYPE_SCHOOL_ZONE_END</li>
     *            </ul>
     * @param speed
     *            speed limit in km/h
     * @param validityType
     *            validity of speed limit. Can be one of the following values:
     *            <ul>
     *            <li>WTKSDK.SLIC_VALIDITY_AUTOMATIC</li>
     *            <li>WTKSDK.SLIC_VALIDITY_DAYTIME</li>
     *            <li>WTKSDK.SLIC_VALIDITY_NIGHTTIME</li>
     *            </ul>
     * @param duration
     *            First validity period duration in minutes
     * @param startTime
     *            First validity period start date and time.(UTC)
     * 
     */
    public void onSpeedLimit(final int obligatoryType, final int type, final int speed,
            final long validityType, final int duration, final int startTime);
    
    /**
     * Called when a area warning is received.
     * 
     * @param type
     *            WTKSDK type
     * @param name
     *            name of area
     */
    public void onAreaAlert(int type, String name);
    
    /**
     * Raised when the junction view is deactivated.
     */
    public void onJunctionHide();
    
    /**
     * Raised when the junction view is activated.
     * 
     * @param junctionId
     *            of the junction view
     * @param isRealView
     *            ob the junction view should be displayed as 3D view
     */
    public void onJunctionShow(int junctionId, boolean isRealView);
    
    /**
     * Raised when a Sign post view starts and ends.
     * 
     * @param signPostArrow
     *            the arrow type which indicates where to go
     * @param postInfo
     *            information about the sign post view
     */
    public void onSignPost(SignPostArrow signPostArrow, SignPostInfo postInfo);
    
    /**
     * Called when ever there is a truck warning that is closed to the current
     * position.
     * 
     * @param act
     *            Actual warning
     * @param on
     *            The warning which will be next
     */
    public void onTruckWarnings(TruckWarnings act, TruckWarnings on);
    
    /**
     * Called when a manoever view starts and ends.
     * 
     * @param currentManoeverArrowType
     *            The arrow type which indicates where to go in current position
     * @param distanceToNextManoever
     *            the distance to next manoever
     * @param nextManoeverArrowType
     *            the type of manoever after next manoever
     */
    public void onManoever(ManoeverArrow currentManoeverArrowType,
            int distanceToNextManoever, ManoeverArrow nextManoeverArrowType);
    
    /**
     * Raised for a closed section on the current route close to the car.
     * 
     * @param isCurrent
     *            if there is a closedstation on or out of the current link.
     */
    public void onClosedArea(final boolean isCurrent);
    
    /**
     * Raised when a tunnel is entered.
     */
    public void onTunnelEntered();

    /**
     * Raised when a tunnel is left.
     */
    public void onTunnelLeft();
    
    /**
     * Called when the voice hint needs to show.
     * 
     * @param text
     *            the text to the voice hint
     */
    public void onVoiceManeuverHint(String text);

    /**
     * Called when the POI warner needs to notify.
     * 
     * @param info
     * 			the POIWarnerInfo object.
     * @param distance
     * 			to the POIRadar in meters
     * @param beforeArriving
     *            Set to true before the poi is reached, else set to false
     */
    public void onRadarPOI(POIWarnerInfo info, int distance, boolean beforeArriving);
}
