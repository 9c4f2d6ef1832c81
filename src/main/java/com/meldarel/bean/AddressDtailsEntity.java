/*
 * Serializable address record holding recipient, contact and location fields plus a province, city
 * and area tree under ProvinceItems. The nested classes are non-static inner classes, so each
 * instance keeps a reference to its enclosing object.
 */
package com.meldarel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 地址管理
 */
public class AddressDtailsEntity implements Serializable {

	public String ZipCode;
	public String Mobile;
	public String Province;
	public String City;
	public String Area;
	public String RecipientName;
	public String Address;
	public int SellerId;
	public int OrderId;

	/**
	 * ProvinceItems : {"Province":[{"Name":"北京","City":[{"Name":"北京市","Area":[{"Name":"东城区"}]}]}]}
	 */

	public Data ProvinceItems;

	/**
	 * Name : 北京
	 * City : [{"Name":"北京市","Area":[{"Name":"东城区"}]}]
	 */
	public class ProvinceEntity implements Serializable {
		public String Name;
		/**
		 * Name : 北京市
		 * Area : [{"Name":"东城区"}]
		 */

		public List<CityEntity> City;

		/**
		 * Name : 东城区
		 */
		public class AreaEntity implements Serializable {
			public String Name;
		}

		public class CityEntity implements Serializable {
			public String Name;

			public List<AreaEntity> Area;
		}
	}

	/**
	 * Root of the region tree: a list of provinces, each with cities, each with areas.
	 */
	public class Data implements Serializable {

		public List<ProvinceEntity> Province;
	}
}
