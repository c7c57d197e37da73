package com.bradaza.zaki.autowriting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServices;

/**
 * The app's start: MainSuggestActivity, created by Robolectric as its host, against the stand-in services.
 * mvn -q test -Dtest=StartApp -Dtype="how to m" [-Dclick=N]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static HttpServer services;

	/** Starts the stand-in services once and points the two settings at them. */
	static MainSuggestActivity start() throws Exception {
		if (services == null) {
			services = StandInServices.start(0);
			String base = "http://127.0.0.1:" + services.getAddress().getPort();
			System.setProperty("suggest.url", base + "/complete/search");
			System.setProperty("time.url", base + "/TimeService/V1/getTime");
		}
		final MainSuggestActivity activity = Robolectric.buildActivity(MainSuggestActivity.class).setup().get();
		waitFor(() -> ((TextView) activity.findViewById(R.id.mainTextView1)).length() > 0);
		return activity;
	}

	/** Runs what the main thread is handed until done, for ten seconds at most. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Types the text a key at a time, each time waiting until the answer is in. */
	static void type(MainSuggestActivity activity, String text) throws Exception {
		MultiAutoCompleteTextView field = activity.findViewById(R.id.autoCompleteTextView1);
		for (char key : text.toCharArray()) {
			ListAdapter before = field.getAdapter();
			field.append(String.valueOf(key));
			waitFor(() -> field.getAdapter() != before);
		}
	}

	/** Clicks word button N and waits until the answer to the new text is in. */
	static void click(MainSuggestActivity activity, int button) throws Exception {
		MultiAutoCompleteTextView field = activity.findViewById(R.id.autoCompleteTextView1);
		ListAdapter before = field.getAdapter();
		((ViewGroup) activity.findViewById(R.id.flow_container)).getChildAt(button).performClick();
		waitFor(() -> field.getAdapter() != before);
	}

	static List<String> wordButtons(MainSuggestActivity activity) {
		ViewGroup flow = activity.findViewById(R.id.flow_container);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < flow.getChildCount(); i++) words.add(((TextView) flow.getChildAt(i)).getText().toString());
		return words;
	}

	static List<String> dropDown(MainSuggestActivity activity) {
		ListAdapter adapter = ((MultiAutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView1)).getAdapter();
		List<String> entries = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) entries.add((String) adapter.getItem(i));
		return entries;
	}

	@Test
	public void run() throws Exception {
		MainSuggestActivity activity = start();
		type(activity, System.getProperty("type", ""));
		print(activity);
		if (System.getProperty("click") != null) {
			click(activity, Integer.parseInt(System.getProperty("click")));
			print(activity);
		}
	}

	private static void print(MainSuggestActivity activity) {
		TextView field = activity.findViewById(R.id.autoCompleteTextView1);
		System.out.println("message line: " + ((TextView) activity.findViewById(R.id.mainTextView1)).getText());
		System.out.println("field: " + (field.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", text \"" + field.getText() + "\"");
		System.out.println("word buttons: " + wordButtons(activity));
		System.out.println("drop-down: " + dropDown(activity));
	}
}
