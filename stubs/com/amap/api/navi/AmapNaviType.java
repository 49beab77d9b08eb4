// Stand-in for the AMap navigation SDK (com.amap.api.navi.AmapNaviType): the means of travel.
package com.amap.api.navi;

public enum AmapNaviType { DRIVER, WALK, RIDE, MOTORCYCLE }
