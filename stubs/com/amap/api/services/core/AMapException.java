// Stand-in for the AMap search SDK's AMapException, written for this project: only the success code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
