/*
 * Sets an HttpURLConnection's request method, and handles PATCH by writing private fields through
 * reflection, since setRequestMethod throws ProtocolException for it. forceMethod first follows a
 * private delegate field, if the connection class declares one, and forces the wrapped connection
 * as well. setMethodField then writes the private method field, climbing superclasses until one
 * declares it.
 */
package net.jalvovia

import com.github.kittinunf.fuel.core.Method
import java.net.HttpURLConnection

/**
 * 强制设置 HttpURLConnection 的请求方法
 */
fun forceMethod(conn: HttpURLConnection, methodType: Method) {
    when (methodType) {
        // PATCH 不被 HttpURLConnection 直接支持，需反射强制修改
        Method.PATCH -> {
            try {
                val delegate = conn.javaClass.getDeclaredField("delegate").apply { isAccessible = true }
                val target = delegate.get(conn) as HttpURLConnection?
                if (target != null) forceMethod(target, methodType) // 递归处理
            } catch (ignore: NoSuchFieldException) {
            }
            // 再修改当前连接对象
            setMethodField(conn, conn.javaClass, methodType)
        }
        else -> {
            // 其他方法由系统直接设置
            conn.setRequestMethod(methodType.value)
        }
    }
}

/**
 * 强制修改内部 method 字段（用于非标准方法）
 */
fun setMethodField(conn: HttpURLConnection, clazz: Class<in HttpURLConnection>, methodType: Method) {
    try {
        val method = clazz.getDeclaredField("method").apply { isAccessible = true }
        method[conn] = methodType.value
    } catch (e: NoSuchFieldException) {
        val superClass = clazz.superclass
        // Climbing stops once the superclass is no longer an HttpURLConnection, so a field that is
        // never found leaves the method unchanged without an error.
        if (HttpURLConnection::class.java.isAssignableFrom(superClass)) {
            setMethodField(conn, superClass as Class<in HttpURLConnection>, methodType) // 递归父类
        }
    }
}
