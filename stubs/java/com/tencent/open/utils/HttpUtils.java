// Stand-in for the QQ SDK's HttpUtils: the app only names the type for a field it never sets.
package com.tencent.open.utils;

public class HttpUtils {
}
