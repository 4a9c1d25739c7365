/*
 * Animates a view's layout width from a start value to a target value, writing each frame's width
 * into its layout params and requesting a layout.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * サイドマップの幅を段階的に変化させるアニメーション
 */
public class SidemapScaling extends Animation {

        private View view;
        private int startWidth;
        private int targetWidth;

        SidemapScaling(View v, int startWidth, int targetWidth) {
            view = v;
            this.startWidth = startWidth;
            this.targetWidth = targetWidth;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend, truncated by the int cast. For example, start 100 and target 300 at
            // time 0.5 gives 100 + 200 * 0.5 = 200.
            int nw = (int)(startWidth + (targetWidth - startWidth) * interpolatedTime);
            view.getLayoutParams().width = nw;
            view.requestLayout();
        }

        @Override
        public void initialize(int w, int h, int pw, int ph) {
            // Passes the current width of the view's parent in place of the framework's value, so
            // the parent must be a View.
            super.initialize(w, h, ((View)view.getParent()).getWidth(), ph);
        }

        public View getView() {
            return view;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

}
