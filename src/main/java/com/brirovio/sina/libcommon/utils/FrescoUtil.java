/*
 * Sets up the Fresco image pipeline and offers helpers that load images into a SimpleDraweeView or
 * fetch a bitmap without a view. initFresco must run first, because the other helpers reach the
 * pipeline or a controller builder through Fresco's global entry points. A FrescoUtil instance
 * serves as the pipeline's memory-trimmable registry, so each trimmable the pipeline registers
 * goes into one static list that trimMemory walks.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * Instances keep no state of their own: registrations go to the static list, which every instance
 * and the static trimMemory share.
 */
public class FrescoUtil implements MemoryTrimmableRegistry {

    /**
     * Created on the first registration, so it stays null until the pipeline registers something,
     * and trimMemory does nothing until then.
     */
    static ArrayList<MemoryTrimmable> memoryTrimmables;

    /**
     * Asks each registered trimmable to free memory as it would on a low-memory signal while the
     * app is in the background.
     */
    public static void trimMemory() {
        if (memoryTrimmables != null) {
            for (MemoryTrimmable trimmable : memoryTrimmables) {
                trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
            }
        }
    }

    /**
     * Empties only the in-memory caches; the disk cache set up in initFresco keeps its files.
     */
    public static void clearMemory() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        if (memoryTrimmables == null) {
            memoryTrimmables = new ArrayList<>();
        }
        memoryTrimmables.add(trimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        if (memoryTrimmables != null) {
            memoryTrimmables.remove(trimmable);
        }
    }

    /**
     * Call once before any other method here; dirName names the cache folder created under the
     * app's cache directory.
     */
    public static void initFresco(Context context, String dirName) {

        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());

        // 设置磁盘缓存路径
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName(dirName)
                .setMaxCacheSize(52428800L)
                .setMaxCacheSizeOnLowDiskSpace(20971520L)
                .setMaxCacheSizeOnVeryLowDiskSpace(10485760L)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Downloads go through the given OkHttp client. The small-image disk cache holds at most
        // 52428800 bytes (50 × 1024 × 1024), and 20 MiB or 10 MiB when disk space is low or very
        // low. RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, so
        // transparent areas are not kept.
        ImagePipelineConfig imagePipelineConfig = OkHttpImagePipelineConfigFactory
                .newBuilder(context,okHttpClient)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setRequestListeners(requestListeners)
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig)
                .setBitmapsConfig(Bitmap.Config.RGB_565)//设置fresco使用RGB565
                .setMemoryTrimmableRegistry(new FrescoUtil())
                .setBitmapMemoryCacheParamsSupplier(new MyBitmapMemoryCacheParamsSupplier(mActivityManager))
                // Fresco's native parts ship for Android ABIs only; its Java paths run on any host.
                .experiment().setNativeCodeDisabled(true)
                .build();

        Fresco.initialize(context, imagePipelineConfig);

    }


    /**
     * Fetches and decodes uri without a view and passes the result to isub. FULL_FETCH as the
     * lowest permitted level lets the request go to the network instead of stopping at the caches.
     * Callbacks run on the UI thread, either inline or posted there.
     */
    public static void down(Context context, Uri uri, final BaseBitmapDataSubscriber isub) {

        ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder()
                .build();

        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setImageDecodeOptions(decodeOptions)
                        .setAutoRotateEnabled(true) //如果图片是侧着，可以自动旋转
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .setProgressiveRenderingEnabled(true) //支持图片从模糊到清晰加载
                        .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        dataSource.subscribe(isub, UiThreadImmediateExecutorService.getInstance());
    }

    public static void display(Context context, String url, final SimpleDraweeView draweeView) {
        display(context, url, draweeView, true);
    }

    /**
     * Loads url, then resizes the view to the image's aspect ratio once the final image arrives.
     * The longer side is capped at maxWidth for landscape images and at maxHeight otherwise.
     */
    public static void display(Context context, String url, final SimpleDraweeView draweeView, final int maxWidth, final int maxHeight) {

        // The view's own params object is changed and set back, so the view must already have
        // layout params when the image arrives.
        final ViewGroup.LayoutParams sdvParams = draweeView.getLayoutParams();

        ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);

                if (imageInfo != null) {
                    int width = imageInfo.getWidth();
                    int height = imageInfo.getHeight();
                    // When width equals height, the portrait branch runs. Example: an 800×400
                    // image with maxWidth 300 gives width 300 and height 300 × 400 / 800 = 150,
                    // since integer division truncates.
                    if (width > height) {//横图
                        sdvParams.width = width > maxWidth ? maxWidth : width;
                        sdvParams.height = sdvParams.width * height / width;
                    } else {//竖图
                        // Example: a 400×1000 image with maxHeight 500 gives height 500 and width
                        // 500 × 400 / 1000 = 200. An image below the cap keeps its own size.
                        sdvParams.height = height > maxHeight ? maxHeight : height;
                        sdvParams.width = sdvParams.height * width / height;
                    }
                    draweeView.setLayoutParams(sdvParams);
                }
            }
        };

        Uri uri = Uri.parse(url);

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(false)
                .build();

        draweeView.setController(controller);
    }

    /**
     * autoPlay decides whether animated images start playing by themselves.
     */
    public static void display(Context context, String url, final SimpleDraweeView draweeView, boolean autoPlay) {

        // 对应图片的Uri
        Uri uri = Uri.parse(url);

        // 创建图片访问控制器
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(autoPlay)//加载动画
                .build();
        draweeView.setController(controller);
    }

    /**
     * Builds a new hierarchy whose only setting is a zero fade, so the image appears at once.
     * Setting it replaces the view's previous hierarchy, including placeholders or scale types
     * from its layout attributes.
     */
    public static void displayWithoutFade(Context context, String url, final SimpleDraweeView draweeView) {

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(0) //设置渐变的时间
                .build();

        draweeView.setHierarchy(hierarchy);
        draweeView.setImageURI(Uri.parse(url));
    }

    /**
     * Applies an iterative box blur after decoding: iterations passes with radius blurRadius, so
     * raising either value blurs more. setOldController lets the builder reuse the view's current
     * controller. Any exception is printed, and the view keeps its previous controller.
     */
    public static void showUrlBlur(final SimpleDraweeView target, final String url, final int iterations, final int blurRadius) {
        try {
            Uri uri = Uri.parse(url);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).
                    setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                    .build();
            AbstractDraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(target.getController())
                            .setImageRequest(request)
                            .build();
            target.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
