package com.solvator.fig.entity.rsp;

/**
 * A home category icon; name must equal a category typeName.
 */
public class MobileIndexIconConfigRsp {
    public String name;
    public String icon;

    public MobileIndexIconConfigRsp() {
    }

    public MobileIndexIconConfigRsp(String name) {
        this.name = name;
    }
}
