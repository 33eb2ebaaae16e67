package com.sb.network

object ApiUrl {

    fun buildUrl(route: ApiEndpoint): String {
        return getBaseUrl() + '/' + route.value
    }

    fun getBaseUrl(): String {
        return "https://api.example"
    }

}
