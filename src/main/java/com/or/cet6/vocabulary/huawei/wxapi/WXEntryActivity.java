/*
 * Entry activity that inherits all behaviour from WxEntryCallbackActivity unchanged.
 */
package com.or.cet6.vocabulary.huawei.wxapi;

import com.sb.android.sns.wx.WxEntryCallbackActivity;

public class WXEntryActivity extends WxEntryCallbackActivity {
}
