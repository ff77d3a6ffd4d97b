/*
 * Reads the app's theme colours from resources: one uses the caller's context, the other the
 * library's application context.
 */
package com.dev.basemvvm.app.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.zlskgroup.shell.R
import me.hgj.jetpackmvvm.base.appContext

/**
 * 应用配置：主题色
 */
object AppConfig {

    fun getPrimaryColor(context: Context): Int = ContextCompat.getColor(context, R.color.colorPrimary)

    fun getSecondaryColor(): Int = ContextCompat.getColor(appContext, R.color.colorAccent)
}
