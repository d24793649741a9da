package stubserver;

import java.util.function.Supplier;

/**
 * Runs a step of a test while the stand-in server answers nothing (its operations wait for the
 * data), e.g. a screen's first layout before the rows its loader fetches come back.
 */
public final class Hold {
	private Hold() {
	}

	public static <T> T whileHeld(Supplier<T> step) {
		StubServer.ensureStarted();
		// the server's data, whichever test sandbox started it
		Object data = System.getProperties().get("stubserver.running.data");
		synchronized (data) {
			return step.get();
		}
	}
}
