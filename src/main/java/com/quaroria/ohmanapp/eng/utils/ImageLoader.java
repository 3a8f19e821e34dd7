/*
 * Resolves an image address and loads it into an ImageView through Glide or Picasso, always using
 * the application context. An address that already contains HttpUtils.Host(HttpUtils.REQ_HOME) is
 * used as given, and its thumbnail is named by inserting "_thumb" before the extension. Any other
 * value goes to HttpUtils.GetImageUrl with a directory key and a flag that picks the small or the
 * full image. A null or empty address leaves the view untouched. The short Load overloads fill in
 * defaults and funnel into the six-argument Load, while the thumbnail variants show a small image
 * first and the full one after it.
 */
package com.quaroria.ohmanapp.eng.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.imageview.CircleTransformation;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoader {
    public static void Load(String pStrUrl, ImageView pImgDest) {
        Load(pStrUrl, "" , pImgDest, -1, null, null);
    }

    public static void Load(String pStrUrl, String pStrdirKey, ImageView pImgDest) {
        Load(pStrUrl, pStrdirKey , pImgDest, -1, null, null);
    }

    /**
     * true routes to LoadFirstThumb, which shows the thumbnail while the full image loads. false
     * is the plain Load with default placeholder, listener and transformation.
     */
    public static void Load( String pStrUrl, String pStrdirKey, ImageView pImgDest, boolean isImgThumb) {
        if(isImgThumb) LoadFirstThumb(pStrUrl, pStrdirKey, pImgDest);
        else Load(pStrUrl, pStrdirKey , pImgDest, -1, null, null);
    }

    public static void Load(String pStrUrl, String pStrdirKey, int placeholderId, ImageView pImgDest) {
        Load(pStrUrl, pStrdirKey , pImgDest, placeholderId, null, null);
    }

    /**
     * The listener is typed for String models and GlideDrawable results, so it receives the
     * resolved address and the loaded drawable.
     */
    public static void Load(String pStrUrl, ImageView pImgDest, RequestListener<String, GlideDrawable> listener) {
        Load(pStrUrl, "" , pImgDest, -1, listener, null);
    }

    public static void Load(String pStrUrl, ImageView pImgDest, BitmapTransformation transformation) {
        Load(pStrUrl, "" , pImgDest, -1, null, transformation);
    }

    public static void Load(String pStrUrl, String pStrdirKey, ImageView pImgDest, BitmapTransformation transformation) {
        Load(pStrUrl, pStrdirKey , pImgDest, -1, null, transformation);
    }

    /**
     * Applies the blur transformation with no placeholder or listener, and asks for the full image
     * from GetImageUrl.
     */
    public static void Load(String pStrUrl, String pStrdirKey, ImageView pImgDest, BlurTransformation transformation) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            // Home-host addresses are already complete, so they skip GetImageUrl.
            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                pStrUrlSmall = pStrUrl;
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrdirKey, false);
            }

            Glide
                    .with(pApp)
                    .load(pStrUrlSmall)
                    .bitmapTransform(transformation)
                    .into(pImgDest);
        }
    }

    /**
     * Central Glide loader for addresses. It resolves the full-size address (small flag false),
     * then sets the placeholder id and listener. bitmapTransform is added only when a
     * transformation is passed.
     */
    public static void Load(String pStrUrl, String pStrdirKey, ImageView pImgDest, int placeholderId, RequestListener<String, GlideDrawable> listener, BitmapTransformation transformation) {
        // The application context ties requests to the app's lifetime rather than to an activity,
        // so a load continues after the screen closes.
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                pStrUrlSmall = pStrUrl;
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrdirKey, false);
            }

            // The null check keeps bitmapTransform from being called without a transformation.
            // Apart from that step, both branches build the same request.
            if(transformation == null) {
                Glide
                        .with(pApp)
                        .load(pStrUrlSmall)
                        .placeholder(placeholderId)
                        .listener(listener)
                        .into(pImgDest);
            } else {
                Glide
                        .with(pApp)
                        .load(pStrUrlSmall)
                        .placeholder(placeholderId)
                        .listener(listener)
                        .bitmapTransform(transformation)
                        .into(pImgDest);
            }
        }
    }

    /**
     * Loads only the small image. For home-host addresses it follows the "_thumb" naming rule, and
     * for other addresses GetImageUrl is called with the small flag true.
     */
    public static void LoadThumb(String pStrUrl, String pStrdirKey, ImageView pImgDest) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                // Thumbnail lives next to the original with a "_thumb" suffix before the extension
                String[] pStrArrNamed = pStrUrl.split("\\.");
                String pStrExt = pStrArrNamed[pStrArrNamed.length - 1];
                pStrUrlSmall = pStrUrl.replace("." + pStrExt, "_thumb" + "." + pStrExt);
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrdirKey, true);
            }

            Glide
                    .with(pApp)
                    .load(pStrUrlSmall)
                    .into(pImgDest);
        }
    }

    /**
     * Builds two requests for the same view. The thumbnail, drawn without animation, shows until
     * the full image from pStrUrlSmall replaces it.
     */
    public static void LoadFirstThumb(String pStrUrl, String pStrdirKey, ImageView pImgDest) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "", pStrUrlThumb = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                // pStrUrlSmall keeps the given address while the thumbnail uses the "_thumb" name,
                // so "a.jpg" pairs with "a_thumb.jpg".
                String[] pStrArrNamed = pStrUrl.split("\\.");
                String pStrExt = pStrArrNamed[pStrArrNamed.length - 1];
                pStrUrlSmall = pStrUrl;
                pStrUrlThumb = pStrUrl.replace("." + pStrExt, "_thumb" + "." + pStrExt);
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrdirKey, false);
                pStrUrlThumb = pUtil.GetImageUrl(pStrUrl, pStrdirKey, true);
            }

            DrawableRequestBuilder<String> thumbnailRequest = Glide.with(pApp).load(pStrUrlThumb).dontAnimate();

            Glide
                    .with(pApp)
                    .load(pStrUrlSmall)
                    .thumbnail(thumbnailRequest)
                    .into(pImgDest);
        }
    }

    /**
     * Blocks the calling thread through get() until Glide has decoded the image. Returns null for
     * an empty address, an interruption or a failed load.
     */
    public static Bitmap Load(String pStrUrl, String pStrdirKey) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                pStrUrlSmall = pStrUrl;
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrdirKey, false);
            }

            try {
                return Glide.with(pApp)
                        .load(pStrUrlSmall)
                        .asBitmap()
                        .into(-1,-1)
                        .get();

            } catch (InterruptedException | ExecutionException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Takes a Bitmap that is already decoded, so no address is resolved and no null check is made
     * here.
     */
    public static void Load(Bitmap pBitmap, ImageView pImgDest, BitmapTransformation transformation) {
        Load(pBitmap, pImgDest, -1, transformation);
    }

    public static void Load(Bitmap pBitmap, ImageView pImgDest, int placeholderId, BitmapTransformation transformation) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();

        Glide
                .with(pApp)
                .load(pBitmap)
                .placeholder(placeholderId)
                .bitmapTransform(transformation)
                .into(pImgDest);
    }

    public static void LoadAsBitmap(String pStrUrl, ImageView pImgDest) {
        LoadAsBitmap(pStrUrl, "", pImgDest);
    }

    /**
     * Same two-step display as LoadFirstThumb, except that both requests decode to a Bitmap.
     */
    public static void LoadAsBitmap(String pStrUrl, String pStrdirKey, ImageView pImgDest) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "", pStrUrlThumb = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                String[] pStrArrNamed = pStrUrl.split("\\.");
                String pStrExt = pStrArrNamed[pStrArrNamed.length - 1];
                pStrUrlSmall = pStrUrl;
                pStrUrlThumb = pStrUrl.replace("." + pStrExt, "_thumb" + "." + pStrExt);
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrdirKey, false);
                pStrUrlThumb = pUtil.GetImageUrl(pStrUrl, pStrdirKey, true);
            }

            // The thumbnail also uses asBitmap, because BitmapRequestBuilder.thumbnail needs a
            // request with the same Bitmap result type.
            BitmapRequestBuilder<String, Bitmap> thumbnailRequest = Glide.with(pApp).load(pStrUrlThumb).asBitmap().dontAnimate();

            Glide
                    .with(pApp)
                    .load(pStrUrlSmall)
                    .asBitmap()
                    .thumbnail(thumbnailRequest)
                    .into(pImgDest);
        }
    }

    /******************************************************Picasso********************************************************/

    public static void LoadPicasso(String pStrUrl, String pStrdirKey, boolean isSmall, ImageView pImgDest) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            // Unlike the Glide methods, the caller's isSmall flag chooses the small or full image
            // for non-home addresses. Home-host addresses are used unchanged, whatever the flag.
            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                pStrUrlSmall = pStrUrl;
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrdirKey, isSmall);
            }

            Picasso
                    .with(pApp)
                    .load(pStrUrlSmall)
                    .into(pImgDest);
        }
    }

    /**
     * Same as the four-argument LoadPicasso, except that cb hears Picasso's success or error for
     * this single load.
     */
    public static void LoadPicasso(String pStrUrl, String pStrdirKey, boolean isSmall, ImageView pImgDest, Callback cb) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                pStrUrlSmall = pStrUrl;
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrdirKey, isSmall);
            }

            Picasso
                    .with(pApp)
                    .load(pStrUrlSmall)
                    .into(pImgDest, cb);
        }
    }

    /**
     * Two-stage load: the small image goes in first, and only its success starts the full-size
     * LoadPicasso into the same view. On error, no full-size load is started. For home-host
     * addresses, both stages fetch the same address.
     */
    public static void LoadPicassoFirstThumb(String pStrUrl, final String pStrDirKey, final ImageView iv) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                pStrUrlSmall = pStrUrl;
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrDirKey, true);
            }
            // Picasso delivers the Callback on the main thread once the image is set or fails.
            Picasso
                    .with(pApp)
                    .load(pStrUrlSmall)
                    .into(iv, new Callback() {
                        @Override
                        public void onSuccess() {
                            // pStrUrl is captured as an effectively final local. Passing isSmall
                            // false asks GetImageUrl for the full image.
                            ImageLoader.LoadPicasso(pStrUrl, pStrDirKey, false, iv);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }

    /**
     * cb is passed only to the second stage, so it reports on the full-size load and is not called
     * when the thumbnail fails.
     */
    public static void LoadPicassoFirstThumb(String pStrUrl, final String pStrDirKey, final ImageView iv, final Callback cb) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                pStrUrlSmall = pStrUrl;
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrDirKey, true);
            }
            Picasso
                    .with(pApp)
                    .load(pStrUrlSmall)
                    .into(iv, new Callback() {
                        @Override
                        public void onSuccess() {
                            ImageLoader.LoadPicasso(pStrUrl, pStrDirKey, false, iv, cb);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }

    public static void LoadPicassoRound(String pStrUrl, String pStrdirKey, boolean isSmall, ImageView pImgDest, float radius) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                pStrUrlSmall = pStrUrl;
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrdirKey, isSmall);
            }

            // oval(false) keeps a rectangle whose corners are rounded by radius, instead of
            // cutting an oval.
            Transformation mTransformation = new RoundedTransformationBuilder()
                    .cornerRadius(radius)
                    .oval(false)
                    .build();

            Picasso
                    .with(pApp)
                    .load(pStrUrlSmall)
                    .transform(mTransformation)
                    .into(pImgDest);
        }
    }

    public static void LoadPicassoCircle(String pStrUrl, String pStrdirKey, boolean isSmall, ImageView pImgDest) {
        MainApplication pApp = MainApplication.getGlobalApplicationContext();
        HttpUtils pUtil = null;
        String pStrUrlSmall = "";

        if(pStrUrl != null && !pStrUrl.isEmpty()) {

            if(pStrUrl.contains(HttpUtils.Host(HttpUtils.REQ_HOME))) {
                pStrUrlSmall = pStrUrl;
            } else {
                pUtil = HttpUtils.getInstance();
                pStrUrlSmall = pUtil.GetImageUrl(pStrUrl, pStrdirKey, isSmall);
            }

            // A new CircleTransformation is created on each call and applied by Picasso after
            // decoding.
            CircleTransformation mTransformation = new CircleTransformation();

            Picasso
                    .with(pApp)
                    .load(pStrUrlSmall)
                    .transform(mTransformation)
                    .into(pImgDest);
        }
    }
}
