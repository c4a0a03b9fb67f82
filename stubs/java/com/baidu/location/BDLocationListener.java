// Stand-in for the Baidu location SDK: the callback that LocationClient delivers a result to.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
