/*
 * Splits the raw text on ";" and reads the three known keys out of each "key={value}" part; fields
 * are set only in the constructor.
 */
package com.peltalor.modelbean.bean;

/**
 * The result string of a payment: "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

    String resultStatus;
    String result;
    String memo;

    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        for (String part : raw.split(";")) {
            int start = part.indexOf("={");
            // Malformed parts are skipped, so a missing key leaves its field null; a later part
            // with the same key overwrites an earlier one.
            if (start < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, start);
            // For "memo={ok}", start is 4, key is "memo" and value is "ok".
            String value = part.substring(start + 2, part.length() - 1);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            } else if (key.equals("memo")) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
