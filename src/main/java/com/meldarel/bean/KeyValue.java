/*
 * Selectable option with a key, a value, a level string, a selection flag and an in-stock flag
 * that defaults to true.
 */
package com.meldarel.bean;

public class KeyValue {
	public String key;
	public String value;
	public String lever;
	/**
	 * 是否选中
	 */
	public boolean isCheck = false;

	/**
	 * 是否有库存
	 */
	public boolean isFull = true;
}
