/*
 * Shows a grid filled by GridListAdapter from the list field, under a back button that closes the
 * screen. onCreate inflates the layout, then findView looks up both views and attaches this
 * activity as their listener, and then fillDataToView sets the adapter. Grid item clicks reach
 * onItemClick, where every position falls to the default branch.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.prilavik.android.R;
import com.prilavik.android.adapter.GridListAdapter;

import java.util.List;

public class MyTitleActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{

    private GridView mGridView;

    private Button mBackBt;  

    private List list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytitle_activitylayout);

        // findView must run first, because fillDataToView sets the adapter on mGridView, which
        // findView assigns.
        findView();
        fillDataToView();
    }

    private void fillDataToView()
    {
        // The adapter is built with this activity, the value 1 and the list field, which is passed
        // as it is.
        mGridView.setAdapter(new GridListAdapter(this, 1, list));
    }

    private void findView()
    {
        mBackBt = (Button)findViewById(R.id.back_bt);
        mGridView = (GridView)findViewById(R.id.gridview);
        bindListenerToView();
    }

    private void bindListenerToView()
    {
        // Listeners are attached inside findView, right after the views are looked up, so both are
        // wired before the adapter is set.
        mGridView.setOnItemClickListener(this);
        mBackBt.setOnClickListener(this);        
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        switch (arg2)
        {

        default:
            break;
        }
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back_bt:
            // finish closes this screen and returns to the one that started it.
            finish();
            break;
        default:
            break;
        }

    }
}
