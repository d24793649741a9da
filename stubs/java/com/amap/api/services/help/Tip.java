// Stand-in for the AMap search SDK (com.amap.api.services.help.Tip): one input suggestion.
package com.amap.api.services.help;

public class Tip {
	private final String name;
	private final String district;

	Tip(String name, String district) {
		this.name = name;
		this.district = district;
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}

	@Override
	public String toString() {
		return name;
	}
}
