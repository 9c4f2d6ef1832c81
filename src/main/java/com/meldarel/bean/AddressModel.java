/*
 * Response envelope with a status, a message, an address result and a server time string.
 */
package com.meldarel.bean;

import java.io.Serializable;

/**
 * 地址管理JSONbean
 */
public class AddressModel implements Serializable{

	public int Status;
	public String Msg;
	public AddressDtailsEntity Result;
	public String ServerTime;

}
