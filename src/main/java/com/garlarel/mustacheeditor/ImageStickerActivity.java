package com.garlarel.mustacheeditor;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlarel.mustacheeditor.selection.AppState;
import com.garlarel.mustacheeditor.selection.StickerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of the stickers in assets sticker/. A tap returns RESULT_OK with AppState.selectedMode 0
 * and AppState.selectedPosition set; back returns RESULT_OK with selectedMode 1 (nothing chosen),
 * as ImageFrameListActivity does, so the editor stays open.
 */
public class ImageStickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_sticker);
        GridView stickerGrid = findViewById(R.id.stickergrid);
        ArrayList<String> names = new ArrayList<>();
        try {
            names.addAll(Arrays.asList(getAssets().list("sticker")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerGrid.setAdapter(new StickerAdapter(names, this));
        stickerGrid.setOnItemClickListener((parent, view, position, id) -> {
            AppState.selectedPosition = position;
            AppState.selectedMode = 0;
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        AppState.selectedMode = 1;
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
