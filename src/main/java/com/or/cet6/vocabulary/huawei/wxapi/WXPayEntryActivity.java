/*
 * Payment entry activity that inherits everything from WXPayEntryCallbackActivity unchanged.
 */
package com.or.cet6.vocabulary.huawei.wxapi;

import com.sb.android.sns.wx.WXPayEntryCallbackActivity;

public class WXPayEntryActivity extends WXPayEntryCallbackActivity {
}
