// Stand-in for the Banner library's Banner (1.4 API): only the members this app calls.
package com.youth.banner;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** One child ImageView per image, filled by the loader; only one is VISIBLE, the next every delay ms while attached. */
public class Banner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = () -> show(this.current + 1);
    private ImageLoader loader;
    private List<?> images = new ArrayList<>();
    private int delay = 2000, current;

    public Banner(Context context, AttributeSet attrs) { super(context, attrs); }

    public Banner setImageLoader(ImageLoader loader) { this.loader = loader; return this; }
    public Banner setImages(List<?> images) { this.images = new ArrayList<>(images); return this; }
    public Banner setDelayTime(int ms) { delay = ms; return this; }

    public Banner start() {
        removeAllViews();
        for (Object path : images) {
            ImageView v = loader.createImageView(getContext());
            loader.displayImage(getContext(), path, v);
            addView(v, MATCH_PARENT, MATCH_PARENT);
        }
        show(0);
        return this;
    }

    /**
     * Images swap at once by visibility, with no sliding pager and no indicator dots or titles as
     * in the library.
     */
    private void show(int index) {
        int n = getChildCount();
        current = n == 0 ? 0 : index % n;
        for (int i = 0; i < n; i++) getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        handler.removeCallbacks(next);
        if (n > 1 && delay > 0 && isAttachedToWindow()) handler.postDelayed(next, delay);
    }

    @Override
    protected void onAttachedToWindow() { super.onAttachedToWindow(); show(current); }

    @Override
    protected void onDetachedFromWindow() { handler.removeCallbacks(next); super.onDetachedFromWindow(); }
}
