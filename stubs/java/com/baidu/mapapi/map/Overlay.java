// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): an overlay added to a map.
package com.baidu.mapapi.map;

public class Overlay {

    private final BaiduMap mMap;
    final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        mMap = map;
        this.options = options;
    }

    public void remove() {
        mMap.overlays.remove(this);
    }
}
