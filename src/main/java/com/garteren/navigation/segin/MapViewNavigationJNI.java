package com.garteren.navigation.segin;

/**
 * The Class MapViewNavigationJNI.
 */
public class MapViewNavigationJNI {
   
    /**
     * Creates the mapview navigation.
     * 
     * @return the long
     */
    public native static long createMapView();
    
    /**
     * Sets the northen adjusted.
     * 
     * @param cPtr the c ptr
     * @param northenAdjusted the northen adjusted
     */
    public native static void setNorthenAdjusted(long cPtr, boolean northenAdjusted);
    
    /**
     * Gets the northen adjusted.
     * 
     * @param cPtr the c ptr
     * 
     * @return the northen adjusted
     */
    public native static boolean getNorthenAdjusted(long cPtr);
    
    /**
     * Sets the horizontal offset.
     * 
     * @param cPtr the c ptr
     * @param offset the offset
     */
    public native static void setHorizontalOffset(long cPtr, int offset);
    
    /**
     * Gets the horizontal offset.
     * 
     * @param cPtr the c ptr
     * 
     * @return the horizontal offset
     */
    public native static int getHorizontalOffset(long cPtr);
    
    /**
     * Gets the CCP.
     * 
     * @param cPtr the c ptr
     * 
     * @return the CCP
     */
    public native static long getCCP(long cPtr);
    
    /**
     * Sets the auto move map.
     * 
     * @param cPtr the c ptr
     * @param autoMoveMap the auto move map
     */
    public native static void setAutoMoveMap(long cPtr, boolean autoMoveMap);
    
    /**
     * Gets the auto move map.
     * 
     * @param cPtr the c ptr
     * 
     * @return the auto move map
     */
    public native static boolean getAutoMoveMap(long cPtr);
    
    /**
     * Sets the auto rotate map.
     * 
     * @param cPtr the c ptr
     * @param autoRotateMap the auto rotate map
     */
    public native static void setAutoRotateMap(long cPtr, boolean autoRotateMap);
    
    /**
     * Gets the auto rotate map.
     * 
     * @param cPtr the c ptr
     * 
     * @return the auto rotate map
     */
    public native static boolean getAutoRotateMap(long cPtr);
    
    /**
     * Sets the auto zoom map.
     * 
     * @param cPtr the c ptr
     * @param autoZoomMap the auto zoom map
     */
    public native static void setAutoZoomMap(long cPtr, boolean autoZoomMap);
    
    /**
     * Gets the auto zoom map.
     * 
     * @param cPtr the c ptr
     * 
     * @return the auto zoom map
     */
    public native static boolean getAutoZoomMap(long cPtr);
    
    /**
     * Sets the auto fix point.
     * 
     * @param cPtr the c ptr
     * @param autoFixPoint the auto fix point
     */
    public native static void setAutoFixPoint(long cPtr, boolean autoFixPoint);
    
    /**
     * Gets the auto fix point.
     * 
     * @param cPtr the c ptr
     * 
     * @return the auto fix point
     */
    public native static boolean getAutoFixPoint(long cPtr);
 
    
}
