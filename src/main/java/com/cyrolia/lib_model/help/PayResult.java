/*
 * Splits the raw pay result on ';' into resultStatus, result and memo parts, each written as
 * key={value}. Only resultStatus has a getter, and toString joins the three back into the same
 * shape.
 */
package com.cyrolia.lib_model.help;

import android.text.TextUtils;

/**
 * 支付宝支付结果解析：PayTask.pay 返回 "resultStatus={9000};memo={...};result={...}"
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // Empty or null input leaves all three fields null.
        if (TextUtils.isEmpty(rawResult)) return;
        for (String part : rawResult.split(";")) {
            // resultStatus has to be tested before result, because a "resultStatus=..." part also
            // starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    // "key={value}" -> "value"
    private String valueOf(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        // A part without the "key={" prefix or without a closing brace after it gives "", e.g.
        // "memo=x" gives "". Taking the last '}' keeps braces inside the value.
        if (!content.startsWith(prefix) || end < prefix.length()) return "";
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
