/*
 * Both a typed keyword and a tapped category from the server open SearchContent. onCreate wires
 * the button and the list, then starts CategoryTask only when the network is usable. Otherwise
 * only a toast shows and the list stays empty. CategoryTask replaces mCategories and the adapter
 * together, so a row position in onItemClick maps straight to its name.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.util.Const;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页：按关键字搜索，或点选服务器给出的分类，都打开SearchContent
 */
public class SearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private EditText mSearchEt;
	private ListView mCategoryLv;
	/**
	 * Replaced by CategoryTask's result; index i is the name shown in row i.
	 */
	private List<String> mCategories = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlayout);
		mSearchEt = (EditText) findViewById(R.id.search_content);
		mCategoryLv = (ListView) findViewById(R.id.categories);
		findViewById(R.id.btnsearch).setOnClickListener(this);
		mCategoryLv.setOnItemClickListener(this);
		if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
		} else {
			new CategoryTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SearchContent.class);
		// The keyword is trimmed but may be empty; unlike the category path, no type extra is set.
		intent.putExtra("keyword", mSearchEt.getText().toString().trim());
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SearchContent.class);
		// type 1 marks a category search, with the name passed in the category extra.
		intent.putExtra("type", 1);
		intent.putExtra("category", mCategories.get(position));
		startActivity(intent);
	}

	/**
	 * 获取分类列表
	 */
	class CategoryTask extends AsyncTask<Void, Void, List<String>> {
		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> names = new ArrayList<String>();
			try {
				String content = UrlUtil.urlConnection(Const.CATEGORYURL);
				// Expects an object whose category array holds objects with a name field; any
				// network or parse failure returns null instead of a partial list.
				JSONArray arr = new JSONObject(content).getJSONArray("category");
				for (int i = 0; i < arr.length(); i++) {
					names.add(arr.getJSONObject(i).getString("name"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return names;
		}

		@Override
		protected void onPostExecute(List<String> names) {
			if (names == null) {
				Toast.makeText(SearchActivity.this, R.string.net_connect_error,
						Toast.LENGTH_LONG).show();
			} else {
				mCategories = names;
				mCategoryLv.setAdapter(new ArrayAdapter<String>(SearchActivity.this,
						R.layout.search_item_layout, R.id.category_item, names));
			}
		}
	}
}
