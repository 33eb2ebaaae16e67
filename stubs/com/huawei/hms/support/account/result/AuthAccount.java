/* Stand-in for Huawei HMS (not served): the members HwLoginManager calls, answering as a device without HMS Core. */
package com.huawei.hms.support.account.result;

/** A signed-in Huawei ID; a device without HMS Core never produces one. */
public class AuthAccount {
    private String openId;
    private String displayName;
    private String accessToken;
    private long expirationTimeSecs;
    private String avatarUriString;
    private String authorizationCode;

    public String getOpenId() { return openId; }
    public String getDisplayName() { return displayName; }
    public String getAccessToken() { return accessToken; }
    public long getExpirationTimeSecs() { return expirationTimeSecs; }
    public String getAvatarUriString() { return avatarUriString; }
    public String getAuthorizationCode() { return authorizationCode; }
}
