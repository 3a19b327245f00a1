/*
 * Pulls out or checks 11-digit numbers that start with 1.
 */
package com.brirovio.sina.libcommon.utils;

import android.text.TextUtils;

public class PhoneNumUtils {
    /**
     * 从字符串中得到手机号码
     */
    public static String get11PhoneNum(String str) {
        String _phone = "";
        int len = str.length();
        // Takes the last 11 characters: "tel:13812345678" gives "13812345678". Shorter input, or a
        // tail that does not start with 1, gives an empty string.
        if (len >= 11) {
            _phone = str.substring(len - 11, len);
            if (!_phone.startsWith("1")) {
                _phone = "";
            }
        }
        return _phone;
    }

    /**
     * 验证手机号
     */
    public static boolean isMobileNumber(String mobiles) {
        String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
    }
}
