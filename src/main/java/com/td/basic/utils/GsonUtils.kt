/*
 * Parses JSON into the given class with a new Gson; empty input or a null class yields null.
 */
package com.td.basic.utils

import android.text.TextUtils
import com.google.gson.Gson

object GsonUtils {
    fun <T> fromJson(json: String, clazz: Class<T>?): T? =
        if (TextUtils.isEmpty(json) || null == clazz) {
            null
        } else {
            Gson().fromJson(json, clazz)
        }
}
