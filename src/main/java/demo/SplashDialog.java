/*
 * Shows a full-screen, non-cancellable splash dialog whose layout and views are looked up by
 * resource name at run time, with setters for the background colour, text colour, visibility and a
 * percent label. Tips rotate on a daemon Timer that fires off the main thread and posts each
 * change back to the tips view, and dismissSplash closes the dialog and stops that timer.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvadex.means.OutilTool;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页：背景色、加载进度与轮播提示；提示由 mTimer 每三秒换一条
 */
public class SplashDialog extends Dialog {
    /**
     * Daemon timer, so a pending tip rotation does not keep the process alive. Once dismissSplash
     * has cancelled it, a cancelled Timer refuses further schedule calls with
     * IllegalStateException.
     */
    public Timer mTimer = new Timer(true);
    /**
     * Holds the current rotation task so that a later setTips can cancel it before starting a new
     * one.
     */
    private TimerTask tipsTask;
    private final View root;
    private final TextView tv_tips;
    private final TextView tv_percent;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(OutilTool.getIdByName("splash_dialog", "layout", context.getPackageName(), context));
        root = findViewById(OutilTool.getIdByName("splash_root", "id", context.getPackageName(), context));
        tv_tips = findViewById(OutilTool.getIdByName("tv_tips", "id", context.getPackageName(), context));
        tv_percent = findViewById(OutilTool.getIdByName("tv_percent", "id", context.getPackageName(), context));
        setCancelable(false);
    }

    public void dismissSplash() {
        dismiss();
        mTimer.cancel();
    }

    public void setFontColor(int color) {
        tv_tips.setTextColor(color);
        tv_percent.setTextColor(color);
    }

    public void setTips(final String[] tips) {
        // The old task is cancelled first, so two rotations never write to the tips view at once.
        // An empty array stops the rotation and leaves the current text as it is.
        if (tipsTask != null) {
            tipsTask.cancel();
        }
        if (tips.length == 0) {
            return;
        }
        // The first tip shows at once and the task starts at index 1, then wraps. With three tips
        // the view shows tips[1] after 3 s, tips[2] after 6 s and tips[0] again after 9 s.
        tv_tips.setText(tips[0]);
        tipsTask = new TimerTask() {
            private int next = 1;

            @Override
            public void run() {
                final String tip = tips[next++ % tips.length];
                // run executes on the timer's thread, so the text is set through post on the
                // view's own thread.
                tv_tips.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_tips.setText(tip);
                    }
                });
            }
        };
        mTimer.schedule(tipsTask, 3000, 3000);
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        tv_percent.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        tv_tips.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        tv_percent.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
