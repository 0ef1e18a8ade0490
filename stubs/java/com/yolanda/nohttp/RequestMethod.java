// Stand-in for the NoHttp library.
package com.yolanda.nohttp;

public enum RequestMethod {
	POST
}
