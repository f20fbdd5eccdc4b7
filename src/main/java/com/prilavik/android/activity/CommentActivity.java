/*
 * Displays comments for a merchant passed in the "comment" extra and lets the user toggle
 * following a commenter. onCreate reads the saved uid and user name and binds the buttons; getData
 * then fetches the first page of comments on a plain thread. Worker threads never touch views;
 * they post codes to mHandler. On the UI thread mHandler dismisses the progress dialog and then
 * attaches the adapter (1), shows the response's error message (2) or flips a row's follow state
 * (3). response and mlist are shared between those threads and the adapter.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.CommRequest;
import com.prilavik.android.model.CommResponse;
import com.prilavik.android.model.Comment;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends Activity implements View.OnClickListener{
	/**
	 * Starts non-null and is replaced by the worker's result before any message is posted; code 2
	 * reads its error message.
	 */
	CommResponse response=new CommResponse();
	ListView lv_comment;
	Merchant merchant;
	CommRequest request=new CommRequest();
	/**
	 * Rows shown by commentAdapter. It is replaced wholesale when a response has comments, and
	 * changed in place by the follow toggle.
	 */
	List<Comment>mlist=new ArrayList<Comment>();
	/**
	 * Empty until onCreate loads the values from preferences; both are sent with every request.
	 */
	String uId="";
	String userName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		uId=SharePrefensUtil.getUid(CommentActivity.this);
		userName=SharePrefensUtil.getUserName(this);
		merchant=(Merchant) getIntent().getSerializableExtra("comment");
		getAndBindViews();
		getData();
	}
	
	private void fillData() {
		// A zero size shows the no-data toast and leaves the list without an adapter. Otherwise
		// the adapter is attached here.
		if(response.getmSize()==0){
			Toast.makeText(CommentActivity.this,getString(R.string.nodata), Toast.LENGTH_SHORT).show();
		}else{
			lv_comment.setAdapter(commentAdapter);
		}	
	}

	private void getAndBindViews() {
		lv_comment=(ListView) findViewById(R.id.commentlist);
		Button btn_comment=(Button) findViewById(R.id.coment);
		btn_comment.setOnClickListener(this);
		Button btn_back=(Button) findViewById(R.id.btnback);
		btn_back.setOnClickListener(this);
		
	}
	private void getData() {
		
		// Without a network no thread starts and no progress dialog is shown, so the list stays
		// empty.
		if(!NetAccess.canUseNetWorkBaseApp(this)){
			Toast.makeText(CommentActivity.this,getString(R.string.nonet), Toast.LENGTH_SHORT).show();
		}else{
			UtilCDialog.showProgress(CommentActivity.this, R.string.processloading);
			new Thread(){		
				public void run() {
					// Requests page 1 on this worker thread. The result reaches the UI only
					// through mHandler messages.
					response=request.comment(merchant.getmSid(), 1,uId,userName);	
					// Any response without comments posts code 2, which toasts its error message.
					if(response.ismHasComm()==true){
						mlist=response.getComms();
						mHandler.sendEmptyMessage(1);
					 }else{
						 mHandler.sendEmptyMessage(2); 
					 }
				}
			}.start();
		}
		
	}

	Handler mHandler=new Handler(){
		// Overrides dispatchMessage instead of handleMessage, so every message, whatever its code,
		// first dismisses the progress dialog.
		public void dispatchMessage(android.os.Message msg) {
			UtilCDialog.dismissProgress();
			switch (msg.what) {
			case 1:
				fillData();
				break;
			
			case 2:
				Toast.makeText(CommentActivity.this, response.getMerrorMsg(), Toast.LENGTH_SHORT).show();
				break;

			case 3:
				// Flips 0 to 1 and 1 to 0 on the row (arg1) whose follow icon sent the request. Any
				// other value becomes 1.
				mlist.get(msg.arg1).setmAttention(mlist.get(msg.arg1).getmAttention()==0?1:0);
				commentAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	private BaseAdapter commentAdapter=new BaseAdapter() {
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
		    if (convertView == null) {
		        convertView = LayoutInflater.from(CommentActivity.this).inflate(
		               R.layout.comment_item_layout, null);
		        viewHolder = new ViewHolder();
		        viewHolder.name=(TextView) convertView.findViewById(R.id.name);
				viewHolder.time=(TextView) convertView.findViewById(R.id.time);
				viewHolder.txtattend=(TextView) convertView.findViewById(R.id.txtattend);
				viewHolder.storecomment=(TextView) convertView.findViewById(R.id.storecomment);
				viewHolder.rating=(RatingBar) convertView.findViewById(R.id.rating);
				viewHolder.attention=(ImageView) convertView.findViewById(R.id.attention);
		        convertView.setTag(viewHolder);
		    } else {
		        viewHolder = (ViewHolder) convertView.getTag();
		    }
		    
		    String name;
		    // Without a mark title only the user name is shown; otherwise both go into the
		    // signature format string. The result is parsed as HTML, so markup in either value is
		    // rendered.
		    if(TextUtils.isEmpty(mlist.get(position).getmMarkTitle())){
		    	name = mlist.get(position).getmUserName();
		    }else{
		    	name = String.format(getString(R.string.signature), mlist.get(position).getmMarkTitle(),mlist.get(position).getmUserName());
		    }
			viewHolder.name.setText(Html.fromHtml(name));
			viewHolder.time.setText(ConvertUtil.getStrDate(mlist.get(position).getmPosttime().longValue()));
			viewHolder.storecomment.setText(mlist.get(position).getmContent());
			viewHolder.rating.setRating(mlist.get(position).getmAvgsort());
			// Only the values 0 and 1 set the icon and label; any other value leaves what the
			// recycled view showed before.
			if(mlist.get(position).getmAttention()==1){
				viewHolder.attention.setImageResource(R.drawable.attentend);
				viewHolder.txtattend.setText(R.string.attened);
			}else if(mlist.get(position).getmAttention()==0){
				viewHolder.attention.setImageResource(R.drawable.addattention);
				viewHolder.txtattend.setText(R.string.addattention);
			}
			// A fresh listener is set on every bind, so the captured position matches the row now
			// shown in a recycled view.
			viewHolder.attention.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// The row is read on the UI thread at tap time, before the worker starts.
					final Comment c=mlist.get(position);
					UtilCDialog.showProgress(CommentActivity.this, R.string.processloading);
					new Thread(){
						@Override
						public void run() {
							System.out.println(uId+";"+c.getmUid());
							// Only status "1" counts as success. It posts code 3 with the row
							// position in arg1, so the handler toggles that row. Any other status
							// posts code 2, which toasts the error message held by the comment
							// response.
							String statu=request.addAttend(uId, c.getmUid());
							if(statu.equals("1")){
								mHandler.obtainMessage(3, position, 0).sendToTarget();
							}else{
							   mHandler.sendEmptyMessage(2);
							}
						}
					}.start();
				}
			});
		    return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}
		
		@Override
		public int getCount() {	
			return mlist.size();	
		}
		
		
		   class ViewHolder {
			    TextView name;
		        TextView time;
		        TextView txtattend;
		        TextView storecomment;
		        RatingBar rating;
		        ImageView attention;
		       
		    }
    };

	@Override
	public void onClick(View v) {
	      if(v.getId()==R.id.coment){
	    	  Intent intent=new Intent(CommentActivity.this,MyComment.class);
	    	  // The same merchant is forwarded to MyComment under the "merchant" key.
	    	  intent.putExtra("merchant",merchant);
	    	  startActivity(intent);
	      }else if(v.getId()==R.id.btnback){
	    	  finish();
	      }
	}
}
