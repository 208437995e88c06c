/*
 * Robolectric tests, with native graphics so that drawing yields real pixels, that drive the
 * PullRefreshLoop header the way the engine would. setUp builds the view tree once per test with
 * onCreateView, and the tests then feed JSON settings through onSetRefreshInfo and move the header
 * with onScrollY, onRefresh, onRelease and onDestroyView. The helpers reach into the created tree
 * by child position: root, then its first child, then AnimateEffectView, whose child 0 is the logo
 * ImageView and child 1 the CircleView. They break if that order changes. ringPixels renders the
 * ring into a bitmap and counts pixels of one dominant colour, so each assertion checks what is
 * actually drawn.
 */
package com.dorrobex.moduleRefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import support.Call;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullRefreshLoopTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Application app;
	private PullRefreshLoop header;
	private ViewGroup view;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The static finder needs the Context before any drawable lookup by name, such as
		// getResDrawableID in the first test.
		UZResourcesIDFinder.init(app);
		header = new PullRefreshLoop();
		view = (ViewGroup) header.onCreateView(app);
	}

	private AnimateEffectView effect() {
		// The cast chain fixes the expected tree shape: root ViewGroup, then its first child, then
		// the effect view as that child's first child.
		return (AnimateEffectView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
	}

	private Bitmap logo() {
		return ((BitmapDrawable) ((ImageView) effect().getChildAt(0)).getDrawable()).getBitmap();
	}

	private CircleView circle() {
		return (CircleView) effect().getChildAt(1);
	}

	private void setInfo(String json) throws Exception {
		// The Call is built only to supply the parsed JSON context; answers sent to it are not
		// checked here.
		header.onSetRefreshInfo(new Call(json).context);
	}

	/** the ring's pixels of that colour (red or green), as drawn now */
	private int ringPixels(int color) {
		CircleView circle = circle();
		// measure(0, 0) is an UNSPECIFIED spec, so the circle takes its own preferred size. Layout
		// then gives it a nonzero width and height, which createBitmap requires.
		circle.measure(0, 0);
		circle.layout(0, 0, circle.getMeasuredWidth(), circle.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
		circle.draw(new Canvas(bitmap));
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int p = bitmap.getPixel(x, y);
				int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
				// A pixel counts as red only when red exceeds twice green plus blue. For example,
				// (200,40,50) is red because 200 > 180, while (200,80,50) is neither because 200 <
				// 260. This drops anti-aliased edges blended with other colours.
				int dominant = r > 2 * (g + b) ? Color.RED : g > 2 * (r + b) ? Color.GREEN : 0;
				// The alpha above 128 skips the transparent background and faint edge pixels.
				count += Color.alpha(p) > 128 && dominant == color ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void showsTheIconOnTheBackgroundWithTheRingColours() throws Exception {
		int defaultIcon = UZResourcesIDFinder.getResDrawableID("pulltorefreshloop_default_icon");
		// Pins the drawable's generated resource id, so this fails if the resources are
		// renumbered.
		assertEquals(0x7f020063, defaultIcon);
		Bitmap placeholder = BitmapFactory.decodeResource(app.getResources(), defaultIcon);
		assertNotNull(placeholder);

		// A 30×30 solid blue PNG, so logo() can show by width and centre pixel whether this file
		// or the placeholder was loaded.
		Bitmap icon = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.BLUE);
		File file = folder.newFile("icon.png");
		try (OutputStream out = new FileOutputStream(file)) {
			icon.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The colours use both syntaxes: #RRGGBB for bgColor and borderColor, and rgb(r,g,b) for
		// gapColor.
		setInfo("{\"bgColor\":\"#336699\",\"image\":{\"icon\":\"" + file + "\",\"borderColor\":\"#FF0000\",\"gapColor\":\"rgb(0,255,0)\"}}");
		assertEquals(0xFF336699, ((ColorDrawable) view.getBackground()).getColor());
		assertEquals(30, logo().getWidth());
		assertEquals(Color.BLUE, logo().getPixel(15, 15));
		// The header is pulled 80 dp before drawing, because a short pull draws no ring colour at
		// all (see pullFillsTheRing).
		header.onScrollY(UZUtility.dipToPix(80));
		assertTrue(ringPixels(Color.RED) > 0);
		assertTrue(ringPixels(Color.GREEN) > 0);

		// A path to a file that does not exist must fall back to the placeholder icon.
		setInfo("{\"image\":{\"icon\":\"" + new File(folder.getRoot(), "missing.png") + "\"}}");
		assertEquals(placeholder.getWidth(), logo().getWidth());
		// The short form #FFF must expand to opaque white. Settings without an image must leave
		// the placeholder in place.
		setInfo("{\"bgColor\":\"#FFF\"}");
		assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());
		assertEquals(placeholder.getWidth(), logo().getWidth());
	}

	@Test
	public void pullFillsTheRing() throws Exception {
		setInfo("{\"image\":{\"borderColor\":\"#FF0000\"}}");
		header.onScrollY(UZUtility.dipToPix(10));
		// At 10 dp the ring shows no red.
		assertEquals(0, ringPixels(Color.RED));
		header.onScrollY(UZUtility.dipToPix(40));
		// The count is read before the next scroll, because ringPixels draws only the current
		// state.
		int half = ringPixels(Color.RED);
		// A negative scroll of 74 dp must fill more than 40 dp did, so the test expects the fill
		// to follow the distance whatever its sign.
		header.onScrollY(-UZUtility.dipToPix(74));
		assertTrue(half > 0);
		assertTrue(ringPixels(Color.RED) > half);
	}

	@Test
	public void refreshSpinsAtTheRateUntilReleasedOrDestroyed() throws Exception {
		setInfo("{}");
		header.onRefresh();
		// The two cases give 1000 ms at the default rate and 500 ms at 0.5, so on these points the
		// spin duration is 1000 × animationRate.
		assertEquals(1000, circle().getAnimation().getDuration());
		header.onRelease();
		assertNull(circle().getAnimation());

		setInfo("{\"animationRate\":0.5}");
		header.onForceRefresh();
		assertEquals(500, circle().getAnimation().getDuration());
		// onDestroyView, like onRelease, must leave the circle with no animation.
		header.onDestroyView();
		assertNull(circle().getAnimation());
	}

	@Test
	public void visibilityThresholdAndHeight() {
		header.onSetVisibility(View.GONE);
		assertEquals(View.GONE, view.getVisibility());
		header.onSetVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, view.getVisibility());

		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		// The threshold is 64 dp truncated by the int cast, e.g. density 1.5 gives 96. The height
		// divides before multiplying, e.g. 800 px gives 800 / 3 = 266, then 532.
		assertEquals((int) (64 * metrics.density), header.getRefreshingThreshold(app));
		assertEquals(metrics.heightPixels / 3 * 2, header.getViewHeight(app));
	}
}
