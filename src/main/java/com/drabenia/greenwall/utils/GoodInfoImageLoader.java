package com.drabenia.greenwall.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads banner images with Glide. The banner URLs never change, so when the server reports new
 * pictures (networkFlag true) both caches are bypassed and the images are downloaded again;
 * otherwise Glide's normal memory and disk caching is used.
 */
public class GoodInfoImageLoader extends ImageLoader {

    private final boolean networkFlag;

    public GoodInfoImageLoader(boolean networkFlag) {
        this.networkFlag = networkFlag;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (networkFlag) {
            Glide.with(context).load(path)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
