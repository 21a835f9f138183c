package com.bravara.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

/**
 * 主界面：大厅、平台、我的三个标签页，每页在第一次显示时创建
 */
public class YDHQ_Main extends FragmentActivity implements
		View.OnClickListener {

	private static final int[] TAB_IDS = { R.id.main_tab_dt,
			R.id.main_tab_pt, R.id.main_tab_wd };
	private final Fragment[] tabs = new Fragment[TAB_IDS.length];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydhq_main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new YDHQ_Main_Dt();
		case 1:
			return new Fragment();
		default:
			return new YDHQ_Main_Wd();
		}
	}

	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(tabs[current]);
		}
		if (tabs[index] == null) {
			tabs[index] = createTab(index);
			ft.add(R.id.main_content, tabs[index]);
		} else {
			ft.show(tabs[index]);
		}
		ft.commit();
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources()
					.getColor(i == index ? R.color.bg_blue : R.color.text_gray));
		}
		current = index;
	}
}
