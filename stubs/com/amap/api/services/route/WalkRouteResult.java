// Stand-in for the AMap search SDK's WalkRouteResult, written for this project: a callback parameter type only.
package com.amap.api.services.route;

public class WalkRouteResult {
}
