/*
 * Stand-in for the materialshowcaseview library's MaterialShowcaseView, which no registry here
 * serves: a mask over the whole screen that shows the item's text, a dismiss text that moves the
 * sequence on and a skip text that ends it. The mask covers the whole screen:
 * no shape is cut out around the target.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private final TextView contentText;
    private final TextView dismissText;
    private final TextView skipText;
    private MaterialShowcaseSequence sequence;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        setClickable(true);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setPadding(48, 48, 48, 48);
        contentText = new TextView(activity);
        dismissText = new TextView(activity);
        skipText = new TextView(activity);
        column.addView(contentText);
        column.addView(dismissText);
        column.addView(skipText);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        dismissText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(false);
            }
        });
        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
    }

    void show(Activity activity, MaterialShowcaseSequence sequence) {
        this.sequence = sequence;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void hide(boolean skipped) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (sequence != null) {
            sequence.onItemDismissed(skipped);
        }
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        /**
         * The target is ignored: the library places its highlight and text around that view, while
         * here the text stays centred whatever view is passed.
         */
        public Builder setTarget(View target) {
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentText.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissText.setText(text);
            return this;
        }

        public Builder setSkipText(CharSequence text) {
            view.skipText.setText(text);
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.setBackgroundColor(colour);
            return this;
        }

        public Builder setContentTextColor(int colour) {
            view.contentText.setTextColor(colour);
            return this;
        }

        public Builder setDismissTextColor(int colour) {
            view.dismissText.setTextColor(colour);
            view.skipText.setTextColor(colour);
            return this;
        }

        /**
         * Does nothing here, whereas in the library it makes the highlight around the target a
         * rectangle rather than the default circle.
         */
        public Builder withRectangleShape() {
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
