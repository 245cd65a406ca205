// Stand-in for the Baidu map SDK: base of the options for what is added to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
