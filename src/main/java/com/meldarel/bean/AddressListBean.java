/*
 * Holds one delivery address as plain fields, each with a getter and a setter; nothing here
 * derives or checks a value. The region ids and their display names are kept side by side.
 */
package com.meldarel.bean;

/**
 * A delivery address of the list; province, city and county are region ids, default_address is 1 or 0.
 */
public class AddressListBean {

    private String id;
    private String username;
    private String phone;
    /**
     * The province, city and county ids and the matching *_name fields are set separately, and
     * nothing here keeps the two in step.
     */
    private String province;
    private String city;
    private String county;
    private String full_address;
    /**
     * Unlike the text fields this is an int, so a value that was never set reads as 0, meaning not
     * the default address.
     */
    private int default_address;
    private String province_name;
    private String city_name;
    private String county_name;

    public String getId() {
        return id;
    }

    /**
     * id stays null until it is set, as every String field here does.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getFull_address() {
        return full_address;
    }

    public void setFull_address(String full_address) {
        this.full_address = full_address;
    }

    public int getDefault_address() {
        return default_address;
    }

    /**
     * Changes only this address's flag; no other instance is touched.
     */
    public void setDefault_address(int default_address) {
        this.default_address = default_address;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCounty_name() {
        return county_name;
    }

    public void setCounty_name(String county_name) {
        this.county_name = county_name;
    }
}
