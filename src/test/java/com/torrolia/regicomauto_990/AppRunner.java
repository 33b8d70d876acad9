package com.torrolia.regicomauto_990;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** Starts the app as its launcher does, on the backend stand-in, and reads its screens. */
public final class AppRunner {

	/** Idles the main looper until the condition holds, within ten seconds. */
	public static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		T result = condition.get();
		while ((result == null || Boolean.FALSE.equals(result)) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(20);
			result = condition.get();
		}
		return result;
	}

	/** Launches SplashActivity and returns the intent it starts, or null when it starts none. */
	public static Intent splash(ActivityController<SplashActivity> controller) throws InterruptedException {
		final SplashActivity splash = controller.setup().get();
		return waitFor(() -> shadowOf(splash).getNextStartedActivity());
	}

	/** Starts the app on the backend stand-in and returns its main screen. */
	public static MainActivity start() throws Exception {
		BackendServer.start();
		Intent intent = splash(Robolectric.buildActivity(SplashActivity.class));
		assertNotNull("SplashActivity opened nothing", intent);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return main;
	}

	/** Opens the main screen on this configuration, as the splash leaves it, with the backend up. */
	public static MainActivity main(String config) throws Exception {
		BackendServer.start();
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("json", Context.MODE_PRIVATE);
		out.write(config.getBytes("UTF-8"));
		out.close();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** The newest page of the main container. */
	public static Fragment page(MainActivity main) {
		idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	/** The row views a list fragment shows, made by its adapter. */
	public static ArrayList<View> rows(ListFragment list) {
		ArrayList<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			rows.add(list.getListAdapter().getView(i, null, list.getListView()));
		}
		return rows;
	}

	/** Selects a tab of the action bar. */
	public static void selectTab(MainActivity main, int position) {
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(position));
		idle();
	}

	/** Opens the page of a tab given as the configuration gives it ("title,type[-extra],icon"). */
	public static Fragment openTab(MainActivity main, String spec) {
		TabItem tab = new TabItem(spec, (LinearLayout) main.getLayoutInflater().inflate(R.layout.tab_view, null), main);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, tab.getFragment()).commit();
		return page(main);
	}

	/** Taps a row of a list fragment. */
	public static void tap(ListFragment list, int position) {
		list.getListView().performItemClick(null, position, position);
		idle();
	}

	/** Taps a button of the newest page. */
	public static void click(MainActivity main, int buttonId) {
		page(main).getView().findViewById(buttonId).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a text view (the French formatter's narrow no-break space read as U+00A0). */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString().replace('\u202f', '\u00a0');
	}

	public static String text(Fragment page, int id) {
		return text(page.getView(), id);
	}

	/** The texts of the shown text views under a view, in order. */
	public static ArrayList<String> texts(View view) {
		ArrayList<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
