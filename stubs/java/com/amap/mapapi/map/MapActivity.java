// Stand-in for the AMap map SDK: the Activity base that map screens extend.
package com.amap.mapapi.map;

import android.app.Activity;

/**
 * The class body is empty, with none of the map handling of AMap's MapActivity.
 */
public class MapActivity extends Activity {
}
