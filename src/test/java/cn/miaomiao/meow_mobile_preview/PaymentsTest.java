/*
 * Drives WeChat sign-in, Alipay payment and WeChat payment through the host, covering argument
 * checks, busy slots, late answers, timeouts and interruption when consent is withdrawn. WeChat
 * sign-in and payment keep their pending request in static holders that outlive a host, so setup
 * clears them before each test. A call that will answer later returns AppHost.NO_REPLY, and its
 * answer appears afterwards in host.late as "method answered: ...". host.wechat feeds a simulated
 * reply, and AppHost.idle advances time so timeouts fire. Alipay keeps its pending result on the
 * activity's payer instead.
 */
package cn.miaomiao.meow_mobile_preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import cn.miaomiao.meow_mobile_preview.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AuthPending;
import unnamed.MethodResult;
import unnamed.PendingPayment;
import unnamed.PlatformException;
import unnamed.WeChatAuthSession;
import unnamed.WeChatPayer;

/** WeChat sign-in, Alipay payment, WeChat payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
  /**
   * A state of acceptable shape. The validation test shows that a short state is refused.
   */
  static final String STATE = "state_0123456789abcdef";
  /**
   * A 100-character sign made of 'A': a char array of NULs with each NUL replaced.
   */
  static final String SIGN = new String(new char[100]).replace('\0', 'A');
  /**
   * A well-formed order string. The validation test breaks one part of it at a time.
   */
  static final String ORDER = "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&sign_type=RSA2"
      + "&biz_content=%7B%22out_trade_no%22%3A%22T1001%22%7D&sign=" + SIGN;
  AppHost host;

  /** Records each answer: "ok value" or the error code. */
  static class Answers extends ArrayList<String> implements MethodResult {
    public void success(Object result) { add("ok " + result); }
    public void error(String code, String message, Object details) { add(code); }
    public void notImplemented() { add("none"); }
  }

  @Before
  public void consent() throws Exception {
    // Static slots survive between tests, so a request left pending by an earlier test would make
    // this one busy.
    WeChatAuthSession.pendingSession.set(null);
    WeChatPayer.pendingRequest.set(null);
    host = new AppHost();
    host.call("setPrivacyConsent", AppHost.fromJson("{\"version\":\"2026-11-11\",\"accepted\":true}"));
  }

  /**
   * Reduces a call result to its error code, or "ok " plus the value for a success, so both kinds
   * compare as strings.
   */
  static String code(Object answer) {
    return answer instanceof PlatformException ? ((PlatformException) answer).code : "ok " + answer;
  }

  Object auth(String appId, String state) throws Exception {
    return host.call("wechatAuth", AppHost.fromJson("{\"appId\":\"" + appId + "\",\"state\":\"" + state + "\"}"));
  }

  Object alipay(String order) throws Exception {
    return host.call("alipayPay", AppHost.fromJson("{\"orderString\":\"" + order + "\"}"));
  }

  /**
   * Returns a fresh mutable map of valid WeChat pay fields on each call, so a test can overwrite
   * one field without affecting the next.
   */
  @SuppressWarnings("unchecked")
  static Map<String, Object> pay() throws Exception {
    return (Map<String, Object>) AppHost.fromJson("{\"appId\":\"YOUR_WECHAT_APP_ID\",\"partnerId\":\"1900000109\","
        + "\"prepayId\":\"wx2014102720093955\",\"nonceStr\":\"5K8264ILTKCH16CQ2502\",\"timeStamp\":\"1412000000\","
        + "\"package\":\"Sign=WXPay\",\"sign\":\"" + SIGN + "\"}");
  }

  /** What came back late since the last look. */
  List<String> late() {
    // Copies, then clears, so each call returns only answers that arrived since the previous one.
    List<String> got = new ArrayList<>(host.late);
    host.late.clear();
    return got;
  }

  @Test
  public void wechatAuthJob() throws Exception {
    // The first sign-in waits for WeChat. A second one while it waits is refused as busy.
    assertEquals(AppHost.NO_REPLY, auth("YOUR_WECHAT_APP_ID", STATE));
    assertEquals("wechat_busy", code(auth("YOUR_WECHAT_APP_ID", STATE)));
    host.wechat("CODE-1");
    // The late answer carries both the code and the state that was sent.
    assertEquals(Arrays.asList("wechatAuth answered: {code=CODE-1, state=" + STATE + "}"), late());
    assertNull(WeChatAuthSession.pendingSession.get());
  }

  @Test
  public void alipayJob() throws Exception {
    // Alipay answers at once with its result status and a flag asking for server confirmation, and
    // leaves no result slot taken.
    assertEquals("ok {resultStatus=6001, serverConfirmationRequired=true}", code(alipay(ORDER)));
    assertNull(host.activity.alipayPayer.pendingResult.get());
  }

  @Test
  public void wechatPayJob() throws Exception {
    assertEquals(AppHost.NO_REPLY, host.call("wechatPay", pay()));
    assertEquals("payment_busy", code(host.call("wechatPay", pay())));
    host.wechat("paid");
    // The reply is passed back with its errCode and a server confirmation flag, and the static
    // slot is freed.
    assertEquals(Arrays.asList("wechatPay answered: {errCode=-2, serverConfirmationRequired=true}"), late());
    assertNull(WeChatPayer.pendingRequest.get());
    // The answer removed the timeout.
    AppHost.idle(240_000);
    assertEquals(Arrays.asList(), late());
  }

  @Test
  public void wechatMissing() throws Exception {
    // With the WeChat package removed, both sign-in and payment fail before any request is kept.
    shadowOf(host.activity.getPackageManager()).removePackage("com.tencent.mm");
    assertEquals("wechat_not_installed", code(auth("YOUR_WECHAT_APP_ID", STATE)));
    assertNull(WeChatAuthSession.pendingSession.get());
    // The slot is released before answering, so the next payment is not busy.
    assertEquals("wechat_not_installed", code(host.call("wechatPay", pay())));
    assertEquals("wechat_not_installed", code(host.call("wechatPay", pay())));
  }

  @Test
  public void validationErrors() throws Exception {
    // Refused sign-in inputs: an app id other than the expected one, and a state that is too
    // short. A missing state follows.
    for (String[] bad : new String[][] {{"other", STATE}, {"YOUR_WECHAT_APP_ID", "short"}}) {
      assertEquals(bad[1], "wechat_state_invalid", code(auth(bad[0], bad[1])));
    }
    assertEquals("wechat_state_invalid", code(host.call("wechatAuth", AppHost.fromJson("{\"appId\":\"YOUR_WECHAT_APP_ID\"}"))));
    // Each order breaks one rule: required fields missing, an empty key, a repeated method, a bad
    // percent escape, another app id, another method, another sign type, a sign with a character
    // outside its alphabet, and biz_content with its trade number removed.
    for (String bad : new String[] {"app_id=YOUR_ALIPAY_APP_ID", ORDER + "&=x", ORDER + "&method=x",
        ORDER + "&x=%zz", ORDER.replace("YOUR_ALIPAY", "OTHER"), ORDER.replace("app.pay", "query"),
        ORDER.replace("RSA2", "RSA"), ORDER.replace("sign=A", "sign=!"), ORDER.replace("%22T1001%22", "")}) {
      assertEquals(bad, "invalid_payment_order", code(alipay(bad)));
    }
    // Each pair overwrites one WeChat pay field with a malformed value, including a null sign.
    for (String[] bad : new String[][] {{"appId", "x"}, {"partnerId", "19"}, {"prepayId", "xx20141027200939"},
        {"nonceStr", "5K82"}, {"timeStamp", "14"}, {"package", "Sign=X"}, {"sign", "A"}, {"sign", null}}) {
      Map<String, Object> order = pay();
      order.put(bad[0], bad[1]);
      assertEquals(bad[0], "invalid_payment_order", code(host.call("wechatPay", order)));
    }
  }

  @Test
  public void onePendingPaymentEachAndRefusalInterruptsThem() throws Exception {
    Answers alipay = new Answers(), auth = new Answers(), pay = new Answers();
    // Slots are filled by hand here, so the busy answers come from the slot itself rather than
    // from a real request in flight.
    host.activity.alipayPayer.pendingResult.set(alipay);
    assertEquals("payment_busy", code(alipay(ORDER)));
    WeChatPayer.pendingRequest.set(new PendingPayment(host.activity, pay, host.activity.weChatPayer.handler));
    assertEquals("payment_busy", code(host.call("wechatPay", pay())));
    WeChatAuthSession.pendingSession.set(new AuthPending(host.activity, auth, STATE));
    // Withdrawing consent ends every pending request once, with an interruption code, and empties
    // both static slots.
    host.call("setPrivacyConsent", AppHost.fromJson("{\"version\":\"2026-11-11\",\"accepted\":false}"));
    assertEquals(Arrays.asList("payment_interrupted"), alipay);
    assertEquals(Arrays.asList("wechat_interrupted"), auth);
    assertEquals(Arrays.asList("wechat_interrupted"), pay);
    assertNull(WeChatAuthSession.pendingSession.get());
    assertNull(WeChatPayer.pendingRequest.get());
  }

  @Test
  public void wechatPayTimeout() throws Exception {
    assertEquals(AppHost.NO_REPLY, host.call("wechatPay", pay()));
    // The timeout fires at 240 seconds: nothing arrives at 239000 ms, and the error arrives one
    // second later.
    AppHost.idle(239_000);
    assertEquals(Arrays.asList(), late());
    AppHost.idle(1_000);
    // The timeout answer carries the wechat_timeout code and a user-facing message.
    assertEquals(Arrays.asList("wechatPay answered: error wechat_timeout: 微信支付已超时，请核对原订单，无需重复付款。"), late());
    assertNull(WeChatPayer.pendingRequest.get());
  }

  /**
   * Builds a sign-in reply in the form WXEntryActivity receives it.
   */
  SendAuth.Resp authResp(int errCode, String code, String state) {
    SendAuth.Resp resp = new SendAuth.Resp();
    resp.errCode = errCode;
    resp.code = code;
    resp.state = state;
    return resp;
  }

  @Test
  public void wechatAuthAnswersAndTimeout() throws Exception {
    // A malformed code, a refusal, an answer carrying another state: each answered once, and the
    // timeout stays silent.
    List<String> got = new ArrayList<>();
    // null stands for a reply sent straight to WXEntryActivity with a different state, instead of
    // through host.wechat.
    for (String answer : new String[] {"bad code", "deny", null}) {
      auth("YOUR_WECHAT_APP_ID", STATE);
      if (answer != null) host.wechat(answer);
      else new WXEntryActivity().onResp(authResp(0, "CODE-1", "state_other_0123456789"));
      // Idling through the full timeout after each reply checks that no second answer follows.
      AppHost.idle(240_000);
      // Strips everything from the last colon, so only the method and the code are compared.
      for (String line : late()) got.add(line.replaceAll(":[^:]*$", ""));
    }
    assertEquals(Arrays.asList("wechatAuth answered: error wechat_callback_invalid",
        "wechatAuth answered: error wechat_cancelled", "wechatAuth answered: error wechat_callback_invalid"), got);

    // A sign-in that gets no reply times out at 240 seconds, just as payment does.
    auth("YOUR_WECHAT_APP_ID", STATE);
    AppHost.idle(239_000);
    assertEquals(Arrays.asList(), late());
    AppHost.idle(1_000);
    assertEquals(Arrays.asList("wechatAuth answered: error wechat_timeout: 微信授权已超时，请重新登录"), late());
    assertNull(WeChatAuthSession.pendingSession.get());
  }
}
