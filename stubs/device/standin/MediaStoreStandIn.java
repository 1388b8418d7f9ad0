// Stand-in for the device's media store (the "media" content provider), which Robolectric lacks.
// It answers queries on MediaStore.Images.Media.EXTERNAL_CONTENT_URI from the image files found under
// Environment.getExternalStorageDirectory(), with the columns asked for (_id, _data, bucket_display_name,
// bucket_id, _display_name, date_added, date_modified, mime_type, _size; others null), and opens
// content://media/external/images/media/<_id> as that file. Use: MediaStoreStandIn.register().
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

    private static final String[] ALL = {"_id", "_data", "bucket_display_name", "bucket_id", "_display_name",
            "date_added", "date_modified", "mime_type", "_size"};

    /** Installs the stand-in as the device's provider for authority "media". */
    public static MediaStoreStandIn register() {
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every image file on external storage, by path; its index + 1 is its _id. */
    private static List<File> images() {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), found);
        found.sort(Comparator.comparing(File::getAbsolutePath));
        return found;
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (mimeType(f) != null) {
                out.add(f);
            }
        }
    }

    private static String mimeType(File f) {
        String n = f.getName().toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".bmp")) return "image/bmp";
        return null;
    }

    private static Object column(String name, File f, long id) {
        switch (name) {
            case "_id": return id;
            case "_data": return f.getAbsolutePath();
            case "bucket_display_name": return f.getParentFile().getName();
            case "bucket_id": return f.getParent().toLowerCase().hashCode();
            case "_display_name": return f.getName();
            case "date_added":
            case "date_modified": return f.lastModified() / 1000;
            case "mime_type": return mimeType(f);
            case "_size": return f.length();
            default: return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : ALL;
        List<File> files = images();
        List<Integer> order = new ArrayList<>();
        String idPart = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        for (int i = 0; i < files.size(); i++) {
            if (idPart == null || idPart.equals(String.valueOf(i + 1))) {
                order.add(i);
            }
        }
        String sort = sortOrder == null ? "" : sortOrder.toLowerCase();
        if (sort.startsWith("date_added") || sort.startsWith("date_modified")) {
            order.sort(Comparator.comparingLong(i -> files.get(i).lastModified()));
            if (sort.contains("desc")) {
                Collections.reverse(order);
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i : order) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = column(columns[c], files.get(i), i + 1);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> files = images();
        int index;
        try {
            index = Integer.parseInt(uri.getLastPathSegment()) - 1;
        } catch (NumberFormatException e) {
            throw new FileNotFoundException(uri.toString());
        }
        if (index < 0 || index >= files.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(files.get(index), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
