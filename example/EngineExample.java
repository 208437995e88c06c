/*
 * Example: plays the APICloud engine's part for the modules (the engine is the host program and is not
 * rebuilt). It reads a calls file, one call a line, and prints what the modules answer and return:
 *   <module class> <method> [argument]    a UZModule's jsmethod_<method>, or any class's <method>
 *   sleep <ms>                            lets the main looper and the network threads run that long
 *   draw <png>                            draws the view that the last onCreateView returned
 * Run, left out of mvn -B test:
 *   mvn -B test -Dtest=EngineExample -Dcalls=<file> [-Dfeatures='{"myWebSocket":{"isGlobal":"true"}}']
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Native graphics mode makes Robolectric render real pixels, so draw writes an actual image of the
 * view rather than a blank bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineExample {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Keyed by full class name, so each class is built once and the same object serves every later
	 * line of the calls file that names it, keeping its state between calls.
	 */
	private final Map<String, Object> instances = new HashMap<String, Object>();
	private JSONObject features;
	/**
	 * Created on the first call that takes an Activity parameter, then reused for all later ones.
	 */
	private Activity activity;
	/**
	 * Replaced whenever an invoked method returns a View; draw uses whichever view came last.
	 */
	private View lastView;

	@Test
	public void run() throws Exception {
		// Reports an active, connected Wi-Fi network, so modules that check connectivity see a
		// network.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Runs before any module is built, since the loop below is what creates modules.
		UZResourcesIDFinder.init(app);
		ShadowChoreographer.setPaused(true); // frames come as the clock moves, as on a screen
		features = new JSONObject(System.getProperty("features", "{}"));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// The limit of 3 keeps an argument with spaces whole: `a.B open {"x": 1}` gives `a.B`,
			// `open` and `{"x": 1}`; a blank line trims to "" and yields one empty word, which is
			// skipped.
			String[] words = line.trim().split("\\s+", 3);
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			} else if (words[0].equals("sleep")) {
				sleep(Long.parseLong(words[1]));
			} else if (words[0].equals("draw")) {
				draw(words[1]);
			} else {
				call(words[0], words[1], words.length > 2 ? words[2] : "");
			}
		}
	}

	private Object instance(String className) throws Exception {
		Object target = instances.get(className);
		if (target == null) {
			Class<?> type = Class.forName(className);
			if (UZModule.class.isAssignableFrom(type)) {
				// Each module gets its own UZWebView, but all of them share the one features
				// object parsed before the loop.
				target = type.getConstructor(UZWebView.class).newInstance(new UZWebView(app, features));
			} else {
				target = type.getConstructor().newInstance();
			}
			// Because instances are cached, onApplicationCreate runs only once per class, when it
			// is first built.
			if (target instanceof ApplicationDelegate) {
				((ApplicationDelegate) target).onApplicationCreate(app, new AppInfo());
			}
			instances.put(className, target);
		}
		return target;
	}

	private void call(String className, String name, String argument) throws Exception {
		Object target = instance(className);
		// For `com.x.Foo` and `open`, the label is `Foo.open`, which prefixes every line printed
		// for this call.
		String label = className.substring(className.lastIndexOf('.') + 1) + "." + name;
		Method method = null;
		for (Method m : target.getClass().getMethods()) {
			// jsmethod_<name> where there is one (a module's), else <name>
			if (m.getName().equals("jsmethod_" + name) || method == null && m.getName().equals(name)) {
				method = m;
			}
		}
		Class<?>[] types = method.getParameterTypes();
		Object[] args = new Object[types.length];
		// Every parameter is filled by its type alone, and all of them come from the same argument
		// text.
		for (int i = 0; i < types.length; i++) {
			args[i] = argument(types[i], label, argument);
		}
		// An exception thrown inside the method arrives wrapped in InvocationTargetException and
		// ends the whole run.
		Object result = method.invoke(target, args);
		if (result instanceof View) {
			lastView = (View) result;
		}
		// Void methods return null and so print nothing here.
		if (result != null) {
			System.out.println(label + " returns " + result);
		}
	}

	private Object argument(Class<?> type, final String label, String argument) throws Exception {
		if (type == Context.class) {
			return app;
		} else if (type == Activity.class) {
			if (activity == null) {
				activity = Robolectric.buildActivity(Activity.class).setup().get();
			}
			return activity;
		} else if (type == AppInfo.class) {
			return new AppInfo();
		} else if (type == UZModuleContext.class) {
			// The argument is parsed as a JSON object, with an empty argument becoming {}; each
			// reply the module sends prints as success or error, and the third callback value is
			// not used.
			return new UZModuleContext(new JSONObject(argument.isEmpty() ? "{}" : argument), (ret, err, delete) ->
					System.out.println(label + (err == null ? " success " + ret : " error " + err)));
		} else if (type == int.class) {
			return Integer.parseInt(argument);
		}
		// Any other parameter type receives the argument split on whitespace, so `a b` gives
		// {"a","b"} and an empty argument gives a zero-length array.
		return argument.isEmpty() ? new String[0] : argument.split("\\s+");
	}

	private void sleep(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			// Moving the paused main looper's clock 10 ms per step runs its due messages and
			// frames, while the real sleep lets network threads make progress and post back.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	private void draw(String png) throws Exception {
		int width = app.getResources().getDisplayMetrics().widthPixels;
		// The view is given the full display width and a fixed height of 64 dp, both exact.
		lastView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(UZUtility.dipToPix(64), MeasureSpec.EXACTLY));
		// Layout has to come first: before it, getWidth and getHeight are zero, and the bitmap is
		// sized from them.
		lastView.layout(0, 0, lastView.getMeasuredWidth(), lastView.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(lastView.getWidth(), lastView.getHeight(), Bitmap.Config.ARGB_8888);
		lastView.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("drew " + png);
	}
}
