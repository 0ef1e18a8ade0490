// Stand-in for the NoHttp library: a request's reply.
package com.yolanda.nohttp;

public interface Response<T> {
	T get();
}
