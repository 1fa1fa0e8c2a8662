/*
 * Stand-in for the Easemob SDK's LatLng: a map position. The app only names the type.
 */
package com.easemob.util;

public class LatLng {
}
