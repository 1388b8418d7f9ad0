/*
 * Supplies the editor's filter strip from two lists that must stay in step: getFilters() gives the
 * thumbnail and label for each strip position, and createFilter() builds the GPUImage filter for
 * the same position. Adding, removing or reordering an entry in one method without the other makes
 * a tapped thumbnail apply a different filter.
 */
package com.garlarel.mustacheeditor;

import android.content.Context;

import com.garlarel.mustacheeditor.filterhelplib.IdNamePair;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The filter strip of AdvancedImageEditingActivity: getFilters() gives each entry's thumbnail and
 * label, createFilter(position, ...) the GPUImage filter of the entry at the same position.
 */
public class FilterProvider {

    /**
     * Builds a new list on each call in strip order, so index 0 is "Original" and index 7 is
     * "Toon"; these indexes are the positions createFilter expects.
     */
    public static ArrayList<IdNamePair> getFilters() {
        ArrayList<IdNamePair> filters = new ArrayList<>();
        filters.add(new IdNamePair(R.drawable.filter_original, "Original"));
        filters.add(new IdNamePair(R.drawable.filter_grayscale, "Grayscale"));
        filters.add(new IdNamePair(R.drawable.filter_sepia, "Sepia"));
        filters.add(new IdNamePair(R.drawable.filter_invert, "Invert"));
        filters.add(new IdNamePair(R.drawable.filter_sketch, "Sketch"));
        filters.add(new IdNamePair(R.drawable.filter_posterize, "Posterize"));
        filters.add(new IdNamePair(R.drawable.filter_vignette, "Vignette"));
        filters.add(new IdNamePair(R.drawable.filter_toon, "Toon"));
        return filters;
    }

    /**
     * Returns a new filter instance on each call, built with the library's default parameters.
     */
    public static GPUImageFilter createFilter(int position, Context context) {
        switch (position) {
            case 1: return new GPUImageGrayscaleFilter();
            case 2: return new GPUImageSepiaToneFilter();
            case 3: return new GPUImageColorInvertFilter();
            case 4: return new GPUImageSketchFilter();
            case 5: return new GPUImagePosterizeFilter();
            case 6: return new GPUImageVignetteFilter();
            case 7: return new GPUImageToonFilter();
            // Position 0 ("Original"), and any index outside 1..7, gets the plain base filter,
            // which draws the image unchanged.
            default: return new GPUImageFilter();
        }
    }
}
