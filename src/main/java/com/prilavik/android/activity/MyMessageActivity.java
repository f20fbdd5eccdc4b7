/*
 * Shows the signed-in user's messages in a list and lets rows be removed from that list. onCreate
 * reads the stored uid and, if the network is usable, shows a progress dialog and starts a
 * RequestRunable thread. That thread posts to mHandler, which runs on the main thread: first to
 * dismiss the dialog, then either to load the results or to toast an error. The shared messages
 * list is changed only on the main thread, by the handler and by row delete clicks. MessageAdapter
 * reads that list directly, so every change is followed by notifyDataSetChanged.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.Message;
import com.prilavik.android.model.MessageRequest;
import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends Activity implements View.OnClickListener
{

    private Button mBackBt;

    private ListView mResultListView;

    private MessageAdapter adapter;

    private LayoutInflater mInflater;

    /**
     * Message codes for mHandler: LOAD carries the fetched list in obj, CANCELDIALOG closes the
     * progress dialog, and ERROR shows a network error toast.
     */
    private final int LOAD = 1;
    
    private final int ERROR = 3;

    private final int CANCELDIALOG = 2;

    /**
     * Backing list for MessageAdapter; each load replaces its contents in place, and row delete
     * clicks remove single entries from it.
     */
    private List<Message> messages = new ArrayList<Message>();

    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case LOAD:
                // Clearing before adding means a repeated load replaces the rows instead of
                // appending duplicates.
                messages.clear();
                messages.addAll((List<Message>)msg.obj);
                fillDataToView();
                break;
            case CANCELDIALOG:
                UtilCDialog.dismissProgress();
                break;
            case ERROR:
                Toast.makeText(MyMessageActivity.this, R.string.net_connect_error, Toast.LENGTH_LONG).show();
            default:
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymessage_activitylayout);
        // The inflater must be set before the adapter is asked for any row view, which can only
        // happen after data arrives.
        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        // The stored uid is passed unchanged to the request, whatever value getUid returns.
        String uid = SharePrefensUtil.getUid(this);
        // findView has already created and attached the adapter, so a LOAD message can never
        // arrive before the adapter exists.
        getData(uid);
    }

    private void fillDataToView()
    {
        adapter.notifyDataSetChanged();
    }

    private void findView()
    {
        mBackBt = (Button)findViewById(R.id.back_bt);
        mResultListView = (ListView)findViewById(R.id.result_listview);
        bindListenerToView();
    }

    private void bindListenerToView()
    {
        mBackBt.setOnClickListener(this);

        adapter = new MessageAdapter();
        mResultListView.setAdapter(adapter);
    }

    private void getData(String uid)
    {
        // With no usable network only a toast appears; no request is made and the list stays
        // empty.
        if (!NetAccess.canUseNetWorkBaseApp(this))
        {
            Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
        }
        else
        {
            UtilCDialog.showProgress(this, R.string.processloading);
            Thread thread = new Thread(new RequestRunable(uid));
            thread.start();
        }

    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back_bt:
            finish();
            break;
        default:
            break;
        }
    }

    class RequestRunable implements Runnable
    {     
        private String mUid;

        public RequestRunable(String uid)
        {
            mUid = uid;
        }

        public void run()
        {
            MessageRequest messageRequest = new MessageRequest();
            MessageRequest.MessageResponse response = messageRequest.getMessages(mUid);
            // The dismiss message is queued before the result message, so the dialog closes on
            // success and on failure alike, before the list is filled.
            mHandler.sendEmptyMessage(CANCELDIALOG);
            // A response without messages is reported to the user as a network error.
            if (response.ismHasMessage())
            {
                mHandler.obtainMessage(LOAD, response.getmMessages()).sendToTarget();
            }
            else
            {
                mHandler.sendEmptyMessage(ERROR);
            }

        }
    }

    class MessageAdapter extends BaseAdapter
    {

        public int getCount()
        {
            return messages.size();
        }

        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // A recycled row view is reused; a new one is inflated only when none is offered,
                // and without attaching it to the parent.
                convertView = mInflater.inflate(R.layout.message_item, null);
            }
            TextView mManager = (TextView)convertView.findViewById(R.id.managertime);
            TextView mSubTextView = (TextView)convertView.findViewById(R.id.subject_tv);
            TextView mContentTextView = (TextView)convertView.findViewById(R.id.content_tv);
            TextView mDelete = (TextView)convertView.findViewById(R.id.delete);
            // A new listener is set on every bind, so the captured position always matches the row
            // currently shown.
            mDelete.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v)
                {
                    // Removes the entry only from the in-memory list; after the refresh, later
                    // rows shift up by one position.
                    messages.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            Message msg = messages.get(position);
            // The format string receives the sender uid, then the post time converted to text by
            // ConvertUtil.
            String manager = String.format(getString(R.string.messagemanager), msg.getmSendUid(), ConvertUtil
                    .getStrDate(msg.getmPostTime()));
            mManager.setText(manager);
            mSubTextView.setText(msg.getmSubject());
            mContentTextView.setText(msg.getmContent());
            return convertView;
        }

    }
}
