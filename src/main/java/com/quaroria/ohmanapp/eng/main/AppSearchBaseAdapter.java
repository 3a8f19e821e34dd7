/*
 * Renders search results followed by recommended apps in one list. Group headers are driven by the
 * TYPE value of each row and the row before it. A result set with TYPE "empty" at position 0 shows
 * only an empty message. Tapping a row's store icon stores its package name and downloads it
 * through DownloadInstallManager, asking first for external-storage write permission if it is not
 * held. The host activity then passes the answer to onRequestPermissionsResult, which resumes the
 * download for the stored name.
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
import com.quaroria.ohmanapp.eng.utils.ImageLoader;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import java.util.ArrayList;

public class AppSearchBaseAdapter extends RecyclerView.Adapter<ViewHolder.ViewHolderAppSearch> {


  final int REQUEST_SAVETO_EXTERNAL_STORAGE = 1;


  private Context mContext;
  private ArrayList<ContentValues> mItems;
  /**
   * Replaced by every download, so it refers only to the latest one.
   */
  public DownloadInstallManager downloadInstallManager;
  /**
   * Package waiting for the permission answer; an empty string means nothing is pending.
   */
  private String packageName = "";


  public AppSearchBaseAdapter(Context context) {
    mContext = context;
  }

  /**
   * Copies the entries into the adapter's own list. A null argument leaves an empty list.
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

  @Override
  public ViewHolder.ViewHolderAppSearch onCreateViewHolder(ViewGroup parent, int viewType) {
    View vg = null;

    vg = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_search_list_row, parent, false);

    return new ViewHolder.ViewHolderAppSearch(vg);
  }

  @Override
  public void onBindViewHolder(final ViewHolder.ViewHolderAppSearch holder, int position) {
    ContentValues cv = getItem(position);
    String type = cv.getAsString("TYPE");

    // Position 0 always carries the results header. When it is the "empty" placeholder, only the
    // empty message shows and binding returns early, so no icon, text or click listener is set for
    // that row.
    if (position == 0) {
      holder.linearGroupResult.setVisibility(View.VISIBLE);
      holder.linearGroupReco.setVisibility(View.GONE);

      if (type.equals("empty")) {
        holder.linearApp.setVisibility(View.GONE);
        holder.linearEmpty.setVisibility(View.VISIBLE);
        return;
      } else {
        holder.linearApp.setVisibility(View.VISIBLE);
        holder.linearEmpty.setVisibility(View.GONE);
      }
    } else {
      holder.linearGroupResult.setVisibility(View.GONE);
      holder.linearApp.setVisibility(View.VISIBLE);
      holder.linearEmpty.setVisibility(View.GONE);

      // The recommendations header appears on the first row whose TYPE differs from the row above.
      // With two result rows sharing one TYPE and two recommended rows sharing another, only the
      // third row shows it. After an "empty" placeholder, the header shows at position 1.
      if (type.equals(getItem(position - 1).getAsString("TYPE"))) {
        holder.linearGroupReco.setVisibility(View.GONE);
      } else {
        holder.linearGroupReco.setVisibility(View.VISIBLE);
      }
    }

    // Clearing the image when no icon name is given stops a recycled holder from showing the
    // previous row's icon.
    if (!cv.getAsString("IMG_ICON").isEmpty()) {
        ImageLoader.LoadPicasso(cv.getAsString("IMG_ICON"), "app", true, holder.ivIcon);
    } else {
      holder.ivIcon.setImageBitmap(null);
    }

    holder.tvTitle.setText(cv.getAsString("APP_NM"));
    holder.tvCate.setText(cv.getAsString("CATEGORY_NAME"));

    holder.ivGooglePlay.setOnClickListener(new MyOnclickListener() {

      @Override
      public void onClick(View v) {
        super.onClick(v);

        // Reads the position at click time, so the package matches the row's current data.
        packageName = getItem(holder.getAdapterPosition()).getAsString("PKG_NM");

        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // When permission is missing, the download waits for onRequestPermissionsResult. The cast
        // requires mContext to be an Activity.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions((Activity) mContext, permissions, REQUEST_SAVETO_EXTERNAL_STORAGE);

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


    // 다운받아 설치하는 부분.

    void fileDownload(String pkg_name){

        // The package file URL is the name plus ".apk", passed through HttpUtils.Host before the
        // download is queued.
        String dn_path = HttpUtils.Host("https://downloads.example/upload_eng/pkg/"+pkg_name+".apk");
        downloadInstallManager = new DownloadInstallManager(mContext,dn_path,pkg_name);
        downloadInstallManager.enqueueDownload();

    }

  // The host activity hands on the answer to the storage permission asked for on a tap; once it is
  // granted, the tapped app is downloaded.
  public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
    // Runs only for this request code, with a pending package and a first result that is a grant.
    // The name is cleared afterwards in every case.
    if (requestCode == REQUEST_SAVETO_EXTERNAL_STORAGE && !packageName.isEmpty()
        && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      fileDownload(packageName);
    }
    packageName = "";
  }

  private ContentValues getItem(int position) {
    return mItems.get(position);
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }

  void redirectGooglePlay(String pkg_name) {

    String url = "https://downloads.example/upload_eng/pkg/"+pkg_name+".apk";

    // Opens the package URL in whatever app handles ACTION_VIEW for it.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    mContext.startActivity(intent);
  }
}
