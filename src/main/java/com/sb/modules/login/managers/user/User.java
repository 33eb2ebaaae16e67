package com.sb.modules.login.managers.user;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in account as the app server answers it (login, sign-up, third-party login).
 */
public class User {
    @SerializedName("user_id") public Integer id;
    @SerializedName("nick_name") public String nickName;
    @SerializedName("email") public String email;
    @SerializedName("avatar_url") public String avatarUrl;
    /** Proves to the server that later account calls (log off) come from this sign-in. */
    @SerializedName("token") public String token;
}
