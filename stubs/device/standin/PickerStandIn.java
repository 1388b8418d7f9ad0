// Stand-in for the device's image picker (the gallery app that answers ACTION_PICK / GET_CONTENT,
// or the chooser wrapped around it): it answers the request an activity started for a result with a
// file URI of a picture it saved, as a picker hands back the chosen image. The app reads it through
// MediaStore.Images.Media.getBitmap; Robolectric's own shadow of that returns a made-up 100 x 100
// bitmap, so PickerStandIn.Media (add it with @Config(shadows = PickerStandIn.Media.class)) gives the
// device's behaviour: open the URI's stream and decode it.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PickerStandIn {
    private static int count;

    private PickerStandIn() {
    }

    /** MediaStore.Images.Media as on a device: getBitmap decodes what the content resolver opens. */
    @Implements(MediaStore.Images.Media.class)
    public static class Media {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Saves the picture as a PNG in the app's external pictures folder and returns its file URI. */
    public static Uri makeImage(Context context, Bitmap picture) {
        File file = new File(context.getExternalFilesDir("Pictures"), "picked_" + (++count) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }

    /** A 300 x 400 picture: a blue figure on a white ground. */
    public static Bitmap samplePicture() {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int y = 100; y < 300; y++) {
            for (int x = 75; x < 225; x++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        return picture;
    }

    /**
     * If the activity's next started-for-result intent is an image pick (directly or inside a
     * chooser), answers it with RESULT_OK and the picture's URI and returns true; otherwise leaves
     * it and returns false.
     */
    public static boolean answer(Activity activity, Bitmap picture) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
        if (request == null || !isImagePick(request.intent)) return false;
        shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity(); // the same start, as the plain list of started screens holds it
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(makeImage(activity, picture)));
        return true;
    }

    static boolean isImagePick(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return inner != null && isImagePick(inner);
        }
        boolean pick = Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction());
        String type = intent.getType() != null ? intent.getType() : String.valueOf(intent.getData());
        return pick && type.contains("image");
    }
}
