/*
 * Lists what a navigation info field can display, pairing each stored id with a label resource and
 * a provider that is created on first use. Enum constants are single instances, so the provider
 * cached in each constant is shared by every field and dialog that asks for that type.
 */
package com.garteren.navigation.app.controls.naviInfo;

import com.garteren.navigation.app.R;

/**
 * The values a navigation info field can show. The id is what the field's preference stores; a
 * field without a stored choice shows id 0, the distance to the destination.
 */
public enum NaviInfoType {
	DISTANCE(0, R.string.dlg_navigation_info_distance),
	ETA(1, R.string.dlg_navigation_info_eta),
	ETE(2, R.string.dlg_navigation_info_ete),
	HEIGHT(3, R.string.dlg_navigation_info_height),
	SPEED(4, R.string.dlg_navigation_info_speed),
	NEXT_STATION_DISTANCE(5, R.string.dlg_navigation_info_next_station_distance),
	NEXT_STATION_ETA(6, R.string.dlg_navigation_info_next_station_eta),
	NEXT_STATION_ETE(7, R.string.dlg_navigation_info_next_station_ete),
	EV_RANGE(8, R.string.dlg_navigation_info_ev_range);

	private final int id;
	private final int nameId;
	/**
	 * Null until the first getProvider call, and never reset after that.
	 */
	private NaviInfoProvider provider;

	private NaviInfoType(int id, int nameId) {
		this.id = id;
		this.nameId = nameId;
	}

	public int getId() {
		return id;
	}

	/**
	 * @return the string resource naming the value
	 */
	public int getNameId() {
		return nameId;
	}

	/**
	 * @return the provider of the value, one for all fields showing it
	 */
	public synchronized NaviInfoProvider getProvider() {
		if (provider == null) {
			switch (this) {
			case HEIGHT:
				provider = new HeightInfoProvider();
				break;
			case SPEED:
				provider = new SpeedInfoProvider();
				break;
			case DISTANCE:
				provider = new DistanceInfoProvider();
				break;
			case ETA:
				provider = new ETAInfoProvider();
				break;
			case ETE:
				provider = new ETEInfoProvider();
				break;
			case NEXT_STATION_DISTANCE:
				provider = new NextStationDistanceInfoProvider();
				break;
			case NEXT_STATION_ETA:
				provider = new NextStationETAInfoProvider();
				break;
			case NEXT_STATION_ETE:
				provider = new NextETEInfoProvider();
				break;
			// EV_RANGE is the only constant that reaches default; a new constant without its own
			// case would get an EVRangeInfoProvider too.
			default:
				provider = new EVRangeInfoProvider();
				break;
			}
		}
		return provider;
	}
}
