/*
 * Pairs a type name with its text content. The two-argument constructor takes the name first,
 * while toString prints the content first.
 */
package com.meldarel.bean;

public class ParameterBean {

    public String typeContext;
    public String typeName;

    public ParameterBean() {
    }

    public ParameterBean(String typeName, String typeContext) {
        this.typeName = typeName;
        this.typeContext = typeContext;
    }

    @Override
    public String toString() {
        return "ParameterBean{" +
                "typeContext='" + typeContext + '\'' +
                ", typeName='" + typeName + '\'' +
                '}';
    }
}
