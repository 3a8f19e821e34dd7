/*
 * Binds app records, each a ContentValues row keyed by upper-case column names, into cards whose
 * status colour, notice strip and action frames follow the row's status code. Taps call back into
 * the hosting context, cast to MyAppActivity, for info, copy, delete, update and re-registration
 * requests, looking the row up again by the holder's current position. A card tap on a row whose
 * STATUS is "51" checks the storage write permission. If the permission is missing it asks for it;
 * otherwise it shows the ShowYoutubeDialog dialog, whose button enqueues that package's APK
 * download. The activity's later permission answer returns through onRequestPermissionsResult.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.DownloadInstallManager;
import com.quaroria.ohmanapp.eng.utils.DownloadManager;
import com.quaroria.ohmanapp.eng.utils.ImageLoader;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import java.util.ArrayList;

public class AppDetailBaseAdapter extends RecyclerView.Adapter<ViewHolder.ViewHolderAppDetail>{

    private Context mContext;

    private ArrayList<ContentValues> mItems;

    public AppDetailBaseAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Copies the rows into a list the adapter owns, so later changes to the caller's list don't
     * show here. The list is created on the first call and cleared on later ones, and null leaves
     * it empty. setData does not notify the view, so callers must do that themselves.
     */
    public void setData(ArrayList<ContentValues> items) {
        if(mItems == null){
            mItems = new ArrayList<>();
        }else {
            mItems.clear();
        }

        if(items != null){
            mItems.addAll(items);
        }
    }

    private ContentValues getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Reads mItems directly, so setData must have run before the RecyclerView first asks for a
     * count.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder.ViewHolderAppDetail onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_detail_list_row,
                parent, false);
        return new ViewHolder.ViewHolderAppDetail(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder.ViewHolderAppDetail holder, int position) {

        final ContentValues item = getItem(position);

        // Only the first row gets the top spacer and only the last row gets the bottom one. With a
        // single row, position 0 matches first, so that row gets only the top spacer.
        if(position == 0){
            holder.viewFirstMargin.setVisibility(View.VISIBLE);
            holder.viewLastMargin.setVisibility(View.GONE);
        } else if(position == (getItemCount() - 1)){
            holder.viewFirstMargin.setVisibility(View.GONE);
            holder.viewLastMargin.setVisibility(View.VISIBLE);
        }else {
            holder.viewFirstMargin.setVisibility(View.GONE);
            holder.viewLastMargin.setVisibility(View.GONE);
        }

        holder.tvStatus.setText(item.getAsString("STATUS_NAME"));
        final String type = item.getAsString("STATUS_CODE");
        // STATUS_CODE and UPDATE_YN are dereferenced here, so both must be non-null; only exactly
        // "Y" sets isApp.
        boolean isApp = item.getAsString("UPDATE_YN").equals("Y");

        int colorRes = R.color.green;
        // The code is matched by substring in this order, so a code containing both APPROVE and
        // SERVICE takes the APPROVE branch. A code that matches none keeps green and leaves every
        // frame as the recycled view last had it.
        if(type.contains("APPROVE")){
            // 승인
            colorRes = R.color.green;
            holder.tvStatus.setBackgroundResource(R.drawable.button_basic_green_corner_3);
            // The copy and update click handlers test whether these disable overlays are visible,
            // so showing them here blocks both actions for the row.
            holder.frameCopyDisable.setVisibility(View.VISIBLE);
            holder.frameUpdate.setVisibility(View.VISIBLE);
            holder.frameUpdateDisable.setVisibility(View.VISIBLE);
            holder.frameReg.setVisibility(View.GONE);
            holder.frameExtend.setVisibility(View.GONE);
        }else if(type.contains("MAKE")){
            // 앱신청
            colorRes = R.color.blue;
            holder.tvStatus.setBackgroundResource(R.drawable.button_basic_blue_corner_3);
            holder.frameCopyDisable.setVisibility(View.VISIBLE);
            holder.frameUpdate.setVisibility(View.VISIBLE);
            holder.frameUpdateDisable.setVisibility(View.VISIBLE);
            holder.frameReg.setVisibility(View.GONE);
            holder.frameExtend.setVisibility(View.GONE);
        }else if (type.contains("SERVICE")){
            // 서비스중
            colorRes = R.color.orange;
            holder.tvStatus.setBackgroundResource(R.drawable.button_basic_orange_corner_3);
            holder.frameCopyDisable.setVisibility(View.GONE);
            holder.frameUpdate.setVisibility(View.VISIBLE);

            // At an EXP_D_DAY of 14 or less (e.g. 10), the update frame is swapped for the extend
            // frame. At 15 or more, update stays and an UPDATE_YN of "Y" removes its disable
            // overlay. A missing value throws when it is unboxed to int.
            int expIn = item.getAsInteger("EXP_D_DAY");
            if(expIn <= 14){
                holder.frameUpdate.setVisibility(View.GONE);
                holder.frameReg.setVisibility(View.GONE);
                holder.frameExtend.setVisibility(View.VISIBLE);
            }else{
                if(isApp){
                    holder.frameUpdateDisable.setVisibility(View.GONE);
                }else {
                    holder.frameUpdateDisable.setVisibility(View.VISIBLE);
                }

                holder.frameReg.setVisibility(View.GONE);
                holder.frameExtend.setVisibility(View.GONE);
            }
        }else if(type.contains("REJECT")){
            // 반려
            colorRes = R.color.red;
            holder.tvStatus.setBackgroundResource(R.drawable.button_basic_red_corner_3);
            holder.frameCopyDisable.setVisibility(View.VISIBLE);
            holder.frameUpdate.setVisibility(View.VISIBLE);
            holder.frameUpdateDisable.setVisibility(View.VISIBLE);
            // This later call overrides the VISIBLE set two lines up, so rejected rows end with
            // update hidden and the re-register frame shown; the SUSPEND branch does the same.
            holder.frameUpdate.setVisibility(View.GONE);
            holder.frameReg.setVisibility(View.VISIBLE);
            holder.frameExtend.setVisibility(View.GONE);
        }else if(type.contains("SUSPEND")){
            // 중지
            colorRes = R.color.gray1;
            holder.tvStatus.setBackgroundResource(R.drawable.button_basic_gray_corner_3);
            holder.frameCopyDisable.setVisibility(View.VISIBLE);
            holder.frameUpdate.setVisibility(View.VISIBLE);
            holder.frameUpdateDisable.setVisibility(View.VISIBLE);
            holder.frameUpdate.setVisibility(View.GONE);
            holder.frameReg.setVisibility(View.VISIBLE);
            holder.frameExtend.setVisibility(View.GONE);
        }

        String notice = item.getAsString("NOTICE_MSG");
        if(notice == null || notice.isEmpty()){
            holder.linearNotice.setVisibility(View.GONE);
        }else {
            holder.linearNotice.setVisibility(View.VISIBLE);
            holder.tvNotice.setText(notice);
            // The notice strip reuses the status colour chosen above as its background.
            holder.tvNotice.setBackgroundResource(colorRes);
            holder.tvNotice.setSelected(true);
        }

        // IMG_ICON must be non-null. An empty value clears the icon so that a recycled holder
        // doesn't keep another row's image.
        if(!item.getAsString("IMG_ICON").isEmpty()) {
            ImageLoader.LoadPicasso(item.getAsString("IMG_ICON"), "app", true, holder.ivIcon);
        }else {
            holder.ivIcon.setImageBitmap(null);
        }

        holder.tvTitle.setText(item.getAsString("APP_NM"));
        holder.tvDescription.setText(item.getAsString("DESCRIPTION1"));

        // Builds "start ~ end" from REG_DT and EXP_DT, each passed through ConvertDateTimeString
        // with the same arguments.
        String date = Utils.getInstance().ConvertDateTimeString(10, item.getAsString("REG_DT"), true, false)
                + " ~ " + Utils.getInstance().ConvertDateTimeString(10, item.getAsString("EXP_DT"),
                true, false);
        holder.tvDate.setText(date);

        // Each handler re-reads its row through getAdapterPosition at tap time instead of
        // capturing the bind position, so it acts on the row the holder shows at that moment. The
        // requestAppInfo flag is false here, and true on the extend path and the expired-suspend
        // path.
        holder.frameModify.setOnClickListener(new MyOnclickListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                ((MyAppActivity)mContext).requestAppInfo(getItem(holder.getAdapterPosition()),
                        false);
            }
        });

        holder.frameCopy.setOnClickListener(new MyOnclickListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The copy request goes out only when the disable overlay is GONE, which only the
                // SERVICE branch sets.
                if(holder.frameCopyDisable.getVisibility() == View.GONE) {
                    ((MyAppActivity) mContext).confirmRequestCopy(getItem(holder.getAdapterPosition()));
                }
            }
        });

        holder.frameDelete.setOnClickListener(new MyOnclickListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Delete needs a confirmation: both buttons close the dialog first, and only the
                // confirm button sends requestDelete.
                DialogUtils.getInstance().ShowConfirmDialog(mContext.getString(R.string.my_app_delete_confirm_msg),
                        new MyOnclickListener(){
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                DialogUtils.getInstance().DismissPopDialog();
                                ((MyAppActivity)mContext).requestDelete(getItem(holder.getAdapterPosition()));
                            }
                        },
                        new MyOnclickListener(){
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                DialogUtils.getInstance().DismissPopDialog();
                            }
                        }, true
                );
            }
        });

        holder.frameUpdate.setOnClickListener(new MyOnclickListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if(holder.frameUpdateDisable.getVisibility() == View.GONE){
                    ((MyAppActivity)mContext).requestUpdate(getItem(holder.getAdapterPosition()));
                }
            }
        });

        holder.frameReg.setOnClickListener(new MyOnclickListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // type is the STATUS_CODE captured when this holder was bound. Rejected rows
                // always go to re-registration. Suspended rows pass EXP_DT to CompareDate: a
                // positive result goes to requestAppInfo with true, and zero or less goes to
                // re-registration.
                if(type.contains("REJECT")){
                    // 재등록 신청
                    ((MyAppActivity)mContext).requestReRegReject(getItem(holder.getAdapterPosition()));
                }else if(type.contains("SUSPEND")){
                    ContentValues item = getItem(holder.getAdapterPosition());
                    long diff = Utils.getInstance().CompareDate(item.getAsString("EXP_DT"));
                    boolean isExpired = diff > 0;
                    if(isExpired){
                        // 기간만료
                        ((MyAppActivity)mContext).requestAppInfo(getItem(holder.getAdapterPosition()), true);
                    }else {
                        // 재등록
                        ((MyAppActivity)mContext).requestReRegReject(getItem(holder.getAdapterPosition()));
                    }
                }
            }
        });

        holder.frameExtend.setOnClickListener(new MyOnclickListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                ((MyAppActivity)mContext).requestAppInfo(getItem(holder.getAdapterPosition()),
                        true);
            }
        });

        holder.linearLayout.setOnClickListener(new MyOnclickListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                // The package name is kept in a field because the permission answer arrives later
                // through onRequestPermissionsResult, which reads it. A newer tap overwrites it
                // before that answer arrives.
                packageName = getItem(holder.getAdapterPosition()).getAsString("PKG_NM");

                // Tests STATUS, not STATUS_CODE, against the exact string "51"; every other row
                // only gets a toast.
                if(TextUtils.equals(getItem(holder.getAdapterPosition()).getAsString("STATUS"), "51")){

                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                    // Without the permission the tap only requests it, and that needs mContext to
                    // be an Activity. The dialog and download then come from
                    // onRequestPermissionsResult once the permission is granted.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // 권한이 없으면 권한 허가를 요청함
                        ActivityCompat.requestPermissions((Activity) mContext, permissions, REQUEST_SAVETO_EXTERNAL_STORAGE);

                    }else {
                        DialogUtils.getInstance().ShowYoutubeDialog("XVWW26Pwvvk", new MyOnclickListener(){
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                DialogUtils.getInstance().DismissPopDialog();
                                fileDownload(packageName);
                            }
                        },false);
                    }

                }else {
                    Toast.makeText(v.getContext(), "Only apps that are in service can be downloaded." , Toast.LENGTH_SHORT).show();
                }

            }

        });

    }

    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult, so the answer can
     * be matched to this request.
     */
    final int REQUEST_SAVETO_EXTERNAL_STORAGE = 1;
    private String packageName = "";

    // 다운로드 관리 하는 매니저
    public DownloadInstallManager downloadInstallManager;

    /**
     * Only configures the shared DownloadManager with the public Downloads folder and the
     * package's APK URL; it starts nothing itself.
     */
    void fileDownload_X(String packageName)
    {
       String targetPath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
       DownloadManager.getInstance().setSavePath(targetPath);

       String apkDownloadUrl = "https://downloads.example/upload_eng/pkg/"+packageName+".apk";
       DownloadManager.getInstance().setDownloadUrl(apkDownloadUrl);
    }

    /**
     * Wraps the APK URL with HttpUtils.Host and stores the new DownloadInstallManager in the
     * public field, replacing any earlier one, before enqueueing the download.
     */
    void fileDownload(String packageName){
        String apkDownloadUrl = HttpUtils.Host("https://downloads.example/upload_eng/pkg/"+packageName+".apk");
        downloadInstallManager = new DownloadInstallManager(mContext , apkDownloadUrl , packageName);
        downloadInstallManager.enqueueDownload();
    }

    private void redirectGooglePlay(String packageName) {
        // Hands the package's APK URL to whatever handles ACTION_VIEW; FLAG_ACTIVITY_NO_HISTORY
        // keeps that activity off the back stack once the user leaves it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/upload_eng/pkg/"+packageName+".apk"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mContext.startActivity(intent);
    }

    // The activity hands on the answer to the storage permission asked for on a tap; once it is
    // granted, the tapped app goes on as a tap with the permission does.
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Only the first result is checked, matching the single permission requested; a denial or
        // an empty array does nothing.
        if (requestCode == REQUEST_SAVETO_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DialogUtils.getInstance().ShowYoutubeDialog("XVWW26Pwvvk", new MyOnclickListener(){
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    DialogUtils.getInstance().DismissPopDialog();
                    fileDownload(packageName);
                }
            },false);
        }
    }
}
