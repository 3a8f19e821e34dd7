/*
 * Lets the user file an inquiry made of a category picked from a list dialog plus free text, and
 * sends it to the server after validation and a confirmation dialog. The type TextView is the only
 * shared state: the picker is given it, and checkValidity and requestRegInquiry both read the
 * chosen category back from its text. A successful response shows a toast, returns RESULT_OK to
 * the caller and closes the screen. A rejected one leaves the form filled in for another try.
 */
package com.quaroria.ohmanapp.eng.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpClient;
import com.quaroria.ohmanapp.eng.utils.http.MyAsyncHttpResponseHandler;
import com.quaroria.ohmanapp.eng.utils.http.MyRequestParams;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class InquiryRegActivity extends BaseActivity {
	
	// common
	private ImageButton mBtnLeft;
	private TextView mTvTitle;
	
	// view
	private TextView mTvType;
	private EditText mEtContent;
	private Button mBtnSend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_inquiry);
		
		initialize();
	}
	
	private void initialize(){
		// init common
		mBtnLeft = (ImageButton) findViewById(R.id.btn_back);
		
		mTvTitle = (TextView) findViewById(R.id.tv_header_title);
		mTvType = (TextView) findViewById(R.id.tv_type);
		mEtContent = (EditText) findViewById(R.id.et_content);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		
		// set custom
		mTvTitle.setText(R.string.inquiry);
		
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTvType.setOnClickListener(new MyOnclickListener() {
			
			@Override
			public void onClick(View v) {
				super.onClick(v);
				
				String[] items = new String[]{
						getString(R.string.inquiry_type_signup),
						getString(R.string.inquiry_type_error),
						getString(R.string.inquiry_type_purchase),
						getString(R.string.inquiry_type_event),
						getString(R.string.inquiry_type_etc)
				};
				// The selector is handed mTvType as its target view, and the five labels appear in
				// the order built above.
				DialogUtils.getInstance().ShowCustomListSelector(items, getString(R.string.inquiry), mTvType, true);
			}
		});
		
		mBtnSend.setOnClickListener(new MyOnclickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation runs before the base listener's onClick, so an invalid form returns
				// here without that call and without opening any dialog.
				if(checkValidity()){
					super.onClick(v);
					
					// ask for confirmation before sending the inquiry to the server
					DialogUtils.getInstance().ShowConfirmDialog(getString(R.string.inquiry_reg_confirm), new MyOnclickListener() {
					
						@Override
						public void onClick(View v) {
							super.onClick(v);
							
							// The dialog is dismissed before the request starts; the cancel branch
							// below only dismisses it and sends nothing.
							DialogUtils.getInstance().DismissPopDialog();
							requestRegInquiry();
						}
					}, new MyOnclickListener() {
					
						@Override
						public void onClick(View v) {
							super.onClick(v);
							
							// Cancelling sends nothing and keeps both fields as typed.
							DialogUtils.getInstance().DismissPopDialog();
						}
					}, true);
				}
			}
		});
	}
	
	private boolean checkValidity(){
		// check inquiry type
		if(mTvType.getText().toString().isEmpty()){
			// An empty type text means nothing was picked in the selector.
			Utils.getInstance().ShowToast(this, getString(R.string.inquiry_type_empty));
			return false;
		}
		
		// check inquiry content
		if(mEtContent.getText().toString().replaceAll(" ", "").isEmpty()){
			// Only plain spaces are removed for this check, so content of "   " lands here, while
			// any other character lets it pass; the text that gets sent still keeps its spaces.
			Utils.getInstance().ShowToast(this, getString(R.string.inquiry_content_empty));
			return false;
		}
		
		return true;
	}
	
	private void requestRegInquiry(){
		MyAsyncHttpClient client = new MyAsyncHttpClient(this, true);
		
		MyRequestParams params = new MyRequestParams();
		// type is a fixed key, name carries the category label exactly as shown in mTvType, and
		// inquiry carries the content untrimmed.
		params.put("type", "INQUIRY_TYPE");
		params.put("name", mTvType.getText().toString());
		params.put("inquiry", mEtContent.getText().toString());
		
		client.post(this, HttpUtils.GetUrl(1110), params, new MyAsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Only the success callback is overridden here; when isSuccess rejects the
				// response, a failure toast appears and the screen stays open.
				if(isSuccess(response)){
					Utils.getInstance().ShowToast(InquiryRegActivity.this, getString(R.string.inquiry_reg_success));
					
					setResult(RESULT_OK);
					finish();
				} else {
					Utils.getInstance().ShowToast(InquiryRegActivity.this, getString(R.string.inquiry_reg_fail));
				}
			}
			
		});
	}
}
