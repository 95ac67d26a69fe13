/*
 * Carries a string flag and a boolean open switch, both set by its one constructor.
 */
package com.solvator.fig.entity.msg;

public class UpdatePullRefresh {
    public String flag;
    public boolean open;

    public UpdatePullRefresh(String flag, boolean open){
        this.flag = flag;
        this.open = open;
    }
}
