package com.dorneno.picmagic

import android.app.Application
import app.net.http.HttpManager
import app.net.interceptor.CacheInterceptorFactory
import app.net.interceptor.Env
import app.net.interceptor.LoggingInterceptorFactory
import com.blankj.utilcode.util.d_2

class App : Application() {
    override fun onCreate() {
        super.onCreate()

        HttpManager.instance.setBaseUrl("http://api.example")


        // Must run before any interceptors are registered below.
        d_2.p().apply {
            z(Env.isDebugMode)
            x(false)
            y("custom_print")
            A(true)
        }

        HttpManager.instance.addInterceptor(CacheInterceptorFactory)

        // Logging is registered only in debug mode, and always after the cache interceptor.
        if (Env.isDebugMode){
            HttpManager.instance.addInterceptor(LoggingInterceptorFactory)
        }
    }
}
