/*
 * Holds one selectable row for a selection list: a title, an optional subtitle and pay number, a
 * type code, an id, and an arbitrary extra payload. It also keeps the selected flag, which the
 * adapter interface reads and writes through isSelected, setSelected and getTitle. Overloaded
 * constructors fill different subsets of fields, and any field not passed keeps its default.
 */
package com.solvator.fig.entity;

import com.solvator.fig.base.adapter.CommonSelectAdapter;

public class SimpleFlagEntity implements CommonSelectAdapter.SelectableEntity {
    public String title;
    public String subtitle;
    public String payNum;
    public boolean select;
    public int type;
    /**
     * Constructors without an id argument leave it at -1 rather than 0.
     */
    public int id = -1;
    public Object extra;

    public SimpleFlagEntity(String title,String subtitle, boolean select,Object extra){
        this.title = title;
        this.subtitle = subtitle;
        this.select = select;
        this.extra = extra;
    }

    /**
     * The type argument is stored in title; the int type field is left at 0.
     */
    public SimpleFlagEntity(int id, String type){
        this.id = id;
        this.title = type;
    }

    public SimpleFlagEntity(int id, String type,boolean select){
        this.id = id;
        this.title = type;
        this.select = select;
    }

    public SimpleFlagEntity(int id, String type,Object extra){
        this.id = id;
        this.title = type;
        this.extra = extra;
    }

    public SimpleFlagEntity(String type,boolean select){
        this.title = type;
        this.select = select;
    }

    public SimpleFlagEntity(String type,Object extra){
        this.title = type;
        this.extra = extra;
    }

    public SimpleFlagEntity(String title,String subtitle,Object extra){
        this.title = title;
        this.subtitle = subtitle;
        this.extra = extra;
    }

    public SimpleFlagEntity(String title) {
        this.title = title;
    }

    @Override
    public boolean isSelected() {
        return select;
    }

    @Override
    public void setSelected(boolean select) {
        this.select = select;
    }

    @Override
    public String getTitle() {
        return title;
    }

}
