/*
 * Shows one image at a time, full screen. Each URL from the launch intent or a new intent is
 * loaded on a new background thread through ImageLoadTask, and a null or blank URL closes the
 * activity.
 */
package com.jallarix.castsink.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import unnamed.BaseActivity
import unnamed.ImageLoadTask
import unnamed.StringHelpers

/**
 * 图片播放器 Activity
 */
class ImagePlayerActivity : BaseActivity() {

    lateinit var imageView: ImageView
    /**
     * Increased before each load and passed to that load's task along with the URL; it is
     * volatile, so the loading thread reads the latest value.
     */
    @Volatile var generation = 0L

    fun loadImage(mediaUrl: String?) {
        if (mediaUrl == null || StringHelpers.isBlank(mediaUrl)) { finish(); return }
        generation += 1
        val gen = generation
        Thread(ImageLoadTask(this, mediaUrl, gen, 0)).start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        imageView = ImageView(this).apply { scaleType = ImageView.ScaleType.FIT_CENTER; setBackgroundColor(Color.BLACK) }
        setContentView(imageView)
        loadImage(intent.getStringExtra("url"))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        loadImage(intent.getStringExtra("url"))
    }
}
