package com.sb.network

import com.ko.toeic.categoryword.common.TEApplication

object ApiUrl {

    /**
     * The base URL can be pointed elsewhere (e.g. a local server) by the system property
     * "sb.api.baseUrl" or the "base_url" value of the "ApiUrl" preferences; the property wins.
     */
    const val BASE_URL_PROPERTY = "sb.api.baseUrl"

    fun buildUrl(route: ApiEndpoint): String {
        return getBaseUrl() + '/' + route.value
    }

    fun getBaseUrl(): String {
        System.getProperty(BASE_URL_PROPERTY)?.let { return it }
        TEApplication.appContext?.getSharedPreferences("ApiUrl", 0)?.getString("base_url", null)?.let { return it }
        return "https://api.example"
    }

}
