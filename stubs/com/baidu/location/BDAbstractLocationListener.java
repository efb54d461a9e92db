// Stand-in for the Baidu location SDK: the abstract listener class LocationClient reports fixes to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
