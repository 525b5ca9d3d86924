/*
 * Runnable that animates a ProgressBar toward a percentage by reposting itself on the given
 * Handler. Each run sets the bar to the shared counter's value, raises the counter by step and
 * schedules the next run after delay milliseconds. It stops once the counter exceeds target.
 */
package galvinex.com.news.detail.impl.polls;

import android.os.Handler;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ProgressAnimator implements Runnable {
    final Handler handler;
    final int step;
    final Ref.IntRef holder;
    final int target;
    final int delay;
    final ProgressBar progressBar;

    ProgressAnimator(Ref.IntRef holder, int target, ProgressBar progressBar, int step, Handler handler, int delay) {
        super();
        this.holder = holder;
        this.target = target;
        this.progressBar = progressBar;
        this.step = step;
        this.handler = handler;
        this.delay = delay;
    }

    @Override
    public void run() {
        // The last value shown is the largest multiple of step not above target. Example: target
        // 37 with step 2 ends at 36.
        if (holder.element <= target) {
            ProgressBar bar = progressBar;
            Intrinsics.checkExpressionValueIsNotNull(bar, "progressBar");
            bar.setProgress(holder.element);
            holder.element += step;
            handler.postDelayed((Runnable) this, delay);
        }

    }
}
