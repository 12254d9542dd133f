/*
 * Stand-in for the materialshowcaseview library's MaterialShowcaseSequence, which no registry
 * here serves: shows its items one after another over the activity, each after the configured
 * delay, moving on when an item is dismissed.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    private final Activity activity;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemShownListener onItemShownListener;
    private int position;

    /**
     * The sequenceId is ignored, so the sequence plays at every start(), whereas in the library a
     * sequence built with an id is single use and is not shown again.
     */
    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        this.onItemShownListener = listener;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        position = 0;
        showNext();
    }

    void onItemDismissed(boolean skipped) {
        position = skipped ? items.size() : position + 1;
        showNext();
    }

    private void showNext() {
        if (position >= items.size() || activity.isFinishing()) {
            return;
        }
        final MaterialShowcaseView item = items.get(position);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                item.show(activity, MaterialShowcaseSequence.this);
                if (onItemShownListener != null) {
                    onItemShownListener.onShow(item, position);
                }
            }
        }, config.getDelay());
    }
}
