// Stand-in for the Baidu map SDK: there is no Baidu map app here to navigate with.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("百度地图app未安装");
	}
}
