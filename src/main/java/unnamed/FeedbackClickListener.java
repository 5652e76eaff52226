/*
 * Handles the confirm button of the feedback dialog. It reads three user checkboxes and merges
 * them with the automatically detected anomaly flags into a JSON string, which it logs and
 * reports. Unless the activity is finishing, it then builds a guide dialog whose content depends
 * on which boxes were ticked: an engine-switch option for stutter or audio, four aspect-ratio
 * options for aspect, or a thank-you note when nothing was ticked. All option views share one
 * holder, and the holder only receives the dialog after it is created.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallarix.castsink.ui.CastPlayerActivity;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class FeedbackClickListener implements DialogInterface.OnClickListener {
    public final CheckBox cbStutter;
    public final CheckBox cbAspect;
    public final CheckBox cbAudio;
    public final AnomalyFlags anomaly;
    public final Activity activity;
    public final PlayerActions actions;

    public FeedbackClickListener(CheckBox cbStutter, CheckBox cbAspect, CheckBox cbAudio,
                                 AnomalyFlags anomalyFlags, Activity activity, PlayerActions playerActions) {
        this.cbStutter = cbStutter;
        this.cbAspect = cbAspect;
        this.cbAudio = cbAudio;
        this.anomaly = anomalyFlags;
        this.activity = activity;
        this.actions = playerActions;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        CheckBox cbStutter = this.cbStutter;
        Intrinsics.checkNotNullParameter(cbStutter, "$cbStutter");
        CheckBox cbAspect = this.cbAspect;
        Intrinsics.checkNotNullParameter(cbAspect, "$cbAspect");
        CheckBox cbAudio = this.cbAudio;
        Intrinsics.checkNotNullParameter(cbAudio, "$cbAudio");
        AnomalyFlags anomaly = this.anomaly;
        Intrinsics.checkNotNullParameter(anomaly, "$anomaly");
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        PlayerActions actions = this.actions;
        Intrinsics.checkNotNullParameter(actions, "$actions");
        // The checkbox states are read at click time, not at construction, so the report reflects
        // the user's final choice.
        boolean userStutter = cbStutter.isChecked();
        boolean userAspect = cbAspect.isChecked();
        boolean userAudio = cbAudio.isChecked();

        Object feedback;
        // Builds a flat object of six booleans: the three user answers first, then the three
        // auto-detected flags.
        try {
            JSONObject put = new JSONObject()
                    .put("userStutter", userStutter)
                    .put("userAspect", userAspect)
                    .put("userAudio", userAudio)
                    .put("autoStutter", anomaly.stutter).put(
                            "autoNoVideo",
                            anomaly.noVideo).put(
                            "autoNoAudio",
                            anomaly.noAudio);
            feedback = put.toString();
        } catch (final Throwable e) {
            // A failure while building the JSON is wrapped by Assertions.recordError, so
            // Failure.exceptionOrNull below recognises it and the fixed fallback text is reported
            // instead of the error escaping.
            feedback = Assertions.recordError(e);
        }

        String feedbackLocal = (String)((Failure.exceptionOrNull(feedback) != null)
                ? "feedback(json fail)"
                : feedback);

        Intrinsics.checkNotNullExpressionValue(feedbackLocal, "getOrElse(...)");

        Logger.instance.info("用户反馈: ".concat(feedbackLocal));
        // The same text goes to the local log and, as a warn-level "feedback" event with no
        // attached throwable, to reportEvent.
        ReaderUtils.reportEvent("warn",  "feedback", feedbackLocal,  null);

        final boolean stutterChecked = cbStutter.isChecked()
                , aspectChecked = cbAspect.isChecked(),
                audioChecked = cbAudio.isChecked();

        // When the activity is finishing, no guide dialog is built, but the report above has
        // already been sent.
        if (!activity.isFinishing()) {
            // 16 dp in pixels, e.g. density 2.0 gives 32 px; it pads the content on left, top and
            // right and also spaces the aspect section.
            final int dp =
                    (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(dp, dp, dp, 0);

            // receives the dialog once it has been created
            final ObjectHolder dialogHolder = new ObjectHolder();
            // Stutter and audio share one remedy, switching the engine; when both are ticked, the
            // stutter advice text is shown.
            if (stutterChecked || audioChecked) {
                final String prefsName = "castsink_app";
                final String prefEngine = "player_engine";

                //读当前偏好引擎，然后取反换过去
                String engine = ((CastPlayerActivity) actions).getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(prefEngine, "mediaplayer");
                // A missing preference already falls back to "mediaplayer", and this null check
                // guards the same default again.
                String engineName = (engine != null) ? engine : "mediaplayer";
                // The next engine follows a cycle: exoplayer goes to mediaplayer, mediaplayer goes
                // to ijkplayer, and any other stored value, including ijkplayer, goes back to
                // mediaplayer.
                Pair kotlinPair = engineName.equals("exoplayer")
                        ? new Pair("mediaplayer", "系统播放器")
                        : engineName.equals("mediaplayer")
                        ? new Pair("ijkplayer", "IjkPlayer 软解")
                        : new Pair("mediaplayer", "系统播放器");
                final String engineId = (String) kotlinPair.getFirst(), engineLabel = (String) kotlinPair.getSecond();
                TextView advice = new TextView(activity);
                advice.setText(stutterChecked ? "卡顿建议：换个播放器再试"
                        : "声音建议：换个播放器，并检查电视音量");
                linearLayout.addView(advice);

                String label = "切到「" + engineLabel + "」并重试";
                // EngineClickListener receives the engine id, while the label is only display
                // text.
                View option = PlaybackState.createOptionView(activity,
                        dialogHolder,
                        label,
                        new EngineClickListener(engineId,
                                0,
                                actions));
                linearLayout.addView(option);
            }

            if (aspectChecked) {
                TextView aspectAdvice = new TextView(activity);
                aspectAdvice.setText("画面比例：选一个合适的");
                int topPadding = dp;

                aspectAdvice.setPadding(0, topPadding, 0, 0);
                linearLayout.addView(aspectAdvice);

                linearLayout.addView(PlaybackState.createOptionView(activity,
                        dialogHolder,
                        "自适应（等比黑边）",
                        new AspectClickListener(
                                actions, 0)));        // 0=自适应

                linearLayout.addView(PlaybackState.createOptionView(activity,
                        dialogHolder,
                        "满屏（拉伸铺满）",
                        new AspectClickListener(
                                actions, 1)));  // 1=满屏

                linearLayout.addView(PlaybackState.createOptionView(activity,
                        dialogHolder,
                        "16:9",
                        new AspectClickListener(actions,
                                2)));                // 2=16:9

                linearLayout.addView(PlaybackState.createOptionView(activity,
                        dialogHolder,
                        "4:3",
                        new AspectClickListener(actions,
                                3)));                // 3=4:3
            }

            // The thank-you note appears only when nothing was ticked, so the dialog never opens
            // empty.
            if (!stutterChecked && !aspectChecked && !audioChecked) {
                TextView ok = new TextView(activity);
                ok.setText("感谢反馈，已记录。如需手动调整，可在待机页隐藏设置里切换播放器/解码/画面比例。");
                ok.setGravity(Gravity.START);
                linearLayout.addView(ok);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("设置指引")
                    .setView(linearLayout);
            builder.setNegativeButton("关闭", null);
            final Dialog dialog = builder.create();
            // The holder is filled only now, after create(), so it held null while the option
            // views above were being built.
            dialogHolder.value = dialog;
            dialog.show();
        }
    }
}
