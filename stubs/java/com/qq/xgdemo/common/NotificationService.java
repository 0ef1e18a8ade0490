// Stand-in for the XG push demo's notification store (a field type only).
package com.qq.xgdemo.common;

public class NotificationService {
}
