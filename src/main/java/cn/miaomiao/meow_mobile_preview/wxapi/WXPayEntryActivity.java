package cn.miaomiao.meow_mobile_preview.wxapi;

/**
 * Receives WeChat's payment answers (the SDK starts <package>.wxapi.WXPayEntryActivity); handled
 * exactly as in WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
