/*
 * kind picks the action when the button is clicked; any value other than 0, 1 or 2 takes the
 * accept path.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import com.jallarix.castsink.ui.AgreementActivity
import com.jallarix.castsink.ui.StandbyActivity

/** 协议页按钮：0 服务协议，1 隐私政策，2 不同意（离开），3 同意（记下并进入待机页）。 */
class AgreementClickListener(private val activity: AgreementActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.showAgreement("服务协议", "agreement_service.txt")
            1 -> activity.showAgreement("隐私政策", "agreement_privacy.txt")
            2 -> activity.finish()
            else -> {
                // apply writes to disk later, but the in-memory value is already true, so a check
                // on the next screen sees it.
                activity.getSharedPreferences("castsink_app", Context.MODE_PRIVATE).edit()
                    .putBoolean("agreement_accepted", true).apply()
                activity.startActivity(Intent(activity, StandbyActivity::class.java))
                // Finishing after the start takes the agreement screen off the back stack.
                activity.finish()
            }
        }
    }
}
