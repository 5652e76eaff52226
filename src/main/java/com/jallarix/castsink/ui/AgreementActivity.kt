/*
 * Shows agreement texts read from bundled assets in scrollable dialogs, and gives each of four
 * buttons its own AgreementClickListener, told apart only by an index from 0 to 3. showAgreement
 * reads the whole asset on the calling thread, puts the text in a text view inside a scroll view,
 * and shows it in a dialog whose single button just closes it.
 */
package com.jallarix.castsink.ui

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import com.jallarix.privatepro.R
import unnamed.AgreementClickListener
import unnamed.BaseActivity
import unnamed.ErrorUtils
import unnamed.Failure
import unnamed.ReaderUtils

class AgreementActivity : BaseActivity() {

    fun showAgreement(title: String, assetFile: String) {
        // Any throwable raised while opening or reading the asset, including a missing file, is
        // caught here and is not passed to the caller.
        val content = try {
            assets.open(assetFile).bufferedReader().use { ReaderUtils.readText(it) }
        } catch (e: Throwable) { ErrorUtils.createFailure(e) }
        // A failed asset read returns a Failure instead of throwing, so a fixed fallback
        // message is shown in place of the text.
        val text = (if (content is Failure) "内容加载失败" else content) as String
        val tv = TextView(this).apply {
            setText(text); setTextSize(14f); setTextColor(Color.parseColor("#D0D0D0")); setPadding(48, 32, 48, 32)
        }
        val builder = AlertDialog.Builder(this).setTitle(title).setView(ScrollView(this).apply { addView(tv) })
        builder.setPositiveButton("我已阅读", null)
        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        findViewById<Button>(R.id.btn_service).setOnClickListener(AgreementClickListener(this, 0))
        findViewById<Button>(R.id.btn_privacy).setOnClickListener(AgreementClickListener(this, 1))
        findViewById<Button>(R.id.btn_disagree).setOnClickListener(AgreementClickListener(this, 2))
        // The agree button takes focus, so a remote or keyboard starts on it.
        findViewById<Button>(R.id.btn_agree).apply { setOnClickListener(AgreementClickListener(this@AgreementActivity, 3)); requestFocus() }
    }
}
