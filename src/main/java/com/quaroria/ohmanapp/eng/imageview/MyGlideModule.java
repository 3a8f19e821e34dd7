package com.quaroria.ohmanapp.eng.imageview;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class MyGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Field initializers run at construction, before applyOptions, so cacheSize and
        // DISK_CACHE_SIZE are already set even though they are declared below. The memory cache
        // uses one eighth of the heap limit.
        builder.setDiskCache(
                new ExternalCacheDiskCacheFactory(context, "cache", DISK_CACHE_SIZE))
                        .setMemoryCache(new LruResourceCache(cacheSize));

        // Full-colour decoding is chosen over the smaller formats, at twice the memory per pixel
        // of RGB_565.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    // Get max available VM memory, exceeding this amount will throw an
    // OutOfMemory exception. Stored in kilobytes as LruCache takes an
    // int in its constructor.
    private final int   maxMemory   = (int)(Runtime.getRuntime().maxMemory() / 1024);

    // Use 1/8th of the available memory for this memory cache.
    private final int   cacheSize   = maxMemory / 8;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes in the external cache directory "cache".
     */
    private final int DISK_CACHE_SIZE = 10 * 1024 * 1024;
}
