package com.bradera.qrlib.result;

import com.google.zxing.client.result.ParsedResult;

/**
 * What a scanned code holds, parsed by ZXing, for the screen that scanned it.
 */
public class ResultHandler {
    private final ParsedResult mResult;

    ResultHandler(ParsedResult result) {
        mResult = result;
    }

    public CharSequence getDisplayContents() {
        return mResult.getDisplayResult().replace("\r", "");
    }
}
