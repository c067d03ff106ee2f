/*
 * Has no view of its own. It opens the system gallery once, turns the returned content URIs into
 * file paths and finishes straight away with the result. When no path results, it finishes without
 * setting a result, so the caller sees RESULT_CANCELED.
 */
package com.veldania.priritor.circle.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.veldania.priritor.utils.Utils;

import java.util.ArrayList;

/**
 * Picks pictures from the gallery, up to 9 less the "piclen" already chosen, and answers with
 * result 512 and their file paths in "imgseldata".
 */
public class CircleSelImgGroupActivity extends Activity {
    public static final int RESULT_MULTI = 512;
    private static final int MAX_PICS = 9;
    private static final int CODE_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, so a recreated activity doesn't open the gallery again
        // while it waits for an answer.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, CODE_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (resultCode == RESULT_OK && data != null) {
            // Several picks arrive in ClipData, while a single pick may come only through getData.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // Works out the room left: piclen 4 leaves 5. A piclen of 9 or more leaves none, and then
        // nothing is returned.
        int max = MAX_PICS - getIntent().getIntExtra("piclen", 0);
        ArrayList<String> paths = new ArrayList<String>();
        for (Uri uri : uris) {
            String path = Utils.getPicPathFromUri(uri, this);
            // URIs that give no path are skipped and don't use up room.
            if (path != null && paths.size() < max) paths.add(path);
        }
        if (!paths.isEmpty()) {
            setResult(RESULT_MULTI, new Intent().putStringArrayListExtra("imgseldata", paths));
        }
        finish();
    }
}
