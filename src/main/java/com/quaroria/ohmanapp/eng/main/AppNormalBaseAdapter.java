/*
 * Binds app rows to a RecyclerView from ContentValues with the keys IMG_ICON, APP_NM,
 * CATEGORY_NAME and PKG_NM. The one-argument constructor gives a horizontal layout; the
 * two-argument one gives a vertical, optionally ranked, layout. Tapping a row stores its package
 * name. The download through DownloadInstallManager then starts at once if external-storage write
 * permission is held; otherwise the permission is requested. The host activity later passes the
 * answer to onRequestPermissionsResult, which resumes the download for the stored name. Because
 * packageName is one shared field, only the most recent tap is downloaded.
 */
package com.quaroria.ohmanapp.eng.main;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.DownloadInstallManager;
import com.quaroria.ohmanapp.eng.utils.DownloadManager;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppNormalBaseAdapter extends RecyclerView.Adapter <ViewHolder.ViewHolderAppNormal> {

  /**
   * The same code is sent with the permission request and checked again in
   * onRequestPermissionsResult.
   */
  final int REQUEST_SAVETO_EXTERNAL_STORAGE = 1;
  private Context mContext;
  private ArrayList<ContentValues> mItems;
  /**
   * Chooses the row layout and is passed to the holder; the ranking badges exist only when it is
   * false.
   */
  private boolean mIsHorizontal;
  private boolean mIsReco;
  /**
   * Replaced on every download, so it refers only to the latest one.
   */
  public DownloadInstallManager downloadInstallManager;
  /**
   * Package waiting for the permission answer; an empty string means nothing is pending.
   */
  private String packageName = "";

  /**
   * Horizontal rows, with mIsReco fixed at true.
   */
  public AppNormalBaseAdapter(Context context) {
    mContext = context;
    mIsHorizontal = true;
    mIsReco = true;
  }

  public AppNormalBaseAdapter(Context context, boolean isReco) {
    mContext = context;
    mIsHorizontal = false;
    mIsReco = isReco;
  }

  /**
   * Copies the entries into the adapter's own list, so the caller may clear or reassign its list
   * later without changing the rows. A null argument leaves an empty list.
   */
  public void setData(ArrayList<ContentValues> items) {

    if (mItems == null) {
      mItems = new ArrayList<>();
    } else {
      mItems.clear();
    }

    if (items != null) {
      mItems.addAll(items);
    }
  }

  private ContentValues getItem(int position) {
    return mItems.get(position);
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }

  @Override
  public ViewHolder.ViewHolderAppNormal onCreateViewHolder(ViewGroup parent, int viewType) {
    View vg = null;

    int layout = (mIsHorizontal) ? R.layout.item_app_normal_list_row_horizontal : R.layout.item_app_normal_list_row_vertical;
    vg = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

    return new ViewHolder.ViewHolderAppNormal(vg, mIsHorizontal);
  }

  @Override
  public void onBindViewHolder(final ViewHolder.ViewHolderAppNormal holder, int position) {
    ContentValues cv = getItem(position);

    // Position 0 gets the leading margin and the last position gets the trailing one. With 5
    // items, row 0 shows the first margin, row 4 the last, and rows 1 to 3 neither. A single-item
    // list shows only the first margin, because the position 0 check wins.
    if (position == 0) {
      holder.viewFirstMargin.setVisibility(View.VISIBLE);
      holder.viewLastMargin.setVisibility(View.GONE);
    } else if (position == getItemCount() - 1) {
      holder.viewFirstMargin.setVisibility(View.GONE);
      holder.viewLastMargin.setVisibility(View.VISIBLE);
    } else {
      holder.viewFirstMargin.setVisibility(View.GONE);
      holder.viewLastMargin.setVisibility(View.GONE);
    }

    // Clearing the image when no icon name is given stops a recycled holder from keeping the
    // previous row's icon.
    if (!cv.getAsString("IMG_ICON").isEmpty()) {
      Picasso.with(mContext)
          .load(HttpUtils.getInstance().GetImageUrl(cv.getAsString("IMG_ICON"), "app"))
          .into(holder.ivIcon);
    } else {
      holder.ivIcon.setImageBitmap(null);
    }

    holder.tvTitle.setText(cv.getAsString("APP_NM"));
    holder.tvCate.setText(cv.getAsString("CATEGORY_NAME"));

    // Horizontal rows skip ranking entirely.
    if (!mIsHorizontal) {
      if (mIsReco) {
        holder.linearRanking.setVisibility(View.GONE);
        holder.viewRankingMargin.setVisibility(View.GONE);
      } else {
        // The shown rank is position + 1. Position 0 shows "1" on box_ranking_fir, and positions 3
        // and beyond share box_ranking_etc.
        holder.tvRanking.setText(String.valueOf(position + 1));

        switch (position) {
          case 0:
            holder.linearRanking.setBackgroundResource(R.drawable.box_ranking_fir);
            break;
          case 1:
            holder.linearRanking.setBackgroundResource(R.drawable.box_ranking_sec);
            break;
          case 2:
            holder.linearRanking.setBackgroundResource(R.drawable.box_ranking_thi);
            break;
          default:
            holder.linearRanking.setBackgroundResource(R.drawable.box_ranking_etc);
            break;
        }
      }
    }

    holder.linearLayout.setOnClickListener(new MyOnclickListener() {

      @Override
      public void onClick(View v) {
        super.onClick(v);

        // Reads the position at click time rather than the bound position, so the package matches
        // the row as it stands now.
        packageName = getItem(holder.getAdapterPosition()).getAsString("PKG_NM");

        // 권한 설정
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // When permission is missing, the download waits for onRequestPermissionsResult. The cast
        // requires mContext to be an Activity.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions( (Activity) mContext, permissions, REQUEST_SAVETO_EXTERNAL_STORAGE);


        } else {
          // download install 앱
          fileDownload(packageName);
        }

      }
    });
  }

    // 다운받아서 폴더에 저장하는 부분.
    void fileDownload_X(String pkg_name){

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        DownloadManager.getInstance().setSavePath(path);

        String dn_path = "https://downloads.example/upload_eng/pkg/"+pkg_name+".apk";
        DownloadManager.getInstance().setDownloadUrl(dn_path);

         }

    /**
     * Builds the package file URL from the name plus ".apk", passes it through HttpUtils.Host, and
     * queues the download with a new DownloadInstallManager.
     */
    void fileDownload(String pkg_name){

        String dn_path = HttpUtils.Host("https://downloads.example/upload_eng/pkg/"+pkg_name+".apk");
        downloadInstallManager = new DownloadInstallManager(mContext,dn_path,pkg_name);
        downloadInstallManager.enqueueDownload();

    }


  // The host activity hands on the answer to the storage permission asked for on a tap; once it is
  // granted, the tapped app is downloaded.
  public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
    // Resumes only when the code matches, a package is pending and the first result is a grant.
    // packageName is then cleared in every case, so a later result cannot restart an old download.
    if (requestCode == REQUEST_SAVETO_EXTERNAL_STORAGE && !packageName.isEmpty()
        && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      fileDownload(packageName);
    }
    packageName = "";
  }

  void redirectGooglePlay(String pkg_name) {

      String url = "https://downloads.example/upload_eng/pkg/"+pkg_name+".apk";

      // Opens the package URL in whatever app handles ACTION_VIEW for it.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    mContext.startActivity(intent);
  }
}
