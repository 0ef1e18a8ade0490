/*
 * Turns a successful string response into a flat map by pull-parsing it as XML, then hands that
 * map to the subclass's doWork. A failed request is logged and shown to the user as a short toast.
 * Subclasses supply only doWork, and the constructor's context is used just for that toast.
 */
package com.example.bjhh.wxpay;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.example.bjhh.nohttp.HttpListener;
import com.selnolin.utils.ToastUtil;
import com.yolanda.nohttp.Response;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

//扩展HttpListener接口，对返回的数据进行初步处理
public abstract class WXPayHttpListener implements HttpListener<String> {

	private Context context;
	
	public WXPayHttpListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		Log.i("onSucceed", "请求成功：\n" + response.get());
		try {
			Map<String, String> map = new HashMap<String, String>();

			// 实例化一个xml解析器
			XmlPullParser parser = Xml.newPullParser();

			// 解析内容
			parser.setInput(new StringReader(response.get()));

			// 获取解析器的事件类型
			int eventType = parser.getEventType();

			// 循环直到文档结束
			while (eventType != XmlPullParser.END_DOCUMENT) {

				// 根据不同的事件类型做相应的操作
				String nodeName = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 当前标签
					if (!"xml".equals(nodeName)) {
						// nextText reads the element's text and moves to its end tag. Keys are tag
						// names, so a repeated tag keeps only its last value, and the root element
						// named xml is skipped.
						map.put(nodeName, parser.nextText());
					}
					break;
				}

				// 开始解析下一个节点
				eventType = parser.next();
			}
			
			doWork(map);
		} catch (Exception e) {
			// A parse error lands here, so doWork is not called for that response.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		Log.i("onFailed", "请求失败：\n" + exception.getMessage());
		ToastUtil.showShort(context, "请求数据失败");
	}
	
	public abstract void doWork(Map<String, String> map);

}
