/*
 * A selectable category entry with a name, an optional id and level, and two flags. isFull
 * defaults to true and isChecked to false, and a constructor keeps that default for any flag it
 * does not take.
 */
package com.meldarel.bean;

public class Type {
    public boolean isFull = true;
    public String name;
    public boolean isChecked = false;//条目是否选中
    public String lever;//类别的等级
    public String id;

    public Type() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type(String name, boolean isFull) {
        this.name = name;
        this.isFull = isFull;
    }

    public Type(String id, String name, boolean isFull) {
        this.id = id;
        this.name = name;
        this.isFull = isFull;
    }

    public Type(String id, String name, boolean isFull, boolean isChecked) {
        this.id = id;
        this.name = name;
        this.isFull = isFull;
        this.isChecked = isChecked;
    }

    public Type(String id, String name, boolean isFull, boolean isChecked, String level) {
        this.id = id;
        this.name = name;
        this.isFull = isFull;
        this.isChecked = isChecked;
        // The level argument is stored in the field named lever.
        this.lever = level;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    /**
     * Prints only isFull and name; id, lever and isChecked are left out.
     */
    @Override
    public String toString() {
        return "Type{" +
                "isFull=" + isFull +
                ", name='" + name + '\'' +
                '}';
    }
}
