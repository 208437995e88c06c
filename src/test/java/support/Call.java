package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

/** One call from a page: its JSON, and what the module answers to its callback, as "success {...}" or "error {...}". */
public class Call implements UZModuleContext.Callback {
	/**
	 * Answers come from socket and worker threads while the test thread reads them, hence a
	 * thread-safe list.
	 */
	public final List<String> answers = new CopyOnWriteArrayList<String>();
	public final UZModuleContext context;

	public Call(String json) throws JSONException {
		context = new UZModuleContext(new JSONObject(json), this);
	}

	@Override
	public void answer(JSONObject ret, JSONObject err, boolean deleteCallback) {
		// err == null means success. The JSON is kept as text, so tests match on substrings of it.
		answers.add(err == null ? "success " + ret : "error " + err);
	}

	/** waits for an answer that holds part */
	public String await(String part) {
		waitFor(() -> answers.stream().anyMatch(a -> a.contains(part)));
		// Returns the first matching answer, not the latest.
		return answers.stream().filter(a -> a.contains(part)).findFirst().get();
	}

	/** lets the main looper and the other threads run until the condition holds, 5 s at most */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle(20);
		}
	}

	public static void idle(long millis) {
		// Idling both before and after the sleep runs the tasks already queued, then those that
		// other threads post to the main looper during the sleep. Otherwise those tasks only run
		// when the test thread idles.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
