// Stand-in for Alipay's PayTask: the served Alipay SDK has no h5Pay(String, boolean). An alipay.com
// H5 pay URL gives its query as the order; h5Pay answers unpaid unless a test's own call says paid,
// when it answers the order's return_url.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static boolean sPaidForTest;

    public PayTask(Activity activity) {
    }

    public static void answerPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com")) || uri.getEncodedQuery() == null)
            return "";
        return uri.getEncodedQuery();
    }

    /**
     * Answers at once and shows no pay screen; the real PayTask blocks while the user pays and is
     * meant to be called off the main thread.
     */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        H5PayResultModel result = new H5PayResultModel();
        if (sPaidForTest) {
            String returnUrl = Uri.parse("?" + orderInfo).getQueryParameter("return_url");
            result.setReturnUrl(returnUrl == null ? "" : returnUrl);
        } else {
            result.setReturnUrl("");
        }
        return result;
    }
}
