package com.bravara.main;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import com.example.fragmenttabhost_njlg.R;

import library.view.XListView;

/** Test helper: the main screen with its mine tab shown, and what its entries start. */
public class WdSupport {

	/** YDHQ_Main with the mine tab chosen; its views are found on the activity. */
	public static YDHQ_Main open() {
		YDHQ_Main main = Robolectric.buildActivity(YDHQ_Main.class).setup().get();
		main.findViewById(R.id.main_tab_wd).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Clicks the view and answers the intent it started (null when none). */
	public static Intent click(YDHQ_Main main, int id) {
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The text of titleId in each data row of the list (none while it has no adapter). */
	public static List<String> titles(XListView lv, int titleId) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null) {
				out.add(((TextView) a.getView(i, null, lv).findViewById(titleId)).getText().toString());
			}
		}
		return out;
	}
}
