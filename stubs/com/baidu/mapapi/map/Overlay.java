// Stand-in for Baidu map's Overlay (not served by any registry): something drawn on a MapView.
package com.baidu.mapapi.map;

public class Overlay {
}
