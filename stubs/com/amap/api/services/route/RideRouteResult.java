// Stand-in for the AMap search SDK's RideRouteResult, written for this project: a callback parameter type only.
package com.amap.api.services.route;

public class RideRouteResult {
}
