// Stand-in for the NoHttp library: a request and the XML body it carries.
package com.yolanda.nohttp;

public class Request<T> {
	public final String url;
	public final RequestMethod method;
	public String body;

	Request(String url, RequestMethod method) {
		this.url = url;
		this.method = method;
	}

	public void setDefineRequestBodyForXML(String xml) {
		body = xml;
	}
}
