/*
 * Builds the signed form parameters for a request. The caller's fields become strings, and the
 * config's product, channel, account, role, server and login type, plus a timestamp in seconds,
 * fill in any key the caller left out. The pairs are then sorted and a sign pair is appended last.
 * signPairs signs loose pairs by the same rule, and decode trims a response body.
 */
package com.syvinor.sdk.floating.http;

import android.content.Context;

import com.syvinor.sdk.floating.ParamConstant;
import com.syvinor.sdk.floating.util.CryptoUtil;
import com.syvinor.sdk.floating.util.SdkConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs every request to the floating server and reads its answers. The server sees only the form
 * body, so the product, channel and player go in as fields beside the call's own; the pairs are sorted
 * and signed with the product key: sign = md5("k1=v1&k2=v2..." + gpk), lowercase hex.
 */
public class RequestSigner {

    public static HttpPostParam[] sign(Context context, HashMap<String, Object> fields) {
        SdkConfig config = SdkConfig.getInstance();
        Map<String, String> all = new HashMap<>();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            // A null value becomes "", so the pair is still sent and signed as "k=".
            all.put(field.getKey(), field.getValue() == null ? "" : String.valueOf(field.getValue()));
        }
        // putIfAbsent keeps the caller's value: a field the call already set wins over the
        // config's.
        all.putIfAbsent(ParamConstant.U_PRODUCT_ID, config.getGpi());
        all.putIfAbsent(ParamConstant.CHANNEL_ID, config.getChannelId());
        all.putIfAbsent(ParamConstant.ACCESS_TOKEN, config.getAccessToken());
        all.putIfAbsent(ParamConstant.C_TOKEN, config.getChannelToken());
        all.putIfAbsent(ParamConstant.C_UID, config.getChannelUid());
        all.putIfAbsent(ParamConstant.ROLE_ID, config.getRoleId());
        all.putIfAbsent(ParamConstant.SERVER_ID, config.getServerId());
        all.putIfAbsent("login_type", config.getLoginType());
        // Unix time in seconds: 1700000000123 ms gives 1700000000.
        all.putIfAbsent("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // One slot more than the pairs, kept free for the sign that is appended after sorting.
        HttpPostParam[] params = new HttpPostParam[all.size() + 1];
        int i = 0;
        for (Map.Entry<String, String> field : all.entrySet()) {
            params[i++] = new HttpPostParam(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        // Sorts only the first i slots, because the last is still null; the order is whatever
        // HttpPostParam's comparison defines.
        Arrays.sort(params, 0, i);
        // The copy leaves out the empty last slot, so the sign is computed over the sorted pairs
        // only and never over itself.
        params[i] = new HttpPostParam("sign", signature(Arrays.copyOf(params, i)));
        return params;
    }

    /** The signature of the pairs key1, value1, key2, value2, ... by the same rule. */
    public static String signPairs(String... keyValues) {
        // The count rounds down, so an odd trailing key is dropped: five strings make two pairs.
        HttpPostParam[] params = new HttpPostParam[keyValues.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = new HttpPostParam(keyValues[2 * i], keyValues[2 * i + 1] == null ? "" : keyValues[2 * i + 1]);
        }
        Arrays.sort(params);
        return signature(params);
    }

    private static String signature(HttpPostParam[] sorted) {
        StringBuilder text = new StringBuilder();
        for (HttpPostParam param : sorted) {
            // No separator goes before the first pair, and values are joined raw, not URL-encoded:
            // pairs a=1 and b=2 give "a=1&b=2", then gpk is appended directly before hashing.
            text.append(text.length() == 0 ? "" : "&").append(param.getName()).append('=').append(param.getValue());
        }
        return CryptoUtil.md5(text.append(SdkConfig.getInstance().getGpk()).toString());
    }

    /** The server answers plain JSON; the body comes with a line break after each line. */
    public static String decode(String body) {
        // Only leading and trailing whitespace is removed; line breaks inside the body stay, and a
        // null body throws NullPointerException.
        return body.trim();
    }
}
