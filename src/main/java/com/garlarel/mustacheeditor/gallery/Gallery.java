/*
 * Lists the device's image folders, opens one as a grid of its images, and on Done launches the
 * editing screen with the selected path. loadFolders fills four parallel lists once in onCreate;
 * the folder adapter displays them, and showFolder swaps in an image grid for one folder. The
 * choice is made through the static selectedPaths, which the image adapter fills and onDoneClicked
 * reads. Back first returns from the grid to the folder list and only then leaves the screen.
 */
package com.garlarel.mustacheeditor.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlarel.mustacheeditor.AdvancedImageEditingActivity;
import com.garlarel.mustacheeditor.EditImageActivity;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.RecyclerItemClickListener;
import com.garlarel.mustacheeditor.frame.MainActivity;
import com.garlarel.mustacheeditor.gallery.adapter.FolderAdapter;
import com.garlarel.mustacheeditor.gallery.adapter.ImageAdapter;
import com.garlarel.mustacheeditor.poster.PostarMainActivity;
import com.garlarel.mustacheeditor.selection.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Picks one photo from the device's images, listed by folder, and opens the screen chosen by
 * AppState.selectedOption with its absolute path as extra "filePath".
 */
public class Gallery extends AppCompatActivity {

    /**
     * Paths chosen in the image grid (at most one, ImageAdapter enforces it).
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Parallel lists indexed by folder position: display name, thumbnail path, image count and
     * image paths. loadFolders always appends to all four together.
     */
    private final ArrayList<String> folderNames = new ArrayList<>();
    private final ArrayList<String> thumbPaths = new ArrayList<>();
    private final ArrayList<Integer> imageCounts = new ArrayList<>();
    private final ArrayList<ArrayList<String>> folderImages = new ArrayList<>();

    /**
     * selectedList is handed to each ImageAdapter, which shows the chosen image there.
     */
    RecyclerView folderList, imageGrid, selectedList;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // selectedPaths is static and outlives the activity, so a choice left from an earlier
        // visit is cleared here.
        selectedPaths.clear();

        titleView = findViewById(R.id.tv_gallery_title);
        folderList = findViewById(R.id.rv_folders);
        imageGrid = findViewById(R.id.rv_images);
        selectedList = findViewById(R.id.rv_selected);
        findViewById(R.id.iv_gallery_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_gallery_done).setOnClickListener(this::onDoneClicked);

        // Filled before the adapter is created, so the folder list appears complete on first
        // layout.
        loadFolders();
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(new FolderAdapter(this, folderNames, thumbPaths, imageCounts));
        folderList.addOnItemTouchListener(new RecyclerItemClickListener(this, folderList, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                showFolder(position);
            }

            public void onItemLongClick(View view, int position) {
            }
        }));
        // The grid gets its adapter only when a folder is opened.
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * Groups the media store's images by their folder, newest first; the first image of each folder
     * is its thumbnail.
     */
    private void loadFolders() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorted newest first, so the first row seen for a folder is its newest image, which
        // becomes the thumbnail.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        LinkedHashMap<String, Integer> folderIndex = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Folders are keyed by their parent directory path, not by bucket name, so two
            // directories with the same display name stay separate entries.
            String folder = new File(path).getParent();
            Integer index = folderIndex.get(folder);
            if (index == null) {
                index = folderNames.size();
                folderIndex.put(folder, index);
                String name = cursor.getString(1);
                // Uses the directory's own name when the media store gives no bucket name.
                folderNames.add(name != null ? name : new File(folder).getName());
                thumbPaths.add(path);
                imageCounts.add(0);
                folderImages.add(new ArrayList<>());
            }
            folderImages.get(index).add(path);
            // Keeps the count equal to the size of that folder's path list.
            imageCounts.set(index, imageCounts.get(index) + 1);
        }
        cursor.close();
    }

    private void showFolder(int position) {
        titleView.setText(folderNames.get(position));
        // A new adapter is created each time a folder is opened.
        imageGrid.setAdapter(new ImageAdapter(this, folderImages.get(position), null, selectedList));
        folderList.setVisibility(View.GONE);
        imageGrid.setVisibility(View.VISIBLE);
    }

    private void onDoneClicked(View view) {
        if (selectedPaths.isEmpty()) {
            Toast.makeText(this, "Select an image first", Toast.LENGTH_SHORT).show();
            return;
        }
        // EditImageActivity is used for any selectedOption other than 1, 4 or 5.
        Class<?> next = EditImageActivity.class;
        if (AppState.selectedOption == 1) {
            next = AdvancedImageEditingActivity.class;
        } else if (AppState.selectedOption == 4) {
            next = MainActivity.class;
        } else if (AppState.selectedOption == 5) {
            next = PostarMainActivity.class;
        }
        // Only the first selected path is passed on.
        startActivity(new Intent(this, next).putExtra("filePath", selectedPaths.get(0)));
        // Finishing means that backing out of the editor does not return to this picker.
        finish();
    }

    @Override
    public void onBackPressed() {
        // When a folder's grid is open, back returns to the folder list and restores the title.
        if (imageGrid.getVisibility() == View.VISIBLE) {
            imageGrid.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
            titleView.setText(R.string.gallery_title);
            return;
        }
        super.onBackPressed();
    }
}
