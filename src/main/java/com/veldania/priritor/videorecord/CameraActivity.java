/*
 * A screen with no layout of its own. invoke starts it for a result, and onCreate hands off to the
 * system video capture intent. onActivityResult turns the returned URI into a file path, a length
 * and a saved cover, then finishes. Every branch finishes, and the caller gets RESULT_CANCELED
 * unless a video path was found.
 */
package com.veldania.priritor.videorecord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.veldania.priritor.R;
import com.veldania.priritor.im.render.MsgUtils;
import com.veldania.priritor.utils.ImageUtil;
import com.veldania.priritor.utils.Utils;

/**
 * Records a short video with the camera app, limited to the given seconds, and answers with
 * "local_video_path", a cover picture in "local_photo_path" and the length in seconds in
 * "video_sum_time".
 */
public class CameraActivity extends Activity {
    private static final String EXTRA_MAX_SECONDS = "max_seconds";
    private static final String EXTRA_FRONT = "front_camera";
    /**
     * Only one request is ever made here, so onActivityResult does not check the request code.
     */
    private static final int CODE_CAPTURE = 1;

    public static void invoke(Activity activity, int maxSeconds, boolean frontCamera, int requestCode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_MAX_SECONDS, maxSeconds);
        intent.putExtra(EXTRA_FRONT, frontCamera);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity was recreated while the camera app was open.
        // Launching capture again would start a second recording.
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_DURATION_LIMIT is in seconds; 15 is used when the extra is absent.
        capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra(EXTRA_MAX_SECONDS, 15));
        if (getIntent().getBooleanExtra(EXTRA_FRONT, false)) {
            capture.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        if (Utils.isIntentSafe(this, capture)) {
            startActivityForResult(capture, CODE_CAPTURE);
        } else {
            // Without a camera app the user is told, and the screen closes with RESULT_CANCELED.
            Toast.makeText(this, R.string.dont_have_camera_app, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String video = Utils.getPicPathFromUri(data.getData(), this);
            if (video != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String photo = "";
                String seconds = "0";
                try {
                    retriever.setDataSource(video);
                    String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The duration metadata is in milliseconds and is truncated, so 14800 gives
                    // "14"; missing metadata gives "0".
                    seconds = String.valueOf((ms == null ? 0 : Long.parseLong(ms)) / 1000);
                    Bitmap cover = ThumbnailUtils.createVideoThumbnail(video, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (cover != null) {
                        // Passes the video's base name, so .../VID_1.mp4 gives VID_1.
                        photo = MsgUtils.saveImage(this, ImageUtil.getFileName(video), cover);
                    }
                    retriever.release();
                } catch (Exception e) {
                    // Any failure keeps whatever was set before it, so the result still carries
                    // the video path, perhaps with an empty cover and "0" seconds.
                    e.printStackTrace();
                }
                // seconds is sent as a String, so the receiver must read it with getStringExtra.
                setResult(RESULT_OK, new Intent().putExtra("local_video_path", video)
                        .putExtra("local_photo_path", photo).putExtra("video_sum_time", seconds));
            }
        }
        finish();
    }
}
