/*
 * A community reduced to an id and a display name.
 */
package com.solvator.fig.entity.rsp;

public class CommunityRsp {
    public int id;
    public String name;
}
