// Stand-in for guardanis ImageLoader's ImageRequest (not served here), written from the calls in
// Adapter/Contact_Adapter.java, Adapter/LookingAdapter.java and fragment/Profile_PopUp.java:
// hands the load on to Glide 3.7.0.
package com.guardanis.imageloader;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.signature.StringSignature;

public class ImageRequest<V extends View> {
    private final V targetView;
    private String targetUrl;
    private long maxCacheDurationMs;

    private ImageRequest(V targetView) {
        this.targetView = targetView;
    }

    public static <V extends View> ImageRequest<V> create(V targetView) {
        return new ImageRequest<>(targetView);
    }

    public ImageRequest<V> setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ImageRequest<V> setMaxCacheDurationMs(long maxCacheDurationMs) {
        this.maxCacheDurationMs = maxCacheDurationMs;
        return this;
    }

    /** Loads targetUrl into the (Image)View; with a max cache duration, a cached copy expires after it. */
    public void execute() {
        DrawableRequestBuilder<String> request = Glide.with(targetView.getContext()).load(targetUrl);
        if (maxCacheDurationMs > 0) {
            // The signature changes every maxCacheDurationMs, so older cache entries no longer match.
            request = request.signature(new StringSignature(String.valueOf(System.currentTimeMillis() / maxCacheDurationMs)));
        }
        // The request is kept in the target, not in the view's tag, which callers set themselves.
        request.into(new GlideDrawableImageViewTarget((ImageView) targetView) {
            private Request request;

            @Override
            public void setRequest(Request request) {
                this.request = request;
            }

            @Override
            public Request getRequest() {
                return request;
            }
        });
    }
}
