/*
 * Singleton helper that picks or captures images and loads remote images into views with Glide.
 * handlePermissionResult starts both flows: it asks for camera or storage permission, and the
 * grant callbacks launch either the camera, writing to a FileProvider URI kept in the static
 * cameraUri, or the gallery picker. Results reach the activity under request code 101 for the
 * camera or 102 for the gallery. The URL builders choose between the application's cloudfrontBase
 * and a fixed fallback host. Each permission request resets cameraUri, and callers read it through
 * getCameraUri once the capture returns.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import y5.PathUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public final class ImagePicker {

    /**
     * The last output URI given to the camera; every permission request resets it to a cache-file
     * URI, and it is replaced by the FileProvider URI once the camera starts.
     */
    private static Uri cameraUri = null;

    public static final ImagePicker instance;

    /**
     * Shared options that keep both original and transformed images in the disk cache; used by
     * loadCourseImage.
     */
    private static final RequestOptions requestOptions;

    static {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Intrinsics.checkNotNullExpressionValue(options, "RequestOptions()\n       …gy(DiskCacheStrategy.ALL)");
        requestOptions = options;
    }

    private static final int cameraRequestCode;

    private static final int storageRequestCode;

    private ImagePicker() {
    }

    private final Intent createPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Builds a file URI in the external cache, named by the current millisecond time; returns null
     * when there is no external cache directory.
     */
    public final Uri createCacheUri() {
        File externalCacheDir = ApplicationLevel.getInstance().getExternalCacheDir();
        Uri uri = null;
        if (externalCacheDir != null) {
            uri = Uri.fromFile(new File(externalCacheDir.getPath(), System.currentTimeMillis() + "pickImageResult.jpeg"));
        }
        return uri;
    }

    public final int getCameraRequestCode() {
        return cameraRequestCode;
    }

    public final int getStorageRequestCode() {
        return storageRequestCode;
    }

    private final File createImageFile() throws IOException {
        // The timestamp plus createTempFile's random suffix gives a new file for each capture; if
        // the pictures directory is null, createTempFile uses the system temp directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File picturesDir = ApplicationLevel.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = File.createTempFile("JPEG_" + timeStamp + '_', ".jpg", picturesDir);
        Intrinsics.checkNotNullExpressionValue(file, "createTempFile(\n        … = absolutePath\n        }");
        return file;
    }

    public final void openPickImage(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        try {
            // Any failure to start the picker, such as no app handling the intent, is printed and
            // swallowed.
            activity.startActivityForResult(createPickImageIntent(), ImagePicker.storageRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getImagePath(Context context, Uri originalImageUri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(originalImageUri, "originalImageUri");
        return PathUtils.getPath(context, originalImageUri);
    }

    private final void startCameraIntent(AppCompatActivity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = ImagePicker.instance.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When no file could be created, the camera is not started and cameraUri keeps its
        // previous value.
        if (photoFile != null) {
            String authority = "com.example.courses.provider";
            // The authority must match a FileProvider declared in the app manifest, or
            // getUriForFile throws.
            ImagePicker.cameraUri = FileProvider.getUriForFile(ApplicationLevel.getInstance(), authority, photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImagePicker.cameraUri);
            activity.startActivityForResult(intent, ImagePicker.cameraRequestCode);
        }
    }

    public final String buildBaseUrl(String file) {
        String cloudfrontBase = ApplicationLevel.getInstance().cloudfrontBase;

        // A null or empty base falls back to the fixed host's reader API path; file is appended in
        // both cases.
        return TextUtils.isEmpty(cloudfrontBase) ? "https://servers.example/readerapi/" + file : cloudfrontBase + file;
    }

    public final String buildCourseCoverUrl(String parentId, Integer type, String file) {
        String cloudfrontBase = ApplicationLevel.getInstance().cloudfrontBase;

        // Example: parentId "42" and type 3 give base + "courses/42/42_scaled_cover.jpg?v=3";
        // without a base the cover endpoint for course 42 is used. type only supplies the v query
        // value.
        return TextUtils.isEmpty(cloudfrontBase) ? "https://servers.example/readerapi/courses/" + parentId + "/cover?v=" + type : cloudfrontBase + "courses/" + parentId + "/" + parentId + "_scaled_cover.jpg?v=" + type;
    }

    public final Uri getCameraUri() {
        return ImagePicker.cameraUri;
    }

    public final void loadImage(ImageView imageView, String url, int holderOption) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        try {
            // Crops every image to a circle; any Glide exception is printed and swallowed.
            Glide.with(imageView.getContext()).load(url).placeholder(holderOption).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadCourseImage(AppCompatImageView imageView, String url, int defaultPlaceholder, boolean smallPlaceholders) {
        int placeholderRes = defaultPlaceholder;
        // Small placeholders come from the first three drawables, otherwise from all six.
        int totalPlaceholders = smallPlaceholders ? 3 : 6;
        // no placeholder given: pick one of the course placeholders at random
        if (defaultPlaceholder == 0) {
            Random random = new Random();
            // nextInt(n) + 1 yields 1 to n: the small set gives 1 to 3, and a 6 from the full set
            // falls into the default branch.
            int randomValue = random.nextInt(totalPlaceholders - 1 + 1) + 1;
            switch (randomValue) {
                case 1:
                    placeholderRes = R.drawable.ic_placeholder_courses_1;
                    break;
                case 2:
                    placeholderRes = R.drawable.ic_placeholder_courses_2;
                    break;
                case 3:
                    placeholderRes = R.drawable.ic_placeholder_courses_3;
                    break;
                case 4:
                    placeholderRes = R.drawable.ic_placeholder_courses_4;
                    break;
                case 5:
                    placeholderRes = R.drawable.ic_placeholder_courses_5;
                    break;
                default:
                    placeholderRes = R.drawable.ic_placeholder_courses_6;
                    break;
            }
        }

        // The placeholder is chosen before this null check, so a null view only wastes the random
        // draw.
        if (imageView == null) {
            return;
        }

        try {
            // Loads through the application context, so the request follows the application's
            // lifecycle rather than an activity's.
            Glide.with(ApplicationLevel.getInstance()).load(url).placeholder(placeholderRes).apply(requestOptions).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // default-argument bridge: bit 4 resets the placeholder, bit 8 the placeholder size
    public static void loadCourseImage$default(ImagePicker imagePicker, AppCompatImageView imageView, String url, int defaultPlaceholder, boolean smallPlaceholders, int mask, Object marker) {
        // Example: mask 12 sets both bits, so the load gets a random placeholder drawn from the
        // full set of six.
        if ((mask & 4) != 0) {
            defaultPlaceholder = 0;
        }

        if ((mask & 8) != 0) {
            smallPlaceholders = false;
        }

        imagePicker.loadCourseImage(imageView, url, defaultPlaceholder, smallPlaceholders);
    }

    public final void handlePermissionResult(AppCompatActivity activity, int requestCode) {

        Intrinsics.checkNotNullParameter(activity, "activity");
        // cameraUri is reset before the request code is checked, so even an unknown code replaces
        // it.
        ImagePicker.cameraUri = createCacheUri();


        com.github.florent37.runtimepermission.kotlin.KotlinRuntimePermission permissionRequest;
        kotlin.jvm.functions.Function1 onDenied;

        // The camera code asks for CAMERA and the storage code for WRITE_EXTERNAL_STORAGE; any
        // other code returns without asking.
        if (requestCode == ImagePicker.cameraRequestCode) {

            permissionRequest = com.github.florent37.runtimepermission.kotlin.KotlinRuntimePermissionKt.askPermission(activity, new String[]{Manifest.permission.CAMERA}, new CameraPermissionGranted(activity));
            onDenied = new CameraPermissionDenied(activity);

        } else if (requestCode == ImagePicker.storageRequestCode) {
            permissionRequest = com.github.florent37.runtimepermission.kotlin.KotlinRuntimePermissionKt.askPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new StoragePermissionGranted(activity));
            onDenied = new StoragePermissionDenied(activity);
        } else {
            return;
        }


        // The decline handler is attached to the request object that askPermission returned.
        permissionRequest.onDeclined(onDenied);

    }

    static {
        // Static blocks run in text order, so requestOptions is ready before instance exists;
        // these codes are what startActivityForResult uses and what handlePermissionResult
        // compares against.
        instance = new ImagePicker();
        cameraRequestCode = 101;
        storageRequestCode = 102;
    }

    /**
     * Static bridge that lets the camera grant callback reach the private startCameraIntent.
     */
    public static final void openCamera(ImagePicker imagePicker, AppCompatActivity activity) {
        imagePicker.startCameraIntent(activity);
    }

}
