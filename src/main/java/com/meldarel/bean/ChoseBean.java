package com.meldarel.bean;

import java.util.ArrayList;

/**
 * One SKU attribute group (e.g. colour) with its selectable values.
 */
public class ChoseBean {

    public String id;
    public String title;
    public ArrayList<Type> types;

    public String getTitle() {
        return title;
    }

    public ArrayList<Type> getTypes() {
        return types;
    }
}
