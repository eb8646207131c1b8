/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, which is not part of this project.
 * It is a plain billing stand-in: no payment is made and every order is answered as unpaid
 * (resultStatus "6001", the SDK's "cancelled by the user").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
  /** The SDK shows its pay page over activity; the stand-in shows nothing. */
  public PayTask(Activity activity) {
  }

  /** Answers unpaid: {resultStatus:"6001", result:"", memo:""}. */
  public Map<String, String> payV2(String orderInfo, boolean showLoading) {
    Map<String, String> answer = new HashMap<>();
    answer.put("resultStatus", "6001");
    answer.put("result", "");
    answer.put("memo", "");
    return answer;
  }
}
