package lannetor.adapters.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Wraps an adapter and animates each row the first time its position is bound. Everything else is
 * passed on to the wrapped adapter; subclasses say which animators to run on a row's view.
 */
public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int DURATION_MS = 300;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private final Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Running animation of each row view, cancelled when the view is bound again or recycled.
     */
    private final Map<View, Animator> mRunning = new WeakHashMap<>();
    private int mLastAnimatedPosition = -1;

    public AnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.mAdapter = adapter;
        setHasStableIds(adapter.hasStableIds());
    }

    /**
     * The animators run together on a row's view when its position is shown for the first time.
     */
    protected abstract Animator[] getAnimators(View view);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        View view = holder.itemView;
        clear(view);
        if (position > mLastAnimatedPosition) {
            AnimatorSet animation = new AnimatorSet();
            animation.playTogether(getAnimators(view));
            animation.setDuration(DURATION_MS);
            animation.setInterpolator(mInterpolator);
            animation.start();
            mRunning.put(view, animation);
            mLastAnimatedPosition = position;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        clear(holder.itemView);
        mAdapter.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    /**
     * The observer also listens to the wrapped adapter, so its changes reach the list.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        mAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        mAdapter.unregisterAdapterDataObserver(observer);
    }

    /**
     * Stops the row's animation and puts back the view properties the animators may change.
     */
    private void clear(View view) {
        Animator running = mRunning.remove(view);
        if (running != null) {
            running.cancel();
        }
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
    }
}
