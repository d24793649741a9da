package stubdevices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A stand-in for the camera app that ACTION_IMAGE_CAPTURE reaches: it takes a picture of the scene
 * it is shown into the file the request names (EXTRA_OUTPUT, as a JPEG) and answers RESULT_OK, as
 * the camera does when the user keeps the shot; or, when the user backs out, RESULT_CANCELED.
 */
public final class CameraApp {
	private CameraApp() {
	}

	/** Answers the capture request the activity made last with a picture of the scene. */
	public static void takePicture(Activity activity, Bitmap scene) throws IOException {
		Intent request = request(activity);
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the capture request the activity made last as the camera does when the user backs out. */
	public static void cancel(Activity activity) {
		shadowOf(activity).receiveResult(request(activity), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent request(Activity activity) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).getNextStartedActivity(); // the same start, as the list of all starts holds it
		if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()))
			throw new IllegalStateException("no picture was asked for: " + request);
		return request;
	}
}
