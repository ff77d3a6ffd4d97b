// Stand-in for JetpackMvvm's Ktx: the application context of the running app.
package me.hgj.jetpackmvvm.base

import android.app.ActivityThread
import android.app.Application

val appContext: Application
    get() = ActivityThread.currentApplication()
