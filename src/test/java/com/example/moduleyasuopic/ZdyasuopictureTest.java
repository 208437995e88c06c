/*
 * Robolectric tests for the picture-compression module. They write real picture files into a
 * temporary folder and pass their paths to jsmethod_HittingPic as the JSON array picpatharray.
 * They then read the callback answer, which lists one path per input. Answers arrive later, so the
 * tests wait with Call.await and Call.idle, which also run the main looper. They expect one answer
 * per call: a list of states, a single error, or nothing for an empty list.
 */
package com.example.moduleyasuopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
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
public class ZdyasuopictureTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private zdyasuopicture module;

	@Before
	public void setUp() throws Exception {
		module = new zdyasuopicture(new UZWebView(RuntimeEnvironment.getApplication(), new JSONObject()));
	}

	private String picture(String name, int side, Bitmap.CompressFormat format) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		// A fixed seed makes the noise, and so the file sizes, the same on every run. Random noise
		// keeps the 600×600 JPEG above the 100 KB asserted below.
		Random random = new Random(1);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
			}
		}
		File file = folder.newFile(name);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 100, out);
		}
		return file.getAbsolutePath();
	}

	private Call hit(String... paths) throws Exception {
		Call call = new Call(new JSONObject().put("picpatharray", new JSONArray(paths)).toString());
		module.jsmethod_HittingPic(call.context);
		return call;
	}

	@Test
	public void compressesLargePicturesAndKeepsGifsAndSmallOnes() throws Exception {
		String large = picture("large.jpg", 600, Bitmap.CompressFormat.JPEG);
		String small = picture("small.png", 20, Bitmap.CompressFormat.PNG);
		File gif = folder.newFile("moving.gif");
		// The .gif holds only a header, so the test expects it back under its own path, never
		// decoded.
		Files.write(gif.toPath(), "GIF89a".getBytes());
		assertTrue(new File(large).length() > 100 * 1024);

		Call call = hit(large, small, gif.getAbsolutePath());
		// The answer reads "success {...}", so the prefix is cut off before the JSON is parsed.
		JSONArray states = new JSONObject(call.await("states").substring("success ".length())).getJSONArray("states");
		// Idling after the first answer makes sure exactly one answer came, not one per picture.
		Call.idle(200);
		assertEquals(1, call.answers.size());
		assertEquals(3, states.length());
		String compressed = null;
		for (int i = 0; i < states.length(); i++) {
			String path = states.getString(i);
			// The 20×20 PNG and the GIF come back unchanged, so the one remaining path must be the
			// compressed copy.
			if (!path.equals(small) && !path.equals(gif.getAbsolutePath())) {
				compressed = path;
			}
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "compactpicture/image");
		// Compressed copies go under compactpicture/image on external storage.
		assertEquals(dir.getAbsolutePath(), new File(compressed).getParent());
		assertTrue(new File(compressed).length() < new File(large).length());
		assertNotNull(BitmapFactory.decodeFile(compressed));
	}

	@Test
	public void emptyListAnswersNothingAndANonPictureAnError() throws Exception {
		// A .jpg name with text inside, so that only decoding, not the name, can reveal it.
		File text = folder.newFile("notes.jpg");
		Files.write(text.toPath(), "not a picture".getBytes());
		Call empty = hit();
		Call broken = hit(picture("small.png", 20, Bitmap.CompressFormat.PNG), text.getAbsolutePath());
		Call.idle(500);
		assertEquals(0, empty.answers.size());
		assertEquals(1, broken.answers.size());
		// One good picture plus one broken one must give a single error answer and no success.
		assertTrue(broken.answers.get(0).startsWith("error"));
	}
}
