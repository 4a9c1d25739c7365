package jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager;

/**
 * Adapter that a {@link LoopViewPager} takes. Positions it sees are real positions
 * (0 to getCount() - 1); the pager adds the wrap-around pages itself.
 */
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
