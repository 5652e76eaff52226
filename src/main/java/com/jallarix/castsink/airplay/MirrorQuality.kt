/*
 * Defines a fixed list of mirroring resolution and frame-rate levels and stores the chosen index
 * in private shared preferences. Reads and writes clamp the index into the list range, and a
 * negative stored value falls back to DEFAULT_LEVEL, so fixedLevel always gets a valid entry.
 */
package com.jallarix.castsink.airplay

import android.content.Context

/**
 * 画质/帧率方案：固定到所选档位。
 */
object MirrorQuality {
    data class Level(val w: Int, val h: Int, val fps: Int, val name: String)

    val LEVELS: List<Level> = listOf(
        Level(960, 540, 30, "流畅 540p"),
        Level(1280, 720, 24, "画质优先 720p"),
        Level(1280, 720, 30, "标清 720p"),
        Level(1920, 1080, 24, "高清画质 1080p（推荐）"),
        Level(1920, 1080, 30, "高清 1080p"),
        Level(1920, 1080, 60, "超清 1080p")
    )

    /**
     * Index into LEVELS; 3 is 1920×1080 at 24 fps.
     */
    const val DEFAULT_LEVEL = 3
    private const val PREFS = "castsink_airplay"
    private const val KEY = "mirror_quality"

    val uiNames: List<String> get() = LEVELS.map { it.name }
    /**
     * UI positions match LEVELS indexes one to one, so this simply returns mode.
     */
    fun uiPosition(ctx: Context) = mode(ctx)   // 0-based
    fun fixedLevel(ctx: Context): Level = LEVELS[mode(ctx)]

    private fun sp(ctx: Context) = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * A negative stored value yields DEFAULT_LEVEL, and an oversized one is clamped, so 9 becomes
     * 5.
     */
    fun mode(ctx: Context) = sp(ctx).getInt(KEY, DEFAULT_LEVEL).takeIf { it >= 0 }?.coerceIn(0, LEVELS.lastIndex)
        ?: DEFAULT_LEVEL
    /** 0-based UI 位置 => 模式下标 */
    fun modeFromUi(pos: Int) = pos.coerceIn(0, LEVELS.lastIndex)
    /**
     * Clamps before saving, so out-of-range input is stored as the nearest end of the list.
     */
    fun setMode(ctx: Context, m: Int) { sp(ctx).edit().putInt(KEY, m.coerceIn(0, LEVELS.lastIndex)).apply() }
}
