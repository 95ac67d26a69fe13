/*
 * Pairs a list of URL strings with an int index into that list.
 */
package com.solvator.fig.entity;

import java.util.ArrayList;

public class PreViewArgsBean {

    public int index;
    public ArrayList<String> urls;
}
