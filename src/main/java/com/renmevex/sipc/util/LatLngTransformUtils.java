/*
 * Converts one coordinate pair with a fixed formula and returns longitude first.
 */
package com.renmevex.sipc.util;

/**
 * 坐标系转换：高德使用的 GCJ-02 转为百度地图使用的 BD-09
 */
public class LatLngTransformUtils {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * @return {经度, 纬度}（BD-09）
     */
    public static Double[] GCJ02ToBD09(double lng, double lat) {
        // With lng 0 and lat 0, z is 0 and theta is 0.000003, so the result is {0.0065, 0.006}:
        // only the fixed offsets remain.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new Double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }
}
