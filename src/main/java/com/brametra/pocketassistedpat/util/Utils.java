/*
 * Static helpers with no shared state beyond one SecureRandom. The signing builders join
 * parameters in a fixed key order and hash them with MD5Util. The time helpers format or shift
 * millisecond values in the default time zone. The parsers turn lenient JSON text into flat string
 * maps or typed objects through Gson.
 */
package com.brametra.pocketassistedpat.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.brametra.pocketassistedpat.base.MyApp;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.StringReader;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 通用工具：控件点击绑定、请求签名、时间格式化、数据解析等
 */
public class Utils {

    /** 与 CommonProtocol 中请求使用的 appId 和应用密钥相同 */
    private static final String APP_ID = "APP_ID_PLACEHOLDER";
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 遍历 view 及其所有子控件，给 Button 和 ImageButton 设置点击监听
     */
    public static void findButtonAndSetOnClickListener(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        // An ImageButton is not a Button subclass, so both types are tested. A matched button gets
        // the listener, and its children are not searched.
        if (view instanceof Button || view instanceof ImageButton) {
            view.setOnClickListener(listener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findButtonAndSetOnClickListener(group.getChildAt(i), listener);
            }
        }
    }

    /************************** 签名 **************************/

    /**
     * 当前时间戳（毫秒）
     */
    public static String getTimeSerialNum() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 16 位随机串（字母和数字），用作 noncestr
     */
    public static String getRandomString() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // Each of the 16 characters is drawn uniformly from the 62 letters and digits.
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 应用签名 appSign = MD5("appId=..&appSecret=..&timestamp=..")
     */
    public static String getAppSign(String timestamp) {
        // Keys are joined in alphabetical order with raw values, and the result is 32 lowercase
        // hex characters from MD5Util.
        return MD5Util.MD5("appId=" + APP_ID + "&appSecret=" + APP_SECRET + "&timestamp=" + timestamp);
    }

    /**
     * 密码签名：服务器保存的是 MD5(密码)，所以签名为
     * MD5("password=" + MD5(密码) + "&userNoncestr=..&userTimestamp=..&username=..")，
     * 明文密码不上传。
     */
    public static String getPassWordSign(String password, String username, String nonce, String userTimestamp) {
        // The password is hashed twice: first on its own, then its hex digest is embedded in the
        // signed string. Changing MD5Util's output format therefore changes every password sign.
        return MD5Util.MD5("password=" + MD5Util.MD5(password) + "&userNoncestr=" + nonce
                + "&userTimestamp=" + userTimestamp + "&username=" + username);
    }

    /**
     * 验证码校验签名，与服务器返回的 checkSign 比较：
     * MD5("captcha=..&mobile=..&timestamp=..")
     */
    public static String getCheckSign(String captcha, String mobile, String timestamp) {
        return MD5Util.MD5("captcha=" + captcha + "&mobile=" + mobile + "&timestamp=" + timestamp);
    }

    /**
     * 本地消息的唯一标识
     */
    public static String getMessageId() {
        // Removing the four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /************************** 时间 **************************/

    private static String format(String pattern, long time) {
        // A new SimpleDateFormat per call avoids sharing its mutable state across threads. Output
        // uses the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 毫秒时间 -> 2018-01-31 08:30
     */
    public static String formatDatet2(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 日期 -> 2018-01-31
     */
    public static String formatDatet3(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 毫秒时间 -> 2018-01-31
     */
    public static String formatDatet4(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * 毫秒时间 -> 2018-01-31 08:30
     */
    public static String formatDatet44(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 毫秒时间字符串 -> 2018.01.31
     */
    public static String formatDatet6(String time) {
        // Long.parseLong throws NumberFormatException for null or non-numeric input, and there is
        // no fallback.
        return format("yyyy.MM.dd", Long.parseLong(time));
    }

    /**
     * 毫秒时间字符串 -> 2018年01月31日
     */
    public static String formatDatet8(String time) {
        return format("yyyy年MM月dd日", Long.parseLong(time));
    }

    /**
     * 周岁：今年的生日还没到就减一岁
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // The year difference comes first, minus one if today's month and day fall before the
        // birthday's. For example, born in June and checked in March 24 years later gives 24 - 1 =
        // 23.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    private static String addMonths(long time, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Calendar clamps the day to the target month's length, so the 31st moved back one month
        // into a 30-day month lands on the 30th. The time of day is kept.
        c.add(Calendar.MONTH, months);
        return String.valueOf(c.getTimeInMillis());
    }

    /**
     * 一个月前的毫秒时间
     */
    public static String getLastMonth(long time) {
        return addMonths(time, -1);
    }

    /**
     * 三个月前的毫秒时间
     */
    public static String getLast3Month(long time) {
        return addMonths(time, -3);
    }

    /**
     * 六个月前的毫秒时间
     */
    public static String getLast6Month(long time) {
        return addMonths(time, -6);
    }

    /**
     * 一年前的毫秒时间
     */
    public static String getLastYear(long time) {
        return addMonths(time, -12);
    }

    /************************** 文件 **************************/

    /**
     * 剪切头像的保存目录，以 / 结尾
     */
    public static String getClipImagePath() {
        File dir = new File(MyApp.getContext().getCacheDir(), "clip");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing slash lets callers append a file name directly.
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 文件大小：512B、1.50KB、2.31MB、1.02GB
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each threshold picks a unit with two decimals: 1536 bytes gives 1536 / 1024 = 1.50KB.
        // 1024*1024*1024 still fits in an int.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
    }

    /************************** 解析 **************************/

    /**
     * 把一个对象的文字解析成键值表。接受 JSON（{"Title":"..","Link":".."}），也接受
     * Map.toString() 的写法（{idx=0.0, val=120.0}），后者是 Gson 把数字读成 Double 后的样子。
     * 值是字符串、数字或布尔时取其文字，其它值（对象、数组）取 JSON 文字。
     * null 或空串返回空表。
     */
    public static Map<String, String> parseData(String data) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(data)) {
            return map;
        }
        JsonReader reader = new JsonReader(new StringReader(data));
        // Lenient mode accepts unquoted names and values and '=' as a name/value separator, which
        // is what lets Map.toString() text parse.
        reader.setLenient(true);
        // getAsJsonObject throws IllegalStateException when the text is an array or a bare value,
        // and malformed text throws a Gson syntax exception. Neither is caught here.
        JsonObject object = new JsonParser().parse(reader).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            // A JSON null becomes a key mapped to null, so containsKey is true while get returns
            // null.
            if (value.isJsonNull()) {
                map.put(entry.getKey(), null);
            } else if (value.isJsonPrimitive()) {
                // Numbers come back as their literal text, so 120.0 stays "120.0" rather than
                // "120".
                map.put(entry.getKey(), value.getAsString());
            } else {
                map.put(entry.getKey(), value.toString());
            }
        }
        return map;
    }

    /**
     * 用 Gson 把 JSON（宽松模式，也接受 Map.toString() 的写法）解析成对象
     */
    public static <T> T parseJsonWithGson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
