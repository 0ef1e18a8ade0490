/*
 * Pairs a msgcode string with a list of MyCarInfo entries, each holding seventeen string fields
 * behind getters. No field is assigned in this file.
 */
package com.selnolin.domain;

import java.util.List;

public class MyCarM {
	private String msgcode;
	private List<MyCarInfo> data;

	public String getMsgcode() {
		return msgcode;
	}

	public List<MyCarInfo> getData() {
		return data;
	}

	public static class MyCarInfo {
		private String id;
		private String name;
		private String carnumber;
		private String phone;
		private String carbrand;
		private String carmodels;
		private String carColor;
		private String carFrame;
		private String address;
		/**
		 * Each region level comes as a pair: a code field and a matching name field, for province,
		 * city, area and town. The class does not check that the two agree.
		 */
		private String province;
		private String provincename;
		private String city;
		private String cityname;
		private String area;
		private String areaname;
		private String town;
		private String townname;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getCarnumber() {
			return carnumber;
		}

		public String getPhone() {
			return phone;
		}

		public String getCarbrand() {
			return carbrand;
		}

		public String getCarmodels() {
			return carmodels;
		}

		public String getCarColor() {
			return carColor;
		}

		public String getCarFrame() {
			return carFrame;
		}

		public String getAddress() {
			return address;
		}

		public String getProvince() {
			return province;
		}

		public String getProvincename() {
			return provincename;
		}

		public String getCity() {
			return city;
		}

		public String getCityname() {
			return cityname;
		}

		public String getArea() {
			return area;
		}

		public String getAreaname() {
			return areaname;
		}

		public String getTown() {
			return town;
		}

		public String getTownname() {
			return townname;
		}
	}
}
