package com.talreza.pagf

import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/** Does the host's part, as a device would: the manifest's two startup providers, then MainActivity. */
fun launch(): ActivityController<MainActivity> {
    ShadowLog.stream = System.out
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.talreza.pagf.androidx-startup")
    Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.talreza.pagf.lifecycle-process")
    val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().visible()
    ShadowLooper.idleMainLooper()
    return controller
}
