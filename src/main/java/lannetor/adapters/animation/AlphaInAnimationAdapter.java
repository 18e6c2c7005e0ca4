package lannetor.adapters.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Fades each animated child from the given start alpha up to fully opaque.
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {

    /**
     * Children start fully transparent by default.
     */
    private static final float DEFAULT_ALPHA_FROM = 0f;

    private final float mFrom;

    /**
     * @param adapter
     *            The {@link RecyclerView.Adapter} which should be animated.
     */
    public AlphaInAnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this(adapter, DEFAULT_ALPHA_FROM);
    }

    /**
     * @param adapter
     *            The {@link RecyclerView.Adapter} which should be animated.
     * @param from
     *            The alpha value used for the initial state of every child view.
     */
    public AlphaInAnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, float from) {
        super(adapter);
        this.mFrom = from;
    }

    /**
     * The "alpha" property is driven through View.setAlpha, which requires API level 11.
     */
    @SuppressLint("NewApi")
    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[] { ObjectAnimator.ofFloat(view, "alpha", mFrom, 1) };
    }

}
