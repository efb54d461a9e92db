/*
 * Copies the two entries out of the raw result map once, at construction.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.Map;

/**
 * Alipay payV2 的结果：resultStatus（9000 成功）和 result
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing, and absent keys also give null.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
