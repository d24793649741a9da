package shadows.esri;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.opengl.GLSurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the GL thread of the ArcGIS map surface (com.esri.android.map.MapSurface, a
 * GLSurfaceView): its renderer draws through the native core, which cannot be had here, so the
 * map surface gets no GL thread. Other GLSurfaceViews keep the framework's behaviour.
 */
@Implements(GLSurfaceView.class)
public class ShadowMapGLSurfaceView extends ShadowGLSurfaceView {
  @RealObject GLSurfaceView glView;

  private boolean hasGlThread() {
    return reflector(GLSurfaceViewReflector.class, glView).getGLThread() != null;
  }

  @Implementation
  protected void setRenderer(GLSurfaceView.Renderer renderer) {
    if (!glView.getClass().getName().startsWith("com.esri.")) {
      reflector(GLSurfaceViewReflector.class, glView).setRenderer(renderer);
    }
  }

  @Implementation
  protected void setRenderMode(int renderMode) {
    if (hasGlThread()) {
      reflector(GLSurfaceViewReflector.class, glView).setRenderMode(renderMode);
    }
  }

  @Implementation
  protected void requestRender() {
    if (hasGlThread()) {
      reflector(GLSurfaceViewReflector.class, glView).requestRender();
    }
  }

  @ForType(GLSurfaceView.class)
  interface GLSurfaceViewReflector {
    @Accessor("mGLThread")
    Object getGLThread();

    @Direct
    void setRenderer(GLSurfaceView.Renderer renderer);

    @Direct
    void setRenderMode(int renderMode);

    @Direct
    void requestRender();
  }
}
