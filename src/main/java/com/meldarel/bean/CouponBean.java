/*
 * Coupon model that is filled from JSON by parse and moved between Android components as a
 * Parcelable. writeToParcel and CREATOR handle the same sixteen fields in the same order. parse
 * stores money twice: once through MathUtils.div and once as the raw value in moneyNo100.
 * isQuanTongUse is never set by parse, so it stays false unless setQuanTongUse is called or a
 * parcel carries a different value.
 */
package com.meldarel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldarel.utils.MathUtils;

import org.json.JSONObject;

/**
 * 优惠券的bean
 */
public class CouponBean implements Parcelable {
	private String id;
	private String store_id;
	private String goods_id;
	private String type;
	private String money;
	private String number;
	private String receive_number;
	private String deduction;
	private String start_date;
	private String expiry_date;
	private String status;
	/**
	 * Read with optInt, so a missing or non-numeric value becomes 0.
	 */
	private int available;

	//接口返回的原始金额
	private String moneyNo100;
	/**
	 * store_name and goods_name are carried through the parcel and parse but not through toString.
	 */
	private String store_name;
	private String goods_name;
	//是否全通用
	private boolean isQuanTongUse = false;

	/**
	 * Returns 0 because the parcel holds only strings, an int and a byte, with no file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the read order in createFromParcel. Adding, removing or reordering a
	 * field on one side without the other shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.store_id);
		dest.writeString(this.goods_id);
		dest.writeString(this.type);
		dest.writeString(this.money);
		dest.writeString(this.number);
		dest.writeString(this.receive_number);
		dest.writeString(this.deduction);
		dest.writeString(this.start_date);
		dest.writeString(this.expiry_date);
		dest.writeString(this.status);
		dest.writeInt(this.available);
		// Parcel has no boolean write here, so the flag goes out as byte 1 or 0.
		dest.writeByte(this.isQuanTongUse ? (byte) 1 : (byte) 0);
		dest.writeString(this.moneyNo100);
		dest.writeString(this.store_name);
		dest.writeString(this.goods_name);
	}

	public static final Parcelable.Creator<CouponBean> CREATOR = new Parcelable.Creator<CouponBean>() {
		@Override
		public CouponBean createFromParcel(Parcel source) {
			// Starts from the default state and then assigns each field in the order writeToParcel
			// wrote it.
			CouponBean c = new CouponBean();
			c.id = source.readString();
			c.store_id = source.readString();
			c.goods_id = source.readString();
			c.type = source.readString();
			c.money = source.readString();
			c.number = source.readString();
			c.receive_number = source.readString();
			c.deduction = source.readString();
			c.start_date = source.readString();
			c.expiry_date = source.readString();
			c.status = source.readString();
			c.available = source.readInt();
			// Any nonzero byte reads back as true.
			c.isQuanTongUse = source.readByte() != 0;
			c.moneyNo100 = source.readString();
			c.store_name = source.readString();
			c.goods_name = source.readString();
			return c;
		}

		@Override
		public CouponBean[] newArray(int size) {
			return new CouponBean[size];
		}
	};

	/**
	 * Assumes a non-null object, since optString is called on it directly.
	 */
	public void parse(JSONObject jsonObject) {
		id = jsonObject.optString("id");
		store_id = jsonObject.optString("store_id");
		goods_id = jsonObject.optString("goods_id");
		type = jsonObject.optString("type");
		// money holds the value after MathUtils.div, while moneyNo100 below keeps the unconverted
		// string from the same key.
		money = MathUtils.div(jsonObject.optString("money"));
		number = jsonObject.optString("number");
		receive_number = jsonObject.optString("receive_number");
		deduction = jsonObject.optString("deduction");
		start_date = jsonObject.optString("start_date");
		expiry_date = jsonObject.optString("expiry_date");
		status = jsonObject.optString("status");
		available = jsonObject.optInt("available");

		// Keeps the raw interface amount for code that needs the value before conversion.
		moneyNo100 = jsonObject.optString("money");

		store_name = jsonObject.optString("store_name");
		goods_name = jsonObject.optString("goods_name");


	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getMoneyNo100() {
		return moneyNo100;
	}

	public void setMoneyNo100(String moneyNo100) {
		this.moneyNo100 = moneyNo100;
	}

	public boolean isQuanTongUse() {
		return isQuanTongUse;
	}

	/**
	 * The only way to mark a coupon as usable everywhere, since parse never sets this flag.
	 */
	public void setQuanTongUse(boolean quanTongUse) {
		isQuanTongUse = quanTongUse;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getReceive_number() {
		return receive_number;
	}

	public void setReceive_number(String receive_number) {
		this.receive_number = receive_number;
	}

	public String getDeduction() {
		return deduction;
	}

	public void setDeduction(String deduction) {
		this.deduction = deduction;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getExpiry_date() {
		return expiry_date;
	}

	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getAvailable() {
		return available;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	@Override
	public String toString() {
		// Covers the fields up to isQuanTongUse; moneyNo100, store_name and goods_name are left
		// out.
		return "{" +
				"id='" + id + '\'' +
				", store_id='" + store_id + '\'' +
				", goods_id='" + goods_id + '\'' +
				", type='" + type + '\'' +
				", money='" + money + '\'' +
				", number='" + number + '\'' +
				", receive_number='" + receive_number + '\'' +
				", deduction='" + deduction + '\'' +
				", start_date='" + start_date + '\'' +
				", expiry_date='" + expiry_date + '\'' +
				", status='" + status + '\'' +
				", available=" + available +
				", isQuanTongUse=" + isQuanTongUse +
				'}';
	}
}
