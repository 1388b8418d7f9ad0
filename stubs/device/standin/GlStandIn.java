// Stand-in for the device's OpenGL ES 2.0, which Robolectric lacks, as GPUImage 2.1.0 uses it
// (jp.co.cyberagent.android.gpuimage.GPUImage, GPUImageView), as three Robolectric shadows:
//  - Device: the device configuration reports OpenGL ES 2.0 (GPUImage refuses to start otherwise);
//  - Surface and Image: GPUImage's GL drawing. The GL surface starts no GL thread and draws
//    nothing, and the picture "rendered with the filter" is handed back unfiltered. Everything
//    else of GPUImage/GPUImageView runs as it is.
// Use: @Config(shadows = {GlStandIn.Device.class, GlStandIn.Surface.class, GlStandIn.Image.class}).
package standin;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowGLSurfaceView;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class GlStandIn {

    @Implements(ActivityManager.class)
    public static class Device extends ShadowActivityManager {
        @Implementation
        @Override
        protected ConfigurationInfo getDeviceConfigurationInfo() {
            ConfigurationInfo info = new ConfigurationInfo();
            info.reqGlEsVersion = 0x20000;
            return info;
        }
    }

    @Implements(GLSurfaceView.class)
    public static class Surface extends ShadowGLSurfaceView {
        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
        }

        @Implementation
        protected void setRenderMode(int renderMode) {
        }

        @Implementation
        protected void requestRender() {
        }
    }

    @Implements(GPUImage.class)
    public static class Image {
        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (recycle) {
                bitmap.recycle();
            }
            return copy;
        }
    }
}
