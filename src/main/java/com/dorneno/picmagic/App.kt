/*
 * Sets up the app process once: it points Fuel's shared manager at a base URL taken from a system
 * property, configures LogUtils output, and installs response interceptors.
 */
package com.dorneno.picmagic

import android.app.Application
import com.github.kittinunf.fuel.core.FuelManager
import app.net.interceptor.CacheInterceptorFactory
import app.net.interceptor.AppConfig
import app.net.interceptor.LoggingInterceptorFactory
import com.blankj.utilcode.util.LogUtils

class App : Application() {
    override fun onCreate() {
        super.onCreate()

        // The stub server in stubs/ is reached by setting picmagic.api.url to its address.
        FuelManager.instance.basePath = System.getProperty("picmagic.api.url", "http://api.example")


        LogUtils.getConfig().apply {
            setLogSwitch(AppConfig.DEBUG_MODE)
            setLog2FileSwitch(false)
            setGlobalTag("custom_print")
            setBorderSwitch(true)
        }

        // The cache interceptor is always added. The logging one comes after it, and only when
        // DEBUG_MODE is on.
        FuelManager.instance.addResponseInterceptor(CacheInterceptorFactory)

        if (AppConfig.DEBUG_MODE){
            FuelManager.instance.addResponseInterceptor(LoggingInterceptorFactory)
        }
    }
}
