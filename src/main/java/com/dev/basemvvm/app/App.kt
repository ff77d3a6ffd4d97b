/*
 * Keeps the running Application and two app-wide view models in static fields, which onCreate
 * fills once per process.
 */
package com.dev.basemvvm.app

import android.app.Application
import com.dev.basemvvm.app.event.AppViewModel
import com.dev.basemvvm.app.event.EventViewModel

/**
 * 应用入口
 */
class App : Application() {

    companion object {
        lateinit var instance: App

        // 全局存活的作用域
        lateinit var appViewModel: AppViewModel

        lateinit var eventViewModel: EventViewModel
    }

    override fun onCreate() {
        super.onCreate()
        // The lateinit fields throw if they are read before onCreate runs, so other code must not
        // touch them any earlier.
        instance = this
        appViewModel = AppViewModel()
        eventViewModel = EventViewModel()
    }
}
