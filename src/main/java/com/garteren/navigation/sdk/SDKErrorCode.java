package com.garteren.navigation.sdk;

/**
 * Defines all error codes which a called method could report.
 * 
 */
public enum SDKErrorCode {
	
	/// Unknown error
    Unknown(2),
    /// Informal notices
    Notice(1),
    // Standard ERRORS
    /// No error
    Ok(0),
    /**
     * Ok is 0, Notice and Unknown are positive, and every failure is negative.
     */
    UnInitialize(-1),
    /// wrong data types
    BasicTypeMismatch(-2),
    /// if DLL does not match
    VersionMismatch(-3),
    NotImplemented(-4),
    InvalidParameter(-5),
    /// we want more memory...
    NoMem(-6),
    /// Data missing
    NoPositionData(-7),
    /// no course gps signaled
    InvalidGPSCourse(-8),
    /// no gps pos
    InvalidGPSPos(-9),
    // navigation specific errors
    NoRouteFound(-10),
    NoDirection(-11),
    IdenticalStartnEnd(-12),
    InternalError(-13),
    // resource and handling ERRORS
    /// some resources are out of life
    OutOfResources(-14),
    /// first we must release
    AlreadyInitialized(-15),
    InvalidPath(-16),
    /// nothing found
    NoResultFound(-17),
    /// NMEA GPS and CO
    NoGPSDevice(-18),
    /// no gps data here
    GPSNoData(-19),
    /// traffic protocoll
    NoTMCDevice(-20),
    // map specific ERROR
    /// a component of the SDK was uninitialized
    MissingComponent(-21),
    /// the data object contains no data
    MisalignedData(-22),
    /// the difference from the last route point and the current is too big
    DistanceTooLong(-23),
    /// position is out of our map
    PositionOutOfMap(-24),
    /// no map or map not readable
    NoMap(-25),
    /// position is out of our town map
    OutOfTown(-26),
    /// crossed to many map borders
    NoCrossBorderMap(-27),
    /// corrupt data is found
    InvalidData(-28),
    /**
     * The ids run from 0 down to -36, with no -33; larger gaps follow at -40, -50, -500, -1000 and
     * -1010.
     */
    InvalidGPSData(-29),
    /// Time and Date are not set
    InvalidGPSTimeDate(-30),
    MapOutOfSync(-31),
    StationLinkError(-32),
    // search specific ERROR
    NoDestination(-34),
    ContinentError(-35),
    // coordinate transformation specific ERROR
    SamePosition(-36),
    
    NoVirtualMemory(-40),
    Threading(-50),

    UserBreak(-500),
    // critical, system generated errors
    Critical_IOFailure(-1000),
    Critical_InternalFailure(-1010);
	
	/**
	 * SearchResultMetaData.getError looks codes up by this id, and any id not listed here maps to
	 * Unknown.
	 */
	private int id;
	
	private SDKErrorCode(int id) {
		this.id = id;
	}
	
	/**
	 * This returns the numeric code used on the native side and is not the same as ordinal().
	 */
	public int getId() {
		return id;
	}

}
